/*
 * Carries one workout's values from the recording screen to the upload call, fixed at
 * construction. Three values are also public fields. Read in declaration order, the getters give
 * user_id, date, duration, steps, valid and valid_array, then the keys from balance_array to
 * stride_ave alphabetically, then elevation and the remaining arrays. A new value therefore has to
 * be placed twice: by position in the constructor and by its key's position among the getters.
 */
package com.application.runapp.flyruntracker.model;

/**
 * One workout as uploaded to insert_user_results.php. The constructor takes the values in
 * ResultsActivity.recordWorkout's order; the fields are named after the request key each value
 * is sent under. The getters are read in the order of ApiService.insertUserResults, so each one
 * returns the value for the key at its position there, whatever its own name says.
 */
public class WorkoutPayload {
    /**
     * These three are public and can be reassigned after construction. The getters read the fields
     * themselves, so a reassigned value is what gets returned: getTrainingType for distance,
     * getStride for speed and getStepCount for avgHeartRate.
     */
    public int avgHeartRate;
    public double speed;
    public int distance;

    /**
     * None of the private fields has a setter, so they keep the values the constructor received.
     */
    private int userId;
    private String date;
    private int duration;
    private int steps;
    private int valid;
    private String validArray;
    private String phoneModel;
    private String phoneMode;
    private int contactAve;
    private int contactAveOrig;
    private int flyAve;
    private double strideAve;
    private double balanceAve;
    private int cadenceAve;
    private int elevation;
    private String speedArray;
    private String flyArray;
    private String strideArray;
    private String contactArray;
    private String cadenceArray;
    private String balanceArray;
    private String heartRateArray;
    private String elevationArray;
    private String coorArray;
    private String disStampArray;
    private String timeStampArray;

    /**
     * The parameter order differs from the getter order. distance and speed sit between phoneMode
     * and the averages, and avgHeartRate comes after elevation, so a value put in the wrong slot
     * here is sent under the wrong key without any error.
     */
    public WorkoutPayload(int userId, String date, int duration, int steps, int valid,
                          String validArray, String phoneModel, String phoneMode, int distance,
                          double speed, int contactAve, int contactAveOrig, int flyAve,
                          double strideAve, double balanceAve, int cadenceAve, int elevation,
                          int avgHeartRate, String speedArray, String flyArray, String strideArray,
                          String contactArray, String cadenceArray, String balanceArray,
                          String heartRateArray, String elevationArray, String coorArray,
                          String disStampArray, String timeStampArray) {
        this.userId = userId;
        this.date = date;
        this.duration = duration;
        this.steps = steps;
        this.valid = valid;
        this.validArray = validArray;
        this.phoneModel = phoneModel;
        this.phoneMode = phoneMode;
        this.distance = distance;
        this.speed = speed;
        this.contactAve = contactAve;
        this.contactAveOrig = contactAveOrig;
        this.flyAve = flyAve;
        this.strideAve = strideAve;
        this.balanceAve = balanceAve;
        this.cadenceAve = cadenceAve;
        this.elevation = elevation;
        this.avgHeartRate = avgHeartRate;
        this.speedArray = speedArray;
        this.flyArray = flyArray;
        this.strideArray = strideArray;
        this.contactArray = contactArray;
        this.cadenceArray = cadenceArray;
        this.balanceArray = balanceArray;
        this.heartRateArray = heartRateArray;
        this.elevationArray = elevationArray;
        this.coorArray = coorArray;
        this.disStampArray = disStampArray;
        this.timeStampArray = timeStampArray;
    }

    // user_id
    public int getUserId() {
        return userId;
    }

    // date
    public String getDate() {
        return date;
    }

    // duration
    public int getDistance() {
        // The name says distance but the value is the duration; the distance comes from
        // getTrainingType.
        return duration;
    }

    // steps
    public int getPhoneState() {
        // The name says phone state but the value is the step count; getSteps returns the fly
        // average instead.
        return steps;
    }

    // valid
    public int getFlyTime() {
        return valid;
    }

    // valid_array
    public String getPhoneFlags() {
        return validArray;
    }

    // balance_array
    public String getDeviceInfo() {
        // From here to stride_ave the keys run alphabetically. That is why phone mode and phone
        // model sit between the heart-rate and speed values.
        return balanceArray;
    }

    // balance_ave
    public double getSpeed() {
        // A double, so the balance average keeps its decimals, unlike the int averages next to it.
        return balanceAve;
    }

    // cadence_array
    public String getSource() {
        return cadenceArray;
    }

    // cadence_ave
    public int getDuration() {
        return cadenceAve;
    }

    // contact_array
    public String getElevations() {
        return contactArray;
    }

    // contact_ave
    public int getHeightCm() {
        return contactAve;
    }

    // contact_ave_orig
    public int getCadence() {
        return contactAveOrig;
    }

    // distance
    public int getTrainingType() {
        // Reads the public distance field, so a change made to it after construction is what is
        // returned.
        return distance;
    }

    // fly_array
    public String getPaces() {
        return flyArray;
    }

    // fly_ave
    public int getSteps() {
        return flyAve;
    }

    // heartrate_array
    public String getStrides() {
        return heartRateArray;
    }

    // heartrate_ave
    public int getStepCount() {
        // Reads the public avgHeartRate field, which can differ from the constructor's value if it
        // was reassigned.
        return avgHeartRate;
    }

    // phone_mode
    public String getSpeeds() {
        // phone_mode sorts before phone_model. So mode is returned first here, the reverse of the
        // constructor's phoneModel, phoneMode parameters.
        return phoneMode;
    }

    // phone_model
    public String getBalances() {
        return phoneModel;
    }

    // speed_array
    public String getCadences() {
        return speedArray;
    }

    // speed_ave
    public double getStride() {
        // Reads the public speed field, the double average speed.
        return speed;
    }

    // stride_array
    public String getHeartRates() {
        return strideArray;
    }

    // stride_ave
    public double getEnergy() {
        return strideAve;
    }

    // elevation
    public int getFlyCount() {
        // The alphabetical run ends here. elevation and the elevation, coordinate, distance-stamp
        // and time-stamp arrays follow in the same relative order as in the constructor.
        return elevation;
    }

    // elevation_array
    public String getGaps() {
        return elevationArray;
    }

    // coor_array
    public String getHeartRateText() {
        return coorArray;
    }

    // dis_stamp_array
    public String getContactText() {
        return disStampArray;
    }

    // time_stamp_array
    public String getEnergyText() {
        return timeStampArray;
    }
}
