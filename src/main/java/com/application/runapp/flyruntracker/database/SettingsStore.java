/*
 * Reads and writes the settings kept in the first row of the SQLite table entry, reached through
 * SettingsDatabase, and caches its columns in fields. load copies the row into the fields; if any
 * read throws, it recreates the table and calls initDefaults, which inserts a row and calls load
 * again. Setters change only the fields until saveAll writes them back in one update, while the
 * save* and database get* methods each touch a single column directly. Each database method opens
 * a new writable connection, and most assign their query to the shared cursor field. Checked route
 * groups are stored as one string, built by saveCheckedGroups and parsed by loadCheckedGroups.
 */
package com.application.runapp.flyruntracker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.application.runapp.flyruntracker.model.RouteGroup;
import com.application.runapp.flyruntracker.model.Waypoint;
import com.application.runapp.flyruntracker.util.RunDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles requests to database 
 *
 */
public class SettingsStore {
	
	// variables
	private int height;
	private int weight;
	private int distanceUnit;
	private int speedUnit;
	/**
	 * Filled from VOICE_ENABLE like voiceOn and voiceEnabled, but only this one is changed by
	 * setVoiceFlag and written by saveAll.
	 */
	private int voiceFlag;
	private int voiceOn;
	private int adShowCounter;
	/**
	 * Holds the same BODY_HEIGHT_UNIT value as heightUnitLabel after load, but saveAll writes
	 * heightUnitLabel, not this field.
	 */
	private String heightUnit;
	private int userId;
	/**
	 * Two labels, distance at index 0 and speed at index 1, built by toUnitLabels; stays null
	 * until load or loadUnits succeeds.
	 */
	private String[] units;
	/**
	 * Both this field and frequencyMinSetting come from FREQUENCY_MIN; saveAll writes this one and
	 * getFrequencyMinSetting returns the other.
	 */
	private int frequencyMin;
	/**
	 * saveAll writes this field for the balance column, not voiceBalanceEnabled, even though both
	 * are read from VOICE_BALANCE_ENABLE.
	 */
	private int voiceBalanceFlag;
	private int voiceDurationEnabled;
	private int voiceEnabled;
	private int voiceDistanceEnabled;
	private int voiceStrideEnabled;
	private int voiceSpeedEnabled;
	private int frequencyMinSetting;
	private int voiceHeartrateEnabled;
	private int voiceContactFlyEnabled;
	private int voiceContactTimeEnabled;
	private int voiceBalanceEnabled;
	private int voiceCadenceEnabled;
	/**
	 * Starts at 1, so getSurveyAdShowCounter returns 1 when its first read fails.
	 */
	private int surveyAdShowCounter = 1;
	private int introState;
	private String heightUnitLabel;
	
	// instances of classes
	private Context context;
	/**
	 * Shared by every method that queries; each such query replaces the cursor from the previous
	 * query on this instance.
	 */
	private Cursor cursor;
	private RunDataHelper config;
	
	/**
	 * Loads nothing and leaves the cursor field null.
	 */
	public SettingsStore(Context contextt) {
		// The fields keep their Java defaults (0 or null, apart from surveyAdShowCounter) and
		// config stays null.
		this.context = contextt;
	}
	
	public SettingsStore(Context contextt, boolean loadData) {
		this.context = contextt;
		if (loadData) {
			// Runs before config is created, so load and the initDefaults path it may take cannot
			// use config.
			load();
		}
		config = new RunDataHelper(contextt);
	}
	
