package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.Settings.SettingsClass;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.hud.AppUtils;
import app.listeners.AdLoadListener;
import app.listeners.HelpDialogClickListener;
import app.lorsarix.profile.ActionDispatcher;

/**
 * The help screen, opened from the main screen's drawer: the help pages in the in-app browser (whose
 * mailto link writes to support), the app-update check (ActionDispatcher kind 27, its result through
 * AdLoadListener.onProgress and UpdateCheckRunnable) and the camera map editor on the web portal.
 */
public class HelpActivity extends AppCompatActivity {
    public SettingsClass settings;
    public ProgressDialog progressDialog;
    public AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setTitle(R.string.help_title);
        settings = SettingsClass.getInstance();
        findViewById(R.id.help_faq).setOnClickListener(v ->
                AppUtils.openWebView(getString(R.string.url_help), getString(R.string.help_faq), false, this));
        findViewById(R.id.help_check_update).setOnClickListener(v -> checkUpdate());
        // The builder's shown dialog is kept in the field; its positive button opens the portal
        // through listener kind 1.
        findViewById(R.id.help_edit_map).setOnClickListener(v -> dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.help_edit_map_message)
                .setPositiveButton(R.string.help_open_portal, new HelpDialogClickListener(this, 1))
                .setNegativeButton(R.string.btn_cancel, null)
                .show());
        // a check without the progress dialog, whose result shows nothing (UpdateCheckRunnable): the
        // first one only clears isFirstInit, so that the button's check asks the server
        ActionDispatcher dispatcher = new ActionDispatcher(27);
        dispatcher.handleUpdateCheck(new AdLoadListener(this, 12, dispatcher), this);
        // Shows the static update state as it stands when the screen opens; a check's result can
        // change it later.
        refreshUpdateState();
    }

    /** Asks the server for the newest version under a progress dialog that Cancel closes. */
    public void checkUpdate() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.help_checking));
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new HelpDialogClickListener(this, 0));
        progressDialog.show();
        // Every check gets a new dispatcher of kind 27, the same kind as the silent check in
        // onCreate.
        ActionDispatcher dispatcher = new ActionDispatcher(27);
        dispatcher.handleUpdateCheck(new AdLoadListener(this, 12, dispatcher), this);
    }

    /**
     * Nulls the field, so a second call, or a result arriving after Cancel, finds no dialog to
     * close.
     */
    public void dismissProgress() {
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
    }

    /** Under the check: the newer version found, or the app's own. */
    public void refreshUpdateState() {
        TextView stateView = findViewById(R.id.help_update_state);
        if (ActionDispatcher.updateAvailable) {
            stateView.setText(getString(R.string.help_update_available, ActionDispatcher.latestVersionCode));
        } else {
            stateView.setText(getString(R.string.help_up_to_date, versionName()));
        }
    }

    /**
     * Falls back to an empty string if the package info cannot be read, so the up-to-date text
     * still shows.
     */
    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
