/*
 * Shows two recorded runs side by side, each with its own map, sharing one chart that holds both
 * runs as two series, and keeps the map overlays in step with what the chart reports. The run ids
 * come from the launching intent's extras; if either run fails to load, only a no-results message
 * is shown. The chart view calls back through ChartCallback. In target mode (mode 1) a touched
 * distance moves a runner marker along each route. In between mode (mode 2) a selected range
 * splits each route into a thin lead-in, a thick highlight and a thin tail, with a marker at each
 * end of the highlight. A spinner for each run picks the metric shown, and four of those metrics
 * send non-premium users to the premium screen. A share button turns map snapshots plus a capture
 * of the whole layout into shareable data.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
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
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.helper.ShareHelper;
import com.application.runapp.flyruntracker.model.TrackData;
import com.application.runapp.flyruntracker.support.ImageCache;
import com.application.runapp.flyruntracker.ui.views.MetricChartLineView;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart view receives `this` in setChartDetails and then calls showDistanceAt, showRangeInfo,
 * showMarkerValue, setChartVisible and the label setters. Each call passes 1 or 2, which picks the
 * first or the second run's views, map and overlays.
 */
public class CompareActivity extends AppCompatActivity
        implements com.application.runapp.flyruntracker.ui.views.MetricChartLineView.ChartCallback {

    /**
     * Drawable id for the target button while target mode is active. It is assigned in setupViews
     * together with the other three mode-button icons.
     */
    private int targetActiveIcon;

    private Context context;
    private Activity activity;
    private FlyrunApplication app;
    /**
     * Read once from the application in onCreate. It decides whether an ad manager is created and
     * whether four of the spinner metrics are locked.
     */
    private boolean premium;
    /**
     * Created only when premium is false. For premium users it stays null, so onResume and
     * onDestroy check it before use.
     */
    private InterstitialAds adManager;
    private int colorFirstFoot;
    private int colorSecondFoot;
    /**
     * Chart colours. The first run's highlight and full path use colorChartLine1, and the second
     * run's use colorChartLine2Placeholder.
     */
    private int colorChartLine1;
    private int colorChartLine2Placeholder;
    private int colorPrimary;

    /**
     * Icon sizes in dp. scaleBitmap and loadScaledBitmap convert them to pixels with dpToPx, so
     * the on-screen size follows screen density.
     */
    private int targetIconSize = 35;
    private int runnerIconSize = 20;

    private GoogleMap firstMap;
    private GoogleMap secondMap;
    private MapView mapViewFirst;
    private MapView mapViewSecond;
    /**
     * Range-end markers for each map. Each is added on the first non-empty range and from then on
     * only moved, shown or hidden; the *MarkerAdded flags record that it was added.
     */
    private Marker firstTargetStartMarker;
    private Marker firstTargetEndMarker;
    private Marker secondTargetStartMarker;
    private Marker secondTargetEndMarker;
    private MarkerOptions firstStartOptions;
    private MarkerOptions firstEndOptions;
    private MarkerOptions secondStartOptions;
    private MarkerOptions secondEndOptions;
    /**
     * Between-mode lines for each map. The segment runs from the route start to the range start,
     * the tail from the range end to the route end, and the highlight covers the range.
     * drawFirstRoute and drawSecondRoute remove the old three before adding new ones.
     */
    private Polyline firstSegment;
    private Polyline secondSegment;
    private Polyline firstTail;
    private Polyline secondTail;
    private Polyline firstHighlight;
    private Polyline secondHighlight;
    private PolylineOptions firstSegmentOptions;
    private PolylineOptions secondSegmentOptions;
    private PolylineOptions firstTailOptions;
    private PolylineOptions secondTailOptions;
    private PolylineOptions firstHighlightOptions;
    private PolylineOptions secondHighlightOptions;

    /**
     * Metric code chosen in each spinner: 0 pace or speed, 1 fly time, 2 contact time, 3 step
     * length, 4 balance, 5 cadence, 6 heart rate, 7 elevation. updateMetricLabel reapplies the
     * code after a mode switch so the chart series and unit stay consistent.
     */
    private int firstMetricIndex = 0;
    private int secondMetricIndex = 0;

    private TextView pvmFirst;
    private TextView pvmSecond;
    private TextView distanceFirst;
    private TextView distanceSecond;
    private TextView betweenUnitFirst;
    private TextView betweenUnitSecond;
    private TextView varFirst;
    private TextView varSecond;
    private TextView varUnitFirst;
    private TextView varUnitSecond;
    private TextView noResultsText;
    private TextView selectFirst;
    private TextView selectSecond;

    private Spinner spinnerFirst;
    private Spinner spinnerSecond;

    /**
     * Unit text used for Step length. onCreate sets it after setupViews because it comes from
     * unitFormatter, which setupViews creates.
     */
    private String unitLabel;

    private ImageButton shareButton;
    private ImageButton cancelButton;
    private ImageButton betweenButton;
    private ImageButton targetButton;
    private ImageButton zoomPlusFirst;
    private ImageButton zoomPlusSecond;
    private ImageButton zoomMinusFirst;
    private ImageButton zoomMinusSecond;

    private int betweenActiveIcon;
    private int betweenUnactiveIcon;
    private int targetUnactiveIcon;

    private ConstraintLayout layoutCompare;
    /**
     * Size of the root layout, recorded once by a global layout listener. It bounds the cropped
     * capture made for sharing.
     */
    private float layoutWidth;
    private float layoutHeight;

    /**
     * Thin full-route lines used in target mode. drawFirstPath and drawSecondPath replace them,
     * and clearOverlays removes them when between mode starts.
     */
    private PolylineOptions firstPathOptions;
    private PolylineOptions secondPathOptions;

    private CameraUpdate cameraUpdate;

    private Polyline firstPath;
    private Polyline secondPath;

    /**
     * Where each runner marker was last placed from a chart touch. It is reset to null when the
     * touch leaves the chart. Zoom-plus in target mode centres the camera here, and does nothing
     * while it is null.
     */
    private LatLng firstPosition;
    private LatLng secondPosition;

    private SettingsStore trackerSettings;

    private RunDataHelper unitFormatter;

    /**
     * Set by either map's load callback, so it becomes true as soon as one of the two maps has
     * loaded.
     */
    private boolean mapsLoaded = false;
    /**
     * Counts the camera jumps made by fitCameraToPoints. The first two fits, normally one per map
     * at load time, move instantly; every later fit animates.
     */
    private int cameraMoveCount = 0;
    private LatLngBounds bounds;

    /**
     * Filled asynchronously by the snapshot callbacks started when share is tapped. They are used
     * only once both have arrived.
     */
    private Bitmap firstSnapshot;
    private Bitmap secondSnapshot;

    private MetricChartLineView chartView;

    /**
     * Both hold getIntent().getExtras(). goBack forwards intentBundle. extrasBundle supplies the
     * result ids and is handed to the share dialog and the premium screen.
     */
    private Bundle intentBundle;
    private Bundle extrasBundle;

    private Marker firstRunnerMarker;
    private Marker secondRunnerMarker;

    /**
     * Display mode: 1 is target (runner markers follow chart touches) and 2 is between (a chart
     * range highlights part of each route). It starts at 2 to match activateBetweenMode at the end
     * of setupViews.
     */
    private int mode = 2;

    /**
     * Whether each range-end marker has been added to its map. Once a flag is true, later ranges
     * reposition that marker instead of adding another.
     */
    boolean firstStartMarkerAdded = false;
    boolean firstEndMarkerAdded = false;
    boolean secondStartMarkerAdded = false;
    boolean secondEndMarkerAdded = false;

    /**
     * True after zoom-plus and false after zoom-minus. While true, a redrawn range fits the camera
     * to the highlighted points instead of the whole route.
     */
    private boolean firstRangeActive = false;
    private boolean secondRangeActive = false;

    /**
     * Whether each runner marker exists yet. placeRunnerMarker adds the marker on first use and
     * only moves it afterwards.
     */
    private boolean firstRunnerPlaced = false;
    private boolean secondRunnerPlaced = false;

    /**
     * Points of the current highlighted range for each run. They are cleared and refilled on every
     * range redraw and used by zoom-plus in between mode.
     */
    private List<LatLng> firstHighlightPoints = new ArrayList<>();
    private List<LatLng> secondHighlightPoints = new ArrayList<>();

    private int defaultLineWidth = 30;
    /**
     * Zoom state for each map. 1 is set by zoom-plus: every placed runner then recentres the
     * camera at zoom 16. 2 is set by zoom-minus: the whole route is shown.
     */
    private int firstZoomMode = 2;
    private int secondZoomMode = 2;

    /**
     * Placeholders until setupViews replaces them with loaded results. A loaded result may be
     * null, which switches the screen to the no-results message.
     */
    private TrackData firstResult = new TrackData();
    private TrackData secondResult = new TrackData();


    @Override
    public void onBackPressed() {
        // Back navigation starts the previous screen through goBack with the original extras. The
        // superclass is not called, so the default back handling does not run here.
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_compare);

        this.context = this;
        this.activity = (Activity)context;

        // Kept for goBack, which reads the "Activity" key from it to choose the screen to return
        // to.
        intentBundle = getIntent().getExtras();
        app = (FlyrunApplication) getApplicationContext();
        // Premium state comes from the application object. It is captured once here, so a later
        // change does not unlock metrics on an open screen.
        premium = app.getReady();
        trackerSettings = new SettingsStore(context);

        boolean isPremiumState = premium;
        if (!isPremiumState) {
            initAdManager();
        }

        layoutCompare = findViewById(R.id.layoutCompare);
        // The layout's width and height are zero until the first layout pass. The listener records
        // them once, then unregisters itself so later relayouts do not overwrite the values used
        // by the share capture.
        layoutCompare.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layoutCompare.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        layoutWidth = layoutCompare.getWidth();
                        layoutHeight = layoutCompare.getHeight();
                    }
                });

        colorFirstFoot = ContextCompat.getColor(context, R.color.color_first_foot);
        colorSecondFoot = ContextCompat.getColor(context, R.color.color_second_foot);
        colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);

        // Must run before the next line, because setupViews creates unitFormatter. The Step length
        // spinner case reads unitLabel later, when a selection arrives.
        setupViews();

        this.unitLabel = unitFormatter.getAltitudeUnit();
    }

    public void initAdManager() {
        adManager = new InterstitialAds(this, trackerSettings);
    }

    /**
     * A MapView needs its host to forward lifecycle events. Both views are null-checked because
     * they are looked up only when both results loaded.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapViewFirst != null) {
            mapViewFirst.onPause();
        }
        if (mapViewSecond != null) {
            mapViewSecond.onPause();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapViewFirst != null) {
            mapViewFirst.onLowMemory();
        }
        if (mapViewSecond != null) {
            mapViewSecond.onLowMemory();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapViewFirst != null) {
            mapViewFirst.onDestroy();
        }
        if (mapViewSecond != null) {
            mapViewSecond.onDestroy();
        }
        // The ad manager exists only for non-premium users, hence the null check before releasing
        // it.
        if (this.adManager != null) {
            this.adManager.destroyAds();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapViewFirst != null) {
            mapViewFirst.onResume();
        }
        if (mapViewSecond != null) {
            mapViewSecond.onResume();
        }
        if (this.adManager != null) {
            this.adManager.resumeAds();
        }
    }


    /**
     * Wires the screen in a fixed order. Share and cancel are always set up. Then both results are
     * loaded: if either is null, only the no-results text is shown and the maps, chart, spinners
     * and mode buttons are never set up. Otherwise the chart gets both results, the maps
     * initialise asynchronously, the spinners and zoom buttons are wired, and between mode is
     * applied last.
     */
    public void setupViews() {

        shareButton = findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshot requests complete asynchronously. The listener below uses the bitmaps
                // only if both callbacks have already stored them when the dialog asks for data,
                // so a quick share may go out without the map images.
                final Bundle testBundle = getExtrasBundle();

                /** Share intent */
                ShareHelper.ShareDialog sd = new ShareHelper.ShareDialog(activity, testBundle);

                /** Get separate map snapshots */
                if (firstMap != null) {
                    firstMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                        @Override
                        public void onSnapshotReady(Bitmap bm) {
                            firstSnapshot = bm;
                        }
                    });
                }

                if (secondMap != null) {
                    secondMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                        @Override
                        public void onSnapshotReady(Bitmap bm) {
                            secondSnapshot = bm;
                        }
                    });
                }

                sd.setListener(new ShareHelper.ShareDialog.ShareListener() {
                    @Override
                    public void onShareCancelled() {
                        /** No action required */
                    }

                    @Override
                    public Bundle onShareRequested(Bundle shareData) {

                        /** Validate snapshots before use */
                        if (firstSnapshot != null && secondSnapshot != null) {

                            /** Show map snapshots at own layout */
                            ImageView imageViewCompareFirst = findViewById(R.id.imageMapFirst);
                            imageViewCompareFirst.setImageBitmap(firstSnapshot);

                            ImageView imageViewCompareSecond = findViewById(R.id.imageMapSecond);
                            imageViewCompareSecond.setImageBitmap(secondSnapshot);

                            RelativeLayout layoutZoomSecond = findViewById(R.id.layoutZoomSecond);
                            layoutZoomSecond.setVisibility(View.GONE);

                            RelativeLayout layoutZoomFirst = findViewById(R.id.layoutZoomFirst);
                            layoutZoomFirst.setVisibility(View.GONE);

                            /** Capture analysis for sharing */
                            Bitmap imageBitmap = ShareHelper.captureViewCropped(context, layoutCompare, (int) layoutHeight, (int) layoutWidth, 50);
                            // The cache name "compare" is the same value written under "mode" just
                            // below.
                            new ImageCache(imageBitmap, context, "compare");

                            shareData.putString("mode", "compare");

                            /**
                             * Context text
                             */
                            String contextHeader = "Share compare analysis";
                            shareData.putString("contextHeader", contextHeader);
                            return shareData;
                        } else {
                            /** Snapshots not ready, return basic data */
                            return shareData;
                        }
                    }
                });

            }
        });

        cancelButton = findViewById(R.id.imageButtonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        this.unitFormatter = new RunDataHelper(context);

        extrasBundle = getIntent().getExtras();

        // Each id is read with getInt, which yields 0 when the key is missing. loadResult can
        // return null, which the check below turns into the no-results view.
        firstResult = new ResultRepository(context).loadResult(extrasBundle.getInt("resultIdFirst"));
        secondResult = new ResultRepository(context).loadResult(extrasBundle.getInt("resultIdSecond"));

        boolean showNoResults = false;
        if (firstResult == null || secondResult == null) {
            showNoResults = true;
        }

        this.colorChartLine1 = ContextCompat.getColor(context, R.color.color_chartLine1);
        this.colorChartLine2Placeholder = ContextCompat.getColor(context, R.color.color_chartLine2);

        // Everything below needs both results, which is why the view lookups and the map set-up
        // are inside this branch.
        if (!showNoResults) {

            this.chartView = findViewById(R.id.viewDynamicChart);

            betweenButton = findViewById(R.id.buttonBetween);
            targetButton = findViewById(R.id.buttonTarget);

            zoomPlusFirst = findViewById(R.id.buttonZoomPlusFirst);
            zoomPlusSecond = findViewById(R.id.buttonZoomPlusSecond);

            zoomMinusFirst = findViewById(R.id.buttonZoomMinusFirst);
            zoomMinusSecond = findViewById(R.id.buttonZoomMinusSecond);

            selectFirst = findViewById(R.id.textSelectFirst);
            selectSecond = findViewById(R.id.textSelectSecond);

            pvmFirst = findViewById(R.id.textPvmFirst);

            DateTextFormatter formatter = new DateTextFormatter(context, unitFormatter);

            // The result's name is passed through DateTextFormatter to produce the date label
            // shown above each run.
            String date = formatter.formatLabel(firstResult.getName());

            pvmFirst.setText(date);

            pvmSecond = findViewById(R.id.textPvmSecond);
            String dateSecond = formatter.formatLabel(secondResult.getName());

            pvmSecond.setText(dateSecond);

            varFirst = findViewById(R.id.textVarFirst);
            varSecond = findViewById(R.id.textVarSecond);
            varUnitFirst = findViewById(R.id.textVarUnitFirst);
            varUnitSecond = findViewById(R.id.textVarUnitSecond);
            betweenUnitFirst = findViewById(R.id.textBetweenUnitFirst);
            betweenUnitSecond = findViewById(R.id.textBetweenUnitSecond);
            distanceFirst = findViewById(R.id.textDistanceFirst);
            distanceSecond = findViewById(R.id.textDistanceSecond);

            // From this call on, the chart can invoke the callbacks on this activity, so the text
            // views used by those callbacks are looked up before it.
            chartView.setChartDetails(context, firstResult, secondResult, this);

            betweenActiveIcon = R.drawable.between_activ_icon;
            betweenUnactiveIcon = R.drawable.between_unactiv_icon;
            targetUnactiveIcon = R.drawable.target_unactiv_icon;
            targetActiveIcon = R.drawable.target_activ_icon;

            mapViewFirst = findViewById(R.id.mapViewFirst);
            mapViewSecond = findViewById(R.id.mapViewSecond);

            spinnerFirst = findViewById(R.id.spinnerVariableFirst);
            spinnerSecond = findViewById(R.id.spinnerVariableSecond);

            if (mapViewFirst != null) {
                // A MapView must receive onCreate before getMapAsync. Each map arrives later in
                // its callback, where the toolbar is turned off and setupMap applies the style and
                // the load-time camera fit.
                mapViewFirst.onCreate(null);
                mapViewFirst.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        firstMap = googleMap;
                        firstMap.getUiSettings().setMapToolbarEnabled(false);
                        setupMap(firstMap, firstResult, 1);
                    }
                });
            }

            if (mapViewSecond != null) {
                mapViewSecond.onCreate(null);
                mapViewSecond.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        secondMap = googleMap;
                        secondMap.getUiSettings().setMapToolbarEnabled(false);
                        setupMap(secondMap, secondResult, 2);
                    }
                });
            }

            // Prepare spinners
            setupMetricSpinner(chartView, firstResult, varUnitFirst, betweenUnitFirst, distanceFirst, spinnerFirst, 1, selectFirst);
            // Each run gets its own spinner, bound to its unit, distance and selection text views.
            // The index 1 or 2 tells the listener which stored metric code to update and which
            // chart series to select.
            setupMetricSpinner(chartView, secondResult, varUnitSecond, betweenUnitSecond, distanceSecond, spinnerSecond, 2, selectSecond);

            final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.anim_click);

            zoomPlusFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zoomPlusFirst.startAnimation(myAnim);

                    // Zoom-plus sets two flags. The range flag makes later range redraws fit the
                    // highlight; the zoom mode 1 makes each new runner position recentre the
                    // camera. In between mode it fits the current highlight with 75 px padding. In
                    // target mode it zooms to the runner at level 16, or does nothing while no
                    // runner is placed.
                    firstRangeActive = true;
                    firstZoomMode = 1;

                    if (mode == 2) {
                        // Between
                        if (firstHighlightPoints != null) {
                            fitCameraToRoute(firstHighlightPoints, firstMap, 75);
                        }
                    } else {
                        // Target
                        moveCameraTo(firstMap, firstPosition);
                    }
                }
            });

            zoomPlusSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zoomPlusSecond.startAnimation(myAnim);

                    // Same as the first zoom-plus, but for the second map, its highlight points
                    // and its runner position.
                    secondRangeActive = true;
                    secondZoomMode = 1;

                    if (mode == 2) {
                        // Between
                        if (secondHighlightPoints != null) {
                            fitCameraToRoute(secondHighlightPoints, secondMap, 75);
                        }
                    } else {
                        moveCameraTo(secondMap, secondPosition);
                    }
                }
            });

            zoomMinusFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zoomMinusFirst.startAnimation(myAnim);
                    // Zoom-minus clears the range flag and leaves follow mode, then fits the whole
                    // route with 100 px padding. Later range redraws therefore keep the full route
                    // in view.
                    firstRangeActive = false;
                    firstZoomMode = 2;
                    fitCameraToRoute(firstResult.getPoints(), firstMap, 100);
                }
            });

            // mapsLoaded is set only inside a map-load callback, so this fit runs only if a map
            // finished loading before this point; otherwise setupMap's load callback does the
            // first fit. fitCameraToPoints also skips a null map.
            if (mapsLoaded) {
                fitCameraToPoints(firstMap, firstResult.getPoints());
            }

            zoomMinusSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zoomMinusSecond.startAnimation(myAnim);
                    secondRangeActive = false;
                    secondZoomMode = 2;
                    fitCameraToRoute(secondResult.getPoints(), secondMap, 100);
                }
            });

            if (mapsLoaded) {
                fitCameraToPoints(secondMap, secondResult.getPoints());
            }

            // Target-mode icons are applied here, then overridden by activateBetweenMode at the
            // end of this block, matching the starting mode 2.
            activateTargetMode();

            targetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Switching to target mode brings back the runner markers that between mode
                    // hid, if they exist. It then draws the thin full-route lines, resets the
                    // chart touch, and hides (does not remove) the range overlays.
                    if (firstRunnerMarker != null) {
                        firstRunnerMarker.setVisible(true);
                    }
                    if (secondRunnerMarker != null) {
                        secondRunnerMarker.setVisible(true);
                    }

                    /** Draw paths */
                    drawRoute(firstResult.getPoints(), 1);
                    drawRoute(secondResult.getPoints(), 2);
                    /** Reset touch position */
                    chartView.resetTouchPosition();
                    /** Hide all overlays */
                    hideAllOverlays();
                    /** Activate target buttons mode */
                    activateTargetMode();
                    // The mode is set before the chart is told to switch. The saved metric codes
                    // are then reapplied, so both unit labels and chart series match the spinners
                    // again.
                    mode = 1;
                    /** Notify chart mode */
                    chartView.setTargetMode();

                    /** Update metrics */
                    updateMetricLabel(firstMetricIndex, varUnitFirst, 1);
                    updateMetricLabel(secondMetricIndex, varUnitSecond, 2);
                }
            });

            betweenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** Reset touch position */
                    chartView.resetTouchPosition();
                    /** Clear all overlays */
                    clearOverlays();
                    /** Activate between buttons mode */
                    activateBetweenMode();
                    // Switching to between mode resets the chart touch, hides the runners and
                    // removes the full-route lines. Range overlays are not redrawn here: they come
                    // back when the chart next reports a range through showRangeInfo.
                    mode = 2;
                    /** Notify chart mode */
                    chartView.setBetweenMode();

                    /** Update metrics */
                    updateMetricLabel(firstMetricIndex, varUnitFirst, 1);
                    updateMetricLabel(secondMetricIndex, varUnitSecond, 2);
                }
            });

            /** Select default mode */
            activateBetweenMode();


        } else {
            /** No results found */
            showNoResults();
        }
    }

    /**
     * Draws the whole route as one 4-wide geodesic line in the first chart colour. The previous
     * line is removed first, so at most one exists. firstMap must already be ready, because
     * addPolyline is called on it without a check.
     */
    public void drawFirstPath(List<LatLng> points) {

        firstPathOptions = new PolylineOptions();
        firstPathOptions.color(colorChartLine1);
        firstPathOptions.width(4);
        firstPathOptions.geodesic(true);

        for (LatLng point : points) {
            firstPathOptions.add(point);
        }

        removePolyline(firstPath);
        firstPath = firstMap.addPolyline(firstPathOptions);
    }

    /**
     * Same as drawFirstRoute, but for the second map, using the target_point_2 icon and the second
     * chart colour. startIndex and endIndex are point indices that showRangeInfo receives from the
     * chart.
     */
    public void drawSecondRoute(List<LatLng> points, int startIndex, int endIndex) {

        // An empty route or a map that is not ready yet leaves the map untouched. A range reported
        // before onMapReady therefore draws nothing until the next report.
        if (points.size() > 0 && secondMap != null) {

            // The previous three lines are removed first, so repeated range updates never stack
            // overlays.
            if (secondSegment != null) {
                secondSegment.remove();
            }
            if (secondTail != null) {
                secondTail.remove();
            }
            if (secondHighlight != null) {
                secondHighlight.remove();
            }

            secondSegmentOptions = new PolylineOptions();
            secondSegmentOptions.color(this.getResources().getColor(R.color.colorPrimary));
            secondSegmentOptions.width(4);
            secondSegmentOptions.geodesic(true);

            secondTailOptions = new PolylineOptions();
            secondTailOptions.color(this.getResources().getColor(R.color.colorPrimary));
            secondTailOptions.width(4);
            secondTailOptions.geodesic(true);

            // A startIndex of -1 means the chart has no range. The else branch then draws the
            // whole route as a single segment and hides both end markers.
            if (startIndex > -1) {

                // The segment takes indices 0 to startIndex, the tail takes endIndex to the last
                // point, and the highlight takes startIndex to endIndex, all inclusive. With 10
                // points, start 3 and end 6: the segment is points 0–3, the highlight 3–6 and the
                // tail 6–9. Sharing points 3 and 6 makes the three lines meet.
                int i = 0;
                for (LatLng point : points) {

                    if (i <= startIndex) {
                        secondSegmentOptions.add(point);
                    }
                    i++;
                }

                /** Draw segment */
                secondSegment = secondMap.addPolyline(secondSegmentOptions);

                // If endIndex is at or beyond the route size, no point qualifies and the tail line
                // is added empty.
                i = 0;
                for (LatLng point : points) {

                    if (i >= endIndex) {
                        secondTailOptions.add(point);
                    }
                    i++;
                }

                /** Draw tail */
                secondTail = secondMap.addPolyline(secondTailOptions);

                /** Draw highlight path */
                secondHighlightOptions = new PolylineOptions();
                secondHighlightOptions.color(colorChartLine2Placeholder);
                secondHighlightOptions.width(10);
                secondHighlightOptions.geodesic(true);

                // These locals shadow the runner-position fields. They hold only the first and
                // last highlighted points, which become the positions of the two range-end
                // markers.
                boolean start = false;
                LatLng firstPosition = null;
                LatLng secondPosition = null;

                // Cleared before refilling, so zoom-plus always fits the latest range and not an
                // accumulation of older ones.
                this.secondHighlightPoints.clear();

                i = 0;
                for (LatLng point : points) {

                    if (startIndex <= i && i <= endIndex) {

                        secondHighlightOptions.add(point);
                        this.secondHighlightPoints.add(point);

                        if (!start) {
                            firstPosition = point;
                            start = true;
                        }
                        secondPosition = point;
                    }
                    i++;
                }

                // The 10-wide highlight is added after the 4-wide segment and tail, so it is drawn
                // over their shared end points.
                secondHighlight = secondMap.addPolyline(secondHighlightOptions);

                /** Draw between results markers */
                if (firstPosition == null || endIndex == 0) {

                    // An empty highlight, or endIndex 0 (which showRangeInfo also treats as no
                    // range), hides the start marker. It is not removed, so it can be reused.
                    if (secondTargetStartMarker != null) {
                        secondTargetStartMarker.setVisible(false);
                    }

                } else {

                    if (secondMap != null) {

                        if (!secondStartMarkerAdded) {
                            // Added only once, with a centred anchor. Its icon is the
                            // "target_point_2" drawable, looked up by name and scaled to
                            // targetIconSize dp. Later ranges just show it and move it.
                            secondStartOptions = new MarkerOptions().position(firstPosition).anchor(0.5f, 0.5f);
                            secondStartOptions.icon(BitmapDescriptorFactory.fromBitmap(loadScaledBitmap("target_point_2", targetIconSize, targetIconSize)));
                            secondTargetStartMarker = secondMap.addMarker(secondStartOptions);
                            secondTargetStartMarker.setVisible(true);

                            secondStartMarkerAdded = true;

                        } else {

                            if (secondTargetStartMarker != null) {
                                secondTargetStartMarker.setVisible(true);
                                secondTargetStartMarker.setPosition(firstPosition);
                            }
                        }
                    }
                }

                if (secondPosition == null || endIndex == 0) {

                    // Same rule for the end marker: hide it on an empty range, otherwise add it
                    // once and then move it to the last highlighted point.
                    if (secondTargetEndMarker != null) {
                        secondTargetEndMarker.setVisible(false);
                    }

                } else {

                    if (secondMap != null) {

                        if (!secondEndMarkerAdded) {
                            secondEndOptions = new MarkerOptions().position(secondPosition).anchor(0.5f, 0.5f);
                            secondEndOptions.icon(BitmapDescriptorFactory.fromBitmap(loadScaledBitmap("target_point_2", targetIconSize, targetIconSize)));
                            secondTargetEndMarker = secondMap.addMarker(secondEndOptions);
                            secondTargetEndMarker.setVisible(true);

                            secondEndMarkerAdded = true;

                        } else {

                            if (secondTargetEndMarker != null) {
                                secondTargetEndMarker.setVisible(true);
                                secondTargetEndMarker.setPosition(secondPosition);
                            }
                        }
                    }
                }

                // Every range update moves the camera. With zoom-plus active it fits the
                // highlighted points with 75 px padding; otherwise it fits the whole route with
                // 100 px padding.
                if (this.secondRangeActive) {
                    if (secondHighlightPoints != null) {
                        fitCameraToRoute(this.secondHighlightPoints, this.secondMap, 75);
                    }
                } else {
                    fitCameraToRoute(points, this.secondMap, 100);
                }

            } else {

                // With no range, every point goes into the segment line, so the route is shown
                // whole in the primary colour.
                for (LatLng point : points) {
                    secondSegmentOptions.add(point);
                }

                if (secondTargetStartMarker != null)
                    secondTargetStartMarker.setVisible(false);

                if (secondTargetEndMarker != null)
                    secondTargetEndMarker.setVisible(false);

                /** Draw whole route */
                secondSegment = secondMap.addPolyline(secondSegmentOptions);
            }
        }
    }

    public void drawSecondPath(List<LatLng> points) {

        secondPathOptions = new PolylineOptions();
        secondPathOptions.color(colorChartLine2Placeholder);
        secondPathOptions.width(4);
        secondPathOptions.geodesic(true);

        for (LatLng point : points) {
            secondPathOptions.add(point);
        }

        removePolyline(secondPath);
        secondPath = secondMap.addPolyline(secondPathOptions);
    }

    public void setButtonIcon(ImageButton button, int iconId) {
        // Picasso loads the drawable resource, and fit() scales it to the button's measured size,
        // waiting for layout if needed.
        Picasso.get().load(iconId).fit().into(button);
    }

    /**
     * Changes only the icons and backgrounds of the two mode buttons. The mode field itself is set
     * by the click listeners.
     */
    public void activateTargetMode() {

        setButtonIcon(targetButton, targetActiveIcon);
        setButtonIcon(betweenButton, betweenUnactiveIcon);

        targetButton.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTransparent));
        betweenButton.setBackgroundColor(ContextCompat.getColor(context, R.color.color_level_unactive));
    }

    /**
     * Besides swapping the button icons, hides both runner markers, since runners belong to target
     * mode.
     */
    public void activateBetweenMode() {

        if (this.firstRunnerMarker != null) {
            this.firstRunnerMarker.setVisible(false);
        }

        if (this.secondRunnerMarker != null) {
            this.secondRunnerMarker.setVisible(false);
        }

        setButtonIcon(targetButton, targetUnactiveIcon);
        setButtonIcon(betweenButton, betweenActiveIcon);

        targetButton.setBackgroundColor(ContextCompat.getColor(context, R.color.color_level_unactive));
        betweenButton.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTransparent));
    }

    /**
     * Adds a green ring marker at the first point and a red ring marker at the last, both scaled
     * to cut dp and centred. setupMap passes targetIconSize as cut. The markers are not kept in
     * any field, so nothing in this class removes them.
     */
    public void addEndpointMarkers(LatLng firstPoint, LatLng lastPoint, double cut, GoogleMap map) {

        BitmapDescriptor compGreen;
        BitmapDescriptor compRed;
        Bitmap bitmapGreen;
        Bitmap bitmapRed;

        /**
         * Green marker
         */
        bitmapGreen = BitmapFactory.decodeResource(getResources(), R.drawable.location_point_green_ring);
        bitmapRed = BitmapFactory.decodeResource(getResources(), R.drawable.location_point_red_ring);
        compGreen = BitmapDescriptorFactory.fromBitmap(scaleBitmap(bitmapGreen, (int) cut, (int) cut));

        map.addMarker(new MarkerOptions().position(firstPoint)
                .icon(compGreen)
                .anchor(0.5f, 0.5f));

        /**
         * Red marker
         */
        compRed = BitmapDescriptorFactory.fromBitmap(scaleBitmap(bitmapRed, (int) cut, (int) cut));

        map.addMarker(new MarkerOptions().position(lastPoint)
                .icon(compRed)
                .anchor(0.5f, 0.5f));
    }

    /**
     * Zooms to a fixed level 16 around the position. A null position, set when a chart touch is
     * cleared, leaves the camera where it is.
     */
    public void moveCameraTo(GoogleMap gMap, LatLng position) {
        if (position != null) {
            gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
        }
    }

    /**
     * Null or empty lists are skipped, because LatLngBounds.Builder.build throws
     * IllegalStateException when no point was included. padding is in pixels, and the move is
     * animated.
     */
    public void fitCameraToRoute(List<LatLng> points, GoogleMap gMap, int padding) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (points != null) {
            if (points.size() > 0) {
                for (LatLng point : points) {
                    builder.include(point);
                }

                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
                if ((gMap != null) && (!points.isEmpty())) {
                    gMap.animateCamera(cu);
                }
            }
        }
    }

    /**
     * Fits the camera to all points like fitCameraToRoute, but stores the bounds and update in
     * fields and shares cameraMoveCount across both maps. With count 0 the first map jumps and the
     * count becomes 1. The second map also jumps, making 2. Every later call animates.
     */
    public void fitCameraToPoints(GoogleMap gMap, List<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (points != null) {

            if (points.size() > 0) {
                for (LatLng point : points) {
                    builder.include(point);
                }

                bounds = builder.build();
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
                if ((gMap != null) && (!points.isEmpty())) {

                    if (cameraMoveCount < 2) {
                        gMap.moveCamera(cameraUpdate);
                        cameraMoveCount++;
                    } else {
                        gMap.animateCamera(cameraUpdate);
                    }

                }
            }
        }
    }

    /**
     * Converts the dp sizes to pixels through dpToPx, then scales without filtering.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, (int) SettingsActivity.dpToPx(width, context),
                (int) SettingsActivity.dpToPx(height, context), false);
    }

    /**
     * Resolves the drawable id from its name at run time with getIdentifier in this app's package.
     * This is how "target_point" and "target_point_2" are chosen for the two maps.
     */
    public Bitmap loadScaledBitmap(String imageName, int imageWidth, int imageHeight) {

        int width = (int) SettingsActivity.dpToPx(imageWidth, context);
        int height = (int) SettingsActivity.dpToPx(imageHeight, context);

        Bitmap bitmap = BitmapFactory.decodeResource(
                this.getResources(),
                this.getResources().getIdentifier(imageName, "drawable", context.getPackageName()));

        Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
        return bitmapScaled;
    }

    /**
     * Reached only when a result failed to load. It applies the content font and shows the
     * message; the rest of the layout stays unwired.
     */
    public void showNoResults() {

        this.noResultsText = findViewById(R.id.textNoResults);

        FontLoader font = new FontLoader(context);
        String fontName = context.getString(R.string.font_content);
        font.applyFont(this.noResultsText, fontName);

        this.noResultsText.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public void hideResults() {
    }

    public void hidePolyline(Polyline line) {
        if (line != null) {
            line.setVisible(false);
        }
    }

    public void removePolyline(Polyline line) {
        if (line != null) {
            line.remove();
        }
    }

    public void clearOverlays() {

        /** Set marker visibility to false */
        hideMarker(this.firstRunnerMarker);
        hideMarker(this.secondRunnerMarker);

        /** Clear paths */
        removePolyline(firstPath);
        removePolyline(secondPath);
    }

    public void hideMarker(Marker marker) {
        if (marker != null) {
            marker.setVisible(false);
        }
    }

    public void hideOverlayMarker(Marker marker) {
        if (marker != null) {
            marker.setVisible(false);
        }
    }

    /**
     * A value of metres at -1 or below means the chart touch was cleared. Otherwise the distance
     * text is updated and the runner is placed at the first point whose value in getSpeedValues is
     * at least metres. The loop uses that array's index to pick from getPoints, so the two lists
     * must line up by index.
     */
    @Override
    public void showDistanceAt(double metres, int index) {

        /** Show runner at location */
        List<LatLng> positions = null;
        double[] distances = null;
        int currentPos = 0;

        if (metres > -1) {

            /** Update distance header */
            double converted = unitFormatter.convertDistance(metres);

            if (index == 1) {
                positions = firstResult.getPoints();
                distances = firstResult.getSpeedValues();
                distanceFirst.setText("" + converted);
            } else {
                positions = secondResult.getPoints();
                distances = secondResult.getSpeedValues();
                distanceSecond.setText("" + converted);
            }

            if (positions != null && distances != null) {

                // Example: with values [0, 120, 250, 400] and metres 200, the loop passes 0 and
                // 120 and stops at 250, index 2, so the runner goes to points.get(2). If metres
                // exceeds every value, the runner is not moved.
                for (double distance : distances) {

                    if (distance >= metres) {
                        placeRunnerMarker(positions.get(currentPos), index);
                        break;
                    }
                    currentPos++;
                }
            }

        } else {

            // Hides the runner and clears the stored position, so zoom-plus in target mode stops
            // recentring, and shows a dash as the distance.
            if (index == 1) {
                if (this.firstRunnerMarker != null) {
                    this.firstRunnerMarker.setVisible(false);
                }
                this.firstPosition = null;
                distanceFirst.setText(" - ");
            } else {
                if (this.secondRunnerMarker != null) {
                    this.secondRunnerMarker.setVisible(false);
                }
                this.secondPosition = null;
                distanceSecond.setText(" - ");
            }
        }
    }

    /**
     * Stores the position for zoom-plus and recentres the camera only in follow mode (zoom mode
     * 1). It adds the runner marker on the first call and moves it on later ones, and does nothing
     * on the map while that map is not ready.
     */
    public void placeRunnerMarker(LatLng position, int index) {

        if (index == 1) {
            /** First chart */
            firstPosition = position;
            if (firstZoomMode == 1) {
                moveCameraTo(firstMap, firstPosition);
            }

            if (firstMap != null) {
                if (!firstRunnerPlaced) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.runner);
                    MarkerOptions options = new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(scaleBitmap(bitmap, runnerIconSize, runnerIconSize)));
                    firstRunnerMarker = firstMap.addMarker(options);
                    firstRunnerMarker.setVisible(true);
                    firstRunnerPlaced = true;
                } else {
                    firstRunnerMarker.setVisible(true);
                    firstRunnerMarker.setPosition(position);
                }
                // Requests a redraw of the map view after the marker changes.
                mapViewFirst.invalidate();
            }

        } else {

            /** Second chart */
            secondPosition = position;
            if (secondZoomMode == 1) {
                moveCameraTo(secondMap, secondPosition);
            }

            if (secondMap != null) {
                if (!secondRunnerPlaced) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.runner);
                    MarkerOptions options = new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(scaleBitmap(bitmap, runnerIconSize, runnerIconSize)));
                    secondRunnerMarker = secondMap.addMarker(options);
                    secondRunnerMarker.setVisible(true);
                    secondRunnerPlaced = true;
                } else {
                    secondRunnerMarker.setVisible(true);
                    secondRunnerMarker.setPosition(position);
                }
                mapViewSecond.invalidate();
            }
        }
    }

    /**
     * Builds two parallel lists: label text, and a locked flag (0 open, 1 locked) at the same
     * positions. Entries are added in a fixed order, each only when its flag on the result is
     * true. Fly time, Contact time, Balance and Step length are locked unless premium. The
     * listener is set before the adapter, so the spinner's first selection already reaches it.
     */
    public void setupMetricSpinner(final MetricChartLineView chartLineView, final TrackData result, final TextView textUnitVar, final TextView betweenUnit, final TextView valueBetween, final Spinner spinner, final int index, final TextView textSelect) {

        String labelPace = unitFormatter.getPaceLabel();
        // The label between the two distance values shows the distance unit, matching the
        // converted distances that showRangeInfo writes.
        betweenUnit.setText(unitFormatter.getDistanceUnit());

        final List<String> labels = new ArrayList<>();
        final List<Integer> labelLocked = new ArrayList<>();

        if (result.isLoaded()) {
            labels.add(labelPace);
            labelLocked.add(0);
        }
        if (result.isActive()) {
            labels.add("Fly time");
            if (premium) {
                labelLocked.add(0);
            } else {
                labelLocked.add(1);
            }
        }
        if (result.isRecording()) {
            labels.add("Contact time");
            if (premium) {
                labelLocked.add(0);
            } else {
                labelLocked.add(1);
            }
        }
        if (result.isPaused()) {
            labels.add("Balance");
            if (premium) {
                labelLocked.add(0);
            } else {
                labelLocked.add(1);
            }
        }
        if (result.isSaved()) {
            labels.add("Step length");
            if (premium) {
                labelLocked.add(0);
            } else {
                labelLocked.add(1);
            }
        }
        if (result.isLocked()) {
            labels.add("Cadence");
            labelLocked.add(0);
        }
        if (result.isMuted()) {
            labels.add("Elevation");
            labelLocked.add(0);
        }

        if (result.isFinished()) {
            labels.add("Heart rate");
            labelLocked.add(0);
        }


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // State kept separately by each spinner's listener. firstSelection is true only for
            // the spinner's own initial selection, which lets a locked first entry be skipped
            // instead of opening the premium screen.
            private String unitName = "";
            private boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                String item = labels.get(position);
                textSelect.setText(item);
                boolean automatic = firstSelection;
                firstSelection = false;
                // The spinner's own first selection of a locked metric moves to the first open
                // one; a locked metric the user picks still opens premium.
                if (automatic && labelLocked.get(position) == 1 && labelLocked.contains(0)) {
                    // Example: a non-premium run whose entries are [Fly time 1, Cadence 0,
                    // Elevation 0]. The initial selection 0 is locked, so the spinner jumps to
                    // index 1, Cadence, and that second call has firstSelection false. If every
                    // entry is locked, contains(0) is false and the first entry falls through to
                    // the locked case below.
                    spinner.setSelection(labelLocked.indexOf(0));
                    return;
                }
                // Each case stores the metric code for this run and sets the unit text. It selects
                // the chart series only when the result has that metric. For a non-premium user, a
                // locked case calls openPremium instead, which finishes this screen.
                switch (item) {

                    // The pace entry's text comes from getPaceLabel. This case matches only when
                    // that text is exactly "Pace" or "Speed".
                    case "Pace":
                    case "Speed":

                        if (index == 1) {
                            setFirstMetricIndex(0);
                        } else {
                            setSecondMetricIndex(0);
                        }

                        unitName = unitFormatter.getSpeedUnit();
                        textUnitVar.setText(unitName);
                        if (result.isLoaded()) {
                            chartLineView.setChartSelection(0, index);
                        }
                        break;
                    case "Fly time":

                        if (premium) {

                            if (index == 1) {
                                setFirstMetricIndex(1);
                            } else {
                                setSecondMetricIndex(1);
                            }
                            unitName = "ms";
                            textUnitVar.setText(unitName);
                            if (result.isActive()) {
                                chartLineView.setChartSelection(1, index);
                            }

                        } else {
                            openPremium();
                        }

                        break;
                    case "Contact time":
                        if (premium) {
                            if (index == 1) {
                                setFirstMetricIndex(2);
                            } else {
                                setSecondMetricIndex(2);
                            }
                            unitName = "ms";
                            textUnitVar.setText(unitName);

                            if (result.isRecording()) {
                                chartLineView.setChartSelection(2, index);
                            }

                        } else {
                            openPremium();
                        }

                        break;
                    // Balance uses code 4 and the plain "%" unit here. When values arrive,
                    // setMetricValue replaces that unit with a foot-specific label and colour.
                    case "Balance":

                        if (premium) {

                            if (index == 1) {
                                setFirstMetricIndex(4);
                            } else {
                                setSecondMetricIndex(4);
                            }
                            unitName = "%";
                            textUnitVar.setText(unitName);
                            if (result.isPaused()) {
                                chartLineView.setChartSelection(4, index);
                            }

                        } else {
                            openPremium();
                        }

                        break;
                    case "Step length":

                        if (premium) {
                            /** Premium metric */
                            if (index == 1) {
                                setFirstMetricIndex(3);
                            } else {
                                setSecondMetricIndex(3);
                            }

                            unitName = unitLabel;
                            textUnitVar.setText(unitName);

                            if (result.isSaved()) {
                                chartLineView.setChartSelection(3, index);
                            }

                        } else {
                            /** Metric locked, open premium */
                            openPremium();
                        }

                        break;
                    case "Cadence":
                        if (index == 1) {
                            setFirstMetricIndex(5);
                        } else {
                            setSecondMetricIndex(5);
                        }

                        unitName = "steps/min";
                        textUnitVar.setText(unitName);

                        if (result.isLocked()) {
                            chartLineView.setChartSelection(5, index);
                        }

                        break;
                    case "Elevation":
                        if (index == 1) {
                            setFirstMetricIndex(7);
                        } else {
                            setSecondMetricIndex(7);
                        }

                        unitName = unitFormatter.getShortUnit();
                        textUnitVar.setText(unitName);

                        if (result.isMuted()) {
                            chartLineView.setChartSelection(7, index);
                        }

                        break;
                    case "Heart rate":
                        if (index == 1) {
                            setFirstMetricIndex(6);
                        } else {
                            setSecondMetricIndex(6);
                        }

                        unitName = "beats/min";
                        textUnitVar.setText(unitName);

                        if (result.isFinished()) {
                            chartLineView.setChartSelection(6, index);
                        }

                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The adapter receives the locked flags and the labels in the same order, so an adapter
        // position indexes both lists directly.
        spinner.setAdapter(new PremiumListAdapter(this.getApplicationContext(), labelLocked, labels, R.layout.basic_spinner_item));
    }

    public void setFirstMetricIndex(int index) {
        this.firstMetricIndex = index;
    }

    public void setSecondMetricIndex(int index) {
        this.secondMetricIndex = index;
    }

    /**
     * Forwards the same extras, including both result ids, tagged with "activity" = "Compare". The
     * screen is then finished, so coming back means rebuilding it from those extras.
     */
    public void openPremium() {
        Intent intent = new Intent(context, PremiumActivity.class);

        Bundle extras = getExtrasBundle();
        extras.putString("activity", "Compare");

        intent.putExtras(extras);
        startActivity(intent);
        finish();

        TransitionAnimator.fadeIn(context);
    }

    public Bundle getExtrasBundle() {
        return this.extrasBundle;
    }

    /**
     * The "Activity" extra decides the destination: the exact string "MainActivity" returns to
     * MainActivity, and any other value to ResultsActivity. All original extras are forwarded, and
     * this activity is not finished here.
     */
    public void goBack() {
        Intent intent;

        String activity = intentBundle.getString("Activity");

        if (activity.equals("MainActivity")) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, ResultsActivity.class);
        }

        if (intentBundle != null) {
            intent.putExtras(intentBundle);
        }

        startActivity(intent);
        TransitionAnimator.fadeIn(context);
    }

    public void setupMap(final GoogleMap gMap, final TrackData track, final int index) {

        try {
            // Applies the raw JSON map style. If the style fails to parse (a false return) or the
            // resource is missing, the error is logged and the map keeps its default look.
            boolean success = gMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.style_json));

            if (!success) {
                Log.e("tag", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("tag", "Can't find style. Error: ", e);
        }

        gMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Runs once the map has loaded. It fits the camera to the whole track, which
                // counts toward cameraMoveCount, and adds start and end markers.
                mapsLoaded = true;

                List<LatLng> points = track.getPoints();

                if (points != null) {
                    if (points.size() > 0) {

                        fitCameraToPoints(gMap, points);

                        // A single-point track gets a camera fit but no endpoint markers. Two or
                        // more points get a green marker at the first and a red marker at the
                        // last.
                        if (points.size() > 1) {
                            addEndpointMarkers(points.get(0), points.get(points.size() - 1), targetIconSize, gMap);
                        }
                    }
                }
            }
        });
    }

    /**
     * Skips null or empty routes, then sends index 1 to the first map and any other index to the
     * second.
     */
    public void drawRoute(List<LatLng> points, int index) {

        if (points != null) {
            if (points.size() > 0) {

                if (index == 1) {
                    drawFirstPath(points);
                } else {
                    drawSecondPath(points);
                }
            }
        }
    }

    @Override
    public void showMarkerValue(String str, int index, int metric) {
        /** Notify metric change to result views */

        if (index == 1) {
            // The chart sends a formatted value for the touched point. setMetricValue gives metric
            // 4 (balance) its foot label; any other metric is shown as given.
            setMetricValue(varFirst, varUnitFirst, str, metric);
        } else {
            setMetricValue(varSecond, varUnitSecond, str, metric);
        }
    }

    @Override
    public void showRangeInfo(double startMetres, double endMetres, String segment, int chartIndex, int start, int end, int index) {

        // Both ends are converted with convertDistance before they are shown. The label joins the
        // two doubles with " - ", so values 1.5 and 3.2 read "1.5 - 3.2".
        double startDistance = unitFormatter.convertDistance(startMetres);
        double endDistance = unitFormatter.convertDistance(endMetres);

        if (chartIndex == 1) {

            // A start of -1 or an end of 0 means no range: dashes are shown and the unit colour
            // returns to primary. The route is redrawn either way, so the highlight disappears
            // when the range clears. The last parameter carries the metric code passed to
            // setMetricValue.
            if (start == -1 || end == 0) {
                distanceFirst.setText(" - ");
                varFirst.setText(" - ");
                varUnitFirst.setTextColor(colorPrimary);
            } else {
                distanceFirst.setText(startDistance + " - " + endDistance);
                setMetricValue(varFirst, varUnitFirst, segment, index);
            }

            /** Draw path range */
            drawFirstRoute(firstResult.getPoints(), start, end);

        } else {

            // Same handling for the second run's texts, and its range is drawn on the second map.
            if (start == -1 || end == 0) {
                distanceSecond.setText(" - ");
                varSecond.setText(" - ");
                varUnitSecond.setTextColor(colorPrimary);
            } else {
                distanceSecond.setText(startDistance + " - " + endDistance);
                setMetricValue(varSecond, varUnitSecond, segment, index);
            }

            /** Draw path range */
            drawSecondRoute(secondResult.getPoints(), start, end);
        }
    }

    public void setMetricValue(TextView metricView, TextView unitView, String value, int metric) {

        String text;

        // For balance (metric 4), the sign of the value picks the side and its absolute value is
        // shown. "-3.5" gives "3.5" with "% (Foot B)" in the first foot colour; "2.0" gives "2.0"
        // with "% (Foot A)" in the second foot colour. Text that does not parse shows "-".
        if (metric == 4) {

            /** Dynamic balance label */
            try {
                double d = Double.valueOf(value);
                if (d >= 0) {
                    unitView.setText("% (Foot A)");
                    unitView.setTextColor(colorSecondFoot);
                } else {
                    unitView.setText("% (Foot B)");
                    unitView.setTextColor(colorFirstFoot);
                }
                text = String.valueOf(Math.abs(d));
            } catch (Exception e) {
                e.printStackTrace();
                text = "-";
            }
            metricView.setText(text);
        } else {
            /** Regular update */
            metricView.setText(value);
            // Any other metric resets the unit colour, because a previous balance value may have
            // recoloured the unit view.
            unitView.setTextColor(colorPrimary);
        }

    }

    /**
     * INVISIBLE keeps the value view's space in the layout, so hiding it does not shift the
     * neighbouring labels.
     */
    @Override
    public void setChartVisible(boolean show, int index) {

        if (index == 1) {
            if (show) {
                varFirst.setVisibility(View.VISIBLE);
            } else {
                varFirst.setVisibility(View.INVISIBLE);
            }
        } else {
            if (show) {
                varSecond.setVisibility(View.VISIBLE);
            } else {
                varSecond.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Hides, but does not remove, both maps' range markers and range lines. The next
     * drawFirstRoute or drawSecondRoute call removes the lines and shows the markers again.
     */
    public void hideAllOverlays() {

        hideOverlayMarker(firstTargetStartMarker);
        hideOverlayMarker(firstTargetEndMarker);

        hideOverlayMarker(secondTargetStartMarker);
        hideOverlayMarker(secondTargetEndMarker);

        hidePolyline(firstSegment);
        hidePolyline(firstTail);
        hidePolyline(firstHighlight);

        hidePolyline(secondSegment);
        hidePolyline(secondTail);
        hidePolyline(secondHighlight);
    }

    /**
     * Maps a stored metric code back to its unit text and reselects that chart series, but only
     * when the result has the metric. Both mode buttons call it after the chart mode changes.
     */
    public void updateMetricLabel(int metricIndex, TextView textView, int index) {

        final TrackData currentResult;
        if (index == 1) {
            currentResult = firstResult;
        } else {
            currentResult = secondResult;
        }

        switch (metricIndex) {

            case 0:
                textView.setText(unitFormatter.getSpeedUnit());
                if (currentResult.isLoaded()) {
                    chartView.setChartSelection(0, index);
                }
                break;
            case 1:
                textView.setText("ms");
                if (currentResult.isActive()) {
                    chartView.setChartSelection(1, index);
                }
                break;
            case 2:
                textView.setText("ms");
                if (currentResult.isRecording()) {
                    chartView.setChartSelection(2, index);
                }
                break;
            case 3:
                textView.setText("m");
                if (currentResult.isSaved()) {
                    chartView.setChartSelection(3, index);
                }
                break;
            case 4:
                textView.setText("%");
                if (currentResult.isPaused()) {
                    chartView.setChartSelection(4, index);
                }
                break;
            case 5:
                textView.setText("steps/min");
                if (currentResult.isLocked()) {
                    chartView.setChartSelection(5, index);
                }
                break;
            case 6:
                textView.setText("beats/min");
                if (currentResult.isFinished()) {
                    chartView.setChartSelection(6, index);
                }
                break;
            case 7:
                textView.setText(unitFormatter.getShortUnit());
                if (currentResult.isMuted()) {
                    chartView.setChartSelection(7, index);
                }
                break;
        }
    }

    @Override
    public void setFirstChartLabels(String label, final String unit, int index) {
        // The unit from the chart is applied for every metric except balance, whose unit text and
        // colour come from setMetricValue.
        if (index != 4) {
            varUnitFirst.setText(unit);
        }
    }

    @Override
    public void setSecondChartLabels(String label, final String unit, int index) {
        if (index != 4) {
            varUnitSecond.setText(unit);
        }
    }

    /**
     * Same algorithm as drawSecondRoute, applied to the first map with the "target_point" icon and
     * colorChartLine1 for the highlight. It reads the primary colour through context resources.
     */
    public void drawFirstRoute(List<LatLng> points, int startIndex, int endIndex) {

        if (points.size() > 0 && firstMap != null) {

            if (firstSegment != null) {
                firstSegment.remove();
            }
            if (firstTail != null) {
                firstTail.remove();
            }
            if (firstHighlight != null) {
                firstHighlight.remove();
            }

            firstSegmentOptions = new PolylineOptions();
            firstSegmentOptions.color(context.getResources().getColor(R.color.colorPrimary));
            firstSegmentOptions.width(4);
            firstSegmentOptions.geodesic(true);

            firstTailOptions = new PolylineOptions();
            firstTailOptions.color(context.getResources().getColor(R.color.colorPrimary));
            firstTailOptions.width(4);
            firstTailOptions.geodesic(true);

            if (startIndex > -1) {

                int i = 0;
                for (LatLng point : points) {

                    if (i <= startIndex) {
                        firstSegmentOptions.add(point);
                    }
                    i++;
                }

                firstSegment = firstMap.addPolyline(firstSegmentOptions);

                i = 0;
                for (LatLng point : points) {

                    if (i >= endIndex) {
                        firstTailOptions.add(point);
                    }
                    i++;
                }

                firstTail = firstMap.addPolyline(firstTailOptions);

                /** Draw highlight path */
                firstHighlightOptions = new PolylineOptions();
                firstHighlightOptions.color(colorChartLine1);
                firstHighlightOptions.width(10);
                firstHighlightOptions.geodesic(true);

                boolean start = false;
                LatLng firstPosition = null;
                LatLng secondPosition = null;

                // Cleared before refilling, so the zoom-plus fit and the camera fit below use only
                // the current range.
                this.firstHighlightPoints.clear();

                i = 0;
                for (LatLng point : points) {

                    if (startIndex <= i && i <= endIndex) {

                        if (!start) {
                            firstPosition = point;
                            start = true;
                        }
                        this.firstHighlightPoints.add(point);
                        firstHighlightOptions.add(point);
                        secondPosition = point;
                    }
                    i++;
                }

                firstHighlight = firstMap.addPolyline(firstHighlightOptions);

                // An empty highlight, or endIndex 0, hides the start marker but keeps it for
                // reuse. Otherwise the marker is added once and then moved to the first
                // highlighted point.
                if (firstPosition == null || endIndex == 0) {
                    if (firstTargetStartMarker != null) {
                        firstTargetStartMarker.setVisible(false);
                    }
                } else {

                    if (firstMap != null) {

                        if (!firstStartMarkerAdded) {
                            firstStartOptions = new MarkerOptions().position(firstPosition).anchor(0.5f, 0.5f);
                            firstStartOptions.icon(BitmapDescriptorFactory.fromBitmap(loadScaledBitmap("target_point", targetIconSize, targetIconSize)));
                            firstTargetStartMarker = firstMap.addMarker(firstStartOptions);
                            firstTargetStartMarker.setVisible(true);

                            firstStartMarkerAdded = true;

                        } else {

                            if (firstTargetStartMarker != null) {
                                firstTargetStartMarker.setVisible(true);
                                firstTargetStartMarker.setPosition(firstPosition);
                            }
                        }
                    }
                }

                // Same rule for the end marker, placed at the last highlighted point.
                if (secondPosition == null || endIndex == 0) {
                    if (firstTargetEndMarker != null) {
                        firstTargetEndMarker.setVisible(false);
                    }
                } else {

                    if (firstMap != null) {

                        if (!firstEndMarkerAdded) {
                            firstEndOptions = new MarkerOptions().position(secondPosition).anchor(0.5f, 0.5f);
                            firstEndOptions.icon(BitmapDescriptorFactory.fromBitmap(loadScaledBitmap("target_point", targetIconSize, targetIconSize)));
                            firstTargetEndMarker = firstMap.addMarker(firstEndOptions);
                            firstTargetEndMarker.setVisible(true);

                            firstEndMarkerAdded = true;

                        } else {

                            if (firstTargetEndMarker != null) {
                                firstTargetEndMarker.setVisible(true);
                                firstTargetEndMarker.setPosition(secondPosition);
                            }
                        }
                    }
                }

                // While zoom-plus is active, the camera fits the highlight with 75 px padding;
                // otherwise it fits the whole route with 100 px padding.
                if (this.firstRangeActive) {
                    if (firstHighlightPoints != null) {
                        fitCameraToRoute(this.firstHighlightPoints, this.firstMap, 75);
                    }
                } else {
                    fitCameraToRoute(points, this.firstMap, 100);
                }

            } else {

                // With no range, the whole route becomes one primary-colour segment and both end
                // markers are hidden.
                for (LatLng point : points) {
                    firstSegmentOptions.add(point);
                }

                if (firstTargetStartMarker != null)
                    firstTargetStartMarker.setVisible(false);

                if (firstTargetEndMarker != null)
                    firstTargetEndMarker.setVisible(false);

                /** Draw whole route */
                firstSegment = firstMap.addPolyline(firstSegmentOptions);
            }
        }
    }
}
