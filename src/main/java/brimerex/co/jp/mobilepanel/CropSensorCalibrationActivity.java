/*
 * Lets the operator view, pick, save and reset the printer's crop sensor light rate, and opens the
 * cursor screen to run a calibration or a check. The choice is kept in m_selectID as an index into
 * a 201-entry label list, or as DEFAULT_LIGHT_RATE for the printer default. saveSetting turns an
 * index back into a signed rate before sending it. The stored rate is requested in onStart and
 * arrives through onReceiveResponse; after a calibration that returns RESULT_OK, onActivityResult
 * rereads it from the printer object. Button enabling follows the printer state each time
 * onChangeUIState runs.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.C2032PrinterUiState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class CropSensorCalibrationActivity extends HeaderActivity implements DialogPickerListener {
    /**
     * Picker range: SETTING_MIN to SETTING_MAX inclusive gives 201 entries, so list index i stands
     * for rate i - 100.
     */
    public final static int SETTING_MIN = -100;
    public final static int SETTING_MAX = 100;
    public final static int SETTING_DELTA = 1;
    /**
     * Marker for the printer default. It is stored in m_selectID in place of an index and
     * saveSetting sends it to the printer unchanged. Any m_selectID at or above it is shown with
     * the default label.
     */
    public final static int DEFAULT_LIGHT_RATE = 999;

    /**
     * Values for the calibMode extra read by CropSensorCalibrationCursorActivity, which treats a
     * missing extra as SENSOR_CALIBRATION.
     */
    public final static int SENSOR_CALIBRATION  = 0;
    public final static int SENSOR_CHECK        = 1;
    /**
     * Used both as the request code for the cursor screen and as the offset of 100 between a list
     * index and a signed rate.
     */
    public final static int CALIBRATION_CURSOR   = 100;

    String              m_settingName;          // 設定名
    ArrayList<String>   m_settingValue;         // 設定値リスト
    Button              m_pickerBtn;            // 設定値ボタン
    /**
     * Holds a list index from 0 to 200, or DEFAULT_LIGHT_RATE or more; a reported rate of 999 plus
     * the offset gives 1099.
     */
    int                 m_selectID;             // 選択ID
    C2032Printer        m_printer;
    CustomAlertDialog m_resetDialog = null;     // リセットダイアログ

    ConstraintLayout m_headerlayout;    //ショートカットボタン

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropsensor_calibration);

        // header
        m_headerlayout = findViewById(R.id.header_cropsensor_calibration);
        String title = getString(R.string.menu_2);
        createHeader(m_headerlayout, title, this);

        // タグ名
        m_settingName = "CropSensorCalibration";

        // 設定値リスト作成(-100 ～ 100)
        m_settingValue = new ArrayList<>();
        // Builds the labels so that index 0 is "-100 %", index 100 is "±0 %" and index 200 is
        // "+100 %". Positive values get an explicit plus sign.
        for (int intNum = SETTING_MIN; intNum <= SETTING_MAX; intNum++) {
            if (intNum < 0) {
                m_settingValue.add(intNum + " %");
            } else if (intNum == 0) {
                m_settingValue.add("±" + intNum + " %");
            } else {
                m_settingValue.add("+" + intNum + " %");
            }
        }

        // Starts at the default until the printer's stored rate arrives through onReceiveResponse.
        m_selectID = DEFAULT_LIGHT_RATE;
        // ボタン設定
        m_pickerBtn = findViewById(R.id.btn_cropsensor_calibration_picker);
        m_pickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerDialog pickerDialog;
                // In the default state the button briefly shows the zero entry while the picker is
                // created, then gets the default label back. That entry is index SETTING_MAX,
                // which is 100 and reads "±0 %". Otherwise the picker is created from the button
                // as it stands.
                if (DEFAULT_LIGHT_RATE <= m_selectID) {
                    m_pickerBtn.setText(m_settingValue.get(SETTING_MAX));
                    pickerDialog = PickerDialog.newInstance(m_pickerBtn, m_settingValue, 1, m_settingName, false);
                    m_pickerBtn.setText(getString(R.string.crop_autocorrect_1));
                }else{
                    pickerDialog = PickerDialog.newInstance(m_pickerBtn, m_settingValue, 1, m_settingName, false);
                }
                showDialog(pickerDialog);
            }
        });

        // ダイアログ設定
        m_resetDialog  = CustomAlertDialog.newInstance("reset", 2, null, getString(R.string.crop_autocorrect_14));
        // Confirming this dialog reaches doPositiveClick(String) with the name "reset".
        m_resetDialog.setDialogListener(this);

        // 乱れ補正調整ボタン設定
        ConstraintLayout layout = findViewById(R.id.btn_start_calibrate);
        Button button = layout.findViewById(R.id.button);
        button.setText(R.string.crop_autocorrect_2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calibration and check open the same cursor screen and only the calibMode extra
                // differs. The shared request code lets onActivityResult recognise the return.
                Intent intent = new Intent(CropSensorCalibrationActivity.this, CropSensorCalibrationCursorActivity.class);
                intent.putExtra("calibMode", SENSOR_CALIBRATION);   // 乱れ補正調整モード
                startActivityForResult(intent, CALIBRATION_CURSOR);
            }
        });

        // 設定保存ボタン設定
        layout = findViewById(R.id.btn_save);
        button = layout.findViewById(R.id.button);
        button.setText(R.string.save);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSetting();
            }
        });

        // 設定リセットボタン設定
        layout = findViewById(R.id.btn_reset);
        button = layout.findViewById(R.id.button);
        button.setText(R.string.crop_autocorrect_3);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_resetDialog.show(getFragmentManager(), "reset");
            }
        });

        // 乱れ補正チェックボタン設定
        layout = findViewById(R.id.btn_check);
        button = layout.findViewById(R.id.button);
        button.setText(getString(R.string.crop_autocorrect_4));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CropSensorCalibrationActivity.this, CropSensorCalibrationCursorActivity.class);
                intent.putExtra("calibMode", SENSOR_CHECK);     // 乱れ補正チェックモード
                startActivityForResult(intent, CALIBRATION_CURSOR);
            }
        });

        // 説明文設定
        ConstraintLayout layout_explain = findViewById(R.id.layout_explain);
        String explain_str = getString(R.string.explain);
        String example_str = getString(R.string.crop_autocorrect_ex);
        ExpandableTextView etv = new ExpandableTextView(layout_explain, explain_str, example_str);
        etv.createExpandableTextView();

        // Cast to C2032Printer for the crop sensor requests; onStart and the response handlers
        // rely on this field being set here.
        m_printer = (C2032Printer)currentPrinter();

    }

    @Override
    protected void onStart() {
        // The rate request below is answered in onReceiveResponse, which updates the button.
        super.onStart();
        // 設定値の取得
        m_printer.GetCropSensorLightRate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        /*--- ショートカットボタンの有効化 ---*/
        enableShortcutBtn(m_headerlayout);
    }

    /**
     * Shows the default label for any m_selectID at or above DEFAULT_LIGHT_RATE, otherwise the
     * list label at that index. For example, 1099 shows the default label and 70 shows "-30 %".
     */
    private void refreshParam(){

        if (DEFAULT_LIGHT_RATE <= m_selectID) {
            m_pickerBtn.setText(R.string.crop_autocorrect_1);
        }else {
            // Needs an index from 0 to 200; the mapping in onReceiveResponse gives that range only
            // for rates -100 to 100.
            m_pickerBtn.setText(m_settingValue.get(m_selectID));
        }
    }

    /**
     * Routes the picker's confirmation back to doPositiveClick(String, int) of this activity.
     */
    public void showDialog(PickerDialog aPickerDialog) {
        aPickerDialog.setDialogListener(this);
        aPickerDialog.show(getFragmentManager(), "PickerDialog");
    }

    /**
     * 現在選択されている値をプリンタに保存する
     */
    private void saveSetting(){
        // For example, index 150 is sent as +50 and index 0 as -100, while the default marker 999
        // is sent unchanged.
        int lightRate = m_selectID;
        if (lightRate < DEFAULT_LIGHT_RATE) {
            lightRate -= CALIBRATION_CURSOR;       // デフォルトでない場合はリストの位置を設定値に変換する(0 ～ 200 → -100 ～ 100)
        }
        m_printer.SetCropSensorLightRate(lightRate);
    }

    /**
     * Only resets the local selection; the reset dialog's handler follows it with saveSetting to
     * send the default to the printer.
     */
    private void resetSetting(){
        m_selectID = DEFAULT_LIGHT_RATE;
        m_pickerBtn.setText(R.string.crop_autocorrect_1);
    }

    @Override
    public void doPositiveClick(String dialogName, int id) {

        // The case label is matched against the name's hash, and equals then confirms the exact
        // name, since different strings can share a hash.
        switch(dialogName.hashCode()) {
            case 1734507776:    // CropSensorCalibration
                if (dialogName.equals("CropSensorCalibration")){
                    // id is the chosen list index, so picking "+20 %" stores 120.
                    m_selectID = id;
                    m_pickerBtn.setText(m_settingValue.get(id));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void doPositiveClick(String dialogName) {
        switch(dialogName.hashCode()){
            case 108404047:         // reset
                if (dialogName.equals("reset")){
                    resetSetting();
                    // Order matters: the default must be set before saving so that the marker is
                    // what gets sent.
                    saveSetting();
                }
                break;
            default:
                break;
        }
    }

    /**
     *  応答を受け取ったときの処理
     */
    @Override
    protected void onReceiveResponse(int iGroup, int iCommand, int iValue) {

        switch (iGroup) {
            case InkjetPrinterUIState.UIMESSAGE_GOT_PARAM:
                switch (iCommand) {
                    // The stored rate is shifted by 100 into a list index; for example, -30
                    // becomes index 70, labelled "-30 %".
                    case C2032PrinterUiState.MESSAGE_ARG_CROPSENSOR_LIGHT_RATE:
                        // 保存している照射設定を取得
                        m_selectID = m_printer.CropSensorLightRate() + CALIBRATION_CURSOR;    // -100 ～ 100 → 0 ～ 200
                        refreshParam();
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
        // Every response, handled here or not, is also passed to the base class.
        super.onReceiveResponse(iGroup, iCommand, iValue);
    }

    /*--- ステータスが変化したときの処理 ---*/
    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();

        // ボタンの有効化/無効化
        ConstraintLayout layout_start = findViewById(R.id.btn_start_calibrate);
        Button button_start = layout_start.findViewById(R.id.button);
        ConstraintLayout layout_save = findViewById(R.id.btn_save);
        Button button_save = layout_save.findViewById(R.id.button);
        ConstraintLayout layout_reset = findViewById(R.id.btn_reset);
        Button button_reset = layout_reset.findViewById(R.id.button);
        ConstraintLayout layout_check = findViewById(R.id.btn_check);
        Button button_check = layout_check.findViewById(R.id.button);
        // Calibration and check need a ready printer that is not in a menu.
        boolean btnEnable = (currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY && !currentPrinter().IsInMenu()) ? true : false;
        SwitchBtnEnable(button_start, btnEnable);
        SwitchBtnEnable(button_check, btnEnable);

        // Saving and resetting are allowed in more printer states, but they also need the
        // operating right.
        btnEnable = (currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY  || currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY || currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP)? true : false;
        btnEnable &= isSetOperatingRight();
        SwitchBtnEnable(button_save, btnEnable);
        SwitchBtnEnable(button_reset, btnEnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 乱れ補正調整が完了したら値を再取得して表示に反映させる
        if (requestCode == CALIBRATION_CURSOR) {
            // Only a calibration confirmed on its result dialog returns RESULT_OK; a finished
            // check sets no result, so the shown value is kept. The rate is read from what the
            // printer object already holds, with no new request.
            if (resultCode == RESULT_OK){
                // 保存している照射設定を取得
                m_selectID = m_printer.CropSensorLightRate() + CALIBRATION_CURSOR;    // -100 ～ 100 → 0 ～ 200
                refreshParam();
            }
        }
    }

}
