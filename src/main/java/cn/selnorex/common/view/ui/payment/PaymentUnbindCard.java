/*
 * Shows one bound card, bank or traffic, and lets the user unbind it. initData reads
 * is_traffic_type and both beans from the bundle, shows only the matching layout and fills it. The
 * unbind button opens a confirm dialog whose OK callback marks the card isShowAdd true. On WNB11-A
 * the callback sends a delete command over Bluetooth, and success removes the stored card and
 * returns to PaymentUI. On other devices it returns to PaymentUI at once with the marked card, so
 * PaymentUI drops it from its list.
 */
package cn.selnorex.common.view.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selnorex.common.PublicConstant;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.model.CardBean;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

/**
 * @description: 解绑银行卡或交通卡
 */
public class PaymentUnbindCard extends BaseUI {

    private static final String TAG = PaymentUnbindCard.class.getSimpleName();

    /**
     * Selects which bean the dialog title, confirm callback, Bluetooth result and layouts use. It
     * is set only in initData.
     */
    private boolean isTrafficType;
    private CardBean trafficCardBean;// 交通卡对象
    private CardBean cardBean;// 银行卡对象
    public TextView tv_payment_bank_card_name;
    public TextView tv_payment_bank_card_type;
    public TextView tv_payment_bank_card_code;
    private ImageView iv_payment_icon;
    private TextView tv_payment_traffic_card_name;
    private TextView tv_payment_traffic_card_code;
    private RelativeLayout rl_bank_card_item;
    private RelativeLayout rl_traffic_card_item;

    public PaymentUnbindCard(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_payment_card_unbind, null);
        rl_bank_card_item = (RelativeLayout) middle.findViewById(R.id.rl_bank_card_item);
        tv_payment_bank_card_name = (TextView) middle.findViewById(R.id.tv_payment_bank_card_name);
        tv_payment_bank_card_type = (TextView) middle.findViewById(R.id.tv_payment_bank_card_type);
        tv_payment_bank_card_code = (TextView) middle.findViewById(R.id.tv_payment_bank_card_code);

        rl_traffic_card_item = (RelativeLayout) middle.findViewById(R.id.rl_traffic_card_item);
        iv_payment_icon = (ImageView) middle.findViewById(R.id.iv_payment_icon);
        tv_payment_traffic_card_code = (TextView) middle.findViewById(R.id.tv_payment_traffic_card_code);
        tv_payment_traffic_card_name = (TextView) middle.findViewById(R.id.tv_payment_traffic_card_name);

