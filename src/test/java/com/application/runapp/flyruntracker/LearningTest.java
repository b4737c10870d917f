/*
 * Robolectric tests that drive the hub screen, the technique tips, the metric explainer and the
 * training-plan screens through real activity instances. Each test starts from a fresh process and
 * a user whose tour and profile are complete. Some tests first seed runs directly into the entry
 * database, or plan progress into settings. The test then clicks views and checks the intents
 * those clicks start. The static Screens helpers supply the hub, advance time by a given duration
 * and return the intents of started activities, so a test can build the next screen from the
 * intent the previous one started.
 */
package com.application.runapp.flyruntracker;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.database.EntryDatabase;
import com.application.runapp.flyruntracker.database.EntryStore;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.model.RouteGroup;
import com.application.runapp.flyruntracker.model.Waypoint;
import com.application.runapp.flyruntracker.support.ScoreCalculator;
import com.application.runapp.flyruntracker.ui.activities.CompareActivity;
import com.application.runapp.flyruntracker.ui.activities.MainActivity;
import com.application.runapp.flyruntracker.ui.activities.MetricInfoActivity;
import com.application.runapp.flyruntracker.ui.activities.PhoneHoldingActivity;
import com.application.runapp.flyruntracker.ui.activities.PremiumActivity;
import com.application.runapp.flyruntracker.ui.activities.ProgressActivity;
import com.application.runapp.flyruntracker.ui.activities.ResultViewActivity;
import com.application.runapp.flyruntracker.ui.activities.ResultsActivity;
import com.application.runapp.flyruntracker.ui.activities.TechTipActivity;
import com.application.runapp.flyruntracker.ui.activities.TechTipsActivity;
import com.application.runapp.flyruntracker.ui.activities.TrainingContentActivity;
import com.application.runapp.flyruntracker.ui.activities.TrainingPlansActivity;
import com.application.runapp.flyruntracker.util.RunDataHelper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static com.application.runapp.flyruntracker.Screens.follow;
import static com.application.runapp.flyruntracker.Screens.fromHub;
import static com.application.runapp.flyruntracker.Screens.hub;
import static com.application.runapp.flyruntracker.Screens.idle;
import static com.application.runapp.flyruntracker.Screens.nextStarted;
import static com.application.runapp.flyruntracker.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs on a 360x640dp screen, and Robolectric instruments the two listed classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = {
        "com.application.runapp.flyruntracker.fragments.WeekFragment",
        "com.application.runapp.flyruntracker.ui.activities.MetricInfoActivity"})
