/*
 * Draws cameras and the radar position on a flat local projection around a centre point, taking
 * 111195 m per degree of latitude, and that figure times the cosine of the centre latitude per
 * degree of longitude. resetCamera takes the centre from RadarAlertManager's state, updateMarkers
 * queries the database around the centre, and reset runs both and then redraws. A touch drag
 * shifts the centre and marks the map as user-moved; the drag itself does not query the markers
 * again.
 */
package air.StrelkaSD.Views;

import air.StrelkaSD.DataBase.CameraDatabase;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import app.radar.RadarAlertManager;
import bluetooth.Camera;
import java.util.ArrayList;

/**
 * The main screen's map mode: the radar's position in the middle and the database's cameras within
 * 2 km as markers. Dragging moves the map away from the radar (userMoved) until resetCamera.
 */
public class MapView extends View {
    /** The metres from the centre to the nearer edge. */
    public static final int RADIUS = 2000;

    /**
     * Set by a drag and cleared by reset; userMoveTime holds the wall-clock milliseconds of the
     * last drag step.
     */
    public boolean userMoved;
    public long userMoveTime;
    public boolean active;
    public double centerLatitude, centerLongitude;
    public ArrayList<Camera> markers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Centres the map on the radar's position. */
    public void resetCamera() {
        RadarAlertManager radar = RadarAlertManager.instance;
        centerLatitude = radar.radarState.latitude;
        centerLongitude = radar.radarState.longitude;
    }

    /** The cameras around the centre. */
    public void updateMarkers() {
        // Replaces the list rather than adding to it; onDraw draws whatever list is current when
        // it runs.
        markers = CameraDatabase.instance.getCamsInRadius(centerLatitude, centerLongitude, RADIUS, 0f, false);
    }

    public void redraw() {
        invalidate();
    }

    /** Back to following the radar, markers anew. */
    public void reset() {
        userMoved = false;
        userMoveTime = 0L;
        resetCamera();
        updateMarkers();
        redraw();
    }

    private float pixelsPerMetre() {
        // Half the shorter side maps to RADIUS metres, so a 1080x1920 view gives 540 / 2000 = 0.27
        // px per metre. The result is 0 before layout, which onTouchEvent checks so that it never
        // divides by it.
        return Math.min(getWidth(), getHeight()) / 2f / RADIUS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float scale = pixelsPerMetre();
            if (scale > 0) {
                // A finger moved down by 270 px at 0.27 px per metre covers 1000 m, which adds
                // about 0.009 degrees of latitude, so the map follows the finger. Longitude is
                // subtracted because moving the finger right brings land to the west into view.
                centerLatitude += (event.getY() - lastY) / scale / 111195.0;
                centerLongitude -= (event.getX() - lastX) / scale / (111195.0 * Math.cos(Math.toRadians(centerLatitude)));
                userMoved = true;
                userMoveTime = System.currentTimeMillis();
                redraw();
            }
        }
        // Recorded for every action, including DOWN, so the first MOVE of a new gesture measures
        // from its own touch point and not from where the previous gesture ended.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0x1B, 0x26, 0x33));
        float scale = pixelsPerMetre();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        double cos = Math.cos(Math.toRadians(centerLatitude));
        paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        for (Camera cam : markers) {
            float x = cx + (float) ((cam.getLongitude() - centerLongitude) * 111195.0 * cos) * scale;
            // Screen y grows downward, so the latitude offset is subtracted; x uses the same
            // cosine as the drag so markers and drags agree.
            float y = cy - (float) ((cam.getLatitude() - centerLatitude) * 111195.0) * scale;
            canvas.drawCircle(x, y, 14f, paint);
        }
        RadarAlertManager radar = RadarAlertManager.instance;
        paint.setColor(Color.rgb(0x42, 0xA5, 0xF5));
        // The radar dot uses the same projection as the markers, so after a drag it moves off
        // centre and can leave the screen.
        canvas.drawCircle(cx + (float) ((radar.radarState.longitude - centerLongitude) * 111195.0 * cos) * scale,
                cy - (float) ((radar.radarState.latitude - centerLatitude) * 111195.0) * scale, 18f, paint);
    }
}
