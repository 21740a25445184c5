package cn.selnorex.messagepush;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PMessagePush;
import cn.selnorex.presenter.implement.PSP;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.WatchSteps;

import standin.Watch;

/**
 * Shared by the push tests: a stand-in watch bound and connected, PMessagePush listening, and the
 * frames of one command the watch received since a given count.
 */
public final class PushTestSupport {
    public static final byte CMD_INCOME_CALL = 0x30;
    public static final byte CMD_MISS_CALL = 0x31;
    public static final byte CMD_OFF_CALL = 0x32;
    public static final byte CMD_SMS = 0x33;
    public static final byte CMD_SOCIAL = 0x34;
    public static final byte CMD_CALENDAR_DAY = 0x38;

    private PushTestSupport() {
    }

    public static Watch connectWatch(Context context) {
        PresenterAppContext.INSTANCE.setContext(context);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Watch watch = Watch.byModel("L38U");
        watch.setInRange(true);
        PSP.INSTANCE.setDeviceType("L38U");
        PSP.INSTANCE.setMAC(watch.getAddress());
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connect(watch.getAddress());
        idle(100);
        assertTrue(PBluetooth.INSTANCE.isConnect());
        PMessagePush.INSTANCE.init(context);
        return watch;
    }

    /**
     * The app as a user leaves it for the pushes: logged in, the L38U watch bound and connected,
     * and on Settings → Device → Notifications every switch turned on (sent to the watch and kept).
     */
    public static AppDriver appWithWatch(String email) {
        AppDriver app = AccountSteps.loggedIn(email, "secret1");
        WatchSteps.bound(app, "L38U");
        app.tap("rb_bottom_settings").tap("btn_system_device").tap("Notifications");
        if (!((android.widget.CompoundButton) app.find("tb_item_switch_all")).isChecked()) {
            app.tap("tb_item_switch_all");
        }
        app.waitFor(1000);
        return app;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The received frames of one command after the first `from`, as text. */
    public static List<String> received(Watch watch, int from, byte command) {
        List<String> result = new ArrayList<>();
        List<byte[]> all = watch.getReceived();
        for (int i = from; i < all.size(); i++) {
            if (all.get(i).length > 0 && all.get(i)[0] == command) {
                result.add(new String(all.get(i), Charset.forName("UTF-8")));
            }
        }
        return result;
    }
}
