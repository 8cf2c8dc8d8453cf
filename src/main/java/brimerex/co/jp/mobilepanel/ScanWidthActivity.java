/*
 * Shows a three-way radio choice (off and two width options) for the printer's scan motion type
 * and writes the selection back on save. onStart checks the radio from the cached ScanMotionType
 * and then calls GetScanMotionType; the matching GOT_PARAM message checks it again with the new
 * value. Radio positions and printer values are not in the same order: position 1 maps to value 2
 * and position 2 to value 1, so saveSetting and setRadioButton must stay mirror images of each
 * other. Saving is allowed only in ready, unsetup, standby or sleep state and while
 * isSetOperatingRight holds.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class ScanWidthActivity extends HeaderActivity {

    ConstraintLayout m_headerlayout;

    private FlexibleRadioButton m_radioButton;

    /**
     * Radio indexes follow the label order passed to FlexibleRadioButton: off, scanwidth_1,
     * scanwidth_2.
     */
    private final int RADIO_OFF = 0;
    private final int RADIO_FULL = 1;
    private final int RADIO_SHEET = 2;



    @Override
    protected void onCreate(Bundle state){
        super.onCreate(state);
        setContentView(R.layout.activity_scan_width);

        //Header
        m_headerlayout = (ConstraintLayout)findViewById(R.id.header_scan_width);
        String title = getString(R.string.menu_2);
        createHeader(m_headerlayout, title, this);

        //Radio
        ConstraintLayout radioLayout = (ConstraintLayout) findViewById(R.id.radio3btn);
        // Changing the order of these labels changes the indexes that RADIO_OFF, RADIO_FULL and
        // RADIO_SHEET refer to.
        m_radioButton = new FlexibleRadioButton(
                radioLayout,
                getString(R.string.off),
                getString(R.string.scanwidth_1),
                getString(R.string.scanwidth_2)
        );

        // Save Button
        ConstraintLayout btnLayout = (ConstraintLayout)findViewById(R.id.btn_save);
        Button saveBtn = (Button)btnLayout.findViewById(R.id.button);
        saveBtn.setText(R.string.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting();
            }
        });

        // 説明
        ExpandableTextView expandableTextView;

        ConstraintLayout expandableLayout = (ConstraintLayout) findViewById(R.id.layout_explain);
        String headString = getString(R.string.explain);
        String bodyString = getString(R.string.scanwidth_ex);
        expandableTextView = new ExpandableTextView(expandableLayout, headString, bodyString);
        expandableTextView.createExpandableTextView();

    }


    @Override
    protected void onStart(){
        super.onStart();
        setRadioButton(currentPrinter().ScanMotionType());
        currentPrinter().GetScanMotionType();
    }


    @Override
    protected void onResume(){
        super.onResume();
        enableShortcutBtn(m_headerlayout);
    }


    private void saveSetting(){
        int id = m_radioButton.getCheckedButton();
        // Starts at 0 and the switch has no default, so an unmatched checked index sends 0, the
        // same as off.
        int value = 0;
        switch(id){
            case RADIO_OFF:
                value = 0;
                break;
            case RADIO_FULL:
                // Position 1 maps to printer value 2, not 1; setRadioButton maps 2 back to this
                // position.
                value = 2;
                break;
            case RADIO_SHEET:
                value = 1;
                break;
        }
        currentPrinter().SetScanMotionType(value);
    }

    private void setRadioButton(int value){
        // A value other than 0, 1 or 2 leaves the current check unchanged.
        switch(value){
            case 0:
                m_radioButton.setCheckButton(RADIO_OFF);
                break;
            case 1:
                m_radioButton.setCheckButton(RADIO_SHEET);
                break;
            case 2:
                m_radioButton.setCheckButton(RADIO_FULL);
                break;
        }
    }


    @Override
    protected void onReceiveResponse(int responseCode, int sub, int data) {
        // Only the scan motion type reply is handled here; all other messages go to the base
        // class.
        if(responseCode == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM && sub == InkjetPrinterUIState.MESSAGE_ARG_PARAM_SCANMOTION_TYPE) {
            setRadioButton(currentPrinter().ScanMotionType());
            return;
        }

        super.onReceiveResponse(responseCode, sub, data);
    }


    @Override
    protected void onChangeUIState(){
        super.onChangeUIState();
        // Save is enabled in ready, unsetup, standby or sleep state, then further limited by the
        // operating right.
        boolean bEnable = currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP;
        bEnable= bEnable && isSetOperatingRight();

        ConstraintLayout btnLayout = (ConstraintLayout)findViewById(R.id.btn_save);
        Button saveButton = (Button)btnLayout.findViewById(R.id.button);

        SwitchBtnEnable(saveButton, bEnable);}
}
