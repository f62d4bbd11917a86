package common;

import android.media.AudioManager;

import audio.SoundPlayer;

/**
 * A deferred action chosen by kind: 21 runs one second after the SoundPlayer ended its playback
 * and puts the audio route back (Bluetooth SCO or speakerphone off) so the next clip starts from
 * the default output.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 21: {
                SoundPlayer player = (SoundPlayer) this.target;
                // Only a route that switchOutput changed is undone.
                if (player.routeChanged) {
                    AudioManager manager = player.audioManager;
                    // Output 2 is Bluetooth SCO: the link is stopped, SCO turned off and the mode
                    // set back to normal.
                    if (player.currentOutput == 2) {
                        manager.stopBluetoothSco();
                        manager.setBluetoothScoOn(false);
                        manager.setMode(AudioManager.MODE_NORMAL);
                    } else if (player.currentOutput == 3) {
                        manager.setSpeakerphoneOn(false);
                    }
                    // Cleared so that a second run does not undo the route again.
                    player.routeChanged = false;
                }
                // The output goes back to 1 even when the route was never changed.
                player.currentOutput = 1;
                return;
            }
            // Every other kind does nothing.
            default:
                return;
        }
    }
}
