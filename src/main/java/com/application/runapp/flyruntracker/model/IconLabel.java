/*
 * Pairs a label with a drawable icon for display; both are set once by the constructor, which
 * takes the label first.
 */
package com.application.runapp.flyruntracker.model;

import android.graphics.drawable.Drawable;

public class IconLabel{
    private Drawable icon;
    private String label;

    public IconLabel(String label, Drawable icon) {
        this.label = label;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }
}
