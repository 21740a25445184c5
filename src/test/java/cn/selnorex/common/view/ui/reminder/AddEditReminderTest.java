/*
 * Reminder tests with an L38U watch bound through BoundWatchUser. reminderGrid adds the watch,
 * logs in and opens the reminders tab; add picks a type, spins the time wheels, taps the days and
 * saves, then waits 2 s. The watch's reminder count shows what reached the device, so a refused
 * save leaves it unchanged. The tests cover adding and editing days, 12 AM on a 12-hour clock, and
 * three refusals: no day, the same time on a day already used, and a custom reminder without text.
 */
package cn.selnorex.common.view.ui.reminder;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.R;
import cn.selnorex.common.view.ui.activity.BoundWatchUser;
import cn.selnorex.presenter.implement.PSP;
import standin.Watch;

import static org.junit.Assert.assertEquals;

/** Add a reminder on the watch, change it, and the checks made before anything is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AddEditReminderTest extends AppTest {

    /** A user with a new L38U watch bound and connected, on the reminder type grid. */
    static AppDriver reminderGrid(String email, Watch watch) throws Exception {
        Watch.add(watch);
        AppDriver app = BoundWatchUser.login(email, watch);
        app.tap("rb_bottom_reminders");
        app.waitFor(2000);
        return app;
    }

    /** Picks a type, sets the time on the wheels, ticks the days, saves. */
    static AppDriver add(AppDriver app, String type, String hour, String minute, String... days) {
        // In the 24-hour layout, wheel 0 is the hour and wheel 1 the minute; tv_ok closes the time
        // picker.
        app.tap(type).tap("tv_reminder_add_chg_time").spin(0, hour).spin(1, minute).tap("tv_ok");
        for (String day : days) {
            app.tap(day);
        }
        app.tap("iv_title_right");
        // Saving sends the reminder to the watch, and the wait lets that finish before callers
        // check the count.
        app.waitFor(2000);
        return app;
    }

    static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void addThenChangeDays() throws Exception {
        // Each test uses its own watch name and address, so each watch is kept apart from the
        // others.
        Watch watch = new Watch("L38U", "L38U 0D31", "C0:DE:00:00:0D:31");
        AppDriver app = add(reminderGrid("rem.add@example.com", watch), "Eat", "07", "45", "MON");

        assertEquals(ReminderUI.class, app.currentUI().getClass());
        assertEquals(1, watch.getReminderCount());
        assertEquals("07:45", text(app, "tv_item_recycler_edit_time"));
        // Each day name is followed by a space, so a single day reads "Monday ".
        assertEquals("Monday ", text(app, "tv_item_recycler_edit_week"));

        app.tap("tv_item_recycler_edit_week").tap("TUE").tap("iv_title_right");
        app.waitFor(2000);
        // Changing the days edits the same reminder, so the watch still holds one.
        assertEquals(1, watch.getReminderCount());
        assertEquals("Monday Tuesday ", text(app, "tv_item_recycler_edit_week"));
    }

    @Test
    public void twelveAmIsMidnightOnA12HourClock() throws Exception {
        Watch watch = new Watch("L38U", "L38U 0D35", "C0:DE:00:00:0D:35");
        AppDriver app = reminderGrid("rem.midnight@example.com", watch);
        // Time format 0 is the 12-hour clock, which puts AM/PM on wheel 1 and moves the minutes to
        // wheel 2.
        PSP.INSTANCE.setTimeFormat(0);
        // AM is set before the hour, and 12 AM with 30 minutes is listed as 12:30 AM.
        app.tap("Eat").tap("tv_reminder_add_chg_time").spin(1, "AM").spin(0, "12").spin(2, "30").tap("tv_ok");
        app.tap("MON").tap("iv_title_right");
        app.waitFor(2000);
        assertEquals("12:30", text(app, "tv_item_recycler_edit_time"));
        assertEquals("AM", text(app, "tv_item_recycler_edit_apm"));
    }

    @Test
    public void noDayIsRefused() throws Exception {
        Watch watch = new Watch("L38U", "L38U 0D32", "C0:DE:00:00:0D:32");
        AppDriver app = add(reminderGrid("rem.noday@example.com", watch), "Eat", "08", "00");
        assertEquals(ReminderAddChgUI.class, app.currentUI().getClass());
        // With no day ticked, the save is refused and the app stays on the add screen.
        assertToast(R.string.s_time_must_be_set);
        assertEquals(0, watch.getReminderCount());
    }

    @Test
    public void sameTimeOnSameDayIsRefused() throws Exception {
        Watch watch = new Watch("L38U", "L38U 0D33", "C0:DE:00:00:0D:33");
        AppDriver app = add(reminderGrid("rem.same@example.com", watch), "Eat", "12", "30", "MON", "WED");
        app.tap("fab_reminder");
        add(app, "Medicine", "12", "30", "WED");
        assertEquals(ReminderAddChgUI.class, app.currentUI().getClass());
        // The message names only the shared day, Wednesday, and not Monday, which only the first
        // reminder has.
        assertEquals(String.format(RuntimeEnvironment.getApplication().getString(R.string.s_same_reminder), "Wednesday "),
                ShadowToast.getTextOfLatestToast());
        // Only the first reminder reached the watch.
        assertEquals(1, watch.getReminderCount());
    }

    @Test
    public void customizeNeedsAText() throws Exception {
        Watch watch = new Watch("L38U", "L38U 0D34", "C0:DE:00:00:0D:34");
        AppDriver app = add(reminderGrid("rem.custom@example.com", watch), "Customize", "09", "15", "FRI");
        // A Customize reminder with empty text is refused first; after text is typed, saving again
        // is accepted.
        assertToast(R.string.s_personal_reminder_content_empty);
        app.type("et_personal_reminder", "Call mum").tap("iv_title_right");
        app.waitFor(2000);
        assertEquals(ReminderUI.class, app.currentUI().getClass());
        assertEquals(1, watch.getReminderCount());
    }

    private static void assertToast(int text) {
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }
}
