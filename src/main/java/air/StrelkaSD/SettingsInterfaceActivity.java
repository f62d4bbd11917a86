/*
 * Shows four rows, one per trip-computer slot, each reading "title: value" from the settings. A
 * tap opens a single-choice dialog of all nine values with the slot's saved code preselected, and
 * OK hands the slot to ChoiceClickListener kind 2. refreshViews rewrites all four row texts from
 * the current settings.
 */
package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.Settings.OnboardSlots;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.Views.OnboardComputerView;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ChoiceClickListener;

/** The interface settings: the trip computer's four slots, each picked from the nine values (ChoiceClickListener 2). */
public class SettingsInterfaceActivity extends AppCompatActivity {
    /**
     * Indexed by slot 0-3; pickSlot and slotText both depend on this order.
     */
    public static final int[] SLOT_TITLES = {R.string.settings_interface_onboard_computer_first_slot,
            R.string.settings_interface_onboard_computer_second_slot, R.string.settings_interface_onboard_computer_third_slot,
            R.string.settings_interface_onboard_computer_fourth_slot};
    public SettingsClass settings;
    public AlertDialog dialog;
    public final TextView[] rows = new TextView[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = SettingsClass.getInstance();
        LinearLayout list = SettingsActivity.list(this);
        for (int i = 0; i < 4; i++) {
            // Copied to a local that each click lambda captures, so every row keeps its own slot
            // index.
            int slot = i;
            rows[i] = SettingsActivity.addRow(list, null, v -> pickSlot(slot));
        }
        refreshViews();
    }

    private void pickSlot(int slot) {
        String[] labels = new String[9];
        // OnboardSlots.all(9) lists codes 1-9 in order, so labels[i] is the label of code i + 1.
        for (int i = 0; i < 9; i++) labels[i] = OnboardComputerView.label(this, OnboardSlots.all(9)[i]);
        dialog = new AlertDialog.Builder(this)
                .setTitle(SLOT_TITLES[slot])
                .setSingleChoiceItems(labels, OnboardSlots.ordinalOf(settings.getOnboardComputerSlot(slot)), null)
                .setPositiveButton(R.string.btn_ok, new ChoiceClickListener(slot, 2, this))
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    public void refreshViews() {
        for (int i = 0; i < 4; i++) rows[i].setText(slotText(this, settings, i));
    }

    /** A slot's title and the value it shows. */
    public static String slotText(Context context, SettingsClass settings, int slot) {
        // Reads the slot from the settings on each call, so the text matches the value saved at
        // that moment.
        return context.getString(SLOT_TITLES[slot]) + ": " + OnboardComputerView.label(context, settings.getOnboardComputerSlot(slot));
    }
}
