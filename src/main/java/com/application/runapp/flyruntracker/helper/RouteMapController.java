/*
 * Drives a MapView that shows a recorded list of LatLng points. The constructor finds the view and
 * calls initMap, which creates the map. Once the map is ready, it either draws the route as a
 * polyline with start and end markers (mode 1) or shows only the markers (other modes). After the
 * map loads, the camera is fitted to the points. The host forwards onResume, onPause, onLowMemory
 * and onDestroy to keep the MapView lifecycle in step. If tracking was set, a handler polls every
 * 10 ms and after about 3 s passes one map snapshot to RouteMapCallback.onSnapshotReady2.
 */
package com.application.runapp.flyruntracker.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.ui.activities.SettingsActivity;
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

public class RouteMapController {

    /**
     * The constructor replaces this with the caller's list. The route and camera steps read it
     * later inside map callbacks, so points added before the map loads are still drawn.
     */
    private List <LatLng> points = new ArrayList<>() ;

    private Context context;
    private GoogleMap map;
    private LatLngBounds bounds;
    private boolean markerAdded = false;
    /**
     * fitCamera and fitCameraTo share this flag; the first fit through either of them clears it.
     */
    private boolean firstCameraMove = true;
    private MapView mapView;
    private CameraUpdate cameraUpdate;
    private Marker currentMarker;
    /**
     * Read only inside the map-loaded callback, so setTracking must run before the map finishes
     * loading for the snapshot timer to start.
     */
    private boolean tracking = false;
    /**
     * Set when the map has loaded; the snapshot timer measures its 3000 ms wait from this time.
     */
    private long lastUpdateTime =0;
    /**
     * Counts timer ticks past the 3 s mark; only the tick that sees 0 requests a snapshot.
     */
    private int snapshotCount = 0;
    /**
     * 1 selects the polyline view in onMapReady; any other value selects the markers-only view.
     */
    private int mode = 1;
    private boolean mapReady = false;
    /**
     * A no-argument Handler binds to the Looper of the creating thread, so the snapshot polling
     * runs on the thread that built this controller.
     */
    private Handler handler = new Handler();
    private RouteMapCallback callback;
    boolean dirty = false;
    private boolean paused = false;
    boolean resumed = false;
    private int routeColor;
    private List<LatLng> routePoints = new ArrayList<LatLng>();
    /**
     * Size in dp of the start and end marker icons; scaleBitmap converts it to pixels.
     */
    private int markerSizeDp = 35;

    /**
     * Expects rootView to contain a MapView with id mapView. If it has none, initMap skips map
     * setup and no map callback fires.
     */
    public RouteMapController(int mode, View rootView, Context context, List<LatLng> points, RouteMapCallback callback) {
        this.mode = mode;
        this.context = context;
        this.points  = points;
        this.callback = callback;
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        initMap();

    }




