/*
 * Tests AdsManager under Robolectric against the stub ad SDKs, whose ads appear as placeholder
 * views or dialogs naming the network, the unit or app id, and the mode. Each test first starts
 * the local script server through MainActivityTest and opens MainActivity with the shared helpers.
 * It then counts the ad dialogs still showing with ads(word). The config held in preferences
 * decides whether any ad may show.
 */
package com.peldatro.best.benxenodrome;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.peldatro.best.benxenodrome.helper.AdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.peldatro.best.benxenodrome.MainActivityTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    @Before
    public void serve() throws Exception {
        new MainActivityTest().serve();
    }

    /** How many ad placeholders showing now name that word. */
    static long ads(String word) {
        // A dialog counts only if it is still showing and has an android.R.id.message view, which
        // both stub ad dialogs set.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).map(d -> (TextView) d.findViewById(android.R.id.message))
                .filter(text -> text != null && text.getText().toString().contains(word)).count();
    }

    @Test
    public void bannerShowsOnceLoadedAndNoneWhenInactiveOrWithoutId() {
        MainActivity activity = start().get();
        FrameLayout holder = new FrameLayout(activity);
        AdView banner = AdsManager.showBanner(activity, AdSize.SMART_BANNER, holder);
        assertSame(banner, holder.getChildAt(0));
        assertEquals(View.GONE, banner.getVisibility());
        // The stub posts onAdLoaded to the main looper, so the banner becomes visible only after
        // this drain.
        await(() -> true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad local-banner-unit", banner.getText().toString());

        // First an inactive config, then an active one with no banner id. Both must give null and
        // add nothing, leaving the first banner as the holder's only child.
        pref().edit().putString("config", "{\"active\":0,\"admob_banner\":\"b\"}").commit();
        assertNull(AdsManager.showBanner(activity, AdSize.SMART_BANNER, holder));
        pref().edit().putString("config", "{\"active\":1}").commit();
        assertNull(AdsManager.showBanner(activity, AdSize.SMART_BANNER, holder));
        assertEquals(1, holder.getChildCount());
    }

    @Test
    public void startShowsSplashAndInterstitialThenEverySecondTapShowsAdMob() {
        MainActivity activity = start().get();
        assertEquals(1, ads("StartApp local-startapp-app SPLASH"));
        assertEquals(1, ads("AdMob interstitial local-interstitial-unit"));
        // Clears the startup ads. The stub's show() marks its ad as no longer loaded, so
        // isLoaded() below expects a fresh load after the close.
        ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(android.R.id.message) != null).forEach(Dialog::dismiss);
        await(() -> true);
        assertTrue(AdsManager.getAdmobAd().isLoaded());

        ListView list = view(activity, R.id.listView);
        list.performItemClick(null, 0, 0);
        await(() -> true);
        list.performItemClick(null, 1, 1);
        await(() -> true);
        // Two taps should leave one AdMob and two StartApp AUTOMATIC ads showing. The context
        // count below has no isShowing filter, so it also includes the dismissed startup
        // interstitial.
        assertEquals(1, ads("AdMob"));
        assertEquals(2, ads("AUTOMATIC"));
        // Both AdMob interstitials were made with the application, not the activity.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().map(d -> (View) d.findViewById(android.R.id.message))
                .filter(text -> text != null && text.getContext() == activity.getApplication()).count());
    }

    @Test
    public void inactiveConfigShowsNoInterstitialsAndStartAppGetsPlaceholderIds() {
        pref().edit().putString("config", "{\"active\":0,\"admob_interstitial\":\"i\",\"you_keys\":[\"k\"]}").commit();
        // Overrides the served base for this test only, since serve() resets it. The fetch fails
        // and the stored inactive config is used.
        System.setProperty("script.base", UNREACHABLE);
        MainActivity activity = start().get();
        assertEquals(1, ads("StartApp YOUR_STARTAPP_APP_ID SPLASH"));
        AdsManager.showInterstitialAds(activity);
        await(() -> true);
        assertEquals(0, ads("AdMob") + ads("AUTOMATIC"));
    }

    @Test
    public void startAppVideoAndRewardedVideoLoadAndShow() {
        MainActivity activity = start().get();
        AdsManager.showStartappVideo(activity);
        AdsManager.showStartappRewardedVideo(activity);
        await(() -> true);
        // The leading space keeps " VIDEO" from matching the REWARDED_VIDEO text, so each mode is
        // counted once.
        assertEquals(1, ads(" VIDEO"));
        assertEquals(1, ads("REWARDED_VIDEO"));
    }
}
