/*
 * Applies moves on the two SoundLevelDialog bars: mode 0 sets the device music volume directly,
 * and any other mode sets the relative volume field. Both branches ignore moves made in code and
 * finish with updateVolumes.
 */
package app.dialog;

import air.LorsarixHUDFREE.R;

import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.Toast;

// SeekBar listener of SoundLevelDialog.
// mode: 0=global volume, other=relative volume
public final class VolumeSeekHandler implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final SoundLevelDialog owner;

    public VolumeSeekHandler(SoundLevelDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
        switch (mode) {
            case 0:
                if (fromUser) {
                    SoundLevelDialog d = owner;
                    // The old value is kept so that a refused change can be rolled back.
                    int prev = d.globalVolume;
                    d.globalVolume = progress;
                    // FLAG_SHOW_UI shows the system volume panel.
                    try { d.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI); }
                    catch (SecurityException e) {
                        // When the system refuses the change, globalVolume is rolled back and a
                        // short message is shown; updateVolumes below then moves the bar back to
                        // the previous level.
                        d.globalVolume = prev;
                        String message = d.getString(R.string.overall_volume_change_error_do_not_disturb_state);
                        Toast.makeText(d.requireContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    d.updateVolumes();
                }
                break;
            default:
                if (fromUser) {
                    SoundLevelDialog d = owner;
                    // Progress 0 to 100 becomes 0.0 to 1.0, so 40 gives 0.4.
                    d.relativeVolume = progress / 100f;
                    d.updateVolumes();
                }
                break;
        }
    }
    @Override public void onStartTrackingTouch(SeekBar s) { /* no-op */ }
    @Override public void onStopTrackingTouch(SeekBar s) { /* no-op */ }
}
