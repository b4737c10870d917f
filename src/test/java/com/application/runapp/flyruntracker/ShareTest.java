/*
 * Robolectric tests of the app's share flows, each run in a new process. The result-card path
 * stores a finished run and its map snapshot, opens it from the results list, and picks a channel
 * on the chooser sheet. It then builds the ShareActivity from the intent that was started and
 * checks the JPEG it sends through a FileProvider content URI. The other tests cover the hub's
 * promote picture, the Twitter branch with and without a resolvable Twitter app, and the route
 * video of a run with no coordinates. storedId is set by openShareFromStoredResult and read
 * afterwards by the result-card test.
 */
package com.application.runapp.flyruntracker;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.application.runapp.flyruntracker.database.EntryStore;
import com.application.runapp.flyruntracker.support.ImageCache;
import com.application.runapp.flyruntracker.ui.activities.MainActivity;
import com.application.runapp.flyruntracker.ui.activities.ResultViewActivity;
import com.application.runapp.flyruntracker.ui.activities.ResultsActivity;
import com.application.runapp.flyruntracker.ui.activities.ShareActivity;
import com.application.runapp.flyruntracker.ui.activities.VideoShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.application.runapp.flyruntracker.Screens.clickMenu;
import static com.application.runapp.flyruntracker.Screens.follow;
import static com.application.runapp.flyruntracker.Screens.fromHub;
import static com.application.runapp.flyruntracker.Screens.hub;
import static com.application.runapp.flyruntracker.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing: the chooser sheet (Facebook / Twitter / Other) of a stored result's screen and of the
 * hub opens the share screen, whose card is shared through the system chooser or the Twitter app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * The snapshot is filled with this colour so a pixel of the shared image can be tested for
     * green dominance: in rgb(0, 160, 0) green leads red and blue by 160, well over the margin of
     * 20 the check needs.
     */
    private static final int MAP_COLOUR = Color.rgb(0, 160, 0);

    private Application app;

    @Before
    public void setUp() throws Exception {
        AndroidStart.newProcess();
        // Each test reads started intents and shared streams through this application's shadows
        // and content resolver.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void otherSharesTheResultCardThroughTheChooser() throws Exception {
        // The buttonOther channel leads to the system chooser, not to a specific app.
        ShareActivity share = openShareFromStoredResult(R.id.buttonOther);

        // The card: the result's distance (5230 m) and speed, over the run's saved map snapshot.
        View card = share.findViewById(R.id.facebookLayout);
        // 5230 m / 1000 = 5.23, shown with two decimals.
        assertEquals("5.23", ((TextView) card.findViewById(R.id.distanceResult)).getText().toString());
        assertEquals("km", ((TextView) card.findViewById(R.id.distanceUnit)).getText().toString());
        assertEquals("12.0", ((TextView) card.findViewById(R.id.speedResult)).getText().toString());
        // Unpaid: the technique panel (fly and balance scores) can't be chosen.
        assertEquals(View.GONE, share.findViewById(R.id.buttonTechniqueChoice).getVisibility());

        share.findViewById(R.id.buttonShare).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees the next
        // started intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser only wraps the real SEND intent, which travels in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is reached through a content URI of the app's FileProvider and read back
        // through the content resolver below.
        assertEquals("com.example.android.fileprovider", image.getAuthority());
        // Left open: closing the provider's descriptor under Robolectric needs java.io opened to it.
        Bitmap shared = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(image));
        // Equal sizes show the shared image is a capture of the card view, not of the whole
        // screen.
        assertEquals(card.getWidth(), shared.getWidth());
        assertEquals(card.getHeight(), shared.getHeight());
        // The point at half the width and a third of the height is expected to fall on the map.
        // White, grey or black pixels have nearly equal channels and fail the green check.
        int middle = shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 3);
        assertTrue(Color.green(middle) > Color.red(middle) + 20 && Color.green(middle) > Color.blue(middle) + 20);

        // Back returns to the result.
        share.findViewById(R.id.imageButtonBack).performClick();
        // Back starts the result screen again by intent, carrying the stored entry's id.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultViewActivity.class.getName(), back.getComponent().getClassName());
        // The default of 0 makes a missing extra fail unless storedId happens to be 0.
        assertEquals(storedId, back.getIntExtra("resultId", 0));
    }

    @Test
    public void twitterWithoutTheAppSaysSoAndWithItGoesToIt() throws Exception {
        // The same button is clicked twice below: first with no Twitter app known to the package
        // manager, then with one registered.
        ShareActivity share = openShareFromStoredResult(R.id.buttonTwitter);
        assertEquals("Share on twitter", ((TextView) share.findViewById(R.id.buttonShare)).getText().toString());

        share.findViewById(R.id.buttonShare).performClick();
        // Nothing is started when no Twitter app is found; only the toast appears.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("You don't seem to have Twitter installed on this device", ShadowToast.getTextOfLatestToast());

        // With a Twitter app that takes shared text, the share goes to that app.
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
        Intent query = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Registers the Twitter activity for a SEND intent of type text/plain, so the second click
        // finds it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(query, twitter);
        share.findViewById(R.id.buttonShare).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // With the app present, the intent is aimed at its package directly, with no chooser, and
        // still carries the card image.
        assertEquals("com.twitter.android", sent.getPackage());
        assertEquals("com.example.android.fileprovider", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void theHubSharesTheAppPicture() throws Exception {
        // The hub's share menu shows the same chooser sheet as the result screen.
        clickMenu(hub(), R.string.menu_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOther).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The hub opens the share screen in "promote" mode, while a stored result opens it in
        // "result" mode.
        assertEquals("promote", intent.getStringExtra("mode"));
        // Robolectric does not launch started intents itself, so the activity is built from the
        // captured intent.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        idle();

        // The app's own picture is shared as it is, not a capture of the screen.
        share.findViewById(R.id.buttonShare).performClick();
        // Unwraps the SEND intent from the chooser in one step, as in the result-card test.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Bitmap shared = BitmapFactory.decodeStream(app.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
        Bitmap picture = BitmapFactory.decodeResource(app.getResources(), R.drawable.flyrun_official_ad);
        // The sizes match the drawable decoded the same way, so the picture is sent unscaled and
        // uncropped.
        assertEquals(picture.getWidth(), shared.getWidth());
        assertEquals(picture.getHeight(), shared.getHeight());

        // From promote mode, back leads to the hub rather than to a result.
        share.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRouteVideoOfARunWithoutRouteOpens() throws Exception {
        // The newest run had no GPS fix: two samples, saved as the live run's finish saves them,
        // with no route coordinates.
        MainActivity hub = hub();
        // Every per-sample series gets two entries, while the route list stays empty; that empty
        // route is the case under test.
        List<Integer> ints = Arrays.asList(110, 110);
        List<Double> noRoute = new ArrayList<>();
        new ResultsActivity(hub).recordWorkout(hub, "Arm", 60, 200, 9, 110, -1.5, 250, 250, 20, ints,
                Arrays.asList(12.0, 12.0), Arrays.asList(-1.5, -1.5), noRoute, ints, Arrays.asList(1.2, 1.2), 1.2,
                150, ints, Arrays.asList(100.0, 200.0), ints, ints, ints, Arrays.asList(3.0, 3.0), 2, 0, 0,
                new ArrayList<>(), new ArrayList<Boolean>(), 0, 0);

        // The hub's route video plays the newest run: the screen opens with its map, nothing to play.
        VideoShareActivity video = fromHub(hub, R.string.menu_video, VideoShareActivity.class);
        idle();
        // With no route to play, the screen must stay open rather than finish.
        assertFalse(video.isFinishing());
        assertEquals(View.VISIBLE, video.findViewById(R.id.mapView).getVisibility());
    }

    /**
     * Set only by openShareFromStoredResult, so it is meaningful only after that helper has run in
     * the same test.
     */
    private int storedId;

    /**
     * Stores a finished run with its map snapshot as the app saves them, opens it from the
     * results list, and picks a channel in the chooser sheet the result screen shows.
     */
    private ShareActivity openShareFromStoredResult(int channelButton) throws Exception {
        EntryStore store = new EntryStore(app);
        store.count();
        // Every field except the name, the 5230 m distance and the trailing 1 comes from
        // AppSettings as it stands in a fresh process.
        AppSettings run = new AppSettings(app);
        store.insertEntry("Evening run", run.getFlyTime(), 5230, run.getSpeed(), run.getDuration(), run.getElevation(),
                run.getBalance(), run.getContactTime(), run.getSteps(), run.getCadence(), run.getStride(), run.getPhoneMode(),
                run.getSpeedList(), run.getCadenceList(), run.getFlyTimeList(), run.getLongitudeList(), run.getBalanceList(),
                run.getContactTimeList(), run.getStrideList(), run.getHeartRateList(), run.getDistanceStampList(),
                run.getElevationList(), run.getDistanceTimestampList(), run.getAccuracyList(), 1, app);
        // A 400 × 300 bitmap in the map colour stands for the run's map snapshot.
        Bitmap snapshot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        snapshot.eraseColor(MAP_COLOUR);
        // Hands the snapshot to ImageCache under the given key, the way the app saves a run's map.
        new ImageCache(snapshot, app, "1797000000000").removeFromDatabase();
        // The test relies on the newest entry's id equalling the number of stored entries.
        storedId = store.count();

        // The newest run heads the results list
        ResultsActivity results = fromHub(hub(), R.string.menu_results, ResultsActivity.class);
        ListView list = results.findViewById(R.id.listView);
        // Position 0 is the newest run, the one just stored.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Confirms the result screen was opened for the entry just stored before the sheet is
        // used.
        assertEquals(storedId, follow(ResultViewActivity.class).getIntent().getIntExtra("resultId", 0));

        // An unpaid user's first results show the chooser sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet is the latest dialog shown, the one the result screen put up for an unpaid
        // user.
        assertTrue(sheet.isShowing());
        sheet.findViewById(channelButton).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("result", intent.getStringExtra("mode"));
        // Built from the captured intent, so the share screen sees the same "result" mode and
        // extras the app sent.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        idle();
        return share;
    }
}
