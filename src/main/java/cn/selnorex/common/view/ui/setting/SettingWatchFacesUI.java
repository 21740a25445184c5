/*
 * Main watch face screen, which previews the face now in use and leads to the default-face list or
 * the custom-face home page. initData reads "watch_face_current_show". If that value names an
 * existing file, the custom photo is shown with the pointer overlay once write-storage access is
 * granted. Otherwise the stored background style selects one of the built-in images. A stored path
 * whose file is gone is also cleared and removed from the "sort_of_watch_face_list" preference.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.custom.CircleImageView;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;

import java.io.File;

public class SettingWatchFacesUI extends BaseUI {
    private static final String TAG = "SettingWatchFacesUI";
    /**
     * 固定表盘背景
     */
    private CircleImageView iv_setting_watch_faces_img;
    /**
     * 背景图片
     */
    private CircleImageView setting_watch_face_bg;
    /**
     * 指针图片，显示自定义表盘时可见
     */
    private ImageView iv_setting_watch_face_pointer;

    /**
     * item背景图片ID
     */
    private int[] watchFaceImageArray = null;
    /**
     * 固定表盘选择中的item Position
     */
    private int backgroundStyle;

    /**
     * Path of the custom face image recorded as shown on the watch. It is empty when a default
     * face is in use.
     */
    private String currentShowPath;


    public SettingWatchFacesUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_watch_face, null);
        iv_setting_watch_faces_img = (CircleImageView) middle.findViewById(R.id.iv_setting_watch_faces_img);
        setting_watch_face_bg = (CircleImageView) middle.findViewById(R.id.setting_watch_face_bg);
        iv_setting_watch_face_pointer = (ImageView) middle.findViewById(R.id.iv_setting_watch_face_pointer);
        setOnClickListener(middle.findViewById(R.id.btn_select_default_watch_face), middle.findViewById(R.id.btn_select_my_watch_face));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_default_watch_face:
                // An unbound watch is sent to the bind screen instead of the default-face list.
                UIManager.INSTANCE.changeUI(ToolUtil.checkWatchBindState() ? SettingWatchFacesDefaultUI.class : DiffUIFromCustomTypeUtil.returnBackStartBindUI(), false);
                break;
            case R.id.btn_select_my_watch_face:
                UIManager.INSTANCE.changeUI(SettingWatchFacesHomePageUI.class, false);
                break;
        }
    }

    @Override
    public void initData() {
        currentShowPath = (String) pvSpCall.getSPValue("watch_face_current_show", 1);
        DiffUIFromDeviceTypeUtil.updateWatchFaceUIBG(context, setting_watch_face_bg);
        watchFaceImageArray = DiffUIFromDeviceTypeUtil.updateDefaultWatchFaceArray(ToolUtil.isChinese(), pvSpCall.getTimeFormat() == 1);
        // Without an image array for this device nothing is shown and the stored path is left
        // untouched.
        if (null == watchFaceImageArray) {
            return;
        }
        LogUtil.i(TAG, "currentShowPath : " + currentShowPath);
        if (TextUtils.isEmpty(currentShowPath) || !new File(currentShowPath).exists()) {
            iv_setting_watch_face_pointer.setVisibility(View.GONE);
            backgroundStyle = pvSpCall.getBackgroundStyle();
            // The stored style is passed together with the array length, so the index used on the
            // next line depends on that helper.
            backgroundStyle = DiffUIFromCustomTypeUtil.changeBackgroundStype(backgroundStyle, watchFaceImageArray.length);
            iv_setting_watch_faces_img.setImageResource(watchFaceImageArray[backgroundStyle]);
            // A non-empty path whose file no longer exists is treated as stale and is cleared.
            if (!TextUtils.isEmpty(currentShowPath)) {
                pvSpCall.setSPValue("watch_face_current_show", "");
                String sortListStr = (String) pvSpCall.getSPValue("sort_of_watch_face_list", 1);
                // The sort list is joined with '&'. Removing "b" from "a&b&c" gives "a&c". A last
                // entry has no trailing '&', so removing "c" leaves "a&b&".
                if (sortListStr.contains((currentShowPath + "&"))) {
                    sortListStr = sortListStr.replace((currentShowPath + "&"), "");
                } else if (sortListStr.contains(currentShowPath)) {
                    sortListStr = sortListStr.replace(currentShowPath, "");
                }
                pvSpCall.setSPValue("sort_of_watch_face_list", sortListStr);
                LogUtil.i(TAG, "sortListStr:" + sortListStr);
            }
        } else {
            iv_setting_watch_face_pointer.setVisibility(View.VISIBLE);
            grantedPermissionType = 0;
            openPermissionWriteStorage();
        }
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingUI.class);
    }

    @Override
    public String getID() {
        return "SETTING_WATCH_FACES";
    }

    @Override
    public void grantedWriteStorageDetail() {
        // Always decodes the stored path at 240×240, whatever grantedPermissionType holds.
        iv_setting_watch_faces_img.setImageBitmap(ImageUtil.getBitmap(currentShowPath, 240, 240));
    }
}
