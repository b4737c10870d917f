/*
 * Reads workout rows from the entry table of an SQLite database into WorkoutSession objects,
 * derives display statistics and map anchors from their sample series, and writes new rows.
 * loadEntry turns one row into a session, parsing list columns with RunDataHelper; fillStats then
 * smooths and caps those series into a TrackData and builds a WorkoutDetails of formatted strings;
 * loadEntryStats and loadLatest chain the two. Each database method opens its own EntryDatabase
 * helper and closes it before returning normally, so no connection is kept between calls.
 * Constructing the store first runs createTableIfMissing, which may recreate the table and seed it
 * with a demo row built from AppSettings.
 */
package com.application.runapp.flyruntracker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.application.runapp.flyruntracker.AppSettings;
import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.model.RouteSegment;
import com.application.runapp.flyruntracker.model.TrackData;
import com.application.runapp.flyruntracker.model.WorkoutDetails;
import com.application.runapp.flyruntracker.model.WorkoutSession;
import com.application.runapp.flyruntracker.support.ImageCache;
import com.application.runapp.flyruntracker.support.ScoreCalculator;
import com.application.runapp.flyruntracker.timing.TrainingConstants;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.SeriesSmoother;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no open database handle between calls; of its fields, only the context is read by the
 * methods shown here.
 */
public class EntryStore {

    /**
     * Used for the RunDataHelper in fillStats and for the helper and resources in insertDemoEntry;
     * loadEntry, count and createTableIfMissing open their helpers on FacebookSdk's application
     * context instead.
     */
    private Context context;
    private RunDataHelper formatter;
    private ScoreCalculator mapStore;

    /**
     * Builds the two helpers from the given context and then probes the table, so creating an
     * instance can drop, recreate and reseed the entry table as createTableIfMissing describes.
     */
    public EntryStore(Context context) {
        this.context = context;
        formatter = new RunDataHelper(context);
        mapStore = new ScoreCalculator(context);
        createTableIfMissing();
    }

    /**
     * Averages only the entries above zero, treating zeros and negatives as gaps. Example: {0,
     * 120, 140, -1} sums 260 over a count of 2 and returns 130; the int cast truncates toward
     * zero. With no positive entry the division is 0.0 / 0.0, which is NaN, and casting NaN to int
     * yields 0.
     */
    public int averagePositive(int[] values) {
        double sum = 0;
        double count = 0;
        for (int v : values) {
            if (v > 0) {
                sum += (double) v;
                count++;
            }
        }
        return (int) (sum / count);
    }

