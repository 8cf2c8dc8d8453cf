/*
 * Lets the user set the sheet vacuum fan to Auto or to 100% down to 0% in 10% steps, and saves
 * that level to the printer. The picker list built in onCreate has index 0 as the auto label and
 * index i as 110 − 10·i percent. m_selectID holds the chosen level on that scale, with 110
 * standing for auto. onStart shows the cached printer value and requests a fresh one, whose reply
 * refreshes the button again. Saving maps 110 to 255 before sending.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

/**
 * シート固定についてのアクティビティ
 */
public class VacuumFanActivity extends HeaderActivity implements DialogPickerListener {

    //テキストの最大値。
    private static final int SETTING_MAX = 110;
    //テキストの最小値。
    private static final int SETTING_MIN = 0;
    //テキストの間隔。
    private static final int SETTING_DELTA = 10;
    //ピッカーボタン。
    Button m_pickerBtn;
    //押されたボタンのID。
    int m_selectID = 0;
    //設定の名前
    String m_settingName;
    //設定テキスト
    ArrayList<String> m_settingValue;
    /**
     * Header layout kept so onResume can re-enable its shortcut buttons.
     */
    ConstraintLayout m_headerlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacuum_fan);

        m_headerlayout = findViewById(R.id.header_vacuum_fan);
        String strHeader = getString(R.string.menu_2);
        createHeader(m_headerlayout,strHeader,this);

        m_settingName = "VacuumFan";

        m_settingValue = new ArrayList<>();
        // The loop yields 12 entries: 110 becomes the auto label, and 100 through 0 become "100%"
        // through "0%".
        for (int i = SETTING_MAX; i >= SETTING_MIN; i -= SETTING_DELTA) {

            if(i == SETTING_MAX){
                //110のとき「自動」にする
                m_settingValue.add(getString(R.string.auto));
            }else{
                m_settingValue.add(i + "%");
            }
        }

        m_pickerBtn = findViewById(R.id.btn_vacuum_fan_picker);
        m_pickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built from the shared list on each tap. The user's choice comes
                // back through doPositiveClick.
                PickerDialog dialog = PickerDialog.newInstance(
                        m_pickerBtn, m_settingValue, 1, m_settingName, false);
                showDialog(dialog);
            }
        });

        ConstraintLayout savebtnLayout = findViewById(R.id.btn_save);
        Button saveBtn = savebtnLayout.findViewById(R.id.button);
        saveBtn.setText(R.string.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting();
            }
        });

        ConstraintLayout explainLayout = findViewById(R.id.layout_explain);
        new ExpandableTextView(
                explainLayout,
                getString(R.string.explain),
                getString(R.string.vacuum_ex))
                .createExpandableTextView();

        ConstraintLayout precautionLayout = findViewById(R.id.layout_caution);
        new ExpandableTextView(
                precautionLayout,
                getString(R.string.precautions),
                getString(R.string.vacuum_4))
                .createExpandableTextView();
    }

    @Override
    protected void onStart() {
        // refreshParam runs before the request, so the button shows the cached value at once. The
        // reply then calls refreshParam again through onReceiveResponse.
        super.onStart();
        // レイアウト適用
        refreshParam();

        /*印刷側から受信しておく*/
        this.currentPrinter().GetSheetVacuum();
    }

    @Override
    protected void onResume() {
        super.onResume();

        enableShortcutBtn(m_headerlayout);
    }

   /**
    *ピッカーを表示する
    */
    public void showDialog(PickerDialog pickerDialog) {
        pickerDialog.setDialogListener(this);
        pickerDialog.show(getFragmentManager(), "PickerDialog");
    }

    /**
     * ピッカーで選択したボタンのIDを取得します。
     */
    @Override
    public void doPositiveClick(String strTag, int which) {
        // Turns the list index back into a level. For example, which = 3 gives 110 − 30 = 80 and
        // the button shows "80%", while which = 0 gives 110, the auto entry.
        m_selectID = SETTING_MAX - (which * SETTING_DELTA);
        m_pickerBtn.setText(m_settingValue.get(which));
    }

    /*
    * 印刷側からレスポンス来たら処理します
    * */
    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo) {
        // Only the sheet vacuum reply refreshes the button, and it is consumed here. All other
        // messages go on to HeaderActivity.
        if (msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM && changeKind == InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_VACUUM) {
            refreshParam();
            return;
        }
        super.onReceiveResponse(msgID, changeKind, optionalInfo);
    }

    /**
     * ピッカーのボタンのIDから印刷や有効無効ために適切の値を計算します。
     * 印刷に送信します。
     */
    private void saveSetting() {
        int data = 255;

        // A value above 100 is the auto entry and is sent as 255, the same value refreshParam
        // reads back as auto. Values from 0 to 100 are sent as the percentage.
        if (m_selectID > 100) {
            data = 255;
        } else {
            data = m_selectID;
        }
        this.currentPrinter().SetSheetVacuum(data);
    }

    /*
    * 設定を更新します
    * */
    private void refreshParam() {

        // プリンタから送られてくるパラメータを取得します。
        if (this.currentPrinter().SheetVacuum() == 0xFF) {
            // A printer value of 0xFF (255) is shown as the auto entry.
            m_selectID = SETTING_MAX;
        } else if (this.currentPrinter().SheetVacuum() == -1) {
            //取得等できていないときの対応
            m_selectID = SETTING_MAX;
        } else {
            // Any other value is taken as a percentage. For example, 80 gives index (110 − 80) /
            // 10 = 3, the "80%" entry.
            m_selectID = this.currentPrinter().SheetVacuum();
        }

        // 適したピッカーのIDを計算します。
        int id = (SETTING_MAX - m_selectID) / SETTING_DELTA;

        //テキストを追加する。
        m_pickerBtn.setText(m_settingValue.get(id));
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();

        // Save is allowed only in the ready, unsetup, standby and sleep states, and only while the
        // operating right is held.
        boolean bEnable = false;
        int state = this.currentPrinter().State();
        switch (state) {
            case InkjetPrinterUIState.UISTATE_READY:
            case InkjetPrinterUIState.UISTATE_UNSETUP:
            case InkjetPrinterUIState.UISTATE_STANDBY:
            case InkjetPrinterUIState.UISTATE_SLEEP:
                bEnable = true;
                break;
            default:
                break;
        }

        // 操作権を持っていないと無効にする
        if (bEnable && !isSetOperatingRight()) {
            bEnable = false;
        }

        // The button is looked up again on each state change rather than kept in a field.
        ConstraintLayout savebtnLayout = findViewById(R.id.btn_save);
        Button saveBtn = savebtnLayout.findViewById(R.id.button);
        SwitchBtnEnable(saveBtn, bEnable);
    }

}
