/*
 * Counts down three seconds in half-second ticks and rewrites the positive button's label with the
 * seconds left. When the time runs out while the dialog is still showing, it dismisses the dialog
 * and calls the activity's onDialogTimeout.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.Button;

public final class CountdownButtonTimer extends CountDownTimer {
	public final DialogShowListener owner;
	public final DialogInterface dialog;
	public final Button button;
	public final String template;

	public CountdownButtonTimer(DialogShowListener owner, DialogInterface dialog, Button button, String template) {
		super(3000L, 500L);
		this.owner = owner;
		this.dialog = dialog;
		this.button = button;
		this.template = template;
	}

	@Override
	public final void onFinish() {
		if (((AlertDialog) dialog).isShowing()) {
            dialog.dismiss();
            MainActivity activity = owner.activity;
			activity.onDialogTimeout();
		}
	}

	@Override
	public final void onTick(long remainingMillis) {
		// Once the dialog has closed, the timer cancels itself, so neither a later tick nor
		// onFinish acts on it.
		if (!((AlertDialog) dialog).isShowing()) {
            cancel();
			return;
		}

        // Adding 1 rounds the seconds up: 2500 ms shows 3 and 400 ms shows 1. The %1$d placeholder
        // is replaced as plain text rather than formatted.
        String seconds = String.valueOf((remainingMillis / 1000) + 1);
		String text = template.replace("%1$d", seconds);
		button.setText(text);
	}
}
