package app.hud2;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.SettingsActivity;
import air.StrelkaSD.SettingsInterfaceActivity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.listeners.MultiActionClickListener;

/**
 * The trip computer's slots as a dialog over the main screen: a row per slot opens its picker
 * (MultiActionClickListener 3); the slot tapped on the main screen ("selectedSlotIndex") opens at
 * once. A pick is told to slotSelectedListener.
 */
public class SlotPickerFragment extends DialogFragment {
    /** Told when a slot has been picked. */
    public interface SlotSelectedListener {
        void onSlotSelected();
    }

    public final SettingsClass settings = SettingsClass.getInstance();
    public AlertDialog dialog;
    public SlotSelectedListener slotSelectedListener;
    public final TextView[] rows = new TextView[4];
    private boolean opened;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set when the dialog is recreated from saved state, so the slot tapped on the main screen
        // is not opened a second time after a rotation.
        opened = savedInstanceState != null;
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(48, 16, 48, 16);
        // One row per slot, 0 to 3; action 3 of the listener opens that slot's picker.
        for (int i = 0; i < 4; i++) rows[i] = SettingsActivity.addRow(list, null, new MultiActionClickListener(i, 3, this));
        refreshViews();
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.settings_interface_onboard_computer)
                .setView(list)
                .setPositiveButton(R.string.btn_ok, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every show, so the flag keeps the auto-open to the first one. The rows
        // already exist here because onCreateDialog runs before onStart.
        if (!opened && getArguments() != null) {
            opened = true;
            // The index must be 0 to 3, or the array access throws.
            rows[getArguments().getInt("selectedSlotIndex")].performClick();
        }
    }

    /**
     * Needs the rows built by onCreateDialog; before that the array holds nulls.
     */
    public void refreshViews() {
        for (int i = 0; i < 4; i++) rows[i].setText(SettingsInterfaceActivity.slotText(requireContext(), settings, i));
    }

    public void notifyChanged() {
        // With no listener set, a pick goes unreported.
        if (slotSelectedListener != null) slotSelectedListener.onSlotSelected();
    }
}
