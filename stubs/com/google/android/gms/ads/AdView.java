// Stand-in for the AdMob SDK (not served here, and no ad service is rebuilt): there is no ad
// server, so no ad is ever loaded and the app takes its no-ad paths.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds no ad, so it wraps to nothing. */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This loads nothing, unlike AdMob's AdView, which requests an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
