/*
 * Holds a numeric value with a text label and an integer count; all three are fixed at
 * construction and exposed only through getters.
 */
package com.application.runapp.flyruntracker.model;

public class Measurement{
    private double value;
    private String label;
    private int count;

    public double getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public Measurement(double value, String label, int count) {
        this.value = value;
        this.label = label;
        this.count = count;
    }
}
