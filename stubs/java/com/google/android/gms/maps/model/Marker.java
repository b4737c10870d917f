// Stand-in for Google Maps's Marker (com.google.android.gms.maps), written from the app's callers.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a map. There is no map renderer here, so an info window is only marked shown. */
public final class Marker {

    private final List<Object> mapShapes;
    private LatLng position;
    private float rotation;
    private final boolean flat;
    private final String title;
    private boolean visible = true;
    private Object tag;
    private boolean infoWindowShown;

    /** mapShapes: what the map shows, which remove() takes this marker out of. */
    public Marker(MarkerOptions options, List<Object> mapShapes) {
        this.mapShapes = mapShapes;
        position = options.position;
        rotation = options.rotation;
        flat = options.flat;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isFlat() {
        return flat;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        mapShapes.remove(this);
    }
}
