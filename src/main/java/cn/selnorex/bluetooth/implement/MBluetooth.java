/*
 * Keeps one Device per MAC, each with an auto-connect GATT, a FIFO queue of commands and at most
 * one current command. Every GATT callback is re-posted to the main looper and ignored unless it
 * comes from the gatt the device holds now; the link counts as connected only once the
 * notification descriptor write completes, which also starts the queue. sendNext writes one leaf
 * at a time, receive routes notifications to the current command's parser, and handleResult keeps
 * waiting, resends or finishes it. Answers to the watch skip the queue but wait for the write in
 * progress. Disconnect or loss fails every pending command with -1.
 */
package cn.selnorex.bluetooth.implement;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.selnorex.bluetooth.BluetoothMessage;
import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.protocol.CustomLeaf;
import cn.selnorex.bluetooth.protocol.Leaf;
import cn.selnorex.bluetooth.util.LogUtil;
import cn.selnorex.bluetooth.util.ParseUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

/**
 * The link to the watches: one GATT connection and one command queue per device. A command is
 * written to the watch's write characteristic, its replies come back as notifications and are
 * parsed by the command itself, and the next one goes out when it is done, failed or timed out.
 */
public enum MBluetooth {
    INSTANCE;

    private static final String TAG = "MBluetooth";

    //command kinds, the int passed before the MAC addresses
    public static final int TYPE_BIND = 0;
    /**
     * These kinds only tag commands for clearSendCommandByType and containCommandType; they do not
     * change how a command is sent.
     */
    public static final int TYPE_SETTING = 1;
    public static final int TYPE_CONTROL = 2;
    public static final int TYPE_SYNC = 4;
    public static final int TYPE_MESSAGE = 5;
    public static final int TYPE_CONTACT_CALENDAR = 6;

    /**
     * The 8 s timer starts on the write and is restarted on each partial result (3) and each
     * resend; a leaf answering 5 is rewritten while resend goes 0, 1, 2, so at most 4 writes
     * before it fails with -1.
     */
    private static final long COMMAND_TIME_OUT = 8000L;
    private static final int MAX_RESEND = 3;

    //the watch's GATT service: frames go to the write characteristic and come back as notifications
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The standard Client Characteristic Configuration descriptor, written to turn notifications
     * on.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Entries are created by connect or by sendLeaf for an unknown MAC and are never removed.
     */
    private final Map<String, Device> devices = new HashMap<>();
    private Handler handler;
    private boolean serviceStarted;

    private static class Command {
        Leaf leaf;
        int type;
        /**
         * Number of rewrites after a result 5, checked against MAX_RESEND.
         */
        int resend;

        Command(Leaf leaf, int type) {
            this.leaf = leaf;
            this.type = type;
        }
    }

    private class Device {
        final String mac;
        final BluetoothVar bluetoothVar;
        final LinkedList<Command> queue = new LinkedList<>();
        Command current;
        Context context;
        BluetoothGatt gatt;
        BluetoothGattCharacteristic writeCharacteristic;
        boolean connected;
        boolean wantConnect;
        //a read that ended on its records may still get the watch's end acknowledgement
        byte ignoreAck;
        boolean hasIgnoreAck;
        //the leaf whose write the stack has not confirmed yet, and answers waiting for it
        Leaf writing;
        final LinkedList<Leaf> answers = new LinkedList<>();

