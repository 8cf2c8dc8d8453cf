/*
 * Lets the user view and change four cutter settings (force, speed, offset and lift speed) and
 * write them to the current printer, either on save or just before a test cut. Each setting is
 * held as an index into a list of display strings built in onCreate. refreshParam turns printer
 * values into those indices, doPositiveClick stores indices the user picks, and saveSetting turns
 * indices back into printer values. onStart shows cached values and calls the printer's Get
 * methods, and each matching parameter response refreshes the buttons again. In batch mode, swipes
 * and the save button move forward to CutCorrectActivity, guarded by m_bNextViewFlag until
 * onResume clears it.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCut;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCutUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

/**
 * カッター調整画面
 *
 */
public class CutterAdjustActivity extends HeaderActivity implements DialogPickerListener, DialogAlertListener
{
    /**
     * カッタフォース設定 最小値
     *
     */
    public static final int SETTING_FORCE_MIN = 30;
    /**
     * カッタフォース設定 最大値
     *
     */
    public static final int SETTING_FORCE_MAX = 500;
    /**
     * カッタフォース設定 更新値
     *
     */
    public static final int SETTING_FORCE_DELTA = 5;
    /**
     * カッタ速度設定 最小値
     *
     */
    public static final int SETTING_SPEED_MIN = 1;
    /**
     * カッタ速度設定 最大値
     *
     */
    public static final int SETTING_SPEED_MAX = 30;
    /**
     * カッタ速度設定 更新値
     *
     */
    public static final int SETTING_SPEED_DELTA = 1;
    /**
     * カッターオフセット設定 最小値
     *
     */
    public static final int SETTING_OFFSET_MIN = 0;
    /**
     * カッターオフセット設定 最大値
     *
     */
    public static final int SETTING_OFFSET_MAX = 1500;
    /**
     * カッターオフセット設定 更新値
     *
     */
    public static final int SETTING_OFFSET_DELTA = 25;
    /**
     * カッタ上昇速度設定 最小値
     *
     */
    public static final int SETTING_UPSPEED_MIN = 1;
    /**
     * カッタ上昇速度設定 最大値
     *
     */
    public static final int SETTING_UPSPEED_MAX = 30;
    /**
     * カッタ上昇速度設定 更新値
     *
     */
    public static final int SETTING_UPSPEED_DELTA = 1;

    /**
     * カッターフォース保存先
     */
    static final String SETTING_NAME_BLADE_FORCE = "CutterAdjust_BladeForce";
    /**
     * カッタ速度保存先
     */
    static final String SETTING_NAME_BLADE_SPEED = "CutterAdjust_BladeSpeed";
    /**
     * カッターオフセット保存先
     */
    static final String SETTING_NAME_BLADE_OFFSET = "CutterAdjust_BladeOffset";
    /**
     * カッタ上昇速度保存先
     */
    static final String SETTING_NAME_BLADE_UPSPEED = "CutterAdjust_BladeUpspeed";

    /**
     * The position of a string in each list is the value kept in the matching m_selectID field, so
     * the list order must stay in step with the arithmetic in saveSetting and refreshParam.
     */
    ArrayList<String> m_settingValueForce;
    ArrayList<String> m_settingValueSpeed;
    ArrayList<String> m_settingValueOffset;
    ArrayList<String> m_settingValueUpspeed;

    /**
     * Each button shows the string currently selected for its setting and is handed to
     * PickerDialog as the view the picker belongs to.
     */
    Button m_pickerBtnForce;
    Button m_pickerBtnSpeed;
    Button m_pickerBtnOffset;
    Button m_pickerBtnUpspeed;

    /**
     * m_bDialogViewFlag is set when the test-cut dialog opens and cleared by either answer, so
     * repeated taps cannot open it twice.
     */
    CustomAlertDialog m_testcutDialog = null;
    boolean m_bDialogViewFlag = false;

    /**
     * Read from the "BATCH" intent extra; it turns on the dot indicator, swipe navigation, the
     * forward step after saving, and the return to MenuActivity on back.
     */
    private boolean m_bBatch;

