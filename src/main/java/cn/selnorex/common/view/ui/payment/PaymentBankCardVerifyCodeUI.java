/*
 * Collects the reserved phone number and verification code for the card being added, with a
 * get-code button that runs a 60-second countdown. The countdown shares num as state: onClick sets
 * it, a main-looper Handler created in initData lowers it once per second, and
 * updateButtonTextTime and updateButtonState redraw the button from it. Next writes both fields
 * onto the BankBean from the bundle. testExportCardBean then picks a random entry from a fixed
 * five-card list, sets its card code from the entered number and sends it to PaymentUI under
 * "card_bean". onDestroy stops the countdown and drops the handler, so initData has to run again
 * before another countdown can tick.
 */
package cn.selnorex.common.view.ui.payment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.selnorex.common.R;
import cn.selnorex.common.model.BankBean;
import cn.selnorex.common.model.CardBean;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 输入预留手机号和验证码
 */
public class PaymentBankCardVerifyCodeUI extends BaseUI
{
    private static final String TAG = "PaymentBankCardVerifyCodeUI";
    private EditText et_payment_bank_card_phone_number;
    private EditText et_payment_bank_card_verify_code;
    /**
     * 获取验证码
     */
    private Button btn_next;

    private BankBean bankBean;

    /**
     * Fixed sample cards built once by initTestList; testExportCardBean chooses one from this
     * list.
     */
    private List<CardBean> testCardBeanList;
    private static final int UPDATE_TEXT_TIME = 1001;
    /**
     * Seconds left on the countdown; 0 means the button is idle.
     */
    private int num;
    private Handler handler;

    public PaymentBankCardVerifyCodeUI(Context context)
    {
        super(context);
    }

    @Override
    public void init()
    {
        initView();
    }

    private void initView()
    {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_payment_bank_card_add_verify_code, null);
        btn_next = (Button) middle.findViewById(R.id.btn_payment_add_bank_card_get_verify_code);
        et_payment_bank_card_phone_number = (EditText) middle.findViewById(R.id.et_payment_bank_card_phone_number);
        et_payment_bank_card_verify_code = (EditText) middle.findViewById(R.id.et_payment_bank_card_verify_code);

        setOnClickListener(middle.findViewById(R.id.btn_payment_bank_card_verify_code_next), btn_next);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_payment_add_bank_card_get_verify_code:
                // Trace: num becomes 60 and the button is disabled showing "60s". The immediate
                // message drops it to 59, and each later tick 1000 ms apart lowers it. At 0 the
                // text returns to the get-code string and the button is enabled again.
                num = 60;
                updateButtonState();
                updateButtonTextTime();
                if (null != handler)
                {
                    // Removing pending ticks first keeps a single chain of delayed messages, so
                    // the count never drops twice in one second.
                    handler.removeMessages(UPDATE_TEXT_TIME);
                    handler.sendEmptyMessage(UPDATE_TEXT_TIME);
                }
                break;
            case R.id.btn_payment_bank_card_verify_code_next:
                String etCardNumberStr = et_payment_bank_card_phone_number.getText().toString();
                // The phone is checked and stored before the code is read, so an empty code still
                // leaves the phone saved on the bean.
                if (ToolUtil.checkEmptyString(context, etCardNumberStr, R.string.s_input_reservation_phone_empty))
                {
                    bankBean.cardPhoneNumber = etCardNumberStr;
                    String etCardCodeStr = et_payment_bank_card_verify_code.getText().toString();
                    if (ToolUtil.checkEmptyString(context, etCardCodeStr, R.string.s_input_verify_code_empty))
                    {
                        bankBean.vertifyCode = etCardCodeStr;
                        testExportCardBean();
                    }
                }

