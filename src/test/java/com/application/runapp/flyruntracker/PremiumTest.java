/*
 * Robolectric tests drive the premium screen, the premium gate on the voice settings and the
 * interstitial counter, each reached as a user reaches it, mostly through the hub. Each test
 * starts from AndroidStart.newProcess and a shared backend whose store rating is set in setUp,
 * then reads views, the latest dialog, started intents and stored settings. The premium screen is
 * always opened through open, which after setup sends a connectivity broadcast and idles, so the
 * screen's network handling has run before any assertion. The billing client runs with no store,
 * so premium state comes only from purchase rows written before the hub starts. The Retrofit
 * shadow posts backend replies to the main looper, so idling that looper delivers them.
 */
package com.application.runapp.flyruntracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.application.runapp.flyruntracker.billing.BillingCallback;
import com.application.runapp.flyruntracker.billing.BillingManager;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.model.workout.SessionInfo;
import com.application.runapp.flyruntracker.room.database.AppDatabase;
import com.application.runapp.flyruntracker.ui.activities.MainActivity;
import com.application.runapp.flyruntracker.ui.activities.PremiumActivity;
import com.application.runapp.flyruntracker.ui.activities.ProgressActivity;
import com.application.runapp.flyruntracker.ui.activities.VoiceFeedbackSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Executor;

import example.backend.BackendServer;