    /**
     * Created only in batch mode, so every use is guarded by m_bBatch.
     */
    private GestureDetector m_gestureDectector;
    /**
     * Minimum horizontal travel, in MotionEvent pixels, for a fling to count as a page swipe.
     */
    private static final int SWIPE_X_MIN_DISTANCE = 120;

    /**
     * Indices into the setting lists; for example, force index 0 means 30gf and index 2 means
     * 40gf.
     */
    int m_selectID_Force = 0;
    int m_selectID_Speed = 0;
    int m_selectID_Offset = 0;
    int m_selectID_Upspeed = 0;

    InkjetPrintCut m_printer;

    ConstraintLayout m_headerlayout;

    /**
     * 次画面起動判定フラグ
     *
     */
    private boolean m_bNextViewFlag = false;

    /**
     * アクティビティを生成します。<br>
     *
     * @param savedInstanceState
     * @see HeaderActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cutter_adjust);
        // Defaults to false when the extra is absent, which gives the single-screen mode.
        m_bBatch = getIntent().getBooleanExtra("BATCH", false);

        m_headerlayout = findViewById(R.id.header_cutter_adjust);
        // Batch mode and single mode use different title strings.
        final String title = getString(m_bBatch ? R.string.menu_3 : R.string.menu_0);
        createHeader(m_headerlayout, title, this);

        if (m_bBatch)
        {
            visibleDotIndicator((ConstraintLayout) findViewById(R.id.layout_dot), findViewById(R.id.view_dot_line));

            m_gestureDectector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
                {
                    // Rejects mostly vertical flings: with dx 200 and dy 120, 120 > 100, so the
                    // fling is ignored and scrolling is not treated as a page change.
                    if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX()) / 2)
                    {
                        return false;
                    }

                    // A right-to-left move of more than 120 px goes forward, and a left-to-right
                    // move of the same size goes back by finishing this screen.
                    if ((e1.getX() - e2.getX()) > SWIPE_X_MIN_DISTANCE)
                    {
                        // Without this flag a second fling before the next screen appears would
                        // start another CutCorrectActivity on top.
                        if (!m_bNextViewFlag)
                        {
                            Intent intent = new Intent(CutterAdjustActivity.this, CutCorrectActivity.class);
                            intent.putExtra("BATCH", true);
                            startActivity(intent);
                            m_bNextViewFlag = true;
                        }
                    }
                    else if ((e2.getX() - e1.getX()) > SWIPE_X_MIN_DISTANCE)
                    {
                        finish();
                    }

                    // Always returns false, so the fling is never marked as consumed.
                    return false;
                }
            });
        }

        // テスト切断設定
        m_testcutDialog = CustomAlertDialog.newInstance("testcut", 2, null, getString(R.string.shrtcut_11));
        m_testcutDialog.setDialogListener(this);

        ConstraintLayout cutter_adjust_testcut = findViewById(R.id.btn_cutter_adjust_testcut);
        Button btn_cutter_adjust_testcut = (Button) cutter_adjust_testcut.findViewById(R.id.button);
        btn_cutter_adjust_testcut.setText(R.string.shrtcut_10);
        btn_cutter_adjust_testcut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // m_bDialogViewFlag stays true while the dialog is open, so extra taps do nothing
                // until yes or no clears it.
                if (!m_bDialogViewFlag)
                {
                    m_bDialogViewFlag = true;
                    m_testcutDialog.show(getFragmentManager(), "testcut");
                }
            }
        });

        // Force
        m_settingValueForce = new ArrayList<>();

        // Produces (500 - 30) / 5 + 1 = 95 entries, and entry i reads as 30 + 5i followed by "gf".
        for (int i = SETTING_FORCE_MIN; i <= SETTING_FORCE_MAX; i += SETTING_FORCE_DELTA)
        {
            m_settingValueForce.add(String.valueOf(i) + "gf");
        }

        m_pickerBtnForce = (Button)findViewById(R.id.btn_cutter_adjust_picker1);
        m_pickerBtnForce.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Once the next screen has been launched, picker taps are ignored so no dialog
                // opens during the transition.
                if (m_bNextViewFlag)
                {
                    return;
                }

                // The tag passed here comes back to doPositiveClick(String, int) and decides which
                // setting the picked index updates.
                PickerDialog picker = PickerDialog.newInstance(m_pickerBtnForce, m_settingValueForce, 1, SETTING_NAME_BLADE_FORCE, false);
                showDialog(picker);
            }
        });

        // Speed
        m_settingValueSpeed = new ArrayList<>();

        // Produces 30 entries, "1cm/sec" through "30cm/sec", and entry i is speed i + 1.
        for (int i = SETTING_SPEED_MIN; i <= SETTING_SPEED_MAX; i += SETTING_SPEED_DELTA)
        {
            m_settingValueSpeed.add(String.valueOf(i) + "cm/sec");
        }

        m_pickerBtnSpeed = (Button)findViewById(R.id.btn_cutter_adjust_picker2);
        m_pickerBtnSpeed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (m_bNextViewFlag)
                {
                    return;
                }

                PickerDialog picker = PickerDialog.newInstance(m_pickerBtnSpeed, m_settingValueSpeed, 1, SETTING_NAME_BLADE_SPEED, false);
                showDialog(picker);
            }
        });

        // Offset
        m_settingValueOffset = new ArrayList<>();

        // Produces 61 entries for device values 0 to 1500 in steps of 25, each shown as
        // thousandths of a millimetre; for example, i = 25 gives "0.025mm".
        for (int i = SETTING_OFFSET_MIN; i <= SETTING_OFFSET_MAX; i += SETTING_OFFSET_DELTA)
        {
            String unit = "mm";
            Double mm = (double) i * 0.001;
            String str = String.format("%.3f", mm);

            m_settingValueOffset.add(str + unit);
        }

        m_pickerBtnOffset = (Button) findViewById(R.id.btn_cutter_adjust_picker3);
        m_pickerBtnOffset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (m_bNextViewFlag)
                {
                    return;
                }

                PickerDialog picker = PickerDialog.newInstance(m_pickerBtnOffset, m_settingValueOffset, 1, SETTING_NAME_BLADE_OFFSET, false);
                showDialog(picker);
            }
        });

        // Upspeed
        m_settingValueUpspeed = new ArrayList<>();

        // Same range and step as speed, so the two lists have the same 30 entries.
        for (int i = SETTING_UPSPEED_MIN; i <= SETTING_UPSPEED_MAX; i += SETTING_UPSPEED_DELTA)
        {
            m_settingValueUpspeed.add(String.valueOf(i) + "cm/sec");
        }

        m_pickerBtnUpspeed = (Button)findViewById(R.id.btn_cutter_adjust_picker4);
        m_pickerBtnUpspeed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (m_bNextViewFlag)
                {
                    return;
                }

                PickerDialog picker = PickerDialog.newInstance(m_pickerBtnUpspeed, m_settingValueUpspeed, 1, SETTING_NAME_BLADE_UPSPEED, false);
                showDialog(picker);
            }
        });

        // 保存ボタン
        ConstraintLayout layout_save = findViewById(R.id.btn_save);
        Button btn_save = layout_save.findViewById(R.id.button);

        btn_save.setText(R.string.save);
        btn_save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Writes all four settings, including ones the user did not change.
                saveSetting();

                // 「次へ」アクションを行います。
                if (m_bBatch && !m_bNextViewFlag)
                {
                    Intent intent = new Intent(CutterAdjustActivity.this, CutCorrectActivity.class);
                    intent.putExtra("BATCH", true);
                    startActivity(intent);
                    m_bNextViewFlag = true;
                }
            }
        });

        ConstraintLayout layoutExplainview = findViewById(R.id.layout_explain);
        ExpandableTextView expandableExplainTextView = new ExpandableTextView(layoutExplainview, getString(R.string.explain), getString(R.string.cut_adj_5));
        expandableExplainTextView.createExpandableTextView();

        ConstraintLayout layoutExplainview2 = findViewById(R.id.layout_decide);
        ExpandableTextView expandableExplainTextView2 = new ExpandableTextView(layoutExplainview2, getString(R.string.howto_correct), getString(R.string.cut_adj_6));
        expandableExplainTextView2.createExpandableTextView();

        // Must be set here because onStart, which runs right after, reads values from it.
        m_printer = (InkjetPrintCut)currentPrinter();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Shows the values the printer object already holds before requesting fresh ones; replies
        // update the buttons through onReceiveResponse.
        refreshParam();

        m_printer.GetCutForce();
        m_printer.GetCutSpeed();
        m_printer.GetCutterOffset();
        m_printer.GetCutUpSpeed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        enableShortcutBtn(m_headerlayout);
        // Cleared on every resume, so returning from CutCorrectActivity turns the pickers and
        // forward navigation back on.
        m_bNextViewFlag = false;
    }

    @Override
    protected void onDestroy()
    {
        m_gestureDectector = null;

        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (m_bBatch)
        {
            // Every touch reaches the detector before child views handle it, so a swipe that
            // starts on a button still changes page.
            m_gestureDectector.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * カスタムダイアログ表示します。<br>
     *
     * @param dialog 表示するダイアログ
     */
    public void showDialog(final PickerDialog dialog)
    {
        // Registers this activity so the picked index comes back through doPositiveClick(String,
        // int).
        dialog.setDialogListener(this);
        dialog.show(getFragmentManager(), "PickerDialog");
    }

