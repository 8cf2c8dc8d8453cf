/*
 * Shows and edits the printer's remaining sheet length. It uses metres with one decimal when the
 * printer is in millimetre units, and whole feet otherwise. onStart shows the values
 * currentPrinter() already holds, then asks for the length unit and the sheet length, and each
 * MESSAGE_ARG_PARAM_SHEET_LENGTH reply redraws the picker button through refreshParam. The picker
 * button text is shared state: picker answers write it, and saveRemainSetting parses it back in
 * millimetre mode, while feet mode saves m_selectID instead. A test-print button opens a
 * confirmation dialog, and accepting it requests a test pattern.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

/**
 * Implements both picker listener types: the millimetre picker has two columns and answers with an
 * index array, while the feet picker answers with one index.
 */
public class SheetRemainActivity
        extends HeaderActivity
        implements TwoLinePickerListener,DialogPickerListener, DialogAlertListener
{

    //************************************************************
    // 変数宣言
    //************************************************************
    Button                      m_pickerBtn;

    ConstraintLayout            m_headerlayout;
    String                      m_settingName;
    ArrayList<String>           m_settingValue;
    ArrayList<String>           m_settingValueL;
    ArrayList<String>           m_settingValueR;
    /**
     * Selected length in feet. Because SETTING_MIN is 0 and SETTING_DELTA is 1, it equals the
     * picker index. Only the feet path of saveRemainSetting reads it.
     */
    int                         m_selectID              = 0;
    CustomAlertDialog           m_sheetRemainDialog     = null;
    /**
     * True while the test-print confirmation is showing, so repeated taps cannot open a second
     * copy. Either dialog answer clears it.
     */
    boolean                     m_bDialogViewFlag       = false;

    // 設定上限値
    private final int SETTING_MAX           = 999;
    /**
     * The feet range is 0..999 in steps of 1, so the feet picker has 1000 entries and index equals
     * feet.
     */
    private final int SETTING_MIN           = 0;
    private final int SETTING_DELTA         = 1;
    /**
     * Millimetre mode is picked as whole metres 0..99 in one column and tenths 0..9 in the other.
     */
    private final int SETTING_MAX_MINTEGER  = 99;
    private final int SETTING_MIN_MINTEGER  = 0;
    private final int SETTING_DELTA_MINTEGER= 1;
    private final int SETTING_MAX_MDECIMAL  = 9;
    private final int SETTING_MIN_MDECIMAL  = 0;
    private final int SETTING_DELTA_MDECIMAL= 1;
    /**
     * Bounds handed to the two-column picker, matching the largest (99.9) and smallest (0.0)
     * values its columns can form.
     */
    private final double SETTING_LIMIT_MAX_M= 99.9;
    private final double SETTING_LIMIT_MIN_M= 0;
    /**
     * Separator placed between the two picker columns. refreshParam sets it from the
     * locale-formatted reading, so picked text looks like displayed text.
     */
    private String m_point = ".";

    //************************************************************
    // 関数処理
    //************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheet_remain);

        //************************************************************
        // ヘッダー
        //************************************************************
        // ヘッダーレイアウトを取得
        m_headerlayout              = (ConstraintLayout)findViewById(R.id.header_sheet_remain);

        // ヘッダーレイアウト設定
        String strTitle             = getString(R.string.menu_2);
        createHeader(m_headerlayout,strTitle,this);

        // The tag "testprint" is what doPositiveClick(String) matches before sending the
        // test-pattern request.
        m_sheetRemainDialog = CustomAlertDialog.newInstance("testprint", 2, null, getString(R.string.shrtcut_9));
        m_sheetRemainDialog.setDialogListener(this);

        // ShortcutUI
        ConstraintLayout cl_testPrint = (ConstraintLayout)findViewById(R.id.btn_testprint);
        Button btn_testPrint = (Button)cl_testPrint.findViewById(R.id.button);
        btn_testPrint.setText(R.string.shrtcut_8);
        btn_testPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before show so a second tap during the dialog does nothing.
                if(!m_bDialogViewFlag) {
                    m_bDialogViewFlag = true;
                    m_sheetRemainDialog.show(getFragmentManager(), "sheetremain");
                }
            }
        });

        // ピッカー収録データ設定
        m_settingName   = "SHeetRemain";
        // All three lists are created empty here and filled by refreshPickerItem, which must run
        // after m_pickerBtn is found because it also attaches the button's click listener.
        m_settingValue  = new ArrayList<>();
        m_settingValueL = new ArrayList<>();
        m_settingValueR = new ArrayList<>();

        //--------------------------------------------------
        // ボタン処理
        //--------------------------------------------------
        // ピッカーボタン
        m_pickerBtn = (Button)findViewById(R.id.btn_sheet_remain_picker);

        // The unit is read once here, so the picker layout (two columns or feet list) stays as
        // chosen when the activity was created.
        refreshPickerItem();

        // 保存ボタン
        ConstraintLayout cl_save = (ConstraintLayout)findViewById(R.id.btn_save);
        Button btn_save          = (Button)cl_save.findViewById(R.id.button);
        btn_save.setText(R.string.save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRemainSetting();
            }
        });

        //************************************************************
        // 説明表示
        //************************************************************
        // 説明表示コントロールの取得
        ConstraintLayout layout_explain = (ConstraintLayout)findViewById( R.id.layout_explain );

        // 題名
        String strExTitle = getString(R.string.explain);

        // 説明文
        String strExplain = getString(R.string.sheet_remain_1);

        // 説明表示コントロールの生成
        ExpandableTextView cExpandText = new ExpandableTextView( layout_explain, strExTitle, strExplain);

        // 説明表示コントロールの作成
        cExpandText.createExpandableTextView();


    }

    @Override
    protected void onStart() {
        // Shows the cached values first, then sends the unit and length requests. Their replies
        // arrive later through onReceiveResponse, which redraws the button.
        super.onStart();
        //--------------------------------------------------
        // 動作初期化
        //--------------------------------------------------
        // パラメータ更新
        refreshParam();

        // 現在の長さ単位取得
        currentPrinter().GetLengthUnit();

        // 現在のシート残量取得
        currentPrinter().GetSheetLength();

    }

    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);
    }

    //************************************************************
    // パラメータ共通処理
    //************************************************************
    // ダイアログ表示処理
    public void showDialog(PickerDialog dialog)
    {
        // The cast selects which listener type is registered, matching the picker built in
        // refreshPickerItem for the same unit.
        if (IsmmUnit() == true)
        {
            // mmの場合
            dialog.setDialogListener((TwoLinePickerListener) this);
        }
        else
        {
            // インチの場合
            dialog.setDialogListener((DialogPickerListener) this);
        }

        dialog.show(getFragmentManager(), "PickerDialog");
    }

    // ダイアログ応答処理
    @Override
    public void doPositiveClick(String tag, int[] values) {
        // Both columns start at 0 with step 1, so index equals digit. For example, values {12, 3}
        // with "." give "12.3m". Only the text changes here; nothing is sent until Save.
        String text = m_settingValueL.get(values[0]) + m_point + m_settingValueR.get(values[1]) + "m";
        m_pickerBtn.setText(text);
    }

    // ダイアログ応答処理
    @Override
    public void doPositiveClick(String tag, int value)
    {
        // 選択値記録
        m_selectID = (value * SETTING_DELTA) + SETTING_MIN;

        // 選択値表示
        m_pickerBtn.setText(m_settingValue.get(value));
    }

    @Override
    public void doPositiveClick(String tag) {
        // Only the test-print confirmation clears the guard and sends the request. Every tag still
        // reaches the superclass handler afterwards.
        if (tag.equals("testprint")) {
            m_bDialogViewFlag = false;
            currentPrinter().ReqTestPattern(5);
        }
        super.doPositiveClick(tag);
    }

    @Override
    public void doNegativeClick(String tag) {
        // Cancelling clears the guard so the button can open the dialog again.
        m_bDialogViewFlag = false;
    }

    // 応答処理
    protected void onReceiveResponse(int nCateId, int nTypeId, int nResult)
    {
        // メインイベント処理
        switch (nCateId)
        {
            // Only a sheet-length reply is handled here. Any other message, inside or outside this
            // category, goes to the superclass.
            case	InkjetPrinterUIState.UIMESSAGE_GOT_PARAM:

                switch (nTypeId)
                {
                    case	InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_LENGTH:
                        // パラメータ更新
                        refreshParam();
                        break;
                    default:
                        super.onReceiveResponse(nCateId, nTypeId, nResult);
                        break;
                }
                break;
            default:
                super.onReceiveResponse(nCateId, nTypeId, nResult);
                break;
        }
    }
    //************************************************************
    // 保存処理
    //************************************************************
    private void saveRemainSetting()
    {

        if (IsmmUnit() == true)
        {
            // mmの場合
            // 指定の数値の値を小数のまま取得
            String text = m_pickerBtn.getText().toString();
            // A comma becomes a dot so comma-locale text parses, and then everything except
            // digits, dot and minus is dropped. For example, "12,3m" becomes "12.3m", then "12.3".
            String numtemp = text.replace(",",".");
            numtemp = numtemp.replaceAll("[^0-9.-]", "");

            // The value is in metres. It is scaled by 1000 and rounded, so 12.3 becomes 12300 mm
            // even if the product lands slightly off the integer.
            double num = Double.valueOf(numtemp);

            // mm単位に変換
            int setVal          = (int)Math.round(num * 1000);

            // シートの長さ登録(mm単位)
            currentPrinter().SetSheetLength_mm(setVal);

        }
        else
        {
            // インチの場合

            // シートの長さ登録(feet単位)
            currentPrinter().SetSheetLength_feet(m_selectID);

        }
    }
    //************************************************************
    // その他処理
    //************************************************************
    // パラメータ更新
    private void refreshParam()
    {
        // In feet mode, the label index is (feet - 0) / 1, so a reported 120 selects "120ft".
        // m_settingValue holds entries only when the picker was built in feet mode.
        String msg = null;
        // %.1f formats with the default locale and rounds to tenths of a metre. For example, 12345
        // mm gives "12.3m" in a dot locale and "12,3m" in a comma locale.
        if (IsmmUnit() == true) {
            // mmの場合
            msg = String.format("%.1fm", ((double)currentPrinter().SheetRemain_mm() / 1000.0));
            // The separator found in the formatted text is kept so that later picker answers
            // produce text in the same form.
            if (msg.contains(".")) {
                m_point = ".";
            }
            else
            {
                m_point = ",";
            }
        }
        else
        {
            // インチの場合
            // 値取得
            m_selectID = currentPrinter().SheetRemain_feet();
            // 表示テキスト取得
            msg = m_settingValue.get((m_selectID - SETTING_MIN) / SETTING_DELTA);
        }
        // パラメータ表示
        m_pickerBtn.setText(msg);
    }

    // ピッカー表示リスト更新処理
    private void refreshPickerItem()
    {
        // ピッカーリスト消去
        m_settingValue.clear();
        // Clearing first keeps a repeat call from appending duplicate entries after the previous
        // ones.
        m_settingValueL.clear();
        m_settingValueR.clear();
        //ピッカーボタンのリスナーを一旦解除
        m_pickerBtn.setOnClickListener(null);

        // ピッカー収録データ設定
        if (IsmmUnit() == true)
        {
            // mmの場合
            for(int i = SETTING_MIN_MINTEGER; i <= SETTING_MAX_MINTEGER; i += SETTING_DELTA_MINTEGER)
            {
                // Adds 100 whole-metre labels "0".."99".
                m_settingValueL.add(String.valueOf(i));
            }
            for(int j = SETTING_MIN_MDECIMAL; j <= SETTING_MAX_MDECIMAL; j += SETTING_DELTA_MDECIMAL)
            {
                m_settingValueR.add(String.valueOf(j));
            }
            //ピッカーボタンのリスナーを設定
            m_pickerBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Each click builds a new dialog over the same lists, so it shows whatever
                    // this method last filled in.
                    PickerDialog dialog = PickerDialog.newInstance(m_pickerBtn, m_settingValueL, m_settingValueR, 2, m_settingName, SETTING_LIMIT_MAX_M, SETTING_LIMIT_MIN_M, false);
                    showDialog(dialog);
                }
            });
        }
        else
        {
            // インチの場合
            for(int i = SETTING_MIN; i <= SETTING_MAX; i += SETTING_DELTA)
            {
                // Adds 1000 labels "0ft".."999ft", where the label at index i stands for i feet.
                m_settingValue.add(i + "ft");
            }
            //ピッカーボタンのリスナーを設定
            m_pickerBtn.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    PickerDialog dialog = PickerDialog.newInstance(m_pickerBtn, m_settingValue, 1, m_settingName,true);
                    showDialog(dialog);

                }
            });
        }
    }

    //************************************************************
    // 機器状態変化応答処理
    //************************************************************
    protected void onChangeUIState()
    {
        //--------------------------------------------------
        // ボタン処理
        //--------------------------------------------------
        // 現在の機器状態取得
        int nState = currentPrinter().State();

        // ボタン利用可否設定

        // テストパターン出力ボタン
        ConstraintLayout cl_testPrint = (ConstraintLayout)findViewById(R.id.btn_testprint);
        Button btn_testPrint = (Button)cl_testPrint.findViewById(R.id.button);
        // The test-print button is enabled only in READY, and even then only when
        // isRequestOperatingRight() holds.
        if(nState == InkjetPrinterUIState.UISTATE_READY) {
            SwitchBtnEnable(btn_testPrint, isRequestOperatingRight());
        }
        else
        {
            // その他
            SwitchBtnEnable(btn_testPrint, false);
        }

        // 保存ボタン
        ConstraintLayout cl_save = (ConstraintLayout)findViewById(R.id.btn_save);
        Button btn_save          = (Button)cl_save.findViewById(R.id.button);
        // Save is allowed in READY, UNSETUP, STANDBY or SLEEP, and only with the setting right
        // from isSetOperatingRight().
        if((nState == InkjetPrinterUIState.UISTATE_READY) ||
           (nState == InkjetPrinterUIState.UISTATE_UNSETUP) ||
           (nState == InkjetPrinterUIState.UISTATE_STANDBY) ||
           (nState == InkjetPrinterUIState.UISTATE_SLEEP))
        {
            SwitchBtnEnable(btn_save, isSetOperatingRight());
        }
        else
        {
            SwitchBtnEnable(btn_save, false);
        }

        // The superclass update runs after this activity's own buttons are set.
        super.onChangeUIState();

    }
}
