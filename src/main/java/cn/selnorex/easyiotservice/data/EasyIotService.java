package cn.selnorex.easyiotservice.data;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * NB-IoT cloud API (EasyIotServerManager builds it on NBConfigs.BASE_EASY_IOT_URL). Relative
 * paths resolve against that base; the calls given a URL go where the URL says. The service id
 * and the NB token travel as headers; the main-server token and the request time (ms) likewise
 * on the HRV/SOS calls. Every reply is the raw JSON body.
 */
public interface EasyIotService {

    @POST("iot/login")
    Call<ResponseBody> login(@Body RequestBody body);

    @POST
    Call<ResponseBody> getNBIotToken(@Url String url, @Body RequestBody body);

    @POST
    Call<ResponseBody> refreshNBIotToken(@Url String url, @Body RequestBody body);

    @POST("iot/device/command")
    Call<ResponseBody> sendControlCommand(@Header("serviceId") String serviceId, @Header("accessToken") String token,
                                          @Body RequestBody body);

    @POST
    Call<ResponseBody> pushRegister(@Url String url, @Body RequestBody body);

    @POST("iot/device/register")
    Call<ResponseBody> regDevice(@Header("serviceId") String serviceId, @Header("accessToken") String token,
                                 @Body RequestBody body);

    @POST("iot/device/update")
    Call<ResponseBody> updateDevice(@Header("serviceId") String serviceId, @Header("accessToken") String token,
                                    @Body RequestBody body);

    @GET("iot/device/data")
    Call<ResponseBody> queryDeviceInfo(@Header("serviceId") String serviceId, @Header("accessToken") String token,
                                       @Query("devSerial") String devSerial);

    @GET
    Call<ResponseBody> getWeatherByCityName(@Url String url, @Query("q") String yql, @Query("format") String format,
                                            @Query("diagnostics") boolean diagnostics, @Query("callback") String callback);

    @POST
    Call<ResponseBody> getPlaceId(@Url String url, @Body RequestBody body);

    @POST
    Call<ResponseBody> getHrvData(@Url String url, @Header("token") String serverToken, @Header("timestamp") long time,
                                  @Body RequestBody body);

    @POST
    Call<ResponseBody> uploadHrvData(@Url String url, @Header("token") String serverToken, @Header("timestamp") long time,
                                     @Body RequestBody body);
}