    @Override
    public void doPositiveClick(String tag, int value)
    {
        StringBuilder builder = new StringBuilder();

        // value is an index into the list chosen by the tag; the switch has no default, so unknown
        // tags change nothing.
        switch (tag)
        {
            case SETTING_NAME_BLADE_FORCE:
                builder.append(m_settingValueForce.get(value));
                m_pickerBtnForce.setText(builder);
                m_selectID_Force = value;
                break;
            case SETTING_NAME_BLADE_SPEED:
                builder.append(m_settingValueSpeed.get(value));
                m_pickerBtnSpeed.setText(builder);
                m_selectID_Speed = value;
                break;
            case SETTING_NAME_BLADE_OFFSET:
                builder.append(m_settingValueOffset.get(value));
                m_pickerBtnOffset.setText(builder);
                m_selectID_Offset = value;
                break;
            case SETTING_NAME_BLADE_UPSPEED:
                builder.append(m_settingValueUpspeed.get(value));
                m_pickerBtnUpspeed.setText(builder);
                m_selectID_Upspeed = value;
                break;
        }
    }

    @Override
    public void doPositiveClick(String tag)
    {
        switch (tag)
        {
            // Saves the displayed selection first so the test cut runs with the values on screen.
            case "testcut":                // テスト切断 はいボタン押下
                m_bDialogViewFlag = false;
                saveSetting();
                InkjetPrintCut printer = (InkjetPrintCut)currentPrinter();
                printer.ReqTestCut();       // テスト切断指示
                break;
        }

        // The parent class is called for every tag, including "testcut".
        super.doPositiveClick(tag);
    }

