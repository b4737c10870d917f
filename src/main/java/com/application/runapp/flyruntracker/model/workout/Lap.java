/*
 * Holds one lap's three text fields, which start empty, and its start and end times.
 */
package com.application.runapp.flyruntracker.model.workout;

public class Lap {
    public String label = "";
    public String detail = "";
    public String note = "";

    public long startTime;
    public long endTime;

}
