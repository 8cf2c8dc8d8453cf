package brimerex.co.jp.mobilepanel;

import android.app.Service;

import java.util.ArrayList;
import java.util.concurrent.PriorityBlockingQueue;

import brimerex.co.jp.mobilepanel.PrinterClasses.UICommand;

//*****************************************************
//This class applies a delegate pattern to
//notifications from CommunicationService to PrinterCollection
//*****************************************************
public abstract class CommunicationService extends Service {
    // Scan for device
    abstract boolean ScanDevice(int timeOut);
    // Getting Command Queue
    abstract PriorityBlockingQueue<UICommand> GetCommandQue();

    // Connect and disconnect to wireless
    abstract boolean connect(String address);
    /**
     * The abstract members are package-private, so an implementation must live in this package to
     * override them.
     */
    abstract boolean disconnect();

    // Showing service state
    abstract boolean isConnected();
    /**
     * Called through CommunicationMonitor, which answers for itself when no service is registered.
     */
    abstract boolean isConnecting();
    abstract boolean isScanning();
    abstract boolean isEnable();
    abstract boolean isConnectError();

    // Set of this class to CommunicationMonitor
    void setService(CommunicationService service) {
        // The monitor keeps only one service, so the last instance to call this receives all
        // calls.
        CommunicationMonitor.getInstance().setService(service);
    }

    //-------------------------------------------------------------
    //onEvent/////////////////////////////////////////////////////////
    //-------------------------------------------------------------
    // ServiceError event
    public void onServiceError(int kindId) {
        // Events go to the CommunicationMonitor singleton, which passes them to PrinterCollection,
        // never straight to the UI.
        CommunicationMonitor.getInstance().onServiceError(kindId);
    }
    // Disconnected event
    public void onDisconnected(String address) {
        CommunicationMonitor.getInstance().onDisconnected(address);
    }
    // CommandReceived event
    public boolean onCommandReceived(byte[] rcvData, String address) {
        return CommunicationMonitor.getInstance().onCommandReceived(rcvData, address);
    }
    // Connected event
    public void onConnected(String address) {
        CommunicationMonitor.getInstance().onConnected(address);
    }
    // EmptyCommandQueue event
    public void onEmptyCommandQueue(String address) {
        CommunicationMonitor.getInstance().onEmptyCommandQueue(address);
    }
    // Scan device event
    public void onScanDevice(ArrayList<String> m_address, ArrayList<String> m_name) {
        // The two lists are index-aligned: m_name.get(i) is the name of m_address.get(i).
        CommunicationMonitor.getInstance().onScanDevice(m_address, m_name);
    }

}
