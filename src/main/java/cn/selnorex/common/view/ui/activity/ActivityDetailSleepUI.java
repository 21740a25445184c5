/*
 * The sleep variant of the sport detail screen. For the day view, getDetail loads that date's
 * sleep records and hands them to showView. For week or month views, it gathers the per-day record
 * lists and sorts them by time. It then adds up each day's totals into one chart point per day,
 * stores the points in pointDayList, and redraws the chart. sleepDBList is the working list shared
 * by both paths.
 */
package cn.selnorex.common.view.ui.activity;

import android.content.Context;
import android.util.SparseArray;

import cn.selnorex.common.model.ActivityDetailPoint;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.db.mode.SleepDB;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Activity-Sport-Sleep
 */

public class ActivityDetailSleepUI extends ActivitySportDetailUI {

    private static final String TAG = "ActivityDetailSleepUI";

    /**
     * This list is reused across calls and cleared at the start of each getDetail.
     */
    private List<SleepDB> sleepDBList;

    public ActivityDetailSleepUI(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        sportType = 5;
        // Sleep always starts in date type 0, the single-day view, rather than in getInitDataType.
        this.resetDateType(0);

    }

    @Override
    public String getID() {
        return "ACTIVITY_DETAIL_SLEEP_DAY";
    }

    @Override
    public void getDetail() {

        if (sleepDBList == null) {
            sleepDBList = new ArrayList<>();
        }
        if (sleepDBList.size() > 0) {
            sleepDBList.clear();
        }

        // dateType 0 is a day and 1 is a week; any other value takes the month path below.
        boolean isWeek = dateType == 1;
        long tempTime;
        switch (dateType) {
            case 0:
                // resetDayStart changes the shared calendar to the day's start before the date
                // string is built.
                TimeUtil.resetDayStart(this.calendar);
                tempTime = this.calendar.getTimeInMillis();
                sleepDBList = pvDbCall.getSleepList(TimeUtil.timeStampToString(tempTime, 2));
                showView(sleepDBList);
                break;
            default:
                LogUtil.i(TAG, "calendar: " + calendar.getTimeInMillis() / 1000);
                SparseArray<List<SleepDB>> detailSleepArray;
                // The code reads keys 0 to size()-1 and skips empty lists.
                detailSleepArray = isWeek ? pvDbCall.getWeekDetailSleep(calendar, true) : pvDbCall.getMonthDetailSleep(calendar);
                for (int i = 0; i < detailSleepArray.size(); i++) {
                    if (detailSleepArray.get(i).size() != 0) {
                        sleepDBList.addAll(detailSleepArray.get(i));
                    }
                }
                ToolUtil.orderSleepDBListByTime(sleepDBList);
                // A week always has 7 slots; a month has as many slots as the calendar's month has
                // days.
                int maxDay = isWeek ? 7 : TimeUtil.getMonthDay(calendar);
                if (pointDayList.size() > 0) {
                    pointDayList.clear();
                }
                ActivityDetailPoint[] activitySleepArray = new ActivityDetailPoint[maxDay];
                Calendar tempDbCalendar = Calendar.getInstance();
                for (SleepDB sleepDB : sleepDBList) {
                    if (sleepDB.getTotal() > 0) {
                        tempDbCalendar.setTime(TimeUtil.getDateFromString(sleepDB.getDate(), 2));
                        // Week slots start on Monday: DAY_OF_WEEK 2 maps to 0. Sunday (1) gives
                        // -1, which the next check moves to the last slot, 6. Month slots are the
                        // day of the month minus 1.
                        int index = isWeek ? tempDbCalendar.get(Calendar.DAY_OF_WEEK) - 2 : tempDbCalendar.get(Calendar.DAY_OF_MONTH) - 1;
                        if (index < 0) {
                            index = maxDay - 1;
                        }
                        if (index >= 0 && index <= maxDay - 1) {
                            ActivityDetailPoint mData = activitySleepArray[index];
                            if (mData == null) {
                                // Totals are divided by 60: 450 becomes 7.5. A second record on
                                // the same day adds to the existing point.
                                mData = new ActivityDetailPoint(tempDbCalendar.getTimeInMillis() / 1000, sleepDB.getTotal() / 60f);
                            } else {
                                mData.avg += sleepDB.getTotal() / 60f;
                            }
                            activitySleepArray[index] = mData;
                        }

                    }

                }
                for (ActivityDetailPoint item : activitySleepArray) {
                    if (item != null && item.avg > 0) {
                        // Rounds to one decimal. The English symbols keep a dot separator that
                        // Float.parseFloat can read: 7.54 becomes 7.5.
                        item.avg = Float.parseFloat(new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.ENGLISH)).format(item.avg));
                        pointDayList.add(item);
                    }
                }
                updateSportDetailChartView(null, null);
                break;
        }


    }


}
