/*
 * Drives the live run-measuring screen. It starts and binds MeasuringService, takes the service's
 * figures from local broadcasts with the action "result_message", and shows duration, distance,
 * speed, GPS signal and a map marker. Below those it shows either five swappable metric cells or,
 * in training mode, interval timers and drill videos. A ten-second fade countdown, which can be
 * extended or skipped, comes before measuring; its end calls markStarted on the service, or sets
 * pendingStop so that onServiceConnected does it. Much state is static so a recreated instance
 * keeps the service, connection, pause and lock parity and last values until resetState clears
 * them on leaving through launchNext.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.database.EntryDatabase;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.helper.media.LoopingVideoPlayer;
import com.application.runapp.flyruntracker.model.RouteSummary;
import com.application.runapp.flyruntracker.model.Segment;
import com.application.runapp.flyruntracker.services.MeasuringService;
import com.application.runapp.flyruntracker.timing.TrainingConstants;
import com.application.runapp.flyruntracker.ui.views.MutedVideoView;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.application.runapp.flyruntracker.widgets.dialog.ConfirmDialog;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the animation listener for the countdown fades, the map-ready callback for the
 * MapView, and the playback listener for drill videos.
 */
public class MeasureViewActivity extends AppCompatActivity implements Animation.AnimationListener, OnMapReadyCallback, LoopingVideoPlayer.PlaybackListener {

    private RelativeLayout countdownLayout;
    private ImageButton startNowButton;
    private TextView durationText, countdownText;
    private ImageView startNowIcon;
    private Drawable unlockDrawable, lockDrawable, directionDrawable;
    private ImageButton lockButton;
    private TextView distanceResultText;
    private TextView velocityText, velocityUnit, distanceUnit;
    /**
     * Last duration written to the screen. showDuration skips a repeat of the same whole second.
     */
    private int lastDurationSeconds;
    /**
     * Last distance shown, cut down to an int. showDistance compares the incoming double with it,
     * so a value such as 5.3 never matches 5 and is redrawn, while a whole 5.0 after 5 is skipped.
     */
    private int lastDistanceInt;
    /**
     * Only the first onResume after creation chooses between starting the countdown and restarting
     * a run that was already stopped once.
     */
    private boolean firstResume = true;
    private boolean resumeFlag = false;
    /**
     * Set by launchNext before finish(). It stops onStop from setting stoppedBefore, so the next
     * launch starts with a fresh countdown.
     */
    private boolean finishing = false;
    /**
     * Launch extras, held statically across recreated instances. saveAndOpenResults and the home
     * button forward them, and resetState clears them.
     */
    private static Bundle intentExtras;
    /**
     * True while the countdown may end by itself. beginMeasuring clears it so that a fade reaching
     * zero afterwards does not call beginMeasuring a second time.
     */
    private boolean fadeOutActive = true;
    private AlphaAnimation fadeIn, fadeOut;
    private Timer countdownTimer;
    /**
     * Seconds left on the countdown. onAnimationEnd lowers it by one per finished fade, and the
     * add-time button raises it by 10.
     */
    private int countdownValue = 10;
    private RelativeLayout pauseLayout;
    private RelativeLayout stopLayout;
    private ImageView pauseIcon;
    private ImageView stopIcon;
    private TextView pauseLabel, stopLabel;
    /**
     * paused is the run's pause state and is read by the lifecycle methods. pauseHandled limits
     * pauseNotify to once per pause. Both are static, so a recreated screen stays paused.
     */
    private static boolean paused = false, pauseHandled = false;
    private boolean navigating = false;
    /**
     * Stays true until hideStartControls runs. While it is true, onStop ends the countdown through
     * stopMeasuring so the run starts even if the screen is left.
     */
    private boolean countdownEnabled = true;
    private TextView durationHeader, distanceHeader, speedHeader, startNowLabel;
    /**
     * Last distance from the service, with -1 meaning none yet. onResume redraws it, and
     * showDistance writes nothing for non-positive values.
     */
    private static double distanceMeters = -1;
    private LocationManager locationManager;
    /**
     * True while the controls are locked. Pause and stop taps then only shake the lock button.
     */
    private static boolean locked = false;
    private StringBuilder log = new StringBuilder();
    private int saveClicks = 0;
    /**
     * Set by onStop unless the screen is finishing. A new instance then skips initMetrics, and its
     * first onResume skips the countdown and restarts the service's measuring directly.
     */
    private static boolean stoppedBefore = false;
    private Marker directionMarker;
    /**
     * Shared service reference. It stays null until onServiceConnected first fills it and survives
     * recreation. resetState nulls it, which is how releaseResources avoids a second stopTracking.
     */
    private static MeasuringService measuringService;
    /**
     * Static connection. onCreate and onResume create it only when null, so a recreated instance
     * reuses the existing one. resetState clears it.
     */
    private static ServiceConnection serviceConnection;
    /**
     * Chooses the fifth metric: heart rate when true, cadence otherwise. initMetrics, refreshCell
     * and the service all follow this flag.
     */
    private static boolean heartRateEnabled = false;
    private static int unitSetting;
    private TextView gpsText;
    private Circle accuracyCircle;
    private MarkerOptions markerOptions;

    /**
     * Styled by drawRoute; the segment drawn there uses its own PolylineOptions.
     */
    PolylineOptions routeOptions = new PolylineOptions();
    private Polyline routeLine;
    /**
     * False until updateMarker has added the accuracy circle and direction marker. Later calls
     * then only move them.
     */
    boolean markerAdded = false;
    /**
     * trainingProgId comes from the launch extras, with -1 when absent. A value of 0 or more turns
     * on training mode.
     */
    private int trainingProgId = 1;
    private int trainingPlanId = 1;
    private TextView fullTrainTimeText;
    private ImageButton gpsButton;
    private Intent serviceIntent;
    private ProgressBar intervalProgress;
    private TextView trainTypeText;
    private Context context;
    private RunDataHelper unitConverter;
    private ImageView signalIcon;
    /**
     * Pause parity. An even count means the next pause tap pauses and an odd count means it
     * resumes. It starts at 2, and togglePause, the stop button and resumeFromPause each add one.
     */
    private static int pauseCount = 2;
    private String[] unitLabels = new String[2];
    /**
     * Latches true on the first balance above -1000. showBalance writes nothing into the balance
     * metric before that.
     */
    private static boolean balanceReceived = false;
    private Activity activity;
    private static double strideSetting = 0;
    private static long elapsedSeconds = 0;
    /**
     * Voice parity: 1 (odd) means spoken feedback is on, 0 (even) means off. getVoiceMode reduces
     * it modulo 2.
     */
    private static int voiceToggles = 1;
    private double pendingDelta = 0;
    private double pendingRatio = 0;
    private static boolean isTraining = false;
    /**
     * Phone placement from settings: 1 belt, 2 armband, 3 back pocket. It chooses the placement
     * icon and the name stored with the workout.
     */
    private static int devicePlacement = 0;
    /**
     * Read from FlyrunApplication.getReady(). When true, no banner is set up, the cell icons are
     * hidden in refreshCell, and the service gets true through setExtraMetrics.
     */
    private boolean adFree = false;
    private FlyrunApplication app;
    private RelativeLayout tipLayout;
    /**
     * Last bearing passed to updateHeading. drawRoute places the marker only when this is
     * non-zero.
     */
    private float heading;
    private ImageButton voiceButton;
    private String fontContent, variableFont;
    private long lastTickMillis = 0;

    /**
     * Callback from LoopingVideoPlayer; playback changes need no action on this screen.
     */
    @Override
    public void onPlaybackChanged() {

    }

