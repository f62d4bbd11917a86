package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

/** The main HUD screen, the launcher activity. */
public class MainActivity extends AppCompatActivity {
    public SettingsClass settings;
    public CameraDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = SettingsClass.getInstance();
        database = CameraDatabase.instance;
        // the camera database of the saved country; the loader copies the bundled one first
        if (!database.loadFlag) database.loadDataBase(settings.getDataBaseCountry());
    }
}
