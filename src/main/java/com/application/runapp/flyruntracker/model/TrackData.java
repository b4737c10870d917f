/*
 * Holds the state of one recorded track: a list of map points, a name, status flags and many
 * sample arrays such as speed, pace, heart rate, elevation and altitude. The constructor gives an
 * empty track with a blank name, an empty point list, every flag false and total distance 0, while
 * every sample array stays null until its setter is called. Setters and getters pass references
 * straight through, so an array or list handed in is shared with the caller rather than copied,
 * and edits on either side are seen by both. WorkoutSession holds one of these in its trackData
 * field.
 */
package com.application.runapp.flyruntracker.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class TrackData {
    /**
     * Starts as an empty ArrayList, so getPoints is non-null unless setPoints is given null.
     */
    private List<LatLng> points;
    private String name;
    /**
     * The eight status flags are independent booleans that no method here keeps consistent;
     * recording and paused, for example, may both be true, so callers must set related flags
     * together.
     */
    private boolean loaded;
    private boolean active;
    private boolean recording;
    private boolean paused;
    private boolean locked;
    private boolean muted;
    private boolean finished;
    private boolean saved;
    /**
     * Sample arrays start null, so code reading them through the getters must check for null
     * before indexing. Nothing here requires the arrays to share a length.
     */
    private double[] durationValues;
    private double[] latitudeValues;
    private double[] longitudeValues;
    private double[] heartRateValues;
    private double[] temperatureValues;
    private double[] elevationValues;
    private double[] slopeValues;
    private double[] gradeValues;
    private double[] altitudeValues;
    private double[] distanceValues;
    private double[] speedValues;
    private double[] paceValues;
    private double[] calorieValues;
    private double[] powerValues;
    /**
     * gpsValues, segmentValues and segmentTimes can be assigned through setters but are not
     * returned by any getter in this class.
     */
    private double[] gpsValues;
    private double[] timeValues;
    private double[] segmentValues;
    private double[] segmentTimes;
    /**
     * Set to 0 by the constructor; no method in this class reads or changes it.
     */
    private double totalDistance;

    /**
     * A freshly built track reports isLoaded, isActive, isRecording and isSaved all false, and
     * getName returns an empty string rather than null.
     */
    public TrackData() {
        name = "";
        loaded = false;
        active = false;
        recording = false;
        paused = false;
        muted = false;
        locked = false;
        saved = false;
        finished = false;
        points = new ArrayList<>();
        totalDistance = 0;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setHeartRateValues(double[] heartRateValues) {
        this.heartRateValues = heartRateValues;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setElevationValues(double[] elevationValues) {
        this.elevationValues = elevationValues;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Replaces the list object, not its contents; a null argument makes getPoints return null.
     */
    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setSpeedValues(double[] speedValues) {
        this.speedValues = speedValues;
    }

    public void setSlopeValues(double[] slopeValues) {
        this.slopeValues = slopeValues;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setAltitudeValues(double[] altitudeValues) {
        this.altitudeValues = altitudeValues;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setTemperatureValues(double[] temperatureValues) {
        this.temperatureValues = temperatureValues;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPowerValues(double[] powerValues) {
        this.powerValues = powerValues;
    }

    public void setPaceValues(double[] paceValues) {
        this.paceValues = paceValues;
    }

    public void setDurationValues(double[] durationValues) {
        this.durationValues = durationValues;
    }

    public void setSegmentValues(double[] segmentValues) {
        this.segmentValues = segmentValues;
    }

    public void setDistanceValues(double[] distanceValues) {
        this.distanceValues = distanceValues;
    }

    public void setSegmentTimes(double[] segmentTimes) {
        this.segmentTimes = segmentTimes;
    }

    public void setLatitudeValues(double[] latitudeValues) {
        this.latitudeValues = latitudeValues;
    }

    public void setLongitudeValues(double[] longitudeValues) {
        this.longitudeValues = longitudeValues;
    }

    public void setCalorieValues(double[] calorieValues) {
        this.calorieValues = calorieValues;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setGpsValues(double[] gpsValues) {
        this.gpsValues = gpsValues;
    }

    /**
     * timeValues and durationValues are separate arrays; setting one does not fill the other.
     */
    public void setTimeValues(double[] timeValues) {
        this.timeValues = timeValues;
    }

    public double[] getGradeValues() {
        return gradeValues;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public double[] getHeartRateValues() {
        return heartRateValues;
    }

    public double[] getElevationValues() {
        return elevationValues;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public String getName() {
        return name;
    }

    public double[] getSpeedValues() {
        return speedValues;
    }

    public double[] getSlopeValues() {
        return slopeValues;
    }

    public double[] getAltitudeValues() {
        return altitudeValues;
    }

    public double[] getTemperatureValues() {
        return temperatureValues;
    }

    public double[] getPowerValues() {
        return powerValues;
    }

    public double[] getPaceValues() {
        return paceValues;
    }

    public double[] getDurationValues() {
        return durationValues;
    }

    public double[] getDistanceValues() {
        return distanceValues;
    }

    public double[] getLatitudeValues() {
        return latitudeValues;
    }

    public double[] getLongitudeValues() {
        return longitudeValues;
    }

    public double[] getCalorieValues() {
        return calorieValues;
    }

    public double[] getTimeValues() {
        return timeValues;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setGradeValues(double[] gradeValues) {
        this.gradeValues = gradeValues;
    }
}
