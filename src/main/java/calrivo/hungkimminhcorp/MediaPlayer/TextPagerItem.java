/*
 * Full-screen activity that shows HTML passed under STRING_HTML in a WebView, wrapped in body
 * tags, with JavaScript and zoom enabled.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import calrivo.hungkimminhcorp.R;

public class TextPagerItem extends AppCompatActivity {
    public static String STRING_HTML = "STRING_HTML";
    String htmlHeader = "<html><body>";
    String htmlFooter = "</body></html>";
    /**
     * Starts as the header, and onCreate appends the content and the footer once; for example,
     * "<p>Hi</p>" becomes "<html><body><p>Hi</p></body></html>". A missing extra is concatenated
     * as the text "null".
     */
    String htmlContent = "" + htmlHeader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_text_page_item);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String html = getIntent().getStringExtra(STRING_HTML);
        htmlContent = htmlContent + html + htmlFooter;
        WebView webViewText = (WebView)findViewById(R.id.wvTextPage);
        // Returning false keeps link navigation inside this WebView.
        webViewText.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        WebSettings webSettings = webViewText.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom (true);
        // Loaded with a base URL so '#' and '%' in the content are kept and the UTF-8 text is
        // decoded as UTF-8.
        webViewText.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
    }
}
