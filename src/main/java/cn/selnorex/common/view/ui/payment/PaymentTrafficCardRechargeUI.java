/*
 * Top-up screen for a traffic card: five fixed-amount buttons or a free-entry amount, a
 * payment-channel list, and a simulated top-up. clickButtonPos is the shared selection state: 0 to
 * 4 picks a button, -1 picks the other-amount field, and -2 is set after a completed top-up.
 * onClick and the field's focus listener set clickButtonPos, then updateButtonList repaints the
 * buttons and turns the field on or off. The next button shows a loading dialog and posts
 * UPDATE_MONEY 2 s later. The handler built in initData then adds the chosen amount to
 * trafficCardBean.money and redraws the balance. In this file the new balance exists only in
 * memory.
 */
package cn.selnorex.common.view.ui.payment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.CardBean;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 交通卡充值界面
 */
public class PaymentTrafficCardRechargeUI extends BaseUI
{
    private static final String TAG = "PaymentTrafficCardRechargeUI";
    private TextView tv_traffic_card_name;//交通卡名称
    private TextView tv_traffic_card_number;//交通卡号码
    private TextView tv_traffic_card_overage_value;//交通卡数值
    private TextView tv_traffic_card_yuan;//其他数值的单位 元

    private List<Button> moneyList;//金额列表
    /**
     * -1 means the other-amount field is selected; -2 is set after a top-up so that nothing is
     * selected.
     */
    private int clickButtonPos = -1;//选择金额的位置

    private List<ShowItem> showItems;//充值渠道列表
    private SettingTypeRecyclerAdapter adapter;//充值类型的适配器
    /**
     * Reset to 0 in initData; the item click maps any position other than 0 to 1.
     */
    private int mode = 0;//当前支付类型 0:AliPay 1:WeChatPay
    private CardBean trafficCardBean;//交通卡信息
    /**
     * Message code for finishing the simulated top-up; it is posted with a 2 s delay from onClick.
     */
    private static final int UPDATE_MONEY = 0x03EC;//开始充钱
    /**
     * Parallel to moneyList and to the onClick cases: index i is the amount of the i-th button.
     * Reordering one without the others credits the wrong amount.
     */
    private int[] moneyArray = {20, 30, 50, 100, 200};
    private LinearLayout ll_payment_other_yuan;//充值其他金额的背景
    private EditText et_payment_other_yuan;//充值其他金额的输入框

    public PaymentTrafficCardRechargeUI(Context context)
    {
        super(context);
    }

    @Override
    public void init()
    {
        initShowItemList();
        initView();
        initListener();
    }

    /**
     * 初始化充值列表
     */
    private void initShowItemList()
    {
        showItems = ToolUtil.initList(showItems);
        showItems.add(new ShowItem(R.mipmap.alipay_icons, context.getString(R.string.s_alipay), mode == 0 ? 0 : 1));
        showItems.add(new ShowItem(R.mipmap.wechat_icons, context.getString(R.string.s_wechat_pay), mode == 1 ? 0 : 1));
    }


    /**
     * 初始化控件
     */
    private void initView()
    {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_payment_traffic_card_recharge, null);

        tv_traffic_card_name = (TextView) middle.findViewById(R.id.tv_traffic_card_name);//交通卡名称
        tv_traffic_card_number = (TextView) middle.findViewById(R.id.tv_traffic_card_number);//交通卡号码
        tv_traffic_card_overage_value = (TextView) middle.findViewById(R.id.tv_traffic_card_overage_value);//交通卡数值
        tv_traffic_card_yuan = (TextView) middle.findViewById(R.id.tv_traffic_card_yuan);//其他数值的单位 元
        et_payment_other_yuan = (EditText) middle.findViewById(R.id.et_payment_other_yuan);//充值其他金额的输入框
        ll_payment_other_yuan = (LinearLayout) middle.findViewById(R.id.ll_payment_other_yuan);//充值其他金额的背景


