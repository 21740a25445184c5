/*
 * Maps the phone's default locale to one of the nine integer language codes below, choosing by the
 * ISO language subtag and, for Chinese only, also by country.
 */
package cn.selnorex.presenter.util;

import java.util.Locale;

/**
 * Watch interface language from the phone's locale.
 */
public class LanguageUtil {

    public static final int LANGUAGE_ENGLISH = 0;
    public static final int LANGUAGE_CHINESE_SIMPLIFIED = 1;
    public static final int LANGUAGE_CHINESE_TRADITIONAL = 2;
    public static final int LANGUAGE_GERMAN = 3;
    public static final int LANGUAGE_FRENCH = 4;
    public static final int LANGUAGE_SPANISH = 5;
    public static final int LANGUAGE_ITALIAN = 6;
    public static final int LANGUAGE_PORTUGUESE = 7;
    public static final int LANGUAGE_RUSSIAN = 8;

    /**
     * Watch language code of the phone's locale; English when the watch has no such language.
     */
    public static int getLanguage() {
        Locale locale = Locale.getDefault();
        // Only the language subtag is matched, so every region of German, French and so on gives
        // the same code, and any unlisted language such as "en" or "ja" falls to the default.
        switch (locale.getLanguage()) {
            case "zh":
                String country = locale.getCountry();
                // Only Taiwan, Hong Kong and Macau select traditional; "zh" with "CN", "SG" or an
                // empty country gives simplified.
                return "TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                        ? LANGUAGE_CHINESE_TRADITIONAL : LANGUAGE_CHINESE_SIMPLIFIED;
            case "de":
                return LANGUAGE_GERMAN;
            case "fr":
                return LANGUAGE_FRENCH;
            case "es":
                return LANGUAGE_SPANISH;
            case "it":
                return LANGUAGE_ITALIAN;
            case "pt":
                return LANGUAGE_PORTUGUESE;
            case "ru":
                return LANGUAGE_RUSSIAN;
            default:
                return LANGUAGE_ENGLISH;
        }
    }
}
