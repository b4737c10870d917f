/*
 * Reports subscription status by watching a Room LiveData of purchase records for the monthly and
 * annual premium products, and acts on each change. An unexpired record marks the application
 * ready and notifies the listener, while an expired record starts a BillingManager with this
 * object as its callback. An empty first result starts a BillingManager and observes again when
 * the billing database was absent at construction. Any other empty result marks the application
 * not ready.
 */
package com.application.runapp.flyruntracker.helper;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.billing.BillingCallback;
import com.application.runapp.flyruntracker.billing.BillingManager;
import com.application.runapp.flyruntracker.model.workout.Lap;
import com.application.runapp.flyruntracker.room.database.AppDatabase;

import java.util.List;

public class SubscriptionManager implements BillingCallback {
    private FlyrunApplication app;
    LiveData<List<Lap>> subscriptions;
    private SubscriptionListener listener;
    private Context context;
    private boolean cacheChecked;
    private LifecycleOwner lifecycleOwner;

    private LiveData<Boolean> isLoading = new MutableLiveData<>();
    private Observer<List<Lap>> subscriptionObserver = list -> onSubscriptionsChanged(list);

    public SubscriptionManager(Context context, FlyrunApplication app, LifecycleOwner lifecycleOwner) {
        this.app = app;
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        // True when the billing database already exists, which makes an empty first result final.
        // It is set to true after any change is handled.
        cacheChecked = AppDatabase.isInAppBillingDbPresent(context);
        observeSubscriptions();
    }

    /**
     * listener is used without a null check, so setListener must run before the LiveData delivers,
     * which can happen once lifecycleOwner is started. Each unexpired record calls
     * onNoSubscription and then onSubscriptionActive with its note and startTime, so several
     * active records notify several times.
     */
    private void onSubscriptionsChanged(List<Lap> linfo) {
        if (linfo != null && linfo.size() > 0) {
            for (Lap sub : linfo) {
                if (sub.endTime >= System.currentTimeMillis()) {
                    app.setReady(true);
                    listener.onNoSubscription();
                   listener.onSubscriptionActive(sub.note,sub.startTime);
                } else {
                    new BillingManager(context,this);
                }
            }
        } else if (!cacheChecked) {
            new BillingManager(context,this);
            // Replaces the subscriptions field with a fresh query and attaches the same observer
            // to it.
            observeSubscriptions();
        } else {
            app.setReady(false);
            listener.onNoSubscription();
        }
        cacheChecked = true;
    }

    /**
     * Billing errors and pending purchases are ignored; status changes only through the database
     * observer.
     */
    @Override
    public void onBillingError(int responseCode) {
    }

    @Override
    public void onPendingPurchase(String productId) {
    }


    /**
     * Creates an empty MutableLiveData only if no query has run; since the constructor runs one,
     * callers get the Room result after construction.
     */
    public LiveData<List<Lap>> getSubscriptions() {
        if (subscriptions == null) {
            subscriptions = new MutableLiveData<>();
        }
        return subscriptions;
    }


    public interface SubscriptionListener {
        void onNoSubscription();
        void onSubscriptionActive(String id, long expiration);
    }

    public void setListener(SubscriptionListener listener) {
        this.listener = listener;
    }

    public void observeSubscriptions() {
        subscriptions = AppDatabase.getInstance(context).billingDao().getPurchases(
                "premium_monthly_subscription",
                "premium_annual_subscription"
        );
        getSubscriptions().observe(lifecycleOwner, subscriptionObserver);
    }
}
