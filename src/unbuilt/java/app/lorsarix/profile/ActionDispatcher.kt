/*
 * Keeps two untyped slots, primary and secondary, whose contents depend on the constructor used
 * and the kind it records, and offers the methods each of those uses needs. Kind 17 maps operation
 * names to the h7 groups that evaluate dispatches to. Kind 20 caches flag objects in an
 * AtomicReferenceArray filled lazily by compare-and-set. Kind 24 links submitted work through the
 * future kept in an AtomicReference. Kind 25 pairs a time value with the logger that the report
 * methods send built events to. Methods cast the slots unchecked, so each one works only on an
 * instance whose slots hold the types it expects.
 */
package app.lorsarix.profile

import a7.n_2
import app.analytics.internal.ClockUtil
import app.analytics.internal.ConfigFlag
import app.analytics.internal.ScheduledTask
import air.LorsarixHUDFREE.R
import air.StrelkaSD.API.PacketListener
import air.StrelkaSD.API.ResultListener
import air.StrelkaSD.API.RoadApiClient
import air.StrelkaSD.MainActivity
import air.StrelkaSD.ProfileActivity
import air.StrelkaSD.ProfileLoginActivity
import air.StrelkaSD.Settings.SettingsClass
import android.animation.Animator
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.view.Choreographer
import android.view.animation.Animation
import androidx.emoji2.text.a0_2
import androidx.emoji2.text.p_2
import androidx.emoji2.text.x_2
import androidx.emoji2.text.y_2
import app.auth.LoginResult
import app.events.FinesUpdatedEvent
import app.fines.FinesCallbackHolder
import app.hud.AppUtils
import app.hud.DownloadProgressListener
import app.hud.FinesHelper
import app.listeners.ProfileLoginRunnable
import app.listeners.ProfileRefreshRunnable
import app.ui.ProfileUiTask
import app.update.UpdateCheckCallback
import ca.b2_2
import cf.w_2
import com.google.android.gms.internal.measurement.b9_2
import com.google.android.gms.internal.measurement.c7_2
import com.google.android.gms.internal.measurement.d7_2
import com.google.android.gms.internal.measurement.h7
import com.google.android.gms.internal.measurement.hd_2
import com.google.android.gms.internal.measurement.he_2
import com.google.android.gms.internal.measurement.ia_2
import com.google.android.gms.internal.measurement.ii
import com.google.android.gms.internal.measurement.k7_2
import com.google.android.gms.internal.measurement.ki
import com.google.android.gms.internal.measurement.l7_2
import com.google.android.gms.internal.measurement.lf_2
import com.google.android.gms.internal.measurement.mf_2
import com.google.android.gms.internal.measurement.nf_2
import com.google.android.gms.internal.measurement.s7_2
import com.google.android.gms.internal.measurement.t8_2
import com.google.android.gms.internal.measurement.yi
import com.google.android.gms.internal.play_billing.a3_2
import com.google.android.gms.internal.play_billing.d3_2
import com.google.android.gms.internal.play_billing.f3_2
import com.google.android.gms.internal.play_billing.i3_2
import com.google.android.gms.internal.play_billing.k3_2
import com.google.android.gms.internal.play_billing.l3_2
import com.google.android.gms.internal.play_billing.m3_2
import com.google.android.gms.internal.play_billing.p3
import com.google.android.gms.internal.play_billing.r3_2
import com.google.android.gms.internal.play_billing.r_2
import com.google.android.gms.internal.play_billing.t1_2
import com.google.android.gms.internal.play_billing.t3_2
import com.google.android.gms.internal.play_billing.x3_2
import com.google.android.gms.internal.play_billing.z2_2
import com.google.android.gms.internal.play_billing.z3_2
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.k_2
import com.google.common.util.concurrent.l0_2
import com.google.common.util.concurrent.m0_2
import com.google.common.util.concurrent.q_2
import com.google.common.util.concurrent.s_2
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.reflect.TypeToken
import d3.z0_2
import app.dispatch.c0_2
import app.dispatch.k0
import h3.o_2
import i9.x0_2
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.atomic.AtomicReferenceArray
import k2.n0_2
import app.lorsarix.profile.d_2
import x2.m_2
import z6.i_2

