// Stand-in for Google Maps's Polyline (com.google.android.gms.maps), written from the app's callers.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line through points on a map. */
public final class Polyline {

    private final List<Object> mapShapes;
    private List<LatLng> points;
    private final int color;
    private final float width;
    private final boolean geodesic;
    private boolean visible = true;

    /** mapShapes: what the map shows, which remove() takes this line out of. */
    public Polyline(PolylineOptions options, List<Object> mapShapes) {
        this.mapShapes = mapShapes;
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
        geodesic = options.geodesic;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    /** In px. */
    public float getWidth() {
        return width;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        mapShapes.remove(this);
    }
}
