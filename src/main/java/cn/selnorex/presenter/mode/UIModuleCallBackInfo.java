/*
 * Bundles one message sent toward the UI layer: a type string, normally one of the MSG_ constants
 * declared here, plus optional payload fields. Each constructor fills msgType and a different
 * subset of the payload and leaves the rest null, so a receiver has to read msgType first to know
 * which payload fields carry values.
 */
package cn.selnorex.presenter.mode;

import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

public class UIModuleCallBackInfo {

    /**
     * 关闭数据管家
     */
    public static final String MSG_TYPE_CLOSE_FOREGROUND_SERVER = "MSG_TYPE_CLOSE_FOREGROUND_SERVER";
    /**
     * 返回密码错误信息
     */
    public static final String MSG_TYPE_PASSWORD_ERROR = "MSG_TYPE_PASSWORD_ERROR";
    /**
     * token过期
     */
    public static final String MSG_TYPE_TOKEN_EXPIRED = "MSG_TYPE_TOKEN_EXPIRED";
    /**
     * 有新的固件版本
     */
    public static final String MSG_TYPE_NEW_VERSION = "MSG_TYPE_NEW_VERSION";
    /**
     * 服务器出问题，包含了有异常、返回数据有问题等原因导致的失败
     */
    public static final String MSG_TYPE_SERVER_ERROR = "MSG_TYPE_SERVER_ERROR";
    /**
     * 没有新固件，但是需要进行注册或是登录处理
     */
    public static final String MSG_TYPE_GOOGLE_EXPERIENCE = "MSG_TYPE_GOOGLE_EXPERIENCE";
    /**
     * 关闭activity
     */
    public static final String MSG_TYPE_CLOSE_ACTIVITY = "MSG_TYPE_CLOSE_ACTIVITY";
    /**
     * 设备和服务器同步成功，返回同步成功后的步数列表
     */
    public static final String MSG_TYPE_SYNC_SUCCESS = "MSG_TYPE_SYNC_SUCCESS";

    /**
     * 实时同步成功
     */
    public static final String MSG_TYPE_SYNC_REAL_TIME_SUCCESS = "MSG_TYPE_SYNC_REAL_TIME_SUCCESS";

    /**
     * 包含半蓝牙和蓝牙通信的全部流程，中间包含了是否同步图片（此功能属于web功能，默认为不同步）；
     * 包含了一切业务逻辑完成以后的回掉
     */
    public static final String MSG_TYPE_SYNC_ALL_SUCCESS = "MSG_TYPE_SYNC_ALL_SUCCESS";

    /**
     * 数据同步正在同步当中，需要UI层提示用户，用户不能进行其他操作，暂时不会传值，需要UI层自己保存同步开始时间
     */
    public static final String MSG_TYPE_SYNC_ING = "MSG_TYPE_SYNC_ING";


    /**
     * 发送SOS
     */
    public static final String MSG_TYPE_SEND_SOS = "MSG_TYPE_SEND_SOS";
    /**
     * 更新活动表中的图片
     */
    public static final String MSG_TYPE_UPDATE_ACTIVITY_IMAGE = "MSG_TYPE_UPDATE_ACTIVITY_IMAGE";

    /**
     * 更新运动数据
     */
    public static final String MSG_TYPE_UPDATE_SPORT_DATA = "MSG_TYPE_UPDATE_SPORT_DATA";
    /**
     * 更新睡眠数据
     */
    public static final String MSG_TYPE_UPDATE_SLEEP_DATA = "MSG_TYPE_UPDATE_SLEEP_DATA";

    /**
     * 更新当前Ui，内容为部分解析和蓝牙回调等在数据管家中由状态的地方
     */
    public static final String MST_TYPE_UPDATE_UI = "MST_TYPE_UPDATE_UI";


    //数据类型

    public static final String MSG_NULL = "MSG_NULL";

    /**
     * 开始下载
     */
    public static final String MSG_PERMIT_START_DOWNLOAD_DATA = "MSG_PERMIT_START_DOWNLOAD_DATA";
    /**
     * 开始下载数据
     */
    public static final String MSG_DOWNLOAD_DATA = "MSG_DOWNLOAD_DATA";
    /**
     * 开始上传数据
     */
    public static final String MSG_UPLOAD_DATA = "MSG_UPLOAD_DATA";

    /**
     * Not validated: any string is stored as given, including null or one not declared above.
     */
    public String msgType;
    /**
     * Set only by the three-argument constructor, as is serverVersion below; both stay null after
     * either other constructor.
     */
    public OTAPathVersion otaPathVersion;
    public String serverVersion;
    /**
     * Set only by the two-argument constructor, which pairs a message type with a Bluetooth
     * command; null otherwise.
     */
    public PVBluetoothCallback.BluetoothCommandType bluetoothCommandType;

    /**
     * Leaves all three payload fields null, so it suits only message types whose receivers read no
     * payload.
     */
    public UIModuleCallBackInfo(String msgType) {
        this.msgType = msgType;
    }

    public UIModuleCallBackInfo(String msgType, PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        this.msgType = msgType;
        this.bluetoothCommandType = bluetoothCommandType;
    }

    /**
     * 携带服务器固件版本和OTA路径信息
     */
    public UIModuleCallBackInfo(String msgType, String serverVersion, OTAPathVersion otaPathVersion) {
        // Both payload arguments are stored without a null check, so a message built here can
        // still carry a null version or path.
        this.msgType = msgType;
        this.serverVersion = serverVersion;
        this.otaPathVersion = otaPathVersion;
    }

}
