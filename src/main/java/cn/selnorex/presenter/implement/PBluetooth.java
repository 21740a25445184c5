/*
 * Drives every exchange between the app and the watch. Most public methods build a command's
 * content bytes with the helpers bytes, concat, text and seconds, then hand them to get, set, send
 * or records, which queue one leaf per target MAC on MBluetooth. For single commands the answer
 * comes back through result(), which runs a ReplyHandler and then calls the PVBluetoothCallback
 * once per MAC with onSuccess or onFail. Bind and sync queue several leaves at once through Chain,
 * which reports a single overall result. Two listeners registered in startService pick unsolicited
 * frames off ListenDeviceData for SOS alarms and replies typed on the watch, and the pairing
 * flags, the last live heart rate and the scan-connecting flag are state shared across calls.
 */
package cn.selnorex.presenter.implement;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.bluetooth.implement.ListenDeviceData;
import cn.selnorex.bluetooth.implement.MBluetooth;
import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.interfaces.IListenDeviceDataCallback;
import cn.selnorex.bluetooth.mode.CalendarBT;
import cn.selnorex.bluetooth.mode.CustomizeWatchFaceBT;
import cn.selnorex.bluetooth.mode.HeartRateBT;
import cn.selnorex.bluetooth.mode.Protocol;
import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.bluetooth.mode.SleepBT;
import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.bluetooth.protocol.CommonLeaf;
import cn.selnorex.bluetooth.protocol.Leaf;
import cn.selnorex.bluetooth.protocol.Setting.CustomizeWatchFaceEx;
import cn.selnorex.bluetooth.protocol.State.RemindSettingExDateShock;
import cn.selnorex.bluetooth.protocol.State.SwitchSetting;
import cn.selnorex.bluetooth.protocol6E.DeviceVersion;
import cn.selnorex.bluetooth.util.LogUtil;
import cn.selnorex.bluetooth.util.ParseUtil;
import cn.selnorex.bluetoothscan.interfaces.IBluetoothScanResultCallBack;
import cn.selnorex.db.mode.GPSDB;
import cn.selnorex.db.mode.HeartRateDB;
import cn.selnorex.db.mode.MoodDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.db.mode.SleepDB;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.messagepush.manager.NoticeResponseManager;
import cn.selnorex.presenter.bluetooth.Get38IHeartRate;
import cn.selnorex.presenter.bluetooth.Get38ISleepData;
import cn.selnorex.presenter.bluetooth.LemovtDeviceVersion;
import cn.selnorex.presenter.bluetooth.SyncLemovtDeviceData;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.device.DeviceType;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback.BluetoothCommandType;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.mode.Weather;
import cn.selnorex.presenter.util.TimeUtil;

import android.bluetooth.BluetoothDevice;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The app's side of the watch protocol. Every command is a frame (see Leaf) queued on MBluetooth;
 * each reply is stored where the screens read it (PSP, the database, BluetoothVar) before the
 * callback is told.
 */
public enum PBluetooth implements PVBluetoothCall {
    /**
     * The single instance; the pairing flags, live heart rate, scan flag and handler below are
     * shared by every caller and every watch.
     */
    INSTANCE;

    private static final String TAG = "PBluetooth";
    /**
     * Charset for every text sent to the watch and for the reply text read by replyListener.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    //6F commands
    public static final byte CMD_BATTERY = 0x02;
    /**
     * Sent once by bindDevice with a single mode byte (1, 2 or 3, chosen there).
     */
    public static final byte CMD_PAIR = 0x03;
    public static final byte CMD_WATCH_ID = 0x04;
    /**
     * Read with content 0 for the basic version and 1 for the extended one; bindDevice,
     * getDeviceVersion and getDeviceVersionAfterOTA use 0, getDeviceVersionEx uses 1.
     */
    public static final byte CMD_DEVICE_VERSION = 0x05;
    public static final byte CMD_LANGUAGE = 0x06;
    public static final byte CMD_UNIT = 0x07;
    public static final byte CMD_USER_INFO = 0x08;
    /**
     * Content is the 12 bytes from dateTimeContent, or 9 bytes in the L53C form of setDateTime.
     */
    public static final byte CMD_DATE_TIME = 0x09;
    public static final byte CMD_SHOCK_MODE = 0x0A;
    public static final byte CMD_SHOCK_STRENGTH = 0x0B;
    public static final byte CMD_TIME_SURFACE = 0x0C;
    public static final byte CMD_GOAL = 0x0D;
    public static final byte CMD_ANALOG_MODE = 0x0E;
    public static final byte CMD_AUTO_SLEEP = 0x0F;
    public static final byte CMD_DO_NOT_DISTURB = 0x10;
    public static final byte CMD_INACTIVITY_ALERT = 0x11;
    public static final byte CMD_HEART_RATE_FREQUENCY = 0x12;
    public static final byte CMD_HEART_RATE_ALARM = 0x13;
    public static final byte CMD_POWER_OFF_MODE = 0x14;
    public static final byte CMD_SCREEN_BRIGHTNESS = 0x15;
    public static final byte CMD_BRIGHT_SCREEN_TIME = 0x16;
    public static final byte CMD_SNOOZE = 0x17;
    public static final byte CMD_USAGE_HABIT = 0x18;
    public static final byte CMD_CALORIES_TYPE = 0x19;
    public static final byte CMD_TEXT_SIZE = 0x1A;
    public static final byte CMD_RESTORE_FACTORY = 0x1B;
    public static final byte CMD_TIME_ZONE = 0x1C;
    public static final byte CMD_TIME_UNIT_FORMAT = 0x1D;
    /**
     * Read only during bind, when bindType has BIND_TYPE_GET_IMEI; the ASCII reply goes to PSP.
     */
    public static final byte CMD_IMEI = 0x20;
    /**
     * The reply is a count followed by 2 bytes per CRC; see getCustomizeCountCRC.
     */
    public static final byte CMD_REPLY_COUNT_CRC = 0x22;
    /**
     * One command code serves reading the preset replies as records and adding, changing or
     * deleting them; the first content byte tells which.
     */
    public static final byte CMD_REPLY = 0x23;
    public static final byte CMD_TRAN_SPEED = 0x24;
    public static final byte CMD_MOVE_KEEP = 0x25;
    public static final byte CMD_MOVE_ONE = 0x26;
    public static final byte CMD_MACHINE_TIME = 0x27;
    /**
     * Codes 0x30 to 0x38 and 0x3A go out on TYPE_MESSAGE or TYPE_CONTACT_CALENDAR with no
     * ReplyHandler; weather (0x39) goes through set() on TYPE_SETTING instead.
     */
    public static final byte CMD_INCOME_CALL = 0x30;
    public static final byte CMD_MISS_CALL = 0x31;
    public static final byte CMD_OFF_CALL = 0x32;
    public static final byte CMD_SMS = 0x33;
    public static final byte CMD_SOCIAL = 0x34;
    public static final byte CMD_EMAIL = 0x35;
    public static final byte CMD_SCHEDULE = 0x36;
    public static final byte CMD_CALENDAR_MONTH = 0x37;
    public static final byte CMD_CALENDAR_DAY = 0x38;
    public static final byte CMD_WEATHER = 0x39;
    public static final byte CMD_PHONE_CONTACT = 0x3A;
    /**
     * Sport, real-time sport, GPS and mood (0x45) are asked as record lists: their CommonLeaf is
     * built with the records flag true and their handlers walk CommonLeaf.records.
     */
    public static final byte CMD_SPORT_DATA = 0x40;
    /**
     * Sleep and heart-rate data (0x56) use their own leaf classes fed a frame from requestFrame;
     * their handlers read sleepBTDataList or heartRateBTDataList from the leaf's BluetoothVar.
     */
    public static final byte CMD_SLEEP_DATA = 0x41;
    public static final byte CMD_REAL_TIME_SPORT = 0x42;
    public static final byte CMD_GPS = 0x43;
    public static final byte CMD_DEVICE_DISPLAY = 0x44;
    public static final byte CMD_MOOD_DATA = 0x45;
    /**
     * The reply is four 2-byte counts in the order sport, sleep, heart rate, mood (see
     * allCountHandler).
     */
    public static final byte CMD_ALL_DATA_COUNT = 0x46;
    public static final byte CMD_REMINDER_COUNT = 0x47;
    public static final byte CMD_REAL_TIME_HEART_RATE = 0x48;
    /**
     * Payment-card commands, used by getNBBankCount and sendNBBankOrTrafficCardSetting.
     */
    public static final byte CMD_NB_BANK_COUNT = 0x50;
    public static final byte CMD_NB_BANK_SET = 0x52;
    public static final byte CMD_38I_WEATHER = 0x53;
    public static final byte CMD_HEART_RATE_DATA = 0x56;
    public static final byte CMD_SPORT_SLEEP_MODE = 0x57;
    /**
     * Codes 0x60 to 0x64 are the X23P commands; 0x60 and 0x63 are sent as whole frames from
     * requestFrame, the others through send().
     */
    public static final byte CMD_LEMOVT_VERSION = 0x60;
    public static final byte CMD_LEMOVT_BIND = 0x61;
    public static final byte CMD_LEMOVT_USER_INFO_TIME = 0x62;
    public static final byte CMD_LEMOVT_DISPLAY = 0x63;
    public static final byte CMD_LEMOVT_DELETE_SPORT = 0x64;
    public static final byte CMD_WATCH_FACE = 0x1E;
    /**
     * Codes above 0x7F need the (byte) cast; Java then holds them as negative numbers, e.g. 0x90
     * as -112, but the bits sent are unchanged.
     */
    public static final byte CMD_SWITCH = (byte) 0x90;
    public static final byte CMD_REMINDER = (byte) 0x97;
    /**
     * The same code is what sosListener and replyListener look for in frame[1] of unsolicited
     * frames, where they compare against (byte) 0xEF.
     */
    public static final byte CMD_TAKE_PHOTO = (byte) 0xEF;
    //6E commands
    public static final byte CMD_6E_VERSION = 0x03;
    /**
     * Used only by pair6ELeaf, whose Leaf constructor takes it in place of a 6F code.
     */
    public static final byte CMD_6E_PAIR = 0x01;

    /**
     * Interface view of PSP through which every stored setting in this class is read and written.
     */
    private final PVSPCall pvSpCall = PSP.INSTANCE;
    /**
     * Created on first use by getHandler and tied to the main looper.
     */
    private Handler handler;

    /**
     * True by default, so bindDevice sends a 03 pair command unless the bind is 6E or
     * setIsSend03PairProtocolType clears this flag and the extended one.
     */
    private boolean isSend03Pair = true;
    /**
     * Makes the 03 pair mode 3, unless the bind type asks for a QR-code pair, which wins.
     */
    private boolean isSend03PairEx;
    /**
     * Forces the 6E pair path in bindDevice even when bindType lacks BIND_TYPE_PROTOCOL_6E.
     */
    private boolean isSend6EPair;
    /**
     * Last live heart rate from a sync; only values above 0 are written, and
     * getRealTimeHeartRateValue hands it out and resets it to 0.
     */
    private int realTimeHeartRate;
    /**
     * Set while connectByScan's scan runs so a second call doesn't start another scan; cleared in
     * onStopScan.
     */
    private boolean isScanConnecting;

    /**
     * What to do with a successful reply: store it and return the payload for the callback
     * (objects[0]: Integer, int[] or long[]), or null for none.
     */
    private interface ReplyHandler {
        /**
         * Runs on a successful reply only. A RuntimeException thrown here, such as an index past
         * the end of a short reply, turns the result into -1 and the callback into onFail.
         */
        Object[] onReply(String mac, Leaf leaf);
    }

    /**
     * Lazy: built on the first call and kept; since it takes the main looper, whatever it posts
     * runs on the main thread whichever thread called.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    // ------------------------------------------------------------------------------------------
    // sending

    public String[] checkMACs(String... macs) {
        // Explicit MACs are used as given; with none, the bound MAC from PSP. No bound MAC gives
        // an empty array, which send() reports as one onFail with an empty MAC and which the
        // per-MAC loops elsewhere simply skip.
        if (macs != null && macs.length > 0) {
            return macs;
        }
        String mac = pvSpCall.getMAC();
        return TextUtils.isEmpty(mac) ? new String[0] : new String[]{mac};
    }

    /**
     * Wraps one command's outcome. Result 0 means the watch answered; the ReplyHandler then stores
     * the reply and builds the payload, and only if it doesn't throw is onSuccess called with the
     * payload, its length and 0. Any other result, or a handler that throws, gives onFail(mac,
     * type). E.g. getUnit with reply {1}: unitHandler stores 1 in PSP and onSuccess receives {1}
     * with count 1.
     */
    private IBluetoothResultCallback result(final PVBluetoothCallback callback, final BluetoothCommandType type, final ReplyHandler replyHandler) {
        return new IBluetoothResultCallback() {
            @Override
            public void onResult(String mac, Leaf leaf, int result) {
                if (result == 0) {
                    Object[] objects = null;
                    try {
                        objects = replyHandler == null ? null : replyHandler.onReply(mac, leaf);
                    } catch (RuntimeException e) {
                        LogUtil.i(TAG, type + " reply could not be read: " + e);
                        result = -1;
                    }
                    if (result == 0) {
                        LogUtil.i(TAG, type + " success (" + mac + ")");
                        if (callback != null) {
                            // A handler returning null still yields an empty array and count 0, so
                            // callbacks never receive null.
                            callback.onSuccess(objects == null ? new Object[0] : objects, objects == null ? 0 : objects.length, 0, mac, type);
                        }
                        return;
                    }
                }
                LogUtil.i(TAG, type + " failed (" + mac + "), result " + result);
                if (callback != null) {
                    callback.onFail(mac, type);
                }
            }
        };
    }

    /**
     * Reads from the bound watch on the settings queue; the payload comes from the handler.
     */
    private void get(PVBluetoothCallback callback, BluetoothCommandType type, byte command, byte[] content, ReplyHandler replyHandler) {
        send(callback, type, command, Leaf.ACTION_GET, content, MBluetooth.TYPE_SETTING, replyHandler, checkMACs());
    }

