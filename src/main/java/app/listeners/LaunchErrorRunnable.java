/*
 * When run, shows the error message matching its id on the stored context. An id outside 0 to 3
 * falls through the switch and shows nothing. The context is kept from construction, so it must
 * still be able to show UI when run is finally called.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Deferred error feedback chosen by id: 0, 1 and 3 show long toasts, 2 shows a blocking alert.
 */
public final class LaunchErrorRunnable implements Runnable {
  public final int id;
  public final Context context;

  public LaunchErrorRunnable(Context context, int id) {
    this.id = id;
    this.context = context;
  }

  @Override
  public final void run() {
    switch (this.id) {
      case 0:
        Toast.makeText(
                this.context,
                this.context.getResources().getString(R.string.toast_navigator_not_found),
                Toast.LENGTH_LONG)
            .show();
        return;
      case 1:
        Toast.makeText(
                this.context,
                this.context.getResources().getString(R.string.profile_sign_in_error_message),
                Toast.LENGTH_LONG)
            .show();
        return;
      case 2:
        {
          // The androidx AlertDialog.Builder needs a context with an AppCompat theme. For id 2
          // that means an activity rather than the application context.
          AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
          String message = this.context.getString(R.string.permissions_activity_not_found);
          builder.setMessage(message);
          builder.setPositiveButton(
              this.context.getString(R.string.btn_got_it), new DialogButtonListener(3));
          // Back and outside taps cannot dismiss the dialog. Only the button, handled by
          // DialogButtonListener kind 3, closes it.
          builder.setCancelable(false);
          builder.show();
          return;
        }
      case 3:
        Toast.makeText(
                this.context,
                this.context.getResources().getString(R.string.menu_toast_browser_not_found),
                Toast.LENGTH_LONG)
            .show();
        return;
    }
  }
}
