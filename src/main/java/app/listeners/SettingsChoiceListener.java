/*
 * Applies the checked row of a single-choice settings dialog by looking up that row's text in
 * items. Kind 0 stores the text as the navigator to launch and saves the settings. Any other kind
 * stores it as the database country. Both branches then refresh the activity's views and dismiss
 * the activity's stored dialog.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;
import air.StrelkaSD.Settings.SettingsClass;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.widget.AbsListView;

import java.util.Arrays;
import java.util.List;

public final class SettingsChoiceListener implements DialogInterface.OnClickListener {
	public final SettingsActivity activity;
	public final String[] items;
	public final int kind;

	public SettingsChoiceListener(SettingsActivity settingsActivity, String[] list, int kind) {
		this.kind = kind;
		this.activity = settingsActivity;
		this.items = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.kind) {
			case 0:
				AbsListView listView = ((AlertDialog) dialog).getListView();
				List<String> listItems = Arrays.asList(items);
				SettingsClass settings = activity.settings;
				// items must be in the same order as the dialog rows, because the checked position
				// indexes it directly.
				settings.navigatorLaunch = listItems.get(listView.getCheckedItemPosition());
				settings.saveSettings();
				activity.refreshViews();
				activity.dialog.dismiss();
				break;
			default:
				listView = ((AlertDialog) dialog).getListView();
				listItems = Arrays.asList(items);
				settings = activity.settings;
				settings.setDataBaseCountry(listItems.get(listView.getCheckedItemPosition()));
				// The row label shows the country read back through the getter, not the string
				// that was picked.
				activity.countryItem.setValue(settings.getDataBaseCountry());
				activity.refreshViews();
				activity.dialog.dismiss();
		}
	}
}
