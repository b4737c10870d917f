/*
 * Robolectric tests walk a run screen by screen, from the hub's run entry or a training plan to
 * the live screen, and check what the measuring service measures, saves, announces and uploads.
 * The live screen is built in two steps: the activity is created and started, then the service is
 * built and its binder registered, and only then does the screen resume. Input comes from helpers
 * that share the fields: run pushes accelerometer strides and advances the main looper 25 ms per
 * sample, fix simulates a GPS location, heartRate sends the strap broadcast, and the media info
 * provider collects the clips played into clips. Results are read from views, the service, the
 * entry table and the shared backend's uploads.
 */
package com.application.runapp.flyruntracker;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.runapp.flyruntracker.database.EntryDatabase;
import com.application.runapp.flyruntracker.services.MeasuringService;
import com.application.runapp.flyruntracker.ui.activities.MainActivity;
import com.application.runapp.flyruntracker.ui.activities.MeasureViewActivity;
import com.application.runapp.flyruntracker.ui.activities.PhoneHoldingActivity;
import com.application.runapp.flyruntracker.ui.activities.ResultViewActivity;
import com.application.runapp.flyruntracker.ui.activities.TrainingContentActivity;
import com.application.runapp.flyruntracker.ui.activities.TrainingModeActivity;
import com.application.runapp.flyruntracker.ui.activities.TrainingPlansActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;


import example.backend.BackendServer;

import static com.application.runapp.flyruntracker.Screens.follow;
import static com.application.runapp.flyruntracker.Screens.fromHub;
import static com.application.runapp.flyruntracker.Screens.hub;
import static com.application.runapp.flyruntracker.Screens.idle;
import static com.application.runapp.flyruntracker.Screens.nextStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Records runs as the user does: the hub's run entry, training mode, phone placement, the live
 * screen with its measuring service fed GPS fixes and accelerometer steps, then the finish
 * dialog. The service reads System.currentTimeMillis(); its package is instrumented so that this
 * clock follows the looper clock the tests advance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "com.application.runapp.flyruntracker.services")
public class RecordRunTest {

    /**
     * Used to build android.resource URIs that match the data sources given to the media players.
     */
    private static final String PACKAGE = "com.application.runapp.flyruntracker";

