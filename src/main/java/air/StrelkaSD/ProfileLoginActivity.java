package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.Settings.SettingsClass;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.listeners.LoginClickListener;
import app.listeners.ProfileLoginRunnable;
import okhttp3.Call;

/**
 * The sign-in screen that the profile and the Pro screen open: e-mail and password, the submit
 * button (LoginClickListener 0: the JSON-RPC login, whose result ActionDispatcher kind 12 saves,
 * closing the screen) and the help button (LoginClickListener 1: how to restore the password).
 * The replies arrive on OkHttp's threads, so hideLoading and showMessage go to the UI thread.
 */
public class ProfileLoginActivity extends AppCompatActivity {
    public static boolean isActive;
    public SettingsClass settings;
    public EditText emailInput;
    public EditText passwordInput;
    public ProgressDialog progressDialog;
    public AlertDialog dialog;
    // the login request under way, which Cancel stops
    public Call loginCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_login);
        settings = SettingsClass.getInstance();
        emailInput = findViewById(R.id.login_email);
        passwordInput = findViewById(R.id.login_password);
        findViewById(R.id.login_submit).setOnClickListener(new LoginClickListener(this, 0));
        findViewById(R.id.login_help).setOnClickListener(new LoginClickListener(this, 1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only between onResume and onPause.
        isActive = true;
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }

    /** Cancel of the progress dialog: stops the request, whose failure then ends as any other. */
    public void cancelLogin() {
        if (loginCall != null) loginCall.cancel();
    }

    public void hideLoading() {
        // runOnUiThread runs the runnable at once when already on the UI thread, and posts it
        // otherwise.
        runOnUiThread(new ProfileLoginRunnable(this, 1));
    }

    public void showMessage(Context context, String message, String button) {
        // The field keeps the last dialog shown, and a new message replaces the reference.
        runOnUiThread(() -> dialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyleRadarBase)
                .setMessage(message).setPositiveButton(button, null).show());
    }
}