    /**
     * Same for writes; the handlers passed here store the value that was sent, and they run only
     * after the watch acknowledges, so a write the watch refuses leaves PSP as it was.
     */
    private void set(PVBluetoothCallback callback, BluetoothCommandType type, byte command, byte[] content, ReplyHandler replyHandler) {
        send(callback, type, command, Leaf.ACTION_SET, content, MBluetooth.TYPE_SETTING, replyHandler, checkMACs());
    }

    /**
     * One CommonLeaf per MAC, each with its own result callback, so a callback for two watches
     * hears back twice. With no MAC the callback gets one onFail with an empty MAC and nothing is
     * queued; without a callback nothing happens at all.
     */
    private void send(PVBluetoothCallback callback, BluetoothCommandType type, byte command, byte action, byte[] content, int kind,
                      ReplyHandler replyHandler, String... macs) {
        if (macs.length == 0 && callback != null) {
            callback.onFail("", type);
        }
        for (String mac : macs) {
            MBluetooth.INSTANCE.sendLeaf(new CommonLeaf(result(callback, type, replyHandler), command, action, content, false), kind, mac);
        }
    }

    /**
     * Like send for a single MAC and always a read, but the CommonLeaf's last flag is true; the
     * handlers used here then walk ((CommonLeaf) leaf).records.
     */
    private void records(PVBluetoothCallback callback, BluetoothCommandType type, byte command, byte[] content, int kind,
                         ReplyHandler replyHandler, String mac) {
        MBluetooth.INSTANCE.sendLeaf(new CommonLeaf(result(callback, type, replyHandler), command, Leaf.ACTION_GET, content, true), kind, mac);
    }

    /**
     * An absent reply reads as zero bytes; a handler indexing into it through u8 then throws,
     * which result() and Chain turn into a failure.
     */
    private static byte[] reply(Leaf leaf) {
        byte[] reply = ((CommonLeaf) leaf).reply;
        return reply == null ? new byte[0] : reply;
    }

    /**
     * Unsigned read of one byte: 0xC8 gives 200 instead of -56.
     */
    private static int u8(byte[] bytes, int index) {
        return bytes[index] & 0xFF;
    }

