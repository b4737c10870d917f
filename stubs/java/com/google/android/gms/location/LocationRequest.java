// Stand-in for Play services' LocationRequest (com.google.android.gms.location), written from the app's callers.
package com.google.android.gms.location;

/** How often and how precisely location updates are wanted (intervals in ms). */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000L;
    /** -1 until set: then a sixth of the interval. */
    private long fastestInterval = -1L;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    /** The wanted time between updates. */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** The shortest time between updates that the app accepts. */
    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval >= 0 ? fastestInterval : interval / 6;
    }
}
