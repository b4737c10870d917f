/*
 * Holds one result row's icon and four cells. A label, unit and value with the same digit belong
 * to the same cell. Every field is set once in the constructor and has only a getter, so a row
 * cannot change after it is built.
 */
package com.application.runapp.flyruntracker.model;

import android.graphics.drawable.Drawable;

/**
 * One result row: an icon and four cells, each with a label, a unit and a value text.
 */
public class RunData {
    private Drawable icon;
    private String label1, label2, label3, label4;
    private String unit1, unit2, unit3, unit4;
    private String value1, value2, value3, value4;

    /**
     * Arguments come grouped by kind: all four labels, then all four units, then all four values.
     * They are not grouped cell by cell, so a caller who passes one cell at a time (label, unit,
     * value) hands a unit to label2 and shifts every later cell.
     */
    public RunData(Drawable icon, String label1, String label2, String label3, String label4,
                   String unit1, String unit2, String unit3, String unit4,
                   String value1, String value2, String value3, String value4) {
        this.icon = icon;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.unit1 = unit1;
        this.unit2 = unit2;
        this.unit3 = unit3;
        this.unit4 = unit4;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel1() {
        return label1;
    }

    public String getLabel2() {
        return label2;
    }

    public String getLabel3() {
        return label3;
    }

    public String getLabel4() {
        return label4;
    }

    public String getUnit1() {
        return unit1;
    }

    public String getUnit2() {
        return unit2;
    }

    public String getUnit3() {
        return unit3;
    }

    public String getUnit4() {
        return unit4;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public String getValue3() {
        return value3;
    }

    public String getValue4() {
        return value4;
    }
}
