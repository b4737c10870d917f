package com.application.runapp.flyruntracker;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.database.EntryStore;
import com.application.runapp.flyruntracker.ui.activities.AveragingActivity2;
import com.application.runapp.flyruntracker.ui.activities.CompareActivity;
import com.application.runapp.flyruntracker.ui.activities.FatiqueAnalyzeActivity;
import com.application.runapp.flyruntracker.ui.activities.MainActivity;
import com.application.runapp.flyruntracker.ui.activities.PremiumActivity;
import com.application.runapp.flyruntracker.ui.activities.ProgressActivity;
import com.application.runapp.flyruntracker.ui.activities.ResultViewActivity;
import com.application.runapp.flyruntracker.ui.activities.ResultsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.application.runapp.flyruntracker.RecordedRuns.speeds;
import static com.application.runapp.flyruntracker.Screens.follow;
import static com.application.runapp.flyruntracker.Screens.fromHub;
import static com.application.runapp.flyruntracker.Screens.hub;
import static com.application.runapp.flyruntracker.Screens.idle;
import static com.application.runapp.flyruntracker.Screens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Compare, fatigue, averaging and progress on runs stored the way a finished run is
 * saved, opened from the hub and the results list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AnalysisTest {
    private Application app;
    private MainActivity hub;

    @Before
    public void setUp() throws Exception {
        AndroidStart.newProcess();
        app = RuntimeEnvironment.getApplication();
        hub = hub();
    }

    @Test
    public void compareAveragesEachRunBetweenTheMarkersByTime() throws Exception {
        // older run: one km each at 12, 10 and 8 km/h; newer run: 2 km at 12 km/h
        RecordedRuns.record(hub, speeds(12, 10, 8), 250);
        RecordedRuns.record(hub, speeds(12, 12), 240);
        ResultsActivity results = fromHub(hub, R.string.menu_results, ResultsActivity.class);
        results.findViewById(R.id.buttonCompare).performClick();
        ListView list = results.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        results.findViewById(R.id.buttonGoCompare).performClick();
        CompareActivity compare = follow(CompareActivity.class);
        // The markers start at a quarter and three quarters of the longer run, 750 and 2250 m:
        // the points at 800..2000 m of the newer run and 800..2200 m of the older one. The older
        // run's 1.5 km up to 2200 m takes 90 + 360 + 90 s, which is 10.0 km/h; a plain mean of
        // the points' speeds would be 10.1.
        assertEquals("0.8 - 2.0", text(compare, R.id.textDistanceFirst));
        assertEquals("12.0", text(compare, R.id.textVarFirst));
        assertEquals("0.8 - 2.2", text(compare, R.id.textDistanceSecond));
        assertEquals("10.0", text(compare, R.id.textVarSecond));
    }

    @Test
    public void fatigueShowsEachRunsSplitValueAndTheChangesForAPaidUser() throws Exception {
        ((FlyrunApplication) app).setReady(true);
        RecordedRuns.record(hub, speeds(12, 10, 8), 250);
        RecordedRuns.record(hub, speeds(12, 12), 245);
        RecordedRuns.record(hub, speeds(10, 10), 230);
        ResultsActivity results = fromHub(hub, R.string.menu_results, ResultsActivity.class);
        results.findViewById(R.id.buttonCompare).performClick();
        results.findViewById(R.id.layoutListMode).performClick();
        ListView list = results.findViewById(R.id.listView);
        for (int i = 0; i < 3; i++) list.performItemClick(list.getChildAt(i), i, i);
        results.findViewById(R.id.buttonGoCompare).performClick();
        FatiqueAnalyzeActivity fatigue = follow(FatiqueAnalyzeActivity.class);
        // oldest run first: the contact time averaged over the 500 m splits, per km (x 2)
        assertEquals(List.of("500.0", "490.0", "460.0"), texts(fatigue.findViewById(R.id.layoutValues), R.id.textValue));
        assertEquals(List.of("-10.0ms", "-30.0ms"), texts(fatigue.findViewById(R.id.layoutFatiqueChanges), R.id.textChange));
    }

    @Test
    public void compareAndFatigueLocksOpenThePremiumScreenForAnUnpaidUser() throws Exception {
        RecordedRuns.record(hub, speeds(12, 10, 8), 250);
        RecordedRuns.record(hub, speeds(12, 12), 240);
        ResultsActivity results = fromHub(hub, R.string.menu_results, ResultsActivity.class);
        results.findViewById(R.id.buttonCompare).performClick();
        ListView list = results.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        results.findViewById(R.id.buttonGoCompare).performClick();
        CompareActivity compare = follow(CompareActivity.class);
        Spinner metric = compare.findViewById(R.id.spinnerVariableFirst);
        metric.setSelection(1);
        idle();
        assertEquals("Fly time", text(compare, R.id.textSelectFirst));
        assertPremium("Compare");

        results = fromHub(hub, R.string.menu_results, ResultsActivity.class);
        results.findViewById(R.id.buttonCompare).performClick();
        results.findViewById(R.id.layoutListMode).performClick();
        list = results.findViewById(R.id.listView);
        for (int i = 0; i < 3; i++) list.performItemClick(list.getChildAt(i), i, i);
        results.findViewById(R.id.buttonGoCompare).performClick();
        FatiqueAnalyzeActivity fatigue = follow(FatiqueAnalyzeActivity.class);
        assertTrue(texts(fatigue.findViewById(R.id.layoutValues), R.id.textValue).isEmpty());
        fatigue.findViewById(R.id.layoutPremium).performClick();
        assertPremium("Fatigue");
    }

    @Test
    public void averagingShowsTheSpeedBetweenTheMarkers() throws Exception {
        RecordedRuns.record(hub, speeds(12, 10, 8), 250);
        ResultsActivity results = fromHub(hub, R.string.menu_results, ResultsActivity.class);
        ListView list = results.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ResultViewActivity view = follow(ResultViewActivity.class);
        view.findViewById(R.id.imageButtonAveraged).performClick();
        AveragingActivity2 averaging = follow(AveragingActivity2.class);
        // The markers start at a quarter and three quarters of the chart, which places the
        // samples evenly: samples 8..21 of 0..29, i.e. 1.4 km from 800 m to 2200 m. They take
        // 2 x 30 + 10 x 36 + 2 x 45 = 510 s, which is 9.9 km/h.
        assertEquals("9.9", text(averaging, R.id.textAverage));
        // the markers' places on the chart: 8/29 and 21/29 of 3 km
        assertEquals("0.83", text(averaging, R.id.textDistanceFirst));
        assertEquals("2.17", text(averaging, R.id.textdistanceSecond));

        // A run stored without a route opens with no track, and the screen still pauses and closes.
        new EntryStore(hub).insertEntry("2026-12-17", 600, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0,
                "", "", "", "", "", "", "", "", "", "", "", "", 2, hub);
        Intent noRoute = new Intent(hub, AveragingActivity2.class).putExtra("resultId", 3);
        Robolectric.buildActivity(AveragingActivity2.class, noRoute).setup().pause().stop().destroy();
    }

    @Test
    public void progressSumsThisWeeksRunsAndShowsTheBestContactTimeToAPaidUser() throws Exception {
        ((FlyrunApplication) app).setReady(true);
        // a 5 km run ten days ago, stored as the save path stores a run
        String tenDaysAgo = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() - 10L * 24 * 3600 * 1000));
        new EntryStore(hub).insertEntry(tenDaysAgo, 1500, 5000, 12.0, 9, 110, -1.5, 250, 3000, 170, 1.2, 150,
                "", "", "", "", "", "", "", "", "", "", "", "", 2, hub);
        RecordedRuns.record(hub, speeds(12, 10, 8), 250);
        RecordedRuns.record(hub, speeds(12, 12), 240);
        ProgressActivity progress = fromHub(hub, R.string.menu_progress, ProgressActivity.class);
        // the two runs of today; the demo run has no date and counts in no week
        assertEquals("5.0", text(progress, R.id.textDistance));
        assertEquals("28:30", text(progress, R.id.textDuration));
        // 5000 m in 1710 s
        assertEquals("10.5", text(progress, R.id.textSpeed));
        assertEquals("240", text(progress, R.id.textBestContact));
    }

    private void assertPremium(String from) {
        Intent premium = shadowOf(app).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals(from, premium.getStringExtra("activity"));
    }

    /** Texts of every view with the id under root, in layout order. */
    private static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        if (root.getId() == id) found.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
