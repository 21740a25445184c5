/*
 * Turns play, pause, next and previous requests into media key events sent through the system
 * AudioManager, so whichever player the system routes media keys to reacts.
 */
package cn.selnorex.presenter.remotecontrol;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.util.LogUtil;

/**
 * Controls the phone's media player from the watch by sending media key presses.
 */
public class RemoteControlCommand {
    private static final String TAG = RemoteControlCommand.class.getSimpleName();

    public void setPhonePlay() {
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    public void setPhonePause() {
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    public void setPhoneNextSong() {
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public void setPhonePreSong() {
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    /**
     * Gets the context from PresenterAppContext. When it is null the key is logged and dropped;
     * when the audio service is missing, the key is dropped without a log.
     */
    private void sendMediaKey(int keyCode) {
        Context context = PresenterAppContext.INSTANCE.getContext();
        if (context == null) {
            LogUtil.w(TAG, "no context, media key " + keyCode + " dropped");
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        // A press is a key-down followed by a key-up; the up event completes the press the player
        // acts on.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        LogUtil.i(TAG, "media key sent: " + keyCode);
    }
}
