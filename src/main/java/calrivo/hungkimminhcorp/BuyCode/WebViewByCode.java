/*
 * Runs an in-app purchase flow in web views for the app id passed as the "appID" intent extra.
 * onCreate loads the portal's BuyCode page in wvSocial, and its shouldOverrideUrlLoading steers
 * the flow. A sign-in redirect carrying the period flag leads to the payment form. A SignInSuccess
 * page yields a customer id, which CallGetCustomerInfo resolves and stores before loadWebTemp
 * opens the payment form in wvSocialTemp. PaySuccess or Hub pages restart the app at SplassScreen.
 * Cache.byPeriod, set by the redirect branch, is read later when the payment URL is built, and
 * UriChromeClient shows pages opened as new windows inside wvSocial.
 */
package calrivo.hungkimminhcorp.BuyCode;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofit.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofit.WebServicesRetrofit;
import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.SplassScreen;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;

public class WebViewByCode extends AppCompatActivity {
    WebView wvSocial, wvSocialTemp;
    String URL_PaySuccess = Config.PORTAL_URL + "User/PaySuccess";
    String urlByCode = Config.PORTAL_URL + "User/BuyCode?id=";
    String urlPaymentForm = Config.PORTAL_URL + "User/PaymentForm?";
    /**
     * Stays empty when the extra is missing or 0, and is loaded as it is at the end of onCreate.
     */
    String url = "";
    Utilities utilities;
    int idApp=0;
    WebView webViewPo;
    WebServicesRetrofit wsRef;
    RelativeLayout relaContent;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bycode);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        utilities =new Utilities(this);
        wsRef =new WebServicesRetrofit(this);
        Cache.isAutoMain=false;
        idApp=getIntent().getIntExtra("appID", 0);
        if(idApp!=0){
            url =urlByCode+String.valueOf(idApp);
        }

        relaContent=(RelativeLayout)findViewById(R.id.relaContent);
        final ImageView imgBackSocail=(ImageView)findViewById(R.id.imgBackSocail);
        imgBackSocail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView imgEpaperSmart = (ImageView)findViewById(R.id.imgEpaperSmart);

            imgEpaperSmart.setVisibility(View.VISIBLE);

        // Shown until the first page finishes loading; onPageFinished dismisses it for every page.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Đang tải dữ liệu ... ");
        progress.setProgressStyle(-1);
        progress.setIndeterminate(true);
        progress.setProgress(0);
        progress.show();


        // Social Data.
        wvSocial = (WebView) findViewById(R.id.wvSocial);
        wvSocialTemp = (WebView) findViewById(R.id.wvSocialTemp);

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are accepted so that cookies set by the portal pages are kept across
        // navigations.
        cookieManager.setAcceptCookie(true);

        wvSocial.getSettings().setJavaScriptEnabled(true);

        // Needed because multiple windows are enabled below: WebView then asks this client to
        // create a window when a page opens one.
        wvSocial.setWebChromeClient(new UriChromeClient() {
        });
        wvSocial.getSettings().setDomStorageEnabled(true);
        wvSocial.getSettings().setAppCacheEnabled(true);
        wvSocial.getSettings().setSupportMultipleWindows(true);

        wvSocial.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        wvSocial.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("url PageFinished", "" + url);
                progress.dismiss();
                imgBackSocail.setVisibility(View.VISIBLE);

                // The stored customer is read only to log its id.
                CustomerModel Customer = (CustomerModel)Utilities.loadListFromFile(WebViewByCode.this, Cache.CUSTOMER);
                if (Customer != null) {
                    Log.e("CustomerModel id", "::::" + Customer.getCustomerId());
                } else {
                    Log.e("CustomerModel id", "::::" + Customer);
                }
            }
           @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Log.e("url OverrideUrlLoading", "" + url);
            // Strips the sign-in redirect prefix so that only the p value is left. Example with
            // idApp 12: PORTAL_URL +
            // "User/SignIn?returnUrl=%2FUser%2FBuyCode%3Fid%3D12%26t%3D0%26p%3Dtrue" leaves
            // "true"; any other URL stays longer and fails the check.
            String urlLoading=url.replace(Config.PORTAL_URL + "User/SignIn?returnUrl=%2FUser%2FBuyCode%3Fid%3D"+idApp+"%26t%3D0%26p%3D","");
            if(urlLoading.equals("false") || urlLoading.equals("true")) {
                // Kept in Cache so that the payment URL built after a later sign-in can reuse it.
                Cache.byPeriod=urlLoading;
                CustomerModel customer = (CustomerModel) Utilities.loadListFromFile(WebViewByCode.this, Cache.CUSTOMER);
                if (customer != null) {
                    // A stored customer skips sign-in: with id "abc", idApp 12 and p true, this
                    // loads urlPaymentForm + "c=abc&id=12&t=0&p=true"; without one, the sign-in
                    // page itself is loaded.
                    String urlt = urlPaymentForm + "c=" + customer.getCustomerId() + "&id=" + idApp + "&t=" + 0 + "&p=" + Cache.byPeriod;
                    wvSocial.loadUrl(urlt);
                } else view.loadUrl(url);

            }else {
                Uri uriLoadUrl =Uri.parse(url);
                String host = uriLoadUrl.getHost();
                // Facebook pages are loaded in this same view.
                if("m.facebook.com".equals(host) || "www.facebook.com".equals(host))
                {   wvSocial.loadUrl(url);
                    return true;
                }
                // Requires SignInSuccess past the first character and the portal's host; the
                // customer id is everything after the first "id=", so ".../SignInSuccess?id=77"
                // gives "77".
                if(url.indexOf("SignInSuccess")>0 && Uri.parse(URL_PaySuccess).getHost().equals(host)) {
                    utilities.setCustomerID(url.substring(url.indexOf("id=") + 3));
                    if (!TextUtils.isEmpty(utilities.getCustomerID()))
                        CallGetCustomerInfo(utilities.getCustomerID(), view);
                } else if (url.indexOf("User/PaySuccess") > 0) {
                    Intent intent = new Intent(WebViewByCode.this, SplassScreen.class);
                    startActivity(intent);
                    finish();
                } else if (url.indexOf(Config.PORTAL_URL + "Hub/") >= 0) {
                    // The rest after "Hub/" becomes Config.APP_CODE before the restart, e.g.
                    // ".../Hub/ABC" gives "ABC"; an empty rest loads nothing.
                    String appCode = url.replace(Config.PORTAL_URL + "Hub/", "");
                    if(!TextUtils.isEmpty(appCode)) {
                        Config.APP_CODE=appCode;
                        Intent intent = new Intent(WebViewByCode.this, SplassScreen.class);
                        startActivity(intent);
                        finish();
                    }
                } else
                {
                    Log.e("url result", "" + url);
                    view.loadUrl(url);
                }
            }

            // Tells the WebView the navigation is handled; the branches above load the URL
            // themselves wherever it should be shown.
            return true;
            }

        });
        wvSocial.loadUrl(url);
    }
    // Fetches the customer info, then opens the payment form
    private void CallGetCustomerInfo(String customerId, final WebView view) {
        // Without a connection nothing happens, and the payment form is not opened.
        if (Utilities.checkInternetConnection(this)) {
            final Call<Object> call = wsRef.initializeResPos(customerId).getCustomerInfo(customerId);

            call.enqueue(new retrofit.Callback<Object>() {
                @Override
                public void onResponse(Response<Object> response, Retrofit retrofitInstance) {
                    if (response.body() != null) {
                        // The untyped body is turned back into a string and parsed into a
                        // CustomerModel by wsRef.parse.
                        ReturnResult returnResultGetSignUpByEmail = wsRef.parse(response.body().toString(), CustomerModel.class);

                        if (returnResultGetSignUpByEmail.getData() != null) {
                            CustomerModel customerModel = (CustomerModel) returnResultGetSignUpByEmail.getData();
                            if (!TextUtils.isEmpty(customerModel.getCustomerId())) {
                                // Storing the customer makes later sign-in redirects go straight
                                // to the payment form.
                                Utilities.writeListToFile(WebViewByCode.this,customerModel, Cache.CUSTOMER);
                                // Cache.byPeriod comes from the redirect branch in
                                // shouldOverrideUrlLoading.
                                String url = urlPaymentForm + "c=" + customerModel.getCustomerId()+ "&id=" + idApp + "&t=" + 0 + "&p=" + Cache.byPeriod;
                                loadWebTemp(url);
                            }
                        }

                    }
                    call.cancel();
                }

                @Override
                public void onFailure(Throwable t) {

                    Log.e("t", "" + t);
                    // Any failed call is reported as no internet connection.
                    MyUtils.showToast(WebViewByCode.this, R.string.internet_not_connected);
                }
            });
        }
    }

    /**
     * Sets up the second view like wvSocial but without UriChromeClient, so only PaySuccess is
     * caught here and every other link loads in place.
     */
    private void loadWebTemp(final String url) {
        wvSocialTemp.getSettings().setJavaScriptEnabled(true);
        wvSocialTemp.getSettings().setDomStorageEnabled(true);
        wvSocialTemp.getSettings().setAppCacheEnabled(true);
        wvSocialTemp.getSettings().setSupportMultipleWindows(true);
        wvSocialTemp.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        wvSocialTemp.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("url temp PageFinished", "" + url);

            }
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                Log.e("url temp OverrideUrl", "" + url);
                // On PaySuccess the splash screen is started and this activity is finished; the
                // URL is still loaded below.
                if (url.indexOf("User/PaySuccess") > 0) {
                    Intent intent = new Intent(WebViewByCode.this, SplassScreen.class);
                    startActivity(intent);
                    finish();
                }
                view.loadUrl(url);
                return true;
            }


        });
        wvSocialTemp.loadUrl(url);
        wvSocialTemp.setVisibility(View.VISIBLE);
        wvSocialTemp.loadUrl(url);
    }

    /**
     * Hosts pages opened as new windows: each request builds a fresh WebView that replaces any
     * earlier child of wvSocial, and the transport message hands it back so that the new page
     * loads there.
     */
    class UriChromeClient extends WebChromeClient {

        @Override
        public void onCloseWindow(WebView window) {
            Log.d("onCloseWindow", "called");
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {


            webViewPo = new WebView(WebViewByCode.this);
            webViewPo.setVerticalScrollBarEnabled(false);
            webViewPo.setHorizontalScrollBarEnabled(false);
            webViewPo.setWebViewClient(new WebViewClient());
            webViewPo.getSettings().setJavaScriptEnabled(true);
            webViewPo.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            wvSocial.removeAllViews();

            wvSocial.addView(webViewPo);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webViewPo);
            // Sending the message completes the handoff; returning true tells WebView a window was
            // created.
            resultMsg.sendToTarget();


            return true;
        }

    }
}
