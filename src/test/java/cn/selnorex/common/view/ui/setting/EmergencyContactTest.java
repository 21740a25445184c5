/*
 * Works on the emergency contacts of a fresh cloud account through the SOS screen. The first test
 * adds two contacts, after which the add link is hidden; it then renames one, deletes the other
 * and checks the list after reopening the screen. The second test cuts the network, saves, and
 * checks for the offline toast with no dialog left open. add() fills in a contact and expects the
 * success toast.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.FreshCloudTest;
import cn.selnorex.common.R;

/** Up to two emergency contacts, added, changed and deleted on the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class EmergencyContactTest extends FreshCloudTest {

    @Test
    public void contactsAreAddedChangedAndDeleted() throws Exception {
        AppDriver app = SosSteps.openSos().tap("Emergency contact");
        // The account starts with no contacts, and the tip is visible.
        assertEquals(View.VISIBLE, app.find("text_tip").getVisibility());
        add(app, "Carol", "13900139000");
        add(app, "Dave", "13700137000");
        assertEquals(2, ((ListView) app.find("list_emergency_contact")).getCount());
        // At two contacts the add link is gone, which keeps the list to at most two.
        assertEquals(View.GONE, ((View) app.activity.findViewById(cn.selnorex.common.R.id.text_add_contact)).getVisibility());

        // Tapping a contact's name opens it for editing with its saved phone number filled in.
        app.tap("Carol");
        assertEquals("13900139000", ((TextView) app.find("edit_phone_num")).getText().toString());
        app.type("edit_name", "Carol Wu");
        SosSteps.save(app);
        assertEquals(SettingEmergencyContactUI.class, app.currentUI().getClass());
        app.findText("Carol Wu");

        SosSteps.save(app);
        ((View) app.findText("Dave").getParent()).findViewById(cn.selnorex.common.R.id.img_del).performClick();
        app.idle();
        app.tap("OK");
        assertEquals(1, ((ListView) app.find("list_emergency_contact")).getCount());
        SosSteps.save(app);
        // With one contact left, the add link shows again.
        assertEquals(View.VISIBLE, app.find("text_add_contact").getVisibility());

        // Leaving and reopening reloads the list, which confirms that one contact was kept under
        // its new name.
        app.back().tap("Emergency contact");
        assertEquals(1, ((ListView) app.find("list_emergency_contact")).getCount());
        app.findText("Carol Wu");
    }

    @Test
    public void savingOfflineLeavesTheScreenFree() throws Exception {
        AppDriver app = SosSteps.openSos().tap("Emergency contact");
        // A null active network makes the device look offline to ConnectivityManager.
        shadowOf((ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.tap("text_add_contact").type("edit_name", "Erin").type("edit_phone_num", "13600136000");
        SosSteps.save(app);
        assertEquals(app.activity.getString(R.string.s_net_unconnect), SosSteps.toast());
        // The latest dialog must be closed after the failed save, so the screen is not left
        // blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void add(AppDriver app, String name, String phone) {
        app.tap("text_add_contact").type("edit_name", name).type("edit_phone_num", phone);
        SosSteps.save(app);
        assertEquals("Successful", SosSteps.toast());
    }
}
