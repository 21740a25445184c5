/*
 * Shows a fixed about-us screen. init inflates its layout into the inherited middle view and finds
 * the image view, initData does nothing, and goBack asks the UI manager to switch to SettingUI.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.selnorex.common.R;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;

public class SettingAboutUsEnergiUI extends BaseUI
{
    private static final String TAG = "SettingAboutUsUI";
    private ImageView iv_setting_about_us;

    public SettingAboutUsEnergiUI(Context context)
    {
        super(context);
    }

    @Override
    public void init()
    {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_about_us_energi, null);
        iv_setting_about_us = (ImageView) middle.findViewById(R.id.iv_setting_about_us);
    }

    @Override
    public void initData()
    {
    }

    @Override
    public void goBack()
    {
        UIManager.INSTANCE.changeUI(SettingUI.class);
    }

    @Override
    public String getID()
    {
        // Returns the same identifier as SettingAboutUsUI, so both screens report one ID.
        return "SETTING_ABOUT_US";
    }
}
