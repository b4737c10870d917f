/*
 * Shows four challenge levels, each with a background picture and a button. Choosing a level opens
 * DurationActivity with that level number and closes this screen. onCreate first resolves the
 * drawables by name and loads them through loadImage, then wires the four buttons. The button
 * listeners differ only in the value 1 to 4 they put under the "level" key.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class RunningCoachActivity extends AppCompatActivity {

    /**
     * Picasso's fit waits until the ImageView has been measured, then centerCrop scales the
     * picture to fill the view and trims the overflow. NO_CACHE skips the memory-cache lookup, so
     * the drawable is decoded again on each call.
     */
    public void loadImage(int drawableId, ImageView view){
        Picasso.get()
                .load(drawableId)
                .fit()
                .centerCrop()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(view);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_coach);

        // Drawables are looked up by name at runtime, and getIdentifier returns 0 when no drawable
        // of that name exists. The fourth image is bound to the name "challenge5_bg".
        int backgroundResource = getResources().getIdentifier("challenge1_bg","drawable",getPackageName());
        int backgroundResource2 = getResources().getIdentifier("challenge2_bg","drawable",getPackageName());
        int backgroundResource3 = getResources().getIdentifier("challenge3_bg","drawable",getPackageName());
        int backgroundResource4 = getResources().getIdentifier("challenge5_bg","drawable",getPackageName());


        final ImageView image = (ImageView) findViewById(R.id.ImageChallenge1);
        final ImageView image2 = (ImageView) findViewById(R.id.ImageChallenge2);
        final ImageView image3 = (ImageView) findViewById(R.id.ImageChallenge3);
        final ImageView image4 = (ImageView) findViewById(R.id.ImageChallenge4);

        // Ids and views are paired by position, so the first picture goes to ImageChallenge1, the
        // second to ImageChallenge2, and so on.
        loadImage(backgroundResource,image);
        loadImage(backgroundResource2,image2);
        loadImage(backgroundResource3,image3);
        loadImage(backgroundResource4,image4);

        final ImageButton button1 = (ImageButton) findViewById(R.id.buttonLevel1);
        final ImageButton button2 = (ImageButton) findViewById(R.id.buttonLevel2);
        final ImageButton button3 = (ImageButton) findViewById(R.id.buttonLevel3);
        final ImageButton buttonLevel4 = (ImageButton) findViewById(R.id.buttonLevel4);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The level travels in a Bundle under the key "level"; this button sends 1, and
                // the three buttons below send 2, 3 and 4. Because finish follows startActivity,
                // this screen is removed from the back stack, so Back from the next screen skips
                // it.
                Intent intent = new Intent(RunningCoachActivity.this, DurationActivity.class);
                Bundle b = new Bundle();
                b.putInt("level", 1);
                intent.putExtras(b);
                RunningCoachActivity.this.startActivity(intent);
                RunningCoachActivity.this.finish();

                // Each of the four listeners keeps the same order: startActivity, then finish,
                // then TransitionAnimator.fadeIn.
                TransitionAnimator.fadeIn(com.application.runapp.flyruntracker.ui.activities.RunningCoachActivity.this);

            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RunningCoachActivity.this, DurationActivity.class);
                Bundle b = new Bundle();
                b.putInt("level", 2);
                intent.putExtras(b);
                RunningCoachActivity.this.startActivity(intent);
                RunningCoachActivity.this.finish();

                TransitionAnimator.fadeIn(RunningCoachActivity.this);

            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RunningCoachActivity.this, DurationActivity.class);
                Bundle b = new Bundle();
                b.putInt("level", 3);
                intent.putExtras(b);
                RunningCoachActivity.this.startActivity(intent);
                RunningCoachActivity.this.finish();

                TransitionAnimator.fadeIn(RunningCoachActivity.this);

            }
        });

        buttonLevel4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RunningCoachActivity.this, DurationActivity.class);
                Bundle b = new Bundle();
                b.putInt("level", 4);
                intent.putExtras(b);
                RunningCoachActivity.this.startActivity(intent);
                RunningCoachActivity.this.finish();

                TransitionAnimator.fadeIn(RunningCoachActivity.this);

            }
        });

    }



}
