/*
 * Lets the user pick one of three sound channels with radio buttons and play a test sound, and on
 * OK stores the choice in the shared settings. The opener sets soundChannel and relativeVolume,
 * and both are carried through recreation in the saved bundle. ChannelCheckHandler writes taps
 * into soundChannel and calls updateChannel, and DialogClickHandler applies or cancels. onDismiss
 * stops playback and clears the activity's reference to this dialog.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.SettingsActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import audio.SoundPlayer;

import app.listeners.ActionClickListener;

import androidx.fragment.app.DialogFragment;

/**
 * Диалог выбора звукового канала
 * */
public class SoundChannelDialog extends DialogFragment {

    public final SettingsClass settings = SettingsClass.getInstance();

    public SoundChannelDialogListener listener;

    public RadioButton channel1Button;
    public RadioButton channel2Button;
    public RadioButton channel3Button;
    public Button testButton;
    public int soundChannel;

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedWindowState) {
        // relativeVolume is saved with the channel even though nothing in this class changes it,
        // so a recreated dialog keeps the value the opener gave.
        savedWindowState.putInt("soundChannel", soundChannel);
        savedWindowState.putFloat("relativeVolume", relativeVolume);
        super.onSaveInstanceState(savedWindowState);
    }

    public float relativeVolume;
    public SoundPlayer soundPlayer;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedWindowState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        @SuppressLint("InflateParams") View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_sound_channel, null);
        builder.setView(view);
        builder.setTitle(getResources().getString(R.string.dialog_sound_channel));
        // OK copies soundChannel into settings and saves. Cancel only drops the activity's
        // reference, and onDismiss drops it again in both cases.
        builder.setPositiveButton(getString(R.string.btn_ok), new DialogClickHandler(0, this));
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogClickHandler(1, this));

        // A new player is made each time the dialog is built. onDismiss stops it, so it must exist
        // before any button can close the dialog.
        soundPlayer = new SoundPlayer();

        channel1Button = view.findViewById(R.id.radio_channel_1);
        channel2Button = view.findViewById(R.id.radio_channel_2);
        channel3Button = view.findViewById(R.id.radio_channel_3);
        testButton = view.findViewById(R.id.btn_sound_test);

        // Handlers are attached before updateChannel runs; they ignore its setChecked calls
        // because no button is pressed then.
        channel1Button.setOnCheckedChangeListener(new ChannelCheckHandler(this, 0));
        channel2Button.setOnCheckedChangeListener(new ChannelCheckHandler(this, 1));
        channel3Button.setOnCheckedChangeListener(new ChannelCheckHandler(this, 2));

        testButton.setOnClickListener(new ActionClickListener(1, this));

        // Without saved state the channel and volume that the opener set stay.
        if (savedWindowState != null) {
            soundChannel = savedWindowState.getInt("soundChannel");
            relativeVolume = savedWindowState.getFloat("relativeVolume");
        }
        updateChannel();
        return builder.create();
    }

    public void updateChannel() {
        // Forces exactly one of the three buttons on for channels 1 to 3; any other value leaves
        // the buttons unchanged.
        switch (soundChannel) {
            case 1:
                channel1Button.setChecked(true);
                channel2Button.setChecked(false);
                channel3Button.setChecked(false);
                break;
            case 2:
                channel1Button.setChecked(false);
                channel2Button.setChecked(true);
                channel3Button.setChecked(false);
                break;
            case 3:
                channel1Button.setChecked(false);
                channel2Button.setChecked(false);
                channel3Button.setChecked(true);
                break;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (listener != null) {
            ((SettingsActivity) listener).soundChannelDialog = null;
        }
        // Playback stops on every dismissal, so a test sound does not keep playing after the
        // dialog closes.
        soundPlayer.finishPlayback();
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement SoundChannelDialogListener fails here at attach time.
            listener = (SoundChannelDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SoundChannelDialogListener");
        }
    }
}
