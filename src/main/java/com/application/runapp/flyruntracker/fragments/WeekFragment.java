package com.application.runapp.flyruntracker.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.chart.ColorPalette;
import com.application.runapp.flyruntracker.database.EntryDatabase;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.ui.activities.ProgressActivity;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.application.runapp.flyruntracker.support.ScoreCalculator;
import com.facebook.FacebookSdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Summarizes the user's logged entries for the current week: the total distance and,
 * for premium users, the average running score.
 */

public class WeekFragment extends Fragment{
    // average score of this week's entries
    private double averagePoints = -1.0;

    // score text, hidden unless the user is premium
    private TextView pointsText;
    private TextView secondUnitText;

    // total distance for the current week in the user's selected unit
    private TextView distanceText;

    // static flags keep the count-up animations from repeating when the fragment is recreated
    private static boolean animated;

    private static boolean pointsAnimated;

    private View rootView;

    private ImageButton progressButton;

    private RunDataHelper calculator;

    private boolean isPremium;

    private ColorPalette colorScale;

    //Arrays for data from SQLite database
    private List<Double> distances = new ArrayList<>();
    private List<Double> speeds = new ArrayList<>();
    private List<Integer> flyTimes = new ArrayList<>();
    private List<Double> balances = new ArrayList<>();
    private List<Double> strides = new ArrayList<>();

    private double sumPoints = 0;
    private double countPoints = 0;

    // duration of the count-up animation in milliseconds
    private long animationDuration = 3500; // 3.5 seconds

    // Distance units
    private TextView distanceUnitText;

    private int unitType = 0;

    // unit labels, the first one is the distance unit
    private String[] units = new String[2];

    private int counter = 0;

    public WeekFragment() {
    }

    /**
     * Averages the four metric scores. A negative score marks a metric that was not measured, so
     * any such score makes the result 0.
     */
    public double averageScore (int str, int bal, int fly, int cont) {
        double avg = 0;
        if (str < 0 || Double.isNaN(str) ||
                bal < 0 || Double.isNaN(bal) ||
                fly < 0 || Double.isNaN(fly) ||
                cont < 0 || Double.isNaN(cont)) {

        }
        else {
            // For example, scores 8, 6, 7 and 9 give 30 / 4.0 = 7.5.
            avg = (str + bal + fly + cont) / 4.0;
            avg = RunDataHelper.roundTo(avg, 1);
        }
        return avg;

    }

    // display total distance for this week
    public void showDistance() {
        // With no entries this week the total shows " - " instead of 0.
        if(distances.size() > 0){
            double sumdistance = 0;

            for(Double distance : distances){
                sumdistance += distance;
            }

            // Convert distance to user unit
            double weekDistance = calculator.convertDistance(sumdistance);

            // Totals of 100 or more are shown as whole numbers and never animated. For example,
            // 123.6 shows as 124.
            if (weekDistance >= 100) {
                weekDistance = RunDataHelper.roundTo(weekDistance, 0);
                int weekDis = (int) weekDistance;
                distanceText.setText(weekDis + "");
            } else {
                // Round the distance first
                weekDistance = RunDataHelper.roundTo(weekDistance, 1);

                // Animate only the first time
                if(!animated) {
                    animateCount(weekDistance, distanceText);
                }
                else {
                    distanceText.setText(weekDistance + "");
                }
            }

            // Set in both branches, so later fragments never animate the total, even when the
            // first total skipped the animation.
            animated = true;
        }
        else{
            distanceText.setText(" - ");
        }
        // Set the distance unit label
        if (units != null) {
            distanceUnitText.setText(units[0]);
        }
    }

    // this week points
    public void showPoints() {
        colorScale = new ColorPalette(10, getActivity());

        // Non-premium users see the premium layout, and the score text stays invisible.
        if(!isPremium){
            RelativeLayout scoresPre = (RelativeLayout) rootView.findViewById(R.id.scroresPre);
            scoresPre.setVisibility(View.VISIBLE);
            pointsText.setText(" - ");
            pointsText.setVisibility(View.INVISIBLE);
        }
        else{
            // When no entry earned a score, averagePoints is 0/0 = NaN. NaN > 0 is false, so this
            // also shows " - ".
            if(averagePoints > 0){
                if(!pointsAnimated){
                    animateCount(averagePoints, pointsText);
                }
                pointsAnimated = true;
            
                // The animation's first frame runs 10 ms later and writes over this text.
                pointsText.setText(averagePoints + "");
                int averagePointsInt = (int) RunDataHelper.roundTo(averagePoints, 0);

                if(averagePointsInt > 0){
                    // A rounded average n picks palette index n - 1. For example, 7.4 rounds to 7
                    // and picks index 6.
                    int color = colorScale.colorAt(averagePointsInt - 1);
                    pointsText.setTextColor(color);
                }
            }
            else{
                pointsText.setText(" - ");
            }
        }
    }

