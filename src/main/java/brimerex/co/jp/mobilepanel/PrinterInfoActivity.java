/*
 * Shows one printer's detail panel: its nickname, its IPv4 address, subnet mask and gateway, and a
 * list of active maintenance warnings that can open the matching maintenance screen. The shared
 * printer comes from currentPrinter() and the application object, cast to C2032Printer and
 * PrinterCollection. The address values are requested in onStart and arrive later through
 * onReceiveResponse, which also adds and removes warning rows as the printer reports changes.
 * Dialog results come back through the doPositiveClick/doNegativeClick overloads, keyed by the tag
 * each dialog was created with. The m_bViewFlag field stops a second dialog or screen from opening
 * while one is pending. Swiping left, tapping the scroll area, the close button, the shortcut
 * button and the disconnect confirmation each close the screen.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.C2032PrinterUiState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.PrinterCollection;

/**
 * Serves as the listener for the nickname, confirm and picker dialogs, so every dialog result is
 * routed back here by its tag string.
 */
public class PrinterInfoActivity extends RolandMobilePanelActivity
    implements DialogTextEditListener,FourLinePickerListener
{
    /**
     * Created once in onCreate and reused each time the edit button is pressed; its text is reset
     * to the current nickname before each show.
     */
    NickNameEditText m_nicknameDlg;
    /**
     * Confirmation dialog tagged "finish"; its positive answer disconnects and closes the screen.
     */
    CustomAlertDialog m_finishDialog = null;
    /**
     * Its label holds the shown dotted address and is passed as the starting value when its picker
     * opens.
     */
    Button m_pickerBtnIp;
    Button m_pickerBtnSubnet;
    Button m_pickerBtnGateway;

    /**
     * Receives every touch through dispatchTouchEvent so that a fling anywhere on the screen is
     * seen.
     */
    private GestureDetector m_gestureDectector;
    /**
     * Set by ACTION_MOVE on the scroll view so that the following ACTION_UP is treated as a drag
     * rather than a tap.
     */
    private boolean m_bSwipe;
    /**
     * A fling must move at least this many pixels to the left to close the screen.
     */
    private static final int SWIPE_X_MIN_DISTANCE = 250;
    /**
     * Flings with a larger vertical travel than this are ignored.
     */
    private static final int SWIPE_Y_MAX_OFF_PATH = 2000;

    private CustomListView m_listView;
    private NotificationListAdapter m_listAdapter;
    private ArrayList<NotificationListitem> m_listItem;
    /**
     * Parallel to m_listItem: entry i holds the notification number of row i, and both lists must
     * always be changed together at the same index so that click positions map to the right
     * number.
     */
    private ArrayList<Integer> m_listPos;
    /**
     * Badge that shows the warning count; it is hidden when there are no warnings.
     */
    private FrameLayout m_countLayout;

    private PrinterCollection m_printerCollection;

    /**
     * True while a dialog or another screen opened from here is pending; button handlers return
     * early while it is set, and the dialog callbacks clear it.
     */
    private boolean m_bViewFlag = false;

    /**
     * The 256 strings "0" through "255", shared by all three address pickers as the choices for
     * each part.
     */
    private ArrayList<String> m_addrSettingValue;

    /**
     * Each number is both the key stored in m_listPos and the index passed to IsWarning in
     * addNotification.
     */
    final int NOTIFICATION_NUM_DRAIN                    = 0;
    final int NOTIFICATION_NUM_MANUAL_CLEANING          = 1;
    final int NOTIFICATION_NUM_WIPER                    = 2;
    final int NOTIFICATION_NUM_HEAD                     = 3;
    final int NOTIFICATION_NUM_TRAY                     = 4;
    final int NOTIFICATION_NUM_CLEANING_CARTRIDGE       = 5;
    final int NOTIFICATION_NUM_SLOT_COVER               = 6;
    final int NOTIFICATION_NUM_OPT_DRYER                = 7;
    final int NOTIFICATION_NUM_POWER_TO_CLEAN           = 8;
    final int NOTIFICATION_NUM_CLOSE_WASTE_VALVE        = 9;
    /**
     * Upper bound of the loop in addNotification; numbers 0 to 9 are checked.
     */
    final int NOTIFICATION_MAX                          = 10;


    /**
     * Red dot drawn behind the warning count.
     */
    private class DrawCircleView extends View{
        private Paint m_paint = new Paint();
        private Rect m_rect = new Rect();

        public DrawCircleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas){
            super.onDraw(canvas);

            m_paint.setColor(getColor(R.color.RED));
            // Centre and radius are all half the canvas height, so the circle fills a square at
            // the left edge whose side is the view height; for a 40 px tall view it is centred at
            // (20, 20) with radius 20.
            canvas.drawCircle(canvas.getHeight()/2, canvas.getHeight()/2,canvas.getHeight()/2,m_paint);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printerinfo);
        // The application object doubles as the printer collection, so the cast depends on the
        // app's Application class being a PrinterCollection.
        m_printerCollection = (PrinterCollection)getApplication();

        /// スワイプ処理用
        m_bSwipe = false;
        m_gestureDectector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        // A fling that drifts more than 2000 px vertically is not treated as a
                        // swipe.
                        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_Y_MAX_OFF_PATH) {
                            return false;
                        }

                        // Only leftward movement counts: a fling from x=600 to x=300 gives 300,
                        // which is over 250, so the screen closes; a rightward fling gives a
                        // negative value and does nothing.
                        if (e1.getX() - e2.getX() > SWIPE_X_MIN_DISTANCE) {
                            finish();
                        }
                        // Returning false leaves the event unconsumed, so normal touch handling
                        // still runs.
                        return false;
                    }
                });

        // 操作無効
        CustomScrollView scrollView = findViewById(R.id.scroll);
        scrollView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any drag marks the gesture as a swipe so that scrolling does not close the
                // screen.
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    m_bSwipe = true;
                }

                // A tap with no movement closes the screen; the flag is cleared on each release so
                // the next gesture starts fresh.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(!m_bSwipe){
                        finish();
                    }
                    m_bSwipe = false;
                }
                // Returning false lets the scroll view keep scrolling normally.
                return false;
            }
        });

        CustomConstraintLayout constraintLayout = findViewById(R.id.layout_info);
        constraintLayout.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes every touch that reaches the info layout and reports it
                // as handled.
                return true;
            }
        });

        // 戻るボタン
        ImageButton btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                finish();
            }
        });

        // ショートカットボタン
        ImageButton btnShortCut = findViewById(R.id.btn_shortcut);
        btnShortCut.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Ignored while another dialog or screen is pending.
                if(m_bViewFlag){
                    return;
                }

                // Never cleared here, because this screen finishes right after starting the
                // shortcut screen.
                m_bViewFlag = true;

                // A sleeping printer gets its own shortcut screen; both screens get the "Menu"
                // extra set to true.
                if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP){
                    Intent intent = new Intent(getApplication(), ShortCutSleepActivity.class);
                    intent.putExtra("Menu",true);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(getApplication(), ShortCutActivity.class);
                    intent.putExtra("Menu",true);
                    startActivity(intent);
                }

                finish();
            }
        });

        // プリンタ名
        String printerName = currentPrinter().NickName();
        TextView nickName = (TextView) findViewById(R.id.text_nickname);
        nickName.setText(printerName);

        // プリンタ名編集
        m_nicknameDlg = NickNameEditText.newInstance("nickname", getString(R.string.sysinfo_2));
        m_nicknameDlg.setDialogListener(this);
        ImageButton btnWrite = findViewById(R.id.btn_write);
        btnWrite.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Guards against opening the nickname dialog twice; the flag is cleared in
                // doPositiveClick or doNegativeClick.
                if(!m_bViewFlag) {
                    m_bViewFlag = true;
                    m_nicknameDlg.setPresentText(currentPrinter().NickName());
                    m_nicknameDlg.show(getFragmentManager(), "nickname");
                }
            }
        });

        // 詳細表示
        ImageButton expandableBtn = (ImageButton)findViewById(R.id.btn_expandable);
        expandableBtn.setOnClickListener(new View.OnClickListener(){
            // Looked up once when the listener is created and reused on every click.
            ConstraintLayout expandableLayout = (ConstraintLayout)findViewById(R.id.layout_expandable);
            @Override
            public void onClick(View v){
                // Toggles between VISIBLE and GONE and swaps the plus/minus icon to match; an
                // INVISIBLE layout matches neither branch and is left unchanged.
                if(expandableLayout.getVisibility() == View.VISIBLE){
                    expandableBtn.setImageResource(R.drawable.select_plus);
                    expandableLayout.setVisibility(View.GONE);
                }
                else if(expandableLayout.getVisibility() == View.GONE){
                    expandableBtn.setImageResource(R.drawable.select_minus);
                    expandableLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        m_addrSettingValue = new ArrayList<>();
        // Builds 256 entries, one for each value a single address part can hold.
        for(int i=0; i<=255; i++){
            m_addrSettingValue.add(String.valueOf(i));
        }

        m_pickerBtnIp = (Button)findViewById(R.id.btn_ipaddr_picker);
        m_pickerBtnIp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The tag "ip" is what doPositiveClick(String, int[]) switches on to decide which
                // setting the result updates.
                PickerDialog dialog = PickerDialog.newInstance((String)m_pickerBtnIp.getText(), m_addrSettingValue, 4,"ip", ".", true);
                showDialog(dialog);
            }
        });

        m_pickerBtnSubnet = (Button)findViewById(R.id.btn_subnet_picker);
        m_pickerBtnSubnet.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Tagged "subnet" so the result is sent as the subnet mask.
                PickerDialog dialog = PickerDialog.newInstance((String)m_pickerBtnSubnet.getText(), m_addrSettingValue, 4,"subnet", ".", true);
                showDialog(dialog);
            }
        });

        m_pickerBtnGateway = (Button)findViewById(R.id.btn_gateway_picker);
        m_pickerBtnGateway.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Tagged "gateway" so the result is sent as the gateway.
                PickerDialog dialog = PickerDialog.newInstance((String)m_pickerBtnGateway.getText(), m_addrSettingValue, 4,"gateway", ".", true);
                showDialog(dialog);
            }
        });

        // Listens through this activity, so its answer arrives in doPositiveClick(String) or
        // doNegativeClick with the tag "finish".
        m_finishDialog = CustomAlertDialog.newInstance("finish",2,null,getString(R.string.printerinfo_4));
        m_finishDialog.setDialogListener(this);

        // 接続ボタン
        ConstraintLayout finishBtnLayout = findViewById(R.id.layout_finish_btn);
        Button finishBtn = (Button)finishBtnLayout.findViewById(R.id.button);
        finishBtn.setText(getString(R.string.printerinfo_0));
        finishBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Only shows the confirmation when no other dialog is pending.
                if(!m_bViewFlag) {
                    m_bViewFlag = true;
                    m_finishDialog.show(getFragmentManager(), "finish");
                }
            }
        });

        // 通知項目
        m_countLayout = findViewById(R.id.layout_count);
        View drawCircle = new DrawCircleView(getApplication());
        // Inserted at index 0 so the circle is drawn first, behind the count text.
        m_countLayout.addView(drawCircle,0);

        m_listItem = new ArrayList<>();
        m_listView = (CustomListView)findViewById(R.id.listview);
        m_listAdapter = new NotificationListAdapter(getApplication(), R.layout.notificationlist_item,m_listItem);
        m_listPos = new ArrayList<>();

        // Must run before the adapter is attached so the initial rows are already in m_listItem.
        addNotification();
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // The clicked row's position is translated to a notification number through
                // m_listPos.
                int notificationNum = m_listPos.get(position);
                switch(notificationNum){
                    case NOTIFICATION_NUM_DRAIN:
                    {
                        Intent intent = new Intent(getApplication(),DrainBottleActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    case NOTIFICATION_NUM_MANUAL_CLEANING:
                    {
                        Intent intent = new Intent(getApplication(),ManualCleaningActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    case NOTIFICATION_NUM_WIPER:
                    {
                        // ワイパーの交換
                        Intent intent = new Intent(getApplication(),WiperReplacementActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    // Head, cleaning cartridge, slot cover, dryer and waste valve rows have no
                    // click action.
                    case NOTIFICATION_NUM_HEAD:
                    {
                        break;
                    }
                    case NOTIFICATION_NUM_TRAY:
                    {
                        // フラッシング
                        Intent intent = new Intent(getApplication(),TrayCleaningActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    case NOTIFICATION_NUM_CLEANING_CARTRIDGE:
                    {
                        break;
                    }
                    case NOTIFICATION_NUM_SLOT_COVER:
                    {
                        break;
                    }
                    case NOTIFICATION_NUM_OPT_DRYER:
                    {
                        break;
                    }
                    case NOTIFICATION_NUM_POWER_TO_CLEAN:
                    {
                        // Outside standby the click does nothing; in standby it requests sub power
                        // on with argument 0 and closes the screen.
                        if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY){
                            currentPrinter().ReqSubPowerOn(0);
                            finish();
                        }

                        break;
                    }
                    case NOTIFICATION_NUM_CLOSE_WASTE_VALVE:
                    {
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }
        });

        // The list is given a fixed height before the adapter is set; the same height is reapplied
        // after each warning update.
        m_listView.getLayoutParams().height = (int)getResources().getDimension(R.dimen.size_219px);
        m_listView.setAdapter(m_listAdapter);
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Refreshes the badge each time the screen becomes visible.
        viewNotificationCount();

        ///ipアドレス設定のための情報取得
        currentPrinter().GetDataPort(C2032PrinterUiState.MESSAGE_ARG_IPV4_ADDRESS);
        currentPrinter().GetDataPort(C2032PrinterUiState.MESSAGE_ARG_IPV4_SUBNETMASK);
        currentPrinter().GetDataPort(C2032PrinterUiState.MESSAGE_ARG_IPV4_GATEWAY);
    }

    @Override
    protected void onRestart(){
        // スーパークリーニングガイド表示
        if(((C2032Printer)currentPrinter()).SuperWasteDialog()){
            Intent intent = new Intent(this, SuperCleaningWasteActivity.class);
            startActivity(intent);
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy(){
        // Releases the detector when the activity is destroyed.
        m_gestureDectector = null;
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e){
        // The detector sees each event first, so flings are detected even over child views, and
        // dispatch then continues as normal.
        m_gestureDectector.onTouchEvent(e);
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onChangeUISequence(){
        // スーパークリーニングガイド表示
        if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_PROCESSING &&
                currentPrinter().StateDetail() == InkjetPrinterUIState.UIDETAIL_MAINTENANCE &&
                currentPrinter().SequenceState() == 769 &&
                ((C2032Printer)currentPrinter()).SuperWasteDialog()){
            Intent intent = new Intent(this, SuperCleaningWasteActivity.class);
            startActivity(intent);
        }
        super.onChangeUISequence();
    }

    @Override
    protected void onReceiveResponse(int what, int arg1, int arg2){
        super.onReceiveResponse(what,arg1, arg2);
        // Refreshes the badge on every response, whatever its type, before the message itself is
        // handled.
        viewNotificationCount();

        switch(what){
            case InkjetPrinterUIState.UIMESSAGE_WARNING:
            {
                // Each bit n of arg1 marks notification n as changed, and IsWarning(n) gives
                // its new state. A set warning is pushed to the front of the list, and a cleared
                // one is removed.
                if((arg1 & InkjetPrinterUIState.MESSAGE_ARG_WARNING_DRAIN) != 0){
                    // Each block inserts at index 0, so a block checked later puts its row above
                    // earlier ones. A second set report for a number that is already listed adds
                    // another row, and a cleared report removes only the first matching row.
                    if(((C2032Printer)currentPrinter()).IsWarning(InkjetPrinterUIState.UIWARNING_INK_DRAIN)){
                        NotificationListitem listitem = new NotificationListitem(NOTIFICATION_NUM_DRAIN);
                        m_listItem.add(0,listitem);
                        m_listPos.add(0,NOTIFICATION_NUM_DRAIN);
                    }
                    else{
                        removeNotification(NOTIFICATION_NUM_DRAIN);
                    }
                }

                if((arg1 & InkjetPrinterUIState.MESSAGE_ARG_WARNING_MANUALCL) != 0){
                    if(((C2032Printer)currentPrinter()).IsWarning(InkjetPrinterUIState.UIWARNING_TIME_FOR_MANUAL_CL)){
                        NotificationListitem listitem = new NotificationListitem(NOTIFICATION_NUM_MANUAL_CLEANING);
                        m_listItem.add(0,listitem);
                        m_listPos.add(0,NOTIFICATION_NUM_MANUAL_CLEANING);
                    }
                    else{
                        removeNotification(NOTIFICATION_NUM_MANUAL_CLEANING);
                    }
                }

                if((arg1 & InkjetPrinterUIState.MESSAGE_ARG_WARNING_WIPER) != 0){
                    if(((C2032Printer)currentPrinter()).IsWarning(InkjetPrinterUIState.UIWARNING_TIME_FOR_REPLACE_WIPER)){
                        NotificationListitem listitem = new NotificationListitem(NOTIFICATION_NUM_WIPER);
                        m_listItem.add(0,listitem);
                        m_listPos.add(0,NOTIFICATION_NUM_WIPER);
                    }
                    else{
                        removeNotification(NOTIFICATION_NUM_WIPER);
                    }
                }

                if((arg1 & InkjetPrinterUIState.MESSAGE_ARG_WARNING_HEAD_PROTECTION) != 0){
                    if(((C2032Printer)currentPrinter()).IsWarning(InkjetPrinterUIState.UIWARNING_HEAD_PROTECTION)){
                        NotificationListitem listitem = new NotificationListitem(NOTIFICATION_NUM_HEAD);
                        m_listItem.add(0,listitem);
                        m_listPos.add(0,NOTIFICATION_NUM_HEAD);
                    }
                    else{
                        removeNotification(NOTIFICATION_NUM_HEAD);
                    }
                }

                if((arg1 & 0x10) != 0){
                    if(((C2032Printer)currentPrinter()).IsWarning(C2032PrinterUiState.ARG_WARNING_TIME_FOR_TRAY_CLEANING)){
                        NotificationListitem listitem = new NotificationListitem(NOTIFICATION_NUM_TRAY);
                        m_listItem.add(0,listitem);
                        m_listPos.add(0,NOTIFICATION_NUM_TRAY);
                    }
                    else{
                        removeNotification(NOTIFICATION_NUM_TRAY);
                    }
                }

                if((arg1 & 0x20) != 0){
                    if(((C2032Printer)currentPrinter()).IsWarning(C2032PrinterUiState.ARG_WARNING_CLEANING_CARTRIDGE)){
                        NotificationListitem listitem = new NotificationListitem(NOTIFICATION_NUM_CLEANING_CARTRIDGE);
                        m_listItem.add(0,listitem);
                        m_listPos.add(0,NOTIFICATION_NUM_CLEANING_CARTRIDGE);
                    }
                    else{
                        removeNotification(NOTIFICATION_NUM_CLEANING_CARTRIDGE);
                    }
                }

                // The 0x80 block runs before the 0x40 block, so when arg1 has both bits set the
                // dryer row is inserted first and the slot cover row ends up above it.
                if((arg1 & 0x80) != 0){
                    if(((C2032Printer)currentPrinter()).IsWarning(C2032PrinterUiState.ARG_WARNING_OPTION_DRYER)){
                        NotificationListitem listitem = new NotificationListitem(NOTIFICATION_NUM_OPT_DRYER);
                        m_listItem.add(0,listitem);
                        m_listPos.add(0,NOTIFICATION_NUM_OPT_DRYER);
                    }
                    else{
                        removeNotification(NOTIFICATION_NUM_OPT_DRYER);
                    }
                }

                if((arg1 & 0x40) != 0){
                    if(((C2032Printer)currentPrinter()).IsWarning(C2032PrinterUiState.ARG_WARNING_SLOT_COVER_OPEN)){
                        NotificationListitem listitem = new NotificationListitem(NOTIFICATION_NUM_SLOT_COVER);
                        m_listItem.add(0,listitem);
                        m_listPos.add(0,NOTIFICATION_NUM_SLOT_COVER);
                    }
                    else{
                        removeNotification(NOTIFICATION_NUM_SLOT_COVER);
                    }
                }

                if((arg1 & 0x100) != 0){
                    if(((C2032Printer)currentPrinter()).IsWarning(C2032PrinterUiState.ARG_WARNING_POWER_TO_CLEAN)){
                        NotificationListitem listitem = new NotificationListitem(NOTIFICATION_NUM_POWER_TO_CLEAN);
                        m_listItem.add(0,listitem);
                        m_listPos.add(0,NOTIFICATION_NUM_POWER_TO_CLEAN);
                    }
                    else{
                        removeNotification(NOTIFICATION_NUM_POWER_TO_CLEAN);
                    }
                }

                if((arg1 & 0x200) != 0){
                    if(((C2032Printer)currentPrinter()).IsWarning(C2032PrinterUiState.ARG_WARNING_CLOSE_WASTE_VALVE)){
                        NotificationListitem listitem = new NotificationListitem(NOTIFICATION_NUM_CLOSE_WASTE_VALVE);
                        m_listItem.add(0,listitem);
                        m_listPos.add(0,NOTIFICATION_NUM_CLOSE_WASTE_VALVE);
                    }
                    else{
                        removeNotification(NOTIFICATION_NUM_CLOSE_WASTE_VALVE);
                    }
                }

                // Resetting the height and reattaching the adapter redraws the list with the rows
                // changed above.
                m_listView.getLayoutParams().height = (int)getResources().getDimension(R.dimen.size_219px);
                m_listView.setAdapter(m_listAdapter);

                break;
            }
            case InkjetPrinterUIState.UIMESSAGE_GOT_PARAM:
            {
                // Only data-port replies are handled; arg2 says which address value has arrived.
                if(arg1 == InkjetPrinterUIState.MESSAGE_ARG_PARAM_DATA_PORT){
                    switch(arg2){
                        case C2032PrinterUiState.MESSAGE_ARG_IPV4_ADDRESS:
                        {
                            int[] addr = ((C2032Printer)currentPrinter()).IPV4Address();
                            String address = String.format("%d.%d.%d.%d",addr[0],addr[1],addr[2],addr[3]);
                            m_pickerBtnIp.setText(address);
                            break;
                        }
                        case C2032PrinterUiState.MESSAGE_ARG_IPV4_SUBNETMASK:
                        {
                            int[] addr = ((C2032Printer)currentPrinter()).IPV4SubnetMask();
                            String address = String.format("%d.%d.%d.%d",addr[0],addr[1],addr[2],addr[3]);
                            m_pickerBtnSubnet.setText(address);
                            break;
                        }
                        case C2032PrinterUiState.MESSAGE_ARG_IPV4_GATEWAY:
                        {
                            int[] addr = ((C2032Printer)currentPrinter()).IPV4GateWay();
                            String address = String.format("%d.%d.%d.%d",addr[0],addr[1],addr[2],addr[3]);
                            m_pickerBtnGateway.setText(address);
                            break;
                        }
                        default:
                        {
                            break;
                        }
                    }
                }

                break;
            }
            default:
            {
                break;
            }
        }
    }

    // proc on textedit done
    @Override
    public void doPositiveClick(String tag, String newname){
        switch(tag){
            case "nickname":
            {
                // Stored through the application's collection rather than on currentPrinter(),
                // then shown in the title text.
                m_printerCollection.NickName(newname);  // アダプター用インスタンスにも反映
                TextView nickName = (TextView) findViewById(R.id.text_nickname);
                nickName.setText(newname);
                break;
            }
            default:
            {
                break;
            }
        }
        // Cleared for every tag, so the edit and other buttons work again after any text dialog
        // closes.
        m_bViewFlag = false;
    }

    @Override
    public void doPositiveClick(String tag){
        switch(tag){
            case "finish":
            {
                // Disconnects before finishing; the pending flag is cleared even though the screen
                // is closing.
                disconnect();
                finish();
                m_bViewFlag = false;
                break;
            }
            default:
            {
                // Other tags go to the base class, and the pending flag is not cleared here for
                // them.
                super.doPositiveClick(tag);
                break;
            }
        }
    }

    @Override
    public void doNegativeClick(String tag){
        // A cancel from any dialog clears the pending flag.
        m_bViewFlag = false;
    }

    @Override
    public void doPositiveClick(String tag, int[] addr){
        String address = String.format("%d.%d.%d.%d",addr[0],addr[1],addr[2],addr[3]);

        switch(tag){
            case "ip":
            {
                // The button text is updated right away, without waiting for the printer to
                // confirm the new value.
                currentPrinter().SetDataPort(C2032PrinterUiState.MESSAGE_ARG_IPV4_ADDRESS,GetValue(address));
                m_pickerBtnIp.setText(address);
                break;
            }
            case "subnet":
            {
                currentPrinter().SetDataPort(C2032PrinterUiState.MESSAGE_ARG_IPV4_SUBNETMASK,GetValue(address));
                m_pickerBtnSubnet.setText(address);
                break;
            }
            case "gateway":
            {
                currentPrinter().SetDataPort(C2032PrinterUiState.MESSAGE_ARG_IPV4_GATEWAY,GetValue(address));
                m_pickerBtnGateway.setText(address);
                break;
            }
            default:
            {
                break;
            }
        }
        // Runs for every tag, including unknown ones that send nothing.
        m_listAdapter.notifyDataSetChanged();
    }

    // dotted address string to bytes
    private byte[] GetValue(String address){
        byte[] ip = new byte[4];
        int index = 0;
        String[] items = address.split(Pattern.quote("."));

        for(String item: items){
            ip[index] |= (byte)Integer.parseInt(item);
            index++;
        }

        return ip;
    }

    /**
     * All three pickers share the "PickerDialog" fragment tag; each one's own tag, set when it is
     * created, is what routes its result.
     */
    public void showDialog(PickerDialog dialog){
        dialog.setDialogListener(this);
        dialog.show(getFragmentManager(),"PickerDialog");
    }

    public void viewNotificationCount(){
        TextView count = (TextView)m_countLayout.findViewById(R.id.text_count);
        // The count comes from the printer, not from the number of rows in m_listItem.
        int warn = ((C2032Printer)currentPrinter()).WarningCount();

        if(warn == 0){
            m_countLayout.setVisibility(View.GONE);
            // With no warnings the badge is hidden and the list height is reset; with warnings the
            // badge shows the number, e.g. 3.
            m_listView.getLayoutParams().height = (int)getResources().getDimension(R.dimen.size_219px);
        }
        else{
            m_countLayout.setVisibility(View.VISIBLE);
            count.setText(String.valueOf(warn));
        }
    }

    private void addNotification(){
        // Each number is inserted at the front, so the rows end up in descending order: warnings
        // 0, 2 and 4 give the rows 4, 2, 0.
        for(int i=0; i<NOTIFICATION_MAX; i++){
            if(((C2032Printer)currentPrinter()).IsWarning(i)){
                NotificationListitem listitem = new NotificationListitem(i);
                m_listItem.add(0,listitem);
                m_listPos.add(0,i);
            }
        }
    }

    /**
     * Removes only the first row whose number matches, from both parallel lists at the same index;
     * an unlisted key changes nothing.
     */
    private void removeNotification(int key){
        for(int i=0; i<m_listPos.size(); i++){
            if(m_listPos.get(i) == key){
                m_listItem.remove(i);
                m_listPos.remove(i);
                return;
            }
        }
    }
}
