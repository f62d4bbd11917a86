package ads;

import android.view.View;
import android.widget.LinearLayout;
import app.hud.AdLoadListener;
import app.hud.BannerAdLoader;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestError;

/**
 * A banner's load result (BannerAdLoader.loadBanner): a filled banner goes into its container; a
 * failed one leaves the container empty and hidden. Either way the caller's listener hears it.
 */
public final class BannerEventListener implements BannerAdEventListener {
    /**
     * The loader that set up this banner; the methods below do not read it.
     */
    public final BannerAdLoader loader;
    public final BannerAdView adView;
    public final LinearLayout container;
    public final AdLoadListener listener;
    /**
     * Starts as the caller passed it. Only a successful load sets it; a failure leaves it as it
     * was.
     */
    public boolean loaded;

    public BannerEventListener(BannerAdLoader loader, BannerAdView adView, LinearLayout container, AdLoadListener listener, boolean loaded) {
        this.loader = loader;
        this.adView = adView;
        this.container = container;
        this.listener = listener;
        this.loaded = loaded;
    }

    @Override
    public void onAdLoaded() {
        loaded = true;
        // The container is cleared first so a banner that loads again replaces the shown one
        // instead of sitting beside it.
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        listener.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(AdRequestError error) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
        listener.onAdError();
    }
}
