/*
 * Shows one column per workout in a ViewPager so several workouts can be compared side by side,
 * and getPageWidth gives each page 1/n of the width so all n columns fit at once. instantiateItem
 * inflates compare_item for a position. It fills the page from the WorkoutStats at that index in
 * pages and the colour at the same index in colors, then adds the page to the container;
 * destroyItem removes it again. In full mode the contact, fly and balance slots are blank and
 * crown buttons stand in their place, calling the hosting activity's openPremium when clicked. In
 * compact mode the crowns are gone and those slots show heart rate, calories, elevation and power.
 */
package com.application.runapp.flyruntracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.model.WorkoutStats;
import com.application.runapp.flyruntracker.ui.activities.FatiqueAnalyzeActivity;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;

import java.util.List;

public class ComparePagerAdapter extends PagerAdapter {
    /**
     * Used to inflate layouts and read strings and fonts; crown clicks also check whether it is a
     * FatiqueAnalyzeActivity.
     */
    private Context context;
    /**
     * One entry per page: getCount and getPageWidth read its size, and instantiateItem indexes it
     * by position.
     */
    private List<WorkoutStats> pages ;
    private int mode;
    private RunDataHelper prefs;
    /**
     * Background colours for each page's colorIdView, read at the same position as pages, so it
     * needs at least as many entries.
     */
    private List<Integer> colors;
    /**
     * True hides the crowns and shows heart rate, calories, elevation and power; false blanks
     * those slots behind crown buttons.
     */
    private boolean compactMode;

