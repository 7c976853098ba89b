/*
 * Switches the app's language: it builds a Locale from the given code, makes it the process
 * default and writes it into the context's resource configuration.
 */
package calrivo.hungkimminhcorp.Setting;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the chosen language ("vi" or "en") to the app's resources.
 */
public class Language {
    private final Context context;

    public Language(Context context) {
        this.context = context;
    }

    public void setLangRecreate(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // Copies the current configuration so that only the locale changes; density, orientation
        // and the rest stay as they are.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // Text already on screen keeps the old language until its views are inflated again.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
