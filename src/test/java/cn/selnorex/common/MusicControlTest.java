/*
 * Checks music control from an L38I_OEM1_Portronics watch. The test installs a player package and
 * posts an ongoing notification from it to the app's notification listener. When the watch asks
 * for the current song, the reply frame should contain the notification title. Two watch key
 * presses are then expected as media key events dispatched through AudioManager.
 */
package cn.selnorex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import cn.selnorex.messagepush.server.NotificationReceiveService;

import java.nio.charset.Charset;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Watch;

/**
 * On an L38I_OEM1_Portronics the watch asks for the song playing on the phone and gets the title
 * of the player's notification; its pause and next keys reach the phone's media player.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicControlTest extends AppTest {

    @Test
    public void watchReadsSongAndControlsPlayer() {
        Application context = RuntimeEnvironment.getApplication();
        AppDriver app = AccountSteps.loggedIn("music@example.com", "secret1");
        Watch watch = WatchSteps.bound(app, "L38I_OEM1_Portronics");
        // The player has to be an installed package with a label so that the app can resolve the
        // notification's source.
        PackageInfo player = new PackageInfo();
        player.packageName = "com.example.player";
        player.applicationInfo = new android.content.pm.ApplicationInfo();
        player.applicationInfo.packageName = player.packageName;
        player.applicationInfo.nonLocalizedLabel = "Player";
        shadowOf(context.getPackageManager()).installPackage(player);
        // The listener is bound as the system would bind it, so onNotificationPosted can be called
        // on it directly.
        NotificationReceiveService listener = app.bindAsSystem(NotificationReceiveService.class);
        Notification playing = new Notification.Builder(context, "music").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Blue Monday").setContentText("New Order").setOngoing(true).build();
        // The StatusBarNotification carries the player's package name, which links the posted
        // notification to the installed package.
        listener.onNotificationPosted(new StatusBarNotification(player.packageName, player.packageName, 1, null, 0, 0, 0,
                playing, Process.myUserHandle(), System.currentTimeMillis()));
        app.idle();

        // Counting the frames already received keeps frames from the bind out of the search.
        int from = watch.getReceived().size();
        watch.pressMusic(4);
        app.idle();
        List<byte[]> received = watch.getReceived();
        String reply = "";
        // Only frames whose first byte is 0xD0 are kept; if several arrive, the last one wins.
        for (int i = from; i < received.size(); i++) {
            if (received.get(i)[0] == (byte) 0xD0) {
                // The whole frame is decoded as UTF-8, header bytes included, so the check below
                // looks for the title inside it instead of testing equality.
                reply = new String(received.get(i), Charset.forName("UTF-8"));
            }
        }
        // The reply is the failure message, so a failed check shows what the watch got.
        assertTrue(reply, reply.contains("Blue Monday"));

        watch.pressMusic(1);
        watch.pressMusic(3);
        app.idle();
        List<KeyEvent> keys = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getDispatchedMediaKeyEvents();
        // Only the first and last dispatched keys are checked: pause from the first press and next
        // from the second. Other key events in between do not fail the test.
        assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(keys.size() - 1).getKeyCode());
    }
}
