// Stand-in for Google Maps's CameraPosition (com.google.android.gms.maps), written from the app's callers.
package com.google.android.gms.maps.model;

/** Where the map's camera looks: the point in the middle of the map and the zoom level. */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
