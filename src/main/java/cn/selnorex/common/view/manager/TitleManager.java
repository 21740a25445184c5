/*
 * Keeps a single shared title bar for one Activity and changes its layout whenever a screen key
 * arrives on the event bus. init binds the bar's views, registers this instance as the single
 * click listener and subscribes to the bus; onDestroy reverses both. Each String event goes to
 * onUIChangeHandle, which picks a title, optional right-hand text and right icon type, then
 * funnels into setChildView to apply visibility, text and drawer lock. Taps are sent to
 * UIManager.INSTANCE.currentUI, and the right icon's action depends on the showRightType stored by
 * the last layout. The view fields are shared state, so init must run before any event or setter
 * and nothing but null-guarded clicks should run after onDestroy.
 */
package cn.selnorex.common.view.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.device.CustomConfig;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.UnitUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.common.view.ui.custom.BatteryView;
import cn.selnorex.common.view.ui.custom.CircleImageView;
import cn.selnorex.common.view.ui.setting.SettingBandFaceL11UI;
import cn.selnorex.common.view.ui.widget.AdvanceDrawerLayout;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An enum singleton, so the one instance, and whatever views it holds, lives for the whole
 * process; one click listener serves every title view.
 */
public enum TitleManager implements View.OnClickListener {
    INSTANCE;

    /**
     * Passes this instance and the flag to CommonUtil.setEventBus; init passes true and onDestroy
     * passes false, which brackets the period in which onUIChangeHandle receives screen keys.
     */
    private void setEventBus(boolean registered) {
        CommonUtil.setEventBus(registered , this);
    }

    @Override
    public void onClick(View v) {
        // Every branch is skipped while no screen is current, including opening the drawer, which
        // does not itself use currentUI.
        if (UIManager.INSTANCE.currentUI == null) return;
        switch (v.getId()) {
            case R.id.iv_title_left:
                LogUtil.i(TAG , "返回键");
                // The field checks in these branches stop dispatch once onDestroy has set the view
                // references to null.
                if (iv_title_left != null) UIManager.INSTANCE.currentUI.goBack();
                break;
            case R.id.iv_title_right:
                LogUtil.i(TAG , "日历");
                if (iv_title_right != null) {
                    // The action follows the type stored by the last updateShowRightType or
                    // getRightImage4Type call, not the icon's picture; TYPE_SAVE and TYPE_EDIT
                    // both call goSave, and a type with no case, such as -1, does nothing.
                    switch (showRightType) {
                        case TYPE_CAMERA:
                            UIManager.INSTANCE.currentUI.goCameraReverse();
                            break;
                        case TYPE_DATE:
                            UIManager.INSTANCE.currentUI.goDate();
                            break;
                        case TYPE_SAVE :
                        case TYPE_EDIT :
                            UIManager.INSTANCE.currentUI.goSave();
                            break;
                        case TYPE_SYNC:
                            UIManager.INSTANCE.currentUI.goSync();
                            break;

                    }
                }
                break;
            case R.id.iv_title_left_avatar:
                // The drawer opens from the side the layout direction puts at the start: RIGHT
                // under right-to-left, LEFT otherwise.
                AdvanceDrawerLayout mAdvanceDrawerLayout = PublicVar.INSTANCE.getDrawer();
                if (mAdvanceDrawerLayout != null) {
                    if (ViewUtil.isRTLDirection()) {
                        mAdvanceDrawerLayout.openDrawer(Gravity.RIGHT , true);
                    } else {
                        mAdvanceDrawerLayout.openDrawer(Gravity.LEFT , true);
                    }
                }
                break;
            case R.id.tv_title_right:
                // The text button on the right leads to the same goSave as the save and edit
                // icons, so a page handles both the same way.
                LogUtil.i(TAG , "Save Data");
                if (tv_title_right != null) UIManager.INSTANCE.currentUI.goSave();
                break;
            case R.id.iv_title_left_right:
                if (iv_title_left_right != null) UIManager.INSTANCE.currentUI.goUpdate();
                break;
            case R.id.bv_title_battery:
                // This is the last case, so no break is needed.
                if(bv_title_battery!=null) UIManager.INSTANCE.currentUI.goBatteryUpdate();
        }
    }

