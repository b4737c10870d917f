/*
 * Shows a finished run on a map and in a list. The host ResultViewActivity supplies the run's
 * distance, track points, summary and units. initViews reads those, loads the map asynchronously
 * and wires six metric buttons. The shared field selectedMetric decides which pair of summary
 * points the two tagged markers sit on, and which values and headers the info windows and labels
 * show. Marker fields and markersAdded let later metric switches move the existing markers rather
 * than add new ones. mapReady becomes true only once the map has rendered, and camera fitting
 * waits for it.
 */
package com.application.runapp.flyruntracker.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.adapters.DataListAdapter;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.helper.ShareHelper;
import com.application.runapp.flyruntracker.model.RunData;
import com.application.runapp.flyruntracker.model.WorkoutDetails;
import com.application.runapp.flyruntracker.ui.activities.ResultViewActivity;
import com.application.runapp.flyruntracker.ui.views.LockableScrollView;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.facebook.FacebookSdk;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses deprecation warnings for the whole class, including the single-argument
 * Resources.getColor call in drawRoute.
 */
@SuppressWarnings("deprecation")

public class RunResultFragment  extends BaseFragment
{
    /**
     * Font helper and font name, used in this class only to style the no-results text.
     */
    private FontLoader fontHelper;
    private String fontName;

    /**
     * Source of the per-hour choice, which switches between speed and pace, and of the altitude
     * unit used for step length.
     */
    private RunDataHelper appSettings;

    private View rootview;
    private Context context;
    private Activity activity;

    private LockableScrollView scrollView;


    /**
     * Read from the "resultId" argument, which gives -1 when the key is absent; if there are no
     * arguments at all it keeps its default of 0.
     */
    private int resultId;

    /**
     * A demo run counts as premium and is also passed to the list adapter.
     */
    private boolean isDemo;

    Bundle arguments;

    private ListView listView;

    /**
     * This list is replaced by the host activity's track points in initViews.
     */
    private List<LatLng> routePoints = new ArrayList<>();

    /**
     * Must be above zero before fitCameraToRoute will move the camera.
     */
    private double totalDistance;

    /**
     * Summary from the host activity; when it is null, or its first or last point is null, only
     * the no-results text is shown.
     */
    private WorkoutDetails runSummary;

    private MapView mapView;
    /**
     * Stays null until onMapReady runs, and until then setupMarkerInfo and placeEndMarkers do
     * nothing.
     */
    private GoogleMap map;

    /**
     * units[0] is compared with "km" to pick the unit labels, and units[1] is the unit printed
     * after speed and pace values in info windows, so the array needs at least two entries.
     */
    private String[] units;

    private String   pendingText = "";
    private int        defaultCount = 0;
    /**
     * Index 0 is the per-hour unit and index 1 the pace unit, for example "km/h" and "min/km" when
     * units[0] is "km", otherwise "mi/h" and "min/mi".
     */
    private String[] unitLabels = new String[2];

    /**
     * Texts come from updateMetricLabels, and clicking a label opens the info window of its
     * matching marker.
     */
    private TextView bestLabelView;
    private TextView worstLabelView;

    /**
     * Set only in the map-loaded callback, so the bounds passed to the camera are computed after
     * the map has been laid out.
     */
    private boolean mapReady = false;
    /**
     * Once true, placeEndMarkers moves the two existing markers instead of adding new ones.
     */
    private boolean markersAdded = false;

    /**
     * Decode options given to BitmapFactory in loadBackgroundImage.
     */
    private BitmapFactory.Options bitmapOptions;

    /**
     * Carries tag 1, which the info window adapter renders as the highest or best value;
     * lowestMarker carries tag 2 for the lowest or worst value.
     */
    private Marker highestMarker;
    private Marker lowestMarker;

    // 2 speed/pace, 4 cadence, 5 step length, 6 fly, 7 contact, 8 contact balance
    private int selectedMetric = 2;

    /**
     * Underline views under the metric buttons; each button handler makes only its own line
     * VISIBLE and the other five INVISIBLE.
     */
    private View speedLine;
    private View cadenceLine;
    private View flyLine;
    private View contactLine;
    private View contactBalLine;
    private View strideLine;

