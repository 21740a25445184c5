package cn.selnorex.messagepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import cn.selnorex.messagepush.service.INotifyServiceInterface;
import cn.selnorex.messagepush.service.NotificationMonitorClientService;
import cn.selnorex.messagepush.util.SPUtil;
import cn.selnorex.presenter.implement.PSP;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Watch;

/**
 * A notification posted by the app the user chose (new social format, own ring type) goes from
 * the notification monitor to the watch; one of an app not chosen does not, and nothing goes
 * while the social switch is off.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPushTest {

    @Test
    public void chosenAppNotificationReachesWatchWhileSwitchOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Watch watch = PushTestSupport.connectWatch(app);
        install(app, "com.example.chat", "Chat");
        install(app, "com.example.other", "Other");
        PSP.INSTANCE.setSocialSettingType(1);
        SPUtil.INSTANCE.setAppShockRingType("com.example.chat", 2);
        PSP.INSTANCE.setSocialSwitch(true);

        NotificationMonitorClientService service = Robolectric.buildService(NotificationMonitorClientService.class).create().get();
        INotifyServiceInterface monitor = INotifyServiceInterface.INotifyServiceBinder.getInstance(service.onBind(new Intent()));

        int from = watch.getReceived().size();
        monitor.serStatusBarData(posted(app, "com.example.chat", 1, "Ann", "See you at 8"));
        monitor.serStatusBarData(posted(app, "com.example.other", 2, "Bob", "Not chosen"));
        PushTestSupport.idle(1000);
        List<String> sent = PushTestSupport.received(watch, from, PushTestSupport.CMD_SOCIAL);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("Ann") && sent.get(0).contains("See you at 8"));

        PSP.INSTANCE.setSocialSwitch(false);
        from = watch.getReceived().size();
        monitor.serStatusBarData(posted(app, "com.example.chat", 3, "Ann", "Are you there?"));
        PushTestSupport.idle(1000);
        assertEquals(0, PushTestSupport.received(watch, from, PushTestSupport.CMD_SOCIAL).size());
    }

    private static void install(Application app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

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
