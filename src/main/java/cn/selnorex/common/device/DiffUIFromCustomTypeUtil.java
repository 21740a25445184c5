package cn.selnorex.common.device;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.common.GlobalApplication;
import cn.selnorex.common.R;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.setting.SettingConnectStartTipUI;
import cn.selnorex.library.timezone.TimeZoneInfo;
import cn.selnorex.library.timezone.TimeZoneOperator;
import cn.selnorex.presenter.device.CustomType;
import cn.selnorex.presenter.device.DeviceType;
import cn.selnorex.presenter.device.DiffValueFromCutomType;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVThirdPartyLoginShare;
import cn.selnorex.presenter.interfaces.PVThirdPartyLoginShareCallback;
import cn.selnorex.presenter.logic.NetOTA;

import java.util.List;

/**
 * What differs between customers (CustomConfig.customType): the pairing start screen, supported
 * watches, third-party login, the home-zone and pointer widgets, icons and the stop action, plus
 * the firmware check the app runs for them.
 */
public class DiffUIFromCustomTypeUtil {

    /** Third-party login keys; this build carries none for any customer. */
    private static final String TWITTER_API_KEY = "";
    private static final String TWITTER_API_SECRET = "";
    private static final String GOOGLE_WEB_CLIENT_ID = "";

    /**
     * The customer type; never null (no config means the default customer).
     */
    public static String returnCustomType() {
        String customType = CustomConfig.INSTANCE.customType;
        return TextUtils.isEmpty(customType) ? CustomType.Selnorex : customType;
    }

    /**
     * First screen of pairing a watch.
     */
    public static Class<? extends BaseUI> returnBackStartBindUI() {
        return SettingConnectStartTipUI.class;
    }

    public static void goNextStartBindUI() {
        UIManager.INSTANCE.changeUI(returnBackStartBindUI());
    }

    public static void goBackStartBindUI() {
        UIManager.INSTANCE.changeUI(returnBackStartBindUI());
    }

    /**
     * Starts NBGlobalService with the intent for a WNB11-A watch and stops it otherwise, or always
     * when isForceClose.
     */
    public static void resetNBService(Context context, Intent intent, boolean isForceClose) {
        AppUtil.resetNBService(context, intent, isForceClose);
    }

    /**
     * Starts the periodic firmware check for the configured watch.
     */
    public static void isUpdateOTAInit(PVSPCall pvSpCall) {
        NetOTA.INSTANCE.setUpdateType(pvSpCall.getDeviceType());
        NetOTA.INSTANCE.init();
    }

    /**
     * Checks for new firmware at once, e.g. right after pairing.
     */
    public static void isUpdateOTACheckNow() {
        NetOTA.INSTANCE.checkUpdateNow(PSP.INSTANCE.getDeviceType());
    }

    public static void isUpdateOTAOnDestory() {
        NetOTA.INSTANCE.onDestroy();
    }

    /**
     * After unpairing there is no watch to update.
     */
    public static void isUpdateOTAResetEmpty() {
        NetOTA.INSTANCE.setUpdateType("");
    }

    /**
     * type 0 Facebook, 1 Twitter, 2 Google.
     */
    public static void startThirdAppLogin(Context context, int type, PVThirdPartyLoginShare pvThirdPartyLoginShare,
                                          PVThirdPartyLoginShareCallback pvThirdPartyLoginShareCallback) {
        switch (type) {
            case 0:
                pvThirdPartyLoginShare.facebookLogin(context, pvThirdPartyLoginShareCallback);
                break;
            case 1:
                pvThirdPartyLoginShare.twitterLogin(context, TWITTER_API_KEY, TWITTER_API_SECRET, pvThirdPartyLoginShareCallback);
                break;
            case 2:
                pvThirdPartyLoginShare.googleLogin(context, GOOGLE_WEB_CLIENT_ID, pvThirdPartyLoginShareCallback);
                break;
        }
    }

