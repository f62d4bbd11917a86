/*
 * Opens WebViewActivity with the extras the app passes and calls its WebViewClient and
 * WebChromeClient directly, as a page load would. The tests check the progress bar, the zoom
 * controls, links that leave for other apps, and the HTTP-auth dialog. The client comes from the
 * web view's shadow in open(), so every test talks to the client the activity installed. follow()
 * asserts the client took a link over and returns the intent it started, or null when none
 * started.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebViewClient;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Links under this URL stay in the view.
     */
    private static final String PAGE = "https://service.example/help/";
    private WebViewActivity activity;
    private WebViewClient client;

    /** Opens the browser as AppUtils.openWebView does. */
    @Before
    public void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "Help").putExtra("url", PAGE).putExtra("wideViewPort", false);
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Every test drives this client by hand; nothing loads a real page.
        client = shadowOf(activity.webView).getWebViewClient();
    }

    /** Follows a link as the page does: true when it left the view, and the intent it started. */
    private Intent follow(String url) {
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, url));
        // Idling lets any toast or activity start posted by the client run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aWebPageStaysInTheViewWithItsProgressAndZoom() {
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        // A link on the same site is not overridden, so the web view loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, PAGE + "faq"));
        client.onPageStarted(activity.webView, PAGE + "faq", null);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // Page start sets the progress to 1, so the bar shows movement before the first report.
        assertEquals(1, activity.progressBar.getProgress());
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 60);
        assertEquals(60, activity.progressBar.getProgress());
        client.onPageFinished(activity.webView, PAGE + "faq");
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // zoomed in past the page's first scale: zoom out and reset come on
        client.onScaleChanged(activity.webView, 1f, 1f);
        // A scale change from 1 to 1 leaves the page at its first scale, so zoom out stays off; 1
        // to 1.5 turns on the zoom-out item, the reset item and the on-screen zoom out.
        assertFalse(activity.zoomOutControl.isEnabled());
        client.onScaleChanged(activity.webView, 1f, 1.5f);
        assertTrue(activity.zoomOutMenuItem.isEnabled() && activity.resetZoomMenuItem.isVisible() && activity.zoomOutControl.isEnabled());
    }

    @Test
    public void mailRouteAndShareLinksLeaveForTheirAppsOrToastWithoutOne() {
        Intent mail = follow("mailto:hello@mail.example");
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // The chooser wraps a plain mailto: intent, not one with the address from the link.
        assertEquals("mailto:", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        String route = "yandexmaps://maps.yandex.ru/?rtext=55.75,37.6";
        assertEquals(route, follow(route).getDataString());
        String share = "https://t.me/share/url?url=https://service.example/";
        assertEquals(share, follow(share).getDataString());

        // From here an activity must be installed to handle an intent; none is, so the links start
        // nothing and the screen toasts instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(follow(route));
        assertEquals("The navigation app was not found", ShadowToast.getTextOfLatestToast());
        assertNull(follow(share));
        assertEquals("Could not sign in", ShadowToast.getTextOfLatestToast());
    }

    /** An HTTP-auth request as the page sends it: what its handler was answered. */
    private static final class Auth extends HttpAuthHandler {
        /**
         * What the dialog answered: "login:password" on proceed or "cancel" on cancel.
         */
        String answer;

        @Override
        public void proceed(String login, String password) {
            answer = login + ":" + password;
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }

    private String authorize(int button, String login, String password) {
        Auth auth = new Auth();
        // The request arrives as the page sends it and the screen shows its login dialog.
        client.onReceivedHttpAuthRequest(activity.webView, auth, "service.example", "portal");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds one group whose first two children are the login and
        // password fields.
        ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(login);
        ((EditText) fields.getChildAt(1)).setText(password);
        // HelpActivityTest.click presses the given button of the dialog.
        HelpActivityTest.click(dialog, button);
        return auth.answer;
    }

    @Test
    public void anHttpAuthRequestAsksForLoginAndPasswordAndProceedsOrCancels() {
        assertEquals("driver:route-66", authorize(DialogInterface.BUTTON_POSITIVE, "driver", "route-66"));
        // Cancel ignores what was typed.
        assertEquals("cancel", authorize(DialogInterface.BUTTON_NEGATIVE, "driver", "route-66"));
    }
}
