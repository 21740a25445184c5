package cn.selnorex.bluetooth;

import cn.selnorex.bluetooth.mode.HeartRateBT;
import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.bluetooth.mode.SleepBT;

import java.util.List;

/**
 * State of one watch, filled by the parsers of the replies it sends.
 */
public class BluetoothVar {

    public String mac;

    //version / identity
    public String deviceType;
    public String watchID;
    public String hardwareVersion;
    public String softVersion;

    //device display (Lemovt)
    public int batteryPower;
    public int stepGoalsValue;
    public int deviceDisplayStep;
    public int deviceDisplayCalorie;

    //raw reply of a custom command
    public byte[] customResponseByteArray;

    public List<HeartRateBT> heartRateBTDataList;
    public List<SleepBT> sleepBTDataList;
    public List<ReminderBT> reminderBTDataList;
    //index to ask again after a lost record, reset when a list restarts
    public Integer indexResendCommand;

    //watch faces
    public int[] watchFaceCRCOrIdArray;
    public long watchFaceOTAAddress;

    public int moodCount;

    //switches
    public boolean antiLostSwitch;
    public boolean autoSyncSwitch;
    public boolean sleepSwitch;
    public boolean autoSleepSwitch;
    public boolean incomeCallSwitch;
    public boolean missCallSwitch;
    public boolean smsSwitch;
    public boolean socialSwitch;
    public boolean emailSwitch;
    public boolean calendarSwitch;
    public boolean sedentarySwitch;
    public boolean lowPowerSwitch;
    public boolean secondRemindSwitch;
    public boolean ringSwitch;
    public boolean raiseWakeSwitch;
    public boolean goalAchievedSwitch;
    public boolean realHeartRateSwitch;
    public boolean superAlarmClockSwitch;
    public boolean heartRateMonitorSwitch;
    public boolean threeAxesSensorSwitch;
    public boolean slidingVibrationSwitch;
    public boolean moodSwitch;
    public boolean clickVibrationSwitch;

    public BluetoothVar(String mac) {
        this.mac = mac;
    }
}
