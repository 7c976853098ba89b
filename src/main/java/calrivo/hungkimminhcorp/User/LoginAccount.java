/*
 * Runs the portal's account pages in a WebView and turns their redirects into app state. The
 * "isAccount" extra picks the page: 0 sign-in, 1 log-out, 2 password change and 3 profile edit,
 * the last two only when a customer is cached. shouldOverrideUrlLoading watches each navigation. A
 * sign-in URL carrying "id=" stores the customer ID and calls CallGetCustomerInfo, which fetches
 * and caches the customer. Sign-out and sign-in success URLs close the screen. Pages that open new
 * windows get a second WebView from UriChromeClient, which is cleared together with the main one
 * on close or destroy.
 */
package calrivo.hungkimminhcorp.User;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofit.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofit.WebServicesRetrofit;
import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SplassScreen;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;

public class LoginAccount extends AppCompatActivity {
    /**
     * Full URLs for the four modes; the two update URLs expect the customer ID appended after
     * "Id=".
     */
    public static String URL_SIGNIN = Config.PORTAL_URL + "User/SignIn";
    /**
     * Path fragment searched for in redirect URLs to recognise the sign-in result.
     */
    public static String SIGNIN = "User/SignIn";
    public static String URL_LOGOUT = Config.PORTAL_URL + "User/LogOut";
    public static String URL_UPDATE_PASSWORD = Config.PORTAL_URL + "User/UpdatePassword?Id=";
    public static String URL_INFO = Config.PORTAL_URL + "User/UpdateInfo?Id=";
    public static String FORGOT_PASSWORD = "User/ForgotPassword";

    /**
     * Mode read from the intent: 0 sign-in, 1 log-out, 2 update password, 3 update info; any other
     * value loads no page.
     */
    int isAccount = 0;
    /**
     * When true, a successful sign-in only finishes this screen instead of also starting
     * SplassScreen.
     */
    boolean isImageUser = false;

    RelativeLayout relaContent;
    TextView toolbar_title;
    /**
     * webViewPo holds the most recent popup window created by UriChromeClient and stays null until
     * a page opens one.
     */
    WebView webView, webViewPo;
    CookieManager cookieManager;
    ImageView imgClose;

