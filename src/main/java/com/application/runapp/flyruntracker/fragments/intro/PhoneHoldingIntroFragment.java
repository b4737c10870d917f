/*
 * Builds the phone-position intro page: two background photos cropped to fill their views, three
 * position icons and seven pieces of text. bindViews loads the backgrounds and icons through
 * Picasso with the memory-cache lookup disabled, then applies the content font. The icon drawables
 * are resolved by name at run time with getIdentifier, as is the back button icon in
 * setupBackButton. The release, pause and arguments hooks are empty.
 */
package com.application.runapp.flyruntracker.fragments.intro;

import android.content.res.Resources;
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
import com.squareup.picasso.RequestCreator;

/**
 * This Fragment is where the Positions intro is.
 */
public class PhoneHoldingIntroFragment extends IntroBaseFragment {
    private ImageView beltBackground, armbandBackground;
    private TextView beltText, handText, armbandText, headerText, contentText;
    private Button backPosButton, frontPosButton;
    private ImageView beltImageView, armbandImageView, pocketImageView;

    @Override
    protected void bindViews(View v) {
        beltBackground = (ImageView) v.findViewById(R.id.imageBeltBg);
        armbandBackground = (ImageView) v.findViewById(R.id.imageArmbandBg);
        // Both backgrounds use fit() with centerCrop(), so once the view is measured the image is
        // scaled to cover it and the overflow is cropped; the armband request is held in a
        // variable but ends the same way as the belt chain below.
        RequestCreator armbandRequest = Picasso.get()
                .load(R.drawable.armband_runner_grey_intro)
                .fit()
                .centerCrop();
        MemoryPolicy noCache = MemoryPolicy.NO_CACHE;
        armbandRequest
                .memoryPolicy(noCache)
                .into(armbandBackground);
        Picasso.get()
                .load(R.drawable.belt_runner_grey_intro)
                .fit()
                .centerCrop()
                .memoryPolicy(noCache)
                .into(beltBackground);

        beltText = (TextView) v.findViewById(R.id.textbelt);
        handText = (TextView) v.findViewById(R.id.textHand);
        armbandText = (TextView) v.findViewById(R.id.textArmband);

        headerText = (TextView) v.findViewById(R.id.textHeader);
        contentText = (TextView) v.findViewById(R.id.textContent);

        backPosButton = (Button) v.findViewById(R.id.textBackPos);
        frontPosButton = (Button) v.findViewById(R.id.textFrontPos);

        beltImageView = (ImageView) v.findViewById(R.id.beltImage);
        armbandImageView = (ImageView) v.findViewById(R.id.armbandImage);
        pocketImageView = (ImageView) v.findViewById(R.id.pocketImage);

        // Looking drawables up by name yields id 0 at run time for a missing name instead of
        // failing the build.
        int beltImageId = getResources().getIdentifier("belt_dev2", "drawable",
                getActivity().getPackageName());
        int armbandImageId = getResources().getIdentifier("arm_dev2", "drawable",
                getActivity().getPackageName());
        int pocketImageId = getResources().getIdentifier("pocket_icon", "drawable",
                getActivity().getPackageName());

        loadImageInto(beltImageId, beltImageView);
        loadImageInto(armbandImageId, armbandImageView);
        loadImageInto(pocketImageId, pocketImageView);
        // Fonts come last because applyFont reads every text field assigned above.
        applyFont();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void pauseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_intro_phoneholding;
    }

    @Override
    protected void setupBackButton(ImageButton button) {
        Resources resources = getResources();
        String packageName = getActivity().getPackageName();

        int backDrawableId = resources.getIdentifier("delete_icon_grey", "drawable", packageName);
        loadButtonIcon(backDrawableId, button);
    }

    /**
     * Applies the font named by the font_content string to the header, the content, both position
     * buttons and the three position labels.
     */
    public void applyFont() {
        String fontName = getActivity().getString(R.string.font_content);
        FontLoader fontLoader = new FontLoader(getContext());
        fontLoader.applyFont(headerText, fontName);
        fontLoader.applyFont(contentText, fontName);
        fontLoader.applyFont(backPosButton, fontName);
        fontLoader.applyFont(frontPosButton, fontName);
        fontLoader.applyFont(beltText, fontName);
        fontLoader.applyFont(handText, fontName);
        fontLoader.applyFont(armbandText, fontName);
    }

    @Override
    protected void onArgumentsReady(Bundle arguments) {

    }

    /**
     * Scales the drawable to the view's measured size with fit(); NO_CACHE skips the memory-cache
     * lookup so each call decodes the resource afresh.
     */
    public void loadImageInto(int imageResourceId, ImageView imageView) {
        Picasso.get()
                .load(imageResourceId)
                .fit()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);
    }

    /**
     * Same load as loadImageInto but with default caching, used for the back button.
     */
    public void loadButtonIcon(int iconResourceId, ImageButton imageButton) {
        Picasso.get()
                .load(iconResourceId)
                .fit()
                .into(imageButton);
    }

}
