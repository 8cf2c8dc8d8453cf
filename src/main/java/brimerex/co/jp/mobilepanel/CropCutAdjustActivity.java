/*
 * Shows and edits the feed and scan crop-cut correction values of a print-cut printer, and
 * requests test patterns from it. onStart asks the printer for its values through
 * GetCropCutAdjust(), and refreshParam() copies CropCutAdjust() into the two picker buttons, both
 * at once and again when the matching response arrives. A choice in the two-column picker rewrites
 * a button's text, and saveSetting() parses that text back into thousandths of a millimetre for
 * SetCropCutAdjust(). Each test button opens a confirmation dialog, and a positive answer saves
 * first and then requests the pattern. In batch mode, a left swipe or Save opens the drying-feed
 * step, and a right swipe closes this screen.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCut;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCutCommand;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCutUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

/**
 * The class is its own listener for the picker, the alert dialogs and the lamination switch, so
 * every answer comes back to this instance.
 */
public class CropCutAdjustActivity extends HeaderActivity implements TwoLinePickerListener, DialogAlertListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Tags given to PickerDialog, and matched again in doPositiveClick(String, int[]) to pick the
     * button to update.
     */
    static final String SETTING_NAME_SCAN = "CropCutAdjust_Scan";
    static final String SETTING_NAME_FEED = "CropCutAdjust_Feed";

    /**
     * Match the literal indices refreshParam() reads from CropCutAdjust(): 0 is scan and 1 is
     * feed.
     */
    public static final int ARRAY_NUM_SCAN = 0;
    public static final int ARRAY_NUM_FEED = 1;

    /**
     * Range of the whole-millimetre left picker column, from -2 to 2.
     */
    public static final int SETTING_LMAX = 2, SETTING_LMIN = -2, SETTING_LDELTA = 1;
    /**
     * Passed to PickerDialog as the upper and lower limits of the combined value.
     */
    public static final double SETTING_LIMIT_MAX = 2.000, SETTING_LIMIT_MIN = -2.000;
    /**
     * Range of the right picker column, shown as the two-digit fraction 00 to 99.
     */
    public static final int SETTING_RMAX = 99, SETTING_RMIN = 0, SETTING_RDELTA = 1;

    /**
     * Minimum horizontal fling distance, in the pixel units of MotionEvent coordinates.
     */
    private static final int SWIPE_X_MIN_DISTANCE = 120;

    private InkjetPrintCut m_printer;
    /**
     * Read from the "BATCH" intent extra; enables the swipe navigation and the forward step after
     * Save.
     */
    private boolean m_bBatch;
    private GestureDetector m_gestureDectector;

    ConstraintLayout m_headerlayout;
    ConstraintLayout m_layoutTestPrint2;

    ConstraintLayout m_explain;
    ConstraintLayout m_explainLami;
    ConstraintLayout m_layoutCropCut;
    ConstraintLayout m_layoutLamiCut;
    Switch m_lamimodeSwitch;

    /**
     * Labels for the left and right picker columns, built once in onCreate.
     */
    ArrayList<String> m_settingValueL, m_settingValueR;

    Button m_pickerBtnFeed, m_pickerBtnScan;

    /**
     * Column indices last chosen in the picker, stored by doPositiveClick(String, int[]).
     */
    int m_selectID_LFeed = 0, m_selectID_RFeed = 0;
    int m_selectID_LScan = 0, m_selectID_RScan = 0;

    CustomAlertDialog m_cropcutDialog = null;
    CustomAlertDialog m_cropPrintOnlyDialog = null;
    CustomAlertDialog m_cropCutOnlyDialog = null;
    CustomAlertDialog m_checkcropcutDialog = null;

    /**
     * Lets only one confirmation dialog open at a time. A test button sets it, and either dialog
     * answer clears it.
     */
    boolean m_bDialogViewFlag = false;

    /**
     * Decimal separator put between the two picker columns, chosen by refreshParam() from the
     * formatted text.
     */
    private String m_point = ".";

    /**
     * Set once the next batch screen is started, so a second fling or Save does not start it
     * again. onResume clears it, and the picker buttons ignore taps while it is set.
     */
    private boolean m_bNextViewFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_cut_adjust);

        m_bBatch = getIntent().getBooleanExtra("BATCH", false);

        m_headerlayout = findViewById(R.id.header_cropcut_adjust);
        String headerTitle = m_bBatch ? getString(R.string.menu_3) : getString(R.string.menu_0);
        createHeader(m_headerlayout, headerTitle, this);

        if (m_bBatch) {
            ConstraintLayout dotCL = findViewById(R.id.layout_dot);
            visibleDotIndicator(dotCL, findViewById(R.id.view_dot_line));
            // The detector exists only in batch mode, and dispatchTouchEvent feeds it only then.
            m_gestureDectector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Ignores flings that are more vertical than shallow. For example, dx 200 and
                    // dy 120 is ignored, because 120 is greater than 200/2 = 100.
                    if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX()) / 2f)
                        return false;
                    // A right-to-left fling of more than 120 px moves forward, unless the next
                    // screen has already been started.
                    if (e1.getX() - e2.getX() > SWIPE_X_MIN_DISTANCE && !m_bNextViewFlag) {
                        Intent menuIntent = new Intent(CropCutAdjustActivity.this, DryingFeedActivity.class);
                        menuIntent.putExtra("BATCH", true);
                        startActivity(menuIntent);
                        m_bNextViewFlag = true;
                    } else if (e2.getX() - e1.getX() > SWIPE_X_MIN_DISTANCE) {
                        // A left-to-right fling of more than 120 px goes back.
                        finish();
                    }
                    // Returning false does not consume the event, so the normal touch dispatch
                    // still runs.
                    return false;
                }
            });
        }

        // Each dialog tag is the same string that doPositiveClick(String) switches on.
        m_cropcutDialog = CustomAlertDialog.newInstance("cropcut", 2, null, getString(R.string.shrtcut_9));
        m_cropcutDialog.setDialogListener(this);
        m_cropPrintOnlyDialog = CustomAlertDialog.newInstance("cropPrintOnly", 2, null, getString(R.string.shrtcut_9));
        m_cropPrintOnlyDialog.setDialogListener(this);
        m_cropCutOnlyDialog = CustomAlertDialog.newInstance("cropCutOnly", 2, null, getString(R.string.shrtcut_11));
        m_cropCutOnlyDialog.setDialogListener(this);
        m_checkcropcutDialog = CustomAlertDialog.newInstance("checkcropcut", 2, null, getString(R.string.shrtcut_9));
        m_checkcropcutDialog.setDialogListener(this);

        m_lamimodeSwitch = findViewById(R.id.switch_lamimode);
        m_lamimodeSwitch.setOnCheckedChangeListener(this);
        m_layoutCropCut = findViewById(R.id.layout_crop_cut_adjust);
        m_layoutLamiCut = findViewById(R.id.layout_crop_cut_lami_adjust);
        // Crop-cut mode shows first. onCheckedChanged swaps the two layouts.
        m_layoutLamiCut.setVisibility(View.GONE);

        m_layoutTestPrint2 = findViewById(R.id.btn_cropcut_adjust_testprint2);

        ConstraintLayout btnTestConstraint = findViewById(R.id.btn_cropcut_adjust_testprint);
        Button btnTest = btnTestConstraint.findViewById(R.id.button);
        btnTest.setText(getString(R.string.shrtcut_8) + "1");
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btnTestView) {

                if (!m_bDialogViewFlag) {
                    m_bDialogViewFlag = true;
                    // The flag stays set until doPositiveClick or doNegativeClick clears it.
                    m_cropcutDialog.show(getFragmentManager(), "cropcut");
                }
            }
        });

        ConstraintLayout btnTestPrintOnlyConstraint = findViewById(R.id.btn_cropcut_adjust_testprintonly);
        Button btnTestPrintOnly = btnTestPrintOnlyConstraint.findViewById(R.id.button);
        btnTestPrintOnly.setText(R.string.shrtcut_8);
        btnTestPrintOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btnTestPrintOnlyView) {

                if (!m_bDialogViewFlag) {
                    m_bDialogViewFlag = true;
                    m_cropPrintOnlyDialog.show(getFragmentManager(), "cropPrintOnly");
                }
            }
        });

        ConstraintLayout btnTestCutOnlyConstraint = findViewById(R.id.btn_cropcut_adjust_testcutonly);
        Button btnTestCutOnly = btnTestCutOnlyConstraint.findViewById(R.id.button);
        btnTestCutOnly.setText(R.string.shrtcut_10);
        btnTestCutOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btnTestCutOnlyView) {

                if (!m_bDialogViewFlag) {
                    m_bDialogViewFlag = true;
                    m_cropCutOnlyDialog.show(getFragmentManager(), "cropCutOnly");
                }
            }
        });

        m_settingValueL = new ArrayList<>();
        m_settingValueR = new ArrayList<>();

        // "-0" allows choosing negative values between -1 and 0
        for (int i = SETTING_LMIN; i <= SETTING_LMAX; i++) {
            // This yields six left labels: "-2", "-1", "-0", "0", "1", "2".
            if (i == 0) {
                m_settingValueL.add("-0");
            }
            m_settingValueL.add(String.valueOf(i));
        }

        for (int i = SETTING_RMIN; i <= SETTING_RMAX; i++) {
            // Zero-padded so that index 5 reads "05", giving ".05" after the separator.
            String value = String.format("%02d", i);
            m_settingValueR.add(value);
        }

        TextView titleFeed = findViewById(R.id.item_title_feed);
        titleFeed.setText(getString(R.string.correct) + "(" + getString(R.string.FEED) + ")");
        m_pickerBtnFeed = findViewById(R.id.btn_cropcut_adjust_picker_feed);
        m_pickerBtnFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pickerBtnFeedView) {
                if (m_bNextViewFlag) {
                    return;
                }
                // A tap is ignored once the batch screen has moved forward.
                PickerDialog pickerFeedDialog = PickerDialog.newInstance(m_pickerBtnFeed, m_settingValueL, m_settingValueR, 2, SETTING_NAME_FEED, SETTING_LIMIT_MAX, SETTING_LIMIT_MIN, false);
                showDialog(pickerFeedDialog);
            }
        });

        TextView titleScan = findViewById(R.id.item_title_scan);
        titleScan.setText(getString(R.string.correct) + "(" + getString(R.string.SCAN) + ")");
        m_pickerBtnScan = findViewById(R.id.btn_cropcut_adjust_picker_scan);
        m_pickerBtnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pickerBtnScanView) {
                if (m_bNextViewFlag) {
                    return;
                }
                PickerDialog pickerScanDialog = PickerDialog.newInstance(m_pickerBtnScan, m_settingValueL, m_settingValueR, 2, SETTING_NAME_SCAN, SETTING_LIMIT_MAX, SETTING_LIMIT_MIN, false);
                showDialog(pickerScanDialog);
            }
        });

        ConstraintLayout btnSaveConstraint = findViewById(R.id.btn_save);
        Button btnSave = btnSaveConstraint.findViewById(R.id.button);
        btnSave.setText(R.string.save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btnSaveView) {

                saveSetting();

                if (m_bBatch && !m_bNextViewFlag) {
                    Intent menuIntent = new Intent(CropCutAdjustActivity.this, DryingFeedActivity.class);
                    menuIntent.putExtra("BATCH", true);
                    startActivity(menuIntent);
                    m_bNextViewFlag = true;
                }
            }
        });

        Button btnTest2 = m_layoutTestPrint2.findViewById(R.id.button);
        btnTest2.setText(getString(R.string.shrtcut_8) + "2");
        btnTest2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btnTest2View) {

                if (!m_bDialogViewFlag) {
                    m_bDialogViewFlag = true;
                    m_checkcropcutDialog.show(getFragmentManager(), "checkcropcut");
                }
            }
        });

        String explain_txt = "";

        m_explain = findViewById(R.id.layout_explain);
        String title = getString(R.string.explain);
        explain_txt = getString(R.string.cropcut_adj_2);
        // Builds a collapsible explanation panel in the given layout.
        ExpandableTextView explain = new ExpandableTextView(m_explain, title, explain_txt);
        explain.createExpandableTextView();

        m_explainLami = findViewById(R.id.layout_explain_Lami);
        title = getString(R.string.explain);
        explain_txt = getString(R.string.cropcut_adj_ex);
        ExpandableTextView explain_Lami = new ExpandableTextView(m_explainLami, title, explain_txt);
        explain_Lami.createExpandableTextView();

        // トグルボタンで表示内容を切り替え
        if (m_lamimodeSwitch.isChecked()) {
            m_explain.setVisibility(View.GONE);
        } else {
            m_explainLami.setVisibility(View.GONE);
        }

        ConstraintLayout decideLayout = findViewById(R.id.layout_decide);
        title = getString(R.string.howto_correct);
        explain_txt = getString(R.string.cropcut_adj_co);
        ExpandableTextView decide = new ExpandableTextView(decideLayout, title, explain_txt);
        decide.createExpandableTextView();

        // Throws ClassCastException if the current printer is not an InkjetPrintCut.
        m_printer = (InkjetPrintCut) currentPrinter();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A placeholder that refreshParam() overwrites straight away. The printer's answer arrives
        // later through onReceiveResponse, which refreshes the labels again.
        String defaultValue = "0.00mm";
        m_pickerBtnFeed.setText(defaultValue);
        m_pickerBtnScan.setText(defaultValue);
        m_printer.GetCropCutAdjust();
        refreshParam();
    }

    @Override
    protected void onResume() {
        super.onResume();

        enableShortcutBtn(m_headerlayout);
        // Returning to this screen allows the batch step to be taken again.
        m_bNextViewFlag = false;
    }

    @Override
    protected void onDestroy() {
        m_gestureDectector = null;
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Gesture checks run before normal dispatch and never block it.
        if (m_bBatch) m_gestureDectector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void showDialog(PickerDialog dialog) {
        // Registers this activity so the picker result comes back to doPositiveClick(String,
        // int[]).
        dialog.setDialogListener(this);
        dialog.show(getFragmentManager(), "PickerDialog");
    }

    @Override
    public void doPositiveClick(String tag) {
        // Every case saves the values on the buttons before the request, so the printer holds the
        // values the user sees.
        switch (tag) {
            case "checkcropcut":

                saveSetting();
                m_bDialogViewFlag = false;
                m_printer.ReqTestPattern(InkjetPrintCutCommand.ARG_TEST_PATTERN_CHECK_CROP_CUT);
                break;

            case "cropcut":

                saveSetting();
                m_bDialogViewFlag = false;
                m_printer.ReqTestPattern(InkjetPrintCutCommand.ARG_TEST_PATTERN_ADJUST_CROP_CUT);
                break;

            case "cropPrintOnly":

                saveSetting();
                m_bDialogViewFlag = false;
                m_printer.ReqTestPattern(InkjetPrintCutCommand.ARG_TEST_PATTERN_CHECK_CROP_PRINTONLY);

                break;

            case "cropCutOnly":

                saveSetting();
                m_bDialogViewFlag = false;
                m_printer.ReqTestPattern(InkjetPrintCutCommand.ARG_TEST_PATTERN_CHECK_CROP_CUTONLY);
                break;
        }
        // The base class also receives the tag, including tags this switch does not handle.
        super.doPositiveClick(tag);
    }

    @Override
    public void doNegativeClick(String tag) {
        // Any dialog's negative answer clears the guard, whichever dialog it was.
        m_bDialogViewFlag = false;
    }

    @Override
    public void doPositiveClick(String tag, int[] selectedIDs) {
        // Builds the label from the chosen columns. For example, left "-0", the separator "." and
        // right "50" give "-0.50mm", which is how values between -1 and 0 are reached.
        StringBuilder name = new StringBuilder();
        name.append(m_settingValueL.get(selectedIDs[0]));
        name.append(m_point);
        name.append(m_settingValueR.get(selectedIDs[1]));
        name.append("mm");

        switch (tag) {
            case SETTING_NAME_FEED:
                m_pickerBtnFeed.setText(name);
                m_selectID_LFeed = selectedIDs[0];
                m_selectID_RFeed = selectedIDs[1];
                break;

            case SETTING_NAME_SCAN:
                m_pickerBtnScan.setText(name);
                m_selectID_LScan = selectedIDs[0];
                m_selectID_RScan = selectedIDs[1];
                break;
        }
    }

    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo) {
        // Refills the labels for this msgID and changeKind pair. Every other response goes to the
        // base handler.
        if (msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM && changeKind == InkjetPrintCutUIState.MESSAGE_ARG_CROP_CUT_ADJUST) {
            // CropCutAdjust() is read again, now holding the values just received.
            refreshParam();
        } else super.onReceiveResponse(msgID, changeKind, optionalInfo);
    }

    private void saveSetting() {
        // Turns "," into "." and strips everything except digits, dots and minus signs, so
        // "-0,50mm" becomes "-0.50". Double.valueOf throws on an empty or malformed result.
        String feedTxt = m_pickerBtnFeed.getText().toString().replace(",", ".").replaceAll("[^0-9.-]", "");
        String scanTxt = m_pickerBtnScan.getText().toString().replace(",", ".").replaceAll("[^0-9.-]", "");

        // Scales to thousandths with rounding. For example, -0.50 gives -500, and 0.29 gives 290
        // even though 0.29 * 1000 in floating point is just under 290.
        int feed = (int) Math.round(Double.valueOf(feedTxt) * 1000);
        int scan = (int) Math.round(Double.valueOf(scanTxt) * 1000);

        // The printer takes scan first, then feed.
        m_printer.SetCropCutAdjust(scan, feed);
    }

    private void refreshParam() {
        // Index 1 is feed, shown in millimetres. For example, -500 gives "-0.50mm". String.format
        // uses the default locale, so the separator may be a comma.
        String txt = String.format("%.2fmm", m_printer.CropCutAdjust()[1] * 0.001);
        m_pickerBtnFeed.setText(txt);

        txt = String.format("%.2fmm", m_printer.CropCutAdjust()[0] * 0.001);
        m_pickerBtnScan.setText(txt);

        // Keep the locale's decimal separator for values built from the picker
        if (m_pickerBtnFeed.getText().toString().contains(".")) {
            m_point = ".";
        } else {
            m_point = ",";
        }
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();

        int printerState = currentPrinter().State();
        // Test buttons need READY plus the request operating right. Save is also allowed in
        // UNSETUP and STANDBY, but needs the set operating right.
        boolean testBtnEnable = (printerState == InkjetPrinterUIState.UISTATE_READY && isRequestOperatingRight());
        boolean saveBtnEnable = ((printerState == InkjetPrinterUIState.UISTATE_READY || printerState == InkjetPrinterUIState.UISTATE_UNSETUP || printerState == InkjetPrinterUIState.UISTATE_STANDBY) && isSetOperatingRight());

        // The buttons are looked up again on each state change, because they are not kept in
        // fields.
        ConstraintLayout btnTestConstraint = findViewById(R.id.btn_cropcut_adjust_testprint);
        Button btnTest1 = btnTestConstraint.findViewById(R.id.button);

        ConstraintLayout btnTestPrintOnlyConstraint = findViewById(R.id.btn_cropcut_adjust_testprintonly);
        Button btnTestPrintOnly = btnTestPrintOnlyConstraint.findViewById(R.id.button);

        ConstraintLayout btnTestCutOnlyConstraint = findViewById(R.id.btn_cropcut_adjust_testcutonly);
        Button btnTestCutOnly = btnTestCutOnlyConstraint.findViewById(R.id.button);

        ConstraintLayout btnSaveConstraint = findViewById(R.id.btn_save);
        Button btnSave = btnSaveConstraint.findViewById(R.id.button);

        ConstraintLayout btnTest2Constraint = findViewById(R.id.btn_cropcut_adjust_testprint2);
        Button btnTest2 = btnTest2Constraint.findViewById(R.id.button);

        SwitchBtnEnable(btnTest1, testBtnEnable);
        SwitchBtnEnable(btnTestPrintOnly, testBtnEnable);
        SwitchBtnEnable(btnTestCutOnly, testBtnEnable);
        SwitchBtnEnable(btnTest2, testBtnEnable);
        SwitchBtnEnable(btnSave, saveBtnEnable);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // Lamination mode shows its own layout and explanation and hides test print 2. Unchecking
        // restores crop-cut mode.
        if (isChecked) {
            m_explain.setVisibility(View.GONE);
            m_explainLami.setVisibility(View.VISIBLE);
            m_layoutCropCut.setVisibility(View.GONE);
            m_layoutLamiCut.setVisibility(View.VISIBLE);
            m_layoutTestPrint2.setVisibility(View.GONE);

        } else {
            m_explain.setVisibility(View.VISIBLE);
            m_explainLami.setVisibility(View.GONE);
            m_layoutCropCut.setVisibility(View.VISIBLE);
            m_layoutLamiCut.setVisibility(View.GONE);
            m_layoutTestPrint2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void returnAction() {
        // In batch mode, clears the back stack down to MenuActivity before the base return runs.
        if (m_bBatch) {
            Intent intent = new Intent(this, MenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.returnAction();
    }
}
