/*
 * Stores the start and end map coordinates of one segment; WorkoutDetails keeps a list of these.
 */
package com.application.runapp.flyruntracker.model;

import com.google.android.gms.maps.model.LatLng;

public class RouteSegment {
    private LatLng start;
    private LatLng end;

    public RouteSegment(LatLng startPoint, LatLng endPoint) {
        this.start = startPoint;
        this.end = endPoint;
    }
}
