/*
 * Runs one of two steps on a RewardUpdateActivity, chosen by the action number given at
 * construction. Action 0 makes the update button a quarter taller. Any other action disables the
 * button, shows its preparing text and the loading indicator, and starts a rewarded ad request
 * whose result goes to a TypedHolder listener built with kind 10.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.RewardUpdateActivity;

import android.view.ViewGroup;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import library.versions.TypedHolder;

/**
 * Runnable that either enlarges the update button or starts loading a rewarded ad.
 */
public final class AdLoadRunnable implements Runnable {
    public final int action;
    public final RewardUpdateActivity activity;

    public AdLoadRunnable(RewardUpdateActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                RewardUpdateActivity activity = this.activity;
                ViewGroup.LayoutParams layoutParams = activity.updateButton.getLayoutParams();
                // The new height comes from the current measured height, so the button must
                // already be laid out: a 40 px button becomes (int)(40 × 1.25) = 50 px, and
                // running this again grows it to 62 px.
                layoutParams.height = (int) (activity.updateButton.getHeight() * 1.25d);
                activity.updateButton.setLayoutParams(layoutParams);
                return;
            default:
                RewardUpdateActivity activity2 = this.activity;
                activity2.updateButton.setText(R.string.btn_preparing_for_update);
                activity2.updateButton.setEnabled(false);
                activity2.showLoading();
                // A new loader replaces any earlier one kept on the activity, and its listener is
                // attached before the request starts.
                activity2.adLoader = new RewardedAdLoader(activity2);
                activity2.adLoader.setAdLoadListener(new TypedHolder(10, activity2));
                activity2.adLoader.loadAd(new AdRequestConfiguration.Builder(activity2.getString(R.string.yandex_ad_code)).build());
                return;
        }
    }
}
