// Stand-in for the calendar library's CalendarRecyclerAdapter (lib.calendar.core.adapter), written from the app's callers.
package lib.calendar.core.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sybemex.cosmocalendar.view.CalendarView;
import com.sybemex.cosmocalendar.view.a.d_2;

import java.util.List;

import lib.calendar.core.adapter.holder.EventViewHolder;
import lib.calendar.core.model.MonthModel;
import lib.calendar.core.selection.SelectionManager;

/** The months of a CalendarView, one row each (built by the month delegate d_2), and the selection of their days. */
public class CalendarRecyclerAdapter extends RecyclerView.Adapter<EventViewHolder> {

    private final CalendarView calendarView;
    private final List<MonthModel> months;
    private final d_2 monthDelegate;
    private SelectionManager selectionManager = new SelectionManager(SelectionManager.SINGLE);

    public CalendarRecyclerAdapter(CalendarView calendarView, List<MonthModel> months) {
        this.calendarView = calendarView;
        this.months = months;
        this.monthDelegate = new d_2(calendarView.getAttributes());
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    /** Starts a new, empty selection. */
    public void setSelectionManager(SelectionManager selectionManager) {
        this.selectionManager = selectionManager;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return monthDelegate.b(new DayDataSource(calendarView, this), parent, viewType);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        monthDelegate.a(months.get(position), holder, position);
    }
}
