/*
 * Drives the bottom tab bar of one activity. init looks up the bar and its five radio buttons,
 * applies the text size and payment visibility, scales the top icons, checks the activity tab and
 * wires the click handler. A click asks UIManager to switch screens. onUIChangeHandle receives
 * String screen IDs on the main thread, such as the one UIManager.changeUI posts after a switch,
 * and either hides the bar or shows it with the matching tab checked and highlighted. reloadBottom
 * can run again at any time and is a no-op without an activity, while the other view methods
 * assume init has run.
 */
package cn.selnorex.common.view.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.common.view.ui.leaderboard.LeaderBoardUI;
import cn.selnorex.common.view.ui.payment.PaymentUI;
import cn.selnorex.common.view.ui.reminder.ReminderUI;
import cn.selnorex.common.view.ui.setting.SettingUI;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Single-constant enum used as a process-wide instance; its fields hold the views of whichever
 * activity was last passed to init.
 */
public enum BottomManager implements View.OnClickListener {
    /**
     * 实例
     */
    INSTANCE;
    private static final String TAG = BottomManager.class.getSimpleName();
    /**
     * Set by init and cleared by onDestroy; reloadBottom uses it to tell whether views are
     * available.
     */
    private Activity activity;

    /**
     * Tab buttons found by init; all five share one listener, this enum, which dispatches on view
     * ID in onClick.
     */
    private RadioButton rb_bottom_activity, rb_bottom_paymetns, rb_bottom_reminders, rb_bottom_settings
            , rb_bottom_leaderboard;
    private LinearLayout rl_bottom;
    /**
     * Codes accepted by showBottom; any other value makes the bar visible but checks no tab.
     */
    private final int SHOW_ACTIVITY = 0, SHOW_PAYMENT = 1, SHOW_REMINDER = 2, SHOW_SETTINGS = 3, SHOW_LEADERBOARD = 4;
    /**
     * 保存上次当前语言
     */
    private String lastLanguageStr;
    /**
     * 保存上次是否显示 payment
     */
    private boolean lastPayment;

    /**
     * Registers for events first, then looks up the views; reloadBottom and initRadioButtonSize
     * both need the buttons, so the lookups must come before them.
     */
    public void init(Activity activity) {
        this.activity = activity;
        setEventBus(true);
        rl_bottom = activity.findViewById(R.id.rl_bottom);
        rb_bottom_activity = activity.findViewById(R.id.rb_bottom_activity);
        rb_bottom_paymetns = activity.findViewById(R.id.rb_bottom_payments);
        rb_bottom_reminders = activity.findViewById(R.id.rb_bottom_reminders);
        rb_bottom_settings = activity.findViewById(R.id.rb_bottom_settings);
        rb_bottom_leaderboard = activity.findViewById(R.id.rb_bottom_leaderboard);

        // An empty string forces the size branch in reloadBottom on the next call, whatever the
        // current language is.
        lastLanguageStr = "";
        lastPayment = false;

        reloadBottom();
        // The activity tab is the starting selection: the bar is made visible, that tab checked
        // and its text colored as selected.
        showBottom(SHOW_ACTIVITY);
        initRadioButtonSize();
        setListener();
    }

    private void setEventBus(boolean isOpen) {
        CommonUtil.setEventBus(isOpen, this);
    }

    /**
     * Always makes the bar visible before checking a tab, so it also undoes an earlier hideBottom.
     */
    private void showBottom(int type) {
        rl_bottom.setVisibility(View.VISIBLE);
        LogUtil.i(TAG, "type : " + type);
        switch (type) {
            case SHOW_ACTIVITY:
                rb_bottom_activity.setChecked(true);
                setTextBackground(activity, rb_bottom_activity);
                break;
            case SHOW_PAYMENT:
                rb_bottom_paymetns.setChecked(true);
                setTextBackground(activity, rb_bottom_paymetns);
                break;
            case SHOW_REMINDER:
                rb_bottom_reminders.setChecked(true);
                setTextBackground(activity, rb_bottom_reminders);
                break;
            case SHOW_SETTINGS:
                rb_bottom_settings.setChecked(true);
                setTextBackground(activity, rb_bottom_settings);
                break;
            case SHOW_LEADERBOARD:
                rb_bottom_leaderboard.setChecked(true);
                setTextBackground(activity, rb_bottom_leaderboard);
                break;
            default:
                break;
        }
    }

