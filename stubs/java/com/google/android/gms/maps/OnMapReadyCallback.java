// Stand-in for Google Maps's OnMapReadyCallback (com.google.android.gms.maps), written from the app's callers.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
