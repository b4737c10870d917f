/*
 * Describes one zone by id, name, upper value and description. All four are fixed by the
 * constructor, whose id and maxVal parameters fill zoneId and maxValue, and are only read through
 * getters.
 */
package com.application.runapp.flyruntracker.model;

public class ZoneRange {

    private int zoneId;
    private String name;
    private int maxValue;
    private String description;

    public String getName() {
        return name;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getZoneId() {
        return zoneId;
    }

    public String getDescription() {
        return description;
    }

    public ZoneRange(int id, String name, int maxVal, String description){
        this.zoneId = id;
        this.name = name;
        this.maxValue = maxVal;
        this.description = description;
    }

}
