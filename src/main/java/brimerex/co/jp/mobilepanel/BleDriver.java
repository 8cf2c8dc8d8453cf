/*
 * Drives a Bluetooth Low Energy link to one device. connect opens a GATT connection, and the
 * callback discovers one fixed service. It then walks that service's listed characteristics one at
 * a time to switch on notifications or indications, and sendData writes bytes to one of them. Link
 * events and received bytes reach the rest of the app as Message objects posted to BleService's
 * handler, tagged by sendingUid. Connection state lives on a static shared instance, while the
 * characteristic UUID list is static, filled by the public constructor and emptied by disconnect.
 */
package brimerex.co.jp.mobilepanel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public class BleDriver implements BluetoothAdapter.LeScanCallback{

    /**
     * Link stages recorded by setStatus; several of them are also posted as Message.obj with
     * sendingUid set to UID_BLE_RESPONSE.
     */
    public enum BleStatus {
        DISCONNECTED,
        SCANNING,
        SCAN_DONE,
        DEVICE_FOUND,
        SERVICE_NOT_FOUND,
        SERVICE_FOUND,
        CHARACTERISTIC_NOT_FOUND,
        NOTIFICATION_REGISTERED,
        NOTIFICATION_REGISTER_FAILED,
        CLOSED,
        DEVICE_READY,
        DEVICE_NOT_READY;

        /**
         * Wraps this constant as obj in a fresh Message and sets no other field.
         */
        public Message message() {
            Message _msg = new Message();
            _msg.obj = this;
            return _msg;
        }
    }

    /**
     * Tags placed in Message.sendingUid: RESPONSE messages carry a BleStatus as obj,
     * COMMAND_RECEIVE messages carry the received byte array.
     */
    public final static int UID_BLE_RESPONSE = 0;
    public final static int UID_BLE_COMMAND_RECEIVE = 1;

    /**
     * Standard Client Characteristic Configuration descriptor; writing it asks the peripheral to
     * start sending notifications or indications.
     */
    private final static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    private static String DEVICE_SERVICE_UUID = "234A6100-FC85-19DC-B681-A2A8CD812EB4";
    /**
     * Static, so shared by every BleDriver; its order sets both the registration order in
     * setNotification and the entry sendData writes to.
     */
    private static ArrayList<String> DEVICE_CHARACTERISTIC_UUIDS = new ArrayList<>();

    /**
     * Position in DEVICE_CHARACTERISTIC_UUIDS, i.e. the third entry added by the
     * constructor.
     */
    private final static int WRITE_CHARACTERISTICS_INDEX = 2;

    public static final UUID TECHBOOSTER_BTSAMPLE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");


    /**
     * Static, so each public construction replaces the adapter that connect checks for a running
     * discovery.
     */
    static BluetoothAdapter m_bluetoothAdapter;
    private BluetoothGatt m_bluetoothGatt;
    private BluetoothDevice m_device;
    private BleStatus mStatus = BleStatus.DISCONNECTED;
    private Context m_context;
    private BluetoothGattService m_bluetoothService;
    /**
     * Index of the next characteristic setNotification will handle; reset to 0 whenever the GATT
     * connection is closed or replaced.
     */
    private int m_countRegist = 0;

    /**
     * Shared holder of the GATT connection, service and counter; connect, disconnect and sendData
     * read and write its fields rather than their own.
     */
    private static BleDriver instance = new BleDriver();

    private BleDriver() {

    }

    /**
     * Stores the context and adapter, then appends the six characteristic UUIDs in the order
     * setNotification walks them.
     */
    public BleDriver(Context context, BluetoothAdapter adapter) {
        m_context = context;
        m_bluetoothAdapter = adapter;

        DEVICE_CHARACTERISTIC_UUIDS.add("234A6101-FC85-19DC-B681-A2A8CD812EB4");
        DEVICE_CHARACTERISTIC_UUIDS.add("234A6102-FC85-19DC-B681-A2A8CD812EB4");
        DEVICE_CHARACTERISTIC_UUIDS.add("234A6103-FC85-19DC-B681-A2A8CD812EB4");

        DEVICE_CHARACTERISTIC_UUIDS.add("234A6104-FC85-19DC-B681-A2A8CD812EB4");
        DEVICE_CHARACTERISTIC_UUIDS.add("234A6105-FC85-19DC-B681-A2A8CD812EB4");
        DEVICE_CHARACTERISTIC_UUIDS.add("234A6106-FC85-19DC-B681-A2A8CD812EB4");

    }

    /**
     * Must be called before connect, which dereferences the registered device.
     */
    public void RegistDevice(BluetoothDevice device) {
        m_device = device;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        Log.d(TAG, "device found: " + device.getName());
        Log.d(TAG, "device found: " + device.getUuids());

        // A device that advertises no name has no model to read.
        if (device.getName() == null) {
            return;
        }
        String[] modelnames = TextUtils.split(device.getName(), "/");
        if(modelnames.length > 0)
        {
        }
    }


    /**
     * Cancels classic discovery first and closes any earlier GATT on the shared instance, so a
     * stale connection and half-done registration are not reused. It then connects directly
     * (autoConnect false) using the shared instance's context and callback.
     */
    public void connect() {
        if (m_bluetoothAdapter.isDiscovering()) {
            m_bluetoothAdapter.cancelDiscovery();
        }

        if(instance.m_bluetoothGatt != null){
            instance.m_bluetoothGatt.close();
            instance.m_bluetoothGatt = null;
            instance.m_bluetoothService = null;
            instance.m_countRegist = 0;
        }

        // Because the shared instance's callback is passed here, the unqualified fields that
        // callback writes belong to the shared instance, the same ones sendData reads.
        instance.m_bluetoothGatt = m_device.connectGatt(instance.m_context, false, instance.m_bluetoothGattCallback);
    }

    /**
     * Closes the shared connection and reports CLOSED only if one was open, but always empties the
     * UUID list. A driver must therefore be constructed again before the next connection can
     * register characteristics or send.
     */
    public void disconnect() {
        if (instance.m_bluetoothGatt != null) {
            instance.m_bluetoothGatt.close();
            instance.m_bluetoothGatt = null;
            instance.m_bluetoothService = null;
            instance.m_countRegist = 0;
            instance.m_device = null;

            instance.setStatus(BleStatus.CLOSED);
        }

        DEVICE_CHARACTERISTIC_UUIDS.clear();
    }

    /**
     * Precondition: onServicesDiscovered must have stored the service, since m_bluetoothService is
     * null before then. Writes to the third listed characteristic; true only means the write was
     * started, not that it reached the device.
     */
    public boolean sendData(byte[] data) {
        BluetoothGattCharacteristic characteristic = instance.m_bluetoothService.getCharacteristic(UUID.fromString(DEVICE_CHARACTERISTIC_UUIDS.get(WRITE_CHARACTERISTICS_INDEX)));
        characteristic.setValue(data);
        if (instance.m_bluetoothGatt.writeCharacteristic(characteristic)) {
            Log.d(TAG, "### ok");
            return true;
        } else {
            Log.e(TAG, "### ERROR requestSendData: ");
            return false;
        }
    }

    private final BluetoothGattCallback m_bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            Log.d(TAG, "onConnectionStateChange: "  + status + " -> " + newState);

            // On connect, services are discovered next, and onServicesDiscovered continues the
            // chain.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if(instance.m_bluetoothGatt != null){
                    setStatus(BleStatus.DISCONNECTED);
                    instance.m_bluetoothGatt.close();
                    instance.m_bluetoothGatt = null;
                    instance.m_bluetoothService = null;
                    instance.m_countRegist = 0;
                }
                // Posted even when no GATT was held, so the handler hears of every disconnection.
                Handler handler = BleService.getHandler();
                Message msg = Message.obtain();
                msg.sendingUid = UID_BLE_RESPONSE;
                msg.obj = BleStatus.DISCONNECTED;
                handler.sendMessage(msg);
            }
        }
        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered received: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Only one fixed service is looked up. If it is absent, the connection is left
                // open, nothing is registered and SERVICE_NOT_FOUND is posted. A non-success
                // discovery status is dropped without any message.
                BluetoothGattService service = gatt.getService(UUID.fromString(DEVICE_SERVICE_UUID));
                if (service == null) {
                    Log.e(TAG, "SERVICE_NOT_FOUND ");
                    setStatus(BleStatus.SERVICE_NOT_FOUND);
                    Handler handler = BleService.getHandler();
                    Message msg = Message.obtain();
                    msg.sendingUid = UID_BLE_RESPONSE;
                    msg.obj = BleStatus.SERVICE_NOT_FOUND;
                    handler.sendMessage(msg);
                    return;
                } else {
                    Log.d(TAG, "SERVICE_FOUND ");
                    m_bluetoothService = service;
                    setStatus(BleStatus.SERVICE_FOUND);
                    // Starts the registration chain at index m_countRegist, which is 0 after a
                    // fresh connect.
                    setNotification(gatt);
                }
            }
        }
        // Like onDescriptorWrite, this moves the registration chain on to the next characteristic
        // whatever the status.
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorRead: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "onDescriptorRead: "  + " success");
            }
            setNotification(gatt);
        }
        // Each descriptor write completion triggers the next characteristic. This keeps one GATT
        // operation in flight at a time, because the Android GATT client handles operations one by
        // one.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorWrite: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "onDescriptorWrite: "  + " success");
            }
            setNotification(gatt);
        }
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            Log.d(TAG, "onCharacteristicChanged");
            // Compares case-insensitively because UUID.toString yields lower case while the list
            // holds upper case. A matching characteristic posts its raw value; a characteristic
            // not in the list is dropped.
            for (Iterator<String> uuidIterator = DEVICE_CHARACTERISTIC_UUIDS.iterator(); uuidIterator.hasNext();){
                String uuid = uuidIterator.next();

                if (uuid.equalsIgnoreCase(characteristic.getUuid().toString())) {
                    byte[] byteData = characteristic.getValue();
                    Handler handler = BleService.getHandler();
                    Message msg = Message.obtain();
                    msg.obj = byteData;
                    msg.sendingUid = UID_BLE_COMMAND_RECEIVE;
                    handler.sendMessage(msg);
                }
            }
        }
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A successful read only signals SERVICE_FOUND; the bytes read are not forwarded.
            Log.d(TAG, "##onCharacteristicRead: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "onCharacteristicRead: "+ " success");
                Handler handler = BleService.getHandler();
                Message msg = Message.obtain();
                msg.sendingUid = UID_BLE_RESPONSE;
                msg.obj = BleStatus.SERVICE_FOUND;
                handler.sendMessage(msg);
            }
        }
        // Enable notification setting.
        private void setNotification(final BluetoothGatt gatt) {
            // Stops once every UUID has been set up: with six UUIDs, indexes 0..5.
            if (m_countRegist >= DEVICE_CHARACTERISTIC_UUIDS.size()) {
                Log.d(TAG, "#### all  registered ####");
                return ;
            }
            // Example: after three characteristics have been handled, m_countRegist is 3 and the
            // fourth UUID in the list is processed.
            int index = m_countRegist;
            BluetoothGattService deviceService = gatt.getService(UUID.fromString(DEVICE_SERVICE_UUID));
            BluetoothGattCharacteristic characteristic = deviceService.getCharacteristic(UUID.fromString(DEVICE_CHARACTERISTIC_UUIDS.get(index)));
            // If the service lacks this characteristic, the counter is left unchanged, so the same
            // index is tried on the next call.
            if (characteristic != null) {
                byte[] descriptorValue = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                int readonly = BluetoothGattCharacteristic.PROPERTY_READ;

                boolean enabled = false;
                int properties = characteristic.getProperties();
                // Notify takes priority over indicate when both property bits are set; with
                // neither bit set, nothing is subscribed.
                if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                    descriptorValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
                    Log.d(TAG, "PROPERTY_NOTIFY " + DEVICE_CHARACTERISTIC_UUIDS.get(index));
                    enabled = true;
                }
                else if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) == BluetoothGattCharacteristic.PROPERTY_INDICATE) {
                    descriptorValue = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
                    Log.d(TAG, "PROPERTY_INDICATE " + DEVICE_CHARACTERISTIC_UUIDS.get(index));
                    enabled = true;
                }
                else {
                    descriptorValue = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                    Log.d(TAG, "DISABLE_NOTIFICATION_VALUE " + DEVICE_CHARACTERISTIC_UUIDS.get(index));
                    enabled = false;
                }

                // Enable locally.
                boolean result = gatt.setCharacteristicNotification(characteristic, enabled);

                if (enabled) {
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
                    // For indicate, the descriptor is written with the indication value, and
                    // onDescriptorWrite then moves on to the next index.
                    if (descriptorValue == BluetoothGattDescriptor.ENABLE_INDICATION_VALUE) {
                        descriptor.setValue(descriptorValue);
                        gatt.writeDescriptor(descriptor);
                    }
                    else {
                        descriptor.setValue(descriptorValue);
                        gatt.writeDescriptor(descriptor);
                    }
                }
                else {
                    // Without notify or indicate, a readable characteristic is read; otherwise it
                    // is written as it stands.
                    if ((properties & readonly) > 0) {
                        gatt.readCharacteristic(characteristic);
                        Log.d(TAG, "PROPERTY_READ " + DEVICE_CHARACTERISTIC_UUIDS.get(index));
                    }
                    else {
                        gatt.writeCharacteristic(characteristic);
                        Log.d(TAG, "PROPERTY_ELSE " + DEVICE_CHARACTERISTIC_UUIDS.get(index));
                    }

                }

                // The status reflects only the local setCharacteristicNotification result, not
                // whether the descriptor write later succeeded.
                if (result) {
                    Log.d(TAG, "NOTIFICATION_REGISTERED " + DEVICE_CHARACTERISTIC_UUIDS.get(index));
                    setStatus(BleStatus.NOTIFICATION_REGISTERED);
                }
                else {
                    Log.d(TAG, "NOTIFICATION_REGISTER_FAILED " + DEVICE_CHARACTERISTIC_UUIDS.get(index));
                    setStatus(BleStatus.NOTIFICATION_REGISTER_FAILED);
                }

                // Advanced even when the local enable failed, so one failing characteristic does
                // not hold the walk at the same index.
                m_countRegist++;
            }
        }
    };

    private static final String TAG = "ContentValues";

    /**
     * Records the stage only; nothing is posted to the handler from here.
     */
    private void setStatus(BleStatus status) {
        mStatus = status;
    }

}
