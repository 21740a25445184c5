package cn.selnorex.presenter.interfaces;

/**
 * The camera screen, driven by the watch's remote shutter.
 */
public interface IRemoteTakePhotoControl {

    void startTakePhoto();

    void endTakePhoto();
}
