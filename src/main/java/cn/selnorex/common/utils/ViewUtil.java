/*
 * Static helpers for the UI layer. The largest path fills the navigation drawer from the stored
 * user profile: updateNavigationViewFromUserInfo checks the drawer and avatar, then
 * updateNavMenuItemValue writes each menu title, handing weight, height and country to private
 * helpers. The profile is also saved in a Bundle under "USER_INFO", and initBundle reads it back
 * later. Other helpers show toasts and confirmation dialogs, configure popups, RecyclerViews and a
 * rotation animation, set the drawer lock state through PublicVar and report whether the default
 * locale lays out right to left.
 */
package cn.selnorex.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.model.UserInfo;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.setting.SettingOTAUpdatingUI;
import cn.selnorex.common.view.ui.widget.AdvanceDrawerLayout;
import cn.selnorex.library.country.CountryOperator;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.util.LogUtil;

import java.util.Locale;

public class ViewUtil {
    private static final String TAG = "ViewUtil";

    /**
     * 获取当前的first_register的值
     * @return true表示可以滑动打开侧滑菜单
     */
    public static boolean canDrawerOpen(PVSPCall spCall){
        // The cast assumes the stored value for "first_register" is a Boolean; the second argument
        // is passed through as given.
        boolean spFirst_register = (boolean)spCall.getSPValue("first_register", 4);
        return spFirst_register;
    }

    public static RecyclerView returnRecyclerView(Context mContext, ViewGroup ll_middle) {
        // Looks up the list by R.id.rv_activity_show inside the given container, so the
        // container's layout must include that id.
        RecyclerView rv_setting = (RecyclerView) ll_middle.findViewById(R.id.rv_activity_show);
        return setRecyclerView(mContext, rv_setting);
    }

    public static RecyclerView setRecyclerView( Context mContext, RecyclerView rv_setting) {
        rv_setting.setLayoutManager(new LinearLayoutManager(mContext));
        // Fixed size lets the RecyclerView skip re-measuring itself when adapter content changes.
        rv_setting.setHasFixedSize(true);
        return rv_setting;
    }

    public static Bundle updateNavigationViewFromUserInfo(Context mContext,
                                                          Bundle mBundle, AdvanceDrawerLayout v_advance_drawer,ImageView v_avatar,PVSPCall spCall) {
        // A null bundle is replaced so the caller always gets a bundle back, even when nothing is
        // updated.
        if (null == mBundle) {
            mBundle = new Bundle();
        }
        LogUtil.i(TAG,"46---null != view: "+(null != v_advance_drawer)
           +",view.getChildCount(): "+(null != v_advance_drawer ? v_advance_drawer.getChildCount() : -1)+
            ", null != imageView: "+(null != v_avatar));
        // The update runs only when the drawer has exactly two children and an avatar view exists.
        // Otherwise the bundle comes back without "USER_INFO".
        if (null != v_advance_drawer && v_advance_drawer.getChildCount() == 2 && null != v_avatar) {
            UserInfo userInfo = PublicVar.INSTANCE.getUserInfo(spCall);
            LogUtil.i(TAG,"46---updateNavigationViewFromUserInfo开始更新,userInfo: " + userInfo.toString());
            mBundle.putSerializable("USER_INFO", userInfo);
            // Child index 1 is taken to be the NavigationView, with the main content at index 0,
            // which is why the count must be exactly two.
            NavigationView v_nav = (NavigationView) v_advance_drawer.getChildAt(1);
            updateNavMenuItemValue(mContext,v_nav, v_avatar, userInfo,spCall);
        }
        return mBundle;
    }

    public static void updateNavMenuItemValue(Context mContext,NavigationView v_nav,ImageView v_avatar,UserInfo userInfo,PVSPCall spCall) {
        LogUtil.i(TAG, "46--userInfo: " + userInfo.toString());
        Bitmap avatarBitmap = AppUtil.returnAvatarBitmap(mContext,spCall,userInfo);
        // A null bitmap leaves whatever image the avatar already shows.
        if (null != avatarBitmap) {
            v_avatar.setImageBitmap(avatarBitmap);
        }
        v_nav.getMenu().findItem(R.id.menu_nav_username).setTitle(userInfo.firstName +" "+userInfo.lastName);
        // A gender of 0 maps to male and any other value to female.
        v_nav.getMenu().findItem(R.id.menu_nav_gender).setTitle(userInfo.gender == 0?R.string.s_male:R.string.s_female);
        v_nav.getMenu().findItem(R.id.menu_nav_birthday).setTitle(FormatUtil.getFormatBirthDay(userInfo.birthdayDay,userInfo.birthdayMonth,userInfo.birthdayYear));
        initWeightView(mContext,v_nav,userInfo,spCall);
        initHeightView(mContext,v_nav,userInfo);
        initCountryView(mContext,v_nav,userInfo);
    }