    /**
     * The click does nothing unless the adapter was built with a FatiqueAnalyzeActivity as its
     * context; only then is that activity's openPremium called.
     */
    public void setupCrownClick(final ImageButton crownView) {
        crownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof FatiqueAnalyzeActivity) {
                    FatiqueAnalyzeActivity app = (FatiqueAnalyzeActivity) context;
                    app.openPremium();
                }
            }
        });
    }

    public ComparePagerAdapter(Context context, List<WorkoutStats> pages,  int mode, List<Integer> colors, boolean compact) {
        this.context= context;
        this.pages= pages;
        this.mode = mode;
        this.colors = colors;
        prefs = new RunDataHelper(context);
        compactMode= compact;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public float getPageWidth(int pos) {
        double ratio= 1.0/(double)(pages.size());
        return (float) ratio;
    }

    /**
     * Groups the views looked up from one inflated compare_item page while instantiateItem fills
     * them.
     */
    static class CompareViewHolder {
        private TextView date;
        private TextView duration;
        private TextView distance;
        private TextView distanceUnit;

        private TextView speedUnit;
        private TextView speed;

        private TextView contact;
        private TextView fly;
        private TextView balance;
        private TextView cadence;
        private TextView stride;

        private TextView balanceUnit;
        private TextView contactUnit;
        private TextView flyUnit;

        private ImageButton crownContact;
        private ImageButton crownFly;
        private ImageButton crownBalance;
        private ImageButton crownStride;

        private View colorIdView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the view is attached by addView at the end of this method and
        // is also returned as the page key.
        View itemView = LayoutInflater.from(context).inflate(R.layout.compare_item, null);

        if (itemView != null) {

            CompareViewHolder viewHolder = new CompareViewHolder();


            viewHolder.date = itemView.findViewById(R.id.textDate);
            viewHolder.duration = itemView.findViewById(R.id.textDuration);
            viewHolder.distance = itemView.findViewById(R.id.textDistance);
            viewHolder.distanceUnit = itemView.findViewById(R.id.textDistanceUnit);
            viewHolder.speedUnit = itemView.findViewById(R.id.textSpeedUnit);
            viewHolder.speed = itemView.findViewById(R.id.textSpeed);
            viewHolder.contact = itemView.findViewById(R.id.textContact);
            viewHolder.fly = itemView.findViewById(R.id.textFly);
            viewHolder.balance = itemView.findViewById(R.id.textBalance);
            viewHolder.cadence = itemView.findViewById(R.id.textCadence);
            viewHolder.stride= itemView.findViewById(R.id.textStride);


            viewHolder.colorIdView = itemView.findViewById(R.id.colorIdView);
            viewHolder.flyUnit = itemView.findViewById(R.id.textflyUnit);
            viewHolder.contactUnit = itemView.findViewById(R.id.textContactUnit);
            viewHolder.balanceUnit = itemView.findViewById(R.id.textBalanceUnit);

            // Unit labels come from RunDataHelper each time a page is built, not from the
            // WorkoutStats.
            viewHolder.distanceUnit.setText(prefs.getDistanceUnit());
            viewHolder.speedUnit.setText(prefs.getSpeedUnit());

            viewHolder.crownContact = itemView.findViewById(R.id.imageCrownCon);
            viewHolder.crownFly = itemView.findViewById(R.id.imageCrownFly);
            viewHolder.crownBalance= itemView.findViewById(R.id.imageCrownBal);
            viewHolder.crownStride = itemView.findViewById(R.id.imageCrownStride);

            // Full mode: the three value slots are emptied and their units hidden, and the crowns
            // take their place as buttons leading to openPremium.
            if (!compactMode){
                viewHolder.crownContact.setVisibility(View.VISIBLE);
                viewHolder.crownFly.setVisibility(View.VISIBLE);
                viewHolder.crownBalance.setVisibility(View.VISIBLE);

                setupCrownClick(viewHolder.crownContact);
                setupCrownClick(viewHolder.crownFly);
                setupCrownClick(viewHolder.crownBalance);

                viewHolder.contact.setText("");
                viewHolder.fly.setText("");
                viewHolder.balance.setText("");
                viewHolder.flyUnit.setVisibility(View.GONE);
                viewHolder.contactUnit.setVisibility(View.GONE);
                viewHolder.balanceUnit.setVisibility(View.GONE);

                // Widths can only be matched to the height after a layout pass has measured
                // crownFly, so the sizing waits for a global layout callback.
                final ViewTreeObserver observer= viewHolder.crownFly.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // crown buttons are made square: their width is set to the measured height
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the callback runs once; the setLayoutParams calls below
                        // request another layout, which would otherwise fire it again on every
                        // pass.
                        viewHolder.crownFly.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // All four crowns, crownStride included, take crownFly's height as their
                        // width; a measured height of 48 px gives each a 48 px wide button.
                        int h= viewHolder.crownFly.getHeight();

                        RelativeLayout.LayoutParams params2= (RelativeLayout.LayoutParams) viewHolder.crownFly.getLayoutParams();
                        params2.width=h;
                        viewHolder.crownFly.setLayoutParams(params2);

                        RelativeLayout.LayoutParams params3= (RelativeLayout.LayoutParams) viewHolder.crownContact.getLayoutParams();
                        params3.width=h;
                        viewHolder.crownContact.setLayoutParams(params3);

                        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) viewHolder.crownBalance.getLayoutParams();
                        params4.width=h;
                        viewHolder.crownBalance.setLayoutParams(params4);

                        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) viewHolder.crownStride.getLayoutParams();
                        params5.width=h;
                        viewHolder.crownStride.setLayoutParams(params5);


                    }
                });
            } else
            {
                // Compact mode: crowns are removed from the layout and the four slots show values
                // from the workout at this position.
                viewHolder.crownContact.setVisibility((View.GONE));
                viewHolder.crownFly.setVisibility((View.GONE));
                viewHolder.crownBalance.setVisibility((View.GONE));
                viewHolder.crownStride.setVisibility((View.GONE));

                viewHolder.contact.setText(pages.get(position).getHeartRate());
                viewHolder.fly.setText(pages.get(position).getCalories());
                viewHolder.balance.setText(pages.get(position).getElevation());
                viewHolder.stride.setText(pages.get(position).getPower());
            }

            // Set in both modes: title, average speed, max speed, cadence and start time go into
            // date, distance, speed, cadence and duration respectively.
            viewHolder.date.setText(pages.get(position).getTitle());
            viewHolder.distance.setText(pages.get(position).getAverageSpeed());
            viewHolder.speed.setText(pages.get(position).getMaxSpeed());
            viewHolder.cadence.setText(pages.get(position).getCadence());
            viewHolder.duration.setText(pages.get(position).getStartTime());

            viewHolder.colorIdView.setBackgroundColor(colors.get(position));

            // Label texts get the font named by font_content, numeric values the one named by
            // font_variable.
            String numberFont = context.getString(R.string.font_variable);
            String contentFont = context.getString(R.string.font_content);

            FontLoader contentHelper= new FontLoader(context);
            contentHelper.applyFont(viewHolder.speedUnit, contentFont);
            contentHelper.applyFont(viewHolder.speedUnit, contentFont);
            contentHelper.applyFont(viewHolder.distanceUnit, contentFont);
            contentHelper.applyFont(viewHolder.date, contentFont);

            contentHelper.applyFont(viewHolder.distance, numberFont);
            contentHelper.applyFont(viewHolder.speed, numberFont);
            contentHelper.applyFont(viewHolder.contact, numberFont);
            contentHelper.applyFont(viewHolder.fly, numberFont);
            contentHelper.applyFont(viewHolder.balance, numberFont);
            contentHelper.applyFont(viewHolder.cadence, numberFont);
            contentHelper.applyFont(viewHolder.stride,numberFont);
            contentHelper.applyFont(viewHolder.duration, numberFont);

        } else {
            CompareViewHolder holder = (CompareViewHolder) itemView.getTag();
        }

        // Attaching and returning the same view lets isViewFromObject match a page to its key by
        // identity.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this position, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are keyed by their own view, so reference identity is the whole test.
        return arg0 == arg1;
    }
}
