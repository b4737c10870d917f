/*
 * Asks the user to rate the app in a bottom sheet and logs an analytics event as soon as the sheet
 * is built. The rate button saves state 31 in the SettingsStore and starts the Play in-app review
 * flow, falling back to the store page when the review request fails. The other button saves the
 * same state only when the ask-again checkbox is ticked. Both buttons dismiss the sheet.
 */
package com.application.runapp.flyruntracker.widgets.popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.database.SettingsStore;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

public class RateDialog {

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * askToChooseVisible controls the ask-again checkbox and its label; the constructor shows the
     * sheet itself.
     */
    public RateDialog(Activity activity, final SettingsStore store, boolean askToChooseVisible) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        Bundle bundle = new Bundle();
        bundle.putString("rate_dialog", "rate");
        mFirebaseAnalytics.logEvent("rate_dialog", bundle);



        FontLoader helper = new FontLoader(activity);

        final BottomSheetDialog sheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
        sheetDialog.setContentView(R.layout.rate_dialog);

        ImageButton rateButton = (ImageButton) sheetDialog.findViewById(R.id.buttonRate);
        ImageButton subButton = (ImageButton) sheetDialog.findViewById(R.id.buttonSub);

        TextView txtRate = (TextView) sheetDialog.findViewById(R.id.textRate);
        TextView txtCancel = (TextView) sheetDialog.findViewById(R.id.textCancel);
        TextView txtAskToChoose = (TextView) sheetDialog.findViewById(R.id.textAskAgain);
        TextView txtMessage = (TextView) sheetDialog.findViewById(R.id.txtmessage);
        final CheckBox checkAgaint = (CheckBox) sheetDialog.findViewById(R.id.checkAskAgain);

        // INVISIBLE keeps the space in the layout, and disabling the checkbox stops it from being
        // ticked while hidden.
        if(!askToChooseVisible){
            txtAskToChoose.setVisibility(View.INVISIBLE);
            checkAgaint.setVisibility(View.INVISIBLE);
            checkAgaint.setEnabled(false);
        }

        String fontContent = activity.getString(R.string.font_content);

        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 31 is saved only when the checkbox is ticked; otherwise closing saves
                // nothing.
                if (checkAgaint.isChecked()) {
                    store.saveAskRateState(31);
                }
                sheetDialog.dismiss();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is saved before the review request, so it is recorded even if the
                // request fails.
                store.saveAskRateState(31);

                final ReviewManager manager = ReviewManagerFactory.create(activity);
                // requestReviewFlow runs asynchronously; the sheet is dismissed below without
                // waiting, and the listener still uses the activity once the task completes.
                final Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // We got the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                        flow.addOnCompleteListener(result -> {
                            // The result of the review flow is not used.
                        });
                    } else {
                        // Fall back to the Play Store page.

                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.application.runapp.flyruntracker");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The resolveActivity check guards startActivity, which throws
                        // ActivityNotFoundException when no app can open the link.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                        }
                    }
                });

                sheetDialog.dismiss();
            }
        });

        helper.applyFont(txtCancel, fontContent);
        helper.applyFont(txtRate, fontContent);
        helper.applyFont(txtAskToChoose, fontContent);
        helper.applyFont(txtMessage, fontContent);
        sheetDialog.show();
    }
}
