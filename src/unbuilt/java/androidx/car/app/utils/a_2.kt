/*
 * Carries a task selector b and three untyped slots e, d and c; run() switches on b to one of
 * twenty-four private routines, each casting the slots to the types it needs. The slots are fixed
 * at construction, so an instance repeats the same work whenever it runs. A slot of the wrong type
 * throws ClassCastException and several routines assert non-null with !!, so callers must fill the
 * slots to match the selector. Routine 11 starts a runner for a stored work spec and registers a
 * selector-10 instance that, once the runner's future completes, drops that runner and notifies
 * completion listeners.
 */
package androidx.car.app.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.util.Log
import androidx.car.app.IOnDoneCallback
import androidx.emoji2.text.k_2
import androidx.emoji2.text.m_2
import androidx.emoji2.text.s_2
import androidx.lifecycle.n_2
import androidx.lifecycle.o_2
import builder.RunnerBuilder
import callbacks.AsyncCallbacks
import completion.CompletionSource
import concurrent.FutureHandle
import concurrent.ResultCompleter
import contexts.ContextMerger
import coroutines.Jobs
import coroutines.TaskDispatcher
import crashreport.AnalyticsTracker
import db.Transactions
import emojiconfig.EmojiConfigFactory
import executors.OrderedExecutor
import functions.Invokable
import ids.WorkKeys
import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.AppMetricaLibraryAdapterConfig
import io.appmetrica.analytics.idsync.impl.D
import io.appmetrica.analytics.idsync.internal.model.RequestConfig
import io.appmetrica.analytics.impl.L0
import io.appmetrica.analytics.impl.b0_2
import io.appmetrica.analytics.impl.u1
import io.appmetrica.analytics.plugins.PluginErrorDetails
import java.util.Objects
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.r_2
import launch.WorkLauncher
import lists.FrozenList
import lists.ListBuilder
import messaging.IntentHandler
import model.SpecRecord
import model.WorkKey
import playback.CollectorTask
import playback.PlayerImpl
import player.RuntimeLogger
import queries.IdStatement
import queue.PeriodQueueTracker
import runtime.Cancelled
import runtime.CompletionListener
import runtime.Failed
import runtime.Finished
import runtime.RunOutcome
import runtime.RunnerBlock
import runtime.SpecLoader
import runtime.StartToken
import runtime.Stopped
import runtime.WorkProcessor
import runtime.WorkRunner
import source.EventData
import source.ListenerEntry
import source.PeriodId
import source.SourceListener
import startup.EmojiLoadTask
import store.KeyValueStore
import tasks.Action
import tasks.KeyedRunnable
import updates.OutputWriter
import worker.FailureResult
import worker.RetryResult
import worker.SuccessResult
import worker.WorkLog
import worker.WorkState
import yads.ao1
import yads.cl
import yads.cu1
import yads.do1
import yads.dp1
import yads.eo1
import yads.im3
import yads.jk3
import yads.jn1
import yads.m00
import yads.mm3
import yads.ox0
import yads.p51
import yads.qk0
import yads.rk0
import yads.vn1
import yads.wa0
import yads.wu1

