/*
 * Groups more string literals in a second singleton, exposed to Java as public static non-final
 * fields through @JvmField. All fields are initialized together when the object is first accessed.
 * Each is a var, so any code may overwrite a value and every later read observes it.
 */
package com.yandex.mobile.ads.video.playback.model.constants

object ConstantStrings {
    @JvmField var telephonyManagerName = "TelephonyManager"
    @JvmField var advertisingIdServiceName = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService"
    @JvmField var measurementPackageName = "com.google.android.gms.measurement"
    @JvmField var exoExtractorTag = "goog.exo.extractor"
    @JvmField var wavMimeType = "audio/x-wav"
    @JvmField var rqeTag = "rqe"
    @JvmField var mhTag = "mh"
    @JvmField var bitFieldPrefix = "bitField0_"
    @JvmField var thisMarker = "<this>"
    @JvmField var onlyOfTypeSelector = "only_of_type"
    @JvmField var multibannerType = "multibanner"
    @JvmField var divTag = "div"
    @JvmField var xmlStylesheetTarget = "xml-stylesheet"
    @JvmField var formatVersionKey = "formatVersion"
    @JvmField var transformKey = "transform"
    @JvmField var valueKey = "value"
    @JvmField var typeKey = "type"
    @JvmField var componentKey = "component"
    @JvmField var viewType = "view"
    @JvmField var markerKey = "marker"
    @JvmField var safelistedEventsKey = "analytics.safelisted_events"
    @JvmField var klassInterfacesKey = "klass.interfaces"
    @JvmField var discountAmountKey = "discountAmount"
    @JvmField var alphaProperty = "alpha"
    @JvmField var serverSideRewardType = "SERVER_SIDE_REWARD"
    @JvmField var canceledMessage = "Canceled"
    @JvmField var lifecycleDispatchError = "Error while dispatching lifecycle callback."
    @JvmField var emptyLabel = ""
    @JvmField var emptyValue = ""
    /**
     * Stored as a String, not a number: compare it with string equality, or parse it with toInt()
     * before numeric use; versionTwo follows the same rule.
     */
    @JvmField var zeroString = "0"
    @JvmField var danceLabel = "Dance"
    @JvmField var argsKey = "args"
    @JvmField var outOfQuotaPolicyKey = "out_of_quota_policy"
    @JvmField var authFingerprintHeader = "x-auth-fp"
    @JvmField var resumeBeforeInvokeMessage = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var continueKeyword = "continue"
    @JvmField var npaSuffix = "_npa"
    @JvmField var getConditionalUserPropertiesAction = "get conditional user properties"
    @JvmField var versionTwo = "2"
    /**
     * These are single-character Strings rather than Char values, so they concatenate directly but
     * compare unequal to the Char literals ')' and '}'.
     */
    @JvmField var closeParen = ")"
    @JvmField var closeBrace = "}"
    @JvmField var workPreferencesName = "androidx.work.util.preferences"
    @JvmField var easyIntegrationFlag = "APPMETRICA_EASY_INTEGRATION_ENABLED"
    /**
     * Holds the same text as viewType, but the two fields are independent, so changing one does
     * not affect the other.
     */
    @JvmField var viewKey = "view"
    @JvmField var clickQualificationFlag = "gads:gma_attestation:click:qualification:enable"
    /**
     * Its leading comma and space and its trailing equals sign make it a fragment placed between a
     * preceding field and the value that follows it.
     */
    @JvmField var sdkIntegrationStatusSeparator = ", sdkIntegrationStatusData="
    @JvmField var fullScreenResizeError = "Cannot resize to a full-screen ad."
    @JvmField var visibilityActionsKey = "visibility_actions"
}
