package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

/**
 * Kind decides how callback and both data objects are cast, so each creator must pass the types
 * its kind expects. Only the web view's HTTP-auth OK (the default) is in the build; the other kinds
 * wait in src/unbuilt/java with their screens.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final KeyEvent.Callback callback;
    public final Object firstData;
    public final Object secondData;

    public DialogClickListener(KeyEvent.Callback callback, Object firstData, Object secondData, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.firstData = firstData;
        this.secondData = secondData;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            default:
                EditText login = (EditText) this.callback;
                EditText password = (EditText) this.firstData;
                HttpAuthHandler handler = (HttpAuthHandler) this.secondData;
                // Sends the typed login and password back to the page's HTTP auth request.
                handler.proceed(login.getText().toString(), password.getText().toString());
        }
    }
}
