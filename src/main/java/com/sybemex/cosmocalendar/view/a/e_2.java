/*
 * Creates week cells from the item_week layout with the stored calendar view, and binds a Day to
 * each holder; position is not used.
 */
package com.sybemex.cosmocalendar.view.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybemex.cosmocalendar.view.CalendarView;

import lib.calendar.core.adapter.holder.WeekViewHolder;
import lib.calendar.core.model.Day;
import lib.calendar.res.R;

public class e_2 {

    private CalendarView a;

    public e_2(CalendarView calendarView) {
        this.a = calendarView;
    }

    public void a(Day day, WeekViewHolder weekViewHolder, int position) {
        weekViewHolder.bind(day);
    }

    public WeekViewHolder b(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_week, parent, false);
        return new WeekViewHolder(view, this.a);
    }
}
