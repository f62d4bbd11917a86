package app.listeners;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * Dialog button handler chosen by kind: 4 is Cancel in the web view's HTTP-auth dialog (target is
 * its HttpAuthHandler). Kinds 5 and 6 (OK in the settings' scale dialogs) join with those dialogs.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ConfirmClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 4:
                ((HttpAuthHandler) this.target).cancel();
                return;
        }
    }
}
