/*
 * A single-switch screen for camera notifications on the car's screen: the switch starts from the
 * saved value, and each change writes the field and saves the settings at once.
 */
package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.Settings.SettingsClass;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

/** The Android Auto settings: the camera notifications on the car's screen. */
public class SettingsCarAuto extends AppCompatActivity {
    public SwitchCompat notificationsSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsClass settings = SettingsClass.getInstance();
        notificationsSwitch = new SwitchCompat(this);
        notificationsSwitch.setText(R.string.settings_car_auto_notifications);
        notificationsSwitch.setChecked(settings.isShowCarAutoNotifications());
        // Set after setChecked, so filling in the saved value triggers no save.
        notificationsSwitch.setOnCheckedChangeListener((button, checked) -> {
            settings.showCarAutoNotifications = checked;
            settings.saveSettings();
        });
        SettingsActivity.list(this).addView(notificationsSwitch);
    }
}
