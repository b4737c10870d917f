/*
 * Represents one setting by key, with a position index and enabled, visible and locked flags. Only
 * enabled can change after construction. isLocked reports a flag but setEnabled does not consult
 * it, so callers must check locked themselves before toggling.
 */
package com.application.runapp.flyruntracker.model;

public class SettingsEntry {
    private String key;
    private boolean enabled;
    private int index;
    private boolean visible;
    private boolean locked;

    public int getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }


    public void setEnabled(boolean e) {
        this.enabled = e;
    }

    public SettingsEntry(String key, boolean enabled, int index, boolean visible, boolean locked) {
        this.enabled = false;
        this.key = key;
        this.enabled = enabled;
        this.index = index;
        this.visible = visible;
        this.locked = locked;
    }
}