    /**
     * Stores the type, then decodes that type's mipmap from the bound activity's resources, so it
     * needs init to have run; the context argument is not read.
     */
    public void updateShowRightType(Context context , int showRightType) {
        this.showRightType = showRightType;
        iv_title_right.setImageBitmap(BitmapFactory.decodeResource(activity.getResources() , getRightImage4Type(this.showRightType)));
    }

    /**
     * Maps a type constant to its icon resource and also writes the type into showRightType as a
     * side effect, so calling it alone changes what the right icon's tap does. A value with no
     * case, such as -1, returns -1.
     */
    public int getRightImage4Type(int showRightType) {
        int mImage = -1;
        this.showRightType = showRightType;
        switch (this.showRightType) {
            case TYPE_CAMERA:
                mImage = R.mipmap.camera_reverse;
                break;
            case TYPE_DATE:
                mImage = R.mipmap.title_date;
                break;
            case TYPE_SAVE:
                mImage = R.mipmap.title_save;
                break;
            case TYPE_SYNC:
                mImage = R.mipmap.title_sync;
                break;
            case TYPE_EDIT:
                mImage = R.mipmap.reminder_edit;
                break;
        }
        return mImage;
    }

    /**
     * The update icon is shown only when the current screen's class simple name equals
     * ActivityUI's and isShowUpdate is true. With no current screen the name stays empty, and the
     * icon is hidden. The watchNumber argument is not read.
     */
    public void showUpdateView(String watchNumber , boolean isShowUpdate) {
        String simpleName = "";
        if (UIManager.INSTANCE.currentUI != null) {
            simpleName = UIManager.INSTANCE.currentUI.getClass().getSimpleName();
        }
        iv_title_left_right.setVisibility(!TextUtils.isEmpty(simpleName) && simpleName.equals(ActivityUI.class.getSimpleName()) && isShowUpdate ? View.VISIBLE : View.GONE);
    }

    /**
     * Gives pages the right-hand save control: the text view when isText is true, otherwise the
     * icon view.
     */
    public View getSaveView(boolean isText) {
        return isText ? tv_title_right : iv_title_right;
    }

    /**
     * Shorthand used by most screen keys: back arrow shown and drawer flag true.
     */
    private void setCustomChildView(int topTextID , int showRightDescID , int showRightType) {
        setCustomChildView(true , true , topTextID , showRightDescID , showRightType);
    }

    /**
     * Non-activity layout: avatar and name ids are -1 because the left avatar block is hidden on
     * that path.
     */
    private void setCustomChildView(boolean isShowBack , boolean isShowDrawer , int topTextID , int showRightDescID , int showRightType) {
        setChildView(false , isShowDrawer , -1 , -1 , -1 , showRightType , isShowBack , topTextID , showRightDescID);
    }

    /**
     * Activity layout: no back arrow, no centre title, no right text, and the sync icon on the
     * right.
     */
    private void setActivityChildView(int resAvatar , int firstNameID , int lastNameID) {
        setChildView(true , true , resAvatar , firstNameID , lastNameID , TYPE_SYNC , false , -1 , -1);
    }

