/*
 * Wraps an int array in a public field that callers read and replace directly.
 */
package com.application.runapp.flyruntracker.model;

public class IntTriple {
    public int[] values;

    /**
     * The array passed in is kept as is, so its length is the caller's.
     */
    public IntTriple(int[] values) {
        this.values = new int[3];
        this.values = values;
    }
}
