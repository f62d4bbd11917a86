package app.lorsarix.profile

import air.StrelkaSD.API.PacketListener
import air.StrelkaSD.API.ResultListener
import air.StrelkaSD.API.RoadApiClient
import app.auth.LoginResult
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * The app kinds of a dispatcher merged by the build that the server client uses: its OkHttp replies
 * (4 quick-login token, 6 login or session user). The library kinds, and the app kinds whose
 * screens are not in the build yet, are in src/unbuilt/java.
 */
class ActionDispatcher : Callback {
    @JvmField
    val kind: Int
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null

    constructor(kind: Int, primary: Any?, secondary: Any?, enabled: Boolean) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    companion object {
        @JvmField
        var initialized = false
        @JvmField
        var requestCount = 0
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, result: Response) {
        when (kind) {
            4 -> {
                val listener = primary as ResultListener
                if (result.isSuccessful) {
                    val body = result.body
                    if (body != null) {
                        val charStream: String = body.string()
                        val serverResponse = (secondary as Gson).fromJson(charStream, TypeToken.get(JsonObject::class.java)) as JsonObject
                        if (serverResponse.get("result") != null) {
                            listener.onMessage(serverResponse.get("result").asString)
                            return
                        }
                        serverResponse.get("error").asJsonObject.get("code").asInt
                        serverResponse.get("error").asJsonObject.get("message").asString
                        listener.onFinished()
                        return
                    }
                }
                listener.onFinished()
            }
            else -> {
                val eventDispatcher = primary as PacketListener
                if (result.isSuccessful) {
                    val body = result.body
                    if (body != null) {
                        val charStream: String = body.string()
                        val authResponse = (secondary as Gson).fromJson(charStream, TypeToken.get(JsonObject::class.java)) as JsonObject
                        if (authResponse.get("result") != null) {
                            eventDispatcher.onData(LoginResult(authResponse))
                            return
                        }
                        val code = authResponse.get("error").asJsonObject.get("code").asInt
                        authResponse.get("error").asJsonObject.get("message").asString
                        eventDispatcher.onSelected(code)
                        return
                    }
                }
                eventDispatcher.onSelected(-1)
            }
        }
    }

    override fun onFailure(call: Call, exception: IOException) {
        when (kind) {
            4 -> {
                val listener = primary as ResultListener
                exception.toString()
                listener.onFinished()
            }
            else -> {
                val eventDispatcher = primary as PacketListener
                exception.toString()
                eventDispatcher.onSelected(-1)
            }
        }
    }
}
