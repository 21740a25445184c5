package cn.selnorex.common.view.ui.payment;

import android.bluetooth.BluetoothAdapter;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import cn.selnorex.common.AppDriver;
import cn.selnorex.easyiotservice.NbWatchUser;

/** Steps to the wallet: Bluetooth on, the WNB11-A user logs in (NbWatchUser), Payments tab. */
class PaySteps {

    static AppDriver openPayments() throws IOException {
        BluetoothAdapter.getDefaultAdapter().enable();
        return NbWatchUser.login().tap("rb_bottom_payments");
    }

    /** Traffic tab, first free slot (Beijing), agree, Next; the card is made and put on the watch. */
    static AppDriver openBeijingCard(AppDriver app) {
        app.tap("btn_traffic_card").tap("btn_payment_add").tap("cb_register_agree").tap("btn_next");
        app.waitFor(3000);
        return app;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
