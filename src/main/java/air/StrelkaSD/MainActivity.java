package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

/** The main HUD screen, the launcher activity. */
public class MainActivity extends AppCompatActivity {
    public SettingsClass settings;
    public CameraDatabase database;
    public SwitchCompat serviceSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = SettingsClass.getInstance();
        // the first start's slides, until they are completed
        if (!settings.onBoardingCompleted) startActivity(new Intent(this, OnboardingActivity.class));
        database = CameraDatabase.instance;
        // the camera database of the saved country; the loader copies the bundled one first
        if (!database.loadFlag) database.loadDataBase(settings.getDataBaseCountry());
        // the service switch starts and stops the radar service; set from code to the service's
        // state, it does nothing
        serviceSwitch = findViewById(R.id.service_switch);
        serviceSwitch.setOnCheckedChangeListener((button, checked) -> {
            if (checked == MainApplication.serviceRunning) return;
            if (checked) startDetection(); else stopService(new Intent(this, MainService.class));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        serviceSwitch.setChecked(MainApplication.serviceRunning);
        showOverlay(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        showOverlay(true);
    }

    /** The radar's overlay (MainService) shows while the main window is not on screen. */
    private void showOverlay(boolean show) {
        MainApplication.uiReady = !show;
        if (MainApplication.serviceRunning) startService(new Intent(this, MainService.class));
    }

    /** Starts the radar: MainService in the foreground. */
    public void startDetection() {
        Intent intent = new Intent(this, MainService.class);
        if (Build.VERSION.SDK_INT >= 26) startForegroundService(intent); else startService(intent);
    }

    /**
     * Updates the camera database. A user without Pro who asks for it (manual) gets it for a
     * rewarded ad (RewardUpdateActivity); a Pro user, and the automatic update, update directly.
     */
    public void startDatabaseUpdate(boolean manual) {
        if (manual && !settings.isProUser()) startActivity(new Intent(this, RewardUpdateActivity.class));
        else database.updateDataBase(settings.getDataBaseCountry(), settings.getUseBetaServer());
    }
}
