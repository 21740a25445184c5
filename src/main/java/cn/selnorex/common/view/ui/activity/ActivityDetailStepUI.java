/*
 * The step variant of the shared sport detail screen: after the base setup, it sets sportType to 0
 * and resets to the initial date type.
 */
package cn.selnorex.common.view.ui.activity;

import android.content.Context;

/**
 * Activity-Sport-step
 */

public class ActivityDetailStepUI extends ActivitySportDetailUI {


    public ActivityDetailStepUI(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        sportType = 0;
        resetDateType(getInitDataType());
    }

    @Override
    public String getID() {
        return "ACTIVITY_DETAIL_SPORT_DAY";
    }


}
