/*
 * Main menu screen: two header buttons open the printer-info or shortcut screens, and a six-group
 * expandable list built from string-array resources sends each tapped row to its settings or
 * maintenance activity. The static m_bViewFlag works as a tap latch. Each handler returns early
 * while it is set and sets it before starting an activity, and only onResume clears it, so a quick
 * second tap cannot start a second screen. onStart queries the current printer, and the printer
 * callbacks (onReceiveResponse, onChangeUIState, onChangeUIDetailState, onChangeUISequence)
 * refresh the status text and the printer button image. The back key opens a finish dialog whose
 * positive answer disconnects and closes the activity.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class MenuActivity extends RolandMobilePanelActivity implements DialogAlertListener {

    /**
     * Static, so the latch is shared by every MenuActivity instance; it stays true from the moment
     * a tap starts a screen until onResume runs again.
     */
    private static boolean m_bViewFlag = false;
    /**
     * Static latch for the finish dialog: set when the back key shows it, cleared by the negative
     * answer or after finishing, so repeated back presses cannot stack a second dialog.
     */
    private static boolean m_bDialogViewFlag = false;
    /**
     * Built once in onCreate and shown with the tag "finish", which is the value doPositiveClick
     * switches on to recognise its answer.
     */
    CustomAlertDialog m_finishDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        ImageButton printerBtn = (ImageButton) findViewById(R.id.btn_printer);
        printerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the latch is set; otherwise the latch is taken before
                // PrinterInfoActivity starts, so a second tap before onResume does nothing.
                if (m_bViewFlag) {
                    return;
                }
                m_bViewFlag = true;
                Intent intent = new Intent(MenuActivity.this, PrinterInfoActivity.class);
                startActivity(intent);
            }
        });

        ImageButton shortcutBtn = (ImageButton) findViewById(R.id.btn_shortcut);
        shortcutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(m_bViewFlag){return;}
                m_bViewFlag = true;
                //Sleep state
                if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP){
                    Intent intent = new Intent(MenuActivity.this, ShortCutSleepActivity.class);
                    intent.putExtra("Menu", true);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(MenuActivity.this, ShortCutActivity.class);
                    intent.putExtra("Menu", true);
                    startActivity(intent);
                }
            }
        });

        TextView status = (TextView) findViewById(R.id.txt_status);
        StatusHolder.setTextView(status);

        // Created once here and reused by every back press in onKeyUp; registering this activity
        // as the dialog listener routes the dialog's answers to doPositiveClick and
        // doNegativeClick below.
        m_finishDialog = CustomAlertDialog.newInstance("finish",2,null,getString(R.string.printerinfo_4));
        m_finishDialog.setDialogListener(this);

        // Must run after setContentView because it looks up the list view in the inflated layout;
        // it also passes currentPrinter() to the adapter, so the printer must already be available
        // in onCreate.
        InitListItems();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every return to the foreground re-reads the work area, length unit and sensor status,
        // then each cartridge slot from 0 to CartridgeSlots() - 1; with zero slots the loop body
        // never runs.
        currentPrinter().GetWorkArea();
        currentPrinter().GetLengthUnit();
        currentPrinter().GetSensorStatus();
        for (int i = 0; i < currentPrinter().CartridgeSlots(); i++) {
            currentPrinter().GetInkCartridgeInfo(i);
        }
        // GetFatalError is called only when the fatal detail is the temperature, service-call or
        // motor error; any other fatal detail skips it.
        if (currentPrinter().State() == InkjetPrinterUIState.UISTATE_FATAL_ERROR) {
            int fatal = currentPrinter().StateDetail();
            if ((fatal == InkjetPrinterUIState.UIDETAIL_TEMERATURE_ERROR) || (fatal == InkjetPrinterUIState.UIDETAIL_SERVICE_CALL) || (fatal == InkjetPrinterUIState.UIDETAIL_MOTOR_ERROR)) {
                currentPrinter().GetFatalError();
            }
        }
        // Refreshes the status text once here; onReceiveResponse and the state-change callbacks
        // refresh it again later.
        updateStateMessage();
    }

    @Override
    protected void onRestart() {
        // Runs when the activity comes back from the stopped state: if SuperWasteDialog() is true,
        // SuperCleaningWasteActivity is started before super.onRestart. The cast requires the
        // current printer to be a C2032Printer, otherwise it throws ClassCastException.
        if(((C2032Printer)currentPrinter()).SuperWasteDialog()){
            Intent intent = new Intent(MenuActivity.this, SuperCleaningWasteActivity.class);
            startActivity(intent);
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the latch here re-enables all buttons and list rows once the user comes back
        // from a launched screen, and the printer button image is brought up to date with the
        // current warning count.
        m_bViewFlag = false;
        changePrinterBtnImage();
    }

    /**
     * Builds the adapter from the group and child lists, whose indices must line up: group i pairs
     * with child list i, and the click switches below hard-code the same positions (0 Status, 1
     * MediaSetting, 2 Cleaning, 3 Maintenance, 4 Preset, 5 Setting).
     */
    private void InitListItems() {

        ExpandableListView menuList = (ExpandableListView) findViewById(R.id.expandableListMenu);
        MenuExpandableListAdapter expAdapter = new MenuExpandableListAdapter(MenuActivity.this, createGroupItemList(), createChildrenItemList(),currentPrinter());
        menuList.setAdapter(expAdapter);
        menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groups, int item, long l) {
                // Child taps are routed first by group index and then by the row's index within
                // that group's string array; an index with no case starts nothing. Every path
                // returns false, so this listener never reports the click as handled.
                if (m_bViewFlag) {
                    return false;
                }
                m_bViewFlag = true;
                //[0]Status
                if (groups == 0) {
                }
                //[1]MediaSetting
                else if (groups == 1) {
                    // Indices follow the order of R.array.MediaSetting. Cases 0 and 1 both open
                    // HeaterTempActivity and differ only in the BATCH extra (true for 0, false for
                    // 1); every other case passes BATCH false. Rows 6 to 9 may be hidden by the
                    // adapter but keep their positions.
                    switch (item) {
                        //Heater Temp
                        case 0:     //Batch
                            Intent batchHeaterTempIntent = new Intent(MenuActivity.this, HeaterTempActivity.class);
                            batchHeaterTempIntent.putExtra("BATCH", true);
                            startActivity(batchHeaterTempIntent);
                            break;
                        case 1:     //Individual
                            Intent indivisualHeaterTempIntent = new Intent(MenuActivity.this, HeaterTempActivity.class);
                            indivisualHeaterTempIntent.putExtra("BATCH", false);
                            startActivity(indivisualHeaterTempIntent);
                            break;
                        //Head Height
                        case 2:
                            Intent headheightIntent = new Intent(MenuActivity.this, HeadHeightActivity.class);
                            headheightIntent.putExtra("BATCH", false);
                            startActivity(headheightIntent);
                            break;
                        //Feed Cal
                        case 3:
                            Intent feedCalIntent = new Intent(MenuActivity.this, FeedCalibrationActivity.class);
                            feedCalIntent.putExtra("BATCH", false);
                            startActivity(feedCalIntent);
                            break;
                        case 4:
                            Intent bidirSimpleIntent = new Intent(MenuActivity.this, BidirAdjustSimpleActivity.class);
                            bidirSimpleIntent.putExtra("BATCH", false);
                            startActivity(bidirSimpleIntent);
                            break;
                        case 5:
                            Intent bidirIntent = new Intent(MenuActivity.this, BidirAdjustDetailedActivity.class);
                            bidirIntent.putExtra("BATCH", false);
                            startActivity(bidirIntent);
                            break;
                        case 6:
                            Intent cutAdj = new Intent(MenuActivity.this, CutterAdjustActivity.class);
                            cutAdj.putExtra("BATCH", false);
                            startActivity(cutAdj);
                            break;

                        //Cut Correct
                        case 7:
                            Intent cutCorrect = new Intent(MenuActivity.this, CutCorrectActivity.class);
                            cutCorrect.putExtra("BATCH", false);
                            startActivity(cutCorrect);
                            break;

                        case 8: //PrintCutAdjust
                            Intent printCutAdjust = new Intent(MenuActivity.this, PrintCutAdjustActivity.class);
                            printCutAdjust.putExtra("BATCH", false);
                            startActivity(printCutAdjust);
                            break;

                        case 9: //CropCutAdjust
                            Intent cropCutAdjust = new Intent(MenuActivity.this, CropCutAdjustActivity.class);
                            cropCutAdjust.putExtra("BATCH", false);
                            startActivity(cropCutAdjust);
                            break;
                        case 10:
                            Intent dryingfeedIntent = new Intent(MenuActivity.this, DryingFeedActivity.class);
                            dryingfeedIntent.putExtra("BATCH", false);
                            startActivity(dryingfeedIntent);
                            break;

                        default:
                            break;
                    }
                }
                //[2] Cleaning
                else if (groups == 2) {
                    // Indices follow R.array.Cleaning: 0 opens the automatic cleaning screen, 1
                    // the manual one, and any other index starts nothing.
                    switch (item) {
                        case 0: //Auto
                            Intent cleaningIntent = new Intent(MenuActivity.this, CleaningActivity.class);
                            startActivity(cleaningIntent);
                            break;
                        case 1: //Manual
                            Intent manualIntent = new Intent(MenuActivity.this, ManualCleaningActivity.class);
                            startActivity(manualIntent);
                            break;
                        default:
                            break;
                    }

                }
                //[3]Maintenance
                else if (groups == 3) {
                    // Indices follow R.array.Maintenance. Rows 2, 4 and 8 may be hidden by the
                    // adapter's isGoneItem, but a hidden row still occupies its position, so the
                    // later cases keep their numbers.
                    switch (item) {
                        case 0: //Wiper Replacement
                            Intent wiperIntent = new Intent(MenuActivity.this, WiperReplacementActivity.class);
                            startActivity(wiperIntent);
                            break;
                        case 1: //Knife Replacement
                            Intent knifeIntent = new Intent(MenuActivity.this, KnifeReplacementActivity.class);
                            startActivity(knifeIntent);
                            break;

                        case 2: //Cutter Replacement
                            Intent cutterIntent = new Intent(MenuActivity.this, CutterReplacementActivity.class);
                            startActivity(cutterIntent);
                            break;
                        case 3:
                            Intent drainBottleIntent = new Intent(MenuActivity.this, DrainBottleActivity.class);
                            startActivity(drainBottleIntent);
                            break;

                        case 4:
                            Intent inkCirculationIntent = new Intent(MenuActivity.this, InkCirculationActivity.class);
                            startActivity(inkCirculationIntent);
                            break;

                        case 5:
                            Intent superCleaningIntent = new Intent(MenuActivity.this, SuperCleaningActivity.class);
                            startActivity(superCleaningIntent);
                            break;

                        case 6:
                            Intent trayCleaningIntent = new Intent(MenuActivity.this, TrayCleaningActivity.class);
                            startActivity(trayCleaningIntent);
                            break;

                        case 7:
                            Intent trayDrainIntent = new Intent(MenuActivity.this, DrainTrayActivity.class);
                            startActivity(trayDrainIntent);
                            break;

                        case 8:
                            Intent damperCleanIntent = new Intent(MenuActivity.this, DamperCleaningActivity.class);
                            startActivity(damperCleanIntent);
                            break;

                        default:
                            break;
                    }
                }
                //[4]Preset
                else if (groups == 4) {

                }
                //[5]Setting
                else if(groups == 5){
                    // Indices follow R.array.Settings, with 19 cases from 0 to 18. Rows 4, 5, 9,
                    // 11 to 14, 16 and 17 can be hidden per printer yet keep their positions, so
                    // inserting a string into the array means renumbering every case after it.
                    switch (item) {
                        case 0: //Test Print Pos
                            Intent posIntent = new Intent(MenuActivity.this, TestPrintPositionActivity.class);
                            startActivity(posIntent);
                            break;
                        case 1: //Scan Width
                            Intent scanIntent = new Intent(MenuActivity.this, ScanWidthActivity.class);
                            startActivity(scanIntent);
                            break;
                        case 2: //Preheat
                            Intent preheatIntent = new Intent(MenuActivity.this, PreheatActivity.class);
                            startActivity(preheatIntent);
                            break;
                        case 3: //Scan Interval
                            Intent intervalIntent = new Intent(MenuActivity.this, ScanIntervalActivity.class);
                            startActivity(intervalIntent);
                            break;
                        case 4: //Edge Detection
                            Intent edgeIntent = new Intent(MenuActivity.this, EdgeDetectionActivity.class);
                            startActivity(edgeIntent);
                            break;
                        case 5: //Sheet Set
                            Intent sheetIntent = new Intent(MenuActivity.this, SheetSettingActivity.class);
                            startActivity(sheetIntent);
                            break;
                        case 6: //Vacuum Fan
                            Intent fanIntent = new Intent(MenuActivity.this, VacuumFanActivity.class);
                            startActivity(fanIntent);
                            break;
                        case 7: //Sticking Prevt
                            Intent stickingIntent = new Intent(MenuActivity.this, StickingPreventionActivity.class);
                            startActivity(stickingIntent);
                            break;
                        case 8: //Periodic Cleaning
                            Intent periodicIntent = new Intent(MenuActivity.this, PeriodicCleaningActivity.class);
                            startActivity(periodicIntent);
                            break;
                        case 9: //Empty Mode
                            Intent emptyIntent = new Intent(MenuActivity.this, EmptyModeActivity.class);
                            startActivity(emptyIntent);
                            break;
                        case 10: //Sheet Remain
                            Intent remainIntent = new Intent(MenuActivity.this, SheetRemainActivity.class);
                            startActivity(remainIntent);
                            break;
                        case 11: //PreFeed
                            Intent preFeedIntent = new Intent(MenuActivity.this, PreFeedActivity.class);
                            startActivity(preFeedIntent);
                            break;
                        case 12: //OverCut
                            Intent overCutIntent = new Intent(MenuActivity.this, OverCutActivity.class);
                            startActivity(overCutIntent);
                            break;
                        case 13: //Cut Priority
                            Intent cutPriorityIntent = new Intent(MenuActivity.this, CutPriorityActivity.class);
                            startActivity(cutPriorityIntent);
                            break;
                        case 14: //LED
                            Intent ledIntent = new Intent(MenuActivity.this, LEDActivity.class);
                            startActivity(ledIntent);
                            break;
                        case 15: //SleepInterval
                            Intent sleepIntent = new Intent(MenuActivity.this, SleepIntervalActivity.class);
                            startActivity(sleepIntent);
                    		break;
                        case 16: //CropSensorCalibration
                            Intent sensorCalIntent = new Intent(MenuActivity.this, CropSensorCalibrationActivity.class);
                            startActivity(sensorCalIntent);
                            break;
                        case 17: //AutoPinch
                        	Intent autoPinchIntent = new Intent(MenuActivity.this, AutoPinchActivity.class);    
                        	startActivity(autoPinchIntent);
                        	break;
                        case 18: //Reset
                        	Intent resetIntent = new Intent(MenuActivity.this, ResetActivity.class);    
                        	startActivity(resetIntent);
                        	break;
                        default:
                            break;
                    }
                    }
                return false;
            }
        });
        //グループタップ(Status,Preset)
        menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groups, long l) {
                //Status Preset以外は矢印表示しタップしない
                switch (groups) {
                    // Status (0) and Preset (4) have no child rows and open a screen directly;
                    // returning true consumes the click so the list does not try to expand them.
                    // With the latch already set, case 0 falls through to case 4, whose check also
                    // fails, and ends at default, returning false.
                    case 0:     //Status
                        if (!m_bViewFlag) {
                            m_bViewFlag = true;
                            Intent intent = new Intent(MenuActivity.this, StatusActivity.class);
                            startActivity(intent);
                            return true;
                        }
                    //Preset
                    case 4:
                        if (!m_bViewFlag) {
                            m_bViewFlag = true;
                            Intent intent = new Intent(MenuActivity.this, PresetActivity.class);
                            startActivity(intent);
                            return true;
                        }
                    // Groups 1, 2, 3 and 5 return false, which leaves the list's normal expand and
                    // collapse handling in place.
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Returns six child lists in group order. Status and Preset get empty lists, so
     * getChildrenCount is 0 for them, and the other four copy their string arrays item by item.
     * The size of the returned list is what the adapter reports as the group count.
     */
    private List<List<String>> createChildrenItemList() {
        String[] items = null;

        //Status Null
        List aChildItem1 = new ArrayList<String>();
        //MediaSetting
        List aChildItem2 = new ArrayList<String>();
        items = getResources().getStringArray(R.array.MediaSetting);
        for (int i = 0; i < items.length; i++) {
            aChildItem2.add(items[i]);
        }
        //Cleaning
        List aChildItem3 = new ArrayList<String>();
        items = getResources().getStringArray(R.array.Cleaning);
        for (int i = 0; i < items.length; i++) {
            aChildItem3.add(items[i]);
        }
        //Maintenance
        List aChildItem4 = new ArrayList<String>();
        items = getResources().getStringArray(R.array.Maintenance);
        for (int i = 0; i < items.length; i++) {
            aChildItem4.add(items[i]);
        }
        //Preset Null
        List aChildItem5 = new ArrayList<String>();
        //Settings
        List aChildItem6 = new ArrayList<String>();
        items = getResources().getStringArray(R.array.Settings);
        for (int i = 0; i < items.length; i++) {
            aChildItem6.add(items[i]);
        }
        //setting
        List<List<String>> childItemList = new ArrayList<List<String>>();
        childItemList.add(aChildItem1);
        childItemList.add(aChildItem2);
        childItemList.add(aChildItem3);
        childItemList.add(aChildItem4);
        childItemList.add(aChildItem5);
        childItemList.add(aChildItem6);

        return childItemList;
    }

    /**
     * Pairs the first six strings of R.array.GroupItem with an icon each; the array needs at least
     * six entries or items[5] throws ArrayIndexOutOfBoundsException, and any entries after the
     * sixth are ignored.
     */
    private List<MenuListItem> createGroupItemList() {
        //Array.xmlから取得
        String[] items = getResources().getStringArray(R.array.GroupItem);

        //GroupItemArray作成
        List<MenuListItem> GroupItemArray = new ArrayList<MenuListItem>();
        //Status
        GroupItemArray.add(new MenuListItem(items[0], R.drawable.img_status));
        //MediaSetting
        GroupItemArray.add(new MenuListItem(items[1], R.drawable.img_mediasetting));
        //Cleaning
        GroupItemArray.add(new MenuListItem(items[2], R.drawable.img_cleaning1));
        //Maintenance
        GroupItemArray.add(new MenuListItem(items[3], R.drawable.img_maintenance));
        //Preset
        GroupItemArray.add(new MenuListItem(items[4], R.drawable.img_preset));
        //Setting
        GroupItemArray.add(new MenuListItem(items[5], R.drawable.img_setting));
        return GroupItemArray;
    }

    @Override
    protected void onReceiveResponse(int what, int arg1, int arg2) {
        // For what 11 the state message is refreshed before the base handler runs. The printer
        // button image is refreshed after it for every response.
        if (what == InkjetPrinterUIState.UIMESSAGE_WORK_AREA) {
            updateStateMessage();
        }
        super.onReceiveResponse(what, arg1, arg2);
        changePrinterBtnImage();
    }

    /**
     * Both UI-state callbacks refresh the status text first and then let the base class react to
     * the new state or detail.
     */
    @Override
    protected void onChangeUIState() {
        updateStateMessage();
        super.onChangeUIState();
    }

    @Override
    protected void onChangeUIDetailState() {
        updateStateMessage();
        super.onChangeUIDetailState();
    }
    /**
     * Starts SuperCleaningWasteActivity only while the printer is processing maintenance with
     * sequence state 769 and SuperWasteDialog() is true; onRestart makes the same SuperWasteDialog
     * check. As there, the cast requires the current printer to be a C2032Printer.
     */
    @Override
    protected void onChangeUISequence() {
        if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_PROCESSING
                && currentPrinter().StateDetail() == InkjetPrinterUIState.UIDETAIL_MAINTENANCE
                && currentPrinter().SequenceState() == 769 ) {
            if(((C2032Printer)currentPrinter()).SuperWasteDialog()){
                Intent intent = new Intent(MenuActivity.this, SuperCleaningWasteActivity.class);
                startActivity(intent);
            }
        }
        super.onChangeUISequence();
    }

    /**
     * Overridden with an empty body, so the base class's handling of command errors does not run
     * on this screen.
     */
    @Override
    protected void processCommandError() {
    }

    /**
     * Only the "finish" tag is handled here, mapped to item 0 for processClick; any other tag goes
     * to the base class's doPositiveClick.
     */
    @Override
    public void doPositiveClick(String tag) {
        final int itemfinish = 0;
        switch (tag) {
            case "finish":
                processClick(itemfinish);
                return;
            default:
                super.doPositiveClick(tag);
                return;
        }
    }

    /**
     * Clears the back-key latch for any tag without calling the base class, so declining the
     * finish dialog lets the next back press show it again.
     */
    @Override
    public void doNegativeClick(String tag) {
        m_bDialogViewFlag = false;
    }

    /**
     * Item 0 disconnects from the printer, finishes the activity and clears the dialog latch.
     * Because the latch is static, leaving it set would make a later MenuActivity ignore the back
     * key. Any other item does nothing.
     */
    private void processClick(int item) {
        final int itemfinish = 0;

        switch (item) {
            case itemfinish:
                disconnect();
                finish();
                m_bDialogViewFlag = false;
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back shows the finish dialog instead of leaving the screen, and only while the latch is
        // clear; returning true consumes the key. Other keys, and back while the dialog is up,
        // return false without calling super.onKeyUp.
        if (((keyCode == KeyEvent.KEYCODE_BACK) && (!m_bDialogViewFlag))) {
            m_bDialogViewFlag = true;
            m_finishDialog.show(getFragmentManager(), "finish");
            return true;
        }
        return false;
    }
    
    /**
     * Swaps the printer button image by warning count: select_printer when WarningCount() is 0,
     * btn_printer_a_3x otherwise. This happens only for the one classModel() string checked here,
     * where the cast to C2032Printer is made; for any other model the image is left unchanged. It
     * is called from onResume and after every printer response.
     */
    public void changePrinterBtnImage(){
		ImageButton printerBtn = (ImageButton) findViewById(R.id.btn_printer);

		if (currentPrinter().classModel().equals("CG2032")) {
			if (((C2032Printer)currentPrinter()).WarningCount() == 0) {
				printerBtn.setImageResource(R.drawable.select_printer);
			}
			else {
				printerBtn.setImageResource(R.drawable.btn_printer_a_3x);
			}
		}
    }
}
