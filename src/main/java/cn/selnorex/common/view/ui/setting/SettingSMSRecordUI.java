/*
 * Shows the SOS SMS messages sent over the last three months. Each time the screen is shown, it
 * requests the records from the server if the network check passes. When the request succeeds and
 * the screen is still resumed, the records are converted into SMSRecordInfo items and shown
 * through a new adapter. Tapping a row toggles its open flag and redraws the list. The screen
 * removes itself from UIManager on pause, and back leads to SettingSosUI.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.selnorex.common.R;
import cn.selnorex.common.adapter.SMSRecordAdapter;
import cn.selnorex.common.model.SMSRecordInfo;
import cn.selnorex.common.utils.DateUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.sos.QuerySMSRecordResponse;
import cn.selnorex.server.mode.sos.SMSRecord;

import java.util.ArrayList;
import java.util.List;

public class SettingSMSRecordUI extends BaseUI {

    private static final String TAG = SettingSMSRecordUI.class.getSimpleName();
    private ListView mListSMSRecord;

    public SettingSMSRecordUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(getContext(), R.layout.ui_setting_sms_record, null);
        mListSMSRecord = (ListView) middle.findViewById(R.id.list_sms_record);
    }

    @Override
    public void initData() {
        super.initData();
        //从网络请求记录数据
        if (ToolUtil.showNetResult(getContext(), true)) {
            // The range runs from the start time three months back to the end of the current day,
            // with both times given as int values from DateUtil.
            int startTime = DateUtil.getPreMonthStartTime(3);//获取前3个月的开始时间
            int endTime = DateUtil.getCurrDayEndTime();//获取当天的结束时间
            pvServerCall.querySMSRecord(pvSpCall.getUserInfoId(), startTime, endTime, 1500, pvServerCallback);
        }
    }

    private void reloadListFromNet(BaseResponse response) {
        // Only a QuerySMSRecordResponse with a non-null list is shown; any other reply leaves the
        // current list as it was.
        if (response != null && response instanceof QuerySMSRecordResponse) {
            QuerySMSRecordResponse res = (QuerySMSRecordResponse) response;
            List<SMSRecord> records = res.sosSmsVos;
            if (records != null) {
                List<SMSRecordInfo> infos = new ArrayList<>();
                SMSRecordInfo info;
                for (SMSRecord record : records) {
                    // Each item starts closed (false) and keeps the receiver name, the update time
                    // and the message text.
                    info = new SMSRecordInfo(record.messageReceiverName, record.updateTime, record.sosUserEmergencyContactSmsValue, false);
                    infos.add(info);
                }
                final SMSRecordAdapter adapter = new SMSRecordAdapter(getContext(), infos);
                mListSMSRecord.setAdapter(adapter);
                mListSMSRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The item comes from the adapter's own data, so the toggle changes the
                        // same object that the adapter draws.
                        SMSRecordInfo currentInfo = (SMSRecordInfo) parent.getItemAtPosition(position);
                        if (currentInfo != null) {
                            currentInfo.setOpen(!currentInfo.isOpen());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UIManager.INSTANCE.deleteUI(this.getClass());
    }

    @Override
    public String getID() {
        return "SETTING_SMS_RECORD";
    }

    @Override
    public void goBack() {
        super.goBack();
        UIManager.INSTANCE.changeUI(SettingSosUI.class);
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        switch (requestType) {
            case QUERY_SMS_RECORD:
                LogUtil.i(TAG, "获取短信记录成功");
                // A reply changes the list only while the inherited mIsResume flag is true.
                if (mIsResume) {
                    reloadListFromNet(baseResponse);
                }
                break;
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode) {
        switch (requestType) {
            case QUERY_SMS_RECORD:
                // A failure is only logged, and the list stays as it was.
                LogUtil.i(TAG, "获取短信记录失败");
                break;
        }
    }
}
