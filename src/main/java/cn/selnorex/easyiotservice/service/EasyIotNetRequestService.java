/*
 * Builds JSON request bodies, sends them through the Retrofit service held by
 * EasyIotServerManager, and turns the JSON replies into return codes or app objects. Calls that
 * address one device on the platform first get a token from getNBIotToken. getNBIotToken reuses
 * the token cached in NBSharedDataService and only asks the server when that cache is empty;
 * refreshNBIotToken overwrites the cache. The HRV and SOS calls instead send the server token and
 * a millisecond timestamp from NBSharedDataService, and they start from the shared fields of
 * getReqJsonObject. getWeather depends on getPlaceId to resolve a place id before it asks for the
 * forecast. Every request uses Call.execute(), which blocks the calling thread, so callers must
 * run these methods off the Android main thread.
 */
package cn.selnorex.easyiotservice.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.selnorex.bluetooth.util.ParseUtil;
import cn.selnorex.db.mode.MoodDB;
import cn.selnorex.easyiotservice.bean.LocationInfo;
import cn.selnorex.easyiotservice.bean.NBDeviceInfo;
import cn.selnorex.easyiotservice.bean.NBMessageInfo;
import cn.selnorex.easyiotservice.bean.WeatherInfoDetail;
import cn.selnorex.easyiotservice.data.EasyIotService;
import cn.selnorex.easyiotservice.data.NBConfigs;
import cn.selnorex.easyiotservice.data.NBGlobalValue;
import cn.selnorex.easyiotservice.utils.NBIotUtils;
import cn.selnorex.easyiotservice.utils.WeatherInfoHelper;
import cn.selnorex.presenter.mode.Weather;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.device.GetWeatherNet;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 实现与服务器的通信
 */

public class EasyIotNetRequestService {
    /**
     * Log tag used by the informational messages of getLatestMessageInfo and getPlaceId.
     */
    private static final String TAG = "EasyIotRequestService";

