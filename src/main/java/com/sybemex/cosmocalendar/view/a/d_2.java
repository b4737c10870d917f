/*
 * Creates event cells from the item_event layout and binds a month model to them. Each holder gets
 * the stored calendar attributes at creation, plus the day data source passed in.
 */
package com.sybemex.cosmocalendar.view.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.calendar.core.adapter.DayDataSource;
import lib.calendar.core.adapter.holder.EventViewHolder;
import lib.calendar.core.model.MonthModel;
import lib.calendar.core.settings.CalendarAttributes;
import lib.calendar.res.R;

public class d_2 {

    private CalendarAttributes a;

    public d_2(CalendarAttributes attributes) {
        this.a = attributes;
    }

    public void a(final MonthModel monthModel, final EventViewHolder monthViewHolder, final int position) {
        monthViewHolder.bind(monthModel);
    }

    public EventViewHolder b(DayDataSource dataSource, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
        EventViewHolder holder = new EventViewHolder(view, a);
        // The data source is attached before the holder is returned, so it is in place before the
        // first bind call.
        holder.setDataSource(dataSource);
        return holder;
    }
}
