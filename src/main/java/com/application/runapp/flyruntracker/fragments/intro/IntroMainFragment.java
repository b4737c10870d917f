/*
 * Shows the main intro page: a header, three benefit texts and ten illustrated running-form
 * metrics, each an image with a label, plus back and forward buttons. The base class inflates
 * fragment_intro_main and calls bindViews once; that method finds every view, loads the ten
 * illustrations with Picasso without memory caching and then applies the fonts. setupBackButton
 * loads the grey close icon into the button the base class owns. The argument, pause and release
 * hooks are empty here.
 */
package com.application.runapp.flyruntracker.fragments.intro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class IntroMainFragment extends IntroBaseFragment{
    /**
     * Image views for the metric illustrations, each paired with a label TextView declared below.
     */
    private ImageView heelImage;
    private ImageView foreImage;
    private ImageView lowKneeImage;
    private ImageView highKneeImage;
    private ImageView lowPoseImage;
    private ImageView straightPoseImage;
    private ImageView overstrideImage;
    private ImageView centerImage;

    private ImageView shortImage;
    private ImageView longImage;

    /**
     * Back and forward buttons; only their font is set here.
     */
    private Button backMainButton;
    private Button frontMainButton;
    private TextView injuryText;
    private TextView fastText;
    private TextView energyText;
    private TextView headerText;
    private TextView heelText;
    private TextView foreText;
    private TextView lowKneeText;
    private TextView highKneeText;
    private TextView lowPosText;
    private TextView straightPosText;
    private TextView overText;
    private TextView centerText;
    private TextView shortText;
    private TextView longText;
    private TextView metricHeaderText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intro_main;
    }

    @Override
    protected void onArgumentsReady(Bundle args) {

    }

    @Override
    protected void bindViews(final View rootView) {
        // Called once per fragment instance, because the base class caches the root view, so these
        // lookups and image loads are not repeated when the view is recreated.
        headerText = (TextView) rootView.findViewById(R.id.textHeader);
        energyText = (TextView) rootView.findViewById(R.id.textEnergy);
        injuryText = (TextView) rootView.findViewById(R.id.textInjury);
        fastText = (TextView) rootView.findViewById(R.id.textFast);

        metricHeaderText = (TextView) rootView.findViewById(R.id.textMetricHeader);
        heelText = (TextView) rootView.findViewById(R.id.textHeel);
        foreText = (TextView) rootView.findViewById(R.id.textFore);
        lowKneeText = (TextView) rootView.findViewById(R.id.textLowKnee);
        highKneeText = (TextView) rootView.findViewById(R.id.textHighKnee);
        lowPosText = (TextView) rootView.findViewById(R.id.textLowPos);
        straightPosText = (TextView) rootView.findViewById(R.id.textStraightPos);
        overText = (TextView) rootView.findViewById(R.id.textOver);
        centerText = (TextView) rootView.findViewById(R.id.textCenter);
        shortText = (TextView) rootView.findViewById(R.id.textShort);
        longText = (TextView) rootView.findViewById(R.id.textLong);

        backMainButton = (Button) rootView.findViewById(R.id.textBackMain);
        frontMainButton = (Button) rootView.findViewById(R.id.textFrontMain);

        // Metrics
        heelImage = (ImageView) rootView.findViewById(R.id.imageHeel);
        foreImage = (ImageView) rootView.findViewById(R.id.imageFore);
        lowKneeImage = (ImageView) rootView.findViewById(R.id.imageLowKnee);
        highKneeImage = (ImageView) rootView.findViewById(R.id.imageHighKnee);
        lowPoseImage = (ImageView) rootView.findViewById(R.id.imageLowPos);
        straightPoseImage = (ImageView) rootView.findViewById(R.id.imageStraightPos);
        overstrideImage = (ImageView) rootView.findViewById(R.id.imageOver);
        centerImage = (ImageView) rootView.findViewById(R.id.imageCenter);
        shortImage = (ImageView) rootView.findViewById(R.id.imageShort);
        longImage = (ImageView) rootView.findViewById(R.id.imageLong);

        // These drawables are referenced directly through R, so a missing one fails the build,
        // whereas the close icon in setupBackButton is found by name and yields 0 at run time if
        // absent.
        loadImage(R.drawable.heel_strike_intro, heelImage);
        loadImage(R.drawable.forefoot_landing_intro, foreImage);
        loadImage(R.drawable.low_knee_intro, lowKneeImage);
        loadImage(R.drawable.high_knee_intro, highKneeImage);
        loadImage(R.drawable.low_pose_intro, lowPoseImage);
        loadImage(R.drawable.straight_pose_intro, straightPoseImage);
        loadImage(R.drawable.overstride_intro, overstrideImage);
        loadImage(R.drawable.body_pos_intro, centerImage);
        loadImage(R.drawable.short_phase_intro, shortImage);
        loadImage(R.drawable.long_phase_intro, longImage);

        // Must run after every field above is assigned, since each applyFont call receives one of
        // them.
        setupFonts();
    }

    @Override
    protected void pauseResources() {

    }

    @Override
    protected void releaseResources() {

    }

    public void setupFonts() {
        String content = getActivity().getString(R.string.font_content);
        // Two font names are read: the header font is applied only to the two headings and the
        // content font to every other text and both buttons.
        String header = getActivity().getString(R.string.font_header);

        FontLoader loader = new FontLoader(getContext());

        loader.applyFont(injuryText, content);
        loader.applyFont(fastText, content);
        loader.applyFont(energyText, content);

        loader.applyFont(heelText, content);
        loader.applyFont(foreText, content);
        loader.applyFont(lowKneeText, content);
        loader.applyFont(highKneeText, content);
        loader.applyFont(lowPosText, content);
        loader.applyFont(straightPosText, content);
        loader.applyFont(overText, content);
        loader.applyFont(centerText, content);
        loader.applyFont(shortText, content);
        loader.applyFont(longText, content);
        loader.applyFont(backMainButton, content);
        loader.applyFont(frontMainButton, content);

        // The page header and the metric section header get the header font.
        loader.applyFont(headerText, header);
        loader.applyFont(metricHeaderText, header);
    }

    /**
     * Illustrations add the .memoryPolicy(MemoryPolicy.NO_CACHE) step, unlike loadButtonImage.
     */
    public void loadImage(int imageId, ImageView imageView) {
        // With NO_CACHE, Picasso neither reads nor stores these illustrations in its memory cache,
        // so ten full-page images are not held in memory after they are shown.
        Picasso.get()
                .load(imageId)
                .fit()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);
    }

    /**
     * Keeps the default memory policy, so the small close icon can be reused from cache.
     */
    public void loadButtonImage(int imageId, ImageButton imageView) {
        Picasso.get()
                .load(imageId)
                .fit()
                .into(imageView);
    }

    @Override
    protected void setupBackButton(ImageButton imageOut) {
        // The close icon is found by name in this app's package; getIdentifier returns 0 if it is
        // absent.
        int backIconId = getResources().getIdentifier("delete_icon_grey", "drawable", getActivity().getPackageName());
        loadButtonImage(backIconId, imageOut);
    }
}
