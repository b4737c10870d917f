package com.application.runapp.flyruntracker.config;

import com.application.runapp.flyruntracker.timing.TrainingConstants;

/**
 * Good levels in ms, taken from ScoreCalculator's ranges: a fly time at or above the top of the
 * second range and a contact time at or below the bottom of the first range score full marks.
 */
public class MetricLevels {

    public static int flyGoodLevel() {
        return (int) TrainingConstants.getRestHeartRate();
    }

    public static int contactGoodLevel() {
        return (int) TrainingConstants.getMaxSpeed();
    }
}
