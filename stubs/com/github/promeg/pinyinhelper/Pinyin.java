/*
 * Stand-in for TinyPinyin's Pinyin (com.github.promeg:tinypinyin, not served by the registry),
 * handing on to pinyin4j: each Chinese character becomes its (first) pinyin in upper case without
 * tone digits, other characters are kept as they are, and the separator goes between characters.
 */
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class Pinyin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    /**
     * Settings for init(); the stand-in has none (no extra dictionaries).
     */
    public static final class Config {
        private Config() {
        }
    }

    public static Config newConfig() {
        return new Config();
    }

    public static void init(Config config) {
        // nothing to load: pinyin4j reads its table on first use
    }

    /**
     * @param str       text to convert
     * @param separator put between the converted characters
     */
    public static String toPinyin(String str, String separator) {
        if (str == null || str.length() == 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(toPinyin(str.charAt(i)));
            if (i != str.length() - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    private static String toPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // the format above is a valid combination
        }
        return String.valueOf(c);
    }
}
