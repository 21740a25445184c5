package cn.selnorex.thirdpartyloginshare.interfaces;

/**
 * Result of a third-party sign-in. type: 0 Facebook, 1 Twitter, 2 Google.
 */
public interface IThirdPartyLoginSuccess {

    void onLoginSuccess(int type, String accessToken, String id, String name);

    void onLoginFail();
}
