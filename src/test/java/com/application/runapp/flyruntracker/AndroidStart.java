package com.application.runapp.flyruntracker;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

import com.application.runapp.flyruntracker.room.database.AppDatabase;
import com.facebook.FacebookSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * What Android does at a process start and Robolectric leaves out. A new process holds none of the
 * statics an earlier test left in this class loader (the billing database singleton, the Facebook
 * SDK's context that the app opens its databases through, FileProvider's path cache), and Android
 * creates the content providers that the manifest declares (Picasso's among them) before the app runs.
 */
public final class AndroidStart {
    private AndroidStart() {
    }

    public static void newProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        set(AppDatabase.class, "instance", null);
        set(FacebookSdk.class, "applicationContext", app);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
