/*
 * Checks that contacts picked on the phone book screen are sent to an L42B watch. Contacts answers
 * every contacts query with the same two rows. Each test registers it under the contacts
 * authority, opens the Phone book row, selects all, taps Done and counts the contact frames the
 * watch received. The second test first narrows the search, then widens it again.
 */
package cn.selnorex.common.view.ui.setting;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.QueryOnlyProvider;
import standin.Watch;

import static org.junit.Assert.assertEquals;

/** All the phone's contacts picked on the phone book screen are sent to the (L42B) watch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PhoneBookTest extends AppTest {

    /** Stand-in for the phone's contacts (the system contacts provider is not on the host). */
    public static class Contacts extends QueryOnlyProvider {
        /**
         * The URI, projection, selection, arguments and sort order are all ignored. Every call
         * returns a new cursor with the same two rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns are display_name, data1 (the number) and sort_key, which is filled with
            // the name itself.
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1", "sort_key"});
            cursor.addRow(new Object[]{"Anna Berg", "+46 70 123 45 67", "Anna Berg"});
            cursor.addRow(new Object[]{"Bo Dahl", "+46 70 765 43 21", "Bo Dahl"});
            return cursor;
        }
    }

    @Test
    public void allContactsReachTheWatch() throws Exception {
        // Queries to the "com.android.contacts" authority now reach Contacts instead of a system
        // provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Watch watch = new Watch("L42B", "Allwatch 0DC1", "C0:DE:00:00:0D:C1");
        AppDriver app = DeviceSettingsSteps.openRow("phonebook@example.com", watch, "Phone book");
        // The wait lets the screen load the two contacts before the select-all box is tapped.
        app.waitFor(1000);
        app.tap("cb_setting_phone_book").tap("btn_setting_phone_book_done");
        app.waitFor(2000);

        assertEquals(2, contactsSent(watch));
        assertEquals(SettingPhoneBookUI.class, app.currentUI().getClass());
    }

    @Test
    public void aWiderSearchFindsAllContactsAgain() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Watch watch = new Watch("L42B", "Allwatch 0DC2", "C0:DE:00:00:0D:C2");
        AppDriver app = DeviceSettingsSteps.openRow("phonebook2@example.com", watch, "Phone book");
        app.waitFor(1000);
        // "Bo" matches only Bo Dahl. Changing the search to "B" matches both names again (Berg and
        // Bo), so select-all picks two.
        app.type("et_search", "Bo").type("et_search", "B");
        app.tap("cb_setting_phone_book").tap("btn_setting_phone_book_done");
        app.waitFor(2000);

        assertEquals(2, contactsSent(watch));
    }

    /**
     * Counts each received frame whose first byte is 0x3A, expecting one per contact. An empty
     * frame would throw ArrayIndexOutOfBoundsException.
     */
    private static int contactsSent(Watch watch) {
        int contacts = 0;
        for (byte[] frame : watch.getReceived()) {
            if (frame[0] == 0x3A) {
                contacts++;
            }
        }
        return contacts;
    }
}
