/*
 * Checks the phone's answer when the bound watch presses "find phone". The phone should vibrate,
 * set the music stream to its maximum volume and show a dialog with "Stop ringing". Tapping the
 * dialog's positive button should stop the vibration.
 */
package cn.selnorex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.Watch;

/**
 * The wearer presses "find phone" on the bound watch: the phone vibrates, rings and shows the
 * close-ring dialog; closing it stops the ring.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneTest extends AppTest {

    @Test
    public void watchRingsPhoneUntilClosed() {
        // the phone can play the app's beep
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The test needs a logged-in account before a watch can be bound.
        AppDriver app = AccountSteps.loggedIn("find@example.com", "secret1");
        // WatchSteps.bound turns Bluetooth on, connects the L38U watch and completes the bind, so
        // the watch's frames reach the app.
        Watch watch = WatchSteps.bound(app, "L38U");
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);

        watch.pressFindPhone();
        // Idling lets the app process the watch's frame and start the alert before the assertions
        // run.
        app.idle();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The ring is expected on STREAM_MUSIC at the stream's maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        app.findText("Stop ringing");

        // bt_dialog_positive_button is the close button of the ringing dialog.
        app.tap("bt_dialog_positive_button");
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