    /**
     * Applies one complete bar state, so every element is set on each call and nothing from the
     * previous screen remains except the background colour, showRightType when the icon is hidden,
     * and any text-size scaling.
     */
    private void setChildView(boolean isActivity , boolean isShowDrawer , int resAvatar , int firstNameID , int lastNameID , int showRightType , boolean isShowBack , int topTextID , int showRightDescID) {
        // Hides the update icon first. The activity branch below then makes it visible again, so
        // on the activity layout it ends up shown whatever showUpdateView decided.
        showUpdateView("-1" , false);
        rl_title.setVisibility(View.VISIBLE);
        iv_title_left.setVisibility(isShowBack ? View.VISIBLE : View.GONE);
        // The battery view appears only on the activity layout, and only when a watch is bound and
        // the custom config enables it.
        bv_title_battery.setVisibility(isActivity && ToolUtil.checkWatchBindState() && CustomConfig.INSTANCE.isShowBatteryView ?View.VISIBLE:View.GONE);
        if (isActivity) {
            ll_title_left.setVisibility(View.VISIBLE);
            iv_title_left_right.setVisibility(View.VISIBLE);
            // The placeholder avatar is decoded from a resource id each time, so a bitmap set
            // earlier by updateActivityUserInfo is replaced whenever this layout is applied again.
            iv_title_left_avatar.setImageBitmap(BitmapFactory.decodeResource(activity.getResources() , resAvatar));
            tv_title_left_last_name.setText(lastNameID);
            tv_title_left_first_name.setText(firstNameID);
        } else {
            // The same right icon view is reused for camera, date, save, sync and edit, so any
            // animation left on it is cleared when leaving the activity layout.
            iv_title_right.clearAnimation();
            ll_title_left.setVisibility(View.GONE);
            iv_title_left_right.setVisibility(View.GONE);
        }
        // Resource ids are positive, so -1 means no centre title.
        if (topTextID > 0) {
            tv_title_center.setVisibility(View.VISIBLE);
            tv_title_center.setText(topTextID);
            // Must follow setText, because the size is chosen from the length of the text just
            // set.
            setTopTextSize();
        } else {
            tv_title_center.setVisibility(View.GONE);

        }
        // Only a negative id hides the right text; any other value is passed to setText as a
        // string resource.
        if (showRightDescID < 0) {
            tv_title_right.setVisibility(View.GONE);
        } else {
            tv_title_right.setVisibility(View.VISIBLE);
            tv_title_right.setText(showRightDescID);
        }
        // The check must be < 0, not <= 0, because TYPE_CAMERA is 0 and must still show its icon.
        if (showRightType < 0) {
            iv_title_right.setVisibility(View.GONE);
        } else {
            updateShowRightType(activity , showRightType);
            iv_title_right.setVisibility(View.VISIBLE);
        }
        // The drawer lock mode follows the isShowDrawer flag, which the login and registration
        // keys pass as false.
        ViewUtil.setDrawerLockMode(isShowDrawer);
    }

    /**
     * A null bitmap keeps the avatar already shown, while both names are always overwritten.
     */
    public void updateActivityUserInfo(Bitmap bitmap , String firstName , String lastName) {
        if (bitmap != null) {
            iv_title_left_avatar.setImageBitmap(bitmap);
        }
        tv_title_left_last_name.setText(lastName);
        tv_title_left_first_name.setText(firstName);
    }

    /**
     * Shrinks the centre title in steps by length: more than 30 characters gives 0.75 times the
     * base size, 21 to 25 gives 0.9, and 20 or fewer gives the full base. For example, a
     * 28-character title whose base converts to 18sp is set to 18 × 0.85 = 15.3sp. Each step
     * starts from centerSize, which init captures once, so repeated calls never compound the
     * shrinking.
     */
    public void setTopTextSize() {
        if (tv_title_center.getText().toString().length() > 30) {
            // centerSize is in pixels, and setTextSize(float) takes sp, so it is converted before
            // scaling.
            tv_title_center.setTextSize(UnitUtil.px2sp(activity , centerSize) * 0.75f);
        } else if (tv_title_center.getText().toString().length() > 25) {
            tv_title_center.setTextSize(UnitUtil.px2sp(activity , centerSize) * 0.85f);
        } else if (tv_title_center.getText().toString().length() > 20) {
            tv_title_center.setTextSize(UnitUtil.px2sp(activity , centerSize) * 0.9f);
        } else {
            tv_title_center.setTextSize(UnitUtil.px2sp(activity , centerSize));
        }
    }

    private static final String TAG = TitleManager.class.getSimpleName();
    /**
     * Right-icon type codes, used as switch keys in onClick and getRightImage4Type; -1 elsewhere
     * means no right icon.
     */
    public static final int TYPE_CAMERA = 0;//拍照翻转
    public static final int TYPE_DATE = 1;//日期
    public static final int TYPE_SAVE = 2;//保存
    public static final int TYPE_SYNC = 3;//同步数据
    public static final int TYPE_EDIT = 4;//编辑

