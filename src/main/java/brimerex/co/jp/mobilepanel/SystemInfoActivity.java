/*
 * Shows a connected printer's product name, serial number, ink type, firmware version and IPv4
 * settings in a list, and lets the user change the nickname and the IP address, subnet mask and
 * gateway. onCreate connects through the application-wide PrinterCollection and fills the list
 * with blank rows. onReceiveResponse then drives a request chain in which each reply fills one row
 * and asks the printer for the next value: product name, serial number, installed ink, firmware
 * version, IP address, subnet mask, gateway, MAC address. Edits come back through the dialog
 * listener callbacks, which send the new value to the printer and update the row. Leaving the
 * screen disconnects, shows the spinner for one second and then finishes.
 */
package brimerex.co.jp.mobilepanel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Pattern;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.C2032PrinterUiState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.PrinterCollection;

public class SystemInfoActivity extends RolandMobilePanelActivity implements DialogTextEditListener, FourLinePickerListener {

    /**
     * The application object cast to PrinterCollection; it owns the connection and the nickname
     * store used by this screen.
     */
    private PrinterCollection m_printerCollection;
    /**
     * Backing list for the adapter, with one row per SystemInfoAdapter index constant; the adapter
     * holds this same list, so changes made here appear after a refresh.
     */
    private ArrayList<SystemInfoitem> m_listItem;
    private SystemInfoAdapter m_listAdapter;
    private ListView m_listView;
    /**
     * Spinner shown from onCreate until a connection notice reports init done, an ink-type
     * mismatch, a version mismatch or a failure; it is also shown during the delayed close.
     */
    private ProgressDialog m_progressDialog;
    /**
     * Index taken from the "PrinterIndex" extra, or 0 when the extra is absent.
     */
    private int m_printerID;
    /**
     * Set only when the CONNECT_OK notice arrives; every request and value read in the response
     * chain goes through it, so that notice must come first.
     */
    private C2032Printer m_printer;
    ImageView m_printerImg;
    /**
     * Becomes true on the first installed-ink notice; until then parameter replies are ignored and
     * the network button state is not updated.
     */
    private boolean m_bConnectDone = false;                      //接続完了判定用
    /**
     * True once the MAC address, the last value of the chain, has arrived. onStart disconnects
     * when a connection exists but this is still false. It starts true, but onCreate clears it.
     */
    private boolean m_bGetPrameDone = true;
    Context m_systeminfoContext;
    /**
     * Static, so all instances of this screen share it; it blocks a second nickname dialog while
     * one is open, and it is cleared when the nickname dialog reports OK or when any dialog is
     * cancelled.
     */
    private static boolean m_bTxtDialogViewFlag;
    NickNameEditText m_nicknameDlg;
    CustomEditTextDialog m_ipDialog;
    CustomEditTextDialog m_subnetDialog;
    CustomEditTextDialog m_gatewayDialog;
    /**
     * The strings "0" to "255", used as the choices for each of the four picker columns.
     */
    private ArrayList<String> m_addrSettingValue;
    // --------------------------------------------------------------------------
    // 画面生成
    // --------------------------------------------------------------------------
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // レイアウトをインフレート（Viewを連結）
        setContentView(R.layout.activity_systeminfo);

        // Application context kept for the error toasts raised in the address callback.
        m_systeminfoContext = getApplicationContext();

        m_listItem = new ArrayList<>();
        m_listView = (ListView) findViewById(R.id.listview);
        // The adapter receives the same list object as m_listItem, so rows written through SetItem
        // are the rows it displays.
        m_listAdapter = new SystemInfoAdapter(getApplicationContext(), R.layout.systeminfolist_item, m_listItem);
        m_listView.setAdapter(m_listAdapter);

        // 接続済みプリンタ
        m_printerCollection = (PrinterCollection)getApplication();

        // Progress Dialog
        m_progressDialog = new ProgressDialog(this);
        m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot dismiss the spinner while the connection is being set
        // up.
        m_progressDialog.setCancelable(false);
        m_progressDialog.setTitle(R.string.wait);
        // Shown before connecting, so the user waits until a connection notice dismisses it.
        m_progressDialog.show();

        Intent intent = getIntent();
        m_printerID = intent.getIntExtra("PrinterIndex", 0);

        // プリンタに接続
        if (!m_printerCollection.Connect(m_printerID)) {
            Toast.makeText(getApplication(),
                    getString(R.string.comm_4), Toast.LENGTH_SHORT).show();
            m_progressDialog.dismiss();
            finish();
            return;
        }

