// Stand-in for the calendar library's EventViewHolder (lib.calendar.core.adapter.holder), written from the app's callers.
package lib.calendar.core.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.calendar.core.adapter.DayDataSource;
import lib.calendar.core.model.MonthModel;
import lib.calendar.core.settings.CalendarAttributes;

/** One month row (layout item_event): the month's name over its grid of days, seven to a row. */
public class EventViewHolder extends RecyclerView.ViewHolder {

    private final CalendarAttributes attributes;
    private final TextView title;
    private final RecyclerView days;
    private DayDataSource dataSource;

    public EventViewHolder(View itemView, CalendarAttributes attributes) {
        super(itemView);
        this.attributes = attributes;
        title = itemView.findViewById(android.R.id.title);
        days = itemView.findViewById(android.R.id.list);
        days.setLayoutManager(new GridLayoutManager(itemView.getContext(), 7));
        days.setNestedScrollingEnabled(false);
    }

    /** The adapter of the day grid. */
    public void setDataSource(DayDataSource dataSource) {
        this.dataSource = dataSource;
        days.setAdapter(dataSource);
    }

    public void bind(MonthModel month) {
        title.setText(month.getMonthName());
        title.setTextColor(attributes.dayTextColor);
        dataSource.setMonth(month);
    }
}
