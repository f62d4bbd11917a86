/*
 * Gathers ad-related strings in public static, non-final fields: keys, type tags, message
 * fragments, a JVM descriptor, a SQL statement and a platform intent action. Names give each
 * value's role. Several values match values in other pools, such as "visibility_actions", ", " and
 * "value", and identical literals are interned as one instance.
 */
package constants.ad;

public class AdConstants {
    /**
     * Standard Android broadcast action sent when the screen turns off.
     */
    public static String screenOffAction = "android.intent.action.SCREEN_OFF";
    public static String setAppMeasurementNpaName = "setAppMeasurementNPA";
    public static String divNoStateMessage = "Div has no state to bind";
    public static String requestKey = "request";
    public static String transitionOutKey = "transition_out";
    public static String enumType = "ENUM";
    public static String omidHtmlKey = "omid_html";
    public static String scopeIdKey = "scope_id";
    /**
     * JVM method descriptor: the name, no parameters, and a Context return type.
     */
    public static String weakContextGetterSignature = "getWeakContext()Landroid/content/Context;";
    public static String rewardedType = "rewarded";
    public static String dashSeparator = "-";
    public static String closeParenthesis = ")";
    public static String numberType = "NUMBER";
    public static String scrollViewSignalKey = "scroll_view_signal";
    public static String selectedActionsKey = "selected_actions";
    public static String cdType = "CD";
    /**
     * Has a space on each side so that it can sit between two parts, as in "bad" + " at index " +
     * 3, which gives "bad at index 3".
     */
    public static String atIndexMessage = " at index ";
    public static String adOverlayUpperBoundKey = "gads:adoverlay:b68684796:sdk_int:upper_bound";
    /**
     * The leading quote closes the value before it and the trailing quote opens the next, giving
     * text such as ..., table='x', onDelete='y'.
     */
    public static String onDeleteSuffix = "', onDelete='";
    public static String loadedState = "loaded";
    public static String startDelayKey = "start_delay";
    public static String mapValueLabel = "map value";
    public static String cornerRadiusKey = "corner_radius";
    public static String listSeparator = ", ";
    public static String visibilityActionsKey = "visibility_actions";
    public static String scrollAxisAlignmentKey = "scroll_axis_alignment";
    public static String divTagName = "div";
    /**
     * Ends with "=" so the enabled value follows, and the caller must add the closing parenthesis.
     */
    public static String serviceObserverConfigPrefix = "ServiceSideContentObserverCaptorConfig(enabled=";
    public static String renderedAdEnabledKey = "rendered_ad_enabled";
    public static String logIdKey = "log_id";
    public static String keyComponentActivityLaunchedKeysKey = "KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS";
    public static String objectFieldOffsetName = "objectFieldOffset";
    public static String disappearActionsKey = "disappear_actions";
    public static String notValidSuffix = "' is not valid";
    public static String contentAlignmentVerticalKey = "content_alignment_vertical";
    public static String otherResolverKey = "otherResolver";
    /**
     * The name javac gives the synthetic field that links an inner class instance to its enclosing
     * instance.
     */
    public static String outerInstanceField = "this$0";
    public static String policyOverlayHeightKey = "gads:policy_validator_overlay_height:dp";
    public static String userKey = "user";
    public static String code2011 = "2011";
    public static String dictType = "Dict";
    public static String valueKey = "value";
    /**
     * SQLite rejects ADD COLUMN when the column already exists, so a second run of this statement
     * on the same database fails.
     */
    public static String alterAppsTableSql = "ALTER TABLE apps ADD COLUMN failed_config_fetch_time INTEGER;";
    public static String backgroundKey = "background";
    public static String startKey = "start";
    public static String kzLabel = "kz";
    public static String errorCollectorsKey = "errorCollectors";
    /**
     * The digit one kept as text, not as a number.
     */
    public static String oneString = "1";

}
