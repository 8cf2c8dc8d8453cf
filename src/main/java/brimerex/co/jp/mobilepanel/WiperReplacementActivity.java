/*
 * Runs a printer's wiper replacement procedure as a sequence of screens in one activity. The start
 * button opens a confirmation dialog; a positive answer builds step 1, requests the replacement
 * and polls sensors until the right maintenance cover opens. Step 2 follows, and its Next button
 * resumes the printer sequence and shows step 3; the screen finishes once the cover is closed
 * again. m_phase is shared by the click handlers, onReceiveResponse and onChangeUIState, and
 * selects which transition a printer response may cause. Steps 1 and 2 each run a looping image
 * animation through m_timerHandler and m_timerRunnable, which must be stopped before the next
 * screen replaces it.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

/**
 * ワイパー交換クラス
 */
public class WiperReplacementActivity extends HeaderActivity implements DialogAlertListener {

    /**
     * Built once in onCreate and reused; its tag "WiperReplacement" is what doPositiveClick checks
     * to start the procedure.
     */
    CustomAlertDialog m_dialog;
    //ワイパー交換ダイアログ表示フラグ
    boolean m_bDialogViewFlag = false;

    //フェーズ
    final static int PHASE_WAIT_START = -1;
    /**
     * Phases advance in order: START_DIALOG on the start click, WAIT_COVER_OPEN in step 1,
     * WIPER_REPLACE in step 2, WAIT_COVER_CLOSE in step 3.
     */
    final static int PHASE_START_DIALOG = 0;
    final static int PHASE_WAIT_COVER_OPEN = 1;
    final static int PHASE_WIPER_REPLACE = 2;
    final static int PHASE_WAIT_COVER_CLOSE = 3;
    /**
     * Starts at PHASE_WAIT_START; a negative dialog answer leaves it at PHASE_START_DIALOG, since
     * doNegativeClick does not reset it.
     */
    int m_phase;

    //アニメーション時間
    final static int ANIMETION_DELAY_TIME = 1500;
    //アニメーション周期
    Runnable m_timerRunnable;
    //アニメーション周期を管理
    Handler m_timerHandler;

    //処理中判別
    boolean m_bProcessing = false;
    //状態取得後のセンサー情報チェック要否
    boolean m_bErrorCheck;

    /**
     * Precondition: currentPrinter() must return a C2032Printer at onCreate time, or the cast
     * throws ClassCastException.
     */
    C2032Printer m_printer;
    /**
     * Reassigned by every step screen, so onResume's enableShortcutBtn acts on the header that is
     * currently shown.
     */
    ConstraintLayout m_headerlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //内部処理
        super.onCreate(savedInstanceState);

        //メイン画面生成
        setContentView(R.layout.activity_wiper_replacement_main);

        //ヘッダーレイアウト作成
        m_headerlayout = (ConstraintLayout) findViewById(R.id.header_wiper_replacement_main);
        String title = getString(R.string.menu_1);
        createHeader(m_headerlayout, title, this);

        //開始ボタン作成
        ConstraintLayout layout_startbtn = (ConstraintLayout) findViewById(R.id.layout_startbtn);

        //ダイアログ生成
        m_dialog = CustomAlertDialog.newInstance("WiperReplacement", 2, null, getString(R.string.wiper_rep_2));
        m_dialog.setDialogListener(this);

