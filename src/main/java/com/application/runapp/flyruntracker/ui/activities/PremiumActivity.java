/*
 * Runs the Premium purchase screen: a ViewPager2 holding a single PrePurchaseFragment shows
 * subscription prices, the current subscription or a pending state, and starts Play Billing
 * purchases. Nothing loads until a network broadcast arrives; when connected, the receiver builds
 * a BillingManager and binds Room LiveData (offered subscriptions, premium state, owned purchases)
 * to observers that push texts and visibility flags into the fragment. Picking a plan swaps
 * selectedSubscription for that plan's row, and its observer launches the billing flow from the
 * stored JSON. Billing results come back through the BillingCallback methods as alert or pending
 * dialogs. Back, skip and the back button all return to the screen named in the "activity" extra.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.SkuDetails;
import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.adapters.FragmentPageAdapter;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.billing.BillingCallback;
import com.application.runapp.flyruntracker.billing.BillingManager;
import com.application.runapp.flyruntracker.fragments.PrePurchaseFragment;
import com.application.runapp.flyruntracker.network.NetworkUtils;
import com.application.runapp.flyruntracker.model.workout.SessionInfo;
import com.application.runapp.flyruntracker.model.workout.Workout;
import com.application.runapp.flyruntracker.room.database.AppDatabase;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class PremiumActivity extends FragmentActivity implements BillingCallback {

    private TextView alertText;
    private TextView loadText;
    private FlyrunApplication app;
    private RelativeLayout progressLayout;
    private BillingManager billingManager;
    /**
     * Replaced by the DAO query in loadSubscriptions; getSubscriptions falls back to an empty
     * MutableLiveData so observe never runs on null.
     */
    private LiveData<List<SessionInfo>> subscriptions;
    /**
     * Holds the row of the plan the user picked; observeAnnualSubscription and
     * observeMonthlySubscription replace it, and startPurchase reads its current value.
     */
    private LiveData<SessionInfo> selectedSubscription;
    private Bundle extras;

    private TextView sevenDaysText;

    /**
     * Makes the currency analytics event fire at most once per activity instance, even though
     * subscriptionObserver runs on every database change.
     */
    private boolean analyticsLogged = false;
    /**
     * Stays empty when the intent has no extras, which makes navigateBack take its default branch
     * to MainActivity.
     */
    private String returnActivity="";
    private FontLoader fontHelper;
    private String fontName;

    /**
     * Both context fields are set to this activity in onCreate, so they are interchangeable with
     * PremiumActivity.this.
     */
    private Context context;
    private Context activityContext;

    private static final String TAG = PremiumActivity.class.getName();
    private DisplayMetrics displayMetrics;

    private ViewPager2 pager;
    private FragmentPageAdapter pagerAdapter;
    private List<Fragment> fragments;
    private PrePurchaseFragment premiumFragment;

    private TextView skipText;
    private TextView headerText;



    /**
     * Switches the fragment between the owned-premium view and the purchase view according to the
     * stored premium state.
     */
    private Observer<Boolean> premiumObserver = new Observer<Boolean>() {

        @Override
        public void onChanged(@Nullable Boolean state) {
            // Null means no state has been emitted yet, so the purchase layout is shown and the
            // premium text hidden until it is known.
            if(state!=null) {
                if(state) {
                    premiumFragment.setPremiumSubVisible(true);
                    premiumFragment.setPremiumTextVisible(true);
                    premiumFragment.setSecondaryTextsVisible(true);
                    premiumFragment.setPurchaseLayoutVisible(false);
                    String[] ids = new String[2];
                    ids[0] = "premium_monthly_subscription";
                    ids[1] = "premium_annual_subscription";
                    // Only an owned subscription needs purchase details, so the purchases query is
                    // bound here rather than in setupSubscriptions.
                    observePurchases(ids[0], ids[1]);

                    // Both plan buttons are disabled so an owner cannot start a second purchase.
                    premiumFragment.setMonthPremiumEnabled(false);
                    premiumFragment.setMonthAnnualEnabled(false);

                } else {
                    premiumFragment.setPurchaseLayoutVisible(true);
                    premiumFragment.setPremiumSubVisible(false);
                    premiumFragment.setMonthPremiumEnabled(true);
                    premiumFragment.setMonthAnnualEnabled(true);
                }
            } else {
                premiumFragment.setPurchaseLayoutVisible(true);
                premiumFragment.setPremiumTextVisible(false);
            }
        }
    };

    /**
     * Starts as an empty LiveData so getPremiumState has something to return before
     * loadPremiumState swaps in the DAO query.
     */
    private LiveData<Boolean> premiumState = new MutableLiveData<>();

    private void loadPremiumState() {
        String[] ids = new String[2];
        ids[0] = "premium_monthly_subscription";
        ids[1] = "premium_annual_subscription";

        // The DAO result replaces the field, so the observer has to be attached after this call,
        // as setupSubscriptions does.
        premiumState = AppDatabase.getInstance(getApplication()).billingDao().hasPurchase(ids[0], ids[1]);
    }


    /**
     * Reacts to connectivity broadcasts registered in onCreate; the first one also hides the
     * loading overlay that onCreate shows.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            progressLayout.setVisibility(View.GONE);

            if (NetworkUtils.isNetworkConnected(context)) {
                premiumFragment.setPrePurchaseVisible(true);
                alertText.setVisibility(View.INVISIBLE);
                BaseActivity.log(TAG, "Network Connected");
                // Runs on every connected broadcast, so each reconnect rebuilds the billing
                // manager and re-binds the LiveData queries with fresh observers.
                setupSubscriptions();
                createBillingManager();
                premiumFragment.setPremiumListVisible(true);
            } else {

                premiumFragment.setPrePurchaseVisible(false);
                // Offline, the purchase part and price list are hidden and a dialog tells the user
                // a network is needed.
                pager.setCurrentItem(1);
                alertText.setVisibility(View.VISIBLE);
                showAlert("You need a network for purchasing the Premium");
                premiumFragment.setPremiumListVisible(false);
            }

        }

    };


    private void loadSubscriptions() {

        String[] ids = new String[2];
        ids[0] = "premium_monthly_subscription";
        ids[1] = "premium_annual_subscription";

        // Loads the stored rows for both plan ids; each SessionInfo's title holds the id and
        // location holds the formatted price string.
        subscriptions = AppDatabase.getInstance(getApplication()).billingDao().getSkuDetails(ids[0], ids[1]);
    }

    /**
     * Lazily creates an empty LiveData so callers can observe before loadSubscriptions has run; an
     * empty MutableLiveData never emits on its own.
     */
    public LiveData<List<SessionInfo>> getSubscriptions() {
        if (subscriptions == null) {
            subscriptions = new MutableLiveData<>();
        }
        return subscriptions;
    }

    public LiveData<SessionInfo> getSelectedSubscription() {
        if (selectedSubscription == null) {
            selectedSubscription = new MutableLiveData<>();
        }
        return selectedSubscription;
    }


    /**
     * Fills the fragment's price texts from the stored subscription rows and logs the shown prices
     * to Firebase Analytics once.
     */
    private Observer<List<SessionInfo>> subscriptionObserver = new Observer<List<SessionInfo>>() {

        // These fields persist across onChanged calls, so a price stored from one emission is
        // still available in the next.
        private String annualDisplay;
        private String monthlyDisplay;

        private int savingsPercent;
        private String monthlyRaw;
        private String annualRaw;

        private Price annualPriceValue;
        private String monthlyLabel;

        @Override
        public void onChanged(@Nullable List<SessionInfo> subscriptions) {
            if (subscriptions != null) {

                for (SessionInfo s : subscriptions) {

                    if (s.title.equals("premium_monthly_subscription")) {

                        // Uses the annual price saved by the annual branch, so it depends on the
                        // annual row having been handled first, earlier in this list or in an
                        // earlier emission.
                        Price currentMonthPriceDetails = parsePrice(s.location);
                        Price twelveMonthPriceDetails = annualPriceValue;

                        // Savings as a percentage of the monthly price: annual 60.0 and monthly
                        // 10.0 give 60/12 = 5, 5/10 * 100 = 50, so 100 - 50 = 50.
                        savingsPercent=
                                100 - (int) (((twelveMonthPriceDetails.amount /12) / currentMonthPriceDetails.amount)*100);
                        monthlyRaw=s.location;
                        monthlyDisplay=s.location + " / MONTH";
                        premiumFragment.setMonthPriceText(monthlyDisplay);
                        premiumFragment.setTrialMonthText("START 7-DAYS FREE TRIAL");
                    }
                    if (s.title.equals("premium_annual_subscription")) {
                        annualRaw=s.location;
                        annualDisplay=s.location + " / YEAR";
                        premiumFragment.setYearPriceText(annualDisplay);
                        premiumFragment.setTrialYearText("START 7-DAYS FREE TRIAL");
                        // Kept in annualPriceValue both for the monthly branch and for the
                        // per-month label built just below.
                        Price priceDetails = parsePrice(s.location);
                        annualPriceValue = priceDetails;
                        try {
                            // Builds the annual price spread over twelve months, prefixed with the
                            // currency text that parsePrice extracted.
                            double twelveMonpr = priceDetails.amount / 12;
                            int digitNumber = 1;
                            double rounded = RunDataHelper.roundTo(twelveMonpr, digitNumber);
                            // String.valueOf on a double always gives at least one decimal digit,
                            // so a whole result still prints as e.g. 5.0.
                            String twelveMonth = String.valueOf(rounded);
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(annualPriceValue.currency);
                            stringBuilder.append(twelveMonth + " / MONTH");
                            monthlyLabel=stringBuilder.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Built on every call, including when the list is null, so the fragment always gets
            // the last computed per-month label plus the best deal line.
            String secondary = "\nBEST DEAL";
            StringBuilder builder = new StringBuilder();
            builder.append(monthlyLabel);
            builder.append(secondary);
            String bestDealText = builder.toString();

            premiumFragment.setYearExtraText(bestDealText);
            if (!analyticsLogged) {
                analyticsLogged = true;

                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(PremiumActivity.this);
                Bundle params = new Bundle();


                // Each parameter pairs the raw price with its display text, e.g. "$59.99,$59.99 /
                // YEAR".
                StringBuilder currencyAnnual = new StringBuilder();
                currencyAnnual.append(annualRaw);
                currencyAnnual.append(",");
                currencyAnnual.append(annualDisplay);

                StringBuilder  currencyMonthly = new StringBuilder();
                currencyMonthly.append(monthlyRaw);
                currencyMonthly.append(",");
                currencyMonthly.append(monthlyDisplay);

                params.putString("currency_annual", currencyAnnual.toString());
                params.putString("currency_monthly", currencyMonthly.toString());
                firebaseAnalytics.logEvent("currency_name", params);
            }
        }
    };

    /**
     * Starts the billing flow as soon as the chosen plan's row is available from the database.
     */
    private Observer<SessionInfo> selectedObserver = new Observer<SessionInfo>() {

        @Override
        public void onChanged(@Nullable SessionInfo sessionInfo) {
            if (sessionInfo != null) {
                startPurchase();
            }
        }
    };

    private LiveData<List<Workout>> purchases;


    /**
     * Forwards each emission of the owned-purchases query to onPurchasesLoaded.
     */
    private Observer<List<Workout>> purchasesObserver = purchases -> onPurchasesLoaded(purchases);

    public LiveData<List<Workout>> getPurchases() {
        if (purchases == null) {
            purchases = new MutableLiveData<>();
        }
        return purchases;
    }


    /**
     * Swaps in a fresh DAO query for the two plan ids and observes it with this activity's
     * lifecycle, so updates stop when it is destroyed.
     */
    private void observePurchases(String monthId, String yearId) {

        purchases =
                AppDatabase.getInstance(getApplication())
                        .billingDao()
                        .getSkuDetailsWithPurchases(monthId, yearId);
        getPurchases().observe(this, purchasesObserver);
    }

    /**
     * Order matters: each load call replaces a LiveData field, and the observe calls after it must
     * bind to those new objects rather than the placeholders.
     */
    private void setupSubscriptions() {
        createBillingManager();
        loadSubscriptions();
        loadPremiumState();
        getPremiumState().observe(this, premiumObserver);
        observeSubscriptions();
    }

    private void createBillingManager() {
        billingManager = new BillingManager(PremiumActivity.this, this);
    }

    private void observeSubscriptions() {
        getSubscriptions().observe(this, subscriptionObserver);
    }

    /**
     * Uses only the first purchase that has at least one lap, then stops: its first lap gives the
     * start time shown as the purchase date.
     */
    private void onPurchasesLoaded(List<Workout> purchases) {
        if (purchases != null && purchases.size() > 0) {

            outerloop:
            for (Workout purchase : purchases) {
                if (purchase.laps.size() > 0) {
                    long timepoint = purchase.laps.get(0).endTime;
                    long starting = purchase.laps.get(0).startTime;
                    Calendar calendar = Calendar.getInstance();

                    calendar.setTimeInMillis(timepoint);
                    // Runs for any owned product, while the membership and date texts below are
                    // set only for the two premium plan ids.
                    premiumFragment.showSubscribeButton(purchase.info.title);

                    String id = purchase.info.title;
                    String location = purchase.info.location;
                    if (id.equals("premium_monthly_subscription") || id.equals("premium_annual_subscription")) {

                        String premText = "";
                        if (id.equals("premium_monthly_subscription")) {
                            StringBuilder s = new StringBuilder();
                            s.append("Monthly Premium Membership: \n");
                            s.append(location);
                            s.append("/month");
                            premText = s.toString();
                        }

                        if (id.equals("premium_annual_subscription")) {

                            StringBuilder s = new StringBuilder();
                            s.append("Yearly Premium Membership: \n");
                            s.append(location);
                            s.append("/year");
                            premText = s.toString();
                        }

                        // Gives e.g. "Monthly Premium Membership: " plus a newline and the stored
                        // price followed by "/month".
                        premiumFragment.setPremiumText(premText);

                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTimeInMillis(starting);
                        int year = calendar2.get(Calendar.YEAR);
                        int month = calendar2.get(Calendar.MONTH);
                        int day = calendar2.get(Calendar.DATE);

                        premiumFragment.setMoreText(context.getString(R.string.purchase_info));
                        // Calendar.MONTH and Calendar.LONG share the value 2, so this returns the
                        // full English month name, giving text like "Purchased: <day>. <month
                        // name> <year>".
                        String monthDisplay = calendar2.getDisplayName(Calendar.MONTH, Calendar.MONTH, Locale.ENGLISH);
                        StringBuilder datetext = new StringBuilder();
                        datetext.append("Purchased: ");
                        datetext.append(day);
                        datetext.append(". ");
                        datetext.append(monthDisplay);
                        datetext.append(" ");
                        datetext.append(year);

                        premiumFragment.setNextPurchaseText(datetext.toString());
                    }

                    // Marks the app ready once an owned purchase with lap data has been handled,
                    // whichever product it is.
                    app.setReady(true);

                    break outerloop;
                }
            }
        }
    }

    /**
     * Swaps selectedSubscription for the annual row; once the row is emitted, selectedObserver
     * calls startPurchase.
     */
    public void observeAnnualSubscription() {
        selectedSubscription =
                AppDatabase.getInstance(getApplication())
                        .billingDao()
                        .getSkuDetail("premium_annual_subscription");
        getSelectedSubscription().observe(this, selectedObserver);
    }

    /**
     * Same as the annual variant but for the monthly plan id.
     */
    public void observeMonthlySubscription() {
        selectedSubscription =
                AppDatabase.getInstance(getApplication())
                        .billingDao()
                        .getSkuDetail("premium_monthly_subscription");
        getSelectedSubscription().observe(this, selectedObserver);
    }

    /**
     * Only this navigation target guards against null extras; the others pass the stored bundle
     * straight to the intent.
     */
    public void openMain() {
        // Each open method launches its target with the extras this screen received, finishes this
        // activity and plays the fade transition.
        Intent i = new Intent(activityContext, MainActivity.class);

        if (extras != null) {
            i.putExtras(extras);
        }
        startActivity(i);
        finish();
        TransitionAnimator.fadeIn(activityContext);
    }

    public void openTraining() {
        Intent i = new Intent(activityContext, TrainingContentActivity.class);
        i.putExtras(extras);
        startActivity(i);
        finish();
        TransitionAnimator.fadeIn(activityContext);
    }


    public void openAveraging() {
        Intent i = new Intent(activityContext, AveragingActivity2.class);
        i.putExtras(extras);
        startActivity(i);
        finish();
        TransitionAnimator.fadeIn(activityContext);
    }

    public void openFatigue() {
        Intent i = new Intent(activityContext, FatiqueAnalyzeActivity.class);
        i.putExtras(extras);
        startActivity(i);
        finish();
        TransitionAnimator.fadeIn(activityContext);
    }

    public void openResult() {
        Intent i = new Intent(activityContext, ResultViewActivity.class);
        i.putExtras(extras);
        startActivity(i);
        finish();
        TransitionAnimator.fadeIn(activityContext);
    }

    public void openProgress() {
        Intent i = new Intent(activityContext, ProgressActivity.class);
        i.putExtras(extras);
        startActivity(i);
        finish();
        TransitionAnimator.fadeIn(activityContext);
    }

    public void openCompare() {
        Intent i = new Intent(activityContext, CompareActivity.class);
        i.putExtras(extras);
        startActivity(i);
        finish();
        TransitionAnimator.fadeIn(activityContext);
    }
    public void openVoiceSettings() {
        Intent intent = new Intent(activityContext,VoiceFeedbackSettingsActivity.class);

        // Changes the shared extras bundle in place before passing it on.
        extras.putBoolean("justMeasured", false);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
        TransitionAnimator.fadeIn(activityContext);
    }

    public LiveData<Boolean> getPremiumState() {
        if (premiumState == null) {
            premiumState = new MutableLiveData<>();
        }
        return premiumState;
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }


    /**
     * Back button, hardware back and the skip button all come here; unknown or missing names fall
     * back to MainActivity.
     */
    public void navigateBack() {
        switch (returnActivity) {
            case "Progress":
                openProgress();
                break;
            case "Result":
                openResult();
                break;
            case "Fatigue":
                openFatigue();
                break;
            case "Compare":
                openCompare();
                break;
            case "Average":
                openAveraging();
                break;
            case "Main":
                openMain();
                break;
            case "Training":
                openTraining();
                break;
            case "Voice":
                openVoiceSettings();
                break;
            default:
                openMain();
                break;
        }
    }

    public void setupBackButton() {
        ImageButton backButton = findViewById(R.id.imageButtonBack);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked and the layout set first, because every findViewById call below
        // depends on it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_premium);
        activityContext = PremiumActivity.this;
        context = this;
        app = (FlyrunApplication) getApplicationContext();
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        extras = getIntent().getExtras();
        setupBackButton();

        if (extras != null) {
            // Without an "activity" value the return target defaults to "Main".
            returnActivity = extras.getString("activity", "Main");

            boolean premiumStarted = extras.getBoolean("startPremium", false);
            // The skip row is shown only when the caller sets startPremium; otherwise skipText
            // stays null, which the font check below relies on.
            if(premiumStarted) {
                RelativeLayout skipLayout = findViewById(R.id.layoutSkipButton);
                skipLayout.setVisibility(View.VISIBLE);
                Button skipButton = findViewById(R.id.buttonSkip);

                skipText = findViewById(R.id.textSkip);


                skipButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        navigateBack();
                    }
                });
            }
        }




        headerText=findViewById(R.id.textPurHeader);
        sevenDaysText = findViewById(R.id.textSevenDaysFree);
        fontHelper = new FontLoader(context);
        fontName = context.getString(R.string.font_content);
        loadText = findViewById(R.id.textLoad);
        alertText = findViewById(R.id.textAlert);
        progressLayout = findViewById(R.id.layoutProgressLoad);
        // The loading overlay stays visible until networkReceiver hides it on its first broadcast.
        progressLayout.setVisibility(View.VISIBLE);

        fontHelper.applyFont(loadText, fontName);
        fontHelper.applyFont(alertText, fontName);


        fontHelper.applyFont(headerText,fontName);
        fontHelper.applyFont(sevenDaysText,fontName);

        if(skipText!=null) {
            fontHelper.applyFont(skipText, fontName);
        }

        // networkReceiver uses premiumFragment and pager, which are only assigned by the lines
        // below.
        NetworkUtils.registerConnectivityReceiver(getApplication(), networkReceiver);

        pager = findViewById(R.id.pager);
        fragments = new ArrayList<>();
        setupPager();


    }

    /**
     * The pager holds one page, whose fragment gets this activity's extras as its arguments.
     */
    public void setupPager() {

        premiumFragment = new PrePurchaseFragment();
        premiumFragment.setArguments(extras);

        fragments.add(premiumFragment);
        pagerAdapter = new FragmentPageAdapter(this, fragments);
        pager.setAdapter(pagerAdapter);
    }


    /**
     * Releases the billing manager and unregisters the connectivity receiver registered in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingManager != null) {
            billingManager.destroy();
        }

        if (networkReceiver != null) {

            NetworkUtils.unregisterConnectivityReceiver(getApplication(), networkReceiver);
        }
    }

    @Override
    public void onBillingError(int error) {
        String billingError = "";
        switch (error) {
            case 6: // ERROR
                billingError =
                        "Something went wrong. If you face this problem again, please contact to support@mail.example and send error code: " + error;
                break;
            case 3: // BILLING_UNAVAILABLE
                billingError =
                        "Make sure your Google Play app is setup correctly. If you face this problem again, please contact to support@mail.example and send error code: " + error;
                break;
            case -2: // FEATURE_NOT_SUPPORTED
                billingError = "Billing feature is not supported on your device, so unfortunately you can't buy the premium with this device";
                break;

            case 7: // ITEM_ALREADY_OWNED
                billingError =
                        "You should already own Premium. If you haven't premium available, please contact to support@mail.example and send error code: " + error;
                break;
            case 5: // DEVELOPER_ERROR
                billingError =
                        "Make sure your Google Play app is setup correctly. If you face this problem again, please contact to support@mail.example and send error code: " + error;
                break;
            case 8: // ITEM_NOT_OWNED
                billingError =
                        "Failure to consume since premium is not owned. If you face this problem again, please contact to support@mail.example and send error code: "  + error;
                break;

            case -3: // SERVICE_TIMEOUT
                billingError =
                        "Purchase process spent too long. Check that your network connection work properly. If you face this problem again, please contact to support@mail.example and send error code: "  + error;
                break;

            case 4: // ITEM_UNAVAILABLE
                billingError = "Product is not available for purchase now. Please contact to support@mail.example and send error code: " + error;
                break;
            case 2: // SERVICE_UNAVAILABLE
                billingError = context.getString(R.string.err_no_internet);
                break;
            case -1: // SERVICE_DISCONNECTED
                billingError = context.getString(R.string.err_service_disconnected);
                break;
            // Success and user cancellation leave the message empty, so no dialog is shown for
            // them.
            case 0: // OK
            case 1: // USER_CANCELED
                billingError = "";
                break;

            // Code 123 is not a standard response code; it is shown with the
            // subscription-not-supported string resource.
            case 123:
                billingError = context.getString(R.string.err_subscription_not_supported);
                break;
            default:
                billingError =
                        "Something went wrong. If you face this problem again, please contact to support@mail.example and send error code: " + error;
                break;
        }

        // An alert appears only for a non-empty message, e.g. code 7 shows the already-own-Premium
        // text ending with 7.
        if (!billingError.equals("")) {
            showAlert(billingError);
        }
    }

    @Override
    public void onPendingPurchase(String sku) {
        showPendingDialog(sku);
        premiumFragment.setPremiumSubVisible(true);
        premiumFragment.setPurchaseLayoutVisible(false);
        premiumFragment.setPremiumTextVisible(true);
        premiumFragment.setPremiumText("Purchase is on pending state");
        premiumFragment.setSecondaryTextsVisible(false);

    }

    public void showPendingDialog(String sku) {
        // The dialog is built inside runOnUiThread, so this method can be called from a non-UI
        // thread; nothing is shown once the activity is finishing.
        if(!isFinishing()) {
            runOnUiThread(new Runnable() {

                @Override public void run() {

                    Dialog dialog = new Dialog(PremiumActivity.this);
                    dialog.setContentView(R.layout.layout_basic_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    RelativeLayout doneButton, cancelButton;
                    TextView text, dnTxt, cnTxt;

                    cancelButton = (RelativeLayout) dialog.findViewById(R.id.layoutButtonCancel);
                    doneButton = dialog.findViewById(R.id.layoutButtonDone);
                    text = (TextView) dialog.findViewById(R.id.txtContent);

                    dnTxt = dialog.findViewById(R.id.textDone);
                    dnTxt.setText("CHECK SUBSCRIPTION");

                    cnTxt = dialog.findViewById(R.id.textCancel);
                    cnTxt.setText("CANCEL");

                    text.setText(context.getResources().getString(R.string.pending_phase));

                    cancelButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                        }
                    });

                    doneButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Opens the Play Store subscriptions page for this sku and the app's
                            // package; the dialog stays open afterwards.
                            String url = "https://play.google.com/store/account/subscriptions/?sku=" + sku
                                    + "&package=com.application.runapp.flyruntracker";
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(i);
                        }
                    });

                    fontHelper.applyFont(text, fontName);
                    fontHelper.applyFont(dnTxt, fontName);

                    dialog.show();
                }
            });
        }
    }

    /**
     * Splits a formatted price into number and currency: digits are kept, a comma or dot becomes a
     * dot, spaces are dropped and every other character goes to currency, so "12,99 €" gives 12.99
     * and "€".
     */
    public Price parsePrice(String price) {
        StringBuffer buffer = new StringBuffer();
        StringBuffer currency = new StringBuffer();
        for (int i = 0; i < price.length(); i++) {

            char item = price.charAt(i);
            if (Character.isDigit(item) || (item == ',') || (item == '.')) {

                if ((item == ',') || (item == '.')) {
                    buffer.append('.');
                } else {
                    buffer.append(item);
                }

            } else {
                if (item != ' ') {
                    currency.append(item);
                }
            }
        }

        double amount;
        try {
            // Text that does not form a number, such as an empty digit buffer, yields an amount of
            // 0 instead of throwing.
            amount = Double.valueOf(buffer.toString());
        } catch (Exception e) {
            amount = 0d;
            e.printStackTrace();
        }

        return new Price(amount, currency.toString());
    }


    /* Starts purchase when user selects subscription */
    public void startPurchase() {


        // The analytics event is logged on a separate thread, so the billing flow below starts
        // without waiting for it.
        Thread thread = new Thread() {

            public void run() {

                FirebaseAnalytics mFirebaseAnalytics;
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(PremiumActivity.this);

                Bundle params = new Bundle();
                params.putString("press_buy", "PressBuy");
                mFirebaseAnalytics.logEvent("press_buy", params);
            }
        };
        thread.start();


        // The stored comment field holds the product's JSON, which SkuDetails parses; a
        // JSONException only prints a stack trace and no purchase starts.
        if (selectedSubscription.getValue() != null) {
            SessionInfo subscriptionInfo = selectedSubscription.getValue();
            SkuDetails details = null;

            try {
                details = new SkuDetails(subscriptionInfo.comment);
                // Requires billingManager, which is only created after a connected network
                // broadcast.
                billingManager.startPurchase(PremiumActivity.this, details);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /* Shows alert dialog for various purposes */
    public void showAlert(String content) {
        // context is this activity, so this reduces to isFinishing(); showing a dialog on a
        // finishing activity can fail with a window token error.
        if ((!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            Dialog dialog = new Dialog(PremiumActivity.this);
            dialog.setContentView(R.layout.alert_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImageButton ok;
            TextView text, t1;
            ok = (ImageButton) dialog.findViewById(R.id.buttonOk);
            text = (TextView) dialog.findViewById(R.id.txtmessage);
            text.setText(content);
            t1 = (TextView) dialog.findViewById(R.id.textOk);

            ok.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });

            // Only the message and the OK label get the custom font.
            fontHelper.applyFont(t1, fontName);
            fontHelper.applyFont(text, fontName);
            dialog.show();
        }
    }


    //google manage subscriptions

    public void openSubscriptionManagement(String sku) {

        // Builds the same subscriptions page link as the pending dialog's done button and opens it
        // in an ACTION_VIEW intent.
        String url = "https://play.google.com/store/account/subscriptions/?sku=" + sku
                + "&package=com.application.runapp.flyruntracker";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(i);
    }


    /* Price amount with its currency text */
    class Price {

        /**
         * Private fields are still read directly by the enclosing activity, which Java allows for
         * an inner class.
         */
        private double amount;
        private String currency;

        public Price(double amount, String currency) {
            this.amount = amount;
            this.currency = currency;
        }
    }

}
