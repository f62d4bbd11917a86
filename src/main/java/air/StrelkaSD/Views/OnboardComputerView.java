/*
 * Builds a row of four equal-width, centred text views. refresh reads each position's chosen slot
 * from SettingsClass and writes a two-line text: the label above the current value. label resolves
 * a string resource by name from the slot's name, and value switches on that same name to read the
 * trip computer, the radar or the database. The texts change only when refresh is called again.
 */
package air.StrelkaSD.Views;

import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.OnboardSlots;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.Statistics.OnboardComputer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.hud.AppUtils;
import app.listeners.MultiActionClickListener;
import app.radar.RadarAlertManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The trip computer on the main screen: four slots, each showing the value its setting picks
 * (OnboardComputer, the radar and the database); a tap on a slot opens the slot picker.
 */
public class OnboardComputerView extends LinearLayout {
    public final TextView[] slots = new TextView[4];

    public OnboardComputerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 4; i++) {
            slots[i] = new TextView(context);
            slots[i].setGravity(Gravity.CENTER);
            slots[i].setOnClickListener(new MultiActionClickListener(i, 4, this));
            // A width of 0 with weight 1 splits the row evenly among the four slots.
            addView(slots[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    public void refresh() {
        SettingsClass settings = SettingsClass.getInstance();
        for (int i = 0; i < 4; i++) {
            int slot = settings.getOnboardComputerSlot(i);
            slots[i].setText(label(getContext(), slot) + "\n" + value(slot));
        }
    }

    /** The name of a slot value (the slot_<name> string). */
    public static String label(Context context, int slot) {
        // The resource is looked up by name at run time; a slot name with no matching slot_ string
        // makes getIdentifier return 0, and getString then throws.
        return context.getString(context.getResources().getIdentifier("slot_" + OnboardSlots.slotName(slot), "string", context.getPackageName()));
    }

    public static String value(int slot) {
        OnboardComputer trip = OnboardComputer.instance;
        RadarAlertManager radar = RadarAlertManager.instance;
        switch (OnboardSlots.slotName(slot)) {
            case "cur_time":
                return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
            case "cur_speed":
                return String.valueOf(AppUtils.metersPerSecondToKmh(trip.speed));
            case "max_speed":
                return String.valueOf(AppUtils.metersPerSecondToKmh(trip.maxSpeed));
            case "trip_time":
                // tripTime is counted in seconds here: 3725 gives "1:02", with hours unbounded and
                // minutes padded to two digits.
                return String.format(Locale.US, "%d:%02d", trip.tripTime / 3600, trip.tripTime / 60 % 60);
            case "cams_count":
                return String.valueOf(radar.trip == null ? 0 : radar.trip.getDetectionCount());
            case "database":
                return String.valueOf(CameraDatabase.instance.cameras.size());
            case "avg_speed":
                // Metres per second times 3.6 gives km/h, so 10000 m over 1800 s shows 20. A zero
                // trip time shows 0 instead of dividing by zero.
                return String.valueOf(trip.tripTime == 0 ? 0 : Math.round(trip.distance * 3.6f / trip.tripTime));
            case "path_length":
                return String.format(Locale.US, "%.1f", trip.distance / 1000.0f);
            // Any other name, including one not listed here, shows the radar's satellite count.
            default:
                return String.valueOf(radar.satellites);
        }
    }
}
