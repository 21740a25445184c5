/*
 * Checks that measuring heart-rate variability on a WNB11-A stores a mood record and shows its
 * fatigue value. The NB shared-data service is cleared first, the Heart rate row and its
 * variability screen are opened, and Measure is tapped. After eight seconds the fatigue of the
 * last stored MoodDB row must match the text shown.
 */
package cn.selnorex.common.view.ui.setting;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.db.mode.MoodDB;
import standin.Watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Measuring heart-rate variability on the WNB11-A shows the fatigue value the watch measured. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HeartRateVariabilityTest extends AppTest {

    @Test
    public void measureShowsTheNewValue() throws Exception {
        // a new app process: the NB shared data of an earlier run (e.g. NB connect mode) is gone
        java.lang.reflect.Field service = cn.selnorex.easyiotservice.service.NBSharedDataService.class.getDeclaredField("service");
        // setAccessible lets the private static field be written. Passing null as the target works
        // only because the field is static.
        service.setAccessible(true);
        service.set(null, null);
        AppDriver app = DeviceSettingsSteps.openRow("hrv@example.com", new Watch("WNB11-A", "WNB11-A_0DE1", "C0:DE:00:00:0D:E1"), "Heart rate");
        app.tap("Heart rate variability");
        assertEquals(SettingHeartRateVariabilityUI.class, app.currentUI().getClass());

        app.tap("text_measure");
        // Eight seconds of app time pass, in one-second steps, while the watch measures.
        for (int i = 0; i < 8; i++) {
            app.waitFor(1000);
        }
        // The assertFalse fails first if no record was stored, so the index below is never -1.
        java.util.List<MoodDB> moods = LitePal.findAll(MoodDB.class);
        assertFalse(moods.isEmpty());
        assertEquals(String.valueOf(moods.get(moods.size() - 1).getFatigue()),
                ((TextView) app.activity.findViewById(cn.selnorex.common.R.id.text_last_hrv)).getText().toString());
    }
}
