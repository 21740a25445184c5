/*
 * Static helpers for the NB-IoT and Bluetooth watch link. They read the communication mode and
 * frequency from SPManager, seed its default keys, and keep a small "nb_config" SharedPreferences
 * store. They also build the hex-encoded weather payload, using intToByteArray for its two-byte
 * length prefix and byteArrayToHexString for the final text. The connection helpers all go through
 * getNBMessageInfo, where a non-null NBGlobalValue copy wins over the one held by
 * NBSharedDataService.
 */
package cn.selnorex.easyiotservice.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.easyiotservice.bean.LocationInfo;
import cn.selnorex.easyiotservice.bean.NBMessageInfo;
import cn.selnorex.easyiotservice.data.NBGlobalValue;
import cn.selnorex.easyiotservice.service.NBSharedDataService;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.sp.SPManager;

import java.util.List;

public class NBIotUtils {
    private static final String TAG = NBIotUtils.class.getSimpleName();

    /**
     * Mode 1 selects the Bluetooth link; when "current_com_mode" was never stored, the fallback of
     * 2 makes this false.
     */
    public static boolean isOpenWatchBluetooth(){
        int currentComMode = (int) SPManager.INSTANCE.getSPValue("current_com_mode", 2);
        LogUtil.i(TAG, "isOpenWatchBluetooth:" + currentComMode);
        return currentComMode == 1;
    }

    /**
     * 判断当前的通信模式是否是open watch NB
     */
    public static boolean isOpenWatchNBIot() {
        int currentComMode = (int) SPManager.INSTANCE.getSPValue("current_com_mode", 2);
        LogUtil.i(TAG, "isOpenWatchNBIot:" + currentComMode);
        return currentComMode == 2;
    }

    /**
     * Mode 0 is treated as airplane mode; the three mode checks read the same key with the same
     * fallback of 2, so at most one of them is true.
     */
    public static boolean isAirPlayMode(){
        int currentComMode = (int) SPManager.INSTANCE.getSPValue("current_com_mode", 2);
        return currentComMode == 0;
    }

    /**
     * 初始化基础信息
     */
    public static void initSharedData(Context context) {
        // The service's register flag is reset on every call, while the SPManager keys below go
        // through setDefaultValue. The mode written here is 1 (Bluetooth), whereas the mode
        // getters fall back to 2 when the key is absent.
        NBSharedDataService nbSharedDataService = NBSharedDataService.getInstance(context);
        nbSharedDataService.setDeviceRegisterSuccess(false);
        SPManager.INSTANCE.setDefaultValue("is_device_register_success", false);
        SPManager.INSTANCE.setDefaultValue("is_push_register_success", false);
        SPManager.INSTANCE.setDefaultValue("device_imei", "");
        SPManager.INSTANCE.setDefaultValue("current_com_frq", 3);
        SPManager.INSTANCE.setDefaultValue("is_sport_monitor",true);
        SPManager.INSTANCE.setDefaultValue("social_push",true);
        SPManager.INSTANCE.setDefaultValue("social_push_num",3);
        SPManager.INSTANCE.setDefaultValue("sms_push",true);
        SPManager.INSTANCE.setDefaultValue("sms_push_num",3);
        SPManager.INSTANCE.setDefaultValue("miss_call_push",true);
        SPManager.INSTANCE.setDefaultValue("miss_call_push_num",3);
        SPManager.INSTANCE.setDefaultValue("current_com_mode", 1);
        SPManager.INSTANCE.setDefaultValue("is_weather_push", true);
        SPManager.INSTANCE.setDefaultValue("is_reset_nb_succ", false);
        SPManager.INSTANCE.setDefaultValue("is_network_bind_succ", false);
    }

