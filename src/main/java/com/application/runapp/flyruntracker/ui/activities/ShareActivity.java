/*
 * Builds a picture of a run result, a comparison or a promotional image, and shares it to
 * Facebook, to Twitter or through the system chooser. onCreate binds the shared views and then
 * calls setupFromIntent. That method reads the launching extras and uses the "mode" string to
 * choose which panels to fill or hide and which bitmap goes into resultBitmap. applyFonts and
 * setupImageLayout run next; the latter waits for the first layout pass before sizing the picture
 * area. A camera photo can replace the picture: the photo returns through onActivityResult, which
 * finds the file via the static photoPath. shareResult captures the share layout, or takes the
 * promotional bitmap, and sends it by socialMediaChoice, while goBack returns by mode and forwards
 * the original extras.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.helper.ShareHelper;
import com.application.runapp.flyruntracker.support.ImageCache;
import com.application.runapp.flyruntracker.support.ScoreCalculator;
import com.application.runapp.flyruntracker.ui.meters.BarMeter;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.application.runapp.flyruntracker.widgets.dialog.ConfirmDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds all screen state in fields that are filled in a fixed order: onCreate binds some views,
 * setupFromIntent binds the rest and the result values, and later callbacks read both.
 */
public class ShareActivity extends AppCompatActivity {

    /**
     * Static, so the path written by createImageFile can still be read in onActivityResult after
     * the camera returns. It always holds the most recent camera target file.
     */
    private static String photoPath;
    /**
     * Pixel size of the current picture. In promote mode it is fixed at 1000x666; otherwise it
     * comes from the loaded bitmap or the camera photo.
     */
    private int imageWidth;
    private int imageHeight;

    private TextView
            flyHeader, balanceHeader,
            activityHeader,
            contextHeader,
            balanceUnit, flyUnit,
            distanceUnit, speedUnit,
            flyValue,
            problemsText,
            balanceValue,
            distanceResult, speedResult,
            balanceHeaderView,
            speedHeader, distanceHeader;

    private RelativeLayout
            screenImageLayout,
            techResultLayout, runResultLayout;

    private LinearLayout photoButtonLayout, mapButtonLayout;

    private String contextHeaderText,
            facebookId;


    /**
     * Picture for the image area; in promote mode it is also what gets shared. When it is null,
     * setupImageLayout shows a blurred background and showResult hides the map button.
     */
    private Bitmap resultBitmap;

    private int contactTime;

    /**
     * -1000.0 is the "undefined" sentinel. Fly and balance scores are shown only when balance is
     * greater than this value.
     */
    private double balance = -1000.0;

    /**
     * Base name of the JPEG that saveBitmap writes. Every share reuses this name, so each share
     * overwrites the previous file.
     */
    private String fileBaseName = "flyrun";

    /**
     * Stays -1 until a single result is graded. setMeter treats any level of 0 or below as empty.
     */
    private int flyMeterLevel = -1;

    private int balanceMeterLevel = -1;

    /**
     * View rendered into the shared bitmap. It is the same R.id.facebookLayout view that
     * setupImageLayout measures.
     */
    private RelativeLayout shareCaptureLayout;

    private String[] units;

    private ImageButton mapButton;

    private RelativeLayout photoTypeLayout, facebookLayout;

    private double distance;

    private Button shareButton, techniqueChoiceButton, runChoiceButton;

    private String mode, duration;

    private RunDataHelper helper;

    private ImageView mapImage;

    private int flyScore = 0;

    private FlyrunApplication app;

    private double speed;

    private Context context;

    private FirebaseAnalytics analytics;

    private boolean balanceEnabled;

    private int screenImageWidth;

    /**
     * Picture height divided by width. A value of 0 means not yet known, and setupImageLayout then
     * falls back to 1.0.
     */
    private double imageAspectRatio;

    /**
     * 1 means Facebook, 2 Twitter and 3 the chooser; any other value makes shareResult do nothing.
     * setupFromIntent overwrites it from "socialMediaKey", which yields 0 when that key is absent.
     */
    private int socialMediaChoice = 1;

    /**
     * Extras of the launching intent, passed on to whichever activity goBack opens.
     * createResultIntent writes an extra flag into this same bundle before forwarding it.
     */
    private Bundle extras;

