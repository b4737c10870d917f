// Stand-in for cosmocalendar's CalendarView (com.sybemex.cosmocalendar), written from the app's callers.
package com.sybemex.cosmocalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sybemex.cosmocalendar.settings.lists.connected_days.ConnectedDays;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import lib.calendar.core.adapter.CalendarRecyclerAdapter;
import lib.calendar.core.model.MonthModel;
import lib.calendar.core.selection.MultiSelectionManager;
import lib.calendar.core.selection.SelectionManager;
import lib.calendar.core.settings.CalendarAttributes;

/**
 * A scrolling list of months, from two years back to one year ahead, opened at the current month. Clicking a
 * day that is not disabled selects it the way the selection type says; connected days are marked.
 */
public class CalendarView extends FrameLayout {

    private static final int MONTHS_BEFORE = 24;
    private static final int MONTHS_AFTER = 12;

    private final CalendarAttributes attributes = new CalendarAttributes();
    private final CalendarRecyclerAdapter adapter;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<MonthModel> months = new ArrayList<>();
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -MONTHS_BEFORE);
        for (int i = 0; i <= MONTHS_BEFORE + MONTHS_AFTER; i++) {
            months.add(new MonthModel(month, attributes));
            month.add(Calendar.MONTH, 1);
        }
        adapter = new CalendarRecyclerAdapter(this, months);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.scrollToPosition(MONTHS_BEFORE);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The settings the day views are drawn with. */
    public CalendarAttributes getAttributes() {
        return attributes;
    }

    public void setDayTextColor(int color) {
        attributes.dayTextColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setWeekendDayTextColor(int color) {
        attributes.weekendDayTextColor = color;
        adapter.notifyDataSetChanged();
    }

    /** The colour of the neighbouring months' days in a month's first and last week. */
    public void setOtherDayTextColor(int color) {
        attributes.otherDayTextColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setSelectedDayBackgroundColor(int color) {
        attributes.selectedDayBackgroundColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setSelectedDayBackgroundStartColor(int color) {
        attributes.selectedDayBackgroundStartColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setSelectedDayBackgroundEndColor(int color) {
        attributes.selectedDayBackgroundEndColor = color;
        adapter.notifyDataSetChanged();
    }

    /** Days (times in millis, any time of the day) that cannot be selected. */
    public void setDisabledDays(Set<Long> days) {
        attributes.disabledDays = days;
        adapter.notifyDataSetChanged();
    }

    /** The drawable shown behind today's number; 0 for none. */
    public void setCurrentDayIconRes(int drawableRes) {
        attributes.currentDayIconRes = drawableRes;
        adapter.notifyDataSetChanged();
    }

    public void addConnectedDays(ConnectedDays connectedDays) {
        attributes.connectedDays.add(connectedDays);
        adapter.notifyDataSetChanged();
    }

    /** The drawable shown behind the numbers of connected days; 0 for none. */
    public void setConnectedDayIconRes(int drawableRes) {
        attributes.connectedDayIconRes = drawableRes;
        adapter.notifyDataSetChanged();
    }

    /** SelectionManager.SINGLE (0), MULTIPLE (1), RANGE (2) or NONE (3); clears the selection. */
    public void setSelectionType(int selectionType) {
        adapter.setSelectionManager(selectionType == SelectionManager.MULTIPLE
                ? new MultiSelectionManager() : new SelectionManager(selectionType));
    }

    /** The selected dates in order, at the start of each day; disabled days inside a range are left out. */
    public List<Calendar> getSelectedDates() {
        List<Calendar> dates = new ArrayList<>();
        for (Calendar date : adapter.getSelectionManager().getSelectedDates()) {
            if (!attributes.isDisabled(date)) {
                dates.add(date);
            }
        }
        return dates;
    }
}
