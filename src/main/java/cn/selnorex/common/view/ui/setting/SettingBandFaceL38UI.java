/*
 * Shows a grid of watch faces for the L38U, L28U and L38I device variants, lets the user switch
 * between 12-hour and 24-hour sets, and sends the tapped face to the band over Bluetooth. After
 * init builds the views, initData asks the band for its current face settings. onBluetoothSuccess
 * then picks the hour mode from the reply, rebuilds the list with loadFaceList and highlights the
 * matching entry with restoreWatchFace. A grid tap stores the candidate in mTmpFace and sends its
 * fields; only a successful set reply copies it into mCurrFace. mWatchFaces, mAdapter and
 * mCurrFace are shared by these steps, so loadFaceList must run before restoreWatchFace.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import cn.selnorex.common.R;
import cn.selnorex.common.adapter.BandFaceAdapter;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.model.BandWatchFace;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SettingBandFaceL38UI extends BaseUI
{
    private static final String TAG = SettingBandFaceL38UI.class.getSimpleName();

    private Button mBtn12Hours, mBtn24Horus;
    private GridView mGridBandFace;

    /**
     * True selects the 12-hour face set and button styling. It starts as true and is replaced by
     * the band's reply or by a button tap.
     */
    private boolean mIs12Hours;
    /**
     * Rebuilt in place by loadFaceList; its contents depend on the hour mode, the device type and
     * the time of day when it is loaded.
     */
    private List<BandWatchFace> mWatchFaces;
    private BandFaceAdapter mAdapter;
    /**
     * mCurrFace is the face the band last reported or last accepted. mTmpFace holds a tapped face
     * until the band confirms it, so a failed set leaves the highlight on the old face.
     */
    private BandWatchFace mCurrFace, mTmpFace;
    private int mScreenFormat;

    public SettingBandFaceL38UI(Context context)
    {
        super(context);
    }

    @Override
    public String getID()
    {
        return "SETTING_BAND_FACE";
    }

    @Override
    public void init()
    {
        // Default mode until the band reports its real setting; initButtonView needs the buttons
        // created by initView first.
        mIs12Hours = true;
        initView();
        initButtonView();
    }

    @Override
    public void goBack()
    {
        super.goBack();
        // Switches to the settings screen first, then removes this screen's instance from the UI
        // manager.
        UIManager.INSTANCE.changeUI(SettingUI.class);
        UIManager.INSTANCE.deleteUI(getClass());
    }

    private void initView()
    {
        middle = (ViewGroup) View.inflate(getContext(), R.layout.ui_setting_band_face, null);
        // The shared layout also holds a section that this screen hides.
        middle.findViewById(R.id.ll_setting_band_face_l11).setVisibility(View.GONE);
        mBtn12Hours = (Button) middle.findViewById(R.id.btn_12_hours);
        mBtn24Horus = (Button) middle.findViewById(R.id.btn_24_hours);
        mGridBandFace = (GridView) middle.findViewById(R.id.grid_band_face);

        mBtn12Hours.setOnClickListener(this);
        mBtn24Horus.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        super.initData();
        // The request goes out only when the connection check passes; otherwise no dialog is shown
        // and the grid stays empty.
        if (ToolUtil.checkWatchBluetoothConn(getContext(), pvBluetoothCall))
        {
            DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false, false);
            pvBluetoothCall.getTimeSurfaceSetting(pvBluetoothCallback);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    private void initButtonView()
    {
        // The active mode's button gets white text on the blue selector; the other gets the light
        // text colour on the blank floor image.
        mBtn12Hours.setTextColor(!mIs12Hours ? context.getResources().getColor(R.color.colorTextCustomLight) : Color.WHITE);
        mBtn24Horus.setTextColor(mIs12Hours ? context.getResources().getColor(R.color.colorTextCustomLight) : Color.WHITE);

        mBtn12Hours.setBackground(!mIs12Hours ? context.getResources().getDrawable(R.mipmap.setting_img_floor_blank) : context.getResources().getDrawable(R.drawable.blue_button_selector));
        mBtn24Horus.setBackground(mIs12Hours ? context.getResources().getDrawable(R.mipmap.setting_img_floor_blank) : context.getResources().getDrawable(R.drawable.blue_button_selector));
    }

    /**
     * Marks every entry that equals the given face as selected and clears all the others, then
     * redraws the grid. Matching uses BandWatchFace.equals, so if no entry matches, nothing is
     * highlighted. mAdapter must already exist, so loadFaceList has to run first.
     */
    private void restoreWatchFace(BandWatchFace bandWatchFace)
    {
        for (int i = 0; i < mWatchFaces.size(); i++)
        {
            if (mWatchFaces.get(i).equals(bandWatchFace))
            {
                mWatchFaces.get(i).setSelect(true);
                LogUtil.i(TAG, "restoreWatchFace->i:" + i);
            }
            else
            {
                mWatchFaces.get(i).setSelect(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fills mWatchFaces for the current hour mode and device type, then attaches a fresh adapter
     * and click listener to the grid. The second integer of each entry is 2 in every 12-hour entry
     * and 1 in every 24-hour entry, the same value that onBluetoothSuccess tests at index 1.
     */
    private void loadFaceList()
    {
        if (null == mWatchFaces)
        {
            mWatchFaces = new ArrayList<>();
        }
        // Clearing reuses the same list object, so any older reference to it sees the new
        // contents.
        mWatchFaces.clear();
        if (mIs12Hours)
        {
            // A device type matching none of the cases leaves the list empty, and the grid then
            // shows nothing.
            switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
                case "L38U":
                case "L28U":
                    // The seventh integer is 0 in the first group of entries and 1 in the second,
                    // so each group covers one value of that field.
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_12_1, false, 4, 2, 0, 0, 0, 4, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_12_2, false, 6, 2, 0, 0, 0, 2, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_12_3, false, 5, 2, 1, 0, 0, 3, 0, 0));
                    // Some faces exist only on L38U, so L38U gets 10 entries here and L28U gets 8.
                    if (DiffUIFromDeviceTypeUtil.returnDeviceType().equals("L38U")) {
                        mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_12_4, false, 5, 2, 1, 0, 0, 1, 1, 0));
                    }
                    // Whether the light or the night image is used is decided each time the list
                    // is built. Reloading after the cutoff hour swaps the images, but the face
                    // settings stay the same.
                    if(isLight())
                    {
                        mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_12_5, false, 5, 2, 0, 0, 0, 0, 0, 0));
                    }
                    else
                    {
                        mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_12_night_5, false, 5, 2, 0, 0, 0, 0, 0, 0));
                    }

                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_12_1, false, 4, 2, 0, 0, 1, 4, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_12_2, false, 6, 2, 0, 0, 1, 2, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_12_3, false, 5, 2, 1, 0, 1, 3, 0, 0));
                    if (DiffUIFromDeviceTypeUtil.returnDeviceType().equals("L38U")) {
                        mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_12_9, false, 5, 2, 1, 0, 1, 1, 1, 0));
                    }
                    if(isLight())
                    {
                        mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_12_10, false, 5, 2, 0, 0, 1, 0, 0, 0));
                    }
                    else
                    {
                        mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_12_night_10, false, 5, 2, 0, 0, 1, 0, 0, 0));
                    }

                    break;
                case "L38I_OEM1_Portronics":
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_01_12h, false, 5, 2, 1, 0, 0, 0, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_02_12h, false, 5, 2, 1, 0, 1, 0, 0, 0));
                    break;
                case "L38I_Energi":
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_01_12h, false, 0, 2, 0, 0, 0, 0, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_02_12h, false, 0, 2, 0, 0, 1, 0, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_03_12h, false, 4, 2, 1, 0, 0, 0, 1, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_04_12h, false, 4, 2, 1, 0, 1, 0, 1, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_05_12h, false, 4, 2, 0, 0, 0, 0, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_06_12h, false, 4, 2, 0, 0, 1, 0, 0, 0));
                    break;
            }
        }
        else
        {
            // The 24-hour branch has the same layout as the 12-hour branch, but with 24-hour
            // images and 1 as the second integer.
            switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
                case "L38U":
                case "L28U":
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_24_1, false, 4, 1, 0, 0, 0, 4, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_24_2, false, 6, 1, 0, 0, 0, 2, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_24_3, false, 5, 1, 1, 0, 0, 3, 0, 0));
                    if (DiffUIFromDeviceTypeUtil.returnDeviceType().equals("L38U")) {
                        mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_24_4, false, 5, 1, 1, 0, 0, 1, 1, 0));
                    }
                    if(isLight())
                    {
                        mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_24_5, false, 5, 1, 0, 0, 0, 0, 0, 0));
                    }
                    else
                    {
                        mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_24_night_5, false, 5, 1, 0, 0, 0, 0, 0, 0));
                    }

                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_24_6, false, 4, 1, 0, 0, 1, 4, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_24_7, false, 6, 1, 0, 0, 1, 2, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_24_8, false, 5, 1, 1, 0, 1, 3, 0, 0));

                    if (DiffUIFromDeviceTypeUtil.returnDeviceType().equals("L38U")) {
                        mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_24_9, false, 5, 1, 1, 0, 1, 1, 1, 0));
                    }
                    if(isLight())
                    {
                        mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_24_10, false, 5, 1, 0, 0, 1, 0, 0, 0));
                    }
                    else
                    {
                        mWatchFaces.add(new BandWatchFace(R.mipmap.l38u_watchface_24_night_10, false, 5, 1, 0, 0, 1, 0, 0, 0));
                    }
                    break;

                case "L38I_OEM1_Portronics":
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_01_24h, false, 5, 1, 1, 0, 0, 0, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_02_24h, false, 5, 1, 1, 0, 1, 0, 0, 0));
                    break;
                case "L38I_Energi":
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_01_24h, false, 0, 1, 0, 0, 0, 0, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_02_24h, false, 0, 1, 0, 0, 1, 0, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_03_24h, false, 4, 1, 1, 0, 0, 0, 1, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_04_24h, false, 4, 1, 1, 0, 1, 0, 1, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_05_24h, false, 4, 1, 0, 0, 0, 0, 0, 0));
                    mWatchFaces.add(new BandWatchFace(R.mipmap.l38i_watchface_06_24h, false, 4, 1, 0, 0, 1, 0, 0, 0));
                    break;
            }
        }
        // A new adapter is created on every reload, so restoreWatchFace always marks items in the
        // list now shown.
        mAdapter = new BandFaceAdapter(getContext(), mWatchFaces);
        mGridBandFace.setAdapter(mAdapter);
        mGridBandFace.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                LogUtil.i(TAG, "mGridBandFace->onItemClick");
                BandWatchFace watchFace = (BandWatchFace) parent.getAdapter().getItem(position);
                // Kept pending; mCurrFace is only replaced after the band's
                // SET_TIME_SURFACE_SETTING success reply.
                mTmpFace = watchFace;

                DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false);
                // The eight getters are sent in the same order as the indices the band returns for
                // GET_TIME_SURFACE_SETTING: date, time, battery, lunar, screen, background, sport
                // data, user name.
                pvBluetoothCall.setTimeSurfaceSetting(pvBluetoothCallback
                        , watchFace.getDateFormat()
                        , watchFace.getTimeFormat()
                        , watchFace.getBatteryFormat()
                        , watchFace.getLunarFormat()
                        , watchFace.getScreenFormat()
                        , watchFace.getBackgroudStyle()
                        , watchFace.getSportDataFormat()
                        , watchFace.getUsernameFormat());
            }
        });
    }

    /**
     * Returns true from the start of the current day up to 18:00 local time. Starting the day at
     * midnight, 14:00 picks the light image, while 18:00 and 20:00 pick the night image.
     */
    private boolean isLight()
    {
        long currTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        // startTime comes from the calendar after TimeUtil.resetDayStart, with milliseconds
        // zeroed. endTime sets hour 18 on that same calendar.
        TimeUtil.resetDayStart(calendar);
        calendar.set(Calendar.MILLISECOND, 0);
        long startTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        long endTime = calendar.getTimeInMillis();
        // The lower bound is inclusive and the upper bound exclusive, so exactly 18:00:00.000
        // already counts as night.
        if(startTime <= currTime && currTime < endTime)
        {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_12_hours:
                // Ignored when the mode is already active, so repeated taps do not rebuild the
                // grid. Otherwise the list is rebuilt and the face last known from the band is
                // highlighted again.
                if (!mIs12Hours)
                {
                    mIs12Hours = true;
                    initButtonView();
                    loadFaceList();
                    restoreWatchFace(mCurrFace);
                }
                break;
            case R.id.btn_24_hours:
                // Mirror of the 12-hour case: switches to the 24-hour set and re-highlights
                // mCurrFace, which may not be in the new set.
                if (mIs12Hours)
                {
                    mIs12Hours = false;
                    initButtonView();
                    loadFaceList();
                    restoreWatchFace(mCurrFace);
                }
                break;
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        switch (bluetoothCommandType)
        {
            case GET_TIME_SURFACE_SETTING:// [0]日期、[1]时间、[2]电池、[3]农历，[4]屏幕颜色，[5]背景风格,[6]活动数据，[7]是否显示用户信息
                DialogUtil.closeDialog();
                // A value of 2 at index 1 selects 12-hour mode; any other value selects 24-hour
                // mode. The list must be rebuilt for that mode before the reported face can be
                // matched.
                mIs12Hours = bluetoothDataIntArray[1] == 2;
                initButtonView();
                loadFaceList();
                // Each variant builds mCurrFace from a different number of reply fields.
                // Portronics uses indices 0 to 5 with zeros for the last two, Energi uses 0 to 6
                // with a zero for the last, and L38U/L28U use all eight. The zeros keep equals
                // comparisons consistent with the list entries for those devices. For an unlisted
                // device type, mCurrFace keeps its previous value.
                switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
                    case "L38U":
                    case "L28U":
                        mCurrFace = new BandWatchFace(bluetoothDataIntArray[0], bluetoothDataIntArray[1], bluetoothDataIntArray[2], bluetoothDataIntArray[3],
                                bluetoothDataIntArray[4], bluetoothDataIntArray[5], bluetoothDataIntArray[6], bluetoothDataIntArray[7]);
                        break;

                    case "L38I_OEM1_Portronics":
                        mCurrFace = new BandWatchFace(bluetoothDataIntArray[0], bluetoothDataIntArray[1], bluetoothDataIntArray[2], bluetoothDataIntArray[3],
                                bluetoothDataIntArray[4], bluetoothDataIntArray[5], 0, 0);
                        break;
                    case "L38I_Energi":
                        mCurrFace = new BandWatchFace(bluetoothDataIntArray[0], bluetoothDataIntArray[1], bluetoothDataIntArray[2], bluetoothDataIntArray[3],
                                bluetoothDataIntArray[4], bluetoothDataIntArray[5], bluetoothDataIntArray[6], 0);
                        break;
                }


                // Highlights the entry equal to the band's reported settings; if none is equal, no
                // cell is selected.
                restoreWatchFace(mCurrFace);
                break;
            case SET_TIME_SURFACE_SETTING:
                ViewUtil.showToastSuccess(context);
                // The pending tap is confirmed only here. If the user taps another face before
                // this reply arrives, the later tap's face is the one recorded.
                mCurrFace = mTmpFace;
                restoreWatchFace(mCurrFace);
                break;
        }
        LogUtil.i(TAG, "onBluetoothSuccess");
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        // The progress dialog is closed for every failure before the command-specific message, and
        // mCurrFace and the highlight are left unchanged.
        DialogUtil.closeDialog();
        switch (bluetoothCommandType)
        {
            case GET_TIME_SURFACE_SETTING:
                LogUtil.i(TAG, "获取表盘图失败");

                ViewUtil.showToast(context, R.string.s_get_band_fale_failed);
                break;
            case SET_TIME_SURFACE_SETTING:
                LogUtil.i(TAG, "设置表盘图失败");
                ViewUtil.showToastFailed(context, false);
                break;
        }
        LogUtil.i(TAG, "onBluetoothFail");
    }
}
