/*
 * Draws one or two runs' sample series on a shared line chart and turns touches on draggable
 * marker lines into values and range statistics for a listener. Each sample's x is its cumulative
 * position from getSpeedValues divided by the longer run's final position, so points fall on a 0
 * to 1 axis and the shorter run's line ends early. updateChart (or showChartForType) is the entry
 * point: pickValues selects arrays and labels, prepareData or buildEntries builds raw entries for
 * lookups plus, when needed, rescaled copies for drawing, and drawChart wires the touch layout.
 * moveLine turns a line's pixel margin into a fraction; in mode 1 a single line reports point
 * values through findValueAt, and in mode 2 two lines bound a range that updateStats summarises.
 * Settings read once in the constructor fix the distance and step units.
 */
package com.application.runapp.flyruntracker.chart;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.database.SettingsDatabase;
import com.application.runapp.flyruntracker.model.TrackData;
import com.application.runapp.flyruntracker.ui.views.LockableScrollView;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.facebook.FacebookSdk;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class ComparisonChart {

    private TrackData firstRun;
    private TrackData secondRun;
    private String firstUnit = "";
    private String secondUnit = "";
    private String firstLabel = "";
    private String secondLabel = "";
    /**
     * Filled from formatter.getUnits() in the constructor; element 1 is the unit for selection 0,
     * and the array stays two nulls if the settings read fails before that assignment.
     */
    private String[] unitNames = new String[2];
    private String unitText = "";
    private LineChart chart;
    /**
     * The one LineData handed to the chart; series are added to it and cleared from it rather than
     * replaced, so every redraw reuses this instance.
     */
    private LineData lineData = new LineData();
    private LineDataSet firstDataSet;
    private LineDataSet secondDataSet;
    /**
     * Entries actually drawn; in two-series mode one of these may be a rescaled copy of the
     * matching firstEntries or secondEntries list.
     */
    private ArrayList<Entry> firstValues = new ArrayList<>();
    private ArrayList<Entry> secondValues = new ArrayList<>();

    /**
     * Left axis bounds applied by updateChart; written by buildEntries when fillMax is set, by
     * prepareData and by configureAxis.
     */
    private double maxValue = 0;
    private double minValue = 0;
    private boolean singleSeries = false;
    private ChartListener listener;
    private boolean rangeLocked = false;
    private int longerSeries = -1; // value will be 1 if first series is longer than second or 2 if the second one is longer

    private RelativeLayout touchLayout;

    private ImageView targetLine1;
    private ImageView targetLine2;

    private int axisMode = 0;
    private int axisIndex = 0;

    /**
     * Raw entries used for value lookup and range statistics, so reported values stay real even
     * when the drawn line is rescaled.
     */
    private ArrayList<Entry> firstEntries;
    private ArrayList<Entry> secondEntries;

    private int mode = 1; // 1 for scroll page, 2 for comparison
    /**
     * Selection codes (pickValues' 0 to 7) of each series; secondType -1 means no second series is
     * shown.
     */
    private int firstType = 1;
    private int secondType = -1;

    /**
     * Last touch x in pixels; -1 means no touch yet, which makes the placement methods fall back
     * to their default positions.
     */
    private int touchX = -1;
    private float downX = -1;
    private float leftDistance = -1;
    private float rightDistance = -1;

    /**
     * Pixel margins of the two mode 2 lines, kept so layoutLines can put them back after a redraw.
     */
    private int leftLinePx = -1;
    private int rightLinePx = -1;

    /**
     * Written only by the mode 2 touch handler; placeSecondLine treats a positive viewWidth as
     * proof that the layout has been measured.
     */
    private float viewWidth = -1;
    private float viewRight = -1;

    private ImageView splitView;
    private TextView noResultsText;

    /**
     * Positions of the left and right lines as a fraction of the touch layout width, matching the
     * chart's 0 to 1 x range; updateStats uses them as the range ends.
     */
    private double leftFraction;
    private double rightFraction;

    private Context context;
    private Drawable gradient1;
    private Drawable gradient2;
    private int color1;
    private int color2;

    private LockableScrollView scrollView;

    /**
     * The longer array's last element is the divisor that turns every position into an x fraction,
     * for both runs.
     */
    private double[] longerValues;
    private double[] shorterValues;

    /**
     * -1000 marks line positions not yet captured from the laid-out views.
     */
    private float leftLineX = -1000;
    private float rightLineX = -1000;

    private RunDataHelper formatter;
    private String stepUnit;
    private String distanceUnit;

    private int milesChoice;
    private int perHourChoice;
    private int bodyHeight;

    private Cursor cursor;

    public ComparisonChart(int mode, Context context, TrackData firstRun, TrackData secondRun, ChartListener listener, View view) {

        this.context = context;
        this.mode = mode;

        // stepUnit is the unit later shown for selection 3.
        formatter = new RunDataHelper(context);
        stepUnit = formatter.getAltitudeUnit();

        this.firstRun = firstRun;
        this.secondRun = secondRun;
        this.listener = listener;

        chart = view.findViewById(R.id.chartView);
        touchLayout = view.findViewById(R.id.graphTouchLayout);
        targetLine1 = view.findViewById(R.id.imageTargetLine);
        targetLine2 = view.findViewById(R.id.imageTargetLine2);
        splitView = view.findViewById(R.id.viewSplitColor);

        // Mode 1 shows one marker and needs the scroll view so dragging the marker does not scroll
        // the page; mode 2 shows both markers and the split colour view.
        if (mode == 1) {
            scrollView = view.findViewById(R.id.scrollView);   // the scroll view will be used during scrolling to prevent it from moving
            targetLine2.setVisibility(View.INVISIBLE);
            splitView.setVisibility(View.INVISIBLE);
        } else
            splitView.setVisibility(View.VISIBLE);

        noResultsText = view.findViewById(R.id.textNoResults);


        // this will be true if the first run is longer than the second one
        if (firstRun.getSpeedValues()[firstRun.getSpeedValues().length - 1] > secondRun.getSpeedValues()[secondRun.getSpeedValues().length - 1]) {
            longerSeries = 1;
            longerValues = firstRun.getSpeedValues();
            shorterValues =  secondRun.getSpeedValues();
        } else {
            // Equal final positions land here, so the second run counts as the longer one on a
            // tie.
            longerSeries = 2;
            longerValues = secondRun.getSpeedValues();
            shorterValues = firstRun.getSpeedValues();
        }

        color1 = ContextCompat.getColor(context, R.color.color_chartLine1);
        color2 = ContextCompat.getColor(context, R.color.color_chartLine2);
        // Fill drawables for the areas under each line; the first run pairs colour 1 with gradient
        // 1, the second colour 2 with gradient 2.
        gradient1 = ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), R.drawable.gradient_line_first_choice);
        gradient2 = ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), R.drawable.gradient_line_second_choice);

        SQLiteOpenHelper settingsDatabaseHelper = null;
        SQLiteDatabase sqLiteDatabase = null;
        try {

            // Reads the first row of the settings table; an empty table makes getInt throw, which
            // is caught, leaving distanceUnit null and unitNames unfilled.
            settingsDatabaseHelper = new SettingsDatabase(context);
            sqLiteDatabase = settingsDatabaseHelper.getWritableDatabase();
            cursor = sqLiteDatabase.rawQuery("SELECT* FROM entry", null);


            cursor.moveToNext();

            int[] userData = new int[2];

            userData[0] = cursor.getInt(cursor.getColumnIndexOrThrow("MILES_CHOICE"));
            userData[1] = cursor.getInt(cursor.getColumnIndexOrThrow("PERHOUR_CHOICE"));

            unitNames = formatter.getUnits();

            // MILES_CHOICE 1 selects feet for the selection 7 unit; any other value selects
            // metres.
            if(userData[0] != 1)
                distanceUnit = "m";
            else
                distanceUnit = "ft";

            milesChoice = cursor.getInt(cursor.getColumnIndexOrThrow("MILES_CHOICE"));
            perHourChoice = cursor.getInt(cursor.getColumnIndexOrThrow("PERHOUR_CHOICE"));
            bodyHeight = cursor.getInt(cursor.getColumnIndexOrThrow("BODY_HEIGHT"));

        } catch(Exception exc){
            exc.printStackTrace();
        } finally {
            // Runs whether or not the read succeeded; the null checks cover a failure before the
            // helper, database or cursor was created.
            if(settingsDatabaseHelper != null)
                settingsDatabaseHelper.close();
            if(sqLiteDatabase != null)
                sqLiteDatabase.close();
            if(cursor != null)
                cursor.close();
        }

        // The shared LineData is attached once here; later calls add and clear data sets on it.
        chart.setData(lineData);

    }

    // this method will return a single data set with a given color
    private LineDataSet createDataSet(int color, List<Entry> entries, String label, Drawable drawable) {


        // Builds the styled line for one series; both series share this styling and differ only in
        // colour, fill drawable and label.
        LineDataSet dataSet = null;
        dataSet = new LineDataSet(entries, label);

        dataSet.setDrawValues(false);
        dataSet.setLineWidth(4f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawHorizontalHighlightIndicator(false);
        dataSet.setDrawCircles(false);
        dataSet.setColor(color);
        dataSet.setDrawFilled(true);


        dataSet.setFillDrawable(drawable);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setCircleColor(com.github.mikephil.charting.utils.ColorTemplate.getHoloBlue());
        // This later call overrides the 4f width set above, so lines end up 2 wide.
        dataSet.setLineWidth(2f);
        dataSet.setCircleRadius(4f);
        // Fill alpha is on a 0 to 255 scale, so the area under each line is mostly transparent.
        dataSet.setFillAlpha(65);

        ArrayList<Integer> dashedLineIndex = new ArrayList<>();
        dashedLineIndex.add(1);
        dashedLineIndex.add(2);

        dataSet.setValueTextColors(dashedLineIndex);
        dataSet.setValueTextSize(10);

        // curve the lines
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        return dataSet;
    }

    // this method will map values around the middle of the given peak so negative and positive values share one graph
    public ArrayList<Entry> buildScaledEntries(double[] chosen, double peak, boolean raw, int type) {

        // Maps a signed series onto 0..peak so it can share an axis with a positive series: zero
        // lands on peak/2 and the largest magnitude lands on 0 or peak. Example: peak 200, largest
        // magnitude 50; value 25 gives 25/50*100+100 = 150, value -25 gives (1-0.5)*100 = 50,
        // value -50 gives 0.
        ArrayList<Entry> scaled = new ArrayList<>();

        // Both extremes start at 0, so biggest is never below 0 and smallest never above 0.
        double smallest = 0;
        double biggest = 0;

        for (int i = 0; i < chosen.length; i++) {

            if (chosen[i] > biggest)
                biggest = chosen[i];

            if (chosen[i] < smallest)
                smallest = chosen[i];
        }

        biggest = Math.abs(biggest);
        smallest = Math.abs(smallest);

        double mostExtreme;

        if (biggest >= smallest)
            mostExtreme = biggest;
        else
            mostExtreme = smallest;

        double middle = peak / 2;

        // The divisor comes from the longer run while the positions come from the run chosen by
        // type, the same placement buildWeightedEntries uses.
        double[] speedValues = longerValues;
        double lastTrackDistance = speedValues[speedValues.length - 1];
        double km;

        km = 1 / lastTrackDistance;

        ArrayList<Entry> extremes = new ArrayList<Entry>();

        double markerDistance = 0;

        double[] speeds = null;

        if (1 == type)
            speeds = firstRun.getSpeedValues();
        else
            speeds = secondRun.getSpeedValues();

        for (int i = 0; i < chosen.length; i++) {

            double result;
            double value = chosen[i];

            double markerSpeed = speeds[i];

            // The first sample stays at x 0 whatever its stored position.
            if (i > 0)
                markerDistance = (km * markerSpeed);

            // raw passes values through unchanged; prepareData always passes false.
            if (!raw) {
                if (value >= 0)
                    result = (value / mostExtreme * middle) + middle;
                else
                    result = (1 - (Math.abs(value) / mostExtreme)) * middle;
            } else
                result = value;

            scaled.add(new Entry((float) markerDistance, (float) result));
        }

        return scaled;
    }


    // this method will convert values into entries placed by their fraction of the longer run
    public ArrayList<Entry> buildEntries(double[] chosen, boolean fillMax, int type) {

        // Places each value at its run's cumulative position divided by the longer run's final
        // position. Example: longer run ends at 5000, shorter at 4000; a shorter-run sample at
        // 2000 gets x 0.4 and its last sample x 0.8, so its line stops at 80% of the width.
        ArrayList<Entry> values = new ArrayList<>();
        double maxValue = 0;

        double[] speedValues = longerValues;

        double km = 1 / speedValues[speedValues.length - 1];

        // type must be 1 or 2 to line up with longerSeries; the series that is not the longer one
        // reads the shorter run's positions.
        if(longerSeries != type){
            speedValues = shorterValues;
        }

        double markerPercent = 0;
        double actualValue = 0;

        // chosen must not have more samples than the positions array, since both are read with the
        // same index.
        for (int i = 0; i < chosen.length; i++) {

            double track = chosen[i];

            actualValue = speedValues[i];

            if(i > 0){
                markerPercent = actualValue * km;
            }

            // Tracks the largest magnitude, so when fillMax copies it into the field a signed
            // series gets room on both sides.
            if (maxValue < Math.abs(track))
                maxValue = Math.abs(track);

            values.add(new Entry((float) markerPercent, (float) track));
        }

        // Only the single-series path in updateChart asks for this; prepareData sets maxValue
        // itself.
        if (fillMax)
            this.maxValue = maxValue;

        return values;
    }

    // this method will convert specified percent back into a value
    public double findValueAt(ArrayList<Entry> entries, int series, double markerPercent, int type){

        // -1 is the no-value result, which formatAndReport renders as " - ".
        double selectedTrack = -1;

        // Longer series: the first entry at or right of the marker supplies the value, and the
        // listener gets that entry's x scaled back to a position; past the last entry nothing is
        // reported and -1 is returned.
        if(series == longerSeries){
            for (Entry entry : entries) {
                if (entry.getX() >= markerPercent) {

                    selectedTrack = entry.getY();

                    double value = entry.getX();
                    double km = longerValues[longerValues.length - 1];

                    double markerDistance = value * km;

                    listener.showPosition(markerDistance, series);
                    return selectedTrack;

                }
            }
        } else {



            // Shorter series: answer only while the marker is within its span, otherwise report -1
            // so the listener can show that this run has no data there.
            if (entries.get(entries.size() - 1).getX() >= markerPercent) {

                float lastValue = 0;
                float lastMarker = 0;

                for (Entry entry : entries) {

                    if (entry.getX() >= markerPercent) {

                        // Chooses whichever of the previous and current entries is nearer the
                        // marker. Example: marker 0.5 with entries at x 0.45 (y 10) and 0.6 (y
                        // 12): prev 0.05 is less than next 0.1, so 10 is returned. Before any
                        // previous entry, lastMarker and lastValue are 0.
                        double prev = markerPercent - lastMarker;
                        double next = entry.getX() - markerPercent;

                        if (prev < next)
                            selectedTrack = lastValue;
                        else
                            selectedTrack = entry.getY();

                        // The reported position comes from the current entry even when the
                        // previous entry's value was chosen.
                        double value = entry.getX();
                        double km = longerValues[longerValues.length - 1];
                        double markerDistance = value * km;

                        listener.showPosition(markerDistance, series);

                        return selectedTrack;
                    }

                    lastValue = entry.getY();
                    lastMarker = entry.getX();
                }
            } else {
                listener.showPosition(-1, series);
            }
        }

        return selectedTrack;
    }

    // this method will update the stats on screen base on marker position
    public void updateStats(ArrayList<Entry> entries, int series, final double column, final double row, int type) {

        // Summarises one series between the two marker fractions and sends start and end
        // positions, an average and 1-based sample indices to the listener; column and row may
        // arrive in either order.
        int startIndex = -1;
        int endIndex = -1;

        double start;
        double end;

        double lastTrack = 0;
        double startDistance = 0;
        boolean firstValue = false;
        boolean lastValue = false;

        double firstPace = 0;
        double paceSum = 0;
        double distance = 0;

        double fullDistance = 0;

        double average = 0;
        double[] speedValues;
        // Positions come from the run named by series and are read index for index alongside
        // entries, so entries must be the raw list built from that run.
        if (series == 1)
            speedValues = firstRun.getSpeedValues();
        else
            speedValues = secondRun.getSpeedValues();

        // order the two marker positions
        if (column >= row) {
            start = row;
            end = column;
        } else {
            start = column;
            end = row;
        }

        double[] speedValues2 = longerValues;
        double km = speedValues2[speedValues2.length - 1];

        float highlight;
        float highlight2;

        // Range ends are rounded to two decimals before comparing; a marker at 0.2549 becomes
        // 0.25, and both ends are inclusive.
        highlight = (float) RunDataHelper.roundTo(start, 2);
        highlight2 = (float) RunDataHelper.roundTo(end, 2);

        int index = 0;

        for (Entry entry : entries) {

            double track = speedValues[index];

            if ((entry.getX() >= highlight) && (entry.getX() <= highlight2)) {
                // Selection 0 does not average y directly: each sample adds
                // divider*0.001/convertPace(y)*3600, where divider is the position gained since
                // the previous sample, and the sum becomes one figure after the loop.
                if (type == 0) {

                    double divider;

                    if (!firstValue) {
                        firstValue = true;
                        firstPace = track;
                    }

                    // lastTrack is updated on every sample, including those outside the range, so
                    // the first in-range sample's divider is its gap from the sample just before
                    // the range.
                    divider = track - lastTrack;

                    double pace = 0;
                    // Samples with y at or below 0.05 or with no forward progress add nothing to
                    // the sum.
                    if(entry.getY() > 0.05 && divider > 0) {

                        pace = formatter.convertPace(entry.getY());

                        pace = (divider * 0.001) / pace;
                        pace *= 3600;

                        paceSum += pace;
                        average++;
                    }

                    distance = track;
                } else {
                    paceSum += entry.getY();
                    average++;
                }

                // Only in-range samples update this, so after the loop it holds the range's end
                // distance.
                fullDistance = (entry.getX()) * km;

                // The first in-range sample fixes the start index and start distance; later ones
                // only advance endIndex.
                if (!lastValue) {
                    lastValue = true;
                    startIndex = index;
                    endIndex = index;
                    startDistance = fullDistance;
                } else
                    endIndex = index;
            }

            index++;
            lastTrack = track;
        }

        // Selection 0: distance covered in the range (last minus first in-range position, times
        // 0.001) divided by paceSum/3600, then passed through convertPaceValue; a zero sum gives
        // 0. Other selections: mean of the in-range y values, or 0 when none fall in range.
        if(type == 0)
            paceSum = (paceSum == 0) ? 0 : formatter.convertPaceValue(((distance - firstPace) * 0.001) / (paceSum / 3600));
        else if (average > 0)
            paceSum = paceSum / average;

        // Indices become 1-based; with no sample in range both stay -1 and so become 0.
        startIndex += 1;
        endIndex += 1;

        // A follower id of -1 formats the text without firing showValueLabel.
        String averageText = formatAndReport(type, paceSum, -1);
        listener.showStats(startDistance, fullDistance, averageText, series, startIndex, endIndex, type);

    }

    // this method will update the graph and set up markers
    public void updateChart(int selection, int type) {

        // All data sets are removed before rebuilding, so a redraw never keeps a stale line.
        clearChart();

        // type tells which series the selection is for: 1 sets the first series, 2 sets the second
        // and clears the listener's markers.
        if (type == 1) {
            firstType = selection;
        }

        if (type == 2) {
            listener.clearMarkers();
            secondType = selection;
        }

        // Once a second selection has been made secondType stays set, so later first-series
        // updates also redraw both series.
        if(secondType != -1) {

            prepareData();
            // The first run's data set is added before the second run's.
            drawChart(firstValues);
            addSecondDataSet(secondValues);
            listener.showTitles(firstLabel, firstUnit, selection);
            listener.showLabels(secondLabel, secondUnit, selection);
            onDataChanged();
        } else {

            // Single-series path: entries are drawn raw, and fillMax puts their largest magnitude
            // into maxValue for the axis.
            double[] chosen = pickValues(firstType, type);
            firstValues = buildEntries(chosen, true, 1);
            firstEntries = firstValues;
            drawChart(firstValues);
            listener.showTitles(firstLabel, firstUnit, selection);
            listener.clearMarkers();
        }

        // configureAxis may rewrite minValue (symmetric for selection 4, 0 for a single other
        // series) before the bounds are applied here.
        configureAxis();
        AxisBase leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMaximum((float) maxValue);
        leftAxis.setAxisMinimum((float) minValue);

        chart.setAutoScaleMinMaxEnabled(false);

        // x values are fractions of the longer run, so the axis is pinned to 0..1 and hidden,
        // keeping the marker lines' width fractions in step with the plotted points.
        XAxis xAxis = chart.getXAxis();

        xAxis.setEnabled(false);
        xAxis.setAxisMaximum((float) 1);
        xAxis.setAxisMinimum((float) 0);

        lineData.notifyDataChanged();
        chart.notifyDataSetChanged();
        chart.invalidate();

    }

    public void onDataChanged() {

    }

    // this method will draw a chart with provided values
    public void drawChart(ArrayList<Entry> entries) {

        // Fewer than two entries cannot form a line; that case and null both show the no-results
        // text and disable the buttons of both series.
        if (entries != null) {

            if (entries.size() > 1) {

                targetLine1.setVisibility(View.VISIBLE);
                noResultsText.setVisibility(View.INVISIBLE);
                chart.setVisibility(View.VISIBLE);
                chart.setDrawBorders(false);
                chart.animateX(1000);
                chart.getDescription().setEnabled(false);
                chart.setExtraOffsets(0, 0, 0, 0);
                // Zero offsets let the plot area span the whole chart view instead of leaving
                // margins around it.
                chart.setViewPortOffsets(0, 0, 0, 0);
                // Dragging and zooming stay off so the visible x range remains 0..1 and marker
                // fractions keep matching data positions.
                chart.setDragEnabled(false);
                chart.setScaleEnabled(false);
                chart.setDoubleTapToZoomEnabled(false);
                chart.setDrawGridBackground(false);
                chart.setTouchEnabled(true);
                chart.setScaleXEnabled(false);
                chart.setScaleYEnabled(false);

                YAxis yAxis = chart.getAxisLeft();
                yAxis.setEnabled(true);
                yAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.colorTransparent));
                firstDataSet = createDataSet(color1, entries, "line1", gradient1);

                // Mode 1 wires the single-marker handler and places that marker; mode 2 wires the
                // two-marker handler and places both. Each draw sets a new touch listener on the
                // layout, replacing the earlier one.
                if (mode == 1) {
                    setupScrollTouch(entries, touchLayout, targetLine1);
                    placeFirstLine(entries, touchLayout, targetLine1);
                } else {
                    setupTouch(entries, touchLayout, targetLine1, targetLine2);
                    placeSecondLine(entries, touchLayout);
                }

                yAxis.setDrawGridLines(false);

                chart.getAxisRight().setEnabled(false);
                chart.setAutoScaleMinMaxEnabled(false);

                chart.getLegend().setEnabled(false);

                lineData.addDataSet(firstDataSet);

                lineData.notifyDataChanged();
                chart.notifyDataSetChanged();
                chart.invalidate();

            } else {
                chart.setVisibility(View.INVISIBLE);
                noResultsText.setVisibility(View.VISIBLE);
                targetLine1.setVisibility(View.INVISIBLE);
                listener.setButtonState(false, 1);
                listener.setButtonState(false, 2);
            }

        } else {
            noResultsText.setVisibility(View.VISIBLE);
            targetLine1.setVisibility(View.INVISIBLE);
            listener.setButtonState(false, 1);
            listener.setButtonState(false, 2);
        }
    }

    // interface for callbacks
    public interface ChartListener {
        /**
         * Receives the second series' label and unit; showTitles receives the first series'.
         */
        void showLabels(String dataType, String unit, int type);

        void showEmpty();

        void showTitles(String dataType, String unit, int type);

        /**
         * start and distance are positions (x times the longer run's final position), average is
         * preformatted text, and the indices are 1-based with 0 meaning no sample in range.
         */
        void showStats(double start, double distance, String average, int series, int startIndex, int endIndex, int type);

        void clearMarkers();

        /**
         * distance -1 means the marker lies beyond the shorter run's data.
         */
        void showPosition(double distance, int series);

        /**
         * Called with false for both series when there is nothing to plot.
         */
        void setButtonState(boolean marker, int series);

        /**
         * line is 1 or 2; type is that series' selection code, which decides the rounding of
         * value.
         */
        void showValueLabel(String value, int line, int type);
    }

    // this method will show a single graph for the first chart type the first run provides
    public void showChartForType(int selected) {

        // Picks the first series' selection code from the first of the run's flags that is true,
        // checked in the order written; a run with none of them hides the chart and calls
        // showEmpty. selected is forwarded as the series number, 1 or 2.
        chart.setData(lineData);

        if (firstRun.isLoaded())
            updateChart(0, selected);
        else if (firstRun.isActive())
            updateChart(1, selected);
        else if (firstRun.isRecording())
            updateChart(2, selected);
        else if (firstRun.isSaved())
            updateChart(3, selected);
        else if (firstRun.isPaused())
            updateChart(4, selected);
        else if (firstRun.isMuted())
            updateChart(7, selected);
        else if (firstRun.isLocked())
            updateChart(5, selected);
        else {
            chart.setVisibility(View.INVISIBLE);
            listener.showEmpty();
        }
    }

    // this method will draw and add a second set of data to the graph
    public void addSecondDataSet(ArrayList<Entry> values) {

        // An empty list adds nothing, leaving only the first line on the chart.
        if (values.size() > 0) {

            secondDataSet = createDataSet(color2, values, "line2", gradient2);

            lineData.addDataSet(secondDataSet);

            lineData.notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate();

        }
    }

    // this method will move the marker line
    public void moveLine(int type, int left, float entireWidth, ImageView line) {

        ((ViewGroup.MarginLayoutParams) line.getLayoutParams()).setMargins(left, 0, 0, 0);
        // The line is placed by its left margin and its fraction of the width is stored. Example:
        // left 250 in a 1000 pixel layout gives 0.25.
        line.requestLayout();

        double percentWidth = left / entireWidth;

        if (type == 1)
            leftFraction = percentWidth;
        else
            rightFraction = percentWidth;

        // Mode 1 reports point values under the single line; fractions outside 0..1, including the
        // infinity or NaN produced by a zero width, are ignored.
        if (mode == 1) {
            if (!(percentWidth <= 1 && percentWidth >= 0))
                return;

            double secondTrack;
            int selectedTrackWholeNumber;
            double firstTrack;

            if (secondType > -1 && secondEntries != null) {
                // A marker that rounds to sample 0 of the second series reports 0 instead of
                // looking up a value. Example: 100 entries at fraction 0.004 round to 0.
                selectedTrackWholeNumber = (int) RunDataHelper.roundTo(secondEntries.size() * percentWidth, 0);

                secondTrack = 0;
                if(selectedTrackWholeNumber > 0)
                    secondTrack = findValueAt(secondEntries, 2, percentWidth, secondType);
                // The second series is reported before the first, each through showValueLabel with
                // its own line number.
                formatAndReport(secondType, secondTrack, 2);
            }

            if(firstEntries != null) {
                firstTrack = findValueAt(firstEntries, 1, percentWidth, firstType);
                formatAndReport(firstType, firstTrack, 1);
            }

        } else {

            // Mode 2 recomputes range statistics for each shown series from both stored fractions,
            // which is why the fraction for this line was stored above first.
            if (singleSeries) {
                if (firstEntries != null && firstEntries.size() > 0)
                    updateStats(firstEntries, 1, leftFraction, rightFraction, firstType);

            } else if (firstEntries != null && secondEntries != null && firstEntries.size() > 0 && secondEntries.size() > 0) {
                updateStats(firstEntries, 1, leftFraction, rightFraction, firstType);
                updateStats(secondEntries, 2, leftFraction, rightFraction, secondType);
            }
        }
    }

    // this method will clear the current chart
    public void clearChart() {

        // Empties the first data set and removes every data set from the shared LineData; the
        // chart keeps the same LineData object.
        if (firstDataSet != null)
            firstDataSet.clear();

        lineData.clearValues();

    }

    // this method will insert both marker lines on initial launch
    public void layoutLines(float sideLimit, ArrayList<Entry> entries) {

        // Before any touch the lines go to a quarter and three quarters of the width: 1000 pixels
        // gives base 500 and adjusted 250, so lines at 250 and 750 (fractions 0.25 and 0.75). The
        // int cast applies before dividing, so odd widths truncate. After a touch the saved pixel
        // margins are used instead.
        if (touchX == -1) {

            int base = (int) sideLimit / 2;
            int adjusted = (int) sideLimit / 4;

            int first = base - adjusted;
            moveLine(1, first, sideLimit, targetLine1);

            int second = base + adjusted;
            moveLine(2, second, sideLimit, targetLine2);

            leftLinePx = first;
            rightLinePx = second;

        } else {
            moveLine(1, leftLinePx, sideLimit, targetLine1);
            moveLine(2, rightLinePx, sideLimit, targetLine2);
        }
    }

    // this method will set up the lines while tracks are displayed
    public void setupScrollTouch(final ArrayList<Entry> entries, final RelativeLayout layout, final ImageView targetLine) {

        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // With a scroll view present, down and up only lock and unlock page scrolling and
                // do not move the line, while other events fall through to move it; without one,
                // every event moves the line.
                if (scrollView != null) {
                    final int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:

                            scrollView.setScrollingEnabled(false);
                            return true;
                        case MotionEvent.ACTION_UP:

                            scrollView.setScrollingEnabled(true);
                            return true;
                    }
                }

                if (mode == 1) {
                    touchX = (int) event.getX();

                    final float viewWidth = v.getWidth();
                    final float viewRight = v.getRight() - v.getLeft();

                    // Touches outside the layout's horizontal span are ignored.
                    if ((touchX >= 0) && (touchX <= viewRight))
                        moveLine(1, touchX, viewWidth, targetLine);

                }

                return true;

            }
        });
    }

    // this method will make sure that only one of multiple lines move at the same time
    public void setupTouch(final ArrayList<Entry> entries, final RelativeLayout layout, final ImageView firstLine, final ImageView secondLine) {

        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every event, down included, moves whichever line is nearer the finger, picked
                // afresh each time. Distances are measured to each line's left edge (getX), and an
                // equal distance goes to the right line.
                if (mode == 2) {
                    downX = event.getX();
                    touchX = (int) event.getX();

                    viewWidth = v.getWidth();
                    viewRight = v.getRight() - v.getLeft();

                    // get x coordinate of each line
                    leftLineX = firstLine.getX();
                    rightLineX = secondLine.getX();

                    // subtract each from the finger position to find the distance between finger and each line
                    leftDistance = Math.abs(leftLineX - downX);
                    rightDistance = Math.abs(rightLineX - downX);

                    if (leftDistance < rightDistance) {
                        if (touchX >= 0 && touchX <= viewRight) {
                            // Stored pixel margins let layoutLines restore both lines on the next
                            // redraw.
                            leftLinePx = touchX;
                            moveLine(1, touchX, viewWidth, firstLine);
                        }
                    } else {
                        if (touchX >= 0 && touchX <= viewRight) {
                            rightLinePx = touchX;
                            moveLine(2, touchX, viewWidth, secondLine);
                        }
                    }
                }

                return true;
            }
        });

        // While leftLineX still holds -1000, the initial x of both lines is read once after the
        // next layout pass, and the listener removes itself so it runs only once.
        if (leftLineX == -1000 && leftLineX == -1000) {
            secondLine.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    secondLine.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    leftLineX = firstLine.getX();
                    rightLineX = secondLine.getX();

                }
            });
        }
    }

    // this method will insert the first marker line on initial launch
    public void placeFirstLine(final ArrayList<Entry> entries, final RelativeLayout layout, final ImageView targetLine) {

        // Width is 0 before the layout is measured, so placement then waits for the next global
        // layout. The default is the centre (1080 pixels gives 540, fraction 0.5); an earlier
        // touchX is kept, so redraws leave the marker where the user put it.
        float width = layout.getWidth();

        if (width > 0) {

            if (touchX == -1)
                touchX = layout.getWidth() / 2;

            float sideLimit = width;
            moveLine(1, touchX, sideLimit, targetLine);

        } else {
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (touchX == -1)
                        touchX = layout.getWidth() / 2;

                    float sideLimit = layout.getWidth();

                    moveLine(1, touchX, sideLimit, targetLine);

                }
            });
        }
    }

    // this method will insert both marker lines on initial launch
    public void placeSecondLine(final ArrayList<Entry> entries, final RelativeLayout layout) {

        // Placement runs at once only when the touch handler has already recorded a positive
        // viewWidth; otherwise it waits for the next layout pass and uses the layout's width at
        // that point.
        float width = layout.getWidth();

        if (viewWidth > 0) {
            layoutLines(width, entries);
        } else {

            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    float sideLimit = layout.getWidth();

                    layoutLines(sideLimit, entries);

                }
            });
        }
    }

    // this method will show a reported value of a line, it gets marker value for input
    public String formatAndReport(int type, double track, int followerID) {

        // -1 is the no-value sentinel and shows " - ". Otherwise rounding follows the selection
        // code: 0 and 4 keep one decimal, 3 is converted by getDisplayDistance and keeps one
        // decimal, 1, 2, 5, 6 and 7 become whole numbers, and any other code gives an empty
        // string.
        String valueString = " - ";

        if(track != -1) {

            valueString = "";

            if (type == 0) {
                valueString = String.valueOf(RunDataHelper.roundTo(track, 1));
            }

            if (type == 1) {
                valueString = String.valueOf((int) RunDataHelper.roundTo(track, 0));
            }

            if (type == 2) {
                valueString = String.valueOf((int) RunDataHelper.roundTo(track, 0));
            }

            if (type == 3) {
                valueString = String.valueOf(RunDataHelper.roundTo(formatter.getDisplayDistance(track).value, 1));
            }

            if (type == 4) {
                valueString = String.valueOf(RunDataHelper.roundTo(track, 1));
            }

            if (type == 5)
                valueString = String.valueOf((int) RunDataHelper.roundTo(track, 0));

            if(type == 7){
                valueString = String.valueOf((int) RunDataHelper.roundTo(track, 0));
            }

            if(type == 6){
                valueString = String.valueOf((int) RunDataHelper.roundTo(track, 0));
            }

        }

        // Only a follower id of 0 or more triggers the label callback; updateStats passes -1 to
        // get the text alone.
        if(followerID > -1)
            listener.showValueLabel(valueString, followerID, type);

        return valueString;
    }

    // this method will set up the data for chart to display
    public void prepareData() {

        // Builds entries for two series: the lookup lists (firstEntries, secondEntries) always
        // hold raw values, while the drawn lists (firstValues, secondValues) may be rescaled so
        // different kinds of series share one left axis.
        if (firstValues != null)
            firstValues.clear();

        if (secondValues != null)
            secondValues.clear();

        double[] first = pickValues(firstType, 1);
        double[] second = pickValues(secondType, 2);

        // biggest starts at 0, so the peak and maxValue are never below 0.
        double smallest = 10000;
        double biggest = 0;
        double track;
        double peak = 0;

        double peak2;
        double smallerPeak = 0;

        minValue = 0;

        int peakLongSeries = 0;

        // below code will scale all eligible values according to which has biggest value
        if (!(firstType == 4 || secondType == 4)) {

            for (int i = 0; i < first.length; i++) {

                track = first[i];

                // Strictly greater: on a tie the first series keeps the peak.
                if (track > biggest) {
                    biggest = track;
                    peak = track;
                    peakLongSeries = 1;
                }

                if (track < smallest)
                    smallest = track;
            }

            // peak2 is the first series' maximum (at least 0); smallerPeak becomes the second
            // series' maximum.
            peak2 = biggest;

            for (int i = 0; i < second.length; i++) {

                track = second[i];

                if (track > biggest) {
                    biggest = track;
                    peak = track;
                    peakLongSeries = 2;
                }

                if (track > smallerPeak)
                    smallerPeak = track;

                if (track < smallest)
                    smallest = track;
            }

            maxValue = peak;

            // Kinds that share a unit are drawn raw, with the axis running from the overall
            // smallest to the overall largest value.
            if (isSameType(firstType, secondType)) {
                minValue = smallest;
                firstEntries =  buildEntries(first, false, 1);
                firstValues = firstEntries;

                secondEntries = buildEntries(second, false, 2);
                secondValues = secondEntries;
            } else {
                // Otherwise the series that does not hold the peak is stretched until its own
                // maximum reaches the peak. Example: first maximum 200, second maximum 50, so
                // second values are multiplied by 4. Its raw entries are still kept for lookups.
                if(peakLongSeries == 1) {
                    firstEntries = buildEntries(first, false, 1);
                    firstValues = firstEntries;
                    secondEntries = buildEntries(second, false, 2);
                    secondValues = buildWeightedEntries(second, peak, smallerPeak, 2);
                }else{
                    firstEntries = buildEntries(first, false, 1);
                    secondEntries = buildEntries(second, false, 2);
                    firstValues = buildWeightedEntries(first, peak, peak2, 1);
                    secondValues = secondEntries;
                }
            }
        } else {
            // Selection 4 holds signed values; paired with a different kind it is mapped by
            // buildScaledEntries onto 0..peak of the other series, with zero on the midline where
            // configureAxis draws its limit line.
            if (firstType == 4 && !(secondType == 4)) {
                for (int i = 0; i < second.length; i++) {
                    track = second[i];
                    if (track > peak)
                        peak = track;
                }
                maxValue = peak;

                firstValues = buildScaledEntries(first, peak, false, 1);
                secondEntries = secondValues = buildEntries(second, false, 2);

                firstEntries = buildEntries(first, false, 1);
            } else if (!(firstType == 4) && secondType == 4) {

                for (int i = 0; i < first.length; i++) {
                    track = first[i];
                    if (track > peak)
                        peak = track;
                }
                maxValue = peak;

                secondValues = buildScaledEntries(second, peak, false, 2);

                firstEntries = firstValues = buildEntries(first, false, 1);
                secondEntries = buildEntries(second, false, 2);

            } else if (firstType == 4 && secondType == 4) {
                // Both selection 4: the peak is the largest magnitude in either series, and
                // configureAxis makes the axis symmetric around 0.
                for (int i = 0; i < first.length; i++) {
                    track = first[i];
                    track = Math.abs(track);

                    if (track > peak)
                        peak = track;
                }

                for (int i = 0; i < second.length; i++) {
                    track = second[i];
                    track = Math.abs(track);

                    if (track > peak)
                        peak = track;
                }

                maxValue = peak;

                firstEntries = buildEntries(first, false, 1);
                secondEntries = buildEntries(second, false, 2);

                firstValues = firstEntries;
                secondValues = secondEntries;

            } else {
                for (int i = 0; i < second.length; i++) {
                    track = second[i];
                    if (track > peak)
                        peak = track;
                }
                maxValue = peak;

                firstValues = buildScaledEntries(first, peak, false, 1);
                secondEntries = secondValues = buildEntries(second, false, 2);

                firstEntries = buildEntries(first, false, 1);
            }
        }
    }


    // this method will scale smaller values so we can display them together with bigger values in one graph
    public ArrayList<Entry> buildWeightedEntries(double[] chosen, double peak, double comparisonPeak, int type) {

        // Same x placement as buildEntries, except the positions come straight from the run named
        // by type; each value is multiplied by peak / comparisonPeak.
        double[] speedValues2 = longerValues;
        double km = 1 / speedValues2[speedValues2.length - 1];

        ArrayList<Entry> values = new ArrayList<>();
        double markerPercent = 0;
        double mostTrack = 0;
        double actualValue = 0;

        double[] speedValues = null;

        if (1 == type)
            speedValues = firstRun.getSpeedValues();
        else
            speedValues = secondRun.getSpeedValues();

        float currentValue;

        final double scaled = peak / comparisonPeak;

        int index = 0;

        for (double track : chosen) {

            actualValue = speedValues[index];

            if (index > 0) {
                markerPercent = actualValue * km;
            }

            currentValue = (float) (scaled * track);

            if (((double) currentValue) > mostTrack)
                mostTrack = ((double) (currentValue));

            values.add(new Entry((float) markerPercent, currentValue));
            index++;
        }

        return values;
    }

    // this method pick values to display and labels
    public double[] pickValues(int selected, int type) {

        // Maps a selection code (0 to 7) and series number (1 or 2) to that run's value array and
        // sets the series' label and unit fields read by showTitles and showLabels; any other code
        // or series returns null and leaves the labels as they were.
        double[] chosen = null;

        if (selected == 0) {
            // pace
            String paceLabel = formatter.getPaceLabel();
            if (type == 1) {
                chosen = firstRun.getCalorieValues();
                firstUnit = unitNames[1];
                firstLabel = paceLabel;
            }
            if (type == 2) {
                chosen = secondRun.getCalorieValues();
                secondUnit = unitNames[1];
                secondLabel = paceLabel;
            }
        }

        if (selected == 1) {
            // fly time
            if (type == 1) {
                firstUnit = "ms";
                firstLabel = "Fly";
                chosen = firstRun.getAltitudeValues();
            }
            if (type == 2) {
                secondUnit = "ms";
                secondLabel = "Fly";
                chosen = secondRun.getAltitudeValues();
            }
        }

        if (selected == 2) {
            // contact time
            if (type == 1) {
                firstUnit = "ms";
                firstLabel = "contact time";
                chosen = firstRun.getElevationValues();
            }
            if (type == 2) {
                secondUnit = "ms";
                secondLabel = "contact time";
                chosen = secondRun.getElevationValues();
            }
        }

        if (selected == 3) {
            // step length
            if (type == 1) {
                firstUnit = stepUnit;
                firstLabel = "step length";
                chosen = firstRun.getSlopeValues();
            }
            if (type == 2) {
                secondUnit = stepUnit;
                secondLabel = "step length";
                chosen = secondRun.getSlopeValues();
            }
        }

        if (selected == 4) {
            // balance
            if (type == 1) {
                firstUnit = "%";
                firstLabel = "balance";
                chosen = firstRun.getGradeValues();
            }
            if (type == 2) {
                secondUnit = "%";
                secondLabel = "balance";
                chosen = secondRun.getGradeValues();
            }
        }

        if (selected == 5) {
            // cadence
            if (type == 1) {
                firstUnit = "steps/min";
                firstLabel = "cadence";
                chosen = firstRun.getHeartRateValues();
            }
            if (type == 2) {
                secondUnit = "steps/min";
                secondLabel = "cadence";
                chosen = secondRun.getHeartRateValues();
            }
        }

        if(selected == 6){
            // heart rate
            if (type == 1) {
                firstUnit = "beats/min";
                firstLabel = "heart rate";
                chosen = firstRun.getTemperatureValues();
            }
            if (type == 2) {
                secondUnit = "beats/min";
                secondLabel = "heart rate";
                chosen = secondRun.getTemperatureValues();
            }
        }

        if(selected == 7){
            // elevation
            if (type == 1) {
                // distanceUnit comes from the settings read in the constructor.
                firstUnit = distanceUnit;
                firstLabel = "elevation";
                chosen = firstRun.getPowerValues();
            }
            if (type == 2) {
                secondUnit = distanceUnit;
                secondLabel = "elevation";
                chosen = secondRun.getPowerValues();
            }
        }

        return chosen;
    }

    // this method will set up the axis of the graph based on data being drawn
    public void configureAxis() {

        // Decides the limit line and lower bound. Selection 4 alone, or on both series: axis from
        // -max to max with the zero line at 0 (maxValue 30 gives -30..30). Selection 4 with
        // another kind: zero line at maxValue/2, where buildScaledEntries places a value of 0. No
        // selection 4: limit lines are removed, a single series starts at 0, and a pair keeps the
        // minValue set by prepareData.
        LimitLine topAxis;

        if (firstType == 4 || secondType == 4) {

            if (firstType == 4 && secondType == 4) {
                minValue = maxValue * -1;
                topAxis = new LimitLine(0f, "0");
            } else if(secondType == -1) {
                minValue = maxValue * -1;
                topAxis = new LimitLine(0f, "0");
            }else {
                topAxis = new LimitLine((float) (maxValue / 2), "0");
            }

        } else {
            chart.getAxisLeft().removeAllLimitLines();
            topAxis = null;
            if (secondType == -1)
                minValue = 0;
        }

        if (topAxis != null) {

            AxisBase leftAxis = chart.getAxisLeft();
            leftAxis.removeAllLimitLines();

            topAxis.setTextColor(ContextCompat.getColor(context, R.color.red));
            topAxis.setLineWidth(4f);
            topAxis.enableDashedLine(10f, 10f, 0f);
            topAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            topAxis.setTextSize(10f);
            leftAxis.addLimitLine(topAxis);
        }
    }

    // this method will check if needed variables representing series type are same
    public boolean isSameType(int firstType, int secondType) {
        // Selections 1 and 2 count as the same kind, matching their shared "ms" unit in
        // pickValues, so prepareData draws them without rescaling.
        return firstType == secondType || firstType == 1 && secondType == 2 || firstType == 2 && secondType == 1;
    }

}
