// Stand-in for the Appodeal SDK's BannerView (com.appodeal.ads), the layout element that Appodeal.setBannerViewId
// names, written from the app's callers. No banner ever loads, so it stays empty.
package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
