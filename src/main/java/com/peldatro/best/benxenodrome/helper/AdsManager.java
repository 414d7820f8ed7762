/*
 * Wraps the AdMob and StartApp ad SDKs behind static methods that share one singleton instance and
 * a Config parsed from the app's SharedPreferences. initAds must run first. It builds the
 * singleton, stores the preferences and starts the StartApp SDK. On a fresh launch it also shows a
 * StartApp splash and starts an AdMob interstitial. showInterstitialAds, showBanner, initAdmob and
 * showAdmob do nothing unless the config was parsed and its active flag is 1, while the video
 * methods load without that check. The interstitial lives in the singleton, so each show request
 * either reuses a loaded ad or starts a new load.
 */
package com.peldatro.best.benxenodrome.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;
import com.peldatro.best.benxenodrome.model.DataSet;

import java.util.Random;

public class AdsManager {
    /**
     * Created by initAds; every method that dereferences it throws NullPointerException if called
     * before initAds.
     */
    private static AdsManager adsManager;
    private InterstitialAd admobAd;
    private StartAppAd startAppAd;

    /**
     * Null until initAdmob or showAdmob has created an interstitial.
     */
    public static InterstitialAd getAdmobAd() {
        return adsManager.admobAd;
    }

    /**
     * Set in initAds; getConfig reads the "config" key from these preferences.
     */
    private static SharedPreferences pref;
    private static DataSet.Config config;
    private static String[] keywords = new String[]{"claim", "insurance", "loan", "car insurance", "games"};
    private static String[] genders = new String[]{"male", "female"};
    private static int[] ages = new int[]{10, 15, 20, 25, 30, 35};
    /**
     * Counts active calls to showInterstitialAds; showAdmob shows a loaded interstitial only when
     * this is even.
     */
    private static int showCount=0;
    /**
     * Built once at class load, with a gender, an age and a keyword each picked at random from the
     * arrays above; every StartApp load in this class uses it.
     */
    private static AdPreferences adPrefStartapp = new AdPreferences().setGender(SDKAdPreferences.Gender.parseString(genders[new Random().nextInt(genders.length)])).setAge(ages[new Random().nextInt(ages.length)]).setKeywords(keywords[new Random().nextInt(keywords.length)]);

    /**
     * Precondition: context must be an Activity because of the cast below. A null
     * savedInstanceState marks a fresh start rather than a restore.
     */
    public static void initAds(Context context, Bundle savedInstanceState){
        AdsManager.adsManager = new AdsManager();
        pref=context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
        AdsManager.config=DataSet.getConfig(pref);
        String devId;
        String appId;
        // Falls back to placeholder IDs when the config is missing or the field is null.
        if (config != null && config.startapp_devid != null) {
            devId = config.startapp_devid;
        } else {
            devId = "YOUR_STARTAPP_DEV_ID";
        }
        if (config != null && config.startapp_appid != null) {
            appId = config.startapp_appid;
        } else {
            appId = "YOUR_STARTAPP_APP_ID";
        }
        // These SDK preferences draw their own random gender, independent of adPrefStartapp.
        StartAppSDK.init((Activity) context, devId, appId, new SDKAdPreferences().setGender(SDKAdPreferences.Gender.parseString(genders[new Random().nextInt(genders.length)])), false);
        // Turns off the SDK's own splash; showStartappSplash loads one explicitly instead.
        StartAppAd.disableSplash();
        // On a restore, such as after rotation, the splash and the first interstitial are not
        // repeated.
        if (savedInstanceState == null) {
            showStartappSplash(context);
            initAdmob(context);
        }
    }

    /**
     * Uses the config as last stored rather than rereading it. StartApp loads on every active
     * call, while AdMob shows only on even counts.
     */
    public static void showInterstitialAds(Context context) {
        if (config != null && config.active== 1) {
            showCount++;
            showAdmob(context);
            showStartApp(context);
        }
    }

    public static void showStartappSplash(Context context) {
        // The splash shows as soon as it loads; load failures are ignored.
        new StartAppAd(context).loadSplash(adPrefStartapp, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                ((StartAppAd) ad).showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

    public static void showStartApp(Context context) {
        // Any exception from creating or loading the ad is swallowed so the caller carries on.
        try {
            new StartAppAd(context).loadAd(StartAppAd.AdMode.AUTOMATIC, adPrefStartapp, new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    ((StartAppAd) ad).showAd();
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                }
            });
        } catch (Exception e) {
        }
    }

