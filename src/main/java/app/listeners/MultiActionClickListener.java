package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.OnboardingActivity;
import air.StrelkaSD.Settings.SettingsClass;

import android.view.View;

import app.hud.AppUtils;
import app.screens.OnboardingAdapter;

/**
 * Parameterized click handler that reuses a single class for many dialog/button interactions.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch onClick runs and fixes the runtime type of target: 0 needs
     * CamEditorActivity, 1 SettingsNotificationsMode, 2 OnboardingAdapter, 3 SlotPickerFragment,
     * and any other value OnboardComputerView. A mismatched pair throws ClassCastException on
     * click. Only 2 (the onboarding slide button) is in the build; the others wait in
     * src/unbuilt/java with their screens.
     */
    public final int action;
    public final Object target;
    /**
     * Its meaning depends on action: a camTypes position, a notification setting, an onboarding
     * page, or a slot number.
     */
    public final int index;

    public MultiActionClickListener(int index, int action, Object target) {
        this.action = action;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 2:
                OnboardingActivity activity = ((OnboardingAdapter) this.target).activity;
                // When the adapter has no activity, the click does nothing.
                if (activity != null) {
                    switch (this.index) {
                        case 1:
                            AppUtils.openWebView(activity.getString(R.string.url_terms_of_use), activity.getString(R.string.about_terms_of_use), false, activity);
                            return;
                        // Page 6 also turns off Bluetooth auto-start and saves that setting. The
                        // page advances before the save.
                        case 6:
                            activity.showNextPage();
                            SettingsClass settings = activity.settings;
                            settings.autoStartBluetooth = false;
                            settings.saveSettings();
                            return;
                        default:
                            activity.showNextPage();
                            return;
                    }
                }
                return;
        }
    }
}
