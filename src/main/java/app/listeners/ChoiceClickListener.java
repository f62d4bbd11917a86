/*
 * Handles a click in a settings or prompt dialog, and the kind selects one of five actions. Each
 * branch casts target to the type that its kind expects. Kind 0 stores a camera count in
 * preferences, and kind 1 handles background location access. Kinds 2 and 4 set an onboard
 * computer slot from the checked row, and kind 3 sets a notification mode. value is the number
 * each branch passes on: a stored count, a permission request code, or the first argument of a
 * settings setter. Any kind above 3 takes the fragment branch.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;
import air.StrelkaSD.SettingsInterfaceActivity;
import air.StrelkaSD.SettingsNotificationsMode;
import air.StrelkaSD.Settings.NotificationMode;
import air.StrelkaSD.Settings.OnboardSlots;
import air.StrelkaSD.Settings.SettingsClass;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.AbsListView;

import app.hud2.SlotPickerFragment;
import app.hud.AppUtils;

import android.content.SharedPreferences;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final Object target;
	public final int value;

	public ChoiceClickListener(int value, int kind, Object target) {
		this.kind = kind;
		this.target = target;
		this.value = value;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.kind) {
			case 0:
				SharedPreferences prefs = (SharedPreferences) target;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("camsDetected", value);
				// The count and the cleared isAppRatedByUser flag are written in the same apply.
				editor.putBoolean("isAppRatedByUser", false);
				editor.apply();
				break;
			case 1:
				SettingsActivity activity = (SettingsActivity) target;
				activity.dialog.dismiss();
				// The permission is requested directly only when fine location is already held and
				// the system reports that a rationale may be shown. Otherwise the app settings
				// screen is opened with value as the request code. The direct request is guarded
				// to API 29 and up, so on older versions this path ends after the dismiss.
				if (AppUtils.hasFineLocationPermission(activity) && activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_BACKGROUND_LOCATION")) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						activity.requestPermissions(new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, value);
					}
				} else {
					AppUtils.openAppSettings(activity, value);
				}
				break;
			case 2:
				SettingsInterfaceActivity interfaceActivity = (SettingsInterfaceActivity) target;
				AbsListView listView = ((AlertDialog) dialog).getListView();
				SettingsClass settings = interfaceActivity.settings;
				// The checked position indexes the array from OnboardSlots.all(9) directly, so the
				// dialog rows must be in the same order as that array and one row must be checked.
				settings.setOnboardComputerSlot(value, OnboardSlots.all(9)[listView.getCheckedItemPosition()]);
				interfaceActivity.refreshViews();
				break;
			case 3:
				SettingsNotificationsMode mode = (SettingsNotificationsMode) target;
				listView = ((AlertDialog) dialog).getListView();
				NotificationMode alertMode = NotificationMode.values()[listView.getCheckedItemPosition()];
				settings = mode.settings;
				settings.setNotificationMode(this.value, alertMode);
				// Any mode other than always clears alertAlways, if it was set, and saves the
				// settings again.
				if (alertMode != NotificationMode.always && settings.isAlertAlways()) {
					settings.alertAlways = false;
					settings.saveSettings();
				}

				mode.refreshViews();
				break;
			default:
				SlotPickerFragment picker = (SlotPickerFragment) target;
				listView = ((AlertDialog) dialog).getListView();
				settings = picker.settings;
				settings.setOnboardComputerSlot(value, OnboardSlots.all(9)[listView.getCheckedItemPosition()]);
				picker.refreshViews();
				// The fragment refreshes its own views and then also signals the change through
				// notifyChanged.
				picker.notifyChanged();
		}
	}
}
