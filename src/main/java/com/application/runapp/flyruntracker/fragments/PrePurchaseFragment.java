/*
 * Runs the premium purchase screen. Each text, visibility and button setter saves its value in a
 * field and updates its view only once that view is bound, so callers can configure the fragment
 * before or after its layout exists. onCreateView inflates the layout once, binds the views, and
 * replays the saved values through the same setters. String values are replayed only when
 * non-empty. It then requests the app rating from the API and either fills the rating row or
 * shrinks it to zero height. Click handlers cast the host to PremiumActivity and hand navigation
 * and subscription actions to it.
 */
package com.application.runapp.flyruntracker.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.api.ApiClient;
import com.application.runapp.flyruntracker.api.ApiService;
import com.application.runapp.flyruntracker.model.ApiResponse;
import com.application.runapp.flyruntracker.ui.activities.PremiumActivity;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.squareup.picasso.Picasso;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

import per.wsj.library.AndRatingBar;

public class PrePurchaseFragment extends Fragment {
        private String placeholder = "";
        /**
         * Saved values for the setters below. An empty string means "not set", and onCreateView
         * skips replaying those, so the layout's own text stays until a setter receives a
         * non-empty value.
         */
        private String nextPurchaseValue = "";
        private String yearExtraValue = "";
        private String moreValue = "";
        /**
         * The flags default to false and are replayed unconditionally. If no caller sets them
         * first inflation hides purchaseLayout, prePurchaseLayout, premiumListLayout,
         * premiumLayout and premiumText with GONE, and makes the two secondary texts INVISIBLE.
         */
        private boolean secondaryTextsVisible = false;
        private boolean purchaseLayoutVisible = false;
        private boolean premiumTextVisible = false;
        private String premiumValue = "";
        private boolean prePurchaseVisible = false;
        private boolean premiumListVisible = false;
        private boolean premiumSubVisible = false;
        private String monthPriceValue = "";
        private String trialMonthValue = "";
        /**
         * Both plan buttons start disabled unless a setter enabled them before or after inflation.
         */
        private boolean monthPremiumEnabled = false;
        private boolean monthAnnualEnabled = false;
        private String yearPriceValue = "";
        private String trialYearValue = "";
        /**
         * Kept after the first inflation so later onCreateView calls reuse it instead of building
         * a new hierarchy.
         */
        private View rootView;
        private RelativeLayout purchaseLayout;
        private RelativeLayout premiumLayout;
        private RelativeLayout prePurchaseLayout;
        private RelativeLayout premiumListLayout;
        private RelativeLayout subscribeButtonLayout;
        private TextView  premiumText;
        private TextView nextPurchaseText;
        private TextView rateValueText;
        private TextView ratingText;
        private TextView ratingLabel;
        private TextView moreText;
        private TextView firstFeatText;
        private TextView secondFeatText;
        private TextView thirdFeatText;
        private TextView fourthFeatText;
        private TextView fifthFeatText;
        private TextView trialMonthText;
        private TextView monthPriceText;
        private TextView trialYearText;
        private TextView yearPriceText;
        private TextView yearExtraView;
        private Context context;
        private Button monthPremiumButton;
        private Button monthAnnualButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
       // A repeat call returns the first view as is, so binding, replay and the rating request run
       // once per fragment instance.
       if(rootView!=null){
           return rootView;
       }

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        rootView = inflater.inflate(R.layout.fragment_pre_purchase, container, false);
        context = getContext();
        ImageView backImage = (ImageView) rootView.findViewById(R.id.imageBg);

        // fit() makes Picasso wait until backImage has been measured and then resizes the drawable
        // to its bounds.
        Picasso.get()
        .load(R.drawable.background_sneaker_blurred_dark)
        .fit()
        .into(backImage);

