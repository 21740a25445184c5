/*
 * Enum singleton that starts and stops the services the presenter layer uses. init starts both
 * push services, the Facebook SDK and remote control. onExitPush stops only the two push services.
 * init does not store its argument, so the context field stays as setContext last left it.
 */
package cn.selnorex.presenter;

import android.content.Context;

import cn.selnorex.messagepush.MessagePush;
import cn.selnorex.presenter.implement.PMessagePush;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;

import com.facebook.FacebookSdk;

public enum PresenterAppContext {
    INSTANCE;
    private final String TAG = PresenterAppContext.class.getSimpleName();
    private Context context;

    public void init(Context context) {
        PMessagePush.INSTANCE.init(context);
        MessagePush.INSTANCE.init(context);
        FacebookSdk.sdkInitialize(context);
        RemoteControlManager.INSTANCE.init();
    }

    public void onExitPush() {
        PMessagePush.INSTANCE.onDestroy();
        MessagePush.INSTANCE.onDestroy();
    }


    /**
     * Returns null until setContext has been called.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
