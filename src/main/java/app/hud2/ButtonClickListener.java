/*
 * Handles taps on the floating overlay's buttons. There is one listener per button, told apart
 * only by the action code that CameraOverlay.createOverlay passes in, and each branch of onClick
 * reads and writes the shared overlay's state. The branches open the editor, settings or main
 * screen from the service context, record like and dislike votes both locally and through the
 * camera database, rebuild the overlay at a new scale, or stop the background service. The vote
 * branches rely on cameraId being set by CameraOverlay.updateInfo, and on the dislike confirmation
 * state that DragTouchListener resets when the object menu opens.
 */
package app.hud2;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.CamEditorActivity;
import air.StrelkaSD.CarAuto.CarAutoSession;
import air.StrelkaSD.MainActivity;
import air.StrelkaSD.MainApplication;
import air.StrelkaSD.MainService;
import air.StrelkaSD.SettingsActivity;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.StopServiceTask;
import app.radar.RadarAlertManager;

import bluetooth.Camera;
import bluetooth.GpsFix;

public final class ButtonClickListener implements View.OnClickListener {
    // action code of the button, as wired in CameraOverlay.createOverlay
    public final int action;

    /**
     * Shared overlay whose views and vote fields every branch reads or changes. It is final, so
     * all listeners built for one overlay see the same state.
     */
    public final CameraOverlay overlay;

