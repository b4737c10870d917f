// Stand-in for the calendar library's MonthViewHolder (lib.calendar.core.adapter.holder), written from the app's callers.
package lib.calendar.core.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybemex.cosmocalendar.view.CalendarView;

import java.util.Calendar;

import lib.calendar.core.model.Day;

/** A day of the neighbouring month in a month's first or last week (layout item_month): its number, not clickable. */
public class MonthViewHolder extends RecyclerView.ViewHolder {

    private final CalendarView calendarView;
    private final TextView number;

    public MonthViewHolder(View itemView, CalendarView calendarView) {
        super(itemView);
        this.calendarView = calendarView;
        number = itemView.findViewById(android.R.id.text1);
    }

    public void bind(Day day) {
        number.setText(String.valueOf(day.getCalendar().get(Calendar.DAY_OF_MONTH)));
        number.setTextColor(calendarView.getAttributes().otherDayTextColor);
    }
}
