package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinter;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

/**
 * Screen for the simple bidirectional adjustment. Opened with the BATCH extra, it becomes one step
 * of a batch flow that moves on to BidirAdjustDetailedActivity by a left swipe or by saving.
 */
public class BidirAdjustSimpleActivity extends HeaderActivity implements DialogPickerListener, DialogAlertListener {

    // The minimum distance of switch screen
    private static final int SWIPE_X_MIN_DISTANCE = 120;
    // Switch screen by swipe
    private GestureDetector m_gestureDectector;

    private boolean m_bBatch; //flag for starting as batch setting
    ConstraintLayout m_headerlayout;
    Button m_pickerBtn;
    // Selected index of the setting value.
    int m_selectID = 0;

    // Tag of the setting picker dialog
    static final String SETTING_NAME_BIDIR_SIMPLE = "BidirAdjust_Simple";
    // Setting Value
    ArrayList<String> m_settingValue;
    // Setting magnitude
    public static final int SETTING_MAX = 200;
    public static final int SETTING_MIN = -200;
    public static final int SETTING_DELTA = 5;
    /**
     * Index of the 0.0dot entry: (0 - SETTING_MIN) / SETTING_DELTA = 200 / 5 = 40. The list holds
     * 81 entries (index 0..80), so offsets from this index run -40..40.
     */
    public static final int SETTING_INIT_ID = 40;

