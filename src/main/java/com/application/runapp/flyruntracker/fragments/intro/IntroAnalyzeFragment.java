/*
 * Shows an intro page with a header, body text, two buttons and two screenshot images. The base
 * class inflates layout_intro_analyze through getLayoutId and calls bindViews once, which finds
 * the views, loads both images with Picasso and applies the content font. setupBackButton then
 * puts a grey icon on the close button that the base class owns. The argument, pause and release
 * hooks do nothing on this page.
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

public class IntroAnalyzeFragment extends IntroBaseFragment {
    private Button backButton;
    private Button frontButton;
    private TextView contentText;
    private TextView headerText;
    private ImageView resultImage;
    private ImageView animationImage;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_intro_analyze;
    }

    @Override
    protected void onArgumentsReady(Bundle args) {

    }

    @Override
    protected void bindViews(View rootView) {
        headerText = (TextView) rootView.findViewById(R.id.textHeader);
        contentText = (TextView) rootView.findViewById(R.id.textContent);
        backButton = (Button) rootView.findViewById(R.id.textBackAnalyze);
        frontButton = (Button) rootView.findViewById(R.id.textFrontAnalyze);
        resultImage = (ImageView) rootView.findViewById(R.id.imageScreenResult);
        animationImage = (ImageView) rootView.findViewById(R.id.imageScreenAnimation);

        // Both drawables are looked up by name at run time instead of through R, so a missing name
        // is not caught at compile time; getIdentifier returns 0 when no drawable of that name
        // exists in the package.
        int imageId = getResources().getIdentifier("screen_results", "drawable", getActivity().getPackageName());
        int animationId = getResources().getIdentifier("screen_animation", "drawable", getActivity().getPackageName());

        loadImage(imageId, resultImage);
        loadImage(animationId, animationImage);

        // Fonts are applied last because applyFont reads the view fields assigned just above.
        setupFonts();
    }

    @Override
    protected void setupBackButton(ImageButton imageOut) {
        // Same by-name icon lookup as the other intro pages, loaded into the button the base class
        // passes in.
        int backIconId = getResources().getIdentifier("delete_icon_grey", "drawable", getActivity().getPackageName());
        loadButtonImage(backIconId, imageOut);
    }

    @Override
    protected void pauseResources() {

    }

    @Override
    protected void releaseResources() {

    }

    public void setupFonts() {
        String content = getActivity().getString(R.string.font_content);

        FontLoader loader = new FontLoader(getContext());

        loader.applyFont(headerText, content);
        loader.applyFont(contentText, content);
        loader.applyFont(backButton, content);
        loader.applyFont(frontButton, content);
    }

    /**
     * Content images add the .memoryPolicy(MemoryPolicy.NO_CACHE) step. loadButtonImage omits it.
     */
    public void loadImage(int imageId, ImageView imageView) {
        Picasso.get()
                .load(imageId)
                .fit()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);
    }

    /**
     * Unlike loadImage this keeps Picasso's default memory policy, so the small icon may be served
     * from the memory cache.
     */
    public void loadButtonImage(int imageId, ImageButton imageView) {
        Picasso.get()
                .load(imageId)
                .fit()
                .into(imageView);
    }
}
