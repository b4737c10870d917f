/*
 * Binds a list of MenuItem2 steps to TimelineView rows. getItemViewType returns the row layout id,
 * which onCreateViewHolder inflates directly. onBindViewHolder chooses the line shape by position:
 * the first row gets BEGIN with a filled marker, the last row gets END with an unfilled marker and
 * a checked icon, and every other row gets NORMAL. The last-row test runs first, so a one-item
 * list is drawn as an end step. Fonts are reapplied on every bind through applyFonts.
 */
package com.application.runapp.flyruntracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.model.MenuItem2;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.repsly.library.timelineview.TimelineView;

import java.util.List;

/**
 * RecyclerView adapter that draws each MenuItem2 as one step on a vertical timeline with a
 * title, minutes and an icon.
 */
public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder> {

    private final List<MenuItem2> items;
    private Context context;

    public TimelineAdapter(Context context, List<MenuItem2> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(TimelineViewHolder holder, int position) {

        holder.titleView.setText(items.get(position).getTitle());
        String minutes = items.get(position).getSubtitle();
        // An empty minutes string clears the view's text, and a null string would throw
        // here.
        if(!minutes.equals("")) {
            holder.minutesView.setText(minutes);
        } else {
            holder.minutesView.setText("");
        }

        // A null icon clears the drawable a recycled holder may still show.
        if(items.get(position).getIcon() != null) {
            holder.iconView.setImageDrawable(items.get(position).getIcon());
        } else {
            holder.iconView.setImageDrawable(null);
        }

        // The marker drawable is cleared first because holders are recycled. Otherwise a row
        // reused after showing the last step would keep the checked icon.
        holder.timeline.setDrawable(null);
        // Example with 4 items: position 3 is END with ic_checked, position 0 is BEGIN, and
        // positions 1 and 2 are NORMAL.
        if(position == items.size() - 1){
            holder.timeline.setDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(holder.timeline.getContext(), R.drawable.ic_checked));
            holder.timeline.setLineType(com.repsly.library.timelineview.LineType.END);
            holder.timeline.setFillMarker(false);

        } else if(position == 0) {
            holder.timeline.setLineType(com.repsly.library.timelineview.LineType.BEGIN);
            holder.timeline.setFillMarker(true);
        } else {
            holder.timeline.setLineType(com.repsly.library.timelineview.LineType.NORMAL);
            holder.timeline.setFillMarker(true);
        }
        // setNumber receives the zero-based position, so the first step is passed 0.
        holder.timeline.setNumber(position);
        applyFonts(holder);
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the layout resource id from getItemViewType, so time_line_item is the only
        // layout inflated.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                viewType, parent, false);

        return new TimelineViewHolder(view);
    }

    /**
     * Builds a FontLoader and reads the font name on each call, then gives both the title and
     * minutes views the content font.
     */
    public void applyFonts(TimelineViewHolder holder){
        FontLoader fontLoader = new FontLoader(context);
        String font = context.getString(R.string.font_content);
        fontLoader.applyFont(holder.titleView, font);
        fontLoader.applyFont(holder.minutesView, font);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, as in the other list adapters.
        return position;
    }

    @Override
    public int getItemViewType(int position){
        return R.layout.time_line_item;
    }

    static class TimelineViewHolder extends RecyclerView.ViewHolder {
        TimelineView timeline;
        TextView titleView;
        TextView minutesView;
        ImageView iconView;

        TimelineViewHolder(View view) {
            super(view);
            timeline = (TimelineView) view.findViewById(R.id.timeline);
            titleView = (TextView) view.findViewById(R.id.textTrainType);
            iconView = (ImageView) view.findViewById(R.id.imageTrainType);
            minutesView = (TextView) view.findViewById(R.id.textTrainMin);
        }
    }
}
