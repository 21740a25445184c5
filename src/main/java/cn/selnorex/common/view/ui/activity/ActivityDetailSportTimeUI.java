/*
 * The sport-time variant of the shared sport detail screen: after the base setup, it sets
 * sportType to 4 and resets to the initial date type.
 */
package cn.selnorex.common.view.ui.activity;

import android.content.Context;

/**
 * Activity-Sport-SportTime
 */

public class ActivityDetailSportTimeUI extends ActivitySportDetailUI {


    public ActivityDetailSportTimeUI(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        sportType = 4;
        resetDateType(getInitDataType());
    }


    @Override
    public String getID() {
        return "ACTIVITY_DETAIL_SPORT_TIME_DAY";
    }


}
