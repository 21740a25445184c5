/*
 * Checks that a new unread message in a fake SMS store reaches the bound watch as one SMS frame
 * carrying its sender and body. InboxProvider answers queries on the "sms" authority from an
 * in-memory row list, and it honours only a descending sort and the two selection forms the app is
 * expected to send. The test seeds an already-read message before the app starts and counts the
 * frames the watch already holds. It then adds a new row and fires a change notification on the
 * inbox URI so the app queries again.
 */
package cn.selnorex.messagepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.QueryOnlyProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Watch;

/**
 * With the watch bound and the SMS switch on (the app watches the inbox from its start), a new
 * SMS in the phone's inbox reaches the watch with its sender and text. (A tall screen shows the
 * whole settings list.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SmsPushTest extends AppTest {

    /** The phone's SMS store: _id, address, body, date, read. */
    public static class InboxProvider extends QueryOnlyProvider {
        /**
         * Rows are in the column order _id, address, body, date, read. The test appends to this
         * list directly, and each query copies it, so a row added later shows up on the next
         * query.
         */
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<Object[]> list = new ArrayList<>(rows);
            // Any sort clause containing DESC reverses insertion order, and any other sort keeps
            // the order rows were added in, so rows must be added oldest first.
            if (sortOrder != null && sortOrder.contains("DESC")) {
                java.util.Collections.reverse(list);
            }
            for (Object[] row : list) {
                // A selection starting with "_id >" keeps only rows whose id exceeds the first
                // argument. With argument 1, the seeded row 1 is skipped and the new row 2 is
                // returned. The cast needs _id stored as a Long.
                if (selection != null && selection.startsWith("_id >") && (Long) row[0] <= Long.parseLong(selectionArgs[0])) {
                    continue;
                }
                // A selection starting with "read =" compares the read column as text. An argument
                // "0" keeps the new unread row and drops the seeded read row.
                if (selection != null && selection.startsWith("read =") && !String.valueOf(row[4]).equals(selectionArgs[0])) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each projected column is looked up by name in the fixed column list. A name
                    // outside that list gives index -1, and the array access then throws.
                    values[i] = row[java.util.Arrays.asList("_id", "address", "body", "date", "read").indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    @Test
    public void newSmsReachesWatch() {
        Application app = RuntimeEnvironment.getApplication();
        InboxProvider inbox = Robolectric.setupContentProvider(InboxProvider.class, "sms");
        // A message read a minute earlier exists before the app starts, and it is not counted in
        // the assertion below.
        inbox.rows.add(new Object[]{1L, "5550001", "old message", System.currentTimeMillis() - 60000, 1});
        AppDriver driver = PushTestSupport.appWithWatch("sms@example.com");
        Watch watch = Watch.byModel("L38U");

        // Counting from here leaves out the frames sent while binding and switching the
        // notifications on.
        int from = watch.getReceived().size();
        inbox.rows.add(new Object[]{2L, "5550100", "Dinner at 7?", System.currentTimeMillis(), 0});
        // The change notification is what makes the app query the inbox; adding the row alone is
        // not seen.
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        driver.waitFor(500);

        List<String> sms = PushTestSupport.received(watch, from, PushTestSupport.CMD_SMS);
        assertEquals(1, sms.size());
        assertTrue(sms.get(0).contains("5550100") && sms.get(0).contains("Dinner at 7?"));
    }
}
