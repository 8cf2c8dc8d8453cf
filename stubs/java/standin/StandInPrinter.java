package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * STAND-IN for the printer, a device that is not rebuilt here. It plays the device's part over
 * Robolectric's Bluetooth LE shadows: it is found by the app's scan, accepts its GATT connection
 * with the service and characteristics the app looks for, and answers each frame the app writes
 * in the app's protocol (see InkjetPrinterCommand): a Get gets the value it holds for that code,
 * a Set stores the value and is Acked, a Req is Acked and may move the printer (see onRequest).
 * A person at the printer is played through state(), sensors(), warnings(), ink(), dropLink().
 */
public class StandInPrinter {
    static final String SERVICE = "234A6100-FC85-19DC-B681-A2A8CD812EB4";
    static final String CCC = "00002902-0000-1000-8000-00805f9b34fb";
    static final int GET = 0x10000000, SET = 0x08000000, REQ = 0x80000000, ACK = 0x40000000, NACK = 0x20000000;
    static final int PRESET = 0x416;

    public final String name;
    public final String address;
    /** Every frame the app wrote, in order. */
    public final List<byte[]> received = new ArrayList<>();
    /** What the printer holds: the value bytes of each code (keyed codes: code and key). */
    final Map<String, byte[]> values = new HashMap<>();
    final Map<Integer, Consumer<byte[]>> moves = new HashMap<>();
    final Map<Integer, Integer> refusals = new HashMap<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean silent = false;
    boolean off = false;
    boolean busy = false;
    BluetoothDevice device;
    BluetoothGatt gatt;
    BluetoothGattCallback app;
    BluetoothGattCharacteristic notify;

    private StandInPrinter(String name, String address) {
        this.name = name;
        this.address = address;
        Defaults.fill(this);
        PanelMoves.add(this);
        MediaMoves.add(this);
        MaintenanceMoves.add(this);
        SettingsMoves.add(this);
    }

