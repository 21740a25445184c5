/*
 * Runs a profile step where the user enters a first and last name and can change the avatar photo.
 * init inflates the layout and wires click and focus listeners. initData fills the name fields
 * from userInfo, or from names captured before the avatar dialog when AVATAR_SNAP is set, and
 * decides whether to show a default gender avatar or load a photo once storage permission is
 * granted. On Next, outside the drawer the names go straight into userInfo before
 * goNext0rBack(true); inside the drawer a photo upload and/or account edit are sent, and
 * goServerResult counts requestServerNum down before advancing. Permission callbacks use
 * isTakePhoto and grantedPermissionType to choose between camera, album and showing the saved
 * photo.
 */
package cn.selnorex.common.view.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.common.PublicConstant;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.ui.custom.CircleImageView;
import cn.selnorex.common.view.ui.custom.EditTextMost;
import cn.selnorex.common.view.ui.dialog.AlbumDialog;
import cn.selnorex.common.view.ui.widget.ProfileLinearLayout;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;

import com.vdurmont.emoji.EmojiParser;

import java.io.File;
import java.util.List;

/**
 * 姓氏名字设置
 */

public class MyProfileNameUI extends MyProfileBaseUI {

    private static final String TAG = "MyProfileNameUI";
    /**
     * Widget types for updateBg; TYPE_OTHER matches neither row, so passing it clears both
     * highlights.
     */
    private final int TYPE_TOP = 0;
    private final int TYPE_BOTTOM = 1;
    private final int TYPE_OTHER = 2;
    /**
     * Read from the bundle's AVATAR_SNAP flag; when true, the names captured before the avatar
     * dialog are restored and the temp snap photo is kept.
     */
    private boolean isSnap;
    /**
     * Number of server requests started by saveUserInfoToServer that have not yet reported back;
     * goServerResult decrements it and advances only at zero.
     */
    private int requestServerNum;
    /**
     * Reset at the start of each save; any failed result sets it, so later successes in the same
     * batch do not advance.
     */
    private boolean hasRequestFailed;
    /**
     * Set by the avatar dialog choice; onPermissionsGranted uses it to pick the camera or the
     * storage handler.
     */
    private boolean isTakePhoto;
    private LinearLayout ll_set_profile_name_main;
    private ImageView iv_profile_name_change_avatar;
    private CircleImageView civ_profile_name_change_avatar;
    private EditTextMost et_profile_name_first_name;
    private EditTextMost et_profile_name_last_name;
    private TextView tv_profile_email;
    private LinearLayout ll_sign_first_name;
    private LinearLayout ll_sign_last_name;
    private LinearLayout ll_sign_email;
    private ImageView iv_sign_first_name;
    private ImageView iv_sign_last_name;
    private ImageView iv_sign_email;
    private AlbumDialog dialog;
    /**
     * Avatar path from AppUtil.getAvatarPath, displayed by showPhoto after storage permission is
     * granted with grantedPermissionType 2.
     */
    private File file;
    /**
     * Trimmed field text captured when the avatar is tapped, restored by initEditTextStyle when
     * isSnap is true.
     */
    private String avatarLastName;
    private String avatarFirstName;
    /**
     * Names sent with the account edit; copied into userInfo only when ACCOUNT_EDIT reports
     * success.
     */
    private String updateFirstName;
    private String updateLastName;
    /**
     * Currently displayed avatar bitmap; showPhoto recycles it before loading a replacement.
     */
    private Bitmap picBitmap;

    // 最大输入长度
    private int maxLen = 32;


