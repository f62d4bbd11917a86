/*
 * Turns a user tap on one of two speaker radio buttons into speaker number 1 or 2 on the owning
 * SpeakerSelectionDialog, then has it recheck its buttons.
 */
package app.dialog;

import android.widget.CompoundButton;

// Compound button listener for speaker selection.
// mode: 0=Speaker 1, other=Speaker 2
public final class SpeakerCheckHandler implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SpeakerSelectionDialog owner;

    public SpeakerCheckHandler(SpeakerSelectionDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override public void onCheckedChanged(CompoundButton b, boolean checked) {
        // The isPressed check skips changes made in code by updateSpeaker; mode 0 gives speaker 1,
        // and any other mode gives 2.
        switch (mode) {
            case 0: if (b.isPressed()) { owner.speakerNumber = 1; owner.updateSpeaker(); } break;
            default: if (b.isPressed()) { owner.speakerNumber = 2; owner.updateSpeaker(); } break;
        }
    }
}
