/*
 * When the dialog appears, this appends " (%1$d)" to the positive button's current label. It then
 * starts a CountdownButtonTimer that fills in the seconds left, so a button labelled OK reads OK
 * (n) while counting down.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.widget.Button;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final MainActivity activity;

    public DialogShowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        String text = button.getText().toString();
        String format = " (%1$d)";

        String template = text + format;

        new CountdownButtonTimer(this, dialog, button, template).start();
    }
}
