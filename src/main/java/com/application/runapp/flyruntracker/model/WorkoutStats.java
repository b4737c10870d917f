/*
 * Turns a WorkoutSession into display strings, using a RunDataHelper built from the given Context
 * for unit conversion and for date and duration formatting. All work happens in the constructor,
 * where each session value is checked against a threshold and either converted and rounded or
 * replaced by " - ". The getters then return the stored strings, and the session's title must be
 * non-null.
 */
package com.application.runapp.flyruntracker.model;

import android.content.Context;

import com.application.runapp.flyruntracker.util.RunDataHelper;

public class WorkoutStats {

    public String getTitle() {
        return title;
    }

    private String title;

    public String getAverageSpeed() {
        return averageSpeed;
    }

    private String averageSpeed;

    public String getStartTime() {
        return startTime;
    }

    private String startTime;

    public String getCalories() {
        return calories;
    }

    private String calories;

    public String getMaxSpeed() {
        return maxSpeed;
    }

    private String maxSpeed;

    public String getPower() {
        return power;
    }

    private String power;

    public String getCadence() {
        return cadence;
    }

    private String cadence;

    public String getHeartRate() {
        return heartRate;
    }

    private String heartRate;

    public String getElevation() {
        return elevation;
    }

    private String elevation;

    /**
     * Created per instance from the constructor's Context.
     */
    RunDataHelper formatter;

    public WorkoutStats(Context context, WorkoutSession session){

        String dateTitle;
        this.formatter = new RunDataHelper(context);
        dateTitle = session.getTitle();
        // The title "DEMO WORKOUT" is shown verbatim; any other title goes to the formatter for a
        // weekday and a relative date joined by a space. A null title throws here.
        if (dateTitle.equals("DEMO WORKOUT")) {
            title = dateTitle;
        }
        else {
            title = formatter.dayOfWeekFor(dateTitle) + " " + formatter.relativeDate(dateTitle);
        }

        startTime = formatter.formatDuration(session.getDuration());

        double value = session.getTotalDistance();

        // averageSpeed is filled from the converted total distance. Converted values under 0.095
        // are rounded with precision 2 and others with precision 1, so 0.05 gets precision 2 and
        // 4.27 gets precision 1; a negative distance gives " - ".
        if(value >=  0.0D){
            double distValue = formatter.convertDistance(value);
            if (distValue < 0.095D) {
                averageSpeed = String.valueOf(RunDataHelper.roundTo(distValue, 2));
            } else {
                averageSpeed = String.valueOf(RunDataHelper.roundTo(distValue, 1));
            }
        }
        else {
            averageSpeed = " - ";
        }

        value = session.getSpeed();;
        if(value >=  0.0D){
            double speedValue = formatter.convertPaceValue(value);
            if ( speedValue < 0.095D) {
                maxSpeed = String.valueOf(RunDataHelper.roundTo(speedValue, 2));
            } else {
                maxSpeed = String.valueOf(RunDataHelper.roundTo(speedValue, 1));
            }
        }
        else {
            maxSpeed = " - ";
        }

        // calories shows the session's fly time and heartRate its contact time, both as raw ints;
        // zero or negative shows " - ".
        int calValue = session.getFlyTime();
        if (calValue > 0) {
            calories = String.valueOf(calValue);
        } else {
            calories = " - ";
        }

        int tempValue =  session.getContactTime();
        if (tempValue > 0) {
            heartRate = String.valueOf( tempValue);
        } else {
            heartRate = " - ";
        }

        double altValue = session.getBalance();
        // The cut-off is above -1.0 rather than above 0, so a balance of 0 still prints a rounded
        // number while -1 prints " - ".
        if (altValue > -1.0D) {
            elevation = String.valueOf(RunDataHelper.roundTo(altValue, 2));
        } else {
            elevation = " - ";
        }
        tempValue =  session.getCadence();;
        if (tempValue > 0) {
            cadence =  String.valueOf(tempValue);
        } else {
            cadence = " - ";
        }
        // Zero or negative stride shows " - " and skips the conversion call.
        if(session.getStride() > 0) {
            power = String.valueOf(RunDataHelper.roundTo(formatter.getDisplayDistance(session.getStride()).value, 1));
        }
        else {
            power = " - ";
        }

    }

}
