/*
 * Fixes the phone's location through ShadowAMapLocationClient, posts two emergency contacts and a
 * default SMS template straight to the cloud with the user's token, then has the watch press its
 * SOS key. After the alarm settles, the SMS records screen must list one record per contact, and
 * the first record's text is the template, a space, then the last string of the location fix. sos
 * builds each request body from the stored user id and two key-value pairs and asserts reply code
 * 0.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.FreshCloudTest;
import cn.selnorex.common.ShadowAMapLocationClient;
import cn.selnorex.easyiotservice.NbWatchUser;
import cn.selnorex.presenter.implement.PSP;
import standin.Watch;

/**
 * The wearer holds the watch's SOS key; the app sends the alarm with the phone's
 * position, the cloud texts each emergency contact the default template, and the SMS records
 * screen lists what was sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp", shadows = ShadowAMapLocationClient.class, instrumentedPackages = "com.amap.api.location")
public class SosSmsRecordTest extends FreshCloudTest {

    @Test
    public void anSosFromTheWatchTextsEachContactAndIsListed() throws Exception {
        // Only the last of these strings, "Nanshan, Shenzhen", appears in the record text checked
        // at the end.
        ShadowAMapLocationClient.setFix(22.54, 113.93, "China", "Guangdong", "Shenzhen", "Nanshan, Shenzhen");
        AppDriver app = SosSteps.openSos();
        // set on the SOS screens before (EmergencyContactTest, SmsTemplateTest)
        sos("sos/contact/add", "emergencyContactName", "Carol", "emergencyContactPhone", "13900139000");
        sos("sos/contact/add", "emergencyContactName", "Dave", "emergencyContactPhone", "13700137000");
        sos("sos/smsTemplate/add", "emergencyContactSmsTemplateValue", "I fell, please call me", "isDefault", "1");

        // The SOS press comes from the watch registered under NbWatchUser.MAC.
        Watch.find(NbWatchUser.MAC).pressSos();
        app.waitFor(3000);
        // settle runs after the wait and again after opening the records, so the screen has its
        // data before it is read.
        NbWatchUser.settle(app);

        app.tap("SMS records");
        NbWatchUser.settle(app);
        ListView list = (ListView) app.find("list_sms_record");
        // Two contacts give two records, one per contact.
        assertEquals(2, list.getCount());
        app.findText("Carol");
        app.findText("Dave");
        assertEquals("I fell, please call me Nanshan, Shenzhen",
                ((TextView) list.getChildAt(0).findViewById(cn.selnorex.common.R.id.text_sms_content)).getText().toString());
    }

    private static void sos(String path, String k1, String v1, String k2, String v2) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("userInfoId", PSP.INSTANCE.getUserInfoId());
        body.addProperty(k1, v1);
        body.addProperty(k2, v2);
        // The cloud's reply must carry code 0, so a failed setup stops the test here rather than
        // at the record count.
        assertEquals(0, AppDriver.cloudPost(path, PSP.INSTANCE.getToken(), body).get("code").getAsInt());
    }
}
