/*
 * Gathers static helpers that the rest of the app calls directly: file and stream I/O, small
 * statistics over float samples, geographic distance and bearing, permission checks and the system
 * screens that request them, view hiding tied to window insets, and hashes of the device and of
 * the app's signing certificate. The largest part maps an integer camera type to a CamTypeProfile
 * holding resource names, a sound file name, two distances and three flags, and the name, icon and
 * speed-box lookups all start from that profile. Apart from the cameraTypeIds table the class
 * keeps no state of its own. It reads the shared SettingsClass and CameraDatabase singletons and
 * MainApplication.instance, which must already exist before the diagnostic email or the signature
 * fingerprint is built. Several launch helpers fall back to the app settings screen, or post a
 * LaunchErrorRunnable on the main looper, when no activity can be started.
 */
package app.hud;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.MainApplication;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.WebViewActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.listeners.LaunchErrorRunnable;

import insets.ViewInsetsListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import androidx.core.view.ViewCompat;

/**
 * Declared abstract and holding only static members, so callers use it without an instance.
 */
public abstract class AppUtils {

    /**
     * Lists exactly the 42 type codes that getCamProfile handles with a case of its own, each
     * once. Code 0 and any value not listed here get the default profile.
     */
    public static final int[] cameraTypeIds = {
            5, 1, 15, 11, 12, 13, 3, 18, 103, 107, 10, 14, 106, 105, 104, 108, 16, 17, 171, 172,
            4, 41, 42, 43, 2, 707, 709, 706, 702, 703, 710, 711, 6, 62, 61, 63, 7, 701, 65, 64, 704, 705
    };