        // プリンタ画像
        m_printerImg = (ImageView)findViewById(R.id.img_printer);

        // ニックネーム表示
        String NickName = m_printerCollection.Printer(m_printerID).NickName();
        TextView txtView = (TextView)findViewById(R.id.text_nickname);
        txtView.setText(NickName);

        //Dialog
        m_nicknameDlg = NickNameEditText.newInstance("nickname", getString(R.string.sysinfo_2));
        m_nicknameDlg.setDialogListener(this);
        m_ipDialog = CustomEditTextDialog.newInstance("ip", getString(R.string.sysinfo_7));
        m_ipDialog.setDialogListener(this);
        m_subnetDialog = CustomEditTextDialog.newInstance("subnet", getString(R.string.sysinfo_8));
        m_subnetDialog.setDialogListener(this);
        m_gatewayDialog = CustomEditTextDialog.newInstance("gateway", getString(R.string.sysinfo_9));
        m_gatewayDialog.setDialogListener(this);
        // Both flags start false, so parameter replies are ignored until the printer confirms the
        // connection (see onReceiveResponse).
        m_bGetPrameDone = false;
        m_bConnectDone = false;

        //戻るボタンの設定
        ImageButton backButton = (ImageButton) findViewById(R.id.btn_printer);
        backButton.setOnClickListener(new View.OnClickListener() {
            // プリンタ選択画面にもどる
            @Override
            public void onClick(View v) {
                transitionPrinterListActivity();
            }
        });

        m_addrSettingValue = new ArrayList<>();
        // 256 entries whose index equals their value, so each picker column covers a full byte
        // range.
        for(int i = 0; i <= 255; i++) {
            m_addrSettingValue.add(String.valueOf(i));
        }

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the three address rows open a picker. The adapter's write button on those
                // rows also lands here through performItemClick. Each picker is seeded with the
                // row's current text, given 4 columns joined by ".", and tagged so its result
                // reaches the matching case of doPositiveClick.
                switch(i)
                {
                    case SystemInfoAdapter.IP: {//IP
                        PickerDialog pd = PickerDialog.newInstance(m_listItem.get(SystemInfoAdapter.IP).getString(),m_addrSettingValue, 4, "ip", ".", true);
                        showDialog(pd);
                        break;
                    }
                    case SystemInfoAdapter.SUBNET: {//サブネット
                        PickerDialog pd = PickerDialog.newInstance(m_listItem.get(SystemInfoAdapter.SUBNET).getString(),m_addrSettingValue, 4, "subnet", ".", true);
                        showDialog(pd);
                        break;
                    }
                    case SystemInfoAdapter.GATEWAY: {//ゲートウェイ
                        PickerDialog pd = PickerDialog.newInstance(m_listItem.get(SystemInfoAdapter.GATEWAY).getString(),m_addrSettingValue, 4, "gateway", ".", true);
                        showDialog(pd);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });

