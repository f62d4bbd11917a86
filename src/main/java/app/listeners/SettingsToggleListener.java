/*
 * Reacts to three settings switches, selected by kind: kind 0 is the popup, kind 1 is auto start
 * and kind 2 is auto start over Bluetooth. A change is stored only when the switch is pressed by
 * the user. A change without a press puts the switch back to its stored value. Turning a setting
 * on first checks the permission it needs on otherActivity. If that permission is missing, the
 * switch is reset and the activity starts a permission flow instead of saving. Kinds above 2 do
 * nothing.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.SettingsActivity;
import air.StrelkaSD.Settings.SettingsClass;

import android.os.Build;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import app.hud.AppUtils;

public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Every branch casts both objects to SettingsActivity. The permission checks use
     * otherActivity, and everything else uses settingsActivity.
     */
    public final Object settingsActivity;
    public final int kind;
    public final Object otherActivity;

    public SettingsToggleListener(Object settingsActivity, int kind, Object otherActivity) {
        this.kind = kind;
        this.settingsActivity = settingsActivity;

        this.otherActivity = otherActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsClass settings;
        boolean stored;
        switch (this.kind) {
            case 0:
                SettingsActivity activity = (SettingsActivity) settingsActivity;
                SettingsActivity permissionActivity = (SettingsActivity) otherActivity;
                settings = activity.settings;
                boolean pressed = buttonView.isPressed();
                // isPressed separates a user press from a setChecked call. A change without a
                // press only re-syncs the switch to getShowPopup.
                if (pressed) {
                    if (isChecked) {
                        if (AppUtils.hasOverlayPermission(permissionActivity)) {
                            settings.showPopup = true;
                            settings.saveSettings();
                        } else {
                            // Without overlay permission, the switch is turned back off and
                            // showPopup is not saved. A dialog offers to grant the permission
                            // (SettingsDialogListener kind 2) or to do it later (kind 3). The
                            // dialog is stored in activity.dialog so those listeners can dismiss
                            // it.
                            activity.popupSwitch.setChecked(false);
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(R.string.onboarding_slide_5_header);
                            builder.setMessage(R.string.onboarding_slide_5_description);
                            builder.setPositiveButton(R.string.btn_give_permission, new SettingsDialogListener(activity, 2));
                            builder.setNegativeButton(R.string.btn_later, new SettingsDialogListener(activity, 3));
                            activity.dialog = builder.show();
                        }
                    } else {
                        settings.showPopup = false;
                        settings.saveSettings();
                    }
                    // The views are refreshed after any press, whether the popup was turned on,
                    // turned off or the permission dialog was shown.
                    activity.refreshViews();
                } else {
                    boolean val = settings.getShowPopup();
                    buttonView.setChecked(val);
                }
                break;
            case 1:
                activity = (SettingsActivity) settingsActivity;
                permissionActivity = (SettingsActivity) otherActivity;
                settings = activity.settings;
                if (buttonView.isPressed()) {
                    // On Android 10 and later, turning auto start on needs background location
                    // first; the switch is reset and request code 100 is used, so the setting is
                    // only saved once permission is held.
                    if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !isChecked || AppUtils.hasBackgroundLocationPermission(permissionActivity))) {
                        buttonView.setChecked(false);
                        activity.requestBackgroundLocation(100);
                    } else {
                        settings.autoStart = isChecked;
                        settings.saveSettings();
                    }
                    break;
                } else {
                    // A change without a press restores the switch to the stored autoStart value.
                    stored = settings.getAutoStart();
                    buttonView.setChecked(stored);
                }
                break;
            case 2:
                activity = (SettingsActivity) settingsActivity;
                permissionActivity = (SettingsActivity) otherActivity;
                settings = activity.settings;
                if (!buttonView.isPressed()) {
                    stored = settings.getAutoStartBluetooth();
                    buttonView.setChecked(stored);
                } else {
                    // This uses the same gate as kind 1, but with request code 101. Only on API 29
                    // and up, when switching on without background location, is the permission
                    // requested. In every other case the new value is stored directly, for example
                    // when switching off on any version.
                    if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !isChecked || AppUtils.hasBackgroundLocationPermission(permissionActivity))) {
                        buttonView.setChecked(false);
                        activity.requestBackgroundLocation(101);
                    } else {
                        settings.autoStartBluetooth = isChecked;
                        settings.saveSettings();
                    }
                    activity.refreshViews();
                }
                break;
        }
    }
}
