/*
 * Shows one leaderboard user's detail screen with a today tab (steps, calories, distance bars), a
 * medals tab and a follow/unfollow button. initView caches the views, initData decodes the user
 * from a JSON bundle string, fills the header, draws the today tab and asks the server for medal
 * totals. Server callbacks update the shared state in mTodayModel.memberId and mTotalMedalNet and
 * relabel the button. Tab clicks set mCurrTab and call refreshUI, which shows one tab and hides
 * the other.
 */
package cn.selnorex.common.view.ui.leaderboard;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.model.LeaderTodayProgress;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.UnitUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.custom.LeaderBoardTodayProgressBar;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.constant.Urls;
import cn.selnorex.server.mode.Leard.FollowFriendNet;
import cn.selnorex.server.mode.Leard.LeardTodayModel;
import cn.selnorex.server.mode.Leard.QueryTotalMedalNet;
import cn.selnorex.server.mode.base.BaseResponse;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 排行榜 individual page
 */
public class LeaderUserDetailUI extends BaseUI {

    /**
     * Values stored in mCurrTab; refreshUI treats any value other than TODAY as the medals tab.
     */
    public interface Tab {
        int TODAY = 0;
        int MEDALS = 1;
    }

    private static final String TAG = "LeaderUserDetailUI";

    /**
     * User shown on this screen, decoded in initData; memberId is -1 while not followed, otherwise
     * it holds the id the unfollow request sends, and the follow callbacks rewrite it.
     */
    private LeardTodayModel mTodayModel;
    /**
     * Latest medal totals, assigned only when a QUERY_TOTAL_MEDAL success carries a
     * QueryTotalMedalNet, then read by refreshMedalViews.
     */
    private QueryTotalMedalNet mTotalMedalNet;

    private TextView mTextMedals;
    private TextView mTextToday;
    private LinearLayout mLayoutToday;
    private LinearLayout mLayoutMedals;
    private SimpleDraweeView mUserPhoto;
    private TextView mTextName;
    private TextView mTextUnfollow;
    private TextView mTextTodayLine;
    private TextView mTextMedalsLine;

    private TextView mTextDimonNum;
    private TextView mTextGoldNum;
    private TextView mTextSilverNum;
    private TextView mTextBronzenum;

    private TextView mTextDimonDate;
    private TextView mTextGoldDate;
    private TextView mTextSilverDate;
    private TextView mTextBronzeDate;

    private TextView mTextTotalMedals;

    /**
     * Selected tab, set to Tab.TODAY in initData and changed by the tab labels in onClick.
     */
    private int mCurrTab;

