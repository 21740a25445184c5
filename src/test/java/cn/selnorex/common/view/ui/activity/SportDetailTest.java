/*
 * Robolectric tests that drive the app through AppDriver from a synced home screen into the step,
 * distance, calories and active-time detail screens, and check the chart bar values.
 * yesterdayDetail builds most cases the same way: a watch with one sport record at yesterday's 10
 * o'clock, a sync, a tap on the card, then one tap on the previous arrow, so bar index 10 holds
 * the record. The step test also switches to the week and month tabs and uses the date picker. The
 * X23P test checks a model whose step detail opens on the week tab.
 */
package cn.selnorex.common.view.ui.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.R;
import standin.Watch;

/** Step, distance, calories and sport-time details (day/week/month, prev/next, date picker). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class SportDetailTest extends AppTest {

    /** Home with yesterday's 10 o'clock hour synced from the watch, then the card tapped and the day before shown. */
    private static AppDriver yesterdayDetail(int n, String card) throws Exception {
        Watch watch = BoundWatchUser.newWatch("L42A_Energi", n);
        // The tests below read these four numbers back: 2000 as steps, 80000 shown as 80 calories,
        // 1500 shown as 1.5 distance, and 20 as active time; the hour 10 is the bar index they
        // check.
        watch.addSportRecord(BoundWatchUser.yesterdayAt(10), 2000, 80000, 1500, 20);
        // n also goes into the e-mail, so each test logs in with its own account.
        AppDriver app = BoundWatchUser.syncedHome("detail" + n + "@example.com", watch);
        // The tap on the previous arrow moves the day view back to yesterday, where the record
        // sits.
        BoundWatchUser.tapCard(app, card).tap("iv_activity_pre");
        return app;
    }

    @Test
    public void stepDetail() throws Exception {
        AppDriver app = yesterdayDetail(1, "Steps");
        assertEquals(ActivityDetailStepUI.class, app.currentUI().getClass());
        assertEquals(2000f, BoundWatchUser.chartBars(app)[10], 0f);

        app.tap("btn_activity_detail_week");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Maps Calendar's DAY_OF_WEEK (Sunday 1 to Saturday 7) to a Monday-first bar index: Monday
        // 2 gives (2 + 5) % 7 = 0, and Sunday 1 gives 6.
        int index = (yesterday.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(2000f, BoundWatchUser.chartBars(app)[index], 0f);
        app.tap("btn_activity_detail_month");
        // Month bars are indexed from 0, so the 1st of the month is bar 0.
        assertEquals(2000f, BoundWatchUser.chartBars(app)[yesterday.get(Calendar.DAY_OF_MONTH) - 1], 0f);

        // The date picker: the 1st of the month, on the day tab.
        app.tap("btn_activity_detail_day").tap("iv_title_right");
        // Tapping the text "1" picks the 1st in the picker; the title then shows that date in the
        // US "MMM d, yyyy" form built below.
        app.tap("1");
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("MMM d, yyyy", Locale.US).format(first.getTime()),
                ((TextView) app.find("tv_activity_time")).getText().toString());
    }

    /** X23P watches keep no hour records: the step detail opens on the week, with no day tab. */
    @Test
    public void x23pStepDetailHasNoDayTab() throws Exception {
        AppDriver app = BoundWatchUser.syncedHome("detailx23p@example.com", BoundWatchUser.newWatch("X23P", 8));
        BoundWatchUser.tapCard(app, "Steps");
        assertEquals(View.GONE, app.activity.findViewById(R.id.btn_activity_detail_day).getVisibility());
        // The test takes white text on the week button to mean that this tab is the selected one.
        assertEquals(Color.WHITE, ((TextView) app.find("btn_activity_detail_week")).getCurrentTextColor());
    }

    @Test
    public void distanceDetail() throws Exception {
        AppDriver app = yesterdayDetail(2, "Distance");
        assertEquals(ActivityDetailDistanceUI.class, app.currentUI().getClass());
        // The 1500 in the record shows as 1.5, a factor of 1000; the delta allows for float
        // rounding.
        assertEquals(1.5f, BoundWatchUser.chartBars(app)[10], 0.001f);
    }

    @Test
    public void caloriesDetail() throws Exception {
        AppDriver app = yesterdayDetail(3, "Calories");
        assertEquals(ActivityDetailCaloriesUI.class, app.currentUI().getClass());
        // The 80000 in the record shows as 80, again a factor of 1000.
        assertEquals(80f, BoundWatchUser.chartBars(app)[10], 0.001f);
    }

    @Test
    public void sportTimeDetail() throws Exception {
        AppDriver app = yesterdayDetail(4, "Active time");
        assertEquals(ActivityDetailSportTimeUI.class, app.currentUI().getClass());
        assertEquals(20f, BoundWatchUser.chartBars(app)[10], 0f);
    }
}
