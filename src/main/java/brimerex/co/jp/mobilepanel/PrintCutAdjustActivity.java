/*
 * Lets the user view and change two print-and-cut alignment corrections, feed and scan, and
 * trigger two test patterns on an inkjet print-cut printer. On start it requests the stored
 * corrections from the printer and shows them on two picker buttons as millimetres with two
 * decimals, then refreshes them again when the printer's reply arrives. Picker choices are written
 * into the button text. Saving, and pressing either test print, parses that text back into
 * thousandths of a millimetre and sends both values to the printer. When launched with the BATCH
 * extra it is one step of a swipeable sequence that leads on to the crop-cut adjustment screen.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCut;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCutCommand;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCutUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

/**
 * Serves as the listener for its own two-column pickers and for both confirmation dialogs, routing
 * them by tag string.
 */
public class PrintCutAdjustActivity extends HeaderActivity implements TwoLinePickerListener, DialogAlertListener {

    /**
     * Picker row indices recorded by doPositiveClick(String, int[]) for each setting; index 0 is
     * the integer column and index 1 the fraction column.
     */
    int m_selectID_LFeed = 0;
    int m_selectID_RFeed = 0;
    int m_selectID_LScan = 0;
    int m_selectID_RScan = 0;

    /**
     * Integer-column range for the picker, used to build m_settingValueL in onCreate.
     */
    public final static int SETTING_LMIN = -2;
    public final static int SETTING_LMAX = 2;
    public final static int SETTING_LDELTA = 1;

    /**
     * Fraction-column range, giving the hundredths of a millimetre 00 to 99.
     */
    public final static int SETTING_RMIN = 0;
    public final static int SETTING_RMAX = 99;
    public final static int SETTING_RDELTA = 1;

    /**
     * Limits in millimetres handed to PickerDialog together with the two value lists.
     */
    public final static double SETTING_LIMIT_MAX = 2.0;
    public final static double SETTING_LIMIT_MIN = -2.0;
    /**
     * Tags that tell the picker callback which button and which index fields to update.
     */
    static final String SETTING_NAME_FEED = "PrintCutAdjust_Feed";
    static final String SETTING_NAME_SCAN = "PrintCutAdjust_Scan";

    /**
     * Positions in the array returned by PrintCutAdjust(): scan is element 0 and feed is element
     * 1, matching the indices read in refreshParam.
     */
    public final static int ARRAY_NUM_SCAN = 0;
    public final static int ARRAY_NUM_FEED = 1;

    CustomAlertDialog m_printcutDialog = null;
    CustomAlertDialog m_checkprintcutDialog = null;
    /**
     * Set while a test-print confirmation is on screen so a second tap cannot open another; both
     * dialog callbacks clear it.
     */
    boolean m_bDialogViewFlag = false;

    /**
     * Decimal separator inserted between picker columns; refreshParam switches it to a comma when
     * the locale formats numbers with one.
     */
    private String m_point = ".";

    private boolean m_bBatch;
    private GestureDetector m_gestureDectector;
    private static final int SWIPE_X_MIN_DISTANCE = 120;
    /**
     * Set once the next screen has been started, so repeated swipes or saves do not stack
     * activities; onResume clears it.
     */
    private boolean m_bNextViewFlag = false;

    Button m_pickerBtnFeed;
    Button m_pickerBtnScan;

