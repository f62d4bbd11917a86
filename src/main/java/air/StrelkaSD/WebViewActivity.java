package air.StrelkaSD;

import android.os.Bundle;
import android.webkit.WebView;
import androidx.appcompat.app.AppCompatActivity;

/** The in-app browser that AppUtils.openWebView starts: shows the "url" extra under the "title" extra. */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("title"));
        webView.getSettings().setUseWideViewPort(getIntent().getBooleanExtra("wideViewPort", false));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
