/*
 * Shows the latest heart rate variability value as a marker over a four-band color strip, and
 * charts one day's stored fatigue records with arrows to step between days. A measurement starts
 * by switching a watch setting on. Once that succeeds, a dialog opens and GetSwitchRunnable polls
 * the watch's switch about once a second until it reads off. Then the data count and, if any, the
 * mood records are fetched. Each end of that chain, success or failure, reaches
 * checkMeasureSuccess, which compares the stored last-HRV time with the snapshot taken in
 * loadHrvNum. mHandler doubles as the flag that keeps polling alive, and dismissing the dialog or
 * pausing sets it to null.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.common.R;
import cn.selnorex.common.model.ActivityDetailPoint;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.UnitUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.custom.CurveDetailChart;
import cn.selnorex.common.view.ui.dialog.HeartRateVariabilityDialog;
import cn.selnorex.db.mode.MoodDB;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class SettingHeartRateVariabilityUI extends BaseUI {
    private static final String TAG = SettingHeartRateVariabilityUI.class.getSimpleName();
    private GetSwitchRunnable mRunnable = new GetSwitchRunnable();
    /**
     * Created when the measure dialog opens and set to null on dismiss or pause; GET_SWITCH
     * replies schedule the next poll only while it is non-null, so it acts as the polling on/off
     * switch.
     */
    private Handler mHandler;
    private TextView mTextMeasure, mTextHrvValue, mTextDate;
    private ImageView mImgMeasure, mImgHrvTip, mImgPrevDate, mImgNextDate;
    private RelativeLayout mLayoutFloatHrv;
    private CurveDetailChart mDetailChart;//曲线图
    private long mCurrTime;
    private int mHrvValue;
    private long mLastHrvTime;//上一次Hrv测量成功的时间
    private HeartRateVariabilityDialog mHeartDialog;
    private int mOffset;//相对今天偏移的天数

    public SettingHeartRateVariabilityUI(Context context) {
        super(context);
    }

    /**
     * Reads the last value and time from preferences, then places the floating marker. The strip
     * is the screen width minus 40dp, split into four equal bands for 0–20, 21–30, 31–47 and
     * 48–255, and the value's place inside its band is scaled to one band width. Example: with
     * widthPx 1080, interval is 270; a value of 25 lies halfway into the second band, so distance
     * = 0.5 * 270 + 270 = 405px.
     */
    private void loadHrvNum() {
        mHrvValue = pvSpCall.getLastFatigue();
        mLastHrvTime = pvSpCall.getLastHrvTime();
        int widthPx = AppUtil.getScreenWidthAndHeight(getContext())[0] - UnitUtil.dp2px(getContext(), 40);//放置颜色区域的长度(去除开始和结束的距离)
        float interval = widthPx * 1.0f / 4;//区间长度,分为四段(对应四种区间颜色)
        int startMargin = UnitUtil.dp2px(getContext(), 6);
        // A negative stored value hides the marker; a value above 255 matches no band, so distance
        // stays 0 and the icon is left as it was.
        if (mHrvValue >= 0) {
            mLayoutFloatHrv.setVisibility(View.VISIBLE);
            mTextHrvValue.setText(mHrvValue + "");
            float distance = 0;
            if (mHrvValue < 21) {
                distance = ((mHrvValue) * 1.0f / 20) * interval;//距离区间开始处区宽度(最后需要+区间宽度*在区间的百分比)
                mImgHrvTip.setImageResource(R.mipmap.hr_bad_tip);
            } else if (mHrvValue < 31) {
                distance = ((mHrvValue - 20) * 1.0f / 10) * interval + interval;//直接+区间(因为前面已经计算过一个区间了)
                mImgHrvTip.setImageResource(R.mipmap.hr_middle_tip);
            } else if (mHrvValue < 48) {
                distance = ((mHrvValue - 30) * 1.0f / 18) * interval + 2 * interval;
                mImgHrvTip.setImageResource(R.mipmap.hr_good);
            } else if (mHrvValue <= 255) {
                distance = ((mHrvValue - 47) * 1.0f / (255 - 48)) * interval + 3 * interval;
                mImgHrvTip.setImageResource(R.mipmap.hr_perfect);
            }
            // The compound assignment truncates the float distance to an int, added on top of the
            // 6dp base offset.
            startMargin += distance;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutFloatHrv.getLayoutParams();
            layoutParams.leftMargin = startMargin;
        } else {
            mLayoutFloatHrv.setVisibility(View.GONE);
        }
    }

    /**
     * An offset of 0 jumps to today, and 1 or -1 steps one day from the date already shown.
     * mOffset keeps the days from today of the date shown, so checkMeasureSuccess redraws the chart
     * only while today is shown.
     */
    private void loadHrvChart(int offset) {
        mOffset = offset == 0 ? 0 : mOffset + offset;
        if (offset == 0) {//等于0需要更新为今天的
            mCurrTime = System.currentTimeMillis();
        } else {
            // Each arrow step adds or subtracts 86,400,000 ms from the date already shown, so
            // repeated taps walk from that date rather than from now.
            mCurrTime += offset * 24 * 60 * 60 * 1000;
        }
        // The resource is a format template whose three placeholders are filled with the pattern
        // letters yyyy, MM and dd, so the resource decides the date layout that SimpleDateFormat
        // then applies.
        String todayStr = getContext().getString(R.string.s_hrv_date);
        todayStr = String.format(Locale.CHINA, todayStr, "yyyy", "MM", "dd");
        SimpleDateFormat dateFormat = new SimpleDateFormat(todayStr, Locale.CHINA);
        String time = dateFormat.format(mCurrTime);
        mTextDate.setText(time);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mCurrTime);
        // startTime is the start of the shown day in seconds and endTime adds 86,399, so the query
        // takes every record in that day with both ends inclusive.
        int startTime = TimeUtil.getDayStartTimeStampNew(calendar);
        int endTime = startTime + 86400 - 1;
        List<MoodDB> moodDBS = LitePal.where("timeStamp >= ? and timeStamp <= ?", startTime + "", endTime + "")
                .find(MoodDB.class);
        List<ActivityDetailPoint> points = new ArrayList<>();
        // Each record becomes one point of timestamp and fatigue value; with no records an empty
        // list is still passed to the chart.
        if (moodDBS != null && moodDBS.size() > 0) {
            for (MoodDB itemMoodDB : moodDBS) {
                points.add(new ActivityDetailPoint(itemMoodDB.getTimeStamp(), itemMoodDB.getFatigue()));
            }
        }
        mDetailChart.setData(points, 1, 0, startTime, endTime, 1, 255, 0);
    }

    /**
     * Runs only when the watch is connected: a progress dialog opens and the switch-on command is
     * sent, and the SET_SWITCH reply closes that dialog and, on success, opens the measure dialog.
     */
    private void sendMeasureHrvStart() {
        if (ToolUtil.checkWatchBluetoothConn(getContext(), pvBluetoothCall)) {
            DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false, false);
            pvBluetoothCall.setSwitchSetting(pvBluetoothCallback, 21, true);
        }
    }

    /**
     * Any earlier dialog fragment is removed first so two never stack. Without a connection the
     * result is judged at once from stored data, which counts as failure unless a new reading
     * already arrived.
     */
    private void loadHrvMeasureDialog() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        Activity activity = (Activity) getContext();
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (mHeartDialog != null) {
            fragmentManager.beginTransaction().remove(mHeartDialog).commit();
        }
        mHeartDialog = new HeartRateVariabilityDialog();
        mHeartDialog.setOnDissmissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The mHandler check lets this cleanup run once; setting mHandler to null stops
                // any late GET_SWITCH reply from scheduling another poll.
                if (mHandler != null) {
                    fragmentManager.beginTransaction().remove(mHeartDialog).commit();
                    LogUtil.i(TAG, "心率变异性对话框已关闭");
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                    mHeartDialog = null;
                }
            }
        });
        mHeartDialog.show(activity.getFragmentManager(), "HeartRateVariabilityDialog");
        if (ToolUtil.checkWatchBluetoothConn(getContext(), pvBluetoothCall, true)) {
            pvBluetoothCall.getSwitchSetting(pvBluetoothCallback);
        } else {
            checkMeasureSuccess();
        }
    }

    /**
     * 判断hrv是否测量成功
     */
    private void checkMeasureSuccess() {
        // loadHrvNum refreshes mLastHrvTime on success, so a second check with no new reading
        // counts as a failure. The chart is redrawn only while today is shown, since
        // loadHrvChart(0) would jump away from a date the user picked.
        long currHrvTime = pvSpCall.getLastHrvTime();
        if (currHrvTime != mLastHrvTime) {
            if (mHeartDialog != null) {
                mHeartDialog.updateSucces();
            }
            loadHrvNum();
            if (mOffset == 0) {//更新当天的数据
                loadHrvChart(0);
            }
        } else {
            if (mHeartDialog != null) {
                mHeartDialog.updateFail();
            }
        }
    }

    @Override
    public void init() {
        initView();
    }

    @Override
    public void initData() {
        // loadHrvNum runs first so mLastHrvTime holds the baseline that later measurement checks
        // compare against; the chart always opens on today.
        loadHrvNum();
        loadHrvChart(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        UIManager.INSTANCE.deleteUI(this.getClass());
    }

    @Override
    public String getID() {
        return "SETTING_HEART_RATE_VARIABILITY";
    }

    private void initView() {
        middle = (ViewGroup) View.inflate(getContext(), R.layout.ui_setting_heart_rate_variability, null);

        mTextMeasure = (TextView) middle.findViewById(R.id.text_measure);
        mImgMeasure = (ImageView) middle.findViewById(R.id.img_measure);
        mLayoutFloatHrv = (RelativeLayout) middle.findViewById(R.id.layout_float_hrv);
        mTextHrvValue = (TextView) middle.findViewById(R.id.text_last_hrv);
        mImgHrvTip = (ImageView) middle.findViewById(R.id.img_tip);
        mImgPrevDate = (ImageView) middle.findViewById(R.id.img_prev_date);
        mImgNextDate = (ImageView) middle.findViewById(R.id.img_next_date);
        mTextDate = (TextView) middle.findViewById(R.id.text_date);
        mDetailChart = (CurveDetailChart) middle.findViewById(R.id.cdc_activity_detail_sport);

        setOnClickListener(mTextMeasure, mImgMeasure, mImgPrevDate, mImgNextDate);
    }

    @Override
    public void goBack() {
        super.goBack();
        UIManager.INSTANCE.changeUI(SettingHeartRateUI.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_measure:
            case R.id.img_measure:
                sendMeasureHrvStart();
                break;
            case R.id.img_next_date:
                loadHrvChart(1);
                break;
            case R.id.img_prev_date:
                loadHrvChart(-1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        switch (bluetoothCommandType) {
            case GET_SWITCH:
                // While the measure dialog holds the handler, the next switch check runs about a
                // second after each reply.
                if (mHandler != null) {
                    mHandler.postDelayed(mRunnable, 1000);
                }
                break;
            case SET_SWITCH:
                DialogUtil.closeDialog();
                loadHrvMeasureDialog();
                break;
            case GET_ALL_DATA_TYPE_COUNT:
                LogUtil.i(TAG, "获取情绪疲劳度条数成功");
                // Mood records are fetched only when the device's record reports a count above
                // zero; otherwise, or with no record, the result is judged from what is already
                // stored.
                BluetoothVar bluetoothVarByMAC = PBluetooth.INSTANCE.getBluetoothVarByMAC(deviceMac);
                if (bluetoothVarByMAC == null) {
                    checkMeasureSuccess();
                } else if (bluetoothVarByMAC.moodCount > 0) {
                    pvBluetoothCall.getMoodData(pvBluetoothCallback, bluetoothVarByMAC.moodCount);
                } else {
                    checkMeasureSuccess();
                }
                break;
            case GET_MOOD_DATA:
                LogUtil.i(TAG, "获取情绪疲劳度数据成功");
                EventBus.getDefault().post(89);
                checkMeasureSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // A failed step in the polling and download chain ends the wait through
        // checkMeasureSuccess; a refused switch-on shows a toast instead, because the measure
        // dialog has not been opened yet.
        switch (bluetoothCommandType) {
            case GET_SWITCH:
                checkMeasureSuccess();
                break;
            case SET_SWITCH:
                ViewUtil.showToast(getContext(), R.string.s_heart_rate_measuring);
                DialogUtil.closeDialog();
                break;
            case GET_ALL_DATA_TYPE_COUNT:
                LogUtil.i(TAG, "获取情绪疲劳度条数失败");
                checkMeasureSuccess();
                break;
            case GET_MOOD_DATA:
                LogUtil.i(TAG, "获取情绪疲劳度数据失败");
                checkMeasureSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * One poll step: while connected, a switch still on means the measurement continues and the
     * switch is asked again, and once it is off the count request starts the download. A lost
     * connection ends the wait at once.
     */
    class GetSwitchRunnable implements Runnable {

        @Override
        public void run() {
            if (ToolUtil.checkWatchBluetoothConn(getContext(), pvBluetoothCall, false)) {
                if (!pvSpCall.getHrvSwitch()) {//手表已关闭HRV开关,测量结束
                    pvBluetoothCall.getAllDataTypeCount(pvBluetoothCallback);//获取HRV的数据条数
                } else {
                    pvBluetoothCall.getSwitchSetting(pvBluetoothCallback);//开关仍开启,继续查询
                }
            } else {
                checkMeasureSuccess();
            }
        }
    }
}
