/*
 * Holds a pool of string values in public static fields that other code reads by name: keys, MIME
 * types, a regex, separators, a SQL verb and a digest algorithm name. The fields are not final, so
 * each read fetches the current value at run time, and any code that assigns one changes it for
 * every reader.
 */
package androidx.work.impl.QHr;

public class IwdxNtRqn {
    public static String AozBQGBVFmTZ = "late_load_urls";
    public static String AwvVNUANlwfzVr = "interstitial";
    public static String BJiKIPfCCytATe = "offsetY";
    public static String BjfwNDZNJiV = "audio/vnd.dts.uhd;profile=p2";
    public static String DBdXUBo = "minor";
    public static String DrkgfjuhL = "context";
    public static String GPqeVvGPx = "app_set_id_last_used_time";
    public static String KEhGhBbou = "expressionContext";
    public static String MvS = "kotlin.jvm.internal.";
    public static String NqgDdCXPk = "page_id";
    /**
     * Same text as DrkgfjuhL, and Java interns identical literals, so both fields start as one
     * instance and == between them holds until either is reassigned.
     */
    public static String Ova = "context";
    public static String SHwReZPKa = "([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)";
    public static String XpFmaYHBTQXTTuY = "&";
    public static String ZVeKm = "resolver";
    public static String ZZVuGHo = "; domain=";
    public static String ZuuOATIFHq = "variable";
    public static String bJxVZEWrEq = "max_value";
    public static String bqxbEdpgUpNJeT = "com.google.firebase.crashlytics";
    public static String csivp = "com.google.android.gms.ads.internal.mediation.client.IMediationInterscrollerAd";
    public static String gNvlmHao = "Nu-Breakz";
    public static String hDKPolcIlXkg = "x-cv-token";
    public static String ilwbanSbkhxks = "chocolate";
    public static String lDMvglcA = "TIMEOUT";
    public static String nVqIwMwK = "args";
    public static String pvOK = "Error writing entry; local database full";
    public static String pwzWkEaMLartTH = ", ";
    public static String qflmBdPwdkMiRJt = "gads:video_stream_cache:limit_space";
    public static String qkpokqUyMshcF = "measurement.set_default_event_parameters_with_backfill.client.dev";
    public static String sMkYmBQX = ":authority";
    /**
     * In Java source this is a backslash and a dot, the regex for a literal dot: String.split with
     * it turns "a.b.c" into three parts, while a bare "." would match every character.
     */
    public static String sNrYPwJBdHGeGS = "\\.";
    public static String urN = "INSERT";
    public static String xQBvWRQ = "SHA-256";
    public static String xQgzxOpbFjgi = "sim_info";
    public static String ymHoKljJDsCT = "androidx.view.accessibility.AccessibilityNodeInfoCompat.STATE_DESCRIPTION_KEY";

}
