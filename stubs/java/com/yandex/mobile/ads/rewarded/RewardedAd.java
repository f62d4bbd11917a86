// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads, not served here), written from
// the app's callers: only the members they call. Initialisation completes; a load fills (a banner is an
// empty view of the size asked; a rewarded ad, once shown, reports shown, rewarded, dismissed) unless a
// test sets MobileAds.failLoads, so the failure callbacks run. Callbacks come on the main thread.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

import com.yandex.mobile.ads.common.MobileAds;

/** Once shown, reports shown, rewarded and dismissed, in that order. */
public final class RewardedAd {
    private RewardedAdEventListener listener;

    RewardedAd() {
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        MobileAds.post(() -> {
            RewardedAdEventListener l = listener;
            if (l != null) {
                l.onAdShown();
                l.onRewarded(new Reward(1, "update"));
                l.onAdDismissed();
            }
        });
    }
}