    /**
     * Set only in onMapLoaded. updateHeading and drawRoute do nothing on the map until the map has
     * rendered once.
     */
    private boolean mapReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_measure_view);
        // Keeps the display on for the whole run, so the live figures stay visible without
        // touching the phone.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        app = (FlyrunApplication) getApplicationContext();
        adFree = app.getReady();
        context = this;
        unitConverter = new RunDataHelper(this);
        activity = this;
        SettingsStore settingsStore = new SettingsStore(context, true);
        unitSetting = settingsStore.getDistanceUnit();
        devicePlacement = settingsStore.getPhonePosition();
        settingsStore.getSpeedUnit();
        unitLabels = unitConverter.getUnits();
        voiceToggles = settingsStore.getVoiceEnabled();
        // The extras decide heart-rate mode and training mode. Everything below that builds the
        // layout depends on isTraining being set first.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            heartRateEnabled = intentExtras.getBoolean("heartRateStatus", false);
            trainingProgId = intentExtras.getInt("trainingProgId", -1);
            trainingPlanId = intentExtras.getInt("trainingPlanId", -1);
            if (trainingProgId > -1) {
                isTraining = true;
            } else {
                isTraining = false;
            }
            // After reading, the boolean is written back under the same key. This same bundle is
            // forwarded by saveAndOpenResults and the home button.
            intentExtras.putBoolean("heartRateStatus", heartRateEnabled);
        }
        if (strideSetting > 0){
            strideSetting = unitConverter.toMilesValue(strideSetting);
        }

        // tipLayout is looked up only in training mode. The drill-tip methods that use it are
        // reached only through training events.
        if (isTraining) {
            tipLayout = findViewById(R.id.layoutTechTip);
        }
        fontContent = context.getString(R.string.font_content);
        variableFont = context.getString(R.string.font_variable);
        // init binds views and wires the buttons. It reads unitLabels, voiceToggles, isTraining
        // and the two font names, which are all set above.
        init();
        serviceIntent = new Intent(getBaseContext(), MeasuringService.class);
        // serviceIntent is reused by onResume to start and bind the service and by launchNext and
        // onDestroy to stop it.
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Must run before the GPS check below, because showGpsOff writes into signalIcon and
        // gpsText, which this call looks up.
        initGpsAndIcons();
        if (!adFree) {
            initAds();
        }


        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the status shows "GPS OFF" and a dialog that cannot be cancelled offers
        // the location settings. The permission is requested only when GPS is already on.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsOff();
            showGpsEnableDialog();
        } else {
            if (!hasLocationPermission()) {
                requestLocationPermission();
            }
        }

        // A null static connection means this is a fresh run rather than a recreation. pendingStop
        // is cleared so a start request left from an earlier run cannot start this one.
        if (serviceConnection == null) {
            pendingStop = false;
            createServiceConnection();
            LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter("result_message"));
        }
    }

    /**
     * Sets up the Appodeal banner in appodealBannerView and shows it. The banner callbacks take no
     * action.
     */
    public void initAds() {
        Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", Appodeal.BANNER);
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(this, Appodeal.BANNER);
        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
            }

            @Override
            public void onBannerFailedToLoad() {

            }

            @Override
            public void onBannerShown() {

            }

            @Override
            public void onBannerClicked() {

            }

            @Override
            public void onBannerExpired() {

            }

            @Override
            public void onBannerShowFailed() {

            }
        });
    }

    /**
     * Static metric descriptors, each holding a title, a summary text and a unit. refreshCell
     * copies the title and unit into whichever cell the metric occupies, and they survive a
     * recreation after a stop.
     */
    static private RouteSummary contactTimeMetric, flyTimeMetric, balanceMetric, strideMetric, cadenceMetric, heartRateMetric;
    /**
     * Last positive stride, -1 before any. onResume redraws it after a pause.
     */
    static private double lastStride = -1.0;
    /**
     * Maps each metric to its cell. The index is the metric (0 contact time, 1 fly time, 2
     * balance, 3 stride, 4 heart rate or cadence), and the value is the cell number 1 to 5, where
     * cell 1 is the large main cell. Entries 5 and 6 stay 0.
     */
    static private int[] metricSlots = new int[7];

    /**
     * Builds the descriptors and the starting mapping, in which metric i sits in cell i+1. Only
     * one of heartRateMetric and cadenceMetric is created, matching the branch refreshCell takes
     * for metric 4.
     */
    public void initMetrics() {
        contactTimeMetric = new RouteSummary(1, "Contact time", " - ", "ms");
        metricSlots[0] = 1;
        flyTimeMetric = new RouteSummary(2, "Fly time", " - ", "ms");
        metricSlots[1] = 2;
        balanceMetric = new RouteSummary(3, "Contact Balance", " - ", "%");
        metricSlots[2] = 3;
        strideMetric = new RouteSummary(4, "Step length", " - ", unitConverter.getAltitudeUnit());
        metricSlots[3] = 4;
        if (heartRateEnabled) {
            heartRateMetric = new RouteSummary(5, "Heart Rate", " - ", "beats/min");
            metricSlots[4] = 5;
        } else {
            cadenceMetric = new RouteSummary(5, "Cadence", " - ", "s/min");
            metricSlots[4] = 5;
        }
    }

    /**
     * Minute mark of the next training segment, with -1000 meaning none yet. The receiver updates
     * interval progress only once it has a real value.
     */
    private static int nextEventIndex = -1000;

    /**
     * Opens the results screen for the workout just written. The new entry's id is taken to be the
     * current row count of the entry table.
     */
    public void saveAndOpenResults() {
        EntryDatabase entryDatabase = new EntryDatabase(this);
        SQLiteDatabase database = entryDatabase.getWritableDatabase();
        // Only the row count is needed. The cursor is closed after the database, once its count
        // has been read.
        Cursor cursor = database.rawQuery("SELECT* FROM entry", null);
        int count = cursor.getCount();
        database.close();
        entryDatabase.close();
        cursor.close();
        Intent intent = new Intent(this, ResultViewActivity.class);
        Bundle bundler = intentExtras;
        if (intentExtras == null) {
            bundler = new Bundle();
        }
        bundler.putBoolean("isResultIntent", false);
        bundler.putInt("mapsFragment", 1);
        bundler.putBoolean("justMeasured", true);
        bundler.putString("intent_source", "measureView");
        bundler.putBoolean("firsTimeZoom", true);
        // Example: with 5 rows, resultId is 5 and resultIdPrev is 4. With one row or none,
        // resultIdPrev is -1, meaning there is no earlier result.
        bundler.putInt("resultId", count);
        if (count > 1) {
            bundler.putInt("resultIdPrev", count - 1);
        } else {
            bundler.putInt("resultIdPrev", -1);
        }
        // launchNext stops the service, releases everything, starts the results screen in a
        // cleared task and resets the static state.
        launchNext(bundler, intent);
    }

    /**
     * This can run twice, from launchNext and from onDestroy. serviceBound guards the unbind.
     * After resetState, measuringService is null, so stopTracking runs once.
     */
    public void releaseResources() {
        if (serviceBound) {
            if (serviceConnection != null) {
                unbindService(serviceConnection);
                serviceBound = false;
            }
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        Appodeal.destroy(Appodeal.BANNER);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        if (measuringService != null) {
            log.append("service destroyd" + "\n");
            measuringService.stopTracking();
        }
        System.gc();
    }

    /**
     * Draws the current position when the screen is visible and the map exists. The first call
     * creates a 20 m accuracy circle and a flat marker centred on the point and rotated to the
     * heading. Each later call moves both objects and turns the marker.
     */
    public void updateMarker(float heading, LatLng latLng) {
        if (visible) {
            if (googleMap != null) {
                if (!markerAdded) {
                    accuracyCircle = googleMap.addCircle(new CircleOptions()
                            .center(latLng).radius(20)
                            .fillColor(context.getResources().getColor(R.color.colorGlue))
                            .strokeColor(context.getResources().getColor(R.color.colorGlueStroke))
                            .strokeWidth(2));
                    // Above API 21 the vector direction drawable is drawn into a bitmap by
                    // drawableToDescriptor. Older versions load the direction_icon resource.
                    if (Build.VERSION.SDK_INT > 21) {
                        markerOptions = new MarkerOptions()
                                .position(latLng)
                                .anchor(0.5f, 0.5f)
                                .flat(true)
                                .rotation(heading)
                                .icon(
                                        drawableToDescriptor(directionDrawable)
                                );
                    } else {
                        markerOptions = new MarkerOptions()
                                .position(latLng)
                                .anchor(0.5f, 0.5f)
                                .flat(true)
                                .rotation(heading)
                                .icon(
                                        BitmapDescriptorFactory
                                                .fromResource(R.drawable.direction_icon)
                                );
                    }
                    directionMarker = googleMap.addMarker(markerOptions);
                    markerAdded = true;
                } else {
                    if (directionMarker != null) {
                        directionMarker.setPosition(latLng);
                        directionMarker.setRotation(heading);
                        accuracyCircle.setCenter(latLng);
                    }
                }
            }
        }
    }

    /**
     * Paints a drawable at its intrinsic size onto an ARGB_8888 bitmap so it can serve as a marker
     * icon. Bitmap.createBitmap throws when either size is zero or less, so the drawable needs a
     * positive intrinsic size.
     */
    private BitmapDescriptor drawableToDescriptor(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap =
                Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }


    /**
     * Fades the countdown panel out and, when the fade ends, calls stopMeasuring to start the run.
     * It is reached from the start-now button and from the countdown reaching zero.
     */
    public void beginMeasuring() {
        // Cleared first so that onAnimationEnd, seeing zero again, cannot start a second fade-out.
        fadeOutActive = false;
        Animation animEntrace = AnimationUtils
                .loadAnimation(context, R.anim.fade_out);
        animEntrace.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stopMeasuring();
            }
        });
        countdownLayout.startAnimation(animEntrace);
    }

    private static double lastSpeed;
    private double lastVelocity;

    /**
     * Stores the distance statically so onResume can redraw it after a pause or recreation.
     */
    public void setDistance(double distance) {
        distanceMeters = distance;
        showDistance(distance);
    }

    /**
     * Writes the raw distance when it is positive. Each change of distance also refreshes the map
     * heading and the GPS signal indicator from the service, so those update at the pace of
     * distance broadcasts.
     */
    public void showDistance(double distance) {
        if (distance != lastDistanceInt) {
            if (distanceResultText != null && distanceUnit != null) {
                if (distance > 0) {
                    distanceResultText.setText("" + distance);
                }
            }
            lastDistanceInt = (int) distance;
            if (measuringService != null) {
                if (googleMap != null) {
                    updateHeading(measuringService.getBearingValue());
                }
                updateSignal(measuringService.getLastAccuracy());
            }
        }
    }

    /**
     * Redraws only on a change. The receiver then copies flyTimeText into the cell given by
     * metricSlots[1].
     */
    public void setFlyTime(int flyTime) {
        if (flyTime != lastFlyTime) {
            lastFlyTime = flyTime;
            showFlyTime(flyTime);
        }
    }

    /**
     * Accepts 1 to 999 ms as a fly time. Any other value, for example 0 or 1200, is shown as " -
     * ".
     */
    public void showFlyTime(int flyTime) {
        if (flyTimeMetric != null) {
            if (flyTime > 0 && flyTime < 1000) {
                flyTimeText = String.valueOf(flyTime);
                flyTimeMetric.setSummary(flyTimeText);
            } else {
                flyTimeText = " - ";
                flyTimeMetric.setSummary(flyTimeText);
            }
        }
    }

    /**
     * A change is recorded even when negative, but only values of 0 and up are formatted and
     * shown. The receiver places cadenceText into cell metricSlots[4].
     */
    public void setCadence(int cadence) {
        if (lastCadence != cadence) {
            lastCadence = cadence;
            if (cadence > -1) {
                cadenceText = String.valueOf(cadence);
                showCadenceText(cadenceText);
            }
        }
    }

    private static String cadenceText = " - ";

    /**
     * Writes nothing until initMetrics has created cadenceMetric, which happens only when heart
     * rate is off.
     */
    public void showCadenceText(String cadence) {
        if (cadenceMetric != null) {
            cadenceValue = cadence;
            cadenceMetric.setSummary(cadenceValue);
        }
    }

    /**
     * Headers and units get the content font and values get the variable font. bindTechCells must
     * have found the cell views first.
     */
    public void applyTypefaces(String fontContent, String  fontVariable) {
        FontLoader fontLoader = new FontLoader(context);
        fontLoader.applyFont(cell1Header, fontContent);
        fontLoader.applyFont(cell1Unit, fontContent);
        fontLoader.applyFont(cell1Value, fontVariable);
        fontLoader.applyFont(cell2Header, fontContent);
        fontLoader.applyFont(cell2Unit, fontContent);
        fontLoader.applyFont(cell2Value, fontVariable);
        fontLoader.applyFont(cell3Header, fontContent);
        fontLoader.applyFont(cell3Unit, fontContent);
        fontLoader.applyFont(cell3Value, fontVariable);
        fontLoader.applyFont(cell4Header, fontContent);
        fontLoader.applyFont(cell4Unit, fontContent);
        fontLoader.applyFont(cell4Value, fontVariable);
        fontLoader.applyFont(cell5Header, fontContent);
        fontLoader.applyFont(cell5Unit, fontContent);
        fontLoader.applyFont(cell5Value, fontVariable);
    }

    /**
     * Needs heartRateMetric, so it has no effect unless heart-rate mode built it. A value is
     * stored on change and passed on when it is 0 or more.
     */
    public void setHeartRate(int heartRate) {
        if (lastHeartRate != heartRate && heartRateMetric != null) {
            lastHeartRate = heartRate;
            heartRateText = String.valueOf(heartRate);
            if (lastHeartRate > -1) {
                showHeartRate(heartRateText);
            }
        }
    }

    private static String heartRateText = " - ", heartRateValue = " - ";

    /**
     * heartRateMetric must be non-null here; onResume checks this before calling.
     */
    public void showHeartRate(String heartRate) {
        heartRateValue = heartRate;
        heartRateMetric.setSummary(heartRateValue);
    }


    /**
     * Flips between paused and running using pauseCount parity. Example: the count starts at 2
     * (even), so the first tap pauses and moves it to 3. The next tap resumes and moves it to 4.
     */
    public void togglePause() {
        if (pauseIcon != null) {
            Animation animClick = AnimationUtils.loadAnimation(getApplication(), R.anim.anim_click);
            pauseIcon.startAnimation(animClick);
        }
        if (pauseCount % 2 == 0) {
            paused = true;
            // Calls the lifecycle onPause directly. With paused now true, it takes the pause
            // branch: location off, elapsed time banked, service unbound, receiver unregistered.
            onPause();
            pauseIcon.setBackgroundResource(R.drawable.bg_button_start);
            pauseLabel.setText("RESUME");
        }
        if (pauseCount % 2 == 1) {
            paused = false;
            // With paused false, onResume registers the receiver, starts and binds the service
            // again and restarts its sensing and location updates.
            onResume();
            pauseIcon.setBackgroundResource(R.drawable.bg_button_pause);
            pauseLabel.setText("PAUSE");
        }
        pauseCount++;
    }


    /**
     * Hides and disables the countdown, start-now and add-time controls. Clearing countdownEnabled
     * stops onStop from calling stopMeasuring again.
     */
    public void hideStartControls() {
        countdownLayout.setClickable(false);
        countdownLayout.setVisibility(View.INVISIBLE);
        add10Button.setVisibility(View.INVISIBLE);
        add10Button.setEnabled(false);
        countdownLayout.setEnabled(false);
        countdownEnabled = false;
        startNowButton.setEnabled(false);
        startNowButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows or hides the icon of cell 1 to 5. Any other number changes nothing.
     */
    public void setIconVisible(int cell, boolean state) {
        if (cell == 1) {
            if (state) {
                cell1Icon.setVisibility(View.VISIBLE);
            } else {
                cell1Icon.setVisibility(View.INVISIBLE);
            }
        }
        if (cell == 2) {
            if (state) {
                cell2Icon.setVisibility(View.VISIBLE);
            } else {
                cell2Icon.setVisibility(View.INVISIBLE);
            }
        }
        if (cell == 3) {
            if (state) {
                cell3Icon.setVisibility(View.VISIBLE);
            } else {
                cell3Icon.setVisibility(View.INVISIBLE);
            }
        }
        if (cell == 4) {
            if (state) {
                cell4Icon.setVisibility(View.VISIBLE);
            } else {
                cell4Icon.setVisibility(View.INVISIBLE);
            }
        }
        if (cell == 5) {
            if (state) {
                cell5Icon.setVisibility(View.VISIBLE);
            } else {
                cell5Icon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Ends the countdown and calls markStarted on the service. If the service is not connected
     * yet, pendingStop makes onServiceConnected start it. startCountdown must have run first,
     * because fadeIn and fadeOut are used here.
     */
    public void stopMeasuring() {
        if (countdownText != null) {
            Animation animation = countdownText.getAnimation();
            if (animation != null) {
                animation.cancel();
                countdownText.clearAnimation();
            }
        }
        // Detaching the listeners keeps a fade that is still running from reaching onAnimationEnd,
        // which would otherwise lower the count and start new fades.
        fadeIn.setAnimationListener(null);
        fadeOut.setAnimationListener(null);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (measuringService != null) {
            measuringService.markStarted();
        } else {
            // The service is not bound yet, so onServiceConnected calls markStarted once it
            // arrives.
            pendingStop = true;
        }
        hideStartControls();
    }

    /**
     * Static, so a start request outlives a recreation until a connection uses it or onCreate
     * clears it for a fresh run.
     */
    static private boolean pendingStop = false;

    /**
     * Total planned training length in seconds from the service, with -1 meaning not yet known.
     * The remaining-time text is drawn only after it arrives.
     */
    private static int fullTrainingSeconds = -1;


    /**
     * Starts the visual countdown. Each one-second fade that ends calls onAnimationEnd, which
     * lowers countdownValue and starts the next fade. A timer only copies the current value onto
     * the screen.
     */
    public void startCountdown() {
        context = this;
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(true);
        fadeOut.setDuration(1000);
        fadeOut.setFillAfter(true);
        fadeIn.setAnimationListener(this);
        fadeOut.setAnimationListener(this);
        countdownText.startAnimation(fadeIn);
        countdownText.startAnimation(fadeOut);
        startNowLabel.setText("START NOW");
        add10Button.setText("ADD TIME");
        TimerTask counttimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs every 10 ms after a 300 ms delay and copies countdownValue
                                // into the text on the UI thread. It never changes the value
                                // itself.
                                countdownText.setText(countdownValue + "");
                            }
                        }
                );
            }
        };
        countdownTimer = new Timer();
        countdownTimer.scheduleAtFixedRate(counttimerTask,
                300, 10);

        startNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the timer first freezes the shown number. The run begins once the
                // click animation ends.
                countdownTimer.cancel();
                Animation animClick = AnimationUtils.loadAnimation(context, R.anim.anim_click);
                startNowIcon.startAnimation(animClick);
                animClick.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        beginMeasuring();
                    }
                });
            }
        });

        add10Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds ten seconds. Since onAnimationEnd counts down one per fade, this adds ten
                // more fades.
                countdownValue = countdownValue + 10;
            }
        });
    }

    /**
     * Applies lockPresses parity: even locks and greys out both buttons, odd unlocks them. The
     * pause button then shows start or pause according to paused.
     */
    public void updateControlButtons() {
        if (lockPresses % 2 == 0) {
            locked = true;
            stopIcon.setBackgroundResource(R.drawable.bg_button_grey);
            stopLabel.setText("FINISH");
            pauseIcon.setBackgroundResource(R.drawable.bg_button_grey);
            pauseLabel.setText("PAUSE");
            if (paused) {
                pauseLabel.setText("RESUME");
            }
            if (!paused) {
                pauseLabel.setText("PAUSE");
            }
            lockButton.setBackground(lockDrawable);
        }
        if (lockPresses % 2 == 1) {
            locked = false;
            stopIcon.setBackgroundResource(R.drawable.bg_button_stop);
            stopLabel.setText("FINISH");
            if (paused) {
                pauseIcon.setBackgroundResource(R.drawable.bg_button_start);
                pauseLabel.setText("RESUME");
            }
            if (!paused) {
                pauseIcon.setBackgroundResource(R.drawable.bg_button_pause);
                pauseLabel.setText("PAUSE");
            }
            lockButton.setBackground(unlockDrawable);
        }
    }


    private double lastStrideValue = 0;
    private long lastFixMillis = -1;
    private int gpsSignalLevel = 0;
    private int intervalPercent = 100;
    private boolean visible = false;


    /**
     * Rates GPS from the accuracy value and the gap since the previous call. A gap over 30 s shows
     * no signal, accuracy above 30 shows weak, above 10 up to 30 shows medium, and 10 or less
     * shows strong. Example: a call 5 s after the last with accuracy 8 shows the green strong
     * icon.
     */
    public void updateSignal(double signal) {
        // The first call only turns the "GPS OFF" label into the normal "GPS" label. No icon is
        // chosen until a second call gives a time gap.
        if (lastFixMillis == -1) {
            int dp3;
            int dp10;
            dp3 = (int) RunDataHelper.dpToPx(2, context);
            dp10 = (int) RunDataHelper.dpToPx(10, context);
            ((ViewGroup.MarginLayoutParams) gpsText.getLayoutParams()).setMargins(0, -dp3, dp10, 0);
            gpsText.requestLayout();
            gpsText.setText("GPS");
            gpsText.setTextSize(15);
            gpsText.setAllCaps(true);
        }
        long currentTime = System.currentTimeMillis();
        double secondsSinceLastFix = (currentTime - lastFixMillis) / 1000.0;
        if (lastFixMillis > -1) {
            if (30 < secondsSinceLastFix) {
                // gpsSignalLevel (1 none, 2 weak, 3 medium, 4 strong) stops Picasso reloading an
                // icon that is already shown.
                if (gpsSignalLevel != 1) {
                    Picasso
                            .get()
                            .load(R.drawable.nunsignal)
                            .fit()
                            .into(signalIcon);
                    gpsText.setTextColor(
                            ContextCompat.getColor(context, R.color.color_nunsignal));
                    gpsSignalLevel = 1;
                }
            } else if (signal > 30) {
                if (gpsSignalLevel != 2) {
                    Picasso
                            .get()
                            .load(R.drawable.signal_weak)
                            .fit()
                            .into(signalIcon);
                    gpsText.setTextColor(
                            ContextCompat.getColor(context, R.color.color_red_signal));
                    gpsSignalLevel = 2;
                }
            } else if (signal > 10 && signal <= 30) {
                if (gpsSignalLevel != 3) {
                    Picasso
                            .get()
                            .load(R.drawable.signal_semi)
                            .fit()
                            .into(signalIcon);
                    gpsText.setTextColor(
                            ContextCompat.getColor(context, R.color.color_orange_signal));
                    gpsSignalLevel = 3;
                }
            } else {
                if (gpsSignalLevel != 4) {
                    Picasso
                            .get()
                            .load(R.drawable.signal_strong)
                            .fit()
                            .into(signalIcon);
                    gpsText.setTextColor(
                            ContextCompat.getColor(context, R.color.color_green_signal));
                    gpsSignalLevel = 4;
                }
            }
        }
        lastFixMillis = System.currentTimeMillis();
    }

    /**
     * Leaves the screen for good. It stops tracking, sets finishing and navigating, stops and
     * unbinds the service, starts the next screen with the bundle, clears static state and
     * finishes.
     */
    private void launchNext(Bundle bundle, Intent intent) {
        if (measuringService != null) {
            measuringService.stopTracking();
            measuringService.resetStepCounter();
        }
        // finishing stops onStop from setting stoppedBefore. navigating makes onDestroy run the
        // full release.
        finishing = true;
        navigating = true;
        stopService(serviceIntent);
        releaseResources();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Opens the next screen as the root of a new cleared task, so back cannot return to this
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // resetState runs after the release. It nulls measuringService, so the second
        // releaseResources from onDestroy cannot stop tracking again.
        resetState();
        finish();
        TransitionAnimator.fadeIn(context);
    }

    private static int lockPresses = 1;

    /**
     * Explains the signal icons. It opens when the GPS button is tapped while the label is not
     * "GPS OFF".
     */
    public void showGpsGuide() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.gps_quide_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        ImageButton okayButton = (ImageButton) dialog.findViewById(R.id.buttonSub);
        TextView gpsInfo = (TextView) dialog.findViewById(R.id.txtmessage);
        TextView textCancel = (TextView) dialog.findViewById(R.id.textcancel);
        TextView textWeak = (TextView) dialog.findViewById(R.id.textWeak);
        TextView textSemi = (TextView) dialog.findViewById(R.id.textSemi);
        TextView textNosignal = (TextView) dialog.findViewById(R.id.textNoSignal);
        TextView textStrong = (TextView) dialog.findViewById(R.id.textStrong);

        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        FontLoader fontLoader = new FontLoader(context);
        String fontBody = context.getString(R.string.font_content);
        fontLoader.applyFont(gpsInfo, fontBody);
        fontLoader.applyFont(textCancel, fontBody);
        fontLoader.applyFont(textWeak, fontBody);
        fontLoader.applyFont(textSemi, fontBody);
        fontLoader.applyFont(textNosignal, fontBody);
        fontLoader.applyFont(textStrong, fontBody);
        dialog.show();
    }

    /**
     * Instance flag, false in each new instance. onResume sets it right after bindService, before
     * the connection arrives, so a second resume does not bind twice.
     */
    private boolean serviceBound = false;

    private int remainingSeconds;

    /**
     * Stores elapsed seconds statically. They feed the pause time saved with the workout, interval
     * progress and the redraw after a pause.
     */
    public void setDuration(long seconds) {
        elapsedSeconds = seconds;
        showDuration(seconds);
    }

    public void showDuration(long seconds) {
        if ((int) seconds != lastDurationSeconds) {
            if (durationText != null) {
                String result = unitConverter.formatDuration(seconds);
                durationText.setText(result);
                lastDurationSeconds = (int) seconds;
            }
        }
    }

    /**
     * Last values and their display texts, kept statically so onResume can redraw the cells after
     * a pause or recreation. resetState puts back the starting values.
     */
    private static int lastFlyTime = -1;
    private static double lastBalance = -1;
    private static int lastContactTime = 0;
    private static int lastHeartRate = -1;
    private static String cadenceValue = " - ";
    private int lastCadence;
    private static String contactTimeText = " - ";
    private static String flyTimeText = " - ";
    private static String balanceText = " - ";
    private static String strideText = " - ";

    /**
     * Redraws only on a change. The receiver then copies contactTimeText into cell metricSlots[0].
     */
    public void setContactTime(int contactTime) {
        if (lastContactTime != contactTime) {
            lastContactTime = contactTime;
            showContactTime(contactTime);
        }
    }

    /**
     * Negative values change nothing. Zero is shown as " - ", and any positive value as its
     * number.
     */
    public void showContactTime(int contactTime) {
        if (contactTime > -1) {
            if (contactTimeMetric != null) {
                if (contactTime > 0) {
                    contactTimeText = String.valueOf(contactTime);
                    contactTimeMetric.setSummary(contactTimeText);
                } else {
                    contactTimeText = " - ";
                    contactTimeMetric.setSummary(contactTimeText);
                }
            }
        }
    }

    /**
     * Redraws only on a change. The receiver then copies balanceText into cell metricSlots[2].
     */
    public void setBalance(double balance) {
        if (balance != lastBalance) {
            lastBalance = balance;
            showBalance(balance);
        }
    }

    /**
     * Once balanceReceived has latched, each value goes through RunDataHelper.roundTo with one
     * place. Results equal to -1000 or -1 are shown as " - ", anything else as the number.
     */
    public void showBalance(double balance) {
        if (balanceMetric != null) {
            if (balance > -1000) {
                balanceReceived = true;
            }
            if (balanceReceived) {
                double result = RunDataHelper.roundTo(balance, 1);
                if (result != -1000 && result != -1) {
                    balanceText = String.valueOf(result);
                } else {
                    balanceText = " - ";
                }
                balanceMetric.setSummary(balanceText);
            }
        }
    }

    /**
     * Any change is remembered to skip repeats, but only a positive stride becomes lastStride and
     * reaches the screen.
     */
    public void setStride(double stride) {
        if (stride != lastStrideValue) {
            lastStrideValue = stride;
            if (stride > 0) {
                lastStride = stride;
                showStride(RunDataHelper.roundTo(stride, 1));
            }
        }
    }

    /**
     * Converts through unitConverter.getDisplayDistance and keeps only its value. The text is
     * stored even before strideMetric exists.
     */
    public void showStride(double stride) {
        if (unitConverter != null) {
            strideText =  String.valueOf(unitConverter.getDisplayDistance(stride).value);
            if (strideMetric != null) {
                strideMetric.setSummary(strideText);
            }
        }
    }

    /**
     * Shows the GPS-off icon and a smaller "GPS OFF" label. The GPS button reads that exact label
     * to choose between the enable dialog and the signal guide.
     */
    private void showGpsOff() {
        Picasso
                .get()
                .load(R.drawable.gps_off)
                .fit()
                .into(signalIcon);
        int dp3;
        int dp10;
        dp3 = (int) RunDataHelper.dpToPx(3, context);
        dp10 = (int) RunDataHelper.dpToPx(10, context);
        ((ViewGroup.MarginLayoutParams) gpsText.getLayoutParams()).setMargins(0, dp3, dp10, 0);
        gpsText.requestLayout();
        gpsText.setText("GPS OFF");
        gpsText.setTextSize(10);
        gpsText.setTextColor(
                ContextCompat.getColor(context, R.color.color_nunsignal));
    }

    private ImageView phoneModeIcon;

    /**
     * Builds the shared connection. Only the first connection with no service held configures the
     * service; a later rebind after a pause keeps the service and its settings.
     */
    public void createServiceConnection() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                if (measuringService == null) {
                    MeasuringService.LocalBinder binder = (MeasuringService.LocalBinder) service;
                    measuringService = binder.getService();
                    // Training runs send the plan and program ids and style 4. Free runs use style
                    // 1.
                    if (isTraining) {
                        measuringService.setProgram(trainingPlanId, trainingProgId);
                        measuringService.setTrainingStyle(4);
                    } else {
                        measuringService.setTrainingStyle(1);
                    }
                    measuringService.setHeartRateEnabled(heartRateEnabled);
                    measuringService.setExtraMetrics(adFree);
                    log.append("service connected" + "\n");
                    // Finishes a start that was requested before the service was bound.
                    if (pendingStop) {
                        measuringService.markStarted();
                        pendingStop = false;
                    }
                }
                serviceBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                serviceBound = false;
            }
        };
    }


    double metersPerKilometer = 1000.0;

    /**
     * Needs a non-null measuringService once the map has loaded; showDistance checks this before
     * calling. The heading is stored even when the map is not ready, for drawRoute to use later.
     */
    public void updateHeading(float heading) {
        if (mapReady) {
            if (googleMap != null) {
                LatLng latLng = measuringService.getCurrentLatLng();
                if (latLng != null) {
                    updateMarker(heading, latLng);
                    moveCamera(latLng);
                }
            }
        }
        this.heading = heading;
    }

    private GoogleMap googleMap;

    /**
     * Animates the camera to the point at zoom level 17 on each position update.
     */
    public void moveCamera(LatLng latLng) {
        CameraUpdate zoomUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 17);
        googleMap.animateCamera(zoomUpdate);
    }

    /**
     * Stores the speed statically so onResume can redraw it.
     */
    public void setSpeed(double speed) {
        lastSpeed = speed;
        showSpeed(speed);
    }

    /**
     * Speeds of 100 or more are rounded to a whole number, for example 123.6 becomes 124. Lower
     * positive speeds go through RunDataHelper.roundTo with one place, and zero or negative speeds
     * show "0.0".
     */
    public void showSpeed(double speed) {
        if (speed != lastVelocity) {
            if (velocityText != null && velocityUnit != null) {
                if (speed >= 100) {
                    int result = Math.round((float) speed);
                    velocityText.setText(result + "");
                } else {
                    double result = 0;
                    if (speed > 0) {
                        result = RunDataHelper.roundTo(speed, 1);
                    }
                    velocityText.setText(result + "");
                }
            }
            lastVelocity = speed;
        }
    }

    /**
     * True only when fine location has been granted.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When the system advises a rationale, an explanatory dialog asks first and the request
     * follows from its done button. Otherwise the request is made at once. Code 34 pairs with
     * onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            Log.i("ContentValues", "Displaying permission rationale to provide additional context.");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Showing a dialog on a finishing activity can fail, so that case is skipped
                    // and a BadTokenException is caught and logged.
                    if (!((Activity) context).isFinishing()) {
                        //show dialog
                        try {
                            new ConfirmDialog(context, R.layout.layout_basic_dialog)
                                    .setMessage("App need your location permission to measure your running. Measuring can’t work at all without that permission.").setShowDone(true)
                                    .setDoneText("ASK PERMISSION")
                                    .setCancelText("CANCEL")
                                    .setListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onDone() {
                                            // Request the permission. The result will be received in onRequestPermissionResult().
                                            ActivityCompat.requestPermissions(MeasureViewActivity.this,
                                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                    34);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }).createDialog();
                        } catch (WindowManager.BadTokenException e) {
                            Log.e("WindowManagerBad ", e.toString());
                        }
                    }
                }
            });

        } else {
            // Request the permission. The result will be received in onRequestPermissionResult().
            Log.i("ContentValues", "Requesting permission");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * Cannot be cancelled by back or an outside tap. The enable button opens the system location
     * settings, and the okay button just closes the dialog.
     */
    private void showGpsEnableDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.gps_enable_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        ImageButton gpsEnableButton = (ImageButton) dialog.findViewById(R.id.gpsEnableButton);
        ImageButton okayButton = (ImageButton) dialog.findViewById(R.id.buttonSub);
        TextView enableGps = (TextView) dialog.findViewById(R.id.txtmessage);
        TextView textCancel = (TextView) dialog.findViewById(R.id.textcancel);
        TextView textPermission = (TextView) dialog.findViewById(R.id.textPermission);
        gpsEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
                dialog.dismiss();
            }
        });

        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        FontLoader fontLoader = new FontLoader(context);
        String fontBody = context.getString(R.string.font_content);
        fontLoader.applyFont(enableGps, fontBody);
        fontLoader.applyFont(textCancel, fontBody);
        fontLoader.applyFont(textPermission, fontBody);
        dialog.show();
    }

    private Button add10Button;

    /**
     * Loads a drawable resource into the button through Picasso, scaled to fit.
     */
    public void loadIconInto(int drawableId, ImageButton icon) {
        Picasso
                .get()
                .load(drawableId)
                .fit()
                .into(icon);
    }

    /**
     * Binds the views and wires the voice, lock, pause and stop buttons. It then shows the
     * training or standard layout, which sets up the metric cells or interval views.
     */
    public void init() {
        voiceButton = (ImageButton) findViewById(R.id.buttonVoice);
        // Both icons are looked up by resource name. The click handler uses them to show the
        // current voice state.
        int speakDrawable = getResources().getIdentifier(
                "speak", "drawable",
                getPackageName());
        int unSpeakDrawable = getResources().getIdentifier(
                "un_speak", "drawable",
                getPackageName());
        // The muted icon is loaded first, so any voiceToggles other than 0 or 1 leaves the muted
        // icon shown.
        loadIconInto(unSpeakDrawable, voiceButton);
        if (voiceToggles == 0) {
            loadIconInto(unSpeakDrawable, voiceButton);
        }
        if (voiceToggles == 1) {
            loadIconInto(speakDrawable, voiceButton);
        }
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips voice parity and, once the service exists, tells it the new mode
                // (1 on, 0 off).
                voiceToggles++;
                if (voiceToggles % 2 == 0) {
                    loadIconInto(unSpeakDrawable, voiceButton);
                }
                if (voiceToggles % 2 == 1) {
                    loadIconInto(speakDrawable, voiceButton);
                }
                if (measuringService != null) {
                    measuringService.setVoiceMode(getVoiceMode());
                }
            }
        });

        mapView = (MapView) findViewById(R.id.mapView);
        if (mapView != null) {
            // Initialise the MapView
            mapView.onCreate(null);
            // Set the map ready callback to receive the GoogleMap object
            mapView.getMapAsync(this);
        }

        techLayout = (RelativeLayout) findViewById(R.id.layoutTechView);
        trainingLayout = (RelativeLayout) findViewById(R.id.layoutTrainingView);
        speedHeader = (TextView) findViewById(R.id.textHeaderSpeed);
        durationHeader = (TextView) findViewById(R.id.textHeaderDuration);
        distanceHeader = (TextView) findViewById(R.id.textHeaderDistance);
        speedHeader.setText(unitConverter.getPaceLabel());
        velocityUnit = (TextView) findViewById(R.id.textVelUnit);
        velocityUnit.setText(unitLabels[1]);
        distanceUnit = (TextView) findViewById(R.id.textDisUnit);
        distanceUnit.setText(unitLabels[0]);
        durationText = (TextView) findViewById(R.id.textDurationResult);
        stopLayout = (RelativeLayout) findViewById(R.id.imageButtonStop);
        pauseIcon = (ImageView) findViewById(R.id.button_pause_start_image);
        stopIcon = (ImageView) findViewById(R.id.button_stop_image);
        pauseLabel = (TextView) findViewById(R.id.pausestartText);
        stopLabel = (TextView) findViewById(R.id.stopText);
        pauseLayout = (RelativeLayout) findViewById(R.id.imageButtonPause);
        lockButton = (ImageButton) findViewById(R.id.imageLukko);
        unlockDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_unlock_white);
        lockDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_lock_white);
        directionDrawable = ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.ic_direction);
        distanceResultText = (TextView) findViewById(R.id.textDistanceResult);
        velocityText = (TextView) findViewById(R.id.textVelocity);
        startNowIcon = (ImageView) findViewById(R.id.button_startnow_image);
        countdownLayout = (RelativeLayout) findViewById(R.id.layoutStartCounter);
        startNowButton = (ImageButton) findViewById(R.id.buttonStartImmediately);
        countdownText = (TextView) findViewById(R.id.textCountNumber);
        add10Button = (Button) findViewById(R.id.buttonAdd10);
        startNowLabel = (TextView) findViewById(R.id.textStart);
        // Applies the starting lock state. With lockPresses at 1 (odd) the controls start
        // unlocked.
        updateControlButtons();
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animClick = AnimationUtils.loadAnimation(getApplication(), R.anim.anim_click);
                view.startAnimation(animClick);
                lockPresses++;
                updateControlButtons();
            }
        });
        pauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step counter is reset on both pausing and resuming.
                if (!locked) {
                    togglePause();
                    if (measuringService != null) {
                        measuringService.resetStepCounter();
                    }
                } else {
                    shakeView(lockButton);
                }
            }
        });
        stopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pauses the run and asks whether to save, go home or resume.
                if (!locked) {
                    Animation animClick = AnimationUtils.loadAnimation(getApplication(), R.anim.anim_click);
                    stopIcon.startAnimation(animClick);
                    // If the run was not paused, pauseCount is moved to odd so that the later
                    // resume restores even parity, and the next pause tap then pauses again.
                    if (!paused) {
                        pauseCount++;
                    }
                    // Elapsed time at the moment of stopping. getPausedDuration hands it to the
                    // stored workout.
                    pausedDuration = elapsedSeconds;
                    paused = true;
                    onPause();
                    if (measuringService != null) {
                        measuringService.resetStepCounter();
                    }
                    showResultDialog();
                } else {
                    shakeView(lockButton);
                }
            }
        });

        if (isTraining) {
            showIntervalLayout();
        } else {
            showStandardLayout();
        }
    }

    private double pausedDuration = 0;

    /**
     * The result dialog cannot be cancelled, so one of its three buttons must be chosen. Each
     * button saves the voice mode or resumes before the screen moves on.
     */
    public void showResultDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.record_dialog_result);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView saveText = (TextView) dialog.findViewById(R.id.textSave);
        TextView homeText = (TextView) dialog.findViewById(R.id.textHome);
        ImageButton home = (ImageButton) dialog.findViewById(R.id.buttonHome);
        ImageButton save = (ImageButton) dialog.findViewById(R.id.SaveButton);
        TextView confirmText = (TextView) dialog.findViewById(R.id.txtmessage);
        ImageButton resume = (ImageButton) dialog.findViewById(R.id.buttonResume);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first save tap does anything, so repeated taps cannot write the workout
                // twice.
                saveClicks++;
                if (saveClicks == 1) {
                    // Without a service nothing is recorded, but the results screen is still
                    // opened.
                    if (measuringService != null) {
                        SettingsStore settingsStore = new SettingsStore(context, false);
                        settingsStore.saveVoiceEnabled(getVoiceMode());
                        ResultsActivity resultsActivity = new ResultsActivity(MeasureViewActivity.this);
                        resultsActivity.recordWorkout(MeasureViewActivity.this, getPlacementName(),
                                getPausedDuration(),
                                (int) measuringService.getTotalDistance(),
                                measuringService.getAccumulatedRise(),
                                measuringService.getRunningSpeedInt(),
                                measuringService.getBalanceScore(),
                                measuringService.getContactRounded(),
                                measuringService.getContactTimeInt(),
                                measuringService.getStepCount(),
                                measuringService.getSpeedHistory(),
                                measuringService.getSpeedSamples(),
                                measuringService.getBalanceHistory(),
                                measuringService.getCoordinates(),
                                measuringService.getFlyHistory(),
                                measuringService.getBalanceSamples(),
                                measuringService.getLastSpeed(),
                                measuringService.getAverageFlyTime(),
                                measuringService.getHeartRateHistory(),
                                measuringService.getDistanceHistory(),
                                measuringService.getCadenceHistoryList(),
                                measuringService.getIntervalList(),
                                measuringService.getAltitudeHistory(),
                                measuringService.getAccuracyHistory(),
                                devicePlacement,
                                measuringService.getWeightValue(),
                                measuringService.getHeightValue(),
                                measuringService.getEventList(),
                                measuringService.getBalanceFlags(),
                                measuringService.getAverageGapMs(),
                                measuringService.computeHitRatio()
                        );

                    }
                    // Opens the results for the row count read after recording. It also stops the
                    // service and finishes this screen.
                    saveAndOpenResults();
                    dialog.dismiss();
                }
            }
        });

        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeFromPause();
                dialog.dismiss();
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsStore settingsStore = new SettingsStore(context, false);
                settingsStore.saveVoiceEnabled(getVoiceMode());
                // A launch bundle with trainingPlanId above 0 returns to TrainingContentActivity
                // with that bundle. Otherwise the screen goes to MainActivity.
                Bundle bundle = intentExtras;
                Intent intent;
                if (bundle != null) {
                    intent = new Intent(MeasureViewActivity.this, TrainingContentActivity.class);
                    int trainingPlanId = bundle.getInt("trainingPlanId", -1);
                    if (trainingPlanId > 0) {
                        intent.putExtras(bundle);
                    } else {
                        intent = new Intent(MeasureViewActivity.this, MainActivity.class);
                    }
                } else {
                    intent = new Intent(MeasureViewActivity.this, MainActivity.class);
                }
                launchNext(bundle, intent);
                dialog.dismiss();
            }
        });
        dialog.show();
        String fontContent = context.getString(R.string.font_content);
        FontLoader fontLoader = new FontLoader(context);
        fontLoader.applyFont(confirmText, fontContent);
        fontLoader.applyFont(saveText, fontContent);
        fontLoader.applyFont(homeText, fontContent);
    }

    public double getPausedDuration() {
        return pausedDuration;
    }

    /**
     * Turns devicePlacement into the stored label. Any value other than 1, 2 or 3 gives an empty
     * string.
     */
    public String getPlacementName(){
        String position = "";
        if(devicePlacement == 3){
            position = "back pocket";
        }else if(devicePlacement == 2){
            position = "armband";
        }else if(devicePlacement == 1){
            position = "belt";
        }
        return position;
    }
    /**
     * nextIndex is the minute mark where the next segment starts, and the segment duration is
     * treated as minutes by the ×60. Example: next at minute 5, 270 s elapsed and a 2-minute
     * segment give 30 s left and 30/120 = 25 %. Needs a non-null measuringService.
     */
    public void updateIntervalProgress(int nextIndex) {
        int secondsRemaining = (nextIndex * 60) - (int) elapsedSeconds;
        intervalPercent = (int) ((((double) secondsRemaining) / (measuringService.getSegmentDuration() * 60.0)) * 100);
        if (intervalProgress != null) {
            intervalProgress.setProgress(intervalPercent);
        }
        // The clamp comes after the percentage, so it affects only the time text, never shown
        // below 00:00.
        if (secondsRemaining <= 0) {
            secondsRemaining = 0;
        }
        String result = unitConverter.formatDuration(secondsRemaining);
        if (intervalTimeText != null) {
            intervalTimeText.setText(result);
        }

        if (fullTrainTimeText != null) {
            // Shows total time left only once the service has sent full_training_seconds. The
            // value is clamped at zero.
            if (fullTrainingSeconds > -1) {
                remainingSeconds = fullTrainingSeconds - (int) elapsedSeconds;
                if (remainingSeconds <= 0) {
                    remainingSeconds = 0;
                }
                String result2 = unitConverter.formatDuration(remainingSeconds);
                fullTrainTimeText.setText(result2);
            }
        }
    }

    /**
     * 1 means voice on and 0 means off, as sent to the service and saved by SettingsStore.
     */
    public int getVoiceMode() {
        return voiceToggles % 2;
    }

    /**
     * Puts every static field back to its starting value so the next launch of this screen does
     * not inherit the previous run's service, connection, parities, metrics or texts.
     */
    public void resetState() {
        isTraining = false;
        nextEventIndex = -1000;
        fullTrainingSeconds = -1;
        metricSlots = new int[7];
        contactTimeMetric = null;
        flyTimeMetric = null;
        balanceMetric = null;
        strideMetric = null;
        cadenceMetric = null;
        heartRateMetric = null;
        heartRateText = "";
        heartRateEnabled = false;
        unitSetting = 0;
        strideSetting = 0;
        lastSpeed = 0.0;
        lastStride = -1;
        measuringService = null;
        log.append("reset" + "\n");
        serviceConnection = null;
        intentExtras = null;
        lockPresses = 1;
        locked = false;
        pauseCount = 2;
        balanceReceived = false;
        voiceToggles = 1;
        paused = false;
        pauseHandled = false;
        stoppedBefore = false;
        distanceMeters = -1;
        lastFlyTime = -1;
        lastBalance = -1;
        lastContactTime = 0;
        lastHeartRate = 0;
        cadenceText = "";
        elapsedSeconds = 0;
        cadenceText = " - ";
        heartRateText = " - ";
        heartRateValue = " - ";
        cadenceValue = " - ";
        contactTimeText = " - ";
        flyTimeText = " - ";
        balanceText = " - ";
        strideText = " - ";
    }

    /**
     * Starts the looping video that matches the segment's drill target. The tip panel is shown
     * only when a video matched and the phase is break, technique or one of the four drill phases;
     * otherwise it is hidden.
     */
    public void showTrainingTip(Segment event) {
        boolean vibeEnabled = false;
        if (event.target.equals(
                TrainingConstants.DrillType.MID_LANDING)) {
            String mOnVideoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.mid_landing_large_hd_trim;
            new LoopingVideoPlayer(videoView, mOnVideoPath, activity, 2, this, true);
            vibeEnabled = true;
        }
        if (event.target.equals(
                TrainingConstants.DrillType.POSE)) {
            String mOnVideoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.pose_light_large_trim;
            new LoopingVideoPlayer(videoView, mOnVideoPath, activity, 2, this, true);
            vibeEnabled = true;
        }
        if (event.target.equals(
                TrainingConstants.DrillType.KNEE)) {
            String mOnVideoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.high_knee_high_large_trim;
            new LoopingVideoPlayer(videoView, mOnVideoPath, activity, 2, this, true);
            vibeEnabled = true;
        }
        if (event.target.equals(
                TrainingConstants.DrillType.POSITION)) {
            String mOnVideoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.post_body_lean_large_trim;
            new LoopingVideoPlayer(videoView, mOnVideoPath, activity, 2, this, true);
            vibeEnabled = true;
        }
        if (event.target.equals(
                TrainingConstants.DrillType.EFF_ARMS)) {
            String mOnVideoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.arm_technique_eff_lean_large_trim;
            new LoopingVideoPlayer(videoView, mOnVideoPath, activity, 2, this, true);
            vibeEnabled = true;
        }
        if (event.target.equals(
                TrainingConstants.DrillType.LINE_ARMS)) {
            String mOnVideoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.arm_technique_line_large_trim;
            new LoopingVideoPlayer(videoView, mOnVideoPath, activity, 2, this, true);
            vibeEnabled = true;
        }
        if (event.target.equals(
                TrainingConstants.DrillType.PUSH)) {
            String mOnVideoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.heel_pushoff_trim;
            new LoopingVideoPlayer(videoView, mOnVideoPath, activity, 2, this, true);
            vibeEnabled = true;
        }

        if (event.target.equals(
                TrainingConstants.DrillType.B_SKIP_DRILL)) {
            String mOnVideoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.b_skip_large;
            new LoopingVideoPlayer(videoView, mOnVideoPath, activity, 2, this, true);
            vibeEnabled = true;
        }
        if (event.target.equals(
                TrainingConstants.DrillType.BUTT_KICK_DRILL)) {
            String mOnVideoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.butt_kick_breathe_large;
            new LoopingVideoPlayer(videoView, mOnVideoPath, activity, 2, this, true);
            vibeEnabled = true;
        }
        if (event.target.equals(
                TrainingConstants.DrillType.KNEE_LIFT_DRILL)) {
            String mOnVideoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.knee_lift_quite_large;
            new LoopingVideoPlayer(videoView, mOnVideoPath, activity, 2, this, true);
            vibeEnabled = true;
        }
        if (event.target.equals(
                TrainingConstants.DrillType.STEP_SQUAT_DRILL)) {
            String mOnVideoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.step_squat_large;
            new LoopingVideoPlayer(videoView, mOnVideoPath, activity, 2, this, true);
            vibeEnabled = true;
        }
        // Break segments with a video also replace the label with "BREAK AND LEARN".
        if (vibeEnabled && event.source.equals(TrainingConstants.WorkoutPhase.BREAK)
                || vibeEnabled && event.source.equals(TrainingConstants.WorkoutPhase.TECHNIQUE)
                || vibeEnabled && event.source.equals(TrainingConstants.WorkoutPhase.B_SKIP)
                || vibeEnabled && event.source.equals(TrainingConstants.WorkoutPhase.KNEE_LIFT)
                || vibeEnabled && event.source.equals(TrainingConstants.WorkoutPhase.BUTT_KICK)
                || vibeEnabled && event.source.equals(TrainingConstants.WorkoutPhase.STEP_SQUAT)) {
            tipLayout.setVisibility(View.VISIBLE);
            if (vibeEnabled && event.source.equals(
                    TrainingConstants.WorkoutPhase.BREAK)) {
                trainTypeText.setText("BREAK AND LEARN");
            }
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    private MutedVideoView videoView;
    private TextView intervalTimeText;
    private RelativeLayout intervalLayout;
    //tech view items
    private TextView cell1Value, cell1Unit, cell1Header;
    private ImageView cell1Icon;
    private TextView cell2Value, cell2Unit, cell2Header;
    private ImageView cell2Icon;
    private TextView cell3Value, cell3Unit, cell3Header;
    private ImageView cell3Icon;
    private TextView cell4Value, cell4Unit, cell4Header;
    private ImageView cell4Icon;
    private TextView cell5Value, cell5Unit, cell5Header;
    private ImageView cell5Icon;

    /**
     * Sets the size in raw pixels, because the sizes given here are fractions of measured view
     * heights.
     */
    public void setTextSizeOf(TextView tv, float sizePx) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    /**
     * Applies one size to the five value texts and another to their units and headers.
     */
    public void resizeTexts(float mainValue, float headerAndSmallText) {
        setTextSizeOf(cell1Value, mainValue);
        setTextSizeOf(cell1Unit, headerAndSmallText);
        setTextSizeOf(cell1Header, headerAndSmallText);
        setTextSizeOf(cell2Value, mainValue);
        setTextSizeOf(cell2Unit, headerAndSmallText);
        setTextSizeOf(cell2Header, headerAndSmallText);
        setTextSizeOf(cell3Value, mainValue);
        setTextSizeOf(cell3Unit, headerAndSmallText);
        setTextSizeOf(cell3Header, headerAndSmallText);
        setTextSizeOf(cell4Value, mainValue);
        setTextSizeOf(cell4Unit, headerAndSmallText);
        setTextSizeOf(cell4Header, headerAndSmallText);
        setTextSizeOf(cell5Value, mainValue);
        setTextSizeOf(cell5Unit, headerAndSmallText);
        setTextSizeOf(cell5Header, headerAndSmallText);
    }

    /*
     * Binds the five metric cells and sizes their texts once the layout has been measured.
     */
    public void bindTechCells() {
        View singleLayout = findViewById(R.id.layoutTechCellFirst);
        cell1Value = singleLayout.findViewById(R.id.textFlyValue);
        cell1Unit = singleLayout.findViewById(R.id.textFlyUnit);
        cell1Header = singleLayout.findViewById(R.id.textHeaderTechCell);
        cell1Icon = singleLayout.findViewById(R.id.imagePre);
        RelativeLayout cellLayout1 = singleLayout.findViewById(R.id.layoutTechCell);
        // Cell 1 is the main cell. It gets a transparent background and no click listener; tapping
        // cells 2 to 5 swaps that metric into it.
        cellLayout1.setBackgroundResource(R.color.colorTransparent);

        View singleLayout2 = findViewById(R.id.layoutTechCellSecond);
        cell2Value = singleLayout2.findViewById(R.id.textFlyValue);
        cell2Unit = singleLayout2.findViewById(R.id.textFlyUnit);
        cell2Header = singleLayout2.findViewById(R.id.textHeaderTechCell);
        RelativeLayout cellLayout2 = singleLayout2.findViewById(R.id.layoutTechCell);
        cell2Icon = singleLayout2.findViewById(R.id.imagePre);
        cellLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swapCells(2);
            }
        });

        View singleLayout3 = findViewById(R.id.layoutTechCellThird);
        cell3Value = singleLayout3.findViewById(R.id.textFlyValue);
        cell3Unit = singleLayout3.findViewById(R.id.textFlyUnit);
        cell3Header = singleLayout3.findViewById(R.id.textHeaderTechCell);
        cell3Icon = singleLayout3.findViewById(R.id.imagePre);
        RelativeLayout cellLayout3 = singleLayout3.findViewById(R.id.layoutTechCell);
        cellLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swapCells(3);
            }
        });

        View singleLayout4 = findViewById(R.id.layoutTechCellFourth);
        cell4Value = singleLayout4.findViewById(R.id.textFlyValue);
        cell4Unit = singleLayout4.findViewById(R.id.textFlyUnit);
        cell4Header = singleLayout4.findViewById(R.id.textHeaderTechCell);
        cell4Icon = singleLayout4.findViewById(R.id.imagePre);
        RelativeLayout cellLayout4 = singleLayout4.findViewById(R.id.layoutTechCell);
        cellLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swapCells(4);
            }
        });

        View singleLayout5 = findViewById(R.id.layoutTechCellFifth);
        cell5Value = singleLayout5.findViewById(R.id.textFlyValue);
        cell5Unit = singleLayout5.findViewById(R.id.textFlyUnit);
        cell5Header = singleLayout5.findViewById(R.id.textHeaderTechCell);
        cell5Icon = singleLayout5.findViewById(R.id.imagePre);
        RelativeLayout cellLayout5 = singleLayout5.findViewById(R.id.layoutTechCell);
        cellLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swapCells(5);
            }
        });

        RelativeLayout distVarsLayout = findViewById(R.id.layouDistanceVars);

        RelativeLayout contactTimeLayout = findViewById(R.id.contactTimeLayout);
        // Sizes can only come from real heights, so this waits for the first layout pass and
        // removes itself there to run once.
        contactTimeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        contactTimeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Example: a card 200 px high gives 100 px values and 40 px units and
                        // headers. A main cell 300 px high then gives cell 1 a 210 px value.
                        float color = findViewById(R.id.cardFirstTech).getHeight();
                        float newValueTextSize = (float) (color * 0.5);
                        float newUnitTextSize = (float) (color * 0.2);
                        resizeTexts(newValueTextSize, newUnitTextSize);
                        FontLoader fontLoader = new FontLoader(context);
                        float mainCellHeight = contactTimeLayout.getHeight();
                        // Turns auto-sizing off for cell 1's value so the fixed pixel size set
                        // next is kept.
                        TextViewCompat.setAutoSizeTextTypeWithDefaults(cell1Value, 0);
                        cell1Value.setTextSize(0, (float) (mainCellHeight * 0.7));
                        cell1Value.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        cell1Header.setTextSize(0, RunDataHelper.dpToPx(15, MeasureViewActivity.this));
                        cell1Unit.setTextSize(0, RunDataHelper.dpToPx(20, MeasureViewActivity.this));
                        fontLoader.applyFont(cell1Unit, fontContent);

                        float distPanelHeight = distVarsLayout.getHeight();
                        // The distance panel is resized only if it has a height yet, using the
                        // same 50 % and 20 % split.
                        if (distPanelHeight > 0) {
                            float largeHeader = (float) (distPanelHeight * 0.5);
                            float smallHeader = (float) (distPanelHeight * 0.2);
                            velocityText.setTextSize(0, largeHeader);
                            distanceResultText.setTextSize(0, largeHeader);
                            speedHeader.setTextSize(0, smallHeader);
                            durationHeader.setTextSize(0, smallHeader);
                            distanceHeader.setTextSize(0, smallHeader);
                            velocityUnit.setTextSize(0, smallHeader);
                            distanceUnit.setTextSize(0, smallHeader);
                        }
                    }
                });
        // Puts each metric into its starting cell. In the receiver, only values that change are
        // written into cells after this.
        refreshCell(0);
        refreshCell(1);
        refreshCell(2);
        refreshCell(3);
        refreshCell(4);
        applyTypefaces(fontContent,  variableFont);
    }

    // Moves the tapped metric into the main cell and the main metric into the tapped one.
    public void swapCells(int gridIndex) {
        // Example: with the starting mapping, tapping cell 3 finds balance (metric 2) and contact
        // time (metric 0) in cell 1. They trade cell numbers, and both are redrawn, so later
        // balance values go to cell 1 and contact time to cell 3.
        int selectedIndex = 0;
        int selectedMetric = 0;
        for (int i = 0; i < metricSlots.length; i++) {
            if (metricSlots[i] == gridIndex) {
                selectedIndex = i;
                selectedMetric = metricSlots[i];
                break;
            }
        }
        int mainIndex = 0;
        int mainMetric = 0;
        for (int i = 0; i < metricSlots.length; i++) {
            if (metricSlots[i] == 1) {
                mainMetric = metricSlots[i];
                mainIndex = i;
                break;
            }
        }
        metricSlots[mainIndex] = selectedMetric;
        metricSlots[selectedIndex] = mainMetric;
        refreshCell(mainIndex);
        refreshCell(selectedIndex);
    }

    /**
     * index is a metric, not a cell. The metric's current cell gets its icon state, value text and
     * title and unit. Without adFree, the first four metrics' texts are set to empty and their
     * icons are shown.
     */
    public void refreshCell(int index) {
        if (adFree) {
            if (index == 0) {
                setIconVisible(metricSlots[0], false);
            }
            if (index == 1) {
                setIconVisible(metricSlots[1], false);
            }
            if (index == 2) {
                setIconVisible(metricSlots[2], false);
            }
            if (index == 3) {
                setIconVisible(metricSlots[3], false);
            }
            if (index == 4) {
                setIconVisible(metricSlots[4], false);
            }
        } else {
            contactTimeText = "";
            flyTimeText = "";
            balanceText = "";
            strideText = "";
            if (index == 0) {
                setIconVisible(metricSlots[0], true);
            }
            if (index == 1) {
                setIconVisible(metricSlots[1], true);
            }
            if (index == 2) {
                setIconVisible(metricSlots[2], true);
            }
            if (index == 3) {
                setIconVisible(metricSlots[3], true);
            }
            if (index == 4) {
                setIconVisible(metricSlots[4], false);
            }
        }
        if (index == 0) {
            setCellText(metricSlots[0], contactTimeText);
            bindCellMetric(metricSlots[0], contactTimeMetric);
        }
        if (index == 1) {
            setCellText(metricSlots[1], flyTimeText);
            bindCellMetric(metricSlots[1], flyTimeMetric);
        }
        if (index == 2) {
            setCellText(metricSlots[2], balanceText);
            bindCellMetric(metricSlots[2], balanceMetric);
        }
        if (index == 3) {
            setCellText(metricSlots[3], strideText);
            bindCellMetric(metricSlots[3], strideMetric);
        }
        if (index == 4) {
            // Metric 4 uses whichever descriptor initMetrics created, so this branch must match
            // heartRateEnabled as it was then.
            if (heartRateEnabled) {
                setCellText(metricSlots[4], heartRateText);
                bindCellMetric(metricSlots[4], heartRateMetric);
            } else {
                setCellText(metricSlots[4], cadenceText);
                bindCellMetric(metricSlots[4], cadenceMetric);
            }
        }
    }

    /**
     * index here is a cell number from 1 to 5. Cells whose views are not bound yet are skipped.
     */
    public void setCellText(int index, String value) {
        if (index == 1) {
            if (cell1Value != null) {
                cell1Value.setText(value);
            }
        }
        if (index == 2) {
            if (cell2Value != null) {
                cell2Value.setText(value);
            }
        }
        if (index == 3) {
            if (cell3Value != null) {
                cell3Value.setText(value);
            }
        }
        if (index == 4) {
            if (cell4Value != null) {
                cell4Value.setText(value);
            }
        }
        if (index == 5) {
            if (cell5Value != null) {
                cell5Value.setText(value);
            }
        }
    }

    /**
     * index is a cell number from 1 to 5. metric must be non-null when the index is in that range.
     */
    public void bindCellMetric(int index, RouteSummary metric) {
        if (index == 1) {
            cell1Unit.setText(metric.getDetail());
            cell1Header.setText(metric.getTitle());
        }
        if (index == 2) {
            cell2Unit.setText(metric.getDetail());
            cell2Header.setText(metric.getTitle());
        }
        if (index == 3) {
            cell3Unit.setText(metric.getDetail());
            cell3Header.setText(metric.getTitle());
        }
        if (index == 4) {
            cell4Unit.setText(metric.getDetail());
            cell4Header.setText(metric.getTitle());
        }
        if (index == 5) {
            cell5Unit.setText(metric.getDetail());
            cell5Header.setText(metric.getTitle());
        }
    }

    private MapView mapView;
    private RelativeLayout techLayout, trainingLayout;

    /**
     * Applies the map style from raw resources and logs parse or lookup failures without stopping.
     * Drawing waits for onMapLoaded, which sets mapReady.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        try {
            boolean success = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context,
                    R.raw.style_json));
            if (!success) {
                Log.e("tag", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("tag", "Can't find style. Error: ", e);
        }
        googleMap = map;
        map.getUiSettings().setMapToolbarEnabled(false);

        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mapReady = true;
                drawRoute();
            }
        });
    }

    /**
     * Replaces the earlier route line with one geodesic segment from the service's previous
     * position to its current one, so at most one such segment is on the map. It also moves the
     * marker and camera when a heading is known.
     */
    public void drawRoute() {
        if (mapReady) {
            if (googleMap != null) {
                routeOptions.color(context.getResources().getColor(R.color.colorSplitLine));
                routeOptions.width(10);
                routeOptions.geodesic(true);
                if (routeLine != null) {
                    routeLine.remove();
                }
                if (measuringService != null) {
                    LatLng firstLL = measuringService.getCurrentLatLng();
                    LatLng secondLL = measuringService.getPreviousLatLng();
                    if (firstLL != null && secondLL != null) {
                        PolylineOptions options = new PolylineOptions();
                        options.color(context.getResources().getColor(R.color.colorSplitLine));
                        options.width(10);
                        options.geodesic(true);
                        options.add(secondLL);
                        options.add(firstLL);
                        routeLine = googleMap.addPolyline(options);
                    }
                    if (heading != 0 && firstLL != null) {
                        updateMarker(heading, firstLL);
                        moveCamera(firstLL);
                    }
                }
            }
        }
    }

    /**
     * Shows the placement icon for placements 1 to 3 and wires the GPS button. It starts the
     * signal icon at no signal.
     */
    public void initGpsAndIcons() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        phoneModeIcon = findViewById(R.id.imagePhoneMode);
        if (devicePlacement == 1) {
            Picasso.get().load(R.drawable.belt_dev2).fit().into(phoneModeIcon);
        }
        if (devicePlacement == 2) {
            Picasso.get().load(R.drawable.arm_dev2).fit().into(phoneModeIcon);
        }
        if (devicePlacement == 3) {
            Picasso.get().load(R.drawable.pocket_icon).fit().into(phoneModeIcon);
        }
        signalIcon = findViewById(R.id.imageSignal);
        gpsText = findViewById(R.id.textGps);
        gpsButton = (ImageButton) findViewById(R.id.buttonGps);
        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text stands in as the GPS state. When it says "GPS OFF", the dialog
                // opens only if the provider is still disabled; otherwise the signal guide
                // explains the icons.
                if (gpsText.getText().toString().equals("GPS OFF")) {
                    showGpsOff();
                    boolean gps_enabled = false;
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        gps_enabled = true;
                    }
                    if (gps_enabled) {
                        showGpsEnableDialog();
                    }
                } else {
                    showGpsGuide();
                }
            }
        });
        Picasso
                .get()
                .load(R.drawable.nunsignal)
                .fit()
                .into(signalIcon);
    }

    /**
     * Free-run layout. Metrics are rebuilt unless a previous instance's static ones survive a
     * stop, and bindTechCells then fills the cells.
     */
    public void showStandardLayout() {
        techLayout.setVisibility(View.VISIBLE);
        trainingLayout.setVisibility(View.GONE);
        if (!stoppedBefore) {
            initMetrics();
        }
        bindTechCells();
    }

    /**
     * Training layout. The interval time text is sized to a third of its panel's first measured
     * height, for example 80 px for 240 px. Progress starts full.
     */
    public void showIntervalLayout() {
        techLayout.setVisibility(View.GONE);
        trainingLayout.setVisibility(View.VISIBLE);
        intervalLayout = findViewById(R.id.layoutInterval);
        intervalTimeText = findViewById(R.id.textTimeInterval);
        RelativeLayout metricHolder = findViewById(R.id.layoutIntervalText);
        intervalLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        intervalLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int mainCellHeight = (intervalLayout.getHeight());
                        float newSizePX = (float) (mainCellHeight / 3.0);
                        intervalTimeText.setTextSize(0, newSizePX);
                    }
                });
        fullTrainTimeText = findViewById(R.id.textFullTrainTime);
        videoView = findViewById(R.id.metricVideo);
        intervalProgress = (ProgressBar) findViewById(R.id.progressBarInterval);
        trainTypeText = (TextView) findViewById(R.id.textTrainType);
        intervalProgress.setProgress(100);
    }

    /**
     * FINISH zeroes progress and both timers and hides the tip. Other phases set labels. unused
     * set to false marks a new segment from the receiver and refills the bar; true comes from a
     * resume sync and leaves progress alone.
     */
    public void showTrainingEvent(Segment event, boolean unused) {
        if (trainTypeText != null) {
            if (event != null) {
                if (!event.source.equals(TrainingConstants.WorkoutPhase.FINISH)) {
                    if (!unused) {
                        intervalProgress.setProgress(100);
                    }
                    applyTrainingLabels(event);
                } else {
                    intervalProgress.setProgress(0);
                    intervalTimeText.setText("00:00");
                    fullTrainTimeText.setText("00:00");
                    trainTypeText.setText("FINISHED");
                    tipLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Run and walk phases hide the tip panel. Break, technique and drill phases pass to
     * showTrainingTip, which decides on the video and panel.
     */
    public void applyTrainingLabels(Segment event) {
        if (event.source.equals(TrainingConstants.WorkoutPhase.WALK)) {
            trainTypeText.setText("WALK");
            tipLayout.setVisibility(View.GONE);
        }
        if (event.source.equals(TrainingConstants.WorkoutPhase.RUN)) {
            trainTypeText.setText("RUN");
            tipLayout.setVisibility(View.GONE);
        }
        if (event.source.equals(TrainingConstants.WorkoutPhase.EASY_RUN)) {
            trainTypeText.setText("EASY RUN");
            tipLayout.setVisibility(View.GONE);
        }
        if (event.source.equals(TrainingConstants.WorkoutPhase.SPEED_RUN)) {
            trainTypeText.setText("SPEED RUN");
            tipLayout.setVisibility(View.GONE);
        }
        if (event.source.equals(TrainingConstants.WorkoutPhase.BREAK)) {
            tipLayout.setVisibility(View.GONE);
            trainTypeText.setText("BREAK");
            showTrainingTip(event);
        }
        if (event.source.equals(TrainingConstants.WorkoutPhase.TECHNIQUE)) {
            trainTypeText.setText("RUN");
            showTrainingTip(event);
        }
        if (event.source.equals(TrainingConstants.WorkoutPhase.STEP_SQUAT)
                || event.source.equals(TrainingConstants.WorkoutPhase.BUTT_KICK)
                || event.source.equals(TrainingConstants.WorkoutPhase.KNEE_LIFT)
                || event.source.equals(TrainingConstants.WorkoutPhase.B_SKIP)) {
            tipLayout.setVisibility(View.VISIBLE);
            trainTypeText.setText("DRILL TRAINING");
            showTrainingTip(event);
        }
    }

    /**
     * Shakes a control, here the lock button, when a tap is refused because the screen is locked.
     */
    public void shakeView(ImageView view) {
        Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        view.startAnimation(shakeAnimation);
    }

    /**
     * Restores the current segment and next minute mark from the service after a resume. Needs a
     * non-null measuringService.
     */
    private void syncFromService() {
        Segment event = measuringService.getCurrentSegment();
        nextEventIndex = measuringService.getNextSegmentMinute();
        if (event != null) {
            showTrainingEvent(event, true);
        }
    }

    /**
     * Ends one countdown second. At zero it shows 0 and starts measuring unless beginMeasuring has
     * already run; otherwise it lowers the count and starts the next fade pair.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (countdownValue == 0) {
            countdownText.setText(countdownValue + "");
            if (fadeOutActive) {
                countdownValue = 0;
                beginMeasuring();
            }
        } else {
            countdownValue = countdownValue - 1;
            countdownText.startAnimation(fadeIn);
            countdownText.startAnimation(fadeOut);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Resources are fully released only when leaving through launchNext. On a recreation, this
     * instance unbinds and unregisters, but the service and the static connection are kept for
     * the next instance.
     */
    @Override
    protected void onDestroy() {
        // MapView must see onDestroy; the rest depends on whether launchNext is leaving the
        // screen.
        mapView.onDestroy();
        super.onDestroy();

        if (navigating) {
            stopService(serviceIntent);
            releaseResources();
        } else {
            if (serviceBound && serviceConnection != null) {
                unbindService(serviceConnection);
                serviceBound = false;
            }
            LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        }
    }

    /**
     * Back is ignored, so the run cannot be dropped by accident. The result dialog's buttons lead
     * away from the screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Does its work only when paused is set by the pause, stop or resume paths and a service is
     * held. It stops location and voice, banks elapsed time through addElapsedOffset, then unbinds
     * and unregisters so no broadcasts arrive while paused.
     */
    @Override
    protected void onPause() {
        if (paused) {
            if (measuringService != null) {
                mapView.onPause();
                measuringService.disconnectLocation();
                metersPerKilometer = 1000.0;
                metersPerKilometer = 1000.0;
                // onResume calls onPause again while paused, so pauseHandled makes pauseNotify
                // run once per pause.
                if (!pauseHandled) {
                    measuringService.pauseNotify();
                }
                if (resumeFlag) {
                    resumeFlag = false;
                }
                if (serviceBound) {
                    if (measuringService != null) {
                        measuringService.addElapsedOffset();
                        measuringService.stopVoice();
                    }
                    unbindService(serviceConnection);
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
                    serviceBound = false;
                }
                pauseHandled = true;
            }
        }
        super.onPause();
    }

    /**
     * A denial asks again while the permission is still missing and not permanently denied. Empty
     * grantResults, from an interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request code 34 is the one used by requestLocationPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 34) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (!hasLocationPermission() && ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        requestLocationPermission();
                    }
                }
            } else {
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (!hasLocationPermission() && ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        requestLocationPermission();
                    }
                }
            }
        }
    }

    /**
     * Redraws stored figures first. While paused it keeps the controls hidden and re-enters
     * onPause. Otherwise, if not bound, it registers the receiver, starts and binds the service
     * and either begins the countdown or restarts measuring.
     */
    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        mapView.onResume();

        if (measuringService != null) {
            syncFromService();
        }
        if (heartRateMetric != null) {
            showHeartRate(heartRateText);
        }
        showSpeed(lastSpeed);
        showDistance(distanceMeters);
        if (paused) {
            hideStartControls();
            showDuration(elapsedSeconds);
            if (!isTraining) {
                showCadenceText(cadenceText);
                showContactTime(lastContactTime);
                showFlyTime(lastFlyTime);
                showBalance(lastBalance);
                showStride(RunDataHelper.roundTo(lastStride, 1));
            }
            onPause();
        } else {
            pauseHandled = false;
            if (!resumeFlag) {
                resumeFlag = true;
            }
            if (!serviceBound) {
                LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter("result_message"));
                // From API 26 the service is started with startForegroundService, which expects
                // the service to go foreground soon after starting.
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
                if (serviceConnection == null) {
                    createServiceConnection();
                }
                // Flag 1 is Context.BIND_AUTO_CREATE, so binding creates the service if it is not
                // running.
                bindService(serviceIntent, serviceConnection, 1);
                if (measuringService != null) {
                    measuringService.requestLocationIfReady();
                }
                serviceBound = true;
                if (firstResume) {
                    firstResume = false;
                    // A first resume after an earlier stop skips the countdown and restarts the
                    // service's measuring at once.
                    if (!stoppedBefore) {
                        startCountdown();
                    } else {
                        hideStartControls();
                        if (measuringService != null) {
                            measuringService.markStarted();
                            measuringService.startSensing();
                            measuringService.requestLocationUpdates(this);
                        }
                    }
                    stoppedBefore = false;
                } else {
                    if (measuringService != null) {
                        measuringService.markStarted();
                        measuringService.startSensing();
                        measuringService.requestLocationUpdates(this);
                    }
                }
            }
        }
    }

    /**
     * Reads each figure from the broadcast with a sentinel for absent values: -1, or -1000 for
     * balance. Each present figure is stored and formatted, and its text is written into the cell
     * that metricSlots gives for that metric.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionString = intent.getAction();
            if (actionString.equals("result_message")) {
                long duration = intent.getLongExtra("duration", -1);
                if (duration != -1) {
                    setDuration(duration);
                    // Interval progress moves with each duration tick once a segment minute mark
                    // is known.
                    if (nextEventIndex != -1000) {
                        updateIntervalProgress(nextEventIndex);
                    }
                }
                double distance = intent.getDoubleExtra("distance", -1);
                if (distance != -1) {
                    setDistance(distance);
                }
                double speed = intent.getDoubleExtra("speed", -1);
                if (speed != -1) {
                    setSpeed(speed);
                }
                int flyTime = intent.getIntExtra("fly", -1);
                if (flyTime != -1) {
                    setFlyTime(flyTime);
                    int flyCell = metricSlots[1];
                    String setValue = flyTimeText;
                    if (flyCell == 1) {
                        if (cell1Value != null) {
                            cell1Value.setText(setValue);
                        }
                    }
                    if (flyCell == 2) {
                        if (cell2Value != null) {
                            cell2Value.setText(setValue);
                        }
                    }
                    if (flyCell == 3) {
                        if (cell3Value != null) {
                            cell3Value.setText(setValue);
                        }
                    }
                    if (flyCell == 4) {
                        if (cell4Value != null) {
                            cell4Value.setText(setValue);
                        }
                    }
                    if (flyCell == 5) {
                        if (cell5Value != null) {
                            cell5Value.setText(setValue);
                        }
                    }
                }
                int contactTime = intent.getIntExtra("contact", -1);
                if (contactTime != -1) {
                    setContactTime(contactTime);
                    int contactCell = metricSlots[0];
                    String setValue = contactTimeText;
                    if (contactCell == 1) {
                        if (cell1Value != null) {
                            cell1Value.setText(setValue);
                        }
                    }
                    if (contactCell == 2) {
                        if (cell2Value != null) {
                            cell2Value.setText(setValue);
                        }
                    }
                    if (contactCell == 3) {
                        if (cell3Value != null) {
                            cell3Value.setText(setValue);
                        }
                    }
                    if (contactCell == 4) {
                        if (cell4Value != null) {
                            cell4Value.setText(setValue);
                        }
                    }
                    if (contactCell == 5) {
                        if (cell5Value != null) {
                            cell5Value.setText(setValue);
                        }
                    }
                }
                double balance = intent.getDoubleExtra("balance", -1000);
                if (balance != -1000) {
                    setBalance(balance);
                    int balanceCell = metricSlots[2];
                    String setValue = balanceText;
                    if (balanceCell == 1) {
                        if (cell1Value != null) {
                            cell1Value.setText(setValue);
                        }
                    }
                    if (balanceCell == 2) {
                        if (cell2Value != null) {
                            cell2Value.setText(setValue);
                        }
                    }
                    if (balanceCell == 3) {
                        if (cell3Value != null) {
                            cell3Value.setText(setValue);
                        }
                    }
                    if (balanceCell == 4) {
                        if (cell4Value != null) {
                            cell4Value.setText(setValue);
                        }
                    }
                    if (balanceCell == 5) {
                        if (cell5Value != null) {
                            cell5Value.setText(setValue);
                        }
                    }
                }
                double stride = intent.getDoubleExtra("stride", -1);
                if (stride != -1) {
                    setStride(stride);
                    int strideCell = metricSlots[3];
                    String strideValue = strideText;
                    if (strideCell == 1) {
                        if (cell1Value != null) {
                            cell1Value.setText(strideValue);
                        }
                    }
                    if (strideCell == 2) {
                        if (cell2Value != null) {
                            cell2Value.setText(strideValue);
                        }
                    }
                    if (strideCell == 3) {
                        if (cell3Value != null) {
                            cell3Value.setText(strideValue);
                        }
                    }
                    if (strideCell == 4) {
                        if (cell4Value != null) {
                            cell4Value.setText(strideValue);
                        }
                    }
                    if (strideCell == 5) {
                        if (cell5Value != null) {
                            cell5Value.setText(strideValue);
                        }
                    }
                }
                int heartRate = intent.getIntExtra("heartrate", -1);
                if (heartRate != -1) {
                    setHeartRate(heartRate);
                    // Heart rate and cadence both use slot 4; only one of them has a descriptor in
                    // a run.
                    int heartCell = metricSlots[4];
                    String heartText = heartRateText;
                    if (heartCell == 1) {
                        if (cell1Value != null) {
                            cell1Value.setText(heartText);
                        }
                    }
                    if (heartCell == 2) {
                        if (cell2Value != null) {
                            cell2Value.setText(heartText);
                        }
                    }
                    if (heartCell == 3) {
                        if (cell3Value != null) {
                            cell3Value.setText(heartText);
                        }
                    }
                    if (heartCell == 4) {
                        if (cell4Value != null) {
                            cell4Value.setText(heartText);
                        }
                    }
                    if (heartCell == 5) {
                        if (cell5Value != null) {
                            cell5Value.setText(heartText);
                        }
                    }
                }
                int cadence = intent.getIntExtra("cadence", -1);
                if (cadence != -1) {
                    setCadence(cadence);
                    int cadCell = metricSlots[4];
                    String cadText = cadenceText;
                    if (cadCell == 1) {
                        if (cell1Value != null) {
                            cell1Value.setText(cadText);
                        }
                    }
                    if (cadCell == 2) {
                        if (cell2Value != null) {
                            cell2Value.setText(cadText);
                        }
                    }
                    if (cadCell == 3) {
                        if (cell3Value != null) {
                            cell3Value.setText(cadText);
                        }
                    }
                    if (cadCell == 4) {
                        if (cell4Value != null) {
                            cell4Value.setText(cadText);
                        }
                    }
                    if (cadCell == 5) {
                        if (cell5Value != null) {
                            cell5Value.setText(cadText);
                        }
                    }
                }
                // Training extras: the planned total length, the next segment's minute mark and
                // the serialized current segment. A segment is shown only after a minute mark has
                // arrived.
                if (isTraining && fullTrainTimeText != null) {
                    int trainingSeconds = intent.getIntExtra("full_training_seconds", -1);
                    if (trainingSeconds != -1) {
                        fullTrainingSeconds = trainingSeconds;
                        remainingSeconds = (fullTrainingSeconds) - (int) elapsedSeconds;
                        if (remainingSeconds <= 0) {
                            remainingSeconds = 0;
                        }
                    }
                    int eventIndex = intent.getIntExtra("next_training_event", -1);
                    if (eventIndex > -1) {
                        nextEventIndex = eventIndex;
                        updateIntervalProgress(nextEventIndex);
                    }
                    Bundle eventBundle = intent.getBundleExtra("training_event");
                    if (eventBundle != null) {
                        if (nextEventIndex != -1000) {
                            Segment event = (Segment) eventBundle.getSerializable("training_event");
                            if (event != null) {
                                showTrainingEvent(event, false);
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    /**
     * stoppedBefore tells a later instance that a run was already in progress. A countdown still
     * showing is ended here, which starts the run.
     */
    @Override
    protected void onStop() {
        visible = false;
        stoppedBefore = true;
        if (finishing) {
            stoppedBefore = false;
        }
        if (countdownEnabled) {
            stopMeasuring();
        }
        mapView.onStop();
        super.onStop();
    }

    /**
     * Resumes from the result dialog. pauseCount moves back to even, so the next pause tap pauses.
     */
    public void resumeFromPause() {
        paused = false;
        onResume();
        pauseIcon.setBackgroundResource(R.drawable.bg_button_pause);
        pauseLabel.setText("PAUSE");
        pauseCount++;
    }
}
