package com.baidu.mapapi.map;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exercise track screen's map and location stand-ins: the drawn track shows in the snapshot
 * that is shared, and the phone's fix is reported in Baidu coordinates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaiduMapStandInTest {

    @Test
    public void trackIsDrawnIntoTheSnapshot() {
        Context context = RuntimeEnvironment.getApplication();
        MapView mapView = new MapView(context);
        BaiduMap map = mapView.getMap();
        final boolean[] loaded = new boolean[1];
        map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                loaded[0] = true;
            }
        });
        mapView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 400, 400);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded[0]);

        LatLng start = new LatLng(22.5400, 113.9300);
        LatLng end = new LatLng(22.5400, 113.9400);
        map.addOverlay(new PolylineOptions().width(10).color(Color.RED).points(Arrays.asList(start, end)));
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(22.5400, 113.9350)));
        map.setMapStatus(MapStatusUpdateFactory.zoomTo(15f));

        final Bitmap[] snapshot = new Bitmap[1];
        map.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                snapshot[0] = bitmap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(snapshot[0]);
        assertEquals(400, snapshot[0].getWidth());
        assertEquals(Color.RED, snapshot[0].getPixel(200, 200));
    }

    @Test
    public void lastKnownFixIsReportedInBaiduCoordinates() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5400);
        fix.setLongitude(113.9300);
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        final BDLocation[] received = new BDLocation[1];
        LocationClient client = new LocationClient(application);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                received[0] = location;
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        client.setLocOption(option);
        client.start();
        shadowOf(Looper.getMainLooper()).idle();
        client.stop();

        LatLng expected = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(22.5400, 113.9300)).convert();
        assertNotNull(received[0]);
        assertEquals(expected.latitude, received[0].getLatitude(), 1e-9);
        assertEquals(expected.longitude, received[0].getLongitude(), 1e-9);
        // BD-09 in Shenzhen lies a few hundred metres north-east of the GPS fix
        assertTrue(received[0].getLatitude() > 22.5400 && received[0].getLongitude() > 113.9300);
    }
}