    /**
     * Saves the bitmap and wraps it in a content URI. It then sends an ACTION_SEND intent straight
     * to the first installed app whose lowercased package name starts with pattern; for example,
     * "com.twitter" matches "com.twitter.android". If nothing matches, noFound is shown as a long
     * toast and nothing is started.
     */
    private void shareViaPackage(final Bitmap bitmap, String pattern, String noFound) {

        File file = saveBitmap(bitmap, fileBaseName);

        if (file != null) {

            try {

                // saveBitmap writes into an app-private directory, so receiving apps need a
                // FileProvider content URI rather than a file path. The authority must match a
                // provider declared for the app.
                Uri photoUri = FileProvider.getUriForFile(this, "com.example.android.fileprovider", file);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, photoUri);
                intent.setType("image/jpeg");
                // The store link travels as EXTRA_TEXT next to the image stream.
                String appLink = "https://play.google.com/store/apps/details?id=com.application.runapp.flyruntracker"; // link to Flyrun application
                intent.putExtra(Intent.EXTRA_TEXT, appLink);

                boolean found = false;
                PackageManager packageManager = context.getPackageManager();
                // The query matches on this intent's action and JPEG MIME type, so only apps that
                // accept an image send are checked against pattern.
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);

                for (ResolveInfo resolveInfo : activities) {

                    String packageName = resolveInfo.activityInfo.packageName;

                    if (packageName.toLowerCase().startsWith(pattern)) {
                        // Pinning the package skips the chooser and opens that app directly; the
                        // break keeps the first match in query order.
                        intent.setPackage(packageName);
                        found = true;
                        break;
                    }
                }

                if (found) {

                    startActivity(intent);
                } else {
                    Toast.makeText(context,
                            noFound,
                            Toast.LENGTH_LONG).show();
                }

            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Sharing did not succeed", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * createTempFile adds a unique part after the timestamped prefix, so two photos taken in the
     * same second still get separate files. The absolute path is kept in photoPath for
     * onActivityResult.
     */
    private File createImageFile() throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Scales and centre-crops the image to exactly width by height, so the thumbnail fills the
     * target area without distortion.
     */
    public static Bitmap createThumbnail(Bitmap image, int width, int height) {

        return ThumbnailUtils.extractThumbnail(image,
                width, height);
    }

    /**
     * Asks a camera app to write a full-size photo into a new file, passing the file through
     * EXTRA_OUTPUT. Request code 1 is the value onActivityResult checks.
     */
    private void dispatchTakePicture() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

// Ensure that there's a camera activity to handle the intent

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

// Create the File where the photo should go

            File photoFile = null;
            // If the file cannot be created, photoFile stays null and no camera is launched; the
            // user sees no message.
            try {

                photoFile = createImageFile();

            } catch (IOException ex) {
// Error occurred while creating the File
            }

// Continue only if the File was successfully created

            if (photoFile != null) {

                Uri photoURI = FileProvider.getUriForFile(this, "com.example.android.fileprovider", photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                startActivityForResult(takePictureIntent, 1);

            }
        }
    }


