/*
 * Shows one activity measure, chosen by sportType, over a day, week or month, with buttons to
 * switch the range and arrows to step through it. Each change to calendar or dateType goes through
 * updateDateView, which restyles the header and buttons, and then getDetail, which loads cached
 * sport rows for the range and redraws the curve chart. Heart rate and sleep are not drawn by
 * getDetail; they reach the chart through updateSportDetailChartView(String, List) or showView,
 * and a sleep day is drawn as a ring instead of a curve. The calendar comes from the bundle in
 * initData and is put back into it when going back.
 */
package cn.selnorex.common.view.ui.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.model.ActivityDetailPoint;
import cn.selnorex.common.model.SleepMode;
import cn.selnorex.common.utils.ActivityUtil;
import cn.selnorex.common.utils.FormatUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.UnitUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.custom.CurveDetailChart;
import cn.selnorex.common.view.ui.custom.SleepRingView;
import cn.selnorex.common.view.ui.dialog.SelectDatePopupWindow;
import cn.selnorex.db.mode.SleepDB;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivitySportDetailUI extends BaseUI {
    private static final String TAG = "ActivitySportDetailUI";
    /**
     * Date being shown. The arrows and the date popup move it, and goBack returns it in the
     * bundle.
     */
    protected Calendar calendar;
    /**
     * 运动类型
     * 0,步数
     * 1,心率
     * 2,距离
     * 3,卡路里
     * 4,运动时间
     * 5,睡眠
     */
    int sportType;

    /**
     * Chart points for the heart rate and sleep curves. The heart rate branch rebuilds the list
     * from its detail string, while the sleep branch only sorts what the list already holds.
     */
    List<ActivityDetailPoint> pointDayList = new ArrayList<>();
    /**
     * 日期查询类型
     * 0,日
     * 1,周
     * 2,月
     */
    int dateType;

    private TextView tv_activity_type_name, tv_activity_time;
    private ImageView iv_activity_next, iv_activity_pre;
    private Button btn_activity_detail_day, btn_activity_detail_week, btn_activity_detail_month;
    private LinearLayout ll_activity_detail, ll_activity_detail_sleep;
    private CurveDetailChart sportDetailChart;
    private SleepRingView sleepRingView;
    private SelectDatePopupWindow selectDatePopupWindow;
    private LinearLayout.LayoutParams paramsMonth, paramsDay, paramsWeek;
    /**
     * Rows that getDetail loads for the current range. The default chart branch draws them
     * directly.
     */
    private List<SportCacheDB> sportDBList;

    /**
     * Indexed by sportType, so the six entries here and in the icon and background arrays must
     * keep the order of the sportType values 0 to 5.
     */
    private int[] typeValueResIds = {
            R.string.s_steps_capital
            , R.string.s_heart_rate_capital
            , R.string.s_distance_capital
            , R.string.s_calories_capital
            , R.string.s_active_min_capital
            , R.string.s_sleep_capital
    };
    private int[] nextIconResIds = {
            R.mipmap.activity_detail_next_steps
            , R.mipmap.activity_detail_next_heart_rate
            , R.mipmap.activity_detail_next_distance
            , R.mipmap.activity_detail_next_calories
            , R.mipmap.activity_detail_next_sport_time
            , R.mipmap.activity_detail_next_sleep
    };
    private int[] preIconResIds = {
            R.mipmap.activity_detail_pre_steps
            , R.mipmap.activity_detail_pre_heart_rate
            , R.mipmap.activity_detail_pre_distance
            , R.mipmap.activity_detail_pre_calories
            , R.mipmap.activity_detail_pre_sport_time
            , R.mipmap.activity_detail_pre_sleep
    };
    private int[] selectDateBtnBgIds = {
            R.drawable.bar_activity_btn_bg_steps
            , R.drawable.bar_activity_btn_bg_heart_rate
            , R.drawable.bar_activity_btn_bg_distance
            , R.drawable.bar_activity_btn_bg_calories
            , R.drawable.bar_activity_btn_bg_sport_time
            , R.drawable.bar_activity_btn_bg_sleep
    };
    /**
     * Unselected button backgrounds for the left, centre and right positions. updateDateView picks
     * one for each button from its place relative to the selected one.
     */
    private int[] unSelectDateBtnBgIds = {
            R.drawable.bar_activity_left_bg
            , R.drawable.bar_activity_center_bg
            , R.drawable.bar_activity_right_bg
    };
    /**
     * Index 0 is a literal ARGB colour passed straight to setTextColor. Index 1 is a colour
     * resource id that updateDateView first resolves through getResources().getColor.
     */
    private int[] selectTextColor = {
            0xFFFFFFFF
            , R.color.colorTextCustomDeep
    };
    /**
     * Hour of the day, from 0 up to 24, at which the sleep ring starts. returnDBToSleepMode sets
     * it, and it keeps the value from the last call when no sleep entries are parsed.
     */
    private float startHour = 0;

    ActivitySportDetailUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_activity_sport_detail, null);
        tv_activity_type_name = (TextView) middle.findViewById(R.id.tv_activity_type_name);
        tv_activity_time = (TextView) middle.findViewById(R.id.tv_activity_time);
        iv_activity_next = (ImageView) middle.findViewById(R.id.iv_activity_next);
        iv_activity_pre = (ImageView) middle.findViewById(R.id.iv_activity_pre);
        btn_activity_detail_day = (Button) middle.findViewById(R.id.btn_activity_detail_day);
        btn_activity_detail_week = (Button) middle.findViewById(R.id.btn_activity_detail_week);
        btn_activity_detail_month = (Button) middle.findViewById(R.id.btn_activity_detail_month);

        ll_activity_detail = (LinearLayout) middle.findViewById(R.id.ll_activity_detail);
        ll_activity_detail_sleep = (LinearLayout) middle.findViewById(R.id.ll_activity_detail_sleep);
        sportDetailChart = (CurveDetailChart) middle.findViewById(R.id.cdc_activity_detail_sport);
        sleepRingView = (SleepRingView) middle.findViewById(R.id.srv_activity_detail_sleep);
        // updateDateView keeps these three params objects and edits them in place. It changes only
        // their margins and sets them back on the buttons.
        paramsMonth = (LinearLayout.LayoutParams) btn_activity_detail_month.getLayoutParams();
        paramsDay = (LinearLayout.LayoutParams) btn_activity_detail_day.getLayoutParams();
        paramsWeek = (LinearLayout.LayoutParams) btn_activity_detail_week.getLayoutParams();

        // Runs after the first global layout pass only: updateDateView sets layout params, which
        // lays the tree out again, so a listener left in place would loop without end.
        btn_activity_detail_day.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                btn_activity_detail_day.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateDateView();
            }
        });
        setOnClickListener(iv_activity_next, iv_activity_pre, btn_activity_detail_day, btn_activity_detail_week, btn_activity_detail_month);
    }

    @Override
    public void onClick(View v) {
        // Range buttons refresh only when the range actually changes, so tapping the selected
        // button does not reload data.
        switch (v.getId()) {
            case R.id.btn_activity_detail_day:
                if (dateType != 0)
                    resetDateType(0);
                break;
            case R.id.btn_activity_detail_month:
                if (dateType != 2)
                    resetDateType(2);
                break;
            case R.id.btn_activity_detail_week:
                if (dateType != 1)
                    resetDateType(1);
                break;
            case R.id.iv_activity_next:
                onClickDataNext();
                break;
            case R.id.iv_activity_pre:
                onClickDatePre();
                break;
        }
    }

    @Override
    public void initData() {
        if (bundle != null) {
            calendar = ActivityUtil.returnCalendar(bundle);
        }
    }

    @Override
    public void goBack() {
        // The date popup is dismissed first so it is not left showing. The current date is then
        // stored under the "calendar" key before ActivityUI is shown with the same bundle.
        goneDialog();
        bundle.putSerializable("calendar", calendar);
        UIManager.INSTANCE.changeUI(ActivityUI.class, bundle, false);
    }

    @Override
    public void goDate() {
        // The callback clones the picked date rather than keeping the popup's object. It then
        // refreshes the header and the data in the same order as the arrows do.
        selectDatePopupWindow = new SelectDatePopupWindow(context, calendar, sportType, true, new SelectDatePopupWindow.CallBack() {
            @Override
            public void callBack(Calendar setCalendar) {
                tv_activity_time.setVisibility(View.VISIBLE);
                LogUtil.i(TAG, "设置时间为:" + setCalendar.get(Calendar.YEAR) + "-" + setCalendar.get(Calendar.MONTH) + setCalendar.get(Calendar.DAY_OF_MONTH));
                calendar = (Calendar) setCalendar.clone();
                updateDateView();
                getDetail();

            }
        });
        selectDatePopupWindow.showAtLocation(UIManager.INSTANCE.getUIView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, UnitUtil.dp2px(context, 80.0F));
        // The range label stays hidden until a date is picked, and the callback makes it visible
        // again.
        tv_activity_time.setVisibility(View.INVISIBLE);
        LogUtil.i(TAG, "选择日期，选择完成后给子UI去处理结果");
    }

    @Override
    public String getID() {
        return null;
    }

    /**
     * On these devices the day button is only shown for the sleep and heart rate details
     */
    private boolean isHideDetailDay() {
        // getClass compares the exact runtime class, so only those two detail UIs keep the day
        // button on the listed devices; their subclasses would not match.
        switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
            case "L38I_OEM1_Portronics":
            case "X23P":
                if (getClass() == ActivityDetailSleepUI.class || getClass() == ActivityDetailHeartRateUI.class) {
                    return false;
                }
                return true;
        }
        return false;
    }

    /**
     * Refreshes the header, the button styling and the panel visibility from calendar, dateType
     * and sportType without touching data. Callers pair it with getDetail.
     */
    void updateDateView() {
        // A sleep day swaps the curve panel for the sleep ring panel; every other combination
        // shows the curve.
        ll_activity_detail.setVisibility((sportType == 5 && dateType == 0) ? View.GONE : View.VISIBLE);
        ll_activity_detail_sleep.setVisibility((sportType == 5 && dateType == 0) ? View.VISIBLE : View.GONE);

        btn_activity_detail_day.setVisibility(isHideDetailDay() ? View.GONE : View.VISIBLE);
        long[] weekArray;
        // For a week the label gets the week's start and end seconds. Otherwise it gets the date's
        // seconds with 0 as the end, and the formatter decides by dateType. Both values are turned
        // back into milliseconds for the formatter.
        if (dateType == 1) {
            weekArray = TimeUtil.returnWeekStartAndEndTime(calendar);
        } else {
            weekArray = new long[]{calendar.getTimeInMillis() / 1000, 0};
        }
        tv_activity_time.setText(FormatUtil.getDayFormatInActivityNew(context
                , weekArray[0] * 1000
                , weekArray[1] * 1000
                , dateType));
        // The selected button takes the sport-coloured background and the others take a position
        // background. With week selected, day and month both get index 1. With day selected, week
        // gets 0 and month gets 2. With month selected, day gets 0 and week gets 2.
        btn_activity_detail_day.setBackgroundResource(dateType == 0 ? selectDateBtnBgIds[sportType] : unSelectDateBtnBgIds[dateType == 1 ? 1 : 0]);
        btn_activity_detail_week.setBackgroundResource(dateType == 1 ? selectDateBtnBgIds[sportType] : unSelectDateBtnBgIds[dateType == 0 ? 0 : 2]);
        btn_activity_detail_month.setBackgroundResource(dateType == 2 ? selectDateBtnBgIds[sportType] : unSelectDateBtnBgIds[dateType == 0 ? 2 : 1]);


        btn_activity_detail_day.setTextColor(dateType == 0 ? selectTextColor[0] : context.getResources().getColor(selectTextColor[1]));
        btn_activity_detail_week.setTextColor(dateType == 1 ? selectTextColor[0] : context.getResources().getColor(selectTextColor[1]));
        btn_activity_detail_month.setTextColor(dateType == 2 ? selectTextColor[0] : context.getResources().getColor(selectTextColor[1]));

        int padding = UnitUtil.dp2px(context, 10.0F);

        // Margins of 10 dp are placed by which button is selected; with week selected, the day
        // button gets both margins. The week and month margins swap left and right when the layout
        // runs right to left, and setLayoutParams applies each edited params object.
        paramsDay.rightMargin = dateType == 1 ? padding : 0;
        paramsDay.leftMargin = dateType == 1 ? padding : 0;
        btn_activity_detail_day.setLayoutParams(paramsDay);
        if (ViewUtil.isRTLDirection()) {
            paramsWeek.leftMargin = dateType == 2 ? padding : 0;
            paramsWeek.rightMargin = dateType == 0 ? padding : 0;
            btn_activity_detail_week.setLayoutParams(paramsWeek);
            paramsMonth.leftMargin = dateType == 2 ? 0 : padding;
            paramsMonth.rightMargin = dateType == 0 ? 0 : padding;
            btn_activity_detail_month.setLayoutParams(paramsMonth);
        } else {
            paramsWeek.rightMargin = dateType == 2 ? padding : 0;
            paramsWeek.leftMargin = dateType == 0 ? padding : 0;
            btn_activity_detail_week.setLayoutParams(paramsWeek);
            paramsMonth.rightMargin = dateType == 2 ? 0 : padding;
            paramsMonth.leftMargin = dateType == 0 ? 0 : padding;
            btn_activity_detail_month.setLayoutParams(paramsMonth);
        }

        // The week and month buttons are hidden for heart rate. INVISIBLE rather than GONE keeps
        // their space, so the button row does not shift.
        btn_activity_detail_week.setVisibility(sportType == 1 ? View.INVISIBLE : View.VISIBLE);
        btn_activity_detail_month.setVisibility(sportType == 1 ? View.INVISIBLE : View.VISIBLE);

        // A new bitmap is decoded from resources for each arrow on every refresh.
        iv_activity_next.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), nextIconResIds[sportType]));
        iv_activity_pre.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), preIconResIds[sportType]));
        tv_activity_type_name.setText(typeValueResIds[sportType]);


    }

    /**
     * Loads cache rows for the day, week or month around calendar. Any other dateType leaves the
     * list empty.
     */
    public void getDetail() {
        if (sportDBList == null) {
            sportDBList = new ArrayList<>();
        }
        if (sportDBList.size() > 0)
            sportDBList.clear();
        switch (dateType) {
            case 0:
                sportDBList = pvDbCall.getDaySportCacheList(calendar);
                break;
            case 1:
                sportDBList = pvDbCall.getWeekSportCacheList(calendar);
                break;
            case 2:
                sportDBList = pvDbCall.getMonthSportCacheList(calendar);
                break;
        }
        // Heart rate and sleep are drawn only through updateSportDetailChartView(String, List) or
        // showView, using data the caller passes in.
        if (sportType != 1 && sportType != 5) {
            updateSportDetailChartView();
        }
    }

    /**
     * 运动详情图标UI
     */
    private void updateSportDetailChartView() {
        updateSportDetailChartView(null, null);
    }

    /**
     * Works out the chart's window in seconds from the start of calendar's day and draws the
     * chart, or draws the ring for a sleep day. dex is the number of days in the window.
     */
    void updateSportDetailChartView(String heartDetail, List<SleepDB> sleepDBList) {
        int startTime, endTime;
        int dex = 1;
        Calendar calendarC = (Calendar) calendar.clone();
        TimeUtil.resetDayStart(calendarC);
        // For a sleep day with no records, a single 100 percent segment of type 0 fills the ring.
        // returnDBToSleepMode runs before setData because it updates startHour.
        if (sportType == 5 && dateType == 0) {
            List<SleepMode> sleepModes = new ArrayList<>();
            if (sleepDBList != null && sleepDBList.size() > 0) {
                sleepModes = returnDBToSleepMode(sleepDBList);
            } else {
                sleepModes.add(new SleepMode(100, 0));
            }
            sleepRingView.setData(sleepModes, startHour);
        } else {
            // Week windows start on that week's Monday and span 7 days. Month windows start on day
            // 1 and span the month's day count.
            if (dateType == 1) {
                calendarC = TimeUtil.getThisWeekMonday(calendarC);
                dex = 7;
            } else if (dateType == 2) {
                calendarC.set(Calendar.DAY_OF_MONTH, 1);
                dex = TimeUtil.getMonthDay(calendarC);
            }
            startTime = (int) (calendarC.getTimeInMillis() / 1000);
            // The end is the last second of the window; for example, a 30-day month gives
            // startTime + 2,591,999.
            endTime = startTime + (86400 * dex) - 1;
            switch (sportType) {
                case 1:
                    if (pointDayList.size() > 0)
                        pointDayList.clear();
                    // The detail string holds comma-separated minute&value pairs, and each minute
                    // is turned into a timestamp counted from startTime. Pairs without exactly two
                    // parts and pairs whose minute is -1 are dropped. A part that is not a number
                    // throws NumberFormatException out of this method.
                    if (!TextUtils.isEmpty(heartDetail)) {
                        String[] ss = heartDetail.split(",");
                        for (String s : ss) {
                            String[] heartRateArray = s.split("&");
                            if (heartRateArray.length == 2) {
                                long timeStamp = TimeUtil.minToTimeStamp(startTime, Integer.parseInt(heartRateArray[0]));
                                int avg = Integer.parseInt(heartRateArray[1]);
                                if (!heartRateArray[0].equals("-1")) {
                                    pointDayList.add(new ActivityDetailPoint(timeStamp, avg));
                                }
                            }
                        }
                        if (pointDayList.size() > 0)
                            Collections.sort(pointDayList, comparator);
                    }
                    // Heart rate uses the stored maximum and minimum as chart bounds; the sleep
                    // curve passes -1 for both.
                    sportDetailChart.setData(pointDayList, sportType, dateType, startTime, endTime, dex, pvSpCall.getHeartRateMax(), pvSpCall.getHeartRateMin());
                    break;
                // Sleep over a week or month only sorts the points the list already holds; nothing
                // here refills it.
                case 5:
                    if (pointDayList.size() > 0)
                        Collections.sort(pointDayList, comparator);
                    sportDetailChart.setData(pointDayList, sportType, dateType, startTime, endTime, dex, -1, -1);
                    break;
                default:
                    // Other sports draw the cached rows. The last flag is true when the stored
                    // unit setting equals 1.
                    sportDetailChart.setData(sportDBList, sportType, dateType, startTime, endTime, dex, pvSpCall.getUnit() == 1);
                    break;
            }
            LogUtil.i(TAG, "pointDayList: " + pointDayList.size() + ",sportType: " + sportType + ",dateType: " + dateType + ",startTime: " + startTime + ",endTime: " + endTime + ",dex: " + dex);
        }
    }


    /**
     * Orders points by ascending timeStamp, taking the sign from the difference cast to int.
     */
    private Comparator<ActivityDetailPoint> comparator = new Comparator<ActivityDetailPoint>() {
        public int compare(ActivityDetailPoint o1,
                           ActivityDetailPoint o2) {
            return (int) (o1.timeStamp - o2.timeStamp);
        }
    };

    /**
     * Turns sleep records into ring segments, each a percentage of a 24-hour day of 86400 s. Each
     * record's detail is a comma-separated list of time&TYPE entries; BEGIN entries are skipped
     * and an entry whose time cannot be parsed is dropped. An entry without '&' throws
     * ArrayIndexOutOfBoundsException, since only the time parse is inside the try.
     */
    private List<SleepMode> returnDBToSleepMode(List<SleepDB> sleepDBList) {
        List<SleepMode> modes = new ArrayList<>();
        if (sleepDBList == null || sleepDBList.size() == 0) {
            modes.add(new SleepMode(100, 0));
            return modes;
        }
        int progressTotal = 86400;
        List<String> sleepTypeList = new ArrayList<>();
        List<Integer> sleepTimeList = new ArrayList<>();
        int i;
        float timeDex;
        for (i = 0; i < sleepDBList.size(); i++) {
            String[] detailArray = sleepDBList.get(i).getDetail().split(",");
            for (String detail : detailArray) {
                String type = detail.split("&")[1];
                if (type.equals("BEGIN"))
                    continue;
                int time;
                try {
                    time = (int) (TimeUtil.getTimeStamp(detail.split("&")[0], 1, true) / 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                sleepTypeList.add(type);
                sleepTimeList.add(time);
            }
        }
        // When every entry was skipped, an empty list is returned, unlike the 100 percent default
        // for no records, and startHour keeps its previous value.
        if (sleepTypeList.size() <= 0 || sleepTimeList.size() <= 0)
            return modes;
        // startHour is the first entry's offset in hours from the start of calendar's day, wrapped
        // into 0 to 24. An entry two hours before the day starts gives -2, which is stored as 22.
        startHour = (sleepTimeList.get(0) - TimeUtil.getDayStartTimeStampNew(calendar)) / 60 / 60.0F;
        if (startHour < 0)
            startHour = 24 + startHour;
        float timeDexOther = 0.0f;
        // Each gap between neighbouring entries becomes a segment typed by the earlier entry. For
        // example, a gap of 7200 s gives 7200 * 100 / 86400, about 8.33; gaps of zero or less are
        // skipped.
        for (i = 1; i < sleepTimeList.size(); i++) {
            timeDex = (sleepTimeList.get(i) - sleepTimeList.get(i - 1)) * 100.0F / progressTotal;
            if (timeDex <= 0)
                continue;
            timeDexOther += timeDex;
            SleepMode mode = new SleepMode(timeDex, ActivityUtil.returnSleepType(sleepTypeList.get(i - 1)));
            modes.add(mode);
        }
        // Whatever is left of 100 percent is added as a type 0 segment so the ring is filled.
        // Nothing is added when the gaps already reach or pass 100.
        timeDex = 100 - timeDexOther;
        if (timeDex > 0) {
            modes.add(new SleepMode(timeDex, 0));
        }
        return modes;
    }


    private void goneDialog() {
        if (selectDatePopupWindow != null) {
            if (selectDatePopupWindow.isShowing()) {
                selectDatePopupWindow.dismiss();
            }
        }
    }

    /**
     * Moves calendar forward one step of the current range without passing today, then refreshes.
     * The refresh also runs when a toast refuses the move.
     */
    private void onClickDataNext() {
        Calendar calendarTmp = (Calendar) calendar.clone();
        long todayTimeStamp = Calendar.getInstance().getTimeInMillis();
        int curYear, curMonth, setYear, setMonth;
        long[] weekArray;
        switch (dateType) {
            case 0:
                // The month is passed 1-based and the day plus one, so the check is on the
                // following day.
                if (TimeUtil.checkDateIsAvailable(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH) + 1))
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                else
                    ViewUtil.showToast(context, R.string.s_time_after_today_error);
                break;
            case 1:
                // A next week that starts after now is refused. If that week contains now,
                // calendar jumps to now instead of a full week, so it never lands in the future.
                calendarTmp.add(Calendar.WEEK_OF_MONTH, 1);
                weekArray = TimeUtil.returnWeekStartAndEndTime(calendarTmp);
                if (todayTimeStamp < weekArray[0] * 1000)
                    ViewUtil.showToast(context, R.string.s_time_after_week_error);
                else if (weekArray[1] * 1000 > todayTimeStamp)
                    calendar.setTimeInMillis(todayTimeStamp);
                else
                    calendar.add(Calendar.WEEK_OF_MONTH, 1);
                break;
            case 2:
                calendarTmp.add(Calendar.MONTH, 1);
                curYear = Calendar.getInstance().get(Calendar.YEAR);
                curMonth = Calendar.getInstance().get(Calendar.MONTH);
                setYear = calendarTmp.get(Calendar.YEAR);
                setMonth = calendarTmp.get(Calendar.MONTH);
                // A month after the current one is refused, and a target in the current month
                // later than now is clamped to now. For example, on the 15th, stepping from day 20
                // of last month sets calendar to now rather than the 20th.
                if (curYear < setYear || (curYear == setYear && curMonth < setMonth)) {
                    ViewUtil.showToast(context, R.string.s_time_after_month_error);
                } else {
                    if (calendarTmp.getTimeInMillis() > todayTimeStamp) {
                        calendar.setTimeInMillis(todayTimeStamp);
                    } else {
                        calendar.add(Calendar.MONTH, 1);
                    }
                }
                break;
        }
        updateDateView();
        getDetail();
    }

    /**
     * Steps back one day, week or month with no lower bound, then refreshes.
     */
    private void onClickDatePre() {
        switch (dateType) {
            case 0:
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                break;
            case 1:
                calendar.add(Calendar.WEEK_OF_MONTH, -1);
                break;
            case 2:
                calendar.add(Calendar.MONTH, -1);
                break;
        }
        updateDateView();
        getDetail();
    }

    /**
     * Used by the range buttons. The header is restyled for the new range before its data is
     * loaded.
     */
    void resetDateType(int dateType) {
        this.dateType = dateType;
        updateDateView();
        getDetail();
    }


    /**
     * Records are sorted by time first, because returnDBToSleepMode takes the first entry as the
     * ring start and measures gaps between neighbours.
     */
    protected void showView(List<SleepDB> sleepDBList) {
        ToolUtil.orderSleepDBListByTime(sleepDBList);
        updateSportDetailChartView(null, sleepDBList);
    }

    /**
     * The starting range is week (1) for the listed devices and day (0) otherwise. These are the
     * same devices on which isHideDetailDay can hide the day button.
     */
    int getInitDataType() {
        int dataType;
        switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
            case "L38I_OEM1_Portronics":
            case "X23P":
                dataType = 1;
                break;
            default:
                dataType = 0;
                break;
        }
        return dataType;
    }

}
