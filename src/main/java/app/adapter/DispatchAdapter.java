package app.adapter;

import air.StrelkaSD.Views.OnboardComputerView;

import app.hud.AdDismissListener;
import app.hud2.CameraOverlay;
import app.hud2.SlotPickerFragment;

import media.CallbackAdapter;

/**
 * The app kinds of an adapter merged by the build: 24, the overlay's banner (CameraOverlay) loaded
 * once the ads SDK is ready; 25, a trip computer slot picked. The library kinds and the other app
 * kinds are in src/unbuilt/java.
 */
public final class DispatchAdapter implements SlotPickerFragment.SlotSelectedListener, AdDismissListener {
    public final Object target;
    public final int kind;

    public DispatchAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onSlotSelected() {
        // kind 25: the main screen's trip computer shows the slot just picked
        ((OnboardComputerView) this.target).refresh();
    }

    @Override
    public void onDismiss() {
        CameraOverlay cameraOverlay = (CameraOverlay) this.target;
        // When the ad is dismissed, a new banner is loaded into the same container, and the handle
        // is replaced.
        cameraOverlay.bannerAd = cameraOverlay.adManager.loadBanner(cameraOverlay.service, cameraOverlay.bannerAdContainer, new CallbackAdapter(1, cameraOverlay));
    }
}
