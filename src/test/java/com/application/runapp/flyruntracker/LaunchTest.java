/*
 * Checks the launch path from the splash screen to the hub and what the hub shows. insertPurchase
 * writes rows into the purchase cache before launch, and app().getReady() reflects whether the
 * launch ended premium; the ready flag lives on the application object, so a test that starts a
 * second process resets it by hand. One test registers a running MeasuringService to check that
 * launch goes to the measurement screen instead. The menu test walks every hub row in order,
 * checking the intent and extras each starts and that the screen it opens stays up, restarting the
 * hub whenever a screen finishes it.
 */
package com.application.runapp.flyruntracker;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.application.runapp.flyruntracker.database.EntryStore;
import com.application.runapp.flyruntracker.fragments.TwoProgressFragment;
import com.application.runapp.flyruntracker.fragments.WeekFragment;
import com.application.runapp.flyruntracker.fragments.WeekTipFragment;
import com.application.runapp.flyruntracker.model.IconLabel;
import com.application.runapp.flyruntracker.services.GameService;
import com.application.runapp.flyruntracker.services.MeasuringService;
import com.application.runapp.flyruntracker.ui.activities.FeedbackActivity;
import com.application.runapp.flyruntracker.ui.activities.IntroductionActivity;
import com.application.runapp.flyruntracker.ui.activities.MainActivity;
import com.application.runapp.flyruntracker.ui.activities.MeasureViewActivity;
import com.application.runapp.flyruntracker.ui.activities.PremiumActivity;
import com.application.runapp.flyruntracker.ui.activities.ProgressActivity;
import com.application.runapp.flyruntracker.ui.activities.ResultsActivity;
import com.application.runapp.flyruntracker.ui.activities.RunningCoachActivity;
import com.application.runapp.flyruntracker.ui.activities.RunningGameActivity;
import com.application.runapp.flyruntracker.ui.activities.SettingsActivity;
import com.application.runapp.flyruntracker.ui.activities.ShareActivity;
import com.application.runapp.flyruntracker.ui.activities.SplashScreen;
import com.application.runapp.flyruntracker.ui.activities.TechTipsActivity;
import com.application.runapp.flyruntracker.ui.activities.TrainingModeActivity;
import com.application.runapp.flyruntracker.ui.activities.TrainingPlansActivity;
import com.application.runapp.flyruntracker.ui.activities.VideoShareActivity;
import com.application.runapp.flyruntracker.ui.activities.VoiceFeedbackSettingsActivity;
import com.application.runapp.flyruntracker.ui.views.VerticalViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import static com.application.runapp.flyruntracker.Screens.app;
import static com.application.runapp.flyruntracker.Screens.idle;
import static com.application.runapp.flyruntracker.Screens.insertPurchase;
import static com.application.runapp.flyruntracker.Screens.launch;
import static com.application.runapp.flyruntracker.Screens.startHub;
import static com.application.runapp.flyruntracker.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch: splash, subscription check against the purchase cache and the real billing client,
 * then the hub and every screen its menu opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchTest {

    /**
     * One day in milliseconds, used to place purchase windows and dates around now.
     */
    private static final long DAY = 86_400_000L;

    @Before
    public void setUp() throws Exception {
        AndroidStart.newProcess();
    }

    @Test
    public void launchReachesTheHubUnpaidWithItsCards() throws Exception {
        // launch returns the intent the splash screen ends with.
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Nothing in the purchase cache, so the launch ends unpaid.
        assertFalse(app().getReady());

        MainActivity hub = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets the hub's posted work run, including reading the stored runs.
        idle();
        assertFalse(hub.isPremium());
        // First start: the introduction opens over the hub, whose cards read the stored runs (the demo run only)
        assertEquals(IntroductionActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Only the demo run is stored on a first start.
        assertEquals(1, MainActivity.getTotalResults());
        VerticalViewPager cards = hub.findViewById(R.id.pagerCards);
        // With no recent runs there are two cards: the week summary and the week tip.
        assertEquals(2, cards.getAdapter().getCount());
        assertTrue(hub.getSupportFragmentManager().getFragments().get(0) instanceof WeekFragment);
        assertTrue(hub.getSupportFragmentManager().getFragments().get(1) instanceof WeekTipFragment);
        // The demo run is no run of this week, and the score is locked for an unpaid user
        assertEquals(" - ", text(hub, R.id.textViewWeekDis));
        assertEquals("km", text(hub, R.id.textViewWeekDisUnit));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.scroresPre).getVisibility());
        // The points text is hidden under the locked score.
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.textPoints).getVisibility());
    }

    @Test
    public void onlyAnUnexpiredPurchaseRowMakesTheLaunchPremium() throws Exception {
        // A purchase that began three days ago and ends tomorrow.
        insertPurchase(System.currentTimeMillis() - 3 * DAY, System.currentTimeMillis() + DAY);
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(app().getReady());
        MainActivity hub = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(hub.isPremium());
        // The score lock disappears for a premium user.
        assertEquals(View.GONE, hub.findViewById(R.id.scroresPre).getVisibility());

        // a new process starts unpaid
        AndroidStart.newProcess();
        // The ready flag survives the static reset on the application object, so it is cleared by
        // hand.
        app().setReady(false);
        // A purchase that ran from forty days ago until yesterday.
        insertPurchase(System.currentTimeMillis() - 40 * DAY, System.currentTimeMillis() - DAY);
        // The splash is built directly here rather than through launch, so the loop below controls
        // how long it runs.
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // past the fade-in, the cache read and the billing client's answer
        for (int i = 0; i < 4; i++) {
            // Four rounds of idling get past the fade-in, the cache read and the billing answer.
            idle();
        }
        // An expired row only asks the store again; with no store the user stays unpaid
        assertFalse(app().getReady());
        // the process ends with the test
        splash.pause().stop().destroy();
    }

    @Test
    public void aLiveMeasurementReopensItsScreen() throws Exception {
        // Reports MeasuringService as running to the activity manager.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), MeasuringService.class);
        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(running));

        // With a measurement live, launch goes to the measuring screen instead of the hub.
        assertEquals(MeasureViewActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void eachHubEntryOpensItsScreenWithTheExtrasItNeeds() throws Exception {
        // One row per menu entry in menu order: the screen class, an extra key, and the value that
        // extra must hold; a null key means no extra is checked.
        Object[][] entries = {
                {TrainingModeActivity.class, null, null},
                {TrainingPlansActivity.class, null, null},
                {ResultsActivity.class, null, null},
                {ProgressActivity.class, "thisWeek", false},
                {TechTipsActivity.class, null, null},
                {RunningGameActivity.class, null, null},
                {RunningCoachActivity.class, null, null},
                {SettingsActivity.class, null, null},
                {VoiceFeedbackSettingsActivity.class, "isFromMainActivity", true},
                {FeedbackActivity.class, "isFromMainActiv", true},
                {PremiumActivity.class, "activity", "Main"},
                {ShareActivity.class, "mode", "promote"},
                {IntroductionActivity.class, null, null},
                {VideoShareActivity.class, null, null},
        };
        MainActivity hub = startHub();
        ListView menu = hub.findViewById(R.id.listMenu);
        // The table covers every menu row, so a row added or removed fails here.
        assertEquals(entries.length, menu.getAdapter().getCount());
        for (int i = 0; i < entries.length; i++) {
            // Opening some rows finishes the hub, so a fresh hub is built before the next click.
            if (hub.isFinishing()) {
                hub = startHub();
                menu = hub.findViewById(R.id.listMenu);
            }
            // Clicks the row as the user would, through a view the adapter makes for it.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            idle();
            if (entries[i][0] == ShareActivity.class) {
                // Sharing the app asks where first (the share sheet), then opens the share screen
                ShadowDialog.getLatestDialog().findViewById(R.id.buttonOther).performClick();
            }
            // The intent the row started, or null if nothing started.
            Intent opened = shadowOf(app()).getNextStartedActivity();
            assertNotNull("menu row " + i, opened);
            assertEquals("menu row " + i, ((Class<?>) entries[i][0]).getName(), opened.getComponent().getClassName());
            if (entries[i][1] != null) {
                // The extra must equal the expected boxed value, for example Boolean true for
                // isFromMainActivity.
                assertEquals("menu row " + i, entries[i][2], opened.getExtras().get((String) entries[i][1]));
            }
            // The game screen binds GameService, so a service is created here and its binder
            // registered; unlike the game tests it is not started.
            if (entries[i][0] == RunningGameActivity.class) {
                // What Android does for the screen's bindService: the service is created and bound
                Intent serviceIntent = new Intent(app(), GameService.class);
                GameService service = Robolectric.buildService(GameService.class, serviceIntent).create().get();
                shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), GameService.class), service.onBind(serviceIntent));
            }
            Activity screen = Robolectric.buildActivity(((Class<?>) entries[i][0]).asSubclass(Activity.class), opened).setup().get();
            idle();
            // Each screen must stay open after setup, not finish at once.
            assertFalse("menu row " + i, screen.isFinishing());
            // Drains any further intents so the next row's check reads only what that row started.
            while (shadowOf(app()).getNextStartedActivity() != null) {
                // screens a target opens by itself (e.g. the share screen's chooser) are not the hub's
            }
        }
        // Every other screen goes back by starting the hub afresh, so back from the hub leaves the app
        hub.onBackPressed();
        // Back from the hub finishes it.
        assertTrue(hub.isFinishing());
    }

    @Test
    public void menuRowsScrolledIntoViewShowTheirOwnLabels() throws Exception {
        MainActivity hub = startHub();
        ListView menu = hub.findViewById(R.id.listMenu);
        // the 14 rows don't fit under the cards, so scrolling down to the last one reuses rows
        menu.smoothScrollToPosition(menu.getCount() - 1);
        idle();
        int first = menu.getFirstVisiblePosition();
        // A first visible position above 0 shows the list really scrolled.
        assertTrue(first > 0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Each shown row must carry the label its adapter item holds; a reused view still
            // showing an old label fails here.
            String label = ((IconLabel) menu.getItemAtPosition(first + i)).getLabel();
            assertEquals("menu row " + (first + i), label, text(menu.getChildAt(i), R.id.textItem));
        }
    }

    @Test
    public void lastTwoRunsCardShowsARunWithNoCadenceAsZeroPoints() throws Exception {
        MainActivity hub = startHub();
        // yesterday's run stored with no cadence scores 0 points; today's run has every figure
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() - DAY));
        // Yesterday's run with cadence 0 and empty lists; the other figures are set so only the
        // missing cadence explains a zero score.
        new EntryStore(hub).insertEntry(yesterday, 1500, 5000, 12.0, 9, 110, -1.5, 250, 3000, 0, 1.2, 150,
                "", "", "", "", "", "", "", "", "", "", "", "", 2, hub);
        // Records today's run through RecordedRuns with speeds 12 and 12.
        RecordedRuns.record(hub, RecordedRuns.speeds(12, 12), 240);

        // A new hub reads the stored runs again, so the two new runs show.
        hub = startHub();
        VerticalViewPager cards = hub.findViewById(R.id.pagerCards);
        // Two recent runs add a third card, the two-run comparison.
        assertEquals(3, cards.getAdapter().getCount());
        assertTrue(hub.getSupportFragmentManager().getFragments().get(2) instanceof TwoProgressFragment);
        // The first run on that card shows 0.0 points.
        assertEquals("0.0", text(hub, R.id.textPointsFirst));
    }
}
