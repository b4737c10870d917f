/*
 * Shows one stored run as a metric chart beside its route map and reports the average of the
 * chosen metric between two chart markers. onCreate loads the track, wires the chart and the map
 * to this activity as their callback, then fills the metric spinner. When the chart reports a
 * marker range through showRangeInfo, the converted distances and the average are written out and
 * the map redraws that stretch. The share button asks the map for a snapshot; onBitmapReady builds
 * a share dialog that puts the bitmap in place of the map, hides the controls and captures the
 * container. Back and cancel open ResultViewActivity with the same extras, and choosing a gated
 * metric opens PremiumActivity.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.ads.InterstitialAds;
import com.application.runapp.flyruntracker.adapters.PremiumListAdapter;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.chart.DateTextFormatter;
import com.application.runapp.flyruntracker.chart.ResultRepository;
import com.application.runapp.flyruntracker.database.EntryStore;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.helper.RouteMapController;
import com.application.runapp.flyruntracker.helper.ShareHelper;
import com.application.runapp.flyruntracker.model.TrackData;
import com.application.runapp.flyruntracker.support.ImageCache;
import com.application.runapp.flyruntracker.ui.views.DynamicMapViewNew;
import com.application.runapp.flyruntracker.ui.views.MetricChartLineView;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.TransitionAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback for both the route map and the chart, so the two views report to this
 * screen rather than to each other.
 */
