// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads, not served here), written from
// the app's callers: only the members they call. Initialisation completes; a load fills (a banner is an
// empty view of the size asked; a rewarded ad, once shown, reports shown, rewarded, dismissed) unless a
// test sets MobileAds.failLoads, so the failure callbacks run. Callbacks come on the main thread.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

public final class RewardedAdLoader {
    private RewardedAdLoadListener listener;

    public RewardedAdLoader(Context context) {
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        boolean fail = MobileAds.failLoads;
        MobileAds.post(() -> {
            RewardedAdLoadListener l = listener;
            if (l == null) {
                return;
            }
            if (fail || configuration.getAdUnitId() == null) {
                l.onAdFailedToLoad(new AdRequestError(AdRequestError.NO_FILL, "no fill"));
            } else {
                l.onAdLoaded(new RewardedAd());
            }
        });
    }
}
