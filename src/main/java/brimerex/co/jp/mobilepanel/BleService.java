/*
 * Keeps a Bluetooth LE link to one printer address and sends queued UICommands over it, one at a
 * time, as an Android service. onStartCommand starts a timer that posts a tick every 10 ms onto
 * m_handler, and each tick advances a state machine: DISCONNECTED, then CONNECTING (asks BleDriver
 * to connect), then IDLE (waits for commands), then SEND. BleDriver replies through the same
 * static handler: a found service marks the link connected, a disconnect resets every flag and
 * clears the queue, and received data ends the wait for a response. connect must set an address
 * and m_bStart before ticks do anything. ScanDevice collects unique address and name pairs for a
 * given time and reports them through the base class events.
 */
package brimerex.co.jp.mobilepanel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.PriorityBlockingQueue;

import brimerex.co.jp.mobilepanel.PrinterClasses.CommandPriComparator;
import brimerex.co.jp.mobilepanel.PrinterClasses.PrinterCollection;
import brimerex.co.jp.mobilepanel.PrinterClasses.UICommand;

public class BleService extends CommunicationService {
    // Internal timer interval[ms]
    public static final int TIMER_INTERVAL = 10;

    // Command buffer size
    static final int COMMNAD_BUFFER_SIZE = 200;

    // Timeout time when sending data
    static final int SEND_TIMEOUT_COUNT = 200;
    /**
     * 200 ticks of 10 ms each gives 2000 ms.
     */
    static final int SEND_TIMEOUT_TIME = SEND_TIMEOUT_COUNT * TIMER_INTERVAL;

    // Runnign States
    enum RUN_STATE {
        DISCONNECTED,       // Disconnect
        IDLE,               // Command standby
        CONNECTING,
        SEND,               // Sending
        ERROR,
    }

    /**
     * Static, so every instance and every caller of GetCommandQue shares one queue. Its order
     * comes from CommandPriComparator. 200 is only the initial capacity, because a
     * PriorityBlockingQueue grows as needed.
     */
    private static PriorityBlockingQueue<UICommand> m_commandQue = new
            PriorityBlockingQueue<UICommand>(COMMNAD_BUFFER_SIZE, new CommandPriComparator());

    /**
     * Address given to the last successful connect. Commands addressed elsewhere are refused, and
     * received data and connect events are reported against this address.
     */
    private static String m_currentAddress = null;

    /**
     * Static so that other code can reach it through getHandler. It is created in onCreate, and
     * the timer ticks are posted to it, so the state machine and BleDriver's messages are handled
     * on the same thread.
     */
    private static Handler m_handler;

    private BleDriver m_ble;
    private RUN_STATE m_runState;
    private boolean m_bConnecting;
    private boolean m_bConnected;
    private boolean m_bBLEConnectError;
    /**
     * True while a sent command's response is still awaited. The SEND state sends nothing new
     * while it is set.
     */
    private boolean m_bSending;
    /**
     * Set by connect and cleared by disconnect or a failed connection attempt. While it is false,
     * timer ticks return at once and the state machine stays put.
     */
    private boolean m_bStart;
    private Timer mTimer = null;
    private int m_sendCounter;
    /**
     * Scan results kept in parallel lists with matching indices. Both are cleared when a new scan
     * starts.
     */
    private ArrayList<String> m_address = new ArrayList<>();
    private ArrayList<String> m_name = new ArrayList<>();

    private BluetoothAdapter m_bleAdapter;
    private BluetoothLeScanner m_bleScanner;
    private BluetoothManager m_bleManager;
    private ScanCallback m_scanCallback;
    private boolean m_bScanning;

