/*
 * Creates month cells from the item_month layout with the calendar view, and binds a Day to them;
 * the position argument is not used.
 */
package com.sybemex.cosmocalendar.view.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybemex.cosmocalendar.view.CalendarView;

import lib.calendar.core.adapter.holder.MonthViewHolder;
import lib.calendar.core.model.Day;
import lib.calendar.res.R;

public class c_2 extends a_2 {

    public c_2(CalendarView calendarView) {
        this.a = calendarView;
    }

    public void a(Day day, MonthViewHolder dayViewHolder, int position) {
        dayViewHolder.bind(day);
    }

    public MonthViewHolder b(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month, parent, false);
        return new MonthViewHolder(view, this.a);
    }
}
