package com.application.runapp.flyruntracker.model;

/**
 * Per-session state. Array setters store caller arrays by reference, and no setter checks that
 * sample arrays share a length.
 */
public class WorkoutSession {

    private boolean active;
    private  boolean paused;
    private double totalDistance;
    private double averagePace;
    private double maxSpeed;
    private int duration;
    private int sampleInterval;
    private double elapsedTime;
    private double[] timeSamples;
    private double[] distanceSamples;
    private double[] cadenceSamples;
    private double[] elevationSamples;
    private double[] gradeSamples;
    private double[] speedSamples;
    private  int[] lapIndexes;
    private  int[] segmentStarts;
    private  int[] segmentEnds;
    private int startIndex;
    private  int endIndex;
    private int sampleCount;
    private  boolean saved;
    private int unitSystem;
    private String title;
    private String notes;
    private double[] rawSamples;
    private double[] smoothedSamples;
    private int selectedIndex;
    private int lapCount;
    private boolean imported;
    private  boolean exported;
    private boolean synced;
    private  WorkoutDetails details;
    private boolean dirty;
    private boolean locked;
    /**
     * Public field, null until assigned from outside. getTrackData() returns it as is.
     */
    public TrackData trackData;
    /**
     * Package-private, so classes in this package can read or replace it without the setter.
     */
    double[] altitudeSamples;
    public double getAveragePace() {
        return averagePace;
    }

    public double[] getDistanceSamples() {
        return distanceSamples;
    }

    public boolean isActive() {
        return active;
    }

    public void setDistanceSamples(double[] distanceSamples) {
        this.distanceSamples = distanceSamples;
    }

    public void setElapsedTime(double elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setSpeedSamples(double[] speedSamples) {
        this.speedSamples = speedSamples;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setAltitudeSamples(double[] altitudeSamples) {
        this.altitudeSamples = altitudeSamples;
    }

    public void setLapCount(int lapCount) {
        this.lapCount = lapCount;
    }

    public void setTimeSamples(double[] timeSamples) {
        this.timeSamples = timeSamples;
    }

    public void setGradeSamples(double[] gradeSamples) {
        this.gradeSamples = gradeSamples;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSegmentEnds(int[] segmentEnds) {
        this.segmentEnds = segmentEnds;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setCadenceSamples(double[] cadenceSamples) {
        this.cadenceSamples = cadenceSamples;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setSegmentStarts(int[] segmentStarts) {
        this.segmentStarts = segmentStarts;
    }

    public void setDetails(WorkoutDetails details) {
        this.details = details;
    }

    public void setSmoothedSamples(double[] smoothedSamples) {
        this.smoothedSamples = smoothedSamples;
    }

    public void setUnitSystem(int unitSystem) {
        this.unitSystem = unitSystem;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setLapIndexes(int[] lapIndexes) {
        this.lapIndexes = lapIndexes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Zero and negative intervals are ignored silently. Because the constructor starts the
     * interval at 1, getSampleInterval() always returns at least 1.
     */
    public void setSampleInterval(int sampleInterval) {
        if(sampleInterval >0) {
            this.sampleInterval = sampleInterval;
        }
    }

    /**
     * Nothing in this class sets active back to true, so deactivation is one-way.
     */
    public void deactivate() {
        active = false;
    }

    public void setRawSamples(double[] rawSamples) {
        this.rawSamples = rawSamples;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void setAveragePace(double averagePace) {
        this.averagePace = averagePace;
    }

    public void setElevationSamples(double[] elevationSamples) {
        this.elevationSamples = elevationSamples;
    }
    public TrackData getTrackData() {
        return trackData;
    }
    public int getLapCount() {
        return lapCount;
    }

    public double[] getTimeSamples() {
        return timeSamples;
    }

    public double[] getGradeSamples() {
        return gradeSamples;
    }

    public String getTitle() {
        return title;
    }

    public int[] getSegmentEnds() {
        return segmentEnds;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double[] getCadenceSamples() {
        return cadenceSamples;
    }

    public int getDuration() {
        return duration;
    }

    public int getEndIndex() {
        return endIndex;
    }


    public int[] getSegmentStarts() {
        return segmentStarts;
    }

    public WorkoutDetails getDetails() {
        return details;
    }

    public int getUnitSystem() {
        return unitSystem;
    }

    public double[] getSmoothedSamples() {
        return smoothedSamples;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int[] getLapIndexes() {
        return lapIndexes;
    }

    public String getNotes() {
        return notes;
    }

    public int getSampleInterval() {
        return sampleInterval;
    }

    public double[] getRawSamples() {
        return rawSamples;
    }
    public double getMaxSpeed() {
        return maxSpeed;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public double getElapsedTime() {
        return elapsedTime;
    }

    public double[] getSpeedSamples() {
        return speedSamples;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public double[] getAltitudeSamples() {
        return altitudeSamples;
    }


    public double[] getElevationSamples() {
        return elevationSamples;
    }

    /**
     * A new session starts active with every other flag false.
     */
    public WorkoutSession(){
        this.active = true;
        this.paused = false;
        this.saved = false;
        // selectedIndex starts at -1 rather than 0.
        this.selectedIndex = -1;
        // The interval starts at 1, matching the lower bound that setSampleInterval enforces.
        this.sampleInterval = 1;
        this.imported = false;
        this.exported = false;
        this.synced = false;
        this.dirty = false;
        this.locked = false;

    }
}
