package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import app.listeners.ActivityWebViewClient;

/**
 * The in-app browser that AppUtils.openWebView starts: shows the "url" extra under the "title" extra.
 * ActivityWebViewClient routes the links, drives the progress bar and answers HTTP auth; the zoom
 * menu and the zoom-out control follow the page's scale.
 */
public class WebViewActivity extends AppCompatActivity {
    public ProgressBar progressBar;
    // the page's first scale and its current one, in percent; -1 until the page reports one
    public int initialScale = -1;
    public int currentScale;
    public MenuItem zoomOutMenuItem;
    public MenuItem resetZoomMenuItem;
    public View zoomOutControl;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Toolbar toolbar = findViewById(R.id.webview_toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        toolbar.inflateMenu(R.menu.webview);
        // Every toolbar item comes here. Anything other than zoom-out is treated as a reset.
        toolbar.setOnMenuItemClickListener(this::onZoom);
        zoomOutMenuItem = toolbar.getMenu().findItem(R.id.menu_zoom_out);
        resetZoomMenuItem = toolbar.getMenu().findItem(R.id.menu_zoom_reset);
        zoomOutControl = findViewById(R.id.webview_zoom_out);
        // The lambda reads webView when clicked; it is assigned below, before any click can
        // arrive.
        zoomOutControl.setOnClickListener(v -> webView.zoomOut());
        progressBar = findViewById(R.id.webview_progress);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Wide viewport only when the caller asks for it; it defaults to off.
        webView.getSettings().setUseWideViewPort(getIntent().getBooleanExtra("wideViewPort", false));
        webView.setWebViewClient(new ActivityWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
            }
        });
        // Loaded after both clients are set, so the first page's events reach them.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private boolean onZoom(MenuItem item) {
        if (item.getItemId() == R.id.menu_zoom_out) webView.zoomOut();
        else webView.zoomBy((float) initialScale / currentScale);
        return true;
    }
}
