// Stand-in for the calendar library's DayDataSource (lib.calendar.core.adapter), written from the app's callers.
package lib.calendar.core.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sybemex.cosmocalendar.view.CalendarView;
import com.sybemex.cosmocalendar.view.a.b_2;
import com.sybemex.cosmocalendar.view.a.c_2;
import com.sybemex.cosmocalendar.view.a.e_2;

import lib.calendar.core.adapter.holder.DayViewHolder;
import lib.calendar.core.adapter.holder.MonthViewHolder;
import lib.calendar.core.adapter.holder.WeekViewHolder;
import lib.calendar.core.model.Day;
import lib.calendar.core.model.MonthModel;

/**
 * The cells of one month's grid: a row of weekday names (delegate e_2), then the weeks, the month's own days
 * (delegate b_2, clickable) among the neighbouring months' days (delegate c_2).
 */
public class DayDataSource extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int WEEKDAY = 0;
    private static final int OTHER_MONTH_DAY = 1;
    private static final int DAY = 2;
    private static final int WEEK = 7;

    private final b_2 dayDelegate;
    private final c_2 otherMonthDayDelegate;
    private final e_2 weekdayDelegate;
    private MonthModel month;

    public DayDataSource(CalendarView calendarView, CalendarRecyclerAdapter calendarAdapter) {
        dayDelegate = new b_2(calendarView, calendarAdapter);
        otherMonthDayDelegate = new c_2(calendarView);
        weekdayDelegate = new e_2(calendarView);
    }

    public void setMonth(MonthModel month) {
        this.month = month;
        notifyDataSetChanged();
    }

    /** The day of a cell; the weekday row shows the weekdays of the first week. */
    private Day getDay(int position) {
        return month.getDays().get(position < WEEK ? position : position - WEEK);
    }

    @Override
    public int getItemCount() {
        return month == null ? 0 : WEEK + month.getDays().size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < WEEK ? WEEKDAY : getDay(position).isBelongToMonth() ? DAY : OTHER_MONTH_DAY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == WEEKDAY) {
            return weekdayDelegate.b(parent, viewType);
        }
        return viewType == DAY ? dayDelegate.c(parent, viewType) : otherMonthDayDelegate.b(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WeekViewHolder) {
            weekdayDelegate.a(getDay(position), (WeekViewHolder) holder, position);
        } else if (holder instanceof DayViewHolder) {
            dayDelegate.b(this, getDay(position), (DayViewHolder) holder, position);
        } else {
            otherMonthDayDelegate.a(getDay(position), (MonthViewHolder) holder, position);
        }
    }
}
