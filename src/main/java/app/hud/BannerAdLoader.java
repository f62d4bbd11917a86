package app.hud;

import app.analytics.internal.ClockUtil;

import ads.BannerEventListener;

import air.LorsarixHUDFREE.R;

import air.StrelkaSD.Settings.SettingsClass;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

import java.util.Date;

public final class BannerAdLoader {
    public static final BannerAdLoader INSTANCE = new BannerAdLoader();
    public static final long REFRESH_INTERVAL;
    public static final long RETRY_INTERVAL;
    public static final int MAX_LOAD_COUNT;
    public static final int MAX_FAILURES;

    public final long createdAt;
    public boolean loading;
    public boolean shown;
    public long lastLoadTime;
    public long lastShowTime;

    static {
        SettingsClass settings = SettingsClass.getInstance();
        boolean outsideRussia = settings.isOutsideRussia();
        REFRESH_INTERVAL = outsideRussia ? 60000L : 300000L;
        SettingsClass settings2 = SettingsClass.getInstance();
        boolean outsideRussia2 = settings2.isOutsideRussia();
        RETRY_INTERVAL = outsideRussia2 ? 30000L : 60000L;
        SettingsClass settings3 = SettingsClass.getInstance();
        boolean outsideRussia3 = settings3.isOutsideRussia();
        MAX_LOAD_COUNT = outsideRussia3 ? 5 : 1;
        SettingsClass settings4 = SettingsClass.getInstance();
        boolean outsideRussia4 = settings4.isOutsideRussia();
        MAX_FAILURES = outsideRussia4 ? 10 : 3;
    }

    public BannerAdLoader() {
        this.createdAt = ClockUtil.now();
    }

    /**
     * Records the load time before building the view, so shouldReload throttles even loads that
     * later fail.
     */
    public final BannerAdView loadBanner(Context context, LinearLayout adContainer, AdLoadListener listener) {
        this.lastLoadTime = ClockUtil.now();
        BannerAdView adView = new BannerAdView(context);
        adView.setClipToOutline(true);
        adView.setOutlineProvider(android.view.ViewOutlineProvider.BOUNDS);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int width;
        // A hidden container has no measured width, so its layout width is used. MATCH_PARENT and
        // WRAP_CONTENT are negative and fall back to 0.
        if (adContainer.getVisibility() == View.VISIBLE) {
            width = adContainer.getWidth();
        } else {
            ViewGroup.LayoutParams params = adContainer.getLayoutParams();
            if (params != null) {
                width = params.width;
                if (width <= 0) {
                    width = 0;
                }
            } else {
                width = 0;
            }
        }

        // When no width is known, the full screen width is used.
        if (width == 0) {
            width = metrics.widthPixels;
        }

        // Example: 1080 px at density 2.625 gives 411 dp and a height of 69 dp (411 × 0.17). At
        // 200 dp or less the height is fixed at 100 dp.
        int dp = Math.round((float) width / metrics.density);
        int adHeight = dp > 200 ? Math.max((int) ((double) dp * 0.17), 40) : 100;
        adView.setAdSize(BannerAdSize.inlineSize(context, dp, adHeight));
        adView.setAdUnitId(context.getString(R.string.yandex_banner_code));
        adView.setBannerAdEventListener(new BannerEventListener(this, adView, adContainer, listener, false));

        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        return adView;
    }

    public final boolean shouldReload() {
        new Date().getTime();
        new Date().getTime();
        new Date().getTime();
        // Reloads only if more than RETRY_INTERVAL has passed since both the last load and the
        // last show.
        if (new Date().getTime() - this.lastLoadTime <= RETRY_INTERVAL) {
            return false;
        }
        if (ClockUtil.now() - this.lastShowTime <= RETRY_INTERVAL) {
            return false;
        }
        if (this.createdAt == 0) {
            return false;
        }
        // The loader must also be older than REFRESH_INTERVAL, so no reload happens shortly after
        // startup.
        return new Date().getTime() - this.createdAt > REFRESH_INTERVAL;
    }
}
