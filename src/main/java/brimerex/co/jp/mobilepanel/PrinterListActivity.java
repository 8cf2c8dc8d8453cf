/*
 * Lists the printers found by a Bluetooth scan and connects to the one the user taps. Before any
 * scan, the fine-location permission is checked, then Google Play services is asked whether
 * location settings are on. After that, the screen either scans right away or first starts
 * BleService when CommunicationMonitor has no current service. Scan results come back through
 * m_handler and are registered in the shared PrinterCollection, which is the Application object.
 * They are then filtered into m_listItem. Connection outcomes come back through onReceiveResponse.
 * One non-cancellable ProgressDialog serves both scanning and connecting, and each success or
 * failure path dismisses it.
 */
package brimerex.co.jp.mobilepanel;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.PrinterCollection;

/*----------------------------------------------------------

    Printer List Screen

    ----------------------------------------------------------*/

public class PrinterListActivity extends RolandMobilePanelActivity {

    // Enum
    static final int     SCAN_DEVICE_TIME = 5000; // デバイス検索タイムアウト時間（ms）

    /**
     * Request code for the runtime location permission; only onRequestPermissionsResult reads it.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;

    /**
     * Request codes for startActivityForResult and startResolutionForResult, told apart in
     * onActivityResult; the Bluetooth code has the same value as the permission code, but the two
     * arrive in different callbacks.
     */
    private static final int REQUEST_BLUETOOTH_ENABLE   = 1;
    private static final int REQUEST_CODE_LOCATION_SETTING  = 2;

    // 変数
    private PrinterCollection         m_printerCollection;
    private ListView                m_listView;
    private PrinterListAdapter        m_listAdapter;
    private ArrayList<PrinterListitem> m_listItem;
    /**
     * Shared by scanning (title comm_0) and connecting (title comm_2); since it is not
     * cancellable, only a dismiss call in this class closes it.
     */
    private ProgressDialog            m_progressDialog;
    private int                     m_channel;

    /**
     * Built in onStart and handed to CommunicationMonitor, which posts scan results to it.
     */
    Handler m_handler;
    /**
     * False after onCreate and set true in onRestart; while true, onStart skips the permission and
     * location check, so returning to this screen starts no scan from onStart.
     */
    private boolean m_bRestart;
    private TextView m_txtEnableBLE;


