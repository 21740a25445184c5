/*
 * Shows a wallet screen with a bank-card tab and a traffic-card tab that share one RecyclerView,
 * and the tab buttons swap its adapter. init builds the views and seeds the traffic list with a
 * Beijing entry and a Shenzhen entry. initData then merges any card handed back in the bundle by
 * the verify-code or unbind screens. On WNB11-A it also reloads both lists from stored JSON. It
 * then refreshes the adapters and the tab styling. isTrafficCardType, the two card lists and
 * selectBankCardPos are shared by the click handlers, initButtonAndTextView and updateDefaultView.
 * Tapping a card row records its row position in the bean and moves to PaymentUnbindCard or
 * PaymentTrafficCardPayUI through the shared bundle.
 */
package cn.selnorex.common.view.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.bluetooth.util.ParseUtil;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.CardBean;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.BankCardRecyclerAdapter;
import cn.selnorex.common.view.ui.adapter.TrafficCardRecyclerAdapter;
import cn.selnorex.common.view.ui.dialog.WheelCustomDialog;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 钱包
 */

public class PaymentUI extends BaseUI {

    private static final String TAG = "PaymentUI";

    private View v_payment;

    private Button btn_bank_card;// 银行卡
    private Button btn_traffic_card;// 交通卡
    private Button btn_payment_add_bank_card;// 添加

    private TextView tv_payment_card_tip;// card tip
    private TextView tv_payment_change;// 切换默认银行卡
    private CardBean trafficCardBean;// 交通卡对象
    private CardBean cardBean;// 银行卡对象

    /**
     * Decides which adapter showRecyclerList attaches, and which buttons, tip and link
     * initButtonAndTextView shows.
     */
    private boolean isTrafficCardType = false;// 是不是交通卡 true:当前是交通卡 false:当前是银行卡

    private RecyclerView rv_payment;
    private BankCardRecyclerAdapter bankCardAdapter;// adapter
    private TrafficCardRecyclerAdapter trafficCardAdapter;
    /**
     * Starts non-null; loadBankCardList clears and refills it, and initAdapter adds or removes the
     * card returned from another screen.
     */
    private List<CardBean> bankCardBeanList = new ArrayList<>();// dataList
    /**
     * Slot 0 holds the Beijing card and slot 1 the Shenzhen card. initData and loadTrafficCardList
     * use a bean's indexType as the slot to overwrite, so both entries must exist first.
     */
    private List<CardBean> trafficCardBeanList;

    /**
     * Index into bankCardBeanList of the card shown as the default. initData resets it to 0, and
     * only the OK button of the wheel dialog changes it.
     */
    private int selectBankCardPos;

