/*
 * Checks the first-aid form under the SOS settings against a fresh cloud. A saved name and phone
 * bring a "Successful" toast and a return to the SOS screen. The cloud's firstAid query then
 * returns the same values, and reopening the form loads the name back. A missing name, or a phone
 * that is not eleven digits, is refused with a toast and the form stays open.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.FreshCloudTest;
import cn.selnorex.presenter.implement.PSP;

/** First-aid information (name and phone), kept by the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FirstAidInfoTest extends FreshCloudTest {

    @Test
    public void savedInfoIsKeptByTheCloudAndShownAgain() throws Exception {
        AppDriver app = SosSteps.openSos().tap("First aid information");
        app.type("edit_name", "Bob Lee").type("edit_phone_num", "13800138000");
        SosSteps.save(app);
        assertEquals("Successful", SosSteps.toast());
        assertEquals(SettingSosUI.class, app.currentUI().getClass());

        // The query is keyed by the user info ID and token that the app stored at login, and the
        // answer sits under sosArchivesVo.
        JsonObject body = new JsonObject();
        body.addProperty("userInfoId", PSP.INSTANCE.getUserInfoId());
        JsonObject kept = AppDriver.cloudPost("sos/firstAid/query", PSP.INSTANCE.getToken(), body).getAsJsonObject("sosArchivesVo");
        assertEquals("Bob Lee", kept.get("sosArchivesName").getAsString());
        assertEquals("13800138000", kept.get("sosArchivesPhone").getAsString());

        // Reopening the row fills edit_name from the saved record, not from the text typed
        // earlier.
        app.tap("First aid information");
        assertEquals("Bob Lee", ((TextView) app.find("edit_name")).getText().toString());
    }

    @Test
    public void aNameAndAnElevenDigitPhoneAreNeeded() throws Exception {
        AppDriver app = SosSteps.openSos().tap("First aid information");
        // Only the phone is filled, so the first save fails on the name check before the number is
        // looked at.
        app.type("edit_phone_num", "13800138000");
        SosSteps.save(app);
        assertEquals("Please enter a name", SosSteps.toast());
        // With a name present, the five-digit "12345" is what gets refused.
        app.type("edit_name", "Bob").type("edit_phone_num", "12345");
        SosSteps.save(app);
        assertEquals(SettingFirstAidInfoUI.class, app.currentUI().getClass());
        assertEquals("Please enter a correct phone number", SosSteps.toast());
    }
}
