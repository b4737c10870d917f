/*
 * Drives the feedback actions and the rate prompt and checks what each leaves behind: the
 * Firestore documents in the phonePosition collection, the intents each screen starts, the dialogs
 * and toasts it shows, and the rate state in SettingsStore. Every test starts from a fresh process
 * state with a browser that handles https links and an in-app review service that cannot be bound,
 * so rating always falls back to opening the store page. Screens are reached through the hub's
 * menu via the Screens helpers, and each intent a screen starts is read with nextStarted before
 * the test builds the next screen from it.
 */
package com.application.runapp.flyruntracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.application.runapp.flyruntracker.database.EntryStore;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.ui.activities.FeedbackActivity;
import com.application.runapp.flyruntracker.ui.activities.MainActivity;
import com.application.runapp.flyruntracker.ui.activities.ResultViewActivity;
import com.application.runapp.flyruntracker.ui.activities.ResultsActivity;
import com.application.runapp.flyruntracker.ui.activities.SettingsActivity;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.google.firebase.firestore.FirestoreDocuments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.application.runapp.flyruntracker.Screens.fromHub;
import static com.application.runapp.flyruntracker.Screens.hub;
import static com.application.runapp.flyruntracker.Screens.idle;
import static com.application.runapp.flyruntracker.Screens.nextStarted;
import static com.application.runapp.flyruntracker.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback: rate, website, the phone-position survey and the feedback e-mail; the rate
 * prompt after results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FeedbackTest {

    /**
     * Both rate tests expect this page, one from the feedback screen's rate row and one from the
     * prompt after results, and both compare parsed Uris.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.application.runapp.flyruntracker";

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that the database singleton, the FileProvider cache and the
        // providers an earlier test set up don't carry over.
        AndroidStart.newProcess();
        // This device has a browser but no Play Store: the review service can't be bound
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // The browser gets a filter for ACTION_VIEW with the default category on the https scheme,
        // so an implicit intent for a web page resolves to this activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        // Binding this action now fails, which is the condition under which rating opens the store
        // page instead of an in-app review.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
    }

    @Test
    public void surveyAnswerFromTheHubIsTheDocumentFirestoreHolds() throws Exception {
        Activity feedback = fromHub(hub(), R.string.menu_feedback, FeedbackActivity.class);
        // The size is read before the answer rather than assumed to be zero, so documents already
        // in the collection don't break the count below.
        int before = FirestoreDocuments.in("phonePosition").size();
        feedback.findViewById(R.id.layoutPhonePosition).performClick();
        Dialog survey = ShadowDialog.getLatestDialog();
        survey.findViewById(R.id.radio_arm).performClick();
        survey.findViewById(R.id.sendButton).performClick();
        // Lets the work posted by the send button run, including the document write and the toast,
        // before anything is checked.
        idle();

        List<Object> documents = FirestoreDocuments.in("phonePosition");
        assertEquals(before + 1, documents.size());
        Map<String, Object> expected = new HashMap<>();
        // With only the armband chosen, the positions value is the single answer followed by a
        // comma, and the user id is the total result count as a string, for example "1" for the
        // demo run alone.
        expected.put("userId", String.valueOf(MainActivity.getTotalResults()));
        expected.put("phonePositions", "armband,");
        // Only the newest document is compared, and map equality also fails if it holds any keys
        // beyond these two.
        assertEquals(expected, documents.get(documents.size() - 1));
        assertEquals("Thank you for answer!", ShadowToast.getTextOfLatestToast());

        feedback.onBackPressed();
        // When the feedback screen was opened from the hub, back starts the hub again instead of
        // only finishing.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStorePageWhenThereIsNoReviewAndWebsiteOpensInTheBrowser() throws Exception {
        Activity feedback = fromHub(hub(), R.string.menu_feedback, FeedbackActivity.class);
        feedback.findViewById(R.id.layoutRate).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(STORE_PAGE), store.getData());

        feedback.findViewById(R.id.layoutWebsite).performClick();
        // The website row starts a view intent for the site, which the registered browser
        // resolves.
        assertEquals(Uri.parse("https://www.website.example"), nextStarted().getData());
    }

    @Test
    public void emailFromSettingsGoesThroughActionSendAndBackReturnsToSettings() throws Exception {
        Activity settings = fromHub(hub(), R.string.menu_settings, SettingsActivity.class);
        settings.findViewById(R.id.layouFeedback).performClick();
        // Builds the feedback screen from the intent that settings started, so back follows the
        // origin carried in that intent.
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, nextStarted()).setup().get();

        // An empty message is refused
        feedback.findViewById(R.id.buttonSend).performClick();
        assertEquals("You have an empty content",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtmessage)).getText().toString());
        // The refusal starts nothing, so the started-activity queue stays empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.editEmail)).setText("runner@mail.example");
        ((EditText) feedback.findViewById(R.id.editMessage)).setText("Great app");
        feedback.findViewById(R.id.buttonSend).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body is the sender's address, a blank line, then the message.
        assertEquals("runner@mail.example\n\nGreat app", mail.getStringExtra(Intent.EXTRA_TEXT));

        feedback.findViewById(R.id.imageButtonBack).performClick();
        // Opened from settings, the same back button starts SettingsActivity, unlike the hub case
        // above.
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void ratePromptComesOnTheFourthResultSeenAndRatingStopsIt() throws Exception {
        // A run recorded today, stored as the results screen stores one
        AppSettings run = new AppSettings(RuntimeEnvironment.getApplication());
        // The store writes the same table the results screen lists, so the run inserted below
        // shows up there.
        EntryStore store = new EntryStore(RuntimeEnvironment.getApplication());
        // Counting first creates the table with the demo run as row 1
        store.count();
        // Inserts a run dated today with the fields and lists of a fresh AppSettings, so the
        // results list then holds two rows: the demo run and this one.
        store.insertEntry(new RunDataHelper(RuntimeEnvironment.getApplication()).todayDateString(), run.getFlyTime(),
                run.getDistance(), run.getSpeed(), run.getDuration(), run.getElevation(), run.getBalance(),
                run.getContactTime(), run.getSteps(), run.getCadence(), run.getStride(), run.getPhoneMode(),
                run.getSpeedList(), run.getCadenceList(), run.getFlyTimeList(), run.getLongitudeList(),
                run.getBalanceList(), run.getContactTimeList(), run.getStrideList(), run.getHeartRateList(),
                run.getDistanceStampList(), run.getElevationList(), run.getDistanceTimestampList(),
                run.getAccuracyList(), 0, RuntimeEnvironment.getApplication());
        // Unpaid: the first two results offer sharing, the third nothing, the fourth asks for a rating
        for (int seen = 0; seen < 3; seen++) {
            openNewestResult();
            // Passes both when no dialog showed at all and when a dialog showed without a rate
            // button, such as the share offer.
            assertNull(ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.buttonRate));
            // Clears the dialog record so that the next pass sees only the dialogs its own result
            // view opens.
            ShadowDialog.reset();
        }
        openNewestResult();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // On the fourth result the latest dialog is the rate prompt.
        assertNotNull(prompt.findViewById(R.id.buttonRate));
        prompt.findViewById(R.id.buttonRate).performClick();
        // With the review service unbindable, the prompt's rate button also opens the store page.
        assertEquals(Uri.parse(STORE_PAGE), nextStarted().getData());
        // Rated: the count the results screen reads now stops the prompt
        assertEquals(31, new SettingsStore(RuntimeEnvironment.getApplication()).getAskRateState());
    }

    /**
     * Each call counts as one result seen: it opens the results list from the hub, opens the row
     * at position 0 and runs the result view through setup, where its prompt logic runs.
     */
    private static void openNewestResult() throws Exception {
        Activity results = fromHub(hub(), R.string.menu_results, ResultsActivity.class);
        ListView list = results.findViewById(R.id.listView);
        // The list fills in later, so this waits until the adapter exists and holds both rows
        // before clicking.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        shadowOf(list).performItemClick(0);
        Robolectric.buildActivity(ResultViewActivity.class, nextStarted()).setup();
        // Lets the dialogs the result view posts appear before the caller looks for them.
        idle();
    }
}