    /**
     * Keeps the low 8 bits of each value: 300 (0x12C) becomes 0x2C, i.e. 44, and -1 becomes 0xFF.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    /**
     * Joins the parts in order into one array; every part must be non-null, since part.length is
     * read for each.
     */
    private static byte[] concat(byte[]... parts) {
        int len = 0;
        for (byte[] part : parts) {
            len += part.length;
        }
        byte[] result = new byte[len];
        int pos = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, pos, part.length);
            pos += part.length;
        }
        return result;
    }

    /**
     * UTF-8 bytes of value, null as empty, cut to maxLen bytes. The limit counts bytes, not
     * characters: 30 characters of 3 bytes each (90 bytes) are cut to 64 bytes when maxLen is 64.
     */
    private static byte[] text(String value, int maxLen) {
        byte[] bytes = (value == null ? "" : value).getBytes(UTF8);
        if (bytes.length > maxLen) {
            byte[] cut = new byte[maxLen];
            System.arraycopy(bytes, 0, cut, 0, maxLen);
            return cut;
        }
        return bytes;
    }

    /**
     * trim() removes every character at or below U+0020 at both ends, so zero bytes and spaces
     * around the reply text are dropped too.
     */
    private static String ascii(byte[] bytes) {
        return new String(bytes, Charset.forName("US-ASCII")).trim();
    }

    /**
     * Four bytes of Unix seconds; a null date means the current time.
     */
    private static byte[] seconds(Date date) {
        long ms = date == null ? System.currentTimeMillis() : date.getTime();
        return ParseUtil.longToByteArray(ms / 1000L, 4);
    }

    // ------------------------------------------------------------------------------------------
    // service and connection

    @Override
    public void startService() {
        // Both listeners get frames from ListenDeviceData and each keeps only its own kind, byte 5
        // being 0x04 for SOS or 0x05 for a reply.
        ListenDeviceData.INSTANCE.listen8002(sosListener);
        ListenDeviceData.INSTANCE.listen8002(replyListener);
        MBluetooth.INSTANCE.startService();
    }

    /**
     * The wearer held the SOS key (WNB11-A): 6F EF 80 05 00 04 [alarm time, s, 4 bytes] 8F. The time
     * goes to PSP and NBGlobalService texts the emergency contacts (MSG_TYPE_SEND_SOS).
     */
    private final IListenDeviceDataCallback sosListener = new IListenDeviceDataCallback() {
        @Override
        public void getDeviceData(byte[] frame) {
            // Eleven bytes is the smallest frame with a 4-byte time: head, command, action, two
            // length bytes, type, four time bytes and the end byte.
            if (frame != null && frame.length >= 11 && frame[1] == (byte) 0xEF && frame[2] == (byte) 0x80 && frame[5] == 0x04) {
                // Bytes 6 to 9 hold the alarm time in seconds.
                pvSpCall.setSosTime(ParseUtil.bytesToLong(frame, 6, 9));
                EventBus.getDefault().post(new UIModuleCallBackInfo(UIModuleCallBackInfo.MSG_TYPE_SEND_SOS));
            }
        }
    };

    /**
     * The wearer answered a social message on the watch: 6F EF 80 [len] 05 [the message's time
     * stamp, s, 4 bytes] [reply, UTF-8] 8F. NoticeResponseManager keeps the message's reply action
     * under that time stamp.
     */
    private final IListenDeviceDataCallback replyListener = new IListenDeviceDataCallback() {
        @Override
        public void getDeviceData(byte[] frame) {
            // The same 11-byte minimum lets a reply with empty text through.
            if (frame != null && frame.length >= 11 && frame[1] == (byte) 0xEF && frame[2] == (byte) 0x80 && frame[5] == 0x05) {
                int key = (int) ParseUtil.bytesToLong(frame, 6, 9);
                // The text runs from byte 10 up to, not including, the end byte: a 14-byte frame
                // gives 3 bytes of text.
                String text = new String(frame, 10, frame.length - 11, UTF8);
                NoticeResponseManager.INSTANCE.replyNotification(PresenterAppContext.INSTANCE.getContext(), key, text);
            }
        }
    };

    @Override
    public void endService() {
        // Stops any running scan before the service ends.
        PBluetoothScan.INSTANCE.stopScan();
        MBluetooth.INSTANCE.endService();
    }

    @Override
    public void resetService() {
        // Stops scanning and empties every send queue before the links drop and the service starts
        // again.
        PBluetoothScan.INSTANCE.stopScan();
        MBluetooth.INSTANCE.clearAllSendCommand();
        MBluetooth.INSTANCE.disconnectAll();
        MBluetooth.INSTANCE.startService();
    }

    @Override
    public boolean isConnect() {
        // With no bound watch, any connection counts as connected.
        String mac = pvSpCall.getMAC();
        if (TextUtils.isEmpty(mac)) {
            return MBluetooth.INSTANCE.isAnyConnect();
        }
        return MBluetooth.INSTANCE.isConnect(mac);
    }

    @Override
    public void connect(String mac) {
        MBluetooth.INSTANCE.connect(PresenterAppContext.INSTANCE.getContext(), mac);
    }

    /**
     * Looks for the bound watch and connects when it shows up.
     */
    @Override
    public void connectByScan() {
        // Returns early with no bound watch, when that watch is already connected, or while an
        // earlier scan started here is still running.
        final String mac = pvSpCall.getMAC();
        if (TextUtils.isEmpty(mac) || MBluetooth.INSTANCE.isConnect(mac) || isScanConnecting) {
            return;
        }
        isScanConnecting = true;
        PBluetoothScan.INSTANCE.startScan(new IBluetoothScanResultCallBack() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi) {
                // Addresses are compared ignoring case; the scan is stopped before connect is
                // called.
                if (mac.equalsIgnoreCase(device.getAddress())) {
                    PBluetoothScan.INSTANCE.stopScan();
                    MBluetooth.INSTANCE.connect(PresenterAppContext.INSTANCE.getContext(), device.getAddress());
                }
            }

            @Override
            public void onStopScan(boolean isStopScanWithTimeOut) {
                // Cleared however the scan ended, timeout or not, so the next call can scan again.
                isScanConnecting = false;
            }
        });
    }

    @Override
    public void disConnect(String... macs) {
        // No MACs means every connected watch.
        if (macs == null || macs.length == 0) {
            MBluetooth.INSTANCE.disconnectAll();
            return;
        }
        for (String mac : macs) {
            MBluetooth.INSTANCE.disconnect(mac);
        }
    }

    @Override
    public void clearSendCommand(String... macs) {
        // No MACs empties every queue.
        if (macs == null || macs.length == 0) {
            MBluetooth.INSTANCE.clearAllSendCommand();
            return;
        }
        for (String mac : macs) {
            MBluetooth.INSTANCE.clearSendCommand(mac);
        }
    }

    @Override
    public boolean checkContainSyncCommand() {
        // True while the sync queue holds a command, whether from a sync chain, deleteSportData or
        // any call given TYPE_SYNC.
        return MBluetooth.INSTANCE.containCommandType(MBluetooth.TYPE_SYNC);
    }

    @Override
    public void clearContactCalendarCommand() {
        // Drops queued calendar-day and phone-contact commands, which are the ones sent on
        // TYPE_CONTACT_CALENDAR.
        MBluetooth.INSTANCE.clearSendCommandByType(MBluetooth.TYPE_CONTACT_CALENDAR);
    }

    @Override
    public void setIsSend03PairProtocolType(boolean isSend03Pair, boolean isSend03PairEx, boolean isSend6EPair) {
        // Read by bindDevice only, so it must be set before binding to choose the pair command.
        this.isSend03Pair = isSend03Pair;
        this.isSend03PairEx = isSend03PairEx;
        this.isSend6EPair = isSend6EPair;
    }

    //a live value is handed out once, then 0 until the watch measures again
    @Override
    public int getRealTimeHeartRateValue() {
        int value = realTimeHeartRate;
        realTimeHeartRate = 0;
        return value;
    }

    public BluetoothVar getBluetoothVarByMAC(String mac) {
        return MBluetooth.INSTANCE.getBluetoothVar(mac);
    }

    // ------------------------------------------------------------------------------------------
    // bind

    /**
     * A chain of commands for one watch: the first failure fails the whole chain once and drops
     * what is left of it; the last success ends it.
     */
    private class Chain {
        /**
         * The watch every leaf of the chain goes to, and the queue type they all use (TYPE_BIND or
         * TYPE_SYNC).
         */
        final String mac;
        final int kind;
        final PVBluetoothCallback callback;
        /**
         * Reported once, with objects {100} and count 1, when the last leaf succeeds.
         */
        final BluetoothCommandType successType;
        /**
         * Reported once with onFail at the first failing step; sync passes SYNC_SUCCESS here as
         * well.
         */
        final BluetoothCommandType failType;
        final List<Leaf> leaves = new ArrayList<>();
        /**
         * Step types that also get their own onSuccess, with an empty payload, as they finish;
         * bind adds SET_TIME_SURFACE_SETTING.
         */
        final List<BluetoothCommandType> reportTypes = new ArrayList<>();
        /**
         * Once set, every later step result is ignored, so onFail fires once and the final success
         * never does.
         */
        boolean failed;
        /**
         * Successful steps so far; steps may finish in any order, since only the count is
         * compared.
         */
        int done;
        /**
         * Runs just before the final success callback, e.g. sync's EventBus posts.
         */
        Runnable onFinish;

        Chain(String mac, int kind, PVBluetoothCallback callback, BluetoothCommandType successType, BluetoothCommandType failType) {
            this.mac = mac;
            this.kind = kind;
            this.callback = callback;
            this.successType = successType;
            this.failType = failType;
        }

        /**
         * Builds the callback of one leaf. A successful reply goes to the ReplyHandler first, and
         * a throw there counts as failure. On failure the chain stops; on success the step may
         * report itself, then done grows and, when it reaches leaves.size(), onFinish and the
         * final success run. With three leaves the third success triggers both.
         */
        IBluetoothResultCallback step(final BluetoothCommandType type, final ReplyHandler replyHandler) {
            return new IBluetoothResultCallback() {
                @Override
                public void onResult(String mac, Leaf leaf, int result) {
                    if (failed) {
                        return;
                    }
                    if (result == 0 && replyHandler != null) {
                        try {
                            replyHandler.onReply(mac, leaf);
                        } catch (RuntimeException e) {
                            LogUtil.i(TAG, type + " reply could not be read: " + e);
                            result = -1;
                        }
                    }
                    if (result != 0) {
                        LogUtil.i(TAG, "chain step " + type + " failed");
                        failed = true;
                        // Clears every command still queued for this MAC, so the chain's remaining
                        // leaves are not sent.
                        MBluetooth.INSTANCE.clearSendCommand(Chain.this.mac);
                        if (callback != null) {
                            callback.onFail(Chain.this.mac, failType);
                        }
                        return;
                    }
                    if (reportTypes.contains(type) && callback != null) {
                        callback.onSuccess(new Object[0], 0, 0, Chain.this.mac, type);
                    }
                    done++;
                    // Compared with the list size, so every leaf must be added before start().
                    if (done == leaves.size()) {
                        if (onFinish != null) {
                            onFinish.run();
                        }
                        if (callback != null) {
                            callback.onSuccess(new Object[]{100}, 1, 0, Chain.this.mac, successType);
                        }
                    }
                }
            };
        }

        void add(Leaf leaf) {
            leaves.add(leaf);
        }

        /**
         * An empty chain succeeds at once, running onFinish and the final callback straight away.
         */
        void start() {
            if (leaves.size() == 0) {
                if (onFinish != null) {
                    onFinish.run();
                }
                if (callback != null) {
                    callback.onSuccess(new Object[]{100}, 1, 0, mac, successType);
                }
                return;
            }
            // Queued in the order they were added, walking a copy of the list.
            for (Leaf leaf : new ArrayList<>(leaves)) {
                MBluetooth.INSTANCE.sendLeaf(leaf, kind, mac);
            }
        }
    }

    /**
     * Watch ID as ASCII text, stored on the watch's BluetoothVar and in PSP.
     */
    private ReplyHandler watchIdHandler = new ReplyHandler() {
        @Override
        public Object[] onReply(String mac, Leaf leaf) {
            String watchId = ascii(reply(leaf));
            getBluetoothVarByMAC(mac).watchID = watchId;
            pvSpCall.setWatchID(watchId);
            return null;
        }
    };

    /**
     * Shared by bind and the three getDeviceVersion methods: the reply text goes to
     * BluetoothVar.softVersion and to PSP.
     */
    private ReplyHandler versionHandler = new ReplyHandler() {
        @Override
        public Object[] onReply(String mac, Leaf leaf) {
            String version = ascii(reply(leaf));
            getBluetoothVarByMAC(mac).softVersion = version;
            pvSpCall.setDeviceVersion(version);
            return null;
        }
    };

    /**
     * Leaf for the 6E pair whose content is a single byte 1, set in the instance initialiser. Its
     * parse gives -4 when no BluetoothVar is attached, 0 when the reply code is 0 and -1 for any
     * other code.
     */
    private Leaf pair6ELeaf(IBluetoothResultCallback callback) {
        return new Leaf(callback, CMD_6E_PAIR) {
            {
                setContent(new byte[]{1});
            }

            @Override
            public int parse6EBytesArray(int len, byte commandCode, byte[] contents) {
                return bluetoothVar == null ? -4 : (commandCode == 0 ? 0 : -1);
            }
        };
    }

    @Override
    public void bindDevice(PVBluetoothCallback callback, int bindType, String mac) {
        // Chains the bind steps in this order: pair (6E or 03), watch ID, version, IMEI, language,
        // unit, user info, date and time, watch-face settings. The bindType bits choose which
        // steps are added, except date and time, which every bind gets.
        final Chain chain = new Chain(mac, MBluetooth.TYPE_BIND, callback, BluetoothCommandType.BIND_SUCCESS, BluetoothCommandType.BIND_FAIL);
        // 6E when the bind type asks for it or isSend6EPair is set; then no 03 pair is sent, and
        // watch ID and version are read through DeviceVersion leaves.
        boolean is6E = (bindType & BIND_TYPE_PROTOCOL_6E) != 0 || isSend6EPair;
        if (is6E) {
            chain.add(pair6ELeaf(chain.step(BluetoothCommandType.BIND_SUCCESS, null)));
        } else if (isSend03Pair || isSend03PairEx || (bindType & BIND_TYPE_SUPPORT_QR_CODE_PAIR) != 0) {
            //1 = confirm on the watch, 2 = QR code pair, 3 = extended confirm
            int mode = (bindType & BIND_TYPE_SUPPORT_QR_CODE_PAIR) != 0 ? 2 : (isSend03PairEx ? 3 : 1);
            // E.g. isSend03PairEx set and a QR pair asked for: mode 2, since the QR flag is
            // checked first.
            chain.add(new CommonLeaf(chain.step(BluetoothCommandType.BIND_SUCCESS, null), CMD_PAIR, Leaf.ACTION_SET, bytes(mode), false));
        }
        if ((bindType & BIND_TYPE_GET_WATCH_ID) != 0) {
            if (is6E) {
                // On 6E the ID is read by a DeviceVersion leaf with argument 4; the handler copies
                // whatever BluetoothVar.watchID holds after the reply into PSP.
                chain.add(new DeviceVersion(chain.step(BluetoothCommandType.GET_WATCH_ID, new ReplyHandler() {
                    @Override
                    public Object[] onReply(String mac, Leaf leaf) {
                        pvSpCall.setWatchID(getBluetoothVarByMAC(mac).watchID);
                        return null;
                    }
                }), (byte) 4));
            } else {
                chain.add(new CommonLeaf(chain.step(BluetoothCommandType.GET_WATCH_ID, watchIdHandler), CMD_WATCH_ID, Leaf.ACTION_GET, null, false));
            }
        }
        if ((bindType & BIND_TYPE_GET_DEVICE_VERSION) != 0) {
            if (is6E) {
                // Likewise with argument 9, copying BluetoothVar.softVersion into PSP.
                chain.add(new DeviceVersion(chain.step(BluetoothCommandType.GET_DEVICE_VERSION, new ReplyHandler() {
                    @Override
                    public Object[] onReply(String mac, Leaf leaf) {
                        pvSpCall.setDeviceVersion(getBluetoothVarByMAC(mac).softVersion);
                        return null;
                    }
                }), (byte) 9));
            } else {
                chain.add(new CommonLeaf(chain.step(BluetoothCommandType.GET_DEVICE_VERSION, versionHandler), CMD_DEVICE_VERSION, Leaf.ACTION_GET, bytes(0), false));
            }
        }
        if ((bindType & BIND_TYPE_GET_IMEI) != 0) {
            // A step's type shows only in log lines and in reportTypes, so several steps share
            // BIND_SUCCESS.
            chain.add(new CommonLeaf(chain.step(BluetoothCommandType.BIND_SUCCESS, new ReplyHandler() {
                @Override
                public Object[] onReply(String mac, Leaf leaf) {
                    pvSpCall.setIMEI(ascii(reply(leaf)));
                    return null;
                }
            }), CMD_IMEI, Leaf.ACTION_GET, null, false));
        }
        if ((bindType & BIND_TYPE_SET_LANGUAGE) != 0) {
            chain.add(new CommonLeaf(chain.step(BluetoothCommandType.BIND_SUCCESS, null), CMD_LANGUAGE, Leaf.ACTION_SET,
                    bytes(cn.selnorex.presenter.util.LanguageUtil.getLanguage()), false));
        }
        if ((bindType & BIND_TYPE_SET_UNIT) != 0) {
            chain.add(new CommonLeaf(chain.step(BluetoothCommandType.SET_UNIT, null), CMD_UNIT, Leaf.ACTION_SET, bytes(pvSpCall.getUnit()), false));
        }
        if ((bindType & BIND_TYPE_SET_USER_INFO) != 0) {
            chain.add(new CommonLeaf(chain.step(BluetoothCommandType.BIND_SUCCESS, null), CMD_USER_INFO, Leaf.ACTION_SET, userInfoContent(), false));
        }
        // Added whatever the bind type, so every bind that gets this far sets the watch clock from
        // the phone.
        chain.add(new CommonLeaf(chain.step(BluetoothCommandType.SET_DATE_TIME, null), CMD_DATE_TIME, Leaf.ACTION_SET, nowDateTimeContent(), false));
        if ((bindType & BIND_TYPE_SET_TIME_SURFACE_SETTING) != 0) {
            chain.add(new CommonLeaf(chain.step(BluetoothCommandType.SET_TIME_SURFACE_SETTING, null), CMD_TIME_SURFACE, Leaf.ACTION_SET,
                    bytes(pvSpCall.getDateFormat(), pvSpCall.getTimeFormat(), pvSpCall.getBatteryShow(), pvSpCall.getLunarFormat(),
                            pvSpCall.getScreenFormat(), pvSpCall.getBackgroundStyle(), pvSpCall.getSportDataShow(), pvSpCall.getUsernameFormat()), false));
            // Reported on its own as well, ahead of the final BIND_SUCCESS.
            chain.reportTypes.add(BluetoothCommandType.SET_TIME_SURFACE_SETTING);
        }
        chain.start();
    }

    /**
     * Six bytes: gender, age, height in 2 bytes and weight × 10 in 2 bytes. Age is the difference
     * of years alone; a weight of 65.4 becomes 654.
     */
    private byte[] userInfoContent() {
        int age = Calendar.getInstance().get(Calendar.YEAR) - pvSpCall.getBirthdayYear();
        int weight = Math.round(pvSpCall.getWeight() * 10);
        return concat(bytes(pvSpCall.getGender(), age), ParseUtil.intToByteArray(pvSpCall.getHeight(), 2), ParseUtil.intToByteArray(weight, 2));
    }

    /**
     * Twelve bytes: year in 2 bytes, then month, day, hour, minute, second, a, b and the three
     * time-zone bytes, each cut to one byte by bytes().
     */
    private static byte[] dateTimeContent(int year, int month, int day, int hour, int min, int sec, int a, int b, int tzUnit, int tzHour, int tzMin) {
        return concat(ParseUtil.intToByteArray(year, 2), bytes(month, day, hour, min, sec, a, b, tzUnit, tzHour, tzMin));
    }

    /**
     * The phone's current time with a 1-based month and a, b as 0. The zone offset includes
     * daylight saving, and west of UTC sets the unit byte to 1. E.g. UTC-3:30 gives -210 minutes:
     * unit 1, hour 3, minute 30; UTC+8 gives 480: unit 0, hour 8, minute 0.
     */
    private static byte[] nowDateTimeContent() {
        Calendar c = Calendar.getInstance();
        int offsetMin = c.getTimeZone().getOffset(c.getTimeInMillis()) / 60000;
        return dateTimeContent(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND), 0, 0, offsetMin < 0 ? 1 : 0, Math.abs(offsetMin) / 60, Math.abs(offsetMin) % 60);
    }

    // ------------------------------------------------------------------------------------------
    // sync

    private static byte[] requestFrame(byte command, byte[] content) {
        // Whole 6F read frame for the leaf classes that take raw bytes: head, command, ACTION_GET,
        // 2-byte length, content, end, i.e. content plus 6 bytes. getSleepData with count 7 gives
        // 2 content bytes and an 8-byte frame.
        byte[] frame = new byte[content.length + 6];
        frame[0] = Leaf.HEAD_6F;
        frame[1] = command;
        frame[2] = Leaf.ACTION_GET;
        byte[] len = ParseUtil.intToByteArray(content.length, 2);
        frame[3] = len[0];
        frame[4] = len[1];
        System.arraycopy(content, 0, frame, 5, content.length);
        frame[frame.length - 1] = Leaf.END;
        return frame;
    }

    @Override
    public void syncBluetoothData(PVBluetoothCallback callback, int syncType) {
        // One chain per MAC, each with its own onFinish, so with two watches the three events are
        // posted twice and the callback hears the final SYNC_SUCCESS once per watch.
        for (final String mac : checkMACs()) {
            // The fail type is SYNC_SUCCESS as well, so a failed sync arrives as onFail(mac,
            // SYNC_SUCCESS).
            final Chain chain = new Chain(mac, MBluetooth.TYPE_SYNC, callback, BluetoothCommandType.SYNC_SUCCESS, BluetoothCommandType.SYNC_SUCCESS);
            if ((syncType & SYNC_TYPE_GET_UNIT) != 0) {
                chain.add(new CommonLeaf(chain.step(BluetoothCommandType.GET_UNIT, unitHandler), CMD_UNIT, Leaf.ACTION_GET, null, false));
            }
            // Hourly sport and sleep are read on every sync; the remaining steps follow the
            // syncType bits.
            chain.add(new CommonLeaf(chain.step(BluetoothCommandType.SYNC_SUCCESS, sportHandler), CMD_SPORT_DATA, Leaf.ACTION_GET, null, true));
            // Cleared before the sleep leaf is queued; sleepHandler later reads this list from the
            // leaf's BluetoothVar.
            getBluetoothVarByMACOrNew(mac).sleepBTDataList = null;
            chain.add(new Get38ISleepData(chain.step(BluetoothCommandType.GET_SLEEP_DATA, sleepHandler), requestFrame(CMD_SLEEP_DATA, new byte[0]), false, true));
            if ((syncType & SYNC_TYPE_GET_HEART_RATE) != 0) {
                getBluetoothVarByMACOrNew(mac).heartRateBTDataList = null;
                chain.add(new Get38IHeartRate(chain.step(BluetoothCommandType.SYNC_SUCCESS, heartRateHandler), requestFrame(CMD_HEART_RATE_DATA, new byte[0]), false, true));
                // Live heart rate, read after the stored records; a reply of 0 keeps the previous
                // value.
                chain.add(new CommonLeaf(chain.step(BluetoothCommandType.SYNC_SUCCESS, new ReplyHandler() {
                    @Override
                    public Object[] onReply(String mac, Leaf leaf) {
                        byte[] reply = reply(leaf);
                        if (reply.length > 0 && u8(reply, 0) > 0) {
                            realTimeHeartRate = u8(reply, 0);
                        }
                        return null;
                    }
                }), CMD_REAL_TIME_HEART_RATE, Leaf.ACTION_GET, null, false));
            }
            if ((syncType & SYNC_TYPE_GET_DEVICE_DISPLAY) != 0) {
                chain.add(new CommonLeaf(chain.step(BluetoothCommandType.GET_DEVICE_DISPLAY, displayHandler), CMD_DEVICE_DISPLAY, Leaf.ACTION_GET, null, false));
            }
            //the watches DeviceConfig gives workouts keep them: their sync reads them whatever its mask
            if ((syncType & SYNC_TYPE_GET_REAL_TIME_SPORT) != 0 || Arrays.asList(DeviceType.L42A, DeviceType.L42B, DeviceType.L42C, DeviceType.WBT21_A).contains(pvSpCall.getDeviceType())) {
                chain.add(new CommonLeaf(chain.step(BluetoothCommandType.SYNC_SUCCESS, realTimeSportHandler), CMD_REAL_TIME_SPORT, Leaf.ACTION_GET, null, true));
            }
            if ((syncType & SYNC_TYPE_GET_GPS) != 0) {
                chain.add(new CommonLeaf(chain.step(BluetoothCommandType.SYNC_SUCCESS, gpsHandler), CMD_GPS, Leaf.ACTION_GET, null, true));
            }
            // Posted before the final SYNC_SUCCESS callback: sport data changed, sync succeeded,
            // all syncs done.
            chain.onFinish = new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new UIModuleCallBackInfo(UIModuleCallBackInfo.MSG_TYPE_UPDATE_SPORT_DATA));
                    EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_SYNC_SUCCESS", BluetoothCommandType.SYNC_SUCCESS));
                    EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_SYNC_ALL_SUCCESS"));
                }
            };
            chain.start();
        }
    }

    /**
     * Falls back to a fresh BluetoothVar that is not kept anywhere, so callers may assign fields
     * without a null check.
     */
    private BluetoothVar getBluetoothVarByMACOrNew(String mac) {
        BluetoothVar bluetoothVar = getBluetoothVarByMAC(mac);
        return bluetoothVar == null ? new BluetoothVar(mac) : bluetoothVar;
    }

    /**
     * Stores the unit byte, then returns what PSP now holds as objects[0].
     */
    private final ReplyHandler unitHandler = new ReplyHandler() {
        @Override
        public Object[] onReply(String mac, Leaf leaf) {
            pvSpCall.setUnit(u8(reply(leaf), 0));
            return new Object[]{pvSpCall.getUnit()};
        }
    };

    //one record an hour: start (s), steps, calories, distance (m), sport time (min)
    private final ReplyHandler sportHandler = new ReplyHandler() {
        @Override
        public Object[] onReply(String mac, Leaf leaf) {
            // Each record is 18 bytes: start 0-3, steps 4-7, calories 8-11, distance 12-15, sport
            // time 16-17.
            for (byte[] record : ((CommonLeaf) leaf).records) {
                long timeStamp = ParseUtil.bytesToLong(record, 0, 3);
                SportCacheDB sportCache = new SportCacheDB();
                sportCache.setTimeStamp(timeStamp);
                sportCache.setStep((int) ParseUtil.bytesToLong(record, 4, 7));
                sportCache.setCalories((int) ParseUtil.bytesToLong(record, 8, 11));
                sportCache.setDistance((int) ParseUtil.bytesToLong(record, 12, 15));
                sportCache.setSportTime((int) ParseUtil.bytesToLong(record, 16, 17));
                sportCache.setIsUpdateIng(-1);
                // Keyed by start time, so an hour read again in a later sync updates its row
                // instead of adding one.
                sportCache.saveOrUpdate("timeStamp=?", String.valueOf(timeStamp));
            }
            return null;
        }
    };

    /**
     * Names written into the stored detail: 0 BEGIN, 1 DEEP, 3 LIGHT; every other type, including
     * 5 and the end type 17, is written as AWAKE.
     */
    private static String sleepTypeName(int type) {
        switch (type) {
            case 0:
                return "BEGIN";
            case 1:
                return "DEEP";
            case 3:
                return "LIGHT";
            default:
                return "AWAKE";
        }
    }

    //records arrive in time order; a BEGIN (0) opens a night, an end (17) closes it
    private final ReplyHandler sleepHandler = new ReplyHandler() {
        @Override
        public Object[] onReply(String mac, Leaf leaf) {
            // Without a list nothing is stored and no event is posted.
            List<SleepBT> list = leaf.bluetoothVar.sleepBTDataList;
            if (list == null) {
                return null;
            }
            StringBuilder detail = null;
            long begin = 0;
            long awakeSeconds = 0;
            long lastTime = 0;
            int lastType = -1;
            for (SleepBT sleepBT : list) {
                // A new BEGIN drops any night still open.
                if (sleepBT.sleepType == 0) {
                    detail = new StringBuilder();
                    begin = sleepBT.timeStamp;
                    awakeSeconds = 0;
                } else if (detail == null) {
                    continue;
                } else if (lastType == 5) {
                    awakeSeconds += sleepBT.timeStamp - lastTime;
                }
                detail.append(TimeUtil.timeStampToString(sleepBT.timeStamp * 1000L, 1)).append('&')
                        .append(sleepTypeName(sleepBT.sleepType)).append(',');
                lastTime = sleepBT.timeStamp;
                lastType = sleepBT.sleepType;
                if (sleepBT.sleepType == 17) {
                    // Minutes asleep: end minus begin minus awake time. E.g. BEGIN at t, awake at
                    // t+14400, deep at t+15600, end at t+28800: awake is 1200 s and total is
                    // (28800 - 1200) / 60 = 460.
                    int total = (int) ((sleepBT.timeStamp - begin - awakeSeconds) / 60);
                    // The night is filed under the date of its end record.
                    String date = TimeUtil.timeStampToString(sleepBT.timeStamp * 1000L, 2);
                    // Drops the trailing comma.
                    String text = detail.substring(0, detail.length() - 1);
                    SleepDB sleepDB = new SleepDB();
                    sleepDB.setDate(date);
                    sleepDB.setDetail(text);
                    sleepDB.setTotal(total);
                    sleepDB.setUploadFlag(-1);
                    // Keyed by the detail text, so a night read again updates its row.
                    sleepDB.saveOrUpdate("detail=?", text);
                    detail = null;
                }
            }
            // Posted once per reply with a list, whether or not a night was closed.
            EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_UPDATE_SLEEP_DATA"));
            return null;
        }
    };

    //kept per day: "minute&value," pairs and the day's average
    private final ReplyHandler heartRateHandler = new ReplyHandler() {
        @Override
        public Object[] onReply(String mac, Leaf leaf) {
            List<HeartRateBT> list = leaf.bluetoothVar.heartRateBTDataList;
            if (list == null) {
                return null;
            }
            for (HeartRateBT heartRateBT : list) {
                // Zero or negative readings are skipped.
                if (heartRateBT.heartRate <= 0) {
                    continue;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(heartRateBT.timeStamp * 1000L);
                // Minute of the local day: 08:05 gives 485.
                int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                String date = TimeUtil.timeStampToString(heartRateBT.timeStamp * 1000L, 2);
                // The day row is read again for each record, so readings saved earlier in this
                // loop are seen by later ones.
                List<HeartRateDB> dayList = PDB.INSTANCE.getHeartRateList(date);
                HeartRateDB heartRateDB = dayList == null || dayList.size() == 0 ? null : dayList.get(0);
                if (heartRateDB == null) {
                    heartRateDB = new HeartRateDB();
                    heartRateDB.setDate(date);
                    heartRateDB.setDetail("");
                }
                String detail = heartRateDB.getDetail() == null ? "" : heartRateDB.getDetail();
                // Skips a minute the day already has; the leading-comma test keeps minute 80 from
                // matching an entry 1080&.
                if (detail.startsWith(minute + "&") || detail.contains("," + minute + "&")) {
                    continue;
                }
                // Appends the pair and averages every pair with integer division: "480&70,485&75,"
                // plus 490&80 gives (70+75+80)/3 = 75.
                detail += minute + "&" + heartRateBT.heartRate + ",";
                int sum = 0;
                int count = 0;
                for (String item : detail.split(",")) {
                    if (item.contains("&")) {
                        sum += Integer.parseInt(item.split("&")[1]);
                        count++;
                    }
                }
                heartRateDB.setDetail(detail);
                heartRateDB.setAvg(count == 0 ? 0 : sum / count);
                heartRateDB.setUploadFlag(-1);
                heartRateDB.saveOrUpdate("date=?", date);
                // Overwritten for each new reading, so PSP ends with the last new one in list
                // order.
                pvSpCall.setLastRealTimeHeartrate(heartRateBT.heartRate);
            }
            return null;
        }
    };

    private final ReplyHandler displayHandler = new ReplyHandler() {
        @Override
        public Object[] onReply(String mac, Leaf leaf) {
            // Four 4-byte values in the order steps, calories, distance, sport time.
            byte[] reply = reply(leaf);
            pvSpCall.setDeviceStep((int) ParseUtil.bytesToLong(reply, 0, 3));
            pvSpCall.setDeviceCalories((int) ParseUtil.bytesToLong(reply, 4, 7));
            pvSpCall.setDeviceDistance((int) ParseUtil.bytesToLong(reply, 8, 11));
            pvSpCall.setDeviceSportTime((int) ParseUtil.bytesToLong(reply, 12, 15));
            return null;
        }
    };

    //type, start (s), end (s), steps, calories, distance (m), sport time (min), average heart rate
    private final ReplyHandler realTimeSportHandler = new ReplyHandler() {
        @Override
        public Object[] onReply(String mac, Leaf leaf) {
            // 24-byte records: type 0, start 1-4, end 5-8, steps 9-12, calories 13-16, distance
            // 17-20, sport time 21-22, average heart rate 23; rows are keyed by start time.
            for (byte[] record : ((CommonLeaf) leaf).records) {
                long start = ParseUtil.bytesToLong(record, 1, 4);
                RealTimeSportDB sportDB = new RealTimeSportDB();
                sportDB.setType(u8(record, 0));
                sportDB.setStartTimeStamp(start);
                sportDB.setEndTimeStamp(ParseUtil.bytesToLong(record, 5, 8));
                sportDB.setStep((int) ParseUtil.bytesToLong(record, 9, 12));
                sportDB.setCalories((int) ParseUtil.bytesToLong(record, 13, 16));
                sportDB.setDistance((int) ParseUtil.bytesToLong(record, 17, 20));
                sportDB.setSportTime((int) ParseUtil.bytesToLong(record, 21, 22));
                sportDB.setHeartRateAvg(u8(record, 23));
                sportDB.saveOrUpdate("startTimeStamp=?", String.valueOf(start));
            }
            // Posted after every reply, with or without records.
            EventBus.getDefault().post(new UIModuleCallBackInfo(UIModuleCallBackInfo.MSG_TYPE_SYNC_REAL_TIME_SUCCESS));
            return null;
        }
    };

    //sport start (s), latitude and longitude as micro-degrees (signed)
    private final ReplyHandler gpsHandler = new ReplyHandler() {
        @Override
        public Object[] onReply(String mac, Leaf leaf) {
            // 12-byte records: start 0-3, then latitude and longitude from bytesToInt at 4 and 8,
            // so 31230416 becomes 31.230416. save() adds a row per record, with no key.
            for (byte[] record : ((CommonLeaf) leaf).records) {
                GPSDB gpsDB = new GPSDB();
                gpsDB.setStartTimeStamp(ParseUtil.bytesToLong(record, 0, 3));
                gpsDB.setLatitude(ParseUtil.bytesToInt(record, 4) / 1000000.0);
                gpsDB.setLongitude(ParseUtil.bytesToInt(record, 8) / 1000000.0);
                gpsDB.save();
            }
            return null;
        }
    };

    // ------------------------------------------------------------------------------------------
    // versions and state

    @Override
    public void getDeviceVersion(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_DEVICE_VERSION, CMD_DEVICE_VERSION, bytes(0), versionHandler);
    }

    /**
     * Content byte 1 asks for the extended version; it is reported as GET_DEVICE_VERSION_EX and
     * stored like the basic one.
     */
    @Override
    public void getDeviceVersionEx(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_DEVICE_VERSION_EX, CMD_DEVICE_VERSION, bytes(1), versionHandler);
    }

    //after an OTA the watch answers the basic form ("01") again, the extended one ("05") may not be ready
    @Override
    public void getDeviceVersionAfterOTA(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_DEVICE_VERSION, CMD_DEVICE_VERSION, bytes(0), versionHandler);
    }

    /**
     * The caller picks the queue type and the watches.
     */
    public void getWatchID(PVBluetoothCallback callback, int commandType, String... macs) {
        send(callback, BluetoothCommandType.GET_WATCH_ID, CMD_WATCH_ID, Leaf.ACTION_GET, new byte[0], commandType, watchIdHandler, checkMACs(macs));
    }

    /**
     * X23P version: type 1 = software version, 0 = device type.
     */
    @Override
    public void getLemovtDeviceVersion(PVBluetoothCallback callback, final int type, int commandType, String... macs) {
        // Reported as GET_DEVICE_VERSION for type 1 and GET_DEVICE_TYPE otherwise; only type 1
        // stores anything, taking the version from the leaf's BluetoothVar.
        final BluetoothCommandType commandTypeResult = type == 1 ? BluetoothCommandType.GET_DEVICE_VERSION : BluetoothCommandType.GET_DEVICE_TYPE;
        for (String mac : checkMACs(macs)) {
            MBluetooth.INSTANCE.sendLeaf(new LemovtDeviceVersion(result(callback, commandTypeResult, new ReplyHandler() {
                @Override
                public Object[] onReply(String mac, Leaf leaf) {
                    if (type == 1) {
                        pvSpCall.setDeviceVersion(leaf.bluetoothVar.softVersion);
                    }
                    return null;
                }
            }), type, requestFrame(CMD_LEMOVT_VERSION, bytes(type)), false, true), commandType, mac);
        }
    }

    /**
     * X23P bind: one content byte 1, nothing stored.
     */
    public void bindLemovtDevice(PVBluetoothCallback callback, int commandType, String... macs) {
        send(callback, BluetoothCommandType.BIND_LEMOVT_DEVICE, CMD_LEMOVT_BIND, Leaf.ACTION_SET, bytes(1), commandType, null, checkMACs(macs));
    }

    /**
     * X23P: true sends the user info and the time, false reads what the watch shows today.
     */
    public void syncLemovtDeviceData(PVBluetoothCallback callback, boolean userInfoAndTime, int commandType, String... macs) {
        // Content is userInfoContent followed by nowDateTimeContent: 6 + 12 = 18 bytes.
        if (userInfoAndTime) {
            send(callback, BluetoothCommandType.SYNC_USER_INFO_TIME, CMD_LEMOVT_USER_INFO_TIME, Leaf.ACTION_SET,
                    concat(userInfoContent(), nowDateTimeContent()), commandType, null, checkMACs(macs));
            return;
        }
        for (String mac : checkMACs(macs)) {
            // Copies battery, step goal, steps and calories from the leaf's BluetoothVar into PSP,
            // reported as GET_DEVICE_DISPLAY.
            MBluetooth.INSTANCE.sendLeaf(new SyncLemovtDeviceData(result(callback, BluetoothCommandType.GET_DEVICE_DISPLAY, new ReplyHandler() {
                @Override
                public Object[] onReply(String mac, Leaf leaf) {
                    BluetoothVar bluetoothVar = leaf.bluetoothVar;
                    pvSpCall.setBatteryPower(bluetoothVar.batteryPower);
                    pvSpCall.setStepGoal(bluetoothVar.stepGoalsValue);
                    pvSpCall.setDeviceStep(bluetoothVar.deviceDisplayStep);
                    pvSpCall.setDeviceCalories(bluetoothVar.deviceDisplayCalorie);
                    return null;
                }
            }), requestFrame(CMD_LEMOVT_DISPLAY, new byte[0]), false, true), commandType, mac);
        }
    }

    /**
     * Sent on the sync queue, so checkContainSyncCommand sees it while it waits.
     */
    public void deleteSportData(PVBluetoothCallback callback, String... macs) {
        send(callback, BluetoothCommandType.DELETE_SPORT_DATA, CMD_LEMOVT_DELETE_SPORT, Leaf.ACTION_SET, new byte[0], MBluetooth.TYPE_SYNC, null, checkMACs(macs));
    }

    //objects[0] = int[]{sport, sleep, heart rate, mood}
    private final ReplyHandler allCountHandler = new ReplyHandler() {
        @Override
        public Object[] onReply(String mac, Leaf leaf) {
            byte[] reply = reply(leaf);
            int[] counts = new int[4];
            for (int i = 0; i < counts.length; i++) {
                // Each count takes 2 bytes via bytesToLong(i*2, i*2+1): bytes 0-1 sport, 2-3
                // sleep, 4-5 heart rate, 6-7 mood.
                counts[i] = (int) ParseUtil.bytesToLong(reply, i * 2, i * 2 + 1);
            }
            // The mood count is kept on the BluetoothVar; getMoodData sets it back to 0 after
            // reading.
            leaf.bluetoothVar.moodCount = counts[3];
            return new Object[]{counts};
        }
    };

    /**
     * Bound watch on the settings queue; the overload below lets the caller pick queue type and
     * watches.
     */
    @Override
    public void getAllDataTypeCount(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_ALL_DATA_TYPE_COUNT, CMD_ALL_DATA_COUNT, null, allCountHandler);
    }

    public void getAllDataTypeCount(PVBluetoothCallback callback, int commandType, String... macs) {
        send(callback, BluetoothCommandType.GET_ALL_DATA_TYPE_COUNT, CMD_ALL_DATA_COUNT, Leaf.ACTION_GET, new byte[0], commandType, allCountHandler, checkMACs(macs));
    }

    public void getSportSleepMode(PVBluetoothCallback callback, int commandType, String... macs) {
        // The first reply byte goes to objects[0], reported as SYNC_SUCCESS.
        send(callback, BluetoothCommandType.SYNC_SUCCESS, CMD_SPORT_SLEEP_MODE, Leaf.ACTION_GET, new byte[0], commandType, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                return new Object[]{u8(reply(leaf), 0)};
            }
        }, checkMACs(macs));
    }

    /**
     * Asks for count records, sent as 2 bytes in the frame, and stores them through sleepHandler
     * after clearing the list.
     */
    public void getSleepData(PVBluetoothCallback callback, int count, int commandType, String... macs) {
        for (String mac : checkMACs(macs)) {
            getBluetoothVarByMACOrNew(mac).sleepBTDataList = null;
            MBluetooth.INSTANCE.sendLeaf(new Get38ISleepData(result(callback, BluetoothCommandType.GET_SLEEP_DATA, sleepHandler),
                    requestFrame(CMD_SLEEP_DATA, ParseUtil.intToByteArray(count, 2)), false, true), commandType, mac);
        }
    }

    /**
     * The first reply byte is stored on the BluetoothVar and in PSP, and passed as objects[0].
     */
    @Override
    public void getBatteryPower(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_BATTERY_POWER, CMD_BATTERY, null, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                int power = reply(leaf)[0];
                leaf.bluetoothVar.batteryPower = power;
                pvSpCall.setBatteryPower(power);
                return new Object[]{power};
            }
        });
    }

    //records: index (2), time (s, 4), fatigue
    @Override
    public void getMoodData(PVBluetoothCallback callback, int count) {
        for (String mac : checkMACs()) {
            records(callback, BluetoothCommandType.GET_MOOD_DATA, CMD_MOOD_DATA, ParseUtil.intToByteArray(count, 2), MBluetooth.TYPE_SYNC, new ReplyHandler() {
                @Override
                public Object[] onReply(String mac, Leaf leaf) {
                    // Records: index 0-1, time 2-5, fatigue 6. Each is saved keyed by its time;
                    // the one with the latest time (the last of equal times) goes to PSP as last
                    // fatigue and HRV time. With no records PSP is left alone; objects[0] is the
                    // record count.
                    long lastTime = 0;
                    int lastFatigue = 0;
                    for (byte[] record : ((CommonLeaf) leaf).records) {
                        long timeStamp = ParseUtil.bytesToLong(record, 2, 5);
                        int fatigue = u8(record, 6);
                        MoodDB moodDB = new MoodDB();
                        moodDB.setTimeStamp(timeStamp);
                        moodDB.setFatigue(fatigue);
                        moodDB.setUploadFlag(-1);
                        moodDB.saveOrUpdate("timeStamp=?", String.valueOf(timeStamp));
                        if (timeStamp >= lastTime) {
                            lastTime = timeStamp;
                            lastFatigue = fatigue;
                        }
                    }
                    if (lastTime > 0) {
                        pvSpCall.setLastFatigue(lastFatigue);
                        pvSpCall.setLastHrvTime(lastTime);
                    }
                    // Reset after reading; allCountHandler sets it from the count reply.
                    leaf.bluetoothVar.moodCount = 0;
                    return new Object[]{((CommonLeaf) leaf).records.size()};
                }
            }, mac);
        }
    }

    /**
     * Sends one read per known protocol id, each reporting to the callback on its own; ids not
     * listed are skipped, and a null list sends nothing and tells no one.
     */
    @Override
    public void getProtocolSet(PVBluetoothCallback callback, List<Protocol> protocolList) {
        if (protocolList == null) {
            return;
        }
        for (Protocol protocol : protocolList) {
            switch (protocol.id) {
                case 6:
                    getUnit(callback);
                    break;
                case 13:
                    getAutoHeartRateFrequency(callback);
                    break;
                case 14:
                    getHeartRateAlarmThreshold(callback);
                    break;
                case 15:
                    getSwitchSetting(callback);
                    break;
                case 16:
                    getGoal(callback);
                    break;
                case 17:
                    getShockMode(callback);
                    break;
                case 18:
                    getInactivityAlert(callback);
                    break;
                case 19:
                    getCaloriesType(callback);
                    break;
                case 20:
                    getAutoSleep(callback);
                    break;
                case 21:
                    getUsageHabits(callback);
                    break;
                case 22:
                    getPowerOffMode(callback);
                    break;
                case 23:
                    getBrightScreenTimeEx(callback);
                    break;
                case 24:
                    getTimeSurfaceSetting(callback);
                    break;
                case 25:
                    getDoNotDisturb(callback);
                    break;
                case 26:
                    getSnoozeTime(callback);
                    break;
                case 27:
                    getNotificationsTextSize(callback);
                    break;
                case 28:
                    getAnalogMode(callback);
                    break;
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // goals: get answers step, distance, calories, sport time, sleep (4 bytes each); set is type + value

    @Override
    public void getGoal(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_GOAL_SETTING, CMD_GOAL, null, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                byte[] reply = reply(leaf);
                pvSpCall.setStepGoal(ParseUtil.bytesToInt(reply, 0));
                pvSpCall.setDistanceGoal(ParseUtil.bytesToInt(reply, 4));
                pvSpCall.setCaloriesGoal(ParseUtil.bytesToInt(reply, 8));
                pvSpCall.setSportTimeGoal(ParseUtil.bytesToInt(reply, 12));
                pvSpCall.setSleepGoal(ParseUtil.bytesToInt(reply, 16));
                return null;
            }
        });
    }

    /**
     * Five bytes: goal type then a 4-byte value. Once the watch acknowledges, the value is stored
     * under its type; type 4 and any type not listed go to the sleep goal.
     */
    private void setGoal(PVBluetoothCallback callback, final int type, final int value) {
        set(callback, BluetoothCommandType.SET_GOAL, CMD_GOAL, concat(bytes(type), ParseUtil.intToByteArray(value, 4)), new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                switch (type) {
                    case 0:
                        pvSpCall.setStepGoal(value);
                        break;
                    case 1:
                        pvSpCall.setDistanceGoal(value);
                        break;
                    case 2:
                        pvSpCall.setCaloriesGoal(value);
                        break;
                    case 3:
                        pvSpCall.setSportTimeGoal(value);
                        break;
                    default:
                        pvSpCall.setSleepGoal(value);
                        break;
                }
                return null;
            }
        });
    }

    /**
     * Type codes 0 to 4 follow the order of the getGoal reply, so a step goal of 8000 goes out as
     * type 0 with 8000 in 4 bytes.
     */
    @Override
    public void setStepGoal(PVBluetoothCallback callback, int step) {
        setGoal(callback, 0, step);
    }

    @Override
    public void setDistanceGoal(PVBluetoothCallback callback, int distance) {
        setGoal(callback, 1, distance);
    }

    @Override
    public void setCaloriesGoal(PVBluetoothCallback callback, int calories) {
        setGoal(callback, 2, calories);
    }

    @Override
    public void setSportTimeGoal(PVBluetoothCallback callback, int sportTime) {
        setGoal(callback, 3, sportTime);
    }

    @Override
    public void setSleepGoal(PVBluetoothCallback callback, int sleep) {
        setGoal(callback, 4, sleep);
    }

    // ------------------------------------------------------------------------------------------
    // unit, watch face settings, time

    @Override
    public void getUnit(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_UNIT, CMD_UNIT, null, unitHandler);
    }

    /**
     * Stores the unit that was sent once the watch acknowledges; the reply itself is not read.
     */
    @Override
    public void setUnit(PVBluetoothCallback callback, final int unit) {
        set(callback, BluetoothCommandType.SET_UNIT, CMD_UNIT, bytes(unit), new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                pvSpCall.setUnit(unit);
                return null;
            }
        });
    }

    @Override
    public void getTimeSurfaceSetting(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_TIME_SURFACE_SETTING, CMD_TIME_SURFACE, null, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                // Eight unsigned bytes in the setTimeSurfaceSetting order, stored and then
                // returned as an int[] in objects[0].
                byte[] reply = reply(leaf);
                int[] values = new int[8];
                for (int i = 0; i < values.length; i++) {
                    values[i] = u8(reply, i);
                }
                storeTimeSurface(values);
                return new Object[]{values};
            }
        });
    }

    //255 leaves a value as it is
    private void storeTimeSurface(int[] values) {
        if (values[0] != 255) pvSpCall.setDateFormat(values[0]);
        if (values[1] != 255) pvSpCall.setTimeFormat(values[1]);
        if (values[2] != 255) pvSpCall.setBatteryShow(values[2]);
        if (values[3] != 255) pvSpCall.setLunarFormat(values[3]);
        if (values[4] != 255) pvSpCall.setScreenFormat(values[4]);
        if (values[5] != 255) pvSpCall.setBackgroundStyle(values[5]);
        if (values[6] != 255) pvSpCall.setSportDataShow(values[6]);
        if (values[7] != 255) pvSpCall.setUsernameFormat(values[7]);
    }

    @Override
    public void setTimeSurfaceSetting(PVBluetoothCallback callback, int dateFormat, int timeFormat, int batteryShow, int lunarFormat,
                                      int screenFormat, int backgroundStyle, int sportDataShow, int usernameFormat) {
        // Same eight fields in the same order as the reply; a 255 is sent as is, and
        // storeTimeSurface then leaves that PSP value unchanged.
        final int[] values = new int[]{dateFormat, timeFormat, batteryShow, lunarFormat, screenFormat, backgroundStyle, sportDataShow, usernameFormat};
        set(callback, BluetoothCommandType.SET_TIME_SURFACE_SETTING, CMD_TIME_SURFACE, bytes(values), new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                storeTimeSurface(values);
                return null;
            }
        });
    }

    //L28T: time format, unit, date format, battery display
    @Override
    public void getTimeUnitFormat(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_TIME_UNIT_FORMAT, CMD_TIME_UNIT_FORMAT, null, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                // Unlike storeTimeSurface there is no 255 check here: every byte is stored.
                byte[] reply = reply(leaf);
                pvSpCall.setTimeFormat(u8(reply, 0));
                pvSpCall.setUnit(u8(reply, 1));
                pvSpCall.setDateFormat(u8(reply, 2));
                pvSpCall.setBatteryShow(u8(reply, 3));
                return null;
            }
        });
    }

    //L53C form: month and day as the caller gives them, then the 12 h flag
    @Override
    public void setDateTime(PVBluetoothCallback callback, int year, int month, int day, int hour, int min, int sec, int is12h, int reserve) {
        set(callback, BluetoothCommandType.SET_DATE_TIME, CMD_DATE_TIME,
                concat(ParseUtil.intToByteArray(year, 2), bytes(month, day, hour, min, sec, is12h, reserve)), null);
    }

    /**
     * The twelve-byte layout from dateTimeContent, the same one bind sends.
     */
    @Override
    public void setDateTime(PVBluetoothCallback callback, int year, int month, int day, int hour, int min, int sec, int weekStart,
                            int reserve, int timeZoneUnit, int timeZoneHour, int timeZoneMin) {
        set(callback, BluetoothCommandType.SET_DATE_TIME, CMD_DATE_TIME,
                dateTimeContent(year, month, day, hour, min, sec, weekStart, reserve, timeZoneUnit, timeZoneHour, timeZoneMin), null);
    }

    /**
     * Same, with the queue type and watches chosen by the caller.
     */
    public void setDateTime(PVBluetoothCallback callback, int year, int month, int day, int hour, int min, int sec, int weekStart,
                            int reserve, int timeZoneUnit, int timeZoneHour, int timeZoneMin, int commandType, String... macs) {
        send(callback, BluetoothCommandType.SET_DATE_TIME, CMD_DATE_TIME, Leaf.ACTION_SET,
                dateTimeContent(year, month, day, hour, min, sec, weekStart, reserve, timeZoneUnit, timeZoneHour, timeZoneMin),
                commandType, null, checkMACs(macs));
    }

    /**
     * Three zone bytes, then up to 64 bytes of UTF-8 city text; the city is stored once the watch
     * acknowledges.
     */
    @Override
    public void setTimeZone(PVBluetoothCallback callback, int timeZoneUnit, int timeZoneHour, int timeZoneMin, final String cityCountry) {
        set(callback, BluetoothCommandType.SET_TIME_ZONE, CMD_TIME_ZONE,
                concat(bytes(timeZoneUnit, timeZoneHour, timeZoneMin), text(cityCountry, 64)), new ReplyHandler() {
                    @Override
                    public Object[] onReply(String mac, Leaf leaf) {
                        pvSpCall.setCityCountry(cityCountry);
                        return null;
                    }
                });
    }

    /**
     * Reported under BIND_SUCCESS; nothing is stored.
     */
    @Override
    public void setLanguage(PVBluetoothCallback callback, int language) {
        set(callback, BluetoothCommandType.BIND_SUCCESS, CMD_LANGUAGE, bytes(language), null);
    }

    // ------------------------------------------------------------------------------------------
    // switches: 24 bits, item n = bit n (see SwitchSetting)

    private void storeSwitches(BluetoothVar v) {
        // Only ten switches are copied to PSP; the rest stay on the BluetoothVar.
        pvSpCall.setAntiSwitch(v.antiLostSwitch);
        pvSpCall.setAutoSleepSwitch(v.autoSleepSwitch);
        pvSpCall.setCallSwitch(v.incomeCallSwitch);
        pvSpCall.setMissCallSwitch(v.missCallSwitch);
        pvSpCall.setSMSSwitch(v.smsSwitch);
        pvSpCall.setSocialSwitch(v.socialSwitch);
        pvSpCall.setEmailSwitch(v.emailSwitch);
        pvSpCall.setCalendarSwitch(v.calendarSwitch);
        pvSpCall.setRaiseWakeSwitch(v.raiseWakeSwitch);
        pvSpCall.setHrvSwitch(v.moodSwitch);
    }

    @Override
    public void getSwitchSetting(PVBluetoothCallback callback) {
        // SwitchSetting leaf built with 1, 0; its handler copies the switches from the leaf's
        // BluetoothVar.
        for (String mac : checkMACs()) {
            MBluetooth.INSTANCE.sendLeaf(new SwitchSetting(result(callback, BluetoothCommandType.GET_SWITCH, new ReplyHandler() {
                @Override
                public Object[] onReply(String mac, Leaf leaf) {
                    storeSwitches(leaf.bluetoothVar);
                    return null;
                }
            }), 1, 0), MBluetooth.TYPE_SETTING, mac);
        }
        // Checked after the loop: with no watch the loop sent nothing, and the callback gets a
        // single onFail.
        if (checkMACs().length == 0 && callback != null) {
            callback.onFail("", BluetoothCommandType.GET_SWITCH);
        }
    }

    @Override
    public void setSwitchSetting(PVBluetoothCallback callback, final int item, final boolean open) {
        // SwitchSetting leaf built with 3, the item number and 1 or 0.
        for (String mac : checkMACs()) {
            MBluetooth.INSTANCE.sendLeaf(new SwitchSetting(result(callback, BluetoothCommandType.SET_SWITCH, new ReplyHandler() {
                @Override
                public Object[] onReply(String mac, Leaf leaf) {
                    BluetoothVar v = leaf.bluetoothVar;
                    // Item numbers outside 0 to 22 are still sent but change no field here.
                    switch (item) {
                        case 0: v.antiLostSwitch = open; break;
                        case 1: v.autoSyncSwitch = open; break;
                        case 2: v.sleepSwitch = open; break;
                        case 3: v.autoSleepSwitch = open; break;
                        case 4: v.incomeCallSwitch = open; break;
                        case 5: v.missCallSwitch = open; break;
                        case 6: v.smsSwitch = open; break;
                        case 7: v.socialSwitch = open; break;
                        case 8: v.emailSwitch = open; break;
                        case 9: v.calendarSwitch = open; break;
                        case 10: v.sedentarySwitch = open; break;
                        case 11: v.lowPowerSwitch = open; break;
                        case 12: v.secondRemindSwitch = open; break;
                        case 13: v.ringSwitch = open; break;
                        case 14: v.raiseWakeSwitch = open; break;
                        case 15: v.goalAchievedSwitch = open; break;
                        case 16: v.realHeartRateSwitch = open; break;
                        case 17: v.superAlarmClockSwitch = open; break;
                        case 18: v.heartRateMonitorSwitch = open; break;
                        case 19: v.threeAxesSensorSwitch = open; break;
                        case 20: v.slidingVibrationSwitch = open; break;
                        case 21: v.moodSwitch = open; break;
                        case 22: v.clickVibrationSwitch = open; break;
                    }
                    // Only the ten switches PSP keeps are mirrored there, the same ten
                    // storeSwitches copies.
                    switch (item) {
                        case 0: pvSpCall.setAntiSwitch(open); break;
                        case 3: pvSpCall.setAutoSleepSwitch(open); break;
                        case 4: pvSpCall.setCallSwitch(open); break;
                        case 5: pvSpCall.setMissCallSwitch(open); break;
                        case 6: pvSpCall.setSMSSwitch(open); break;
                        case 7: pvSpCall.setSocialSwitch(open); break;
                        case 8: pvSpCall.setEmailSwitch(open); break;
                        case 9: pvSpCall.setCalendarSwitch(open); break;
                        case 14: pvSpCall.setRaiseWakeSwitch(open); break;
                        case 21: pvSpCall.setHrvSwitch(open); break;
                    }
                    return null;
                }
            }), 3, (byte) item, (byte) (open ? 1 : 0)), MBluetooth.TYPE_SETTING, mac);
        }
        if (checkMACs().length == 0 && callback != null) {
            callback.onFail("", BluetoothCommandType.SET_SWITCH);
        }
    }

    // ------------------------------------------------------------------------------------------
    // other settings

    //shock mode per notification: anti-lost, call, miss call, SMS, social, email, calendar (types 0, 2..7)
    @Override
    public void getShockMode(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_SHOCK_MODE, CMD_SHOCK_MODE, null, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                // Byte 1 is not read; the reply must hold at least 8 bytes, since byte 7 is.
                byte[] r = reply(leaf);
                pvSpCall.setAntiShock(u8(r, 0));
                pvSpCall.setCallShock(u8(r, 2));
                pvSpCall.setMissCallShock(u8(r, 3));
                pvSpCall.setSMSShock(u8(r, 4));
                pvSpCall.setSocialShock(u8(r, 5));
                pvSpCall.setEmailShock(u8(r, 6));
                pvSpCall.setCalendarShock(u8(r, 7));
                return null;
            }
        });
    }

    @Override
    public void setShockMode(PVBluetoothCallback callback, final int type, final int mode) {
        set(callback, BluetoothCommandType.SET_SHOCK_MODE, CMD_SHOCK_MODE, bytes(type, mode), new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                // Types 1 and above 7 are acknowledged but stored nowhere.
                switch (type) {
                    case 0: pvSpCall.setAntiShock(mode); break;
                    case 2: pvSpCall.setCallShock(mode); break;
                    case 3: pvSpCall.setMissCallShock(mode); break;
                    case 4: pvSpCall.setSMSShock(mode); break;
                    case 5: pvSpCall.setSocialShock(mode); break;
                    case 6: pvSpCall.setEmailShock(mode); break;
                    case 7: pvSpCall.setCalendarShock(mode); break;
                }
                return null;
            }
        });
    }

    @Override
    public void getShockStrength(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_SHOCK_STRENGTH, CMD_SHOCK_STRENGTH, null, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                pvSpCall.setShockStrength(u8(reply(leaf), 0));
                return null;
            }
        });
    }

    @Override
    public void setShockStrength(PVBluetoothCallback callback, final int level) {
        set(callback, BluetoothCommandType.SET_SHOCK_STRENGTH, CMD_SHOCK_STRENGTH, bytes(level), new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                pvSpCall.setShockStrength(level);
                return null;
            }
        });
    }

    @Override
    public void getAnalogMode(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_ANALOG_MODE, CMD_ANALOG_MODE, null, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                // A nonzero byte 1 here and setAnalogMode's isLeftSide end up in the same PSP
                // flag.
                byte[] r = reply(leaf);
                pvSpCall.setAnalogModeType(u8(r, 0));
                pvSpCall.setAnalogModeScale(u8(r, 1) != 0);
                return null;
            }
        });
    }

    @Override
    public void setAnalogMode(PVBluetoothCallback callback, final int position, final boolean isLeftSide) {
        set(callback, BluetoothCommandType.SET_ANALOG_MODE, CMD_ANALOG_MODE, bytes(position, isLeftSide ? 1 : 0), new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                pvSpCall.setAnalogModeType(position);
                pvSpCall.setAnalogModeScale(isLeftSide);
                return null;
            }
        });
    }

    @Override
    public void getAutoSleep(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_AUTO_SLEEP, CMD_AUTO_SLEEP, null, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                byte[] r = reply(leaf);
                pvSpCall.setBedtimeHour(u8(r, 0));
                pvSpCall.setBedTimeMin(u8(r, 1));
                pvSpCall.setAwakeTimeHour(u8(r, 2));
                pvSpCall.setAwakeTimeMin(u8(r, 3));
                return null;
            }
        });
    }

    @Override
    public void setAutoSleep(PVBluetoothCallback callback, final int bedHour, final int bedMin, final int awakeHour, final int awakeMin, int week) {
        set(callback, BluetoothCommandType.SET_AUTO_SLEEP, CMD_AUTO_SLEEP, bytes(bedHour, bedMin, awakeHour, awakeMin, week), new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                // The week byte is sent but not stored.
                pvSpCall.setBedtimeHour(bedHour);
                pvSpCall.setBedTimeMin(bedMin);
                pvSpCall.setAwakeTimeHour(awakeHour);
                pvSpCall.setAwakeTimeMin(awakeMin);
                return null;
            }
        });
    }

    /**
     * Shared by read and write, so both store the five fields the same way.
     */
    private void storeDoNotDisturb(boolean open, int startHour, int startMin, int endHour, int endMin) {
        pvSpCall.setDoNotDisturbSwitch(open);
        pvSpCall.setDoNotDisturbStartHour(startHour);
        pvSpCall.setDoNotDisturbStartMin(startMin);
        pvSpCall.setDoNotDisturbEndHour(endHour);
        pvSpCall.setDoNotDisturbEndMin(endMin);
    }

    @Override
    public void getDoNotDisturb(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_DO_NOT_DISTURB, CMD_DO_NOT_DISTURB, null, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                byte[] r = reply(leaf);
                // Reply bytes: switch, start hour, start minute, end hour, end minute.
                storeDoNotDisturb(u8(r, 0) != 0, u8(r, 1), u8(r, 2), u8(r, 3), u8(r, 4));
                return null;
            }
        });
    }

    @Override
    public void setDoNotDisturb(PVBluetoothCallback callback, final boolean open, final int startHour, final int startMin, final int endHour, final int endMin) {
        set(callback, BluetoothCommandType.SET_DO_NOT_DISTURB, CMD_DO_NOT_DISTURB, bytes(open ? 1 : 0, startHour, startMin, endHour, endMin), new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                storeDoNotDisturb(open, startHour, startMin, endHour, endMin);
                return null;
            }
        });
    }

    /**
     * Order: switch, cycle, interval, start hour and minute, end hour and minute; any nonzero
     * switch value means on.
     */
    private void storeInactivityAlert(int[] v) {
        pvSpCall.setInactivityAlertSwitch(v[0] != 0);
        pvSpCall.setInactivityAlertCycle(v[1]);
        pvSpCall.setInactivityAlertInterval(v[2]);
        pvSpCall.setInactivityAlertStartHour(v[3]);
        pvSpCall.setInactivityAlertStartMin(v[4]);
        pvSpCall.setInactivityAlertEndHour(v[5]);
        pvSpCall.setInactivityAlertEndMin(v[6]);
    }

    @Override
    public void getInactivityAlert(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_INACTIVITY_ALERT, CMD_INACTIVITY_ALERT, null, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                byte[] r = reply(leaf);
                int[] v = new int[7];
                for (int i = 0; i < v.length; i++) {
                    v[i] = u8(r, i);
                }
                storeInactivityAlert(v);
                return null;
            }
        });
    }

    @Override
    public void setInactivityAlert(PVBluetoothCallback callback, int open, int cycle, int interval, int startHour, int startMin, int endHour, int endMin) {
        // Sent as seven bytes in the storeInactivityAlert order.
        final int[] v = new int[]{open, cycle, interval, startHour, startMin, endHour, endMin};
        set(callback, BluetoothCommandType.SET_INACTIVITY_ALERT, CMD_INACTIVITY_ALERT, bytes(v), new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                storeInactivityAlert(v);
                return null;
            }
        });
    }

    //0 = automatic measuring off; both directions are told as the heart-rate settings having been read,
    //the screen then waits for the alarm threshold that it sets next
    @Override
    public void getAutoHeartRateFrequency(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_HEART_RATE_ALARM_THRESHOLD, CMD_HEART_RATE_FREQUENCY, null, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                int frequency = u8(reply(leaf), 0);
                pvSpCall.setHeartRateAutoTrackSwitch(frequency > 0);
                if (frequency > 0) {
                    pvSpCall.setHeartRateFrequency(frequency);
                }
                return null;
            }
        });
    }

    @Override
    public void setAutoHeartRateFrequency(PVBluetoothCallback callback, final int frequency) {
        set(callback, BluetoothCommandType.GET_HEART_RATE_ALARM_THRESHOLD, CMD_HEART_RATE_FREQUENCY, bytes(frequency), new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                // 0 turns tracking off but keeps the stored frequency: setting 0 after 10 leaves
                // the frequency at 10.
                pvSpCall.setHeartRateAutoTrackSwitch(frequency > 0);
                if (frequency > 0) {
                    pvSpCall.setHeartRateFrequency(frequency);
                }
                return null;
            }
        });
    }

    @Override
    public void getHeartRateAlarmThreshold(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_HEART_RATE_ALARM_THRESHOLD, CMD_HEART_RATE_ALARM, null, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                // Three bytes: switch, minimum, maximum.
                byte[] r = reply(leaf);
                pvSpCall.setHeartRateRangeAlertSwitch(u8(r, 0) != 0);
                pvSpCall.setHeartRateMin(u8(r, 1));
                pvSpCall.setHeartRateMax(u8(r, 2));
                return null;
            }
        });
    }

    @Override
    public void setHeartRateAlarmThreshold(PVBluetoothCallback callback, final int open, final int min, final int max) {
        set(callback, BluetoothCommandType.SET_HEART_RATE_ALARM_THRESHOLD, CMD_HEART_RATE_ALARM, bytes(open, min, max), new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                pvSpCall.setHeartRateRangeAlertSwitch(open != 0);
                pvSpCall.setHeartRateMin(min);
                pvSpCall.setHeartRateMax(max);
                return null;
            }
        });
    }

    /**
     * Where getOne and setOne put their single byte; PSP setters are passed as method references.
     */
    private interface IntStore {
        void store(int value);
    }

    /**
     * Reads the first reply byte unsigned, stores it and returns it as objects[0].
     */
    private void getOne(PVBluetoothCallback callback, BluetoothCommandType type, byte command, final IntStore store) {
        get(callback, type, command, null, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                int value = u8(reply(leaf), 0);
                store.store(value);
                return new Object[]{value};
            }
        });
    }

    /**
     * Sends one byte and stores the sent value after the acknowledgement; the callback gets an
     * empty payload.
     */
    private void setOne(PVBluetoothCallback callback, BluetoothCommandType type, byte command, final int value, final IntStore store) {
        set(callback, type, command, bytes(value), new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                store.store(value);
                return null;
            }
        });
    }

    @Override
    public void getPowerOffMode(PVBluetoothCallback callback) {
        getOne(callback, BluetoothCommandType.GET_POWER_OFF_MODE, CMD_POWER_OFF_MODE, pvSpCall::setPowerOffMode);
    }

    @Override
    public void setPowerOffMode(PVBluetoothCallback callback, int mode) {
        setOne(callback, BluetoothCommandType.SET_POWER_OFF_MODE, CMD_POWER_OFF_MODE, mode, pvSpCall::setPowerOffMode);
    }

    @Override
    public void getScreenBrightness(PVBluetoothCallback callback) {
        getOne(callback, BluetoothCommandType.GET_SCREEN_BRIGHTNESS, CMD_SCREEN_BRIGHTNESS, pvSpCall::setScreenBrightness);
    }

    @Override
    public void setScreenBrightness(PVBluetoothCallback callback, int brightness) {
        setOne(callback, BluetoothCommandType.SET_SCREEN_BRIGHTNESS, CMD_SCREEN_BRIGHTNESS, brightness, pvSpCall::setScreenBrightness);
    }

    @Override
    public void getBrightScreenTimeEx(PVBluetoothCallback callback) {
        getOne(callback, BluetoothCommandType.GET_BRIGHT_SCREEN_TIME, CMD_BRIGHT_SCREEN_TIME, pvSpCall::setBrightScreenTime);
    }

    @Override
    public void setBrightScreenTimeEx(PVBluetoothCallback callback, int seconds) {
        setOne(callback, BluetoothCommandType.SET_BRIGHT_SCREEN_TIME, CMD_BRIGHT_SCREEN_TIME, seconds, pvSpCall::setBrightScreenTime);
    }

    @Override
    public void getSnoozeTime(PVBluetoothCallback callback) {
        getOne(callback, BluetoothCommandType.GET_SNOOZE, CMD_SNOOZE, pvSpCall::setSnoozeTime);
    }

    @Override
    public void setSnoozeTime(PVBluetoothCallback callback, int min) {
        setOne(callback, BluetoothCommandType.SET_SNOOZE, CMD_SNOOZE, min, pvSpCall::setSnoozeTime);
    }

    @Override
    public void getUsageHabits(PVBluetoothCallback callback) {
        getOne(callback, BluetoothCommandType.GET_USAGE_HABIT, CMD_USAGE_HABIT, pvSpCall::setUsageHabits);
    }

    @Override
    public void setUsageHabits(PVBluetoothCallback callback, int leftMode) {
        setOne(callback, BluetoothCommandType.SET_USAGE_HABIT, CMD_USAGE_HABIT, leftMode, pvSpCall::setUsageHabits);
    }

    @Override
    public void getCaloriesType(PVBluetoothCallback callback) {
        getOne(callback, BluetoothCommandType.GET_CALORIES_TYPE, CMD_CALORIES_TYPE, new IntStore() {
            @Override
            public void store(int value) {
                // Any nonzero byte reads as true.
                pvSpCall.setCaloriesType(value != 0);
            }
        });
    }

    @Override
    public void setCaloriesType(PVBluetoothCallback callback, boolean caloriesType) {
        // Sent as 1 or 0.
        setOne(callback, BluetoothCommandType.SET_CALORIES_TYPE, CMD_CALORIES_TYPE, caloriesType ? 1 : 0, new IntStore() {
            @Override
            public void store(int value) {
                pvSpCall.setCaloriesType(value != 0);
            }
        });
    }

    //no screen reads a stored text size; the value goes to the callback (objects[0])
    @Override
    public void getNotificationsTextSize(PVBluetoothCallback callback) {
        // Reported as GET_SWITCH; the store does nothing.
        getOne(callback, BluetoothCommandType.GET_SWITCH, CMD_TEXT_SIZE, new IntStore() {
            @Override
            public void store(int value) {
            }
        });
    }

    /**
     * No content and nothing stored.
     */
    @Override
    public void restoreFactory(PVBluetoothCallback callback) {
        set(callback, BluetoothCommandType.RESTORE_FACTORY, CMD_RESTORE_FACTORY, null, null);
    }

    // ------------------------------------------------------------------------------------------
    // reminders, kept in ReminderDB as the watch holds them

    @Override
    public void getReminderCount(PVBluetoothCallback callback) {
        getOne(callback, BluetoothCommandType.GET_REMINDER_COUNT, CMD_REMINDER_COUNT, new IntStore() {
            @Override
            public void store(int value) {
                // A count of 0 empties the local reminder table; other counts leave it alone and
                // are returned as objects[0].
                if (value == 0) {
                    PDB.INSTANCE.delAllReminder();
                }
            }
        });
    }

    private static ReminderDB toReminderDB(ReminderBT reminderBT) {
        ReminderDB reminderDB = new ReminderDB();
        reminderDB.setType(reminderBT.type);
        reminderDB.setHour(reminderBT.hour);
        reminderDB.setMin(reminderBT.min);
        reminderDB.setShock(reminderBT.shock);
        // Cycle masked to 0-255, so a byte cycle 0x80 is stored as 128, not -128.
        reminderDB.setCycle(reminderBT.cycle & 0xFF);
        reminderDB.setContent(reminderBT.content == null ? "" : reminderBT.content);
        reminderDB.setCheck(reminderBT.enable);
        return reminderDB;
    }

    /**
     * Reminder text is limited to 60 UTF-8 bytes.
     */
    private static byte[] reminderText(ReminderBT reminderBT) {
        return text(reminderBT.content, 60);
    }

    /**
     * count 0 (L28T) reads until the watch says it has sent all of them.
     */
    @Override
    public void getReminder(PVBluetoothCallback callback, int count) {
        for (String mac : checkMACs()) {
            // The list on the BluetoothVar is cleared before the read, and ReminderDB is then
            // replaced wholesale.
            BluetoothVar bluetoothVar = getBluetoothVarByMACOrNew(mac);
            bluetoothVar.reminderBTDataList = null;
            MBluetooth.INSTANCE.sendLeaf(new RemindSettingExDateShock(result(callback, BluetoothCommandType.GET_REMINDER, new ReplyHandler() {
                @Override
                public Object[] onReply(String mac, Leaf leaf) {
                    // Local reminders are deleted before the list is checked, so a reply without a
                    // list leaves ReminderDB empty.
                    PDB.INSTANCE.delAllReminder();
                    List<ReminderBT> list = leaf.bluetoothVar.reminderBTDataList;
                    if (list != null) {
                        for (ReminderBT reminderBT : list) {
                            toReminderDB(reminderBT).save();
                        }
                    }
                    return null;
                }
            }), 1, 0, count), MBluetooth.TYPE_SETTING, mac);
        }
    }

    //the reminder's place on the watch: same time and type
    private static ReminderDB findReminderDB(ReminderBT reminderBT) {
        // A positive id matches by id; otherwise type, hour and minute must all match. The first
        // match in the stored list wins, and no match gives null.
        List<ReminderDB> list = PDB.INSTANCE.getReminderList();
        if (list != null) {
            for (ReminderDB reminderDB : list) {
                if ((reminderBT.id > 0 && reminderDB.getId() == reminderBT.id)
                        || (reminderBT.id <= 0 && reminderDB.getType() == reminderBT.type && reminderDB.getHour() == reminderBT.hour
                        && reminderDB.getMin() == reminderBT.min)) {
                    return reminderDB;
                }
            }
        }
        return null;
    }

    private void setReminder(PVBluetoothCallback callback, BluetoothCommandType type, final int operation, final ReminderBT oldReminder,
                             final ReminderBT newReminder) {
        // Operation 0 adds, 1 changes, 2 deletes (see the callers). Delete sends no text; add and
        // change send up to 60 bytes.
        byte[] content = operation == 2 ? null : reminderText(newReminder);
        // Length passed to the leaf: add 11 + text, change 21 + text, delete 11; a 10-byte text
        // gives 21 for add and 31 for change.
        int contentLen = operation == 1 ? 21 + content.length : (operation == 0 ? 11 + content.length : 11);
        for (String mac : checkMACs()) {
            MBluetooth.INSTANCE.sendLeaf(new RemindSettingExDateShock(result(callback, type, new ReplyHandler() {
                @Override
                public Object[] onReply(String mac, Leaf leaf) {
                    switch (operation) {
                        case 0:
                            toReminderDB(newReminder).save();
                            break;
                        case 1: {
                            // A change updates the row matching the old reminder, or is saved as a
                            // new row when none matches.
                            ReminderDB old = findReminderDB(oldReminder);
                            ReminderDB changed = toReminderDB(newReminder);
                            if (old != null) {
                                changed.update(old.getId());
                            } else {
                                changed.save();
                            }
                            break;
                        }
                        case 2: {
                            // Delete looks up the reminder it was given, since no old one is
                            // passed.
                            ReminderDB old = findReminderDB(newReminder);
                            if (old != null) {
                                old.delete();
                            }
                            break;
                        }
                    }
                    return null;
                }
            }), contentLen, (byte) operation, oldReminder, content, newReminder), MBluetooth.TYPE_SETTING, mac);
        }
    }

    @Override
    public void addReminder(PVBluetoothCallback callback, ReminderBT reminder) {
        setReminder(callback, BluetoothCommandType.NEW_REMINDER, 0, null, reminder);
    }

    @Override
    public void changeReminder(PVBluetoothCallback callback, ReminderBT oldReminder, ReminderBT newReminder) {
        setReminder(callback, BluetoothCommandType.CHANGE_REMINDER, 1, oldReminder, newReminder);
    }

    @Override
    public void deleteReminder(PVBluetoothCallback callback, ReminderBT reminder) {
        setReminder(callback, BluetoothCommandType.DELETE_A_REMINDER, 2, null, reminder);
    }

    // ------------------------------------------------------------------------------------------
    // preset replies: the watch keeps each text with the CRC16 the app gives it

    @Override
    public void getCustomizeCountCRC(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_CUSTOMIZE_COUNT_CRC, CMD_REPLY_COUNT_CRC, null, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                // Reply: count, then 2 bytes per CRC, with values[0] as the count; a count of 2
                // followed by four bytes gives {2, first CRC, second CRC}.
                byte[] r = reply(leaf);
                int count = u8(r, 0);
                int[] values = new int[count + 1];
                values[0] = count;
                for (int i = 0; i < count; i++) {
                    values[i + 1] = (int) ParseUtil.bytesToLong(r, 1 + i * 2, 2 + i * 2);
                }
                return new Object[]{values};
            }
        });
    }

    //records: index, CRC16 (2), text as UTF-16LE
    @Override
    public void getCustomizeReply(PVBluetoothCallback callback, final int mode, int[] crcArray, int count) {
        // Content: mode, count, then 2 bytes per given CRC; three CRCs make 8 bytes.
        byte[] content = bytes(mode, count);
        if (crcArray != null) {
            for (int crc : crcArray) {
                content = concat(content, ParseUtil.intToByteArray(crc, 2));
            }
        }
        for (String mac : checkMACs()) {
            records(callback, BluetoothCommandType.GET_CUSTOMIZE_REPLY, CMD_REPLY, content, MBluetooth.TYPE_SETTING, new ReplyHandler() {
                @Override
                public Object[] onReply(String mac, Leaf leaf) {
                    String key = "customize_reply";
                    int slot = 1;
                    // Mode 0 empties slots 1 to 10 and fills from slot 1; any other mode moves
                    // past slots that already hold text and fills after them.
                    if (mode == 0) {
                        for (int i = 1; i <= 10; i++) {
                            pvSpCall.delSPValue(key + i);
                        }
                    } else {
                        while (slot <= 10 && !TextUtils.isEmpty((String) pvSpCall.getSPValue(key + slot, 1))) {
                            slot++;
                        }
                    }
                    // Text starts at byte 3, after the index and CRC; records beyond slot 10 are
                    // dropped. With slots 1-3 full and 5 records, they land in slots 4 to 8.
                    for (byte[] record : ((CommonLeaf) leaf).records) {
                        if (slot > 10) {
                            break;
                        }
                        pvSpCall.setSPValue(key + slot, ParseUtil.unicodeToString(record, 3, record.length - 3));
                        slot++;
                    }
                    return null;
                }
            }, mac);
        }
    }

    @Override
    public void setCustomizeReply(PVBluetoothCallback callback, int operation, int position, int crc16, String text) {
        // Operation 0 adds, 1 changes, anything else deletes.
        BluetoothCommandType type = operation == 0 ? BluetoothCommandType.SET_CUSTOMIZE_REPLY_ADD
                : (operation == 1 ? BluetoothCommandType.SET_CUSTOMIZE_REPLY_CHG : BluetoothCommandType.SET_CUSTOMIZE_REPLY_DEL);
        byte[] content = concat(bytes(operation, position), ParseUtil.intToByteArray(crc16, 2));
        // Delete sends only operation, position and CRC (4 bytes); the others add the text through
        // stringToUnicode.
        if (operation != 2) {
            content = concat(content, ParseUtil.stringToUnicode(text));
        }
        set(callback, type, CMD_REPLY, content, null);
    }

    // ------------------------------------------------------------------------------------------
    // watch faces (CustomizeWatchFaceEx): objects[0] = long[]{CRC or ID, OTA start address}

    @Override
    public void getCustomizeWatchFace(PVBluetoothCallback callback, int protocol, byte[] crc) {
        // With a CRC: order 1 and length 5; without: order 0 and length 1. Only the first 4 CRC
        // bytes are sent, zero-padded when shorter.
        int order = crc != null && crc.length > 0 ? 1 : 0;
        byte[] value = new byte[4];
        if (crc != null) {
            System.arraycopy(crc, 0, value, 0, Math.min(4, crc.length));
        }
        for (String mac : checkMACs()) {
            MBluetooth.INSTANCE.sendLeaf(new CustomizeWatchFaceEx(result(callback, BluetoothCommandType.GET_CUSTOMIZE_WATCH_FACE, watchFaceHandler),
                    order == 1 ? 5 : 1, order, value), MBluetooth.TYPE_SETTING, mac);
        }
    }

    private final ReplyHandler watchFaceHandler = new ReplyHandler() {
        @Override
        public Object[] onReply(String mac, Leaf leaf) {
            BluetoothVar v = leaf.bluetoothVar;
            // First entry read as unsigned 32-bit, so -1 becomes 4294967295; no entries gives 0.
            long first = v.watchFaceCRCOrIdArray != null && v.watchFaceCRCOrIdArray.length > 0 ? v.watchFaceCRCOrIdArray[0] & 0xFFFFFFFFL : 0;
            return new Object[]{new long[]{first, v.watchFaceOTAAddress}};
        }
    };

    /**
     * Fixed-length field filled with 255 and overlaid with value: {10, 20} at length 4 gives 10,
     * 20, 255, 255, and null gives all 255.
     */
    private static byte[] coordinate(byte[] value, int len) {
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) 255;
        }
        if (value != null) {
            System.arraycopy(value, 0, result, 0, Math.min(len, value.length));
        }
        return result;
    }

    @Override
    public void setCustomizeWatchFace(PVBluetoothCallback callback, int protocol, boolean isOTA, byte[] crc, CustomizeWatchFaceBT face) {
        byte[] value = new byte[4];
        if (crc != null) {
            System.arraycopy(crc, 0, value, 0, Math.min(4, crc.length));
        }
        byte[] custom = null;
        if (face != null) {
            // Coordinates take 4 bytes each in protocol type 2, else 2. Nine coordinates and the
            // two style bytes make 20 bytes at length 2 and 38 at length 4.
            int len = face.protocolType == 2 ? 4 : 2;
            custom = concat(coordinate(face.heartRateCoordinate, len), coordinate(face.stepCoordinate, len), coordinate(face.caloriesCoordinate, len),
                    coordinate(face.distanceCoordinate, len), coordinate(face.dateCoordinate, len), coordinate(face.weatherCoordinate, len),
                    coordinate(face.batteryCoordinate, len), coordinate(face.sportTimeCoordinate, len),
                    bytes(face.watchFaceStyle, face.pointStyle), coordinate(face.secondTimeZoneCoordinate, len));
        }
        //order 1: ask for the OTA address of a new face, 2: set a face with its layout
        byte order = (byte) (isOTA ? 1 : 2);
        // Length 5 for order 1, and 25 or 43 for order 2 with a layout; the layout bytes are
        // passed to the leaf either way.
        int dataLen = 5 + (order == 2 && custom != null ? custom.length : 0);
        for (String mac : checkMACs()) {
            MBluetooth.INSTANCE.sendLeaf(new CustomizeWatchFaceEx(result(callback, BluetoothCommandType.SET_CUSTOMIZE_WATCH_FACE, watchFaceHandler),
                    dataLen, order, value, custom), MBluetooth.TYPE_SETTING, mac);
        }
    }

    //order 3 removes the face with that CRC
    @Override
    public void delCustomizeWatchFace(PVBluetoothCallback callback, int protocol, boolean isOTA, byte[] crc) {
        byte[] value = new byte[4];
        if (crc != null) {
            System.arraycopy(crc, 0, value, 0, Math.min(4, crc.length));
        }
        for (String mac : checkMACs()) {
            // No handler, so a success carries an empty payload.
            MBluetooth.INSTANCE.sendLeaf(new CustomizeWatchFaceEx(result(callback, BluetoothCommandType.SET_CUSTOMIZE_WATCH_FACE, null),
                    5, (byte) 3, value, null), MBluetooth.TYPE_SETTING, mac);
        }
    }

    // ------------------------------------------------------------------------------------------
    // analog hand calibration

    @Override
    public void setTranSpeed(PVBluetoothCallback callback, int speed) {
        // the hand-moving steps report nothing: only the MACHINE_TIME reply ends the calibration screen
        set(null, BluetoothCommandType.MACHINE_TIME, CMD_TRAN_SPEED, bytes(speed), null);
    }

    /**
     * Hour and minute flags as 1 or 0, then the operation byte; sent with no callback.
     */
    @Override
    public void watchMoveKeep(PVBluetoothCallback callback, boolean hourHand, boolean minuteHand, int operation) {
        set(null, BluetoothCommandType.MACHINE_TIME, CMD_MOVE_KEEP, bytes(hourHand ? 1 : 0, minuteHand ? 1 : 0, operation), null);
    }

    /**
     * Unlike watchMoveKeep this one reports through the callback, as MACHINE_TIME.
     */
    @Override
    public void watchMoveOne(PVBluetoothCallback callback, boolean hourHand, boolean minuteHand, int step) {
        set(callback, BluetoothCommandType.MACHINE_TIME, CMD_MOVE_ONE, bytes(hourHand ? 1 : 0, minuteHand ? 1 : 0, step), null);
    }

    /**
     * Eight bytes: hour-hand and minute-hand angles (2 bytes each), then hour, minute, second and
     * reserve.
     */
    @Override
    public void machineTiming(PVBluetoothCallback callback, int hourAngle, int minuteAngle, int hour, int min, int sec, int reserve) {
        set(callback, BluetoothCommandType.MACHINE_TIME, CMD_MACHINE_TIME,
                concat(ParseUtil.intToByteArray(hourAngle, 2), ParseUtil.intToByteArray(minuteAngle, 2), bytes(hour, min, sec, reserve)), null);
    }

    // ------------------------------------------------------------------------------------------
    // messages to the watch (no callback)

    private void message(byte command, byte[] content) {
        // Fire-and-forget: no callback and no handler, so with no bound watch nothing is queued
        // and no one is told. SEND_WEATHER only labels the log lines.
        send(null, BluetoothCommandType.SEND_WEATHER, command, Leaf.ACTION_SET, content, MBluetooth.TYPE_MESSAGE, null, checkMACs());
    }

    @Override
    public void sendIncomeCall(String name) {
        // Caller name, up to 64 UTF-8 bytes.
        message(CMD_INCOME_CALL, text(name, 64));
    }

    @Override
    public void sendMissCall(String name, Date date, int badgeNumber) {
        // Badge count, time in seconds, then the name.
        message(CMD_MISS_CALL, concat(bytes(badgeNumber), seconds(date), text(name, 64)));
    }

    @Override
    public void sendOffCall() {
        message(CMD_OFF_CALL, new byte[0]);
    }

    @Override
    public void sendSMS(String title, String content, Date date, int consecutiveCount) {
        // Count, time, title up to 32 bytes, a zero byte ending the title, content up to 160
        // bytes: at most 198 bytes.
        message(CMD_SMS, concat(bytes(consecutiveCount), seconds(date), text(title, 32), new byte[]{0}, text(content, 160)));
    }

    @Override
    public void sendSocial(String title, String content, Date date, byte type, int consecutiveCount, int key, boolean checkFlag) {
        // Type, count, key and flag take one byte each, so only the low 8 bits of key are sent
        // (300 goes as 44).
        message(CMD_SOCIAL, concat(bytes(type, consecutiveCount, key, checkFlag ? 1 : 0), seconds(date), text(title, 32), new byte[]{0}, text(content, 160)));
    }

    //L38I form, from GlobalTask
    public void sendSocial(String title, String content, Date date, int type, int consecutiveCount, int commandType, String... macs) {
        // L38I form: key and flag sent as 0, queue type and watches chosen by the caller.
        send(null, BluetoothCommandType.SEND_WEATHER, CMD_SOCIAL, Leaf.ACTION_SET,
                concat(bytes(type, consecutiveCount, 0, 0), seconds(date), text(title, 32), new byte[]{0}, text(content, 160)),
                commandType, null, checkMACs(macs));
    }

    @Override
    public void sendEmail(String title, String content, Date date, int emailIndex, int colorIndex) {
        // Mail index and colour index, then the same title and content layout as SMS.
        message(CMD_EMAIL, concat(bytes(emailIndex, colorIndex), seconds(date), text(title, 32), new byte[]{0}, text(content, 160)));
    }

    @Override
    public void sendSchedule(String title, Date date, int count) {
        // Count, time, title up to 64 bytes.
        message(CMD_SCHEDULE, concat(bytes(count), seconds(date), text(title, 64)));
    }

    //eight 4-byte day masks
    @Override
    public void setCalendarMonthView(PVBluetoothCallback callback, long month7, long month0, long month1, long month2, long month3,
                                     long month4, long month5, long month6) {
        // Thirty-two bytes: month7 first, then month0 to month6.
        byte[] content = new byte[0];
        for (long month : new long[]{month7, month0, month1, month2, month3, month4, month5, month6}) {
            content = concat(content, ParseUtil.longToByteArray(month, 4));
        }
        send(callback, BluetoothCommandType.SEND_WEATHER, CMD_CALENDAR_MONTH, Leaf.ACTION_SET, content, MBluetooth.TYPE_MESSAGE, null, checkMACs());
    }

    //one frame per event: type, flag, time (s), title
    @Override
    public void setCalendarDayView(PVBluetoothCallback callback, List<CalendarBT> calendarList) {
        // One command per event, each with the same callback, so it hears back once per event and
        // watch; a null list sends nothing.
        if (calendarList == null) {
            return;
        }
        for (CalendarBT calendarBT : calendarList) {
            // The event time is given in milliseconds and sent in seconds.
            send(callback, BluetoothCommandType.SEND_WEATHER, CMD_CALENDAR_DAY, Leaf.ACTION_SET,
                    concat(bytes(calendarBT.type, calendarBT.flag), ParseUtil.longToByteArray(calendarBT.timeStamp / 1000L, 4), text(calendarBT.content, 64)),
                    MBluetooth.TYPE_CONTACT_CALENDAR, null, checkMACs());
        }
    }

    //unit (0 Celsius, 1 Fahrenheit), day count, 5 bytes a day (unit, current, min, max, type), city
    @Override
    public void sendWeather(PVBluetoothCallback callback, String city, boolean temperatureUnit, List<WeatherBT> weatherList) {
        // true sends unit 0. Three days and a 5-byte city make 2 + 15 + 5 = 22 bytes.
        byte[] content = bytes(temperatureUnit ? 0 : 1, weatherList == null ? 0 : weatherList.size());
        if (weatherList != null) {
            for (WeatherBT weatherBT : weatherList) {
                content = concat(content, bytes(weatherBT.unit, weatherBT.current, weatherBT.min, weatherBT.max, weatherBT.type));
            }
        }
        set(callback, BluetoothCommandType.SEND_WEATHER, CMD_WEATHER, concat(content, text(city, 32)), null);
    }

    public void send38IWeather(PVBluetoothCallback callback, Weather weather) {
        // A missing condition sends temperature and code 0; weather itself must not be null.
        int temp = weather.condition == null ? 0 : weather.condition.temp;
        int code = weather.condition == null ? 0 : weather.condition.code;
        set(callback, BluetoothCommandType.SEND_WEATHER, CMD_38I_WEATHER, concat(bytes(weather.temperatureUnit ? 0 : 1, temp, code), text(weather.city, 32)), null);
    }

    @Override
    public void sendTakePhotoResponse() {
        // A fixed 11-byte frame built by hand, sent to the target watches on the control queue.
        MBluetooth.INSTANCE.sendCustomLeaf(null, new byte[]{Leaf.HEAD_6F, CMD_TAKE_PHOTO, Leaf.ACTION_SET, 0x05, 0x00, 0x03, 0x00, 0x00, 0x00, 0x00, Leaf.END},
                true, false, MBluetooth.TYPE_CONTROL, checkMACs());
    }

    //attr, type, number, 0, name
    @Override
    public void setPhoneContact(PVBluetoothCallback callback, int attr, int type, String number, String name) {
        // Attr, type, number up to 20 bytes, a zero separator, name up to 32 bytes; sent on the
        // contact-calendar queue, which clearContactCalendarCommand empties.
        send(callback, BluetoothCommandType.SET_PHONE_BOOK_CONTACT, CMD_PHONE_CONTACT, Leaf.ACTION_SET,
                concat(bytes(attr, type), text(number, 20), new byte[]{0}, text(name, 32)), MBluetooth.TYPE_CONTACT_CALENDAR, null, checkMACs());
    }

    // ------------------------------------------------------------------------------------------
    // NB payment cards

    //the watch answers the number of cards it holds; PaymentUI reads it from customResponseByteArray[0]
    public void getNBBankCount(PVBluetoothCallback callback) {
        get(callback, BluetoothCommandType.GET_NB_BANK_COUNT, CMD_NB_BANK_COUNT, null, new ReplyHandler() {
            @Override
            public Object[] onReply(String mac, Leaf leaf) {
                // The whole reply is kept for PaymentUI, and its first byte also goes to
                // objects[0].
                leaf.bluetoothVar.customResponseByteArray = reply(leaf);
                return new Object[]{u8(reply(leaf), 0)};
            }
        });
    }

    //isBank, operation (0 add, 2 delete), card type, first-card flag, number or code
    public void sendNBBankOrTrafficCardSetting(PVBluetoothCallback callback, boolean isBank, int operation, int cardType, boolean flag, String cardNumberOrCode) {
        set(callback, BluetoothCommandType.SET_NB_BANK_INFO, CMD_NB_BANK_SET,
                concat(bytes(isBank ? 1 : 0, operation, cardType, flag ? 1 : 0), text(cardNumberOrCode, 32)), null);
    }
}
