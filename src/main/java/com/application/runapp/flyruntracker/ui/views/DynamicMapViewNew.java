/*
 * A MapView that shows a list of route points either as a route map or as a styled map. initialize
 * stores the mode, context, points and callback, then calls setupMap, which waits for the
 * GoogleMap and runs one of the two setup paths. The map-loaded callback sets mapLoaded, which
 * drawRoute, moveCameraToRoute and animateToBounds need before they act. drawRoute splits the
 * route into plain and highlighted polylines with two movable markers and reuses the last zoom
 * choice. The route path can also poll a Handler and hand a single snapshot to the callback a few
 * seconds after the map loads.
 */
package com.application.runapp.flyruntracker.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.helper.RouteMapController;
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
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class DynamicMapViewNew extends MapView {
    /**
     * Null until onMapReady runs, so getGoogleMap returns null before then.
     */
    private GoogleMap googleMap;
    private LatLngBounds bounds;
    private CameraUpdate cameraUpdate;
    /**
     * Set only by initialize; drawRoute, setupMap, scaleBitmap and loadMarkerIcon all read it, so
     * initialize must come first.
     */
    private Context context;
    private RouteMapController.RouteMapCallback listener;

    /**
     * After initialize this is the list passed in, not a copy.
     */
    private List<LatLng> points = new ArrayList<>();

    private boolean fitPending = false;
    private boolean firstCameraMove = true; //first camera move jumps without animation
    private boolean timerEnabled = false; //when set, a snapshot is taken after the map has loaded
    /**
     * Snapshot poll state: startTime marks the map load, and count becomes nonzero once the
     * snapshot has been requested.
     */
    private long startTime = 0;
    private int count = 0;

    //view mode - 1 is the route map, anything else the styled map
    private int viewMode = 1;

    private MarkerOptions startMarkerOptions;
    private MarkerOptions endMarkerOptions;
    private Marker startMarker;
    private Marker endMarker;

    private Polyline leadingLine;
    private Polyline trailingLine;
    private Polyline highlightLine;

    private PolylineOptions leadingOptions;
    private PolylineOptions trailingOptions;
    private PolylineOptions highlightOptions;

    /**
     * Set by the map-loaded callbacks; until then drawRoute, moveCameraToRoute and animateToBounds
     * do nothing.
     */
    private boolean mapLoaded = false;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that built the
     * view.
     */
    private Handler handler = new Handler();

    /**
     * The first drawRoute with a highlight creates each marker, and later calls only move and show
     * it.
     */
    boolean startMarkerAdded = false;
    /**
     * Remembers whether the last zoom was to the highlight, so drawRoute zooms the same way after
     * redrawing.
     */
    private boolean tightZoom = false;
    boolean endMarkerAdded = false;

    private int chartLineColor;
    private List<LatLng> highlightPoints = new ArrayList<LatLng>();

    private int markerSize = 35; //start, end points circle size

    public DynamicMapViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Fits the camera to all stored points with 100 px padding, once the map has loaded. The first
     * call jumps with moveCamera, then also animates, because the flag is cleared before the
     * second check. Later calls only animate. This method shares firstCameraMove with
     * moveCameraToPoints.
     */
    public void moveCameraToRoute(GoogleMap googleMap) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (this.points != null) {
            if (mapLoaded) {
                if (this.points.size() > 0) {
                    for (LatLng latLng : this.points) {
                        builder.include(latLng);
                    }
                    bounds = builder.build();
                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
                    if (googleMap != null && !points.isEmpty()) {
                        if (firstCameraMove) {
                            firstCameraMove = false;
                            googleMap.moveCamera(cameraUpdate);
                        }

                        if (!firstCameraMove) {
                            googleMap.animateCamera(cameraUpdate);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same fit as moveCameraToRoute, but for the given list and without the mapLoaded check; its
     * only caller runs from the map-loaded callback.
     */
    public void moveCameraToPoints(GoogleMap googleMap, List<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (points != null) {
            if (points.size() > 0) {
                for (LatLng latLng : points) {
                    builder.include(latLng);
                }

                bounds = builder.build();
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);

                if (googleMap != null && !points.isEmpty()) {
                    if (firstCameraMove) {
                        firstCameraMove = false;
                        googleMap.moveCamera(cameraUpdate);
                    }

                    if (!firstCameraMove) {
                        googleMap.animateCamera(cameraUpdate);
                    }
                }
            }
        }
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    //draw 3 part route - not highlighted(leading), highlighted, not highlighted(trailing)
    public void drawRoute(int startIndex, int endIndex) {
        if (points.size() > 0) {
            if (mapLoaded) {
                // The plain parts use the primary color at width 4, against width 10 for the
                // highlight, so the selected stretch stands out.
                leadingOptions = new PolylineOptions();
                leadingOptions.color(context.getResources().getColor(R.color.colorPrimary));
                leadingOptions.width(4);
                leadingOptions.geodesic(true);

                trailingOptions = new PolylineOptions();
                trailingOptions.color(context.getResources().getColor(R.color.colorPrimary));
                trailingOptions.width(4);
                trailingOptions.geodesic(true);

                // Old polylines are removed before new ones are added, so redraws don't stack
                // lines on top of each other.
                if (leadingLine != null) {
                    leadingLine.remove();
                }
                if (trailingLine != null) {
                    trailingLine.remove();
                }
                if (highlightLine != null) {
                    highlightLine.remove();
                }

                // With a start index, points 0 to startIndex form the leading line, endIndex to
                // the end the trailing line, and startIndex to endIndex the highlight. For
                // example, 10 points with indexes 3 and 6 give 0–3, 3–6 and 6–9, and the shared
                // boundary points make the lines meet. If startIndex exceeds endIndex, the
                // highlight is empty and both markers are hidden.
                if (startIndex > -1) {
                    int i = 0;
                    for (LatLng latLng : points) {
                        if (i <= startIndex) {
                            leadingOptions.add(latLng);
                        }
                        i++;
                    }
                    leadingLine = googleMap.addPolyline(leadingOptions);


                    int j = 0;
                    for (LatLng latLng : points) {
                        if (j >= endIndex) {
                            trailingOptions.add(latLng);
                        }
                        j++;
                    }
                    trailingLine = googleMap.addPolyline(trailingOptions);

                    highlightOptions = new PolylineOptions();
                    highlightOptions.color(chartLineColor);
                    highlightOptions.width(10);
                    highlightOptions.geodesic(true);

                    int k = 0;
                    LatLng pointStart = null;
                    LatLng pointEnd = null;
                    boolean setStartMarker = false;

                    highlightPoints.clear();
                    for (LatLng latLng : points) {
                        if (startIndex <= k && k <= endIndex) {
                            if (!setStartMarker) {
                                setStartMarker = true;
                                pointStart = latLng;
                            }
                            highlightPoints.add(latLng);
                            highlightOptions.add(latLng);
                            pointEnd = latLng;
                        }
                        k++;
                    }

                    highlightLine = googleMap.addPolyline(highlightOptions);


                    if (pointStart != null) {
                        if (googleMap != null) {
                            // The marker is built lazily from the target_point drawable, scaled to
                            // markerSize converted from dp and anchored at its center.
                            if (!startMarkerAdded) {
                                startMarkerOptions = new MarkerOptions().position(pointStart).anchor((float) 0.5, (float) 0.5); //position & sets anchor to center of marker
                                int markSize = markerSize;
                                Bitmap bitmapPoiMarker = loadMarkerIcon("target_point", markSize, markSize);
                                startMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmapPoiMarker));
                                startMarker = googleMap.addMarker(startMarkerOptions);
                                startMarker.setVisible(true);
                                startMarkerAdded = true;
                            } else {
                                if (startMarker != null) {
                                    startMarker.setVisible(true);
                                    startMarker.setPosition(pointStart);
                                }
                            }
                        }
                    } else {
                        if (startMarker != null) {
                            startMarker.setVisible(false);
                        }
                    }

                    if (pointEnd != null) {
                        if (googleMap != null) {
                            if (!endMarkerAdded) {
                                endMarkerOptions = new MarkerOptions().position(pointEnd).anchor((float) 0.5, (float) 0.5); //position & sets anchor to center of marker
                                int markSize = markerSize;
                                Bitmap bitmapPoiMarker = loadMarkerIcon("target_point", markSize, markSize);
                                endMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmapPoiMarker));
                                endMarker = googleMap.addMarker(endMarkerOptions);
                                endMarker.setVisible(true);
                                endMarkerAdded = true;
                            } else {
                                if (endMarker != null) {
                                    endMarker.setVisible(true);
                                    endMarker.setPosition(pointEnd);
                                }
                            }
                        }
                    } else {
                        if (endMarker != null) {
                            endMarker.setVisible(false);
                        }
                    }

                    // Reapplies the last zoom choice: padding 75 around the highlight, or padding
                    // 100 around the whole route.
                    if (tightZoom) {
                        if (highlightPoints != null) {
                            zoomToHighlight();
                        }
                    } else {
                        zoomToFullRoute();
                    }

                } else { //draws normal, full polyline
                    // A negative startIndex draws the whole route as a single plain line and hides
                    // both markers.
                    for (LatLng latLng : points) {
                        leadingOptions.add(latLng);
                    }
                    if (startMarker != null) {
                        startMarker.setVisible(false);
                    }
                    if (endMarker != null) {
                        endMarker.setVisible(false);
                    }
                    leadingLine = googleMap.addPolyline(leadingOptions);
                }

            }

        }
    }

    public void stopSnapshotTimer() {
        // Cancels the snapshot poll together with anything else queued on this handler.
        handler.removeCallbacksAndMessages(null); // null removes every pending callback
    }

    public void setMeasuredFlag(boolean value) {
        // Read only in the route map's map-loaded callback, so it must be set before the map
        // finishes loading to start the snapshot poll.
        timerEnabled = value;
    }

    public void captureSnapshot() {
        // Does nothing before the map is ready; otherwise the bitmap goes to
        // listener.onBitmapReady asynchronously.
        if (googleMap != null) {
            googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    listener.onBitmapReady(bitmap);
                }
            });
        }
    }

    /**
     * Both sizes go through SettingsActivity.dpToPx before scaling, and filtering is off, so
     * pixels are sampled without smoothing.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        int widthPx = (int) SettingsActivity.dpToPx(wantedWidth, context);
        int heightPx = (int) SettingsActivity.dpToPx(wantedHeight, context);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, widthPx, heightPx, false);

        return scaled;
    }

    public Bitmap loadMarkerIcon(String img, int sizeX, int sizeY) {
        int widthPx = (int) SettingsActivity.dpToPx(sizeX, context);
        int heightPx = (int) SettingsActivity.dpToPx(sizeY, context);

        // Looks the drawable up by name in this app's package; an unknown name gives id 0.
        int resourceImgId = context.getResources().getIdentifier(img, "drawable", context.getPackageName());
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resourceImgId);
        Bitmap scaled = Bitmap.createScaledBitmap(bm, widthPx, heightPx, false);

        return scaled;
    }

    //adds markers for the start & end points
    public void addEndpointMarkers(LatLng startPoint, LatLng endPoint, double imageSize, GoogleMap googleMap, Bitmap startPointIcon, Bitmap endPointIcon) {
        googleMap.addMarker(new MarkerOptions()
                .position(startPoint)
                .icon(BitmapDescriptorFactory.fromBitmap(scaleBitmap(startPointIcon, (int) imageSize, (int) imageSize)))
                .anchor((float) 0.5, (float) 0.5));

        googleMap.addMarker(new MarkerOptions()
                .position(endPoint)
                .icon(BitmapDescriptorFactory.fromBitmap(scaleBitmap(endPointIcon, (int) imageSize, (int) imageSize)))
                .anchor((float) 0.5, (float) 0.5));
    }

    public void setupMap() {
        // Starts the MapView lifecycle with no saved state before asking for the map
        // asynchronously.
        onCreate(null);

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                DynamicMapViewNew.this.googleMap = googleMap;

                DynamicMapViewNew.this.googleMap.getUiSettings().setMapToolbarEnabled(false);
                // Mode 1 sets up the route map; any other mode sets up the styled map.
                if (viewMode == 1) { //track map view
                    setupRouteMap(googleMap);
                } else {
                    setupStyledMap(googleMap);
                }
            }
        });
        chartLineColor = ContextCompat.getColor(context, R.color.color_chartLine1);
    }

    public void setupStyledMap(GoogleMap googleMap) {
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            context, R.raw.style_json));

            // A failed style parse or a missing resource is only logged, and the map keeps its
            // default look.
            if (!success) {
                Log.e("tag", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("tag", "Can't find style. Error: ", e);
        }

        Bitmap startPointIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.location_point_green_ring_white);
        Bitmap endPointIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.location_point_red_ring_white);

        // Camera fitting waits for the load callback, which also sets mapLoaded. A single point
        // still fits the camera, but endpoint markers need two.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mapLoaded = true;

                if (points != null && points.size() > 0) {
                    moveCameraToPoints(googleMap, points);
                    if (points.size() > 1) { //start & end markers need at least two points
                        addEndpointMarkers(points.get(0), points.get(points.size() - 1), markerSize, googleMap, startPointIcon, endPointIcon);
                    }
                }
            }
        });
    }

    public void setupRouteMap(GoogleMap googleMap) {
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            context, R.raw.style_json));

            if (!success) {
                Log.e("tag", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("tag", "Can't find style. Error: ", e);
        }

        // The route polyline, the icons and the load callback are all set only for a non-empty
        // list, so an empty list leaves mapLoaded false. This polyline is not stored, so
        // drawRoute's removals never touch it.
        if (points != null && points.size() > 0) {
            PolylineOptions route = new PolylineOptions();
            route.color(context.getResources().getColor(R.color.color_map_route));
            route.width(4);
            route.geodesic(true); //edges of the polyline are rendered as geodesics

            for (LatLng latLng : points) {
                route.add(latLng);
            }

            googleMap.addPolyline(route);

            final Bitmap startPointIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.location_point_green_ring_white);
            final Bitmap endPointIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.location_point_red_ring_white);

            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mapLoaded = true;

                    moveCameraToRoute(googleMap);
                    if (points.size() > 1) {
                        addEndpointMarkers(points.get(0), points.get(points.size() - 1), markerSize, googleMap, startPointIcon, endPointIcon);
                    }
                    if (timerEnabled) {
                        startTime = System.currentTimeMillis();
                        // Polls every 10 ms. The first tick more than 3 seconds after load
                        // requests the snapshot and raises count. That same tick reposts itself,
                        // but stopSnapshotTimer then clears the repost, so only one snapshot is
                        // taken.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                long diff = System.currentTimeMillis() - startTime;
                                if (startTime > 0 && diff > (3 * 1000)) { //wait 3 seconds after map load before the snapshot
                                    if (count == 0) {
                                        googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                                            @Override
                                            public void onSnapshotReady(Bitmap bitmap) {
                                                listener.onSnapshotReady2(bitmap);
                                            }
                                        });
                                    }
                                    count++;
                                }
                                handler.postDelayed(this, 10); //poll every 10 ms
                                if (count > 0) {
                                    stopSnapshotTimer();
                                }
                            }
                        }, 10);
                    }
                }
            });
        }
    }

    /**
     * Assigns every field before setupMap, because the async callbacks read viewMode, points and
     * context.
     */
    public void initialize(int viewMode, Context context, List<LatLng> points, RouteMapController.RouteMapCallback listener) {
        this.viewMode = viewMode;
        this.context = context;
        this.points = points;
        this.listener = listener;

        setupMap();
    }

    public void animateToBounds(List<LatLng> points, int padding) {
        // Animates only; does nothing before the map loads or when the list is null or empty.
        if (mapLoaded) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (points != null) {
                if (points.size() > 0) {
                    for (LatLng latLng : points) {
                        builder.include(latLng);
                    }
                    LatLngBounds bounds = builder.build();
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                    if (googleMap != null && !points.isEmpty()) {
                        googleMap.animateCamera(cameraUpdate);
                    }
                }
            }
        }
    }

    public void zoomToFullRoute() {
        // Records the choice so the next drawRoute keeps the full-route zoom.
        tightZoom = false;
        animateToBounds(points, 100);
    }

    public void zoomToHighlight() {
        // Records the choice so the next drawRoute zooms to the new highlight, using the points
        // gathered by the last drawRoute.
        tightZoom = true;
        animateToBounds(highlightPoints, 75);
    }

}
