/*
 * Checks which reminder types the reminder grid offers for three watch models, and that tapping a
 * type opens the add/change screen labelled with that type. Each test builds its own account and
 * bound watch through AddEditReminderTest.reminderGrid, so the tests share no state and can run in
 * any order.
 */
package cn.selnorex.common.view.ui.reminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import standin.Watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The reminder types offered follow the watch model; a type opens the add screen for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ReminderTypesTest extends AppTest {

    @Test
    public void l38uTypesAndWakeUp() throws Exception {
        AppDriver app = AddEditReminderTest.reminderGrid("rem.types@example.com", new Watch("L38U", "L38U 0DA1", "C0:DE:00:00:0D:A1"));
        // Each label is matched inside double quotes, so a check hits only a whole label and not
        // text that merely contains it.
        String grid = app.show();
        assertTrue(grid.contains("\"Meeting\"") && grid.contains("\"Sport\""));
        assertFalse(grid.contains("\"Break time\""));

        // The add/change screen must take the tapped label as its type: its type text view has to
        // read exactly "Wake up".
        app.tap("Wake up");
        assertEquals(ReminderAddChgUI.class, app.currentUI().getClass());
        assertEquals("Wake up", AddEditReminderTest.text(app, "tv_reminder_add_chg_type"));
    }

    @Test
    public void l53cDrinkWaterIsADrinkReminder() throws Exception {
        // Only the label carried over to the add screen is checked here, not the rest of the grid.
        AppDriver app = AddEditReminderTest.reminderGrid("rem.types53@example.com", new Watch("L53C", "LBT10 0DA3", "C0:DE:00:00:0D:A3"));
        app.tap("Drink water");
        assertEquals("Drink water", AddEditReminderTest.text(app, "tv_reminder_add_chg_type"));
    }

    @Test
    public void l42aOffersBreakTime() throws Exception {
        String grid = AddEditReminderTest.reminderGrid("rem.types42@example.com", new Watch("L42A_Energi", "E42BV 0DA2", "C0:DE:00:00:0D:A2")).show();
        assertTrue(grid.contains("\"Break time\""));
        assertFalse(grid.contains("\"Meeting\""));
    }
}