        setOnClickListener(middle.findViewById(R.id.btn_payment_add), middle.findViewById(R.id.btn_next));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:// 解绑按钮
                // The dialog text is the s_unpair_capital format filled with the traffic-card or
                // bank-card label.
                String name = String.format(context.getString(R.string.s_unpair_capital), isTrafficType ? context.getString(R.string.s_traffic_card) : context.getString(R.string.s_bank_card));
                ViewUtil.showUnbindDialog((Activity) context, name, okCallBack);
                break;
            case R.id.btn_payment_add:
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // The recharge screen receives the current traffic card through the reused bundle.
                bundle.putSerializable("traffic_card_bean", trafficCardBean);
                UIManager.INSTANCE.changeUI(PaymentTrafficCardRechargeUI.class, bundle, false);
                break;
        }
    }

    @Override
    public void initData() {
        if (bundle != null) {
            // Bundle.getBoolean returns false for a missing key, so a bundle without the flag is
            // treated as a bank card.
            isTrafficType = bundle.getBoolean("is_traffic_type");
            trafficCardBean = (CardBean) bundle.getSerializable("traffic_card_bean");
            cardBean = (CardBean) bundle.getSerializable("card_bean");
            rl_traffic_card_item.setVisibility(isTrafficType ? View.VISIBLE : View.GONE);
            rl_bank_card_item.setVisibility(isTrafficType ? View.GONE : View.VISIBLE);
            if (trafficCardBean != null && isTrafficType) {
                rl_traffic_card_item.setBackgroundResource(trafficCardBean.cardBgId);
                iv_payment_icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), trafficCardBean.cardIconId));
                // The code line comes from PublicConstant.trafficCardTypeArray at indexType, which
                // PaymentUI set to the row position.
                tv_payment_traffic_card_code.setText(PublicConstant.trafficCardTypeArray[trafficCardBean.indexType]);
                tv_payment_traffic_card_name.setText(trafficCardBean.cardNameId);
            }
            if (cardBean != null && !isTrafficType) {
                rl_bank_card_item.setBackgroundResource(cardBean.cardBgId);
                // On WNB11-A the name comes from the cardName string and the type is left blank;
                // other devices use the resource ids.
                if ("WNB11-A".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())) {
                    tv_payment_bank_card_name.setText(cardBean.cardName);
                    tv_payment_bank_card_type.setText("");
                } else {
                    tv_payment_bank_card_name.setText(cardBean.cardNameId);
                    tv_payment_bank_card_type.setText(cardBean.cardTypeId);
                }
                tv_payment_bank_card_code.setText(cardBean.cardCode);
            }
        }
    }

    @Override
    public void goBack() {
        // Back returns to PaymentUI without a bundle, so PaymentUI merges no card.
        UIManager.INSTANCE.changeUI(PaymentUI.class);
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        switch (bluetoothCommandType) {
            case SET_NB_BANK_INFO:
                // After the device confirms the delete, the matching stored card is removed, and
                // PaymentUI reloads its lists from storage when it opens.
                if (!isTrafficType) {
                    AppUtil.removeBankCard(cardBean);
                } else {
                    AppUtil.removeTrafficCard(trafficCardBean);
                }
                ViewUtil.showToastSuccess(getContext());
                UIManager.INSTANCE.changeUI(PaymentUI.class);
                break;
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        switch (bluetoothCommandType) {
            case SET_NB_BANK_INFO:
                // A failed delete only shows a toast, and the screen stays open so the user can
                // retry.
                ViewUtil.showToastFailed(getContext());
                break;
        }
    }

    private DialogUtil.DialogOkCallBack okCallBack = new DialogUtil.DialogOkCallBack() {
        @Override
        public void onClickOK() {
            // A fresh bundle keeps card keys from PaymentUI from travelling back with the result.
            bundle = new Bundle();
            if (isTrafficType) {
                // isShowAdd true is the marker PaymentUI uses to drop the card or show its slot as
                // addable. The traffic balance is also reset to 0.
                trafficCardBean.isShowAdd = true;
                trafficCardBean.money = 0;
                bundle.putSerializable("traffic_card_bean", trafficCardBean);
            } else {
                cardBean.isShowAdd = true;
                bundle.putSerializable("card_bean", cardBean);
            }

            if ("WNB11-A".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())) {
                // If the connection check fails, nothing is sent and the screen stays. Otherwise a
                // non-cancelable progress dialog opens before the command.
                if (ToolUtil.checkWatchBluetoothConn(getContext(), pvBluetoothCall)) {
                    DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false, false);
                    int cardType;
                    String cardCode;
                    if (isTrafficType) {
                        // 交通卡类型：北京通 1，深圳通 3
                        if (trafficCardBean.indexType == 0) {
                            cardType = 1;
                        } else {
                            cardType = 3;
                        }
                        cardCode = trafficCardBean.cardCode;
                    } else {
                        cardType = cardBean.bankCardType;
                        cardCode = cardBean.cardCode;
                    }
                    // 操作类型 2：删除
                    PBluetooth.INSTANCE.sendNBBankOrTrafficCardSetting(pvBluetoothCallback, !isTrafficType, 2, cardType, false, cardCode);
                }
            } else {
                // PaymentUI.initData accepts card_bean here because this class is the last UI.
                UIManager.INSTANCE.changeUI(PaymentUI.class, bundle, false);
            }
        }
    };

    @Override
    public String getID() {
        return "PAYMENT_UNBIND_CARD";
    }
}