    ArrayList<String> m_settingValueL;
    ArrayList<String> m_settingValueR;
    private InkjetPrintCut m_printer;
    ConstraintLayout m_headerlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_cut_adjust);

        Intent intent = getIntent();
        // BATCH selects the header title, the dot indicator, swipe navigation, the jump forward on
        // save and the return to the menu.
        m_bBatch = intent.getBooleanExtra("BATCH", false);

        // create header
        m_headerlayout = findViewById(R.id.header_printcut_adjust);
        String heder_name = m_bBatch ? getString(R.string.menu_3) : getString(R.string.menu_0);
        createHeader(m_headerlayout, heder_name, this);

        if (m_bBatch) {
            // create Dot Indicator
            ConstraintLayout dot_layout = findViewById(R.id.layout_dot);
            View line = findViewById(R.id.view_dot_line);
            visibleDotIndicator(dot_layout, line);

            // create Gesture Detector
            m_gestureDectector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Ignores flings whose vertical travel exceeds half the horizontal travel, so
                    // only mostly sideways swipes navigate.
                    if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX()) / 2) {
                        return false;
                    }
                    // swiped to left
                    if (e1.getX() - e2.getX() > SWIPE_X_MIN_DISTANCE) {
                        if (m_bNextViewFlag == false) {
                            Intent intent = new Intent(PrintCutAdjustActivity.this, CropCutAdjustActivity.class);
                            intent.putExtra("BATCH", true);
                            startActivity(intent);
                            m_bNextViewFlag = true;
                        }
                    // swiped to right
                    } else if (e2.getX() - e1.getX() > SWIPE_X_MIN_DISTANCE) {
                        finish();
                    }
                    // Returning false leaves the touch to the normal view handling as well.
                    return false;
                }
            });
        }

        m_printcutDialog = CustomAlertDialog.newInstance("printcut", 2, null, getString(R.string.shrtcut_9));
        m_printcutDialog.setDialogListener(this);
        m_checkprintcutDialog = CustomAlertDialog.newInstance("checkprintcut", 2, null, getString(R.string.shrtcut_9));
        m_checkprintcutDialog.setDialogListener(this);

        ConstraintLayout TestPrintButtonLayout = findViewById(R.id.btn_printcut_adjust_testprint);
        Button testPrintButton = TestPrintButtonLayout.findViewById(R.id.button);
        testPrintButton.setText("" + getString(R.string.shrtcut_8) + "1");
        testPrintButton.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                if (m_bDialogViewFlag == false) {
                    m_bDialogViewFlag = true;
                    m_printcutDialog.show(getFragmentManager(), "printcut");
                }
            }
        });

        m_settingValueL = new ArrayList<>();
        m_settingValueR = new ArrayList<>();

        // Builds the integer column "-2","-1","-0","0","1","2". The extra "-0" lets negative
        // values between -1 and 0 be picked, because the sign sits only in the integer part: "-0"
        // with "50" gives -0.50mm.
        for (int feedL = SETTING_LMIN; feedL <= SETTING_LMAX; feedL += SETTING_LDELTA) {
            if(feedL == 0){
                m_settingValueL.add("-0");
            }
            m_settingValueL.add(String.valueOf(feedL));
        }

        for (int Rfeed = SETTING_RMIN; Rfeed <= SETTING_RMAX; Rfeed += SETTING_RDELTA) {
            // Zero-padded so the column reads as hundredths: 5 becomes "05", giving 1.05 rather
            // than 1.5.
            String fmt_str = String.format("%02d", Rfeed);
            m_settingValueR.add(fmt_str);
        }

        TextView feedTextView = findViewById(R.id.item_title_feed);
        feedTextView.setText(getString(R.string.correct)+ "(" + getString(R.string.FEED) + ")");
        m_pickerBtnFeed = findViewById(R.id.btn_printcut_adjust_picker_feed);
        m_pickerBtnFeed.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // 次の画面へ遷移中かどうか
                if (m_bNextViewFlag) {
                    return;
                }
                // Both pickers share the same value lists and limits and differ only by the button
                // and tag passed in.
                PickerDialog pickerDialog = PickerDialog.newInstance(m_pickerBtnFeed, m_settingValueL, m_settingValueR, 2, SETTING_NAME_FEED, SETTING_LIMIT_MAX, SETTING_LIMIT_MIN, false);
                showDialog(pickerDialog);
            }
        });

        TextView scanTextView = findViewById(R.id.item_title_scan);
        scanTextView.setText(getString(R.string.correct)+ "(" + getString(R.string.SCAN) + ")");
        m_pickerBtnScan = findViewById(R.id.btn_printcut_adjust_picker_scan);
        m_pickerBtnScan.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // 次の画面へ遷移中かどうか
                if (m_bNextViewFlag) {
                    return;
                }
                PickerDialog pickerDialog = PickerDialog.newInstance(m_pickerBtnScan, m_settingValueL, m_settingValueR, 2, SETTING_NAME_SCAN, SETTING_LIMIT_MAX, SETTING_LIMIT_MIN, false);
                showDialog(pickerDialog);
            }
        });

        ConstraintLayout saveLayout = findViewById(R.id.btn_save);
        Button savebutton = saveLayout.findViewById(R.id.button);
        savebutton.setText(R.string.save);
        savebutton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves first, so in batch mode the values are sent before the flow moves on to
                // the crop-cut screen.
                saveSetting();
                if (m_bBatch && !m_bNextViewFlag) {
                    Intent intent = new Intent(PrintCutAdjustActivity.this, CropCutAdjustActivity.class);
                    intent.putExtra("BATCH", true);
                    startActivity(intent);
                    m_bNextViewFlag = true;
                }
            }
        });

        ConstraintLayout TestPrintButtonLayout2 = findViewById(R.id.btn_printcut_adjust_testprint2);
        Button testPrintButton2 = TestPrintButtonLayout2.findViewById(R.id.button);
        testPrintButton2.setText("" + getString(R.string.shrtcut_8) + "2");
        testPrintButton2.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                if (m_bDialogViewFlag == false) {
                    m_bDialogViewFlag = true;
                    m_checkprintcutDialog.show(getFragmentManager(), "checkprintcut");
                }
            }
        });

        // create Expandableview for Layout_Explain
        ConstraintLayout layout_Explain = findViewById(R.id.layout_explain);
        String title = getResources().getString(R.string.explain);
        String des = getResources().getString(R.string.pricut_adj_ex);
        ExpandableTextView expandableView1 = new ExpandableTextView(layout_Explain, title, des);
        expandableView1.createExpandableTextView();

        // create Expandableview for Layout_Decide
        ConstraintLayout layout_Decide = findViewById(R.id.layout_decide);
        title = getResources().getString(R.string.howto_correct);
        des = getResources().getString(R.string.pricut_adj_co);
        ExpandableTextView expandableView2 = new ExpandableTextView(layout_Decide, title, des);
        expandableView2.createExpandableTextView();

        // Cast once here because onStart and later handlers call print-cut-specific methods on
        // m_printer.
        m_printer = (InkjetPrintCut) currentPrinter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shown until refreshParam fills in the printer's values.
        m_pickerBtnFeed.setText("0.00mm");
        m_pickerBtnScan.setText("0.00mm");

        // Asks the printer for the stored corrections. refreshParam shows whatever values are held
        // now, and onReceiveResponse calls it again when the reply arrives.
        m_printer.GetPrintCutAdjust();

        refreshParam();
    }

    @Override
    protected void onResume() {
        super.onResume();

        enableShortcutBtn(m_headerlayout);

        // 次の画面へ遷移中かどうか
        m_bNextViewFlag = false;
    }

    @Override
    protected void onDestroy() {
        m_gestureDectector = null;
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (m_bBatch) {
            // The detector exists only in batch mode, so it is fed events only then; the event is
            // still passed on normally.
            m_gestureDectector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void showDialog(PickerDialog pickerDialog) {
        pickerDialog.setDialogListener(this);
        pickerDialog.show(getFragmentManager(), "PickerDialog");
    }

    @Override
    public void doPositiveClick(String tag) {
        switch (tag){
            case "printcut":
                // Settings are saved before the test pattern request so the pattern uses the
                // values currently on the buttons.
                saveSetting();
                m_bDialogViewFlag = false;
                m_printer.ReqTestPattern(InkjetPrintCutCommand.ARG_TEST_PATTERN_ADJUST_PRINT_CUT);
                break;

            case "checkprintcut":
                saveSetting();
                m_bDialogViewFlag = false;
                m_printer.ReqTestPattern(InkjetPrintCutCommand.ARG_TEST_PATTERN_CHECK_PRINT_CUT);
                break;
        }
        super.doPositiveClick(tag);
    }

    @Override
    public void doNegativeClick(String tag) {
        m_bDialogViewFlag = false;
    }

    @Override
    public void doPositiveClick(String tag, int index[]) {
        // index[0]: integer part, index[1]: fractional part
        String valueStr = "";
        // Joins the two picked entries into the button text, for example indices [2, 50] give "-0"
        // + "." + "50" + "mm" = "-0.50mm", which saveSetting later parses.
        valueStr += m_settingValueL.get(index[0]);
        valueStr += m_point;
        valueStr += m_settingValueR.get(index[1]);
        valueStr += "mm";

        switch (tag) {
            case SETTING_NAME_FEED:
                m_pickerBtnFeed.setText(valueStr);
                m_selectID_LFeed = index[0];
                m_selectID_RFeed = index[1];
                break;

            case SETTING_NAME_SCAN:
                m_pickerBtnScan.setText(valueStr);
                m_selectID_LScan = index[0];
                m_selectID_RScan = index[1];
                break;
        }
    }

    @Override
    protected void onReceiveResponse(int msgGroup, int msgCode, int type) {
        // Only the print-cut-adjust parameter reply refreshes the buttons; every other message
        // goes to the base handling.
        if (msgGroup == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM && msgCode == InkjetPrintCutUIState.MESSAGE_ARG_PRINT_CUT_ADJUST) {
            refreshParam();
        } else {
            super.onReceiveResponse(msgGroup, msgCode, type);
        }
    }

    private void saveSetting() {
        String str_f = m_pickerBtnFeed.getText().toString();
        String str_s = m_pickerBtnScan.getText().toString();

        // Turns a comma separator into a dot and strips the unit and any other characters, leaving
        // only digits, dot and minus, so Double.valueOf can parse the text.
        str_f = str_f.replace(",", ".");
        str_s = str_s.replace(",", ".");
        str_f =  str_f.replaceAll("[^0-9.-]", "");
        str_s =  str_s.replaceAll("[^0-9.-]", "");

        // Feed
        double adjF_d = Double.valueOf(str_f);
        // Converts millimetres to the printer's thousandths, rounding to avoid floating-point
        // error: "-0.50mm" gives -0.5, then -500.
        int adjF = (int)Math.round(adjF_d * 1000.0);
        // Scan
        double adjS_d = Double.valueOf(str_s);
        int adjS = (int)Math.round(adjS_d * 1000.0);

        // Argument order is scan first, then feed.
        m_printer.SetPrintCutAdjust(adjS, adjF);
    }

    private void refreshParam() {
        // Feed
        String f_str = String.format("%.2fmm", m_printer.PrintCutAdjust()[1] * 0.001);
        m_pickerBtnFeed.setText(f_str);
        // Scan
        String s_str = String.format("%.2fmm", m_printer.PrintCutAdjust()[0] * 0.001);
        m_pickerBtnScan.setText(s_str);

        // Detects the locale's separator from the formatted feed text so picker results are built
        // with the same separator.
        if(f_str.contains(".")){
            m_point = ".";
        } else {
            m_point = ",";
        }
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();
        boolean isEnabled;

        // Saving is allowed in the ready, unsetup, standby and sleep states, and only with the
        // set-operating right.
        isEnabled = (currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY)
                                                            || (currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP)
                                                            || (currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY)
                                                            || (currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP);

        isEnabled = isEnabled && isSetOperatingRight();

        ConstraintLayout saveBtnLayout = (ConstraintLayout) findViewById(R.id.btn_save);
        Button saveBtn = saveBtnLayout.findViewById(R.id.button);
        SwitchBtnEnable(saveBtn, isEnabled);

        // Test prints need the printer to be ready and the request-operating right.
        isEnabled = (currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY);
        isEnabled = isEnabled && isRequestOperatingRight();

        ConstraintLayout TestPrintBtnLayout = (ConstraintLayout) findViewById(R.id.btn_printcut_adjust_testprint);
        Button testprintBtn = TestPrintBtnLayout.findViewById(R.id.button);
        SwitchBtnEnable(testprintBtn, isEnabled);

        ConstraintLayout TestPrint2BtnLayout = (ConstraintLayout) findViewById(R.id.btn_printcut_adjust_testprint2);
        Button testprint2Btn = TestPrint2BtnLayout.findViewById(R.id.button);
        SwitchBtnEnable(testprint2Btn, isEnabled);
    }

    @Override
    protected void returnAction() {

        // In batch mode it returns to MenuActivity. FLAG_ACTIVITY_CLEAR_TOP closes the activities
        // above an existing MenuActivity instead of adding another copy.
        if (m_bBatch) {
            Intent intent = new Intent(this, MenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.returnAction();
    }
}
