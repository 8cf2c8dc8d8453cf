/*
 * Lets the user pick a sleep interval from 15 to 120 minutes in 15-minute steps and send it to the
 * current printer. onStart first shows the cached SleepTime, then calls GetSleepInterval. When a
 * GOT_PARAM message for the sleep interval arrives, onReceiveResponse redraws the picker button.
 * Picking an entry only changes m_selectID and the button text; nothing reaches the printer until
 * Save calls saveSetting, and onChangeUIState decides whether Save is enabled.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class SleepIntervalActivity  extends HeaderActivity implements  DialogPickerListener {

    /**
     * Range and step are shared by the list built in onCreate and the index arithmetic in
     * saveSetting and refreshParam, so changing one changes the mapping everywhere.
     */
    public static final int SETTING_MIN   = 15;
    public static final int SETTING_MAX   = 120;
    public static final int SETTING_DELTA = 15;

    ConstraintLayout m_headerlayout;
    String m_settingName;
    ArrayList<String> m_settingValue;
    /**
     * Holds an index into m_settingValue, not minutes: index i means i * 15 + 15 minutes.
     */
    int m_selectID=0;
    Button m_pickerBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_interval);

        m_headerlayout =  findViewById(R.id.header_sleep_interval);
        String title = getString(R.string.menu_2);
        createHeader(m_headerlayout, title, this);

        m_settingName    = "SleepInterval";
        m_settingValue = new ArrayList<String>();
        // Builds eight labels, "15 min" through "120 min", so each list position matches the index
        // formula.
        for (int i=SETTING_MIN; i <= SETTING_MAX; i += SETTING_DELTA) {
            String val = i + " min";
            m_settingValue.add(val);
        }

        m_pickerBtn = (Button) findViewById(R.id.btn_sleep_interval_picker);
        m_pickerBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerDialog dialog = PickerDialog.newInstance(m_pickerBtn, m_settingValue, 1, m_settingName, false);
                showDialog(dialog);
            }
        });

        ConstraintLayout btnLayout = findViewById(R.id.btn_save);
        Button       okbtn = (Button)btnLayout.findViewById(R.id.button);
        okbtn.setText(R.string.save);
        okbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveSetting();
            }
        });

        ConstraintLayout layout   = findViewById(R.id.layout_explain);
        String title1 = getString(R.string.explain);
        String text   = getString(R.string.sleep_1);
        ExpandableTextView  expandableTextView = new ExpandableTextView(layout, title1, text);
        expandableTextView.createExpandableTextView();
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        // Shows the value already cached on the printer object; the fresh value arrives later
        // through onReceiveResponse.
        refreshParam();
        currentPrinter().GetSleepInterval();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        enableShortcutBtn(m_headerlayout);
    }

    public void showDialog(PickerDialog dialog) {
        // Registers this activity so that doPositiveClick receives the picked index.
        dialog.setDialogListener(this);
        dialog.show(getFragmentManager(), "PickerDialog");
    }

    @Override
    public void doPositiveClick(String selectedMsg, int selectedNumIdx) {
        // Only records the choice; the printer is updated when Save is pressed.
        m_selectID = selectedNumIdx;
        m_pickerBtn.setText(m_settingValue.get(m_selectID));
    }

    @Override
    protected void onReceiveResponse(int category, int code, int param)
    {
        if (category == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM) {
            switch (code) {
                case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SLEEP_INTERVAL:
                    refreshParam();
                    // Returns without calling super, so this message is handled here alone; all
                    // other messages go to the base class.
                    return;
            }
        }
        super.onReceiveResponse(category, code, param);
    }


    private void saveSetting()
    {
        // Turns the index back into minutes, e.g. index 3 gives 3 * 15 + 15 = 60.
        currentPrinter().SetSleepInterval((m_selectID * SETTING_DELTA + SETTING_MIN));
    }


    private void refreshParam()
    {
        // SleepTime must lie between 15 and 120 for the index to fall inside the list. Integer
        // division rounds down: 60 gives (60 - 15) / 15 = 3 ("60 min"), and 50 gives 2 ("45 min").
        m_selectID = (currentPrinter().SleepTime() - SETTING_MIN) / SETTING_DELTA;
        m_pickerBtn.setText(m_settingValue.get(m_selectID));
    }


    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();

        // Save is enabled only in the READY, UNSETUP, STANDBY and SLEEP states, and then only if
        // isSetOperatingRight also returns true.
        boolean isEnable = (currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY
            ||  currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP
            ||  currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY
            ||  currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP
        );

        isEnable = (isEnable && isSetOperatingRight());

        ConstraintLayout    btnLayout   = (ConstraintLayout)findViewById(R.id.btn_save);
        Button btnSave = (Button)btnLayout.findViewById(R.id.button);

        SwitchBtnEnable(btnSave, isEnable);
    }
}
