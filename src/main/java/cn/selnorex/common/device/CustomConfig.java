package cn.selnorex.common.device;

import android.text.TextUtils;

import cn.selnorex.common.PublicVar;

/**
 * Customizes the available functions according to the packageName.
 */
public enum  CustomConfig {
    /**
     * Single shared instance. Its public fields are read app-wide and change only through
     * setConfig or direct writes.
     */
    INSTANCE;

    // customer type, "selnorex" by default
    public String customType;

    /**
     * the value of whether to show the setting of watch face widget in UI.
     */
    public boolean uiHomeZoneWatchFaceWidget;

    /**
     * the value of whether to show the setting of click vibrate in UI.
     */
    public boolean uiVibrateClick;

    /**
     * the value of whether to show the setting of slide vibrate in UI.
     */
    public boolean uiVibrateSlide;

    /**
     * the value of whether to show the setting of preset answer in UI.
     */
    public boolean uiPresetAnswers;

    /**
     * the value of whether to show the setting of date format in UI.
     */
    public boolean uiDateFormat;

    /**
     * the value of whether to show the setting of home zone in UI.
     */
    public boolean uiHomeZone;

    /**
     * the value of whether to show the setting of night mode in UI.
     */
    public boolean uiNightMode;

    /**
     * the value of whether to show the setting of large size of notifications text in UI.
     */
    public boolean uiNotificationTextLarge;

    /**
     * the value of whether single social message is supported.
     */
    public boolean isSupportSingleSocial;

    /**
     * the value of whether to show the activity detail text with small size.
     */
    public boolean isShowSmallTextActivityDetail;

    /**
     * the value of whether to show the activity detail in one page.
     */
    public boolean isShowActivityDetailOnePage;

    /**
     * the value of whether to show the activity sport time at the bottom.
     */
    public boolean isShowActivitySportTimeBottom;

    /**
     * the value of whether to show max and min value of heart rate.
     */
    public boolean isShowHeartRateMaxAndMinValue;

    /**
     * the value of whether to show email in profile.
     */
    public boolean isShowProfileEmail;

    /**
     * the value of whether to show battery view.
     */
    public boolean isShowBatteryView;

    /**
     * set config for current customer.
     *
     * @param packageName current apk's package name.
     */
    public void setConfig(String packageName) {

        // A null or empty name falls back to the library's own package. That gives the default
        // type and the authority "cn.selnorex.common.provider".
        if (TextUtils.isEmpty(packageName)) {
            packageName = "cn.selnorex.common";
        }

        //Reset these values
        uiHomeZoneWatchFaceWidget = false;
        uiVibrateClick = false;
        uiVibrateSlide = false;
        uiPresetAnswers = false;
        uiDateFormat = false;
        uiHomeZone = false;
        uiNightMode = false;
        uiNotificationTextLarge = false;
        isSupportSingleSocial = false;
        isShowSmallTextActivityDetail = false;
        isShowActivityDetailOnePage = false;
        isShowActivitySportTimeBottom = false;
        isShowHeartRateMaxAndMinValue = false;
        isShowProfileEmail = false;
        isShowBatteryView = false;
        // All flags were cleared first, so calling setConfig again for another package keeps
        // nothing from the earlier call. The switch needs a non-null string, which the fallback
        // above ensures. Any unlisted package gets the default type with every flag off.
        switch (packageName) {
            case "com.allview.allwatchh":
                customType = "ALLVIEW";
                uiHomeZoneWatchFaceWidget = true;
                uiVibrateClick = true;
                uiVibrateSlide = true;
                uiPresetAnswers = true;
                uiDateFormat = true;
                uiHomeZone = true;
                uiNightMode = true;
                uiNotificationTextLarge = true;
                isSupportSingleSocial = true;
                isShowSmallTextActivityDetail = true;
                isShowActivityDetailOnePage = true;
                isShowActivitySportTimeBottom = true;
                isShowHeartRateMaxAndMinValue = true;
                isShowProfileEmail = true;
                isShowBatteryView = true;
                break;
            // These cases set only customType. All UI flags stay false.
            case "cn.selnorex.hybridwatchplus":
                customType = "WatchLife";
                break;
            case "cn.selnorex.tianwangino":
                customType = "TianWangINO";
                break;
            case "cn.energi.elite":
                customType = "Energi";
                break;
            default:
                customType = "selnorex";
                break;
        }

        // The authority follows the package name even when it matched no case.
        setAuthority(packageName);
    }

    /**
     * set authority for provider.
     *
     * @param packageName current apk's package name.
     */
    public void setAuthority(String packageName) {
        // There is no empty check here, so a null name gives "null.provider".
        PublicVar.INSTANCE.setAuthority(packageName + ".provider");
    }
}
