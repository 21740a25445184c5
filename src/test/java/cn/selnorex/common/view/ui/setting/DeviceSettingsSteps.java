package cn.selnorex.common.view.ui.setting;

import android.view.View;
import android.widget.TextView;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.view.ui.activity.BoundWatchUser;
import standin.Watch;

/**
 * Steps shared by the device-settings tests: a user with a new stand-in watch bound and
 * connected opens Settings, the Device tab, and one of its rows.
 */
public class DeviceSettingsSteps {

    public static AppDriver openRow(String email, Watch watch, String row) throws Exception {
        Watch.add(watch);
        AppDriver app = BoundWatchUser.login(email, watch);
        app.tap("rb_bottom_settings").tap("btn_system_device");
        if (row != null) {
            app.tap(row);
            app.waitFor(1000);
        }
        return app;
    }

    /** The value (or, with R.id.tv_item_key, the unit) shown in the settings row titled desc. */
    public static String rowText(AppDriver app, String desc, int id) {
        View row = app.findText(desc);
        while (row.getId() != cn.selnorex.common.R.id.ll_parent) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static String rowValue(AppDriver app, String desc) {
        return rowText(app, desc, cn.selnorex.common.R.id.tv_item_value);
    }
}
