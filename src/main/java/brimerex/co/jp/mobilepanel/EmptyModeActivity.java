/*
 * Shows and saves whether the printer pauses or keeps going when ink runs empty, as two radio
 * buttons. onStart shows the cached value from IsPauseByInkEmpty and asks the printer for a fresh
 * one. The GOT_PARAM reply for that setting updates the radio buttons, and other messages go to
 * the parent. Save writes true when the first button is checked. The save button is enabled only
 * in ready, unsetup, standby or sleep states when isSetOperatingRight is true.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinter;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class EmptyModeActivity extends HeaderActivity
{
    ConstraintLayout m_headerlayout;
    FlexibleRadioButton m_radioButton;

    InkjetPrinter m_printer = null;
    /**
     * Radio indexes follow the label order passed to FlexibleRadioButton: index 0 means pause on
     * empty (true) and index 1 means continue (false).
     */
    final int RADIO_ID_STOP = 0;
    final int RADIO_ID_CONTINUE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_mode);

        // Header
        m_headerlayout = findViewById(R.id.header_emptymode);
        String header_title = getString(R.string.menu_2);
        createHeader(m_headerlayout, header_title, this);

        // Radio button
        ConstraintLayout radiolayout = (ConstraintLayout) findViewById(R.id.radio2btn);
        m_radioButton = new FlexibleRadioButton(radiolayout, getString(R.string.empty_mode_1), getString(R.string.empty_mode_2));

        // save button
        ConstraintLayout save_con =(ConstraintLayout)findViewById(R.id.btn_save);
        Button btn=(Button)save_con.findViewById(R.id.button);
        btn.setText(R.string.save);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                saveSetting();
            }
        });

        {
            // Explain field
            ConstraintLayout layout= findViewById(R.id.layout_explain);
            String title = getString(R.string.explain);
            String text = getString(R.string.empty_mode_3);
            ExpandableTextView expandableTextView = new ExpandableTextView(layout, title, text);
            expandableTextView.createExpandableTextView();
        }

        {

            // Caution field
            ConstraintLayout layout=(ConstraintLayout)findViewById(R.id.layout_caution);
            String title = getString(R.string.precautions);
            String text = getString(R.string.empty_mode_4);
            ExpandableTextView expandableTextView = new ExpandableTextView(layout, title, text);
            expandableTextView.createExpandableTextView();
        }
        // Assigned last in onCreate; onStart is the first place that reads it.
        m_printer = currentPrinter();
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        // Cached value first, then a request whose reply arrives in onReceiveResponse and rechecks
        // the buttons.
        setRadioButton(m_printer.IsPauseByInkEmpty());
        m_printer.GetPauseByInkEmpty();
    }
    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);
    }

    private void saveSetting() {
        // Only index 0 sends true; any other index sends false.
        m_printer.SetPauseByInkEmpty(m_radioButton.getCheckedButton() == RADIO_ID_STOP);
    }

    private void setRadioButton(boolean bEnable)
    {
        m_radioButton.setCheckButton(bEnable?RADIO_ID_STOP:RADIO_ID_CONTINUE);
    }

    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo)
    {
        // Only the pause-by-ink-empty reply is consumed here; every other message goes to the
        // parent.
        if (msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM  &&
                changeKind == InkjetPrinterUIState.MESSAGE_ARG_PARAM_PAUSE_BY_INK_EMPTY)
        {
            setRadioButton(m_printer.IsPauseByInkEmpty());
            return;
        }
        super.onReceiveResponse(msgID, changeKind, optionalInfo);
    }

    @Override
    protected void onChangeUIState()
    {
        super.onChangeUIState();
        // Printer states in which the setting may be saved
        boolean enable_operations = currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP;

        // Even in an allowed state, saving also needs isSetOperatingRight to be true.
        enable_operations = enable_operations && isSetOperatingRight();

        ConstraintLayout save = (ConstraintLayout) findViewById(R.id.btn_save);
        Button save_btn = (Button) save.findViewById(R.id.button);
        SwitchBtnEnable(save_btn, enable_operations);
    }
}
