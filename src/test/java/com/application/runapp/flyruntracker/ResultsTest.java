/*
 * Drives the results history and a single run's report as a user reaching them from the hub. setUp
 * starts a new process, builds the hub and stores run A, then run B, through RecordedRuns. Each
 * test therefore begins with three entries, newest first: run B, run A and the demo run seeded on
 * the first start. The tests click rows and buttons, then idle the main looper so answers from
 * background threads are posted. They read back row views, stored entries, the settings counter
 * and the next activity started. The helpers find the fragment that is showing by its type, in the
 * activity's fragment manager or in a fragment's child manager.
 */
package com.application.runapp.flyruntracker;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks;
import androidx.viewpager.widget.ViewPager;

import com.application.runapp.flyruntracker.database.EntryStore;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.fragments.ResultsMetersFragment;
import com.application.runapp.flyruntracker.fragments.RunResultFragment;
import com.application.runapp.flyruntracker.fragments.RunVariablesFragment;
import com.application.runapp.flyruntracker.fragments.SplitResultsFragment;
import com.application.runapp.flyruntracker.fragments.TechniqueVariablesFragment;
import com.application.runapp.flyruntracker.ui.activities.AveragingActivity2;
import com.application.runapp.flyruntracker.ui.activities.MainActivity;
import com.application.runapp.flyruntracker.ui.activities.PremiumActivity;
import com.application.runapp.flyruntracker.ui.activities.ResultViewActivity;
import com.application.runapp.flyruntracker.ui.activities.ResultsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.application.runapp.flyruntracker.RecordedRuns.speeds;
import static com.application.runapp.flyruntracker.Screens.follow;
import static com.application.runapp.flyruntracker.Screens.fromHub;
import static com.application.runapp.flyruntracker.Screens.hub;
import static com.application.runapp.flyruntracker.Screens.idle;
import static com.application.runapp.flyruntracker.Screens.nextStarted;
import static com.application.runapp.flyruntracker.Screens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The results history and the report of one run, from the hub's "Results" entry,
 * on runs stored the way a finished run is saved. The user is unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ResultsTest {
    // Run A: 3 km, one km each at 12, 10 and 8 km/h (300 + 360 + 450 s). Run B: 2 km at 12 km/h.
    private static final double[] RUN_A = speeds(12, 10, 8);
    /**
     * Twenty samples at 12 km/h take 360 / 12 = 30 s each, so run B covers 2000 m in 600 s, listed
     * as 2.0 km and 10:00.
     */
    private static final double[] RUN_B = speeds(12, 12);

    /**
     * The application, used to open the stores directly and to read the activities it was asked to
     * start.
     */
    private Application app;
    /**
     * Built anew for every test; it is both the Activity the runs are recorded with and the screen
     * whose menu opens the results.
     */
    private MainActivity hub;

    @Before
    public void setUp() throws Exception {
        // Comes before the hub is built and before any run is recorded.
        AndroidStart.newProcess();
        app = RuntimeEnvironment.getApplication();
        hub = hub();
        // Run A is stored before run B, so B is the newest entry and heads the list. Each run uses
        // its own contact time (250 and 240).
        RecordedRuns.record(hub, RUN_A, 250);
        RecordedRuns.record(hub, RUN_B, 240);
    }

    /**
     * Covers the row order and both ways of deleting: several rows through delete mode, or one row
     * by a long tap.
     */
    @Test
    public void listShowsStoredRunsNewestFirstAndDeletesThem() throws Exception {
        // Clicks the hub's Results row, then builds and idles the ResultsActivity that the click
        // started.
        ResultsActivity results = fromHub(hub, R.string.menu_results, ResultsActivity.class);
        ListView list = results.findViewById(R.id.listView);
        // Two recorded runs plus the demo run.
        assertEquals(3, list.getCount());
        assertRow(list, 0, "2.0 km", "10:00");
        assertRow(list, 1, "3.0 km", "18:30");
        // the demo run seeded on the first start comes last, with its map picture from the image
        // store; the runs stored here have no map picture yet
        assertEquals("Demo", rowText(list, 2, R.id.textDate));
        // The demo row is built fresh from the adapter; its map background is a bitmap.
        assertTrue(row(list, 2).findViewById(R.id.layoutMapImage).getBackground() instanceof BitmapDrawable);
        assertFalse(row(list, 0).findViewById(R.id.layoutMapImage).getBackground() instanceof BitmapDrawable);
        // an unpaid user sees the cadence instead of the scores
        assertEquals(RecordedRuns.CADENCE + " s/min", rowText(list, 0, R.id.textFlyValue));

        // delete mode: mark run A and confirm in the dialog
        results.findViewById(R.id.imageButtonDelete).performClick();
        // Lets delete mode show the row checkboxes before one of them is clicked.
        idle();
        // getChildAt takes an index among the rows on screen, so the first visible position is
        // subtracted to reach adapter position 1, which is run A.
        list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.checkBoxDelete).performClick();
        results.findViewById(R.id.okDeleteButton).performClick();
        // The confirmation dialog opened by okDeleteButton is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.deleteButton).performClick();
        // Gives the deletion and the list reload time to finish before the store and the list are
        // checked.
        idle();

        // A second view of the same stored entries, read directly rather than through the list.
        EntryStore store = new EntryStore(app);
        assertEquals(2, store.count());
        // ids run 1..n again: run B moved down to id 2
        assertEquals(2000, store.loadEntry(2).getTotalDistance(), 0.001);
        // The on-screen list has reloaded and now holds run B and the demo run.
        assertEquals(2, list.getCount());
        assertRow(list, 0, "2.0 km", "10:00");

        // one run by a long tap and the same dialog
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The long tap on position 0 (run B) opens the same confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        idle();
        assertEquals(1, store.count());
        // Only the demo entry is left, and it now has id 1.
        assertEquals(app.getString(R.string.demo_result), store.loadEntry(1).getTitle());
    }

    /**
     * Nine more copies of run B make 12 stored entries: ten of run B, run A and the demo run.
     */
    @Test
    public void listLoadsTenRunsAPageAndTheNextPageAtTheEnd() throws Exception {
        for (int i = 0; i < 9; i++) {
            RecordedRuns.record(hub, RUN_B, 240);
        }
        ResultsActivity results = fromHub(hub, R.string.menu_results, ResultsActivity.class);
        ListView list = results.findViewById(R.id.listView);
        // Only the first page of ten entries has been loaded.
        assertEquals(10, list.getCount());
        // Selecting the last loaded row reaches the end of the list, which loads the next page.
        // The idle lets that page arrive.
        list.setSelection(9);
        idle();
        assertEquals(12, list.getCount());
        // the second page holds the two oldest: run A and the demo run
        assertRow(list, 10, "3.0 km", "18:30");
        assertEquals("Demo", rowText(list, 11, R.id.textDate));
    }

    @Test
    public void resultScreenShowsTheRunsFiguresAndSplits() throws Exception {
        // Position 1 is run A. Stored ids are demo 1, run A 2 and run B 3, so the report is opened
        // with resultId 2.
        ResultViewActivity view = openResult(fromHub(hub, R.string.menu_results, ResultsActivity.class), 1);
        assertEquals(2, view.getIntent().getIntExtra("resultId", -1));

        // The run figures are a child fragment inside the metrics page, not a page of their own.
        View figures = child(meters(view), RunVariablesFragment.class).getView();
        assertEquals("3.0", text(figures, R.id.textDistance));
        assertEquals("18:30", text(figures, R.id.textDuration));
        // 3000 m in 1110 s
        assertEquals("9.7", text(figures, R.id.textSpeedAve6));
        // The constant heart rate of the samples shows in the view whose id is textSpeed.
        assertEquals(String.valueOf(RecordedRuns.HEART_RATE), text(figures, R.id.textSpeed));
        // Run A's 30 elevations repeat 20, 21, 22, which is a 2 m climb in each of ten cycles, 20
        // m in all.
        assertEquals(String.valueOf(RecordedRuns.ELEVATION_GAIN), text(figures, R.id.textElevation));

        // the splits page: one row per km with that km's speed
        ViewPager pages = view.findViewById(R.id.viewPagerVariables);
        pages.setCurrentItem(1);
        // Idling lets the pager create the splits fragment before it is looked up.
        idle();
        TableLayout table = page(view, SplitResultsFragment.class).getView().findViewById(R.id.tableResults);
        List<String> rows = new ArrayList<>();
        // Starts at 1, leaving out the table's first child, so that only the per-km rows are
        // collected.
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        }
        // Each km is ten samples at one speed: 12, 10 and 8 km/h.
        assertEquals(List.of("1.0 12.0", "2.0 10.0", "3.0 8.0"), rows);

        // the highlights page: whole-run speed, mean of the running samples, highest, lowest
        pages.setCurrentItem(2);
        idle();
        ListView summary = page(view, RunResultFragment.class).getView().findViewById(R.id.listView);
        // Builds the second summary row fresh from the adapter rather than relying on which rows
        // are on screen.
        View speeds = summary.getAdapter().getView(1, null, summary);
        assertEquals("SPEED AVERAGE", text(speeds, R.id.textLabel1));
        // The first value is 3000 m over 1110 s, which is 9.7. The mean of the samples is (10·12 +
        // 10·10 + 10·8) / 30 = 10.0. The highest is 12.0 and the lowest 8.0.
        assertEquals(List.of("9.7", "10.0", "12.0", "8.0"), List.of(text(speeds, R.id.textValue1),
                text(speeds, R.id.textValue2), text(speeds, R.id.textValue3), text(speeds, R.id.textValue4)));

        // back on the metrics page its averaged button still opens the averaging screen
        pages.setCurrentItem(0);
        idle();
        // The metrics page is looked up again after the pager has moved back to it.
        meters(view).getView().findViewById(R.id.imageButtonAveraged).performClick();
        assertEquals(AveragingActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // opened from the list, back returns to the list
        view.onBackPressed();
        // Back starts ResultsActivity rather than simply finishing the report.
        assertEquals(ResultsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidUserGetsTheShareThenTheRatePromptFromTheStoredCounter() throws Exception {
        // The first result screen opened in this process.
        ResultViewActivity view = openResult(fromHub(hub, R.string.menu_results, ResultsActivity.class), 0);
        // The share dialog, recognised by its buttonFace view, is what this first opening shows.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttonFace));
        // Opening a result screen stores the counter one higher, so it goes from unset to 1.
        assertEquals(1, new SettingsStore(app, true).getAskRateState());
        // Closes the first report before the list is opened again.
        view.finish();

        // every third result screen asks for a rating
        new SettingsStore(app).saveAskRateState(3);
        openResult(fromHub(hub, R.string.menu_results, ResultsActivity.class), 0);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttonRate));
        assertEquals(4, new SettingsStore(app, true).getAskRateState());
    }

    @Test
    public void lockedMetricOpensThePremiumScreenForAnUnpaidUser() throws Exception {
        // Opens the report of run A.
        ResultViewActivity view = openResult(fromHub(hub, R.string.menu_results, ResultsActivity.class), 1);
        // The fly metric sits in a child fragment of the metrics page; tapping it while unpaid
        // starts the premium screen.
        child(meters(view), TechniqueVariablesFragment.class).getView().findViewById(R.id.layoutFly).performClick();
        Intent premium = shadowOf(app).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        // The extra names the screen the premium offer was opened from.
        assertEquals("Result", premium.getStringExtra("activity"));
    }

    /**
     * A tap on Cadence that lands while the map is still loading must still select the cadence
     * line once the page settles.
     */
    @Test
    public void metricTappedBeforeTheMapIsReadyIsSelected() throws Exception {
        ResultsActivity results = fromHub(hub, R.string.menu_results, ResultsActivity.class);
        ListView list = results.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 1);
        // Built but not yet set up, so the lifecycle callback can be registered before any
        // fragment view exists.
        ActivityController<ResultViewActivity> screen = Robolectric.buildActivity(ResultViewActivity.class,
                nextStarted(ResultViewActivity.class));
        // the user taps Cadence as soon as the highlights page is built, while the map is still loading
        screen.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                // The tap happens as soon as the highlights page's view is created, before the
                // rest of the screen has finished setting up.
                if (f instanceof RunResultFragment) v.findViewById(R.id.layoutCadenceBtn).performClick();
            }
        }, false);
        // setup runs create through resume, and that fires the callback.
        ResultViewActivity view = screen.setup().get();
        idle();
        View page = page(view, RunResultFragment.class).getView();
        // The cadence line shows and the default speed line does not, so the early tap was not
        // lost.
        assertEquals(View.VISIBLE, page.findViewById(R.id.viewLineCadence).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.viewLineSpeed).getVisibility());
    }

    /**
     * After a row is picked for compare and compare mode is cancelled, the row on screen must show
     * undimmed.
     */
    @Test
    public void rowPickedForCompareIsNotDimmedAfterCompareIsCancelled() throws Exception {
        ResultsActivity results = fromHub(hub, R.string.menu_results, ResultsActivity.class);
        ListView list = results.findViewById(R.id.listView);
        // Enters compare mode before a row is picked.
        results.findViewById(R.id.buttonCompare).performClick();
        idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        results.findViewById(R.id.buttonCancelComp).performClick();
        idle();
        // the row on screen, rebound by the cancel, not a fresh one from the adapter
        View row = list.getChildAt(0);
        assertEquals("row 0 still dimmed", View.INVISIBLE, row.findViewById(R.id.layoutCompareUnSelect).getVisibility());
    }

    /**
     * Turns the adapter position into an on-screen child index, clicks that row, then builds the
     * started ResultViewActivity and idles it.
     */
    private ResultViewActivity openResult(ResultsActivity results, int position) throws Exception {
        ListView list = results.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        return follow(ResultViewActivity.class);
    }

    private static ResultsMetersFragment meters(ResultViewActivity view) {
        return page(view, ResultsMetersFragment.class);
    }

    /**
     * Returns the first fragment of the type held by the activity's manager, and fails the test if
     * there is none.
     */
    private static <T extends Fragment> T page(ResultViewActivity view, Class<T> type) {
        for (Fragment fragment : view.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * Like page, but searches the parent fragment's child manager.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static void assertRow(ListView list, int position, String distance, String duration) {
        assertEquals(distance, rowText(list, position, R.id.textDistanceResult));
        assertEquals(duration, rowText(list, position, R.id.textDurationResult));
    }

    /**
     * A null convertView makes the adapter build a new view on each call. The result reflects the
     * adapter's data, not the row currently on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return text(row(list, position), id);
    }
}
