package com.application.runapp.flyruntracker.util;

import java.util.List;

/**
 * Arithmetic mean of a list of values. An empty list gives 0 / 0, which is NaN.
 */
public class AverageCalculator {

    private List<Double> values;

    public AverageCalculator(List<Double> values) {
        this.values = values;
    }

    public double average() {
        double sum = 0;
        for (double value : values) {
            sum += value;
        }
        return sum / values.size();
    }

    public double getAverage() {
        return average();
    }
}
