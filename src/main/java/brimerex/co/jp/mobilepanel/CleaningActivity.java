/*
 * Cleaning screen for the current printer. The user picks one of three cleaning modes from a
 * picker dialog and, when the printer has more than one maintenance group, one of three group
 * buttons. Start opens a confirmation dialog, and its positive answer sends ReqMaintenanceSequence
 * with the mode and group turned into 1-based numbers. m_bDialogViewFlag keeps the confirmation
 * from being shown twice. The Start button is enabled only in the ready or unsetup states.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinter;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class CleaningActivity extends HeaderActivity implements DialogAlertListener,
        DialogPickerListener {

    ConstraintLayout m_headerlayout;
    FlexibleRadioButton m_cleaning;
    CustomAlertDialog m_dialog;

    Button m_cleaningModeBtn;
    ArrayList<String> m_cleaningModeValue;
    String m_cleaningModeName;
    InkjetPrinter m_printer;

    boolean m_bDialogViewFlag;

    /**
     * Index of the chosen picker entry, 0 to 2. It starts at 0, which matches the first label the
     * mode button shows.
     */
    int m_cleaningNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaning);

        m_headerlayout = findViewById(R.id.header_cleaning);
        String title = getString(R.string.cleaning_0);
        createHeader(m_headerlayout, title, this);

        ConstraintLayout cleaning = findViewById(R.id.radio3tn_cleaning);
        String groupA = getString(R.string.groupA);
        String groupB = getString(R.string.groupB);
        String groupBoth = getString(R.string.groupBoth);
        m_cleaning = new FlexibleRadioButton(cleaning, groupA, groupB, groupBoth);
        // The third button starts checked. When the group row is hidden below, this default is
        // still what gets sent.
        m_cleaning.setCheckButton(2);

        // A printer with at most one maintenance group hides both the group buttons and their
        // title.
        if (currentPrinter().MainteGroups() <= 1) {
            cleaning.setVisibility(View.GONE);
            View text = findViewById(R.id.text_cleaningTitle);
            text.setVisibility(View.GONE);
        }

        m_cleaningModeBtn = findViewById(R.id.btn_cleaning_picker);
        m_cleaningModeBtn.setText(getString(R.string.cleaning_1));
        m_cleaningModeBtn.setTextColor(getColor(R.color.LIGHT_BLACK));
        m_cleaningModeName = "preset";
        m_cleaningModeValue = new ArrayList<String>() {
            {
                add(getString(R.string.cleaning_1));
                add(getString(R.string.cleaning_2));
                add(getString(R.string.cleaning_3));
            }
        };

        m_cleaningModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerDialog dialog = PickerDialog.newInstance(m_cleaningModeBtn,
                        m_cleaningModeValue, 1, m_cleaningModeName, false);
                showDialog(dialog);
            }
        });

        // alert
        String message = getString(R.string.cleaning_8);
        // Not cancelable, so the dialog can only be closed with its buttons, and both of them
        // clear m_bDialogViewFlag.
        m_dialog = CustomAlertDialog.newInstance("cleaning", 2,
                null, message);
        m_dialog.setDialogListener(this);
        m_dialog.setCancelable(false);
        m_bDialogViewFlag = false;

        ConstraintLayout start_button = findViewById(R.id.layout_startbtn);
        Button start = start_button.findViewById(R.id.button);
        start.setText(R.string.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores repeat taps while the confirmation is open, so only one dialog instance
                // is shown.
                if (!m_bDialogViewFlag) {
                    m_bDialogViewFlag = true;
                    m_dialog.show(getFragmentManager(),"cleaning");
                }
            }
        });
        // At creation only the printer state is checked. Later updates in onChangeUIState also
        // require isRequestOperatingRight.
        if (currentPrinter().State() != InkjetPrinterUIState.UISTATE_UNSETUP &&
                currentPrinter().State() != InkjetPrinterUIState.UISTATE_READY) {
            SwitchBtnEnable(start,false);
        }

        ConstraintLayout explain_text = findViewById(R.id.layout_explain);
        String explain = getString(R.string.explain);
        String explain_message = getString(R.string.cleaning_ex);
        ExpandableTextView explain_detail = new ExpandableTextView(explain_text,explain,explain_message);
        explain_detail.createExpandableTextView();

        ConstraintLayout caution_text = findViewById(R.id.layout_caution);
        String caution = getString(R.string.precautions);
        String caution_message = getString(R.string.cleaning_ca);
        ExpandableTextView caution_detail = new ExpandableTextView(caution_text,caution,caution_message);
        caution_detail.createExpandableTextView();

        m_printer = currentPrinter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        enableShortcutBtn(m_headerlayout);
    }

    public void showDialog(PickerDialog dlg) {
        dlg.setDialogListener(this);
        dlg.show(getFragmentManager(), "PickerDialog");
    }
    @Override
    public void doPositiveClick(String name, int select) {
        m_cleaningNum = select;
        switch (select) {
            case 0:
                m_cleaningModeBtn.setText(R.string.cleaning_1);
                break;
            case 1:
                m_cleaningModeBtn.setText(R.string.cleaning_2);
                break;
            case 2:
                m_cleaningModeBtn.setText(R.string.cleaning_3);
                break;
        }
    }

    @Override
    public void doPositiveClick(String calledTag) {
        super.doPositiveClick(calledTag);
        if ("cleaning".equals(calledTag)) {
            int kind;
            // Maps the picker index to a 1-based kind, and the group index is also shifted by one.
            // For example, the second mode with the first group checked sends kind 2 and group 1.
            // Any other index sends nothing.
            switch (m_cleaningNum) {
                case 0:
                    kind = 1;
                    break;
                case 1:
                    kind = 2;
                    break;
                case 2:
                    kind = 3;
                    break;
                default:
                    return;
            }
            currentPrinter().ReqMaintenanceSequence(kind, m_cleaning.getCheckedButton() + 1);

            m_bDialogViewFlag = false;
        }
    }

    @Override
    public void doNegativeClick(String calledTag) {
        // Cancelling only re-arms the Start button; nothing is sent.
        m_bDialogViewFlag = false;
    }

    @Override
    protected void onChangeUIState() {
        ConstraintLayout start_button = findViewById(R.id.layout_startbtn);
        Button start = start_button.findViewById(R.id.button);
        int state = currentPrinter().State();

        // Start is usable only when the printer is ready or not yet set up and the operating right
        // check passes.
        if (state == InkjetPrinterUIState.UISTATE_READY || state == InkjetPrinterUIState.UISTATE_UNSETUP) {
            SwitchBtnEnable(start, isRequestOperatingRight());
        } else {
            SwitchBtnEnable(start,false);
        }

        super.onChangeUIState();
    }
}
