/*
 * Lists the user's SOS SMS templates; adding a template or tapping a row opens
 * SettingAddOrUpdateSMSTemplateUI. Templates are cached as JSON through pvSpCall under
 * "sms_template_infos". resetData first draws the list from that cache and then queries the
 * server. On a successful reply while the screen is resumed, the reply overwrites the cache and
 * the list is redrawn from it. The title's save button toggles the adapter's edit mode, and the
 * add and save controls are shown or hidden by template count.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.adapter.SMSTemplateAdapter;
import cn.selnorex.common.model.SMSTemplateInfo;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.view.manager.TitleManager;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.sos.QuerySMSTemplateResponse;
import cn.selnorex.server.mode.sos.SMSTemplate;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SettingSMSTemplateUI extends BaseUI {
    private static final String TAG = SettingSMSTemplateUI.class.getSimpleName();
    private ListView mListSMSTemplate;
    private TextView mTextAddSMSTemplate;
    private List<SMSTemplateInfo> mInfos;
    /**
     * This class keeps its own resume flag: initData sets it to true and onPause sets it to false,
     * and it decides whether a server reply is applied.
     */
    private boolean mIsResume;
    private SMSTemplateAdapter mAdapter;

    public SettingSMSTemplateUI(Context context) {
        super(context);
    }

    @Override
    public String getID() {
        return "SETTING_SMS_TEMPLATE";
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(getContext(), R.layout.ui_setting_sms_template, null);
        mListSMSTemplate = (ListView) middle.findViewById(R.id.list_sms_template);
        mTextAddSMSTemplate = (TextView) middle.findViewById(R.id.text_add_sms_template);
        setOnClickListener(mTextAddSMSTemplate);
    }

    @Override
    public void initData() {
        super.initData();
        mIsResume = true;
        resetData();
    }

    public void resetData() {
        // The cached list is drawn at once, so the screen has content before the network reply
        // arrives.
        reloadList();
        if (ToolUtil.showNetResult(getContext(), true)) {
            pvServerCall.querySMSTemplate(pvSpCall.getUserInfoId(), pvServerCallback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
    }

    @Override
    public void goBack() {
        super.goBack();
        UIManager.INSTANCE.changeUI(SettingSosUI.class);
    }

    @Override
    public void goSave() {
        super.goSave();
        if (mAdapter != null) {
            boolean isEdit = mAdapter.isEditMode();
            // isEdit is the mode being left. When edit mode ends, the title gets type 4 and the
            // add control is shown again unless the adapter holds 3 items. Entering edit mode
            // passes type 2 and leaves the add control unchanged.
            TitleManager.INSTANCE.updateShowRightType(getContext(), isEdit ? 4 : 2);
            mAdapter.setEditMode(!isEdit);
            mAdapter.notifyDataSetChanged();
            if (isEdit) {
                if (mAdapter.getCount() == 3) {
                    mTextAddSMSTemplate.setVisibility(View.GONE);
                } else {
                    mTextAddSMSTemplate.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_add_sms_template:
                UIManager.INSTANCE.changeUI(SettingAddOrUpdateSMSTemplateUI.class);
                break;
        }
    }

    private void reloadList() {
        // An empty or missing cache value gives an empty list, so the size checks below have a
        // list to test.
        String strInfos = (String) pvSpCall.getSPValue("sms_template_infos", 1);
        if (!TextUtils.isEmpty(strInfos)) {
            Gson gson = new Gson();
            mInfos = gson.fromJson(strInfos, new TypeToken<List<SMSTemplateInfo>>() {
            }.getType());
        } else {
            mInfos = new ArrayList<>();
        }
        // At exactly 3 templates the add control is hidden; with 2 cached templates, for example,
        // it stays visible.
        if (mInfos.size() == 3) {
            mTextAddSMSTemplate.setVisibility(View.GONE);
        } else {
            mTextAddSMSTemplate.setVisibility(View.VISIBLE);
        }
        // The save (edit) button appears only with two or more templates; with 0 or 1 it is
        // hidden.
        if (mInfos.size() <= 1) {
            TitleManager.INSTANCE.getSaveView(false).setVisibility(View.GONE);
        } else {
            TitleManager.INSTANCE.getSaveView(false).setVisibility(View.VISIBLE);
        }
        // goSave toggles whatever adapter mAdapter holds, so every reload swaps in a fresh adapter
        // for it to act on.
        mAdapter = new SMSTemplateAdapter(getContext(), mInfos, this);
        mListSMSTemplate.setAdapter(mAdapter);
        mListSMSTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens the editor and passes that template as a Serializable under
                // the same key used for the cache.
                Bundle extraBundle = new Bundle();
                SMSTemplateInfo info = (SMSTemplateInfo) parent.getItemAtPosition(position);
                extraBundle.putSerializable("sms_template_infos", info);
                UIManager.INSTANCE.changeUI(SettingAddOrUpdateSMSTemplateUI.class, extraBundle, false);
            }
        });
    }

    private void saveSMSTemplateFromNet(BaseResponse response) {
        if (response != null && response instanceof QuerySMSTemplateResponse) {
            QuerySMSTemplateResponse res = (QuerySMSTemplateResponse) response;
            // A null list from the server clears the cache to an empty string, which reloadList
            // then reads as no templates.
            if (res.sosUserEmergencyContactSmsTemplateVos == null) {
                pvSpCall.setSPValue("sms_template_infos", "");
            } else {
                List<SMSTemplate> templates = res.sosUserEmergencyContactSmsTemplateVos;
                List<SMSTemplateInfo> infos = new ArrayList<>();
                SMSTemplateInfo info;
                for (SMSTemplate template : templates) {
                    info = new SMSTemplateInfo(template.emergencyContactSmsTemplateId, template.emergencyContactSmsTemplateValue,
                            template.isDefault == 1);
                    infos.add(info);
                }
                Gson gson = new Gson();
                pvSpCall.setSPValue("sms_template_infos", gson.toJson(infos));
            }
        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        switch (requestType) {
            case QUERY_SMS_TEMPLATE:
                // Replies are applied only while the screen is resumed. The cache is written first
                // because reloadList reads from it.
                if (mIsResume) {
                    //将信息记录在本地
                    saveSMSTemplateFromNet(baseResponse);
                    reloadList();
                }
                break;
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode) {
        switch (requestType) {
            case QUERY_SMS_TEMPLATE:

                break;
        }
    }
}
