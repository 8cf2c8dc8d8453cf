/*
 * Shows the printer's pre-feed setting as a two-choice radio (enable or disable) and sends the
 * choice to the printer when Save is tapped. onCreate builds the header, radio, Save button and
 * caution text, and casts the current printer to InkjetPrintCut. onStart requests the setting and
 * shows the value already held, and a got-param response of the pre-feed kind refreshes the radio.
 * onChangeUIState enables Save only in the ready, unsetup, standby or sleep state, and only while
 * isSetOperatingRight is true.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCut;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCutUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class PreFeedActivity extends HeaderActivity{
    /**
     * These are radio indices: the enable label is passed first, so index 0 means enabled and
     * index 1 means disabled.
     */
    private static final int ENABLE = 0;
    private static final int DISABLE = 1;
    private InkjetPrintCut m_printer;
    private ConstraintLayout m_headerlayout;
    private FlexibleRadioButton m_prefeed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefeed);

        m_headerlayout = (ConstraintLayout)findViewById(R.id.header_prefeed); //header
        String title = getString(R.string.menu_2);
        createHeader(m_headerlayout,title, this);

        //Radio2Button
        ConstraintLayout prefeed_task = (ConstraintLayout)findViewById(R.id.radio2btn_prefeed);
        String active  = getString(R.string.enable);
        String disable = getString(R.string.disable);

        m_prefeed = new FlexibleRadioButton(prefeed_task,active,disable);

        //Save Button
        ConstraintLayout savebtn = (ConstraintLayout) findViewById(R.id.layout_savebtn);
        Button btnSave = (Button)savebtn.findViewById(R.id.button);

        btnSave.setText(R.string.save);
        btnSave.setOnClickListener(new View.OnClickListener(){
            @Override
            public  void onClick(View v){
            sendRadioValue();
            }
        });

        //Caution
        ConstraintLayout caution_layout = (ConstraintLayout) findViewById(R.id.layout_caution);
        String dialog_title = getString(R.string.precautions);
        String dialog_text = getString(R.string.feed_before_cut_1);

        new ExpandableTextView(caution_layout, dialog_title, dialog_text).createExpandableTextView();

        // m_printer is set here, before onStart first calls GetPrefeed on it. The cast throws
        // ClassCastException if the current printer is any other type.
        m_printer = (InkjetPrintCut)currentPrinter();

    }

    @Override
    protected void onResume(){
        super.onResume();
        enableShortcutBtn(m_headerlayout); //Enable Preferences button
    }

    @Override
    protected void onStart(){
        super.onStart();
        // The radio first shows the value the printer object holds now. A message 16, kind 5125
        // response sets it again once the printer answers.
        m_printer.GetPrefeed();
        m_prefeed.setCheckButton(m_printer.PreFeed() ? ENABLE:DISABLE );
    }

    private void sendRadioValue(){
        // Any checked index other than ENABLE sends false.
        m_printer.SetPrefeed(m_prefeed.getCheckedButton() == ENABLE ? true : false);
    }

    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo) {
        if (msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM) {
            switch (changeKind) {
                case InkjetPrintCutUIState.MESSAGE_ARG_PREFEED:
                    m_prefeed.setCheckButton(m_printer.PreFeed() ? ENABLE:DISABLE);
                    break;
                default:
                    break;
            }
        }
        // super runs for every message, including the pre-feed one handled above, so the base
        // handling is never skipped.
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
        ConstraintLayout savebtn = (ConstraintLayout) findViewById(R.id.layout_savebtn);
        Button btnSave = (Button)savebtn.findViewById(R.id.button);
        SwitchBtnEnable(btnSave, bCanOperate);
    }
}
