/*
 * Edits two cut calibration values, feed and scan, as percentages built from an integer column (-2
 * to 2) and a two-digit fraction column (00 to 99) in PickerDialog. onStart asks the printer for
 * the current values, and refreshParam writes them into the two picker buttons, again when the
 * printer's reply arrives. doPositiveClick writes a picker result onto the button, and saveSetting
 * parses the button text back into hundredths and sends it to the printer. The button text is
 * therefore the state shared by reading, picking and saving. In batch mode this screen is one step
 * in a sequence: a left swipe or Save opens PrintCutAdjustActivity, and a right swipe finishes the
 * screen.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCut;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCutUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class CutCorrectActivity extends HeaderActivity implements TwoLinePickerListener {
    /* Settingのパラメータ */
    public static final int SETTING_LMIN = -2;	//カット調整時の整数部最小値
    public static final int SETTING_LMAX = 2;	//カット調整時の整数部最大値
    public static final int SETTING_LDELTA = 1;	//カット調整時の整数部変化量
    public static final double SETTING_LIMIT_MIN = -2.0; 	//実際の最小値
    public static final double SETTING_LIMIT_MAX = 2.0;	//実際の最大値
    public static final int SETTING_RMIN = 0;   //カット調整時の小数部最小値
    public static final int SETTING_RMAX = 99;  //カット調整時の小数部最大値
    public static final int SETTING_RDELTA = 1; //カット調整時の小数部変化量
    /**
     * These names come back as the name argument of doPositiveClick and choose which button is
     * updated.
     */
    static final String SETTING_NAME_FEED = "CutCorrect_Feed"; //ピッカーダイアログの識別名
    static final String SETTING_NAME_SCAN = "CutCorrect_Scan"; //ピッカーダイアログの識別名
    /**
     * Positions in the array returned by CutCalibration(): scan is at 0 and feed is at 1.
     */
    public static final int ARRAY_NUM_FEED = 1;  //インデックスの場所
    public static final int ARRAY_NUM_SCAN = 0;

    private InkjetPrintCut m_printer;
    /**
     * Built in onCreate as "-2","-1","-0","0","1","2". The extra "-0" lets values between -1 and
     * 0, such as -0.50, be picked, because the integer 0 carries no sign.
     */
    ArrayList<String> m_settingValueL;	// 整数部ピッカーのデータ
    ArrayList<String> m_settingValueR;    // 小数部ピッカーのデータ

    /**
     * Picker column indices recorded by doPositiveClick for each setting.
     */
    int m_selectID_LFeed = 0;    //整数部の選択ID
    int m_selectID_RFeed = 0;    //小数部の選択ID
    int m_selectID_LScan = 0;    //整数部の選択ID
    int m_selectID_RScan = 0;    //小数部の選択ID

    Button m_pickerBtnScan;
    Button m_pickerBtnFeed;
    /**
     * Decimal separator placed between the columns in picker results. refreshParam sets it to "."
     * or "," to match how the default locale formats numbers.
     */
    private String m_point = ".";

    ConstraintLayout m_headerlayout;

    // Batch関連
    private boolean m_bBatch; // バッチ(true)か個別(false)か
    private GestureDetector m_gestureDectector;
    /**
     * Minimum horizontal travel, in touch-event pixels, for a fling to count as a swipe.
     */
    private static final int SWIPE_X_MIN_DISTANCE = 120;

    //次画面へのインテント処理フラグ
    private boolean m_bNextViewFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_correct);

        // Intent取得
        Intent intent = getIntent();
        // A missing extra means standalone mode, which has no dot indicator, no swipe navigation
        // and no move on Save.
        m_bBatch = intent.getBooleanExtra("BATCH", false);

        // ヘッダ作製
        m_headerlayout = findViewById(R.id.header_cut_correct);
        String headerTitle = m_bBatch ? getString(R.string.menu_3) : getString(R.string.menu_0);
        createHeader(m_headerlayout, headerTitle, this);

        // ほか画面との画面推移関連を行う場合
        if(m_bBatch) {
            // ヘッダのドットと線を表示
            ConstraintLayout dotLayout = findViewById(R.id.layout_dot);
            View dotViewLine = findViewById(R.id.view_dot_line);
            visibleDotIndicator(dotLayout, dotViewLine);

            // フリック感知
            m_gestureDectector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    //縦方向の移動量が横方向の移動量の半分を超える場合は無効
                    if(Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())/2) {
                        return false;
                    }
                    // A left swipe moves forward only while no move is pending; a right swipe
                    // closes the screen at any time.
                    if (e1.getX() - e2.getX() > SWIPE_X_MIN_DISTANCE && !m_bNextViewFlag) { // 左側フリック
                        Intent intent = new Intent(CutCorrectActivity.this, PrintCutAdjustActivity.class);
                        intent.putExtra("BATCH", true);
                        startActivity(intent);
                        m_bNextViewFlag = true;
                    }else if(e2.getX() - e1.getX() > SWIPE_X_MIN_DISTANCE){ // 右側フリック
                        finish();
                    }

                    // Always returning false leaves the touch events to the normal view handling
                    // as well.
                    return false;
                }
            });
        }

        m_settingValueL = new ArrayList<>();
        m_settingValueR = new ArrayList<>();
        // The loop runs -2..2 and adds "-0" just before "0", giving six entries, so index 2 is
        // "-0" and index 3 is "0".
        for(int i = SETTING_LMIN; i <= SETTING_LMAX; i++){
            if(i == 0) {
                m_settingValueL.add("-" + "0"); //0のときだけマイナスの0をつける
            }
            m_settingValueL.add(String.valueOf(i));
        }

        // %02d gives 100 entries "00".."99", so a fraction index equals its hundredths value.
        for(int j = SETTING_RMIN; j <= SETTING_RMAX; j++){
            //整数で桁数を統一（2桁でつくる）　23, 08, 99
            String val = String.format("%02d", j);
            m_settingValueR.add(val);
        }

        // Feedの設定追加
        TextView feedTitle = findViewById(R.id.item_title_feed);
        StringBuilder title = new StringBuilder()
            .append(getString(R.string.correct))
            .append("(")
            .append(getString(R.string.FEED))
            .append(")");
        feedTitle.setText(title);

        m_pickerBtnFeed = findViewById(R.id.btn_cut_correct_picker_feed);
        m_pickerBtnFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 画面推移フラグによるシャットアウト
                if (m_bNextViewFlag) {
                    return;
                }

                PickerDialog dialog = PickerDialog.newInstance(m_pickerBtnFeed, m_settingValueL, m_settingValueR, SETTING_LMAX,
                        SETTING_NAME_FEED, SETTING_LIMIT_MAX, SETTING_LIMIT_MIN, false);
                showDialog(dialog);
            }
        });

        // Scanの設定追加
        TextView scanTitle = findViewById(R.id.item_title_scan);
        StringBuilder scanTi = new StringBuilder()
            .append(getString(R.string.correct))
            .append("(")
            .append(getString(R.string.SCAN))
            .append(")");
        scanTitle.setText(scanTi);

        m_pickerBtnScan = findViewById(R.id.btn_cut_correct_picker_scan);
        m_pickerBtnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 画面推移フラグによるシャットアウト
                if (m_bNextViewFlag) {
                    return;
                }

                PickerDialog dialog = PickerDialog.newInstance(m_pickerBtnScan, m_settingValueL, m_settingValueR, SETTING_LMAX,
                        SETTING_NAME_SCAN, SETTING_LIMIT_MAX, SETTING_LIMIT_MIN, false);
                showDialog(dialog);
            }
        });

        // 保存ボタン
        ConstraintLayout saveLayout = findViewById(R.id.btn_save);
        Button saveBtn = saveLayout.findViewById(R.id.button);
        saveBtn.setText(R.string.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are sent before any move, so in batch mode Save also advances, but
                // only once until onResume.
                saveSetting();
                if(m_bBatch && !m_bNextViewFlag) {
                    Intent intent = new Intent(CutCorrectActivity.this, PrintCutAdjustActivity.class);
                    intent.putExtra("BATCH", true);
                    startActivity(intent);
                    m_bNextViewFlag = true;
                }
            }
        });

        // 説明文
        ConstraintLayout explainLayout = findViewById(R.id.layout_explain);
        String explain1Title = getString(R.string.explain);
        String explainText = getString(R.string.cut_correct_ex);
        new ExpandableTextView(explainLayout, explain1Title, explainText).createExpandableTextView();

        // The current printer must be an InkjetPrintCut, otherwise this cast throws and the screen
        // fails to open.
        m_printer = (InkjetPrintCut)currentPrinter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Placeholder text shown before the cached values are written. The Get calls request fresh
        // values, and onReceiveResponse redraws each button when its value arrives.
        m_pickerBtnFeed.setText("0.00%");
        m_pickerBtnScan.setText("0.00%");

        m_printer.GetCutFeedCalibration();
        m_printer.GetCutScanCalibration();

        refreshParam(m_pickerBtnFeed, ARRAY_NUM_FEED);
        refreshParam(m_pickerBtnScan, ARRAY_NUM_SCAN);
    }


    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);

        // ここまで着たら画面推移フラグOFF
        m_bNextViewFlag = false;
    }

    @Override
    protected void onDestroy() {
        // dispatchTouchEvent checks m_bBatch rather than this field, so it relies on no touches
        // being dispatched after destroy.
        m_gestureDectector = null;
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector exists only in batch mode; outside it the field is null, so the check is
        // required.
        if(m_bBatch) m_gestureDectector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }


    public void showDialog(PickerDialog dialog){
        dialog.setDialogListener(this);
        dialog.show(getFragmentManager(), "PickerDialog");
    }

    @Override
    public void doPositiveClick(String name, int[] val) {
        StringBuilder Ltext = new StringBuilder();
        Ltext.append(m_settingValueL.get(val[0]))
                .append(m_point)
                .append(m_settingValueR.get(val[1]))
                .append("%");

        switch (name) {
            case SETTING_NAME_FEED:
                m_pickerBtnFeed.setText(Ltext);
                m_selectID_LFeed = val[0];
                m_selectID_RFeed = val[1];
                break;
            case SETTING_NAME_SCAN:
                m_pickerBtnScan.setText(Ltext);
                m_selectID_LScan = val[0];
                m_selectID_RScan = val[1];
                break;
        }
    }

    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo) {
        // Only message 16 with change kind 5123 or 5124 skips super; every other response is passed on.
        if(msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM){
            switch (changeKind) {
                case InkjetPrintCutUIState.MESSAGE_ARG_CUT_FEED_CALIBRATION:
                    refreshParam(m_pickerBtnFeed, ARRAY_NUM_FEED);
                    return;
                case InkjetPrintCutUIState.MESSAGE_ARG_CUT_SCAN_CALIBRATION:
                    refreshParam(m_pickerBtnScan, ARRAY_NUM_SCAN);
                    return;
                default:
                    break;
            }
        }
        super.onReceiveResponse(msgID, changeKind, optionalInfo);
    }


    private void saveSetting(){

        // Example: "-0.50%" stays "-0.50" after the separator swap and after stripping everything
        // but digits, dot and minus, giving -0.5 and then -50. In a comma locale "1,25%" becomes
        // "1.25" and then 125. Math.round is needed because 0.29 * 100 is 28.999999999999996,
        // which a cast alone would cut to 28.
        double feed = Double.valueOf( m_pickerBtnFeed.getText().toString().replace(",", ".").replaceAll("[^0-9.-]","") );
        int FeedValue = (int) Math.round( feed * 100 );
        m_printer.SetCutFeedCalibration(FeedValue);

        double scan = Double.valueOf( m_pickerBtnScan.getText().toString().replace(",", ".").replaceAll("[^0-9.-]","") );
        int ScanValue = (int) Math.round( scan * 100 );
        m_printer.SetCutScanCalibration(ScanValue);

    }

    /**
     * 各ボタンのTextをプリンターから取得した値にする
     */
    private void refreshParam(Button view, int array){
        // The printer value is in hundredths of a percent: -50 becomes "-0.50", keeping the sign
        // that matches the "-0" picker entry, and 125 becomes "1.25" or "1,25" depending on the
        // default locale.
        double value = m_printer.CutCalibration()[array] * 0.01;
        String result = String.format("%.2f", value);
        if(result.contains(".")) m_point = ".";
        else                     m_point = ",";

        view.setText(result + "%");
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
        ConstraintLayout saveLayout = findViewById(R.id.btn_save);
        Button saveButton = saveLayout.findViewById(R.id.button);
        SwitchBtnEnable(saveButton, isEnable);
    }

    @Override
    protected void returnAction() {
        // In batch mode going back reopens MenuActivity with the screens above it cleared, and
        // then the base return action runs.
        if(m_bBatch) {
            // バッチ処理の場合はメニュー画面に戻る
            Intent intent = new Intent(this, MenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        super.returnAction();
    }
}
