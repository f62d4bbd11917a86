// Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads, not served here), written from
// the app's callers: only the members they call. Initialisation completes; a load fills (a banner is an
// empty view of the size asked; a rewarded ad, once shown, reports shown, rewarded, dismissed) unless a
// test sets MobileAds.failLoads, so the failure callbacks run. Callbacks come on the main thread.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    /** Set by a test: every later load fails with AdRequestError.NO_FILL. */
    public static boolean failLoads;

    private MobileAds() {
    }

    public static void initialize(Context context, InitializationListener listener) {
        post(listener::onInitializationCompleted);
    }

    /** Runs a callback on the main thread after the caller returns, as the SDK does. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
