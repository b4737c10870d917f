/*
 * Prepares sampled run series for drawing by replacing invalid points. Each fill method treats
 * values outside its own threshold as gaps. Most of them carry the last valid value forward and
 * backfill a leading gap with the next valid value, while a gap with no valid value after it stays
 * 0. Some variants convert points through the shared RunDataHelper as they go. Most fill calls
 * reset the shared hasData field and set it on the first valid point, so hasDataFlag must be read
 * right after the call of interest. resample averages fixed-size blocks and interpolates between
 * the averages back to the input length.
 */
package com.application.runapp.flyruntracker.util;

import java.util.ArrayList;
import java.util.List;

public class SeriesSmoother {

    /**
     * Overwritten by each fill call that resets it, so it describes only the most recent call.
     */
    private boolean hasData = false;
    private RunDataHelper runData;

    public SeriesSmoother(RunDataHelper runDataHelper) {
        this.runData = runDataHelper;
    }

    /**
     * Values of 0 or more are valid. Carrying forward needs a positive last value, so a gap after
     * a 0 is backfilled instead. Example: {-1, -1, 4, -1, 0, -1, 7} gives {4, 4, 4, 4, 0, 7, 7}.
     */
    public double[] fillNonNegativeInts(int[] reducedInts) {

        hasData = false;
        double[] filledInts = new double[reducedInts.length];
        int drawReducedInt = 0;
        int index = 0;
        // startBlock is the first index of a gap still waiting for a value, or -1 when there is
        // none.
        int startBlock = -1;

        for (int reducedInt : reducedInts) {
            if (reducedInt >= 0) {
                hasData = true;
                if (startBlock > -1) {

                    for (int z = startBlock; z < index; z++) {
                        filledInts[z] = reducedInt;
                    }
                }

                drawReducedInt = reducedInt;
                filledInts[index] = reducedInt;
                startBlock = -1;
            } else if (drawReducedInt > 0) {
                filledInts[index] = drawReducedInt;

            } else {
                if (startBlock == -1) {
                    startBlock = index;
                }
            }
            index++;
        }
        return filledInts;
    }

    /**
     * Same as fillNonNegativeInts, except that 0 also counts as a gap. Example: {0, 3, 0} gives
     * {3, 3, 3}.
     */
    public double[] fillPositiveInts(int[] reducedInts) {

        hasData = false;
        double[] filledInts = new double[reducedInts.length];
        int drawReducedInt = 0;
        int index = 0;
        int startBlock = -1;

        for (int reducedInt : reducedInts) {
            if (reducedInt > 0) {
                hasData = true;
                if (startBlock > -1) {

                    for (int z = startBlock; z < index; z++) {
                        filledInts[z] = reducedInt;
                    }
                }

                drawReducedInt = reducedInt;
                filledInts[index] = reducedInt;
                startBlock = -1;
            } else if (drawReducedInt > 0) {
                filledInts[index] = drawReducedInt;

            } else {
                if (startBlock == -1) {
                    startBlock = index;
                }
            }
            index++;
        }
        return filledInts;
    }

    /**
     * Values of 0 or more are valid. Positive ones are converted with convertPaceValue before
     * being stored or used to fill gaps, and a 0 stays 0, so the gaps after it are backfilled.
     */
    public double[] fillNonNegativePace(double[] reducedInts) {
        hasData = false;
        double[] filledInts = new double[reducedInts.length];
        double drawReducedInt = 0;
        double reducedInt = 0;
        int index = 0;
        int startBlock = -1;

        for (double dataPointReduced : reducedInts) {

            if (dataPointReduced >= 0) {
                hasData = true;


                if (dataPointReduced > 0) {

                    reducedInt = runData.convertPaceValue(dataPointReduced);

                } else {

                    reducedInt = 0;

                }


                if (startBlock > -1) {

                    for (int z = startBlock; z < index; z++) {
                        filledInts[z] = reducedInt;
                    }
                }

                drawReducedInt = reducedInt;
                filledInts[index] = reducedInt;
                startBlock = -1;
            } else {
                if (drawReducedInt > 0) {
                    filledInts[index] = drawReducedInt;
                } else {

                    if (startBlock == -1) {
                        startBlock = index;
                    }
                }
            }
            index++;
        }
        return filledInts;
    }

