package cn.selnorex.messagepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.QueryOnlyProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Watch;

/**
 * With the watch bound and the call switches on (the app listens to the phone from its start),
 * a ringing call sends the caller's number, answering sends the end of the call, and a call that
 * rang out unanswered (missed in the call log) sends the missed call. (A tall screen shows the
 * whole settings list.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class IncomingCallPushTest extends AppTest {

    /** The phone's call log: one missed call, not yet seen. */
    public static class CallLogProvider extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = CallLog.Calls.TYPE.equals(projection[i]) ? CallLog.Calls.MISSED_TYPE : 1;
            }
            cursor.addRow(row);
            return cursor;
        }
    }

    @Test
    public void callsReachWatch() {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        AppDriver app = PushTestSupport.appWithWatch("call@example.com");
        Watch watch = Watch.byModel("L38U");
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);

        int from = watch.getReceived().size();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        app.waitFor(500);
        List<String> calls = PushTestSupport.received(watch, from, PushTestSupport.CMD_INCOME_CALL);
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).contains("5551234"));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        app.waitFor(500);
        assertEquals(1, PushTestSupport.received(watch, from, PushTestSupport.CMD_OFF_CALL).size());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        app.waitFor(1500);
        assertEquals(0, PushTestSupport.received(watch, from, PushTestSupport.CMD_MISS_CALL).size());

        // rings out unanswered
        from = watch.getReceived().size();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5559876");
        app.waitFor(500);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        app.waitFor(1500);
        List<String> missed = PushTestSupport.received(watch, from, PushTestSupport.CMD_MISS_CALL);
        assertEquals(1, missed.size());
        assertTrue(missed.get(0).contains("5559876"));
    }
}
