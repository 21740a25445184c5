/*
 * Shows the about-us screen with a header image sized to the screen width. init inflates the
 * layout and finds the image view. initData uses that view, so it needs init to have run first: it
 * decodes a bitmap to the computed size and gives the view layout params of the same size. goBack
 * asks the UI manager to switch to SettingUI.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.selnorex.common.R;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.util.ImageUtil;

public class SettingAboutUsUI extends BaseUI
{
    private ImageView iv_setting_about_us;

    public SettingAboutUsUI(Context context)
    {
        super(context);
    }

    @Override
    public void init()
    {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_about_us, null);
        iv_setting_about_us = (ImageView) middle.findViewById(R.id.iv_setting_about_us);
    }

    @Override
    public void initData()
    {
        int[] pixels = AppUtil.getScreenWidthAndHeight(context);
        // The height keeps a 1080:504 ratio to the first value of the screen array. For example, a
        // 720-px width gives 720*504/1080 = 336 px. Multiplying before dividing keeps integer
        // precision.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pixels[0], pixels[0] * 504 / 1080);
        // The bitmap is requested at the same width and height as the layout params, so the image
        // matches the view's box.
        Bitmap bitmap = ImageUtil.getBitmap(context, R.mipmap.setting_about_us_head, pixels[0], pixels[0] * 504 / 1080);
        iv_setting_about_us.setLayoutParams(layoutParams);
        iv_setting_about_us.setImageBitmap(bitmap);
    }

    @Override
    public void goBack()
    {
        UIManager.INSTANCE.changeUI(SettingUI.class);
    }

    @Override
    public String getID()
    {
        return "SETTING_ABOUT_US";
    }
}