    private static void initWeightView(Context mContext,NavigationView v_nav,UserInfo userInfo,PVSPCall spCall) {
        LogUtil.e(TAG,"138---userInfo.weight:"+userInfo.weight);
        String weightStr = String.valueOf(userInfo.weight) ;
        String endStr = " "+mContext.getString(R.string.s_kg);
        // Unit 1 means imperial display: the weight is converted, rounded to a whole number and
        // labelled in pounds. Any other unit shows the stored value with the kilogram label.
        if (userInfo.unit == 1) {
            float weightInch = ToolUtil.weightMetricToInch(userInfo.weight);
            weightStr = String.valueOf(Math.round(weightInch));
            endStr = " "+mContext.getString(R.string.s_lbs);
            LogUtil.e(TAG, "setOnClickListener--weightStr:" + weightStr + ",weightInch:" + weightInch);
        }
        // Both branches pass through ToolUtil.returnFormatNum before the unit suffix is appended.
        v_nav.getMenu().findItem(R.id.menu_nav_weight).setTitle(ToolUtil.returnFormatNum(weightStr)+endStr);
    }

    private static void initHeightView(Context mContext,NavigationView v_nav,UserInfo userInfo) {
        String height = userInfo.height+" "+mContext.getString(R.string.s_cm);
        if (userInfo.unit == 1) {
            // The converted height is expected to hold feet and inches separated by a dot. For
            // example "5.9" splits into "5" and "9" and becomes 5'9" followed by the feet/inches
            // label.
            String heightStr = ToolUtil.heightMetricToInch(userInfo.height);
            String[] arr = heightStr.split("\\.");
            height = arr[0] + "'" + arr[1] + "\"" +"  "+ mContext.getString(R.string.s_ft_in);
        }
        LogUtil.i(TAG, "112--height: " + height);
        v_nav.getMenu().findItem(R.id.menu_nav_height).setTitle(height);
    }

    private static void initCountryView(Context context,NavigationView v_nav,UserInfo userInfo) {
        // The country code from the profile is the key into the country map built from the
        // application context. The value found is cast to CharSequence for the title.
        v_nav.getMenu().findItem(R.id.menu_nav_country).setTitle(
                (CharSequence) CountryOperator.INSTANCE.getCountryMap(context.getApplicationContext()).get(userInfo.country));
    }

    /**
     * Prefers the profile saved in the bundle by updateNavigationViewFromUserInfo. It falls back
     * to PublicVar when the bundle is null or has no "USER_INFO" entry.
     */
    public static UserInfo initBundle(Bundle mBundle,PVSPCall spCall) {
        UserInfo userInfo = null;
        if (null != mBundle) {
            userInfo = (UserInfo)mBundle.getSerializable("USER_INFO");
        }
        if (null == userInfo) {
            userInfo = PublicVar.INSTANCE.getUserInfo(spCall);
        }
        return userInfo;
    }

    public static void showToastSuccess(Context context) {
        // The one-argument form always closes the current dialog before showing the toast.
        showToastSuccess(context, true);
    }

    public static void showToastSuccess(Context context, boolean isGoneDialog) {
        if (isGoneDialog) {
            DialogUtil.closeDialog();
        }
        Toast.makeText(context, R.string.s_successful, Toast.LENGTH_SHORT).show();
    }

    public static void showToastFailed(Context context) {
        showToastFailed(context, true);
    }

    /**
     * Passing false keeps any open dialog on screen and only shows the failure toast.
     */
    public static void showToastFailed(Context context, boolean isGoneDialog) {
        if (isGoneDialog) {
            DialogUtil.closeDialog();
        }
        Toast.makeText(context, R.string.s_failed, Toast.LENGTH_SHORT).show();
    }

