package cn.selnorex.thirdpartyloginshare.implement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.selnorex.thirdpartyloginshare.interfaces.IThirdPartyLoginSuccess;
import cn.selnorex.thirdpartyloginshare.interfaces.PMThirdPartyLoginShare;
import standin.SignInService;

/**
 * Sharing hands the picture to the phone's share sheet. Sign-in asks the platform's sign-in
 * service (standin.SignInService plays Facebook, Twitter and Google) for the user's token.
 * type in the callback: 0 Facebook, 1 Twitter, 2 Google.
 */
public enum MThirdPartyLoginShare implements PMThirdPartyLoginShare {
    INSTANCE;

    @Override
    public boolean share(Context context, Uri resUrl) {
        if (context == null || resUrl == null) {
            return false;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, resUrl);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (shareIntent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        Intent chooser = Intent.createChooser(shareIntent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        return true;
    }

    @Override
    public void facebookLogin(Context context, IThirdPartyLoginSuccess callback) {
        signIn(0, "facebook", callback);
    }

    @Override
    public void twitterLogin(Context context, String apiKey, String apiSecret, IThirdPartyLoginSuccess callback) {
        signIn(1, "twitter", callback);
    }

    @Override
    public void googleLogin(Context context, String webClientId, IThirdPartyLoginSuccess callback) {
        signIn(2, "google", callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the sign-in service answers at once, so no sign-in screen result comes back here
    }

    private void signIn(int type, String platform, IThirdPartyLoginSuccess callback) {
        if (callback == null) {
            return;
        }
        SignInService.Result result = SignInService.signIn(platform);
        if (result == null) {
            callback.onLoginFail();
        } else {
            callback.onLoginSuccess(type, result.accessToken, result.id, result.name);
        }
    }
}
