package cn.selnorex.presenter.interfaces;

/**
 * Registration of the screens the watch's remote controls drive.
 */
public interface PVOtherCall {

    void registerRemoteTakePhoto(IRemoteTakePhotoControl iRemoteControl);

    void registerRemoteFindPhone(IRemoteFindPhotoControl iRemoteControl);
}
