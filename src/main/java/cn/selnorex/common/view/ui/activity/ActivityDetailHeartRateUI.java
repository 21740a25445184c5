/*
 * The heart-rate variant of the sport detail screen shows one day at a time. getDetail looks up
 * the heart-rate records for the calendar's date and takes the first one. It builds a detail
 * string from that record's detail text, its submit text, or a merge of both, puts the average in
 * front, and hands the result to the chart. combineDetailSubmit merges two comma-separated lists
 * of "minute&value" entries.
 */
package cn.selnorex.common.view.ui.activity;

import android.content.Context;
import android.text.TextUtils;

import cn.selnorex.db.mode.HeartRateDB;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.List;

/**
 * Activity-Sport-HeartRate
 */

public class ActivityDetailHeartRateUI extends ActivitySportDetailUI {

    private static final String TAG = "ActivityDetailHeartRate";

    public ActivityDetailHeartRateUI(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        // Unlike the sibling variants, this one refreshes the date view and loads the detail
        // directly instead of calling resetDateType.
        sportType = 1;
        updateDateView();
        getDetail();
    }

    @Override
    public String getID() {
        return "ACTIVITY_DETAIL_HEART_RATE_DAY";
    }

    @Override
    public void getDetail() {

        String syncTime = TimeUtil.timeStampToString(calendar.getTimeInMillis(), 2);
        LogUtil.i(TAG, "心率查询的日期是: " + syncTime);
        // The query key is the calendar's date, formatted with TimeUtil pattern 2.
        List<HeartRateDB> heartRateDBList = pvDbCall.getHeartRateList(syncTime);
        LogUtil.i(TAG, "getDetail->heartRateDBList:" + heartRateDBList);
        String detail = "";
        if (heartRateDBList != null && heartRateDBList.size() > 0) {
            HeartRateDB heartRateDB = heartRateDBList.get(0);
            if (TextUtils.isEmpty(heartRateDB.getDetail())) {
                detail = heartRateDB.getSubmit();
            } else {
                detail = heartRateDB.getDetail();
            }

            // When both strings are present, the merge replaces the choice made just above.
            if (!TextUtils.isEmpty(heartRateDB.getDetail()) && !TextUtils.isEmpty(heartRateDB.getSubmit())) {
                detail = combineDetailSubmit(heartRateDB.getDetail(), heartRateDB.getSubmit());
            }
            // With no record, detail stays empty. Otherwise the average leads as a -1 entry: an
            // average of 72 gives "-1&72," followed by the entries.
            detail = "-1&" + heartRateDB.getAvg() + "," + detail;
        }
        updateSportDetailChartView(detail, null);
    }

    private String combineDetailSubmit(String oldValue, String newValue) {

        if (!TextUtils.isEmpty(oldValue)) {
            String[] newSubmits = newValue.split(",");
            String[] oldSubmits = oldValue.split(",");
            for (String newSubmit : newSubmits) {
                String min = newSubmit.split("&")[0];
                int avg = Integer.parseInt(newSubmit.split("&")[1]);
                // Prefixing commas makes the match cover whole minute keys, so minute 5 does not
                // match "15&".
                if (("," + oldValue).contains(("," + min + "&"))) {
                    for (String oldSumbit : oldSubmits) {
                        if (oldSumbit.startsWith(min + "&")) {
                            int oldAvg = Integer.parseInt(oldSumbit.split("&")[1]);
                            int totalAvg = oldAvg + avg;
                            // Odd totals round up: 70 and 73 sum to 143, giving 71 + 1 = 72.
                            int newAvg = totalAvg / 2 + totalAvg % 2;
                            oldValue = ("," + oldValue).replace("," + min + "&" + oldAvg, "," + min + "&" + newAvg).substring(1);
                        }
                    }
                } else {
                    // Minutes missing from the old string are appended with a trailing comma.
                    oldValue += min + "&" + avg + ",";
                }
            }
            newValue = oldValue;
        }
        return newValue;
    }
}
