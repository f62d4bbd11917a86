package air.StrelkaSD;

import air.StrelkaSD.Settings.SettingsClass;
import android.app.Application;
import android.content.Context;

/** The application: holds the app context that the rest of the code reads under its several names. */
public class MainApplication extends Application {
    public static Context context;
    public static Context appContext;
    public static Context instance;
    // set by the screens: the app runs without its window (silent start), and the main window is up
    public static boolean silentMode;
    public static boolean uiReady;
    // a screen is in front (the Pro screen sets it; its billing replies go on only then)
    public static boolean isActive;
    // true from MainService's start to its stop
    public static boolean serviceRunning;
    // auto start: with the app (the settings' autoStart), and without the window (a Bluetooth device)
    public static boolean autoStartEnabled;
    public static boolean backgroundStartEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        // All three names hold the same application context, which lives as long as the process,
        // unlike an activity's context.
        context = appContext = instance = getApplicationContext();
        // The settings are created here, once the context fields above are set, before any screen
        // or the service reads them.
        SettingsClass.getInstance();
    }
}
