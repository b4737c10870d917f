/*
 * Binds ActivityRow results to workout list rows and runs two list-wide selection modes, delete
 * and compare, on top of them. getView sets up fonts, sizes and the corner and ripple backgrounds
 * once per inflated view. For every position it then fills distance, duration, date and
 * phone-position icon, plus either cadence alone or fly, balance and score. That choice depends on
 * the application's ready state read at construction and on whether the row is the demo result.
 * The selectAll and clear methods set selectingDelete and selectingCompare and call
 * notifyDataSetChanged. Each row's enabled and checked flags then record whether its overlay
 * transition has already run, so each row animates once per mode.
 */
package com.application.runapp.flyruntracker.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.chart.ColorPalette;
import com.application.runapp.flyruntracker.model.ActivityRow;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ResultListAdapter extends BaseAdapter {
    private Context context;
    private List<ActivityRow> results;
    private RunDataHelper prefs;
    /**
     * Copied once from FlyrunApplication.getReady in the constructor, so rows keep the mode the
     * adapter started with.
     */
    private boolean showAdvanced;
    private FontLoader fontHelper;
    /**
     * While true every row shows its delete checkbox and hides the forward arrow.
     */
    private boolean selectingDelete = false;
    /**
     * While true every row shows the unselected overlay and hides the forward arrow.
     */
    private boolean selectingCompare = false;
    private View lastView;
    /**
     * units[0] is appended to each distance value, so the array needs at least one entry.
     */
    private String[] units;
    private ColorPalette colorScale;
    /**
     * Row height in pixels used to size the latest result layout and its text; -1 or lower skips
     * that sizing.
     */
    private int itemHeight;
    private int tintColor;
    private int cornerColor;
    private int rippleColor;
    private int rippleShapeColor;
    private int defaultTextColor;

    public ResultListAdapter(Context context, List<ActivityRow> results, int mediumColor,
                             int lightColor, String[] units, int visibleHeight, int tintColor, int cornerColor, int rippleColor, int rippleShapeColor) {

        this.context = context;
        this.results = results;
        this.units = units;
        this.fontHelper = new FontLoader(context);
        this.prefs = new RunDataHelper(context);

        this.itemHeight = visibleHeight;
        this.tintColor = tintColor;
        this.cornerColor = cornerColor;
        this.rippleColor= rippleColor;
        this.rippleShapeColor= rippleShapeColor;
        // getView picks colours from this palette by rounded score minus one.
        colorScale= new ColorPalette(10,context);

        defaultTextColor= ContextCompat.getColor(this.context,R.color.colorPrimary);

        // FacebookSdk's application context is cast to FlyrunApplication, so the app must run with
        // that Application class or the cast throws ClassCastException.
        FlyrunApplication flyApplication = (FlyrunApplication) FacebookSdk.getApplicationContext();
        showAdvanced = flyApplication.getReady();

    }

    /**
     * Returns the adapter's own list, not a copy, so callers read and change the same rows the
     * adapter draws.
     */
    public List<ActivityRow> getResults() {
        return results;
    }

    /**
     * Per-row expanded flags are left as they are; rows drop their delete overlay on the rebind
     * that notifyDataSetChanged triggers.
     */
    public void clearDeleteSelection() {
        selectingDelete = false;
        notifyDataSetChanged();
    }

    public void clearCompareSelection() {
        selectingCompare = false;
        notifyDataSetChanged();
    }

    /**
     * Clearing checked and enabled on every row makes the next bind treat each row as not yet
     * animated, so its overlay transition starts again.
     */
    public void resetItemStates() {
        for (ActivityRow list:results) {
            list.setChecked(false);
            list.setEnabled(false);
        }
    }

    /**
     * Turns on delete mode for every row: each shows its checkbox and animates its overlay once;
     * no checkbox is ticked here.
     */
    public void selectAllForDelete() {
        selectingDelete = true;
        resetItemStates();
        notifyDataSetChanged();
    }

    /**
     * Compare counterpart of selectAllForDelete; it uses the checked flag instead of enabled for
     * the once-only animation.
     */
    public void selectAllForCompare() {
        selectingCompare = true;
        resetItemStates();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int location) {
        return results.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views of one row, stored as the row's tag so recycled rows skip findViewById.
     */
    class ResultViewHolder  {

        private RelativeLayout latestResultLayout;

        private ImageView rippleImage;
        private TextView date;
        private TextView pointsText;
        private TextView scoresText;

        private RelativeLayout mapImageLayout;
        private TextView distanceResult;
        private TextView durationResult;

        private LinearLayout basicLayout;

        private RelativeLayout unselectedLayout;
        private TextView flyValue;
        private TextView secondTechValue;
        private TextView firstTechHeader;
        private TextView secondTechHeader;

        private LinearLayout scoresLayout;

        private LinearLayout techLayout;

        private RelativeLayout selectedLayout;
        private TextView selectedText;

        private CheckBox deleteCheckBox;


        private ImageView forwardImage;
        private ImageView phoneModeImage;

        private View cornerView;

        private TextView distanceHeader;
        private TextView durationHeader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ResultViewHolder holder;

        // Everything up to setTag runs only for a freshly inflated row. Fonts, sizes and
        // backgrounds then stay with the view when it is recycled for other positions.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_result_list2, null);
            holder= new ResultViewHolder();

            holder.scoresLayout= convertView.findViewById(R.id.layoutScores);
            holder.basicLayout= convertView.findViewById(R.id.layoutBasic);
            holder.techLayout= convertView.findViewById(R.id.layoutTech);

            holder.selectedLayout = convertView.findViewById(R.id.layoutCompareSelected);
            holder.selectedText = convertView.findViewById(R.id.textSelected);
            holder.unselectedLayout = convertView.findViewById(R.id.layoutCompareUnSelect);

            holder.pointsText = convertView.findViewById(R.id.textPoints);
            holder.rippleImage = convertView.findViewById(R.id.imageRipple);
            holder.scoresText = convertView.findViewById(R.id.textScores);
            holder.cornerView = convertView.findViewById(R.id.layoutCorner);

            holder.latestResultLayout = convertView.findViewById(R.id.layoutLatestResult);
            holder.mapImageLayout = convertView.findViewById(R.id.layoutMapImage);

            holder.forwardImage = convertView.findViewById(R.id.imageForward);
            holder.date = convertView.findViewById(R.id.textDate);
            holder.distanceResult= convertView.findViewById(R.id.textDistanceResult);

            holder.flyValue=convertView.findViewById(R.id.textFlyValue);
            holder.secondTechValue = convertView.findViewById(R.id.textSecondTechValue);
            holder.firstTechHeader = convertView.findViewById(R.id.textFirstTechHeader);
            holder.secondTechHeader=convertView.findViewById(R.id.textSecondTechHeader);

            holder.deleteCheckBox=convertView.findViewById(R.id.checkBoxDelete);

            holder.distanceHeader = convertView.findViewById(R.id.textDistanceHeader);
            holder.durationHeader = convertView.findViewById(R.id.textDurationHeader);
            holder.durationResult = convertView.findViewById(R.id.textDurationResult);


            holder.phoneModeImage=convertView.findViewById(R.id.imagePhoneMode);




            String font = context.getString(R.string.font_content);
            String variableFont = context.getString(R.string.font_variable);
            fontHelper.applyFont(holder.distanceHeader,font);
            fontHelper.applyFont(holder.firstTechHeader,font);
            fontHelper.applyFont(holder.durationHeader,font);
            fontHelper.applyFont(holder.secondTechHeader,font);
            fontHelper.applyFont(holder.date, font);
            fontHelper.applyFont(holder.selectedText,font);

            fontHelper.applyFont(holder.distanceResult,variableFont);
            fontHelper.applyFont(holder.durationResult,variableFont);
            fontHelper.applyFont(holder.secondTechValue,variableFont);
            fontHelper.applyFont(holder.flyValue,variableFont);

            fontHelper.applyFont(holder.pointsText, variableFont);
            fontHelper.applyFont(holder.scoresText,font);

            convertView.setTag(holder);

            if (itemHeight > -1) {
                ViewGroup.LayoutParams p= holder.latestResultLayout.getLayoutParams();

                // the latest result layout is half of the row height, margins excluded
                int buttonHeight = (int) (itemHeight / 2.0) - (int)context.getResources().getDimension(R.dimen.result_item_margin);
                p.height= buttonHeight;

                // The row view is given the same params object, so its height becomes buttonHeight
                // as well.
                convertView.setLayoutParams(p);
                convertView.requestLayout();

                // base text size is a twelfth of the layout height
                float baseSize = (int) (buttonHeight/12.0);

                holder.secondTechHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX,baseSize);
                holder.firstTechHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
                holder. flyValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
                holder.secondTechValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
                holder.distanceHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
                holder.distanceResult.setTextSize(TypedValue.COMPLEX_UNIT_PX,baseSize);

                // the score text is double the base size
                holder.pointsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize*2.0f);

                holder.durationResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
                holder.durationHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);

            }

            // Corner and ripple backgrounds depend only on constructor colours, so building them
            // once per inflated row is enough.
            GradientDrawable textBoxBackground = new GradientDrawable();
            textBoxBackground.setColor(cornerColor);
            holder.cornerView.setBackground(textBoxBackground);


            GradientDrawable rippleShape = new GradientDrawable();
            rippleShape.setColor(rippleShapeColor);
            rippleShape.setShape(GradientDrawable.RECTANGLE);
            ColorStateList rippleColors = ColorStateList.valueOf(rippleColor);
            // rippleShape serves as both content and mask, so the ripple stays inside the
            // rectangle filled with rippleShapeColor.
            RippleDrawable ripple = new RippleDrawable(
                    rippleColors, rippleShape, rippleShape);
            holder.rippleImage.setBackground(ripple);


        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }

        lastView= convertView;

        // Levels 1, 2 and 3 load the belt, arm and pocket drawables; Picasso's fit() waits for the
        // view to be measured before decoding.
        int level= results.get(position).getLevel();
        if (level==1) Picasso.get().load(R.drawable.belt_dev2).fit().into(holder.phoneModeImage);
        if (level==2) Picasso.get().load(R.drawable.arm_dev2).fit().into(holder.phoneModeImage);
        if (level==3) Picasso.get().load(R.drawable.pocket_icon).fit().into(holder.phoneModeImage);
        if (level<1 || level>3) {
            // A recycled row may still have a load pending from its previous position; cancelling
            // it stops that image from arriving after the clear.
            Picasso.get().cancelRequest(holder.phoneModeImage);
            holder.phoneModeImage.setImageDrawable(null);
        }

        // getSecondaryText must parse as a double or NumberFormatException is thrown; roundTo
        // rounds it to two places before the unit is added.
        String km=  String.valueOf(RunDataHelper.roundTo(Double.parseDouble(results.get(position).getSecondaryText()),2));
        holder.distanceResult.setText(km + " " + units[0]);

        String duration= results.get(position).getHint();
        holder.durationResult.setText(duration);

        String date= results.get(position).getPrimaryText();
        // The demo row is recognised by text equal to demo_result and is relabelled with
        // demo_header.
        if (date.equals(context.getResources().getString(R.string.demo_result))) {
            holder.date.setText(context.getString(R.string.demo_header));
        } else {
            holder.date.setText(date);
        }

        // Non-demo rows without advanced access show cadence only and hide the score; the demo row
        // always takes the else branch, so it shows fly, balance and score.
        if (!showAdvanced && !date.equals(context.getResources().getString(R.string.demo_result))) {
            holder.secondTechHeader.setText("");
            holder.secondTechValue.setText("");
            holder.firstTechHeader.setText("CADENCE");
            holder.flyValue.setText(results.get(position).getSubLabel() + " s/min");
            holder.techLayout.setVisibility(View.VISIBLE);
            holder.scoresLayout.setVisibility(View.GONE);

        } else {

            holder.firstTechHeader.setText("FLY");
            holder.secondTechHeader.setText("BALANCE");

            // getQuaternaryText must parse as an int. A fly time of zero or less shows a dash.
            int fly = Integer.parseInt(results.get(position).getQuaternaryText());
            if (fly>0) {
                holder.flyValue.setText(fly+ " ms");
            } else {
                holder.flyValue.setText(" - ");
            }
            // getDetail must parse as a double; values of -1000 or below show a dash instead of a
            // percentage.
            double balance = Double.valueOf(results.get(position).getDetail());

            double roundedBalance = RunDataHelper.roundTo(balance,1);
            if (balance > -1000) {
                holder.secondTechValue.setText(roundedBalance + " " + "%");
            } else {
                holder.secondTechValue.setText(" - ");
            }


            holder.techLayout.setVisibility(View.GONE);
            holder.scoresLayout.setVisibility(View.VISIBLE);

            double score = results.get(position).getScore();

            // The text shows the unrounded score while the colour uses the rounded one: a score of
            // 7.4 shows 7.4 and, if roundTo gives 7, takes colorAt(6).
            int scoreInt = (int) RunDataHelper.roundTo(score,0);
            if (score > 0) {
                holder.pointsText.setText("" + score );
                int color = colorScale.colorAt(scoreInt-1);
                holder.pointsText.setTextColor(color);
            } else {
                // The colour is reset too, because a recycled row may still carry the colour of an
                // earlier score.
                holder.pointsText.setTextColor(defaultTextColor);
                holder.pointsText.setText(" - ");
            }
        }

        Drawable image = results.get(position).getIcon();
        // Without an icon the black background is set explicitly; otherwise a recycled row would
        // keep the previous row's map.
        if (image != null) {
            holder.mapImageLayout.setBackground(image);
        } else {
            Drawable blackIcon = ContextCompat.getDrawable(context,R.drawable.bg_black);
            holder.mapImageLayout.setBackground(blackIcon);
        }

        if (selectingDelete) {
            // The enabled flag marks that this row's 300 ms transition has already run in the
            // current delete mode, so scrolling back to it does not restart the animation.
            // unselectedLayout's background must be a TransitionDrawable for the cast to succeed.
            if (!results.get(position).isEnabled()) {
                TransitionDrawable transition = (TransitionDrawable) holder.unselectedLayout.getBackground();
                transition.startTransition(300);
                results.get(position).setEnabled(true);
                holder.unselectedLayout.setVisibility(View.VISIBLE);
            }
            holder.forwardImage.setVisibility(View.INVISIBLE);
            holder.deleteCheckBox.setVisibility(View.VISIBLE);

        } else {
            holder.forwardImage.setVisibility(View.VISIBLE);
            holder.deleteCheckBox.setVisibility(View.INVISIBLE);
            // Leaving delete mode hides the overlay once and clears enabled, so the next entry
            // into the mode animates again.
            if (results.get(position).isEnabled()) {
                holder.unselectedLayout.setVisibility(View.INVISIBLE);
                results.get(position).setEnabled(false);
            }
        }

        // selecting a row for comparison
        if (selectingCompare) {
            // Same once-only pattern as delete mode, tracked by the checked flag.
            if (!results.get(position).isChecked()) {
                TransitionDrawable transition = (TransitionDrawable) holder.unselectedLayout.getBackground();
                transition.startTransition(300);
                results.get(position).setChecked(true);
                holder.unselectedLayout.setVisibility(View.VISIBLE);
            }
            holder.forwardImage.setVisibility(View.INVISIBLE);

        } else {
            // The arrow stays hidden while delete mode is still on, since the delete branch
            // already hid it.
            if (!selectingDelete) holder.forwardImage.setVisibility(View.VISIBLE);
            if (results.get(position).isChecked()) {
                holder.unselectedLayout.setVisibility(View.INVISIBLE);
                results.get(position).setChecked(false);
            }
        }

        // rows marked as selected show the selection overlay
        if (results.get(position).isSelected()) {
            holder.selectedLayout.setVisibility(View.VISIBLE);
            // Outside compare mode a selected row's checked flag is cleared, so it animates again
            // when compare mode starts.
            if (!selectingCompare) results.get(position).setChecked(false);
        } else {
            holder.selectedLayout.setVisibility(View.INVISIBLE);
        }

        // On every bind a new listener replaces the one from the row's earlier position. It stores
        // the checkbox state in the row's expanded flag and rebinds the whole list.
        holder.deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean b) {
                int pos = (Integer) btn.getTag();
                results.get(pos).setExpanded(btn.isChecked());
                refresh();
            }
        });

        // The tag is set before setChecked because setChecked fires the listener when the state
        // changes, and the listener must then read this position rather than the recycled row's
        // old one.
        holder.deleteCheckBox.setTag(position);
        holder.deleteCheckBox.setChecked(results.get(position).isExpanded());

        return convertView;
    }

    /**
     * Rebinds every visible row; the delete checkbox listener calls it after each toggle.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

}
