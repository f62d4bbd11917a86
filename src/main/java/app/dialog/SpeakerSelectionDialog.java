/*
 * Lets the user choose between two speakers with radio buttons and play a test sound, and on OK
 * stores the choice in the shared settings. The opener sets speakerNumber, and the saved bundle
 * keeps it across recreation as 1 or 2. SpeakerCheckHandler writes taps into speakerNumber and
 * calls updateSpeaker, and SpeakerClickHandler applies or cancels. onDismiss stops playback and
 * clears the alerts activity's reference.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;

import app.listeners.ActionClickListener;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.Settings.OnboardSlots;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.SettingsAlertsActivity;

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

import androidx.fragment.app.DialogFragment;

/**
 * Диалог выбора динамика
 * */
public class SpeakerSelectionDialog extends DialogFragment {

    public final SettingsClass settings = SettingsClass.getInstance();

    public SpeakerSelectionListener listener;

    public RadioButton channel1Button;
    public RadioButton channel2Button;
    public int speakerNumber;

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedWindowState) {
        // Any value besides 2 is saved as 1, so a speakerNumber of 0 comes back as speaker 1.
        savedWindowState.putInt("speakerNumber", speakerNumber == 2 ? 2 : 1);
        super.onSaveInstanceState(savedWindowState);
    }

    public SoundPlayer soundPlayer;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedWindowState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        @SuppressLint("InflateParams") View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_speaker_selection, null);
        builder.setView(view);
        builder.setTitle(getResources().getString(R.string.dialog_speaker_selection));
        builder.setPositiveButton(getString(R.string.btn_ok), new SpeakerClickHandler(this, 0));
        builder.setNegativeButton(getString(R.string.btn_cancel), new SpeakerClickHandler(this, 1));

        // onDismiss stops this player, so it is created here along with the dialog.
        soundPlayer = new SoundPlayer();

        channel1Button = view.findViewById(R.id.radio_channel_1);
        channel2Button = view.findViewById(R.id.radio_channel_2);

        channel1Button.setOnCheckedChangeListener(new SpeakerCheckHandler(this, 0));
        channel2Button.setOnCheckedChangeListener(new SpeakerCheckHandler(this, 1));

        // The test button is kept only as a local, since nothing else here needs it once its
        // listener is set.
        Button testButton = view.findViewById(R.id.btn_sound_test);
        testButton.setOnClickListener(new ActionClickListener(4, this));

        // Without saved state the speaker that the opener set stays.
        if (savedWindowState != null) {
            // Restored values are forced to 1 or 2 again, matching what onSaveInstanceState wrote.
            speakerNumber = savedWindowState.getInt("speakerNumber") == 2 ? 2 : 1;
        }
        updateSpeaker();
        return builder.create();
    }

    public void updateSpeaker() {
        // The checked button follows OnboardSlots.ordinalOf: result 0 checks the first button, 1
        // checks the second, and any other result leaves both unchanged.
        switch (OnboardSlots.ordinalOf(speakerNumber)) {
            case 0:
                channel1Button.setChecked(true);
                channel2Button.setChecked(false);
                break;
            case 1:
                channel1Button.setChecked(false);
                channel2Button.setChecked(true);
                break;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (listener != null) {
            ((SettingsAlertsActivity) listener).speakerSelectionDialog = null;
        }
        // Stops any test sound on every dismissal.
        soundPlayer.finishPlayback();
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement SpeakerSelectionListener fails here at attach time.
            listener = (SpeakerSelectionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement SpeakerSelectionListener");
        }
    }
}