            purchaseLayout = (RelativeLayout) rootView.findViewById(R.id.layoutPurchase);
            ratingText = (TextView) rootView.findViewById(R.id.textRate);
            rateValueText = (TextView) rootView.findViewById(R.id.textRateValue);
            ratingLabel = (TextView) rootView.findViewById(R.id.textRate);
            firstFeatText = (TextView) rootView.findViewById(R.id.textFirstFeat);
            secondFeatText = (TextView) rootView.findViewById(R.id.textSecondFeat);
            thirdFeatText = (TextView) rootView.findViewById(R.id.textThirdFeat);
            fourthFeatText = (TextView) rootView.findViewById(R.id.textFourthFeat);
            fifthFeatText = (TextView) rootView.findViewById(R.id.textFifthFeat);
            nextPurchaseText = (TextView) rootView.findViewById(R.id.textNextPurchase);
            premiumLayout = (RelativeLayout) rootView.findViewById(R.id.layoutPremium);
            subscribeButtonLayout = (RelativeLayout) rootView.findViewById(R.id.buttonSub);
            yearExtraView = (TextView) rootView.findViewById(R.id.textYearExtra);
            moreText = (TextView) rootView.findViewById(R.id.textMore);
            monthPriceText = (TextView) rootView.findViewById(R.id.textMonthPrice);
            yearPriceText = (TextView) rootView.findViewById(R.id.textYearPrice);
            trialMonthText = (TextView) rootView.findViewById(R.id.textTrialMonth);
            trialYearText = (TextView) rootView.findViewById(R.id.textTrialYear);
            premiumText = (TextView) rootView.findViewById(R.id.textPremium);

            Bundle args = getArguments();

