/* Stand-in for the StartApp SDK: init keeps the app's ids, which the ads show. */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {
    static String appId;

    public static void init(Activity activity, String devId, String appId, SDKAdPreferences preferences, boolean returnAds) {
        StartAppSDK.appId = appId;
    }
}
