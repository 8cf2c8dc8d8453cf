/*
 * Shows the printer's auto-pinch on/off setting on a two-choice radio control and writes the
 * chosen value back when Save is pressed. onCreate builds the header, the radio control, the save
 * button and two expandable text panels, then takes the current printer as a C2032Printer. onStart
 * first shows the value already held by the printer object and then asks for a fresh one; the
 * matching reply is handled in onReceiveResponse, which redraws the radio. onChangeUIState enables
 * Save only in certain printer states and only while isSetOperatingRight holds.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.C2032PrinterUiState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class AutoPinchActivity extends HeaderActivity{

    /**
     * Assigned at the end of onCreate, which runs before onStart and the response handlers that
     * use it. The cast fails with ClassCastException if the current printer is not a C2032Printer.
     */
    C2032Printer m_printer = null;

    FlexibleRadioButton m_radioBtn;
    /**
     * Choice IDs for the radio control; saveSetting maps any selection other than RADIO_ID_ENABLE
     * to false.
     */
    final int RADIO_ID_ENABLE = 0;
    final int RADIO_ID_DISABLE = 1;
    ConstraintLayout m_headerlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_autopinch);

        m_headerlayout = (ConstraintLayout)findViewById(R.id.header_autopinch);

        String strTitle = getString(R.string.menu_2);
        createHeader(m_headerlayout, strTitle, this);

        ConstraintLayout radio2btn = (ConstraintLayout)findViewById(R.id.radio2btn);
        m_radioBtn = new FlexibleRadioButton(radio2btn, getString(R.string.enable), getString(R.string.disable));

        //warning:Layoutがインフレートされていない部分に導入しないでください
        ConstraintLayout btn1 = (ConstraintLayout)findViewById(R.id.btn_save);
        Button giveBtn1 = (Button)btn1.findViewById(R.id.button);
        giveBtn1.setText(R.string.save);
        giveBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting();
            }
        });

        //説明文レイアウトの作成
        ConstraintLayout layoutExplain = (ConstraintLayout) findViewById(R.id.layout_explain);
        String strExplain       = getString(R.string.explain);
        String strExplainText   = getString(R.string.auto_pinch_1);
        ExpandableTextView expandableTextView = new ExpandableTextView( layoutExplain, strExplain, strExplainText);
        expandableTextView.createExpandableTextView();

        //注意事項
        ConstraintLayout layoutCaution = (ConstraintLayout) findViewById(R.id.layout_caution);
        String strCaution       = getString(R.string.precautions);
        String strCautionText   = getString(R.string.auto_pinch_2);
        ExpandableTextView expandableTextView2 = new ExpandableTextView( layoutCaution, strCaution, strCautionText);
        expandableTextView2.createExpandableTextView();

        m_printer = (C2032Printer)currentPrinter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Showing the held value first keeps the radio filled while GetAutoPinchEnable's request
        // is pending; the reply then overwrites it through onReceiveResponse.
        setRadioButton( m_printer.AutoPinchEnable() );
        m_printer.GetAutoPinchEnable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);
    }


    private void saveSetting()
    {
        // Only the enable choice saves true; the disable choice, or any other returned ID, saves
        // false.
        boolean isChecked = m_radioBtn.getCheckedButton() == RADIO_ID_ENABLE;
        m_printer.SetAutoPinch( isChecked );
    }

    private void setRadioButton(boolean isEnable)
    {
        m_radioBtn.setCheckButton( isEnable ? RADIO_ID_ENABLE : RADIO_ID_DISABLE );
    }

    /**
     * Only the parameter reply tagged MESSAGE_ARG_AUTO_PINCH_ENABLE is handled here; every other
     * message goes to the base class.
     */
    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo) {
        //オートピンチ設定値の応答
        if( msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM && changeKind == C2032PrinterUiState.MESSAGE_ARG_AUTO_PINCH_ENABLE) {
            setRadioButton( m_printer.AutoPinchEnable() );

        }else{
            super.onReceiveResponse(msgID, changeKind, optionalInfo);
        }
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();
        boolean enable = false;
        // Save is possible in the ready, unsetup, standby and sleep states; any other state, such
        // as processing or error, leaves it disabled.
        if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY  ||
           currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP  ||
           currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY  ||
           currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP ){
           enable = true;
        }

        // Even in an allowed state, Save stays disabled unless isSetOperatingRight also returns
        // true.
        enable = enable && isSetOperatingRight();

        ConstraintLayout btn1 = (ConstraintLayout)findViewById(R.id.btn_save);
        Button giveBtn1 = (Button)btn1.findViewById(R.id.button);
        SwitchBtnEnable( giveBtn1, enable);
    }
}
