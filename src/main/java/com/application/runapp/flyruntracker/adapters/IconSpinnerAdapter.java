/*
 * Turns a list of IconLabel items into spinner rows: getView and getDropDownView both delegate to
 * createItemView, so the closed spinner and its open list share one row builder. New rows are
 * inflated once, their name view gets the content font through FontLoader, and the looked-up views
 * are cached in a SpinnerItemHolder stored as the row's tag. Recycled rows reuse that holder and
 * only have their icon and label rebound, so the font is applied only once per inflated row.
 */
package com.application.runapp.flyruntracker.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.model.IconLabel;
import com.application.runapp.flyruntracker.util.FontLoader;

import java.util.List;

/**
 * Spinner adapter that shows each IconLabel as an icon plus a name, using one row layout for both
 * the closed spinner and its drop-down list.
 */
public class IconSpinnerAdapter extends ArrayAdapter<IconLabel> {

    private LayoutInflater inflater;
    private Context context;
    private FontLoader fontHelper;

    public IconSpinnerAdapter(Activity activity, List<IconLabel> values) {
        super(activity, R.layout.share_spinner_item_layout, values);
        // The context is kept so createItemView can read the font name string resource.
        context = activity;
        fontHelper = new FontLoader(context);
    }


    /**
     * Builds or rebinds the row for a position. The holder tag is set only on freshly inflated
     * rows, so any convertView passed in must have been made here, or getTag() will not yield a
     * SpinnerItemHolder.
     */
    private View createItemView(View convertView, int position) {
        View rowView;
        SpinnerItemHolder holder;
        IconLabel data = getItem(position);
        if (convertView == null) {
            holder = new SpinnerItemHolder();
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root layout parameters from the XML are not
            // resolved against the spinner.
            rowView = inflater.inflate(R.layout.share_spinner_item_layout, null, false);
            holder.nameView = (TextView) rowView.findViewById(R.id.textName);
            holder.iconView = (ImageView) rowView.findViewById(R.id.imageIcon);
            String font = context.getString(R.string.font_content);
            fontHelper.applyFont(holder.nameView, font);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (SpinnerItemHolder) rowView.getTag();
        }
        // The icon is rebound on every call because a recycled row still shows the previous item's
        // drawable.
        Drawable icon = data.getIcon();
        // A null icon clears whatever drawable the row already shows.
        if (icon != null) {
            holder.iconView.setImageDrawable(icon);
        } else {
            holder.iconView.setImageDrawable(null);
        }

        holder.nameView.setText(data.getLabel());
        return rowView;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(convertView, position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return createItemView(convertView, position);
    }

    private class SpinnerItemHolder {
        TextView nameView;
        ImageView iconView;
    }

}
