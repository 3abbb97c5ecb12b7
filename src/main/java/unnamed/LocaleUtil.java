/*
 * Stores the chosen language code under "lang" in the session preferences file and builds contexts
 * whose resources use that language.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app's language ("en" or "mr"), saved with the session and applied to each screen's context.
 */
public class LocaleUtil {
    private static final String LANGUAGE = "lang";

    public static String getLanguage(Context context) {
        // With nothing saved yet, the language is "en".
        return SessionPrefs.prefs(context).getString(LANGUAGE, "en");
    }

    public static void setLanguage(Context context, String language) {
        SessionPrefs.prefs(context).edit().putString(LANGUAGE, language).apply();
    }

    public static Context applyLocale(Context context) {
        Locale locale = new Locale(getLanguage(context));
        // This also changes the JVM-wide default locale, so code that relies on
        // Locale.getDefault() follows the chosen language.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // The given context stays unchanged; only the returned one carries the new locale, so
        // callers must use it.
        return context.createConfigurationContext(configuration);
    }
}
