/*
 * Provides a leaderboard search screen: the user types a name or identifier and the results fill a
 * list. Pressing the keyboard action sends a queryJoin request with the trimmed text, and
 * onServerSuccess either sets a LeaderSearchAdapter or shows a not-found toast. A single drawer
 * listener closes the soft keyboard on any drawer movement; it is added when the view is built,
 * re-added in initData, and removed in onPause. mIsResume, true from initData until onPause,
 * decides whether a search is sent and whether a failure toast appears.
 */
package cn.selnorex.common.view.ui.leaderboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.adapter.LeaderSearchAdapter;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.Leard.JoinModel;
import cn.selnorex.server.mode.Leard.QueryJoinNet;
import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

public class LeaderBoardSearchUI extends BaseUI {
    private ImageView mImgBack;
    private EditText mEditSearch;
    private ListView mListSearchLeaderBoard;
    /**
     * Set in initData and cleared in onPause; a server reply that arrives after pause still closes
     * the progress dialog but shows no failure toast.
     */
    private boolean mIsResume;
    /**
     * Kept in one field so the same instance can be removed before it is re-added.
     */
    private DrawerLayout.DrawerListener mDrawerListener;

    public LeaderBoardSearchUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        initView();
    }

    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_leader_board_search, null);
        mEditSearch = (EditText) middle.findViewById(R.id.edit_search);
        mImgBack = (ImageView) middle.findViewById(R.id.img_back);
        mListSearchLeaderBoard = (ListView) middle.findViewById(R.id.list_search_leaderboard);

        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Trimmed so whitespace-only input counts as empty and triggers the tip toast.
                String sInput = mEditSearch.getText().toString().trim();

                if (TextUtils.isEmpty(sInput)) {
                    ViewUtil.showToast(context, R.string.s_enter_search_tip);
                } else {
                    // While paused, no request is sent, but the keyboard is still closed.
                    if (mIsResume) {
                        if (ToolUtil.showNetResult(getContext())) {
                            DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false);
                            // The same input is passed as both of the first two query arguments,
                            // together with the user's DDID from pvSpCall and -1.
                            pvServerCall.queryJoin(pvServerCallback, sInput, sInput, pvSpCall.getDDID(), -1);
                        }
                    }
                    AppUtil.closeInputMethod(getContext(), mEditSearch);
                }
                // Returns true for every action id, so the editor action is consumed even when the
                // input is empty.
                return true;
            }
        });

        mImgBack.setOnClickListener(this);
        mDrawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                AppUtil.closeInputMethod(getContext(), mEditSearch);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                AppUtil.closeInputMethod(getContext(), mEditSearch);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                AppUtil.closeInputMethod(getContext(), mEditSearch);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                AppUtil.closeInputMethod(getContext(), mEditSearch);
            }
        };
        // initData later removes and re-adds this listener, so it stays registered only once
        // across repeated visits.
        PublicVar.INSTANCE.getDrawer().addDrawerListener(mDrawerListener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        mIsResume = true;
        PublicVar.INSTANCE.getDrawer().removeDrawerListener(mDrawerListener);
        PublicVar.INSTANCE.getDrawer().addDrawerListener(mDrawerListener);

    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
        PublicVar.INSTANCE.getDrawer().removeDrawerListener(mDrawerListener);

        // Runs after the drawer listener is removed, so a paused screen no longer reacts to drawer
        // events.
        UIManager.INSTANCE.deleteUI(this.getClass());
    }

    /**
     * 返回上一页面
     */
    @Override
    public void goBack() {
        // Closes the keyboard before switching, so it does not stay open over the leaderboard
        // screen.
        AppUtil.closeInputMethod(context, mEditSearch);
        UIManager.INSTANCE.changeUI(LeaderBoardUI.class);

    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response) {
        switch (requestType) {
            case QUERY_JOIN:
                // The progress dialog closes for any QUERY_JOIN reply, including one that is not a
                // QueryJoinNet.
                DialogUtil.closeDialog();
                if (response != null && response instanceof QueryJoinNet){

                    QueryJoinNet queryJoinNet = (QueryJoinNet) response;
                    List<JoinModel> searchFreends = queryJoinNet.accounts;

                    // Null or empty accounts show the not-found toast and leave any earlier
                    // results in the list.
                    if (searchFreends == null ||  searchFreends.size() == 0){
                        ViewUtil.showToast(context,R.string.s_user_not_found);
                    }else {
                        mListSearchLeaderBoard .setAdapter(new LeaderSearchAdapter(getContext(),searchFreends));
                    }
                }
                break;
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode) {
        // Closes the progress dialog for every failing request type; the toast appears only while
        // the screen is active.
        DialogUtil.closeDialog();
        if (mIsResume) {
            ViewUtil.showToast(context, R.string.s_search_friend_failed);
        }
    }

    @Override
    public String getID() {
        return "LEADER_SEARCH";
    }

}
