/*
 * Tests of the leaderboard search screen against a fresh cloud. LeaderSteps registers Zoe with her
 * steps and logs the user in with theirs, and the test opens search from the leaderboard tab. A
 * found member is followed from the result row and then appears on the leaderboard next to the
 * user. A blank query only shows a toast.
 */
package cn.selnorex.common.view.ui.leaderboard;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.FreshCloudTest;

/** Finding a member by name or e-mail and following them onto the leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndFollowTest extends FreshCloudTest {

    @Test
    public void aFoundMemberIsFollowedAndJoinsTheLeaderboard() throws Exception {
        LeaderSteps.zoe(12000);
        AppDriver app = LeaderSteps.userWithSteps(8000).tap("rb_bottom_leaderboard").tap("img_search");
        search(app, "zoe");
        ListView found = (ListView) app.find("list_search_leaderboard");
        // Searching "zoe" matches the one other registered member, whose row shows her e-mail as
        // the name.
        assertEquals(1, found.getCount());
        assertEquals(LeaderSteps.ZOE, TodayLeaderboardTest.text(found, 0, "text_name"));
        app.tap("Follow");
        // After the follow, the row's button text changes to "Unfollow".
        assertEquals("Unfollow", TodayLeaderboardTest.text(found, 0, "text_follow"));

        app.tap("img_back");
        ListView board = (ListView) app.find("list_leaderboard");
        assertEquals(2, board.getCount());
        // Zoe's 12000 steps beat the user's 8000, so she is the first of the two rows.
        assertEquals(LeaderSteps.ZOE, TodayLeaderboardTest.text(board, 0, "text_name"));
    }

    @Test
    public void anEmptySearchAsksForAName() throws Exception {
        AppDriver app = LeaderSteps.userWithSteps(0).tap("rb_bottom_leaderboard").tap("img_search");
        // Two spaces count as an empty query and bring up the same prompt as no text at all.
        search(app, "  ");
        assertEquals("Enter a name to search", ShadowToast.getTextOfLatestToast());
    }

    private static void search(AppDriver app, String text) {
        app.type("edit_search", text);
        ((TextView) app.find("edit_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.idle();
    }
}
