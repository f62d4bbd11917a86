/*
 * One click handler that serves five screens: action picks the branch and the type target is cast
 * to, and index picks an item. Action 0 sets the editor's camera type from its camTypes table.
 * Action 1 opens a single-choice dialog of six notification modes, action 2 advances onboarding or
 * opens the terms page, and action 3 opens a slot dialog. Any other action opens a
 * SlotPickerFragment for an onboard-computer view. The dialogs of actions 1 and 3 commit through
 * ChoiceClickListener kinds 3 and 4 with the same index.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.CamEditorActivity;
import air.StrelkaSD.OnboardingActivity;
import air.StrelkaSD.Settings.NotificationMode;
import air.StrelkaSD.Settings.OnboardSlots;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.SettingsNotificationsMode;
import air.StrelkaSD.Views.OnboardComputerView;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.adapter.DispatchAdapter;
import app.hud.AppUtils;
import app.hud2.SlotPickerFragment;
import app.screens.OnboardingAdapter;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Parameterized click handler that reuses a single class for many dialog/button interactions.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Also decides which runtime type target must have; a mismatch throws ClassCastException in
     * onClick.
     */
    public final int action;
    public final Object target;
    /**
     * Its meaning follows action: a camTypes position, a notification-mode slot, an onboarding
     * page or an onboard-computer slot.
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
            case 0:
                CamEditorActivity camEditorActivity = (CamEditorActivity) this.target;
                // index must lie within camTypes, or the lookup throws.
                camEditorActivity.camType = camEditorActivity.camTypes[this.index];
                camEditorActivity.updateUi();
                return;
            case 1:
                SettingsNotificationsMode mode = (SettingsNotificationsMode) this.target;
                // The stored mode is mapped through its name to an ordinal that preselects a row,
                // so NotificationMode's order must match the six labels below.
                int selectedMode = NotificationMode.valueOf(mode.settings.getNotificationMode(this.index).name()).ordinal();
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(mode);
                mBuilder.setTitle(mode.getResources().getString(R.string.settings_notification_mode));
                // No item listener is given, so a tap only moves the check mark; OK hands over to
                // ChoiceClickListener.
                mBuilder.setSingleChoiceItems(new String[]{mode.getString(R.string.notification_mode_always), mode.getString(R.string.notification_mode_always_with_beeper), mode.getString(R.string.notification_mode_always_except_low_speed), mode.getString(R.string.notification_mode_overspeed), mode.getString(R.string.notification_mode_visualonly), mode.getString(R.string.notification_mode_never)}, selectedMode, null);
                mBuilder.setPositiveButton(mode.getResources().getString(R.string.btn_ok), new ChoiceClickListener(this.index, 3, mode));
                mBuilder.setNegativeButton(mode.getResources().getString(R.string.btn_cancel), null);
                mode.dialog = mBuilder.create();
                mode.dialog.show();
                return;
            case 2:
                OnboardingActivity activity = ((OnboardingAdapter) this.target).activity;
                // Nothing happens if the adapter has no activity.
                if (activity != null) {
                    switch (this.index) {
                        case 1:
                            // Index 1 opens the terms of use in a web view instead of advancing.
                            AppUtils.openWebView(activity.getString(R.string.url_terms_of_use), activity.getString(R.string.about_terms_of_use), false, activity);
                            return;
                        // Index 6 advances like the default case but also turns autoStartBluetooth
                        // off and saves the settings.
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
            case 3:
                SlotPickerFragment slotPickerFragment = (SlotPickerFragment) this.target;
                Context context = slotPickerFragment.getContext();
                if (context != null) {
                    AlertDialog.Builder mBuilder2 = new AlertDialog.Builder(context);
                    // The saved slot is turned into a name and back into an ordinal that
                    // preselects a row; this relies on ordinalOf matching positions in all(9).
                    int selectedSlot = OnboardSlots.ordinalOf(OnboardSlots.slotFromName(OnboardSlots.slotName(slotPickerFragment.settings.getOnboardComputerSlot(this.index))));
                    ArrayList<String> slotList = new ArrayList();
                    int i = 0;
                    // Each label is found by building the name "slot_" plus the slot name and
                    // looking it up among the package's strings, so every slot in all(9) needs
                    // such a string.
                    while (i < OnboardSlots.all(9).length) {
                        slotList.add(slotPickerFragment.getResources().getString(slotPickerFragment.getResources().getIdentifier("slot_".concat(OnboardSlots.slotName(OnboardSlots.all(9)[i])), "string", context.getPackageName())));
                        i++;
                    }
                    // Only indexes 0 to 3 get a title; any other index shows the dialog untitled.
                    switch (this.index) {
                        case 0:
                            mBuilder2.setTitle(slotPickerFragment.getResources().getString(R.string.settings_interface_onboard_computer_first_slot));
                            break;
                        case 1:
                            mBuilder2.setTitle(slotPickerFragment.getResources().getString(R.string.settings_interface_onboard_computer_second_slot));
                            break;
                        case 2:
                            mBuilder2.setTitle(slotPickerFragment.getResources().getString(R.string.settings_interface_onboard_computer_third_slot));
                            break;
                        case 3:
                            mBuilder2.setTitle(slotPickerFragment.getResources().getString(R.string.settings_interface_onboard_computer_fourth_slot));
                            break;
                    }
                    mBuilder2.setSingleChoiceItems(slotList.toArray(new String[slotList.size()]), selectedSlot, null);
                    mBuilder2.setPositiveButton(slotPickerFragment.getResources().getString(R.string.btn_ok), new ChoiceClickListener(this.index, 4, slotPickerFragment));
                    mBuilder2.setNegativeButton(slotPickerFragment.getResources().getString(R.string.btn_cancel), null);
                    slotPickerFragment.dialog = mBuilder2.create();
                    slotPickerFragment.dialog.show();
                    return;
                }
                return;
            // The slot index goes in through the fragment arguments. The selection listener is set
            // only after the show call.
            default:
                View computerView = (OnboardComputerView) this.target;
                SlotPickerFragment slotFragment = new SlotPickerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("selectedSlotIndex", this.index);
                slotFragment.setArguments(bundle);
                // The view's context must be an AppCompatActivity, or the cast throws.
                slotFragment.show(((AppCompatActivity) computerView.getContext()).getSupportFragmentManager(), slotFragment.getTag());
                // DialogFragment.show only commits a transaction, so this line still runs before
                // the fragment exists on screen and before a slot can be picked.
                slotFragment.slotSelectedListener = new DispatchAdapter(25, computerView);
                return;
        }
    }
}
