/*
 * Shows a traffic card while a main-thread Handler fills a progress bar, then gives the card a
 * number and either sends it to the watch over Bluetooth or opens PaymentUI directly. init
 * inflates the layout and binds the views. initData reads the CardBean from the bundle, fills the
 * card views, builds the handler once and starts the progress loop. When the bar passes 90 the
 * handler writes the card fields back into the bundle and branches on the device type. For
 * "WNB11-A" the flow ends in the Bluetooth callbacks, which show a toast and switch to PaymentUI.
 */
package cn.selnorex.common.view.ui.payment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selnorex.bluetooth.util.LogUtil;
import cn.selnorex.common.PublicConstant;
import cn.selnorex.common.R;
import cn.selnorex.common.model.CardBean;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

import java.util.Random;

/**
 * Description: 交通卡下载界面
 */
public class PaymentTrafficCardDownloadUI extends BaseUI
{
    private static final String TAG = PaymentTrafficCardDownloadUI.class.getSimpleName();

    private RelativeLayout rl_traffic_card_item;//交通卡背景
    private ProgressBar pb_payment_traffic;//添加交通卡进度条
    private ImageView iv_payment_icon;//银行卡的图标
    private TextView tv_payment_bank_card_code;//银行卡号
    private TextView tv_payment_bank_card_name;//银行卡名称
    private CardBean trafficCardBean;//交通卡信息
    /**
     * Progress value shown by the bar; the handler adds 20 per tick, so it goes 0, 20, 40, 60, 80,
     * 100.
     */
    private int progress = 0;
    /**
     * Message code for one progress tick; goBack removes pending messages with this code to stop
     * the loop.
     */
    private static final int UPDATE_PROGRESS = 0x03EB;//更新交通卡下载进度

    public PaymentTrafficCardDownloadUI(Context context)
    {
        super(context);
    }

