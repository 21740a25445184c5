/*
 * Shows the screen that confirms setup is complete, with a background image chosen for the device
 * type. Both its next button and back lead forward: to the SOS settings for one device type and to
 * the activity screen for every other.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.activity.ActivityUI;

public class SettingAllSetUI extends BaseUI {

    private ImageView iv_setting_all_set;

    public SettingAllSetUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View
                .inflate(context, R.layout.ui_setting_all_set, null);
        iv_setting_all_set = (ImageView) middle
                .findViewById(R.id.iv_setting_all_set);
        setOnClickListener(middle.findViewById(R.id.btn_next));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            goBack();
        }
    }

    @Override
    public void initData() {
        super.initData();
        DiffUIFromDeviceTypeUtil.updatePairUIBG(context, iv_setting_all_set);
    }

    @Override
    public void goBack() {
        // The device type string picks the next screen; any other value, including an unknown one,
        // goes to ActivityUI.
        UIManager.INSTANCE.changeUI("WNB11-A".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())?SettingSosUI.class:ActivityUI.class, false);
    }

    @Override
    public String getID() {
        return "SET_ALL_SET";
    }

}
