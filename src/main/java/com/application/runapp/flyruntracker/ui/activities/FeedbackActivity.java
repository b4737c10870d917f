/*
 * Runs the feedback screen, which offers an in-app store review, a website link, a phone-position
 * survey dialog and an email form that passes its text to a mail app through a chooser. onCreate
 * finds the views, reads which screen launched it, wires every click and focus listener, and
 * styles text with FontLoader. Leaving the screen always goes through navigateBack, which returns
 * to MainActivity or SettingsActivity. The survey collects the checked positions into
 * selectedPositions and, on send, writes them with a user id to the Firestore "phonePosition"
 * collection. Warnings such as an empty message appear through showAlertDialog.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.model.StringPair;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends AppCompatActivity {

    /**
     * Read in onCreate from the "isFromMainActiv" extra; it picks the screen that navigateBack
     * returns to.
     */
    private boolean isFromMainActivity;
    private RelativeLayout websiteLayout;
    private RelativeLayout phonePositionLayout;
    private TextView rateText;
    private TextView websiteText;
    private TextView guideText;
    private TextView emailText;
    private TextView messageText;
    private TextView startText;
    private TextView phoneModeText;
    private EditText emailField;
    private EditText messageField;
    private ImageButton backButton;
    /**
     * Static, so its value is shared by every instance for the life of the process;
     * sendFeedbackEmail builds a mail only while it is 0 and shows a restart alert otherwise.
     */
    private static int mailSent;
    /**
     * Holds the bitmap decoded by setBackgroundImage for the content layout's background.
     */
    private Bitmap background;
    /**
     * Both context and activity are set to this in onCreate so that anonymous listeners and the
     * review callbacks can reach the activity.
     */
    private Context context;
    private Activity activity;
    private ImageView logoView;
    private TextView headerText;


    // PhonePostion
    private String selectedPositions = "";
    /**
     * These flags mirror the survey's radio buttons and are rewritten on every check change in
     * showQueryDialog.
     */
    private boolean beltChecked = false;
    private boolean armbandChecked = false;
    private boolean handChecked = false;
    private boolean sidePocketChecked = false;
    private boolean backPocketBarChecked = false;
    private boolean backPocketTrousersChecked = false;
    private boolean wristChecked = false;
    private boolean backPackChecked = false;
    private boolean otherChecked = false;
    private String usePhonePosKey = "userPhonePos";

    @Override
    public void onBackPressed() {
        // System back uses the same route as the header back button, so both go to the same
        // screen.
        navigateBack(isFromMainActivity);
    }

    /**
     * Starts MainActivity when the flag is true and SettingsActivity otherwise, then finishes this
     * activity so it does not stay beneath the new screen; the fade is requested after
     * startActivity and finish so it applies to that switch.
     */
    public void navigateBack(boolean isFromMainActivity) {
        if (isFromMainActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }
        finish();
        TransitionAnimator.fadeIn(this);
    }

    /**
     * Builds a new survey dialog on each call; views are looked up in the dialog, not the
     * activity, because they belong to its layout.
     */
    public void showQueryDialog() {

        // Resets the selection so each dialog starts empty; sending without checking anything
        // stores an empty string.
        selectedPositions = "";

        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.user_query_dialog);
        Window window = dialog.getWindow();
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        window.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        ImageButton cancelButton = dialog.findViewById(R.id.imageButtonCancel);
        ImageButton sendButton = dialog.findViewById(R.id.sendButton);
        TextView textViewMessage = dialog.findViewById(R.id.txtMessage);
        TextView textViewSend = dialog.findViewById(R.id.textSend);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RadioGroup radioButtonGroup = dialog.findViewById(R.id.radioButtonGroup);
        RadioButton belt = dialog.findViewById(R.id.radio_belt);
        RadioButton armband = dialog.findViewById(R.id.radio_arm);
        RadioButton hand = dialog.findViewById(R.id.radio_hand);
        RadioButton sidePocket = dialog.findViewById(R.id.radio_front_pocket);
        RadioButton backPocketBar = dialog.findViewById(R.id.radio_back_pocket_bar);
        RadioButton backPocketTrousers = dialog.findViewById(R.id.radio_back_pocket_trousers);
        RadioButton wristView = dialog.findViewById(R.id.radio_wrist);
        RadioButton backPack = dialog.findViewById(R.id.radio_back_pack);
        RadioButton other = dialog.findViewById(R.id.radio_back_other);

        // Rebuilds the list from scratch on each change by reading all nine buttons in a fixed
        // order, each appending its label plus a comma; with belt and wrist checked the result is
        // "belt,wrist," with a trailing comma.
        radioButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                StringBuilder selectedPositionList = new StringBuilder();
                selectedPositions = "";
                beltChecked = belt.isChecked();
                if (beltChecked) selectedPositionList.append("belt").append(",");
                armbandChecked = armband.isChecked();
                if (armbandChecked) selectedPositionList.append("armband").append(",");
                handChecked = hand.isChecked();
                if (handChecked) selectedPositionList.append("hand").append(",");
                backPocketTrousersChecked = backPocketTrousers.isChecked();
                // The stored labels are the literal strings here, which differ from the field
                // names, so analysis of saved data must use these strings.
                if (backPocketTrousersChecked) selectedPositionList.append("back_pocket_shorts_leggings").append(",");
                sidePocketChecked = sidePocket.isChecked();
                if (sidePocketChecked) selectedPositionList.append("side_pocket_shorts_leggings").append(",");
                backPocketBarChecked = backPocketBar.isChecked();
                if (backPocketBarChecked) selectedPositionList.append("back_pocket_sports_bra").append(",");
                wristChecked = wristView.isChecked();
                if (wristChecked) selectedPositionList.append("wrist").append(",");
                backPackChecked = backPack.isChecked();
                if (backPackChecked) selectedPositionList.append("back_pack").append(",");
                otherChecked = other.isChecked();
                if (otherChecked) selectedPositionList.append("other").append(",");
                selectedPositions = selectedPositionList.toString();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The user id is the value of MainActivity.getTotalResults() turned into text by
                // string concatenation, so 12 becomes "12".
                String totalResults = "" + MainActivity.getTotalResults();
                String userId = totalResults;
                StringPair userPhonePosition = new StringPair(userId, selectedPositions);
                // The save runs asynchronously, so the thank-you toast and the dismissal happen at
                // once, whatever the write's outcome.
                saveToFirestore(userPhonePosition);
                Toast.makeText(context, "Thank you for answer!", Toast.LENGTH_LONG).show();
                dialog.dismiss();

            }
        });
        dialog.show();

        // Applies the header font to the dialog's message, send label and the radio labels after
        // the dialog is shown.
        FontLoader fontLoader = new FontLoader(this);
        String headerFont = getString(R.string.font_header);
        fontLoader.applyFont(textViewMessage, headerFont);
        fontLoader.applyFont(textViewSend, headerFont);
        fontLoader.applyFont(belt, headerFont);
        fontLoader.applyFont(armband, headerFont);
        fontLoader.applyFont(hand, headerFont);
        fontLoader.applyFont(sidePocket, headerFont);
        fontLoader.applyFont(backPocketBar, headerFont);
        fontLoader.applyFont(wristView, headerFont);
        fontLoader.applyFont(backPack, headerFont);
        fontLoader.applyFont(other, headerFont);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        context = this;
        activity = this;

        rateText = findViewById(R.id.textRate);
        websiteText = findViewById(R.id.textWebsite);
        guideText = findViewById(R.id.textGuide);
        emailText = findViewById(R.id.textEmail);
        messageText = findViewById(R.id.textMessage);
        startText = findViewById(R.id.textStart);
        phoneModeText = findViewById(R.id.textPhoneMode);
        headerText = findViewById(R.id.textheader);

        ImageButton sendButton = findViewById(R.id.buttonSend);

        backButton = findViewById(R.id.imageButtonBack);

        // getBoolean returns false when the key is absent, which routes back navigation to
        // SettingsActivity.
        this.isFromMainActivity = getIntent().getExtras().getBoolean("isFromMainActiv", false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same route as onBackPressed.
                navigateBack(isFromMainActivity);

            }
        });

        final RelativeLayout editBordersLayout = findViewById(R.id.layoutEditBorders);
        final RelativeLayout editMessageLayout = findViewById(R.id.layoutEditMessage);

        logoView = findViewById(R.id.imageLogo);

        // The grey drawable is stored as focusedBorder and the white one as notFocusedBorder; the
        // focus listeners apply the white one while a field has focus and the grey one otherwise,
        // and both boxes start grey.
        final Drawable focusedBorder = ContextCompat.getDrawable(getApplicationContext(), R.drawable.edit_box_style_grey);
        final Drawable notFocusedBorder = ContextCompat.getDrawable(getApplicationContext(), R.drawable.edit_box_style_white);

        // The logo's drawable id is looked up by name at run time and then loaded through Picasso.
        loadLogo(getResources().getIdentifier("flyrun_notification", "drawable",
                getPackageName()), logoView);

        RelativeLayout layoutRate = findViewById(R.id.layoutRate);
        emailField = findViewById(R.id.editEmail);
        messageField = findViewById(R.id.editMessage);
        websiteLayout = findViewById(R.id.layoutWebsite);
        phonePositionLayout = findViewById(R.id.layoutPhonePosition);

        editBordersLayout.setBackground(focusedBorder);
        editMessageLayout.setBackground(focusedBorder);

        layoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ask for an in-app review, falling back to the store page if the request fails
                final com.google.android.play.core.review.ReviewManager manager = com.google.android.play.core.review.ReviewManagerFactory.create(activity);
                com.google.android.play.core.tasks.Task request = manager.requestReviewFlow();

                request.addOnCompleteListener(task -> {
                    // On success the ReviewInfo is passed to launchReviewFlow; the cast is needed
                    // because the Task is used without a type argument.
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
                        com.google.android.play.core.tasks.Task flow = manager.launchReviewFlow(activity, reviewInfo);
                        flow.addOnCompleteListener(taskToLaunchReviewFlow -> {
                            // Nothing to do once the review flow has finished
                        });
                    } else {
                        // Fallback when the review request fails: opens the app's store page in a
                        // browser or store app.
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.application.runapp.flyruntracker");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // Starts the store intent only if some app can handle it; otherwise the
                        // tap does nothing.
                        if (goToMarket.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(goToMarket);
                        }
                    }
                });


            }
        });

        phonePositionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the survey dialog built in showQueryDialog.
                showQueryDialog();


            }
        });

        websiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("https://www.website.example");
            }
        });


        emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // The email box gets the white border while focused and the grey one when
                    // focus leaves.
                    editBordersLayout.setBackground(notFocusedBorder);
                } else {
                    editBordersLayout.setBackground(focusedBorder);
                }
            }
        });

        messageField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // Same focus styling for the message box.
                    editMessageLayout.setBackground(notFocusedBorder);
                } else {
                    editMessageLayout.setBackground(focusedBorder);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email field may be empty and is still sent; only the message is checked.
                String email = emailField.getText().toString();
                String message = messageField.getText().toString();
                // Only an exactly empty message is refused, so a message of spaces passes and goes
                // to sendFeedbackEmail.
                if (message.equals("")) showAlertDialog("You have an empty content");
                else sendFeedbackEmail(email, message);
            }
        });

        // Content font for the screen's labels; the header gets its own font in applyHeaderFont.
        FontLoader fontLoader = new FontLoader(this.context);
        String font = this.context.getString(R.string.font_content);
        fontLoader.applyFont(rateText, font);
        fontLoader.applyFont(websiteText, font);
        fontLoader.applyFont(guideText, font);
        fontLoader.applyFont(emailText, font);
        fontLoader.applyFont(messageText, font);
        fontLoader.applyFont(startText, font);
        fontLoader.applyFont(phoneModeText, font);

        setBackgroundImage();
        applyHeaderFont();
    }

    /**
     * Opens the given address with ACTION_VIEW only when an app resolves the intent; otherwise
     * nothing happens and no message is shown.
     */
    public void openUrl(String url) {
        Uri webpage = Uri.parse(url);
        Intent web = new Intent(Intent.ACTION_VIEW, webpage);

        // Verify that the intent will resolve to an activity
        if (web.resolveActivity(getPackageManager()) != null) {
            startActivity(web);

        }
    }

    /**
     * Sends the mail through a chooser only while mailSent is 0; the body is the email address, a
     * blank line, then the message, so "a@b" and "hi" give "a@b\n\nhi".
     */
    public void sendFeedbackEmail(String email, String text) {

        if (FeedbackActivity.mailSent == 0) {
            try {
                String[] to = {"feedback@mail.example",}; // enter the email where to send feedback
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Flyrun feedback");
                emailIntent.putExtra(Intent.EXTRA_TEXT, email + "\n\n" + text);
                // The log line below runs as soon as the chooser starts, not after a mail is
                // actually sent.
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                Log.i("message: ", "Finished sending email...");
            } catch (android.content.ActivityNotFoundException ex) {
                // If no app can handle the intent, the failure is only logged and the user sees
                // nothing.
                Log.i("message: ", "did not succeed");
            }
        } else {
            // Shown whenever mailSent is not 0.
            showAlertDialog("If you want to send a new mail, you have to restart application.");
        }
    }

    /**
     * Maps the pair's key to "userId" and its value to "phonePositions"; add creates a new
     * document with a generated id on every call, so repeated sends give separate documents.
     */
    public void saveToFirestore(StringPair userPhonePosition) {

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        Map<String, Object> data = new HashMap<>();
        data.put("userId", userPhonePosition.getKey());
        data.put("phonePositions", userPhonePosition.getValue());

        firestore.collection("phonePosition").add(data).addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.DocumentReference>() {
            @Override
            public void onSuccess(com.google.firebase.firestore.DocumentReference documentReference) {
                // Success and failure are only logged; the caller is not told of either.
                Log.d("ContentValues", "DocumentSnapshot added with ID: " + documentReference.getId());
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("ContentValues", "Error adding document", e);
                    }
                });
    }

    public void setBackgroundImage() {
        RelativeLayout contentLayout = findViewById(R.id.layoutContent);
        // Decodes the full resource bitmap on each call and keeps it in the background field.
        background = BitmapFactory.decodeResource(getResources(), R.drawable.background_sneaker_blurred_dark);
        contentLayout.setBackground(new BitmapDrawable(getResources(), background));
    }

    public void applyHeaderFont() {
        FontLoader fontLoader = new FontLoader(this);
        String font = getString(R.string.font_header);
        fontLoader.applyFont(headerText, font);

    }

    public void loadLogo(int source, ImageView view) {
        Picasso image = Picasso.get();
        // Picasso's fit scales the image to the view's measured size, waiting for layout if the
        // view is not yet measured.
        image.load(source).fit().into(view);
    }

    /**
     * Builds a one-button alert dialog each call; the ok button only dismisses it.
     */
    public void showAlertDialog(String message) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        ImageButton okButton = dialog.findViewById(R.id.buttonOk);
        // This local messageText is the dialog's text view and hides the field of the same name
        // within this method.
        TextView messageText = dialog.findViewById(R.id.txtmessage);
        TextView okText = dialog.findViewById(R.id.textOk);
        messageText.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        FontLoader fontLoader = new FontLoader(this.context);
        String font = this.context.getString(R.string.font_content);
        // Fonts are applied to the dialog's views after it is shown.
        fontLoader.applyFont(okText, font);
        fontLoader.applyFont(messageText, font);
    }
}