    // Test print dialog.
    CustomAlertDialog m_simpleBidirDialog = null;
    // Show or hide the test print setting dialog.
    boolean m_bDialogViewFlag = false;
    // Determine if you are transitioning to a new screen so that the setting dialog is not displayed.
    private boolean m_bNextViewFlag = false;
    // Printer Object
    private InkjetPrinter m_printer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bidir_adjust_simple);

        // Determine if it is individual setting or batch setting. This flag is used to decide whether it is a single setting or a batch setting.
        Intent intent = getIntent();
        m_bBatch = intent.getBooleanExtra("BATCH", false);

        // Header - setting menu title
        m_headerlayout = (ConstraintLayout) findViewById(R.id.header_bidir_adjust_simple);
        String title = getString(m_bBatch ? R.string.menu_3 : R.string.menu_0);
        createHeader(m_headerlayout, title, this);
        //Dot line view
        if (m_bBatch) {
            ConstraintLayout dotlayout = findViewById(R.id.layout_dot);
            View dotline = findViewById(R.id.view_dot_line);
            visibleDotIndicator(dotlayout, dotline);
            // The detector exists only in batch mode. dispatchTouchEvent checks m_bBatch before
            // using it.
            m_gestureDectector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Drop flings whose vertical travel is more than half the horizontal travel.
                    // For example, 100px across and 60px down is ignored.
                    if(Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX() )/ 2) {
                        return false;
                    }
                    // Go to the next screen
                    if (e1.getX() - e2.getX() > SWIPE_X_MIN_DISTANCE) {
                        // Stops the detailed screen from being started twice by repeated flings,
                        // or by a fling plus save. onResume clears the flag.
                        if (!m_bNextViewFlag) {
                            Intent intent = new Intent(BidirAdjustSimpleActivity.this, BidirAdjustDetailedActivity.class);
                            intent.putExtra("BATCH", true);
                            startActivity(intent);
                            m_bNextViewFlag = true;
                        }
                        // Return to the previous screen
                    } else if (e2.getX() - e1.getX() > SWIPE_X_MIN_DISTANCE) {
                        finish();
                    }
                    return false;
                }
            });
        }

        // Set the test print setting dialog.
        m_simpleBidirDialog =  CustomAlertDialog.newInstance("simplebidir", 2, null, getString(R.string.shrtcut_9));
        m_simpleBidirDialog.setDialogListener(this);
        // Set a test print button.
        ConstraintLayout simpleBidir_test = (ConstraintLayout) findViewById(R.id.btn_bidir_simple_testprint);
        Button button = simpleBidir_test.findViewById(R.id.button);
        button.setText(R.string.shrtcut_8);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second show while the dialog is open. Both dialog buttons clear the
                // flag.
                if (!m_bDialogViewFlag) {
                    m_bDialogViewFlag = true;
                    // Show the test print dialog.
                    m_simpleBidirDialog.show(getFragmentManager(), "simplebidir");
                }
            }
        });

        // Set menu options.
        m_settingValue = new ArrayList<>();
        // Labels run from -20.0dot to 20.0dot in 0.5dot steps; for example, i = -200 gives 0.1 *
        // -200 = -20.0. String.format uses the default locale, so the decimal separator can
        // differ.
        for (int i = SETTING_MIN; i <= SETTING_MAX; i+=SETTING_DELTA) {
            String strValue = String.format("%.1f",0.1 * i);
            strValue +=  "dot";
            m_settingValue.add(strValue);
        }

        // Set up a picker button.
        m_pickerBtn = (Button)findViewById(R.id.btn_bidir_simple_picker);
        m_pickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the next screen has been started, the picker stays closed until onResume.
                if (m_bNextViewFlag) {
                    return;
                }
                PickerDialog pickerDialog = PickerDialog.newInstance(m_pickerBtn, m_settingValue, 1, SETTING_NAME_BIDIR_SIMPLE, false);
                showDialog(pickerDialog);
            }
        });

        // Set the save button.
        ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.btn_save);
        Button btnSave = layout.findViewById(R.id.button);
        btnSave.setText(R.string.save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting();
                // In batch mode, saving also moves on to the detailed screen, once per visit.
                if (m_bBatch && !m_bNextViewFlag) {
                    Intent intent = new Intent(BidirAdjustSimpleActivity.this, BidirAdjustDetailedActivity.class);
                    intent.putExtra("BATCH", true);
                    startActivity(intent);
                    m_bNextViewFlag = true;
                }
            }
        });

        // Description text.
        ConstraintLayout topLayout = (ConstraintLayout) findViewById(R.id.layout_explain);
        String expandTitle = getString(R.string.explain);
        String expandString = getString(R.string.bidir_sim_1);
        ExpandableTextView expandableTextView = new ExpandableTextView(topLayout, expandTitle, expandString);
        expandableTextView.createExpandableTextView();

        // Description text.
        ConstraintLayout bottomLayout = (ConstraintLayout) findViewById(R.id.layout_decide);
        String expandTitle2 = getString(R.string.howto_correct);
        String expandString2 = getString(R.string.bidir_sim_2);
        ExpandableTextView expandableTextView2 = new ExpandableTextView(bottomLayout, expandTitle2, expandString2);
        expandableTextView2.createExpandableTextView();

        // onStart runs after onCreate and relies on this being set.
        m_printer = currentPrinter();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Show the display items on the menu selection screen.
        m_pickerBtn.setText("0.0dot");
        // Shows 0.0dot until the printer's response arrives and refreshParam replaces it.
        m_selectID = SETTING_INIT_ID;
        // This only sends the request. The value comes back through onReceiveResponse.
        m_printer.GetBidirAdjust();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);// Enable shortcut items
        m_bNextViewFlag = false;
    }

    @Override
    protected void onDestroy() {
        m_gestureDectector = null;
        super.onDestroy();
    }

    /**
     * Touch Event
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (m_bBatch) {
            // The detector is only created in batch mode, so this call must stay guarded. The
            // touch is always passed on.
            m_gestureDectector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Display dialog
     */
    public void showDialog(PickerDialog dialog) {
        dialog.setDialogListener(this);
        dialog.show(getFragmentManager(), "PickerDialog");
    }

    @Override
    public void doPositiveClick(String tag) {
        // Set test print dialog.
        if (tag.equals("simplebidir")) {
            // Test print.
            m_bDialogViewFlag = false;
            m_printer.ReqTestPattern(1);
        }
        super.doPositiveClick(tag);
    }
    @Override
    public void doNegativeClick(String tag) {
        // Hide the test print setting dialog.
        m_bDialogViewFlag = false;
    }

    /**
     * Dialog decision event
     */
    @Override
    public void doPositiveClick(String tag, int selectID) {
        // set setting menu options
        if (tag == SETTING_NAME_BIDIR_SIMPLE) {
            // update menu selection.
            m_pickerBtn.setText(m_settingValue.get(selectID));
            m_selectID = selectID;
        }
    }

    /**
     * Communication result (respons) processing
     */
    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo) {
        // Response for the bidirectional adjustment: refresh the displayed value.
        if (msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM && changeKind == InkjetPrinterUIState.MESSAGE_ARG_PARAM_BIDIR) {
            refreshParam();
            return;
        }
        super.onReceiveResponse(msgID, changeKind, optionalInfo);
    }
    /**
     * Save function for bidirectional simple adjustment
     */
    private void saveSetting() {
        // Offset from the 0.0dot index, in the range -40..40, which fits in a byte. Each step is
        // 0.5dot; for example, index 44 sends 4 for 2.0dot.
        byte value = (byte)(m_selectID - SETTING_INIT_ID);
        m_printer.SetBidirAdjust(value);
    }
    /**
     * Refresh bidirectional simple adjustment settings (bidirectional adjustment parameters).
     */
    private void refreshParam() {
        // Inverse of saveSetting. Bidir() must return -40..40, or get() throws
        // IndexOutOfBoundsException.
        m_selectID = m_printer.Bidir() + SETTING_INIT_ID;
        m_pickerBtn.setText(m_settingValue.get(m_selectID));
    }

    /**
     * Control the activation (inactive) status of operation items (buttons, etc.).
     */
    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();
        // Save needs one of four printer states plus setting rights. Test print needs state 3
        // alone plus request rights, so it is enabled in fewer cases.
        boolean bStateForSaveCmd = currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY || currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP ||
                                    currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY || currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP;
        bStateForSaveCmd = bStateForSaveCmd && isSetOperatingRight(); // Determine the status of the setting command.
        ConstraintLayout middleLayout = (ConstraintLayout) findViewById(R.id.btn_save);
        Button btnSave = middleLayout.findViewById(R.id.button);
        btnSave.setText(R.string.save);
        SwitchBtnEnable(btnSave, bStateForSaveCmd);
        // Determine the status of the test print command.
        boolean bStateForReqCmd = currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY;
        bStateForReqCmd = bStateForReqCmd && isRequestOperatingRight();
        ConstraintLayout lowerLayout = (ConstraintLayout) findViewById(R.id.btn_bidir_simple_testprint);
        Button btnTest = lowerLayout.findViewById(R.id.button);
        SwitchBtnEnable(btnTest, bStateForReqCmd);
    }

    /**
     * Return processing.
     */
    @Override
    protected void returnAction() {
        if (m_bBatch) {
            // Return to the start menu screen.
            Intent intent = new Intent(this, MenuActivity.class);
            // Batch mode returns to the menu and clears the screens stacked above it.
            // super.returnAction() still runs afterwards.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.returnAction();
    }
}
