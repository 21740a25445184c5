/*
 * Agreement and payment-channel screen that comes before a traffic card download. init builds a
 * two-entry channel list (Alipay, WeChat Pay) and the RecyclerView adapter. Tapping an entry sets
 * mode and rebuilds the list so the selected entry is flagged. initData fills the card view from
 * the bundle's CardBean and builds the two-colour agreement text. The next button requires the
 * agreement box to be ticked and the watch to be connected, then passes the same bundle on to
 * PaymentTrafficCardDownloadUI.
 */
package cn.selnorex.common.view.ui.payment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selnorex.common.PublicConstant;
import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.CardBean;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;

import java.util.List;

/**
 * Description: 交通卡设置界面
 */
public class PaymentTrafficCardPayUI extends BaseUI
{
    private static final String TAG = "PaymentTrafficCardPayUI";

    private RelativeLayout rl_traffic_card_item;//交通卡背景
    private TextView tv_traffic_pay_desc;//支付描述
    private TextView tv_traffic_agree_desc;//同意协议描述
    private List<ShowItem> showItems;//支付列表
    private SettingTypeRecyclerAdapter adapter;//支付类型的适配器
    /**
     * Only 0 and 1 occur, because the item click maps every position other than 0 to 1.
     */
    private int mode = 0;//当前支付类型 0:AliPay 1:WeChatPay
    private ImageView iv_payment_icon;//银行卡的图标
    private TextView tv_payment_bank_card_code;//银行卡号
    private TextView tv_payment_bank_card_name;//银行卡名称
    private CheckBox cb_register_agree;
    /**
     * Set in initData from the card's indexType and used in the "must agree" toast. It stays null
     * if no bean was supplied.
     */
    private String conditionDesc;//条款描述

    public PaymentTrafficCardPayUI(Context context)
    {
        super(context);
    }

    @Override
    public void init()
    {
        initShowItemList();
        initView();
    }

    /**
     * 初始化支付渠道
     */
    private void initShowItemList()
    {
        // The third ShowItem argument is 0 for the selected channel and 1 for the other. For
        // example, mode 1 gives Alipay 1 and WeChat Pay 0.
        showItems = ToolUtil.initList(showItems);
        showItems.add(new ShowItem(R.mipmap.alipay_icons, context.getString(R.string.s_alipay), mode == 0 ? 0 : 1));
        showItems.add(new ShowItem(R.mipmap.wechat_icons, context.getString(R.string.s_wechat_pay), mode == 1 ? 0 : 1));
    }


    /**
     * 初始化控件
     */
    private void initView()
    {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_payment_traffic_card_add, null);
        cb_register_agree = (CheckBox) middle.findViewById(R.id.cb_register_agree);//是否同意交通卡协议按钮
        tv_traffic_pay_desc = (TextView) middle.findViewById(R.id.tv_traffic_pay_desc);//支付描述
        tv_traffic_agree_desc = (TextView) middle.findViewById(R.id.tv_traffic_agree_desc);//同意协议描述
        rl_traffic_card_item = (RelativeLayout) middle.findViewById(R.id.rl_traffic_card_item);//交通卡背景
        iv_payment_icon = (ImageView) middle.findViewById(R.id.iv_payment_icon);//交通卡的图标
        tv_payment_bank_card_name = (TextView) middle.findViewById(R.id.tv_payment_traffic_card_name);//交通卡名称
        tv_payment_bank_card_code = (TextView) middle.findViewById(R.id.tv_payment_traffic_card_code);//交通卡号

        RecyclerView recyclerView = (RecyclerView) middle.findViewById(R.id.rv_payment_traffic);
        // The RecyclerView returned by ViewUtil.setRecyclerView is the one used from here on.
        recyclerView = ViewUtil.setRecyclerView(context, recyclerView);
        adapter = new SettingTypeRecyclerAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnMemberItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // Any position other than 0, not only 1, selects WeChat Pay.
                mode = position == 0 ? 0 : 1;
                updateView();
            }

            @Override
            public void onToggleClick(View view, int position)
            {
            }
        });
        adapter.addDatas(showItems);


        // Clicks on btn_next are handled in onClick below.
        setOnClickListener(middle.findViewById(R.id.btn_next));//下一步
    }

    private void updateView()
    {
        // Rebuilds the entries from the current mode and hands them back to the adapter, so the
        // selection flag is redrawn.
        initShowItemList();
        if (adapter != null)
        {
            adapter.addDatas(showItems);
        }
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_next:
                // The agreement check comes first. The toast fills the format string with
                // conditionDesc, the same clause text shown in tv_traffic_agree_desc.
                if (!cb_register_agree.isChecked())
                {
                    ViewUtil.showToast(context, String.format(context.getString(R.string.s_agree_traffic_card_protocol), conditionDesc));
                    return;
                }

                //判断手表是否连接
                if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall))
                {
                    //跳转交通卡下载界面
                    UIManager.INSTANCE.changeUI(PaymentTrafficCardDownloadUI.class, bundle, false);
                }
                break;
        }
    }

    @Override
    public void initData()
    {
        if (bundle != null)
        {
            //获取交通卡数据
            CardBean cardBean = (CardBean) bundle.getSerializable("traffic_card_bean");
            if (cardBean == null)
            {
                return;
            }

            // Each time card data is shown, the channel resets to Alipay.
            mode = 0;

            //显示基本信息静态数据
            rl_traffic_card_item.setBackground(context.getResources().getDrawable(cardBean.cardBgId));
            iv_payment_icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), cardBean.cardIconId));
            tv_payment_bank_card_name.setText(cardBean.cardNameId);
            tv_payment_bank_card_code.setText(PublicConstant.trafficCardTypeArray[cardBean.indexType]);
            // Cleared on every visit, so the user must agree again each time.
            cb_register_agree.setChecked(false);
            // indexType indexes three parallel PublicConstant arrays here, so all of them need an
            // entry for each card type.
            tv_traffic_pay_desc.setText(PublicConstant.trafficCardPayDescArray[cardBean.indexType]);

            //同意 xxxx
            String agreeStr = context.getString(R.string.s_agree) + " ";
            // trafficCardAgreeDescArray1 holds string resource ids, resolved through
            // context.getString.
            conditionDesc = context.getString(PublicConstant.trafficCardAgreeDescArray1[cardBean.indexType]);
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(agreeStr + conditionDesc);
            // The two spans meet at agreeStr.length(). If agreeStr has 3 characters, 0 to 3 gets
            // the light colour and 3 to the end gets the blue clause colour.
            spannableBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextCustomLight)), 0, agreeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPaymentBlue)), agreeStr.length(),
                    (agreeStr + conditionDesc).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_traffic_agree_desc.setText(spannableBuilder);
        }
    }

    @Override
    public void goBack()
    {
        // Back always returns to the payment list, whatever screen opened this one.
        UIManager.INSTANCE.changeUI(PaymentUI.class);
    }

    @Override
    public String getID()
    {
        return "PAYMENT_TRAFFIC_CARD_ADD";
    }
}
