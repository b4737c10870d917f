/*
 * Runs as a foreground Android service that turns accelerometer samples, fused location fixes and
 * heart-rate broadcasts into running metrics: distance, pace, climb, stride, cadence, step contact
 * and flight times, and a left/right balance score. Nothing is measured until markStarted sets
 * running, because both the sensor listener and the location callback check that flag first. The
 * accelerometer listener keeps the clock, fires periodic voice reports and workout-segment
 * changes, and runs two step detectors that fill per-step accumulators. Each accepted location fix
 * calls recordSpeed, which through recordInterval folds those accumulators into one entry per
 * history list and clears them. Changed values go out as local "result_message" broadcasts, and
 * bound clients read the histories through getters on the instance returned by LocalBinder.
 */
package com.application.runapp.flyruntracker.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.application.runapp.flyruntracker.EmptyStub;
import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.geo.GeoUtil;
import com.application.runapp.flyruntracker.model.Dimensions;
import com.application.runapp.flyruntracker.model.IntTriple;
import com.application.runapp.flyruntracker.model.RouteGroup;
import com.application.runapp.flyruntracker.model.Segment;
import com.application.runapp.flyruntracker.model.TimedValue;
import com.application.runapp.flyruntracker.model.Waypoint;
import com.application.runapp.flyruntracker.model.WorkoutPrograms;
import com.application.runapp.flyruntracker.support.VoiceAnnouncer;
import com.application.runapp.flyruntracker.timing.TrainingConstants;
import com.application.runapp.flyruntracker.ui.activities.MeasureViewActivity;
import com.application.runapp.flyruntracker.util.RunDataHelper;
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

/**
 * Implements the Google API client callbacks so that onConnected can request location updates once
 * the client connects; suspension and connection failure are ignored.
 */
public class MeasuringService extends Service implements  GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{
    /**
     * Sum of the windowed stride samples added by updateSpeedSample since the last accepted
     * location fix; recordInterval divides it by strideCount and zeroes both.
     */
    private double strideSum;
    private boolean heartRateEnabled;
    private double strideCount;
    /**
     * Start of the current cadence window. It is set on the first sensor event after start and
     * reset whenever the window grows past cadenceWindowMs.
     */
    private long firstSensorMillis;
    /**
     * Gates the stride, balance, contact and fly broadcasts; speed, distance, duration, cadence
     * and heart rate are broadcast whatever its value.
     */
    private boolean extraMetricsEnabled;
    private double balanceValueRun;
    private Sensor stepSensor;
    /**
     * Only ever assigned 0 in this class, so the out-of-range test in recordInterval always
     * applies.
     */
    private double balanceFlag;
    private SensorEventListener sensorListener;
    private long lastFlagMillis;
    private SensorManager sensorManager;
    private long totalGapMillis;
    private long lastRiseMillis;
    private long lastFallMillis;
    /**
     * Voice clips received by setSegments before any announcer existed; startVoiceAnnouncer
     * replays them once a style-4 announcer is created.
     */
    private Dimensions[] pendingSegments;
    /**
     * Elapsed minute at which the next periodic voice report fires; starts at intervalMinutes from
     * settings and is moved forward by intervalMinutes after each report.
     */
    private int nextIntervalMinute;
    private long previousFallMillis;
    private VoiceAnnouncer voiceAnnouncer;
    private long olderFallMillis;
    private double balanceSideSum;
    private long lastEventMillis;
    private double balanceSideCount;
    private long riseMarkMillis;
    private double balanceSideAvg;
    private long previousRiseMarkMillis;
    private double balanceSideSumB;
    private double balanceSideAvgB;
    private double balanceSideCountB;
    private Segment currentSegment;
    private double balanceSideLastB;
    /**
     * Cumulative minute at which the sensor listener calls advanceSegment. It starts at the first
     * segment's kind, grows by each later segment's kind, and becomes -1 after the last segment is
     * reached.
     */
    private int nextSegmentMinute;
    private double risingValue;
    private double balanceSideSumC;
    private double balanceSideCountC;
    private double lastXRun;
    /**
     * Kind of the current segment, which computeTotalSeconds treats as a length in minutes by
     * multiplying it by 60.
     */
    private int segmentDuration;
    private double balanceSideAvgC;
    private double lastYRun;
    /**
     * Sum of all segment kinds times 60, broadcast as the full training length in seconds.
     */
    private int totalSeconds;
    private double balanceSideSumD;
    private double lastZRun;
    private RemoteViews rv;
    private double balanceSideAvgD;
    private double balanceSideCountD;
    private double fallingValue;
    private double balanceSideLastD;
    /**
     * Accepted range for a fix's side balance, loaded from TrainingConstants in onCreate; a value
     * outside it is stored as -1000 in balanceHistory.
     */
    private double upperBound;
    private double xRun;
    private double lowerBound;
    private GoogleApiClient googleApiClient;
    private double yRun;
    /**
     * Lower limit for a fix's average fly time; smaller averages are recorded as -1 and left out
     * of the running fly average.
     */
    private double stepRange;
    private LocationRequest locationRequest;
    private double zRun;
    private double heightLimit;
    private FusedLocationProviderClient fusedLocationClient;
    private double windowAverage;
    private float previousX;
    private Context context;
    private double distanceLimit;
    private LocationCallback locationCallback;
    private float previousY;
    /**
     * Stride averages above 0 but below this limit are recorded as -1 by recordInterval.
     */
    private double minimumOffset;
    private double smoothedAverage;
    private float previousZ;
    /**
     * Cadence averages below this limit are recorded as -1 and do not update the broadcast
     * cadence.
     */
    private double baseOffset;
    private LatLng lastLatLng;
    private Notification notification;
    private LatLng previousLatLng;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder mBuilder;
    private GeoUtil geoUtil;
    private NotificationChannel notificationChannel;
    private int previousStepSnapshot;
    private double flyAverage;
    private long lastStepTimeMillis;
    private double flySum;
    private Segment[] segments;
    private long stepIntervalMillis;
    private double flyCount;
    private RunDataHelper runDataHelper;
    private double contactAverage;
    private double contactSum;
    /**
     * Selected workout program. Only when it is 0 are the live fly, contact, balance, stride,
     * cadence and heart-rate values broadcast, and only programs 1 to 3 are written back by
     * saveSegments.
     */
    private int programId;
    private double contactCount;
    private int stepId;
    private double intervalAverage;
    private double intervalSum;
    private double cadenceAverage;
    private int[] unitCodes;
    private double cadenceSum;
    private int intervalMinutes;
    private double cadenceCount;
    private double strideAverage;
    /**
     * Number of updateElapsed calls since the last resetStepCounter; the first call of each run
     * re-bases the clock.
     */
    private int tickCount = 0;
    /**
     * Seconds accumulated before the current resume; addElapsedOffset adds the running
     * elapsedOffset into it.
     */
    private long elapsedBase = 0L;
    /**
     * Holds whole seconds (elapsedBase plus elapsedOffset), which is why the sensor listener
     * divides it by 60 to get minutes.
     */
    private long elapsedMillis = 0L;
    /**
     * -1 until a fix supplies a bearing.
     */
    private float lastBearing = -1.0F;
    private double lastDistanceTotal = -1.0;
    private double lastSpeed = -1.0;
    private int lastSegmentIdx = 0;
    private int heartRate = -1;
    private int cadence = -1;
    private int flyTime = -1;
    /**
     * -1000 marks "no balance yet"; real balance values are distances from 50 percent, so they
     * never come near it.
     */
    private double balance = -1000.0;
    private double lastValue = -1.0;
    private double stride = -1.0;
    /**
     * Accuracy of the latest fix in metres as reported by the location API, or -1 before the first
     * fix.
     */
    private double accuracy = -1.0;
    private boolean firstStart = true;
    private int heightValue = 0;
    private int weightValue = 0;
    private int speedUnit = 0;
    private String altitudeUnit = "";
    /**
     * Where the phone is carried: 2 selects the second peak detector and a Y-axis tally, while 1,
     * 3 and any other value use the first detector's conditions and an X-axis tally.
     */
    private int phonePosition = 1;
    /**
     * Share of a peak's climb that the magnitude must fall back under before the first detector
     * ends the peak; onCreate sets 0.1 for positions 1 and 3.
     */
    private double thresholdCoefficient = 0.1;
    private double offsetValue = 0.0;
    /**
     * Gate for both the sensor and the location callbacks; set only by markStarted, so samples
     * arriving earlier are dropped.
     */
    private boolean running = false;
    private List<TimedValue> fallingSamples = new ArrayList<>();
    /**
     * 1 enables periodic spoken reports built from the full settings; 4 creates an announcer that
     * only plays segment clips.
     */
    private int trainingStyle = 1;
    private int voiceMode = 0;
    private int userId = 0;
    private int voiceStride = 0;
    private int introEnabled = 0;
    private int voiceSpeed = 0;
    private int voiceContactFly = 0;
    private int voiceContactTime = 0;
    private int voiceBalance = 0;
    private int stepEnabled = 0;
    private int voiceCadence = 0;
    private int voiceHeartrate = 0;
    private final String channelId;
    private final int notificationId;
    /**
     * Seconds since the first sensor event after the last resetElapsedCounter, recomputed on every
     * accelerometer event.
     */
    private long elapsedOffset;
    /**
     * Counts sensor events since the last reset; event number 1 captures startSeconds, so zeroing
     * it restarts the offset clock.
     */
    private int sensorEventCount;
    private long peakMillisStart;
    private long startSeconds;
    private int previousStepTotal;
    private long lastTickMillis;
    private long windowMillis;
    private double lastDistanceForStride;
    private double lastStrideSample;
    private long cadenceMarkSeconds;
    private int stepSnapshot;
    private int locationStepSnapshot;
    private int lastWindowSteps;
    private double averageCadence;
    private int instantCadence;
    /**
     * Most recent contact interval in ms from handleStepPeak, fed into the per-side averages by
     * updateSideStats.
     */
    private int lastIntervalMs;
    private double averageFly;
    private int accumulatedRise;
    private double lastAverage;
    private double balanceScore;
    private double sideBalance;
    private double balanceDeltaValue;
    private int contactRounded;
    private int contactTimeValue;
    private double lastStrideValue;
    private int averageHeartRate;
    private int lastAltitude;
    private int previousAltitude;
    /**
     * Set once saveSegments runs, so the finished workout is stored only once even if
     * advanceSegment reaches the last segment again.
     */
    private boolean segmentsFinished;
    private int segmentIndex;
    /**
     * Starts at -1 so that segmentIndex 0 differs from it and the first advance is allowed.
     */
    private int lastSegmentIndex;
    private double flyTotal;
    /**
     * Starts at 1 so the first accepted fly average is divided by 1, then grows by one per
     * accepted fix.
     */
    private double flyTotalCount;
    /**
     * 10000 lies outside any real latitude or longitude and marks "no fix yet".
     */
    private double lastLatitude;
    private double lastLongitude;
    private double lastAltitudeMeters;
    private int locationCount;
    /**
     * -1000 marks that no anchor fix exists for distance measuring; the first fix after the
     * starting point fills it.
     */
    private double prevLatitude;
    private double prevLongitude;
    private long lastFixMillis;
    private double totalDistance;
    private double speedKmhValue;
    private double distanceOffset;
    private double speedOffset;
    private double altitudeOffset;
    /**
     * Per-fix history lists. Except for coordinates and routePoints, each receives one entry per
     * accepted location fix (heartRateHistory only while heart rate is enabled), so entries at the
     * same index describe the same stretch of the run.
     */
    private List<Double> balanceHistory;
    private List<Integer> contactHistory;
    private List<Integer> heartRateHistory;
    private List<Integer> flyHistory;
    /**
     * Flat list with two entries per route point, latitude then longitude.
     */
    private List<Double> coordinates;
    private List<LatLng> routePoints;
    private List<Double> accuracyHistory;
    private List<Double> strideHistory;
    private List<Integer> cadenceHistory;
    private List<Double> speedHistory;
    private List<Integer> altitudeHistory;
    private List<Double> distanceHistory;
    private List<Integer> timeHistory;
    private int previousFlyReport;
    private int previousIntervalReport;
    private double previousBalanceReport;
    private double previousSideReport;
    private double previousStrideReport;
    private int previousCadenceReport;
    private int previousHeartRateReport;
    private double smoothedDelta;
    /**
     * Direction changes of the smoothed signal since the last counted step; updateStepFlags marks
     * a step clean only when neither exceeds 2.
     */
    private int fallCount;
    private int riseCount;
    private int stepFlagCount;
    private final int flagLimit;
    private double contactAverageCount;
    private double lastContactAverage;
    private double averageContact;
    private double contactAverageSum;
    private double intervalAverageSum;
    private double averageInterval;
    private double heartRateSum;
    private double heartRateSamples;
    private double heartRateAverage;
    private double lastHeartRateAverage;
    private double heartRateTotal;
    private double heartRateCount;
    private int stepTotal;
    private double stepDistance;
    private double stepSpeed;
    private double stepRate;
    /**
     * Minimum spacing of the raw sampling pass in ms; the listener is registered at the fastest
     * rate, so this throttles the work.
     */
    private int sampleIntervalMs;
    /**
     * Minimum spacing in ms of the smoothed step-counting pass.
     */
    private int smoothingIntervalMs;
    private long lastSampleMillis;
    private long lastSmoothingMillis;
    /**
     * Length of a cadence window in ms; 10000 gives 10-second windows.
     */
    private int cadenceWindowMs;
    private boolean sensorStarted;
    /**
     * Two-slot history of |x|+|y|+|z|: slot 0 holds the previous sample and slot 1 the current
     * one.
     */
    private float[] magnitudes;
    private int gapCount;
    private int avgGapMs;
    private int historySize;
    private int smoothingWindow;
    private double smoothedMagnitude;
    private double[] magnitudeHistory;
    /**
     * Ring of the last 5 motion magnitudes; once it is full, their mean becomes smoothedMagnitude.
     */
    private double[] smoothingBuffer;
    private int smoothingIndex;
    private int historyIndex;
    private double historySum;
    private long lastRiseSampleMillis;
    private double riseAmount;
    private boolean falling;
    private boolean rising;
    private long lastFallSampleMillis;
    private long fallStartMillis;
    private long riseStartMillis;
    private double previousSmoothedMagnitude;
    private final int averageWindowSize;
    /**
     * Ring of the last 100 smoothed magnitudes; only positive entries count toward
     * smoothedAverage, so empty slots do not drag the mean down.
     */
    private double[] averageBuffer;
    private int averageIndex;
    private double averageStepInterval;
    private int stepIntervalIndex;
    private final int stepIntervalWindow;
    /**
     * Ring of the last 10 step intervals below 1 s; their mean is averageStepInterval, which caps
     * accepted contact intervals in handleStepPeak.
     */
    private double[] stepIntervals;
    private double riseRatio;
    private boolean aboveAverage;
    private double lastRiseAmount;
    /**
     * Ring of the last 10 climbs of the smoothed signal. The average always divides by 10, so
     * empty slots count as zero until it fills.
     */
    private double[] riseHistory;
    private int riseHistoryIndex;
    private double averageRise;
    private long lastCountedRiseMillis;
    private boolean stepConfirmed;
    private double riseSamples;
    private double lastRiseSamples;
    private double lastRiseTotal;
    private List<Double> risingDeltas;
    private List<Double> fallingDeltas;
    private double decreaseSum;
    private double increaseSum;
    private double lastIncrease;
    private double lastDecrease;
    private double increaseSamples;
    private double maxWindowValue;
    private double increaseStartValue;
    private int windowSize;
    /**
     * Sliding window of the last 100 completed magnitude climbs, kept by addWindowValue.
     */
    private ArrayList<Double> amplitudeWindow;
    private int windowCount;
    private int decreaseSamples;
    private double previousStartX;
    private double previousStartY;
    private double previousStartZ;
    private double startX;
    private double startY;
    private double startZ;
    private double peakBaseValue;
    private boolean peakReady;
    private int peakCounter;
    private double peakLevel;
    boolean detecting;
    private boolean calibrated;
    private int calibrationCount;
    private boolean inPeak;
    /**
     * Set once the magnitude has returned under the peak threshold; if it then exceeds three times
     * peakFloor, the pending peak is dropped.
     */
    private boolean peakPassed;
    private double peakFloor;
    private double lastPeakAmount;
    private double motionMagnitude;
    private double headValue;
    /**
     * Ring of the last 10 headValue samples that updateStepDirection compares against to tell the
     * two sides apart.
     */
    private double[] stepSignal;
    private int stepSignalIndex;
    private long stepPeakMillis;
    private int stepSignalCount;
    private int stepSignalMisses;
    private final int stepSignalDepth;
    private int[] stepSignalFlags;
    private int stepSignalFlagIndex;
    private final int vectorSize;
    private List<Integer> directionHistory;
    private boolean stepHigh;
    private boolean stepLow;
    private final int vectorWindow;
    /**
     * Ring of the last 10 axis rankings taken at each accepted peak, used by
     * computeDominantGroups.
     */
    private IntTriple[] vectorHistory;
    private int vectorIndex;
    /**
     * Axis ranking in slots 0 to 2 and its count in slot 3; the count is never reset, so the
     * ordering is fixed once found.
     */
    private int[] dominantVector;
    private int[] secondVector;
    /**
     * -10000 means no peak has recorded axis readings yet; updateZoneWindow returns early while it
     * holds.
     */
    private double zoneValueA;
    private double zoneValueB;
    private double zoneValueC;
    private boolean dominantFound;
    /**
     * Running average of contact intervals on side A (stepHigh) over the whole run; the matching
     * count starts at 1 so the first division is by 1.
     */
    private double sideAAvg;
    private double sideASum;
    private int sideACount;
    private double sideBAvg;
    private int sideBCount;
    private double sideBSum;
    /**
     * Windowed side sums and averages, cleared by resetSideValues at every accepted fix, give the
     * per-fix sideBalance.
     */
    private double sideBWindowSum;
    private double sideAWindowSum;
    private double sideBWindowCount;
    private double sideAWindowCount;
    private double sideBWindowAvg;
    private double sideAWindowAvg;
    private double sideALast;
    private double sideBLast;
    private boolean sideAActive;
    private boolean sideBActive;
    private boolean sideAReady;
    private boolean sideBReady;
    /**
     * Sum and count of accepted fix speeds in km/h, collected by recordSpeed.
     */
    private double speedKmhSum;
    private int speedKmhCount;
    /**
     * Per-report window sums, each reset when its average is taken for a voice report.
     */
    private int intervalWindowSum;
    private int intervalWindowCount;
    private int flyWindowSum;
    private int flyWindowCount;
    private int heartRateWindowSum;
    private int heartRateWindowCount;
    private int sideBalanceSum;
    private int sideBalanceCount;
    private int balanceDeltaSum;
    private int balanceDeltaCount;
    private double cadenceDistance;
    private double cadenceValue;
    private double speedKmhDelta;
    private double speedPerStep;
    private int cadenceSteps;
    private double previousCadenceDistance;
    private int previousCadenceSteps;
    private int cadenceSeconds;
    private int previousCadenceSeconds;
    private double intervalWindowAverage;
    private double flyWindowAverage;
    private boolean voiceStarted;
    private EmptyStub emptyStub;
    private boolean receiverRegistered;
    private List<?> eventList;
    private final int modeTwo;
    private final int maxItems;
    /**
     * Last 10 step quality flags from updateStepFlags; the oldest is dropped before adding once 10
     * are held.
     */
    private List<Boolean> recentStepFlags;
    /**
     * One entry per accepted fix from isBalanceOk, true when every step in the recent window was
     * clean.
     */
    private List<Boolean> stepFlags;
    /**
     * Peaks whose expected axis had the largest rise versus those where it did not;
     * computeHitRatio turns them into a percentage.
     */
    private int hitCount;
    private int missCount;
    /**
     * Largest completed rise per axis since the last tally; -1000 lets any real run replace it,
     * and tallyDirection restores it.
     */
    private double maxXRun;
    private double maxYRun;
    private double maxZRun;
    private int stepFlagIndex;
    private final IBinder localBinder = new LocalBinder();
    private long lastElapsedMillis;
    /**
     * Last values broadcast per key; each sender compares against these so only changes reach
     * receivers.
     */
    private double lastSpeedSent;
    private double lastDistanceSent;
    private int lastFlySent;
    private int lastContactSent;
    private double lastBalanceSent;
    private double lastStrideSent;
    private int lastHeartRateSent;
    private int lastCadenceSent;
    private int lastTotalSeconds;
    private int lastNextSegment;

