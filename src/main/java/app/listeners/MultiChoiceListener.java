/*
 * A multi-choice dialog listener that ignores every click, leaving the checked states to the
 * dialog itself.
 */
package app.listeners;

import android.content.DialogInterface;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
    }
}
