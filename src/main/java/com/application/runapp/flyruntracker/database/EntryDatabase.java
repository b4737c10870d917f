/*
 * Stores one row per recorded session in a SQLite table named entry. Each row holds scalar results
 * (duration, distance, speed, elevation, flight and contact time, balance, steps, cadence, stride,
 * heart rate) plus per-sample series kept as TEXT. SQLiteOpenHelper runs onCreate for a fresh file
 * and onUpgrade when the stored schema version differs from the constructor's. Callers pass an
 * opened SQLiteDatabase into insertEntry, updateMapImagePath and getEntryCount. A row is inserted
 * with an empty map image path, which updateMapImagePath later fills by _id. Creation, insertion,
 * upgrade and update all share the column-name constants, so a rename must stay consistent across
 * all of them.
 */
package com.application.runapp.flyruntracker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EntryDatabase extends SQLiteOpenHelper {

    public EntryDatabase(Context context) {
        // The file name and schema version are fixed here. Raising the version makes
        // SQLiteOpenHelper call onUpgrade on devices that already hold the file, while lowering it
        // routes through onDowngrade.
        super(context,"UserResult8.db", null,7);
    }

    /**
     * Counts rows by running a full SELECT over the entry table and taking the cursor's row count,
     * so the whole result set is walked. An empty table returns 0. The finally block closes the
     * cursor even if getCount throws.
     */
    public int getEntryCount(SQLiteDatabase db){
        Cursor cursor = db.rawQuery("SELECT* FROM entry",null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Table and column names used to build SQL and ContentValues. KEY_ID is the INTEGER PRIMARY
     * KEY, so it aliases the SQLite rowid.
     */
    public static final String TABLE_TIMES = "entry",
            KEY_ID = "_id",
            KEY_PVM = "PVM",
            KEY_DURATION = "DURATION",
            KEY_DISTANCE = "DISTANCE",
            KEY_SPEED = "SPEED",
            KEY_ELEVATION = "ELEVATION",
            KEY_FLY_TIME = "FLY_TIME",
            KEY_BALANCE = "BALANCE",
            KEY_CONTACT_TIME = "CONTACT_TIME",
            KEY_STEPS = "STEPS",
            KEY_CADENCE = "CADENCE",
            KEY_STRIDE = "STRIDE",
            KEY_HEART_RATE = "HEART_RATE",
            KEY_FLYTIME_LIST = "FLYTIME_LIST",
            KEY_SPEED_LIST = "SPEED_LIST",
            KEY_BALANCE_LIST = "BALANCE_LIST",
            KEY_STRIDE_LIST = "STRIDE_LIST",
            KEY_CADENCE_LIST = "CADENCE_LIST",
            KEY_HEART_RATE_LIST = "HEART_RATE_LIST",
            KEY_CONTACTTIME_LIST = "CONTACTTIME_LIST",
            KEY_DISTANCE_STAMP_LIST = "DISTANCE_STAMP_LIST",
            KEY_LONGILATITUDE_LIST = "LONGILATITUDE_LIST",
            KEY_DISTANCE_TIMESTAMP_LIST = "DISTANCE_TIMESTAMP_LIST",
            KEY_ELEVATION_LIST = "ELEVATION_LIST",
            KEY_ACCURACY_LIST = "ACCURACY_LIST",
            KEY_MAP_IMAGE_PATH = "MAP_IMAGE_PATH",
            KEY_CONTACT_INTERVAL_LIST = "CONTACT_INTERVAL_LIST",
            KEY_PHONE_MODE = "PHONE_MODE";

    /**
     * Sets the map image path of the row whose _id equals id, which is concatenated into the WHERE
     * clause. If no row has that id, nothing changes. The database is left open, unlike in
     * insertEntry.
     */
    public void updateMapImagePath (SQLiteDatabase db, int id, String path) {
        ContentValues values = new ContentValues();
        values.put(KEY_MAP_IMAGE_PATH,path);
        db.update(TABLE_TIMES,values,KEY_ID +"="+ id,null);
    }

    /**
     * Writes one session as a new row with the caller-chosen _id. Columns are matched by name, so
     * their order here need not follow onCreate. Because _id is the primary key, a duplicate id
     * makes SQLiteDatabase.insert fail; it reports this by returning -1 rather than throwing, and
     * the return value is discarded here. CONTACT_INTERVAL_LIST is not set, so it stays NULL in
     * new rows.
     */
    public void insertEntry ( SQLiteDatabase db, int id, String pvm, int duration, double distance, double speed, int elevation, int fly_time, double balance,
                      int contact_time, int steps, int cadence, double stride, int heart_rate, String flyTime_list, String speed_list, String balance_list,
                      String longilatitude_list,  String contacttime_list, String stride_list, String distance_stamp_list, String cadence_list, String heart_rate_list,String distance_timestamp_list,String elevation_list,String accuracy_list,int phone_mode) {

        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_PVM, pvm);
        values.put(KEY_DURATION, duration);
        values.put(KEY_DISTANCE, distance);
        values.put(KEY_SPEED, speed);
        values.put(KEY_ELEVATION, elevation);
        values.put(KEY_FLY_TIME, fly_time);
        values.put(KEY_BALANCE, balance);
        values.put(KEY_CONTACT_TIME, contact_time);
        values.put(KEY_STEPS, steps);
        values.put(KEY_CADENCE, cadence);
        values.put(KEY_STRIDE, stride);
        values.put(KEY_HEART_RATE, heart_rate);
        values.put(KEY_FLYTIME_LIST, flyTime_list);
        values.put(KEY_SPEED_LIST, speed_list);
        values.put(KEY_BALANCE_LIST, balance_list);
        values.put(KEY_LONGILATITUDE_LIST, longilatitude_list);
        values.put(KEY_CONTACTTIME_LIST, contacttime_list);
        values.put(KEY_CADENCE_LIST, cadence_list);
        values.put(KEY_STRIDE_LIST, stride_list);
        values.put(KEY_HEART_RATE_LIST, heart_rate_list);
        values.put(KEY_DISTANCE_STAMP_LIST, distance_stamp_list);
        values.put(KEY_DISTANCE_TIMESTAMP_LIST, distance_timestamp_list);
        values.put(KEY_ELEVATION_LIST, elevation_list);
        values.put(KEY_ACCURACY_LIST, accuracy_list);
        values.put(KEY_PHONE_MODE,phone_mode);

        // The map path starts as an empty string instead of NULL; updateMapImagePath replaces it
        // once an image exists.
        values.put(KEY_MAP_IMAGE_PATH,"");
        db.insert(TABLE_TIMES, null, values);
        // Closes the database that was passed in, so the caller must reopen it before any further
        // query.
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db)               //if not exist create table
    {
        // Creates the full current schema in one statement. This runs only when the database file
        // does not exist yet, so existing installs get new columns only through onUpgrade.
        db.execSQL("CREATE TABLE "+ TABLE_TIMES
                +" (" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_PVM + " TEXT," +
                KEY_DURATION + " INTEGER," +
                KEY_DISTANCE + " REAL," +
                KEY_ELEVATION + " INTEGER," +
                KEY_SPEED + " REAL," +
                KEY_FLY_TIME + " INTEGER," +
                KEY_BALANCE + " REAL," +
                KEY_CONTACT_TIME + " INTEGER," +
                KEY_STEPS + " INTEGER," +
                KEY_CADENCE + " INTEGER," +
                KEY_STRIDE + " REAL," +
                KEY_HEART_RATE + " INTEGER," +
                KEY_FLYTIME_LIST + " TEXT," +
                KEY_SPEED_LIST + " TEXT," +
                KEY_BALANCE_LIST + " TEXT," +
                KEY_CONTACTTIME_LIST + " TEXT," +
                KEY_CADENCE_LIST + " TEXT," +
                KEY_LONGILATITUDE_LIST + " TEXT," +
                KEY_STRIDE_LIST + " TEXT," +
                KEY_HEART_RATE_LIST + " TEXT," +
                KEY_DISTANCE_STAMP_LIST + " TEXT," +
                KEY_DISTANCE_TIMESTAMP_LIST + " TEXT," +

                KEY_ELEVATION_LIST + " TEXT," +
                KEY_ACCURACY_LIST + " TEXT," +
                KEY_MAP_IMAGE_PATH +" TEXT,"+
                KEY_CONTACT_INTERVAL_LIST +" TEXT,"+
                KEY_PHONE_MODE + " INTEGER)"

        );
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Delegating to onUpgrade replaces SQLiteOpenHelper's default, which throws on a
        // downgrade. Since onUpgrade acts only when oldVersion < newVersion, a downgrade leaves
        // the schema as it is.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Every ALTER below sits in its own try block. Adding a column that already exists raises
        // an exception, which is printed and skipped so the remaining columns are still tried. An
        // older file therefore ends up with each column listed here, whichever of them it already
        // had. These columns are declared as string, which SQLite gives NUMERIC affinity, not the
        // INTEGER, REAL or TEXT types onCreate uses.
        if (oldVersion < newVersion) {
            try{  db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_DISTANCE_STAMP_LIST + " string;");
            } catch (Exception e) { e.printStackTrace();
            }
            try{  db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_MAP_IMAGE_PATH + " string;");
            } catch (Exception e) { e.printStackTrace();
            }
            try{  db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_CADENCE_LIST + " string;");
            } catch (Exception e) { e.printStackTrace();
            }
            try{  db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_FLYTIME_LIST + " string;");
            } catch (Exception e) { e.printStackTrace();
            }
            try{  db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_FLY_TIME + " string;");
            } catch (Exception e) { e.printStackTrace();
            }
            try{  db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_PHONE_MODE + " string;");
            } catch (Exception e) { e.printStackTrace();
            }
            try{  db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_DISTANCE_TIMESTAMP_LIST + " string;");
            } catch (Exception e) { e.printStackTrace();
            }
            try{  db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_HEART_RATE_LIST + " string;");
            } catch (Exception e) { e.printStackTrace();
            }
            try{  db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_HEART_RATE + " string;");
            } catch (Exception e) { e.printStackTrace();
            }
            try{  db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_ELEVATION_LIST + " string;");
            } catch (Exception e) { e.printStackTrace();
            }
            try{  db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_ELEVATION + " string;");
            } catch (Exception e) { e.printStackTrace();
            }
            try{  db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_ACCURACY_LIST + " string;");
            } catch (Exception e) { e.printStackTrace();
            }
        }
    }
}
