/*
 * Sends the contacts chosen on the previous screen to the watch and shows the transfer progress.
 * initData checks the watch connection, reads "select_contact_list", creates a main-looper handler
 * once and resets the view. It then issues one setPhoneContact call per contact, each tagged as
 * single, first, middle or last. Bluetooth callbacks only count replies and post messages; the
 * handler updates the bar and the "n/total" text. When all contacts are confirmed it toasts and
 * returns to SettingPhoneBookUI, and a failure switches the view to its failed state.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.model.SortModel;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import java.util.List;

public class SettingPhoneBookPairUI extends BaseUI {
    /**
     * handleMessage switches on the literal values 1000, 1001 and 1002, which equal the SUCCESS,
     * FAILED and DELAY constants.
     */
    private static final int HANDLER_EMPTY_MESSAGE_DELAY = 1002;
    private static final int HANDLER_EMPTY_MESSAGE_FAILED = 1001;
    private static final int HANDLER_EMPTY_MESSAGE_SUCCESS = 1000;
    private static final String TAG = "SettingPhoneBookPairUI";
    private ImageView iv_setting_ota_update_ing;
    /**
     * Number of selected contacts, set in initData and used as the divisor for the progress
     * percentage.
     */
    private int listSize;
    private ProgressBar pb_setting_ota_updating;
    /**
     * Count of contacts the watch has confirmed, reset to 0 on each initData.
     */
    private int transformNum;
    private TextView tv_phone_book_update_part1;
    private TextView tv_phone_book_update_part2;
    private TextView tv_show_contact_name;
    private List<SortModel> mSelectContactList = null;

    public SettingPhoneBookPairUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        this.middle = (ViewGroup) View.inflate(this.context, R.layout.ui_setting_phone_book_updating, null);
        this.pb_setting_ota_updating = (ProgressBar) this.middle.findViewById(R.id.pb_setting_ota_updating);
        this.tv_show_contact_name = (TextView) this.middle.findViewById(R.id.tv_show_contact_name);
        this.iv_setting_ota_update_ing = (ImageView) this.middle.findViewById(R.id.iv_setting_ota_update_ing);
        this.tv_phone_book_update_part1 = (TextView) this.middle.findViewById(R.id.tv_phone_book_update_part1);
        this.tv_phone_book_update_part2 = (TextView) this.middle.findViewById(R.id.tv_phone_book_update_part2);
    }

    @Override
    public void initData() {
        // Without a bundle nothing is sent and the layout stays as inflated.
        if (this.bundle == null) {
            return;
        }
        // If the watch is not connected, no contact is sent and the view is not reset.
        if (ToolUtil.checkWatchBluetoothConn(this.context, this.pvBluetoothCall)) {
            this.transformNum = 0;
            this.mSelectContactList = this.bundle.getParcelableArrayList("select_contact_list");
            LogUtil.i(TAG, "size: " + this.mSelectContactList.size());
            // The handler is created only once and reused on later visits; it reads transformNum
            // and listSize when each message is handled.
            if (this.handler == null) {
                this.handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 1000:
                                // Example: 3 of 7 confirmed gives 300 / 7 = 42 by integer
                                // division; 7 of 7 gives 100.
                                SettingPhoneBookPairUI.this.pb_setting_ota_updating.setProgress((SettingPhoneBookPairUI.this.transformNum * 100) / SettingPhoneBookPairUI.this.listSize);
                                SettingPhoneBookPairUI.this.updateTextShowContactNum();
                                if (SettingPhoneBookPairUI.this.transformNum == SettingPhoneBookPairUI.this.listSize) {
                                    // Fires only when every contact is confirmed; the 300 ms delay
                                    // lets the full bar show before the toast and the return.
                                    SettingPhoneBookPairUI.this.handler.sendEmptyMessageDelayed(1002, 300L);
                                    return;
                                }
                                return;
                            case 1001:
                                // Hides the bar and counter and shows the failure image and texts;
                                // transformNum is left as it was.
                                SettingPhoneBookPairUI.this.updateView(true);
                                return;
                            case 1002:
                                ViewUtil.showToastSuccess(SettingPhoneBookPairUI.this.context, false);
                                SettingPhoneBookPairUI.this.goBack();
                                return;
                            default:
                                return;
                        }
                    }
                };
            }
            // Set before updateTextShowContactNum so the counter starts as "0/n".
            this.listSize = this.mSelectContactList.size();
            this.pb_setting_ota_updating.setProgress(0);
            updateView(false);
            updateTextShowContactNum();
            // Contact attributes: 163 single, 160 first, 161 middle, 162 last
            int attr = 163;
            // A lone contact is sent with attr 163, and its model's attr field is not written.
            if (this.mSelectContactList.size() == 1) {
                SortModel sortModel = this.mSelectContactList.get(0);
                this.pvBluetoothCall.setPhoneContact(this.pvBluetoothCallback, attr, 11, sortModel.number, sortModel.name);
                return;
            }
            // Example: three contacts get 160, 161 and 162; two get 160 and 162. All calls are
            // issued in a row, and the replies arriving later drive the counter.
            for (int i = 0; i < this.mSelectContactList.size(); i++) {
                SortModel sortModel2 = this.mSelectContactList.get(i);
                if (i == 0) {
                    attr = 160;
                } else if (i == this.mSelectContactList.size() - 1) {
                    attr = 162;
                } else {
                    attr = 161;
                }
                sortModel2.attr = attr;
                this.pvBluetoothCall.setPhoneContact(this.pvBluetoothCallback, sortModel2.attr, 11, sortModel2.number, sortModel2.name);
            }
        }
    }

    private void updateTextShowContactNum() {
        this.tv_show_contact_name.setText(this.transformNum + "/" + this.listSize);
    }

    private void updateView(boolean isTransmissionFailed) {
        this.iv_setting_ota_update_ing.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), isTransmissionFailed ? R.mipmap.phone_book_faild : R.mipmap.phone_book_syncing));
        this.tv_phone_book_update_part1.setText(isTransmissionFailed ? R.string.s_failed_point : R.string.s_in_syncing);
        this.tv_phone_book_update_part2.setText(isTransmissionFailed ? R.string.s_phone_book_failed : R.string.s_phone_book_syncing);
        // 8 and 0 are View.GONE and View.VISIBLE, so on failure the bar and counter disappear.
        this.pb_setting_ota_updating.setVisibility(isTransmissionFailed ? 8 : 0);
        this.tv_show_contact_name.setVisibility(isTransmissionFailed ? 8 : 0);
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingPhoneBookUI.class);
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType command) {
        switch (command) {
            case SET_PHONE_BOOK_CONTACT:
                // The count changes here, but drawing is left to message 1000 on the main looper.
                this.transformNum++;
                this.handler.sendEmptyMessage(1000);
                LogUtil.i(TAG, "传输数据完成--transformNum: " + this.transformNum);
                return;
            default:
                return;
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType command) {
        switch (command) {
            case SET_PHONE_BOOK_CONTACT:
                LogUtil.i(TAG, "传输数据失败--transformNum: " + this.transformNum);
                // The failure view is likewise switched through the handler rather than from the
                // callback.
                this.handler.sendEmptyMessage(1001);
                return;
            default:
                return;
        }
    }

    @Override
    public String getID() {
        return "SETTING_PHONE_BOOK_PAIR";
    }
}
