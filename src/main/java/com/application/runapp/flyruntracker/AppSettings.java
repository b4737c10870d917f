package com.application.runapp.flyruntracker;

import android.content.Context;

/**
 * The demo run: a fixed 25-minute, 5 km run with 30 samples, one every 50 s. It seeds the first
 * row of the results table (EntryStore.insertDemoEntry). Each getter there returns the value for
 * the column its position in that insert fills, which is not always the column its name suggests;
 * the comment above each getter names the column. Each getter that DateTextFormatter.loadWorkout
 * passes to a WorkoutSession setter returns the value of the column that feeds the same setter in
 * EntryStore.loadEntry.
 */
public class AppSettings {

    private static final int DURATION = 1500;
    private static final double DISTANCE = 4994.4;
    private static final double SPEED = 12.0;
    private static final int ELEVATION_GAIN = 21;
    private static final int FLY_TIME = 108;
    private static final double BALANCE = -1.2;
    private static final int CONTACT_TIME = 242;
    private static final int STEPS = 4150;
    private static final int CADENCE = 166;
    private static final double STRIDE = 1.2;
    private static final int HEART_RATE = 156;

    // speed of each sample, km/h
    private static final String SPEEDS =
            "11.1,11.4,11.7,11.9,12.0,12.1,12.0,12.2,12.3,12.1,12.2,12.4,12.5,12.7,12.6,12.5," +
            "12.3,12.4,12.2,12.1,12.0,11.9,11.8,11.7,11.8,11.6,11.5,11.4,11.5,11.7,";

    // cadence of each sample, steps/min
    private static final String CADENCES =
            "160,160,164,166,166,166,167,168,168,167,168,169,171,171,171,171,168,168,169,167," +
            "166,165,164,164,165,162,162,162,162,163,";

    // fly time of each sample, ms
    private static final String FLY_TIMES =
            "95,101,106,106,109,107,108,112,111,110,108,113,116,115,116,112,112,115,109,110," +
            "106,107,108,103,107,101,102,103,101,105,";

    // contact time of each sample, ms
    private static final String CONTACT_TIMES =
            "249,249,244,245,242,239,243,239,241,241,238,239,236,237,236,235,240,237,242,241," +
            "240,244,243,247,244,244,248,247,249,245,";

    // contact balance of each sample, %
    private static final String BALANCES =
            "-1.1,-1.0,-0.9,-1.1,-1.3,-1.4,-1.4,-1.2,-1.0,-0.9,-1.0,-1.3,-1.5,-1.4,-1.2,-0.9," +
            "-0.9,-1.1,-1.3,-1.5,-1.3,-1.2,-1.0,-0.9,-1.1,-1.2,-1.5,-1.4,-1.2,-1.0,";

    // step length of each sample, m
    private static final String STRIDES =
            "1.16,1.19,1.19,1.19,1.2,1.21,1.2,1.21,1.22,1.21,1.21,1.22,1.22,1.24,1.23,1.22," +
            "1.22,1.23,1.2,1.21,1.2,1.2,1.2,1.19,1.19,1.19,1.18,1.17,1.18,1.2,";

    // heart rate of each sample, beats/min
    private static final String HEART_RATES =
            "132,136,139,142,145,147,149,151,153,154,155,157,158,159,160,160,161,162,162,163," +
            "164,164,164,165,165,166,166,166,167,167,";

    // elevation of each sample, m
    private static final String ELEVATIONS =
            "22,24,25,24,22,20,19,18,17,15,13,11,11,13,17,21,24,25,24,22,20,19,18,17,15,13," +
            "12,11,12,15,";

    // distance covered at each sample, m
    private static final String DISTANCE_STAMPS =
            "154.2,312.5,475.0,640.3,806.9,975.0,1141.7,1311.1,1481.9,1650.0,1819.4,1991.7," +
            "2165.3,2341.7,2516.7,2690.3,2861.1,3033.3,3202.8,3370.8,3537.5,3702.8,3866.7," +
            "4029.2,4193.1,4354.2,4513.9,4672.2,4831.9,4994.4,";

    // time at each sample, s
    private static final String TIME_STAMPS =
            "50,100,150,200,250,300,350,400,450,500,550,600,650,700,750,800,850,900,950,1000," +
            "1050,1100,1150,1200,1250,1300,1350,1400,1450,1500,";

    // location accuracy of each sample, m
    private static final String ACCURACIES =
            "3.0,5.0,4.2,3.4,5.4,4.6,3.8,3.0,5.0,4.2,3.4,5.4,4.6,3.8,3.0,5.0,4.2,3.4,5.4,4.6," +
            "3.8,3.0,5.0,4.2,3.4,5.4,4.6,3.8,3.0,5.0,";

