package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.API.b_2;
import air.StrelkaSD.ProfileLoginActivity;
import air.StrelkaSD.Settings.SettingsClass;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import app.adapter.e0_2;
import af.v_2;
import app.lorsarix.profile.ActionDispatcher;
import cf.o_2;
import cf.t;
import app.dispatch.k0;
import e6.b2_2;
import gf.h_2;
import ib.p_2;
import s.e_2;

/**
 * Click handler for profile login actions like submit and recovery hint.
 */
public final class LoginClickListener implements View.OnClickListener {
    /**
     * 0 submits the login. Any other value shows the password-recovery hint.
     */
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
                // If either field is empty, the user gets a message and no request is sent.
                if (this.activity.passwordInput.length() == 0 || this.activity.emailInput.length() == 0) {
                    this.activity.showMessageDialog(this.activity, this.activity.getString(R.string.profile_please_check_login_and_password), this.activity.getString(R.string.btn_close));
                    return;
                }
                // The progress dialog appears only while the screen is active, but the request is
                // sent either way.
                if (ProfileLoginActivity.isActive) {
                    this.activity.progressDialog = new ProgressDialog(this.activity, R.style.AppCompatAlertDialogStyleRadarBase);
                    this.activity.progressDialog.setMessage(this.activity.getString(R.string.profile_please_wait));
                    this.activity.progressDialog.setProgressStyle(0);
                    this.activity.progressDialog.setIndeterminate(true);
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
                p_2 loginParams = new p_2();
                p_2 appInfo = RoadApiClient.createAppInfo();
                loginParams.b.put("appInfo", appInfo);
                loginParams.p("email", email);
                loginParams.p("password", password);
                p_2 rpcRequest = new p_2();
                rpcRequest.p("jsonrpc", "2.0");
                // The id is a random whole number from 0 to 1000, so two requests can share it.
                rpcRequest.m("id", Math.round(Math.random() * 1000.0));
                rpcRequest.p("method", "login");
                rpcRequest.b.put("params", loginParams);
                k0 serializer = new k0();
                // The same serializer goes to the response handler below.
                String json = serializer.d(rpcRequest);
                t client = new t();
                v_2 body = v_2.c(androidx.activity.u.w("application/json; charset=utf-8"), json);
                b_2 requestBuilder = new b_2(2);
                // The beta flag is read once and selects both the endpoint and the header set.
                requestBuilder.p(useBetaServer ? "https://dev.service.example/api" : "https://service.example/api");
                // The headers are built from the serialized body, so json must not change after
                // this point.
                requestBuilder.d = o_2.e(ApiCalls.buildHeaders(json, appId, "", useBetaServer)).d();
                requestBuilder.m("POST", body);
                b2_2 request = requestBuilder.c();
                // The call is asynchronous. onClick returns before the response arrives.
                new h_2(client, request).e(new ActionDispatcher(6, loginCallback, serializer, false));
                return;
            default:
                e0_2 mBuilder = new e0_2(this.activity, R.style.AppCompatAlertDialogStyleRadarBase);
                mBuilder.B(R.string.profile_how_to_restore_password);
                mBuilder.v(R.string.profile_how_to_restore_password_text);
                String openSiteText = this.activity.getString(R.string.btn_open_site);
                ProfileDialogClickListener openSiteListener = new ProfileDialogClickListener(this.activity, 1);
                // extra button that opens the password recovery page
                e_2 params = (e_2) mBuilder.d;
                params.k = openSiteText;
                params.l = openSiteListener;
                mBuilder.z(this.activity.getString(R.string.btn_got_it), null);
                this.activity.dialog = mBuilder.C();
                return;
        }
    }
}
