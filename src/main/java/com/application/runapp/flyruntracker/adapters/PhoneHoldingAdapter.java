/*
 * Shows one ImageView per IconEntry in the list, for a carousel widget. The list is held by
 * reference and read on every call, so its current size and contents are what appear. getView
 * reuses a recycled ImageView where it gets one and otherwise builds a new one, then sets that
 * entry's bitmap and its name as the content description.
 */
package com.application.runapp.flyruntracker.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.application.runapp.flyruntracker.model.IconEntry;

import java.util.List;

/**
 * Carousel adapter: one image per IconEntry, showing its bitmap (the phone-holding pictures).
 */
public class PhoneHoldingAdapter extends BaseAdapter {

    private Context context;
    private List<IconEntry> items;

    public PhoneHoldingAdapter(Context context, List<IconEntry> items) {
        this.context = context;
        this.items = items;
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
        // Ids are plain positions, so they change whenever entries are inserted, removed or
        // reordered in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Scaling is configured only when a view is created, and a recycled ImageView keeps it, so
        // only the image and description must be reset here.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
        }
        imageView.setImageBitmap(items.get(position).icon);
        imageView.setContentDescription(items.get(position).name);
        return imageView;
    }
}
