/* Stand-in for AdMob (Google Mobile Ads), an ad service that can't run here: banner sizes in dp. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
