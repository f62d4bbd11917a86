// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads, not served here), written from
// the app's callers: only the members they call. Initialisation completes; a load fills (a banner is an
// empty view of the size asked; a rewarded ad, once shown, reports shown, rewarded, dismissed) unless a
// test sets MobileAds.failLoads, so the failure callbacks run. Callbacks come on the main thread.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public final class BannerAdSize {
    private final int width;
    private final int height;

    private BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner of the given width and at most the given height, in dp. */
    public static BannerAdSize inlineSize(Context context, int width, int maxHeight) {
        return new BannerAdSize(width, maxHeight);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
