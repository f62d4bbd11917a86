// Stand-in for the Adobe AIR runtime's com.adobe.fre.FREContext (the runtime is not to be had here),
// written from its callers in ru/welrolor/watchdogextension: only the members they call, plus host().
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * An extension's context. Whoever hosts it (the AIR runtime) gives it the Activity it runs in and hears
 * its status events; the extension names its functions in getFunctions.
 */
public abstract class FREContext {

    /** Whoever hosts the context: hears the status events the extension dispatches. */
    public interface StatusEventListener {
        void onStatusEvent(String code, String level);
    }

    private Activity activity;
    private StatusEventListener host;

    /** The runtime's part: the context runs in this activity and hands its status events to the host. */
    public void host(Activity activity, StatusEventListener host) {
        this.activity = activity;
        this.host = host;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The id of the resource named "type.name" (e.g. "drawable.icon") in the activity's package; 0 if none. */
    public int getResourceId(String name) {
        int dot = name.indexOf('.');
        return activity.getResources().getIdentifier(name.substring(dot + 1), name.substring(0, dot),
                activity.getPackageName());
    }

    /** Hands the event on to the host later, on the main thread. */
    public void dispatchStatusEventAsync(String code, String level) {
        new Handler(Looper.getMainLooper()).post(() -> host.onStatusEvent(code, level));
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();
}
