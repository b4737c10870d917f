package com.application.runapp.flyruntracker;

import android.app.Activity;

import com.application.runapp.flyruntracker.ui.activities.ResultsActivity;


import java.util.ArrayList;
import java.util.List;

/**
 * Stores known runs the way the finish dialog of the live run does: ResultsActivity.recordWorkout
 * with the measuring service's series, in the order MeasureViewActivity passes them. Every sample
 * covers 100 m at its speed; contact time, fly time, heart rate and cadence are constant.
 */
final class RecordedRuns {
    static final int FLY = 110, HEART_RATE = 150, CADENCE = 170, ELEVATION_GAIN = 20;
    static final double BALANCE = -1.5, STRIDE = 1.2;

    private RecordedRuns() {
    }

    /** Seconds the run takes: 100 m per sample at each sample's speed. */
    static int duration(double[] speeds) {
        int seconds = 0;
        for (double speed : speeds) {
            seconds += (int) Math.round(360 / speed);
        }
        return seconds;
    }

    static void record(Activity activity, double[] speeds, int contact) {
        int n = speeds.length;
        List<Integer> fly = new ArrayList<>(), contacts = new ArrayList<>(), heartRates = new ArrayList<>(),
                cadences = new ArrayList<>(), times = new ArrayList<>(), elevations = new ArrayList<>();
        List<Double> speedList = new ArrayList<>(), balances = new ArrayList<>(), coordinates = new ArrayList<>(),
                strides = new ArrayList<>(), distances = new ArrayList<>(), accuracies = new ArrayList<>();
        // the start point, then one point per sample, about 100 m apart
        coordinates.add(60.17);
        coordinates.add(24.94);
        int time = 0;
        for (int i = 0; i < n; i++) {
            time += (int) Math.round(360 / speeds[i]);
            fly.add(FLY);
            contacts.add(contact);
            heartRates.add(HEART_RATE);
            cadences.add(CADENCE);
            times.add(time);
            // 20, 21, 22, 20, 21, 22, ...: 30 samples climb 20 m in all
            elevations.add(20 + i % 3);
            speedList.add(speeds[i]);
            balances.add(BALANCE);
            coordinates.add(60.17 + 0.0009 * (i + 1));
            coordinates.add(24.94);
            strides.add(STRIDE);
            distances.add(100.0 * (i + 1));
            accuracies.add(3.0);
        }
        new ResultsActivity(activity).recordWorkout(activity, "Arm", duration(speeds), 100 * n, 9, FLY, BALANCE,
                contact, contact, 10 * n, fly, speedList, balances, coordinates, contacts, strides, STRIDE,
                HEART_RATE, heartRates, distances, cadences, times, elevations, accuracies, 2, 0, 0,
                new ArrayList<>(), new ArrayList<Boolean>(), 0, 0);
    }

    static double[] speeds(double... perTenSamples) {
        double[] speeds = new double[perTenSamples.length * 10];
        for (int i = 0; i < speeds.length; i++) {
            speeds[i] = perTenSamples[i / 10];
        }
        return speeds;
    }
}
