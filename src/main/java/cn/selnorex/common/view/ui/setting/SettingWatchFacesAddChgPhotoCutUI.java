/*
 * Crops a picture chosen for either a profile avatar or a custom watch face, then returns to the
 * screen it came from. initData loads the image named by the "temp_uri" bundle entry into the
 * ClipViewLayout. goSave requests write-storage permission, and grantedWriteStorageDetail writes
 * the cropped result. When the last UI was MyProfileNameUI, the crop overwrites the temporary snap
 * file and AVATAR_SNAP is set. Otherwise it is saved as a JPEG plus two BMP sizes, and the large
 * BMP path goes into the bundle. Leaving either way deletes PATH_TEMP_PHOTO_SNAP1 and removes this
 * UI from UIManager.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.PublicConstant;
import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.utils.UriUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.profile.MyProfileNameUI;
import cn.selnorex.common.view.ui.widget.ClipViewLayout;
import cn.selnorex.presenter.util.FileUtil;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class SettingWatchFacesAddChgPhotoCutUI extends BaseUI {
    private final static String TAG = "SettingWatchFacesAddChgPhotoCutUI";
    private Uri tempUri;
    private ClipViewLayout clipViewLayout;

    public SettingWatchFacesAddChgPhotoCutUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_edit_photo, null);

        clipViewLayout = (ClipViewLayout) middle.findViewById(R.id.cvl_cut_photo);
    }

    @Override
    public void initData() {
        // Without a bundle there is no image to crop, so the screen returns at once.
        if (bundle == null) {
            goBack();
        } else {
            tempUri = bundle.getParcelable("temp_uri");
            String path = UriUtil.getPath(context, tempUri);
            if (!TextUtils.isEmpty(path)) {
                clipViewLayout.setImageSrc(path);
            }
            LogUtil.i(TAG, "tempUri: " + tempUri.getPath() + ",path: " + path);
        }
    }

    @Override
    public void goBack() {
        // The snap file is deleted before navigating, so a cancelled crop leaves that copy behind
        // neither.
        deleteSnapPic();

        changeUI();
    }

    @Override
    public void goSave() {
        // Saving itself happens in grantedWriteStorageDetail, reached through the write-storage
        // permission request.
        this.grantedPermissionType = 0;
        super.openPermissionWriteStorage();
    }

    @Override
    public String getID() {
        return "SETTING_WATCH_FACES_ADD_CHG_PHOTO_CUT";
    }

    @Override
    public void grantedWriteStorageDetail() {
        FileUtil.createDirectory(PublicConstant.PATH_MYKRONOZ);

        boolean isEquals = isLastUIEqulsMyProfileNameUI();

        if (isEquals) {//my profile
            // The original is copied to PATH_TEMP_PHOTO_SNAP first; if clip returns null,
            // saveUrlToJpg writes nothing and the uncropped copy stays as the avatar file.
            FileUtil.copyFile(PublicConstant.PATH_TEMP_PHOTO_SNAP1, PublicConstant.PATH_TEMP_PHOTO_SNAP);
            cutPhoto();
            bundle.putBoolean("AVATAR_SNAP",true);
        } else {
            generateUriAndReturn();
            bundle.putString("watch_face_photo",PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP);
        }

        // Navigates with the value computed above, then deletes the snap file after the next UI is
        // already chosen.
        changeUI(isEquals);

        deleteSnapPic();
    }

    private void cutPhoto() {
        saveUrlToJpg(new File(PublicConstant.PATH_TEMP_PHOTO_SNAP));
    }


    private void generateUriAndReturn() {
        // The name is cropped_ followed by the currentTimeMillis digits, placed in the external
        // storage root.
        final File file = new File(Environment.getExternalStorageDirectory(), "cropped_" + System.currentTimeMillis() + ".jpg");
        saveUrlToJpg(file);
        String cropImagePath = file.getAbsolutePath();
        if (TextUtils.isEmpty(cropImagePath)) {
            LogUtil.i(TAG, "cropImagePath 为空");
            ViewUtil.showToastFailed(context,false);
            return;
        }
        File cropedImageFile = new File(cropImagePath);
        Uri cropedImageUri = Uri.fromFile(cropedImageFile);
        // The media scanner broadcast makes the new JPEG visible to gallery apps.
        context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cropedImageUri));
        // decodeFile returns null when the file is missing or cannot be decoded.
        final Bitmap photo = BitmapFactory.decodeFile(cropImagePath);
        Bitmap mergeBitmap = ImageUtil.getBitmap(context, R.mipmap.setting_watch_face_merge_bg, 180, 180);
        Bitmap bitmap = ImageUtil.getBitmap(photo, 180, 180);
        // On failure only a toast is shown; the caller still puts the big BMP path in the bundle
        // and navigates.
        if (bitmap == null) {
            ViewUtil.showToastFailed(context,false);
            return;
        }
        // The small 180 by 180 image is the photo merged with the watch face background; the big
        // one below is a plain 240 by 240 scale.
        ImageUtil.saveToBMP(ImageUtil.mergeBitmap(bitmap, mergeBitmap), PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_SMALL_TEMP);

        bitmap = ImageUtil.getBitmap(photo, 240, 240);
        ImageUtil.saveToBMP(bitmap, PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP);
    }

    @SuppressWarnings("ConstantConditions")
    private void saveUrlToJpg(final File file) {
        Bitmap mBitmap = clipViewLayout.clip();
        if (mBitmap == null) {
            return;
        }
        android.net.Uri mSaveUri;
        // From API 24 (N) the file is reached through a FileProvider content URI with the app
        // authority; earlier versions use a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSaveUri = FileProvider.getUriForFile(context, PublicVar.INSTANCE.getAuthority(), file);
        } else {
            mSaveUri = android.net.Uri.fromFile(file);
        }
        if (mSaveUri == null) {
            return;
        }
        OutputStream outputStream = null;
        try {
            outputStream = context.getContentResolver().openOutputStream(mSaveUri);
            if (outputStream != null) {
                // Written as JPEG at quality 95; an IOException is only logged, so callers can
                // tell a failure only from the missing file.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
            }
        } catch (IOException e) {
            LogUtil.i(TAG, "Cannot open file: " + mSaveUri + ",ex=" + e.toString());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void deleteSnapPic() {
        File file = new File(PublicConstant.PATH_TEMP_PHOTO_SNAP1);
        file.delete();
    }

    private void changeUI() {
        changeUI(isLastUIEqulsMyProfileNameUI());
    }

    private void changeUI(boolean isEquals) {
        // Returns with the shared bundle and drops this UI from UIManager.
        UIManager.INSTANCE.changeUI(isEquals ? MyProfileNameUI.class : SettingWatchFacesAddChgUI.class, bundle, false);
        UIManager.INSTANCE.deleteUI(SettingWatchFacesAddChgPhotoCutUI.class);
    }

    private boolean isLastUIEqulsMyProfileNameUI() {
        // Compares UIManager.lastUI, a simple class name string, with MyProfileNameUI's name to
        // choose the avatar path or the watch face path.
        return UIManager.INSTANCE.lastUI.equals(MyProfileNameUI.class.getSimpleName());
    }
}
