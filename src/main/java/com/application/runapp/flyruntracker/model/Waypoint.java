/*
 * Wraps a single integer fixed at construction.
 */
package com.application.runapp.flyruntracker.model;

public class Waypoint {

    private int value;
    private boolean enabled = false;

    public Waypoint(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
