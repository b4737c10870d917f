/*
 * Scores measurements against ranges loaded from TrainingConstants at construction.
 * Percentage-style methods (linear, ratio, range) and 1-to-10 grade methods (rankDescending
 * falling, gradeRange rising) each split a min-to-max span into parts. A body height from
 * RunDataHelper, converted from inches when the miles setting is 1, feeds offsetScore and the
 * speed-dependent thresholds. computeValues stores those thresholds in primaryValue and
 * secondaryValue. scoreWithUpdate and updateAndGrade recompute them before reading, so the getters
 * hold only the latest call's values and read 0.0 before any call.
 */
package com.application.runapp.flyruntracker.support;

import android.content.Context;

import com.application.runapp.flyruntracker.timing.TrainingConstants;
import com.application.runapp.flyruntracker.util.RunDataHelper;

public class ScoreCalculator {

    /**
     * Compared with the rounded body height in computeValues. Each unit of difference shifts both
     * thresholds by multiplier.
     */
    private int offset;
    private double secondaryValue;
    private double multiplier;
    private int level;
    private RunDataHelper helper;
    private double primaryValue;

    /**
     * The first and base pairs feed the falling scores, where lower is better. The second pair
     * feeds the rising ones.
     */
    private double firstMin;
    private double firstMax;
    private double secondMin;
    private double secondMax;
    private double baseMin;
    private double baseMax;

    private final double thresholdA;
    private final double thresholdB;
    private double scale;
    private double heightCm;
    private double rawHeight;

    public ScoreCalculator(Context context) {
        helper = new RunDataHelper(context);
        firstMin = TrainingConstants.getMaxSpeed();
        firstMax = TrainingConstants.getMaxCalories();
        secondMin = TrainingConstants.getTargetPace();
        secondMax = TrainingConstants.getRestHeartRate();
        baseMin = TrainingConstants.getPaceFactor();
        baseMax = TrainingConstants.getRecoveryRatio();
        rawHeight = helper.getBodyHeight();

        // A choice of 1 treats the stored height as inches: 70 becomes 177.8 cm.
        if (helper.getMilesChoice() == 1) {
            heightCm = rawHeight * 2.54;
        } else heightCm = rawHeight;

        offset = TrainingConstants.getMinCadence();
        scale = TrainingConstants.getHeightFactor();
        multiplier = TrainingConstants.getDragCoefficient();
        level = TrainingConstants.getHeartRateLimit();

        // Both thresholds are converted with toFeet once here, so computeValues works in those
        // units.
        thresholdA = helper.toFeet(TrainingConstants.getSpeedFactor());
        thresholdB = helper.toFeet(TrainingConstants.getStrideCoefficient());
    }

