package app.listeners;

import air.StrelkaSD.SettingsActivity;
import air.StrelkaSD.SettingsInterfaceActivity;
import air.StrelkaSD.SettingsNotificationsMode;
import air.StrelkaSD.Settings.NotificationMode;
import air.StrelkaSD.Settings.OnboardSlots;
import air.StrelkaSD.Settings.SettingsClass;

import alerts.AppAlertDialog;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.AbsListView;

import screens.InterfaceSettingsScreen;
import app.hud.AppUtils;

/**
 * Value carries a count, request code or slot number depending on kind.
 */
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
			case 1:
				SettingsActivity activity = (SettingsActivity) target;
				activity.dialog.dismiss();
				// If the system will show a rationale, background location is asked for directly;
				// otherwise the app settings page opens, since a direct request would not appear.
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
				AbsListView listView = ((AppAlertDialog) dialog).controller.listView;
				int interfaceState = SettingsInterfaceActivity.sharedState;
				SettingsClass settings = interfaceActivity.settings;
				// The checked position indexes the slot list, which must match the order shown in
				// the dialog.
				settings.setOnboardComputerSlot(value, OnboardSlots.all(9)[listView.getCheckedItemPosition()]);
				interfaceActivity.refreshViews();
				break;
			case 3:
				SettingsNotificationsMode mode = (SettingsNotificationsMode) target;
				listView = ((AppAlertDialog) dialog).controller.listView;
				int value2 = SettingsNotificationsMode.sharedState;
				NotificationMode alertMode = NotificationMode.values()[listView.getCheckedItemPosition()];
				settings = mode.settings;
				settings.setNotificationMode(this.value, alertMode);
				// Choosing any mode but always turns off the always-alert flag so both settings
				// agree.
				if (alertMode != NotificationMode.always && settings.getAlertAlways()) {
					settings.alertAlways = false;
					settings.save();
				}

				mode.refreshViews();
				break;
			default:
				InterfaceSettingsScreen preferences = (InterfaceSettingsScreen) target;
				AbsListView listItems = ((AppAlertDialog) dialog).controller.listView;
				settings = preferences.settings;
				settings.setOnboardComputerSlot(value, OnboardSlots.all(9)[listItems.getCheckedItemPosition()]);
				preferences.refresh();
				preferences.notifyChanged();
		}
	}
}
