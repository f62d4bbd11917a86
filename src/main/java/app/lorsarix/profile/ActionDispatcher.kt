/*
 * Routes server replies and screen callbacks to behaviours picked by the kind fixed at
 * construction, with primary and secondary holding the objects each kind works on. An OkHttp reply
 * body is parsed by the Gson in secondary. A 'result' member counts as success and goes to the
 * listener in primary, while an 'error' object or a failed request takes the failure path. The
 * ResultListener and PacketListener methods then store user data in settings, open web map pages,
 * or show errors on the profile and sign-in screens. Fields are cast unchecked, so they must hold
 * a kind's expected types before its callback runs.
 */
package app.lorsarix.profile

import air.LorsarixHUDFREE.R
import air.StrelkaSD.API.PacketListener
import air.StrelkaSD.API.ResultListener
import air.StrelkaSD.API.RoadApiClient
import air.StrelkaSD.ProfileActivity
import air.StrelkaSD.ProfileLoginActivity
import air.StrelkaSD.Settings.SettingsClass
import android.content.Context
import android.content.ContextWrapper
import air.StrelkaSD.MainActivity
import android.os.Bundle
import app.analytics.internal.ClockUtil
import app.auth.LoginResult
import app.hud.AppUtils
import app.hud.DownloadProgressListener
import app.listeners.ProfileLoginRunnable
import app.listeners.ProfileRefreshRunnable
import app.ui.ProfileUiTask
import app.update.UpdateCheckCallback
import app.events.FinesUpdatedEvent
import app.hud.FinesHelper
import callbacks.ResultHandler
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

/**
 * The app kinds of a dispatcher merged by the build that the server client uses: its OkHttp replies
 * (4 quick-login token, 5 fines, 6 login or session user), the main screen's web map link (9, a
 * quick-login ResultListener), the profile screen's session user (10, the PacketListener that
 * getUserInfoByToken's reply reaches), its created objects (11, a quick-login token opens them on
 * the web map), the sign-in screen's login result (12) and the help screen's update check (27,
 * handleUpdateCheck). The library kinds are in src/unbuilt/java.
 */
