/*
 * Offers two sources, camera or album, for a watch face photo. Each click records the source in
 * isTakePhoto and requests the needed permission. onPermissionsGranted then uses that flag to open
 * the camera or the album through ToolUtil, and onActivityResult passes the picker result on with
 * the bundle. Going back always puts the large watch face BMP path in the bundle for
 * SettingWatchFacesAddChgUI.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.selnorex.common.PublicConstant;
import cn.selnorex.common.R;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;

import java.util.List;

public class SettingWatchFacesAddChgPhotoUI extends BaseUI {

    /**
     * Set by the last click and read when permission is granted, since both requests arrive in the
     * same callback.
     */
    private boolean isTakePhoto = false;

    public SettingWatchFacesAddChgPhotoUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_watch_faces_add_chg_photo, null);

        LinearLayout ll_setting_watch_face_take_photo = (LinearLayout) middle.findViewById(R.id.ll_setting_watch_face_take_photo);
        LinearLayout ll_setting_watch_face_album = (LinearLayout) middle.findViewById(R.id.ll_setting_watch_face_album);

        setOnClickListener(ll_setting_watch_face_take_photo, ll_setting_watch_face_album);
    }

    @Override
    public String getID() {
        return "SETTING_WATCH_FACES_ADD_CHG_PHOTO";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting_watch_face_take_photo://相机
                //相机权限
                isTakePhoto = true;
                super.openPermissionCamera();
                break;
            case R.id.ll_setting_watch_face_album://相册
                //写权限
                isTakePhoto = false;
                super.openPermissionWriteStorage();
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the picker result, together with this screen's bundle, to ToolUtil.
        ToolUtil.onActivityResult(context,bundle,null,requestCode,resultCode,data);
    }

    @Override
    public void goBack() {
        // Creates a bundle if none came in, so the photo path can always be passed back.
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("watch_face_photo", PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP);
        UIManager.INSTANCE.changeUI(SettingWatchFacesAddChgUI.class,bundle,false);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // requestCode is ignored; the flag set in onClick decides which picker opens.
        if(isTakePhoto){
            grantedCameraDetail();
        }else{
            grantedWriteStorageDetail();
        }
    }

    @Override
    public void grantedWriteStorageDetail() {
        // context must be an Activity for this cast; false here goes with the album click, true in
        // grantedCameraDetail with the camera click.
        ToolUtil.openCameraOrAlbum((Activity)context,false);
    }

    @Override
    public void grantedCameraDetail() {
        ToolUtil.openCameraOrAlbum((Activity)context,true);
    }
}
