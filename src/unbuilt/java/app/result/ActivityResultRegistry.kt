/*
 * Tracks result callbacks by string key, gives each key a random request code, and routes incoming
 * activity results back to that key's callback. register reserves the code and flushes any result
 * that arrived before the callback existed. onActivityResult delivers directly only when a
 * callback is present and the key was launched; otherwise it buffers the raw result in a Bundle
 * for a later register. unregister drops the callback and buffered results, but keeps the code
 * mapping while a launch is outstanding.
 */
package app.result

import android.content.Intent
import android.os.Bundle
import library.versions.TypedHolder
import lf.getParcelable
import q.ResultContract

abstract class ActivityResultRegistry()
{
    /**
     * Already-parsed results waiting for a callback; register delivers each one and removes it.
     */
    val pendingResults = mutableMapOf<String, Any?>()
    /**
     * Keys that were launched but not yet answered; onActivityResult removes a key once its
     * callback has fired.
     */
    val launchedKeys = mutableListOf<String>()
    val pendingResultData = Bundle()
    /**
     * codeToKey and keyToCode are kept as inverse maps by reserveRequestCode and unregister.
     */
    val codeToKey = mutableMapOf<Int, String>()
    val keyToCode = mutableMapOf<String, Int>()
    val keyedObservers = mutableMapOf<String, ObserverBinding>()
    @Transient val callbacks = mutableMapOf<String, CallbackAndContract>()

    abstract fun launch(
        requestCode: Int, contract: ResultContract<Any?, *>,
        input: Any?, reason: TypedHolder?)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    {
        // A request code never reserved here makes this return false, leaving the result to the
        // caller.
        val key = codeToKey[requestCode] ?: return false

        val contractAndCallback = callbacks[key]
        // With no live callback, or for a key not launched, the raw result is kept as a Parcelable
        // under the key, and any older parsed result is dropped.
        if (contractAndCallback?.callback == null || !launchedKeys.contains(key))
        {
            pendingResults.remove(key)
            val result = ActivityResult(data, resultCode)
            pendingResultData.putParcelable(key, result)
        }
        else
        {
            val callback = contractAndCallback.callback
            val contract = contractAndCallback.contract
            callback.onResult(contract.parseResult(data, resultCode))
            launchedKeys.remove(key)
        }

        return true
    }

    fun register(
        key: String, contract: ResultContract<Any?, Any?>,
        callback: ResultCallback<Any?>): ResultLauncher
    {
        reserveRequestCode(key)
        val contractAndCallback = CallbackAndContract(
            contract, callback)
        callbacks[key] = contractAndCallback
        // A parsed result and a raw one can both be waiting; both are delivered, the parsed one
        // first.
        if (pendingResults.containsKey(key))
        {
            val parsedResult = pendingResults[key]
            pendingResults.remove(key)
            callback.onResult(parsedResult)
        }
        val pendingResult = getParcelable(pendingResultData, key) as ActivityResult?
        if (pendingResult != null)
        {
            pendingResultData.remove(key)
            callback.onResult(contract.parseResult(
                pendingResult.data, pendingResult.resultCode))
        }
        return ResultLauncher(this, key, contract, 1)
    }

    fun reserveRequestCode(key: String)
    {
        // A key keeps the first code it was given.
        if (keyToCode[key] != null) return
        val generator = RequestCodeGenerator
        // Draws codes in [65536, Int.MAX_VALUE] from RequestCodeGenerator until one is not held by
        // another key.
        var nextRandom = generateSequence(generator)
        for (nextInt in nextRandom) if (!codeToKey.containsKey(nextInt))
        {
            codeToKey[nextInt] = key
            keyToCode[key] = nextInt
            return
        }
        throw NoSuchElementException("Sequence contains no element matching the predicate.")
    }

    fun unregister(key: String)
    {
        // A launched key keeps its code, so a late result still maps back to the key and, with the
        // callback gone, is buffered in pendingResultData.
        if (!launchedKeys.contains(key))
        {
            val removedRequestCode = keyToCode.remove(key)
            if (removedRequestCode != null)
            {
                codeToKey.remove(removedRequestCode)
            }
        }
        callbacks.remove(key)
        if (pendingResults.containsKey(key))
        {
            pendingResults.remove(key)
        }
        if (pendingResultData.containsKey(key))
        {
            getParcelable(pendingResultData, key)
            pendingResultData.remove(key)
        }
        // Detaches every observer bound to the key from its lifecycle before forgetting the
        // binding.
        val wrapper = keyedObservers[key]
        if (wrapper != null)
        {
            val observers = wrapper.observers
            for (observer in observers) wrapper.lifecycle.removeObserver(observer)
            observers.clear()
            keyedObservers.remove(key)
        }
    }
}
