/*
 * Runs the live running screen. It binds to GameService, polls it from a 300 ms main-thread loop
 * and writes distance, speed, duration and five rearrangeable metric cells into the views, each
 * refreshed on its own partly random interval. A map shows the runner's heading marker and ten
 * moving collectible points, which score when they come within 10 m. Most session state lives in
 * static fields, so it outlives a recreated activity; onResume redraws it and resetGameState
 * clears it when a run ends. The paused flag gates onPause, so ordinary lifecycle pauses leave
 * tracking running and only a user pause or finish stops it.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.database.EntryDatabase;
import com.application.runapp.flyruntracker.database.MarkerRecord;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.geo.GeoUtil;
import com.application.runapp.flyruntracker.model.RouteSummary;
import com.application.runapp.flyruntracker.services.GameService;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.application.runapp.flyruntracker.widgets.dialog.ConfirmDialog;
import com.appodeal.ads.Appodeal;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the animation listener so the countdown's fade animations can report back through
 * onAnimationEnd, and the map callback so onMapReady receives the map that getMapAsync in init
 * asks for.
 */
public class RunningGameActivity extends AppCompatActivity implements Animation.AnimationListener, OnMapReadyCallback {

    private static final String TAG = "ContentValues";
    /**
     * Passed with every location permission request and matched in onRequestPermissionsResult, so
     * that only this activity's own request is handled there.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    /**
     * Kept static, so it survives activity recreation. onCreate converts a positive value through
     * toMilesValue, and resetGameState sets it back to 0.
     */
    private static double totalDistance;

    /**
     * These display strings start as the " - " placeholder and are static, so a recreated or
     * resumed activity can redraw the last values shown. resetGameState puts each one back to " -
     * ".
     */
    private static String cadenceString = " - ";
    private static String heartRateString = " - ";
    private static String speedString = " - ";
    private static String heartRateDisplay = " - ";
    private static String cadenceDisplay = " - ";
    private static String contactTimeDisplay = " - ";
    private static String flyTimeDisplay = " - ";
    private static String thirdDisplay = " - ";
    private static String fourthDisplay = " - ";

    /**
     * Hold the header, unit and summary for each metric cell and are built by initMetricLabels.
     * That method creates only one of cadenceMetric and heartRateMetric, chosen by _bluetoothMode,
     * so the other stays null.
     */
    private static RouteSummary cadenceMetric;
    private static RouteSummary contactTimeMetric;
    private static RouteSummary flyTimeMetric;
    private static RouteSummary thirdMetric;
    private static RouteSummary fourthMetric;
    private static RouteSummary heartRateMetric;

    /**
     * After each firing, a random refresh gap is computed as (int)(Math.random() * cadenceRange) +
     * cadenceStart, which gives 2000 to 6999 ms.
     */
    private static int cadenceRange = 5000;
    private static int cadenceStart = 2000;

    /**
     * A main-looper handler shared by every instance of the activity. startUpdateLoop creates it
     * once, and onDestroy sets it to null only when the service is being stopped.
     */
    private static Handler uiHandler;

    /**
     * Parity flag: an odd value means unlocked and an even value means locked. Each tap of the
     * lock button adds one, and updateLockState reads the result.
     */
    private static int toggleLock = 1;
    private static boolean locked;
    /**
     * Parity flag for the pause button: when it is even the next toggle pauses, and when it is odd
     * the next toggle resumes. It starts at 2, so the first tap pauses.
     */
    private static int pauseBehavior = 2;
    /**
     * Becomes true the first time displaySpeed sees a value above -1000, and stays true until
     * resetGameState clears it.
     */
    private static boolean speedResponding;
    private static boolean paused;
    /**
     * The voice mode is this value modulo 2 (see getVoiceMode). onCreate overwrites it with the
     * stored setting, and each tap of the voice button adds one.
     */
    private static int voiceAssistantToggle = 1;
    /**
     * Counts duration ticks since the last resume. The first tick after a resume resets the
     * service timer in onDurationTick, and onPause sets the count back to 0.
     */
    private static int sessionCount;
    /**
     * Set once onPause has handled a pause, so that pauseTimeWhenFinished is added to
     * pausedDuration only once per pause even if onPause runs again. onResume clears it when
     * running resumes.
     */
    private static boolean pausedRun;
    /**
     * Set by onStop unless results are being saved. An activity created afterwards then skips
     * initMetricLabels and, on its first resume, skips the countdown and starts tracking directly.
     */
    private static boolean isFromStopButton;
    private static int sportMode;
    private static int deviceMode;
    /**
     * True when the launching intent's "heartRateStatus" extra was set. It selects heart rate over
     * cadence for the fifth metric and is handed to the service in onCreate.
     */
    private static boolean _bluetoothMode;

    /**
     * Static service reference. onCreate constructs a plain instance when it is null, and
     * onServiceConnected replaces it with the instance behind the bound binder.
     */
    private static GameService gameService;

    /**
     * The last values read from the service are kept static so that a paused activity can redraw
     * them when it resumes. A value of -1 marks that nothing has arrived yet.
     */
    private static double getDistance = -1.0;
    private static int lastFourth = -1;
    private static double referenceSpeed = -1.0;
    private static double ratioSave = -1.0;
    /**
     * Starts at 0, so setContactTimeValue ignores a first reading of 0 and the cell keeps its
     * placeholder.
     */
    private static int lastContactTime;
    private static int globalHeartRate = -1;
    private static double velocity;
    private static double durationValue;
    /**
     * Running time carried over from earlier stretches. Each pause adds the service's last reading
     * to it, and onDurationTick adds it to the current reading.
     */
    private static long pausedDuration;
    /**
     * The duration shown on screen: pausedDuration plus the service's elapsed time since the last
     * resume.
     */
    private static long durationTotal;

    /**
     * Maps a slot index to the id (1 to 5) of the cell that shows that slot's data. Only indexes 0
     * to 4 are used, and swapMetricSlots exchanges entries to move data between cells.
     */
    private static int[] metricSlots = new int[7];

    private Button addTimeButton;
    private TextView countNumberText;
    private TextView textStart;
    private RelativeLayout startCounterLayout;
    private ImageView startNowImage;
    private Drawable unlockDrawable;
    private Drawable lockDrawable;

    private ImageButton gpsButton;
    private TextView gpsText;
    private ImageView signalImage;
    private LocationManager locationManager;

    /**
     * Wall-clock stamps of when each block in startUpdateLoop last ran. Each block compares one
     * stamp with its own interval; see that method for which stamp guards which value.
     */
    private long lastLocationTime;
    private long lastVelocityTime;
    private long lastSpeedTime;
    private long lastCadenceTime;
    private long lastHeartRateTime;
    private long lastDurationTime;

    private Intent serviceIntent;
    private RunDataHelper unitHelper;
    private Context appContext;
    private AlphaAnimation fadein;
    private AlphaAnimation fadeout;
    private Timer countdownTimer;
    private GoogleMap map;
    private String fontContent;
    private String fontVariable;
    private MapView mapView;
    private Polyline routePolyline;
    private ServiceConnection serviceConnection;
    private MarkerOptions markerOptionsCircle;
    private TextView pointsText;
    private float oldVal1;
    private FlyrunApplication appInstance;
    /**
     * The real gap between loop ticks, handed to updateRoutePoints to move the points by time
     * actually elapsed.
     */
    private double elapsedMillis;
    private long lastTickMillis;
    /**
     * The last whole value written by updateDuration, used to skip redrawing when the truncated
     * duration has not changed.
     */
    private int lastDurationSecond;
    private Marker marker1;
    private Circle circle2;
    /**
     * The last position handed to updateDirectionMarker. updateRoutePoints measures every point's
     * distance from it.
     */
    private LatLng currentLocation;

    private TextView speedHeaderText;
    private TextView durationHeaderText;
    private TextView distanceHeaderText;

    /**
     * Change-detection memory for the velocity, distance, contact-balance and cadence paths.
     * distanceInt2 keeps only the integer part of the last distance.
     */
    private double lastVelocity;
    private int distanceInt2;
    private double lastContactBalance;
    private int globalCadence;

    private RelativeLayout stopButtonLayout;
    private RelativeLayout pauseButtonLayout;
    private ImageButton lockButton;

    private TextView distanceResultText;
    private TextView velocityText;
    private TextView durationText;
    private TextView velUnitText;
    private TextView disUnitText;

    private ImageView pause_start_image;
    private ImageView stop_image;
    private TextView pauseStartText;
    private TextView stopText;

    private RelativeLayout bottomSpaceLayout;
    private RelativeLayout mapLayout;
    private ImageButton voiceButton;
    private ImageButton startImmediatelyButton;
    private ImageView phoneModeImage;

    private TextView contactTimeValueView;
    private TextView contactTimeUnitView;
    private TextView contactTimeHeaderView;
    private ImageView contactTimeIconView;

    private TextView flyTimeValueView;
    private TextView flyTimeUnitView;
    private TextView flyTimeHeaderView;
    private ImageView flyTimeIconView;

    private TextView balanceValueView;
    private TextView balanceUnitView;
    private TextView balanceHeaderView;
    private ImageView balanceIconView;

    private TextView stepLengthValueView;
    private TextView stepLengthUnitView;
    private TextView stepLengthHeaderView;
    private ImageView stepLengthIconView;

    private TextView cadenceValueView;
    private TextView cadenceUnitView;
    private TextView cadenceHeaderView;
    private ImageView cadenceIconView;