    public static void showStartappVideo(Context context) {
        // Both video methods reuse one StartAppAd held in the singleton, unlike showStartApp,
        // which creates a new one per call.
        if (adsManager.startAppAd == null) {
            adsManager.startAppAd = new StartAppAd(context);
        }
        adsManager.startAppAd.loadAd(StartAppAd.AdMode.VIDEO, adPrefStartapp, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // Shows through the stored instance rather than the callback's ad argument.
                adsManager.startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

    public static void showStartappRewardedVideo(Context context) {
        if (adsManager.startAppAd == null) {
            adsManager.startAppAd = new StartAppAd(context);
        }
        adsManager.startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, adPrefStartapp, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                adsManager.startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

    /**
     * Precondition: view must be a ViewGroup. Returns null when the config is missing, inactive or
     * has no banner ID, so callers must allow for null.
     */
    public static AdView showBanner(Context context, AdSize adSize, View view) {
        config=DataSet.getConfig(pref);
        AdView adView = null;
        if (config != null && config.admob_banner != null && config.active==1) {
            adView = new AdView(context);
            adView.setAdSize(adSize);
            adView.setAdUnitId(config.admob_banner);
            // Kept hidden until onAdLoaded, so an unfilled slot takes no space.
            adView.setVisibility(View.GONE);
            final AdView finalAdView = adView;
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    finalAdView.setVisibility(View.VISIBLE);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            ((ViewGroup) view).addView(adView);
        }
        return adView;
    }

    /**
     * Creates and loads the interstitial only once; if one already exists, it is returned without
     * a new request.
     */
    public static InterstitialAd initAdmob(Context context) {
        config=DataSet.getConfig(pref);
        if (config != null && config.admob_interstitial != null && config.active==1) {
            if (adsManager.admobAd == null) {
                final Context appContext = context.getApplicationContext();
                adsManager.admobAd = new InterstitialAd(appContext);
                adsManager.admobAd.setAdUnitId(config.admob_interstitial);
                adsManager.admobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        // The first interstitial is shown as soon as its load completes.
                        if (adsManager.admobAd != null) {
                            adsManager.admobAd.show();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        // Hands off to showAdmob, which creates and loads a replacement once the
                        // closed ad is neither loaded nor loading.
                        showAdmob(appContext);
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                adsManager.admobAd.loadAd(adRequest);
            }
            return adsManager.admobAd;
        }
        return null;
    }

    public static InterstitialAd showAdmob(Context context) {
        config=DataSet.getConfig(pref);
        if (config != null && config.admob_interstitial != null && config.active==1) {
            long startTime = System.currentTimeMillis();
            // Three cases follow: loaded, still loading, or absent or spent and needing a new ad.
            if (adsManager.admobAd != null && adsManager.admobAd.isLoaded()) {
                Log.e("=========AD=========", "Show");
                // Example: with an ad loaded, a showCount of 1 leaves it unshown and a count of 2
                // shows it.
                if(showCount%2==0){
                    adsManager.admobAd.show();
                }
            } else {
                // Returns the existing ad without starting a second load.
                if (adsManager.admobAd != null && adsManager.admobAd.isLoading()) {
                    // Still loading; wait for it
                } else {
                    Log.e("=========AD=========", "New");
                    final Context appContext = context.getApplicationContext();
                    adsManager.admobAd = new InterstitialAd(appContext);
                    adsManager.admobAd.setAdUnitId(config.admob_interstitial);
                    // The load starts before the listener is attached. This listener handles only
                    // close, so the replacement is not shown when it loads but waits for a later
                    // call.
                    adsManager.admobAd.loadAd(new AdRequest.Builder().build());
                    Log.e("=========AD=========", "Load");
                    adsManager.admobAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e("=========AD=========", "Close");
                            // Each close starts the next replacement, keeping one interstitial in
                            // flight.
                            showAdmob(appContext);
                        }
                    });
                }
            }
            // The timing covers only this synchronous method, not the asynchronous load.
            long endTime = System.currentTimeMillis();
            Log.e("=========AD=========", "Total execution time: " + (endTime - startTime) + "ms");
            return adsManager.admobAd;
        } else {
            return null;
        }
    }
}
