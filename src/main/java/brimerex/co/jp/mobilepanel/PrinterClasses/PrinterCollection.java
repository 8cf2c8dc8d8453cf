/*
 * Keeps the list of registered printers and which one is current. It builds that list from paired
 * address and info lists and forwards connection queries and connect requests to the
 * CommunicationMonitor singleton. The event callbacks (connected, disconnected, queue empty, reply
 * received) find the printer by address, let it turn the event into a UIMessage, and hand that to
 * sendUIMessage. sendUIMessage first posts a system notification through PrinterNotification for
 * the current printer, then forwards the message with the printer index to the Handler if one was
 * set. The current index is -1 until a printer connects or is chosen, and each registration resets
 * it.
 */
package brimerex.co.jp.mobilepanel.PrinterClasses;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.PriorityBlockingQueue;

import brimerex.co.jp.mobilepanel.CommunicationMonitor;

public class PrinterCollection extends Application {
    //onServiceErrorの種別
    public static final int SCAN_ERROR = 0;
    public static final int CONNECT_ERROR = 1;
    public static final int SEND_ERROR = 2;
    public static final int RECEIVE_ERROR = 3;

    /**
     * Registered printers in registration order; list positions are the indexes used by Printer,
     * CurrentIndex, Connect and the sendingUid of Handler messages.
     */
    private ArrayList<InkjetPrinter> m_Printer;
    /**
     * -1 means no current printer: CurrentPrinter throws then, and sendUIMessage passes null to
     * PrinterNotification, so no system notification is posted.
     */
    private int m_currIndex;

    public InkjetPrinter getDummyPrinter(){
        return c_dummy;
    }
    public static final int DUMMY_COMMNAD_BUFFER_SIZE = 10;
    /**
     * PriorityBlockingQueue is unbounded, so DUMMY_COMMNAD_BUFFER_SIZE is only its starting
     * capacity; this queue is the fallback when CommunicationMonitor supplies none.
     */
    private static PriorityBlockingQueue<UICommand> m_dummyCommandQue = new PriorityBlockingQueue<>(DUMMY_COMMNAD_BUFFER_SIZE,new CommandPriComparator());
    /**
     * Static fields initialise in text order, so the queue above already exists when the dummy
     * printer is built; the dummy is never added to m_Printer.
     */
    private static InkjetPrinter c_dummy = new InkjetPrinter("dummy", "dummy", "unknown", m_dummyCommandQue);


// コンストラクタ
    public PrinterCollection(){
        m_Printer = new ArrayList<>();
        m_currIndex = -1;
    }


// 上位クラスへ通知用メッセージハンドラ定義
    private Handler mUIHandler = null;

/**
 * プリンタ登録
 * 登録済みの場合はそのindexを、未登録の場合はリスト末尾のindexを返す
 */
    private int RegistPrinter(String sName, String sAddress, PriorityBlockingQueue premittingCommandQue){
        if(sAddress == null){
            throw new NullPointerException();
        }

        if(premittingCommandQue == null){
            throw new NullPointerException();
        }

        // 同じアドレスが登録済みかどうかを確認
        for(InkjetPrinter p: m_Printer){
            if(sAddress.equalsIgnoreCase(p.Address())){
                return m_Printer.indexOf(p);
            }
        }

        // A nickname saved by NickName(String, int) is stored under the address key; without one
        // the full info string sName is used.
        SharedPreferences sp = getSharedPreferences("NickName", Context.MODE_PRIVATE);
        /* 各プリンタを生成 */
        String[] sInf = sName.split("/");
        String nickNm = sp.getString(sAddress, sName);
        // Only the listed models produce a C2032Printer; any other model adds nothing to the list.
        switch(sInf[0]){
            case "VG2-640":
            case "VG2-540":
            case "VG-640":
            case "VG-540":
            case "VF2-640":
            case "SG-540":
            case "SG-300":
            case "SG2-640":
            case "SG2-540":
            case "SG2-300":
                m_Printer.add(new C2032Printer(sInf[0], nickNm, sAddress, premittingCommandQue));
                break;
            default:
                break;
        }
        // After an add this is the new printer's index; when nothing was added it is the previous
        // last index, or -1 on an empty list.
        return (m_Printer.size() -1);
    }

    public InkjetPrinter CurrentPrinter(){
        if(m_currIndex < 0 || m_Printer.size() <= m_currIndex){
            throw new IndexOutOfBoundsException();
        }
        return m_Printer.get(m_currIndex);
    }