    /**
     * Set once the direction marker, its circle and the collectible points exist. After that,
     * updateDirectionMarker only moves them.
     */
    boolean directionAdded = false;
    /**
     * Set in onMapLoaded. updateLocation and drawRoute draw nothing before it is set.
     */
    private boolean mapLoaded = false;
    /**
     * True from onResume until onStop. updateDirectionMarker draws only while it is set.
     */
    private boolean visible = false;
    /**
     * True until hideStartControls runs. onStop stops the countdown only while it is set.
     */
    private boolean timerActive = true;
    /**
     * Cleared by hideStartCounter, so the countdown reaching zero hides the counter only once.
     */
    private boolean startNow = true;
    /**
     * Lowered by one per finished fade cycle in onAnimationEnd, and raised by 10 per tap of the
     * add-time button.
     */
    private int countdownSeconds = 10;
    /**
     * Counts taps on the save button so that only the first tap saves.
     */
    private int saveClickCount = 0;
    /**
     * The first resume that binds shows the countdown, or skips it when returning after onStop.
     * Later resumes restart tracking straight away.
     */
    private boolean firstSessionRequest = true;
    private boolean updatesActive = false;
    /**
     * Set when the result dialog saves or goes home, so that onStop leaves isFromStopButton false.
     */
    private boolean saveResults = false;
    /**
     * Filled from RunDataHelper.getUnits: index 0 labels the distance and index 1 the speed.
     */
    private String[] unitLabels = new String[2];
    double metersPerKm = 1000.0;
    /**
     * Set right after bindService in onResume and again in onServiceConnected. Every unbinding
     * path checks it before calling unbindService and then clears it.
     */
    private boolean serviceBound = false;
    private double durationFinal = 0.0;
    private long pauseTimeWhenFinished = 0L;
    private double speedValue = 0.0;
    private String simpleString = "";
    private StringBuilder textBuilder = new StringBuilder();
    private double timeOfSensorUpdate = 0.0;
    /**
     * Read once from FlyrunApplication.getReady in onCreate. It gates the contact-time, fly-time
     * and contact-balance updates, and decides icon visibility in refreshMetric.
     */
    private boolean gpsEnabled = false;
    /**
     * Set when the run ends through save or home, so onDestroy stops the service instead of only
     * unbinding.
     */
    private boolean serviceStopping = false;
    /**
     * Stays -1 until updateSignalIcon first runs; that first call sets up the GPS label.
     */
    private long gpsSignalTime = -1L;
    /**
     * 1 means no call for over 30 s, 2 means accuracy over 20, 3 means over 10 up to 20, and 4
     * covers the rest. The icon is reloaded only when the level changes.
     */
    private int signalLevel = 0;
    private boolean gotResponseAfterPause = false;

    /**
     * Interval for the duration block. Because the loop ticks every 300 ms, the duration refreshes
     * on nearly every tick.
     */
    private int gpsIntervalMs = 300;
    /**
     * Distance and speed are refreshed together at this interval.
     */
    private int distanceIntervalMs = 3000;
    private int stepIntervalMs = 1564;
    /**
     * Initial gaps before the first contact-time, fly-time, fifth-metric and contact-balance
     * refreshes. Each gap is replaced by a random one after its block fires.
     */
    private int cadenceIntervalMs = 1056;
    private int heartRateIntervalMs = 1065;
    private int flyTimeIntervalMs = 1367;
    private int balanceIntervalMs = 1489;
    private int durationIntervalMs = 2678;
    private int distanceRefreshMs = 1950;
    private boolean updatePace = false;
    private int viewCount = 0;

    PolylineOptions lineOptions2 = new PolylineOptions();

    /**
     * The number of collectible points kept on the map. Each one removed is replaced at once.
     */
    private final int circlePoints = 10;
    /**
     * Catch radius in meters: a point closer than this to the runner scores.
     */
    private final double circleRadiusMeters = 10.0;
    /**
     * Spawn distance in km, so new points appear 100 m from the given center.
     */
    private final double pointDistanceKm = 0.1;
    private final int maxAngle = 90;
    /**
     * Point speed in km/h, used to convert tick time into distance in updateRoutePoints.
     */
    private final double startSpeed = 15.0;
    /**
     * Earth radius in km used by the spherical formula in destinationPoint.
     */
    private double earthRadiusKm = 6378.1;
    /**
     * One record per collectible point currently on the map, holding its marker, position and
     * heading.
     */
    private List<MarkerRecord> routePoints = new ArrayList<>();
    private int pointCaught = 0;

    /**
     * Shows the GPS-off icon and label with a 3 dp top margin and a 10 dp right margin. The "GPS
     * OFF" text also acts as the state that the GPS button's click handler checks.
     */
    private void showGpsOffState() {
        Picasso.get().load(R.drawable.gps_off).fit().into(signalImage);

        int getMarginTop = (int) RunDataHelper.dpToPx(3.0F, appContext);
        int getMarginRight = (int) RunDataHelper.dpToPx(10.0F, appContext);

        ViewGroup.MarginLayoutParams offMarginParams = (ViewGroup.MarginLayoutParams) gpsText.getLayoutParams();
        offMarginParams.setMargins(0, getMarginTop, getMarginRight, 0);

        // The margins were changed on the existing params object, so requestLayout is needed for
        // them to take effect.
        gpsText.requestLayout();
        gpsText.setText("GPS OFF");
        gpsText.setTextSize(10.0F);
        gpsText.setTextColor(ContextCompat.getColor(appContext, R.color.color_nunsignal));
    }

