/*
 * Shows a running-progress screen built from every row of the entry table. Rows are loaded into
 * allRuns, narrowed into runs by the selected dates (or copied whole by collectRuns), and turned
 * into per-run series and min/max fields. computeStatistics then scores runs against each other,
 * and the rest of the class draws either bar charts of per-period averages or line charts of the
 * per-run series, plus trend arrows and summary texts. Most methods share state through fields
 * such as selectedDates, runs, the series lists, the min/max values, chartMode, periodType and
 * axisLabels. Calls must run in order: load, then filter or collect, then computeStatistics, then
 * the text, chart and arrow updates.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.formatter.ValueFormatter;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.ads.InterstitialAds;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.database.EntryDatabase;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.helper.ShareHelper;
import com.application.runapp.flyruntracker.model.HistoryEntry;
import com.application.runapp.flyruntracker.model.NamedValue;
import com.application.runapp.flyruntracker.support.ScoreCalculator;
import com.application.runapp.flyruntracker.util.AverageCalculator;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.sybemex.cosmocalendar.settings.lists.connected_days.ConnectedDays;
import com.sybemex.cosmocalendar.view.CalendarView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * The no-argument constructor serves normal activity start-up through onCreate. The Context
 * constructor near the end computes the same statistics without looking up any views.
 */
public class ProgressActivity extends AppCompatActivity {

    private CalendarView calendarView;
    private BarChart fitnessBarChart;
    private BarChart flyBarChart;
    private BarChart contactBarChart;
    private BarChart balanceBarChart;
    private BarChart strideBarChart;
    private LineChart flyLineChart;
    private LineChart fitnessLineChart;
    private LineChart strideLineChart;
    private LineChart balanceLineChart;
    private LineChart contactLineChart;
    private ImageButton barsButton;
    private ImageButton graphButton;
    private ImageButton calendarButton;
    private ImageButton backButton;
    private ImageButton shareButton;
    private RelativeLayout flyPremiumLayout;
    private RelativeLayout contactPremiumLayout;
    private RelativeLayout balancePremiumLayout;
    private RelativeLayout stridePremiumLayout;
    TextView noResultsFitnessText;
    TextView noResultsFlyText;
    TextView noResultsBalanceText;
    TextView noResultsStrideText;
    TextView noResultsContactText;
    private Context context;
    private Dialog calendarDialog;
    private Activity activity;
    private SettingsStore dataLoader;
    /**
     * Each bar list holds the bucket averages that fillBarChart appended for one chart, in bar
     * order. updateArrows reads these lists in bar mode, so they only mean something after
     * updateBarCharts has run for the current selection.
     */
    private List<Double> fitnessBars = new ArrayList<>();
    private List<Double> flyBars = new ArrayList<>();
    private List<Double> contactBars = new ArrayList<>();
    private List<Double> balanceBars = new ArrayList<>();
    private List<Double> strideBars = new ArrayList<>();
    private TextView durationVarHead;
    private TextView speedVarHead;
    private TextView distanceVarHead;
    private double bestDuration;
    private double bestDistance;
    private double distanceValue;
    private double bestSpeed;
    private int bestIndex;
    private String contextHeader;
    private TextView bestStrideText;
    private Drawable fitnessDrawable;
    private Drawable flyDrawable;
    private Drawable balanceDrawable;
    private Drawable strideDrawable;
    private Drawable contactDrawable;
    private int contactColor;
    private int fitnessColor;
    private int flyColor;
    private int balanceColor;
    private int strideColor;
    private FlyrunApplication app;
    /**
     * These min/max defaults are only placeholders; collectRuns and filterRunsByDates overwrite
     * every one of them with the range of the current runs before any score or normalization reads
     * them.
     */
    private double minBalance = 1000.0;
    private double maxBalance = -1.0;
    private double closestBalance = 1000.0;
    private double maxStride = 0.0;
    private double minStride = 0.0;
    private double maxDistance = 0.0;
    private double minDistance = 1000.0;
    private double maxContact = 0.0;
    private double minContact = 1000.0;
    /**
     * Position in runs of the run with the largest positive getDistance value, set by
     * computeStatistics; it is not reset there, so with no positive distance it keeps its earlier
     * value.
     */
    private int bestRunIndex = 0;
    private TextView activityHeaderText;
    private TextView secondTechValueText;
    private TextView strideTitleText;
    private String durationText;
    private boolean premium;
    private TextView bestStrideHeaderText;
    private TextView bestContactHeaderText;
    private TextView strideUnitText;
    private double speedValue;
    private TextView firstDateStrideText;
    private TextView secondDateStrideText;
    private TextView fitnessHeaderText;
    private TextView distanceResultText;
    private TextView durationResultText;
    private ScoreCalculator dataStore;
    private TextView speedResultText;
    private TextView distanceUnitText;
    private TextView speedUnitText;
    private TextView strideHeaderText;
    private TextView bestRunHeaderText;
    private RunDataHelper units;
    /**
     * One counter per entry of runs, at the same index, holding how many pairwise comparisons in
     * computeStatistics that run won.
     */
    private int[] peakCounts;
    /**
     * Bucket size for bar charts: 1 groups runs by weekday, 2 by week of year, 3 by month and 4 by
     * year; updateBarCharts picks it from the span of selectedDates.
     */
    private int periodType = 1;
    private ImageButton contactPremiumButton;
    private TextView bestContactText;
    private TextView contactHeaderText;
    private TextView contactUnitText;
    private ImageButton flyPremiumButton;
    private ImageButton balancePremiumButton;
    private ImageButton stridePremiumButton;
    private TextView flyUnitText;
    private TextView firstTechHeaderText;
    private TextView bestFlyText;
    private TextView firstDateFlyText;
    private TextView secondDateFlyText;
    private TextView balanceHeaderText;
    private TextView bestBalanceHeaderText;
    private TextView balanceUnitText;
    private TextView secondDateFitnessText;
    private TextView firstDateFitnessText;
    private TextView firstDateBalanceText;
    private TextView secondDateBalanceText;
    private TextView headerText;
    private TextView secondDateContactText;
    private TextView firstDateContactText;
    private InterstitialAds adManager;
    /**
     * peakCounts copied as doubles, one value per run and index-aligned with runs; fillBarChart
     * type 1 reads it by the same counter it uses to walk runs.
     */
    private List<Double> countSeries = new ArrayList<>();
    /**
     * distanceSeries gets a value for every run, including zero or negative ones, while the
     * contact, balance and stride series only get values that pass their checks, so only
     * distanceSeries and countSeries line up with runs by index.
     */
    private List<Double> distanceSeries = new ArrayList<>();
    private List<Double> contactSeries = new ArrayList<>();
    private List<Double> balanceSeries = new ArrayList<>();
    private List<Double> strideSeries = new ArrayList<>();
    /**
     * Dates the screen currently covers, oldest first when produced by the preset helpers;
     * loadRunsFromDb fills it with each run's date so the calendar can mark them.
     */
    private List<Date> selectedDates = new ArrayList<>();
    /**
     * Scratch list of pair ratios for the outer run currently being processed in
     * computeStatistics; it is replaced with a new list after each outer run.
     */
    private List<Double> pairScores = new ArrayList<>();
    private List<Double> pairAverages = new ArrayList<>();
    /**
     * runs is the working subset chosen for the current dates; allRuns keeps every parsed row and
     * is only ever appended to.
     */
    private List<HistoryEntry> runs = new ArrayList<>();
    private List<HistoryEntry> allRuns = new ArrayList<>();
    private int resultCount = 0;
    /**
     * Index 0 holds the distance unit label and index 1 the speed unit label, as updateResultTexts
     * uses them.
     */
    private String[] unitsArray = new String[2];
    private List<Double> peakScores = new ArrayList<>();
    /**
     * 1 means line charts are showing and 2 means bar charts; it starts at 2 and decides which
     * chart set the calendar OK button redraws and which data updateArrows uses.
     */
    private int chartMode = 2;
    /**
     * Shared between fillBarChart and the axis ValueFormatter it installs; the formatter reads
     * this field when labels are drawn, so the labels from the latest fillBarChart call are used,
     * which matches because every call in one update uses the same dates and periodType.
     */
    private String[] axisLabels = null;

    public ProgressActivity() {
    }

    /**
     * Compares only the year, month and day fields in the default time zone, so two instants at
     * different times of the same calendar day count as equal; filterRunsByDates relies on this to
     * match selected dates against run dates.
     */
    private boolean isSameDay(Date date1, Date date2) {
        Calendar gc1 = Calendar.getInstance();
        gc1.setTime(date1);
        Calendar gc2 = Calendar.getInstance();
        gc2.setTime(date2);
        boolean sameYear  =  gc1.get(Calendar.YEAR) == gc2.get(Calendar.YEAR);
        boolean sameMonth =  gc1.get(Calendar.MONTH) == gc2.get(Calendar.MONTH);
        boolean sameDay   =  gc1.get(Calendar.DAY_OF_MONTH) == gc2.get(Calendar.DAY_OF_MONTH);

        return sameDay && sameMonth && sameYear;
    }

    public List<Double> getCountSeries() {
        return countSeries;
    }

    public List<Double> getDistanceSeries() {
        return distanceSeries;
    }

    public List<Double> getStrideSeries() {
        return strideSeries;
    }

    public double getMaxDistance() {
        return maxDistance;
    }

    /**
     * Min-max scaling against the fields set by the last collect or filter pass. With minDistance
     * 2000 and maxDistance 6000, a distance of 4000 gives (4000-2000)/4000 = 0.5. A positive
     * distance equal to the minimum would give 0 and is raised to 0.01 so it still counts as a
     * small value.
     */
    public double normalizeDistance(double distance) {
        double distanceTemp = (distance - minDistance) / (maxDistance - minDistance);
        // When every run has the same distance, the division is 0/0 and yields NaN, which fails
        // this check; fillBarChart later turns a NaN bucket average into 0.
        if (distanceTemp == 0 && distance > 0) {
            distanceTemp = 0.01;
        }
        return distanceTemp;
    }

    public List<HistoryEntry> getRuns() {
        return runs;
    }

    /**
     * Same scaling as normalizeDistance but for stride: with minStride 1.0 and maxStride 1.4, a
     * stride of 1.2 gives 0.5, and a positive stride at the minimum is raised to 0.1 instead of 0.
     */
    public double normalizeStride(double stride) {
        double strideTemp = (stride - minStride) / (maxStride - minStride);
        if (strideTemp == 0 && stride > 0) {
            strideTemp = 0.1;
        }
        return strideTemp;
    }

    /**
     * Called from onCreate only when premium is false, so adManager stays null for premium users;
     * onResume and onDestroy check for that null.
     */
    public void initAdHelper() {

        adManager = new InterstitialAds(this, dataLoader);
    }

