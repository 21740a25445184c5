/*
 * Lets the user pick a vibration strength for one notification category, chosen by the bundle's
 * notificationsType, from a list built by DiffUIFromDeviceTypeUtil. initData reads the stored
 * strength for that category, or for types 5 and up the strength in the passed app entry, and
 * turns it into the selected row. Tapping another row rebuilds the list, and returnShockMode sends
 * that row's tag to the watch through setShockMode. For app-backed types it also saves the value
 * locally and shows a delayed success toast. Watch replies for SET_SHOCK_MODE close the progress
 * dialog and report the result.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;
import cn.selnorex.messagepush.mode.ApplicationInfo;
import cn.selnorex.messagepush.util.SPUtil;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SettingNotificationShockUI extends BaseUI{
    private static final String TAG = "SettingNotificationShockUI";

    private RecyclerView rv_setting;
    private List<ShowItem> showItems;
    private SettingTypeRecyclerAdapter adapter;
    /**
     * Chooses which stored value initData reads and which setShockMode index returnShockMode
     * sends.
     */
    private int notificationsType;
    /**
     * Row index of the current strength, passed to the list builder and used to read that row's
     * tag.
     */
    private int selectPos;

    //如果{@link #@notificationsType} >=5则是App推送类型
    private ApplicationInfo appInfo;
    /**
     * Strength value as carried in a row's tag and sent to the watch.
     */
    private int shockMode=0;

    public SettingNotificationShockUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        initShowItemList();
        initView();
    }

    /**
     * 初始化列表中的数据
     */
    private void initShowItemList(){
        // The builder receives the current list and returns the one to use, reflecting
        // notificationsType and selectPos at call time.
        showItems = DiffUIFromDeviceTypeUtil.updateNotificationShockShowItems(context,showItems, notificationsType, selectPos);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rv_setting = ViewUtil.returnRecyclerView(context, middle);
        if (adapter == null){
            adapter = new SettingTypeRecyclerAdapter();
        }
        rv_setting.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnMemberItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Re-tapping the selected row does nothing; a new row is stored in selectPos
                // before the list is rebuilt and the value sent.
                if (selectPos != pos){
                    /**
                     * 如果选择的和之前的不一样，则刷新数据
                     */
                    selectPos = pos;
                    updateShowItemList();
                    returnShockMode();
                }
            }

            @Override
            public void onToggleClick(View tb, int pos) {
            }
        });
    }

    /**
     * 从新刷新数据
     */
    private void updateShowItemList() {
        initShowItemList();
        if (adapter !=null){
            adapter.addDatas(showItems);
        }
    }


    public void returnShockMode() {
        // A missing watch connection stops the watch-only types 0 to 4 here; types 5 and up go on
        // so the per-app value can still be saved.
        if (!ToolUtil.checkWatchBluetoothConn(context,pvBluetoothCall)){
            if (notificationsType<5){
                return;
            }
        }
        // The progress dialog is shown before the rebuild and range check; showResult closes it
        // when the watch answers.
        DialogUtil.showProgressDialog(context, context.getString(R.string.s_loading), true);
        updateShowItemList();
        // Guards the get below against an index outside the rebuilt list, e.g. selectPos -1 or a
        // value equal to the list size.
        if ((selectPos < 0) || (selectPos >= showItems.size())){
            return;
        }
        //转换为蓝牙通信中的shockMode强度
        shockMode = showItems.get(selectPos).tag;
        LogUtil.i(TAG, "6F 0A shockMode:" + shockMode + ",s");
        // Types 0 to 5 map to setShockMode indexes 2 to 7, and types 0 to 4 return at once. Type 5
        // and type 6, which uses index 0, fall through to the per-app block below. A type above 6
        // sends nothing but still reaches that block.
        switch (notificationsType) {
            case 0:
                pvBluetoothCall.setShockMode(pvBluetoothCallback, 2, shockMode);
                return;
            case 1:
                pvBluetoothCall.setShockMode(pvBluetoothCallback, 3, shockMode);
                return;
            case 2:
                pvBluetoothCall.setShockMode(pvBluetoothCallback, 4, shockMode);
                return;
            case 3:
                pvBluetoothCall.setShockMode(pvBluetoothCallback, 5, shockMode);
                return;
            case 4:
                pvBluetoothCall.setShockMode(pvBluetoothCallback, 6, shockMode);
                return;
            case 5:
                pvBluetoothCall.setShockMode(pvBluetoothCallback, 7, shockMode);
                break;
            case 6:
                pvBluetoothCall.setShockMode(pvBluetoothCallback, 0, shockMode);
                break;

        }
        if (notificationsType >= 5) {
            // Only a changed value is written, so sending the same strength again leaves the
            // stored entry alone and shows no toast.
            if (appInfo.shockRingType != shockMode) {
                appInfo.shockRingType = shockMode;
                // Stored under the package name, with 0 saved as 14 and any other value unchanged,
                // e.g. 3 stays 3.
                SPUtil.INSTANCE.setAppShockRingType(appInfo.pkgName, shockMode == 0 ? 14 : shockMode);
                LogUtil.i(TAG, "shockType已修改,appInfo.appName:" + appInfo.appName + ",appInfo.ringType:" + shockMode);
                // Any earlier pending toast timer is cancelled first, so quick repeated changes
                // end in a single toast.
                disposable();
                // intervalRange(0, 1, 2, 1, SECONDS) emits one value after a 2-second delay and
                // then completes; the toast runs on completion on the main thread.
                disposable = Flowable.intervalRange(0, 1, 2, 1, TimeUnit.SECONDS).
                        observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                ViewUtil.showToastSuccess(context);
                            }
                        }).subscribe();
            }
        }
    }

    private Disposable disposable;
    /**
     * Disposes the pending timer through CommonUtil.dispose and keeps whatever it returns in the
     * field.
     */
    private void disposable() {
        disposable = CommonUtil.dispose(disposable);
    }

    @Override
    public void initData() {
        // Without a bundle nothing is loaded and the category stays at its field default of 0.
        if (bundle != null) {
            notificationsType = bundle.getInt("notificationsType");
            // Each category from 0 to 6 has its own stored strength; any other value leaves
            // shockMode as it was.
            switch (notificationsType) {
                case 0:
                    shockMode = pvSpCall.getCallShock();
                    break;
                case 1:
                    shockMode = pvSpCall.getMissCallShock();
                    break;
                case 2:
                    shockMode = pvSpCall.getSMSShock();
                    break;
                case 3:
                    shockMode = pvSpCall.getSocialShock();
                    break;
                case 4:
                    shockMode = pvSpCall.getEmailShock();
                    break;
                case 5:
                    shockMode = pvSpCall.getCalendarShock();
                    break;
                case 6:
                    shockMode = pvSpCall.getAntiShock();
                    break;
            }
            // For types 5 and up the app entry from the bundle overrides the value read above, and
            // it must be present because returnShockMode reads it too.
            if (notificationsType >= 5){
                appInfo = (ApplicationInfo) bundle.getSerializable("app_info");
                shockMode = appInfo.shockRingType;
            }
            // Maps the stored strength back to a list row for the initial selection.
            selectPos = DiffUIFromDeviceTypeUtil.updateNotificationShockPosition(shockMode);
            LogUtil.i(TAG, "shockMode: " + shockMode + ",selectPos: " + selectPos);
            /**
             *更新信息
             */
            updateShowItemList();
        }
    }

    @Override
    public void goBack() {
        // Cancels a pending toast timer and closes any progress dialog before leaving, so neither
        // fires on the next screen.
        disposable();
        DialogUtil.closeDialog();
        UIManager.INSTANCE.changeUI(SettingNotificationUI.class);
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType type) {
        showResult(type,true);
    }


    private void showResult(PVBluetoothCallback.BluetoothCommandType type, boolean success) {
        // Replies for other command types are ignored here.
        if (type == PVBluetoothCallback.BluetoothCommandType.SET_SHOCK_MODE) {
            DialogUtil.closeDialog();
            ViewUtil.showToastResult(context, success);
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType type) {
        showResult(type,false);
    }

    @Override
    public String getID() {
        return "SETTING_NOTIFICATIONS_SHOCK";
    }

}
