/*
 * Shows FlaggedText items in a list view. Each row from variable_list_item shows the item's text
 * in the content font. For items whose flag is false, the crown drawable becomes the premium
 * icon's background. The font name and the crown drawable are resolved once in the constructor and
 * shared by all rows.
 */
package com.application.runapp.flyruntracker.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.model.FlaggedText;
import com.application.runapp.flyruntracker.util.FontLoader;

import java.util.List;

/**
 * List adapter for FlaggedTexts. Each row shows a name in the content font and, for items that
 * are not free, a crown icon.
 */
public class VariableListAdapter extends BaseAdapter {

    private Context context;
    private List<FlaggedText> items;
    private FontLoader fontHelper;
    private String fontName;
    private Drawable crownIcon;
    private View currentView;

    public VariableListAdapter(Context context, List<FlaggedText> items) {
        this.context = context;
        fontHelper = new FontLoader(context);
        fontName = this.context.getString(R.string.font_content);
        // One Drawable instance is loaded here and set as the background of every row that needs
        // the crown.
        crownIcon = ContextCompat.getDrawable(context, R.drawable.ic_crown);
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
        // Ids are plain positions, so they do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        VariableViewHolder variableViewHolder;
        // Rows are filled with text, font and crown only on this inflation branch.
        if (view == null) {
            view = View.inflate(context, R.layout.variable_list_item, null);
            variableViewHolder = new VariableViewHolder();
            variableViewHolder.premiumIcon = (ImageView) view.findViewById(R.id.itemPremium);
            variableViewHolder.variableText = (TextView) view.findViewById(R.id.textVariable);
            variableViewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.layoutItem);

            // A false flag marks an item that is not free. Free items keep the icon background
            // from the layout.
            if(!items.get(position).getFlag()){
                // Is premium
                variableViewHolder.premiumIcon.setBackground(crownIcon);
            }

            variableViewHolder.variableText.setText(items.get(position).getText());
            fontHelper.applyFont(variableViewHolder.variableText, fontName);
        } else {
            VariableViewHolder holder = (VariableViewHolder) view.getTag();
        }
        currentView = view;
        return view;
    }

    /**
     * Groups a row's icon, text and container views found at inflation.
     */
    static class VariableViewHolder {
        private ImageView premiumIcon;
        private TextView variableText;
        private RelativeLayout itemLayout;
    }
}