    /**
     * Reads the row whose _id equals id and copies each column into a new session; scalar columns
     * are set unconditionally and list columns only when not null. If no row matches, moveToNext
     * leaves the cursor before any row, the first getString throws, and the outer catch returns a
     * session with nothing set from the database. A failure midway likewise keeps the fields read
     * so far and leaves the rest untouched.
     */
    public WorkoutSession loadEntry(int id) {
        EntryDatabase helper = new EntryDatabase(FacebookSdk.getApplicationContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        // The id is an int, so the concatenated text is always a plain number.
        String query = "SELECT * FROM entry WHERE _id=" + id;
        WorkoutSession session = new WorkoutSession();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            cursor.moveToNext();
            // read basic info
            String titleStr = cursor.getString(cursor.getColumnIndexOrThrow("PVM"));
            session.setTitle(titleStr);
            int flyTime = cursor.getInt(cursor.getColumnIndexOrThrow("FLY_TIME"));
            session.setFlyTime(flyTime);
            double dist = cursor.getDouble(cursor.getColumnIndexOrThrow("DISTANCE"));
            session.setTotalDistance(dist);
            double speed = cursor.getDouble(cursor.getColumnIndexOrThrow("SPEED"));
            session.setSpeed(speed);
            int dur = cursor.getInt(cursor.getColumnIndexOrThrow("DURATION"));
            session.setDuration(dur);
            int elevation = cursor.getInt(cursor.getColumnIndexOrThrow("ELEVATION"));
            session.setElevation(elevation);
            int contactTime = cursor.getInt(cursor.getColumnIndexOrThrow("CONTACT_TIME"));
            session.setContactTime(contactTime);
            double balance = cursor.getDouble(cursor.getColumnIndexOrThrow("BALANCE"));
            session.setBalance(balance);
            int steps = cursor.getInt(cursor.getColumnIndexOrThrow("STEPS"));
            session.setSteps(steps);
            int cadence = cursor.getInt(cursor.getColumnIndexOrThrow("CADENCE"));
            session.setCadence(cadence);
            double stride = cursor.getDouble(cursor.getColumnIndexOrThrow("STRIDE"));
            session.setStride(stride);
            // parse arrays
            String speedList = cursor.getString(cursor.getColumnIndexOrThrow("SPEED_LIST"));
            // Each list column holds text that RunDataHelper.parseDoubles or parseInts turns into
            // an array; a null column skips the setter for that series.
            if (speedList != null) session.setSpeedSamples(RunDataHelper.parseDoubles(speedList));
            String cadenceList = cursor.getString(cursor.getColumnIndexOrThrow("CADENCE_LIST"));
            if (cadenceList != null) session.setCadenceSamples(RunDataHelper.parseDoubles(cadenceList));
            String flyTimeList = cursor.getString(cursor.getColumnIndexOrThrow("FLYTIME_LIST"));
            if (flyTimeList != null) session.setFlyTimeSamples(RunDataHelper.parseDoubles(flyTimeList));
            String longilatitudeList = cursor.getString(cursor.getColumnIndexOrThrow("LONGILATITUDE_LIST"));
            if (longilatitudeList != null) session.setLocationSamples(RunDataHelper.parseDoubles(longilatitudeList));
            String balanceList = cursor.getString(cursor.getColumnIndexOrThrow("BALANCE_LIST"));
            if (balanceList != null) session.setBalanceSamples(RunDataHelper.parseDoubles(balanceList));
            String contactTimeList = cursor.getString(cursor.getColumnIndexOrThrow("CONTACTTIME_LIST"));
            if (contactTimeList != null) session.setContactTimeSamples(RunDataHelper.parseDoubles(contactTimeList));
            String strideList = cursor.getString(cursor.getColumnIndexOrThrow("STRIDE_LIST"));
            if (strideList != null) session.setStrideSamples(RunDataHelper.parseDoubles(strideList));
            String heartRateList = cursor.getString(cursor.getColumnIndexOrThrow("HEART_RATE_LIST"));
            if (heartRateList != null) {
                // The average heart rate is set only for a non-empty array, so averagePositive
                // never receives zero length here; the array itself is stored even when empty.
                int[] arr = RunDataHelper.parseInts(heartRateList);
                if (arr.length > 0) session.setAverageHeartRate(averagePositive(arr));
                session.setHeartRates(arr);
            }
            String distanceStampList = cursor.getString(cursor.getColumnIndexOrThrow("DISTANCE_STAMP_LIST"));
            if (distanceStampList != null) session.setDistanceStamps(RunDataHelper.parseDoubles(distanceStampList));
            String elevationList = cursor.getString(cursor.getColumnIndexOrThrow("ELEVATION_LIST"));
            if (elevationList != null) session.setElevationSamples(RunDataHelper.parseInts(elevationList));
            // PHONE_MODE, DISTANCE_TIMESTAMP_LIST and MAP_IMAGE_PATH each sit in their own try, so
            // getColumnIndexOrThrow failing on a missing column skips just that value and loading
            // continues with the next column.
            try {
                int mode = cursor.getInt(cursor.getColumnIndexOrThrow("PHONE_MODE"));
                session.setPhoneMode(mode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String distanceTimestampList = cursor.getString(cursor.getColumnIndexOrThrow("DISTANCE_TIMESTAMP_LIST"));
                if (distanceTimestampList != null) session.setDistanceTimestamps(RunDataHelper.parseInts(distanceTimestampList));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // ACCURACY_LIST has no inner try, so a missing column here ends loading through the
            // outer catch, and MAP_IMAGE_PATH is then never read.
            String accuracyList = cursor.getString(cursor.getColumnIndexOrThrow("ACCURACY_LIST"));
            if (accuracyList != null) session.setAccuracySamples(RunDataHelper.parseDoubles(accuracyList));
            try {
                String info = cursor.getString(cursor.getColumnIndexOrThrow("MAP_IMAGE_PATH"));
                session.setMapImagePath(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor, database and helper are closed on every path, including when rawQuery
            // itself throws and the cursor stays null.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            helper.close();
        }
        return session;
    }

    /**
     * Builds display data for a loaded session in place and returns the same object. It first
     * attaches a fresh TrackData; only when the session has both distance stamps and location
     * points does it fill the series, walk the samples and attach a WorkoutDetails. Any exception
     * along the way is caught, session.deactivate() is called, and the session is still returned
     * with whatever was set before the failure.
     */
    public WorkoutSession fillStats(WorkoutSession session) {
        try {
            int duration = session.getDuration();
            double maxSpeed = session.getSpeed();
            double totalDist = session.getTotalDistance();
            int stepCount = session.getSteps();
            // A RunDataHelper on the instance context supplies point conversion, the miles setting
            // and formatting, and the SeriesSmoother is built on top of it.
            RunDataHelper dh = new RunDataHelper(context);
            double[] latArr = session.getLocationSamples();
            SeriesSmoother sd = new SeriesSmoother(dh);
            // The walk below indexes this list by sample position, so point i is taken to belong
            // to sample i of every series.
            List<LatLng> points = dh.toLatLngs(latArr);
            double[] speedArr = session.getDistanceStamps();
            boolean hasGps = false;
            // Details are built only when distance stamps and points from the location samples both
            // exist. Otherwise the session gets an empty TrackData and no details.
            if (speedArr != null && speedArr.length > 0) {
                if (points.size() > 0) {
                    hasGps = true;
                }
            }
            // create data container
            TrackData td = new TrackData();
            // The TrackData is attached before any series is filled, so a session without GPS
            // data, or one that fails partway, still carries a TrackData.
            session.trackData = td;
            if (hasGps) {
                td.setSpeedValues(speedArr);
                td.setPoints(points);
                // Speed samples go through two passes, fillLeadingGap and then
                // fillNonNegativePace; the raw array, the first-pass array and the second-pass
                // array each land in a different TrackData field.
                double[] rawArr = session.getSpeedSamples();
                td.setLatitudeValues(rawArr);
                double[] contArr = sd.fillLeadingGap(rawArr);
                double[] paceArr = sd.fillNonNegativePace(contArr);
                td.setGpsValues(paceArr);
                // cap size
                int cap = TrainingConstants.clampMarkerCountF(paceArr.length);
                for (double raw : rawArr) {
                }
                if (paceArr.length != cap) {
                    paceArr = sd.resample(paceArr, cap);
                    contArr = sd.resample(contArr, cap);
                }
                td.setCalorieValues(paceArr);
                // hasDataFlag is read right after this series' SeriesSmoother calls and again
                // after each later series' calls; each TrackData boolean is set only when the flag
                // is true at that point and is never cleared here.
                if (sd.hasDataFlag()) {
                    td.setLoaded(true);
                }
                // Each optional series below follows one pattern: skip it when null or empty, fill
                // gaps with a SeriesSmoother method, store the full filled array, cap it with its
                // own clampMarkerCount variant and resample, store the capped array in a second
                // field, then set a flag.
                double[] altArr = session.getCadenceSamples();
                double[] altCont = null;
                if (altArr != null && altArr.length > 0) {
                    altCont = sd.fillPositiveDoubles(altArr);
                    td.setPaceValues(altCont);
                    int altCap = TrainingConstants.clampMarkerCountB(altCont.length);
                    if (altArr.length != altCap) {
                        altCont = sd.resample(altCont, altCap);
                    }
                    td.setHeartRateValues(altCont);
                    if (sd.hasDataFlag()) {
                        td.setLocked(true);
                    }
                }
                double[] flyArr = session.getFlyTimeSamples();
                double[] flyCont = null;
                if (flyArr != null && flyArr.length > 0) {
                    flyCont = sd.fillAboveTenDoubles(flyArr);
                    td.setDistanceValues(flyCont);
                    int flyCap = TrainingConstants.clampMarkerCountE(flyCont.length);
                    if (flyArr.length != flyCap) {
                        flyCont = sd.resample(flyCont, flyCap);
                    }
                    td.setAltitudeValues(flyCont);
                    if (sd.hasDataFlag()) {
                        td.setActive(true);
                    }
                }
                double[] contactArr = session.getContactTimeSamples();
                double[] contactCont = null;
                if (contactArr != null && contactArr.length > 0) {
                    contactCont = sd.fillPositiveDoubles(contactArr);
                    td.setDurationValues(contactCont);
                    int contactCap = TrainingConstants.clampMarkerCountC(contactCont.length);
                    if (contactCont.length != contactCap) {
                        contactCont = sd.resample(contactCont, contactCap);
                    }
                    td.setElevationValues(contactCont);
                    if (sd.hasDataFlag()) {
                        td.setRecording(true);
                    }
                }
                double[] stepArr = session.getStrideSamples();
                double[] stepCont = null;
                if (stepArr != null && stepArr.length > 0) {
                    stepCont = sd.fillPositiveDoubles(stepArr);
                    td.setLongitudeValues(stepCont);
                    int stepCap = TrainingConstants.clampMarkerCountG(stepCont.length);
                    if (stepCap != stepCont.length) {
                        stepCont = sd.resample(stepCont, stepCap);
                    }
                    td.setTimeValues(stepCont);
                    if (sd.hasDataFlag()) {
                        td.setSaved(true);
                    }
                }
                double[] balArr = session.getBalanceSamples();
                double[] balCont = null;
                if (balArr != null && balArr.length > 0) {
                    balCont = sd.fillAboveMinusThousand(balArr);
                    td.setPowerValues(balCont);
                    int balCap = TrainingConstants.clampMarkerCountA(balCont.length);
                    // Unlike the series above, balance and elevation arrays are resampled only
                    // when longer than their cap; shorter ones are stored as they are.
                    if (balCont.length > balCap) {
                        balCont = sd.resample(balCont, balCap);
                    }
                    td.setGradeValues(balCont);
                    if (sd.hasDataFlag()) {
                        td.setPaused(true);
                    }
                }
                // Elevation samples are ints: gaps are filled by fillNonNegativeInts, and the
                // result goes through convertSpeedSeries before capping.
                int[] sections = session.getElevationSamples();
                if (sections != null && sections.length > 0) {
                    double[] secC = sd.convertSpeedSeries(sd.fillNonNegativeInts(sections));
                    td.setSegmentValues(secC);
                    int secCap = TrainingConstants.clampMarkerCountD(secC.length);
                    double[] capped = secC.length > secCap ? sd.resample(secC, secCap) : secC;
                    td.setSlopeValues(capped);
                    if (sd.hasDataFlag()) {
                        td.setMuted(true);
                    }
                }
                // Heart rates need only be non-null; the filled array goes into both fields
                // without capping, and an empty array still passes this check.
                int[] lapsArr = session.getHeartRates();
                if (lapsArr != null) {
                    double[] lapsCont = sd.fillPositiveInts(lapsArr);
                    td.setSegmentTimes(lapsCont);
                    td.setTemperatureValues(lapsCont);
                    if (sd.hasDataFlag()) {
                        td.setFinished(true);
                    }
                }
                // Route segments are runs of consecutive active samples; each becomes a
                // RouteSegment from the point where the run starts to the point that ends it.
                List<RouteSegment> segs = new ArrayList<>();
                double temp = session.getCadence();
                // The walk treats both arrays as running totals, taking the difference from the
                // previous index as each sample's share of time and distance.
                int[] ends = session.getDistanceTimestamps();
                double[] sampArr = session.getDistanceStamps();
                int n = contArr.length;
                // -1000 and 1000 mark values that were never set
                double activeDistance = 0, prevSamp = 0;
                double sumPace = 0, sumFly = 0, sumContact = 0, sumStride = 0, sumBalance = 0;
                // Minimums start at 1000 and maximums at -1000, so the first qualifying sample
                // replaces them; if none qualifies they keep these values and the formatting below
                // shows " - ".
                double minPace = 1000, minAlt = 1000, minFly = 1000, minContact = 1000, minStride = 1000, minBalance = 1000;
                double maxPace = -1000, maxAlt = -1000, maxFly = -1000, maxContact = -1000, maxStride = -1000, maxBalance = -1000;
                int activeDuration = 0, prevStart = 0;
                int cntPace = 0, cntFly = 0, cntContact = 0, cntStride = 0, cntBalance = 0;
                LatLng start = null;
                LatLng fastest = null, slowest = null, higher = null, lower = null, most = null, fewest = null;
                LatLng lowestContact = null, highestContact = null, longestStride = null, shortestStride = null;
                LatLng highestBalance = null, lowestBalance = null;
                // Example with ends {10, 20, 30}, sampArr {5, 9, 15} and pace active only at
                // indices 0 and 2: activeDuration is 10 + (30 - 20) = 20 and activeDistance is 5 +
                // (15 - 9) = 11, because the previous values advance on every index while only
                // active indices add their difference.
                for (int i = 0; i < n; i++) {
                    double pace = contArr[i];
                    double alt = altCont[i];
                    // only samples above 6.5 count as active; inactive samples close the current segment
                    if (pace > 6.5) {
                        activeDuration += ends[i] - prevStart;
                        activeDistance += sampArr[i] - prevSamp;
                        double fly = flyArr[i];
                        double contact = contactArr[i];
                        double stride = stepArr[i];
                        double strideC = stepCont[i];
                        double flyC = flyCont[i];
                        // Balance is compared by magnitude; a value of -1000 or 1000 becomes 1000
                        // after Math.abs, which the != 1000 checks below exclude from the average
                        // and the extremes.
                        double balance = Math.abs(balArr[i]);
                        double balanceC = Math.abs(balCont[i]);
                        if (pace > -1) {
                            sumPace += pace;
                            cntPace++;
                        }
                        if (fly > 0) {
                            cntFly++;
                            sumFly += fly;
                        }
                        if (contact > 0) {
                            cntContact++;
                            sumContact += contact;
                        }
                        if (stride > 0) {
                            cntStride++;
                            sumStride += stride;
                        }
                        if (balance >= 0 && balance != 1000) {
                            cntBalance++;
                            sumBalance += balance;
                        }
                        // The first active sample overall, or the first after an inactive one,
                        // opens a new segment.
                        if (start == null) {
                            start = points.get(i);
                        }
                        // Each extreme keeps the point of the first sample to reach it, since a
                        // tie does not pass the strict comparison.
                        if (pace > maxPace) {
                            fastest = points.get(i);
                            maxPace = pace;
                        }
                        if (pace < minPace) {
                            slowest = points.get(i);
                            minPace = pace;
                        }
                        if (alt > maxAlt) {
                            higher = points.get(i);
                            maxAlt = alt;
                        }
                        if (alt < minAlt && alt > -1) {
                            lower = points.get(i);
                            minAlt = alt;
                        }
                        if (flyC > maxFly && flyC > -1) {
                            most = points.get(i);
                            maxFly = flyC;
                        }
                        if (flyC < minFly && flyC > -1) {
                            fewest = points.get(i);
                            minFly = flyC;
                        }
                        // Contact extremes use the raw contact samples, not the filled array, and
                        // are tracked only when the filled array exists.
                        if (contactCont != null) {
                            if (contact > maxContact) {
                                highestContact = points.get(i);
                                maxContact = contact;
                            }
                            if (contact < minContact && contact > -1) {
                                lowestContact = points.get(i);
                                minContact = contact;
                            }
                        }
                        if (strideC > maxStride && strideC > -1) {
                            longestStride = points.get(i);
                            maxStride = strideC;
                        }
                        if (strideC < minStride && strideC > -1) {
                            shortestStride = points.get(i);
                            minStride = strideC;
                        }
                        if (balanceC > maxBalance && balanceC != 1000) {
                            highestBalance = points.get(i);
                            maxBalance = balanceC;
                        }
                        if (balanceC < minBalance && balanceC != 1000) {
                            lowestBalance = points.get(i);
                            minBalance = balanceC;
                        }
                    } else if (start != null) {
                        // An inactive sample closes the open run at its own point, so the segment
                        // ends on the first sample after the run.
                        LatLng end = points.get(i);
                        segs.add(new RouteSegment(start, end));
                        start = null;
                    }
                    // When i reaches the last index of paceArr with a run still open, the run is
                    // closed at that point, so a run lasting to the end still yields a segment.
                    if (i == paceArr.length - 1 && start != null) {
                        LatLng end = points.get(i);
                        segs.add(new RouteSegment(start, end));
                        start = null;
                    }
                    // These advance on every sample, active or not, so inactive stretches add
                    // nothing to the active totals.
                    prevStart = ends[i];
                    prevSamp = sampArr[i];
                }
                // The WorkoutDetails holds display strings: each metric becomes its text, or " - "
                // when it still holds a placeholder value.
                WorkoutDetails ws = new WorkoutDetails();
                String targetPace = dh.convertDistance(totalDist) + "";
                ws.setTrackName(targetPace);
                maxSpeed = RunDataHelper.roundTo(maxSpeed, 1);
                // Averages fall back to -1000 when their sum is not positive; otherwise a positive
                // sum implies at least one counted sample, so the count is never zero in the
                // division.
                double avgPace = RunDataHelper.roundTo(sumPace > 0 ? sumPace / cntPace : -1000, 1);
                double avgFly = sumFly > 0 ? sumFly / cntFly : -1000;
                double avgContact = sumContact > 0 ? sumContact / cntContact : -1000;
                double avgStride = sumStride > 0 ? sumStride / cntStride : -1000;
                double avgBalance = sumBalance > 0 ? sumBalance / cntBalance : -1000;
                // The session cadence read earlier may be NaN; it is mapped to the -1000
                // placeholder so its label shows " - ".
                if (Double.isNaN(temp)) {
                    temp = -1000;
                }
                if (Double.isNaN(avgFly)) {
                    avgFly = -1000;
                }
                if (Double.isNaN(avgContact)) {
                    avgContact = -1000;
                }
                if (Double.isNaN(avgStride)) {
                    avgStride = -1000;
                }
                if (Double.isNaN(avgBalance)) {
                    avgBalance = -1000;
                }
                // When the miles setting is 1, speed values are divided by
                // TrainingConstants.getKmPerMile() before display; maxSpeed is rounded both before
                // and after that conversion, and avgPace is converted only inside this branch.
                if (maxSpeed != -1000 && maxSpeed != 1000) {
                    if (dh.getMilesChoice() == 1) {
                        maxSpeed = maxSpeed / TrainingConstants.getKmPerMile();
                        avgPace = avgPace / TrainingConstants.getKmPerMile();
                    }
                    maxSpeed = RunDataHelper.roundTo(maxSpeed, 1);
                    ws.setSport(maxSpeed + "");
                } else {
                    ws.setSport(" - ");
                }
                if (avgPace != -1000 && avgPace != 1000) {
                    ws.setMode(RunDataHelper.roundTo(avgPace, 1) + "");
                } else {
                    ws.setMode(" - ");
                }
                if (maxPace != -1000 && maxPace != 1000) {
                    double tx = maxPace;
                    if (dh.getMilesChoice() == 1) {
                        tx = maxPace / TrainingConstants.getKmPerMile();
                    }
                    ws.setNote(RunDataHelper.roundTo(tx, 1) + "");
                } else {
                    ws.setNote(" - ");
                }
                if (minPace != -1000 && minPace != 1000) {
                    double tx = minPace;
                    if (dh.getMilesChoice() == 1) {
                        tx = minPace / TrainingConstants.getKmPerMile();
                    }
                    ws.setTags(RunDataHelper.roundTo(tx, 1) + "");
                } else {
                    ws.setTags(" - ");
                }
                if (maxSpeed != -1000 && maxSpeed != 1000) {
                    // Region, city, zone and country show 60 divided by a speed value; for example
                    // a maximum of 12.0 gives 60 / 12.0 = 5.0. Region and city use the already
                    // converted values, while zone and country convert maxPace and minPace inline.
                    ws.setRegion(RunDataHelper.roundTo(60 / maxSpeed, 1) + "");
                } else {
                    ws.setRegion(" - ");
                }
                if (avgPace != -1000 && avgPace != 1000) {
                    ws.setCity(RunDataHelper.roundTo(60 / avgPace, 1) + "");
                } else {
                    ws.setCity(" - ");
                }
                if (maxPace != -1000 && maxPace != 1000) {
                    ws.setZone(RunDataHelper.roundTo(
                            60 / (dh.getMilesChoice() == 1 ? maxPace / TrainingConstants.getKmPerMile() : maxPace), 1) + "");
                } else {
                    ws.setZone(" - ");
                }
                if (minPace != -1000 && minPace != 1000) {
                    ws.setCountry(RunDataHelper.roundTo(
                            60 / (dh.getMilesChoice() == 1 ? minPace / TrainingConstants.getKmPerMile() : minPace), 1) + "");
                } else {
                    ws.setCountry(" - ");
                }
                // Durations and distances go through RunDataHelper formatting; -1 is rejected
                // along with the 1000 and -1000 placeholders.
                if (activeDuration != -1000 && activeDuration != 1000 && activeDuration != -1) {
                    ws.setDescription(dh.formatDuration(activeDuration));
                } else {
                    ws.setDescription(" - ");
                }
                if (duration != -1000 && duration != 1000 && duration != -1) {
                    ws.setSubtitle(dh.formatDuration(duration));
                } else {
                    ws.setSubtitle(" - ");
                }
                if (activeDistance != -1000 && activeDistance != 1000 && activeDistance != -1) {
                    ws.setTitle(dh.convertDistance(activeDistance) + "");
                } else {
                    ws.setTitle(" - ");
                }
                // Steps per sixty units of duration, truncated; for example 3000 steps over a
                // duration of 1200 gives 3000 / 20.0 = 150.
                int av = (int) (stepCount / (duration / 60.0));
                if (av != -1000 && av != 1000 && av != -1) {
                    ws.setKind(av + "");
                } else {
                    ws.setKind(" - ");
                }
                if (avgFly != -1000 && avgFly != 1000 && avgFly != -1) {
                    ws.setEndLabel((int) avgFly + "");
                } else {
                    ws.setEndLabel(" - ");
                }
                int un = session.getFlyTime();
                if (un != -1000 && un != 1000 && un != -1) {
                    ws.setStartLabel(un + "");
                } else {
                    ws.setStartLabel(" - ");
                }
                // Fly and contact extremes must also be positive, so a zero minimum or maximum
                // shows " - ".
                if (maxFly != -1000 && maxFly != 1000 && maxFly != -1 && maxFly > 0) {
                    ws.setPauseLabel((int) maxFly + "");
                } else {
                    ws.setPauseLabel(" - ");
                }
                if (minFly != -1000 && minFly != 1000 && minFly != -1 && minFly > 0) {
                    ws.setDateLabel((int) minFly + "");
                } else {
                    ws.setDateLabel(" - ");
                }
                double str = session.getStride();
                if (str != -1000 && str != 1000 && str != -1) {
                    // Stride values pass through getDisplayDistance, whose value field is rounded
                    // to one decimal for display.
                    ws.setWindLabel(RunDataHelper.roundTo(dh.getDisplayDistance(str).value, 1) + "");
                } else {
                    ws.setWindLabel(" - ");
                }
                if (avgStride != -1000 && avgStride != 1000 && avgStride != -1) {
                    ws.setPressureLabel(RunDataHelper.roundTo(dh.getDisplayDistance(avgStride).value, 1) + "");
                } else {
                    ws.setPressureLabel(" - ");
                }
                if (maxStride != -1000 && maxStride != 1000 && maxStride != -1) {
                    ws.setElevationLabel(RunDataHelper.roundTo(dh.getDisplayDistance(maxStride).value, 1) + "");
                } else {
                    ws.setElevationLabel(" - ");
                }
                if (minStride != -1000 && minStride != 1000 && minStride != -1) {
                    ws.setStage(RunDataHelper.roundTo(dh.getDisplayDistance(minStride).value, 1) + "");
                } else {
                    ws.setStage(" - ");
                }
                // temp holds the session cadence; it and minAlt and maxAlt, which come from the
                // filled cadence series, are truncated to int for display.
                if (temp != -1000 && temp != 1000 && temp != -1) {
                    ws.setLabel((int) temp + "");
                } else {
                    ws.setLabel(" - ");
                }
                if (minAlt != -1000 && minAlt != 1000 && minAlt != -1) {
                    ws.setCode((int) minAlt + "");
                } else {
                    ws.setCode(" - ");
                }
                if (maxAlt != -1000 && maxAlt != 1000 && maxAlt != -1) {
                    ws.setExtra((int) maxAlt + "");
                } else {
                    ws.setExtra(" - ");
                }
                if (avgContact != -1000 && avgContact != 1000 && avgContact != -1) {
                    ws.setEndAddress((int) avgContact + "");
                } else {
                    ws.setEndAddress(" - ");
                }
                int con2 = session.getContactTime();
                if (con2 != -1000 && con2 != 1000 && con2 != -1) {
                    ws.setStartAddress(con2 + "");
                } else {
                    ws.setStartAddress(" - ");
                }
                if (minContact != -1000 && minContact != 1000 && minContact != -1 && minContact > 0) {
                    ws.setSummaryText((int) minContact + "");
                } else {
                    ws.setSummaryText(" - ");
                }
                if (maxContact != -1000 && maxContact != 1000 && maxContact != -1 && maxContact > 0) {
                    ws.setMidName((int) maxContact + "");
                } else {
                    ws.setMidName(" - ");
                }
                if (avgBalance != -1000 && avgBalance != 1000 && avgBalance != -1) {
                    ws.setTimeLabel(RunDataHelper.roundTo(avgBalance, 1) + "");
                } else {
                    ws.setTimeLabel(" - ");
                }
                double bla = session.getBalance();
                if (bla != -1000 && bla != 1000 && bla != -1) {
                    ws.setWeatherLabel(RunDataHelper.roundTo(bla, 1) + "");
                } else {
                    ws.setWeatherLabel(" - ");
                }
                if (minBalance != -1000 && minBalance != 1000 && minBalance != -1) {
                    ws.setSpeedLabel(RunDataHelper.roundTo(minBalance, 1) + "");
                } else {
                    ws.setSpeedLabel(" - ");
                }
                if (maxBalance != -1000 && maxBalance != 1000 && maxBalance != -1) {
                    ws.setDistanceLabel(RunDataHelper.roundTo(maxBalance, 1) + "");
                } else {
                    ws.setDistanceLabel(" - ");
                }
                // attach routes
                ws.setSegments(segs);
                // pick anchors
                if (fastest != null) {
                    ws.setFirstPoint(fastest);
                }
                if (slowest != null) {
                    ws.setLastPoint(slowest);
                }
                if (higher != null) {
                    ws.setStartCoord(higher);
                }
                if (lower != null) {
                    ws.setEndCoord(lower);
                }
                if (most != null) {
                    ws.setLapStart(most);
                }
                if (fewest != null) {
                    ws.setLapEnd(fewest);
                }
                if (lowestContact != null) {
                    ws.setEndPoint(lowestContact);
                }
                if (highestContact != null) {
                    ws.setStartPoint(highestContact);
                }
                if (longestStride != null) {
                    ws.setBoundsNorth(longestStride);
                }
                if (shortestStride != null) {
                    ws.setBoundsSouth(shortestStride);
                }
                if (highestBalance != null) {
                    ws.setNorthPoint(highestBalance);
                }
                if (lowestBalance != null) {
                    ws.setSouthPoint(lowestBalance);
                }
                // The details are attached only after every field above is set, so a failure
                // earlier in the block leaves the session without this WorkoutDetails.
                session.setDetails(ws);
            }
        } catch (Exception e) {
            // Called for any exception in the block, after which the session is returned as far as
            // it was built.
            session.deactivate();
            e.printStackTrace();
        }
        return session;
    }

    /**
     * Counts every row in the entry table by running a full SELECT and reading the cursor's row
     * count.
     */
    public int count() {
        EntryDatabase helper = new EntryDatabase(FacebookSdk.getApplicationContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        String query = "SELECT* FROM entry";
        Cursor cursor = db.rawQuery(query, null);
        int c = cursor.getCount();
        helper.close();
        db.close();
        cursor.close();
        return c;
    }

    /**
     * Loads one row and runs fillStats on it; a missing id yields a session with nothing loaded,
     * which fillStats then processes as it is.
     */
    public WorkoutSession loadEntryStats(int id) {
        WorkoutSession session = loadEntry(id);
        return fillStats(session);
    }

    /**
     * Treats the row count as the _id of the newest row; this holds while ids run from 1 with no
     * gaps, as insertEntry assigns each new id as getEntryCount plus one.
     */
    public WorkoutSession loadLatest() {
        int c = count();
        return loadEntryStats(c);
    }

    /**
     * Probes the table by reading PVM from its first row. If rawQuery throws, the cursor stays
     * null and the table is created and seeded with the demo entry. If the query runs but the read
     * fails, as with an empty table or a missing PVM column, the table is dropped, recreated and
     * seeded, discarding any rows it had. A successful read changes nothing.
     */
    public void createTableIfMissing() {
        Cursor cursor = null;
        EntryDatabase helper = new EntryDatabase(FacebookSdk.getApplicationContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        String query = "SELECT* FROM entry";
        try {
            cursor = db.rawQuery(query, null);
            cursor.moveToNext();
            cursor.getString(
                    (cursor.getColumnIndexOrThrow("PVM"))
            );
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor == null) {
                helper.onCreate(db);
                // insertDemoEntry opens its own helper on the instance context while this database
                // is still open.
                insertDemoEntry();
            } else if (db != null) {
                String query2 = "DROP TABLE entry";
                db.execSQL(query2);
                helper.onCreate(db);
                insertDemoEntry();
            }
        }
        helper.close();
        db.close();
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Seeds the table with one row at _id 1 built from values held in AppSettings, with a final
     * argument of 1. A failure while reading settings or inserting is printed and skipped; the
     * demo map image is then decoded and wrapped in an ImageCache named by the current time, and
     * removeFromDatabase is called on it whether or not the insert succeeded.
     */
    public void insertDemoEntry() {
        EntryDatabase helper = new EntryDatabase(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            AppSettings settings = new AppSettings(context);
            String title = settings.getTitle();
            int unitSystem = settings.getFlyTime();
            double distance = settings.getDistance();
            double topSpeed = settings.getSpeed();
            int elapsedSeconds = settings.getDuration();
            int totalAltitude = settings.getElevation();
            double totalForwardLean = settings.getBalance();
            int ftSaved = settings.getContactTime();
            int totalSteps = settings.getSteps();
            int cadence = settings.getCadence();
            double avgStrideLengthMeters = settings.getStride();
            int reportMode = settings.getPhoneMode();
            String speedList = settings.getSpeedList();
            String cadenceList = settings.getCadenceList();
            String flyList = settings.getFlyTimeList();
            String longiList = settings.getLongitudeList();
            String bmgList = settings.getBalanceList();
            String ctList = settings.getContactTimeList();
            String stepList = settings.getStrideList();
            String hrList = settings.getHeartRateList();
            String distanceStampList = settings.getDistanceStampList();
            String elevationList = settings.getElevationList();
            String distanceTimestampList = settings.getDistanceTimestampList();
            String accuracyList = settings.getAccuracyList();

            // helper.insertEntry takes the list columns in this order, with speedList after
            // distanceStampList rather than first; insertEntry below forwards them the same way.
            helper.insertEntry(db,
                    1,
                    title,
                    unitSystem,
                    distance,
                    topSpeed,
                    elapsedSeconds,
                    totalAltitude,
                    totalForwardLean,
                    ftSaved,
                    totalSteps,
                    cadence,
                    avgStrideLengthMeters,
                    reportMode,
                    cadenceList,
                    flyList,
                    longiList,
                    bmgList,
                    ctList,
                    stepList,
                    hrList,
                    distanceStampList, speedList, elevationList, distanceTimestampList, accuracyList, 1
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.demo_map);
        // The millisecond timestamp gives the cached image a name that differs between calls made
        // at different milliseconds.
        String imagePath = String.valueOf(System.currentTimeMillis());
        ImageCache imageCache = new ImageCache(bitmap, context, imagePath);
        imageCache.removeFromDatabase();
        helper.close();
        db.close();
    }

    /**
     * Stores a new row whose _id is one above the value helper.getEntryCount returns. The helper is
     * opened on context2, not on the instance's context.
     */
    public void insertEntry(String title,
                            int unitSystem,
                            double distance,
                            double topSpeed,
                            int elapsedSeconds,
                            int totalAltitude,
                            double totalForwardLean,
                            int ftSaved,
                            int totalSteps,
                            int cadence,
                            double avgStrideLengthMeters,
                            int reportMode,
                            String speedList,
                            String cadenceList,
                            String flyList,
                            String longiList,
                            String bmgList,
                            String ctList,
                            String stepList,
                            String hrList,
                            String distanceStampList, String elevationList, String distanceTimestampList, String accuracyList, int syncState2,
                            Context context2) {
        EntryDatabase helper = new EntryDatabase(context2);
        SQLiteDatabase db = helper.getWritableDatabase();
        int c = helper.getEntryCount(db) + 1;
        // Arguments are forwarded in helper.insertEntry's order, which places speedList later than
        // this method's parameter list does; syncState2 goes last, where insertDemoEntry passes 1.
        helper.insertEntry(db,
                c,
                title,
                unitSystem,
                distance,
                topSpeed,
                elapsedSeconds,
                totalAltitude,
                totalForwardLean,
                ftSaved,
                totalSteps,
                cadence,
                avgStrideLengthMeters,
                reportMode,
                cadenceList,
                flyList,
                longiList,
                bmgList,
                ctList,
                stepList,
                hrList,
                distanceStampList, speedList, elevationList, distanceTimestampList, accuracyList, syncState2
        );
        helper.close();
    }
}
