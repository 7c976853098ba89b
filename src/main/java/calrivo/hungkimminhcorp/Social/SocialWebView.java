package calrivo.hungkimminhcorp.Social;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import calrivo.hungkimminhcorp.R;

public class SocialWebView extends AppCompatActivity {
    /**
     * Intent extra key under which callers pass the address to open.
     */
    public static String URL_SOCIAL = "URL_SOCIAL";
    String url_social = "";
    ProgressBar progressBar;
    WebView wvSocial;


    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final ImageView imgBackSocail = (ImageView) findViewById(R.id.imgBackSocail);
        imgBackSocail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialWebView.this.finish();
            }
        });

        ImageView imgEpaperSmart = (ImageView) findViewById(R.id.imgEpaperSmart);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        wvSocial = (WebView) findViewById(R.id.wvSocial);

        if (getIntent().getStringExtra(URL_SOCIAL) != null) {
            url_social = getIntent().getStringExtra(URL_SOCIAL);
            Log.e("url_social", "" + url_social);

            if (!TextUtils.isEmpty(url_social)) {
                if (!url_social.contains("http")) {
                    url_social = "https://" + url_social;
                }

                imgEpaperSmart.setVisibility(View.GONE);
                wvSocial.setVisibility(View.VISIBLE);
                wvSocial.getSettings().setDefaultTextEncodingName("utf-8");
                wvSocial.getSettings().setJavaScriptEnabled(true);
                wvSocial.getSettings().setBuiltInZoomControls(true);
                // Pinch zoom stays on while the on-screen zoom buttons are hidden.
                wvSocial.getSettings().setDisplayZoomControls(false);
                wvSocial.setWebChromeClient(new MyWebChromeClient());
                wvSocial.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        progressBar.setVisibility(View.INVISIBLE);
                        imgBackSocail.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        Log.e("error", error.toString());
                        // The base implementation is called after logging, so the default handling
                        // of the certificate error still applies.
                        super.onReceivedSslError(view, handler, error);
                    }


                });

                wvSocial.loadUrl(url_social);
            } else {
                imgEpaperSmart.setVisibility(View.VISIBLE);
                wvSocial.setVisibility(View.GONE);
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }
}
