/*
 * Walks the user through a cutter replacement as a chain of screens: a start screen with a
 * confirmation dialog, then cover-open, replacement with a looping animation, cover-close and a
 * finish screen. Each setScreenStepN cleans the outgoing views, swaps the content view, rebuilds
 * the header and sets m_phase, which gates what later callbacks may do. onReceiveResponse advances
 * screens from printer responses once a sensor response has armed m_bErrorCheck. onChangeUIState
 * enables the Start button, jumps to the finish screen when processing ends, or closes the
 * activity on UISTATE_STANDBY mid-work. m_timerHandler and m_timerRunnable exist only from step 2
 * on, and their callbacks are removed when that step ends or the activity is destroyed.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class CutterReplacementActivity extends HeaderActivity implements DialogAlertListener {

    //フェーズ
    static final int PHASE_WAIT_START = -1;
    /**
     * The phases run in this order, from PHASE_WAIT_START set in onCreate to PHASE_FINISH set in
     * setScreenStep4; PHASE_START_DIALOG is set on Start and stays so if the dialog is cancelled.
     */
    static final int PHASE_START_DIALOG = 0;
    static final int PHASE_WAIT_COVER_OPEN = 1;
    static final int PHASE_CUTTER_REPLACE = 2;
    static final int PHASE_WAIT_COVER_CLOSE = 3;
    static final int PHASE_FINISH = 4;

    /**
     * Time in milliseconds each animation frame stays on screen; with 11 frames a full loop takes
     * 11 × 1500 = 16500 ms.
     */
    final static int ANIMETION_DELAY_TIME = 1500;

    /**
     * Built once in onCreate; its tag "CutterReplacement" must match the tag tested in
     * doPositiveClick.
     */
    CustomAlertDialog m_dialog;
    /**
     * Created in setScreenStep2 and null until then, so every removeCallbacks outside the Next
     * button is guarded by m_phase == PHASE_CUTTER_REPLACE.
     */
    Handler m_timerHandler;
    Runnable m_timerRunnable;
    /**
     * Current screen phase; responses and state changes act only when it matches the expected
     * phase, so a repeated response cannot advance the same screen twice.
     */
    int m_phase;
    /**
     * Set by a msgID 8 response and cleared after the next msgID 2 response, so screens advance only
     * on a msgID 2 response that follows a msgID 8 one.
     */
    boolean m_bErrorCheck;
    /**
     * Header of whichever screen is showing; reassigned by each step so onResume re-enables
     * shortcuts on the current header.
     */
    ConstraintLayout m_headerlayout;
    /**
     * Set while the confirmation dialog is open so repeated Start taps do not show it twice;
     * cleared by either dialog button.
     */
    boolean m_bDialogViewFlag = false;
    /**
     * Cast once in onCreate; the cast throws ClassCastException if currentPrinter() returns
     * another type.
     */
    C2032Printer m_printer;
    /**
     * True from the dialog's OK until onChangeUIState sees the printer in UISTATE_READY or
     * UISTATE_UNSETUP, which then forces the finish screen.
     */
    boolean m_bProcessing = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 自身（CutterReplacementActivityの）setContentViewメソッドに下記のレイアウトのIDを渡す。
        this.setContentView(R.layout.activity_cutter_replacement_main);
        //　ヘッダー
        m_headerlayout = findViewById(R.id.header_cutter_replacement_main);
        String mainmenu = getString(R.string.menu_1);
        this.createHeader(m_headerlayout,mainmenu,this);

        // スタートボタン
        ConstraintLayout start_layout = (ConstraintLayout) this.findViewById(R.id.layout_startbtn);
        // The dialog is built before the Start button gets its listener, so the click handler
        // always has it to show.
        m_dialog = CustomAlertDialog.newInstance("CutterReplacement", 2, null, this.getString(R.string.cutter_rep_3));
        m_dialog.setDialogListener(this);
        Button  btn = (Button)start_layout.findViewById(R.id.button);
        btn.setText(R.string.start);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v){
                if( m_bDialogViewFlag == false ) {
                    m_bDialogViewFlag = true;
                    m_dialog.show(getFragmentManager(), "CutterReplacement");
                    m_phase = PHASE_START_DIALOG;
                }
            }
        });

        // 取り扱い注意
        TextView txtcaution =  this.findViewById(R.id.txt_caution_title);
        txtcaution.setText(R.string.caution_title);
        TextView  txtcautionbody =  this.findViewById(R.id.txt_caution_body);
        txtcautionbody.setText(R.string.caution_text);

        // 説明
        ConstraintLayout controlLayout = (ConstraintLayout)this.findViewById(R.id.layout_explain);
        String title = getString(R.string.explain);
        String mesg = getString(R.string.cutter_rep_1);
        ExpandableTextView expandableTextView = new ExpandableTextView(controlLayout,title,mesg);
        expandableTextView.createExpandableTextView();

        // 注意
        controlLayout = (ConstraintLayout)this.findViewById(R.id.layout_caution);
        title = getString(R.string.precautions);
        mesg = getString(R.string.cutter_rep_2);
        expandableTextView = new ExpandableTextView(controlLayout,title,mesg);
        expandableTextView.createExpandableTextView();

        // 通信用
        m_phase = PHASE_WAIT_START;
        // With m_phase at PHASE_WAIT_START and m_bErrorCheck false, no response can advance
        // screens before the dialog is accepted.
        m_printer = (C2032Printer) currentPrinter();
        this.m_bErrorCheck = false;
    }

    @Override protected void onDestroy(){
        // The handler exists only once setScreenStep2 has run; before that it is null, and after
        // the replace phase its callbacks were already removed, so only this phase needs removal.
        if( m_phase == PHASE_CUTTER_REPLACE )
            m_timerHandler.removeCallbacks(m_timerRunnable);
        m_timerHandler = null;
        m_timerRunnable = null;
        // The header ids of all five screens are passed because only the current screen's layout
        // is on display.
        CleanupView.cleanupView(this.findViewById(R.id.header_cutter_replacement_main));
        CleanupView.cleanupView(this.findViewById(R.id.header_cutter_replacement_step1));
        CleanupView.cleanupView(this.findViewById(R.id.header_cutter_replacement_step2));
        CleanupView.cleanupView(this.findViewById(R.id.header_cutter_replacement_step3));
        CleanupView.cleanupView(this.findViewById(R.id.header_cutter_replacement_step4));
        super.onDestroy();
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onResume() {
        super.onResume();
        this.enableShortcutBtn(m_headerlayout);
    }

    // OKダイアログの結果
    @Override
    public void doPositiveClick(String tag) {
        // Only the cutter dialog's OK starts the work: step 1 is shown first, setting
        // PHASE_WAIT_COVER_OPEN, before ReqReplaceKnife is issued, and m_bProcessing arms the
        // completion check in onChangeUIState.
        if( tag.equals("CutterReplacement") ) {
            setScreenStep1();
            m_printer.ReqReplaceKnife();
            m_bDialogViewFlag = false;
            m_bProcessing = true;
        }
        // HeaderActivity also receives every tag, including the one handled above.
        super.doPositiveClick(tag);
    }

    // Cancelダイアログの結果
    @Override
    public void doNegativeClick(String tag) { m_bDialogViewFlag = false;
        // Only the dialog flag is reset, so Start can reopen the dialog; no printer call is made.
        return;
    }

    // カバーを開けてください
    public void setScreenStep1(){
        // The header's return button is disabled here and in steps 2 and 3, and re-enabled only on
        // step 4.
        CleanupView.cleanupView(this.findViewById(R.id.header_cutter_replacement_main));
        CleanupView.cleanupView(this.findViewById(R.id.scroll));
        this.setContentView(R.layout.activity_cutter_replacement_step1);
        TextView txt = this.findViewById(R.id.text_info);
        txt.setText( getString(R.string.statusbar_20) + "(F)" );
        m_headerlayout = findViewById(R.id.header_cutter_replacement_step1);
        String mainmenu = getString(R.string.menu_1);
        this.createHeader(m_headerlayout,mainmenu,this);
        this.switchEnableReturnBtn(m_headerlayout,false);
        // Once a UIMESSAGE_SENSOR_STATE response arrives, onReceiveResponse arms m_bErrorCheck and
        // asks for the UI state, whose response moves to step 2 if the front cover is open.
        m_printer.GetSensorStatus();
        m_phase = PHASE_WAIT_COVER_OPEN;
    }

    // ナイフ交換作業を実施
    public void setScreenStep2(){
        CleanupView.cleanupView(this.findViewById(R.id.header_cutter_replacement_step1));
        CleanupView.cleanupView(this.findViewById(R.id.scroll));
        this.setContentView(R.layout.activity_cutter_replacement_step2);
        m_headerlayout = findViewById(R.id.header_cutter_replacement_step2);
        String mainmenu = getString(R.string.menu_1);
        this.createHeader(m_headerlayout,mainmenu,this);
        this.switchEnableReturnBtn(m_headerlayout,false);

        // 次へボタン
        ConstraintLayout next_layout = (ConstraintLayout)findViewById(R.id.layout_nextbtn);
        Button  btn = (Button)next_layout.findViewById(R.id.button);
        btn.setText(R.string.next);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v){
                // The animation is stopped before leaving step 2; ReqResumeSequence follows
                // setScreenStep3, so PHASE_WAIT_COVER_CLOSE is already set when later responses
                // are handled.
                m_timerHandler.removeCallbacks(m_timerRunnable);
                setScreenStep3();
                m_printer.ReqResumeSequence();
            }
        });

        // アニメーション
        m_timerHandler = new Handler();
        m_timerRunnable = new Runnable() {
            // count selects the next frame, 0 to 10, and wraps to 0 after frame 10; the image view
            // is looked up when the Runnable is built, after the step 2 layout is set.
            int count = 0;
            ImageView animetionImage = (ImageView)findViewById(R.id.view_animation);
            @Override public void run(){
                switch( count ){
                    case 0:
                        animetionImage.setImageResource(R.drawable.animation_maintenancecutterreplacementlayer_2_0);
                        count++;
                        break;
                    case 1:
                        animetionImage.setImageResource(R.drawable.animation_maintenancecutterreplacementlayer_2_1);
                        count++;
                        break;
                    case 2:
                        animetionImage.setImageResource(R.drawable.animation_maintenancecutterreplacementlayer_2_2);
                        count++;
                        break;
                    case 3:
                        animetionImage.setImageResource(R.drawable.animation_maintenancecutterreplacementlayer_2_3);
                        count++;
                        break;
                    case 4:
                        animetionImage.setImageResource(R.drawable.animation_maintenancecutterreplacementlayer_2_4);
                        count++;
                        break;
                    case 5:
                        animetionImage.setImageResource(R.drawable.animation_maintenancecutterreplacementlayer_2_5);
                        count++;
                        break;
                    case 6:
                        animetionImage.setImageResource(R.drawable.animation_maintenancecutterreplacementlayer_2_6);
                        count++;
                        break;
                    case 7:
                        animetionImage.setImageResource(R.drawable.animation_maintenancecutterreplacementlayer_2_7);
                        count++;
                        break;
                    case 8:
                        animetionImage.setImageResource(R.drawable.animation_maintenancecutterreplacementlayer_2_8);
                        count++;
                        break;
                    case 9:
                        animetionImage.setImageResource(R.drawable.animation_maintenancecutterreplacementlayer_2_9);
                        count++;
                        break;
                    case 10:
                        animetionImage.setImageResource(R.drawable.animation_maintenancecutterreplacementlayer_2_10);
                        count = 0;
                        break;
                }
                // Each run shows one frame and schedules the next ANIMETION_DELAY_TIME ms later,
                // e.g. frame 3 appears 4.5 s after frame 0.
                m_timerHandler.postDelayed(this,ANIMETION_DELAY_TIME);
            }
        };
        // post shows the first frame at once; GetUIState is called so that a UIMESSAGE_UI_STATE
        // response in this phase can set the Next button's enablement.
        m_timerHandler.post(m_timerRunnable);
        m_printer.GetUIState();
        m_phase = PHASE_CUTTER_REPLACE;

    }

    // カバーを閉じてください
    public void setScreenStep3(){
        CleanupView.cleanupView(this.findViewById(R.id.header_cutter_replacement_step2));
        CleanupView.cleanupView(this.findViewById(R.id.scroll));
        this.setContentView(R.layout.activity_cutter_replacement_step3);
        m_headerlayout = findViewById(R.id.header_cutter_replacement_step3);
        String mainmenu = getString(R.string.menu_1);
        this.createHeader(m_headerlayout,mainmenu,this);
        this.switchEnableReturnBtn(m_headerlayout,false);
        // As in step 1, the sensor status starts the response chain; here a closed front cover
        // moves on to step 4.
        m_printer.GetSensorStatus();
        m_phase = PHASE_WAIT_COVER_CLOSE;
    }

    // ナイフ交換作業を実行しました
    public void setScreenStep4(){
        CleanupView.cleanupView(this.findViewById(R.id.header_cutter_replacement_step3));
        CleanupView.cleanupView(this.findViewById(R.id.scroll));
        this.setContentView(R.layout.activity_cutter_replacement_step4);
        m_headerlayout = findViewById(R.id.header_cutter_replacement_step4);
        String mainmenu = getString(R.string.menu_1);
        this.createHeader(m_headerlayout,mainmenu,this);
        // PHASE_FINISH takes this screen out of the response transitions and the standby close.
        this.switchEnableReturnBtn(m_headerlayout,true);
        m_phase = PHASE_FINISH;

        // OKボタン
        ConstraintLayout okbtn = (ConstraintLayout)findViewById(R.id.layout_okbtn);
        Button  btn = (Button)okbtn.findViewById(R.id.button);
        btn.setText(R.string.ok);
        btn.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View view){
                // Opens CutterAdjustActivity and finishes this one so it is not left on the back
                // stack.
                Intent intent = new Intent(CutterReplacementActivity.this, CutterAdjustActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo){

        // Requests the UI state and arms the check, so the msgID 2 response that follows may
        // advance screens.
        if( msgID == InkjetPrinterUIState.UIMESSAGE_SENSOR_STATE ){
            m_printer.GetUIState();
            m_bErrorCheck = true;
        }
        else if( msgID == InkjetPrinterUIState.UIMESSAGE_UI_STATE ) {
            // Screens advance only when the armed check sees no UISTATE_ERROR and the cover
            // matches the phase: open in PHASE_WAIT_COVER_OPEN goes to step 2, closed in
            // PHASE_WAIT_COVER_CLOSE goes to step 4; any other combination leaves the screen as
            // is.
            if ( m_bErrorCheck && m_printer.State() != InkjetPrinterUIState.UISTATE_ERROR ) {
                if( m_printer.IsOpenFrontCover() && m_phase == PHASE_WAIT_COVER_OPEN )
                    setScreenStep2();
                else if( !m_printer.IsOpenFrontCover() && m_phase == PHASE_WAIT_COVER_CLOSE )
                    setScreenStep4();
            }
            // Every UI state response in the replace phase, armed or not, sets the Next button,
            // enabled only while ManualCleaningDetailState() equals UISEQUENCE_MAINTENANCE_WAIT;
            // the phase is read after the check above, so a response that just opened step 2 also
            // sets its new button.
            if( m_phase == PHASE_CUTTER_REPLACE ){
                ConstraintLayout next_layout = (ConstraintLayout)this.findViewById(R.id.layout_nextbtn);
                // findViewById returns null when the current layout lacks this id, so the button
                // is only touched when present.
                if( next_layout != null ) {
                    Button  btn = (Button)next_layout.findViewById(R.id.button);
                    SwitchBtnEnable(btn,  m_printer.ManualCleaningDetailState() == InkjetPrinterUIState.UISEQUENCE_MAINTENANCE_WAIT);
                }
            }
            // Cleared after every msgID 2 response, whether or not it advanced.
            m_bErrorCheck = false;
        }

        // HeaderActivity handles every msgID after this screen's own handling.
        super.onReceiveResponse(msgID,changeKind,optionalInfo);
    }

    @Override protected void onChangeUIState(){
        super.onChangeUIState();
        //■■「準備完了」「プリントデータ受信中」以外では操作不可
        boolean enable = currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY || currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP;
        //■■その中でも、リモート／ローカルコントロール権が移行されていなければ操作不可
        enable = enable && this.isRequestOperatingRight();

        //■■スタートボタン
        ConstraintLayout control_layout = (ConstraintLayout)this.findViewById(R.id.layout_startbtn);
        // findViewById returns null whenever the current step layout lacks this id, hence the
        // check before enabling.
        if (control_layout != null) {
            Button btn = (Button) control_layout.findViewById(R.id.button);
            this.SwitchBtnEnable(btn, enable);
        }

        // While processing, a return to state 2 or 3 ends the work. The animation (running only
        // in the replace phase) is stopped and step 4 is shown.
        if( m_bProcessing && ( currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY || currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP) ){
            // Cleared first so later state changes do not call setScreenStep4 again; the handler
            // fields are nulled in every phase, not just the replace one.
            m_bProcessing = false;
            if( m_phase == PHASE_CUTTER_REPLACE )
                m_timerHandler.removeCallbacks(m_timerRunnable);
            m_timerHandler = null;
            m_timerRunnable = null;
            setScreenStep4();
        }

        // PHASE_WAIT_START, PHASE_START_DIALOG and PHASE_FINISH stay open in UISTATE_STANDBY;
        // finish() leads to onDestroy, which stops the animation if it is running.
        if( currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY ){
            // 作業途中で状態1になった時は終了
            if( m_phase == PHASE_WAIT_COVER_CLOSE || m_phase == PHASE_WAIT_COVER_OPEN || m_phase == PHASE_CUTTER_REPLACE ) {
                // 画面を破棄
                this.finish();
            }
        }

    }
}
