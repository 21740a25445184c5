/*
 * Listens for raw frames from the watch and, for one configured device type only, turns seven
 * fixed hex commands into photo, find-phone and music actions on the phone. register8002Listener
 * hooks getDeviceData into the device-data listener. init must supply an AudioManager before a
 * song-name request arrives while a song name is known, because sendSongName reads playback state
 * from it. Photo and find-phone requests go to whichever handler was registered last, and music
 * controls go to the remote-control manager. A song-name request is answered by building a reply
 * frame and sending it to the stored MAC.
 */
package cn.selnorex.common;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import cn.selnorex.bluetooth.implement.ListenDeviceData;
import cn.selnorex.bluetooth.implement.MBluetooth;
import cn.selnorex.bluetooth.interfaces.IListenDeviceDataCallback;
import cn.selnorex.bluetooth.util.ParseUtil;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.IRemoteFindPhotoControl;
import cn.selnorex.presenter.interfaces.IRemoteTakePhotoControl;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;
import cn.selnorex.presenter.util.LogUtil;

/**
 * <p>自拍和手机控制音乐切换，客户定制</p>
 */
public class L38IRemoteControl implements IListenDeviceDataCallback {
    private static final String TAG = L38IRemoteControl.class.getSimpleName();

    /**
     * Created eagerly when the class loads, and every caller of getInstance shares it, so
     * registered handlers and the AudioManager are process-wide.
     */
    private static final L38IRemoteControl control = new L38IRemoteControl();
    //开启自拍与手机反馈
    private static final String START_TAKE_PHOTO_COMMAND = "6F EF 80 04 00 03 00 00 00 8F";
    private static final String START_FIND_PHONE_COMMAND = "6F EF 80 04 00 02 00 00 00 8F";

    private static final String CHECK_MUSIC_NAME_COMMAND = "6F D0 80 01 00 04 8F";//请求手机发送音乐名称
    private static final String PASUSE_MUSIC_COMMAND = "6F D0 80 01 00 01 8F";//暂停音乐
    private static final String PLAY_MUSIC_COMMAND = "6F D0 80 01 00 00 8F";//播放音乐
    private static final String NEXT_MUSIC_COMMAND = "6F D0 80 01 00 03 8F";//下一首音乐
    private static final String LAST_MUSIC_COMMAND = "6F D0 80 01 00 02 8F";//上一首音乐

    /**
     * Each register call replaces the previous handler. While a handler is null, its matching
     * requests are logged and nothing else happens.
     */
    private IRemoteTakePhotoControl mTakePhotoControl;
    private IRemoteFindPhotoControl mFindPhoneControl;

    private AudioManager mAudioManager;

    private L38IRemoteControl() {

    }

    public static L38IRemoteControl getInstance() {
        return control;
    }