public class LearningTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new process before the application object is read, so settings and
        // database state from earlier tests do not carry over.
        AndroidStart.newProcess();
        app = RuntimeEnvironment.getApplication();
        // The tour and the profile are behind this user: the hub opens on its cards.
        SettingsStore settings = new SettingsStore(app, true);
        settings.saveIntroState(0);
        // A second store is created after the intro state is written, and height and weight are
        // set on that one; with intro state, height and weight all saved, the hub opens on its
        // cards instead of starting the tour or the profile screen.
        settings = new SettingsStore(app, true);
        settings.setHeight(180);
        settings.setWeight(75);
        settings.saveAll();
    }

    // Returns the local calendar date that many days back, in the yyyy-MM-dd form the entry rows
    // use; 0 gives today and 14 gives two weeks ago.
    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** Stores a finished run in the app's entry table, as the run flow does, with every technique metric measured. */
    private void storeRun(String date, double meters) {
        // An EntryStore is constructed and discarded before the helper opens the database; only
        // the helper writes the row.
        new EntryStore(app);
        EntryDatabase helper = new EntryDatabase(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        // The new row's id is the current row count plus one, so successive calls get ids 1, 2, 3
        // and so on; the compare test relies on the two newest runs having ids count and count -
        // 1.
        helper.insertEntry(db, helper.getEntryCount(db) + 1, date, 1800, meters, 10.5, 12, 110, 2.1, 250,
                4800, 168, 1.15, 0, "110,112", "10,11", "2,2", "", "250,251", "1.1,1.2", "", "168,169", "",
                "", "", "", 1);
        helper.close();
    }

    @Test
    public void weekCardSumsThisWeeksRunsAndHidesTheScoreFromAnUnpaidUser() {
        storeRun(daysAgo(14), 7000);
        storeRun(daysAgo(0), 5000);
        // The 7000 m run from 14 days ago falls outside this week, so the card sums only 5000 +
        // 3200 = 8200 m and shows it as "8.2".
        storeRun(daysAgo(0), 3200);
        MainActivity hub = hub();
        idle(Duration.ofSeconds(4));
        assertEquals("8.2", text(hub, R.id.textViewWeekDis));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.scroresPre).getVisibility());
        // With the application not flagged ready, the score placeholder stays visible and the
        // numeric score is hidden.
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.textPoints).getVisibility());

        hub.findViewById(R.id.buttonProgress).performClick();
        // The progress button must pass thisWeek=true and finish the hub rather than keep it on
        // the back stack.
        assertTrue(nextStarted(ProgressActivity.class).getBooleanExtra("thisWeek", false));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void weekCardShowsAPaidUserTheAverageScoreOfThisWeeksRuns() {
        storeRun(daysAgo(0), 5000);
        ((FlyrunApplication) app).setReady(true);
        // Once the application is flagged ready, the week card must show the numeric score instead
        // of the placeholder.
        MainActivity hub = hub();
        idle(Duration.ofSeconds(4));
        ScoreCalculator grades = new ScoreCalculator(app);
        // The expected score is the plain mean of four grades, computed from the same values
        // storeRun inserted (1.15, 10.5, 2.1, 110, 250). It is then rounded to one decimal, as the
        // card shows it.
        double score = (grades.updateAndGrade(1.15, 10.5) + grades.gradeByAbs(2.1) + grades.gradeBySecond(110)
                + grades.gradeByFirst(250)) / 4.0;
        assertEquals(String.valueOf(RunDataHelper.roundTo(score, 1)), text(hub, R.id.textPoints));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.textPoints).getVisibility());
        assertFalse(hub.findViewById(R.id.scroresPre).isShown());
    }

    @Test
    public void tipCardPlaysTheTipOfTheDay() {
        Calendar today = Calendar.getInstance();
        // Both 30·month and 365·year are multiples of 5, so the index reduces to day-of-month % 5;
        // on the 17th it is 2, which gives "Forefoot landing" and the matching video.
        int index = (today.get(Calendar.DAY_OF_MONTH) + today.get(Calendar.MONTH) * 30 + today.get(Calendar.YEAR) * 365) % 5;
        String[] headers = {"Knee Lifting", "Straight body", "Forefoot landing", "Landing position", "Efficient arms"};
        int[] videos = {R.raw.flyrun_skyknee, R.raw.flyrun_sklin, R.raw.flyrun_vine, R.raw.flyrun_sklel, R.raw.flyrun_vertelb};

        MainActivity hub = hub();
        assertEquals(headers[index], text(hub, R.id.textHeaderInfo));
        assertEquals("android.resource://" + app.getPackageName() + "/" + videos[index],
                shadowOf((VideoView) hub.findViewById(R.id.videoTip)).getVideoURIString());
    }

    @Test
    public void lastTwoRunsCardAppearsOnceTwoRunsQualifyAndOpensCompare() {
        storeRun(daysAgo(3), 4000);
        // A single stored run does not qualify, so the compare card is absent from a freshly built
        // hub.
        assertNull(hub().findViewById(R.id.buttonTwoComp));

        storeRun(daysAgo(1), 6000);
        MainActivity hub = hub();
        hub.findViewById(R.id.buttonTwoComp).performClick();
        Intent compare = nextStarted(CompareActivity.class);
        int count = new EntryStore(app).count();
        // The newest run is passed as the first id and the run before it as the second, and the
        // extra names the hub as the caller.
        assertEquals(count, compare.getIntExtra("resultIdFirst", 0));
        assertEquals(count - 1, compare.getIntExtra("resultIdSecond", 0));
        assertEquals("MainActivity", compare.getStringExtra("Activity"));
    }

    @Test
    public void tipsOpenTheMetricExplainerAndItsTechniqueTip() {
        hub().openMenuItem(R.string.menu_tips);
        TechTipsActivity tips = Robolectric.buildActivity(TechTipsActivity.class, nextStarted(TechTipsActivity.class)).setup().get();
        tips.findViewById(R.id.buttonCadence).performClick();
        Intent infoIntent = nextStarted(MetricInfoActivity.class);
        // The cadence button opens the explainer with metric number 5.
        assertEquals(5, infoIntent.getIntExtra("metricNum", 0));

        MetricInfoActivity info = Robolectric.buildActivity(MetricInfoActivity.class, infoIntent).setup().get();
        assertEquals("EXAMPLE\nSTEP CADENCE", text(info, R.id.textMetricHeader));
        // The displayed number changes over time, so the looper is advanced before reading the
        // settled example value of 168.
        idle(Duration.ofSeconds(5));
        assertEquals("168", text(info, R.id.textMetricVar));

        info.findViewById(R.id.buttonFirstTip).performClick();
        Intent tipIntent = nextStarted(TechTipActivity.class);
        TechTipActivity tip = Robolectric.buildActivity(TechTipActivity.class, tipIntent).setup().get();
        assertEquals(app.getString(R.string.landing_position_header), text(tip, R.id.textHeader));
        assertEquals(app.getString(R.string.tip_position_good_title), text(tip, R.id.textGood));
        assertEquals(app.getString(R.string.tip_position_bad_text), text(tip, R.id.textContentBad));
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.post_body_lean_large_trim,
                shadowOf((VideoView) tip.findViewById(R.id.viewVideoGood)).getVideoURIString());

        // Leaving the tip goes back to the same explainer. The intent carries the metric number
        // and the name of the list the user came from, so that screen can return there in turn.
        tip.findViewById(R.id.buttonDelete).performClick();
        Intent back = nextStarted(MetricInfoActivity.class);
        assertEquals(5, back.getIntExtra("metricNum", 0));
        assertEquals("TechTipsActivity", back.getStringExtra("activityNameInfo"));
    }

    @Test
    public void tipListRowOpensThatTip() {
        TechTipsActivity tips = Robolectric.buildActivity(TechTipsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = tips.findViewById(R.id.listViewTip);
        // Row 6 of the tip list opens the pushing-phase tip.
        shadowOf(list).performItemClick(6);
        Intent tipIntent = nextStarted(TechTipActivity.class);
        TechTipActivity tip = Robolectric.buildActivity(TechTipActivity.class, tipIntent).setup().get();
        assertEquals(app.getString(R.string.pushing_phase_header), text(tip, R.id.textHeader));
    }

    @Test
    public void explainerShowsTheRunsOwnValueAndGoesBackToTheResult() {
        MainActivity hub = hub();
        // Records one run through the hub, so the results list has a row whose detail screen leads
        // to the fly-time explainer.
        RecordedRuns.record(hub, RecordedRuns.speeds(12, 12), 240);
        ResultsActivity results = fromHub(hub, R.string.menu_results, ResultsActivity.class);
        ListView list = results.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        follow(ResultViewActivity.class).findViewById(R.id.layoutFlyInfoButton).performClick();
        MetricInfoActivity info = follow(MetricInfoActivity.class);
        assertEquals("YOUR\nFLY TIME", text(info, R.id.textMetricHeader));
        // Opened from a real result, the explainer's header reads "YOUR" instead of "EXAMPLE".
        // After its count-up it shows the recorded run's own fly time.
        idle(Duration.ofSeconds(6));
        assertEquals(String.valueOf(RecordedRuns.FLY), text(info, R.id.textMetricVar));
        info.findViewById(R.id.imageButtonCancel).performClick();
        nextStarted(ResultViewActivity.class);
    }

    // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
    // callers scroll to the position and idle before calling this.
    private static View card(RecyclerView recycler, int position) {
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private TrainingContentActivity openPlanFromCatalogue(int recyclerId, int position) {
        TrainingPlansActivity plans = Robolectric.buildActivity(TrainingPlansActivity.class).setup().get();
        RecyclerView recycler = plans.findViewById(recyclerId);
        // Scrolling and then idling lets the recycler bind the requested card before it is
        // clicked.
        recycler.scrollToPosition(position);
        idle(Duration.ofSeconds(1));
        card(recycler, position).findViewById(R.id.buttonItemSel).performClick();
        TrainingContentActivity content = Robolectric.buildActivity(TrainingContentActivity.class,
                nextStarted(TrainingContentActivity.class)).setup().get();
        idle(Duration.ofSeconds(1));
        return content;
    }

    @Test
    public void progressSavedAfterASessionIsWhatThePlanScreenShows() {
        hub().openMenuItem(R.string.menu_plans);
        nextStarted(TrainingPlansActivity.class);
        TrainingContentActivity content = openPlanFromCatalogue(R.id.recyclerBasicTrain, 0);
        assertEquals("4 weeks to one mile", text(content, R.id.textTrainPlanName));
        RecyclerView steps = content.findViewById(R.id.viewPagerTrainings);
        // Clicking the second session card shows the check mark in the progress area. Clicking
        // that mark records the session before Continue is pressed.
        card(steps, 1).findViewById(R.id.buttonItem).performClick();
        idle(Duration.ofSeconds(1));
        View check = content.findViewById(R.id.layoutProgCont).findViewById(R.id.imageChecked);
        assertTrue(check.isShown());
        check.performClick();
        content.findViewById(R.id.buttonContinue).performClick();
        Intent run = nextStarted(PhoneHoldingActivity.class);
        // The run screen gets the session as 1-based number 2 (card position 1) and the plan id 1.
        assertEquals(2, run.getIntExtra("trainingProgId", 0));
        assertEquals(1, run.getIntExtra("trainingPlanId", 0));

        content = openPlanFromCatalogue(R.id.recyclerActiveTrain, 0);
        assertEquals("4 weeks to one mile", text(content, R.id.textTrainPlanName));
        steps = content.findViewById(R.id.viewPagerTrainings);
        // The checked state is read from the background type. The session marked above no longer
        // has a plain ColorDrawable background, while the untouched first session still has one.
        assertFalse(card(steps, 1).findViewById(R.id.imageChecked).getBackground() instanceof ColorDrawable);
        assertTrue(card(steps, 0).findViewById(R.id.imageChecked).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void premiumSessionsStayLockedForAnUnpaidUser() {
        TrainingContentActivity content = openPlanFromCatalogue(R.id.recyclerBasicTrain, 0);
        RecyclerView steps = content.findViewById(R.id.viewPagerTrainings);
        // In this plan the card at position 2 is still free, and the card at position 3 is the
        // first that shows the premium layer.
        assertFalse(card(steps, 2).findViewById(R.id.layoutPremium).isShown());
        assertTrue(card(steps, 3).findViewById(R.id.layoutPremium).isShown());
        card(steps, 3).findViewById(R.id.buttonItem).performClick();
        idle(Duration.ofSeconds(1));
        View freeTrial = content.findViewById(R.id.buttonFreeTrial);
        assertTrue(freeTrial.isShown() && freeTrial.isEnabled());
        // Selecting a locked session shows the free-trial button at full opacity and hides the
        // progress area by setting its alpha to 0.
        assertEquals(1f, ((View) freeTrial.getParent()).getAlpha(), 0f);
        assertEquals(0f, content.findViewById(R.id.layoutProgCont).getAlpha(), 0f);
        freeTrial.performClick();
        assertEquals("Training", nextStarted(PremiumActivity.class).getStringExtra("activity"));

        // For the technique plan at catalogue position 2, the start button itself offers the free
        // trial and leads to the premium screen.
        content = openPlanFromCatalogue(R.id.recyclerTechTrain, 2);
        assertEquals("START FREE TRIAL", text(content, R.id.textStart));
        content.findViewById(R.id.buttonContinue).performClick();
        nextStarted(PremiumActivity.class);
    }

    @Test
    public void learnToRunPart3SessionEndsWithATechniqueRunAndTheFinish() {
        hub().openMenuItem(R.string.menu_plans);
        nextStarted(TrainingPlansActivity.class);
        TrainingContentActivity content = openPlanFromCatalogue(R.id.recyclerTechTrain, 3);
        assertEquals("Learn to run PART 3", text(content, R.id.textTrainPlanName));
        // The session's segments, one timeline row each
        RecyclerView session = content.findViewById(R.id.recycler);
        // Scrolling to the last row binds it and the row before it, so both can be read through
        // card().
        int last = session.getAdapter().getItemCount() - 1;
        session.scrollToPosition(last);
        idle(Duration.ofSeconds(1));
        assertEquals("Technique run", text(card(session, last - 1), R.id.textTrainType));
        assertEquals("Finish", text(card(session, last), R.id.textTrainType));
    }

    @Test
    public void sixthActivePlanCardOpensThatPlan() {
        // Progress saved in six plans, as the plan screen saves it
        List<RouteGroup> progress = new ArrayList<>();
        // Each plan gets one progress entry; the list skips ids 4 and 5, so the sixth active card
        // must belong to plan 8 and not to plan 6.
        for (int planId : new int[]{1, 2, 3, 6, 7, 8}) {
            progress.add(new RouteGroup(planId, new ArrayList<>(Collections.singletonList(new Waypoint(1)))));
        }
        new SettingsStore(app).saveCheckedGroups(progress);
        TrainingPlansActivity plans = fromHub(hub(), R.string.menu_plans, TrainingPlansActivity.class);
        RecyclerView active = plans.findViewById(R.id.recyclerActiveTrain);
        active.scrollToPosition(5);
        idle(Duration.ofSeconds(1));
        card(active, 5).findViewById(R.id.buttonItemSel).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The started intent is checked for null first, so an empty result fails with this message
        // before getComponent is called.
        assertNotNull("the sixth active card opens nothing", opened);
        assertEquals(TrainingContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(8, opened.getIntExtra("trainingPlanId", 0));
    }
}