    private Application app;
    private SensorManager sensorManager;
    private LocationManager locationManager;
    private Sensor accelerometer;
    /**
     * Set by openLiveScreen to the service built for the current live screen; tests read elapsed
     * seconds and step count from it directly.
     */
    private MeasuringService service;
    /**
     * Counts strides across every run call in a test, so the strength cycle carries on from one
     * call to the next.
     */
    private int strideCount;
    /**
     * Filled by the media info provider and read or cleared by the tests; the list is synchronized
     * so both sides can touch it.
     */
    private final List<DataSource> clips = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        AndroidStart.newProcess();
        BackendServer.startShared();
        app = RuntimeEnvironment.getApplication();
        // Location permissions are granted up front, so location use is allowed without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added to the sensor manager, so listeners register on the same
        // Sensor object that run sends events for.
        shadowOf(sensorManager).addSensor(accelerometer);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled, so the locations that fix simulates reach registered
        // listeners.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Every voice clip plays for half a second; the clips played are kept in order.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            clips.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
    }

    @Test
    public void recordsRunFromTrainingModeToResultScreen() throws Exception {
        MeasureViewActivity screen = openLiveScreenFromHub(false);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The foreground notification must name a channel registered with the NotificationManager.
        assertNotNull("foreground notification's channel exists",
                app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        screen.findViewById(R.id.buttonStartImmediately).performClick();
        // Three idle seconds let the start run its course before any sample or fix is sent.
        idle(Duration.ofSeconds(3));

        // Each fix is latitude, longitude and altitude in metres; a latitude step of 0.0005° is
        // about 56 m north.
        double[][] fixes = {{60.1700, 24.9400, 20}, {60.1705, 24.9400, 21}, {60.1710, 24.9402, 23}, {60.1716, 24.9405, 22}, {60.1721, 24.9405, 25}};
        int steps = 0;
        // Twenty steps, 8 s of samples, come before each fix and after the last, 120 steps in all.
        for (double[] fix : fixes) {
            steps += run(20);
            fix(fix[0], fix[1], fix[2]);
        }
        steps += run(20);
        // The first fix only marks the start and the second sets the reference point, so distance
        // runs from the second fix on.
        double distance = 0;
        for (int i = 2; i < fixes.length; i++) {
            distance += GeoDistance.between(fixes[i - 1], fixes[i]);
        }
        // Shown in kilometres to two decimals: about 181 m gives 18.1, rounded to 18, and 18 /
        // 100.0 gives "0.18".
        assertEquals(String.valueOf(Math.round(distance / 10) / 100.0),
                ((TextView) screen.findViewById(R.id.textDistanceResult)).getText().toString());

        // Uploads are counted before saving, so the later check can tell whether this run added
        // one.
        int uploadsBefore = BackendServer.startShared().uploads().size();
        Intent result = finishAndSave(screen);
        // Id 2 because the entry table already holds one demo result, as the pause test's count of
        // 1 shows.
        assertEquals(2, result.getIntExtra("resultId", -1));
        try (SQLiteDatabase db = new EntryDatabase(app).getReadableDatabase();
             Cursor row = db.rawQuery("SELECT * FROM entry WHERE _id=2", null)) {
            assertTrue(row.moveToNext());
            assertEquals((int) distance, row.getInt(row.getColumnIndexOrThrow("DISTANCE")));
            // Climbs between measured fixes: 22 m to 25 m.
            assertEquals(3, row.getInt(row.getColumnIndexOrThrow("ELEVATION")));
            // The first step only arms the step detector.
            assertEquals(steps - 1, row.getInt(row.getColumnIndexOrThrow("STEPS")));
            // 2.5 steps a second.
            assertEquals(150, row.getInt(row.getColumnIndexOrThrow("CADENCE")), 5);
            // Ground contact from strike to push-off is 10 samples, the flight to the next strike 6.
            assertEquals(250, row.getInt(row.getColumnIndexOrThrow("CONTACT_TIME")));
            // At 25 ms a sample, 6 flight samples give 150 ms and 10 contact samples give 250 ms.
            assertEquals(150, row.getInt(row.getColumnIndexOrThrow("FLY_TIME")));
            // Phone mode 2 is the placement chosen with buttonLeft, as openLiveScreenFromHub
            // asserts on the intent.
            assertEquals(2, row.getInt(row.getColumnIndexOrThrow("PHONE_MODE")));
        }

        ResultViewActivity resultScreen = Robolectric.buildActivity(ResultViewActivity.class, result).setup().get();
        idle(Duration.ofSeconds(1));
        assertEquals(String.valueOf(Math.round(distance / 10) / 100.0),
                ((TextView) resultScreen.findViewById(R.id.textDistance)).getText().toString());
        // The result screen shows the saved step count in its textSpeed view.
        assertEquals(String.valueOf(steps - 1), ((TextView) resultScreen.findViewById(R.id.textSpeed)).getText().toString());

        // A short run without heart rate stays on the phone.
        waitForUploads(uploadsBefore + 1, Duration.ofMillis(500));
        // The wait allows half a second for an upload that must not come, then checks the count is
        // unchanged.
        assertEquals(uploadsBefore, BackendServer.startShared().uploads().size());
    }

    @Test
    public void runFinishedAtOnceIsSavedWithoutASpeed() throws Exception {
        // Finishing right after start covers the case of zero time and zero distance.
        MeasureViewActivity screen = openLiveScreenFromHub(false);
        screen.findViewById(R.id.buttonStartImmediately).performClick();
        Intent result = finishAndSave(screen);
        try (SQLiteDatabase db = new EntryDatabase(app).getReadableDatabase();
             Cursor row = db.rawQuery("SELECT * FROM entry WHERE _id=?", new String[]{String.valueOf(result.getIntExtra("resultId", -1))})) {
            assertTrue(row.moveToNext());
            // No time and no distance give no speed, stored as -1 like a speed of zero.
            assertEquals(-1, row.getDouble(row.getColumnIndexOrThrow("SPEED")), 0);
        }
    }

    @Test
    public void uploadsRunWithHeartRateOverTwoKilometres() throws Exception {
        // No screen of the app turns the heart-rate strap on (its producer is missing), so the
        // test adds its launch flag and sends the strap's readings as the BLE service would.
        MeasureViewActivity screen = openLiveScreenFromHub(true);
        screen.findViewById(R.id.buttonStartImmediately).performClick();
        idle(Duration.ofSeconds(3));
        heartRate(150);
        // One broadcast is enough for the fifth tech cell to show the rate.
        assertEquals("150", ((TextView) screen.findViewById(R.id.layoutTechCellFifth).findViewById(R.id.textFlyValue)).getText().toString());
        double distance = 0;
        double[] previous = null;
        // Eight fixes about a minute apart (10 steps of 4 s plus 50 s idled), each 0.0045° of
        // latitude, about 500 m, north of the last; six counted segments make about 3 km.
        for (int minute = 0; minute < 8; minute++) {
            double[] fix = {60.1700 + 0.0045 * minute, 24.9400};
            heartRate(150);
            run(10);
            fix(fix[0], fix[1]);
            // Distance counts from the third fix on, as on the live screen, where the first two
            // only start and set the reference.
            if (minute >= 2) {
                distance += GeoDistance.between(previous, fix);
            }
            previous = fix;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        }
        run(10);

        int uploadsBefore = BackendServer.startShared().uploads().size();
        int resultId = finishAndSave(screen).getIntExtra("resultId", -1);
        // The upload is awaited for up to ten seconds and then counted, so a missing upload fails
        // on the count.
        waitForUploads(uploadsBefore + 1, Duration.ofSeconds(10));
        List<Map<String, String>> uploads = BackendServer.startShared().uploads();
        assertEquals(uploadsBefore + 1, uploads.size());
        Map<String, String> upload = uploads.get(uploadsBefore);
        try (SQLiteDatabase db = new EntryDatabase(app).getReadableDatabase();
             Cursor row = db.rawQuery("SELECT * FROM entry WHERE _id=?", new String[]{String.valueOf(resultId)})) {
            assertTrue(row.moveToNext());
            // Every uploaded figure is compared with the saved row, so screen, database and
            // backend agree.
            assertEquals(String.valueOf((int) distance), upload.get("distance"));
            assertEquals(row.getString(row.getColumnIndexOrThrow("DURATION")), upload.get("duration"));
            assertEquals(row.getString(row.getColumnIndexOrThrow("STEPS")), upload.get("steps"));
            assertEquals(row.getDouble(row.getColumnIndexOrThrow("SPEED")), Double.parseDouble(upload.get("speed_ave")), 0.001);
        }
        assertEquals("150", upload.get("heartrate_ave"));
        // The placement stored as PHONE_MODE 2 is uploaded as armband.
        assertEquals("armband", upload.get("phone_mode"));
    }

    @Test
    public void pausedTimeIsNotMeasuredAndDialogResumesOrGoesHome() throws Exception {
        MeasureViewActivity screen = openLiveScreenFromHub(false);
        screen.findViewById(R.id.buttonStartImmediately).performClick();
        idle(Duration.ofSeconds(3));
        run(20);
        screen.findViewById(R.id.imageButtonPause).performClick();
        idle(Duration.ofSeconds(1));
        // Snapshot after pausing: forty further steps (16 s) must change neither elapsed time nor
        // steps.
        long pausedAt = service.getElapsedSeconds();
        int pausedSteps = service.getStepCount();
        run(40);
        assertEquals(pausedAt, service.getElapsedSeconds());
        assertEquals(pausedSteps, service.getStepCount());

        // Locked, the pause button does nothing.
        screen.findViewById(R.id.imageLukko).performClick();
        screen.findViewById(R.id.imageButtonPause).performClick();
        assertEquals("RESUME", ((TextView) screen.findViewById(R.id.pausestartText)).getText().toString());
        // Unlocking and clicking pause again resumes the run.
        screen.findViewById(R.id.imageLukko).performClick();
        screen.findViewById(R.id.imageButtonPause).performClick();
        idle(Duration.ofSeconds(1));
        run(20);
        // Twenty steps are 20 × 16 × 25 ms = 8 s, so elapsed grows by about 8, within one second.
        assertEquals(pausedAt + 8, service.getElapsedSeconds(), 1);
        assertTrue(service.getStepCount() > pausedSteps + 15);

        screen.findViewById(R.id.imageButtonStop).performClick();
        idle(Duration.ofSeconds(1));
        // Resume in the stop dialog carries on measuring; another 8 s brings the total to about 16
        // s past the pause, within two seconds.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonResume).performClick();
        idle(Duration.ofSeconds(1));
        run(20);
        long elapsed = service.getElapsedSeconds();
        assertEquals(pausedAt + 16, elapsed, 2);
        // The duration view shows minutes and seconds, e.g. 75 s as 01:15.
        assertEquals(clockText(elapsed), ((TextView) screen.findViewById(R.id.textDurationResult)).getText().toString());

        screen.findViewById(R.id.imageButtonStop).performClick();
        idle(Duration.ofSeconds(1));
        // Home discards the run: the hub starts and no entry is added.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonHome).performClick();
        idle(Duration.ofSeconds(1));
        nextStarted(MainActivity.class);
        try (SQLiteDatabase db = new EntryDatabase(app).getReadableDatabase();
             Cursor rows = db.rawQuery("SELECT * FROM entry", null)) {
            assertEquals("only the demo result, nothing saved", 1, rows.getCount());
        }
    }

    @Test
    public void voiceAnnouncesStartAndEnabledValuesAtTheInterval() throws Exception {
        MeasureViewActivity screen = openLiveScreenFromHub(false);
        screen.findViewById(R.id.buttonStartImmediately).performClick();
        idle(Duration.ofSeconds(3));
        // The start clip must already have played within the three idle seconds.
        assertTrue("start clip played", clips.contains(clip(R.raw.voice_start)));

        // Steps and fixes come before the interval, so there are distance and speed values to
        // announce.
        run(20);
        fix(60.1700, 24.9400);
        run(20);
        fix(60.1705, 24.9400);
        run(20);
        fix(60.1710, 24.9400);
        // Clearing the list makes index 0 the first clip played after the interval.
        clips.clear();
        // The default voice settings announce distance and speed every ten minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Two more steps feed samples once the ten minutes have passed, before the first clip is
        // checked.
        run(2);
        assertEquals("first clip at the interval", clip(R.raw.voice_distance), clips.get(0));
        // The queue plays on, clip after clip, with real pauses between them.
        long end = System.currentTimeMillis() + 5000;
        // The loop stops once the speed clip has played or after five seconds by this class's
        // clock, idling one second per pass.
        while (!clips.contains(clip(R.raw.voice_speed)) && System.currentTimeMillis() < end) {
            idle(Duration.ofSeconds(1));
        }
        assertTrue("speed announced after distance", clips.contains(clip(R.raw.voice_speed)));

        screen.findViewById(R.id.imageButtonStop).performClick();
        idle(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonHome).performClick();
        idle(Duration.ofSeconds(1));
    }

    @Test
    public void trainingPlanRunShowsItsIntervals() throws Exception {
        // The first session of plan 2, the second of the basic plans
        TrainingPlansActivity plans = fromHub(hub(), R.string.menu_plans, TrainingPlansActivity.class);
        RecyclerView basic = plans.findViewById(R.id.recyclerBasicTrain);
        // Scrolling first gives the second row a view holder that can be clicked.
        basic.scrollToPosition(1);
        idle(Duration.ofSeconds(1));
        basic.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.buttonItemSel).performClick();
        // Each continue button leads on: the plan's content, the phone placement, then the live
        // screen.
        follow(TrainingContentActivity.class).findViewById(R.id.buttonContinue).performClick();
        follow(PhoneHoldingActivity.class).findViewById(R.id.buttonContinue).performClick();
        MeasureViewActivity screen = openLiveScreen(nextStarted(MeasureViewActivity.class));
        screen.findViewById(R.id.buttonStartImmediately).performClick();
        idle(Duration.ofSeconds(3));
        TextView type = screen.findViewById(R.id.textTrainType);
        TextView interval = screen.findViewById(R.id.textTimeInterval);

        run(5);
        assertEquals("WALK", type.getText().toString());
        assertEquals("01:58", interval.getText().toString());
        // Idling the 118 s the walk interval still shows, plus five steps, moves the session into
        // its run interval, where 58 s remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(118));
        run(5);
        assertEquals("RUN", type.getText().toString());
        assertEquals("00:58", interval.getText().toString());

        screen.findViewById(R.id.imageButtonStop).performClick();
        idle(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonHome).performClick();
        idle(Duration.ofSeconds(1));
        Intent back = nextStarted(TrainingContentActivity.class);
        // Leaving a plan run returns to the plan's content screen with its plan id.
        assertEquals(2, back.getIntExtra("trainingPlanId", -1));
    }

    /** From the hub's run entry through training mode and the armband placement to the live screen. */
    private MeasureViewActivity openLiveScreenFromHub(boolean heartRateStrap) throws Exception {
        TrainingModeActivity mode = fromHub(hub(), R.string.menu_run, TrainingModeActivity.class);
        // Next on the training mode screen leads to the phone placement screen.
        mode.findViewById(R.id.buttonNext).performClick();
        PhoneHoldingActivity holding = Robolectric.buildActivity(PhoneHoldingActivity.class, nextStarted(PhoneHoldingActivity.class)).setup().get();
        // buttonLeft picks placement 2; idling lets the choice settle before continuing.
        holding.findViewById(R.id.buttonLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        holding.findViewById(R.id.buttonContinue).performClick();
        Intent live = nextStarted(MeasureViewActivity.class);
        // The live intent must carry the chosen placement and the plain-run mode flag.
        assertEquals(2, live.getIntExtra("phonePosition", -1));
        assertTrue(live.getBooleanExtra("mode_just_run", false));
        if (heartRateStrap) {
            // The extra goes on the intent before the screen is built, so the screen sees the
            // strap from create on.
            live.putExtra("heartRateStatus", true);
        }
        return openLiveScreen(live);
    }

    private MeasureViewActivity openLiveScreen(Intent intent) throws Exception {
        // The controller stops after start, so the service can be built and its binder registered
        // before the remaining lifecycle steps.
        ActivityController<MeasureViewActivity> live = Robolectric.buildActivity(MeasureViewActivity.class, intent).create().start();
        // Android creates the service the screen starts; its binder answers the screen's bind.
        Intent serviceIntent = new Intent(app, MeasuringService.class);
        // Assigning the field makes the helpers and tests use the same service the screen is bound
        // to.
        service = Robolectric.buildService(MeasuringService.class, serviceIntent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MeasuringService.class), service.onBind(serviceIntent));
        live.postCreate(null).resume().visible();
        // Half a second of idling runs work posted during resume before the screen is returned.
        idle(Duration.ofMillis(500));
        return live.get();
    }

    private Intent finishAndSave(MeasureViewActivity screen) throws Exception {
        screen.findViewById(R.id.imageButtonStop).performClick();
        idle(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Save in the stop dialog writes the entry and starts the result screen, whose intent
        // carries resultId.
        dialog.findViewById(R.id.SaveButton).performClick();
        idle(Duration.ofSeconds(1));
        return nextStarted(ResultViewActivity.class);
    }

    /**
     * Accelerometer samples every 25 ms, 16 to a stride (2.5 steps a second): a foot strike, the
     * push-off and flight, then the swing, a little stronger or weaker from step to step.
     */
    private int run(int steps) {
        // The second axis carries the profile: about 10 at rest, a peak of 40, a dip to 2, back to
        // 10; 16 samples × 25 ms = 400 ms a stride, 2.5 strides a second.
        float[] profile = {10f, 9f, 20f, 32f, 40f, 30f, 20f, 12f, 6f, 3f, 2f, 4f, 6f, 8f, 9.5f, 10f};
        for (int step = 0; step < steps; step++) {
            // The strength cycles 1.00, 1.05, 1.10 with strideCount mod 3, so steps differ a
            // little.
            float strength = 1f + 0.05f * (strideCount++ % 3);
            for (float value : profile) {
                // Each sample is stamped with the looper's elapsed time, which idleFor then
                // advances 25 ms.
                shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer)
                        .setValues(new float[]{0.3f, value * strength, 0.5f})
                        .setTimestamp(SystemClock.elapsedRealtimeNanos())
                        .build());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
        }
        // Returns the steps sent, so callers can total what they fed.
        return steps;
    }

    private void fix(double latitude, double longitude) {
        // All these fixes share an altitude of 20 m, so they add no climb among themselves.
        fix(latitude, longitude, 20);
    }

    private void fix(double latitude, double longitude, double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setAccuracy(5);
        location.setSpeed(3f);
        // Both wall time and elapsed realtime are set, so a reader of either clock sees a current
        // fix.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        // Idling delivers the location to the listeners on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A reading from the heart-rate strap, as the BLE service broadcasts it. */
    private void heartRate(int beatsPerMinute) {
        // The rate is sent as a String extra under the data key.
        app.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_DATA_AVAILABLE")
                .putExtra("com.example.bluetooth.le.EXTRA_DATA", String.valueOf(beatsPerMinute)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DataSource clip(int rawId) {
        return DataSource.toDataSource(app, Uri.parse("android.resource://" + PACKAGE + "/" + rawId));
    }

    private static String clockText(long seconds) {
        // Minutes and seconds, both zero-padded; minutes go past 59 instead of rolling into hours,
        // e.g. 3725 s gives 62:05.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private static void waitForUploads(int count, Duration bound) throws Exception {
        // Returns once count uploads exist or the bound runs out; callers assert the count
        // afterwards, so running out is not an error here.
        long end = System.currentTimeMillis() + bound.toMillis();
        while (BackendServer.startShared().uploads().size() < count && System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(100));
        }
    }

    /** Straight-line distance in metres, as Location measures it. */
    private static final class GeoDistance {
        static double between(double[] from, double[] to) {
            float[] result = new float[1];
            // Only the first two entries of each array are used, so an altitude in the third is
            // ignored; the metres land in result[0].
            Location.distanceBetween(from[0], from[1], to[0], to[1], result);
            return result[0];
        }
    }
}
