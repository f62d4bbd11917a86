/*
 * Shows one row that opens SpeakerSelectionDialog preset to the saved voice; the activity is that
 * dialog's SpeakerSelectionListener.
 */
package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.Settings.SettingsClass;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.SpeakerSelectionDialog;
import app.dialog.SpeakerSelectionListener;

/** The alert settings: the voice (speaker) choice in SpeakerSelectionDialog. */
public class SettingsAlertsActivity extends AppCompatActivity implements SpeakerSelectionListener {
    public SettingsClass settings;
    public SpeakerSelectionDialog speakerSelectionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = SettingsClass.getInstance();
        SettingsActivity.addRow(SettingsActivity.list(this), getString(R.string.dialog_speaker_selection), v -> {
            // Each tap creates a new dialog and keeps it in the field; speakerNumber is set before
            // show, so the dialog opens on the saved speaker.
            speakerSelectionDialog = new SpeakerSelectionDialog();
            speakerSelectionDialog.speakerNumber = settings.getSpeaker();
            speakerSelectionDialog.show(getSupportFragmentManager(), "speakerSelectionDialog");
        });
    }
}
