// Stand-in for cosmocalendar's ConnectedDays (com.sybemex.cosmocalendar), written from the app's callers.
package com.sybemex.cosmocalendar.settings.lists.connected_days;

import java.util.Set;

/** Days (as times in millis, any time of the day) that the calendar marks, with their text colours. */
public class ConnectedDays {

    private final Set<Long> days;
    private final int textColor;
    private final int selectedTextColor;
    private final int disabledTextColor;

    public ConnectedDays(Set<Long> days, int textColor, int selectedTextColor, int disabledTextColor) {
        this.days = days;
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        this.disabledTextColor = disabledTextColor;
    }

    public Set<Long> getDays() {
        return days;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public int getDisabledTextColor() {
        return disabledTextColor;
    }
}
