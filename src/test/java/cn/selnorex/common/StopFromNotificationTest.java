/*
 * Checks the running-app notification shown on the login screen. Sending its first action should
 * finish the activity and stop GlobalTask.
 */
package cn.selnorex.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "stop app" button of the running-app notification closes the app and its service. */
@RunWith(RobolectricTestRunner.class)
public class StopFromNotificationTest extends AppTest {

    @Test
    public void stopButtonClosesAppAndService() throws Exception {
        AppDriver app = AccountSteps.loginScreen();
        Application context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The running-app notification is taken to be the first one posted.
        Notification running = shadowOf(manager).getAllNotifications().get(0);
        // Sending the action's PendingIntent acts as a tap on the "stop app" button.
        running.actions[0].actionIntent.send();
        app.idle();
        assertTrue(app.activity.isFinishing());
        boolean stopped = false;
        // The loop drains every recorded service stop. The |= means any stop of GlobalTask passes,
        // whatever its order among the others.
        for (Intent s = shadowOf(context).getNextStoppedService(); s != null; s = shadowOf(context).getNextStoppedService()) {
            stopped |= GlobalTask.class.getName().equals(s.getComponent().getClassName());
        }
        assertTrue(stopped);
    }
}
