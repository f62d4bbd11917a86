package air.StrelkaSD.Statistics;

import audio.SoundPlayer;

import java.util.TimerTask;

/**
 * A timer task chosen by kind: 6 plays the SoundPlayer's queue once the Bluetooth SCO link has had
 * its second to come up.
 */
public final class ScheduledTask extends TimerTask {
    public final int kind;
    public final Object target;

    public ScheduledTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // For kind 6 the target must be a SoundPlayer, or the cast throws ClassCastException.
            case 6:
                ((SoundPlayer) this.target).play();
                return;
            // Any other kind does nothing.
            default:
                return;
        }
    }
}
