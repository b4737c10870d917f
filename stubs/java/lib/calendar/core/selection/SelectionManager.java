// Stand-in for the calendar library's SelectionManager (lib.calendar.core.selection), written from the app's callers.
package lib.calendar.core.selection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lib.calendar.core.model.Day;

/** The days selected in a calendar, by selection type: one day, a range of days, or none. */
public class SelectionManager {

    public static final int SINGLE = 0;
    public static final int MULTIPLE = 1;
    public static final int RANGE = 2;
    public static final int NONE = 3;

    private final int selectionType;
    private Calendar first;
    /** The end of a range; null while a range has only its first day. */
    private Calendar last;

    public SelectionManager(int selectionType) {
        this.selectionType = selectionType;
    }

    /** SINGLE selects the day alone; RANGE starts a range there, or ends the open range there; NONE selects nothing. */
    public void onDaySelected(Day day) {
        Calendar date = day.getCalendar();
        if (selectionType == RANGE && first != null && last == null) {
            if (date.before(first)) {
                last = first;
                first = date;
            } else {
                last = date;
            }
        } else if (selectionType != NONE) {
            first = date;
            last = selectionType == RANGE ? null : date;
        }
    }

    public boolean isDaySelected(Day day) {
        Calendar date = day.getCalendar();
        Calendar end = last != null ? last : first;
        return first != null && !date.before(first) && !date.after(end);
    }

    /** Every selected date in order, at the start of the day. */
    public List<Calendar> getSelectedDates() {
        List<Calendar> dates = new ArrayList<>();
        if (first == null) {
            return dates;
        }
        Calendar end = last != null ? last : first;
        for (Calendar date = (Calendar) first.clone(); !date.after(end); date.add(Calendar.DATE, 1)) {
            dates.add((Calendar) date.clone());
        }
        return dates;
    }
}
