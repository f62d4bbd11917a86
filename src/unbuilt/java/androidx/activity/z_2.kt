/*
 * Wraps an Invokable as an OnBackInvokedCallback and registers or unregisters such callbacks on an
 * OnBackInvokedDispatcher; c must be given the same callback object that b registered.
 */
package androidx.activity

import android.annotation.SuppressLint
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.annotation.DoNotInline
import functions.Invokable

@SuppressLint("ClassVerificationFailure,NewApi")
object z_2 {
    fun a(onBackInvoked: Invokable): OnBackInvokedCallback {
        return OnBackInvokedCallback {
            onBackInvoked.invoke()
        }
    }

    @DoNotInline
    fun b(
        dispatcher: Any,
        priority: Int,
        callback: Any,
    ) {
        // Parameters are typed Any and cast here, so passing any other type throws
        // ClassCastException.
        dispatcher as OnBackInvokedDispatcher
        callback as OnBackInvokedCallback
        dispatcher.registerOnBackInvokedCallback(priority, callback)
    }

    @DoNotInline
    fun c(
        dispatcher: Any,
        callback: Any,
    ) {
        dispatcher as OnBackInvokedDispatcher
        callback as OnBackInvokedCallback
        dispatcher.unregisterOnBackInvokedCallback(callback)
    }
}
