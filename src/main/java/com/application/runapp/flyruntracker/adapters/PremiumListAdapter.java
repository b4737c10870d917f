/*
 * Builds list rows from two parallel lists: labels gives each row's text and premiumFlags marks
 * which rows show the premium image. getView inflates the layout passed in as layoutId on each
 * call, applies the font_content font and sets the text. That layout must contain imagePremium and
 * textItem.
 */
package com.application.runapp.flyruntracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.util.FontLoader;

import java.util.List;

public class PremiumListAdapter extends BaseAdapter {

    Context context;
    /**
     * Read by position alongside labels, so it needs at least as many entries; only the value 1
     * counts as premium.
     */
    List<Integer> premiumFlags;
    List<String> labels;
    LayoutInflater inflater;
    int itemLayout;

    public PremiumListAdapter(Context context, List<Integer> premiumFlags,
                              List<String> labels, int layoutId) {
        this.context = context;
        this.premiumFlags= premiumFlags;
        this.labels = labels;
        inflater = LayoutInflater.from(context);
        itemLayout = layoutId;
    }

    @Override
    public int getCount() {
        // The row count follows labels, not premiumFlags.
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused here, so each call creates a new row view and a new
        // FontLoader.
        View view = inflater.inflate(itemLayout, null);

        ImageView premiumImage = view.findViewById(R.id.imagePremium);
        // Comparing an int with the Integer unboxes it, so a null entry throws
        // NullPointerException.
        boolean isPremium= 1==premiumFlags.get(position);
        if (isPremium) {
            premiumImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so the row layout stays the same
            // whether or not the row is premium.
            premiumImage.setVisibility(View.INVISIBLE);
        }

        TextView itemText = view.findViewById(R.id.textItem);

        String font = context.getString(R.string.font_content);
        FontLoader fontHelper = new FontLoader(context);
        fontHelper.applyFont(itemText,font);

        itemText.setText(labels.get(position));
        return view;
    }
}
