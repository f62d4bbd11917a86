package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import app.hud.AppUtils;
import app.listeners.CamEditorClickListener;
import app.listeners.MultiActionClickListener;
import bluetooth.Camera;

/**
 * The camera editor, opened from the overlay: a new camera at the position and heading given
 * (extras dir, latitude, longitude), or the camera given by its id (extra cameraID). The type, the
 * limit (0 none, 20..130) and the direction type are chosen here; CamEditorClickListener saves.
 */
public class CamEditorActivity extends AppCompatActivity {
    // the types the picker offers (MultiActionClickListener kind 0 takes an index into it)
    public final int[] camTypes = {1, 2, 3, 4, 5};
    public int camType = 1;
    public int speedLimit = 60;
    public int directionType = 1;
    // 0 for a new camera
    public int camId;
    public float latitude;
    public float longitude;
    public int azimuth;
    // the view cone of a new camera, in degrees
    public int viewAngle = 40;
    public int originalCamType;
    public int originalSpeedLimit;
    public int originalDirectionType;
    // the speed control being edited, -1 when the camera has none
    public int speedIndex = -1;
    public SettingsClass settings;
    /**
     * The array is sized from camTypes, which must therefore be declared and filled above it.
     */
    private final Button[] typeButtons = new Button[camTypes.length];
    private final int[] directionIds = {R.id.cam_editor_dir_front, R.id.cam_editor_dir_rear, R.id.cam_editor_dir_both};
    /**
     * This runs parallel to directionIds: front maps to 1, rear to 3, both to 4.
     */
    private final int[] directionTypes = {1, 3, 4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_editor);
        settings = SettingsClass.getInstance();
        Intent intent = getIntent();
        camId = intent.getIntExtra("cameraID", 0);
        if (camId == 0) {
            // A new camera takes its position and heading from the extras. Any missing extra
            // defaults to 0.
            azimuth = intent.getIntExtra("dir", 0);
            latitude = intent.getFloatExtra("latitude", 0);
            longitude = intent.getFloatExtra("longitude", 0);
        } else {
            Camera cam = CameraDatabase.instance.getCamById(camId);
            camType = cam.getType();
            directionType = cam.getDirectionType();
            // Only the first speed control is edited. A camera with none shows no limit, stored as
            // 0.
            speedIndex = cam.getSpeedControls().isEmpty() ? -1 : 0;
            speedLimit = speedIndex == -1 ? 0 : cam.getSpeedControls().get(0).getSpeed();
        }
        // The copies are taken after the camera's values are loaded, so they hold the starting
        // state.
        originalCamType = camType;
        originalSpeedLimit = speedLimit;
        originalDirectionType = directionType;
        LinearLayout types = findViewById(R.id.cam_editor_types);
        for (int i = 0; i < camTypes.length; i++) {
            typeButtons[i] = new Button(this);
            typeButtons[i].setText(AppUtils.getCamTypeName(this, camTypes[i]));
            // Kind 0 with index i; the listener maps i back through camTypes.
            typeButtons[i].setOnClickListener(new MultiActionClickListener(i, 0, this));
            types.addView(typeButtons[i]);
        }
        // The position in this array is the action number CamEditorClickListener receives: 0 up, 1
        // down, 2 to 4 the three directions, 5 save, 6 close.
        int[] actions = {R.id.cam_editor_speed_up, R.id.cam_editor_speed_down, directionIds[0], directionIds[1],
                directionIds[2], R.id.cam_editor_save, R.id.cam_editor_close};
        for (int i = 0; i < actions.length; i++) {
            findViewById(actions[i]).setOnClickListener(new CamEditorClickListener(this, i));
        }
        // Runs once so the first screen shows the loaded values before any click.
        updateUi();
    }

    /** Shows the chosen type, limit and direction: the chosen buttons in full, the others faded. */
    public void updateUi() {
        ((TextView) findViewById(R.id.cam_editor_type)).setText(AppUtils.getCamTypeName(this, camType));
        ((TextView) findViewById(R.id.cam_editor_speed)).setText(speedLimit == 0 ? getString(R.string.cam_editor_no_limit) : String.valueOf(speedLimit));
        for (int i = 0; i < camTypes.length; i++) {
            // Faded buttons stay clickable; alpha only marks which one is chosen.
            typeButtons[i].setAlpha(camTypes[i] == camType ? 1f : 0.4f);
        }
        for (int i = 0; i < directionIds.length; i++) {
            View button = findViewById(directionIds[i]);
            button.setAlpha(directionTypes[i] == directionType ? 1f : 0.4f);
        }
    }
}
