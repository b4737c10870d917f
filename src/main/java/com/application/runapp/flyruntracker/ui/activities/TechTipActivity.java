/*
 * Shows one running-technique tip as a pair of looping videos, one labelled good and one bad. Each
 * side has a title, a short text and a collapsible panel with more text. onCreate reads the tip
 * index and the calling screen's name from the intent extras, takes the matching entry from
 * RunningTips and passes it to bindTip. bindTip copies the strings into fields, then bindViews
 * fills the views, attaches listeners and starts the videos, and applyFonts runs last. Back and
 * the delete button both return to the calling screen, passing along the same extras.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.RunningTips;
import com.application.runapp.flyruntracker.animation.HeightAnimation;
import com.application.runapp.flyruntracker.model.StringResources;
import com.application.runapp.flyruntracker.ui.views.MutedVideoView;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TechTipActivity extends AppCompatActivity {
    private String packageName;
    private String goodVideoUrl;
    private String badVideoUrl;
    private Resources res;
    private int pauseIconId;
    private int playIconId;
    private ImageButton pausePlayButton;
    private ImageButton deleteButton;
    /**
     * Its parity selects the pause or play action; starting at 2 makes the first click a pause.
     */
    private int playClicks = 2;
    private String goodColumn;
    private String badColumn;
    private TextView headerView;
    private RunDataHelper converter;
    private String goodExplaination;
    private String badExplaination;
    private TextView goodPrimeView;
    private TextView badPrimeView;
    private TextView goodMoreInfoText;
    private Context context;
    private RelativeLayout goodMoreInfoShowBtn;
    private RelativeLayout badMoreInfoShowBtn;
    private RelativeLayout infoLayoutGood;
    /**
     * Parity counters for the good and bad info panels; starting at 2 makes the first tap collapse
     * a panel.
     */
    private int infoClick = 2;
    private int infoClick2 = 2;
    private ImageView infoArrowGood;
    private ImageView infoArrowBad;
    private RelativeLayout infoLayoutBad;
    private String goodTitle;
    private String badTitle;
    private TextView goodHighExplaination;
    private TextView badHighExplaination;
    private String source;
    private Bundle extras;
    /**
     * Panel height in dp, turned into pixels in bindViews.
     */
    private int heightPxi = 300;
    private List<StringResources> tips;
    private RunningTips tipClass;
    private String sourceFrominfo;

    /**
     * StringResources getters are reused as tip texts. The hour and minute formats become the good
     * and bad titles, and the speed and distance units become the more-info texts. The height and
     * weight units are the video URIs, the kilometer and mile units are the main explanations, and
     * the date format is the header. The fields must be set before bindViews, which copies them
     * into the views.
     */
    public void bindTip(String packageName, Resources res, StringResources content) {
        this.goodTitle = content.getHourFormat();
        this.badTitle = content.getMinuteFormat();
        this.goodColumn = content.getSpeedUnit();
        this.badColumn = content.getDistanceUnit();
        this.packageName = packageName;
        this.res = res;
        this.goodVideoUrl = content.getHeightUnit();
        this.badVideoUrl = content.getWeightUnit();
        converter = new RunDataHelper(this.context);
        this.goodExplaination = content.getKilometerUnit();
        this.badExplaination = content.getMileUnit();

        bindViews();
        // headerView is assigned only inside bindViews, so this line has to stay after that call.
        this.headerView.setText(content.getDateFormat());
        applyFonts();
    }

    public void bindViews(){
        this.badHighExplaination = (TextView)this.findViewById(R.id.textBad);
        this.goodHighExplaination = (TextView)this.findViewById(R.id.textGood);

        // Reads the context field, which onCreate sets before bindTip is called.
        this.infoHeightPx = (int) RunDataHelper.dpToPx(heightPxi,context);
        this.headerView = (TextView)this.findViewById(R.id.textHeader);
        this.badVideoView = (MutedVideoView)this.findViewById(R.id.viewVideoBad);
        this.goodVideoView = (MutedVideoView)this.findViewById(R.id.viewVideoGood);
        this.deleteButton = (ImageButton)this.findViewById(R.id.buttonDelete);
        this.pausePlayButton = (ImageButton)this.findViewById(R.id.buttonPausePlay);
        this.goodMoreInfoText = (TextView)this.findViewById(R.id.textContentMoreInfoGood);
        this.badMoreInfoText = (TextView)this.findViewById(R.id.textContentMoreInfoBad);
        this.infoArrowGood = (ImageView)this.findViewById(R.id.arrowMoreInfoGood);
        this.infoArrowBad = (ImageView)this.findViewById(R.id.arrowMoreInfoBad);
        this.goodMoreInfoShowBtn = (RelativeLayout)this.findViewById(R.id.layoutButtonMoreInfoGood);
        this.badMoreInfoShowBtn = (RelativeLayout)this.findViewById(R.id.layoutButtonMoreInfoBad);
        this.infoLayoutGood = (RelativeLayout)this.findViewById(R.id.layoutMoreInfoGood);
        this.infoLayoutBad = (RelativeLayout)this.findViewById(R.id.layoutMoreInfoBad);

        this.goodPrimeView = (TextView) this.findViewById(R.id.textContentGood);
        this.badPrimeView = (TextView) this.findViewById(R.id.textContentBad);

        this.goodPrimeView.setText(this.goodExplaination);
        this.badPrimeView.setText(this.badExplaination);
        this.badMoreInfoText.setText(this.badColumn);
        this.goodMoreInfoText.setText(this.goodColumn);

        badHighExplaination.setText(this.badTitle);
        goodHighExplaination.setText(this.goodTitle);




        // The button and the panel itself call the same toggle and share one counter, so the arrow
        // and the panel stay in step whichever is tapped.
        this.goodMoreInfoShowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGoodInfo();
            }
        });

        this.badMoreInfoShowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBadInfo();
            }
        });

        this.infoLayoutBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBadInfo();
            }
        });

        this.infoLayoutGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGoodInfo();
            }
        });

        // Trace: playClicks is 2, which is even, so if the bad video is playing, both videos pause
        // and the play icon shows; the count then becomes 3. On the next click the count is odd,
        // so both videos restart if the bad video is not playing. Only the bad video's state is
        // checked.
        this.pausePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // even click count pauses, odd resumes
                if (TechTipActivity.this.playClicks % 2 == 0) {
                    //pause

                    if (badVideoView.isPlaying()) {
                        setPlayIcon(playIconId, pausePlayButton);
                        badVideoView.pause();
                        goodVideoView.pause();
                    }


                } else if (!badVideoView.isPlaying()) {
                    setPlayIcon(pauseIconId, pausePlayButton);
                    badVideoView.start();
                    goodVideoView.start();

                }

                // The counter advances even when neither branch acted.
                playClicks++;
            }
        });

        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                navigateBack();

            }
        });

        // getIdentifier returns 0 if the drawable is missing. Both ids are looked up before
        // setPlayIcon below, which needs pauseIconId.
        this.playIconId = this.res.getIdentifier("play_symbol", "drawable", this.packageName);
        this.pauseIconId = this.res.getIdentifier("pause_symbol", "drawable", this.packageName);


        // The videos start here, so the pause icon is shown to match.
        setupVideo(this.badVideoView, this.badVideoUrl);
        setupVideo(this.goodVideoView, this.goodVideoUrl);
        setPlayIcon(this.pauseIconId, this.pausePlayButton);


    }

    public void applyFonts(){

        // Font names come from string resources: one font for the header, another for every
        // content text.
        FontLoader fonts = new FontLoader(this.context);
        String headerFont= this.context.getString(R.string.font_header);
        String contentFont= this.context.getString(R.string.font_content);

        fonts.applyFont(headerView,headerFont);
        fonts.applyFont(this.badHighExplaination,contentFont);
        fonts.applyFont(this.goodHighExplaination,contentFont);
        fonts.applyFont(this.goodMoreInfoText,contentFont);
        fonts.applyFont(this.badMoreInfoText,contentFont);
        fonts.applyFont(this.goodPrimeView,contentFont);
        fonts.applyFont(this.badPrimeView,contentFont);


    }

    private MutedVideoView goodVideoView;
    private MutedVideoView badVideoView;

    private int infoHeightPx;
    private TextView badMoreInfoText;

    /**
     * With infoClick even, the panel hides and the arrow runs the open animation; with it odd, the
     * panel shows. The increment comes after both checks, so only one branch runs per call: 2
     * hides, 3 shows, 4 hides.
     */
    public void toggleGoodInfo(){

        if(this.infoClick % 2 == 0){
            //hide
            hideLayout(this.infoLayoutGood);
            expandArrow(infoArrowGood);



        }

        if(this.infoClick % 2 == 1){
            //show
            showLayout(this.infoLayoutGood);
            collapseArrow(infoArrowGood);

        }

        this.infoClick++;


    }

    /**
     * Same parity scheme as toggleGoodInfo, using infoClick2 for the bad panel.
     */
    public void toggleBadInfo(){

        if(this.infoClick2 % 2 == 0){
            //hide
            hideLayout(this.infoLayoutBad);
            expandArrow(infoArrowBad);



        }

        if(this.infoClick2 % 2 == 1){
            //show
            showLayout(this.infoLayoutBad);
            collapseArrow(infoArrowBad);

        }

        this.infoClick2++;


    }

    /**
     * Writing the params back through setLayoutParams makes the view lay out again with the new
     * height.
     */
    public void setVideoHeight(MutedVideoView featureVideoView, int height){

        ViewGroup.LayoutParams params = featureVideoView.getLayoutParams();
        params.height = height;
        featureVideoView.setLayoutParams(params);

    }

    /**
     * When the animation ends, the rotation is set to 360, so the arrow keeps its final pose;
     * collapseArrow sets 180 instead.
     */
    public void expandArrow(final ImageView imageArrow){

        Animation anim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rotate_arrow_open_anim);
        imageArrow.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageArrow.setRotation(360);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public void collapseArrow(final ImageView imageArrow){

        Animation anim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rotate_arrow_close_anim);
        imageArrow.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageArrow.setRotation(180);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Both directions last 200 ms. Hiding passes infoHeightPx and 0 to HeightAnimation, while
     * showing passes -infoHeightPx and infoHeightPx.
     */
    public void hideLayout(final RelativeLayout layout){

        Animation a = new HeightAnimation(layout, infoHeightPx, 0);
        a.setDuration(200);
        layout.startAnimation(a);

    }

    public void showLayout(final RelativeLayout layout){

        Animation a = new HeightAnimation(layout, -infoHeightPx, infoHeightPx);
        a.setDuration(200);
        layout.startAnimation(a);

    }

    /**
     * source comes from the "activityName" extra and defaults to "". If it matches neither name,
     * nothing happens and the user stays on this screen. Both targets get the extras this activity
     * was started with.
     */
    public void navigateBack(){


        if(source.equals("MetricInfoActivity")){

            returnToMetricInfo();

        }

        if(source.equals("TechTipsActivity")){


            Intent i = new Intent(TechTipActivity.this, com.application.runapp.flyruntracker.ui.activities.TechTipsActivity.class);
            i.putExtras(extras);
            startActivity(i);
            TechTipActivity.this.finish();
            TransitionAnimator.fadeIn(TechTipActivity.this.context);

        }


    }


    public void returnToMetricInfo(){

        Intent i = new Intent(TechTipActivity.this, com.application.runapp.flyruntracker.ui.activities.MetricInfoActivity.class);
        i.putExtras(extras);
        startActivity(i);
        TechTipActivity.this.finish();
        TransitionAnimator.fadeIn(TechTipActivity.this.context);

    }

    /**
     * Back is routed through navigateBack instead of the default finish.
     */
    @Override
    public void onBackPressed() {

        navigateBack();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops the view state it just saved; on re-creation onCreate
        // rebuilds the screen from the intent extras.
        outState.clear();
    }

    public void setPlayIcon(int id, ImageButton button){


        // fit waits until the button has a size, then scales the icon to it.
        Picasso.get()
                .load(id)
                .fit()
                .into(button);

    }

    /**
     * The width is known only after layout, so the height is set from a one-shot global layout
     * listener. The listener removes itself first so it does not run on every later layout pass.
     * With a ratio of 0.6, a video 1000 pixels wide gets a height of 600.
     */
    public void sizeVideoByRatio(final MutedVideoView featureVideoView, final double ratio){

        featureVideoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                featureVideoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                float width = featureVideoView.getWidth();
                int newHeight = (int)(width * ratio);
                setVideoHeight(featureVideoView, newHeight);

            }
        });
    }

    public void setupVideo(final MutedVideoView videoView, String videoPath){
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.setFocusable(true);
        videoView.start();


        // Looping is set in the prepared callback because that is where the MediaPlayer instance
        // is handed over.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mp.setLooping(true);


            }
        });
        this.sizeVideoByRatio(videoView, 0.6);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_tech_tip);
      this.context = this;
      // The extras are kept in a field so navigateBack can forward them. getInt returns 0 when
      // "tipId" is missing, and the value indexes the tips list.
      Bundle bundle = this.extras = this.getIntent().getExtras();


      if (bundle != null) {
          this.tipClass = new RunningTips(this, this.getPackageName(), this.getResources(), this);
          this.tips = this.tipClass.getTips();
          int tipID = this.extras.getInt("tipId");
          this.source = this.extras.getString("activityName", "");
          this.sourceFrominfo = this.extras.getString("activityNameInfo", "");
          this.bindTip(this.getPackageName(), this.getResources(), this.tips.get(tipID));
      }
  }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to this screen. It restarts both
        // videos, shows the pause icon and resets playClicks to 2, so the next click pauses.
        this.badVideoView.start();
        this.goodVideoView.start();
        this.setPlayIcon(this.pauseIconId, this.pausePlayButton);
        this.playClicks = 2;
    }
}
