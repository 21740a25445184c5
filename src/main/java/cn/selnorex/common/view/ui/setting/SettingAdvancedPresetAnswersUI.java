/*
 * Lists up to ten preset reply texts, keeps them in step with the watch, and lets the user add,
 * edit and delete them. Two parallel lists hold each text and a CRC16 over its unicode bytes,
 * loaded from the preference keys keyHead plus 1 to 10. initData reloads them, then asks the watch
 * for its count and CRCs and fetches only the texts whose CRC is not held locally. Each add,
 * change or delete sets operationCRC and operationContent and sends a Bluetooth command. The lists
 * and preferences change only in the matching success callback. goSave toggles an edit mode in
 * which rows show a delete icon and taps ask to delete instead of edit.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.selnorex.bluetooth.util.ParseUtil;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.TitleManager;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;
import cn.selnorex.common.view.ui.dialog.CustomNewDialog;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.CRCUtil;
import cn.selnorex.presenter.util.LogUtil;

import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;

import java.util.ArrayList;
import java.util.List;

public class SettingAdvancedPresetAnswersUI extends BaseUI {

    private static final String TAG = "SettingAdvancedPresetAn";
    /**
     * 预设回复列表展示控件
     */
    private RecyclerView rv_reminder;
    /**
     * 添加预设回复的悬浮按钮
     */
    private FloatingActionButton fab_reminder;
    private SettingTypeRecyclerAdapter adapter;
    private CustomNewDialog dialog;
    /**
     * 预设回复的列表数据
     */
    private List<ShowItem> showItems;

    /**
     * Parallel to crcList: entry i of each describes the same reply, in the order read from the
     * preference keys or the order added.
     */
    private List<String> answerList = new ArrayList<String>();

    /**
     * Used to match local texts against the CRCs the watch reports and to name the entry in change
     * and delete commands.
     */
    private List<Integer> crcList = new ArrayList<Integer>();
    // customize_reply1
    private String keyHead = "customize_reply";

    /**
     * Set just before each add, change or delete is sent, and read back in the matching success
     * branch to find the list entry; -1 until the first operation.
     */
    private int operationCRC = -1;

    /**
     * Text of the pending add or change, put into the lists only after the watch confirms.
     */
    private String operationContent = "";

    /**
     * Text of the reply chosen for deletion, used for the delete command and its log line.
     */
    private String deleteContent;

    /**
     * Picks the row icon, the tap action and whether the add button shows; initData resets it to
     * false.
     */
    private boolean isEditStatus = false;

    public SettingAdvancedPresetAnswersUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        initShowItemList();
        initView();
    }

    @Override
    public void initData() {
        isEditStatus = false;
        initDataFromSp();
        initDataFromWatch();
    }

    /**
     * 获取SP数据
     */
    private void initDataFromSp() {
        crcList.clear();
        answerList.clear();
        // Keys with no text are skipped, so a list position need not match its key number until
        // saveSPCustomizeReply rewrites the keys in order. For example, texts under keys 1 and 3
        // load as positions 0 and 1.
        for (int i = 1; i <= 10; i++) {
            String content = (String) pvSpCall.getSPValue(keyHead + i, 1);
            if (!TextUtils.isEmpty(content)) {
                int crc = CRCUtil.byteToCRC16(ParseUtil.stringToUnicode(content));
                LogUtil.i(TAG, "3004-sp中的crc : " + crc + " content : " + content);
                crcList.add(crc);
                answerList.add(content);
            }
        }
        updateShowItemList();
        LogUtil.i(TAG, "3004-本地有预设回复:" + crcList.size() + "条!!!");
    }

    /**
     * 蓝牙去获取数据
     */
    private void initDataFromWatch() {
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            // The watch's count and CRC list arrive in onBluetoothSuccess with
            // GET_CUSTOMIZE_COUNT_CRC.
            pvBluetoothCall.getCustomizeCountCRC(pvBluetoothCallback);
        }
    }

    /**
     * 更新ListView
     */
    private void updateShowItemList() {
        initShowItemList();
        if (adapter != null) {
            adapter.addDatas(showItems);
        }
    }

    @Override
    public void onPause() {
        // Also called from showDialog, so an open edit dialog is dismissed before a new one is
        // created; nulling the field lets a later pause skip the check.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingAdvancedSettingUI.class, false);
    }

    @Override
    public void goSave() {
        // Edit mode toggles only when ToolUtil.checkWatchStateAll passes; the redraw adds or
        // removes the delete icon on every row.
        if (ToolUtil.checkWatchStateAll(context, pvBluetoothCall)) {
            updateTypeValue();
            updateShowItemList();
        }
    }

    private void updateTypeValue() {
        isEditStatus = !isEditStatus;
        // fabShowOrHide hides on true, so the add button is hidden while editing and shown again
        // when edit mode ends.
        fabShowOrHide(isEditStatus);
        TitleManager.INSTANCE.updateShowRightType(context, isEditStatus ? 2 : 4);
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_CUSTOMIZE_COUNT_CRC) {
            DialogUtil.closeDialog();
            LogUtil.i(TAG, "bluetoothDataIntArray : " + (bluetoothDataIntArray != null));
            // The first element is the reply count on the watch and the rest are its CRCs; a null
            // or empty array leaves the lists and view untouched.
            if (bluetoothDataIntArray != null && bluetoothDataIntArray.length > 0) {
                int count = bluetoothDataIntArray[0];
                LogUtil.i(TAG, "条数:" + count);
                if (count == 0) { // 设备上没有预设回复，清空本地数据
                    // Both the ten preference keys and the in-memory lists are cleared, so the
                    // redraw at the end of this branch shows an empty list.
                    delAllSPCustomizeReply();
                    answerList.clear();
                    crcList.clear();
                } else {
                    if (crcList.size() == 0) { // 本地没有数据，从设备获取全部
                        LogUtil.i(TAG, "本地的sp没有...");
                        DialogUtil.showLoadingDialog(context);
                        // Mode 0 with no CRCs asks for all count replies; the texts come back
                        // through GET_CUSTOMIZE_REPLY.
                        pvBluetoothCall.getCustomizeReply(pvBluetoothCallback, 0, null, count);
                    } else {
                        List<Integer> needGetCRCList = new ArrayList<Integer>();
                        // Starts at 1 to skip the count. For example, array {3, a, b, c} with
                        // local CRCs a and c requests only b.
                        for (int i = 1; i < bluetoothDataIntArray.length; i++) {
                            int deviceCRC = bluetoothDataIntArray[i];
                            LogUtil.i(TAG, "3004-设备的CRC : " + deviceCRC);
                            if (!crcList.contains(deviceCRC)) {
                                LogUtil.i(TAG, "3004-本地没有找到对应的的CRC : " + deviceCRC);
                                needGetCRCList.add(deviceCRC);
                            }
                        }
                        if (needGetCRCList.size() > 0) {
                            LogUtil.i(TAG, "3004-需要........." + needGetCRCList.size());
                            int[] crcArray = new int[needGetCRCList.size()];
                            for (int i = 0; i < crcArray.length; i++) {
                                crcArray[i] = needGetCRCList.get(i);
                            }
                            DialogUtil.showLoadingDialog(context);
                            // Mode 1 asks only for the listed CRCs; when every device CRC is
                            // already local, no request is sent.
                            pvBluetoothCall.getCustomizeReply(pvBluetoothCallback, 1, crcArray, needGetCRCList.size());
                        }
                    }
                }
                // Runs for every non-empty reply, before any requested texts arrive.
                updateShowItemList();
            }
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_CUSTOMIZE_REPLY) {
            DialogUtil.closeDialog();
            // The fetched replies are read back from preferences rather than from the callback,
            // rebuilding both lists from keys 1 to 10.
            initDataFromSp();
            updateShowItemList();
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_CUSTOMIZE_REPLY_DEL) {
            LogUtil.i(TAG, "删除成功");
            DialogUtil.closeDialog();
            // The entry is found by the CRC computed in showDelDialog rather than by the tapped
            // position; if no local CRC matches, nothing changes locally.
            if (crcList.contains(operationCRC)) {
                int index = 0;
                for (int i = 0; i < crcList.size(); i++) {
                    if (crcList.get(i) == operationCRC) {
                        index = i;
                        break;
                    }
                }
                // Keys are cleared while the lists are still non-empty, because
                // delSPCustomizeReply does nothing on empty lists. When the only reply is deleted,
                // saveSPCustomizeReply then finds both lists empty, so this call is what removes
                // its key.
                delSPCustomizeReply();
                crcList.remove(index);
                answerList.remove(index);
                // Rewrites the remaining answers to keys 1..n in list order; removing the middle
                // of three leaves keys 1 and 2.
                saveSPCustomizeReply();
                // 删除完判断下，是否可以新增
                if (answerList.size() == 0) {
                    // The delete dialog is reachable only in edit mode, so this toggle turns edit
                    // mode off once nothing is left to delete.
                    updateTypeValue();
                }
                updateShowItemList();
            }
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_CUSTOMIZE_REPLY_CHG) {
            LogUtil.i(TAG, "修改成功 : " + operationCRC + " " + operationContent);
            DialogUtil.closeDialog();
            // operationCRC still holds the old text's CRC set in addChgText, so it locates the
            // edited entry.
            if (crcList.contains(operationCRC)) {
                int index = 0;
                for (int i = 0; i < crcList.size(); i++) {
                    if (crcList.get(i) == operationCRC) {
                        index = i;
                        break;
                    }
                }
                // 更新的数据放入队列中
                operationCRC = CRCUtil.byteToCRC16(ParseUtil.stringToUnicode(operationContent));
                crcList.set(index, operationCRC);
                answerList.set(index, operationContent);
                // Only the key for this position is rewritten, numbered index + 1; index 0 writes
                // keyHead + 1.
                pvSpCall.setSPValue(keyHead + (index + 1), operationContent);
                updateShowItemList();
            }
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_CUSTOMIZE_REPLY_ADD) {
            LogUtil.i(TAG, "新增成功 : " + operationCRC + " " + operationContent);
            DialogUtil.closeDialog();
            // Here operationCRC is the new text's CRC; an entry whose CRC is already held is not
            // added twice.
            if (!crcList.contains(operationCRC)) {
                crcList.add(operationCRC);
                answerList.add(operationContent);
                // Rewrites all keys, so the new answer lands on key number crcList.size().
                saveSPCustomizeReply();
                updateShowItemList();
            }
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // Shown for any failed command; the lists and preferences stay as they were.
        ViewUtil.showToastFailed(context);
    }

    @Override
    public String getID() {
        return "SETTING_PRESET_ANSWERS";
    }

    private void delAllSPCustomizeReply() {
        // Removes all ten keys, whether or not they hold text.
        for (int i = 1; i <= 10; i++) {
            pvSpCall.delSPValue(keyHead + i);
        }
    }

    /**
     * sp中的preset answer删除
     */
    private void delSPCustomizeReply() {
        // Does nothing when either list is empty; otherwise it removes every non-empty key among
        // the ten, not just one reply, and saveSPCustomizeReply then writes the survivors back.
        if (crcList.size() > 0 && answerList.size() > 0) {
            for (int i = 1; i <= 10; i++) {
                String value = (String) pvSpCall.getSPValue(keyHead + i, 1);
                if (!TextUtils.isEmpty(value)) {
                    pvSpCall.delSPValue(keyHead + i);
                    LogUtil.e(TAG, "被删除的value值是:" + value);
                }
            }
        }
    }

    /**
     * sp中的preset answer保存
     */
    private void saveSPCustomizeReply() {
        delSPCustomizeReply();
        // Keys are numbered from 1 in list order; initDataFromSp reads back only keys 1 to 10.
        if (crcList.size() > 0 && answerList.size() > 0) {
            int i = 1;
            for (String value : answerList) {
                LogUtil.i(TAG, "3004-存储的value:" + value + ",i:" + i);
                pvSpCall.setSPValue(keyHead + (i), value);
                i++;
            }
        }
    }

    /**
     * 初始化ListView数据
     */
    private void initShowItemList() {
        // Called from init before initView, while answerList is still empty, and again after each
        // data change.
        showItems = ToolUtil.initList(showItems);
        if (answerList != null && answerList.size() > 0) {
            for (String str : answerList) {
                // In edit mode each row gets the delete icon; otherwise -1 is passed in its place.
                showItems.add(new ShowItem(isEditStatus ? R.mipmap.item_show_delete : -1, str, true));
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_reminder, null);
        rv_reminder = ViewUtil.setRecyclerView(context, (RecyclerView) middle.findViewById(R.id.rv_reminder));
        fab_reminder = (FloatingActionButton) middle.findViewById(R.id.fab_reminder);
        adapter = new SettingTypeRecyclerAdapter();
        rv_reminder.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnMemberItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Rows are built one to one from answerList, so position indexes it directly.
                // Normal mode opens the edit dialog prefilled with the tapped text, and edit mode
                // asks to delete it.
                if (!isEditStatus) {
                    showDialog(false, answerList.get(position));
                } else {
                    showDelDialog(position);
                }
            }
            @Override
            public void onToggleClick(View v, int position) {
            }
        });
        setOnClickListener();
    }

    /**
     * 弹窗
     *
     * @param flag true : 新增  false : 修改
     */
    private void showDialog(final boolean flag, final String oldText) {
        LogUtil.i(TAG, "flag: " + flag + ",oldText: " + oldText);
        // Dismisses any open dialog first, so the field refers to the one being created.
        onPause();
        dialog = DialogUtil.showEditTextDialog(flag ? R.string.s_add_preset_answers : R.string.s_update_preset_answers, flag ? "" : oldText, new DialogUtil.DialogOkCallBack() {
            @Override
            public void onClickOK() {
                EditText editText = dialog.getDialogEditText();
                if (editText != null) {
                    AppUtil.closeInputMethod(context, editText);
                    String presetStr = editText.getText().toString();
                    // Empty text and text over 60 characters are rejected with a toast and nothing
                    // is sent: 61 characters fails and 60 passes.
                    if (TextUtils.isEmpty(presetStr)) {
                        ViewUtil.showToast(context, R.string.s_preset_answers_not_empty);
                    } else if (presetStr.length() > 60) {
                        ViewUtil.showToast(context, R.string.s_preset_answers_content_is_too_long);
                    } else {
                        addChgText(flag, oldText, presetStr);
                    }
                }
            }
        }, new DialogUtil.DialogCancelCallBack() {
            @Override
            public void onClickCancel() {
                AppUtil.closeInputMethod(context, dialog.getDialogEditText());
            }
        });
        dialog.setCancelable(false);
        // context must be an Activity, or the cast fails.
        dialog.show((Activity) context);
    }

    /**
     * 删除的二次确认
     *
     * @param position position 需要删除的position
     */
    private void showDelDialog(final int position) {
        DialogUtil.showChooseGrayGoogleDialog((Activity) context, Integer.valueOf(-1), Integer.valueOf(R.string.s_delete_preset_answers), false, new DialogUtil.DialogOkCallBack() {
            @Override
            public void onClickOK() {
                // position still indexes answerList here, so the list must not change between the
                // tap and the confirmation.
                deleteContent = answerList.get(position);
                operationCRC = CRCUtil.byteToCRC16(ParseUtil.stringToUnicode(deleteContent));
                DialogUtil.showLoadingDialog(context);
                LogUtil.i(TAG, "删除预设回复:" + deleteContent + " CRC:" + operationCRC + " 索引:" + position);
                // Command 2 carries the position and the text's CRC; the local lists change only
                // when SET_CUSTOMIZE_REPLY_DEL succeeds.
                pvBluetoothCall.setCustomizeReply(pvBluetoothCallback, 2, position, operationCRC, deleteContent);
            }
        });
    }


    /**
     * FAB按钮点击事件
     */
    public void setOnClickListener() {
        fab_reminder.attachToRecyclerView(rv_reminder, new ScrollDirectionListener() {
            @Override
            public void onScrollDown() {
                // Hides the button when ten answers are held and shows it otherwise.
                fabShowOrHide(!isShowFab());
            }

            @Override
            public void onScrollUp() {
                // Passing true hides the button, so scrolling up always hides it.
                fabShowOrHide(true);
            }
        });
        fab_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing once ten answers are held; an unbound watch leads to the bind
                // flow instead of the add dialog.
                if (isShowFab()) {
                    if (ToolUtil.checkWatchBindState()) {
                        showDialog(true, "");
                    } else {
                        DiffUIFromCustomTypeUtil.goNextStartBindUI();
                    }
                }
            }
        });
    }

    /**
     * 添加或修改文本
     */
    private boolean addChgText(boolean flag, String oldText, String newText) {
        /**
         * 遍历对比是否有相同的数据
         */
        for (String saveText : answerList) {
            // Checked inside the loop, so it applies only when answerList is not empty; editing a
            // text to itself returns at once and sends nothing.
            if (oldText.equals(newText)) { // 修改的内容和要修改的内容相同，就是文字相同
                return true; // 此种情况默认返回true
            } else if (saveText.equals(newText)) { // 已有的内容和新内容相同
                Toast.makeText(context, R.string.s_repeat_preset_answers, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Set before sending, because the success callbacks read these fields to update the lists.
        operationContent = newText;
        DialogUtil.showLoadingDialog(context);
        if (!flag) { // 修改
            // A change names the entry by the CRC of its old text and passes 0 as the position.
            operationCRC = CRCUtil.byteToCRC16(ParseUtil.stringToUnicode(oldText));
            LogUtil.i(TAG, "修改预设回复:" + oldText + " CRC : " + operationCRC);
            pvBluetoothCall.setCustomizeReply(pvBluetoothCallback, 1, 0, operationCRC, newText);
        } else { // 新增
            operationCRC = CRCUtil.byteToCRC16(ParseUtil.stringToUnicode(newText));
            LogUtil.i(TAG, "新增预设回复:" + newText + " CRC : " + operationCRC);
            // An add names the entry by the new text's CRC and passes the next position, which is
            // 3 when two answers are held.
            pvBluetoothCall.setCustomizeReply(pvBluetoothCallback, 0, crcList.size() + 1, operationCRC, newText);
        }


        return true;
    }

    /**
     * FAB显示与隐藏
     *
     * @param isHide 是否隐藏
     */
    private void fabShowOrHide(boolean isHide) {
        if (isHide) {
            fab_reminder.hide(true);
        } else {
            fab_reminder.show(true);
        }
    }

    /**
     * 当前预设回复数量是否未满10条
     *
     * @return 是否把FAB显示出来
     */
    private boolean isShowFab() {
        // The limit of 10 matches the ten preference keys that initDataFromSp reads.
        return answerList != null && answerList.size() < 10;
    }
}
