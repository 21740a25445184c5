/*
 * Lets the user build a custom watch face from a photo and store it in one of ten numbered slots.
 * initData sets the image sizes for the device and starts a write-storage permission request. Each
 * action first sets grantedPermissionType and then calls openPermissionWriteStorage;
 * grantedWriteStorageDetail then switches on that value. Case 0 shows the current photo, case 3
 * opens the widget screen, and case 4 saves the photo and returns to the home page. Saving works
 * on the big and small temp bitmaps under fixed PublicConstant paths and records each used slot in
 * shared preferences under "watch_face_xy" plus the slot number.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.selnorex.common.PublicConstant;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffNotUIFromDeviceTypeUtil;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.view.manager.TitleManager;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.ota.util.OtaUtil;
import cn.selnorex.presenter.util.FileUtil;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;

import java.io.File;
import java.util.Arrays;

/**
 * 自定义传照片
 */
public class SettingWatchFacesAddChgUI extends BaseUI {
    private static final String TAG = "SettingWatchFacesAddChgUI";
    /**
     * 上传图片展示
     */
    private ImageView clv_setting_watch_face_custom_img;
    private View mSaveView;
    /**
     * Path of the photo being edited. Case 0 sets it from the bundle or the big temp path, and
     * case 3 reads it, so case 3 depends on case 0 having run first.
     */
    private String currentPath;
    private boolean isWBT21;
    /**
     * Edge length in pixels of the small square image: 210 on WBT21 devices and 180 on others. The
     * big image is 360 or 240.
     */
    private int smallWidth;
    private int bigWidth;


    public SettingWatchFacesAddChgUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_watch_faces_add_chg, null);
        clv_setting_watch_face_custom_img = (ImageView) middle.findViewById(R.id.clv_setting_watch_face_custom_img);
        setOnClickListener(middle.findViewById(R.id.setting_watch_face_custom_photo), middle.findViewById(R.id.setting_watch_face_custom_widget));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_watch_face_custom_photo:
                UIManager.INSTANCE.changeUI(SettingWatchFacesAddChgPhotoUI.class, false);
                break;
            case R.id.setting_watch_face_custom_widget:
                // Type 3 makes grantedWriteStorageDetail write default temp images if needed and
                // then open the widget screen.
                grantedPermissionType = 3;
                openPermissionWriteStorage();
                break;
        }
    }

    @Override
    public void initData() {
        if (null == mSaveView) {
            mSaveView = TitleManager.INSTANCE.getSaveView(false);
        }
        //回退的时候不回传数据，如果是回退就将bundle置为null;
        if (UIManager.INSTANCE.lastUI.equals(SettingWatchFacesHomePageUI.class.getSimpleName())) {
            bundle = null;
        }
        isWBT21 = DiffNotUIFromDeviceTypeUtil.isWBT21();
        smallWidth = isWBT21 ? 210 : 180;
        bigWidth = isWBT21 ? 360 : 240;

        // Type 0 loads the photo into the preview once storage access is granted.
        grantedPermissionType = 0;
        openPermissionWriteStorage();
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingWatchFacesHomePageUI.class, bundle, false);
    }

    @Override
    public void goSave() {
        // Type 4 makes grantedWriteStorageDetail store the photo in a slot and go back.
        grantedPermissionType = 4;
        openPermissionWriteStorage();
    }

    @Override
    public String getID() {
        return "SETTING_WATCH_FACES_ADD_CHG";
    }

    @Override
    public void grantedWriteStorageDetail() {
        boolean isShow = true;
        switch (grantedPermissionType) {
            case 0:
                // A null bundle, which includes coming back from the home page, falls back to the
                // big temp file left by the photo screen.
                currentPath = bundle == null ? PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP : bundle.getString("watch_face_photo");
                LogUtil.i(TAG, "currentPath: " + currentPath);
                if (TextUtils.isEmpty(currentPath) || !new File(currentPath).exists()) {
                    isShow = false;
                }
                if (isShow) {
                    clv_setting_watch_face_custom_img.setImageBitmap(ImageUtil.loadImg(currentPath, bigWidth, bigWidth));
                } else {
                    // With no usable photo, the preview shows the bundled default face and
                    // currentPath keeps the missing or empty value.
                    clv_setting_watch_face_custom_img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.setting_watchface_img));
                }
                mSaveView.setVisibility(View.VISIBLE);
                break;
            case 3:
                FileUtil.createDirectory(PublicConstant.PATH_MYKRONOZ);
                // currentPath is set by the type 0 branch. If it is empty or that file is gone, default temp
                // images are written first so the widget screen has a picture to start from.
                if (TextUtils.isEmpty(currentPath) || !new File(currentPath).exists()) {
                    saveEmptyWhitePicture();
                    currentPath = PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP;
                }
                LogUtil.i(TAG, "currentPath: " + currentPath);
                UIManager.INSTANCE.changeUI(SettingWatchFacesAddChgWidgetUI.class, false);

                break;
            case 4:
                FileUtil.createDirectory(PublicConstant.PATH_MYKRONOZ);
                // saveTempPhoto returns false when there is no big temp file, when a matching
                // image is already saved, when all ten slots are full, or when a slot file is
                // missing afterwards. In any of these cases the default images overwrite the temp
                // files and one more save is tried, and its result is not checked.
                if (!saveTempPhoto()) {
                    saveEmptyWhitePicture();
                    saveTempPhoto();
                }
                goBack();
                break;
        }
    }

    /**
     * 没有图片时，用默认表盘图生成大小两张临时图片
     */
    private void saveEmptyWhitePicture() {
        // Writes the default face at both sizes. For example, on a non-WBT21 device it writes
        // 240×240 to the big temp path and 180×180 to the small temp path.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.setting_watchface_img);
        ImageUtil.saveBitmap(ImageUtil.getBitmap(bitmap, bigWidth, bigWidth), PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP);
        ImageUtil.saveBitmap(ImageUtil.getBitmap(bitmap, smallWidth, smallWidth), PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_SMALL_TEMP);
    }

    /**
     * 保存照片
     */
    private boolean saveTempPhoto() {
        // Nothing can be saved without the big temp bitmap, so the method returns false straight
        // away.
        if (new File(PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP).exists()) {
            // Removing "Temp.bmp" from the temp paths gives the slot prefixes. Slot i is the
            // prefix followed by i and ".bmp", so slot 3 of the big prefix is prefix + "3.bmp".
            String bigPath = PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP.replace("Temp.bmp", "");
            String smallPath = PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_SMALL_TEMP.replace("Temp.bmp", "");
            String mergePath = PublicConstant.PATH_WATCH_FACE_MERGE;
            String key = "watch_face_xy";
            byte[] newBytes = ImageUtil.getBytesByPhotoPath(PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP, bigWidth, bigWidth);
            // The new image is compared by checksum with each saved big image rather than byte by
            // byte.
            long newCRC = OtaUtil.bytesToLong(OtaUtil.crc16(newBytes, isWBT21), 0, 1);
            File bigFile = null, smallFile = null, mergeFile = null;
            int saveIndex = -1;
            // Finds the first slot whose big, small or merge file is missing or whose preference
            // value is empty. Only slots before that free slot are checked for duplicates. If all
            // ten are full and none match, saveIndex stays -1.
            for (int i = 1; i <= 10; i++) { // 文件编号从1~10
                bigFile = new File(bigPath + i + ".bmp");
                smallFile = new File(smallPath + i + ".bmp");
                mergeFile = new File(mergePath + i + ".bmp");
                String value = (String) pvSpCall.getSPValue(key + i, 1);
                if (!bigFile.exists() || !smallFile.exists() || !mergeFile.exists() || TextUtils.isEmpty(value)) {
                    LogUtil.i(TAG, "190--i : " + i);
                    saveIndex = i;
                    break;
                }
                //获取已保存的大图文件Byte数组，再计算crc,然后进行比较
                byte[] bytes = ImageUtil.getBytesByPhotoPath(bigFile.getAbsolutePath(), bigWidth, bigWidth);
                long lCRC = OtaUtil.bytesToLong(OtaUtil.crc16(bytes, isWBT21), 0, 1);
                LogUtil.i(TAG, "newCRC : " + newCRC + " lCRC : " + lCRC);
                // An identical image is already saved, so nothing is written.
                if (newCRC == lCRC) {
                    LogUtil.i(TAG, "有相同的图片了...");
                    return false;
                }
            }
            if (saveIndex != -1) {
                bigFile = new File(bigPath + saveIndex + ".bmp");
                smallFile = new File(smallPath + saveIndex + ".bmp");
                mergeFile = new File(mergePath + saveIndex + ".bmp");
                // The first array has twenty values, nineteen of 255 followed by a 0, and is used
                // on non-WBT21 devices. The second has thirty-eight values of 255 and is used on
                // WBT21.
                int[] pointArray = new int[]{255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                        255, 255, 255, 255, 255, 0};
                int[] pointArray1 = new int[]{255, 255, 255, 255, 255, 255, 255, 255, 255,
                        255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                        255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                        255, 255
                };
                //big 合并背景图
                Bitmap background = ImageUtil.mergeBitmap(ImageUtil.getBitmap(PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP, bigWidth, bigWidth),
                        ImageUtil.getBitmap(context, R.mipmap.setting_watch_face_merge_bg, bigWidth, bigWidth));
                // The merge file gets the photo combined with the merge background and does not
                // include the pointer.
                ImageUtil.saveToBMP(background, mergeFile.getAbsolutePath());
                //big img 合入指针
                Bitmap bitmap1 = ImageUtil.mergeBitmap(ImageUtil.getBitmap(PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP, bigWidth, bigWidth),
                        ImageUtil.getBitmap(context, DiffUIFromCustomTypeUtil.returnPointerResId(), bigWidth, bigWidth));
                // This overwrites the big temp file with the photo plus the pointer image, and the
                // copy below stores that version.
                ImageUtil.saveToBMP(bitmap1, PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP);

                //small
                ImageUtil.saveToBMP(ImageUtil.big2Small(bitmap1, smallWidth * 1.0f / bigWidth),
                        PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_SMALL_TEMP);

                FileUtil.copyFile(PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP, bigFile.getAbsolutePath());
                // The small temp file is moved into the slot, not copied. If the rename fails, the
                // return check below reports false.
                new File(PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_SMALL_TEMP).renameTo(smallFile);

                pointArray1 = isWBT21 ? pointArray1 : pointArray;
                // Arrays.toString gives "[255, 255, …]". Stripping the brackets and spaces stores
                // "255,255,…" under watch_face_xy plus the slot number, which also marks the slot
                // as used.
                String pointStr = Arrays.toString(pointArray1).replace("[", "").replace("]", "").replace(" ", "");
                pvSpCall.setSPValue(key + saveIndex, pointStr);
                LogUtil.i(TAG, "202-key + saveIndex:" + saveIndex + ",pointStr:" + pointStr);
            }

            // The save counts only if a slot was chosen and all three slot files now exist.
            return saveIndex != -1 && bigFile.exists() && smallFile.exists() && mergeFile.exists();
        } else {
            return false;
        }
    }
}
