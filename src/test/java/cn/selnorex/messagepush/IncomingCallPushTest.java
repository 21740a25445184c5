package cn.selnorex.messagepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.selnorex.messagepush.manager.CallManager;
import cn.selnorex.presenter.implement.PSP;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Watch;

/**
 * The phone rings with the call switch on: the caller's number reaches the watch; hanging up
 * sends the end of the call.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallPushTest {

    @Test
    public void ringingCallReachesWatchAndHangUpEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Watch watch = PushTestSupport.connectWatch(app);
        PSP.INSTANCE.setCallSwitch(true);
        PSP.INSTANCE.setMissCallSwitch(false);
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        CallManager.INSTANCE.start(app);
        PushTestSupport.idle(100);
        //CallManager skips state changes less than 200 ms apart
        Thread.sleep(250);

        int from = watch.getReceived().size();
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        PushTestSupport.idle(500);
        List<String> calls = PushTestSupport.received(watch, from, PushTestSupport.CMD_INCOME_CALL);
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).contains("5551234"));

        Thread.sleep(250);
        from = watch.getReceived().size();
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        PushTestSupport.idle(500);
        assertEquals(1, PushTestSupport.received(watch, from, PushTestSupport.CMD_OFF_CALL).size());
    }
}
