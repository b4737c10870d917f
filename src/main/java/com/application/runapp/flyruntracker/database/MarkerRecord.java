/*
 * Bundles a map marker with its LatLng position, a LatLng target and a float weight, plus the
 * MarkerOptions and Marker it came from. Position and target can be reassigned through setters,
 * while weight, options and marker stay as the constructor set them.
 */
package com.application.runapp.flyruntracker.database;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MarkerRecord {

    private LatLng position, target;
    private float weight;
    private MarkerOptions options;
    private Marker marker;

    public MarkerRecord(LatLng position, float weight, LatLng target, MarkerOptions options, Marker marker){
        this.position = position;
        this.weight = weight;
        this.target = target;
        this.options = options;
        this.marker = marker;
    }

    public float getWeight(){
        return this.weight;
    }

    public Marker getMarker(){
        return this.marker;
    }

    public LatLng getTarget(){
        return this.target;
    }

    public LatLng getPosition(){
        return this.position;
    }

    public void setPosition(LatLng p){
        this.position = p;
    }

    public void setTarget(LatLng target){
        this.target = target;
    }
}
