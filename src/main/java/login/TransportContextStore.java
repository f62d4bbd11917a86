package login;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.AboutProActivity;
import air.StrelkaSD.API.ResultListener;
import app.hud.AppUtils;

import android.content.Context;

/**
 * The quick-login reply of the Pro screen's purchase site (AboutProPurchaseCallback.openQuickLogin):
 * a token opens the page at path signed in (base + "?ql=" + token + "&goto=/" + path), no token
 * opens it as the signed-out user does. The buy button is restored either way.
 */
public final class TransportContextStore implements ResultListener {
    public final AboutProActivity activity;
    public final String baseUrl;
    public final String path;
    public final Context context;
    // true: the app's web view, false: the browser
    public final boolean inApp;

    public TransportContextStore(AboutProActivity activity, String baseUrl, String path, Context context, boolean inApp) {
        this.activity = activity;
        this.baseUrl = baseUrl;
        this.path = path;
        this.context = context;
        this.inApp = inApp;
    }

    @Override
    public void onMessage(String quickLoginToken) {
        // Here path is a query value after goto=/; in onFinished it is appended straight to
        // baseUrl.
        open(baseUrl + "?ql=" + quickLoginToken + "&goto=/" + path);
    }

    @Override
    public void onFinished() {
        open(baseUrl + path + "?appQuickLoginSupported=aHP");
    }

    private void open(String url) {
        activity.resetBuyButton();
        // The web view is titled with the app name. Otherwise the system browser opens the url.
        if (inApp) {
            AppUtils.openWebView(url, activity.getString(R.string.app_name), true, context);
        } else {
            AppUtils.openUrl(context, url);
        }
    }
}
