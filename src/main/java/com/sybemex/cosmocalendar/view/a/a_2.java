package com.sybemex.cosmocalendar.view.a;

import com.sybemex.cosmocalendar.view.CalendarView;

/**
 * Base of the view delegates: each holds the CalendarView its holders are built for.
 */
public abstract class a_2 {

    protected CalendarView a;

    public a_2() {
    }
}
