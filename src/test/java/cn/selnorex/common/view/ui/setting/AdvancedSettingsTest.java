/*
 * Drives the Advanced settings screens of a freshly bound watch. advanced() opens the list for a
 * model, and chooseAndReopen taps an option, saves with the title icon, then opens the screen
 * again so the assertion reads what the screen loads back from the watch. isSelected, switchText
 * and toggleOf read the state shown on screen. Brightness is tested on an L11 watch and Vibration
 * on an L42B; the other rows use P01A.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.R;
import cn.selnorex.common.view.ui.activity.BoundWatchUser;
import standin.Watch;

/**
 * Each Advanced settings screen reads its value from the watch, and a choice saved with
 * the title's save icon is kept by the watch: opening the screen again shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AdvancedSettingsTest extends AppTest {
    /**
     * Counter shared by every test in the class; each advanced() call takes the next value, so no
     * two tests share a watch or an account. The first call uses 240 (0xF0), giving the account
     * name advanced240.
     */
    private static int next = 0xF0;

    /** A new account with its own watch of the model, on Settings, Device, Advanced settings. */
    private static AppDriver advanced(String model) throws Exception {
        int n = next++;
        Watch watch = BoundWatchUser.newWatch(model, n);
        AppDriver app = BoundWatchUser.login("advanced" + n + "@example.com", watch);
        // The settings tab, the Device button and the Advanced settings row must be tapped in this
        // order to reach the list.
        return app.tap("rb_bottom_settings").tap("btn_system_device").tap("Advanced settings");
    }

    /** On the screen of the row: taps the option (a row text, or the switch), saves, and opens the screen again. */
    private static AppDriver chooseAndReopen(AppDriver app, String row, String option) {
        app.tap(row).tap(option).tap("iv_title_right");
        // Some screens return to the Advanced settings list by themselves after saving and others
        // stay open; back() is pressed only in the second case, so both end on the list.
        if (!(app.currentUI() instanceof SettingAdvancedSettingUI)) {
            app.back();
        }
        assertEquals(SettingAdvancedSettingUI.class, app.currentUI().getClass());
        // Reopening the row makes the screen read its value again, and that value is what the
        // caller asserts on.
        return app.tap(row);
    }

    private static boolean isSelected(AppDriver app, String option) {
        View row = app.findText(option);
        // Climbs from the option's text to the direct child of the RecyclerView, which is the
        // whole row, because the tick mark is found in the row rather than under the text.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        View mark = row.findViewById(R.id.iv_item_select);
        // A row without the mark, or with the mark hidden, counts as not selected.
        return mark != null && mark.getVisibility() == View.VISIBLE;
    }

    private static String switchText(AppDriver app) {
        return ((TextView) app.find("tb_item_switch")).getText().toString();
    }

    @Test
    public void inactivityAlertKept() throws Exception {
        // The switch turns the alert on and Monday gives it one day; the next test shows that
        // saving with no day chosen is refused.
        AppDriver app = advanced("P01A").tap("Inactivity alert").tap("tb_item_switch").tap("tb_reminder_add_chg_monday");
        app.tap("iv_title_right").tap("Inactivity alert");
        assertEquals("ON", switchText(app));
        assertTrue(((android.widget.Checkable) app.find("tb_reminder_add_chg_monday")).isChecked());
    }

    @Test
    public void inactivityAlertWithoutDayRefused() throws Exception {
        // With the alert on and no weekday chosen, saving keeps this screen open and shows the
        // no-cycle tip as a toast instead.
        AppDriver app = advanced("P01A").tap("Inactivity alert").tap("tb_item_switch").tap("iv_title_right");
        assertEquals(SettingAdvancedInactivityAlertUI.class, app.currentUI().getClass());
        assertEquals(app.activity.getString(R.string.s_inactivity_alert_no_select_cycle_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void caloriesTypeKept() throws Exception {
        AppDriver app = chooseAndReopen(advanced("P01A"), "Calories type", "Active and resting calories");
        assertTrue(isSelected(app, "Active and resting calories"));
    }

    @Test
    public void presetSleepSwitchKept() throws Exception {
        // The switch is compared by its text, ON, rather than by its checked state.
        assertEquals("ON", switchText(chooseAndReopen(advanced("P01A"), "Preset sleep", "tb_item_switch")));
    }

    @Test
    public void powerOffModeKept() throws Exception {
        AppDriver app = chooseAndReopen(advanced("P01A"), "Power off mode", "Hands running and activity tracking");
        assertTrue(isSelected(app, "Hands running and activity tracking"));
    }

    @Test
    public void screenTimeoutKept() throws Exception {
        AppDriver app = chooseAndReopen(advanced("P01A"), "Screen timeout", "15 Seconds");
        assertTrue(isSelected(app, "15 Seconds"));
    }

    @Test
    public void timeFormatKept() throws Exception {
        AppDriver app = chooseAndReopen(advanced("P01A"), "Time format", "12 h");
        assertTrue(isSelected(app, "12 h"));
    }

    private static android.widget.ToggleButton toggleOf(AppDriver app, String rowText) {
        View row = app.findText(rowText);
        // Climbs from the row's text until an ancestor holds a switch, which picks that row's own
        // switch out of the several on the list.
        while (row.findViewById(R.id.tb_item_switch) == null) {
            row = (View) row.getParent();
        }
        return (android.widget.ToggleButton) row.findViewById(R.id.tb_item_switch);
    }

    @Test
    public void leftHandAndRaiseToWakeKept() throws Exception {
        AppDriver app = advanced("P01A");
        // These rows switch directly on the list with no screen of their own; idle() after each
        // click lets the work it starts finish before the next click.
        toggleOf(app, "Left-hand mode").performClick();
        app.idle();
        toggleOf(app, "Raise to wake").performClick();
        app.idle();
        // Leaving and reopening Advanced settings rebuilds the list from the values the watch now
        // holds.
        app.back().tap("Advanced settings");
        assertTrue(toggleOf(app, "Left-hand mode").isChecked());
        // One click each is expected to leave Left-hand mode on and Raise to wake off, so the two
        // start from opposite states.
        assertTrue(!toggleOf(app, "Raise to wake").isChecked());
    }

    @Test
    public void screenBrightnessKept() throws Exception {
        AppDriver app = chooseAndReopen(advanced("L11"), "Brightness", "Maximum");
        assertTrue(isSelected(app, "Maximum"));
    }

    @Test
    public void vibrationStrengthKept() throws Exception {
        AppDriver app = chooseAndReopen(advanced("L42B"), "Vibration", "Strong");
        assertTrue(isSelected(app, "Strong"));
    }

    @Test
    public void doNotDisturbSwitchKept() throws Exception {
        assertEquals("ON", switchText(chooseAndReopen(advanced("P01A"), "Do not disturb", "tb_item_switch")));
    }

    @Test
    public void snoozeTimeKept() throws Exception {
        // Snooze uses a picker: ll_parent opens it, column 0 is spun to 5, tv_ok closes it and the
        // title icon saves.
        AppDriver app = advanced("P01A").tap("Snooze").tap("ll_parent").spin(0, "5").tap("tv_ok").tap("iv_title_right");
        assertEquals(SettingAdvancedSettingUI.class, app.currentUI().getClass());
        // After saving, the app is back on the list, and the reopened Snooze screen shows the
        // value in tv_item_value_c.
        assertEquals("5", ((TextView) app.tap("Snooze").find("tv_item_value_c")).getText().toString());
    }
}