    /**
     * Sets every counter and sentinel. The -1, -1000 and 10000 values mean "not measured yet" and
     * are what histories and receivers see until real data arrives.
     */
    public MeasuringService() {
        // Same string that startForegroundNotification passes to NotificationCompat.Builder, so
        // the foreground notification lands on the channel created here.
        channelId = "om.application.runapp.flyruntracker";
        notificationId = 1;
        elapsedOffset = 0L;
        sensorEventCount = 0;
        peakMillisStart = 0L;
        startSeconds = 0L;
        previousStepTotal = 0;
        lastTickMillis = 0L;
        windowMillis = 0L;
        lastDistanceForStride = 0.0;
        lastStrideSample = 0.0;
        cadenceMarkSeconds = 0L;
        stepSnapshot = 0;
        locationStepSnapshot = 0;
        lastWindowSteps = 0;
        averageCadence = -1.0;
        instantCadence = -1;
        lastIntervalMs = -1;
        averageFly = -1.0;
        accumulatedRise = -1;
        lastAverage = -1.0;
        balanceScore = -1000.0;
        sideBalance = -1000.0;
        balanceDeltaValue = -1000.0;
        contactRounded = -1;
        contactTimeValue = -1;
        lastStrideValue = -1.0;
        averageHeartRate = -1;
        lastAltitude = -1;
        previousAltitude = -1;
        segmentsFinished = false;
        segmentIndex = 0;
        lastSegmentIndex = -1;
        flyTotal = 0.0;
        flyTotalCount = 1.0;
        lastLatitude = 10000.0;
        lastLongitude = 10000.0;
        lastAltitudeMeters = 10000.0;
        locationCount = 0;
        prevLatitude = -1000.0;
        prevLongitude = -1000.0;
        lastFixMillis = 0L;
        totalDistance = 0.0;
        speedKmhValue = 0.0;
        distanceOffset = 0.0;
        speedOffset = 0.0;
        altitudeOffset = 0.0;
        balanceHistory = new ArrayList<>();
        contactHistory = new ArrayList<>();
        heartRateHistory = new ArrayList<>();
        flyHistory = new ArrayList<>();
        coordinates = new ArrayList<>();
        routePoints = new ArrayList<>();
        accuracyHistory = new ArrayList<>();
        strideHistory = new ArrayList<>();
        cadenceHistory = new ArrayList<>();
        speedHistory = new ArrayList<>();
        altitudeHistory = new ArrayList<>();
        distanceHistory = new ArrayList<>();
        timeHistory = new ArrayList<>();
        previousFlyReport = -1;
        previousIntervalReport = -1;
        previousBalanceReport = -1.0;
        previousSideReport = -1.0;
        previousStrideReport = -1.0;
        previousCadenceReport = -1;
        previousHeartRateReport = -1;
        smoothedDelta = 0.0;
        fallCount = 0;
        riseCount = 0;
        stepFlagCount = 0;
        flagLimit = 5;
        contactAverageCount = 1.0;
        lastContactAverage = -1.0;
        averageContact = 0.0;
        contactAverageSum = 0.0;
        intervalAverageSum = 0.0;
        averageInterval = 0.0;
        heartRateSum = 0.0;
        heartRateSamples = 0.0;
        heartRateAverage = 0.0;
        lastHeartRateAverage = -1.0;
        heartRateTotal = 0.0;
        heartRateCount = 0.0;
        stepTotal = 0;
        stepDistance = 0.0;
        stepSpeed = 0.0;
        stepRate = 0.0;
        // Raw samples are processed at most every 10 ms and smoothed ones every 20 ms.
        sampleIntervalMs = 10;
        smoothingIntervalMs = 20;
        lastSampleMillis = System.currentTimeMillis();
        lastSmoothingMillis = System.currentTimeMillis();
        cadenceWindowMs = 10000;
        sensorStarted = false;
        magnitudes = new float[2];
        gapCount = 0;
        avgGapMs = 0;
        // Sizes of the magnitude history and of the smoothing window; 5 smoothed samples at 20 ms
        // cover about 100 ms.
        historySize = 50;
        smoothingWindow = 5;
        smoothedMagnitude = 0.0;
        magnitudeHistory = new double[50];
        smoothingBuffer = new double[5];
        smoothingIndex = 0;
        historyIndex = 0;
        historySum = 0.0;
        lastRiseSampleMillis = 0L;
        riseAmount = 0.0;
        falling = false;
        rising = false;
        lastFallSampleMillis = 0L;
        fallStartMillis = 0L;
        riseStartMillis = 0L;
        previousSmoothedMagnitude = 0.0;
        averageWindowSize = 100;
        averageBuffer = new double[100];
        averageIndex = 0;
        averageStepInterval = 0.0;
        stepIntervalIndex = 0;
        stepIntervalWindow = 10;
        stepIntervals = new double[10];
        riseRatio = 0.3;
        aboveAverage = false;
        lastRiseAmount = 0.0;
        riseHistory = new double[10];
        riseHistoryIndex = 0;
        averageRise = 0.0;
        lastCountedRiseMillis = 0L;
        stepConfirmed = false;
        riseSamples = 0.0;
        lastRiseSamples = 0.0;
        lastRiseTotal = 0.0;
        risingDeltas = new ArrayList<>();
        fallingDeltas = new ArrayList<>();
        decreaseSum = 0.0;
        increaseSum = 0.0;
        lastIncrease = 0.0;
        lastDecrease = 0.0;
        increaseSamples = 0.0;
        maxWindowValue = 0.0;
        increaseStartValue = 0.0;
        windowSize = 100;
        amplitudeWindow = new ArrayList<>();
        windowCount = 0;
        decreaseSamples = 0;
        previousStartX = 0.0;
        previousStartY = 0.0;
        previousStartZ = 0.0;
        startX = 0.0;
        startY = 0.0;
        startZ = 0.0;
        peakBaseValue = 0.0;
        peakReady = false;
        peakCounter = 0;
        peakLevel = 0.0;
        detecting = false;
        calibrated = false;
        calibrationCount = 0;
        inPeak = false;
        peakPassed = false;
        peakFloor = 0.0;
        lastPeakAmount = 0.0;
        motionMagnitude = 0.0;
        headValue = 0.0;
        stepSignal = new double[10];
        stepSignalIndex = 0;
        stepPeakMillis = 0L;
        stepSignalCount = 0;
        stepSignalMisses = 0;
        stepSignalDepth = 10;
        stepSignalFlags = new int[10];
        stepSignalFlagIndex = 0;
        vectorSize = 4;
        directionHistory = new ArrayList<>();
        stepHigh = false;
        stepLow = false;
        vectorWindow = 10;
        vectorHistory = new IntTriple[10];
        vectorIndex = 0;
        dominantVector = new int[4];
        secondVector = new int[4];
        // Start of the sentinel tested in updateZoneWindow; peaks overwrite it with real axis
        // readings.
        zoneValueA = -10000.0;
        zoneValueB = -10000.0;
        zoneValueC = -10000.0;
        dominantFound = false;
        sideAAvg = 0.0;
        sideASum = 0.0;
        sideACount = 1;
        sideBAvg = 0.0;
        sideBCount = 1;
        sideBSum = 0.0;
        sideBWindowSum = 0.0;
        sideAWindowSum = 0.0;
        sideBWindowCount = 1.0;
        sideAWindowCount = 1.0;
        sideBWindowAvg = -1000.0;
        sideAWindowAvg = -1000.0;
        sideALast = 0.0;
        sideBLast = 0.0;
        sideAActive = false;
        sideBActive = false;
        sideAReady = false;
        sideBReady = false;
        speedKmhSum = 0.0;
        speedKmhCount = 0;
        intervalWindowSum = 0;
        intervalWindowCount = 0;
        flyWindowSum = 0;
        flyWindowCount = 0;
        heartRateWindowSum = 0;
        heartRateWindowCount = 0;
        sideBalanceSum = 0;
        sideBalanceCount = 0;
        balanceDeltaSum = 0;
        balanceDeltaCount = 0;
        cadenceDistance = 0.0;
        cadenceValue = 0.0;
        speedKmhDelta = 0.0;
        speedPerStep = 0.0;
        cadenceSteps = 0;
        previousCadenceDistance = 0.0;
        previousCadenceSteps = 0;
        cadenceSeconds = 0;
        previousCadenceSeconds = 0;
        intervalWindowAverage = 0.0;
        flyWindowAverage = 0.0;
        voiceStarted = false;
        emptyStub = new EmptyStub();
        receiverRegistered = false;
        eventList = new ArrayList<>();
        modeTwo = 2;
        maxItems = 10;
        recentStepFlags = new ArrayList<>();
        stepFlags = new ArrayList<>();
        hitCount = 0;
        missCount = 0;
        maxXRun = -1000.0;
        maxYRun = -1000.0;
        maxZRun = -1000.0;
        stepFlagIndex = 0;
        lastElapsedMillis = -1L;
        lastSpeedSent = -1.0;
        lastDistanceSent = -1.0;
        lastFlySent = -1;
        lastContactSent = -1;
        lastBalanceSent = -1.0;
        lastStrideSent = -1.0;
        lastHeartRateSent = -1;
        lastCadenceSent = -1;
        lastTotalSeconds = -1;
        lastNextSegment = -1;
    }

