/*
 * Pairs a count with a list of waypoints. The count is fixed at construction, while setItems can
 * replace the list.
 */
package com.application.runapp.flyruntracker.model;

import java.util.List;

public class RouteGroup {
    private int count;
    private List<Waypoint> items;

    public RouteGroup(int count, List<Waypoint> items) {
        this.count = count;
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public List<Waypoint> getItems() {
        return items;
    }

    public void setItems(List<Waypoint> items) {
        this.items = items;
    }
}
