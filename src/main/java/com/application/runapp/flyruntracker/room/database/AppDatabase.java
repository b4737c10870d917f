package com.application.runapp.flyruntracker.room.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.application.runapp.flyruntracker.billing.dao.BillingDao;

import java.io.File;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Checks whether the "InAppBilling" database file exists.
     *
     * @param context Context param
     * @return True if the database file exists.
     */
    public static boolean isInAppBillingDbPresent(Context context) {
        // Only checks for the file; the database is not opened.
        File dbFile = context.getDatabasePath("InAppBilling");
        return dbFile.exists();
    }

    private static AppDatabase instance;

    public abstract BillingDao billingDao();

    /**
     * Static instance of {@link AppDatabase}
     * <p>
     * @param context Context
     * @return AppDatabase instance (Singleton)
     */
    public static AppDatabase getInstance(Context context) {
        // Built on the first call and reused afterwards; "InAppBilling" is the same file name
        // isInAppBillingDbPresent checks.
        if (instance == null) {
            instance = Room.databaseBuilder(context,
                    AppDatabase.class, "InAppBilling")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
