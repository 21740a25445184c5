package cn.selnorex.messagepush.util;

import cn.selnorex.presenter.implement.PSP;

/**
 * Push settings, kept in the app's one settings store (PSP): the call switches come from the
 * watch's switch reply, the social setting type from the device config, and the per-app
 * vibration/ring types from SettingNotificationShockUI.
 */
public enum SPUtil {
    INSTANCE;

    private static final String KEY_APP_SHOCK_RING_TYPE = "app_shock_ring_type_";

    public boolean getCallSwitch() {
        return PSP.INSTANCE.getCallSwitch();
    }

    public boolean getMissCallSwitch() {
        return PSP.INSTANCE.getMissCallSwitch();
    }

    /**
     * 1 = the watch takes the new social format (NotificationManagerNew), otherwise 0.
     */
    public int getSocialSettingType() {
        return PSP.INSTANCE.getSocialSettingType();
    }

    public void setAppShockRingType(String packageName, int shockRingType) {
        PSP.INSTANCE.setSPValue(KEY_APP_SHOCK_RING_TYPE + packageName, shockRingType);
    }

    /**
     * The type stored for one app, or 0 when the user never chose one (14 = silent).
     */
    public int getAppShockRingType(String packageName) {
        Object value = PSP.INSTANCE.getSPValue(KEY_APP_SHOCK_RING_TYPE + packageName, 2);
        return value instanceof Integer ? Math.max((Integer) value, 0) : 0;
    }
}
