/*
 * Adapts one payload object to many one-method callback interfaces, so a single class can be
 * handed to any of them. Each override casts payload to the type its method needs and forwards the
 * call; a payload of another type throws ClassCastException when that method runs. Two methods
 * also branch on the type code. execute runs one of three transactional jobs against the transport
 * event database, and invoke pushes the payload into the config sink, frame or event sink passed
 * as o.
 */
package log.transport

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Base64
import android.view.Display
import com.yandex.div.core.view2.divs.widgets.DivPagerView
import com.yandex.div.internal.widget.indicator.PagerIndicatorView
import d3.Payload
import d3.Tracker
import g5.OpenHelper
import g5.OpenHelperConfig
import g5.OpenHelperFactory
import h5.FrameworkOpenHelper
import ha.ProviderHolder
import j6.LogEvent
import j6.LogEventBuilder
import java.io.IOException
import k2.BaseConfig
import k2.ConfigSink
import k2.LayerConfig
import k2.SourceConfig
import l3.TimestampConfig
import l3.TimestampMapper
import m2.ExtraConfig
import m6.DropReason
import n2.IndexClamper
import n2.ListenerEvent
import q6.TransportDatabase
import r6.GuardedTask
import t2.Metrics
import t2.StateHolder
import t6.PriorityMapper
import u2.Frame
import u2.Owner
import yads.CompletionListener
import yads.Describable
import yads.DescriptionSource
import yads.DisplayBinder
import yads.DisplayListener
import yads.Dispatcher
import yads.DrawableCallback
import yads.DrawableTarget
import yads.ErrorConsumer
import yads.ErrorListener
import yads.ErrorReporter
import yads.Event
import yads.EventCallback
import yads.EventHandler
import yads.EventListener
import yads.EventSink
import yads.Indexer
import yads.Item
import yads.ItemEvaluator
import yads.MeasureListener
import yads.Notifier
import yads.Request
import yads.RequestTransformer
import yads.Session
import yads.SessionListener
import yads.Source
import yads.StateHandler
import yads.Task
import yads.TaskCallback
import yads.TaskRunner
import yads.TimeConverter
import yads.TimeMapper
import yads.Transformer
import za.TransportContextStore

/**
 * type selects the branch in execute and invoke; the other overrides ignore it and depend only on
 * the runtime type of payload.
 */