        // The add order sets the indexes that updateButtonList and moneyArray depend on.
        moneyList = new ArrayList<>();
        //20 30 50 100 200
        moneyList.add((Button) middle.findViewById(R.id.btn_payment_20yuan));
        moneyList.add((Button) middle.findViewById(R.id.btn_payment_30yuan));
        moneyList.add((Button) middle.findViewById(R.id.btn_payment_50yuan));
        moneyList.add((Button) middle.findViewById(R.id.btn_payment_100yuan));
        moneyList.add((Button) middle.findViewById(R.id.btn_payment_200yuan));

        RecyclerView recyclerView = (RecyclerView) middle.findViewById(R.id.rv_payment_traffic);
        recyclerView = ViewUtil.setRecyclerView(context, recyclerView);
        adapter = new SettingTypeRecyclerAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnMemberItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // Selecting a channel only redraws the list; the top-up path does not read mode.
                mode = position == 0 ? 0 : 1;
                updateView();
            }

            @Override
            public void onToggleClick(View view, int position)
            {
            }
        });
        adapter.addDatas(showItems);
    }

    /**
     * 初始化监听器
     */
    private void initListener()
    {
        for (Button button : moneyList)
        {
            setOnClickListener(button);
        }

        // Tapping the field and pressing next also go through onClick.
        setOnClickListener(et_payment_other_yuan, middle.findViewById(R.id.btn_next));

        et_payment_other_yuan.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Gaining focus selects the other-amount field. Losing focus keeps clickButtonPos
                // but still repaints.
                if (hasFocus)
                {
                    clickButtonPos = -1;
                }

                //更新选择金额列表
                updateButtonList();
            }
        });

        // Every callback is empty, so typed text is read only when the top-up finishes.
        et_payment_other_yuan.addTextChangedListener(new TextWatcher()//text数值监听器
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }


    /**
     * 更新适配器
     */
    private void updateView()
    {
        initShowItemList();
        if (adapter != null)
        {
            adapter.addDatas(showItems);
        }
    }

    /**
     * 更新金额选择按钮列表
     */
    private void updateButtonList()
    {
        for (int i = 0; i < moneyList.size(); i++)
        {
            Button button = moneyList.get(i);
            button.setBackgroundResource(i == clickButtonPos ?
                    R.drawable.bar_payment_add_center_press_bg : R.drawable.bar_payment_add_center_bg);
            button.setTextColor(i == clickButtonPos ? Color.WHITE : context.getResources().getColor(R.color.colorTextCustomLight));
        }

        // The field is enabled only when no button is selected and the state is not -2. Examples:
        // 2 gives false, -1 gives true, -2 gives false.
        updateEditTextFocus(!returnClickPosIsLegal() && clickButtonPos != -2);
    }

    /**
     * When disabled, the field's text is cleared, the hint is shown and the keyboard is closed.
     * When enabled, the "yuan" unit appears and the cursor shows.
     */
    private void updateEditTextFocus(boolean isAble)
    {
        tv_traffic_card_yuan.setVisibility(isAble ? View.VISIBLE : View.GONE);
        //底色 hint
        et_payment_other_yuan.setHint("");
        if (!isAble)
        {
            et_payment_other_yuan.setText("");
            et_payment_other_yuan.setHint(R.string.s_other_amount);
            //关闭输入法
            AppUtil.closeInputMethod(context, et_payment_other_yuan);
        }
        et_payment_other_yuan.setCursorVisible(isAble);

        ll_payment_other_yuan.setBackgroundResource(isAble ? R.drawable.bar_payment_add_center_press_bg : R.drawable.bar_payment_add_center_bg);
    }


    /**
     * 返回当前选中按钮下标是否合法
     *
     * @return boolean
     */
    private boolean returnClickPosIsLegal()
    {
        // True for 0 to 4 with the current five buttons.
        return clickButtonPos >= 0 && clickButtonPos < moneyList.size();
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_payment_20yuan:
                clickButtonPos = 0;
                break;
            case R.id.btn_payment_30yuan:
                clickButtonPos = 1;
                break;
            case R.id.btn_payment_50yuan:
                clickButtonPos = 2;
                break;
            case R.id.btn_payment_100yuan:
                clickButtonPos = 3;
                break;
            case R.id.btn_payment_200yuan:
                clickButtonPos = 4;
                break;
            // Tapping the field selects it even if it already had focus, which the focus listener
            // would not catch.
            case R.id.et_payment_other_yuan:
                clickButtonPos = -1;
                break;
            // clickButtonPos is not changed here, so the amount is read when the delayed message
            // arrives. The handler exists only after initData has found a bean.
            case R.id.btn_next://开始充钱
                //mock充钱
                //显示正在加载对话框
                DialogUtil.showLoadingDialog(context, true);

                //发送2秒延迟
                handler.sendEmptyMessageDelayed(UPDATE_MONEY, 2000);
                break;
        }

        //更新选择金额列表
        updateButtonList();
    }

    @Override
    public void initData()
    {
        // Resets the channel on every entry, before the bundle is checked.
        mode = 0;
        if (bundle != null)
        {
            //获取交通卡信息
            trafficCardBean = (CardBean) bundle.getSerializable("traffic_card_bean");
            // Without a bean, no views are filled and no handler is built.
            if (trafficCardBean == null)
            {
                return;
            }

            //设置默认隐藏
            tv_traffic_card_yuan.setVisibility(View.GONE);

            //设置交通卡名称
            tv_traffic_card_name.setText(trafficCardBean.cardNameId);

            //设置交通卡号码
            tv_traffic_card_number.setText(trafficCardBean.cardCode);

            //更新余额
            updateMoneyView();

            //设置点击充值定时器
            if (handler == null)
            {
                // Built once on the main looper and reused on later visits.
                handler = new Handler(Looper.getMainLooper())
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        switch (msg.what)
                        {
                            case UPDATE_MONEY:
                                // The dialog closes before the amount is checked, so an empty
                                // entry still dismisses it.
                                DialogUtil.closeDialog();
                                //充钱
                                if (returnClickPosIsLegal())
                                {
                                    // Example: clickButtonPos 3 adds moneyArray[3], which is 100,
                                    // to the balance.
                                    trafficCardBean.money += (double) moneyArray[clickButtonPos];
                                } else
                                {
                                    // The typed text is parsed with Double.valueOf, so "12.5" adds
                                    // 12.5.
                                    String moneyStr = et_payment_other_yuan.getText().toString().trim();
                                    if (TextUtils.isEmpty(moneyStr))
                                    {
                                        // With nothing entered, the balance, selection and button
                                        // state all stay unchanged.
                                        return;
                                    }
                                    trafficCardBean.money += Double.valueOf(moneyStr);
                                }
                                // Setting -2 unselects every button and, through updateButtonList,
                                // disables and clears the field.
                                clickButtonPos = -2;
                                //更新余额
                                updateMoneyView();
                                //更新金额选择按钮列表
                                updateButtonList();
                                break;
                        }
                    }
                };
            }
        }
    }


    /**
     * 更新余额
     */
    private void updateMoneyView()
    {
        //设置交通卡余额
        tv_traffic_card_overage_value.setText(String.valueOf(trafficCardBean.money));
    }

    @Override
    public void goBack()
    {
        //关闭输入法
        AppUtil.closeInputMethod(context, et_payment_other_yuan);

        // Back goes to PaymentUnbindCard, after the keyboard is closed.
        UIManager.INSTANCE.changeUI(PaymentUnbindCard.class);
    }

    @Override
    public String getID()
    {
        return "PAYMENT_TRAFFIC_CARD_RECHARGE";
    }
}
