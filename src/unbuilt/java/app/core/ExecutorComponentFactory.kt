/*
 * Supplies coroutine dispatchers for four executor qualifiers. Each shared instance passes the
 * container a Qualified key for Executor under Background, Lightweight, Blocking or UiThread, then
 * wraps the returned object with asCoroutineDispatcher.
 */
package app.core

import e6.b2_2
import java.util.concurrent.Executor
import ke.asCoroutineDispatcher
import s9.Background
import s9.Blocking
import s9.Lightweight
import s9.UiThread
import t9.Qualified
import t9.f_2

class ExecutorComponentFactory(@JvmField val kind: Int) : f_2 {

    /**
     * kind picks the qualifier: 0 is Background, 1 is Lightweight, 2 is Blocking, and 3 or any
     * other value is UiThread. A returned object that is not an Executor throws
     * ClassCastException.
     */
    override fun h(container: b2_2): Any {
        return when (kind) {
            0 -> {
                val executor = container.g(Qualified(Background::class.java, Executor::class.java))
                (executor as Executor).asCoroutineDispatcher()
            }
            1 -> {
                val executor = container.g(Qualified(Lightweight::class.java, Executor::class.java))
                (executor as Executor).asCoroutineDispatcher()
            }
            2 -> {
                val executor = container.g(Qualified(Blocking::class.java, Executor::class.java))
                (executor as Executor).asCoroutineDispatcher()
            }
            else -> {
                val executor = container.g(Qualified(UiThread::class.java, Executor::class.java))
                (executor as Executor).asCoroutineDispatcher()
            }
        }
    }

    companion object {
        @JvmField
        val BACKGROUND = ExecutorComponentFactory(0)

        @JvmField
        val LIGHTWEIGHT = ExecutorComponentFactory(1)

        @JvmField
        val BLOCKING = ExecutorComponentFactory(2)

        @JvmField
        val UI_THREAD = ExecutorComponentFactory(3)
    }
}