    /**
     * Returns the whole file as text with each line ending in a newline, or null if the file
     * cannot be opened or read. The caller must check for null before using the result.
     */
    public static String readFile(File file) {
        try {
            // readStream takes over the stream and closes it through its reader once the last line
            // has been read.
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads line by line with the platform default charset and returns null on any IOException, so
     * a partly read stream gives null, not a truncated string.
     */
    public static String readStream(FileInputStream is) {
        try {
            long start = System.currentTimeMillis();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips "\n", "\r" and "\r\n" alike, so the result always uses "\n" and
                // gains a final newline even when the source had none. An empty stream gives "".
                sb.append(line).append("\n");
            }
            reader.close();

            long stop = System.currentTimeMillis();

            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the CRC32 of the string as exactly eight uppercase hex digits, which gives a
     * fixed-width key that sorts and compares as text.
     */
    public static String crc32Hex(String s) {
        java.util.zip.CRC32 crc32 = new java.util.zip.CRC32();
        // getBytes with no argument uses the platform default charset, so the same non-ASCII
        // string can hash differently under another default.
        crc32.update(s.getBytes());
        StringBuilder sb = new StringBuilder(Long.toHexString(crc32.getValue()).toUpperCase());
        while (sb.length() < 8) sb.insert(0, "0");
        return sb.toString();
    }

    /**
     * Returns the most frequent value after snapping every sample to the nearest multiple of 0.5.
     * An empty list gives 0. The nested count is quadratic in the list size, so it suits short
     * sample windows.
     */
    public static float findMode(ArrayList<Float> values) {
        long t1 = System.nanoTime();
        int max = 0;
        float mode = 0;
        int n = values.size();
        if (n == 0) return 0;
        float dump[] = new float[n];
        for(int i=0; i<n; i++)
            dump[i] = Math.round((float)values.get(i)/0.5f)*0.5f;

        String s = Arrays.toString(dump);
        // Each position counts only its equal values further right, but the first occurrence of a
        // value sees all of them. Because the test is strictly greater, a tie keeps the value that
        // appears first.
        for(int i=0; i<n; i++) {
            float tmp = dump[i];
            int count=1;
            for(int j=i+1; j<n; j++)
                if (tmp==dump[j]) count++;
            if (count>max) {
                max=count;
                mode=tmp;
            }
        }
        long t2 = System.nanoTime();
        long dt = t2-t1;
        return mode;
    }

    /**
     * File.renameTo reports failure by returning false, not by throwing. The catch only sees
     * runtime exceptions such as a SecurityException.
     */
    public static void renameFile(String from, String to) {
        try {
            File fromFile = new File(from);
            File toFile = new File(to);
            boolean b = fromFile.renameTo(toFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system details screen for this package and expects a result under requestCode. ctx
     * must be an Activity. A non-Activity context fails the cast, and that failure, like a missing
     * settings screen, lands in the catch.
     */
    public static void openAppSettings(Context ctx, int requestCode) {
        try {
            Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri u = Uri.fromParts("package", ctx.getPackageName(), null);
            settingsIntent.setData(u);
            ((Activity)ctx).startActivityForResult(settingsIntent, requestCode);
        } catch (Exception e) {
            // Posting to the main looper lets the error runnable run on the UI thread whatever
            // thread called this method. The argument 2 tells that runnable which launch failed.
            new Handler(Looper.getMainLooper()).post(new LaunchErrorRunnable(ctx, 2));
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it. A context that is not an Activity
     * may need FLAG_ACTIVITY_NEW_TASK for startActivity, and no such flag is set here.
     */
    public static void openUrl(Context ctx, String url) {
        try {
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ctx.startActivity(urlIntent);
        } catch (Exception e) {
            // Reached when no app can open the URL or the start fails. The error runnable gets
            // code 3, which sets it apart from the settings failure above.
            new Handler(Looper.getMainLooper()).post(new LaunchErrorRunnable(ctx, 3));
        }
    }

    /**
     * Uses the in-app WebViewActivity only when the device has WebView and runs API 26 or later.
     * Otherwise it falls back to an external viewer through openUrl, so callers get one entry
     * point for both cases.
     */
    public static void openWebView(String url, String title, boolean wideViewPort, Context ctx) {
        // Both conditions must hold: without the WebView feature the activity could not render the
        // page, and the API check also confines the in-app path to Android 8.0 and later.
        if (ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent webViewIntent = new Intent(ctx, WebViewActivity.class);
            webViewIntent.putExtra("title", title);
            webViewIntent.putExtra("url", url);
            webViewIntent.putExtra("wideViewPort", wideViewPort);
            ctx.startActivity(webViewIntent);
        } else {
            openUrl(ctx, url);
        }
    }

    /**
     * File.delete returns false instead of throwing when the file is missing or cannot be removed.
     * Only runtime exceptions reach the catch.
     */
    public static void deleteFile(String path) {
        try {
            File file = new File(path);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries three screens in turn, all answering under the same requestCode: the direct per-app
     * exemption dialog, then the general battery optimisation list, then the app details screen.
     */
    public static void requestBatteryOptimizationExemption(androidx.appcompat.app.AppCompatActivity activity, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            try {
                // This list screen takes no package data, so the user must find the app in it. It
                // is reached only when the direct dialog has no handler.
                Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                activity.startActivityForResult(intent, requestCode);
            } catch (android.content.ActivityNotFoundException ex) {
                // Last resort: openAppSettings has its own catch that reports through the error
                // runnable.
                AppUtils.openAppSettings(activity, requestCode);
            }
        }
    }

    /**
     * Asks for fine and coarse location together, so the result callback under requestCode covers
     * both. Activity.requestPermissions needs API 23 or later.
     */
    public static void requestLocationPermissions(androidx.appcompat.app.AppCompatActivity activity, int requestCode) {
        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    /**
     * Below API 33 there is no runtime notification permission, so nothing is requested and no
     * permission result arrives for requestCode. ctx must be an Activity.
     */
    public static void requestNotificationPermission(Context ctx, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ((Activity)ctx).requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, requestCode);
    }

    /**
     * Opens the overlay permission screen for this package. The package: URI takes the user
     * straight to this app's toggle.
     */
    public static void requestOverlayPermission(Context ctx, int requestCode) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + ctx.getPackageName()));
            ((Activity)ctx).startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Any failure here, including a missing handler or a context that is not an Activity,
            // falls back to the app details screen. The user can grant the overlay permission from
            // there as well.
            AppUtils.openAppSettings(ctx, requestCode);
        }
    }

    /**
     * Hides by shrinking the layout size to zero, not by changing visibility, so the view stays
     * attached and visible to code that looks it up. A view with no layout params yet is left as
     * it is.
     */
    public static void hideView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = 0;
            params.width = 0;
            view.setLayoutParams(params);
        }
    }

    /**
     * Opening a FileOutputStream without append truncates any existing file. The text is written
     * as default-charset bytes, and try-with-resources closes the stream even after a failed
     * write.
     */
    public static void writeFile(File file, String s) {
        try (FileOutputStream fous = new FileOutputStream(file)) {
            fous.write(s.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a support email whose body is a key: value dump of settings, database state, device
     * data and permission states, then lets the user pick a mail app. The question the user writes
     * goes below the dump.
     */
    public static void sendDiagnosticEmail(Context ctx) {
        SettingsClass settings = SettingsClass.getInstance();
        CameraDatabase cdb = CameraDatabase.instance;
        // The subject ends in "+" only for pro users, so support can tell the tier from the
        // subject line.
        String subject = ctx.getString(R.string.email_question_about_program) + " " +
                ctx.getString(R.string.app_name_full) + " 80.0 LITE" + (settings.isProUser()?"+":"");
        // Most values come through getters. dataBaseSize is reported as 0 while the camera list is
        // null or still loading, so a size is never read from a list that is half filled.
        String text =
                ctx.getString(R.string.email_do_not_delete_diagnostic_information) + "\n\n" +
                        "appID: " + settings.getAppId() + "\n" +
                        "buildStoreName: Google Play\n" +
                        "userRating: " + settings.getUserRating() + "\n" +
                        "dataBaseCountry: " + settings.getDataBaseCountry() + "\n" +
                        "dataBaseLoadingDate: " + CameraDatabase.getLoadingDate(settings.getDataBaseCountry()) + "\n" +
                        "dataBaseSize: " + ((cdb.cameras != null && !cdb.loading)?cdb.cameras.size():0) + "\n" +
                        "databaseAutoUpdate: " + settings.getDatabaseAutoUpdate() + "\n" +
                        "ambushesAutoUpdate: " + settings.getAmbushesAutoUpdate() + "\n" +
                        "useBetaServer: " + settings.getUseBetaServer() + "\n" +
                        "onlyHighRank: " + settings.getOnlyHighRank() + "\n" +
                        "onlyNonNewbie: " + settings.getOnlyNonNewbie() + "\n" +
                        "speakOut: " + settings.getSpeakOut() + "\n" +
                        "speakDistance: " + settings.getSpeakDistance() + "\n" +
                        "alertSpeedingThreshold: ";
        // alertSpeedingThreshold and speedCalibration are read as plain fields rather than through
        // getters, so the settings are loaded first if they are not loaded yet. Otherwise the dump
        // would show the field defaults.
        if (!settings.loaded) settings.loadSettings();
        text += settings.alertSpeedingThreshold + "\n" +
                        "speedCalibration: ";
        if (!settings.loaded) settings.loadSettings();
        text += settings.speedCalibration + "\n" +
                        "alertAlways: " + settings.isAlertAlways() + "\n" +
                        "alertDistance: " + settings.getAlertDistance() + "\n" +
                        "soundChannel: " + settings.getSoundChannel() + "\n" +
                        "relativeVolume: " + settings.getRelativeVolume() + "\n" +
                        "requestAudioFocus: " + settings.isRequestAudioFocus() + "\n" +
                        "autoStart: " + settings.getAutoStart() + "\n" +
                        "autoTurnOffTimeout: " + settings.getAutoTurnOffTimeout() + "\n" +
                        "autoBackgroundStart: " + settings.getAutoBackgroundStart() + "\n" +
                        "navigatorLaunch: " + settings.getNavigatorLaunch() + "\n" +
                        "showPopup: " + settings.getShowPopup() + "\n" +
                        "showPopupButton: " + settings.getShowPopupButton() + "\n" +
                        "vehicleMode: " + settings.getVehicleMode() + "\n" +
                        "gpsUseGpsProvider: " + settings.getGpsUseGpsProvider() + "\n" +
                        "gpsUseNetworkProvider: " + settings.getGpsUseNetworkProvider() + "\n" +
                        "gpsShowInfoAlways: " + settings.getGpsShowInfoAlways() + "\n" +
                        "detectedCams: " + MainApplication.instance.getSharedPreferences("trips_stat", Context.MODE_PRIVATE).getInt("camsDetected", 0) + "\n" +
                        "deviceManufacturer: " + Build.MANUFACTURER + "\n" +
                        "androidSDK: " + Build.VERSION.SDK_INT + "\n" +
                        "Permissions: " + "\n" +
                        "GpsEnabled: " + AppUtils.isGpsEnabled(ctx) + "\n" +
                        "GpsFine: " + AppUtils.hasFineLocationPermission(ctx) + "\n" +
                        "GpsCoarse: " + AppUtils.hasCoarseLocationPermission(ctx) + "\n" +
                        "GpsBackground: " + AppUtils.hasBackgroundLocationPermission(ctx) + "\n" +
                        "BatteryOptimizationsIgnoring: " + AppUtils.isBatteryOptimizationIgnored(ctx) + "\n" +
                        "SystemAlertWindow: " + AppUtils.hasOverlayPermission(ctx) + "\n" +
                        "BluetoothConnect: " + AppUtils.hasBluetoothConnectPermission(ctx) + "\n" +
                        "PostNotifications: " + AppUtils.hasNotificationPermission(ctx) + "\n" +
                        "\n\n" +
                        ctx.getString(R.string.email_write_question_here) + ": " + "\n";
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to mail apps. The recipient
        // goes in EXTRA_EMAIL, not in the URI.
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{ctx.getString(R.string.email_app_help)});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, text);
        i.setData(Uri.parse("mailto:"));
        // The chooser makes the system show the app list each time instead of reusing a default
        // mail app.
        Intent chooser = Intent.createChooser(i, ctx.getString(R.string.email_choose_email_client)+":");
        ctx.startActivity(chooser);
    }

    /**
     * On API 36 and later the view is handled through a window insets listener, built with the
     * value 14, instead of being shrunk. Below that it is zero-sized through hideView. A null view
     * is ignored.
     */
    public static void hideViewCompat(View v) {
        if (v == null) return;
        if (Build.VERSION.SDK_INT >= 36) {
            ViewCompat.setOnApplyWindowInsetsListener(v, new ViewInsetsListener(14));
        } else {
            AppUtils.hideView(v);
        }
    }

    /**
     * Same split as hideViewCompat but builds the insets listener with 12, so the two methods
     * differ only in that value on API 36 and later.
     */
    public static void hideViewCompatAlternate(View v) {
        if (v == null) return;
        if (Build.VERSION.SDK_INT >= 36) {
            ViewCompat.setOnApplyWindowInsetsListener(v, new ViewInsetsListener(12));
        } else {
            AppUtils.hideView(v);
        }
    }

    /**
     * Population standard deviation: the mean first, then the root of the mean squared deviation,
     * dividing by n rather than n minus 1. For [2, 4, 4, 4, 5, 5, 7, 9] the mean is 5, the squared
     * deviations sum to 32, 32 divided by 8 is 4, and the result is 2.
     */
    public static float standardDeviation(ArrayList<Float> a) {
        int n = a.size();
        // The early return keeps an empty list from dividing by zero and yields 0.
        if (n == 0) return 0;
        long t1 = System.nanoTime();
        float result = 0;
        float m = 0;
        if (a.size() == 0)
            m = 0;
        else {
            long t1_1 = System.nanoTime();
            float result_1 = 0;
            for (float r : a)
                result_1 += r;
            result_1 = result_1/a.size();
            long t2_1 = System.nanoTime();
            long dt_1 = t2_1-t1_1;
            m = result_1;
        }
        // Math.pow works in double, and the compound assignment narrows each term back into the
        // float total.
        for (int i=0; i<n; i++)
            result += Math.pow(a.get(i) - m, 2);
        result /= n;
        result = (float)Math.sqrt(result);
        long t2 = System.nanoTime();
        long dt = t2-t1;
        return result;
    }

    /**
     * Only on API 36 and later does this attach an insets listener with the given top inset in
     * pixels. On older versions, or with a null view, it does nothing.
     */
    public static void applyViewInset(final View view, final int insetTopPx) {
        if (Build.VERSION.SDK_INT < 36) return;
        if(view == null) return;
        ViewCompat.setOnApplyWindowInsetsListener(view, new ViewInsetsListener(insetTopPx));
    }

    public static String stripIllegalChars(String devineFingerPrintStr) {
        StringBuilder sb = new StringBuilder();
        int l = devineFingerPrintStr.length();
        for(int i = 0; i < l; i++) {
            char c = devineFingerPrintStr.charAt(i);
            // The range test treats chars as UTF-16 code units, so each half of a surrogate pair
            // is dropped on its own.
            if((c <= 31 && c != 9) || c >= 127) {
                Log.e("HUD_Speed", "SignatureHelper: Illegal Char in device finger print");
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * isIgnoringBatteryOptimizations needs API 23 or later. The result is true when the system
     * exempts this package from battery optimisation.
     */
    public static boolean isBatteryOptimizationIgnored(Context ctx) {
        PowerManager pm = (PowerManager)ctx.getSystemService(Context.POWER_SERVICE);
        // A missing power service counts as exempt, so callers do not keep asking for an exemption
        // that cannot be checked.
        if (pm == null) return true;
        return pm.isIgnoringBatteryOptimizations(ctx.getPackageName());
    }

    public static boolean hasBluetoothConnectPermission(Context ctx) {
        // Before API 31 there is no runtime BLUETOOTH_CONNECT permission, so it is treated as
        // granted. The same pattern holds below: background location before API 29 and
        // notifications before API 33 count as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return androidx.core.content.ContextCompat.checkSelfPermission(ctx, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public static boolean hasBackgroundLocationPermission(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return androidx.core.content.ContextCompat.checkSelfPermission(ctx, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public static boolean hasCoarseLocationPermission(Context ctx) {
        return androidx.core.content.ContextCompat.checkSelfPermission(ctx, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false both when the GPS provider is off and when it cannot be queried.
     */
    public static boolean isGpsEnabled(Context ctx) {
        LocationManager lm = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        // Any exception from the query, including one caused by a null location service, is
        // swallowed and leaves the default false.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {}
        return gps_enabled;
    }

    public static boolean hasFineLocationPermission(Context ctx) {
        return androidx.core.content.ContextCompat.checkSelfPermission(ctx, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasNotificationPermission(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return androidx.core.content.ContextCompat.checkSelfPermission(ctx, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;

        }
        return true;
    }

    /**
     * Returns true as soon as any requirement for the chosen features is missing, checking the
     * cheap and common ones first. Fine location, an enabled GPS provider and the notification
     * permission are always required. Coarse location alone is never checked.
     */
    public static boolean needsAnyPermission(Context ctx, boolean needViewLayer, boolean needLocationFine, boolean needBluetooth) {
        if(!AppUtils.hasFineLocationPermission(ctx)) return true;
        if(!AppUtils.isGpsEnabled(ctx)) return true;
        if(!AppUtils.hasNotificationPermission(ctx)) return true;
        if(needViewLayer) {
            if(!AppUtils.hasOverlayPermission(ctx)) return true;
        }
        if (needBluetooth) {
            if(!AppUtils.hasBluetoothConnectPermission(ctx)) return true;
        }
        // Background location is needed by both the fine-location and the Bluetooth features. With
        // needLocationFine true, needBluetooth false and everything granted except background
        // location, the result is true.
        if(needLocationFine||needBluetooth) {
            if(!AppUtils.hasBackgroundLocationPermission(ctx)) return true;
        }
        // The battery exemption is checked last and only for the view layer. With needViewLayer
        // false the method returns false once the checks above pass.
        return needViewLayer && !AppUtils.isBatteryOptimizationIgnored(ctx);
    }

    /**
     * Uses Settings.canDrawOverlays where it exists. On platforms that lack it, it falls back to
     * asking AppOps by reflection and returns false if that fails in any way.
     */
    public static boolean hasOverlayPermission(Context ctx) {
        try {
            return Settings.canDrawOverlays(ctx);
        } catch (NoSuchMethodError ignore) {
            // fall back to the AppOps check below
        }
        // Stays false unless the AppOps query succeeds and reports MODE_ALLOWED. Modes such as
        // MODE_DEFAULT therefore read as not granted.
        boolean result = false;
        try {
            AppOpsManager appOpsMgr = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
            // checkOp is looked up by reflection because the call takes a raw op number. Outside a
            // binder call, Binder.getCallingUid returns this process's own uid.
            Method method_checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer)method_checkOp.invoke(appOpsMgr,
                    24, //AppOpsManager.OP_SYSTEM_ALERT_WINDOW,
                    Binder.getCallingUid(),
                    ctx.getApplicationContext().getPackageName()
            );
            result = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (Exception ignored) { }
        return result;
    }

    //convert speed to km/h
    public static int metersPerSecondToKmh(double speed_mps) {
        // 1 m/s is 3.6 km/h. For example 10 m/s gives 36, and 12.5 m/s gives 45 after rounding to
        // the nearest integer.
        return (int)Math.round(speed_mps*3.6);
    }

    /**
     * A BitmapDrawable's bitmap is returned as is, with no drawing. Any other drawable is drawn at
     * its intrinsic size into a new ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }
        Bitmap bitmap;
        // createBitmap rejects sizes of zero or less, so the drawable must report a positive
        // intrinsic width and height. Drawables without an intrinsic size report -1.
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Formats with a fixed number of decimals and always uses a dot as the decimal separator.
     */
    public static String formatFloat(float value, int numDigits) {
        String f = "%." + numDigits + "f";
        // String.format follows the default locale, which may use a comma. In such a locale
        // formatFloat(3.14159f, 2) first gives "3,14", and the replace turns it into "3.14".
        return String.format(f, value).replaceAll(",", ".");
    }

    /**
     * Returns the SHA-256 of the first signing certificate as uppercase hex pairs joined by
     * colons, which gives 95 characters for 32 bytes. It returns "" when no signature is found or
     * a lookup fails.
     */
    public static String getSignatureFingerprint() {
        Context ctx = MainApplication.instance.getApplicationContext();
        try {
            PackageManager pm = ctx.getPackageManager();
            String packageName = ctx.getPackageName();
            final int flags;

            // API 28 and later report signers through SigningInfo, and older versions through the
            // signatures array. The flag and the read path must match, or the requested field
            // stays empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                flags = PackageManager.GET_SIGNING_CERTIFICATES;
            } else {
                flags = PackageManager.GET_SIGNATURES;
            }

            Signature[] sigs = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
                android.content.pm.SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo != null) {
                    // With several signers the APK content signers are used. With one signer the
                    // certificate history is used, and its first entry is the one hashed below.
                    if (signingInfo.hasMultipleSigners()) {
                        sigs = signingInfo.getApkContentsSigners();
                    } else {
                        sigs = signingInfo.getSigningCertificateHistory();
                    }
                }
            } else {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
                sigs = packageInfo.signatures;
            }

            // Only sigs[0] is hashed, so with several certificates the result depends on the order
            // the platform returns them in.
            if (sigs != null && sigs.length > 0) {
                byte[] raw = sigs[0].toByteArray();
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] digest = md.digest(raw);

                StringBuilder hexString = new StringBuilder();
                for (int i = 0; i < digest.length; i++) {
                    // Masking with 0xFF turns a negative byte into its unsigned value before the
                    // hex conversion, and a single digit gets a leading zero.
                    String hex = Integer.toHexString(0xFF & digest[i]);
                    if (hex.length() == 1) hexString.append('0');
                    hexString.append(hex.toUpperCase());
                    // A colon goes between pairs but not after the last one.
                    if (i < digest.length - 1) hexString.append(':');
                }
                return hexString.toString();
            }

        } catch(Exception e) {
            Log.e("HUD_Speed", "SignatureHelper: Error getting signature", e);
        }
        // Both the no-signature case and the error path end here with an empty string, so callers
        // cannot tell them apart.
        return "";
    }

    /** Lowercase hex SHA-256 of the string's UTF-8 bytes, as the request headers carry it. */
    public static String hash(String s) {
        // The input is encoded as UTF-8 explicitly, so the hash is the same on any platform
        // default charset.
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();
            // Each of the 32 digest bytes becomes two lowercase digits, giving 64 characters. The
            // %02x conversion on a Byte prints negative values unsigned.
            for (byte b : digest) hexString.append(String.format("%02x", b));
            return hexString.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** The device fingerprint sent beside an auth token: the hash of the device string the settings hashes use. */
    public static String authFingerprint() {
        // The hashed string holds only the device, brand and manufacturer fields. It leaves out
        // the display, hardware and SDK level that getDeviceBuildInfo appends.
        return hash(getDeviceInfo());
    }

    /**
     * Joins the device, brand and manufacturer fields with slashes and strips characters outside
     * printable ASCII, so the string can be hashed and sent as text.
     */
    public static String getDeviceInfo() {
        String deviceInfo = Build.DEVICE + "/" + Build.BRAND + "/" + Build.MANUFACTURER;
        deviceInfo = AppUtils.stripIllegalChars(deviceInfo);
        return deviceInfo;
    }

    /**
     * Extends getDeviceInfo's three fields with the display build ID, the hardware name and the
     * SDK level. This value changes with system updates where the shorter one does not.
     */
    public static String getDeviceBuildInfo() {
        //Return full device fingerprint
        String deviceInfo = Build.DEVICE + "/" + Build.BRAND + "/" + Build.MANUFACTURER + "/" + Build.DISPLAY + "/" + Build.HARDWARE + "/" + Build.VERSION.SDK_INT;
        deviceInfo = AppUtils.stripIllegalChars(deviceInfo);
        return deviceInfo;
    }

    /**
     * Returns the compass bearing in whole degrees, from 0 to 359, of point 1 as seen from point
     * 2. North is 0 and east is 90.
     */
    public static int bearingBetween(double lat1, double lon1, double lat2, double lon2) {
        double toRad = 0.017453;
        // A flat approximation: the longitude difference is scaled by the cosine of the mean
        // latitude, which suits short distances. With point 1 due east of point 2 the first
        // argument is positive and the second is 0, so atan2 gives 90 degrees.
        double angle = Math.atan2(Math.cos((toRad*lat1+toRad*lat2)/2)*(toRad*lon1-toRad*lon2),
                toRad*lat1-toRad*lat2);
        angle *= 57.295779;
        int result = (int)Math.round(angle);
        // atan2 covers -180 to 180 degrees. A result of -90 for a point due west becomes 270.
        if (result<0) result+=360;
        return result;
    }

    /**
     * Smallest angle between two bearings in 0 to 359, in the range 0 to 180. For a = 350 and b =
     * 10, d is 340, d - 360 gives 20, d + 360 gives 700, and the result is 20.
     */
    public static int angleDifference(int a, int b) {
        int d = a-b;
        int d1 = Math.abs(d);
        int d2 = Math.abs(d-360);
        int d3 = Math.abs(d+360);
        return Math.min(Math.min(d1, d2), d3);
    }

    /**
     * Only notificationToken is URL-encoded; appId and appId128 are inserted raw, so they must
     * already be URL-safe. An empty notificationToken leaves its parameter out. If UTF-8 is reported as
     * unsupported, the parameter is dropped.
     */
    public static String buildFinesUrl(String appId, String appId128, String notificationToken, boolean useBetaServer, androidx.appcompat.app.AppCompatActivity activity) {
        // notificationToken must not be null, because isEmpty is called on it.
        String token = "";
        if (!notificationToken.isEmpty()) {
            try {
                token = "&notificationToken=" + java.net.URLEncoder.encode(notificationToken, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                token = "";
            }
        }
        // The beta flag only chooses which base URL resource to read. The rest of the URL is the
        // same on both servers.
        String base = activity.getString(useBetaServer ? R.string.url_fines_dev : R.string.url_fines);
        // "auth?" is appended to the base directly, so the resource string must end with any
        // separator it needs. The uuid joins the two IDs with a hyphen.
        String callUrl = base + "auth?uuid=" + appId + "-" + appId128 + "&app=air.LorsarixHUDFREE" + token;
        return callUrl;
    }

    /**
     * Looks the icon up by resource name at runtime. getIdentifier returns 0 when no drawable has
     * that name, so callers may receive 0.
     */
    public static int getCamTypeDrawableId(Context ctx, int camType) {
        CamTypeProfile prof = AppUtils.getCamProfile(camType);
        return ctx.getResources().getIdentifier(prof.typeIcon, "drawable", ctx.getPackageName());
    }

    /**
     * Resolves the profile's string resource by name. A missing name gives id 0, and getString(0)
     * throws Resources.NotFoundException, because this method has no fallback.
     */
    public static String getCamTypeName(Context ctx, int camType) {
        CamTypeProfile prof = AppUtils.getCamProfile(camType);
        int res_id = ctx.getResources().getIdentifier(prof.typeName, "string", ctx.getPackageName());
        return ctx.getString(res_id);
    }

    /**
     * Builds a new profile on each call, so callers may change the returned object without
     * affecting later lookups. Every listed type uses the names cam_type_N for its string and icon
     * and cam-type-N.mp3 for its sound.
     */
    public static CamTypeProfile getCamProfile(int camType) {
        CamTypeProfile prof = new CamTypeProfile();
        // These starting values are never returned: every case, the default included, assigns all
        // ten variables before the copy below.
        String typeName = "", typeIcon = "", typeSound = "";
        String speedBoxOff = "cam_no_speed_box_green", speedBoxOn = "cam_speed_box_green";
        boolean select = false, verify=false, ahead = true;
        short maxDistance = 600, approchDistance = 50;
        // Cases come in groups. Most types use red speed boxes with distances of 50 and 600. Types
        // 15 and 16 are gray with 25 and 350. The yellow, blue and black groups, which also
        // include several red 700-range types, set select to false and verify to true.
        switch(camType) {
            case 1: {
                typeName = "cam_type_1";
                typeIcon = "cam_type_1";
                typeSound = "cam-type-1.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 2: {
                typeName = "cam_type_2";
                typeIcon = "cam_type_2";
                typeSound = "cam-type-2.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 3: {
                typeName = "cam_type_3";
                typeIcon = "cam_type_3";
                typeSound = "cam-type-3.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 450;
                verify = false;
                ahead = true;
                break;
            }
            case 4: {
                typeName = "cam_type_4";
                typeIcon = "cam_type_4";
                typeSound = "cam-type-4.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = false;
                break;
            }
            case 5: {
                typeName = "cam_type_5";
                typeIcon = "cam_type_5";
                typeSound = "cam-type-5.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = true;
                ahead = true;
                break;
            }
            // Type 6 shares its yellow boxes and its 400 and 400 distances with 61, 62 and 63, but
            // it is the one among them with ahead set to false.
            case 6: {
                typeName = "cam_type_6";
                typeIcon = "cam_type_6";
                typeSound = "cam-type-6.mp3";
                speedBoxOff = "cam_no_speed_box_yellow";
                speedBoxOn = "cam_speed_box_yellow";
                select = false;
                approchDistance = 400;
                maxDistance = 400;
                verify = true;
                ahead = false;
                break;
            }
            case 7: {
                typeName = "cam_type_7";
                typeIcon = "cam_type_7";
                typeSound = "cam-type-7.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = false;
                approchDistance = 250;
                maxDistance = 250;
                verify = true;
                ahead = true;
                break;
            }
            case 10: {
                typeName = "cam_type_10";
                typeIcon = "cam_type_10";
                typeSound = "cam-type-10.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 11: {
                typeName = "cam_type_11";
                typeIcon = "cam_type_11";
                typeSound = "cam-type-11.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 12: {
                typeName = "cam_type_12";
                typeIcon = "cam_type_12";
                typeSound = "cam-type-12.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 13: {
                typeName = "cam_type_13";
                typeIcon = "cam_type_13";
                typeSound = "cam-type-13.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 14: {
                typeName = "cam_type_14";
                typeIcon = "cam_type_14";
                typeSound = "cam-type-14.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = false;
                break;
            }
            case 15: {
                typeName = "cam_type_15";
                typeIcon = "cam_type_15";
                typeSound = "cam-type-15.mp3";
                speedBoxOff = "cam_no_speed_box_gray";
                speedBoxOn = "cam_speed_box_gray";
                select = true;
                approchDistance = 25;
                maxDistance = 350;
                verify = false;
                ahead = true;
                break;
            }
            case 16: {
                typeName = "cam_type_16";
                typeIcon = "cam_type_16";
                typeSound = "cam-type-16.mp3";
                speedBoxOff = "cam_no_speed_box_gray";
                speedBoxOn = "cam_speed_box_gray";
                select = true;
                approchDistance = 25;
                maxDistance = 350;
                verify = false;
                ahead = true;
                break;
            }
            case 17: {
                typeName = "cam_type_17";
                typeIcon = "cam_type_17";
                typeSound = "cam-type-17.mp3";
                speedBoxOff = "cam_no_speed_box_green";
                speedBoxOn = "cam_speed_box_green";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 18: {
                typeName = "cam_type_18";
                typeIcon = "cam_type_18";
                typeSound = "cam-type-18.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 41: {
                typeName = "cam_type_41";
                typeIcon = "cam_type_41";
                typeSound = "cam-type-41.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 42: {
                typeName = "cam_type_42";
                typeIcon = "cam_type_42";
                typeSound = "cam-type-42.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 43: {
                typeName = "cam_type_43";
                typeIcon = "cam_type_43";
                typeSound = "cam-type-43.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 61: {
                typeName = "cam_type_61";
                typeIcon = "cam_type_61";
                typeSound = "cam-type-61.mp3";
                speedBoxOff = "cam_no_speed_box_yellow";
                speedBoxOn = "cam_speed_box_yellow";
                select = false;
                approchDistance = 400;
                maxDistance = 400;
                verify = true;
                ahead = true;
                break;
            }
            case 62: {
                typeName = "cam_type_62";
                typeIcon = "cam_type_62";
                typeSound = "cam-type-62.mp3";
                speedBoxOff = "cam_no_speed_box_yellow";
                speedBoxOn = "cam_speed_box_yellow";
                select = false;
                approchDistance = 400;
                maxDistance = 400;
                verify = true;
                ahead = true;
                break;
            }
            case 63: {
                typeName = "cam_type_63";
                typeIcon = "cam_type_63";
                typeSound = "cam-type-63.mp3";
                speedBoxOff = "cam_no_speed_box_yellow";
                speedBoxOn = "cam_speed_box_yellow";
                select = false;
                approchDistance = 400;
                maxDistance = 400;
                verify = true;
                ahead = true;
                break;
            }
            case 64: {
                typeName = "cam_type_64";
                typeIcon = "cam_type_64";
                typeSound = "cam-type-64.mp3";
                speedBoxOff = "cam_no_speed_box_blue";
                speedBoxOn = "cam_speed_box_blue";
                select = false;
                approchDistance = 250;
                maxDistance = 250;
                verify = true;
                ahead = true;
                break;
            }
            case 65: {
                typeName = "cam_type_65";
                typeIcon = "cam_type_65";
                typeSound = "cam-type-65.mp3";
                speedBoxOff = "cam_no_speed_box_blue";
                speedBoxOn = "cam_speed_box_blue";
                select = false;
                approchDistance = 250;
                maxDistance = 250;
                verify = true;
                ahead = false;
                break;
            }
            case 103: {
                typeName = "cam_type_103";
                typeIcon = "cam_type_103";
                typeSound = "cam-type-103.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 104: {
                typeName = "cam_type_104";
                typeIcon = "cam_type_104";
                typeSound = "cam-type-104.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = false;
                break;
            }
            case 105: {
                typeName = "cam_type_105";
                typeIcon = "cam_type_105";
                typeSound = "cam-type-105.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = true;
                ahead = true;
                break;
            }
            case 106: {
                typeName = "cam_type_106";
                typeIcon = "cam_type_106";
                typeSound = "cam-type-106.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 107: {
                typeName = "cam_type_107";
                typeIcon = "cam_type_107";
                typeSound = "cam-type-107.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 108: {
                typeName = "cam_type_108";
                typeIcon = "cam_type_108";
                typeSound = "cam-type-108.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 171: {
                typeName = "cam_type_171";
                typeIcon = "cam_type_171";
                typeSound = "cam-type-171.mp3";
                speedBoxOff = "cam_no_speed_box_green";
                speedBoxOn = "cam_speed_box_green";
                select = false;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 172: {
                typeName = "cam_type_172";
                typeIcon = "cam_type_172";
                typeSound = "cam-type-172.mp3";
                speedBoxOff = "cam_no_speed_box_green";
                speedBoxOn = "cam_speed_box_green";
                select = true;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = true;
                break;
            }
            case 701: {
                typeName = "cam_type_701";
                typeIcon = "cam_type_701";
                typeSound = "cam-type-701.mp3";
                speedBoxOff = "cam_no_speed_box_blue";
                speedBoxOn = "cam_speed_box_blue";
                select = false;
                approchDistance = 250;
                maxDistance = 250;
                verify = true;
                ahead = true;
                break;
            }
            case 702: {
                typeName = "cam_type_702";
                typeIcon = "cam_type_702";
                typeSound = "cam-type-702.mp3";
                speedBoxOff = "cam_no_speed_box_blue";
                speedBoxOn = "cam_speed_box_blue";
                select = false;
                approchDistance = 25;
                maxDistance = 250;
                verify = true;
                ahead = true;
                break;
            }
            case 703: {
                typeName = "cam_type_703";
                typeIcon = "cam_type_703";
                typeSound = "cam-type-703.mp3";
                speedBoxOff = "cam_no_speed_box_blue";
                speedBoxOn = "cam_speed_box_blue";
                select = false;
                approchDistance = 25;
                maxDistance = 250;
                verify = true;
                ahead = true;
                break;
            }
            case 704: {
                typeName = "cam_type_704";
                typeIcon = "cam_type_704";
                typeSound = "cam-type-704.mp3";
                speedBoxOff = "cam_no_speed_box_black";
                speedBoxOn = "cam_speed_box_black";
                select = false;
                approchDistance = 25;
                maxDistance = 250;
                verify = true;
                ahead = true;
                break;
            }
            case 705: {
                typeName = "cam_type_705";
                typeIcon = "cam_type_705";
                typeSound = "cam-type-705.mp3";
                speedBoxOff = "cam_no_speed_box_black";
                speedBoxOn = "cam_speed_box_black";
                select = false;
                approchDistance = 25;
                maxDistance = 250;
                verify = true;
                ahead = true;
                break;
            }
            case 706: {
                typeName = "cam_type_706";
                typeIcon = "cam_type_706";
                typeSound = "cam-type-706.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = false;
                approchDistance = 250;
                maxDistance = 250;
                verify = true;
                ahead = true;
                break;
            }
            case 707: {
                typeName = "cam_type_707";
                typeIcon = "cam_type_707";
                typeSound = "cam-type-707.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = false;
                approchDistance = 400;
                maxDistance = 400;
                verify = true;
                ahead = true;
                break;
            }
            case 709: {
                typeName = "cam_type_709";
                typeIcon = "cam_type_709";
                typeSound = "cam-type-709.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = false;
                approchDistance = 400;
                maxDistance = 400;
                verify = true;
                ahead = true;
                break;
            }
            case 710: {
                typeName = "cam_type_710";
                typeIcon = "cam_type_710";
                typeSound = "cam-type-710.mp3";
                speedBoxOff = "cam_no_speed_box_blue";
                speedBoxOn = "cam_speed_box_blue";
                select = false;
                approchDistance = 400;
                maxDistance = 400;
                verify = true;
                ahead = true;
                break;
            }
            case 711: {
                typeName = "cam_type_711";
                typeIcon = "cam_type_711";
                typeSound = "cam-type-711.mp3";
                speedBoxOff = "cam_no_speed_box_blue";
                speedBoxOn = "cam_speed_box_blue";
                select = false;
                approchDistance = 400;
                maxDistance = 400;
                verify = true;
                ahead = true;
                break;
            }
            // Type 0 and every code without a case of its own get this profile. That includes any
            // code missing from cameraTypeIds, so a code from new data shows the generic name and
            // icon rather than failing.
            case 0:
            default: {
                typeName = "cam_type_0";
                typeIcon = "cam_type_0";
                typeSound = "cam-type-0.mp3";
                speedBoxOff = "cam_no_speed_box_red";
                speedBoxOn = "cam_speed_box_red";
                select = false;
                approchDistance = 50;
                maxDistance = 600;
                verify = false;
                ahead = false;
            }
        }
        // The copy into the profile happens once after the switch, so each case only has to set
        // local variables.
        prof.typeName = typeName;
        prof.typeIcon = typeIcon;
        prof.typeSound = typeSound;
        prof.speedBoxOff = speedBoxOff;
        prof.speedBoxOn = speedBoxOn;
        prof.select = select;
        prof.verify = verify;
        prof.ahead = ahead;
        prof.maxDistance = maxDistance;
        prof.approchDistance = approchDistance;
        return prof;
    }

    //Distance between two points in meters
    public static int distanceMeters(double lat2, double lon2, double lat1, double lon1) {
        // Spherical great-circle distance computed with atan2 of the chord components, which stays
        // accurate for both very close and nearly opposite points. The result does not depend on
        // the order of the two points. 0.017453 converts degrees to radians.
        double radLat1 = 0.017453*lat2;
        double radLat2 = 0.017453*lat1;
        double a = Math.sin(radLat1) * Math.sin(radLat2);
        double b = Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(0.017453*lon1 - 0.017453*lon2);
        double c = Math.pow(Math.cos(radLat2) * Math.sin(0.017453*lon1 - 0.017453*lon2), 2);
        double d =  Math.pow(Math.cos(radLat1) * Math.sin(radLat2) - Math.sin(radLat1) * Math.cos(radLat2) * Math.cos(0.017453*lon1 - 0.017453*lon2), 2);
        double rad = 6372795; // Earth radius
        // The angle between the points, in radians, times the radius gives metres. For two points
        // one degree of latitude apart the angle is 0.017453, giving about 111224 m.
        double dst = rad * Math.atan2(Math.sqrt(c + d), a + b);

        return (int)Math.round(dst);
    }

    /**
     * Looks for a short form of the type name by adding "_short" to the resource name, and falls
     * back to the full name when no such string exists.
     */
    public static String getCamTypeShortName(Context ctx, int camType) {
        CamTypeProfile prof = AppUtils.getCamProfile(camType);
        String short_name = prof.typeName + "_short";
        try {
            // When the short name is missing, getIdentifier gives 0 and getString(0) throws. That
            // exception triggers the fallback below.
            int res_id = ctx.getResources().getIdentifier(short_name, "string", ctx.getPackageName());
            return ctx.getString(res_id);
        } catch (Resources.NotFoundException e) {
            // The fallback looks up the full name, so a type with neither string still ends in a
            // NotFoundException.
            return AppUtils.getCamTypeName(ctx, camType);
        }
    }

    /**
     * Always returns the speedBoxOn drawable, never the speedBoxOff variant. As with the icon, the
     * result is 0 if no drawable has that name.
     */
    public static int getCamSpeedBoxDrawableId(Context ctx, int camType) {
        CamTypeProfile prof = AppUtils.getCamProfile(camType);
        return ctx.getResources().getIdentifier(prof.speedBoxOn, "drawable", ctx.getPackageName());
    }

}
