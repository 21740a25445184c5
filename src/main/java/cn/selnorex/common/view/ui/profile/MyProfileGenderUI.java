/*
 * Lets the user pick male or female by tapping one of two avatar images, and shows the chosen one
 * in its selected form. updateGender holds the tap made during the current visit (-1 until a tap),
 * and userInfo.gender holds the stored value. During first-time setup a tap writes userInfo.gender
 * at once and Next only advances. From the drawer, Next sends a changed value to the server, and
 * goServerResult keeps it on success or restores committedGender on failure.
 */
package cn.selnorex.common.view.ui.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.selnorex.common.R;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.view.ui.widget.ProfileLinearLayout;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.sp.SPDefaultCommonValue;

/**
 * Profile page for choosing the user's gender.
 */
public class MyProfileGenderUI extends MyProfileBaseUI {
    private final static String TAG = "MyProfileGenderUI";
    private ImageView iv_profile_gender_man;
    private ImageView iv_profile_gender_women;
    /**
     * -1 means no tap yet on this visit; otherwise 0 for man and 1 for woman.
     */
    private int updateGender;
    /**
     * Gender held before a drawer-mode request, restored if the request fails.
     */
    private int committedGender;//提交前的性别

    public MyProfileGenderUI(Context context) {
        super(context);
    }

    /**
     * Layout initialization.
     **/
    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_my_profile_gender, null);
        btn_next = (Button) middle.findViewById(R.id.btn_next);
        pll_profile_top_icon = (ProfileLinearLayout) middle.findViewById(R.id.pll_profile_top_icon);

        iv_profile_gender_women = (ImageView) middle.findViewById(R.id.iv_profile_gender_women);
        iv_profile_gender_man = (ImageView) middle.findViewById(R.id.iv_profile_gender_man);

        /** Set to click. **/
        setOnClickListener(iv_profile_gender_man, iv_profile_gender_women, btn_next);
    }

    @Override
    public void initData() {
        showProfileType = 1;
        // Reset on each visit so setGenderImage falls back to the stored gender.
        updateGender = -1;
        super.initData();
        /** Displays color drawing. **/
        pll_profile_top_icon.isAlreadyClick(bundle, userInfo.selectPos, showProfileType);

        /** Initialization of gender. **/
        initGender();

        setGenderImage();
    }

    @Override
    public String getID() {
        return "SET_PROFILE_GENDER";
    }

    /**
     * Service results callback.
     *
     * @param type    PVServerCallback.RequestType.ACCOUNT_EDIT
     * @param success Service return succsess is TRUE.
     */
    @Override
    public void goServerResult(PVServerCallback.RequestType type, boolean success) {
        if (type == PVServerCallback.RequestType.ACCOUNT_EDIT) {
            LogUtil.i(TAG, "\u7f16\u8f91\u7528\u6237\u4fe1\u606f--isSuccess: " + success);
            if (success) {
                userInfo.gender = updateGender;
                goNext0rBack(true);
            } else {
                userInfo.gender = committedGender;
            }
        }
    }

    /**
     * Set gender.
     */
    private void initGender() {
        // A negative, unset gender becomes the shared default.
        userInfo.gender = (userInfo.gender < 0 ? SPDefaultCommonValue.DEFAULT_GENDER : userInfo.gender);
    }


    /**
     * Set the avatar picture.
     */
    private void setGenderImage() {
        // Gender 0 shows the man image as selected; any other value shows the woman image as
        // selected.
        int gender = (updateGender < 0 ? userInfo.gender : updateGender);
        // Set the avatar picture.
        iv_profile_gender_women.setImageResource((gender == 0 ? R.mipmap.profile_avatar_women : R.mipmap.profile_avatar_women_sel));
        iv_profile_gender_man.setImageResource((gender == 0 ? R.mipmap.profile_avatar_man_sel : R.mipmap.profile_avatar_man));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Advances without a request in setup mode, when no tap was made, or when the tap
                // matches the stored gender.
                if (!isDrawerOpen || userInfo.gender == updateGender || updateGender < 0) {
                    goNext0rBack(true);
                } else {
                    if (ToolUtil.showNetResult(getContext())) {
                        committedGender = userInfo.gender;
                        userInfo.gender = updateGender;
                        saveUserInfoToServer(userInfo);
                    }
                }
                break;
            default: // Male and female options.
                // Any other clicked view counts as a gender tap: the women image gives 1 and any
                // other view gives 0.
                updateGender = (v.getId() == R.id.iv_profile_gender_women ? 1 : 0);
                setGenderImage();
                if (!isDrawerOpen) {
                    userInfo.gender = updateGender;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "isOpen :" + isDrawerOpen);
        // Whether a first registered.
        pll_profile_top_icon.setVisibility(isDrawerOpen ? View.GONE : View.VISIBLE);
        // In drawer mode the step icons are hidden and the button reads OK; in setup mode it reads
        // Next.
        btn_next.setText(context.getString((isDrawerOpen ? R.string.s_ok : R.string.s_next)));
    }
}
