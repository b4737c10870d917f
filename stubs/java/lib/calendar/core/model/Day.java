// Stand-in for the calendar library's Day (lib.calendar.core.model), written from the app's callers.
package lib.calendar.core.model;

import java.util.Calendar;

import lib.calendar.core.settings.CalendarAttributes;

/** One date shown in a month, which may be a day of the neighbouring month that fills its first or last week. */
public class Day {

    private final Calendar calendar;
    private final boolean belongsToMonth;
    private final CalendarAttributes attributes;

    public Day(Calendar calendar, boolean belongsToMonth, CalendarAttributes attributes) {
        this.calendar = (Calendar) calendar.clone();
        this.belongsToMonth = belongsToMonth;
        this.attributes = attributes;
    }

    /** A copy of the date, at the start of the day. */
    public Calendar getCalendar() {
        return (Calendar) calendar.clone();
    }

    public boolean isBelongToMonth() {
        return belongsToMonth;
    }

    /** Disabled days cannot be selected. */
    public boolean isDisabled() {
        return attributes.isDisabled(calendar);
    }

    public boolean isCurrent() {
        return isSameDay(Calendar.getInstance());
    }

    public boolean isWeekend() {
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        return weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
    }

    public boolean isSameDay(Calendar date) {
        return calendar.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Day && isSameDay(((Day) o).calendar);
    }

    @Override
    public int hashCode() {
        return calendar.get(Calendar.YEAR) * 400 + calendar.get(Calendar.DAY_OF_YEAR);
    }
}
