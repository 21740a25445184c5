package cn.selnorex.thirdpartyloginshare.implement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.selnorex.thirdpartyloginshare.interfaces.IThirdPartyLoginSuccess;
import cn.selnorex.thirdpartyloginshare.interfaces.PMThirdPartyLoginShare;

/**
 * Sharing hands the picture to the phone's share sheet. Sign-in is a plain stand-in: the
 * Facebook, Twitter and Google sign-in services are not part of this build, so every sign-in
 * reports failure (not signed in).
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
        notSignedIn(callback);
    }

    @Override
    public void twitterLogin(Context context, String apiKey, String apiSecret, IThirdPartyLoginSuccess callback) {
        notSignedIn(callback);
    }

    @Override
    public void googleLogin(Context context, String webClientId, IThirdPartyLoginSuccess callback) {
        notSignedIn(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no sign-in screen is ever started, so no result belongs here
    }

    private void notSignedIn(IThirdPartyLoginSuccess callback) {
        if (callback != null) {
            callback.onLoginFail();
        }
    }
}
