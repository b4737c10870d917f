// Stand-in for Google Maps's GoogleMap (com.google.android.gms.maps), written from the app's callers.
// The map renderer is not here: the map keeps what is added to it and its camera, and draws its lines and
// circles on a plain background (Web Mercator, 256 dp tiles).
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    private static final float MAX_ZOOM = 21f;
    private static final double EARTH_CIRCUMFERENCE = 40075016.686;

    private final MapView mapView;
    final Handler handler = new Handler(Looper.getMainLooper());
    /** Set when the map view is destroyed: no callback is called after that. */
    boolean destroyed;
    /** Markers, polylines and circles, in the order added. */
    final List<Object> shapes = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private MapStyleOptions mapStyle;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraMoveCanceledListener onCameraMoveCanceledListener;
    private OnMapLoadedCallback onMapLoadedCallback;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, shapes);
        shapes.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, shapes);
        shapes.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        shapes.add(circle);
        mapView.invalidate();
        return circle;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            cameraPosition = new CameraPosition(update.bounds.getCenter(), zoomToFit(update.bounds, update.padding));
        } else {
            cameraPosition = new CameraPosition(update.target, Math.min(update.zoom, MAX_ZOOM));
        }
        mapView.invalidate();
    }

    /** Without a renderer there is no animation: the camera is moved at once, so no move is ever canceled. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Keeps the style; there are no base map tiles here to apply it to. */
    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Kept: the map is not touched here, so markers are never clicked. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
        onCameraMoveCanceledListener = listener;
    }

    /**
     * Called back once, on the main looper, when the map view has been laid out (its first layout done), as a
     * rendered map would be; a later callback replaces one still waiting.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        mapView.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedCallback loaded = onMapLoadedCallback;
                onMapLoadedCallback = null;
                if (loaded != null && !destroyed) {
                    loaded.onMapLoaded();
                }
            }
        });
    }

    /** A picture of the map at the map view's size, once the view has been laid out, on the main looper. */
    public void snapshot(final SnapshotReadyCallback callback) {
        mapView.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                int width = Math.max(mapView.getWidth(), 1), height = Math.max(mapView.getHeight(), 1);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                draw(new Canvas(bitmap), width, height);
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /** The highest zoom at which the bounds fit in the map view less the padding on each side. */
    private float zoomToFit(LatLngBounds bounds, int padding) {
        double tile = 256 * mapView.getResources().getDisplayMetrics().density;
        double width = Math.max(mapView.getWidth() - 2 * padding, 1) / tile;
        double height = Math.max(mapView.getHeight() - 2 * padding, 1) / tile;
        double dx = x(bounds.northeast.longitude) - x(bounds.southwest.longitude);
        double dy = y(bounds.southwest.latitude) - y(bounds.northeast.latitude);
        double zoom = Math.min(Math.log(width / dx), Math.log(height / dy)) / Math.log(2);
        return (float) Math.max(0, Math.min(zoom, MAX_ZOOM));
    }

    /** Web Mercator x of a longitude, 0..1 across the world. */
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator y of a latitude, 0 (north) .. 1 (south). */
    private static double y(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.rgb(229, 227, 223));
        double scale = 256 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, cameraPosition.zoom);
        double left = x(cameraPosition.target.longitude) * scale - width / 2.0;
        double top = y(cameraPosition.target.latitude) * scale - height / 2.0;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Object shape : shapes) {
            if (shape instanceof Polyline && ((Polyline) shape).isVisible()) {
                Polyline line = (Polyline) shape;
                Path path = new Path();
                for (LatLng point : line.getPoints()) {
                    float px = (float) (x(point.longitude) * scale - left), py = (float) (y(point.latitude) * scale - top);
                    if (path.isEmpty()) {
                        path.moveTo(px, py);
                    } else {
                        path.lineTo(px, py);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                canvas.drawPath(path, paint);
            } else if (shape instanceof Circle && ((Circle) shape).getCenter() != null) {
                Circle circle = (Circle) shape;
                LatLng center = circle.getCenter();
                float px = (float) (x(center.longitude) * scale - left), py = (float) (y(center.latitude) * scale - top);
                float radius = (float) (circle.getRadius() * scale / (EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(center.latitude))));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.getFillColor());
                canvas.drawCircle(px, py, radius, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(circle.getStrokeColor());
                paint.setStrokeWidth(circle.getStrokeWidth());
                canvas.drawCircle(px, py, radius, paint);
            }
        }
    }
}
