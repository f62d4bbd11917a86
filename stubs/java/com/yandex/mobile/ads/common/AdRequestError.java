// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads, not served here), written from
// the app's callers: only the members they call. Initialisation completes; a load fills (a banner is an
// empty view of the size asked; a rewarded ad, once shown, reports shown, rewarded, dismissed) unless a
// test sets MobileAds.failLoads, so the failure callbacks run. Callbacks come on the main thread.
package com.yandex.mobile.ads.common;

public final class AdRequestError {
    public static final int NO_FILL = 4;

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