    @Override
    public void init()
    {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_payment_traffic_card_download, null);
        pb_payment_traffic = (ProgressBar) middle.findViewById(R.id.pb_payment_traffic);//添加交通卡进度条
        rl_traffic_card_item = (RelativeLayout) middle.findViewById(R.id.rl_traffic_card_item);//交通卡背景
        iv_payment_icon = (ImageView) middle.findViewById(R.id.iv_payment_icon);//银行卡的图标
        tv_payment_bank_card_name = (TextView) middle.findViewById(R.id.tv_payment_traffic_card_name);//银行卡名称
        tv_payment_bank_card_code = (TextView) middle.findViewById(R.id.tv_payment_traffic_card_code);//银行卡号
    }

    @Override
    public void initData()
    {
        // With no bundle or no bean, the views stay unfilled and the progress loop never starts.
        if (bundle != null)
        {
            trafficCardBean = (CardBean) bundle.getSerializable("traffic_card_bean");
        } else
        {
            return;
        }
        if (trafficCardBean == null)
        {
            return;
        }

        // cardBgId, cardIconId and cardNameId are resource ids; indexType must be a valid index
        // into PublicConstant.trafficCardTypeArray.
        rl_traffic_card_item.setBackground(context.getResources().getDrawable(trafficCardBean.cardBgId));
        iv_payment_icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), trafficCardBean.cardIconId));
        tv_payment_bank_card_name.setText(trafficCardBean.cardNameId);
        tv_payment_bank_card_code.setText(PublicConstant.trafficCardTypeArray[trafficCardBean.indexType]);


        //设置添加进度特效
        if (handler == null)
        {
            // Built only on the first initData and reused on later visits; it runs on the main
            // looper, so it may touch views directly.
            handler = new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case UPDATE_PROGRESS:
                            // Trace from 0: the first tick is immediate, then every 300 ms: 20,
                            // 40, 60, 80, 100. Since 100 > 90, the next tick, about 1.5 s after
                            // the start, runs the finishing branch.
                            if (progress <= 90)
                            {
                                progress += 20;
                                updateProgressView();
                                handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 300);
                            } else
                            {
                                //mock生成交通卡号码
                                int cardCodeInt = new Random().nextInt(10000) + 10000;
                                // nextInt(10000) + 10000 gives 10000 to 19999, so the card number
                                // always has five digits.
                                trafficCardBean.cardCode = String.valueOf(cardCodeInt);
                                // The new card starts with no pending add flag and a balance of 0.
                                trafficCardBean.isShowAdd = false;
                                trafficCardBean.money = 0;
                                if (bundle == null)
                                {
                                    bundle = new Bundle();
                                }

                                // The updated bean goes back into the bundle, so the next UI
                                // receives the numbered card.
                                bundle.putSerializable("traffic_card_bean", trafficCardBean);

                                // Only this device type goes through the watch. Other devices
                                // switch to PaymentUI at once, and this file does not call
                                // AppUtil.saveTrafficBean for them.
                                if ("WNB11-A".equals(pvSpCall.getDeviceType()))
                                {
                                    //判断手表是否连接
                                    if (ToolUtil.checkWatchBluetoothConn(getContext(), pvBluetoothCall))
                                    {
                                        //更新
                                        updateProgressView();
                                        // The dialog stays up while the watch command is in
                                        // flight.
                                        DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false, false);
                                        int type;
                                        // indexType 0 maps to type 1 and every other index maps to
                                        // 3; the value is passed as an argument of
                                        // sendNBBankOrTrafficCardSetting.
                                        if (trafficCardBean.indexType == 0)
                                        {
                                            type = 1;
                                        } else
                                        {
                                            type = 3;
                                        }

                                        // The callbacks below act only on SET_NB_BANK_INFO; other
                                        // command types only reach the log line in
                                        // onBluetoothSuccess.
                                        PBluetooth.INSTANCE.sendNBBankOrTrafficCardSetting(pvBluetoothCallback, false, 0, type, AppUtil.isExistTrafficCard(), trafficCardBean.cardCode);
                                    }
                                } else
                                {
                                    //APP模拟交通卡下载
                                    UIManager.INSTANCE.changeUI(PaymentUI.class, bundle, false);
                                }
                            }
                            break;
                    }
                }
            };
        }

        // Clearing queued ticks first keeps a repeat initData from running two tick chains at
        // once.
        handler.removeMessages(UPDATE_PROGRESS);
        handler.sendEmptyMessage(UPDATE_PROGRESS);
        // The message is queued, not run. When initData runs on the main thread, this reset
        // happens before the first tick is handled.
        progress = 0;
    }

    @Override
    public void goBack()
    {
        if (handler != null)
        {
            // Without this, a pending tick could still finish the download and switch screens
            // after the user has left.
            handler.removeMessages(UPDATE_PROGRESS);
        }
        UIManager.INSTANCE.changeUI(PaymentTrafficCardPayUI.class);
    }

    @Override
    public String getID()
    {
        return "PAYMENT_TRAFFIC_CARD_DOWNLOAD";
    }

    /**
     * 更新添加交通卡下载进度条
     */
    private void updateProgressView()
    {
        pb_payment_traffic.setProgress(progress);
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        switch (bluetoothCommandType)
        {
            case SET_NB_BANK_INFO:
                LogUtil.i(TAG, "操作交通卡成功");
                ViewUtil.showToastSuccess(getContext());
                // The bean is saved only when the watch reports success, and then the app returns
                // to the payment list.
                AppUtil.saveTrafficBean(trafficCardBean);
                UIManager.INSTANCE.changeUI(PaymentUI.class);
                break;
        }

        LogUtil.i(TAG, "成功");

    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        switch (bluetoothCommandType)
        {
            case SET_NB_BANK_INFO:
                LogUtil.i(TAG, "操作交通卡失败");
                ViewUtil.showToastFailed(getContext());
                // On failure the bean is not saved; only its in-memory flag changes before the
                // screen switches.
                trafficCardBean.isShowAdd = false;
                UIManager.INSTANCE.changeUI(PaymentUI.class);
                break;
        }
    }
}
