/*
 * Emergency contact list page that shows contacts cached as JSON through pvSpCall under the key
 * emergency_contact_info and refreshes that cache from the server. initData renders the cache at
 * once through reloadList and then may query the server; a successful reply is converted to
 * EmergencyInfo JSON, written back to the same key and rendered again. The title's right button
 * toggles the adapter between normal and edit mode. The add link and a row tap both open
 * SettingAddOrUpdateEmergencyContactUI, the row tap passing the contact as JSON. At most two
 * contacts are allowed, so the add link hides at two.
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
import cn.selnorex.common.adapter.EmergencyAdapter;
import cn.selnorex.common.model.EmergencyInfo;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.view.manager.TitleManager;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.sos.EmergencyContact;
import cn.selnorex.server.mode.sos.QueryEmergencyContactResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SettingEmergencyContactUI extends BaseUI {

    private static final String TAG = "EmergencyContactUI";

    private ListView mListEmergencyContact;
    private TextView mTextAddContact;
    private TextView mTextTip;

    private EmergencyAdapter mAdapter;
    private List<EmergencyInfo> mEmergencyInfos;

    /**
     * Set in initData and cleared in onPause; a server reply arriving after the page paused is
     * neither cached nor rendered.
     */
    private boolean mIsResume;//判断页面是否在onResume中

    public SettingEmergencyContactUI(Context context) {
        super(context);
    }

    @Override
    public String getID() {
        return "SETTING_EMERGENCY_CONTACT";
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(getContext(), R.layout.ui_setting_emergency_contact, null);
        mListEmergencyContact = (ListView) middle.findViewById(R.id.list_emergency_contact);
        mTextAddContact = (TextView) middle.findViewById(R.id.text_add_contact);
        mTextTip = (TextView) middle.findViewById(R.id.text_tip);

        setOnClickListener(mTextAddContact);
    }

    @Override
    public void goBack() {
        super.goBack();
        UIManager.INSTANCE.changeUI(SettingSosUI.class);
    }

    @Override
    public void goSave() {
        super.goSave();
        // Does nothing until reloadList has built an adapter, which only happens when cached
        // contacts exist.
        if (mAdapter != null) {// 列表已加载,点击此右侧按钮,则处理切换动作
            boolean isEditMode = mAdapter.isEditMode();
            mAdapter.setEditMode(!isEditMode);// 切换模式
            mAdapter.notifyDataSetChanged();// 更新UI(即:条目)
            /**
             * 作用: 切换显示模式
             * 注:当前处于编辑状态,则要退出,反之亦然.
             */
            TitleManager.INSTANCE.updateShowRightType(getContext(), isEditMode ? 4 : 2);

            // Visibility is recalculated only when leaving edit mode; entering it leaves the add
            // link as it was. Two is the same contact limit used in reloadList.
            if (isEditMode) {// 处于编辑状态时,点击完成按钮,则根据目前的联系人个数来决定是否显示"添加联系人"文本.
                if (mAdapter.getCount() == 2) {
                    mTextAddContact.setVisibility(View.GONE);
                } else {
                    mTextAddContact.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        mIsResume = true;
        resetData();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
        UIManager.INSTANCE.deleteUI(getClass());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_add_contact:
                UIManager.INSTANCE.changeUI(SettingAddOrUpdateEmergencyContactUI.class);
                break;
        }
    }

    /**
     * 重置数据
     */
    public void resetData() {
        reloadList();//从本地读取

        // The cached list is shown first and replaced when the reply arrives; the request is sent
        // only when ToolUtil.showNetResult returns true.
        if (ToolUtil.showNetResult(getContext(), true)) {
            pvServerCall.queryEmergencyContact(pvSpCall.getUserInfoId(), pvServerCallback);
        }
    }

    private void reloadList() {
        String strEmergencyContactInfo = (String) pvSpCall.getSPValue("emergency_contact_info", 1);
        // An empty cache, including the empty string saved when the server returns no contacts,
        // shows the tip and hides both the list and the title's right button.
        if (!TextUtils.isEmpty(strEmergencyContactInfo)) {
            mTextTip.setVisibility(View.GONE);
            mListEmergencyContact.setVisibility(View.VISIBLE);
            TitleManager.INSTANCE.getSaveView(false).setVisibility(View.VISIBLE);

            List<EmergencyInfo> emergencyInfos = new Gson().fromJson(strEmergencyContactInfo, new TypeToken<List<EmergencyInfo>>() {
            }.getType());
            if (emergencyInfos.size() == 2) {// 已达上限,隐藏" + 添加紧急联系人"
                mTextAddContact.setVisibility(View.GONE);
            } else {
                mTextAddContact.setVisibility(View.VISIBLE);
            }
            // A new adapter is created on every reload and always starts outside edit mode.
            mAdapter = new EmergencyAdapter(getContext(), emergencyInfos, this);
            mAdapter.setEditMode(false);
            mListEmergencyContact.setAdapter(mAdapter);

            mListEmergencyContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    //如果单击Item事件则跳转到更新联系人窗口
                    Bundle extralBundle = new Bundle();
                    extralBundle.putBoolean("is_update_emergency_contact", true);
                    // Passes the tapped item as JSON together with the update flag.
                    extralBundle.putString("emergency_contact", new Gson().toJson(adapterView.getItemAtPosition(i)));//将内容转化为json再传输
                    UIManager.INSTANCE.changeUI(SettingAddOrUpdateEmergencyContactUI.class, extralBundle, false);
                }
            });
        } else {
            mTextTip.setVisibility(View.VISIBLE);
            mTextAddContact.setVisibility(View.VISIBLE);
            mListEmergencyContact.setVisibility(View.GONE);
            TitleManager.INSTANCE.getSaveView(false).setVisibility(View.GONE);
        }

    }

    private void saveEmergencyInfoFromNet(BaseResponse response) {
        if (response != null) {
            if (response instanceof QueryEmergencyContactResponse) {
                QueryEmergencyContactResponse queryContactResponse = (QueryEmergencyContactResponse) response;
                // A null contact list is stored as an empty string, which reloadList treats as
                // having no contacts; responses of other types change nothing.
                if (queryContactResponse.sosUserEmergencyContactVos == null) {//空
                    pvSpCall.setSPValue("emergency_contact_info", "");
                } else {
                    List<EmergencyInfo> list = new ArrayList<>();
                    for (EmergencyContact e : queryContactResponse.sosUserEmergencyContactVos) {
                        // Only the id, name and phone of each contact are kept in the cache.
                        list.add(new EmergencyInfo(e.sosId, e.emergencyContactName, e.emergencyContactPhone));
                    }

                    Gson gson = new Gson();
                    pvSpCall.setSPValue("emergency_contact_info", gson.toJson(list));
                }
            }
        }

    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        switch (requestType) {
            case QUERY_EMERGENCY_CONTACT:
                // Example: if the user leaves while the query is pending, onPause sets mIsResume
                // to false and this reply is dropped.
                if (mIsResume) {
                    saveEmergencyInfoFromNet(baseResponse);
                    reloadList();
                }
                break;
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode) {
        switch (requestType) {
            case QUERY_EMERGENCY_CONTACT:
                // On failure, the cached list already shown stays as it is.
                LogUtil.i(TAG, "query emergency contact failed");
                break;
        }
    }

}