    /**
     * Enlarges the top icon of each tab by a third.
     */
    private void initRadioButtonSize() {
        //调整按钮图片大小
        Drawable[] drawables = rb_bottom_activity.getCompoundDrawables();
        // For example, a 48x48 icon gets bounds 64x64. Integer division rounds down, so 50 gives
        // 200/3 = 66. Sizes come from the minimum size rather than the current bounds, so calling
        // this again does not keep growing the icons.
        Rect r = new Rect(0, 0, drawables[1].getMinimumWidth() * 4 / 3, drawables[1].getMinimumHeight() * 4 / 3);
        // setCompoundDrawables uses the bounds already on the drawable, unlike the
        // intrinsic-bounds variant, so the bounds must be set before this call.
        drawables[1].setBounds(r);
        rb_bottom_activity.setCompoundDrawables(null, drawables[1], null, null);
        // The same Rect, measured from the activity icon, is reused for every other tab, so all
        // five icons end up that size. Passing null for the left, right and bottom slots removes
        // any drawables there.
        drawables = rb_bottom_paymetns.getCompoundDrawables();
        drawables[1].setBounds(r);
        rb_bottom_paymetns.setCompoundDrawables(null, drawables[1], null, null);
        drawables = rb_bottom_reminders.getCompoundDrawables();
        drawables[1].setBounds(r);
        rb_bottom_reminders.setCompoundDrawables(null, drawables[1], null, null);
        drawables = rb_bottom_settings.getCompoundDrawables();
        drawables[1].setBounds(r);
        rb_bottom_settings.setCompoundDrawables(null, drawables[1], null, null);
        drawables = rb_bottom_leaderboard.getCompoundDrawables();
        drawables[1].setBounds(r);
        rb_bottom_leaderboard.setCompoundDrawables(null, drawables[1], null, null);
    }

    private void setListener() {
        rb_bottom_activity.setOnClickListener(this);
        rb_bottom_paymetns.setOnClickListener(this);
        rb_bottom_reminders.setOnClickListener(this);
        rb_bottom_settings.setOnClickListener(this);
        rb_bottom_leaderboard.setOnClickListener(this);
    }

    /**
     * Resets all five tabs to the light color and then colors the given one, so exactly one tab
     * shows the selected color. Calling setTextColor on rb last is what makes it win.
     */
    private void setTextBackground(Context context, RadioButton rb) {
        rb_bottom_activity.setTextColor(context.getResources().getColor(R.color.colorTextCustomLight));
        rb_bottom_paymetns.setTextColor(context.getResources().getColor(R.color.colorTextCustomLight));
        rb_bottom_reminders.setTextColor(context.getResources().getColor(R.color.colorTextCustomLight));
        rb_bottom_settings.setTextColor(context.getResources().getColor(R.color.colorTextCustomLight));
        rb_bottom_leaderboard.setTextColor(context.getResources().getColor(R.color.colorTextCustomLight));
        rb.setTextColor(context.getResources().getColor(R.color.colorTextSelect));
    }

