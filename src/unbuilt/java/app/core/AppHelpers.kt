/*
 * Gathers static helpers that callers use directly: writers for tagged fields in an Android
 * Parcel, a parser that turns path data text into PathDataNode commands, builders for serial
 * descriptors, one-element CoroutineContext operations, and small checks on byte ranges and window
 * inset flags. Each parcel writer wraps a non-null value between beginObjectHeader and
 * finishObjectHeader. The first reserves a length int and the second fills it in from the Parcel's
 * data position, so the payload must be written between the two calls. parsePathNodes splits text
 * at command letters, reads each segment's numbers into an oversized FloatArray and trims it with
 * copyOf. None of the helpers read or write the companion's fields.
 */
package app.core

import android.content.Intent
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.Window
import androidx.car.app.SessionInfo
import app.hud.AppUtils
import b9.Bounds
import bluetooth.Camera
import bluetooth.GpsFix
import d1.PathDataNode
import java.lang.reflect.Field
import java.util.Collections
import k1.v0_2
import ke.CoroutineScope
import ke.runBlocking
import ke.u
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import md.c_2
import r5.SerialKind
import we.ClassSerialDescriptorBuilder
import we.SerialDescriptor
import we.SerialDescriptorImpl
import we.StructureKind
import ye.throwSubtypeNotRegistered

abstract class AppHelpers {
    abstract fun applyBounds(bounds: Bounds, x: Float, y: Float)