    /**
     * In kilometer mode the input array itself is returned and hasData is left untouched. In miles
     * mode each non-negative point goes through toSecondsPerKm, and gaps are filled as in the
     * other methods.
     */
    public double[] convertSpeedSeries(double[] reducedInts) {
        double[] filledInts = reducedInts;
        if (runData.getMilesChoice() == 1) {
            hasData = false;
            filledInts = new double[reducedInts.length];
            double drawReducedInt = 0;
            double reducedInt = 0;
            int index = 0;
            int startBlock = -1;
            for (double dataPointReduced : reducedInts) {

                if (dataPointReduced >= 0) {
                    hasData = true;
                    reducedInt = runData.toSecondsPerKm(dataPointReduced);
                    if (startBlock > -1) {
                        for (int z = startBlock; z < index; z++) {
                            filledInts[z] = reducedInt;
                        }
                    }
                    drawReducedInt = reducedInt;
                    filledInts[index] = reducedInt;
                    startBlock = -1;
                } else {
                    if (drawReducedInt > 0) {
                        filledInts[index] = drawReducedInt;

                    } else {
                        if (startBlock == -1) {
                            startBlock = index;
                        }
                    }
                }
                index++;
            }
        }

        return filledInts;
    }

    /**
     * Values above -1000 are valid, including other negatives. Gaps are never carried forward;
     * each one is backfilled with the next valid value. Example: {5, -1000, -2000, 3} gives {5, 3,
     * 3, 3}. firstTime keeps the start of a gap until a valid value closes it.
     */
    public double[] fillAboveMinusThousand(double[] reducedInts) {
        hasData = false;
        double[] filledInts = new double[reducedInts.length];
        int index = 0;
        int startBlock = -1;
        boolean firstTime = true;

        for (double reducedInt : reducedInts) {

            if (reducedInt > -1000) {
                hasData = true;

                if (startBlock > -1) {
                    for (int z = startBlock; z < index; z++) {
                        filledInts[z] = reducedInt;

                    }
                    firstTime = true;
                }

                filledInts[index] = reducedInt;
                startBlock = -1;
            } else {

                if (reducedInt > -1000) {
                    filledInts[index] = reducedInt;

                } else {
                    if (firstTime) {
                        startBlock = index;
                        firstTime = false;

                    }
                }
            }
            index++;
        }
        return filledInts;
    }

    /**
     * Same rules as fillPositiveInts, applied to doubles.
     */
    public double[] fillPositiveDoubles(double[] reducedInts) {
        hasData = false;
        double[] filledInts = new double[reducedInts.length];
        double drawReducedInt = 0;
        int index = 0;
        int startBlock = -1;

        for (double reducedInt : reducedInts) {

            if (reducedInt > 0) {
                hasData = true;


                if (startBlock > -1) {
                    for (int z = startBlock; z < index; z++) {
                        filledInts[z] = reducedInt;
                    }
                }

                drawReducedInt = reducedInt;
                filledInts[index] = reducedInt;
                startBlock = -1;
            } else {
                if (drawReducedInt > 0) {
                    filledInts[index] = drawReducedInt;

                } else {
                    if (startBlock == -1) {
                        startBlock = index;
                    }
                }
            }
            index++;
        }

        return filledInts;
    }

    /**
     * Values of 10 or less are gaps. A valid value is carried forward over later gaps, and a
     * leading gap is backfilled with the first valid value.
     */
    public double[] fillAboveTenDoubles(double[] reducedInts) {

        hasData = false;

        double[] filledInts = new double[reducedInts.length];

        double drawReducedInt = 0;

        int index = 0;

        int startBlock = -1;

        for (double reducedInt : reducedInts) {

            if (reducedInt > 10) {

                hasData = true;

                if (startBlock > -1) {
                    for (int z = startBlock; z < index; z++) {
                        filledInts[z] = reducedInt;
                    }
                }

                drawReducedInt = reducedInt;
                filledInts[index] = reducedInt;
                startBlock = -1;
            } else {
                if (drawReducedInt > 10) {
                    filledInts[index] = drawReducedInt;

                } else {

                    if (startBlock == -1) {
                        startBlock = index;
                    }
                }
            }
            index++;
        }

        return filledInts;
    }

    /**
     * Counts the leading non-positive entries up to the first positive value and overwrites them
     * in place. The caller's array is changed and returned. Example: {0, -1, 8, 0} becomes {8, 8,
     * 8, 0}. An array with no positive value is returned unchanged. hasData is set when a positive
     * value exists and otherwise keeps whatever the previous call left.
     */
    public double[] fillLeadingGap(double[] values) {
        int startBlock = 0;

        double firstRealValue = -1;

        int w = 0;

        for (double reducedInt : values) {

            if (reducedInt > 0) {

                firstRealValue = reducedInt;

                hasData = true;

                break;
            } else {

                startBlock = startBlock + 1;
            }
        }

        if (firstRealValue > -1) {
            for (int c = 0; c < startBlock; c++) {

                values[w] = firstRealValue;

                w = w + 1;
            }
        }

        return values;
    }


