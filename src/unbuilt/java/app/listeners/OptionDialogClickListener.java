package app.listeners;

import air.StrelkaSD.Settings.SettingsClass;

import android.widget.AbsListView;

import app.hud2.SlotPickerFragment;
import s.h_2;

// The branch of OptionDialogClickListener whose screen (the interface settings' country choice) is
// not in the build yet; kinds 0 and 1 are in src/main/java:
            default:
                /**
                 * This branch needs context to be a SlotPickerFragment and data a String[]; other
                 * types fail these casts.
                 */
                SlotPickerFragment fragment = (SlotPickerFragment) this.context;
                String[] country = (String[]) this.data;
                /**
                 * With no row checked the position is -1, and the lookup below throws.
                 */
                AbsListView list = ((h_2) dialog).g.f;
                SettingsClass settings = fragment.settings;
                // The checked row indexes the country array, so the rows must match the array
                // order.
                settings.setDataBaseCountry((String) Arrays.asList(country).get(list.getCheckedItemPosition()));
                fragment.databaseCountryView.setCountry(settings.getDataBaseCountry());
                fragment.refreshViews();
                fragment.closeDialog();
                return;