    /**
     * Speed and cadence get HIGHEST/LOWEST, while fly, contact, contact balance and step length
     * get BEST/WORST, with a trailing space after BEST. Any other metric value leaves both labels
     * empty. Both label views must already be looked up in initViews.
     */
    private void updateMetricLabels()
    {
        StringBuilder bestText = new StringBuilder();
        StringBuilder worstText = new StringBuilder();

        // The conditions are separate ifs, not else-ifs, but because the values differ at most one
        // of them appends.
        if (selectedMetric == 2) { worstText.append("LOWEST"); bestText.append("HIGHEST");}
        if (selectedMetric == 4) { worstText.append("LOWEST"); bestText.append("HIGHEST");}
        if (selectedMetric == 6) { worstText.append("WORST"); bestText.append("BEST ");}
        if (selectedMetric == 7) { worstText.append("WORST"); bestText.append("BEST ");}
        if (selectedMetric == 8) { worstText.append("WORST"); bestText.append("BEST ");}
        if (selectedMetric == 5) { worstText.append("WORST"); bestText.append("BEST ");}

        worstLabelView.setText(worstText.toString());
        bestLabelView.setText(bestText.toString());
    }

    /**
     * The adapter builds the window view each time a window opens, and the fill methods read
     * selectedMetric at that moment. So calling this after a metric change and re-showing the
     * highest marker's window shows the new metric's value.
     */
    private void setupMarkerInfo()
    {
        if (map == null) { return; }
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
        {
            @Override
            public View getInfoWindow(Marker marker)
            {
                View winContents = null;
                // Tag 1 and tag 2 are the values placeEndMarkers sets; for any other tag this
                // returns null, and the map then asks getInfoContents, which also returns null, so
                // its default window is used.
                if (((int) marker.getTag()) == 1)
                {
                    winContents = getLayoutInflater().inflate(R.layout.map_variable_info_max, null);
                    TextView var = winContents.findViewById(R.id.textVariable);
                    fillHighestStat(var);
                }
                else if (((int) marker.getTag()) == 2)
                {
                    winContents = getLayoutInflater().inflate(R.layout.map_variable_info_min, null);
                    TextView var = winContents.findViewById(R.id.textVariable);
                    fillLowestStat(var);
                }
                return winContents;
            }

            @Override
            public View getInfoContents(Marker marker) { return null;}
        });

