/*
 * Guides the user through tray cleaning as six steps driven by printer sensor responses. The start
 * button opens a confirmation dialog. Confirming it calls ReqCleanTray and opens a drain dialog;
 * confirming that calls ReqResumeSequence and, for VG or SG printers, swaps in the step layout and
 * sets m_bProcessing. From then on, m_phase records which cover or valve change the screen waits
 * for. Each sensor-state message requests the UI state and arms m_bErrorCheck, and the UI-state
 * message that follows advances the step when the matching sensor changed.
 */
package brimerex.co.jp.mobilepanel;

import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class TrayCleaningActivity extends HeaderActivity implements DialogAlertListener{

    /**
     * Confirmation dialog tagged "traycleaning". Its OK button leads to ReqCleanTray.
     */
    CustomAlertDialog m_dialog;
    /**
     * Drain dialog tagged "requestdrain". Its OK button resumes the sequence and starts step 1.
     */
    CustomAlertDialog m_drainDialog;
    /**
     * Frames of the current step's animation. Each setScreenStep method replaces it, and the
     * animation runnable reads it on every tick.
     */
    private TypedArray m_imagesResourcesArray = null;
    TextView m_txtSubTitle;
    TextView m_txtStepNum;
    TextView m_txtInfo;
    /**
     * True while one of the two dialogs is up, so repeated taps on start don't open the
     * confirmation again. Either dialog button clears it.
     */
    boolean m_bDialogViewFlag = false;

    /**
     * PHASE_WAIT_START holds before start is tapped, and PHASE_START_DIALOG while the dialogs are
     * up. The rest name the cover or valve change that moves the guide to the next step.
     */
    static final int PHASE_WAIT_START = -1;
    static final int PHASE_START_DIALOG = 0;
    static final int PHASE_WAIT_COVER_OPEN = 1;
    static final int PHASE_WAIT_VALVE_OPEN = 2;
    static final int PHASE_WAIT_COVER_CLOSE = 3;
    static final int PHASE_WAIT_COVER_OPEN_2 = 4;
    static final int PHASE_WAIT_VALVE_CLOSE = 5;
    static final int PHASE_WAIT_COVER_CLOSE_2 = 6;
    /**
     * Milliseconds each frame stays on screen. The last frame of a cycle stays twice as long.
     */
    static final int ANIMATION_DELAY_TIME = 1500;
    
    int m_phase;
    /**
     * Set by a sensor-state message and cleared after the next UI-state message. Step changes are
     * therefore checked only on the UI state that follows a sensor update.
     */
    boolean m_bErrorCheck;

    Handler m_animeHandler;
    Runnable m_animeRunnable;
    /**
     * Spinner shown while the printer processes the cleaning. onReceiveResponse creates and closes
     * it.
     */
    private ProgressDialog m_progress;

    /**
     * Set once the step layout replaces the main layout. From then on, onChangeUIState no longer
     * touches the start button and finishes the screen on ready or unsetup.
     */
    boolean m_bProcessing;
    ConstraintLayout m_headerlayout;
    C2032Printer m_printer;
    ImageView m_viewAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tray_cleaning_main);
        m_printer = (C2032Printer) this.currentPrinter();
        m_bProcessing = false;

        m_headerlayout = findViewById(R.id.header_tray_cleaning);
        String strHeader = getString(R.string.menu_1);
        createHeader(m_headerlayout , strHeader,this);

        ConstraintLayout startbtnLayout
                = findViewById(R.id.layout_startbtn);

        m_dialog = CustomAlertDialog.newInstance(
                "traycleaning", 2, null, getString(R.string.tray_cleaning_1));
        m_dialog.setDialogListener(this);

        m_drainDialog = CustomAlertDialog.newInstance(
                "requestdrain", 1, null, getString(R.string.ntfy_1));
        m_drainDialog.setDialogListener(this);
        m_drainDialog.setBackKeyEnable(false);

        Button startBtn = startbtnLayout.findViewById(R.id.button);
        startBtn.setText(R.string.start);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!m_bDialogViewFlag) {
                    m_bDialogViewFlag = true;
                    /* クリーニングボタンを押した後、初期液切り求確認のダイヤログ表示 */
                    m_dialog.show(getFragmentManager(), "reset");
                    m_phase = PHASE_START_DIALOG;
                }
            }
        });

        // Until a state change arrives, the start button is usable only in the ready or unsetup
        // state.
        int state = m_printer.State();
        switch (state) {
            case InkjetPrinterUIState.UISTATE_READY:
            case InkjetPrinterUIState.UISTATE_UNSETUP:
                break;
            default:
                SwitchBtnEnable(startBtn, false);
                break;
        }
        m_bErrorCheck = false;

        ConstraintLayout explainLayout = findViewById(R.id.layout_explain);
        new ExpandableTextView(
                explainLayout,
                getString(R.string.explain),
                getString(R.string.tray_cleaning_2))
                .createExpandableTextView();

        // A tap on start moves this to PHASE_START_DIALOG.
        m_phase = PHASE_WAIT_START;
    }

    @Override
    protected void onResume() {
        super.onResume();

        enableShortcutBtn(m_headerlayout);
    }

    @Override
    protected void onDestroy() {

        // Closing the spinner and stopping the frame loop here means no dialog window or posted
        // runnable outlives the activity.
        if (m_progress != null) {
            m_progress.dismiss();
            m_progress = null;
        }

        stopOnAnimation();
        m_animeHandler = null;
        m_animeRunnable = null;

        super.onDestroy();
    }

    @Override
    public void doPositiveClick(String strTag) {
        if (strTag.equals("traycleaning")) 
        {
            // The flag is cleared and then set again around the second dialog, so it stays true
            // while the drain dialog is up.
            m_bDialogViewFlag = false;
            //初期液切り求確認→開始
            m_printer.ReqCleanTray();
            if (!m_bDialogViewFlag) {
                m_bDialogViewFlag = true;
                // 液切りを要求します
                m_drainDialog.show(getFragmentManager(), "drain");
            }
        }
        else if (strTag.equals("requestdrain")) {
            m_bDialogViewFlag = false;
            m_printer.ReqResumeSequence();
            // Only VG and SG printers get the guided steps. For other printers the main layout
            // stays, m_bProcessing stays false and m_phase stays PHASE_START_DIALOG.
            if (m_printer.IsVG() || m_printer.IsSG()) {
                //STEP1へ
                setScreenStep1();
                // From here on the start button is no longer in the content view, and
                // onChangeUIState returns before looking it up.
                m_bProcessing = true;
                m_phase = PHASE_WAIT_COVER_OPEN;
            }
        }
        super.doPositiveClick(strTag);
    }
    @Override
    public void doNegativeClick(String strTag) {
        // Cancelling either dialog only lets start open the confirmation again. No printer request
        // is sent and m_phase is left unchanged.
        m_bDialogViewFlag = false;
    }



    /**
     * ステップのレイアウトをロードする
     */
    public void setScreenStep1() {
        // Views of the main layout are cleaned up before the step layout replaces it. InitStepView
        // then rebinds the header, text and image fields to the new views.
        CleanupView.cleanupView(findViewById(R.id.header_tray_cleaning));
        CleanupView.cleanupView(findViewById(R.id.scroll));
        setContentView(R.layout.activity_tray_cleaning_step);

        InitStepView();
        m_txtInfo.setText(getString(R.string.statusbar_20)+"(R)");
        m_txtStepNum.setText("1/6");
        m_txtSubTitle.setText(R.string.STEP1);
        m_imagesResourcesArray = getResources().obtainTypedArray(R.array.traycleaning_drawable_array_step1);
        startAnimation();
    }

    private void setScreenStep2() {
        // Each later step sets the phase it waits in and reuses the views bound by InitStepView,
        // so setScreenStep1 must have run first.
        m_phase = PHASE_WAIT_VALVE_OPEN;
        m_txtStepNum.setText("2/6");
        m_txtSubTitle.setText(R.string.STEP2);
        m_txtInfo.setText(getString(R.string.tray_cleaning_3));
        m_imagesResourcesArray = getResources().obtainTypedArray(R.array.traycleaning_drawable_array_step2);
        startAnimation();
    }

    private void setScreenStep3() {
        m_phase = PHASE_WAIT_COVER_CLOSE;
        m_txtStepNum.setText("3/6");
        m_txtSubTitle.setText(R.string.STEP3);
        m_txtInfo.setText(getString(R.string.statusbar_19)+"(R)");
        m_imagesResourcesArray = getResources().obtainTypedArray(R.array.traycleaning_drawable_array_step3);
        startAnimation();
    }

    private void setScreenStep4() {
        m_phase = PHASE_WAIT_COVER_OPEN_2;
        m_txtStepNum.setText("4/6");
        m_txtSubTitle.setText(R.string.STEP4);
        m_txtInfo.setText(getString(R.string.statusbar_20)+"(R)");
        m_imagesResourcesArray = getResources().obtainTypedArray(R.array.traycleaning_drawable_array_step4);
        startAnimation();
    }

    private void setScreenStep5() {
        m_phase = PHASE_WAIT_VALVE_CLOSE;
        m_txtStepNum.setText("5/6");
        m_txtSubTitle.setText(R.string.STEP5);
        m_txtInfo.setText(getString(R.string.tray_cleaning_4));
        m_imagesResourcesArray = getResources().obtainTypedArray(R.array.traycleaning_drawable_array_step5);
        startAnimation();
    }

    private void setScreenStep6() {
        m_phase = PHASE_WAIT_COVER_CLOSE_2;
        m_txtStepNum.setText("6/6");
        m_txtSubTitle.setText(R.string.STEP6);
        m_txtInfo.setText(getString(R.string.statusbar_19)+"(R)");
        m_imagesResourcesArray = getResources().obtainTypedArray(R.array.traycleaning_drawable_array_step6);
        startAnimation();

    }

    private void InitStepView(){
        m_headerlayout = findViewById(R.id.header_tray_cleaning_step);
        String strHeader = getString(R.string.menu_1);
        createHeader(m_headerlayout,strHeader,this);
        // The return button stays disabled while the step guide is shown.
        switchEnableReturnBtn(m_headerlayout, false);

        m_viewAnimation = findViewById(R.id.view_animation);
        m_txtSubTitle = findViewById(R.id.text_sub_title);
        m_txtStepNum = findViewById(R.id.text_step_num);
        m_txtInfo = findViewById(R.id.text_info);
    }

    private void startAnimation() {        
        // The first frame is shown at once. A single-frame array only stops any loop left over
        // from the previous step.
        m_viewAnimation.setImageDrawable(m_imagesResourcesArray.getDrawable(0));

        //アニメーション開始
        if(m_imagesResourcesArray.length() > 1){
            startOnAnimation();
        } else {
            stopOnAnimation();
        }

    }

    // アニメーション開始
    private void startOnAnimation() {
        // Removing the earlier runnable first keeps two loops from posting at the same time when
        // steps change quickly.
        stopOnAnimation();  // 連続呼び出しのための処理

        m_animeHandler = new Handler();
        // Each tick shows frame count and schedules the next. For example, with three frames it
        // shows 0, 1 and 2 at 1500 ms apart, holds frame 2 for 3000 ms, then wraps to 0.
        m_animeRunnable = new Runnable() {
            int count = 0;
            int animationDelayTime = 0;
            @Override
            public void run() {
                m_viewAnimation.setImageDrawable(m_imagesResourcesArray.getDrawable(count));

                if (count < (m_imagesResourcesArray.length() - 1)) {
                    count++;
                    animationDelayTime = ANIMATION_DELAY_TIME;
                } else {
                    count = 0;
                    animationDelayTime =ANIMATION_DELAY_TIME * 2;
                }

                // The runnable reposts itself with no end. Only stopOnAnimation, by removing it,
                // ends the loop.
                m_animeHandler.postDelayed(this, animationDelayTime);

            }
        };
        m_animeHandler.post(m_animeRunnable);
    }

    // アニメーション終了
    private void stopOnAnimation() {
        // Does nothing when no loop is running. Otherwise it removes the pending tick and drops
        // both references, so startOnAnimation builds fresh ones.
        if (m_animeHandler != null) {
            m_animeHandler.removeCallbacks(m_animeRunnable);
            m_animeHandler = null;
            m_animeRunnable = null;
        }
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();
        int state = m_printer.State();
        switch (state) {
            case InkjetPrinterUIState.UISTATE_UNSETUP:
            case InkjetPrinterUIState.UISTATE_READY:
                // While the guide runs, the printer returning to ready or unsetup closes the
                // spinner and the frame loop and ends the screen.
                if( m_bProcessing == true) {
                    if (m_progress != null) {
                        m_progress.dismiss();
                        m_progress = null;
                    }
                    stopOnAnimation();
                    finish();
                }
                break;

            default:
                break;
        }
        // The layout_startbtn view is not part of the step layout, so screens in processing stop
        // here.
        if( m_bProcessing == true ){
            return;
        }
        ConstraintLayout startbtnLayout
                = findViewById(R.id.layout_startbtn);
        Button startBtn = startbtnLayout.findViewById(R.id.button);
        switch (state) {
            case InkjetPrinterUIState.UISTATE_READY:
            case InkjetPrinterUIState.UISTATE_UNSETUP:
                // In these states the start button follows whether the operating right can be
                // requested.
                SwitchBtnEnable(startBtn, isRequestOperatingRight());
                break;
            default:
                SwitchBtnEnable(startBtn, false);
                break;
        }
    }

    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo) {
        // A sensor update first asks for the UI state. Its reply arrives as a UI-state message,
        // which runs the step checks below.
        if (msgID == InkjetPrinterUIState.UIMESSAGE_SENSOR_STATE) {  // VarState Update
            m_printer.GetUIState();
            m_bErrorCheck = true; 
        } else if (msgID == InkjetPrinterUIState.UIMESSAGE_UI_STATE) {  // VarError Update
            if (m_bErrorCheck) {
                // FatalErrCooling中の場合は、ステップ案内ができない
                if (m_printer.State() != InkjetPrinterUIState.UISTATE_ERROR) {
                    // Each branch needs both the sensor state and the current phase, so a sensor
                    // change in the wrong phase is ignored. For example, an open cover leads to
                    // step 2 in PHASE_WAIT_COVER_OPEN and to step 5 in PHASE_WAIT_COVER_OPEN_2.
                    // Step 3 to step 4 is not handled here; it happens when the spinner closes.
                    if (m_printer.IsOpenRightMainteCover() && 
                                m_phase == PHASE_WAIT_COVER_OPEN) {  // カバー開
                        setScreenStep2();
                    } else if (m_printer.IsOpenWasteValve() &&
                                m_phase == PHASE_WAIT_VALVE_OPEN) {  // 廃液タンクバルブ開
                        setScreenStep3();
                    } else if (m_printer.IsOpenRightMainteCover() &&
                                m_phase == PHASE_WAIT_COVER_OPEN_2) {  // カバー開
                        setScreenStep5();
                    } else if (!m_printer.IsOpenWasteValve() &&
                                m_phase == PHASE_WAIT_VALVE_CLOSE) {  // 廃液タンクバルブ閉
                        setScreenStep6();
                    } else if (!m_printer.IsOpenRightMainteCover() &&
                                m_phase == PHASE_WAIT_COVER_CLOSE_2) {  // カバー閉
                        // Closing the cover after step 6 ends the guide.
                        stopOnAnimation();
                        finish();
                    }
                }
            }

            int currentState = m_printer.State();
            // changeKind is the response parameter, while currentState comes from the printer. The wait
            // dialog opens on state 7, detail 5 and manual cleaning detail 0. Any other state
            // dismisses an open one.
            if(changeKind == InkjetPrinterUIState.MESSAGE_ARG_UI_SEQUENCE && m_bProcessing){
                if(currentState == InkjetPrinterUIState.UISTATE_PROCESSING && 
                        m_printer.StateDetail() == InkjetPrinterUIState.UIDETAIL_MAINTENANCE &&
                        m_printer.ManualCleaningDetailState() == InkjetPrinterUIState.UISEQUENCE_MAINTENANCE_PROCESSING){
                        //トレイクリーニング中、ダイアログを表示する
                        // One already up from an earlier response is closed first.
                        if(m_progress != null){
                            m_progress.dismiss();
                        }
                        m_progress = new ProgressDialog(this);
                        m_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        m_progress.setTitle(getString(R.string.wait));
                        m_progress.setCancelable(false);
                        m_progress.show();
                }else if(m_progress != null){
                    m_progress.dismiss();

                    m_progress = null;

                    if (!m_printer.IsOpenRightMainteCover() &&
                            m_phase == PHASE_WAIT_COVER_CLOSE) {  // カバー閉
                        setScreenStep4();
                    }
                }
            }
            // Cleared on every UI-state message, so the next step check needs a fresh sensor
            // update.
            m_bErrorCheck = false;
        }
        super.onReceiveResponse(msgID, changeKind, optionalInfo);
    }
}
