/*
 * Collects the expiry date and security code of a credit card. The date is picked in a wheel
 * dialog built from yearList (the current year and the 99 after it) and monthList (1 to 12). The
 * choice is kept as yearSelectPos and monthSelectPos, counted from year and from January, and the
 * dialog listener writes them back and shows the date text. Next rejects a month earlier than the
 * current one in the current year. Otherwise it stores both values on the BankBean from the bundle
 * and opens the verification code screen. Back returns to the card number screen with the same
 * bundle.
 */
package cn.selnorex.common.view.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.model.BankBean;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.dialog.WheelCustomDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 输入有效期和 安全码
 */
public class PaymentCreditCardValidityUI extends BaseUI
{
    private static final String TAG = "PaymentCreditCardValidityUI";
    /**
     * 有效期
     */
    private TextView  et_payment_bank_card_cardholder;
    /**
     * 安全码
     */
    private EditText et_payment_bank_card_number;

    private BankBean bankBean;
    /**
     * 下一步
     */
    private Button btn_payment_add_bank_card_next;

    /**
     * Wheel entries are kept as strings; endSelect parses the chosen text back into a position.
     */
    private List<String> yearList;
    private List<String> monthList;
    /**
     * First year in yearList; initData compares it with the calendar year to detect a change.
     */
    private int year = 0;
    private int yearSelectPos;
    private int monthSelectPos;

    /**
     * Date text last built by the dialog's OK handler.
     */
    private String timeStr;
    public PaymentCreditCardValidityUI(Context context)
    {
        super(context);
    }

    @Override
    public void init()
    {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_payment_bank_card_add_time, null);
        btn_payment_add_bank_card_next = (Button) middle.findViewById(R.id.btn_payment_add_bank_card_next);
        et_payment_bank_card_cardholder = (TextView) middle.findViewById(R.id.et_payment_bank_card_cardholder);
        et_payment_bank_card_number = (EditText) middle.findViewById(R.id.et_payment_bank_card_number);
        setOnClickListener(et_payment_bank_card_cardholder, btn_payment_add_bank_card_next);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.btn_payment_add_bank_card_next:
                String etValidityStr = et_payment_bank_card_cardholder.getText().toString();
                if(ToolUtil.checkEmptyString(context, etValidityStr, R.string.s_validity_period_empty))
                {
                    String etCodeStr = et_payment_bank_card_number.getText().toString();
                    if(ToolUtil.checkEmptyString(context, etCodeStr, R.string.s_security_code_empty))
                    {
                        // 对比时间的合理性
                        if (!(yearSelectPos == 0 && monthSelectPos < Calendar.getInstance().get(Calendar.MONTH)))
                        {
                            bankBean.validityPeriod = etValidityStr;
                            bankBean.securityCode = etCodeStr;
                            if(null == bundle)
                            {
                                bundle = new Bundle();
                            }
                            bundle.putSerializable("bank_bean", bankBean);
                            // 跳转下一步 输入手机验证码
                            UIManager.INSTANCE.changeUI(PaymentBankCardVerifyCodeUI.class, bundle, false);
                        }
                    }
                }
                break;
            case R.id.et_payment_bank_card_cardholder:

                showWheelDialog();
                break;
        }
    }

    @Override
    public void initData()
    {
        if(null != bundle)
        {
            bankBean = (BankBean) bundle.getSerializable("bank_bean");
            if(null == bankBean)
            {
                return;
            }
            Calendar calendar = Calendar.getInstance();
            // Each entry resets the selection to the current year and month, whatever was chosen
            // before.
            yearSelectPos = 0;
            monthSelectPos = calendar.get(Calendar.MONTH);
            // When the calendar year differs from the stored one, the old list is cleared so
            // initList rebuilds it from the new year; otherwise the list is kept.
            if (year != calendar.get(Calendar.YEAR))
            {
                if (null != yearList)
                {
                    yearList.clear();
                }
            }
            year = calendar.get(Calendar.YEAR);
            initList();
            if(TextUtils.isEmpty(bankBean.validityPeriod))
            {
                ViewUtil.resetTextView4Hint(et_payment_bank_card_cardholder, R.string.s_click_validity_period);
            }

            if(TextUtils.isEmpty(bankBean.securityCode))
            {
                ViewUtil.resetEditText4Hint(et_payment_bank_card_number, R.string.s_security_code_tip);
            }
        }

    }

    private void initList()
    {
        // The year list is rebuilt when missing or empty. The month list is built only when
        // missing, since its contents never change.
        if (null == yearList || yearList.size() == 0)
        {
            yearList = new ArrayList<>();
            for (int i = 0; i < 100; i++)
            {
                yearList.add(String.valueOf(year + i));
            }
        }

        if (null == monthList)
        {
            monthList = new ArrayList<>();
            for (int i = 1; i < 13; i++)
            {
                monthList.add(String.valueOf(i));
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
        return "PAYMENT_BANK_CARD_ADD";
    }


    private void showWheelDialog()
    {
        // The wheel has years at yearSelectPos, a null middle column and months at monthSelectPos.
        // endSelect identifies the columns by view tag 0 and 2.
        DialogUtil.showWheelCustomDialog((Activity) context, yearList, yearSelectPos, null, 0, monthList, monthSelectPos, new WheelCustomDialog.OnWheelDialogStatusClickListener()
        {
            // Pending positions start from the committed ones and are copied back only in
            // onOkWheelStatusClick, so leaving the dialog without OK keeps the earlier choice.
            private int tempYearSelectPos = yearSelectPos;
            private int tempMonthSelectPos = monthSelectPos;

            @Override
            public void onOkWheelStatusClick()
            {
                yearSelectPos = tempYearSelectPos;
                monthSelectPos = tempMonthSelectPos;
                // year plus yearSelectPos is added as numbers before string concatenation. Month
                // position 0 gives "-1", with no zero padding.
                timeStr = year + yearSelectPos + "-" + (monthSelectPos + 1);
                et_payment_bank_card_cardholder.setText(timeStr);
            }



            @Override
            public void endSelect(View v,int id, String text)
            {
                switch ((int) v.getTag()) {
                    case 0:
                        // The year text minus the base year gives the list position, so the base
                        // year plus 2 maps to position 2.
                        tempYearSelectPos = Integer.valueOf(text) - year;
                        break;
                    case 2:
                        tempMonthSelectPos = Integer.valueOf(text) - 1;
                        break;
                }
            }
        });
    }
}