    public static void setNBSharedData(Context context, String key, Object value) {
        // A null value stores nothing; only String and Integer values are written, and any other
        // type still reaches apply() with no change.
        if (value == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("nb_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        }
        edit.apply();
    }

    public static Object getNBSharedData(Context context, String key, Class<?> clazz) {
        SharedPreferences preferences = context.getSharedPreferences("nb_config", Context.MODE_PRIVATE);
        // Only the primitive int.class matches here, so passing Integer.class falls through and
        // returns null, as does any type other than String; missing keys give 0 or an empty
        // string.
        if (clazz == int.class) {
            return preferences.getInt(key, 0);
        } else if (clazz == String.class) {
            return preferences.getString(key, "");
        }
        return null;
    }

    /**
     * 计算天气的字节数
     *
     * @return 天气字节数组的十六进制字符串
     */
    public static String getWeatehrByteString(String cityName, boolean isFahrenheitScale, List<WeatherBT> weatherBTS) {
        // Each forecast entry takes five bytes (unit, current, min, max, type), and the city
        // name's bytes in the platform charset follow them. Example: three entries and "Paris"
        // give length 15 + 5 = 20, a prefix of 14 00 and 22 bytes in all, i.e. 44 hex characters.
        int length = weatherBTS.size() * 5;
        byte[] bSendData = null;
        byte[] content = null;
        if (!TextUtils.isEmpty(cityName)) {
            int cityNameLen = cityName.getBytes().length;
            bSendData = new byte[cityNameLen];
            if (bSendData.length > 0) {
                System.arraycopy(cityName.getBytes(), 0, bSendData, 0, cityNameLen);
            }
            length += cityNameLen;
        }
        content = new byte[length];
        // At most five entries are written; with more than five, length and the city offset still
        // use the full list size, so the extra five-byte slots stay zero.
        int upCount = 5;
        if (weatherBTS.size() < upCount) {
            upCount = weatherBTS.size();
        }
        for (int i = 0; i < upCount; i++) {
            WeatherBT weatherBT = weatherBTS.get(i);
            // Each cast keeps only the low 8 bits, e.g. a value of -3 is sent as FD.
            content[i * 5] = (byte) weatherBT.unit;
            content[i * 5 + 1] = (byte) weatherBT.current;
            content[i * 5 + 2] = (byte) weatherBT.min;
            content[i * 5 + 3] = (byte) weatherBT.max;
            content[i * 5 + 4] = (byte) weatherBT.type;
        }
        if (bSendData != null && bSendData.length > 0) {
            System.arraycopy(bSendData, 0, content, weatherBTS.size() * 5, bSendData.length);
        }
        // The little-endian two-byte length counts only the content, not the prefix itself; a
        // length above 65535 loses its upper bits.
        byte[] allContent = new byte[length + 2];
        byte[] allContentLen = intToByteArray(length, 2);
        System.arraycopy(allContentLen, 0, allContent, 0, allContentLen.length);
        System.arraycopy(content, 0, allContent, 2, content.length);
        return byteArrayToHexString(allContent);
    }

    /**
     * byte数组转化为16进制字符串
     */
    public static String byteArrayToHexString(byte[] content) {
        String hex = "0123456789ABCDEF";
        String s = "";
        for (byte b : content) {
            // b & 0xf0 on the sign-extended byte still yields 0 to 240, so the shift gives a
            // nibble from 0 to 15; e.g. byte -1 becomes "FF". An empty array returns an empty
            // string.
            String s0 = String.valueOf(hex.charAt((b & 0xf0) >> 4));
            s0 += String.valueOf(hex.charAt(b & 0xf));
            s += s0;
        }
        return s;
    }

    /**
     * byte数组转化为以冒号分隔的16进制字符串（蓝牙MAC格式）
     */
    public static String byteArrayToBluetoothMac(byte[] content) {
        String hex = "0123456789ABCDEF";
        String s = "";
        for (byte b : content) {
            String s0 = String.valueOf(hex.charAt((b & 0xf0) >> 4));
            s0 += String.valueOf(hex.charAt(b & 0xf));
            s += s0 + ":";
        }
        // Drops the trailing colon, e.g. {0x0A, 0xFF} gives "0A:FF"; an empty array makes
        // substring(0, -1) throw StringIndexOutOfBoundsException.
        return s.substring(0, s.length() - 1);
    }

    /**
     * 将int按低字节在前转化为指定长度的byte数组
     */
    public static byte[] intToByteArray(int number, int maxByteNum) {
        byte[] bArr = new byte[maxByteNum];
        for (int i = 0; i < bArr.length; i++) {
            // Byte i takes bits 8i to 8i+7, so 300 with maxByteNum 2 gives {0x2C, 0x01}; bits
            // above the requested width are dropped.
            int bitSet = i * 8;
            bArr[i] = (byte) (number >> bitSet & 0xFF);
        }
        return bArr;
    }

    public static NBMessageInfo getNBMessageInfo(Context context) {
        // The service copy is used only when the global is null, and it is not stored back into
        // NBGlobalValue.
        NBMessageInfo messageInfo = NBGlobalValue.sMessageInfo;
        if (messageInfo == null) {
            messageInfo = NBSharedDataService.getInstance(context).getNBMessageInfo();
        }
        return messageInfo;
    }

    /**
     * 获取通信频率
     */
    public static int getComFrq() {
        // Falls back to 2 when the key is unset, while initSharedData seeds 3.
        return (int) SPManager.INSTANCE.getSPValue("current_com_frq", 2);
    }

    public static boolean checkBluetoothWithTip(Context context, @StringRes int tipResId, boolean showTip) {
        boolean connected = true;
        NBMessageInfo messageInfo = getNBMessageInfo(context);
        // Missing message info counts as connected, matching the fallback of mode 1 in
        // getConnectMode; any other mode returns false and shows tipResId only when showTip is
        // set.
        if (messageInfo == null || messageInfo.getConnectMode() == 1) {
            connected = true;
        } else {
            connected = false;
            if (showTip) {
                Toast.makeText(context, tipResId, Toast.LENGTH_SHORT).show();
            }
        }
        return connected;
    }

    /**
     * 获取连接模式
     */
    public static int getConnectMode(Context context) {
        NBMessageInfo messageInfo = getNBMessageInfo(context);
        return messageInfo == null ? 1 : messageInfo.getConnectMode();
    }

    public static int getConnectCode(Context context) {
        int connectCode = 19001;
        int connectMode = getConnectMode(context);
        // Mode 0 gives 19001, 1 gives 19002, 2 gives 19003, and any other mode keeps the initial
        // 19001. With no message info, getConnectMode returns 1, so the result is 19002.
        switch (connectMode) {
            case 0:
                connectCode = 19001;
                break;
            case 1:
                connectCode = 19002;
                break;
            case 2:
                connectCode = 19003;
                break;
            default:
                break;
        }
        return connectCode;
    }

    /**
     * 获取地理位置信息，包括经纬度和城市名称
     *
     * @param context 上下文:当前环境
     * @return 地点信息
     */
    public static LocationInfo getLocationInfo(Context context) {
        return NBSharedDataService.getInstance(context).getLocationInfo();
    }
}