    public int CurrentIndex(){
        return m_currIndex;
    }
    /**
     * Returns true or throws; it never returns false.
     */
    public boolean CurrentIndex(int currIndex){
        if(currIndex < 0 || m_Printer.size() <= currIndex){
            throw new IndexOutOfBoundsException();
        }
        m_currIndex = currIndex;
        return true;
    }

    /* 選択用 Getter */
    public InkjetPrinter Printer(int index)
    {
        if(index < 0 || m_Printer.size() <= index){
            throw new IndexOutOfBoundsException();
        }
        return m_Printer.get(index);
    }

    public int Printers()
    {
        return m_Printer.size();
    }

    /* ニックネーム関連使用Method */
    public boolean NickName(String sName, int prtIndex)
    {
        // Printer throws on an invalid index before anything is written; apply() saves the
        // preference asynchronously, and the printer's in-memory nickname is updated right after.
        SharedPreferences sp = getSharedPreferences("NickName", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        String name = Printer(prtIndex).Address();
            ed.putString(name, sName);
            ed.apply();
        Printer(prtIndex).NickName(sName);
        return true;
    }
    public boolean NickName(String sName)
    {
        // CurrentIndex is -1 while nothing is current, so this call then throws
        // IndexOutOfBoundsException.
        return NickName(sName, CurrentIndex());
    }

//通知受信

    /**
     * 上位へ通知するハンドラセッター
     */
    public void SetUIHandler(Handler Handler){
        mUIHandler = Handler;
    }

    /**
     * 通信クラスからの通知受信（イベントが発生）
     * connectエラー、sendエラー、recerveエラーを通知する
     */
    public void onServiceError(int kindId){
        UIMessage uim = new UIMessage();
        // Every kind sends UIMESSAGE_CONNECT_INFO; SCAN_ERROR and SEND_ERROR leave changeKind at
        // 0, and PrinterNotification only posts for MESSAGE_ARG_CONNECT_NG.
        uim.msgID = InkjetPrinterUIState.UIMESSAGE_CONNECT_INFO;
        switch(kindId){
            case SCAN_ERROR:
                break;
            case CONNECT_ERROR:
                uim.changeKind = InkjetPrinterUIState.MESSAGE_ARG_CONNECT_NG;
                break;
            case SEND_ERROR:
                break;
            case RECEIVE_ERROR:
                uim.changeKind = InkjetPrinterUIState.MESSAGE_ARG_RECEIVE_ERROR;
                break;
        }
        // A sender of -1 marks the message as not tied to any printer index.
        sendUIMessage(uim,-1);
    }

//通信クラス参照用ラッパー

    /**
     * 通信クラス登録
     * アドレス情報とインフォメーション配列から、プリンタ登録
     */
    public void RegistPrinter(ArrayList<String> plunterAddress, ArrayList<String> plunterInfo) {
        // Registration replaces the whole list, so earlier indexes and the current printer are
        // dropped.
        m_Printer.clear();
        m_currIndex = -1;

        // plunterInfo is read at the same position, so it needs at least as many entries as
        // plunterAddress; a repeated address is registered only once.
        for(int i = 0; i < plunterAddress.size(); i++){
            //まずCommunicationMonitorから通信コマンド参照キューをもらう。
            PriorityBlockingQueue commandQue = CommunicationMonitor.getInstance().GetCommandQue();
            if(commandQue == null){
                commandQue = m_dummyCommandQue;
            }

            //プリンタを登録
            RegistPrinter(plunterInfo.get(i), plunterAddress.get(i), commandQue);
        }
    }

    /**
     * 接続エラー状態かどうかを返す
     */
    public boolean isConnectError(){
        return CommunicationMonitor.getInstance().isConnectError();
    }


    /**
     * コマンドキューが空になったかどうかを返す
     */
    public boolean isCmdQueueEmpty(){
        return CommunicationMonitor.getInstance().isCmdQueueEmpty();
    }

    /**
     * コネクション状態を問い合わせる
     */
    public boolean isConnected(){
        return CommunicationMonitor.getInstance().isConnected();
    }
    /**
     * connect処理中を問い合わせる
     */
    public boolean isConnecting() {
         return CommunicationMonitor.getInstance().isConnecting();
    }
    /**
     * Scanning中を問い合わせる
     */
    public boolean isScannning() {
        return CommunicationMonitor.getInstance().isScanning();
    }

    /**
     * 通信開始可能かどうか
     */
    public boolean isEnable(){
        return CommunicationMonitor.getInstance().isEnable();
    }

    /**
     * connect実行（indexで指定されるプリンタとのconnect）
     */
    public boolean Connect(int index){
        // Printer throws for a bad index before the monitor is asked to connect.
        return CommunicationMonitor.getInstance().connect(Printer(index).Address());
    }

    /**
     * あらゆる接続を終了する
     */
    public boolean disconnect(){
        return CommunicationMonitor.getInstance().disconnect();
    }


//通信クラス通知受信

    /**
     * コネクトした場合のコール
     * 接続したプリンタをカレントにする
     */
    public void onConnected(String sAddress){
        if(sAddress == null){
            throw new NullPointerException();
        }

        // index counts up to the matching printer; with no match it ends at the list size, and
        // CurrentIndex(index) throws, leaving the current printer unchanged.
        int index = 0;
        //接続されたプリンターを探す
        for(InkjetPrinter p: m_Printer){
            if(sAddress.equalsIgnoreCase(p.Address())){
                break;
            }
            index++;
        }

        // The connected printer becomes current before the message goes out, so
        // PrinterNotification reports on it.
        CurrentIndex(index);
        UIMessage uim = m_Printer.get(index).onConnect();
        sendUIMessage(uim, index);
    }
    /**
     * 切断のコールバック
     * 空のアドレス文字の場合はカレントのプリンタが対象
     */
    public void onDisconnected(String sAddress){
        if(sAddress == null){
            throw new NullPointerException();
        }

        UIMessage uim = null;
        int index = 0;

        //切断されたプリンターに関連した処理
        for(InkjetPrinter p: m_Printer) {
            // An empty address selects the current printer; short-circuiting means
            // CurrentPrinter() is only called in that case, and it throws if none is current. With
            // no match uim stays null and nothing reaches the Handler.
            if ((sAddress.isEmpty() && (p == CurrentPrinter())) || sAddress.equalsIgnoreCase(p.Address())) {
                uim = p.onDisconnectCommand();
                break;
            }
            index++;
        }
        sendUIMessage(uim, index);
    }

    /**
     * コマンドキューが空になった場合のコールバック
     */
    public void onEmptyCommandQueue(String sAddress){
        if(sAddress == null){
            throw new NullPointerException();
        }

        UIMessage uim = null;
        int index = 0;

        //対象プリンターに関連した処理
        for(InkjetPrinter p: m_Printer){
            if((sAddress.isEmpty() && (p == CurrentPrinter())) || sAddress.equalsIgnoreCase(p.Address())){
                uim = p.onEmptySendCommand();
                break;
            }
            index++;
        }
        sendUIMessage(uim,index);
    }

    /**
     * コマンドリプライの受信コールバック
     */
    public boolean onCommandReceived(byte[] commandArray, String sAddress){
        boolean bReturn = false;

        if(sAddress == null){
            throw new NullPointerException();
        }

        //まずプリンター解析。
        UIMessage uim = null;
        int index = 0;
        for(InkjetPrinter p: m_Printer){
            if((sAddress.isEmpty() && (p == CurrentPrinter())) || sAddress.equalsIgnoreCase(p.Address())){
                uim = p.onCommandReceived(commandArray);
                break;
            }
            index++;
        }

        //次にUI通知
        sendUIMessage(uim,index);

        // Whenever this method returns, it returns true.
        bReturn = true;
        return bReturn;
    }

    /**
     * Notify runs before the null check but itself returns on a null message or null printer, so a
     * null uiMessage produces neither a notification nor a Handler message.
     */
    private void sendUIMessage(UIMessage uiMessage, int sender){
        //通知クラスにより、通知
        PrinterNotification.Notify(this,uiMessage,(m_currIndex < 0)? null : CurrentPrinter());

        //ハンドラメッセージのタイプ用意
        if(uiMessage == null){
            return;
        }
        if(mUIHandler != null) {
            // Message.obtain takes a pooled Message; the Handler receives msgID as what,
            // changeKind as arg1, optionalInfo as arg2, and the printer index (or -1) in
            // sendingUid.
            Message msg = Message.obtain();
            msg.what = uiMessage.msgID;
            msg.arg1 = uiMessage.changeKind;
            msg.arg2 = uiMessage.optionalInfo;
            msg.sendingUid = sender;
            mUIHandler.sendMessage(msg);
        }
    }
}