/**
 * Implements several unrelated callback interfaces at once. Which override does useful work for an
 * instance depends on what was placed in primary and secondary.
 */
class ActionDispatcher : cf.e_2, p_2, ResultListener, PacketListener, o_2, k7_2, e8.a_2, k_2<Any?>, c0_2 {
    /**
     * Set once by a constructor. toString is the only method here that branches on it; the others
     * rely on the slot types alone.
     */
    @JvmField
    val kind: Int
    /**
     * Its type depends on use: a HashMap for kind 17, an AtomicReferenceArray for kind 20, an
     * AtomicReference for kind 24, Resources for kind 16 and a time value for kind 25. It is
     * public and mutable, and c replaces it on first use.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Paired with primary: the fallback h7 for kind 17, the s7_2 source for kind 20, the package
     * name for kind 16 and the af.k_2 logger for kind 25.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Kinds 17, 24 and 29 fill the slots with new objects. Any other kind captures
     * Choreographer.getInstance() and Looper.myLooper(), and myLooper() is null on a thread
     * without a looper.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Builds the name map that evaluate consults. Each h7 receives its operations, and
            // registerCategory then maps every operation's name to that h7. The h7 made with 6 is
            // stored in secondary as the fallback for names absent from the map.
            17 -> {
                primary = HashMap<String, h7>()
                secondary = h7(6)
                val bitwise = h7(0)
                val bitwiseOps = bitwise.a
                bitwiseOps.add(l7_2.BITWISE_AND)
                bitwiseOps.add(l7_2.BITWISE_LEFT_SHIFT)
                bitwiseOps.add(l7_2.BITWISE_NOT)
                bitwiseOps.add(l7_2.BITWISE_OR)
                bitwiseOps.add(l7_2.BITWISE_RIGHT_SHIFT)
                bitwiseOps.add(l7_2.BITWISE_UNSIGNED_RIGHT_SHIFT)
                bitwiseOps.add(l7_2.BITWISE_XOR)
                // Each registerCategory call has to come after its list is filled, because it only
                // maps the entries present when it runs.
                registerCategory(bitwise)
                val comparison = h7(1)
                val comparisonOps = comparison.a
                comparisonOps.add(l7_2.EQUALS)
                comparisonOps.add(l7_2.GREATER_THAN)
                comparisonOps.add(l7_2.GREATER_THAN_EQUALS)
                comparisonOps.add(l7_2.IDENTITY_EQUALS)
                comparisonOps.add(l7_2.IDENTITY_NOT_EQUALS)
                comparisonOps.add(l7_2.LESS_THAN)
                comparisonOps.add(l7_2.LESS_THAN_EQUALS)
                comparisonOps.add(l7_2.NOT_EQUALS)
                registerCategory(comparison)
                val control = h7(2)
                val controlOps = control.a
                controlOps.add(l7_2.APPLY)
                controlOps.add(l7_2.BLOCK)
                controlOps.add(l7_2.BREAK)
                controlOps.add(l7_2.CASE)
                controlOps.add(l7_2.DEFAULT)
                controlOps.add(l7_2.CONTINUE)
                controlOps.add(l7_2.DEFINE_FUNCTION)
                controlOps.add(l7_2.FN)
                controlOps.add(l7_2.IF)
                controlOps.add(l7_2.QUOTE)
                controlOps.add(l7_2.RETURN)
                controlOps.add(l7_2.SWITCH)
                controlOps.add(l7_2.TERNARY)
                registerCategory(control)
                val logical = h7(3)
                val logicalOps = logical.a
                logicalOps.add(l7_2.AND)
                logicalOps.add(l7_2.NOT)
                logicalOps.add(l7_2.OR)
                registerCategory(logical)
                val loops = h7(4)
                val loopOps = loops.a
                loopOps.add(l7_2.FOR_IN)
                loopOps.add(l7_2.FOR_IN_CONST)
                loopOps.add(l7_2.FOR_IN_LET)
                loopOps.add(l7_2.FOR_LET)
                loopOps.add(l7_2.FOR_OF)
                loopOps.add(l7_2.FOR_OF_CONST)
                loopOps.add(l7_2.FOR_OF_LET)
                loopOps.add(l7_2.WHILE)
                registerCategory(loops)
                val math = h7(5)
                val mathOps = math.a
                mathOps.add(l7_2.ADD)
                mathOps.add(l7_2.DIVIDE)
                mathOps.add(l7_2.MODULUS)
                mathOps.add(l7_2.MULTIPLY)
                mathOps.add(l7_2.NEGATE)
                mathOps.add(l7_2.POST_DECREMENT)
                mathOps.add(l7_2.POST_INCREMENT)
                mathOps.add(l7_2.PRE_DECREMENT)
                mathOps.add(l7_2.PRE_INCREMENT)
                mathOps.add(l7_2.SUBTRACT)
                registerCategory(math)
                val variables = h7(7)
                val variableOps = variables.a
                variableOps.add(l7_2.ASSIGN)
                variableOps.add(l7_2.CONST)
                variableOps.add(l7_2.CREATE_ARRAY)
                variableOps.add(l7_2.CREATE_OBJECT)
                variableOps.add(l7_2.EXPRESSION_LIST)
                variableOps.add(l7_2.GET)
                variableOps.add(l7_2.GET_INDEX)
                variableOps.add(l7_2.GET_PROPERTY)
                variableOps.add(l7_2.NULL)
                variableOps.add(l7_2.SET_PROPERTY)
                variableOps.add(l7_2.TYPEOF)
                variableOps.add(l7_2.UNDEFINED)
                variableOps.add(l7_2.VAR)
                registerCategory(variables)
            }
            24 -> {
                // Seeds the reference with the value that the first executeAsync call's getAndSet
                // returns as its previous future.
                primary = AtomicReference<Any?>(com.google.common.util.concurrent.a0_2.c)
                secondary = a3.h0_2(22, false)
            }
            29 -> {
                primary = Rect()
                secondary = Rect()
            }
            else -> {
                primary = Choreographer.getInstance()
                secondary = Looper.myLooper()
            }
        }
    }

    constructor(kind: Int, enabled: Boolean) {
        this.kind = kind
    }

    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            16 -> {
                c7.y_2.g(context)
                val resources: Resources = context.resources
                primary = resources
                // Keeps the package that owns a known resource, so getStringResourceByName
                // resolves names inside that package.
                secondary = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue)
            }
            else -> {
                // Runs ScheduledTask(23, this) at once and then at the fixed rate on a dedicated
                // single thread. secondary gets a separate single-thread executor. The scheduler
                // itself is not stored in a field.
                val scheduler = Executors.newSingleThreadScheduledExecutor()
                secondary = Executors.newSingleThreadExecutor()
                primary = context
                scheduler.scheduleAtFixedRate(ScheduledTask(23, this), 0L, 86400L, TimeUnit.SECONDS) // 86400 == 24 hours * 3600 seconds/hour
            }
        }
    }

    /**
     * Kind 25. secondary becomes an af.k_2 whose c is set up through j6.r_2 under the name
     * PLAY_BILLING_LIBRARY. If that setup throws, the logger's b is set to true and construction
     * still completes. primary keeps the time value the report methods stamp on events.
     */
    constructor(context: Context, time: m3_2?) {
        kind = 25
        val logger = af.k_2(0)
        try {
            j6.r_2.b(context)
            logger.c = j6.r_2.a().c(h6.a_2.e).a("PLAY_BILLING_LIBRARY", g6.c_2("proto"), ConfigFlag(25))
        } catch (t: Throwable) {
            logger.b = true
        }
        secondary = logger
        primary = time
    }

