/*
 * Builds payloads that read or write the watch's on/off switches and decodes the reply into
 * boolean fields of the shared bluetoothVar state. Every constructor passes -112 to Leaf as the
 * first protocol byte. The second byte is 112 when reading and 113 for both write forms. Writes
 * begin with a mode byte: 1 for a single item/value pair, 0 for a batch of raw switch bytes.
 * parse80BytesArray unpacks the reply bit by bit, lowest bit first, into named fields.
 */
package cn.selnorex.bluetooth.protocol.State;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.protocol.Leaf;
import cn.selnorex.bluetooth.util.ParseUtil;

/**
 * 获取或设置开关消息
 */

public class SwitchSetting extends Leaf {


    //获取开关状态
    public SwitchSetting(IBluetoothResultCallback bluetoothResultCallback, int contentLen, int position) {
        super(bluetoothResultCallback, (byte) -112, (byte) 112);

        byte[] blueContentLen = ParseUtil.intToByteArray(contentLen, 2);
        // position is encoded into exactly contentLen bytes, which form the entire payload.
        byte[] content = ParseUtil.intToByteArray(position, contentLen);

        super.setContentLen(blueContentLen);
        super.setContent(content);
    }

    //设置单个开关
    public SwitchSetting(IBluetoothResultCallback bluetoothResultCallback, int contentLen, byte item, byte open) {
        super(bluetoothResultCallback, (byte) -112, (byte) 113);

        byte[] blueContentLen = ParseUtil.intToByteArray(contentLen, 2);
        // The payload is always three bytes (mode 1, item, value); contentLen only sets the length
        // prefix, so it should be 3 to match.
        byte[] content = {(byte)0x1, item, open};
        super.setContentLen(blueContentLen);
        super.setContent(content);
    }

    //批量设置开关
    public SwitchSetting(IBluetoothResultCallback bluetoothResultCallback, int contentLen, byte[] swArray) {
        super(bluetoothResultCallback, (byte) -112, (byte) 113);

        byte[] blueContentLen = ParseUtil.intToByteArray(contentLen, 2);
        // Mode byte 0 marks a batch; swArray is copied from offset 1, so contentLen must be at
        // least swArray.length + 1, and any extra bytes stay zero.
        byte[] content = new byte[contentLen];
        content[0] = (byte)0x0;
        System.arraycopy(swArray, 0, content, 1, swArray.length);
        super.setContentLen(blueContentLen);
        super.setContent(content);
    }

    @Override
    public int parse80BytesArray(int contentPosition, byte[] xContent) {
        int result = -1;
        // Returns -4 without shared state, -1 for an empty reply, 0 after the switches are stored.
        if (bluetoothVar == null){
            result = -4;
            return result;
        }
        // Bytes 0 and 1 are read as bit masks, lowest bit first, whenever contentPosition is above
        // 0. For example, 0x05 in byte 0 turns on anti-lost and manual sleep and clears the other
        // six flags from that byte.
        if (contentPosition > 0) {
            //防丢
            bluetoothVar.antiLostSwitch = (xContent[0] & 0x01) != 0;
            //自动同步
            bluetoothVar.autoSyncSwitch = (xContent[0] & 0x02) != 0;
            //睡眠(手动)
            bluetoothVar.sleepSwitch = (xContent[0] & 0x04) != 0;
            //自动睡眠
            bluetoothVar.autoSleepSwitch = (xContent[0] & 0x08) != 0;
            //来电
            bluetoothVar.incomeCallSwitch = (xContent[0] & 0x10) != 0;
            //未接
            bluetoothVar.missCallSwitch = (xContent[0] & 0x20) != 0;
            //短信
            bluetoothVar.smsSwitch = (xContent[0] & 0x40) != 0;
            //社交
            bluetoothVar.socialSwitch = (xContent[0] & 0x80) != 0;
            //邮箱
            bluetoothVar.emailSwitch = (xContent[1] & 0x01) != 0;
            //日历
            bluetoothVar.calendarSwitch = (xContent[1] & 0x02) != 0;
            //久坐
            bluetoothVar.sedentarySwitch = (xContent[1] & 0x04) != 0;
            //低电
            bluetoothVar.lowPowerSwitch = (xContent[1] & 0x08) != 0;
            //二次提醒
            bluetoothVar.secondRemindSwitch = (xContent[1] & 0x10) != 0;
            //铃声
            bluetoothVar.ringSwitch = (xContent[1] & 0x20) != 0;
            //提腕亮屏
            bluetoothVar.raiseWakeSwitch = (xContent[1] & 0x40) != 0;
            //目标达成提醒
            bluetoothVar.goalAchievedSwitch = (xContent[1] & 0x80) != 0;
            // The third byte is optional; when the reply is shorter, the seven fields it controls
            // keep their previous values. Its top bit 0x80 is not read.
            if(contentPosition>2){
                //实时心率
                bluetoothVar.realHeartRateSwitch = (xContent[2] & 0x01) != 0;
                //超级闹钟
                bluetoothVar.superAlarmClockSwitch = (xContent[2] & 0x02) != 0;
                //心率监测
                bluetoothVar.heartRateMonitorSwitch = (xContent[2] & 0x04) != 0;
                //三轴传感器
                bluetoothVar.threeAxesSensorSwitch = (xContent[2] & 0x08) != 0;
                //滑动震动
                bluetoothVar.slidingVibrationSwitch = (xContent[2] & 0x10) != 0;
                //情绪
                bluetoothVar.moodSwitch = (xContent[2] & 0x20) != 0;
                //点击震动
                bluetoothVar.clickVibrationSwitch = (xContent[2] & 0x40) != 0;
            }
            result = 0;
        }
        return result;
    }
}
