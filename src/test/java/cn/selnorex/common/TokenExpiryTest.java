/*
 * Checks that GlobalTask logs in again with the stored account when the server refuses the session
 * token.
 */
package cn.selnorex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.view.ui.leaderboard.LeaderBoardUI;
import cn.selnorex.presenter.implement.PSP;

/** When the server refuses the session token, GlobalTask logs in again with the stored account. */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiryTest extends AppTest {

    @Test
    public void refusedTokenIsRenewedByLoggingInAgain() {
        AppDriver app = AccountSteps.loggedIn("expiry@example.com", "secret1");
        // The token issued at login is kept to compare against the renewed one.
        String token = PSP.INSTANCE.getToken();
        PSP.INSTANCE.setToken("expired-token");
        // Opening the leaderboard tab sends a request with the refused token.
        app.back().tap("rb_bottom_leaderboard");
        assertEquals(LeaderBoardUI.class, app.currentUI().getClass());
        app.idle();
        // After idling, the renewed token should equal the one first issued for this account.
        assertEquals(token, PSP.INSTANCE.getToken());
    }
}
