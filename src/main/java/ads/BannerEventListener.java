package ads;

import android.view.View;
import android.widget.LinearLayout;

import app.hud.AdLoadListener;
import app.hud.BannerAdLoader;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestError;

/**
 * A banner's load events (BannerAdLoader.loadBanner): the first load puts the banner into its
 * container, each load shows the container and tells the listener; a failure tells the listener.
 */
public final class BannerEventListener implements BannerAdEventListener {
    public final BannerAdLoader loader;
    public final BannerAdView adView;
    public final LinearLayout container;
    public final AdLoadListener listener;
    // whether the banner is in its container yet
    public boolean added;

    public BannerEventListener(BannerAdLoader loader, BannerAdView adView, LinearLayout container, AdLoadListener listener, boolean added) {
        this.loader = loader;
        this.adView = adView;
        this.container = container;
        this.listener = listener;
        this.added = added;
    }

    @Override
    public void onAdLoaded() {
        if (!this.added) {
            this.container.removeAllViews();
            this.container.addView(this.adView);
            this.added = true;
        }
        this.container.setVisibility(View.VISIBLE);
        this.listener.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(AdRequestError error) {
        this.listener.onAdError();
    }
}
