/*
 * Adds a Sleep reminder at 22:30 on Sunday to a new L38U watch and switches it off from the list.
 * It then checks that the list, read again from the watch, shows the reminder off, and that
 * deleting it leaves the watch with no reminders and the app on the reminder grid.
 */
package cn.selnorex.common.view.ui.reminder;

import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import standin.Watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The reminder list read from the watch; a reminder switched off, then deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RemindersListTest extends AppTest {

    @Test
    public void switchOffThenDelete() throws Exception {
        // The watch is kept in a variable so the reminder count can be read from the watch itself
        // after the delete.
        Watch watch = new Watch("L38U", "L38U 0D91", "C0:DE:00:00:0D:91");
        AppDriver app = AddEditReminderTest.add(AddEditReminderTest.reminderGrid("rem.list@example.com", watch), "Sleep", "22", "30", "SUN");
        app.tap("tb_item_recycler_edit");
        // The wait lets the switch-off reach the watch before the tabs are changed and the list is
        // read back.
        app.waitFor(1000);
        // the list read again from the watch shows the reminder off
        app.tap("rb_bottom_activity").tap("rb_bottom_reminders");
        app.waitFor(2000);
        assertEquals("22:30", AddEditReminderTest.text(app, "tv_item_recycler_edit_time"));
        assertFalse(((ToggleButton) app.find("tb_item_recycler_edit")).isChecked());

        // The title's right icon is tapped before the row's delete icon, and OK answers the
        // confirmation that follows.
        app.tap("iv_title_right").tap("iv_item_recycler_edit_del").tap("OK");
        app.waitFor(2000);
        // The delete is proved on the watch itself, not only by the row leaving the screen.
        assertEquals(0, watch.getReminderCount());
        assertEquals(ReminderGridUI.class, app.currentUI().getClass());
    }
}
