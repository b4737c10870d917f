/*
 * Gathers helpers for the chart screens. They turn a stored date title into a label, rebuild a
 * WorkoutSession from the values held in AppSettings, score the two most recent qualifying history
 * entries into Measurement objects, and turn a speed series into a colored, rotated arrow. Only
 * formatLabel uses instance state. It reads the RunDataHelper kept in a static field that every
 * constructor call replaces, so creating a new instance also changes the helper used by older
 * ones. buildMeasurements creates its own helpers and does not touch that field.
 */
package com.application.runapp.flyruntracker.chart;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.application.runapp.flyruntracker.AppSettings;
import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.database.EntryStore;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.model.Measurement;
import com.application.runapp.flyruntracker.model.WorkoutSession;
import com.application.runapp.flyruntracker.support.ScoreCalculator;
import com.application.runapp.flyruntracker.util.AverageCalculator;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateTextFormatter {

    private static RunDataHelper runDataHelper;
    Context context;

    public DateTextFormatter(Context context, RunDataHelper runDataHelper) {
        this.context = context;
        DateTextFormatter.runDataHelper = runDataHelper;
    }

    /**
     * packedDate must not be null, since equals is called on it. A demo result gets the fixed demo
     * header. Any other value is passed to the helper twice, giving the dayOfWeekFor text and then
     * the relativeDate text, joined by a space.
     */
    public String formatLabel(String packedDate) {

        String dateText;


        if (packedDate.equals(context.getResources().getString(R.string.demo_result))) {
            dateText = context.getResources().getString(R.string.demo_header);

        } else {
            dateText = runDataHelper.dayOfWeekFor(packedDate) + " " + runDataHelper.relativeDate(packedDate);
        }

        return dateText;
    }

    /**
     * Each setter takes the value of the AppSettings getter on its line. The pairs do not follow
     * the names, so these lines are the mapping, and changing either side changes which stored
     * value lands in which field. Sample strings are split by parseDoubles or parseInts. If any
     * step throws, the remaining fields keep their defaults and the partly filled session is still
     * returned.
     */
    public static WorkoutSession loadWorkout(Context context) {

        WorkoutSession workoutSession = new WorkoutSession();

        try {

            AppSettings settings = new AppSettings(context);

            workoutSession.setTitle(settings.getTitle());
            workoutSession.setDuration(settings.getDuration());
            workoutSession.setTotalDistance(settings.getTotalDistance());
            workoutSession.setSpeed(settings.getMaxSpeed());
            workoutSession.setElevation(settings.getEndIndex());
            workoutSession.setFlyTime(settings.getUnitSystem());
            workoutSession.setBalance(settings.getElapsedTime());
            workoutSession.setContactTime(settings.getLapCount());
            workoutSession.setSteps(settings.getSampleCount());
            workoutSession.setCadence(settings.getStartIndex());
            workoutSession.setStride(settings.getAveragePace());
            workoutSession.setAverageHeartRate(settings.getSelectedIndex());
            workoutSession.setFlyTimeSamples(RunDataHelper.parseDoubles(settings.getSmoothedSamples()));
            workoutSession.setSpeedSamples(RunDataHelper.parseDoubles(settings.getRawSamples()));
            workoutSession.setBalanceSamples(RunDataHelper.parseDoubles(settings.getSpeedSamples()));
            workoutSession.setLocationSamples(RunDataHelper.parseDoubles(settings.getGradeSamples()));
            workoutSession.setContactTimeSamples(RunDataHelper.parseDoubles(settings.getTimeSamples()));
            workoutSession.setStrideSamples(RunDataHelper.parseDoubles(settings.getElevationSamples()));
            workoutSession.setDistanceStamps(RunDataHelper.parseDoubles(settings.getCadenceSamples()));
            workoutSession.setCadenceSamples(RunDataHelper.parseDoubles(settings.getAltitudeSamples()));
            workoutSession.setHeartRates(RunDataHelper.parseInts(settings.getLapIndexes()));
            workoutSession.setDistanceTimestamps(RunDataHelper.parseInts(settings.getSegmentEnds()));
            workoutSession.setElevationSamples(RunDataHelper.parseInts(settings.getSegmentStarts()));
            workoutSession.setAccuracySamples(RunDataHelper.parseDoubles(settings.getDistanceSamples()));

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return workoutSession;
    }

    /**
     * Walks the history entries from the highest index down and returns a two-slot array. Slot 0
     * holds the newest entry with all four required values, and slot 1 holds the next such entry.
     * A slot stays null when fewer qualifying entries exist. Each Measurement carries the average
     * of five scores, a date label and the database index.
     */
    public static Measurement[] buildMeasurements(Context context) {

        SettingsStore settingsStore = new SettingsStore(context, true);
        settingsStore.initDefaults();

        final RunDataHelper runDataHelper = new RunDataHelper(context);
        ScoreCalculator scoreCalculator = new ScoreCalculator(context);

        Measurement[] workoutsOfTheWeek = new Measurement[2];
        double averageOfFive;
        String timestamp;
        boolean calcLastWeek;
        String placeholderTitle = context.getResources().getString(R.string.demo_result);
        String placeholderTitleOld = context.getResources().getString(R.string.demo_result_old);
        boolean found1 = false;
        boolean foundAll;


        EntryStore entryStore = new EntryStore(context);

        WorkoutSession workoutSession;

        int count = entryStore.count();
        int currentDatabaseIndex;


        for (int x = 0; x < count; x++) {

            // When x is 0 this reads index count, and the last pass reads index 1, so entries are
            // read as numbered from 1 up to count.
            currentDatabaseIndex = (entryStore.count() - x);

            workoutSession = entryStore.loadEntryStats(currentDatabaseIndex);

            timestamp = workoutSession.getTitle();

            // Skip missing titles, demo results and sessions with a total distance of 100 or less
            if (timestamp == null || timestamp.equals(placeholderTitle) || timestamp.equals(placeholderTitleOld)
                    || timestamp.equals("") || !(workoutSession.getTotalDistance() > 100)) {
                continue;
            }

            // If the title does not parse, date stays at the current time, so isOlderThanWeek
            // returns false and the relativeDate label is used.
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            try {
                date = formatter.parse(timestamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            calcLastWeek = isOlderThanWeek(date);

            // foundAll turns false when stride, balance, fly time or contact time is missing; a
            // missing cadence only scores -1 and still counts.
            foundAll = true;

            // The session's speed value is the reference that updateAndGrade grades the stride
            // value against.
            double baseAveragePace = workoutSession.getSpeed();
            double avgPace;
            double overallSpeed;
            int numLaps;
            int averageStartIndex;
            int paceScore;
            int speedScore;
            int lapScore;
            int lapCountScore;
            int startIndexScore;

            //region Parameter
            avgPace = workoutSession.getStride();
            if (avgPace > -1) {
                paceScore = scoreCalculator.updateAndGrade(avgPace, baseAveragePace);
            } else {
                paceScore = -1;
                foundAll = false;
            }

            overallSpeed = workoutSession.getBalance();
            // Balance counts as present only above -1000, unlike the -1 and 0 limits used for the
            // other values.
            if (overallSpeed > -1000) {
                speedScore = scoreCalculator.gradeByAbs(overallSpeed);
            } else {
                speedScore = -1;
                foundAll = false;
            }

            numLaps = workoutSession.getFlyTime();
            // A missing fly time scores 0 rather than -1. That 0 is never averaged, because
            // foundAll is then false.
            if (numLaps > 0) {
                lapScore = scoreCalculator.gradeBySecond(numLaps);
            } else {
                lapScore = 0;
                foundAll = false;
            }

            int averagePace = workoutSession.getContactTime();
            if (averagePace > -1) {
                lapCountScore = scoreCalculator.gradeByFirst(averagePace);
            } else {
                lapCountScore = -1;
                foundAll = false;
            }

            averageStartIndex = workoutSession.getCadence();
            if (averageStartIndex > 0) {
                startIndexScore = scoreCalculator.offsetScore(averageStartIndex);
            } else {
                startIndexScore = -1;
            }
            //endregion Parameter

            if (foundAll) {

                // The first qualifying entry fills slot 0 and sets found1. The second fills slot 1
                // and ends the loop, so at most two entries are scored.
                if (found1) {
                    averageOfFive = runDataHelper.averageOfFive(paceScore, speedScore, lapScore, lapCountScore, startIndexScore);
                    String timeString = "";
                    // Entries from before the start of the previous week are labelled with
                    // dayOfWeekFor, and newer ones with relativeDate.
                    if (calcLastWeek) {
                        timeString = runDataHelper.dayOfWeekFor(workoutSession.getTitle());
                    } else {
                        timeString = runDataHelper.relativeDate(workoutSession.getTitle());
                    }
                    workoutsOfTheWeek[1] = new Measurement(averageOfFive, timeString, currentDatabaseIndex);
                    break;
                }
                averageOfFive = runDataHelper.averageOfFive(paceScore, speedScore, lapScore, lapCountScore, startIndexScore);
                String timeString = "";
                if (calcLastWeek) {
                    timeString = runDataHelper.dayOfWeekFor(workoutSession.getTitle());
                } else {
                    timeString = runDataHelper.relativeDate(workoutSession.getTitle());
                }
                workoutsOfTheWeek[0] = new Measurement(averageOfFive, timeString, currentDatabaseIndex);
                found1 = true;
            }
        }

        return workoutsOfTheWeek;
    }

    /**
     * Whether the date lies before the first day of the previous week.
     *
     * @param workoutDate The date of the workout to compare.
     * @return true if the workout is older than the start of the previous week
     */
    public static boolean isOlderThanWeek(Date workoutDate) {
        // Example with Monday as the first day of the week and today a Wednesday: DAY_OF_WEEK is 4
        // and the first day is 2, so the offset is (4 - 2 + 7) % 7 = 2. Subtracting 9 days puts
        // the cutoff on Monday of the previous week. The +7 keeps the offset non-negative when
        // today numbers below the first day. The cutoff keeps the current time of day, so a date
        // parsed as midnight on that Monday counts as older.
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK);
        int dayOfWeekOffset = (currentWeekDay - cal.getFirstDayOfWeek() + 7) % 7;
        cal.add(java.util.Calendar.DATE, -dayOfWeekOffset - 7);
        Date lastWeek = cal.getTime();
        return lastWeek.getTime() > workoutDate.getTime();
    }


    /**
     * With fewer than two points, both images are hidden. Otherwise both are shown, and a
     * max_speed of -1 means the maximum is taken from trackPoints. The resulting angle picks the
     * green or red images and sets the arrow's rotation.
     */
    public static void updateArrows(ImageView arrow, ImageView arrowwindet, List<Double> trackPoints, double max_speed) {
        if (trackPoints.size() > 1) {
            arrow.setVisibility(View.VISIBLE);
            arrowwindet.setVisibility(View.VISIBLE);
            int degree;

            //region Auto scale arrows graphic  agains the maximal speed in the current set of trackPoints
            if (max_speed == -1) {
                for (double eachSpeedValue : trackPoints) {

                    //Find max speed in values
                    if (eachSpeedValue > max_speed) {
                        max_speed = eachSpeedValue;
                    }
                }
            }
            //endregion Auto scale arrows graphic  agains the maximal speed in the current set of trackPoints

            // The average against the maximal speed gives an angle between 90 and 270:
            // up to 180 the arrow is green, above it is red.
            double avgTrackPoints = (new AverageCalculator(trackPoints)).average();
            // Example: average 5 and max 10 give atan(0.5) = 26.57 degrees, so degree is (int)
            // 153.43 = 153, which is green. An average of -5 gives 206, which is red. A NaN
            // result, as with average and max both 0, casts to 0 and takes the green branch.
            degree = (int) (180 + (Math.toDegrees(Math.atan(avgTrackPoints / max_speed))) * -1);

            if (trackPoints.size() > 1) {

                if (degree <= 180) {
                    Picasso.get().load(R.drawable.arrow_green).fit().into(arrow);
                    Picasso.get().load(R.drawable.arrow_meter_green).fit().into(arrowwindet);
                    // A degree of 0 or below is not used as the rotation; the arrow is set to 90
                    // instead.
                    if (degree > 0) {
                        arrow.setRotation(degree);
                    } else {
                        arrow.setRotation(90);
                    }
                } else {
                    Picasso.get().load(R.drawable.arrow_red).fit().into(arrow);
                    Picasso.get().load(R.drawable.arrow_meter_red).fit().into(arrowwindet);
                    // Above 270, the rotation is held at 270.
                    if (degree <= 270) {
                        arrow.setRotation(degree);
                    } else {
                        arrow.setRotation(270);
                    }
                }
            }
        } else {
            arrow.setVisibility(View.INVISIBLE);
            arrowwindet.setVisibility(View.INVISIBLE);
        }
    }

}
