// Stand-in for Google Maps's CircleOptions (com.google.android.gms.maps), written from the app's callers.
package com.google.android.gms.maps.model;

import android.graphics.Color;

/** What a circle is made with. */
public final class CircleOptions {

    LatLng center;
    double radius;
    int fillColor = Color.TRANSPARENT;
    int strokeColor = Color.BLACK;
    float strokeWidth = 10f;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** In metres. */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    /** In px. */
    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