    public PaymentUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        initView();
        initList();
    }

    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_payment, null);
        rv_payment = ViewUtil.setRecyclerView(context, (RecyclerView) middle.findViewById(R.id.rv_payment));// 设置样式
        btn_bank_card = (Button) middle.findViewById(R.id.btn_bank_card);
        btn_traffic_card = (Button) middle.findViewById(R.id.btn_traffic_card);
        btn_payment_add_bank_card = (Button) middle.findViewById(R.id.btn_payment_add_bank_card);
        tv_payment_card_tip = (TextView) middle.findViewById(R.id.tv_payment_card_tip);
        tv_payment_change = (TextView) middle.findViewById(R.id.tv_payment_change);
        v_payment = middle.findViewById(R.id.v_payment);
        // The tip is hidden from the start on WNB11-A; initButtonAndTextView keeps it hidden on
        // later tab changes.
        if ("WNB11-A".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())) {
            tv_payment_card_tip.setVisibility(View.GONE);
        }
        setOnClickListener(btn_bank_card, btn_traffic_card, btn_payment_add_bank_card, tv_payment_change);
    }

    /**
     * 初始化list
     */
    private void initList() {
        if (trafficCardBeanList == null) {
            trafficCardBeanList = new ArrayList<>();
        }
        // The order of these two adds fixes the slot indexes that PaymentUnbindCard maps to device
        // card types (index 0 becomes type 1, any other becomes type 3).
        trafficCardBeanList.add(new CardBean(R.string.s_beijing_tong, R.mipmap.traffic_card_beijingtong2, R.mipmap.beijingtong, true));
        trafficCardBeanList.add(new CardBean(R.string.s_shenzhen_tong, R.mipmap.traffic_card_shenzhentong2, R.mipmap.shenzhentong, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bank_card:// 银行卡
            case R.id.btn_traffic_card:// 交通卡
                // Both tab buttons share this branch. Any id other than btn_bank_card sets traffic
                // mode. Styling is refreshed before the adapter is swapped.
                isTrafficCardType = v.getId() == R.id.btn_bank_card ? false : true;
                initButtonAndTextView();
                showRecyclerList();
                break;
            case R.id.btn_payment_add_bank_card:// 添加银行卡按钮
                UIManager.INSTANCE.changeUI(PaymentBankCardAddNumberUI.class);
                // Clearing cardBean means a later initAdapter has no pending card to add or remove
                // unless initData reads a new one from the bundle.
                cardBean = null;
                break;
            case R.id.tv_payment_change:// 修改默认银行卡
                // With an empty bank list the tap does nothing; initButtonAndTextView also hides
                // this link in that case.
                if (bankCardBeanList.size() > 0) {
                    final List<String> bankList = new ArrayList<>();
                    for (CardBean bean : bankCardBeanList) {
                        // The label is the card name plus the code with every asterisk removed.
                        // For example, code "**** 1234" gives " 1234", so the label is "Name (
                        // 1234) ".
                        bankList.add(context.getString(bean.cardNameId) + " (" + bean.cardCode.replaceAll("\\*", "") + ") ");
                    }

                    // The wheel opens at the current default position and lists the labels in the
                    // same order as bankCardBeanList.
                    DialogUtil.showWheelCustomDialog((Activity) context, null, 0, bankList, selectBankCardPos, null, 0, new WheelCustomDialog.OnWheelDialogStatusClickListener() {

                        // Holds the scrolled-to position until OK commits it, so dismissing the
                        // dialog without OK leaves selectBankCardPos unchanged.
                        private int selectBankCardTempPos = selectBankCardPos;

                        @Override
                        public void onOkWheelStatusClick() {
                            selectBankCardPos = selectBankCardTempPos;
                            updateDefaultView();
                        }

                        @Override
                        public void endSelect(View v, int id, String text) {
                            LogUtil.i(TAG, "id: " + id);
                            // Maps the chosen text back to a list index by the first exact label
                            // match. Duplicate labels resolve to the first card, and no match
                            // keeps the previous temporary position. The id is only logged.
                            for (int i = 0; i < bankList.size(); i++) {
                                if (text.equals(bankList.get(i))) {
                                    selectBankCardTempPos = i;
                                    break;
                                }
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void initData() {
        if (bundle != null) {
            // A bank card in the bundle is accepted only when the previous screen was the
            // verify-code or unbind screen. Otherwise it is dropped, so a stale card is not merged
            // again.
            if (UIManager.INSTANCE.lastUI.equals(PaymentBankCardVerifyCodeUI.class.getSimpleName())
                    || UIManager.INSTANCE.lastUI.equals(PaymentUnbindCard.class.getSimpleName())) {
                cardBean = (CardBean) bundle.getSerializable("card_bean");
            } else {
                cardBean = null;
            }

            // The returned traffic card replaces the list slot at its indexType, which
            // showUnbindUI set to the row position. An indexType outside 0..1 throws
            // IndexOutOfBoundsException.
            trafficCardBean = (CardBean) bundle.getSerializable("traffic_card_bean");
            if (trafficCardBean != null) {
                trafficCardBeanList.set(trafficCardBean.indexType, trafficCardBean);
            }
        }
        selectBankCardPos = 0;

        // Stored lists are loaded only on WNB11-A. Elsewhere the bank list keeps its in-memory
        // contents and the traffic list keeps its seeded entries.
        if ("WNB11-A".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())) {
            loadBankCardList();
            loadTrafficCardList();
        }

        // initAdapter must run after loading so the returned card is merged into the fresh list.
        // The styling call comes last so its size checks see the merged list.
        initAdapter();
        initButtonAndTextView();// 设置默认的button,TextView
    }

    /**
     * 加载银行卡列表
     */
    private void loadBankCardList() {
        if (bankCardBeanList == null) {
            bankCardBeanList = new ArrayList<>();
        }
        // Cleared before refilling so repeated visits do not duplicate stored cards.
        bankCardBeanList.clear();
        // Stored bank cards are a JSON array of CardBean under "bank_infos"; an empty or missing
        // string leaves the list empty.
        String strBankInfo = (String) pvSpCall.getSPValue("bank_infos", 1);
        if (!TextUtils.isEmpty(strBankInfo)) {
            List<CardBean> cardInfos = new Gson().fromJson(strBankInfo,
                    new TypeToken<List<CardBean>>() {
                    }.getType());
            bankCardBeanList.addAll(cardInfos);
        }

        // The bank-card count is requested only when the watch connection check passes. The reply
        // arrives in onBluetoothSuccess or onBluetoothFail.
        if (ToolUtil.checkWatchBluetoothConn(getContext(), pvBluetoothCall)) {
            PBluetooth.INSTANCE.getNBBankCount(pvBluetoothCallback);
        }
    }

    /**
     * 加载交通卡列表
     */
    private void loadTrafficCardList() {
        // Every slot is first marked addable; a slot keeps that state only when no stored JSON
        // exists for its city.
        if (trafficCardBeanList != null && trafficCardBeanList.size() > 0) {
            for (CardBean trafficBean : trafficCardBeanList) {
                trafficBean.isShowAdd = true;
            }
        }

        String strBeijingTrafficInfo = (String) pvSpCall.getSPValue("beijing_traffic_info", 1);
        if (!TextUtils.isEmpty(strBeijingTrafficInfo)) {
            CardBean beijingBean = new Gson().fromJson(strBeijingTrafficInfo, CardBean.class);
            beijingBean.isShowAdd = false;
            // The stored bean's own indexType picks the slot it overwrites, and isShowAdd false
            // marks it as bound.
            trafficCardBeanList.set(beijingBean.indexType, beijingBean);
        }

        String strShenZhenTrafficInfo = (String) pvSpCall.getSPValue("shenzhen_traffic_info", 1);
        if (!TextUtils.isEmpty(strShenZhenTrafficInfo)) {
            CardBean shenzhenBean = new Gson().fromJson(strShenZhenTrafficInfo, CardBean.class);
            shenzhenBean.isShowAdd = false;
            trafficCardBeanList.set(shenzhenBean.indexType, shenzhenBean);
        }
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        if (cardBean != null) {
            // List.remove and contains compare with CardBean's equals. isShowAdd true is the
            // unbound marker set by PaymentUnbindCard's confirm callback.
            if (cardBean.isShowAdd) {// 已解绑的卡从列表移除
                bankCardBeanList.remove(cardBean);
            } else if (!bankCardBeanList.contains(cardBean)) {
                bankCardBeanList.add(cardBean);
            }
        }
        LogUtil.i(TAG, "bankCardBeanList: " + bankCardBeanList.size());
        // Adapters and their listeners are created once and reused. The listeners read the lists
        // at click time, so they see later changes.
        if (bankCardAdapter == null) {
            bankCardAdapter = new BankCardRecyclerAdapter();
            bankCardAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    showUnbindUI(bankCardBeanList.get(position), true, position, false);
                }
            });
        }

        if (trafficCardAdapter == null) {
            trafficCardAdapter = new TrafficCardRecyclerAdapter();
            trafficCardAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The traffic row's view tag is read as an int, and a negative tag ignores the
                    // click. A bound card (isShowAdd false) goes to the unbind screen; an addable
                    // one goes to the pay screen.
                    int tag = (int) view.getTag();
                    if (tag >= 0) {
                        CardBean bean = trafficCardBeanList.get(position);
                        showUnbindUI(bean, !bean.isShowAdd, position, true);
                    }
                }
            });
        }

        // Both adapters receive the current lists, then only the adapter for the active tab is
        // attached.
        trafficCardAdapter.addDatas(trafficCardBeanList);
        bankCardAdapter.addDatas(bankCardBeanList);
        showRecyclerList();
    }


    /**
     * 跳转到解绑页面
     *
     * @param bean           当前对象
     * @param isChangeUnbind true 跳转到解绑页面 false 跳转页面
     * @param isTraffic      是否是交通卡
     */
    public void showUnbindUI(CardBean bean, boolean isChangeUnbind, int position, boolean isTraffic) {
        // A null bean does nothing. The bundle is reused, and is_traffic_type tells the next
        // screen which of the two card keys to read.
        if (bean != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Overwriting indexType with the row position lets the returning screen put a traffic
            // card back into the same slot.
            bean.indexType = position;
            bundle.putSerializable(isTraffic ? "traffic_card_bean" : "card_bean", bean);
            bundle.putBoolean("is_traffic_type", isTraffic);
            UIManager.INSTANCE.changeUI(isChangeUnbind ? PaymentUnbindCard.class : PaymentTrafficCardPayUI.class, bundle, false);
            cardBean = null;
        }
    }

    @Override
    public void goBack() {
        // Back on this screen goes through ViewUtil.showExitApp rather than moving to another
        // payment screen.
        ViewUtil.showExitApp((Activity) context);
    }

    @Override
    public String getID() {
        return "PAYMENT";
    }

    /**
     * 设置button,TextView样式
     */
    private void initButtonAndTextView() {
        // The active tab gets white text and the blue selector background; the inactive tab gets
        // the light custom colour and the blank floor image.
        btn_bank_card.setTextColor(isTrafficCardType ? context.getResources().getColor(R.color.colorTextCustomLight) : Color.WHITE);
        btn_traffic_card.setTextColor(!isTrafficCardType ? context.getResources().getColor(R.color.colorTextCustomLight) : Color.WHITE);

        btn_bank_card.setBackground(isTrafficCardType ? context.getResources().getDrawable(R.mipmap.setting_img_floor_blank) : context.getResources().getDrawable(R.drawable.blue_button_selector));
        btn_traffic_card.setBackground(!isTrafficCardType ? context.getResources().getDrawable(R.mipmap.setting_img_floor_blank) : context.getResources().getDrawable(R.drawable.blue_button_selector));
        btn_payment_add_bank_card.setVisibility(isTrafficCardType ? View.GONE : View.VISIBLE);
        tv_payment_card_tip.setText(isTrafficCardType ? R.string.s_traffic_card_tip : R.string.s_bank_card_desc);
        int length = bankCardBeanList.size();
        // The change-default link needs the bank tab and at least one card, and WNB11-A hides it
        // regardless.
        tv_payment_change.setVisibility(!isTrafficCardType && length > 0 ? View.VISIBLE : View.GONE);
        if ("WNB11-A".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())) {
            tv_payment_change.setVisibility(View.GONE);
        }

        // The tip and v_payment show for the traffic tab or for an empty bank list. The tip stays
        // hidden on WNB11-A.
        tv_payment_card_tip.setVisibility((!isTrafficCardType && length > 0) || "WNB11-A".equals(DiffUIFromDeviceTypeUtil.returnDeviceType()) ? View.GONE : View.VISIBLE);
        v_payment.setVisibility(isTrafficCardType || length <= 0 ? View.VISIBLE : View.GONE);
        // updateDefaultView indexes into the bank list, so it runs only when the list is
        // non-empty.
        if (!isTrafficCardType && length > 0) {
            updateDefaultView();
        }
    }

    /**
     * 刷新显示列表
     */
    private void showRecyclerList() {
        rv_payment.setAdapter(isTrafficCardType ? trafficCardAdapter : bankCardAdapter);
    }

    /**
     * 设置默认银行卡
     */
    private void updateDefaultView() {
        // Requires selectBankCardPos to be within the list. With code "6222 **** 1234" the link
        // reads the change-default text followed by "(6222  1234) >".
        String cardNum = bankCardBeanList.get(selectBankCardPos).cardCode.replaceAll("\\*", "");
        tv_payment_change.setText(context.getString(R.string.s_change_default_bank_card) + "(" + cardNum + ") >");
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        switch (bluetoothCommandType) {
            case GET_NB_BANK_COUNT:
                // The reply is read from the BluetoothVar for deviceMac and logged as hex. A
                // missing BluetoothVar is handled through onBluetoothFail.
                BluetoothVar bluetoothVar = PBluetooth.INSTANCE.getBluetoothVarByMAC(deviceMac);
                if (bluetoothVar != null) {
                    LogUtil.i(TAG, "获取银行卡条数成功:" + ParseUtil.byteArrayToHexString(bluetoothVar.customResponseByteArray));
                    int bankCount = bluetoothVar.customResponseByteArray[0];
                } else {
                    onBluetoothFail(bluetoothCommandType);
                }
                break;
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        switch (bluetoothCommandType) {
            case GET_NB_BANK_COUNT:
                // A failed count request is only logged, and the screen stays as it is.
                LogUtil.i(TAG, "获取银行卡条数失败");
                break;
        }
    }
}