        // The guard checks the host activity's intent extras, but the flag is read from this
        // fragment's arguments. Only when both pass does the continue row get a fixed height and
        // the free option get a click handler.
        if (getActivity().getIntent().getExtras() != null) {
            if (args.getBoolean("startPremium")) {
                RelativeLayout layoutContinue = (RelativeLayout) rootView.findViewById(R.id.layoutContinue);
                ViewGroup.LayoutParams continueLayParams = layoutContinue.getLayoutParams();
                // 60 dp is converted to pixels for the current screen density, because
                // LayoutParams.height is in pixels.
                continueLayParams.height =(int)RunDataHelper.dpToPx(60, context);
                layoutContinue.setLayoutParams(continueLayParams);

                Button btnFree = (Button ) rootView.findViewById(R.id.btn_free_option);

                // The cast requires the host to be PremiumActivity; any other host throws
                // ClassCastException on tap.
                btnFree.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        ((PremiumActivity) getActivity()).navigateBack();
                    }
                });
            }
        }

        // These four views must be bound before the replay below, because their setters skip
        // unbound views.
        prePurchaseLayout = (RelativeLayout) rootView.findViewById(R.id.layoutPurchasePre);
        premiumListLayout = (RelativeLayout) rootView.findViewById(R.id.layoutPremiumList);
        monthPremiumButton = (Button) rootView.findViewById(R.id.btn_month_premium);
        monthAnnualButton = (Button) rootView.findViewById(R.id.btn_month_annual);

        // Replays the values saved by setters called before inflation. Setting the same value
        // again only re-applies it to the view.
        if(!trialYearValue.equals("")) {
            setTrialYearText(trialYearValue);
        }
        if(!yearPriceValue.equals("")) {
            setYearPriceText(yearPriceValue);
        }
        // Called even when the saved flag is false, so both buttons get their click listeners on
        // every first inflation.
        setMonthAnnualEnabled(monthAnnualEnabled);
        setMonthPremiumEnabled(monthPremiumEnabled);
        if(!trialMonthValue.equals("")) {
            setTrialMonthText(trialMonthValue);
        }
        if(!monthPriceValue.equals("")) {
            setMonthPriceText(monthPriceValue);
        }
        setPremiumSubVisible(premiumSubVisible);
        setPrePurchaseVisible(prePurchaseVisible);
        setPremiumListVisible(premiumListVisible);
        if(!premiumValue.equals("")){
            setPremiumText(premiumValue);
        }
        setPremiumTextVisible(premiumTextVisible);
        setPurchaseLayoutVisible(purchaseLayoutVisible);
        setSecondaryTextsVisible(secondaryTextsVisible);
        if(!moreValue.equals("")){
            setMoreText(moreValue);
        }
        if(!nextPurchaseValue.equals("")){
            setNextPurchaseText(nextPurchaseValue);
        }
        if(!yearExtraValue.equals("")){
            setYearExtraText(yearExtraValue);
        }
        // Must come after rootView is assigned, because loadRating and its callbacks look up views
        // through rootView.
        loadRating();
            return rootView;
    }

    /**
     * Like the other text setters, it saves the value first so onCreateView can reapply it. It
     * writes to the view only when the view is bound, so a call before inflation just records the
     * text.
     */
    public void setYearExtraText(String text){
        yearExtraValue = text;
        if(yearExtraView != null){
            yearExtraView.setText(text);
        }
    }
    public void setNextPurchaseText(String text){
        nextPurchaseValue = text;
        if(nextPurchaseText != null){
            nextPurchaseText.setText(text);
        }
    }

    public void setPremiumText(String text){
        premiumValue = text;
        if(premiumText != null){
            premiumText.setText(text);
        }
    }

    /**
     * GONE takes the layout out of measurement, so the views around it close up the space.
     */
    public void setPurchaseLayoutVisible(boolean isVisible){
        purchaseLayoutVisible = isVisible;
        if(purchaseLayout != null){
            if (isVisible){
                purchaseLayout.setVisibility(View.VISIBLE);
            }else{
                purchaseLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setPrePurchaseVisible(boolean isVisible){
        prePurchaseVisible = isVisible;
        if(prePurchaseLayout != null){
            if (isVisible){
                prePurchaseLayout.setVisibility(View.VISIBLE);
            }else{
                prePurchaseLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setPremiumSubVisible(boolean isVisible){
        premiumSubVisible = isVisible;
        if(premiumLayout != null){
            if (isVisible){
                premiumLayout.setVisibility(View.VISIBLE);
            }else{
                premiumLayout.setVisibility(View.GONE);
            }
        }
    }



    public void setPremiumListVisible(boolean isVisible){
        premiumListVisible = isVisible;
        if(premiumListLayout != null){
            if (isVisible){
                premiumListLayout.setVisibility(View.VISIBLE);
            }else{
                premiumListLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setPremiumTextVisible(boolean isVisible){
        premiumTextVisible = isVisible;
        if(premiumText != null){
            if (isVisible){
                premiumText.setVisibility(View.VISIBLE);
            }else{
                premiumText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One flag drives both the next-purchase and more texts. INVISIBLE keeps their space reserved,
     * so the layout does not shift when they are toggled.
     */
    public void setSecondaryTextsVisible(boolean isVisible){
        secondaryTextsVisible = isVisible;
        if (nextPurchaseText != null){
            if (isVisible){
                nextPurchaseText.setVisibility(View.VISIBLE);
            }else{
                nextPurchaseText.setVisibility(View.INVISIBLE);
            }
        }
        if (moreText != null){
            if  (isVisible){
                moreText.setVisibility(View.VISIBLE);
            }else{
                moreText.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setMoreText(String text){
        moreValue = text;
        if(moreText!= null){
            moreText.setText(text);
        }
    }

    /**
     * The rating row stays visible but gets zero height, which takes its space away without
     * changing its visibility. Called only from the rating callbacks, after rootView exists.
     */
    private void hideRatingLayout(){
        RelativeLayout rateLayout = (RelativeLayout) rootView.findViewById(R.id.layoutRating);
        ViewGroup.LayoutParams layoutRateParams = rateLayout.getLayoutParams();
        layoutRateParams.height = 0;
        rateLayout.setLayoutParams(layoutRateParams);
    }



    /**
     * Builds a Retrofit client and queues getRate asynchronously. On Android, Retrofit delivers
     * these callbacks on the main thread, which is why the views are updated directly inside them.
     */
    public void loadRating(){
        final AndRatingBar ratingBar = (AndRatingBar) rootView.findViewById(R.id.viewRate);
        ApiClient.createRetrofit(context).create(ApiService.class).getRate()
                .enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                Log.d("Login succeed", response.message());
                ApiResponse responseObj = response.body();
                // A null body (Retrofit returns null for error responses) or a data code other
                // than 1 collapses the rating row.
                if(responseObj!= null) {
                    if (responseObj.getDataCode() == 1) {
                        try {
                            // The parsed body is serialized back to JSON with Gson so the "data"
                            // object can be read by key. A missing "data", "rate_value" or
                            // "installations_text" throws JSONException and collapses the row.
                            String json = new com.google.gson.Gson().toJson(response.body());
                            JSONObject ratingObject = new JSONObject(json);
                            JSONObject ratingData = ratingObject.getJSONObject("data");
                            double rating = ratingData.getDouble("rate_value");
                            String ratingInstallText = ratingData.getString("installations_text");
                            // A rating of zero or below keeps the row but hides the bar with
                            // INVISIBLE and clears the number, leaving ratingText unchanged.
                            if (rating > 0) {
                                // The label shows the value passed through RunDataHelper.roundTo
                                // with 1, while the bar receives the unrounded rating cast to
                                // float.
                                String ratingString = String.valueOf(RunDataHelper.roundTo(rating, 1));

                                rateValueText.setText(ratingString);
                                ratingBar.setVisibility(View.VISIBLE);
                                ratingBar.setRating((float) rating);
                                ratingText.setText(ratingInstallText);

                            } else {
                                ratingBar.setVisibility(View.INVISIBLE);
                                rateValueText.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideRatingLayout();
                        }
                    }else{
                        hideRatingLayout();
                    }
                }else{
                    hideRatingLayout();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                // Network or conversion failures end here and collapse the rating row the same way
                // as a bad response.
                Log.e("Login failed", String.valueOf(t.getLocalizedMessage()));
                hideRatingLayout();
            }
        });
    }

    public void setMonthPriceText(String text){
        monthPriceValue = text;
        if (monthPriceText != null){
            monthPriceText.setText(text);
        }
    }

    public void setTrialMonthText(String text){
        trialMonthValue = text;
        if (trialMonthText != null){
            trialMonthText.setText(text);
        }
    }

    /**
     * Not saved in a field. A call made before the view is bound does nothing and is not replayed
     * later. The subType string is passed unchanged to PremiumActivity.openSubscriptionManagement
     * on tap.
     */
    public void showSubscribeButton(final String subType){
        if (subscribeButtonLayout != null) {
            subscribeButtonLayout.setVisibility(View.VISIBLE);
            subscribeButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PremiumActivity)getActivity()).openSubscriptionManagement(subType);
                }
            });
        }
    }

    /**
     * Saves the flag and, once bound, enables or disables the button and attaches a fresh listener
     * on each call. A disabled button ignores taps, so observeMonthlySubscription runs only while
     * the flag is true.
     */
    public void setMonthPremiumEnabled(boolean pVal){
        monthPremiumEnabled = pVal;
        if (monthPremiumButton != null){
            monthPremiumButton.setEnabled(pVal);
            monthPremiumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PremiumActivity)getActivity()).observeMonthlySubscription();
                }
            });
        }
    }

    /**
     * Same pattern as the monthly button, but the tap calls observeAnnualSubscription on the
     * PremiumActivity host.
     */
    public void setMonthAnnualEnabled(boolean pVal){
        monthAnnualEnabled = pVal;
        if (monthAnnualButton != null){
            monthAnnualButton.setEnabled(pVal);
            monthAnnualButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PremiumActivity)getActivity()).observeAnnualSubscription();
                }
            });
        }
    }

    public void setYearPriceText(String text){
        yearPriceValue = text;
        if (yearPriceText != null){
            yearPriceText.setText(text);
        }
    }

    /**
     * Saved for replay like the other text setters; the replay in onCreateView applies it only
     * when it is non-empty.
     */
    public void setTrialYearText(String text){
        trialYearValue = text;
        if (trialYearText != null){
            trialYearText.setText(text);
        }
    }
}