        // Opens the highest window straight away and refits the camera, which has no effect until
        // mapReady is set.
        if (highestMarker != null)
        {
            highestMarker.showInfoWindow();
            fitCameraToRoute(map, routePoints);
        }
    }

    /**
     * A failed style parse or a missing style resource is only logged, and the route is still
     * drawn. The polyline joins routePoints in list order, so an empty list adds a polyline with
     * no points.
     */
    public void drawRoute(GoogleMap googleMap)
    {
            try
            {
                boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.style_json));
                if (!success)
                {
                    Log.e("tag", "Style parsing failed.");
                }
            }
            catch (Resources.NotFoundException e)
            {
                Log.e("tag", "Can't find style. Error: ", e);
            }

            PolylineOptions rectOptions = new PolylineOptions();
            rectOptions.color(context.getResources().getColor(R.color.color_map_route));
            rectOptions.width(4);
            // Geodesic segments follow the earth's curvature between consecutive track points
            // rather than straight screen lines.
            rectOptions.geodesic(true);

            for (LatLng point : routePoints )
            {
                rectOptions.add(point);
            }
        googleMap.addPolyline(rectOptions);
    }

    /**
     * Called from initViews after rootview is set and before any other view setup; the decoded
     * bitmap becomes the background of imageBg.
     */
    public void loadBackgroundImage()
    {
        ImageView screenImage = (ImageView) rootview.findViewById(R.id.imageBg);
        BitmapFactory.Options options = bitmapOptions;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.background_sneaker_blurred_white2, options);
        screenImage.setBackground(new BitmapDrawable(getResources(), bmp));
    }

    /**
     * Does nothing while either point or the map is null. The first accepted call adds both
     * markers, and later calls only reposition them. onMapReady makes that first call with the
     * speed points.
     */
    public void placeEndMarkers(LatLng pointHigh, LatLng pointLow)
    {
        if (pointHigh != null && pointLow != null && map != null)
        {
            if (!markersAdded)
            {
                // Set before the markers are added, so every later call takes the reposition
                // branch.
                markersAdded = true;

                // ShareHelper.loadScaledResource is given the "target_point" resource name and a
                // 60 by 60 size for this marker's icon.
                Bitmap stopMarker = ShareHelper.loadScaledResource(context, "target_point",60, 60);

                // An anchor of 0.5, 0.5 centres the icon on the point instead of placing its
                // bottom centre there.
                MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).position(pointHigh).title("").icon(BitmapDescriptorFactory.fromBitmap(stopMarker));
                highestMarker = map.addMarker(options);
                highestMarker.setTag(1);

                Bitmap startMarker = ShareHelper.loadScaledResource(context, "target_point_2",60, 60);

                options = new MarkerOptions().anchor(0.5f, 0.5f).position(pointLow).title("").icon(BitmapDescriptorFactory.fromBitmap(startMarker));

                lowestMarker = map.addMarker(options);
                lowestMarker.setTag(2);
            }
            else
            {
                if (highestMarker != null && lowestMarker != null)
                {
                    highestMarker.setPosition(pointHigh);
                    lowestMarker.setPosition(pointLow);
                }
            }
        }
    }

    /**
     * Builds a header line and a value line. Example: metric 4 with getExtra returning "172" gives
     * "CADENCE"-style text "HIGHEST CADENCE\n172 s/min". A value of "0" or "-1000" is shown as " -
     * ". Each getter result is compared with equals, so it must not be null.
     */
    public void fillHighestStat(TextView numberText)
    {
        StringBuilder stats = new StringBuilder();

        String unit = "";
        String currentStat = " - ";

        if (selectedMetric == 2)
        {
            // A per-hour choice of 1 shows the highest speed from getNote; any other choice shows
            // the highest pace from getCountry.
            if (appSettings.getPerHourChoice() == 1) { stats.append("HIGHEST SPEED\n"); currentStat = runSummary.getNote();}
            else { stats.append("HIGHEST PACE\n"); currentStat = runSummary.getCountry();}

            if (currentStat.equals("0") || currentStat.equals("-1000")) { currentStat = " - "; }
            // Speed and pace both use units[1] as their unit, not the unitLabels array.
            unit = units[1] ;
        }
        if (selectedMetric == 4) {stats.append("HIGHEST CADENCE\n"); currentStat = runSummary.getExtra(); if (currentStat.equals("0") || currentStat.equals("-1000")) { currentStat = " - "; }; unit = "s/min";}
        if (selectedMetric == 6) {stats.append("BEST FLY\n"); currentStat = runSummary.getPauseLabel(); if (currentStat.equals("0") || currentStat.equals("-1000")) { currentStat = " - "; }; unit = "ms";}
        if (selectedMetric == 7) {stats.append("BEST CONTACT\n"); currentStat = runSummary.getSummaryText(); if (currentStat.equals("0") || currentStat.equals("-1000")) { currentStat = " - "; };unit = "ms";}
        // Only "-1000" is blanked here, so a contact balance of "0" appears as "0 %".
        if (selectedMetric == 8) {stats.append("BEST CONTACT BAL\n"); currentStat = runSummary.getSpeedLabel(); if (currentStat.equals("-1000")) { currentStat = " - "; };unit = "%";}
        // Step length uses the altitude unit from the settings.
        if (selectedMetric == 5) {stats.append("BEST STEP LENGTH\n"); currentStat = runSummary.getElevationLabel(); if (currentStat.equals("0") || currentStat.equals("-1000")) { currentStat = " - "; }; unit = appSettings.getAltitudeUnit();}

        stats.append(currentStat + " " + unit);
        numberText.setText(stats.toString());
    }

    /**
     * Mirrors fillHighestStat with the lowest or worst getters: speed from getTags, pace from
     * getZone, cadence from getCode, fly from getDateLabel, contact from getMidName, balance from
     * getDistanceLabel and step length from getStage. The same "0" and "-1000" blanking applies,
     * and again balance blanks only "-1000".
     */
    public void fillLowestStat(TextView numberText)
    {
        StringBuilder stats = new StringBuilder();

        String unit = "";
        String currentStat = " - ";

        if (selectedMetric == 2)
        {
            if (appSettings.getPerHourChoice() == 1) { stats.append("LOWEST SPEED\n"); currentStat = runSummary.getTags(); }
            else { stats.append("LOWEST PACE\n"); currentStat = runSummary.getZone();}

            if (currentStat.equals("0") || currentStat.equals("-1000")) { currentStat = " - "; };unit = units[1] ;
        }
        if (selectedMetric == 4) {stats.append("LOWEST CADENCE\n"); currentStat = runSummary.getCode(); if (currentStat.equals("0") || currentStat.equals("-1000")) { currentStat = " - "; };unit = "s/min";}
        if (selectedMetric == 6) {stats.append("WORST FLY\n"); currentStat = runSummary.getDateLabel(); if (currentStat.equals("0") || currentStat.equals("-1000")) { currentStat = " - "; };unit = "ms";}
        if (selectedMetric == 7) {stats.append("WORST CONTACT\n"); currentStat = runSummary.getMidName(); if (currentStat.equals("0") || currentStat.equals("-1000")) { currentStat = " - "; };unit = "ms";}
        if (selectedMetric == 8) {stats.append("WORST CONTACT BAL\n"); currentStat = runSummary.getDistanceLabel(); if (currentStat.equals("-1000")) { currentStat = " - "; };unit = "%";}
        if (selectedMetric == 5) {stats.append("WORST STEP LENGTH\n"); currentStat = runSummary.getStage(); if (currentStat.equals("0") || currentStat.equals("-1000")) { currentStat = " - "; };unit = appSettings.getAltitudeUnit();}
        stats.append(currentStat + " " + unit);
        numberText.setText(stats.toString());
    }

    /**
     * Shown when there is no summary, or when the summary lacks its first or last point.
     */
    public void showNoResults()
    {
        TextView textNoresults = rootview.findViewById(R.id.textNoresults);

        textNoresults.setVisibility(View.VISIBLE);
        fontHelper.applyFont(textNoresults, fontName);
    }

    /**
     * Moves the camera, with no animation, to the bounds of all points with 100 pixels of padding.
     * This happens only after the map has loaded, with more than five points and a positive
     * distance; with five points, for example, the camera stays where it was.
     */
    public void fitCameraToRoute(GoogleMap googleMap, List<LatLng> points)
    {
        if (mapReady)
        {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            if (points != null && points.size() > 5 && totalDistance > 0)
            {
                for (LatLng point : points)
                {
                    builder.include(point);
                }

                CameraUpdate mapPadding = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);

                if (googleMap != null && !points.isEmpty())
                {
                    googleMap.moveCamera(mapPadding);
                }
            }
        }
    }

    /**
     * Layout resource for BaseFragment; initViews looks up every view by id inside the view it
     * receives.
     */
    @Override
    protected int getLayoutId()
    {
        return R.layout.all_data_fragments;
    }



    /**
     * Order matters. It reads arguments, loads the background, sets up fonts, reads host data and
     * derives unit labels before any view is used. It then looks up views and starts async map
     * loading. Only with a usable summary does it gate premium buttons, load icons, wire metric
     * buttons and build the list. Scroll-lock touch handlers are wired in every case. The host
     * activity must be a ResultViewActivity, or the casts throw.
     */
    @Override
    protected void initViews(View passedView, Bundle savedInstanceState)
    {

        rootview = passedView;

        context = getContext();
        activity = getActivity();
        appSettings = new RunDataHelper(context);

        arguments = getArguments();
        if (arguments != null)
        {
            resultId = arguments.getInt("resultId", -1);
            isDemo = arguments.getBoolean("isDemo");
        }

        loadBackgroundImage();

        fontHelper = new FontLoader(context);
        fontName = context.getString(R.string.font_content);

        // Replaces the initial empty routePoints list with the host's track points, before the map
        // callback reads them.
        totalDistance = ((ResultViewActivity) getActivity()).getDistance();
        routePoints = ((ResultViewActivity) getActivity()).getTrackPoints();
        runSummary = ((ResultViewActivity) getActivity()).getResultInfo();

        units = ((ResultViewActivity) getActivity()).getVariableUnits();

        if (units[0].equals("km")) { unitLabels[0] = "km/h"; unitLabels[1] = "min/km";}
        else { unitLabels[0] = "mi/h"; unitLabels[1] = "min/mi";}

        bestLabelView = rootview.findViewById(R.id.textBtMax);
        worstLabelView = rootview.findViewById(R.id.textBtMin);

        mapView = rootview.findViewById(R.id.mapView);

        FrameLayout mapToggle = rootview.findViewById(R.id.layoutMapTouch);
        FrameLayout listToggle = rootview.findViewById(R.id.layoutListTouch);
        scrollView = rootview.findViewById(R.id.scrollView);

        LinearLayout speedMetricBtn = rootview.findViewById(R.id.layoutSpeedBtn);
        LinearLayout cadenceMetricBtn = rootview.findViewById(R.id.layoutCadenceBtn);
        LinearLayout flyMetricBtn = rootview.findViewById(R.id.layoutFlyBtn);
        LinearLayout contactMetricBtn = rootview.findViewById(R.id.layoutContactBtn);
        LinearLayout contactBalMetricBtn = rootview.findViewById(R.id.layoutContacBaltBtn);
        LinearLayout strideMetricBtn = rootview.findViewById(R.id.layoutStrideBtn);

        if (mapView != null)
        {
            // MapView needs its lifecycle forwarded. Passing a null bundle means no saved map
            // state is restored.
            mapView.onCreate(null);
            mapView.getMapAsync(new OnMapReadyCallback()
            {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;

                    map.getUiSettings().setMapToolbarEnabled(false);
                    drawRoute(map);

                    // Markers, ring markers and the map-loaded callback are set up only when a
                    // summary exists and the route has at least one point, so get(0) and get(size
                    // - 1) below are in range.
                    if (runSummary != null && routePoints.size() > 0)
                    {
                        // The first and last points belong to the speed metric, which matches the
                        // default selectedMetric of 2.
                        LatLng highestPoint = runSummary.getFirstPoint();
                        LatLng lowestPoint = runSummary.getLastPoint();

                        if (highestPoint != null && lowestPoint != null)
                        {
                            placeEndMarkers(highestPoint, lowestPoint);

                            // The ring markers are placed at the route's first and last track
                            // points with a size of 30.
                            ShareHelper.addRingMarkers(activity, routePoints.get(0), routePoints.get(routePoints.size() -1), 30, map);
                            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
                            {
                                @Override
                                public boolean onMarkerClick(final Marker marker)
                                {
                                    // Markers without a tag are skipped. Returning false keeps the
                                    // map's default click behaviour, which centres the marker and
                                    // opens its window.
                                    if (marker.getTag() != null)
                                    {
                                        int tag = (int) marker.getTag();

                                        if (tag == 1) {  marker.showInfoWindow();}
                                        else if (tag == 2) { marker.showInfoWindow();}
                                        else { marker.hideInfoWindow();}
                                    }
                                    return false;
                                }
                            });
                            setupMarkerInfo();
                        }

                        // The map-loaded callback runs after rendering, when bounds-based camera
                        // moves can be computed. Without this branch, mapReady never becomes true
                        // and the camera is never fitted.
                        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback()
                        {
                            @Override
                            public void onMapLoaded()
                            {
                                mapReady = true;
                                fitCameraToRoute(googleMap, routePoints);
                            }
                        });
                    }
                }
            });
        }

        // The speed points decide whether any metric UI is built at all, independent of the map
        // callback.
        if (runSummary != null)
        {
            LatLng highestPoint = runSummary.getFirstPoint();
            LatLng lowestPoint = runSummary.getLastPoint();

            if (highestPoint != null && lowestPoint != null)
            {
                // isPremium comes from getReady on the FlyrunApplication returned by
                // FacebookSdk.getApplicationContext. A demo run always counts as premium.
                boolean isPremium = ((FlyrunApplication) FacebookSdk.getApplicationContext()).getReady();
                if (isDemo) isPremium = true;

                // Without premium, only the speed and cadence buttons stay visible.
                if (!isPremium)
                {
                    flyMetricBtn.setVisibility(View.GONE);
                    contactMetricBtn.setVisibility(View.GONE);
                    contactBalMetricBtn.setVisibility(View.GONE);
                    strideMetricBtn.setVisibility(View.GONE);
                }

                ImageView strideIm = rootview.findViewById(R.id.imageStrideBtn);
                // Picasso's fit() waits until each ImageView is measured and then scales the icon
                // to its size.
                Picasso.get().load(R.drawable.stride_metric_icon).fit().into(strideIm);
                ImageView cadenceIm = rootview.findViewById(R.id.imageCadenceBtn);
                Picasso.get().load(R.drawable.step_cadence_icon).fit().into(cadenceIm);

                ImageView speedIm = rootview.findViewById(R.id.imageSpeedBtn);
                Picasso.get().load(R.drawable.speed_icon).fit().into(speedIm);

                ImageView flyIm = rootview.findViewById(R.id.imageFlyBtn);
                Picasso.get().load(R.drawable.fly_metric_icon).fit().into(flyIm);

                ImageView contactIm = rootview.findViewById(R.id.imageContactBtn);
                Picasso.get().load(R.drawable.contact_metric_icon).fit().into(contactIm);

                ImageView contactBalIm = rootview.findViewById(R.id.imageContactBalBtn);
                Picasso.get().load(R.drawable.balance_metric_icon).fit().into(contactBalIm);

                speedLine = rootview.findViewById(R.id.viewLineSpeed);
                speedLine.setVisibility(View.VISIBLE);

                cadenceLine = rootview.findViewById(R.id.viewLineCadence);
                flyLine = rootview.findViewById(R.id.viewLineFly);
                contactLine = rootview.findViewById(R.id.viewLineContact);
                contactBalLine = rootview.findViewById(R.id.viewLineContactBal);
                strideLine = rootview.findViewById(R.id.viewLineStride);

                // Each metric handler follows the same order: set selectedMetric, relabel, show
                // only its own underline, move the markers to that metric's pair of summary
                // points, then call setupMarkerInfo to re-show the highest window with the new
                // text. Speed uses getFirstPoint and getLastPoint.
                speedMetricBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        selectedMetric = 2;
                        updateMetricLabels();
                        speedLine.setVisibility(View.VISIBLE);
                        cadenceLine.setVisibility(View.INVISIBLE);
                        flyLine.setVisibility(View.INVISIBLE);
                        contactLine.setVisibility(View.INVISIBLE);
                        contactBalLine.setVisibility(View.INVISIBLE);
                        strideLine.setVisibility(View.INVISIBLE);
                        placeEndMarkers(runSummary.getFirstPoint(), runSummary.getLastPoint());
                        setupMarkerInfo();

                    }
                });

                cadenceMetricBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        selectedMetric = 4;
                        updateMetricLabels();

                        // If either cadence point is null, placeEndMarkers ignores the call, so
                        // the markers stay where they were while the labels and window text switch
                        // to cadence.
                        placeEndMarkers(runSummary.getStartCoord(), runSummary.getEndCoord());
                        speedLine.setVisibility(View.INVISIBLE);
                        cadenceLine.setVisibility(View.VISIBLE);
                        flyLine.setVisibility(View.INVISIBLE);
                        contactLine.setVisibility(View.INVISIBLE);
                        contactBalLine.setVisibility(View.INVISIBLE);
                        strideLine.setVisibility(View.INVISIBLE);
                        setupMarkerInfo();
                    }
                });

                flyMetricBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        selectedMetric = 6;
                        updateMetricLabels();

                        // Fly markers use the lap start as the best location and the lap end as
                        // the worst.
                        placeEndMarkers(runSummary.getLapStart(), runSummary.getLapEnd());
                        speedLine.setVisibility(View.INVISIBLE);
                        cadenceLine.setVisibility(View.INVISIBLE);
                        flyLine.setVisibility(View.VISIBLE);
                        contactLine.setVisibility(View.INVISIBLE);
                        contactBalLine.setVisibility(View.INVISIBLE);
                        strideLine.setVisibility(View.INVISIBLE);

                        setupMarkerInfo();
                    }
                });

                contactMetricBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        selectedMetric = 7;
                        updateMetricLabels();

                        placeEndMarkers(runSummary.getStartPoint(), runSummary.getEndPoint());
                        speedLine.setVisibility(View.INVISIBLE);
                        cadenceLine.setVisibility(View.INVISIBLE);
                        flyLine.setVisibility(View.INVISIBLE);
                        contactLine.setVisibility(View.VISIBLE);
                        contactBalLine.setVisibility(View.INVISIBLE);
                        strideLine.setVisibility(View.INVISIBLE);

                        setupMarkerInfo();
                    }
                });

                contactBalMetricBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        selectedMetric = 8;
                        updateMetricLabels();

                        // The south point goes to the best, tag 1, marker and the north point to
                        // the worst marker, the reverse of the list row check order below.
                        placeEndMarkers(runSummary.getSouthPoint(), runSummary.getNorthPoint());
                        speedLine.setVisibility(View.INVISIBLE);
                        cadenceLine.setVisibility(View.INVISIBLE);
                        flyLine.setVisibility(View.INVISIBLE);
                        contactLine.setVisibility(View.INVISIBLE);
                        contactBalLine.setVisibility(View.VISIBLE);
                        strideLine.setVisibility(View.INVISIBLE);

                        setupMarkerInfo();
                    }
                });

                strideMetricBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        selectedMetric = 5;
                        updateMetricLabels();

                        // Step length uses the bounds north point as best and the bounds south
                        // point as worst.
                        placeEndMarkers(runSummary.getBoundsNorth(), runSummary.getBoundsSouth());
                        speedLine.setVisibility(View.INVISIBLE);
                        cadenceLine.setVisibility(View.INVISIBLE);
                        flyLine.setVisibility(View.INVISIBLE);
                        contactLine.setVisibility(View.INVISIBLE);
                        contactBalLine.setVisibility(View.INVISIBLE);
                        strideLine.setVisibility(View.VISIBLE);

                        setupMarkerInfo();
                    }
                });

                // Opens the highest marker's window and refits the camera, so the whole route
                // stays in view rather than the map centring on the marker.
                bestLabelView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (highestMarker != null) { highestMarker.showInfoWindow(); }
                        fitCameraToRoute(map, routePoints);
                    }
                });

                worstLabelView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (lowestMarker != null) { lowestMarker.showInfoWindow(); }
                        fitCameraToRoute(map, routePoints);
                    }
                });

                speedLine.setVisibility(View.VISIBLE);
                cadenceLine.setVisibility(View.INVISIBLE);
                flyLine.setVisibility(View.INVISIBLE);
                contactLine.setVisibility(View.INVISIBLE);
                contactBalLine.setVisibility(View.INVISIBLE);
                strideLine.setVisibility(View.INVISIBLE);

                // The distance row is always added. Each other row is added only when its metric's
                // point pair is non-null, so row positions shift when metrics are missing. With
                // every row present, positions 0 to 3 are distance, speed, pace and cadence.
                listView = (ListView) rootview.findViewById(R.id.listView);
                final List<RunData> runDataItems = new ArrayList<>();
                // Distance fields use units[0], and the two duration fields get empty unit
                // strings.
                runDataItems.add(new RunData(ContextCompat.getDrawable(getContext(), R.drawable.distance_icon), "FULL DISTANCE", "RUN DISTANCE", "FULL DURATION", "RUN DURATION", units[0],  units[0], "", "",  runSummary.getTrackName(), runSummary.getTitle(), runSummary.getSubtitle(), runSummary.getDescription()));
                // The enclosing if already requires the first and last points, so the speed and
                // pace rows are always added here.
                if (runSummary.getFirstPoint() != null && runSummary.getLastPoint() != null) { runDataItems.add(new RunData(ContextCompat.getDrawable(getContext(), R.drawable.speed_icon), "SPEED AVERAGE", "RUN SPEED AVERAGE", "HIGHEST RUN SPEED", "LOWEST RUN SPEED", unitLabels[0],  unitLabels[0], unitLabels[0], unitLabels[0], runSummary.getSport(), runSummary.getMode(), runSummary.getNote(), runSummary.getTags()));}
                if (runSummary.getFirstPoint() != null && runSummary.getLastPoint() != null) { runDataItems.add(new RunData(ContextCompat.getDrawable(getContext(), R.drawable.speed_icon), "PACE AVERAGE", "RUN PACE AVERAGE", "HIGHEST RUN PACE", "LOWEST RUN PACE", unitLabels[1],  unitLabels[1], unitLabels[1], unitLabels[1], runSummary.getRegion(), runSummary.getCity(), runSummary.getCountry(), runSummary.getZone()));}
                if (runSummary.getStartCoord() != null && runSummary.getEndCoord() != null) { runDataItems.add(new RunData(ContextCompat.getDrawable(getContext(), R.drawable.step_cadence_icon), "CADENCE AVERAGE", "RUN CADENCE AVERAGE", "HIGHEST RUN CADENCE", "LOWEST RUN CADENCE", "s/min",  "s/min", "s/min", "s/min", runSummary.getKind(), runSummary.getLabel(), runSummary.getExtra(), runSummary.getCode())); }
                // The altitude unit string is used for all four step length values.
                if (runSummary.getBoundsNorth() != null && runSummary.getBoundsSouth() != null) { String finalAlt = appSettings.getAltitudeUnit();runDataItems.add(new RunData(ContextCompat.getDrawable(getContext(), R.drawable.stride_metric_icon), "STEP LENGTH AVE", "RUN STEP LENGTH AVE", "BEST STEP LENGTH", "WORST RUN STEP LENGTH", finalAlt,  finalAlt, finalAlt, finalAlt, runSummary.getWindLabel(), runSummary.getPressureLabel(), runSummary.getElevationLabel(), runSummary.getStage())); }
                if (runSummary.getLapStart() != null && runSummary.getLapEnd() != null) { runDataItems.add(new RunData(ContextCompat.getDrawable(getContext(), R.drawable.fly_metric_icon), "FLY AVERAGE", "RUN FLY AVERAGE", "BEST RUN FLY", "WORST RUN FLY", "ms",  "ms", "ms", "ms", runSummary.getStartLabel(), runSummary.getEndLabel(), runSummary.getPauseLabel(), runSummary.getDateLabel())); }
                if (runSummary.getStartPoint() != null && runSummary.getEndPoint() != null) { runDataItems.add(new RunData(ContextCompat.getDrawable(getContext(), R.drawable.contact_metric_icon), "CONTACT AVE", "RUN CONTACT AVE", "BEST RUN CONTACT", "WORST RUN CONTACT", "ms",  "ms", "ms", "ms", runSummary.getStartAddress(), runSummary.getEndAddress(), runSummary.getSummaryText(), runSummary.getMidName())); }
                if (runSummary.getNorthPoint() != null && runSummary.getSouthPoint() != null) { runDataItems.add(new RunData(ContextCompat.getDrawable(getContext(), R.drawable.balance_metric_icon), "CONTACT BALANCE AVE", "RUN CONTACT BAL. AVE", "BEST RUN CONTACT BAL.", "WORST RUN CONTACT BAL.", "%",  "%", "%", "%", runSummary.getWeatherLabel(), runSummary.getTimeLabel(), runSummary.getSpeedLabel(), runSummary.getDistanceLabel())); }

                // isPremium is reassigned above, so it is not effectively final; a final copy is
                // needed before the anonymous listener can capture it.
                final boolean premiumAccess = isPremium;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Rows after the first four are locked without premium access
                        if (!premiumAccess)
                        {
                            // openPremium is called on the host activity; clicks on positions 0 to
                            // 3 do nothing here.
                            if (position > 3) {  ((ResultViewActivity) getActivity()).openPremium(); }
                        }
                    }
                });

                // The adapter receives isDemo alongside the rows.
                DataListAdapter adapter = new DataListAdapter(this.context, runDataItems, isDemo);
                listView.setAdapter(adapter);
                // Sets the initial labels for the default speed metric, giving HIGHEST and LOWEST.
                updateMetricLabels();

            }
            else  { showNoResults(); }
        }
        else { showNoResults(); }


        // Touching the map area locks the scroll view so drags pan the map, and touching the list
        // area unlocks it. Both handlers return false, so the touch is not consumed and normal
        // handling continues.
        mapToggle.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                scrollView.setScrollingEnabled(false);
                return false;
            }
        });

        listToggle.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                scrollView.setScrollingEnabled(true);
                return false;
            }
        });
    }

    @Override
    protected void onFirstLoad(Bundle savedInstanceState)
    {

    }

    /**
     * Each lifecycle override calls super first and then forwards the event to the MapView, if one
     * was found in the layout.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mapView != null) {mapView.onDestroy();}
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if (mapView != null) {mapView.onLowMemory();}
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mapView != null) {mapView.onPause();}
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {mapView.onResume();}
    }
}
