// Stand-in for Play services' LocationCallback (com.google.android.gms.location), written from the app's callers.
package com.google.android.gms.location;

/** Receives the location updates requested from a FusedLocationProviderClient. */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
