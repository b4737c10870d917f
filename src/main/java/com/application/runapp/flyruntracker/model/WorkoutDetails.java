/*
 * Carries the descriptive and geographic details of a workout. It holds location names; display
 * labels for date, time, distance, speed, elevation, weather and pressure; and map coordinates for
 * start and end, laps, north and south points and bounds. Each field is a plain property with a
 * getter and setter and no validation, so every String and LatLng stays null until set. The
 * constructor only creates an empty list of RouteSegment objects, which setSegments replaces. A
 * WorkoutSession refers to one of these through its details field.
 */
package com.application.runapp.flyruntracker.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class WorkoutDetails {

    public LatLng getEndPoint() {
        return endPoint;
    }

    /**
     * LatLng is immutable, so storing the reference shares no mutable state with the caller; null
     * clears the end point.
     */
    public void setEndPoint(LatLng ep) {
        this.endPoint = ep;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(LatLng sp) {
        this.startPoint = sp;
    }

    /**
     * startPoint/endPoint, startCoord/endCoord, firstPoint/lastPoint and lapStart/lapEnd are
     * separate fields. Setting one pair does not update the others, so each reader must use the
     * pair its writer fills.
     */
    private LatLng startPoint;
    private LatLng endPoint;

    public String getCountry() {
        return country;
    }

    public void setCountry(String value) {
        this.country = value;
    }

    /**
     * country, region, city and zone are independent strings; nothing here checks that they
     * describe the same place.
     */
    private String country;
    public String getRegion() {
        return region;
    }

    public  void setRegion(String value) {
        this.region = value;
    }

    private String region;

    public String getCity() {
        return city;
    }

    public void setCity(String value) {
        this.city = value;
    }

    private String city;

    public String getZone() {
        return zone;
    }

    public void setZone(String value) {
        this.zone = value;
    }

    private String zone;

    /**
     * Label getters return exactly what was set, with no formatting applied here, so units or
     * placeholders must already be in the string.
     */
    public String getDateLabel() {
        return dateLabel;
    }

    public void setDateLabel(String value) {
        this.dateLabel = value;
    }

    private String dateLabel;

    public String getTimeLabel() {
        return timeLabel;
    }

    public void setTimeLabel(String value) {
        this.timeLabel = value;
    }

    private String timeLabel;

    public String getDistanceLabel() {
        return distanceLabel;
    }

    public void setDistanceLabel(String value) {
        this.distanceLabel = value;
    }

    private String distanceLabel;

    public String getSpeedLabel() {
        return speedLabel;
    }

    public void setSpeedLabel(String value) {
        this.speedLabel = value;
    }

    private String speedLabel;

    public String getElevationLabel() {
        return elevationLabel;
    }

    public void setElevationLabel(String value) {
        this.elevationLabel = value;
    }

    private String elevationLabel;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String value) {
        this.extra = value;
    }

    private String extra;

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    private String label;

    public String getKind() {
        return kind;
    }

    public void setKind(String value) {
        this.kind = value;
    }

    private String kind;

    public String getMode() {
        return mode;
    }

    public void setMode(String value) {
        this.mode = value;
    }

    private String mode;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    private String description;

    public String getEndLabel() {
        return endLabel;
    }

    public void setEndLabel(String value) {
        this.endLabel = value;
    }

    private String endLabel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    private String title;

    public String getStartLabel() {
        return startLabel;
    }

    public void setStartLabel(String value) {
        this.startLabel = value;
    }

    private String startLabel;


    /**
     * Address strings are kept apart from startLabel and endLabel; setting one does not change the
     * other.
     */
    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String value) {
        this.startAddress = value;
    }

    private String startAddress;

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String value) {
        this.endAddress = value;
    }

    private String endAddress;

    /**
     * The wind, weather and pressure labels are free-form strings with no unit handling.
     */
    public String getWindLabel() {
        return windLabel;
    }

    public void setWindLabel(String value) {
        this.windLabel = value;
    }

    private String windLabel;

    public String getWeatherLabel() {
        return weatherLabel;
    }

    public void setWeatherLabel(String value) {
        this.weatherLabel = value;
    }

    private String weatherLabel;

    public String getPressureLabel() {
        return pressureLabel;
    }

    public void setPressureLabel(String value) {
        this.pressureLabel = value;
    }

    private String pressureLabel;


    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String value) {
        this.subtitle = value;
    }

    private String subtitle;


    public String getPauseLabel() {
        return pauseLabel;
    }

    public void setPauseLabel(String value) {
        this.pauseLabel = value;
    }

    private String pauseLabel;


    public String getMidName() {
        return midName;
    }

    public void setMidName(String value) {
        this.midName = value;
    }

    private String midName;


    /**
     * trackName is independent of the name held in TrackData; setting one does not change the
     * other.
     */
    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String value) {
        this.trackName = value;
    }

    private String trackName;



    public String getNote() {
        return note;
    }

    public void setNote(String value) {
        this.note = value;
    }

    private String note;

    public String getSport() {
        return sport;
    }

    public void setSport(String value) {
        this.sport = value;
    }

    private String sport;


    public String getStage() {
        return stage;
    }

    public void setStage(String value) {
        this.stage = value;
    }

    private String stage;

    /**
     * code, tags and stage are plain strings; tags holds whatever single string the caller sets,
     * with no splitting here.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    private String code;


    public String getTags() {
        return tags;
    }

    public void setTags(String value) {
        this.tags = value;
    }

    private String tags;

    public String getSummaryText() {
        return summaryText;
    }

    public void setSummaryText(String value) {
        this.summaryText = value;
    }

    private String summaryText;


    /**
     * Initialized to an empty ArrayList in the constructor and replaced wholesale by setSegments;
     * this class has no getter for it.
     */
    private List<RouteSegment> segments;

    /**
     * Keeps the caller's list object, so later additions to that list are visible here; null is
     * stored as is.
     */
    public void setSegments(List<RouteSegment> segments) {
        this.segments = segments;
    }

    /**
     * Accessors for firstPoint and lastPoint are at the end of the class.
     */
    private LatLng firstPoint;
    private LatLng lastPoint;


    public LatLng getLapStart() {
        return lapStart;
    }

    public void setLapStart(LatLng value) {
        this.lapStart = value;
    }

    private LatLng lapStart;

    public LatLng getLapEnd() {
        return lapEnd;
    }

    public  void setLapEnd(LatLng value) {
        this.lapEnd = value;
    }

    private LatLng lapEnd;

    /**
     * southPoint and northPoint are separate from boundsSouth and boundsNorth below; each pair has
     * its own setters.
     */
    public  LatLng getSouthPoint() {
        return southPoint;
    }

    public void setSouthPoint(LatLng value) {
        this.southPoint = value;
    }

    private LatLng southPoint;

    public LatLng getNorthPoint() {
        return northPoint;
    }

    public void setNorthPoint(LatLng value) {
        this.northPoint = value;
    }

    private LatLng northPoint;

    public LatLng getStartCoord() {
        return startCoord;
    }

    public void setStartCoord(LatLng value) {
        this.startCoord = value;
    }

    private LatLng startCoord;

    public LatLng getEndCoord() {
        return endCoord;
    }

    public void setEndCoord(LatLng value) {
        this.endCoord = value;
    }

    private LatLng endCoord;


    /**
     * Bounds are stored as given, and no check ensures boundsNorth lies north of boundsSouth, so
     * callers building map bounds must order them.
     */
    public LatLng getBoundsNorth() {
        return boundsNorth;
    }

    public void setBoundsNorth(LatLng value) {
        this.boundsNorth = value;
    }

    private LatLng boundsNorth;

    public LatLng getBoundsSouth() {
        return boundsSouth;
    }

    public void setBoundsSouth(LatLng value) {
        this.boundsSouth = value;
    }

    private LatLng boundsSouth;

    public LatLng getFirstPoint() {
        return firstPoint;
    }
    public void setFirstPoint(LatLng firstPoint) {
        this.firstPoint = firstPoint;
    }

    public LatLng getLastPoint() {
        return lastPoint;
    }

    public void setLastPoint(LatLng lastPoint) {
        this.lastPoint = lastPoint;
    }

    /**
     * Only segments gets a value here; every label, name and coordinate remains null, so callers
     * must set what they later read or handle null.
     */
    public WorkoutDetails() {
        this.segments = new ArrayList<>();
    }

}
