/*
 * Builds and shows a confirmation dialog with one or two buttons from a layout the caller
 * supplies. Callers chain the setters to set the message, button texts, whether the done button
 * shows, and the listener, then call createDialog. createDialog reads those fields once, wires
 * both click handlers to the ConfirmListener and shows the dialog. Setter calls made after
 * createDialog do not change a dialog already shown.
 */
package com.application.runapp.flyruntracker.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.util.FontLoader;

public class ConfirmDialog {

    /**
     * Replaced on each createDialog call, and the click handlers dismiss whichever dialog was
     * built last.
     */
    private Dialog dialog;

    private String message = "";
    private String doneText = "";
    private String cancelText = "POISTU";
    private boolean showDone = false;
    private boolean dismissOnClick = true;
    private boolean fullScreen = false;

    private ConfirmListener listener;

    private Context context;
    private FontLoader helper;

    /**
     * The layout must contain txtContent, layoutButtonDone, layoutButtonCancel, textDone and
     * textCancel, because createDialog looks up each one and uses it without checks.
     */
    private int layoutId;

    public ConfirmDialog(Context context, int layoutId) {
        helper = new FontLoader(context);
        this.context = context;
        this.layoutId = layoutId;
    }

    public Dialog createDialog() {
        if (!fullScreen) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        }
        dialog.setContentView(layoutId);
        // The transparent window background lets the layout's own background show in place of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtContent = (TextView) dialog.findViewById(R.id.txtContent);
        txtContent.setText(message);

        RelativeLayout layoutDone = (RelativeLayout) dialog.findViewById(R.id.layoutButtonDone);
        RelativeLayout layoutCancel = (RelativeLayout) dialog.findViewById(R.id.layoutButtonCancel);

        TextView txtDone = (TextView) dialog.findViewById(R.id.textDone);
        // An empty doneText keeps whatever label the layout already gives textDone.
        if (!"".equals(doneText)) {
            txtDone.setText(doneText);
        }

        TextView txtCancel = (TextView) dialog.findViewById(R.id.textCancel);
        txtCancel.setText(cancelText);

        // With no done button, the cancel button's left margin is set to zero so it keeps no gap
        // meant for the hidden button; the cast requires layoutCancel to sit inside a
        // LinearLayout.
        if (!showDone) {
            txtDone.setVisibility(View.GONE);
            layoutDone.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutCancel.getLayoutParams();
            lp.leftMargin = 0;
            layoutCancel.setLayoutParams(lp);

        } else {

            helper.applyFont(txtDone, context.getString(R.string.font_content));
            layoutDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setListener must have been called before the user clicks, since the handler
                    // calls the listener directly; the callback runs before any dismissal.
                    listener.onDone();

                    if (dismissOnClick) {
                        dialog.dismiss();

                    }
                }
            });
        }

        helper.applyFont(txtCancel, context.getString(R.string.font_content));
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                if (dismissOnClick) {
                    dialog.dismiss();

                }
            }
        });

        // The dialog is shown here, so callers get back a visible dialog they can hold on to and
        // dismiss later.
        dialog.show();

        return dialog;
    }

    /**
     * Each setter returns this for chaining and only takes effect if called before createDialog.
     */
    public ConfirmDialog setShowDone(boolean showDone) {
        this.showDone = showDone;
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setDoneText(String doneText) {
        this.doneText = doneText;
        return this;
    }

    public interface ConfirmListener {
        void onCancel();

        void onDone();
    }
}
