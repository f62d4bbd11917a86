/*
 * Turns a user tap on one of three channel radio buttons into a channel number from 1 to 3 on the
 * owning SoundChannelDialog, then has it recheck its buttons.
 */
package app.dialog;

import android.widget.CompoundButton;

// Compound button listener for channel selection.
// mode: 0=channel 1, 1=channel 2, other=channel 3
public final class ChannelCheckHandler implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SoundChannelDialog owner;

    public ChannelCheckHandler(SoundChannelDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override public void onCheckedChanged(CompoundButton b, boolean checked) {
        // The isPressed check skips changes made in code, such as the unchecking done by
        // updateChannel, so only the tapped button sets the channel; mode 1 gives channel 2, and
        // any mode besides 0 and 1 gives 3.
        switch (mode) {
            case 0: if (b.isPressed()) { owner.soundChannel = 1; owner.updateChannel(); } break;
            case 1: if (b.isPressed()) { owner.soundChannel = 2; owner.updateChannel(); } break;
            default: if (b.isPressed()) { owner.soundChannel = 3; owner.updateChannel(); } break;
        }
    }
}
