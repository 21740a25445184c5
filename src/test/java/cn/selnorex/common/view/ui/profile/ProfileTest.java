/*
 * Robolectric tests of the profile steps a new account goes through after registering: name,
 * gender, birthday and the steps after it, then country, after which the app goes on to pairing.
 * The first test reads the saved values back from PSP and then reopens one step from the drawer.
 * The second checks that an empty first name keeps the app on the name step and shows a toast.
 */
package cn.selnorex.common.view.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.R;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.common.view.ui.setting.SettingConnectStartTipUI;
import cn.selnorex.presenter.implement.PSP;

/** The profile steps after registering, and editing one field from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    @Test
    public void stepsSaveTheProfileThenTheDrawerEditsIt() {
        AppDriver app = AccountSteps.register(AccountSteps.loginScreen(), "profile@example.com", "secret1");
        app.type("et_profile_top", "Ann").type("et_profile_bottom", "Lee").tap("btn_next");
        assertEquals(MyProfileGenderUI.class, app.currentUI().getClass());
        app.tap("iv_profile_gender_women").tap("btn_next");
        assertEquals(MyProfileBirthdayUI.class, app.currentUI().getClass());
        // Three Next taps pass the birthday step and the two steps after it, keeping their default
        // wheel values.
        app.tap("btn_next").tap("btn_next").tap("btn_next");
        assertEquals(MyProfileCountryUI.class, app.currentUI().getClass());
        app.tap("btn_next");
        // The last step saves the profile to the server and goes on to pairing.
        assertEquals(SettingConnectStartTipUI.class, app.currentUI().getClass());
        PSP sp = PSP.INSTANCE;
        assertEquals("Ann", sp.getFirstName());
        // The women icon saves gender 1; the man icon used further down saves 0.
        assertEquals(1, sp.getGender());
        assertTrue(sp.getBirthdayYear() > 1900);
        // The second argument of getSPValue selects the stored type: 2 for an int, 1 for a String
        // and 4 for a boolean, matching the cast applied to each result.
        assertTrue((int) sp.getSPValue("birthday_month", 2) > 0);
        assertFalse(((String) sp.getSPValue("country", 1)).isEmpty());
        // The flag that marks the profile as done is stored per user, keyed by the user info id.
        assertTrue((boolean) sp.getSPValue("person_profile_register_" + sp.getUserInfoId(), 4));

        // Drawer: the gender row opens the gender step alone; OK saves it and returns home.
        app.back().tap("rb_bottom_activity").tap("iv_title_left_avatar").frames(1000);
        // The gender row is found by the value it shows, the female text saved above.
        app.tap(RuntimeEnvironment.getApplication().getString(R.string.s_female));
        assertEquals(MyProfileGenderUI.class, app.currentUI().getClass());
        app.tap("iv_profile_gender_man").tap("btn_next");
        assertEquals(ActivityUI.class, app.currentUI().getClass());
        assertEquals(0, sp.getGender());
    }

    @Test
    public void nameIsRequired() {
        AppDriver app = AccountSteps.register(AccountSteps.loginScreen(), "noname@example.com", "secret1");
        app.type("et_profile_bottom", "Lee").tap("btn_next");
        assertEquals(MyProfileNameUI.class, app.currentUI().getClass());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.s_enter_your_first_user_name),
                ShadowToast.getTextOfLatestToast());
    }
}
