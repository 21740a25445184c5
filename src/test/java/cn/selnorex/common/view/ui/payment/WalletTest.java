/*
 * Opens the Payments tab as the WNB11-A user and checks that the bank tab shows no cards and hides
 * the tip. It then checks that the traffic tab hides the add-bank-card button and lists the two
 * transit cards.
 */
package cn.selnorex.common.view.ui.payment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.FreshCloudTest;

/** The wallet's two tabs, reached from the Payments tab a WNB11-A user has. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends FreshCloudTest {

    @Test
    public void bankTabStartsEmptyAndTrafficTabOffersBeijingAndShenzhen() throws Exception {
        AppDriver app = PaySteps.openPayments();
        assertEquals(PaymentUI.class, app.currentUI().getClass());
        assertEquals(View.GONE, app.activity.findViewById(cn.selnorex.common.R.id.tv_payment_card_tip).getVisibility());
        assertEquals(0, ((RecyclerView) app.find("rv_payment")).getAdapter().getItemCount());

        app.tap("btn_traffic_card");
        // The add-bank-card button belongs to the bank tab, so it is hidden on the traffic tab.
        assertEquals(View.GONE, app.activity.findViewById(cn.selnorex.common.R.id.btn_payment_add_bank_card).getVisibility());
        app.findText("Beijing Transit Card");
        app.findText("Shenzhen Tong Card");
    }
}
