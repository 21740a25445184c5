package cn.selnorex.messagepush;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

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
 * J94: with the watch bound and the calendar switch on (the app watches the calendar from its
 * start), an event added to the phone's calendar (read through the me.everything.providers
 * stand-in and the calendar's ContentResolver) reaches the watch's day view. (A tall screen shows
 * the whole settings list.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CalendarPushTest extends AppTest {
    static final long EVENT_START = System.currentTimeMillis() + 24L * 3600 * 1000;

    /** The phone's calendar: one visible calendar, one event tomorrow with a 30 min reminder. */
    public static class PhoneCalendarProvider extends QueryOnlyProvider {
        static boolean eventAdded;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String table = uri.getPathSegments().get(0);
            Object[] row;
            if ("calendars".equals(table)) {
                row = new Object[]{1L, "Personal", "ann@example.com", "LOCAL", 1};
            } else if ("events".equals(table) && "1".equals(selectionArgs[0]) && eventAdded) {
                row = new Object[]{7L, 1L, "Dentist", "Main St", EVENT_START, EVENT_START + 3600000L, null, 0, "LOCAL"};
            } else if ("reminders".equals(table) && "7".equals(selectionArgs[0])) {
                row = new Object[]{1L, 7L, 30};
            } else {
                return cursor;
            }
            cursor.addRow(row);
            return cursor;
        }
    }

    @Test
    public void calendarEventReachesWatchDayView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PhoneCalendarProvider.class, CalendarContract.AUTHORITY);
        PushTestSupport.appWithWatch("calendar@example.com");
        Watch watch = Watch.byModel("L38U");

        int from = watch.getReceived().size();
        PhoneCalendarProvider.eventAdded = true;
        app.getContentResolver().notifyChange(CalendarContract.Events.CONTENT_URI, null);
        //the calendar is read on an io thread
        List<String> dayView = null;
        for (int i = 0; i < 100; i++) {
            PushTestSupport.idle(50);
            dayView = PushTestSupport.received(watch, from, PushTestSupport.CMD_CALENDAR_DAY);
            if (!dayView.isEmpty()) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(dayView.size() == 1 && dayView.get(0).contains("Dentist"));
    }
}
