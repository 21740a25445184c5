package cn.selnorex.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import cn.selnorex.bluetooth.implement.MBluetooth;
import standin.Watch;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's radio: brings the stand-in watches (standin.Watch, the devices) onto the host's
 * Bluetooth with Robolectric's shadows. Each watch in range that holds no connection is seen by an
 * LE scan when it starts and by the scans that run when a watch comes into range, in the order the
 * watches were made, with its name and RSSI (Scanner, named in robolectric.properties). A GATT connection to a watch's address offers the watch's service and connects when the
 * watch is in range and free, at once or when it comes back, as an auto-connect does; each frame
 * the app writes goes to the watch, the watch's frames come back as notifications, and a watch
 * that leaves range drops the connection.
 */
public final class WatchRadio {
    /** The app's GATT connections that wait for their watch. */
    private static final List<GattLink> LINKS = new ArrayList<>();
    private static Handler handler;

    private WatchRadio() {
    }

    /** The LE scanner: a scan that starts sees the watches in range at once. */
    @Implements(BluetoothLeScanner.class)
    public static class Scanner extends ShadowBluetoothLeScanner {
        @Implementation
        @Override
        protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
            super.startScan(filters, settings, callback);
            advertise(callback);
        }
    }

    private static void advertise(ScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (Watch watch : Watch.inRange()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice(watch.getAddress()),
                    null, watch.getRssi(), SystemClock.elapsedRealtimeNanos()));
        }
    }

    /** Puts the watches on this test's Bluetooth (each test's host starts with a new one). */
    static void install() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        Watch.setAirListener(WatchRadio::refresh);
        refresh();
    }

    /**
     * Each watch's address takes GATT connections; the connections waiting for a watch try it
     * again, and the scans that run see the watches in range.
     */
    private static void refresh() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (final Watch watch : new ArrayList<>(Watch.all())) {
            shadowOf(adapter.getRemoteDevice(watch.getAddress())).setName(watch.getName());
            shadowOf(adapter.getRemoteDevice(watch.getAddress())).setGattConnectionInterceptor(gatt -> {
                GattLink link = new GattLink(watch, gatt);
                LINKS.add(link);
                handler.post(link::tryConnect);
            });
        }
        for (GattLink link : new ArrayList<>(LINKS)) {
            link.tryConnect();
        }
        BluetoothLeScanner scanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            for (ScanCallback callback : ((ShadowBluetoothLeScanner) Shadow.extract(scanner)).getScanCallbacks()) {
                advertise(callback);
            }
        }
    }

    /** One GATT connection of the app's, seen from the watch's side: it carries the frames both ways. */
    private static final class GattLink extends BluetoothGattCallback implements Watch.Link {
        private final Watch watch;
        private final BluetoothGatt gatt;
        private final ShadowBluetoothGatt shadow;
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic notify;

        GattLink(Watch watch, BluetoothGatt gatt) {
            this.watch = watch;
            this.gatt = gatt;
            shadow = shadowOf(gatt);
            app = shadow.getGattCallback();
            BluetoothGattService service = new BluetoothGattService(MBluetooth.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(MBluetooth.WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            notify = new BluetoothGattCharacteristic(MBluetooth.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            notify.addDescriptor(new BluetoothGattDescriptor(MBluetooth.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(notify);
            shadow.setGattCallback(this);
        }

        /** Connects once, when the watch is in range and free; a closed connection stops waiting. */
        void tryConnect() {
            if (shadow.isClosed()) {
                LINKS.remove(this);
            } else if (LINKS.contains(this) && watch.connect(this)) {
                LINKS.remove(this);
                shadow.notifyConnection(watch.getAddress());
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                watch.disconnect(this);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            watch.write(characteristic.getValue());
            app.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onFrame(byte[] frame) {
            notify.setValue(frame);
            app.onCharacteristicChanged(gatt, notify, frame);
        }

        @Override
        public void onLinkLost() {
            shadow.notifyDisconnection(watch.getAddress());
        }
    }
}
