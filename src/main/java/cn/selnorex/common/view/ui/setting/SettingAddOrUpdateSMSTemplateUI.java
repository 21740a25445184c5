/*
 * Form for adding or editing an SMS template that has content text and a default toggle. initData
 * enters edit mode when the bundle holds an SMSTemplateInfo under sms_template_infos, filling the
 * fields and the title; otherwise it uses add mode. goSave requires non-empty content, then sends
 * an add or update request with the toggle encoded as 1 or 0. On success it shows a toast and
 * switches to SettingSMSTemplateUI, and on failure it shows a failure toast. onPause asks the UI
 * manager to delete the UI for this class.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ToggleButton;

import cn.selnorex.common.R;
import cn.selnorex.common.model.SMSTemplateInfo;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.TitleManager;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.base.BaseResponse;

public class SettingAddOrUpdateSMSTemplateUI extends BaseUI
{
    private EditText mEditSMSContent;
    private ToggleButton mToggleSetDefault;
    /**
     * Template being edited; null in add mode. goSave reads its id only when mIsEdit is true.
     */
    private SMSTemplateInfo mTemplateInfo;
    private boolean mIsEdit;

    public SettingAddOrUpdateSMSTemplateUI(Context context)
    {
        super(context);
    }

    @Override public void init() {
        middle = (ViewGroup) View.inflate(getContext(), R.layout.ui_setting_add_sms_template, null);
        mEditSMSContent = (EditText) middle.findViewById(R.id.edit_sms_content);
        mToggleSetDefault = (ToggleButton) middle.findViewById(R.id.toggle_set_default);
    }

    @Override public void initData() {
        super.initData();
        if (bundle != null)
        {
            // Whenever a bundle is present, this field is overwritten, so a bundle without a
            // template clears any earlier one.
            mTemplateInfo = (SMSTemplateInfo) bundle.getSerializable("sms_template_infos");
            if (mTemplateInfo != null) {
                mIsEdit = true;
                TitleManager.INSTANCE.getCenterTextView().setText(R.string.s_edit_sms_template);
                mEditSMSContent.setText(mTemplateInfo.getContent());
                mToggleSetDefault.setChecked(mTemplateInfo.isDefault());
            }
            else {
                mIsEdit = false;
                TitleManager.INSTANCE.getCenterTextView().setText(R.string.s_add_sms_template);
            }
        }
        else
        {
            // With no bundle, the title text is left as it is, unlike the add branch that has a
            // bundle.
            mIsEdit = false;
        }
    }

    @Override public void onPause() {
        super.onPause();
        UIManager.INSTANCE.deleteUI(getClass());
    }

    @Override public String getID() {
        return "SETTING_ADD_SMS_TEMPLATE";
    }

    @Override public void goBack() {
        super.goBack();
        UIManager.INSTANCE.changeUI(SettingSMSTemplateUI.class);
    }

    @Override public void goSave() {
        super.goSave();
        String smsContent = mEditSMSContent.getText().toString().trim();
        // Sent as 1 when checked and 0 otherwise; an unchecked toggle posts 0.
        boolean isDefault = mToggleSetDefault.isChecked();
        // Only emptiness of the trimmed text is checked; the content length is not limited here.
        if (TextUtils.isEmpty(smsContent))
        {
            ViewUtil.showToast(context, R.string.s_input_sms_template_content_tip);
        }
        else
        {
            AppUtil.closeInputMethod(getContext(), mEditSMSContent);
            // When showNetResult returns false, no dialog is shown and no request is made.
            if (ToolUtil.showNetResult(getContext(), true))
            {
                DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false, false);
                if (!mIsEdit) {
                    pvServerCall.addSMSTemplate(pvSpCall.getUserInfoId(),smsContent,(isDefault ? 1 : 0), pvServerCallback);
                }
                else {
                    // The update needs mTemplateInfo, which holds because mIsEdit is set true only
                    // on the branch where it is non-null.
                    pvServerCall.updateSMSTemplate(pvSpCall.getUserInfoId(),mTemplateInfo.getId(),smsContent,(isDefault ? 1 : 0), pvServerCallback);
                }
            }
        }

    }

    @Override public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        // Add and update share one handler; other request types are ignored.
        switch (requestType)
        {
            case ADD_SMS_TEMPLATE:
            case UPDATE_SMS_TEMPLATE:
                ViewUtil.showToastSuccess(context);
                // Switches straight to the template list instead of calling goBack, so
                // super.goBack is not run on success.
                UIManager.INSTANCE.changeUI(SettingSMSTemplateUI.class);
                break;
        }
    }

    @Override public void onServerFail(PVServerCallback.RequestType requestType, int errorCode) {
        switch (requestType)
        {
            case ADD_SMS_TEMPLATE:
            case UPDATE_SMS_TEMPLATE:
                ViewUtil.showToastFailed(context);
                break;
        }
    }

}
