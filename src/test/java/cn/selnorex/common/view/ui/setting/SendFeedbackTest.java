/*
 * Opens the feedback screen from a logged-in account (feedbackScreen goes back once from where
 * loggedIn leaves the app and taps Feedback) and submits it. The success test writes an 8x8 JPEG
 * to the cache directory, answers the album pick intent with its file URI, and reads the cloud's
 * stored feedback for the account's token: one entry with the typed text under "opiNion", the
 * e-mail, and one uploaded picture. The refusal tests go through refused, which expects the
 * feedback screen to stay, a given toast, and nothing stored on the cloud.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.R;
import cn.selnorex.presenter.implement.PSP;
import standin.CloudServer;

/** Settings → Feedback: text and an album picture reach the cloud with the account's e-mail. */
@RunWith(RobolectricTestRunner.class)
public class SendFeedbackTest extends AppTest {

    private static AppDriver feedbackScreen(String email) {
        AppDriver app = AccountSteps.loggedIn(email, "secret1");
        return app.back().tap("Feedback");
    }

    @Test
    public void feedbackWithPictureIsSent() throws Exception {
        AppDriver app = feedbackScreen("fb@example.com");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screen.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The file holds a real JPEG rather than empty bytes, so whatever reads the picked
            // picture gets a decodable image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        app.type("et_setting_feedback_think", "Steps stop counting at night");
        app.tap("iv_setting_feedback_add");
        // app.outside is the intent the app started outside itself; ACTION_PICK shows the album
        // was asked for.
        assertEquals(Intent.ACTION_PICK, app.outside.getAction());
        // The pick result carries a file URI to the picture written above, as an album would.
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        app.tap("btn_setting_feedback_submit");

        assertEquals(SettingUI.class, app.currentUI().getClass());
        assertEquals(app.activity.getString(R.string.s_successful), ShadowToast.getTextOfLatestToast());
        // Feedback on the cloud is looked up by the account's token, so only this account's
        // entries count.
        List<JsonObject> sent = CloudServer.getData().getFeedback(PSP.INSTANCE.getToken());
        assertEquals(1, sent.size());
        assertEquals("Steps stop counting at night", sent.get(0).get("opiNion").getAsString());
        assertEquals("fb@example.com", sent.get(0).get("email").getAsString());
        assertEquals(1, sent.get(0).getAsJsonArray("upLoadIconVoList").size());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        // Three spaces are refused with the not-empty toast, so whitespace-only text counts as
        // empty.
        refused(feedbackScreen("fb2@example.com").type("et_setting_feedback_think", "   "), R.string.s_feedback_not_empty);
    }

    @Test
    public void emojiIsRefused() {
        refused(feedbackScreen("fb3@example.com").type("et_setting_feedback_think", "Great app \uD83D\uDE00"), R.string.s_can_not_contain_emoji);
    }

    private static void refused(AppDriver app, int toast) {
        app.tap("btn_setting_feedback_submit");
        assertEquals(SettingFeedbackUI.class, app.currentUI().getClass());
        assertEquals(app.activity.getString(toast), ShadowToast.getTextOfLatestToast());
        // An empty list for the token shows no feedback reached the cloud.
        assertTrue(CloudServer.getData().getFeedback(PSP.INSTANCE.getToken()).isEmpty());
    }
}