import static com.application.runapp.flyruntracker.Screens.app;
import static com.application.runapp.flyruntracker.Screens.fromHub;
import static com.application.runapp.flyruntracker.Screens.idle;
import static com.application.runapp.flyruntracker.Screens.insertPurchase;
import static com.application.runapp.flyruntracker.Screens.startHub;
import static com.application.runapp.flyruntracker.Screens.text;
import static com.application.runapp.flyruntracker.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The premium screen over the billing client and its Room cache, the premium gate,
 * the interstitial counter and the store rating from the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = PremiumTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class PremiumTest {

    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used to place purchase and expiry times
     * relative to now.
     */
    private static final long DAY = 86_400_000L;

    /**
     * On Android, Retrofit answers on the main thread (its Android platform); on this JVM host it
     * would answer on OkHttp's thread.
     */
    @Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
    public static class RetrofitOnAndroid {
        /**
         * Replaces Retrofit's callback executor, so every reply is posted to the main looper and
         * the test delivers it by idling that looper instead of racing a network thread.
         */
        @Implementation
        protected Executor defaultCallbackExecutor() {
            Handler main = new Handler(Looper.getMainLooper());
            // Handler.post serves as the Executor through a method reference; the boolean that
            // post returns is dropped.
            return main::post;
        }
    }

    @Before
    public void setUp() throws Exception {
        AndroidStart.newProcess();
        // Every test starts with a rating of 4.5; the rating test sets its own values before
        // opening the screen.
        BackendServer.startShared().setRate(4.5, "10K+ installs");
    }

    @Test
    public void unpaidUserSeesTheBuyOptionsAndNoPremiumStateThenGoesBack() throws Exception {
        PremiumActivity premium = open(fromHub(startHub(), R.string.menu_premium));
        // The billing error dialog appears only after the billing client reports, so the test
        // waits for it before reading any state.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        // With no purchase stored the app is not ready, so the purchase layout shows and both
        // premium views stay gone.
        assertFalse(app().getReady());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.layoutPurchase).getVisibility());
        assertTrue(premium.findViewById(R.id.btn_month_premium).isShown());
        assertTrue(premium.findViewById(R.id.btn_month_premium).isEnabled());
        assertTrue(premium.findViewById(R.id.btn_month_annual).isEnabled());
        assertEquals(View.GONE, premium.findViewById(R.id.layoutPremium).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.textPremium).getVisibility());
        // The real billing client finds no store: BILLING_UNAVAILABLE
        assertTrue(dialogText().endsWith("error code: 3"));

        // Opened from the hub as its upsell, the screen offers to skip back there
        premium.findViewById(R.id.buttonSkip).performClick();
        // Skip both starts the hub and finishes the premium screen; the next started activity is
        // the hub.
        Intent back = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(premium.isFinishing());
    }

    @Test
    public void offlineTheScreenAsksForTheNetworkAndOffersNoPurchase() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline to anything that asks the ConnectivityManager,
        // including the handling that the broadcast in open triggers.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PremiumActivity premium = open(fromHub(startHub(), R.string.menu_premium));

        // Offline, the alert text and the network dialog show, the buy button is not shown and the
        // loading view is hidden, so no purchase can start.
        assertEquals(View.VISIBLE, premium.findViewById(R.id.textAlert).getVisibility());
        assertEquals("You need a network for purchasing the Premium", dialogText());
        assertFalse(premium.findViewById(R.id.btn_month_premium).isShown());
        assertEquals(View.GONE, premium.findViewById(R.id.layoutProgressLoad).getVisibility());
    }

    @Test
    public void aStorePurchaseIsCachedUntilItsNextRenewalAfterNow() throws Exception {
        // The manager is built directly, with a callback that ignores errors and pending
        // purchases, because only its expiry arithmetic is checked.
        BillingManager billing = new BillingManager(app(), new BillingCallback() {
            @Override
            public void onBillingError(int responseCode) {
            }

            @Override
            public void onPendingPurchase(String productId) {
            }
        });
        long now = System.currentTimeMillis();
        // Still in the 7-day trial: it ends 7 days after the purchase
        long inTrial = now - 2 * DAY;
        // Bought 2 days ago, the trial ends at purchase + 7 days, 5 days from now; that end is
        // still ahead, so it is the expiry.
        assertEquals(inTrial + 7 * DAY, billing.calculateExpiryTime(purchase("premium_annual_subscription", inTrial)));
        // Past the trial: monthly steps after it, up to the first one after now
        long afterTrial = now - 10 * DAY;
        // Bought 10 days ago, the trial ended 3 days ago; one calendar month after that end is the
        // first renewal after now, built with Calendar so month lengths match.
        Calendar renewal = Calendar.getInstance();
        renewal.setTimeInMillis(afterTrial + 7 * DAY);
        renewal.add(Calendar.MONTH, 1);
        assertEquals(renewal.getTimeInMillis(), billing.calculateExpiryTime(purchase("premium_monthly_subscription", afterTrial)));
    }

    @Test
    public void storeRatingComesFromTheBackend() throws Exception {
        // 3.84 needs rounding for display, so it checks the one-decimal text, 3.8, against the raw
        // value kept for the stars.
        BackendServer.startShared().setRate(3.84, "2K+ installs");
        PremiumActivity premium = open(fromHub(startHub(), R.string.menu_premium));
        // The rating arrives from the backend only after the screen opens, so the test waits for
        // the value text before asserting.
        waitFor(() -> text(premium, R.id.textRateValue).length() > 0);

        assertEquals("3.8", text(premium, R.id.textRateValue));
        assertEquals("2K+ installs", text(premium, R.id.textRate));
        RatingBar stars = premium.findViewById(R.id.viewRate);
        assertEquals(View.VISIBLE, stars.getVisibility());
        // A tolerance of 0.5 lets the bar snap 3.84 to its rating step.
        assertEquals(3.84f, stars.getRating(), 0.5f);
    }

    @Test
    public void lockedMetricSendsAnUnpaidUserToPremiumAndBackWhereItCameFrom() throws Exception {
        // Without a purchase the fly metric's switch is hidden and its premium button takes its
        // place.
        Activity voice = Robolectric.buildActivity(VoiceFeedbackSettingsActivity.class, fromHub(startHub(), R.string.menu_voice)).setup().get();
        assertEquals(View.INVISIBLE, voice.findViewById(R.id.switchFly).getVisibility());
        voice.findViewById(R.id.buttonPremiumFly).performClick();
        Intent toPremium = shadowOf(app()).getNextStartedActivity();
        // The extra records where the user came from, so the premium screen can send them back
        // there.
        assertEquals("Voice", toPremium.getStringExtra("activity"));

        PremiumActivity premium = open(toPremium);
        premium.findViewById(R.id.imageButtonBack).performClick();
        Intent back = shadowOf(app()).getNextStartedActivity();
        // Back from the premium screen returns to the voice settings, not to the hub.
        assertEquals(VoiceFeedbackSettingsActivity.class.getName(), back.getComponent().getClassName());
        // The default of true makes this check fail when the extra is absent, not only when it is
        // true.
        assertFalse(back.getBooleanExtra("justMeasured", true));
        // Back from the voice settings still leads to the hub it was opened from
        assertTrue(back.getBooleanExtra("isFromMainActivity", false));
    }

    @Test
    public void aPurchaseRowMakesTheAppPremiumAndUnlocksTheLockedMetrics() throws Exception {
        // A purchase that began 3 days ago and expires in 4 days is active now, so the hub started
        // next marks the app ready.
        insertPurchase(System.currentTimeMillis() - 3 * DAY, System.currentTimeMillis() + 4 * DAY);
        MainActivity hub = startHub();
        assertTrue(app().getReady());

        Activity voice = Robolectric.buildActivity(VoiceFeedbackSettingsActivity.class, fromHub(hub, R.string.menu_voice)).setup().get();
        // Once premium, the fly switch is visible and the premium button is hidden, the reverse of
        // the unpaid case.
        assertEquals(View.VISIBLE, voice.findViewById(R.id.switchFly).getVisibility());
        assertEquals(View.INVISIBLE, voice.findViewById(R.id.buttonPremiumFly).getVisibility());

        // The premium screen shows the stored purchase instead of the offer
        PremiumActivity premium = open(fromHub(startHub(), R.string.menu_premium));
        // The stored purchase loads after the screen opens, so the test waits for the layout
        // switch before checking the offer and the disabled buy button.
        assertTrue(waitFor(() -> premium.findViewById(R.id.layoutPremium).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, premium.findViewById(R.id.layoutPurchase).getVisibility());
        assertFalse(premium.findViewById(R.id.btn_month_premium).isEnabled());
    }

    @Test
    public void storedPricesAreShownAndBuyingStartsThePurchaseFlowThatFindsNoStore() throws Exception {
        // Each SKU row is a SessionInfo; the sku helper below fills it.
        SessionInfo monthly = sku("premium_monthly_subscription", "4,99 €");
        SessionInfo annual = sku("premium_annual_subscription", "35,99 €");
        // The insert runs on its own thread and is joined, for at most ten seconds, before the
        // screen opens, so the prices are stored when the screen reads them.
        Thread insert = new Thread(() -> AppDatabase.getInstance(app()).billingDao().insertSkuDetails(Arrays.asList(monthly, annual)));
        insert.start();
        insert.join(10_000);

        PremiumActivity premium = open(fromHub(startHub(), R.string.menu_premium));
        waitFor(() -> text(premium, R.id.textMonthPrice).length() > 0 && ShadowDialog.getLatestDialog() != null);
        // The stored price string is shown as it is, followed by the period in capitals.
        assertEquals("4,99 € / MONTH", text(premium, R.id.textMonthPrice));
        assertEquals("35,99 € / YEAR", text(premium, R.id.textYearPrice));
        assertEquals("START 7-DAYS FREE TRIAL", text(premium, R.id.textTrialMonth));
        // The yearly price per month: 35.99 / 12 = 2.999…, shown to one decimal as 3.0.
        assertEquals("€3.0 / MONTH\nBEST DEAL", text(premium, R.id.textYearExtra));
        // The dialog from opening is dismissed, so the next dialogText read returns the one the
        // buy click produces.
        ShadowDialog.getLatestDialog().dismiss();

        premium.findViewById(R.id.btn_month_premium).performClick();
        // With no store, the purchase flow ends in the subscription-not-supported message, and the
        // app stays unready.
        waitFor(() -> dialogText().equals(premium.getString(R.string.err_subscription_not_supported)));
        assertEquals(premium.getString(R.string.err_subscription_not_supported), dialogText());
        assertFalse(app().getReady());
    }

    @Test
    public void interstitialsCountOnlyForUnpaidUsersInTheirOwnColumn() throws Exception {
        SettingsStore settings = new SettingsStore(app(), true);
        // The speed unit is read first, to check afterwards that counting interstitials writes
        // only its own setting.
        int speedUnit = settings.getSpeedUnit();
        MainActivity hub = startHub();
        // The baseline is read after the hub starts, so any count the hub itself adds is already
        // in it.
        int shown = new SettingsStore(app(), true).getSurveyAdShowCounter();

        Robolectric.buildActivity(ProgressActivity.class, fromHub(hub, R.string.menu_progress)).setup();
        SettingsStore after = new SettingsStore(app(), true);
        assertEquals(shown + 1, after.getSurveyAdShowCounter());
        assertEquals(speedUnit, after.getSpeedUnit());

        // Once ready, opening the progress screen again leaves the counter where the unpaid visit
        // left it.
        app().setReady(true);
        Robolectric.buildActivity(ProgressActivity.class, fromHub(hub, R.string.menu_progress)).setup();
        assertEquals(shown + 1, new SettingsStore(app(), true).getSurveyAdShowCounter());
    }

    /** Opens the premium screen; the system then reports the network, as Android does after the receiver is registered. */
    private static PremiumActivity open(Intent intent) throws Exception {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        // The broadcast is sent only after setup, so it reaches a receiver registered during
        // setup; idling then runs its handling.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        return premium;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or a dialog without the message view, yields an empty string, so callers can
        // compare or call endsWith without a null check.
        TextView message = dialog == null ? null : dialog.findViewById(R.id.txtmessage);
        return message == null ? "" : message.getText().toString();
    }

    private static Purchase purchase(String sku, long purchaseTime) throws Exception {
        // The signature is left empty; the JSON carries the product id and purchase time that the
        // expiry test varies.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseTime\":" + purchaseTime
                + ",\"purchaseToken\":\"test-token\",\"purchaseState\":1}", "");
    }

    private static SessionInfo sku(String id, String price) {
        // Fields are used as storage for the SKU: title holds the product id, date the type,
        // location the displayed price and comment the raw JSON.
        SessionInfo sku = new SessionInfo();
        sku.title = id;
        sku.date = "subs";
        sku.location = price;
        sku.comment = "{\"productId\":\"" + id + "\",\"type\":\"subs\",\"price\":\"" + price + "\"}";
        return sku;
    }
}
