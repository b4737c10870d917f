/*
 * Shows a finished run split into equal distance intervals, both as a table of per-split values
 * with progress bars and as numbered markers on a map. initViews reads the run's options from the
 * bundle and starts loading the map; once the map has loaded, loadResultData copies the series
 * from the hosting activity, setupVariableSpinner and setupIntervalButtons wire the controls, and
 * recomputeSplits walks the route to produce one value per split. The first recomputeSplits pass
 * always runs at step 1 and builds every table row and marker. Later passes, started by the
 * spinner or the +/- buttons, only refill texts, bars and marker visibility. The series arrays,
 * variableIndex, intervalStep and passCount are the state these methods share.
 */
package com.application.runapp.flyruntracker.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.adapters.PremiumListAdapter;
import com.application.runapp.flyruntracker.animation.ProgressAnimation;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.model.TrackData;
import com.application.runapp.flyruntracker.support.ScoreCalculator;
import com.application.runapp.flyruntracker.ui.activities.ResultViewActivity;
import com.application.runapp.flyruntracker.ui.activities.SettingsActivity;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.SeriesSmoother;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnMapReadyCallback so that initViews can pass itself to getMapAsync. No table row or
 * marker is built before the map reports loaded, because markers are added through googleMap.
 */
public class SplitResultsFragment extends BaseFragment implements OnMapReadyCallback {

    private final int headerLeftId = 1000000;
    /**
     * Fixed view IDs: the left header takes headerLeftId, the right header takes intervalIdBase -
     * 1, and row views count up from intervalIdBase, two per row. Row k therefore gets 1000002 +
     * 2k on the left and 1000003 + 2k on the right.
     */
    private final int intervalIdBase = 1000002;
    /**
     * Pixels kept between the route bounds and the map edge in fitCameraToRoute.
     */
    private final int cameraPadding = 100;

    private MapView mapView;

    private RelativeLayout mapLayout;

    private GoogleMap googleMap;
    private LatLngBounds routeBounds;
    private CameraUpdate cameraUpdate;
    private Context context;

    private TextView spinnerChoiceView;
    private List<LatLng> routeLatLngs = new ArrayList<>();
    /**
     * The Bundle given to initViews; loadResultData reads nothing while it is null.
     */
    private Bundle savedArgs;
    private RunDataHelper converter;
    /**
     * One progress level per table row, from computeBarProgress. -1 marks a row with no split at
     * the current step, and updateBars hides that row's bar.
     */
    private int[] barLevels;
    private ScoreCalculator colorScale;
    private boolean isPremium;
    private double distance;
    private int bodyLength;
    private TextView splitTooShortView;
    private ProgressBar loadProgress;
    private TextView headerLeftView;
    private TextView headerRightView;
    private TextView intervalUnitView;
    private TextView intervalView;
    private List<TextView> valueViews;
    private List<TextView> secondaryViews;
    private List<ProgressBar> progressBars;
    private List<TextView> numberViews;
    private TableLayout resultsTable;
    private View rootView;
    /**
     * selectedInterval is what the +/- buttons change and display; intervalStep is copied from it
     * and is what recomputeSplits and the markers read. Both start at 1, so the first pass builds
     * rows for the finest split.
     */
    private int selectedInterval = 1;
    /**
     * Stays -1 until buildIntervalRows sets it to the first pass's split count; the interval
     * buttons do nothing while it is -1.
     */
    private int intervalCount = -1;
    private List<LatLng> routePoints = new ArrayList<>();
    /**
     * Built once, one marker per split boundary except the route end; index i lines up with
     * splitPoints and barLevels.
     */
    private List<Marker> markers;
    /**
     * Boundary points recorded by the first pass only, without the final route point;
     * updateMarkerPositions moves the markers onto these.
     */
    private List<LatLng> splitPoints = new ArrayList<>();
    /**
     * Counts completed recomputeSplits runs. While it is 0, the next run also records splitPoints
     * and baseSplitValues and builds rows and markers.
     */
    private int passCount = 0;
    private View intervalRowView;

    /**
     * splitValues holds the current pass's value per split; baseSplitValues keeps the first pass's
     * values by row for computeBarProgress case 3.
     */
    private List<Double> splitValues = new ArrayList<>();
    private List<Double> baseSplitValues = new ArrayList<>();
    /**
     * Cumulative distance per sample, read from TrackData.getSpeedValues and treated as meters by
     * recomputeSplits, where sample i - 1 pairs with route point i.
     */
    private double[] cumulativeDistances;
    private double[] speeds;
    private String summaryUnits = "";
    private double[] flyTimes;
    private double[] contactTimes;
    private double[] stepLengths;
    private String stepLengthUnit;
    private double[] balances;
    private double[] cadences;
    private double[] elevations;
    /**
     * Run distance converted to the display unit and rounded to one decimal. It is shown in the
     * last row, and onMapLoaded computes splits only when it is above 1.
     */
    private double totalValue;
    /**
     * unitType[0] labels the left header; unitType[1] is the unit shown for speed/pace.
     */
    private String[] unitType = new String[2];
    /**
     * 0 speed/pace, 1 fly time, 2 contact time, 3 step length, 4 balance, 5 cadence, 6 heart rate,
     * 7 elevation, as selectSeries maps them.
     */
    private int variableIndex;
    private int intervalStep = 1;
    private boolean firstLoad = true;
    private double[] heartRates;
    private boolean isDdemo = false;