    /**
     * Whether a watch type read from a pairing QR code can be paired in this app. A code without a
     * type is accepted: the type chosen before scanning applies.
     */
    public static boolean isSupportDevice(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return true;
        }
        switch (returnCustomType()) {
            case CustomType.Allview:
                // The three models its pairing list offers.
                return DeviceType.P01A.equals(deviceType) || DeviceType.W007C.equals(deviceType) || DeviceType.L42B.equals(deviceType);
            default:
                switch (deviceType) {
                    case DeviceType.L38I_ENERGI:
                    case DeviceType.L38I:
                    case DeviceType.P01B:
                    case DeviceType.WBT21_A:
                    case DeviceType.WNB11_A:
                    case DeviceType.L42A:
                    case DeviceType.L42B:
                    case DeviceType.L42C:
                    case DeviceType.L11:
                    case DeviceType.L28T:
                    case DeviceType.L28U:
                    case DeviceType.L53C:
                    case DeviceType.L38U:
                    case DeviceType.X23P:
                        return true;
                    default:
                        return false;
                }
        }
    }

    /**
     * The account e-mail row on the profile name screen, for customers that show it and when an
     * account is stored.
     */
    public static void showProfileEmail(View ll_sign_email, PVSPCall pvSpCall) {
        boolean hasAccount = !TextUtils.isEmpty(pvSpCall.getEmail()) || !TextUtils.isEmpty(pvSpCall.getAccountID());
        ll_sign_email.setVisibility(CustomConfig.INSTANCE.isShowProfileEmail && hasAccount ? View.VISIBLE : View.GONE);
    }

    public static void updateHomeZoneWidgetShow(View homeZoneWidget) {
        homeZoneWidget.setVisibility(CustomConfig.INSTANCE.uiHomeZoneWatchFaceWidget ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the home-zone city (the one set on the home-zone screen, or the customer's default) into
     * the upper and lower world-clock texts.
     */
    public static void updateHoneZoneCityName(TextView top, TextView bottom) {
        int cityId = (int) PSP.INSTANCE.getSPValue("setting_timezone_id", 2);
        if (cityId <= 0) {
            cityId = getDiffCityCountryHomeZone();
        }
        TimeZoneInfo info = new TimeZoneOperator(top.getContext()).getCityWithId(cityId);
        String city = info != null ? info.getCity() : "";
        top.setText(city);
        bottom.setText(city);
    }

    public static void updatePointerWidgetShow(ImageView pointerWidget) {
        pointerWidget.setImageResource(returnPointerResId());
    }

    public static int returnPointerResId() {
        return R.mipmap.setting_watch_face_widget_pointer;
    }

    /**
     * Id of the default home-zone city: the city of the customer's country (DiffValueFromCutomType)
     * in the time-zone list. 2 when the list has none.
     */
    public static int getDiffCityCountryHomeZone() {
        String timeZoneName;
        switch (DiffValueFromCutomType.getDiffCountry()) {
            case "RO":
                timeZoneName = "Europe/Bucharest";
                break;
            case "SA":
                timeZoneName = "Asia/Riyadh";
                break;
            default:
                timeZoneName = "Asia/Shanghai";
                break;
        }
        List<TimeZoneInfo> list = new TimeZoneOperator(GlobalApplication.getContext()).getTimeZoneList();
        for (TimeZoneInfo info : list) {
            if (timeZoneName.equals(info.getTimeZoneName())) {
                return info.getId();
            }
        }
        return 2;
    }

    /**
     * Keeps a stored watch-face background style inside the available styles; 0 otherwise.
     */
    public static int changeBackgroundStype(int style, int length) {
        return style >= 0 && style < length ? style : 0;
    }

    /**
     * App icon used in notifications and dialogs.
     */
    public static int updateNotifyIcon() {
        return R.mipmap.foreground_apk_energi;
    }

    /**
     * Broadcast action of the notification's "stop app" button.
     */
    public static String updateReceiverAction() {
        return GlobalApplication.getContext().getPackageName() + ".action.STOP_SERVICE";
    }
}
