/*
 * Handles a dialog button, and the kind decides what happens. Kinds 0 and 3 dismiss the dialog.
 * Every other kind returns without acting, including kind 2, which the SensitivityDialog
 * constructor sets.
 */
package app.listeners;

import android.content.DialogInterface;

import app.dialog.SensitivityDialog;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
	public final int kind;

	public DialogButtonListener(int kind) {
		this.kind = kind;
	}

	public DialogButtonListener(SensitivityDialog dialog) {
		this.kind = 2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.kind) {
			case 0:
				dialog.dismiss();
				break;
			case 1:
			case 2:
				break;
			case 3:
				dialog.dismiss();
                break;
		}
	}
}
