/*
 * Shows a contact page: a logo, a title and a map address. With an APP_MENU extra, the logo, title
 * and menu come from the intent. Without one, the app stored under Config.APP_CODE is used, and
 * the server is asked only when Database has no such app. showApp and the intent path both end in
 * show, which fills the title and address.
 */
package calrivo.hungkimminhcorp.lien_he;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofit.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofit.WebServicesRetrofit;
import calrivo.hungkimminhcorp.Model.AppMenuModel;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.MapContactModel;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.database.Database;
import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The contact page of a menu: the app's logo (a URL or the image's bytes), the menu's title and
 * its map contact. Without a menu (the drawer's Contact) it is the open app's: its logo, its name
 * and the address of its Map menu, from Database or, where the build stores no app, the server.
 */
public class LienHeActivity extends AppCompatActivity {
    /**
     * The value may be a byte array or a URL string; other types leave the logo empty.
     */
    public static final String IMG_LOGO = "IMG_LOGO";
    public static final String TITLE = "TITLE";
    public static final String APP_MENU = "APP_MENU";

    private ImageView logo;
    private TextView title, contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        logo = new ImageView(this);
        title = new TextView(this);
        contact = new TextView(this);
        layout.addView(logo);
        layout.addView(title);
        layout.addView(contact);
        setContentView(layout);
        AppMenuModel menu = (AppMenuModel) getIntent().getSerializableExtra(APP_MENU);
        if (menu == null) {
            AppModel app = Database.getInstance(this).getAppInfo(Config.APP_CODE);
            if (app != null) {
                showApp(app);
            } else {
                final WebServicesRetrofit wsRef = new WebServicesRetrofit(this);
                // The device id is sent along with the app code.
                Call<ReturnResult> call = wsRef.initializeRes().getAppInfo(Config.APP_CODE, Utilities.getUserDeviceID(this));
                call.enqueue(new Callback<ReturnResult>() {
                    @Override
                    public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                        // A null body, a non-zero error code or missing data all leave the page
                        // blank.
                        ReturnResult result = response.body() == null ? null
                                : wsRef.parse(response.body().getGetAppInfoResult(), AppModel.class);
                        if (result != null && result.getErrorCode() == 0 && result.getData() != null) {
                            showApp((AppModel) result.getData());
                        }
                    }

                    // A failed request also leaves the page blank, with no message.
                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
            }
            // Ends onCreate here, because the menu-based steps below need APP_MENU.
            return;
        }
        // getExtras() is not null here, since APP_MENU was just read from it.
        Object image = getIntent().getExtras().get(IMG_LOGO);
        if (image instanceof byte[]) {
            byte[] bytes = (byte[]) image;
            // The whole array is decoded as one image; bytes that decode to nothing leave the logo
            // empty.
            logo.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else if (image instanceof String) {
            Glide.with(this).load((String) image).into(logo);
        }
        show(getIntent().getStringExtra(TITLE), menu);
    }

    private void showApp(AppModel app) {
        // With no layout, the logo stays empty while the name and address still show.
        if (app.getLayout() != null) {
            Glide.with(this).load(app.getLayout().getLogoUrl()).into(logo);
        }
        AppMenuModel map = null;
        // Every menu is checked, so the last one of the Map type wins; with none, no address is
        // shown.
        for (AppMenuModel menu : app.getMenus()) {
            if (Config.MAP.equals(menu.getSocialType())) {
                map = menu;
            }
        }
        show(app.getAppName(), map);
    }

    private void show(String name, AppMenuModel menu) {
        title.setText(name);
        // A menu without a map contact leaves the address empty while the title still shows.
        MapContactModel map = menu == null ? null : menu.getMapContact();
        if (map != null) {
            contact.setText(map.getAddress());
        }
    }
}
