/*
 * Tests of adding a bank card from the wallet. addCard taps add, fills in the holder and number,
 * taps next, and returns the same driver so calls can be chained. The first test checks the
 * success toast, the return to PaymentUI, and that the card is listed with its bank name and its
 * number without spaces. The second test goes through the refusals in order: an empty holder, an
 * unsupported number, and the same card added twice.
 */
package cn.selnorex.common.view.ui.payment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.FreshCloudTest;

/** A bank card typed in is put on the WNB11-A watch and listed in the wallet. */
@RunWith(RobolectricTestRunner.class)
public class AddBankCardTest extends FreshCloudTest {

    @Test
    public void aKnownBankCardIsAddedToTheWatchAndListed() throws Exception {
        AppDriver app = addCard(PaySteps.openPayments(), "Ann Lee", "6222 0212 3456 7890 123");
        assertEquals("Successful", PaySteps.toast());
        assertEquals(PaymentUI.class, app.currentUI().getClass());
        app.findText("中国工商银行 ICBC");
        // The number was typed with spaces, but it is listed without them.
        app.findText("6222021234567890123");
    }

    @Test
    public void holderAndAKnownBankAreNeededAndACardIsAddedOnce() throws Exception {
        AppDriver app = addCard(PaySteps.openPayments(), "", "6222021234567890123");
        assertEquals("Please enter the cardholder name", PaySteps.toast());
        // back returns to the wallet before addCard taps the add button again.
        addCard(app.back(), "Ann Lee", "1234567890123456");
        assertEquals("This bank card type is not supported", PaySteps.toast());
        addCard(app.back(), "Ann Lee", "6222021234567890123");
        // Adding the same number a second time is refused, and the app stays on the number-entry
        // screen.
        addCard(app, "Ann Lee", "6222021234567890123");
        assertEquals("This card has already been added", PaySteps.toast());
        assertEquals(PaymentBankCardAddNumberUI.class, app.currentUI().getClass());
    }

    private static AppDriver addCard(AppDriver app, String holder, String number) {
        app.tap("btn_payment_add_bank_card");
        app.type("et_payment_bank_card_cardholder", holder).type("et_payment_bank_card_number", number);
        return app.tap("btn_payment_add_bank_card_next");
    }
}
