// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads, not served here), written from
// the app's callers: only the members they call. Initialisation completes; a load fills (a banner is an
// empty view of the size asked; a rewarded ad, once shown, reports shown, rewarded, dismissed) unless a
// test sets MobileAds.failLoads, so the failure callbacks run. Callbacks come on the main thread.
package com.yandex.mobile.ads.common;

public final class AdRequestConfiguration {
    private final String adUnitId;

    private AdRequestConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public static final class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration(adUnitId);
        }
    }
}
