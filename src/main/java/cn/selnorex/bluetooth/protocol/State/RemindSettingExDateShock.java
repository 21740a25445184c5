/*
 * Fetches and edits the watch's reminders. The fetch constructor records how many reminders are
 * expected. Each reply given to parse80BytesArray is decoded into a ReminderBT and appended to
 * bluetoothVar.reminderBTDataList, a list held in shared state across replies. The return code
 * tells the caller whether the list is complete (0), whether more replies are due (3), or whether
 * an entry went missing and the list was cleared (5). The set constructor packs one or two
 * fixed-layout reminder records plus optional text, chosen by an operation key.
 */
package cn.selnorex.bluetooth.protocol.State;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.bluetooth.protocol.Leaf;
import cn.selnorex.bluetooth.util.LogUtil;
import cn.selnorex.bluetooth.util.ParseUtil;

import java.util.LinkedList;

/**
 * 获取手表提醒和设置提醒事件
 */

public class RemindSettingExDateShock extends Leaf {

    private final static String TAG = "RemindSettingExDateShock";

    private boolean mIsFirst;
    /**
     * Expected reminder total, compared with the list size after every reply to decide when
     * fetching is done.
     */
    private int remindCount;

    //获取提醒
    public RemindSettingExDateShock(IBluetoothResultCallback bluetoothResultCallback, int contentLen, int  reminderIndex, int remindCount) {
        super(bluetoothResultCallback, (byte) -105, (byte) 112);

        byte[] blueContentLen = ParseUtil.intToByteArray(contentLen, 2);
        // The reminder index is encoded into exactly contentLen bytes, which form the whole
        // payload.
        byte[] content = ParseUtil.intToByteArray(reminderIndex, contentLen);

        this.remindCount = remindCount;

        super.setContentLen(blueContentLen);
        super.setContent(content);

        mIsFirst = true;
    }

