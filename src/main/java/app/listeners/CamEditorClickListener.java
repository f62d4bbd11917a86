/*
 * Handles the camera editor's buttons, with the button chosen by the action number. Actions 0 and
 * 1 step the speed limit up or down through 0, 20, 30 … 130 and wrap around. Actions 2 to 4 set
 * the direction type, and any action above 5 just closes the screen. Action 5 saves: camId 0
 * builds a new Camera, otherwise an existing user or database camera is edited in place. When sync
 * is allowed it queues server updates, then it stores user cameras, posts a DataChangedEvent and
 * finishes with a result.
 */
package app.listeners;

import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.CamEditorActivity;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;

import android.app.Activity;
import android.view.View;

import app.hud.AppUtils;
import bluetooth.CamUpdate;
import bluetooth.Camera;
import bluetooth.SpeedControl;
import events.DataChangedEvent;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Click handler for camera editor actions and inline controls.
 */
public final class CamEditorClickListener implements View.OnClickListener {
    public final int action;
    public final CamEditorActivity activity;

    public CamEditorClickListener(CamEditorActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                // Stepping up: 0 + 10 = 10 is bumped to 20, 120 goes to 130, and 130 + 10 = 140
                // wraps to 0.
                this.activity.speedLimit += 10;
                if (this.activity.speedLimit > 130) {
                    this.activity.speedLimit = 0;
                }
                if (this.activity.speedLimit == 10) {
                    this.activity.speedLimit = 20;
                }
                this.activity.updateUi();
                return;
            case 1:
                // Stepping down mirrors it: 20 − 10 = 10 drops to 0, and 0 − 10 = −10 wraps to
                // 130.
                this.activity.speedLimit -= 10;
                if (this.activity.speedLimit == 10) {
                    this.activity.speedLimit = 0;
                }
                if (this.activity.speedLimit < 0) {
                    this.activity.speedLimit = 130;
                }
                this.activity.updateUi();
                return;
            case 2:
                // Only the number is stored here; updateUi redraws the editor from it.
                this.activity.directionType = 1;
                this.activity.updateUi();
                return;
            case 3:
                this.activity.directionType = 3;
                this.activity.updateUi();
                return;
            case 4:
                this.activity.directionType = 4;
                this.activity.updateUi();
                return;
            case 5: {
                SettingsClass settings = this.activity.settings;
                boolean syncEnabled;
                // Sync is allowed for pro users or users outside Russia; when it is false no
                // server update is queued below, and false is handed to addObject.
                if (!settings.isProUser() && !settings.isOutsideRussia()) {
                    syncEnabled = false;
                } else {
                    syncEnabled = true;
                }
                int camType = this.activity.camType;
                int speedMode;
                // Camera types 4, 41 and 42 give speed mode 2 to their speed controls; every other
                // type gives mode 1.
                if (camType != 4 && camType != 41 && camType != 42) {
                    speedMode = 1;
                } else {
                    speedMode = 2;
                }
                int camId = this.activity.camId;
                // camId 0 stands for a camera that does not exist yet, so one is built from the
                // editor's fields.
                if (camId == 0) {
                    Camera cam = new Camera();
                    cam.initDefaults();
                    // Alert and approach distances come from the profile of the chosen type, not
                    // from the editor.
                    cam.setDistance(AppUtils.getCamProfile(this.activity.camType).maxDistance);
                    cam.setRevDistance(AppUtils.getCamProfile(this.activity.camType).approchDistance);
                    // Source 18 is set on every camera added through this path.
                    cam.setSource(18);
                    cam.setDirType(this.activity.directionType);
                    cam.markUserAdded();
                    cam.setLatitude(this.activity.latitude);
                    cam.setDirection(this.activity.azimuth);
                    cam.setLongitude(this.activity.longitude);
                    cam.setType(this.activity.camType);
                    cam.setAngle(this.activity.viewAngle);
                    // The new camera always gets one speed control, even when speedLimit is 0,
                    // whereas editing with a limit of 0 clears all controls.
                    SpeedControl speedControl = new SpeedControl();
                    speedControl.setSpeed(this.activity.speedLimit);
                    speedControl.setType(speedMode);
                    cam.addControl(speedControl);
                    CameraDatabase.instance.addObject(cam, settings.getAppId(), settings.getUserToken(), settings.getUseBetaServer(), syncEnabled);
                } else if (camType != this.activity.originalCamType || this.activity.speedLimit != this.activity.originalSpeedLimit || this.activity.directionType != this.activity.originalDirectionType) {
                    CameraDatabase cameraDatabase = CameraDatabase.instance;
                    int directionType = this.activity.directionType;
                    int speedIndex = this.activity.speedIndex;
                    int speedLimit = this.activity.speedLimit;
                    String appId = settings.getAppId();
                    String userToken = settings.getUserToken();
                    Boolean useBetaServer = settings.getUseBetaServer();
                    RoadApiClient apiClient = cameraDatabase.apiSession;
                    // A temporary id is replaced by the id getMappedId returns before any lookup.
                    if (cameraDatabase.isTemporaryId(camId)) {
                        camId = cameraDatabase.getMappedId(camId);
                    }
                    // The labelled block lets the search below leave with break update and still
                    // reach saveUserCams and the event post.
                    update:
                    {
                        if (cameraDatabase.containsUserCam(camId)) {
                            // look up the user camera with this id; nothing is changed if it is missing
                            ArrayList userCams = cameraDatabase.userCams;
                            int size = userCams.size();
                            int index = 0;
                            Camera cam;
                            // Linear scan: cam ends as the first user camera whose id equals
                            // camId, and the whole edit is skipped if none matches.
                            do {
                                if (index >= size) {
                                    break update;
                                }
                                Object o = userCams.get(index);
                                index++;
                                cam = (Camera) o;
                            } while (cam.getId() != camId);
                            boolean typeChanged;
                            if (cam.getType() != camType) {
                                cam.setType(camType);
                                typeChanged = true;
                            } else {
                                typeChanged = false;
                            }
                            boolean directionChanged;
                            if (cam.getDirectionType() != directionType) {
                                cam.setDirType(directionType);
                                directionChanged = true;
                            } else {
                                directionChanged = false;
                            }
                            boolean speedChanged;
                            // A non-zero limit adds a new control when speedIndex is −1 or
                            // rewrites the control at speedIndex; a limit of 0 removes all
                            // controls.
                            if (speedLimit != 0) {
                                if (speedIndex == -1) {
                                    SpeedControl speedControl = new SpeedControl();
                                    speedControl.setSpeed(speedLimit);
                                    speedControl.setType(speedMode);
                                    cam.addControl(speedControl);
                                    speedChanged = true;
                                } else {
                                    // Old limit and mode are read before the setters overwrite
                                    // them: stored 60 in mode 1 edited to 60 in mode 1 gives
                                    // false, edited to 70 gives true, and a mode change alone also
                                    // gives true.
                                    boolean limitChanged = cam.getSpeedControls().get(speedIndex).getSpeed() != speedLimit;
                                    speedChanged = cam.getSpeedControls().get(speedIndex).getSpeedType() != speedMode ? true : limitChanged;
                                    cam.setSpeedLimitAt(speedIndex, speedLimit);
                                    cam.setSpeedModeAt(speedIndex, speedMode);
                                }
                            } else {
                                // Clearing counts as a change only if there was at least one
                                // control to remove.
                                speedChanged = !cam.getSpeedControls().isEmpty();
                                cam.clearSpeedControls();
                            }
                            // User cameras go to the server only with a positive id and sync
                            // allowed; type and speed changes go through addCameraUpdate, and a
                            // direction change goes in as its own queued update.
                            if (cam.getId() > 0 && syncEnabled) {
                                if (typeChanged || speedChanged) {
                                    cameraDatabase.apiSession.addCameraUpdate(cam, typeChanged, speedChanged, appId, userToken, useBetaServer);
                                }
                                if (directionChanged) {
                                    ArrayList pendingUpdates = apiClient.syncQueue;
                                    if (cam.getId() >= 0) {
                                        // Update kind 7 carries the direction change; the queue is
                                        // saved before the sync is started.
                                        pendingUpdates.add(new CamUpdate((byte) 7, cam, appId, userToken, useBetaServer));
                                        ApiCalls.savePendingUpdates(pendingUpdates);
                                        apiClient.tryStartSync();
                                    }
                                }
                            }
                        } else {
                            // Non-user cameras are edited the same way, but the sync step has no
                            // positive-id check here, and only the direction update needs an id of
                            // 0 or more.
                            Camera cam = cameraDatabase.getCamById(camId);
                            boolean typeChanged;
                            if (cam.getType() != camType) {
                                cam.setType(camType);
                                typeChanged = true;
                            } else {
                                typeChanged = false;
                            }
                            boolean directionChanged;
                            if (cam.getDirectionType() != directionType) {
                                cam.setDirType(directionType);
                                directionChanged = true;
                            } else {
                                directionChanged = false;
                            }
                            boolean speedChanged;
                            if (speedLimit != 0) {
                                if (speedIndex == -1) {
                                    SpeedControl speedControl = new SpeedControl();
                                    speedControl.setSpeed(speedLimit);
                                    speedControl.setType(speedMode);
                                    cam.addControl(speedControl);
                                    speedChanged = true;
                                } else {
                                    boolean limitChanged = cam.getSpeedControls().get(speedIndex).getSpeed() != speedLimit;
                                    speedChanged = cam.getSpeedControls().get(speedIndex).getSpeedType() != speedMode ? true : limitChanged;
                                    cam.setSpeedLimitAt(speedIndex, speedLimit);
                                    cam.setSpeedModeAt(speedIndex, speedMode);
                                }
                            } else {
                                speedChanged = !cam.getSpeedControls().isEmpty();
                                cam.clearSpeedControls();
                            }
                            if (syncEnabled) {
                                if (typeChanged || speedChanged) {
                                    cameraDatabase.apiSession.addCameraUpdate(cam, typeChanged, speedChanged, appId, userToken, useBetaServer);
                                }
                                if (directionChanged) {
                                    ArrayList pendingUpdates = apiClient.syncQueue;
                                    if (cam.getId() >= 0) {
                                        pendingUpdates.add(new CamUpdate((byte) 7, cam, appId, userToken, useBetaServer));
                                        ApiCalls.savePendingUpdates(pendingUpdates);
                                        apiClient.tryStartSync();
                                    }
                                }
                            }
                            // Unlike the user-camera path, the edited camera is then handed to
                            // addObject with the sync flag.
                            cameraDatabase.addObject(cam, appId, userToken, useBetaServer, syncEnabled);
                        }
                    }
                    // Runs after either path, including when the user-camera search found no
                    // match.
                    cameraDatabase.saveUserCams();
                    // Listeners receive the current camera count, a zero and the code 4.
                    EventBus.getDefault().post(new DataChangedEvent(cameraDatabase.cameras.size(), 0, (byte) 4));
                }
                // canceled when an existing camera was left unchanged, OK otherwise
                this.activity.setResult(this.activity.camId != 0 && this.activity.camType == this.activity.originalCamType && this.activity.speedLimit == this.activity.originalSpeedLimit && this.activity.directionType == this.activity.originalDirectionType ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
                // setResult has to come before finish so the caller sees it; a new camera (camId
                // 0) always returns OK.
                this.activity.finish();
                return;
            }
            default:
                // Any action above 5 closes the editor without setting a result.
                this.activity.finish();
                return;
        }
    }
}