    /**
     * Logs in with a fixed server id and password and returns the accessToken field of the reply.
     * The HTTP status is not checked, only whether the body parses. A null body makes string()
     * throw, and a reply without accessToken makes getString throw; both are caught and give null.
     */
    private static String getAccessToken() {

        String token = null;
        try {
            EasyIotService mEasyIotService = EasyIotServerManager.getInstance().getEasyIotService();
            String serviceId = "YOUR_SERVER_ID";

            JSONObject object = new JSONObject();
            object.put("serverId", serviceId);
            object.put("password", "YOUR_PASSWORD");
            // Requests in this class post their JSON as UTF-8 with this media type; only the
            // target and the extra call arguments differ between methods.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

            Call<ResponseBody> call = mEasyIotService.login(body);
            // execute() runs the request on the calling thread and returns only when a reply
            // arrives or an IO error is thrown.
            Response<ResponseBody> response = call.execute();
            String result = response.body().string();

            JSONObject resultJson = new JSONObject(result);
            token = resultJson.getString("accessToken");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Returns the fields shared by the account-side requests: the client type, a fixed language
     * value, a seq in Unix seconds and the app version from NBGlobalValue. For example, a clock
     * reading of 1700000123456 ms gives seq 1700000123 by integer division. A null app version
     * makes put remove the key, so versionNo is then simply absent. Callers add their own keys to
     * the returned object.
     */
    public static JSONObject getReqJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientType", "android");
            jsonObject.put("language", 200);
            jsonObject.put("seq", (System.currentTimeMillis() / 1000));
            jsonObject.put("versionNo", NBGlobalValue.sAppVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns the cached platform token and fetches a new one only when the cache holds null or an
     * empty string. A successful fetch, meaning code 0, is written back to NBSharedDataService so
     * later calls skip the network. If the fetch returns a non-zero code, has no body or throws,
     * the value first read from the cache is returned unchanged.
     */
    public static String getNBIotToken(Context context) {
        String token = NBSharedDataService.getInstance(context).getNBToken();

        if (TextUtils.isEmpty(token)) {
            try {
                EasyIotService mEasyIotService = EasyIotServerManager.getInstance().getEasyIotService();
                JSONObject object = new JSONObject();
                object.put("seq", (System.currentTimeMillis() / 1000));
                object.put("versionNo", NBGlobalValue.sAppVersion);
                object.put("clientType", "android");

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
                // The full endpoint URL is built from NBConfigs.NB_BASE_URL plus the path and is
                // passed to the call itself.
                Call<ResponseBody> call = mEasyIotService.getNBIotToken(NBConfigs.NB_BASE_URL + "device/cbapi/getNbIoTToken", body);
                Response<ResponseBody> response = call.execute();
                if (response == null) {
                    return null;
                }

                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    return null;
                }
                String result = responseBody.string();
                // code is read before the token. A reply without code throws JSONException, which
                // lands in the catch and leaves the cache untouched.
                int code = new JSONObject(result).getInt("code");
                if (code == 0) {
                    token = new JSONObject(result).getString("nbIoTToken");
                    NBSharedDataService.getInstance(context).setNBToken(token);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return token;
    }

    /**
     * Fetches a new token unconditionally and overwrites the cache only when code is 0. A missing
     * body, a non-zero code or an exception leaves the old cached token in place, so getNBIotToken
     * keeps returning it. The method returns nothing, so callers cannot tell whether the refresh
     * worked.
     */
    public static void refreshNBIotToken(Context context) {
        try {
            EasyIotService mEasyIotService = EasyIotServerManager.getInstance().getEasyIotService();
            JSONObject object = new JSONObject();
            object.put("seq", (System.currentTimeMillis() / 1000));
            object.put("versionNo", NBGlobalValue.sAppVersion);
            object.put("clientType", "android");

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            Call<ResponseBody> call = mEasyIotService.refreshNBIotToken(NBConfigs.NB_BASE_URL + "device/cbapi/refreshNbIoTToken", body);
            Response<ResponseBody> response = call.execute();
            if (response == null) {
                return;
            }
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return;
            }
            String result = responseBody.string();
            int code = new JSONObject(result).getInt("code");
            if (code == 0) {
                String token = new JSONObject(result).getString("nbIoTToken");
                NBSharedDataService.getInstance(context).setNBToken(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the Set_Upload_Times control command with times as its parameter. It returns -1 when
     * no token is available and -2 when the reply has no body. It returns -3 on any exception,
     * including a network error or a reply without optResult. Otherwise it returns the server's
     * optResult. The other control commands below use the same codes.
     */
    public static int uploadComFrq(Context context, String equipNo, int times) {
        String token = getNBIotToken(context);
        if (token == null) {
            return -1;
        }
        JSONObject mainObject = new JSONObject();
        JSONObject paramsObject = new JSONObject();
        try {
            mainObject.put("devSerial", equipNo);
            mainObject.put("method", "Set_Upload_Times");
            paramsObject.put("Upload_Times", times);
            mainObject.put("params", paramsObject);
            String serviceId = "YOUR_SERVER_ID";

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mainObject.toString());
            EasyIotService easyIotService = EasyIotServerManager.getInstance().getEasyIotService();
            // The server id and token go as separate call arguments, while the body names the
            // target device through devSerial.
            Call<ResponseBody> call = easyIotService.sendControlCommand(serviceId, token, body);
            Response<ResponseBody> response = call.execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String result = responseBody.string();
                return new JSONObject(result).getInt("optResult");
            }
            return -2;
        } catch (Exception e) {
            e.printStackTrace();
            return -3;
        }
    }

    /**
     * 发送连接模式应答：4字节时间戳(秒) + 连接模式
     */
    public static int uploadConnectCode(Context context, String equipNo, int status) {
        // Uses the same return codes as uploadComFrq: -1, -2, -3 or the server's optResult.
        String token = getNBIotToken(context);
        if (token == null) {
            return -1;
        }
        JSONObject mainObject = new JSONObject();
        JSONObject paramsObject = new JSONObject();
        try {
            mainObject.put("devSerial", equipNo);
            mainObject.put("method", "Connection_Mode_Ack");
            String content = "";
            // The current Unix seconds are packed into 4 bytes, which holds the present count of
            // about 1.7 billion because that is below 2^32. The bytes are then converted to hex,
            // and the status bytes from ParseUtil.intToBytes are appended after them, so the
            // timestamp stays at the front of AckPkt.
            String time = NBIotUtils.byteArrayToHexString(ParseUtil.longToByteArray(System.currentTimeMillis() / 1000, 4));
            content = content + time;
            String state = NBIotUtils.byteArrayToHexString(ParseUtil.intToBytes(status));
            content = content + state;
            paramsObject.put("AckPkt", content);
            mainObject.put("params", paramsObject);
            String serviceId = "YOUR_SERVER_ID";

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mainObject.toString());
            EasyIotService easyIotService = EasyIotServerManager.getInstance().getEasyIotService();
            Call<ResponseBody> call = easyIotService.sendControlCommand(serviceId, token, body);
            Response<ResponseBody> response = call.execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String result = responseBody.string();
                return new JSONObject(result).getInt("optResult");
            }
            return -2;
        } catch (Exception e) {
            e.printStackTrace();
            return -3;
        }
    }

    /**
     * Forwards data unchanged as Weather_Info in a Send_Weather_Info command, so its format is
     * entirely up to the caller. The return codes are the same as in uploadComFrq.
     */
    public static int uploadWeatherInfo(Context context, String equipNo, String data) {
        String token = getNBIotToken(context);
        if (token == null) {
            return -1;
        }
        JSONObject mainObject = new JSONObject();
        JSONObject paramsObject = new JSONObject();
        try {
            mainObject.put("devSerial", equipNo);
            mainObject.put("method", "Send_Weather_Info");
            paramsObject.put("Weather_Info", data);
            mainObject.put("params", paramsObject);

            String serviceId = "YOUR_SERVER_ID";

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mainObject.toString());
            EasyIotService easyIotService = EasyIotServerManager.getInstance().getEasyIotService();
            Call<ResponseBody> call = easyIotService.sendControlCommand(serviceId, token, body);
            Response<ResponseBody> response = call.execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String result = responseBody.string();
                return new JSONObject(result).getInt("optResult");
            }
            return -2;
        } catch (Exception e) {
            e.printStackTrace();
            return -3;
        }
    }

    /**
     * Registers a push registration id for the device with the back end and needs no platform
     * token. It returns the reply's code field rather than optResult, -2 when there is no body and
     * -3 on any exception; there is no -1 case here. customer and osType are fixed values.
     */
    public static int registerJpush(String equipNo, String registerId) {
        JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("customer", "P01_NB");
            mainObject.put("deviceId", equipNo);
            mainObject.put("registerId", registerId);
            mainObject.put("osType", 2);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mainObject.toString());
            EasyIotService easyIotService = EasyIotServerManager.getInstance().getEasyIotService();
            Call<ResponseBody> call = easyIotService.pushRegister(NBConfigs.NB_BASE_URL + "device/cbapi/push-register", body);
            Response<ResponseBody> response = call.execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String result = responseBody.string();
                return new JSONObject(result).getInt("code");
            }
            return -2;
        } catch (Exception e) {
            e.printStackTrace();
            return -3;
        }
    }

    /**
     * Registers the device on the platform with its type, connect point, position and end-user
     * fields. It returns 0 when the server answers 0 or 1004, the server's optResult otherwise, or
     * -1, -2 or -3 as in uploadComFrq. Because 1004 maps to 0, a caller that repeats the
     * registration for a known device still gets 0.
     */
    public static int registerDevice(Context context, NBDeviceInfo deviceInfo) {
        String token = getNBIotToken(context);
        if (token == null) {
            return -1;
        }
        JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("devSerial", deviceInfo.getDevSerial());
            mainObject.put("name", deviceInfo.getName());
            mainObject.put("deviceType", deviceInfo.getDeviceType());
            mainObject.put("connectPointId", deviceInfo.getConnectPointId());

            String location = deviceInfo.getLocation();
            // location is put only when it is non-empty, so the key is absent rather than empty.
            // The other fields are always put as the getters return them.
            if (!TextUtils.isEmpty(location)) {
                mainObject.put("location", deviceInfo.getLocation());
            }

            mainObject.put("longitude", deviceInfo.getLongitude());
            mainObject.put("latitude", deviceInfo.getLatitude());
            mainObject.put("endUserName", deviceInfo.getEndUserName());
            mainObject.put("endUserInfo", deviceInfo.getEndUserInfo());
            String serviceId = "YOUR_SERVER_ID";
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mainObject.toString());
            EasyIotService easyIotService = EasyIotServerManager.getInstance().getEasyIotService();
            Call<ResponseBody> call = easyIotService.regDevice(serviceId, token, body);
            Response<ResponseBody> response = call.execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String result = responseBody.string();
                int optResult = new JSONObject(result).getInt("optResult");
                // 1004: device already registered, treated as success
                if (optResult == 0 || optResult == 1004) {
                    return 0;
                } else {
                    return optResult;
                }
            }
            return -2;
        } catch (Exception e) {
            e.printStackTrace();
            return -3;
        }
    }

    /**
     * Sends the editable fields of an existing device. Unlike registerDevice, it leaves out
     * deviceType and connectPointId, gives 1004 no special meaning and returns optResult directly.
     */
    public static int updateDevice(Context context, NBDeviceInfo deviceInfo) {
        String token = getNBIotToken(context);
        if (token == null) {
            return -1;
        }
        JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("devSerial", deviceInfo.getDevSerial());
            mainObject.put("name", deviceInfo.getName());
            String location = deviceInfo.getLocation();
            if (!TextUtils.isEmpty(location)) {
                mainObject.put("location", deviceInfo.getLocation());
            }

            mainObject.put("longitude", deviceInfo.getLongitude());
            mainObject.put("latitude", deviceInfo.getLatitude());
            mainObject.put("endUserName", deviceInfo.getEndUserName());
            mainObject.put("endUserInfo", deviceInfo.getEndUserInfo());

            String serviceId = "YOUR_SERVER_ID";

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mainObject.toString());
            EasyIotService easyIotService = EasyIotServerManager.getInstance().getEasyIotService();
            Call<ResponseBody> call = easyIotService.updateDevice(serviceId, token, body);
            Response<ResponseBody> response = call.execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String result = responseBody.string();
                return new JSONObject(result).getInt("optResult");
            }
            return -2;
        } catch (Exception e) {
            e.printStackTrace();
            return -3;
        }
    }

    /**
     * Reads the latest reported data of one device and fills messageInfo in place. It returns 0
     * when optResult is 0, even if no entry matched, or the non-zero optResult itself. It returns
     * -1 without a token, -2 without a body and -3 on any exception; after -3, messageInfo may
     * already be partly filled.
     */
    public static int getLatestMessageInfo(Context context, String equipNo, NBMessageInfo messageInfo) {
        String token = getNBIotToken(context);
        if (token == null) {
            Log.i(TAG, "getLatestMessageInfo accessToken is null");
            return -1;
        }

        try {
            EasyIotService mEasyIotService = EasyIotServerManager.getInstance().getEasyIotService();
            Call<ResponseBody> call = mEasyIotService.queryDeviceInfo("YOUR_SERVER_ID", token, equipNo);
            Response<ResponseBody> response = call.execute();
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                Log.i(TAG, "getLatestMessageInfo responseBody is null");
                return -2;
            }

            String result = responseBody.string();

            JSONObject resultJson = new JSONObject(result);

            int resultValue = resultJson.getInt("optResult");

            if (resultValue == 0) {
                // Each deviceData entry carries a serviceId and a serviceData object, and entries
                // are dispatched on serviceId. Unknown ids are skipped, and a later entry with the
                // same id overwrites the values of an earlier one.
                JSONArray deviceList = new JSONObject(result).getJSONArray("deviceData");

                for (int i = 0; i < deviceList.length(); i++) {
                    JSONObject jsonObject = deviceList.getJSONObject(i);
                    // An entry without serviceId or serviceData throws here, which ends the whole
                    // call with -3.
                    if ("sport_num".equals(jsonObject.getString("serviceId"))) {
                        // The sport time falls back to -1 when TimeStamp is missing, so a sport
                        // entry always sets a time. Distance, Duration, Kcal and Steps are set
                        // only when present, so a missing key keeps the value messageInfo already
                        // had.
                        long time = -1;
                        JSONObject jsonobject = jsonObject.getJSONObject("serviceData");
                        if (jsonobject.has("TimeStamp")) {
                            time = jsonobject.getLong("TimeStamp");
                        }
                        messageInfo.setSportTime(time);
                        if (jsonobject.has("Distance")) {
                            messageInfo.setDistance(jsonobject.getInt("Distance"));
                        }
                        if (jsonobject.has("Duration")) {
                            messageInfo.setDuration(jsonobject.getInt("Duration"));
                        }
                        if (jsonobject.has("Kcal")) {
                            messageInfo.setKcal(jsonobject.getInt("Kcal"));
                        }
                        if (jsonobject.has("Steps")) {
                            messageInfo.setSetp(jsonobject.getInt("Steps"));
                        }
                    } else if ("send_connection_mode".equals(jsonObject.getString("serviceId"))) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("serviceData");
                        if (jsonObject1.has("Connection_Mode")) {
                            int connectMode = jsonObject1.getInt("Connection_Mode");
                            messageInfo.setConnectMode(connectMode);
                        }
                    } else if ("Battery".equals(jsonObject.getString("serviceId"))) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("serviceData");
                        if (jsonObject1.has("batteryLevel")) {
                            messageInfo.setBattery(jsonObject1.getInt("batteryLevel"));
                        }
                    } else if ("Meter".equals(jsonObject.getString("serviceId"))) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("serviceData");
                        if (jsonObject1.has("signalStrength")) {
                            messageInfo.setSingal(jsonObject1.getInt("signalStrength"));
                        }
                    } else if ("HeartRate_num".equals(jsonObject.getString("serviceId"))) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("serviceData");
                        // Heart entries always set both fields: a time of -1 and a rate of 0 stand
                        // for a missing TimeStamp or HeartRate.
                        long time = -1;
                        if (jsonObject1.has("TimeStamp")) {
                            time = jsonObject1.getLong("TimeStamp");
                        }
                        messageInfo.setHeartTime(time);
                        int heartRate = 0;
                        if (jsonObject1.has("HeartRate")) {
                            heartRate = jsonObject1.getInt("HeartRate");
                        }
                        messageInfo.setHeartRate(heartRate);
                    }
                }
                return 0;

            } else {
                return resultValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -3;
    }

    /**
     * Asks a public weather query endpoint for the forecast of city and country, filled into the
     * query in that order. The first matching channel is converted through WeatherInfoHelper. It
     * returns null when the body, results or channel is missing, or when parsing or the request
     * throws.
     */
    public static List<WeatherInfoDetail> getWeatherInfos(String city, String country) {

        EasyIotService easyIotService = EasyIotServerManager.getInstance().getEasyIotService();
        // The call is created outside the try, so an exception while getting the service reaches
        // the caller; only the execution and the parsing are guarded.
        Call<ResponseBody> call = easyIotService
                .getWeatherByCityName("https://query.yahooapis.com/v1/public/yql",
                        String.format(Locale.US, "select * from weather.forecast where woeid in (SELECT woeid FROM geo.places WHERE text=\"(%1s, %2s)\")",
                                city, country),
                        "json", false, "");
        try {
            Response<ResponseBody> response = call.execute();
            ResponseBody body = response.body();
            if (body != null) {
                String result = body.string();

                JSONObject jsonObject = new JSONObject(result);
                // optJSONObject returns null instead of throwing. A missing query object therefore
                // makes the next line throw NullPointerException, which is caught below and gives
                // null.
                JSONObject queryObject = jsonObject.optJSONObject("query");
                JSONObject resultObject = queryObject.optJSONObject("results");
                if (resultObject != null) {
                    // channel may be a single object or an array. optJSONObject and optJSONArray
                    // each return null for the other shape, so only one branch applies. For an
                    // array only the first element is used, and an empty array throws and ends in
                    // null.
                    JSONObject channelObject = resultObject.optJSONObject("channel");
                    JSONArray weatherInfoArray = resultObject.optJSONArray("channel");
                    if (channelObject != null) {
                        JSONObject lowLocationObject = channelObject.getJSONObject("location");
                        JSONObject itemObject = channelObject.optJSONObject("item");

                        return WeatherInfoHelper.processWeatherInformation(lowLocationObject, itemObject);

                    } else if (weatherInfoArray != null) {
                        JSONObject weatherInfoSingleObject = weatherInfoArray.getJSONObject(0);
                        JSONObject lowLocationObject = weatherInfoSingleObject.getJSONObject("location");
                        JSONObject itemObject = weatherInfoSingleObject.optJSONObject("item");

                        return WeatherInfoHelper.processWeatherInformation(lowLocationObject, itemObject);

                    } else {// 没有获取到天气信息
                        return null;
                    }

                } else {// 没有获取到天气信息
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts cityName to the place-search endpoint, then returns the place_id of the first
     * candidate whose description equals the device's own location string. The match uses the
     * stored location, not cityName. It returns null for no match, a non-zero code, an empty list
     * or any exception.
     */
    public static String getPlaceId(Context context, String apiKey, String cityName) {

        JSONObject object = new JSONObject();
        try {
            object.put("input", cityName);
            object.put("key", apiKey);
            object.put("clientType", "android");
            object.put("language", 200);
            object.put("seq", (System.currentTimeMillis() / 1000));
            // versionNo is taken from the package manager here rather than from NBGlobalValue.
            object.put("versionNo", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

            EasyIotService easyIotService = EasyIotServerManager.getInstance().getEasyIotService();
            Call<ResponseBody> call = easyIotService.getPlaceId(NBConfigs.GET_WEATHER_PLACE_ID_URL, body);
            Response<ResponseBody> response = call.execute();
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return null;
            }

            // The key joins country, province and city with no separators. For example, "China",
            // "Guangdong" and "Shenzhen" give "ChinaGuangdongShenzhen", which must equal the
            // description exactly. Without location info the key stays empty, so only an empty
            // description could match.
            LocationInfo locationInfo = NBIotUtils.getLocationInfo(context);
            String keyCityName = "";
            if (locationInfo != null) {
                keyCityName = locationInfo.getCountry() + locationInfo.getProvice() + locationInfo.getCity();
            }

            String result = responseBody.string();

            JSONObject jsonObject = new JSONObject(result);

            int code = jsonObject.getInt("code");
            if (code != 0) {
                return null;
            }

            LogUtil.i(TAG, "获取城市ID成功");

            JSONArray jsonArray = jsonObject.getJSONArray("placeList");
            // An absent placeList already throws in getJSONArray and ends in the catch; an empty
            // list returns null here.
            if (jsonArray == null || jsonArray.length() <= 0) {
                return null;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                String name = jsonArray.getJSONObject(i).getString("description");
                if (name.equals(keyCityName))
                    return jsonArray.getJSONObject(i).getString("place_id");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Resolves keyword to a place id with getPlaceId, then posts that id to the weather endpoint
     * and maps the reply onto a Weather. These are two requests in sequence. A failure of either
     * one, a non-zero code or an exception gives null.
     */
    public static Weather getWeather(Context context, String apiKey, String keyword) {
        String placeId = getPlaceId(context, apiKey, keyword);
        if (placeId == null) {
            return null;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("key", apiKey);
            object.put("placeid", placeId);
            object.put("clientType", "android");
            object.put("language", 200);
            object.put("seq", (System.currentTimeMillis() / 1000));
            object.put("versionNo", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

            EasyIotService easyIotService = EasyIotServerManager.getInstance().getEasyIotService();
            // The place-id service method is reused with the weather URL, so only the URL and the
            // body differ from the first request.
            Call<ResponseBody> call = easyIotService.getPlaceId(NBConfigs.GET_WEATHER_URL, body);
            Response<ResponseBody> response = call.execute();
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return null;
            }

            String result = responseBody.string();

            JSONObject jsonObject = new JSONObject(result);

            int code = jsonObject.getInt("code");
            if (code != 0) {
                return null;
            }

            // The code is checked on a JSONObject first, then the same text is mapped by Gson onto
            // GetWeatherNet to get the location, condition and forecast.
            GetWeatherNet weatherNet = new Gson().fromJson(result, GetWeatherNet.class);
            if (weatherNet == null) {
                return null;
            }

            Weather weather = new Weather();
            // The result is marked as not automatic with temperatureUnit true. Its city is the
            // caller's keyword, not the matched place description.
            weather.isAuto = false;
            weather.temperatureUnit = true;
            weather.location = weatherNet.location;
            weather.condition = weatherNet.condition;
            weather.city = keyword;
            weather.setForecastList(weatherNet.forecast);
            return weather;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Downloads the mood records between startTime and endTime for the stored account and watch
     * and appends them to moodDBs. It returns 0 on success, including when details is empty. It
     * returns -1 for a missing body, a non-zero code or any exception. Records parsed before a
     * failure stay in the list.
     */
    public static int getHrvDatas(Context context, String startTime, String endTime, List<MoodDB> moodDBs) {
        JSONObject object = getReqJsonObject();

        try {
            NBSharedDataService sharedDataService = NBSharedDataService.getInstance(context);
            object.put("customerCode", "vendor01");
            object.put("accountId", sharedDataService.getAccountId());
            object.put("deviceId", sharedDataService.getWatchId());
            // timeZone 8 declares UTC+8 to the server, and the formatter below uses the same
            // offset, so the times sent and the times parsed agree.
            object.put("timeZone", 8);

            object.put("startTime", startTime);
            object.put("endTime", endTime);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

            EasyIotService easyIotService = EasyIotServerManager.getInstance().getEasyIotService();
            // The account requests authenticate with the stored server token plus the current time
            // in milliseconds, not with the platform token.
            Call<ResponseBody> call = easyIotService.getHrvData(NBConfigs.GET_HRV_URL,
                    sharedDataService.getServerToken(), System.currentTimeMillis(),
                    body);
            Response<ResponseBody> response = call.execute();
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return -1;
            }

            String result = responseBody.string();

            JSONObject jsonObject = new JSONObject(result);

            int code = jsonObject.getInt("code");
            if (code != 0) {
                return -1;
            }

            JSONArray jsonArray = jsonObject.getJSONArray("details");
            if (jsonArray != null && jsonArray.length() > 0) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    MoodDB moodDB = new MoodDB();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // Every downloaded record gets upload flag 1 and takes its fatigue value from
                    // moodValue.
                    moodDB.setUploadFlag(1);
                    moodDB.setFatigue(jsonObject1.getInt("moodValue"));
                    // The parsed time uses UTC+8, matching the timeZone sent in the request.
                    // Milliseconds are divided down to seconds, for example 1700000000123 becomes
                    // 1700000000.
                    moodDB.setTimeStamp(simpleDateFormat.parse(jsonObject1.getString("startTime")).getTime() / 1000);

                    moodDBs.add(moodDB);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Uploads moodDBS as one details array, returning 0 only when the reply code is 0 and -1
     * otherwise. Each record's startTime and endTime are the same UTC+8 string formatted from its
     * seconds timestamp. An empty list still sends an empty details array.
     */
    public static int uploadHrvDatas(Context context, List<MoodDB> moodDBS) {
        JSONObject object = getReqJsonObject();

        try {
            NBSharedDataService sharedDataService = NBSharedDataService.getInstance(context);
            object.put("customerCode", "vendor01");
            object.put("accountId", sharedDataService.getAccountId());
            object.put("deviceId", sharedDataService.getWatchId());
            object.put("timeZone", 8);
            object.put("deviceType", "WNB11-A");
            JSONArray jsonArray = new JSONArray();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            for (MoodDB moodDB : moodDBS) {

                // Multiplying by 1000L keeps the product in long even if getTimeStamp returns int,
                // because 1700000000 times 1000 exceeds the int range. This reverses the division
                // by 1000 done in getHrvDatas.
                String timeStr = simpleDateFormat.format(moodDB.getTimeStamp() * 1000L);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("moodValue", moodDB.getFatigue());
                jsonObject.put("startTime", timeStr);
                jsonObject.put("endTime", timeStr);

                jsonArray.put(jsonObject);
            }
            object.put("details", jsonArray);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

            EasyIotService easyIotService = EasyIotServerManager.getInstance().getEasyIotService();
            Call<ResponseBody> call = easyIotService.uploadHrvData(NBConfigs.UPLOAD_HRV_URL,
                    sharedDataService.getServerToken(), System.currentTimeMillis(),
                    body);
            Response<ResponseBody> response = call.execute();
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return -1;
            }

            String result = responseBody.string();

            JSONObject jsonObject = new JSONObject(result);

            int code = jsonObject.getInt("code");
            if (code != 0) {
                return -1;
            }

            return 0;

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Sends an SOS request with the stored user id, the stored SOS time and, when given, the
     * location. A negative stored SOS time returns -1 before any request is made. A missing body,
     * a non-zero code or an exception also gives -1, and code 0 gives 0.
     */
    public static int sendSosSMS(Context context, LocationInfo locationInfo) {

        JSONObject object = getReqJsonObject();

        try {
            NBSharedDataService mNBSharedDataService = NBSharedDataService.getInstance(context);
            object.put("userInfoId", mNBSharedDataService.getUserInfoId());
            if (mNBSharedDataService.getSosTime() < 0) {
                return -1;
            }
            object.put("timeStamp", mNBSharedDataService.getSosTime());
            // Without locationInfo, only userInfoId and timeStamp are sent. The address is added
            // only when it is non-empty.
            if (locationInfo != null) {
                object.put("longitude", locationInfo.getLongtitude());
                object.put("latitude", locationInfo.getLatitude());
                String positionInformation = locationInfo.getAddress();
                if (!TextUtils.isEmpty(positionInformation)) {
                    object.put("positionInformation", positionInformation);
                }
            }

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

            EasyIotService easyIotService = EasyIotServerManager.getInstance().getEasyIotService();
            // This goes through the same service method as getHrvData, so it carries the same
            // server token and millisecond timestamp; only the URL differs.
            Call<ResponseBody> call = easyIotService.getHrvData(NBConfigs.SEND_SOS_SMS_URL,
                    mNBSharedDataService.getServerToken(), System.currentTimeMillis(),
                    body);
            Response<ResponseBody> response = call.execute();
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return -1;
            }

            String result = responseBody.string();

            JSONObject jsonObject = new JSONObject(result);

            int code = jsonObject.getInt("code");
            if (code != 0) {
                return -1;
            }

            return 0;

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
