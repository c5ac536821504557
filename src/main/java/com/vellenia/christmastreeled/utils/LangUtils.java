/*
 * Applies a chosen language in two ways. attachBaseContext returns a new context that carries the
 * language, for when an activity attaches its base context. applyLanguage rewrites existing
 * resources in place on older systems. Both set the process-wide default Locale and share
 * setLocale.
 */
package com.vellenia.christmastreeled.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's language: a language code ("en", "zh") or "" for the system's language.
 */
public class LangUtils {

    /** The context an activity attaches, showing its resources in {@code lang}. */
    public static Context attachBaseContext(Context base, String lang) {
        // An empty code means the system language, so the base context is returned untouched and
        // the default Locale is left as it is.
        if (TextUtils.isEmpty(lang)) {
            return base;
        }
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // A copy is made so the base context's own configuration is not changed.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        setLocale(configuration, locale);
        return base.createConfigurationContext(configuration);
    }

    /** Switches the context's resources (and the application's) to {@code lang} in place; for API 25 and lower. */
    @SuppressWarnings("deprecation")
    public static void applyLanguage(Context context, String lang) {
        // Unlike attachBaseContext, an empty code here becomes SupportLanguageUtil's system
        // preferred language. An in-place update has to overwrite any language set earlier.
        Locale locale = TextUtils.isEmpty(lang) ? SupportLanguageUtil.getSystemPreferredLanguage() : new Locale(lang);
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        // The application's resources are updated as well, so strings loaded through the
        // application context match.
        update(context.getApplicationContext().getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void update(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        setLocale(configuration, locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static void setLocale(Configuration configuration, Locale locale) {
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the locale list is replaced by this single locale, because resource
            // lookup uses the list.
            configuration.setLocales(new LocaleList(locale));
        }
    }
}
