package cn.selnorex.appscommtool.interfaces;

/**
 * Outcome of analysing one dial photo (DynamicTimeSDK.startDynamicTime):
 * 10 hands found (args[0] is a TimeAnalysisResult), 5 both hands at 12, -6 too few lines,
 * -8 hands too close to 6.
 */
public interface CalibrateTimeCallBack {

    void onResult(int code, Object[] args);
}