    /**
     * アイコンのNoが選択された時の処理です。<br>
     * Noボタンが押下された場合の処理を記載します。
     *
     * @param tag : ボタンを一意的に識別するためのタグ
     */
    @Override
    public void doNegativeClick(String tag)
    {
        m_bDialogViewFlag = false;
    }

    /**
     * 印刷機からの応答を受け取ります。<br>
     * 応答するパラメータリスト表示します。
     *
     * @param group    : グループキー
     * @param cmdKey   : コマンド
     * @param dataKey  : データキー
     *
     */
    @Override
    protected void onReceiveResponse(int group, int cmdKey, int dataKey)
    {
        switch (group)
        {
            // A reply for any one of the four cutter parameters refreshes all four buttons from
            // the printer object.
            case InkjetPrinterUIState.UIMESSAGE_GOT_PARAM:
                switch (cmdKey)
                {
                    // カッター設定値の応答
                    case InkjetPrintCutUIState.MESSAGE_ARG_CUT_FORCE:
                    case InkjetPrintCutUIState.MESSAGE_ARG_CUTTER_OFFSET:
                    case InkjetPrintCutUIState.MESSAGE_ARG_CUT_SPEED:
                    case InkjetPrintCutUIState.MESSAGE_ARG_CUT_UP_SPEED:
                        refreshParam();
                        break;
                }
                break;
        }

        super.onReceiveResponse(group, cmdKey, dataKey);
    }

