/*
 * Bundles unit labels and date and time format strings together with a Context and Resources, so
 * one object can be passed wherever text formatting needs them. Every value is supplied by the
 * constructor and none is changed afterwards. Most are exposed through plain getters that return
 * exactly the string given.
 */
package com.application.runapp.flyruntracker.model;

import android.content.Context;
import android.content.res.Resources;

public class StringResources {

    /**
     * resources, timeUnit and context are stored by the constructor but no getter in this class
     * returns them.
     */
    private Resources resources;
    private String timeUnit;
    private String heightUnit;
    private String weightUnit;
    private String kilometerUnit;
    private String mileUnit;
    private String dateFormat;
    private String hourFormat;
    private String minuteFormat;



    public String getMileUnit() {
        return mileUnit;
    }

    public String getKilometerUnit() {
        return kilometerUnit;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    private String speedUnit;

    private String distanceUnit;

    public String getDateFormat() {
        return dateFormat;
    }

    public String getMinuteFormat() {
        return minuteFormat;
    }

    public String getHourFormat() {
        return hourFormat;
    }



    public String getWeightUnit() {
        return weightUnit;
    }


    public String getHeightUnit() {
        return heightUnit;
    }

    private Context context;

    /**
     * Parameters are positional and mostly Strings, so swapping two of them still compiles. Check
     * the order at each call site: context, timeUnit, resources, height, weight, speed, distance,
     * mile, kilometer, date, hour, minute.
     */
    public StringResources(Context context,String timeUnit, Resources resources,
                           String heightUnit,String weightUnit,String speedUnit,
                           String distanceUnit, String mileUnit,String kilometerUnit,
                           String dateFormat,String hourFormat,String minuteFormat) {
        this.context = context;
        this.speedUnit = speedUnit;
        this.distanceUnit =distanceUnit;
        this.context = context;
        this.timeUnit = timeUnit;
        this.resources = resources;
        this.heightUnit = heightUnit;
        this.weightUnit = weightUnit;
        this.kilometerUnit = kilometerUnit;
        this.mileUnit = mileUnit;
        this.dateFormat = dateFormat;
        this.hourFormat = hourFormat;
        this.minuteFormat = minuteFormat;

    }

}
