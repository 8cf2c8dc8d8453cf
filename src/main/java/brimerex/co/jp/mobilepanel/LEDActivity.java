/*
 * Shows and sets the printer's print bed light as one of three radio choices: on, off or auto.
 * onStart asks the printer for the current value and shows the cached value straight away. A later
 * GOT_PARAM reply for the bed light refreshes the radio again. Save maps the checked button to the
 * printer constant and sends it. onChangeUIState enables Save only in READY, UNSETUP, STANDBY or
 * SLEEP, and only when the set operating right is held.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.C2032PrinterUiState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class LEDActivity extends HeaderActivity {

    private ConstraintLayout m_headerlayout;
    private FlexibleRadioButton m_led;

    /**
     * Button indices as returned by getCheckedButton and accepted by setCheckButton; both switch
     * statements use them.
     */
    private final int RADIO_ON = 0;
    private final int RADIO_OFF = 1;
    private final int RADIO_AUTO = 2;

    C2032Printer m_printer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led);

        m_headerlayout = findViewById(R.id.header_led);
        String headerTitle = getString(R.string.menu_2);
        createHeader(m_headerlayout, headerTitle, this);


        ConstraintLayout LED = findViewById(R.id.radio3btn_led);
        String strOn = this.getString(R.string.on);
        String strOff = this.getString(R.string.off);
        String strAuto = this.getString(R.string.auto);
        m_led = new FlexibleRadioButton(LED, strOn, strOff, strAuto);

        ConstraintLayout savebutton = findViewById(R.id.layout_savebtn);
        Button save = savebutton.findViewById(R.id.button);
        save.setText(R.string.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRadioValue();
            }
        });

        ConstraintLayout layout_explain =  findViewById(R.id.layout_explain);
        String strTitle = getString(R.string.explain);
        String strText = getString(R.string.led_ex);

        ExpandableTextView expandableTextView = new ExpandableTextView(layout_explain, strTitle, strText);
        expandableTextView.createExpandableTextView();

        // The cast requires the current printer to be a C2032Printer.
        m_printer =(C2032Printer)currentPrinter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The request is asynchronous. refreshParam shows the value the printer object already
        // holds, and the reply shows the updated value through onReceiveResponse.
        m_printer.GetPrintBedLight();
        refreshParam();
    }

    // Maps the selected radio button to the printer's bed light value
    private void sendRadioValue(){
        int nSendValue = -1;
        switch (m_led.getCheckedButton())
        {
            case RADIO_ON:
                nSendValue = C2032PrinterUiState.UIBED_LIGHT_ON;
                break;
            case RADIO_OFF:
                nSendValue = C2032PrinterUiState.UIBED_LIGHT_OFF;
                break;
            case RADIO_AUTO:
                nSendValue = C2032PrinterUiState.UIBED_LIGHT_AUTO;
                break;
            // Any other index sends nothing, so no SetPrintBedLight call is made.
            default:
                return;
        }

        m_printer.SetPrintBedLight(nSendValue);
    }

    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo) {
        // Only parameter replies for the bed light refresh the radio; all messages still reach the
        // base class.
        if(msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM &&
                changeKind == C2032PrinterUiState.MESSAGE_ARG_PRINT_BED_LIGHT)
        {
            refreshParam();
        }

        super.onReceiveResponse(msgID,changeKind,optionalInfo);
    }

    // Maps the printer's bed light value back to a radio button
    private void refreshParam(){
        int nBtnID = -1;
        switch (m_printer.PrintBedLight()){
            case C2032PrinterUiState.UIBED_LIGHT_ON:
                nBtnID = RADIO_ON;
                break;
            case C2032PrinterUiState.UIBED_LIGHT_OFF:
                nBtnID = RADIO_OFF;
                break;
            case C2032PrinterUiState.UIBED_LIGHT_AUTO:
                nBtnID = RADIO_AUTO;
                break;
            // A value outside the three known constants leaves the radio selection unchanged.
            default:
                return;
        }

        m_led.setCheckButton(nBtnID);
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();
        boolean bEnable = false;
        // Saving is allowed in the idle-type states only; READY, UNSETUP, STANDBY and SLEEP each
        // enable it.
        if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP)
        {
            bEnable = true;
        }
        bEnable = bEnable&&isSetOperatingRight();

        ConstraintLayout savebutton = findViewById(R.id.layout_savebtn);
        Button save = savebutton.findViewById(R.id.button);
        SwitchBtnEnable(save, bEnable);
    }
}