    WebServicesRetrofit wsRef;
    Utilities utilities;
    CustomerModel customerModel;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_account_user);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        wsRef = new WebServicesRetrofit(this);
        utilities = new Utilities(this);
        // Cached customer from an earlier sign-in, or null; modes 2 and 3 need it for the customer
        // ID.
        customerModel = (CustomerModel) Utilities.loadListFromFile(this, Cache.CUSTOMER);

        if (getIntent() != null) {
            isAccount = getIntent().getIntExtra("isAccount", 0);
            isImageUser = getIntent().getBooleanExtra("isImageUser", false);
        }

        relaContent = (RelativeLayout) findViewById(R.id.relaContent);
        webView = (WebView) findViewById(R.id.webView);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views have their history, form data and cache cleared before the screen
                // finishes.
                webView.clearHistory();
                webView.clearFormData();
                webView.clearCache(true);

                if (webViewPo != null) {
                    webViewPo.clearHistory();
                    webViewPo.clearFormData();
                    webViewPo.clearCache(true);
                }

                relaContent.removeView(webViewPo);
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new UriChromeClient() {
        });
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        cookieManager = CookieManager.getInstance();
        // setAcceptThirdPartyCookies exists only from Lollipop on, so older versions fall back to
        // the global cookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("onPageFinished", "" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                Log.e("url", "" + url);
                String host = Uri.parse(url).getHost();
                // Every URL is loaded here and true is returned, so navigation stays in this view
                // while the checks below inspect the address.
                webView.loadUrl(url);

                if ("m.facebook.com".equals(host) || "www.facebook.com".equals(host) || url.indexOf("User/SignUp") > 0) {
                    webView.loadUrl(url);
                }

                // indexOf(...) > 0 requires the fragment to appear after the first character. The
                // ID is everything after "id=", so ".../User/SignIn?id=1234" gives "1234"; an
                // empty remainder is treated as a cancelled sign-in.
                if (url.indexOf(SIGNIN) > 0 && url.indexOf("id=") > 0) {
                    utilities.setCustomerID(url.substring(url.indexOf("id=") + 3));
                    if (!TextUtils.isEmpty(utilities.getCustomerID())) {
                        CallGetCustomerInfo(utilities.getCustomerID());
                    } else {
                        MyUtils.showToast(LoginAccount.this, R.string.cancel_login);
                        finish();
                    }
                }

                // In log-out mode the cached customer is overwritten with null and the ID is reset
                // to "0"; in other modes this URL only closes the screen.
                if (url.indexOf("User/SignOutSuccess") > 0) {
                    if (isAccount == 1) {
                        utilities.writeListToFile(LoginAccount.this, null, Cache.CUSTOMER);
                        utilities.setCustomerID("0");
                    }
                    finish();
                }

                // Sign-in success ends only the password and profile modes; sign-in mode instead
                // waits for the "id=" redirect above.
                if (url.indexOf("SignInSuccess") > 0 && (isAccount == 2 || isAccount == 3)) {
                    finish();
                }
                return true;
            }

        });

        // Modes 2 and 3 load nothing when no customer is cached, leaving a blank view.
        if (isAccount == 1) {
            webView.loadUrl(URL_LOGOUT);
        } else if (isAccount == 0) {
            webView.loadUrl(URL_SIGNIN);
        } else if (isAccount == 2) {
            if (customerModel != null) {
                Log.e("customerId", "" + customerModel.getCustomerId());
                webView.loadUrl(URL_UPDATE_PASSWORD + customerModel.getCustomerId());
            }
        } else if (isAccount == 3) {
            if (customerModel != null) {
                webView.loadUrl(URL_INFO + customerModel.getCustomerId());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing runs before destroy(), since a destroyed WebView must not be used again.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);

        if (webViewPo != null) {
            webViewPo.clearHistory();
            webViewPo.clearFormData();
            webViewPo.clearCache(true);
        }
        relaContent.removeView(webViewPo);
        webView.destroy();
        if (webViewPo != null) {
            webViewPo.destroy();
        }
    }

    private void CallGetCustomerInfo(String customerId) {
        // Without a connection nothing is requested, and the screen stays open on the current
        // page.
        if (Utilities.checkInternetConnection(this)) {
            final Call<Object> call = wsRef.initializeResPos(customerId).getCustomerInfo(customerId);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Response<Object> response, Retrofit retrofit) {
                    if (response.body() != null) {
                        // The body is parsed into a CustomerModel, and the customer is cached and
                        // the screen closed only when the returned ID is non-empty.
                        ReturnResult returnResultGetSignUpByEmail = wsRef.parse(response.body().toString(), CustomerModel.class);
                        if (returnResultGetSignUpByEmail.getData() != null) {
                            CustomerModel customerModel = (CustomerModel) returnResultGetSignUpByEmail.getData();
                            if (!TextUtils.isEmpty(customerModel.getCustomerId())) {
                                utilities.writeListToFile(LoginAccount.this, customerModel, Cache.CUSTOMER);
                                if (!TextUtils.isEmpty(customerModel.getCustomerId())) {
                                    utilities.setCustomerID(customerModel.getCustomerId());
                                }
                                if (!isImageUser) {
                                    Intent intent = new Intent(LoginAccount.this, SplassScreen.class);
                                    startActivity(intent);
                                }
                                LoginAccount.this.finish();
                            }
                        }
                    }
                    call.cancel();
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.e("t", "" + t);
                    // A network failure only shows a toast, and the screen stays on the current
                    // page.
                    MyUtils.showToast(LoginAccount.this, R.string.internet_not_connected);
                }
            });
        }
    }

    /**
     * Creates a WebView for each window a page opens and removes it from the layout when the page
     * closes that window.
     */
    class UriChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            webViewPo = new WebView(LoginAccount.this);
            webViewPo.setVerticalScrollBarEnabled(false);
            webViewPo.setHorizontalScrollBarEnabled(false);
            webViewPo.setWebViewClient(new WebViewClient() {

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                    Log.e("url onCreateWindow", "" + url);
                }
            });
            webViewPo.getSettings().setJavaScriptEnabled(true);
            webViewPo.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The popup is laid over the content and handed to the caller through the
            // WebViewTransport in resultMsg. sendToTarget completes the window creation, and
            // returning true reports that a window was created.
            relaContent.addView(webViewPo);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webViewPo);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            Log.d("onCloseWindow", "called");
            relaContent.removeView(window);
        }

    }
}
