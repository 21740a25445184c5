/*
 * Binds the app's NotificationReceiveService as the system would, calls onNotificationPosted
 * directly with built StatusBarNotification objects, and checks the SOCIAL frames the L38U watch
 * received. Each check counts only frames after an index taken just before the posting, so frames
 * from setup are left out. install makes packages known to the PackageManager with a plain label,
 * and posted builds a simple chat notification. The three tests cover filtering by app with the
 * social switch on and then off, a sender name containing a colon, and a reply typed on the watch
 * that comes back through the notification's RemoteInput action.
 */
package cn.selnorex.messagepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.messagepush.server.NotificationReceiveService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Watch;

/**
 * With the watch bound and the social switch on, a message posted by a known chat app
 * reaches the watch through the app's notification listener (bound by the system once the user
 * allowed notification access); one of an app the watch has no type for does not, and nothing
 * goes once the social switch is turned off. (A tall screen shows the whole settings list.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NotificationPushTest extends AppTest {

    /**
     * The filtering test installs two apps, WhatsApp and one with no watch type. It expects one
     * frame from the WhatsApp message, none from the other app, and none at all once the social
     * switch is off.
     */
    @Test
    public void chatMessageReachesWatchWhileSocialSwitchOn() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver driver = PushTestSupport.appWithWatch("notify@example.com");
        Watch watch = Watch.byModel("L38U");
        install(app, "com.whatsapp", "WhatsApp");
        install(app, "com.example.other", "Other");
        // The returned listener is used directly, and every notification in these tests is
        // delivered by calling it.
        NotificationReceiveService listener = driver.bindAsSystem(NotificationReceiveService.class);

        // from is the number of frames the watch already has, so received(...) counts only frames
        // sent after this point.
        int from = watch.getReceived().size();
        listener.onNotificationPosted(posted(app, "com.whatsapp", 1, "Ann", "See you at 8"));
        driver.waitFor(1000);
        // com.example.other is installed like WhatsApp, so leaving it out cannot come from an
        // unknown package. The count of one below shows this message sent nothing.
        listener.onNotificationPosted(posted(app, "com.example.other", 2, "Bob", "Not for the watch"));
        driver.waitFor(1000);
        List<String> sent = PushTestSupport.received(watch, from, PushTestSupport.CMD_SOCIAL);
        assertEquals(1, sent.size());
        // The frame has to carry both the notification's title and its text.
        assertTrue(sent.get(0).contains("Ann") && sent.get(0).contains("See you at 8"));

        // The tap turns the social switch off. from is taken after the tap, so any frame caused by
        // the tap itself is not counted.
        driver.tap("tb_item_switch_social");
        from = watch.getReceived().size();
        listener.onNotificationPosted(posted(app, "com.whatsapp", 3, "Ann", "Are you there?"));
        driver.waitFor(1000);
        assertEquals(0, PushTestSupport.received(watch, from, PushTestSupport.CMD_SOCIAL).size());
    }

    @Test
    public void senderNameKeepsAColonInsideIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver driver = PushTestSupport.appWithWatch("colon@example.com");
        Watch watch = Watch.byModel("L38U");
        install(app, "com.whatsapp", "WhatsApp");
        NotificationReceiveService listener = driver.bindAsSystem(NotificationReceiveService.class);

        int from = watch.getReceived().size();
        // The title contains ": ", so the frame must keep the whole sender name and not only the
        // part before the colon.
        listener.onNotificationPosted(posted(app, "com.whatsapp", 4, "Team: Ann", "Lunch?"));
        driver.waitFor(1000);
        List<String> sent = PushTestSupport.received(watch, from, PushTestSupport.CMD_SOCIAL);
        assertEquals(1, sent.size());
        // The frame text is the failure message, so a failed run shows what was actually sent.
        assertTrue(sent.get(0), sent.get(0).contains("Team: Ann"));
    }

    /** The wearer answers a chat message on the watch; the text goes back through the chat app's reply action. */
    @Test
    public void replyFromWatchGoesToChatApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver driver = PushTestSupport.appWithWatch("reply@example.com");
        install(app, "com.whatsapp", "WhatsApp");
        NotificationReceiveService listener = driver.bindAsSystem(NotificationReceiveService.class);
        // The key "reply_text" ties this RemoteInput to the result read back from the sent intent
        // at the end.
        RemoteInput input = new RemoteInput.Builder("reply_text").build();
        // FLAG_MUTABLE lets the reply results be added to the intent when it is sent. An immutable
        // PendingIntent would ignore the added extras.
        PendingIntent replyIntent = PendingIntent.getBroadcast(app, 0, new Intent("chat.REPLY"), PendingIntent.FLAG_MUTABLE);
        Notification.Builder builder = new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Ann").setContentText("Dinner?");
        // The reply action is attached through WearableExtender rather than as a plain action, so
        // this test covers that route to the reply.
        builder.extend(new Notification.WearableExtender().addAction(
                new Notification.Action.Builder(null, "Reply", replyIntent).addRemoteInput(input).build()));
        // Package and op package are both the chat app's, with id 5, no tag, zero uid, pid and
        // score, and the current time as post time.
        listener.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 5, null, 0, 0, 0,
                builder.build(), Process.myUserHandle(), System.currentTimeMillis()));
        driver.waitFor(1000);

        // The watch sends the reply text, and the wait lets the app send the chat app's intent.
        Watch.byModel("L38U").replyToSocial("On my way");
        driver.waitFor(1000);
        // The newest broadcast must be the reply, carrying the chat app's action and the watch's
        // text under the RemoteInput key.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("chat.REPLY", sent.getAction());
        assertEquals("On my way", RemoteInput.getResultsFromIntent(sent).getCharSequence("reply_text").toString());
    }

    /**
     * Only a package name and nonLocalizedLabel are set, so the label can be read without app
     * resources.
     */
    private static void install(Application app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Every posted notification uses channel "chat", the default app icon and the current time, so
     * only package, id, title and text differ between calls.
     */
    private static StatusBarNotification posted(Application app, String packageName, int id, String title, String text) {
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .build();
        return new StatusBarNotification(packageName, packageName, id, null, 0, 0, 0, notification,
                Process.myUserHandle(), System.currentTimeMillis());
    }
}
