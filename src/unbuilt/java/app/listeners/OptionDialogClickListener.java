package app.listeners;

import air.StrelkaSD.HelpActivity;
import air.StrelkaSD.OnboardingActivity;
import air.StrelkaSD.Settings.SettingsClass;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.AbsListView;

import app.hud2.SlotPickerFragment;
import app.lorsarix.profile.ActionDispatcher;
import s.h_2;
import v9.b_2;
import z9.q_2;

import java.util.Arrays;

/**
 * Click handler for option dialogs, including onboarding choices and app-update skip.
 */
public final class OptionDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 needs HelpActivity with ActionDispatcher. 1 needs OnboardingActivity with String[]
     * options. Any other value needs SlotPickerFragment with String[] countries.
     */
    public final int action;
    public final Object context;
    public final Object data;

    public OptionDialogClickListener(Object context, int action, Object data) {
        this.action = action;
        this.context = context;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                HelpActivity activity = (HelpActivity) this.context;
                ActionDispatcher dispatcher = (ActionDispatcher) this.data;
                // These calls throw NullPointerException on a null activity or dispatcher before
                // anything is written.
                activity.getClass();
                dispatcher.getClass();
                ActionDispatcher.initialized = false;
                SharedPreferences prefs = activity.getSharedPreferences("app_update_helper", 0);
                SharedPreferences.Editor editor = prefs.edit();
                // The stored version is the static requestCount, not a value read from the
                // dispatcher passed in.
                editor.putInt("ignoredUpdateVersionCode", ActionDispatcher.requestCount);
                editor.apply();
                activity.refreshUpdateState();
                return;
            case 1:
                OnboardingActivity activity1 = (OnboardingActivity) this.context;
                String[] options = (String[]) this.data;
                AbsListView listView = ((h_2) dialog).g.f;
                // With no row checked, the country is not saved and the page does not advance, but
                // the dialog is still dismissed.
                if (listView.getCheckedItemPosition() != -1) {
                    activity1.settings.setDataBaseCountry((String) Arrays.asList(options).get(listView.getCheckedItemPosition()));
                    b_2 reporter = b_2.a();
                    String selected = (String) Arrays.asList(options).get(listView.getCheckedItemPosition());
                    q_2 core = reporter.a;
                    // Logs the chosen database with an onboarding prefix.
                    core.o.a.a(new androidx.car.app.utils.a_2(22, core, selected, "Onboarding: Selected database: "));
                    activity1.showNextPage();
                }
                activity1.databaseDialog.dismiss();
                return;
            default:
                SlotPickerFragment fragment = (SlotPickerFragment) this.context;
                String[] country = (String[]) this.data;
                AbsListView list = ((h_2) dialog).g.f;
                SettingsClass settings = fragment.settings;
                // The checked row indexes the country array, so the rows must match the array
                // order.
                settings.setDataBaseCountry((String) Arrays.asList(country).get(list.getCheckedItemPosition()));
                fragment.databaseCountryView.setCountry(settings.getDataBaseCountry());
                fragment.refreshViews();
                fragment.closeDialog();
                return;
        }
    }
}
