/*
 * Replays the newest stored run as a marker moving along a styled map, then records the screen
 * once the last point has been shown. onCreate loads the route points and prepares a
 * MediaRecorder, then asks for the map. Once the map has loaded, a 50 ms Timer posts steps to the
 * UI thread, each moving the marker one point on, with waits scaled so the route takes about
 * duration seconds. After the last point, restartCapture either asks for screen-capture consent or
 * starts recording, and onActivityResult mirrors the screen into the recorder's surface. onDestroy
 * stops the timer, recorder, virtual display and projection in that order.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.chart.ResultRepository;
import com.application.runapp.flyruntracker.database.EntryStore;
import com.application.runapp.flyruntracker.model.TrackData;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoShareActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap map;
    private MarkerOptions markerOptions;
    private boolean markerAdded = false;
    /**
     * Position in points and targets of the next marker step; it reaches targets.length after the
     * last point, which is when capture is requested.
     */
    private int index = 0;
    private List<LatLng> points;
    private Marker marker;
    /**
     * targets[i] is i + 1, so neighbouring targets differ by 1 and a normal step waits duration *
     * 1000 / rate ms.
     */
    private int[] targets;
    private int rate;
    /**
     * target and previous are the current and last targets; only their difference is used, to
     * scale the wait before the next step.
     */
    private int target = 0;
    private int previous = 0;
    /**
     * Seconds the whole playback is spread over.
     */
    private final int duration = 10;
    private Timer timer;
    private MapView mapView;
    private Context context;
    private Activity hostActivity;
    /**
     * Wall-clock time in ms of the last marker step; each tick compares the time elapsed since
     * then with the step wait.
     */
    private long lastTickTime = 0;
    private final int markerSize = 35;
    /**
     * Number of updateTargetMarker calls; the camera recenters when it is 0, 30, 60 and so on.
     */
    private int tickCount = 0;
    private final int mapPadding = 110;
    /**
     * Screen density from onCreate, handed to the virtual display.
     */
    private int dpi;
    private MediaProjectionManager projectionManager;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private ProjectionCallback projectionCallback;
    private MediaRecorder recorder;

    /**
     * Animated move that centers the point at zoom level 16.
     */
    private void animateCameraToPoint(LatLng point) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(point, 16);
        map.animateCamera(cameraUpdate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The metrics are read only for densityDpi, which createScreenDisplay uses later.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // requestWindowFeature must come before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_share);
        // Keeps the display on for the whole playback and recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;
        hostActivity = this;
        dpi = metrics.densityDpi;

        // The newest stored run is played back: one step per route point, the whole route in
        // duration seconds. A run without route points loads as null and plays nothing.
        TrackData newest = new ResultRepository(this).loadResult(new EntryStore(this).count());
        points = newest != null ? newest.getPoints() : new ArrayList<LatLng>();
        // Worked example: 4 points give targets {1, 2, 3, 4} and rate 4, so a normal step waits 10
        // * 1000 / 4 = 2500 ms.
        targets = new int[points.size()];
        for (int i = 0; i < targets.length; i++) {
            targets[i] = i + 1;
        }
        rate = targets.length;

        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projectionCallback = new ProjectionCallback();
        // Prepared up front; if preparing fails the recorder is null and startScreenCapture does
        // nothing.
        initRecorder();

        mapView = (MapView) findViewById(R.id.mapView);
        // MapView needs the host's onCreate forwarded before getMapAsync; onMapReady follows on
        // the main thread.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    /**
     * Records the mirrored screen, at the 480x640 that createScreenDisplay sets, into an MP4 file
     * of this app.
     */
    private void initRecorder() {
        recorder = new MediaRecorder();
        // The setters follow MediaRecorder's required order: source, output format, encoder and
        // its parameters, output file, then prepare; calling them out of order throws
        // IllegalStateException.
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoSize(480, 640);
        recorder.setVideoFrameRate(30);
        recorder.setVideoEncodingBitRate(512 * 1000);
        recorder.setOutputFile(new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "route.mp4").getAbsolutePath());
        try {
            // getSurface is valid only after a successful prepare; on IOException the recorder is
            // released and nulled, which disables capture.
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Needs a held projection and a prepared recorder; it uses the same 480x640 as setVideoSize,
     * and AUTO_MIRROR makes the display show the default display's content.
     */
    private VirtualDisplay createScreenDisplay() {
        return projection.createVirtualDisplay("MainActivity", 480, 640,
                                                        dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                                                        recorder.getSurface(), null /*Callbacks*/, null
                                                    /*Handler*/
        );
    }

    /**
     * Without a projection it launches the system consent screen with request code 1 and leaves
     * the rest to onActivityResult; otherwise it starts recording at once.
     */
    private void startScreenCapture() {
        if (recorder == null) {
            return;
        }
        if (projection == null) {
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
            return;
        }
        virtualDisplay = createScreenDisplay();
        recorder.start();
    }

    /**
     * Called by the timer step once index has passed the last point.
     */
    private void restartCapture() {
        startScreenCapture();
    }

    /**
     * Looks up a drawable by resource name in this package, decodes it, and scales it without
     * filtering to the sizes returned by SettingsActivity.dpToPx.
     */
    public Bitmap loadScaledBitmap(String fileId, int width, int height) {
        Bitmap bmp = null;
        int w = (int) SettingsActivity.dpToPx(width, context);
        int h = (int) SettingsActivity.dpToPx(height, context);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(fileId, "drawable", context.getPackageName()));
        bmp = Bitmap.createScaledBitmap(bitmap, w, h, false);
        return bmp;
    }

    /**
     * Moves the marker to points[index], creating it with the target_point icon at markerSize on
     * the first call; index must lie within points. Between camera moves the marker travels alone
     * on screen.
     */
    public void updateTargetMarker() {
        LatLng target = points.get(index);
        if (map != null) {
            if (!markerAdded) {
                markerOptions = new MarkerOptions().position(target).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(loadScaledBitmap("target_point", markerSize, markerSize)));
                marker = map.addMarker(markerOptions);
                marker.setVisible(true);
                markerAdded = true;
            } else {
                if(marker != null) {
                    marker.setVisible(true);
                    marker.setPosition(target);
                }
            }
        }
        if (tickCount % 30 == 0) {
            animateCameraToPoint(target);
        }
        tickCount = tickCount + 1;
    }

    /**
     * Request code 1 is the one startScreenCapture uses.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                // On refusal nothing is recorded and the request is not repeated.
                if (resultCode != RESULT_OK) {
                    Toast.makeText(this, "Screen Cast Permission Denied", Toast.LENGTH_SHORT).show();
                    return;
                }
                projection = projectionManager.getMediaProjection(resultCode, intent);
                // A null handler makes callbacks arrive on the calling thread's looper; the
                // callback is registered before createVirtualDisplay, which recent Android
                // releases require.
                projection.registerCallback(projectionCallback, null);
                virtualDisplay = createScreenDisplay();
                // Recording starts only after the virtual display exists, so the surface already
                // has a frame source.
                recorder.start();
                break;

            default:
                Log.e("MainActivity", "Unknown request code: " + requestCode);
        }
    }

    /**
     * Registered with the projection but overrides nothing, so a stop coming from the system is
     * not handled here.
     */
    private class ProjectionCallback extends MediaProjection.Callback {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops any further steps from being scheduled.
        if (timer != null) {
            timer.cancel();
        }
        if (recorder != null) {
            // virtualDisplay is set just before recorder.start, so it marks a started recording;
            // stop on a recorder that never started would throw. stop also throws RuntimeException
            // when no valid frames were captured, and that is logged so release still runs.
            if (virtualDisplay != null) {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    Log.e("MainActivity", "Recorder stop failed", e);
                }
            }
            recorder.release();
            recorder = null;
        }
        // The virtual display and projection are released only after the recorder has stopped.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        if (mapView!=null) {
            mapView.onDestroy();
        }
    }

    /**
     * MapView needs the host's lifecycle calls forwarded; here and in onPause and onResume, they
     * are passed on only when the view exists.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView!=null) {
            mapView.onLowMemory();
        }
    }

    /**
     * A style that is missing or fails to parse is only logged, and the map keeps its default
     * style.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.style_json));

            if (!success) {
                Log.e("tag", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("tag", "Can't find style. Error: ", e);
        }

        // map is set before the load callback, so updateTargetMarker's map check holds from here
        // on.
        map = googleMap;

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
             public void onMapLoaded() {
                // An empty route never creates the timer, so timer stays null and capture is never
                // requested.
                if (targets.length == 0) {
                    return;
                }
                target = targets[index];
                lastTickTime = System.currentTimeMillis();
                timer = new Timer();
                // The Timer runs on its own thread every 50 ms from now on. Each tick posts to the
                // UI thread because markers and the camera may only be changed there, and this
                // also keeps index, target and previous on one thread.
                timer.scheduleAtFixedRate(new java.util.TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long time = System.currentTimeMillis();
                                // When targets differ by 1, freq is duration * 1000 / rate; for
                                // example, 200 points give 50 ms, about one step per tick, and 40
                                // points give 250 ms.
                                double acceleration = ((double) (target - previous))/ ((double) (rate));
                                double freq = acceleration * duration * 1000;
                                // Move on to the next point once the scaled wait has elapsed
                                if (freq < (time - lastTickTime)) {
                                    lastTickTime = System.currentTimeMillis();
                                    previous = target;
                                    // index == targets.length means every point has been shown, so
                                    // capture is requested and the timer is cancelled.
                                    if (index < targets.length) {
                                        updateTargetMarker();
                                        target = targets[index];
                                    } else {
                                        restartCapture();
                                        timer.cancel();
                                    }
                                    index = index + 1;
                                }
                            }
                        });
                    }
                }, 0, 50);
                googleMap.setOnCameraMoveCanceledListener(
                        new GoogleMap.OnCameraMoveCanceledListener() {
                            @Override
                            public void onCameraMoveCanceled() {

                            }
                        });
                // The first marker placement and the first camera move (tickCount 0) happen at
                // load time, before any timer step.
                updateTargetMarker();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView!=null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView!=null) {
            mapView.onResume();
        }
    }

}
