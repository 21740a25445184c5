/*
 * Collects the cardholder name and card number for a new bank card and records them on a BankBean.
 * On one device type the number is matched with AppUtil.getBankCardByCode, checked for duplicates
 * and sent to the watch over Bluetooth. The reply arrives in onBluetoothSuccess or
 * onBluetoothFail, and only success appends the matched CardBean to the JSON list in shared
 * preferences and returns to PaymentUI. On other device types the BankBean goes under the
 * "bank_bean" key to the credit validity screen or the debit password screen. initData must have
 * set bankBean before Next is pressed, since onClick writes into it.
 */
package cn.selnorex.common.view.ui.payment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.model.BankBean;
import cn.selnorex.common.model.CardBean;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.custom.BandCardEditText;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入银行卡号 和持卡人姓名
 */
public class PaymentBankCardAddNumberUI extends BaseUI
{
    private static final String TAG = "PaymentBankCardAddNumberUI";
    /**
     * 持卡人
     */
    private EditText  et_payment_bank_card_cardholder;
    /**
     * 卡号
     */
    private BandCardEditText et_payment_bank_card_number;

    /**
     * Card being entered. It is a new instance when arriving from PaymentUI; otherwise it is the
     * instance a later step handed back in the bundle.
     */
    private BankBean bankBean;

    /**
     * Card matched from the number in onClick, kept until the Bluetooth reply so that
     * onBluetoothSuccess can save it.
     */
    private CardBean mCardBean;

