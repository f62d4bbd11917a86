/*
 * Dialog button handler whose action picks one of two jobs; other values do nothing. Action 0
 * skips an app update by clearing the update flag and storing the latest version code in the
 * app_update_helper preferences under ignoredUpdateVersionCode. It then refreshes HelpActivity.
 * Action 1 reads the checked row of the onboarding database dialog, stores that country, moves to
 * the next page, and dismisses the dialog either way.
 */
package app.listeners;

import air.StrelkaSD.HelpActivity;
import air.StrelkaSD.OnboardingActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertDialog;

import app.lorsarix.profile.ActionDispatcher;

import java.util.Arrays;

/**
 * Click handler for option dialogs, including onboarding choices and app-update skip.
 */
public final class OptionDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 needs HelpActivity with ActionDispatcher. 1 needs OnboardingActivity with String[]
     * options. (Any other value, SlotPickerFragment's country choice, waits in src/unbuilt/java.)
     */
    public final int action;
    /**
     * The screen acted on; its type follows action.
     */
    public final Object context;
    /**
     * Extra object for the action: an ActionDispatcher for 0, the option strings for 1.
     */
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
                // These getClass calls throw NullPointerException if either object is null, before
                // anything is written.
                activity.getClass();
                dispatcher.getClass();
                ActionDispatcher.updateAvailable = false;
                SharedPreferences prefs = activity.getSharedPreferences("app_update_helper", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The stored version is the static latestVersionCode, not a value read from the
                // dispatcher passed in.
                editor.putInt("ignoredUpdateVersionCode", ActionDispatcher.latestVersionCode);
                // apply writes in the background but updates the in-memory preferences at once, so
                // refreshUpdateState below already sees the new value.
                editor.apply();
                activity.refreshUpdateState();
                return;
            case 1:
                OnboardingActivity activity1 = (OnboardingActivity) this.context;
                String[] options = (String[]) this.data;
                AbsListView listView = ((AlertDialog) dialog).getListView();
                // With no row checked (−1) nothing is stored and the page does not advance, but
                // the dialog is still dismissed.
                if (listView.getCheckedItemPosition() != -1) {
                    // The checked position indexes options, so the dialog must list options in
                    // this same order.
                    activity1.settings.setDataBaseCountry(Arrays.asList(options).get(listView.getCheckedItemPosition()));
                    String selected = Arrays.asList(options).get(listView.getCheckedItemPosition());
                    Log.i("HUD_Speed", "Onboarding: Selected database: " + selected);
                    activity1.showNextPage();
                }
                activity1.databaseDialog.dismiss();
                return;
        }
    }
}
