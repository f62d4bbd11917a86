/*
 * Shows a slider and a two-decimal label for a scale factor, inside an AlertDialog built around an
 * inflated layout. The scale field is the single piece of state: it survives recreation through
 * the saved bundle, and updateScale pushes it to both widgets. The slider handler and the button
 * handlers get this dialog so they can read or change it. The attached context is kept as listener
 * for them.
 */
package app.dialog;

import air.LorsarixHUDFREE.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

/**
 * The speed calibration dialog: a slider from 0.8 to 1.2 (SeekBarChangeHandler 2); OK saves it
 * (ScaleClickHandler), Cancel keeps the saved one.
 */
public class AudioScaleDialog extends DialogFragment {
    public Context listener;
    public float scale;
    public SeekBar seekBar;
    public TextView valueText;

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedWindowState) {
        super.onSaveInstanceState(savedWindowState);
        savedWindowState.putFloat("scale", scale);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedWindowState) {
        // Restores the scale only on recreation; on first show, scale keeps whatever value the
        // opener set before showing the dialog.
        if (savedWindowState != null) scale = savedWindowState.getFloat("scale");
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_background_view_scale, null);
        seekBar = view.findViewById(R.id.seek_bar);
        valueText = view.findViewById(R.id.cur_value_text);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this, 2));
        updateScale();
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .setTitle(R.string.settings_speed_calibration)
                .setPositiveButton(R.string.btn_ok, new ScaleClickHandler(this, 1))
                .setNegativeButton(R.string.btn_cancel, new ScaleClickHandler(this, 0))
                .create();
    }

    public void updateScale() {
        // Maps 0.8–1.2 onto 0–100: 1.0 gives 0.2 × 250 = 50, and 1.2 gives 100. A scale outside
        // that range gives a progress that the seek bar clamps to its bounds.
        seekBar.setProgress(Math.round((scale - 0.8f) * 250));
        valueText.setText(String.format(Locale.US, "%.2f", scale));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = context;
    }
}
