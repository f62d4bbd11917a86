package app.listeners;

import air.StrelkaSD.MainActivity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Value carries a count, request code or slot number depending on kind.
 */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final Object target;
	public final int value;

	public ChoiceClickListener(int value, int kind, Object target) {
		this.kind = kind;
		this.target = target;
		this.value = value;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.kind) {
			case 0:
				SharedPreferences prefs = (SharedPreferences) target;
				int state = MainActivity.sharedState;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("camsDetected", value);
				// Storing the detection count while clearing the rated flag lets the rating prompt
				// appear again.
				editor.putBoolean("isAppRatedByUser", false);
				editor.apply();
				break;
		}
	}
}
