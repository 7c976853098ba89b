/*
 * Shows the local ad passed in as LOCAL_MODEL, with a close button above its image. Tapping the
 * image opens the ad's link in whatever app handles it. Closing either just finishes, or first
 * starts MainActivity with the app and books forwarded from this intent.
 */
package calrivo.hungkimminhcorp.epapersmartAds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.Model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.R;

/**
 * The in-house interstitial: the local ad's image, which opens its link, and a close button. With
 * IS_ONLY_CLOSE false, closing goes on to MainActivity with the APP_MODEL and ARR_BOOK given.
 */
public class EpapersmartAdsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing, and then the screen shows only the close button.
        final LocalAdModel ad = (LocalAdModel) getIntent().getSerializableExtra("LOCAL_MODEL");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(this);
        close.setText(R.string.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default of true means a launch without IS_ONLY_CLOSE only closes.
                if (!getIntent().getBooleanExtra("IS_ONLY_CLOSE", true)) {
                    Intent intent = new Intent(EpapersmartAdsActivity.this, MainActivity.class);
                    // Both extras are copied as they came, null included, for MainActivity to
                    // read.
                    intent.putExtra(MainActivity.APP_MODEL, getIntent().getSerializableExtra(MainActivity.APP_MODEL));
                    intent.putExtra(MainActivity.ARR_BOOK, getIntent().getSerializableExtra(MainActivity.ARR_BOOK));
                    startActivity(intent);
                }
                // Runs in both cases, so the ad never stays behind MainActivity in the back stack.
                finish();
            }
        });
        ImageView image = new ImageView(this);
        if (ad != null) {
            Glide.with(this).load(ad.getImageUrl()).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An ad with no link makes the image do nothing when tapped.
                    if (!TextUtils.isEmpty(ad.getLinkUrl())) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLinkUrl())));
                    }
                }
            });
        }
        layout.addView(close);
        layout.addView(image);
        setContentView(layout);
    }
}