class TaskWrapper(val type: Int, val payload: Any): GuardedTask, TimestampMapper, OpenHelperFactory, ListenerEvent,
    DivPagerView.OnItemsUpdatedCallback, ItemEvaluator, ErrorConsumer, RequestTransformer, DisplayListener,
    TaskCallback, TimeConverter, DescriptionSource, CompletionListener, DrawableCallback, EventCallback,
    EventListener, StateHandler, SessionListener, MeasureListener
{
    override fun evaluate(o: Any?): Int
    {
        return Indexer.indexOf(payload as Source, o as Item)
    }

    override fun accept(o: Any?)
    {
        ErrorReporter.report(payload as Exception, o as ErrorListener)
    }

    override fun apply(o: Any?): Any?
    {
        return (payload as Transformer).transform(o as Request)
    }

    override fun onDisplayChanged(display: Display)
    {
        (payload as DisplayBinder).bind(display)
    }

    // Converts microseconds to a sample index as timeUs * sampleRate / 1000000, multiplying first
    // to keep precision, then bounds it by 0 and totalSamples - 1. For example, 500000 µs at 44100
    // gives 22050.
    override fun toTargetTime(timeUs: Long): Long
    {
        val config = payload as TimestampConfig
        return IndexClamper.clamp(timeUs * config.sampleRate / 1000000L, 0L, config.totalSamples - 1L)
    }

    override fun d()
    {
        PagerIndicatorView.a(payload as PagerIndicatorView)
    }

    override fun perform()
    {
        TaskRunner.run(payload as Task)
    }

    // Type 0 purges expired events, type 1 resets drop metrics, and any other value reloads
    // transport contexts and schedules them.
    override fun execute(): Any?
    {
        return when(type)
        {
            0 ->
            {
                val db = payload as TransportDatabase
                // Cutoff example: with now 1000000 and maxAgeMs 600000, events stamped below
                // 400000 are expired.
                val minTimestamp = db.clock.now() - db.config.maxAgeMs
                val database = db.openDatabase()
                database.beginTransaction()
                try
                {
                    val whereClause = "timestamp_ms < ?"
                    val whereArgs = arrayOf(minTimestamp.toString())
                    // Counts expired events per transport before deleting them, so each
                    // transport's drop record gets the number about to be removed; the same
                    // whereArgs feed the delete.
                    val cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", whereArgs)
                    cursor.use()
                    {
                        while (it.moveToNext())
                        {
                            val count = it.getInt(0)
                            val transport = it.getString(1)
                            db.recordDrop(count, DropReason.MESSAGE_TOO_OLD, transport)
                        }
                    }
                    // Returns the deleted row count; the finally block still ends the transaction
                    // after this return.
                    val rowsAffected = database.delete("events", whereClause,
                        whereArgs)
                    database.setTransactionSuccessful()
                    return rowsAffected
                }
                finally
                {
                    // endTransaction commits only if setTransactionSuccessful ran, so an exception
                    // during the count or the delete rolls both back.
                    database.endTransaction()
                }
            }
            // Clears every log_event_dropped row and stamps the current time on
            // global_log_event_state in one transaction, so both change together or neither does.
            1 ->
            {
                val db = (payload as ProviderHolder).provider as TransportDatabase
                val database = db.openDatabase()
                database.beginTransaction()
                try
                {
                    //clear metrics
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    //update timestamp
                    val statement = "UPDATE global_log_event_state SET last_metrics_upload_ms=${db.clock.now()}"
                    database.compileStatement(statement).execute()
                    database.setTransactionSuccessful()
                }
                finally
                {
                    database.endTransaction()
                }
                null
            }
            else ->
            {
                //load from db
                val context = payload as TransportContextStore
                val database = (context.eventStore as TransportDatabase).openDatabase()
                database.beginTransaction()
                // Events are collected here and scheduled only after the transaction ends, so the
                // scheduler runs outside it.
                val events = mutableListOf<LogEvent>()
                try
                {
                    //get transport contexts
                    val selection = "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id"
                    // The join yields each transport context that still has at least one event;
                    // DISTINCT collapses a context with many events into one row.
                    val cursor = database.rawQuery(selection, emptyArray())
                    cursor.use()
                    {
                        while (it.moveToNext())
                        {
                            val builder = LogEvent.builder()
                            builder.setBackendName(it.getString(1))
                            builder.priority = PriorityMapper.map(it.getInt(2))
                            val encodedExtras = it.getString(3)
                            // Extras are stored as Base64 text, and flag 0 is Base64.DEFAULT; a
                            // NULL column leaves extras null.
                            val bytes = if (encodedExtras == null) null else Base64.decode(encodedExtras, 0)
                            builder.extras = bytes
                            events.add(builder.build())
                        }
                    }
                    database.setTransactionSuccessful()
                }
                finally
                {
                    database.endTransaction()
                }
                //schedule
                for (event in events)
                {
                    (context.scheduler as LogEventBuilder).scheduleEvent(event, 1, false)
                }
                null
            }
        }
    }

    // Sends payload to o according to type. Types 5 to 8 notify a ConfigSink, 10 to 12 update a
    // Frame, and 16 and 28 feed an EventSink; every other type goes through Dispatcher.deliver
    // with payload cast to Notifier.
    override fun invoke(o: Any?)
    {
        when(type)
        {
            5 ->
            {
                val config = payload as BaseConfig
                (o as ConfigSink).onBaseConfigChanged(config)
            }
            6 ->
            {
                val config = payload as ExtraConfig
                (o as ConfigSink).onExtraConfigChanged(config)
            }
            7 ->
            {
                // Type 7 reports the base config read from the holder's current state, not a
                // config passed in.
                val holder = payload as StateHolder
                (o as ConfigSink).onBaseConfigChanged(holder.state.baseConfig)
            }
            8 ->
            {
                val config = payload as LayerConfig
                (o as ConfigSink).onLayerConfigChanged(config)
            }
            10 ->
            {
                val config = payload as SourceConfig
                (o as Frame).sourceConfig = config
            }
            11 ->
            {
                val metrics = payload as Metrics
                val frame = o as Frame
                // Adds the deltas to the existing scroll: scrollX 100 with deltaX -20 becomes 80.
                frame.scrollX += metrics.deltaX
                frame.scrollY += metrics.deltaY
            }
            12 ->
            {
                val status = payload as Payload
                (o as Frame).payloadData = status.data
            }
            16 -> EventHandler.handle(payload as Event, o as EventSink)
            28 -> (payload as Dispatcher).dispatch(o as EventSink)
            else -> Dispatcher.deliver(payload as Notifier, o as EventSink)
        }
    }

    // Builds a type-12 wrapper that keeps only status; invoke later copies status.data into a
    // Frame.
    constructor(owner: Owner, tracker: Tracker, status: Payload, error: IOException?, flag: Boolean): this(12, status)

    override fun convert(value: Long): Long
    {
        return (payload as TimeMapper).map(value)
    }

    // Takes owner first and type last, unlike the primary constructor; owner is not stored.
    constructor(owner: Owner, payload: Any, type: Int): this(type, payload)

    override fun describe(): String
    {
        return Describable.describe(payload as Describable)
    }

    override fun onComplete()
    {
        Session.finish(payload as Session)
    }

    override fun onDrawable(drawable: Drawable)
    {
        DrawableTarget.setDrawable(payload as DrawableTarget, drawable)
    }

    override fun create(config: OpenHelperConfig): OpenHelper
    {
        val context = payload as Context
        val name = config.name
        val callback = config.callback
        // A null or empty database name is rejected with IllegalArgumentException before any
        // helper is built.
        if (name == null || name.length == 0)
        {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return FrameworkOpenHelper(context, name, callback, true, true)
    }
}
