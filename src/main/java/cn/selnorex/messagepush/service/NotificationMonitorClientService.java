/*
 * Receives notifications from the listener through its INotifyServiceInterface binder. It flattens
 * each one into a single reused Notifications object, passes that to one of two managers chosen by
 * a saved setting, and posts it on EventBus. It is started by the listener. Ten seconds after
 * onCreate it sends the listener a check intent, so the listener binds if it has not done so yet.
 * Connect and disconnect calls are queued on the main-thread MyHandler, while parse runs on
 * whatever thread calls serStatusBarData. onDestroy clears the handler's and the binder's service
 * references, so later calls do nothing.
 */
package cn.selnorex.messagepush.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import cn.selnorex.messagepush.NotificationMessage;
import cn.selnorex.messagepush.manager.NoticeResponseManager;
import cn.selnorex.messagepush.manager.NotificationManager;
import cn.selnorex.messagepush.manager.NotificationManagerNew;
import cn.selnorex.messagepush.mode.Notifications;
import cn.selnorex.messagepush.mode.NotifyEventBusMsg;
import cn.selnorex.messagepush.server.NotificationReceiveService;
import cn.selnorex.messagepush.util.LogUtil;
import cn.selnorex.messagepush.util.SPUtil;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class NotificationMonitorClientService extends Service {
    private static final String TAG = "NotificationMonitor";
    /**
     * Bound to the main looper; also passed to the managers. Null after onDestroy.
     */
    private MyHandler myHandler;
    private MyINotifyServiceBinder myINotifyServiceBinder;
    /**
     * Time in milliseconds of the last EventBus post, or 0 before the first one.
     */
    private long lastTime;
    /**
     * Created on first use in parse and reused for every notification. Each parse overwrites its
     * fields, so the managers and EventBus receive the same instance every time.
     */
    private Notifications notifications;

    /**
     * Starting a service that is already running only delivers another onStartCommand. Failures
     * are logged and dropped.
     */
    public static void startService(Context context) {
        try {
            Log.d(TAG, "startService: ");
            context.startService(new Intent(context, NotificationMonitorClientService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs; reached through handler message 5.
     */
    static void serviceConnected(NotificationMonitorClientService notificationMonitorClientService) {
        Log.i(TAG, "notificationListenerServiceBinded... intent = , this = " + notificationMonitorClientService);
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate: ");
        // Posted before the binder and handler exist, on every creation of the service.
        EventBus.getDefault().post(new NotifyEventBusMsg("cn.selnorex.notify.start"));
        this.myINotifyServiceBinder = new MyINotifyServiceBinder(this);
        this.myHandler = new MyHandler(this);
        // Message 6 fires the check intent at the listener after 10 seconds.
        this.myHandler.sendEmptyMessageDelayed(6, 10000L);
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.w(TAG, "onStartCommand: ");
        return START_STICKY;
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        MyHandler myHandler = this.myHandler;
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            this.myHandler.service = null;
            this.myHandler = null;
        }
        MyINotifyServiceBinder myINotifyServiceBinder = this.myINotifyServiceBinder;
        if (myINotifyServiceBinder != null) {
            // The binder can still be called after the service is destroyed. Clearing its service
            // makes those calls skip their work.
            myINotifyServiceBinder.service = null;
        }
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // Hands back the one binder built in onCreate; it is null if onBind were reached before
        // onCreate.
        return this.myINotifyServiceBinder;
    }

    private class MyINotifyServiceBinder extends INotifyServiceInterface.INotifyServiceBinder {
        private NotificationMonitorClientService service;

        private MyINotifyServiceBinder(NotificationMonitorClientService notificationMonitorClientService) {
            this.service = notificationMonitorClientService;
        }

        @Override // cn.selnorex.messagepush.service.INotifyServiceInterface
        public final void serviceConnected() throws RemoteException {
            Log.w("INotifyServiceInterface", "serviceConnected: ");
            if (this.service != null && this.service.myHandler != null) {
                // Queues message 5 on the main thread rather than acting on the caller's thread.
                this.service.myHandler.sendMessage(this.service.myHandler.obtainMessage(5));
            }
        }

        @Override // cn.selnorex.messagepush.service.INotifyServiceInterface
        public final void serStatusBarData(StatusBarNotification statusBarNotification) {
            if (this.service != null) {
                try {
                    Log.w("INotifyServiceInterface", "serviceConnected: 开始解析");
                    // Exceptions stop here so that a bad notification does not fail the listener's
                    // remote call.
                    parse(this.service.getApplicationContext(), statusBarNotification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override // cn.selnorex.messagepush.service.INotifyServiceInterface
        public final void serStatusBarData(IInterface iInterface) throws RemoteException {
            // Queues message 1 on the main thread with the listener's callback as the message
            // object.
            handleSendMessage(1, iInterface);
        }

        @Override // cn.selnorex.messagepush.service.INotifyServiceInterface
        public final void removeStatusBar(StatusBarNotification statusBarNotification) {
            if (this.service != null) {
                Log.w("INotifyServiceInterface", "removeStatusBar: 移除通知");
                // A null notification or an empty package name is ignored.
                if (statusBarNotification != null) {
                    try {
                        String packageName = statusBarNotification.getPackageName();
                        if (!TextUtils.isEmpty(packageName)) {
                            // A setting of 1 selects NotificationManagerNew; any other value
                            // selects NotificationManager. parse uses the same switch.
                            if (SPUtil.INSTANCE.getSocialSettingType() == 1) {
                                NotificationManagerNew.INSTANCE.removeNotification(NotificationMonitorClientService.this.myHandler, packageName);
                            } else {
                                NotificationManager.INSTANCE.removeNotification(NotificationMonitorClientService.this.myHandler, packageName);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Fills the shared Notifications from the StatusBarNotification and its extras, then sends
         * it on. The manager step needs a package, an app label and a positive post time; the
         * EventBus step needs only the package.
         */
        public void parse(Context context, StatusBarNotification statusBarNotification) {
            String charSequence;
            try {
                LogUtil.i("INotifyServiceInterface", "新消息到来...");
                if (NotificationMonitorClientService.this.notifications == null) {
                    NotificationMonitorClientService.this.notifications = new Notifications();
                }
                Notification notification = statusBarNotification.getNotification();
                // A null notification returns before any field is touched, so the object keeps the
                // previous notification's values.
                if (notification == null) {
                    return;
                }
                NotificationMonitorClientService.this.notifications.packageName = statusBarNotification.getPackageName();
                // The ticker text is the first choice for content; the fallback to the text extra
                // comes after the extras are read.
                NotificationMonitorClientService.this.notifications.content = notification.tickerText != null ? notification.tickerText.toString() : "";
                NotificationMonitorClientService.this.notifications.timeStamp = statusBarNotification.getPostTime();
                // Title holds the posting app's label, not the notification's title. An unknown
                // package throws from getPackageInfo, which the outer catch turns into a silent
                // abort of this parse.
                NotificationMonitorClientService.this.notifications.title = context.getPackageManager().getApplicationLabel(context.getPackageManager().getPackageInfo(statusBarNotification.getPackageName(), 0).applicationInfo).toString();
                NotificationMonitorClientService.this.notifications.remoteViews = notification.bigContentView;
                NotificationMonitorClientService.this.notifications.isOngoing = statusBarNotification.isOngoing();
                // The extras are read only on API 19 and up.
                if (Build.VERSION.SDK_INT >= 19 && notification.extras != null) {
                    Object obj = notification.extras.get("android.title");
                    Object obj2 = notification.extras.get("android.text");
                    Object obj3 = notification.extras.get("android.summaryText");
                    Object obj4 = notification.extras.get("android.title.big");
                    Object obj5 = notification.extras.get("android.textLines");
                    if (obj5 != null) {
                        CharSequence[] charSequenceArr = (CharSequence[]) obj5;
                        LogUtil.i("INotifyServiceInterface", "parse->notifications.line:" + Arrays.toString(charSequenceArr));
                        // Keeps only the last line: lines ["a", "b", "c"] give "c".
                        NotificationMonitorClientService.this.notifications.line = "" + charSequenceArr[charSequenceArr.length - 1];
                    } else {
                        NotificationMonitorClientService.this.notifications.line = "";
                    }
                    NotificationMonitorClientService.this.notifications.name = "";
                    if (obj != null) {
                        // A trimmed title ending in a colon gets only a space, and any other title
                        // gets ": ". Both "Alice" and "Alice:" become "Alice: ".
                        if (obj.toString().trim().lastIndexOf(":") == obj.toString().trim().length() - 1) {
                            charSequence = obj.toString().trim() + " ";
                        } else {
                            charSequence = obj.toString().trim() + ": ";
                        }
                        NotificationMonitorClientService.this.notifications.name = charSequence;
                    }
                    NotificationMonitorClientService.this.notifications.text = obj2 != null ? obj2.toString() : "";
                    NotificationMonitorClientService.this.notifications.summaryText = obj3 != null ? obj3.toString() : "";
                    NotificationMonitorClientService.this.notifications.bigTitle = obj4 != null ? obj4.toString() : "";
                    // bigText is read only on API 21 and up.
                    if (Build.VERSION.SDK_INT >= 21) {
                        Object obj6 = notification.extras.get("android.bigText");
                        if (obj6 != null) {
                            NotificationMonitorClientService.this.notifications.bigText = obj6.toString();
                        } else {
                            NotificationMonitorClientService.this.notifications.bigText = "";
                        }
                    }
                    try {
                        // getInt returns the default 0 when the key is absent.
                        NotificationMonitorClientService.this.notifications.progress = notification.extras.getInt("android.progress", 0);
                        NotificationMonitorClientService.this.notifications.progressMax = notification.extras.getInt("android.progressMax", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When the ticker text is empty and the text extra is not, content takes the text.
                // For example, ticker "" with text "hi" gives content "hi".
                NotificationMonitorClientService.this.notifications.content = (TextUtils.isEmpty(NotificationMonitorClientService.this.notifications.content) && !TextUtils.isEmpty(NotificationMonitorClientService.this.notifications.text)) ? NotificationMonitorClientService.this.notifications.text : NotificationMonitorClientService.this.notifications.content;
                // The manager receives the main-thread handler along with the shared object.
                if (!TextUtils.isEmpty(NotificationMonitorClientService.this.notifications.packageName) && !TextUtils.isEmpty(NotificationMonitorClientService.this.notifications.title) && NotificationMonitorClientService.this.notifications.timeStamp > 0) {
                    if (SPUtil.INSTANCE.getSocialSettingType() == 1) {
                        NotificationManagerNew.INSTANCE.parseNotification(context, NotificationMonitorClientService.this.myHandler, NotificationMonitorClientService.this.notifications, statusBarNotification.isOngoing());
                        LogUtil.i("INotifyServiceInterface", "NotificationManagerNew");
                    } else {
                        NotificationManager.INSTANCE.parseNotification(NotificationMonitorClientService.this.myHandler, NotificationMonitorClientService.this.notifications, statusBarNotification.isOngoing());
                        LogUtil.i("INotifyServiceInterface", "NotificationManager");
                    }
                    // A reply typed on the watch names the message by its time stamp in seconds.
                    NoticeResponseManager.INSTANCE.parceNotification((int) (statusBarNotification.getPostTime() / 1000), statusBarNotification);
                }
                if (!TextUtils.isEmpty(NotificationMonitorClientService.this.notifications.packageName)) {
                    // Removes the separator added earlier, cutting at the last ": ". "Alice: "
                    // becomes "Alice" before the EventBus post.
                    if (!TextUtils.isEmpty(NotificationMonitorClientService.this.notifications.name) && NotificationMonitorClientService.this.notifications.name.contains(": ")) {
                        NotificationMonitorClientService.this.notifications.name = NotificationMonitorClientService.this.notifications.name.substring(0, NotificationMonitorClientService.this.notifications.name.lastIndexOf(": "));
                    }
                    // Forward at most one notification per 10 ms
                    if (NotificationMonitorClientService.this.lastTime <= 0 || System.currentTimeMillis() - NotificationMonitorClientService.this.lastTime >= 10) {
                        NotificationMonitorClientService.this.lastTime = System.currentTimeMillis();
                        // The shared object is wrapped as the single argument of a
                        // NotificationMessage.
                        EventBus.getDefault().post(new NotificationMessage("cn.selnorex.messagepush.SEND_MUSIC_NOTIFICATION", new Object[]{NotificationMonitorClientService.this.notifications}));
                    }
                }
            } catch (Exception e2) {
                // Any failure inside parse is logged and the notification is dropped.
                e2.printStackTrace();
            }
        }

        @Override // cn.selnorex.messagepush.service.INotifyServiceInterface
        public final void serviceDisconnected(IInterface iInterface) throws RemoteException {
            handleSendMessage(2, iInterface);
        }

        /**
         * The callback travels as the message's obj; nothing is queued once the service or handler
         * is cleared.
         */
        private void handleSendMessage(int i, IInterface iInterface) {
            if (this.service != null && this.service.myHandler != null) {
                this.service.myHandler.sendMessage(this.service.myHandler.obtainMessage(i, iInterface));
            }
        }
    }

    /**
     * Runs on the main looper whatever thread posts to it. What 5 logs the connection, what 6 asks
     * the listener to bind, and all messages are ignored once service is cleared.
     */
    private static class MyHandler extends Handler {
        private NotificationMonitorClientService service;

        private MyHandler(NotificationMonitorClientService notificationMonitorClientService) {
            super(Looper.getMainLooper());
            this.service = notificationMonitorClientService;
        }

        @Override // android.os.Handler
        public final void handleMessage(Message message) {
            NotificationMonitorClientService notificationMonitorClientService = this.service;
            if (notificationMonitorClientService != null) {
                int i = message.what;
                if (i != 5) {
                    if (i == 6) {
                        try {
                            // Explicitly starts the listener with the check action. Its
                            // onStartCommand binds only when it holds no interface yet.
                            Intent intent = new Intent(this.service, NotificationReceiveService.class);
                            intent.setAction("apusapps.action.check.clientServiceBind");
                            this.service.startService(intent);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    return;
                }
                NotificationMonitorClientService.serviceConnected(notificationMonitorClientService);
            }
        }
    }
}
