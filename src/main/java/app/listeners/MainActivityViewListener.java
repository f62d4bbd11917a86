/*
 * Keeps the main activity's drawer contents up to date. updateViews syncs the service switch and
 * shows or hides the conflict, permission and update markers, the trip button and the fuel menu
 * title. checkDatabaseUpdate refreshes the screen and may start one automatic database update. The
 * state it reads comes from the activity, its settings and static flags. onIdle does nothing.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.MainActivity;
import air.StrelkaSD.MainApplication;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;

import analytics.AnalyticsClient;
import analytics.DisplayFlags;

import android.content.Context;
import android.view.View;

import drawer.DrawerStateListener;
import state.AppState;
import app.adapter.DispatchAdapter;
import app.hud.AppUtils;
import app.hud.FuelHelper;

public final class MainActivityViewListener implements DrawerStateListener {

    public final MainActivity activity;

    public MainActivityViewListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void updateViews(View view) {
        int tripButtonVisibility = View.VISIBLE;
        MainActivity activity = this.activity;
        AnalyticsClient analytics = activity.analytics;
        activity.serviceSwitch.setChecked(MainApplication.serviceRunning);
        int conflictVisibility = View.VISIBLE;

        View appConflictHeader = activity.conflictWarning;
        SettingsClass settings = activity.settings;
        // The conflict header is hidden only when device-specific instructions are on and the
        // conflict check has not yet run. In every other case it is shown.
        if (settings.getDeviceSpecificInstruction() && !AppState.conflictChecked) {
            conflictVisibility = View.GONE;
        }
        appConflictHeader.setVisibility(conflictVisibility);

        Context context = view.getContext();
        // 0 and 8 are the values of View.VISIBLE and View.GONE. The permission warning shows when
        // any of the permissions checked for these settings is still needed.
        int needPermission = AppUtils.needsAnyPermission(context, settings.isProUser() || settings.isOutsideRussia(), settings.getAutoStart(), settings.getAutoStartBluetooth()) ? 0 : 8;
        activity.permissionWarning.setVisibility(needPermission);

        // The variable is reused here: the update badge shows only when updateInfo.count is
        // positive.
        needPermission = activity.updateInfo.count > 0 ? 0 : 8;
        activity.updateBadge.setVisibility(needPermission);

        analytics.getClass();
        // A null status means it is not known yet. In that case the trip button stays hidden and
        // fetchStatus starts with a DispatchAdapter of kind 3 that is given this listener.
        if (AnalyticsClient.status != null) {
            View tripButton = activity.tripButton;
            analytics.getClass();
            // With a known status, the button shows only when the status is true and getCount
            // returns 0 or less. A false status or a positive count hides it.
            if (AnalyticsClient.status) {
                analytics.getClass();
                if (AnalyticsClient.getCount(activity) > 0) {
                    tripButtonVisibility = View.GONE;
                }
            } else {
                tripButtonVisibility = View.GONE;
            }
            tripButton.setVisibility(tripButtonVisibility);
        } else {
            activity.tripButton.setVisibility(View.GONE);
            analytics.fetchStatus(new DispatchAdapter(3, this), settings.getAppId(), settings.getUserToken(), settings.getUseBetaServer());
        }
        // The fuel item gets the "new" title only while fuelApiImportant is set and
        // loadLastVisitedDate returns 0.
        activity.navigationView.getMenu().findItem(R.id.menu_fuel)
                .setTitle(DisplayFlags.fuelApiImportant && FuelHelper.loadLastVisitedDate(activity) == 0 ? R.string.menu_fuel_new : R.string.menu_fuel);
    }

    @Override
    public final void checkDatabaseUpdate(View view) {
        MainActivity activity = this.activity;
        activity.refreshScreen();
        CameraDatabase database = activity.database;
        SettingsClass settings = activity.settings;
        String country = settings.getDataBaseCountry();
        // The update starts only when the data for the selected country is outdated, auto-update
        // is on and the flag is clear. The flag is set before starting, so later calls skip the
        // start while it stays set.
        if (database.isDataOutdated(country) && settings.getDatabaseAutoUpdate() && !activity.databaseUpdateStarted) {
            activity.databaseUpdateStarted = true;
            activity.startDatabaseUpdate(false);
        }
    }

    @Override
    public final void onIdle(View view) {
    }
}
