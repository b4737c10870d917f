package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Test access to the markers the app has put on a map (the Maps stand-in keeps them package-private).
 */
public final class MapMarkers {
    private MapMarkers() {
    }

    /** The markers on the view's map, in the order added. */
    public static List<Marker> on(MapView view) {
        List<Marker> markers = new ArrayList<>();
        // toArray: the app moves and replaces markers on its own thread meanwhile
        for (Object shape : view.map.shapes.toArray()) {
            if (shape instanceof Marker) {
                markers.add((Marker) shape);
            }
        }
        return markers;
    }
}
