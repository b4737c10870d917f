/*
 * Holds fixed training values as static getters and fields, the drill and workout-phase enums, and
 * helpers that reduce large marker counts to a small fixed number. Most getters return literals.
 * weightFactor is public and not final, so any code can change what getWeightFactor returns, and
 * heartRateLimit is a private non-final static read through its getter.
 */
package com.application.runapp.flyruntracker.timing;

import com.application.runapp.flyruntracker.R;

public class TrainingConstants {
    /**
     * Three-letter month labels indexed from 0, so index 0 is Jan and index 11 is Dec.
     */
    public final static String[] monthNames = {"Jan", "Feb", "Mar", "Apr",
            "May", "Jun", "Jul", "Aug",
            "Sep", "Oct", "Nov", "Dec"};
    private static int heartRateLimit = 130;
    public static double weightFactor = 0.031;
    /**
     * Six colour resource ids, not colour values. They must be resolved through resources before
     * drawing.
     */
    public static final int[] barColors = {R.color.colorBarFirst, R.color.colorBarSecond,
            R.color.colorBarThird, R.color.colorBarFourth, R.color.colorBarFifth,
            R.color.colorBarSixth
    };
    public static int getHeartRateLimit() {
        return heartRateLimit;
    }

    public static double getWeightFactor() {
        return weightFactor;
    }

    public static int getCadenceLimit() {
        return 120;
    }

    public static double getLowerBound() {
        return -10;
    }

    public static double getUpperBound() {
        return 10;
    }

    public static double getBaseOffset() {
        return 0;
    }

    public static double getStepRange() {
        return 10;
    }

    public static double getDistanceLimit() {
        return 450;
    }

    public static double getHeightLimit() {
        return 140;
    }

    public static double getMinimumOffset() {
        return 0;
    }

    /**
     * Ordinals follow declaration order, so inserting a constant shifts the ordinal of every
     * constant after it.
     */
    public enum DrillType {
        NOTHING,
        KNEE,
        MID_LANDING,
        POSITION,
        POSE,
        PUSH,
        EFF_ARMS,
        LINE_ARMS,
        B_SKIP_DRILL,
        BUTT_KICK_DRILL,
        KNEE_LIFT_DRILL,
        STEP_SQUAT_DRILL,
    }

    /**
     * Ordinals follow declaration order here as well, so START is last even though it is listed
     * after FINISH.
     */
    public enum WorkoutPhase {
        WALK,
        EASY_RUN,
        SPEED_RUN,
        RUN,
        BREAK,
        JUST_VOICE,
        TECHNIQUE,
        B_SKIP,
        STEP_SQUAT,
        BUTT_KICK,
        KNEE_LIFT,
        FINISH,
        START,
    }

    /**
     * Counts above 300 become 30, counts from 51 to 300 become 10, and 50 or less, including zero
     * and negatives, are returned unchanged. The result is not monotone: 50 gives 50 but 51 gives
     * 10, and 300 gives 10 but 301 gives 30.
     */
    public static int clampMarkerCountA(int markerCount) {
        if (markerCount > 300) {
            return 30;
        } else if (markerCount > 50) {
            return 10;
        } else {
            return markerCount;
        }
    }

    /**
     * Same thresholds and results as clampMarkerCountA, as are C, D, E and G.
     */
    public static int clampMarkerCountB(int markerCount) {
        if (markerCount > 300) {
            return 30;
        } else if (markerCount > 50) {
            return 10;
        } else {
            return markerCount;
        }
    }

    public static int clampMarkerCountC(int markerCount) {
        if (markerCount > 300) {
            return 30;
        } else if (markerCount > 50) {
            return 10;
        } else {
            return markerCount;
        }
    }

    public static int clampMarkerCountD(int markerCount) {
        if (markerCount > 300) {
            return 30;
        } else if (markerCount > 50) {
            return 10;
        } else {
            return markerCount;
        }
    }

    public static int clampMarkerCountE(int markerCount) {
        if (markerCount > 300) {
            return 30;
        } else if (markerCount > 50) {
            return 10;
        } else {
            return markerCount;
        }
    }

    /**
     * Here the top cut-off is 500 and maps to 50. So counts from 301 to 500 give 10, where the
     * other clamp helpers give 30.
     */
    public static int clampMarkerCountF(int markerCount) {
        if (markerCount > 500) {
            return 50;
        } else if (markerCount > 50) {
            return 10;
        } else {
            return markerCount;
        }
    }

    public static int clampMarkerCountG(int markerCount) {
        if (markerCount > 300) {
            return 30;
        } else if (markerCount > 50) {
            return 10;
        } else {
            return markerCount;
        }
    }

    public static double getStrideCoefficient() {
        return 0.6;
    }

    public static double getDragCoefficient() {
        return 0.0024;
    }

    public static int getWarmupSeconds() {
        return 30;
    }

    public static int getMaxCadence() {
        return 174;
    }

    public static int getMinCadence() {
        return 174;
    }

    public static double getHeightFactor() {
        return 1.7;
    }

    public static double getSpeedFactor() {
        return 1.1;
    }

    public static double getPaceFactor() {
        return 0.3;
    }

    public static double getMaxSpeed() {
        return 220;
    }

    public static int getMaxDistance() {
        return 220;
    }

    public static double getTargetPace() {
        return 60;
    }

    public static int getMaxDuration() {
        return 241;
    }

    /**
     * Conversion factors: 100 m times 3.28084 is about 328 ft, and 5 km divided by 1.609344 is
     * about 3.11 miles.
     */
    public static double getFeetPerMeter() {
        return 3.28084;
    }

    public static double getKmPerMile() {
        return 1.609344;
    }

    public static double getRecoveryRatio() {
        return 4;
    }

    public static double getMaxCalories() {
        return 340;
    }

    public static double getRestHeartRate() {
        return 130;
    }

}
