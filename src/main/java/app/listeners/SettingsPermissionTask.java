/*
 * Turns a feature on only if its permission is granted at the moment this runs: background
 * location for codes 0 and 1, overlay permission for any other code. The matching SettingsClass
 * flag (automatic start, Bluetooth-triggered automatic start or popup display) is then saved and
 * the views are refreshed.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;
import air.StrelkaSD.Settings.SettingsClass;
import app.hud.AppUtils;

public final class SettingsPermissionTask implements Runnable {
    public final SettingsActivity activity;
    public final int action;

    public SettingsPermissionTask(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        SettingsActivity a = activity;

        switch (action) {
            case 0:
                // Without the permission the stored flag and the views are left as they were.
                if (AppUtils.hasBackgroundLocationPermission(a)) {
                    SettingsClass settings = a.settings;
                    settings.autoStart = true;
                    settings.saveSettings();

                    a.refreshViews();
                } break;
                
            case 1:
                if (AppUtils.hasBackgroundLocationPermission(a)) {
                    SettingsClass settings = a.settings;
                    settings.autoStartBluetooth = true;
                    settings.saveSettings();

                    a.refreshViews();
                } break;
                
            default:
                if (AppUtils.hasOverlayPermission(a)) {
                    SettingsClass settings = a.settings;
                    settings.showPopup = true;
                    settings.saveSettings();

                    a.refreshViews();
                } break;
        }
    }
}