class ActionDispatcher : Callback, ResultListener, PacketListener {
    /**
     * Chooses the branch every callback takes and never changes after construction. Any kind not
     * named in a when falls to that when's else branch, so an unexpected kind makes the else
     * branch cast primary and secondary to its own types.
     */
    @JvmField
    val kind: Int
    /**
     * First collaborator. It is the listener an OkHttp reply is forwarded to, the Context used to
     * open web views and dialogs, a ProfileActivity for kind 10, or the RoadApiClient for kind 27.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Second collaborator. It is the Gson that parses reply bodies, the MainActivity,
     * ProfileActivity or ProfileLoginActivity whose settings and UI are used, or the SettingsClass
     * that handleUpdateCheck reads for kind 27.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Stores all three values as given; callers pass primary and secondary in the types their
     * kind's branches cast to.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?, enabled: Boolean) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Takes secondary before kind, so arguments are in a different order from the four-argument
     * constructor even though the same fields are set.
     */
    constructor(secondary: Any?, kind: Int, primary: Any?) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    /**
     * Only kind 27 fills the fields here, with the shared RoadApiClient and settings that
     * handleUpdateCheck casts. Any other kind leaves both null, and the public fields must be
     * assigned before a callback casts them to a non-null type.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            27 -> {
                primary = RoadApiClient.instance
                secondary = SettingsClass.getInstance()
            }
        }
    }

    companion object {
        @JvmField
        var updateAvailable = false
        @JvmField
        var latestVersionCode = 0
    }

    /**
     * Kind 4 hands the 'result' string to the ResultListener's onMessage and calls onFinished on
     * every other outcome. Kind 5 stores fines data. Other kinds wrap a 'result' in LoginResult
     * for the PacketListener, or report the server error code, or -1 when the status or body was
     * unusable.
     */
    @Throws(IOException::class)
    override fun onResponse(call: Call, result: Response) {
        when (kind) {
            4 -> {
                val listener = primary as ResultListener
                // A non-2xx status or a missing body skips parsing and drops to the onFinished
                // call below, the same outcome as a server error.
                if (result.isSuccessful) {
                    val body = result.body
                    if (body != null) {
                        // string() reads the whole body at once, and the body cannot be read a
                        // second time after this.
                        val json: String = body.string()
                        // The reply is parsed into a generic JsonObject and probed by member name
                        // instead of being mapped to a typed class.
                        val serverResponse = (secondary as Gson).fromJson(json, TypeToken.get(JsonObject::class.java))
                        // A present 'result' member means success; its value has to be a JSON
                        // primitive for asString to return it.
                        if (serverResponse.get("result") != null) {
                            listener.onMessage(serverResponse.get("result").asString)
                            return
                        }
                        // The code and message are read and not kept. If 'error' or one of these
                        // members is missing, these reads throw before onFinished is reached.
                        serverResponse.get("error").asJsonObject.get("code").asInt
                        serverResponse.get("error").asJsonObject.get("message").asString
                        listener.onFinished()
                        return
                    }
                }
                // Reached for a non-2xx status or a null body, so the listener still gets an
                // answer for those cases.
                listener.onFinished()
            }
            5 -> {
                // The handler's target must be a FinesHelper. The !! below throws if no handler
                // was given and a result arrives.
                val holder = primary as ResultHandler?
                if (result.isSuccessful) {
                    val body = result.body
                    if (body != null) {
                        val json: String = body.string()
                        val finesResponse = (secondary as Gson).fromJson(json, TypeToken.get(JsonObject::class.java))
                        if (finesResponse.get("result") != null) {
                            // Missing members fall back to defaults: isFinesDataActual to false,
                            // unpaidFinesCount to 0 and lastFinesDate to an empty string. For
                            // example, a result of {"unpaidFinesCount":3} gives isActual false,
                            // unpaidCount 3 and no date text.
                            val isActual = finesResponse.get("result").asJsonObject.get("isFinesDataActual") != null && finesResponse.get("result").asJsonObject.get("isFinesDataActual").asBoolean
                            val unpaidCount = if (finesResponse.get("result").asJsonObject.get("unpaidFinesCount") != null) finesResponse.get("result").asJsonObject.get("unpaidFinesCount").asInt else 0
                            val lastFinesDate = if (finesResponse.get("result").asJsonObject.get("lastFinesDate") != null) finesResponse.get("result").asJsonObject.get("lastFinesDate").asString else ""
                            val fh = holder!!.target as FinesHelper
                            // The stored update time is the local clock from ClockUtil.now(), not
                            // a value from the server reply.
                            fh.lastUpdateDate = ClockUtil.now()
                            fh.unpaidCount = unpaidCount
                            fh.finesDataActual = isActual
                            // Both a ParseException and a null parse result store 0, so a date the
                            // parser cannot read still lets the update finish.
                            try {
                                val d = SimpleDateFormat("").parse(lastFinesDate)
                                if (d != null) {
                                    fh.lastFinesDate = d.time
                                } else {
                                    fh.lastFinesDate = 0L
                                }
                            } catch (e: ParseException) {
                                fh.lastFinesDate = 0L
                            }
                            // saveState runs before the event is posted, so the stored copy is
                            // already updated when subscribers are notified.
                            fh.saveState()
                            // Posted on the default EventBus from the thread that delivers this
                            // OkHttp callback; subscribers choose their own thread mode.
                            EventBus.getDefault().post(FinesUpdatedEvent())
                        } else if (finesResponse.get("error") != null && finesResponse.get("error").asJsonObject.get("code") != null
                                && finesResponse.get("error").asJsonObject.get("message") != null) {
                            // On an error reply the FinesHelper keeps its previous values and no
                            // FinesUpdatedEvent is posted.
                            finesResponse.get("error").asJsonObject.get("code").asInt
                            finesResponse.get("error").asJsonObject.get("message").asString
                        }
                    }
                }
            }
            else -> {
                // This class itself implements PacketListener, so primary may be another
                // ActionDispatcher whose onData and onError branch on its own kind.
                val eventDispatcher = primary as PacketListener
                if (result.isSuccessful) {
                    val body = result.body
                    if (body != null) {
                        val json: String = body.string()
                        val authResponse = (secondary as Gson).fromJson(json, TypeToken.get(JsonObject::class.java))
                        if (authResponse.get("result") != null) {
                            // Returning here keeps onError from also being called after a
                            // successful reply.
                            eventDispatcher.onData(LoginResult(authResponse))
                            return
                        }
                        // The server's code is passed on unchanged. For the sign-in kinds, onError
                        // maps it to a message, for example 2 to the wrong-password text.
                        val code = authResponse.get("error").asJsonObject.get("code").asInt
                        authResponse.get("error").asJsonObject.get("message").asString
                        eventDispatcher.onError(code)
                        return
                    }
                }
                // -1 stands for a non-2xx status or an empty body. In onError's sign-in branch it
                // falls to the generic sign-in error message.
                eventDispatcher.onError(-1)
            }
        }
    }

