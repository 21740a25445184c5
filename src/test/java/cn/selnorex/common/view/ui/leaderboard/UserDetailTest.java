/*
 * Opens Zoe's detail from the leaderboard after she has uploaded four days of steps, checks her
 * medal count by type, and then unfollows her. After the unfollow, only the user's own row remains
 * on the leaderboard.
 */
package cn.selnorex.common.view.ui.leaderboard;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.FreshCloudTest;

/** A member's detail: the medals earned from their daily steps, and unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailTest extends FreshCloudTest {

    @Test
    public void medalsAreCountedFromDailyStepsAndUnfollowDropsTheMember() throws Exception {
        // The first value is today's steps; 21000, 6000 and 3000 are for the three days before,
        // newest first.
        LeaderSteps.zoe(12000, 21000, 6000, 3000);
        AppDriver app = LeaderSteps.userWithSteps(8000);
        LeaderSteps.follow();
        app.tap("rb_bottom_leaderboard").tap(LeaderSteps.ZOE);
        assertEquals(LeaderUserDetailUI.class, app.currentUI().getClass());

        app.tap("text_medals");
        // Four days give three medals in total, so one daily total earns none; the test pins only
        // the count of each type.
        assertEquals("Total medals: 3", text(app, "text_total_medals"));
        assertEquals("1", text(app, "text_dimon_num"));
        assertEquals("0", text(app, "text_gold_num"));
        assertEquals("1", text(app, "text_silver_num"));
        assertEquals("1", text(app, "text_bronze_num"));

        app.tap("text_follow");
        assertEquals("Follow", text(app, "text_follow"));
        app.back();
        // With Zoe unfollowed, the leaderboard holds only the user.
        assertEquals(1, ((ListView) app.find("list_leaderboard")).getCount());
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }
}