    public PaymentBankCardAddNumberUI(Context context)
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
        middle = (ViewGroup) View.inflate(context, R.layout.ui_payment_bank_card_add, null);
        et_payment_bank_card_cardholder = (EditText) middle.findViewById(R.id.et_payment_bank_card_cardholder);
        et_payment_bank_card_number = (BandCardEditText) middle.findViewById(R.id.et_payment_bank_card_number);
        setOnClickListener(middle.findViewById(R.id.btn_payment_add_bank_card_next));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_payment_add_bank_card_next:
                String etCardHolderStr = et_payment_bank_card_cardholder.getText().toString();
                // The name must pass ToolUtil.checkEmptyString before the number is read, and both
                // must pass before anything is stored on the bean.
                if (ToolUtil.checkEmptyString(context, etCardHolderStr, R.string.s_cardholder_empty))
                {
                    String etCardNumberStr = et_payment_bank_card_number.getText().toString();
                    if (ToolUtil.checkEmptyString(context, etCardNumberStr, R.string.s_card_number_empty))
                    {
                        if (null == bundle)
                        {
                            bundle = new Bundle();
                        }

                        // Spaces are removed before the length test. A 19-digit number typed in
                        // groups of four still counts as 19 characters and is marked debit, while
                        // 16 digits or fewer are marked credit.
                        String card = etCardNumberStr.replaceAll(" ", "");
                        bankBean.cardHolder = etCardHolderStr;
                        bankBean.cardNumber = card;
                        // 判断是否为信用卡
                        bankBean.isCredit = card.length() <= 16 ? true : false;
                        // Only this device type stores the card on the watch directly; every other
                        // type goes through the multi-screen flow.
                        if ("WNB11-A".equals(DiffUIFromDeviceTypeUtil
                                .returnDeviceType()))
                        {
                            mCardBean = AppUtil.getBankCardByCode(bankBean.cardNumber, getContext());
                            // A number with no matching card, or one already added, stops here
                            // with a toast and nothing is sent.
                            if (null == mCardBean)
                            {
                                ViewUtil.showToast(getContext(), R.string.s_no_support_bank_type);
                                return ;
                            }
                            if (AppUtil.isExistSameBankCard(bankBean.cardNumber))
                            {
                                ViewUtil.showToast(getContext(), R.string.s_no_repeat_add_bank_card);
                                return;
                            }
                            // The command is sent only when the Bluetooth check passes, with the
                            // progress dialog shown just before. The fifth argument is true when
                            // no bank card exists yet.
                            if (ToolUtil.checkWatchBluetoothConn(getContext(), pvBluetoothCall))
                            {
                                DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false, false);
                                PBluetooth.INSTANCE.sendNBBankOrTrafficCardSetting(pvBluetoothCallback, true, 0,
                                        mCardBean.bankCardType, !AppUtil.isExistBankCard(), bankBean.cardNumber);
                            }
                        } else
                        {
                            // The bean travels in the bundle, which the next screens pass back
                            // through goBack, so initData here can restore what was typed.
                            bundle.putSerializable("bank_bean", bankBean);
                            LogUtil.i(TAG, "card.length: " + card.length());
                            // 跳转下一步  如果是信用卡 跳转有效期设置 借记卡 跳转 密码
                            UIManager.INSTANCE.changeUI(bankBean.isCredit ? PaymentCreditCardValidityUI.class :
                                    PaymentDebitCardPasswordUI.class, bundle, false);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void initData()
    {
        // 从支付界面进入，新建银行卡信息
        if (UIManager.INSTANCE.lastUI.equals(PaymentUI.class.getSimpleName()))
        {
            // Arriving from PaymentUI always starts a blank bean and drops any earlier entry.
            bankBean = new BankBean();
        } else
        {
            // From any other screen the bean must come from the bundle. If it is missing, bankBean
            // keeps its previous value and the hints are not reset.
            if (null == bundle)
            {
                return;
            }
            bankBean = (BankBean) bundle.getSerializable("bank_bean");
            if (null == bankBean)
            {
                return;
            }
        }

        // Hints are reset only for empty fields, so values entered before moving forward stay
        // visible on return.
        if (TextUtils.isEmpty(bankBean.cardHolder))
        {
            ViewUtil.resetEditText4Hint(et_payment_bank_card_cardholder, R.string.s_input_name);
        }

        if (TextUtils.isEmpty(bankBean.cardNumber))
        {
            ViewUtil.resetEditText4Hint(et_payment_bank_card_number, R.string.s_bank_card_tip);
        }
    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void goBack()
    {
        // Hides the keyboard attached to the name field before switching screens.
        AppUtil.closeInputMethod(context, et_payment_bank_card_cardholder);
        UIManager.INSTANCE.changeUI(PaymentUI.class);
    }

    @Override
    public String getID()
    {
        return "PAYMENT_BANK_CARD_ADD";
    }


    /**
     * Reads the "bank_infos" string and parses it into a CardBean list with Gson, using a new list
     * when the string is empty. It then appends the card and writes the whole list back. There is
     * no duplicate check here; onClick does that earlier with AppUtil.isExistSameBankCard.
     */
    private void saveCardBean(CardBean cardBean)
    {
        String strBankInfo = (String) pvSpCall.getSPValue("bank_infos", 1);
        List<CardBean> cardInfos;
        if (TextUtils.isEmpty(strBankInfo))
        {
            cardInfos = new ArrayList<CardBean>();
        } else
        {
            cardInfos = new Gson().fromJson(strBankInfo, new TypeToken<List<CardBean>>(){}.getType());
        }
        cardInfos.add(cardBean);
        pvSpCall.setSPValue("bank_infos", new Gson().toJson(cardInfos));
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        switch (bluetoothCommandType)
        {
            case SET_NB_BANK_INFO:
                ViewUtil.showToastSuccess(getContext());
                // Saving happens only after the watch confirms, so a failed send leaves the stored
                // list unchanged.
                saveCardBean(mCardBean);
                UIManager.INSTANCE.changeUI(PaymentUI.class);
                break;

        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        switch (bluetoothCommandType)
        {
            case SET_NB_BANK_INFO:
                // Failure only shows a toast. The inputs stay on screen and Next can be pressed
                // again.
                ViewUtil.showToastFailed(getContext());
                break;
        }
    }


}
