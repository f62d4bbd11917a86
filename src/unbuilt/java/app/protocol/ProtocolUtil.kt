/*
 * Gathers many small interface implementations into one class, and its integer kind changes
 * behaviour only in processResult. The other overrides give fixed answers, pass values through or
 * do nothing. The constructors set kind to 3 or 8, and the companion keeps shared instances with
 * kinds 10 and 18. The companion also holds stateless helpers: a byte-level binary search over a
 * sorted, newline-terminated list of entries, length-prefixed protocol encoding, hex decoding,
 * UTF-8 byte strings and a runtime check, all callable in any order.
 */
package app.protocol

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import buffers.Buffer
import buffers.ByteString
import bytes.ByteUtils
import callback.StateCallback
import callback.StateOwner
import com.google.android.gms.internal.measurement.wi
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import components.ComponentFactory
import encoding.DefaultCharsets
import hex.HexDigits
import media.Format
import messages.MessageTarget
import messaging.MessagingConstants
import models.DefaultViewModel
import modules.VersionPolicy
import modules.VersionSource
import okhttp3.internal.publicsuffix.PublicSuffixDatabase
import options.Options
import protocols.Protocol
import requests.HttpRequest
import results.Results
import tasks.ObjectPool
import tasks.ResultProcessor
import time.Clock
import timestamps.TimestampAdjuster
import work.ProductDetailsRequest
import work.SharedInstances
import java.io.EOFException
import java.nio.charset.StandardCharsets

class ProtocolUtil(val kind: Int) : SubtitleParserFactory, ViewModelProvider.Factory, VersionPolicy, TimestampAdjuster, Clock, ComponentFactory, MessageTarget, StateCallback, ResultProcessor {

    /**
     * The no-argument form fixes kind at 3, which sends processResult down its non-18 branch.
     */
    constructor() : this(3) {
        val primary = SharedInstances.primary
        val defaultRequest = ProductDetailsRequest.DEFAULT
    }

    constructor(options: Options) : this(8)

    override fun onStateChanged(owner: StateOwner, closed: Boolean) {}

    /**
     * Returns the constant 1 for every format.
     */
    override fun getSupportLevel(format: Format): Int {
        return 1
    }

    override fun adjustTimestamp(timestamp: Long): Long {
        return timestamp
    }

    /**
     * Always builds a new DefaultViewModel, whatever modelClass names; the unchecked cast is what
     * lets it satisfy the generic return type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DefaultViewModel() as T
    }

    /**
     * Monotonic time since boot, so wall-clock changes do not affect it.
     */
    override fun elapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * The local version is checked first; if it is nonzero, the remote lookup is skipped and c is
     * set to -1. Otherwise the remote version is fetched, and c becomes 1 only when that version
     * is nonzero, so when both are zero c is left untouched.
     */
    override fun resolveModuleVersion(context: Context, moduleId: String, versions: VersionSource): wi {
        val result = wi()
        result.a = versions.getLocalVersion(context, moduleId)
        if (result.a != 0) {
            result.c = -1
            return result
        }
        result.b = versions.getRemoteVersion(context, moduleId, true)
        if (result.b != 0) {
            result.c = 1
        }
        return result
    }

    override fun onMessage(type: Int, payload: Any?) {}

    override fun getAnalyticsRegistrar(request: HttpRequest): Any? {
        return AnalyticsConnectorRegistrar.zza(request)
    }

    /**
     * Always throws, matching supportsFormat returning false, so callers must not reach this for
     * any format.
     */
    override fun createSubtitleParser(format: Format): SubtitleParser {
        throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
    }

    override fun supportsFormat(format: Format): Boolean {
        return false
    }

    override fun processResult(value: Any?): ObjectPool {
        // For kind 18 the value is read as a Bundle; for every other kind it must be null or a
        // Void, or the cast throws ClassCastException.
        when (kind) {
            18 -> {
                val bundle = value as Bundle?
                val version = MessagingConstants.version
                var result: Bundle? = null
                // A null bundle and a bundle carrying the "google.messenger" key both give a null
                // result; any other bundle is returned as is.
                if (bundle != null) {
                    val messenger = "google.messenger"
                    if (bundle.containsKey(messenger)) {
                        result = null
                    } else {
                        result = bundle
                    }
                }
                return Results.of(result)
            } else -> {
                val v = value as Void?
                return Results.of(true)
            }
        }
    }

    override fun shouldRetry(owner: StateOwner): Boolean {
        return false
    }

