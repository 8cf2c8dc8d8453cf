/*
 * Runs the drain-tray maintenance flow: a start screen, a confirmation dialog, then a second
 * dialog. After the second dialog, printers reporting IsVG or IsSG get six step screens in a
 * single layout. The steps ask the user to open the right maintenance cover, open the waste valve,
 * close the cover, reopen it, close the valve and close the cover. Steps advance in
 * onReceiveResponse: a sensor-state message requests fresh UI state and arms m_bErrorCheck, and
 * the UI-state message that follows compares cover and valve sensors against m_phase. Step 3 moves
 * to step 4 only when the maintenance-processing spinner is dismissed with the cover closed. The
 * activity finishes on power-off processing, or on restart once the printer is idle again.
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

public class DrainTrayActivity extends HeaderActivity implements DialogAlertListener {
    /**
     * PHASE_WAIT_START is used until the start button is tapped; each later value names the sensor
     * change the current step is waiting for.
     */
    static final int PHASE_WAIT_START = -1;
    static final int PHASE_START_DIALOG = 0 ;
    static final int PHASE_WAIT_COVER_OPEN = 1 ;
    static final int PHASE_WAIT_VALVE_OPEN = 2 ;
    static final int PHASE_WAIT_COVER_CLOSE = 3 ;
    static final int PHASE_WAIT_COVER_OPEN_2 = 4 ;
    static final int PHASE_WAIT_VALVE_CLOSE = 5 ;
    static final int PHASE_WAIT_COVER_CLOSE_2 = 6 ;

    /**
     * Milliseconds per animation frame; the last frame of a step waits twice this.
     */
    static final int ANIMATION_DELAY_TIME = 1500;

    ConstraintLayout m_headerlayout;

    TextView m_txtInfo;
    TextView m_txtStepNum;
    TextView m_txtSubTitle;

    Handler  m_timerHandler;
    Runnable m_timerRunnable;

    private ProgressDialog m_progress;

    CustomAlertDialog m_dialog;
    CustomAlertDialog m_drainDialog;

    C2032Printer m_printer;

    /**
     * Arms sensor checks: step changes are evaluated only on a UI-state message that follows a
     * sensor-state message, or on the first one after onCreate.
     */
    boolean m_bErrorCheck;
    /**
     * True once the step screens are shown; onChangeUIState then stops touching the start button,
     * and onRestart may finish the activity.
     */
    boolean m_bProcessing = false;

    ImageView m_viewAnimation;
    /**
     * Frames for the current step, reassigned by each setScreenStep method and read by both
     * startAnimation and the running loop.
     */
    private TypedArray m_imagesResourcesArray = null;

    int m_phase;

    boolean m_bDialogViewFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drain_tray_main);

        m_printer = (C2032Printer)currentPrinter();

        m_headerlayout = (ConstraintLayout)findViewById(R.id.header_drain_tray);
        String tite = getString(R.string.menu_1);
        createHeader(m_headerlayout, tite, this);

        ConstraintLayout btnLayout = (ConstraintLayout)findViewById(R.id.layout_startbtn);

        String path1 = null;
        int kind = 2;
        String tag = "draintray";
        String message = getString(R.string.tray_cleaning_1);
        m_dialog = CustomAlertDialog.newInstance( tag, kind, path1, message );
        m_dialog.setDialogListener(this);

        path1 = null;
        kind = 1;
        tag = "requestdrain";
        message = getString(R.string.ntfy_1);
        m_drainDialog = CustomAlertDialog.newInstance( tag, kind, path1, message );
        m_drainDialog.setDialogListener(this);
        // The back key cannot close this dialog, so the user has to confirm it.
        m_drainDialog.setBackKeyEnable(false);

        Button startbtn = (Button)btnLayout.findViewById(R.id.button);
        startbtn.setText(R.string.start);
        int state = m_printer.State();
        // The start button starts disabled unless the printer is ready or unsetup; onChangeUIState
        // keeps it in step afterwards.
        if (state != InkjetPrinterUIState.UISTATE_READY && state != InkjetPrinterUIState.UISTATE_UNSETUP) {
            SwitchBtnEnable(startbtn, false);
        }
        startbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( m_bDialogViewFlag == false ){
                    m_bDialogViewFlag = true;
                    m_phase = PHASE_START_DIALOG;
                    m_dialog.show(getFragmentManager(),"reset");
                }
            }
        });

        ConstraintLayout ll = (ConstraintLayout)findViewById(R.id.layout_caution);
        new ExpandableTextView(ll,getString(R.string.precautions),getString(R.string.drain_tray_2)).createExpandableTextView();

        m_bErrorCheck = true;

        m_phase = PHASE_WAIT_START;
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // onRestart acts only during the step flow.
        if( !m_bProcessing ) return;

        // Standby, unsetup or ready here means the printer left the sequence while the activity
        // was stopped, so the spinner and animation are cleared and the screen closes.
        int state = m_printer.State();
        if( state != InkjetPrinterUIState.UISTATE_STANDBY &&
            state != InkjetPrinterUIState.UISTATE_UNSETUP &&
            state != InkjetPrinterUIState.UISTATE_READY) {
            return;
        }

        if( m_progress != null ){
            m_progress.dismiss();
            m_progress = null;
        }
        stopOnAnimation();
        finish();
    }

    @Override
    public void doPositiveClick(String tag) {
        if( tag.equals("draintray") ){
            m_bDialogViewFlag = false;

            // The tray drain request is sent, and then the second dialog is shown at once under
            // the same guard flag.
            m_printer.ReqDrainTray();

            if( m_bDialogViewFlag == false ){
                m_bDialogViewFlag = true;
                m_drainDialog.show(getFragmentManager(),"drain");
            }
        } else if (tag.equals("requestdrain")) {
            m_bDialogViewFlag = false;

            // The resume request goes out for every model, but only IsVG or IsSG printers get the
            // step screens; for others m_phase stays PHASE_START_DIALOG.
            m_printer.ReqResumeSequence();

            if (m_printer.IsVG() || m_printer.IsSG()) {
                setScreenStep1();

                m_bProcessing = true;
                m_phase = PHASE_WAIT_COVER_OPEN;
            }
        }

        super.doPositiveClick(tag);
    }

    @Override
    public void doNegativeClick(String tag) {
        m_bDialogViewFlag = false;
    }

    public void setScreenStep1(){

        CleanupView.cleanupView( findViewById(R.id.header_drain_tray) );
        CleanupView.cleanupView( findViewById(R.id.scroll) );
        setContentView(R.layout.activity_drain_tray_step);
        // InitStepView must run after setContentView because it looks up views in the step layout;
        // steps 2 to 6 reuse these views and change only the texts and frames.
        InitStepView();
        m_txtInfo.setText(getString(R.string.statusbar_20)+"(R)");
        m_txtStepNum.setText("1/6");
        m_txtSubTitle.setText(R.string.STEP1);

        m_imagesResourcesArray = getResources().obtainTypedArray(R.array.draintray_drawable_array_step1);
        startAnimation();
    }

    public void setScreenStep2(){
        m_phase = PHASE_WAIT_VALVE_OPEN;

        m_txtStepNum.setText("2/6");
        m_txtSubTitle.setText(R.string.STEP2);
        m_txtInfo.setText(getString(R.string.drain_tray_3));
        m_imagesResourcesArray = getResources().obtainTypedArray(R.array.draintray_drawable_array_step2);
        startAnimation();
    }

    public void setScreenStep3(){
        m_phase = PHASE_WAIT_COVER_CLOSE;
        m_txtInfo.setText(getString(R.string.statusbar_19)+"(R)");

        m_txtStepNum.setText("3/6");
        m_txtSubTitle.setText(R.string.STEP3);
        m_imagesResourcesArray = getResources().obtainTypedArray(R.array.draintray_drawable_array_step3);
        startAnimation();
    }

    public void setScreenStep4(){
        m_phase = PHASE_WAIT_COVER_OPEN_2;
        m_txtInfo.setText(getString(R.string.statusbar_20)+"(R)");

        m_txtStepNum.setText("4/6");
        m_txtSubTitle.setText(R.string.STEP4);
        m_imagesResourcesArray = getResources().obtainTypedArray(R.array.draintray_drawable_array_step4);
        startAnimation();
    }

    public void setScreenStep5(){
        m_phase = PHASE_WAIT_VALVE_CLOSE;

        m_txtStepNum.setText("5/6");
        m_txtSubTitle.setText(R.string.STEP5);
        m_txtInfo.setText(getString(R.string.drain_tray_4));
        m_imagesResourcesArray = getResources().obtainTypedArray(R.array.draintray_drawable_array_step5);
        startAnimation();
    }

    public void setScreenStep6(){
        m_phase = PHASE_WAIT_COVER_CLOSE_2;
        m_txtInfo.setText(getString(R.string.statusbar_19)+"(R)");

        m_txtStepNum.setText("6/6");
        m_txtSubTitle.setText(R.string.STEP6);
        m_imagesResourcesArray = getResources().obtainTypedArray(R.array.draintray_drawable_array_step6);
        startAnimation();
    }

    private void InitStepView(){
        m_headerlayout = (ConstraintLayout)findViewById(R.id.header_drain_tray_step);
        String tite = getString(R.string.menu_1);
        createHeader(m_headerlayout, tite, this);

        // The return button stays disabled throughout the steps, so the flow cannot be left from
        // the header.
        switchEnableReturnBtn(m_headerlayout,false);

        m_viewAnimation = (ImageView) findViewById(R.id.view_animation);
        m_txtSubTitle = (TextView)findViewById(R.id.text_sub_title);
        m_txtStepNum = (TextView)findViewById(R.id.text_step_num);
        m_txtInfo = (TextView) findViewById(R.id.text_info);
    }

    private void startAnimation(){
        // Frame 0 appears at once. A single-frame array stops any earlier loop and leaves a still
        // image; more frames start a new loop.
        m_viewAnimation.setImageDrawable(m_imagesResourcesArray.getDrawable(0));
        if( m_imagesResourcesArray.length() > 1 ){
            startOnAnimation();
        } else {
            stopOnAnimation();
        }
    }

    private void startOnAnimation(){
        // Any earlier loop is stopped first so two runnables never post at once.
        stopOnAnimation();
        m_timerHandler = new Handler();
        m_timerRunnable = new Runnable() {
            int count = 0;
            int animationDelayTime = 0;
            @Override
            public void run() {
                m_viewAnimation.setImageDrawable(m_imagesResourcesArray.getDrawable(count));

                // hold the last frame twice as long before looping
                if( count < m_imagesResourcesArray.length()-1 ) {
                    ++count;
                    animationDelayTime = ANIMATION_DELAY_TIME;
                } else {
                    count = 0;
                    animationDelayTime = ANIMATION_DELAY_TIME*2;
                }
                m_timerHandler.postDelayed( this , animationDelayTime);
            }
        };
        m_timerHandler.post(m_timerRunnable);
    }

    private void stopOnAnimation(){
        if( m_timerHandler != null ) {
            m_timerHandler.removeCallbacks(m_timerRunnable);
            m_timerHandler = null;
            m_timerRunnable = null;
        }
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();

        // Once the step flow runs, the start button is no longer updated.
        if( m_bProcessing ) return;

        int state = m_printer.State();
        ConstraintLayout btnLayout = (ConstraintLayout)findViewById(R.id.layout_startbtn);
        Button btn = (Button) btnLayout.findViewById(R.id.button);
        if (state != InkjetPrinterUIState.UISTATE_READY && state != InkjetPrinterUIState.UISTATE_UNSETUP) {
            SwitchBtnEnable(btn, false);
        } else {
            SwitchBtnEnable(btn, isRequestOperatingRight());
        }
    }

    @Override
    protected void onReceiveResponse(int major, int minor, int data) {

        if( major == InkjetPrinterUIState.UIMESSAGE_SENSOR_STATE ) {
            // A sensor change does not move steps by itself; it requests the UI state and arms the
            // check for the reply.
            m_printer.GetUIState();
            m_bErrorCheck = true;
        } else if( major == InkjetPrinterUIState.UIMESSAGE_UI_STATE ) {
            // advance the step screens as the cover and valve change state
            if (m_bErrorCheck && m_printer.State() != InkjetPrinterUIState.UISTATE_ERROR) {
                // The else-if chain moves at most one step per message. Step 3 to 4 is handled by
                // the spinner branch below, and the last step only stops the animation.
                if ( m_printer.IsOpenRightMainteCover() && m_phase == PHASE_WAIT_COVER_OPEN) {
                    setScreenStep2();
                } else if (m_printer.IsOpenWasteValve() && m_phase == PHASE_WAIT_VALVE_OPEN) {
                    setScreenStep3();
                } else if (m_printer.IsOpenRightMainteCover() && m_phase == PHASE_WAIT_COVER_OPEN_2) {
                    setScreenStep5();
                } else if (!m_printer.IsOpenWasteValve() && m_phase == PHASE_WAIT_VALVE_CLOSE) {
                    setScreenStep6();
                } else if (!m_printer.IsOpenRightMainteCover() && m_phase == PHASE_WAIT_COVER_CLOSE_2) {
                    stopOnAnimation();
                }
            }
            // While the printer reports maintenance processing, a non-cancelable spinner covers
            // the step screen.
            if (minor == InkjetPrinterUIState.MESSAGE_ARG_UI_SEQUENCE && m_bProcessing) {
                if (m_printer.State() == InkjetPrinterUIState.UISTATE_PROCESSING &&
                        m_printer.StateDetail() == InkjetPrinterUIState.UIDETAIL_MAINTENANCE &&
                        m_printer.ManualCleaningDetailState() == InkjetPrinterUIState.UISEQUENCE_MAINTENANCE_PROCESSING) {
                    // One already up from an earlier response is closed first.
                    if( m_progress != null ){
                        m_progress.dismiss();
                    }
                    m_progress = new ProgressDialog(this);
                    m_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    m_progress.setTitle(getString(R.string.wait));
                    m_progress.setCancelable(false);
                    m_progress.show();
                } else {
                    if( m_progress != null ){
                        m_progress.dismiss();
                        m_progress = null;

                        // Step 4 follows only when a spinner was up, the cover is now closed, and
                        // step 3 is current.
                        if ( !m_printer.IsOpenRightMainteCover() && m_phase == PHASE_WAIT_COVER_CLOSE) {
                            setScreenStep4();
                        }
                    }
                }
            }
            // Cleared after every UI-state message, so the next step check waits for another
            // sensor-state message.
            m_bErrorCheck = false;
        }

        super.onReceiveResponse(major, minor, data);
    }

    @Override
    protected void updateStateMessage() {

        // Power-off processing ends the flow at once: the spinner and animation are cleared, and
        // super is skipped because the activity is finishing.
        if( currentPrinter().State() == InkjetPrinterUIState.UISTATE_PROCESSING && currentPrinter().StateDetail() == InkjetPrinterUIState.UIDETAIL_POWER_OFF ) {
            if( m_progress != null ){
                m_progress.dismiss();
                m_progress = null;
            }
            stopOnAnimation();
            finish();
            return;
        }

        super.updateStateMessage();
    }
}
