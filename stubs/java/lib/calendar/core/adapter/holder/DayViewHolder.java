// Stand-in for the calendar library's DayViewHolder (lib.calendar.core.adapter.holder), written from the app's callers.
package lib.calendar.core.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybemex.cosmocalendar.settings.lists.connected_days.ConnectedDays;
import com.sybemex.cosmocalendar.view.CalendarView;

import java.util.Calendar;
import java.util.List;

import lib.calendar.core.model.Day;
import lib.calendar.core.selection.SelectionManager;
import lib.calendar.core.settings.CalendarAttributes;

/**
 * A day of the month (layout item_day): its number in the colour of its kind (weekend, disabled, selected,
 * connected), the selection background (start and end colours on the first and last selected day), and the
 * current-day or connected-day icon behind it.
 */
public class DayViewHolder extends RecyclerView.ViewHolder {

    private final CalendarView calendarView;
    private final TextView number;
    private final ImageView icon;

    public DayViewHolder(View itemView, CalendarView calendarView) {
        super(itemView);
        this.calendarView = calendarView;
        number = itemView.findViewById(android.R.id.text1);
        icon = itemView.findViewById(android.R.id.icon);
    }

    public void bind(Day day, SelectionManager selectionManager) {
        CalendarAttributes attributes = calendarView.getAttributes();
        Calendar date = day.getCalendar();
        boolean selected = !day.isDisabled() && selectionManager.isDaySelected(day);
        ConnectedDays connected = attributes.findConnectedDays(date);
        number.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        int textColor = day.isWeekend() ? attributes.weekendDayTextColor : attributes.dayTextColor;
        if (connected != null) {
            textColor = selected ? connected.getSelectedTextColor() : day.isDisabled() ? connected.getDisabledTextColor() : connected.getTextColor();
        } else if (day.isDisabled()) {
            textColor = attributes.disabledDayTextColor;
        } else if (selected) {
            textColor = attributes.selectedDayTextColor;
        }
        number.setTextColor(textColor);
        int background = Color.TRANSPARENT;
        if (selected) {
            List<Calendar> dates = selectionManager.getSelectedDates();
            background = day.isSameDay(dates.get(0)) ? attributes.selectedDayBackgroundStartColor
                    : day.isSameDay(dates.get(dates.size() - 1)) ? attributes.selectedDayBackgroundEndColor
                    : attributes.selectedDayBackgroundColor;
        }
        itemView.setBackgroundColor(background);
        int iconRes = day.isCurrent() && attributes.currentDayIconRes != 0 ? attributes.currentDayIconRes
                : connected != null ? attributes.connectedDayIconRes : 0;
        icon.setImageResource(iconRes);
        icon.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
    }
}
