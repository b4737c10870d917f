/*
 * Connects to Google Play Billing, loads subscription and in-app SKU details plus current
 * subscription purchases, and mirrors them into the app database through the billing DAO. The
 * constructor opens a connection whose OK setup runs the inventory and purchase queries; later
 * work goes through runWhenConnected, which runs at once while the connected flag is set and
 * otherwise opens a new connection first. Purchases from a query or from Play's update callback
 * pass through processPurchases, which gathers purchased ones, replaces the stored purchase rows
 * and acknowledges subscription purchases. Errors and pending purchases go to the BillingCallback.
 */
package com.application.runapp.flyruntracker.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.model.workout.Lap;
import com.application.runapp.flyruntracker.model.workout.SessionInfo;
import com.application.runapp.flyruntracker.room.database.AppDatabase;
import com.application.runapp.flyruntracker.ui.activities.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "com.application.runapp.flyruntracker.f.l";
    /**
     * Purchases in the PURCHASED state gathered by processPurchases; queryPurchases clears it, but
     * purchases arriving through onPurchasesUpdated are appended to what is already there.
     */
    private final List<Purchase> pendingPurchases = new ArrayList<>();
    private Context context;
    /**
     * Keeps the purchase analytics event to at most one send per manager instance.
     */
    private boolean analyticsLogged = false;

    private BillingCallback listener;

    private BillingClient billingClient;
    /**
     * Set only by an OK setup result and cleared when the service disconnects; runWhenConnected
     * relies on it rather than asking the client whether it is ready.
     */
    private boolean connected;

    public BillingManager(Context context, BillingCallback listener) {
        this.context = context;
        this.listener = listener;
        BaseActivity.log(TAG, "Creating Billing client.");
        // Registers this object as the purchases-updated listener and allows PENDING purchases,
        // which processPurchases forwards to the callback.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // The connection starts immediately, so the inventory and purchase queries begin as soon
        // as the manager is built.
        connectToPlayBillingService();
    }

    /**
     * Removes every stored purchase row; storePurchases runs it on a worker thread when there is
     * nothing to store.
     */
    private void clearStoredPurchases() {
        AppDatabase.getInstance(context).billingDao().deletePurchases();
    }

    private void storeSkuRecords(List<SessionInfo> callSessionInfoList) {
        AppDatabase.getInstance(context).billingDao().insertSkuDetails(callSessionInfoList);
    }

    /**
     * Forwards only the numeric response code; the debug message is not passed on.
     */
    private void reportError(BillingResult billingResult) {
        listener.onBillingError(billingResult.getResponseCode());
    }

    /**
     * Each purchase is handled by its first SKU only. An empty list skips the analytics event but
     * still reaches storePurchases, which clears the stored rows when pendingPurchases is empty.
     */
    private void processPurchases(List<Purchase> purchasesList) {
        if(purchasesList.size() > 0){
            int count = purchasesList.size();
            BaseActivity.log(TAG, "purchase list size: " + count);

            if(analyticsLogged == false) {

                // The event is logged on its own thread; the flag is set right after the thread
                // starts, not after the event is sent.
                new Thread() {
                    public void run() {
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        Bundle loginAppBundle = new Bundle();
                        loginAppBundle.putString("subscription_purchase", "Purchase");
                        firebaseAnalytics.logEvent("subscription_purchase", loginAppBundle);
                    }
                }.start();
                analyticsLogged = true;
            }
        }

        for (Purchase purchase : purchasesList) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                addPendingPurchase(purchase);
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                String s = purchase.getSkus().get(0);
                BaseActivity.log(TAG, "Received a pending purchase of SKU: " + s);
                listener.onPendingPurchase(purchase.getSkus().get(0));
            }
        }
        // Writes the whole pendingPurchases list, not just this batch; because storePurchases
        // deletes before inserting, the stored rows end up matching that list.
        storePurchases(pendingPurchases);
        // Acknowledgement is requested for each listed purchase whose first SKU is one of the two
        // subscription SKUs, each through runWhenConnected.
        for (Purchase purchase : purchasesList) {
            String purchaseSku = purchase.getSkus().get(0);
            if (purchaseSku.equals("premium_monthly_subscription") || purchaseSku.equals("premium_annual_subscription")) {
                acknowledgeWhenReady(purchase);
            }
        }
    }

    private void queryPurchasesWhenReady() {
        runWhenConnected(this::queryPurchases);
    }

    /**
     * One map is shared by two chained queries: the subscription details response triggers the
     * in-app query, and the in-app response, having no follow-up, stores the combined map.
     */
    private void queryInventory() {
        Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
        List<String> skuList = SkuLists.skusForType(BillingClient.SkuType.SUBS);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

        queryDetails(skuDetailsMap, params, BillingClient.SkuType.SUBS, () ->
                queryInAppDetails(skuDetailsMap));
    }

    private void queryDetails(Map<String, SkuDetails> skuDetailsMap, SkuDetailsParams.Builder params, String type, Runnable callback) {
        runWhenConnected(() -> querySkuDetails(params, type, skuDetailsMap, callback));
    }

    /**
     * Each call opens a new connection attempt with its own listener; executeOnSuccess runs only
     * on an OK result, so work queued behind a failed setup does not run.
     */
    private void startConnection(Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                BaseActivity.log(TAG, "Setup finished");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }

                // Runs for every setup result, so the callback also receives the OK code after a
                // successful connection.
                reportError(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After this the next runWhenConnected call reconnects before running its work.
                connected = false;
            }
        });
    }

    /**
     * Maps each purchase to a Lap row: token in label, order id in detail, first SKU in note,
     * purchase time in startTime and the computed expiry in endTime.
     */
    private void storePurchases(List<Purchase> purchases) {
        List<Lap> purchaseRecords = new ArrayList<>();

        for (Purchase purchase : purchases) {
            String sku = purchase.getSkus().get(0);
            Lap purchaseRecord = new Lap();

            purchaseRecord.label = purchase.getPurchaseToken();
            purchaseRecord.detail = purchase.getOrderId();
            purchaseRecord.note = sku;
            purchaseRecord.startTime = purchase.getPurchaseTime();
            purchaseRecord.endTime = calculateExpiryTime(purchase);

            purchaseRecords.add(purchaseRecord);
        }
        // Delete and insert share one thread so the table is replaced in that order; with no
        // records the table is only cleared.
        if (purchaseRecords.size() > 0) {
            new Thread() {
                public void run() {
                    AppDatabase.getInstance(context).billingDao().deletePurchases();
                    AppDatabase.getInstance(context).billingDao().insertPurchases(purchaseRecords);
                }
            }.start();
        } else {
            new Thread(() -> clearStoredPurchases()).start();
        }
    }

    /**
     * Converts the SKU map into SessionInfo rows with the SKU as title, subs or inapp as date, the
     * formatted price as location and the raw JSON as comment; null entries are skipped.
     */
    private void storeSkuDetails(Map<String, SkuDetails> skuDetailsMap) {
        List<SessionInfo> callSessionInfoList = new ArrayList<>();

        for (String sku : skuDetailsMap.keySet()) {
            SkuDetails skuDetails = skuDetailsMap.get(sku);
            if (skuDetails != null) {
                SessionInfo callSessionInfo = new SessionInfo();
                callSessionInfo.title = skuDetails.getSku();

                String type = skuDetails.getType();
                // Any type other than SUBS is stored as inapp.
                callSessionInfo.date = type.equals(BillingClient.SkuType.SUBS) ? "subs" : "inapp";

                callSessionInfo.location = skuDetails.getPrice();
                callSessionInfo.comment = skuDetails.getOriginalJson();
                callSessionInfoList.add(callSessionInfo);
            }
        }

        new Thread(() -> storeSkuRecords(callSessionInfoList)).start();
    }

    private void acknowledgeWhenReady(Purchase purchase) {
        runWhenConnected(() -> acknowledgePurchase(purchase));
    }

    /**
     * Returns false when the client is null, as after destroy; a non-OK feature result is logged
     * and reported to the listener with a fixed code before false is returned.
     */
    private boolean areSubscriptionsSupported2() {
        if (billingClient == null) {
            BaseActivity.log(TAG,"Billing client was null and quitting");
            return false;
        }

        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            BaseActivity.log(TAG, "areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
            listener.onBillingError(123);
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Skips connecting when the client is already ready, so onSetupSuccess runs only after a fresh
     * connection.
     */
    private void connectToPlayBillingService() {
        BaseActivity.log(TAG, "connectToPlayBillingService");
        if (!billingClient.isReady()) {
            startConnection(this::onSetupSuccess);
        }
    }

    /**
     * Without a connection the work is handed to startConnection and runs later from the setup
     * callback instead of synchronously.
     */
    private void runWhenConnected(Runnable executeOnConnectedService) {
        if (connected) {
            executeOnConnectedService.run();
        } else {
            startConnection(executeOnConnectedService);
        }
    }

    private void addPendingPurchase(Purchase purchase) {
        BaseActivity.log(TAG, "Got a purchase: " + purchase);
        pendingPurchases.add(purchase);
    }

    /**
     * The acknowledgement result is only logged; response code 0 is BillingResponseCode.OK.
     */
    private void acknowledgePurchase(Purchase purchase) {

        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.acknowledgePurchase(params, billingResult -> {
            if (billingResult.getResponseCode() == 0) {
                BaseActivity.log(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode());
            } else {
                BaseActivity.log(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getDebugMessage());
            }
        });
    }

    /**
     * Both queries go through runWhenConnected and run at once here, because the setup that called
     * this has just set the connected flag.
     */
    private void onSetupSuccess() {
        BaseActivity.log(TAG, "Setup successful. Querying inventory.");
        queryInventory();
        queryPurchasesWhenReady();
    }

    private void launchPurchaseFlow(SkuDetails skuDetails, Activity activity) {
        BaseActivity.log(TAG, "Launching in-app purchase flow.");
        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(activity, purchaseParams);
    }

    /**
     * Clears pendingPurchases first so it reflects only this query. If subscriptions are
     * unsupported, the empty list still goes to processPurchases, which then clears the stored
     * purchases.
     */
    private void queryPurchases() {
        pendingPurchases.clear();
        List<Purchase> purchasesList = new ArrayList<>();

        if (areSubscriptionsSupported2()) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> purchases = result.getPurchasesList();
            if (purchases != null) {
                BaseActivity.log(TAG, "Subscription purchase result size: " + purchases.size());
                purchasesList.addAll(purchases);
            } else {
                BaseActivity.log(TAG, "Subscription purchase result is null:");
            }
        }

        BaseActivity.log(TAG,"Local Query Purchase List Size: " + purchasesList.size());

        processPurchases(purchasesList);
    }

    private void queryInAppDetails(Map<String, SkuDetails> skuDetailsMap) {
        List<String> skuList = SkuLists.skusForType(BillingClient.SkuType.INAPP);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        queryDetails(skuDetailsMap, params, BillingClient.SkuType.INAPP, null);
    }

    /**
     * A failed query is only logged and the follow-up still runs, so the in-app query follows even
     * a failed subscription query. With no follow-up, the map is stored only when at least one SKU
     * was found.
     */
    private void onSkuDetailsResponse(String type, Map<String, SkuDetails> skuDetailsMap, Runnable onComplete, BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            BaseActivity.log(TAG, "Unsuccessful query for type: " + type + ". Error code: " + billingResult.getResponseCode());
        } else {
            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                }
            }
        }

        if (onComplete != null) {
            onComplete.run();
        } else {
            if (skuDetailsMap.size() == 0) {
                BaseActivity.log(TAG, "sku error: " + context.getString(R.string.err_no_sku));
            } else {
                BaseActivity.log(TAG, "storing sku list locally");
                storeSkuDetails(skuDetailsMap);
            }
        }
    }

    /**
     * The asynchronous listener hands the result to onSkuDetailsResponse together with the shared
     * map and the follow-up.
     */
    private void querySkuDetails(SkuDetailsParams.Builder params, String type, Map<String, SkuDetails> skuDetailsMap, Runnable onComplete) {
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> onSkuDetailsResponse(type, skuDetailsMap, onComplete, billingResult, skuDetailsList));
    }

    /**
     * Ends the connection and drops the client only when it is ready; afterwards
     * areSubscriptionsSupported2 returns false, so startPurchase does nothing.
     */
    public void destroy() {
        BaseActivity.log(TAG, "Destroying the manager.");
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    // Subscriptions: a 7-day first period, then monthly steps until past now + 2 minutes
    public long calculateExpiryTime(Purchase purchase) {
        // Example: a subscription bought 40 days ago starts at the purchase time, which is not
        // past now plus 2 minutes, so 7 days are added (33 days ago), then a month (about 3 days
        // ago), then another (about 27 days ahead), and the loop stops. Both subscription SKUs use
        // the same steps; other SKUs, and purchase times already past the buffer, return the
        // purchase time unchanged. The loop runs at most 500 times, one week plus 499 months.
        Calendar expiryTime = Calendar.getInstance();
        expiryTime.setTimeInMillis(purchase.getPurchaseTime());
        String sku = purchase.getSkus().get(0);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        now.add(Calendar.MINUTE, 2);
        long timeBuffer = now.getTimeInMillis();
        if (sku.equals("premium_monthly_subscription") || sku.equals("premium_annual_subscription")) {
            for (int i = 0; i < 500; i++) {
                if (expiryTime.getTimeInMillis() > timeBuffer) {
                    break;
                } else if (i == 0) {
                    expiryTime.add(Calendar.DATE, 7);
                } else {
                    expiryTime.add(Calendar.MONTH, 1);
                }
            }
        }
        return expiryTime.getTimeInMillis();
    }


    /**
     * Subscription support is checked on the current client before any connection; when supported,
     * the billing flow launches once connected, and its outcome arrives in onPurchasesUpdated.
     */
    public void startPurchase(Activity activity, SkuDetails skuDetails) {
        if (areSubscriptionsSupported2()) {
            runWhenConnected(() -> launchPurchaseFlow(skuDetails, activity));
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        BaseActivity.log(TAG, "onPurchasesUpdate() responseCode: " + billingResult.getResponseCode());
        // A non-OK code, such as a user cancellation, and an OK result with a null list both go to
        // reportError.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases);
        } else {
            reportError(billingResult);
        }
    }


}