        /**
         * One instance per device, so removeCallbacks cancels exactly this device's timer.
         */
        final Runnable timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, mac + " command timed out");
                finishCurrent(-1);
            }
        };

        //GATT calls back on a binder thread: each event is handled on the main looper, and only
        //for the connection the device holds now
        final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Events from a gatt that disconnect or lost has already dropped fail this
                        // check and are ignored.
                        if (g != gatt) {
                            return;
                        }
                        // The status argument is not looked at; only the new state decides.
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            g.discoverServices();
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            // lost closes this gatt and, if connect is still wanted, opens a new
                            // one.
                            lost(Device.this);
                        }
                    }
                });
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt g, int status) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (g != gatt) {
                            return;
                        }
                        BluetoothGattService service = g.getService(SERVICE_UUID);
                        // Without the watch's service the device never becomes connected, so every
                        // command sent to it fails at once.
                        if (service == null) {
                            return;
                        }
                        writeCharacteristic = service.getCharacteristic(WRITE_UUID);
                        BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
                        // Notifications need both the local switch and the descriptor write;
                        // completion of that write is taken in onDescriptorWrite as link ready.
                        g.setCharacteristicNotification(notify, true);
                        BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG_UUID);
                        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        g.writeDescriptor(config);
                    }
                });
            }

            @Override
            public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                //notifications are on: the link is ready
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first descriptor write completion of a connection marks it
                        // ready and posts the event.
                        if (g != gatt || connected) {
                            return;
                        }
                        connected = true;
                        LogUtil.i(TAG, mac + " connected");
                        EventBus.getDefault().post(new BluetoothMessage(BluetoothMessage.ACTION_GATT_DISCOVERED));
                        sendNext(Device.this);
                    }
                });
            }

            @Override
            public void onCharacteristicChanged(final BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                // The value is read on the callback thread before the post, so the frame handled
                // later is the one of this notification.
                final byte[] frame = characteristic.getValue();
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (g == gatt) {
                            receive(Device.this, frame);
                        }
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (g != gatt || writing == null) {
                            return;
                        }
                        Leaf leaf = writing;
                        writing = null;
                        // Any status other than GATT_SUCCESS is reported as -1.
                        int result = status == BluetoothGatt.GATT_SUCCESS ? 0 : -1;
                        if (leaf instanceof CustomLeaf && ((CustomLeaf) leaf).isWatch83BResponse() && leaf.getResultCallback() != null) {
                            leaf.getResultCallback().onResult(mac, leaf, result);
                        }
                        // Answers waiting for this write go out now, before any queued command.
                        writeAnswers(Device.this);
                        // A command that expects no reply completes on its write confirmation; a
                        // command waiting for a reply stays current, and sendNext then returns at
                        // once.
                        if (current != null && current.leaf == leaf && leaf.isNoResponse()) {
                            finishCurrent(result);
                        } else {
                            sendNext(Device.this);
                        }
                    }
                });
            }
        };

        Device(String mac) {
            this.mac = mac;
            this.bluetoothVar = new BluetoothVar(mac);
        }

        /**
         * current is cleared before the callback, so a leaf sent from inside the callback can
         * start immediately; the trailing sendNext then returns or starts the next queued command.
         */
        void finishCurrent(int result) {
            getHandler().removeCallbacks(timeOutRunnable);
            Command command = current;
            current = null;
            if (command != null && command.leaf.getResultCallback() != null) {
                command.leaf.getResultCallback().onResult(mac, command.leaf, result);
            }
            sendNext(this);
        }
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private Device getDevice(String mac) {
        Device device = devices.get(mac);
        if (device == null) {
            device = new Device(mac);
            devices.put(mac, device);
        }
        return device;
    }

    private static boolean isBluetoothOn() {
        // Without an adapter, or with Bluetooth off, no connection is attempted.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Only sets the flag and posts the event; no connection is started.
     */
    public void startService() {
        serviceStarted = true;
        EventBus.getDefault().post(new BluetoothMessage(BluetoothMessage.START_SERVICE_SUCCESS));
    }

    /**
     * Also fails every pending command of every device with -1.
     */
    public void endService() {
        serviceStarted = false;
        for (Device device : devices.values()) {
            disconnect(device);
        }
    }

    public boolean isServiceStarted() {
        return serviceStarted;
    }

    public BluetoothVar getBluetoothVar(String mac) {
        Device device = devices.get(mac);
        return device == null ? null : device.bluetoothVar;
    }

    public void connect(Context context, String mac) {
        if (mac == null || mac.length() == 0) {
            return;
        }
        Device device = getDevice(mac);
        // wantConnect stays true until disconnect, which is what makes lost reconnect.
        device.wantConnect = true;
        device.context = context.getApplicationContext();
        tryConnect(device);
    }

    private void tryConnect(Device device) {
        // A device that already holds a gatt is left alone, so repeated connect calls open one
        // connection; tryConnect runs only from connect and lost, so with Bluetooth off connect
        // must be called again later.
        if (!device.wantConnect || device.gatt != null || !isBluetoothOn()) {
            return;
        }
        //an auto-connect GATT: it connects whenever the watch is in range, now or later
        device.gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.mac).connectGatt(device.context, true, device.gattCallback);
    }

    public boolean isConnect(String mac) {
        Device device = mac == null ? null : devices.get(mac);
        return device != null && device.connected;
    }

    public boolean isAnyConnect() {
        for (Device device : devices.values()) {
            if (device.connected) {
                return true;
            }
        }
        return false;
    }

    public void disconnect(String mac) {
        Device device = devices.get(mac);
        if (device != null) {
            disconnect(device);
        }
    }

    public void disconnectAll() {
        for (Device device : devices.values()) {
            disconnect(device);
        }
    }

    private void disconnect(Device device) {
        device.wantConnect = false;
        if (device.gatt != null) {
            // gatt is nulled before disconnect and close, so callbacks still arriving from it fail
            // the g != gatt check and lost is not run.
            BluetoothGatt gatt = device.gatt;
            device.gatt = null;
            gatt.disconnect();
            gatt.close();
        }
        boolean wasConnected = device.connected;
        device.connected = false;
        failAll(device);
        // The disconnected event is posted only if the link had been ready.
        if (wasConnected) {
            EventBus.getDefault().post(new BluetoothMessage(BluetoothMessage.ACTION_GATT_DISCONNECTED));
        }
    }

    private void lost(Device device) {
        LogUtil.i(TAG, device.mac + " link lost");
        // The old gatt is closed and dropped before tryConnect, which opens a fresh one only while
        // wantConnect is true.
        device.gatt.close();
        device.gatt = null;
        boolean wasConnected = device.connected;
        device.connected = false;
        failAll(device);
        if (wasConnected) {
            EventBus.getDefault().post(new BluetoothMessage(BluetoothMessage.ACTION_GATT_DISCONNECTED));
        }
        tryConnect(device);
    }

    /**
     * Fails, in order, the current command, the queued ones and the waiting answers, each with -1;
     * callers set connected to false first, so a leaf sent from one of these callbacks fails at
     * once too.
     */
    private void failAll(Device device) {
        getHandler().removeCallbacks(device.timeOutRunnable);
        LinkedList<Command> commands = new LinkedList<>(device.queue);
        if (device.current != null) {
            commands.addFirst(device.current);
        }
        device.current = null;
        device.queue.clear();
        device.writing = null;
        for (Leaf leaf : device.answers) {
            commands.add(new Command(leaf, 0));
        }
        device.answers.clear();
        for (Command command : commands) {
            if (command.leaf.getResultCallback() != null) {
                command.leaf.getResultCallback().onResult(device.mac, command.leaf, -1);
            }
        }
    }

    /**
     * Queues a command for a watch. A command for a watch that is not connected fails at once.
     */
    public void sendLeaf(Leaf leaf, int type, String mac) {
        Device device = getDevice(mac);
        // The leaf's parser fills this watch's BluetoothVar; an unknown MAC gets a new Device
        // here.
        leaf.bluetoothVar = device.bluetoothVar;
        if (!device.connected) {
            LogUtil.i(TAG, mac + " not connected, command " + ParseUtil.byteArrayToHexString(leaf.getFrame()) + "dropped");
            final Leaf failed = leaf;
            final String failedMac = mac;
            if (leaf.getResultCallback() != null) {
                // The failure is posted rather than called directly, so the callback never runs
                // inside sendLeaf.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        failed.getResultCallback().onResult(failedMac, failed, -1);
                    }
                });
            }
            return;
        }
        Command command = new Command(leaf, type);
        // Answers are not commands: they neither wait for the current command nor get a timer, and
        // only their write result is reported.
        if (leaf instanceof CustomLeaf && ((CustomLeaf) leaf).isWatch83BResponse()) {
            //an answer to the watch goes out ahead of the queue, once the write in progress is done
            device.answers.add(leaf);
            writeAnswers(device);
            return;
        }
        device.queue.add(command);
        // When a command is current, this one starts later from finishCurrent.
        if (device.current == null) {
            sendNext(device);
        }
    }

    public void sendCustomLeaf(IBluetoothResultCallback bluetoothResultCallback, byte[] requestByteArray, boolean isWatch83BResponse,
                               boolean isWaitFor83BResponse, int type, String... macs) {
        for (String mac : macs) {
            // A separate leaf is built for each MAC from the same arguments.
            CustomLeaf leaf = new CustomLeaf(bluetoothResultCallback, requestByteArray, isWatch83BResponse, isWaitFor83BResponse) {
            };
            sendLeaf(leaf, type, mac);
        }
    }

    private void sendNext(Device device) {
        // Nothing is sent while a command is current, the link is not ready or a write is
        // unconfirmed.
        if (device.current != null || !device.connected || device.writing != null) {
            return;
        }
        Command command = device.queue.poll();
        if (command == null) {
            return;
        }
        device.current = command;
        write(device, command.leaf);
        // A no-reply leaf whose write the stack refused fails at once with -1; any other command,
        // even with a refused write, waits for the timer and fails after 8 s.
        if (command.leaf.isNoResponse() && device.writing != command.leaf) {
            device.finishCurrent(-1);
        } else {
            getHandler().postDelayed(device.timeOutRunnable, COMMAND_TIME_OUT);
        }
    }

    private void write(Device device, Leaf leaf) {
        byte[] frame = leaf.getFrame();
        LogUtil.i(TAG, device.mac + " write: " + ParseUtil.byteArrayToHexString(frame));
        if (device.gatt != null && device.writeCharacteristic != null) {
            device.writeCharacteristic.setValue(frame);
            // When the stack refuses the write, writing stays null and the caller decides what
            // follows.
            if (device.gatt.writeCharacteristic(device.writeCharacteristic)) {
                device.writing = leaf;
            }
        }
    }

    private void writeAnswers(Device device) {
        // Stops as soon as one write is accepted; each refused answer is reported -1 and the next
        // one is tried.
        while (device.writing == null && !device.answers.isEmpty()) {
            Leaf leaf = device.answers.poll();
            write(device, leaf);
            if (device.writing != leaf && leaf.getResultCallback() != null) {
                leaf.getResultCallback().onResult(device.mac, leaf, -1);
            }
        }
    }

    private void receive(Device device, byte[] frame) {
        LogUtil.i(TAG, device.mac + " read: " + ParseUtil.byteArrayToHexString(frame));
        // Frames shorter than 5 bytes or arriving before the link is ready are dropped.
        if (frame == null || frame.length < 5 || !device.connected) {
            return;
        }
        Command command = device.current;
        if (frame[0] == Leaf.HEAD_6E) {
            // 6E layout: command at byte 1, length at bytes 2–3, code at byte 4, contents from
            // byte 5; the length counts code plus contents, so len 3 gives code frame[4], contents
            // frame[5..6] and a parse length of 2.
            int len = (int) ParseUtil.bytesToLong(frame, 2, 3);
            if (command != null && command.leaf.is6E() && command.leaf.getCommand() == frame[1]) {
                byte code = len > 0 ? frame[4] : 0;
                byte[] contents = len > 1 ? Arrays.copyOfRange(frame, 5, 4 + len) : new byte[0];
                handleResult(device, command, command.leaf.parse6EBytesArray(len - 1, code, contents));
            }
            // A 6E frame that matches no current 6E command is dropped, not passed to listeners.
            return;
        }
        if (frame[0] != Leaf.HEAD_6F || frame.length < 6) {
            return;
        }
        byte cmd = frame[1];
        byte action = frame[2];
        int len = (int) ParseUtil.bytesToLong(frame, 3, 4);
        // Content starts at byte 5 and never includes the last byte: for a 10-byte frame, len 4
        // gives bytes 5–8, and len 6 is cut to the same 4 bytes.
        byte[] content = Arrays.copyOfRange(frame, 5, Math.min(5 + len, frame.length - 1));
        // In an ACK, content[0] is the acknowledged command and content[1] its status, 0 meaning
        // success.
        if (cmd == Leaf.COMMAND_ACK && action == Leaf.ACTION_ACK && content.length >= 2) {
            if (device.hasIgnoreAck && device.ignoreAck == content[0]) {
                device.hasIgnoreAck = false;
                return;
            }
            if (command != null && !command.leaf.is6E() && command.leaf.getCommand() == content[0]) {
                handleResult(device, command, content[1] == 0 ? 0 : -1);
            }
            return;
        }
        if (action == Leaf.ACTION_REPLY && command != null && !command.leaf.is6E() && command.leaf.getCommand() == cmd) {
            int result = command.leaf.parse80BytesArray(content.length, content);
            // Any other result clears the flag, so a later ACK is matched normally.
            device.hasIgnoreAck = result == 0;
            device.ignoreAck = cmd;
            handleResult(device, command, result);
            return;
        }
        //sent by the watch by itself
        ListenDeviceData.INSTANCE.onDeviceData(frame);
    }

    private void handleResult(Device device, Command command, int result) {
        // 3 keeps the command current with a fresh timer, 5 rewrites it, and any other value, such
        // as 0 or -1, finishes it with that value.
        switch (result) {
            case 3:
                //more records to come
                getHandler().removeCallbacks(device.timeOutRunnable);
                getHandler().postDelayed(device.timeOutRunnable, COMMAND_TIME_OUT);
                break;
            case 5:
                getHandler().removeCallbacks(device.timeOutRunnable);
                if (command.resend++ < MAX_RESEND) {
                    write(device, command.leaf);
                    getHandler().postDelayed(device.timeOutRunnable, COMMAND_TIME_OUT);
                } else {
                    device.finishCurrent(-1);
                }
                break;
            default:
                device.finishCurrent(result);
                break;
        }
    }

    /**
     * Only queued commands go, without callbacks; the current command runs on.
     */
    public void clearSendCommand(String mac) {
        Device device = devices.get(mac);
        if (device != null) {
            device.queue.clear();
        }
    }

    public void clearAllSendCommand() {
        for (Device device : devices.values()) {
            device.queue.clear();
        }
    }

    /**
     * Same as clearSendCommand, but across all devices and only for commands of this kind.
     */
    public void clearSendCommandByType(int type) {
        for (Device device : devices.values()) {
            Iterator<Command> iterator = device.queue.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().type == type) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Looks at current and queued commands of every device; answers are not counted.
     */
    public boolean containCommandType(int type) {
        for (Device device : devices.values()) {
            if (device.current != null && device.current.type == type) {
                return true;
            }
            for (Command command : device.queue) {
                if (command.type == type) {
                    return true;
                }
            }
        }
        return false;
    }
}
