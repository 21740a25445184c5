/*
 * Checks PSP as a typed layer over one SharedPreferences file. Setters and setSPValue write under
 * keys that a separate handle can read. In getSPValue, the second argument picks the type read
 * back (1 string, 2 int, 3 long, 4 boolean) and so its default. Named getters supply goal defaults
 * when nothing is stored. NBIotUtils' mode seeding and SettingUI's factory-reset callback, which
 * writes the default goals back, are driven through the same store. The tests share the PSP
 * singleton and rely on each Robolectric test starting with empty preferences.
 */
package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import cn.selnorex.common.view.ui.setting.SettingUI;
import cn.selnorex.easyiotservice.utils.NBIotUtils;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.sp.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings store: typed values round-trip through the app's SharedPreferences, unset values
 * give their defaults, NB defaults are seeded only once, and the watch's factory reset (SettingUI)
 * restores the goals.
 */
@RunWith(RobolectricTestRunner.class)
public class PSPTest {
    /**
     * The field is typed as the PVSPCall interface, so the tests use only what callers of that
     * interface see.
     */
    private final PVSPCall psp = PSP.INSTANCE;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PresenterAppContext.INSTANCE.setContext(app);
    }

    @Test
    public void typedValuesRoundTripUnderTheirOwnKeys() {
        psp.setDeviceType("L38I_OEM1_Portronics");
        psp.setStepGoal(12345);
        psp.setLastExperienceTime(1700000000123L);
        psp.setAutoSyncSwitch(true);
        psp.setWeight(72.5f);
        psp.setSPValue("customize_reply3", "On my way");
        psp.setSPValue("setting_timezone_id", 42);
        psp.setSPValue("heart_real_heart_time", 1700000000999L);
        psp.setSPValue("first_register", true);

        // read back through a fresh handle on the same file
        SharedPreferences raw = app.getSharedPreferences(SPManager.SP_NAME, Context.MODE_PRIVATE);
        // device_type and step_goal are the keys the named setters write under.
        assertEquals("L38I_OEM1_Portronics", raw.getString("device_type", null));
        assertEquals(12345, raw.getInt("step_goal", 0));
        assertEquals("On my way", raw.getString("customize_reply3", null));

        assertEquals("L38I_OEM1_Portronics", psp.getDeviceType());
        assertEquals(12345, psp.getStepGoal());
        assertEquals(1700000000123L, psp.getLastExperienceTime());
        assertTrue(psp.getAutoSyncSwitch());
        assertEquals(72.5f, psp.getWeight(), 0.001f);
        // Type selector 1 reads a string. The lines below use 2, 3 and 4 to read an int, a long
        // and a boolean through the same call.
        assertEquals("On my way", psp.getSPValue("customize_reply3", 1));
        assertEquals(42, (int) psp.getSPValue("setting_timezone_id", 2));
        assertEquals(1700000000999L, (long) (Long) psp.getSPValue("heart_real_heart_time", 3));
        assertTrue((boolean) psp.getSPValue("first_register", 4));

        psp.delSPValue("customize_reply3");
        // After delSPValue, a string read falls back to the empty string, not null.
        assertEquals("", psp.getSPValue("customize_reply3", 1));

        // the per-account database key is built from these values (first-commit code)
        psp.setUserId("77");
        psp.setWatchID("W-1");
        // The account key begins with the user id followed by an underscore.
        assertTrue(CommonUtil.returnAccountKey(psp).startsWith("77_"));
    }

    @Test
    public void unsetValuesGiveTheirDefaults() {
        assertEquals("", psp.getSPValue("bank_infos", 1));
        // An unset int reads as SPManager.DEFAULT_INT_VALUE, while an unset long reads as 0.
        assertEquals(SPManager.DEFAULT_INT_VALUE, (int) psp.getSPValue("internet_pair_type", 2));
        assertEquals(0L, (long) (Long) psp.getSPValue("sync_last_time", 3));
        assertFalse((boolean) psp.getSPValue("develop_type", 4));
        assertEquals("", psp.getWatchID());
        // The default goals are 10000 steps, 1200 calories, 5 distance, 8 sleep and 60 sport time,
        // and these are the values the factory reset below restores.
        assertEquals(10000, psp.getStepGoal());
        assertEquals(1200, psp.getCaloriesGoal());
        assertEquals(5, psp.getDistanceGoal());
        assertEquals(8, psp.getSleepGoal());
        assertEquals(60, psp.getSportTimeGoal());
        assertEquals(0, psp.getUnit());
        assertTrue(psp.getTemperatureUnit());
        // heart-rate limits read as unset (< 40 / < 41), so SettingHeartRateUI uses its defaults
        assertTrue(psp.getHeartRateMin() < 40);

        // NBIotUtils: no mode stored -> fallback 2 (NB); initSharedData seeds 1 (Bluetooth) once
        assertTrue(NBIotUtils.isOpenWatchNBIot());
        NBIotUtils.initSharedData(app);
        // With no mode stored, initSharedData seeds Bluetooth mode.
        assertTrue(NBIotUtils.isOpenWatchBluetooth());
        psp.setSPValue("current_com_mode", 0);
        // Mode 0 is already stored, so initSharedData does not overwrite it, and the air-play
        // check holds. The frequency read afterwards is 3.
        NBIotUtils.initSharedData(app);
        assertTrue(NBIotUtils.isAirPlayMode());
        assertEquals(3, NBIotUtils.getComFrq());
    }

    @Test
    public void factoryResetRestoresGoals() {
        psp.setStepGoal(20000);
        psp.setCaloriesGoal(3000);
        psp.setDistanceGoal(12);
        psp.setSleepGoal(6);
        psp.setSportTimeGoal(90);
        psp.setUnit(1);
        // no network, so SettingUI does not go on to unpair with the server
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Calling the success callback directly, as if the watch had acknowledged the reset, makes
        // SettingUI write the default goals and unit back through PSP.
        new SettingUI(app).onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType.RESTORE_FACTORY);

        assertEquals(10000, psp.getStepGoal());
        assertEquals(1200, psp.getCaloriesGoal());
        assertEquals(5, psp.getDistanceGoal());
        assertEquals(8, psp.getSleepGoal());
        assertEquals(60, psp.getSportTimeGoal());
        assertEquals(0, psp.getUnit());
    }
}
