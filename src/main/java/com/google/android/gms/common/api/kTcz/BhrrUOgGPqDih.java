/*
 * Holds a pool of string values in public static fields that other code reads by name: map keys,
 * messages, a JVM method descriptor and a SQL index statement. The fields are not final, so a
 * value assigned at run time is seen by every reader. DoqTkiPHV and Sudl hold the same text and
 * start as one interned instance.
 */
package com.google.android.gms.common.api.kTcz;

public class BhrrUOgGPqDih {
    public static String DoqTkiPHV = "value";
    public static String Ebs = "zzh";
    public static String EzyglrgUE = "[V4+ Styles]";
    /**
     * JVM method descriptor: the method name, an empty parameter list, then the return type
     * written as L, the class path with slashes, and a semicolon.
     */
    public static String FSIjXx = "getLoadController()Lcom/monetization/ads/base/BaseAdLoadController;";
    public static String HZXCndVNtRYYDTU = "totalBytes";
    public static String HeJrDIdUGpYx = "getting display metrics";
    /**
     * A type name written with $ in every place where a dotted name would have a dot.
     */
    public static String JbCaWmzFxzlaWTD = "androidx$car$app$model$IOnSelectedListener";
    public static String KNUxgOCkYvGQJ = "AFTN";
    public static String LFUFFXFdRUy = "consumerIndex$volatile";
    public static String LLPbCslQPRguRyO = "extensions";
    public static String MmEndIAovbBGHdO = "cache-path";
    /**
     * Ends with "=" so a value can be appended straight after it. It carries no closing
     * parenthesis, so whatever builds the text must add that.
     */
    public static String OcjItJHJroKi = "MediationAdapterSignature(format=";
    public static String PhpNv = "in_app_link_handling_for_android_11_enabled";
    public static String SkFIBEZmNBJpPF = "animators";
    public static String Sudl = "value";
    public static String TjxS = "data";
    public static String TrW = "";
    public static String UPkCOo = "Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request.";
    /**
     * Ends with "=" so the value follows with no space.
     */
    public static String UXe = "mPopDirection=";
    public static String ZUXdtvTGn = "uz";
    public static String bdl = "transition_animation_selector";
    public static String cjhaRsQuzPi = "name";
    public static String ePUlnYEV = "global_number";
    public static String hUzEpIlBi = "precacheComplete";
    public static String hdFnJdcOmWrq = "gads:preload_interstitial_buffer_size:lower_bound";
    public static String irEposSpLBrNf = "Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath";
    public static String isDNuA = "zzj";
    public static String jkSvIxFgRiJgTD = "The title cannot be null or empty";
    public static String kOXEYmn = "visibility_actions";
    public static String lid = "initialArraySize";
    public static String mnAXuvtckMbFAi = "context";
    public static String oHRUdXLROA = "com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator";
    public static String piuPXiYUA = "measurement.upload.max_bundle_size";
    public static String rIqMkYrJFoMI = "custom_close";
    public static String sHSMetpvF = "bottom";
    public static String uBWKbl = "name_sleep_segment_request";
    public static String uMaxSCOlCPuKsk = "Art Rock";
    public static String wExTcBbezHeyRU = "INVISIBLE";
    public static String wVYNJxaHbzt = "divTag.id";
    public static String wXV = "adapter.requestBannerAd";
    /**
     * IF NOT EXISTS makes this statement do nothing when the index is already there, so it can run
     * again on the same database without failing. The index is on WorkSpec.schedule_requested_at.
     */
    public static String xOnGKfrWM = "CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)";

}
