package cn.selnorex.messagepush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import cn.selnorex.common.AppTest;
import cn.selnorex.common.QueryOnlyProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Watch;

/**
 * With the watch bound and the calendar switch on (the app watches the calendar from its
 * start), each event added to the phone's calendar (read through the me.everything.providers
 * stand-in and the calendar's ContentResolver) gives the watch one month view with the days that
 * hold events, then the day view. (A tall screen shows the whole settings list.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CalendarPushTest extends AppTest {
    static final long EVENT_START = System.currentTimeMillis() + 24L * 3600 * 1000;
    static final long GAP = 3 * 24L * 3600 * 1000;

    /** The phone's calendar: one visible calendar, events from tomorrow 3 days apart, the first with a 30 min reminder. */
    public static class PhoneCalendarProvider extends QueryOnlyProvider {
        static int events;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String table = uri.getPathSegments().get(0);
            Object[] row;
            if ("calendars".equals(table)) {
                row = new Object[]{1L, "Personal", "ann@example.com", "LOCAL", 1};
            } else if ("events".equals(table) && "1".equals(selectionArgs[0])) {
                for (int i = 0; i < events; i++) {
                    cursor.addRow(new Object[]{7L + i, 1L, i == 0 ? "Dentist" : "Gym", "Main St", EVENT_START + i * GAP, EVENT_START + i * GAP + 3600000L, null, 0, "LOCAL"});
                }
                return cursor;
            } else if ("reminders".equals(table) && "7".equals(selectionArgs[0])) {
                row = new Object[]{1L, 7L, 30};
            } else {
                return cursor;
            }
            cursor.addRow(row);
            return cursor;
        }
    }

    /** Adds an event to the phone's calendar; the month-view and day-view frames the watch then gets, in order. */
    private static List<byte[]> addEvent(Application app, Watch watch) throws Exception {
        int from = watch.getReceived().size();
        PhoneCalendarProvider.events++;
        app.getContentResolver().notifyChange(CalendarContract.Events.CONTENT_URI, null);
        //the calendar is read on an io thread
        for (int i = 0; i < 100 && PushTestSupport.received(watch, from, PushTestSupport.CMD_CALENDAR_DAY).size() < PhoneCalendarProvider.events; i++) {
            PushTestSupport.idle(50);
            Thread.sleep(50);
        }
        List<byte[]> frames = new ArrayList<>();
        for (byte[] frame : watch.getReceived().subList(from, watch.getReceived().size())) {
            if (frame[0] == 0x37 || frame[0] == PushTestSupport.CMD_CALENDAR_DAY) {
                frames.add(frame);
            }
        }
        //one month view: last month, this month, then the next six, a bit for each day with an event
        byte[] monthView = new byte[33];
        monthView[0] = 0x37;
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < PhoneCalendarProvider.events; i++) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(EVENT_START + i * GAP);
            int month = 1 + (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
            int bit = day.get(Calendar.DAY_OF_MONTH) - 1;
            monthView[1 + month * 4 + bit / 8] |= 1 << (bit % 8);
        }
        assertEquals(1 + PhoneCalendarProvider.events, frames.size());
        assertArrayEquals(monthView, frames.get(0));
        return frames;
    }

    @Test
    public void calendarChangesReachWatchMonthAndDayViews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PhoneCalendarProvider.class, CalendarContract.AUTHORITY);
        PushTestSupport.appWithWatch("calendar@example.com");
        Watch watch = Watch.byModel("L38U");

        List<byte[]> frames = addEvent(app, watch);
        assertTrue(new String(frames.get(1), "UTF-8").contains("Dentist"));
        //past the app's 1.5 s (wall clock) pause between two calendar reads
        Thread.sleep(1600);
        frames = addEvent(app, watch);
        assertTrue(new String(frames.get(2), "UTF-8").contains("Gym"));
    }
}
