/*
 * Supplies the shared logic for a chain of profile-editing screens, where each subclass edits one
 * field of a UserInfo. initData loads that UserInfo either from the bundle key "USER_INFO" or,
 * when ViewUtil.canDrawerOpen is true, from ViewUtil.initBundle. goNext0rBack stores the UserInfo
 * back under the same key and switches to the neighbouring screen chosen by showProfileType.
 * Server replies are routed to the abstract goServerResult. Subclasses must set showProfileType
 * before calling super.initData.
 */
package cn.selnorex.common.view.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.model.UserInfo;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.RegisterUI;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.common.view.ui.widget.ProfileLinearLayout;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

public abstract class MyProfileBaseUI extends BaseUI {

    private static final String TAG = "MyProfileBaseUI";
    protected Button btn_next;
    protected boolean isDrawerOpen;
    protected UserInfo userInfo;
    protected ProfileLinearLayout pll_profile_top_icon;
    /**
     * Subclasses must assign this before super.initData, which reads it for selectPos, and
     * goNext0rBack uses it to choose the route.
     */
    protected int showProfileType;//0:name, 1:gender, 2:birthday, 3:height, 4:weight, 5:country

    public MyProfileBaseUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
    }

    @Override
    public void initData() {
        isDrawerOpen = ViewUtil.canDrawerOpen(pvSpCall);
        // Outside drawer mode the UserInfo has to come from the previous screen, so a missing
        // bundle or entry returns early and leaves userInfo unchanged.
        if (!isDrawerOpen) {
            if (null == bundle) return;
            userInfo = (UserInfo) bundle.getSerializable("USER_INFO");
            if (null == userInfo) return;
        } else {
            userInfo = ViewUtil.initBundle(bundle, pvSpCall);
        }
        // selectPos keeps the furthest step reached: with selectPos 1, the birthday screen (2)
        // raises it to 2, and going back to gender (1) leaves it at 2.
        userInfo.selectPos = Math.max(showProfileType, userInfo.selectPos);
        LogUtil.i(TAG, "userInfo.toString: " + userInfo.toString() + ",\nshowProfileType: " + showProfileType);
    }

    @Override
    public void goBack() {
        goNext0rBack(false);
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response) {
        DialogUtil.closeDialog();
        goServerResult(requestType, true);
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int result) {
        // Unlike success, failure leaves closing the dialog to the base class handler before
        // notifying the subclass.
        super.onServerFail(requestType, result);
        goServerResult(requestType, false);
    }

    public abstract void goServerResult(PVServerCallback.RequestType requestType, boolean isSuccess);

    @Override
    public String getID() {
        return null;
    }

    /**
     * In drawer mode every case returns to ActivityUI whatever isNext is. Otherwise steps run
     * name, gender, birthday, height, weight, country; back from name opens RegisterUI, and next
     * from country opens the class given by DiffUIFromCustomTypeUtil.returnBackStartBindUI(). An
     * unmatched showProfileType only prepares the bundle.
     */
    protected void goNext0rBack(boolean isNext) {
        initBundle();
        switch (showProfileType) {
            case 0:
                UIManager.INSTANCE.changeUI(isDrawerOpen ? ActivityUI.class : (isNext ? MyProfileGenderUI.class : RegisterUI.class), bundle, false);
                break;
            case 1:
                UIManager.INSTANCE.changeUI(isDrawerOpen ? ActivityUI.class : (isNext ? MyProfileBirthdayUI.class : MyProfileNameUI.class), bundle, false);
                break;
            case 2:
                UIManager.INSTANCE.changeUI(isDrawerOpen ? ActivityUI.class : (isNext ? MyProfileHeightUI.class : MyProfileGenderUI.class), bundle, false);
                break;
            case 3:
                // The height and weight screens store the chosen unit through pvSpCall before
                // leaving.
                pvSpCall.setUnit(userInfo.unit);
                UIManager.INSTANCE.changeUI(isDrawerOpen ? ActivityUI.class : (isNext ? MyProfileWeightUI.class : MyProfileBirthdayUI.class), bundle, false);
                break;
            case 4:
                pvSpCall.setUnit(userInfo.unit);
                UIManager.INSTANCE.changeUI(isDrawerOpen ? ActivityUI.class : (isNext ? MyProfileCountryUI.class : MyProfileHeightUI.class), bundle, false);
                break;
            case 5:
                UIManager.INSTANCE.changeUI(isDrawerOpen ? ActivityUI.class : (isNext ? DiffUIFromCustomTypeUtil.returnBackStartBindUI() : MyProfileWeightUI.class), bundle, false);
                break;
        }
    }

    /**
     * Writes the edited UserInfo under the key initData reads, so the next screen starts from
     * these edits.
     */
    private void initBundle() {
        if (null == bundle) bundle = new Bundle();
        if (null != userInfo) {
            LogUtil.i(TAG, userInfo.toString());
            bundle.putSerializable("USER_INFO", userInfo);
        }
    }

    /**
     * Hands the context, pvServerCall and pvServerCallback to ToolUtil for the upload.
     */
    public void saveUserInfoToServer(UserInfo userInfo) {
        ToolUtil.saveUserInfoToServer(context, userInfo, pvServerCall, pvServerCallback);
    }
}
