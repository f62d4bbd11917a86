package app.adapter;

import air.StrelkaSD.MainActivity;
import air.StrelkaSD.API.FlagListener;
import air.StrelkaSD.RewardUpdateActivity;
import air.StrelkaSD.TripActivity;
import air.StrelkaSD.TripsActivity;
import air.StrelkaSD.Views.OnboardComputerView;

import analytics.DisplayFlags;

import android.content.Intent;

import app.hud.AdDismissListener;
import app.hud.Refreshable;
import app.hud2.CameraOverlay;
import app.hud2.SlotPickerFragment;
import app.listeners.AdLoadRunnable;
import app.listeners.MainActivityTask;
import app.listeners.MainActivityViewListener;

import com.yandex.mobile.ads.common.InitializationListener;

import media.CallbackAdapter;

/**
 * The app kinds of an adapter merged by the build: 3, the drawer's status refresh on the main
 * screen; 4, the reward screen's ad SDK ready; 11, the fuel page's flag (FuelHelper) for the main
 * screen; 24, the overlay's banner (CameraOverlay) loaded once the ads SDK is ready; 25, a trip
 * computer slot picked; 26, a row of the trips list tapped. The library kinds are in
 * src/unbuilt/java.
 */
public final class DispatchAdapter implements SlotPickerFragment.SlotSelectedListener, AdDismissListener, InitializationListener, Refreshable, FlagListener {
    public final Object target;
    public final int kind;

    public DispatchAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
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

    @Override
    public void onInitializationCompleted() {
        RewardUpdateActivity rewardUpdateActivity = (RewardUpdateActivity) this.target;
        // The follow-up work is posted to the UI thread, because the initialization callback may
        // come on another thread.
        rewardUpdateActivity.runOnUiThread(new AdLoadRunnable(rewardUpdateActivity, 1));
    }

    @Override
    public void onResult(int code, boolean value) {
        Refreshable refreshable = (Refreshable) this.target;
        // The flag is set before refresh so the refresh sees it, and dirty is cleared only after
        // refresh returns.
        DisplayFlags.fuelApiImportant = value;
        refreshable.refresh();
        DisplayFlags.dirty = false;
    }

    /** Kind 26, the trips list's row handler (TripClickListener): opens the trip at this index. */
    public void openTrip(int index) {
        TripsActivity activity = (TripsActivity) this.target;
        activity.startActivity(new Intent(activity, TripActivity.class).putExtra("tripId", activity.adapter.trips.get(index).getId()));
    }

    @Override
    public void refresh() {
        MainActivityViewListener mainActivityViewListener = (MainActivityViewListener) this.target;
        MainActivity mainActivity = mainActivityViewListener.activity;
        // The refresh is posted to the UI thread, so it may run after this returns.
        mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 6));
    }
}
