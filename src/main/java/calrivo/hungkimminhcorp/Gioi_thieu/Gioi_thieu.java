/*
 * Shows, full screen, the web page whose address the caller passes under WEB_VIEW.
 */
package calrivo.hungkimminhcorp.Gioi_thieu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The introduction: the page at the menu's link.
 */
public class Gioi_thieu extends AppCompatActivity {
    public static final String WEB_VIEW = "WEB_VIEW";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a WebViewClient set, links the page follows open inside this view instead of going
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(WEB_VIEW));
    }
}
