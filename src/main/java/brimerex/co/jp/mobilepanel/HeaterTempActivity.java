/*
 * Screen for switching the heater/dryer power and choosing the heater and dryer target
 * temperatures, shown in Celsius or Fahrenheit. onCreate builds the picker choice lists and wires
 * the buttons. onStart asks the printer for its power state and settings, and the replies come
 * back through onReceiveResponse to refreshParam and the switch. Choices land in doPositiveClick,
 * which keeps m_heaterTemp and m_dryerTemp. Save sends the power state and, while power is on,
 * those temperatures converted back to Celsius. Opened with the BATCH extra, the screen is one
 * step of the batch setup: a left swipe or save moves on to the head height screen, and
 * m_bNextViewFlag stops a double move.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinter;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

/**
 * ヒーター温度の制御選択を行うクラス。
 */
public class HeaterTempActivity extends HeaderActivity implements DialogPickerListener {

    /** ヒーター温度範囲(最低値) */
    private final static int HEATER_MIN_C = 30;
    /** ヒーター温度範囲(最高値) */
    private final static int HEATER_MAX_C = 45;
    /** ドライヤー温度範囲(最低値) */
    private final static int DRYER_MIN_C = 30;
    /** ドライヤー温度範囲(最高値) */
    private final static int DRYER_MAX_C = 50;
    /** 選択(スワイプ)の最小X方向の大きさ */
    private static final int SWIPE_X_MIN_DISTANCE = 120;

    /** ヒーター/ドライヤーをON/OFFするスイッチ */
    Switch m_powerSwitch;

    /** ヒーター設定温度ボタン */
    Button m_heaterBtn;
    /** ヒーターダイアログの名前 */
    String m_heaterName;
    /** ドライヤー設定温度ボタン */
    Button m_dryerBtn;
    /** ドライヤーダイアログの名前 */
    String m_dryerName;

    /** ヒーターの設定温度 */
    int m_heaterTemp = 0;
    /** ドライヤーの設定温度 */
    int m_dryerTemp = 0;

    /** ヒーター/ドライヤーの温度選択ダイアログの値 */
    ArrayList<String> m_heaterValue, m_dryerValue;

    /** ヒーター/ドライヤーの識別番号 */
    private final static int PRINTER_HEATER_ID = 1;
    /**
     * Both IDs go to GetHeaterSetting/SetHeaterSetting and also index the array from
     * HeaterTargetTemp, so that array needs at least three entries.
     */
    private final static int PRINTER_DRYER_ID  = 2;

    /** 二重ボタン処理抑制用フラグ */
    private boolean m_bNextViewFlag = false;
    /** バッチ処理中フラグ(一括設定から来た) */
    private boolean m_bBatch;
    /** ヘッダーレイアウト */
    ConstraintLayout m_headerlayout;