    /**
     * Builds a dialog that cannot be cancelled by back or by touching outside. It offers to open
     * the system location settings, and either button closes it.
     */
    private void showGpsEnableDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.gps_enable_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);

        ImageButton gps = (ImageButton) dialog.findViewById(R.id.gpsEnableButton);
        ImageButton sub = (ImageButton) dialog.findViewById(R.id.buttonSub);
        TextView msg = (TextView) dialog.findViewById(R.id.txtmessage);

        TextView cancel = (TextView) dialog.findViewById(R.id.textcancel);
        TextView textPermission = (TextView) dialog.findViewById(R.id.textPermission);

        gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system location-source settings without waiting for a result.
                Intent intentEn = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intentEn);
                dialog.dismiss();

                dialog.dismiss();
            }
        });
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The dialog texts use the content font named in the string resources.
        FontLoader myFont = new FontLoader(appContext);
        String myFontString = appContext.getString(R.string.font_content);
        myFont.applyFont(msg, myFontString);
        myFont.applyFont(cancel, myFontString);
        myFont.applyFont(textPermission, myFontString);

        dialog.show();
    }

    /**
     * True only when fine location is granted; coarse location alone does not pass.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Turns a drawable resource into a marker bitmap. It draws the drawable at its intrinsic size
     * into an ARGB_8888 bitmap, then scales that to 100 by 100 pixels. createBitmap throws if the
     * drawable has no positive intrinsic width or height.
     */
    public static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        // Below Lollipop, the drawable is wrapped with DrawableCompat and mutated, so drawing it
        // does not change state shared with other users of the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = (androidx.core.graphics.drawable.DrawableCompat.wrap(drawable)).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        // Scale the bitmap to the desired size
        int newWidth = 100;
        // These sizes are pixels, not dp, so the marker's physical size changes with screen
        // density. scaleBitmapDp is the dp-based path used for the collectible points.
        int newHeight = 100;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

        return scaledBitmap;
    }

    /**
     * When the system says a rationale should be shown, it explains first in a ConfirmDialog whose
     * done button makes the request. Otherwise it requests at once. Either way, the answer arrives
     * in onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // appContext is this activity (set in onCreate), so the cast holds. The
                    // finishing check and the BadTokenException catch keep a dialog from being
                    // attached to a window that is going away.
                    if (!((Activity) appContext).isFinishing())
                    {
                        try
                        {
                            new ConfirmDialog(appContext, R.layout.layout_basic_dialog)
                                    .setMessage("App need your location permission to measure your running. Measuring can\u2019t work at all without that permission.")
                                    .setShowDone(true)
                                    .setDoneText("ASK PERMISSION")
                                    .setCancelText("CANCEL")
                                    .setListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onDone() {
                                            ActivityCompat.requestPermissions(RunningGameActivity.this,
                                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                                        }

                                        // Cancelling leaves the permission ungranted and asks
                                        // nothing further.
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
            Log.i(TAG, "Requesting permission");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Returns every static session field to its starting value, so the next run in the same
     * process starts from scratch. The result dialog calls it on save and on home. gameService is
     * dropped, so the next onCreate constructs a fresh instance.
     */
    public void resetGameState() {

        // A fresh, zeroed slot map. initMetricLabels must fill it again before refreshMetric can
        // address any cell.
        metricSlots = new int[7];

        contactTimeMetric = null;
        flyTimeMetric = null;
        thirdMetric = null;
        fourthMetric = null;
        cadenceMetric = null;
        heartRateMetric = null;

        heartRateString = "";

        _bluetoothMode = false;

        sportMode = 0;
        totalDistance = 0d;
        velocity = 0d;
        referenceSpeed = -1d;
        gameService = null;

        durationValue = 0d;
        speedString = "";

        toggleLock = 1;

        locked = false;

        pauseBehavior = 2;

        speedResponding = false;

        voiceAssistantToggle = 1;

        paused = false;
        sessionCount = 0;

        pausedRun = false;
        isFromStopButton = false;

        getDistance = -1d;
        lastFourth = -1;
        ratioSave = -1d;
        lastContactTime = 0;
        globalHeartRate = 0;

        cadenceString = "";

        pausedDuration = 0L;
        durationTotal = 0L;

        // These later assignments win over the earlier empty strings, so the display strings end
        // as " - ".
        cadenceString = " - ";
        heartRateString = " - ";
        speedString = " - ";

        heartRateDisplay = " - ";
        cadenceDisplay = " - ";

        contactTimeDisplay = " - ";
        flyTimeDisplay = " - ";

        thirdDisplay = " - ";
        fourthDisplay = " - ";
    }

    /**
     * Scales a bitmap to a size given in dp by converting both sides to pixels first. The
     * collectible points use it at 35 by 35 dp.
     */
    public Bitmap scaleBitmapDp(Bitmap bitmap, int widthInDp, int heightInDp) {
        // Convert dp to pixels
        int widthInPixels = (int) SettingsActivity.dpToPx(widthInDp, appContext);
        int heightInPixels = (int) SettingsActivity.dpToPx(heightInDp, appContext);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, widthInPixels, heightInPixels, false);
        return scaledBitmap;
    }

    /**
     * Starts the main-thread polling loop. Every 300 ms, while a service reference exists, it
     * moves the collectible points and refreshes each value whose own interval has passed.
     * onResume starts it only while unbound, and onPause and onDestroy cancel it when they unbind.
     */
    public void startUpdateLoop() {

        // The duration and contact-balance stamps start now. In a new activity the other stamps
        // are still 0, so their blocks fire on the first tick.
        lastDurationTime = lastLocationTime = System.currentTimeMillis();

        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }

        // Every 300 ms; each value refreshes on its own, partly randomized, interval
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no service reference nothing is refreshed, but the runnable still re-posts
                // itself below.
                if (gameService != null) {
                    // Move the collectible points
                    long now = System.currentTimeMillis();
                    // The measured gap is used rather than the nominal 300 ms, so point speed
                    // holds when ticks run late.
                    elapsedMillis = now - lastTickMillis;
                    lastTickMillis = now;
                    updateRoutePoints(elapsedMillis);

                    // Duration
                    if (System.currentTimeMillis() - lastLocationTime >= gpsIntervalMs) {
                        lastLocationTime = System.currentTimeMillis();
                        // onDurationTick ignores ticks while paused, so the duration freezes
                        // without stopping this block.
                        onDurationTick(gameService.getElapsedTime());
                    }

                    // Distance and speed
                    if (System.currentTimeMillis() - lastVelocityTime >= distanceIntervalMs) {
                        lastVelocityTime = System.currentTimeMillis();
                        // Distance and speed come from the service together, then go through the
                        // change-detecting setters.
                        double dist = gameService.getDistanceKm();
                        setDistanceValue(dist);
                        setVelocity(gameService.getSpeed());
                    }

                    // Contact time
                    if (System.currentTimeMillis() - lastSpeedTime >= cadenceIntervalMs) {
                        lastSpeedTime = System.currentTimeMillis();
                        // Contact time, fly time and contact balance are read only when the
                        // application reported ready in onCreate.
                        if (gpsEnabled) {
                            setContactTimeValue(gameService.getStrideIndex());
                        }
                        // The next gap is random between 2000 and 6999 ms, so the cells change at
                        // uneven moments rather than together.
                        cadenceIntervalMs = (int) (Math.random() * cadenceRange) + cadenceStart;
                    }

                    // Fly time
                    if (System.currentTimeMillis() - lastCadenceTime >= heartRateIntervalMs) {
                        lastCadenceTime = System.currentTimeMillis();
                        if (gpsEnabled) {
                            setFlyTimeValue(gameService.getSegmentIndex());
                        }
                        heartRateIntervalMs = (int) (Math.random() * cadenceRange) + cadenceStart;
                    }

                    // Heart rate or cadence
                    if (System.currentTimeMillis() - lastHeartRateTime >= balanceIntervalMs) {
                        lastHeartRateTime = System.currentTimeMillis();
                        // In heart-rate mode the fifth slot shows the heart rate; otherwise it
                        // shows the service's lap index through setCadenceValue.
                        if (_bluetoothMode) {
                            setHeartRateValue(gameService.getHeartRate());
                        } else {
                            setCadenceValue(gameService.getLapIndex());
                        }
                        balanceIntervalMs = (int) (Math.random() * cadenceRange) + cadenceStart;
                    }

                    // Contact balance and step length
                    if (System.currentTimeMillis() - lastDurationTime >= durationIntervalMs) {
                        lastDurationTime = System.currentTimeMillis();
                        if (gpsEnabled) {
                            updateSpeed(gameService.getRatioPercent());
                        }
                        setContactBalance(gameService.getAveragePace());
                        // This gap uses 500 as its base instead of cadenceStart, giving 500 to
                        // 5499 ms.
                        durationIntervalMs = (int) (Math.random() * cadenceRange) + 500;
                    }
                }

                // Re-posting keeps the loop alive. Only removeCallbacksAndMessages in
                // cancelUiCallbacks stops it.
                uiHandler.postDelayed(this, 300L);
            }
        }, 300L);
    }

    /**
     * Redraws one slot; metricNumber is a slot index from 0 to 4, not a cell id. The slot's data
     * goes into the cell whose id metricSlots holds. Slot 0 is contact time, 1 fly time, 2 contact
     * balance, 3 step length, and 4 heart rate or cadence. Example: with metricSlots {3,2,1,4,5},
     * refreshMetric(0) writes contact time into cell 3.
     */
    public void refreshMetric(int metricNumber) {

        // When ready, every cell icon is hidden. Otherwise slots 0 to 2 have their values blanked,
        // because the loop does not refresh them, and their icons shown; slots 3 and 4 keep their
        // icons hidden.
        if (gpsEnabled)
        {
            if (metricNumber == 0) {
                setMetricVisible(metricSlots[0], false);
            }
            if (metricNumber == 1) {
                setMetricVisible(metricSlots[1], false);
            }
            if (metricNumber == 2) {
                setMetricVisible(metricSlots[2], false);
            }
            if (metricNumber == 3) {
                setMetricVisible(metricSlots[3], false);
            }
            if (metricNumber == 4) {
                setMetricVisible(metricSlots[4], false);
            }
        } else {

            contactTimeDisplay = "";
            flyTimeDisplay = "";
            thirdDisplay = "";

            if (metricNumber == 0) {
                setMetricVisible(metricSlots[0], true);
            }
            if (metricNumber == 1) {
                setMetricVisible(metricSlots[1], true);
            }
            if (metricNumber == 2) {
                setMetricVisible(metricSlots[2], true);
            }
            if (metricNumber == 3) {
                setMetricVisible(metricSlots[3], false);
            }
            if (metricNumber == 4) {
                setMetricVisible(metricSlots[4], false);
            }
        }

        // setMetricInfo reads the slot's RouteSummary, so initMetricLabels must already have
        // created it.
        if (metricNumber == 0) {
            setMetricValue(metricSlots[0], contactTimeDisplay);
            setMetricInfo(metricSlots[0], contactTimeMetric);
        }
        if (metricNumber == 1)
        {
            setMetricValue(metricSlots[1], flyTimeDisplay);
            setMetricInfo(metricSlots[1], flyTimeMetric);
        }
        if (metricNumber == 2) {
            setMetricValue(metricSlots[2], thirdDisplay);
            setMetricInfo(metricSlots[2], thirdMetric);
        }
        if (metricNumber == 3) {
            setMetricValue(metricSlots[3], fourthDisplay);
            setMetricInfo(metricSlots[3], fourthMetric);
        }
        if (metricNumber == 4) {
            // Slot 4 uses the same heart-rate or cadence choice that startUpdateLoop makes.
            if (_bluetoothMode)
            {
                setMetricValue(metricSlots[4], heartRateString);
                setMetricInfo(metricSlots[4], heartRateMetric);
            } else {
                setMetricValue(metricSlots[4], cadenceString);
                setMetricInfo(metricSlots[4], cadenceMetric);
            }
        }
    }

    /**
     * Needs cadenceMetric, which exists only when the run is not in heart-rate mode.
     */
    public void setCadenceText(String value) {
        cadenceDisplay = value;
        cadenceMetric.setSummary(value);
    }

    /**
     * Maps a cell id from 1 to 5 to its value view. Any other id, such as 0 from an unfilled slot,
     * changes nothing. The method is synchronized on the activity.
     */
    public synchronized void setMetricValue(int selectedMetrics, String value) {

        if (selectedMetrics == 1) {
            contactTimeValueView.setText(value);
        }
        if (selectedMetrics == 2) {
            flyTimeValueView.setText(value);
        }
        if (selectedMetrics == 3) {
            balanceValueView.setText(value);
        }
        if (selectedMetrics == 4) {
            stepLengthValueView.setText(value);
        }
        if (selectedMetrics == 5) {
            cadenceValueView.setText(value);
        }
    }

    /**
     * Redraws contact balance in slot 2 only when the service's value changed. ratioSave keeps the
     * last value statically so onResume can redraw it.
     */
    public void updateSpeed(double getRation) {

        if (getRation != ratioSave) {
            ratioSave = getRation;
            displaySpeed(getRation);
            setMetricValue(metricSlots[2], thirdDisplay);
        }
    }

    /**
     * Writes the value into thirdDisplay and the thirdMetric summary. Nothing changes until some
     * value above -1000 has been seen once. After that, values of -1000 or less show " - ", and
     * others pass through roundTo with one decimal place.
     */
    public void displaySpeed(double ratioValue) {

        if (ratioValue > -1000) speedResponding = true;
        if (speedResponding) {
            double getSpeedValue = RunDataHelper.roundTo(ratioValue, 1);

            String rati;
            if (getSpeedValue > -1000) {
                rati = String.valueOf(getSpeedValue);
            } else {
                rati = " - ";
            }
            thirdDisplay = rati;
            thirdMetric.setSummary(rati);
        }
    }

    /**
     * Values below 0 leave the display untouched, 0 shows " - ", and a positive value is shown as
     * an integer; for example, 230 becomes "230".
     */
    public void updateFourthValue(int stepCount) {

        if (stepCount > -1) {

            if (stepCount > 0) {
                contactTimeDisplay = String.valueOf(stepCount);
                contactTimeMetric.setSummary(contactTimeDisplay);

            } else {
                contactTimeDisplay = " - ";
                contactTimeMetric.setSummary(" - ");
            }
        }
    }

    /**
     * Redraws only on change, then writes the result into the cell held by slot 0.
     */
    public void setContactTimeValue(int stepLength) {

        if (lastContactTime != stepLength)
        {
            lastContactTime = stepLength;
            updateFourthValue(stepLength);
            setMetricValue(metricSlots[0], contactTimeDisplay);
        }
    }

    /**
     * Sets the unit from getDetail and the header from getTitle. Ids outside 1 to 5 are ignored,
     * but for ids 1 to 5 ui must not be null.
     */
    public void setMetricInfo(int selectedMetrics, RouteSummary ui)
    {
        if (selectedMetrics == 1) {
            contactTimeUnitView.setText(ui.getDetail());
            contactTimeHeaderView.setText(ui.getTitle());
        }
        if (selectedMetrics == 2) {
            flyTimeUnitView.setText(ui.getDetail());
            flyTimeHeaderView.setText(ui.getTitle());
        }
        if (selectedMetrics == 3) {
            balanceUnitView.setText(ui.getDetail());
            balanceHeaderView.setText(ui.getTitle());
        }
        if (selectedMetrics == 4) {
            stepLengthUnitView.setText(ui.getDetail());
            stepLengthHeaderView.setText(ui.getTitle());
        }
        if (selectedMetrics == 5) {
            cadenceUnitView.setText(ui.getDetail());
            cadenceHeaderView.setText(ui.getTitle());
        }
    }

    /**
     * Redraws the distance, then moves the map marker and refreshes the GPS icon. The change test
     * compares the incoming double with the integer part of the previous value: 2.0 after 2.4 is
     * skipped because distanceInt2 holds 2, while a repeated 2.4 still passes. gameService must
     * not be null here.
     */
    public void updateDistance(double inputDistance) {

        if (inputDistance != distanceInt2)
        {
            // Only positive distances are written, so 0 or the -1 starting value leaves the
            // previous text.
            if (distanceResultText != null && disUnitText != null && inputDistance > 0) {
                distanceResultText.setText("" + inputDistance);
            }

            distanceInt2 = (int) inputDistance;

            if (map != null)
            {
                // The direction marker and camera follow the runner only when this call passes the
                // change test.
                updateLocation(gameService.getBearing2());
            }

            // The signal icon sits behind the same gate, so the 30 s test in updateSignalIcon
            // measures time between these calls.
            updateSignalIcon(gameService.getAccuracy2());
        }
    }

    /**
     * Stores the value in the static getDistance so a paused onResume can redraw it.
     */
    public void setDistanceValue(double getInputDistance) {

        getDistance = getInputDistance;
        updateDistance(getInputDistance);
    }

    /**
     * Values from 1 to 999 are shown. Anything else, such as 0 or 1000, shows " - ".
     */
    public void updateSecondValue(int displaySpeed) {

        if (displaySpeed > 0 && displaySpeed < 1000) {
            flyTimeDisplay = String.valueOf(displaySpeed);
            flyTimeMetric.setSummary(flyTimeDisplay);
        } else {
            flyTimeDisplay = " - ";
            flyTimeMetric.setSummary(" - ");
        }
    }

    /**
     * lastFourth starts at -1, so the first value always passes. The result goes to the cell held
     * by slot 1.
     */
    public void setFlyTimeValue(int speedValue) {
        if (speedValue != lastFourth)
        {
            lastFourth = speedValue;
            updateSecondValue(speedValue);
            setMetricValue(metricSlots[1], flyTimeDisplay);
        }
    }

    /**
     * Headers and units get the content font, and the value text gets the variable font, in all
     * five cells.
     */
    public void applyFonts(String content, String variable) {

        FontLoader myFont = new FontLoader(appContext);

        myFont.applyFont(contactTimeHeaderView, content);
        myFont.applyFont(contactTimeUnitView, content);
        myFont.applyFont(contactTimeValueView, variable);

        myFont.applyFont(flyTimeHeaderView, content);
        myFont.applyFont(flyTimeUnitView, content);
        myFont.applyFont(flyTimeValueView, variable);

        myFont.applyFont(balanceHeaderView, content);
        myFont.applyFont(balanceUnitView, content);
        myFont.applyFont(balanceValueView, variable);

        myFont.applyFont(stepLengthHeaderView, content);
        myFont.applyFont(stepLengthUnitView, content);
        myFont.applyFont(stepLengthValueView, variable);

        myFont.applyFont(cadenceHeaderView, content);
        myFont.applyFont(cadenceUnitView, content);
        myFont.applyFont(cadenceValueView, variable);
    }

    /**
     * The string is stored even for a negative reading, but only values above -1 are displayed and
     * written to slot 4. heartRateMetric must exist.
     */
    public void setHeartRateValue(int heartRate) {

        if (globalHeartRate != heartRate)
        {
            globalHeartRate = heartRate;
            heartRateString = String.valueOf(heartRate);
            if (globalHeartRate > -1) {
                setHeartRateText(heartRateString);
                setMetricValue(metricSlots[4], heartRateString);
            }
        }
    }

    public void setHeartRateText(String cad) {

        heartRateDisplay = cad;
        heartRateMetric.setSummary(cad);
    }

    /**
     * Works like setHeartRateValue for the cadence path. globalCadence starts at 0, so a first 0
     * is ignored. Negative values are remembered but not shown.
     */
    public void setCadenceValue(int heartRate) {

        if (globalCadence != heartRate)
        {
            globalCadence = heartRate;

            if (heartRate > -1)
            {
                cadenceString = String.valueOf(heartRate);
                setCadenceText(cadenceString);
                setMetricValue(metricSlots[4], cadenceString);
            }
        }
    }

    /**
     * The parity of pauseBehavior decides the action: even pauses through onPause with paused set,
     * and odd resumes through onResume. Only one branch runs, because the counter changes after
     * both tests. Example: 2 pauses and becomes 3, then the next tap resumes and it becomes 4.
     */
    public void togglePauseResume() {
        if (pause_start_image != null)
        {
            // Plays the click animation on the pause image.
            Animation animation = AnimationUtils.loadAnimation(getApplication(), R.anim.anim_click);
            pause_start_image.startAnimation(animation);
        }

        if (pauseBehavior % 2 == 0) {
            paused = true;
            // Called directly with paused set, onPause takes its pause branch. It stores the
            // paused time, cancels the loop, pauses the service and unbinds.
            onPause();
            pause_start_image.setBackgroundResource(R.drawable.bg_button_start);
            pauseStartText.setText("RESUME");
        }
        if (pauseBehavior % 2 == 1) {
            paused = false;
            // With paused cleared, onResume binds again, restarts the loop and restarts tracking.
            onResume();
            pause_start_image.setBackgroundResource(R.drawable.bg_button_pause);
            pauseStartText.setText("PAUSE");
        }
        pauseBehavior++;
    }

    /**
     * Uses INVISIBLE rather than GONE, so a hidden icon keeps its layout space.
     */
    public void setMetricVisible(int groupMetrics, boolean m) {

        if (groupMetrics == 1) {
            if (m) contactTimeIconView.setVisibility(View.VISIBLE);
            else contactTimeIconView.setVisibility(View.INVISIBLE);
        }
        if (groupMetrics == 2) {
            if (m) flyTimeIconView.setVisibility(View.VISIBLE);
            else flyTimeIconView.setVisibility(View.INVISIBLE);
        }
        if (groupMetrics == 3) {
            if (m) balanceIconView.setVisibility(View.VISIBLE);
            else balanceIconView.setVisibility(View.INVISIBLE);
        }
        if (groupMetrics == 4) {
            if (m) stepLengthIconView.setVisibility(View.VISIBLE);
            else stepLengthIconView.setVisibility(View.INVISIBLE);
        }
        if (groupMetrics == 5) {
            if (m) cadenceIconView.setVisibility(View.VISIBLE);
            else cadenceIconView.setVisibility(View.INVISIBLE);
        }
    }

    public void loadVoiceIcon(int newResource, ImageButton getView) {
        Picasso.get().load(newResource).fit().into(getView);
    }

    /**
     * One connection object is reused for every bind and unbind, so it must exist before onResume
     * first binds; onCreate builds it.
     */
    public void createServiceConnection()
    {
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                // Replaces the static reference with the running service's instance, so the loop
                // reads live data.
                gameService = ((GameService.LocalBinder) service).getService();
                serviceBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // The static gameService reference is left as it was.
                serviceBound = false;
            }
        };
    }

    /**
     * velocity is static so that onResume can redraw it after a pause.
     */
    public void setVelocity(double velocityValue)
    {
        velocity = velocityValue;
        updateVelocityText(velocityValue);
    }

    /**
     * Values of 100 or more are rounded to a whole number, so 123.6 shows "124". Values between 0
     * and 100 pass through roundTo with one decimal place. 0 or below shows "0.0". The value is
     * skipped when equal to the last one, and lastVelocity starts at 0.
     */
    public void updateVelocityText(double velocityValue)
    {
        if (velocityValue != lastVelocity)
        {
            if (velocityText != null && velUnitText != null) {
                if (velocityValue >= 100) {
                    int intGetSpeed = Math.round((float) velocityValue);
                    velocityText.setText("" + intGetSpeed);
                } else {
                    double floatPointValue;
                    if (velocityValue > 0) {
                        floatPointValue = RunDataHelper.roundTo(velocityValue, 1);
                    } else floatPointValue = 0;

                    velocityText.setText("" + floatPointValue);
                }
            }

            lastVelocity = velocityValue;
        }
    }

    /**
     * Only positive values are stored and shown. referenceSpeed keeps the value statically for
     * onResume, and the text goes to the cell held by slot 3.
     */
    public void setContactBalance(double rval)
    {
        if (rval != lastContactBalance)
        {
            lastContactBalance = rval;
            if (rval > 0)
            {
                referenceSpeed = rval;
                updateContactBalanceText(RunDataHelper.roundTo(rval, 1));
                setMetricValue(metricSlots[3], fourthDisplay);
            }
        }
    }

    /**
     * Converts the value through unitHelper.getDisplayDistance and takes its value field.
     * fourthMetric must already exist.
     */
    public void updateContactBalanceText(double rval)
    {
        if (unitHelper != null) {
            fourthDisplay = String.valueOf(unitHelper.getDisplayDistance(rval).value);
            fourthMetric.setSummary(fourthDisplay);
        }
    }

    /**
     * The size is in pixels, not scaled sp.
     */
    public void setTextSizeFloat(TextView tV, float size) {
        tV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Applies the large size to each cell's value and the small size to its unit and header, in
     * all five cells.
     */
    public void setTextSizes(float largeSize, float smallSize)
    {
        setTextSizeFloat(contactTimeValueView, largeSize);
        setTextSizeFloat(contactTimeUnitView, smallSize);
        setTextSizeFloat(contactTimeHeaderView, smallSize);

        setTextSizeFloat(flyTimeValueView, largeSize);
        setTextSizeFloat(flyTimeUnitView, smallSize);
        setTextSizeFloat(flyTimeHeaderView, smallSize);

        setTextSizeFloat(balanceValueView, largeSize);
        setTextSizeFloat(balanceUnitView, smallSize);
        setTextSizeFloat(balanceHeaderView, smallSize);

        setTextSizeFloat(stepLengthValueView, largeSize);
        setTextSizeFloat(stepLengthUnitView, smallSize);
        setTextSizeFloat(stepLengthHeaderView, smallSize);

        setTextSizeFloat(cadenceValueView, largeSize);
        setTextSizeFloat(cadenceUnitView, smallSize);
        setTextSizeFloat(cadenceHeaderView, smallSize);
    }

    /**
     * The order of steps matters. The window feature is requested before setContentView. init
     * finds the views that initGps and initTechCells use. Metric labels come before initTechCells,
     * because refreshMetric reads them. initGps comes before the GPS check, because
     * showGpsOffState writes gpsText and signalImage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_running_game);
        // Keeps the screen on for the whole run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        appInstance = (FlyrunApplication) getApplicationContext();
        // gpsEnabled is read only here, once per activity.
        gpsEnabled = appInstance.getReady();

        // appContext is the activity itself; the dialogs and the cast in requestLocationPermission
        // rely on that.
        appContext = this;

        unitHelper = new RunDataHelper(this);
        pointsText = (TextView) findViewById(R.id.textPoints);

        SettingsStore settingsDB = new SettingsStore(appContext, true);
        sportMode = settingsDB.getDistanceUnit();

        deviceMode = settingsDB.getPhonePosition();
        settingsDB.getSpeedUnit();

        unitLabels = unitHelper.getUnits();

        voiceAssistantToggle = settingsDB.getVoiceEnabled();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Heart-rate mode comes from the launching intent and defaults to false.
            _bluetoothMode = bundle.getBoolean("heartRateStatus", false);
            bundle.putBoolean("heartRateStatus", _bluetoothMode);
        }

        // Built here so that onResume can bind with it.
        createServiceConnection();

        if (totalDistance > 0) {
            totalDistance = unitHelper.toMilesValue(totalDistance);
        }

        // Keeps an existing static service reference and creates one only when none exists.
        if (gameService == null)
        {
            gameService = new GameService();
        }

        gameService.setBluetoothMode(_bluetoothMode);

        fontContent = appContext.getString(R.string.font_content);
        fontVariable = appContext.getString(R.string.font_variable);

        init();

        // When returning after onStop, the static metric labels and slot map are kept as they
        // were.
        if (!isFromStopButton) {
            initMetricLabels();
        }

        initTechCells();

        serviceIntent = new Intent(getBaseContext(), GameService.class);
        // The service intent carries the new-task flag; onResume starts and binds with it, and
        // onDestroy stops with it.
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        initGps();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider on, only the permission is checked. With it off, the off state and
        // the enable dialog are shown, and no permission request is made.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (!hasLocationPermission())
            {
                requestLocationPermission();
            }
        } else {
            showGpsOffState();
            showGpsEnableDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // serviceStopping chooses between ending the run and just detaching this instance.
        super.onDestroy();
        // Run ended: the loop is stopped, the shared handler is dropped, the service is stopped
        // and resources are released.
        if (serviceStopping) {
            cancelUiCallbacks();
            uiHandler = null;
            stopService(serviceIntent);
            releaseResources();
        } else {
            // The next instance posts its own loop and binds again in onResume.
            cancelUiCallbacks();
            if (serviceBound) {
                this.unbindService(serviceConnection);
                serviceBound = false;
            }
        }
        // Forwards the lifecycle event to the MapView, as it requires.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A style that fails to load or parse is only logged, and the map keeps its default look.
        try {

            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(appContext, R.raw.style_json));

            if (!success) {
                Log.e("tag", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException exception) {
            Log.e("tag", "Can't find style. Error: ", exception);
        }

        // The map is stored at once, but drawing waits for mapLoaded, which the load callback
        // sets.
        map = googleMap;

        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mapLoaded = true;

                drawRoute();
            }
        });
    }

    /**
     * Acts only when paused is set, either by the pause and finish buttons or by onResume's paused
     * branch. Otherwise the run continues with the service bound.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (paused) {

            mapView.onPause();

            // Resetting the count makes the first tick after the next resume restart the service
            // timer.
            sessionCount = 0;
            metersPerKm = 1000;

            metersPerKm = 1000;

            // This guard adds the time once per pause. Example: pausing with a reading of 120 adds
            // 120 to pausedDuration a single time.
            if (!pausedRun) {
                pausedDuration += pauseTimeWhenFinished;
            }

            if (updatesActive) {
                updatesActive = false;
            }

            // The loop is cancelled before tracking pauses and the service unbinds, so no tick
            // runs in between.
            if (serviceBound) {
                cancelUiCallbacks();
                if (gameService != null) {
                    gameService.pauseTracking();
                    gameService.stopLocationUpdates();
                }
                this.unbindService(serviceConnection);
                serviceBound = false;
            }

            // Marks that this pause has been handled.
            pausedRun = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial asks again through the rationale dialog, only when the system reports that
        // one should be shown; a permanent denial is not asked again.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED && !hasLocationPermission()
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestLocationPermission();
                }
            } else if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED && !hasLocationPermission()
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestLocationPermission();
            }
        }
    }

    /**
     * The paused branch redraws the stored static values, then runs onPause so this instance also
     * stays unbound with the loop stopped. The other branch starts the loop, starts and binds the
     * service, and starts tracking or the countdown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        mapView.onResume();

        if (paused) {

            // display final values
            hideStartControls();
            // durationTotal is static, so the time shown before the pause comes back.
            updateDuration(durationTotal);

            if (heartRateMetric != null) {
                setHeartRateText(heartRateString);
            }

            updateVelocityText(velocity);
            updateDistance(getDistance);
            if (cadenceMetric != null) {
                setCadenceText(cadenceString);
            }
            updateFourthValue(lastContactTime);
            updateSecondValue(lastFourth);
            displaySpeed(ratioSave);
            // referenceSpeed stays -1 until a positive contact-balance value arrives.
            updateContactBalanceText(RunDataHelper.roundTo(referenceSpeed, 1));

            onPause();

        } else {
            // Clearing pausedRun lets the next pause add its time.
            pausedRun = false;
            if (!updatesActive) {
                updatesActive = true;
            }

            if (!serviceBound)
            {
                // The loop starts before binding. Ticks that run before onServiceConnected use
                // whatever instance gameService holds.
                startUpdateLoop();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Android O and later need startForegroundService to start the service.
                    appContext.startForegroundService(serviceIntent);
                } else {
                    appContext.startService(serviceIntent);
                }

                // serviceBound is set right after this call, without waiting for
                // onServiceConnected.
                this.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

                if (gameService != null) {
                    gameService.resumeLocationUpdates();
                }

                serviceBound = true;

                // On the first binding resume, the countdown is shown unless the activity returns
                // after onStop, in which case tracking starts at once.
                if (firstSessionRequest)
                {
                    firstSessionRequest = false;

                    if (!isFromStopButton)
                    {
                        startCountdown();
                    } else {
                        // Coming back to a running session: skip the start counter
                        hideStartControls();
                        if (gameService != null)
                        {
                            gameService.enableTracking();
                            gameService.startTracking();
                            gameService.requestLocation(this);
                        }
                    }

                    isFromStopButton = false;
                } else {
                    // Later resumes, after a pause, restart tracking and location requests
                    // straight away.
                    if (gameService != null)
                    {
                        gameService.enableTracking();
                        gameService.startTracking();
                        gameService.requestLocation(this);
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    /**
     * Clearing visible stops direction-marker drawing. isFromStopButton tells a recreated activity
     * to skip the countdown, unless results are being saved.
     */
    @Override
    protected void onStop() {
        visible = false;
        isFromStopButton = true;
        if (saveResults)
        {
            isFromStopButton = false;
        }

        if (timerActive) {
            // stopCountdown also enables tracking and hides the start controls, so leaving during
            // the countdown starts the run the same way as the countdown finishing.
            stopCountdown();
        }
        mapView.onStop();
        super.onStop();
    }

    /**
     * Spawns one point 100 m from center at a random bearing from 1 to 359. It gives the point a
     * heading roughly back toward the center: the opposite bearing, give or take 45 degrees.
     * Example: spawn bearing 30 gives opposite 210 and a heading from 165 to 254. The heading is
     * stored as the record's weight, which updateRoutePoints uses as the bearing.
     */
    public void addRoutePoint(LatLng center1) {

        int generateRand = (int) (Math.random() * 359.0) + 1;

        int targetAngle2 = generateRand + 180;

        if (generateRand >= 360) {
            targetAngle2 = targetAngle2 - 360;
        }

        int minue = targetAngle2 - 45;
        int plus = targetAngle2 + 45;

        // (int)(Math.random() * 90) + minue gives minue up to minue + 89.
        int randomDegrees = (int) (Math.random() * (plus - minue)) + minue;

        // A single wrap is enough, since the raw value lies between 136 and 583.
        if (randomDegrees < 0) {
            randomDegrees = randomDegrees + 360;
        }

        if (randomDegrees >= 360) randomDegrees = randomDegrees - 360;

        // The point is placed along the spawn bearing; randomDegrees is only its direction of
        // travel.
        LatLng newCoordinate = destinationPoint(center1, generateRand, pointDistanceKm);

        // The icon is decoded for each new point, then scaled to 35 by 35 dp.
        Bitmap markerImage2 = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.location_point_green_ring_white);

        MarkerOptions markerOptions = new MarkerOptions()
                .position(newCoordinate)
                .icon(BitmapDescriptorFactory.fromBitmap(scaleBitmapDp(markerImage2, 35, 35)))
                .anchor(0.5f, 0.5f);

        Marker marker = map.addMarker(markerOptions);

        MarkerRecord markerRecord = new MarkerRecord(newCoordinate, randomDegrees, center1, markerOptions, marker);
        routePoints.add(markerRecord);
    }

    /**
     * The bearing is stored in oldVal1 even when the map is not ready, so drawRoute can place the
     * marker once it loads.
     */
    public void updateLocation(float bearing) {

        if (mapLoaded && map != null) {
            LatLng newLatLng = gameService.getCurrentLatLng();
            if (newLatLng != null)
            {
                updateDirectionMarker(bearing, newLatLng);
                moveCamera(newLatLng);
            }
        }

        oldVal1 = bearing;
    }

    /**
     * Unbinds if still bound, cancels the countdown timer, calls Appodeal.destroy, stops tracking
     * in the service and requests garbage collection. Called from the home and save paths and from
     * onDestroy's stopping path.
     */
    public void releaseResources() {
        if (serviceBound) {
            this.unbindService(serviceConnection);
            serviceBound = false;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        Appodeal.destroy(4);

        if (gameService != null) {
            gameService.stopTracking();
        }

        System.gc();
    }

    /**
     * Runs from onMapLoaded. It draws only the segment from the service's previous position to its
     * current one, and if a bearing is already known it places the direction marker and centers
     * the camera.
     */
    public void drawRoute()
    {
        if (mapLoaded && map != null) {

            lineOptions2.color(appContext.getResources().getColor(R.color.colorSplitLine));
            lineOptions2.width(10);

            lineOptions2.geodesic(true);
            // Removing the old polyline first means at most one segment is on the map at a time.
            if (routePolyline != null) routePolyline.remove();

            if (gameService != null)
            {
                LatLng center = gameService.getCurrentLatLng();
                LatLng oldLatLng = gameService.getPreviousLatLng();
                if (center != null && oldLatLng != null)
                {
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.color(appContext.getResources().getColor(R.color.colorSplitLine));
                    polylineOptions.width(10);

                    polylineOptions.geodesic(true);
                    polylineOptions.add(oldLatLng);

                    polylineOptions.add(center);
                    routePolyline = map.addPolyline(polylineOptions);
                }
                if ((oldVal1 != 0f) && (center != null))
                {
                    updateDirectionMarker(oldVal1, center);
                    moveCamera(center);
                }
            }
        }
    }

    /**
     * Hides and disables the countdown layout, add-time button and start-now button. Clearing
     * timerActive keeps onStop from stopping the countdown again.
     */
    public void hideStartControls() {

        startCounterLayout.setClickable(false);

        startCounterLayout.setVisibility(View.INVISIBLE);
        addTimeButton.setVisibility(View.INVISIBLE);

        addTimeButton.setEnabled(false);
        startCounterLayout.setEnabled(false);
        timerActive = false;
        startImmediatelyButton.setEnabled(false);
        startImmediatelyButton.setVisibility(View.INVISIBLE);
    }

    // Draws or moves the direction marker and its surrounding circle
    public void updateDirectionMarker(float angle, LatLng center) {

        // currentLocation is updated even while not visible, because updateRoutePoints measures
        // from it. The first visible call creates a 20 m circle, a flat rotated marker and the ten
        // points. Later calls only move the marker and circle and change its rotation.
        currentLocation = center;
        if (visible && map != null) {

            if (!directionAdded) {

                circle2 = map.addCircle(new CircleOptions()
                        .center(center)
                        .radius(20.0)
                        .fillColor(appContext.getResources().getColor(R.color.colorGlue))
                        .strokeColor(appContext.getResources().getColor(R.color.colorGlueStroke))
                        .strokeWidth(2f));

                // The marker is flat, so its rotation is measured against the map rather than the
                // screen, and it turns with the map.
                markerOptionsCircle = new MarkerOptions()
                        .position(center)
                        .anchor(0.5f, 0.5f) // Center the anchor point
                        .flat(true) // Enable flat mode for rotation
                        .rotation(angle) // Set the rotation angle
                        .icon(BitmapDescriptorFactory.fromBitmap(drawableToBitmap(appContext, R.drawable.ic_direction)));

                marker1 = map.addMarker(markerOptionsCircle);
                // currentLocation is already set, so updateRoutePoints can measure the new points
                // from it.
                addCirclePoints(center);

                directionAdded = true;
            } else {
                // Update the marker's rotation and position
                if (marker1 != null) {
                    marker1.setPosition(center);
                    marker1.setRotation(angle);
                    circle2.setCenter(center);
                }
            }
        }
    }

    /**
     * Slot i gets cell id i + 1, so the slot map starts as {1,2,3,4,5}. The fifth cell becomes
     * heart rate or cadence depending on _bluetoothMode, and step length takes its unit from
     * unitHelper.getAltitudeUnit.
     */
    public void initMetricLabels() {
        contactTimeMetric = new RouteSummary(1, "Contact time", " - ", "ms");
        metricSlots[0] = 1;

        flyTimeMetric = new RouteSummary(2, "Fly time", " - ", "ms");
        metricSlots[1] = 2;

        thirdMetric = new RouteSummary(3, "Contact Balance", " - ", "%");
        metricSlots[2] = 3;
        fourthMetric = new RouteSummary(4, "Step length", " - ", unitHelper.getAltitudeUnit());
        metricSlots[3] = 4;
        if (_bluetoothMode) {
            heartRateMetric = new RouteSummary(5, "Heart Rate", " - ", "beats/min");
            metricSlots[4] = 5;
        } else {
            cadenceMetric = new RouteSummary(5, "Cadence", " - ", "s/min");
            metricSlots[4] = 5;
        }
    }

    /**
     * A cancelable dialog with fonts applied to its texts; its button only closes it.
     */
    public void showGpsGuideDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.gps_quide_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);

        ImageButton sub = (ImageButton) dialog.findViewById(R.id.buttonSub);
        TextView msg = (TextView) dialog.findViewById(R.id.txtmessage);

        TextView cancel = (TextView) dialog.findViewById(R.id.textcancel);
        TextView weakText = (TextView) dialog.findViewById(R.id.textWeak);
        TextView semiText = (TextView) dialog.findViewById(R.id.textSemi);
        TextView noSignalText = (TextView) dialog.findViewById(R.id.textNoSignal);
        TextView strongText = (TextView) dialog.findViewById(R.id.textStrong);
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        FontLoader myFont = new FontLoader(appContext);
        String myFontString = appContext.getString(R.string.font_content);
        myFont.applyFont(msg, myFontString);
        myFont.applyFont(cancel, myFontString);
        myFont.applyFont(weakText, myFontString);
        myFont.applyFont(semiText, myFontString);
        myFont.applyFont(noSignalText, myFontString);
        myFont.applyFont(strongText, myFontString);

        dialog.show();
    }

    /**
     * Chooses the signal icon and label colour. The choice uses both the accuracy and the time
     * since this method last ran, and the icon is reloaded only on a level change.
     */
    public void updateSignalIcon(double accuracy_in_info)
    {
        // Runs only on the first call: it switches the label to "GPS" with a 2 dp negative top
        // margin and a 10 dp right margin.
        if (gpsSignalTime == -1)
        {
            int newTopMargain = (int) RunDataHelper.dpToPx(2.0F, appContext);
            int newRightMargain = (int) RunDataHelper.dpToPx(10.0F, appContext);

            ViewGroup.MarginLayoutParams newMarginParams = (ViewGroup.MarginLayoutParams) gpsText.getLayoutParams();
            newMarginParams.setMargins(0, -newTopMargain, newRightMargain, 0);

            gpsText.requestLayout();
            gpsText.setText("GPS");

            gpsText.setTextSize(15.0F);
            gpsText.setAllCaps(true);
        }
        long now = System.currentTimeMillis();
        long lastSignal = gpsSignalTime;
        // Seconds since the previous call.
        double numb_each_milis = (now - lastSignal) / 1000.0;

        // The first call has no earlier time, so the icon stays as initGps set it.
        if (lastSignal > -1)
        {
            // More than 30 s since the previous call counts as no signal, whatever the accuracy.
            if (30.0 < numb_each_milis)
            {
                // no signal for 30 sec
                if (signalLevel != 1)
                {
                    Picasso.get().load(R.drawable.nunsignal).fit().into(signalImage);
                    gpsText.setTextColor(ContextCompat.getColor(appContext, R.color.color_nunsignal));
                    signalLevel = 1;
                }
            }
            else if (accuracy_in_info > 20.0) {

                // Example: accuracy 25 gives level 2 (red), 15 gives level 3 (orange), and 8 gives
                // level 4 (green).
                if (signalLevel != 2)
                {
                    Picasso.get().load(R.drawable.signal_weak).fit().into(signalImage);
                    gpsText.setTextColor(ContextCompat.getColor(appContext, R.color.color_red_signal));
                    signalLevel = 2;
                }
            }
            else if ((accuracy_in_info > 10.0) && (accuracy_in_info <= 20.0))
            {
                if (signalLevel != 3)
                {
                    Picasso.get().load(R.drawable.signal_semi).fit().into(signalImage);
                    gpsText.setTextColor(ContextCompat.getColor(appContext, R.color.color_orange_signal));
                    signalLevel = 3;
                }
            } else if (signalLevel != 4)
            {
                Picasso.get().load(R.drawable.signal_strong).fit().into(signalImage);
                gpsText.setTextColor(ContextCompat.getColor(appContext, R.color.color_green_signal));
                signalLevel = 4;
            }
        }

        // The stamp is updated on every call.
        gpsSignalTime = System.currentTimeMillis();
    }

    /**
     * Finds the screen's views, starts loading the map and wires the voice, lock, pause and stop
     * buttons. onCreate calls it before initGps and initTechCells.
     */
    public void init() {

        voiceButton = (ImageButton) findViewById(R.id.buttonVoice);

        // Both voice icons are looked up by resource name at run time.
        final int speakIcon = getResources().getIdentifier("speak", "drawable", getPackageName());
        final int unSpeakIcon = getResources().getIdentifier("un_speak", "drawable", getPackageName());

        // The un_speak icon is loaded first, then replaced according to the stored toggle. A value
        // other than 0 or 1 keeps un_speak.
        loadVoiceIcon(unSpeakIcon, voiceButton); //load default icon

        if (voiceAssistantToggle == 0) {
            loadVoiceIcon(unSpeakIcon, voiceButton);
        }
        if (voiceAssistantToggle == 1) {
            loadVoiceIcon(speakIcon, voiceButton);
        }

        // Toggle the voice icon and pass the new mode to the service
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The service receives the new 0 or 1 mode right away, so gameService must not be
                // null.
                voiceAssistantToggle++;
                if (voiceAssistantToggle % 2 == 0) {
                    loadVoiceIcon(unSpeakIcon, voiceButton);
                }
                if (voiceAssistantToggle % 2 == 1) {
                    loadVoiceIcon(speakIcon, voiceButton);
                }
                gameService.setVoiceMode(getVoiceMode());
            }
        });

        mapView = (MapView) findViewById(R.id.mapView);

        if (mapView != null) {
            // Initialise the MapView
            mapView.onCreate(null);
            // The map arrives later in onMapReady. onCreate(null) passes no saved map state.
            mapView.getMapAsync(this);
        }

        speedHeaderText = (TextView) findViewById(R.id.textHeaderSpeed);
        durationHeaderText = (TextView) findViewById(R.id.textHeaderDuration);
        distanceHeaderText = (TextView) findViewById(R.id.textHeaderDistance);

        speedHeaderText.setText(unitHelper.getPaceLabel());

        mapLayout = (RelativeLayout) findViewById(R.id.mapLayout);
        bottomSpaceLayout = (RelativeLayout) findViewById(R.id.spaceBottomLayout);

        velUnitText = (TextView) findViewById(R.id.textVelUnit);
        // Index 1 of unitLabels is the speed unit, and index 0 below is the distance unit.
        velUnitText.setText(unitLabels[1]);

        disUnitText = (TextView) findViewById(R.id.textDisUnit);
        disUnitText.setText(unitLabels[0]);

        durationText = (TextView) findViewById(R.id.textDurationResult);

        stopButtonLayout = (RelativeLayout) findViewById(R.id.imageButtonStop);
        pause_start_image = (ImageView) findViewById(R.id.button_pause_start_image);
        stop_image = (ImageView) findViewById(R.id.button_stop_image);
        pauseStartText = (TextView) findViewById(R.id.pausestartText);
        stopText = (TextView) findViewById(R.id.stopText);

        pauseButtonLayout = (RelativeLayout) findViewById(R.id.imageButtonPause);
        lockButton = (ImageButton) findViewById(R.id.imageLukko);

        unlockDrawable =
                ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_unlock_white);
        lockDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_lock_white);

        distanceResultText = (TextView) findViewById(R.id.textDistanceResult);
        velocityText = (TextView) findViewById(R.id.textVelocity);

        startNowImage = (ImageView) findViewById(R.id.button_startnow_image);

        startCounterLayout = (RelativeLayout) findViewById(R.id.layoutStartCounter);
        startImmediatelyButton = (ImageButton) findViewById(R.id.buttonStartImmediately);
        countNumberText = (TextView) findViewById(R.id.textCountNumber);
        addTimeButton = (Button) findViewById(R.id.buttonAdd10);
        textStart = (TextView) findViewById(R.id.textStart);

        // Called after the stop and pause views are found, because updateLockState draws on them.
        updateLockState();

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.anim_click));
                // Each tap flips the lock parity.
                toggleLock++;
                updateLockState();
            }
        });

        pauseButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While locked, the pause button only shakes the lock icon.
                if (!locked) {
                    togglePauseResume();
                } else {
                    shakeView(lockButton);
                }
            }
        });

        stopButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!locked) {

                    stop_image.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.anim_click));

                    // Keeps the pause parity in step with the paused state. Example: while
                    // running, 2 becomes 3, so a later resume is counted as odd.
                    if (!paused) pauseBehavior++;

                    // Snapshot of the duration at the moment of finishing.
                    durationFinal = durationValue;

                    paused = true;
                    // The service is paused and unbound before the result dialog appears.
                    onPause();
                    showResultDialog();

                } else {
                    shakeView(lockButton);
                }
            }
        });
    }

    /**
     * Removes every pending callback and message on the shared handler, including the loop's
     * runnable.
     */
    public void cancelUiCallbacks()
    {
        if (uiHandler != null)
        {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Offers save, resume and home. The dialog cannot be dismissed with back or by touching
     * outside.
     */
    public void showResultDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.record_dialog_result);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView save = (TextView) dialog.findViewById(R.id.textSave);
        TextView home = (TextView) dialog.findViewById(R.id.textHome);
        ImageButton homeButton = (ImageButton) dialog.findViewById(R.id.buttonHome);
        ImageButton saveButton = (ImageButton) dialog.findViewById(R.id.SaveButton);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtmessage);
        ImageButton resumeButton = (ImageButton) dialog.findViewById(R.id.buttonResume);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The counter lets only the first tap save, but resetGameState runs on every tap.
                saveClickCount++;
                if (saveClickCount == 1)
                {
                    // Stores the voice mode so the next onCreate reads it back.
                    new SettingsStore(appContext, false).saveVoiceEnabled(getVoiceMode());

                    gameService.cancelNotifications();

                    sessionCount = 0;
                    // saveResults keeps onStop from marking the next activity as returning.
                    saveResults = true;

                    saveAndOpenResult();
                    dialog.dismiss();
                }
                resetGameState();
            }
        });

        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes tracking and closes the dialog.
                resumeRun();

                dialog.dismiss();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores the voice mode, clears notifications, resets the service's balance, stops
                // the service, releases resources and opens MainActivity in a cleared task.
                new SettingsStore(appContext, false).saveVoiceEnabled(getVoiceMode());

                gameService.cancelNotifications();

                sessionCount = 0;
                saveResults = true;

                gameService.resetBalance();

                // Makes onDestroy take its stopping path.
                serviceStopping = true;
                stopService(serviceIntent);

                releaseResources();

                Intent newIntent = new Intent(RunningGameActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes this activity's task, so back cannot
                // return to the run.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(newIntent);
                // Static state is cleared before finishing.
                resetGameState();
                finish();
                TransitionAnimator.fadeIn(appContext);

                dialog.dismiss();
            }
        });

        dialog.show();

        String fontString = appContext.getString(R.string.font_content);

        FontLoader fontLoader = new FontLoader(appContext);

        fontLoader.applyFont(txtMessage, fontString);
        fontLoader.applyFont(save, fontString);
        fontLoader.applyFont(home, fontString);
    }

    /**
     * When locked, both buttons turn grey. When unlocked, their colours are restored. In both
     * cases the pause label follows paused.
     */
    public void updateLockState() {
        if ((toggleLock % 2) == 0) {
            locked = true;

            stop_image.setBackgroundResource(R.drawable.bg_button_grey);
            stopText.setText("FINISH");

            pause_start_image.setBackgroundResource(R.drawable.bg_button_grey);
            pauseStartText.setText("PAUSE");

            if (paused) {
                pauseStartText.setText("RESUME");
            }
            if (!paused) {
                pauseStartText.setText("PAUSE");
            }

            lockButton.setBackground(lockDrawable);
        }
        if ((toggleLock % 2) == 1) {
            locked = false;

            stop_image.setBackgroundResource(R.drawable.bg_button_stop);
            stopText.setText("FINISH");

            if (paused) {
                pause_start_image.setBackgroundResource(R.drawable.bg_button_start);
                pauseStartText.setText("RESUME");
            }
            if (!paused) {
                pause_start_image.setBackgroundResource(R.drawable.bg_button_pause);
                pauseStartText.setText("PAUSE");
            }

            lockButton.setBackground(unlockDrawable);
        }
    }

    /**
     * Gives 1 when the toggle is odd and 0 when it is even. Example: the default 1 gives 1, and
     * one tap later 2 gives 0.
     */
    public int getVoiceMode() {
        return voiceAssistantToggle % 2;
    }

    /**
     * Shows the phone-position image for deviceMode values 1, 2 or 3; any other value shows none.
     * It also finds the signal views and wires the GPS button.
     */
    public void initGps() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        phoneModeImage = (ImageView) findViewById(R.id.imagePhoneMode);

        if (deviceMode == 1) {
            Picasso.get().load(R.drawable.belt_dev2).fit().into(phoneModeImage);
        }

        if (deviceMode == 2) {
            Picasso.get().load(R.drawable.arm_dev2).fit().into(phoneModeImage);
        }

        if (deviceMode == 3) {
            Picasso.get().load(R.drawable.pocket_icon).fit().into(phoneModeImage);
        }

        signalImage = (ImageView) findViewById(R.id.imageSignal);

        gpsText = (TextView) findViewById(R.id.textGps);

        gpsButton = (ImageButton) findViewById(R.id.buttonGps);
        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The label text serves as the GPS state.
                String currentStatus = gpsText.getText().toString();

                if (currentStatus.equals("GPS OFF")) {
                    showGpsOffState();

                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showGpsEnableDialog();
                    }

                } else {
                    showGpsGuideDialog();
                }
            }
        });

        // The no-signal icon stays until updateSignalIcon picks a level.
        Picasso.get().load(R.drawable.nunsignal).fit().into(signalImage);
    }

    public void shakeView(ImageView ss) {
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        ss.startAnimation(shake);
    }

    /**
     * Does what the resume branch of togglePauseResume does, without the parity test. Example:
     * finishing while running moves 2 to 3, and resuming makes it 4, so the next pause tap pauses.
     */
    public void resumeRun() {

        paused = false;
        onResume();
        pause_start_image.setBackgroundResource(R.drawable.bg_button_pause);
        pauseStartText.setText("PAUSE");

        pauseBehavior++;
    }

    /**
     * Spawns circlePoints points around the same center.
     */
    public void addCirclePoints(LatLng center)
    {
        for (int i = 0; i < circlePoints; i++) {
            addRoutePoint(center);
        }
    }

    /**
     * Restarts the service's elapsed count. onDurationTick calls it on the first tick after each
     * resume.
     */
    public void resetDurationTimer() {
        gameService.resetElapsed();
    }

    /**
     * Skips redrawing unless the value cast to int changed. It then pushes the total to the
     * service, sets the formatted string as the service title, and keeps durationValue static for
     * the finish button.
     */
    public void updateDuration(long dur) {

        int object = (int) dur;
        if (object != lastDurationSecond && durationText != null) {

            durationValue = dur;
            gameService.setTotalTime(dur);

            String durationString = unitHelper.formatDuration(durationValue);
            gameService.setTitle(durationString);

            durationText.setText(durationString);

            lastDurationSecond = object;
        }
    }

    public void onDurationTick(long dur) {
        // Time spent while paused is carried over in pausedDuration
        if (!paused) {

            // pauseTimeWhenFinished holds the latest reading, which onPause adds to
            // pausedDuration.
            sessionCount++;
            pauseTimeWhenFinished = dur;

            // On the first tick after a resume, only pausedDuration is shown and the service count
            // restarts, so later readings cover just this stretch. Example: a pause at 120 stores
            // 120; after resuming, the first tick shows 120 and a later reading of 5 shows 125.
            if (sessionCount == 1) {
                durationTotal = pausedDuration;
                resetDurationTimer();
            } else {
                durationTotal = dur + pausedDuration;
            }

            updateDuration(durationTotal);
        }
    }

    /**
     * All five cells reuse one layout, so the same inner ids are looked up under each cell's root.
     * Tapping cells 2 to 5 swaps that cell's data into cell 1, which is not tappable and has a
     * transparent background.
     */
    public void initTechCells() {

        View child1 = findViewById(R.id.layoutTechCellFirst);

        contactTimeValueView = (TextView) child1.findViewById(R.id.textFlyValue);
        contactTimeUnitView = (TextView) child1.findViewById(R.id.textFlyUnit);
        contactTimeHeaderView = (TextView) child1.findViewById(R.id.textHeaderTechCell);
        contactTimeIconView = (ImageView) child1.findViewById(R.id.imagePre);

        RelativeLayout child1Three = (RelativeLayout) child1.findViewById(R.id.layoutTechCell);
        child1Three.setBackgroundResource(R.color.colorTransparent);

        View child2 = findViewById(R.id.layoutTechCellSecond);

        flyTimeValueView = (TextView) child2.findViewById(R.id.textFlyValue);
        flyTimeUnitView = (TextView) child2.findViewById(R.id.textFlyUnit);
        flyTimeHeaderView = (TextView) child2.findViewById(R.id.textHeaderTechCell);
        RelativeLayout child2Three = (RelativeLayout) child2.findViewById(R.id.layoutTechCell);
        flyTimeIconView = (ImageView) child2.findViewById(R.id.imagePre);

        child2Three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapMetricSlots(2);
            }
        });

        View child3 = findViewById(R.id.layoutTechCellThird);

        balanceValueView = (TextView) child3.findViewById(R.id.textFlyValue);
        balanceUnitView = (TextView) child3.findViewById(R.id.textFlyUnit);
        balanceHeaderView = (TextView) child3.findViewById(R.id.textHeaderTechCell);
        balanceIconView = (ImageView) child3.findViewById(R.id.imagePre);

        RelativeLayout child3Three = (RelativeLayout) child3.findViewById(R.id.layoutTechCell);

        child3Three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapMetricSlots(3);
            }
        });

        View child4 = findViewById(R.id.layoutTechCellFourth);

        stepLengthValueView = (TextView) child4.findViewById(R.id.textFlyValue);
        stepLengthUnitView = (TextView) child4.findViewById(R.id.textFlyUnit);
        stepLengthHeaderView = (TextView) child4.findViewById(R.id.textHeaderTechCell);
        stepLengthIconView = (ImageView) child4.findViewById(R.id.imagePre);

        RelativeLayout child4Three = (RelativeLayout) child4.findViewById(R.id.layoutTechCell);
        child4Three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapMetricSlots(4);
            }
        });

        View child5 = findViewById(R.id.layoutTechCellFifth);

        cadenceValueView = (TextView) child5.findViewById(R.id.textFlyValue);
        cadenceUnitView = (TextView) child5.findViewById(R.id.textFlyUnit);
        cadenceHeaderView = (TextView) child5.findViewById(R.id.textHeaderTechCell);
        cadenceIconView = (ImageView) child5.findViewById(R.id.imagePre);

        RelativeLayout child5Three = (RelativeLayout) child5.findViewById(R.id.layoutTechCell);

        child5Three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapMetricSlots(5);
            }
        });

        final RelativeLayout distanceVars = (RelativeLayout) findViewById(R.id.layouDistanceVars);
        final RelativeLayout contactTimeLayout = (RelativeLayout) findViewById(R.id.contactTimeLayout);

        // Text sizes depend on the measured layout heights
        contactTimeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself first, so sizing runs once after the first layout
                // pass.
                contactTimeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                CardView techCardView = (CardView) findViewById(R.id.cardFirstTech);
                double height = techCardView.getHeight();

                // Example: a card 200 px tall gives 100 px values and 40 px units and headers.
                setTextSizes((float) (height * 0.5), (float) (height * 0.2));

                FontLoader myFont = new FontLoader(appContext);

                float contactTimelayoutH = contactTimeLayout.getHeight();

                // Auto-sizing is turned off with 0, so the fixed size set next sticks.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(contactTimeValueView, 0);
                // The first cell's value takes 70% of its layout height.
                contactTimeValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (contactTimelayoutH * 0.7));
                contactTimeValueView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                contactTimeHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RunDataHelper.dpToPx(15.0F, RunningGameActivity.this));
                contactTimeUnitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RunDataHelper.dpToPx(20.0F, RunningGameActivity.this));

                myFont.applyFont(contactTimeUnitView, fontContent);

                float layoutHeight = distanceVars.getHeight();
                // The top row is resized only once the layout has a measured height.
                if (layoutHeight > 0) {

                    float largefontSize = (float) (layoutHeight * 0.5);
                    float smallFontSize = (float) (layoutHeight * 0.2);
                    velocityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largefontSize);
                    distanceResultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largefontSize);

                    speedHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
                    durationHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
                    distanceHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
                    velUnitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
                    disUnitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
                }
            }
        });

        // Draws every slot once the views and labels exist.
        refreshMetric(0);
        refreshMetric(1);
        refreshMetric(2);
        refreshMetric(3);
        refreshMetric(4);
        applyFonts(fontContent, fontVariable);
    }

    // Swaps the tapped metric with the one shown in the first cell
    public void swapMetricSlots(int getPos) {

        // Finds the slot holding the tapped id and the slot holding id 1, exchanges them and
        // redraws both. If an id is not found, its slot and value stay 0. Example: from
        // {1,2,3,4,5}, tapping cell 3 gives {3,2,1,4,5}, so contact balance moves into cell 1 and
        // contact time into cell 3.
        int mSlot = 0;
        int mValue = 0;

        for (int index = 0; index < metricSlots.length; index++) {
            if (metricSlots[index] == getPos) {
                mValue = metricSlots[index];
                mSlot = index;
                break;
            }
        }

        int firstSlot = 0;
        int firstValue = 0;

        for (int index = 0; index < metricSlots.length; index++) {
            if (metricSlots[index] == 1) {
                firstValue = metricSlots[index];
                firstSlot = index;
                break;
            }
        }

        metricSlots[firstSlot] = mValue;

        metricSlots[mSlot] = firstValue;

        refreshMetric(firstSlot);

        refreshMetric(mSlot);
    }

    /**
     * Computes the great-circle destination on a sphere; the distance is in km and the bearing in
     * degrees clockwise from north. Example: from (0,0) with bearing 0 and distance 0.1 km,
     * latitude becomes about 0.000898 degrees and longitude stays 0. Longitude is not wrapped to
     * the -180 to 180 range.
     */
    public LatLng destinationPoint(LatLng center, float initialBearing, double distance) {

        final double lat1 = Math.toRadians(center.latitude);
        final double lon1 = Math.toRadians(center.longitude);
        final double brng = Math.toRadians(initialBearing);

        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(distance / earthRadiusKm) +
                Math.cos(lat1) * Math.sin(distance / earthRadiusKm) * Math.cos(brng));

        double lon2 = lon1 + Math.atan2(Math.sin(brng) * Math.sin(distance / earthRadiusKm) * Math.cos(lat1),
                Math.cos(distance / earthRadiusKm) - Math.sin(lat1) * Math.sin(lat2));

        lat2 = Math.toDegrees(lat2);
        lon2 = Math.toDegrees(lon2);

        return new LatLng(lat2, lon2);
    }

    /**
     * The fade animations drive the countdown through onAnimationEnd, and a timer copies the count
     * to the label. Start-now ends the countdown early, and add-time extends it by 10.
     */
    public void startCountdown() {

        // Points appContext at this activity again.
        appContext = this;

        fadein = new AlphaAnimation(0.0f, 1.0f);
        fadeout = new AlphaAnimation(1.0f, 0.0f);
        fadein.setDuration(1000);
        fadein.setFillAfter(true);
        fadeout.setDuration(1000);
        fadeout.setFillAfter(true);
        fadein.setAnimationListener(this);
        fadeout.setAnimationListener(this);

        // Each fade lasts 1 s, and fill-after holds its final alpha.
        countNumberText.startAnimation(fadein);
        countNumberText.startAnimation(fadeout);
        textStart.setText("START NOW");

        addTimeButton.setText("ADD TIME");

        countdownTimer = new Timer();

        // The timer runs on its own thread, so the text is set through runOnUiThread every 10 ms
        // after an initial 300 ms delay.
        countdownTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countNumberText.setText("" + countdownSeconds);
                    }
                });
            }
        }, 300, 10);

        startImmediatelyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The timer is cancelled at once, and the counter hides only after the click
                // animation ends.
                countdownTimer.cancel();
                Animation movement = AnimationUtils.loadAnimation(appContext, R.anim.anim_click);
                startNowImage.startAnimation(movement);
                movement.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hideStartCounter();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        addTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds 10 to the remaining count.
                countdownSeconds += 10;
            }
        });
    }

    // Moves the collectible points; those caught or too far away are replaced
    public void updateRoutePoints(double time)
    {
        // time is in milliseconds. Each point moves along its heading at startSpeed. A point more
        // than 100 m away is removed, and one closer than 10 m scores and is removed. Each removed
        // point is replaced near the runner, so ten remain.
        List<Integer> pointEndIndexes = new ArrayList<>();

        if (routePoints.size() > 0)
        {
            int removedCounter = 0;
            int index = 0;
            for (MarkerRecord pointData : routePoints)
            {
                if (pointData.getMarker() != null)
                {
                    // The distance in km is 0.001 * time / 3600 * 15. Example: 300 ms gives 0.3 s,
                    // about 0.0000833 h, and 0.00125 km, which is 1.25 m.
                    LatLng newPosition = destinationPoint(pointData.getPosition(), pointData.getWeight(), 0.001 * time / 3600.0 * startSpeed);

                    // The record keeps its previous position as its target.
                    pointData.setTarget(pointData.getPosition());
                    pointData.setPosition(newPosition);

                    double distance = GeoUtil.distanceMeters(currentLocation.latitude, currentLocation.longitude,
                            newPosition.latitude, newPosition.longitude);

                    // Points farther than 100 m from the runner are removed.
                    if (100.0 < distance)
                    {
                        pointData.getMarker().remove();
                        pointEndIndexes.add(index);
                    } else {
                        pointData.getMarker().setPosition(newPosition);
                    }

                    // A catch scores, updates the points label and removes the marker.
                    if (distance < circleRadiusMeters)
                    {
                        pointCaught++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pointsText.setText(pointCaught + " points");
                            }
                        });
                        pointData.getMarker().remove();
                        pointEndIndexes.add(index);
                    }
                }
                index++;
            }

            // Removal waits until after the loop, because removing during the for-each would throw
            // ConcurrentModificationException. The indexes are ascending and each removal shifts
            // later ones down by one. Example: indexes 2 and 5 remove positions 2 and then 4.
            for (int index2 : pointEndIndexes)
            {
                routePoints.remove(index2 - removedCounter);
                removedCounter++;
            }
            // Adds one new point per removed one, around the runner's current location.
            for (int index2 : pointEndIndexes)
            {
                addRoutePoint(currentLocation);
            }
        }
    }

    /**
     * Centers on the position at zoom level 17 with an animation.
     */
    public void moveCamera(LatLng latLng) {
        CameraUpdate centerView = CameraUpdateFactory.newLatLngZoom(latLng, 17.0f);
        map.animateCamera(centerView);
    }

    /**
     * One countdown step. At zero it shows "0" and hides the counter once, since hideStartCounter
     * clears startNow. Otherwise it lowers the count and starts the fades again. stopCountdown
     * detaches this listener, which ends the steps.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        if (countdownSeconds == 0) {

            countNumberText.setText("0");
            if (startNow)
            {
                countdownSeconds = 0;

                hideStartCounter();
            }
        } else {
            countdownSeconds = countdownSeconds - 1;

            countNumberText.startAnimation(fadein);
            countNumberText.startAnimation(fadeout);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    // Back navigation is disabled while running
    @Override
    public void onBackPressed() {

    }

    /**
     * startNow is cleared first, so another step reaching zero does not start a second fade-out.
     * stopCountdown runs when the fade ends.
     */
    public void hideStartCounter() {
        startNow = false;
        Animation fadeOut = AnimationUtils.loadAnimation(appContext, R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stopCountdown();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startCounterLayout.startAnimation(fadeOut);
    }

    /**
     * Cancels the count animation, detaches the activity from both fades, cancels the timer,
     * enables tracking in the service and hides the start controls. It is reached through the
     * countdown ending, start-now or onStop.
     */
    public void stopCountdown() {

        if (countNumberText != null)
        {
            Animation anim = countNumberText.getAnimation();
            if (anim != null) {
                anim.cancel();
                countNumberText.clearAnimation();
            }
        }

        // fadein and fadeout are created by startCountdown, which must have run before this.
        fadein.setAnimationListener(null);
        fadeout.setAnimationListener(null);

        if (countdownTimer != null) countdownTimer.cancel();

        gameService.enableTracking();

        hideStartControls();
    }

    /**
     * Counts the rows in the entry table. It passes the count as the newest result's id and count
     * minus 1 as the previous id, or -1 when there is one row or none. Example: 5 rows give 5 and
     * 4; 1 row gives 1 and -1. It then opens the result screen and ends the run.
     */
    public void saveAndOpenResult() {

        SQLiteOpenHelper entryDB = new EntryDatabase(this);

        SQLiteDatabase db = entryDB.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT* FROM entry", null);
        // The count is read before the cursor and database are closed.
        int rowCount = c.getCount();

        db.close();
        entryDB.close();
        c.close();

        Intent intent = new Intent(this, ResultViewActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isResultIntent", false);
        bundle.putInt("mapsFragment", 1);
        bundle.putBoolean("justMeasured", true);
        bundle.putString("intent_source", "measureView");
        bundle.putBoolean("firsTimeZoom", true);

        bundle.putInt("resultId", rowCount);

        // Only counts above 1 have a previous result id.
        if (rowCount > 1)
        {
            bundle.putInt("resultIdPrev", rowCount - 1);
        } else {
            // no previous result
            bundle.putInt("resultIdPrev", -1);
        }

        intent.putExtras(bundle);
        startActivity(intent);

        // Shuts down the same way as the home button: serviceStopping routes onDestroy, the
        // service is stopped, resources are released and the activity finishes.
        serviceStopping = true;
        stopService(serviceIntent);
        releaseResources();
        finish();
        TransitionAnimator.fadeIn(appContext);
    }
}
