/*
 * Static helpers that move locale lists between Android Configuration objects and uj0 values. They
 * copy locales when a configuration change alters them, apply the language tags from
 * appLocale.a_3.a to a configuration or to the process default, and read a configuration back into
 * a uj0.
 */
package app.core;

import app.core.uj0;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleUtils {
    public static void applyLocaleChange(Configuration oldConfig, Configuration newConfig, Configuration target) {
        LocaleList locales = oldConfig.getLocales();
        LocaleList locales2 = newConfig.getLocales();
        // When the old and new lists are equal, target is left untouched; otherwise both the
        // locale list and the single legacy locale field are copied from newConfig.
        if (locales.equals(locales2)) {
            return;
        }
        target.setLocales(locales2);
        target.locale = newConfig.locale;
    }

    public static void setLocale(Configuration configuration, uj0 appLocale) {
        LocaleList localeListForLanguageTags = LocaleList.forLanguageTags(appLocale.a_3.a.toLanguageTags());
        configuration.setLocales(localeListForLanguageTags);
    }

    public static void setDefaultLocale(uj0 appLocale) {
        LocaleList localeListForLanguageTags = LocaleList.forLanguageTags(appLocale.a_3.a.toLanguageTags());
        LocaleList.setDefault(localeListForLanguageTags);
    }

    public static uj0 getLocale(Configuration configuration) {
        String languageTags = configuration.getLocales().toLanguageTags();
        // The whole list goes through as one comma-separated tag string, e.g. "ka-GE,en-US", which
        // uj0.a turns back into a value.
        return uj0.a(languageTags);
    }
}
