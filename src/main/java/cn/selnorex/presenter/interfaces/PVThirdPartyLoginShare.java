/*
 * Declares sign-in through Facebook, Twitter and Google, and sharing of a Uri, with login results
 * reported through PVThirdPartyLoginShareCallback.
 */
package cn.selnorex.presenter.interfaces;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Third-party login and sharing.
 */
public interface PVThirdPartyLoginShare {

    boolean share(Context context, Uri resUrl);

    void facebookLogin(Context context, PVThirdPartyLoginShareCallback callback);

    void twitterLogin(Context context, String apiKey, String apiSecret, PVThirdPartyLoginShareCallback callback);

    void googleLogin(Context context, String webClientId, PVThirdPartyLoginShareCallback callback);

    /**
     * The host screen forwards its Activity results here so a started login can finish.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