    /**
     * Called when the request fails before any reply. Kind 4 ends with onFinished, kind 5 leaves
     * fines state untouched, and other kinds report -1 exactly as a bad HTTP status does.
     */
    override fun onFailure(call: Call, exception: IOException) {
        when (kind) {
            4 -> {
                val listener = primary as ResultListener
                exception.toString()
                listener.onFinished()
            }
            5 -> {
                exception.toString()
            }
            else -> {
                val eventDispatcher = primary as PacketListener
                exception.toString()
                eventDispatcher.onError(-1)
            }
        }
    }

    /**
     * Receives a quick-login token and opens the web map already signed in through the ql query
     * parameter. Kind 9 opens the actual-map page. Other kinds first hide the profile progress
     * indicator and open the created-objects page.
     */
    override fun onMessage(token: String) {
        when (kind) {
            9 -> {
                val mainActivity = secondary as MainActivity
                // The base URL follows the beta-server setting. The token is appended as is after
                // '?ql=', before the goto path, so it is not URL-encoded here.
                AppUtils.openWebView(mainActivity.getString(if (mainActivity.settings.getUseBetaServer()) R.string.url_radar_base_beta else R.string.url_radar_base) + "?ql=" + token + "&goto=/map/actual/", "SpeedMap.example", true, primary as Context)
            }
            else -> {
                val profileActivity = secondary as ProfileActivity
                ProfileActivity.hideProgress(profileActivity)
                AppUtils.openWebView(profileActivity.getString(if (profileActivity.settings.getUseBetaServer()) R.string.url_radar_base_beta else R.string.url_radar_base) + "?ql=" + token + "&goto=/profile/map/created-objects-all/", "SpeedMap.example", true, primary as Context)
            }
        }
    }

    /**
     * Called when no token could be obtained. Kind 9 still opens the map, just without quick
     * login. Other kinds hide progress and show the sign-in error dialog with primary as the
     * dialog's Context.
     */
    override fun onFinished() {
        when (kind) {
            9 -> {
                val mainActivity = secondary as MainActivity
                // With no token there is no ql parameter, so the page opens at a fixed map path
                // without signing in.
                AppUtils.openWebView(mainActivity.getString(if (mainActivity.settings.getUseBetaServer()) R.string.url_radar_base_beta else R.string.url_radar_base) + "map/actual/55/35/5?hmanw",
                        "SpeedMap.example", true, primary as Context)
            }
            else -> {
                val profileActivity = secondary as ProfileActivity
                ProfileActivity.hideProgress(profileActivity)
                ProfileActivity.showMessageDialog(profileActivity, profileActivity.getString(R.string.profile_sign_in_error_message), profileActivity.getString(R.string.btn_close), primary as Context)
            }
        }
    }

    /**
     * Copies the token, rating, name and both pro flag pairs from the login reply into settings,
     * then updates the screen. Kind 10 works on the profile screen. Every other kind works on the
     * sign-in screen and closes it when done.
     */
    @Throws(IOException::class)
    override fun onData(data: LoginResult) {
        when (kind) {
            10 -> {
                val profileActivity1 = primary as ProfileActivity
                val profileActivity2 = secondary as ProfileActivity
                val settings = profileActivity2.settings
                settings.setUserToken(data.userToken)
                settings.setUserRating(data.userRating)
                settings.setUserName(data.userName)
                settings.setUserProFlags(data.proStatus, data.proDetails)
                settings.setProInPastFlags(data.proInPastStatus, data.proInPastDetails)
                // Only for a pro user are onBoardingCompleted cleared and saveSettings called in
                // this branch.
                if (settings.isProUser()) {
                    settings.onBoardingCompleted = false
                    settings.saveSettings()
                    val analytics = FirebaseAnalytics.getInstance(profileActivity1)
                    val eventTypeName = "pro_auto_activation"
                    val eventParams = Bundle()
                    // version_name and store_prefix are fixed literals here, not read from the
                    // installed package.
                    eventParams.putString("version_name", "80.0")
                    eventParams.putString("store_prefix", "")
                    analytics.logEvent(eventTypeName, eventParams)
                    // The isActive check gates only the UI update; the settings above are stored
                    // whether or not the screen is active.
                    if (ProfileActivity.isActive) {
                        // UI changes go through runOnUiThread because this callback can arrive on
                        // the network thread.
                        profileActivity2.runOnUiThread(ProfileUiTask(this, 3, profileActivity1))
                    }
                } else {
                    if (ProfileActivity.isActive) {
                        // ProfileRefreshRunnable gets 0 on this data path, while onError passes 1
                        // to the same runnable.
                        profileActivity2.runOnUiThread(ProfileRefreshRunnable(this, 0))
                    }
                }
            }
            else -> {
                val profileLoginActivity = secondary as ProfileLoginActivity
                val settings = profileLoginActivity.settings
                settings.setUserToken(data.userToken)
                settings.setUserRating(data.userRating)
                settings.setUserName(data.userName)
                settings.setUserProFlags(data.proStatus, data.proDetails)
                settings.setProInPastFlags(data.proInPastStatus, data.proInPastDetails)
                // Loading is hidden before the pro check. The screen is finished only while
                // ProfileLoginActivity.isActive is set.
                profileLoginActivity.hideLoading()
                if (settings.isProUser()) {
                    settings.onBoardingCompleted = false
                    settings.saveSettings()
                }
                if (ProfileLoginActivity.isActive) profileLoginActivity.finish()
            }
        }
    }