    // Adjusts both thresholds for the body height and the given speed
    public void computeValues(double speed) {
        // Example: offset 170 and a height of 175.4 cm, which rounds to 175, give a correction of
        // −5 × multiplier.
        double correction = (getOffset() - (int) RunDataHelper.roundTo(heightCm, 0)) * multiplier;
        // Speed 10 gives factor 0, leaving each threshold at itself plus the correction. Speed 35
        // gives factor 1, which doubles that sum, since each result equals (threshold +
        // correction) × (1 + factor).
        double speedFactor = (speed / 10 - 1) / 2.5;
        this.primaryValue = (thresholdA + correction) * speedFactor + thresholdA + correction;
        this.secondaryValue = speedFactor * (thresholdB + correction) + thresholdB + correction;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Splits the span into nine equal steps and counts down. A value at or under min scores 10,
     * and each later step scores one less, down to 1 above min + 8 steps. Example: min 0 and max 9
     * put value 2.5 in (2, 3], which scores 7. The final 0 is reached only for NaN.
     */
    public int rankDescending(double value, double max, double min) {
        double range = Math.abs(max - min);
        double step = range / 9;
        if (value <= min) {
            return 10;
        } else if (min < value && value <= min + step) {
            return 9;
        } else if (min + step < value && value <= min + step * 2) {
            return 8;
        } else if (min + step * 2 < value && value <= min + step * 3) {
            return 7;
        } else if (min + step * 3 < value && value <= min + step * 4) {
            return 6;
        } else if (min + step * 4 < value && value <= min + step * 5) {
            return 5;
        } else if (min + step * 5 < value && value <= min + step * 6) {
            return 4;
        } else if (min + step * 6 < value && value <= min + step * 7) {
            return 3;
        } else if (min + step * 7 < value && value <= min + step * 8) {
            return 2;
        } else if (min + step * 8 < value) {
            return 1;
        }
        return 0;
    }

    public int scoreAbs(double value) {
        // Values at or below −1000 score 0. Any other value is scored by its magnitude against the
        // base range.
        if (value > -1000) {
            return linearScore(Math.abs(value), baseMax, baseMin);
        }
        return 0;
    }

    /**
     * Returns 100 at or below min and 10 at or above max. Between them it subtracts the rounded
     * percentage of the range covered: min 0, max 10 and value 2.5 give 100 − 25 = 75.
     */
    public int linearScore(double value, double max, double min) {
        double range = Math.abs(max - min);
        if (value <= min) {
            return 100;
        } else if (value >= max) {
            return 10;
        } else {
            return 100 - (int) RunDataHelper.roundTo(Math.abs(value - min) / range * 100, 0);
        }
    }

    public int scaledScore(int baseScore, int extraScore) {
        // Turns offsetScore's grade into tens, so grade 5 becomes 50.
        return offsetScore(baseScore) * 10;
    }

    /**
     * Truncates where linearScore rounds, so a value 2.7% into the range gives 98 instead of 97.
     */
    public int linearScoreRaw(double value, double max, double min) {
        double range = Math.abs(max - min);
        if (value <= min) {
            return 100;
        } else if (value >= max) {
            return 10;
        } else {
            return 100 - (int) (Math.abs(value - min) / range * 100);
        }
    }

    public int scoreByFirstRange(double value) {
        // Non-positive values score 0 before any range check.
        if (value > 0 ) {
            return linearScoreRaw(value, firstMax, firstMin);
        } else return 0;
    }

    public int scoreBySecondRange(double value) {
        return ratioScore(value, secondMax, secondMin);
    }

    /**
     * Rising counterpart of linearScore. At or below low it scores 10, at or above high 100, and
     * otherwise the rounded percentage of the range reached. Non-positive input scores 0. Example:
     * low 20, high 60 and value 50 give 75.
     */
    public int ratioScore(double value, double high, double low) {
        if (value > 0) {
            double range = Math.abs(high - low);
            if (value <= low) {
                return 10;
            } else if (value >= high) {
                return 100;
            } else {
                return (int) RunDataHelper.roundTo((value - low) / range * 100, 0);
            }
        } else return 0;

    }

    /**
     * Rebuilds the thresholds for this speed first, then scores with primaryValue as the top of
     * the range and secondaryValue as the bottom.
     */
    public int scoreWithUpdate(double value, double speed) {
        computeValues(speed);
        return rangeScore(value, getPrimaryValue(), getSecondaryValue());
    }

    /**
     * Works like ratioScore but has no non-positive guard and truncates instead of rounding.
     */
    public int rangeScore(double value, double high, double low) {
        double range = Math.abs(high - low);
        if (value <= low) {
            return 10;
        } else if (value >= high) {
            return 100;
        } else {
            return (int) ((value - low) / range * 100);
        }

    }

    public int gradeByAbs(double value) {
        return rankDescending(Math.abs(value), baseMax, baseMin);
    }

    // Scores on a 1..10 scale against a target derived from the body height
    public int offsetScore(int value) {
        // Example: 180 cm gives −100.80 + 266.07 = 165.27, which rounds to 165.
        int targetAge = (int) RunDataHelper.roundTo((-0.56001) * heightCm + 266.06927, 0);
        int range = TrainingConstants.getWarmupSeconds();
        // A value at or above targetAge scores 10. Below it, the score grows as the gap narrows:
        // with range 20 and value 155 against 165, the gap of 10 gives (20 − 10) / 20 × 10 = 5.
        if (targetAge - value <= 0) {
            return 10;
        } else if (targetAge - value >= range) {
            return 1;
        } else {
            return (int) (((double)(range - (targetAge - value))) / range * 10);
        }
    }

    public int gradeByFirst(double value) {
         return rankDescending(value,firstMax, firstMin);
    }

    public int gradeBySecond(double value) {
        return gradeRange(value, secondMax, secondMin);
    }

    /**
     * Mirror of rankDescending: at or below min scores 1, each of the nine steps adds one, and
     * above min + 8 steps scores 10. NaN falls through to 0.
     */
    public int gradeRange(double value, double max, double min) {
        double range = Math.abs(max - min);
        double step = range / 9;
        if (value <= min) {
            return 1;
        } else if (min < value && value <= min + step) {
            return 2;
        } else if (min + step < value && value <= min + step * 2) {
            return 3;
        } else if (min + step * 2 < value && value <= min + step * 3) {
            return 4;
        } else if (min + step * 3 < value && value <= min + step * 4) {
            return 5;
        } else if (min + step * 4 < value && value <= min + step * 5) {
            return 6;
        } else if (min + step * 5 < value && value <= min + step * 6) {
            return 7;
        } else if (min + step * 6 < value && value <= min + step * 7) {
            return 8;
        } else if (min + step * 7 < value && value <= min + step * 8) {
            return 9;
        } else if (min + step * 8 < value) {
            return 10;
        }
        return 0;
    }

    public int updateAndGrade(double value, double speed) {
        // Converts the input with toFeet so it is in the same units as the thresholds. After
        // recomputing, primaryValue serves as max and secondaryValue as min.
        value = helper.toFeet(value);
        computeValues(speed);
        return gradeRange(value, getPrimaryValue(), getSecondaryValue());
    }

    public double getSecondaryValue() {
        return secondaryValue;
    }

    public double getPrimaryValue() {
        return primaryValue;
    }

}
