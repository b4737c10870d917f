/*
 * Records a run inside an Android service: accelerometer events drive two step detectors and
 * left/right balance statistics, fused location fixes drive distance, speed, altitude and per-fix
 * history lists, and a Bluetooth broadcast receiver supplies heart-rate values. onCreate builds
 * the location client, registers the sensor listener and receiver, loads training limits and user
 * settings, and startForegroundNotification (from onStartCommand) puts the service in the
 * foreground. The sensor and location callbacks ignore everything until enableTracking sets
 * isTracking. Once a minute the sensor callback turns the minute accumulators into averages and,
 * with voice enabled, hands current and previous averages to the VoiceAnnouncer. Bound clients
 * reach the instance through LocalBinder and poll the getters, while the callbacks mutate the same
 * fields.
 */
package com.application.runapp.flyruntracker.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.geo.GeoUtil;
import com.application.runapp.flyruntracker.model.IntTriple;
import com.application.runapp.flyruntracker.model.TimedValue;
import com.application.runapp.flyruntracker.support.VoiceAnnouncer;
import com.application.runapp.flyruntracker.timing.TrainingConstants;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.ui.activities.RunningGameActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

///////////////////////////////////////////////////////////////////////////////////////////
//
// Run tracking service class.
//
///////////////////////////////////////////////////////////////////////////////////////////
public class GameService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

  ////////////////////////////////////
  // attributes
  ///////////////////////////////////

  private static boolean bluetoothMode;

  // sensor values
  private Sensor accelerometer;
  /**
   * Built by createSensorListener and registered only for the default accelerometer, so every
   * event it receives is an accelerometer event.
   */
  private SensorEventListener sensorListener;
  private SensorManager sensorManager;

  // location values
  private GoogleApiClient apiClient;
  private LocationRequest locationRequest;
  private FusedLocationProviderClient locationClient;
  private LocationCallback locationCallback;
  /**
   * Supplies the distance and speed between two consecutive fixes; created in onCreate after
   * initServices, and the location callback skips distance work while it is null.
   */
  private GeoUtil routeEstimator;
  private LatLng currentPosition;
  private LatLng previousPosition;

  // notification values
  private Notification notification;
  private NotificationManager notificationManager;
  private NotificationCompat.Builder notificationBuilder;
  private NotificationChannel notificationChannel;
  private RemoteViews notificationViews;
  private Context appContext;

  private VoiceAnnouncer recorder;
  private RunDataHelper helper;
  private String title;

  /**
   * Minute of elapsedSec at which the next minute refresh runs; loadSettings sets it to 1, so the
   * first refresh happens once elapsedSec reaches 60.
   */
  private int nextUpdateMinute;
  private int updateInterval = 1;
  private int[] distanceSpeedUnit;
  private int halfGravitySum;

  // limits loaded from the training constants
  private double upperBound;
  private double lowerBound;
  /**
   * Lower limit for the per-fix stride interval average in updateSegmentStats; smaller averages
   * are stored as -1.
   */
  private double stepRange;
  private double heightLimit;
  private double distanceLimit;
  /**
   * Per-fix pace averages above zero but below this limit are stored as -1.
   */
  private double minimumOffset;
  /**
   * Per-fix cadence averages below this limit are stored as -1 and leave lapIndex unchanged.
   */
  private double baseOffset;

  // per interval averages
  private double intervalAverage;
  /**
   * Stride intervals added by addStrideInterval; summed and counted here, then averaged and
   * cleared on every location update by updateSegmentStats.
   */
  private double intervalSum;
  private double intervalCount;
  private double strideIntervalAverage;
  private double strideIntervalSum;
  private double strideIntervalCount;
  private double stepTimeAverage;
  /**
   * Receives the same accepted contact interval as strideIntervalSum in completeStep, so both
   * per-fix averages come out equal.
   */
  private double stepTimeSum;
  private double cadenceAverage;
  /**
   * Steps-per-minute values from each 10 second window of the sensor callback; averaged per
   * location update.
   */
  private double cadenceSampleSum;
  private double cadenceSampleCount;
  private double paceAverage;
  /**
   * Distance-per-step samples from updateElapsed that fell inside (0, 5).
   */
  private double paceSum;
  private double paceCount;
  private double balanceValue;
  private double balanceSum;
  private double balanceCount;
  private double strideBalanceSum;
  private double strideBalanceCount;

  // accelerometer peak tracking
  private long previousValleyTime;
  private long valleyTime;
  private long lastFallTime;
  private long lastRiseTime;
  private long previousRiseTime;
  private long olderRiseTime;
  private long lastStepTime;
  private long sensorStartTime;
  private double averageRise;
  private double spreadHistoryMean;
  private double lastSpreadRiseValue;
  private double lastSpreadFallValue;
  double spreadChange;

  // balance between the two sides
  private double higherStrideSum;
  private double higherStrideCount = 1.0;
  private double higherStrideAverage;
  private double higherStrideTotal;
  private double higherStrideTotalAverage;
  private double higherStrideTotalCount = 1.0;
  private double lastHigherStrideAverage;
  private double lowerStrideSum;
  private double lowerStrideCount = 1.0;
  private double lowerStrideAverage;
  private double lowerStrideTotal;
  private double lowerStrideTotalAverage;
  private double lowerStrideTotalCount = 1.0;
  private double lastLowerStrideAverage;

  /**
   * These start at -1 so clients can tell "no value yet" from a real zero.
   */
  private float bearing = -1.0F;
  private long elapsedTime = 0L;
  private double distance = -1.0;
  private double speed = -1.0;
  private int stepBase = 0;
  private int heartRate = -1;
  private int lapIndex = -1;
  private int strideIndex = -1;
  private int segmentIndex = -1;
  /**
   * Absolute left/right imbalance in percent from updateIntervalBalance, rounded to two decimals.
   */
  private double ratioPercent = -1.0;
  private double lastRatio = -1.0;
  private double averagePace2 = -1.0;
  private double accuracy = -1.0;
  private boolean isStarted = false;
  private boolean isFirstRun = true;
  private int userHeight = 0;
  private int userWeight = 0;
  private int speedUnit = 0;
  private String altitudeUnit = "";
  /**
   * Phone position from settings: modes 1 and 3 share one accelerometer detector and side
   * detection by axis patterns, mode 2 uses the other detector and side detection by pulse
   * amplitude.
   */
  private int mode = 1;
  /**
   * Fraction of the rise above the valley that the magnitude must drop back under before a mode 1
   * or 3 step is ready; mode 2 uses a literal 0.1 instead.
   */
  private double scale = 0.1;
  private double totalAccel = 0.0;
  private double windowAccelSum = 0.0;
  private double windowCadenceSum = 0.0;
  private double gravitySum = 0.0;
  private long lastEventTime = 0L;
  private boolean isTracking = false;
  /**
   * Magnitude samples of the rise in progress, starting with the valley value; cleared when a new
   * rise begins.
   */
  private List<TimedValue> timedSamples = new ArrayList<>();

  // voice settings
  private int voiceMode = 0;
  private int voiceDistance = 0;
  private int voiceStride = 0;
  private int voiceSpeed = 0;
  private int voiceContactFly = 0;
  private int voiceContactTime = 0;
  private int voiceBalance = 0;
  private int voiceCadence = 0;
  private int voiceSlope = 0;
  private int voicePace = 0;
  private int voiceHeartRate = 0;

  /**
   * Used as both the notification channel id and the builder's channel id, so on API 26+ the two
   * must stay equal for the notification to find its channel.
   */
  private final String packageName = "om.application.runapp.flyruntracker";
  /**
   * Foreground notification id; updateNotification posts under the literal 1, which matches it, so
   * updates replace the foreground notification.
   */
  private final int serviceId = 1;
  private List<String> messages = new ArrayList<>();
  private List<Float> gravityMagnitudeHistory1 = new ArrayList<>();
  private List<Float> gravityMagnitudeHistory2 = new ArrayList<>();
  private List<Float> gravityMagnitudeHistory3 = new ArrayList<>();
  private List<Integer> lapIndexHistory = new ArrayList<>();
  private final int maxSize = 13000;

  // timer values
  private long elapsedSec = 0L;
  private long lastElapsedSec = 0L;
  private long totalTime = 0L;
  private int sensorEventCount = 0;
  private long stepStartTime = 0L;
  private long startSecond = 0L;
  private int stepCountAtLastCheck;
  private long lastStepCountChangeTime;
  private long stepInterval;
  private int stepCountAtPaceCheck = 0;
  private long lastElapsedRef = 0L;
  private long elapsedAccum = 0L;
  private double lastDistanceRef = 0.0;
  private double lastPaceValue = 0.0;
  private long windowTime = 0L;
  private int currentStepCount = 0;
  private int lastSeenStepCount = 0;
  private int stepCountAtWindow = 0;
  private double overallStepRate = -1.0;
  private int stepsPerMinute = -1;
  private int lastStepInterval = -1;
  private double segmentAverage = -1.0;
  private int elevationGain = -1;
  private double lastAltitudeRef = -1.0;
  /**
   * -1000 marks "no ratio yet"; real ratios lie between -50 and 50.
   */
  private double intervalBalance = -1000.0;
  private double strideRatio = -1000.0;
  private double balanceRatio = -1000.0;
  private double strideBalanceRatio = -1000.0;
  private int strideIndexRounded = -1;
  private int stepTimeIndex = -1;
  private double averagePaceValue = -1.0;
  private int averageHeartRate = -1;
  private int currentAltitude = -1;
  private int previousAltitude = -1;
  private double segmentSum = 0.0;
  /**
   * Starts at 1 and is raised after each division, so segmentSum / segmentCount is the true mean
   * of accepted interval averages.
   */
  private double segmentCount = 1.0;

  // last reported location
  private double latitude = 10000.0;
  private double longitude = 10000.0;
  private double altitude = 10000.0;
  private int locationCount = 0;
  /**
   * -1000 marks "no previous fix"; the location callback computes no distance while it holds.
   */
  private double previousLatitude = -1000.0;
  private double previousLongitude = -1000.0;
  private long lastLocationTime = 0L;
  private double totalDistance = 0.0;
  private double currentSpeed = 0.0;

  // history lists
  private List<Double> balanceHistory = new ArrayList<>();
  private List<Integer> strideIntervalHistory = new ArrayList<>();
  private List<Integer> heartRateHistory = new ArrayList<>();
  private List<Integer> intervalHistory = new ArrayList<>();
  private List<Double> coordinates = new ArrayList<>();
  private List<LatLng> routePoints = new ArrayList<>();
  private List<Double> paceHistory = new ArrayList<>();
  private List<Integer> cadenceHistory = new ArrayList<>();
  private List<Double> speedHistory = new ArrayList<>();
  private List<Integer> altitudeHistory = new ArrayList<>();
  private List<Double> distanceHistory = new ArrayList<>();
  private List<Integer> timeHistory = new ArrayList<>();
  private int historyIndex = 0;
  private final int historyWindow = 5;

  /**
   * Starts at 1 and is raised after both divisions in updateSegmentStats, giving true running
   * means.
   */
  private double strideSampleCount = 1.0;
  private double lastStrideValue = -1.0;
  private double strideAverage = 0.0;
  private double strideSum = 0.0;
  private double stepTimeTotal = 0.0;
  private double stepTimeTotalAverage = 0.0;

  // heart rate values
  private double heartRateTotal = 0.0;
  private double heartRateSamples = 0.0;
  private double heartRateAverage = 0.0;
  private double lastHeartRateAverage = -1.0;
  private double heartRateAverageSum = 0.0;
  private double heartRateAverageCount = 0.0;

  private int stepCount = 0;
  /**
   * Minimum gap in milliseconds between accelerometer samples the magnitude detector processes,
   * even though the sensor is registered at its fastest rate.
   */
  private int sampleIntervalMillis = 10;
  /**
   * Minimum gap in milliseconds between samples of the spread-based step counter.
   */
  private int spreadIntervalMillis = 20;
  private long lastSampleTime = System.currentTimeMillis();
  private long lastSpreadSampleTime = System.currentTimeMillis();
  private int lapStepCount = 0;
  private double lapDistanceSum = 0.0;
  private double lapTimeSum = 0.0;
  /**
   * Length of the window over which steps per minute are sampled in the sensor callback.
   */
  private int stepWindowMillis = 10000;
  private boolean sensorStarted = false;
  // previous and current acceleration magnitude
  private float[] magnitudes = new float[2];
  private int spreadBufferSize = 50;
  /**
   * Moving-average length for the cubed axis spread; spreadAverage stays 0 until this many samples
   * have arrived.
   */
  private int spreadWindowSize = 5;
  private double spreadAverage = 0.0;
  private double[] spreadBuffer = new double[50];
  private double[] spreadWindow = new double[5];
  private int spreadWindowIndex = 0;
  private int spreadSampleCount = 0;
  private double spreadTotal = 0.0;
  private long lastSpreadRiseTime = 0L;
  private double riseAccum = 0.0;
  private boolean wasFalling = false;
  private boolean wasRising = false;
  private long lastSpreadFallTime = 0L;
  private long lastFallStartTime = 0L;
  private long riseEndTime = 0L;
  private double previousSpreadAverage = 0.0;
  private final int spreadHistorySize = 100;
  /**
   * Ring of the last 100 smoothed spread values; zero slots are excluded from the mean, so the
   * unfilled start does not drag the threshold down.
   */
  private double[] spreadHistory = new double[100];
  private int spreadHistoryIndex = 0;
  private double averageStepInterval = 0.0;
  private int stepIntervalIndex = 0;
  private final int stepIntervalWindow = 10;
  /**
   * Ring of the last 10 gaps (under 1000 ms) between step count changes; their mean,
   * averageStepInterval, is the upper limit for contact intervals in completeStep.
   */
  private double[] stepIntervals = new double[10];
  private double sampleWeight = 0.3;
  private boolean inRise = false;
  private double peakRiseAccum = 0.0;
  private double[] riseAccumHistory = new double[10];
  private int riseAccumIndex = 0;
  private double riseAccumMean = 0.0;
  private long previousRiseEndTime = 0L;
  private boolean stepConfirmed = false;
  private double riseStepCount = 0.0;
  private double lastRiseStepCount = 0.0;
  private double lastRiseAccum = 0.0;
  private List<Double> fallDeltas = new ArrayList<>();
  private List<Double> riseDeltas = new ArrayList<>();
  private double fallAmount = 0.0;
  private double riseAmount = 0.0;
  private double lastRiseAmount = 0.0;
  private double lastFallAmount = 0.0;
  private double riseSampleCount = 0.0;
  /**
   * Only ever raised in addSample, so it is the largest rise seen since the service started, not
   * just within recentRises.
   */
  private double maxRiseAmount = 0.0;
  private double valleyMagnitude = 0.0;
  private int recentRiseLimit = 100;
  /**
   * Holds at most recentRiseLimit rise amounts, oldest dropped first; their mean is averageRise.
   */
  private ArrayList<Double> recentRises = new ArrayList<>();
  private int recentRiseCount = 0;
  private int fallSampleCount = 0;
  private double previousPeakX = 0.0;
  private double previousPeakY = 0.0;
  private double previousPeakZ = 0.0;
  private double peakX = 0.0;
  private double peakY = 0.0;
  private double peakZ = 0.0;
  private double stepStartMagnitude = 0.0;
  private boolean stepReady = false;
  private int stepTriggerCount = 0;
  private double stepLengthValue = 0.0;
  boolean stepFlag = false;
  private boolean stepPaused = false;
  private int stepState = 0;
  private boolean stepRising = false;
  private boolean stepPeaked = false;
  private double stepPeakMagnitude = 0.0;
  private double stepRiseAmount = 0.0;
  private double axisSpreadCubed = 0.0;
  private double pulseAmplitude = 0.0;
  /**
   * Ring of the last 10 pulse amplitudes used by updateStepState to decide the side of each step.
   */
  private double[] pulseSamples = new double[10];
  private int pulseWriteIndex = 0;
  private long stepTime = 0L;

  // axis pattern values
  private int patternStart = 0;
  private int patternEnd = 0;
  private final int patternWindow = 10;
  private int[] patternCounts = new int[10];
  private int patternCountIndex = 0;
  private final int patternSize = 4;
  private List<Integer> patternList = new ArrayList<>();
  private boolean isHigherDirection = false;
  private boolean isLowerDirection = false;
  private final int patternHistorySize = 10;
  /**
   * Ring of the last 10 axis rank triples taken at step triggers; findDominantPatterns needs all
   * 10 slots filled.
   */
  private IntTriple[] patterns = new IntTriple[10];
  private int patternCount = 0;
  /**
   * Indexes 0 to 2 hold the rank triple and index 3 its occurrence count among the stored
   * patterns.
   */
  private int[] dominantPattern = new int[4];
  private int[] secondPattern = new int[4];
  /**
   * -10000 marks that no step trigger has copied peak values yet; recordPattern does nothing until
   * then, and mode 2 never copies them.
   */
  private double patternValueX = -10000.0;
  private double patternValueY = -10000.0;
  private double patternValueZ = -10000.0;
  private boolean hasSecondPattern = false;

  private double higherIntervalAverage = 0.0;
  private double higherIntervalSum = 0.0;
  /**
   * Counts start at 1 and are raised after each division, so the quotients are true means.
   */
  private int higherIntervalCount = 1;
  private double lowerIntervalAverage = 0.0;
  private int lowerIntervalCount = 1;
  private double lowerIntervalSum = 0.0;
  private double lowerBalanceSum = 0.0;
  private double higherBalanceSum = 0.0;
  private double lowerBalanceCount = 1.0;
  private double higherBalanceCount = 1.0;
  private double lowerBalanceAverage = -1000.0;
  private double higherBalanceAverage = -1000.0;
  private double lastHigherBalance = 0.0;
  private double lastLowerBalance = 0.0;
  private boolean leftSideDetected = false;
  private boolean rightSideDetected = false;
  private boolean leftSideConfirmed = false;
  private boolean rightSideConfirmed = false;
  private double speedSum = 0.0;
  private int speedCount = 0;
  private int contactTimeSum = 0;
  private int contactTimeCount = 0;
  private int intervalSampleSum = 0;
  private int intervalSampleCount = 0;
  private int heartRateSum2 = 0;
  private int heartRateCount2 = 0;
  private int balanceTotal = 0;
  private int balanceTotalCount = 0;
  private int strideBalanceTotal = 0;
  private int strideBalanceTotalCount = 0;
  private double currentDistance = 0.0;
  private double cadenceRate = 0.0;
  private double currentPace = 0.0;
  private double distancePerStep = 0.0;
  private int stepCountSnapshot = 0;
  private double previousDistance = 0.0;
  private int previousStepCount = 0;
  private int totalTimeSnapshot = 0;
  private int previousTimeSnapshot = 0;
  private double averageContactTime = 0.0;
  private double averageIntervalSample = 0.0;
  private boolean voiceStarted = false;
  // used to avoid registering the receiver twice
  private boolean receiverRegistered = false;
  private boolean notificationShown = false;

  // values passed to the voice announcer on the previous update
  private int lastSpeedSample = -1;
  private int lastStrideSample = -1;
  private double lastCadenceSample = -1.0;
  private double lastSlopeSample = -1.0;
  private double lastStepRateSample = -1.0;
  private int lastCadenceIndexSample = -1;
  private int lastHeartRateSample = -1;
  private int lastCadenceIndex = 0;

  // Binder given to clients
  private final IBinder binder = new LocalBinder();
  private int lapNumber = 1;
  private double lapDistance = 0.0;
  private long startMillis = System.currentTimeMillis();
  private final double riseThreshold = 4.0;

  // receives heart rate values from the bluetooth service
  private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      // Only ACTION_DATA_AVAILABLE gets through; the three negated checks are implied by the final
      // equality.
      if (!"com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)
              && !"com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)
              && !"com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)
              && "com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
        Log.v("received", "data");
        // heart rate data available
        try {
          // A missing or non-numeric extra throws here and is caught, leaving every heart-rate
          // accumulator unchanged.
          int hr = Integer.valueOf(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
          // Each value feeds two accumulators: heartRateTotal/heartRateSamples, averaged per
          // location update in updateSegmentStats, and heartRateSum2/heartRateCount2, averaged per
          // minute by takeAverageHeartRate.
          heartRate = hr;
          heartRateTotal += (double) hr;
          heartRateSum2 += hr;
          heartRateCount2++;
          heartRateSamples += 1.0;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  };

  public GameService() {
    super();
  }

  /**
   * Lists all four actions, but the receiver acts only on data-available broadcasts.
   */
  private static IntentFilter createGattFilter() {
    final IntentFilter gattFilter = new IntentFilter();

    gattFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
    gattFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
    gattFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
    gattFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
    return gattFilter;
  }


  ////////////////////////////////////
  // service methods
  ///////////////////////////////////

  private void initLocationCallback() {
    // receives data from location provider
    locationCallback = new LocationCallback() {
      @Override
      public void onLocationResult(LocationResult locationResult) {
        // Fixes that arrive before enableTracking are dropped entirely, without changing
        // locationCount or the previous coordinates.
        if (isTracking) {
          double acc = locationResult.getLastLocation().getAccuracy();
          accuracy = acc;
          latitude = locationResult.getLastLocation().getLatitude();
          longitude = locationResult.getLastLocation().getLongitude();
          altitude = locationResult.getLastLocation().getAltitude();

          // The first fix only adds a route point and returns before the previous coordinates are
          // stored, so the second fix still sees -1000 and computes nothing; distance first grows
          // on the third fix, measured from the second.
          locationCount++;
          // the first location is only recorded
          if (locationCount == 1 && latitude != 10000.0 && longitude != 10000.0) {
            recordLocation(locationResult.getLastLocation().getBearing());
            return;
          }

          int prevStepCount = lastSeenStepCount;
          lastSeenStepCount = getStepCount();
          if (previousLatitude != -1000.0 && routeEstimator != null) {
            // Whole seconds since the last markLocationTime, truncated, so 6999 ms becomes 6.
            long timeDelta = (System.currentTimeMillis() - lastLocationTime) / 1000L;
            double[] distSpeed = routeEstimator.distanceAndSpeed(latitude,
                    longitude, previousLatitude, previousLongitude, timeDelta);
            double dist = distSpeed[0];
            // The speed element is scaled by 3.6, the factor that turns metres per second into
            // kilometres per hour.
            double speed = distSpeed[1] * 3.6;
            // update distance
            updateDistance(dist);

            // start new
            recordLocation(locationResult.getLastLocation().getBearing());

            // update new speed
            onSpeedUpdate(speed, altitude);

            // Runs after updateDistance so the pace uses the new total distance.
            updateAveragePace();
          }

          // Reached for every tracked fix except the first; this timestamp is the base for the
          // next fix's timeDelta.
          markLocationTime();
          previousLatitude = latitude;
          previousLongitude = longitude;
        }
      }
    };
  }

  private void createNotificationChannel2() {
    // the NotificationChannel class is only available on API 26+
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      CharSequence name = getString(R.string.channe_l);
      String description = getString(R.string.channel_result);
      int importance = NotificationManager.IMPORTANCE_DEFAULT;
      // The channel id is packageName, the same id startForegroundNotification gives the builder.
      notificationChannel = new NotificationChannel(packageName, name, importance);
      notificationChannel.setDescription(description);
      notificationManager = getSystemService(NotificationManager.class);
      notificationManager.createNotificationChannel(notificationChannel);
    } else {
      try {
        notificationManager =
                (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
      } catch (Exception ex) {
        ex.printStackTrace();
        System.console().printf("notification is not available on this version");
      }
    }
  }

  public double getAverageSpeed() {
    return averageIntervalSample;
  }

  /**
   * Returns the mean heart rate since the previous call and clears the sums; in Bluetooth mode
   * with no samples the double division is 0/0, giving NaN, which the minute refresh casts to 0.
   */
  public double takeAverageHeartRate() {
    double hr;
    if (bluetoothMode) {
      hr = (double) heartRateSum2 / heartRateCount2;
      heartRateSum2 = 0;
      heartRateCount2 = 0;
    } else {
      hr = -1.0;
    }
    return hr;
  }

  /**
   * Both positions are shifted by recordLocation, so they hold the last two recorded route points.
   */
  public LatLng getPreviousLatLng() {
    return previousPosition;
  }

  public LatLng getCurrentLatLng() {
    return currentPosition;
  }

  public int getLapIndex() {
    return lapIndex;
  }

  public double getRatioPercent() {
    return ratioPercent;
  }

  /**
   * Total distance after helper.convertDistance, rounded to two decimals; getTotalDistance returns
   * the unconverted sum.
   */
  public double getDistanceKm() {
    return distance;
  }

  /**
   * Whole seconds since the first tracked sensor event, updated only on throttled samples where
   * the second changed.
   */
  public long getElapsedTime() {
    return elapsedTime;
  }

  public int getSegmentIndex() {
    return segmentIndex;
  }

  public double getAccuracy2() {
    return accuracy;
  }

  public float getBearing2() {
    return bearing;
  }

  public int getHeartRate() {
    return heartRate;
  }

  /**
   * The value from helper.convertPaceValue for the last fix speed, rounded to one decimal when
   * below 100.
   */
  public double getSpeed() {
    return speed;
  }

  /**
   * Total distance divided by the step count, updated on every fix with distance and steps above
   * zero.
   */
  public double getAveragePace() {
    return averagePace2;
  }

  public double getCurrentPace() {
    return currentPace;
  }

  public int getStepCount() {
    return stepCount;
  }

  /**
   * Returns distancePerStep from updatePaceStats, despite the getter's name.
   */
  public double getCadenceValue() {
    return distancePerStep;
  }

  public long getTotalTime() {
    return totalTime;
  }

  /**
   * Must run before the listener is registered; startTracking calls it when sensorManager is still
   * null.
   */
  public void initSensors() {
    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    createSensorListener();
  }

  /**
   * Removes location updates first, then pauseTracking unregisters the sensor listener and
   * receiver, then notifications are cancelled before the service stops itself.
   */
  public void stopTracking() {
    recorder = null;
    FusedLocationProviderClient client = this.locationClient;
    if (client != null) {
      client.removeLocationUpdates(locationCallback);
    }
    pauseTracking();
    cancelNotifications();
    stopSelf();
    System.gc();
  }

  /**
   * Registers the listener and receiver, but both callbacks stay idle until enableTracking.
   */
  public void startTracking() {
    // When called from onCreate, notificationViews has not been built yet (that happens in
    // onStartCommand), so this text update is skipped.
    updateNotification("Flyrun is running");
    if (sensorManager == null) {
      initSensors();
    }
    // Registered at the fastest rate; the callback throttles its own work with
    // sampleIntervalMillis and spreadIntervalMillis.
    sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
    BroadcastReceiver receiver = bluetoothReceiver;
    if (receiver != null && !receiverRegistered) {
      receiverRegistered = true;
      registerReceiver(receiver, createGattFilter());
    }
  }

  /**
   * Needs locationClient and locationRequest from initServices; it returns silently when both fine
   * (checked on the given context) and coarse (checked on this service) location are denied, so
   * either grant is enough.
   */
  public void requestLocation(Context context) {
    if (locationClient != null) {
      if (ContextCompat.checkSelfPermission(context,
              Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
              && ContextCompat.checkSelfPermission(this,
              Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        return;
      }
      locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }
  }

  /**
   * With sensorEventCount back at 0, the next tracked event retakes startSecond, so elapsedSec
   * restarts from 0.
   */
  public void resetElapsed() {
    elapsedSec = 0L;
    totalTime = 0L;
    sensorEventCount = 0;
  }

  /**
   * Counts return to 1, not 0, because the averages divide by the count before raising it.
   */
  public void resetBalance() {
    lowerBalanceSum = 0.0;
    lowerBalanceCount = 1.0;
    higherBalanceSum = 0.0;
    higherBalanceCount = 1.0;
    balanceRatio = -1000.0;
    lowerBalanceAverage = -1000.0;
    higherBalanceAverage = -1000.0;
  }

  public void resumeLocationUpdates() {
    if (locationClient != null) {
      Context context = this.appContext;
      if (context != null) {
        requestLocation(context);
      }
    }
  }

  // computes the averages of the last interval and stores them in the history lists
  public void updateSegmentStats() {
    // With no stride intervals since the last fix this is 0/0 = NaN, which falls to the else
    // branch and stores -1.
    double average = intervalSum / intervalCount;
    intervalAverage = average;
    // Accepted averages feed a running mean: averages 120 then 130 give segmentSum 120 over count
    // 1 = 120, then 250 over count 2 = 125, so segmentIndex becomes 125.
    if (!(stepRange > average) && !Double.isNaN(average)) {
      double sum = segmentSum += intervalAverage;
      double count = segmentCount;
      segmentIndex = (int) (segmentAverage = sum / count);
      segmentCount = count + 1.0;
    } else {
      intervalAverage = -1.0;
    }
    // The cast truncates, so 125.8 is stored as 125; rejected fixes store -1.
    intervalHistory.add((int) intervalAverage);
    intervalSum = 0.0;
    intervalCount = 0.0;
    double timeSum = this.stepTimeSum;
    double strideCount = this.strideIntervalCount;
    stepTimeAverage = timeSum / strideCount;
    double strideIntervalValue = strideIntervalSum / strideCount;
    strideIntervalAverage = strideIntervalValue;
    if (!(strideIntervalValue <= 0.0) && !Double.isNaN(strideIntervalValue)) {
      // divideFloor truncates each running mean to a whole number before rounding, and
      // strideSampleCount is raised only after both means use it.
      stepTimeIndex = Math.round((float) (stepTimeTotalAverage =
              divideFloor(stepTimeTotal += stepTimeAverage, strideSampleCount)));
      double strideValue = strideAverage = divideFloor(strideSum += strideIntervalAverage, strideSampleCount);
      strideSampleCount += 1.0;
      strideIndex = strideIndexRounded = Math.round((float) strideValue);
    } else {
      strideIntervalAverage = -1.0;
      stepTimeAverage = -1.0;
    }
    strideIntervalHistory.add((int) strideIntervalAverage);
    strideIntervalSum = 0.0;
    this.stepTimeSum = 0.0;
    this.strideIntervalCount = 0.0;
    // Heart rate is tracked per fix only in Bluetooth mode; a zero or NaN average (no values since
    // the last fix) is stored as -1.
    if (bluetoothMode) {
      if ((heartRateAverage = heartRateTotal / heartRateSamples) != 0.0 && !Double.isNaN(heartRateAverage)) {
        double hrAverage = lastHeartRateAverage = heartRateAverage;
        averageHeartRate = (int) ((heartRateAverageSum += hrAverage) / (heartRateAverageCount += 1.0));
      } else {
        heartRateAverage = -1.0;
      }
      heartRateHistory.add((int) heartRateAverage);
      heartRateTotal = 0.0;
      heartRateSamples = 0.0;
    }
    // balanceRatio is reset to -1000 by resetBalance below, so the next entry is -1000 unless a
    // step reaches updateIntervalBalance before the next fix.
    double balance = balanceRatio;
    balanceValue = balance;
    if ((balance < lowerBound || upperBound < balance || Double.isNaN(balance)) && balanceSum == 0.0) {
      balanceValue = -1000.0;
    }
    balanceHistory.add(RunDataHelper.roundTo(balanceValue, 2));
    balanceSum = 0.0;
    balanceCount = 0.0;
    resetBalance();
    double pace = paceSum / paceCount;
    paceAverage = pace;
    // NaN (no samples) and values in (0, minimumOffset) become -1 before being stored.
    if (0.0 < pace && pace < minimumOffset || Double.isNaN(pace)) {
      paceAverage = -1.0;
    }
    double paceValue = paceAverage;
    paceHistory.add(RunDataHelper.roundTo(paceValue, 2));
    paceSum = 0.0;
    paceCount = 0.0;
    double cadence = cadenceSampleSum / cadenceSampleCount;
    cadenceAverage = cadence;
    int cadenceValue;
    // A NaN or below-limit cadence is stored as -1; otherwise the rounded value also becomes
    // lapIndex, which keeps the last valid value.
    if (!(cadence < baseOffset) && !Double.isNaN(cadence)) {
      cadenceValue = (int) RunDataHelper.roundTo(cadenceAverage, 0);
    } else {
      cadenceValue = -1;
    }
    if (cadenceValue > -1) {
      this.lapIndex = cadenceValue;
    }
    cadenceHistory.add(cadenceValue);
    cadenceSampleSum = 0.0;
    cadenceSampleCount = 0.0;
  }

  /**
   * Needs apiClient from buildLocationClient; a successful connection calls onConnected, which
   * requests updates again.
   */
  public void connectClient() {
    apiClient.connect();
  }

  /**
   * The current amplitude enters a ring of 10 and is compared with the mean of its positive
   * entries: with mean 10, amplitude 12 marks the higher side, 4 the lower side, and 7 leaves both
   * flags as they were.
   */
  public void updateStepState() {
    double amplitude = pulseAmplitude;
    pulseSamples[pulseWriteIndex % 10] = amplitude;
    pulseWriteIndex++;
    double avg = 0;
    int count = 0;
    for (double s : pulseSamples) {
      if (s > 0) {
        avg += s;
        count++;
      }
    }
    avg /= count;
    // With fewer than two positive samples the mean is unreliable (0/0 with none), so only the
    // amplitude's sign decides the side.
    if (count > 1) {
      if (amplitude >= 1.1 * avg) {
        isHigherDirection = true;
        isLowerDirection = false;
      } else if (amplitude <= avg * 0.5) {
        isHigherDirection = false;
        isLowerDirection = true;
      }
    } else {
      if (amplitude >= 0.0) {
        isHigherDirection = true;
        isLowerDirection = false;
      } else {
        isHigherDirection = false;
        isLowerDirection = true;
      }
    }
  }

  /**
   * Ranks the peak axes copied at the last step trigger and stores the triple in the ring of 10;
   * until a second pattern exists, it keeps calling findDominantPatterns instead of setting sides.
   */
  public void recordPattern() {
    double valueX = this.patternValueX;
    if (valueX != -10000.0) {
      int[] ranks = rankAxes(valueX, patternValueY, patternValueZ);
      int[] pattern = new int[]{ranks[0], ranks[1], ranks[2]};
      IntTriple patternObj = new IntTriple(pattern);
      int index = this.patternCount;
      patterns[index % 10] = patternObj;
      this.patternCount = index + 1;
      if (!hasSecondPattern) {
        findDominantPatterns();
      } else {
        // Once both patterns exist they are never recomputed; a triple matching neither leaves the
        // side flags unchanged.
        int[] values = patternObj.values;
        if (values[0] == dominantPattern[0] && values[1] == dominantPattern[1]
                && values[2] == dominantPattern[2]) {
          isHigherDirection = true;
          isLowerDirection = false;
        }
        if (values[0] == secondPattern[0] && values[1] == secondPattern[1]
                && values[2] == secondPattern[2]) {
          isLowerDirection = true;
          isHigherDirection = false;
        }
      }
    }
  }

  /**
   * Mean accepted contact interval since the previous minute refresh; with none it is 0/0 = NaN,
   * which getStrideValue's caller casts to 0.
   */
  public void computeStrideValue() {
    averageContactTime = (double) contactTimeSum / contactTimeCount;
    contactTimeSum = 0;
    contactTimeCount = 0;
  }

  public void addCoordinate(double value) {
    coordinates.add(value);
  }

  /**
   * Each interval was truncated to int when added, so this mean is of whole milliseconds; NaN when
   * no intervals arrived.
   */
  public void computeAverageSpeed() {
    averageIntervalSample = (double) intervalSampleSum / intervalSampleCount;
    intervalSampleSum = 0;
    intervalSampleCount = 0;
  }

  /**
   * totalDistance keeps the raw sum from GeoUtil; only the client-facing distance is converted and
   * rounded.
   */
  public void updateDistance(double distance) {
    double total = totalDistance += distance;
    this.distance = RunDataHelper.roundTo(helper.convertDistance(total), 2);
  }

  /**
   * Sets the displayed speed and appends one entry each to the altitude, speed, distance and time
   * histories, in step with the histories updateSegmentStats fills, so entries at the same index
   * describe the same fix.
   */
  public void onSpeedUpdate(double calculatedSpeed, double newAltitude) {
    currentSpeed = calculatedSpeed;
    double speedNew = 0.0;
    double paceValue;
    if (calculatedSpeed > 0.0) {
      paceValue = helper.convertPaceValue(calculatedSpeed);
    } else {
      paceValue = 0.0;
    }
    // Values of 100 or more are kept unrounded; a non-positive speed gives 0.
    if (paceValue < 100.0) {
      if (!(currentSpeed < 0.0)) {
        speedNew = RunDataHelper.roundTo(paceValue, 1);
      }
    } else {
      speedNew = paceValue;
    }
    speed = speedNew;

    int stepHeight = (int) RunDataHelper.roundTo(newAltitude, 0);
    altitudeHistory.add(stepHeight);
    currentAltitude = stepHeight;
    int lastHeight = previousAltitude;
    // Only climbs count: heights 100, 103, 101, 105 give 3 then +4, so elevationGain is 7; it
    // stays -1 until the first climb, and readings after a height below 0 are not compared.
    if (lastHeight > -1 && stepHeight > lastHeight) {
      if (elevationGain == -1) {
        elevationGain = 0;
      }
      int gain = stepHeight - lastHeight;
      elevationGain += gain;
    }
    previousAltitude = stepHeight;
    speedHistory.add(RunDataHelper.roundTo(currentSpeed, 2));
    markLocationTime();
    updateSegmentStats();
    distanceHistory.add(getTotalDistance());
    speedSum += currentSpeed;
    speedCount++;
    int time = (int) getTotalTime();
    timeHistory.add(time);
  }

  /**
   * bluetoothMode is static and loadSettings reads it in onCreate, so heart-rate voice output is
   * decided when the service is created.
   */
  public void setBluetoothMode(boolean bluetoothMode1) {
    bluetoothMode = bluetoothMode1;
  }

  /**
   * Called at each minute refresh; works on differences since the previous call, so 160 steps over
   * 60 seconds give cadenceRate 160, and a zero time difference gives a non-finite value.
   */
  public void updatePaceStats() {
    double distanceNow = this.currentDistance;
    double distanceDiff = distanceNow - previousDistance;
    int steps = this.stepCountSnapshot;
    double stepDiff = steps - previousStepCount;
    int time = this.totalTimeSnapshot;
    double timeDiff = time - previousTimeSnapshot;
    cadenceRate = stepDiff / (timeDiff / 60.0);
    // The distance gained since the last call is divided by the steps gained.
    if (stepDiff > 0) {
      distancePerStep = distanceDiff / stepDiff;
    } else {
      distancePerStep = -1.0;
    }
    currentPace = distanceDiff / timeDiff * 3.6;
    previousDistance = distanceNow;
    previousStepCount = steps;
    previousTimeSnapshot = time;
  }

  /**
   * The callback must exist before requestLocation passes it, and the request object must be built
   * before either.
   */
  public void initServices() {
    buildLocationClient();
    locationClient = LocationServices.getFusedLocationProviderClient(this);
    connectClient();
    initLocationCallback();
    requestLocation(this);
  }

  /**
   * Adds lastStepInterval to the averages of whichever side the flags name, then compares the two
   * sides: higher 300 and lower 340 give 340/640*100 - 50 = 3.125.
   */
  public void updateIntervalBalance() {
    boolean higher = this.isHigherDirection;
    if (higher && !isLowerDirection) {
      int interval = lastStepInterval;
      double sum = this.higherIntervalSum += interval;
      int count = this.higherIntervalCount;
      this.higherIntervalAverage = sum / count;
      this.higherIntervalCount = count + 1;
      double total = higherBalanceSum += (double) interval;
      double totalCount = higherBalanceCount;
      double average = higherBalanceAverage = total / totalCount;
      higherBalanceCount = totalCount + 1.0;
      lastHigherBalance = average;
    }
    if (!higher && isLowerDirection) {
      int interval = lastStepInterval;
      double sum = this.lowerIntervalSum += interval;
      int count = this.lowerIntervalCount;
      this.lowerIntervalAverage = sum / count;
      this.lowerIntervalCount = count + 1;
      double total = lowerBalanceSum += (double) interval;
      double totalCount = lowerBalanceCount;
      double average = lowerBalanceAverage = total / totalCount;
      lowerBalanceCount = totalCount + 1.0;
      lastLowerBalance = average;
    }
    double lowerAverage = this.lowerIntervalAverage;
    if (lowerAverage > 0.0) {
      double higherAverage = this.higherIntervalAverage;
      if (higherAverage > 0.0) {
        // ratioPercent is the absolute, whole-run imbalance; balanceRatio below keeps the sign and
        // uses the per-fix averages.
        ratioPercent = intervalBalance = RunDataHelper.roundTo(
                Math.abs(lowerAverage / (higherAverage + lowerAverage) * 100.0 - 50.0), 2);
      }
    }
    double higherLast = lastHigherBalance;
    if (higherLast > 0.0) {
      double lowerLast = lastLowerBalance;
      if (lowerLast > 0.0) {
        double ratio = lowerLast / (higherLast + lowerLast) * 100.0 - 50.0;
        balanceRatio = ratio;
        if (ratio > -1000.0) {
          // Each ratio is truncated as it is added, so 0 + 3.125 stores 3; takeAverageSlope
          // averages and clears these.
          balanceTotal = (int) (balanceTotal + ratio);
          balanceTotalCount++;
        }
      }
    }
  }

  /**
   * Once recentRiseLimit samples have been added, each new sample drops the oldest, so the window
   * holds at most 100; averageRise is its plain mean.
   */
  public void addSample(double sample) {
    if (recentRiseCount < recentRiseLimit) {
      recentRises.add(sample);
    }
    if (recentRiseCount >= recentRiseLimit) {
      // remove the oldest value to add the most recent
      recentRises.remove(0);
      recentRises.add(sample);
    }
    double sum = 0.0;
    for (int i = 0; i < recentRises.size(); i++) {
      double value = recentRises.get(i);
      sum += value;
      if (value > maxRiseAmount) {
        maxRiseAmount = value;
      }
    }
    averageRise = sum / recentRises.size();
    recentRiseCount++;
  }

  /**
   * Each interval reaches three sets of sums: the per-fix interval average, the per-minute average
   * from computeAverageSpeed, and the averages of the side the flags name.
   */
  public void addStrideInterval(double interval) {
    intervalSum += interval;
    intervalSampleSum = (int) (intervalSampleSum + interval);
    intervalSampleCount++;
    intervalCount += 1.0;
    boolean higher = this.isHigherDirection;
    if (higher && !isLowerDirection) {
      double sum = higherStrideSum += interval;
      double count = this.higherStrideCount;
      higherStrideAverage = sum / count;
      this.higherStrideCount = count + 1.0;
      double total = higherStrideTotal += interval;
      double totalCount = higherStrideTotalCount;
      double average = higherStrideTotalAverage = total / totalCount;
      higherStrideTotalCount = totalCount + 1.0;
      lastHigherStrideAverage = average;
    }
    if (!higher && isLowerDirection) {
      double sum = lowerStrideSum += interval;
      double count = lowerStrideCount;
      lowerStrideAverage = sum / count;
      lowerStrideCount = count + 1.0;
      double total = lowerStrideTotal += interval;
      double totalCount = lowerStrideTotalCount;
      double average = lowerStrideTotalAverage = total / totalCount;
      lowerStrideTotalCount = totalCount + 1.0;
      lastLowerStrideAverage = average;
    }
    if (lowerStrideSum > 0.0 && higherStrideSum > 0.0) {
      double lowerAverage = lowerStrideAverage;
      strideRatio = Math.abs(lowerAverage / (higherStrideAverage + lowerAverage)) * 100.0 - 50.0;
    }
    if (higherStrideTotal == 0.0) {
      higherStrideTotalAverage = lastHigherStrideAverage;
    }
    if (lowerStrideTotal == 0.0) {
      lowerStrideTotalAverage = lastLowerStrideAverage;
    }
    double higherAverage = higherStrideTotalAverage;
    if (higherAverage > 0.0) {
      double lowerAverage = lowerStrideTotalAverage;
      if (lowerAverage > 0.0) {
        // Signed difference from an even split: side averages 100 and 120 give 120/220*100 - 50 =
        // 4.55; this feeds takeAverageCadence after integer truncation.
        double ratio = Math.abs(lowerAverage / (higherAverage + lowerAverage)) * 100.0 - 50.0;
        strideBalanceRatio = ratio;
        if (ratio > -1000.0) {
          strideBalanceSum += ratio;
          strideBalanceCount += 1.0;
          strideBalanceTotal = (int) (strideBalanceTotal + ratio);
          strideBalanceTotalCount++;
        }
      }
    }
  }

  /**
   * Needs helper, notificationViews and notificationManager, so it does nothing until
   * startForegroundNotification has run.
   */
  public void updateNotification(String notificationText) {
    if (helper != null && notificationViews != null && notificationManager != null) {
      int apiLevel1 = Build.VERSION.SDK_INT;
      notificationViews.setTextViewText(R.id.notification_title, notificationText);
      notification.contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
      if (apiLevel1 < 11) {
        // Id 1 equals serviceId, so this replaces the foreground notification rather than adding
        // another.
        notificationManager.notify(1, notification);
      } else if (apiLevel1 >= 11) {
        notificationManager.notify(1, notificationBuilder.build());
      }
    }
  }

  /**
   * appContext is set in onCreate; before that nothing is cancelled.
   */
  public void cancelNotifications() {
    Context context = this.appContext;
    if (context != null) {
      NotificationManager mNotificationManager =
              (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null) {
        mNotificationManager.cancelAll();
      }
      if (mNotificationManager != null) {
        mNotificationManager.cancelAll();
      }
    }
  }

  // every 10 seconds computes the distance per step since the last check
  public void updateElapsed() {
    long currentTime = System.currentTimeMillis();
    // The first call only records the reference time; milliseconds then accumulate across calls
    // until 10 seconds have passed.
    long lastRef = lastElapsedRef;
    if (lastRef > 0L && (elapsedAccum += currentTime - lastRef) >= 10000L) {
      double dist = getTotalDistance();
      // While total distance is still 0 the accumulator is not reset, so the check runs again on
      // every call until distance appears.
      if (dist > 0.0) {
        double dd = dist - lastDistanceRef;
        int steps = getStepCount();
        // 25 distance units over 20 new steps gives 1.25, rounded to 1.3; only values in (0, 5)
        // become pace samples.
        double dc = RunDataHelper.roundTo(dd / (steps - stepCountAtPaceCheck), 1);
        lastPaceValue = dc;
        if (dc < 5.0 && dc > 0.0) {
          paceSum += dc;
          paceCount += 1.0;
        }
        elapsedAccum = 0L;
        lastDistanceRef = dist;
        stepCountAtPaceCheck = steps;
      }
    }
    lastElapsedRef = System.currentTimeMillis();
  }

  /**
   * Needs stepStartTime set by a detector trigger; otherwise it only clears the trigger state.
   */
  public void completeStep(long time, int stepMode) {
    long startTime = this.stepStartTime;
    if (startTime > 0L) {
      this.lastStepTime = time;
      stepTriggerCount = 0;
      stepReady = false;
      int interval = (int) (time - startTime);
      lastStepInterval = interval;
      this.stepStartTime = 0L;
      // averageStepInterval starts at 0 and is filled by the spread-based counter, so no contact
      // interval is accepted until that counter has recorded step gaps; accepted intervals must
      // also exceed 150 ms.
      if (interval < averageStepInterval && interval > 150) {
        contactTimeSum += interval;
        contactTimeCount++;
        stepTimeSum += (double) interval;
        strideIntervalSum += (double) interval;
        strideIntervalCount += 1.0;
        // The side flags are refreshed before updateIntervalBalance reads them: by axis pattern in
        // modes 1 and 3, by pulse amplitude otherwise.
        if (stepMode != 1 && stepMode != 3) {
          updateStepState();
        } else {
          recordPattern();
        }
        updateIntervalBalance();
      }
    } else {
      stepReady = false;
      stepTriggerCount = 0;
    }
  }

  public void setTotalTime(long totalTime) {
    this.totalTime = totalTime;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    requestLocation(this);
  }

  /**
   * helper must exist before loadSettings and updateNotification use it; startTracking registers
   * the listeners here, before the limits and settings load, which is harmless only because the
   * callbacks wait for enableTracking.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    startMillis = System.currentTimeMillis();
    appContext = this;
    helper = new RunDataHelper(getApplicationContext());
    initServices();
    isStarted = false;
    routeEstimator = new GeoUtil();
    if (isFirstRun) {
      startTracking();
    }
    isFirstRun = false;
    upperBound = TrainingConstants.getUpperBound();
    lowerBound = TrainingConstants.getLowerBound();
    stepRange = TrainingConstants.getStepRange();
    heightLimit = TrainingConstants.getHeightLimit();
    distanceLimit = TrainingConstants.getDistanceLimit();
    minimumOffset = TrainingConstants.getMinimumOffset();
    baseOffset = TrainingConstants.getBaseOffset();

    // get settings from local database
    loadSettings();

    // Modes 1 and 3 get 0.1, the value scale already holds.
    int phoneMode = this.mode;
    if (phoneMode == 1) {
      scale = 0.1;
    }
    if (phoneMode == 3) {
      scale = 0.1;
    }
  }

  /**
   * Every start command rebuilds the channel and foreground notification; START_STICKY asks the
   * system to recreate the service if it is killed.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.i("LocalService", "Received start id " + startId + ": " + intent);
    startForegroundNotification();
    return START_STICKY;
  }

  public void createSensorListener() {
    sensorListener = new SensorEventListener() {
      @Override
      public void onSensorChanged(SensorEvent event) {
        // The first tracked event also starts the first 10 second step window.
        if (isTracking) {
          if (!sensorStarted) {
            sensorStarted = true;
            sensorStartTime = System.currentTimeMillis();
          }
          if (accelerometer.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Runs on every tracked event, not only on throttled samples.
            updateElapsed();
            // Uses elapsedSec from the previous event; each refresh consumes and clears the minute
            // accumulators, and the take methods clear theirs only when voice output is on.
            int minute = (int) ((int) elapsedSec / 60.0);
            // refresh the minute statistics and the voice announcer
            if (minute >= nextUpdateMinute) {
              nextUpdateMinute = minute + updateInterval;
              computeStrideValue();
              computeAverageSpeed();
              updatePaceStats();
              if (voiceMode == 1 && recorder != null) {
                int avgSpeed = (int) getAverageSpeed();
                int avgStride = (int) getStrideValue();
                double avgCadence = takeAverageCadence();
                double avgSlope = takeAverageSlope();
                double avgStepRate = getCadenceValue();
                int avgCadenceIndex = (int) getCadence();
                int avgHeartRate = (int) takeAverageHeartRate();
                recorder.refresh(getTotalTime(), getTotalDistance(),
                        getCurrentPace(), avgSpeed, avgStride, avgCadence, avgSlope, avgStepRate,
                        avgCadenceIndex, avgHeartRate, lastSpeedSample, lastStrideSample, lastCadenceSample,
                        lastSlopeSample, lastStepRateSample, lastCadenceIndexSample, lastHeartRateSample);
                lastSpeedSample = avgSpeed;
                lastStrideSample = avgStride;
                lastCadenceSample = avgCadence;
                lastSlopeSample = avgSlope;
                lastStepRateSample = avgStepRate;
                lastCadenceIndexSample = avgCadenceIndex;
                lastHeartRateSample = avgHeartRate;
              }
            }
            // The first counted event fixes startSecond, so elapsedSec is whole seconds since
            // then.
            sensorEventCount++;
            if (sensorEventCount == 1) {
              startSecond = System.currentTimeMillis() / 1000L;
            }
            long lastSecond = System.currentTimeMillis() / 1000L;
            elapsedSec = lastSecond - startSecond;
            double interval = System.currentTimeMillis() - lastSampleTime;
            double sampleInterval = sampleIntervalMillis;
            double intervalTotal = 0.0;
            int intervalIndex = 0;
            // Samples closer than sampleIntervalMillis skip the magnitude detector but still reach
            // the spread counter below.
            if (interval >= sampleInterval) {
              lastSampleTime = System.currentTimeMillis();
              if ((int) elapsedSec != (int) lastElapsedSec) {
                elapsedTime = elapsedSec;
              }
              lastElapsedSec = elapsedSec;
              halfGravitySum = (int) (gravitySum / 2.0);
              float[] values = event.values;
              float xa = values[0];
              float ya = values[1];
              float za = values[2];
              currentStepCount = getStepCount();
              // step rate over the last window
              if (System.currentTimeMillis() - sensorStartTime > stepWindowMillis) {
                sensorStartTime = System.currentTimeMillis();
                windowTime = System.currentTimeMillis() / 1000L;
                windowCadenceSum = 0.0;
                windowAccelSum = 0.0;
                double time = stepWindowMillis / 1000;
                if (stepCountAtWindow == 0) {
                  stepsPerMinute = (int) (currentStepCount / (time / 60.0));
                  cadenceSampleSum += (double) stepsPerMinute;
                  cadenceSampleCount++;
                } else if (stepCountAtWindow > 0 && windowTime > 0L) {
                  stepsPerMinute = (int) ((currentStepCount - stepCountAtWindow) / (time / 60.0));
                  cadenceSampleSum += (double) stepsPerMinute;
                  cadenceSampleCount++;
                }
                if (currentStepCount > 0 && getTotalTime() > 0L) {
                  overallStepRate = currentStepCount / (getTotalTime() / 60.0);
                }
                // totalTimeSnapshot comes from getTotalTime, which clients set through
                // setTotalTime; updatePaceStats reads it.
                windowTime = getTotalTime();
                totalTimeSnapshot = (int) windowTime;
                stepCountAtWindow = currentStepCount;
              }
              // Magnitude here is the sum of the absolute axis values, not the Euclidean length.
              float g = Math.abs(xa) + Math.abs(ya) + Math.abs(za);
              magnitudes[0] = magnitudes[1];
              magnitudes[1] = g;
              // Pairwise axis differences: x=1, y=2, z=4 give 1+3+2 = 6, cubed to 216.
              float accelA = xa - ya;
              double diffA = Math.abs(accelA);
              float accelB = xa - za;
              double diffB = Math.abs(accelB);
              float accelC = za - ya;
              double sum = diffA + 0.0 + diffB + Math.abs(accelC);
              axisSpreadCubed = sum * sum * sum;
              // The three differences sum to 2(x - y), so z has no effect on the pulse amplitude.
              pulseAmplitude = (double) accelA + accelB + accelC;
              // Positive when the magnitude fell from the previous sample to this one.
              double acceleration = magnitudes[0] - magnitudes[1];
              // magnitude is falling
              if (acceleration > 0.0) {
                fallAmount += Math.abs(acceleration);
                lastFallTime = System.currentTimeMillis();
                // The first falling sample closes the rise: its total goes to addSample, the rise
                // timestamps shift back one place, and this sample's axes become the new peak
                // values.
                if (fallSampleCount == 0) {
                  lastRiseAmount = riseAmount;
                  addSample(lastRiseAmount);
                  olderRiseTime = previousRiseTime;
                  previousRiseTime = lastRiseTime;
                  previousPeakX = peakX;
                  previousPeakY = peakY;
                  previousPeakZ = peakZ;
                  peakX = xa;
                  peakY = ya;
                  peakZ = za;
                  fallDeltas.clear();
                }
                fallDeltas.add(acceleration);
                riseAmount = 0.0;
                riseSampleCount = 0.0;
                fallSampleCount++;
              }
              // magnitude is rising
              if (acceleration <= 0.0) {
                riseAmount += Math.abs(acceleration);
                lastRiseTime = System.currentTimeMillis();
                // The first rising sample marks a valley: the previous magnitude and the last fall
                // time become the valley value and time.
                if (riseSampleCount == 0.0) {
                  valleyMagnitude = magnitudes[0];
                  lastFallAmount = fallAmount;
                  previousValleyTime = valleyTime;
                  valleyTime = lastFallTime;
                  timedSamples.clear();
                  timedSamples.add(new TimedValue(valleyMagnitude, lastFallTime));
                  riseDeltas.clear();
                }
                timedSamples.add(new TimedValue(magnitudes[1], lastRiseTime));
                riseDeltas.add(acceleration);
                fallAmount = 0.0;
                fallSampleCount = 0;
                riseSampleCount++;
              }

              // Triggers when the last complete rise exceeds five times the last fall, exceeds 20
              // and half the largest rise seen, on a falling sample: rise 30, fall 4, max 50
              // qualifies.
              if (mode == 3 || mode == 1) {
                if (lastRiseAmount > lastFallAmount * 5.0 && lastRiseAmount > 20.0
                        && magnitudes[0] > magnitudes[1]
                        && lastRiseAmount > maxRiseAmount * 0.5) {
                  stepReady = false;
                  stepTriggerCount++;
                  // Only the first qualifying sample of a fall acts; the second raises the count
                  // to 2 and resets it, and the equal-rise check then stops the same rise from
                  // triggering twice.
                  if (stepTriggerCount == 1) {
                    if (lastRiseAmount != stepRiseAmount) {
                      if (lastRiseTime < lastFallTime) {
                        stepRising = true;
                        stepPeaked = false;
                        stepStartMagnitude = valleyMagnitude;
                        stepRiseAmount = lastRiseAmount;
                        stepStartTime = valleyTime;
                        patternValueX = previousPeakX;
                        patternValueY = previousPeakY;
                        patternValueZ = previousPeakZ;
                        // Time from the last completed step to the rise before the previous one;
                        // only gaps between 0 and 200 ms are counted as stride intervals.
                        int strideInterval = (int) (olderRiseTime - lastStepTime);
                        if (strideInterval < 200 && strideInterval > 0 && olderRiseTime > 0L
                                && lastStepTime > 0L) {
                          addStrideInterval(strideInterval);
                        }
                      }
                    } else {
                      stepTriggerCount = 0;
                    }
                  } else {
                    stepTriggerCount = 0;
                  }
                }
                if (stepRising) {
                  stepTriggerCount = 0;
                  // Valley 10, rise 30 and scale 0.1 mean the magnitude must drop under 13; the
                  // step is ready when the last fall also exceeds half the rise and the magnitude
                  // is rising again.
                  if (stepStartMagnitude + stepRiseAmount * scale > magnitudes[1]) {
                    if (stepRiseAmount * 0.5 < lastFallAmount && magnitudes[0] < magnitudes[1]) {
                      stepRising = false;
                      stepReady = true;
                      stepTime = valleyTime;
                    }
                    if (!stepPeaked) {
                      stepPeakMagnitude = magnitudes[1];
                    }
                    stepPeaked = true;
                  }
                }
                // A magnitude over three times the first value below the limit abandons the armed
                // step.
                if (stepPeaked && stepPeakMagnitude * 3.0 < magnitudes[1]) {
                  stepRising = false;
                  stepPeaked = false;
                }
                if (stepReady) {
                  completeStep(stepTime, mode);
                }
              }

              // Same trigger as modes 1 and 3, but the stride gap limit is 150 ms, no peak axes
              // are copied, the step time is the last rise time, and completion waits for a
              // falling sample.
              if (mode == 2) {
                if (lastRiseAmount > lastFallAmount * 5.0
                        && magnitudes[0] > magnitudes[1] && lastRiseAmount > 20.0
                        && lastRiseAmount > maxRiseAmount * 0.5) {
                  stepReady = false;
                  stepTriggerCount++;
                  if (stepTriggerCount == 1) {
                    if (lastRiseAmount != stepRiseAmount) {
                      if (lastRiseTime < lastFallTime) {
                        stepRising = true;
                        stepPeaked = false;
                        stepStartMagnitude = valleyMagnitude;
                        stepRiseAmount = lastRiseAmount;
                        stepStartTime = valleyTime;
                        int strideInterval = (int) (olderRiseTime - lastStepTime);
                        if (strideInterval < 150 && strideInterval > 0 && olderRiseTime > 0L
                                && lastStepTime > 0L) {
                          addStrideInterval(strideInterval);
                        }
                      }
                    } else {
                      stepTriggerCount = 0;
                    }
                  } else {
                    stepTriggerCount = 0;
                  }
                }
                if (stepRising) {
                  stepTriggerCount = 0;
                  if (stepStartMagnitude + stepRiseAmount * 0.1 > magnitudes[1]) {
                    if (stepRiseAmount * 0.5 < lastFallAmount && magnitudes[0] < magnitudes[1]) {
                      stepRising = false;
                      stepReady = true;
                      stepTime = lastRiseTime;
                      lastStepTime = stepTime;
                    }
                    if (!stepPeaked) {
                      stepPeakMagnitude = magnitudes[1];
                    }
                    stepPeaked = true;
                  }
                }
                if (stepPeaked && stepPeakMagnitude * 3.0 < magnitudes[1]) {
                  stepRising = false;
                  stepPeaked = false;
                }
                if (stepReady && magnitudes[0] > magnitudes[1]) {
                  completeStep(stepTime, mode);
                }
              }
            }
            // step counting from the averaged axis spread
            if ((double) (System.currentTimeMillis() - lastSpreadSampleTime) >= spreadIntervalMillis) {
              lastSpreadSampleTime = System.currentTimeMillis();
              spreadWindow[spreadWindowIndex % spreadWindowSize] = axisSpreadCubed;
              spreadWindowIndex++;
              // The average is the absolute mean of the last five cubed spreads.
              if (spreadWindowIndex > spreadWindowSize - 1) {
                double windowSum = 0.0;
                for (int index = 0; index < spreadWindow.length; index++) {
                  windowSum += spreadWindow[index];
                }
                spreadAverage = Math.abs(windowSum / spreadWindow.length);
              }
              spreadHistory[spreadHistoryIndex % 100] = spreadAverage;
              spreadHistoryIndex++;
              double historySum = 0.0;
              double historyCount = 0.0;
              for (double value : spreadHistory) {
                if (value > 0.0) {
                  historySum += value;
                  historyCount += 1.0;
                }
              }
              spreadHistoryMean = historySum / historyCount;
              spreadChange = spreadAverage - previousSpreadAverage;
              // Zero change counts as rising; riseAccum and riseStepCount grow until the first
              // falling sample ends the rise.
              if (spreadChange >= 0.0) {
                lastSpreadRiseTime = System.currentTimeMillis();
                lastSpreadRiseValue = spreadAverage;
                if (wasFalling) {
                  lastFallStartTime = lastSpreadFallTime;
                  wasFalling = false;
                }
                wasRising = true;
                riseAccum += Math.abs(spreadChange);
                riseStepCount++;
              } else {
                lastSpreadFallTime = System.currentTimeMillis();
                lastSpreadFallValue = spreadAverage;
                if (wasRising) {
                  riseEndTime = lastSpreadRiseTime;
                  if (inRise) {
                    peakRiseAccum = riseAccum;
                  }
                  wasRising = false;
                  lastRiseAccum = riseAccum;
                  riseAccumHistory[riseAccumIndex % 10] = riseAccum;
                  riseAccumIndex++;
                  double accumSum = 0.0;
                  for (double value : riseAccumHistory) {
                    accumSum += value;
                  }
                  // The mean always divides by 10, so unfilled zero slots lower it during the
                  // first ten rises, unlike the spread history mean.
                  riseAccumMean = accumSum / riseAccumHistory.length;
                  lastRiseStepCount = riseStepCount;
                  riseStepCount = 0.0;
                }
                wasFalling = true;
                riseAccum = 0.0;
              }
              previousSpreadAverage = spreadAverage;
              // Entering needs the average above half the history mean while not falling; leaving
              // happens when it drops below.
              double threshold = spreadHistoryMean * 0.5;
              if (!inRise && spreadAverage > threshold) {
                if (spreadChange >= 0.0) {
                  inRise = true;
                }
              }
              if (inRise) {
                if (spreadAverage < threshold) {
                  inRise = false;
                  if (riseEndTime != previousRiseEndTime && previousRiseEndTime > 0L) {
                    // A new rise end is confirmed as a step when its accumulation beats 20% of the
                    // recent mean and the accelerometer rise average exceeds 4: mean 500, peak 120
                    // and averageRise 6 count one step.
                    if (peakRiseAccum > riseAccumMean * 0.2 && averageRise > 4.0) {
                      stepConfirmed = true;
                    } else {
                      stepConfirmed = false;
                    }
                  }
                  previousRiseEndTime = riseEndTime;
                }
                if (stepConfirmed) {
                  // The only place stepCount grows; the snapshot feeds updatePaceStats.
                  stepCount++;
                  stepCountSnapshot = stepCount;
                  inRise = false;
                  stepConfirmed = false;
                }
              }
              // average time between step count changes
              if (currentStepCount > stepCountAtLastCheck) {
                stepInterval = System.currentTimeMillis() - lastStepCountChangeTime;
                // lastStepCountChangeTime starts at 0, so the first gap is huge and rejected; gaps
                // 400 and 420 then average 820/2 = 410 until ten have been stored.
                if (currentStepCount > 0 && stepInterval > 0L && stepInterval < 1000L) {
                  stepIntervals[stepIntervalIndex % 10] = stepInterval;
                  double[] intervals = stepIntervals;
                  int length = intervals.length;
                  for (; intervalIndex < length; intervalIndex++) {
                    intervalTotal += intervals[intervalIndex];
                  }
                  if (stepIntervalIndex < 10) {
                    averageStepInterval = intervalTotal / (stepIntervalIndex + 1);
                  } else {
                    averageStepInterval = intervalTotal / 10.0;
                  }
                  stepIntervalIndex++;
                }
                lastStepCountChangeTime = System.currentTimeMillis();
              }
              stepCountAtLastCheck = currentStepCount;
            }
          }
        }
      }

      @Override
      public void onAccuracyChanged(Sensor sensor, int accuracy) {
      }
    };
  }

  /**
   * Needs appContext and helper from onCreate; it also sets nextUpdateMinute to 1 and turns slope
   * announcements off.
   */
  public void loadSettings() {
    SettingsStore config = new SettingsStore(appContext, true);
    mode = config.getPhonePosition();
    altitudeUnit = helper.getAltitudeUnit();
    distanceSpeedUnit = new int[2];
    distanceSpeedUnit[0] = config.getDistanceUnit();
    speedUnit = distanceSpeedUnit[1] = config.getSpeedUnit();
    userHeight = config.getHeight();
    userWeight = config.getWeight();
    nextUpdateMinute = 1;
    voiceDistance = config.getVoiceDistanceEnabled();
    voiceSpeed = config.getVoiceSpeedEnabled();
    voiceContactFly = config.getVoiceContactFlyEnabled();
    voiceContactTime = config.getVoiceContactTimeEnabled();
    voiceBalance = config.getVoiceBalanceEnabled();
    voiceCadence = config.getVoiceCadenceEnabled();
    voiceSlope = 0;
    voicePace = config.getVoiceSpeedEnabled();
    if (bluetoothMode) {
      voiceHeartRate = config.getVoiceHeartrateEnabled();
    } else {
      voiceHeartRate = 0;
    }
    voiceMode = config.getVoiceEnabled();
    voiceStride = config.getVoiceStrideEnabled();
    if (voiceMode == 1) {
      voiceStarted = true;
      startVoiceAnnouncer();
    }
  }

  /**
   * Needs the voice flags and units from loadSettings; the minute refresh then speaks through it.
   */
  public void startVoiceAnnouncer() {
    recorder = new VoiceAnnouncer(getApplication(), 1, voicePace, voiceDistance, voiceSpeed,
            voiceContactFly, voiceContactTime, voiceBalance, voiceSlope, voiceStride, voiceCadence,
            voiceHeartRate, distanceSpeedUnit, altitudeUnit);
  }

  /**
   * The channel is created first so the builder's channel id exists on API 26+; the stored
   * notification is reused by updateNotification.
   */
  public void startForegroundNotification() {
    createNotificationChannel2();
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
            new Intent(this, RunningGameActivity.class), 0);
    notificationViews = new RemoteViews(this.getPackageName(), R.layout.notification_layout);
    notificationViews.setTextViewText(R.id.distanceVariable, "Flyrun is running");
    notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), this.packageName);
    int colorSecondary = ContextCompat.getColor(getBaseContext(), R.color.colorSecondaryBlue);
    this.startForeground(this.serviceId, this.notification = this.notificationBuilder
            .setOngoing(true)
            .setSmallIcon(R.drawable.logo_notification)
            .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
            .setPriority(0)
            .setContentIntent(pendingIntent)
            .setOnlyAlertOnce(true)
            .setColorized(true)
            .setCustomContentView(notificationViews)
            .setColor(colorSecondary)
            .setAutoCancel(true)
            .build()
    );
  }

  public void enableTracking() {
    isTracking = true;
  }

  /**
   * Base time for the next fix's time delta; also called from onSpeedUpdate.
   */
  public void markLocationTime() {
    lastLocationTime = System.currentTimeMillis();
  }

  // finds the most frequent and the second most frequent axis order
  public void findDominantPatterns() {
    // Returns until all 10 ring slots hold a pattern.
    for (IntTriple pattern : patterns) {
      if (pattern == null) {
        return;
      }
    }
    for (int i = 0; i < patterns.length; i++) {
      if (patterns[i] == null) continue;
      int count = 1;
      for (int j = 0; j < patterns.length; j++) {
        if (patterns[j] != null && j != i
                && patterns[i].values[0] == patterns[j].values[0]
                && patterns[i].values[1] == patterns[j].values[1]
                && patterns[i].values[2] == patterns[j].values[2]) {
          count++;
          // The count grows as matches are found and replaces the stored pattern only when it
          // beats the stored count, so ties keep the first triple found and a later call only
          // replaces it with a more frequent one.
          if (dominantPattern[3] < count) {
            dominantPattern[0] = patterns[i].values[0];
            dominantPattern[1] = patterns[i].values[1];
            dominantPattern[2] = patterns[i].values[2];
            dominantPattern[3] = count;
          }
        }
      }
    }
    // Skips the dominant triple: 6 of A, 3 of B and 1 of C give dominant A (6) and second B (3); a
    // second pattern exists only if another triple appears at least twice.
    for (int i = 0; i < patterns.length; i++) {
      if (patterns[i] == null) continue;
      if (dominantPattern[0] == patterns[i].values[0]
              && dominantPattern[1] == patterns[i].values[1]
              && dominantPattern[2] == patterns[i].values[2]) {
        continue;
      }
      int count = 1;
      for (int j = 0; j < patterns.length; j++) {
        if (patterns[j] != null && j != i
                && patterns[i].values[0] == patterns[j].values[0]
                && patterns[i].values[1] == patterns[j].values[1]
                && patterns[i].values[2] == patterns[j].values[2]) {
          count++;
          if (secondPattern[3] < count) {
            secondPattern[0] = patterns[i].values[0];
            secondPattern[1] = patterns[i].values[1];
            secondPattern[2] = patterns[i].values[2];
            secondPattern[3] = count;
            hasSecondPattern = true;
          }
        }
      }
    }
  }

  /**
   * The sensor callback reads voiceMode at each minute refresh; 0 also stops any running
   * announcer.
   */
  public void setVoiceMode(int value) {
    if (value == 0) {
      stopVoice();
    }
    voiceMode = value;
    if (value == 1 && !voiceStarted) {
      voiceStarted = true;
      startVoiceAnnouncer();
    }
  }

  /**
   * High-accuracy updates every 6 seconds, but fixes may come as often as every 1 second.
   */
  public void buildLocationClient() {
    apiClient = new GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build();
    locationRequest = new LocationRequest();
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    locationRequest.setInterval(6000L);
    locationRequest.setFastestInterval(1000L);
  }

  /**
   * Mean of the truncated balance ratios since the last call, then cleared; with none it is 0/0 =
   * NaN.
   */
  public double takeAverageSlope() {
    double slope = (double) balanceTotal / balanceTotalCount;
    balanceTotal = 0;
    balanceTotalCount = 0;
    return slope;
  }

  public void stopLocationUpdates() {
    FusedLocationProviderClient client = this.locationClient;
    if (client != null) {
      client.removeLocationUpdates(locationCallback);
    }
  }

  public double getCadence() {
    return cadenceRate;
  }

  public void stopVoice() {
    VoiceAnnouncer announcer = recorder;
    if (announcer != null) {
      announcer.stop();
    }
  }

  public int getStrideIndex() {
    return strideIndexRounded;
  }

  /**
   * Leaves isTracking set and location updates running, so fixes keep adding distance while
   * paused.
   */
  public void pauseTracking() {
    updateNotification("Flyrun is paused");
    SensorManager manager = sensorManager;
    if (manager != null) {
      manager.unregisterListener(sensorListener);
      BroadcastReceiver receiver = bluetoothReceiver;
      if (receiver != null && receiverRegistered) {
        receiverRegistered = false;
        unregisterReceiver(receiver);
      }
    }
  }

  public double getStrideValue() {
    return averageContactTime;
  }

  /**
   * Keeps the previous value until both distance and steps are above zero.
   */
  public void updateAveragePace() {
    double dist = getTotalDistance();
    currentDistance = dist;
    int steps = getStepCount();
    if (dist > 0.0 && steps > 0) {
      averagePace2 = averagePaceValue = dist / steps;
    }
  }

  public double getTotalDistance() {
    return totalDistance;
  }

  /**
   * Latitude and longitude go into coordinates as consecutive entries, so even indexes hold
   * latitudes and odd ones longitudes.
   */
  public void recordLocation(float bearing2) {
    addCoordinate(latitude);
    addCoordinate(longitude);
    LatLng latLng = new LatLng(latitude, longitude);
    previousPosition = currentPosition;
    currentPosition = latLng;
    routePoints.add(latLng);
    bearing = bearing2;
  }

  /**
   * Mean of the truncated stride balance ratios since the last call, then cleared; with none it is
   * 0/0 = NaN.
   */
  public double takeAverageCadence() {
    double average = (double) strideBalanceTotal / strideBalanceTotalCount;
    strideBalanceTotal = 0;
    strideBalanceTotalCount = 0;
    return average;
  }

  public void stopTest() {
  }

  // returns the axis order (1 = largest) of the three values
  public int[] rankAxes(double x, double y, double z) {
    // x=1, y=5, z=3 gives [3, 1, 2]; equal values fall to the later branches, so x=y=z gives [3,
    // 2, 1].
    int[] indices = new int[3];
    if (x > y) {
      if (x > z) {
        indices[0] = 1;
        if (y > z) {
          indices[1] = 2;
          indices[2] = 3;
        } else {
          indices[1] = 3;
          indices[2] = 2;
        }
      } else {
        indices[0] = 2;
        indices[1] = 3;
        indices[2] = 1;
      }
    } else if (y > z) {
      indices[1] = 1;
      if (x > z) {
        indices[0] = 2;
        indices[2] = 3;
      } else {
        indices[0] = 3;
        indices[2] = 2;
      }
    } else {
      indices[0] = 3;
      indices[1] = 2;
      indices[2] = 1;
    }
    return indices;
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
  }

  @Override
  public void onConnectionSuspended(int cause) {
  }

  /**
   * Removes location updates, the sensor listener and receiver, and disconnects the API client.
   */
  @Override
  public void onDestroy() {
    stopLocationUpdates();
    if (sensorManager != null) {
      sensorManager.unregisterListener(sensorListener);
    }
    if (receiverRegistered) {
      receiverRegistered = false;
      unregisterReceiver(bluetoothReceiver);
    }
    if (apiClient != null) {
      apiClient.disconnect();
    }
    super.onDestroy();
  }

  @Override
  public void onTaskRemoved(Intent intent) {
  }

  /**
   * The int cast truncates toward zero rather than flooring: 7/2 gives 3.0 and -7/2 gives -3.0,
   * and quotients beyond the int range saturate.
   */
  public double divideFloor(double value, double divisor) {
    return (int) (value / divisor);
  }

  /**
   * Gives bound clients in the same process direct access to this service's getters and control
   * methods.
   */
  public class LocalBinder extends Binder {
    public GameService getService() {
      return GameService.this;
    }
  }
}
