/*
 * Binds a list of IconLabel items to menu rows, one row per item. It uses the convertView and
 * holder pattern, so a recycled row gets a new icon and label while keeping the font and height
 * set when it was first inflated. Each row's layoutItem is forced to the rowHeight given at
 * construction.
 */
package com.application.runapp.flyruntracker.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.model.IconLabel;
import com.application.runapp.flyruntracker.util.FontLoader;

import java.util.List;

public class MenuListAdapter extends BaseAdapter {
    private Context context;
    private List<IconLabel> items ;
    private View currentView;
    /**
     * Fixed height in pixels given to every row's layoutItem when that row is inflated.
     */
    private int rowHeight;
    /**
     * One helper is shared by all rows, so it is created once per adapter rather than once per
     * row.
     */
    private FontLoader fontHelper;

    public MenuListAdapter(Context context, List<IconLabel> items, int rowHeight) {
        this.context= context;
        this.items= items;
        this.rowHeight=rowHeight;

        fontHelper= new FontLoader(context);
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
        // The position itself serves as the row id.
        return position;
    }
    static class MenuViewHolder {
        private ImageView icon;
        private TextView text;
        private RelativeLayout itemLayout;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MenuViewHolder holder;

        // Height and font are set only when a row is inflated; icon and label are set for every position.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.menu_list_item, null);
            holder = new MenuViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.imageIcon);
            holder.text = convertView.findViewById(R.id.textItem);
            holder.itemLayout= convertView.findViewById(R.id.layoutItem);


            String font = context.getString(R.string.font_header);
            fontHelper.applyFont(holder.text,font);


            ViewGroup.LayoutParams layoutParams = holder.itemLayout.getLayoutParams();
            layoutParams.height= rowHeight;
            holder.itemLayout.setLayoutParams(layoutParams);

            // Storing the holder lets the else branch recover the looked-up views from a recycled
            // row without calling findViewById again.
            convertView.setTag(holder);

        } else {

            holder = (MenuViewHolder) convertView.getTag();
        }
        // The icon is set as the view's background rather than its image, so it is stretched to
        // the ImageView's bounds.
        holder.icon.setBackground(items.get(position).getIcon());
        holder.text.setText(items.get(position).getLabel());
        currentView = convertView;
        return convertView;
    }
}
