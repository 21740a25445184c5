/*
 * Shows one day's exercise records as a list and lets the user step between days or pick a date.
 * The calendar field is the shared state. initData takes it from the bundle and clamps future
 * dates to now. Every change then runs the same three steps in order: refreshCalendarTime updates
 * the label, initDayList moves the calendar to the day's start and rebuilds beanList from the
 * database, and initAdapter pushes beanList to the RecyclerView. initAdapter relies on initDayList
 * having filled beanList first.
 */
package cn.selnorex.common.view.ui.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selnorex.common.R;
import cn.selnorex.common.model.ExerciseBean;
import cn.selnorex.common.utils.ActivityUtil;
import cn.selnorex.common.utils.FormatUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.UnitUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.ExerciseRecyclerAdapter;
import cn.selnorex.common.view.ui.dialog.SelectDatePopupWindow;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 运动界面
 */

public class ActivityExerciseUI extends BaseUI {

    private static final String TAG = "ActivityExerciseUI";

    private Calendar calendar;
    private SelectDatePopupWindow selectDatePopupWindow;
    private TextView tv_activity_time;
    private LinearLayout ll_activity_exercise;
    private RecyclerView rv_activity_exercise;
    private ExerciseRecyclerAdapter adapter;
    private List<ExerciseBean> beanList;
    private boolean is24h;

    //列表时间排序
    private Comparator<RealTimeSportDB> comparator = new Comparator<RealTimeSportDB>() {
        @Override
        public int compare(RealTimeSportDB bean1, RealTimeSportDB bean2) {
            return (int) (bean1.getStartTimeStamp() - bean2.getStartTimeStamp());// 正序
        }
    };