    // averages blocks of fillBy points, then interpolates back to the original length
    public double[] resample(double[] reducedMetersPerKm, int fillBy) {

        // averagedList receives one mean per block of fillBy points, and a shorter final block is
        // averaged over the points it has. resampledList is then rebuilt so that average k sits at
        // index round(k * (length - 1) / (averages - 1)), with straight lines between neighbouring
        // averages.
        List<Double> averagedList = new ArrayList<Double>();
        List<Double> resampledList = new ArrayList<Double>();

        int counter = 1;
        double add = 0;
        int averageOverNumberCounter = 0;
        int position = 0;

        for (double meterPerKmPoint : reducedMetersPerKm) {

            if (counter <= fillBy) {

                add = add + meterPerKmPoint;

                averageOverNumberCounter++;

                // This closes the first block; later blocks close through the counter check below,
                // because counter is reset to 0 and then incremented back to 1.
                if (position == fillBy - 1) {
                    // add first block average

                    averagedList.add(add / averageOverNumberCounter);

                    counter = 0;
                    add = 0;
                    averageOverNumberCounter = 0;
                }

                // The length check closes a final partial block. Example: a length of 5 with
                // fillBy 2 gives averages of (v0,v1), (v2,v3) and v4 alone.
                if (counter == fillBy || position == reducedMetersPerKm.length - 1) {
                    averagedList.add(add / averageOverNumberCounter);
                    counter = 0;
                    add = 0;
                    averageOverNumberCounter = 0;
                }

            }
            position++;
            counter++;
        }

        // Spacing between the target indices of consecutive averages. Example: 6 points with
        // fillBy 2 give 3 averages, so the spacing is 5 / 2 = 2.5.
        double firstIntervalLength = (double) (reducedMetersPerKm.length - 1) / (averagedList.size() - 1);

        int k = 0;
        double add2 = 0;
        int startOfNextInterval = 0;
        int firstSample = 0;
        double startPoint = 0;

        int t = 0;

        for (double averagedPoint : averagedList) {

            // The first segment adds `rounded` points, ending exactly on the second average. With
            // a spacing of 2.5, Math.round gives 3, so that average lands at index 3.
            if (k == 1) {

                int rounded = (int) RunDataHelper.roundTo(add2 += firstIntervalLength, 0);

                startPoint = averagedList.get(k - 1);

                for (int j = startOfNextInterval; j < rounded; j++) {

                    if (j == startOfNextInterval) {

                        resampledList.add(startPoint - ((startPoint - averagedPoint) / rounded));

                    } else {

                        double abs = (startPoint - averagedPoint);

                        resampledList.add(startPoint - (abs / rounded * (j + 1)));
                    }

                }

                // t records the index where the latest average was placed.
                t = rounded;

            } else if (k == 0) {

                resampledList.add(averagedPoint);

            } else if (k == averagedList.size() - 1) {

                // The last segment runs from the previous average to the final average at index
                // length - 1, adding length - 1 - t points, so the list ends with exactly the
                // input length.
                int lastRoundWasToEnd = t - 1;

                int extra = (reducedMetersPerKm.length - 1) - lastRoundWasToEnd - 1;

                double lastAverageValuew = averagedList.get(averagedList.size() - 1);

                startPoint = resampledList.get(resampledList.size() - 1);

                double absd = startPoint - lastAverageValuew;

                int p = 0;

                for (int n = lastRoundWasToEnd; n < (reducedMetersPerKm.length - 1); n++) {

                    if (n != lastRoundWasToEnd) {

                        p = p + 1;

                        double value = (startPoint - (absd / extra * p));

                        resampledList.add(value);

                    }

                }

                break;

            } else {

                // Middle segments add firstSample - t points, stepping linearly from the previous
                // average so that the last step equals the current average.
                startPoint = averagedList.get(k - 1);

                int lastRoundWasToEnd = t - 1;

                firstSample = (int) RunDataHelper.roundTo(add2 += firstIntervalLength, 0);

                double absy = firstSample - lastRoundWasToEnd - 1;

                int fillExpectedFill = 0;

                for (int b = lastRoundWasToEnd; b < firstSample; b++) {

                    if (b != lastRoundWasToEnd) {

                        fillExpectedFill = fillExpectedFill + 1;

                        double zoom = startPoint - (startPoint - averagedPoint) / absy * fillExpectedFill;

                        resampledList.add(zoom);

                    }

                }

                t = firstSample;

            }

            k++;

        }

        // Worked example: {2, 4, 6, 8, 10, 12} with fillBy 2 gives averages {3, 7, 11}, which are
        // resampled to about {3, 4.33, 5.67, 7, 9, 11}.
        double resizedOriginal[] = new double[reducedMetersPerKm.length];

        int g = 0;

        for (double resample : resampledList) {

            resizedOriginal[g] = resample;

            g++;

        }

        return resizedOriginal;
    }

    /**
     * Reports what the most recent fill call recorded. resample never changes it.
     */
    public boolean hasDataFlag() {

        return hasData;

    }
}
