/*
 * Form for adding a new emergency contact or editing an existing one, chosen from the bundle.
 * initData picks the mode and sets the title; in edit mode it also parses the JSON contact, keeps
 * its id and fills the fields. goSave validates name and phone, then sends an add or update
 * request through the inherited server call with the inherited callback. onServerSuccess shows a
 * success toast and goes back to the contact list, and onServerFail shows a failure toast. onPause
 * asks the UI manager to delete the UI for this class.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.selnorex.common.R;
import cn.selnorex.common.model.EmergencyInfo;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.TitleManager;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.base.BaseResponse;

import com.google.gson.Gson;

public class SettingAddOrUpdateEmergencyContactUI extends BaseUI
{
    private EditText mEditName;
    private EditText mEditPhoneNum;
    /**
     * True when editing an existing contact; set in initData and read by goSave to choose update
     * over add.
     */
    private boolean mIsEdit;
    /**
     * Server id of the contact being edited; assigned only in edit mode and sent only with update
     * requests.
     */
    private int mSosId;

    public SettingAddOrUpdateEmergencyContactUI(Context context)
    {
        super(context);
    }

    @Override public String getID() {
        return "SETTING_ADD_EMERGENCY_CONTACT";
    }

    @Override public void init() {
        middle = (ViewGroup) View.inflate(getContext(), R.layout.ui_setting_add_emergency_contact, null);
        mEditName = (EditText) middle.findViewById(R.id.edit_name);
        mEditPhoneNum = (EditText) middle.findViewById(R.id.edit_phone_num);
    }

    @Override public void initData() {
        super.initData();
        // Edit mode needs both a bundle and a true is_update_emergency_contact flag; a missing
        // bundle or a false flag means add mode.
        if (bundle != null && bundle.getBoolean("is_update_emergency_contact"))
        {
            mIsEdit = true;
            TitleManager.INSTANCE.getCenterTextView().setText(R.string.s_edit_emergency_contact);
            String strInfo = bundle.getString("emergency_contact");
            Gson gson = new Gson();
            // The contact arrives as a JSON string and is rebuilt into an EmergencyInfo, which
            // supplies its id, name and phone.
            EmergencyInfo emergencyInfo = gson.fromJson(strInfo, EmergencyInfo.class);
            mSosId = emergencyInfo.getId();
            loadDataToView(emergencyInfo);
        }
        else
        {
            mIsEdit = false;
            TitleManager.INSTANCE.getCenterTextView().setText(R.string.s_add_emergency_contact_title);
        }
    }

    private void loadDataToView(EmergencyInfo emergencyInfo) {
        mEditName.setText(emergencyInfo.getName());
        mEditPhoneNum.setText(emergencyInfo.getPhoneNum());
    }

    @Override public void goBack() {
        super.goBack();
        UIManager.INSTANCE.changeUI(SettingEmergencyContactUI.class);
    }

    @Override public void goSave() {
        super.goSave();
        // Both values are trimmed, so input made only of spaces counts as empty.
        String name = mEditName.getText().toString().trim();
        String phone = mEditPhoneNum.getText().toString().trim();
        // Checks run in order: name present, phone present, phone format. Only the first failure
        // is shown, and no request is sent.
        if (TextUtils.isEmpty(name))
        {
            ViewUtil.showToast(context, R.string.s_input_name);
        }
        else if (TextUtils.isEmpty(phone))
        {
            ViewUtil.showToast(context, R.string.s_input_phone);
        }
        else if (!AppUtil.isChinaPhone(phone))
        {
            ViewUtil.showToast(context, R.string.s_input_correct_phone_num);
        }
        else
        {
            AppUtil.closeInputMethod(getContext(), mEditName);
            // When showNetResult returns false, no progress dialog is shown and no request is
            // made.
            if (ToolUtil.showNetResult(getContext(), true))
            {
                DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false, false);
                if (!mIsEdit)
                {
                    // The add request carries no contact id; the update below also sends mSosId
                    // from the parsed contact.
                    pvServerCall.addEmergencyContact(pvSpCall.getUserInfoId(),name,phone,pvServerCallback);
                }
                else
                {
                    pvServerCall.updateEmergencyContact(pvSpCall.getUserInfoId(),mSosId,name,phone,pvServerCallback);
                }

            }
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Runs whenever this screen pauses, including after a successful save leads to goBack.
        UIManager.INSTANCE.deleteUI(getClass());
    }

    @Override public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        // Add and update share one handler; other request types reaching this callback are
        // ignored.
        switch (requestType)
        {
            case ADD_EMERGENCY_CONTACT:
            case UPDATE_EMERGENCY_CONTACT:
                ViewUtil.showToastSuccess(context);
                goBack();
                break;
        }
    }

    @Override public void onServerFail(PVServerCallback.RequestType requestType, int errorCode) {
        switch (requestType)
        {
            case ADD_EMERGENCY_CONTACT:
            case UPDATE_EMERGENCY_CONTACT:
                ViewUtil.showToastFailed(context);
                break;
        }
    }

}
