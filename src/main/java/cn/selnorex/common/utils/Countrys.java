/*
 * Holds two parallel tables of regional defaults matched by index: the country code at position i
 * in countryABs goes with the settings string at position i in unitDateTimeFormatArray. A caller
 * finds the code's index and reads the same index in the other table. A new country must therefore
 * be added at the same position in both arrays, and inserting into only one shifts every later
 * pairing.
 */
package cn.selnorex.common.utils;

/**
 * Regional defaults for a new profile. countryABs holds country codes; unitDateTimeFormatArray holds,
 * at the same index, "unit system,date pattern,clock" for that country. Index 0 is the fallback for
 * a country not listed.
 */
public class Countrys {

    /**
     * Order matters here: CN is at index 0 and US at index 1, so their settings are the first and
     * second strings below.
     */
    public static String[] countryABs = new String[]{
            "CN", "US", "GB", "CA", "AU", "NZ", "IE", "IN", "PH", "HK", "MO", "TW", "JP", "KR", "SG", "MY",
            "TH", "VN", "ID", "SA", "AE", "EG", "IL", "TR", "RU", "UA", "RO", "DE", "FR", "IT", "ES", "PT",
            "NL", "BE", "CH", "AT", "PL", "CZ", "HU", "SE", "NO", "DK", "FI", "GR", "BR", "MX", "AR", "ZA"
    };

    /**
     * Each entry is three comma-separated fields, so splitting on commas gives unit system, date
     * order and clock; for example, index 1 gives imperial, MM-DD-YYYY and 12H.
     */
    public static String[] unitDateTimeFormatArray = new String[]{
            "metric,YYYY-MM-DD,24H",
            "imperial,MM-DD-YYYY,12H",
            "imperial,DD-MM-YYYY,24H",
            "metric,YYYY-MM-DD,12H",
            "metric,DD-MM-YYYY,12H",
            "metric,DD-MM-YYYY,12H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,12H",
            "metric,MM-DD-YYYY,12H",
            "metric,YYYY-MM-DD,24H",
            "metric,YYYY-MM-DD,24H",
            "metric,YYYY-MM-DD,12H",
            "metric,YYYY-MM-DD,24H",
            "metric,YYYY-MM-DD,12H",
            "metric,DD-MM-YYYY,12H",
            "metric,DD-MM-YYYY,12H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,12H",
            "metric,DD-MM-YYYY,12H",
            "metric,DD-MM-YYYY,12H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,YYYY-MM-DD,24H",
            "metric,YYYY-MM-DD,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,24H",
            "metric,DD-MM-YYYY,12H",
            "metric,DD-MM-YYYY,24H",
            "metric,YYYY-MM-DD,24H"
    };
}
