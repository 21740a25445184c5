package cn.selnorex.common.view.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.db.mode.RealTimeSportDB;

/**
 * J34: exercise records of a Bluetooth watch for one day, with prev/next. The Bluetooth types'
 * sync does not read workouts (only WNB11-A's asks for real-time sport), so the record is put where
 * that sync keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ExerciseRecordsTest extends AppTest {

    @Test
    public void yesterdaysWorkoutIsListed() throws Exception {
        AppDriver app = BoundWatchUser.syncedHome("exercise@example.com", BoundWatchUser.newWatch("L42B", 7));
        RealTimeSportDB run = new RealTimeSportDB();
        run.setType(1);
        run.setStartTimeStamp(BoundWatchUser.yesterdayAt(7));
        run.setEndTimeStamp(BoundWatchUser.yesterdayAt(7) + 1800);
        run.setStep(3200);
        run.setCalories(150000);
        run.setDistance(2500);
        run.setSportTime(30);
        run.setHeartRateAvg(120);
        run.save();
        BoundWatchUser.tapCard(app, "Exercise");
        assertEquals(ActivityExerciseUI.class, app.currentUI().getClass());
        app.find("ll_activity_exercise");

        app.tap("iv_activity_pre");
        assertEquals("3200", ((TextView) app.find("tv_item_exercise_step")).getText().toString());
        assertEquals("150", ((TextView) app.find("tv_item_exercise_calories")).getText().toString());
        assertEquals("120avg", ((TextView) app.find("tv_item_exercise_heart_rate")).getText().toString());
    }
}
