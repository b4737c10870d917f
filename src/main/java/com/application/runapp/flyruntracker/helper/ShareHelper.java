/*
 * Static helpers that render views and drawables into bitmaps, place scaled start and finish ring
 * markers on a GoogleMap, and send the user from a bottom-sheet share menu to ShareActivity. Sizes
 * given to scaleBitmap, loadScaledResource and addRingMarkers are in dp and are converted to
 * pixels before scaling. ShareDialog shows itself as soon as it is built. Each share button
 * dismisses the sheet, lets an optional ShareListener see the bundle, then calls
 * startShareActivity with share type 1, 2 or 3, which also finishes the calling activity.
 */
package com.application.runapp.flyruntracker.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.ui.activities.SettingsActivity;
import com.application.runapp.flyruntracker.ui.activities.ShareActivity;
import com.application.runapp.flyruntracker.util.FontLoader;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.application.runapp.flyruntracker.util.TransitionAnimator;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ShareHelper {
    /**
     * Renders the view into a new width-by-height bitmap, so content outside that area is clipped.
     * The background drawable is drawn first with its own bounds, and without one the canvas is
     * painted white so the result is not left transparent.
     */
    public static Bitmap captureView(View view, int height, int width) {
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        view.draw(canvas);
        return resultBitmap;
    }


    /**
     * Works like captureView, but the bitmap is narrower by offSet converted through
     * RunDataHelper.dpToPx. Because the view draws from the left, that strip is cut off the right
     * edge. If dpToPx gives 32, a width of 1080 yields a 1048-pixel-wide bitmap; the remainder
     * must stay positive or Bitmap.createBitmap throws.
     */
    public static Bitmap captureViewCropped(Context context, View view, int height, int width,
                                            int offSet) {
        Bitmap resultBitmap = Bitmap.createBitmap(width - (int) RunDataHelper.dpToPx(offSet,
                        context), height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Drawable backgroundDrawable = view.getBackground();

        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        view.draw(canvas);
        return resultBitmap;
    }

    /**
     * Writes the share type into the caller's own bundle under socialMediaKey, replacing any
     * earlier value, then finishes the calling activity before TransitionAnimator.fadeIn runs.
     */
    public static void startShareActivity(Activity activity, int type, Bundle bundle) {
        Intent intent = new Intent(activity, ShareActivity.class);
        bundle.putInt("socialMediaKey", type);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
        TransitionAnimator.fadeIn(activity);
    }

    /**
     * Both sizes are dp values converted and truncated to whole pixels. Filtering is off, so the
     * scaled image is not smoothed.
     */
    public static Bitmap scaleBitmap(Context context, Bitmap originalBitmap, int newWidth,
                                     int newHeight) {
        int scaledWidth = (int) SettingsActivity.dpToPx(newWidth, context);
        int scaledHeight = (int) SettingsActivity.dpToPx(newHeight, context);

        int width = scaledWidth;
        int height = scaledHeight;

        return Bitmap.createScaledBitmap(originalBitmap, width, height, false);
    }

    /**
     * resourceName must name a drawable in this package. An unknown name resolves to id 0,
     * decoding then gives null, and the scaling call fails.
     */
    public static Bitmap loadScaledResource(Context context, String resourceName, int width,
                                            int height) {
        int widthInPixels = (int) SettingsActivity.dpToPx(width, context);
        int heightInPixels = (int) SettingsActivity.dpToPx(height, context);

        Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier(resourceName, "drawable",
                        context.getPackageName()));

        return Bitmap.createScaledBitmap(originalBitmap, widthInPixels, heightInPixels, false);
    }

    public static void addRingMarkers(Activity activity, LatLng start, LatLng finish,
                               double markerSize, GoogleMap map) {
        // Markers
        Bitmap markerIconStart = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.location_point_green_ring);
        Bitmap markerIconFinish = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.location_point_red_ring);


        // Anchoring at (0.5, 0.5) puts the centre of each ring, not its bottom edge, on the
        // coordinate. markerSize is cast to whole dp before scaling.
        Marker marker = map.addMarker(new MarkerOptions()
                .position(start)
                .icon(BitmapDescriptorFactory.fromBitmap(scaleBitmap(activity, markerIconStart,
                        (int) markerSize, (int) markerSize)))
                .anchor(0.5f, 0.5f));
        // Tags 1000 and 1001 tell the start marker from the finish marker when markers are read
        // back by tag.
        marker.setTag(1000);

        marker = map.addMarker(new MarkerOptions()
                .position(finish)
                .icon(BitmapDescriptorFactory.fromBitmap(scaleBitmap(activity, markerIconFinish,
                        (int) markerSize, (int) markerSize)))
                .anchor(0.5f, 0.5f));
        marker.setTag(1001);
    }
    /**
     * The constructor builds and shows the sheet, so a listener passed to setListener only sees
     * taps made after construction returns.
     */
    public static class ShareDialog {
        private ShareListener listener;

        public ShareDialog(Activity activity, Bundle bundle) {
            BottomSheetDialog bottomSheetDialog =
                    new BottomSheetDialog(activity,
                            R.style.BottomSheetDialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.share_bottom_dialog, null);

            bottomSheetDialog.setContentView(view);

            ImageButton buttonFace = bottomSheetDialog.findViewById(R.id.buttonFace);
            ImageButton buttonTwitter = bottomSheetDialog.findViewById(R.id.buttonTwitter);
            ImageButton buttonOther = bottomSheetDialog.findViewById(R.id.buttonOther);
            ImageButton buttonCancel = bottomSheetDialog.findViewById(R.id.buttonCancel);

            TextView textMessage = bottomSheetDialog.findViewById(R.id.txtMessage);
            TextView textOther = bottomSheetDialog.findViewById(R.id.textOther);
            TextView textCancel = bottomSheetDialog.findViewById(R.id.textCancel);


            // Only this handler passes on the bundle returned by onShareRequested. The listener
            // must return a non-null bundle, because startShareActivity writes into it.
            buttonFace.setOnClickListener(v -> {
                bottomSheetDialog.dismiss();
                Bundle gpsInfo = bundle;
                if (listener != null) {
                    gpsInfo = listener.onShareRequested(bundle);
                }
                startShareActivity(activity, 1, gpsInfo);
            });

            // The listener's return value is ignored here, so only changes it makes to the passed
            // bundle reach ShareActivity.
            buttonTwitter.setOnClickListener(v -> {
                bottomSheetDialog.dismiss();
                if (listener != null) {
                    listener.onShareRequested(bundle);
                }
                startShareActivity(activity, 2, bundle);
            });

            buttonOther.setOnClickListener(v -> {
                bottomSheetDialog.dismiss();
                if (listener != null) {
                    listener.onShareRequested(bundle);
                }
                startShareActivity(activity, 3, bundle);
            });

            // Cancelling notifies the listener before dismissing and starts no activity, so the
            // calling activity stays open.
            buttonCancel.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onShareCancelled();
                }
                bottomSheetDialog.dismiss();
            });

            FontLoader fontLoader = new FontLoader(activity);
            String contentFont = activity.getString(R.string.font_content);

            fontLoader.applyFont(textMessage, contentFont);
            fontLoader.applyFont(textOther, contentFont);
            fontLoader.applyFont(textCancel, contentFont);

            BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());

            // Peek height is set once the sheet is shown and the view has been measured, so the
            // sheet opens at the full height of its content.
            bottomSheetDialog.setOnShowListener(dialog -> {
                behavior.setPeekHeight(view.getHeight());
            });

            bottomSheetDialog.show();
        }

        public void setListener(ShareListener listener) {
            this.listener = listener;
        }

        public interface ShareListener {
            void onShareCancelled();

            /**
             * Receives the bundle before a share starts and returns the one to pass on. Only the
             * buttonFace handler uses the returned value.
             */
            Bundle onShareRequested(Bundle bundle);
        }
    }

}