    constructor(flagSource: s7_2, size: Int) {
        kind = 20
        secondary = flagSource
        // An empty array of size slots, filled lazily by the get…Flag methods; any index outside 0
        // until size makes get throw.
        primary = AtomicReferenceArray<nf_2?>(size)
    }

    /**
     * method a later casts primary to b9_2 and secondary to String, so an instance built here is
     * used by a only when those casts hold.
     */
    constructor(name: String, source: b2_2, options: a7.d_2) {
        kind = 2
        secondary = name
        primary = source
    }

    /**
     * Kind 8 holds either an Animation in primary or an Animator in secondary, with the other slot
     * null, so readers must check which one is set.
     */
    constructor(animation: Animation) {
        kind = 8
        primary = animation
        secondary = null
    }

    constructor(animator: Animator) {
        kind = 8
        primary = null
        secondary = animator
    }

    /**
     * Copies both lists into primitive arrays sized by colors. positions must be at least as long
     * as colors or the copy throws, and extra positions are ignored. For example, three colors
     * with positions 0, 0.5 and 1 give three ints and three floats at matching indexes.
     */
    constructor(colors: ArrayList<Int>, positions: ArrayList<Float>) {
        kind = 14
        val size = colors.size
        primary = IntArray(size)
        secondary = FloatArray(size)
        for (index in 0 until size) {
            (primary as IntArray)[index] = colors[index]
            (secondary as FloatArray)[index] = positions[index]
        }
    }

