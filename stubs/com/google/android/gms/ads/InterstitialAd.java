/* Stand-in for AdMob's interstitial (an ad service that can't run here): a requested ad always loads, with
   onAdLoaded on the main looper; shown once, it is a plain full-screen placeholder, and closing it calls onAdClosed. */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loading, loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(context);
        text.setId(android.R.id.message);
        text.setText("AdMob interstitial " + adUnitId + "\n(tap to close)");
        text.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(text);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
        dialog.show();
    }
}
