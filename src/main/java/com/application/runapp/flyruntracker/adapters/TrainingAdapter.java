/*
 * Fills a grid of SettingsEntry tiles. onCreateViewHolder sizes each tile to availableWidth
 * divided by columnCount. onBindViewHolder sets the name in the entry's color, shows a colored
 * active line for enabled entries, shows the premium overlay only for locked entries while
 * unlocked is false, and shows the checked icon for visible entries. Taps go to the
 * TrainingClickListener given through setListener with the position and the entry's locked flag,
 * so that listener must be set before any tile is tapped.
 */
package com.application.runapp.flyruntracker.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.model.SettingsEntry;
import com.application.runapp.flyruntracker.util.FontLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Grid adapter for SettingsEntries. It sizes cells to fit columnCount per row and hides the premium
 * overlay once unlocked is true.
 */
public class TrainingAdapter extends RecyclerView.Adapter<TrainingAdapter.TrainingViewHolder> {

    private List<SettingsEntry> items;
    /**
     * This is a double so the width division in onCreateViewHolder is done in floating point
     * before it is truncated to int.
     */
    private double columnCount;
    /**
     * The total pixel width shared among the columns. It is set once at construction, so tiles
     * already created keep their width.
     */
    private int availableWidth;
    private Activity activity;
    private Context context;
    private TrainingClickListener listener;
    /**
     * When true, locked entries are drawn without the premium overlay. It is a boxed Boolean,
     * unboxed wherever it is negated.
     */
    private Boolean unlocked;

    public TrainingAdapter(Activity activity, Context context, List<SettingsEntry> items, int availableWidth,
                           double columnCount, boolean unlocked) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.availableWidth = availableWidth;
        this.columnCount = columnCount;
        this.unlocked = unlocked;
    }

    @Override
    public void onBindViewHolder(@NotNull TrainingViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).getKey());
        int color = items.get(position).getIndex();
        // getIndex() is used as a color resource id and resolved through the context, not as an
        // ARGB value.
        holder.nameView.setTextColor(ContextCompat.getColor(context, color));
        if(items.get(position).isEnabled()) {
            holder.activeLine.setBackgroundColor(ContextCompat.getColor(context, color));
            holder.activeLine.setVisibility(View.VISIBLE);
        } else {
            holder.activeLine.setVisibility(View.GONE);
        }
        // A FontLoader is built on each bind, and the content font is applied to both the name and
        // the premium label.
        FontLoader fontLoader = new FontLoader(context);
        String font = context.getString(R.string.font_content);
        fontLoader.applyFont(holder.nameView, font);
        fontLoader.applyFont(holder.premiumText, font);

        // Example: locked true and unlocked false shows the overlay. locked false, or unlocked
        // true, sets it INVISIBLE, so it still takes layout space.
        if(items.get(position).isLocked() && !unlocked){
            holder.premiumLayout.setVisibility(View.VISIBLE);
        } else {
            holder.premiumLayout.setVisibility(View.INVISIBLE);
        }

        // The listener always receives the raw locked flag as isPremium whatever the value of
        // unlocked, so it has to check the unlock state itself.
        holder.itemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(items.get(position).isLocked() && !unlocked){
                    listener.onTrainingSelected(position,
                            items.get(position).isLocked());
                } else {
                    listener.onTrainingSelected(position,
                            items.get(position).isLocked());
                }
            }
        });

        // The else branch sets a transparent background so a recycled tile does not keep the
        // checked drawable.
        if(items.get(position).isVisible()){
            holder.checkedIcon.setBackground(ContextCompat.getDrawable(context,
                    R.drawable.ic_train_checked));
        } else {
            holder.checkedIcon.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    @NotNull
    public TrainingViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.training_item_layout, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Example: availableWidth 1080 and columnCount 3.0 give 360-pixel tiles. A fractional
        // result such as 1080 / 3.5 = 308.57 is truncated to 308.
        params.width = (int)(availableWidth / columnCount);
        return new TrainingViewHolder(view);
    }

    public void setListener(TrainingClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return 2131427621L;
    }

    public interface TrainingClickListener {
        void onTrainingSelected(int position, boolean isPremium);
    }

    /**
     * Caches the views of one tile from training_item_layout so binds avoid repeated lookups.
     */
    class TrainingViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private View activeLine;
        private ImageButton itemButton;
        private ImageView checkedIcon;
        private ImageView lockIcon;
        private TextView premiumText;
        private RelativeLayout premiumLayout;

        TrainingViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.textTrainName);
            activeLine = view.findViewById(R.id.viewActiveLine);
            itemButton = (ImageButton)view.findViewById(R.id.buttonItem);
            checkedIcon = (ImageView)view.findViewById(R.id.imageChecked);
            premiumLayout = (RelativeLayout)view.findViewById(R.id.layoutPremium);
            lockIcon = (ImageView)view.findViewById(R.id.imageLock);
            premiumText = (TextView)view.findViewById(R.id.textPremium);
        }
    }
}