public class AveragingActivity2 extends AppCompatActivity
        implements RouteMapController.RouteMapCallback,
        MetricChartLineView.ChartCallback {

    /**
     * Same object as context; kept so the share dialog can be given an Activity.
     */
    private Activity activity;
    private RelativeLayout shareLayout;
    private ImageButton zoomPlusButton, zoomMinusButton, cancelButton;

    private TextView textAverageHeader, textAverage, textAverageUnit,
            textHeader, textDistanceFirst, textDistanceSecond, textBetweenUnit, textSelect;

    private FlyrunApplication app;
    private Spinner variableSpinner;
    /**
     * Replaced in onCreate by the loaded result, which may be null; chart, map and spinner are
     * only set up when it is not.
     */
    private TrackData trackData = new TrackData();
    private Bundle extras;
    private Context context;


    /**
     * Container size is filled once by the global layout listener in onCreate and is what the
     * share capture uses. The foot colours mark which side a balance value leans to.
     */
    private int containerWidth, containerHeight, colorFootA, colorFootB;
    private ConstraintLayout containerLayout;
    private InterstitialAds shareController;
    private SettingsStore premiumChecker;

    /**
     * isLocked starts as the application's getReady() value and is forced true for demo runs; when
     * true, the four gait metrics in the spinner are offered without the premium flag. isPremium
     * switches loading to the newest entry.
     */
    private boolean isLocked, isDemo, isPremium;

    private MetricChartLineView chartView;
    private DynamicMapViewNew mapView;

    /**
     * metricId is the chart type handed to the chart view. selectedMetric stays -1 until onCreate
     * copies the intent's "metricId" into both fields (0 when that extra is absent).
     */
    private int colorPrimary, metricId = 1, selectedMetric = -1;
    private RunDataHelper metricFormatter;

    /**
     * The click animation always plays on the cancel button, even when reached through the back
     * key. This activity is not finished, so it stays beneath the result screen.
     */
    public void openResultView() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_click);
        cancelButton.startAnimation(animation);
        Intent intent = new Intent(context, ResultViewActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        TransitionAnimator.fadeIn(context);
    }



    /**
     * Hands out the activity's own extras bundle, so any key a caller puts into it also lands in
     * the extras kept here.
     */
    public Bundle getExtras2() {
        return extras;
    }

    /**
     * Only called from onCreate when isLocked is false, so shareController is null otherwise and
     * every later use checks for that.
     */
    public void initShareController() {
        shareController = new InterstitialAds(this, premiumChecker);
    }

    /**
     * labels and flags are parallel lists, one entry per metric the track carries, so a spinner
     * position is mapped back to its metric by label text, not by position. Flag 1 marks Fly time,
     * Contact time, Balance and Step length when isLocked is false.
     */
    public void setupVariableSpinner() {
        if (trackData != null) {
            List<String> labels = new ArrayList<>();
            // 1 marks entries that need premium
            List<Integer> flags = new ArrayList<>();
            // Only this first entry takes its text from the formatter; the switch below maps it to
            // metric 0 when that text is "Pace" or "Speed", and any other text reaches the default
            // case, which clears the unit and leaves metricId as it was.
            String paceUnit = metricFormatter.getPaceLabel();
            if (trackData.isLoaded()) {
                labels.add(paceUnit);
                flags.add(0);
            }
            if (trackData.isActive()) {
                labels.add("Fly time");
                if (isLocked) {
                    flags.add(0);
                } else {
                    flags.add(1);
                }
            }
            if (trackData.isRecording()) {
                labels.add("Contact time");
                if (isLocked) {
                    flags.add(0);
                } else {
                    flags.add(1);
                }
            }
            if (trackData.isPaused()) {
                labels.add("Balance");
                if (isLocked) {
                    flags.add(0);
                } else {
                    flags.add(1);
                }
            }
            if (trackData.isSaved()) {
                labels.add("Step length");
                if (isLocked) {
                    flags.add(0);
                } else {
                    flags.add(1);
                }
            }
            if (trackData.isLocked()) {
                labels.add("Cadence");
                flags.add(0);
            }
            if (trackData.isMuted()) {
                labels.add("Elevation");
                flags.add(0);
            }
            if (trackData.isFinished()) {
                labels.add("Heart rate");
                flags.add(0);
            }


            // Runs after the labels are built and needs textBetweenUnit, which is why onCreate
            // calls this only after looking up its views.
            String distanceUnit = metricFormatter.getDistanceUnit();
            textBetweenUnit.setText(distanceUnit);
            variableSpinner = findViewById(R.id.spinnerVariable);
            variableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String item = labels.get(position);
                    textSelect.setText(item);
                    String displayUnit = "ms";
                    switch (item) {
                        case "Pace":
                            displayUnit = metricFormatter.getSpeedUnit();
                            metricId = 0;
                            break;
                        // Each gated metric follows the same rule: when locked it sets its chart
                        // type, otherwise it falls back to type 0 and opens PremiumActivity, which
                        // finishes this screen.
                        case "Fly time":
                            if (isLocked) {
                                metricId = 1;
                            } else {
                                displayUnit = "";
                                metricId = 0;
                                openPremiumActivity();
                            }
                            break;
                        case "Contact time":
                            if (isLocked) {
                                metricId = 2;
                            } else {
                                displayUnit = "";
                                metricId = 0;
                                openPremiumActivity();
                            }
                            break;
                        case "Step length":
                            if (isLocked) {
                                displayUnit = metricFormatter.getAltitudeUnit();
                                metricId = 3;
                            } else {
                                displayUnit = "";
                                metricId = 0;
                                openPremiumActivity();
                            }
                            break;
                        case "Balance":
                            if (isLocked) {
                                metricId = 4;
                                displayUnit = "%";
                            } else {
                                displayUnit = "";
                                metricId = 0;
                                openPremiumActivity();
                            }
                            break;
                        case "Cadence":
                            displayUnit = "stesp/min";
                            metricId = 5;
                            break;
                        case "Elevation":
                            displayUnit = metricFormatter.getShortUnit();
                            metricId = 7;
                            break;
                        case "Heart rate":
                            displayUnit = "beats/min";
                            metricId = 6;
                            break;
                        case "Speed":
                            displayUnit = metricFormatter.getSpeedUnit();
                            metricId = 0;
                            break;
                        default:
                            displayUnit = "";
                            break;
                    }
                    // Balance is left out because its unit text depends on which foot leads, and
                    // updateDistanceTexts writes it with each range update.
                    if (metricId != 4) {
                        textAverageUnit.setText(displayUnit);
                    }
                    chartView.setFirstChartType(metricId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            PremiumListAdapter dataAdapter = new PremiumListAdapter(getApplicationContext(), flags, labels, R.layout.basic_spinner_item);
            variableSpinner.setAdapter(dataAdapter);
            // After onCreate, selectedMetric is at least 0, so the chart's getChoiceIndex turns
            // the metric into a spinner position and the selection goes through the spinner, whose
            // listener sets the unit and the chart type.
            if (selectedMetric > -1) {
                int index = chartView.getChoiceIndex(selectedMetric);
                variableSpinner.setSelection(index);
            } else {
                chartView.setFirstChartType(metricId);
            }
        }
    }

    public void applyFonts() {
        FontLoader fontLoader = new FontLoader(context);

        // The variable font goes on the numbers and units and the content font on the two
        // headings.
        String fontPath = context.getString(R.string.font_variable);
        fontLoader.applyFont(textAverage, fontPath);
        fontLoader.applyFont(textAverageUnit, fontPath);
        fontLoader.applyFont(textDistanceFirst, fontPath);
        fontLoader.applyFont(textDistanceSecond, fontPath);
        fontLoader.applyFont(textBetweenUnit, fontPath);

        fontPath = context.getString(R.string.font_content);
        fontLoader.applyFont(textAverageHeader, fontPath);
        fontLoader.applyFont(textHeader, fontPath);
    }

    /**
     * For chart type 4 the sign of the value picks the foot and only its magnitude is shown:
     * "-3.5" shows 3.5 with "% (Foot B)" in colorFootA, while "2" shows 2.0 with "% (Foot A)" in
     * colorFootB. stringValue must parse as a double here, or Double.valueOf throws. Other types
     * show the string as given with the unit in colorPrimary.
     */
    public void updateDistanceTexts(TextView textView, TextView
            unitView, String stringValue, int chartType) {
        if (chartType == 4) {
            double value = Double.valueOf(stringValue);
            if (value >= 0) {
                unitView.setText("% (Foot A)");
                unitView.setTextColor(colorFootB);
            } else {
                unitView.setText("% (Foot B)");
                unitView.setTextColor(colorFootA);
            }
            textView.setText(String.valueOf(Math.abs(value)));
        } else {
            textView.setText(stringValue);
            unitView.setTextColor(colorPrimary);
        }

    }

    @Override
    public void showRangeInfo(double firstMarkerDistance,
                                double secondMarkerDistance,
                                String averageValue,
                                int unit,
                                int firstDistanceIndex,
                                int secondDistanceIndex,
                                int type) {

        // Marker distances are converted to the user's unit by the formatter before display.
        double firstDistance = metricFormatter.convertDistance(firstMarkerDistance);
        double secondDistance = metricFormatter.convertDistance(secondMarkerDistance);

        // A first index of -1 means no range is selected: both distances are blanked and the
        // average shows " - ". The map is still redrawn with the indices in either case.
        if (firstDistanceIndex == -1) {
            textDistanceFirst.setText("");
            textDistanceSecond.setText("");
            textAverage.setText(" - ");
        } else {
            textDistanceFirst.setText("" + firstDistance);
            textDistanceSecond.setText("" + secondDistance);
            updateDistanceTexts(textAverage, textAverageUnit, averageValue, type);
        }
        mapView.drawRoute(firstDistanceIndex, secondDistanceIndex);
    }

    public void openPremiumActivity() {
        Intent intent = new Intent(context, PremiumActivity.class);
        // Writes "activity"="Average" into the shared extras before they are passed on, and this
        // screen is finished so the premium screen replaces it.
        Bundle bundle = getExtras2();
        bundle.putString("activity", "Average");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        TransitionAnimator.fadeIn(context);
    }


    /**
     * Back does not close this screen the usual way; it goes through openResultView instead.
     */
    @Override
    public void onBackPressed() {
        openResultView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and activity are set right after the layout so every later step can use them.
        // The intent must carry extras, since they are read without a null check.
        setContentView(R.layout.activity_average);
        context = this;
        activity = this;
        metricFormatter = new RunDataHelper(this);
        extras = getIntent().getExtras();
        app = (FlyrunApplication) getApplicationContext();
        isLocked = app.getReady();

        premiumChecker = new SettingsStore(context);

        // The share controller is created from the application flag before the demo override
        // below, so a demo run can still get one.
        if (!isLocked) {
            initShareController();
        }

        colorFootA = ContextCompat.getColor(context, R.color.color_first_foot);
        colorFootB = ContextCompat.getColor(context, R.color.color_second_foot);
        colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
        // Both fields get the requested metric, which later makes setupVariableSpinner select it
        // in the spinner.
        metricId = selectedMetric = extras.getInt("metricId");
        int resultId = extras.getInt("resultId");
        isDemo = extras.getBoolean("isDemo", false);
        if (isDemo) {
            isLocked = true;
        }
        isPremium = extras.getBoolean("Premium", false);

        EntryStore sqliteHandlerModel = new EntryStore(context);
        ResultRepository sqLiteSmartHandler = new ResultRepository(context);

        // In premium mode the track comes from the newest entry (its id is the row count);
        // resultId is not used.
        if (isPremium) {
            int id = sqliteHandlerModel.count();
            trackData = sqLiteSmartHandler.loadResult(id);

        } else {

            trackData = sqLiteSmartHandler.loadResult(resultId);
        }

        // chartView and mapView stay null when no result loaded; the lifecycle methods check
        // mapView for that.
        if (trackData != null) {
            chartView = findViewById(R.id.viewDynamicChart);
            // The same track is given as both chart inputs, with single mode and between mode set
            // so the chart works on one run and reports a marker range.
            chartView.setChartDetails(context, trackData, trackData, this);
            chartView.enableSingleMode();
            chartView.setBetweenMode();
            mapView = findViewById(R.id.mapView);
            mapView.initialize(2, context, trackData.getPoints(), this);
        }

        shareLayout = findViewById(R.id.layoutShare);
        zoomPlusButton = findViewById(R.id.buttonZoomPlus);
        zoomMinusButton = findViewById(R.id.buttonZoomMinus);
        textAverageHeader = findViewById(R.id.textAverageHeader);
        textAverage = findViewById(R.id.textAverage);
        textAverageUnit = findViewById(R.id.textAverageUnit);
        textHeader = findViewById(R.id.textHeader);
        textDistanceFirst = findViewById(R.id.textDistanceFirst);
        textDistanceSecond = findViewById(R.id.textdistanceSecond);
        textBetweenUnit = findViewById(R.id.textBetweenUnit);
        textSelect = findViewById(R.id.textSelect);

        cancelButton = findViewById(R.id.imageButtonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openResultView();
            }
        });

        // Called here, after every text view it writes to has been looked up.
        setupVariableSpinner();
        // One animation instance serves both zoom buttons.
        final Animation clickAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_click);
        zoomPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomPlusButton.startAnimation(clickAnimation);
                mapView.zoomToHighlight();
            }
        });
        zoomMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomMinusButton.startAnimation(clickAnimation);
                mapView.zoomToFullRoute();
            }
        });

        ImageButton exportButton = findViewById(R.id.buttonShare);
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapView.captureSnapshot();
            }

        });

        // Demo runs cannot be shared, so the share controls are hidden.
        if (isDemo) {
            shareLayout.setVisibility(View.GONE);
        }

        containerLayout = findViewById(R.id.layoutAveContainer);
        ViewTreeObserver vto = containerLayout.getViewTreeObserver();
        // The listener removes itself on its first call, so the container size is taken once after
        // the first layout and used later for the share capture.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                containerWidth = containerLayout.getWidth();
                containerHeight = containerLayout.getHeight();
            }
        });

        applyFonts();
    }

    /**
     * These chart callbacks are left empty; this screen only reacts to showRangeInfo.
     */
    @Override
    public void setFirstChartLabels(String maxMetric, String minMetric, int chartPosition) {

    }

    @Override
    public void setSecondChartLabels(String maxMetric, String minMetric, int chartPosition) {

    }

    @Override
    public void clearSelection() {

    }


    @Override
    public void showMarkerValue(String value, int pos1, int pos2) {


    }

    @Override
    public void showDistanceAt(double value, int pos) {

    }

    @Override
    public void hideResults() {

    }

    @Override
    public void setChartVisible(boolean  isVisible, int index) {

    }


    /**
     * The map view needs the activity lifecycle forwarded to it. mapView stays null when no track
     * loaded, and then there is nothing to forward.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // shareController exists only when it was created in onCreate.
        if (shareController != null) {
            shareController.destroyAds();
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

        // Only present when the activity was not locked at creation.
        if (shareController != null) {
            shareController.resumeAds();
        }

        if (shareController != null) {
            shareController.resumeAds();
        }
    }


    /**
     * The dialog gets the activity's own extras bundle, so the keys added in onShareRequested end
     * up in this screen's extras.
     */
    @Override
    public void onBitmapReady(final Bitmap snapshot) {
        Bundle bundle = getExtras2();

        ShareHelper.ShareDialog shareDialog = new ShareHelper.ShareDialog(activity, bundle);
        shareDialog.setListener(new ShareHelper.ShareDialog.ShareListener() {
            @Override
            public Bundle onShareRequested(Bundle bundle) {
                // When there is no snapshot the bundle is returned without any change.
                if (snapshot != null) {
                    // The bitmap is put into the image view, then the zoom, cancel, share and
                    // divider views are hidden so the capture holds only the content; nothing here
                    // makes them visible again.
                    ImageView imageCompare = findViewById(R.id.imageMap);
                    imageCompare.setImageBitmap(snapshot);
                    RelativeLayout layoutZoom = findViewById(R.id.layoutZoom);
                    layoutZoom.setVisibility(View.GONE);
                    RelativeLayout layoutCancel = findViewById(R.id.layoutCancelAve);
                    layoutCancel.setVisibility(View.GONE);

                    shareLayout.setVisibility(View.GONE);

                    View vv = findViewById(R.id.viewDivLineAve);
                    vv.setVisibility(View.GONE);

                    // Captures the container at the size measured after its first layout.
                    Bitmap bmp = ShareHelper.captureView(containerLayout, containerHeight, containerWidth);

                    ImageCache imageCache = new ImageCache(bmp, context, "compare");

                    // Marks the bundle so the share flow knows it comes from the average view and
                    // which header to use.
                    bundle.putString("mode", "average");
                    bundle.putString("contextHeader", "Share average analysis");
                }
                return bundle;
            }

            @Override
            public void onShareCancelled() {

            }
        });
    }

    /**
     * Left empty; sharing here goes through onBitmapReady.
     */
    @Override
    public void onSnapshotReady2(Bitmap b) {

    }
}
