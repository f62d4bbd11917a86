/*
 * One class plays many unrelated roles, picked by the kind code each constructor sets, while value
 * holds the object that role works on. Each interface method casts value to the type its role
 * expects, such as MediaCodec, ContentInfo, an initializer array, a settings File or an insets
 * layout. Calling a method on a holder of another kind therefore fails with ClassCastException.
 * Sorted OrderedItem lists are built by addSorted and addAll and printed one per line by toString
 * for kind 18. fromStyle reads a calendar item style and returns a kind 14 holder.
 */
package library.versions

import air.StrelkaSD.API.RoadApiClient
import air.StrelkaSD.AboutProActivity
import air.StrelkaSD.DataBase.AmbushUpdater
import air.StrelkaSD.DataBase.SyncRunnable
import air.StrelkaSD.MainApplication
import android.content.ClipData
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.media.AudioAttributes
import android.media.MediaCodec
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.ContentInfo
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.activity.u
import androidx.datastore.preferences.protobuf.q1_2
import androidx.fragment.app.d0_2
import androidx.fragment.app.g0_2
import androidx.fragment.app.r0_2
import androidx.lifecycle.m0_2
import androidx.lifecycle.q0_2
import androidx.lifecycle.t0_2
import androidx.work.impl.WorkDatabase
import audio.AudioApi29
import audio.AudioApi32
import audio.AudioSettings
import billing.ProductQuery
import billing.SetupListener
import billing.SetupResult
import builders.ParamsBuilder
import callbacks.ProCallback
import cancel.CancelListener
import charsets.TextCharsets
import collect.ItemLists
import com.google.android.gms.internal.play_billing.s_2
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import compat.ContentInfoAccess
import compat.InsetsListener
import compat.InsetsSnapshot
import core.InputEnqueuer
import files.FileStore
import insets.InsetsLayout
import io.IoUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import media.CryptoData
import models.CreationData
import models.ModelInitializer
import network.ResponseCallback
import org.json.JSONObject
import parsing.StreamParser
import requests.RequestListener
import app.adapter.ResultCallback
import shape.FixedCorner
import shape.ShapeModel
import sorting.OrderedItem
import state.StateHolder
import store.ValueStore
import styles.Styleables
import tasks.TaskCallback
import text.TextHelper
import util.Platform

