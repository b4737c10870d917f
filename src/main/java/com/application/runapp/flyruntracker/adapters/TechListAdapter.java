/*
 * Backs a list view of TipItems, each row showing a header in the content font and an image loaded
 * by Picasso. getView inflates item_tech_list only when no recycled view is given and stores the
 * looked-up views in a TechItemHolder tag. On every call it rebinds the header text and image for
 * the position.
 */
package com.application.runapp.flyruntracker.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.model.TipItem;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TechListAdapter extends BaseAdapter {

    private Context context;
    private List<TipItem> items;
    private FontLoader fontHelper;
    private View currentView;


    public TechListAdapter(Context context, List<TipItem> items) {
        this.context = context;
        this.items = items;
        fontHelper = new FontLoader(context);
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
        // Row ids are plain positions, so they do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        TechItemHolder techItemHolder;
        // The font is applied only when a row is first inflated; recycled rows keep the typeface
        // set here.
        if(view == null){
            view = View.inflate(context, R.layout.item_tech_list, null);
            techItemHolder = new TechItemHolder();
            techItemHolder.headerView = (TextView) view.findViewById(R.id.textHeaderTip);
            techItemHolder.tipImage = (ImageView) view.findViewById(R.id.imageTip);
            String font = context.getString(R.string.font_content);
            fontHelper.applyFont(techItemHolder.headerView, font);
            view.setTag(techItemHolder);
        } else {
            techItemHolder = (TechItemHolder) view.getTag();
        }
        techItemHolder.headerView.setText(items.get(position).getHeader());
        // fit() scales the image to the ImageView's measured size without cropping, so Picasso
        // defers the load until layout.
        Picasso.get().load(items.get(position).getImage()).fit().into(techItemHolder.tipImage);
        currentView = view;
        return view;
    }

    static class TechItemHolder{
        private TextView headerView;
        private ImageView tipImage;
    }
}
