/*
 * Edits whether the printer's cut command takes priority, shown as a two-button radio group.
 * Choosing the left button (0) stands for the command taking priority, and the right button (1)
 * for the menu. onStart requests the setting and shows the cached value at once, and the response
 * handler refreshes the selection when the printer replies. Save sends the current selection, and
 * the Save button is enabled only in four printer states and with the operating right.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCut;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCutUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class CutPriorityActivity extends HeaderActivity {

    /**
     * Radio button indices: 0 is the left button, labelled by cut_priority_2, and 1 is the right
     * button, labelled "menu".
     */
    private static final int MENU = 1;
    private static final int COMMAND = 0;

    private FlexibleRadioButton m_priority;
    private ConstraintLayout m_headerlayout;
    private InkjetPrintCut m_printer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_priority);

        m_headerlayout = findViewById(R.id.header_cut_priority);
        String headerTitle = getString(R.string.menu_2);
        createHeader(m_headerlayout, headerTitle, this);

        ConstraintLayout priorityLayout = findViewById(R.id.radio2btn_priority);
        String priorityLeftBtnText  = getString(R.string.cut_priority_2);
        String priorityRightBtnText = getString(R.string.menu);
        m_priority = new FlexibleRadioButton(priorityLayout, priorityLeftBtnText, priorityRightBtnText);


        ConstraintLayout saveLayout = findViewById(R.id.layout_savebtn);
        Button saveBtn = saveLayout.findViewById(R.id.button);
        saveBtn.setText(R.string.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRadioValue();
            }
        });

        ConstraintLayout explainLayout = findViewById(R.id.layout_caution);
        String explain1Title = getString(R.string.precautions);
        String explainText = getString(R.string.cut_priority_1);
        new ExpandableTextView(explainLayout, explain1Title, explainText).createExpandableTextView();

        // The current printer must be an InkjetPrintCut, otherwise this cast throws while the
        // screen is opening.
        m_printer = (InkjetPrintCut)currentPrinter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);

    }

    @Override
    protected void onStart() {
        super.onStart();
        m_printer.GetPrioritizeCutCommand();
        // A cached true selects COMMAND (0) and false selects MENU (1); this may be stale until
        // the reply to the request above arrives.
        m_priority.setCheckButton(!m_printer.PrioritizeCutCommand() ? MENU : COMMAND);
    }


    private void sendRadioValue() {
        // Only index 0 sends true; any other value returned by the radio group sends false.
        if (m_priority.getCheckedButton() == COMMAND) {
            m_printer.SetPrioritizeCutCommand(true);
        } else {
            m_printer.SetPrioritizeCutCommand(false);
        }
    }

    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo) {
        // Unlike the cut-correct screen, this handler always passes the response on to the base
        // class after updating the radio group.
        if(msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM){
            switch (changeKind){
                case InkjetPrintCutUIState.MESSAGE_ARG_PRIORITIZE_CUT_COMMAND:
                    m_priority.setCheckButton(!m_printer.PrioritizeCutCommand() ? MENU : COMMAND);
                    break;
                default:

                    break;
            }
        }
        super.onReceiveResponse(msgID, changeKind, optionalInfo);
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();

        // Saving is allowed only when the printer is in one of these four states and the operating
        // right check also passes.
        boolean isPiuseIdleOrOffline = currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY
                || currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP
                || currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY
                || currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP;

        //保存ボタンを触らせるかどうかの判定
        boolean isEnable = isPiuseIdleOrOffline && isSetOperatingRight();
        ConstraintLayout saveLayout = findViewById(R.id.layout_savebtn);
        Button saveButton = saveLayout.findViewById(R.id.button);
        SwitchBtnEnable(saveButton, isEnable);
    }

}