    constructor(startColor: Int, endColor: Int) {
        kind = 14
        primary = intArrayOf()
        secondary = floatArrayOf(0.0f, 1.0f)
    }

    constructor(startColor: Int, centerColor: Int, endColor: Int) {
        kind = 14
        primary = intArrayOf()
        secondary = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    companion object {
        @JvmField
        var instance: ActionDispatcher? = null

        @JvmStatic
        fun getAppSetIdPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences("app_set_id_storage",  /* mode=*/
                    Context.MODE_PRIVATE)
        }

        /** Store the app set ID last used time to internal storage.  */
        @JvmStatic
        @Throws(d_2::class)
        fun storeAppSetIdLastUsedTime(context: Context) {
            val preferences = getAppSetIdPreferences(context)
            val timestamp = System.currentTimeMillis()
            // commit() writes synchronously and returns false on failure. That result is logged
            // and turned into a thrown d_2; apply() would give no result to check.
            if (!preferences.edit().putLong("app_set_id_last_used_time",  /* value=*/timestamp).commit()) {
                val packageName = context.packageName.toString()
                // The package name is appended only when non-empty, so the message never ends with
                // a dangling empty name.
                val errorMsg = if (packageName.length != 0) "Failed to store app set ID last used time for App ".plus(packageName) else "Failed to store app set ID last used time for App "
                Log.e("AppSet",  /* msg=*/errorMsg)
                throw d_2("Failed to store the app set ID last used time.")
            }
        }
    }

    /**
     * Builds one t3_2 event stamped with the given time, attaches req and passes it to the logger
     * in secondary. A null req sends nothing, and any Throwable is caught so a logging failure
     * does not reach the caller.
     */
    fun reportSystemLog(req: a3_2?, time: m3_2?) {
        if (req == null) return
        try {
            val event = t3_2.r()
            event.d(time)
            event.c()
            t3_2.s(event.c as t3_2, req)
            val log = event.a() as t3_2
            (secondary as af.k_2).t(log)
        } catch (t: Throwable) {
            r_2.a
        }
    }

    /**
     * Same flow as reportSystemLog but attaches a billing result through t3_2.t. A null result
     * sends nothing.
     */
    fun reportBillingResult(result: d3_2?, time: m3_2?) {
        if (result == null) return
        try {
            val event = t3_2.r()
            event.d(time)
            event.c()
            t3_2.t(event.c as t3_2, result)
            (secondary as af.k_2).t(event.a() as t3_2)
        } catch (t: Throwable) {
            r_2.a
        }
    }

    /**
     * Calls d() on primary, passes the stored name from secondary and the key through g, and
     * returns that object. primary must be a b9_2.
     */
    override fun a(key: c7_2): b9_2 {
        val task = (primary as b9_2).d()
        task.g((secondary as String?), key)
        return task
    }

