/*
 * The distance variant of the shared sport detail screen: after the base setup, it sets sportType
 * to 2 and resets to the initial date type.
 */
package cn.selnorex.common.view.ui.activity;

import android.content.Context;

/**
 * Activity-Sport-Distance
 */

public class ActivityDetailDistanceUI extends ActivitySportDetailUI {


    public ActivityDetailDistanceUI(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        sportType = 2;
        resetDateType(getInitDataType());
    }

    @Override
    public String getID() {
        return "ACTIVITY_DETAIL_DISTANCE_DAY";
    }



}
