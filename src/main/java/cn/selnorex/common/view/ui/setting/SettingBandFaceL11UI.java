/*
 * Lets the user pick one of three watch-face layouts for 12-hour or 24-hour time and sends the
 * choice to the connected watch over Bluetooth. initView inflates a shared layout and shows only
 * its L11 section. initData loads the current choice either from an incoming bundle, which it also
 * sends at once, or from stored preferences. setDeviceTypeView then redraws which row is visible
 * and which icon is marked. mIs12Hours picks the row being browsed, while the cur* fields hold the
 * applied choice. Faces 2 and 3 first go through the date-format screen, carrying the choice in
 * the bundle.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

public class SettingBandFaceL11UI extends BaseUI {

    /**
     * Row containers for the 12-hour and 24-hour faces; setDeviceTypeView leaves exactly one of
     * them visible, matching mIs12Hours.
     */
    private LinearLayout ll_setting_band_face_l11_12;
    private LinearLayout ll_setting_band_face_l11_24;
    /**
     * Selection icons for faces 1 to 3 in each row; after setDeviceTypeView exactly one of the six
     * carries the select image and the rest show the next image.
     */
    private ImageView iv_l11_12_1, iv_l11_12_2, iv_l11_12_3;
    private ImageView iv_l11_24_1, iv_l11_24_2, iv_l11_24_3;

    public SettingBandFaceL11UI(Context context) {
        super(context);
    }

    @Override
    public String getID() {
        return "SETTING_BAND_FACE";
    }

    private Button mBtn12Hours, mBtn24Horus;
    /**
     * The row the user is browsing, changed by the two hour buttons; it can differ from
     * curIs12Hours until a face in the other row is tapped.
     */
    private boolean mIs12Hours;

    /**
     * The applied face choice, which setTimeSurfaceSetting receives and proBundle hands on. A
     * negative curDataFormat marks face 1; otherwise curIsShowBattery picks face 3 over face 2.
     */
    private boolean curIs12Hours;
    private int curDataFormat;
    private boolean curIsShowBattery;

    @Override
    public void init() {
        // Defaults to the 12-hour row before any data is loaded; initData later replaces it with
        // the stored or bundled value.
        mIs12Hours = true;

        initView();

        initButtonView();
    }


    @Override
    public void goBack() {
        super.goBack();
        // After the base handling, returns explicitly to the main settings screen.
        UIManager.INSTANCE.changeUI(SettingUI.class);

    }

    private void initView() {
        // The layout is shared with other band types, so the generic face grid is hidden and only
        // the L11 section is shown.
        middle = (ViewGroup) View.inflate(getContext(), R.layout.ui_setting_band_face, null);
        mBtn12Hours = (Button) middle.findViewById(R.id.btn_12_hours);
        mBtn24Horus = (Button) middle.findViewById(R.id.btn_24_hours);

        middle.findViewById(R.id.grid_band_face).setVisibility(View.GONE);
        middle.findViewById(R.id.ll_setting_band_face_l11).setVisibility(View.VISIBLE);

        ll_setting_band_face_l11_12 = middle.findViewById(R.id.ll_setting_band_face_l11_12);
        ll_setting_band_face_l11_24 = middle.findViewById(R.id.ll_setting_band_face_l11_24);


        iv_l11_12_1 = middle.findViewById(R.id.iv_setting_band_face_l11_12_1_select);
        iv_l11_12_2 = middle.findViewById(R.id.iv_setting_band_face_l11_12_2_select);
        iv_l11_12_3 = middle.findViewById(R.id.iv_setting_band_face_l11_12_3_select);

        iv_l11_24_1 = middle.findViewById(R.id.iv_setting_band_face_l11_24_1_select);
        iv_l11_24_2 = middle.findViewById(R.id.iv_setting_band_face_l11_24_2_select);
        iv_l11_24_3 = middle.findViewById(R.id.iv_setting_band_face_l11_24_3_select);

        // All six icons and both buttons route to onClick, which dispatches on the view id.
        iv_l11_12_1.setOnClickListener(this);
        iv_l11_12_2.setOnClickListener(this);
        iv_l11_12_3.setOnClickListener(this);
        iv_l11_24_1.setOnClickListener(this);
        iv_l11_24_2.setOnClickListener(this);
        iv_l11_24_3.setOnClickListener(this);


        mBtn12Hours.setOnClickListener(this);
        mBtn24Horus.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        // A read request goes out only when the watch is connected and the device type string is
        // not "L11"; its reply only closes the progress dialog.
        if (ToolUtil.checkWatchBluetoothConn(getContext(), pvBluetoothCall) && !(DiffUIFromDeviceTypeUtil.returnDeviceType().equals("L11"))) {
            DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false);
            pvBluetoothCall.getTimeSurfaceSetting(pvBluetoothCallback);
        }
        // A non-null bundle carries a face choice under the same keys proBundle writes; those
        // values become the applied choice and are sent to the watch at once.
        if (bundle != null) {
            curIs12Hours = bundle.getBoolean("is_12_hour");
            curDataFormat = bundle.getInt("date_format");
            curIsShowBattery = bundle.getBoolean("is_show_battery");

            DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false);
            // Worked example: 12-hour, date format 0 and battery shown give the arguments 0, 2, 1
            // followed by five zeros.
            pvBluetoothCall.setTimeSurfaceSetting(pvBluetoothCallback,
                    curDataFormat,
                    curIs12Hours ? 2 : 1,
                    curIsShowBattery ? 1 : 0,
                    0, 0, 0, 0, 0);
        } else {
            // Without a bundle the choice comes from stored preferences, where time format 2 means
            // 12-hour and any battery value above 0 means shown.
            curIs12Hours = (pvSpCall.getTimeFormat() == 2);
            curDataFormat = pvSpCall.getDateFormat();
            curIsShowBattery = pvSpCall.getBatteryShow() > 0;
        }
        // Browsing starts on the row of the applied choice, so the marked icon is visible on
        // entry.
        mIs12Hours = curIs12Hours;
        initButtonView();

        setDeviceTypeView();
    }

    /**
     * Shows the browsed row and marks the applied face. Visibility follows mIs12Hours but marking
     * follows curIs12Hours, so switching rows can show a row with no mark. For example, with
     * 12-hour face 3 applied, tapping the 24-hour button shows the 24-hour row with all three
     * icons unmarked, while iv_l11_12_3 stays marked but hidden.
     */
    private void setDeviceTypeView() {

        // Both rows are made visible first, so the single hide below always leaves exactly one
        // showing.
        ll_setting_band_face_l11_12.setVisibility(View.VISIBLE);
        ll_setting_band_face_l11_24.setVisibility(View.VISIBLE);

        if (mIs12Hours) {
            ll_setting_band_face_l11_24.setVisibility(View.GONE);

        } else {
            ll_setting_band_face_l11_12.setVisibility(View.GONE);

        }

        // All six icons are reset before one is marked, so a previous mark never lingers.
        iv_l11_12_1.setImageResource(R.mipmap.setting_watch_faces_next);
        iv_l11_12_2.setImageResource(R.mipmap.setting_watch_faces_next);
        iv_l11_12_3.setImageResource(R.mipmap.setting_watch_faces_next);
        iv_l11_24_1.setImageResource(R.mipmap.setting_watch_faces_next);
        iv_l11_24_2.setImageResource(R.mipmap.setting_watch_faces_next);
        iv_l11_24_3.setImageResource(R.mipmap.setting_watch_faces_next);

        if (curIs12Hours) {
            if (curDataFormat < 0) {
                iv_l11_12_1.setImageResource(R.mipmap.setting_watch_faces_select);
            } else {
                if (curIsShowBattery) {
                    iv_l11_12_3.setImageResource(R.mipmap.setting_watch_faces_select);
                } else {
                    iv_l11_12_2.setImageResource(R.mipmap.setting_watch_faces_select);
                }
            }
        } else {
            if (curDataFormat < 0) {
                iv_l11_24_1.setImageResource(R.mipmap.setting_watch_faces_select);
            } else {
                if (curIsShowBattery) {
                    iv_l11_24_3.setImageResource(R.mipmap.setting_watch_faces_select);
                } else {
                    iv_l11_24_2.setImageResource(R.mipmap.setting_watch_faces_select);
                }
            }
        }
    }

    /**
     * The active button gets white text on the blue selector background; the other gets the light
     * text color on the blank floor image.
     */
    private void initButtonView() {
        mBtn12Hours.setTextColor(!mIs12Hours ? context.getResources().getColor(R.color.colorTextCustomLight) : Color.WHITE);
        mBtn24Horus.setTextColor(mIs12Hours ? context.getResources().getColor(R.color.colorTextCustomLight) : Color.WHITE);

        mBtn12Hours.setBackground(!mIs12Hours ? context.getResources().getDrawable(R.mipmap.setting_img_floor_blank) : context.getResources().getDrawable(R.drawable.blue_button_selector));
        mBtn24Horus.setBackground(mIs12Hours ? context.getResources().getDrawable(R.mipmap.setting_img_floor_blank) : context.getResources().getDrawable(R.drawable.blue_button_selector));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_12_hours:
                // Only a real change redraws; tapping the already active button does nothing.
                if (!mIs12Hours) {
                    mIs12Hours = true;

                    initButtonView();
                    setDeviceTypeView();
                }
                break;
            case R.id.btn_24_hours:
                if (mIs12Hours) {
                    mIs12Hours = false;
                    initButtonView();
                    setDeviceTypeView();
                }
                break;
            // Face 1 needs no further settings, so it is sent to the watch directly with date
            // format -1 and no battery.
            case R.id.iv_setting_band_face_l11_12_1_select:
                if (ToolUtil.checkWatchBluetoothConn(getContext(), pvBluetoothCall)) {
                    curIs12Hours = true;
                    curDataFormat = -1;
                    curIsShowBattery = false;
                    DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false);
                    pvBluetoothCall.setTimeSurfaceSetting(pvBluetoothCallback,
                            curDataFormat,
                            curIs12Hours ? 2 : 1,
                            curIsShowBattery ? 1 : 0,
                            0, 0, 0, 0, 0);
                    setDeviceTypeView();
                }
                break;
            // Faces 2 and 3 are not sent here. The choice is packed into the bundle and the
            // date-format screen is opened instead. Setting curDataFormat to 0 keeps the face from
            // reading as face 1 in setDeviceTypeView.
            case R.id.iv_setting_band_face_l11_12_2_select:
                if (ToolUtil.checkWatchBluetoothConn(getContext(), pvBluetoothCall)) {
                    curIs12Hours = true;
                    curIsShowBattery = false;
                    curDataFormat = 0;
                    // The cur fields are already updated at this point, before the watch has
                    // received anything.
                    proBundle();
                    UIManager.INSTANCE.changeUI(SettingAdvancedDateFormatUI.class, bundle, false);
                    setDeviceTypeView();
                }
                break;
            case R.id.iv_setting_band_face_l11_12_3_select:
                if (ToolUtil.checkWatchBluetoothConn(getContext(), pvBluetoothCall)) {
                    curIs12Hours = true;
                    curIsShowBattery = true;
                    curDataFormat = 0;
                    proBundle();
                    UIManager.INSTANCE.changeUI(SettingAdvancedDateFormatUI.class, bundle, false);
                    setDeviceTypeView();

                }
                break;
            // Same as face 1 above but for the 24-hour row, so the time-format argument becomes 1.
            case R.id.iv_setting_band_face_l11_24_1_select:
                if (ToolUtil.checkWatchBluetoothConn(getContext(), pvBluetoothCall)) {
                    curIs12Hours = false;
                    curIsShowBattery = false;
                    curDataFormat = -1;
                    DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false);
                    pvBluetoothCall.setTimeSurfaceSetting(pvBluetoothCallback,
                            curDataFormat,
                            curIs12Hours ? 2 : 1,
                            curIsShowBattery ? 1 : 0,
                            0, 0, 0, 0, 0);
                    setDeviceTypeView();
                }
                break;
            // 24-hour counterparts of faces 2 and 3, routed through the date-format screen in the
            // same way.
            case R.id.iv_setting_band_face_l11_24_2_select:
                if (ToolUtil.checkWatchBluetoothConn(getContext(), pvBluetoothCall)) {
                    curIs12Hours = false;
                    curIsShowBattery = false;
                    curDataFormat = 0;
                    proBundle();
                    UIManager.INSTANCE.changeUI(SettingAdvancedDateFormatUI.class, bundle, false);
                    setDeviceTypeView();
                }
                break;
            case R.id.iv_setting_band_face_l11_24_3_select:
                if (ToolUtil.checkWatchBluetoothConn(getContext(), pvBluetoothCall)) {
                    curIs12Hours = false;
                    curIsShowBattery = true;
                    curDataFormat = 0;
                    proBundle();
                    UIManager.INSTANCE.changeUI(SettingAdvancedDateFormatUI.class, bundle, false);
                    setDeviceTypeView();
                }
                break;
        }
    }

    /**
     * Creates the bundle on first use and overwrites the three keys that initData reads, so
     * initData run with this bundle sends exactly this choice.
     */
    private void proBundle() {
        if (bundle == null) bundle = new Bundle();
        bundle.putBoolean("is_12_hour", curIs12Hours);
        bundle.putBoolean("is_show_battery", curIsShowBattery);
        bundle.putInt("date_format", curDataFormat);
    }


    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // A read reply only dismisses the loading dialog; both set commands report success and
        // redraw the marks from the cur fields.
        switch (bluetoothCommandType) {
            case GET_TIME_SURFACE_SETTING:
                DialogUtil.closeDialog();
                break;
            case SET_TIME_SURFACE_SETTING:
            case SET_TIME_FORMAT_UNIT_DATE_FORMAT_BATTERY_SHOW:
                ViewUtil.showToastSuccess(context);
                setDeviceTypeView();
                break;
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // The dialog is closed for every failure, but only the read and surface-set commands show
        // their own message.
        DialogUtil.closeDialog();
        switch (bluetoothCommandType) {
            case GET_TIME_SURFACE_SETTING:
                ViewUtil.showToast(context, R.string.s_get_band_fale_failed);
                break;
            case SET_TIME_SURFACE_SETTING:
                ViewUtil.showToastFailed(context, false);
                break;
        }
    }
}