    public static Handler getHandler() {
        return m_handler;
    }
    @Override
    public PriorityBlockingQueue<UICommand> GetCommandQue() {
        return m_commandQue;
    }
    /**
     * Peeks without removing. The SEND state polls the command only after sendData succeeds, so a
     * command that fails to send stays at the head and is tried again on the next tick.
     */
    private UICommand dequeueRequestCommand() {
        if (m_commandQue.isEmpty()) {
            return null;
        }

        UICommand retCmd = m_commandQue.peek();
        // A command for another address, or any command while no address is set, reports
        // SEND_ERROR and returns null. The command is left in the queue.
        if (!retCmd.SendAddress().equals(m_currentAddress)) {
            super.onServiceError(PrinterCollection.SEND_ERROR);
            return null;
        }
        return retCmd;
    }
    private boolean isEmptyRequestData() {
        return m_commandQue.isEmpty();
    }
    /**
     * Each accepted device is recorded once by address, and the first name seen for it is kept.
     * For example, three results for the same device add one entry. Results with no address or no
     * name are skipped.
     */
    private ScanCallback initCallbacks() {
        return new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult scanResult) {
                super.onScanResult(callbackType, scanResult);
                BluetoothDevice device = scanResult.getDevice();
                if ( device.getAddress() == null || device.getName() == null) {
                    return;
                }
                String addr = device.getAddress();
                boolean bNewAddress = true;
                for (int i=0; i<m_address.size(); i++) {
                    if (m_address.get(i).equals(addr)) {
                        bNewAddress = false;
                    }
                }
                if (bNewAddress) {
                    m_address.add(addr);
                    m_name.add(device.getName());
                }
            }
            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                Log.e("ContentValues", "onScanFailed");
                // The scanner's error code is passed on unchanged as the service error kind.
                onServiceError(errorCode);
            }
        };
    }
    @Override
    public boolean isScanning() {
        return m_bScanning;
    }
    @Override
    public boolean isConnecting() {
        return m_bConnecting;
    }
    @Override
    public boolean isConnected() {
        return m_bConnected;
    }
    @Override
    public boolean connect(String address) {
        if(m_bScanning) {
            return false;
        }
        // The adapter and driver are created lazily here or in ScanDevice. An existing driver is
        // reused.
        if (m_bleAdapter == null) {
            m_bleManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            m_bleAdapter = m_bleManager.getAdapter();
        }
        if (m_ble == null) {
            m_ble = new BleDriver(getApplicationContext(), m_bleAdapter);
        }
        if (m_bleAdapter != null && address != null) {
            m_currentAddress = address;
            m_ble.RegistDevice(m_bleAdapter.getRemoteDevice(m_currentAddress));
        }
        else {
            return false;
        }
        // Lets the timer move on from DISCONNECTED to CONNECTING on its next tick.
        m_bStart = true;
        return true;
    }
    @Override
    public boolean disconnect() {

        if (m_ble == null) {
            return true;
        }
        m_bStart = false;
        m_ble.disconnect();
        m_ble = null;
        m_commandQue.clear();
        m_bConnecting = false;
        m_bConnected = false;
        m_bBLEConnectError = false;
        m_runState = RUN_STATE.DISCONNECTED;
        m_bSending = false;
        return true;
    }
    @Override
    public boolean isConnectError() {
        return m_bBLEConnectError;
    }

    @Override
    public void onCreate() {
        m_runState = RUN_STATE.DISCONNECTED;
        m_bConnecting = false;
        m_bConnected = false;
        m_bBLEConnectError = false;
        m_bSending = false;
        m_bScanning = false;
        m_sendCounter = 0;
        m_bStart = false;

        // Dispatches on msg.sendingUid. Response codes go to interpretBLEResponse.
        m_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.sendingUid) {
                    case BleDriver.UID_BLE_RESPONSE:
                        interpretBLEResponse((BleDriver.BleStatus) msg.obj);
                        break;

                    case BleDriver.UID_BLE_COMMAND_RECEIVE:
                        // A received notification ends the wait for a response, so SEND may send
                        // the next command on its next tick.
                        m_bSending = false;
                        byte[] rcvData = (byte[]) msg.obj;

                        // Notification command received
                        onCommandReceived(rcvData, m_currentAddress);
                        break;
                }
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound; it is only started.
        return null;
    }

    //イベント呼び出し.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // notify listener
        setService(this);

        // Running task. A timer from an earlier start is ended first, so only one drives the
        // state machine.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // A daemon timer with a 100 ms first delay and a 10 ms period. Each tick only posts work
        // to m_handler, so the state fields are changed on the handler's thread.
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {
            public void run() {
                m_handler.post(new Runnable() {
                    public void run() {
                        if (!m_bStart) {
                            return;
                        }
                        switch (m_runState) {
                            case DISCONNECTED:
                                m_runState = BleService.RUN_STATE.CONNECTING;
                                break;

                            // m_ble.connect is called once per attempt; m_bConnecting stops
                            // repeats until SERVICE_FOUND sets m_bConnected or a DISCONNECTED
                            // response clears the flag.
                            case CONNECTING:
                                if (m_bConnected) {
                                    m_runState = BleService.RUN_STATE.IDLE;
                                    onConnected(m_currentAddress);
                                    m_bConnecting = false;
                                } else {
                                    if (!m_bConnecting) {
                                        m_bBLEConnectError = false;
                                        m_ble.connect();
                                        m_bConnecting = true;
                                    }
                                }
                                break;

                            case IDLE:
                                // A lost link goes back to DISCONNECTED. If m_bStart is still set,
                                // that leads to a fresh connect attempt.
                                if (!m_bConnected) {
                                    m_runState = BleService.RUN_STATE.DISCONNECTED;
                                } else {
                                    if (!isEmptyRequestData()) {
                                        m_runState = RUN_STATE.SEND;
                                        m_sendCounter = 0;
                                    }
                                }
                                break;

                            case SEND:
                                // The counter goes up on every SEND tick and is reset after each
                                // send and after each 200 ticks (about 2 s). If those 200 ticks were
                                // spent waiting on a response, error 3 is raised and the wait is
                                // dropped.
                                if (SEND_TIMEOUT_COUNT <= m_sendCounter++) {
                                    if (m_bSending) {
                                        Log.e("ContentValues", "sending timeout error");
                                        onServiceError(PrinterCollection.RECEIVE_ERROR);
                                        m_bSending = false;
                                    }
                                    m_sendCounter = 0;
                                } else {
                                    if (isEmptyRequestData()) {
                                        m_runState = RUN_STATE.IDLE;
                                        break;
                                    }
                                    if (m_bSending) {
                                        break;
                                    } else {
                                        UICommand cmd;
                                        byte[] rSend;

                                        //// Sending wait command
                                        cmd = dequeueRequestCommand();
                                        if (cmd == null) {
                                            break;
                                        }
                                        rSend = cmd.commandArray();
                                        if (rSend == null) {
                                            break;
                                        }
                                        //// Can not sending current
                                        if (!m_ble.sendData(rSend)) {
                                            m_bSending = false;
                                            break;
                                        }
                                        //// Can sending current
                                        m_bSending = cmd.isExpectResponse();
                                        m_sendCounter = 0;
                                        m_commandQue.poll();

                                        // Fires once, after the last queued command has been sent.
                                        if (m_commandQue.isEmpty()) {
                                            onEmptyCommandQueue(m_currentAddress);
                                        }
                                    }
                                }
                                break;
                        }
                    }
                });
            }
        }, 100, TIMER_INTERVAL);
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
    // Bluetooth LE enable and disable
    @Override
    public boolean isEnable() {
        // Reports false until connect or ScanDevice has obtained the adapter.
        if (m_bleAdapter != null) {
            return m_bleAdapter.isEnabled();
        }
        return false;
    }
    // Scanning Bluetooth LE
    @Override
    public boolean ScanDevice(int timeOut) {
        // The adapter is fetched again on every call, so a scan reflects the current Bluetooth
        // state.
        m_bleManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        m_bleAdapter = m_bleManager.getAdapter();
        if (m_ble == null) {
            m_ble = new BleDriver(getApplicationContext(), m_bleAdapter);
        }
        // It returns false with Bluetooth off, while a scan is already running, or while
        // connecting. An existing connection is closed before scanning.
        if (m_bleAdapter == null || !m_bleAdapter.isEnabled()) {
            return false;
        }
        if (m_bScanning) {
            return false;
        } else {
            if (m_bConnecting) {
                return false;
            } else {
                if (m_bConnected) {
                    disconnect();
                }
                m_address.clear();
                m_name.clear();
                // Taken only for a scan that starts, so a refused call leaves the running scan's
                // scanner and callback for its delayed stop.
                m_bleScanner = m_bleAdapter.getBluetoothLeScanner();
                m_scanCallback = initCallbacks();
                m_bleScanner.startScan(m_scanCallback);
                m_bScanning = true;
                // After timeOut ms the scan is stopped and the collected lists are reported.
                // stopScan is skipped when the adapter no longer gives a scanner, but the results
                // are still reported.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (m_bleAdapter.getBluetoothLeScanner() != null) {
                            m_bleScanner.stopScan(m_scanCallback);
                        }
                        onScanDevice(m_address, m_name);
                        m_bScanning = false;
                    }
                }, timeOut);
            }
        }
        return true;
    }
    /**
     * Handles the driver's status reports. SERVICE_FOUND only sets m_bConnected, and the next
     * CONNECTING tick moves on to IDLE and reports onConnected.
     */
    private void interpretBLEResponse(BleDriver.BleStatus bleStatus) {
        switch (bleStatus) {
            case SERVICE_FOUND:
                m_bConnected = true;
                break;

            case SERVICE_NOT_FOUND:
                // Reports error kind 0 and changes no state.
                onServiceError(0);
                break;

            // A drop after connecting reports onDisconnected. A drop during connecting reports
            // CONNECT_ERROR and clears m_bStart, so no new attempt is made until connect is called
            // again. In both cases pending commands are discarded.
            case DISCONNECTED:
                if (m_bConnected) {
                    onDisconnected(m_currentAddress);
                }
                if (m_bConnecting) {
                    onServiceError(PrinterCollection.CONNECT_ERROR);
                    m_bBLEConnectError = true;
                    m_bStart = false;
                }
                m_bConnected = false;
                m_bConnecting = false;
                m_bSending = false;
                m_runState = BleService.RUN_STATE.DISCONNECTED;
                m_commandQue.clear();
                break;
        }
    }
}
