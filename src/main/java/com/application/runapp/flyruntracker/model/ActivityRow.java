/*
 * Holds the display state of one list row: up to four text lines, an icon, a level, a score, a
 * label and flags for checked, enabled, expanded and selected. Both constructors first reset the
 * text fields to "-" or "" and the level to 1, so a row built with the no-argument constructor
 * shows placeholders until set. The full constructor then overwrites those defaults with its
 * arguments, derives label from a NamedValue and clamps level. Selection and expansion change only
 * through the small toggle methods, each of which writes a single boolean.
 */
package com.application.runapp.flyruntracker.model;

import android.graphics.drawable.Drawable;

public class ActivityRow {

    private int position;
    private String primaryText;
    private String secondaryText;
    private String tertiaryText;
    private String quaternaryText;
    private Drawable icon;
    /**
     * Filled from the constructor argument named accuracy.
     */
    private double ratio;
    private int level;
    private  double score;
    private boolean checked;
    private boolean enabled;
    private String hint;
    private String detail;
    private String label;
    private String subLabel;
    private boolean expanded;
    private boolean selected;
    private boolean visible;
    private String tag;

    public String getDetail() {
        return detail;
    }

    public String getSubLabel() {
        return subLabel;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getQuaternaryText() {
        return quaternaryText;
    }

    public int getPosition() {
        return position;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getLevel() {
        return level;
    }

    public double getScore() {
        return score;
    }

    public String getHint() {
        return hint;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void deselect() {
        selected = false;
    }
    public void expand() {
        expanded = true;
    }
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }
    public void select() {
        selected = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void collapse(){
        expanded = false;
    }
    /**
     * statisticItem must not be null, because its value field is read unconditionally to build
     * label; a value of 3.5 gives the label "3.5". Text arguments are stored as given, so a null
     * argument replaces the "-" placeholder with null.
     */
    public ActivityRow(int position, String primaryText, String secondaryText,
                       double accuracy, String quaternaryText, String hint
            , String  tertiaryText, String detail,String tag, Drawable icon,
                       int level, double score, NamedValue statisticItem, String subLabel) {
        this.primaryText = "-";
        this.secondaryText = "-";
        this.tertiaryText = "-";
        this.quaternaryText = "-";
        this.level = 1;
        this.checked = false;
        this.enabled = false;
        this.hint = "";
        this.detail = "";
        this.expanded = false;
        this.selected = false;
        this.visible = false;
        this.tag = "";
        this.position = position;
        this.secondaryText = secondaryText;
        this.ratio = accuracy;
        this.quaternaryText = quaternaryText;
        this.primaryText = primaryText;
        this.hint = hint;
        this.detail = detail;
        this.tertiaryText = tertiaryText;

        this.score = score;
        this.label = String.valueOf(statisticItem.value);
        this.subLabel = subLabel;
        // Levels of zero or below fall back to 1, so 0 and -2 both become 1. No setter exists for
        // level, so getLevel never returns less than 1.
        if(level > 0){
            this.level = level;
        }
        else {
            this.level = 1;
        }
        // A null tag keeps the empty-string default set above instead of storing null.
        if(tag != null){
            this.tag = tag;
        }
        this.icon = icon;

    }
    /**
     * Leaves position at 0, icon, label and subLabel null, and score and ratio at 0.0.
     */
    public ActivityRow() {
        this.primaryText = "-";
        this.secondaryText = "-";
        this.tertiaryText = "-";
        this.quaternaryText = "-";
        this.level = 1;
        this.checked = false;
        this.enabled = false;
        this.hint = "";
        this.detail = "";
        this.expanded = false;
        this.selected = false;
        this.visible = false;
        this.tag = "";
    }
}
