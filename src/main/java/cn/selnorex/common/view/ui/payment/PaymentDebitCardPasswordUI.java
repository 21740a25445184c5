/*
 * Collects the transaction password for a debit card, stores it on the BankBean read from the
 * bundle and opens the verification code screen with that bundle. initData must have found a bean
 * before Next is pressed. Back returns to the card number screen, which reads the bean from the
 * same bundle.
 */
package cn.selnorex.common.view.ui.payment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.selnorex.common.R;
import cn.selnorex.common.model.BankBean;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;

/**
 * 输入密码
 */
public class PaymentDebitCardPasswordUI extends BaseUI
{
    private static final String TAG = "PaymentDebitCardPasswordUI";

    private EditText et_payment_debit_card_traders_password;
    private BankBean bankBean;

    public PaymentDebitCardPasswordUI(Context context)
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
        middle = (ViewGroup) View.inflate(context, R.layout.ui_payment_debit_card_add, null);
        et_payment_debit_card_traders_password = (EditText) middle.findViewById(R.id.et_payment_debit_card_traders_password);
        setOnClickListener(middle.findViewById(R.id.btn_payment_add_debit_card_next));

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_payment_add_debit_card_next:
                String etStr = et_payment_debit_card_traders_password.getText().toString();
                // Empty input stops here through checkEmptyString. A bundle is created only if
                // this screen received none.
                if (ToolUtil.checkEmptyString(context, etStr, R.string.s_traders_password_empty))
                {
                    bankBean.transactionPassword = etStr;
                    if (null == bundle)
                    {
                        bundle = new Bundle();
                    }
                    // Putting the bean back under "bank_bean" lets the verification screen read it
                    // and hand it back here through goBack.
                    bundle.putSerializable("bank_bean", bankBean);
                    UIManager.INSTANCE.changeUI(PaymentBankCardVerifyCodeUI.class, bundle, false);
                }
                break;
        }
    }

    @Override
    public void initData()
    {
        if (null != bundle)
        {
            bankBean = (BankBean) bundle.getSerializable("bank_bean");
            if (null == bankBean)
            {
                return;
            }

            // The hint is reset only when no password is stored, so an earlier entry stays when
            // returning.
            if (TextUtils.isEmpty(bankBean.transactionPassword))
            {
                ViewUtil.resetEditText4Hint(et_payment_debit_card_traders_password, R.string.s_input_password);
            }
        }


    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void goBack()
    {
        UIManager.INSTANCE.changeUI(PaymentBankCardAddNumberUI.class, bundle, false);
    }

    @Override
    public String getID()
    {
        return "PAYMENT_DEBIT_CARD_ADD";
    }
}
