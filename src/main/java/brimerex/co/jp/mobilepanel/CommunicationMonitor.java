/*
 * Process-wide singleton that links the running CommunicationService to the PrinterCollection.
 * Requests from the app are forwarded to the service registered through setService, with fixed
 * fallbacks when none is set. Events from the service are forwarded to the collection set with
 * setApplication. Scan results are the exception: they are posted as a Message to the handler set
 * with setHandler.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.PriorityBlockingQueue;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.PrinterCollection;
import brimerex.co.jp.mobilepanel.PrinterClasses.UICommand;

public class CommunicationMonitor {
    /**
     * Created eagerly. The private constructor keeps this the only instance.
     */
    private static CommunicationMonitor c_instance = new CommunicationMonitor();
    private PrinterCollection m_printerCollection = null;
    private CommunicationService m_commservice = null;
    /**
     * Static, unlike the other fields, and holds whichever handler was set last. It is used only
     * for scan results.
     */
    private static Handler c_handler;

    private CommunicationMonitor() {}

    static public CommunicationMonitor getInstance() {
        return c_instance;
    }

    // Setting Communication Service
    public void setService(CommunicationService commservice) {
        // Called by the service itself when it starts, so the service methods below work only
        // after the service has started.
        m_commservice = commservice;
    }
    public CommunicationService currentService() {
        return m_commservice;
    }

    // Scanning for Device
    public boolean ScanDevice(int timeOut) {
        if (m_commservice == null)
            return false;
        else
            return m_commservice.ScanDevice(timeOut);
    }
    // Getting Command Queue
    public PriorityBlockingQueue<UICommand> GetCommandQue() {
        if (m_commservice == null)
            return null;
        else
            return m_commservice.GetCommandQue();
    }

    // Bluetooth connect and disconnect
    public boolean connect(String address) {
        if (m_commservice == null)
            return false;
        else
            return m_commservice.connect(address);
    }
    public boolean disconnect() {
        if (m_commservice == null)
            return false;
        else
            return m_commservice.disconnect();
    }

    // Showing service state
    public boolean isConnected() {
        if (m_commservice == null)
            return false;
        else
            return m_commservice.isConnected();
    }
    public boolean isConnecting() {
        if (m_commservice == null)
            return false;
        else
            return m_commservice.isConnecting();
    }
    public boolean isScanning() {
        if (m_commservice == null)
            return false;
        else
            return m_commservice.isScanning();
    }
    public boolean isEnable() {
        if (m_commservice == null)
            return false;
        else
            return m_commservice.isEnable();
    }
    /**
     * Without a service this reports a non-empty queue, unlike GetCommandQue, which returns null.
     */
    public boolean isCmdQueueEmpty() {
        if (m_commservice == null)
            return false;
        else
            return m_commservice.GetCommandQue().isEmpty();
    }
    public boolean isConnectError() {
        // Without a service this counts as a connection error.
        if (m_commservice == null)
            return true;
        else
            return m_commservice.isConnectError();
    }

    // Setting handler on this class
    public void setHandler(Handler handler) {
        c_handler = handler;
    }

    //-------------------------------------------------------------
    //onEvent/////////////////////////////////////////////////////////
    //-------------------------------------------------------------
    // Scan device event
    public void onScanDevice(ArrayList<String> m_address, ArrayList<String> m_name) {
        // The results are dropped when no service is registered.
        if (m_commservice == null) {
            return;
        }
        if (c_handler == null) {
            return;
        }
        // The message has what = 1 and arg1 = 2, and obj holds [addresses, names] with matching
        // indices. They are copies of the service's lists, which the next scan clears.
        // Without a handler the results are dropped.
        Message msg = Message.obtain();
        msg.what = InkjetPrinterUIState.UIMESSAGE_CONNECT_INFO;
        msg.arg1 = InkjetPrinterUIState.MESSAGE_ARG_CONNECT_SEARCH_END;

        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
        data.add(new ArrayList<String>(m_address));
        data.add(new ArrayList<String>(m_name));
        msg.obj = data;
        c_handler.sendMessage(msg);
    }

    // setApplication event
    public void setApplication(PrinterCollection collection) {
        m_printerCollection = collection;
    }
    // ServiceError event
    public void onServiceError(int kindId) {
        m_printerCollection.onServiceError(kindId);
    }
    // Disconnected event
    public void onDisconnected(String address) {
        m_printerCollection.onDisconnected(address);
    }
    // CommandReceived event
    public boolean onCommandReceived(byte[] rcvData, String address) {
        // Returns the collection's result for the received bytes, and the service passes it back
        // to its caller.
        return m_printerCollection.onCommandReceived(rcvData, address);
    }
    // Connected event
    public void onConnected(String address) {
        m_printerCollection.onConnected(address);
    }
    // EmptyCommandQueue event
    public void onEmptyCommandQueue(String address) {
        m_printerCollection.onEmptyCommandQueue(address);
    }

}
