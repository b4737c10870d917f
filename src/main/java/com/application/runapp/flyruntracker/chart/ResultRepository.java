package com.application.runapp.flyruntracker.chart;

import android.content.Context;

import com.application.runapp.flyruntracker.database.EntryStore;
import com.application.runapp.flyruntracker.model.TrackData;
import com.application.runapp.flyruntracker.model.WorkoutSession;
import com.application.runapp.flyruntracker.timing.TrainingConstants;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.SeriesSmoother;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Turns a stored WorkoutSession into TrackData: each series is filled, stored whole, then
 * resampled down to a clamped marker count for its chart.
 */
public class ResultRepository {

    private Context context;
    private SeriesSmoother smoother;

    public ResultRepository(Context context) {
        this.context = context;
    }

    /**
     * Load a result from the History entries at the given index.
     * @param index the number index in the entries Database
     */
    public TrackData loadResult(int index) {

        // A new EntryStore is opened on every call, and index goes to loadEntryStats unchanged.
        EntryStore entryStore = new EntryStore(context);
        WorkoutSession workoutSession = entryStore.loadEntryStats(index);

        return buildResult(workoutSession);
    }

    /**
     * Builds the chart data of a stored workout.
     *
     * @param workoutSession the values parsed from the database
     * @return the chart data, or null if the workout has no speed values or no map points
     */
    public TrackData buildResult(WorkoutSession workoutSession) {

        TrackData trackData;
        final RunDataHelper helper = new RunDataHelper(context);
        String resultTitle = workoutSession.getTitle();
        double[] rawData = workoutSession.getLocationSamples();
        smoother = new SeriesSmoother(helper);

        // Map points come from the location samples, not from the speed samples used for the gps
        // series.
        List<LatLng> mapTrackPoints = helper.toLatLngs(rawData);

        double[] speedTrackPoints = workoutSession.getDistanceStamps();
        // Both distance stamps and map points must be non-empty; otherwise no other series is read
        // and null is returned.
        boolean hasAvailableData =
                speedTrackPoints != null && speedTrackPoints.length > 0 && mapTrackPoints.size() > 0;

        trackData = new TrackData();

        if (hasAvailableData) {

            //region build TrackData
            trackData.setSpeedValues(speedTrackPoints);
            trackData.setName(resultTitle);
            trackData.setPoints(mapTrackPoints);
            double[] gpsValues;

            //region calc track graph points

            gpsValues = workoutSession.getSpeedSamples();
            trackData.setLatitudeValues(gpsValues);
            gpsValues = smoother.fillLeadingGap(gpsValues);
            gpsValues = smoother.fillNonNegativePace(gpsValues);

            trackData.setGpsValues(gpsValues);//TrackPoints

            int trackPointsNeeded = TrainingConstants.clampMarkerCountA(gpsValues.length);

            // Resampling only shrinks a series: when the clamped count is not below the length,
            // the filled series is used as the graph values unchanged.
            if (gpsValues.length > trackPointsNeeded) {
                gpsValues = smoother.resample(gpsValues, trackPointsNeeded);
            }

            trackData.setCalorieValues(gpsValues);//trackGraphValues

            // After each series, a true hasDataFlag sets that series' own TrackData flag; a false
            // one leaves the flag as the new TrackData had it.
            if (smoother.hasDataFlag()) {
                trackData.setLoaded(true);
            }

            //endregion track values

            //region calc time series values

            gpsValues = workoutSession.getCadenceSamples();

            // Missing or empty cadence samples leave pace values, heart rate values and the
            // locked flag unset; the later series are still built.
            if (gpsValues != null && gpsValues.length > 0) {

                // the resample check uses the length before filling
                int rawLength = gpsValues.length;
                gpsValues = smoother.fillPositiveDoubles(gpsValues);
                trackData.setPaceValues(gpsValues);

                int lapCount = TrainingConstants.clampMarkerCountB(gpsValues.length);

                if (rawLength > lapCount) {
                    gpsValues = smoother.resample(gpsValues, lapCount);
                }

                trackData.setHeartRateValues(gpsValues);
                if (smoother.hasDataFlag()) {
                    trackData.setLocked(true);
                }
            }
            //endregion time series values

            //region calc distance series values

            gpsValues = workoutSession.getFlyTimeSamples();

            if (gpsValues != null && gpsValues.length > 0) {

                // the resample check uses the length before filling
                int rawLength = gpsValues.length;
                gpsValues = smoother.fillAboveTenDoubles(gpsValues);
                trackData.setDistanceValues(gpsValues);

                int lapCount = TrainingConstants.clampMarkerCountC(gpsValues.length);

                if (rawLength > lapCount) {
                    gpsValues = smoother.resample(gpsValues, lapCount);
                }

                trackData.setAltitudeValues(gpsValues);

                if (smoother.hasDataFlag()) {
                    trackData.setActive(true);
                }
            }
            //endregion distance series values

            //region calc duration values

            gpsValues = workoutSession.getContactTimeSamples();

            // The duration, longitude and power series compare the filled length, unlike the two
            // series above, which keep the raw length for the check.
            if (gpsValues != null && gpsValues.length > 0) {

                gpsValues = smoother.fillPositiveDoubles(gpsValues);
                trackData.setDurationValues(gpsValues);

                int lapCount = TrainingConstants.clampMarkerCountD(gpsValues.length);

                if (gpsValues.length > lapCount) {
                    gpsValues = smoother.resample(gpsValues, lapCount);
                }

                trackData.setElevationValues(gpsValues);
                if (smoother.hasDataFlag()) {
                    trackData.setRecording(true);
                }
            }
            //endregion duration values

            //region calc longitude values

            gpsValues = workoutSession.getStrideSamples();

            if (gpsValues != null && gpsValues.length > 0) {

                gpsValues = smoother.fillPositiveDoubles(gpsValues);
                trackData.setLongitudeValues(gpsValues);

                int lapCount = TrainingConstants.clampMarkerCountE(gpsValues.length);

                if (lapCount < gpsValues.length) {
                    gpsValues = smoother.resample(gpsValues, lapCount);
                }

                trackData.setTimeValues(gpsValues);

                if (smoother.hasDataFlag()) {
                    trackData.setSaved(true);
                }
            }
            //endregion longitude values

            //region  calc power values

            gpsValues = workoutSession.getBalanceSamples();


            if (gpsValues != null && gpsValues.length > 0) {

                gpsValues = smoother.fillAboveMinusThousand(gpsValues);
                trackData.setPowerValues(gpsValues);

                int lapCount = TrainingConstants.clampMarkerCountF(gpsValues.length);

                if (gpsValues.length > lapCount) {
                    gpsValues = smoother.resample(gpsValues, lapCount);
                }

                trackData.setGradeValues(gpsValues);
                if (smoother.hasDataFlag()) {
                    trackData.setPaused(true);
                }
            }
            //endregion power values

            //region calc slope values

            int[] intValues = workoutSession.getElevationSamples();

            if (intValues != null && intValues.length > 0) {

                // Elevation samples are ints: they are filled into doubles first, then passed
                // through convertSpeedSeries before being stored and resampled.
                double[] segmentValues = smoother.fillNonNegativeInts(intValues);
                segmentValues = smoother.convertSpeedSeries(segmentValues);
                trackData.setSegmentValues(segmentValues);

                int lapCount = TrainingConstants.clampMarkerCountG(segmentValues.length);

                if (segmentValues.length > lapCount) {
                    segmentValues = smoother.resample(segmentValues, lapCount);
                }

                trackData.setSlopeValues(segmentValues);
                if (smoother.hasDataFlag()) {
                    trackData.setMuted(true);
                }
            }
            //endregion slope values

            //region calc temperature values
            intValues = workoutSession.getHeartRates();

            // Only null is skipped here, so an empty heart rate array still goes through
            // fillPositiveInts. There is no resampling: segment times and temperature values get
            // the same array.
            if (null != intValues) {

                gpsValues = smoother.fillPositiveInts(intValues);

                trackData.setSegmentTimes(gpsValues);

                trackData.setTemperatureValues(gpsValues);
                if (smoother.hasDataFlag()) {
                    trackData.setFinished(true);
                }
            }
            //endregion temperature values

            //endregion track data completed

            return trackData;

        } else {
            return null;
        }
    }
}
