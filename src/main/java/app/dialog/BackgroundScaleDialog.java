/*
 * Shows a seek bar dialog for a percentage held in curValue, which the bar tracks in steps of ten
 * and which never drops below 50. The opener sets dialogTitle and curValue before showing, and
 * both survive recreation through the saved-state bundle. SeekBarChangeHandler in mode 0 writes
 * user moves back into curValue and calls updateValue. onDismiss clears the activity's reference
 * to this dialog.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;

import app.listeners.ConfirmClickListener;
import app.listeners.DialogButtonListener;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.SettingsActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.fragment.app.DialogFragment;

/**
 * Диалог для настройки размера фона элемента
 * */
public class BackgroundScaleDialog extends DialogFragment {

    public String dialogTitle;
    public BackgroundScaleListener listener;

    public SeekBar seekBar;
    public TextView valueText;

    public int curValue;

    //при повороте сохраняем состояние
    @Override
    public void onSaveInstanceState(@NonNull Bundle savedWindowState) {
        super.onSaveInstanceState(savedWindowState);
        // These keys must match the ones read back in onCreateDialog, or a rotated dialog would
        // reopen with 0 and no title.
        savedWindowState.putInt("curValue", curValue);
        savedWindowState.putString("dialogTitle", dialogTitle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedWindowState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_background_view_scale, null);
        // Restoring happens before the title is set, so a recreated dialog keeps its title.
        if(savedWindowState != null) {
            curValue = savedWindowState.getInt("curValue");
            dialogTitle = savedWindowState.getString("dialogTitle");
        }
        builder.setView(view);
        builder.setTitle(dialogTitle);
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogButtonListener(1));
        builder.setPositiveButton(getString(R.string.btn_ok), new ConfirmClickListener(5, this));

        seekBar = view.findViewById(R.id.seek_bar);
        valueText = view.findViewById(R.id.cur_value_text);
        // The handler ignores changes not made by the user, so the setProgress call in updateValue
        // below does not loop back into it.
        seekBar.setOnSeekBarChangeListener(
                new SeekBarChangeHandler(this, 0));
        updateValue();
        return builder.create();
    }

    public void updateValue() {
        // Values under 50 are raised to 50, so a drag to progress 3 (30%) snaps the bar back to 5
        // and the text shows 50%.
        if(curValue < 50) curValue = 50;
        // Progress is the percentage divided by ten with integer division, so 125 puts the bar at
        // 12 while the text still shows 125%.
        seekBar.setProgress(curValue / 10);
        valueText.setText(curValue + "%");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The cast needs the attached listener to be a SettingsActivity; its reference is dropped
        // on every dismissal, whether by a button or otherwise.
        if(listener != null) {
            ((SettingsActivity) listener).backgroundScaleDialog = null;
        }
        super.onDismiss(dialog);
    }

    /* Интерфейс для взаимодействия компонента с главной активностью */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement BackgroundScaleListener fails here at attach time with a
        // ClassCastException naming the context.
        try {
            listener = (BackgroundScaleListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement BackgroundViewScaleDialogListener");
        }
    }
}
