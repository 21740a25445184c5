/*
 * Keeps one shared OkHttpClient and, from first use, one Retrofit instance bound to
 * NBConfigs.BASE_EASY_IOT_URL, and hands out the EasyIotService proxy created from it. The
 * singleton is built when the class loads, and that builds the HTTP client. The Retrofit layer is
 * built lazily on the first getEasyIotService call and reused after that.
 */
package cn.selnorex.easyiotservice.service;

import android.util.Log;

import cn.selnorex.easyiotservice.data.EasyIotService;
import cn.selnorex.easyiotservice.data.NBConfigs;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * EasyIot服务器实例，用于初始化OkHttpClient和Retrofit实例，连接服务器的接口
 */
public class EasyIotServerManager {

    private static final String TAG = "EasyIotServerManager";

    public static EasyIotServerManager getInstance() {
        return sManager;
    }

    /**
     * Eager static instance: it is built once when the class initialises, so getInstance does not
     * return null and the constructor runs a single time.
     */
    private static final EasyIotServerManager sManager = new EasyIotServerManager();

    private EasyIotService mEasyIotService = null;

    private static final int CONNECT_TIMEOUT = 30;

    //客户端请求
    private OkHttpClient mOkHttpClient;

    private Retrofit mRetrofitIOTService;

    private EasyIotServerManager() {
        initOkHttpClient();
    }

    /**
     * synchronized stops two callers from both seeing a null Retrofit and building it twice; once
     * built, every call returns the same service object.
     */
    public synchronized EasyIotService getEasyIotService() {
        createRetrofit();
        return mEasyIotService;
    }

    private void createRetrofit() {
        if (mRetrofitIOTService == null) {
            // Gson converts request and response bodies. The service is created together with
            // Retrofit, so it is non-null whenever mRetrofitIOTService is.
            mRetrofitIOTService = new Retrofit.Builder()
                    .client(mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(NBConfigs.BASE_EASY_IOT_URL)
                    .build();
            mEasyIotService = mRetrofitIOTService.create(EasyIotService.class);
        }
    }

    private void initOkHttpClient() {
        if (mOkHttpClient == null) {
            synchronized (EasyIotServerManager.class) {
                // OkHttp retries on connection failure, and the connect and read timeouts are each
                // 30 seconds; the write timeout keeps the library default.
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .addInterceptor(httpLoggingInterceptor())
                        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
                mOkHttpClient = builder.build();
            }
        }
    }

    private HttpLoggingInterceptor httpLoggingInterceptor() {
        // Sends OkHttp's log lines to the Android log under TAG at info level.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i(TAG, message);
            }
        });
        // BODY logs the headers and full bodies of every request and response through Log.i,
        // so it is only used when debug logging is switched on for TAG.
        interceptor.setLevel(Log.isLoggable(TAG, Log.DEBUG)
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }

}
