/*
 * Adjusts two volumes. The first is the device's music stream volume, applied to the system at
 * once as the user drags. The second is a relative volume from 0 to 1, stored in the shared
 * settings only on OK. VolumeSeekHandler handles both bars and calls updateVolumes, which redraws
 * the bars and percent texts from the fields. VolumeDialogClickHandler applies or cancels, and
 * onDismiss stops the test player and clears the activity's reference to this dialog.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.SettingsActivity;

import media.VolumeHelper;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import audio.SoundPlayer;

import app.listeners.ActionClickListener;

import androidx.fragment.app.DialogFragment;

/**
 * Диалог для настройки звука
 * */
public class SoundLevelDialog extends DialogFragment {

    public final SettingsClass settings = SettingsClass.getInstance();

    public SoundLevelDialogListener listener;

    public SeekBar globalSeekBar;
    public SeekBar relativeSeekBar;
    public TextView globalValueText;
    public TextView relativeValueText;
    public Button testButton;

    public int globalVolume;
    public float relativeVolume;
    public int soundChannel;

    //при повороте сохраняем состояние
    @Override
    public void onSaveInstanceState(@NonNull Bundle savedWindowState) {
        // All three values are saved, but globalVolume is read again from the audio stream when
        // the dialog is rebuilt.
        savedWindowState.putInt("globalVolume", globalVolume);
        savedWindowState.putFloat("relativeVolume", relativeVolume);
        savedWindowState.putInt("soundChannel", soundChannel);
        super.onSaveInstanceState(savedWindowState);
    }

    public AudioManager audioManager;
    public int maxVolume;
    public int minVolume;
    public SoundPlayer soundPlayer;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedWindowState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        @SuppressLint("InflateParams") View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_sound_level, null);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.btn_ok), new VolumeDialogClickHandler(this, 0));
        builder.setNegativeButton(getString(R.string.btn_cancel), new VolumeDialogClickHandler(this, 1));

        if (savedWindowState != null) {
            globalVolume = savedWindowState.getInt("globalVolume");
            relativeVolume = savedWindowState.getFloat("relativeVolume");
            soundChannel = savedWindowState.getInt("soundChannel");
        }

        globalSeekBar = view.findViewById(R.id.seek_bar_global);
        relativeSeekBar = view.findViewById(R.id.seek_bar_relative);
        globalValueText = view.findViewById(R.id.global_value);
        relativeValueText = view.findViewById(R.id.relative_value);
        testButton = view.findViewById(R.id.btn_sound_test);
        soundPlayer = new SoundPlayer();

        // The music stream's range sets the global bar's range. The minimum comes from
        // VolumeHelper on Android 9 and newer and is 0 below that.
        audioManager = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) minVolume = VolumeHelper.getStreamMinVolume(audioManager);
        else minVolume = 0;
        // setMin exists only from Android 8, so on older versions the bar starts at 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) globalSeekBar.setMin(minVolume);
        // This replaces any restored globalVolume, so the bar opens at the current system level.
        globalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        globalSeekBar.setMax(maxVolume);
        globalSeekBar.setProgress(globalVolume);

        // Listeners are set after the initial setProgress; updateVolumes below calls setProgress
        // again, which the listeners ignore as not coming from the user.
        globalSeekBar.setOnSeekBarChangeListener(new VolumeSeekHandler(this, 0));
        relativeSeekBar.setOnSeekBarChangeListener(new VolumeSeekHandler(this, 1));

        testButton.setOnClickListener(new ActionClickListener(2, this));

        updateVolumes();
        return builder.create();
    }

    public void updateVolumes() {
        // Relative volume maps to 0 to 100 on its bar, so 0.75 gives progress 75 and the text 75%.
        relativeSeekBar.setProgress(Math.round(relativeVolume * 100));
        globalSeekBar.setProgress(globalVolume);
        // The float casts avoid integer division: with volume 7 and max 15 this gives 46.7, shown
        // as 47%, where int math would give 0.
        globalValueText.setText(Math.round((float) globalVolume / (float) maxVolume * 100) + "%");
        relativeValueText.setText(Math.round(relativeVolume * 100) + "%");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (listener != null) {
            ((SettingsActivity) listener).soundLevelDialog = null;
        }
        // Stops any test sound on every dismissal.
        soundPlayer.finishPlayback();
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement SoundLevelDialogListener fails here at attach time.
            listener = (SoundLevelDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SoundLevelDialogListener");
        }
    }
}
