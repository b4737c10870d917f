/*
 * Shows ZoneRange items as fixed-width plan cards in a RecyclerView. onCreateViewHolder inflates
 * train_plan_item and forces its width to 300dp converted to pixels. onBindViewHolder loads an
 * image with Picasso, fills the name and description in the impact font, and wires the select
 * button. A PlanSelectListener must be registered through setListener before any card is clicked,
 * because each click calls that listener directly.
 */
package com.application.runapp.flyruntracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.model.ZoneRange;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {

    private List<ZoneRange> items;
    private FontLoader fontHelper;
    private String fontName;
    private Context context;
    private PlanSelectListener listener;

    public PlanAdapter(Context context, List<ZoneRange> items) {
        fontHelper = new FontLoader(context);
        // The impact font name is looked up once here and reused for every bind.
        fontName = context.getString(R.string.font_impact);
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NotNull PlanViewHolder holder, int position) {
        // Picasso loads whatever getMaxValue() returns as the image source. fit() resizes it to
        // the ImageView's measured bounds and waits for layout, and centerCrop() fills those
        // bounds.
        Picasso.get().load(items.get(position).getMaxValue()).fit().centerCrop().into(holder.planImage);
        holder.nameView.setText(items.get(position).getName());
        fontHelper.applyFont(holder.nameView, fontName);
        fontHelper.applyFont(holder.quantityView, fontName);
        holder.quantityView.setText(items.get(position).getDescription());

        // A new click listener is attached on every bind, so a recycled holder reports the
        // position it was last bound to. The captured value is the bind-time index, not a live
        // adapter position.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlanSelected(position);
            }
        });
    }

    @Override
    @NotNull
    public PlanViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.train_plan_item, parent, false);
        // The width is overridden after inflation so every card is 300dp wide whatever the XML
        // says. Because parent is passed to inflate, getLayoutParams() is not null here.
        view.getLayoutParams().width = (int)RunDataHelper.dpToPx(300.0F, context);

        return new PlanViewHolder(view);
    }

    public void setListener(PlanSelectListener listener){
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

    public interface PlanSelectListener {
        void onPlanSelected(int position);
    }

    /**
     * Caches the four child views of one card so binds avoid repeated findViewById lookups.
     */
    class PlanViewHolder extends RecyclerView.ViewHolder{

        private ImageView planImage;
        private TextView nameView;
        private TextView quantityView;
        private ImageButton selectButton;

        PlanViewHolder(View view) {
            super(view);
            planImage = (ImageView)view.findViewById(R.id.imagePlan);
            nameView = (TextView)view.findViewById(R.id.textPlanName);
            selectButton = (ImageButton)view.findViewById(R.id.buttonItemSel);
            quantityView = (TextView)view.findViewById(R.id.textTrainQnt);
        }
    }
}
