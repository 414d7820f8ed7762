/* Stand-in for the StartApp SDK's ad (an ad service that can't run here): a requested ad always loads, with
   onReceiveAd on the main looper; shown, it is a plain full-screen placeholder naming the app id and its mode. */
package com.startapp.android.publish.adsCommon;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppAd extends Ad {
    public enum AdMode { AUTOMATIC, VIDEO, REWARDED_VIDEO }

    private final Context context;
    private String loaded;

    public StartAppAd(Context context) {
        this.context = context;
    }

    /** The stand-in's init shows no splash of its own: nothing to turn off. */
    public static void disableSplash() {
    }

    public void loadSplash(AdPreferences preferences, AdEventListener listener) {
        load("SPLASH", listener);
    }

    public void loadAd(AdMode mode, AdPreferences preferences, AdEventListener listener) {
        load(mode.name(), listener);
    }

    private void load(String mode, AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = mode;
            listener.onReceiveAd(this);
        });
    }

    public void showAd() {
        if (loaded == null) {
            return;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(context);
        text.setId(android.R.id.message);
        text.setText("StartApp " + StartAppSDK.appId + " " + loaded + "\n(tap to close)");
        text.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(text);
        loaded = null;
        dialog.show();
    }
}