    /**
     * Source of resources for decoding icons and for the size conversion; set in init and cleared
     * in onDestroy.
     */
    private Activity activity;
    private RelativeLayout rl_title;
    private LinearLayout ll_title_left;
    private CircleImageView iv_title_left_avatar;
    private ImageView iv_title_right;
    private ImageView iv_title_left;
    private TextView tv_title_left_last_name;
    private TextView tv_title_left_first_name;
    private TextView tv_title_right;
    private TextView tv_title_center;
    /**
     * Last right-icon type applied; onClick reads it to choose the page action.
     */
    private int showRightType;
    private ImageView iv_title_left_right;
    /**
     * The centre title's original text size in pixels, the fixed base for setTopTextSize.
     */
    private float centerSize;
    private BatteryView bv_title_battery;
    /**
     * Binds all title views from the given Activity's layout; each id must exist with the cast
     * type, or a cast fails here or setListener fails on a null view. centerSize is read before
     * any screen key can change the text size, so it holds the layout's own size.
     */
    public void init(Activity activity) {
        setEventBus(true);
        this.activity = activity;
        rl_title = (RelativeLayout) activity.findViewById(R.id.rl_title);
        iv_title_left = (ImageView) activity.findViewById(R.id.iv_title_left);
        tv_title_center = (TextView) activity.findViewById(R.id.tv_title_center);
        iv_title_right = (ImageView) activity.findViewById(R.id.iv_title_right);
        iv_title_left_right = (ImageView) activity.findViewById(R.id.iv_title_left_right);
        tv_title_right = (TextView) activity.findViewById(R.id.tv_title_right);
        ll_title_left = (LinearLayout) activity.findViewById(R.id.ll_title_left);
        iv_title_left_avatar = (CircleImageView) activity.findViewById(R.id.iv_title_left_avatar);
        tv_title_left_first_name = (TextView) activity.findViewById(R.id.tv_title_left_first_name);
        tv_title_left_last_name = (TextView) activity.findViewById(R.id.tv_title_left_last_name);
        bv_title_battery=(BatteryView) activity.findViewById(R.id.bv_title_battery);
        setListener();
        centerSize = tv_title_center.getTextSize();
    }

    /**
     * The centre title is registered too, but onClick has no case for its id, so tapping it does
     * nothing.
     */
    private void setListener() {
        tv_title_center.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
        iv_title_left.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        iv_title_left_avatar.setOnClickListener(this);
        iv_title_left_right.setOnClickListener(this);
        bv_title_battery.setOnClickListener(this);
    }
    /**
     * Unsubscribes and drops every view and the Activity, so the process-long enum no longer
     * refers to a finished Activity. Any later call that touches views, other than the
     * null-guarded onClick branches, would throw until init runs again.
     */
    public void onDestroy() {
        setEventBus(false);
        this.activity = null;
        this.rl_title = null;
        this.ll_title_left = null;
        this.iv_title_left_avatar = null;
        this.iv_title_right = null;
        this.iv_title_left = null;
        this.tv_title_left_last_name = null;
        this.tv_title_left_first_name = null;
        this.tv_title_right = null;
        this.tv_title_center = null;
        this.iv_title_left_right = null;
        this.bv_title_battery = null;

    }

