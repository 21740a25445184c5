/*
 * Shows today's leaderboard along with the user's avatar, name, rank and step count. initData
 * fills the header from local data and starts a chain of two requests: queryDDID first, and when
 * it succeeds while the screen is active, queryLeardToday for the current date. The leaderboard
 * reply fills the list and computes the user's rank by matching their DDID. Tapping a row
 * serializes it to JSON with Gson and opens LeaderUserDetailUI with it in a Bundle. Failures of
 * either request close the progress dialog and show a toast only while mIsResume is true.
 */
package cn.selnorex.common.view.ui.leaderboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.adapter.LeaderboardAdapter;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.custom.CircleImageView;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.Leard.GetLeardTodayNet;
import cn.selnorex.server.mode.Leard.LeardTodayModel;
import cn.selnorex.server.mode.base.BaseResponse;

import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LeaderBoardUI extends BaseUI {
    private static final String TAG = LeaderBoardUI.class.getSimpleName();
    private TextView mTextName;
    private CircleImageView mImgMyPhoto;
    private TextView mTextRank;
    private TextView mTextMyStep;
    private ImageView mImgSearch;
    /**
     * True from initData until onPause; it gates the second request of the chain and the failure
     * toast.
     */
    private boolean mIsResume;
    private ListView mListLeaderBoard;

    public LeaderBoardUI(Context context) {
        super(context);
    }

    @Override
    public void init() {

        initView();
    }

    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_leader_board, null);
        mListLeaderBoard = (ListView) middle.findViewById(R.id.list_leaderboard);
        mTextName = (TextView) middle.findViewById(R.id.text_name);
        mImgMyPhoto = (CircleImageView) middle.findViewById(R.id.img_my_photo);
        mTextRank = (TextView) middle.findViewById(R.id.text_rank);
        mTextMyStep = (TextView) middle.findViewById(R.id.text_my_step);
        mImgSearch = (ImageView) middle.findViewById(R.id.img_search);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_search:
                UIManager.INSTANCE.changeUI(LeaderBoardSearchUI.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        mIsResume = true;
        Bitmap bitmap = null;
        // The avatar is decoded only if the file at this path exists.
        String imagePath = AppUtil.getAvatarPath(pvSpCall, "isRegister", false).getAbsolutePath();
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            bitmap = ImageUtil.LoadOrZoomOutImg(imagePath);
        }
        // Falls back when the file is missing or decoding gave null; gender 0 picks the man avatar
        // and any other value the women avatar.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), pvSpCall.getGender() == 0?R.mipmap.profile_avatar_man_sel: R.mipmap.profile_avatar_women_sel);
        }
        mImgMyPhoto.setImageBitmap(bitmap);
        LogUtil.i(TAG, " pvSpCall.getGender(): " + pvSpCall.getGender());
        String mTeamName = pvSpCall.getFirstName() + " " + pvSpCall.getLastName();
        // With first and last names both empty, mTeamName is " ", which trims to empty, so the
        // field shows "".
        mTextName.setText(TextUtils.isEmpty(mTeamName.trim()) ? "" : mTeamName);
        mImgSearch.setOnClickListener(this);
        // The progress dialog is shown only when the network check passes; it is closed later by
        // the reply or failure handlers.
        if (CommonUtil.checkNetWork(getContext())) {
            DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false);
            pvServerCall.queryDDID(pvServerCallback, pvSpCall.getAccountID());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
    }

    @Override
    public void goBack() {
        super.goBack();
        ViewUtil.showExitApp((Activity) context);
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response) {
        switch (requestType) {
            case QUERY_DDID:
                // The DDID used for the next request is read from pvSpCall, not from the response.
                int ddId = pvSpCall.getDDID();
                LogUtil.i(TAG, "ddid is:" + ddId);
                // If the screen is paused or showNetResult returns false, the chain stops here and
                // the dialog is closed.
                if (mIsResume && ToolUtil.showNetResult(getContext())) {
                    // Formats today's date as year-month-day with dashes and passes it twice,
                    // along with 1, Integer.MAX_VALUE and an empty string.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    String currDay = dateFormat.format(new Date());
                    pvServerCall.queryLeardToday(pvServerCallback, ddId, currDay, currDay, 1, Integer.MAX_VALUE, "");
                } else {
                    DialogUtil.closeDialog();
                }
                break;

            case QUERY_LEARD_TODAY:
                LogUtil.i(TAG, "query leader today success");

                if (response != null && response instanceof GetLeardTodayNet) {

                    GetLeardTodayNet getLeardTodayNet = (GetLeardTodayNet) response;
                    List<LeardTodayModel> leardTodayModels = getLeardTodayNet.details;

                    // A null or empty details list leaves the list and rank unchanged; the dialog
                    // is still closed below.
                    if (leardTodayModels != null && leardTodayModels.size() > 0) {
                        loadLeaderBoardList(leardTodayModels);
                        computeRank(leardTodayModels);
                    }
                }

                DialogUtil.closeDialog();
                break;
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode) {

        // A DDID or today-leaderboard failure closes the dialog and shows a message; other request
        // types are ignored here.
        switch (requestType) {
            case QUERY_DDID:
            case QUERY_LEARD_TODAY:
                showFaildMessage();
                break;
        }
    }

    @Override
    public String getID() {
        return "LEADER_BOARD";
    }

    /**
     * The dialog is always closed, while the toast appears only while the screen is active.
     */
    private void showFaildMessage() {

        DialogUtil.closeDialog();
        if (mIsResume) {
            ViewUtil.showToast(context, R.string.s_get_leaderboard_failed);
        }
    }

    private void loadLeaderBoardList(List<LeardTodayModel> leardTodayModels) {
        LogUtil.i(TAG, "loadLeaderBoardList");
        LeaderboardAdapter leaderboardAdapter = new LeaderboardAdapter(getContext(), leardTodayModels);
        mListLeaderBoard.setAdapter(leaderboardAdapter);
        mListLeaderBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row is taken from the adapter and passed to the detail screen as
                // JSON under the key "leader_today_model".
                LeardTodayModel todayModel = (LeardTodayModel) parent.getAdapter().getItem(position);
                String todayMoedlStr = new Gson().toJson(todayModel);
                Bundle bundle = new Bundle();
                bundle.putString("leader_today_model", todayMoedlStr);
                UIManager.INSTANCE.changeUI(LeaderUserDetailUI.class, bundle, false);
            }
        });
    }

    /**
     * Scans for the first entry whose ddId equals the user's DDID, and the rank is its index plus
     * one: a match at index 2 shows rank 3. A match with zero steps shows rank 0 and 0 steps. With
     * no match, the rank and step texts keep their earlier values.
     */
    private void computeRank(List<LeardTodayModel> leardTodayModels) {

        int ddId = pvSpCall.getDDID();
        for (int i = 0; i < leardTodayModels.size(); i++) {

            if (ddId == leardTodayModels.get(i).ddId) {
                if (leardTodayModels.get(i).sportsStep == 0) {
                    mTextRank.setText(getContext().getString(R.string.s_rank) + "0");
                    mTextMyStep.setText( "0");
                } else {
                    mTextRank.setText(getContext().getString(R.string.s_rank) + (i + 1));
                    mTextMyStep.setText( "" + leardTodayModels.get(i).sportsStep);
                }
                break;
            }
        }


    }
}
