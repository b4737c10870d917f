package com.application.runapp.flyruntracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.model.workout.Lap;
import com.application.runapp.flyruntracker.room.database.AppDatabase;
import com.application.runapp.flyruntracker.ui.activities.MainActivity;
import com.application.runapp.flyruntracker.ui.activities.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do as the user does (start the app, open a hub menu row, follow the screen an
 * action starts), and the waits meanwhile: Room, the billing client and the map answer from real
 * background threads, so real time passes as well as looper time.
 */
final class Screens {
    private Screens() {
    }

    static FlyrunApplication app() {
        return (FlyrunApplication) RuntimeEnvironment.getApplication();
    }

    /** Three seconds of looper time, with real time passing too. */
    static void idle() {
        for (int i = 0; i < 3; i++) {
            idle(Duration.ofSeconds(1));
        }
    }

    /** The looper time given, then 100 ms of real time and what other threads posted meanwhile. */
    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        // unchecked, so that tests declaring no exceptions can idle too
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the condition holds, at most 100 s of looper time and 20 s of real time; tells whether it holds. */
    static boolean waitFor(BooleanSupplier condition) {
        boolean holds = condition.getAsBoolean();
        for (int i = 0; i < 200 && !holds; i++) {
            idle(Duration.ofMillis(500));
            holds = condition.getAsBoolean();
        }
        return holds;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next activity started; some are started from an answer of another thread. */
    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }

    static Intent nextStarted(Class<?> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen that was started next, which must be of the type. */
    static <T extends Activity> T follow(Class<T> type) {
        T activity = Robolectric.buildActivity(type, nextStarted(type)).setup().get();
        idle();
        return activity;
    }

    /** Starts the launcher activity as Android does and returns the first screen it opens. */
    static Intent launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, intent).setup();
        Intent next = nextStarted();
        // The splash has finished itself; Android then destroys it, ending its observers
        splash.pause().stop().destroy();
        return next;
    }

    /** The hub as the launch leaves it, after the splash and its subscription check. */
    static MainActivity startHub() {
        return hub(launch());
    }

    static MainActivity hub() {
        return hub(null);
    }

    private static MainActivity hub(Intent intent) {
        MainActivity hub = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        // The hub may open the introduction or the profile on a first start
        shadowOf(app()).clearNextStartedActivities();
        return hub;
    }

    /** Clicks the hub's menu row with the label, as the user does. */
    static void clickMenu(MainActivity hub, int label) {
        ListView menu = hub.findViewById(R.id.listMenu);
        for (int position = 0; position < menu.getCount(); position++) {
            View row = menu.getAdapter().getView(position, null, menu);
            if (text(row, R.id.textItem).equals(app().getString(label))) {
                menu.performItemClick(row, position, position);
                return;
            }
        }
        throw new AssertionError("no menu row " + app().getString(label));
    }

    static Intent fromHub(MainActivity hub, int label) {
        clickMenu(hub, label);
        return nextStarted();
    }

    static <T extends Activity> T fromHub(MainActivity hub, int label, Class<T> type) {
        clickMenu(hub, label);
        return follow(type);
    }

    /** A cached purchase row, written through the app's own DAO (test code only). */
    static void insertPurchase(long purchaseTime, long expireCheckTime) throws Exception {
        Lap purchase = new Lap();
        purchase.label = "test-token";
        purchase.detail = "test-order";
        purchase.note = "premium_monthly_subscription";
        purchase.startTime = purchaseTime;
        purchase.endTime = expireCheckTime;
        // Room refuses writes on the main thread
        Thread insert = new Thread(() -> AppDatabase.getInstance(app()).billingDao()
                .insertPurchases(Collections.singletonList(purchase)));
        insert.start();
        insert.join(10_000);
    }
}