    companion object {
        @JvmField
        var cachedClass: Class<*>? = null

        @JvmField
        var classResolved = false

        @JvmField
        var cachedField: Field? = null

        @JvmField
        var fieldResolved = false

        @JvmField
        var cachedSecondField: Field? = null

        @JvmField
        var secondFieldResolved = false

        @JvmField
        var cachedThirdField: Field? = null

        @JvmField
        var thirdFieldResolved = false

        // Compares byteCount bytes of a, starting at aOffset, with b, starting at bOffset, and
        // stops at the first mismatch. A byteCount of 0 or less returns true. A range that runs
        // past either array throws ArrayIndexOutOfBoundsException instead of returning false.
        // Example: aOffset 2, bOffset 0 and byteCount 3 compare a[2..4] with b[0..2].
        @JvmStatic
        fun arrayRangeEquals(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean {
            for (index in 0 until byteCount) {
                if (a[index + aOffset] != b[index + bOffset]) {
                    return false
                }
            }
            return true
        }

        // Calls g on the builder and sets its d flag before the check, so the builder has been
        // changed even when the shared c_2.e is returned. The builder itself is returned only
        // while its c field is above zero.
        @JvmStatic
        fun buildCollection(builder: c_2): c_2 {
            builder.g()
            builder.d = true
            if (builder.c > 0) {
                return builder
            }
            return c_2.e
        }

        // Runs builderAction once on a fresh ClassSerialDescriptorBuilder, then builds a CLASS
        // descriptor whose element count is the number of names the action added. A blank name
        // such as "  " fails with IllegalArgumentException before the action runs.
        @JvmStatic
        fun buildClassSerialDescriptor(
            serialName: String,
            typeParameters: Array<SerialDescriptor>,
            builderAction: (ClassSerialDescriptorBuilder) -> Unit
        ): SerialDescriptorImpl {
            require(!serialName.isBlank()) { "Blank serial names are prohibited" }
            val classSerialDescriptorBuilder = ClassSerialDescriptorBuilder(serialName)
            builderAction.invoke(classSerialDescriptorBuilder)
            return SerialDescriptorImpl(serialName, StructureKind.CLASS, classSerialDescriptorBuilder.elementNames.size, typeParameters.toList(), classSerialDescriptorBuilder)
        }

        // Follows the same flow as buildClassSerialDescriptor for any other kind. CLASS is
        // rejected with a message that points to buildClassSerialDescriptor.
        @JvmStatic
        fun buildSerialDescriptor(
            serialName: String,
            kind: SerialKind,
            typeParameters: Array<SerialDescriptor>,
            builderAction: (ClassSerialDescriptorBuilder) -> Unit
        ): SerialDescriptorImpl {
            require(!serialName.isBlank()) { "Blank serial names are prohibited" }
            require(kind != StructureKind.CLASS) { "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }
            val classSerialDescriptorBuilder = ClassSerialDescriptorBuilder(serialName)
            builderAction.invoke(classSerialDescriptorBuilder)
            return SerialDescriptorImpl(serialName, kind, classSerialDescriptorBuilder.elementNames.size, typeParameters.toList(), classSerialDescriptorBuilder)
        }

        // Works like buildSerialDescriptor, but no builder action runs, so the element names and
        // count come from an untouched builder.
        @JvmStatic
        fun buildSerialDescriptorWithoutElements(
            serialName: String,
            kind: SerialKind,
            typeParameters: Array<SerialDescriptor>
        ): SerialDescriptorImpl {
            require(!serialName.isBlank()) { "Blank serial names are prohibited" }
            require(kind != StructureKind.CLASS) { "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }
            val classSerialDescriptorBuilder = ClassSerialDescriptorBuilder(serialName)
            return SerialDescriptorImpl(serialName, kind, classSerialDescriptorBuilder.elementNames.size, typeParameters.toList(), classSerialDescriptorBuilder)
        }

        // Throws when the window from offset to offset + byteCount does not lie inside 0..size.
        // OR-ing offset and byteCount gives a negative value exactly when either one is negative,
        // so one test covers both signs. Comparing size - offset with byteCount avoids the
        // overflow that offset + byteCount could hit near Long.MAX_VALUE. Example: size 10, offset
        // 4 and byteCount 7 give 6 < 7, which throws with "size=10 offset=4 byteCount=7".
        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            val combined: Long = offset or byteCount
            if (0L > combined || offset > size || size - offset < byteCount) {
                val stringBuilder = StringBuilder()
                stringBuilder.append("size=")
                stringBuilder.append(size)
                stringBuilder.append(" offset=")
                stringBuilder.append(offset)
                stringBuilder.append(" byteCount=")
                stringBuilder.append(byteCount)
                throw ArrayIndexOutOfBoundsException(stringBuilder.toString())
            }
        }

        // Returns a new array of length newLength that holds the first min(newLength, values.size)
        // values, with any extra slots left at 0f. Copying [1, 2, 3] to length 5 gives [1, 2, 3,
        // 0, 0], and copying it to length 2 gives [1, 2]. A negative newLength throws
        // IllegalArgumentException.
        @JvmStatic
        fun copyOf(values: FloatArray, newLength: Int): FloatArray {
            if (newLength >= 0) {
                val length: Int = values.size
                if (length >= 0) {
                    val copyLength: Int = Math.min(newLength, length)
                    val copy: FloatArray = FloatArray(newLength)
                    System.arraycopy(values, 0, copy, 0, copyLength)
                    return copy
                }
                throw ArrayIndexOutOfBoundsException()
            }
            throw IllegalArgumentException()
        }

        @JvmStatic
        fun createCollectionBuilder(): c_2 {
            return c_2(10)
        }

        // Fills each slot with a new PathDataNode built from the matching source node. The result
        // has the same length as source and no null entries, even though its element type is
        // nullable.
        @JvmStatic
        fun deepCopyNodes(source: Array<PathDataNode>): Array<PathDataNode?> {
            val copy = arrayOfNulls<PathDataNode>(source.size)
            for (index in source.indices) {
                copy[index] = PathDataNode(source[index])
            }
            return copy
        }

        // Calls b on the decoder, then passes className (which may be null) and the serializer's a
        // to throwSubtypeNotRegistered. Nothing is returned.
        @JvmStatic
        fun findPolymorphicDeserializer(serializer: ue.d_2<*>, decoder: xe.a_2, className: String?) {
            decoder.b()
            throwSubtypeNotRegistered(className, serializer.a)
        }

        // Reports the value's class through throwSubtypeNotRegistered. It uses the class's simple
        // name, or the KClass string form for classes that have none, such as anonymous classes.
        @JvmStatic
        fun findPolymorphicSerializer(serializer: ue.d_2<*>, encoder: xe.d_2, value: Any) {
            encoder.b()
            val baseClass = serializer.a
            // the instance check does not change the error thrown below
            baseClass.isInstance(value)
            val subClass = value::class
            val simpleName = subClass.simpleName
            throwSubtypeNotRegistered(simpleName ?: subClass.toString(), baseClass)
        }

        // With a single element, folding is just one call of operation on initial and element.
        @JvmStatic
        fun foldElement(element: CoroutineContext.Element, initial: Any?, operation: (Any?, CoroutineContext.Element) -> Any?): Any? {
            return operation.invoke(initial, element)
        }

        // Returns the element only when its key equals the requested key, and null otherwise,
        // which matches lookup in a one-element context.
        @JvmStatic
        fun getElement(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
            if (element.key == key) {
                return element
            }
            return null
        }

        // Reads the SessionInfo bundle from the intent extras. Missing extras throw
        // IllegalArgumentException, and a missing bundle or session-id throws NullPointerException
        // from !!. A missing display-type reads as Bundle.getInt's default of 0.
        @JvmStatic
        fun getSessionInfo(intent: Intent): SessionInfo {
            val extras = intent.extras
            if (extras != null) {
                val bundle: BaseBundle = extras.getBundle("androidx.car.app.extra.SESSION_INFO_BUNDLE")!!
                return SessionInfo(bundle.getInt("display-type"), bundle.getString("session-id")!!)
            }
            throw IllegalArgumentException("Expected the SessionInfo to be encoded in the bind intent extras, but the extras were null.")
        }

        // Removing the element's own key leaves EmptyCoroutineContext, and removing any other key
        // leaves the element unchanged.
        @JvmStatic
        fun minusElementKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
            return if (element.key == key) EmptyCoroutineContext else element
        }

        // Splits pathData into one PathDataNode per command letter, each holding the letter and
        // the numbers that follow it. Example: "M1-2z" gives M with [1, -2], then z with no
        // values.
        @JvmStatic
        fun parsePathNodes(pathData: String): Array<PathDataNode> {
            val list = ArrayList<PathDataNode>()
            var start = 0
            var end = 1
            // start marks the current command letter and end scans ahead for the next one. Each
            // pass ends with start on that letter and end one past it.
            while (end < pathData.length) {
                // advance to the next command letter; 'e' and 'E' belong to exponents
                while (end < pathData.length) {
                    val c = pathData[end]
                    // The products are at most zero only for codes from 'A' to 'Z' or from 'a' to
                    // 'z', so digits, signs, dots, commas and spaces keep the scan going.
                    if (((c.code - 90) * (c.code - 65) <= 0 || (c.code - 122) * (c.code - 97) <= 0) && c != 'e' && c != 'E') {
                        break
                    }
                    end++
                }
                // Trimming removes whitespace and control characters around the segment. Text
                // before the first letter that is all whitespace trims to empty and adds no node.
                val segment = pathData.substring(start, end).trim { it <= ' ' }
                if (segment.isNotEmpty()) {
                    // z and Z take no numbers, so their segments skip parsing and get an empty
                    // array.
                    val values: FloatArray = if (segment[0] != 'z' && segment[0] != 'Z') {
                        try {
                            // Every number uses at least one character, so segment.length slots
                            // always suffice, and copyOf trims the array to count afterwards.
                            val results = FloatArray(segment.length)
                            val length = segment.length
                            var count = 0
                            // Parsing starts at index 1 to skip the command letter at index 0.
                            var startPosition = 1
                            while (startPosition < length) {
                                var previousIsExponent = false
                                var seenDot = false
                                var endFound = false
                                var nextStartsHere = false
                                // Scans from startPosition to the first separator. A space or
                                // comma ends the number and is skipped, while a '-' or a second
                                // '.' ends it and becomes the start of the next number.
                                var current = startPosition
                                while (current < segment.length) {
                                    val c = segment[current]
                                    if (c != ' ') {
                                        if (c != 'E' && c != 'e') {
                                            // a '-' not after an exponent, or a second '.', starts the next number
                                            when (c) {
                                                ',' -> endFound = true
                                                '-' -> if (current != startPosition && !previousIsExponent) {
                                                    endFound = true
                                                    nextStartsHere = true
                                                }
                                                '.' -> if (!seenDot) {
                                                    seenDot = true
                                                } else {
                                                    endFound = true
                                                    nextStartsHere = true
                                                }
                                            }
                                            previousIsExponent = false
                                        } else {
                                            previousIsExponent = true
                                        }
                                    } else {
                                        previousIsExponent = false
                                        endFound = true
                                    }
                                    if (endFound) {
                                        break
                                    }
                                    current++
                                }
                                // Consecutive separators leave startPosition equal to current, so
                                // empty text is never parsed. Example: in "L.5.5,-1e-3" the second
                                // '.' ends ".5" and starts a new ".5", and the comma ends that
                                // one. The '-' after 'e' stays inside "-1e-3", giving [0.5, 0.5,
                                // -0.001].
                                if (startPosition < current) {
                                    results[count] = segment.substring(startPosition, current).toFloat()
                                    count++
                                }
                                // After a space or comma, current is skipped. After '-' or a
                                // second '.', the next number begins at current itself.
                                startPosition = if (nextStartsHere) current else current + 1
                            }
                            copyOf(results, count)
                        } catch (e: NumberFormatException) {
                            throw RuntimeException("error in parsing \"$segment\"", e)
                        }
                    } else {
                        FloatArray(0)
                    }
                    list.add(PathDataNode(segment[0], values))
                }
                start = end
                end++
            }
            // The loop stops before a command letter that is the final character, because end then
            // equals the length, so this adds that letter as a node with no values. It also covers
            // single-character input, while an empty string yields an empty array.
            if (end - start == 1 && start < pathData.length) {
                list.add(PathDataNode(pathData[start], FloatArray(0)))
            }
            return list.toTypedArray()
        }

        // Compares case-sensitively, so only an exact "GET" or "HEAD" returns false, and "get" or
        // any other method returns true.
        @JvmStatic
        fun permitsRequestBody(method: String): Boolean {
            return method != "GET" && method != "HEAD"
        }

        // An empty context returns the element as is. Otherwise, the context's elements are folded
        // in, starting from the element, through u(4).
        @JvmStatic
        fun plusContext(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext {
            if (context === EmptyCoroutineContext) {
                return element
            }
            return context.fold<CoroutineContext>(element, u(4))
        }

        // The interrupt flag cleared here is not restored afterwards, so a caller that was
        // interrupted loses that signal. The block's result is returned unchanged.
        @JvmStatic
        fun runBlockingClearingInterrupt(block: suspend CoroutineScope.() -> Any?): Any? {
            // clears the current thread's interrupted status before blocking
            Thread.interrupted()
            return runBlocking(EmptyCoroutineContext) { block() }
        }

        // API 35 and up go to v0_2.c, and API 30 to 34 go to v0_2.b. Older versions edit the decor
        // view's systemUiVisibility: true clears the 0x700 bits, false sets them, and all other
        // bits are kept.
        @JvmStatic
        fun setDecorFitsSystemWindows(window: Window, decorFitsSystemWindows: Boolean) {
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= 35) {
                v0_2.c(window, decorFitsSystemWindows)
                return
            }
            if (sdkInt >= 30) {
                v0_2.b(window, decorFitsSystemWindows)
                return
            }
            val decorView: View = window.decorView
            val systemUiVisibility = decorView.systemUiVisibility
            // 0x700: layout stable, hide navigation and fullscreen layout flags
            decorView.systemUiVisibility = if (decorFitsSystemWindows) systemUiVisibility and 0x700.inv() else systemUiVisibility or 0x700
        }

        // Returns an immutable one-element list, and a null element is allowed and kept.
        @JvmStatic
        fun singletonListOf(element: Any?): List<Any?> {
            return Collections.singletonList(element)
        }

        // Like every writer below, a null value writes nothing, so the field id is simply absent
        // from the Parcel. A non-null bundle is wrapped in a header that carries id and the
        // bundle's byte length.
        @JvmStatic
        fun writeBundle(parcel: Parcel, id: Int, bundle: Bundle?) {
            if (bundle == null) return
            val headerEnd = beginObjectHeader(parcel, id)
            parcel.writeBundle(bundle)
            finishObjectHeader(parcel, headerEnd)
        }

        @JvmStatic
        fun writeByteArray(parcel: Parcel, id: Int, bytes: ByteArray?) {
            if (bytes == null) return
            val headerEnd = beginObjectHeader(parcel, id)
            parcel.writeByteArray(bytes)
            finishObjectHeader(parcel, headerEnd)
        }

        // Inside one header, writes the outer count and then each inner array through
        // Parcel.writeByteArray.
        @JvmStatic
        fun writeByteArrayArray(parcel: Parcel, id: Int, arrays: Array<ByteArray?>?) {
            if (arrays == null) return
            val headerEnd = beginObjectHeader(parcel, id)
            val length = arrays.size
            parcel.writeInt(length)
            for (index in 0 until length) parcel.writeByteArray(arrays[index])
            finishObjectHeader(parcel, headerEnd)
        }

        @JvmStatic
        fun writeStrongBinder(parcel: Parcel, id: Int, binder: IBinder?) {
            if (binder == null) return
            val headerEnd = beginObjectHeader(parcel, id)
            parcel.writeStrongBinder(binder)
            finishObjectHeader(parcel, headerEnd)
        }

        @JvmStatic
        fun writeIntArray(parcel: Parcel, id: Int, values: IntArray?) {
            if (values == null) return
            val headerEnd = beginObjectHeader(parcel, id)
            parcel.writeIntArray(values)
            finishObjectHeader(parcel, headerEnd)
        }

        @JvmStatic
        fun writeParcelable(parcel: Parcel, id: Int, parcelable: Parcelable?, flags: Int) {
            if (parcelable == null) return
            val headerEnd = beginObjectHeader(parcel, id)
            parcelable.writeToParcel(parcel, flags)
            finishObjectHeader(parcel, headerEnd)
        }

        @JvmStatic
        fun writeString(parcel: Parcel, id: Int, value: String?) {
            if (value == null) return
            val headerEnd = beginObjectHeader(parcel, id)
            parcel.writeString(value)
            finishObjectHeader(parcel, headerEnd)
        }

        // Packs id into the low 16 bits and size into the high 16 bits of one int, so an id above
        // 0xFFFF would overlap the size bits. Example: id 3 and size 8 write 0x00080003.
        @JvmStatic
        fun writeShortPair(parcel: Parcel, id: Int, size: Int) {
            parcel.writeInt(id or (size shl 16))
        }

        // Inside the header, writes the element count, then one entry per slot. A null slot is
        // written as 0. Any other slot gets an int that is later overwritten with the element's
        // byte length, followed by the element written with flags.
        @JvmStatic
        fun writeParcelableArray(parcel: Parcel, id: Int, parcelables: Array<Parcelable?>?, flags: Int) {
            if (parcelables == null) return
            val headerEnd = beginObjectHeader(parcel, id)
            val length = parcelables.size
            parcel.writeInt(length)
            for (index in 0 until length) {
                val parcelable: Parcelable? = parcelables[index]
                if (parcelable == null) {
                    parcel.writeInt(0)
                    continue
                }
                // Keeps the position of the length int so it can be filled in once the element's
                // size is known. The position is then restored to elementEnd so the next element
                // follows.
                val sizePosition: Int = parcel.dataPosition()
                // placeholder, replaced by the element size below
                parcel.writeInt(1)
                val elementStart: Int = parcel.dataPosition()
                parcelable.writeToParcel(parcel, flags)
                val elementEnd: Int = parcel.dataPosition()
                parcel.setDataPosition(sizePosition)
                parcel.writeInt(elementEnd - elementStart)
                parcel.setDataPosition(elementEnd)
            }
            finishObjectHeader(parcel, headerEnd)
        }

        // Uses the same layout as writeParcelableArray, but casts every item to Parcelable, so a
        // non-null item of another type throws ClassCastException. Elements are always written
        // with flags 0.
        @JvmStatic
        fun writeParcelableList(parcel: Parcel, id: Int, list: List<*>?) {
            if (list == null) return
            val headerEnd = beginObjectHeader(parcel, id)
            val size = list.size
            parcel.writeInt(size)
            for (index in 0 until size) {
                val parcelable = list[index] as Parcelable?
                if (parcelable == null) {
                    parcel.writeInt(0)
                    continue
                }
                val sizePosition: Int = parcel.dataPosition()
                // placeholder, replaced by the element size below
                parcel.writeInt(1)
                val elementStart: Int = parcel.dataPosition()
                parcelable.writeToParcel(parcel, 0)
                val elementEnd: Int = parcel.dataPosition()
                parcel.setDataPosition(sizePosition)
                parcel.writeInt(elementEnd - elementStart)
                parcel.setDataPosition(elementEnd)
            }
            finishObjectHeader(parcel, headerEnd)
        }

        // Writes the tagged id and a zero length placeholder, then returns the position just after
        // them. Pass that value to finishObjectHeader once the payload has been written.
        @JvmStatic
        fun beginObjectHeader(parcel: Parcel, id: Int): Int {
            // the high bits mark a header whose size follows as a separate int
            parcel.writeInt(id or 0xffff0000.toInt())
            parcel.writeInt(0)
            return parcel.dataPosition()
        }

        // Seeks back 4 bytes from headerEnd to the placeholder, writes the payload length there
        // and returns to the end. Example: a headerEnd of 8 and a payload ending at 20 write 12 at
        // position 4, and writing continues at 20.
        @JvmStatic
        fun finishObjectHeader(parcel: Parcel, headerEnd: Int) {
            val dataPosition = parcel.dataPosition()
            parcel.setDataPosition(headerEnd - 4)
            parcel.writeInt(dataPosition - headerEnd)
            parcel.setDataPosition(dataPosition)
        }
    }
}
