/*
 * Binds calendar day cells and handles taps on them, and inflates the day cell layout. A tap on an
 * enabled day goes to the selection manager taken from the calendar adapter, then refreshes either
 * that single item or the whole calendar.
 */
package com.sybemex.cosmocalendar.view.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sybemex.cosmocalendar.view.CalendarView;

import lib.calendar.core.adapter.CalendarRecyclerAdapter;
import lib.calendar.core.adapter.holder.DayViewHolder;
import lib.calendar.core.model.Day;
import lib.calendar.core.selection.MultiSelectionManager;
import lib.calendar.core.selection.SelectionManager;
import lib.calendar.res.R;

public class b_2 extends a_2 {

    private CalendarRecyclerAdapter b;

    public b_2(CalendarView calendarView, CalendarRecyclerAdapter calendarAdapter) {
        this.a = calendarView;
        this.b = calendarAdapter;
    }

    /**
     * The selection manager is read once at bind time, and the click listener keeps that instance
     * and the bound position.
     */
    public void b(final RecyclerView.Adapter adapter, final Day day, DayViewHolder dayViewHolder, final int position) {
        final SelectionManager selectionManager = b.getSelectionManager();
        dayViewHolder.bind(day, selectionManager);
        dayViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!day.isDisabled()) {
                    selectionManager.onDaySelected(day);
                    // With multi-selection only the tapped item is refreshed, through the adapter
                    // passed in. Any other selection manager refreshes every item through the
                    // calendar adapter.
                    if (selectionManager instanceof MultiSelectionManager) {
                        adapter.notifyItemChanged(position);
                    } else {
                        b.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public DayViewHolder c(ViewGroup parent, int viewType) {
        // Attach is false because the RecyclerView adds the item view to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day, parent, false);
        return new DayViewHolder(view, this.a);
    }
}
