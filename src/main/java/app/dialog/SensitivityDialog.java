/*
 * Shows a three-step sensitivity slider from 0 to 2, with one caption visible for the current
 * step. On recreation the starting step comes from the saved bundle; on first open it comes from
 * two filter flags in the shared settings. SeekBarChangeHandler in mode 1 copies user moves into
 * sensitivity and calls updateViews, which keeps the bar and the captions in step.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;

import app.listeners.ConfirmClickListener;
import app.listeners.DialogButtonListener;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.Settings.SettingsClass;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.fragment.app.DialogFragment;

/*
 * Диалог настройки чувствительности
 * */

public class SensitivityDialog extends DialogFragment {

    public final SettingsClass settings = SettingsClass.getInstance();

    //при повороте сохраняем состояние
    @Override
    public void onSaveInstanceState(@NonNull Bundle savedWindowState) {
        // Stores the current step so that a rotation keeps the user's unconfirmed choice instead
        // of recomputing it from settings.
        savedWindowState.putInt("sensitivity", sensitivity);
        super.onSaveInstanceState(savedWindowState);
    }

    public SensitivityDialogListener listener;

    public TextView maxText;
    public TextView normalText;
    public TextView minText;
    public SeekBar seekBar;
    public int sensitivity;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedWindowState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        @SuppressLint("InflateParams") View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_sensitivity, null);
        builder.setView(view);
        builder.setTitle(getResources().getString(R.string.settings_sensitivity));
        builder.setPositiveButton(getString(R.string.btn_ok), new ConfirmClickListener(6, this));
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogButtonListener(this));

        // A restored value wins over settings. On first open the non-newbie flag takes priority
        // and gives 2 even when the high-rank flag is also set; high-rank alone gives 1, and
        // neither flag gives 0.
        if(savedWindowState != null) {
            sensitivity = savedWindowState.getInt("sensitivity");
        }
        else {
            //синхронизируем чувствительность в соответствии с другими настройками
            if(settings.getOnlyNonNewbie()) sensitivity = 2;
            else sensitivity = settings.getOnlyHighRank() ? 1 : 0;
        }

        maxText = view.findViewById(R.id.max_sensitivity_text);
        normalText = view.findViewById(R.id.normal_sensitivity_text);
        minText = view.findViewById(R.id.min_sensitivity_text);

        seekBar = view.findViewById(R.id.seek_bar_sensitivity);
        // Views must be found and the listener set before updateViews, which uses all four; the
        // listener ignores its setProgress because that is not a user move.
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this, 1));
        updateViews();
        return builder.create();
    }

    public void updateViews() {

        seekBar.setProgress(sensitivity);
        // Only the caption for the current step is shown. INVISIBLE keeps the hidden captions'
        // space, so the layout does not shift, and a value outside 0 to 2 hides all three.
        minText.setVisibility(sensitivity == 2 ? View.VISIBLE : View.INVISIBLE);
        normalText.setVisibility(sensitivity == 1 ? View.VISIBLE : View.INVISIBLE);
        maxText.setVisibility(sensitivity == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement SensitivityDialogListener fails here at attach time with
        // a ClassCastException.
        try {
            listener = (SensitivityDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SensitivityDialogListener");
        }
    }
}
