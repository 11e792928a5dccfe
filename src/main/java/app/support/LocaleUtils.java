/*
 * Applies the language chosen in the "language" setting to a Context's resources. updateLocale
 * reads the stored id (0 by default), maps it with getLocaleById and writes the result into the
 * resources' configuration. wrapContext does this in place and returns the same context.
 */
package app.support;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleUtils {


    public static Context wrapContext(Context context) {

        updateLocale(context);
        return context;

    }

    /**
     * Ids 1 to 15 map to fixed locales. 0 and every other value fall to the device locale, so 16
     * gives the system locale.
     */
    public static Locale getLocaleById(int id) {
        Locale locale;
        switch (id) {
            case 1:
                locale = Locale.forLanguageTag("ar");
                break;
            case 2:
                locale = Locale.forLanguageTag("cs");
                break;
            case 3:
                locale = Locale.forLanguageTag("de");
                break;
            case 4:
                locale = Locale.ENGLISH;
                break;
            case 5:
                locale = Locale.forLanguageTag("es-Es");
                break;
            case 6:
                locale = Locale.forLanguageTag("fr");
                break;
            case 7:
                locale = Locale.forLanguageTag("it");
                break;
            case 8:
                locale = Locale.forLanguageTag("pl-PL");
                break;
            case 9:
                locale = Locale.forLanguageTag("ro");
                break;
            case 10:
                locale = Locale.forLanguageTag("ru");
                break;
            case 11:
                locale = Locale.forLanguageTag("sk-SK");
                break;
            case 12:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 13:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 14:
                locale = Locale.forLanguageTag("ko");
                break;
            case 15:
                locale = Locale.forLanguageTag("nb");
                break;
            default:
                // Resources.getSystem() gives the device setting rather than Locale.getDefault,
                // which updateLocale may already have set to an earlier choice.
                locale = Resources.getSystem().getConfiguration().locale;
                break;
        }
        return locale;
    }

    public static void updateLocale(Context context) {
        if (context == null) return;
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale locale;
        int language = SharedPrefs.getInstance(context).getInt("language", 0);
        locale = getLocaleById(language);
        // From API 24, the config locales, the default LocaleList and Locale's default are all
        // set. Below that only config.locale changes, and Locale's default is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            Locale.setDefault(locale);

        } else {
            config.locale = locale;
        }
        // Writes the edited configuration back so later lookups through this Resources use the new
        // locale.
        resources.updateConfiguration(config, dm);
    }

}
