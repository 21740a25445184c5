/*
 * Checks the heart-rate and sleep detail screens for yesterday's records synced from a bound
 * watch. Each test syncs the home screen, opens the card and steps back one day with
 * iv_activity_pre. The drawn data is then read from private fields of CurveDetailChart and
 * SleepRingView through field(). The sleep test also switches to the week view and reads
 * yesterday's bar from the chart's buckets.
 */
package cn.selnorex.common.view.ui.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.model.SleepMode;
import cn.selnorex.common.view.ui.custom.CurveDetailChart;
import cn.selnorex.common.view.ui.custom.SleepRingView;
import standin.Watch;

/** Heart-rate detail (day curve) and sleep detail (day ring, week bars). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class HeartRateSleepDetailTest extends AppTest {

    /**
     * Reads only a field declared on c itself, not an inherited one, so c must be the class that
     * declares it.
     */
    private static Object field(Object o, Class<?> c, String name) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void heartRateDetail() throws Exception {
        Watch watch = BoundWatchUser.newWatch("L42A_Energi", 5);
        watch.addHeartRateRecord(BoundWatchUser.yesterdayAt(10), 75);
        watch.addHeartRateRecord(BoundWatchUser.yesterdayAt(10) + 600, 81);
        AppDriver app = BoundWatchUser.syncedHome("heart@example.com", watch);
        BoundWatchUser.tapCard(app, "Heart rate").tap("iv_activity_pre");
        assertEquals(ActivityDetailHeartRateUI.class, app.currentUI().getClass());
        List<float[]> points = (List<float[]>) field(app.find("cdc_activity_detail_sport"), CurveDetailChart.class, "mPoints");
        assertEquals(2, points.size());
        // A point's x is the record time in seconds, allowed within 1 of yesterday at 10:00; y is
        // the beats per minute.
        assertEquals(BoundWatchUser.yesterdayAt(10), points.get(0)[0], 1f);
        assertEquals(75f, points.get(0)[1], 0f);
        assertEquals(81f, points.get(1)[1], 0f);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sleepDetail() throws Exception {
        Watch watch = BoundWatchUser.newWatch("L42A_Energi", 6);
        watch.addSleepRecord(BoundWatchUser.yesterdayAt(1), 0);
        watch.addSleepRecord(BoundWatchUser.yesterdayAt(1) + 60, 1);
        watch.addSleepRecord(BoundWatchUser.yesterdayAt(4), 3);
        watch.addSleepRecord(BoundWatchUser.yesterdayAt(8), 17);
        AppDriver app = BoundWatchUser.syncedHome("sleep@example.com", watch);
        app.tap("Sleep").tap("iv_activity_pre");
        assertEquals(ActivityDetailSleepUI.class, app.currentUI().getClass());
        List<SleepMode> ring = (List<SleepMode>) field(app.find("srv_activity_detail_sleep"), SleepRingView.class, "sleepModes");
        // deep 01:01-04:00, light 04:00-08:00, the rest of the 24 h ring blank
        assertEquals(3, ring.get(0).tag);
        // Each ring segment's progress is its percent of a 24 h day: deep sleep from 01:01 to
        // 04:00 is 179 minutes, and 179*60*100/86400 is about 12.43.
        assertEquals(179 * 60 * 100f / 86400, ring.get(0).progress, 0.01f);
        assertEquals(2, ring.get(1).tag);
        // Light sleep from 04:00 to 08:00 is 240 minutes, and 240*60*100/86400 is about 16.67.
        assertEquals(240 * 60 * 100f / 86400, ring.get(1).progress, 0.01f);

        app.tap("btn_activity_detail_week");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Maps Calendar's Sunday=1 to Saturday=7 onto bars Monday=0 to Sunday=6: (2+5)%7 gives 0
        // for Monday and (1+5)%7 gives 6 for Sunday. The expected 7 h is the span from 01:00 to
        // 08:00.
        assertEquals(7f, BoundWatchUser.chartBars(app)[(yesterday.get(Calendar.DAY_OF_WEEK) + 5) % 7], 0.01f);
    }
}