    public ButtonClickListener(CameraOverlay overlay, int action) {
        this.action = action;
        this.overlay = overlay;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 to 10 come from the buttons wired in createOverlay. Code 11, the turn-off
        // button, and any code not listed fall into default, which stops the service.
        switch (this.action) {
            case 0: {
                Context context = this.overlay.service;
                RadarAlertManager radarManager = this.overlay.alertManager;
                // Adding a camera needs a GPS fix, because the new camera's direction and position
                // are taken from the current fix in radarState.
                boolean gpsFixed = radarManager.isGpsFixed();
                GpsFix gpsFix = radarManager.radarState;
                if (!gpsFixed) {
                    Toast.makeText(context, context.getString(R.string.toast_cant_add_cam_low_gps), Toast.LENGTH_SHORT).show();
                } else {
                    CameraDatabase database = this.overlay.database;
                    // Refuses to add when the database already has a camera near this position and
                    // course, so the editor only opens for an empty spot.
                    if (!database.isAreaClear(gpsFix.course, gpsFix.latitude, gpsFix.longitude)) {
                        Toast.makeText(context, context.getString(R.string.toast_cant_add_cam_already_have_camera), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, CamEditorActivity.class);
                        intent.putExtra("dir", gpsFix.course);
                        intent.putExtra("latitude", gpsFix.latitude);
                        intent.putExtra("longitude", gpsFix.longitude);
                        // A service is not an activity, so NEW_TASK is needed for startActivity to
                        // work from it. CLEAR_TASK also drops any activities already in that task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                }
                return;
            }
            case 1: {
                Context context = this.overlay.service;
                Intent intent = new Intent(context, CamEditorActivity.class);
                // Edits the first camera of the sorted active list, passing only its id in the
                // cameraID extra.
                intent.putExtra("cameraID", ((Camera) this.overlay.alertManager.getActiveCamsSorted().get(0)).getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                return;
            }
            case 2: {
                SettingsClass settings = this.overlay.settings;
                int scale = settings.getBackgroundWindowScale();
                // Shrinks by 10 with a floor of 50. For example, 70 becomes 60 and 60 becomes 50,
                // and any value at or below 60, such as 40, is set to 50.
                settings.backgroundWindowScale = scale > 60 ? scale - 10 : 50;
                settings.saveSettings();
                // destroyViews clears windowManager, which must be null before createOverlay
                // rebuilds anything. Swapping these two calls would leave the old window at the
                // old scale.
                this.overlay.destroyViews();
                boolean keepVisible = settings.getGpsShowInfoAlways();
                // The percent setting becomes a float factor, so 60 gives 0.6.
                this.overlay.createOverlay(settings.getBackgroundWindowScale() / 100.0F, keepVisible);
                // createOverlay hides the menu, so it is shown again to let the user keep pressing
                // the scale buttons. applyScale then sizes the window with the menu open.
                this.overlay.menu.setVisibility(View.VISIBLE);
                this.overlay.applyScale();
                return;
            }
            case 3: {
                SettingsClass settings = this.overlay.settings;
                int votedId = this.overlay.votedCameraId;
                int cameraId = this.overlay.cameraId;
                // A like counts once per camera. Once votedCameraId equals cameraId, further taps
                // on this camera only close the menu.
                if (votedId != cameraId) {
                    this.overlay.votedCameraId = cameraId;
                    Context context = this.overlay.service;
                    Toast.makeText(context, context.getString(R.string.toast_vote_counted), Toast.LENGTH_SHORT).show();
                    SharedPreferences sharedPreferences = MainApplication.instance.getSharedPreferences("trips_stat", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Running count in the trips_stat preferences. It starts from 0 when the key
                    // is missing.
                    editor.putInt("votesUpCount", sharedPreferences.getInt("votesUpCount", 0) + 1);
                    editor.apply();
                    // Sends the vote as 1, together with the app id, user token and beta-server
                    // choice from settings.
                    this.overlay.database.updateObject(this.overlay.votedCameraId, 1, settings.getAppId(), settings.getUserToken(), settings.getUseBetaServer());
                }
                this.overlay.hideObjectMenu();
                return;
            }
            case 4: {
                SettingsClass settings = this.overlay.settings;
                int scale = settings.getBackgroundWindowScale();
                // Grows by 10 with a ceiling of 300. For example, 280 becomes 290, and 290 or
                // more, such as 295, is set to 300.
                settings.backgroundWindowScale = scale < 290 ? scale + 10 : 300;
                settings.saveSettings();
                this.overlay.destroyViews();
                boolean keepVisible = settings.getGpsShowInfoAlways();
                this.overlay.createOverlay(settings.getBackgroundWindowScale() / 100.0F, keepVisible);
                this.overlay.menu.setVisibility(View.VISIBLE);
                this.overlay.applyScale();
                return;
            }
            case 5: {
                Context context = this.overlay.service;
                Intent intent = new Intent(context, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                return;
            }
            case 6: {
                Context context = this.overlay.service;
                SettingsClass settings = this.overlay.settings;
                int confirmId = this.overlay.dislikeConfirmId;
                int cameraId = this.overlay.cameraId;
                // dislikeConfirmId holds the camera that is waiting for its second tap.
                // DragTouchListener resets it to -1 each time the object menu opens, so the two
                // taps must fall within one opening of the menu.
                if (confirmId != cameraId) {
                    // first tap only asks for confirmation
                    this.overlay.dislikeConfirmId = cameraId;
                    ((TextView) this.overlay.btnCamDislike.findViewById(R.id.btn_cam_dislike_text))
                            .setText(context.getString(R.string.btn_confirm_deleting));
                } else {
                    // Setting votedCameraId also blocks a later like on this camera, because the
                    // like branch compares it with cameraId.
                    this.overlay.votedCameraId = cameraId;
                    Toast.makeText(context, context.getString(R.string.toast_vote_counted), Toast.LENGTH_SHORT).show();
                    SharedPreferences sharedPreferences = MainApplication.instance.getSharedPreferences("trips_stat", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("votesDownCount", sharedPreferences.getInt("votesDownCount", 0) + 1);
                    editor.apply();
                    // The camera is marked deleted locally before the -1 vote is sent through
                    // updateObject.
                    this.overlay.database.markCameraDeleted(this.overlay.votedCameraId);
                    this.overlay.database.updateObject(this.overlay.votedCameraId, -1, settings.getAppId(), settings.getUserToken(), settings.getUseBetaServer());
                    this.overlay.hideObjectMenu();
                }
                return;
            }
            case 7:
                this.overlay.hideObjectMenu();
                return;
            case 8: {
                // Resizing after hiding the menu stops a scaled window from keeping the room the
                // menu took.
                this.overlay.menu.setVisibility(View.GONE);
                this.overlay.applyScale();
                return;
            }
            case 9: {
                // Removes the overlay window first, then opens the main screen. Unlike the editor
                // and settings branches, only NEW_TASK is set, so an existing task is not cleared.
                this.overlay.destroyViews();
                Context context = this.overlay.service;
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            case 10: {
                // Same steps as the branch above, used by the object menu's main-window button.
                this.overlay.destroyViews();
                Context context = this.overlay.service;
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            default: {
                // The flag is raised before stopService, so it is already set when the service
                // stops.
                CarAutoSession.stoppedByUser = true;
                Context context = this.overlay.service;
                context.stopService(new Intent(context, MainService.class));
                // new Handler() binds to the looper of the calling thread, here the UI thread that
                // delivers clicks. The follow-up task runs 500 ms after the stop request.
                new Handler().postDelayed(new StopServiceTask(3), 500L);
                return;
            }
        }
    }
}
