/*
 * Moves the floating overlay window with the finger, and turns short touches into taps that open a
 * menu or reset the average speed. A touch down records the window position, the raw screen point
 * and the time. Each move sets the window to that position plus the finger's travel. On lift, the
 * elapsed time decides tap versus drag, and the position is saved for CameraOverlay.createOverlay
 * to restore.
 */
package app.hud2;

import air.LorsarixHUDFREE.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public final class DragTouchListener implements View.OnTouchListener {
    /**
     * State of the current gesture, set on ACTION_DOWN and read by the move and up events that
     * follow.
     */
    public int startX;
    public int startY;
    public long touchDownTime = 0;
    public float touchDownRawX;
    public float touchDownRawY;

    public final CameraOverlay overlay;
    
    public DragTouchListener(CameraOverlay overlay) {
        this.overlay = overlay;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        CameraOverlay overlay = this.overlay;
        Context context = overlay.service;
        int action = motionEvent.getAction();
        // Any action other than down, up and move is not consumed.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                // a short tap opens the matching menu instead of dragging
                if (System.currentTimeMillis() - this.touchDownTime < 200) {
                    // An active section view takes precedence over a shown camera, which takes
                    // precedence over the main menu.
                    if (overlay.averageSectionView.getVisibility() == View.VISIBLE) {
                        overlay.alertManager.resetAverageSpeed();
                    } else if (overlay.camInfoView.getVisibility() == View.VISIBLE) {
                        overlay.objectMenu.setVisibility(View.VISIBLE);
                        int id = overlay.cameraId;
                        overlay.lastCameraId = id;
                        // The like button is drawn at half opacity when votedCameraId already
                        // matches this camera.
                        overlay.btnCamLike.setAlpha(overlay.votedCameraId == id ? 0.5f : 1.0f);
                        ((TextView) overlay.btnCamDislike.findViewById(R.id.btn_cam_dislike_text)).setText(context.getString(R.string.btn_cam_dislike));
                        // Clearing the pending dislike makes the next dislike tap ask for
                        // confirmation again.
                        overlay.dislikeConfirmId = -1;
                        overlay.applyScale();
                    } else {
                        overlay.menu.setVisibility(View.VISIBLE);
                        overlay.applyScale();
                    }
                }
                // The position is saved on every lift, taps included.
                SharedPreferences.Editor edit = context.getSharedPreferences("background_window_position", Context.MODE_PRIVATE).edit();
                edit.putInt("y", overlay.layoutParams.y);
                edit.putInt("x", overlay.layoutParams.x);
                edit.apply();
                return true;
            } else if (action != MotionEvent.ACTION_MOVE) {
                return false;
            } else {
                // Raw screen coordinates are used because the view moves along with the window.
                // For example, a window at x 0 with the finger down at raw x 100 and now at raw x
                // 160 moves to x 60.
                int x = this.startX + ((int) (motionEvent.getRawX() - this.touchDownRawX));
                int y = this.startY + ((int) (motionEvent.getRawY() - this.touchDownRawY));
                WindowManager.LayoutParams layoutParams = overlay.layoutParams;
                layoutParams.x = x;
                layoutParams.y = y;
                overlay.windowManager.updateViewLayout(overlay.rootView, layoutParams);
                return true;
            }
        } else {
            WindowManager.LayoutParams layoutParams2 = overlay.layoutParams;
            this.startX = layoutParams2.x;
            this.startY = layoutParams2.y;
            this.touchDownRawX = motionEvent.getRawX();
            this.touchDownRawY = motionEvent.getRawY();
            this.touchDownTime = System.currentTimeMillis();
            // Consuming ACTION_DOWN is what makes the following move and up events reach this
            // listener.
            return true;
        }
    }
}
