/*
 * Contract for sharing a picture and for Facebook, Twitter and Google sign-in, whose result
 * reaches the caller through an IThirdPartyLoginSuccess callback rather than a return value.
 */
package cn.selnorex.thirdpartyloginshare.interfaces;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Third-party sign-in (Facebook, Twitter, Google) and picture sharing.
 */
public interface PMThirdPartyLoginShare {

    /**
     * MThirdPartyLoginShare returns false on a null context or uri, or when no app takes images.
     */
    boolean share(Context context, Uri resUrl);

    void facebookLogin(Context context, IThirdPartyLoginSuccess callback);

    void twitterLogin(Context context, String apiKey, String apiSecret, IThirdPartyLoginSuccess callback);

    void googleLogin(Context context, String webClientId, IThirdPartyLoginSuccess callback);

    /**
     * MThirdPartyLoginShare leaves this empty.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
