/*
 * Shows one month as a seven-column grid of DayBean cells and lets the user pick a day or swipe
 * between months. startCalendar is the shared state: the constructor clones the initial date,
 * setDateContent rebuilds lists for its month through ActivityUtil, and updataDateShow refreshes
 * the heading and the adapter. Cell taps and swipes both move startCalendar. A tap also dismisses
 * the popup, and the dismiss listener then hands startCalendar to the CallBack, pulled back to now
 * if it lies after today.
 */
package cn.selnorex.common.view.ui.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnChildClickListener;
import cn.selnorex.common.model.DayBean;
import cn.selnorex.common.utils.ActivityUtil;
import cn.selnorex.common.utils.FormatUtil;
import cn.selnorex.common.utils.UnitUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.ui.adapter.CalendarRecyclerAdapter;
import cn.selnorex.common.view.ui.custom.RecyclerViewSpacesItemDecoration;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SelectDatePopupWindow extends PopupWindow implements View.OnTouchListener {
    private final String TAG = SelectDatePopupWindow.class.getSimpleName();
    private CalendarRecyclerAdapter adapter;
    private TextView tv_select_date_show;
    private RecyclerView rv_show_data;
    /**
     * Filled by ActivityUtil.returnDayBeanList; a cell's grid position indexes directly into this
     * list.
     */
    private List<DayBean> lists = new ArrayList<>();
    private Context context;
    private Calendar startCalendar;
    /**
     * Taken from startCalendar in setDateContent before any future-date clamp, and checked when a
     * next-month cell is tapped.
     */
    private boolean isCurrentMonth;
    private View contentView;
    /**
     * Indexed by sportType, so sportType must be 0 to 5; the drawable is chosen once, when the
     * adapter is first created.
     */
    private int[] colors = new int[]{R.drawable.bar_calendar_steps_bg, R.drawable.bar_calendar_heart_rate_bg
            , R.drawable.bar_calendar_distance_bg, R.drawable.bar_calendar_calories_bg,
            R.drawable.bar_calendar_sport_time_bg, R.drawable.bar_calendar_sleep_bg};
    private int sportType;
    /**
     * X of the last ACTION_DOWN on the grid, in pixels; it starts at 0, which onTouch treats as no
     * press recorded.
     */
    private float xStart;

    public SelectDatePopupWindow(Context context, Calendar initCalendar, int sportType, boolean isBefore, CallBack callBack) {
        super(context);
        this.context = context;
        // Cloned so that moving the selection never changes the caller's Calendar.
        startCalendar = (Calendar) initCalendar.clone();
        this.sportType = sportType;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dg_select_date_dialog, null);
        initView(contentView);
        setContentView(contentView);
        ViewUtil.initPopupWindow(this);
        // Must run before updataDateShow, because the adapter is built over lists.
        setDateContent();
        //初始化日期内容
        updataDateShow(initCalendar);
        // Needs the adapter created by updataDateShow, since it registers the cell click listener
        // on it.
        initListener(callBack);
        LogUtil.i(TAG, "主页面：星期/日期,firstDay: ");
    }

    private void initView(View contentView) {
        tv_select_date_show = (TextView) contentView.findViewById(R.id.tv_select_date_show);
        rv_show_data = (RecyclerView) contentView.findViewById(R.id.rv_show_data);
        // Seven columns, one per weekday.
        rv_show_data.setLayoutManager(new GridLayoutManager(context, 7));
        rv_show_data.setHasFixedSize(true);
        //设置item的间距
        int margin = UnitUtil.dp2px(context, 5);
        HashMap<String, Integer> stringIntegerHashMap = new HashMap<>();
        stringIntegerHashMap.put("top_decoration", margin);
        stringIntegerHashMap.put("bottom_decoration", margin);
        stringIntegerHashMap.put("left_decoration", margin);
        stringIntegerHashMap.put("right_decoration", margin);
        rv_show_data.addItemDecoration(new RecyclerViewSpacesItemDecoration(stringIntegerHashMap));
    }

    private void setDateContent() {
        // Checked before the clamp below, so it describes the month that was requested.
        isCurrentMonth = TimeUtil.isCurrentMonth(startCalendar);
        LogUtil.i(TAG, "isCurrentMonth = " + isCurrentMonth);
        // A start date after today is replaced by the current time before the month is built.
        if (TimeUtil.isGreaterThanToday(startCalendar)) {
            startCalendar = Calendar.getInstance();
        }
        lists = ActivityUtil.returnDayBeanList(startCalendar, lists, isCurrentMonth);
    }

    private void updataDateShow(Calendar calendar) {
        // Only the month of the given calendar goes into the heading.
        tv_select_date_show.setText(FormatUtil.getMonthDetailString(context, calendar.get(Calendar.MONTH)));
        // Created on the first call only; later calls just notify it of changes.
        if (adapter == null) {
            adapter = new CalendarRecyclerAdapter(context, lists, colors[sportType]);
            rv_show_data.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void initListener(final CallBack callBack) {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // 时间选择对话框消失时,设置子类使用的时间
                if (callBack != null) {
                    // Repeats the clamp, so a date past today reaches the callback as the current
                    // time.
                    if (TimeUtil.isGreaterThanToday(startCalendar)) {
                        startCalendar = Calendar.getInstance();
                    }
                    callBack.callBack(startCalendar);
                }
            }
        });

        //加上了onTouch事件--方便下一次向左或向右滑动
        rv_show_data.setOnTouchListener(this);

        adapter.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public void onChildClick(View itemView, int groupPosition, int position) {
                LogUtil.i(TAG, "childPosition: " + position);
                int dayOfMonth = TimeUtil.getMonthDay(startCalendar);
                LogUtil.i(TAG, "position = " + position + ",dayOfMonth: " + dayOfMonth + ",month: " + startCalendar.get(Calendar.MONTH) + ",day: " + startCalendar.get(Calendar.DATE));
                DayBean bean = lists.get(position);
                // The cell's property tells where it lies relative to the shown month; cases 1, 2
                // and 4 move startCalendar to that month and day and redraw the grid.
                switch (bean.property) {
                    case 1: // 上个月
                        // Example: with startCalendar on 10 March, tapping a leading cell with day
                        // 28 gives 10 February, then 28 February.
                        startCalendar.add(Calendar.MONTH, -1);
                        startCalendar.set(Calendar.DATE, lists.get(position).day);
                        updateList(bean, position, startCalendar);
                        LogUtil.i(TAG, "246-LAST_MONTH-当前点击的是day = " + lists.get(position).day);
                        break;
                    case 2: // 本月
                        startCalendar.set(Calendar.DATE, lists.get(position).day);
                        updateList(bean, position, startCalendar);
                        LogUtil.i(TAG, "264-CURRENT_MONTH-当前点击的是day = " + lists.get(position).day);
                        break;
                    case 3: // 当前选中日
                        startCalendar.set(Calendar.DATE, lists.get(position).day);
                        LogUtil.i(TAG, "270-CURRENT_DAY-当前点击的是day = " + lists.get(position).day);
                        break;
                    case 4: // 下个月
                        // In the current month a trailing cell would lie in the future, so the
                        // date is left unchanged, but the popup still dismisses below.
                        if (isCurrentMonth) {
                            ViewUtil.showToast(context, R.string.s_time_after_today_error);
                        } else {
                            startCalendar.add(Calendar.MONTH, 1);
                            startCalendar.set(Calendar.DATE, lists.get(position).day);
                            updateList(bean, position, startCalendar);
                        }
                        LogUtil.i(TAG, "259-NEXT_MONTH-当前点击的是day = " + lists.get(position).day);
                        break;
                }
                // Runs after every tap, which fires the dismiss listener and passes the updated
                // date to the callback.
                dismiss();
                LogUtil.i(TAG, "------------------设置时间为:" + startCalendar.get(Calendar.YEAR) + "-" + startCalendar.get(Calendar.MONTH) + "-" + startCalendar.get(Calendar.DATE));
            }

            @Override
            public void onToggleClick(View itemView, int groupPosition, int childPosition) {

            }
        });
    }

    /**
     * 将点击项设为当前选中日，并把上次选中项恢复为本月
     *
     * @param bean
     * @param position
     * @param calendar
     */
    private void updateList(DayBean bean, int position, Calendar calendar) {
        bean.property = 3;
        lists.set(position, bean);
        // Both beans are changed in place and written back, and then updataDateShow redraws the
        // grid.
        DayBean beanC = lists.get(adapter.getLastPosition());
        beanC.property = 2;
        lists.set(adapter.getLastPosition(), beanC);
        updataDateShow(calendar);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xStart = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A release less than 200 pixels from the press, or with no press recorded, does
                // not count as a swipe and returns false.
                if (Math.abs(event.getX() - xStart) < 200.0F || xStart == 0)
                    return false;
                LogUtil.i(TAG, "2188---xStart: " + xStart + ",event.getX(): " + event.getX());
                // A swipe to the right goes to the previous month, and a swipe to the left goes to
                // the next.
                if (event.getX() - xStart > 0) {
                    setPreOrNextScroll(true);
                } else {
                    setPreOrNextScroll(false);
                }
                break;
        }
        // Returning true marks every other event, including ACTION_DOWN, as handled by this
        // listener.
        return true;
    }

    // xml中RecyclerView滑动的逻辑
    private void setPreOrNextScroll(boolean isPre) {
        if (startCalendar != null) {
            if (isPre) {
                // Example: a swipe right from 15 May gives 15 April; add() pulls the day back when
                // the target month is shorter, so 31 March becomes the last day of February.
                startCalendar.add(Calendar.MONTH, -1);
            } else {
                // Tested on startCalendar before any change, so moving past the current month is
                // refused and the grid stays as it is.
                if (TimeUtil.isCurrentMonth(startCalendar)) {
                    ViewUtil.showToast(context, R.string.s_time_after_today_error);
                    return;
                } else {
                    startCalendar.add(Calendar.MONTH, 1);
                }
            }
            // setDateContent rebuilds lists and may clamp startCalendar to now before the grid is
            // refreshed.
            setDateContent();
            updataDateShow(startCalendar);
        }
    }


    public interface CallBack {
        void callBack(Calendar calendar);
    }
}