    public LeaderUserDetailUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        initView();
        initEvent();

    }

    /**
     * Inflates the layout into the inherited middle container and caches every view; initData and
     * refreshUI write to these fields, so this has to run before them.
     */
    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_leader_user_detail, null);
        mLayoutToday = (LinearLayout) middle.findViewById(R.id.layout_today);
        mLayoutMedals = (LinearLayout) middle.findViewById(R.id.layout_medals);
        mUserPhoto = (SimpleDraweeView) middle.findViewById(R.id.img_head_photo);
        mTextName = (TextView) middle.findViewById(R.id.text_name);
        mTextUnfollow = (TextView) middle.findViewById(R.id.text_follow);
        mTextToday = (TextView) middle.findViewById(R.id.text_today);
        mTextMedals = (TextView) middle.findViewById(R.id.text_medals);
        mTextTodayLine = (TextView) middle.findViewById(R.id.text_today_line);
        mTextMedalsLine = (TextView) middle.findViewById(R.id.text_medals_line);

        mTextDimonNum = (TextView) middle.findViewById(R.id.text_dimon_num);
        mTextGoldNum = (TextView) middle.findViewById(R.id.text_gold_num);
        mTextSilverNum = (TextView) middle.findViewById(R.id.text_silver_num);
        mTextBronzenum = (TextView) middle.findViewById(R.id.text_bronze_num);

        mTextDimonDate = (TextView) middle.findViewById(R.id.text_dimon_date);
        mTextGoldDate = (TextView) middle.findViewById(R.id.text_gold_date);
        mTextSilverDate = (TextView) middle.findViewById(R.id.text_silver_date);
        mTextBronzeDate = (TextView) middle.findViewById(R.id.text_bronze_date);

        mTextTotalMedals = (TextView) middle.findViewById(R.id.text_total_medals);

    }

    private void initEvent() {
        // The two tab labels and the follow button all route to onClick, which tells them apart by
        // view id.
        setOnClickListener(mTextToday, mTextMedals, mTextUnfollow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_follow:
                // A request goes out only when ToolUtil.showNetResult returns true; otherwise the
                // tap does nothing here.
                if (ToolUtil.showNetResult(getContext())) {
                    // memberId为-1表示未关注
                    if (mTodayModel.memberId != -1) {
                        DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false);
                        // Action code 3 goes with the member id; on HANDLE_FRIEND success the
                        // button flips back to the follow label.
                        pvServerCall.handleFriend(pvServerCallback, mTodayModel.memberId, 3);
                    } else {
                        DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false);
                        // Following sends this device user's DDID and the shown user's ddId, not
                        // memberId, because no membership exists yet.
                        pvServerCall.followFriend(pvServerCallback, pvSpCall.getDDID(), mTodayModel.ddId);
                    }
                }
                break;
            case R.id.text_today:
                mCurrTab = Tab.TODAY;
                refreshUI();
                break;
            case R.id.text_medals:
                mCurrTab = Tab.MEDALS;
                refreshUI();
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The caller passes the user as JSON under "leader_today_model"; Gson rebuilds it as a
        // LeardTodayModel.
        String leardTodayStr = bundle.getString("leader_today_model");
        mTodayModel = new Gson().fromJson(leardTodayStr, LeardTodayModel.class);
        // When the shown ddId equals the logged-in DDID, this is the user's own profile, so the
        // follow button is hidden; otherwise it starts with the unfollow label and background.
        if (mTodayModel.ddId == pvSpCall.getDDID()) {
            mTextUnfollow.setVisibility(View.GONE);
        } else {
            mTextUnfollow.setBackgroundResource(R.drawable.unfollow_text_back);
            mTextUnfollow.setText(R.string.s_unfollow);
        }

        mCurrTab = Tab.TODAY;
        mTextName.setText(mTodayModel.userName);
        LogUtil.i(TAG, "mTodayModel.iconUrl: " + mTodayModel.iconUrl + ",mTodayModel.userName: " + mTodayModel.userName);
        // An empty icon path, "-" or " -" all count as no photo; then gender 0 picks the male
        // default avatar and any other value the female one.
        if (TextUtils.isEmpty(mTodayModel.iconUrl) || (mTodayModel.iconUrl.equals("-") || mTodayModel.iconUrl.equals(" -"))) {
            mUserPhoto.setImageResource(mTodayModel.gender == 0 ? R.mipmap.profile_avatar_man_sel : R.mipmap.profile_avatar_women_sel);
        } else {
            // iconUrl is a path, so it is joined to Urls.HOST to build the image address.
            mUserPhoto.setImageURI(Urls.HOST + mTodayModel.iconUrl);
        }
        // The today tab is drawn at once; the medals tab stays unfilled until the
        // QUERY_TOTAL_MEDAL response reaches refreshMedalViews.
        refreshUI();

        if (ToolUtil.showNetResult(getContext())) {
            pvServerCall.queryTotalMedal(pvServerCallback, mTodayModel.ddId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen removes itself from UIManager whenever it pauses.
        UIManager.INSTANCE.deleteUI(getClass());
    }

    @Override
    public void goBack() {
        // Back always goes to the leaderboard list rather than a history stack.
        UIManager.INSTANCE.changeUI(LeaderBoardUI.class);
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        switch (requestType) {
            case QUERY_TOTAL_MEDAL:
                if (baseResponse != null && baseResponse instanceof QueryTotalMedalNet) {
                    mTotalMedalNet = (QueryTotalMedalNet) baseResponse;
                }
                refreshMedalViews();
                break;
            case FOLLOW_FRIEND:
                if (baseResponse != null && baseResponse instanceof FollowFriendNet) {
                    FollowFriendNet followFriendNet = (FollowFriendNet) baseResponse;
                    // Storing the new memberId means the next tap on the button takes the unfollow
                    // branch in onClick.
                    mTodayModel.memberId = followFriendNet.memberId;
                }
                mTextUnfollow.setBackgroundResource(R.drawable.unfollow_text_back);
                mTextUnfollow.setText(R.string.s_unfollow);
                ViewUtil.showToastSuccess(context);
                break;
            case HANDLE_FRIEND:
                // Resetting to -1 makes the next tap take the follow branch again.
                mTodayModel.memberId = -1;
                mTextUnfollow.setText(R.string.s_follow);
                mTextUnfollow.setBackgroundResource(R.drawable.follow_text_back);
                ViewUtil.showToastSuccess(context);
                break;
        }
    }

    /**
     * Fills the medals tab from mTotalMedalNet: the total goes through the s_total_medals format
     * string with Locale.US so digits stay ASCII, and counts are shown as plain numbers.
     */
    private void refreshMedalViews() {
        String totalMedals = getContext().getString(R.string.s_total_medals);
        totalMedals = String.format(Locale.US, totalMedals, mTotalMedalNet.total);
        mTextTotalMedals.setText(totalMedals);

        mTextDimonNum.setText("" + mTotalMedalNet.diamondSum);
        mTextGoldNum.setText("" + mTotalMedalNet.goldSum);
        mTextSilverNum.setText("" + mTotalMedalNet.silverSum);
        mTextBronzenum.setText("" + mTotalMedalNet.bronzeSum);

        // Dates are cleared first so a medal whose date is empty shows nothing instead of text
        // from an earlier response.
        mTextDimonDate.setText("");
        mTextSilverDate.setText("");
        mTextGoldDate.setText("");
        mTextBronzeDate.setText("");

        String currLanguage = Locale.getDefault().getLanguage();
        // Only the language code is compared, so any Chinese regional locale takes the zh path in
        // getLastEarnedDate.
        boolean isZH = "zh".equals(currLanguage);
        // RECORD_ DATE多语言格式化显示
        if (!TextUtils.isEmpty(mTotalMedalNet.diamondDate)) {
            mTextDimonDate.setText(getLastEarnedDate(mTotalMedalNet.diamondDate, isZH));
        }
        if (!TextUtils.isEmpty(mTotalMedalNet.goldDate)) {
            mTextGoldDate.setText(getLastEarnedDate(mTotalMedalNet.goldDate, isZH));
        }
        if (!TextUtils.isEmpty(mTotalMedalNet.silverDate)) {
            mTextSilverDate.setText(getLastEarnedDate(mTotalMedalNet.silverDate, isZH));
        }
        if (!TextUtils.isEmpty(mTotalMedalNet.bronzeDate)) {
            mTextBronzeDate.setText(getLastEarnedDate(mTotalMedalNet.bronzeDate, isZH));
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode) {
        switch (requestType) {
            case QUERY_TOTAL_MEDAL:
            case HANDLE_FRIEND:
            case FOLLOW_FRIEND:
                ViewUtil.showToastFailed(context);
                break;
        }
    }

    @Override
    public String getID() {
        return "LEADER_USER_DETAIL";
    }

    /**
     * Puts an earned date into the s_medals_last_earned_date string; for Chinese the server text
     * is used as is, otherwise a yyyy-MM-dd value is rewritten as MMM.dd.yyyy, so month 03 day 05
     * becomes "Mar.05" followed by the year.
     */
    private String getLastEarnedDate(String earnedDate, boolean isZH) {
        String s;
        String formatDate = getContext().getString(R.string.s_medals_last_earned_date);
        if (isZH) {
            s = String.format(Locale.CHINA, formatDate, earnedDate);
        } else {
            // Both formatters are built on every call; the Chinese one only parses and the US one
            // produces the English month abbreviation.
            SimpleDateFormat zhFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            SimpleDateFormat enFormat = new SimpleDateFormat("MMM.dd.yyyy", Locale.US);
            try {
                s = String.format(Locale.US, formatDate, enFormat.format(zhFormat.parse(earnedDate)));
            } catch (Exception e) {
                // A date that does not parse as yyyy-MM-dd falls back to the raw server text
                // rather than failing.
                s = String.format(Locale.CHINA, formatDate, earnedDate);
            }
        }
        return s;
    }

    /**
     * Shows the selected tab: the active label turns blue with its underline visible while the
     * other turns black with its underline hidden.
     */
    private void refreshUI() {
        if (mCurrTab == Tab.TODAY) {
            mLayoutToday.setVisibility(View.VISIBLE);
            mTextTodayLine.setVisibility(View.VISIBLE);
            mTextMedalsLine.setVisibility(View.GONE);
            mTextMedals.setTextColor(Color.BLACK);
            mTextToday.setTextColor(ContextCompat.getColor(getContext(), R.color.tw__blue_default));
            mLayoutMedals.setVisibility(View.GONE);

            // The today bars are rebuilt on every call, so clearing the layout first keeps
            // repeated taps on the today tab from stacking duplicate bars.
            mLayoutToday.removeAllViews();
            LeaderBoardTodayProgressBar stepBar = new LeaderBoardTodayProgressBar(getContext(), new LeaderTodayProgress(getContext().getString(R.string.s_steps),
                    "" + mTodayModel.sportsStep, getContext().getString(R.string.s_unit_step), 0, R.drawable.leader_progress_bar_blue_bg));
            mLayoutToday.addView(stepBar);
            LeaderBoardTodayProgressBar caloriesBar = new LeaderBoardTodayProgressBar(getContext(), new LeaderTodayProgress(getContext().getString(R.string.s_calories),
                    "" + (int) (mTodayModel.sportsCalorie / 1000.0f), getContext().getString(R.string.s_kcal_capital), 0, R.drawable.leader_progress_bar_red_bg));
            mLayoutToday.addView(caloriesBar);
            LeaderBoardTodayProgressBar distanceBar = new LeaderBoardTodayProgressBar(getContext(), new LeaderTodayProgress(getContext().getString(R.string.s_distance),
                    pvSpCall.getUnit() == 1 ? String.valueOf(UnitUtil.meterToMileN(mTodayModel.sportsDistance)) : String.valueOf(UnitUtil.meterToKMN((int) mTodayModel.sportsDistance)),
                    pvSpCall.getUnit() == 1 ? context.getString(R.string.s_miles_capital) : context.getString(R.string.s_km_capital), 0, R.drawable.leader_progress_bar_green_bg));
            mLayoutToday.addView(distanceBar);
        } else {
            // The medals tab only changes visibility and colours; its numbers come from
            // refreshMedalViews when the server answers.
            mTextMedalsLine.setVisibility(View.VISIBLE);
            mTextTodayLine.setVisibility(View.GONE);
            mTextToday.setTextColor(Color.BLACK);
            mTextMedals.setTextColor(ContextCompat.getColor(getContext(), R.color.tw__blue_default));
            mLayoutToday.setVisibility(View.GONE);
            mLayoutMedals.setVisibility(View.VISIBLE);
        }
    }
}
