/*
 * Builds an intro page that shows five running metrics as square icons, each with a button that
 * opens a MetricDialog for that metric. bindViews does all the work in order: it looks up the
 * views, forces the three pre-icon layouts visible, sizes and loads each metric icon through
 * Picasso, applies the content font, then wires the five click listeners. The other overrides
 * supply the layout id and the back button icon; the release, pause and arguments hooks do
 * nothing. Every field is set only in bindViews, so applyFont and the listeners depend on it
 * having run first.
 */
package com.application.runapp.flyruntracker.fragments.intro;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.widgets.popup.MetricDialog;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

/**
 * This Fragment is where the Metrics intro is.
 */
public class MetricsIntroFragment extends IntroBaseFragment {
    private ImageView flyImage, contactImage,
            balanceImage, cadenceImage, strideImage;
    private ImageButton flyButton, contactButton,
            strideButton, cadenceButton, balanceButton;
    private RelativeLayout balancePreIconLayout,
            flyPreIconLayout, contactPreIconLayout;
    private final boolean enabled = true;
    private TextView headerText;
    private Button backMetricsButton,
            frontMetricsButton;

    @Override
    protected void bindViews(View v) {
        headerText = (TextView) v.findViewById(R.id.textHeader);
        backMetricsButton = (Button) v.findViewById(R.id.textBackMetrics);
        frontMetricsButton = (Button) v.findViewById(R.id.textFrontMetrics);
        balancePreIconLayout = (RelativeLayout) v.findViewById(R.id.layoutBalancePreIcon);
        flyPreIconLayout = (RelativeLayout) v.findViewById(R.id.layoutFlyPreIcon);
        contactPreIconLayout = (RelativeLayout) v.findViewById(R.id.layoutContactPreIcon);
        // The three pre-icon layouts are made visible in code, whatever visibility the layout file
        // gives them.
        balancePreIconLayout.setVisibility(View.VISIBLE);
        flyPreIconLayout.setVisibility(View.VISIBLE);
        contactPreIconLayout.setVisibility(View.VISIBLE);

        flyButton = (ImageButton) v.findViewById(R.id.buttonFly);
        contactButton = (ImageButton) v.findViewById(R.id.buttonContact);
        strideButton = (ImageButton) v.findViewById(R.id.buttonStride);
        balanceButton = (ImageButton) v.findViewById(R.id.buttonBalance);
        cadenceButton = (ImageButton) v.findViewById(R.id.buttonCadence);

        // getDimension returns pixels as a float for the current density and the cast truncates,
        // so 48.75 becomes 48; the same value sizes both the view bounds and the Picasso resize,
        // so bitmap and view match.
        int iconSize = (int) getResources().getDimension(R.dimen.metric_icon_size);

        flyImage = (ImageView) v.findViewById(R.id.imageFly);
        // Each view is sized before its image is requested, so its layout params already match the
        // bitmap Picasso delivers.
        setIconSize(iconSize, flyImage);
        loadMetricIcon(iconSize, flyImage, R.drawable.fly_metric_icon);

        contactImage = (ImageView) v.findViewById(R.id.imageContact);
        setIconSize(iconSize, contactImage);
        loadMetricIcon(iconSize, contactImage, R.drawable.contact_metric_icon);

        balanceImage = (ImageView) v.findViewById(R.id.imageBalance);
        setIconSize(iconSize, balanceImage);
        loadMetricIcon(iconSize, balanceImage, R.drawable.balance_metric_icon);
        
        strideImage = (ImageView) v.findViewById(R.id.imageStride);
        setIconSize(iconSize, strideImage);
        loadMetricIcon(iconSize, strideImage, R.drawable.stride_metric_icon);
        
        cadenceImage = (ImageView) v.findViewById(R.id.imageCadence);
        setIconSize(iconSize, cadenceImage);
        loadMetricIcon(iconSize, cadenceImage, R.drawable.step_cadence_icon);

        // Fonts come after the lookups because applyFont reads headerText and both metric buttons
        // assigned above.
        applyFont();
        // Each button builds a MetricDialog with its own index: fly 1, contact 2, balance 3,
        // stride 4, cadence 5. The instance is not stored, so any visible effect comes from its
        // constructor.
        flyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MetricDialog metricDialog = new MetricDialog(getActivity(),
                        getContext(), 1);
            }
        });
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MetricDialog metricDialog = new MetricDialog(getActivity(),
                        getContext(), 2);
            }
        });
        balanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MetricDialog metricDialog = new MetricDialog(getActivity(),
                        getContext(), 3);
            }
        });
        strideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MetricDialog metricDialog = new MetricDialog(getActivity(),
                        getContext(), 4);
            }
        });
        cadenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MetricDialog metricDialog = new MetricDialog(getActivity(),
                        getContext(), 5);
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void pauseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_intro_metrics;
    }

    @Override
    protected void setupBackButton(ImageButton button) {
        Resources resources = getResources();
        String packageName = getActivity().getPackageName();

        // The icon is found by resource name at run time; getIdentifier returns 0 when no drawable
        // named delete_icon_grey exists in this package.
        int backDrawableId = resources.getIdentifier("delete_icon_grey", "drawable", packageName);
        loadButtonIcon(backDrawableId, button);
    }


    /**
     * Overwrites width and height of the view's existing layout params with iconSize pixels and
     * reassigns them so a new layout is requested; the view must already have layout params, as
     * inflated views do.
     */
    public void setIconSize(int iconSize, ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = iconSize;
        params.height = iconSize;
        imageView.setLayoutParams(params);
    }

    /**
     * Reads the font name from the font_content string and applies it to the header and both
     * metric buttons.
     */
    public void applyFont() {
        String fontName = getActivity().getString(R.string.font_content);
        FontLoader fontLoader = new FontLoader(getContext());
        fontLoader.applyFont(headerText, fontName);
        fontLoader.applyFont(backMetricsButton, fontName);
        fontLoader.applyFont(frontMetricsButton, fontName);
    }

    @Override
    protected void onArgumentsReady(Bundle arguments) {

    }

    /**
     * Decodes the drawable resized to iconSize by iconSize pixels; MemoryPolicy.NO_CACHE skips the
     * memory-cache lookup, so each call decodes the resource again.
     */
    public void loadMetricIcon(int iconSize, ImageView imageView, int iconResourceId) {
        Picasso.get()
                .load(iconResourceId)
                .resize(iconSize, iconSize)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);
    }

    /**
     * fit() waits until the button is measured and scales the image to its size; unlike the metric
     * icons, this request keeps Picasso's default caching.
     */
    public void loadButtonIcon(int iconResourceId, ImageButton imageButton) {
        Picasso.get()
                .load(iconResourceId)
                .fit()
                .into(imageButton);
    }
}
