/*
 * Measures the straight-line distance between two coordinates with Android's
 * Location.distanceBetween and turns it into an average speed in meters per second.
 * distanceAndSpeed chains distanceMeters and computeSpeed and returns both values in one array.
 */
package com.application.runapp.flyruntracker.geo;

import android.location.Location;

public class GeoUtil {
    
    
    public static double distanceMeters(double startLat,double startLng,double endLat,double endLng) {
        // distanceBetween writes the distance into the first slot of a caller-supplied array, so a
        // one-element array is enough.
        float[] f = new float[1]; 
                Location.distanceBetween(startLat, startLng, endLat, endLng, f);
                
                return Double.valueOf(f[0]);
    }
    
    public double[] distanceAndSpeed(double startLat,double startLng,double endLat,double endLng,long elapsedSeconds) {
    	
    	double[] distanceAndSpeed = new double[2];
    	
    	// When no time has elapsed, or the end latitude or longitude is exactly zero, both slots
    	// stay 0.0.
    	if (elapsedSeconds>0 && endLat != 0 && endLng != 0) {
    	
            double distanceMeters = distanceMeters(startLat, startLng, endLat, endLng);

            double meterPerSecond = computeSpeed(elapsedSeconds, distanceMeters);

            distanceAndSpeed[0] = distanceMeters;
            distanceAndSpeed[1] = meterPerSecond;
    		
    	}
    	
    	return  distanceAndSpeed;
    	
    }

    /**
     * Example: 100 m over 20 s gives 5.0 m/s. A zero or negative distance or time returns 0.
     */
    public static double computeSpeed(long elapsedSeconds, double distanceMeters) {
        double meterPerSecond = 0;
        
        if (distanceMeters > 0 && elapsedSeconds > 0) {        
            meterPerSecond = distanceMeters / elapsedSeconds;
            
        }
        return meterPerSecond;
    }

}
