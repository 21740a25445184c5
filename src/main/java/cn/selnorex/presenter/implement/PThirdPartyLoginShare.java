/*
 * Starts a Facebook, Twitter or Google sign-in through the third-party module, then trades the
 * returned access token and id for a server login and reports the result to the caller's callback.
 * Each login method first stores the caller's callback in a field of the enum singleton, so a
 * newer request replaces the callback of an earlier one. The module answers through
 * iThirdPartyLoginSuccess, which picks the server call by type code, and server results return
 * through pvServerCallback. Sharing and activity results are passed straight to the module.
 */
package cn.selnorex.presenter.implement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.selnorex.presenter.interfaces.PVDBCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.interfaces.PVThirdPartyLoginShare;
import cn.selnorex.presenter.interfaces.PVThirdPartyLoginShareCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.thirdpartyloginshare.implement.MThirdPartyLoginShare;
import cn.selnorex.thirdpartyloginshare.interfaces.IThirdPartyLoginSuccess;
import cn.selnorex.thirdpartyloginshare.interfaces.PMThirdPartyLoginShare;

/**
 * 第三方登录分享项目主要调这
 */

public enum PThirdPartyLoginShare implements PVThirdPartyLoginShare{
    INSTANCE;

     private static final String TAG = PThirdPartyLoginShare.class.getSimpleName();

    /**
     * Callback of the most recent login request. It is null until a login method runs, and every
     * use below checks for null and then reports nothing.
     */
    PVThirdPartyLoginShareCallback pvThirdPartyLoginShareCallback;
    /**
     * The collaborators are other enum singletons, wired in when this enum is created.
     */
    PVServerCall pvServerCall = PServer.INSTANCE;
    PVSPCall pvspCall = PSP.INSTANCE;
    PVDBCall pvdbCall = PDB.INSTANCE;
    PMThirdPartyLoginShare mCall = MThirdPartyLoginShare.INSTANCE;

      /**
       * Passed to every server login request started from onLoginSuccess; tells the screen that
       * asked for the login how it ended (the screens act on a new account only).
       */
      private PVServerCallback pvServerCallback = new PVServerCallback() {
          // The server call reports here only with a response, so this overload is left empty.
          @Override
          public void onSuccess(RequestType requestType) {
          }

          @Override
          public void onSuccess(BaseResponse baseResponse, RequestType requestType) {
              // Any response that reaches this overload is reported with the flag true.
              if (pvThirdPartyLoginShareCallback != null) {
                  pvThirdPartyLoginShareCallback.onLoginSuccess(true);
              }
          }

          @Override
          public void onFail(RequestType requestType, int responseCode, String errMsg) {
              if (pvThirdPartyLoginShareCallback != null) {
                  pvThirdPartyLoginShareCallback.onLoginFail();
              }
          }
      };

    private IThirdPartyLoginSuccess iThirdPartyLoginSuccess = new IThirdPartyLoginSuccess() {
        @Override
        public void onLoginSuccess(int tyoe, String accessToken,String  id, String name) {
            LogUtil.i(TAG,"登录成功");

            // 0 goes to facebookLogin, 1 to twitterLogin and 2 to googleLogin. Any other code
            // starts no server call, so the caller's callback is never invoked.
            switch (tyoe){
                case 0:
                    pvServerCall.facebookLogin(accessToken,id,pvServerCallback);
                    break;
                case 1:
                    pvServerCall.twitterLogin(accessToken,id,pvServerCallback);
                    break;
                case 2:
                    pvServerCall.googleLogin(accessToken,id,pvServerCallback);
                    break;
                default:
                    break;
            }


        }

        @Override
        public void onLoginFail() {
            LogUtil.i(TAG,"登录失败");

            // A failure in the module goes straight to the caller and no server request is made.
            if (pvThirdPartyLoginShareCallback != null){
                pvThirdPartyLoginShareCallback.onLoginFail();
            }
        }
    };

      @Override
      public boolean share(Context context,Uri resUrl) {
          // Returns the module's result unchanged. This call does not use the stored login
          // callback.
          return mCall.share(context,resUrl);
      }


      @Override
    public void facebookLogin(Context context, PVThirdPartyLoginShareCallback pvThirdPartyLoginShareCallback) {
        // The callback is stored before the module starts, so a result that arrives during the
        // call still reaches this caller.
        this.pvThirdPartyLoginShareCallback = pvThirdPartyLoginShareCallback;
        mCall.facebookLogin(context,iThirdPartyLoginSuccess);
    }

    @Override
    public void twitterLogin(Context context, String apiKey,String apiSecret, PVThirdPartyLoginShareCallback pvThirdPartyLoginShareCallback) {
        this.pvThirdPartyLoginShareCallback = pvThirdPartyLoginShareCallback;
        mCall.twitterLogin(context,apiKey,apiSecret,iThirdPartyLoginSuccess);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        mCall.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void googleLogin(Context context,String webClientId, PVThirdPartyLoginShareCallback pvThirdPartyLoginShareCallback) {

        this.pvThirdPartyLoginShareCallback = pvThirdPartyLoginShareCallback;
        mCall.googleLogin(context,webClientId,iThirdPartyLoginSuccess);
    }


}
