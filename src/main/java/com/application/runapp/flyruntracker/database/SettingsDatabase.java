/*
 * Keeps the app's settings in a one-row SQLite table named entry, in its own database file. The
 * row holds unit and language choices, body height and weight, voice-alert switches, and several
 * counters and state flags. insertSettings creates the row, and every setter and updater then
 * changes columns with a WHERE clause of _id LIKE 1, so they only reach a row whose _id is 1.
 * onCreate builds the schema for a new file, while onUpgrade inspects the existing columns and
 * adds only the missing ones. Callers supply an open SQLiteDatabase to every method, and none of
 * them closes it.
 */
package com.application.runapp.flyruntracker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettingsDatabase extends SQLiteOpenHelper {

    private Context context;

    public  SettingsDatabase(Context context) {
        // Fixed file name and schema version. A version different from the stored one makes
        // SQLiteOpenHelper run onUpgrade, or onDowngrade when it is lower.
        super(context, "settings7.db", null, 11);
        this.context = context;
    }

    /**
     * Replaces only the training checked-list text; other columns are untouched. LIKE compares
     * text forms, so the integer key 1 matches the pattern 1 and no other key does. If no row has
     * _id 1, the update changes nothing.
     */
    public void setTrainCheckedList(SQLiteDatabase db, String trainCheckedList){
        ContentValues values = new ContentValues();
        values.put(KEY_TRAIN_CHECKED_LIST, trainCheckedList);
        db.update(TABLE_TIMES,values,KEY_ID+" LIKE 1",null);
    }

    /**
     * Besides the main voice switch, this also writes id into _id of the row it finds. Passing 1
     * keeps the row reachable by the other methods. Any other value moves its key away from 1, so
     * later LIKE 1 updates, including this one, match nothing.
     */
    public void setVoiceEnable(SQLiteDatabase db, int id, int voice_enable){
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_VOICE_ENABLE, voice_enable);
        db.update(TABLE_TIMES,values,KEY_ID+" LIKE 1",null);
    }

    /**
     * Inserts the settings row with caller values for the user-facing choices and fixed starting
     * values for five state columns. The row must get _id 1 for the setters to find it later.
     * Since _id is the primary key, inserting again with the same id fails and
     * SQLiteDatabase.insert returns -1, which is ignored here, leaving the first row as it was.
     */
    public void insertSettings(SQLiteDatabase db, int id, int id_userdata, int show_intro_state, int miles_choice, int perhour_choice,
                               int language_choice, int body_height, int body_weight, String body_height_unit, int voice_enable,
                               int frequency_min, int voice_duration_enable, int voice_distance_enable, int voice_speed_enable,
                               int voice_contactfly_enable, int voice_contacttime_enable, int voice_balance_enable,
                               int voice_stride_enable, int voice_cadence_enable, int voice_heartrate_enable, int ad_show_counter, String trainCheckedList) {

        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_PHONE_ASK_STATE, 1);
        values.put(KEY_ASK_RATE_STATE, 0);
        values.put(KEY_PHONE_POSITION, 1);
        values.put(KEY_FIRST_MEASUREMENT, 0);
        values.put(KEY_SURVEY_AD_SHOW_COUNTER, 1);

        values.put(KEY_SHOW_INTRO_STATE, show_intro_state);
        values.put(KEY_ID_USERDATA, id_userdata);
        values.put(KEY_MILES_CHOICE, miles_choice);
        values.put(KEY_PERHOUR_CHOICE, perhour_choice);
        values.put(KEY_LANGUAGE_CHOICE, language_choice);
        values.put(KEY_BODY_HEIGHT, body_height);

        values.put(KEY_BODY_WEIGHT, body_weight);
        values.put(KEY_BODY_HEIGHT_UNIT, body_height_unit);
        values.put(KEY_VOICE_ENABLE, voice_enable);
        values.put(KEY_FREQUENCY_MIN, frequency_min);
        values.put(KEY_VOICE_STRIDE_ENABLE, voice_stride_enable);
        values.put(KEY_VOICE_DURATION_ENABLE, voice_duration_enable);
        values.put(KEY_VOICE_DISTANCE_ENABLE, voice_distance_enable);
        values.put(KEY_VOICE_SPEED_ENABLE, voice_speed_enable);
        values.put(KEY_VOICE_CONTACTFLY_ENABLE, voice_contactfly_enable);
        values.put(KEY_VOICE_CONTACTTIME_ENABLE, voice_contacttime_enable);
        values.put(KEY_VOICE_BALANCE_ENABLE, voice_balance_enable);
        values.put(KEY_VOICE_CADENCE_ENABLE, voice_cadence_enable);
        values.put(KEY_VOICE_HEARTRATE_ENABLE, voice_heartrate_enable);

        values.put(KEY_AD_SHOW_COUNTER, ad_show_counter);
        values.put(KEY_TRAIN_CHECKED_LIST, trainCheckedList);

        db.insert(TABLE_TIMES, null, values);
    }

    /**
     * Stores the ad counter exactly as given; no increment happens here.
     */
    public void setAdShowCounter(SQLiteDatabase db, int ad_show_counter){
        ContentValues values = new ContentValues();
        values.put(KEY_AD_SHOW_COUNTER, ad_show_counter);
        db.update(TABLE_TIMES,values,KEY_ID+" LIKE 1",null);
    }

    /**
     * Stores the ask-rate state; insertSettings starts it at 0.
     */
    public void setAskRateState(SQLiteDatabase db, int ask_rate_state){
        ContentValues values = new ContentValues();
        values.put(KEY_ASK_RATE_STATE, ask_rate_state);
        db.update(TABLE_TIMES,values,KEY_ID+" LIKE 1",null);
    }

    /**
     * Stores the intro state. Unlike the fixed state flags, insertSettings takes this one's first
     * value from the caller.
     */
    public void setShowIntroState(SQLiteDatabase db, int show_intro_state){
        ContentValues values = new ContentValues();
        values.put(KEY_SHOW_INTRO_STATE, show_intro_state);
        db.update(TABLE_TIMES,values,KEY_ID+" LIKE 1",null);
    }

    public void setMilesChoice(SQLiteDatabase db, int miles_choice){
        ContentValues values = new ContentValues();
        values.put(KEY_MILES_CHOICE, miles_choice);
        db.update(TABLE_TIMES,values,KEY_ID+" LIKE 1",null);
    }

    /**
     * Rewrites the user-editable settings of row 1 in one update, leaving the state flags,
     * counters, training list, intro state and user-data id as they are. It also writes id into
     * _id, so id must be 1 for the row to stay reachable by later updates.
     */
    public void updateSettings (SQLiteDatabase db, int id, int miles_choice, int perhour_choice,
                                int language_choice, int body_height, int body_weight, String body_height_unit, int voice_enable,
                                int frequency_min, int voice_duration_enable, int voice_distance_enable, int voice_speed_enable, int voice_contactfly_enable,
                                int voice_contacttime_enable, int voice_balance_enable, int voice_stride_enable,
                                int voice_cadence_enable, int voice_heartrate_enable) {

        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_MILES_CHOICE, miles_choice);
        values.put(KEY_PERHOUR_CHOICE, perhour_choice);
        values.put(KEY_LANGUAGE_CHOICE, language_choice);
        values.put(KEY_BODY_HEIGHT, body_height);
        values.put(KEY_BODY_WEIGHT, body_weight);
        values.put(KEY_BODY_HEIGHT_UNIT, body_height_unit);
        values.put(KEY_VOICE_ENABLE, voice_enable);
        values.put(KEY_VOICE_STRIDE_ENABLE, voice_stride_enable);
        values.put(KEY_FREQUENCY_MIN, frequency_min);
        values.put(KEY_VOICE_DURATION_ENABLE, voice_duration_enable);
        values.put(KEY_VOICE_DISTANCE_ENABLE, voice_distance_enable);
        values.put(KEY_VOICE_SPEED_ENABLE, voice_speed_enable);
        values.put(KEY_VOICE_CONTACTFLY_ENABLE, voice_contactfly_enable);
        values.put(KEY_VOICE_CONTACTTIME_ENABLE, voice_contacttime_enable);
        values.put(KEY_VOICE_BALANCE_ENABLE, voice_balance_enable);
        values.put(KEY_VOICE_CADENCE_ENABLE, voice_cadence_enable);
        values.put(KEY_VOICE_HEARTRATE_ENABLE, voice_heartrate_enable);

        db.update(TABLE_TIMES,values,KEY_ID+" LIKE 1",null);
    }

    /**
     * Column names for the settings table. TABLE_TIMES is entry, the same name EntryDatabase uses,
     * but the two helpers open different database files, so the tables do not clash.
     */
    public static final String TABLE_TIMES = "entry",
            KEY_ID = "_id",
            KEY_PHONE_ASK_STATE = "PHONE_ASK_STATE",
            KEY_ASK_RATE_STATE = "ASK_RATE_STATE",
            KEY_AD_SHOW_COUNTER = "AD_SHOW_COUNTER",
            KEY_TRAIN_CHECKED_LIST = "TRAIN_CHECKED_LIST",
            KEY_SURVEY_AD_SHOW_COUNTER = "SURVEY_AD_SHOW_COUNTER",
            KEY_PHONE_POSITION = "PHONE_POSITION",
            KEY_FIRST_MEASUREMENT = "FIRST_MEASUREMENT",

            KEY_SHOW_INTRO_STATE = "SHOW_INTRO_STATE",
    KEY_ID_USERDATA = "ID_USERDATA",
    KEY_MILES_CHOICE = "MILES_CHOICE",
    KEY_PERHOUR_CHOICE = "PERHOUR_CHOICE",
            KEY_LANGUAGE_CHOICE = "LANGUAGE_CHOICE",
            KEY_BODY_HEIGHT = "BODY_HEIGHT",
            KEY_BODY_WEIGHT = "BODY_WEIGHT",
            KEY_BODY_HEIGHT_UNIT = "BODY_HEIGHT_UNIT",
            KEY_VOICE_STRIDE_ENABLE = "VOICE_STRIDE_ENABLE",
            KEY_VOICE_ENABLE = "VOICE_ENABLE", //main voice alert switch
            KEY_FREQUENCY_MIN = "FREQUENCY_MIN", //frequency min voice alerts
            KEY_VOICE_DURATION_ENABLE = "VOICE_DURATION_ENABLE",
            KEY_VOICE_DISTANCE_ENABLE = "VOICE_DISTANCE_ENABLE",
            KEY_VOICE_SPEED_ENABLE = "VOICE_SPEED_ENABLE",
            KEY_VOICE_CONTACTFLY_ENABLE = "VOICE_CONTACTFLY_ENABLE",
            KEY_VOICE_CONTACTTIME_ENABLE = "VOICE_CONTACTTIME_ENABLE",
            KEY_VOICE_BALANCE_ENABLE = "VOICE_BALANCE_ENABLE",
            KEY_VOICE_CADENCE_ENABLE = "VOICE_CADENCE_ENABLE",
            KEY_VOICE_HEARTRATE_ENABLE = "VOICE_HEARTRATE_ENABLE";


    @Override
    public void onCreate(SQLiteDatabase db)               //if not exist create table
    {
        // Builds the full schema for a new file, with _id as INTEGER PRIMARY KEY; existing
        // installs only gain columns through onUpgrade.
        db.execSQL("CREATE TABLE "+ TABLE_TIMES
                +" (" + KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_PHONE_ASK_STATE + " INTEGER," +
                KEY_ASK_RATE_STATE + " INTEGER," +
                KEY_AD_SHOW_COUNTER + " INTEGER," +
                KEY_TRAIN_CHECKED_LIST + " TEXT," +
                KEY_SURVEY_AD_SHOW_COUNTER + " INTEGER," +
                KEY_PHONE_POSITION + " INTEGER," +
                KEY_FIRST_MEASUREMENT + " INTEGER," +

                KEY_SHOW_INTRO_STATE + " INTEGER," +
                KEY_ID_USERDATA + " INTEGER," +
                KEY_MILES_CHOICE + " INTEGER," +
                KEY_PERHOUR_CHOICE + " INTEGER," +
                KEY_LANGUAGE_CHOICE + " INTEGER," +
                KEY_BODY_HEIGHT + " INTEGER," +
                KEY_BODY_WEIGHT + " INTEGER," +
                KEY_BODY_HEIGHT_UNIT + " TEXT," +
                KEY_VOICE_STRIDE_ENABLE + " INTEGER," +
                KEY_VOICE_ENABLE + " INTEGER," +
                KEY_FREQUENCY_MIN + " INTEGER," +
                KEY_VOICE_DURATION_ENABLE + " INTEGER," +
                KEY_VOICE_DISTANCE_ENABLE + " INTEGER," +
                KEY_VOICE_SPEED_ENABLE + " INTEGER," +
                KEY_VOICE_CONTACTFLY_ENABLE + " INTEGER," +
                KEY_VOICE_CONTACTTIME_ENABLE + " INTEGER," +
                KEY_VOICE_BALANCE_ENABLE + " INTEGER," +
                KEY_VOICE_CADENCE_ENABLE + " INTEGER," +
                KEY_VOICE_HEARTRATE_ENABLE + " INTEGER)"

        );
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this stops SQLiteOpenHelper's default exception when the version is lower.
        // onUpgrade then reads the columns but adds none, since its ALTER block needs oldVersion <
        // newVersion.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        SettingsDatabase settingsDatabase = new SettingsDatabase(context);
        // Reads the table only to learn which columns exist. getColumnIndex returns -1 for a name
        // the result lacks, and the column list is present even when the table has no rows, so it
        // does not matter if moveToNext finds no row. Each lookup is wrapped, so a failure leaves
        // that index at -1, which then counts as missing.
        Cursor cursor = db.rawQuery("SELECT* FROM entry",null);
        int KEY_VOICE_STRIDE_ENABLE_index = -1;
        try{cursor.moveToNext();
            KEY_VOICE_STRIDE_ENABLE_index = cursor.getColumnIndex(KEY_VOICE_STRIDE_ENABLE);
        } catch (Exception e) { e.printStackTrace();}

        int KEY_FIRST_MEASUREMENT_index = -1;
        try{
            KEY_FIRST_MEASUREMENT_index = cursor.getColumnIndex(KEY_FIRST_MEASUREMENT);
        } catch (Exception e) { e.printStackTrace();}

        int KEY_PHONE_POSITION_index = -1;
        try{
            KEY_PHONE_POSITION_index = cursor.getColumnIndex(KEY_PHONE_POSITION);
        } catch (Exception e) { e.printStackTrace();}

        int KEY_PHONE_ASK_STATE_index = -1;
        try{
            KEY_PHONE_ASK_STATE_index = cursor.getColumnIndex(KEY_PHONE_ASK_STATE);
        } catch (Exception e) { e.printStackTrace();}

        int KEY_ASK_RATE_STATE_index = -1;
        try{
            KEY_ASK_RATE_STATE_index = cursor.getColumnIndex(KEY_ASK_RATE_STATE);
        } catch (Exception e) { e.printStackTrace();}

        int KEY_VOICE_HEARTRATE_ENABLE_index = -1;
        try{
            KEY_VOICE_HEARTRATE_ENABLE_index = cursor.getColumnIndex(KEY_VOICE_HEARTRATE_ENABLE);
        } catch (Exception e) { e.printStackTrace();}

        int KEY_BODY_WEIGHT_index = -1;
        try{
            KEY_BODY_WEIGHT_index = cursor.getColumnIndex(KEY_BODY_WEIGHT);
        } catch (Exception e) { e.printStackTrace();}

        int KEY_AD_SHOW_COUNTER_index = -1;
        try{
            KEY_AD_SHOW_COUNTER_index = cursor.getColumnIndex(KEY_AD_SHOW_COUNTER);
        } catch (Exception e) { e.printStackTrace();}

        int KEY_TRAIN_CHECKED_LIST_index = -1;
        try{
            KEY_TRAIN_CHECKED_LIST_index = cursor.getColumnIndex(KEY_TRAIN_CHECKED_LIST);
        } catch (Exception e) { e.printStackTrace();}

        int KEY_SURVEY_AD_SHOW_COUNTER_index = -1;
        try{
            KEY_SURVEY_AD_SHOW_COUNTER_index = cursor.getColumnIndex(KEY_SURVEY_AD_SHOW_COUNTER);
        } catch (Exception e) { e.printStackTrace();}
        // Closing here releases the query before the table is altered below.
        cursor.close();



        // Adds each tracked column only when the lookup found it missing, so no ALTER is expected
        // to fail. An exception here is not caught; it propagates out of the upgrade, and
        // SQLiteOpenHelper's transaction is then not committed. Example: a file that has every
        // column except SURVEY_AD_SHOW_COUNTER gets exactly one ALTER. Only these ten columns are
        // checked, so any other column missing from an old file is not added. New columns are
        // declared string, which SQLite maps to NUMERIC affinity, and existing rows hold NULL in
        // them until a setter writes a value.
        if (oldVersion < newVersion){
            if(KEY_VOICE_STRIDE_ENABLE_index == -1) db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_VOICE_STRIDE_ENABLE + " string;");
            if(KEY_FIRST_MEASUREMENT_index == -1) db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_FIRST_MEASUREMENT + " string;");
            if(KEY_PHONE_POSITION_index == -1) db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_PHONE_POSITION + " string;");
            if(KEY_PHONE_ASK_STATE_index == -1) db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_PHONE_ASK_STATE + " string;");
            if(KEY_ASK_RATE_STATE_index == -1) db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_ASK_RATE_STATE + " string;");
            if(KEY_VOICE_HEARTRATE_ENABLE_index == -1) db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_VOICE_HEARTRATE_ENABLE + " string;");
            if(KEY_BODY_WEIGHT_index == -1) db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_BODY_WEIGHT + " string;");
            if(KEY_AD_SHOW_COUNTER_index == -1) db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_AD_SHOW_COUNTER + " string;");
            if(KEY_TRAIN_CHECKED_LIST_index == -1) db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_TRAIN_CHECKED_LIST + " string;");
            if(KEY_SURVEY_AD_SHOW_COUNTER_index == -1) db.execSQL("ALTER TABLE " + TABLE_TIMES + " ADD COLUMN " + KEY_SURVEY_AD_SHOW_COUNTER + " string;");


        }
    }

    /**
     * Rewrites the frequency and each per-metric voice switch of row 1 in one update, without
     * touching the main voice switch or _id.
     */
    public void updateVoiceAlerts(SQLiteDatabase db, int frequency_min, int voice_duration_enable,
                                  int voice_distance_enable, int voice_speed_enable, int voice_contactfly_enable,
                                  int voice_contacttime_enable, int voice_balance_enable, int voice_stride_enable,
                                  int voice_cadence_enable, int voice_heartrate_enable) {
        ContentValues values = new ContentValues();
        values.put(KEY_FREQUENCY_MIN, frequency_min);
        values.put(KEY_VOICE_DURATION_ENABLE, voice_duration_enable);
        values.put(KEY_VOICE_STRIDE_ENABLE, voice_stride_enable);
        values.put(KEY_VOICE_DISTANCE_ENABLE, voice_distance_enable);
        values.put(KEY_VOICE_SPEED_ENABLE, voice_speed_enable);
        values.put(KEY_VOICE_CONTACTFLY_ENABLE, voice_contactfly_enable);
        values.put(KEY_VOICE_CONTACTTIME_ENABLE, voice_contacttime_enable);
        values.put(KEY_VOICE_BALANCE_ENABLE, voice_balance_enable);
        values.put(KEY_VOICE_CADENCE_ENABLE, voice_cadence_enable);
        values.put(KEY_VOICE_HEARTRATE_ENABLE, voice_heartrate_enable);
        db.update(TABLE_TIMES,values,KEY_ID+" LIKE 1",null);
    }

    /**
     * Stores the phone position for row 1 only; insertSettings starts it at 1.
     */
    public void setPhonePosition(SQLiteDatabase db, int phone_position){
        ContentValues values = new ContentValues();
        values.put(KEY_PHONE_POSITION, phone_position);
        db.update(TABLE_TIMES,values,KEY_ID+" LIKE 1",null);
    }

    /**
     * Stores the survey ad counter as given. insertSettings starts it at 1, and no increment
     * happens here.
     */
    public void setSurveyAdShowCounter(SQLiteDatabase db,int survey_ad_show_counter){
        ContentValues values = new ContentValues();
        values.put(KEY_SURVEY_AD_SHOW_COUNTER, survey_ad_show_counter);
        db.update(TABLE_TIMES,values,KEY_ID+" LIKE 1",null);
    }

}
