/*
 * Holds a title, subtitle and icon for one menu entry. The constructor takes title, subtitle, then
 * icon, and nothing can change them afterwards.
 */
package com.application.runapp.flyruntracker.model;

import android.graphics.drawable.Drawable;

public class MenuItem2 {
    private Drawable icon;
    private String title;
    private  String subtitle;

    public MenuItem2(String title, String subtitle, Drawable icon) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

}
