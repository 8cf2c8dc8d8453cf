/*
 * Lets the user choose whether the nozzle check pattern prints in the feed or the scan direction,
 * and sends that choice to the printer. onCreate builds the header, a two-option radio group, the
 * save button and two expandable texts, and takes the printer from currentPrinter(). onStart asks
 * the printer for the stored direction and shows the value the printer object already holds. When
 * the reply arrives, onReceiveResponse refreshes the radio group again. onChangeUIState enables
 * the save button only in idle-like states while this panel holds the operating right.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.C2032PrinterCommand;
import brimerex.co.jp.mobilepanel.PrinterClasses.C2032PrinterUiState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

/**
 * ノズルチェックパターン印刷位置確認のActivity
 */
public class TestPrintPositionActivity extends HeaderActivity {
    /**
     * 縦
     */
    private final int RADIO_TATE = 0;
    /**
     * 横
     */
    private final int RADIO_YOKO = 1;
    /**
     * 横方向、縦方向のラジオボタン
     */
    private FlexibleRadioButton m_pos;
    /**
     * Printer this screen reads and writes. It is set in onCreate, which runs before onStart and
     * before any handler that uses it.
     */
    private C2032Printer m_printer;
    /**
     * Header layout kept so onResume can re-enable its shortcut buttons.
     */
    private ConstraintLayout m_headerlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testprint_position);

        m_headerlayout = findViewById(R.id.header_testprint_position);
        String strHeader = getString(R.string.menu_2);
        createHeader(m_headerlayout, strHeader, this);

        ConstraintLayout posLayout = findViewById(R.id.radio2btn_position);
        // The checked index of this group is compared with RADIO_TATE (0) and RADIO_YOKO (1), and
        // it is set from them. Both sendRadioValue and refreshParam pair 0 with the feed direction
        // and 1 with the scan direction.
        m_pos = new FlexibleRadioButton(
                posLayout,
                getString(R.string.testprint_pos_1),
                getString(R.string.testprint_pos_2));

        ConstraintLayout savebtnLayout = findViewById(R.id.layout_savebtn);
        Button saveBtn = savebtnLayout.findViewById(R.id.button);
        saveBtn.setText(R.string.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRadioValue();
            }
        });

        ConstraintLayout explainLayout = findViewById(R.id.layout_explain);
        new ExpandableTextView(
                explainLayout,
                getString(R.string.explain),
                getString(R.string.testprint_pos_3))
                .createExpandableTextView();

        ConstraintLayout precautionLayout = findViewById(R.id.layout_caution);
        new ExpandableTextView(
                precautionLayout,
                getString(R.string.precautions),
                getString(R.string.testprint_pos_4))
                .createExpandableTextView();

        m_printer = (C2032Printer) this.currentPrinter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);
    }

    @Override
    protected void onStart() {
        super.onStart();

        /*印刷側から受信しておく*/
        m_printer.GetNozzleCheckPrintDirection();
        // Shows the direction the printer object already holds. The value just requested arrives
        // later through onReceiveResponse, which calls refreshParam again.
        refreshParam();
    }

    /**
     * 選択されたラジオボタンに応じた印刷方向を送信します。
     */
    private void sendRadioValue() {
        // Any index other than 0 or 1 returns before anything is sent to the printer.
        int direction = 0;
        int viewid = m_pos.getCheckedButton();
        switch (viewid) {
            case RADIO_TATE:
                direction = C2032PrinterCommand.ARG_NOZZLE_CHECK_PRINT_DIRECTION_FEED;
                break;
            case RADIO_YOKO:
                direction = C2032PrinterCommand.ARG_NOZZLE_CHECK_PRINT_DIRECTION_SCAN;
                break;
            default:
                return;
        }
        m_printer.SetNozzleCheckPrintDirection(direction);
    }

    /*
    * 印刷側からレスポンス来たら処理します
    * */
    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo) {
        // Only the reply to the direction request is handled here, and it is consumed without
        // calling super. Every other message goes on to HeaderActivity.
        if (msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM && changeKind == C2032PrinterUiState.MESSAGE_ARG_NOZZLE_CHECK_PRINTDIR) {
            refreshParam();
            return;
        }
        super.onReceiveResponse(msgID, changeKind, optionalInfo);
    }

    /*
    * 印刷方向の設定を更新します
    * */
    private void refreshParam() {

        int id = 0;
        // A printer value that is neither scan nor feed returns early and leaves the radio group
        // as it was.
        int paramdata = m_printer.NozzleCheckPrintDirection();
        switch (paramdata) {
            case C2032PrinterCommand.ARG_NOZZLE_CHECK_PRINT_DIRECTION_SCAN:
                id = RADIO_YOKO;
                break;
            case C2032PrinterCommand.ARG_NOZZLE_CHECK_PRINT_DIRECTION_FEED:
                id = RADIO_TATE;
                break;
            default:
                return;
        }
        m_pos.setCheckButton(id);
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();

        // Save is allowed in the ready, unsetup, standby and sleep states. Every other state
        // disables it.
        boolean bEnable = false;
        int state = m_printer.State();
        switch (state) {
            case InkjetPrinterUIState.UISTATE_READY:
            case InkjetPrinterUIState.UISTATE_UNSETUP:
            case InkjetPrinterUIState.UISTATE_STANDBY:
            case InkjetPrinterUIState.UISTATE_SLEEP:
                bEnable = true;
                break;
            default:
                break;
        }

        // 操作権を持っていないと無効にする
        if (bEnable && !isSetOperatingRight()) {
            bEnable = false;
        }

        // The button is looked up again on each state change rather than kept in a field.
        ConstraintLayout savebtnLayout = findViewById(R.id.layout_savebtn);
        Button saveBtn = savebtnLayout.findViewById(R.id.button);
        SwitchBtnEnable(saveBtn, bEnable);
    }
}
