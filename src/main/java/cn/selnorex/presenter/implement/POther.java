/*
 * Enum singleton that forwards registrations of remote take-photo and find-phone controls to the
 * RemoteControlManager singleton; it keeps no state of its own.
 */
package cn.selnorex.presenter.implement;

import cn.selnorex.presenter.interfaces.IRemoteFindPhotoControl;
import cn.selnorex.presenter.interfaces.IRemoteTakePhotoControl;
import cn.selnorex.presenter.interfaces.PVOtherCall;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;

/**
 * 其他主要多个地方都需要调用的调此类.
 */

public enum POther implements PVOtherCall{

    /**
     * The one instance callers use through the PVOtherCall interface.
     */
    INSTANCE;


    @Override
    public void registerRemoteTakePhoto(IRemoteTakePhotoControl iRemoteControl) {
        RemoteControlManager.INSTANCE.registerRemoteTakePhoto(iRemoteControl);
    }

    @Override
    public void registerRemoteFindPhone(IRemoteFindPhotoControl iRemoteControl) {
        RemoteControlManager.INSTANCE.registerRemoteFindPhone(iRemoteControl);
    }
}
