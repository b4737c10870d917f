/*
 * Shows a running-technique tip chosen from today's date: a looping muted video, a header, and
 * bullet text inside a "more info" panel. The panel expands and collapses with a height animation
 * and a rotating arrow. onCreateView binds the views, picks and plays the tip, fits the video to
 * an aspect ratio after layout, and wires two click targets to toggleMoreInfo. The parity of
 * toggleCount tracks the panel: even means the next toggle expands it, odd means it collapses.
 * onPause collapses an open panel and onResume restarts the video.
 */
package com.application.runapp.flyruntracker.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.animation.HeightAnimation;
import com.application.runapp.flyruntracker.ui.views.MutedVideoView;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;

import java.util.Calendar;

public class WeekTipFragment extends Fragment {

    /**
     * Target width-to-height ratio used when resizing the video view after layout.
     */
    private double aspectRatio = 1.67;
    private MutedVideoView videoView;
    private TextView contentText;
    private TextView headerText;
    private RelativeLayout moreInfoLayout;
    private ImageView arrowView;
    /**
     * Starts even, so the first toggle expands the panel.
     */
    private int toggleCount = 2;
    /**
     * Pixel form of collapseHeightDp, computed in onCreateView and used as the animation distance
     * in both directions.
     */
    private int collapsedHeight;
    private int collapseHeightDp = 150;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_weektip, container, false);
        new RunDataHelper(getActivity());
        // 150 dp is converted to pixels for this screen's density.
        collapsedHeight = (int)RunDataHelper.dpToPx(collapseHeightDp, getActivity());
        headerText = (TextView) rootView.findViewById(R.id.textHeaderInfo);
        contentText = (TextView) rootView.findViewById(R.id.textContentMoreInfo);
        videoView = (MutedVideoView) rootView.findViewById(R.id.videoTip);
        moreInfoLayout = (RelativeLayout) rootView.findViewById(R.id.layoutMoreInfo);
        arrowView = (ImageView) rootView.findViewById(R.id.arrowMoreInfo);

        // headerText and contentText must already be bound, because showTipForDay writes the tip
        // text into them.
        showTipForDay(videoView);
        adjustVideoSize(videoView);


        RelativeLayout buttonInfoLayout = (RelativeLayout) rootView.findViewById(R.id.layoutButtonMoreInfo);
        buttonInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               toggleMoreInfo();
            }
        });



        applyFonts();

        // Setting the count to 1 makes this tap always run the collapse branch, whatever the count
        // was. For example, a count of 3 becomes 1, the panel collapses, and the count becomes 2.
        moreInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    toggleCount = 1;
                toggleMoreInfo();
            }
        });
        return rootView;
    }



    @Override
    public void onPause() {
        super.onPause();
        // An odd count means the panel is expanded, so it is collapsed before the fragment leaves
        // the foreground.
        if (toggleCount % 2 == 1) {
            toggleMoreInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts playback whenever the fragment returns; looping is set again once the player is
        // prepared.
        if(videoView != null){
            startVideo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Expansion and collapse both use collapsedHeight as their first argument, with opposite
     * signs, and each runs for 200 ms.
     */
    public void expandLayout(RelativeLayout layout){
        Animation waAnimation = new HeightAnimation(layout,collapsedHeight, 0);
        waAnimation.setDuration(200);
        layout.startAnimation(waAnimation);
    }

    public void animateArrowOpen(final ImageView arrow){
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_arrow_open_anim);

        arrow.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fixes the arrow's final orientation after the rotation animation: 360 when open,
                // 180 when closed.
                arrow.setRotation(360);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void animateArrowClose(final ImageView arrow){
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_arrow_close_anim);

        arrow.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                arrow.setRotation(180);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void collapseLayout(RelativeLayout layout){
        Animation waAnimation = new HeightAnimation(layout, -(collapsedHeight), collapsedHeight);
        waAnimation.setDuration(200);
        layout.startAnimation(waAnimation);
    }

    public void applyFonts(){
        String fontContent = getActivity().getString(R.string.font_content);
        FontLoader fontLoader= new FontLoader(getActivity());

        fontLoader.applyFont(headerText, fontContent);
        fontLoader.applyFont(contentText, fontContent);
    }

    /**
     * start() comes before the listener is set; looping is turned on only when onPrepared fires.
     */
    public void startVideo(){
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
    }

    /**
     * Width and height are zero until layout, so the sizing waits for the first global layout and
     * then removes the listener so it runs once. For 1000×800: 1000 < 800×1.67 = 1336, so height
     * becomes 598. For 1500×600: 1500 ≥ 1002, so width becomes 1002 and height keeps its layout
     * value.
     */
    public void adjustVideoSize(final MutedVideoView videoView){
        ViewTreeObserver vto = videoView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float height = videoView.getHeight();
                float width = videoView .getWidth();

                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();

                if (width < height * aspectRatio) {
                    layoutParams.width = (int) width;
                    layoutParams.height = (int) (width * (1 / aspectRatio));
                }
                else {
                    layoutParams.width = (int) (height * aspectRatio);
                }

                videoView.setLayoutParams(layoutParams);
            }

        });
    }

    public void toggleMoreInfo(){

        // The count does not change between the two checks, so exactly one branch runs per call
        // before the increment.
        if (toggleCount % 2 == 0) {
            expandLayout(moreInfoLayout);
            animateArrowOpen(arrowView);
        }
        if (toggleCount % 2 == 1){
            collapseLayout(moreInfoLayout);
            animateArrowClose(arrowView);
        }
        toggleCount++;
    }

    /**
     * Loads the raw resource URI into the view and starts it; looping is enabled once the player
     * is prepared.
     */
    public void playVideo(MutedVideoView videoView, String videoSrc){
        videoView.setVideoURI(Uri.parse(videoSrc));
        videoView.setFocusable(true);
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
    }

    public void showTipForDay(MutedVideoView videoView){
        String videoSrc;
        Calendar cal = Calendar.getInstance();
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int dayOfYear = cal.get(Calendar.MONTH);
        int dayOfYearGet = cal.get(Calendar.YEAR);
        // Both 30 and 365 are multiples of 5, so the month and year terms drop out of the modulo,
        // and the tip depends only on the day of the month. For example, day 7 gives index 2,
        // forefoot landing.
        int totalInt = dayOfMonth  + dayOfYear * 30 + dayOfYearGet*365;

        // totalInt is positive, so the index is always 0–4 and the default branch never runs.
        int indexValue = totalInt % 5;
        switch (indexValue) {
            case 0:
                // An android.resource URI built from the package name and raw resource id lets the
                // video view play a bundled file.
                videoSrc = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.flyrun_skyknee;
                headerText.setText("Knee Lifting");
                contentText.setText(" • Lift knee at the same time as other foot is pushing off the ground\n\n • Lift your legs quickly from the ground to high up");
                playVideo(videoView, videoSrc);
                break;
            case 1:
                videoSrc = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.flyrun_sklin;
                headerText.setText("Straight body");
                contentText.setText(" • Try to leans forward on each contact phase\n\n • Stretch your body up to your full height with straight back\n\n • Avoid the sitting pose\n\n • Straight posture running requires a strength of middle and lower body");
                playVideo(videoView, videoSrc);
                break;
            case 2:
                videoSrc = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.flyrun_vine;
                headerText.setText("Forefoot landing");
                contentText.setText(" • Try to land more with forefoot\n\n • Try first midfoot landing\n\n • Avoid heel landing\n\n • Lean forward your running pose");
                playVideo(videoView, videoSrc);
                break;
            case 3:
                videoSrc = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.flyrun_sklel;
                headerText.setText("Landing position");
                contentText.setText(" • Try land straight under of your body\n\n • Avoid that your foot lands too far in front of your center of mass\n\n • Forefoot landing helps to decrease your overstriding");
                playVideo(videoView, videoSrc);
                break;
            case 4:
                videoSrc = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.flyrun_vertelb;
                headerText.setText("Efficient arms");
                contentText.setText(" • Swing your arms efficiently up and down\n\n • Lift your arms the level of your chest\n\n • Keep the legs and arms move on same rhythm\n\n • Avoid that elbows doesn’t leave too low\n\n • Try to extends your arm movement back and forth.");
                playVideo(videoView, videoSrc);
                break;
            default:
                break;
        }
    }

}
