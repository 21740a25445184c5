/*
 * Tests of opening a transit card from the wallet's traffic tab. The full path, with the agreement
 * ticked and a 3 s wait, ends on the wallet with a bus code. Pressing back right after Next, or
 * leaving the agreement unticked, keeps the app on PaymentTrafficCardPayUI.
 */
package cn.selnorex.common.view.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.FreshCloudTest;

/** Opening a Beijing transit card; the service agreement must be accepted first. */
@RunWith(RobolectricTestRunner.class)
public class OpenTrafficCardTest extends FreshCloudTest {

    @Test
    public void theOpenedCardGetsABusCodeInTheWallet() throws Exception {
        AppDriver app = PaySteps.openBeijingCard(PaySteps.openPayments());
        assertEquals("Successful", PaySteps.toast());
        assertEquals(PaymentUI.class, app.currentUI().getClass());
        String code = ((TextView) app.find("tv_payment_bank_card_code")).getText().toString();
        // The code must read "Bus code " followed by 1 and four more digits; the code text doubles
        // as the failure message.
        assertTrue(code, code.matches("Bus code 1\\d{4}"));
        app.findText("Shenzhen Tong Card");
    }

    @Test
    public void backDuringTheDownloadStopsIt() throws Exception {
        // Back is pressed straight after Next, without the wait that openBeijingCard makes.
        AppDriver app = PaySteps.openPayments().tap("btn_traffic_card").tap("btn_payment_add").tap("cb_register_agree").tap("btn_next").back();
        // Waiting past that time shows that the screen does not move on to the wallet afterwards.
        app.waitFor(3000);
        assertEquals(PaymentTrafficCardPayUI.class, app.currentUI().getClass());
    }

    @Test
    public void theAgreementMustBeAccepted() throws Exception {
        AppDriver app = PaySteps.openPayments().tap("btn_traffic_card").tap("btn_payment_add").tap("btn_next");
        assertEquals("Please agree to the Beijing Transit Card service agreement first", PaySteps.toast());
        assertEquals(PaymentTrafficCardPayUI.class, app.currentUI().getClass());
    }
}