    /**
     * Returns the a0_2 that c creates on first use, or null if c has not yet added any span.
     */
    override fun b(): Any? {
        return primary as a0_2?
    }

    /**
     * When the bit with value 4 is set in metadata.c, no span is added but true is still returned.
     * The first span wraps the text, reusing it if already Spannable and copying it otherwise.
     * Later calls add to that same object, so one instance serves one text. Spans over 0–2 and 3–5
     * end up on one a0_2.
     */
    override fun c(text: CharSequence, start: Int, end: Int, metadata: x_2): Boolean {
        if ((metadata.c and 4) > 0) {
            return true
        }
        if (primary == null) {
            primary = a0_2(if (text is Spannable) text else SpannableString(text))
        }
        val task = y_2(metadata)
        (primary as a0_2).setSpan(task, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return true
    }

    @Throws(ExecutionException::class)
    override fun call(): ListenableFuture<Any?> {
        val context = primary as yi?
        val scope = ki.c()
        val previous = ki.b(scope, context)

        val task = secondary as k_2<Any?>
        val result: ListenableFuture<Any?> = try {
            task.call()
        } catch (thrown: Throwable) {
            try {
                ii.a(thrown)
                throw thrown
            } finally {
                ki.b(scope, previous)
            }
        }
        ki.b(scope, previous)
        return result
    }

    /**
     * A task without an exception is returned as is. A matching exception instead returns
     * manager.c applied to a fresh he_2.u(). Matching means any n_2, or an a7.e_2 whose b.b is
     * 29514, or whose b.b is 17 with b.e.c equal to 26. For example, b.b of 17 with a null b.e
     * returns the task unchanged.
     */
    override fun i(task: Task<*>): Any? {
        val exception = task.d()
        if (exception != null) {
            // These API failures are answered by running the request again
            val retry = exception is n_2 ||
                    (exception is a7.e_2 && (exception.b.b == 29514 ||
                            (exception.b.b == 17 && exception.b.e != null && exception.b.e.c == 26)))
            if (retry) {
                val enrichmentManager = secondary as he_2
                val manager = primary as hd_2
                return manager.c(enrichmentManager.u())
            }
            return task
        }
        return task
    }

    /**
     * Parses with the parser in primary, then keeps only the entries named by the keys in
     * secondary; a null or empty list returns the parse unchanged. Unmatched indexes of
     * parsedMedia.m are dropped, and their durations pile up in elapsedPeriodUs. Each kept entry's
     * b is shifted earlier by that sum, and the total duration is reduced by it.
     */
    override fun k(contentUri: Uri, inputStream: q2.j): Any {
        val parsedMedia = (primary as x2.e_2).k(contentUri, inputStream) as x2.c_2
        val messages = secondary as List<n0_2>?
        if (messages == null || messages.isEmpty()) {
            return parsedMedia
        }
        val pendingEmsgs = LinkedList(messages)
        // The grouping loops below rely on the sort order of n0_2 keeping keys with equal b and c
        // next to each other.
        Collections.sort(pendingEmsgs)
        // Sentinel key so the last group of keys always ends
        pendingEmsgs.add(n0_2())
        val eventStreams = ArrayList<x2.h_2>()
        var elapsedPeriodUs: Long = 0
        var emsgTrackOutputIndex = 0
        // With durations 5 and 7 for indexes 0 and 1 and only index 1 kept, index 1's b is reduced
        // by 5. A total of 12 becomes 7.
        while (emsgTrackOutputIndex < parsedMedia.m.size) {
            if (pendingEmsgs.peek().b == emsgTrackOutputIndex) {
                val eventStream = parsedMedia.a(emsgTrackOutputIndex)
                val tracks = eventStream.c
                var trackIndices = pendingEmsgs.poll()
                val currentTrackIndex: Int = trackIndices.b
                val eventsForOneTrack = ArrayList<x2.a_2>()
                // Each pass handles one c under the current b. A key with a different b ends the
                // group and is pushed back with addFirst, so the outer loop sees it next.
                while (true) {
                    val currentEmsgIndex: Int = trackIndices.c
                    val track = tracks[currentEmsgIndex] as x2.a_2
                    val trackEvents = track.c
                    val events = ArrayList<m_2>()
                    // Collects every consecutive key sharing this b and c, picking the entry at
                    // each key's d.
                    do {
                        events.add(trackEvents[trackIndices.d] as m_2)
                        trackIndices = pendingEmsgs.poll()
                    } while (trackIndices.b == currentTrackIndex && trackIndices.c == currentEmsgIndex)
                    eventsForOneTrack.add(x2.a_2(track.a, track.b, events, track.d, track.e, track.f))
                    if (trackIndices.b != currentTrackIndex) {
                        pendingEmsgs.addFirst(trackIndices)
                        eventStreams.add(x2.h_2(eventStream.a, eventStream.b - elapsedPeriodUs, eventsForOneTrack, eventStream.d))
                        break
                    }
                }
            } else {
                val periodDurationUs = parsedMedia.b(emsgTrackOutputIndex)
                // Durations equal to this marker value are not added, so an unknown length does
                // not distort the shift.
                if (periodDurationUs != -9223372036854775807L) {
                    elapsedPeriodUs += periodDurationUs
                }
            }
            emsgTrackOutputIndex++
        }
        val periodDurationUs = parsedMedia.b
        // A total equal to the marker is kept as the marker instead of having the shift subtracted
        // from it.
        val durationUs = if (periodDurationUs == -9223372036854775807L) -9223372036854775807L else periodDurationUs - elapsedPeriodUs
        return x2.c_2(
                parsedMedia.a,
                durationUs,
                parsedMedia.c,
                parsedMedia.d,
                parsedMedia.e,
                parsedMedia.f,
                parsedMedia.g,
                parsedMedia.h,
                parsedMedia.l,
                parsedMedia.i,
                parsedMedia.j,
                parsedMedia.k,
                eventStreams
        )
    }

    /**
     * Each call swaps its own inputFuture into primary and gets back the future stored by the
     * previous call, or the kind 24 seed on the first call. It links listener_ to that previous
     * future with task, so calls are linked in the order they reach getAndSet. primary must be the
     * AtomicReference from kind 24.
     */
    fun executeAsync(callable: k_2<*>?, executor: Executor): ListenableFuture<*> {
        val task = s_2(com.google.common.util.concurrent.r_2.NOT_RUN)
        task.c = executor
        task.b = this
        val listener = x0_2(20, task, callable, false)
        val inputFuture = l0_2()
        val previousOutputFuture = (primary as AtomicReference<Any?>).getAndSet(inputFuture) as ListenableFuture<*>
        val listener_ = com.google.common.util.concurrent.n0_2()
        listener_.g = m0_2(listener_, listener)
        previousOutputFuture.a(listener_, task)
        val outputFuture = com.google.common.util.concurrent.x_2.e(listener_)
        val task2 = q_2(listener_, inputFuture, previousOutputFuture, outputFuture, task, 0)
        val directExecutor = com.google.common.util.concurrent.p_2.INSTANCE
        // q_2 is registered on both outputFuture and listener_ with the direct executor, so
        // whichever completes first runs it.
        outputFuture.a(task2, directExecutor)
        listener_.a(task2, directExecutor)
        return outputFuture
    }

    /**
     * Searches primary's ints for trackIndex and returns the entry at the same position in
     * secondary; primary 1, 2 with trackIndex 2 returns secondary's index 1. With no match it logs
     * and returns a new l3.k_2 instead of throwing.
     */
    fun getTrackOutput(trackIndex: Int): l3.d0_2 {
        for (i in (primary as IntArray).indices) {
            if (trackIndex == (primary as IntArray)[i]) {
                return (secondary as Array<z0_2>)[i]
            }
        }
        n2.b_2.l("BaseMediaChunkOutput", "Unmatched track of type: $trackIndex")
        return l3.k_2()
    }

    fun getStringResourceByName(name: String): String? {
        val packageName = secondary as String?
        val res = primary as Resources
        // getIdentifier returns 0 for an unknown name, which becomes null here instead of a thrown
        // exception.
        val resId = res.getIdentifier(name, "string", packageName)
        if (resId == 0) {
            return null
        } else {
            return res.getString(resId)
        }
    }

    /**
     * Returns the entry cached at index, or creates one from the s7_2 source. compare-and-set from
     * null makes concurrent callers agree on one object. If another thread stores first, the slot
     * is no longer null, the loop ends and that entry is returned, discarding the one made here.
     */
    fun getBooleanFlag(name: String, index: Int, defaultValue: Boolean): nf_2 {
        val flags = primary as AtomicReferenceArray<nf_2?>
        val existing = flags.get(index)
        if (existing == null) {
            val created = (secondary as s7_2).b(name, defaultValue)
            do {
                if (flags.compareAndSet(index, null, created)) {
                    return created
                }
            } while (flags.get(index) == null)
            return flags.get(index)!!
        }
        return existing
    }

    /**
     * Maps the string form of each operation's b to this category in primary. A name already
     * present is overwritten, so the category registered last wins.
     */
    fun registerCategory(category: h7) {
        val operations = category.a
        val size = operations.size
        var index = 0
        while (index < size) {
            val operation = operations[index]
            index++
            val key = (operation as l7_2).b.toString()
            (primary as HashMap<String, h7>).put(key, category)
        }
    }

    /**
     * ia_2.k runs on the scope first. Only d7_2 statements are dispatched, by the value the code
     * calls name, to the registered h7 or to the fallback in secondary, together with args. Any
     * other statement is returned as is.
     */
    fun evaluate(scope: b9_2, statement: c7_2): c7_2 {
        ia_2.k(scope)
        if (statement is d7_2) {
            val args = statement.c
            val name = statement.b
            val categories = primary as HashMap<String, h7>
            return (if (categories.containsKey(name)) categories.get(name) as h7 else secondary as h7).a(name, scope, args)
        }
        return statement
    }

    /**
     * Same lazy compare-and-set caching as getBooleanFlag, with an lf_2 built from the source's c.
     * The cache key is index alone, so two names given the same index share whichever entry was
     * stored first.
     */
    fun getLongFlag(defaultValue: Long, index: Int, name: String): nf_2 {
        val flags = primary as AtomicReferenceArray<nf_2?>
        val existing = flags.get(index)
        if (existing == null) {
            val source = (secondary as s7_2).c as i_2
            val created = lf_2(name, source, defaultValue)
            do {
                if (flags.compareAndSet(index, null, created)) {
                    return created
                }
            } while (flags.get(index) == null)
            return flags.get(index)!!
        }
        return existing
    }

    /**
     * Same caching as getLongFlag, but the entry created is an mf_2 holding a string default.
     */
    fun getStringFlag(index: Int, name: String, defaultValue: String): nf_2 {
        val flags = primary as AtomicReferenceArray<nf_2?>
        val existing = flags.get(index)
        if (existing == null) {
            val source = (secondary as s7_2).c as i_2
            val created = mf_2(name, source, defaultValue)
            do {
                if (flags.compareAndSet(index, null, created)) {
                    return created
                }
            } while (flags.get(index) == null)
            return flags.get(index)!!
        }
        return existing
    }

    override fun toString(): String {
        return when (kind) {
            22 -> {
                val delegate = secondary as k_2<*>
                val valueLength = delegate.toString().length
                // The capacity is the delegate's text length plus 14: 13 for "propagating=[" and 1
                // for "]". A 20-character delegate gives 34, so the builder never has to grow.
                StringBuilder(valueLength + 14).append("propagating=[").append(delegate).append(']').toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Copies event with the flag in its details replaced, then sends it through reportSystemLog
     * with the chosen time. Failures are caught both here and inside reportSystemLog.
     */
    fun reportSystemLogUpdate(event: a3_2, timestamp: Long, flag: Boolean) {
        try {
            val eventBuilder: t1_2 = event.l() as z2_2
            val detailsBuilder: t1_2 = event.u().l() as p3
            detailsBuilder.c()
            r3_2.q(detailsBuilder.c as r3_2, flag)
            eventBuilder.c()
            a3_2.p(eventBuilder.c as a3_2, detailsBuilder.a() as r3_2)
            val updatedEvent = eventBuilder.a() as a3_2
            val time: m3_2
            // A timestamp of 0 keeps the stored time in primary. Any other value, for example
            // 5000, builds a copy of it with that value written through m3_2.E.
            if (timestamp == 0L) {
                time = primary as m3_2
            } else {
                val timeBuilder: t1_2 = (primary as m3_2).l() as l3_2
                timeBuilder.c()
                m3_2.E(timeBuilder.c as m3_2, timestamp)
                time = timeBuilder.a() as m3_2
            }
            reportSystemLog(updatedEvent, time)
        } catch (t: Throwable) {
            r_2.a
        }
    }

    /**
     * Builds an IN_APP_BILLING_RESULT_UPDATE_ACTION action set with 4 through k3_2.u and adds the
     * response code and debug message when a result is given. Unlike reportBillingResult, a null
     * result still sends the action, just without those fields.
     */
    fun reportBillingResultUpdate(result: d6.e_2?, timestamp: Long) {
        try {
            val actionBuilder: t1_2 = k3_2.p()
            actionBuilder.c()
            k3_2.u(actionBuilder.c as k3_2, 4)
            val action = i3_2.IN_APP_BILLING_RESULT_UPDATE_ACTION
            actionBuilder.c()
            k3_2.q(actionBuilder.c as k3_2, action)
            if (result != null) {
                val resultBuilder: t1_2 = f3_2.q()
                val responseCode = result.a
                resultBuilder.c()
                f3_2.p(resultBuilder.c as f3_2, responseCode)
                val debugMessage = result.c
                resultBuilder.c()
                f3_2.s(resultBuilder.c as f3_2, debugMessage)
                actionBuilder.c()
                k3_2.r(actionBuilder.c as k3_2, resultBuilder.a() as f3_2)
            }
            val event = t3_2.r()
            val time: m3_2
            // Same time choice as reportSystemLogUpdate: 0 means the stored time, anything else a
            // copy carrying that timestamp.
            if (timestamp == 0L) {
                time = primary as m3_2
            } else {
                val timeBuilder: t1_2 = (primary as m3_2).l() as l3_2
                timeBuilder.c()
                m3_2.E(timeBuilder.c as m3_2, timestamp)
                time = timeBuilder.a() as m3_2
            }
            event.d(time)
            event.c()
            t3_2.v(event.c as t3_2, actionBuilder.a() as k3_2)
            val log = event.a() as t3_2
            (secondary as af.k_2).t(log)
        } catch (t: Throwable) {
            r_2.a
        }
    }

    /**
     * Uses the stored time from primary with no override and builds an action marked through
     * k3_2.s, set with 2 and carrying details.
     */
    fun reportBillingEvent(details: x3_2) {
        try {
            val event = t3_2.r()
            event.d(primary as m3_2)
            val actionBuilder: t1_2 = k3_2.p()
            actionBuilder.c()
            k3_2.s(actionBuilder.c as k3_2)
            actionBuilder.c()
            k3_2.u(actionBuilder.c as k3_2, 2)
            actionBuilder.c()
            k3_2.t(actionBuilder.c as k3_2, details)
            event.c()
            t3_2.v(event.c as t3_2, actionBuilder.a() as k3_2)
            val log = event.a() as t3_2
            (secondary as af.k_2).t(log)
        } catch (t: Throwable) {
            r_2.a
        }
    }

    /**
     * Stamps the stored time, attaches info through t3_2.p and sends the event; as with the other
     * reports, any failure is caught here.
     */
    fun reportBillingInfo(info: z3_2) {
        try {
            val logger = secondary as af.k_2
            val event = t3_2.r()
            event.d(primary as m3_2)
            event.c()
            t3_2.p(event.c as t3_2, info)
            logger.t(event.a() as t3_2)
        } catch (t: Throwable) {
            r_2.a
        }
    }
}
