package cn.selnorex.presenter.remotecontrol;

import android.text.TextUtils;

import cn.selnorex.messagepush.mode.Notifications;
import cn.selnorex.presenter.interfaces.IRemoteFindPhotoControl;
import cn.selnorex.presenter.interfaces.IRemoteTakePhotoControl;
import cn.selnorex.presenter.util.LogUtil;

/**
 * Remote control of the phone from the watch: camera shutter, find phone and the media player.
 * The watch link reports shutter and find-phone requests through onRemoteTakePhoto /
 * onRemoteFindPhone.
 */
public enum RemoteControlManager {
    INSTANCE;
    private static final String TAG = RemoteControlManager.class.getSimpleName();

    private IRemoteTakePhotoControl takePhotoControl;
    private IRemoteFindPhotoControl findPhoneControl;
    private RemoteControlCommand remoteControlCommand;
    private String lastSongName = "";

    public void init() {
        remoteControlCommand = new RemoteControlCommand();
        lastSongName = "";
    }

    /**
     * App exit: forgets the registered screens.
     */
    public void unregister() {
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
     * The watch asks to start (or end) taking photos; ignored without a registered camera screen.
     */
    public void onRemoteTakePhoto(boolean start) {
        if (takePhotoControl == null) {
            LogUtil.i(TAG, "take photo request, no camera screen");
            return;
        }
        if (start) {
            takePhotoControl.startTakePhoto();
        } else {
            takePhotoControl.endTakePhoto();
        }
    }

    /**
     * The watch asks to start (or end) ringing the phone.
     */
    public void onRemoteFindPhone(boolean start) {
        if (findPhoneControl == null) {
            LogUtil.i(TAG, "find phone request, no listener");
            return;
        }
        if (start) {
            findPhoneControl.startFindPhone();
        } else {
            findPhoneControl.endFindPhone();
        }
    }

    /**
     * Keeps the song title of a music-player notification.
     */
    public void parseSongName(Notifications notifications) {
        if (notifications == null) {
            return;
        }
        String name = !TextUtils.isEmpty(notifications.title) ? notifications.title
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
        if (remoteControlCommand == null) {
            remoteControlCommand = new RemoteControlCommand();
        }
        return remoteControlCommand;
    }
}