        Button startbtn = (Button) layout_startbtn.findViewById(R.id.button);
        startbtn.setText(R.string.start);
        startbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops repeated taps from showing the dialog twice; the flag is cleared again by
                // either dialog answer.
                if (!m_bDialogViewFlag) {
                    m_bDialogViewFlag = true;
                    m_dialog.show(getFragmentManager(),"WiperReplacement");
                    m_phase = PHASE_START_DIALOG;
                }
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.txt_caution_title);
        tvTitle.setText(R.string.caution_title);
        TextView tvBody = (TextView) findViewById(R.id.txt_caution_body);
        tvBody.setText(R.string.caution_text);

        //展開可能View
        //説明
        ConstraintLayout layout_explain = (ConstraintLayout) findViewById(R.id.layout_explain);
        String head_explain = getString(R.string.explain);
        String body_explain = getString(R.string.wiper_rep_1);
        ExpandableTextView et_explain = new ExpandableTextView(layout_explain, head_explain, body_explain);
        et_explain.createExpandableTextView();

        m_phase = PHASE_WAIT_START;
        // Must be set before any dialog answer, because doPositiveClick calls m_printer
        // immediately.
        m_printer = (C2032Printer) currentPrinter();
        m_bErrorCheck = false;
    }

    @Override
    protected void onDestroy() {
        // The handler only exists in these two phases; in the earlier phases it was never created,
        // and before step 3 the Next button already removed and nulled it, so calling
        // removeCallbacks in other phases would dereference null.
        if (m_phase == PHASE_WAIT_COVER_OPEN || m_phase == PHASE_WIPER_REPLACE) {
            m_timerHandler.removeCallbacks(m_timerRunnable); //停止
        }
        m_timerHandler = null;
        m_timerRunnable = null;

        //cleanup各画面
        View itemView = findViewById(R.id.scroll);
        CleanupView.cleanupView(itemView);
        itemView = findViewById(R.id.header_wiper_replacement_main);
        CleanupView.cleanupView(itemView);
        itemView = findViewById(R.id.header_wiper_replacement_step1);
        CleanupView.cleanupView(itemView);
        itemView = findViewById(R.id.header_wiper_replacement_step2);
        CleanupView.cleanupView(itemView);
        itemView = findViewById(R.id.header_wiper_replacement_step3);
        CleanupView.cleanupView(itemView);

        super.onDestroy();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //ショートカットボタン情報更新
        enableShortcutBtn(m_headerlayout);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void doPositiveClick(String tag) {

        // Only the wiper dialog starts the procedure; every tag is still passed to the superclass
        // below.
        if (tag.equals("WiperReplacement")) {
            //step1画面生成
            setScreenStep1();
            //ワイパー交換
            m_printer.ReqReplaceWiper();
            // m_bProcessing arms onChangeUIState to finish the screen once the printer returns to
            // READY or UNSETUP.
            m_bDialogViewFlag = false;
            m_bProcessing = true;
        }

        super.doPositiveClick(tag);
    }

    @Override
    public void doNegativeClick(String tag) {
        // Only re-allows the start button to open the dialog; nothing was sent to the printer yet.
        m_bDialogViewFlag = false;
    }

    //ステップ1画面
    public void setScreenStep1(){
        // Views of the outgoing layout are cleaned up before setContentView replaces them.
        View view_current = findViewById(R.id.header_wiper_replacement_main);
        CleanupView.cleanupView(view_current);

        view_current = findViewById(R.id.scroll);
        CleanupView.cleanupView(view_current);

        //ステップ1画面生成
        setContentView(R.layout.activity_wiper_replacement_step1);
        TextView targettext = (TextView) findViewById(R.id.text_info);
        targettext.setText(getString(R.string.statusbar_20) + "(R)");

        //ステップ1ヘッダーレイアウト作成
        m_headerlayout = (ConstraintLayout) findViewById(R.id.header_wiper_replacement_step1);
        String title = getString(R.string.menu_1);
        createHeader(m_headerlayout, title, this);
        // The return button stays disabled on steps 1 to 3, so leaving happens through finish()
        // calls driven by printer state.
        switchEnableReturnBtn(m_headerlayout, false);

        //アニメーション
        m_timerHandler = new Handler();
        //1.5秒毎実行
        m_timerRunnable = new Runnable() {
            // Field initializers of the anonymous Runnable run when it is constructed, after
            // setContentView, so view_animation is looked up in the step 1 layout.
            ImageView animationImage = (ImageView) findViewById(R.id.view_animation);
            int count = 0;

            @Override
            public void run() {
                // count alternates 0, 1, 0, ...: two frames each shown for 1500 ms, so one full
                // cycle takes 3000 ms.
                switch (count) {
                    case 0:
                        animationImage.setImageResource(R.drawable.animation_maintenancewiperreplacementlayer_1_0);
                        count++;
                        break;
                    case 1:
                        animationImage.setImageResource(R.drawable.animation_maintenancewiperreplacementlayer_1_1);
                        count = 0;
                        break;
                }
                // The runnable reschedules itself on every tick, so the loop only ends when
                // removeCallbacks is called on this handler.
                m_timerHandler.postDelayed(this, ANIMETION_DELAY_TIME);
            }
        };
        // post runs the first frame at once; later frames follow every ANIMETION_DELAY_TIME.
        m_timerHandler.post(m_timerRunnable);

        // Starts the sensor/UI-state exchange in onReceiveResponse that detects the cover opening.
        m_printer.GetSensorStatus();

        m_phase = PHASE_WAIT_COVER_OPEN;
    }

    //ステップ2画面
    public void setScreenStep2(){
        View view_current = findViewById(R.id.header_wiper_replacement_step1);
        CleanupView.cleanupView(view_current);

        view_current = findViewById(R.id.scroll);
        CleanupView.cleanupView(view_current);

        //ステップ2画面生成
        setContentView(R.layout.activity_wiper_replacement_step2);

        //ステップ2ヘッダーレイアウト作成
        m_headerlayout = (ConstraintLayout) findViewById(R.id.header_wiper_replacement_step2);
        String title = getString(R.string.menu_1);
        createHeader(m_headerlayout, title, this);
        switchEnableReturnBtn(m_headerlayout, false);

        ConstraintLayout layout_nextbtn = (ConstraintLayout) findViewById(R.id.layout_nextbtn);

        Button nextbtn = (Button) layout_nextbtn.findViewById(R.id.button);
        nextbtn.setText(R.string.next);
        // Stops the step 2 animation before step 3 replaces the layout; step 3 has no animation,
        // and onDestroy skips removal in PHASE_WAIT_COVER_CLOSE.
        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //アニメーション停止
                m_timerHandler.removeCallbacks(m_timerRunnable);
                m_timerHandler = null;
                m_timerRunnable = null;

                //step3画面生成
                setScreenStep3();
                // Resumes the printer sequence after the step 3 screen and its sensor request are
                // already set up.
                m_printer.ReqResumeSequence();
            }
        });

        m_printer.GetSensorStatus();
        // Together with the sensor request, this phase makes each UI-state response re-evaluate
        // whether Next is enabled.
        m_phase = PHASE_WIPER_REPLACE;

        //展開可能View
        //説明
        ConstraintLayout layout_explain = (ConstraintLayout) findViewById(R.id.layout_explain);
        String head_explain = getString(R.string.explain);
        String body_explain = getString(R.string.wiper_rep_5);
        ExpandableTextView et_explain = new ExpandableTextView(layout_explain, head_explain, body_explain);
        et_explain.createExpandableTextView();

        //展開可能View
        //注意事項
        ConstraintLayout layout_caution = (ConstraintLayout) findViewById(R.id.layout_caution);
        String head_caution = getString(R.string.precautions);
        String body_caution = getString(R.string.wiper_rep_9);
        ExpandableTextView et_caution = new ExpandableTextView(layout_caution, head_caution, body_caution);
        et_caution.createExpandableTextView();


        //アニメーション
        m_timerHandler = new Handler();
        //1.5秒毎実行
        m_timerRunnable = new Runnable() {
            // Looked up after setContentView, so this finds the step 2 layout's image view.
            ImageView animationImage = (ImageView) findViewById(R.id.view_animation);
            int count = 0;

            @Override
            public void run() {
                // Nine frames, 0 to 8, give a 13.5 s cycle at 1500 ms each; frames 0 and 1 pick a
                // variant by IsPrintCutModel, checked again on every tick.
                switch (count) {
                    case 0:
                        if (currentPrinter().IsPrintCutModel()) {
                            animationImage.setImageResource(R.drawable.animation_maintenancewiperreplacementlayer_2_0);
                        } else {
                            animationImage.setImageResource(R.drawable.animation_maintenancewiperreplacementlayer_2_0_p);
                        }
                        count++;
                        break;
                    case 1:
                        if (currentPrinter().IsPrintCutModel()) {
                            animationImage.setImageResource(R.drawable.animation_maintenancewiperreplacementlayer_2_1);
                        } else {
                            animationImage.setImageResource(R.drawable.animation_maintenancewiperreplacementlayer_2_1_p);
                        }
                        count++;
                        break;
                    case 2:
                        animationImage.setImageResource(R.drawable.animation_maintenancewiperreplacementlayer_2_2);
                        count++;
                        break;
                    case 3:
                        animationImage.setImageResource(R.drawable.animation_maintenancewiperreplacementlayer_2_3);
                        count++;
                        break;
                    case 4:
                        animationImage.setImageResource(R.drawable.animation_maintenancewiperreplacementlayer_2_4);
                        count++;
                        break;
                    case 5:
                        animationImage.setImageResource(R.drawable.animation_maintenancewiperreplacementlayer_2_5);
                        count++;
                        break;
                    case 6:
                        animationImage.setImageResource(R.drawable.animation_maintenancewiperreplacementlayer_2_6);
                        count++;
                        break;
                    case 7:
                        animationImage.setImageResource(R.drawable.animation_maintenancewiperreplacementlayer_2_7);
                        count++;
                        break;
                    case 8:
                        animationImage.setImageResource(R.drawable.animation_maintenancewiperreplacementlayer_2_8);
                        count = 0;
                        break;
                }
                m_timerHandler.postDelayed(this, ANIMETION_DELAY_TIME);
            }
        };
        m_timerHandler.post(m_timerRunnable);
    }

    //ステップ3画面
    public void setScreenStep3(){
        // Cleans the step 2 views before the step 3 layout is set.
        View view_current = findViewById(R.id.header_wiper_replacement_step2);
        CleanupView.cleanupView(view_current);

        view_current = findViewById(R.id.scroll);
        CleanupView.cleanupView(view_current);

        //ステップ3画面生成
        setContentView(R.layout.activity_wiper_replacement_step3);
        //ステップ3ヘッダーレイアウト作成
        m_headerlayout = (ConstraintLayout) findViewById(R.id.header_wiper_replacement_step3);
        String title = getString(R.string.menu_1);
        createHeader(m_headerlayout, title, this);
        switchEnableReturnBtn(m_headerlayout, false);

        // Starts another sensor/UI-state exchange so that the cover closing can be detected in
        // PHASE_WAIT_COVER_CLOSE.
        m_printer.GetSensorStatus();
        m_phase = PHASE_WAIT_COVER_CLOSE;
    }

    @Override
    protected void onReceiveResponse(int targetType, int param1, int param2) {
        // Two-step exchange: a sensor response requests the UI state and arms m_bErrorCheck, and
        // the following UI-state response is acted on only while it is armed.
        if(targetType == InkjetPrinterUIState.UIMESSAGE_SENSOR_STATE){
            m_printer.GetUIState();
            m_bErrorCheck = true;
        }else if(targetType == InkjetPrinterUIState.UIMESSAGE_UI_STATE){
            // No screen transition happens while the printer reports UISTATE_ERROR; the flag is
            // still cleared below.
            if(m_bErrorCheck && m_printer.State() != InkjetPrinterUIState.UISTATE_ERROR) {
                // Cover opened while step 1 waits: stop and drop step 1's animation first, because
                // setScreenStep2 replaces both handler and runnable.
                if (m_printer.IsOpenRightMainteCover() && m_phase == PHASE_WAIT_COVER_OPEN) {
                    m_timerHandler.removeCallbacks(m_timerRunnable); //停止
                    m_timerHandler = null;
                    m_timerRunnable = null;
                    //step2画面生成
                    setScreenStep2();
                } else if (!m_printer.IsOpenRightMainteCover() && m_phase == PHASE_WAIT_COVER_CLOSE) {
                    //cleanup各画面
                    View view_current = findViewById(R.id.header_wiper_replacement_step3);
                    // Cover closed in the final phase, so the step 3 views are cleaned up and the
                    // activity ends.
                    CleanupView.cleanupView(view_current);

                    view_current = findViewById(R.id.scroll);
                    CleanupView.cleanupView(view_current);
                    //終了処理
                    finish();
                }
            }

            // Checked on every UI-state response, armed or not; the null check matters because
            // layout_nextbtn only exists in the step 2 layout.
            if (m_phase == PHASE_WIPER_REPLACE) {
                ConstraintLayout nextbtn_layout = (ConstraintLayout) findViewById(R.id.layout_nextbtn);
                if (nextbtn_layout != null) {
                    Button nextbtn = (Button) nextbtn_layout.findViewById(R.id.button);

                    // Next is enabled only while ManualCleaningDetailState equals
                    // UISEQUENCE_MAINTENANCE_WAIT, and is disabled for any other value.
                    boolean bBtnEnable = m_printer.ManualCleaningDetailState() == InkjetPrinterUIState.UISEQUENCE_MAINTENANCE_WAIT ? true : false;
                    SwitchBtnEnable(nextbtn, bBtnEnable);
                }
            }
            // Disarms the check so that a UI-state response not preceded by a sensor response
            // cannot trigger a transition.
            m_bErrorCheck = false;
        }

        super.onReceiveResponse(targetType, param1, param2);
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();

        boolean bEnable = false;
        // Start is enabled only in READY or UNSETUP and only while isRequestOperatingRight()
        // holds; for example, READY without operating right leaves it disabled.
        if (currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY || currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP) {
            bEnable = true;
        }
        bEnable = bEnable && isRequestOperatingRight() ;
        ConstraintLayout startbtn_layout = (ConstraintLayout) findViewById(R.id.layout_startbtn);
        // The start button only exists on the main layout, so on the step screens this lookup
        // returns null and is skipped.
        if (startbtn_layout != null) {
            Button startbtn = (Button) startbtn_layout.findViewById(R.id.button);
            SwitchBtnEnable(startbtn, bEnable);
        }

        // After a positive answer, the printer reaching READY or UNSETUP ends the procedure;
        // m_bProcessing is cleared first, so this happens once.
        if (m_bProcessing && (currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY || currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP)) {
            m_bProcessing = false;
            //cleanup各画面
            View view_current = findViewById(R.id.header_wiper_replacement_step2);
            CleanupView.cleanupView(view_current);

            view_current = findViewById(R.id.scroll);
            CleanupView.cleanupView(view_current);
            //終了処理
            finish();
        }

        //状態1の場合、画面を閉じる
        if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY && (m_phase == PHASE_WAIT_COVER_CLOSE || m_phase == PHASE_WAIT_COVER_OPEN || m_phase == PHASE_WIPER_REPLACE ) ){
            finish();
        }
    }
}