    @Override
    public int parse80BytesArray(int contentPosition, byte[] xContent) {
        int result = -1;
        if (bluetoothVar == null) {
            result = -4;
            return result;
        }
        if (contentPosition > 0) {
            // The fixed fields occupy offsets 0 to 10: index, type, two year bytes, month, day,
            // hour, minute, cycle, on/off, vibration.
            int currentIndex = xContent[0] & 0xFF;
            int type = xContent[1] & 0xFF;
            // Year is low byte first: bytes 0x01 and 0x02 give 1 + 2*256 = 513.
            int year = (xContent[2] & 0xFF) + (xContent[3] & 0xFF) * 256;
            int month = xContent[4] & 0xFF;
            int day = xContent[5] & 0xFF;
            int hour = xContent[6] & 0xFF;
            int min = xContent[7] & 0xFF;
            byte cycle = xContent[8];
            int onOff = xContent[9] & 0xFF;
            int shock = xContent[10] & 0xFF;
            String content = "";

            if (contentPosition > 11) {
                try {
                    // Text is everything after the 11 fixed bytes; a decoding failure leaves it
                    // empty.
                    content = new String(xContent, 11, contentPosition - 11, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Index 1, or a missing or empty list, starts a new collection, so a new fetch
            // sequence replaces earlier results instead of appending.
            if (bluetoothVar.reminderBTDataList == null||bluetoothVar.reminderBTDataList.size() == 0 || currentIndex == 1) {
                bluetoothVar.reminderBTDataList = new LinkedList<>();
            }
            bluetoothVar.reminderBTDataList.add(new ReminderBT(currentIndex, type, year, month, day, hour, min,shock,cycle, onOff != 0, content));

            LogUtil.i(TAG, "提醒:" + "索引值(" + currentIndex + ") " + "类型(" + type + ") " + "年(" + year + ") " + "月(" + month + ") " + "日(" + day + ") " + "时(" + hour + ") " + "分(" + min + ") " + "震动(" + shock + ") " + "周期(" + cycle + ") " + "开关(" + onOff + ") " + "自定义内容(" + content + ")");
            LogUtil.i(TAG,"reminderCount = " + remindCount);
            LogUtil.i(TAG, "bluetoothVar->reminderBTDataList->size:" + bluetoothVar.reminderBTDataList.size());
            // Completion is judged by count, not index: with remindCount 3 and replies 1, 2, 3,
            // the third returns 0.
            if (bluetoothVar.reminderBTDataList.size() == remindCount) {
                LogUtil.i(TAG,"获取完所有提醒数据!!!");
                result = 0;
            } else {
                // Reaching the last index short of the count means a reply was lost. With
                // remindCount 3 and only replies 1 and 3, the size is 2 at index 3, so the list is
                // cleared and 5 is returned for a refetch. Any other index returns 3, meaning more
                // replies are expected.
                if (currentIndex == remindCount) {
                    if (bluetoothVar.reminderBTDataList != null) {
                        bluetoothVar.reminderBTDataList.clear();
                    }
                    result = 5;
                    LogUtil.i(TAG,"有提醒数据丢失，需要重新获取!!!");
                } else {
                    result = 3;
                }
            }

        }

        return result;
    }

    //设置提醒
    public RemindSettingExDateShock(IBluetoothResultCallback bluetoothResultCallback, int contentLen, byte operationKey, ReminderBT oldReminder, byte[] content, ReminderBT newReminder) {
        // operationKey selects the action as the switch labels show: 0 add, 1 modify, 2 delete
        // one, 3 delete all.
        super(bluetoothResultCallback, (byte) -105, (byte) 113);

        byte[] blueContentLen = ParseUtil.intToByteArray(contentLen, 2);
        byte[] blueContent = new byte[contentLen];

        blueContent[0] = operationKey;

        // Only modify sends both records; every other key puts newReminder in the first slot, so
        // newReminder must be non-null for every key.
        if (operationKey != 1) {
            oldReminder = newReminder;
        }
        LogUtil.i(TAG,"oldReminder : " + oldReminder.toString());
        LogUtil.i(TAG,"newReminder : " + newReminder.toString());


        // Delete-all sends only the key byte; the rest of the contentLen buffer stays zero.
        if(operationKey == 3) {
            LogUtil.i(TAG,"设置 : 准备设置(全部删除)!!!");
        }else {
            blueContent[1] = (byte) oldReminder.type;
            blueContent[2] = (byte) (oldReminder.year & 0xFF);
            // Year is written low byte first, the same layout parse80BytesArray reads.
            blueContent[3] = (byte) (oldReminder.year >> 8);
            blueContent[4] = (byte) oldReminder.month;
            blueContent[5] = (byte) oldReminder.day;
            blueContent[6] = (byte) oldReminder.hour;
            blueContent[7] = (byte) oldReminder.min;
            blueContent[8] = (byte) oldReminder.cycle;
            blueContent[9] = (byte) (oldReminder.enable ? 1 : 0);
            blueContent[10] = (byte) oldReminder.shock;
            switch (operationKey) {
                case 2://删除提醒
                    LogUtil.i(TAG,"设置 : 准备设置(单条删除)!!!");
                    break;
                case 0://新增提醒
                    if (content != null) {
                        // Add places the text after the 11-byte header, so contentLen must be at
                        // least 11 + content.length.
                        System.arraycopy(content, 0, blueContent, 11, content.length);
                    }
                    LogUtil.i(TAG,"设置 : 准备设置(新增)!!!");
                    break;
                case 1://修改提醒
                    // Modify appends the new record at offsets 11..20 and its text from 21, so
                    // contentLen must cover 21 + content.length.
                    blueContent[11] = (byte) newReminder.type;
                    blueContent[12] = (byte) (newReminder.year & 0xFF);
                    blueContent[13] = (byte) (newReminder.year >> 8);
                    blueContent[14] = (byte) newReminder.month;
                    blueContent[15] = (byte) newReminder.day;
                    blueContent[16] = (byte) newReminder.hour;
                    blueContent[17] = (byte) newReminder.min;
                    blueContent[18] = (byte) newReminder.cycle;
                    blueContent[19] = (byte) (newReminder.enable ? 1 : 0);
                    blueContent[20] = (byte) newReminder.shock;
                    if (content != null) {
                        System.arraycopy(content, 0, blueContent, 21, content.length);
                    }
                    LogUtil.i(TAG,"设置 : 准备设置(修改)!!!");
                    break;
            }
        }

        super.setContentLen(blueContentLen);
        super.setContent(blueContent);
    }

}
