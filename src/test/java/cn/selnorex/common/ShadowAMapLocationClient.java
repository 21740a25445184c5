package cn.selnorex.common;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's position for tests: AMap's location client gets no fix on the host (its network
 * positioning and reverse geocoding are AMap's servers), so this shadow plays it and reports the
 * fix the test sets, with the place names AMap gives, to the listener once location starts.
 * Use with {@code @Config(shadows = ShadowAMapLocationClient.class, instrumentedPackages = "com.amap.api.location")}.
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {
    private static AMapLocation fix;
    private AMapLocationListener listener;

    /** Where the phone is: a position and the country, province and city AMap names for it. */
    public static void setFix(double latitude, double longitude, String country, String province, String city, String address) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setCountry(country);
        location.setProvince(province);
        location.setCity(city);
        location.setAddress(address);
        location.setErrorCode(0);
        fix = location;
    }

    @Implementation
    protected void __constructor__(android.content.Context context) {
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void startLocation() {
        final AMapLocationListener l = listener;
        if (l != null && fix != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onLocationChanged(fix);
                }
            });
        }
    }

    @Implementation
    protected void stopLocation() {
    }

    @Implementation
    protected void onDestroy() {
        listener = null;
    }
}