    private void saveSetting()
    {
        // Converts indices back to device values; speed and lift speed are multiplied by 10, so
        // speed index 4 sends (1 + 4) * 10 = 50, and offset index 2 sends 50.
        m_printer.SetCutForce(SETTING_FORCE_MIN + (m_selectID_Force * SETTING_FORCE_DELTA));
        m_printer.SetCutSpeed((SETTING_SPEED_MIN + (m_selectID_Speed * SETTING_SPEED_DELTA)) * 10);
        m_printer.SetCutterOffset(SETTING_OFFSET_MIN + (m_selectID_Offset * SETTING_OFFSET_DELTA));
        m_printer.SetCutUpSpeed((SETTING_UPSPEED_MIN + (m_selectID_Upspeed * SETTING_UPSPEED_DELTA)) * 10);
    }

    private void refreshParam()
    {
        // Inverse of saveSetting using integer division, so a value between steps rounds down: a
        // force of 37 gives (37 - 30) / 5 = 1, shown as "35gf", and a speed of 55 gives 55 / 10 =
        // 5, index 4, "5cm/sec".
        m_selectID_Force = (m_printer.CutForce() - SETTING_FORCE_MIN) / SETTING_FORCE_DELTA;
        m_selectID_Speed = ((m_printer.CutSpeed() / 10) - SETTING_SPEED_MIN) / SETTING_SPEED_DELTA;
        m_selectID_Offset = (m_printer.CutterOffset() - SETTING_OFFSET_MIN) / SETTING_OFFSET_DELTA;
        m_selectID_Upspeed = ((m_printer.CutUpSpeed() / 10) - SETTING_UPSPEED_MIN) / SETTING_UPSPEED_DELTA;

        m_pickerBtnForce.setText(m_settingValueForce.get(m_selectID_Force));
        m_pickerBtnSpeed.setText(m_settingValueSpeed.get(m_selectID_Speed));
        m_pickerBtnOffset.setText(m_settingValueOffset.get(m_selectID_Offset));
        m_pickerBtnUpspeed.setText(m_settingValueUpspeed.get(m_selectID_Upspeed));
    }

    /**
     * 状態変更時処理です。<br>
     * 印刷機の状態に合わせてボタン活性化切替処理
     *
     */
    @Override
    protected void onChangeUIState()
    {
        super.onChangeUIState();

        boolean bEnable;
        ConstraintLayout layout_save;
        Button btn_save;

        // 保存可能な印刷機の状態
        bEnable = m_printer.State() == InkjetPrinterUIState.UISTATE_READY
            || m_printer.State() == InkjetPrinterUIState.UISTATE_UNSETUP
            || m_printer.State() == InkjetPrinterUIState.UISTATE_STANDBY
            || m_printer.State() == InkjetPrinterUIState.UISTATE_SLEEP;
        bEnable = bEnable && isSetOperatingRight();

        layout_save = findViewById(R.id.btn_save);
        btn_save = layout_save.findViewById(R.id.button);
        SwitchBtnEnable(btn_save, bEnable);

        ConstraintLayout cutter_adjust_testcut = findViewById(R.id.btn_cutter_adjust_testcut);
        Button btn_cutter_adjust_testcut = (Button) cutter_adjust_testcut.findViewById(R.id.button);
        // Test cut has a stricter rule: the printer must be ready and the request operating right
        // must be held.
        bEnable = m_printer.State() == InkjetPrinterUIState.UISTATE_READY && isRequestOperatingRight();
        SwitchBtnEnable(btn_cutter_adjust_testcut, bEnable);
    }

    /**
     * 戻るボタンの動作です。
     *
     */
    @Override
    protected void returnAction()
    {
        // In batch mode, back returns to MenuActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears
        // the batch screens above it before the parent's usual return runs.
        if (m_bBatch)
        {
            Intent intent = new Intent(this, MenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        super.returnAction();
    }
}
