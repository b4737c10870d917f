// Stand-in for the calendar library's MonthModel (lib.calendar.core.model), written from the app's callers.
package lib.calendar.core.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lib.calendar.core.settings.CalendarAttributes;

/** A month as whole weeks: its days with the neighbouring months' days that fill its first and last week. */
public class MonthModel {

    private final Calendar firstDay;
    private final List<Day> days = new ArrayList<>();

    public MonthModel(Calendar month, CalendarAttributes attributes) {
        firstDay = (Calendar) month.clone();
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);
        Calendar day = (Calendar) firstDay.clone();
        while (day.get(Calendar.DAY_OF_WEEK) != day.getFirstDayOfWeek()) {
            day.add(Calendar.DATE, -1);
        }
        do {
            days.add(new Day(day, day.get(Calendar.MONTH) == firstDay.get(Calendar.MONTH), attributes));
            day.add(Calendar.DATE, 1);
        } while (day.get(Calendar.MONTH) == firstDay.get(Calendar.MONTH) || day.get(Calendar.DAY_OF_WEEK) != day.getFirstDayOfWeek());
    }

    /** E.g. "March 2021". */
    public String getMonthName() {
        return new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(firstDay.getTime());
    }

    /** Whole weeks, starting on the locale's first day of the week. */
    public List<Day> getDays() {
        return days;
    }
}
