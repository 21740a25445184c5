/*
 * Checks that the GPS points stored for one exercise are drawn on the track screen's map, which is
 * centred on the end of the track. The test saves eleven points and an exercise record with the
 * same start timestamp, opens the activity with that record, then polls map snapshots until the
 * pixel half a track-length west of centre has the track colour.
 */
package cn.selnorex.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import cn.selnorex.db.mode.GPSDB;
import cn.selnorex.db.mode.RealTimeSportDB;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * One NB exercise's track: the GPS points stored for the exercise are drawn on the map (Baidu
 * stand-in), centred on the end of the track.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExerciseTrackNBActivityTest {

    /**
     * The test fails if no snapshot shows the track colour at the checked pixel within ten
     * seconds.
     */
    @Test
    public void trackOfTheExerciseIsDrawn() throws Exception {
        // The start timestamp is the only field set on both the points and the exercise record, so
        // it is what ties them together here.
        long start = 1700000000L;
        // a straight run west to east, 0.001 degree of longitude (about 180 px at zoom 18)
        for (int i = 0; i <= 10; i++) {
            GPSDB point = new GPSDB();
            point.setStartTimeStamp(start);
            // Points are ten time units apart, so they run from start to start + 100.
            point.setTimeStamp(start + i * 10);
            point.setLatitude(22.5400);
            // Longitude steps by 0.0001 from 113.9300 to 113.9310, so the run spans 0.001 degree
            // at a fixed latitude.
            point.setLongitude(113.9300 + i * 0.0001);
            point.save();
        }
        RealTimeSportDB sport = new RealTimeSportDB();
        sport.setStartTimeStamp(start);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseTrackNBActivity.class);
        intent.putExtra("exercise_data", sport);
        intent.putExtra("exercise_name", "Morning run");

        ActivityController<ExerciseTrackNBActivity> controller =
                Robolectric.buildActivity(ExerciseTrackNBActivity.class, intent).setup();
        MapView mapView = controller.get().findViewById(R.id.map_track);
        // A one-element array lets the anonymous snapshot callback hand its bitmap back to this
        // method.
        final Bitmap[] snapshot = new Bitmap[1];
        // The ten-second limit keeps the poll from spinning forever when the track never appears.
        long deadline = System.currentTimeMillis() + 10000;
        while (snapshot[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            // Idling the main looper first runs whatever map and drawing work is already posted
            // before a snapshot is asked for.
            shadowOf(Looper.getMainLooper()).idle();
            mapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    // the track is in once the centre has moved to its end
                    snapshot[0] = bitmap;
                }
            });
            // The snapshot callback runs only when the main looper is idled again.
            shadowOf(Looper.getMainLooper()).idle();
            // With the map centred on the east end and about 180 px for the whole run, 90 px west
            // of centre falls near the track's midpoint, about longitude 113.9305.
            if (snapshot[0] != null && snapshot[0].getPixel(mapView.getWidth() / 2 - 90, mapView.getHeight() / 2)
                    != ContextCompat.getColor(controller.get(), R.color.exercise_track)) {
                // Discarding a snapshot without the track colour keeps the loop polling until the
                // map has drawn the track.
                snapshot[0] = null;
            }
        }
        assertNotNull(snapshot[0]);
        assertEquals(ContextCompat.getColor(controller.get(), R.color.exercise_track),
                snapshot[0].getPixel(mapView.getWidth() / 2 - 90, mapView.getHeight() / 2));
        // Tearing the activity down releases the map view before the next test.
        controller.pause().stop().destroy();
    }
}