                break;
        }
    }

    /**
     * 更新事件按钮
     */
    private void updateButtonState()
    {
        // The button is pressed and disabled together while num is above 0, and enabled once it
        // reaches 0.
        btn_next.setPressed(num > 0);
        btn_next.setEnabled(!(num > 0));
    }

    private void updateButtonTextTime()
    {
        // For example, num 5 shows "5s" and num 0 shows the get-code string.
        btn_next.setText(num > 0 ? num + "s" : context.getString(R.string.s_get_verify_code));
    }

    private void testExportCardBean()
    {
        // nextInt(size) returns 0 to size minus 1, so 0 to 4 for the five sample cards; initData
        // fills the list before Next can reach here.
        int pos = new Random().nextInt(testCardBeanList.size());
        CardBean cardBean = testCardBeanList.get(pos);
        // The chosen list entry itself is modified, so its cardCode keeps this number until it is
        // picked and overwritten again.
        cardBean.cardCode = ToolUtil.bankCardReplaceWithStar(bankBean.cardNumber);
        // A new bundle replaces the old one, so only "card_bean" reaches PaymentUI and the
        // BankBean is left behind.
        bundle = new Bundle();
        bundle.putSerializable("card_bean", cardBean);
        UIManager.INSTANCE.changeUI(PaymentUI.class, bundle, false);

        // Called right after navigation to cancel any countdown still pending.
        onDestroy();
    }


    @Override
    public void initData()
    {
        if (null != bundle)
        {
            // The button is reset to idle before the bean is checked, so a leftover countdown
            // display is cleared even when the bundle holds no bean.
            num = 0;
            updateButtonTextTime();
            updateButtonState();
            bankBean = (BankBean) bundle.getSerializable("bank_bean");
            if (null == bankBean)
            {
                return;
            }
            // The handler is created once and reused; after onDestroy sets it to null, the next
            // initData builds a new one.
            if (null == handler)
            {
                // 验证码倒计时，每秒刷新一次按钮文字
                handler = new Handler(Looper.getMainLooper())
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        switch (msg.what)
                        {
                            case UPDATE_TEXT_TIME:
                                num--;
                                updateButtonTextTime();
                                if (num > 0)
                                {
                                    // The next tick is scheduled only while time remains; at 0 the
                                    // chain stops and the button is enabled.
                                    handler.sendEmptyMessageDelayed(UPDATE_TEXT_TIME, 1000);
                                } else
                                {
                                    updateButtonState();
                                }
                                break;
                        }
                    }
                };
            }
            // Hints are reset only for empty fields, so earlier entries stay visible on return.
            if (TextUtils.isEmpty(bankBean.cardPhoneNumber))
            {
                ViewUtil.resetEditText4Hint(et_payment_bank_card_phone_number, R.string.s_input_reservation_phone);
            }

            if (TextUtils.isEmpty(bankBean.vertifyCode))
            {
                ViewUtil.resetEditText4Hint(et_payment_bank_card_verify_code, R.string.s_input_verify_code);
            }

            initTestList();
        }
    }

    private void initTestList()
    {
        // The list is built only while it is null, so repeated initData calls do not add the same
        // five cards again.
        if (null == testCardBeanList)
        {
            testCardBeanList = new ArrayList<>();
            testCardBeanList.add(new CardBean(
                    R.string.s_bank_cmb
                    , R.string.s_bank_type_credit
                    , ""
                    , R.mipmap.bankcard_merchants));
            testCardBeanList.add(new CardBean(
                    R.string.s_bank_icbc
                    , R.string.s_bank_type_debet
                    , ""
                    , R.mipmap.bankcard_icbc));
            testCardBeanList.add(new CardBean(
                    R.string.s_bank_abc
                    , R.string.s_bank_type_credit
                    , ""
                    , R.mipmap.bankcard_abc));
            testCardBeanList.add(new CardBean(
                    R.string.s_bank_ccb
                    , R.string.s_bank_type_credit
                    , ""
                    , R.mipmap.bankcard_ccb));
            testCardBeanList.add(new CardBean(
                    R.string.s_bank_guangfa
                    , R.string.s_bank_type_credit
                    , ""
                    , R.mipmap.bankcard_guangfa));

        }
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onDestroy()
    {
        // Clearing pending ticks before dropping the handler stops the countdown from updating the
        // button after leaving this screen.
        if (null != handler)
        {
            handler.removeMessages(UPDATE_TEXT_TIME);
            handler = null;
        }
    }

    /**
     * Picks the credit validity screen or the debit password screen by isCredit, the same rule as
     * the forward route, and passes the same bundle so that screen re-reads the bean.
     */
    @Override
    public void goBack()
    {
        // 返回上一步  如果是信用卡 返回有效期设置 借记卡 返回 密码
        UIManager.INSTANCE.changeUI(bankBean.isCredit ? PaymentCreditCardValidityUI.class :
                PaymentDebitCardPasswordUI.class, bundle, false);

    }

    @Override
    public String getID()
    {
        return "PAYMENT_BANK_CARD_VERIFY_CODE";
    }
}
