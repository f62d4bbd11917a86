/*
 * Controls how an in-app web view handles navigation, loading progress, HTTP authentication and
 * zoom. Link taps pass through ordered checks: a contact mail link starts the diagnostic email,
 * route and share links are handed to external apps, PDF links go to a viewer, other web links
 * load in place, and any other scheme goes to the system. Page events drive the activity's
 * progress bar, and scale changes update the zoom controls kept on the activity.
 */
package app.listeners;

import air.StrelkaSD.WebViewActivity;
import app.hud.AppUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public final class ActivityWebViewClient extends WebViewClient {
    public final WebViewActivity activity;

    public ActivityWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.equals("mailto:hello@mail.example")) {
            AppUtils.sendDiagnosticEmail(activity);
            return true;
        }
        if (url.contains("www.google.com/maps/dir/")
                || url.contains("yandexmaps://maps.yandex.ru/")
                || url.contains("dgis://2gis.ru/routeSearch")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new LaunchErrorRunnable(activity, 0));
            }
            return true;
        }
        if (url.startsWith("https://t.me/share/url?url=https")
                || url.startsWith("https://wa.me/?text=")
                || url.startsWith("https://vk.com/share.php?url=https")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new LaunchErrorRunnable(activity, 1));
            }
            return true;
        }
        // toLowerCase lets a link ending in .PDF match too. If no viewer can be started, the
        // exception is swallowed and the checks continue, so an http or https PDF then loads in
        // the web view.
        if (url.toLowerCase().endsWith(".pdf")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
            }
        }

        // http and https links stay in the web view.
        if (URLUtil.isNetworkUrl(url)) {
            return false;
        }
        // Remaining schemes, such as tel: or intent-style links, go to the system. If nothing
        // handles one, the tap is dropped, but true is still returned so the web view does not try
        // to load it.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        activity.progressBar.setVisibility(View.VISIBLE);

        // The range and starting value are reset for each new page, so a previous page's progress
        // does not carry over.
        activity.progressBar.setMax(100);
        activity.progressBar.setProgress(1);
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        activity.progressBar.setVisibility(View.GONE);
        super.onPageFinished(webView, url);
    }

    @Override
    public final void onReceivedHttpAuthRequest(
            WebView view, HttpAuthHandler handler, String host, String realm) {
        // Asks for a user name and a password in two stacked fields with white text. Because the
        // dialog cannot be cancelled, it closes only through OK (DialogClickListener id 2, given
        // both fields) or Cancel (ConfirmClickListener id 4).
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final TextView usernameInput = new EditText(activity);
        final TextView passwordInput = new EditText(activity);
        final LinearLayout inputsContainer = new LinearLayout(activity);

        usernameInput.setTextColor(Color.parseColor("#FFFFFF"));
        passwordInput.setTextColor(Color.parseColor("#FFFFFF"));
        inputsContainer.setOrientation(LinearLayout.VERTICAL);
        inputsContainer.addView(usernameInput);
        inputsContainer.addView(passwordInput);

        builder.setTitle("401 Authorization Required");
        builder.setView(inputsContainer);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new app.listeners.DialogClickListener(
                        usernameInput, passwordInput, handler, 2));
        builder.setNegativeButton(
                "Cancel",
                new ConfirmClickListener(
                        4, handler));
        builder.show();
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        // -1 means no scale has been seen yet, and the first reported scale becomes the baseline
        // in percent; for example, newScale 1.5 gives 150.
        if (activity.initialScale == -1) {
            activity.initialScale = (int) (newScale * 100);
        }
        activity.currentScale = (int) (newScale * 100);
        // The controls are updated only once the zoom-out menu item exists. Zoom-out and reset are
        // offered only past baseline + 1: with a baseline of 100, a scale of 101 keeps them off
        // and 102 turns them on.
        if (activity.zoomOutMenuItem != null) {
            activity.zoomOutMenuItem.setEnabled(activity.currentScale > activity.initialScale + 1);
            activity.resetZoomMenuItem.setVisible(activity.currentScale > activity.initialScale + 1);
            activity.zoomOutControl.setEnabled(activity.currentScale > activity.initialScale + 1);
        }
        super.onScaleChanged(view, oldScale, newScale);
    }
}
