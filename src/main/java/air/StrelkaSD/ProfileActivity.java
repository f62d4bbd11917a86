package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.Settings.SettingsClass;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.listeners.ProfileClickListener;
import app.listeners.ProfileScrollRunnable;
import app.lorsarix.profile.ActionDispatcher;
import app.radar.RadarAlertManager;

/**
 * The profile screen: the saved user's name and rating, which the session user from the server
 * refreshes while the screen is shown (getUserInfoByToken, reply kind 10), a progress indicator
 * while a request runs, the position the map link opens at (ProfileApiCallback) and the message
 * dialog of a failed request. Its buttons (ProfileClickListener): sign in and sign up while no
 * one is signed in, else sign out (handleAccountAction), the web profile, add object on the web
 * map and the created objects. The replies arrive on OkHttp's threads, so hideProgress and
 * showMessageDialog go to the UI thread.
 */
public class ProfileActivity extends AppCompatActivity {
    public static boolean isActive;
    public SettingsClass settings;
    // the radar's last position; 0 and 0 before any fix
    public float latitude;
    public float longitude;
    public ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        settings = SettingsClass.getInstance();
        progress = findViewById(R.id.profile_progress);
        // The position is read once, at creation. Later fixes do not move the map link.
        latitude = RadarAlertManager.instance.radarState.latitude;
        longitude = RadarAlertManager.instance.radarState.longitude;
        int[] buttons = {R.id.profile_sign_in, R.id.profile_sign_up, R.id.profile_sign_out,
                R.id.profile_web, R.id.profile_add_object, R.id.profile_created_objects};
        for (int i = 0; i < buttons.length; i++) {
            // The index tells ProfileClickListener which button it serves, so the order of the
            // array must stay as it is.
            findViewById(buttons[i]).setOnClickListener(new ProfileClickListener(this, i));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // The saved values show at once, and the server reply then refreshes them.
        refreshProfile();
        // The progress must be shown before the request, because an empty token answers at once
        // and hides it. Shown afterwards, it would stay up.
        showProgress();
        // an empty token (nobody signed in) answers at once with an error, which hides the progress
        RoadApiClient.getUserInfoByToken(new ActionDispatcher(this, 10, this),
                settings.getAppId(), settings.getUserToken(), settings.getUseBetaServer());
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }

    public void refreshProfile() {
        ((TextView) findViewById(R.id.profile_name)).setText(settings.userName);
        ((TextView) findViewById(R.id.profile_rating)).setText(getString(R.string.profile_rating, settings.getUserRating()));
        // Someone counts as signed in exactly when the saved token is not empty.
        boolean signedIn = !settings.getUserToken().isEmpty();
        findViewById(R.id.profile_sign_in).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        findViewById(R.id.profile_sign_up).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        findViewById(R.id.profile_sign_out).setVisibility(signedIn ? View.VISIBLE : View.GONE);
    }

    /** Sign out: the saved user goes, and the screen shows its top again. */
    public void handleAccountAction() {
        settings.resetUserData();
        refreshProfile();
        // Called on the UI thread, runOnUiThread runs the runnable at once.
        runOnUiThread(new ProfileScrollRunnable(this, 0));
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public static void hideProgress(ProfileActivity activity) {
        // Static and given the activity, because the replies call it from OkHttp's threads.
        activity.runOnUiThread(() -> activity.progress.setVisibility(View.GONE));
    }

    public static void showMessageDialog(ProfileActivity activity, String message, String button, Context context) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(context).setMessage(message).setPositiveButton(button, null).show());
    }
}
