/*
 * Shows a screen where the runner picks how the phone is carried (front belt, armband, or back
 * pocket/belt) from a three-item carousel, and also offers a tip of the day. onCreate reads the
 * saved choice from SettingsStore and rotates the carousel list so that choice sits at position 0.
 * It then wires the arrows, the info button, the tip button, continue and back. Each carousel
 * selection turns the position plus initialPhase into a phase code, updates the label and saves
 * the code at once, so phonePosition always holds the last saved choice. Continue logs that choice
 * to Firebase Analytics and opens MeasureViewActivity with the incoming extras. Back returns to
 * TrainingContentActivity or MainActivity, depending on those extras.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.adapters.PhoneHoldingAdapter;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.model.IconEntry;
import com.application.runapp.flyruntracker.ui.views.MutedVideoView;
import com.appodeal.ads.Appodeal;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import fr.rolandl.carousel.Carousel;
import fr.rolandl.carousel.CarouselBaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Phase codes shared by every method here are 1 for front belt, 2 for armband and 3 for back
 * pocket/belt; the same codes are saved in SettingsStore and passed on as phonePosition.
 */
public class PhoneHoldingActivity extends Activity {
    private TextView startText;
    private TextView contentText;
    private TextView titleText;
    private TextView selectedText;
    private TextView tipOfDayText;
    private Context context;
    private ImageButton tipButton;
    /**
     * Carousel position 0 to 2 that the arrow buttons step from; it briefly holds the saved phase
     * code, then the carousel's own selected position replaces it at the end of onCreate.
     */
    private int selectedIndex = 0;
    private ImageView tipImage;
    private RelativeLayout variablesLayout;
    /**
     * Last phase code written by savePhonePosition; it stays -1 only until onCreate copies the
     * saved value in, and openMeasureView reads it.
     */
    private int phonePosition = -1;
    /**
     * Phase currently shown under the carousel; it keeps the int default 0 until a select method
     * runs, and while it is 0 the info button opens no dialog.
     */
    private int selectedPhase;
    /**
     * Phase placed at carousel position 0; it fixes both the order of the icon list and how
     * onItemSelected turns a position back into a phase.
     */
    private int initialPhase = -1;
    /**
     * Extras of the launching intent, possibly null; returnToPrevious checks for null, and
     * openMeasureView adds phonePosition to this same bundle.
     */
    private Bundle extras;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The hardware back key takes the same route as the on-screen back button, so the next screen
     * is picked from extras rather than from the back stack.
     */
    public void onBackPressed() {
        returnToPrevious();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // 1 is the platform's portrait orientation constant.
        setRequestedOrientation(1);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_phone_holding_guide);

        context = this;
        tipOfDayText = findViewById(R.id.textTipfOfday);
        tipImage = findViewById(R.id.imageTip);
        tipButton = findViewById(R.id.buttonTip);
        variablesLayout = findViewById(R.id.layoutVariables);
        selectedText = (TextView) findViewById(R.id.textSelected);
        ImageView sliderImage = findViewById(R.id.imageSliderBackground);
        Picasso.get().load(R.drawable.asblhalt).fit().into(sliderImage);

