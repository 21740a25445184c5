/*
 * Shows the watch's reminder list and keeps it in step with the local database and the Bluetooth
 * device. initData checks the connection and either asks the device for its reminders or loads
 * them straight from the database; Bluetooth callbacks then reload rows through
 * getReminderFromSQL, which rebuilds reminderItems from reminderDBList and pushes them into the
 * adapter. An edit mode, switched by goSave, hides the add button and marks every row with toggle
 * type -1. Adding is blocked until the reminder count has been synced and while ten reminders
 * exist. With no stored reminders the screen switches to ReminderGridUI instead.
 */
package cn.selnorex.common.view.ui.reminder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.model.ReminderItem;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.TitleManager;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.ReminderRecyclerAdapter;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.ModeConvertUtil;

import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReminderUI extends BaseUI {

    private static final String TAG = "ReminderUI";

    private RecyclerView rv_reminder;
    private FloatingActionButton fab_reminder;
    /**
     * View rows built from reminderDBList. Row i always describes reminderDBList entry i, so
     * adapter positions index both lists.
     */
    private List<ReminderItem> reminderItems = new ArrayList<>();
    private ReminderRecyclerAdapter adapter;

    private List<ReminderDB> reminderDBList; //View使用
    private boolean isEditStatus = false;
    private boolean is24h;
    /**
     * Holds each row's non-edit toggle value, 0 when the stored reminder is checked and 1
     * otherwise, so leaving edit mode can restore it after rows were set to -1. Its length of ten
     * matches the ten-reminder cap in getReminderFromSQL.
     */
    private int[] toggleArray = new int[10];
    private boolean isSupportClick; //设备连接以后未获取到闹钟数量,还不能点击添加或修改闹钟.
    /**
     * Read from the bundle in initData and reset after one use, so only the next device load skips
     * the loading dialog.
     */
    private boolean hideDialog = false;

    public ReminderUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_reminder, null);

        rv_reminder = ViewUtil.setRecyclerView(context, (RecyclerView) middle.findViewById(R.id.rv_reminder));

        fab_reminder = (FloatingActionButton) middle.findViewById(R.id.fab_reminder);

        setOnClickListener();
    }

    public void setOnClickListener() {
        fab_reminder.attachToRecyclerView(rv_reminder, new ScrollDirectionListener() {
            @Override
            public void onScrollDown() {
                // Scrolling down keeps the button hidden in edit mode, or when the list is full
                // (10 reminders) or not yet loaded.
                fabShowOrHide(isEditStatus || !isShowFab());
            }

            @Override
            public void onScrollUp() {
                fabShowOrHide(true);
            }
        });

        fab_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button works only once reminders are synced, fewer than ten exist and a
                // watch is bound. Otherwise it shows the sync toast, shows the max-count toast, or
                // starts the bind flow.
                if (isSupportClick()) {
                    if (isShowFab()) {
                        if (ToolUtil.checkWatchBindState()) { // 未绑定手表进行提示
                            if (bundle == null)
                                bundle = new Bundle();
                            // Reuses the inherited bundle and marks it so ReminderGridUI is opened
                            // in reminder mode.
                            bundle.putBoolean("isReminder", true);
                            UIManager.INSTANCE.changeUI(ReminderGridUI.class, bundle, false);
                        } else {
                            DiffUIFromCustomTypeUtil.goNextStartBindUI();
                        }
                    } else {
                        ViewUtil.showToast(context, R.string.s_reminder_toast_max_count);
                    }
                }
            }
        });
    }

    private void fabShowOrHide(boolean isHide) {
        if (isHide) {
            fab_reminder.hide(true);
        } else {
            fab_reminder.show(true);
        }
    }

    /**
     * True only after a list has been loaded and it holds fewer than ten entries. For example, 3
     * rows gives true and 10 gives false. Before the first load it is false, so the button stays
     * hidden.
     */
    private boolean isShowFab() {
        if (reminderDBList != null && reminderDBList.size() < 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设备连接以后未获取到闹钟数量,还不能点击添加或修改闹钟.
     */
    public boolean isSupportClick() {
        // Passes once a Bluetooth reply has set isSupportClick, or when the database already holds
        // reminders. Only the blocked case shows the sync toast.
        if (!isSupportClick && pvDbCall.getReminderCount() <= 0) {

            ViewUtil.showToast(context, R.string.s_reminder_sync_data);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 设置添加闹钟列表数据
     */
    @Override
    public void initData() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            hideDialog = bundle.getBoolean("hide_dialog");
        }
        // Read before any rows are built, because getReminderFromSQL formats every time with
        // is24h.
        is24h = pvSpCall.getTimeFormat() == 1;
        isEditStatus = false;
        // Each entry starts outside edit mode with the add button visible. getReminderFromSQL
        // hides it again if the list is full.
        fabShowOrHide(false);

        // When the connection check passes, the list comes from the device, and only the callbacks
        // fill rows. Otherwise the stored data is used right away.
        if (ToolUtil.checkNBDeviceBluetoothState(context, pvBluetoothCall, true, true)) {
            if (!hideDialog) {
                DialogUtil.showLoadingDialog(context, true);
            }
            hideDialog = false;
            // Cleared until the device answers. isSupportClick then falls back to the database
            // count alone.
            isSupportClick = false;
            // The device type picks the request. L11 sends nothing, L28T asks for reminders
            // directly, and every other type first asks for the count, which GET_REMINDER_COUNT
            // then follows up.
            switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
                //按照设备蓝牙协议的不同
                case "L11":
                    break;
                case "L28T":
                    pvBluetoothCall.getReminder(pvBluetoothCallback, 0);
                    break;
                default:
                    pvBluetoothCall.getReminderCount(pvBluetoothCallback);
                    break;
            }
        } else {
            changeUIOrUpdateData();
        }

        initRecycler();
    }

    @Override
    public void goBack() {
        // Back in edit mode leaves edit mode through goSave instead of exiting.
        if (isEditStatus) {
            goSave();
        } else {
            ViewUtil.showExitApp((Activity) context);
        }
    }

    @Override
    public void goSave() {
        // Entering or leaving edit mode needs synced data and a passing watch state check.
        // Otherwise nothing changes.
        if (isSupportClick() && ToolUtil.checkWatchStateAll(
                context, pvBluetoothCall)) {
            isEditStatus = !isEditStatus;
            fabShowOrHide(isEditStatus || !isShowFab());
            TitleManager.INSTANCE.updateShowRightType(context, isEditStatus ? 2 : 4);
            for (int i = 0; i < reminderItems.size(); i++) {
                // Edit mode gives every row -1. Leaving restores each row from toggleArray, so a
                // row toggled while browsing keeps its new state.
                reminderItems.get(i).toggleType = isEditStatus ? -1 : toggleArray[i];
            }
            if (adapter != null) {
                adapter.addDatas(reminderItems);
            }
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        switch (bluetoothCommandType) {
            // With no break, a delete also runs the change branch: the success toast appears and
            // the list is reloaded a second time.
            case DELETE_A_REMINDER:
                getReminderFromSQL();
            case CHANGE_REMINDER:
                ViewUtil.showToastSuccess(context, false);
                getReminderFromSQL();
                break;
            case GET_REMINDER_COUNT:
                // bluetoothDataInt carries the reported count. A nonzero count shows the stored
                // rows at once, then asks the device for that many reminders, whose GET_REMINDER
                // reply reloads them. A zero count wipes the stored reminders and opens the add
                // grid.
                if (bluetoothDataInt != 0) {
                    if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
                        getReminderFromSQL();
                        pvBluetoothCall.getReminder(pvBluetoothCallback, bluetoothDataInt);
                        LogUtil.e(TAG, "---->>pvBluetoothCall.getReminder执行");
                    } else {
                        // Returning here skips closeDialog below, so the dialog is closed first.
                        DialogUtil.closeDialog();
                        return;
                    }
                } else {
                    // A count of zero still counts as synced, so adding is allowed afterwards.
                    isSupportClick = true;
                    pvDbCall.delAllReminder();
                    reminderItems.clear();
                    UIManager.INSTANCE.changeUI(ReminderGridUI.class);
                }
                break;
            case GET_REMINDER:
                isSupportClick = true;
                getReminderFromSQL();
                break;
            default:
                break;
        }

        DialogUtil.closeDialog();
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // Only new and changed reminders show a failure toast. The loading dialog is closed for
        // every failed command.
        if (bluetoothCommandType.equals(PVBluetoothCallback.BluetoothCommandType.NEW_REMINDER)) {
            ViewUtil.showToastFailed(context);
        } else if (bluetoothCommandType.equals(PVBluetoothCallback.BluetoothCommandType.CHANGE_REMINDER)) {
            ViewUtil.showToastFailed(context);
        }
        DialogUtil.closeDialog();
    }

    @Override
    public String getID() {
        return "REMINDER";
    }

    /**
     * 判断是直接切换界面还是从数据库更新数据.
     */
    private void changeUIOrUpdateData() {
        // An empty database goes straight to the add grid. Otherwise the rows are built from the
        // stored list.
        if (pvDbCall.getReminderCount() == 0) {
            UIManager.INSTANCE.changeUI(ReminderGridUI.class);
        } else {
            getReminderFromSQL();
        }
    }

    private void initRecycler() {
        //设置适配器
        if (adapter == null) {
            adapter = new ReminderRecyclerAdapter();
            //添加尾部布局
            adapter.setFooter(LayoutInflater.from(context)
                    .inflate(R.layout.item_reminder_recycler_footer, rv_reminder, false));
            rv_reminder.setAdapter(adapter);

            adapter.setOnReminderRecyclerClickListener(new ReminderRecyclerAdapter.OnReminderEditClickListener() {
                @Override
                public void onToggleClick(View v, int position) {
                    if (ToolUtil.checkNBDeviceBluetoothState(context, pvBluetoothCall, true, true)) {
                        DialogUtil.showLoadingDialog(context, true);
                        ReminderItem reminderItem = reminderItems.get(position);
                        // Flips between 0 and 1. The stored value 0 means checked, so
                        // toggleArray[position] == 0 becomes the enabled flag sent to the device.
                        // The old record, converted from reminderEdit, is passed along with the
                        // new one. The screen is refreshed only when CHANGE_REMINDER succeeds.
                        reminderItem.toggleType = (reminderItem.toggleType > 0 ? 0 : 1);
                        toggleArray[position] = reminderItem.toggleType;

                        ReminderDB reminderEdit = reminderDBList.get(position);
                        ReminderBT reminderSave = new ReminderBT(reminderEdit.getId(), reminderEdit.getType(), 0, 0, 0, reminderEdit.getHour(),
                                reminderEdit.getMin(), reminderEdit.getShock(), (byte) reminderEdit.getCycle(), (toggleArray[position] == 0), reminderEdit.getContent());
                        pvBluetoothCall.changeReminder(pvBluetoothCallback, ModeConvertUtil.reminderDBToReminderBT(reminderEdit), reminderSave);
                    }
                }

                @Override
                public void onDeleteClick(View v, final int position) {
                    if (ToolUtil.checkNBDeviceBluetoothState(context, pvBluetoothCall, true, true)) {
                        DialogUtil.showChooseGrayGoogleDialog((Activity) context, R.string.s_reminder,
                                R.string.s_reminder_delete, false,
                                new DialogUtil.DialogOkCallBack() {
                                    @Override
                                    public void onClickOK() {
                                        // Position and list are checked again when OK is pressed,
                                        // because the list may have been reloaded while the dialog
                                        // was open.
                                        if (reminderDBList != null && reminderDBList.size() > 0) {
                                            if (position >= 0 && position < reminderDBList.size()) {
                                                DialogUtil.showLoadingDialog(context, true);
                                                pvBluetoothCall.deleteReminder(pvBluetoothCallback, ModeConvertUtil.reminderDBToReminderBT(reminderDBList.get(position)));
                                            }
                                        }
                                    }
                                });
                    }
                }

                @Override
                public void onGoDetailClick(View v, int position) {
                    if (ToolUtil.checkNBDeviceBluetoothState(context, pvBluetoothCall, true, true)) {
                        Bundle bundle = new Bundle();
                        // When the position is out of range, the bundle goes without a
                        // reminderEdit entry.
                        if (position >= 0 && position < reminderDBList.size()) {
                            bundle.putSerializable("reminderEdit", (Serializable) reminderDBList.get(position));
                            LogUtil.i(TAG, "247---position: " + position + "," +
                                    "bundle: " + reminderDBList.get(position).toString());
                        }
                        // The rows are emptied before the screen switches. They are rebuilt by the
                        // next load.
                        reminderItems.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        UIManager.INSTANCE.changeUI(ReminderAddChgUI.class, bundle, false);
                    }
                }
            });
        }

        adapter.addDatas(reminderItems);
    }

    private void getReminderFromSQL() {
        // The list is rebuilt on every reload, so cleared rows prevent duplicates.
        if (reminderItems.size() > 0) {
            reminderItems.clear();
        }
        reminderDBList = pvDbCall.getReminderList();
        // Only 1 to 10 stored reminders are shown. An empty or larger list opens ReminderGridUI
        // instead, so the clamp to toggleArray.length is a guard that these bounds already meet.
        if (reminderDBList != null && reminderDBList.size() > 0
                && reminderDBList.size() <= 10) {
            int size;
            if (reminderDBList.size() > toggleArray.length) {
                size = toggleArray.length;
            } else {
                size = reminderDBList.size();
            }

            LogUtil.i(TAG, "reminderDBList : " + reminderDBList);
            for (int i = 0; i < size; i++) {
                ReminderDB reminderDB = reminderDBList.get(i);
                ReminderItem reminderItem = new ReminderItem(DiffUIFromDeviceTypeUtil.updateReminderItemIconResId(reminderDB.getType()),
                        ToolUtil.return24HTextDesc(is24h, reminderDB.getHour(), reminderDB.getMin()),
                        ToolUtil.returnAmTextDesc(context, is24h, reminderDB.getHour()),
                        ToolUtil.returnWeekTextDesc(context, reminderDB),
                        isEditStatus ? -1 : reminderDB.isCheck() ? 0 : 1);

                reminderItems.add(reminderItem);

                toggleArray[i] = reminderDB.isCheck() ? 0 : 1;
            }
            if (adapter != null) {
                adapter.addDatas(reminderItems);
            }
            // Same as isEditStatus || !isShowFab(). For example, 4 rows outside edit mode show the
            // button, and 10 rows hide it.
            fabShowOrHide(isEditStatus || (!isEditStatus && !isShowFab()));
        } else {
            UIManager.INSTANCE.changeUI(ReminderGridUI.class);
        }
    }
}
