/*
 * Binds a list of RunData to list rows, each row showing an icon and four label, value and unit
 * cells. Premium status is read once in the constructor and combined with the demo flag, so a
 * change in premium status shows only in a newly created adapter. Rows are recycled through a
 * holder stored in the view's tag, and locking is recomputed on every bind.
 */
package com.application.runapp.flyruntracker.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.model.RunData;
import com.application.runapp.flyruntracker.util.FontLoader;

import java.util.List;

/**
 * One row per RunData: its icon and four label, value and unit cells. Rows after the first four
 * are locked without premium, unless the result is the demo: a locked row hides its values and
 * shows the crown.
 */
public class DataListAdapter extends BaseAdapter {

    private Context context;
    private List<RunData> items;
    private boolean unlocked;
    private FontLoader fontHelper;
    private String fontName;

    public DataListAdapter(Context context, List<RunData> items, boolean isDemo) {
        this.context = context;
        this.items = items;
        // Read once here; the premium state is not checked again while this adapter lives.
        boolean isPremium = ((FlyrunApplication) context.getApplicationContext()).getReady();
        this.unlocked = isPremium || isDemo;
        fontHelper = new FontLoader(context);
        fontName = context.getString(R.string.font_content);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DataViewHolder holder;
        // Inflation, view lookups and font setup happen only for a new row view; a recycled view
        // keeps its fonts and crown image, so they are not set again.
        if (view == null) {
            view = View.inflate(context, R.layout.data_list_item, null);
            holder = new DataViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.imageIcon);
            holder.lock = (ImageView) view.findViewById(R.id.imageLock);
            holder.lock.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_crown));
            holder.labels = new TextView[]{view.findViewById(R.id.textLabel1), view.findViewById(R.id.textLabel2),
                    view.findViewById(R.id.textLabel3), view.findViewById(R.id.textLabel4)};
            holder.values = new TextView[]{view.findViewById(R.id.textValue1), view.findViewById(R.id.textValue2),
                    view.findViewById(R.id.textValue3), view.findViewById(R.id.textValue4)};
            holder.units = new TextView[]{view.findViewById(R.id.textUnit1), view.findViewById(R.id.textUnit2),
                    view.findViewById(R.id.textUnit3), view.findViewById(R.id.textUnit4)};
            for (int i = 0; i < 4; i++) {
                fontHelper.applyFont(holder.labels[i], fontName);
                fontHelper.applyFont(holder.values[i], fontName);
                fontHelper.applyFont(holder.units[i], fontName);
            }
            view.setTag(holder);
        } else {
            holder = (DataViewHolder) view.getTag();
        }

        // Every field is rebound on each call because a recycled view may still show another row's
        // data.
        RunData data = items.get(position);
        holder.icon.setImageDrawable(data.getIcon());
        String[] labels = {data.getLabel1(), data.getLabel2(), data.getLabel3(), data.getLabel4()};
        String[] values = {data.getValue1(), data.getValue2(), data.getValue3(), data.getValue4()};
        String[] units = {data.getUnit1(), data.getUnit2(), data.getUnit3(), data.getUnit4()};
        // Positions 0 to 3 are never locked; for example, position 4 is locked only when the user
        // has neither premium nor the demo result.
        boolean locked = position > 3 && !unlocked;
        for (int i = 0; i < 4; i++) {
            holder.labels[i].setText(labels[i]);
            holder.values[i].setText(values[i]);
            holder.units[i].setText(units[i]);
            // INVISIBLE keeps the cells' space, so locked rows keep the same layout as unlocked
            // ones while labels stay readable. Visibility is reset on every bind because a
            // recycled view may have been locked before.
            holder.values[i].setVisibility(locked ? View.INVISIBLE : View.VISIBLE);
            holder.units[i].setVisibility(locked ? View.INVISIBLE : View.VISIBLE);
        }
        // GONE removes the crown's space entirely on unlocked rows.
        holder.lock.setVisibility(locked ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Caches the views found at inflation so later binds skip findViewById.
     */
    static class DataViewHolder {
        private ImageView icon;
        private ImageView lock;
        private TextView[] labels;
        private TextView[] values;
        private TextView[] units;
    }
}
