package ru.welrolor.watchdogextension;

import air.StrelkaSD.MainActivity;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The AIR runtime's part, and no more: creates the watchdog extension and its context for an activity,
 * then calls each of the context's functions by name with its arguments, printing what they return
 * and the status events the context hands on.
 * Run it with: mvn -q test -Dtest=WatchdogExample
 */
@RunWith(RobolectricTestRunner.class)
public class WatchdogExample {

    /**
     * Prints instead of asserting, so it fails only if a call throws.
     */
    @Test
    public void run() {
        FREExtension extension = new WatchdogExtension();
        // The extension is initialized before its context is made. Disposal below runs in the
        // reverse order.
        extension.initialize();
        FREContext context = extension.createContext("");
        // The activity the functions act on, and a listener printing each status event as code and
        // level.
        context.host(Robolectric.buildActivity(MainActivity.class).setup().get(),
                (code, level) -> System.out.println("status event: " + code + " " + level));

        call(context, "startWatchdog");
        call(context, "updateTimeStamp");
        System.out.println("checkUsageStats -> " + call(context, "checkUsageStats").getAsBool());
        System.out.println("checkLocationMode -> " + call(context, "checkLocationMode").getAsInt());
        call(context, "openUsageStatsSettings");
        call(context, "openLocationSettings");
        call(context, "openAppSettings");
        // Robolectric only records the started call intent, so no call is placed.
        call(context, "makeSOSCall", FREObject.newObject("112"));
        call(context, "stopWatchdog");

        context.dispose();
        extension.dispose();
    }

    private static FREObject call(FREContext context, String name, FREObject... args) {
        System.out.println("call " + name);
        // An unknown name has no entry, and the call then throws a NullPointerException.
        return context.getFunctions().get(name).call(context, args);
    }
}