    /** ジェスチャーディテクタ */
    private GestureDetector m_gestureDectector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heater_temp);
        // 保存押下して以降のViewへジャンプできる(バッチ処理の意味合い)
        m_bBatch = getIntent().getBooleanExtra("BATCH", false);

        // Kept so onResume can turn on the shortcut button of this header.
        m_headerlayout = findViewById(R.id.header_heater_temp);

        // タイトル名、アラートレイアウトを設定してヘッダーを設定する
        String itemName = "";
        // Batch mode shows the batch menu title; otherwise the normal title is shown.
        if(m_bBatch) {
            itemName = getString(R.string.menu_3);
        }
        else {
            itemName = getString(R.string.menu_0);
        }
        createHeader(m_headerlayout, itemName, this);

        // 摂氏/華氏の表示モードに応じて選択肢を変更して作成
        final boolean bCelsius = IsCelsiusUnit();

        if(m_bBatch) {
            // 一括設定の場合はドットインジケータを表示する
            visibleDotIndicator(findViewById(R.id.layout_dot), findViewById(R.id.view_dot_line));
            // The detector exists only in batch mode, and dispatchTouchEvent checks m_bBatch
            // before using it.
            m_gestureDectector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // 縦方向の移動が大きい場合は処理しない
                    if(Math.abs(e1.getY() - e2.getY()) > (e1.getX() - e2.getX()) / 2.0f) {
                        // Rejects flings whose vertical travel is more than half the leftward
                        // horizontal travel. Example: dx 200 with dy 90 passes, while dy 110 is
                        // rejected. For a rightward fling the right side is negative, so those
                        // flings are rejected as well.
                        return false;
                    }
                    // 左方向へのスワイプでヘッド高さ画面へ
                    if(e1.getX() - e2.getX() > SWIPE_X_MIN_DISTANCE && !m_bNextViewFlag) {
                        // Needs more than 120 pixels of leftward travel. Only the first qualifying
                        // fling starts the next screen, until onResume clears the flag.
                        Intent intent = new Intent(HeaterTempActivity.this, HeadHeightActivity.class);
                        intent.putExtra("BATCH", true);
                        startActivity(intent);
                        m_bNextViewFlag = true;
                    }
                    return false;
                }
            });
        }

        int min, max;
        // 摂氏の場合はそのまま表示
        if(bCelsius) {
            min = HEATER_MIN_C;
        }
        // 華氏の場合は摂氏の範囲から変換して設定する
        else {
            // Fahrenheit bounds come from converting the Celsius limits with convCtoF.
            min = InkjetPrinter.convCtoF(HEATER_MIN_C);
        }

        if(bCelsius) {
            max = HEATER_MAX_C;
        }
        else {
            max = InkjetPrinter.convCtoF(HEATER_MAX_C);
        }

        // 温度選択ダイアログのリスト
        m_heaterName = "heater";
        m_heaterValue = new ArrayList<>();
        // Index 0 is always OFF, which tempStrToInt maps to 0. In Celsius the list runs OFF, 30℃
        // to 45℃, giving 17 entries, with 35℃ at index 6.
        m_heaterValue.add("OFF");
        // パラメータの最小・最大の差が表示数となることに注意
        final int heaterstep = bCelsius ? 1 : 2;
        // Fahrenheit steps by 2 degrees, and the loop stops at the last value not above max.
        for(int cnt = min; cnt <= max; cnt += heaterstep) {
            String strValue = cnt + (bCelsius ? "\u2103" : "\u2109"); // ℃、℉
            m_heaterValue.add(strValue);
        }
        m_heaterBtn = findViewById(R.id.btn_heater_picker);
        m_heaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 二重処理回避
                if(m_bNextViewFlag) {
                    return;
                }
                // The tag m_heaterName is what doPositiveClick compares to tell which picker
                // answered.
                PickerDialog dialog = PickerDialog.newInstance(m_heaterBtn, m_heaterValue, 1, m_heaterName, false);
                showDialog(dialog);
            }
        });


        // 摂氏/華氏の表示モードに応じて選択肢を変更して作成
        if(bCelsius) {
            min = DRYER_MIN_C;
        }
        else {
            min = InkjetPrinter.convCtoF(DRYER_MIN_C);
        }

        if(bCelsius) {
            max = DRYER_MAX_C;
        }
        else {
            max = InkjetPrinter.convCtoF(DRYER_MAX_C);
        }

        // 温度選択ダイアログのリスト
        m_dryerName = "dryer";
        m_dryerValue = new ArrayList<>();
        // In Celsius the dryer list runs OFF, 30℃ to 50℃, giving 22 entries.
        m_dryerValue.add("OFF");
        // パラメータの最小・最大の差が表示数となることに注意
        final int dryerstep = bCelsius ? 1 : 2;
        for(int cnt = min; cnt <= max; cnt += dryerstep) {
            String strValue = cnt + (bCelsius ? "\u2103" : "\u2109"); // ℃、℉
            m_dryerValue.add(strValue);
        }
        m_dryerBtn = findViewById(R.id.btn_dryer_picker);
        m_dryerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 二重処理回避
                if(m_bNextViewFlag) {
                    return;
                }
                PickerDialog dialog = PickerDialog.newInstance(m_dryerBtn, m_dryerValue, 1, m_dryerName, false);
                showDialog(dialog);
            }
        });

        ConstraintLayout layout = findViewById(R.id.layout_savebtn);
        Button checkBtn = layout.findViewById(R.id.button);
        checkBtn.setText(R.string.save);
        // The switch state is sent at once. Temperatures are written only while the switch is on,
        // so turning power off leaves the stored settings untouched. In batch mode the click then
        // moves to the head height screen, once.
        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // スイッチのON/OFFはすぐ反映
                currentPrinter().SetHeaterPower(m_powerSwitch.isChecked());

                // ON=>OFFではWriteしない
                if(m_powerSwitch.isChecked()) {
                    // ヒーター保存処理
                    saveHeaterSetting();
                }

                if(m_bBatch) {
                    // 遷移の二重処理回避
                    if(m_bNextViewFlag) {
                        return;
                    }
                    // ヘッド高さ画面へ
                    Intent intent = new Intent(HeaterTempActivity.this, HeadHeightActivity.class);
                    intent.putExtra("BATCH", true);
                    startActivity(intent);
                    m_bNextViewFlag = true;
                }
            }
        });

        // 機能の説明
        ConstraintLayout ex_layout = findViewById(R.id.layout_explain);
        String ex_title = getString(R.string.explain);
        String ex_value = getString(R.string.heater_ex);
        ExpandableTextView ex_text = new ExpandableTextView(ex_layout, ex_title, ex_value);
        ex_text.createExpandableTextView();

        // 注意事項
        ConstraintLayout ca_layout = findViewById(R.id.layout_caution);
        String ca_title = getString(R.string.precautions);
        String ca_value = getString(R.string.heater_ca);
        ExpandableTextView ca_text = new ExpandableTextView(ca_layout, ca_title, ca_value);
        ca_text.createExpandableTextView();

        // ON/OFFスイッチの設定
        m_powerSwitch = findViewById(R.id.switch_heater_power);
        // Each change of the switch turns the two pickers on or off to match. setChecked from
        // onReceiveResponse also comes here when the state actually changes.
        m_powerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPickerBtnEnable();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // These texts are replaced by refreshParam a few lines down.
        String heater_temp = "" + 20 + "\u2103"; // ℃
        String dryer_temp  = "" + 12 + "\u2103"; // ℃

        m_heaterBtn.setText(heater_temp);
        m_dryerBtn.setText(dryer_temp);

        // Requests the power state and both settings. The answers arrive later through
        // onReceiveResponse, so refreshParam below shows the values the printer object already
        // holds.
        currentPrinter().GetHeaterPower();
        currentPrinter().GetHeaterSetting(PRINTER_HEATER_ID);
        currentPrinter().GetHeaterSetting(PRINTER_DRYER_ID);

        // 設定温度を表示に反映
        refreshParam();
        // ボタンの有効設定
        setPickerBtnEnable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);
        // Clears the double-move guard when the user comes back from the next screen, so the
        // pickers, swipe and save can move on again.
        m_bNextViewFlag = false;
    }

    @Override
    protected void onDestroy() {
        // ディテクタは不要になるのでnullにする。
        m_gestureDectector = null;
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 一括設定の場合は処理する
        if(m_bBatch) {
            // Touches go to the detector before normal dispatch, so a swipe that starts over a
            // button still counts. The detector's result is ignored, and every event goes on to
            // the superclass.
            this.m_gestureDectector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * ダイアログ起動
     * @param dialog
     */
    public void showDialog(PickerDialog dialog){
        // This activity is the listener, so the choice comes back through doPositiveClick.
        dialog.setDialogListener(this);
        dialog.show(getFragmentManager(), "PickerDialog");
    }

    @Override
    public void doPositiveClick(String tag, int which) {
        // which is the index into the list of the picker named by tag. OFF at index 0 stores 0;
        // otherwise tempStrToInt turns, for example, "35℃" into 35 in the shown unit.
        if(tag != null) {
            if (tag.equals(m_heaterName)) {
                m_heaterBtn.setText(m_heaterValue.get(which));
                m_heaterTemp = tempStrToInt(m_heaterValue.get(which));
            } else if (tag.equals(m_dryerName)) {
                m_dryerBtn.setText(m_dryerValue.get(which));
                m_dryerTemp = tempStrToInt(m_dryerValue.get(which));
            }
        }
    }

    /**
     * ヒーター/ドライヤーのチェックボックス状態から
     * ピッカーボタンの有効無効を決定する
     */
    public void setPickerBtnEnable() {
        // スイッチがチェックされている場合のみ選択可能
        m_heaterBtn.setEnabled(m_powerSwitch.isChecked());
        m_dryerBtn.setEnabled(m_powerSwitch.isChecked());
    }

    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo) {
        if(msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM) {
            // 設定温度の受信
            if(changeKind == InkjetPrinterUIState.MESSAGE_ARG_PARAM_HEATER_SETTING) {
                // A new setting from the printer redraws both buttons and resets m_heaterTemp and
                // m_dryerTemp, dropping any choice that was not yet saved.
                refreshParam();
                return;
            }
            // ヒーターのON/OFF状態の受信
            else if(changeKind == InkjetPrinterUIState.MESSAGE_ARG_PARAM_HEATER_POWER) {
                // スイッチを初期化
                m_powerSwitch.setChecked(currentPrinter().IsHeaterPowerOn());
                // Handled messages return here and never reach the superclass.
                return;
            }
        }
        // その他の応答はスーパー
        super.onReceiveResponse(msgID, changeKind, optionalInfo);
    }

    /**
     * プリンタから送られたヒータ/ドライヤーの設定温度を表示に反映させる
     */
    private void refreshParam() {

        // The printer keeps Celsius values, with 0 meaning OFF. The stored temperatures take the
        // shown unit, so they match what the pickers produce.
        int[] temp = currentPrinter().HeaterTargetTemp();
        int heater_param = temp[PRINTER_HEATER_ID];
        int dryer_param = temp[PRINTER_DRYER_ID];

        final boolean bCelsius = IsCelsiusUnit();

        // ヒーター表示
        String heater_text = null;
        if(heater_param == 0) {
            m_heaterTemp = 0;
            heater_text = "OFF";
        }
        else {
            // 華氏の場合は内部摂氏から変換する
            if(!bCelsius) {
                // With Fahrenheit shown, a stored 35 becomes convCtoF(35) both on the button and
                // in m_heaterTemp.
                heater_param = InkjetPrinter.convCtoF(heater_param);
            }
            m_heaterTemp = heater_param;
            heater_text = heater_param + (bCelsius ? "\u2103" : "\u2109"); // ℃、℉
        }

        // ドライヤー表示
        String dryer_text = null;
        if(dryer_param == 0) {
            m_dryerTemp = 0;
            dryer_text = "OFF";
        }
        else {
            // 華氏の場合は内部摂氏から変換する
            if(!bCelsius) {
                dryer_param = InkjetPrinter.convCtoF(dryer_param);
            }
            m_dryerTemp = dryer_param;
            dryer_text = dryer_param + (bCelsius ? "\u2103" : "\u2109"); // ℃、℉
        }

        m_heaterBtn.setText(heater_text);
        m_dryerBtn.setText(dryer_text);
    }

    /**
     * 表示されたヒータ/ドライヤーの設定温度をプリンタへ保存する。
     * 内部パラメータは摂氏なので、C/F状態に応じて変更する。
     */
    private void saveHeaterSetting() {

        // 内部パラメータはC。表示がFの場合はこちらでも変換する。
        // 現時点では表示がFの場合も摂氏で保存される。
        final boolean bCelsius = IsCelsiusUnit();

        // 0 is sent as is for OFF. Other values go back to Celsius through convFtoC when
        // Fahrenheit is shown, the reverse of refreshParam.
        if(m_heaterTemp == 0) {
            currentPrinter().SetHeaterSetting(PRINTER_HEATER_ID, 0);
        }
        else {
            // 内部パラメータは摂氏
            int temp = bCelsius ? m_heaterTemp : currentPrinter().convFtoC(m_heaterTemp);
            currentPrinter().SetHeaterSetting(PRINTER_HEATER_ID, temp);
        }

        if(m_dryerTemp == 0) {
            currentPrinter().SetHeaterSetting(PRINTER_DRYER_ID, 0);
        }
        else {
            // 内部パラメータは摂氏
            int temp = bCelsius ? m_dryerTemp : currentPrinter().convFtoC(m_dryerTemp);
            currentPrinter().SetHeaterSetting(PRINTER_DRYER_ID, temp);
        }
    }

    /**
     * @param strTemp 変換する温度のテキスト
     * @return 温度の数値。OFFの場合は0。
     */
    private static int tempStrToInt(String strTemp) {
        // OFFの場合は0を返す
        if(strTemp.equals("OFF")) {
            return 0;
        }
        // 最後の1文字は常に単位
        strTemp = strTemp.substring(0, strTemp.length() - 1);
        // Drops the one-character unit, so "45℃" gives 45. A text without a number makes parseInt
        // throw NumberFormatException.
        return Integer.parseInt(strTemp);
    }

    @Override
    protected void onChangeUIState() {

        super.onChangeUIState();

        // 現在の状態を取得(Idle, Printing, pause,他クリーニング中など)
        int state = currentPrinter().State();
        // Saving is allowed only in the ready, unsetup, standby or sleep state, and only with the
        // right reported by isSetOperatingRight. The superclass runs first.
        boolean bEnable = (state == InkjetPrinterUIState.UISTATE_READY
         || state == InkjetPrinterUIState.UISTATE_UNSETUP
         || state == InkjetPrinterUIState.UISTATE_STANDBY
         || state == InkjetPrinterUIState.UISTATE_SLEEP); // スリープ中

        bEnable = bEnable && isSetOperatingRight();

        // ボタンの活性・非活性を制御
        ConstraintLayout button_layout = findViewById(R.id.layout_savebtn);
        Button btn = button_layout.findViewById(R.id.button);
        SwitchBtnEnable(btn, bEnable);
    }
}
