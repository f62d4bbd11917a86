/*
 * Holds strings in public static fields that other code reads by name: keys, MIME types, log and
 * error messages, and toString fragments. The fields are not final, so a reassignment is seen
 * everywhere. Some values appear twice, such as "auto" in SnMZ and jDVyf, "audio/g711-alaw" in
 * YVIWl and jcqxyARdjcx, and "type", "data" and "uz". Each duplicate starts as one interned
 * instance.
 */
package io.appmetrica.analytics.location.impl.FM;

public class DGdubDoIY {
    public static String AsZhHbbOJporufl = "context";
    public static String CYZ = "Loading finished before preparation is complete.";
    public static String CjsLqgaoluZ = "data";
    public static String DxpTULeGHiJPGy = "payload";
    /**
     * Holds a Kotlin expression as plain text. Nothing in this class runs it.
     */
    public static String EJNsB = "StringBuilder().apply(builderAction).toString()";
    public static String FAoORjSnOhNv = "go";
    /**
     * A toString fragment that starts with a comma and a space and ends with "=", so the next
     * value joins with no extra space.
     */
    public static String FAwSbGcYuVv = ", activeShape=";
    /**
     * Closes a quoted value and then a brace, as the last piece of a built string.
     */
    public static String IYgOXtjLHL = "'}";
    public static String JRU = "com.yandex.mobile.ads.features.debugpanel.data.remote.model.DebugPanelWaterfallCpmFloor";
    public static String Jkgf = ".xml";
    public static String JuyQQkeQPznpw = "RIGHT";
    public static String KIVYNnc = "value";
    public static String KqhQZi = "gads:sdk_crash_report_class_prefix";
    public static String KzfSrHLwN = "duration";
    public static String NlnHdOqqbCiNM = "type";
    public static String OvafXawQVvqr = "divView";
    public static String PzErKmnpd = "onBoardingCompleted";
    public static String QhhEhRuze = "layout";
    public static String QyxvpJ = "client-signals-end";
    public static String SnMZ = "auto";
    /**
     * HTTP header value, read as a string and not as a keyword.
     */
    public static String TgRIvKmnZU = "trailers";
    public static String ThdiuGMvYKronp = "type";
    public static String VMNRy = "Unexpected call to adapter creator.";
    public static String VqRatbcQLaWMiR = " ";
    public static String WaBBBULmDmtT = "rewardedInterstitialAd";
    /**
     * The digit zero kept as text.
     */
    public static String XXu = "0";
    public static String YVIWl = "audio/g711-alaw";
    public static String ZqlXhkIuRSY = "SystemAlarmDispatcher";
    /**
     * Ends with an opening quote, so the caller appends the value and must close the quote itself.
     */
    public static String aPBIzUPVuoPJ = "Unable convert '";
    public static String cXjeGJ = "gmpAppId";
    public static String ccitICiJQI = "Q29taW9TMQ==";
    public static String dHMBcUbmhPrVId = "transitionIn";
    public static String dcaYuIBKU = "Scheduling upload, millis";
    public static String eSyBykhbG = "row_span";
    /**
     * Two slashes, the mark that begins the authority part of a URL.
     */
    public static String elZCunsdcDJ = "//";
    public static String faZXuAfHtZixlR = "Protocol message tag had invalid wire type.";
    public static String hfrTDZqVOuma = ", monotonicClock=";
    public static String huLJdWylqi = "wasServiceAutoReconnected";
    public static String jDVyf = "auto";
    /**
     * Starts by closing a brace, so it follows an earlier fragment that opened one.
     */
    public static String jHNrhcgzwhyUHI = "}, running workers queues = ";
    public static String jJSAkpfm = "Adapter for type with cyclic dependency has been used before dependency has been resolved";
    public static String jcqxyARdjcx = "audio/g711-alaw";
    public static String kts = "audio/eac3-joc";
    public static String mNrPfstSi = "uz";
    public static String mZiQvNV = "data";
    public static String nqrzpfgDuNbnJm = "LatLngBoundsForCameraTarget";
    public static String oSKUzLFrm = ", value=";
    public static String ozwAC = "gads:always_enable_crash_loop_counter_v2:enabled";
    public static String pzGnnC = "Null osRelease";
    public static String sqh = "textAlignmentHorizontal";
    public static String tMsVQbAMrTzcG = "divActionBinder";
    /**
     * Opens a brace and ends with "=", so the caller appends the description and then closes the
     * brace.
     */
    public static String wItSGkUZFsVjJyy = "MediaSession.QueueItem {Description=";
    public static String yoXv = "FirebaseCrashlytics";
    public static String ypRQbGXuuws = "focus";
    public static String zngoNCFaPLHoCd = "gads:drx_debug:send_debug_data_url";

}
