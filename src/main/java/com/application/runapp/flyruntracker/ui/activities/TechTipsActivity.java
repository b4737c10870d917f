/*
 * Shows the technique-tips screen: a blurred background, five metric buttons with icons, and a
 * list of seven technique tips. onCreate looks up the views, loads images through Picasso and
 * wires the listeners. Tapping a metric button opens MetricInfoActivity with a number from 1 to 5
 * and keeps this screen underneath. Tapping a tip, the back button or the back key starts another
 * activity and finishes this one. The context field is set at the start of onCreate and every
 * helper reads it, so no helper may run before that assignment.
 */
package com.application.runapp.flyruntracker.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.adapters.TechListAdapter;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.application.runapp.flyruntracker.model.TipItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TechTipsActivity extends AppCompatActivity {

    /**
     * Holds this activity, assigned in onCreate; helpers use it for resources, fonts, the adapter
     * and transitions.
     */
    private Context context;

    private ImageButton backButton;

    /**
     * Buttons that open MetricInfoActivity; each is bound to a fixed metric number in onCreate.
     */
    private ImageButton flyButton;
    private ImageButton contactButton;
    private ImageButton strideButton;
    private ImageButton balanceButton;
    private ImageButton cadenceButton;

    private TextView headerText;
    private TextView flyText;
    private TextView contactText;
    private TextView strideText;
    private TextView balanceText;
    private TextView cadenceText;
    private TextView tipsText;

    private ImageView flyIcon;
    private ImageView contactIcon;
    private ImageView strideIcon;
    private ImageView balanceIcon;

    private ImageView cadenceIcon;

    private ListView tipsList;
    /**
     * Adapter built over the seven tips; it is attached to the list only after the first layout
     * pass.
     */
    private TechListAdapter tipsAdapter;

    /*
     * Closes this Activity and transitions to MainActivity
     */
    public void goToMain() {
        // Starts MainActivity and then finishes this activity, so this screen does not stay on the
        // back stack; the back button and the back key both take this path.
        Intent intent = new Intent(TechTipsActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        TransitionAnimator.fadeIn(context);
    }

    /*
     * Opens a specific tip passed as parameter
     * Closes TechTipsActivity and transitions to TechTipActivity
     * @param id the tip position in the listview
     */
    public void openTip(int id) {
        // The tip's list position becomes "tipId", so the order of the adds in onCreate decides
        // which tip opens; for example, position 2 is the knee-lifting entry.
        Bundle bundle = new Bundle();
        bundle.putInt("tipId", id);
        // Records which screen launched the tip, under the key "activityName".
        bundle.putString("activityName", "TechTipsActivity");
        Intent intent = new Intent(TechTipsActivity.this, TechTipActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // This screen is finished after the tip starts, unlike openMetricInfo, which leaves it
        // open.
        finish();
        TransitionAnimator.fadeIn(context);
    }

    /*
     * Loads and sets the background image with the Picasso library
     */
    public void loadBackground() {
        // The view with id tech_tips_layout is used as an ImageView; fit() sizes the image to that
        // view once it is measured, and centerCrop() fills it, cropping any overflow.
        ImageView background = findViewById(R.id.tech_tips_layout);
        Picasso.get()
                .load(R.drawable.background_sneaker_blurred_dark)
                .fit()
                .centerCrop()
                .into(background);
    }

    /*
     * Applies the default fonts to the activity UI
     */
    public void applyFonts() {
        FontLoader fontUtils = new FontLoader(context);
        // A single font name from resources is applied to every text view the activity holds.
        String defaultFont = context.getString(R.string.font_content);

        // headerText is looked up late in onCreate, so this method only works once it has been
        // assigned; onCreate therefore calls it last.
        fontUtils.applyFont(headerText, defaultFont);
        fontUtils.applyFont(flyText, defaultFont);
        fontUtils.applyFont(contactText, defaultFont);
        fontUtils.applyFont(strideText, defaultFont);
        fontUtils.applyFont(balanceText, defaultFont);
        fontUtils.applyFont(tipsText, defaultFont);
        fontUtils.applyFont(cadenceText, defaultFont);
    }

    /*
     * Loads a drawable resource into the given ImageView with the Picasso library
     */
    public void loadIcon(ImageView imageView, int path) {
        // Scales the drawable to the view's measured size; the path argument is a drawable
        // resource id, not a file path.
        Picasso.get()
                .load(path)
                .fit()
                .into(imageView);
    }

    /*
     * Opens MetricInfoActivity with the corresponding metric information, keeping this Activity open
     * @param metricNum the running dynamic to show information
     */
    public void openMetricInfo(int metricNum) {
        // The activity is not finished here, so leaving MetricInfoActivity returns to this list.
        Intent intent = new Intent(TechTipsActivity.this, MetricInfoActivity.class);

        Bundle bundle = new Bundle();
        // metricNum tells MetricInfoActivity which dynamic to show; onCreate uses 1 fly, 2
        // contact, 3 balance, 4 stride, 5 cadence.
        bundle.putInt("metricNum", metricNum);
        bundle.putString("activityNameInfo", "TechTipsActivity");
        intent.putExtras(bundle);

        startActivity(intent);
        TransitionAnimator.slideInBottom(context);
    }

    /*
     * Overrides the default behaviour of the onBack key to close this Activity and open MainActivity
     */
    @Override
    public void onBackPressed() {
        // Replaces the default behaviour, which would only pop this activity, with an explicit
        // switch to MainActivity.
        goToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_tips);

        // Must be set before loadBackground and the other helpers, which all depend on context.
        context = this;

        // Only needs the layout, so the background is requested before the other views are looked
        // up.
        loadBackground();

        flyText = findViewById(R.id.textFly);
        contactText = findViewById(R.id.textContact);
        strideText = findViewById(R.id.textStride);
        balanceText = findViewById(R.id.textBalance);
        cadenceText = findViewById(R.id.textCadence);
        tipsText = findViewById(R.id.textTips);

        flyIcon = findViewById(R.id.imageFly);
        loadIcon(flyIcon, R.drawable.fly_metric_icon);

        contactIcon = findViewById(R.id.imageContact);
        loadIcon(contactIcon, R.drawable.contact_metric_icon);

        balanceIcon = findViewById(R.id.imageBalance);
        loadIcon(balanceIcon, R.drawable.balance_metric_icon);

        strideIcon = findViewById(R.id.imageStride);
        loadIcon(strideIcon, R.drawable.stride_metric_icon);

        cadenceIcon = findViewById(R.id.imageCadence);
        loadIcon(cadenceIcon, R.drawable.step_cadence_icon);

        //Listview for technique tips, every tip calls TechTipActivity
        tipsList = findViewById(R.id.listViewTip);
        // Seven tips, so positions 0 to 6 are the only ids openTip can receive from the list.
        List<TipItem> techTips = new ArrayList<>();
        techTips.add(new TipItem(context.getString(R.string.landing_header), R.drawable.forefoot_landing_icon));
        techTips.add(new TipItem(context.getString(R.string.straight_pose_header), R.drawable.straight_body_icon));
        techTips.add(new TipItem(context.getString(R.string.knee_lifting_header), R.drawable.knee_lifting_icon));
        techTips.add(new TipItem(context.getString(R.string.landing_position_header), R.drawable.landing_pos_icon));
        techTips.add(new TipItem(context.getString(R.string.efficient_arms_header), R.drawable.efficient_arms_icon));
        techTips.add(new TipItem(context.getString(R.string.straight_arms_header), R.drawable.straight_line_icon));
        techTips.add(new TipItem(context.getString(R.string.pushing_phase_header), R.drawable.long_push_icon));

        tipsAdapter = new TechListAdapter(context, techTips);

        tipsList.setSelector(android.R.color.transparent); //disable default selection highlight
        // The listener removes itself on its first call, so the click listener and adapter are set
        // once, after the first layout, and later layouts do not reset the adapter.
        tipsList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tipsList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                tipsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The list position is passed straight through as the tip id, with no
                        // mapping in between.
                        openTip(position);
                    }
                });
                tipsList.setAdapter(tipsAdapter);
            }
        });

        //Top left button to return to MainActivity
        backButton = findViewById(R.id.imageButtonBack);

        // Assigned after the list setup but before applyFonts, which reads it.
        headerText = findViewById(R.id.textHeader);

        //List of buttons info, every button calls the specific dynamic to analyse in MetricInfoActivity
        flyButton = findViewById(R.id.buttonFly);
        contactButton = findViewById(R.id.buttonContact);
        strideButton = findViewById(R.id.buttonStride);
        balanceButton = findViewById(R.id.buttonBalance);
        cadenceButton = findViewById(R.id.buttonCadence);

        //Calls MetricInfoActivity to show Flight Info
        flyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMetricInfo(1);
            }
        });

        //Calls MetricInfoActivity to show Contact Info
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMetricInfo(2);
            }
        });

        //Calls MetricInfoActivity to show Balance Info
        balanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMetricInfo(3);
            }
        });

        //Calls MetricInfoActivity to show Stride Info
        strideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMetricInfo(4);
            }
        });

        //Calls MetricInfoActivity to show Cadence Info
        cadenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMetricInfo(5);
            }
        });

        //Closes this Activity (TechTipsActivity) and moves to MainActivity
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMain();
            }
        });

        // Runs last because it needs every TextView, headerText included, already looked up;
        // moving it earlier would leave headerText unset.
        applyFonts();
    }
}