    public static void showToastResult(Context context, boolean isSuccess) {
        // Unlike showToastSuccess and showToastFailed, this never closes a dialog.
        Toast.makeText(context, isSuccess ? R.string.s_successful : R.string.s_failed, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int descId) {
        Toast.makeText(context, descId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String showDesc) {
        Toast.makeText(context, showDesc, Toast.LENGTH_SHORT).show();
    }

    public static Animation rotateAnim(int animTime) {
        // Rotates from animTime*3 degrees back to 0 around the view's centre. For example,
        // animTime 1000 turns through 3000 degrees in 1000 ms.
        Animation animation = new RotateAnimation(animTime * 3f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(animTime);//设置动画持续的时间
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillBefore(true);//true表示保持动画开始前的状态
        animation.setRepeatMode(Animation.RESTART);//设置重复播放方式为从头播放
        return animation;
    }

    public static void showOTAUpdateDialog(final Activity mActivity,PVSPCall spCall) {
        // A battery level below 30 shows a tip and returns, so the dialog and the OTA screen are
        // never reached.
        if (spCall.getBatteryPower() < 30) {
            Toast.makeText(mActivity, R.string.s_low_power_tip, Toast.LENGTH_LONG).show();
            return;
        }
        // The latest version known from the server, held in PublicVar, is placed into the
        // firmware-update message.
        String dialogMessage = String.format(mActivity.getString(R.string.s_setting_update_firmware_tip), PublicVar.INSTANCE.serverVersion);
        DialogUtil.showChooseGrayGoogleDialog(mActivity, Integer.valueOf(R.string.s_updates), dialogMessage, false, new DialogUtil.DialogOkCallBack() {
            @Override
            public void onClickOK() {
                // Confirming switches to the OTA updating screen through UIManager; dismissing
                // does nothing.
                UIManager.INSTANCE.changeUI(SettingOTAUpdatingUI.class, false);

            }
        });
    }

    public static void initPopupWindow(PopupWindow popMenu) {
        popMenu.setOutsideTouchable(true);
        popMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable, outside-touchable popup closes when the user taps outside it.
        popMenu.setFocusable(true);

        popMenu.setAnimationStyle(R.style.AnimPush);
        // The mask clears the alpha byte of white, giving a fully transparent background drawable
        // that still lets outside touches dismiss the popup.
        popMenu.setBackgroundDrawable(new ColorDrawable(Color.WHITE & 0x00ffffff));
    }

    public static void resetEditText4Hint(EditText et,int stringId) {
        // The text is cleared first so the hint becomes visible.
        et.setText("");
        et.setHint(stringId);
    }

    public static void resetTextView4Hint(TextView tv,int stringId) {
        tv.setText("");
        tv.setHint(stringId);
    }

    public static void showUnbindDialog(Activity mActivity,String deviceName, DialogUtil.DialogOkCallBack dialogCallBack) {
        // The device name is the dialog title and the unpair text is the message; the caller's
        // callback runs on confirm.
        DialogUtil.showChooseGrayGoogleDialog(mActivity, deviceName, Integer.valueOf(R.string.s_unpair_app), false, dialogCallBack);
    }

    public static void showExitApp(Activity activity) {
        // Title -1 is passed alongside the keep-running message and yes/no labels. Each button has
        // its own callback.
        DialogUtil.showChooseGrayGoogleDialog(activity, Integer.valueOf(-1), Integer.valueOf(R.string.s_keep_app_running), R.string.s_yes_capital, R.string.s_no_capital, true, new DialogUtil.DialogOkCallBack() {
            @Override
            public void onClickOK() {
                // Confirming keeps the app running by launching the home screen as a new task,
                // which sends the app to the background.
                AppUtil.onlyMainActivityExit(activity, false, false);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(intent);
            }
        }, new DialogUtil.DialogCancelCallBack() {
            @Override
            public void onClickCancel() {
                // Declining finishes this activity and then calls the exit helper with its first
                // flag set to true.
                activity.finish();
                AppUtil.onlyMainActivityExit(activity, true, false);
            }
        });
    }

    //打开左侧索引滑动开关
    public static void setDrawerLockMode(boolean isShowDrawerSlide) {
        // This depends on PublicVar already holding the drawer. True unlocks swiping; false locks
        // the drawer closed.
        PublicVar.INSTANCE.getDrawer().setDrawerLockMode(isShowDrawerSlide ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public static boolean isRTLDirection() {
        // Uses the process-wide default locale rather than any view's own layout direction.
        Locale locale = Locale.getDefault();
        final int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        return (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL);
    }
}
