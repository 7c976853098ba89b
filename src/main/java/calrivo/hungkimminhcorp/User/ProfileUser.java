/*
 * Shows the signed-in customer's avatar and name, and opens account screens from the profile rows.
 * The profile comes from the launching Intent in onCreate and is reloaded from the CUSTOMER cache
 * on every onResume. The screen closes when that cache yields no customer. onCreate also loads the
 * sign-out URL in a WebView. When navigation reaches a sign-out success URL, the WebView client
 * clears cookies and the cached customer, resets the customer ID to "0", broadcasts
 * ACTION_FINISH_MAIN, stops the media player service and closes the screen.
 */
package calrivo.hungkimminhcorp.User;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.Widget.CircleTransform;

public class ProfileUser extends AppCompatActivity {
    /**
     * Set from the Intent in onCreate, then replaced by the cached copy in every onResume,
     * including the one that follows onCreate.
     */
    CustomerModel customerModel;
    TextView txtUserName,txtHinhDaiDien;
    ImageView imgUser;
    Utilities utilities;
    LinearLayout lineLogout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_profile_user);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        utilities = new Utilities(this);
        // The launching Intent must carry a CustomerModel under "profileUser", because the next
        // lines call its getters directly.
        customerModel = (CustomerModel) getIntent().getSerializableExtra("profileUser");
        // init() must run before the Glide loads and before loadUrl, since it assigns imgUser,
        // txtUserName and webView.
        init();
        // Both branches apply CircleTransform. An empty or null avatar falls back to the bundled
        // user drawable.
        if(TextUtils.isEmpty(customerModel.getAvatar())){
            Glide.with(ProfileUser.this).load(R.drawable.ic_user_login1).transform(new CircleTransform(ProfileUser.this)).into(imgUser);
        }else{
            Glide.with(ProfileUser.this).load(customerModel.getAvatar()).transform(new CircleTransform(ProfileUser.this)).into(imgUser);
        }
        // An empty name leaves whatever text the layout gives txtUserName.
        if(!TextUtils.isEmpty(customerModel.getCustomerName())){
            txtUserName.setText(customerModel.getCustomerName());
        }
        // Sign-out completion is detected in shouldOverrideUrlLoading
        webView.loadUrl(LoginAccount.URL_LOGOUT);
    }
    private void init(){
        imgUser = (ImageView)findViewById(R.id.imgUser);
        txtUserName = (TextView)findViewById(R.id.txtUserName);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_900_24dp);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lineLogout = (LinearLayout)findViewById(R.id.lineLogout);
        txtDoiMatKhau = (TextView)findViewById(R.id.txtDoiMatKhau);
        txtHinhDaiDien = (TextView)findViewById(R.id.txtHinhDaiDien);
        txtInfo = (TextView)findViewById(R.id.txtInfo);
        webView = (WebView)findViewById(R.id.wvLogout);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Kept in a field so the WebViewClient callback below can clear cookies once sign-out
        // succeeds.
        cookieManager = CookieManager.getInstance();
        // From Lollipop on, third-party cookies are enabled for this WebView alone. Older versions
        // only get the global accept-cookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);}
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                Log.e("url",""+url);
                // indexOf returns -1 when the text is absent, so only a match after the first
                // character counts. Any ordinary absolute URL containing the path passes.
                if(url.indexOf("User/SignOutSuccess") >0){
                    cookieManager.removeAllCookie();
                    // The broadcast reaches receivers registered for "ACTION_FINISH_MAIN". The
                    // cache write and the customer ID of "0" then record that no one is signed in.
                    Intent intent = new Intent();
                    intent.setAction("ACTION_FINISH_MAIN");
                    sendBroadcast(intent);
                    Utilities.writeListToFile(ProfileUser.this,null, Cache.CUSTOMER);
                    utilities.setCustomerID("0");
                    Intent intentServiceStop = new Intent(ProfileUser.this,Media_Player_Service_HubApp.class);
                    stopService(intentServiceStop);
                    finish();
                }
                // Returning true tells the WebView that the host handled the URL, so it does not
                // load the page itself. The only effect of a redirect is the check above.
                return true;
            }
        });
        // All four views share one listener that dispatches on view ID.
        lineLogout.setOnClickListener(onClickListener);
        txtDoiMatKhau.setOnClickListener(onClickListener);
        txtHinhDaiDien.setOnClickListener(onClickListener);
        txtInfo.setOnClickListener(onClickListener);
    }
    CookieManager cookieManager;
    WebView webView;
    TextView txtDoiMatKhau,txtInfo;
    /**
     * Each row opens LoginAccount with an "isAccount" code: 1 for the logout row, 2 for
     * txtDoiMatKhau, 3 for txtInfo. A click on any other ID matches no case and does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.lineLogout:
                    Intent intent = new Intent(ProfileUser.this,LoginAccount.class);
                    intent.putExtra("isAccount",1);
                    startActivity(intent);
                    break;
                case R.id.txtDoiMatKhau:
                    Intent intentForgotPassword = new Intent(ProfileUser.this,LoginAccount.class);
                    intentForgotPassword.putExtra("isAccount",2);
                    startActivity(intentForgotPassword);
                    break;
                case R.id.txtInfo:
                    Intent intentInfo = new Intent(ProfileUser.this,LoginAccount.class);
                    intentInfo.putExtra("isAccount",3);
                    startActivity(intentInfo);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // This check also runs on the return from LoginAccount, so any change that screen makes to
        // the cached customer decides whether the profile stays open.
        customerModel = (CustomerModel)Utilities.loadListFromFile(this,Cache.CUSTOMER);
        if(customerModel==null){
            finish();
        }
    }
}
