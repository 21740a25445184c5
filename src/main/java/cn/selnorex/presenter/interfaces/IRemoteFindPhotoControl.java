package cn.selnorex.presenter.interfaces;

/**
 * Find-my-phone started or stopped from the watch.
 */
public interface IRemoteFindPhotoControl {

    void startFindPhone();

    void endFindPhone();
}
