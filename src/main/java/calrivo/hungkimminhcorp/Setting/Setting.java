/*
 * Shows the settings screen, whose language row lets the user pick Vietnamese or English. onCreate
 * reads "LANG" from the default shared preferences. It applies that code, or "vi" when nothing is
 * stored, as the default and resource locale, then fills the row's text and flag from a string
 * array. Tapping the row opens DialogLanguage, which writes the chosen code back under "LANG",
 * passes it to Language and calls recreate(), so onCreate runs again with the new locale. The back
 * arrow sends an "ACTION_FINISH_SETTING" broadcast before closing.
 */
package calrivo.hungkimminhcorp.Setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;

public class Setting extends AppCompatActivity {
    Toolbar toolbar;
    TextView txtLanguage;
    ImageView imgFlag;
    RelativeLayout relaNgonNgu;
    /**
     * Localized language names: index 0 is Vietnamese and index 1 is English, the same positions
     * DialogLanguage maps to "vi" and "en".
     */
    String[] arrLang;
    Language language;
    /**
     * Kept as a field so the item click listener, built before the dialog exists, can dismiss it.
     */
    AlertDialog languageDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        int color = MainActivity.getColorToolbar(getApplicationContext());
        toolbar.setBackgroundColor(color);

        final TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setVisibility(View.VISIBLE);
        toolbar_title.setText(getText(R.string.setting));
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The broadcast lets any registered receiver react to the settings screen closing,
                // and it is sent before this activity finishes.
                Intent intent = new Intent();
                intent.setAction("ACTION_FINISH_SETTING");
                sendBroadcast(intent);
                Setting.this.finish();
            }
        });

        txtLanguage = (TextView) findViewById(R.id.txtLanguage);
        imgFlag = (ImageView) findViewById(R.id.imgFlag);
        language = new Language(this);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The locale must be applied before the string arrays below are read, or they would come
        // from the previous configuration.
        Configuration config = getBaseContext().getResources().getConfiguration();
        String lang = settings.getString("LANG", "");
        if (!TextUtils.isEmpty(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Locale locale = new Locale("vi");
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        // An empty preference is treated like "vi", matching the fallback locale above.
        if (lang.equals("vi") || TextUtils.isEmpty(lang)) {
            arrLang = getResources().getStringArray(R.array.language);
            txtLanguage.setText(arrLang[0]);
            imgFlag.setImageResource(R.drawable.ic_flag_vietnam);
        } else if (lang.equals("en")) {
            arrLang = getResources().getStringArray(R.array.language_en);
            txtLanguage.setText(arrLang[1]);
            imgFlag.setImageResource(R.drawable.ic_flag_english);
        }


        relaNgonNgu = (RelativeLayout) findViewById(R.id.relaNgonNgu);
        relaNgonNgu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the array loaded in onCreate, so the dialog items appear in the current
                // language.
                DialogLanguage(Setting.this, arrLang);
            }
        });

    }

    public void DialogLanguage(Context c, String[] arrLanguage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        View view = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.txt_custom_dialog);
        txtTitle.setText(getText(R.string.choose_language));
        RelativeLayout relaTitle = (RelativeLayout) view.findViewById(R.id.relaTitle);
        int color = MainActivity.getColorToolbar(getApplicationContext());
        relaTitle.setBackgroundColor(color);
        builder.setCustomTitle(view);

        ArrayAdapter<String> arr = new ArrayAdapter<String>(c, android.R.layout.simple_list_item_single_choice, arrLanguage);
        // A checked index of -1 shows the list with no item preselected.
        builder.setSingleChoiceItems(arr, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // commit() writes synchronously, so the value is stored before recreate()
                    // reruns onCreate, which reads "LANG" again.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LANG", "vi").commit();
                    language.setLangRecreate("vi");
                } else if (item == 1) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LANG", "en").commit();
                    language.setLangRecreate("en");
                }
                languageDialog.dismiss();
                recreate();
            }
        });

        languageDialog = builder.create();
        languageDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