        //ニックネーム設定ボタン
        ImageButton txtButton = (ImageButton) findViewById(R.id.btn_write);
        txtButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick (View v) {

                // Ignores taps while a nickname dialog is already open.
                if(m_bTxtDialogViewFlag) return;
                //ダイアログの表示
                m_nicknameDlg.setPresentText(m_printerCollection.Printer(m_printerID).NickName());
                m_nicknameDlg.show(getFragmentManager(), "nickname");
               m_bTxtDialogViewFlag = true;
           }
        });

        // Reset here because the static flag may still be set by an earlier instance of this
        // screen.
        m_bTxtDialogViewFlag = false;

        // Listの作成
        for (int cnt = 0; cnt < m_listAdapter.LISTS; cnt++) {
            SystemInfoitem it = new SystemInfoitem("", "");
            m_listItem.add(it);
        }

        // ListViewにAdapterをセット
        m_listView.setAdapter(m_listAdapter);
    }

    private boolean isIPv4(String s) {
        return s.matches("((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])" + "([.](?!$)|$)){4}");
    }
    private byte[] GetValue(String ipAddr) {
        byte[] data = new byte[4];
        int i = 0;
        String[] array = ipAddr.split(Pattern.quote("."));

        for (String val : array) {
            // The array starts zeroed, so OR-ing here has the same effect as assigning the byte.
            data[i] |= (byte) Integer.parseInt(val);
            i++;
        }

        return data;
    }

    //変更後の値をListViewに反映させる
    public void doPositiveClick(String tag, int[] value) {
        String addrValue = String.format("%d.%d.%d.%d",
                value[0], value[1], value[2], value[3]);

        switch (tag) {
            case "ip": {
                // An invalid address shows a toast and returns without sending anything or
                // changing the row.
                if (!isIPv4(addrValue)) {
                    Toast.makeText(m_systeminfoContext, "error input value", Toast.LENGTH_SHORT).show();
                    return;
                }

                    // The address is written to the printer first and the displayed row second;
                    // the list is redrawn once by notifyDataSetChanged after the switch.
                    m_printer.SetDataPort(C2032PrinterUiState.MESSAGE_ARG_IPV4_ADDRESS, GetValue(addrValue));
                    m_listItem.get(m_listAdapter.IP).setString(addrValue);
                break;
            }
            case "subnet": {
                if (!isIPv4(addrValue)) {
                    Toast.makeText(m_systeminfoContext, "error input value", Toast.LENGTH_SHORT).show();
                    return;
                }
                m_printer.SetDataPort(C2032PrinterUiState.MESSAGE_ARG_IPV4_SUBNETMASK, GetValue(addrValue));
                m_listItem.get(m_listAdapter.SUBNET).setString(addrValue);
                break;
            }
            case "gateway": {
                if (!isIPv4(addrValue)) {
                    Toast.makeText(m_systeminfoContext, "error input value", Toast.LENGTH_SHORT).show();
                    return;
                }
                m_printer.SetDataPort(C2032PrinterUiState.MESSAGE_ARG_IPV4_GATEWAY, GetValue(addrValue));
                m_listItem.get(m_listAdapter.GATEWAY).setString(addrValue);
                break;
            }
            // An unrecognised tag changes nothing, but the list is still redrawn.
            default: {
                break;
            }
        }
        m_listAdapter.notifyDataSetChanged();
    }

    /**
     * Registers this activity as the listener before showing the picker, so the picker's result
     * comes back to doPositiveClick.
     */
    public void showDialog(PickerDialog pd) {
        pd.setDialogListener(this);
        pd.show(getFragmentManager(), "PickerDialog");
    }

    //変更後の値をListViewに反映させる
    public void doPositiveClick(String tag, String nickname) {
        // Only the "nickname" tag is acted on.
        switch (tag) {
            case "nickname": {
                // ニックネーム変更
                m_printerCollection.NickName(nickname);

                // 現状TextViewをつかっているのでそのままTextViewに表示変更
                TextView txtView = (TextView)findViewById(R.id.text_nickname);
                // Updated directly because the nickname is shown in a TextView outside the list.
                txtView.setText(nickname);
                // Clears the guard so the nickname button works again.
                m_bTxtDialogViewFlag = false;
                break;
            }
        }
    }

    //キャンセルボタンの処理
    public void doNegativeClick(String tag) {
        // Clears the nickname guard for any cancelled dialog, pickers included.
        m_bTxtDialogViewFlag = false;
    }

    // --------------------------------------------------------------------------
    // Listのアイテムセット
    // --------------------------------------------------------------------------
    private void SetItem(String title, String value, int itemNo) {

        // undefined itemNo
        SystemInfoitem listitem = m_listItem.get(itemNo);
        // itemNo must be a valid index into m_listItem, because get throws for any other value;
        // this check only skips a null row.
        if (listitem == null) {
            return;
        }

        // アイテム更新
        (listitem).setString(value);
        // The title is set here as well because every row is created with an empty title.
        listitem.setTitle(title);
    }

    // --------------------------------------------------------------------------
    // プリンタからの通知応答処理
    // --------------------------------------------------------------------------
    protected void onReceiveResponse(int family, int commandId, int result) {

        //Listの表示内容をセット
        switch (family) {
            // An argument-error notice with commandId 0 returns before the base class sees it; any
            // other id falls through to the base call.
            case InkjetPrinterUIState.UIMESSAGE_COMMAND_ARG_ERR: {
                if (commandId == 0) return;
                break;
            }
            case InkjetPrinterUIState.UIMESSAGE_GOT_PARAM: {
                // This early return, like every return in this method, also skips
                // super.onReceiveResponse.
                if(!m_bConnectDone) return;          //接続完了前のnotificationは無視
                String info = "";
                // Each reply handler requests the next value before storing its own, forming the
                // chain product name → serial → ink → firmware → IP → subnet → gateway → MAC.
                switch(commandId) {
                    //プリンタ名
                    case InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRODUCT_NAME: {
                        // Requests the serial number next; the product name can already be read
                        // from the printer object.
                        m_printer.GetProductSerialNumber();
                        // プリンターごとの製品写真に差し替え
                        String productName = m_printer.ProductName();
                        setPrinterImage(productName);
                        info = m_printer.ProductName();
                        SetItem(getString(R.string.sysinfo_3),
                                info, m_listAdapter.PRODUCT_NAME);
                        break;
                    }
                    //シリアル番号
                    case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SERIAL_NUMBER:
                    {
                        // The next step is the installed ink, which arrives as
                        // UIMESSAGE_ISTALLED_INK rather than as GOT_PARAM.
                        m_printer.GetInstalledInk();
                        info = m_printer.SerialNumber();
                        SetItem(getString(R.string.sysinfo_4),
                                info, m_listAdapter.SERIAL_NUMBER);
                        break;
                    }
                    //ネットワーク設定
                    case InkjetPrinterUIState.MESSAGE_ARG_PARAM_DATA_PORT: {
                        //IpV4
                        switch(result)
                        {
                            case C2032PrinterUiState.MESSAGE_ARG_IPV4_ADDRESS:
                            {
                                m_printer.GetDataPort(C2032PrinterUiState.MESSAGE_ARG_IPV4_SUBNETMASK);
                                int[] ipaddress = m_printer.IPV4Address();
                                info = String.format("%d.%d.%d.%d",
                                        ipaddress[0], ipaddress[1], ipaddress[2], ipaddress[3]);
                                SetItem(getString(R.string.sysinfo_7),
                                        info, m_listAdapter.IP);
                                break;
                            }
                            case C2032PrinterUiState.MESSAGE_ARG_IPV4_GATEWAY:
                            {
                                m_printer.GetDataPort(C2032PrinterUiState.MESSAGE_ARG_IPV4_MACADDRESS);
                                int[] ipaddress = m_printer.IPV4GateWay();
                                info = String.format("%d.%d.%d.%d",
                                        ipaddress[0], ipaddress[1], ipaddress[2], ipaddress[3]);
                                SetItem(getString(R.string.sysinfo_9),
                                        info, m_listAdapter.GATEWAY);
                                break;
                            }
                            case C2032PrinterUiState.MESSAGE_ARG_IPV4_SUBNETMASK:
                            {
                                m_printer.GetDataPort(C2032PrinterUiState.MESSAGE_ARG_IPV4_GATEWAY);
                                int[] ipaddress = m_printer.IPV4SubnetMask();
                                info = String.format("%d.%d.%d.%d",
                                        ipaddress[0], ipaddress[1], ipaddress[2], ipaddress[3]);
                                SetItem(getString(R.string.sysinfo_8),
                                        info, m_listAdapter.SUBNET);
                                break;
                            }
                            case C2032PrinterUiState.MESSAGE_ARG_IPV4_MACADDRESS:
                            {
                                int[] ipaddress = m_printer.IPV4MacAddress();
                                // Formats the MAC bytes as six two-digit uppercase hex values
                                // joined by dots; {0,17,34,51,68,85} gives "00.11.22.33.44.55".
                                info = String.format("%02X.%02X.%02X.%02X.%02X.%02X",
                                        ipaddress[0], ipaddress[1], ipaddress[2], ipaddress[3], ipaddress[4], ipaddress[5]);
                                SetItem(getString(R.string.sysinfo_10),
                                        info, m_listAdapter.MACADDRESS);
                                // The MAC row is the last step of the chain, so the network edit
                                // button is refreshed now and the parameter load is marked done.
                                UpdateEditNetworkButton();
                                m_bGetPrameDone = true;
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    //FWバージョン
                    case InkjetPrinterUIState.MESSAGE_ARG_PARAM_FIRMWARE_VERSION:
                    {
                        //FW
                        m_printer.GetDataPort(C2032PrinterUiState.MESSAGE_ARG_IPV4_ADDRESS);
                        // The firmware version is read after the IP address has been requested,
                        // which starts the data-port part of the chain.
                        info = m_printer.FirmwareVersion();
                        SetItem(getString(R.string.sysinfo_6),
                                info, m_listAdapter.FIRMWARE_VERSION);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case InkjetPrinterUIState.UIMESSAGE_ISTALLED_INK: {
                // The first notice of this kind only sets m_bConnectDone and returns; later
                // notices fill the ink row.
                if(!m_bConnectDone) {//初回公報受信(=接続完了)
                    m_bConnectDone = true;
                    return;
                }

                String info = "";
                 //InstalledInkに従いインキ種の表示文字列を設定する。
                int iInk = m_printer.InstalledInk();
                // Maps the ink code to a localized label. A code with no matching case shows the
                // literal "Unknown", which differs from the INSTALLED_INK_UNKNOWN string resource.
                switch(iInk)
                {
                    case C2032PrinterUiState.INSTALLED_INK_TR2_4C: {
                        info = getString(R.string.TR2_4C);
                        break;
                    }
                    case C2032PrinterUiState.INSTALLED_INK_TR2_7C: {
                        info = getString(R.string.TR2_7C);
                        break;
                    }
                    case C2032PrinterUiState.INSTALLED_INK_TR2_LKWH: {
                        info = getString(R.string.TR2_LKWH);
                        break;
                    }
                    case C2032PrinterUiState.INSTALLED_INK_TR2_LKOR: {
                        info = getString(R.string.TR2_LKOR);
                        break;
                    }
                    case C2032PrinterUiState.INSTALLED_INK_TR2_LKORGRW: {
                        info =  getString(R.string.TR2_LKORGRW);
                        break;
                    }
                    case C2032PrinterUiState.INSTALLED_INK_TR2_LKORGR: {
                        info =  getString(R.string.TR2_LKORGR);
                        break;
                    }
                    case C2032PrinterUiState.INSTALLED_INK_TR_4C: {
                        info =  getString(R.string.TV_4C);
                        break;
                    }
                    case C2032PrinterUiState.INSTALLED_INK_TR_7C: {
                        info =  getString(R.string.TV_7C);
                        break;
                    }
                    case C2032PrinterUiState.INSTALLED_INK_TR_LKWH: {
                        info =  getString(R.string.TV_LKW);
                        break;
                    }
                    case C2032PrinterUiState.INSTALLED_INK_TE2_4C: {
                        info =  getString(R.string.TE2_4C);
                        break;
                    }
                    case C2032PrinterUiState.INSTALLED_INK_TE2_LKOR: {
                        info =  getString(R.string.TE2_LKOR);
                        break;
                    }
                    case C2032PrinterUiState.INSTALLED_INK_UNKNOWN: {
                        info = getString(R.string.UNKNOWN);
                        break;
                    }
                    default: {
                        info = "Unknown";
                        break;
                    }
                }
                // Requests the firmware version next, the step after the ink type.
                m_printer.GetFirmWareVersion();
                SetItem(getString(R.string.sysinfo_5),
                        info, m_listAdapter.INKTYPE);
                break;
            }
            default: {
                break;
            }
        }

        // 接続状態の通知
        if (family == InkjetPrinterUIState.UIMESSAGE_CONNECT_INFO) {
            // Connection notices are handled after the switch above, whose default case lets them
            // through to here.
            switch (commandId) {
                case InkjetPrinterUIState.MESSAGE_ARG_CONNECT_VERSION_NG: {
                    // On a version mismatch, the product row shows the notice and every other row
                    // is removed.
                    SetItem("", getString(R.string.ntfy_22), m_listAdapter.PRODUCT_NAME);
                    //Clear Lists except for product Name
                    for(int cnt = m_listAdapter.LISTS-1 ; cnt >=  m_listAdapter.PRODUCT_NAME+1; cnt--) {
                        // Removes rows from index 7 down to 1, so the indices still to be removed
                        // stay valid as the list shrinks; only row 0 remains.
                        m_listItem.remove(cnt);
                    }
                    // Setting the adapter again redraws the shortened list.
                    m_listView.setAdapter(m_listAdapter);
                    m_progressDialog.dismiss();
                    break;
                }
                case InkjetPrinterUIState.MESSAGE_ARG_CONNECT_NG: {
                    m_progressDialog.dismiss();
                    break;
                }
                case InkjetPrinterUIState.MESSAGE_ARG_CONNECT_OK: {
                    // The printer object must be in place before INIT_DONE arrives, because that
                    // case calls into it.
                    m_printer = (C2032Printer) currentPrinter();
                    break;
                }
                case InkjetPrinterUIState.MESSAGE_ARG_CONNECT_INIT_DONE:
                case InkjetPrinterUIState.MESSAGE_ARG_CONNECT_INKTYPE_NG: {
                    // Init done, or an ink-type mismatch, starts the chain by requesting the
                    // product name and hides the spinner.
                    m_printer.GetProductName();
                    m_progressDialog.dismiss();
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // The base class also receives every notice that reaches this point.
        super.onReceiveResponse(family, commandId, result);
    }

    // --------------------------------------------------------------------------
    // Override
    // --------------------------------------------------------------------------
    protected void onStart() {
        // Runs on every start, including the first one after onCreate. If the application reports
        // a connection while the parameter chain has not finished, the spinner is hidden and the
        // connection is dropped.
        if(((PrinterCollection)getApplication()).isConnected() && !m_bGetPrameDone) {
            m_progressDialog.dismiss();//現状の状態確認しとかないと・・・
            disconnect();
        }
        super.onStart();
    }

    protected void onChangeUIState() {
        // Refreshes the button's enabled state whenever the printer's UI state changes;
        // UpdateEditNetworkButton does nothing until m_bConnectDone is set.
        UpdateEditNetworkButton();
        super.onChangeUIState();
    }

    // プリンターごとの製品写真に差し替え
    private void setPrinterImage(String productName) {
        // Matches the exact, case-sensitive product name; VG-540 and VG-640 share one image, and
        // any other name gets the caution image.
        switch (productName) {
            case "SG-300":
                m_printerImg.setImageDrawable(getDrawable(R.drawable.img_system_info_sg300));
                break;
            case "SG-540":
                m_printerImg.setImageDrawable(getDrawable(R.drawable.img_system_info_sg540));
                break;
            case "VG-540":
            case "VG-640":
                m_printerImg.setImageDrawable(getDrawable(R.drawable.img_system_info_vg));
                break;
            case "VF2-640":
                m_printerImg.setImageDrawable(getDrawable(R.drawable.img_system_info_vf2));
                break;
            case "SG2-300":
                m_printerImg.setImageDrawable(getDrawable(R.drawable.img_system_info_sg2_300));
                break;
            case "SG2-540":
                m_printerImg.setImageDrawable(getDrawable(R.drawable.img_system_info_sg2_540));
                break;
            case "SG2-640":
                m_printerImg.setImageDrawable(getDrawable(R.drawable.img_system_info_sg2_640));
                break;
            case "VG2-540":
                m_printerImg.setImageDrawable(getDrawable(R.drawable.img_system_info_vg2_540));
                break;
            case "VG2-640":
                m_printerImg.setImageDrawable(getDrawable(R.drawable.img_system_info_vg2_640));
                break;
            default:
                m_printerImg.setImageDrawable(getDrawable(R.drawable.img_caution_s));
                break;
        }
    }

    // --------------------------------------------------------------------------
    // ボタン状態反映
    // --------------------------------------------------------------------------
    private void UpdateEditNetworkButton() {
        // currentPrinter() is consulted only after the connection is complete.
        if(!m_bConnectDone) return;

        int state = currentPrinter().State();

        //フル機能
        if(state == InkjetPrinterUIState.UISTATE_READY ||
                state == InkjetPrinterUIState.UISTATE_UNSETUP ||
                state == InkjetPrinterUIState.UISTATE_STANDBY ||
                state == InkjetPrinterUIState.UISTATE_SLEEP) {
            // Ready, unsetup, standby and sleep allow editing; any other state disables the three
            // address buttons and applies the gray filter.
            m_listAdapter.ValidateEditNetworkButton(true, getColor(R.color.BUTTON_NONE_FILTER));
            // Setting the adapter again forces every row to be rebuilt with the new flag.
            m_listView.setAdapter(m_listAdapter);
        }
        else {
            m_listAdapter.ValidateEditNetworkButton(false, getColor(R.color.BUTTON_DISABLE_FILTER_GRAY));
            m_listView.setAdapter(m_listAdapter);
        }
    }

    // --------------------------------------------------------------------------
    //物理戻るボタン
    // --------------------------------------------------------------------------
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //戻るボタンの処理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key leaves the screen the same way as the on-screen button; other keys
            // return false without calling the base class.
            transitionPrinterListActivity();
            return true;
        }
        return false;
    }

    // --------------------------------------------------------------------------
    // プリンタ一覧画面に戻る
    // --------------------------------------------------------------------------
    private void transitionPrinterListActivity() {
        //printerListActivityに戻る
        m_printerCollection.disconnect();//切っておく

        // The printer is disconnected first, then the spinner is shown for one second before the
        // activity finishes. The Handler is created on the UI thread, so the dismiss and finish
        // also run there.
        m_progressDialog.show();
        Handler hndl = new Handler();
        hndl.postDelayed(new Runnable() {
            @Override
            public void run() {

                m_progressDialog.dismiss();
                finish();
            }
        }, 1000);
    }
}
