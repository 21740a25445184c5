/*
 * Builds the SOS settings screen, which inflates a layout holding a RecyclerView, fills it with
 * four fixed entries and opens a sub-screen through UIManager when one is tapped. init inflates
 * the view and initData builds the list, and reLoadList needs mRecyclerViewSos from initView to
 * exist. The first two entries get a flag that is true when the matching stored value is empty.
 * goBack picks the return screen by comparing UIManager.INSTANCE.lastUI with simple class names.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * sos设置一级界面
 *
 */
public class SettingSosUI extends BaseUI
{
    private static final String TAG = SettingSosUI.class.getSimpleName();

    /**
     * 列表的界面
     */
    private RecyclerView mRecyclerViewSos;
    /**
     * 显示item的列表
     */
    private List<ShowItem> mItems;

    public SettingSosUI(Context context)
    {
        super(context);
    }

    @Override
    public String getID()
    {
        return "SETTING_SOS";
    }

    @Override
    public void init()
    {
        initView();
    }

    @Override
    public void initData()
    {
        super.initData();
        reLoadList();
    }

    @Override
    public void onPause()
    {
        // Removes this screen from UIManager, keyed by its class, whenever it is paused.
        UIManager.INSTANCE.deleteUI(this.getClass());
    }

    private void initView()
    {
        // Inflated with no parent and kept in the inherited middle field, from which the
        // RecyclerView is then looked up.
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_sos, null);

        mRecyclerViewSos = (RecyclerView) middle.findViewById(R.id.rv_sos);

        //设置样式
        ViewUtil.setRecyclerView(getContext(), mRecyclerViewSos);
    }

    private void reLoadList()
    {
        // The list is created once and cleared on each reload, so repeated initData calls rebuild
        // the four entries instead of appending duplicates.
        if (mItems == null)
        {
            mItems = new ArrayList<>();
        }
        mItems.clear();
        //首次救助的信息
        String firstAidInfo = (String) pvSpCall.getSPValue("first_aid_info", 1);
        // The third argument is true when first_aid_info is null or empty, and the same test is
        // applied to emergency_contact_info below.
        mItems.add(new ShowItem(getContext().getString(R.string.s_first_aid_info), -1, TextUtils.isEmpty(firstAidInfo)));
        //紧急联系人信息
        String contactInfo = (String) pvSpCall.getSPValue("emergency_contact_info", 1);
        mItems.add(new ShowItem(getContext().getString(R.string.s_emergency_contact), -1, TextUtils.isEmpty(contactInfo)));
        //短信模板
        mItems.add(new ShowItem(getContext().getString(R.string.s_sms_template), -1, false));
        //发送短信记录
        mItems.add(new ShowItem(getContext().getString(R.string.s_sms_record), -1, false));

        //为设置界面的recyclerVie设置adapter
        SettingTypeRecyclerAdapter adapter = new SettingTypeRecyclerAdapter();
        // Inflated with attachToRoot false, so the view is handed to the adapter as a footer
        // rather than added directly to the RecyclerView.
        adapter.setFooter(LayoutInflater.from(context).inflate(R.layout.item_team_member_footer, mRecyclerViewSos, false));
        // A new adapter is built on every reload and replaces the previous one.
        mRecyclerViewSos.setAdapter(adapter);
        adapter.addDatas(mItems);
        adapter.setOnItemClickListener(new OnMemberItemClickListener()
        {
            @Override
            public void onItemClick(View v, int position)
            {
                // Positions follow the order in which reLoadList adds items (0 first aid, 1
                // contact, 2 template, 3 record), so reordering the items means changing these
                // cases; any other position does nothing.
                switch (position)
                {
                    case 0:
                        //首次救助界面
                        UIManager.INSTANCE.changeUI(SettingFirstAidInfoUI.class);
                        break;
                    case 1:
                        //紧急联系人界面
                        UIManager.INSTANCE.changeUI(SettingEmergencyContactUI.class);
                        break;
                    case 2:
                        //短信模板界面
                        UIManager.INSTANCE.changeUI(SettingSMSTemplateUI.class);
                        break;
                    case 3:
                        //短信记录界面
                        UIManager.INSTANCE.changeUI(SettingSMSRecordUI.class);
                        break;
                }
            }

            @Override
            public void onToggleClick(View v, int position)
            {

            }
        });
    }

    @Override
    public void goBack()
    {
        // The parent handling runs first, then the last screen is logged before choosing where to
        // go.
        super.goBack();
        LogUtil.i(TAG, "goBack->lastUI:" + UIManager.INSTANCE.lastUI);
        if (UIManager.INSTANCE.lastUI.equals(SettingAdvancedSettingUI.class.getSimpleName()))
        {
            UIManager.INSTANCE.changeUI(SettingAdvancedSettingUI.class);
        }
        else if (UIManager.INSTANCE.lastUI.equals(SettingUI.class.getSimpleName()))
        {
            UIManager.INSTANCE.changeUI(SettingUI.class);
        }
        else if (UIManager.INSTANCE.lastUI.equals(SettingAllSetUI.class.getSimpleName()))
        {
            // Coming from SettingAllSetUI leads to ActivityUI, the same target as the fallback
            // below.
            UIManager.INSTANCE.changeUI(ActivityUI.class);
        }
        else
        {
            UIManager.INSTANCE.changeUI(ActivityUI.class);
        }
    }

}
