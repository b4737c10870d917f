/*
 * Reads the runner's unit choices and body height from the first row of the settings database's
 * entry table when it is built. It then offers display helpers that depend on those settings: unit
 * labels, distance, pace and speed conversions driven by milesChoice and perHourChoice, and date
 * and duration formatting built on DATE_PATTERN. The static helpers for rounding, comma-list
 * parsing and pixel scaling need no instance. Settings are read only in loadSettings, which the
 * constructor calls, so every unit-dependent method relies on that call having filled units and
 * the choice fields first.
 */
package com.application.runapp.flyruntracker.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.application.runapp.flyruntracker.database.SettingsDatabase;
import com.application.runapp.flyruntracker.model.NamedValue;
import com.application.runapp.flyruntracker.timing.TrainingConstants;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RunDataHelper {
	
	/**
	 * Opens the settings database in loadSettings and is kept for as long as this object lives.
	 */
	Context context;
	
	/**
	 * Filled by loadSettings. A milesChoice of 1 selects miles and feet in the conversion methods.
	 * A perHourChoice of 1 selects speed per hour, and 0 selects minutes per distance.
	 */
	private int bodyHeight,milesChoice,perHourChoice;

	private String distanceUnit,shortUnit,speedUnit,altitudeUnit;

	/**
	 * Two labels from buildUnits: index 0 is the distance unit and index 1 is the speed or pace
	 * unit. Several methods compare index 0 with "mi" or "km".
	 */
	private String units[];
	
	/**
	 * Placed on the first row of entry by loadSettings and closed at the end of that method, so it
	 * cannot be read afterwards.
	 */
	private Cursor settingsCursor;
	
	/**
	 * Every date string this class parses or produces has this form: a four-digit year, then
	 * month, then day, separated by hyphens.
	 */
	public final String DATE_PATTERN = "yyyy-MM-dd"; 	
	
	/**
	 * Settings are read once here. Changes to the database are not seen until loadSettings is
	 * called again.
	 */
	public RunDataHelper(Context context) {
		
		this.context = context;
		
		// load units & user settings
		
		loadSettings();
		
		
	}
	
	/**
	 * Scales by 10 to the power of the place count, rounds half up with Math.round, then scales
	 * back. Only 0 to 3 places are handled, and any other count returns 0. Example: roundTo(1.25,
	 * 1) scales to 12.5, rounds to 13 and returns 1.3.
	 */
	public static double roundTo(double value,int numberOfDecimalPlaces) {
    	
		double reduced = 0;
		
		double finalValue = 0;
    	
    	
    	if (numberOfDecimalPlaces == 0) {
    		reduced = value *1;

    		reduced = Math.round(reduced);

    		finalValue = reduced/1;
    		
    		
    	}
    	if (numberOfDecimalPlaces == 1) {
    		
    		reduced = value * 10;

    		reduced = Math.round(reduced);

    		finalValue = reduced/10;
    		
    		
    	}    	
    	
    	if (numberOfDecimalPlaces == 2) {
    		
    		reduced = value * 100;

    		reduced = Math.round(reduced);

    		finalValue = reduced/100;
    		
    		
    	}
    	
    	if (numberOfDecimalPlaces == 3) {
    		
    		reduced = value * 1000;

    		reduced = Math.round(reduced);

    		finalValue = reduced/1000;
    		
    		
    	}    	
    	
    	return finalValue;
    	
    	
    }
	
    
    /**
     * Splits the text with splitCsv and then parses each piece. A piece that is not a number makes
     * Double.valueOf throw NumberFormatException.
     */
    public static double[] parseDoubles(String commaSeparatedList) {
    	
        List<String> values = new ArrayList<String>();
        
        values= splitCsv(commaSeparatedList);

        return toDoubleArray(values);
    }    
	
    /**
     * Same path as parseDoubles, but Integer.valueOf rejects pieces with a decimal point as well
     * as empty ones.
     */
    public static int[] parseInts(String commaSeparatedList) {
    	
        List<String> values = new ArrayList<String>();
        
        values= splitCsv(commaSeparatedList);

        return toIntArray(values);
    }
    
    // only values followed by a comma are collected
    public static List<String> splitCsv(String commaSeparatedList) {
    	
        List<String> values = new ArrayList<String>();
        
        StringBuilder sb = new StringBuilder();
        
        // Example: "1,,2," yields "1", "" and "2". Empty pieces between commas are kept, and
        // nothing is trimmed.
        for (int i = 0; i < commaSeparatedList.length(); i++) {
            char c = commaSeparatedList.charAt(i);
            if (c == ',') {
                String v = sb.toString();
                sb.setLength(0);
                values.add(v);
            } else {
                sb.append(c);
            }
        }
        
        return values;
    	
    }
    
	   /**
	    * Scales by densityDpi over the 160 dpi baseline. At 480 dpi the scale is 3, so 10 dp gives
	    * 30 px.
	    */
	   public static float dpToPx(float dp, Context c) {
	        float scale = (c.getResources().getDisplayMetrics().densityDpi)
	                / 160.0F;

	        return dp * scale;
	    }    


    public static double[] toDoubleArray(List<String> list) {
    	
        // The output has the same length and order as the list.
        double[] ret = new double[list.size()];
        
        int i = 0;
        
        for (String e : list) {
            ret[i++] = Double.valueOf(e);
        }
        return ret;
        
    }    
    
    public static int[] toIntArray(List<String> list) {
    	
        int[] ret = new int[list.size()];
        
        int i = 0;
        
        for (String e : list) {
            ret[i++] = Integer.valueOf(e);
        }
        return ret;
        
    }  
    
    /**
     * Opens the settings database, moves to the first row of entry and copies the unit choices and
     * body height into fields. Each column is read in its own try, so a missing column or an empty
     * table falls back to kilometers, per-hour speed and a height of 166, one field at a time.
     */
    public void loadSettings() {
		
		SQLiteOpenHelper weatherDatabaseHelper = new SettingsDatabase(context);

		SQLiteDatabase writableDatabase = weatherDatabaseHelper.getWritableDatabase();
		
		// set up the cursor for the entry database
		
		try {
			
			settingsCursor = writableDatabase.rawQuery("SELECT* FROM entry", null);
			
			// On an empty table the cursor stays before the first row, and the reads below throw
			// and take their defaults.
			settingsCursor.moveToNext();
	
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		
		// choices reads the same two columns, with the same defaults, as milesChoice and
		// perHourChoice further down. It is used only to build the unit labels.
		int []choices = new int[2];
		
		try {
			
			choices[0] =  settingsCursor.getInt(settingsCursor.getColumnIndexOrThrow("MILES_CHOICE"));
			
		} catch (Exception e) {
			
			choices[0] = 0;

			e.printStackTrace();
		}
		
		
		try {
			
			choices[1] = settingsCursor.getInt(settingsCursor.getColumnIndexOrThrow("PERHOUR_CHOICE"));

		} catch (Exception e) {
			choices[1] = 1;
			e.printStackTrace();
		}
		

		// buildUnits also sets shortUnit as a side effect.
		units = buildUnits(choices);
		
		distanceUnit = units[0];
		
		speedUnit = units[1];
		
		// This must come after units is assigned, because updateShortUnit reads units[0].
		updateShortUnit();
         
		try {
			
			milesChoice = settingsCursor.getInt(settingsCursor.getColumnIndexOrThrow("MILES_CHOICE"));

			
		} catch (Exception e) {
			
			
			milesChoice = 0;

			e.printStackTrace();
		}		
		
		
		try {
			
			perHourChoice = settingsCursor.getInt(settingsCursor.getColumnIndexOrThrow("PERHOUR_CHOICE"));

			
		} catch (Exception e) {
			
			
			perHourChoice = 1;

			e.printStackTrace();
		}		
		
		
		try {
			
			bodyHeight = settingsCursor.getInt(settingsCursor.getColumnIndexOrThrow("BODY_HEIGHT"));

			
		} catch (Exception e) {
			
			
			bodyHeight = 166;

			e.printStackTrace();
		}			
		
		
		// Everything needed has been copied into fields by now, so the helper, the database and
		// the cursor are closed before returning.
		weatherDatabaseHelper.close();
		
		writableDatabase.close();
		
		settingsCursor.close();
        
		
	}
	
	
	/**
	 * Follows the same speed/pace split that buildUnits uses for units[1]: a perHourChoice of 1 is
	 * speed, anything else is pace.
	 */
	public String getPaceLabel() {
		
		String paceLabel = "Pace";
		
		if (getPerHourChoice() == 1) {
			
			paceLabel = "Speed";
			
		}
		
		return paceLabel;
		
		
	}    
        
    
    public String getSpeedUnit() {
		
		return speedUnit;
		
	}
	
	
	public String getAltitudeUnit() {
		
		return altitudeUnit;
		
	}    
	
	

	
	/**
	 * Compares the year and day-of-year of runDate against today and against a calendar moved back
	 * one day. Because the year for yesterday is taken from that moved calendar, a run on the last
	 * day of the previous year still counts as yesterday on the first of January.
	 */
	public String getRunLabel(String runDate) {
		/*
		 * run date is in date pattern format
		 */
		
		Date date = parseDate(runDate);
		
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(date);
		
		int year = calendar.get(Calendar.YEAR);
		
		int day = calendar.get(Calendar.DAY_OF_YEAR);
		
	    date = Calendar.getInstance().getTime();
	    
	    calendar = Calendar.getInstance();
	    
	    calendar.setTime(date);
		
		int currentYear = calendar.get(Calendar.YEAR);
		
		int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
		
		
	      // cal holds the current moment minus one calendar day. Its own year is used in the check
	      // below.
	      Calendar cal = Calendar.getInstance();   
	      
	      cal.add(Calendar.DATE, -1);  
		  
			int yesterday = cal.get(Calendar.DAY_OF_YEAR);
	
		
		String run_label = "";
		
		if ((year == currentYear) && (day == currentDay)) {
			
			
			// TODAY'S RUN
			
			run_label = "Today run";
			
		} else if ((year == cal.get(Calendar.YEAR)) && (day == yesterday)) {
			
			// YESTERDAY'S RUN
			
			run_label = "Yesterday run";
			
		} else {
			
			// PREVIOUS RUNS
			
			run_label = "Previous running";
			
			
		}
		
		return run_label;
		

		
	}

	public String[] getUnits() {
		
		return units;
		
	}    
	
	
	/**
	 * choices[0] of 0 selects metric (km, with m as shortUnit), and any other value selects
	 * imperial (mi, with ft). choices[1] of 1 selects a per-hour speed unit, and any other value
	 * selects minutes per distance. Example: {1, 0} returns [mi, min/mi] and sets shortUnit to ft.
	 */
	public String [] buildUnits(int[] choices) {
		
		
		String result[] = new String[2];
		
	if (choices[0] == 0) {
			
			shortUnit = "m";
			
			result[0] = "km";
			
			if (choices[1] == 1) {
				
				result[1] =  "km/h";
				
			} else {
				
				result[1] =  "min/km";
			}


			
		} else {
			
			shortUnit = "ft";
			
			result[0] = "mi";
			
			
			if (choices[1] == 1) {
				
				result[1] =  "mi/h";
				
			} else {
				
				result[1] =  "min/mi";
			}
			
			
		}
		
		return result;
		
		
		
	}
    
    
    /**
     * Multiplies by the kilometers-per-mile constant and then by 1000. The input is a whole number
     * of miles.
     */
    public double toMeters(int numberOfMiles) {
    	
    	
    	return (numberOfMiles * TrainingConstants.getKmPerMile()) * 1000;
    }
    
    /**
     * Despite the method name, this sets altitudeUnit: meters when the distance unit is km, feet
     * otherwise.
     */
    public void updateShortUnit() {
		
		if (units[0].equals("km")) {
			
			altitudeUnit = "m";
			
		} else {
			
			altitudeUnit = "ft";
			
		}
    	
    }    
    
    /**
     * Any negative argument makes the result 0. Otherwise the mean is rounded to one decimal.
     * Example: 1, 2, 3, 4, 6 gives 16 / 5.0 = 3.2.
     */
    public double averageOfFive(int number1,int number2,int number3,int number4,int number5) {
    	
    	double averageValue;
		
		
		if (number1 < 0) {
			return 0;
		}
		
		if (number2 < 0) {
			return 0;
		}
		
		if (number3 < 0) {
			return 0;
		}
		
		if (number4 < 0) {
			return 0;
		}
		
		if (number5 < 0) {
			return 0;
		}
		
		averageValue = (number1 + number2 + number3 + number4 + number5) / 5.0;
		
		return roundTo(averageValue,1);
    	
    }  
    
    /**
     * Formats the current local date with DATE_PATTERN, the same form that parseDate accepts.
     */
    public String todayDateString() {
    	
    	String todaysDateString;
    	
    	Calendar calendar = Calendar.getInstance();
    	
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN);
    	
    	todaysDateString = simpleDateFormat.format(calendar.getTime());
    	
    	return todaysDateString;
    	
    }	
	
    /**
     * Calendar numbers the days from Sunday as 1 to Saturday as 7, and the switch maps them to
     * three-letter English names.
     */
    public  String dayOfWeekName (Date date) {
    	
    	Calendar c = Calendar.getInstance();
    	
    	c.setTime(date);    	
    	
    	int day = c.get(Calendar.DAY_OF_WEEK);

    	String dayOfWeekString = "";
    	
    	
    	switch (day) {
    	
    	case 1: 
    		dayOfWeekString = "Sun";
    		break;
    	case 2: 
    		dayOfWeekString = "Mon";
    		break;    		
    	case 3: 
    		dayOfWeekString = "Tue";
    		break;   
    	case 4: 
    		dayOfWeekString = "Wed";
    		break;    		
    	case 5: 
    		dayOfWeekString = "Thu";
    		break;  
    	case 6: 
    		dayOfWeekString = "Fri";
    		break;    		
    	case 7: 
    		dayOfWeekString = "Sat";
    		break;    	   		    		
    	}
    	
    	
    	return dayOfWeekString;
    	
    	
    }	
    
    
    // pairs of latitude, longitude values
    public List<LatLng> toLatLngs(double[] lats_Longs) {
    	
    	// Reads by index: each even index holds a latitude, and each odd index completes a pair.
    	// Example: {10, 20, 30, 40} gives (10,20) and (30,40). An odd length drops the last
    	// latitude, and null gives an empty list.
    	List<LatLng> firstRoute = new ArrayList<LatLng>();
    	
    	if (lats_Longs != null) {
    	
    		
        	int i = 0;
        	
        	double latitude = 0;
    		
    		for (double j : lats_Longs) {
    			
    			if (i % 2 == 0) {
    				
    				latitude = lats_Longs[i];
    				
    			}

    			if (i % 2 == 1) {
    				
    				double longitude = lats_Longs[i];
    				
    				firstRoute.add(new LatLng(latitude, longitude));
    				
    			}    			
    			
    			
    			i++;
    			
    		}
    	}    	
    	
    	
    	return firstRoute;
    	
    }
    
    
    /**
     * Rounds to whole seconds, then prints h:mm:ss, or mm:ss when under an hour. Hours are not
     * zero-padded. Example: 3725.4 rounds to 3725, which is 1 hour, 2 minutes and 5 seconds, so
     * the result is "1:02:05".
     */
    public String formatDuration(double duration) {
		
		int secondsFromStart = (int) roundTo(duration,0);
		
		int hours = secondsFromStart / 3600;
		
		int minutes = (secondsFromStart % 3600) / 60;
		
		int seconds = secondsFromStart % 60;
		
		StringBuilder sb = new StringBuilder();
		
		if (hours > 0) {
			
			sb.append(hours);
			
			sb.append(":");
			
		}
		
		if (minutes < 10) {
			
			sb.append("0");
			
			sb.append(minutes);
			
		}
		
		if (minutes >= 10) {
			
			sb.append(minutes);
			
		}		
		
		sb.append(":");
		
		if (seconds < 10) {
			
			sb.append("0");
			
			sb.append(seconds);
			
		}
		
		if (seconds >= 10) {
			
			sb.append(seconds);
			
		}		
		
		
		
		return sb.toString();
		
		
	}   
    
    
    /**
     * Returns null when the string does not match DATE_PATTERN; the parse error is printed, not
     * thrown. SimpleDateFormat is lenient by default, so out-of-range fields roll over into the
     * next month or year.
     */
    public Date parseDate(String dateString) {
    	
    	Date date = null;
    	
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN);

    	try {

    	date = simpleDateFormat.parse(dateString);
    	
    	} catch (ParseException pe) {

            pe.printStackTrace();

    	}

    	return date;
    	
    }
    
    
    /**
     * Returns an empty string when the date cannot be parsed.
     */
    public String dayOfWeekFor(String dateString) {
    	
    	String dateDay = "";
    	
        Date date = parseDate(dateString);
        
    	if (date != null) {
    		
       	 	dateDay = dayOfWeekName(date);
    		
    	}		
		
		return dateDay;
		
    }
    
    
    /**
     * Delegates to formatDayLabel, and returns an empty string for a date that cannot be parsed.
     */
    public String relativeDate(String dateString) {
    	
    	String dateRelative = "";
    	
    	Date date = parseDate(dateString);

		if (date != null) {
			
	    	dateRelative = formatDayLabel(date);

		}		
		
		return dateRelative;
    	
    }
    
    /**
     * Passes the value through dpToPx, then divides by scaledDensity and truncates to int.
     */
    public int pxToSp(float px,Context context) {
    	
    	return (int) (dpToPx(px,context)  / context.getResources().getDisplayMetrics().scaledDensity);
    	
    }
    
    /**
     * With miles chosen, per-hour speed is multiplied by the kilometers-per-mile constant, and
     * minute pace is first turned into 60 over the value before that multiplication. With
     * kilometers, per-hour speed is returned unchanged and minute pace becomes 60 over the value.
     * A zero input in pace mode yields Infinity.
     */
    public double convertPace(double averageOverEntireRun) {
    		
    		
    		if (getMilesChoice() == 1) {
    			
    			if (getPerHourChoice() == 1) {
    				
    				averageOverEntireRun = averageOverEntireRun * TrainingConstants.getKmPerMile();
    				
    			} else {
    				
    				averageOverEntireRun = (60 / averageOverEntireRun) * TrainingConstants.getKmPerMile();
    				
    			}
    			
    		} else {
    			

    			if (getPerHourChoice() == 0) {
    				
    				averageOverEntireRun = (60 / averageOverEntireRun);
    				
    			}
    			
    		}
    		
    		
		
		return averageOverEntireRun;
    	
    } 
    
    
    
	public int getBodyHeight() {
		return bodyHeight;
	}
	public String getDistanceUnit() {
		return distanceUnit;
	}
	public String getShortUnit() {
		return shortUnit;
	}
	public int getMilesChoice() {
		return milesChoice;
	}
	
	
	/**
	 * A reading of -1 or below returns the NamedValue as constructed. Otherwise the result is
	 * converted to feet when the distance unit is mi, kept in meters when it is not, and rounded
	 * to one decimal.
	 */
	public NamedValue getDisplayDistance(double reading) {
		
		NamedValue distance = new NamedValue();
		
		// set up display distance
		
		if (reading > -1) {
			
			if (this.getUnits()[0].equals("mi")) {
							
				reading = reading * TrainingConstants.getFeetPerMeter();
			    
			    reading = roundTo(reading,1);
			    
			    distance.name = "ft";
				
							
			} else {	

				reading = roundTo(reading,1);

				distance.name = "m";
				
			}	
			
			distance.value = reading;

		}
		
		
		return distance;
		
		
	}
	
	// converts meters to feet when miles are chosen
	
     public double toFeet(double meters) {
    	 
 		if (milesChoice == 1) {
			
			meters = meters * TrainingConstants.getFeetPerMeter();
			
		}     	 
    	 
    	 
    	 return meters;
         
     }
         
    /**
     * Turns meters into kilometers, divides by kilometers-per-mile when the distance unit is mi,
     * and rounds to two decimals. Example in km: 12345 m gives 12.345, which rounds to 12.35.
     */
    public double convertDistance(double finalMetersInKm) {
    	
	   	 double finalMetersInKmMiles = finalMetersInKm * 0.001;
	   	 
	   	 double distanceAprox = 0;
	   	 
	 	 if (this.getUnits()[0] == "mi") {

	 		finalMetersInKmMiles = finalMetersInKmMiles / TrainingConstants.getKmPerMile();
	 		
	 	 }
	 		 
	 	distanceAprox = roundTo(finalMetersInKmMiles,2); 	 
	 	 
		return distanceAprox;
    	
    	
    }   
    
    /**
     * Multiplies by kilometers-per-mile when milesChoice is 1, and otherwise returns the input
     * unchanged.
     */
    public double toMilesValue(double distance) {
    	
    	double distanceValue = distance;
    	
    	if (getMilesChoice() == 1) {
    		distanceValue = distance * TrainingConstants.getKmPerMile();
    	}    	
    	
    	return distanceValue;
    	
    }
    
    
    /**
     * Multiplies by the feet-per-meter constant when milesChoice is 1, then rounds to one decimal
     * in both cases.
     */
    public double toSecondsPerKm(double inSeconds) {
    	
    	
    	double inSecondsValue = inSeconds;
    	
    	if (getMilesChoice() == 1) {
    		
    		inSecondsValue = inSeconds * TrainingConstants.getFeetPerMeter();
    		
    	}    	
    	
    	return roundTo(inSecondsValue,1);
    }  
    
    public double[] convertDistances(double[] distances) {
    	
    	
    	double[] adjustedIntervalDistances = new double[distances.length];
    	
    	// keeps the previous value for readings of -1 or below
    	double distanceValue = 0;
    	
    	int i = 0;
    	
    	// Example in km: {12.34, -1, 5} gives {12.3, 12.3, 5.0}. A leading -1 gives 0.
    	for (double value : distances) {
    		
    		if (value > -1) {
    			
    			if (this.getUnits()[0].equals("mi")) {
								
    				distanceValue = value * TrainingConstants.getFeetPerMeter();
    			    
    				distanceValue = roundTo(distanceValue,1);
					
								
				} else {	

					distanceValue = roundTo(value,1);

					
				}
    			
    		}
    		
			distanceValue = roundTo(distanceValue,1);
			
			adjustedIntervalDistances[i] = distanceValue;
			
			i++;    		
    		
    	}
    	
    	return adjustedIntervalDistances;
    	
    	
    }        
    
 
    /**
     * In miles mode the value is first divided by kilometers-per-mile. In either mode, minute pace
     * then becomes 60 over the value, and the result is rounded to one decimal. Example in km with
     * pace: 12 gives 60 / 12 = 5.0.
     */
    public double convertPaceValue(double adjustedIntervalSpeed) {
		
    	
    	double paceValue;
    	
		if (getMilesChoice() == 1) {
			
			paceValue = adjustedIntervalSpeed;
			
			if (getPerHourChoice() == 1) {
				
				paceValue = paceValue / TrainingConstants.getKmPerMile();
				
			}
			
			if (getPerHourChoice() == 0) {
				
				paceValue = paceValue / TrainingConstants.getKmPerMile();
				
				paceValue = (60 / paceValue);
				
			}
			
			
		} else {
			
			paceValue = adjustedIntervalSpeed;

			if (getPerHourChoice() == 0) {
				
				paceValue = (60 / adjustedIntervalSpeed);
				
			}

		}
		
		
		paceValue = roundTo(paceValue,1);
		
		return paceValue;
    	
    	
    }
    
    
    /**
     * Builds "day-month" and appends "-year" only when the year differs from the current one.
     * Month names come from TrainingConstants.monthNames, indexed from 0 because Calendar.MONTH
     * counts January as 0.
     */
    public String formatDayLabel(Date transactionDate) {

		Calendar calendar = Calendar.getInstance();
		
		calendar.set(Calendar.HOUR_OF_DAY,0);

		int currentYear = calendar.get(Calendar.YEAR);
		
		StringBuilder buffer = new StringBuilder();

		Calendar c = Calendar.getInstance();

		c.setTime(transactionDate);

		int month = c.get(Calendar.MONTH);

		int day = c.get(Calendar.DAY_OF_MONTH);

		int year = c.get(Calendar.YEAR);

		String monthString = TrainingConstants.monthNames[month];

		if (year == currentYear) {

			buffer.append(day + "-" + monthString);

		} else {

			buffer.append(day + "-" + monthString + "-" + year);
		}

		return buffer.toString();
	}    
    
	public int getPerHourChoice() {
		return perHourChoice;
	}

	

}
