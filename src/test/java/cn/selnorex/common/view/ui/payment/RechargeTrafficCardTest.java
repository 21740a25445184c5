/*
 * Opens a transit card, then tops it up by 50 from the card's recharge screen and reads the
 * balance. The wait of 2.5 s goes past the 2 s the mock takes to update the balance.
 */
package cn.selnorex.common.view.ui.payment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.FreshCloudTest;

/** Topping up an opened transit card (the first commit's mock: the balance grows after 2 s). */
@RunWith(RobolectricTestRunner.class)
public class RechargeTrafficCardTest extends FreshCloudTest {

    @Test
    public void aTopUpOfFiftyShowsInTheBalance() throws Exception {
        AppDriver app = PaySteps.openBeijingCard(PaySteps.openPayments());
        app.tap("Beijing Transit Card").tap("btn_payment_add");
        assertEquals(PaymentTrafficCardRechargeUI.class, app.currentUI().getClass());
        app.tap("btn_payment_50yuan").tap("btn_next");
        app.waitFor(2500);
        // The balance is shown with one decimal place, so 50 reads "50.0".
        assertEquals("50.0", ((TextView) app.find("tv_traffic_card_overage_value")).getText().toString());
    }
}
