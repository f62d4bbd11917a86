/*
 * Binds each toggle on the settings screen to one boolean field of SettingsClass, chosen by the
 * action code given at construction. A change that comes from a user press writes the new value
 * and saves the settings at once. A change made any other way, such as a programmatic setChecked,
 * is undone by re-checking the button from the stored value, so the toggle mirrors the saved
 * settings. Toggles 0 and 6 also refresh the screen's views because other controls depend on them.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;
import air.StrelkaSD.Settings.SettingsClass;

import android.widget.CompoundButton;

public final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity activity;
    public final int action;

    public SettingsCheckedListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean check) {
        SettingsActivity a = activity;
        
        // Each case repeats the same press-or-revert pattern for a different field and getter
        // pair; a new toggle needs a new code here and a matching field in SettingsClass.
        switch (action) {
            case 0:
                // settings is the activity's own SettingsClass object, so a write here is visible
                // to the activity's other views right away.
                SettingsClass settings = a.settings;
                // isPressed separates real taps from programmatic changes. Reverting with
                // setChecked notifies this listener again only if the value differs; that second
                // call is also not pressed and finds the value already matching, so no loop
                // follows.
                if (button.isPressed()) {
                    // The new state is taken from the callback argument, not read back from the
                    // button.
                    settings.speakOut = check;
                    settings.saveSettings();
                    // Only the speech toggle refreshes the views here, and only after a real
                    // press.
                    a.refreshViews();
                } else button.setChecked(settings.getSpeakOut());
                break;

            case 1:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.requestAudioFocus = check;
                    settings.saveSettings();
                } else button.setChecked(settings.isRequestAudioFocus());
                break;

            case 2:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.autoStartHomeScreen = check;
                    settings.saveSettings();
                } else button.setChecked(settings.getAutoStartHomeScreen());
                break;

            case 3:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.gpsShowInfoAlways = check;
                    settings.saveSettings();
                } else button.setChecked(settings.getGpsShowInfoAlways());
                break;

            case 4:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.gpsUseNetworkProvider = check;
                    settings.saveSettings();
                } else button.setChecked(settings.getGpsUseNetworkProvider());
                break;

            case 5:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.gpsUseGpsProvider = check;
                    settings.saveSettings();
                } else button.setChecked(settings.getGpsUseGpsProvider());
                break;

            case 6:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.showBumpsBeta = check;
                    settings.saveSettings();
                } else button.setChecked(settings.isShowBumpsBeta());
                // Unlike case 0, the bumps toggle refreshes views on both paths, including after a
                // programmatic change has been reverted.
                a.refreshViews();
                break;

            case 7:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.onlyCriticalBumps = check;
                    settings.saveSettings();
                } else button.setChecked(settings.isOnlyCriticalBumps());
                break;

            case 8:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.showBumpsLarge = check;
                    settings.saveSettings();
                } else button.setChecked(settings.isShowBumpsLarge());
                break;

            case 9:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.navigatorSplitMode = check;
                    settings.saveSettings();
                } else button.setChecked(settings.getNavigatorSplitMode());
                break;

            case 10:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.anonymizedTelemetry = check;
                    settings.saveSettings();
                } else button.setChecked(settings.getAnonymizedTelemetry());
                break;
            
            case 11:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.databaseAutoUpdate = check;
                    settings.saveSettings();
                } else button.setChecked(settings.getDatabaseAutoUpdate());
                break;
            
            case 12:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.ambushesAutoUpdate = check;
                    settings.saveSettings();
                } else button.setChecked(settings.getAmbushesAutoUpdate());
                break;

            case 13:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.ambushesHeatAlert = check;
                    settings.saveSettings();
                } else button.setChecked(settings.isAmbushesHeatAlert());
                break;

            case 14:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.useBetaServer = check;
                    settings.saveSettings();
                } else button.setChecked(settings.getUseBetaServer());
                break;

            case 15:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.showPopupButton = check;
                    settings.saveSettings();
                } else button.setChecked(settings.getShowPopupButton());
                break;
                
            // Every code above 15, or below 0, maps to the automatic background start setting.
            default:
                settings = a.settings;
                if (button.isPressed()) {
                    settings.autoBackgroundStart = check;
                    settings.saveSettings();
                } else button.setChecked(settings.getAutoBackgroundStart());
                break;
        }
    }
}
