/*
 * Routes seek bar moves to one of three dialog types chosen by mode and casts the owner to that
 * type, so mode and owner must agree. Each branch writes the new value into the dialog and calls
 * its refresh method. Any other mode does nothing.
 */
package app.dialog;

import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

// Shared SeekBar listener for several dialogs.
// mode: 0=BackgroundScaleDialog, 1=SensitivityDialog, 2=AudioScaleDialog
public final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final DialogFragment owner;

    public SeekBarChangeHandler(DialogFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0: // BackgroundScaleDialog
                // Only user moves count. The refresh methods call setProgress themselves, and
                // without this check those calls would re-enter here.
                if (fromUser) {
                    BackgroundScaleDialog d = (BackgroundScaleDialog) owner;
                    d.curValue = progress * 10;
                    d.updateValue();
                }
                break;
            case 1: // SensitivityDialog
                if (fromUser) {
                    SensitivityDialog d = (SensitivityDialog) owner;
                    d.sensitivity = progress;
                    d.updateViews();
                }
                break;
            case 2: // AudioScaleDialog
                if (fromUser) {
                    AudioScaleDialog d = (AudioScaleDialog) owner;
                    // Maps progress 0 to 100 onto 0.8 to 1.2: progress 50 gives 0.8 + 0.2 = 1.0,
                    // and 25 gives 0.9.
                    d.scale = 0.8f + (0.4f * progress / 100);
                    d.updateScale();
                }
                break;
        }
    }
    @Override public void onStartTrackingTouch(SeekBar seekBar) { /* no-op */ }
    @Override public void onStopTrackingTouch(SeekBar seekBar) { /* no-op */ }
}
