/*
 * Lets the user pick a scan interval from a list of "OFF" followed by 0.1 to 10.0 seconds in 0.1 s
 * steps, and writes it to the current printer. onStart shows the cached value through refreshParam
 * and then calls GetScanInterval; when the scan-interval GOT_PARAM message arrives,
 * onReceiveResponse refreshes the button again. The picker dialog reports the chosen index through
 * doPositiveClick into m_selectID, and the save button sends that index times 100. Saving is
 * allowed only in ready, unsetup, standby or sleep state, and only while isSetOperatingRight
 * holds.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class ScanIntervalActivity extends HeaderActivity implements DialogPickerListener{
    ConstraintLayout m_headerlayout;
    Button m_pickerBtn;

    String m_settingName;
    /**
     * Display labels indexed by picker position: index 0 is "OFF", and index i is i*0.1 with one
     * decimal plus the seconds suffix, so index 25 shows "2.5" plus the suffix.
     */
    ArrayList<String> m_settingValue;
    /**
     * Picker index currently shown; the printer value is this index times 100.
     */
    int m_selectID = 0;

    public static final int SETTING_MIN = 0;
    /**
     * The fill loop is inclusive, so the list has 100 - 0 + 1 = 101 entries, and refreshParam
     * relies on the printer value divided by 100 landing in 0..100.
     */
    public static final int SETTING_MAX = 100;
    public static final int SETTING_DELTA = 1;

    @Override
    protected void onCreate(Bundle state){
        super.onCreate(state);
        setContentView(R.layout.activity_scan_interval);

        m_headerlayout = (ConstraintLayout)findViewById(R.id.header_scan_interval);
        String title = getString(R.string.menu_2);
        createHeader(m_headerlayout, title, this);

        m_settingName = "ScanInterval";
        m_settingValue = new ArrayList<>();
        for(int i=SETTING_MIN; i<=SETTING_MAX; i++){
            if(i == SETTING_MIN){
                m_settingValue.add("OFF");
            }
            else{
                // String.format uses the default locale, so the decimal separator follows the
                // device locale.
                String settingVal = String.format("%.1f", i*0.1);
                m_settingValue.add(settingVal + getString(R.string.SEC));
            }
        }

        m_pickerBtn = (Button)findViewById(R.id.btn_scan_interval_picker);
        m_pickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog registers this activity as the listener, which is how the chosen
                // index comes back through doPositiveClick.
                PickerDialog dialog = PickerDialog.newInstance(m_pickerBtn, m_settingValue, SETTING_DELTA, m_settingName, false);
                showDialog(dialog);
            }
        });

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
        String bodyString = getString(R.string.scaninterval_ex);
        expandableTextView = new ExpandableTextView(expandableLayout, headString, bodyString);
        expandableTextView.createExpandableTextView();

        // 注意事項
        ConstraintLayout attentionLayout = (ConstraintLayout) findViewById(R.id.layout_caution);
        headString = getString(R.string.precautions);
        bodyString = getString(R.string.scaninterval_3);
        expandableTextView = new ExpandableTextView(attentionLayout, headString, bodyString);
        expandableTextView.createExpandableTextView();
    }


    @Override
    protected void onStart(){
        super.onStart();
        refreshParam();
        // The cached value is shown first so the button is never blank; the fresh value comes back
        // later through onReceiveResponse.
        currentPrinter().GetScanInterval();
    }

    @Override
    protected void onResume(){
        super.onResume();
        enableShortcutBtn(m_headerlayout);
    }

    public void showDialog(PickerDialog dialog){
        dialog.setDialogListener(this);
        dialog.show(getFragmentManager(), "PickerDialog");
    }

    @Override
    public void doPositiveClick(String tag, int index) {
        // Only the local index and label change here; nothing reaches the printer until the save
        // button is pressed.
        m_selectID = index;
        m_pickerBtn.setText(m_settingValue.get(index));
    }

    @Override
    protected void onReceiveResponse(int responseCode, int sub, int data) {
        // Only the scan-interval parameter reply is consumed here; every other message goes to the
        // base class.
        if(responseCode == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM && sub == InkjetPrinterUIState.MESSAGE_ARG_PARAM_SCAN_INTERVAL) {
            refreshParam();
            return;
        }
        super.onReceiveResponse(responseCode, sub, data);
    }

    private void saveSetting(){
        // Index to printer units, e.g. index 25 (the 2.5 s label) sends 2500.
        currentPrinter().SetScanInterval(m_selectID * 100);
    }

    private void refreshParam(){
        // Integer division truncates, so 2550 selects index 25; this also overwrites any unsaved
        // picker choice on every onStart and every matching reply.
        m_selectID = currentPrinter().ScanInterval() / 100;
        m_pickerBtn.setText(m_settingValue.get(m_selectID));
    }

    @Override
    protected void onChangeUIState(){
        super.onChangeUIState();
        // The same four-state rule gates saving on the other settings screens.
        boolean bEnable = currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP;
        bEnable= bEnable && isSetOperatingRight();

        ConstraintLayout btnLayout = (ConstraintLayout)findViewById(R.id.btn_save);
        Button saveButton = (Button)btnLayout.findViewById(R.id.button);

        SwitchBtnEnable(saveButton, bEnable);
    }

}
