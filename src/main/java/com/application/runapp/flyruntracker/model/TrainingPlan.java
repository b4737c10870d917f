package com.application.runapp.flyruntracker.model;

/**
 * A named training program: its sessions in order and one unlock flag per session.
 */
public class TrainingPlan {
    private String name;
    private Route[] routes;
    private boolean[] unlockFlags;

    public TrainingPlan(String name, Route[] routes, boolean[] unlockFlags) {
        this.name = name;
        this.routes = routes;
        this.unlockFlags = unlockFlags;
    }

    public String getName() {
        return name;
    }

    public Route[] getRoutes() {
        return routes;
    }

    public boolean[] getUnlockFlags() {
        return unlockFlags;
    }
}