    /**
     * Every sender uses the action "result_message" with a single extra, so receivers tell the
     * metrics apart by extra key; this one carries the pace value from recordSpeed.
     */
    private void sendSpeed(double value) {
        Intent intent = new Intent("result_message");
        intent.putExtra("speed", value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sent only when extra metrics are enabled; balance, contact and fly follow the same rule.
     */
    private void sendStride(double value) {
        if (extraMetricsEnabled) {
            Intent intent = new Intent("result_message");
            intent.putExtra("stride", value);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }


    /**
     * The segment travels inside a Bundle under "training_event", so Segment has to be
     * Serializable for the broadcast to carry it.
     */
    private void sendTrainingEvent(Segment segment) {
        Intent intent = new Intent("result_message");
        Bundle args = new Bundle();
        args.putSerializable("training_event", segment);
        intent.putExtra("training_event",args);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Builds the handler for fused location results. While running, each fix updates accuracy and
     * position, and fixes that pass the speed filter add distance, a route point, speed and
     * altitude, per-fix histories and stride.
     */
    private void createLocationCallback(){
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (running) {
                    // Only the last location of each result is used; earlier batched locations are
                    // ignored.
                    double accuracyValue =locationResult.getLastLocation().getAccuracy();
                    accuracy = accuracyValue;
                    lastLatitude = locationResult.getLastLocation().getLatitude();
                    lastLongitude = locationResult.getLastLocation().getLongitude();
                    lastAltitudeMeters = locationResult.getLastLocation().getAltitude();
                    // Counts every fix received while running, including rejected ones.
                    locationCount++;
                    // the first fix only marks the starting point
                    if (locationCount == 1 && lastLatitude!=10000 && lastLongitude!=10000){
                        addRoutePoint();
                        setBearing(locationResult.getLastLocation().getBearing());
                        return;
                    }
                    // Step count at this fix; nothing in this class reads it afterwards.
                    locationStepSnapshot = getStepCount();
                    // The second fix only becomes the anchor: distance needs a previous point, and
                    // the time base starts here.
                    if (prevLatitude ==-1000) {
                        lastFixMillis = System.currentTimeMillis();
                        prevLatitude = lastLatitude;
                        prevLongitude = lastLongitude;
                    }
                    else{
                        // Whole seconds since the anchor fix. Integer division makes fixes less
                        // than a second apart give 0, and those are rejected below.
                        long elapsed = (System.currentTimeMillis() - lastFixMillis) / 1000;

                        // Only the distance output is used; speed comes from the fix itself.
                        double[] tempLocs = geoUtil.distanceAndSpeed(lastLatitude, lastLongitude,
                                prevLatitude, prevLongitude, elapsed);

                        double distance = tempLocs[0];
                        // The fix's speed in m/s times 3.6 gives km/h; for example 3 m/s becomes
                        // 10.8 km/h.
                        double speed = locationResult.getLastLocation().getSpeed() * 3.6;

                        // Accepts only finite speeds between 0 and 40 km/h with a positive gap. A
                        // rejected fix leaves the anchor in place, so the next accepted fix
                        // measures the whole distance from the old anchor.
                        if (speed < 40 && !Double.isInfinite(speed) && speed > 0 && !Double.isNaN(speed) && elapsed > 0) {
                            // Order matters: recordSpeed appends getTotalDistance to
                            // distanceHistory, so the distance has to be added first, and
                            // updateStepLength reads the new total afterwards.
                            updateDistance(distance);
                            addRoutePoint();
                            recordSpeed(speed,lastAltitudeMeters);
                            updateStepLength();
                            accuracyHistory.add(accuracyValue);
                            // The accepted fix becomes the new anchor for distance and time.
                            lastFixMillis = System.currentTimeMillis();
                            prevLatitude = lastLatitude;
                            prevLongitude = lastLongitude;
                        }
                    }

                    // Bearing is updated on every fix, accepted or not.
                    setBearing(locationResult.getLastLocation().getBearing());
                }

            }
        };
    }

    /**
     * Lists the four Bluetooth heart-rate actions that heartRateReceiver distinguishes;
     * startSensing registers the receiver with this filter.
     */
    private static IntentFilter createHeartRateFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * On API 26 and later it creates the channel notifications must be posted to; on older
     * versions it only fetches the NotificationManager. Either way showNotification needs the
     * manager set here.
     */
    private void createNotificationChannel() {
        // NotificationChannel exists only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channe_l);
            String description = getString(R.string.channel_result);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            notificationChannel = new NotificationChannel(channelId, name, importance);
            notificationChannel.setDescription(description);
            notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        else {
            try {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }catch (Exception e) {
                e.printStackTrace();
                System.console().printf("notification is not available on this version");

            }
        }
    }

    private void sendCadence(int value) {
        Intent intent = new Intent("result_message");
        intent.putExtra("cadence", value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendBalance(double value) {
        if (extraMetricsEnabled) {
            Intent intent = new Intent("result_message");
            intent.putExtra("balance", value);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void sendContact(int value) {
        if (extraMetricsEnabled) {
            Intent intent = new Intent("result_message");
            intent.putExtra("contact", value);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void sendDistance(double value) {
        Intent intent = new Intent("result_message");
        intent.putExtra("distance", value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendDuration(long value) {
        Intent intent = new Intent("result_message");
        intent.putExtra("duration", value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    private void sendFly(int value) {
        if (extraMetricsEnabled) {
            Intent intent = new Intent("result_message");
            intent.putExtra("fly", value);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void sendFullTrainingSeconds(int totalSeconds) {
        Intent intent = new Intent("result_message");
        intent.putExtra("full_training_seconds", totalSeconds);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendHeartRate(int value) {
        Intent intent = new Intent("result_message");
        intent.putExtra("heartrate", value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendNextTrainingEvent(int value) {
        Intent intent = new Intent("result_message");
        intent.putExtra("next_training_event", value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Raw accumulated distance, before the unit conversion applied to broadcasts.
     */
    public double getTotalDistance(){
        return totalDistance;
    }
    public List<Double> getDistanceHistory(){
        return distanceHistory;
    }

    /**
     * -1 until the first altitude gain, then the sum of all gains.
     */
    public int getAccumulatedRise(){
        return accumulatedRise;
    }

    public List<Integer> getAltitudeHistory(){
        return altitudeHistory;
    }

    /**
     * Folds the accumulators filled since the previous accepted fix into one entry per history
     * list, then clears them. It runs from recordSpeed once per accepted fix, so every history
     * gains exactly one value per fix, with -1 when a metric had no usable data.
     */
    public void recordInterval(){
        // average fly time
        flyAverage = flySum / flyCount;

        // An empty interval gives 0/0 = NaN and is rejected. Accepted averages feed the run
        // average: fix averages 60 and 80 ms give averageFly 60 and then 70.
        if (!(stepRange > flyAverage) && !Double.isNaN(flyAverage)) {
            flyTotal += flyAverage;
            averageFly = flyTotal / flyTotalCount;
            int fly = (int) averageFly;
            flyTime = fly;
            if (fly != lastFlySent){
                lastFlySent = fly;
                if (programId==0) {
                    sendFly(fly);
                }
            }
            flyTotalCount += 1.0;
        }
        else {
            flyAverage = -1;
        }
        // The per-fix value is stored even when rejected, as -1.
        flyHistory.add((int) flyAverage);
        flySum = 0;
        flyCount = 0;

        // contact time
        intervalAverage = intervalSum / contactCount;
        contactAverage = contactSum / contactCount;
        if (!(contactAverage <= 0) && !Double.isNaN(contactAverage)) {

            intervalAverageSum = intervalAverageSum + intervalAverage;
            // divideToInt truncates: per-fix averages 250 and 265 sum to 515, and 515/2 = 257.5
            // becomes 257.
            averageInterval = divideToInt(intervalAverageSum, contactAverageCount);
            contactTimeValue = Math.round((float) averageInterval);

            contactAverageSum = contactAverageSum + contactAverage;
            averageContact = divideToInt(contactAverageSum, contactAverageCount);
            contactAverageCount += 1.0;

            int rounded = Math.round((float) averageContact);
            contactRounded = rounded;
            if (rounded != lastContactSent) {
                lastContactSent = rounded;
                if (programId==0) {
                    sendContact(rounded);
                }
            }
        }
        else {
            contactAverage = -1;
            intervalAverage = -1;
        }
        contactHistory.add((int) contactAverage);
        contactSum = 0;
        intervalSum = 0;
        contactCount = 0;

        // average heart rate
        if (heartRateEnabled) {
            heartRateAverage = heartRateSum / heartRateSamples;
            if (heartRateAverage != 0 && !Double.isNaN(heartRateAverage)) {
                lastHeartRateAverage = heartRateAverage;
                heartRateTotal = heartRateTotal + heartRateAverage;
                heartRateCount = heartRateCount + 1.0;
                averageHeartRate = (int) (heartRateTotal / heartRateCount);
            }
            else {
                heartRateAverage = -1;
            }
            heartRateHistory.add((int) heartRateAverage);
            heartRateSum = 0;
            heartRateSamples = 0;
        }

        // balance
        balanceValueRun = sideBalance;

        if ((balanceValueRun < lowerBound || upperBound < balanceValueRun || Double.isNaN(balanceValueRun)) && balanceFlag == 0)
        {
            balanceValueRun = -1000;
        }
        balanceHistory.add(RunDataHelper.roundTo(balanceValueRun,2));
        balanceFlag = 0;
        resetSideValues();

        // average step length
        strideAverage = strideSum / strideCount;
        // No stride samples gives 0/0 = NaN and is stored as -1, as are positive averages below
        // minimumOffset.
        if ((0 < strideAverage && strideAverage < minimumOffset) || Double.isNaN(strideAverage)){
            strideAverage = -1;
        }
        strideHistory.add(RunDataHelper.roundTo(strideAverage,2));
        strideSum = 0;
        strideCount = 0;

        // Records whether every step in the recent 10-step window was clean at the moment of this
        // fix.
        stepFlags.add(isBalanceOk());

        // average cadence
        cadenceAverage = cadenceSum / cadenceCount;
        int cadenceRounded;
        // Cadence samples come from 10-second windows in the sensor listener; averages below
        // baseOffset or NaN become -1 and keep the last broadcast cadence.
        if (!(cadenceAverage < baseOffset) && !Double.isNaN(cadenceAverage)){
            cadenceRounded = (int) RunDataHelper.roundTo(cadenceAverage,0);
        }
        else{
            cadenceRounded = -1 ;
        }
        if (cadenceRounded > -1){
            cadence = cadenceRounded;
            if (cadenceRounded != lastCadenceSent){
                lastCadenceSent = cadenceRounded;
                if (programId==0) {
                    sendCadence(cadenceRounded);
                }
            }
        }
        cadenceHistory.add(cadenceRounded);
        cadenceSum = 0;
        cadenceCount = 0;
    }
    /**
     * Average signed side-balance value since the last report, then cleared; with no samples the
     * double division 0/0 returns NaN.
     */
    public double takeSideBScore(){
        double result = (double) balanceDeltaSum / balanceDeltaCount;
        balanceDeltaSum = 0;
        balanceDeltaCount = 0;
        return result;
    }
    @Override
    public IBinder onBind(Intent intent){
        return localBinder;
    }
    public void connectGoogleClient() {
        googleApiClient.connect();
    }
    /**
     * Returns the per-fix fly-time averages that recordInterval stores.
     */
    public List<Integer> getSpeedHistory(){
        return flyHistory;
    }
    /**
     * Tells the two sides apart for phone position 2 by comparing headValue, which equals 2·(x−y),
     * with the mean of the positive samples in a 10-slot ring. With a mean of 2.0, a value of 2.3
     * (at least 2.2) marks side A and 0.9 (at most 1.0) marks side B; values between keep the
     * previous side.
     */
    public void updateStepDirection() {

        stepSignal[stepSignalIndex % 10] = headValue;
        stepSignalIndex++;

        int signalCount = 0;
        double signalSum = 0;
        double signalMean;
        for (double sample : stepSignal) {
            if (sample>0) {
                signalSum += sample;
                signalCount++;
            }
        }
        // With no positive samples this is NaN, but then the count is not above 1 and the sign
        // branch below decides instead.
        signalMean = signalSum / signalCount;
        if (signalCount>1) {
            if (headValue >= 1.1 * signalMean) {
                stepHigh = true;
                stepLow = false;
            } else if (headValue <= signalMean * 0.5) {
                stepHigh = false;
                stepLow = true;
            }
        }
        else {
            if (headValue>=0) {
                stepHigh = true;
                stepLow = false;
            } else {
                stepHigh = false;
                stepLow = true;
            }
        }
    }
    /**
     * The run's average fly time truncated to an int.
     */
    public int getRunningSpeedInt() {
        return (int) averageFly;
    }

    public void setBearing(float b){
        lastBearing = b;
    }


    /**
     * Returns the mean fly gap of the last report window computed by updateBalanceAverage.
     */
    public double getBalanceAverage(){
        return flyWindowAverage;
    }
    /**
     * Side detection for phone positions 1 and 3. It ranks the axis readings captured at a peak
     * and compares the ranking with the two most frequent rankings; until those exist, each call
     * tries computeDominantGroups. A ranking that matches neither keeps the previous side.
     */
    public void updateZoneWindow() {
        if (zoneValueA == -10000) return;
            int[] ranks = rankAxes(zoneValueA, zoneValueB, zoneValueC);

            IntTriple t = new IntTriple(new int[]{ranks[0], ranks[1], ranks[2]});
            vectorHistory[vectorIndex % 10] = t;
            vectorIndex++;

            if (!dominantFound) {
                computeDominantGroups();
            } else {
                if (t.values[0] == dominantVector[0] && t.values[1] == dominantVector[1] && t.values[2] == dominantVector[2]) {
                    stepHigh = true;
                    stepLow = false;
                }
                if (t.values[0] == secondVector[0] && t.values[1] == secondVector[1] && t.values[2] == secondVector[2]) {
                    stepLow = true;
                    stepHigh = false;
                }
            }
        }

    public List<Double> getAccuracyHistory() {
        return accuracyHistory;
    }

    /**
     * Mean of the accepted contact intervals in the current report window, then cleared; with no
     * intervals the result is NaN.
     */
    public void updateSegmentAverage() {
        intervalWindowAverage = (double) intervalWindowSum / intervalWindowCount;
        intervalWindowSum = 0;
        intervalWindowCount = 0;
    }

    /**
     * Returns the run's average heart rate computed in recordInterval.
     */
    public int getAverageFlyTime() {
        return averageHeartRate;
    }

    /**
     * Mean of the fly gaps since the last report, then cleared. The sum is kept as an int, so
     * fractional parts are dropped as gaps are added.
     */
    public void updateBalanceAverage() {
        flyWindowAverage = (double) flyWindowSum / flyWindowCount;
        flyWindowSum = 0;
        flyWindowCount =0;
    }

    /**
     * Mean heart rate since the last report, then cleared; -1 when heart rate is disabled.
     */
    public double takeStepBalance() {
        if(heartRateEnabled) {
            double result = (double) heartRateWindowSum / heartRateWindowCount;
            heartRateWindowSum = 0;
            heartRateWindowCount = 0;
            return result;
        }
        return -1;
    }

    /**
     * Handles one accepted fix: it converts speed to pace for broadcast, tracks climb, appends
     * speed, fly, contact, heart-rate, balance, stride, cadence, distance and time entries, and
     * then clears the per-fix accumulators through recordInterval.
     */
    public void recordSpeed(double value,double alt) {
        speedKmhValue = value;
        double paceUnit = 0;
        double paceValue;
        if (value>0) {
            paceValue = runDataHelper.convertPaceValue(value);
        }
        else {
            paceValue = 0;
        }
        // Paces below 100 are rounded to one decimal; larger values pass unrounded. A speed of 0
        // gives a pace of 0.
        if(paceValue < 100){
            if (!(speedKmhValue<0)) {
                paceUnit = RunDataHelper.roundTo(paceValue, 1);
            }
        }
        else{
            paceUnit = paceValue;
        }
        lastSpeed = paceUnit;
        if (paceUnit != lastSpeedSent) {
            lastSpeedSent = paceUnit;
            sendSpeed(paceUnit);
        }

        int altitudeValue = (int)RunDataHelper.roundTo(alt,0);

        altitudeHistory.add(altitudeValue);
        lastAltitude = altitudeValue;
        // Only rises count: altitudes 100, 103, 101, 104 give 3 + 3 = 6. While the previous
        // altitude is negative, including the -1 start, nothing is added.
        if(previousAltitude > -1 && altitudeValue > previousAltitude) {
            if (accumulatedRise == -1) {
                accumulatedRise = 0;
            }
            accumulatedRise = accumulatedRise + (altitudeValue - previousAltitude);
        }

        previousAltitude = altitudeValue;
        speedHistory.add(RunDataHelper.roundTo(speedKmhValue,2));

        // recordInterval must run before the distance and time entries are appended, and the
        // distance must already be updated, so all lists stay aligned by fix.
        recordInterval();
        distanceHistory.add(getTotalDistance());

        speedKmhSum += speedKmhValue;
        speedKmhCount++;
        int tempTime = (int) getElapsedSeconds();
        timeHistory.add(tempTime);
    }
    public List<Integer> getHeartRateHistory(){
        return heartRateHistory;
    }

    public void setHeartRateEnabled(boolean enabled) {
        heartRateEnabled = enabled;
    }
    public LatLng getPreviousLatLng(){
        return previousLatLng;
    }

    public void setExtraMetrics(boolean enabled) {
        extraMetricsEnabled = enabled;
    }
    public LatLng getCurrentLatLng(){
        return lastLatLng;
    }


    /**
     * Builds the API client and location request before the callback and requests updates last,
     * because requestLocationUpdates needs both the request and the callback; onConnected asks
     * again once the client connects.
     */
    public void startTracking(){
        createClients();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        connectGoogleClient();
        createLocationCallback();
        requestLocationUpdates(this);
    }
    public List<Double> getCoordinates(){
        return coordinates;
    }


    /**
     * Keeps a sliding window of the last 100 completed magnitude climbs and their mean.
     * maxWindowValue is only ever raised, so it is the largest climb of the whole run; the peak
     * detectors require a climb above half of it, so with a maximum of 80 a climb must exceed 40.
     */
    public void addWindowValue(double amplitude) {

        if (windowCount < windowSize) {
            amplitudeWindow.add(amplitude);
        }

        if (windowCount >= windowSize) {
            amplitudeWindow.remove(0);
            amplitudeWindow.add(amplitude);
        }
        double amplitudeSum = 0;

        for (int i = 0; i < amplitudeWindow.size(); i++) {
            double val = amplitudeWindow.get(i);
            amplitudeSum = amplitudeSum + val;
            if (val > maxWindowValue){
                maxWindowValue = val;
            }
        }
        windowAverage = amplitudeSum / amplitudeWindow.size();

        windowCount++;
    }
    public int getSegmentDuration(){
        return segmentDuration;
    }
    /**
     * Works only after startForegroundNotification has created rv and the builder; before that it
     * does nothing. Posting under id 1, the same id passed to startForeground, replaces the
     * ongoing notification with the new title.
     */
    public void showNotification(String message){
        if (runDataHelper != null && rv != null && notificationManager !=null) {
            int API = Build.VERSION.SDK_INT;
            rv.setTextViewText(R.id.notification_title, message);
            notification.contentView = new RemoteViews(getPackageName(),
                    R.layout.notification_layout);
            if (API < 11) {
                notificationManager.notify(1, notification);
            } else if (API >= 11) {
                notificationManager.notify(1, mBuilder.build());
            }
        }
    }

    public int getNextSegmentMinute() {
        return nextSegmentMinute;
    }
    /**
     * Called on every accelerometer event. Once 10 s have accumulated and some distance exists, it
     * takes a stride sample as distance gained over steps taken, for example 24 over 20 steps
     * gives 1.2. Samples outside 0 to 5 are rejected, which covers no new steps (infinite or NaN).
     */
    public void updateSpeedSample(){
        long now = System.currentTimeMillis();
        if (lastTickMillis > 0) {
            windowMillis = windowMillis + (now - lastTickMillis);
            if (windowMillis >= 10000) {
                double currentDistance = getTotalDistance();
                if (currentDistance > 0) {
                    double distanceDelta = currentDistance - lastDistanceForStride;
                    int stepNow = getStepCount();
                    double tempStride = RunDataHelper.roundTo(distanceDelta / (stepNow - previousStepTotal), 1);
                    lastStrideSample = tempStride;

                    if (tempStride < 5 && tempStride > 0) {
                        strideSum = strideSum + tempStride;
                        strideCount++;
                    }
                    // The window restarts only when a sample was taken; before the first distance
                    // it keeps growing and samples on the first event after distance appears.
                    windowMillis = 0;
                    lastDistanceForStride = currentDistance;
                    previousStepTotal = stepNow;
                }
            }
        }

        lastTickMillis = System.currentTimeMillis();
    }

    /**
     * Percentage of peaks whose expected axis had the largest rise: 30 hits and 10 misses give 75.
     * With no peaks, 0/0 is NaN and the int cast returns 0.
     */
    public int computeHitRatio() {
        int hits = hitCount;
        return (int) ((double) hits / (missCount + hits) * 100.0);
    }
    /**
     * Called on each 10 ms sampling pass. The first call after resetStepCounter sets the time to
     * elapsedBase and restarts the offset clock, so a resumed run continues from the stored base;
     * later calls add the live offset. Duration is broadcast only when the whole-second value
     * changes.
     */
    public void updateElapsed() {
        tickCount++;
        if (tickCount ==1){
            elapsedMillis = elapsedBase;
            resetElapsedCounter();
        }
        else{
            elapsedMillis = elapsedOffset + elapsedBase;
        }

        if (elapsedMillis != lastElapsedMillis){
            lastElapsedMillis = elapsedMillis;
            sendDuration(lastElapsedMillis);
        }
    }
    public long getElapsedSeconds(){
        return elapsedMillis;
    }

    /**
     * Lets bound clients in the same process call this service's public methods directly.
     */
    public class LocalBinder extends Binder {
        public MeasuringService getService() {
            return MeasuringService.this;
        }
    }

    /**
     * Reads the stored body, unit and voice settings that startVoiceAnnouncer passes on. userId
     * receives the voice-duration flag and introEnabled the voice-distance flag. heartRateEnabled
     * must already be set when this runs, or the heart-rate voice setting stays 0.
     */
    public void loadSettings(){
        SettingsStore ssdb = new SettingsStore(context,true);
        phonePosition = ssdb.getPhonePosition();
        altitudeUnit = runDataHelper.getAltitudeUnit();
        unitCodes = new int[2];

        unitCodes[0]= ssdb.getDistanceUnit();
        speedUnit = ssdb.getSpeedUnit();
        unitCodes[1]= speedUnit;

        heightValue = ssdb.getHeight();
        weightValue = ssdb.getWeight();
        intervalMinutes = ssdb.getFrequencyMinSetting();
        nextIntervalMinute = intervalMinutes;
        userId = ssdb.getVoiceDurationEnabled();
        introEnabled = ssdb.getVoiceDistanceEnabled();
        voiceSpeed = ssdb.getVoiceSpeedEnabled();
        voiceContactFly = ssdb.getVoiceContactFlyEnabled();
        voiceContactTime = ssdb.getVoiceContactTimeEnabled();
        voiceBalance = ssdb.getVoiceBalanceEnabled();
        stepEnabled = 0;
        voiceCadence = ssdb.getVoiceCadenceEnabled();
        if (heartRateEnabled) {
            voiceHeartrate = ssdb.getVoiceHeartrateEnabled();
        }
        else{
            voiceHeartrate = 0;
        }
        voiceMode = ssdb.getVoiceEnabled();
        voiceStride= ssdb.getVoiceStrideEnabled();
    }

    public double getLastAccuracy(){
        return accuracy;
    }
    public void markStarted(){
        running = true;
    }
    public float getBearingValue(){
        return lastBearing;
    }
    /**
     * Loads the segments of the chosen program and step; when segments exist, computeTotalSeconds
     * broadcasts the total length and prepares the first segment.
     */
    public void setProgram(int value,int stepId2){
        programId = value;
        this.stepId = stepId2;
        segments = WorkoutPrograms.getWorkoutSegments(value, stepId2);
        if (segments!=null){
            computeTotalSeconds();
        }
    }
    /**
     * Returns the whole-run stride from updateStepLength.
     */
    public double getLastSpeed(){
        return stride;
    }

    /**
     * Hands clips straight to a live announcer, or keeps them until startVoiceAnnouncer creates
     * one.
     */
    public void setSegments(Dimensions[] segments2){
        if (voiceAnnouncer!=null) {
            voiceAnnouncer.announceClips(segments2);
        }
        else {
            pendingSegments = segments2;
        }
    }

    public List<Double> getSpeedSamples(){
        return speedHistory;
    }
    /**
     * Starts the announcer here when voice mode was switched on before the style was known.
     */
    public void setTrainingStyle(int value){
        trainingStyle = value;
        if (voiceMode == 1 && !voiceStarted && voiceAnnouncer==null){
            voiceStarted = true;
            startVoiceAnnouncer();
        }
    }
    /**
     * Returns the km/h value from the last updateCadenceStats.
     */
    public double getSpeedKmh(){
        return speedKmhDelta;
    }
    /**
     * Mode 0 stops the current announcer but leaves voiceStarted set, so switching back to 1
     * creates no new announcer.
     */
    public void setVoiceMode(int value){
        if (value==0){
            stopVoice();
        }
        voiceMode = value;
        if (value == 1 && !voiceStarted){
            voiceStarted = true;
            startVoiceAnnouncer();
        }
    }
    public void addCoordinate(double value){
        coordinates.add(value);
    }

    public int getAverageGapMs(){
        return avgGapMs;
    }

    /**
     * Asks for high-accuracy fixes every 6 s but accepts them as often as every 1 s.
     */
    public void createClients(){
        googleApiClient = new GoogleApiClient.Builder(this)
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
     * Adds to the raw total, then broadcasts the total converted to the user's unit and rounded to
     * two decimals, only when it changed.
     */
    public void updateDistance(double distance){
        totalDistance = totalDistance + distance;
        double temp2 = totalDistance;
        temp2 = runDataHelper.convertDistance(temp2);
        temp2 = RunDataHelper.roundTo(temp2, 2);
        lastDistanceTotal = temp2;
        if (temp2 != lastDistanceSent){
            lastDistanceSent = temp2;
            sendDistance(temp2);
        }
    }

    public List<Boolean> getBalanceFlags(){
        return stepFlags;
    }

    /**
     * Called once per counted step: a step whose smoothed signal changed direction at most twice
     * each way counts as clean. Both counters restart for the next step.
     */
    public void updateStepFlags() {
        if (recentStepFlags.size() >= 10) {
            recentStepFlags.remove(0);
        }
        if (fallCount <= 2 && riseCount <= 2) {
            recentStepFlags.add(true);
        } else {
            recentStepFlags.add(false);
        }
        riseCount = 0;
        fallCount = 0;
    }

    public int getStepCount(){
        return stepTotal;
    }
    public void disconnectLocation(){
        if(fusedLocationClient!=null){
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Computes the last report window from differences against the previous call: steps per
     * minute, distance per step and speed. For 150 steps and 180 metres in 60 s this gives 150
     * steps per minute, 1.2 per step and 180/60·3.6 = 10.8 km/h; the 3.6 factor turns metres per
     * second into km/h. A zero-second window divides by zero.
     */
    public void updateCadenceStats(){
        double distanceNow = cadenceDistance;
        double distanceDelta = distanceNow - previousCadenceDistance;
        int stepsNow = cadenceSteps;
        double stepsDelta = stepsNow - previousCadenceSteps;
        int secondsNow = cadenceSeconds;
        double secondsDelta = secondsNow - previousCadenceSeconds;
        cadenceValue = stepsDelta / (secondsDelta / 60.0);
        // Distance per step is -1 when the window has no steps.
        if (stepTotal>0 && stepsDelta>0){
            speedPerStep = distanceDelta / stepsDelta;
        }
        else{
             speedPerStep = -1;
        }
        speedKmhDelta = distanceDelta / secondsDelta * 3.6;

        previousCadenceDistance = distanceNow;
        previousCadenceSteps = stepsNow;
        previousCadenceSeconds = secondsNow;
    }


    public List<Double> getBalanceSamples(){
        return strideHistory;
    }

    public void stopVoice() {
        if(voiceAnnouncer!=null) {
            voiceAnnouncer.stop();
        }
    }
    /**
     * Must be called at pause, before resetStepCounter: the next updateElapsed zeroes
     * elapsedOffset, so seconds not folded in here would be lost from the run time.
     */
    public void addElapsedOffset(){
        elapsedBase = elapsedBase + elapsedOffset;
    }

    /**
     * Returns the distance per step of the last report window from updateCadenceStats.
     */
    public double getSideBalance(){
        return speedPerStep;
    }

    /**
     * Adds the latest contact interval to side A or side B, depending on the side detected for
     * this peak, and derives two balance numbers. balance is the absolute whole-run offset from 50
     * percent; sideBalance is the signed offset over the current fix window.
     */
    public void updateSideStats() {
        if (stepHigh && !stepLow) {
            sideASum = sideASum + lastIntervalMs;
            sideAAvg = sideASum / sideACount;
            sideACount++;
            sideAWindowSum = sideAWindowSum + lastIntervalMs;
            sideAWindowAvg = sideAWindowSum / sideAWindowCount;
            sideAWindowCount = sideAWindowCount + 1.0;
            sideALast = sideAWindowAvg;
        }
        if (!stepHigh && stepLow) {
            sideBSum = sideBSum + lastIntervalMs;
            sideBAvg = sideBSum / sideBCount;
            sideBCount++;
            sideBWindowSum = sideBWindowSum + lastIntervalMs;
            sideBWindowAvg = sideBWindowSum / sideBWindowCount;
            sideBWindowCount = sideBWindowCount + 1.0;
            sideBLast = sideBWindowAvg;
        }
        if (sideBAvg > 0 && sideAAvg > 0){

            // Side averages of 260 and 240 ms give 240/500·100 − 50 = −2, stored as 2 after taking
            // the absolute value.
            double balance2 = RunDataHelper.roundTo(Math.abs(sideBAvg / (sideAAvg + sideBAvg) * 100.0 - 50.0), 2);

            balanceScore = balance2;
            balance = balance2;
            if (balance2 != lastBalanceSent){
                lastBalanceSent = balance2;
                if (programId==0) {
                    sendBalance(balance2);
                }
            }
        }
        if (sideALast > 0 && sideBLast > 0){
            double tempSide2 = sideBLast / (sideALast + sideBLast) * 100.0 - 50.0;

            sideBalance = tempSide2;
            if(tempSide2>-1000){
                // The report-window sum is an int, so each signed value is truncated as it is
                // added.
                sideBalanceSum = (int) (sideBalanceSum + tempSide2);
                sideBalanceCount++;
            }
        }
    }

    /**
     * Receives a flight gap in ms (between the end of one contact and the start of the next, under
     * 200 ms) and adds it to the per-fix and per-report fly sums. When the side is known, it also
     * updates per-side averages; their ratio gives a signed balance that accumulates for voice
     * reports.
     */
    public void accumulateBalance(double balanceIntValue){
        flySum = flySum + balanceIntValue;
        flyWindowSum = (int) (flyWindowSum + balanceIntValue);
        flyWindowCount++;
        flyCount = flyCount + 1.0;

        if (stepHigh && !stepLow) {
            balanceSideSum = balanceSideSum+balanceIntValue;
            balanceSideCount = balanceSideCount+1;
            balanceSideAvg = balanceSideSum/ balanceSideCount;

            balanceSideSumB = balanceSideSumB+balanceIntValue;
            balanceSideCountB++;
            balanceSideAvgB = balanceSideSumB/balanceSideCountB;
            balanceSideLastB =balanceSideAvgB;
        }
        if (!stepHigh && stepLow) {
            balanceSideSumC = balanceSideSumC+balanceIntValue;
            balanceSideCountC++;
            balanceSideAvgC = balanceSideSumC/balanceSideCountC;

            balanceSideSumD = balanceSideSumD+balanceIntValue;
            balanceSideCountD++;
            balanceSideAvgD = balanceSideSumD/balanceSideCountD;
            balanceSideLastD = balanceSideAvgD;
        }
        // When a side has no accumulated sum, its average falls back to the last value seen for
        // that side.
        if(balanceSideSumB==0){
            balanceSideAvgB = balanceSideLastB;
        }
        if (balanceSideSumD==0){
            balanceSideAvgD = balanceSideLastD;
        }

        if (balanceSideAvgB>0 && balanceSideAvgD>0){
            // Side averages of 100 and 120 ms give 120/220 ≈ 0.545, so the value is about 4.5
            // points above 50.
            double ratio = balanceSideAvgD/((balanceSideAvgB+balanceSideAvgD));
            double tempSide = (Math.abs(ratio)*100)-50 ;

            balanceDeltaValue = tempSide;
            if(tempSide>-1000){
                balanceDeltaSum = (int) (balanceDeltaSum+tempSide);
                balanceDeltaCount++;
            }
        }
    }

    public List<?> getEventList() {
        return eventList;
    }

    /**
     * Stops the accelerometer listener and the heart-rate receiver but leaves location updates
     * running; startSensing re-registers both.
     */
    public void pauseNotify(){
        showNotification("Flyrun is paused");
        if (sensorManager != null){
            sensorManager.unregisterListener(sensorListener);
            if (heartRateReceiver != null && receiverRegistered) {
                receiverRegistered = false;
                unregisterReceiver(heartRateReceiver);
            }
        }
    }

    public void cancelNotifications() {
        if (context == null) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager  != null){
            notificationManager.cancelAll();
        }
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
    /**
     * Uses the accelerometer as the only motion source; the listener is created here but
     * registered in startSensing.
     */
    public void initSensors(){
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        createSensorListener();
    }

    /**
     * Stride over the whole run, as total distance over total steps, unlike the 10-second samples
     * from updateSpeedSample.
     */
    public void updateStepLength(){
        double distance = getTotalDistance();
        cadenceDistance = distance;
        int stepCount = getStepCount();
        if (distance>0 && stepCount>0){
            double value = distance/stepCount;
            lastStrideValue = value;
            stride = value;
            if (value != lastStrideSent){
                lastStrideSent = value;
                if (programId==0) {
                    sendStride(value);
                }
            }
        }
    }

    /**
     * Called at each completed peak. It scores whether the axis expected for the phone position
     * had the largest rise since the previous peak (Y for position 2, X otherwise), then restores
     * the maxima so the next peak starts fresh.
     */
    public void tallyDirection() {
        if (phonePosition == 1) {
            if (maxXRun > maxZRun && maxXRun > maxYRun) {
                hitCount++;
            } else {
                missCount++;
            }
        }
        else if (phonePosition == 2){
                if (maxYRun > maxZRun && maxYRun > maxXRun) {
                    hitCount++;
                } else {
                    missCount++;
                }
        }

        else{
                if (maxXRun > maxZRun && maxXRun > maxYRun) {
                    hitCount++;
                } else {
                    missCount++;
                }
        }
        maxZRun = -1000;
        maxYRun = -1000;
        maxXRun = -1000;
    }

    /**
     * Adds kind·60 for each segment: kinds 5, 10 and 5 give 1200 seconds. It then points at the
     * segment at segmentIndex and sets its kind as the first minute boundary. segments must be
     * non-empty, because index 0 is read.
     */
    public void computeTotalSeconds() {
        int i = 0;
        while (i< segments.length){
            totalSeconds += segments[i].kind*60;
            i++;
        }
        if(lastTotalSeconds!= totalSeconds){
            lastTotalSeconds = totalSeconds;
            sendFullTrainingSeconds(lastTotalSeconds);
        }
        currentSegment = segments[segmentIndex];
        segmentDuration = currentSegment.getKind();
        nextSegmentMinute = currentSegment.getKind();
    }


    /**
     * Moves to the next segment; the sensor listener calls it only while segmentIndex < length −
     * 1, so the next index exists. With kinds 5, 10 and 5, minute 5 moves to index 1 and the next
     * boundary becomes 15. Minute 15 reaches the last index, which saves the workout, broadcasts
     * -1 as the next event and plays the final segment.
     */
    public void advanceSegment(){
        lastSegmentIndex = segmentIndex;
        segmentIndex = segmentIndex + 1;
        currentSegment = segments[segmentIndex];
        segmentDuration = currentSegment.getKind();
        if (segmentIndex < segments.length -1) {
            nextSegmentMinute = nextSegmentMinute + segmentDuration;
            if (nextSegmentMinute != lastNextSegment){
                lastNextSegment = nextSegmentMinute;
                sendNextTrainingEvent(nextSegmentMinute);
            }

            // Voice-only segments get their clips but no training-event broadcast.
            if (currentSegment.getSource().equals(TrainingConstants.WorkoutPhase.JUST_VOICE)){
                applySegmentSteps(currentSegment);
            }
            else {
                applySegmentSteps(currentSegment);
                sendTrainingEvent(currentSegment);
            }
        }
        else {
            if (!segmentsFinished) {
                saveSegments();
            }
                    nextSegmentMinute = -1;
                    sendNextTrainingEvent(-1);
                    applySegmentSteps(currentSegment);
                    sendTrainingEvent(currentSegment);
        }
    }
    /**
     * Closes a contact period that began at peakMillisStart and ended at stepTimeBRun. The
     * interval in ms is accepted when above 150 and below averageStepInterval + 30;
     * averageStepInterval starts at 0, so nothing is accepted until step timing exists. An average
     * of 400 accepts 151 to 429. Accepted intervals feed the contact sums and side detection.
     */
    public void handleStepPeak(long stepTimeBRun,int stepType){
        if(peakMillisStart>0){
            tallyDirection();
            lastEventMillis = stepTimeBRun;
            peakCounter = 0;
            peakReady = false;
            int intervalMs = (int) (stepTimeBRun - peakMillisStart);
            lastIntervalMs = intervalMs;

            // Cleared so that each peak yields at most one interval; later calls for the same peak
            // take the else branch.
            peakMillisStart = 0;
            // ignore intervals that are too short or far above the running average
            if (intervalMs < (averageStepInterval + 30) && intervalMs>150) {

                intervalWindowSum += intervalMs;
                intervalWindowCount++;

                intervalSum = intervalSum+intervalMs;
                contactSum = contactSum+intervalMs;
                contactCount = contactCount+1;

                // Positions 1 and 3 tell sides apart by axis ranking; any other position uses the
                // headValue comparison.
                if (stepType==1 || stepType==3){
                    updateZoneWindow();
                }
                else{
                    updateStepDirection();
                }
                updateSideStats();
            }
        }
        else {
            peakReady = false;
            peakCounter = 0;
        }
    }

    /**
     * Style 1 builds an announcer with the full metric settings from loadSettings and announces
     * the start; style 4 builds a clip-only announcer and plays any clips that arrived earlier.
     * Other styles create nothing.
     */
    public void startVoiceAnnouncer() {
        if (trainingStyle == 1) {
            voiceAnnouncer = new VoiceAnnouncer(getApplication(), trainingStyle, userId, introEnabled, voiceSpeed,
                    voiceContactFly, voiceContactTime, voiceBalance, stepEnabled, voiceStride, voiceCadence,
                    voiceHeartrate, unitCodes, altitudeUnit);
            voiceAnnouncer.announceStart();
        }
        else if (trainingStyle == 4) {
            voiceAnnouncer = new VoiceAnnouncer(getApplication(), 4);
            Dimensions[] pending = pendingSegments;
            if (pending != null) {
                setSegments(pending);
            }
        }
    }

    public void applySegmentSteps(Segment segment) {
        Dimensions[] clips = segment.steps;
        if (clips != null) {
            setSegments(clips);
        }
    }

    /**
     * True when no steps have been counted yet or every step in the last 10 was clean.
     */
    public boolean isBalanceOk() {
        if (recentStepFlags.size() > 0) {
            for (Boolean flag : recentStepFlags) {
                if (!flag) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Appends the current position to both route lists and shifts the current point into
     * previousLatLng.
     */
    public void addRoutePoint() {
        addCoordinate(lastLatitude);
        addCoordinate(lastLongitude);
        LatLng point = new LatLng(lastLatitude, lastLongitude);
        previousLatLng = lastLatLng;
        lastLatLng = point;
        routePoints.add(point);
    }

    /**
     * Handles accelerometer events while running. Each event updates stride sampling, voice
     * reports and segment changes, then keeps the clock. Every 10 ms a raw pass tracks axis rises,
     * cadence windows and magnitude peaks for contact and fly times. Every 20 ms a smoothed pass
     * counts steps and measures step intervals.
     */
    public void createSensorListener() {
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (running) {
                    if (!sensorStarted) {
                        sensorStarted = true;
                        firstSensorMillis = System.currentTimeMillis();
                    }
                    if (stepSensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                        updateSpeedSample();
                        // Uses elapsedOffset, the seconds since the last counter reset, so the
                        // report schedule is measured from the latest resume.
                        int minutes = (int) ((int) elapsedOffset / 60.0);
                        // periodic voice report
                        if (trainingStyle == 1 && minutes >= nextIntervalMinute) {
                            nextIntervalMinute = minutes + intervalMinutes;
                            if (trainingStyle == 1) {
                                updateSegmentAverage();
                                updateBalanceAverage();
                                updateCadenceStats();
                                if (voiceMode == 1 && voiceAnnouncer != null) {
                                    int flyReport = (int) getBalanceAverage();
                                    int intervalReport = (int) getSegmentAvg();
                                    double balanceReport = takeSideBScore();
                                    double sideReport = takeSideBalanceAvg();
                                    double strideReport = getSideBalance();
                                    int cadenceReport = (int) getCadenceValue();
                                    int heartRateReport = (int) takeStepBalance();
                                    voiceAnnouncer.refresh(getElapsedSeconds(), getTotalDistance(),
                                            getSpeedKmh(), flyReport, intervalReport, balanceReport, sideReport,
                                            strideReport, cadenceReport, heartRateReport,
                                            previousFlyReport, previousIntervalReport,
                                            previousBalanceReport, previousSideReport,
                                            previousStrideReport, previousCadenceReport,
                                            previousHeartRateReport);
                                    previousFlyReport = flyReport;
                                    previousIntervalReport = intervalReport;
                                    previousBalanceReport = balanceReport;
                                    previousSideReport = sideReport;
                                    previousStrideReport = strideReport;
                                    previousCadenceReport = cadenceReport;
                                    previousHeartRateReport = heartRateReport;
                                }
                            }
                        }
                        // elapsedMillis holds seconds, so dividing by 60 gives whole minutes of
                        // total run time, compared with the next segment boundary.
                        if ((int) (elapsedMillis / 60L) >= nextSegmentMinute
                                && segments != null
                                && segmentIndex != lastSegmentIndex
                                && segmentIndex < segments.length - 1) {
                            advanceSegment();
                        }
                        sensorEventCount++;
                        if (sensorEventCount == 1) {
                            startSeconds = System.currentTimeMillis() / 1000L;
                        }
                        // Seconds since the first event after the last reset, at one-second
                        // resolution.
                        long nowSeconds = System.currentTimeMillis() / 1000L;
                        elapsedOffset = nowSeconds - startSeconds;
                        double sinceSample = System.currentTimeMillis() - lastSampleMillis;
                        if (sinceSample >= sampleIntervalMs) {
                            lastSampleMillis = System.currentTimeMillis();
                            updateElapsed();
                            float[] values = event.values;
                            float x = values[0];
                            float y = values[1];
                            float z = values[2];
                            // length of the current increase on each axis
                            double deltaX = x - previousX;
                            if (deltaX > 0.0) {
                                xRun += deltaX;
                            } else {
                                lastXRun = xRun;
                                if (lastXRun > maxXRun) {
                                    maxXRun = lastXRun;
                                }
                                xRun = 0.0;
                            }
                            double deltaY = y - previousY;
                            if (deltaY > 0.0) {
                                yRun += deltaY;
                            } else {
                                lastYRun = yRun;
                                if (lastYRun > maxYRun) {
                                    maxYRun = lastYRun;
                                }
                                yRun = 0.0;
                            }
                            double deltaZ = z - previousZ;
                            if (deltaZ > 0.0) {
                                zRun += deltaZ;
                            } else {
                                lastZRun = zRun;
                                if (lastZRun > maxZRun) {
                                    maxZRun = lastZRun;
                                }
                                zRun = 0.0;
                            }
                            previousX = x;
                            previousY = y;
                            previousZ = z;
                            stepSnapshot = getStepCount();
                            // cadence over the last window
                            if (System.currentTimeMillis() - firstSensorMillis > cadenceWindowMs) {
                                firstSensorMillis = System.currentTimeMillis();
                                cadenceMarkSeconds = System.currentTimeMillis() / 1000L;
                                // Integer division of 10000 by 1000 gives exactly 10.
                                double windowSeconds = cadenceWindowMs / 1000;
                                if (lastWindowSteps == 0) {
                                    instantCadence = (int) (stepSnapshot / (windowSeconds / 60.0));
                                    cadenceSum += (double) instantCadence;
                                    cadenceCount++;
                                } else if (lastWindowSteps > 0 && cadenceMarkSeconds > 0L) {
                                    instantCadence = (int) ((stepSnapshot - lastWindowSteps) / (windowSeconds / 60.0));
                                    cadenceSum += (double) instantCadence;
                                    cadenceCount++;
                                }
                                // Whole-run cadence as total steps per elapsed minute.
                                if (stepSnapshot > 0 && getElapsedSeconds() > 0L) {
                                    averageCadence = stepSnapshot / (getElapsedSeconds() / 60.0);
                                }
                                cadenceMarkSeconds = getElapsedSeconds();
                                cadenceSeconds = (int) cadenceMarkSeconds;
                                lastWindowSteps = stepSnapshot;
                            }
                            // Sum of absolute axis values drives the peak detectors. The cubed
                            // spread of pairwise axis differences feeds the smoothed step counter,
                            // and headValue feeds side detection; in headValue the z terms cancel,
                            // leaving 2·(x−y).
                            float magnitude = Math.abs(x) + Math.abs(y) + Math.abs(z);
                            magnitudes[0] = magnitudes[1];
                            magnitudes[1] = magnitude;
                            float diffXY = x - y;
                            double absXY = Math.abs(diffXY);
                            float diffXZ = x - z;
                            double absXZ = Math.abs(diffXZ);
                            float diffZY = z - y;
                            double spread = absXY + 0.0 + absXZ + Math.abs(diffZY);
                            motionMagnitude = spread * spread * spread;
                            headValue = (double) diffXY + diffXZ + diffZY;
                            // Previous minus current, so a positive change means the magnitude
                            // dropped. This branch sums the drop; on the first sample of a drop it
                            // closes the preceding climb into lastIncrease and the amplitude
                            // window and saves the axis readings. lastRiseMillis here records the
                            // time of the latest falling sample.
                            double change = magnitudes[0] - magnitudes[1];
                            if (change > 0.0) {
                                decreaseSum += Math.abs(change);
                                lastRiseMillis = System.currentTimeMillis();
                                if (decreaseSamples == 0) {
                                    lastIncrease = increaseSum;
                                    addWindowValue(lastIncrease);
                                    olderFallMillis = previousFallMillis;
                                    previousFallMillis = lastFallMillis;
                                    previousStartX = startX;
                                    previousStartY = startY;
                                    previousStartZ = startZ;
                                    startX = x;
                                    startY = y;
                                    startZ = z;
                                    risingDeltas.clear();
                                }
                                risingDeltas.add(change);
                                increaseSum = 0.0;
                                increaseSamples = 0.0;
                                decreaseSamples++;
                            }
                            // A non-positive change means the magnitude rose or held. The first
                            // such sample fixes the bottom value and the total of the drop just
                            // ended, and marks the bottom time in riseMarkMillis; lastFallMillis
                            // records the latest rising sample.
                            if (change <= 0.0) {
                                increaseSum += Math.abs(change);
                                lastFallMillis = System.currentTimeMillis();
                                if (increaseSamples == 0.0) {
                                    increaseStartValue = magnitudes[0];
                                    lastDecrease = decreaseSum;
                                    previousRiseMarkMillis = riseMarkMillis;
                                    riseMarkMillis = lastRiseMillis;
                                    fallingSamples.clear();
                                    fallingSamples.add(new TimedValue(increaseStartValue, lastRiseMillis));
                                    fallingDeltas.clear();
                                }
                                fallingSamples.add(new TimedValue(magnitudes[1], lastFallMillis));
                                fallingDeltas.add(change);
                                decreaseSum = 0.0;
                                decreaseSamples = 0;
                                increaseSamples++;
                            }
                            // A peak starts on the first falling sample after a climb that is over
                            // 20, more than five times the drop before it, and more than half the
                            // largest climb seen. peakCounter and lastPeakAmount stop the same
                            // climb from starting twice. The contact start is the bottom time
                            // before the climb.
                            if (phonePosition == 3 || phonePosition == 1) {
                                if (lastIncrease > lastDecrease * 5.0
                                        && lastIncrease > 20.0
                                        && magnitudes[0] > magnitudes[1]
                                        && lastIncrease > maxWindowValue * 0.5) {
                                    peakReady = false;
                                    peakCounter++;
                                    if (peakCounter == 1) {
                                        if (lastIncrease != lastPeakAmount) {
                                            if (lastFallMillis < lastRiseMillis) {
                                                inPeak = true;
                                                peakPassed = false;
                                                peakBaseValue = increaseStartValue;
                                                lastPeakAmount = lastIncrease;
                                                peakMillisStart = riseMarkMillis;
                                                zoneValueA = previousStartX;
                                                zoneValueB = previousStartY;
                                                zoneValueC = previousStartZ;
                                                // The time from the previous contact end to this
                                                // contact start is a flight gap; only gaps between 0
                                                // and 200 ms are accumulated.
                                                int gap = (int) (peakMillisStart - lastEventMillis);
                                                if (gap < 200 && gap > 0 && peakMillisStart > 0L
                                                        && lastEventMillis > 0L) {
                                                    accumulateBalance(gap);
                                                }
                                            }
                                        } else {
                                            peakCounter = 0;
                                        }
                                    } else {
                                        peakCounter = 0;
                                    }
                                }
                                // The peak ends when the magnitude falls below the bottom value
                                // plus a share of the climb (base 10 and climb 50 with 0.1 give
                                // 15), the drop exceeds half the climb, and the signal turns
                                // upward. Its end time is the latest bottom.
                                if (inPeak) {
                                    peakCounter = 0;
                                    if (peakBaseValue + lastPeakAmount * thresholdCoefficient > magnitudes[1]) {
                                        if (lastPeakAmount * 0.5 < lastDecrease && magnitudes[0] < magnitudes[1]) {
                                            inPeak = false;
                                            peakReady = true;
                                            stepPeakMillis = riseMarkMillis;
                                        }
                                        if (!peakPassed) {
                                            peakFloor = magnitudes[1];
                                        }
                                        peakPassed = true;
                                    }
                                }
                                // A rebound above three times the first value under the threshold
                                // abandons the pending peak.
                                if (peakPassed && peakFloor * 3.0 < magnitudes[1]) {
                                    inPeak = false;
                                    peakPassed = false;
                                }
                                if (peakReady) {
                                    handleStepPeak(stepPeakMillis, phonePosition);
                                }
                            }
                            // Same detector for position 2, with a fixed 0.1 share. It takes the
                            // end time from the latest rising sample, records no axis readings,
                            // and reports the peak only while the magnitude is falling.
                            if (phonePosition == 2) {
                                if (lastIncrease > lastDecrease * 5.0
                                        && magnitudes[0] > magnitudes[1]
                                        && lastIncrease > 20.0
                                        && lastIncrease > maxWindowValue * 0.5) {
                                    peakReady = false;
                                    peakCounter++;
                                    if (peakCounter == 1) {
                                        if (lastIncrease != lastPeakAmount) {
                                            if (lastFallMillis < lastRiseMillis) {
                                                inPeak = true;
                                                peakPassed = false;
                                                peakBaseValue = increaseStartValue;
                                                lastPeakAmount = lastIncrease;
                                                peakMillisStart = riseMarkMillis;
                                                int gap = (int) (peakMillisStart - lastEventMillis);
                                                if (gap < 200 && gap > 0 && peakMillisStart > 0L
                                                        && lastEventMillis > 0L) {
                                                    accumulateBalance(gap);
                                                }
                                            }
                                        } else {
                                            peakCounter = 0;
                                        }
                                    } else {
                                        peakCounter = 0;
                                    }
                                }
                                if (inPeak) {
                                    peakCounter = 0;
                                    if (peakBaseValue + lastPeakAmount * 0.1 > magnitudes[1]) {
                                        if (lastPeakAmount * 0.5 < lastDecrease && magnitudes[0] < magnitudes[1]) {
                                            inPeak = false;
                                            peakReady = true;
                                            stepPeakMillis = lastFallMillis;
                                        }
                                        if (!peakPassed) {
                                            peakFloor = magnitudes[1];
                                        }
                                        peakPassed = true;
                                    }
                                }
                                if (peakPassed && peakFloor * 3.0 < magnitudes[1]) {
                                    inPeak = false;
                                    peakPassed = false;
                                }
                                if (peakReady && magnitudes[0] > magnitudes[1]) {
                                    handleStepPeak(stepPeakMillis, phonePosition);
                                }
                            }
                        }
                        // step detection on the smoothed motion signal
                        if ((double) (System.currentTimeMillis() - lastSmoothingMillis) >= smoothingIntervalMs) {
                            lastSmoothingMillis = System.currentTimeMillis();
                            smoothingBuffer[smoothingIndex % smoothingWindow] = motionMagnitude;
                            smoothingIndex++;
                            if (smoothingIndex > smoothingWindow - 1) {
                                double bufferSum = 0.0;
                                for (int i = 0; i < smoothingBuffer.length; i++) {
                                    bufferSum += smoothingBuffer[i];
                                }
                                smoothedMagnitude = Math.abs(bufferSum / smoothingBuffer.length);
                            }
                            averageBuffer[averageIndex % 100] = smoothedMagnitude;
                            averageIndex++;
                            double averageSum = 0.0;
                            double averageCount = 0.0;
                            for (double sample : averageBuffer) {
                                if (sample > 0.0) {
                                    averageSum += sample;
                                    averageCount += 1.0;
                                }
                            }
                            smoothedAverage = averageSum / averageCount;
                            smoothedDelta = smoothedMagnitude - previousSmoothedMagnitude;
                            // Rises and falls of the smoothed signal are tracked. Each completed
                            // climb is stored in the 10-slot ring, and every turn counts toward
                            // the step quality counters.
                            if (smoothedDelta >= 0.0) {
                                lastRiseSampleMillis = System.currentTimeMillis();
                                risingValue = smoothedMagnitude;
                                if (falling) {
                                    riseCount++;
                                    fallStartMillis = lastFallSampleMillis;
                                    falling = false;
                                }
                                rising = true;
                                riseAmount += Math.abs(smoothedDelta);
                                riseSamples++;
                            } else {
                                lastFallSampleMillis = System.currentTimeMillis();
                                fallingValue = smoothedMagnitude;
                                if (rising) {
                                    fallCount++;
                                    riseStartMillis = lastRiseSampleMillis;
                                    if (aboveAverage) {
                                        lastRiseAmount = riseAmount;
                                    }
                                    rising = false;
                                    lastRiseTotal = riseAmount;
                                    riseHistory[riseHistoryIndex % 10] = riseAmount;
                                    riseHistoryIndex++;
                                    double riseSum = 0.0;
                                    for (double rise : riseHistory) {
                                        riseSum += rise;
                                    }
                                    averageRise = riseSum / riseHistory.length;
                                    lastRiseSamples = riseSamples;
                                    riseSamples = 0.0;
                                }
                                falling = true;
                                riseAmount = 0.0;
                            }
                            previousSmoothedMagnitude = smoothedMagnitude;
                            // Crossing above half the average arms a step, and dropping back below
                            // it decides the step. The step is confirmed when the last climb
                            // exceeds 20 percent of the average climb and started at a different
                            // time than the last counted one. The first crossing only records its
                            // start, so it is never counted.
                            double threshold = smoothedAverage * 0.5;
                            if (!aboveAverage && smoothedMagnitude > threshold && smoothedDelta >= 0.0) {
                                aboveAverage = true;
                            }
                            if (aboveAverage) {
                                if (smoothedMagnitude < threshold) {
                                    aboveAverage = false;
                                    if (riseStartMillis != lastCountedRiseMillis && lastCountedRiseMillis > 0L) {
                                        if (lastRiseAmount > averageRise * 0.2) {
                                            stepConfirmed = true;
                                        } else {
                                            stepConfirmed = false;
                                        }
                                    }
                                    lastCountedRiseMillis = riseStartMillis;
                                }
                                if (stepConfirmed) {
                                    stepTotal++;
                                    updateStepFlags();
                                    cadenceSteps = stepTotal;
                                    aboveAverage = false;
                                    stepConfirmed = false;
                                }
                            }
                            // The size never exceeds 10, so after the first counted step this runs
                            // on every smoothing pass, and avgGapMs becomes the mean time between
                            // passes.
                            if (recentStepFlags.size() > 0 && recentStepFlags.size() <= 10) {
                                long gap = System.currentTimeMillis() - lastFlagMillis;
                                if (lastFlagMillis > 0L) {
                                    totalGapMillis += gap;
                                    gapCount += 1;
                                    avgGapMs = (int) (totalGapMillis / gapCount);
                                }
                                lastFlagMillis = System.currentTimeMillis();
                            }
                            // A new step is timed against the previous one. Intervals of 1 s or
                            // more, including the first step measured from time 0, are skipped.
                            // The mean divides by the filled slots for the first 10, so 400 and
                            // 420 give 410.
                            if (stepSnapshot > previousStepSnapshot) {
                                stepIntervalMillis = System.currentTimeMillis() - lastStepTimeMillis;
                                if (stepSnapshot > 0 && stepIntervalMillis > 0L && stepIntervalMillis < 1000L) {
                                    stepIntervals[stepIntervalIndex % 10] = stepIntervalMillis;
                                    double intervalTotal = 0.0;
                                    for (double interval : stepIntervals) {
                                        intervalTotal += interval;
                                    }
                                    if (stepIntervalIndex < 10) {
                                        averageStepInterval = intervalTotal / (stepIntervalIndex + 1);
                                    } else {
                                        averageStepInterval = intervalTotal / 10.0;
                                    }
                                    stepIntervalIndex++;
                                }
                                lastStepTimeMillis = System.currentTimeMillis();
                            }
                            previousStepSnapshot = stepSnapshot;
                        }
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracyLevel) {}
        };
    }

    /**
     * Creates the channel, then builds an ongoing custom-view notification that opens
     * MeasureViewActivity and promotes the service to the foreground under id 1. showNotification
     * later edits the same RemoteViews and reposts under that id.
     */
    public void startForegroundNotification() {
        createNotificationChannel();
        PendingIntent activity = PendingIntent.getActivity(this, 0, new Intent(this, MeasureViewActivity.class), 0);
        rv = new RemoteViews(getPackageName(), R.layout.notification_layout);
        rv.setTextViewText(R.id.distanceVariable, "Flyrun is running");
        mBuilder = new NotificationCompat.Builder(getApplicationContext(), "om.application.runapp.flyruntracker");
        int color = ContextCompat.getColor(getBaseContext(), R.color.colorSecondaryBlue);
        notification = mBuilder.setOngoing(true).setSmallIcon(R.drawable.logo_notification).setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setPriority(0).setContentIntent(activity).setOnlyAlertOnce(true).setColorized(true).setCustomContentView(rv).setColor(color).setAutoCancel(true).build();
        startForeground(1, notification);
    }

    /**
     * Drops the announcer without calling its stop, removes location updates, unregisters sensors
     * and the receiver, clears notifications and stops the service.
     */
    public void stopTracking() {
        voiceAnnouncer = null;
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        pauseNotify();
        cancelNotifications();
        stopSelf();
        System.gc();
    }

    /**
     * Registers at the fastest rate because the listener throttles itself. The receiver flag keeps
     * the heart-rate receiver from being registered twice. When called from onCreate, the
     * notification text is not yet set, because rv does not exist until
     * startForegroundNotification.
     */
    public void startSensing() {
        showNotification("Flyrun is running");
        if (sensorManager == null) {
            initSensors();
        }
        sensorManager.registerListener(sensorListener, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);
        if (heartRateReceiver != null && !receiverRegistered) {
            receiverRegistered = true;
            registerReceiver(heartRateReceiver, createHeartRateFilter());
        }
    }

    // finds the most and second most frequent axis orderings in the history
    public void computeDominantGroups() {
        // Waits until all 10 ring slots hold a ranking.
        for (IntTriple triple : vectorHistory) {
            if (triple == null) {
                return;
            }
        }
        // A ranking needs at least one repeat to be picked, because its count starts at 1 and is
        // only stored on a match. With 6 copies of [1,2,3], 3 of [2,1,3] and one other ranking,
        // the dominant one becomes [1,2,3] with count 6.
        for (int i = 0; i < vectorHistory.length; i++) {
            if (vectorHistory[i] != null) {
                int matches = 1;
                for (int j = 0; j < vectorHistory.length; j++) {
                    if (vectorHistory[j] != null && j != i
                            && vectorHistory[i].values[0] == vectorHistory[j].values[0]
                            && vectorHistory[i].values[1] == vectorHistory[j].values[1]
                            && vectorHistory[i].values[2] == vectorHistory[j].values[2]) {
                        matches++;
                        if (dominantVector[3] < matches) {
                            dominantVector[0] = vectorHistory[i].values[0];
                            dominantVector[1] = vectorHistory[i].values[1];
                            dominantVector[2] = vectorHistory[i].values[2];
                            dominantVector[3] = matches;
                        }
                    }
                }
            }
        }
        // The second ranking must differ from the dominant one and also repeat. Only when such a
        // ranking exists is dominantFound set, after which updateZoneWindow stops calling this
        // method.
        for (int i = 0; i < vectorHistory.length; i++) {
            if (vectorHistory[i] != null) {
                if (dominantVector[0] != vectorHistory[i].values[0]
                        || dominantVector[1] != vectorHistory[i].values[1]
                        || dominantVector[2] != vectorHistory[i].values[2]) {
                    int matches = 1;
                    for (int j = 0; j < vectorHistory.length; j++) {
                        if (vectorHistory[j] != null && j != i
                                && vectorHistory[i].values[0] == vectorHistory[j].values[0]
                                && vectorHistory[i].values[1] == vectorHistory[j].values[1]
                                && vectorHistory[i].values[2] == vectorHistory[j].values[2]) {
                            matches++;
                            if (secondVector[3] < matches) {
                                secondVector[0] = vectorHistory[i].values[0];
                                secondVector[1] = vectorHistory[i].values[1];
                                secondVector[2] = vectorHistory[i].values[2];
                                secondVector[3] = matches;
                                dominantFound = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns without requesting when neither fine nor coarse location permission is granted (0
     * means granted). Callbacks arrive on the looper of the calling thread.
     */
    public void requestLocationUpdates(Context context) {
        if (fusedLocationClient != null) {
            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0
                    && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                return;
            }
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        }
    }

    /**
     * Restarts the offset clock; the next sensor event becomes event 1 and captures a new
     * startSeconds.
     */
    public void resetElapsedCounter() {
        elapsedOffset = 0L;
        sensorEventCount = 0;
    }

    public double getBalanceScore() {
        return balanceScore;
    }

   /**
    * Zeroes only tickCount, so that the next updateElapsed re-bases the clock from elapsedBase.
    */
   public void resetStepCounter() {
        tickCount = 0;
   }

    public List<Double> getBalanceHistory() {
        return balanceHistory;
    }

    /**
     * Clears the per-fix side windows after each fix. Counts go back to 1, matching their starting
     * values, and -1000 marks a fix with no side data.
     */
    public void resetSideValues() {
        sideBWindowSum = 0;
        sideBWindowCount = 1;
        sideAWindowSum = 0;
        sideAWindowCount = 1;
        sideBalance = -1000;
        sideBWindowAvg = -1000;
        sideAWindowAvg = -1000;
    }

    @Override
    public void onConnected(Bundle bundle) {
        requestLocationUpdates(this);
    }
    @Override
    public void onConnectionSuspended(int i) {

    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Builds the helpers, starts location tracking and sensing, then loads limits and settings and
     * enters the foreground. Location results arrive later on the main looper, after geoUtil
     * exists, and both callbacks ignore data until markStarted.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        runDataHelper = new RunDataHelper(getApplicationContext());
        startTracking();
        geoUtil = new GeoUtil();

        if(firstStart){
            startSensing();
        }
        firstStart = false;

        upperBound = TrainingConstants.getUpperBound();
        lowerBound = TrainingConstants.getLowerBound();
        stepRange = TrainingConstants.getStepRange();
        heightLimit = TrainingConstants.getHeightLimit();
        distanceLimit = TrainingConstants.getDistanceLimit();
        minimumOffset = TrainingConstants.getMinimumOffset();
        baseOffset = TrainingConstants.getBaseOffset();
        loadSettings();
        if (phonePosition == 1){
            thresholdCoefficient = 0.1;
        }
        if (phonePosition == 3){
            thresholdCoefficient = 0.1;
        }
        // createNotificationChannel, which sets notificationManager, has not run yet on the first
        // create, so the foreground notification is started here.
        if (notificationManager==null) {
            startForegroundNotification();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        // Stops location updates, the accelerometer listener, the receiver and the API client
        // before the service is destroyed.
        disconnectLocation();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
            if (heartRateReceiver != null && receiverRegistered) {
                receiverRegistered = false;
                unregisterReceiver(heartRateReceiver);
            }
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Average of the truncated signed sideBalance values since the last report, then cleared; 0/0
     * gives NaN.
     */
    public double takeSideBalanceAvg() {
        double result =(double) sideBalanceSum/ sideBalanceCount;
        sideBalanceSum = 0;
        sideBalanceCount = 0;
        return result;
    }
    public void requestLocationIfReady(){
        if (fusedLocationClient!=null && context!= null) {
            requestLocationUpdates(context);
        }
    }

    public int getWeightValue() {
        return weightValue;
    }

    /**
     * Marks the workout as finished and, for programs 1 to 3, records stepId on a background
     * thread. The thread appends a Waypoint to the items of the stored group whose count equals
     * programId, writes the groups back, and creates a new group when none matches. It reads
     * context, programId and stepId from the service when it runs.
     */
    public void saveSegments(){
        segmentsFinished = true;
        if (programId ==2 || programId==3 || programId==1 ){
            Thread storeThread = new Thread(){
                @Override
                public void run(){
                    List<Waypoint> segments = new ArrayList<>();
                    List<RouteGroup> routes;
                    boolean contains = true;
                    SettingsStore tempItem = new SettingsStore(context,true);
                    routes = tempItem.loadCheckedGroups();
                    int group_id = 0;
                    for(RouteGroup routeGroup:routes){
                        if (routeGroup.getCount()==programId){
                            segments = routes.get(group_id).getItems();
                        }
                        group_id++;
                    }
                    segments.add(new Waypoint(stepId));
                    group_id = 0;
                    for(RouteGroup routeGroup:routes){
                        if (routeGroup.getCount()==programId){
                            routes.get(group_id).setItems(segments);
                            contains = false;
                        }
                        group_id++;
                    }
                    if (contains && segments.size()>0) {
                        routes.add(new RouteGroup(programId, segments));
                    }
                    tempItem.saveCheckedGroups(routes);
                }
            };
            storeThread.start();
        }
    }

    public int getHeightValue(){
        return heightValue;
    }
    public List<Integer> getCadenceHistoryList() {

        return cadenceHistory;
    }

    public double getCadenceValue(){
        return cadenceValue;
    }

    public int getContactRounded(){
        return contactRounded;
    }

    public int getContactTimeInt(){
        return contactTimeValue;
    }
    public List<Integer> getFlyHistory() {
        return contactHistory;
    }


    public double getSegmentAvg() {
        return intervalWindowAverage;
    }

    public Segment getCurrentSegment() {
        return currentSegment;
    }

    public List<Integer> getIntervalList() {
        return timeHistory;
    }

    /**
     * Returns the rank of each axis, where 1 is the largest: x=3, y=1, z=2 gives [1,3,2]. Ties
     * fall to the else branches, so equal values rank the later axis higher.
     */
    public int[] rankAxes(double x, double y, double z) {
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
        } else {
            if (y > z) {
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
        }
        return indices;
    }

    /**
     * Truncates toward zero but returns a double: 257.5 becomes 257.0, and NaN becomes 0.0 through
     * the int cast.
     */
    public double divideToInt(double x, double y){
        return (int) (x/y);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    /**
     * Receives heart-rate broadcasts and acts only on new data. The string extra is parsed as an
     * int, and a missing or non-numeric value throws and is skipped. Each value is broadcast when
     * it changed during program 0, and added to both the per-fix and per-report sums.
     */
    private final BroadcastReceiver heartRateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {

            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                Log.v("received","data");
                try {
                    int value = Integer.valueOf(intent
                            .getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
                    heartRate = value;
                    if (heartRate !=lastHeartRateSent) {
                        lastHeartRateSent = heartRate;
                        if (programId==0) {
                            sendHeartRate(heartRate);
                        }
                    }
                    heartRateSum = heartRateSum+ (double) value;
                    heartRateWindowSum += value;
                    heartRateWindowCount++;
                    heartRateSamples = heartRateSamples+1;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };
}