    companion object {
        @JvmField
        val instanceTen = ProtocolUtil(10)
        @JvmField
        val instanceEighteen = ProtocolUtil(18)

        // Binary search over newline-separated entries in data for the labels starting at labelIndex.
        @JvmStatic
        fun binarySearchSuffix(data: ByteArray, labels: Array<ByteArray>, labelIndex: Int): String? {
            // data must end with a newline (byte 10), because the forward scan below stops only on
            // one; length is the exclusive upper bound of the search window.
            val wildcard = PublicSuffixDatabase.e
            var length = data.size
            var low = 0
            while (low < length) {
                var mid = (low + length) / 2
                // Walks back from the midpoint to the previous newline; if none is found, mid
                // becomes -1 and the entry starts at 0.
                while (mid > -1 && data[mid] != 10.toByte()) {
                    mid--
                }

                val start = mid + 1

                var offset = 1
                var end: Int
                // Scans forward from start+1, so each entry is treated as at least one byte long.
                while (true) {
                    end = start + offset
                    if (data[end] == 10.toByte()) {
                        break
                    }
                    offset++
                }
                val entryLength = end - start
                var currentLabel = labelIndex
                var expectDot = 0
                var byteIndex = 0
                var entryIndex = 0
                var compare: Int
                while (true) {
                    val labelValue: Int
                    // Between labels a '.' (46) is compared in place of a label byte, so labels
                    // ["co","uk"] are matched as "co.uk".
                    if (expectDot != 0) {
                        labelValue = 46
                        expectDot = 0
                    } else {
                        val labelByte = labels[currentLabel][byteIndex]
                        val emptyBytes = ByteUtils.EMPTY_BYTES
                        val mask = 255
                        labelValue = labelByte.toInt() and mask
                    }

                    val entryByte = data[start + entryIndex]
                    val emptyBytes = ByteUtils.EMPTY_BYTES
                    val mask = 255
                    // Both sides are masked to 0..255, so bytes compare as unsigned values, in the
                    // same order as ASCII text.
                    compare = labelValue - (entryByte.toInt() and mask)
                    if (compare != 0) {
                        break
                    }
                    entryIndex++
                    byteIndex++
                    if (entryIndex == entryLength) {
                        break
                    }
                    // After a label's last byte, moving on to the next label is skipped when it is
                    // already the final one; otherwise byteIndex is set to -1 so that the
                    // increment after the dot brings it back to 0.
                    if ((labels[currentLabel].size) != byteIndex) {
                        continue
                    }
                    if (currentLabel == labels.size - 1) {
                        break
                    }
                    currentLabel++
                    byteIndex = -1
                    expectDot = 1
                }

                // A negative difference means the labels sort before this entry, so the upper half
                // is dropped; a positive one moves low past the entry's newline.
                if (compare < 0) {
                    length = mid
                } else {
                    if (compare > 0) {
                        low = end + 1
                    } else {
                        // When one side is a prefix of the other, the leftover byte counts decide.
                        // These count the remaining label bytes but not the dots between labels.
                        // With labels ["com"] and entry "com", both leftovers are 0, so the entry
                        // is returned.
                        val remainingEntry = entryLength - entryIndex
                        var remainingLabels = labels[currentLabel].size - byteIndex
                        currentLabel++
                        for (i in currentLabel..labels.size - 1) {
                            remainingLabels += labels[i].size
                        }
                        if (remainingLabels < remainingEntry) {
                            length = mid
                        } else {
                            if (remainingLabels <= remainingEntry) {
                                return String(data, start, entryLength, StandardCharsets.UTF_8)
                            } else {
                                low = end + 1
                            }
                        }
                    }
                }
            }
            // Reached when the window becomes empty with no exact match.
            return null
        }

        @JvmStatic
        fun filterAndMapProtocols(protocols: List<Any>): List<String> {
            // Drops HTTP_1_0 and reads each remaining element's protocol string; any element that
            // is not a Protocol throws ClassCastException.
            return protocols.filter { it != Protocol.HTTP_1_0 }.map { (it as Protocol).protocol }
        }

        @JvmStatic
        @Throws(EOFException::class)
        fun encodeProtocols(protocols: List<Any>): ByteArray {
            val buffer = Buffer()
            // Each name is written as one length byte followed by its UTF-8 text. For example,
            // ["h2"] gives 0x02 'h' '2'. The length is the string's character count, which equals
            // its byte count for ASCII names.
            for (protocol in filterAndMapProtocols(protocols)) {
                buffer.writeByte(protocol.length)
                buffer.writeUtf8(protocol)
            }
            return buffer.readByteArray(buffer.size)
        }

        @JvmStatic
        fun decodeHex(hexString: String): ByteString {
            // An odd length cannot be split into two-digit pairs, so it is rejected before any
            // byte is built.
            if (hexString.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: ".plus(hexString))
            }
            val bytes = ByteArray(hexString.length / 2)
            for (i in bytes.indices) {
                // The first digit of each pair forms the high four bits and the second the low
                // four, so "1f" gives (1 shl 4) + 15 = 31.
                val high = HexDigits.decode(hexString[i * 2]) shl 4
                val low = HexDigits.decode(hexString[(i * 2) + 1])
                bytes[i] = (high + low).toByte()
            }
            return ByteString(bytes)
        }

        @JvmStatic
        fun utf8ByteString(text: String): ByteString {
            val byteString = ByteString(text.toByteArray(DefaultCharsets.UTF_8))
            // Keeps the source text alongside the encoded bytes.
            byteString.utf8 = text
            return byteString
        }

        @JvmStatic
        fun isDalvikRuntime(): Boolean {
            // A missing property yields false, because the literal is on the left side of ==.
            return "Dalvik" == System.getProperty("java.vm.name")
        }
    }
}