    /**
     * Builds the date-picker dialog once and keeps it in calendarDialog; openCalendarDialog only
     * shows it afterwards. runDates are the dates loaded from the database: today's runs change
     * the current-day icon and the other dates are marked as connected days. Preset rows and the
     * OK button each replace selectedDates and redraw the screen.
     */
    public void showCalendarDialog(List<Date> runDates) {

        // custom dialog
        calendarDialog = new Dialog(context);
        // The dialog cannot be closed by back or an outside tap, so only a preset row or the OK
        // button dismisses it, and each of those leaves selectedDates in a defined state.
        calendarDialog.setCancelable(false);
        calendarDialog.setCanceledOnTouchOutside(false);
        calendarDialog.setContentView(R.layout.calendar_dialog);
        calendarDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView bc = (TextView) (calendarDialog.findViewById(R.id.textOk));

        RelativeLayout rl2 = (RelativeLayout) calendarDialog.findViewById(R.id.layoutLatestSeven);
        RelativeLayout rl3 = (RelativeLayout) calendarDialog.findViewById(R.id.layoutLatestMonth);
        RelativeLayout rlthisWeek = (RelativeLayout) calendarDialog.findViewById(R.id.layoutThisWeek);

        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Preset handler: fillRecentDays(6) yields seven dates ending today.
                // refreshForDates must run before updateBarCharts because the bars read the runs,
                // countSeries and min/max values it recomputes.
                contextHeader = "Latest 7 days";
                headerText.setText(contextHeader);
                chartMode = 2;
                fillRecentDays(6);
                refreshForDates(selectedDates);
                updateBarCharts(selectedDates);
                updateSummaryTexts();
                calendarDialog.dismiss();
            }
        });

        rl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                contextHeader = "Latest 30 days";
                headerText.setText(contextHeader);
                chartMode = 2;
                // fillRecentDays(29) yields thirty dates, a span of 29 days, so updateBarCharts
                // will group these bars by week.
                fillRecentDays(29);
                refreshForDates(selectedDates);
                updateBarCharts(selectedDates);
                updateSummaryTexts();
                calendarDialog.dismiss();
            }
        });

        rlthisWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                contextHeader = "This week";
                headerText.setText(contextHeader);
                // selectThisWeek performs the same refresh sequence as the other presets, using
                // Monday-to-today dates.
                selectThisWeek();
                calendarDialog.dismiss();
            }
        });

        Window window = calendarDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        // Setup custom CalendarView
        // Define inactive/disabled dates
        calendarView = (CalendarView) calendarDialog.findViewById(R.id.calendarView);
        // Ten instants after the current time, each a fixed step later than the previous one, are
        // passed to the calendar as disabled days.
        final Set<Long> disabledDays = new HashSet<>();

        long start = System.currentTimeMillis();
        for (int i = 0; i < 10; i++) {
            start += 50065408L;
            disabledDays.add(start);
        }
        // set image to represent current day
        int currentDayRes = getResources().getIdentifier("runner_calendar", "drawable", this.getPackageName());
        //Set weekday texts view color
        calendarView.setOtherDayTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_nums_calendar));
        calendarView.setDayTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_nums_calendar));
        calendarView.setWeekendDayTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_nums_calendar));
        calendarView.setSelectedDayBackgroundEndColor(ContextCompat.getColor(getApplicationContext(), R.color.second_splash));
        calendarView.setSelectedDayBackgroundStartColor(ContextCompat.getColor(getApplicationContext(), R.color.second_splash));
        calendarView.setSelectedDayBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.second_splash));
        calendarView.setDisabledDays(disabledDays);

        Set<Long> enabledDays = new TreeSet<>();
        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);

        calendar.add(Calendar.DAY_OF_MONTH, 0);

        // Run dates falling on today only set the current-day icon; every other run date goes into
        // enabledDays, and because it is a TreeSet, identical timestamps collapse into one entry.
        for (Date scheduledDateTime : runDates) {
            //Implement day decorator for run days
            Calendar scheduledDateTime2 = Calendar.getInstance();
            scheduledDateTime2.setTime(scheduledDateTime);

            if(this.isSameDay(now,scheduledDateTime)){
                calendarView.setCurrentDayIconRes(currentDayRes);
            }
            else {
                enabledDays.add(scheduledDateTime2.getTimeInMillis());
            }
        }

        int color = ContextCompat.getColor(getApplicationContext(), R.color.color_nums_calendar);
        // The same color is used for all three colors of the connected-day decoration built from
        // the run dates.
        ConnectedDays deco = new ConnectedDays(
                enabledDays,
                color,
                color,
                color
        );

        // set image to represent connected days
        calendarView.addConnectedDays(deco);
        calendarView.setConnectedDayIconRes(currentDayRes);

        ImageButton bOk = (ImageButton) calendarDialog.findViewById(R.id.buttonOk);

        calendarView.setSelectionType(2);

        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // selectedDates is replaced before the size check, so pressing OK with nothing
                // selected leaves it empty; the graph and bar buttons then reopen this dialog
                // instead of drawing.
                selectedDates = new ArrayList<>();
                List<Calendar> dates = calendarView.getSelectedDates();
                if (dates.size() > 0) {

                    for (Calendar entry : dates) {

                        entry.getTime();
                        // A fresh Calendar of the current instant gets the picked year, month,
                        // day, hour and minute; seconds and milliseconds stay those of now, which
                        // does not matter because runs are matched by calendar day only.
                        Calendar gc1 = Calendar.getInstance();
                        // calendar months are 0 based
                        gc1.set(Calendar.YEAR, entry.get(Calendar.YEAR));
                        gc1.set(Calendar.MONTH, entry.get(Calendar.MONTH));
                        gc1.set(Calendar.DATE, entry.get(Calendar.DATE));
                        gc1.set(Calendar.HOUR, entry.get(Calendar.HOUR));
                        gc1.set(Calendar.MINUTE, entry.get(Calendar.MINUTE));

                        Date date1 = gc1.getTime();
                        selectedDates.add(date1);
                    }

                    // The header shows one formatted date for a single pick, or the first and last
                    // picked dates on two lines; the " - " default only stays when the list is
                    // empty, which this branch excludes.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

                    contextHeader = " - ";
                    if (selectedDates.size() == 1) {

                        contextHeader = sdf.format(selectedDates.get(0));
                    } else if (selectedDates.size() > 1) {

                        String firstDate = sdf.format(selectedDates.get(0));
                        String secondDate = sdf.format(selectedDates.get(selectedDates.size() - 1));
                        contextHeader = "" + firstDate + " - " + "\n" + secondDate;
                    }
                    headerText.setText(contextHeader);
                    // refresh screen
                    refreshForDates(selectedDates);
                    // The screen keeps its current chart type: line mode redraws the per-run line
                    // charts, any other mode rebuilds the bar charts for the new dates.
                    if (chartMode == 1)
                        showLineCharts();
                    else
                        updateBarCharts(selectedDates);
                    updateDateLabels(getSelectedDates());
                    updateArrows(chartMode);
                    updateSummaryTexts();
                }

                calendarDialog.dismiss();

            }
        });

        String fontContent = context.getString(R.string.font_content);

        FontLoader fontLoader = new FontLoader(context);

        fontLoader.applyFont(bc, fontContent);

        TextView bexclusive = (TextView) calendarDialog.findViewById(R.id.textThisWeek);
        TextView bregular = (TextView) calendarDialog.findViewById(R.id.textLatestSeven);
        TextView pre = (TextView) calendarDialog.findViewById(R.id.textLatestMonth);

        fontLoader.applyFont(bexclusive, fontContent);
        fontLoader.applyFont(bregular, fontContent);
        fontLoader.applyFont(pre, fontContent);

        fontLoader.applyFont(activityHeaderText, fontContent);
    }

    public void fadeTransition() {

        TransitionAnimator.fadeIn(context);
    }

    /***
     * shows calendar dialog
     */
    public void openCalendarDialog() {

        // calendarDialog exists only when onCreate found stored runs and start-up extras;
        // otherwise a "No results" alert is shown instead.
        if (calendarDialog == null)
            showAlertDialog();
        else
            calendarDialog.show();
    }

    /**
     * Scores runs against each other. For every pair of runs at positions i < j where both
     * getHeartRate values are positive, the larger value is divided by the smaller, multiplied by
     * 1.1 (the 2.2 / 2.0 factor) and by the getCount of the run with the smaller value. The result
     * is compared with the other run's getCount to award one point in peakCounts. The run with
     * most points supplies the best values, and countSeries receives every run's point total.
     */
    public void computeStatistics() {

        peakCounts = new int[runs.size()];
        double tempFirst = 0;
        for (HistoryEntry entry1 : runs) {

            double fly1 = entry1.getHeartRate();
            // indexOf returns the first position holding an entry equal to entry1, and the nested
            // loop with these lookups makes the work grow roughly with the cube of the run count.
            int runIndex1 = runs.indexOf(entry1);
            double count1 = entry1.getCount();
            if (fly1 > 0) {

                for (HistoryEntry entry2 : runs) {

                    double fly2 = entry2.getHeartRate();
                    int runIndex2 = runs.indexOf(entry2);
                    double count2 = entry2.getCount();
                    if (fly2 > 0 && runIndex1 != runIndex2) {

                        if (runIndex1 < runIndex2) {

                            // calculate fly ratio
                            if (fly1 > fly2) {

                                // Worked example: fly1 = 10, fly2 = 5, count2 = 100 gives ratio 10
                                // / 5 * 1.1 * 100 = 220; with count1 = 200, 200 is not above 220,
                                // so the point goes to run i.
                                double ratio = fly1 / fly2 * 2.2 / 2.0 * count2;
                                if (count1 > ratio) {

                                    peakCounts[runIndex2]++;
                                } else {

                                    peakCounts[runIndex1]++;
                                }

                                // The ratio share here goes into peakScores, while the mirrored
                                // branch below adds its share to pairScores, which feeds the pair
                                // average.
                                double balRatio = ratio / (count2 + ratio);
                                peakScores.add(balRatio);
                            } else {

                                // Mirrored case where run j has the larger (or equal) value: with
                                // fly2 = 8, fly1 = 4, count1 = 50, reps = 2 * 1.1 * 50 = 110, and
                                // count2 must exceed 110 for run i to get the point.
                                double reps = fly2 / fly1 * 2.2 / 2.0 * count1;
                                if (count2 > reps) {

                                    peakCounts[runIndex1]++;
                                } else {

                                    peakCounts[runIndex2]++;
                                }

                                double balRatio = reps / (count2 + reps);
                                pairScores.add(balRatio);
                            }
                        }
                    }
                }
            }
            // this pair average
            double sum = 0;
            // Sums the ratios collected for this outer run and divides by five, adding one value
            // to pairAverages per run, even when no pair qualified (then the value is 0).
            for (double v : pairScores) {

                sum += v;
            }

            pairAverages.add(sum / 5);

            pairScores = new ArrayList<>();
        }
        // this is just the best ever
        int maxP = 0;
        int maxI = 0;
        for (int h = 0; h < peakCounts.length; h++) {

            if (peakCounts[h] > maxP) {

                maxP = peakCounts[h];
                maxI = h;
            }
        }

        // Scans for the largest getDistance value; tempFirst starts at 0, so only positive
        // distances can be chosen and the first of equal maxima wins.
        int maxR = 0;
        for (HistoryEntry entry : runs) {

            double distance = entry.getDistance();
            if(distance > tempFirst){

                tempFirst = distance;
                this.bestRunIndex = maxR;
            }
            maxR ++;
        }
        // With at least one run, the best values come from the run with most points; with none, -1
        // acts as the marker that updateResultTexts turns into " - ".
        if (runs.size() > 0) {
            // distance
            this.bestDistance = runs.get(maxI).getHeartRate();
            // speed
            this.bestSpeed = runs.get(maxI).getCalories();
            // recordedDuration
            this.bestDuration = runs.get(maxI).getCount();
            // history list item
            this.bestIndex = maxI;
        } else {

            this.bestDistance = -1;
            this.bestSpeed = -1;
            this.bestDuration = -1;
        }

        // countSeries is appended to, not cleared, here, so collectRuns or filterRunsByDates must
        // clear it before each computeStatistics call or counts from earlier passes would remain.
        for (int i = 0; i < peakCounts.length; i++) {

            countSeries.add((double) peakCounts[i]);
        }
    }

    /**
     * Copies every loaded run into runs without date filtering and recomputes the series and
     * min/max fields from them. It mirrors filterRunsByDates, and the Context constructor and the
     * line-chart start-up path use it.
     */
    public void collectRuns() {

        runs.clear(); // just in case
        countSeries.clear();
        distanceSeries.clear();
        contactSeries.clear();
        balanceSeries.clear();
        strideSeries.clear();

        // Local min/max trackers shadow the fields of the same name and are written back together
        // at the end, so the fields never hold half-updated ranges. Mins start high so the first
        // qualifying value replaces them.
        double maxCadence = 0;
        double minCadence = 100000;

        double maxDistance = 0;
        double minDistance = 100000;

        double maxCount = 0;
        double minCount = 100000;

        double maxBalance = 0;
        double minBalance = 100000;
        double closestBalance = 100000;

        // copy
        for (HistoryEntry run : allRuns) {

            runs.add(run);

            double distance = run.getDistance();
            if (distance > 0) {

                if (distance > maxDistance)
                    maxDistance = distance;
                if (distance < minDistance)
                    minDistance = distance;
            }

            distanceSeries.add(distance);

            // Values from getMaxSpeed feed the contact series and range; only positive values
            // count, and with none at all minContact stays 100000, which updateResultTexts shows
            // as " - " because it is not below 1000.
            double contacts = run.getMaxSpeed();
            if (contacts > 0) {

                if (contacts < minCount)
                    minCount = contacts;
                if (contacts > maxCount)
                    maxCount = contacts;
                contactSeries.add(contacts);
            }

            // loadRunsFromDb stores -1000 for a missing balance, so this test skips those runs.
            // The series keeps absolute values, while closestBalance keeps the signed value whose
            // absolute value is smallest: for -1 and 2 it becomes -1.
            double balance = run.getMinPace();
            double balDerivation = Math.abs(balance);
            if (balance > -1000) {

                balanceSeries.add(balDerivation);

                if (balDerivation > maxBalance)
                    maxBalance = balDerivation;
                if (balDerivation < minBalance) {

                    minBalance = balDerivation;
                    closestBalance = balance;
                }
            }
            double stride = run.getCadence();
            if (stride > 0) {

                if (stride > maxCadence)
                    maxCadence = stride;
                if (stride < minCadence) {

                    minCadence = stride;
                }
                strideSeries.add(stride);
            }
        }

        // noResultsFitnessText is null when the object was built by the Context constructor, which
        // never looks up views, so the no-results views are only touched on a real screen.
        if (noResultsFitnessText != null) {

            if (runs.size() == 0) {

                showNoResults();
            } else {

                hideNoResults();
            }
        }

        this.minDistance = minDistance;
        this.maxDistance = maxDistance;

        this.maxStride = maxCadence;
        this.minStride = minCadence;

        this.minBalance = minBalance;
        this.maxBalance = maxBalance;

        this.maxContact = maxCount;
        this.minContact = minCount;

        this.closestBalance = closestBalance;
    }

    /**
     * Draws one bar chart. Runs are grouped into buckets by periodType (weekday, week, month or
     * year), and each bar is the mean of that bucket's qualifying values for type: 1 win count
     * plus one, 2 distance, 3 balanceScore, 4 stride, 5 contactScore. Every bar value is also
     * appended to averages. Buckets are cut wherever consecutive runs fall into different periods,
     * so runs must be in date order. With no runs, the chart is hidden and averages is left
     * unchanged.
     */
    public void fillBarChart(BarChart chart, int chartColor, final int type,final int periodType,
                             List<HistoryEntry> runs, final List<Date> selectedDates,
                             List<Double> averages) {

        if (runs.size() > 0) {

            String[] weekDaysShort;
            chart.setSelected(false);
            chart.setClickable(false);
            chart.setActivated(false);
            chart.setVisibility(BarChart.VISIBLE);
            chart.getAxisLeft().setDrawLabels(false);
            chart.getAxisRight().setDrawLabels(false);
            chart.getXAxis().setDrawLabels(false);
            chart.getLegend().setEnabled(false);
            chart.getDescription().setEnabled(false);
            // remove any touch events
            chart.setDragEnabled(false);
            chart.setScaleEnabled(false);
            chart.setDrawGridBackground(false);
            chart.setDrawBorders(false);
            chart.setAutoScaleMinMaxEnabled(true);
            chart.getAxisLeft().setDrawGridLines(false);
            chart.getAxisRight().setDrawGridLines(false);
            chart.getXAxis().setDrawGridLines(false);
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setEnabled(true);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setDrawGridLines(false);

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(true);
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawAxisLine(false);

            XAxis xAxis = chart.getXAxis();
            xAxis.setEnabled(true);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setAxisLineColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTransparent));

            // max tracks the highest bar so the left axis can be fitted to it after all buckets
            // are built.
            List<BarEntry> barEntries = new ArrayList<>();
            float max = 0;  // highest bar value

            if (periodType == 1) {

                // Names are indexed by DAY_OF_WEEK - 1, so Sunday (1) maps to index 0; axisLabels
                // gets one name per selected date.
                weekDaysShort = new String[]{"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
                axisLabels = new String[selectedDates.size()];

                List<String> dayNames = new ArrayList<>();
                List<Integer> dayNumbers = new ArrayList<>();

                Calendar gc;
                int k = 0;
                int prevDay = 0;
                // collect day names
                for (Date date : selectedDates) {

                    gc = Calendar.getInstance();
                    gc.setTime(date);
                    int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
                    // dayNumbers keeps the Monday-first number of each selected date in the same
                    // order as the labels; a bar's x position is the 1-based index of its weekday
                    // in this list. periodType 1 is only chosen for spans under seven days, so
                    // each weekday appears at most once.
                    int weekDayNpow = toMondayFirstDay(dayOfWeek);
                    if (k == 0) {

                        prevDay = weekDayNpow;
                    }
                    dayNumbers.add(weekDayNpow);

                    String weekDay = weekDaysShort[dayOfWeek - 1];
                    dayNames.add(weekDay);
                    axisLabels[k] = weekDay;
                    k++;
                }
                // now fill chart for runs
                int counter2 = 0;
                double sumCounts = 0;
                double countDays = 0;
                int dayShower = 1;
                for (HistoryEntry history : runs) {

                    Date runDate = history.getDate();
                    gc = Calendar.getInstance();
                    gc.setTime(runDate);
                    int weekDayNpow = toMondayFirstDay(gc.get(Calendar.DAY_OF_WEEK));
                    boolean isNextDate = prevDay != weekDayNpow;
                    // A change of weekday between consecutive runs closes the previous day's
                    // bucket; the first run never closes one, because nothing has been summed yet.
                    if (isNextDate && runs.indexOf(history) != 0) {

                        // bar position is the 1-based index of the day label
                        int position = 1;
                        for (Integer dayNumber : dayNumbers) {

                            if (prevDay == dayNumber) {

                                dayShower = position;
                            }
                            position++;
                        }
                        // reset for next date sum
                        float val = (float) (sumCounts / countDays);
                        if (max < val) {

                            max = val;
                        }
                        // fill chart
                        float customimport = val;
                        if (Float.isNaN(customimport)) {

                            customimport = 0;
                        }
                        barEntries.add(new BarEntry(dayShower, customimport));
                        averages.add((double) customimport);
                        sumCounts = 0;
                        countDays = 0;
                    }

                    if (type == 1) {

                        // countSeries is index-aligned with runs, so counter2 picks this run's
                        // point total; one is added so a run with zero wins still raises the bar.
                        double contacts = countSeries.get(counter2);
                        if (contacts > -1) {

                            contacts++; // positive
                            sumCounts += contacts; // positive
                            countDays++;
                        }
                    }

                    if (type == 2) {

                        double distance = history.getDistance();

                        if (distance > 0) {

                            // Only the weekday view normalizes distance and stride to the 0..1
                            // range; the week, month and year views below sum the raw values.
                            distance = normalizeDistance(distance);
                            sumCounts += distance; // positive
                            countDays++;
                        }
                    }

                    if (type == 3) {

                        double balance = history.getMinPace();
                        if (balance > -1000) {

                            balance = balanceScore(balance);
                            sumCounts += balance; // positive
                            countDays++;
                        }
                    }

                    if (type == 4) {

                        double stride = history.getCadence();
                        if (stride > 0) {

                            // normalize for bars
                            stride = normalizeStride(stride);
                            sumCounts += stride; // positive
                            countDays++;
                        }
                    }

                    if (type == 5) {

                        double tct = history.getMaxSpeed();

                        if (tct > 0) {

                            tct = contactScore(tct);
                            sumCounts += tct; // positive
                            countDays++;
                        }
                    }

                    // The last run also flushes its bucket, placed at its own weekday, because no
                    // later run will trigger the boundary check.
                    if (counter2 == runs.size() - 1) {

                        int position = 1;
                        for (Integer day : dayNumbers) {

                            if (weekDayNpow == day) {

                                dayShower = position;
                            }
                            position++;
                        }

                        float val2 = (float) (sumCounts / countDays);
                        if (max < val2) {

                            max = val2;
                        }
                        // fill chart
                        if (Float.isNaN(val2)) {

                            val2 = 0;
                        }
                        barEntries.add(new BarEntry(dayShower, val2));
                        averages.add((double) val2);
                    }
                    counter2++;
                    // prevDay must be updated after the checks above, since the boundary test for
                    // the next run compares against this run's weekday.
                    prevDay = weekDayNpow;
                }

                // The axis runs from 0 to label count + 1 so bars at positions 1..n have a margin
                // on both sides; the formatter prints blanks at 0 and n + 1.
                xAxis.setAxisMaximum(axisLabels.length + 1);
                xAxis.setAxisMinimum(0);
            }

            if (periodType == 2) {

                Calendar commonDay = Calendar.getInstance();
                commonDay.setTime(selectedDates.get(0));
                // for weeks
                Date sundayDate = new Date(commonDay.get(Calendar.YEAR) - 1900,
                        commonDay.get(Calendar.MONTH), commonDay.get(Calendar.DAY_OF_MONTH));

                Calendar gcf = Calendar.getInstance();

                gcf.setTime(sundayDate);

                int firstWeekNumber = gcf.get(Calendar.WEEK_OF_YEAR);
                gcf.setTime(selectedDates.get(0));
                int firstYear = gcf.get(Calendar.YEAR);

                Date sundayDate2 = selectedDates.get(selectedDates.size() - 1);
                Calendar gcs = Calendar.getInstance();
                gcs.setTime(sundayDate2);
                Date lsd = new Date(gcs.get(Calendar.YEAR) - 1900,
                        gcs.get(Calendar.MONTH), gcs.get(Calendar.DAY_OF_MONTH));

                Calendar gcl = Calendar.getInstance();
                gcl.setTime(lsd);
                int lastWeekNumber = gcl.get(Calendar.WEEK_OF_YEAR);
                gcl.setTime(sundayDate2);
                int lastYear = gcl.get(Calendar.YEAR);

                List<Integer> weekNumbers = new ArrayList<>();

                int g = 0;
                // fill weeks and day numbers
                if (firstYear < lastYear || lastWeekNumber < firstWeekNumber) {
                    // create the large array
                    int lastWeekOfYear = gcs.getActualMaximum(Calendar.WEEK_OF_YEAR);
                    axisLabels = new String[(lastWeekOfYear - firstWeekNumber) + 1 + lastWeekNumber];
                    // append current year

                    while (firstWeekNumber <= lastWeekOfYear) {

                        weekNumbers.add(firstWeekNumber);
                        String weekNumberG = "Vk " + firstWeekNumber;
                        axisLabels[g] = weekNumberG;
                        firstWeekNumber++;
                        g++;
                    }
                    // continue with last year
                    int z = 1;
                    while (z <= lastWeekNumber) {

                        weekNumbers.add(z);
                        String weekNumberG = "Vk " + z;
                        axisLabels[g] = weekNumberG;
                        z++;
                        g++;
                    }
                } else {

                    // create the large array
                    axisLabels = new String[(lastWeekNumber - firstWeekNumber) + 1];
                    while (firstWeekNumber <= lastWeekNumber) {

                        weekNumbers.add(firstWeekNumber);
                        String weekNumberG = "Vk " + firstWeekNumber;
                        axisLabels[g] = weekNumberG;
                        firstWeekNumber++;
                        g++;
                    }
                }

                // now fill chart for runs
                int counter3 = 0;
                Calendar itemCalendar2;
                double sumCounts2 = 0;
                double daycounts2 = 0;

                // to show
                int wi = 1;
                int weekNumber = -1;

                for (HistoryEntry history : runs) {

                    itemCalendar2 = Calendar.getInstance();
                    itemCalendar2.setTime(history.getDate());

                    Date sundayDate1 = new Date(itemCalendar2.get(Calendar.YEAR) - 1900,
                            itemCalendar2.get(Calendar.MONTH), itemCalendar2.get(Calendar.DAY_OF_MONTH));

                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTime(sundayDate1);

                    // Runs are bucketed by WEEK_OF_YEAR, and the bar position is the last index in
                    // weekNumbers holding that week number.
                    int weekNumberH = calendar2.get(Calendar.WEEK_OF_YEAR);
                    if (counter3 == 0)
                        weekNumber = weekNumberH;

                    boolean isNextDate = weekNumber != weekNumberH;
                    if (isNextDate && runs.indexOf(history) != 0) {

                        // bar position is the 1-based index of the week label
                        int position = 1;
                        for (Integer weekN : weekNumbers) {

                            if (weekNumber == weekN)
                                wi = position;
                            position++;
                        }

                        // reset for next date sum
                        float val = (float) (sumCounts2 / daycounts2);

                        if (max < val)
                            max = val;
                        // fill chart
                        float vi = val;
                        if (Float.isNaN(vi))
                            vi = 0;

                        barEntries.add(new BarEntry(wi, vi));
                        averages.add((double) vi); // add current week average to list
                        sumCounts2 = 0;
                        daycounts2 = 0;
                    }

                    if (type == 1) {

                        double contacts = countSeries.get(counter3);
                        if (contacts > -1) {

                            contacts++; // positive
                            sumCounts2 += contacts; // positive
                            daycounts2++;
                        }
                    }

                    if (type == 2) {

                        double distance = history.getDistance();

                        if (distance > 0) {

                            // In week mode, distances are summed unscaled, so these bars show the
                            // mean raw distance per week.
                            sumCounts2 += distance; // positive
                            daycounts2++;
                        }
                    }

                    if (type == 3) {

                        double balance = history.getMinPace();
                        if (balance > -1000) {

                            balance = balanceScore(balance);
                            sumCounts2 += balance; // positive
                            daycounts2++;
                        }
                    }

                    if (type == 4) {

                        double stride = history.getCadence();
                        if (stride > 0) {

                            sumCounts2 += stride; // positive
                            daycounts2++;
                        }
                    }

                    if (type == 5) {

                        double tct = history.getMaxSpeed();

                        if (tct > 0) {

                            tct = contactScore(tct);
                            sumCounts2 += tct; // positive
                            daycounts2++;
                        }
                    }

                    if (counter3 == runs.size() - 1) {

                        int position = 1;
                        for (Integer weekN : weekNumbers) {
                            if (weekNumberH == weekN)
                                wi = position;
                            position++;
                        }
                        float val2 = (float) (sumCounts2 / daycounts2);
                        if (max < val2)
                            max = val2;
                        // fill chart
                        if (Float.isNaN(val2))
                            val2 = 0;

                        barEntries.add(new BarEntry(wi, val2));
                        averages.add((double) val2); // add current week average to list
                    }
                    counter3++;
                    weekNumber = weekNumberH;
                }

                xAxis.setAxisMaximum(axisLabels.length + 1);
                xAxis.setAxisMinimum(0);
            }

            if (periodType == 3) {

                String[] monthNamesShort = new String[]{"Jan", "Feb", "Mar", "Apr", "May",
                        "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

                // Month labels list the first selected month and then every month change, in date
                // order; with spans up to a year, the same month can appear twice.
                List<Integer> monthsAll = new ArrayList<>();
                List<String> monthNamesUnique = new ArrayList<>();

                int l = 0;
                int prevMonth = -1;
                // collect month names

                for (Date date : selectedDates) {

                    Calendar gcl = Calendar.getInstance();
                    gcl.setTime(date);

                    int monthNow = gcl.get(Calendar.MONTH);
                    if (prevMonth > -1 && prevMonth != monthNow) {

                        String monthName = monthNamesShort[monthNow];
                        monthNamesUnique.add(monthName);
                        monthsAll.add(monthNow);
                    }
                    if (l == 0) {

                        String monthName = monthNamesShort[monthNow];
                        monthNamesUnique.add(monthName);
                        monthsAll.add(monthNow);
                    }
                    l++;
                    prevMonth = monthNow;
                }
                int prevMonth2 = -1;
                axisLabels = new String[monthNamesUnique.size()];
                int x = 0;
                for (String month1 : monthNamesUnique) {

                    axisLabels[x] = month1;
                    x++;
                }

                // now fill chart for runs
                int counter3 = 0;
                Calendar itemCalendar3;
                double sumCounts3 = 0;
                double daycounts3 = 0;

                // to show
                int wi = 1;

                for (HistoryEntry history : runs) {

                    itemCalendar3 = Calendar.getInstance();
                    itemCalendar3.setTime(history.getDate());

                    int currentMonth = itemCalendar3.get(Calendar.MONTH);
                    if (counter3 == 0)
                        prevMonth2 = currentMonth;

                    boolean isNextDate = prevMonth2 != currentMonth;
                    if (isNextDate && runs.indexOf(history) != 0) {

                        // bar position is the 1-based index of the month label
                        int position = 1;
                        // The break keeps the first label index matching the month, so when a
                        // month name repeats, its runs are drawn at the earlier position.
                        for (Integer monthN : monthsAll) {

                            if (prevMonth2 == monthN) {
                                wi = position;
                                break;
                            }
                            position++;
                        }

                        // reset for next date sum
                        float val = (float) (sumCounts3 / daycounts3);

                        if (max < val)
                            max = val;
                        // fill chart
                        float vi = val;
                        if (Float.isNaN(vi))
                            vi = 0;

                        barEntries.add(new BarEntry(wi, vi));
                        averages.add((double) vi); // add current month average to list
                        sumCounts3 = 0;
                        daycounts3 = 0;
                    }

                    if (type == 1) {

                        double contacts = countSeries.get(counter3);
                        if (contacts > -1) {

                            contacts++; // positive
                            sumCounts3 += contacts; // positive
                            daycounts3++;
                        }
                    }

                    if (type == 2) {

                        double distance = history.getDistance();

                        if (distance > 0) {

                            sumCounts3 += distance; // positive
                            daycounts3++;
                        }
                    }

                    if (type == 3) {

                        double balance = history.getMinPace();
                        if (balance > -1000) {

                            balance = balanceScore(balance);
                            sumCounts3 += balance; // positive
                            daycounts3++;
                        }
                    }

                    if (type == 4) {

                        double stride = history.getCadence();
                        if (stride > 0) {

                            sumCounts3 += stride; // positive
                            daycounts3++;
                        }
                    }

                    if (type == 5) {

                        double tct = history.getMaxSpeed();

                        if (tct > 0) {

                            tct = contactScore(tct);
                            sumCounts3 += tct; // positive
                            daycounts3++;
                        }
                    }

                    if (counter3 == runs.size() - 1) {

                        int position = 1;
                        for (Integer monthN : monthsAll) {
                            if (currentMonth == monthN) {
                                wi = position;
                                break;
                            }
                            position++;
                        }
                        float val2 = (float) (sumCounts3 / daycounts3);
                        if (max < val2)
                            max = val2;
                        // fill chart
                        if (Float.isNaN(val2))
                            val2 = 0;

                        barEntries.add(new BarEntry(wi, val2));
                        averages.add((double) val2); // add current month average to list
                    }
                    counter3++;
                    prevMonth2 = currentMonth;
                }

                xAxis.setAxisMaximum(axisLabels.length + 1);
                xAxis.setAxisMinimum(0);
            }

            if (periodType == 4) {

                Calendar cal = Calendar.getInstance();
                Date firstDate = selectedDates.get(0);
                cal.setTime(firstDate);
                int startYear = cal.get(Calendar.YEAR);
                Date endDate = selectedDates.get(selectedDates.size()-1);
                cal.setTime(endDate);
                int endYear = cal.get(Calendar.YEAR);
                // One label per calendar year from the first to the last selected date;
                // updateBarCharts picks this mode only for spans over 365 days.
                axisLabels = new String[Math.abs(startYear - endYear) + 1];
                List<Integer> yearNumbers = new ArrayList<>();
                int y = startYear; // reset value
                int g = 0;

                // fill year numbers
                while(startYear <= endYear){

                    String wk = "" + y;
                    axisLabels[g] = wk;
                    yearNumbers.add(y);
                    g++;
                    startYear++;
                    y++;
                }

                // now fill chart for runs
                int counter3 = 0;
                Calendar itemCalendar3;
                double sumCounts3 = 0;
                double daycounts3 = 0;

                // to show
                int wi = 1;
                int lastJear = 1;

                for (HistoryEntry history : runs) {

                    itemCalendar3 = Calendar.getInstance();
                    itemCalendar3.setTime(history.getDate());

                    int currentYear = itemCalendar3.get(Calendar.YEAR);
                    if (counter3 == 0)
                        lastJear = currentYear;

                    // A change of year between consecutive runs closes the previous year's bucket,
                    // in the same way as the weekday, week and month branches.
                    boolean isNextDate = lastJear != currentYear;
                    if(isNextDate && runs.indexOf(history) != 0){

                        // bar position is the 1-based index of the year label
                        int position = 1;
                        for (Integer yearN : yearNumbers) {

                            if (lastJear == yearN){

                                wi = position;
                            }
                            position++;
                        }

                        // reset for next date sum
                        float val = (float) (sumCounts3 / daycounts3);

                        if (max < val)
                            max = val;
                        // fill chart
                        float vi = val;
                        if (Float.isNaN(vi))
                            vi = 0;

                        barEntries.add(new BarEntry(wi, vi));
                        averages.add((double) vi); // add current year average to list
                        sumCounts3 = 0;
                        daycounts3 = 0;
                    }

                    if(type == 1) {

                        double contacts = countSeries.get(counter3);
                        if (contacts > -1) {

                            contacts++; // positive
                            sumCounts3 += contacts; // positive
                            daycounts3++;
                        }
                    }

                    if(type == 2) {

                        double distance = history.getDistance();

                        if (distance > 0) {

                            sumCounts3 += distance; // positive
                            daycounts3++;
                        }
                    }

                    if(type == 3) {

                        double balance = history.getMinPace();
                        if (balance > -1000) {

                            balance = balanceScore(balance);
                            sumCounts3 += balance; // positive
                            daycounts3++;
                        }
                    }

                    if(type == 4) {

                        double stride = history.getCadence();
                        if (stride > 0) {

                            sumCounts3 += stride; // positive
                            daycounts3++;
                        }
                    }

                    if(type == 5) {

                        double tct = history.getMaxSpeed();

                        if(tct > 0){

                            tct = contactScore(tct);
                            sumCounts3 += tct; // positive
                            daycounts3++;
                        }
                    }

                    if(counter3 == runs.size() - 1) {

                        int position = 1;
                        for (Integer yearN: yearNumbers){
                            if (currentYear == yearN)
                                wi = position;
                            position++;
                        }

                        float val2 = (float) (sumCounts3 / daycounts3);
                        if (max < val2)
                            max = val2;
                        // fill chart
                        if (Float.isNaN(val2))
                            val2 = 0;

                        barEntries.add(new BarEntry(wi, val2));
                        averages.add((double) val2); // add current year average to list
                    }
                    counter3++;
                    lastJear = currentYear;
                }

                xAxis.setAxisMaximum(axisLabels.length + 1);
                xAxis.setAxisMinimum(0);
            }
            xAxis.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

            // Exactly two labels get a label count of three; every other case gets one label per
            // bucket.
            if (axisLabels.length == 2) {

                xAxis.setLabelCount(axisLabels.length + 1);
            } else {

                xAxis.setLabelCount(axisLabels.length);
            }
            xAxis.setDrawLabels(true);

            // define custom axis labels
            ValueFormatter formatter = new ValueFormatter() {

                @Override
                public String getAxisLabel(float value, AxisBase axis) {

                    // Bar x values are 1-based label positions, so value 1 prints axisLabels[0];
                    // the 0 and n + 1 margins and anything outside print nothing.
                    if (value > 0 && value < axisLabels.length + 1)
                        return axisLabels[(int) (value - 1)];
                    else
                        return "";
                }
            };
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            xAxis.setValueFormatter(formatter);
            // customize bars
            chart.setDrawGridBackground(false);
            // Get BarDataSet
            BarDataSet set1 = new BarDataSet(barEntries, "");
            chart.animateX(1000);
            BarData data_d = new BarData(set1);
            set1.setDrawValues(false);
            // Pinning the left axis to 0..max makes the tallest bucket fill the chart height; if
            // every bar is 0, both ends are 0.
            leftAxis.setAxisMaximum(max);
            leftAxis.setAxisMinimum(0);
            set1.setColor(chartColor);
            chart.setData(data_d);
        } else
            chart.setVisibility(BarChart.INVISIBLE);
    }

    /**
     * Picks the bucket size from the whole days between the first and last selected dates: under 7
     * gives weekdays, 7 to 35 weeks, 36 to 365 months, over 365 years. Seven preset dates span 6
     * days (weekday bars) and thirty span 29 (week bars). It then swaps the line charts for bar
     * charts and refills them.
     */
    public void updateBarCharts(List<Date> selectedDates) {

        if (selectedDates.size() > 0) {

            Date firstDate = selectedDates.get(0);
            Date lastDate = selectedDates.get(selectedDates.size() - 1);
            // toDays truncates partial days and Math.abs makes the order of the two dates
            // irrelevant; the later assignments override earlier ones, so over 365 days ends at 4
            // even though the over-35 test also matched.
            long differenceDate = firstDate.getTime() - lastDate.getTime();
            long differenceDays = Math.abs(TimeUnit.MILLISECONDS.toDays(differenceDate));
            // set the periodType for displaying
            if (differenceDays < 7)
                periodType = 1;
            // a week or more
            if (differenceDays <= 35 && differenceDays >= 7)
                periodType = 2;
            // more than five weeks
            if (differenceDays > 35)
                periodType = 3;
            // more than one year
            if (differenceDays > 365)
                periodType = 4;

            balanceLineChart.setVisibility(LineChart.INVISIBLE);
            fitnessLineChart.setVisibility(LineChart.INVISIBLE);
            flyLineChart.setVisibility(LineChart.INVISIBLE);
            strideLineChart.setVisibility(LineChart.INVISIBLE);
            contactLineChart.setVisibility(LineChart.INVISIBLE);

            fitnessBarChart.setVisibility(BarChart.VISIBLE);
            flyBarChart.setVisibility(BarChart.VISIBLE);
            contactBarChart.setVisibility(BarChart.VISIBLE);
            balanceBarChart.setVisibility(BarChart.VISIBLE);
            strideBarChart.setVisibility(BarChart.VISIBLE);

            // The bar lists are cleared here because fillBarChart appends to them; updateArrows in
            // bar mode reads what these calls leave behind.
            fitnessBars.clear();
            flyBars.clear();
            contactBars.clear();
            balanceBars.clear();
            strideBars.clear();

            // Without premium, only the fitness and stride charts get data, while the other three
            // bar charts have still been made visible above.
            if(premium){

                fillBarChart(flyBarChart, flyColor, 2, periodType, getRuns(), selectedDates, flyBars);
                fillBarChart(balanceBarChart, balanceColor, 3, periodType, getRuns(), selectedDates, balanceBars);
                fillBarChart(contactBarChart, contactColor, 5, periodType, getRuns(), selectedDates, contactBars);
                fillBarChart(fitnessBarChart, fitnessColor, 1, periodType, getRuns(), selectedDates, fitnessBars);
                fillBarChart(strideBarChart, strideColor, 4, periodType, getRuns(), selectedDates, strideBars);
            }
            else{

                fillBarChart(fitnessBarChart, fitnessColor, 1, periodType, getRuns(), selectedDates, fitnessBars);
                fillBarChart(strideBarChart, strideColor, 4, periodType, getRuns(), selectedDates, strideBars);
            }
        }
    }

    /**
     * Fills the "best run" and best-value texts from the fields computeStatistics and the last
     * collect or filter pass set, so it must run after both. A value of -1 for the best distance,
     * duration or speed means no runs and prints " - ".
     */
    public void updateResultTexts() {

        if (getBestDistance() > 0) {

            double distance = this.units.convertDistance(getBestDistance());
            // formatNumber truncates: a converted distance of 5.678 with three digits becomes
            // "5.67".
            String distanceText = formatNumber(distance, 3);
            distanceResultText.setText(distanceText);
            // distance unit
            distanceUnitText.setText(this.unitsArray[0]);
        } else
            distanceResultText.setText(" - ");

        // bestDuration is -1 with no runs, so only that case prints " - "; a real duration is
        // formatted by formatSeconds.
        int seconds = (int) getBestDuration();
        if (seconds > -1) {
            String duration = this.formatSeconds(seconds);
            durationResultText.setText(duration);
        } else
            durationResultText.setText(" - ");

        if (getBestSpeed() > 0) {

            double speed = this.units.convertPaceValue(getBestSpeed());
            // Two digits give one truncated decimal, so a speed of 3.45 prints "3.4".
            String speedText = formatNumber(speed, 2);
            speedResultText.setText(speedText);
            // speed unit
            speedUnitText.setText(this.unitsArray[1]);
        } else
            speedResultText.setText(" - ");

        if (premium) {

            int isFly = (int) getMaxDistance();
            // update result text
            if (isFly > 0) {

                bestFlyText.setText("" + isFly);
            } else
                bestFlyText.setText(" - ");

            // minContact below 1000 means at least one positive contact value was found; the
            // no-data defaults (1000 or 100000) are not below 1000 and print " - ".
            int max = (int) getMinContact();

            if (max < 1000) {

                bestContactText.setText("" + max);
            } else
                bestContactText.setText(" - ");

            double bal = getClosestBalance();

            // closestBalance keeps its 100000 default when no balance was recorded, so the upper
            // bound of 100 hides that case.
            if (bal > -1000 && bal < 100) {

                bal = RunDataHelper.roundTo(bal, 1);
                secondTechValueText.setText("" + bal);
            } else
                secondTechValueText.setText(" - ");
        } else {

            bestFlyText.setText(" - ");
            bestContactText.setText(" - ");
            secondTechValueText.setText(" - ");
        }
        // stride
        double higherStride = this.units.toFeet(getMaxStride());
        if (higherStride > 0) {

            // distance unit
            NamedValue namedValueLong1 = this.units.getDisplayDistance(0);

            // The display unit decides precision: "m" keeps one decimal, any other unit is rounded
            // to a whole number.
            if (namedValueLong1.name.equals("m"))
                bestStrideText.setText("" + RunDataHelper.roundTo(higherStride, 1));
            else
                bestStrideText.setText("" + (int)(RunDataHelper.roundTo(higherStride, 0)));

            // distance unit
            strideUnitText.setText("" + namedValueLong1.name);
        }
        else {
            bestStrideText.setText(" - ");
            strideUnitText.setText(" - ");
        }
    }

    /**
     * Draws the per-run values as a smoothed filled line with all axes hidden, spacing the points
     * evenly from 0 to 1 on x regardless of the dates. An empty list hides the chart.
     */
    public void fillLineChart(LineChart lineChart, List<Double> averages, Drawable lineDrawable, int chartColor) {

        if (averages.size() > 0) {

            lineChart.setVisibility(LineChart.VISIBLE);
            lineChart.setDragEnabled(false);
            lineChart.setScaleEnabled(false);
            lineChart.setDrawGridBackground(false);
            lineChart.animateX(1000);

            List<Entry> value = new ArrayList<>();
            // minimum starts at 100 and maximum at 0, so when every value is above 100 the lower
            // axis bound is computed from 100, not from the real minimum.
            float minimum = 100;
            // xT is the step between points: five values give 0, 0.25, 0.5, 0.75, 1. With one
            // value xT is infinite, but only the first point at 0 is added, so it is never used.
            double xT = 1.000 / (averages.size() - 1);
            float maximum = 0;
            float c = 0f;    // should be fixed spacing
            for (int i = 0; i < averages.size(); i++) {

                float elv = (float) averages.get(i).doubleValue();
                if (elv > maximum)
                    maximum = elv;
                if (elv < minimum)
                    minimum = elv;
                if (i > 0)
                    c = c + (float) xT;  // first value stays at zero
                value.add(new Entry(c, elv));   // force equal spacing on X
            }

            LineDataSet lineDataSet = new LineDataSet(value, "");
            lineDataSet.setDrawCircles(false);
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet.setDrawHorizontalHighlightIndicator(false);
            List<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(lineDataSet);
            LineData lineData = new LineData(dataSets);

            // remove description
            lineChart.getDescription().setEnabled(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setLineWidth(4);
            lineDataSet.setDrawCircles(false);
            lineChart.setDrawGridBackground(false);
            lineChart.setDrawBorders(false);
            lineChart.setAutoScaleMinMaxEnabled(true);
            lineDataSet.setDrawFilled(true);
            lineDataSet.setColor(chartColor);
            lineDataSet.setFillDrawable(lineDrawable);

            // The y range is padded by 30% of the value range on each side: values from 2 to 6
            // give padding 1.2 and an axis from 0.8 to 7.2.
            float extra = (float) ((maximum - minimum) * 0.3);
            // dismiss all y axes
            YAxis leftAxis = lineChart.getAxisLeft();
            leftAxis.setEnabled(false);
            leftAxis.setAxisMaximum(maximum + extra);
            leftAxis.setAxisMinimum(minimum - extra);
            YAxis rightAxis = lineChart.getAxisRight();
            rightAxis.setEnabled(false);
            XAxis xAxis = lineChart.getXAxis();
            xAxis.setEnabled(false);
            lineChart.getLegend().setEnabled(false);
            lineChart.invalidate();
            lineChart.setAutoScaleMinMaxEnabled(true);
            lineChart.setData(lineData);
        } else
            lineChart.setVisibility(LineChart.INVISIBLE);
    }

    /**
     * Rebuilds selectedDates as days + 1 instants, oldest first, each at the current time of day:
     * days = 6 gives six days back through yesterday, then today.
     */
    public void fillRecentDays(int days) {

        selectedDates.clear();
        int daysBack = days;
        // add current day
        Date currentDate = Calendar.getInstance().getTime();
        Calendar gc = Calendar.getInstance();
        while (daysBack >= 1) {

            currentDate = Calendar.getInstance().getTime();
            gc = Calendar.getInstance();
            gc.setTime(currentDate);
            gc.add(Calendar.DAY_OF_MONTH, -(daysBack * 1));
            Date t = gc.getTime();
            selectedDates.add(t);
            daysBack--;
        }
        // adds today's day
        selectedDates.add(currentDate);
    }

    /**
     * Fills selectedDates with the days from this week's Monday through today. Monday adds just
     * today; Tuesday calls fillDaysBack(2) for yesterday and today; Sunday (DAY_OF_WEEK 1) calls
     * fillDaysBack(7), which covers Monday to Sunday.
     */
    public void fillThisWeekDates() {

        selectedDates.clear();
        Date currentDate = Calendar.getInstance().getTime();
        Calendar gc = Calendar.getInstance();
        gc.setTime(currentDate);
        int weekDaysN = gc.get(Calendar.DAY_OF_WEEK);
        if (weekDaysN == 2) {

            Date t = gc.getTime();
            selectedDates.add(t);
        }
        if (weekDaysN == 3) {

            gc.set(Calendar.DAY_OF_WEEK, 3);
            gc.getTime();
            fillDaysBack(2);
        }
        if (weekDaysN == 4) {

            gc.set(Calendar.DAY_OF_WEEK, 4);
            gc.getTime();
            fillDaysBack(3);
        }
        if (weekDaysN == 5) {

            gc.set(Calendar.DAY_OF_WEEK, 5);
            gc.getTime();
            fillDaysBack(4);
        }
        if (weekDaysN == 6) {

            gc.set(Calendar.DAY_OF_WEEK, 6);
            gc.getTime();
            fillDaysBack(5);
        }
        if (weekDaysN == 7) {

            gc.set(Calendar.DAY_OF_WEEK, 7);
            gc.getTime();
            fillDaysBack(6);
        }
        if (weekDaysN == 1) {

            gc.set(Calendar.DAY_OF_WEEK, 1);
            gc.getTime();
            fillDaysBack(7);
        }
    }

    /**
     * The first and last selected dates are only labelled under line charts, since line charts
     * have no x axis; bar mode or an empty selection hides every date label.
     */
    public void updateDateLabels(List<Date> selectedDates) {

        if (chartMode == 1 && selectedDates.size() > 0) {

            firstDateContactText.setVisibility(View.VISIBLE);
            secondDateContactText.setVisibility(View.VISIBLE);
            secondDateFitnessText.setVisibility(View.VISIBLE);
            firstDateBalanceText.setVisibility(View.VISIBLE);
            secondDateBalanceText.setVisibility(View.VISIBLE);
            firstDateFitnessText.setVisibility(View.VISIBLE);
            firstDateFlyText.setVisibility(View.VISIBLE);
            secondDateFlyText.setVisibility(View.VISIBLE);
            firstDateStrideText.setVisibility(View.VISIBLE);
            secondDateStrideText.setVisibility(View.VISIBLE);

            Date first = selectedDates.get(0);
            Date last = selectedDates.get(selectedDates.size() - 1);

            // displays word date format
            String firstLabel = this.units.formatDayLabel(first);
            String lastLabel = this.units.formatDayLabel(last);

            firstDateContactText.setText(firstLabel);
            secondDateContactText.setText(lastLabel);
            firstDateBalanceText.setText(firstLabel);
            secondDateBalanceText.setText(lastLabel);
            firstDateFitnessText.setText(firstLabel);
            secondDateFitnessText.setText(lastLabel);

            firstDateFlyText.setText(firstLabel);
            secondDateFlyText.setText(lastLabel);

            firstDateStrideText.setText(firstLabel);
            secondDateStrideText.setText(lastLabel);
        } else {

            firstDateContactText.setVisibility(View.INVISIBLE);
            secondDateContactText.setVisibility(View.INVISIBLE);

            firstDateFitnessText.setVisibility(View.INVISIBLE);
            secondDateFitnessText.setVisibility(View.INVISIBLE);

            firstDateBalanceText.setVisibility(View.INVISIBLE);
            secondDateBalanceText.setVisibility(View.INVISIBLE);

            firstDateFlyText.setVisibility(View.INVISIBLE);
            secondDateFlyText.setVisibility(View.INVISIBLE);

            firstDateStrideText.setVisibility(View.INVISIBLE);
            secondDateStrideText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Two fonts come from string resources: the content font for headers and labels, and the
     * variable font for most numeric results.
     */
    public void applyFonts() {

        String fontContent = context.getString(R.string.font_content);
        String fontVariable = context.getString(R.string.font_variable);
        FontLoader fontLoader = new FontLoader(context);
        fontLoader.applyFont(headerText, fontContent);
        fontLoader.applyFont(activityHeaderText, fontContent);

        fontLoader.applyFont(distanceVarHead, fontContent);
        fontLoader.applyFont(speedVarHead, fontContent);
        fontLoader.applyFont(durationVarHead, fontContent);

        fontLoader.applyFont(bestRunHeaderText, fontContent);
        fontLoader.applyFont(strideHeaderText, fontContent);

        fontLoader.applyFont(distanceUnitText, fontVariable);
        fontLoader.applyFont(speedUnitText, fontVariable);
        fontLoader.applyFont(strideUnitText, fontVariable);
        fontLoader.applyFont(distanceResultText, fontVariable);
        fontLoader.applyFont(durationResultText, fontVariable);
        fontLoader.applyFont(speedResultText, fontVariable);

        fontLoader.applyFont(bestContactText, fontContent);
        fontLoader.applyFont(contactUnitText, fontContent);
        fontLoader.applyFont(bestFlyText, fontVariable);
        fontLoader.applyFont(flyUnitText, fontVariable);
        fontLoader.applyFont(bestBalanceHeaderText, fontContent);
        fontLoader.applyFont(secondTechValueText, fontVariable);
        fontLoader.applyFont(balanceUnitText, fontContent);

        fontLoader.applyFont(bestStrideHeaderText, fontContent);
        fontLoader.applyFont(bestContactHeaderText, fontContent);
        fontLoader.applyFont(bestStrideText, fontVariable);

        fontLoader.applyFont(fitnessHeaderText, fontContent);
        fontLoader.applyFont(strideTitleText, fontContent);
        fontLoader.applyFont(firstTechHeaderText, fontContent);
        fontLoader.applyFont(contactHeaderText, fontContent);
        fontLoader.applyFont(balanceHeaderText, fontContent);
    }

    /**
     * Appends, without clearing, daysBack instants at the current time of day, from daysBack - 1
     * days ago up to today: 3 gives two days ago, yesterday and today. The caller clears
     * selectedDates first.
     */
    public void fillDaysBack(int daysBack) {

        Calendar.getInstance().getTime();
        int daydiff = daysBack - 1;
        for (int i = 0; i < daysBack; i++) {

            Calendar gc = Calendar.getInstance();
            gc.add(Calendar.DAY_OF_MONTH, -(daydiff * 1));
            Date t = gc.getTime();
            selectedDates.add(t);
            daydiff--;
        }
    }

    public void hideNoResults() {

        noResultsFitnessText.setVisibility(TextView.INVISIBLE);
        noResultsFlyText.setVisibility(TextView.INVISIBLE);
        noResultsStrideText.setVisibility(TextView.INVISIBLE);
        noResultsBalanceText.setVisibility(TextView.INVISIBLE);
        noResultsContactText.setVisibility(TextView.INVISIBLE);
    }

    /**
     * The fade transition is applied after finish so it animates the switch back to the main
     * screen.
     */
    public void goToMain() {

        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
        fadeTransition();
    }

    public void showNoResults() {

        noResultsFitnessText.setVisibility(TextView.VISIBLE);
        noResultsFlyText.setVisibility(TextView.VISIBLE);
        noResultsStrideText.setVisibility(TextView.VISIBLE);
        noResultsBalanceText.setVisibility(TextView.VISIBLE);
        noResultsContactText.setVisibility(TextView.VISIBLE);
    }

    /**
     * Reads every row of the entry table and turns each row whose PVM text parses into a date into
     * a HistoryEntry appended to allRuns. selectedDates is cleared and refilled with each parsed
     * run date, one per row, so two runs on one day add that day twice. allRuns itself is never
     * cleared, so calling this twice duplicates every run.
     */
    public void loadRunsFromDb(SQLiteDatabase database) {

        Cursor c = database.rawQuery("SELECT* FROM entry", null);
        selectedDates.clear();
        while (c.moveToNext()) {

            String date = c.getString(c.getColumnIndexOrThrow("PVM"));
            Date shortDate = this.units.parseDate(date);
            // Rows whose date text cannot be parsed are skipped completely, so they appear neither
            // in allRuns nor among the selected dates.
            if(shortDate != null) {

                selectedDates.add(shortDate);

                int recordedDuration = c.getInt(c.getColumnIndexOrThrow("DURATION"));
                int flyTime = c.getInt(c.getColumnIndexOrThrow("FLY_TIME"));
                int contactTime = c.getInt(c.getColumnIndexOrThrow("CONTACT_TIME"));
                double stride = c.getDouble(c.getColumnIndexOrThrow("STRIDE"));
                double balance = c.getDouble(c.getColumnIndexOrThrow("BALANCE"));
                // Any balance above 30 is replaced by -1000, the value every balance consumer in
                // this class treats as missing through its "> -1000" test.
                if (balance > 30)
                    balance = -1000; // mark balance as missing

                double speed = c.getDouble(c.getColumnIndexOrThrow("SPEED"));
                double distance = c.getDouble(c.getColumnIndexOrThrow("DISTANCE"));

                HistoryEntry history = new HistoryEntry(shortDate, recordedDuration,
                        flyTime, contactTime, balance, speed, distance, stride);
                this.allRuns.add(history);
            }
        }
        c.close();
    }

    /**
     * Points an arrow by the ratio r of AverageCalculator's average to the largest value: angle =
     * 180 - atan(r) in degrees. With r = 0.5, atan is about 26.6 and the angle is 153, drawn
     * green. Angles up to 180 are green and larger ones red. Fewer than two values hide both
     * images.
     */
    public void rotateArrows(ImageView img, ImageView difImg, List<Double> averages) {

        if(averages.size() > 1) {

            img.setVisibility(View.VISIBLE);
            difImg.setVisibility(View.VISIBLE);
            double maxAverage = 0;
            for (Double val : averages) {

                double v = val;
                if (v > maxAverage)
                    maxAverage = v;
            }

            AverageCalculator calculationsMax = new AverageCalculator(averages);
            // get the angle in degrees, mirrored around 180
            int arrowAngle = (int) (Math.toDegrees(Math.atan(calculationsMax.getAverage() / maxAverage))
                    * -1 + 180.000);
            // now calculate the angle for this average
            if (averages.size() > 1) {

                if (arrowAngle <= 180) {
                    // green
                    Picasso.get().load(R.drawable.arrow_green).fit().into(img);
                    Picasso.get().load(R.drawable.arrow_meter_green).fit().into(difImg);
                    if (arrowAngle > 0)
                        img.setRotation(arrowAngle);
                    else
                        img.setRotation(90);
                } else {
                    // red
                    Picasso.get().load(R.drawable.arrow_red).fit().into(img);
                    Picasso.get().load(R.drawable.arrow_meter_red).fit().into(difImg);
                    if (arrowAngle <= 270)
                        img.setRotation(arrowAngle);
                    else
                        img.setRotation(270);
                }
            }
        }else{

            img.setVisibility(View.INVISIBLE);
            difImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * units must already exist because unitsArray is read from it here; both onCreate and the
     * Context constructor create units before calling this.
     */
    public void initHelpers(Context context) {

        dataLoader = new SettingsStore(context, true);
        dataLoader.load();
        dataLoader.load();
        unitsArray = units.getUnits();
        dataStore = new ScoreCalculator(context);
    }

    /**
     * Line mode feeds the arrows from the per-run series, with balance and contact turned into
     * scores first; bar mode uses the bucket averages left by the last updateBarCharts call.
     * Without premium, only the fitness and stride arrows are updated.
     */
    public void updateArrows(int chartMode) {

        final ImageView difProgress = (ImageView) findViewById(R.id.arrow_progress);
        final ImageView difProgressMeter = (ImageView) findViewById(R.id.arrow_meter_run);
        final ImageView difProgress2 = (ImageView) findViewById(R.id.arrow_progress_fly);
        final ImageView difProgressMeter2 = (ImageView) findViewById(R.id.arrow_meter_fly);
        final ImageView difProgress3 = (ImageView) findViewById(R.id.arrow_progress_contact);
        final ImageView difProgressMeter3 = (ImageView) findViewById(R.id.arrow_meter_contact);
        final ImageView difProgress4 = (ImageView) findViewById(R.id.arrow_progress_balance);
        final ImageView difProgressMeter4 = (ImageView) findViewById(R.id.arrow_meter_balance);
        final ImageView difProgress5 = (ImageView) findViewById(R.id.arrowProgressStride);
        final ImageView difProgressMeter5 = (ImageView) findViewById(R.id.arrowMeterStride);

        if(chartMode == 1) {
            // summary statistics arrows
            rotateArrows(difProgress, difProgressMeter, getCountSeries());
            rotateArrows(difProgress5, difProgressMeter5, getStrideSeries());

            if(premium) {

                // summary statistics arrows
                List<Double> distanceList = getDistanceSeries();
                if(distanceList != null && distanceList.size() > 0) {
                    rotateArrows(difProgress2, difProgressMeter2, distanceList);
                }
                List<Double> balanceList = this.toBalanceScores(getBalanceSeries());
                List<Double> balList2 = this.toContactScores(getContactSeries());

                rotateArrows(difProgress3, difProgressMeter3, balList2);
                rotateArrows(difProgress4, difProgressMeter4, balanceList);
            }
        }
        else{

            // summary statistics arrows
            rotateArrows(difProgress, difProgressMeter, getFitnessBarValues());
            rotateArrows(difProgress5, difProgressMeter5, getStrideBarValues());

            if(premium) {

                // summary statistics arrows
                List<Double> flyList = getFlyBarValues();

                if(flyList != null && flyList.size() > 0)
                    rotateArrows(difProgress2, difProgressMeter2, flyList);

                rotateArrows(difProgress3, difProgressMeter3, getContactBarValues());
                rotateArrows(difProgress4, difProgressMeter4, getBalanceBarValues());
            }
        }
    }

    /**
     * Scores each value by closeness to 50: n = |v - 50|, and the result is maxn - n, so the value
     * nearest 50 gets the largest number. For 40, 50 and 70, n is 10, 0 and 20 and the output is
     * 10, 20 and 0. minn starts at 0 and deviations are never negative, so it stays 0.
     */
    public List<Double> deviationFromCenter(List<Double> absoluutit) {

        // find min and max values for absolute values
        double maxn = 0;
        double minn = 0;
        List<Double> list = new ArrayList<>();
        for(Double value : absoluutit){

            double n = Math.abs(value - 50);   // calculate deviation from center

            if (n > maxn) {
                maxn = n;
            }
            if (n < minn) {

                minn = n;
            }
        }

        for(Double s : absoluutit){

            double n = Math.abs(s.doubleValue() - 50);   // calculate deviation from center
            list.add((maxn - n) + minn);
        }

        return list;
    }

    /**
     * The order matters: filterRunsByDates clears and refills runs, the series and the ranges,
     * computeStatistics appends the new win counts, and updateResultTexts reads the best values
     * both produce.
     */
    public void refreshForDates(List<Date> selectedDates) {

        // now filter and fill arrays with values
        filterRunsByDates(selectedDates);
        computeStatistics();
        updateResultTexts();
    }

    /**
     * Scores each value with balanceScore, using the balance range of the most recent collect or
     * filter pass.
     */
    public List<Double> toBalanceScores(List<Double> bals){

        List<Double> scores = new ArrayList<>();
        for(Double bal : bals) {
            scores.add(balanceScore(bal.doubleValue()));
        }

        return scores;
    }

    /**
     * Switches to line charts: shows the five line charts, hides the bars, and draws one point per
     * run from the current series. Without premium only the fitness and stride lines get data. The
     * fly line uses distanceSeries, which includes zero distances.
     */
    public void showLineCharts() {

        balanceLineChart.setVisibility(LineChart.VISIBLE);
        fitnessLineChart.setVisibility(LineChart.VISIBLE);
        flyLineChart.setVisibility(LineChart.VISIBLE);
        strideLineChart.setVisibility(LineChart.VISIBLE);
        contactLineChart.setVisibility(LineChart.VISIBLE);

        fitnessBarChart.setVisibility(BarChart.INVISIBLE);
        flyBarChart.setVisibility(BarChart.INVISIBLE);
        contactBarChart.setVisibility(BarChart.INVISIBLE);
        balanceBarChart.setVisibility(BarChart.INVISIBLE);
        strideBarChart.setVisibility(BarChart.INVISIBLE);

        if (getCountSeries() != null)
            fillLineChart(fitnessLineChart, getCountSeries(), fitnessDrawable, fitnessColor);

        if (getStrideSeries() != null)
            fillLineChart(strideLineChart, getStrideSeries(), strideDrawable, strideColor);

        if(premium) {

            if (getDistanceSeries() != null) {

                fillLineChart(flyLineChart, getDistanceSeries(), flyDrawable, flyColor);
            }
            if (getBalanceSeries() != null) {

                // throw into balance scores
                List<Double> scores = toBalanceScores(deviationFromCenter(getBalanceSeries()));
                fillLineChart(balanceLineChart, scores, balanceDrawable, balanceColor);
            }
            if (getContactSeries() != null) {

                fillLineChart(contactLineChart, getContactSeries(), contactDrawable, contactColor);
            }
        }
    }

    /**
     * Scores each value with contactScore against the current minContact and maxContact.
     */
    public List<Double> toContactScores(List<Double> contacts) {

        List<Double> scores = new ArrayList<>();
        for(Double contact : contacts){

            scores.add(contactScore(contact.doubleValue()));
        }

        return scores;
    }

    /**
     * Totals the selected runs: positive getHeartRate values add to the total distance and
     * positive getCount values to the total seconds. Speed is distance / seconds * 3.6, so 5000
     * over 1500 gives 12.0. The distance, speed and duration results are also kept in fields the
     * share button reads; when " - " is shown, those fields keep their previous values.
     */
    public void updateSummaryTexts() {

        TextView tvDis = (TextView) findViewById(R.id.textDistance);
        TextView tvSpeed = (TextView) findViewById(R.id.textSpeed);
        TextView tvDur = (TextView) findViewById(R.id.textDuration);

        TextView distanceHeader = (TextView) findViewById(R.id.distanceHeaderText);
        TextView speedHeader = (TextView) findViewById(R.id.speedProgHeaderText);
        TextView durationHeader = (TextView) findViewById(R.id.durationHeaderText);

        TextView distanceUnit = (TextView) findViewById(R.id.textUnitDis);
        TextView speedUnit = (TextView) findViewById(R.id.textUnitSpeed);

        int totalTime = 0;
        double totalDistance = 0;

        // collect sums
        for(HistoryEntry entry : runs){

            if(entry.getHeartRate() > 0)
                totalDistance += entry.getHeartRate();
            if(entry.getCalories() > 0)
                entry.getCalories();
            // recordedDuration
            if(entry.getCount() > 0)
                totalTime += entry.getCount();
        }
        double totalSeconds = totalTime;
        double totalSpeed = totalDistance / totalSeconds * 3.6;   // multiply by 3.6 for meters per second
        // fill text values
        if(totalDistance > 0 && (!Double.isNaN(totalSpeed)) && (!Double.isInfinite(totalSpeed))) {

            // convert to correct distance unit
            this.distanceValue = this.units.convertDistance(totalDistance);
            tvDis.setText("" + this.distanceValue);
            distanceUnit.setText(this.units.getDistanceUnit());
        }
        else
            tvDis.setText(" - ");

        // speed
        if(totalSpeed > 0 && (!Double.isNaN(totalSpeed)) && (!Double.isInfinite(totalSpeed))) {

            // convert to correct speed unit
            this.speedValue = this.units.convertPaceValue(totalSpeed);
            tvSpeed.setText("" + this.speedValue);
            speedUnit.setText(this.units.getSpeedUnit());
        }
        else
            tvSpeed.setText(" - ");

        // format recordedDuration
        if(totalTime > 0 && (!Double.isNaN(totalSpeed)) && (!Double.isInfinite(totalSpeed))) {

            // duration
            this.durationText = this.units.formatDuration(totalSeconds);
            tvDur.setText(this.durationText);
        }
        else
            tvDur.setText(" - ");

        String fontContent = context.getString(R.string.font_content);
        String fontVariable = context.getString(R.string.font_variable);
        FontLoader fontLoader = new FontLoader(context);
        fontLoader.applyFont(tvDis, fontVariable);
        fontLoader.applyFont(tvSpeed, fontVariable);
        fontLoader.applyFont(tvDur, fontVariable);

        fontLoader.applyFont(distanceUnit, fontContent);
        fontLoader.applyFont(speedUnit, fontContent);

        fontLoader.applyFont(distanceHeader, fontContent);
        fontLoader.applyFont(speedHeader, fontContent);
        fontLoader.applyFont(durationHeader, fontContent);
    }

    /**
     * Builds a new "No results" dialog on each call without keeping a reference; its OK button
     * only dismisses it.
     */
    public void showAlertDialog() {

        // custom dialog
        final Dialog dialog = new Dialog(this);
        final TextView tvMessage;
        dialog.setContentView(R.layout.alert_dialog);

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageButton bOk = (ImageButton) dialog.findViewById(R.id.buttonOk);
        tvMessage = (TextView) dialog.findViewById(R.id.txtmessage);
        TextView bc = (TextView) (dialog.findViewById(R.id.textOk));
        tvMessage.setText("No results");

        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        FontLoader fontLoader = new FontLoader(context);
        String fontContent = context.getString(R.string.font_content);
        fontLoader.applyFont(bc, fontContent);
        fontLoader.applyFont(tvMessage, fontContent);
        // now show
        dialog.show();
    }

    /**
     * For each selected date in order, appends every run from allRuns on the same calendar day,
     * then recomputes the series and ranges like collectRuns. runs therefore follows the order of
     * selectedDates, which fillBarChart's bucketing needs, and a date listed twice adds its runs
     * twice.
     */
    public void filterRunsByDates(List<Date> selectedDates) {
        runs.clear(); // just in case
        countSeries.clear();
        distanceSeries.clear();
        contactSeries.clear();
        balanceSeries.clear();
        strideSeries.clear();

        double maxCadence = 0;
        double minCadence = 100000;

        double maxDistance = 0;
        double minDistance = 100000;

        double maxCount = 0;
        // minCount starts at 1000 here, so with no positive contact value minContact becomes 1000,
        // which updateResultTexts treats as missing because it is not below 1000.
        double minCount = 1000;

        double maxBalance = 0;
        double minBalance = 100000;
        double closestBalance = 100000;

        // copy all runs to runs list
        for (Date date : selectedDates) {

            for (HistoryEntry entry : allRuns) {

                // only records of the selected date
                if(this.isSameDay(date, entry.getDate())) {

                    runs.add(entry);

                    double distance = entry.getDistance();

                    if (distance > 0) {
                        if (distance > maxDistance)
                            maxDistance = distance;
                        if (distance < minDistance)
                            minDistance = distance;
                    }

                    distanceSeries.add(distance);

                    double contacts = entry.getMaxSpeed();
                    if (contacts > 0) {

                        if (contacts > maxCount)
                            maxCount = contacts;
                        if (contacts < minCount)
                            minCount = contacts;

                        contactSeries.add(contacts);
                    }

                    double balance = entry.getMinPace();
                    double balDerivation = Math.abs(balance);
                    if (balance > -1000) {

                        balanceSeries.add(balDerivation);

                        if (balDerivation > maxBalance)
                            maxBalance = balDerivation;
                        if (balDerivation < minBalance) {

                            minBalance = balDerivation;
                            closestBalance = balance;
                        }
                    }
                    double stride = entry.getCadence();
                    if (stride > 0) {

                        if (stride > maxCadence)
                            maxCadence = stride;
                        if (stride < minCadence) {

                            minCadence = stride;
                        }

                        strideSeries.add(stride);
                    }
                }
            }
        }

        if(this.noResultsFitnessText != null) {

            if (runs.size() == 0) {

                showNoResults();
            } else {

                hideNoResults();
            }
        }

        this.minDistance = minDistance;
        this.maxDistance = maxDistance;

        this.maxStride = maxCadence;
        this.minStride = minCadence;

        this.minBalance = minBalance;
        this.maxBalance = maxBalance;

        this.maxContact = maxCount;
        this.minContact = minCount;

        this.closestBalance = closestBalance;
    }

    /**
     * Reuses the extras this screen was started with, tags them with "activity" = "Progress",
     * starts the premium screen and finishes this one.
     */
    public void openPremium() {

        Intent mI = new Intent(activity, PremiumActivity.class);
        Bundle bundle = this.getIntentExtras();
        bundle.putString("activity", "Progress");
        mI.putExtras(bundle);
        startActivity(mI);
        activity.finish();
        TransitionAnimator.fadeIn(context);
    }

    /**
     * Hours are left unpadded while minutes and seconds get two digits: 3725 seconds gives
     * "1:02:05"; under an hour, minutes are padded too, so 125 gives "02:05".
     */
    public String formatSeconds(int seconds) {

        StringBuilder st = new StringBuilder();
        // get the hours
        int hours = seconds / (60 * 60);
        if (hours > 0) {

            int remSeconds = (seconds % (60 * 60));
            int minutes = remSeconds / 60;
            int secondsRem = remSeconds % 60;

            String sHours = Integer.toString(hours);
            String sMinutes = Integer.toString(minutes);
            String sSeconds = Integer.toString(secondsRem);
            st.append(sHours);
            st.append(":");
            if (sMinutes.length() < 2)
                st.append("0");

            st.append(sMinutes);
            st.append(":");

            if (sSeconds.length() < 2)
                st.append("0");

            st.append(sSeconds);
        } else {
            // just display minutes and secs
            int minutes = seconds / 60;
            int secondsRem = seconds % 60;

            String sMinutes = Integer.toString(minutes);
            String sSeconds = Integer.toString(secondsRem);

            if (sMinutes.length() < 2)
                st.append("0");

            st.append(sMinutes);
            st.append(":");

            if (sSeconds.length() < 2)
                st.append("0");

            st.append(sSeconds);
        }

        return st.toString();
    }

    /**
     * Switches to bar mode and runs the same refresh sequence as the calendar presets for Monday
     * through today; arrows and date labels are handled by the caller.
     */
    public void selectThisWeek() {

        chartMode = 2;
        this.fillThisWeekDates();
        this.refreshForDates(selectedDates);
        this.updateBarCharts(selectedDates);
        updateSummaryTexts();
    }

    public double getClosestBalance() {

        return closestBalance;
    }

    /**
     * Inverse min-max scaling on the absolute value, so the balance nearest zero scores 1. With
     * minBalance 1 and maxBalance 5, a balance of -3 gives 1 - (3 - 1) / 4 = 0.5. A score of
     * exactly 0 (the largest balance) is raised to 0.01.
     */
    public double balanceScore(double balance){

        balance = Math.abs(balance);
        double score = 1 - ((balance - minBalance) / (maxBalance - minBalance));
        if(score == 0)
            score = 0.01;
        return score;
    }

    public List<Double> getBalanceBarValues() {

        return balanceBars;
    }

    public List<Double> getContactBarValues() {

        return contactBars;
    }

    public List<Double> getFitnessBarValues() {

        return fitnessBars;
    }

    public List<Double> getFlyBarValues() {

        return flyBars;
    }

    public List<Double> getStrideBarValues() {

        return strideBars;
    }

    public double getBestDistance() {

        return bestDistance;
    }

    public double getBestSpeed() {

        return bestSpeed;
    }

    @Override
    public void onBackPressed() {

        goToMain();
    }

    /**
     * Sets up the screen: looks up every view, wires the buttons and, when stored runs and
     * start-up extras exist, loads the runs, builds the calendar dialog and draws the first
     * charts. The order matters: units must exist before initHelpers, and the views must be found
     * before any drawing method touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_2);

        context = this;
        activity = this;

        units = new RunDataHelper(this);
        app = (FlyrunApplication) getApplicationContext();
        // premium decides whether the fly, balance and contact charts get data and whether the
        // premium overlays and ads are shown.
        premium = app.getReady();

        Window window = activity.getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorBlack));

        initHelpers(context);

        if(!premium)
            initAdHelper();

        headerText = (TextView) findViewById(R.id.textHeaderThis);
        activityHeaderText = (TextView) findViewById(R.id.textActivheader);

        firstDateBalanceText = (TextView) findViewById(R.id.textFirstDateBalance);
        secondDateBalanceText = (TextView) findViewById(R.id.textSecondDateBalance);

        firstDateFitnessText = (TextView) findViewById(R.id.textFirstDateFitness);
        secondDateFitnessText = (TextView) findViewById(R.id.textSecondDateFitness);

        firstDateFlyText = (TextView) findViewById(R.id.textFirstDateFly);
        secondDateFlyText = (TextView) findViewById(R.id.textSecondDateFly);

        firstDateContactText = (TextView) findViewById(R.id.textFirstDateContact);
        secondDateContactText = (TextView) findViewById(R.id.textSecondDateContact);

        firstDateStrideText =  (TextView) findViewById(R.id.textFirstDateStride);
        secondDateStrideText = (TextView) findViewById(R.id.textSecondDateStride);

        flyPremiumLayout = (RelativeLayout) findViewById(R.id.layoutFlyPremium);
        contactPremiumLayout = (RelativeLayout) findViewById(R.id.layoutContactPremium);
        balancePremiumLayout = (RelativeLayout) findViewById(R.id.layoutBalancePremium);
        stridePremiumLayout = (RelativeLayout) findViewById(R.id.layoutStridePremium);

        shareButton = (ImageButton) findViewById(R.id.buttonShare);

        contactPremiumButton = (ImageButton) findViewById(R.id.buttonPreContact);
        flyPremiumButton = (ImageButton) findViewById(R.id.buttonPreFly);
        balancePremiumButton = (ImageButton) findViewById(R.id.buttonPreBalance);
        stridePremiumButton = (ImageButton) findViewById(R.id.buttonPreStride);

        // Premium users get the lock overlays hidden; for others each overlay's button opens the
        // premium screen.
        if(premium){

            flyPremiumLayout.setVisibility(View.INVISIBLE);
            contactPremiumLayout.setVisibility(View.INVISIBLE);
            balancePremiumLayout.setVisibility(View.INVISIBLE);
            stridePremiumLayout.setVisibility(View.INVISIBLE);
        }

        contactPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPremium();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share bundle carries the totals last computed by updateSummaryTexts along
                // with the current header text.
                Bundle bundle = getIntentExtras();
                // summary mode add recordedDuration and distance
                bundle.putString("mode", "period");
                bundle.putDouble("distance", distanceValue);
                bundle.putDouble("speed", speedValue);
                bundle.putString("duration", durationText);
                bundle.putString("contextHeader", contextHeader);
                new ShareHelper.ShareDialog(activity, bundle);
            }
        });

        flyPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPremium();
            }
        });

        balancePremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPremium();
            }
        });

        stridePremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPremium();
            }
        });

        graphButton = (ImageButton) findViewById(R.id.buttonGraph);
        barsButton = (ImageButton) findViewById(R.id.buttonBars);
        calendarButton = (ImageButton) findViewById(R.id.buttonCalendar);
        flyLineChart = (LineChart) findViewById(R.id.graphViewFlyDev);

        contactLineChart = (LineChart) findViewById(R.id.graphViewContactDev);
        fitnessLineChart = (LineChart) findViewById(R.id.graphViewFitness); // count
        balanceLineChart = (LineChart) findViewById(R.id.graphViewBalanceDev);
        strideLineChart = (LineChart) findViewById(R.id.graphViewStride);
        // bar charts
        fitnessBarChart = (BarChart) findViewById(R.id.barGraphChartFitness);
        flyBarChart = (BarChart) findViewById(R.id.barGraphChartFly);
        contactBarChart = (BarChart) findViewById(R.id.barGraphChartContact);
        balanceBarChart = (BarChart) findViewById(R.id.barGraphChartBalance);
        strideBarChart = (BarChart) findViewById(R.id.barGraphChartStride);

        strideHeaderText = (TextView) findViewById(R.id.textStrideHeader);
        backButton = (ImageButton) findViewById(R.id.imageButtonBack);
        distanceUnitText = (TextView) findViewById(R.id.textDistanceUnit);
        speedUnitText = (TextView) findViewById(R.id.textSpeedUnit);

        contactUnitText = (TextView) findViewById(R.id.textContactUnit);
        balanceUnitText = (TextView) findViewById(R.id.textUnitBalance);

        fitnessHeaderText = (TextView) findViewById(R.id.textFitnessHeader);
        strideTitleText = (TextView) findViewById(R.id.textStrideHeader);
        firstTechHeaderText = (TextView) findViewById(R.id.textFirstTechHeader);
        contactHeaderText =  (TextView) findViewById(R.id.textContactHeader);
        balanceHeaderText =  (TextView) findViewById(R.id.textBalanceHeader);

        bestRunHeaderText = (TextView) findViewById(R.id.bestRunHeaderFintess);
        bestBalanceHeaderText =  (TextView) findViewById(R.id.textBestBalanceHeader);
        bestContactHeaderText = (TextView) findViewById(R.id.textBestContactHeader);
        bestStrideHeaderText = (TextView) findViewById(R.id.textBestStrideHeader);

        distanceResultText = (TextView) findViewById(R.id.textDistanceResult);
        durationResultText = (TextView) findViewById(R.id.textDurationResult);
        speedResultText = (TextView) findViewById(R.id.textSpeedResults);
        bestFlyText = (TextView) findViewById(R.id.textBestFly);
        bestContactText = (TextView) findViewById(R.id.textBestContact);
        secondTechValueText = (TextView) findViewById(R.id.textSecondTechValue);
        bestStrideText = (TextView) findViewById(R.id.textBestStrideVariable);
        distanceVarHead = (TextView) findViewById(R.id.distanceVarHead);
        speedVarHead = (TextView) findViewById(R.id.speedVarHead);
        speedVarHead.setText(this.units.getPaceLabel());
        durationVarHead = (TextView) findViewById(R.id.durationVarHead);
        flyUnitText = (TextView) findViewById(R.id.textUnitFly);
        strideUnitText = (TextView) findViewById(R.id.textUnitStride);
        noResultsFitnessText = (TextView) findViewById(R.id.textNoResultsFitness);
        noResultsBalanceText = (TextView) findViewById(R.id.textNoResultsBalance);
        noResultsStrideText = (TextView) findViewById(R.id.textNoResultsStride);
        noResultsContactText = (TextView) findViewById(R.id.textNoResultsContact);
        noResultsFlyText = (TextView) findViewById(R.id.textNoResultsFly);

        fitnessDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.gradient_line_fit);
        fitnessColor = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);

        flyDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.gradient_line_fly);
        flyColor = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);

        balanceDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.gradient_line_balance);
        balanceColor = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);

        strideDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.gradient_line_stride);
        strideColor = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);

        contactDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.gradient_line_contact);
        contactColor = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_blink));
                goToMain();
            }
        });

        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_blink));
                openCalendarDialog();
            }
        });

        graphButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_blink));
                // chartMode must be 1 before updateDateLabels and updateArrows run, because both
                // read it; with no dates selected, the calendar is opened instead.
                if(selectedDates.size() > 0) {
                    showLineCharts();
                    chartMode = 1;
                    updateDateLabels(getSelectedDates());
                    updateArrows(chartMode);
                }
                else
                    openCalendarDialog();
            }
        });

        barsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(selectedDates.size() > 0) {

                    // Here updateBarCharts runs before chartMode is set to 2, and the date labels
                    // and arrows then read the bar averages it just produced.
                    updateBarCharts(selectedDates);
                    chartMode = 2;
                    updateDateLabels(getSelectedDates());
                    updateArrows(chartMode);
                }
                else
                    openCalendarDialog();
            }
        });

        contextHeader = "This week"; // initial
        EntryDatabase entryDatabase = new EntryDatabase(getApplicationContext());
        SQLiteDatabase database = entryDatabase.getWritableDatabase();

        // count records
        resultCount = entryDatabase.getEntryCount(database);
        if (resultCount > 0) {

            hideNoResults();
            Bundle bundle = getIntent().getExtras();
            // gather data for bar graphs
            if(bundle != null) {

                // Loading fills allRuns and selectedDates, and the calendar is then built from
                // those run dates before either chart path replaces selectedDates.
                this.loadRunsFromDb(database);
                this.showCalendarDialog(selectedDates);
                if (bundle.getBoolean("thisWeek", false) || this.chartMode == 2)
                    this.selectThisWeek();
                else{

                    // Line-chart path: uses every loaded run rather than a date filter, computes
                    // the win counts and draws the per-run lines.
                    this.chartMode = 1;
                    this.collectRuns();
                    this.computeStatistics();
                    this.updateResultTexts();
                    this.showLineCharts();
                }

                this.updateDateLabels(this.getSelectedDates());
                this.updateArrows(this.chartMode);
            }
        }

        // The database is closed once the rows are read; loadRunsFromDb has already closed its
        // cursor.
        database.close();

        if(this.noResultsFitnessText != null && this.resultCount == 0)
            this.showNoResults();

        applyFonts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adManager exists only for non-premium users, so the null check covers premium sessions.
        if (adManager != null) {
            adManager.destroyAds();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adManager != null) {
            adManager.resumeAds();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public double getMaxStride() {
        return maxStride;
    }

    public double getBestDuration() {
        return bestDuration;
    }

    public int getBestIndex() {
        return bestIndex;
    }

    public int getBestRunIndex(){return bestRunIndex;}

    /**
     * Returns the extras of the starting intent, which are null when the screen was started
     * without any.
     */
    public Bundle getIntentExtras() {
        return this.getIntent().getExtras();
    }

    /**
     * Like balanceScore but on the raw value: with minContact 200 and maxContact 300, a contact of
     * 250 scores 0.5, and the smallest contact scores 1. A zero score for a positive contact is
     * raised to 0.1.
     */
    public double contactScore(double contact) {

        double score = 1 - ((contact - minContact) / (maxContact - minContact));
        if(score == 0 && contact > 0)
            score = 0.1;
        return score;
    }

    public double getMinContact() {

        return minContact;
    }

    public List<Date> getSelectedDates() {

        return selectedDates;
    }

    /**
     * Formats with zeros - 1 truncated decimals: zeros 3 turns 5.678 into "5.67" and pads 5.05 to
     * "5.05"; zeros 2 turns 3.45 into "3.4". zeros 1 yields "5." with no digits, and zeros 0 or
     * less return an empty string.
     */
    public String formatNumber(double distance, int zeros){

        int decades = zeros - 1;
        String distString = "";
        if(decades > -1) {

            int decimals = (int) ((distance - Math.floor(distance)) * Math.pow(10, decades));

            String suffix = "";
            if (decades == 2)
                suffix = decimals < 10 ? "0" + decimals : "" + decimals;

            suffix = decades == 1 ? "" + decimals : suffix;
            distString = (int) distance + "." + suffix;
        }
        // return formated distance
        return distString;
    }

    public List<Double> getBalanceSeries() {

        return balanceSeries;
    }

    public List<Double> getContactSeries() {

        return contactSeries;
    }

    /**
     * Builds the statistics without any views: loads every stored run, copies all of them into
     * runs and computes the win counts, so the getters return full-history values afterwards. The
     * view fields stay null, which the null check on noResultsFitnessText in collectRuns guards
     * against.
     */
    public ProgressActivity(Context context) {

        units = new RunDataHelper(context);
        initHelpers(context);
        SQLiteDatabase database = new EntryDatabase(context).getWritableDatabase();
        this.loadRunsFromDb(database);
        database.close();
        dataStore = new ScoreCalculator(context);
        this.collectRuns();
        this.computeStatistics();
    }

    // converts Calendar.DAY_OF_WEEK to Monday = 1 ... Sunday = 7
    public int toMondayFirstDay(int weekDay) {

        // Monday (2) maps to 1 through Saturday (7) to 6; Sunday (1) and any out-of-range value
        // map to 7.
        if(weekDay > 1 && weekDay <= 7)
            weekDay -= 1;
        else
            weekDay = 7;

        return weekDay;
    }
}