    // デバイスのスキャン実行
    private void ScanDevice() {
        // 前回の繰り返し表示
        if (m_progressDialog.isShowing()) {
            // Dismissing first lets a repeated scan request reuse the same dialog without stacking
            // it.
            m_progressDialog.dismiss();
        }
        m_progressDialog.setTitle(R.string.comm_0);
        m_progressDialog.show();

        //  プリンター一覧初期化

        m_listItem.clear();
        // The adapter wraps m_listItem itself, so clearing the list and setting the adapter again
        // redraws an empty list before results arrive.
        m_listView.setAdapter(m_listAdapter);
        // プリンタ検索開始
        if (!CommunicationMonitor.getInstance().ScanDevice(SCAN_DEVICE_TIME))
        {
            // A false return from CommunicationMonitor.ScanDevice closes the spinner and opens the
            // system Bluetooth-enable prompt; a RESULT_OK answer in onActivityResult runs
            // ScanDevice again.
            m_progressDialog.dismiss();
            // BluetoothがOFFの場合はONにする
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);
        }
    }

    //位置情報取得の許可を得られているかを返す
    private boolean isAllowedLocalePermission(){
        // When not granted, this fires the permission request and returns false so the caller
        // stops; the user's answer arrives later in onRequestPermissionsResult, which continues
        // with RequestLocationSetting.
        if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            return false;
        }
        else{
            return true;
        }
    }

    //サービス未起動の場合は起動する
    private void StartService(){
        Intent service_intent = new Intent(this, BleService.class);
        startService(service_intent);

        // ScanDevice is posted 10 ms later on the main looper instead of being called here, so it
        // runs after this call returns and after startService has been issued.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScanDevice();
            }
        }, 10);
    }

    @Override
    protected void onStart() {
        // The no-argument Handler binds to the looper of the thread running onStart, so
        // handleMessage runs on that thread and may touch views.
        m_handler = new Handler()
        {
            @Override public void handleMessage(Message msg)
            {
                // Get printer list count

                ArrayList<Object> list   = (ArrayList<Object>)msg.obj;
                // msg.obj must be a list whose index 0 holds printer IDs and index 1 printer
                // types; any other shape throws here.
                ArrayList<String> printerID = (ArrayList<String>)list.get(0);
                ArrayList<String> printerType = (ArrayList<String>)list.get(1);

                m_printerCollection.RegistPrinter(printerID, printerType);

                // Walks every printer the collection holds after registration, and keeps only
                // models that pass IsPrinter; list positions are later passed to Connect and
                // SystemInfoActivity as printer indexes.
                for(int i = 0; i < m_printerCollection.Printers(); i++)
                {
                    String name = m_printerCollection.Printer(i).modelName();
                    String deviceName = m_printerCollection.Printer(i).NickName();

                    // The constructor takes the model name first, which drives filtering and the
                    // image, and the nickname second, which becomes the row title.
                    PrinterListitem item = new PrinterListitem(name, deviceName);
                    if(item.IsPrinter()) {
                        m_listItem.add(item);
                        m_listView.setAdapter(m_listAdapter);
                    }
                }

                // The spinner closes when a result message is handled.
                m_progressDialog.dismiss();

            }
        };

        // ハンドラーセット
        CommunicationMonitor.getInstance().setHandler(m_handler);

        // 復帰の場合は処理しない
        if (m_bRestart) {
            // On a return from another screen the handler is re-registered, but no new permission
            // check or scan starts here.
            super.onStart();
            return;
        }


        // With permission already held, the flow goes straight to the location check; otherwise
        // the permission prompt is showing and the flow resumes in onRequestPermissionsResult.
        if(isAllowedLocalePermission()) {
            RequestLocationSetting();
            super.onStart();
        }
        else{
            super.onStart();
        }
    }

    @Override
    protected void onRestart(){

        // 別画面から復帰した場合はスキャンをやり直す
        m_bRestart = true;
        // When the collection is neither scanning nor connecting, the spinner is closed and the
        // collection is disconnected before the restart continues.
        if(!m_printerCollection.isScannning() && !m_printerCollection.isConnecting()){
            m_progressDialog.dismiss();
            m_printerCollection.disconnect();
            super.onRestart();
            return;
        }
        super.onRestart();
    }

    private boolean IsServiceExisting() {
        // A service counts as running only when CommunicationMonitor reports a non-null current
        // service; this decides between ScanDevice and StartService.
        return CommunicationMonitor.getInstance().currentService() != null;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // レイアウトファイルを設定
        setContentView(R.layout.activity_printer_list);

        // 復帰フラグ初期化
        m_bRestart = false;


        // Initialize device browsing list
        m_listItem = new ArrayList<PrinterListitem>();

        // Create printer list
        m_listView = (ListView)findViewById(R.id.listview);
        // The adapter shares m_listItem, so adding to or clearing that list changes the rows
        // shown.
        m_listAdapter = new PrinterListAdapter(getApplicationContext(), R.layout.printerlist_item, m_listItem);
        m_listView.setAdapter(m_listAdapter);

        // Get printer object
        m_printerCollection = (PrinterCollection)getApplication();

        // Gives CommunicationMonitor the same PrinterCollection this screen reads printers from.
        CommunicationMonitor.getInstance().setApplication(m_printerCollection);

        // 繰り返し表示初期化
        m_progressDialog = new ProgressDialog(this);
        m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_progressDialog.setCancelable(false);

        m_txtEnableBLE = (TextView)findViewById(R.id.txt_enableBLE);
        // Hidden at start and shown only after the update button passes the permission check.
        m_txtEnableBLE.setVisibility(View.GONE);

        // Set update button event listener
        ImageButton btnUpdate =(ImageButton)findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The update button starts a new scan through the same permission and location
                // checks as onStart.
                if (isAllowedLocalePermission()) {
                    m_txtEnableBLE.setVisibility(View.VISIBLE);
                    RequestLocationSetting();
                }
            }
        });

        //バージョン情報取得
        ImageButton btnAppinfo =(ImageButton)findViewById(R.id.btn_appinfo);
        btnAppinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // プリファレンスアクティビティを起動します
                Intent intent = new Intent(getApplication(), PreferenceActivity.class);
                startActivity(intent);
            }
        });

        m_listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The adapter forwards child-view clicks through performItemClick with the child
                // view, so the child's id tells whether the info button or the title and thumbnail
                // were tapped.
                switch (view.getId()) {
                    // System info button
                    case R.id.btn_info:
                        // Move to system info screen
                        Intent intent = new Intent(getApplication(), SystemInfoActivity.class);
                        // The row position is used as the printer index in the collection.
                        intent.putExtra("PrinterIndex", pos);
                        startActivity(intent);
                        break;

                    // Title text and thumbnail
                    case R.id.img_thumbnail:
                    case R.id.txt_title:
                        m_progressDialog.setTitle(R.string.comm_2);
                        m_progressDialog.show();

                        // Connect printer
                        if(!m_printerCollection.isEnable()) {
                            // No connection is tried here, so the connecting spinner closes; the
                            // scan below shows its own.
                            m_progressDialog.dismiss();

                            // With the collection not enabled, tapping a printer starts a fresh
                            // permission, location and scan cycle instead of connecting.
                            if (isAllowedLocalePermission()) {
                                RequestLocationSetting();
                            }
                        }
                        else{
                            // A false return fails at once with a toast; on true the spinner stays
                            // up until onReceiveResponse reports the outcome.
                            if (!m_printerCollection.Connect(pos))
                            {
                                m_progressDialog.dismiss();
                                // Show connect ng message
                                Toast.makeText(getApplication(), getString(R.string.comm_4), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }

            }
        });
    }

    private void RequestLocationSetting(){
        LocationRequest locationRequest = LocationRequest.create();
        // Balanced accuracy is the level the settings check tests for; setAlwaysShow(true) asks
        // the system to show its enable-location dialog whenever a resolution is needed.
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest
                .Builder()
                .setAlwaysShow(true)
                .addLocationRequest(locationRequest);

        // ロケーションの設定状態が、利用するのための要求を満たしてるかを取得
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> settingsResponseTask =
                settingsClient.checkLocationSettings(builder.build());
        settingsResponseTask.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows the task's ApiException, so unmet location settings land
                    // in the catch below, not on the scan path.
                    task.getResult(ApiException.class);
                    // 設定状態を満たしている
                    if (IsServiceExisting()) {
                        ScanDevice();
                    } else {
                        StartService();
                    }
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        // The spinner closes and the system location dialog opens; the answer
                        // arrives in onActivityResult under REQUEST_CODE_LOCATION_SETTING, and if
                        // the dialog cannot be launched nothing further happens.
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                m_progressDialog.dismiss();
                                // 設定状態が満足されていないのでResolvableApiExceptionに型変換
                                ResolvableApiException resolvable =
                                        (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(
                                        PrinterListActivity.this,
                                        REQUEST_CODE_LOCATION_SETTING);
                            } catch (IntentSender.SendIntentException e) {
                                // 何もしない
                            } catch (ClassCastException e) {
                                // 何もしない
                            }
                            break;
                        // When settings cannot be changed, no scan is started.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // 何もしない
                            break;
                        // For any other status the scan proceeds as if the settings were met.
                        default:
                            // その他のエラーはそのまま検索を行う
                            if (IsServiceExisting()) {
                                ScanDevice();
                            } else {
                                StartService();
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the location permission is handled; an empty grantResults array is ignored, and a
        // denial shows a toast without scanning.
        if(PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION == requestCode) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    RequestLocationSetting();

                } else {
                    // Permission Denied
                    Toast.makeText(this, "Please Allow RolandMobilePanel2 \nto access this device's location", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    // Handle printer responses
    @Override
    protected void onReceiveResponse(int nCommand, int nResponse, int numberRespondingData) {
        // Connection messages are handled here; every other command goes to the base class, except
        // UIMESSAGE_COMMAND_ARG_ERR with a zero response.
        switch (nCommand) {

            case InkjetPrinterUIState.UIMESSAGE_CONNECT_INFO:
                switch (nResponse) {

                    // Successful transmission
                    case InkjetPrinterUIState.MESSAGE_ARG_CONNECT_INIT_DONE:
                        // Move to operation screen
                        Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                        // On a finished connect, MenuActivity opens and the spinner closes.
                        startActivity(intent);
                        // Close progress bar
                        m_progressDialog.dismiss();
                        break;

                    // Unable to detect printer
                    case InkjetPrinterUIState.MESSAGE_ARG_CONNECT_SEARCH_NG:
                        // Clear printer list

                        m_listItem.clear();
                        // Clears the rows because the collection positions shown no longer lead to
                        // a reachable printer.
                        m_listView.setAdapter(m_listAdapter);

                        // Cannot connect
                        Toast.makeText(this, getString(R.string.comm_1), Toast.LENGTH_SHORT).show();

                        // Close progress bar
                        m_progressDialog.dismiss();
                        break;

                    // Failed to connect printer
                    case InkjetPrinterUIState.MESSAGE_ARG_CONNECT_NG:
                        // Clear printer list

                        m_listItem.clear();
                        m_listView.setAdapter(m_listAdapter);

                        // Show connect ng message
                        Toast.makeText(this, getString(R.string.comm_4), Toast.LENGTH_SHORT).show();

                        // Close progress bar
                        m_progressDialog.dismiss();
                        break;

                    // Version and ink-type mismatches get the same handling: close the spinner,
                    // disconnect, rescan through the permission check, and show ntfy_22.
                    case InkjetPrinterUIState.MESSAGE_ARG_CONNECT_VERSION_NG:
                        m_progressDialog.dismiss();

                        m_printerCollection.disconnect();

                        if (isAllowedLocalePermission()) {
                            RequestLocationSetting();
                        }

                        Toast.makeText(this, getString(R.string.ntfy_22), Toast.LENGTH_SHORT).show();
                        break;
                    case InkjetPrinterUIState.MESSAGE_ARG_CONNECT_INKTYPE_NG:
                        m_progressDialog.dismiss();

                        m_printerCollection.disconnect();

                        if (isAllowedLocalePermission()) {
                            RequestLocationSetting();
                        }

                        Toast.makeText(this, getString(R.string.ntfy_22), Toast.LENGTH_SHORT).show();
                        break;
                }
                break;

            case InkjetPrinterUIState.UIMESSAGE_COMMAND_ARG_ERR:
                // A zero response for this command is swallowed; any nonzero value goes to the
                // base handler.
                if (nResponse != 0) {
                    super.onReceiveResponse(nCommand, nResponse, numberRespondingData);
                }
                break;
            default:
                super.onReceiveResponse(nCommand, nResponse, numberRespondingData);
                break;
        }
    }

    @Override
    protected void disconnect() {
        // Close progress bar
        m_progressDialog.dismiss();
        // Disconnect
        super.disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // BluetoothがONなら実行
        if(requestCode == REQUEST_BLUETOOTH_ENABLE && resultCode == Activity.RESULT_OK)
        {
            ScanDevice();
        }

        // 位置情報ON確認ダイアログで「OK」被押下時
        if (requestCode == REQUEST_CODE_LOCATION_SETTING
                && resultCode == Activity.RESULT_OK) {
                // Location is now on, so the same service-or-scan choice as in
                // RequestLocationSetting is made.
                if (IsServiceExisting()) {
                    ScanDevice();
                } else {
                    StartService();
                }
        }
    }

}