// b selects the task that run() performs; e, d and c are its arguments.
class a_2(
    type: Int,
    target: Any?,
    payload: Any?,
    extra: Any?,
) : Runnable {
    @JvmField
    val b: Int = type

    @JvmField
    val e: Any? = target

    @JvmField
    val d: Any? = payload

    @JvmField
    val c: Any? = extra

    /**
     * Casting extra to Any? makes this call resolve to the primary constructor rather than to this
     * String overload, so c simply holds the String.
     */
    constructor(type: Int, target: Any?, payload: Any?, extra: String?) : this(type, target, payload, extra as Any?)

    override fun run() {
        // Only 0 through 22 have their own branch; every other value, negative ones included, runs
        // run23.
        when (this.b) {
            0 -> run0()
            1 -> run1()
            2 -> run2()
            3 -> run3()
            4 -> run4()
            5 -> run5()
            6 -> run6()
            7 -> run7()
            8 -> run8()
            9 -> run9()
            10 -> run10()
            11 -> run11()
            12 -> run12()
            13 -> run13()
            14 -> run14()
            15 -> run15()
            16 -> run16()
            17 -> run17()
            18 -> run18()
            19 -> run19()
            20 -> run20()
            21 -> run21()
            22 -> run22()
            else -> run23()
        }
    }

    /**
     * Runs resultOp.a() only when the owner is non-null and its currentState compares at or after
     * n_2.CREATED; otherwise it just formats resultOp with Objects.toString and discards the text.
     * An f_2 thrown by a() is logged with tag and not rethrown.
     */
    private fun run0() {
        val lifecycleOwner = this.e as o_2?
        val resultOp = this.d as c_2?
        val tag = this.c as String?
        try {
            if (lifecycleOwner != null && lifecycleOwner.currentState.compareTo(n_2.CREATED) >= 0) {
                resultOp!!.a()
            } else {
                Objects.toString(resultOp)
            }
        } catch (failure: androidx.car.app.serialization.f_2) {
            Log.e("CarApp.Dispatch", "Serialization failure in " + tag, failure)
        }
    }

    /**
     * Reports the value of resultOp.a() through i_2.f. A RuntimeException, including the
     * NullPointerException from a null resultOp, is reported through i_2.e and then rethrown
     * wrapped; an f_2 is only reported.
     */
    private fun run1() {
        val callback = this.e as IOnDoneCallback?
        val tag = this.c as String?
        val resultOp = this.d as c_2?
        try {
            i_2.f(callback, tag, resultOp!!.a())
        } catch (error: RuntimeException) {
            i_2.e(callback, tag, error)
            throw RuntimeException(error)
        } catch (failure: androidx.car.app.serialization.f_2) {
            i_2.e(callback, tag, failure)
        }
    }

    /**
     * Any Throwable in the try block, including the missing-provider RuntimeException and cast
     * failures, ends in loaderCallback.onFailed followed by shutting the pool down.
     */
    private fun run2() {
        val emojiCompatInitCallback = this.e as EmojiLoadTask?
        val loaderCallback = this.d as AsyncCallbacks?
        val threadPoolExecutor = this.c as ThreadPoolExecutor?
        try {
            val emojiCompat = EmojiConfigFactory.create(emojiCompatInitCallback!!.context)
                ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
            // The same field b is cast to s_2 here and to k_2 below, so it must be both; g is set
            // to the pool under lock e before the loader is started with m_2.
            val resultIterator = emojiCompat.b as s_2

            synchronized(
                lock = resultIterator.e,
            ) {
                resultIterator.g = threadPoolExecutor
            }
            val metadataRepoLoader = emojiCompat.b as k_2

            metadataRepoLoader.b(
                m_2(
                    loaderCallback,
                    threadPoolExecutor,
                ),
            )
        } catch (t: Throwable) {
            loaderCallback!!.onFailed(t)
            threadPoolExecutor!!.shutdown()
        }
    }

    /**
     * Forwards data to the listener together with the entry's windowIndex and periodId; e and d
     * are cast without a null check, so a null in either throws.
     */
    private fun run3() {
        val entry = this.e as ListenerEntry
        val listener = this.d
        val data = this.c as EventData?
        (listener as SourceListener).onEvent(entry.windowIndex, entry.periodId, data)
    }

    /**
     * Routines 4 through 7 only forward the slots, cast in e, d, c order, to a static or instance
     * method of the named type.
     */
    private fun run4() {
        io.appmetrica.analytics.idsync.impl.n_2.a(
            this.e as D,
            this.d as io.appmetrica.analytics.idsync.impl.n_2,
            this.c as RequestConfig,
        )
    }

    private fun run5() {
        L0.a(
            this.e as L0,
            this.d as PluginErrorDetails,
            this.c as String,
        )
    }

    private fun run6() {
        b0_2.a(
            this.e as b0_2,
            this.d as Context,
            this.c as AppMetricaLibraryAdapterConfig,
        )
    }

    private fun run7() {
        (this.e as u1).b(this.d as Context, this.c as AppMetricaConfig)
    }

    /**
     * Checks the flag once before starting; a flag that is already true skips the action and
     * leaves callback untouched. Otherwise success completes callback with null and any Throwable
     * from the action fails it.
     */
    private fun run8() {
        val atomicBoolean: AtomicBoolean = this.e as AtomicBoolean
        val callback = this.d as ResultCompleter?
        val action = this.c as Action?
        if (atomicBoolean.get().not()) {
            try {
                action!!.invoke()
                callback!!.complete(null)
            } catch (ex: Throwable) {
                callback!!.fail(ex)
            }
        }
    }

    /**
     * Same as run8, but the callback completes with the block's return value.
     */
    private fun run9() {
        val atomicBoolean: AtomicBoolean = this.e as AtomicBoolean
        val callback = this.d as ResultCompleter?
        val block = this.c as Invokable?
        if (atomicBoolean.get().not()) {
            try {
                val data = block!!.invoke()
                callback!!.complete(data)
            } catch (ex: Throwable) {
                callback!!.fail(ex)
            }
        }
    }

    /**
     * Built by run11 and added as a listener on handle.delegate, to run on the processor's serial
     * executor.
     */
    private fun run10() {
        val processor = this.e as WorkProcessor
        val handle = this.d as FutureHandle
        val worker = this.c as WorkRunner
        // Stays true if get() throws InterruptedException or ExecutionException, so a failed run
        // reports that rescheduling is needed.
        var needsReschedule = true
        try {
            needsReschedule = handle.delegate.get() as Boolean
        } catch (ignored: InterruptedException) {
            // the default of true stays
        } catch (ignored: ExecutionException) {
            // the default of true stays
        }
        val key: WorkKey
        val listeners: ArrayList<Any?>
        synchronized(processor.lock) {
            key = WorkKeys.of(worker.workSpec)
            val workSpecId = key.id
            // Identity check: the runner is removed only if the map still holds this worker, so a
            // newer runner stored under the same id is kept.
            if (processor.getRunner(workSpecId) === worker) {
                processor.removeRunner(workSpecId)
            }
            WorkLog.get()
            // Listeners are copied under the lock and called after it is released, each receiving
            // the key and needsReschedule.
            listeners = ArrayList<Any?>(processor.listeners)
        }
        for (listener in listeners) {
            (listener as CompletionListener).onCompleted(key, needsReschedule)
        }
    }

    /**
     * Loads the spec inside a transaction; SpecLoader also fills tags, which are passed to the
     * runner builder. A missing spec posts KeyedRunnable(processor, 25, key) on the serial
     * executor and starts nothing.
     */
    private fun run11() {
        val launcher = this.e as WorkLauncher
        val token = this.d as StartToken
        val processor = launcher.processor as WorkProcessor
        val key = token.key
        val workSpecId = key.id
        val tags = ArrayList<String>()
        val workSpec = processor.database.runInTransaction(SpecLoader(0, processor, tags, workSpecId)) as SpecRecord?
        if (workSpec == null) {
            WorkLog.get()
            (processor.taskExecutor.serialExecutor as OrderedExecutor).execute(KeyedRunnable(processor, 25, key))
        } else {
            synchronized(processor.lock) {
                var isEnqueued = false
                // The inner block locks the same monitor already held; JVM monitors are reentrant,
                // so this does not block.
                synchronized(processor.lock) {
                    if (processor.getRunner(workSpecId) != null) {
                        isEnqueued = true
                    }
                }
                // Example: a running id holding a generation-2 token takes another generation-2
                // token into its set; a generation-3 start for that id is posted as
                // KeyedRunnable(processor, 25, key) instead.
                if (isEnqueued) {
                    val tokens = processor.tokensById.get(workSpecId) as MutableSet<StartToken>
                    // A running id always has at least one token stored below; next() would
                    // throw on an empty set. Tokens join only when generations match.
                    if (tokens.iterator().next().key.generation == key.generation) {
                        tokens.add(token)
                        WorkLog.get()
                    } else {
                        (processor.taskExecutor.serialExecutor as OrderedExecutor).execute(KeyedRunnable(processor, 25, key))
                    }
                    return
                }
                // A spec whose stored generation differs from the token's generation is not
                // started.
                if (workSpec.generation != key.generation) {
                    (processor.taskExecutor.serialExecutor as OrderedExecutor).execute(KeyedRunnable(processor, 25, key))
                    return
                }
                val builder = RunnerBuilder(
                    processor.context,
                    processor.configuration,
                    processor.taskExecutor,
                    processor,
                    processor.database,
                    workSpec,
                    tags,
                )
                val worker = WorkRunner(builder)
                val dispatcher = worker.executors.dispatcher as TaskDispatcher
                val job = Jobs.newJob()
                // The runner's block is launched as a future on its dispatcher merged with a fresh
                // job; a selector-10 instance is registered to run on the serial executor when
                // that future completes.
                val handle = AsyncCallbacks.launchFuture(ContextMerger.merge(dispatcher, job), RunnerBlock(worker, null, 1))
                val completion = a_2(10, processor, handle, worker)
                val serialExecutor = processor.taskExecutor.serialExecutor as OrderedExecutor
                handle.delegate.addListener(completion, serialExecutor)
                // Runner and token set are stored in the same locked section, so another start for
                // this id sees both or neither.
                processor.runnersById.put(workSpecId, worker)
                // The set starts with this token; later tokens of the same generation are added
                // above.
                val tokens = HashSet<StartToken>()
                tokens.add(token)
                processor.tokensById.put(workSpecId, tokens)
            }
            WorkLog.get()
        }
    }

    /**
     * Maps the runner's outcome onto stored state and writes to future.b whether the work needs
     * rescheduling.
     */
    private fun run12() {
        val outcome = this.e as RunOutcome
        val future = this.d as r_2
        val worker = this.c as WorkRunner
        val workSpec = worker.workSpec
        if (outcome is Finished) {
            val result = outcome.result
            val specDao = worker.specDao
            val workSpecId = worker.workSpecId
            val state = specDao.getState(workSpecId)
            val progressDao = worker.database.progressDao()
            // The IdStatement(workSpecId, 7) transaction runs for every Finished outcome, whatever
            // the state.
            Transactions.perform(progressDao.database, false, true, IdStatement(workSpecId, 7))
            var needsReschedule = true

            // A null state leaves needsReschedule false; a state that is neither RUNNING nor
            // finished calls retry(-512) and keeps it true.
            if (state != null) {
                if (state == WorkState.RUNNING) {
                    if (result is SuccessResult) {
                        WorkLog.get()

                        // Periodic work is reset rather than marked SUCCEEDED, and its dependents
                        // are not examined.
                        if (workSpec.isPeriodic()) {
                            worker.resetPeriodic()
                        } else {
                            specDao.setState(WorkState.SUCCEEDED, workSpecId)

                            val outputData = result.outputData
                            Transactions.perform(specDao.database, false, true, OutputWriter(outputData, 6, workSpecId))

                            // The time is read once, so every dependent unblocked in this pass
                            // gets the same last-enqueue time.
                            val currentTime = System.currentTimeMillis()
                            val dependencyDao = worker.dependencyDao
                            val dependentWorkIds = dependencyDao.getDependents(workSpecId) as List<String>

                            for (id in dependentWorkIds) {
                                // A dependent moves to ENQUEUED only when it is BLOCKED and the
                                // IdStatement(id, 3) transaction returns true.
                                if (
                                    specDao.getState(id) == WorkState.BLOCKED &&
                                    (Transactions.perform(dependencyDao.database, true, false, IdStatement(id, 3)) as Boolean)
                                ) {
                                    WorkLog.get()

                                    specDao.setState(WorkState.ENQUEUED, id)
                                    specDao.setLastEnqueueTime(currentTime, id)
                                    worker.unblockedIds.add(id)
                                }
                            }
                        }
                        needsReschedule = false
                    } else if (result is RetryResult) {
                        WorkLog.get()
                        worker.retry(-256)
                    } else {
                        // Any other result is treated as failure: periodic work is reset, other
                        // work goes through setFailed.
                        WorkLog.get()

                        if (workSpec.isPeriodic()) {
                            worker.resetPeriodic()
                        } else {
                            worker.setFailed(result)
                        }
                        needsReschedule = false
                    }
                } else if (!state.isFinished()) {
                    worker.retry(-512)
                } else {
                    needsReschedule = false
                }
            } else {
                needsReschedule = false
            }

            future.b = needsReschedule
        } else if (outcome is Failed) {
            // A Failed outcome is handled like a failed result, with a new FailureResult, and
            // never asks for rescheduling.
            val result = FailureResult()

            WorkLog.get()

            if (workSpec.isPeriodic()) {
                worker.resetPeriodic()
            } else {
                worker.setFailed(result)
            }

            future.b = false
        } else if (outcome is Stopped) {
            // The value returned by WorkRunner.interrupt becomes the reschedule flag.
            future.b = WorkRunner.interrupt(worker, outcome.reason)
        } else if (outcome is Cancelled) {
            var interrupted = false
            // Only a cancellation with stopRequested interrupts the worker; otherwise it is failed
            // or reset, and future.b is false.
            if (outcome.stopRequested) {
                interrupted = WorkRunner.interrupt(worker, -256)
            } else {
                val result = FailureResult()

                WorkLog.get()

                if (workSpec.isPeriodic()) {
                    worker.resetPeriodic()
                } else {
                    worker.setFailed(result)
                }
            }
            future.b = interrupted
        } else {
            // Any other RunOutcome subtype ends here with q_2(5).
            throw androidx.fragment.app.q_2(5)
        }
    }

    /**
     * Rebuilds the queue tracker's state from the builder's groups, then fills currentPeriod if it
     * is null and finally updates the timeline from the player.
     */
    private fun run13() {
        val task = this.e as CollectorTask
        val builder = this.d as ListBuilder
        val readingPeriod = this.c as PeriodId?
        val collector = task.collector

        val groups = builder.build()
        val queueTracker = collector.queueTracker
        val player = collector.player

        // The queue is replaced by a frozen copy every time, empty or not.
        queueTracker.queue = FrozenList.copyOf(groups)

        // Playing and reading periods change only for a non-empty list; readingPeriod must then be
        // non-null.
        if (groups.isNotEmpty() == true) {
            queueTracker.playingPeriod = groups[0] as PeriodId
            queueTracker.readingPeriod = readingPeriod!!
        }

        // Runs after queue and playingPeriod are set, since findCurrentPeriod reads both; an
        // existing currentPeriod is kept.
        if (queueTracker.currentPeriod == null) {
            queueTracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(
                player,
                queueTracker.queue as FrozenList?,
                queueTracker.playingPeriod as PeriodId?,
                queueTracker.timeline as RuntimeLogger?,
            )
        }

        queueTracker.updateTimeline((player as PlayerImpl).currentTimeline())
    }

    private fun run14(): Unit = (this.e as cl).b(this.d as ox0, this.c as wa0)

    /**
     * Note the slot order: c is passed before d here.
     */
    private fun run15() {
        cu1.a(this.e as cu1, this.c as String, this.d as Throwable)
    }

    private fun run16(): Unit = (this.e as do1).a(this.d as eo1, this.c as jn1)

    private fun run17() {
        dp1.a(
            this.e as dp1,
            this.d as mm3,
            this.c as im3,
        )
    }

    private fun run18() {
        (this.e as jk3).b(this.d as ox0, this.c as wa0)
    }

    private fun run19() {
        (this.e as qk0).a(
            this.d as rk0,
            this.c as Exception,
        )
    }

    private fun run20(): Unit = (this.e as vn1).a(this.d as p51, this.c as ao1)

    private fun run21() {
        wu1.a(
            this.e as wu1,
            this.d as Context,
            this.c as m00,
        )
    }

    private fun run22() {
        // The key name comes from c and its value from d.
        val tracker = this.e as AnalyticsTracker
        val name = this.c as String?
        val value = this.d as String?
        val crashlytics = tracker.crashlytics
        try {
            (crashlytics.metadata.customKeys as KeyValueStore).put(name, value)
        } catch (e: IllegalArgumentException) {
            // A null context counts as not debuggable, so the error is logged and the key dropped.
            val context = crashlytics.context
            // Debuggable apps rethrow the error, others
            // log it and drop the key.
            if (context != null && context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                throw e
            }
            Log.e(
                "FirebaseCrashlytics",
                "Attempting to set custom attribute with null key, ignoring.",
                null,
            )
        }
    }

    /**
     * The finally block completes completion with null whether handleIntent returns or throws; an
     * exception still propagates after that.
     */
    private fun run23() {
        val helper = this.e as IntentHandler
        val intent = this.d as Intent?
        val completion = this.c as CompletionSource<Any?>?
        try {
            helper.handleIntent(intent)
        } finally {
            completion!!.complete(null)
        }
    }
}