    // animate the text counting up from zero to the final value
    public void animateCount(final double finalValue, final TextView target) {
        // The Handler is tied to the calling thread's looper. Each call makes its own Handler, so
        // the removal below clears only this animation.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            // Timing starts when animateCount is called, not when the first frame runs.
            long startTime = System.currentTimeMillis();

            @Override
            public void run() {
                long elapsedTime = System.currentTimeMillis() - startTime;

                if (elapsedTime >= animationDuration) {
                    // Animation completed
                    handler.removeCallbacksAndMessages(null);

                    // The last frame always shows the exact rounded final value, whatever the
                    // frame timing.
                    target.setText(String.valueOf(RunDataHelper.roundTo(finalValue, 1)));
                } else {
                    // Animation in progress
                    double progress = (double) elapsedTime / animationDuration;
                    // Progress is linear. For example, with a final value of 12.4, the frame at
                    // 1750 ms of 3500 shows 6.2.
                    double currentValue = finalValue * progress;
                    target.setText(String.valueOf(RunDataHelper.roundTo(currentValue, 1)));

                    handler.postDelayed(this, 10); // 10 milliseconds delay
                }
            }
        }, 10);
    }

    // check if this entry belongs to the current week
    public boolean isThisWeek(Date dateStamp) {
        // Calendar.getInstance uses the default locale and time zone, so the first day of the week
        // depends on the device locale.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7));
        int weekYear = cal.get(Calendar.YEAR);
        int weekNum = cal.get(Calendar.DAY_OF_YEAR);

        // The same Calendar is reused, so the current year and week must be read before this line.
        cal.setTimeInMillis(dateStamp.getTime());
        cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7));
        int logWeekYear = cal.get(Calendar.YEAR);
        int logWeekNum = cal.get(Calendar.DAY_OF_YEAR);

        boolean is = (weekYear == logWeekYear && weekNum == logWeekNum);

        return is;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_week,
                container, false);

        FlyrunApplication app = (FlyrunApplication) FacebookSdk.getApplicationContext();
        isPremium = app.getReady();

       this.rootView = rootView;

        // Load user units
        SettingsStore settingsStore = new SettingsStore(getContext(), true);
        // Units are loaded before init(), because showDistance reads units[0].
        this.units = settingsStore.loadUnits();
        this.unitType = settingsStore.getDistanceUnit();

        distanceUnitText = (TextView) rootView.findViewById(R.id.textViewWeekDisUnit);
        secondUnitText = (TextView) rootView.findViewById(R.id.textSecondPointsUnit);

        distanceText = (TextView) rootView.findViewById(R.id.textViewWeekDis);
        pointsText = (TextView) rootView.findViewById(R.id.textPoints);

        // Open the progress activity
        progressButton = (ImageButton) rootView.findViewById(R.id.buttonProgress);
        // The button opens the progress screen limited to this week and finishes the host
        // activity.
        progressButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent progressActivity = new Intent(getActivity(), ProgressActivity.class);

                Bundle bundle = new Bundle();
                bundle.putBoolean("thisWeek", true);
                progressActivity.putExtras(bundle);

                startActivity(progressActivity);
                getActivity().finish();
                TransitionAnimator.fadeIn(getActivity());
            }
        });

        // init() runs after all text views are bound, because showDistance and showPoints write to
        // them.
        init();

        setupFonts();

        return rootView;
    }

    public void setupFonts(){
        FontLoader loader = new FontLoader(getActivity());

        String contentFont = getActivity().getString(R.string.font_content);
        loader.applyFont(distanceUnitText, contentFont);
        loader.applyFont(secondUnitText, contentFont);

        String variableFont = getActivity().getString(R.string.font_variable);
        loader.applyFont(distanceText, variableFont);
        loader.applyFont(pointsText, variableFont);

        loader.applyFont(distanceText, variableFont);
        loader.applyFont(pointsText, variableFont);
    }

    // retrieve all this week's data from SQLite
    public void loadWeekData() {
        /** Retrieve data from SQLite database **/
        FragmentActivity activity = getActivity();
        EntryDatabase entryDb = new EntryDatabase(activity);
        SQLiteDatabase sqlite = entryDb.getWritableDatabase();
        Cursor cursor;

        boolean gotLog = false;

        // Calculate the total amount of log entries
        int countEntries = entryDb.getEntryCount(sqlite);

        FragmentActivity ac = getActivity();
        ScoreCalculator scoreCalculator = new ScoreCalculator(ac);

        // Loop through the database
        for(int id = 1; id <= countEntries; id ++) {

            // Select every row one by one
            cursor = sqlite.rawQuery("SELECT * FROM entry WHERE _id=" + id, null);

            // Ids 1 to countEntries are queried one at a time. An id with no row is skipped.
            if (cursor.moveToNext()) {

                // Retrieve time stamp
                String dateStamp = cursor.getString(cursor.getColumnIndexOrThrow("PVM"));

                // Check if this row is a demo result and skip if true
                if(dateStamp.equals(getResources().getString(R.string.demo_result))) {
                    // Demo rows are skipped without ending the scan or setting gotLog.
                    cursor.close();
                    continue;
                }

                // Parse time stamp to Date
                Date outputDate = new Date();
                // Only the date part is parsed. Any time in the stored stamp is ignored.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                try {
                    outputDate = sdf.parse(dateStamp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // If this entry is from this week
                if (isThisWeek(outputDate) == true) {
                    gotLog = true;

                    /** Calculate summary parameters **/
                    // Get distance and add it to an array
                    double distance = cursor.getDouble(cursor.getColumnIndexOrThrow("DISTANCE"));
                    distances.add(distance);

                    // Get speed and add it to an array
                    double speed = cursor.getDouble(cursor.getColumnIndexOrThrow("SPEED"));
                    speeds.add(speed);

                    // Get stride length and add it to an array
                    double strideLength = cursor.getDouble(cursor.getColumnIndexOrThrow("STRIDE"));
                    // Strides are kept even when -1, unlike balances and fly times, which are
                    // filtered.
                    strides.add(strideLength);

                    // Get user score
                    int strideScore = -1;
                    // A score of -1 marks a metric that was not measured.
                    if (strideLength > -1) {
                        strideScore = scoreCalculator.updateAndGrade(strideLength, speed);
                    }

                    // Get balance and add it to an array
                    // Balance values of -1000 or less mean no balance was recorded
                    double balance = cursor.getDouble(cursor.getColumnIndexOrThrow("BALANCE"));
                    if (balance > -1000) {
                        balances.add(balance);
                    }

                    // Get user score
                    int balanceScore = -1;
                    if (balance > -1000) {
                        balanceScore = scoreCalculator.gradeByAbs(balance);
                    }

                    // Get flyTime and add it to an array
                    int flyTime = cursor.getInt(cursor.getColumnIndexOrThrow("FLY_TIME"));
                    if (flyTime > 0) {
                        flyTimes.add(flyTime);
                    }

                    // Get user score
                    int flyTimeScore = -1;
                    if (flyTime > 0) {
                        flyTimeScore = scoreCalculator.gradeBySecond(flyTime);
                    }

                    // Get time of contact
                    int timeOfContact = cursor.getInt(cursor.getColumnIndexOrThrow("CONTACT_TIME"));

                    // Get user score
                    int timeOfContactScore = -1;
                    if (timeOfContact > -1) {
                        timeOfContactScore = scoreCalculator.gradeByFirst(timeOfContact);
                    }

                    // Count overall points
                    double points = this.averageScore(strideScore, balanceScore, flyTimeScore, timeOfContactScore);
                    // Only entries whose four metrics were all measured add to the average.
                    if (points > 0) {
                        sumPoints += points;
                        countPoints++;
                    }
                } else {
                    // This week's entries have already been passed, stop
                    if (gotLog) {
                        // The scan stops at the first non-matching row after a match, so this
                        // week's rows must have consecutive ids.
                        cursor.close();
                        break;
                    }
                }
            }
            cursor.close();
        }

        sqlite.close();

        // Set local variables that are used on the view
        averagePoints = RunDataHelper.roundTo(sumPoints/countPoints, 1);
    }

    // load this week's data and show it
    public void init() {
        // Set variables
        calculator = new RunDataHelper(getActivity());

        // The data must be loaded before the show methods read the lists and averagePoints.
        loadWeekData();

        showDistance();
        showPoints();
    }
}
