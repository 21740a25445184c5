/*
 * Checks the leaderboard tab after the user with 8000 steps follows Zoe with 12000: two rows in
 * descending step order, plus the user's own rank and steps in the header. The text helper reads a
 * TextView from one list row by its resource-id name, and SearchAndFollowTest uses it too.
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
import cn.selnorex.easyiotservice.NbWatchUser;

/** Today's steps of the user and the members they follow, ranked. */
@RunWith(RobolectricTestRunner.class)
public class TodayLeaderboardTest extends FreshCloudTest {

    @Test
    public void followedMembersAreRankedByTodaysSteps() throws Exception {
        LeaderSteps.zoe(12000);
        AppDriver app = LeaderSteps.userWithSteps(8000);
        LeaderSteps.follow();

        app.tap("rb_bottom_leaderboard");
        assertEquals(LeaderBoardUI.class, app.currentUI().getClass());
        ListView list = (ListView) app.find("list_leaderboard");
        assertEquals(2, list.getCount());
        // Because 12000 is more than 8000, Zoe ranks first and the user second, which matches the
        // "Rank 2" checked below.
        assertEquals(LeaderSteps.ZOE, text(list, 0, "text_name"));
        assertEquals("12000", text(list, 0, "text_step"));
        assertEquals(NbWatchUser.EMAIL, text(list, 1, "text_name"));
        assertEquals("Rank 2", ((TextView) app.find("text_rank")).getText().toString());
        assertEquals("8000", ((TextView) app.find("text_my_step")).getText().toString());
    }

    static String text(ListView list, int row, String id) {
        // Looks the id up by name in the app package; getChildAt counts only rows that have been
        // laid out, so the row must be on screen.
        int resId = list.getResources().getIdentifier(id, "id", "cn.selnorex.common");
        return ((TextView) list.getChildAt(row).findViewById(resId)).getText().toString();
    }
}
