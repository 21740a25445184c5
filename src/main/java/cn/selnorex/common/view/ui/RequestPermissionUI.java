/*
 * Permission screen that lists six permission groups with icons. When its accept button is
 * pressed, it goes on at once if every permission in PublicConstant.permissionArray is granted, or
 * else asks the system for them. Going on starts the call, SMS and calendar managers, creates a
 * storage directory, and opens ActivityUI or LoginUI according to the enter_result flag read from
 * the bundle. The grant callback goes on only when the number of granted permissions equals the
 * array length.
 */
package cn.selnorex.common.view.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selnorex.common.PublicConstant;
import cn.selnorex.common.R;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;
import cn.selnorex.messagepush.manager.CalendarManager;
import cn.selnorex.messagepush.manager.CallManager;
import cn.selnorex.messagepush.manager.SMSManager;
import cn.selnorex.presenter.util.FileUtil;
import cn.selnorex.presenter.util.LogUtil;

import java.util.List;

public class RequestPermissionUI extends BaseUI {
    private static final String TAG = "RequestPermissionUI";
    private SettingTypeRecyclerAdapter adapter;
    private List<ShowItem> showItems;
    /**
     * 功能描述:为true时授权后进入ActivityUI,否则进入LoginUI
     */
    private boolean result = false;
    private TextView tv_permission_app_desc;

    public RequestPermissionUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        initShowItemList();
        middle = (ViewGroup) View.inflate(context, R.layout.ui_request_permission, null);
        tv_permission_app_desc = (TextView) middle.findViewById(R.id.tv_permission_app_desc);
        RecyclerView rv_request_permission = ViewUtil.setRecyclerView(context, (RecyclerView) middle.findViewById(R.id.rv_request_permission));
        // The adapter is created once and kept across init calls.
        if (adapter == null) {
            adapter = new SettingTypeRecyclerAdapter();
        }
        adapter.addDatas(showItems);
        rv_request_permission.setAdapter(adapter);
        // Only the accept button is registered, which is why onClick never checks the view id.
        setOnClickListener(middle.findViewById(R.id.btn_app_permission_accept));
    }

    private void initShowItemList() {
        // Six fixed items are added after initList; their order here is the order shown in the
        // list.
        showItems = ToolUtil.initList(showItems);
        showItems.add(new ShowItem(R.mipmap.permission_storage, R.string.s_permission_storage, "", ""));
        showItems.add(new ShowItem(R.mipmap.permission_location, R.string.s_permission_location, "", ""));
        showItems.add(new ShowItem(R.mipmap.permission_calendar, R.string.s_permission_calendar, "", ""));
        showItems.add(new ShowItem(R.mipmap.permission_call, R.string.s_permission_phone, "", ""));
        showItems.add(new ShowItem(R.mipmap.permission_sms, R.string.s_permission_sms, "", ""));
        showItems.add(new ShowItem(R.mipmap.permission_contacts, R.string.s_permission_contact, "", ""));
    }

    @Override
    public void onClick(View v) {
        boolean isHasPermission = AppUtil.isOpenPermission(context, PublicConstant.permissionArray);
        if (isHasPermission) {
            goNext();
        } else {
            // This request code is the one onPermissionsGranted compares against; changing one
            // without the other stops the screen from advancing after a grant.
            AppUtil.showRequestPermission(context, 34319);
        }
    }

    @Override
    public void initData() {
        super.initData();
        tv_permission_app_desc.setText(AppUtil.updateAppName(context, R.string.s_app_request_permission));
        if (bundle != null) {
            // Without a bundle, result keeps its previous value, false on a new instance, so
            // granting leads to LoginUI.
            result = bundle.getBoolean("enter_result");
        }
    }

    @Override
    public void goBack() {
        ViewUtil.showExitApp((Activity) context);
    }

    @Override
    public String getID() {
        return "REQUEST_PERMISSION";
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        LogUtil.i(TAG, "获取到了权限i: " + i + ",重启CallSMSManager服务,list: " + list.size());
        // Advances only when the grant covers as many permissions as the array holds, e.g. five of
        // six granted leaves the user here to press accept again.
        if (i == 34319 && list.size() == PublicConstant.permissionArray.length) {
            goNext();
        }
    }

    private void goNext() {
        //启动来电、短信和日历的监听
        CallManager.INSTANCE.start(context.getApplicationContext());
        SMSManager.INSTANCE.start(context.getApplicationContext());
        CalendarManager.INSTANCE.start(context.getApplicationContext());
        FileUtil.createDirectory(PublicConstant.PATH_MYKRONOZ);
        UIManager.INSTANCE.changeUI(result ? ActivityUI.class : LoginUI.class);
    }
}
