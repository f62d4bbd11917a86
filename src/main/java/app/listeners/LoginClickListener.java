/*
 * Handles two buttons of the profile login screen. Action 0 checks that both fields are filled,
 * shows a spinner whose Cancel button maps to ProfileDialogClickListener action 0, and builds a
 * JSON-RPC 2.0 login request with Gson. It then posts that request through OkHttp and keeps the
 * call on the activity. The response goes to an ActionDispatcher of kind 6 wrapping one of kind 12
 * that holds the activity. Any other action shows help on restoring the password, with a button
 * that opens the recovery page.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.ProfileLoginActivity;
import air.StrelkaSD.Settings.SettingsClass;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import app.lorsarix.profile.ActionDispatcher;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Click handler for profile login actions like submit and recovery hint.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final int action;
    public final ProfileLoginActivity activity;

    public LoginClickListener(ProfileLoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                SettingsClass settings = this.activity.settings;
                // An empty email or password shows a message and sends nothing.
                if (this.activity.passwordInput.length() == 0 || this.activity.emailInput.length() == 0) {
                    this.activity.showMessage(this.activity, this.activity.getString(R.string.profile_please_check_login_and_password), this.activity.getString(R.string.btn_close));
                    return;
                }
                // The spinner is created only while the login screen is flagged active, but the
                // request is sent either way.
                if (ProfileLoginActivity.isActive) {
                    this.activity.progressDialog = new ProgressDialog(this.activity, R.style.AppCompatAlertDialogStyleRadarBase);
                    this.activity.progressDialog.setMessage(this.activity.getString(R.string.profile_please_wait));
                    this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    this.activity.progressDialog.setIndeterminate(true);
                    // Back presses and outside taps cannot close it, so Cancel is the only way out
                    // of the spinner while the request runs.
                    this.activity.progressDialog.setCancelable(false);
                    this.activity.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.activity.getString(R.string.btn_cancel), new ProfileDialogClickListener(this.activity, 0));
                    this.activity.progressDialog.show();
                }
                ActionDispatcher loginCallback = new ActionDispatcher(this.activity, 12, this.activity);
                String email = this.activity.emailInput.getText().toString();
                String password = this.activity.passwordInput.getText().toString();
                String appId = settings.getAppId();
                boolean useBetaServer = settings.getUseBetaServer();
                // JSON-RPC "login" request
                JsonObject loginParams = new JsonObject();
                JsonObject appInfo = RoadApiClient.buildAppInfo();
                loginParams.add("appInfo", appInfo);
                loginParams.addProperty("email", email);
                loginParams.addProperty("password", password);
                JsonObject rpcRequest = new JsonObject();
                rpcRequest.addProperty("jsonrpc", "2.0");
                // The id is a random whole number from 0 to 1000, for example 0.4567 × 1000 =
                // 456.7 rounds to 457.
                rpcRequest.addProperty("id", Math.round(Math.random() * 1000.0));
                rpcRequest.addProperty("method", "login");
                rpcRequest.add("params", loginParams);
                Gson serializer = new Gson();
                String json = serializer.toJson(rpcRequest);
                // A new OkHttpClient is built for each tap.
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(ApiCalls.apiUrl(useBetaServer));
                // buildHeaders gets the same JSON string that forms the body, with an empty string
                // as its third argument.
                requestBuilder.headers(Headers.of(ApiCalls.buildHeaders(json, appId, "", useBetaServer)));
                requestBuilder.method("POST", body);
                Request request = requestBuilder.build();
                // The call is asynchronous. onClick returns before the response arrives.
                // The call is kept on the screen, whose Cancel stops it.
                this.activity.loginCall = client.newCall(request);
                // The callback reuses the Gson instance that built the request.
                this.activity.loginCall.enqueue(new ActionDispatcher(6, loginCallback, serializer, false));
                return;
            default:
                // Only the neutral button has a listener; the other button just closes the dialog,
                // which is kept on the activity.
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(this.activity, R.style.AppCompatAlertDialogStyleRadarBase);
                mBuilder.setTitle(R.string.profile_how_to_restore_password);
                mBuilder.setMessage(R.string.profile_how_to_restore_password_text);
                String openSiteText = this.activity.getString(R.string.btn_open_site);
                ProfileDialogClickListener openSiteListener = new ProfileDialogClickListener(this.activity, 1);
                // extra button that opens the password recovery page
                mBuilder.setNeutralButton(openSiteText, openSiteListener);
                mBuilder.setNegativeButton(this.activity.getString(R.string.btn_got_it), null);
                this.activity.dialog = mBuilder.show();
                return;
        }
    }
}
