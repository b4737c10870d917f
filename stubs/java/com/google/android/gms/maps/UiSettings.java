// Stand-in for Google Maps's UiSettings (com.google.android.gms.maps), written from the app's callers.
package com.google.android.gms.maps;

/** Which controls a map offers. */
public final class UiSettings {

    private boolean mapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
