/* Stand-in for AdMob (Google Mobile Ads): the ad events the app listens to. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
