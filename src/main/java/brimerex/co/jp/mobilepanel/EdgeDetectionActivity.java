/*
 * Shows and saves the print-cut printer's edge detection setting as an enable or disable choice of
 * two radio buttons. onStart shows the cached value and asks the printer for a fresh one. A
 * GOT_PARAM reply for edge detection updates the radio buttons, and other messages go to the
 * parent. Save writes the checked choice. The save button is enabled only while the printer is
 * ready, unsetup, standby or sleep and isSetOperatingRight is true.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCut;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCutUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class EdgeDetectionActivity extends HeaderActivity
{
    ConstraintLayout m_headerlayout;
    FlexibleRadioButton m_radioButton;

    /**
     * Set at the end of onCreate, so it is usable from onStart onward.
     */
    InkjetPrintCut m_printer = null;
    /**
     * Radio indexes follow the button order given to FlexibleRadioButton: "enable" is first (0)
     * and "disable" second (1).
     */
    final int RADIO_ID_ENABLE = 0;
    final int RADIO_ID_DISABLE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edge_detction);

        // Header
        m_headerlayout = findViewById(R.id.header_edgedetciton);
        String header_title = getString(R.string.menu_2);
        createHeader(m_headerlayout, header_title, this);

        // Radio button
        ConstraintLayout radiolayout = (ConstraintLayout) findViewById(R.id.radio2btn);
        m_radioButton = new FlexibleRadioButton(radiolayout, getString(R.string.enable), getString(R.string.disable));

        // save button
        ConstraintLayout save_con =(ConstraintLayout)findViewById(R.id.btn_save);
        Button btn=(Button)save_con.findViewById(R.id.button);
        btn.setText(R.string.save);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                saveSetting();
            }
        });

        {
            // Explain field
            ConstraintLayout layout= findViewById(R.id.layout_explain);
            String title = getString(R.string.explain);
            String text = getString(R.string.edge_detect_ex);
            ExpandableTextView expandableTextView = new ExpandableTextView(layout, title, text);
            expandableTextView.createExpandableTextView();
        }

        {

            // Caution field
            ConstraintLayout layout=(ConstraintLayout)findViewById(R.id.layout_caution);
            String title = getString(R.string.precautions);
            String text = getString(R.string.edge_detect_3);
            ExpandableTextView expandableTextView = new ExpandableTextView(layout, title, text);
            expandableTextView.createExpandableTextView();
        }
        // The cast requires currentPrinter to return an InkjetPrintCut, or this screen fails to
        // open.
        m_printer = (InkjetPrintCut)currentPrinter();
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        // Cached value first so the screen is never blank, then a request whose reply is handled
        // in onReceiveResponse.
        setRadioButton(m_printer.EdgeDetection());
        m_printer.GetEdgeDetection();
    }
    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);
    }

    private void saveSetting() {
        // Only index 0 saves true; any other checked index saves false.
        m_printer.SetEdgeDetection(m_radioButton.getCheckedButton() == RADIO_ID_ENABLE);
    }

    private void setRadioButton(boolean bEnable)
    {
        // true checks index 0 (enable) and false checks index 1 (disable).
        m_radioButton.setCheckButton(bEnable?RADIO_ID_ENABLE:RADIO_ID_DISABLE);
    }

    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo)
    {
        // Only the edge detection reply is consumed here; every other message goes to the parent.
        if (msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM  &&
                changeKind == InkjetPrintCutUIState.MESSAGE_ARG_EDGE_DETECTION)
        {
            setRadioButton(m_printer.EdgeDetection());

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