// Общий держатель: какие методы используются, зависит от kind, а value хранит соответствующий объект
class TypedHolder : InputEnqueuer, ResultCallback, RequestListener, TaskCallback, SetupListener,
    RewardedAdLoadListener, InsetsListener, CancelListener, t0_2, ContentInfoAccess, ResponseCallback {
    /**
     * Fixed at construction; it decides which methods fit this holder and how toString renders
     * value.
     */
    @JvmField
    val kind: Int

    /**
     * May be null: the kind 15 and (kind, Boolean) constructors leave it null, and addSorted
     * creates a list on first use.
     */
    @JvmField
    var value: Any? = null

    constructor(kind: Int, value: Any?) {
        this.kind = kind
        this.value = value
    }

    /**
     * This overload always starts with a null value, whatever kind is passed.
     */
    constructor(kind: Int, empty: Boolean) {
        this.kind = kind
        value = null
    }

    /**
     * Kind 16 holds the builder's products; products of any other type make the cast throw
     * ClassCastException.
     */
    constructor(builder: ParamsBuilder) {
        kind = 16
        value = builder.products as s_2
    }

    constructor(workDatabase: WorkDatabase) {
        kind = 3
        value = workDatabase
    }

    /**
     * Picks a default value by kind: 15 leaves it null, 19 nests a new kind 20 holder (itself
     * holding a ValueStore), 20 gets a ValueStore, 21 a StateHolder(1), and every other kind an
     * empty HashSet.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            15 -> {}
            19 -> value = TypedHolder(20)
            20 -> value = ValueStore()
            21 -> value = StateHolder(1)
            else -> value = HashSet<Any>()
        }
    }

    /**
     * Kind 24 points at the cached settings JSON file inside the store's directory, which must be
     * a File; readCachedSettings reads it later.
     */
    constructor(store: FileStore) {
        kind = 24
        value = File(store.directory as File, "com.crashlytics.settings.json")
    }

    constructor(settings: AudioSettings?) {
        kind = 28
        val builder = AudioAttributes.Builder().setContentType(0).setFlags(0).setUsage(1)
        val sdkInt = Platform.sdkInt
        // The capture policy is set only from API 29, so the call is never made on older
        // platforms.
        if (sdkInt >= 29) {
            AudioApi29.setCapturePolicy(builder, 1)
        }
        // Spatialization behaviour is set only from API 32, so API 29 to 31 get the capture policy
        // alone.
        if (sdkInt >= 32) {
            AudioApi32.setSpatialBehavior(builder, 0)
        }
        value = builder.build()
    }

    /**
     * Kind 14 stores the shape model as value; each inset side goes through q1_2.h first.
     */
    constructor(
        backgroundColors: ColorStateList?,
        textColors: ColorStateList?,
        strokeColors: ColorStateList?,
        strokeWidth: Int,
        shapeModel: ShapeModel,
        insets: Rect
    ) {
        kind = 14
        q1_2.h(insets.left)
        q1_2.h(insets.top)
        q1_2.h(insets.right)
        q1_2.h(insets.bottom)
        value = shapeModel
    }

    /**
     * Kind 25 holds the initializers that i searches by model class.
     */
    constructor(initializers: Array<ModelInitializer>) {
        kind = 25
        value = initializers
    }

    constructor(view: TextView) {
        kind = 13
        value = TextHelper(view)
    }

    constructor(stream: InputStream) {
        kind = 5
        value = StreamParser(stream, TextCharsets.DEFAULT)
    }

    /**
     * Kind 27 holds a platform ContentInfo, which getClip, getFlags, getSource, getWrapped and
     * toString read.
     */
    constructor(info: ContentInfo) {
        kind = 27
        value = info
    }

    /**
     * The codec methods require value to be a MediaCodec; input is always taken from offset 0 of
     * the buffer at index.
     */
    override fun queueSecureInput(index: Int, cryptoData: CryptoData, presentationTimeUs: Long, flags: Int) {
        (value as MediaCodec).queueSecureInputBuffer(index, 0, cryptoData.frameworkInfo, presentationTimeUs, flags)
    }

    override fun setParameters(bundle: Bundle) {
        (value as MediaCodec).setParameters(bundle)
    }

    /**
     * Queues size bytes from offset 0, so the caller must have written the data at the start of
     * the buffer.
     */
    override fun queueInput(index: Int, size: Int, presentationTimeUs: Long, flags: Int) {
        (value as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    override fun getClip(): ClipData {
        return (value as ContentInfo).clip
    }

    override fun drain() {}

    override fun flush() {}

    /**
     * Turns a permission-to-granted map into parallel arrays, true becoming 0 and false -1; for
     * example {CAMERA=true, MIC=false} gives [0, -1]. Keys and values come from the same map, so
     * both keep its iteration order.
     */
    override fun onResult(result: Any?) {
        val grants = result as Map<String, Boolean>
        val manager = value as g0_2
        val permissions = grants.keys.toTypedArray()
        val values = ArrayList(grants.values)
        val grantResults = IntArray(values.size)
        for (i in 0 until values.size) {
            grantResults[i] = if (values[i]) 0 else -1
        }
        // An empty queue ends the call here; otherwise the first entry's b goes to manager.c.r.
        val info = manager.C.pollFirst() as d0_2? ?: return
        val who = info.b
        manager.c.r(who)
    }

    /**
     * Scans every initializer for one whose modelClass equals the requested class; if none
     * matches, it throws IllegalArgumentException naming the class, and several matches still
     * produce a single model.
     */
    override fun i(modelClass: Class<*>, extras: CreationData): q0_2 {
        val initializers = value as Array<ModelInitializer>
        var model: m0_2? = null
        for (initializer in initializers) {
            if (initializer.modelClass == modelClass) {
                model = m0_2()
            }
        }
        if (model == null) {
            throw IllegalArgumentException("No initializer set for given class " + modelClass.name)
        }
        return model
    }

    override fun getFlags(): Int {
        return (value as ContentInfo).flags
    }

    override fun getWrapped(): ContentInfo {
        return value as ContentInfo
    }

    override fun getSource(): Int {
        return (value as ContentInfo).source
    }

    // Вставляет элемент, сохраняя порядок по возрастанию info.order
    fun addSorted(item: OrderedItem) {
        // A null value becomes an empty list, so the first insert needs no setup.
        if (value == null) {
            value = ArrayList<OrderedItem>()
        }
        val items = value as ArrayList<OrderedItem>
        // Finds the first item with a strictly larger order; equal orders keep arrival order. For
        // example, adding a 3 to orders [1,3,3,5] stops at index 3, giving [1,3,3,3,5].
        for (i in 0 until items.size) {
            if (items[i].info.order > item.info.order) {
                items.add(i, item)
                return
            }
        }
        // No larger order was found, which includes an empty list, so the item goes last.
        items.add(item)
    }

    /**
     * Merges the other holder's list one item at a time through addSorted, so the result stays
     * ordered; a null other.value adds nothing.
     */
    fun addAll(other: TypedHolder) {
        if (other.value != null) {
            if (value == null) {
                // Presizes the list to the other list's size when this holder has none yet.
                value = ArrayList<OrderedItem>((other.value as ArrayList<*>).size)
            }
            val items = other.value as ArrayList<*>
            val size = items.size
            for (i in 0 until size) {
                addSorted(items[i] as OrderedItem)
            }
        }
    }

    override fun onCancel() {
        (value as r0_2).a()
    }

    /**
     * Returns the parsed JSON, or null when the file is missing or reading or parsing throws; such
     * errors are logged, not rethrown.
     */
    fun readCachedSettings(): JSONObject? {
        var stream: FileInputStream? = null
        var settings: JSONObject? = null
        try {
            val file = value as File
            if (file.exists()) {
                stream = FileInputStream(file)
                settings = JSONObject(IoUtils.readAll(stream))
            }
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
        } finally {
            // Runs on every path, including a missing file where stream is still null.
            IoUtils.closeOrLog(stream, "Error while closing settings cache file.")
        }
        return settings
    }

    override fun shutdown() {}

    override fun start() {}

    /**
     * Kind 18 prints each OrderedItem followed by a newline, and a null list gives an empty
     * string; kind 27 wraps the ContentInfo's own text; every other kind uses Object.toString.
     */
    override fun toString(): String {
        when (kind) {
            18 -> {
                if (value == null) {
                    return ""
                }
                val builder = StringBuilder()
                val items = value as ArrayList<*>
                val size = items.size
                for (i in 0 until size) {
                    builder.append((items[i] as OrderedItem).toString())
                    builder.append('\n')
                }
                return builder.toString()
            }
            27 -> return "ContentInfoCompat{" + (value as ContentInfo) + "}"
            else -> return super.toString()
        }
    }

    /**
     * Copies the left, top and right insets into the layout, applies them, and returns the same
     * snapshot it received.
     */
    override fun onApplyInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot {
        val layout = value as InsetsLayout
        layout.insetLeft = insets.leftInset()
        layout.insetTop = insets.topInset()
        layout.insetRight = insets.rightInset()
        layout.applyInsets()
        return insets
    }

    companion object {
        /**
         * Volatile, so a holder stored by one thread is visible to others.
         */
        @Volatile
        @JvmField
        var instance: TypedHolder? = null

        /**
         * Attribute indexes 0, 2, 1 and 3 give the left, top, right and bottom insets; 4, 9 and 7
         * give colors; 8 gives stroke width; 5 and 6 give the shape appearance and its overlay.
         */
        @JvmStatic
        fun fromStyle(context: Context, styleResId: Int): TypedHolder {
            // The condition that styleResId is not 0 goes to q1_2.g with this message before any
            // attribute is read.
            q1_2.g("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0)
            val attributes = context.obtainStyledAttributes(styleResId, Styleables.CALENDAR_ITEM)
            val left = attributes.getDimensionPixelOffset(0, 0)
            val top = attributes.getDimensionPixelOffset(2, 0)
            val right = attributes.getDimensionPixelOffset(1, 0)
            val bottom = attributes.getDimensionPixelOffset(3, 0)
            val insets = Rect(left, top, right, bottom)
            val backgroundColors = u.o(context, attributes, 4)
            val textColors = u.o(context, attributes, 9)
            val strokeColors = u.o(context, attributes, 7)
            val strokeWidth = attributes.getDimensionPixelSize(8, 0)
            val shapeAppearanceResId = attributes.getResourceId(5, 0)
            val shapeOverlayResId = attributes.getResourceId(6, 0)
            val cornerSize = FixedCorner(0)
            // Shape attributes resolve against a theme built from the appearance resource, with a
            // non-zero overlay applied on top using force, so it replaces existing values.
            val themedContext: Context = ContextThemeWrapper(context, shapeAppearanceResId)
            if (shapeOverlayResId != 0) {
                themedContext.theme.applyStyle(shapeOverlayResId, true)
            }
            val shapeModel = ShapeModel.fromAttributes(
                themedContext.obtainStyledAttributes(Styleables.SHAPE_APPEARANCE),
                cornerSize
            ).build()
            // Recycled only after every attribute, including the shape ids, has been read, because
            // a recycled TypedArray must not be read again.
            attributes.recycle()
            return TypedHolder(backgroundColors, textColors, strokeColors, strokeWidth, shapeModel, insets)
        }
    }
}
