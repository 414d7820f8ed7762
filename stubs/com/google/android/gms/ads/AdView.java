/* Stand-in for AdMob's banner (an ad service that can't run here): a plain placeholder that shows its ad unit
   id. A requested ad always loads, with onAdLoaded on the main looper; destroy() takes it off screen. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 193, 7));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(AdSize adSize) {
        setMinHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        setText("Ad " + adUnitId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        listener = null;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
