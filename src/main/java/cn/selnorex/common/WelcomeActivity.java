package cn.selnorex.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.LogUtil;

/**
 * Launcher: works out where the app starts and hands over to MainActivity with the
 * "welcome_result" bundle, then closes.
 */
public class WelcomeActivity extends Activity {
    private static final String TAG = "WelcomeActivity";
    private PVSPCall pvSpCall = PSP.INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without every permission MainActivity opens RequestPermissionUI first.
        boolean hasPermission = AppUtil.isOpenPermission(this, PublicConstant.permissionArray);
        // A kept login (auto login with a session token) opens ActivityUI; otherwise LoginUI.
        boolean enterResult = pvSpCall.getAutoLogin() && !TextUtils.isEmpty(pvSpCall.getToken());
        // 1 = server pairing still pending, 100 = server pairing failed, 0 or unset = nothing to do.
        int pairInternetResult = (int) pvSpCall.getSPValue("internet_pair_type", 2);
        LogUtil.i(TAG, "has_permission: " + hasPermission + ", enter_result: " + enterResult
                + ", pair_internet_result: " + pairInternetResult);

        CommonUtil.enterUIInit(getApplicationContext(), !enterResult);

        Bundle bundle = new Bundle();
        bundle.putBoolean("has_permission", hasPermission);
        bundle.putBoolean("enter_result", enterResult);
        bundle.putInt("pair_internet_result", pairInternetResult);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("welcome_result", bundle);
        startActivity(intent);
        finish();
    }
}
