/*
 * Plays one test announcement for a sound dialog. The saved volume, channel and voice are read
 * first. Then the values the target dialog holds replace them. The announcement goes through that
 * dialog's own player. The kind given at construction decides which dialog type the target is cast
 * to, so the two must match.
 */
package app.listeners;

import air.StrelkaSD.Settings.SettingsClass;

import android.view.View;

import app.dialog.SoundChannelDialog;
import app.dialog.SoundLevelDialog;
import app.dialog.SpeakerSelectionDialog;

import audio.SoundPlayer;

/**
 * A sound dialog's test button: plays a sample announcement with the dialog's choice, kind 1 the
 * channel (SoundChannelDialog), 2 the volume (SoundLevelDialog), 4 the voice (SpeakerSelectionDialog).
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        SettingsClass settings = SettingsClass.getInstance();
        SoundPlayer player;
        // These saved values are defaults. Each case replaces only what its dialog edits. The
        // channel and level dialogs keep the saved voice, and the speaker dialog keeps the saved
        // volume and channel.
        float volume = settings.getRelativeVolume();
        int channel = settings.getSoundChannel();
        int voice = settings.getSpeaker();
        switch (this.kind) {
            case 1:
                SoundChannelDialog channelDialog = (SoundChannelDialog) this.target;
                player = channelDialog.soundPlayer;
                volume = channelDialog.relativeVolume;
                channel = channelDialog.soundChannel;
                break;
            case 2:
                SoundLevelDialog levelDialog = (SoundLevelDialog) this.target;
                player = levelDialog.soundPlayer;
                volume = levelDialog.relativeVolume;
                channel = levelDialog.soundChannel;
                break;
            // Every kind other than 1 and 2 lands here, so the target must be a
            // SpeakerSelectionDialog or the cast throws.
            default:
                SpeakerSelectionDialog speakerDialog = (SpeakerSelectionDialog) this.target;
                player = speakerDialog.soundPlayer;
                voice = speakerDialog.speakerNumber;
                break;
        }
        // a speed camera with a 60 km/h limit, 500 m ahead
        player.announce(1, 0, 60, 500, false, volume, channel, settings.isRequestAudioFocus(), voice);
    }
}
