package cn.selnorex.common.utils;

import android.content.Context;

/**
 * Screen unit conversions and distance conversions from metres.
 */
public class UnitUtil {

    private static final float METERS_PER_MILE = 1609.344f;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** Kilometres with one decimal. */
    public static float meterToKMN(int meter) {
        return Math.round(meter / 100f) / 10f;
    }

    /** Miles with one decimal. */
    public static float meterToMileN(double meter) {
        return Math.round(meter / METERS_PER_MILE * 10) / 10f;
    }

    /** Kilometres with two decimals. */
    public static float meterToKMNWithTwo(int meter) {
        return Math.round(meter / 10f) / 100f;
    }

    /** Miles with two decimals. */
    public static float meterToMileWithTwo(int meter) {
        return Math.round(meter / METERS_PER_MILE * 100) / 100f;
    }

    /** Miles, not rounded. */
    public static float meterToMile(double meter) {
        return (float) (meter / METERS_PER_MILE);
    }
}
