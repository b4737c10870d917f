// Stand-in for the calendar library's WeekViewHolder (lib.calendar.core.adapter.holder), written from the app's callers.
package lib.calendar.core.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybemex.cosmocalendar.view.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import lib.calendar.core.model.Day;

/** A weekday name over a column of a month's grid (layout item_week), e.g. "Mon". */
public class WeekViewHolder extends RecyclerView.ViewHolder {

    private final CalendarView calendarView;
    private final TextView name;

    public WeekViewHolder(View itemView, CalendarView calendarView) {
        super(itemView);
        this.calendarView = calendarView;
        name = itemView.findViewById(android.R.id.text1);
    }

    public void bind(Day day) {
        name.setText(new SimpleDateFormat("EEE", Locale.getDefault()).format(day.getCalendar().getTime()));
        name.setTextColor(calendarView.getAttributes().dayTextColor);
    }
}
