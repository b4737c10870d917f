/*
 * Shows the intro page about measuring: a header, body text, a runner image and back and forward
 * buttons. bindViews runs once from the base class; it finds the views, loads the image, applies
 * fonts and registers a layout listener that resizes the image to a 4:3 shape once its width is
 * known. onArgumentsReady then sets the button labels. This order is required because
 * onCreateView, and so bindViews, runs before onActivityCreated; otherwise the button fields would
 * still be null.
 */
package com.application.runapp.flyruntracker.fragments.intro;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class IntroMeasureFragment extends IntroBaseFragment {
    private Button backMeasureButton;
    private Button frontMeasureButton;
    private TextView contentText;
    private TextView headerText;
    private ImageView runnerImage;

    @Override
    protected void onArgumentsReady(Bundle arguments) {
        // Arguments are ignored; the hook is used only as a point after the views are bound.
        setButtonLabels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_intro_measure;
    }

    @Override
    protected void bindViews(final View rootView) {
        headerText = (TextView) rootView.findViewById(R.id.textHeader);
        contentText = (TextView) rootView.findViewById(R.id.textContent);
        backMeasureButton = (Button) rootView.findViewById(R.id.textBackMeasure);
        frontMeasureButton = (Button) rootView.findViewById(R.id.textFrontMeasure);
        runnerImage = (ImageView) rootView.findViewById(R.id.imageRunner);

        ViewTreeObserver vto = runnerImage.getViewTreeObserver();
        // The image width is unknown until layout, so the height is set from inside a global
        // layout callback instead of here.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first: setImageHeight changes layout params and
                // starts a new layout pass, which would call this listener again without end.
                runnerImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Height is three quarters of the measured width, e.g. 400 px gives 300 px; the
                // cast truncates, so 401 px gives 300 px, not 301.
                int imageHeight = (int) (runnerImage.getWidth() * 0.75);

                setImageHeight(runnerImage, imageHeight);
            }
        });

        // The runner drawable is looked up by name; getIdentifier returns 0 if it does not exist.
        int runnerId = getResources().getIdentifier("runner_intro", "drawable", getActivity().getPackageName());

        loadImage(runnerId, runnerImage);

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

        FontLoader loader = new FontLoader(getContext());

        loader.applyFont(headerText, content);
        loader.applyFont(contentText, content);
        loader.applyFont(backMeasureButton, content);
        loader.applyFont(frontMeasureButton, content);
    }

    public void loadImage(int imageId, ImageView imageView) {
        Picasso.get()
                .load(imageId)
                .fit()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);
    }

    public void loadButtonImage(int imageId, ImageButton imageView) {
        Picasso.get()
                .load(imageId)
                .fit()
                .into(imageView);
    }

    @Override
    protected void setupBackButton(ImageButton imageOut) {
        int backIconId = getResources().getIdentifier("delete_icon_grey", "drawable", getActivity().getPackageName());
        loadButtonImage(backIconId, imageOut);
    }

    public void setButtonLabels() {
        // The spaces are part of the label text and replace whatever text the layout gave these
        // buttons.
        String measureBack = "   Previous";
        String measureFront = "Next   ";

        backMeasureButton.setText(measureBack);
        frontMeasureButton.setText(measureFront);
    }

    public void setImageHeight(ImageView image, int targetHeight) {
        // Edits the existing params and sets them back; setLayoutParams requests a new layout so
        // the height takes effect.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = targetHeight;
        image.setLayoutParams(params);
    }
}
