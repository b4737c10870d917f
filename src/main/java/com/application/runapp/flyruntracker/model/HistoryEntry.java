/*
 * Holds one history record: a date, a count and per-record figures for distance, maximum speed,
 * minimum pace, calories, heart rate and cadence. Every value is set once by the constructor and
 * only read afterwards.
 */
package com.application.runapp.flyruntracker.model;

import java.util.Date;

public class HistoryEntry {
    private int count;
    private Date date;
    private double distance;
    private double maxSpeed;
    private double minPace;
    private double calories;
    private double heartRate;
    private double cadence;

    public double getMinPace() {
        return minPace;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public Date getDate() {
        return date;
    }

    public double getHeartRate() {
        return heartRate;
    }

    public int getCount() {
        return count;
    }

    public double getDistance() {
        return distance;
    }

    public double getCalories() {
        return calories;
    }

    public double getCadence() {
        return cadence;
    }

    /**
     * Takes date before count, the reverse of the field order, so callers must pass arguments in
     * this order. The Date is stored by reference, so later changes to the caller's Date object
     * show through getDate.
     */
    public HistoryEntry(Date date, int count, double distance, double maxSpeed, double minPace,
                        double calories, double heartRate, double cadence) {
        this.count = count;
        this.date = date;
        this.distance = distance;
        this.maxSpeed = maxSpeed;
        this.minPace = minPace;
        this.calories = calories;
        this.heartRate = heartRate;
        this.cadence = cadence;
    }

}
