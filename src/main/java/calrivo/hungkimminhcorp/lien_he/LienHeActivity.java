package calrivo.hungkimminhcorp.lien_he;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import calrivo.hungkimminhcorp.Model.AppMenuModel;
import calrivo.hungkimminhcorp.Model.MapContactModel;

/**
 * The contact page of a menu: the app's logo (a URL or the image's bytes), the menu's title and
 * its map contact.
 */
public class LienHeActivity extends AppCompatActivity {
    public static final String IMG_LOGO = "IMG_LOGO";
    public static final String TITLE = "TITLE";
    public static final String APP_MENU = "APP_MENU";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView logo = new ImageView(this);
        Object image = getIntent().getExtras() == null ? null : getIntent().getExtras().get(IMG_LOGO);
        if (image instanceof byte[]) {
            byte[] bytes = (byte[]) image;
            logo.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else if (image instanceof String) {
            Glide.with(this).load((String) image).into(logo);
        }
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(TITLE));
        TextView contact = new TextView(this);
        AppMenuModel menu = (AppMenuModel) getIntent().getSerializableExtra(APP_MENU);
        MapContactModel map = menu == null ? null : menu.getMapContact();
        if (map != null) {
            contact.setText(map.getAddress());
        }
        layout.addView(logo);
        layout.addView(title);
        layout.addView(contact);
        setContentView(layout);
    }
}
