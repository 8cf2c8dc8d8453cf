/*
 * Lets the user set the printer's sheet type (opaque or transparent), sheet width and sheet edge
 * size, and opens SheetPositionActivity for the sheet origin. onStart hides the width and origin
 * items and requests the current settings. Each GOT_PARAM reply then updates its matching control,
 * and the opaque reply shows those items only for transparent sheets. The width button text,
 * m_sheetwidthID and the two FlexibleRadioButton objects hold the edited values until Save sends
 * sheet type, width and edge size together. onChangeUIState enables Save and the origin button
 * from the printer state and the setting right.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

/**
 * A single-index picker listener suffices because the width picker has one column.
 * FlexibleRadioChangeCallback delivers sheet-type radio changes to onChangeRadioCheck.
 */
public class SheetSettingActivity
        extends HeaderActivity
        implements DialogPickerListener, FlexibleRadioChangeCallback
{
    //************************************************************
    // 定数定義
    //************************************************************
    // ラジオボタン表示
    private static final int TRANSPARENCY               = 1;
    /**
     * OPAQUE matches the opaque label passed first to the sheet-type FlexibleRadioButton
     * constructor, and TRANSPARENCY matches the second.
     */
    private static final int OPAQUE                     = 0;

    // シート端サイズ
    private static final List<Integer> SIDESPACE_METRIC_ARRAY = Arrays.asList(5,10,25);

    // ラジオボタン表示
    private static final List<String> SHEETTYPE_METRIC  = Arrays.asList("5mm", "10mm", "25mm");
    /**
     * Position i in either label list stands for SIDESPACE_METRIC_ARRAY.get(i). The saved edge
     * size is therefore always 5, 10 or 25 mm, even when inch labels are shown.
     */
    private static final List<String> SHEETTYPE_INCH    = Arrays.asList("3/16in", "6/16in", "16/16in");

    // 設定上限値
    private static final int WIDTH_METRIC_MIN           = 259;
    /**
     * Millimetre widths run 259..1625 in steps of 1, giving 1367 picker entries, where index i
     * means 259 + i mm.
     */
    private static final int WIDTH_METRIC_MAX           = 1625;
    private static final int WIDTH_METRIC_DELTA         = 1;
    /**
     * Inch widths are held in tenths of an inch. 102..640 becomes labels "10.2in".."64.0in", which
     * is 539 entries, and index i means (102 + i) / 10 in.
     */
    private static final int WIDTH_INCH_MIN             = 102;
    private static final int WIDTH_INCH_MAX             = 640;
    private static final int WIDTH_INCH_DELTA           = 1;

    /**
     * Edge sizes as the printer reports them in millimetres. onReceiveResponse maps these to radio
     * indices 0, 1 and 2.
     */
    private static final int SIDESPACE_METRIC_MIN       = 5;
    private static final int SIDESPACE_METRIC_MID       = 10;
    private static final int SIDESPACE_METRIC_MAX       = 25;

    //************************************************************
    // 変数定義
    //************************************************************
    private Button                          m_pickerBtn;
    private FlexibleRadioButton             m_sheettype;
    private FlexibleRadioButton             m_sidespace;
    private ArrayList<String>               m_sheetwidth;
    /**
     * Index into m_sheetwidth. It stays 0 (the first entry) until a width reply or a pick sets it,
     * and Save turns it back into a width.
     */
    private int                             m_sheetwidthID;

    private ConstraintLayout                m_headerlayout;
    /**
     * Name passed to each PickerDialog built for the width button.
     */
    private String                          m_pickerName;

    //************************************************************
    // 関数定義
    //************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheet_setting);

        //************************************************************
        // ヘッダー設定
        //************************************************************
        // ヘッダーレイアウトを取得
        m_headerlayout      = (ConstraintLayout)findViewById(R.id.header_sheet_setting);

        // ヘッダーレイアウト設定
        String strTitle     = getString(R.string.menu_2);
        createHeader(m_headerlayout,strTitle,this);

        //************************************************************
        // シートタイプラジオボタン設定
        //************************************************************

        // ラジオボタンレイアウトの取得
        ConstraintLayout layout_type = (ConstraintLayout)findViewById(R.id.radio2btn_position);

        // Transparency対応タイプ
        String strTransparency       = getString(R.string.sheet_setting_6);

        // Opaque対応タイプ
        String strOpaque             = getString(R.string.sheet_setting_5);

        // ラジオボタンの生成
        m_sheettype = new FlexibleRadioButton(layout_type, strOpaque, strTransparency);

        // 選択アイテムの指定(Transparency対応タイプ)
        m_sheettype.setCheckButton(TRANSPARENCY);

        // ラジオボタンの状態変化通知受け取り
        m_sheettype.setOnChangeListener(this);

        //************************************************************
        //シート幅ピッカー設定
        //************************************************************

        // シート幅リスト生成
        // 幅リストクリアー
        m_sheetwidth = new ArrayList<>();
        // The width labels are built once here from the unit at creation time, so later
        // index-to-width conversions assume the same unit.
        m_sheetwidth.clear();

        // 単位判断
        if (IsmmUnit() == true) {

            // mmの場合の表示値
            for ( int i = WIDTH_METRIC_MIN; i <= WIDTH_METRIC_MAX; i += WIDTH_METRIC_DELTA ) {
                m_sheetwidth.add(i + "mm");
            }
        } else {

            // インチの場合の表示値
            for ( int i = WIDTH_INCH_MIN; i <= WIDTH_INCH_MAX; i += WIDTH_INCH_DELTA ) {
                // Dividing by 10.0 turns tenths into a decimal label; for example, i = 125 gives
                // "12.5in".
                m_sheetwidth.add(i/10.0 + "in");
            }
        }

        m_pickerBtn = (Button)findViewById(R.id.btn_sheet_width_picker);
        m_pickerName = "SheetWidth";

        // Every click opens a new dialog over the same width list, with this activity as its
        // listener.
        m_pickerBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PickerDialog dialog = PickerDialog.newInstance(m_pickerBtn, m_sheetwidth, 1, m_pickerName,false);
                showDialog(dialog);
            }
        });

        //************************************************************
        // シート原点位置設定
        //************************************************************
        // シート原点位置変更ボタンの取得
        ConstraintLayout layout_sheetpos = (ConstraintLayout)findViewById(R.id.btn_sheet_pos);

        // ボタンの表示設定
        Button btn_sheetpos = (Button)layout_sheetpos.findViewById(R.id.button);
        btn_sheetpos.setText( getString(R.string.sheet_setting_7) );

        // リスナー処理
        btn_sheetpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // シート原点位置設定に遷移
                Intent intent = new Intent(SheetSettingActivity.this,SheetPositionActivity.class);
                // Coming back from this activity runs onResume again, which re-requests the origin
                // position.
                startActivity(intent);
            }
        });

        //************************************************************
        // シート端サイズラジオボタン設定
        //************************************************************
        // ラジオボタンレイアウトの取得
        ConstraintLayout layout_side = (ConstraintLayout)findViewById(R.id.radio3btn_side_space);

        // 単位判断
        // ラジオボタン表示値設定
        String strFirst;
        String strSecond;
        String strThird;

        // 単位判断
        if (IsmmUnit() == true) {
            // mmの場合のラジオ表示値の代入

            strFirst                    = SHEETTYPE_METRIC.get(0);
            // The edge-size labels differ by unit, but their order matches SIDESPACE_METRIC_ARRAY
            // in both cases.
            strSecond                   = SHEETTYPE_METRIC.get(1);
            strThird                    = SHEETTYPE_METRIC.get(2);
        }
        else
        {
            // インチの場合のラジオ表示値の代入

            strFirst                    = SHEETTYPE_INCH.get(0);
            strSecond                   = SHEETTYPE_INCH.get(1);
            strThird                    = SHEETTYPE_INCH.get(2);
        }
        // ラジオボタンの生成
        m_sidespace = new FlexibleRadioButton(layout_side, strFirst,strSecond,strThird);

        // 選択アイテムの指定(5mm)
        m_sidespace.setCheckButton(0);

        //************************************************************
        // 保存処理
        //************************************************************
        // 保存ボタンの取得
        ConstraintLayout cConstSave = (ConstraintLayout)findViewById(R.id.btn_save);

        // ボタンオブジェクト取得
        Button cSaveButton          = (Button)cConstSave.findViewById(R.id.button);

        // ボタン表示文字の設定
        cSaveButton.setText( getString(R.string.save) );

        // ボタンリスナー設定
        cSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opaque選択時
                currentPrinter().SetOpaqueSheet(m_sheettype.getCheckedButton() == OPAQUE);

                // The width goes back through the same index mapping used to build the list. For
                // example, in mm mode index 41 saves 259 + 41 = 300 mm, and in inch mode index 18
                // saves (102 + 18) / 10.0 = 12.0 in. The sheet type is sent just before as checked
                // == OPAQUE.
                if (IsmmUnit() == true) {
                    // mm単位設定
                    currentPrinter().SetSheetWidth_mm(WIDTH_METRIC_MIN + m_sheetwidthID * WIDTH_METRIC_DELTA);
                }
                else
                {
                    // inch単位設定
                    currentPrinter().SetSheetWidth_inch((WIDTH_INCH_MIN + m_sheetwidthID * WIDTH_INCH_DELTA) / 10.0);
                }

                // 選択されたシート端サイズの指定
                int nSize = m_sidespace.getCheckedButton();

                // シート端サイズの保存
                currentPrinter().SetSheetSideSpace_mm(SIDESPACE_METRIC_ARRAY.get(nSize));
            }
        });

        //************************************************************
        // 説明文表示コントロール生成
        //************************************************************
        // 説明表示コントロールの取得
        ConstraintLayout layout = (ConstraintLayout)findViewById( R.id.layout_explain );

        // 題名(説明)
        String strTitle3 = getString(R.string.explain);

        // 説明文(説明)
        String strData3 = getString(R.string.sheet_setting_ex);

        // 説明表示コントロールの生成
        ExpandableTextView expand = new ExpandableTextView( layout, strTitle3, strData3);

        // 説明表示コントロールの作成
        expand.createExpandableTextView();

        //************************************************************
        // 注意事項説明文表示
        //************************************************************
        // 説明表示コントロールの取得
        ConstraintLayout layout2 = (ConstraintLayout)findViewById( R.id.layout_caution );

        // 題名(注意事項)
        String strTitle4 = getString(R.string.precautions);

        // 説明文(注意事項)
        String strData4 = getString( R.string.sheet_setting_10 );

        // 説明表示コントロールの生成
        ExpandableTextView expand2 = new ExpandableTextView( layout2, strTitle4, strData4);

        // 説明表示コントロールの作成
        expand2.createExpandableTextView();

    }

    /**
     * The width and origin items start hidden; only the opaque reply reveals them, and only for
     * transparent sheets. The three requests go out before super.onStart runs.
     */
    @Override
    protected void onStart() {

        // パラメータをInvisibleにする
        SwitchParamVisibility(false);

        //--------------------------------------------------
        // データ送信
        //--------------------------------------------------
        // シートの設定取得
        currentPrinter().GetOpaqueSheet();
        // シート幅取得
        currentPrinter().GetSheetWidth();
        // シート端サイズ取得
        currentPrinter().GetSheetSideSpace();

        super.onStart();
    }

    /**
     * Requested on every resume, so returning from SheetPositionActivity refreshes the displayed
     * origin.
     */
    @Override
    protected void onResume() {
        // シート原点位置
        currentPrinter().GetSheetPosition();

        super.onResume();
    }

    //************************************************************
    // ピッカー処理
    //************************************************************
    //--------------------------------------------------
    // ダイアログ表示
    //--------------------------------------------------
    public void showDialog(PickerDialog dialog) {
        // Registers this activity so the picker's single-index answer reaches
        // doPositiveClick(String, int).
        dialog.setDialogListener(this);
        dialog.show(getFragmentManager(), "PickerDialog");
    }

    //--------------------------------------------------
    // ダイアログ応答
    //--------------------------------------------------
    @Override
    public void doPositiveClick(String tag, int value) {
        // 選択値記録
        m_sheetwidthID = value;

        // 選択値表示
        m_pickerBtn.setText(m_sheetwidth.get(value));
    }
    //************************************************************
    // 応答処理
    //************************************************************
    // 本体からの応答処理
    protected void onReceiveResponse(int nCateId, int nTypeId, int nResult)
    {
        // カテゴリ処理
        switch (nCateId)
        {
            //--------------------------------------------------
            // コントローラーステータス
            //--------------------------------------------------
            case InkjetPrinterUIState.UIMESSAGE_GOT_PARAM:   // ステータス
                //--------------------------------------------------
                // 設定値通知
                //--------------------------------------------------
                switch (nTypeId)
                {
                    // The radio button and the visibility are set from the same reply: an opaque
                    // sheet hides the width and origin items, and a transparent one shows them.
                    case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_OPAQUE:
                        // 透過シート設定取得
                        // チェックボタンの指定
                        m_sheettype.setCheckButton((currentPrinter().IsOpaqueSheet()) ? OPAQUE : TRANSPARENCY);
                        // パラメータピッカーActive/Inactive設定
                        SwitchParamVisibility(!currentPrinter().IsOpaqueSheet());
                        break;

                    case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_POSITION:
                        // シート原点位置
                        // テキストビュー取得
                        TextView textView       = (TextView)findViewById(R.id.txt_current_sheetpos);

                        // The printer's value is shown as-is with a unit suffix, with no
                        // conversion in this class.
                        if (IsmmUnit() == true)
                        {
                            // mm単位
                            textView.setText( String.valueOf(currentPrinter().SheetPosition_mm())  + "mm");
                        }
                        else
                        {
                            // inch単位
                            textView.setText( String.valueOf(currentPrinter().SheetPosition_inch() ) + "in");
                        }

                        break;

                    // A reply becomes an index with the inverse of the list mapping. In mm, 300
                    // gives (300 - 259) / 1 = 41, shown as "300mm". In inches, 12.0 gives
                    // (int)(120 - 102) = 18, shown as "12.0in"; the cast drops any fraction.
                    case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_WIDTH:
                        // シート幅
                        if (IsmmUnit() == true)
                        {
                            // mm単位
                            m_sheetwidthID = (currentPrinter().SheetWidth_mm() - WIDTH_METRIC_MIN) / WIDTH_METRIC_DELTA;
                        }
                        else
                        {
                            // inch単位
                            m_sheetwidthID = (int)((currentPrinter().SheetWidth_inch() * 10 - WIDTH_INCH_MIN) / WIDTH_INCH_DELTA);
                        }
                        // The text comes from the list at the derived index, so it matches the
                        // label the picker would show for the same width.
                        m_pickerBtn.setText(m_sheetwidth.get(m_sheetwidthID));
                        break;

                    case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_SIDE_SPACE:
                        // シート端サイズ
                        int nValue = currentPrinter().SheetSideSpace_mm();
                        // Only 5, 10 and 25 map to a radio button; any other reported value passes
                        // -1 instead.
                        switch (nValue)
                        {

                            case SIDESPACE_METRIC_MIN:
                                m_sidespace.setCheckButton(0);
                                break;

                            case SIDESPACE_METRIC_MID:
                                m_sidespace.setCheckButton(1);
                                break;

                            case SIDESPACE_METRIC_MAX:
                                m_sidespace.setCheckButton(2);
                                break;

                            default:
                                m_sidespace.setCheckButton(-1);
                                break;
                        }
                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // Every response reaches the superclass after the local handling, whatever its category or
        // type.
        super.onReceiveResponse(nCateId, nTypeId, nResult);
    }

   //************************************************************
   // 機器状態変化応答処理
   //************************************************************
    protected void onChangeUIState()
    {
        // The superclass update runs first, and then this activity's Save and origin buttons are
        // set.
        super.onChangeUIState();
        boolean bTempEnable	            = false;

        //--------------------------------------------------
        // 現在の機器状態取得
        //--------------------------------------------------
        int nState = currentPrinter().State();


        //--------------------------------------------------
        // パラメータ保存ボタン処理
        //--------------------------------------------------
        // 「現在接続プリンタ」が、プリンタの動作権利を持っている場合
        bTempEnable = (
                        (nState == InkjetPrinterUIState.UISTATE_READY) ||
                        (nState == InkjetPrinterUIState.UISTATE_UNSETUP) ||
                        (nState == InkjetPrinterUIState.UISTATE_STANDBY) ||
                        (nState == InkjetPrinterUIState.UISTATE_SLEEP)
        );

        // 設定の変更権利あり
        if (bTempEnable && isSetOperatingRight()) {
            // 設定の変更権利あり
            bTempEnable = true;
        }
        else
        {
            // 設定の変更権利なし
            bTempEnable = false;
        }
        // 保存ボタン処理
        ConstraintLayout constLayout    = (ConstraintLayout)findViewById(R.id.btn_save);
        Button saveButton               = (Button)constLayout.findViewById(R.id.button);

        // 保存ボタン状態設定
        SwitchBtnEnable(saveButton,bTempEnable);

        //--------------------------------------------------
        // シート原点設定変更処理
        //--------------------------------------------------
        // シート原点設定リスナー処理
        ConstraintLayout layout_sheetpos    = (ConstraintLayout)findViewById(R.id.btn_sheet_pos);
        Button btn_sheetpos                 = (Button)layout_sheetpos.findViewById(R.id.button);

        // The origin button is off in STANDBY and SLEEP even with the right. Elsewhere it follows
        // the Save flag, so it can be on only in READY or UNSETUP with the setting right.
        if((nState == InkjetPrinterUIState.UISTATE_STANDBY) ||
           (nState == InkjetPrinterUIState.UISTATE_SLEEP) )
        {
            // リスナー処理
            SwitchBtnEnable(btn_sheetpos, false);
        }
        else
        {
            // リスナー処理
            SwitchBtnEnable(btn_sheetpos, bTempEnable);
        }

    }

    @Override
    public void onChangeRadioCheck(int id) {
        boolean bVisible;
        // Any id other than OPAQUE, including TRANSPARENCY, shows the width and origin items.
        switch (id)
        {
            case OPAQUE:
                // 不透明時
                bVisible = false;
                break;

            case TRANSPARENCY:
            default:
                // 透明(Transparency)時
                bVisible = true;
                break;
        }
        // パラメータピッカーActive/Inactive設定
        SwitchParamVisibility(bVisible);
    }

    /**
     * Hides or shows the width title, the width button and the four origin views together. GONE
     * removes them from the layout so later rows move up, and VISIBLE restores them.
     */
    private void SwitchParamVisibility(boolean bVisible)
    {
        if (bVisible)
        {
            // Visible

            // シート幅項目
            View viewSheetWidthParam = findViewById(R.id.item_title_sheet_width);
            viewSheetWidthParam.setVisibility(View.VISIBLE);
            m_pickerBtn.setVisibility(View.VISIBLE);

            // シート設定項目
            View viewSheetSettingTitle = findViewById(R.id.title_sheet_pos);
            viewSheetSettingTitle.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_sheet_pos).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_current_sheetpos_title).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_current_sheetpos).setVisibility(View.VISIBLE);

        }
        else
        {
            // Invisible

            // シート幅項目
            View viewSheetWidthParam = findViewById(R.id.item_title_sheet_width);
            viewSheetWidthParam.setVisibility(View.GONE);
            m_pickerBtn.setVisibility(View.GONE);

            // シート設定項目
            View viewSheetSettingTitle = findViewById(R.id.title_sheet_pos);
            viewSheetSettingTitle.setVisibility(View.GONE);
            findViewById(R.id.btn_sheet_pos).setVisibility(View.GONE);
            findViewById(R.id.txt_current_sheetpos_title).setVisibility(View.GONE);
            findViewById(R.id.txt_current_sheetpos).setVisibility(View.GONE);
        }
    }
}
