/*
 * Pairs a double value with a long timestamp; both are fixed at construction and have no getters.
 */
package com.application.runapp.flyruntracker.model;

public class TimedValue {

    private double value;
    private long timestamp;

    public TimedValue(double value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }
}
