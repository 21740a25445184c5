/*
 * Checks the exercise list for a watch paired by scan after login. Two real-time workouts are
 * added for yesterday, a manual sync runs, and the Exercise card opens ActivityExerciseUI. Today
 * shows the empty view, and the previous-day arrow lists both workouts. row() joins a row's five
 * text views with "|" so each row is compared as one string.
 */
package cn.selnorex.common.view.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.R;
import standin.Watch;

/** Exercise records of a Bluetooth watch, read by the home screen's sync, for one day, with prev/next. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ExerciseRecordsTest extends AppTest {

    /** A row of the list: time, type, steps, calories, distance. */
    private String row(int i) {
        // getChildAt returns laid-out children only, so i counts rows on screen; the h1400dp
        // screen keeps both rows laid out.
        View row = ((RecyclerView) app.find("rv_activity_exercise")).getChildAt(i);
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.tv_item_exercise_time, R.id.tv_item_exercise_type, R.id.tv_item_exercise_step,
                R.id.tv_item_exercise_calories, R.id.tv_item_exercise_distance}) {
            text.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void syncedWorkoutsAreListedOnTheirDay() throws Exception {
        Watch watch = Watch.byModel("L42A_Energi");
        app = AccountSteps.loggedIn("exercise@example.com", "secret1").pairByScan(watch.getModel());
        // The assertions below show type 2 as Running and type 5 as Riding; 150000 and 420000
        // appear as 150 and 420 calories, and 2500 and 15300 as 2.5 and 15.3 distance.
        watch.addRealTimeSport(2, BoundWatchUser.yesterdayAt(7), BoundWatchUser.yesterdayAt(7) + 1800, 3200, 150000, 2500, 30, 120);
        watch.addRealTimeSport(5, BoundWatchUser.yesterdayAt(18), BoundWatchUser.yesterdayAt(18) + 3600, 0, 420000, 15300, 60, 0);
        // The two-second wait keeps the tap outside the window in which DailyActivitySyncTest
        // shows a repeated sync being ignored.
        Thread.sleep(2000);
        app.tap("iv_title_right");
        app.waitFor(5000);
        BoundWatchUser.tapCard(app, "Exercise");
        assertEquals(ActivityExerciseUI.class, app.currentUI().getClass());
        // none today
        app.find("ll_activity_exercise");

        // Stepping back one day reaches yesterday, where both workouts were recorded, listed in
        // time order.
        app.tap("iv_activity_pre");
        assertEquals("07:00 |Running|3200|150|2.5|", row(0));
        assertEquals("18:00 |Riding|0|420|15.3|", row(1));
    }
}
