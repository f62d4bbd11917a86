/*
 * One click handler serves many main-activity controls, and the action selects the branch. The
 * branches cover a database update, camera down-votes and up-votes, map recentering, the about-pro
 * screen, the popup toggle, the mode choice, hiding the hint, opening the drawer and returning to
 * the speedometer screen. Every branch works on the activity's fields. Both vote branches share a
 * guard on lastVotedCameraId, which blocks a second consecutive vote for the same camera. Each
 * vote also adds to a counter in the trips_stat preferences.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.AboutProActivity;
import air.StrelkaSD.MainActivity;
import air.StrelkaSD.MainApplication;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.Views.MapView;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.GravityCompat;

public final class MainActivityClickListener implements View.OnClickListener {
	public final int action;
	public final MainActivity activity;

	public MainActivityClickListener(MainActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		int action = this.action;
		boolean drawerClosed = false;
		MainActivity activity = this.activity;
		switch (action) {
		case 0:
			// The flag is true here and false when MainActivityViewListener starts an automatic
			// update.
			activity.startDatabaseUpdate(true);
			return;
		case 1:
			SettingsClass settings = activity.settings;
			// A vote is sent only when the current camera differs from the last one voted on. A
			// repeated click on the same camera does nothing, not even the toast.
			if (activity.lastVotedCameraId != activity.currentCameraId) {
				activity.lastVotedCameraId = activity.currentCameraId;
				activity.onVoteCounted();
                // A down-vote marks the camera deleted locally before sending -1. The up-vote
                // branch sends 1 without this step.
                activity.database.markCameraDeleted(activity.lastVotedCameraId);
				activity.database.updateObject(activity.lastVotedCameraId, -1, settings.getAppId(), settings.getUserToken(), settings.getUseBetaServer());
				Toast.makeText(view.getContext(), activity.getString(R.string.toast_vote_counted), Toast.LENGTH_SHORT).show();
				SharedPreferences statsPrefs = MainApplication.instance.getSharedPreferences("trips_stat", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = statsPrefs.edit();
				// The counter is read, incremented and written back. A missing key counts as 0, so
				// the first down-vote stores 1.
				editor.putInt("votesDownCount", statsPrefs.getInt("votesDownCount", 0) + 1);
				editor.apply();
			}
			return;
		case 2:
			MapView mapView = activity.mapView;
			// The manual-move state is cleared first, then the camera is reset, the markers are
			// updated and the map is redrawn, in that order.
			mapView.userMoved = false;
			mapView.userMoveTime = 0L;
			mapView.resetCamera();
			mapView.updateMarkers();
			mapView.redraw();
			activity.updateLayout();
			return;
		case 3:
			activity.getClass();
			activity.startActivity(new Intent(activity, AboutProActivity.class));
			return;
		case 4:
			activity.popupController.toggle();
			return;
		case 5:
			activity.applyModeChoice(Boolean.TRUE);
			return;
		case 6:
			activity.applyModeChoice(Boolean.FALSE);
			return;
		case 7:
			activity.hintView.setVisibility(View.GONE);
			activity.hintBackground.setVisibility(View.GONE);
			return;
		case 8:
			View view2 = activity.navigationView;
            // drawerClosed is never set to true, so with no navigation view the drawer always
            // opens. With a navigation view, the drawer opens only when it is not already open.
            if (view2 != null ? !activity.drawerLayout.isDrawerOpen(view2) : !drawerClosed) {
                activity.drawerLayout.openDrawer(GravityCompat.START);
			}
			return;
		case 9:
			// Screen mode 0 is paired with the speedometer menu item being checked and with full
			// user rotation.
			activity.screenMode = 0;
			activity.applyScreenMode();
			activity.navigationView.setCheckedItem(R.id.menu_speedometer);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
			activity.updateLayout();
			return;
		default:
			// Any action above 9 is an up-vote. It uses the same guard and toast as action 1,
			// sends 1 and increments votesUpCount.
			settings = activity.settings;
			if (activity.lastVotedCameraId != activity.currentCameraId) {
				activity.lastVotedCameraId = activity.currentCameraId;
				activity.onVoteCounted();
				activity.database.updateObject(activity.lastVotedCameraId, 1, settings.getAppId(), settings.getUserToken(), settings.getUseBetaServer());
				Toast.makeText(view.getContext(), activity.getString(R.string.toast_vote_counted), Toast.LENGTH_SHORT).show();
				SharedPreferences statsPrefs = MainApplication.instance.getSharedPreferences("trips_stat", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = statsPrefs.edit();
				editor.putInt("votesUpCount", statsPrefs.getInt("votesUpCount", 0) + 1);
				editor.apply();
			}
		}
    }
}