    /**
     * Set by loadResultData when a series was found; setupVariableSpinner offers only variables
     * whose flag is true.
     */
    private boolean hasSpeed;
    private boolean hasFlyTime;
    private boolean hasContactTime;
    private boolean hasCadence;
    private boolean hasStepLength;
    private boolean hasBalance;
    private boolean hasElevation;
    private boolean hasHeartRate;

    public SplitResultsFragment() {

    }

    /**
     * Recomputes every bar level from the given split values. For speed (designation 0), min and
     * max are taken after convertPace, because computeBarProgress normalizes each value the
     * same way. Rows past values.size() get level -1, and their bars are made invisible.
     */
    public void updateBars(List<Double> values, int designation) {
        double value;
        double max = 0.0;
        double min = 10000.0;
        // Example for pace: converted values 4, 5 and 6 give min 4 and max 6, so
        // computeBarProgress maps them to 0, 50 and 100.
        for (double curValue : values) {
            if (designation == 0) {
                curValue = converter.convertPace(curValue);
            }
            if (curValue > max) {
                max = curValue;
            }
            if (curValue < min) {
                min = curValue;
            }
        }

        // Rows are walked up to intervalCount rather than values.size(), because a step above 1
        // yields fewer splits than the rows built at step 1.
        for (int i = 0; i < intervalCount; i++) {
            if (i < values.size()) {
                value = values.get(i);
                double baseValue = baseSplitValues.get(i);
                barLevels[i] = computeBarProgress(designation, value, max, min, baseValue);
            } else {
                barLevels[i] = -1;
            }
        }

        int i = 0;
        // buildIntervalRows filled progressBars in row order, so index i in barLevels belongs to
        // this bar.
        for (ProgressBar progressBar : progressBars) {
            if (barLevels[i] > -1) {
                progressBar.setVisibility(View.VISIBLE);
                int level = barLevels[i];
                // The drawable is set again on every update because the chosen variable may differ
                // from the one the bar was built with.
                setBarDrawable(progressBar, designation);
                animateBar(progressBar, level);
                progressBar.invalidate();
                progressBar.postInvalidate();
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
            i++;
        }
    }

    /**
     * Renders a view offscreen into a square ARGB_8888 bitmap whose side is the split_circle_width
     * dimension. The view is never attached to a window, so it has to be measured and laid out by
     * hand before draw paints anything.
     */
    public Bitmap viewToBitmap(View view) {
        int width = (int) context.getResources().getDimension(R.dimen.split_circle_width);
        int height = (int) context.getResources().getDimension(R.dimen.split_circle_width);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // With UNSPECIFIED the size is only a hint; the layout call below fixes the view's bounds
        // to the square.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));

        width = (int) context.getResources().getDimension(R.dimen.split_circle_width);
        height = (int) context.getResources().getDimension(R.dimen.split_circle_width);

        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Builds one table row and at most one map marker per split, using the first pass's results.
     * It reads splitValues, so recomputeSplits must have filled them first, and it needs googleMap
     * to be set. valueViews, secondaryViews and progressBars are filled in row order. numberViews
     * receives the same numberView every time, because a single inflated layout is reused for
     * every marker image.
     */
    public void buildIntervalRows() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The one inflated circle layout is drawn into a bitmap for each marker; only its number
        // text changes between renders.
        this.intervalRowView = inflater.inflate(R.layout.circle_interval_map, null, false);

        this.markers = new ArrayList<>();

        int idBase = 1000001;
        // IDs start at 1000002, which equals intervalIdBase and is one above the right header's
        // ID.
        int current_id = idBase + 1;
        this.intervalCount = this.splitValues.size();

        buildHeaderRow();

        for (int i = 0; i < this.intervalCount; i++) {

            TextView numberView = intervalRowView.findViewById(R.id.textNumber);
            this.numberViews.add(numberView);
            // intervalStep is still 1 here, so row i is labelled i + 1, and only rows below
            // intervalCount - 1 get a marker. The last split ends at the route's end, which gets
            // its own end marker. Example: 5 splits give markers labelled 1 to 4.
            int accumulatedIndex = i + this.intervalStep;
            if (accumulatedIndex < this.intervalCount) {
                numberView.setText("" + (accumulatedIndex));
                Bitmap bitmap = viewToBitmap(intervalRowView);
                // The marker starts at route point i; updateMarkerPositions then moves it to the
                // split's boundary in splitPoints.
                MarkerOptions marker = new MarkerOptions().position(routeLatLngs.get(i))
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                Marker map_marker = googleMap.addMarker(marker);
                this.markers.add(map_marker);
            }

            TextView leftView = new TextView(context);
            leftView.setId(current_id++);
            leftView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            leftView.setGravity(Gravity.LEFT);

            TextView rightView = new TextView(context);
            rightView.setId(current_id++);
            rightView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            rightView.setGravity(Gravity.LEFT);

            ProgressBar meterProgress = new ProgressBar(context, null,
                    android.R.attr.progressBarStyleHorizontal);
            meterProgress.setMax(100);
            setBarDrawable(meterProgress, variableIndex);
            meterProgress.setRotation(0);
            meterProgress.setLayoutParams(new LinearLayout.LayoutParams((int) SettingsActivity.dpToPx(70.0F, context),
                    (int) SettingsActivity.dpToPx(10.0F, context)));
            LinearLayout barLayout = new LinearLayout(FacebookSdk.getApplicationContext());
            barLayout.addView(meterProgress);

            TableRow tableRow = new TableRow(context);
            tableRow.addView(leftView);
            tableRow.addView(rightView);
            tableRow.addView(barLayout);
            tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));

            resultsTable.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));

            // Margins are set only after the views are added. A new TextView has no layout params
            // until its parent supplies some, and setMargins casts getLayoutParams() to
            // MarginLayoutParams.
            setMargins(leftView, (int) SettingsActivity.dpToPx(20.0F, context), 0, 0, 0);
            setMargins(rightView, (int) SettingsActivity.dpToPx(40.0F, context), 0, 0, 0);
            setMargins(tableRow, 0, (int) SettingsActivity.dpToPx(10.0F, context), 0, 0);
            setMargins(meterProgress, 0, 0, (int) SettingsActivity.dpToPx(20.0F, context), 0);

            this.valueViews.add(leftView);
            this.secondaryViews.add(rightView);
            this.progressBars.add(meterProgress);
        }
        // Every level starts at -1, so no bar shows until updateBars computes real levels.
        this.barLevels = new int[this.intervalCount];

        for (int i = 0; i < this.intervalCount; i++) {
            this.barLevels[i] = -1;
        }
        updateMarkerPositions();
    }

    /**
     * Adds the header row as the table's first row, with the unit label on the left and
     * summaryUnits on the right. buildIntervalRows sets intervalCount just before calling this, so
     * both labels are filled whenever at least one split exists.
     */
    public void buildHeaderRow() {
        this.resultsTable = rootView.findViewById(R.id.tableResults);
        this.resultsTable.setStretchAllColumns(true);
        this.headerLeftView = new TextView(context);
        if (this.intervalCount > 0) {
            this.headerLeftView.setText(this.unitType[0]);
        }
        this.headerLeftView.setId(headerLeftId);
        this.headerLeftView.setTextColor(ContextCompat.getColor(context, R.color.color_table_header));
        this.headerLeftView.setGravity(Gravity.LEFT);
        this.headerRightView = new TextView(context);
        if (this.intervalCount > 0) {
            this.headerRightView.setText(this.summaryUnits);
        }
        this.headerRightView.setId(intervalIdBase - 1);
        this.headerRightView.setTextColor(ContextCompat.getColor(context, R.color.color_table_header));
        this.headerRightView.setGravity(Gravity.LEFT);
        TableRow tableRow = new TableRow(context);
        tableRow.addView(this.headerLeftView);
        tableRow.addView(this.headerRightView);
        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        this.resultsTable.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        setMargins(this.headerLeftView, (int) SettingsActivity.dpToPx(20.0F, context), 0, 0, 0);
        setMargins(this.headerRightView, (int) SettingsActivity.dpToPx(40.0F, context), 0, 0, 0);
    }

    /**
     * Splits the route every intervalStep distance units and computes one value per split for the
     * variable chosen by variableIndex. It walks routeLatLngs from the second point, pairing point
     * i with sample i - 1 of cumulativeDistances and of the chosen series. A split closes when the
     * cumulative distance reaches the next target or the route ends. The first run also builds the
     * table and markers; every run refreshes texts, bars and marker visibility.
     */
    public void recomputeSplits() {
        double[] recomputedSpeeds = selectSeries(variableIndex);
        // A variable whose series was never loaded gives null here, and then no split, row or
        // marker changes.
        if (recomputedSpeeds != null) {
            this.routePoints.clear();
            this.splitValues.clear();
            int intervalCounter = 1;
            // Time spent (speed) or sum of values (other variables) within the current split
            double computedKm = 0.0;
            double km;
            double diffDistance;
            double previousKm = 0.0;
            double splitStartKm = 0.0;
            int n = 0;
            int i = 0;
            for (LatLng latLng : routeLatLngs) {
                if (i > 0) {
                    km = (cumulativeDistances[i - 1]);
                    diffDistance = km - previousKm;
                    double currentSpeed = recomputedSpeeds[i - 1];
                    if (variableIndex == 0) {
                        // For speed, each step adds the seconds needed to cover its distance,
                        // treating the speed as km/h, as the 0.001 and 3600 factors imply.
                        // Example: 50 m at 10 km/h add 0.05 / 10 × 3600 = 18 s. Samples at or
                        // below 0.05 add no time, but their distance still counts toward the
                        // split.
                        if (currentSpeed > 0.05) {
                            if (diffDistance > 0) {
                                double time = ((diffDistance * 0.001) / currentSpeed) * 3600;
                                computedKm += time;
                            }
                        }
                    } else {
                        // Every other variable is summed over the split's samples and averaged
                        // over n when the split closes.
                        double value = recomputedSpeeds[i - 1];
                        computedKm = computedKm + value;
                    }
                    n++;
                    int unitIndicator = converter.getMilesChoice();
                    // Targets are cumulative: split k ends at k × intervalStep km, or at k ×
                    // intervalStep miles converted to meters when getMilesChoice() is 1. Example:
                    // a step of 2 in km gives targets of 2000, 4000 and 6000 m.
                    double targetVal = intervalStep * 1000 * intervalCounter;
                    if (unitIndicator == 1)
                        targetVal = converter.toMeters(intervalStep * intervalCounter);
                    // The final route point always closes a split, so the remainder becomes a
                    // shorter last split. If no split has closed by then, the route is shorter
                    // than one interval and the loop stops with no splits. Only one split can
                    // close per point, even if a single step passes two targets.
                    if (km >= targetVal || i == routeLatLngs.size() - 1) {
                        if (i == routeLatLngs.size() - 1 && splitValues.size() == 0) break;
                        double endKm = (km);
                        this.routePoints.add(latLng);
                        double last = (endKm - splitStartKm);
                        // time holds km covered divided by hours spent, which is the split's
                        // average speed. Example: 1000 m in 300 accumulated seconds gives 1 / (300
                        // / 3600) = 12, which convertPaceValue turns into the value shown.
                        double time = ((last * 0.001) / (computedKm / 3600));
                        double value;
                        if (variableIndex == 0) {
                            value = converter.convertPaceValue(time);
                        } else {
                            value = computedKm / n;
                        }
                        // Only the first pass records boundary points and base values; later
                        // passes at larger steps reuse those markers and rows.
                        if (this.passCount == 0) {
                            if (i < routeLatLngs.size() - 1)
                                this.splitPoints.add(latLng);
                            this.baseSplitValues.add(value);
                        }
                        this.splitValues.add(value);
                        intervalCounter++;
                        previousKm = km;
                        // The next split starts where this one ended, and both accumulators are
                        // reset.
                        splitStartKm = previousKm;
                        computedKm = 0;
                        n = 0;
                    } else {
                        previousKm = km;
                    }
                }
                i++;
            }

            // Rows and markers are sized once from the first pass at step 1, so a later pass with
            // a larger step never needs more rows.
            if (this.passCount == 0) {
                buildIntervalRows();
                updateMarkerPositions();
            }

            // colorScale is set only by loadResultData once track data exists; until then no text
            // or bar is filled.
            if (colorScale != null) {
                updateTextValues();
            }

            updateMarkerVisibility();

            this.passCount++;
        }

    }

    /**
     * Shows the marker for every intervalStep-th boundary. Marker i marks the end of base interval
     * i + 1, so with step 2 markers 1, 3 and 5, labelled 2, 4 and 6, stay visible. The loop stops
     * at intervalCount - 1, the number of markers built.
     */
    public void updateMarkerVisibility() {
        if (this.googleMap != null) {
            for (int i = 0; i < this.intervalCount - 1; i++) {

                if ((i + 1) % intervalStep == 0) {
                    this.markers.get(i).setVisible(true);
                } else {
                    this.markers.get(i).setVisible(false);
                }

            }
        }
    }

    /**
     * Draws the whole route as one 4 px geodesic polyline in the route color.
     */
    public void drawRoute() {
        PolylineOptions polylineOptions = new PolylineOptions();
        int color = context.getResources().getColor(R.color.color_map_route);
        polylineOptions.color(color);
        polylineOptions.width(4);
        polylineOptions.geodesic(true);
        for (LatLng latLng : routeLatLngs) {
            polylineOptions.add(latLng);
        }
        googleMap.addPolyline(polylineOptions);
    }

    /**
     * Copies the run's series from the hosting activity, which must be a ResultViewActivity for
     * this cast, into the fields recomputeSplits reads. It also sets the has* flags for
     * setupVariableSpinner and creates colorScale. Each TrackData getter feeds the field it is
     * assigned to below; for example, getLatitudeValues fills speeds and getSpeedValues fills
     * cumulativeDistances.
     */
    public void loadResultData() {
        if (this.savedArgs != null) {
            ResultViewActivity activity = (ResultViewActivity) getActivity();
            TrackData trackData = activity.getResultData();
            if (trackData != null) {
                double[] velocityOverGround = trackData.getLatitudeValues();
                this.unitType = this.converter.getUnits();
                // distance comes from the same bundle in initViews and defaults to -1 there when
                // absent.
                this.totalValue = RunDataHelper.roundTo(this.converter.convertDistance(this.distance), 1);
                SeriesSmoother smoother = new SeriesSmoother(converter);
                routeLatLngs = trackData.getPoints();
                this.cumulativeDistances = trackData.getSpeedValues();
                // Speed counts as present whenever its array exists; the other series also need
                // hasDataFlag() to be true.
                if (velocityOverGround != null) {
                    this.speeds = smoother.fillLeadingGap(velocityOverGround);
                    this.hasSpeed = true;
                }
                double[] fly_distance = trackData.getDistanceValues();
                if (fly_distance != null) {
                    flyTimes = smoother.fillPositiveDoubles(fly_distance);
                    // hasDataFlag() is checked straight after each fill call, before the next
                    // series is processed.
                    if (smoother.hasDataFlag())
                        this.hasFlyTime = true;
                }
                double[] contact_times = trackData.getDurationValues();
                if (contact_times != null) {
                    this.contactTimes = smoother.fillPositiveDoubles(contact_times);
                    if (smoother.hasDataFlag())
                        this.hasContactTime = true;
                }
                double[] stride_length = trackData.getLongitudeValues();
                if (stride_length != null) {
                    // Step lengths go through the converter before filling; the other series are
                    // filled as read.
                    this.stepLengths = converter.convertDistances(stride_length);
                    this.stepLengths = smoother.fillPositiveDoubles(this.stepLengths);
                    if (smoother.hasDataFlag())
                        this.hasStepLength = true;
                }
                double[] distribution = trackData.getPowerValues();
                if (distribution != null) {
                    this.balances = smoother.fillAboveMinusThousand(distribution);
                    if (smoother.hasDataFlag())
                        this.hasBalance = true;
                }
                double[] pace = trackData.getPaceValues();
                if (pace != null) {
                    this.cadences = smoother.fillPositiveDoubles(pace);
                    if (smoother.hasDataFlag())
                        this.hasCadence = true;
                }
                double[] tempSeries = trackData.getTemperatureValues();
                if (tempSeries != null) {
                    // Heart rate and elevation are also skipped when their array is empty.
                    if (tempSeries.length > 0) {
                        this.heartRates = smoother.fillPositiveDoubles(tempSeries);
                        if (smoother.hasDataFlag())
                            this.hasHeartRate = true;
                    }
                }
                double[] gradeSeries = trackData.getSlopeValues();
                if (gradeSeries != null && gradeSeries.length > 0) {
                    this.elevations = smoother.convertSpeedSeries(gradeSeries);
                    if (smoother.hasDataFlag())
                        this.hasElevation = true;
                }

                this.colorScale = new ScoreCalculator(context);


                this.stepLengthUnit = converter.getDisplayDistance(1.0).name;
            }
        }
    }

    /**
     * Turns a split value into table text. Case 0 prints the value as convertPaceValue produced
     * it, cases 3 and 4 (step length and balance) round to one decimal, and the other cases round
     * to whole numbers through roundTo and an int cast. An index outside 0-7 yields "no result".
     */
    public String formatValue(double value) {
        switch (variableIndex) {
            case 0:
                return value + "";

            case 1:
                return ((int) RunDataHelper.roundTo(value, 0)) + "";

            case 2:
                return ((String.valueOf(((int) RunDataHelper.roundTo(value, 0)))));

            case 3:
                return ((String.valueOf(RunDataHelper.roundTo(value, 1))));

            case 4:
                return ((String.valueOf((RunDataHelper.roundTo(value, 1)))));

            case 5:
                return ((String.valueOf((int) RunDataHelper.roundTo(value, 0))));

            case 6:
                return ((String.valueOf((int) RunDataHelper.roundTo(value, 0))));

            case 7:
                return ((String.valueOf((int) RunDataHelper.roundTo(value, 0))));
        }
        return "no result";
    }

    /**
     * Maps one split value to a bar level out of 100. Cases 0, 6 and 7 scale linearly between the
     * min and max that updateBars found, so the largest split fills the bar and the smallest
     * leaves it empty. Cases 1 to 5 go to ScoreCalculator: case 3 passes this row's first-pass
     * value through convertPace, and case 5 passes bodyLength. Any other designation gives 0.
     */
    public int computeBarProgress(int designation, double value, double max, double min, double baseValue) {
        int progress;
        switch (designation) {
            case 0:
                // When every split has the same value, max - min is 0, the double division gives
                // NaN, and the int cast turns NaN into 0.
                progress = (int) ((converter.convertPace(value) - min) / (max - min) * 100);
                break;
            case 1:
                progress = colorScale.scoreBySecondRange(value);
                break;
            case 2:
                progress = colorScale.scoreByFirstRange(value);
                break;
            case 3:
                progress = colorScale.scoreWithUpdate(value, converter.convertPace(baseValue));
                break;
            case 4:
                progress = colorScale.scoreAbs(value);
                break;
            case 5:
                progress = colorScale.scaledScore((int) value, bodyLength);
                break;
            case 6:
                progress = (int) ((value - min) / (max - min) * 100);
                break;
            case 7:
                progress = (int) ((value - min) / (max - min) * 100);
                break;
            default:
                progress = 0;
        }
        return progress;
    }

    /**
     * Returns the series for a variable index. As a side effect it sets the label in
     * spinnerChoiceView and the summaryUnits that updateHeaderText later writes to the header. The
     * default case returns speeds but leaves the label and units unchanged.
     */
    public double[] selectSeries(int designation) {
        double[] chosenSeries;
        switch (designation) {
            case 0:
                this.spinnerChoiceView.setText(converter.getPaceLabel());
                this.summaryUnits = this.unitType[1];
                chosenSeries = speeds;
                break;

            case 1:
                this.spinnerChoiceView.setText("Fly time");
                this.summaryUnits = "ms";
                chosenSeries = flyTimes;
                break;

            case 2:
                this.spinnerChoiceView.setText("Contact time");
                this.summaryUnits = "ms";
                chosenSeries = contactTimes;
                break;

            case 3:
                this.spinnerChoiceView.setText("Step length");
                this.summaryUnits = stepLengthUnit;
                chosenSeries = stepLengths;
                break;

            case 4:
                this.spinnerChoiceView.setText("Balance");
                this.summaryUnits = "%";
                chosenSeries = balances;
                break;

            case 5:
                this.spinnerChoiceView.setText("Cadence");
                this.summaryUnits = "steps/min";
                chosenSeries = cadences;
                break;

            case 6:
                this.spinnerChoiceView.setText("Heart rate");
                this.summaryUnits = "beats/min";
                chosenSeries = heartRates;
                break;

            case 7:
                this.spinnerChoiceView.setText("Elevation");
                this.summaryUnits = converter.getAltitudeUnit();
                chosenSeries = elevations;
                break;

            default:
                chosenSeries = speeds;
                break;
        }
        return chosenSeries;
    }

    /**
     * Moves marker i to splitPoints[i] and shows it. splitPoints has one entry fewer than the
     * first pass's splits, the same as the number of markers built at step 1.
     */
    public void updateMarkerPositions() {

        int i = 0;
        for (LatLng latLng : this.splitPoints) {
            this.markers.get(i).setVisible(true);
            this.markers.get(i).setPosition(latLng);
            i++;
        }
    }

    /**
     * Scales to the given size in dp, converted to pixels for this screen, without bitmap
     * filtering.
     */
    public Bitmap scaleBitmap(Bitmap original, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(original, (int) SettingsActivity.dpToPx(newWidth, context),
                (int) SettingsActivity.dpToPx(newHeight, context), false);
    }

    /**
     * Builds the variable spinner from the series that loaded, in a fixed order. itemTypes runs
     * parallel to groupItems: 1 marks a premium-only item for a non-premium user and 0 marks every
     * other item, and PremiumListAdapter receives both lists. The selection listener maps the
     * label text back to an index, so these labels must match the case strings; a label that
     * matches no case leaves variableIndex unchanged.
     */
    public void setupVariableSpinner() {
        final List<String> groupItems = new ArrayList<>();

        final List<Integer> itemTypes = new ArrayList<>();

        if (hasSpeed) {
            groupItems.add(converter.getPaceLabel());
            itemTypes.add(0);
        }

        if (hasFlyTime) {
            groupItems.add("Fly time");
            if (isPremium) {
                itemTypes.add(0);
            } else {
                itemTypes.add(1);
            }
        }

        if (hasContactTime) {
            groupItems.add("Contact time");
            if (isPremium) {
                itemTypes.add(0);
            } else {
                itemTypes.add(1);
            }
        }

        if (hasBalance) {
            groupItems.add("Balance");
            if (isPremium) {
                itemTypes.add(0);
            } else {
                itemTypes.add(1);
            }
        }

        if (hasStepLength) {
            groupItems.add("Step length");
            if (isPremium) {
                itemTypes.add(0);
            } else {
                itemTypes.add(1);
            }
        }

        if (hasCadence) {
            groupItems.add("Cadence");
            itemTypes.add(0);
        }

        if (hasElevation) {
            groupItems.add("Elevation");
            itemTypes.add(0);
        }

        if (hasHeartRate) {
            groupItems.add("Heart rate");
            itemTypes.add(0);
        }

        PremiumListAdapter spinnerAdapter = new PremiumListAdapter(FacebookSdk.getApplicationContext(),
                itemTypes, groupItems, R.layout.spinner_item);
        Spinner variableSpinner = rootView.findViewById(R.id.spinnerVariable);
        variableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String value = groupItems.get(position);
                boolean openPremium = false;
                switch (value) {
                    case "Speed":
                    case "Pace":
                        variableIndex = 0;
                        break;

                    case "Fly time":
                        variableIndex = 1;
                        openPremium = true;
                        break;

                    case "Contact time":
                        variableIndex = 2;
                        openPremium = true;
                        break;

                    // Balance and step length map to 4 and 3, the numbering selectSeries and
                    // computeBarProgress use, not their position in this list.
                    case "Balance":
                        variableIndex = 4;
                        openPremium = true;
                        break;

                    case "Step length":
                        variableIndex = 3;
                        openPremium = true;
                        break;

                    case "Cadence":
                        variableIndex = 5;
                        break;

                    case "Heart rate":
                        variableIndex = 6;
                        break;

                    case "Elevation":
                        variableIndex = 7;
                        break;
                }
                // A premium-only pick by a non-premium user falls back to speed and calls
                // openPremium on the activity without recomputing, so the table keeps its previous
                // values.
                if (!isPremium && openPremium) {
                    variableIndex = 0;
                    ResultViewActivity activity = (ResultViewActivity) getActivity();
                    activity.openPremium();
                } else {
                    // Spinner reports its initial selection once it has an adapter. That first
                    // call is skipped because onMapLoaded runs the first recomputeSplits itself.
                    if (!firstLoad) {
                        recomputeSplits();
                    }
                    firstLoad = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        variableSpinner.setAdapter(spinnerAdapter);
        // The interval buttons are wired here, and this assigns intervalView before applyFonts
        // runs later in onMapLoaded.
        this.setupIntervalButtons();
    }

    /**
     * Each update animates the bar from 0 up to the target level over 600 ms.
     */
    public void animateBar(ProgressBar progressBar, int progress) {
        Animation animation = new ProgressAnimation(progressBar, 0, progress);
        animation.setDuration(600);
        progressBar.startAnimation(animation);
    }

    public void applyFonts() {
        FontLoader font_factory = new FontLoader(context);
        String contentFontFace = context.getString(R.string.font_variable);
        String headerFontFace = context.getString(R.string.font_variable_header);

        applyFontToViews(font_factory, this.valueViews, contentFontFace);

        applyFontToViews(font_factory, this.secondaryViews, contentFontFace);

        font_factory.applyFont(this.intervalUnitView, headerFontFace);
        font_factory.applyFont(this.intervalView, headerFontFace);
        font_factory.applyFont(this.spinnerChoiceView, headerFontFace);
        if (this.headerLeftView != null)
            font_factory.applyFont(this.headerLeftView, contentFontFace);
        if (this.headerRightView != null)
            font_factory.applyFont(this.headerRightView, contentFontFace);
    }

    /**
     * Variables 1 to 5, whose levels come from ScoreCalculator, use the gradient meter; 0, 6, 7
     * and any other index use the blue meter.
     */
    public void setBarDrawable(ProgressBar progressBar, int designation) {
        if (designation == 1 || designation == 2 || designation == 3 ||
                designation == 4 || designation == 5) {
            progressBar.setProgressDrawable(ContextCompat.getDrawable(FacebookSdk.getApplicationContext(),
                    R.drawable.gradient_indicator_meter));
        } else {
            progressBar.setProgressDrawable(ContextCompat.getDrawable(FacebookSdk.getApplicationContext(),
                    R.drawable.progress_blue_meter));
        }
    }

    /**
     * The + button raises the step up to intervalCount - 1 and the - button lowers it down to 1.
     * Each change shows the new number, copies it to intervalStep and recomputes. Both buttons do
     * nothing until buildIntervalRows has set intervalCount. Example: with 6 first-pass splits,
     * the step ranges from 1 to 5.
     */
    public void setupIntervalButtons() {
        this.intervalView = rootView.findViewById(R.id.textInterval);
        final ImageButton incrementButton = rootView.findViewById(R.id.buttonPlusRound);
        final ImageButton decrementButton = rootView.findViewById(R.id.buttonMinusRound);
        incrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation clickAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_click);
                incrementButton.startAnimation(clickAnimation);
                if (intervalCount != -1) {
                    if (selectedInterval < intervalCount - 1) {
                        selectedInterval++;
                        intervalView.setText(selectedInterval + "");
                        intervalStep = selectedInterval;
                        recomputeSplits();
                    }
                }
            }
        });

        decrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation clickAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_click);
                decrementButton.startAnimation(clickAnimation);
                if (intervalCount != -1) {
                    if (selectedInterval > 1) {
                        selectedInterval--;
                        intervalView.setText(selectedInterval + "");
                        intervalStep = selectedInterval;
                        recomputeSplits();
                    }
                }
            }
        });
    }

    /**
     * The view must already carry MarginLayoutParams, as LinearLayout, TableRow and TableLayout
     * params do; with other params or none, the cast or the call throws.
     */
    public void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);

    }

    /**
     * Adds the start and end icons, each scaled to a width-dp square and anchored at its center so
     * the icon sits on the point.
     */
    public void addEndpointMarkers(LatLng startPosition, LatLng endPosition, int width, GoogleMap googleMap) {
        Bitmap start_bitmap_original = BitmapFactory.decodeResource(context.getResources(), R.drawable.location_point_green_ring_white);
        Bitmap end_bitmap_original = BitmapFactory.decodeResource(context.getResources(), R.drawable.location_point_red_ring_white);
        googleMap.addMarker(new MarkerOptions()
                .position(startPosition).icon(BitmapDescriptorFactory.fromBitmap(scaleBitmap(start_bitmap_original, width, width)))
                .anchor(0.5f, 0.5f));
        googleMap.addMarker(new MarkerOptions()
                .position(endPosition).icon(BitmapDescriptorFactory.fromBitmap(scaleBitmap(end_bitmap_original, width, width)))
                .anchor(0.5f, 0.5f));
    }

    public void applyFontToViews(FontLoader factory, List<TextView> viewList, String fontPath) {
        for (TextView view : viewList) {
            factory.applyFont(view, fontPath);
        }
    }

    /**
     * Fills the table for the current pass: header units first, then bars, then one left/right
     * text pair per split, and finally hides rows with no split at this step. current advances
     * twice per split, so it equals 2k + 1 when split k is checked, and the test picks the last
     * split. Example: 3 splits are checked at 1, 3 and 5, and 3 × 2 - 1 = 5 selects the third.
     */
    public void updateTextValues() {
        this.updateHeaderText();
        int current = 0;
        double accumulatedIntervalIndex = this.intervalStep;
        this.updateBars(this.splitValues, this.variableIndex);
        int i = 0;
        for (double splitValue : this.splitValues) {
            TextView leftView = this.valueViews.get(i);
            leftView.setVisibility(View.VISIBLE);
            current++;
            // The last split shows the total distance instead of the interval mark
            if (current == this.splitValues.size() * 2 - 1) {
                leftView.setText(totalValue + "");
            } else {
                // The other rows show the distance mark at the split's end, intervalStep × (k +
                // 1); with step 2 the marks are 2, 4 and so on.
                leftView.setText(RunDataHelper.roundTo(accumulatedIntervalIndex, 1) + "");
            }
            TextView rightView = this.secondaryViews.get(i);
            rightView.setVisibility(View.VISIBLE);
            rightView.setText(formatValue(splitValue) + "");
            current++;
            i++;
            accumulatedIntervalIndex += this.intervalStep;
        }
        // Rows beyond this step's splits keep their views but are hidden; updateBars has already
        // hidden their bars.
        for (int j = i; j < this.intervalCount; j++) {
            this.valueViews.get(j).setVisibility(View.INVISIBLE);
            this.secondaryViews.get(j).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on each pass because summaryUnits changes with the selected variable.
     */
    public void updateHeaderText() {
        if (this.intervalCount > 0)
            this.headerRightView.setText(this.summaryUnits);
    }

    /**
     * Frames the camera on the bounds of all route points, with cameraPadding pixels of margin.
     * LatLngBounds.Builder.build throws when no point was included, so callers must pass a
     * non-empty route, as onMapLoaded does. This form of newLatLngBounds needs a map that has been
     * laid out, which is true inside onMapLoaded.
     */
    public void fitCameraToRoute(GoogleMap googleMap) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng trackPosition : this.routeLatLngs) {
            builder.include(trackPosition);
        }
        this.routeBounds = builder.build();
        int padding = cameraPadding;
        this.cameraUpdate = CameraUpdateFactory.newLatLngBounds(this.routeBounds, padding);
        if (googleMap != null && this.routeLatLngs != null && !this.routeLatLngs.isEmpty()) {
            googleMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        this.rootView = view;
        this.context = getContext();
        // Kept for loadResultData, which reads nothing when the bundle is null.
        this.savedArgs = savedInstanceState;
        if (savedInstanceState != null) {
            this.isDdemo = savedInstanceState.getBoolean("isDemo", false);
            this.distance = savedInstanceState.getDouble("distance", -1);
            this.bodyLength = savedInstanceState.getInt("bodyLength", 0);
        }
        this.isPremium = ((FlyrunApplication) FacebookSdk.getApplicationContext()).getReady();
        if (this.isDdemo)
            this.isPremium = true;
        this.valueViews = new ArrayList<>();
        this.secondaryViews = new ArrayList<>();
        this.progressBars = new ArrayList<>();
        this.numberViews = new ArrayList<>();
        this.converter = new RunDataHelper(context);
        this.loadProgress = rootView.findViewById(R.id.progressLoad);

        this.spinnerChoiceView = rootView.findViewById(R.id.textSpinnerChoice);
        FontLoader font_factory = new FontLoader(context);
        String groupLabelFontFace = context.getString(R.string.font_content);
        font_factory.applyFont(this.spinnerChoiceView, groupLabelFontFace);

        this.intervalUnitView = rootView.findViewById(R.id.textIntervalUnit);
        this.intervalUnitView.setText(this.converter.getDistanceUnit());

        this.splitTooShortView = rootView.findViewById(R.id.textSplitTooShort);

        mapLayout = rootView.findViewById(R.id.layoutMap);
        // Setting the height to the screen width in pixels makes the map container square.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = mapLayout.getLayoutParams();
        params.height = width;
        mapLayout.setLayoutParams(params);

        mapView = rootView.findViewById(R.id.mapView);
        if (mapView != null) {
            // The MapView is created with a null bundle; the lifecycle overrides below forward the
            // remaining callbacks it needs.
            mapView.onCreate(null);
            mapView.getMapAsync(this);
        }
    }

    /**
     * Each lifecycle override forwards to the MapView, which relies on these calls to manage its
     * resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                    context, R.raw.style_json));
            if (!success) {
                Log.e("tag", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("tag", "Can't find style. Error: ", e);
        }
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);

        // Deferring to onMapLoaded means the markers, polyline and bounds camera update all run on
        // a map that is laid out and rendered.
        this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                loadProgress.setVisibility(View.GONE);
                loadResultData();
                // A run of 1 display unit or less gets no split table, only the no-results and
                // too-short messages, but its route and endpoints are still drawn.
                if (routeLatLngs.size() > 0 && routeLatLngs != null) {
                    setupVariableSpinner();
                    if (totalValue > 1) {
                        recomputeSplits();
                    } else {
                        TextView noResultsView = rootView.findViewById(R.id.textNoResults);
                        noResultsView.setVisibility(View.VISIBLE);
                        noResultsView.setText("No results");
                        splitTooShortView.setVisibility(View.VISIBLE);
                    }

                    drawRoute();
                    fitCameraToRoute(googleMap);
                    // 30 is taken as dp by scaleBitmap for both endpoint icons.
                    addEndpointMarkers(routeLatLngs.get(0), routeLatLngs.get(routeLatLngs.size() - 1), 30, googleMap);
                    applyFonts();
                }

            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onFirstLoad(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_split_results;
    }

}
