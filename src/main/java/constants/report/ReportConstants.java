/*
 * Collects strings for reports and messages in public static, non-final fields: keys, log texts,
 * toString fragments and a number format pattern. contextKey, contextNameKey and contextThirdKey
 * share the value "context", as do several fields in other pools. Identical literals are interned,
 * and any field can be reassigned at run time.
 */
package constants.report;

public class ReportConstants {
    /**
     * DecimalFormat pattern that groups digits in threes with commas and shows no fractional part.
     * For example, 1234567 formats as "1,234,567" and 12.6 rounds to "13".
     */
    public static String decimalFormatPattern = "#,###";
    public static String zzwLabel = "zzw";
    public static String contextKey = "context";
    public static String oidKey = "oid";
    public static String colonSeparator = ":";
    public static String transitionTriggersKey = "transition_triggers";
    public static String concurrentModificationMessage = "Radar: ConcurrentModificationException detected in checkAlwaysWithBeeperObjects";
    public static String audioCodecKey = "audioCodec";
    /**
     * A toString piece: a leading comma and space, then the field name and "=", so the next value
     * is appended directly, as in ", autoRenewing=true".
     */
    public static String autoRenewingSeparator = ", autoRenewing=";
    public static String emptyText = "";
    public static String emptyValue = "";
    public static String paeoTimestampKey = "paeo_ts";
    public static String zzbeLabel = "zzbe";
    public static String setMillisName = "setMillis";
    public static String disposableKey = "disposable";
    public static String negativeOffsetMessage = "Ignoring negative offset to sample data.";
    public static String contentObserverCaptorName = "ContentObserverScreenshotCaptor";
    public static String appInBackgroundKey = "app_in_background";
    public static String photoSizeSeparator = ", photoSize=";
    public static String paramsSeparator = ", params=";
    public static String databaseOutdatedName = "isDataBaseOutDated";
    public static String resSeparator = ", res=";
    /**
     * Ends with a bare label, so the caller appends the id after it.
     */
    public static String deliveryIndexOverflowMessage = "Delivery index overflow. appId";
    public static String noSignatureV2Message = "No APK Signature Scheme v2 block in APK Signing Block";
    public static String dataKey = "data";
    public static String visibilityActionsKey = "visibility_actions";
    public static String partnerNameKey = "partnerName";
    public static String sessionNumberKey = "session_number";
    public static String valueKey = "value";
    public static String contextNameKey = "context";
    public static String sourceAutofillType = "SOURCE_AUTOFILL";
    public static String remoteCallErrorMessage = "#007 Could not call remote method.";
    public static String uploadTypeKey = "upload_type";
    public static String templateIdKey = "templateId";
    public static String nameKey = "name";
    /**
     * Ends with a colon and a space so the bad value can be appended, as in "Invalid metadata
     * interval: -5".
     */
    public static String invalidIntervalMessage = "Invalid metadata interval: ";
    public static String preferencesParseErrorMessage = "Unable to parse preferences proto.";
    public static String bundleResponseCodeMessage = "Unexpected type for bundle response code: ";
    public static String pathKey = "path";
    public static String adManagerName = "AdManager";
    /**
     * Name of an HTTP/2 error code.
     */
    public static String frameSizeErrorType = "FRAME_SIZE_ERROR";
    public static String contextThirdKey = "context";
    public static String storageConsentMessage = "Setting storage consent(FE)";
    public static String asnpdiKey = "asnpdi";
    public static String ivSizeMessage = "IV size is not set";
    public static String centerType = "CENTER";
    public static String ciLabel = "CI";
    public static String rectBoundsMessage = "Rect should be within the child's bounds. Rect:";
    /**
     * Angle brackets set this apart from any real identifier.
     */
    public static String thisPlaceholder = "<this>";

}
