/*
 * Singleton linking the watch to phone-side features. init attaches a listener through
 * ListenDeviceData.listen8002, and matching watch frames start whichever take-photo or find-phone
 * handler is registered at that moment. Screens may register, replace or clear handlers at any
 * time; when a handler is null, the request is only logged. Separately, parseSongName keeps the
 * latest song title from player notifications, and getRemoteControlCommand hands out the shared
 * media-key sender. Frames are handled only after init has run.
 */
package cn.selnorex.presenter.remotecontrol;

import android.text.TextUtils;

import cn.selnorex.bluetooth.implement.ListenDeviceData;
import cn.selnorex.bluetooth.interfaces.IListenDeviceDataCallback;
import cn.selnorex.messagepush.mode.Notifications;
import cn.selnorex.presenter.interfaces.IRemoteFindPhotoControl;
import cn.selnorex.presenter.interfaces.IRemoteTakePhotoControl;
import cn.selnorex.presenter.util.LogUtil;

/**
 * Remote control of the phone from the watch: camera shutter, find phone and the media player.
 * Shutter and find-phone requests arrive as unsolicited watch frames
 * 6F EF 80 04 00 {03 take photo | 02 find phone} 00 00 00 8F.
 */
public enum RemoteControlManager {
    INSTANCE;
    private static final String TAG = RemoteControlManager.class.getSimpleName();

    private IRemoteTakePhotoControl takePhotoControl;
    private IRemoteFindPhotoControl findPhoneControl;
    private RemoteControlCommand remoteControlCommand;
    private String lastSongName = "";

    /**
     * Only bytes 1, 2 and 5 decide the action, and frames shorter than 7 bytes are ignored before
     * byte 5 is read. Example: 6F EF 80 04 00 03 00 00 00 8F passes the EF 80 check and byte 5 =
     * 03 starts the shutter; other values of byte 5 do nothing.
     */
    private final IListenDeviceDataCallback watchFrameListener = new IListenDeviceDataCallback() {
        @Override
        public void getDeviceData(byte[] frame) {
            if (frame == null || frame.length < 7 || frame[1] != (byte) 0xEF || frame[2] != (byte) 0x80) {
                return;
            }
            if (frame[5] == 0x03) {
                LogUtil.i(TAG, "take photo request");
                if (takePhotoControl != null) {
                    takePhotoControl.startTakePhoto();
                }
            } else if (frame[5] == 0x02) {
                LogUtil.i(TAG, "find phone request");
                if (findPhoneControl != null) {
                    findPhoneControl.startFindPhone();
                }
            }
        }
    };

    /**
     * Calling init again replaces the sender, clears the title and passes the same listener to
     * listen8002 once more.
     */
    public void init() {
        remoteControlCommand = new RemoteControlCommand();
        lastSongName = "";
        ListenDeviceData.INSTANCE.listen8002(watchFrameListener);
    }

    /**
     * App exit: forgets the registered screens.
     */
    public void unregister() {
        // The media-key sender, the song title and the watch listener stay in place.
        takePhotoControl = null;
        findPhoneControl = null;
    }

    public void registerRemoteTakePhoto(IRemoteTakePhotoControl control) {
        takePhotoControl = control;
    }

    public void registerRemoteFindPhone(IRemoteFindPhotoControl control) {
        findPhoneControl = control;
    }

    /**
     * Keeps the song title of a music-player notification (an ongoing one; its title is the song,
     * notifications.title the player's app name).
     */
    public void parseSongName(Notifications notifications) {
        if (notifications == null || !notifications.isOngoing) {
            return;
        }
        // The first non-empty value of name, bigTitle and text wins; when all three are empty, the
        // previous title is kept.
        String name = !TextUtils.isEmpty(notifications.name) ? notifications.name
                : !TextUtils.isEmpty(notifications.bigTitle) ? notifications.bigTitle : notifications.text;
        if (!TextUtils.isEmpty(name)) {
            lastSongName = name;
            LogUtil.i(TAG, "song: " + name);
        }
    }

    public String getLastSongName() {
        return lastSongName;
    }

    public RemoteControlCommand getRemoteControlCommand() {
        // Created lazily so callers get a sender even before init.
        if (remoteControlCommand == null) {
            remoteControlCommand = new RemoteControlCommand();
        }
        return remoteControlCommand;
    }
}
