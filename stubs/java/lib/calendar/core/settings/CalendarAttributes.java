// Stand-in for the calendar library's CalendarAttributes (lib.calendar.core.settings), written from the app's callers.
package lib.calendar.core.settings;

import android.graphics.Color;

import com.sybemex.cosmocalendar.settings.lists.connected_days.ConnectedDays;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The settings of a CalendarView that its day views are drawn with (icons are drawable ids, 0 for none). */
public class CalendarAttributes {

    public int dayTextColor = Color.BLACK;
    public int weekendDayTextColor = Color.BLACK;
    public int otherDayTextColor = Color.LTGRAY;
    public int disabledDayTextColor = Color.LTGRAY;
    public int selectedDayTextColor = Color.WHITE;
    public int selectedDayBackgroundColor = Color.rgb(51, 181, 229);
    public int selectedDayBackgroundStartColor = Color.rgb(51, 181, 229);
    public int selectedDayBackgroundEndColor = Color.rgb(51, 181, 229);
    public int currentDayIconRes;
    public int connectedDayIconRes;
    public Set<Long> disabledDays = new HashSet<>();
    public final List<ConnectedDays> connectedDays = new ArrayList<>();

    /** Whether a disabled day (any time of it) falls on the given date. */
    public boolean isDisabled(Calendar date) {
        return containsDay(disabledDays, date);
    }

    /** The connected days that hold the given date, or null. */
    public ConnectedDays findConnectedDays(Calendar date) {
        for (ConnectedDays days : connectedDays) {
            if (containsDay(days.getDays(), date)) {
                return days;
            }
        }
        return null;
    }

    private static boolean containsDay(Set<Long> times, Calendar date) {
        Calendar other = Calendar.getInstance();
        for (long time : times) {
            other.setTimeInMillis(time);
            if (other.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                    && other.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }
}
