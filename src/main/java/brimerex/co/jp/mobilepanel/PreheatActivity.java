/*
 * Edits the printer's pre-heating type through a three-choice radio: menu, a default whose label
 * follows the temperature unit, and off. onStart shows the type the printer object holds, requests
 * the current type and temperature unit, and relabels the middle button. A got-param response of
 * the pre-heating kind updates the radio again. Save maps the checked index to the printer's type
 * code and sends it. onChangeUIState enables Save only in the ready, unsetup, standby or sleep
 * state while the operating right is held.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinter;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class PreheatActivity extends HeaderActivity {
    /**
     * The radio indices follow label order, but the printer's type codes differ: menu is 1,
     * default is 0 and off is 2, as mapped by saveSetting and setRadioButton.
     */
    final int RADIO_ID_MENU = 0;
    final int RADIO_ID_DEFAULT = 1;
    final int RADIO_ID_OFF = 2;
    FlexibleRadioButton m_radioButton;
    ConstraintLayout m_headerlayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preheat);

        //header
        m_headerlayout = (ConstraintLayout)findViewById(R.id.header_preheat);
        String title = getString(R.string.menu_2);
        createHeader(m_headerlayout,title, this);

        //Radio3Button
        ConstraintLayout preheat_task = (ConstraintLayout)findViewById(R.id.radio3btn);
        String no_firm_use_title  = getString(R.string.menu);
        String firm_use_title = getString(R.string.PREHEAT30);
        String off_title = getString(R.string.off);

        m_radioButton = new FlexibleRadioButton(preheat_task, no_firm_use_title, firm_use_title, off_title);

        //Save Button
        ConstraintLayout btnlayout = (ConstraintLayout) findViewById(R.id.btn_save);
        Button btnSave = (Button)btnlayout.findViewById(R.id.button);
        btnSave.setText(R.string.save);
        btnSave.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                saveSetting();
            }
        });

        //Explain
        ConstraintLayout exlayout = (ConstraintLayout) findViewById(R.id.layout_explain);
        String dialog_title = getString(R.string.explain);
        String dialog_text = getString(R.string.preheat_ex);
        new ExpandableTextView(exlayout, dialog_title, dialog_text).createExpandableTextView();

    }

    @Override
    protected void onStart(){
        super.onStart();
        // The radio shows the held type first. A message 16, kind 1036 response sets it again after
        // GetPreHeatingType.
        setRadioButton(currentPrinter().PreheatingType());
        InkjetPrinter printer = currentPrinter();
        printer.GetPreHeatingType();
        printer.GetTemperatureUnit();
        // The middle label is set once here from IsCelsiusUnit; no response handler in this class
        // relabels it later.
        refreshTempUnit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);
    }

    private void refreshTempUnit(){
        ConstraintLayout preheat = (ConstraintLayout) findViewById(R.id.radio3btn);
        int UNIT_STRID = IsCelsiusUnit() ? R.string.PREHEAT30 : R.string.PREHEAT86;
        String title = getString(UNIT_STRID);
        m_radioButton.setText(preheat, RADIO_ID_DEFAULT, title);
    }

    private void saveSetting(){
        //現在のトグルボタンinputは、この配列と同じ順番になっているので、ここで配列のIDと設定値を合わせた
        int standard = 0; //デフォルトをここで定義する。
        switch(m_radioButton.getCheckedButton()){
            case RADIO_ID_MENU:
                standard = 1;
                break;
            case RADIO_ID_DEFAULT:
                standard = 0;
                break;
            case RADIO_ID_OFF:
                standard = 2;
                break;
        }

        currentPrinter().SetPreHeatingType(standard);
    }


    private void setRadioButton(int preheatingType){
        //現在のトグルボタンinputは、この配列と同じ順番になっているので、ここで配列のIDと設定値を合わせた
        switch(preheatingType){
            case 1:
                m_radioButton.setCheckButton(RADIO_ID_MENU);
                break;
            case 0:
                m_radioButton.setCheckButton(RADIO_ID_DEFAULT);
                break;
            case 2:
                m_radioButton.setCheckButton(RADIO_ID_OFF);
                break;
        }
    }


    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo) {
        if (msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM) {
            if(changeKind == InkjetPrinterUIState.MESSAGE_ARG_PARAM_PREHEATING_TYPE){
                setRadioButton(currentPrinter().PreheatingType());
                // Returning here skips super only for the pre-heating response; every other
                // message still reaches the base handler.
                return;
            }
        }
        super.onReceiveResponse(msgID, changeKind, optionalInfo);
    }

    @Override
    protected void onChangeUIState(){
        super.onChangeUIState();
        int state = currentPrinter().State();
        // A printer in any state outside these four leaves Save disabled.
        boolean bCanOperate = (state == InkjetPrinterUIState.UISTATE_READY || state == InkjetPrinterUIState.UISTATE_UNSETUP || state == InkjetPrinterUIState.UISTATE_STANDBY || state == InkjetPrinterUIState.UISTATE_SLEEP);
        bCanOperate = bCanOperate && isSetOperatingRight();
        //Save Button
        ConstraintLayout btnlayout = (ConstraintLayout) findViewById(R.id.btn_save);
        Button btnSave = (Button)btnlayout.findViewById(R.id.button);
        SwitchBtnEnable(btnSave, bCanOperate);
    }

}
