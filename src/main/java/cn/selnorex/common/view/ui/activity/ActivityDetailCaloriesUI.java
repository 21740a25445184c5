/*
 * The calorie variant of the shared sport detail screen: after the base setup, it sets sportType
 * to 3 and resets to the initial date type.
 */
package cn.selnorex.common.view.ui.activity;

import android.content.Context;

/**
 * Activity-Sport-Calories
 */

public class ActivityDetailCaloriesUI extends ActivitySportDetailUI {


    public ActivityDetailCaloriesUI(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        sportType = 3;
        resetDateType(getInitDataType());
    }

    @Override
    public String getID() {
        return "ACTIVITY_DETAIL_CALORIES_DAY";
    }


}
