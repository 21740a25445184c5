/*
 * Relays every notification the system posts or removes to the monitor client service over a
 * binder, and gives that service a binder back for reading and cancelling notifications. Message 1
 * on the handler starts and binds the client. On connection the listener keeps the client's
 * interface, hands over its own NotifyBinder, links to the binder's death and posts message 2,
 * which tells the client it is connected. While no interface is held, each notification event is
 * dropped and a rebind is scheduled instead. The handler, the connection callbacks and the death
 * recipient share the serviceInterface field.
 */
package cn.selnorex.messagepush.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import cn.selnorex.messagepush.service.IInterface;
import cn.selnorex.messagepush.service.INotifyServiceInterface;
import cn.selnorex.messagepush.service.NotificationMonitorClientService;

public class NotificationReceiveService extends NotificationListenerService {
    private static final String TAG = "NotificationMonitorServ";
    private NotifyHandler notifyHandler;
    /**
     * Clearing serviceInterface on binder death makes the next notification event schedule a
     * rebind.
     */
    private IBinder.DeathRecipient deathRecipient = new NotifyDeathRecipient(this);
    /**
     * Given to the client in onServiceConnected, so the client can call back into this listener
     * through IInterface.
     */
    private NotifyBinder notifyBinder = new NotifyBinder(this);
    /**
     * Null until onServiceConnected sets it, and set back to null by onServiceDisconnected or
     * binderDied; each relay checks it before calling.
     */
    private INotifyServiceInterface serviceInterface;
    private ServiceConnection serviceConnection = new NotifyServiceConnection(this);

