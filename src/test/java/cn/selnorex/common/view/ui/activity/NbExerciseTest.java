package cn.selnorex.common.view.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.selnorex.common.AppTest;
import cn.selnorex.common.ExerciseTrackNBActivity;
import cn.selnorex.common.ShadowMediaScanner;
import cn.selnorex.easyiotservice.NbWatchUser;
import standin.Watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * NB exercises and sharing one (WNB11-A): a workout the watch recorded with its GPS track comes in
 * with the sync, is listed under Exercise with the month's totals, opens on its track map, and its
 * picture can be shared to another app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp", shadows = ShadowMediaScanner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NbExerciseTest extends AppTest {

    /** A 20-minute run an hour ago over 2 km, then the home screen syncs and Exercise is opened. */
    private void openExerciseList() throws Exception {
        long start = System.currentTimeMillis() / 1000 - 3600;
        Watch watch = NbWatchUser.watch();
        watch.addRealTimeSport(1, start, start + 1200, 2500, 150000, 2000, 20, 120);
        for (int i = 0; i <= 10; i++) {
            watch.addGpsPoint(start, 22.54, 113.93 + i * 0.0001);
        }
        app = NbWatchUser.loginAndSync();
        BoundWatchUser.tapCard(app, "Exercise");
        assertEquals(ActivityExerciseNBUI.class, app.currentUI().getClass());
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void workoutIsListedAndOpensOnItsTrack() throws Exception {
        openExerciseList();
        assertEquals("1", text("text_exercise_count"));
        assertEquals("2.0", text("text_month_distance"));
        assertEquals("00:20", text("text_sport_time"));

        app.tap("text_start_time");
        assertEquals(ExerciseTrackNBActivity.class, app.activity.getClass());
        assertEquals("2.0", text("text_distance"));
    }

    @Test
    public void shareHandsThePictureToTheChosenApp() throws Exception {
        openExerciseList();
        app.tap("text_start_time");
        // WeChat is installed on this phone
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shadowOf(app.activity.getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.activity.getPackageManager()).addIntentFilterForActivity(wechat, filter);

        app.tap("img_share").allow();
        app.waitFor(1000);
        app.tap("WeChat");

        Intent shared = app.outside;
        assertNotNull(shared);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(wechat, shared.getComponent());
        assertEquals("media", ((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }
}
