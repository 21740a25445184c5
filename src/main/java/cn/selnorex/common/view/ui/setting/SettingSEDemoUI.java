/*
 * Demo screen for a Bluetooth link driven through MPS_BLEInterface. The connect button scans for a
 * device whose name contains the typed text, connects to it and stores its MAC through pvSpCall.
 * The send button builds command frames with sendApdu on a background thread and logs them as hex.
 * The test method makes similar library calls synchronously and prints the results to standard
 * output.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.selnorex.bluetoothscan.interfaces.IBluetoothScanResultCallBack;
import cn.selnorex.common.R;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.util.LogUtil;

import com.mps.ble.ByteUtil;
import com.mps.ble.MPS_BLEInterface;

import java.util.ArrayList;
import java.util.List;

public class SettingSEDemoUI extends BaseUI {
  private static final String TAG = "SettingSEDemoUI";

  private Button bt_connect;
  private Button bt_send;
  private EditText et_device_name;

  public SettingSEDemoUI(Context context) {
    super(context);
  }

  @Override
  public void init() {
    middle = (ViewGroup) View.inflate(context, R.layout.activity_demo, null);
    et_device_name = (EditText) middle.findViewById(R.id.et_device_name);
    bt_connect = (Button) middle.findViewById(R.id.bt_connect);
    bt_send = (Button) middle.findViewById(R.id.bt_send);
    //绑定点击事件
    setOnClickListener(bt_connect, bt_send);
  }

  @Override
  public String getID() {
    return "SETTING_SE_DEMO";
  }

  @Override
  public void goBack() {
    UIManager.INSTANCE.changeUI(SettingUI.class);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bt_connect:
        connect(v);
        break;
      case R.id.bt_send: {
        // The work runs on a new thread because it sleeps between steps: 2000 ms before the first
        // command, 2200 ms before the second, and 200 ms after logging each frame of the second.
        final MPS_BLEInterface blecommand = MPS_BLEInterface.getInstance();
        String mac = pvSpCall.getMAC();
        new Thread(new Runnable() {
          @Override
          public void run() {

        try {
          Thread.sleep(2000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        List<byte[]> sendlist = new ArrayList<>();
        // sendApdu returns a list of byte arrays for one command, and each array is logged as hex.
        List<byte[]> sendApdu = blecommand.sendApdu(ByteUtil.hexStringToByteArray("00A4040007DD000000000101"));
        for (byte[] bytes : sendApdu) {
          LogUtil.i(TAG, "----sendApdu11:" + ByteUtil.byteArrayToHexString(bytes));
        }

        try {
          Thread.sleep(2200);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        List<byte[]> sendApdu1 = blecommand.sendApdu(ByteUtil.hexStringToByteArray("00D1000001"));
        for (byte[] bytes : sendApdu1) {
          LogUtil.i(TAG, "----sendApdu22:" + ByteUtil.byteArrayToHexString(bytes));
          try {
            Thread.sleep(200);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }

        // receiveApdu is given a hard-coded frame list built here, not data read from the device,
        // and the array it returns is logged.
        byte[] rapdu1 = ByteUtil.hexStringToByteArray("1012000400029000");
        List<byte[]> receivApdulist = new ArrayList<byte[]>();
        receivApdulist.add(rapdu1);

        byte[] resapdu = blecommand.receiveApdu(receivApdulist);

        LogUtil.i(TAG, "----resapdu:" + ByteUtil.byteArrayToHexString(resapdu));
          }
        }).start();
        break;
      }
    }
  }

  //测试命令
  public void test() {

    // Runs synchronously on the caller's thread and only prints results. It gets the arrays from
    // openSEChannel and closeSEChannel, passes a long command and then a short one to sendApdu,
    // and finally gives two hard-coded frames to receiveApdu.
    final List<byte[]> sendApdulist = new ArrayList<>();
    MPS_BLEInterface blecommand = MPS_BLEInterface.getInstance();
    //打开SE通道
    byte[] openSEChannel = blecommand.openSEChannel();
    System.out.println("openSEChannel:" + ByteUtil.byteArrayToHexString(openSEChannel));
    //关闭通道
    byte[] closeSEChannel = blecommand.closeSEChannel();
    System.out.println("closeSEChannel:" + ByteUtil.byteArrayToHexString(closeSEChannel));
    byte[] sEAPDU = ByteUtil.hexStringToByteArray("111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111");
    List<byte[]> slitePavkage = blecommand.sendApdu(sEAPDU);
    for (byte[] bytes : slitePavkage) {
      System.out.println("sendApdu:" + ByteUtil.byteArrayToHexString(bytes));
    }
    System.out.println("          ...");

    slitePavkage = blecommand.sendApdu(ByteUtil.hexStringToByteArray("00A4040000"));

    for (byte[] bytes : slitePavkage) {
      System.out.println("sendApdu:" + ByteUtil.byteArrayToHexString(bytes));
    }
    System.out.println("          ...1");
    byte[] rapdu1 = ByteUtil.hexStringToByteArray("2012001C001A6F168409A00000015143525300A5");
    byte[] rapdu2 = ByteUtil.hexStringToByteArray("21099F08020100800200009000");
    List<byte[]> receivApdulist = new ArrayList<byte[]>();
    receivApdulist.add(rapdu1);
    receivApdulist.add(rapdu2);

    byte[] resapdu = blecommand.receiveApdu(receivApdulist);
    System.out.println("receiveApdu:" + ByteUtil.byteArrayToHexString(resapdu));
  }

  public void connect(View view) {
    final Button bt = (Button) view;
    // The button is set to the red disconnected label and the current link is dropped before the
    // new scan starts.
    bt.setText("未连接");
    bt.setTextColor(Color.parseColor("#FF0000"));
    pvBluetoothCall.disConnect();
    pvBluetoothScanCall.startScan(new IBluetoothScanResultCallBack() {
      @Override
      public void onLeScan(final BluetoothDevice device, final int rssi) {
        ((Activity) context).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            String scanDeviceName = device.getName();
            final String scanDeviceMac = device.getAddress();
            // Devices that report no name or no address are skipped.
            if (!TextUtils.isEmpty(scanDeviceName) && !TextUtils.isEmpty(scanDeviceMac)) {
              LogUtil.e(TAG, "扫描到的" + "(" + scanDeviceName + ") ");
              // The match is a case-insensitive substring test, so an empty name field matches the
              // first named device found.
              if (scanDeviceName.toLowerCase().contains(et_device_name.getText().toString().toLowerCase())) {
                LogUtil.w(TAG, "找到目标设备:" + scanDeviceName);
                // Scanning stops at the first match. The device's MAC is then used to connect and
                // saved through pvSpCall, and the button turns green right after connect is
                // called.
                pvBluetoothScanCall.stopScan();
                pvBluetoothCall.connect(scanDeviceMac);
                pvSpCall.setMAC(scanDeviceMac);
                bt.setText("已连接");
                bt.setTextColor(Color.parseColor("#4BAE43"));
              }
            }
          }
        });
      }

      @Override
      public void onStopScan(boolean isTimeoutStopScan) {
        LogUtil.i(TAG, "停止扫描");
      }
    });

  }
}