    /**
     * Runs for handler message 1. The client is started before it is bound so that it stays
     * started after an unbind. The flag 1 is Context.BIND_AUTO_CREATE. Any failure is only logged,
     * and the next trigger tries again.
     */
    public static void bindService(NotificationReceiveService notificationReceiveService) {
        try {
            Log.d(TAG, "bindService: ");
            Context application = notificationReceiveService.getApplication();
            NotificationMonitorClientService.startService(notificationReceiveService);
            notificationReceiveService.bindService(new Intent(application, NotificationMonitorClientService.class), notificationReceiveService.serviceConnection, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.service.notification.NotificationListenerService, android.app.Service
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        // The handler takes the looper of the thread running onCreate, the main thread, so binds
        // happen there. Until it exists, the null checks elsewhere skip scheduling.
        this.notifyHandler = new NotifyHandler(this);
        // Only starts the client here. The bind waits for onBind, a notification event or the
        // client's check intent.
        NotificationMonitorClientService.startService(this);
    }

    @Override // android.service.notification.NotificationListenerService, android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "onStartCommand: ");
        if (intent != null) {
            String action = intent.getAction();
            // The client sends this action 10 seconds after its own onCreate. It only triggers a
            // bind when no interface is held yet; isEmpty also guards a null action.
            if (!TextUtils.isEmpty(action) && action.equals("apusapps.action.check.clientServiceBind") && this.serviceInterface == null && this.notifyHandler != null) {
                // Removing before sending leaves at most one pending bind request.
                this.notifyHandler.removeMessages(1);
                this.notifyHandler.sendEmptyMessage(1);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override // android.service.notification.NotificationListenerService, android.app.Service
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind: ");
        Log.i("nlService", "onUnbind... intent = " + intent + ", this = " + this);
        try {
            // Unbinding when never bound throws IllegalArgumentException, so the call is wrapped.
            unbindService(this.serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onUnbind(intent);
    }

    @Override // android.service.notification.NotificationListenerService
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        Log.w(TAG, "onNotificationPosted: " + statusBarNotification + ";retryBind=true");
        // The field is read once into a local, so the null check and the call use the same
        // reference even if binderDied clears the field meanwhile.
        INotifyServiceInterface iNotifyServiceInterface = this.serviceInterface;
        if (iNotifyServiceInterface != null) {
            try {
                iNotifyServiceInterface.serStatusBarData(statusBarNotification);
                return;
            } catch (RemoteException e) {
                // On a RemoteException this notification is lost and no rebind is scheduled.
                e.printStackTrace();
                return;
            }
        }
        // Without a connection the event is not queued, only a bind is. Each event pushes the bind
        // back: five events 100 ms apart lead to one bind, 500 ms after the last.
        NotifyHandler notifyHandler = this.notifyHandler;
        if (notifyHandler != null) {
            notifyHandler.removeMessages(1);
            this.notifyHandler.sendEmptyMessageDelayed(1, 500L);
        }
    }

    @Override // android.service.notification.NotificationListenerService
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        Log.d(TAG, "onNotificationRemoved: ");
        Log.w("nlService", "onNotificationRemoved... NOTIFICATION = " + statusBarNotification + ";retryBind=true");
        // Same relay-or-rebind pattern as onNotificationPosted, but for removals.
        INotifyServiceInterface iNotifyServiceInterface = this.serviceInterface;
        if (iNotifyServiceInterface != null) {
            try {
                iNotifyServiceInterface.removeStatusBar(statusBarNotification);
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
                return;
            }
        }
        NotifyHandler notifyHandler = this.notifyHandler;
        if (notifyHandler != null) {
            notifyHandler.removeMessages(1);
            this.notifyHandler.sendEmptyMessageDelayed(1, 500L);
        }
    }

    @Override // android.service.notification.NotificationListenerService, android.app.Service
    public IBinder onBind(Intent intent) {
        // The system binding the listener also triggers an immediate bind to the client. The
        // listener's own binder from super is still returned to the system.
        Log.i("nlService", "onBind... intent = " + intent);
        NotifyHandler notifyHandler = this.notifyHandler;
        if (notifyHandler != null) {
            notifyHandler.removeMessages(1);
            this.notifyHandler.sendEmptyMessage(1);
        }
        return super.onBind(intent);
    }

    @Override // android.service.notification.NotificationListenerService, android.app.Service
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        try {
            // Wrapped for the same reason as in onUnbind: the connection may never have been
            // bound.
            unbindService(this.serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotifyHandler notifyHandler = this.notifyHandler;
        if (notifyHandler != null) {
            // Passing null drops every pending bind and connect message. Clearing the handler's
            // service makes a message already in dispatch do nothing.
            notifyHandler.removeCallbacksAndMessages(null);
            this.notifyHandler.service = null;
            this.notifyHandler = null;
        }
    }

    /**
     * The receiving side of IInterface, living with the listener. Each method forwards to the
     * listener's own API and logs failures instead of throwing them across the binder.
     */
    private static class NotifyBinder extends IInterface.MyBinder {
        private NotificationListenerService service;

        private NotifyBinder(NotificationListenerService notificationListenerService) {
            this.service = notificationListenerService;
        }

        @Override // cn.selnorex.messagepush.service.IInterface
        public final StatusBarNotification[] getStatusArray() {
            StatusBarNotification[] activeNotifications = null;
            try {
                activeNotifications = this.service.getActiveNotifications();
                return activeNotifications;
            } catch (Exception e) {
                e.printStackTrace();
                return activeNotifications;
            }
        }

        @Override // cn.selnorex.messagepush.service.IInterface
        public final void cancelNotify() {
            try {
                this.service.cancelAllNotifications();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override // cn.selnorex.messagepush.service.IInterface
        public final void cancelNotify(String packageName, String tag, int id) {
            try {
                this.service.cancelNotification(packageName, tag, id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * What 1 binds to the client and what 2 tells the connected client it is connected. Any other
     * value is ignored, and so is every message once service is cleared.
     */
    private static class NotifyHandler extends Handler {
        private NotificationReceiveService service;

        private NotifyHandler(NotificationReceiveService notificationReceiveService) {
            this.service = notificationReceiveService;
        }

        @Override // android.os.Handler
        public final void handleMessage(Message message) {
            NotificationReceiveService notificationReceiveService = this.service;
            if (notificationReceiveService != null) {
                int i = message.what;
                if (i == 1) {
                    NotificationReceiveService.bindService(notificationReceiveService);
                } else if (i == 2) {
                    try {
                        // Message 2 comes from onServiceConnected. The null check covers a
                        // disconnect or binder death that happened after it was posted.
                        if (this.service.serviceInterface != null) {
                            this.service.serviceInterface.serviceConnected();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private class NotifyDeathRecipient implements IBinder.DeathRecipient {
        final NotificationReceiveService notifyService;

        private NotifyDeathRecipient(NotificationReceiveService notificationReceiveService) {
            Log.d(NotificationReceiveService.TAG, "NotifyDeathRecipient: ");
            this.notifyService = notificationReceiveService;
        }

        @Override // android.os.IBinder.DeathRecipient
        public final void binderDied() {
            Log.d(NotificationReceiveService.TAG, "binderDied: ");
            // Runs when the client's process dies. The next posted or removed notification then
            // schedules a rebind.
            this.notifyService.serviceInterface = null;
        }
    }

    class NotifyServiceConnection implements ServiceConnection {
        final NotificationReceiveService service;

        NotifyServiceConnection(NotificationReceiveService notificationReceiveService) {
            this.service = notificationReceiveService;
        }

        @Override // android.content.ServiceConnection
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.w(NotificationReceiveService.TAG, "onServiceConnected... className = " + componentName);
            // The interface is stored before the remote calls, so a notification arriving now is
            // relayed at once.
            this.service.serviceInterface = INotifyServiceInterface.INotifyServiceBinder.getInstance(iBinder);
            try {
                // The NotifyBinder is handed over first, then the death link is made. If the
                // hand-over throws, linkToDeath is skipped.
                this.service.serviceInterface.serStatusBarData(this.service.notifyBinder);
                iBinder.linkToDeath(this.service.deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Posted even when the registration above threw, so the client still gets
            // serviceConnected.
            if (this.service.notifyHandler != null) {
                this.service.notifyHandler.removeMessages(2);
                this.service.notifyHandler.sendEmptyMessage(2);
            }
        }

        @Override // android.content.ServiceConnection
        public final void onServiceDisconnected(ComponentName componentName) {
            Log.w(NotificationReceiveService.TAG, "onServiceDisconnected... className = " + componentName);
            if (this.service.serviceInterface != null) {
                try {
                    // Passes the same NotifyBinder so the client can tell which callback is going
                    // away.
                    this.service.serviceInterface.serviceDisconnected(this.service.notifyBinder);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Cleared even if the call failed, so later events schedule a rebind.
                this.service.serviceInterface = null;
            }
        }
    }
}