    /**
     * Toggles only the back arrow, leaving the rest of the bar as the last screen key set it.
     */
    public void showBackView(boolean isShow) {
        iv_title_left.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on the main thread for every String posted to the bus. Any key not listed, including
     * unrelated strings, reaches the default case and hides the whole bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIChangeHandle(String uiKey) {
        switch (uiKey) {
            case "LOGIN":
                setCustomChildView(false , false , R.string.s_log_in , R.string.s_register , -1);
                break;
            case "REGISTER":
                setCustomChildView(true , false , R.string.s_register , -1 , -1);
                break;

            case "FORGOT_PASSWORD":
                setCustomChildView(true , false , R.string.s_password_reset , -1 , -1);
                break;
            case "SET_PROFILE_NAME":
            case "SET_PROFILE_GENDER":
            case "SET_PROFILE_BIRTH":
            case "SET_PROFILE_WEIGHT":
            case "SET_PROFILE_HEIGHT":
            case "SET_PROFILE_COUNTRY":
                // The profile screens share one path: the title comes from switchProfileType, and
                // the drawer flag depends on whether ViewUtil allows the drawer for the stored
                // preferences.
                setCustomChildView(true , ViewUtil.canDrawerOpen(PSP.INSTANCE) , switchProfileType(uiKey) , -1 , -1);
                break;
            case "ACTIVITY":
            case "NB_ACTIVITY":
                // Both activity keys start from the default avatar and placeholder name strings;
                // updateActivityUserInfo replaces them with real user data.
                setActivityChildView(R.mipmap.profile_avatar_man_sel , R.string.s_first_name , R.string.s_last_name);
                break;

            case "SETTING_HEART_RATE":
                setCustomChildView(R.string.s_heart_rate , -1 , TYPE_SAVE);
                break;
            case "SETTING_NOTIFICATION":
            case "SETTING_NOTIFICATIONS_SHOCK":
                setCustomChildView(R.string.s_notifications , -1 , -1);
                break;
            case "SETTING_GOAL":
            case "GOAL_SETTING":
                setCustomChildView(R.string.s_goals_settings , -1 , -1);
                break;
            case "SETTING_WATCH_FACES":
            case "SETTING_BAND_FACE":
                setCustomChildView(R.string.s_watch_faces , -1 , -1);
                break;
            case "SETTING_SOS":
                setCustomChildView(R.string.s_sos , -1 , -1);
                break;
            case "SETTING_EMERGENCY_CONTACT":
                setCustomChildView(R.string.s_emergency_contact , -1 , TYPE_EDIT);
                break;
            case "SETTING_SMS_TEMPLATE":
                setCustomChildView(R.string.s_sms_template , -1 , TYPE_EDIT);
                break;
            case "SETTING_FIRST_AID":
                setCustomChildView(R.string.s_first_aid_info , -1 , TYPE_SAVE);
                break;
            case "SETTING_PHONE_BOOK":
            case "SETTING_PHONE_BOOK_PAIR":
                setCustomChildView(R.string.s_phone_book , -1 , -1);
                break;
            case "SETTING_DO_NOT_DISTURB":
                setCustomChildView(R.string.s_do_not_disturb , -1 , TYPE_SAVE);
                break;
            case "SETTING_ADVANCED_SETTING_SNOOZE":
                setCustomChildView(R.string.s_snooze , -1 , TYPE_SAVE);
                break;
            case "SETTING_ADVANCED_SETTING_TIME_FORMAT":
                setCustomChildView(R.string.s_time_format , -1 , TYPE_SAVE);
                break;
            case "SETTING_UNIT_TYPE":
                setCustomChildView(R.string.s_units , -1 , TYPE_SAVE);
                break;

            case "ACTIVITY_SHARE":
                setCustomChildView(R.string.s_activity , -1 , -1);
                break;
            case "ACTIVITY_ADD_SLEEP":
                setCustomChildView(R.string.s_add_sleep_capital , -1 , -1);
                break;
            case "SETTING_SMS_RECORD":
                setCustomChildView(R.string.s_sms_record , -1 , -1);
                break;
            case "SETTING_ADD_SMS_TEMPLATE":
                setCustomChildView(R.string.s_add_sms_template_title , -1 , TYPE_SAVE);
                break;
            case "SETTING_ADD_EMERGENCY_CONTACT":
                setCustomChildView(R.string.s_add_emergency_contact_title , -1 , TYPE_SAVE);
                break;
            case "SETTING_HEART_RATE_VARIABILITY":
                setCustomChildView(R.string.s_heart_variability , -1 , -1);
                break;
            case "ACTIVITY_DETAIL_SPORT_DAY":
            case "ACTIVITY_DETAIL_SPORT_WEEK":
            case "ACTIVITY_DETAIL_SPORT_MONTH":
            case "ACTIVITY_DETAIL_DISTANCE_DAY":
            case "ACTIVITY_DETAIL_DISTANCE_WEEK":
            case "ACTIVITY_DETAIL_DISTANCE_MONTH":
            case "ACTIVITY_DETAIL_CALORIES_DAY":
            case "ACTIVITY_DETAIL_CALORIES_WEEK":
            case "ACTIVITY_DETAIL_CALORIES_MONTH":
            case "ACTIVITY_DETAIL_SPORT_TIME_DAY":
            case "ACTIVITY_DETAIL_SPORT_TIME_WEEK":
            case "ACTIVITY_DETAIL_SPORT_TIME_MONTH":

            case "ACTIVITY_DETAIL_SLEEP_DAY":
            case "ACTIVITY_DETAIL_SLEEP_WEEK":
            case "ACTIVITY_DETAIL_SLEEP_MONTH":
            case "ACTIVITY_DETAIL_HEART_RATE_DAY":
                // The detail screens show no centre title (-1) and only the date icon, whose tap
                // calls goDate.
                setCustomChildView(-1 , -1 , TYPE_DATE);
                break;
            case "ACTIVITY_EXERCISE":
                setCustomChildView(R.string.s_exercise , -1 , TYPE_DATE);
                break;
            case "SETTING":
            case "NB_SETTING":
                setCustomChildView(false , true , R.string.s_settings , -1 , -1);
                break;
            case "NB_SETTING_DATA_SYNC":
                setCustomChildView(R.string.s_data_sync , -1 , TYPE_SAVE);
                break;
            case "SETTING_ABOUT_US":
                setCustomChildView(R.string.s_about_us , -1 , -1);
                break;
            case "SETTING_INFO":
                setCustomChildView(R.string.s_info , -1 , -1);
                break;
            case "SETTING_HELP":
                setCustomChildView(R.string.s_help , -1 , -1);
                break;
            case "SETTING_ADVANCED_SETTING":
                setCustomChildView(R.string.s_advanced_settings , -1 , -1);
                break;
            case "SETTING_ADVANCED_SETTING_PRESET_SLEEP":
                setCustomChildView(R.string.s_preset_sleep , -1 , TYPE_SAVE);
                break;
            case "SETTING_ADVANCED_SETTING_CALORIES_TYPE":
                setCustomChildView(R.string.s_calories_type , -1 , TYPE_SAVE);
                break;
            case "SETTING_HEART_RATE_TRACK":
                setCustomChildView(R.string.s_preset_track , -1 , -1);
                break;
            case "SETTING_PRESET_ANSWERS":
                setCustomChildView(R.string.s_preset_answers , -1 , TYPE_EDIT);
                break;
            case "SETTING_ADD_PRESET_ANSWERS":
                setCustomChildView(R.string.s_add_preset_answers , -1 , TYPE_SAVE);
                break;
            case "SETTING_ADVANCED_SETTING_POWER_OFF_MODE":
                setCustomChildView(R.string.s_power_off_mode , -1 , TYPE_SAVE);
                break;
            case "SETTING_ADVANCED_SETTING_ANALOG_MODE":
                setCustomChildView(R.string.s_night_mode , -1 , -1);
                break;

            case "SETTING_RESET":
                setCustomChildView(R.string.s_reset , -1 , -1);
                break;

            case "SETTING_CONNECT_START_TIP":
            case "SETTING_CONNECT_START_PAIRING_TIP":
            case "SETTING_CONNECT_OPEN_BLUETOOTH_TIP":
            case "SETTING_CONNECT_LIGHT_DEVICE_TIP":
            case "SETTING_CONNECT_FIND_DEVICE":
            case "SETTING_CONNECT_PAIRING":
            case "SETTING_CONNECT_PAIR_RESULT":
            case "SETTING_ADVANCED_SETTING_AUTOMATIC_TIME_RESULT":
            case "SETTING_CONNECT_OPEN_DEVICE_QR_CODE_TIP":
            case "SETTING_CONNECT_OPEN_DEVICE_WRIST_BAND":
            case "SETTING_CONNECT_OPEN_DEVICE_WRIST_BAND_TIP":
            case "SETTING_CONNECT_WATCH_TYPE":
                setCustomChildView(R.string.s_pair_device , -1 , -1);
                break;
            case "SETTING_CONNECT_BIND_UNBIND":
                String watchID = PSP.INSTANCE.getWatchID();
                // The title depends on whether a watch ID is stored: an empty one gives the
                // selection title, otherwise the set-up title.
                setCustomChildView(TextUtils.isEmpty(watchID) ? R.string.s_watch_selection : R.string.s_set_up , -1 , -1);
                break;
            case "SETTING_WATCH_FACES_STABLE":
            case "SETTING_WATCH_FACES_ADD_CHG_SCALE":
                setCustomChildView(R.string.s_select_a_watch_face , -1 , -1);
                break;
            case "SETTING_WATCH_FACES_ADD_CHG":
            case "SETTING_WATCH_FACES_ADD_CHG_WIDGET":
                setCustomChildView(R.string.s_create_new_watch_face , -1 , TYPE_SAVE);
                break;
            case "SETTING_WATCH_FACES_ADD_CHG_PHOTO_CUT":
                setCustomChildView(R.string.s_take_a_new_picture , -1 , TYPE_SAVE);
                break;
            case "SETTING_WATCH_FACES_HOME_PAGE":
                setCustomChildView(R.string.s_my_watch_face , -1 , -1);
                break;
            case "SETTING_WATCH_FACES_ADD_CHG_WALLPAPER":
                setCustomChildView(R.string.s_default_wallpaper , -1 , -1);
                break;
            case "SETTING_WATCH_FACES_ADD_CHG_PHOTO":
                setCustomChildView(R.string.s_create_new_watch_face , -1 , -1);
                break;
            case "PAYMENT":
                setCustomChildView(false , true , R.string.s_payments , -1 , -1);
                break;
            case "PAYMENT_BANK_CARD_ADD":
            case "PAYMENT_DEBIT_CARD_ADD":
            case "PAYMENT_CREDIT_CARD_ADD":
            case "PAYMENT_BANK_CARD_VERIFY_CODE":
                setCustomChildView(R.string.s_bank_card_title , -1 , -1);
                break;
            case "PAYMENT_TRAFFIC_CARD_ADD":
            case "PAYMENT_TRAFFIC_CARD_DOWNLOAD":
                setCustomChildView(false , true , R.string.s_traffic_card_title , -1 , -1);
                break;
            case "PAYMENT_TRAFFIC_CARD_RECHARGE":
                setCustomChildView(R.string.s_recharge , -1 , -1);
                break;
            case "PAYMENT_UNBIND_CARD":
                setCustomChildView(false , true , R.string.s_traffic_card_service , -1 , -1);
                break;
            case "REMINDER_NULL":
                setCustomChildView(false , true , R.string.s_reminder , -1 , -1);
                break;
            case "REMINDER":
                setCustomChildView(false , true , R.string.s_reminder , -1 , TYPE_EDIT);
                break;
            case "REMINDER_ADD_CHG":
                setCustomChildView(-1 , -1 , TYPE_SAVE);
                break;
            case "REMINDER_ADD_CHG_DATE":
            case "REMINDER_ADD_CHG_TIME":
            case "REMINDER_ADD_CHG_ALERT_TYPE":
            case "REMINDER_ADD_CHG_SHOCK":
                setCustomChildView(R.string.s_reminder , -1 , -1);
                break;
            case "REMINDER_ADD_ONE":
                setCustomChildView(R.string.s_reminder , -1 , TYPE_SAVE);
                break;
            case "SETTING_INACTIVITY_ALERT":
                setCustomChildView(R.string.s_inactivity_alert , -1 , TYPE_SAVE);
                break;
            case "MY_PROFILE":
                setCustomChildView(R.string.s_my_profile , -1 , -1);
                break;
            case "RESET_PASSWORD":
                setCustomChildView(R.string.s_password , -1 , TYPE_SAVE);
                break;
            case "HEART_RATE_VALUE":
                setCustomChildView(R.string.s_preset_track , -1 , -1);
                break;
            case "PRESET_SLEEP":
                setCustomChildView(R.string.s_time_format , -1 , -1);
                break;
            case "INACTIVITY_ALERT":
                setCustomChildView(R.string.s_preset_track , -1 , -1);
                break;
            case "SETTING_PRESET_SLEEP_START_TIME":
            case "SETTING_PRESET_SLEEP_END_TIME":
                setCustomChildView(R.string.s_preset_sleep , -1 , -1);
                break;
            case "HEART_RATE_LOW_LIMIT":
                setCustomChildView(R.string.s_low_heart_rate_limit , -1 , -1);
                break;
            case "HEART_RATE_HIGH_LIMIT":
                setCustomChildView(R.string.s_high_heart_rate_limit , -1 , -1);
                break;
            case "SETTING_CAMERA_BACK":
            case "SETTING_CAMERA_FRONT":
                setCustomChildView(-1 , -1 , TYPE_CAMERA);
                break;
            case "SETTING_CAMERA_REVIEW":
                setCustomChildView(-1 , -1 , -1);
                // The colour is applied after the layout call, so the review screen's bar is
                // black.
                setBackgroundColor(Color.BLACK);
                break;
            case "SET_ALL_SET":
                setCustomChildView(R.string.s_pair_device , -1 , -1);
                break;
            case "SETTING_OTA_UPDATING":
            case "SETTING_OTA_RESULT":
                setCustomChildView(R.string.s_update , -1 , -1);
                break;
            case "SETTING_FEEDBACK":
                setCustomChildView(R.string.s_feedback , -1 , -1);
                break;
            case "SETTING_DEVELOP_TYPE":
                setCustomChildView(R.string.s_develop_type , -1 , TYPE_SAVE);
                break;
            case "SETTING_ADVANCED_SETTING_RAISE_AWAKE":
                setCustomChildView(R.string.s_raise_wake , -1 , -1);
                break;
            case "SETTING_ADVANCED_SETTING_TIME_ZONE":
                setCustomChildView(R.string.s_home_timezone , -1 , TYPE_SAVE);
                break;
            case "SETTING_ADVANCED_SETTING_DATE_FORMAT":
                // The save icon is left out only when the previous screen's recorded name equals
                // SettingBandFaceL11UI's simple name; a null lastUI keeps TYPE_SAVE.
                setCustomChildView(R.string.s_date_format , -1 , UIManager.INSTANCE.lastUI != null && UIManager.INSTANCE.lastUI.equals(SettingBandFaceL11UI.class.getSimpleName()) ? -1 : TYPE_SAVE);
                break;
            case "SETTING_ADVANCED_SETTING_NOTIFICATIONS_TEXT_SIZE":
                setCustomChildView(R.string.s_notifications_text_size , -1 , -1);
                break;
            case "SETTING_ADVANCED_SETTING_WEARING_HABITS":
                setCustomChildView(R.string.s_wearing_habits , -1 , -1);
                break;
            case "SETTING_ADVANCED_SETTING_AUTOMATIC_TIME":
                // This key hides the bar outright instead of applying a layout.
                hideTitle();
                break;
            case "SETTING_ADVANCED_SETTING_WEATHER":
                setCustomChildView(R.string.s_weather , -1 , TYPE_SAVE);
                break;
            case "SETTING_ADVANCED_SETTING_SCREEN_TIME_OUT":
                setCustomChildView(R.string.s_screen_time_out , -1 , TYPE_SAVE);
                break;
            case "SETTING_ADVANCED_SETTING_SCREEN_BRIGHTNESS":
                setCustomChildView(R.string.s_brightness , -1 , TYPE_SAVE);
                break;
            case "SETTING_ADVANCED_SETTING_VIBRATION":
                setCustomChildView(R.string.s_vibration , -1 , TYPE_SAVE);
                break;
            case "SETTING_ADVANCED_SETTING_WEATHER_FIND_CITY":
                setCustomChildView(R.string.s_weather , -1 , -1);
                break;
            case "LEADER_USER_DETAIL":
                setCustomChildView(R.string.s_leaderboard , -1 , -1);
                break;
            default:
                // Unmatched keys hide the bar, leaving the child views as they were until the next
                // layout shows it again.
                hideTitle();
                break;
        }
    }

    /**
     * Maps a profile key to its title string; any other key returns -1, which setChildView treats
     * as no centre title.
     */
    private int switchProfileType(String uiType) {
        int textId = -1;
        switch (uiType) {
            case "SET_PROFILE_NAME":
                textId = R.string.s_personal_information;
                break;
            case "SET_PROFILE_GENDER":
                textId = R.string.s_gender;
                break;
            case "SET_PROFILE_BIRTH":
                textId = R.string.s_birthday_n;
                break;
            case "SET_PROFILE_WEIGHT":
                textId = R.string.s_weight;
                break;
            case "SET_PROFILE_HEIGHT":
                textId = R.string.s_height;
                break;
            case "SET_PROFILE_COUNTRY":
                textId = R.string.s_country;
                break;
        }
        return textId;
    }

    /**
     * Hides only the container; setChildView sets it visible again on the next laid-out key.
     */
    private void hideTitle() {
        rl_title.setVisibility(View.GONE);
    }

    /**
     * Pages that set their own text on this view can call setTopTextSize afterwards to reapply the
     * length-based scaling.
     */
    public TextView getCenterTextView() {
        return tv_title_center;
    }
    /**
     * Sets the bar container's background.
     */
    public void setBackgroundColor(int color){
        rl_title.setBackgroundColor(color);
    }
    /**
     * Gives pages the battery view.
     */
    public BatteryView getBatteryView() {
        return bv_title_battery;
    }
}
