package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import androidx.appcompat.app.AppCompatActivity;
import app.listeners.AdLoadRunnable;
import app.listeners.RewardUpdateClickListener;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

/**
 * The database update for a rewarded ad, where the main screen sends a user without Pro: the button
 * starts the ad SDK (RewardUpdateClickListener 0), the ad loads (AdLoadRunnable, TypedHolder 10)
 * and is shown, and its reward updates the camera database. Pro and close buttons (1, 2).
 */
public class RewardUpdateActivity extends AppCompatActivity implements RewardedAdEventListener {
    // true while the screen exists
    public static boolean isActive;
    public Button updateButton;
    public RewardedAdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_update);
        // Set in onCreate and cleared in onDestroy, so it stays true while the screen is paused or
        // behind another one.
        isActive = true;
        updateButton = findViewById(R.id.reward_update_button);
        int[] buttons = {R.id.reward_update_button, R.id.reward_update_pro, R.id.reward_update_close};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new RewardUpdateClickListener(this, i));
        }
        // post runs the ad load from the UI thread's queue after onCreate has returned.
        updateButton.post(new AdLoadRunnable(this, 0));
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    public void showLoading() {
        findViewById(R.id.reward_update_progress).setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        findViewById(R.id.reward_update_progress).setVisibility(View.GONE);
    }

    @Override
    public void onAdShown() {
    }

    /** The reward: the database update, as the main screen starts it. */
    @Override
    public void onRewarded(Reward reward) {
        SettingsClass settings = SettingsClass.getInstance();
        // Uses the country and server choice that the settings hold when the reward arrives.
        CameraDatabase.instance.updateDataBase(settings.getDataBaseCountry(), settings.getUseBetaServer());
    }

    @Override
    public void onAdDismissed() {
        // The screen closes whenever the ad is dismissed, whether or not a reward came.
        finish();
    }
}