        ImageButton infoButton = findViewById(R.id.buttonInfo);
        ImageButton backButton = findViewById(R.id.imageButtonBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnToPrevious();
            }
        });
        // The tip index depends only on the calendar day, so the same tip and image appear all
        // day; both the image switch below and showTipForPosition use it.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // A rough day count; for example, day 3, month 1 and year 10 give 3 + 30 + 3650 = 3683,
        // and 3683 % 5 = 3, which picks the landing-position tip. The sum is positive, so the
        // index is always 0 to 4.
        int someDate = day + 30 * month + 365 * year;
        int tipIndex = someDate % 5;

        final RelativeLayout varLayout = findViewById(R.id.layoutTipImage);
        // The width is only known after layout, so the listener removes itself on its first call;
        // without that it would re-size and reload the image on every later layout pass.
        varLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // At this point the layout is complete and the
                // dimensions of varLayout and any child views
                // are known.
                varLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The tip image is made a square 30% of the container width; for example, a width
                // of 600 gives a 180 by 180 image.
                int width = varLayout.getWidth();
                ViewGroup.LayoutParams params = tipImage.getLayoutParams();
                params.width = (int) (width * 0.3);
                params.height = (int) (width * 0.3);
                tipImage.setLayoutParams(params);
                // The cases must stay in step with showTipForPosition so the image matches the tip
                // that opens when the button is tapped.
                switch (tipIndex) {
                    case 0:
                        Picasso.get().load(R.drawable.knee_lifting_icon).fit().into(tipImage);
                        break;
                    case 1:
                        Picasso.get().load(R.drawable.straight_body_icon).fit().into(tipImage);
                        break;
                    case 2:
                        Picasso.get().load(R.drawable.forefoot_landing_icon).fit().into(tipImage);
                        break;
                    case 3:
                        Picasso.get().load(R.drawable.landing_pos_icon).fit().into(tipImage);
                        break;
                    case 4:
                        Picasso.get().load(R.drawable.effective_arms_icon).fit().into(tipImage);
                        break;
                }
            }
        });
        tipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTipForPosition(tipIndex);
            }
        });
        startText = findViewById(R.id.textStart);
        contentText = findViewById(R.id.textContent);
        titleText = findViewById(R.id.textTitle);
        final Carousel carousel = findViewById(R.id.carousel);
        final ImageButton leftButton = findViewById(R.id.buttonLeft);
        final ImageButton rightButton = findViewById(R.id.buttonRight);
        final List<IconEntry> dataSample = new ArrayList();
        // The saved code seeds initialPhase, selectedIndex and phonePosition together.
        int checkPosition = getSavedPhonePosition();
        int checkPhase = checkPosition;
        this.initialPhase = checkPhase;
        this.selectedIndex = checkPosition;
        this.phonePosition = checkPosition;
        // A stored 0 is treated as front belt and written back as 1, so the next read already
        // returns a valid phase code; for any stored value outside 0 to 3, none of the three
        // blocks adds an entry.
        if (checkPhase == 1 || checkPhase == 0) {
            if (checkPhase == 0) {
                this.initialPhase = 1;
                this.savePhonePosition(1);
            }
            // For initial phase 1 the order is belt, armband, pocket; the two blocks below rotate
            // the same three icons so the saved choice comes first.
            dataSample.add(new IconEntry("Photo1", BitmapFactory.decodeResource(this.getResources(), R.drawable.belt_dev2)));
            dataSample.add(new IconEntry("Photo2", BitmapFactory.decodeResource(this.getResources(), R.drawable.arm_dev2)));
            dataSample.add(new IconEntry("Photo3", BitmapFactory.decodeResource(this.getResources(), R.drawable.pocket_icon)));
        }

        if (this.initialPhase == 2) {
            dataSample.add(new IconEntry("Photo2", BitmapFactory.decodeResource(this.getResources(), R.drawable.arm_dev2)));
            dataSample.add(new IconEntry("Photo3", BitmapFactory.decodeResource(this.getResources(), R.drawable.pocket_icon)));
            dataSample.add(new IconEntry("Photo1", BitmapFactory.decodeResource(this.getResources(), R.drawable.belt_dev2)));
        }

        if (this.initialPhase == 3) {
            dataSample.add(new IconEntry("Photo3", BitmapFactory.decodeResource(this.getResources(), R.drawable.pocket_icon)));
            dataSample.add(new IconEntry("Photo1", BitmapFactory.decodeResource(this.getResources(), R.drawable.belt_dev2)));
            dataSample.add(new IconEntry("Photo2", BitmapFactory.decodeResource(this.getResources(), R.drawable.arm_dev2)));
        }

        // The list must be complete before the adapter is built, since all three orderings are
        // filled in above.
        BaseAdapter adapter = new PhoneHoldingAdapter(this, dataSample);
        carousel.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The right arrow steps selectedIndex backwards and wraps 0 to 2; for example, index 1
        // becomes 0 and index 0 becomes 2.
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                carousel.setSelection(1);
                if (PhoneHoldingActivity.this.selectedIndex == 0) {
                    PhoneHoldingActivity.this.selectedIndex = 2;
                    carousel.setSelection(PhoneHoldingActivity.this.selectedIndex);
                } else {
                    --PhoneHoldingActivity.this.selectedIndex;
                    carousel.setSelection(PhoneHoldingActivity.this.selectedIndex);
                }

            }
        });
        // The left arrow steps selectedIndex forwards and wraps 2 to 0; for example, index 0
        // becomes 1 and index 2 becomes 0.
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PhoneHoldingActivity.this.selectedIndex == 2) {
                    PhoneHoldingActivity.this.selectedIndex = 0;
                    carousel.setSelection(PhoneHoldingActivity.this.selectedIndex);
                } else {
                    ++PhoneHoldingActivity.this.selectedIndex;
                    carousel.setSelection(PhoneHoldingActivity.this.selectedIndex);
                }

            }
        });
        // Shows the description for the phase now on display; only codes 1 to 3 open a dialog.
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PhoneHoldingActivity.this.selectedPhase == 1) {
                    PhoneHoldingActivity.this.showPhoneInfoDialog(1);
                }

                if (PhoneHoldingActivity.this.selectedPhase == 2) {
                    PhoneHoldingActivity.this.showPhoneInfoDialog(2);
                }

                if (PhoneHoldingActivity.this.selectedPhase == 3) {
                    PhoneHoldingActivity.this.showPhoneInfoDialog(3);
                }

            }
        });
        // Re-syncs the arrow counter with the carousel, so the arrows step from what is actually
        // shown rather than from the saved code.
        this.selectedIndex = carousel.getSelectedItemPosition();
        carousel.setOnItemSelectedListener(new CarouselBaseAdapter.OnItemSelectedListener() {
            public void onNothingSelected(CarouselBaseAdapter<?> p1) {
            }

            // The phase is ((initialPhase - 1 + position) mod 3) + 1, matching the rotation used
            // to build the list; for example, initial phase 2 and position 1 give 3, back pocket.
            // Every branch saves the choice right away, so moving the carousel alone changes the
            // stored setting.
            public void onItemSelected(CarouselBaseAdapter<?> adapter, View item, int position, long id) {
                PhoneHoldingActivity.this.selectedIndex = position;
                if (position == 0) {
                    PhoneHoldingActivity.this.selectedText.startAnimation(AnimationUtils.loadAnimation(PhoneHoldingActivity.this.context, android.R.anim.fade_in));
                    if (PhoneHoldingActivity.this.initialPhase == 1) {
                        PhoneHoldingActivity.this.selectFrontBelt(1);
                    }

                    if (PhoneHoldingActivity.this.initialPhase == 2) {
                        PhoneHoldingActivity.this.selectArmband(2);
                    }

                    if (PhoneHoldingActivity.this.initialPhase == 3) {
                        PhoneHoldingActivity.this.selectBackPocket(3);
                    }
                }

                if (position == 1) {
                    PhoneHoldingActivity.this.selectedText.startAnimation(AnimationUtils.loadAnimation(PhoneHoldingActivity.this.context, android.R.anim.fade_in));
                    if (PhoneHoldingActivity.this.initialPhase == 1) {
                        PhoneHoldingActivity.this.selectArmband(2);
                    }

                    if (PhoneHoldingActivity.this.initialPhase == 2) {
                        PhoneHoldingActivity.this.selectBackPocket(3);
                    }

                    if (PhoneHoldingActivity.this.initialPhase == 3) {
                        PhoneHoldingActivity.this.selectFrontBelt(1);
                    }
                }

                if (position == 2) {
                    PhoneHoldingActivity.this.selectedText.startAnimation(AnimationUtils.loadAnimation(PhoneHoldingActivity.this.context, android.R.anim.fade_in));
                    if (PhoneHoldingActivity.this.initialPhase == 1) {
                        PhoneHoldingActivity.this.selectBackPocket(3);
                    }

                    if (PhoneHoldingActivity.this.initialPhase == 2) {
                        PhoneHoldingActivity.this.selectFrontBelt(1);
                    }

                    if (PhoneHoldingActivity.this.initialPhase == 3) {
                        PhoneHoldingActivity.this.selectArmband(2);
                    }
                }

                // Keeps the carousel on the reported item after the label and setting change.
                carousel.setSelection(position);
            }
        });
        final ImageButton continueButton = findViewById(R.id.buttonContinue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animclik = AnimationUtils.loadAnimation(PhoneHoldingActivity.this, R.anim.anim_click);
                continueButton.startAnimation(animclik);
                // Passes the extras captured in onCreate; openMeasureView writes phonePosition
                // into them.
                PhoneHoldingActivity.this.openMeasureView(extras);
            }
        });


        this.applyFonts();
    }

    public void onDestroy() {
        super.onDestroy();
        // The Appodeal banner is released together with this activity.
        Appodeal.destroy(Appodeal.BANNER);
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Opens a description of the given phase code; codes 1 and 2 also show a runner picture, while
     * code 3 collapses the picture to nothing.
     */
    public void showPhoneInfoDialog(final int position) {

        final Dialog dialog = new Dialog(PhoneHoldingActivity.this);
        dialog.setContentView(R.layout.basic_info_dialog);
        dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back and outside taps are ignored, so the OK button is the only way to close it.
        dialog.setCancelable(false);
        TextView mesText = dialog.findViewById(R.id.txtMessage);
        TextView okText = dialog.findViewById(R.id.textOk);
        ImageButton okButton = dialog.findViewById(R.id.buttonOk);
        final ImageView phoneImage = dialog.findViewById(R.id.imagePhone);
        // The image height is derived from its laid-out width, so sizing waits for the first
        // layout and then removes the listener; for example, a width of 500 gives a height of 240
        // for codes 1 and 2.
        phoneImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // At this point the layout is complete and the
                // dimensions of phoneImage are known.
                phoneImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                double width = phoneImage.getWidth();
                ViewGroup.LayoutParams params = phoneImage.getLayoutParams();
                if (position == 1) {
                    params.height = (int) (width * 0.48);
                    phoneImage.setLayoutParams(params);
                    Picasso.get().load(R.drawable.belt_runner_grey_intro).fit().into(phoneImage);
                }
                if (position == 2) {
                    params.height = (int) (width * 0.48);
                    phoneImage.setLayoutParams(params);
                    Picasso.get().load(R.drawable.armband_runner_grey_intro).fit().into(phoneImage);
                }
                if (position == 3) {
                    params.height = 0;
                    params.width = 0;
                    phoneImage.setLayoutParams(params);
                }
            }
        });
        if (position == 1) {
            mesText.setText("Select this choice if you carry the phone on your running belt," + "\nhold the phone on front side and middle of your body");
        }
        if (position == 2) {
            mesText.setText("Select this choice if you carry the phone on your phone armband.");
        }
        if (position == 3) {
            mesText.setText("Select this choice if you carry the phone on back belt, back pocket of your shorts or trousers.");
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        FontLoader fontLoader = new FontLoader(this.context);
        String contentFont = this.context.getString(R.string.font_content);
        fontLoader.applyFont(mesText, contentFont);
        fontLoader.applyFont(okText, contentFont);
    }

    /**
     * Reads the stored phase code through a new SettingsStore each call; onCreate treats 0 as
     * front belt.
     */
    public int getSavedPhonePosition() {
        int res = (new SettingsStore(this.context, false)).getPhonePosition();
        return res;
    }

    /**
     * Shows the armband label and saves the given code; callers pass 2, the same value as the
     * phase set here.
     */
    public void selectArmband(int position) {
        this.selectedPhase = 2;
        this.selectedText.setText("ARMBAND");
        this.savePhonePosition(position);
    }

    /**
     * Shows the back pocket label and saves the given code; callers pass 3.
     */
    public void selectBackPocket(int position) {
        this.selectedPhase = 3;
        this.selectedText.setText("BACK POCKET/BELT");
        this.savePhonePosition(position);
    }

    /**
     * Shows the front belt label and saves the given code; callers pass 1.
     */
    public void selectFrontBelt(int position) {
        this.selectedPhase = 1;
        this.selectedText.setText("FRONT BELT\n(recommended)");
        this.savePhonePosition(position);
    }

    /**
     * Applies the content font to the screen's text views; it must run after onCreate has assigned
     * them.
     */
    public void applyFonts() {
        FontLoader fontLoader = new FontLoader(this.context);
        String contentFont = this.context.getString(R.string.font_content);
        fontLoader.applyFont(this.contentText, contentFont);
        fontLoader.applyFont(this.titleText, contentFont);
        fontLoader.applyFont(this.startText, contentFont);
        fontLoader.applyFont(this.selectedText, contentFont);
        fontLoader.applyFont(this.tipOfDayText, contentFont);
    }

    /**
     * Expects a dialog whose content already has the videoTip view. Looping is switched on when
     * the player is prepared, and the height is set after layout at 60% of the width.
     */
    public void playTipVideo(final Dialog dialog, String videoPath) {
        final MutedVideoView videoView = dialog.findViewById(R.id.videoTip);
        Uri video = Uri.parse(videoPath);
        videoView.setVideoURI(video);
        videoView.setFocusable(true);
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        this.sizeVideoToRatio(videoView, 0.6);
    }

    /**
     * Waits for the first layout to learn the width, then sets the height to width times ratio,
     * truncated; for example, a width of 700 and a ratio of 0.6 give 420.
     */
    public void sizeVideoToRatio(final MutedVideoView videoView, final double ratio) {
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = videoView.getWidth();
                double widt = width * ratio;
                int height = (int) widt;
                PhoneHoldingActivity.this.setVideoHeight(videoView, height);
            }
        });
    }

    /**
     * Changes only the height and keeps the view's width as laid out.
     */
    public void setVideoHeight(MutedVideoView videoView, int height) {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.height = height;
        videoView.setLayoutParams(params);
    }

    // The numbers after the package name are raw video resource ids.
    public void showTipForPosition(int position) {
        // Cases 0 to 4 match the tip index chosen in onCreate and the image shown for it; any
        // other value opens no dialog.
        switch (position) {
            case 0:
                String tip1 = " - Lift knee at the same time as other foot is pushing off the ground\n\n" +
                        " - Lift your legs quickly from the ground to high up";
                showTipDialog("android.resource://" + getPackageName() + "/2131755059", tip1);
                break;
            case 1:
                String tip2 = " - Try to leans forward on each contact phase\n\n" +
                        " - Stretch your body up to your full height with straight back\n\n" +
                        " - Avoid the sitting pose\n\n" +
                        " - Straight posture running requires a strength of middle and lower body";
                showTipDialog("android.resource://" + getPackageName() + "/2131755103", tip2);
                break;
            case 2:
                String tip3 = " - Try to land more with forefoot\n\n" +
                        " - Try first midfoot landing\n\n" +
                        " - Avoid heel landing\n\n" +
                        " - Lean forward your running pose";
                showTipDialog("android.resource://" + getPackageName() + "/2131755047", tip3);
                break;
            case 3:
                String tip4 = " - Try land straight under of your body\n\n" +
                        " - Avoid that your foot lands too far in front of your center of mass\n\n" +
                        " - Forefoot landing helps to decrease your overstriding";
                showTipDialog("android.resource://" + getPackageName() + "/2131755125", tip4);
                break;
            case 4:
                String tip5 = " - Swing your arms efficiently up and down\n\n" +
                        " - Lift your arms the level of your chest\n\n" +
                        " - Keep the legs and arms move on same rhythm\n\n" +
                        " - Avoid that elbows doesn’t leave too low\n\n" +
                        " - Try to extends your arm movement back and forth.";
                showTipDialog("android.resource://" + getPackageName() + "/2131755039", tip5);
                break;
        }
    }

    /**
     * Builds a tip dialog that closes by back, by an outside tap, or by its delete button, and
     * shows the looping video beside the text.
     */
    public void showTipDialog(String videoPath, String mesText) {
        final Dialog dialog = new Dialog(PhoneHoldingActivity.this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The content view has to be set before playTipVideo, because that method looks up the
        // video view inside this dialog.
        dialog.setContentView(R.layout.tip_day_dialog);
        dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));

        playTipVideo(dialog, videoPath);

        TextView mesTip = dialog.findViewById(R.id.textGuides);
        TextView headerText = dialog.findViewById(R.id.textHeader);
        ImageButton dButton = dialog.findViewById(R.id.buttonDelete);
        dialog.setCancelable(true);
        dButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mesTip.setText(mesText);
        FontLoader fontLoader = new FontLoader(this.context);
        String contentFont = this.context.getString(R.string.font_content);
        fontLoader.applyFont(mesTip, contentFont);
        fontLoader.applyFont(headerText, contentFont);

        dialog.show();
    }

    /**
     * Updates the in-memory choice and the stored setting together, so openMeasureView and the
     * next visit to this screen see the same code.
     */
    public void savePhonePosition(int position) {
        this.phonePosition = position;
        (new SettingsStore(this.context, false)).savePhonePosition(position);
    }

    /**
     * Logs one analytics event named after the chosen phase; codes other than 1 to 3 log nothing.
     * It then starts MeasureViewActivity.
     */
    public void openMeasureView(Bundle extras) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        if (this.phonePosition == 1) {
            bundle.putString("phone_hold_belt", "belt");
            mFirebaseAnalytics.logEvent("phone_hold_belt", bundle);
        }

        if (this.phonePosition == 2) {
            bundle.putString("phone_hold_armband", "armband");
            mFirebaseAnalytics.logEvent("phone_hold_armband", bundle);
        }

        if (this.phonePosition == 3) {
            bundle.putString("phone_hold_back", "backPocket");
            mFirebaseAnalytics.logEvent("phone_hold_back", bundle);
        }

        Intent intent = new Intent(this, MeasureViewActivity.class);
        // The incoming extras are forwarded with phonePosition added, so values from the previous
        // screen reach the measuring screen as well.
        extras.putInt("phonePosition", this.phonePosition);
        intent.putExtras(extras);
        this.startActivity(intent);
    }

    /**
     * Goes back to TrainingContentActivity with the original extras only when they carry a
     * trainingPlanId above 0; otherwise, or when there are no extras, it goes to MainActivity.
     */
    public void returnToPrevious() {
        Intent intent = null;
        if (extras != null) {
            intent = new Intent(this, TrainingContentActivity.class);
            int planId = extras.getInt("trainingPlanId", -1);
            if (planId > 0) {
                intent.putExtras(extras);
            } else
                intent = new Intent(this, MainActivity.class);
        } else
            intent = new Intent(this, MainActivity.class);

        startActivity(intent);
        // This activity is finished so it does not stay under the screen it opened, and the fade
        // transition is applied afterwards.
        finish();
        TransitionAnimator.fadeIn(this);
    }
}
