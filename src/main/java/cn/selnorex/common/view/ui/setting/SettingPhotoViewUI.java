/*
 * Shows one image at full screen in a PhotoView. initData reads the file path from the bundle key
 * "IMAGE_PATH" and loads it through ImageUtil.getBitmap. Going back sets the title background to
 * white and returns to SettingCameraBackUI.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.view.manager.TitleManager;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.util.ImageUtil;

import com.github.chrisbanes.photoview.PhotoView;

public class SettingPhotoViewUI extends BaseUI{
    private static final String TAG = "SettingPhotoViewUI";

    private PhotoView mPhotoView;
    private String mPath;

    public SettingPhotoViewUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_photo_review, null);
        mPhotoView = (PhotoView) middle.findViewById(R.id.photo_view);
    }

    @Override
    public void initData() {
        // getBundle() must be non-null here, so the previous screen has to pass a bundle.
        mPath = getBundle().getString("IMAGE_PATH");
        Log.e(TAG,"图片路径:"+mPath);
        // With an empty or missing path, the PhotoView keeps whatever it showed before.
        if (!TextUtils.isEmpty(mPath))
            mPhotoView.setImageBitmap(ImageUtil.getBitmap(mPath));
    }

    @Override
    public String getID() {
        return "SETTING_CAMERA_REVIEW";
    }

    @Override
    public void goBack() {
        TitleManager.INSTANCE.setBackgroundColor(Color.WHITE);
        UIManager.INSTANCE.changeUI(SettingCameraBackUI.class, false);
    }
}
