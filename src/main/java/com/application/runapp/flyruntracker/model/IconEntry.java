/*
 * Pairs a name with a bitmap in final public fields that are set once in the constructor and read
 * directly.
 */
package com.application.runapp.flyruntracker.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public final class IconEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String name;
    public final Bitmap icon;

    public IconEntry(String name, Bitmap icon) {
        this.name = name;
        this.icon = icon;
    }
}
