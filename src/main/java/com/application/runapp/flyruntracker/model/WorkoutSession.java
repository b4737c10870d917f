/*
 * Holds the measured results of one workout. These are aggregate values such as total distance,
 * speed, duration, stride, cadence, steps, elevation, fly time, contact time and balance, plus
 * sample arrays for those quantities. It also links to a WorkoutDetails for descriptive text and
 * to a TrackData for the recorded track. The constructor marks the session active and unpaused,
 * leaves every other number at 0 and every array, string and reference null. WorkoutStats reads
 * the aggregate values to build its display strings.
 */
package com.application.runapp.flyruntracker.model;

public class WorkoutSession {

    /**
     * active starts true and is cleared only by deactivate.
     */
    private boolean active;
    /**
     * paused, saved, imported, exported, synced, dirty and locked are set in the constructor only
     * and have no accessors in this class.
     */
    private  boolean paused;
    private double totalDistance;
    private double stride;
    private double speed;
    /**
     * WorkoutStats passes duration to a formatter, prints fly time and contact time as raw ints,
     * and converts and rounds speed and stride.
     */
    private int duration;
    private int phoneMode;
    /**
     * WorkoutStats shows balance only when it is above -1.0, so 0 is displayed while -1 or below
     * shows as a dash.
     */
    private double balance;
    private double[] contactTimeSamples;
    private double[] accuracySamples;
    private double[] distanceStamps;
    private double[] strideSamples;
    private double[] locationSamples;
    private double[] balanceSamples;
    private  int[] heartRates;
    private  int[] elevationSamples;
    private  int[] distanceTimestamps;
    private int cadence;
    private  int elevation;
    private int steps;
    private  boolean saved;
    private int flyTime;
    private String title;
    private String mapImagePath;
    private double[] speedSamples;
    private double[] flyTimeSamples;
    private int averageHeartRate;
    private int contactTime;
    private boolean imported;
    private  boolean exported;
    private boolean synced;
    private  WorkoutDetails details;
    private boolean dirty;
    private boolean locked;
    /**
     * Public and not set by the constructor, so getTrackData returns null until a caller assigns
     * this field directly; no setter exists.
     */
    public TrackData trackData;
    /**
     * Package-private, so code in this package can assign it without setCadenceSamples.
     */
    double[] cadenceSamples;
    public double getStride() {
        return stride;
    }

    public double[] getAccuracySamples() {
        return accuracySamples;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Array setters keep the caller's array, so later writes to it are seen through the getters.
     */
    public void setAccuracySamples(double[] accuracySamples) {
        this.accuracySamples = accuracySamples;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setBalanceSamples(double[] balanceSamples) {
        this.balanceSamples = balanceSamples;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public void setCadenceSamples(double[] cadenceSamples) {
        this.cadenceSamples = cadenceSamples;
    }

    public void setContactTime(int contactTime) {
        this.contactTime = contactTime;
    }

    public void setContactTimeSamples(double[] contactTimeSamples) {
        this.contactTimeSamples = contactTimeSamples;
    }

    public void setLocationSamples(double[] locationSamples) {
        this.locationSamples = locationSamples;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDistanceTimestamps(int[] distanceTimestamps) {
        this.distanceTimestamps = distanceTimestamps;
    }

    /**
     * WorkoutStats shows a dash when total distance is negative and otherwise converts and rounds
     * it.
     */
    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setDistanceStamps(double[] distanceStamps) {
        this.distanceStamps = distanceStamps;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setElevation(int elevation) {
        this.elevation = elevation;
    }

    public void setElevationSamples(int[] elevationSamples) {
        this.elevationSamples = elevationSamples;
    }

    public void setDetails(WorkoutDetails details) {
        this.details = details;
    }

    public void setFlyTimeSamples(double[] flyTimeSamples) {
        this.flyTimeSamples = flyTimeSamples;
    }

    public void setFlyTime(int flyTime) {
        this.flyTime = flyTime;
    }

    /**
     * The -1 from the constructor stays until this is called; any int, including 0 and negatives,
     * is stored without checks.
     */
    public void setAverageHeartRate(int averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    public void setHeartRates(int[] heartRates) {
        this.heartRates = heartRates;
    }

    public void setMapImagePath(String mapImagePath) {
        this.mapImagePath = mapImagePath;
    }

    /**
     * Zero and negative values are ignored silently. Because the constructor starts the
     * phone mode at 1, getPhoneMode() always returns at least 1.
     */
    public void setPhoneMode(int phoneMode) {
        if(phoneMode >0) {
            this.phoneMode = phoneMode;
        }
    }

    /**
     * One-way: the constructor is the only code that sets active to true.
     */
    public void deactivate() {
        active = false;
    }

    public void setSpeedSamples(double[] speedSamples) {
        this.speedSamples = speedSamples;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setStride(double stride) {
        this.stride = stride;
    }

    public void setStrideSamples(double[] strideSamples) {
        this.strideSamples = strideSamples;
    }
    public TrackData getTrackData() {
        return trackData;
    }
    public int getContactTime() {
        return contactTime;
    }

    public double[] getContactTimeSamples() {
        return contactTimeSamples;
    }

    public double[] getLocationSamples() {
        return locationSamples;
    }

    public String getTitle() {
        return title;
    }

    public int[] getDistanceTimestamps() {
        return distanceTimestamps;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double[] getDistanceStamps() {
        return distanceStamps;
    }

    public int getDuration() {
        return duration;
    }

    public int getElevation() {
        return elevation;
    }


    public int[] getElevationSamples() {
        return elevationSamples;
    }

    public WorkoutDetails getDetails() {
        return details;
    }

    public int getFlyTime() {
        return flyTime;
    }

    public double[] getFlyTimeSamples() {
        return flyTimeSamples;
    }

    public int getAverageHeartRate() {
        return averageHeartRate;
    }

    public int[] getHeartRates() {
        return heartRates;
    }

    public String getMapImagePath() {
        return mapImagePath;
    }

    public int getPhoneMode() {
        return phoneMode;
    }

    public double[] getSpeedSamples() {
        return speedSamples;
    }
    public double getSpeed() {
        return speed;
    }

    public int getSteps() {
        return steps;
    }

    public double getBalance() {
        return balance;
    }

    public double[] getBalanceSamples() {
        return balanceSamples;
    }

    public int getCadence() {
        return cadence;
    }

    public double[] getCadenceSamples() {
        return cadenceSamples;
    }


    public double[] getStrideSamples() {
        return strideSamples;
    }

    public WorkoutSession(){
        this.active = true;
        this.paused = false;
        this.saved = false;
        // averageHeartRate starts at -1 rather than 0.
        this.averageHeartRate = -1;
        // The phone mode starts at 1, matching the lower bound that setPhoneMode enforces.
        this.phoneMode = 1;
        this.imported = false;
        this.exported = false;
        this.synced = false;
        this.dirty = false;
        this.locked = false;

    }
}
