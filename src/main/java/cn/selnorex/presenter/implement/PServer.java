/*
 * Sends the app's cloud requests as JSON POSTs and hands each outcome back on the main thread. A
 * public method builds a body with newBody or fillBase, which add the app version, and may attach
 * a ReplySaver before calling post. post enqueues the call and reads the reply on an OkHttp worker
 * thread. It turns a bad HTTP status, unreadable JSON or a nonzero code into fail; on success it
 * runs the saver and then the callback, in that order, on the main thread. The token and ids come
 * from PSP and savers write account, profile, device and leaderboard values back into it. Health
 * history also reads and writes LitePal tables, and downloadByURL streams firmware files to disk.
 */
package cn.selnorex.presenter.implement;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import cn.selnorex.db.mode.HeartRateDB;
import cn.selnorex.db.mode.SleepDB;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback.RequestType;
import cn.selnorex.presenter.mode.HeartRateSER;
import cn.selnorex.presenter.mode.SleepSER;
import cn.selnorex.presenter.mode.SportSER;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.ModeConvertUtil;
import cn.selnorex.presenter.util.TimeUtil;
import cn.selnorex.server.constant.Urls;
import cn.selnorex.server.mode.Leard.FollowFriendNet;
import cn.selnorex.server.mode.Leard.GetLeardToday;
import cn.selnorex.server.mode.Leard.GetLeardTodayNet;
import cn.selnorex.server.mode.Leard.QueryJoinNet;
import cn.selnorex.server.mode.Leard.QueryTotalMedalNet;
import cn.selnorex.server.mode.Leard.UserDDIDNet;
import cn.selnorex.server.mode.account.FeedBack;
import cn.selnorex.server.mode.account.ThirdPartyLoginNet;
import cn.selnorex.server.mode.base.BaseRequest;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.device.FirmwareVersionNewSER;
import cn.selnorex.server.mode.device.GetCityListNet;
import cn.selnorex.server.mode.device.GetFirmwareVersionNewNet;
import cn.selnorex.server.mode.device.GetWeatherByPlaceId;
import cn.selnorex.server.mode.device.GetWeatherNet;
import cn.selnorex.server.mode.device.Pair;
import cn.selnorex.server.mode.device.UnPair;
import cn.selnorex.server.mode.sos.QueryEmergencyContactResponse;
import cn.selnorex.server.mode.sos.QueryFirstAidResponse;
import cn.selnorex.server.mode.sos.QuerySMSRecordResponse;
import cn.selnorex.server.mode.sos.QuerySMSTemplateResponse;
import cn.selnorex.server.mode.sos.UpdateFirstAidResponse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Client of the vendor cloud server at {@link Urls#HOST}: JSON POSTs through Retrofit/OkHttp.
 * Every reply carries "code" (0 = success) and "message". Results reach the callback on the main
 * thread. Account replies are copied into PSP (token, ids, profile, bound device).
 */
public enum PServer implements PVServerCall {
    /**
     * The single constant makes one shared client, so the cached Retrofit instance and its host
     * are shared by every caller.
     */
    INSTANCE;

    private static final String TAG = "PServer";

    /** Server: the password does not match the account. */
    private static final int CODE_PASSWORD_ERROR = 8002;
    /** Server: the token is unknown or expired; GlobalTask logs in again. */
    private static final int CODE_TOKEN_EXPIRED = 8003;
    /** No answer from the server (no connection, timeout). */
    private static final int CODE_NET_ERROR = 9998;
    /** The answer could not be read. */
    private static final int CODE_DATA_ERROR = 9999;

    /**
     * Content type of every POST body built in post.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Used both to turn request models into JSON trees and to parse replies; a Gson instance may
     * be shared across threads.
     */
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper: every callback, and every ReplySaver, runs through it, so PSP and
     * LitePal writes done by savers happen on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read for the token and ids sent with requests, and written by the savers.
     */
    private PVSPCall pvSpCall = PSP.INSTANCE;
    /**
     * Cached Retrofit proxy, paired with serverApiHost, the HOST value it was built against.
     */
    private ServerApi serverApi;
    private String serverApiHost;

    interface ServerApi {
        /**
         * Each POST carries the stored token and the current epoch time in milliseconds as
         * headers, next to the JSON body.
         */
        @POST
        Call<ResponseBody> post(@Url String path, @Header("token") String token, @Header("timestamp") long timestamp,
                                @Body RequestBody body);

        @Streaming
        @GET
        Call<ResponseBody> download(@Url String url);
    }

    /**
     * Turns a successful reply's JSON into PSP values before the callback runs.
     */
    private interface ReplySaver {
        /**
         * Receives the raw reply object, not the parsed response class, so it can read fields that
         * class may not declare.
         */
        void save(JsonObject reply);
    }

    /**
     * synchronized so two first callers cannot build two clients at once; HOST is compared with
     * equals, so only a changed value forces a rebuild.
     */
    private synchronized ServerApi getServerApi() {
        // Rebuilt when the HOST setting changes.
        if (serverApi == null || !Urls.HOST.equals(serverApiHost)) {
            // Sends OkHttp's log lines to LogUtil under this class's tag.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtil.i(TAG, message);
                }
            });
            // BASIC logs only the request and response lines, without headers or bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            // A connect or read timeout ends in onFailure and reaches the caller as
            // CODE_NET_ERROR.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .build();
            // Replies are read off the main thread (a firmware download streams its body); results
            // reach the main thread through mainHandler.
            serverApi = new Retrofit.Builder().baseUrl(Urls.HOST).client(client)
                    .callbackExecutor(client.dispatcher().executorService()).build().create(ServerApi.class);
            // Stored after building, so the next call compares against the host this instance
            // really uses.
            serverApiHost = Urls.HOST;
        }
        return serverApi;
    }

    // ------------------------------------------------------------------ plumbing

    private JsonObject newBody() {
        // A new BaseRequest carries only the shared base fields; callers add their own properties
        // to the returned tree.
        return fillBase(new BaseRequest());
    }

    /**
     * Typed request models such as Pair or FeedBack and hand-built bodies get the same versionNo
     * this way. Gson leaves null fields out by default, so a null field is absent from the body
     * rather than sent as null.
     */
    private JsonObject fillBase(BaseRequest request) {
        request.versionNo = getVersionName();
        return gson.toJsonTree(request).getAsJsonObject();
    }

    /**
     * Version name of the installed package, or an empty string when there is no context or the
     * lookup throws, so the request is still sent.
     */
    private String getVersionName() {
        Context context = PresenterAppContext.INSTANCE.getContext();
        if (context != null) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                LogUtil.e(TAG, "versionName: " + e);
            }
        }
        return "";
    }

    private void post(final RequestType type, String path, JsonObject body, final Class<? extends BaseResponse> responseClass,
                      final ReplySaver saver, final PVServerCallback callback) {
        LogUtil.i(TAG, "request " + type + " -> " + path);
        // The token is read at send time, so a request sent after a successful login carries the
        // token that login stored.
        RequestBody requestBody = RequestBody.create(JSON, body.toString());
        getServerApi().post(path, pvSpCall.getToken(), System.currentTimeMillis(), requestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A status outside 200–299 or a missing body reaches onFail with the HTTP status
                // and reason, for example 500; this is kept apart from the server's own codes and
                // from 9998/9999.
                if (!response.isSuccessful() || response.body() == null) {
                    fail(type, response.code(), response.message(), callback);
                    return;
                }
                final JsonObject reply;
                final BaseResponse result;
                try {
                    // The body can be consumed only once, so it is read here into a free
                    // JsonObject for the saver and then converted into responseClass for the
                    // callback. A reply that is not a JSON object throws and takes the catch
                    // below.
                    reply = gson.fromJson(response.body().string(), JsonObject.class);
                    result = gson.fromJson(reply, responseClass);
                } catch (Exception e) {
                    LogUtil.e(TAG, type + " unreadable reply: " + e);
                    // As well as the failure callback, an app-wide server-error event goes out on
                    // EventBus for listeners beyond this request.
                    EventBus.getDefault().post(new UIModuleCallBackInfo(UIModuleCallBackInfo.MSG_TYPE_SERVER_ERROR));
                    fail(type, CODE_DATA_ERROR, String.valueOf(e.getMessage()), callback);
                    return;
                }
                // An empty body gives a null reply, so the result is null too and is reported as
                // CODE_DATA_ERROR.
                if (result == null) {
                    fail(type, CODE_DATA_ERROR, "empty reply", callback);
                } else if (result.code != 0) {
                    // Only the expired-token and wrong-password codes are also broadcast; every
                    // nonzero code, including these two, reaches fail with the server's message.
                    if (result.code == CODE_TOKEN_EXPIRED) {
                        EventBus.getDefault().post(new UIModuleCallBackInfo(UIModuleCallBackInfo.MSG_TYPE_TOKEN_EXPIRED));
                    } else if (result.code == CODE_PASSWORD_ERROR) {
                        EventBus.getDefault().post(new UIModuleCallBackInfo(UIModuleCallBackInfo.MSG_TYPE_PASSWORD_ERROR));
                    }
                    fail(type, result.code, result.message, callback);
                } else {
                    // Saver and callback share one runnable, saver first, so the callback finds
                    // PSP and the tables already updated.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (saver != null) {
                                saver.save(reply);
                            }
                            LogUtil.i(TAG, type + " success");
                            if (callback != null) {
                                // HANDLE_FRIEND gets the one-argument onSuccess; every other type
                                // receives the parsed result.
                                if (type == RequestType.HANDLE_FRIEND) {
                                    callback.onSuccess(type);
                                } else {
                                    callback.onSuccess(result, type);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.e(TAG, type + " failed: " + t);
                // String.valueOf turns a null message into the text "null" instead of passing null
                // on.
                fail(type, CODE_NET_ERROR, String.valueOf(t.getMessage()), callback);
            }
        });
    }

    /**
     * Called from worker threads and also from the caller's own thread (uploadImage,
     * userFeedBack), yet always delivers later through the main handler, never inside the calling
     * method.
     */
    private void fail(final RequestType type, final int code, final String message, final PVServerCallback callback) {
        LogUtil.e(TAG, type + " fail, code: " + code + ", message: " + message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail(type, code, message);
                }
            }
        });
    }

    /**
     * Missing or JSON-null fields give an empty string; a number is returned as its text, so
     * {"userId": 42} gives "42".
     */
    private static String getString(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Missing or JSON-null fields give 0; a numeric string such as "7" is parsed to 7.
     */
    private static int getInt(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /**
     * Allocates the file's size, reads until the array is full or read returns no bytes, then
     * encodes only the off bytes actually read. NO_WRAP keeps the result on one line for the JSON
     * body; a 3000-byte file gives a 4000-character string.
     */
    private static String readFileBase64(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            byte[] data = new byte[(int) new File(path).length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return Base64.encodeToString(data, 0, off, Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }

    /**
     * Copies an account reply (login, register, third-party login) into PSP.
     */
    private void saveAccount(JsonObject reply) {
        // Each field missing from the reply is stored as an empty string or 0, so a reply without
        // a token clears the stored token.
        pvSpCall.setToken(getString(reply, "token"));
        pvSpCall.setAccountID(getString(reply, "accountId"));
        pvSpCall.setEmail(getString(reply, "email"));
        pvSpCall.setUserInfoId(getInt(reply, "userInfoId"));
        pvSpCall.setUserId(getString(reply, "userId"));
        pvSpCall.setDDID(getInt(reply, "ddId"));
        pvSpCall.setRegisterDate(getString(reply, "registerDate"));
        // The profile part is shared with accountEdit, which stores only that part.
        saveProfile(reply);
    }

    /**
     * Writes the profile fields of an account or edit reply; as in saveAccount, a missing field
     * stores "" or 0.
     */
    private void saveProfile(JsonObject reply) {
        pvSpCall.setName(getString(reply, "name"));
        pvSpCall.setFirstName(getString(reply, "firstName"));
        pvSpCall.setLastName(getString(reply, "lastName"));
        pvSpCall.setGender(getInt(reply, "gender"));
        pvSpCall.setBirthdayYear(getInt(reply, "birthdayYear"));
        // PublicVar.getUserInfo reads these three under their own keys.
        pvSpCall.setSPValue("birthday_month", getInt(reply, "birthdayMonth"));
        pvSpCall.setSPValue("birthday_day", getInt(reply, "birthdayDay"));
        pvSpCall.setSPValue("country", getString(reply, "country"));
        pvSpCall.setHeight(getInt(reply, "height"));
        // Weight is read as a float; a missing or null field stores 0f.
        pvSpCall.setWeight(reply.has("weight") && !reply.get("weight").isJsonNull() ? reply.get("weight").getAsFloat() : 0f);
        pvSpCall.setUnit(getInt(reply, "unit"));
    }

    // ------------------------------------------------------------------ account

    @Override
    public void login(final String email, final String password, PVServerCallback callback) {
        // PSP is written only on code 0, because the saver runs only on success; a failed login
        // leaves the stored account as it was.
        JsonObject body = newBody();
        body.addProperty("accountId", email);
        body.addProperty("password", password);
        post(RequestType.LOGIN, Urls.LOGIN, body, BaseResponse.class, new ReplySaver() {
            @Override
            public void save(JsonObject reply) {
                saveAccount(reply);
                pvSpCall.setPassword(password);
                // Kept logged in until log out: WelcomeActivity then opens ActivityUI.
                pvSpCall.setAutoLogin(true);
            }
        }, callback);
    }

    /**
     * The email is sent both as the account id and as the email field.
     */
    @Override
    public void register(final String email, final String password, int customerId, PVServerCallback callback) {
        JsonObject body = newBody();
        body.addProperty("accountId", email);
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty("customerId", customerId);
        post(RequestType.REGISTER, Urls.REGISTER, body, BaseResponse.class, new ReplySaver() {
            @Override
            public void save(JsonObject reply) {
                // The profile screens follow at once, without a login.
                saveAccount(reply);
                pvSpCall.setPassword(password);
            }
        }, callback);
    }

    /**
     * No saver: the server's answer reaches the caller only through the callback.
     */
    @Override
    public void forgetPassword(String email, int customerId, PVServerCallback callback) {
        JsonObject body = newBody();
        body.addProperty("accountId", email);
        body.addProperty("customerId", customerId);
        post(RequestType.FORGET_PASSWORD, Urls.FORGET_PASSWORD, body, BaseResponse.class, null, callback);
    }

    /**
     * The stored password changes only after the server accepts the change, so a rejected request
     * keeps the old one.
     */
    @Override
    public void modifyPassword(String email, String oldPassword, final String newPassword, PVServerCallback callback) {
        JsonObject body = newBody();
        body.addProperty("accountId", email);
        body.addProperty("oldPassword", oldPassword);
        body.addProperty("newPassword", newPassword);
        post(RequestType.MODIFY_PASSWORD, Urls.MODIFY_PASSWORD, body, BaseResponse.class, new ReplySaver() {
            @Override
            public void save(JsonObject reply) {
                pvSpCall.setPassword(newPassword);
            }
        }, callback);
    }

    /**
     * The three external providers share one endpoint and differ only in the provider name and
     * request type; the reply is parsed as ThirdPartyLoginNet.
     */
    private void thirdPartyLogin(RequestType type, String platform, String accessToken, String id, PVServerCallback callback) {
        JsonObject body = newBody();
        body.addProperty("platform", platform);
        body.addProperty("accessToken", accessToken);
        body.addProperty("openId", id);
        post(type, Urls.THIRD_PARTY_LOGIN, body, ThirdPartyLoginNet.class, new ReplySaver() {
            @Override
            public void save(JsonObject reply) {
                saveAccount(reply);
                // These accounts have no password of their own, so an empty one replaces any
                // password kept from an earlier email login; unlike login, auto-login is not set
                // here.
                pvSpCall.setPassword("");
            }
        }, callback);
    }

    @Override
    public void facebookLogin(String accessToken, String id, PVServerCallback callback) {
        thirdPartyLogin(RequestType.FACEBOOK_LOGIN, "facebook", accessToken, id, callback);
    }

    @Override
    public void twitterLogin(String accessToken, String id, PVServerCallback callback) {
        thirdPartyLogin(RequestType.TWITTER_LOGIN, "twitter", accessToken, id, callback);
    }

    @Override
    public void googleLogin(String accessToken, String id, PVServerCallback callback) {
        thirdPartyLogin(RequestType.GOOGLE_LOGIN, "google", accessToken, id, callback);
    }

    /**
     * The whole profile is sent on every edit, keyed by the userInfoId stored at login or
     * register; the saver stores the profile the server returns, not the arguments.
     */
    @Override
    public void accountEdit(String name, String nickName, String firstName, String lastName, int gender, int birthdayYear,
                            int birthdayMonth, int birthdayDay, int height, float weight, int unit, String country,
                            String province, String city, String locale, int isPublic, PVServerCallback callback) {
        JsonObject body = newBody();
        body.addProperty("userInfoId", pvSpCall.getUserInfoId());
        body.addProperty("name", name);
        body.addProperty("nickName", nickName);
        body.addProperty("firstName", firstName);
        body.addProperty("lastName", lastName);
        body.addProperty("gender", gender);
        body.addProperty("birthdayYear", birthdayYear);
        body.addProperty("birthdayMonth", birthdayMonth);
        body.addProperty("birthdayDay", birthdayDay);
        body.addProperty("height", height);
        body.addProperty("weight", weight);
        body.addProperty("unit", unit);
        body.addProperty("country", country);
        body.addProperty("province", province);
        body.addProperty("city", city);
        body.addProperty("locale", locale);
        body.addProperty("isPublic", isPublic);
        post(RequestType.ACCOUNT_EDIT, Urls.ACCOUNT_EDIT, body, BaseResponse.class, new ReplySaver() {
            @Override
            public void save(JsonObject reply) {
                saveProfile(reply);
            }
        }, callback);
    }

    /**
     * The file is read and encoded on the caller's thread before anything is sent, and the suffix
     * is always "jpg"; if it cannot be read, nothing is sent and CODE_DATA_ERROR goes to the
     * callback.
     */
    @Override
    public void uploadImage(String filePath, PVServerCallback callback) {
        JsonObject body = newBody();
        body.addProperty("userInfoId", pvSpCall.getUserInfoId());
        body.addProperty("iconSuffix", "jpg");
        try {
            body.addProperty("iconBASE64", readFileBase64(filePath));
        } catch (IOException e) {
            fail(RequestType.UPLOAD_IMAGE, CODE_DATA_ERROR, "cannot read " + filePath, callback);
            return;
        }
        post(RequestType.UPLOAD_IMAGE, Urls.UPLOAD_IMAGE, body, BaseResponse.class, null, callback);
    }

    /**
     * Null imagePaths leaves images null; a single unreadable picture stops the whole feedback
     * before any request.
     */
    @Override
    public void userFeedBack(String opinion, String feedCode, String logName, String email, String[] imagePaths, PVServerCallback callback) {
        String[] images = null;
        if (imagePaths != null) {
            images = new String[imagePaths.length];
            try {
                for (int i = 0; i < imagePaths.length; i++) {
                    images[i] = readFileBase64(imagePaths[i]);
                }
            } catch (IOException e) {
                fail(RequestType.USER_FEEDBACK, CODE_DATA_ERROR, "cannot read picture", callback);
                return;
            }
        }
        FeedBack feedBack = new FeedBack(pvSpCall.getUserInfoId(), opinion, feedCode, logName, email, images);
        post(RequestType.USER_FEEDBACK, Urls.FEEDBACK, fillBase(feedBack), BaseResponse.class, null, callback);
    }

    // ------------------------------------------------------------------ device

    @Override
    public void getPairDevice(String deviceType, PVServerCallback callback) {
        // The saver overwrites the stored device with the server's view of the watch bound to this
        // account and product code.
        JsonObject body = newBody();
        body.addProperty("userInfoId", pvSpCall.getUserInfoId());
        body.addProperty("productCode", deviceType);
        post(RequestType.GET_PAIR_DEVICE, Urls.GET_PAIR_DEVICE, body, BaseResponse.class, new ReplySaver() {
            @Override
            public void save(JsonObject reply) {
                JsonElement device = reply.get("device");
                if (device == null || device.isJsonNull()) {
                    // No watch bound to this account.
                    pvSpCall.setWatchID("");
                    pvSpCall.setMAC("");
                    pvSpCall.setDeviceName("");
                    pvSpCall.setIMEI("");
                    pvSpCall.setDeviceVersion("");
                    return;
                }
                JsonObject d = device.getAsJsonObject();
                pvSpCall.setWatchID(getString(d, "deviceId"));
                pvSpCall.setDeviceType(getString(d, "productCode"));
                pvSpCall.setDeviceName(getString(d, "deviceName"));
                pvSpCall.setMAC(getString(d, "mac"));
                pvSpCall.setIMEI(getString(d, "imei"));
                pvSpCall.setDeviceVersion(getString(d, "deviceVersion"));
            }
        }, callback);
    }

    /**
     * userId is stored as text; an empty or non-numeric value is logged and sent as 0. The device
     * fields come from PSP, so they must be set before pairing.
     */
    @Override
    public void pair(PVServerCallback callback) {
        int userId = 0;
        try {
            userId = Integer.parseInt(pvSpCall.getUserId());
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "userId: " + pvSpCall.getUserId());
        }
        Pair pair = new Pair(pvSpCall.getUserInfoId(), userId, 1, pvSpCall.getWatchID(), pvSpCall.getDeviceType(),
                pvSpCall.getDeviceVersion(), pvSpCall.getDeviceName(), pvSpCall.getMAC(), pvSpCall.getIMEI());
        post(RequestType.PAIR, Urls.PAIR, fillBase(pair), BaseResponse.class, null, callback);
    }

    /**
     * No saver: the stored device fields are left as they are by this call.
     */
    @Override
    public void unPair(PVServerCallback callback) {
        UnPair unPair = new UnPair(pvSpCall.getUserInfoId(), pvSpCall.getWatchID());
        post(RequestType.UN_PAIR, Urls.UN_PAIR, fillBase(unPair), BaseResponse.class, null, callback);
    }

    /**
     * Each component version is sent as text inside a nested deviceVersions object, next to the
     * user and device ids.
     */
    @Override
    public void getFirmwareVersionNew(PVServerCallback callback, OTAPathVersion deviceVersion) {
        FirmwareVersionNewSER versions = new FirmwareVersionNewSER(String.valueOf(deviceVersion.nordicVersion),
                String.valueOf(deviceVersion.freeScaleVersion), String.valueOf(deviceVersion.pictureVersion),
                String.valueOf(deviceVersion.touchPanelVersion), String.valueOf(deviceVersion.heartRateVersion),
                String.valueOf(deviceVersion.apolloVersion));
        JsonObject body = newBody();
        body.addProperty("userInfoId", pvSpCall.getUserInfoId());
        body.addProperty("deviceId", pvSpCall.getWatchID());
        body.add("deviceVersions", gson.toJsonTree(versions));
        post(RequestType.GET_FIRMWARE_VERSION, Urls.GET_FIRMWARE_VERSION, body, GetFirmwareVersionNewNet.class, null, callback);
    }

    /**
     * Uses the same client and timeouts as the POSTs but sends no token header. Because Retrofit's
     * callbacks run on the worker pool, the body is copied to disk here rather than on the main
     * thread.
     */
    @Override
    public void downloadByURL(String url, final File file, final PVServerCallback callback) {
        final RequestType type = RequestType.DOWNLOAD_FIRMWARE;
        getServerApi().download(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    fail(type, response.code(), response.message(), callback);
                    return;
                }
                // The data is written beside the target, for example fw.bin.part for fw.bin, and
                // renamed only after the copy ends.
                File tmp = new File(file.getAbsolutePath() + ".part");
                try {
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        // If the folder cannot be made, opening the output stream throws an
                        // IOException, which the catch below reports.
                        dir.mkdirs();
                    }
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        // read returns -1 at the end of the stream, which ends the loop.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // The caller checks file.exists(), so the file appears only when complete.
                    if (!tmp.renameTo(file)) {
                        throw new IOException("cannot rename to " + file);
                    }
                } catch (IOException e) {
                    // The partial file is removed so no leftover .part remains, and the target
                    // file is not touched.
                    tmp.delete();
                    fail(type, CODE_DATA_ERROR, String.valueOf(e.getMessage()), callback);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // Success carries an empty BaseResponse; the downloaded file is the
                            // real result.
                            callback.onSuccess(new BaseResponse(), type);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                fail(type, CODE_NET_ERROR, String.valueOf(t.getMessage()), callback);
            }
        });
    }

    // ------------------------------------------------------------------ health history

    /**
     * Health history travels as {"records": [{"date": "yyyy-MM-dd", ...}]}, one record per day
     * (ModeConvertUtil's *SER models). Uploads send the rows not yet uploaded and mark them once
     * the server has them; downloads store the days the server returns.
     */
    @Override
    public void uploadSportData(PVServerCallback callback) {
        // The converter fills records from the sport cache and returns the ids of the rows it
        // used, which are marked once the server accepts them.
        LinkedList<SportSER> records = new LinkedList<>();
        String ids = ModeConvertUtil.sportCacheDBToSportSERList(PDB.INSTANCE, records);
        postHistory(RequestType.UPLOAD_SPORT_DATA, Urls.UPLOAD_SPORT_DATA, records, SportCacheDB.class, ids, callback);
    }

    @Override
    public void uploadSleepData(PVServerCallback callback) {
        LinkedList<SleepSER> records = new LinkedList<>();
        // Sleep records also carry the stored watch id and device type, and start from the rows
        // PDB lists as not uploaded.
        String ids = ModeConvertUtil.sleepDBToSleepSERList(pvSpCall.getWatchID(), pvSpCall.getDeviceType(),
                PDB.INSTANCE.getNoUploadSleepList(), records);
        postHistory(RequestType.UPLOAD_SLEEP_DATA, Urls.UPLOAD_SLEEP_DATA, records, SleepDB.class, ids, callback);
    }

    @Override
    public void uploadHeartRateData(PVServerCallback callback) {
        LinkedList<HeartRateSER> records = new LinkedList<>();
        // Heart-rate records start from the rows PDB lists as not uploaded.
        String ids = ModeConvertUtil.heartRateDBToHeartRateSERList(PDB.INSTANCE.getNoUploadHeartRateList(), records);
        postHistory(RequestType.UPLOAD_HEART_RATE_DATA, Urls.UPLOAD_HEART_RATE_DATA, records, HeartRateDB.class, ids, callback);
    }

    /**
     * Each returned day becomes one SportCacheDB row stamped at the day's start, in seconds (the
     * parsed date's milliseconds divided by 1000).
     */
    @Override
    public void getSportData(String minTime, String maxTime, PVServerCallback callback) {
        queryHistory(RequestType.GET_SPORT_DATA, Urls.GET_SPORT_DATA, minTime, maxTime, new ReplySaver() {
            @Override
            public void save(JsonObject reply) {
                for (JsonElement e : reply.getAsJsonArray("records")) {
                    JsonObject r = e.getAsJsonObject();
                    SportCacheDB row = new SportCacheDB();
                    row.setTimeStamp(TimeUtil.getDateFromString(getString(r, "date"), 2).getTime() / 1000);
                    row.setStep(getInt(r, "step"));
                    row.setCalories(getInt(r, "calories"));
                    row.setDistance(getInt(r, "distance"));
                    row.setSportTime(getInt(r, "sportTime"));
                    // The hours the phone holds of the day are in the day's total: the row at the day's start keeps the rest.
                    for (SportCacheDB hour : LitePal.where("timeStamp > ? and timeStamp < ?", String.valueOf(row.getTimeStamp()),
                            String.valueOf(row.getTimeStamp() + 86400L)).find(SportCacheDB.class)) {
                        row.setStep(row.getStep() - hour.getStep());
                        row.setCalories(row.getCalories() - hour.getCalories());
                        row.setDistance(row.getDistance() - hour.getDistance());
                        row.setSportTime(row.getSportTime() - hour.getSportTime());
                    }
                    // This is the same value postHistory writes once the server has a row, so the
                    // row counts as already on the server.
                    row.setIsUpdateIng(1);
                    // Keyed on timeStamp, so a repeated download updates the day-start row instead
                    // of adding a second one.
                    row.saveOrUpdate("timeStamp = ?", String.valueOf(row.getTimeStamp()));
                }
            }
        }, callback);
    }

    /**
     * Rows are keyed by their date string, so downloading the same day again overwrites it.
     */
    @Override
    public void getHeartRateData(String minTime, String maxTime, PVServerCallback callback) {
        queryHistory(RequestType.GET_HEART_RATE_DATA, Urls.GET_HEART_RATE_DATA, minTime, maxTime, new ReplySaver() {
            @Override
            public void save(JsonObject reply) {
                for (JsonElement e : reply.getAsJsonArray("records")) {
                    JsonObject r = e.getAsJsonObject();
                    HeartRateDB row = new HeartRateDB();
                    row.setDate(getString(r, "date"));
                    row.setAvg(getInt(r, "avg"));
                    row.setDetail(getString(r, "detail"));
                    row.setSubmit(getString(r, "submit"));
                    row.setIsUpdateIng(1);
                    row.saveOrUpdate("date = ?", row.getDate());
                }
            }
        }, callback);
    }

    /**
     * Rows are keyed by their date string like heart rate, with the night's total and its detail
     * text.
     */
    @Override
    public void getSleepData(String minTime, String maxTime, PVServerCallback callback) {
        queryHistory(RequestType.GET_SLEEP_DATA, Urls.GET_SLEEP_DATA, minTime, maxTime, new ReplySaver() {
            @Override
            public void save(JsonObject reply) {
                for (JsonElement e : reply.getAsJsonArray("records")) {
                    JsonObject r = e.getAsJsonObject();
                    SleepDB row = new SleepDB();
                    row.setDate(getString(r, "date"));
                    row.setTotal(getInt(r, "total"));
                    row.setDetail(getString(r, "detail"));
                    row.setIsUpdateIng(1);
                    row.saveOrUpdate("date = ?", row.getDate());
                }
            }
        }, callback);
    }

    /**
     * ids: the rows the records came from ("3,7,9"), marked uploaded once the server has them.
     */
    private void postHistory(RequestType type, String path, List<?> records, final Class<?> table, final String ids,
                             PVServerCallback callback) {
        // The records are posted even when the list is empty, together with the stored user,
        // device id and device type.
        JsonObject body = newBody();
        body.addProperty("userInfoId", pvSpCall.getUserInfoId());
        body.addProperty("deviceId", pvSpCall.getWatchID());
        body.addProperty("deviceType", pvSpCall.getDeviceType());
        body.add("records", gson.toJsonTree(records));
        post(type, path, body, BaseResponse.class, new ReplySaver() {
            @Override
            public void save(JsonObject reply) {
                // With no source ids there is nothing to mark.
                if (TextUtils.isEmpty(ids)) {
                    return;
                }
                // One update per id: "3,7,9" gives three updates on the table passed in, each
                // setting isUpdateIng to 1 on the row with that primary key.
                for (String id : ids.split(",")) {
                    ContentValues values = new ContentValues();
                    values.put("isUpdateIng", 1);
                    LitePal.updateAll(table, values, "id = ?", id);
                }
            }
        }, callback);
    }

    /**
     * The time bounds are passed through unchanged as startTime and endTime; the saver given by
     * the caller stores the returned records.
     */
    private void queryHistory(RequestType type, String path, String minTime, String maxTime, ReplySaver saver, PVServerCallback callback) {
        JsonObject body = newBody();
        body.addProperty("userInfoId", pvSpCall.getUserInfoId());
        body.addProperty("startTime", minTime);
        body.addProperty("endTime", maxTime);
        post(type, path, body, BaseResponse.class, saver, callback);
    }

    // ------------------------------------------------------------------ weather

    @Override
    public void getCityList(String key, String input, PVServerCallback callback) {
        // The language comes from CommonUtil, while key and input are passed through as given.
        JsonObject body = newBody();
        body.addProperty("key", key);
        body.addProperty("input", input);
        body.addProperty("language", CommonUtil.returnLanguage());
        post(RequestType.GET_CITY_LIST, Urls.GET_CITY_LIST, body, GetCityListNet.class, null, callback);
    }

    /**
     * Same reply type as the location lookup, differing only in the request model.
     */
    @Override
    public void getWeatherByPlaceId(String key, String placeId, int language, PVServerCallback callback) {
        post(RequestType.GET_WEATHER_BY_PLACE_ID, Urls.GET_WEATHER_BY_PLACE_ID, fillBase(new GetWeatherByPlaceId(key, placeId, language)),
                GetWeatherNet.class, null, callback);
    }

    /**
     * Coordinates and language are sent as given, without a stored user id.
     */
    @Override
    public void getWeatherByLocation(double latitude, double longitude, int language, PVServerCallback callback) {
        JsonObject body = newBody();
        body.addProperty("latitude", latitude);
        body.addProperty("longitude", longitude);
        body.addProperty("language", language);
        post(RequestType.GET_WEATHER_BY_LOCATION, Urls.GET_WEATHER_BY_LOCATION, body, GetWeatherNet.class, null, callback);
    }

    // ------------------------------------------------------------------ leaderboard

    @Override
    public void queryDDID(PVServerCallback callback, String accountId) {
        // Looks up the account id passed in, which may differ from the stored one, yet the saver
        // stores the result as this user's own id.
        JsonObject body = newBody();
        body.addProperty("accountId", accountId);
        post(RequestType.QUERY_DDID, Urls.QUERY_DDID, body, UserDDIDNet.class, new ReplySaver() {
            @Override
            public void save(JsonObject reply) {
                // LeaderBoardUI reads the id from PSP, not from the reply.
                pvSpCall.setDDID(getInt(reply, "ddId"));
            }
        }, callback);
    }

    /**
     * The paging and date bounds go into the request model unchanged.
     */
    @Override
    public void queryLeardToday(PVServerCallback callback, int ddId, String queryDateStart, String queryDateEnd, int pageIndex,
                                int pageCount, String deviceId) {
        post(RequestType.QUERY_LEARD_TODAY, Urls.QUERY_LEARD_TODAY,
                fillBase(new GetLeardToday(ddId, queryDateStart, queryDateEnd, pageIndex, pageCount, deviceId)),
                GetLeardTodayNet.class, null, callback);
    }

    @Override
    public void queryJoin(PVServerCallback callback, String userName, String email, int ddId, int groupId) {
        JsonObject body = newBody();
        body.addProperty("userName", userName);
        body.addProperty("email", email);
        body.addProperty("ddId", ddId);
        body.addProperty("groupId", groupId);
        post(RequestType.QUERY_JOIN, Urls.QUERY_JOIN, body, QueryJoinNet.class, null, callback);
    }

    @Override
    public void queryTotalMedal(PVServerCallback callback, int ddId) {
        JsonObject body = newBody();
        body.addProperty("ddId", ddId);
        post(RequestType.QUERY_TOTAL_MEDAL, Urls.QUERY_TOTAL_MEDAL, body, QueryTotalMedalNet.class, null, callback);
    }

    @Override
    public void followFriend(PVServerCallback callback, int ddId, int friendDdId) {
        JsonObject body = newBody();
        body.addProperty("ddId", ddId);
        body.addProperty("friendDdId", friendDdId);
        post(RequestType.FOLLOW_FRIEND, Urls.FOLLOW_FRIEND, body, FollowFriendNet.class, null, callback);
    }

    /**
     * This is the only type for which post calls onSuccess without a parsed result.
     */
    @Override
    public void handleFriend(PVServerCallback callback, int memberId, int operation) {
        JsonObject body = newBody();
        body.addProperty("memberId", memberId);
        body.addProperty("operation", operation);
        post(RequestType.HANDLE_FRIEND, Urls.HANDLE_FRIEND, body, BaseResponse.class, null, callback);
    }

    // ------------------------------------------------------------------ SOS

    private JsonObject sosBody(int userInfoId) {
        // The SOS calls take userInfoId as an argument instead of reading PSP.
        JsonObject body = newBody();
        body.addProperty("userInfoId", userInfoId);
        return body;
    }

    /**
     * No saver: the contacts reach the caller only as QueryEmergencyContactResponse.
     */
    @Override
    public void queryEmergencyContact(int userInfoId, PVServerCallback callback) {
        post(RequestType.QUERY_EMERGENCY_CONTACT, Urls.QUERY_EMERGENCY_CONTACT, sosBody(userInfoId),
                QueryEmergencyContactResponse.class, null, callback);
    }

    /**
     * The server assigns the new contact's sosId; it is not returned here beyond the base reply.
     */
    @Override
    public void addEmergencyContact(int userInfoId, String name, String phone, PVServerCallback callback) {
        JsonObject body = sosBody(userInfoId);
        body.addProperty("emergencyContactName", name);
        body.addProperty("emergencyContactPhone", phone);
        post(RequestType.ADD_EMERGENCY_CONTACT, Urls.ADD_EMERGENCY_CONTACT, body, BaseResponse.class, null, callback);
    }

    /**
     * sosId picks the contact whose name and phone are replaced.
     */
    @Override
    public void updateEmergencyContact(int userInfoId, int sosId, String name, String phone, PVServerCallback callback) {
        JsonObject body = sosBody(userInfoId);
        body.addProperty("sosId", sosId);
        body.addProperty("emergencyContactName", name);
        body.addProperty("emergencyContactPhone", phone);
        post(RequestType.UPDATE_EMERGENCY_CONTACT, Urls.UPDATE_EMERGENCY_CONTACT, body, BaseResponse.class, null, callback);
    }

    /**
     * sosId picks the contact to remove.
     */
    @Override
    public void deleteEmergencyContact(int userInfoId, int sosId, PVServerCallback callback) {
        JsonObject body = sosBody(userInfoId);
        body.addProperty("sosId", sosId);
        post(RequestType.DELETE_EMERGENCY_CONTACT, Urls.DELETE_EMERGENCY_CONTACT, body, BaseResponse.class, null, callback);
    }

    /**
     * No saver: the record reaches the caller only as QueryFirstAidResponse.
     */
    @Override
    public void queryFirstAid(int userInfoId, PVServerCallback callback) {
        post(RequestType.QUERY_FIRST_AID, Urls.QUERY_FIRST_AID, sosBody(userInfoId), QueryFirstAidResponse.class, null, callback);
    }

    /**
     * The reply is parsed as UpdateFirstAidResponse rather than the plain base reply.
     */
    @Override
    public void updateFirstAid(int userInfoId, String name, String phone, PVServerCallback callback) {
        JsonObject body = sosBody(userInfoId);
        body.addProperty("sosArchivesName", name);
        body.addProperty("sosArchivesPhone", phone);
        post(RequestType.UPDATE_FIRST_AID, Urls.UPDATE_FIRST_AID, body, UpdateFirstAidResponse.class, null, callback);
    }

    /**
     * The time bounds and count are sent as integers, unlike the text bounds of the health history
     * queries.
     */
    @Override
    public void querySMSRecord(int userInfoId, int startTime, int endTime, int count, PVServerCallback callback) {
        JsonObject body = sosBody(userInfoId);
        body.addProperty("startTime", startTime);
        body.addProperty("endTime", endTime);
        body.addProperty("count", count);
        post(RequestType.QUERY_SMS_RECORD, Urls.QUERY_SMS_RECORD, body, QuerySMSRecordResponse.class, null, callback);
    }

    /**
     * No saver: the templates reach the caller only as QuerySMSTemplateResponse.
     */
    @Override
    public void querySMSTemplate(int userInfoId, PVServerCallback callback) {
        post(RequestType.QUERY_SMS_TEMPLATE, Urls.QUERY_SMS_TEMPLATE, sosBody(userInfoId), QuerySMSTemplateResponse.class, null, callback);
    }

    /**
     * isDefault is sent as an integer flag, as given by the caller.
     */
    @Override
    public void addSMSTemplate(int userInfoId, String content, int isDefault, PVServerCallback callback) {
        JsonObject body = sosBody(userInfoId);
        body.addProperty("emergencyContactSmsTemplateValue", content);
        body.addProperty("isDefault", isDefault);
        post(RequestType.ADD_SMS_TEMPLATE, Urls.ADD_SMS_TEMPLATE, body, BaseResponse.class, null, callback);
    }

    /**
     * templateId picks the template whose text and default flag are replaced.
     */
    @Override
    public void updateSMSTemplate(int userInfoId, int templateId, String content, int isDefault, PVServerCallback callback) {
        JsonObject body = sosBody(userInfoId);
        body.addProperty("emergencyContactSmsTemplateId", templateId);
        body.addProperty("emergencyContactSmsTemplateValue", content);
        body.addProperty("isDefault", isDefault);
        post(RequestType.UPDATE_SMS_TEMPLATE, Urls.UPDATE_SMS_TEMPLATE, body, BaseResponse.class, null, callback);
    }

    /**
     * templateId picks the template to remove.
     */
    @Override
    public void deleteSMSTemplate(int userInfoId, int templateId, PVServerCallback callback) {
        JsonObject body = sosBody(userInfoId);
        body.addProperty("emergencyContactSmsTemplateId", templateId);
        post(RequestType.DELETE_SMS_TEMPLATE, Urls.DELETE_SMS_TEMPLATE, body, BaseResponse.class, null, callback);
    }
}