    /**
     * 设置 ui
     */
    public void reloadBottom() {
        // Does nothing before init or after onDestroy. The payment button is null-checked here
        // and resetTextSize skips null entries.
        if (activity != null) {
            // 语言或 payment 显示状态变化时才重新设置字号
            if (TextUtils.isEmpty(lastLanguageStr) || !lastLanguageStr.equals(PublicVar.INSTANCE.getLanguage())
                    || DeviceConfig.INSTANCE.uiPayment != lastPayment) {
                // Both the language and the payment flag are stored before the size is chosen, so
                // a later call with unchanged values skips this block.
                lastLanguageStr = PublicVar.INSTANCE.getLanguage();
                LogUtil.i(TAG, "语言切换了,尺寸需要变一下了, " + ToolUtil.languageIsNotLetter(lastLanguageStr));
                lastPayment = DeviceConfig.INSTANCE.uiPayment;
                // 显示 payment 且为字母语言时使用另一套字号
                int dimenId = (lastPayment && !ToolUtil.languageIsNotLetter(lastLanguageStr)) ? R.dimen.dimen_bottom_text_size_e : R.dimen.dimen_bottom_text_size;
                // getDimension returns pixels already scaled for the display, so resetTextSize
                // must apply it in pixel units.
                resetTextSize(activity.getResources().getDimension(dimenId), rb_bottom_activity, rb_bottom_leaderboard, rb_bottom_paymetns, rb_bottom_reminders, rb_bottom_settings);
            }
            // 设置是否显示 payment
            if (rb_bottom_paymetns != null) {
                // Visibility is applied on every call, not only when the size branch ran.
                rb_bottom_paymetns.setVisibility(DeviceConfig.INSTANCE.uiPayment ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 以像素为单位设置各按钮的文字大小
     */
    public void resetTextSize(float size, RadioButton... textViews) {
        // With nothing passed, it returns without effect. Null entries in the array are skipped
        // below.
        if (null == textViews || textViews.length <= 0) {
            return;
        }
        for (TextView textView : textViews) {
            if (null != textView) {
                // Pixel units keep the value from getDimension as is; using sp here would scale it
                // a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }


    /**
     * Drops the view references and the activity, and unregisters from the bus. Clearing the
     * language makes the next reloadBottom reapply the text size.
     */
    public void onDestroy() {
        // lastPayment is left as it is; init resets it.
        rl_bottom = null;
        rb_bottom_settings = null;
        rb_bottom_leaderboard = null;
        rb_bottom_reminders = null;
        rb_bottom_paymetns = null;
        rb_bottom_activity = null;
        activity = null;
        lastLanguageStr = "";
        setEventBus(false);
    }

    /**
     * Checks and highlights the settings tab without asking UIManager to change screens.
     */
    public void setProfileImgUIBottom() {
        showBottom(SHOW_SETTINGS);
    }

    @Override
    public void onClick(View v) {
        // The tab highlight is not set here. It follows from the screen-ID event that the switch
        // produces, which onUIChangeHandle then handles.
        switch (v.getId()) {
            case R.id.rb_bottom_activity:
                // 运动
                LogUtil.i(TAG, "运动");
                UIManager.INSTANCE.changeUI(ActivityUI.class);
                break;
            case R.id.rb_bottom_leaderboard:
                // 排行榜
                LogUtil.i(TAG, "排行榜");
                UIManager.INSTANCE.changeUI(LeaderBoardUI.class);
                break;
            case R.id.rb_bottom_payments:
                // 支付
                LogUtil.i(TAG, "支付");
                UIManager.INSTANCE.changeUI(PaymentUI.class);
                break;
            case R.id.rb_bottom_reminders:
                // 提醒
                LogUtil.i(TAG, "提醒");
                // Reminders open only when checkWatchBindState returns true. Otherwise the screen
                // class returned by returnBackStartBindUI is shown instead.
                UIManager.INSTANCE.changeUI(ToolUtil.checkWatchBindState() ? ReminderUI.class : DiffUIFromCustomTypeUtil.returnBackStartBindUI());
                break;
            case R.id.rb_bottom_settings:
                // 设置
                LogUtil.i(TAG, "设置");
                UIManager.INSTANCE.changeUI(SettingUI.class);
                break;
            default:
                break;
        }
    }

    /**
     * MAIN thread mode delivers on the main thread, which these view calls require. IDs that match
     * no case leave the bar unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIChangeHandle(String uiID) {
        switch (uiID) {
            // 需要隐藏底部栏的界面
            case "WELCOME":
            case "LOGIN":
            case "REGISTER":
            case "FORGOT_PASSWORD":
            case "SETTING_RESET":
            case "SETTING_CONNECT_BIND_UNBIND":
            case "SETTING_CONNECT_START_TIP":
            case "SETTING_CONNECT_START_PAIRING_TIP":
            case "SETTING_CONNECT_OPEN_BLUETOOTH_TIP":
            case "SETTING_CONNECT_LIGHT_DEVICE_TIP":
            case "SETTING_CONNECT_FIND_DEVICE":
            case "SETTING_CONNECT_PAIR_RESULT":
            case "SETTING_OTA_UPDATING":
            case "SETTING_OTA_RESULT":
            case "SET_PROFILE_NAME":
            case "SET_PROFILE_GENDER":
            case "SET_PROFILE_BIRTH":
            case "SET_PROFILE_WEIGHT":
            case "SET_PROFILE_HEIGHT":
            case "SET_PROFILE_COUNTRY":
            case "SETTING_CAMERA_BACK":
            case "SETTING_CAMERA_FRONT":
            case "SET_ALL_SET":
            case "SETTING_ADVANCED_SETTING_TIME_ZONE":
            case "SETTING_ADVANCED_SETTING_AUTOMATIC_TIME":
            case "SETTING_WATCH_FACES_ADD_CHG_PHOTO_CUT":
            case "SETTING_CONNECT_PAIRING":
            case "REQUEST_PERMISSION":
            case "SETTING_PHONE_BOOK":
            case "SETTING_PHONE_BOOK_PAIR":
            case "LEADER_SEARCH":
            case "LEADER_USER_DETAIL":
            case "ACTIVITY_NB_EXERCISE":
            case "EXERCISE_TRACK_NB":
                hideBottom();
                break;
            // Activity screens and their detail pages keep the activity tab selected.
            case "ACTIVITY":
            case "NB_ACTIVITY":
            case "ACTIVITY_DETAIL_SPORT_DAY":
            case "ACTIVITY_DETAIL_SPORT_WEEK":
            case "ACTIVITY_DETAIL_SPORT_MONTH":
            case "ACTIVITY_DETAIL_DISTANCE_DAY":
            case "ACTIVITY_DETAIL_DISTANCE_WEEK":
            case "ACTIVITY_DETAIL_DISTANCE_MONTH":
            case "ACTIVITY_DETAIL_CALORIES_DAY":
            case "ACTIVITY_DETAIL_CALORIES_WEEK":
            case "ACTIVITY_DETAIL_CALORIES_MONTH":
            case "ACTIVITY_DETAIL_SLEEP_WEEK":
            case "ACTIVITY_DETAIL_SLEEP_MONTH":
            case "ACTIVITY_DETAIL_SPORT_TIME_DAY":
            case "ACTIVITY_DETAIL_SPORT_TIME_WEEK":
            case "ACTIVITY_DETAIL_SPORT_TIME_MONTH":
            case "ACTIVITY_DETAIL_HEART_RATE_DAY":
                showBottom(SHOW_ACTIVITY);
                break;
            case "ACTIVITY_DETAIL_SLEEP_DAY":
                // The sleep-day page additionally calls showAddSleep, which checks the activity
                // tab again but leaves the bar's visibility unchanged.
                showBottom(SHOW_ACTIVITY);
                showAddSleep();
                break;
            // Settings and all of its sub-pages map to the settings tab.
            case "SETTING":
            case "NB_SETTING":
            case "SETTING_ABOUT_US":
            case "SETTING_HELP":
            case "SETTING_NOTIFICATION":
            case "SETTING_NOTIFICATIONS_SHOCK":
            case "SETTING_ADVANCED_SETTING":
            case "SETTING_ADVANCED_SETTING_PRESET_SLEEP":
            case "SETTING_ADVANCED_SETTING_CALORIES_TYPE":
            case "SETTING_HEART_RATE":
            case "SETTING_HEART_RATE_TRACK":
            case "SETTING_WATCH_FACES":
            case "SETTING_WATCH_FACES_STABLE":
            case "SETTING_WATCH_FACES_ADD_CHG":
            case "SETTING_WATCH_FACES_ADD_CHG_SCALE":
            case "SETTING_WATCH_FACES_ADD_CHG_WIDGET":
            case "SETTING_WATCH_FACES_ADD_CHG_WALLPAPER":
            case "SETTING_WATCH_FACES_ADD_CHG_PHOTO":
            case "SETTING_WATCH_FACES_HOME_PAGE":
            case "RESET_PASSWORD":
            case "SETTING_DO_NOT_DISTURB":
            case "SETTING_DO_NOT_DISTURB_START_TIME":
            case "SETTING_DO_NOT_DISTURB_END_TIME":
            case "SETTING_DO_NOT_DISTURB_TIME":
            case "SETTING_ADVANCED_SETTING_LEFT_HANDY_MODE":
            case "SETTING_ADVANCED_SETTING_SNOOZE":
            case "SETTING_ADVANCED_SETTING_POWER_OFF_MODE":
            case "SETTING_ADVANCED_SETTING_NOTIFICATIONS_TEXT_SIZE":
            case "MY_PROFILE":
            case "SETTING_ADVANCED_SETTING_DATE_FORMAT":
            case "SETTING_ADVANCED_SETTING_TIME_FORMAT":
            case "SETTING_ADVANCED_SETTING_WEATHER":
            case "SETTING_ADVANCED_SETTING_WEATHER_FIND_CITY":
            case "SETTING_INACTIVITY_ALERT_START_TIME":
            case "SETTING_INACTIVITY_ALERT_END_TIME":
            case "SETTING_INACTIVITY_ALERT_INTERVAL":
            case "SETTING_PRESET_SLEEP_START_TIME":
            case "SETTING_PRESET_SLEEP_END_TIME":
            case "GOAL_SETTING":
            case "SETTING_GOAL":
            case "SETTING_FEEDBACK":
            case "SETTING_UNIT_TYPE":
            case "NB_SETTING_DATA_SYNC":
            case "SETTING_BAND_FACE":
            case "SETTING_ADVANCED_SETTING_VIBRATION":
            case "SETTING_SOS":
            case "SETTING_FIRST_AID":
            case "SETTING_EMERGENCY_CONTACT":
            case "SETTING_SMS_TEMPLATE":
            case "SETTING_ADD_SMS_TEMPLATE":
            case "SETTING_ADD_EMERGENCY_CONTACT":
            case "SETTING_HEART_RATE_VARIABILITY":
            case "SETTING_PRESET_ANSWERS":
            case "SETTING_ADD_PRESET_ANSWERS":
                showBottom(SHOW_SETTINGS);
                break;
            // Every reminder page maps to the reminder tab.
            case "REMINDER_NULL":
            case "REMINDER_ADD_ONE":
            case "REMINDER_ADD_CHG":
            case "REMINDER_ADD_CHG_DATE":
            case "REMINDER_ADD_CHG_TIME":
            case "REMINDER_ADD_CHG_ALERT_TYPE":
            case "REMINDER_ADD_CHG_SHOCK":
            case "REMINDER":
                showBottom(SHOW_REMINDER);
                break;
            case "ACTIVITY_ADD_SLEEP":
                showBottom(SHOW_ACTIVITY);
                break;
            // Payment pages check the payment tab even when reloadBottom has hidden that button.
            case "PAYMENT":
            case "PAYMENT_BANK_CARD_ADD":
            case "PAYMENT_DEBIT_CARD_ADD":
            case "PAYMENT_CREDIT_CARD_ADD":
            case "PAYMENT_BANK_CARD_VERIFY_CODE":
            case "PAYMENT_TRAFFIC_CARD_ADD":
            case "PAYMENT_TRAFFIC_CARD_DOWNLOAD":
            case "PAYMENT_TRAFFIC_CARD_RECHARGE":
            case "PAYMENT_UNBIND_CARD":
                showBottom(SHOW_PAYMENT);
                break;
            case "LEADER_BOARD":
                showBottom(SHOW_LEADERBOARD);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏 bottom
     */
    private void hideBottom() {
        // GONE instead of INVISIBLE, so the bar takes up no layout space while hidden.
        rl_bottom.setVisibility(View.GONE);
    }

    // 显示睡眠详情时选中运动按钮
    private void showAddSleep() {
        // Same check and coloring as showBottom(SHOW_ACTIVITY), but without forcing the bar
        // visible.
        rb_bottom_activity.setChecked(true);
        setTextBackground(activity, rb_bottom_activity);
    }
}
