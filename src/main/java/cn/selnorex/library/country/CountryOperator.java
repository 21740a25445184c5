/*
 * Loads a country list from a raw JSON resource chosen by the default locale and caches it as an
 * ordered key-to-name map. The map is held in a static field shared through the enum singleton.
 * getCountryMap parses once and returns the cached map afterwards; clearCountryMap drops it so the
 * next call reloads, for example after the locale changes.
 */
package cn.selnorex.library.country;

import android.content.Context;
import android.util.Log;

import cn.selnorex.timezone.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public enum  CountryOperator {
    INSTANCE;

    private static final String TAG="CountryOperator";

    private static final int English=R.raw.countrys_en;
    private static final int Chinese=R.raw.countrys_zh_cn;
    private static final int HongKong=R.raw.countrys_zh_hk;
    private static final int France=R.raw.countrys_fr;


    private static Map<String,String> countryMap;

    public Map<String,String> getCountryMap(Context context){
        // An empty map also triggers a reload, so a previous read that stored nothing is retried
        // on the next call.
        if(countryMap==null||countryMap.size()<=0){
            countryMap=new LinkedHashMap<>();
            int countryResId;
            String str=Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
            Log.e(TAG, "getTimeZoneList: str: "+str );
            // The key is language_country, e.g. "zh_TW" picks the Hong Kong file and "fr_CA" the
            // French one; any other locale, including one with no country such as "zh_", uses
            // English.
            switch (str.toLowerCase()){
                case "zh_cn":
                    countryResId= Chinese;
                    break;
                case "zh_hk":
                case "zh_tw":
                    countryResId= HongKong;
                    break;
                case "fr_fr":
                case "fr_be":
                case "fr_ca":
                case "fr_ch":
                    countryResId= France;
                    break;
                default:
                    countryResId= English;
            }
            InputStream inputStream=null;
            String jsonString;
            Writer writer = new StringWriter();
            BufferedReader bufferedReader=null;
            try {
                inputStream= context.getResources().openRawResource(countryResId);
                if (inputStream != null) {
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    char[] buffer = new char[1024];
                    int n = 0;
                    while ((n = bufferedReader.read(buffer)) != -1) {
                        writer.write(buffer, 0, n);
                    }
                    jsonString = writer.toString();
                    try {
                        JSONObject obj = new JSONObject(jsonString);
                        JSONArray array = obj.optJSONArray("countrys");
                        // A missing "countrys" array or a non-object element ends parsing through
                        // the catch below; entries already put stay in the map.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String key = object.optString("key");
                            String value = object.optString("country");
                            // LinkedHashMap keeps the file's order; a repeated key overwrites the
                            // name but keeps its first position.
                            countryMap.put(key, value);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Fail to parse timezone JSON string " + e.toString());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Fail to read JSON file from raw folder " + e.toString());
            }finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    writer.close();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        // Read and parse failures are only logged, so the caller can get an empty map rather than
        // an exception.
        return countryMap;
    }

    public void clearCountryMap(){
        // Only a non-empty map is cleared; an empty non-null one is left in place, and
        // getCountryMap reloads it anyway.
        if(countryMap!=null&&countryMap.size()>0){
            countryMap.clear();
            countryMap=null;
        }
    }
}
