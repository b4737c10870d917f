// Stand-in for the calendar library's MultiSelectionManager (lib.calendar.core.selection), written from the app's callers.
package lib.calendar.core.selection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import lib.calendar.core.model.Day;

/** Any number of single days: clicking a day selects it, clicking it again deselects it. */
public class MultiSelectionManager extends SelectionManager {

    private final List<Day> days = new ArrayList<>();

    public MultiSelectionManager() {
        super(MULTIPLE);
    }

    @Override
    public void onDaySelected(Day day) {
        if (!days.remove(day)) {
            days.add(day);
        }
    }

    @Override
    public boolean isDaySelected(Day day) {
        return days.contains(day);
    }

    @Override
    public List<Calendar> getSelectedDates() {
        List<Calendar> dates = new ArrayList<>();
        for (Day day : days) {
            dates.add(day.getCalendar());
        }
        Collections.sort(dates);
        return dates;
    }
}
