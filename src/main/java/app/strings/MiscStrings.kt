/*
 * Holds string literals as mutable static fields of a singleton, read directly by Kotlin or Java
 * callers with no getters. Each is a @JvmField var, so any caller can reassign a value at runtime
 * and every later reader sees the change; nothing here resets them.
 */
package app.strings

object MiscStrings {

    @JvmField var recyclerViewTag = "recyclerView"
    @JvmField var ironSourceClassName = "com.ironsource.mediationsdk.IronSource"

    /**
     * Ends with a colon and a space, so a value concatenated after it stays separated from the
     * label.
     */
    @JvmField var requestAudioFocusPrefix = "requestAudioFocus: "

    @JvmField var customAttributeName = "CustomAttribute"

    @JvmField var byteTagsSuffix = "-byte tags, and "

    @JvmField var duplicateKeyCreatorMessage = "Different key creator for parameters class already inserted"

    @JvmField var executionCompletedAction = "ACTION_EXECUTION_COMPLETED"

    @JvmField var supplierReturnedPrefix = "<supplier that returned "

    /**
     * A complete SQL statement: run against a table that already has this column, it fails with a
     * duplicate-column error, so it can only succeed once per table.
     */
    @JvmField var addGmpVersionColumnSql = "ALTER TABLE apps ADD COLUMN gmp_version INTEGER;"

    @JvmField var postrollType = "POSTROLL"

    @JvmField var replayButtonId = "replay_button"

    @JvmField var conditionKey = "condition"

    @JvmField var onFocusEvent = "onFocus"

    @JvmField var emptyStringValue = ""

    @JvmField var connectionTimeoutMessage = "Connection timeout"

    @JvmField var rawEventsTable = "raw_events"

    @JvmField var activeKey = "active"

    @JvmField var arrayCastErrorMessage = "null cannot be cast to non-null type kotlin.Array<kotlin.Any?>"

    /**
     * At runtime the escapes collapse to a regex matching an opening brace, a literal backslash,
     * then the fewest characters up to the first closing brace; in {\a}{\b} it finds two matches,
     * not one.
     */
    @JvmField var placeholderPattern = "\\{\\\\.*?\\}"

    @JvmField var recordingClickFlag = "gads:recording_click_for_paw:enabled"

    @JvmField var contextAlias = "context"

    @JvmField var closeBraceToken = "}"

    @JvmField var invalidHostTypeMessage = "Invalid host type: "

    @JvmField var reportsWithoutSessionsMessage = "Reports without sessions cannot have events added to them."

    @JvmField var billingClientTestingTag = "BillingClientTesting"
    @JvmField var descriptionKey = "description"
    @JvmField var appMetricaDeviceIdHashKey = "appmetrica_device_id_hash"
    @JvmField var dynamicClassInstantiationError = "Unable to instantiate the dynamic class "
    @JvmField var stateKey = "state"
    @JvmField var transitionInKey = "transitionIn"
    @JvmField var widthKey = "width"
    /**
     * Same text as contextAlias but a separate field, so reassigning one leaves the other
     * unchanged.
     */
    @JvmField var contextKey = "context"
    @JvmField var eventFiltersTable = "event_filters"
    @JvmField var preloadInfoStorageTag = "[PreloadInfoStorage]"
    @JvmField var sourceKey = "source"
    @JvmField var onAnySecondArgError = "Second arg is supported only for ON_ANY value"
    @JvmField var emptyText = ""
    @JvmField var mediaCodecClassName = "android.media.MediaCodec"
    @JvmField var exoPlayerCacheIndexName = "ExoPlayerCacheIndex"
    @JvmField var visibilityKey = "visibility"
    @JvmField var alignmentHorizontalKey = "alignment_horizontal"
    @JvmField var evaluationContextKey = "evaluationContext"
}
