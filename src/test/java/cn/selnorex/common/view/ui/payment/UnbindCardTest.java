/*
 * Adds one bank card through the wallet, opens it by tapping its number, confirms the unbind with
 * Next and then OK, and checks that the wallet's card list is empty again.
 */
package cn.selnorex.common.view.ui.payment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.FreshCloudTest;

/** Unbinding a bank card takes it off the watch and out of the wallet. */
@RunWith(RobolectricTestRunner.class)
public class UnbindCardTest extends FreshCloudTest {

    @Test
    public void anUnboundCardLeavesTheWallet() throws Exception {
        AppDriver app = PaySteps.openPayments().tap("btn_payment_add_bank_card");
        app.type("et_payment_bank_card_cardholder", "Ann Lee").type("et_payment_bank_card_number", "6222021234567890123");
        app.tap("btn_payment_add_bank_card_next");

        app.tap("6222021234567890123");
        assertEquals(PaymentUnbindCard.class, app.currentUI().getClass());
        // Next leads to a confirmation, and OK accepts it.
        app.tap("btn_next").tap("OK");
        assertEquals("Successful", PaySteps.toast());
        assertEquals(PaymentUI.class, app.currentUI().getClass());
        // The card count drops back to zero, the same as the empty wallet before any card is
        // added.
        assertEquals(0, ((RecyclerView) app.find("rv_payment")).getAdapter().getItemCount());
    }
}
