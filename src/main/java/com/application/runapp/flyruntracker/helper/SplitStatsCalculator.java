/*
 * Compares workouts by a pace value built from contact-time samples. The constructor sorts the
 * given ids, then loads each session and its WorkoutStats through EntryStore. computeSplitPaces
 * reduces each session to one number, and computeDifferences turns that list into changes from one
 * workout to the next. The value 100000.0 marks a workout with too little data and passes through
 * both steps unchanged. computeSplitPaces also builds the titles as a side effect, in the same
 * sorted order as the paces.
 */
package com.application.runapp.flyruntracker.helper;

import android.content.Context;

import com.application.runapp.flyruntracker.database.EntryStore;
import com.application.runapp.flyruntracker.model.WorkoutSession;
import com.application.runapp.flyruntracker.model.WorkoutStats;
import com.application.runapp.flyruntracker.timing.TrainingConstants;
import com.application.runapp.flyruntracker.util.AverageCalculator;
import com.application.runapp.flyruntracker.util.RunDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SplitStatsCalculator {
    /**
     * splitLength is the split size in metres used to cut the distance stamps; paceFactor scales
     * each pace after averaging.
     */
    private final double splitLength = 500.0, paceFactor = 2.0;
    private String unit;
    private List<WorkoutSession> workouts;
    private List<Double> deltas;
    private List<String> titles;
    private List<Double> paces;
    private RunDataHelper units;
    List<WorkoutStats> workoutItems;

    public SplitStatsCalculator(Context context, int[] jornadaIds) {
        workouts = new ArrayList<>();
        titles = new ArrayList<>();
        workoutItems = new ArrayList<WorkoutStats>();
        // Sorts the caller's array in place, so workouts, paces and deltas all follow ascending id
        // order.
        Arrays.sort(jornadaIds);
        units = new RunDataHelper(context);
        unit = units.getDistanceUnit();

        // Load the desired workouts
        EntryStore store = new EntryStore(context);
        for (int jid : jornadaIds) {
            WorkoutSession workout = store.loadEntryStats(jid);
            workouts.add(workout);
            WorkoutStats wod = new WorkoutStats(context,workout);
            workoutItems.add(wod);
        }

        // Get the list of paces
        paces = computeSplitPaces(workouts);
        deltas = computeDifferences(paces);
    }

    public List<WorkoutStats> getWorkoutItems() {
        return workoutItems;
    }

    public List<Double> getPaces() {
        return paces;
    }

    /**
     * Returns one value for each pace after the first, so n paces give n - 1 deltas, and any delta
     * next to a sentinel is itself 100000.0. For paces 300, 310, 100000, 320 the result is 10,
     * 100000, 100000: the third pace is invalid, and the fourth has an invalid predecessor.
     */
    public List<Double> computeDifferences(List<Double> paces ) {

        List<Double> theList = new ArrayList<Double>();
        double temp=0.0;
        int count = 0 ;
        for (double pace: paces ) {

            if (count>0) { // the first pace has no predecessor
                if (temp!=100000) { // take care of missing data
                    // A NaN pace also counts as missing; the sentinel is stored as temp, so the
                    // next step sees an invalid predecessor.
                    if (Double.isNaN(pace) || pace==100000.0) { // make sure the segment is valid
                        count++;
                        theList.add(100000.0);
                        temp = 100000.0;
                        continue;
                    }
                    theList.add(pace - temp);
                }
                else
                {
                    theList.add(100000.0);
                }
            }
            temp = pace;
            count++;
        }

        return theList;

    }

    /**
     * For each workout, the contact time samples are averaged within each 500 m split, and the
     * split averages are then averaged.
     */
    public List<Double> computeSplitPaces(List<WorkoutSession> workouts) {
        List<Double> timeDataTemp;
        AverageCalculator calculator;
        double[] times, distances, cadences;
        List<Double> theElements = new ArrayList<Double>();
        for (WorkoutSession workout : workouts) {
            timeDataTemp = new ArrayList<>();

            times = workout.getContactTimeSamples();
            distances = workout.getDistanceStamps();
            cadences = workout.getSpeedSamples();

            double sTemp = 0.0;
            int count = 0;
            int stones = 1; // number of split points passed
            // i indexes the distance stamps, and stamp i reads the time and speed samples at i -
            // 1, so those arrays need at least distances.length - 1 entries.
            int i = 0;
            if (distances.length > 0) {
                for (double distance : distances) {
                    if (i > 0) {
                        double t = times[i - 1];
                        double cadence = cadences[i - 1];

                        if (t > 0 && cadence >= 7.0) {  // only samples with a time and a cadence of at least 7 count
                            sTemp = sTemp + t;
                            count++;
                        }
                        // Check if we have passed a stone and have a proper subsegment that should be considered:
                        if (distance >= (stones * splitLength) || i == distances.length - 1) {
                            // We are passing a stone
                            if (!(stones== 1&& distance <splitLength)) { // the first split doesn't have 500m!
                                // A split closes when the distance reaches the next 500 m mark, or
                                // at the last stamp. The first split stays open while the distance
                                // is under 500, so a shorter run yields no split. For stamps 0,
                                // 250, 520, 1000, splits close at 520 and at 1000. Each close
                                // moves the mark one step only, even if a stamp jumps several
                                // marks. A split with no counted samples gives 0/0, which is NaN,
                                // fails the positive check and is dropped.
                                double avTsample = sTemp / count;
                                stones++;
                                if (avTsample > 0) {
                                    timeDataTemp.add(avTsample);
                                }
                                count = 0;
                                sTemp = 0.0;
                            }
                        }
                    }
                    i++;
                }
            }
            String theTitle = workout.getTitle();
            // The demo workout keeps its raw title; any other title goes to RunDataHelper to form
            // a day-of-week plus relative-date label.
            String relDate = !theTitle.equals("DEMO WORKOUT")?units.dayOfWeekFor(theTitle)
                    + " " + units.relativeDate(theTitle):theTitle.toString();
            titles.add(relDate);
            calculator = new AverageCalculator(timeDataTemp);
            Double av = calculator.getAverage();
            // Fewer than two split averages, including a session with no distance stamps, turns
            // the pace into the 100000.0 sentinel.
            if (timeDataTemp.size()<2) av = 100000.0;
            theElements.add(av);
        }
        List<Double> theElementsConverted = new ArrayList<Double>();
        for (Double pace: theElements ) {
            // Sentinels skip unit conversion, so computeDifferences can still find them by exact
            // equality.
            if (pace==100000.0) {
                theElementsConverted.add(pace);
            } else {
                double theD ;
                // The km branch multiplies only by paceFactor; the other branch also multiplies by
                // TrainingConstants.getKmPerMile().
                if (unit == "km") {
                    theD = pace*paceFactor;
                } else {
                    theD = pace*TrainingConstants.getKmPerMile()*paceFactor;
                }
                theElementsConverted.add(theD);
            }

        }
        return theElementsConverted;
    }

    public List<Double> getDeltas() {
        return deltas;
    }

}