    public MyProfileNameUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_my_profile_name, null);
        btn_next = (Button) middle.findViewById(R.id.btn_next);
        ll_set_profile_name_main = (LinearLayout) middle.findViewById(R.id.ll_set_profile_name_main);
        pll_profile_top_icon = (ProfileLinearLayout) middle.findViewById(R.id.pll_profile_top_icon);
        iv_profile_name_change_avatar = (ImageView) middle.findViewById(R.id.iv_profile_name_change_avatar);
        civ_profile_name_change_avatar = (CircleImageView) middle.findViewById(R.id.civ_profile_name_change_avatar);
        // et_profile_top holds the first name and et_profile_bottom the last name; the last-name
        // row uses the ll_sign_password and iv_sign_password ids.
        et_profile_name_first_name = (EditTextMost) middle.findViewById(R.id.et_profile_top);
        et_profile_name_last_name = (EditTextMost) middle.findViewById(R.id.et_profile_bottom);
        ll_sign_first_name = (LinearLayout) middle.findViewById(R.id.ll_sign_first_name);
        ll_sign_last_name = (LinearLayout) middle.findViewById(R.id.ll_sign_password);
        ll_sign_email = (LinearLayout) middle.findViewById(R.id.ll_sign_email);
        iv_sign_first_name = (ImageView) middle.findViewById(R.id.iv_sign_first_name);
        iv_sign_last_name = (ImageView) middle.findViewById(R.id.iv_sign_password);
        iv_sign_email = (ImageView) middle.findViewById(R.id.iv_sign_email);
        tv_profile_email = (TextView) middle.findViewById(R.id.tv_profile_email);
        // Listeners are attached only after every view above has been looked up.
        setOnClickListener();
    }


    private void setOnClickListener() {
        setOnClickListener(
                ll_set_profile_name_main,
                civ_profile_name_change_avatar,
                btn_next);

        // Gaining focus highlights this field's row; losing focus passes false, which clears both
        // rows.
        et_profile_name_first_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateBg(TYPE_TOP, hasFocus);
            }
        });
        et_profile_name_last_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateBg(TYPE_BOTTOM, hasFocus);
            }
        });
    }


    /**
     * A row gets the edit background and selected icon only when widgetType matches it and isFocus
     * is true; e.g. updateBg(TYPE_BOTTOM, true) highlights the last-name row and resets the
     * first-name row. The icons are decoded again on every call.
     */
    private void updateBg(int widgetType, boolean isFocus) {
        ll_sign_first_name.setBackgroundResource(widgetType == TYPE_TOP && isFocus ? R.mipmap.sign_edit_bg : android.R.color.transparent);
        ll_sign_last_name.setBackgroundResource(widgetType == TYPE_BOTTOM && isFocus ? R.mipmap.sign_edit_bg : android.R.color.transparent);
        iv_sign_last_name.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), widgetType == TYPE_BOTTOM && isFocus ? R.mipmap.sign_profile_sel : R.mipmap.sign_profile));
        iv_sign_first_name.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), widgetType == TYPE_TOP && isFocus ? R.mipmap.sign_profile_sel : R.mipmap.sign_profile));
    }

    @Override
    public void initData() {
        showProfileType = 0;
        // Cleared so a count left over from an earlier visit cannot block advancing.
        requestServerNum = 0;
        super.initData();
        isSnap = bundle.getBoolean("AVATAR_SNAP", false);
        // Shows the email, or the account ID when no email is stored.
        String s = TextUtils.isEmpty(pvSpCall.getEmail()) ? pvSpCall.getAccountID() : pvSpCall.getEmail();
        DiffUIFromCustomTypeUtil.showProfileEmail(ll_sign_email, pvSpCall);
        tv_profile_email.setText(s);
        pll_profile_top_icon.isAlreadyClick(bundle, userInfo.selectPos, showProfileType);
        initEditTextStyle(et_profile_name_first_name, userInfo.firstName, avatarFirstName);
        initEditTextStyle(et_profile_name_last_name, userInfo.lastName, avatarLastName);
        setAvatarIcon();
    }

    /**
     * Applies the length limit, then picks the text: with isSnap true and avatarName "Ann", a
     * stored name "Anna" is replaced by "Ann". Only the first-name field gets its cursor moved to
     * the end; an empty result clears the field and shows the matching hint.
     */
    private void initEditTextStyle(EditTextMost editText, String name, String avatarName) {
        boolean isFirstName = editText.equals(et_profile_name_first_name);
        editText.setMaxLen(maxLen);
        if (isSnap && !TextUtils.isEmpty(avatarName)) {
            name = avatarName;
        }
        if (!TextUtils.isEmpty(name)) {
            editText.setText(name);
            if (isFirstName) {
                editText.setSelection(name.length());
            }
        } else {
            editText.setText("");
            editText.setHint(isFirstName ? R.string.s_first_name : R.string.s_last_name);
        }
    }

    /**
     * Outside a snap return the temp snap file is deleted first, so the check below then depends
     * only on isDrawerOpen.
     */
    private void setAvatarIcon() {
        if (!isSnap) {
            new File(PublicConstant.PATH_TEMP_PHOTO_SNAP).delete();
        }
        if (!isDrawerOpen && !isSnap && !new File(PublicConstant.PATH_TEMP_PHOTO_SNAP).exists()) {
            iv_profile_name_change_avatar.setVisibility(View.VISIBLE);
            civ_profile_name_change_avatar.setImageBitmap(null);
            // Gender 0 or below selects the man avatar, any higher value the woman avatar; the
            // stored phone avatar file is then removed.
            iv_profile_name_change_avatar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), userInfo.gender <= 0 ? R.mipmap.profile_avatar_man_sel : R.mipmap.profile_avatar_women_sel));

            AppUtil.deletePhoneFile(context, pvSpCall);
        } else {
            file = AppUtil.getAvatarPath(pvSpCall, userInfo.isRegister, isSnap);
            LogUtil.i(TAG, "file: " + file.toString() + ",isSnap: " + isSnap);
            // Type 2 makes grantedWriteStorageDetail call showPhoto(file) rather than open the
            // album.
            grantedPermissionType = 2;
            openPermissionWriteStorage();//获取存储权限
        }
    }


    @Override
    public void goBack() {
        // Back calls goNext0rBack(false) without copying the typed names into userInfo.
        nameGoNextOrBack(false);
    }

    @Override
    public String getID() {
        return "SET_PROFILE_NAME";
    }

    @Override
    public void goServerResult(PVServerCallback.RequestType requestType, boolean isSuccess) {
        // Both handled request types decrement the counter. With a photo and a name change the
        // count starts at 2: upload success leaves 1 and does not advance, edit success reaches 0
        // and advances. A failed upload deletes the temp snap, and setAvatarIcon refreshes the
        // avatar after either outcome.
        if (requestType == cn.selnorex.presenter.interfaces.PVServerCallback.RequestType.ACCOUNT_EDIT) {// 编辑用户信息
            LogUtil.i(TAG, "编辑用户信息成功");
            if (isSuccess) {
                setName(updateFirstName, updateLastName);
            }
            requestServerNum--;
        } else if (requestType == cn.selnorex.presenter.interfaces.PVServerCallback.RequestType.UPLOAD_IMAGE) {// 上传头像
            LogUtil.i(TAG, "上传头像成功");
            if (isSuccess) {
                AppUtil.resetAvatarFileContent(pvSpCall);
            } else {
                new File(PublicConstant.PATH_TEMP_PHOTO_SNAP).delete();
            }
            setAvatarIcon();
            requestServerNum--;
        }
        // A failed result of any request type marks the batch as failed, including types not
        // handled above.
        if (!isSuccess) {
            hasRequestFailed = true;
        }
        if (isSuccess && !hasRequestFailed && requestServerNum == 0) {
            nameGoNextOrBack(true);
        }
    }

    /**
     * Empty arguments keep the existing userInfo values.
     */
    private void setName(String firstName, String lastName) {
        userInfo.firstName = TextUtils.isEmpty(firstName) ? userInfo.firstName : firstName;
        userInfo.lastName = TextUtils.isEmpty(lastName) ? userInfo.lastName : lastName;
    }


    private void nameGoNextOrBack(boolean isNext) {
        // Inside the drawer the snap flag is cleared, so the next entry is not treated as
        // returning from a photo.
        if (isDrawerOpen) {
            bundle.putBoolean("AVATAR_SNAP", false);
        }
        AppUtil.closeInputMethod(context, et_profile_name_first_name);
        goNext0rBack(isNext);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Both names are trimmed and required; the first name is checked first, so at most
                // one toast appears per tap.
                String first = et_profile_name_first_name.getText().toString().trim();
                if (TextUtils.isEmpty(first)) {
                    ViewUtil.showToast(context, R.string.s_enter_your_first_user_name);
                    return;
                }
                String last = et_profile_name_last_name.getText().toString().trim();
                if (TextUtils.isEmpty(last)) {
                    ViewUtil.showToast(context, R.string.s_enter_your_last_user_name);
                    return;
                }
                // Emoji are removed after the empty checks, so a name made only of emoji passes
                // and becomes "". setName then keeps the old value, and saveUserInfoToServer does
                // not treat it as changed.
                first = EmojiParser.removeAllEmojis(first);
                last = EmojiParser.removeAllEmojis(last);

                updateBg(TYPE_OTHER, false);
                // Outside the drawer the names are only stored locally; inside it they go to the
                // server.
                if (!isDrawerOpen) {
                    setName(first, last);
                    nameGoNextOrBack(true);
                } else {
                    saveUserInfoToServer(first, last);
                }
                break;
            case R.id.civ_profile_name_change_avatar:
                // Captured before the dialog so they can be restored if the screen is rebuilt
                // after a photo.
                avatarFirstName = et_profile_name_first_name.getText().toString().trim();
                avatarLastName = et_profile_name_last_name.getText().toString().trim();
                // The dialog and its listener are created once and reused on later taps.
                if (dialog == null) {
                    dialog = AlbumDialog.getInstance();
                    dialog.setOnDialogStatusClickListener(new AlbumDialog.OnDialogStatusClickListener() {
                        @Override
                        public void onAlbumStatusClick() {
                            isTakePhoto = false;
                            // Type 0 makes grantedWriteStorageDetail open the album once storage
                            // permission is granted.
                            grantedPermissionType = 0;
                            openPermissionWriteStorage();//获取存储权限
                        }

                        @Override
                        public void onCameraStatusClick() {
                            isTakePhoto = true;
                            openPermissionCamera();//获取相机权限
                        }
                    });
                }
                // The cast requires context to be an Activity.
                dialog.show((Activity) context);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inside the drawer the top icon bar is hidden and the button reads OK instead of Next.
        pll_profile_top_icon.setVisibility(isDrawerOpen ? View.GONE : View.VISIBLE);
        btn_next.setText(context.getString(isDrawerOpen ? R.string.s_ok : R.string.s_next));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ToolUtil.onActivityResult(context, bundle, userInfo, requestCode, resultCode, data);
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        // The request code and granted list are not used; isTakePhoto alone picks the handler.
        if (isTakePhoto) {
            grantedCameraDetail();
        } else {
            grantedWriteStorageDetail();
        }
    }

    @Override
    public void grantedWriteStorageDetail() {
        // Type 0 opens the album, type 2 shows the saved avatar; other values do nothing.
        switch (grantedPermissionType) {
            case 0:
                goneDialog();
                ToolUtil.openCameraOrAlbum((Activity) context, false);
                break;
            case 2:
                showPhoto(file);
                break;
        }
    }

    @Override
    public void grantedCameraDetail() {
        // Dismisses the chooser dialog before opening the camera.
        goneDialog();
        ToolUtil.openCameraOrAlbum((Activity) context, true);
    }

    private void goneDialog() {
        // Dismisses only when the dialog exists and is showing.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
    }


    private void showPhoto(File file) {
        // A missing file falls back to the gender default avatar and clears the circular image.
        if (file.exists() == false) {
            iv_profile_name_change_avatar.setVisibility(View.VISIBLE);
            iv_profile_name_change_avatar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), userInfo.gender <= 0 ? R.mipmap.profile_avatar_man_sel : R.mipmap.profile_avatar_women_sel));
            civ_profile_name_change_avatar.setImageBitmap(null);
        } else {
            if (picBitmap != null && !picBitmap.isRecycled()) {
                picBitmap.recycle();
            }
            // The old bitmap was recycled above; the file is loaded through ImageUtil.loadImg with
            // 240, 240.
            picBitmap = ImageUtil.loadImg(file.getAbsolutePath(), 240, 240);
            civ_profile_name_change_avatar.setImageBitmap(picBitmap);
            iv_profile_name_change_avatar.setVisibility(View.GONE);
            LogUtil.i(TAG, "323---->图片路径:" + file.getAbsolutePath());
        }
    }


    private void saveUserInfoToServer(String firstName, String lastName) {

        // Each request adds one to requestServerNum even when showNetResult is false and nothing
        // is sent.
        hasRequestFailed = false;
        File file = new File(PublicConstant.PATH_TEMP_PHOTO_SNAP);
        if (file.exists()) {
            requestServerNum++;
            if (ToolUtil.showNetResult(context)) {
                pvServerCall.uploadImage(file.getAbsolutePath(), pvServerCallback);
            }
        }
        // A name counts as changed only if it is non-empty and differs from userInfo; unchanged
        // names with no snap file leave the count at 0.
        if ((!TextUtils.isEmpty(firstName) && !firstName.equals(userInfo.firstName)) ||
                (!TextUtils.isEmpty(lastName) && !lastName.equals(userInfo.lastName))) {
            updateFirstName = firstName;
            updateLastName = lastName;
            // Empty names fall back to userInfo; e.g. first "" and last "Lee" differing from the
            // stored last name sends the stored first name with "Lee".
            firstName = TextUtils.isEmpty(updateFirstName) ? userInfo.firstName : updateFirstName;
            lastName = TextUtils.isEmpty(updateLastName) ? userInfo.lastName : updateLastName;
            requestServerNum++;
            if (ToolUtil.showNetResult(context)) {
                // The full name is the first and last name joined by a space; the other fields are
                // passed from userInfo.
                pvServerCall.accountEdit(firstName + " " + lastName, "", firstName, lastName,
                        userInfo.gender, userInfo.birthdayYear, userInfo.birthdayMonth, userInfo.birthdayDay, userInfo.height, userInfo.weight,
                        userInfo.unit, userInfo.country, "", "", userInfo.locale, 0, pvServerCallback);
            }
        }
        // With requests pending and the network available, a loading dialog waits for
        // goServerResult. With none pending, the screen advances at once. Otherwise the count is
        // reset so the next tap starts from zero.
        if (requestServerNum > 0 && ToolUtil.showNetResult(context)) {
            DialogUtil.showLoadingDialog(context, true);
        } else if (requestServerNum == 0) {
            nameGoNextOrBack(true);
        } else {
            requestServerNum = 0;
        }
    }

}
