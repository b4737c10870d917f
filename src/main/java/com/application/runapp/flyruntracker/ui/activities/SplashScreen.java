/*
 * Acts as the launch screen. If MeasuringService is already running, it hands over to
 * MeasureViewActivity. Otherwise it goes full screen and fades in an image and a header, and when
 * that animation ends it creates a SubscriptionManager. The listener given to that manager opens
 * MainActivity with a fade when it reports no subscription. Window setup has to come before
 * setContentView, and initViews after it, because initViews looks up views in the inflated layout.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.app.FlyrunApplication;
import com.application.runapp.flyruntracker.helper.SubscriptionManager;
import com.application.runapp.flyruntracker.services.MeasuringService;

public class SplashScreen extends AppCompatActivity {

    private Handler handler = new Handler();
    private ImageView splashImageView;
    private ImageView transImageView;



    /**
     * Compares each running service's fully qualified class name with the given class;
     * Integer.MAX_VALUE puts no limit on the list size. On newer Android releases this call lists
     * only the app's own services, which is enough to detect MeasuringService.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This has to be called right after startActivity or finish so the fade animations replace the
     * default switch animation.
     */
    public void applyFadeTransition(){
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    public void initViews(){

        int halfDisplayWidth = getResources().getDisplayMetrics().widthPixels / 2;
        splashImageView = (ImageView)findViewById(R.id.imageSplash);
        transImageView = (ImageView)findViewById(R.id.imageTrans);
        final TextView headerView = (TextView)findViewById(R.id.textActivheader);
        headerView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ardestine.ttf"));


        // One Animation instance drives both the image and the header, so they fade in together.
        // The listener is added after startAnimation but still gets the end event, because the
        // animation runs over later frames.
        Animation imageAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_splash);
        transImageView.startAnimation(imageAnim);
        headerView.startAnimation(imageAnim);

        imageAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


                // The manager is created only once the fade-in ends, so any screen it opens comes
                // after the splash animation.
                SubscriptionManager subscriptionManager = new SubscriptionManager(SplashScreen.this,(FlyrunApplication) getApplicationContext(),SplashScreen.this);
                subscriptionManager.setListener(new SubscriptionManager.SubscriptionListener() {
                    @Override
                    public void onSubscriptionActive(String sku, long expires) {

                    }

                    @Override
                    public void onNoSubscription() {

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        SplashScreen.this.startActivity(intent);
                        SplashScreen.this.finish();

                        applyFadeTransition();

                    }
                });





            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });




    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        Window window = getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
        // setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorTransparent));


        // When a run is being measured, the user goes straight to MeasureViewActivity. finish only
        // marks this activity to close, so the rest of onCreate still runs.
        if (isServiceRunning(MeasuringService.class)) {
            Intent intent = new Intent(getApplicationContext(), MeasureViewActivity.class);
            finish();
            startActivity(intent);
        }




         // requestWindowFeature has to come before setContentView, or Android throws an
         // AndroidRuntimeException.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                               WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_splash_screen);
        initViews();


    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        System.gc(); // сборка мусоров
    }


}