    /**
     * Kind 10 ignores the code and posts ProfileRefreshRunnable with 1 to the profile screen.
     * Other kinds hide the sign-in screen's loading indicator and show a message picked by the
     * code.
     */
    override fun onError(result: Int) {
        when (kind) {
            10 -> (secondary as ProfileActivity).runOnUiThread(ProfileRefreshRunnable(this, 1))
            else -> {
                val context = primary as Context
                val profileLoginActivity = secondary as ProfileLoginActivity
                profileLoginActivity.hideLoading()
                // ProfileLoginRunnable is posted only while the screen is active, but the message
                // below is shown in either case.
                if (ProfileLoginActivity.isActive) profileLoginActivity.runOnUiThread(ProfileLoginRunnable(profileLoginActivity, 0))

                // -32602 asks to check login and password, 1 means user not found, 2 wrong
                // password, 9 email not confirmed, and 10 sign-up suspended. Anything else,
                // including -1 from a failed request, gets the generic sign-in error.
                when (result) {
                    -32602 ->
                        profileLoginActivity.showMessage(context, profileLoginActivity.getString(R.string.profile_please_check_login_and_password), profileLoginActivity.getString(R.string.btn_close))
                    1 ->
                        profileLoginActivity.showMessage(context, profileLoginActivity.getString(R.string.profile_user_not_found), profileLoginActivity.getString(R.string.btn_close))
                    2 ->
                        profileLoginActivity.showMessage(context, profileLoginActivity.getString(R.string.profile_wrong_password), profileLoginActivity.getString(R.string.btn_close))
                    9 ->
                        profileLoginActivity.showMessage(context, profileLoginActivity.getString(R.string.profile_email_not_confirmed), profileLoginActivity.getString(R.string.btn_close))
                    10 -> profileLoginActivity.showMessage(context, profileLoginActivity.getString(R.string.profile_sign_up_suspended), profileLoginActivity.getString(R.string.btn_close))
                    else -> {
                        profileLoginActivity.showMessage(context, profileLoginActivity.getString(R.string.profile_sign_in_error_message), profileLoginActivity.getString(R.string.btn_close))
                    }
                }
            }
        }
    }

    /**
     * Asks the RoadApiClient in primary for the server's integer constant holding the current
     * version code. UpdateCheckCallback gets the ignored version and the listener to judge the
     * answer. The dispatcher must have been built with kind 27 so primary and secondary hold the
     * client and the settings.
     */
    fun handleUpdateCheck(listener: DownloadProgressListener, context: ContextWrapper) {
        val settings = secondary as SettingsClass
        val prefs = context.getSharedPreferences("app_update_helper", Context.MODE_PRIVATE)
        // 0 when no version has been marked as ignored yet.
        val versionToIgnore = prefs.getInt("ignoredUpdateVersionCode", 0)
        val isFirstInit = prefs.getBoolean("isFirstInit", true)
        // On the first run only the flag is cleared; no update check is made
        if (isFirstInit) {
            val editorSettings = prefs.edit()
            editorSettings.putBoolean("isFirstInit", false)
            editorSettings.apply()
            return
        }
        // Opens the same app_update_helper file as prefs above, under a second name.
        val updatePrefs = context.getSharedPreferences("app_update_helper", Context.MODE_PRIVATE)
        val apkFileName = updatePrefs.getString("downloadedApkFileName", "")
        // A file named by downloadedApkFileName is removed from filesDir, and the stored name is
        // cleared, before the server is asked again.
        if (!apkFileName!!.isEmpty()) {
            val newUpdateApkFile = context.filesDir.toString() + "/" + apkFileName
            AppUtils.deleteFile(newUpdateApkFile)
            val editorUpdateSettings = updatePrefs.edit()
            editorUpdateSettings.putString("downloadedApkFileName", "")
            editorUpdateSettings.apply()
        }
        (primary as RoadApiClient).getIntegerConstant(
            UpdateCheckCallback(versionToIgnore, listener),
            "app_actual_version_code_hudspeed_build_lite",
            0,
            settings.getAppId(),
            settings.getUserToken(),
            settings.getUseBetaServer()
        )
    }
}
