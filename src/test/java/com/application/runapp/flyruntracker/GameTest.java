/*
 * Exercises the running game and the coach. The game tests create and start GameService by hand
 * and register its binder for the activity's bindService, then feed simulated GPS fixes and
 * accelerometer events while letting wall-clock time pass. That matters because the service and
 * the screen time themselves by the wall clock, not only the looper's clock. The first test looks
 * for a spot where exactly one point can be caught and checks the counter, the second counts which
 * voice clips start playing, and the coach test follows the intents from level choice to the run
 * screen.
 */
package com.application.runapp.flyruntracker;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.application.runapp.flyruntracker.services.GameService;
import com.application.runapp.flyruntracker.ui.activities.DurationActivity;
import com.application.runapp.flyruntracker.ui.activities.PhoneHoldingActivity;
import com.application.runapp.flyruntracker.ui.activities.RunningCoachActivity;
import com.application.runapp.flyruntracker.ui.activities.RunningGameActivity;
import com.google.android.gms.maps.MapMarkers;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.application.runapp.flyruntracker.Screens.fromHub;
import static com.application.runapp.flyruntracker.Screens.hub;
import static com.application.runapp.flyruntracker.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The running game (hub -> RunningGameActivity bound to GameService) and the running coach (hub ->
 * RunningCoachActivity -> DurationActivity -> run flow).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GameTest {
    /**
     * Set anew before each test after the process statics are reset.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        AndroidStart.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void catchingAPointRaisesTheCounterByOne() throws Exception {
        // Location permissions are granted first so the game can ask for location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With two arguments fromHub returns the intent the menu row started rather than a built
        // screen.
        Intent intent = fromHub(hub(), R.string.menu_game);
        assertEquals(RunningGameActivity.class.getName(), intent.getComponent().getClassName());
        // What Android does for startForegroundService and bindService: the service is created,
        // started and its binder handed to the activity.
        Intent serviceIntent = new Intent(app, GameService.class);
        // Runs onCreate and onStartCommand with flags 0 and start id 1, as a foreground start
        // would.
        GameService service = Robolectric.buildService(GameService.class, serviceIntent).create().startCommand(0, 1).get();
        // Registers this binder, so the activity's bindService connects to this same service
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GameService.class), service.onBind(serviceIntent));
        RunningGameActivity game = Robolectric.buildActivity(RunningGameActivity.class, intent).setup().get();
        // The countdown (10 s of fades) ends and tracking starts.
        idle(Duration.ofSeconds(12));

        // Unpaid: contact time, fly time and contact balance are locked.
        View cells = game.findViewById(R.id.layoutTechCellFirst);
        // The overlay image over the technique cells is visible while the user is unpaid.
        assertEquals(View.VISIBLE, cells.findViewById(R.id.imagePre).getVisibility());

        // The service measures time between fixes with the wall clock, and the screen reads the
        // distance every 3 s of it.
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Four fixes heading north, each 0.0001 degrees of latitude (about 11 m) after the last;
        // each fix waits over a second of wall clock before the next.
        for (int i = 0; i < 4; i++) {
            fix(locationManager, new LatLng(60.17 + i * 0.0001, 24.94));
        }
        MapView map = game.findViewById(R.id.mapView);
        // Polls for up to five seconds of wall clock until the points show on the map.
        for (long end = System.currentTimeMillis() + 5000; points(map).isEmpty() && System.currentTimeMillis() < end; ) {
            pass(300);
        }
        // Ten collectible points once tracking has started.
        assertEquals(10, points(map).size());

        // Stand 20 m ahead of the point that has no other point near, on its way (it moves at 15 km/h,
        // its way is the bearing from its place a second before). The points spawn at random: while
        // none is that far from the others, they move on a while.
        LatLng runner = null;
        // best holds the largest distance found so far from a candidate spot to the nearest other
        // point; 40 m is the margin needed.
        double best = 0;
        for (int tries = 0; tries < 20 && best <= 40; tries++) {
            // Positions a second ago give each point's direction of travel.
            Map<Marker, LatLng> before = new HashMap<>();
            for (Marker point : points(map)) {
                before.put(point, point.getPosition());
            }
            pass(1000);
            best = 0;
            List<Marker> points = points(map);
            for (Marker point : points) {
                // A point that spawned during the last second has no earlier place and so no known
                // direction.
                if (!before.containsKey(point)) {
                    continue;
                }
                // With two result slots, distanceBetween also returns the initial bearing in the
                // second slot, which is the way the point is heading.
                float[] way = new float[2];
                Location.distanceBetween(before.get(point).latitude, before.get(point).longitude,
                        point.getPosition().latitude, point.getPosition().longitude, way);
                // 0.02 here is 20 m ahead along that bearing, matching the comment above.
                LatLng ahead = game.destinationPoint(point.getPosition(), way[1], 0.02);
                // Finds the closest of the other points to the spot ahead, so a fix there would
                // catch no point but this one.
                double nearest = Double.MAX_VALUE;
                for (Marker other : points) {
                    if (other != point) {
                        nearest = Math.min(nearest, meters(ahead, other.getPosition()));
                    }
                }
                // Keeps the spot whose nearest other point is farthest away.
                if (nearest > best) {
                    best = nearest;
                    runner = ahead;
                }
            }
        }
        // If 20 seconds of movement never gave a spot more than 40 m clear, the test fails here
        // instead of catching the wrong point.
        assertTrue(best > 40);
        TextView counter = game.findViewById(R.id.textPoints);
        CharSequence before = counter.getText();
        // One fix at the chosen spot; fix itself lets a further 1.1 s pass.
        fix(locationManager, runner);
        // Polls up to eight seconds of wall clock until the counter text changes.
        for (long end = System.currentTimeMillis() + 8000; counter.getText().equals(before) && System.currentTimeMillis() < end; ) {
            pass(300);
        }
        assertEquals("1 points", counter.getText().toString());
        // The map still holds ten points after the catch.
        assertEquals(10, points(map).size());
    }

    @Test
    public void theVoiceSpeaksOnceAMinuteNotOnEveryStep() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // An accelerometer is added so the app has a step sensor to listen to.
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        // Every voice clip plays for half a second; the clips played are kept in order.
        List<DataSource> clips = Collections.synchronizedList(new ArrayList<>());
        // Each media source prepared is recorded in order and reported as 500 ms long with no
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            clips.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        Intent intent = fromHub(hub(), R.string.menu_game);
        Intent serviceIntent = new Intent(app, GameService.class);
        // The service is created, started and bound the same way as in the first test.
        GameService service = Robolectric.buildService(GameService.class, serviceIntent).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GameService.class), service.onBind(serviceIntent));
        RunningGameActivity game = Robolectric.buildActivity(RunningGameActivity.class, intent).setup().get();
        // Twelve seconds cover the ten-second countdown.
        idle(Duration.ofSeconds(12));

        // Run past the first minute on the screen's clock, the phone sensing a step every half second.
        TextView duration = game.findViewById(R.id.textDurationResult);
        // The text is zero-padded mm:ss, so string order is time order: the loop runs until 01:10,
        // or 100 s of wall clock.
        for (long end = System.currentTimeMillis() + 100_000;
             duration.getText().toString().compareTo("01:10") < 0 && System.currentTimeMillis() < end; ) {
            // Eight y-axis readings that rise to 40 and fall to 2 and back make the pattern sent
            // once per half second.
            for (float value : new float[]{10f, 20f, 40f, 20f, 6f, 2f, 6f, 10f}) {
                shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[]{0.3f, value, 0.5f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
            }
            pass(500);
        }
        // Confirms the screen really reached 01:1x, so the loop did not end by timing out.
        assertEquals("01:1", duration.getText().toString().substring(0, 4));

        // The minute's announcement (duration first) began once, not again at each step after it.
        DataSource durationClip = DataSource.toDataSource(app,
                Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.voice_duration));
        // Exactly one prepare of the duration clip, not one per step after the minute passed.
        assertEquals("announcements begun", 1, Collections.frequency(clips, durationClip));
    }

    @Test
    public void coachLevelReachesDurationAndTheRun() throws Exception {
        Intent intent = fromHub(hub(), R.string.menu_coach);
        RunningCoachActivity coach = Robolectric.buildActivity(RunningCoachActivity.class, intent).setup().get();
        // Choosing level 3 starts the duration screen.
        coach.findViewById(R.id.buttonLevel3).performClick();
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DurationActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 makes a missing extra fail too.
        assertEquals(3, intent.getIntExtra("level", 0));
        // The coach screen finishes itself once it hands over.
        assertTrue(coach.isFinishing());

        DurationActivity duration = Robolectric.buildActivity(DurationActivity.class, intent).setup().get();
        assertEquals("Level 3", ((TextView) duration.findViewById(R.id.textLevel)).getText().toString());
        duration.findViewById(R.id.buttonStart).performClick();
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneHoldingActivity.class.getName(), intent.getComponent().getClassName());
        // The start button opens the phone-holding screen in plain run mode; the default false
        // fails if the flag is absent.
        assertTrue(intent.getBooleanExtra("mode_just_run", false));
    }

    /** The collectible points: the markers on the map but the runner's flat direction marker. */
    private static List<Marker> points(MapView map) {
        List<Marker> points = MapMarkers.on(map);
        points.removeIf(Marker::isFlat);
        return points;
    }

    /**
     * With a one-slot array distanceBetween gives only the distance in meters.
     */
    private static double meters(LatLng a, LatLng b) {
        float[] result = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }

    /**
     * Sends one GPS fix with 5 m accuracy, stamped with both the wall clock and elapsed realtime,
     * then lets 1.1 s pass so the service sees over a second between fixes.
     */
    private static void fix(LocationManager locationManager, LatLng position) throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(position.latitude);
        location.setLongitude(position.longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        pass(1100);
    }

    /** Lets wall-clock time pass while the main looper runs. */
    private static void pass(long millis) throws Exception {
        // Idles the looper in 300 ms steps until wall-clock time reaches the end, so slow steps
        // mean more looper time passes than asked.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(300));
        }
    }
}
