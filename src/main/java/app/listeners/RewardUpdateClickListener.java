/*
 * Dispatches clicks on the reward update screen by action code. Code 0 disables the update button
 * with a preparing label and initializes the Yandex Mobile Ads SDK with a DispatchAdapter
 * callback. Code 1 opens the Pro description screen, and any other code closes the activity.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.AboutProActivity;
import air.StrelkaSD.RewardUpdateActivity;
import app.adapter.DispatchAdapter;

import android.content.Intent;
import android.view.View;

import com.yandex.mobile.ads.common.MobileAds;

public final class RewardUpdateClickListener implements View.OnClickListener {
    public final RewardUpdateActivity activity;
    public final int action;

    public RewardUpdateClickListener(RewardUpdateActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        RewardUpdateActivity a = activity;

        switch (action) {
            case 0:
                a.updateButton.setText(R.string.btn_preparing_for_update);
                // A disabled button delivers no further clicks, so repeated taps cannot start a
                // second initialization.
                a.updateButton.setEnabled(false);

                MobileAds.initialize(a, new DispatchAdapter(4, a));
                break;

            case 1:
                a.startActivity(new Intent(a, AboutProActivity.class));
                break;

            default:
                a.finish();
                break;
        }
    }
}