    // latitude, longitude pairs: the start point, then one per sample (two laps of a park loop)
    private static final String COORDINATES =
            "60.179,24.941032,60.180254,24.939995,60.181089,24.937705,60.18155,24.934926," +
            "60.181695,24.93196,60.181539,24.928973,60.181044,24.926113,60.180117,24.92378," +
            "60.178689,24.923028,60.177426,24.92467,60.176696,24.927312,60.176354,24.930288," +
            "60.176337,24.933393,60.176656,24.936455,60.177395,24.939255,60.178679,24.940968," +
            "60.180138,24.940187,60.181073,24.93777,60.181559,24.934829,60.181694,24.931784," +
            "60.181517,24.928776,60.181003,24.925957,60.180056,24.923691,60.178664,24.923038," +
            "60.177457,24.924596,60.176726,24.927151,60.176374,24.929966,60.176317,24.932844," +
            "60.176537,24.935665,60.177077,24.938328,60.178058,24.940462,";

    private Context context;

    public AppSettings(Context context) {
        this.context = context;
    }

    // PVM: the demo row is recognised by this title
    public String getTitle() {
        return context.getString(R.string.demo_result);
    }

    // DURATION
    public int getFlyTime() {
        return DURATION;
    }

    // DISTANCE
    public double getDistance() {
        return DISTANCE;
    }

    // SPEED
    public double getSpeed() {
        return SPEED;
    }

    // ELEVATION
    public int getDuration() {
        return ELEVATION_GAIN;
    }

    // FLY_TIME
    public int getElevation() {
        return FLY_TIME;
    }

    // BALANCE
    public double getBalance() {
        return BALANCE;
    }

    // CONTACT_TIME
    public int getContactTime() {
        return CONTACT_TIME;
    }

    // STEPS
    public int getSteps() {
        return STEPS;
    }

    // CADENCE
    public int getCadence() {
        return CADENCE;
    }

    // STRIDE
    public double getStride() {
        return STRIDE;
    }

    // HEART_RATE
    public int getPhoneMode() {
        return HEART_RATE;
    }

    // HEART_RATE_LIST
    public String getSpeedList() {
        return HEART_RATES;
    }

    // FLYTIME_LIST
    public String getCadenceList() {
        return FLY_TIMES;
    }

    // SPEED_LIST
    public String getFlyTimeList() {
        return SPEEDS;
    }

    // BALANCE_LIST
    public String getLongitudeList() {
        return BALANCES;
    }

    // LONGILATITUDE_LIST
    public String getBalanceList() {
        return COORDINATES;
    }

    // CONTACTTIME_LIST
    public String getContactTimeList() {
        return CONTACT_TIMES;
    }

    // STRIDE_LIST
    public String getStrideList() {
        return STRIDES;
    }

    // DISTANCE_STAMP_LIST
    public String getHeartRateList() {
        return DISTANCE_STAMPS;
    }

    // CADENCE_LIST
    public String getDistanceStampList() {
        return CADENCES;
    }

    // DISTANCE_TIMESTAMP_LIST
    public String getElevationList() {
        return TIME_STAMPS;
    }

    // ELEVATION_LIST
    public String getDistanceTimestampList() {
        return ELEVATIONS;
    }

    // ACCURACY_LIST
    public String getAccuracyList() {
        return ACCURACIES;
    }

    public double getTotalDistance() {
        return DISTANCE;
    }

    public double getMaxSpeed() {
        return SPEED;
    }

    public int getEndIndex() {
        return ELEVATION_GAIN;
    }

    public int getUnitSystem() {
        return FLY_TIME;
    }

    public double getElapsedTime() {
        return BALANCE;
    }

    public int getLapCount() {
        return CONTACT_TIME;
    }

    public int getSampleCount() {
        return STEPS;
    }

    public int getStartIndex() {
        return CADENCE;
    }

    public double getAveragePace() {
        return STRIDE;
    }

    public int getSelectedIndex() {
        return HEART_RATE;
    }

    public String getSmoothedSamples() {
        return FLY_TIMES;
    }

    public String getRawSamples() {
        return SPEEDS;
    }

    public String getSpeedSamples() {
        return BALANCES;
    }

    public String getGradeSamples() {
        return COORDINATES;
    }

    public String getTimeSamples() {
        return CONTACT_TIMES;
    }

    public String getElevationSamples() {
        return STRIDES;
    }

    public String getCadenceSamples() {
        return DISTANCE_STAMPS;
    }

    public String getAltitudeSamples() {
        return CADENCES;
    }

    public String getLapIndexes() {
        return HEART_RATES;
    }

    public String getSegmentEnds() {
        return TIME_STAMPS;
    }

    public String getSegmentStarts() {
        return ELEVATIONS;
    }

    public String getDistanceSamples() {
        return ACCURACIES;
    }

    // the speeds of the run, for the example fatigue chart
    public String getPaceString() {
        return SPEEDS;
    }
}
