/*
 * Walks the SOS SMS template list of the fresh-cloud user: adds two templates through add, checks
 * that only the one added with the default toggle shows the default mark, edits the second to
 * become default, and deletes the first from its row. defaultMark and the delete step find a row
 * by its text and look up a view under that text's parent, so they rely on the text and those
 * views sharing a parent. A second test saves an empty template and expects the prompt toast and
 * the edit screen to stay.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.FreshCloudTest;

/** SOS SMS templates, one of them the default, added, changed and deleted on the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SmsTemplateTest extends FreshCloudTest {

    @Test
    public void templatesAreAddedChangedAndDeleted() throws Exception {
        AppDriver app = SosSteps.openSos().tap("SMS templates");
        add(app, "I fell, please call me", true);
        add(app, "Help me", false);
        assertEquals(2, ((ListView) app.find("list_sms_template")).getCount());
        assertEquals(View.VISIBLE, defaultMark(app, "I fell, please call me"));
        assertEquals(View.GONE, defaultMark(app, "Help me"));

        // Editing "Help me" and toggling default moves the mark: after saving, the edited text is
        // the default and the old default loses its mark, so only one template is default at a
        // time.
        app.tap("Help me");
        app.type("edit_sms_content", "Help me now").tap("toggle_set_default");
        SosSteps.save(app);
        assertEquals(View.VISIBLE, defaultMark(app, "Help me now"));
        assertEquals(View.GONE, defaultMark(app, "I fell, please call me"));

        // On the list screen the same title button is edit, which shows each row's delete icon
        // used next.
        SosSteps.save(app);
        ((View) app.findText("I fell, please call me").getParent()).findViewById(cn.selnorex.common.R.id.img_del).performClick();
        app.idle();
        // OK confirms the delete dialog.
        app.tap("OK");
        // Leaving and reopening the list makes the count read below the reopened list's, not the
        // one left on screen.
        app.back().tap("SMS templates");
        assertEquals(1, ((ListView) app.find("list_sms_template")).getCount());
        app.findText("Help me now");
    }

    @Test
    public void anEmptyTemplateIsNotSaved() throws Exception {
        AppDriver app = SosSteps.openSos().tap("SMS templates").tap("text_add_sms_template");
        SosSteps.save(app);
        assertEquals("Please enter the template text", SosSteps.toast());
        assertEquals(SettingAddOrUpdateSMSTemplateUI.class, app.currentUI().getClass());
    }

    private static void add(AppDriver app, String text, boolean isDefault) {
        app.tap("text_add_sms_template").type("edit_sms_content", text);
        if (isDefault) {
            app.tap("toggle_set_default");
        }
        SosSteps.save(app);
        // Each save must end with the success toast before the next template is added.
        assertEquals("Successful", SosSteps.toast());
    }

    private static int defaultMark(AppDriver app, String text) {
        TextView content = (TextView) app.findText(text);
        return ((View) content.getParent()).findViewById(cn.selnorex.common.R.id.text_default).getVisibility();
    }
}