    public void init(Context context){
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void register8002Listener(){
        ListenDeviceData.INSTANCE.listen8002(this);
    }

    @Override
    public void getDeviceData(byte[] bytes) {
        // Null input and frames arriving while any other device type is configured are ignored
        // entirely.
        if (bytes == null || !"L38I_OEM1_Portronics".equals(DeviceConfig.INSTANCE.deviceType)){
            return;
        }
        LogUtil.i(TAG, "getDeviceData->bytes:" + ParseUtil.byteArrayToHexString(bytes));
        // Matching is exact string equality on the trimmed hex text. A frame that differs in any
        // byte or in length matches no branch and is dropped silently.
        String receiveCommand = ParseUtil.byteArrayToHexString(bytes).trim();
        if (START_TAKE_PHOTO_COMMAND.equals(receiveCommand)){
            LogUtil.i(TAG, "控制拍照");
            if (mTakePhotoControl != null){
                mTakePhotoControl.startTakePhoto();
            }
        }else if (START_FIND_PHONE_COMMAND.equals(receiveCommand)){
            LogUtil.i(TAG, "查找手机");
            if (mFindPhoneControl != null){
                mFindPhoneControl.startFindPhone();
            }
        }else if(CHECK_MUSIC_NAME_COMMAND.equals(receiveCommand)){
            LogUtil.i(TAG, "获取音乐名称");
            sendSongName();
        }else if (PASUSE_MUSIC_COMMAND.equals(receiveCommand)){
            LogUtil.i(TAG, "暂停音乐");
            RemoteControlManager.INSTANCE.getRemoteControlCommand().setPhonePause();
        }else if (PLAY_MUSIC_COMMAND.equals(receiveCommand)){
            LogUtil.i(TAG, "播放音乐");
            RemoteControlManager.INSTANCE.getRemoteControlCommand().setPhonePlay();
        }else if (NEXT_MUSIC_COMMAND.equals(receiveCommand)){
            LogUtil.i(TAG, "下一首音乐");
            RemoteControlManager.INSTANCE.getRemoteControlCommand().setPhoneNextSong();
        }else if (LAST_MUSIC_COMMAND.equals(receiveCommand)){
            LogUtil.i(TAG, "上一首音乐");
            RemoteControlManager.INSTANCE.getRemoteControlCommand().setPhonePreSong();
        }
    }


    /*
     * 6F EF 71 05 00 03 00 00 00 00 8F
     */
    public void sendTakePhotoResponse() {
        byte[] command = {0x6F, (byte) 0xEF, 0x71, 0x05, 0x00, 0x03, 0x00, 0x00, 0x00, 0x00, (byte) 0x8F};
        // Sent only to the MAC currently held by PSP. The payload is the fixed frame shown above.
        MBluetooth.INSTANCE.sendCustomLeaf(null, command, true, false, 2, new String[]{PSP.INSTANCE.getMAC()});
    }

    /*
     * 6F EF 71 05 00 02 00 00 00 00 8F
     */
    public void sendFindPhoneResponse(){
        byte[] command = {0x6F, (byte) 0xEF, 0x71, 0x05, 0x00, 0x02, 0x00, 0x00, 0x00, 0x00, (byte) 0x8F};
        MBluetooth.INSTANCE.sendCustomLeaf(null, command, true, false, 2, new String[]{PSP.INSTANCE.getMAC()});
    }

    private void sendSongName(){
        byte[] dataContent;
        String songName = RemoteControlManager.INSTANCE.getLastSongName();
        // With no remembered song name the reply is a fixed seven-byte frame, and the AudioManager
        // is not consulted.
        if (TextUtils.isEmpty(songName)){
            dataContent = new byte[]{0x6F, (byte)0xD0, 0x71, 0x01, 0x00, (byte)0xFF, (byte)0x8F};
        }else {
            byte play;
            // The status byte is 0 while any music is active and 1 otherwise, and it becomes the
            // first payload byte.
            if (mAudioManager.isMusicActive()){
                play = 0;
            }else {
                play = 1;
            }
            byte[] temp =  getTrackNameContent(play, songName);
            // If encoding failed, the request goes unanswered rather than a partial frame being
            // sent.
            if (temp == null){
                return;
            }
            // The frame is three fixed bytes, then a two-byte payload length at indices 3 and 4,
            // then the payload from index 5, then a trailing 0x8F. For the name "Hi" the payload
            // is 1 status byte plus 2 UTF-8 bytes = 3, so the frame is 6 + 3 = 9 bytes, with the
            // payload at 5 to 7 and 0x8F at 8.
            dataContent = new byte[6 + temp.length];
            // The length counts the status byte as well as the name bytes.
            byte[] contentLen = ParseUtil.intToByteArray(temp.length, 2);
            dataContent[0] = 0x6F;
            dataContent[1] = (byte)0xD0;
            dataContent[2] = 0x71;
            System.arraycopy(contentLen, 0, dataContent, 3, contentLen.length);
            System.arraycopy(temp, 0, dataContent, 5, temp.length);
            dataContent[dataContent.length - 1] = (byte)0x8F;
        }
        MBluetooth.INSTANCE.sendCustomLeaf(null, dataContent, true, false, 2, new String[]{PSP.INSTANCE.getMAC()});
    }

    public void registerRemoteTakePhoto(IRemoteTakePhotoControl takePhotoControl){
        LogUtil.i(TAG, "注册L38拍照监听");
        mTakePhotoControl = takePhotoControl;
    }

    public void registerRemoteFindPhone(IRemoteFindPhotoControl findPhoneControl){
        mFindPhoneControl = findPhoneControl;
    }

    /**
     * Returns the status byte followed by the UTF-8 bytes of the name, or null if encoding throws,
     * in which case the exception is only printed. Multi-byte characters make the result longer
     * than the string: a 3-character name of 3-byte characters yields 1 + 9 = 10 bytes.
     */
    private byte[] getTrackNameContent(byte play, String trackName) {
        byte[] content = null;
        try {
            byte[] bTrackName = trackName.getBytes("utf-8");
            content = new byte[1 + bTrackName.length];
            content[0] = play;
            System.arraycopy(bTrackName, 0, content, 1, bTrackName.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

}