    public ActivityExerciseUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_activity_exercise, null);

        tv_activity_time = (TextView) middle.findViewById(R.id.tv_activity_time);
        ll_activity_exercise = (LinearLayout) middle.findViewById(R.id.ll_activity_exercise);
        rv_activity_exercise = ViewUtil.setRecyclerView(context, (RecyclerView) middle.findViewById(R.id.rv_activity_exercise));


        setOnClickListener(middle.findViewById(R.id.iv_activity_next), middle.findViewById(R.id.iv_activity_pre));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_next:
                // Next and previous move the calendar by one day before the future check below.
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                break;
            case R.id.iv_activity_pre:
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                break;
        }

        // A day after today is rejected with a toast. In that branch, the calendar resets to the
        // current time and the views are not rebuilt.
        if (!TimeUtil.isGreaterThanToday(calendar)) {
            refreshCalendarTime();
            initDayList();
            initAdapter();
        } else {
            Toast.makeText(context, context.getString(R.string.s_time_after_today_error), Toast.LENGTH_SHORT).show();
            calendar = Calendar.getInstance();
        }


    }

    @Override
    public void initData() {
        // Without a bundle, the calendar stays null and nothing is loaded.
        if (bundle != null) {
            calendar = (Calendar) bundle.getSerializable("calendar");
            if (TimeUtil.isGreaterThanToday(calendar)) {
                calendar = Calendar.getInstance();
            }
            // A time-format value of 1 selects 24-hour labels; any other value uses AM/PM text.
            is24h = pvSpCall.getTimeFormat() == 1;
            refreshCalendarTime();
            initDayList();
            initAdapter();

        }
    }

    @Override
    public void goBack() {

        // The popup is dismissed before switching UI so it does not stay on screen.
        goneDialog();
        UIManager.INSTANCE.changeUI(ActivityUI.class);
    }

    @Override
    public void goDate() {
        // The popup gets the current calendar, mode 0 and true as arguments; the chosen date
        // arrives in the callback.
        selectDatePopupWindow = new SelectDatePopupWindow(context, calendar, 0, true, new SelectDatePopupWindow.CallBack() {
            @Override
            public void callBack(Calendar calendar) {

                tv_activity_time.setVisibility(View.VISIBLE);
                LogUtil.i(TAG, "设置时间为:" + calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH));

                // The chosen date is cloned because initDayList later moves the calendar to the
                // day's start. Sharing the popup's instance would change it too.
                ActivityExerciseUI.this.calendar = (Calendar) calendar.clone();
                refreshCalendarTime();
                initDayList();
                initAdapter();
            }
        });
        selectDatePopupWindow.showAtLocation(UIManager.INSTANCE.getUIView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, UnitUtil.dp2px(this.context, 80));
        // The date label is hidden while the popup is open; the callback makes it visible again.
        tv_activity_time.setVisibility(View.INVISIBLE);
        LogUtil.i(TAG, "选择日期，选择完成后给子UI去处理结果");
    }


    @Override
    public String getID() {
        return "ACTIVITY_EXERCISE";
    }


    private void goneDialog() {
        // The popup may never have been created, so the null check comes first.
        if (selectDatePopupWindow != null && selectDatePopupWindow.isShowing()) {
            selectDatePopupWindow.dismiss();

        }
    }

    /**
     * 刷新时间显示
     */
    private void refreshCalendarTime() {
        tv_activity_time.setText(FormatUtil.getDayFormatInActivityNew(context, calendar.getTimeInMillis(), 0, 0));
    }

    /**
     * init Set recyclerView Data
     */

    private void initDayList() {

        // beanList is created once and cleared on each reload, so entries from the previous day do
        // not carry over.
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        if (beanList.size() > 0) {
            beanList.clear();
        }

        // This step moves the shared calendar to midnight. The query then covers startTime to
        // startTime + 86399 seconds: 00:00:00 to 23:59:59 of that day.
        TimeUtil.resetDayStart(calendar);
        long startTime = calendar.getTimeInMillis() / 1000;
        List<RealTimeSportDB> sportDBList = pvDbCall.getRealTimeSportList(startTime, startTime + 86400L - 1);
        if (sportDBList != null && sportDBList.size() > 0) {

            Collections.sort(sportDBList, comparator);
            for (RealTimeSportDB sportDB : sportDBList) {

                // The code expects pattern 4 to produce at least two colon-separated numbers, read
                // as hour and minute.
                String timeTemp[] = TimeUtil.timeStampToString(sportDB.getStartTimeStamp(), 4).split(":");
                int hour = Integer.valueOf(timeTemp[0]);
                int min = Integer.valueOf(timeTemp[1]);


                float distance = ActivityUtil.returnDistanceValue(sportDB.getDistance(), pvSpCall);
                LogUtil.i(TAG, "distance: " + distance);
                // The time text is the 24-hour or 12-hour clock plus the AM/PM description.
                // Calories are divided by 1000 with integer division, so 2500 becomes 2.
                beanList.add(new ExerciseBean(ToolUtil.return24HTextDesc(is24h, hour, min) + " " + ToolUtil.returnAmTextDesc(context, is24h, hour),
                        sportDB.getType(), sportDB.getStep(), sportDB.getCalories() / 1000,
                        distance, sportDB.getSportTime(), sportDB.getHeartRateAvg()));
            }


        }


    }

    /**
     * init recyclerView Adapter
     */

    private void initAdapter() {

        // adapter设置
        if (adapter == null) {
            // The adapter and its footer are created only on the first call; later calls just pass
            // the rebuilt beanList through addDatas.
            adapter = new ExerciseRecyclerAdapter();
            View footer = LayoutInflater.from(context).inflate(R.layout.item_exercise_recycler_footer, rv_activity_exercise, false);
            adapter.setFooter(footer);
            rv_activity_exercise.setAdapter(adapter);
        }
        adapter.addDatas(beanList);
        // The list shows when there are entries; otherwise the empty-state layout shows instead.
        rv_activity_exercise.setVisibility(beanList.size() > 0 ? View.VISIBLE : View.GONE);
        ll_activity_exercise.setVisibility(beanList.size() > 0 ? View.GONE : View.VISIBLE);


    }


}