	/** 
	 * Load the settings from the database into the fields of this class
	 *
	 */
	public void load() {
		
		/*
			if the settings can't be read - create the table
			(drop it first if it exists) and set default
		*/
		
		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase SQLCon;
		SQLCon = data.getWritableDatabase();

		try {
			
			// moveToNext puts the cursor on the first row; with an empty table the following
			// getInt throws, which sends control to the catch and the default row.
			cursor = SQLCon.rawQuery("SELECT* FROM entry", null);
			cursor.moveToNext();
				
			// getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a
			// table with an older set of columns also ends in the rebuild below.
			distanceUnit = cursor.getInt(cursor.getColumnIndexOrThrow("MILES_CHOICE"));
			speedUnit = cursor.getInt(cursor.getColumnIndexOrThrow("PERHOUR_CHOICE"));
			height = cursor.getInt(cursor.getColumnIndexOrThrow("BODY_HEIGHT"));
			weight = cursor.getInt(cursor.getColumnIndexOrThrow("BODY_WEIGHT"));
			heightUnit = cursor.getString(cursor.getColumnIndexOrThrow("BODY_HEIGHT_UNIT"));
			voiceOn = cursor.getInt(cursor.getColumnIndexOrThrow("VOICE_ENABLE"));
			frequencyMin = cursor.getInt(cursor.getColumnIndexOrThrow("FREQUENCY_MIN"));
			voiceBalanceFlag = cursor.getInt(cursor.getColumnIndexOrThrow("VOICE_BALANCE_ENABLE"));
			adShowCounter = cursor.getInt(cursor.getColumnIndexOrThrow("AD_SHOW_COUNTER"));

			/* get from db additionally whats needed inside application */
			heightUnitLabel = cursor.getString(cursor.getColumnIndexOrThrow("BODY_HEIGHT_UNIT"));
			voiceFlag = cursor.getInt(cursor.getColumnIndexOrThrow("VOICE_ENABLE"));
			
			/* get values to show settings like units mi/h, mi/hour */
			int dataArray[] = new int[] {
				cursor.getInt(cursor.getColumnIndexOrThrow("MILES_CHOICE")),
				cursor.getInt(cursor.getColumnIndexOrThrow("PERHOUR_CHOICE"))
			};
			
			introState = cursor.getInt(cursor.getColumnIndexOrThrow("SHOW_INTRO_STATE"));
			userId = cursor.getInt(cursor.getColumnIndexOrThrow("ID_USERDATA"));
			
			/* convert integers into labels like km, km/h ect */
			units = toUnitLabels(dataArray);

			distanceUnit = cursor.getInt(cursor.getColumnIndexOrThrow("MILES_CHOICE"));
			frequencyMinSetting = cursor.getInt(cursor.getColumnIndexOrThrow("FREQUENCY_MIN"));
			
			voiceDurationEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("VOICE_DURATION_ENABLE"));
			voiceDistanceEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("VOICE_DISTANCE_ENABLE"));
			voiceSpeedEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("VOICE_SPEED_ENABLE"));
			voiceContactFlyEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("VOICE_CONTACTFLY_ENABLE"));
			voiceContactTimeEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("VOICE_CONTACTTIME_ENABLE"));
			voiceBalanceEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("VOICE_BALANCE_ENABLE"));
			voiceCadenceEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("VOICE_CADENCE_ENABLE"));
			voiceHeartrateEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("VOICE_HEARTRATE_ENABLE"));
			voiceEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("VOICE_ENABLE"));
			voiceStrideEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("VOICE_STRIDE_ENABLE"));
		} 
		catch (Exception e)  {	 
		    e.printStackTrace();
		    
		    // A null cursor means no query on this instance has assigned one, which is the case
		    // when rawQuery failed, for example because the table is missing, so the table is
		    // created on the open connection without a drop.
		    if (cursor == null) {
		    	data.onCreate(SQLCon);
		    	initDefaults();
		    }
		    else {
			    // The query worked but a read failed, so the table exists in an unreadable form
			    // and is dropped before it is recreated.
			    try {
		            // kill database and init defaults
		            if(SQLCon != null){
		            	SQLCon.execSQL("DROP TABLE "+"entry");
		            }
		            data.onCreate(SQLCon);
		    		// initDefaults calls load again, so on success the fields are filled from the
		    		// fresh row before this call returns.
		    		initDefaults();
		        }
		        catch(Exception exception) {
		              exception.printStackTrace();
		        }
		    }
		}
		
		data.close();
		SQLCon.close();

		cursor.close();
	}
	
	/** 
	 * Init defaults variables inside database
	 *
	 */
	public void initDefaults() {
		
		/* init defaults inside database */
		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase DB_WRITE;
		DB_WRITE = data.getWritableDatabase();
		
		
		try {
		
			// Stores the current distanceUnit field, which is 0 on a fresh instance, together with
			// a new id from generateId and the height unit "cm"; the other constants go to columns
			// that SettingsDatabase defines.
			data.insertSettings(DB_WRITE, 1, generateId(), 1, distanceUnit, 1 , 0, 0, 0, "cm",
			1,
			10, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0,
			"");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		data.close();
		DB_WRITE.close();
		
		// Closes the shared cursor field if a query has already assigned it on this
		// instance.
		if (cursor != null) {
			cursor.close();
		}
		
		// Reloads so that the fields match the row that was just inserted.
		load();
	}
	
	/** 
	 * Setters and getters
	 *
	 */
	public void setHeight(int height) {
		this.height = height;
	}
	
	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setDistanceUnit(int distance_unit) {
		this.distanceUnit = distance_unit;
	}
	
	public void setSpeedUnit(int speed_unit) {
		this.speedUnit = speed_unit;
	}
	
	/* saveAll stores the label: "in" for imperial (1), "cm" otherwise */
	public void setBodyUnit(int unit_system) {
		this.heightUnitLabel = unit_system == 1 ? "in" : "cm";
	}
	
	public void setVoiceFlag(int voice_flag) {
		this.voiceFlag = voice_flag;
	}
	
	public void saveAskRateState(int askRateState) {
		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase DB_WRITE;
		DB_WRITE = data.getWritableDatabase();
		
		try {
			// Writes only the database column; no field here caches the ask rate state, and
			// getAskRateState reads it back from the table.
			data.setAskRateState(DB_WRITE, askRateState);
		} catch (Exception e) {	e.printStackTrace(); }
		
		data.close();
		DB_WRITE.close();
	}
	
	public void saveAdShowCounter(int adShowCounter) {
		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase DB_WRITE;
		DB_WRITE = data.getWritableDatabase();
		
		try {
			// The adShowCounter field is not updated here, so it keeps its old value until
			// getAdShowCounter or load reads the row again.
			data.setAdShowCounter(DB_WRITE, adShowCounter);
		} catch (Exception e) {	e.printStackTrace(); }
		
		data.close();
		DB_WRITE.close();
		
		if (cursor != null) {
			cursor.close();
		}
	}
	
	public void saveDistanceUnit(int distanceId) {
		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase DB_WRITE;
		DB_WRITE = data.getWritableDatabase();
		
		try {
			// Changes only the MILES_CHOICE column; the distanceUnit field and the units labels
			// keep their old values until the next load or loadUnits.
			data.setMilesChoice(DB_WRITE, distanceId);
		} catch (Exception e) {	e.printStackTrace(); }
		
		data.close();
		DB_WRITE.close();	
	}
	
	public void saveSurveyAdShowCounter(int surveyAdShowCounter) {
		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase DB_WRITE;
		DB_WRITE = data.getWritableDatabase();
		
		try {
			data.setSurveyAdShowCounter(DB_WRITE, surveyAdShowCounter);
		} catch (Exception e) {	e.printStackTrace(); }
		
		data.close();
		DB_WRITE.close();	
	}
	
	public void saveIntroState(int introState) {
		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase DB_WRITE;
		DB_WRITE = data.getWritableDatabase();
		
		try {
			// The introState field is not changed, so getIntroState returns the value from the
			// last load.
			data.setShowIntroState(DB_WRITE, introState);
		} catch (Exception e) {	e.printStackTrace(); }
		
		data.close();
		DB_WRITE.close();
		
		if (cursor != null) {
			cursor.close();
		}
	}
	
	public void savePhonePosition(int phonePosition) {
		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase DB_WRITE;
		DB_WRITE = data.getWritableDatabase();
		
		try {
			data.setPhonePosition(DB_WRITE, phonePosition);
		} catch (Exception e) {	e.printStackTrace(); }
		
		data.close();
		DB_WRITE.close();	
	}
	
	/* save all changed values to db */
	public void saveAll() {
		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase SQLCon;
		SQLCon = data.getWritableDatabase();

		// The update takes its values from the fields set by the setters, among them voiceFlag,
		// frequencyMin and voiceBalanceFlag, so the values returned by getVoiceEnabled,
		// getFrequencyMinSetting and getVoiceBalanceEnabled are not the ones written.
		try {
			cursor = SQLCon.rawQuery("SELECT* FROM entry", null);
			cursor.moveToNext();
			// UPDATE BY VARIABLES
			data.updateSettings(SQLCon, 1, distanceUnit, speedUnit, 0, height, weight, heightUnitLabel,
				voiceFlag, frequencyMin, voiceDurationEnabled, voiceDistanceEnabled, voiceSpeedEnabled,
				voiceContactFlyEnabled, voiceContactTimeEnabled, voiceBalanceFlag, voiceStrideEnabled,
				voiceCadenceEnabled, voiceHeartrateEnabled);
		} catch (Exception e) {	e.printStackTrace(); }
		
		data.close();
		SQLCon.close();
		
		cursor.close();
	}
	
	/**
	 * Encodes each group as "=" + count + ":" + comma-separated waypoint values and ends with "=";
	 * e.g. one group with count 3 and values 11, 12, 13 gives "=3:11,12,13=", and an empty list
	 * gives "=".
	 */
	public String saveCheckedGroups(List<RouteGroup> checkedGroups) {
		
		StringBuilder data = new StringBuilder();
		
		/* create raw string and split it later */
		for ( RouteGroup group : checkedGroups ) {
			
			data.append("=");
			
			data.append(group.getCount());
			data.append(":");
			
			/* append values */
			int str_count = 0;
			for ( Waypoint waypoint : group.getItems() ) {
				
				data.append(waypoint.getValue());
				
				/* add comma between values */
				if (str_count < group.getItems().size()-1) {
					data.append(",");
				}
				
				str_count += 1;
			}
		}
		
		/* save into db */
		data.append("=");
		
		SettingsDatabase db = new SettingsDatabase(context);
		SQLiteDatabase SQLCon = db.getWritableDatabase();
		
		try {
			db.setTrainCheckedList(SQLCon, data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		db.close();
		SQLCon.close();
		
		// Returns the same string that was passed to setTrainCheckedList, whether or not that
		// write succeeded.
		return data.toString();
	}
	
	public void saveVoiceEnabled(int state) {
		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase DB_WRITE;
		DB_WRITE = data.getWritableDatabase();
		
		try {
			cursor = DB_WRITE.rawQuery("SELECT* FROM entry", null);
			cursor.moveToNext();
		
			// Writes only the database; voiceFlag, voiceOn and voiceEnabled keep their loaded
			// values.
			data.setVoiceEnable(DB_WRITE, 1, state);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		data.close();
		DB_WRITE.close();
		
		cursor.close();	
	}
	
	/** 
	 * Generate random ids for the database
	 *
	 */
	public int generateId() {
		
		// The cast keeps only the low 32 bits of the millisecond time, so id can be negative.
		int id = (int) System.currentTimeMillis();
		// Math.random()*999 lies in [0, 999), so after the cast and +1 randomNum is between 1 and
		// 999.
		int randomNum = (int) (Math.random()*999)+1;
		
		// The sum can wrap on int overflow, e.g. 2147483000 + 999 becomes a negative number.
		int finalValue = id+randomNum;
		
		return finalValue;
	}
	
	/** 
	 * Get ad show counter
	 *
	 */
	public int getAdShowCounter() {
		
		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase SQLCon;
		SQLCon = data.getWritableDatabase();
		
		try {
			cursor = SQLCon.rawQuery("SELECT* FROM entry", null);
			cursor.moveToNext();
		
			// If the read fails, the method returns whatever value the field already held.
			adShowCounter = cursor.getInt(cursor.getColumnIndexOrThrow("AD_SHOW_COUNTER"));
		} catch (Exception e) {	e.printStackTrace(); }
		
		data.close();
		SQLCon.close();
		
		cursor.close();	
		
		return adShowCounter;
	}
	
	/** 
	 * Get phone ask state, -1 if it can't be read
	 *
	 */
	public int getPhoneAskState() {

		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase SQLCon;
		SQLCon = data.getWritableDatabase();
		
		int state = -1;
		
		try {
			cursor = SQLCon.rawQuery("SELECT* FROM entry", null);
			cursor.moveToNext();
		
			state = cursor.getInt(cursor.getColumnIndexOrThrow("PHONE_ASK_STATE"));
		} catch (Exception e) {	e.printStackTrace(); }
		
		data.close();
		SQLCon.close();
		
		cursor.close();	
		
		return state;
	}
	
	/**
	 * get phone position from database, 1 if it can't be read
	 *
	 */
	public int getPhonePosition() {

		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase SQLCon;
		SQLCon = data.getWritableDatabase();
		
		int position = 1;
		
		try {
			cursor = SQLCon.rawQuery("SELECT* FROM entry", null);
			cursor.moveToNext();
		
			position = cursor.getInt(cursor.getColumnIndexOrThrow("PHONE_POSITION"));
		} catch (Exception e) {	e.printStackTrace(); }
		
		data.close();
		SQLCon.close();
		
		cursor.close();	
		
		return position;
	}
	
	/** 
	 * Get ask rate state, 0 if it can't be read
	 *
	 */
	public int getAskRateState() {
		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase SQLCon;
		SQLCon = data.getWritableDatabase();
		
		int state = 0;
		
		try {
			cursor = SQLCon.rawQuery("SELECT* FROM entry", null);
			cursor.moveToNext();
		
			state = cursor.getInt(cursor.getColumnIndexOrThrow("ASK_RATE_STATE"));
		} catch (Exception e) {	e.printStackTrace(); }
		
		data.close();
		SQLCon.close();
		
		cursor.close();	
		
		return state;
	}
	
	
	public int getSurveyAdShowCounter() {
		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase SQLCon;
		SQLCon = data.getWritableDatabase();
		
		try {
			cursor = SQLCon.rawQuery("SELECT* FROM entry", null);
			cursor.moveToNext();
		
			// A failed read leaves the field unchanged, so the method returns the last value read
			// or the initial 1.
			surveyAdShowCounter = cursor.getInt(cursor.getColumnIndexOrThrow("SURVEY_AD_SHOW_COUNTER"));
		} catch (Exception e) {	e.printStackTrace(); }
		
		data.close();
		SQLCon.close();
		
		cursor.close();	
		
		return surveyAdShowCounter;
	}
	
	 /**
	  * Load checked groups
	  *
	  * @return  groups 
	 */
	 public List<RouteGroup> loadCheckedGroups() {

		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase SQLCon;
		SQLCon = data.getWritableDatabase();
		
		String checked = null;
		
		try {
			cursor = SQLCon.rawQuery("SELECT* FROM entry", null);
			cursor.moveToNext();
		
			// checked stays null if the query or read fails, and then an empty list is returned.
			checked = cursor.getString(cursor.getColumnIndexOrThrow("TRAIN_CHECKED_LIST"));
		} catch (Exception e) {	e.printStackTrace(); }
		
		data.close();
		SQLCon.close();
		
		cursor.close();
		
		List<RouteGroup> groups = new ArrayList<RouteGroup>();

		if (checked != null) {
			
			/*
				=<count as int>:<number1>,<number2>,<number3>...
				example =3:11,12,13,14=2:11,12=
			 */

			int current_group = -1;
			
			StringBuilder s_count_groups = new StringBuilder();
			StringBuilder groups_count = new StringBuilder();
			
			List<Waypoint> rows = new ArrayList<Waypoint>();

			boolean builderMode = false;
			boolean linearGroup = false;

			// Trace for "=2:11,12=": the first "=" opens a group, "2" is collected as the count,
			// ":" switches to values, "," stores 11, and the closing "=" stores 12 and adds group
			// 2 with [11, 12]. The last group is only added when a closing "=" is found.
			for( int i=0; i<checked.length(); i++)  {
							
				char ch = checked.charAt(i);
							
				if (ch == '=') {

					/* close the previous group */
					if (i > 0) {
						// A group with no values leaves this buffer empty, and Integer.valueOf
						// then throws NumberFormatException, which this method does not catch.
						rows.add(new Waypoint(Integer.valueOf(groups_count.toString())));
						groups_count = new StringBuilder();
						groups.add(new RouteGroup(current_group, rows));
					}

					// Begins a new list for the next group; after the final "=" this list is never
					// used, because no group follows.
					rows = new ArrayList<Waypoint>();
					builderMode = true;
					linearGroup = false;

				} else {

					/* search group id */
					if (builderMode) {
						if (ch == ':') {
							current_group = Integer.valueOf(s_count_groups.toString());
							s_count_groups = new StringBuilder();

							builderMode = false;
							linearGroup = true;
							// Skipping the rest of the loop keeps the ":" itself out of the value
							// buffer, which the linearGroup branch below would otherwise add it
							// to.
							continue;
						}
						else {
							// Every character before ":" belongs to the count, so a count with
							// several digits such as "12" is built one digit at a time.
							s_count_groups.append(ch);
						}
					}

					/* collect the values of the group */
					if (linearGroup) {
						if (ch == ',') {
							rows.add(new Waypoint(Integer.valueOf(groups_count.toString())));
							groups_count = new StringBuilder();
						}
						else {
							groups_count.append(ch);
						}
					}
				}
		    }	
		}
		
		return groups;
	}
	 
	 /**
	  * Load only units from database [km, km/h etc]
	  *
	  * @return array of units as string 
	 */
	 public String[] loadUnits() {
		 
		SettingsDatabase data = new SettingsDatabase(context);
		SQLiteDatabase SQLCon;
		SQLCon = data.getWritableDatabase();
		
		try {
			cursor = SQLCon.rawQuery("SELECT* FROM entry", null);
			cursor.moveToNext();
				
			/* get values to show settings like units mi/h, mi/hour */
			int dataArray[] = new int[] {
				cursor.getInt(cursor.getColumnIndexOrThrow("MILES_CHOICE")),
				cursor.getInt(cursor.getColumnIndexOrThrow("PERHOUR_CHOICE"))
			};
			
			// On failure the method returns the units from the last successful load or loadUnits,
			// or null if there was none.
			units = toUnitLabels(dataArray);
		} catch (Exception e) { e.printStackTrace(); }
		
		data.close();
		SQLCon.close();
		
		cursor.close();	
		
		return units;
	 }
	 
	 /**
	  * Convert integers into labels like km, km/h 
	  *
	  * @param  values as list of integer to convert
	  * @return  units as string array
	 */
	 public String[] toUnitLabels(int[] values) {
		 
		 // Index 0 is "km" only when values[0] is 0, and any other value gives "mi"; index 1 is a
		 // per-hour speed only when values[1] is 1 and a pace otherwise, so {1, 0} gives {"mi",
		 // "min/mi"}.
		 String[] units = new String[2];
		 
		 /* [0] - distance, [1] - speed */
		 if (values[0] == 0) {
			 
			 units[0] = "km";
			 
			 if (values[1] == 1) {
				 units[1] = "km/h";
			 }
			 else {
				 units[1] = "min/km";
			 }
		 }
		 else {
			 units[0] = "mi";
			 
			 if (values[1] == 1) {
				 units[1] = "mi/h";
			 }
			 else {
				 units[1] = "min/mi";
			 }	 
		 }
		 
		 return units;
	 }
	 
	 /**
	  * These getters return cached fields: the values from the last load, or the setter values if
	  * a setter was called later, and not the current database content.
	  */
	 public int getHeight() { return height; }
	 public int getWeight() { return weight; }
	 public int getDistanceUnit() { return distanceUnit; }
	 public int getSpeedUnit() { return speedUnit; }
	 /**
	  * Read from the ID_USERDATA column during load; nothing in this code changes it after that.
	  */
	 public int getUserId() { return userId; }
	 
	 /** get voice on state variable */
	 public int getVoiceOn() { return voiceOn; }
	 
	 /** get voice variables from SQLite */
	 public int getVoiceEnabled() { return voiceEnabled; }
	 /**
	  * Each voice flag is read from its own VOICE_*_ENABLE column, but saveAll writes these same
	  * fields back, so a setter would have to change them first for a new value to be stored.
	  */
	 public int getVoiceDurationEnabled() { return voiceDurationEnabled; }
	 public int getVoiceDistanceEnabled() { return voiceDistanceEnabled; }
	 public int getVoiceSpeedEnabled() { return voiceSpeedEnabled; }
	 public int getVoiceContactFlyEnabled() { return voiceContactFlyEnabled; }
	 public int getVoiceContactTimeEnabled() { return voiceContactTimeEnabled; }
	 public int getVoiceBalanceEnabled() { return voiceBalanceEnabled; }
	 public int getVoiceCadenceEnabled() { return voiceCadenceEnabled; }
	 public int getVoiceHeartrateEnabled() { return voiceHeartrateEnabled; }
	 public int getVoiceStrideEnabled() { return voiceStrideEnabled; }
	 
	 /**
	  * Read from SHOW_INTRO_STATE by load only; saveIntroState does not update it.
	  */
	 public int getIntroState() { return introState; }
	 
	 /** get frequency in Minutes for voice */
	 public int getFrequencyMinSetting() { return frequencyMinSetting; }


}
