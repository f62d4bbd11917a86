package media;

import app.hud.AdLoadListener;
import app.hud2.CameraOverlay;

/**
 * The app kind of a callback merged by the build: 1, the overlay's banner load (DispatchAdapter
 * kind 24). Each load or failure counts against BannerAdLoader's limits (GpsFix.loadCount); a
 * failed banner is dropped, and a later radar update may try again.
 */
public final class CallbackAdapter implements AdLoadListener {
    public final int kind;
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAdLoaded() {
        CameraOverlay overlay = (CameraOverlay) this.target;
        // A successful load counts too, so loadCount grows on every outcome.
        overlay.alertManager.radarState.loadCount++;
    }

    @Override
    public void onAdError() {
        CameraOverlay overlay = (CameraOverlay) this.target;
        // A failure is counted before the banner is destroyed.
        overlay.alertManager.radarState.loadCount++;
        overlay.destroyBannerAd();
    }
}