    /**
     * Builds bounds from the stored points and fits the camera with 100 px of padding. It does
     * nothing until onMapReady has set mapReady, and nothing when points is null or empty. The
     * first call clears firstCameraMove right after moveCamera, so that same call and every later
     * one also run animateCamera to the same bounds.
     */
    public  void  fitCamera(GoogleMap map) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (points != null && mapReady) {
            if (points.size()>0) {
                for (LatLng point : points ) builder.include(point);
                bounds = builder.build();
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds,100);

                if (map!=null && points!=null && !points.isEmpty()) {
                    if (firstCameraMove) {
                        firstCameraMove = false;
                        map.moveCamera(cameraUpdate);
                    }
                    if (!firstCameraMove) {
                        map.animateCamera(cameraUpdate);
                    }
                }
            }
        }

    }
    /**
     * Same fit as fitCamera, but on a given list and without the mapReady check. A null or empty
     * list leaves the camera and the stored bounds untouched.
     */
    public  void  fitCameraTo(GoogleMap map, List<LatLng> pointsList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (pointsList != null) {
            if (pointsList.size() > 0) {
                for (LatLng point : pointsList) builder.include(point);
                bounds = builder.build();
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds,100);

                if (map!=null && !pointsList.isEmpty()) {
                    if (firstCameraMove) {
                        firstCameraMove = false;
                        map.moveCamera(cameraUpdate);
                    }
                    if (!firstCameraMove) {
                        map.animateCamera(cameraUpdate);
                    }
                }
            }
        }
    }

    /**
     * Does nothing before the map exists. The first call decodes the runner drawable, scales it to
     * 20 by 20 dp and adds the marker; later calls only move that marker.
     */
    public void updateMarker(LatLng point) {
            if (map != null) {
                if (!markerAdded) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.runner);
                    MarkerOptions opt = new MarkerOptions().position(point).
                            icon(BitmapDescriptorFactory.fromBitmap(scaleBitmap(bitmap, 20, 20)));
                    currentMarker  =   map.addMarker(opt);
                    markerAdded = true;
                } else {
                    currentMarker.setPosition(point);
                }
            }
    }

    public boolean isMapReady() {
        return map != null;
    }


    /**
     * MapView needs onCreate before getMapAsync; null is passed because no saved state is
     * restored. The ready callback arrives later, so map stays null until then, and updateMarker
     * and fitCamera check for that.
     */
    public  void initMap() {
        if (mapView != null) {
            mapView.onCreate(null);
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mapReady = true;
                    map = googleMap;
                    map.getUiSettings().setMapToolbarEnabled(false);
                    // mode 1 draws the route polyline, any other mode only the endpoint markers
                    if (mode == 1) setupRoutePolyline(googleMap);
                    else setupMarkersMap(googleMap);
                }
            });
        }
        // Read from resources even when the layout has no MapView.
        routeColor = ContextCompat.getColor(context,R.color.color_chartLine1);

    }

    /**
     * Lifecycle forwarding; this and the pause, resume and low-memory forwards do nothing when
     * there is no MapView.
     */
    public void onDestroy() {
        if (mapView != null) mapView.onDestroy();
    }

    public void onLowMemory() {
        if (mapView != null) mapView.onLowMemory();
    }
    /**
     * Applies the raw JSON map style and logs instead of throwing when it fails to parse or is
     * missing, so the map still shows with its default look. Both ring bitmaps are decoded now,
     * but the points are read only once the map has loaded.
     */
    public void setupMarkersMap(GoogleMap map) {
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = map.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            context, R.raw.style_json));

            if (!success) {
                Log.e("tag", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("tag", "Can't find style. Error: ", e);
        }
        Bitmap greenRing = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.location_point_green_ring_white);
        Bitmap redRing = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.location_point_red_ring_white);

        // Fitting to bounds needs a laid-out map, so the fit waits for the loaded callback. With a
        // single point only the camera moves; markers need at least two points.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (points != null) {
                    if (points.size()>0) {
                        fitCameraTo(map, points);
                        if (points.size() > 1) {
                            // Add start and end markers
                            addEndpointMarkers(points.get(0), points.get(points.size() - 1),
                                    markerSizeDp, map, greenRing, redRing);
                        }
                    }
                }
            }
        });
    }

    /**
     * Style handling matches setupMarkersMap. The polyline is added at once from the current
     * points. When points is null or empty, nothing is drawn and neither the loaded callback nor
     * the snapshot timer is set.
     */
    public  void setupRoutePolyline(GoogleMap map) {
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = map.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            context, R.raw.style_json));

            if (!success) {
                Log.e("tag", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("tag", "Can't find style. Error: ", e);
        }

        if (points != null) {
            if (points.size() > 0) {
                PolylineOptions lineOptions = new PolylineOptions();
                // The route line is 4 px wide and geodesic, so long segments follow the earth's
                // curve rather than straight screen lines.
                lineOptions.color(context.getResources().getColor(R.color.color_map_route));
                lineOptions.width(4);
                lineOptions.geodesic(true);
                for (LatLng point : points) { // initialize polyline and add points to the line
                    lineOptions.add(point);
                }

                map.addPolyline(lineOptions);

                Bitmap greenRing = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.location_point_green_ring_white);
                Bitmap redRing = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.location_point_red_ring_white);

                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        fitCamera(map);

                        if (points.size()>1) {
                            // Add start and end markers
                            addEndpointMarkers(points.get(0), points.get(points.size()-1),
                                    markerSizeDp, map, greenRing, redRing);
                        }

                        // Snapshot timer: it ticks every 10 ms. Once more than 3000 ms have passed
                        // since the map loaded, the first such tick requests a snapshot and passes
                        // the bitmap to the callback. After the count rises, stopTimer clears the
                        // handler, including the repost made just before it, and the loop ends.
                        if (tracking){
                            lastUpdateTime = System.currentTimeMillis();
                            // Start the crono timer
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    long difference = System.currentTimeMillis() - lastUpdateTime;
                                    if (lastUpdateTime > 0 && difference > 3000) {
                                        if (snapshotCount == 0) {
                                            map.snapshot(new GoogleMap.SnapshotReadyCallback() {
                                                @Override
                                                public void onSnapshotReady(Bitmap bitmap) {
                                                    callback.onSnapshotReady2(bitmap);
                                                }
                                            });
                                        }
                                        snapshotCount++;
                                    }
                                    handler.postDelayed(this, 10);
                                    if (snapshotCount > 0) stopTimer();

                                }
                            }, 10);
                        }
                    }
                });
            }
        }


    }

    public void onPause() {
        if (mapView != null) mapView.onPause();
    }

    public void onResume() {
        if (mapView != null) mapView.onResume();
    }

    /**
     * Removes every pending runnable and message on this handler, not only the snapshot loop.
     */
    public void stopTimer() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Converts both dp sizes to pixels through SettingsActivity.dpToPx, truncating to int, and
     * scales without filtering.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int dpWidth, int dpHeight) {
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int )SettingsActivity.dpToPx(dpWidth,context), (int) SettingsActivity.dpToPx(dpHeight,context), false);
        return resizedBitmap;
    }

    /**
     * Changing this after the map has loaded neither starts nor stops the snapshot timer.
     */
    public void setTracking(boolean b) {
        tracking = b;
    }

    /**
     * onSnapshotReady2 receives the bitmap taken by the tracking snapshot timer.
     */
    public interface RouteMapCallback {
        public void onBitmapReady(Bitmap bitmap);
        public void onSnapshotReady2(Bitmap bitmap);
    }

    /**
     * The 0.5, 0.5 anchor centres each ring icon on its coordinate instead of using the default
     * bottom-centre anchor. markerSize is in dp and is truncated to int before scaling.
     */
    public void addEndpointMarkers(LatLng start, LatLng end,
                                   double markerSize,
                                   GoogleMap map,
                                   Bitmap startMarker,
                                   Bitmap endMarker) {
        MarkerOptions startPoint = new MarkerOptions().position(start);
        map.addMarker(startPoint
                .icon(BitmapDescriptorFactory.fromBitmap(
                        scaleBitmap(startMarker, (int) markerSize, (int) markerSize)))
                .anchor(0.5f, 0.5f));
        map.addMarker(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromBitmap(
                        scaleBitmap(endMarker, (int) markerSize, (int) markerSize)))
                .anchor(0.5f, 0.5f));
    }
}