    /**
     * Fills the single-result screen. Meters and scores appear only when balance is defined and
     * enabled, and the run panel only when distance is positive; otherwise the matching selector
     * button is hidden and disabled. It relies on runChoiceButton, techResultLayout and the other
     * views bound earlier in setupFromIntent, so it must run after that binding.
     */
    private void showResult(final Context context, Activity activity, String id, double distanceValue, String unit1, double speedValue, String unit2, int flyMeterLevel, int balanceMeterLevel) {

        BarMeter flyMeter = (BarMeter) findViewById(R.id.imageFlyMeter),
                balanceMeter = (BarMeter) findViewById(R.id.imageBalanceMeter);

        balanceHeaderView = (TextView) findViewById(R.id.balanceHeader);

        TextView textFlyrunLogo = (TextView) findViewById(R.id.textFlyrunLogo),
                google_play = (TextView) findViewById(R.id.googleplayText);


        setFont(textFlyrunLogo, context.getString(R.string.font_flyrun_name));
        setFont(google_play, context.getString(R.string.font_content));

        setFont(runChoiceButton, context.getString(R.string.font_content));
        setFont(techniqueChoiceButton, context.getString(R.string.font_content));
        setFont(shareButton, context.getString(R.string.font_content));

        balanceValue = (TextView) findViewById(R.id.balanceValue);
        flyValue = (TextView) findViewById(R.id.flyValue);
        flyUnit = (TextView) findViewById(R.id.flyUnit);
        balanceUnit = (TextView) findViewById(R.id.balanceUnit);

        // The run panel is the one shown first; the technique panel appears only when its selector
        // is tapped.
        techResultLayout.setVisibility(View.INVISIBLE);
        runResultLayout.setVisibility(View.VISIBLE);

        flyHeader = (TextView) findViewById(R.id.flyHeader);
        balanceHeader = (TextView) findViewById(R.id.balanceHeader);

        // With a picture present, the map button restores it into mapImage. This undoes a camera
        // photo that onActivityResult put there.
        if (resultBitmap != null) {

            // map button is shown when map picture exist
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (resultBitmap != null) {

                        mapImage.setImageBitmap(resultBitmap);

                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_click);
                        mapImage.startAnimation(animation);
                    }
                }
            });
        } else {
            mapButtonLayout.setVisibility(View.GONE);
        }

        // -1000.0f converts exactly to the double -1000.0, so the default value from the extras
        // fails this test and the technique view stays hidden.
        if (balance > -1000.0f && balanceEnabled) { // balance and fly scores are shown only when balance is defined and enabled

            setMeter(flyMeter, flyMeterLevel, context);
            setMeter(balanceMeter, balanceMeterLevel, context);
            flyValue.setText(flyScore + "");
            double balanceValueDouble = RunDataHelper.roundTo(balance, 1);
            balanceValue.setText(balanceValueDouble + "");

            techniqueChoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTechniqueResult();
                }
            });

        } else {
            techniqueChoiceButton.setVisibility(View.GONE);
            techniqueChoiceButton.setEnabled(false);
        }

        // A distance of 0, or a missing distance extra, means there is no run data to show.
        if (distanceValue > 0) {

            runChoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showRunResult();
                }
            });

            showDistanceAndSpeed(distanceResult, speedResult, distanceValue, speedValue, distanceUnit, speedUnit, unit1, unit2);
        } else {

            runChoiceButton.setVisibility(View.GONE);
            runChoiceButton.setEnabled(false);
        }
    }

    /**
     * "result" returns to the single result view, while "compare", "average" and "promote" return
     * to their own screens. "period" and any other mode go to ProgressActivity. finish removes
     * this screen from the back stack, and the fade runs after the new activity starts.
     */
    public void goBack() {

        // mode is assigned only in setupFromIntent when the intent has extras.
        if (mode.equals("result")) {
            startActivity(createResultIntent());
        } else if (mode.equals("compare")) {

            Intent intent = new Intent(this, CompareActivity.class);
            intent.putExtras(extras);

            startActivity(intent);
        } else if (mode.equals("average")) {

            Intent intent = new Intent(this, AveragingActivity2.class);
            intent.putExtras(extras);

            startActivity(intent);
        } else if (mode.equals("promote")) {

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtras(extras);

            startActivity(intent);
        } else {

            Intent intent = new Intent(this, ProgressActivity.class);
            intent.putExtras(extras);

            startActivity(intent);
        }

        finish();

        TransitionAnimator.fadeIn(context);

    }

    /**
     * Binds the views used by every mode and wires the back, photo and share buttons. It then runs
     * the block for the mode; each block is a separate if, and a mode string matches at most one.
     * The local extras is the same intent bundle that onCreate stored in the field.
     */
    public void setupFromIntent() {

        mapImage = (ImageView) findViewById(R.id.imageMap);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {

            // May be empty; in result mode the path is handed to ImageCache as is.
            String imagePath = extras.getString("imagePath", ""); // can be blank

            mode = extras.getString("mode", ""); // promote, result, period, compare

            contextHeaderText = extras.getString("contextHeader", "");

            socialMediaChoice = extras.getInt("socialMediaKey");

            distance = extras.getDouble("distance");
            distanceResult = (TextView) findViewById(R.id.distanceResult);
            speedResult = (TextView) findViewById(R.id.speedResult);
            distanceUnit = (TextView) findViewById(R.id.distanceUnit);
            speedUnit = (TextView) findViewById(R.id.speedUnit);

            techniqueChoiceButton = (Button)

                    findViewById(R.id.buttonTechniqueChoice);

            runChoiceButton = (Button)

                    findViewById(R.id.buttonRunChoice);

            runResultLayout = (RelativeLayout)

                    findViewById(R.id.layoutRunResult);

            techResultLayout = (RelativeLayout)

                    findViewById(R.id.layoutTechResult);

            speedHeader = (TextView) findViewById(R.id.speedHeader);
            distanceHeader = (TextView) findViewById(R.id.distanceHeader);

            ImageButton backButton = (ImageButton)

                    findViewById(R.id.imageButtonBack);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            shareCaptureLayout = (RelativeLayout) findViewById(R.id.facebookLayout);

            final ImageButton takePhotoButton = (ImageButton)

                    findViewById(R.id.buttonTakePhoto);

            takePhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchTakePicture();

                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_click);
                    takePhotoButton.startAnimation(animation);
                }
            });

            Button shareButton = (Button)

                    findViewById(R.id.buttonShare);

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    shareResult();

                }
            });

            // units[0] is used as the distance unit and units[1] as the speed unit in the calls
            // below.
            RunDataHelper helper = new RunDataHelper(context);
            units = helper.getUnits();

            if (mode.equals("promote")) {

                // promote an application -----------
                hideResultViews();

                resultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flyrun_official_ad);

                // Aspect ratio here is 666 / 1000 = 0.666, which setupImageLayout later uses to
                // size the image area.
                int height = 666,
                        width = 1000; // assume that drawable picture has exactly this dimension!

                imageHeight = 666;
                imageWidth = 1000;

                if (height > 0 && width > 0) {
                    imageAspectRatio = ((double) imageHeight) / ((double) imageWidth);
                }

                TextView guideText = (TextView) findViewById(R.id.guideText);
                guideText.setVisibility(View.VISIBLE);
                setFont(guideText, context.getString(R.string.font_content));

            }

            if (mode.equals("result")) {

                // single result -----------

                speed = extras.getDouble("speed");

                // A missing balance key yields the -1000.0 sentinel, which keeps both meters and
                // the technique button hidden.
                balance = extras.getDouble("balance", -1000.0f); //-1000.0f means undefined

                contactTime = extras.getInt("contact_time");
                flyScore = extras.getInt("fly");

                ImageCache imageCache = new ImageCache(context, imagePath);

                resultBitmap = imageCache.loadBitmap();

                if (resultBitmap != null) { //get picture parameters

                    imageHeight = resultBitmap.getHeight();
                    imageWidth = resultBitmap.getWidth();

                    if (imageHeight > 0 && imageWidth > 0) {
                        imageAspectRatio = ((double) imageHeight) / ((double) imageWidth);
                    }

                }

                // The two levels feed setMeter; any level of 0 or below leaves its meter empty.
                ScoreCalculator scoreCalculator = new ScoreCalculator(context);
                flyMeterLevel = scoreCalculator.gradeBySecond(flyScore);
                balanceMeterLevel = scoreCalculator.gradeByAbs(balance);


                showResult(context, this, facebookId, distance, units[0], speed, units[1], flyMeterLevel, balanceMeterLevel);

            }

            // Period mode reuses the speed slot for duration. The header is relabelled, and
            // speedResult shows the duration string unchanged.
            if (mode.equals("period")) {
                // period result -----------

                contextHeader.setText(contextHeaderText);

                duration = extras.getString("duration");
                speedHeader.setText("DURATION");

                showPeriodView();

                // Period results have no run or technique choice, so the selector row is hidden.
                RelativeLayout layoutSelButtons = (RelativeLayout) findViewById(R.id.layoutSelButtons);
                layoutSelButtons.setVisibility(View.INVISIBLE);

                showPeriodResult(distanceResult, speedResult, distance, duration, distanceUnit, units[0]);

            }

            // The picture already holds the full comparison or average, so the result panels are
            // hidden and the picture comes from ImageCache under the "compare" key.
            if (mode.equals("compare") || mode.equals("average")) {

                // compare or averaging result -----------

                hideResultViews();

                RelativeLayout layoutLogoWide = (RelativeLayout) findViewById(R.id.layoutLogoWide);
                //reduce logo panel height
                ViewGroup.LayoutParams layoutParamsWide = layoutLogoWide.getLayoutParams();
                // 70 dp is converted to pixels for the current screen density before being set as
                // the height.
                layoutParamsWide.height = (int) RunDataHelper.dpToPx(70, context);
                layoutLogoWide.setLayoutParams(layoutParamsWide);

                ImageCache imageCache = new ImageCache(context, "compare");
                resultBitmap = imageCache.loadBitmap(); // generated result picture in graphics format

                if (resultBitmap != null) { //store picture parameters

                    imageHeight = resultBitmap.getHeight();
                    imageWidth = resultBitmap.getWidth();

                    if (imageHeight > 0 && imageWidth > 0) {
                        imageAspectRatio = ((double) imageHeight) / ((double) imageWidth);
                    }

                }

                TextView textFlyrunLogoWide = (TextView) findViewById(R.id.textFlyrunLogoWide),
                        google_playText = (TextView) findViewById(R.id.googlePlayTextWide);

                setFont(textFlyrunLogoWide, context.getString(R.string.font_flyrun_name));
                setFont(google_playText, context.getString(R.string.font_content));

            }

        }
    }

    /**
     * Returns to the single result view with "justMeasured" set to false. That flag is written
     * into the stored extras bundle itself, not a copy.
     */
    public Intent createResultIntent() { // return intent to single result view

        Intent intent = new Intent(this, ResultViewActivity.class);

        extras.putBoolean("justMeasured", false); // extra key-data

        intent.putExtras(extras);

        return intent;
    }

    /**
     * Writes the image as a quality-100 JPEG into the app-private "imageDir" directory, under
     * fileName plus ".jpg". It returns that path, and a later call with the same name overwrites
     * the file.
     */
    public File saveBitmap(Bitmap image, String fileName) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE), // directory path
                fullPath = new File(directory, fileName + ".jpg"); // full image path

        FileOutputStream fos = null;

        try {

            fos = new FileOutputStream(fullPath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return fullPath;
    }

    /**
     * The period distance is shown raw by string concatenation, without the unit conversion that
     * showDistanceAndSpeed applies.
     */
    public void showPeriodResult(TextView textView, TextView textView2, double value, String duration, TextView textView3, String unit) {

        textView.setText(value + "");
        textView2.setText(duration);
        textView3.setText(unit);

    }

    /**
     * Both values go through RunDataHelper conversion before display. unit1 and unit2 label the
     * distance and speed views, which are textView3 and textView4.
     */
    public void showDistanceAndSpeed(TextView textView, TextView textView2, double distanceValue, double speedValue, TextView textView3, TextView textView4, String unit1, String unit2) {

        RunDataHelper helper = new RunDataHelper(context);
        double distanceValueConv = helper.convertDistance(distanceValue),
                speedValueConv = helper.convertPaceValue(speedValue);

        textView.setText(distanceValueConv + "");
        textView2.setText(speedValueConv + "");

        textView4.setText(unit2);
        textView3.setText(unit1);

    }

    /**
     * Must run after setupFromIntent, which binds most of these views. Fly and balance views are
     * bound only in showResult, and problemsText only when socialMediaChoice is 1, so those views
     * are checked for null first.
     */
    public void applyFonts() {

        FontLoader fontLoader = new FontLoader(context);

        String font1_name = context.getString(R.string.font_header),
                font3_name = context.getString(R.string.font_variable),
                font4_name = context.getString(R.string.font_variable_header),
                font5_name = context.getString(R.string.font_content);

        fontLoader.applyFont(distanceUnit, font3_name);
        fontLoader.applyFont(speedUnit, font3_name);

        if (flyUnit != null) {

            fontLoader.applyFont(flyUnit, font3_name);
            // Numeric values use the impact.ttf asset; labels use fonts named in string resources.
            setFont(flyValue, "fonts/impact.ttf");
            fontLoader.applyFont(flyHeader, font4_name);

        }

        if (balanceUnit != null) {

            fontLoader.applyFont(balanceUnit, font3_name);
            setFont(balanceValue, "fonts/impact.ttf");
            fontLoader.applyFont(balanceHeader, font4_name);
        }

        if (problemsText != null) {
            fontLoader.applyFont(problemsText, font5_name);
        }

        fontLoader.applyFont(activityHeader, font1_name);

        setFont(distanceResult, "fonts/impact.ttf");
        setFont(speedResult, "fonts/impact.ttf");

        fontLoader.applyFont(contextHeader, font5_name);
        fontLoader.applyFont(speedHeader, font4_name);
        fontLoader.applyFont(distanceHeader, font4_name);

    }

    /**
     * Used by modes whose picture carries all the content: promote, compare and average. It hides
     * the result panels, map and photo controls, logo and selector row.
     */
    public void hideResultViews() {

        runResultLayout.setVisibility(View.GONE);
        techResultLayout.setVisibility(View.GONE);

        mapButtonLayout.setVisibility(View.GONE);
        photoTypeLayout.setVisibility(View.GONE);

        findViewById(R.id.layoutFrontDark).setVisibility(View.INVISIBLE);

        RelativeLayout layoutLogo = (RelativeLayout) findViewById(R.id.layoutLogo);
        layoutLogo.setVisibility(View.GONE);

        RelativeLayout layoutSelButtons = (RelativeLayout) findViewById(R.id.layoutSelButtons);
        layoutSelButtons.setVisibility(View.INVISIBLE);

    }

    /**
     * Sizes the picture area only after facebookLayout has been measured, because getWidth and
     * getHeight return 0 before the first layout pass.
     */
    public void setupImageLayout() {

        facebookLayout = (RelativeLayout) findViewById(R.id.facebookLayout);
        screenImageLayout = (RelativeLayout) findViewById(R.id.layoutScreenImage);

        facebookLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

// layout has happened here; measure the layout now ...

                facebookLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Without any picture, a blurred background is cropped to the exact size of
                // facebookLayout.
                if (!mode.equals("promote") && resultBitmap == null) {

                    Bitmap thumbnail = createThumbnail(BitmapFactory.decodeResource(context.getResources(), R.drawable.background_sneaker_blurred_white2),
                            facebookLayout.getWidth(), // width
                            facebookLayout.getHeight()); // height

                    mapImage.setImageBitmap(thumbnail);

                } else {

                    ViewGroup.LayoutParams layoutParams = screenImageLayout.getLayoutParams();

                    screenImageWidth = screenImageLayout.getWidth();

                    if (layoutParams != null) {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    // Example: ratio 0.666 with a screen image width of 1080 px gives a height of
                    // (int) 719.28 = 719 px.
                    if (imageAspectRatio > 0) {

                        layoutParams.width = screenImageWidth;
                        layoutParams.height = (int) (imageAspectRatio * screenImageWidth);

                    } else {

                        // With no known ratio, the layout keeps MATCH_PARENT by WRAP_CONTENT and
                        // the ratio is recorded as 1.0.
                        imageAspectRatio = 1.0; //no known aspect ratio
                    }

// apply the new size

                    screenImageLayout.requestLayout();

                    if (mode.equals("promote")) {

                        // The promotional drawable is loaded through Picasso at 1000x666, the same
                        // size recorded in imageWidth and imageHeight.
                        Picasso.get().load(R.drawable.flyrun_official_ad)
                                .resize(1000, 666)
                                .into(mapImage);
                    } else {

                        mapImage.setImageBitmap(resultBitmap);
                    }
                }
            }
        });

    }

    /**
     * A positive level fills the meter to level * 10 - 1; for example, level 3 gives 29. A level
     * of 0 or below clears the meter and hides the balance header, whichever meter was passed in.
     */
    public void setMeter(BarMeter barMeter, int level, Context context) {

        if (level > 0) {

            barMeter.setFull(level * 10 - 1);
        } else {
            balanceHeaderView.setVisibility(View.INVISIBLE);
            barMeter.setFull(null);
        }

    }

    /**
     * Loads the typeface from the assets folder on every call; the path is relative to assets, as
     * in "fonts/impact.ttf".
     */
    public void setFont(TextView textView, String fontResource) {

        Typeface face = Typeface.createFromAsset(getAssets(), fontResource);
        textView.setTypeface(face);

    }

    /**
     * Shows the run panel and highlights its selector. The active and inactive colours mirror
     * those in showTechniqueResult.
     */
    public void showRunResult() {

        runResultLayout.setVisibility(View.VISIBLE);
        techResultLayout.setVisibility(View.INVISIBLE);

        techniqueChoiceButton.setTextColor(ContextCompat.getColor(context, R.color.color_text_nunactive));
        runChoiceButton.setTextColor(ContextCompat.getColor(context, R.color.color_text_active));

    }

    /**
     * Period mode has no map picture to restore, so the map button row is removed.
     */
    public void showPeriodView() {

        runResultLayout.setVisibility(View.VISIBLE);
        techResultLayout.setVisibility(View.INVISIBLE);

        mapButtonLayout.setVisibility(View.GONE);

    }

    /**
     * Builds a single-photo share whose caption is the store link, then opens the Facebook share
     * dialog. Only success is reported, with a short toast; cancel and error are ignored.
     */
    public void shareToFacebook(Bitmap bitmap, final Activity context, final String id) {

        CallbackManager callbackManager = CallbackManager.Factory.create();

        ShareDialog shareDialog = new ShareDialog(context); // instantiating new object!

        SharePhoto photo = new SharePhoto.Builder() // instantiating new object!
                .setBitmap(bitmap).setCaption("https://play.google.com/store/apps/details?id=com.application.runapp.flyruntracker") // see app in Play Store
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder() // instantiating new object!
                .addPhoto(photo)
                .build();

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {

                Toast.makeText(context,
                        "Sharing succeed",
                        Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }

        });

        // AUTOMATIC lets the SDK choose how to present the dialog, for example through the
        // installed Facebook app when one is present.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

    }

    /**
     * Shows the technique panel, with the fly and balance meters, and highlights its selector.
     */
    public void showTechniqueResult() {

        runResultLayout.setVisibility(View.INVISIBLE);
        techResultLayout.setVisibility(View.VISIBLE);

        techniqueChoiceButton.setTextColor(ContextCompat.getColor(context, R.color.color_text_active));
        runChoiceButton.setTextColor(ContextCompat.getColor(context, R.color.color_text_nunactive));

    }

    /**
     * Does nothing until the share layout has a non-zero size. Promote mode shares the stored ad
     * bitmap; every other mode renders the layout as it currently appears, including any camera
     * photo. The event is logged to Firebase Analytics for the chosen channel.
     */
    public void shareResult() {

        int x = shareCaptureLayout.getWidth(),
                y = shareCaptureLayout.getHeight();

        if (x > 0 && y > 0) {

            analytics = FirebaseAnalytics.getInstance(this); // add analytics

            Bundle analytic_bundle = new Bundle();

            Bitmap bitmap; // choose proper image source

            if (mode.equals("promote")) {

                bitmap = resultBitmap;

            } else {

                // captureView takes the height before the width here: y is the height and x the
                // width.
                bitmap = ShareHelper.captureView(shareCaptureLayout, y, x); // capture view as picture
            }

            if (socialMediaChoice == 1) {
                analytic_bundle.putString("social_media_choice", "Facebook");
                shareToFacebook(bitmap, this, facebookId);
                analytics.logEvent("share_channel_facebook", analytic_bundle);
            }

            if (socialMediaChoice == 2) {
                analytic_bundle.putString("social_media_choice", "Twitter");
                shareViaPackage(bitmap, "com.twitter", "You don't seem to have Twitter installed on this device");
                analytics.logEvent("share_channel_twitter", analytic_bundle);
            }

            if (socialMediaChoice == 3) {
                analytic_bundle.putString("social_media_choice", "Other");
                shareWithChooser(bitmap);
                analytics.logEvent("share_channel_other", analytic_bundle);
            }

        }

    }

    /**
     * Saves the bitmap and offers it through the system chooser. Unlike shareViaPackage, no app is
     * preselected and no link text is attached.
     */
    public void shareWithChooser(Bitmap bitmap) {

        File file = saveBitmap(bitmap, fileBaseName);

        if (file != null) {

            try {

                Uri photoUri = FileProvider.getUriForFile(this, "com.example.android.fileprovider", file);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, photoUri);
                intent.setType("image/jpeg");


                String title = "Flyrun running tracker app";
                startActivity(Intent.createChooser(intent, title));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Sharing did not succeed", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Shows a dialog whose only button is "OK"; both listener methods are empty, so the button
     * just dismisses it.
     */
    public void showMessageDialog(String message) {

        new ConfirmDialog(
                context,
                R.layout.layout_basic_dialog)
                .setMessage(message)
                .setShowDone(false)
                .setCancelText("OK")
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDone() {

                    }
                })
                .createDialog();
    }

    /**
     * Handles the camera result started with request code 1. The photo is read from photoPath,
     * rotated to match its EXIF orientation, and shown cropped in mapImage, which is the area
     * shareResult later captures.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {

            Bitmap bitmap;

            if (photoPath != null) {

                try {

                    Uri uri = Uri.fromFile(new File(photoPath));

                    try {

                        // Decodes the full-size file; imageWidth and imageHeight take its size
                        // before any rotation.
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);

                        imageHeight = bitmap.getHeight();
                        imageWidth = bitmap.getWidth();

                        try {
                            ExifInterface exifInterface = new ExifInterface(uri.getPath());
                            // ORIENTATION_NORMAL is the default when the tag is missing, and it
                            // leaves the matrix as identity.
                            int exifRotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            Log.d("EXIF", "Exif: " + exifRotation);

                            Matrix matrix = new Matrix();
                            // Only 90, 180 and 270 degree tags rotate; mirrored and other
                            // orientation values keep the identity matrix.
                            if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90) {
                                matrix.postRotate(90);
                            } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180) {
                                matrix.postRotate(180);
                            } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270) {
                                matrix.postRotate(270);
                            }

                            // Filtering is on, so the rotated copy is smoothed. With an identity
                            // matrix, the copy has the same pixels.
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        } catch (Exception e) {
                            // keep the picture unrotated
                        }

                        try {
                            // CENTER_CROP fills the fixed image area without distortion, cutting
                            // off whatever overflows.
                            mapImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mapImage.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else {

                // photoPath is null when no capture file was ever created, so there is nothing to
                // load.
                Toast.makeText(this, "Sorry, picture capturing failed", Toast.LENGTH_LONG).show();
            }


        }

    }

    /**
     * The system back key follows the same mode-based route as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Order matters: the layout must be set before any findViewById call, setupFromIntent needs
     * the views bound just above, and applyFonts and setupImageLayout depend on what
     * setupFromIntent sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.app = (FlyrunApplication) getApplicationContext();
        // balanceEnabled gates the fly and balance display in showResult together with a defined
        // balance.
        balanceEnabled = app.getReady();

        Intent intent = getIntent();
        extras = intent.getExtras(); // hold intent data as extras to be passed on to next activity

        facebookId = getString(R.string.facebook_id);

        context = this;

        helper = new RunDataHelper(this); // instantiating new object!

        setContentView(R.layout.activity_share);

        mapButton = (ImageButton)

                findViewById(R.id.buttonMap);

        photoTypeLayout = (RelativeLayout)

                findViewById(R.id.layoutPhotoType);
        photoButtonLayout = (LinearLayout)

                findViewById(R.id.layoutPhotoButton);

        mapButtonLayout = (LinearLayout)

                findViewById(R.id.layoutMapButton);

        activityHeader = (TextView)

                findViewById(R.id.textActivheader);

        contextHeader = (TextView)

                findViewById(R.id.textContextHeader);

        shareButton = (Button)

                findViewById(R.id.buttonShare);

        RelativeLayout buttonQuestion = (RelativeLayout)

                findViewById(R.id.buttonQuestion);

        // Also sets socialMediaChoice, which the branches below read to label the share button.
        setupFromIntent();

        // The help button and its problems text are used only for Facebook sharing.
        if (socialMediaChoice == 1) {

            buttonQuestion.setVisibility(View.VISIBLE);

            problemsText = (TextView)

                    findViewById(R.id.textProblems);

            buttonQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showMessageDialog("Have you the latest Facebook app installed in your device? It not, go to Play Store install the Facebook app and try again. Sometimes facebook app have to be open during you share results");

                }
            });

            shareButton.setText("Share on facebook");

        }

        if (socialMediaChoice == 2) {

            shareButton.setText("Share on twitter");

        }

        if (socialMediaChoice == 3) {

            shareButton.setText("Share");

        }

        applyFonts();
        setupImageLayout();
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    protected void onResume() {

        super.onResume();

    }

}