    /** Puts a printer named "MODEL/serial" in Bluetooth range of the app. */
    public static StandInPrinter install(String name, String address) {
        StandInPrinter p = new StandInPrinter(name, address);
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        p.device = adapter.getRemoteDevice(address);
        shadowOf(p.device).setName(name);
        shadowOf(p.device).setGattConnectionInterceptor(g -> p.handler.post(() -> p.accept(g)));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(p.device, null, -50, 0));
        return p;
    }

    public String model() {
        return name.split("/")[0];
    }

    private void accept(BluetoothGatt g) {
        if (silent || off) {
            // A printer that does not answer, or is off: the attempt ends as Android ends it (status 133).
            shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 1; i <= 6; i++) {
            int props = (i <= 2) ? BluetoothGattCharacteristic.PROPERTY_NOTIFY
                    : BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(
                    UUID.fromString("234A610" + i + SERVICE.substring(8)), props,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CCC),
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            c.setValue(new byte[]{0});
            if (i <= 2) {
                shadow.allowCharacteristicNotification(c);
            }
            service.addCharacteristic(c);
            if (i == 1) {
                notify = c;
            }
        }
        shadow.addDiscoverableService(service);
        busy(busy);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Relay());
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** Hands the app's callbacks on, and reads every frame the app writes. */
    private class Relay extends BluetoothGattCallback {
        @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) { app.onConnectionStateChange(g, status, state); }
        @Override public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }
        // A device answers these after the call that asked for them has returned.
        @Override public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) { handler.post(() -> app.onDescriptorRead(g, d, status)); }
        @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { handler.post(() -> app.onDescriptorWrite(g, d, status)); }
        @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) { handler.post(() -> app.onCharacteristicRead(g, c, status)); }
        @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] frame = c.getValue().clone();
            received.add(frame);
            if (!silent) {
                answer(frame);
            }
        }
    }

    //----- the protocol

    static int dword(byte[] b, int i) {
        return ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
    }

    static int word(byte[] b, int i) {
        return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
    }

    static byte[] bytes(int value, int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = (byte) (value >> (8 * (size - 1 - i)));
        return b;
    }

    static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    /** How many leading argument bytes name which value a code holds (a heater, a preset slot...). */
    static int keySize(int code) {
        switch (code) {
            case 0x107: case 0x108: case 0x10A: case 0x111: case 0x115: case 0x402: case 0x410: case 0x413:
                return 2;
            case PRESET:
                return 4;
            default:
                return 0;
        }
    }

    static String key(int code, byte[] args) {
        int size = Math.min(keySize(code), args.length);
        return code + ":" + Arrays.toString(Arrays.copyOf(args, size));
    }

    void answer(byte[] frame) {
        int header = dword(frame, 0);
        int code = header & 0xffff;
        byte[] args = Arrays.copyOfRange(frame, 4, frame.length);
        if ((header & (SET | REQ)) != 0 && refusals.containsKey(code)) {
            send(join(bytes(header | NACK, 4), bytes(refusals.get(code), 2)));
            return;
        }
        if ((header & GET) != 0) {
            for (byte[] value : get(code, args)) {
                send(join(bytes(header, 4), value));
            }
        } else if ((header & SET) != 0) {
            set(code, args);
            send(bytes(header | ACK, 4));
            Consumer<byte[]> move = moves.get(code | SET);
            if (move != null) {
                move.accept(args);
            }
        } else if ((header & REQ) != 0) {
            send(bytes(header | ACK, 4));
            Consumer<byte[]> move = moves.get(code);
            if (move != null) {
                move.accept(args);
            }
        }
    }

    /** The value(s) held for a Get; a preset name is held as one value per packet. */
    List<byte[]> get(int code, byte[] args) {
        List<byte[]> out = new ArrayList<>();
        if (code == PRESET && word(args, 2) == 0) {
            for (int i = 0; values.containsKey(key(code, args) + i); i++) out.add(values.get(key(code, args) + i));
            if (out.isEmpty()) out.add(join(args, new byte[]{0, 0, 0}));
            return out;
        }
        byte[] value = values.get(key(code, args));
        out.add(value != null ? value : Defaults.keyed(this, code, args));
        return out;
    }

    void set(int code, byte[] args) {
        if (code == PRESET && word(args, 2) == 0) {
            if (args[4] == 0) values.remove(key(code, args) + 1);
            values.put(key(code, args) + args[4], args);
            return;
        }
        values.put(key(code, args), args);
    }

    public void put(int code, byte[] value) {
        values.put(key(code, value), value);
    }

    byte[] held(int code) {
        return values.get(key(code, new byte[0]));
    }

    public byte[] value(int code, int... key) {
        byte[] k = new byte[0];
        for (int part : key) k = join(k, bytes(part, 2));
        return values.get(key(code, k));
    }

    /** Sends a frame to the app, as the printer's notification. */
    public void send(byte[] frame) {
        if (app == null) return;
        notify.setValue(frame);
        app.onCharacteristicChanged(gatt, notify);
    }

    /** What the printer does after it Acks a request with this code (SET | code: after it stores a Set). */
    public void onRequest(int code, Consumer<byte[]> move) {
        moves.put(code, move);
    }

    /** The printer refuses Sets and Reqs of this code with the reason given (0 to stop refusing). */
    public void refuse(int code, int reason) {
        if (reason == 0) refusals.remove(code); else refusals.put(code, reason);
    }

    //----- what a person at the printer does, and what it tells the app

    public void state(int state, int detail, int sequence) {
        put(0x10D, join(bytes(state, 2), bytes(detail, 2), bytes(sequence, 4)));
        send(join(bytes(1, 4), held(0x10D)));
    }

    public int state() {
        return word(held(0x10D), 0);
    }

    public void sensors(int sensor, int external) {
        put(0x112, join(bytes(sensor, 4), bytes(external, 4)));
        send(join(bytes(6, 4), held(0x112)));
    }

    public void progress(int current, int max) {
        put(0x113, join(bytes(current, 4), bytes(max, 4)));
        send(join(bytes(7, 4), held(0x113)));
    }

    public void warnings(int... numbers) {
        byte[] list = new byte[numbers.length];
        for (int i = 0; i < numbers.length; i++) list[i] = (byte) numbers[i];
        put(0x10E, list);
        send(join(bytes(2, 4), list));
    }

    public void ink(int slot, int status, int remain, int capacity) {
        byte[] info = join(bytes(slot, 2), bytes(status, 2), bytes(remain, 2), bytes(capacity, 2));
        put(0x107, info);
        send(join(bytes(4, 4), info));
    }

    /** A person starts a request (WORD arguments) on the printer's own panel: it moves as if asked. */
    public void panel(int code, int... words) {
        byte[] args = new byte[0];
        for (int w : words) args = join(args, bytes(w, 2));
        Consumer<byte[]> move = moves.get(code);
        if (move != null) move.accept(args);
    }

    /** The printer answers nothing: no frame, and no new connection (see accept). */
    public void silent(boolean silent) {
        this.silent = silent;
    }

    /** The printer's link refuses the app's writes (Android's "busy") until busy(false). */
    public void busy(boolean busy) {
        this.busy = busy;
        if (gatt != null) shadowOf(gatt).setWriteCharacteristicResult(busy ? BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY : 0);
    }

    /** The link drops, as when the printer is switched off. */
    public void dropLink() {
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** The printer is switched off: the link drops and every attempt to connect again fails. */
    public void switchOff() {
        off = true;
        dropLink();
    }
}
