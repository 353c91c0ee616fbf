// Stand-in for the AdMob SDK (not served here, and no ad service is rebuilt): there is no ad
// server, so no ad is ever loaded and the app takes its no-ad paths.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
