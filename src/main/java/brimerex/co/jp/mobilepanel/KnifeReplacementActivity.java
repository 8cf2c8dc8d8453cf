/*
 * Walks the user through replacing the knife as a sequence of phases held in m_phase: a start
 * screen, a confirmation dialog, a screen waiting for the front cover to open, an animated
 * replacement screen, and a screen waiting for the cover to close. Each screen change cleans up
 * the previous layout's views, calls setContentView, rebuilds the header and disables its return
 * button. Printer replies arrive in onReceiveResponse, where a sensor-state reply requests the UI
 * state. The UI-state reply that follows advances the phase only if the printer is not in error.
 * onChangeUIState enables the start button and closes the activity when the printer becomes idle
 * again, or drops to standby partway through.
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
 * Implementing DialogAlertListener routes the confirmation dialog's buttons back to
 * doPositiveClick and doNegativeClick.
 */
public class KnifeReplacementActivity extends HeaderActivity implements DialogAlertListener {
    /**
     * m_phase only moves forward through these values in this order (-1, 0, 1, 2, 3).
     * onReceiveResponse, onChangeUIState and onDestroy compare m_phase against them to decide what
     * to do.
     */
    static final int PHASE_WAIT_START = -1;
    static final int PHASE_START_DIALOG = 0;
    static final int PHASE_WAIT_COVER_OPEN = 1;
    static final int PHASE_KNIFE_REPLACE = 2;
    static final int PHASE_WAIT_COVER_CLOSE = 3;
    /**
     * Milliseconds between animation frames, given to postDelayed. The seven frames take 7 × 1500
     * = 10500 ms per loop.
     */
    static final int ANIMETION_DELAY_TIME = 1500;


    CustomAlertDialog m_dialog;

    /**
     * Both fields are created only in setScreenStep2. They stay null until then and are nulled
     * again in onDestroy.
     */
    Handler m_timerHandler;
    Runnable m_timerRunnable;
    int m_phase;
    ConstraintLayout m_headerlayout;
    C2032Printer m_printer;
    /**
     * Set by a sensor-state reply and cleared after the next UI-state reply, so a cover check runs
     * only on the UI state that follows a fresh sensor reading.
     */
    boolean m_bErrorCheck;

    /**
     * Blocks a second dialog on repeated taps. Both dialog callbacks clear it.
     */
    boolean m_bDialogViewFlag = false;
    /**
     * True from the confirmed start onward. While it is set, onChangeUIState finishes the activity
     * once the printer is READY or UNSETUP again.
     */
    boolean m_bProcessing = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knife_replacement_main);

        m_headerlayout = findViewById(R.id.header_knife_replacement_main);
        String headerTitle = getString(R.string.menu_1);
        createHeader(m_headerlayout, headerTitle, this);

        ConstraintLayout startButton = findViewById(R.id.layout_startbtn);
        // Confirmation dialog shown before the replacement starts
        m_dialog = CustomAlertDialog.newInstance( "KnifeReplacement", 2,
                null, getString(R.string.knife_rep_3));
        m_dialog.setDialogListener(this);

        Button start = startButton.findViewById(R.id.button);
        start.setText(R.string.start);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_bDialogViewFlag == false) {
                    m_bDialogViewFlag = true;
                    m_dialog.show(getFragmentManager(), "KnifeReplacement");
                    // A negative click does not reset this, so after a cancel m_phase stays at
                    // PHASE_START_DIALOG, not PHASE_WAIT_START.
                    m_phase = PHASE_START_DIALOG;
                }
            }
        });


        TextView txt_caution_title = findViewById(R.id.txt_caution_title);
        txt_caution_title.setText(R.string.caution_title);
        TextView txt_caution_body = findViewById(R.id.txt_caution_body);
        txt_caution_body.setText(R.string.caution_text);

        ConstraintLayout layout_explain = findViewById(R.id.layout_explain);
        String strTitle = getString(R.string.explain);
        String strText = getString(R.string.knife_rep_1);

        ExpandableTextView expandableTextView = new ExpandableTextView(layout_explain, strTitle, strText);
        expandableTextView.createExpandableTextView();

        ConstraintLayout layout_caution = findViewById(R.id.layout_caution);
        String strTitle2 = getString(R.string.precautions);
        String strText2 = getString(R.string.knife_rep_2);

        ExpandableTextView expandableTextView2 = new ExpandableTextView(layout_caution, strTitle2, strText2);
        expandableTextView2.createExpandableTextView();

        m_phase = PHASE_WAIT_START;
        // The cast requires the current printer to be a C2032Printer; any other type throws
        // ClassCastException here.
        m_printer =(C2032Printer)currentPrinter();
        m_bErrorCheck = false;
    }

    @Override
    protected void onDestroy() {
        // Only in this phase is the animation runnable still scheduled. Before step 2 the handler
        // is null, and the Next button has already removed the callbacks.
        if(m_phase == PHASE_KNIFE_REPLACE)
        {
            m_timerHandler.removeCallbacks(m_timerRunnable);
        }
        CleanupView.cleanupView(findViewById(R.id.header_knife_replacement_main));
        CleanupView.cleanupView(findViewById(R.id.header_knife_replacement_step1));
        CleanupView.cleanupView(findViewById(R.id.header_knife_replacement_step2));
        CleanupView.cleanupView(findViewById(R.id.header_knife_replacement_step3));
        CleanupView.cleanupView(findViewById(R.id.scroll));

        // Dropping the references also releases the runnable, which holds the ImageView it looked
        // up.
        m_timerHandler = null;
        m_timerRunnable = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses whichever header is current, because each step screen re-points m_headerlayout.
        enableShortcutBtn(m_headerlayout);
    }

    @Override
    public void doPositiveClick(String strTag) {
        if (strTag.equals("KnifeReplacement")) {
            setScreenStep1();
            // Starts the printer-side sequence with these arguments. The screen switches first, so
            // the cover check in step 1 runs on the new layout.
            m_printer.ReqMaintenanceSequence(513,0);
            m_bDialogViewFlag = false;
            m_bProcessing = true;
        }

        // The base class still gets every tag, including tags this activity ignores.
        super.doPositiveClick(strTag);
    }

    @Override
    public void doNegativeClick(String strTag) {
        // Only the double-show guard is cleared; the phase and screen stay as they are.
        m_bDialogViewFlag = false;
    }


    public void setScreenStep1() {

        // The main layout's views are cleaned up before setContentView replaces them.
        CleanupView.cleanupView(findViewById(R.id.header_knife_replacement_main));
        CleanupView.cleanupView(findViewById(R.id.scroll));

        setContentView(R.layout.activity_knife_replacement_step1);
        TextView info = (TextView)findViewById(R.id.text_info);
        info.setText(getString(R.string.statusbar_20)+"(F)");
        // Re-pointed so later header calls, such as enableShortcutBtn in onResume, act on this
        // screen's header.
        m_headerlayout = (ConstraintLayout) findViewById(R.id.header_knife_replacement_step1);
        String headerTitle = getString(R.string.menu_1);
        createHeader(m_headerlayout, headerTitle, this);
        // The return button is disabled so the user cannot leave through the header partway
        // through the sequence.
        switchEnableReturnBtn(m_headerlayout,false);

        // The reply arrives as UIMESSAGE_SENSOR_STATE in onReceiveResponse. That handler asks for
        // the UI state, whose reply checks whether the front cover is open.
        m_printer.GetSensorStatus();

        m_phase = PHASE_WAIT_COVER_OPEN;
    }

    public void setScreenStep2(){
        CleanupView.cleanupView(findViewById(R.id.header_knife_replacement_step1));
        CleanupView.cleanupView(findViewById(R.id.scroll));

        setContentView(R.layout.activity_knife_replacement_step2);
        m_headerlayout = (ConstraintLayout) findViewById(R.id.header_knife_replacement_step2);
        String headerTitle = getString(R.string.menu_1);
        createHeader(m_headerlayout, headerTitle, this);
        switchEnableReturnBtn(m_headerlayout,false);

        ConstraintLayout nextbutton = findViewById(R.id.layout_nextbtn);
        Button next = nextbutton.findViewById(R.id.button);
        next.setText(R.string.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation is stopped before step 3 replaces the layout that holds its
                // ImageView.
                m_timerHandler.removeCallbacks(m_timerRunnable);
                setScreenStep3();

                // The printer is told to resume only after the screen has moved to the cover-close
                // wait.
                m_printer.ReqResumeSequence();
            }
        });

        // The Handler posts to the looper of the thread creating it, so the frames run on the UI
        // thread.
        m_timerHandler = new Handler();
        // Cycles through the animation frames, using the print-only artwork on non print/cut models
        m_timerRunnable = new Runnable() {
            // Frame index from 0 to 6. Frame 6 wraps it back to 0, so the loop runs until its
            // callbacks are removed.
            int count = 0;

            // Looked up once, when the runnable is built, so it refers to the step 2 layout's
            // view.
            ImageView animetionImage = (ImageView) findViewById(R.id.view_animation);


            @Override
            public void run() {
                switch (count)
                {
                    case 0:
                        // The printer is checked on every frame; non print/cut models get the "_p"
                        // artwork.
                        if(currentPrinter().IsPrintCutModel()){
                            animetionImage.setImageResource(R.drawable.animation_maintenanceknifereplacementlayer_2_0);
                        }
                        else{
                            animetionImage.setImageResource(R.drawable.animation_maintenanceknifereplacementlayer_2_0_p);
                        }
                        count++;
                        break;
                    case 1:
                        if(currentPrinter().IsPrintCutModel()) {
                            animetionImage.setImageResource(R.drawable.animation_maintenanceknifereplacementlayer_2_1);
                        }
                        else{
                            animetionImage.setImageResource(R.drawable.animation_maintenanceknifereplacementlayer_2_1_p);
                        }
                        count++;
                        break;
                    case 2:
                        if(currentPrinter().IsPrintCutModel()) {
                            animetionImage.setImageResource(R.drawable.animation_maintenanceknifereplacementlayer_2_2);
                        }
                        else{
                            animetionImage.setImageResource(R.drawable.animation_maintenanceknifereplacementlayer_2_2_p);
                        }
                        count++;
                        break;
                    // Frames 3 and 4 use the same artwork for both model types.
                    case 3:
                        animetionImage.setImageResource(R.drawable.animation_maintenanceknifereplacementlayer_2_3);
                        count++;
                        break;
                    case 4:
                        animetionImage.setImageResource(R.drawable.animation_maintenanceknifereplacementlayer_2_4);
                        count++;
                        break;
                    case 5:
                        if(currentPrinter().IsPrintCutModel()) {
                            animetionImage.setImageResource(R.drawable.animation_maintenanceknifereplacementlayer_2_5);
                        }
                        else{
                            animetionImage.setImageResource(R.drawable.animation_maintenanceknifereplacementlayer_2_5_p);
                        }
                        count++;
                        break;
                    case 6:
                        if(currentPrinter().IsPrintCutModel()) {
                            animetionImage.setImageResource(R.drawable.animation_maintenanceknifereplacementlayer_2_6);
                        }
                        else{
                            animetionImage.setImageResource(R.drawable.animation_maintenanceknifereplacementlayer_2_6_p);
                        }
                        count = 0;
                        break;
                }
                // Each run schedules the next one. Only removeCallbacks, from the Next button or
                // onDestroy, stops the loop.
                m_timerHandler.postDelayed(this, ANIMETION_DELAY_TIME);
            }
        };

        // The first frame is shown at once; later frames come every ANIMETION_DELAY_TIME ms.
        m_timerHandler.post(m_timerRunnable);

        // The reply sets the Next button's enabled state. m_bErrorCheck is false by then, so that
        // reply cannot move the phase.
        m_printer.GetUIState();

        m_phase = PHASE_KNIFE_REPLACE;
    }

    public void setScreenStep3(){
        CleanupView.cleanupView(findViewById(R.id.header_knife_replacement_step2));
        CleanupView.cleanupView(findViewById(R.id.scroll));

        setContentView(R.layout.activity_knife_replacement_step3);
        TextView info = (TextView)findViewById(R.id.text_info);
        info.setText(getString(R.string.statusbar_19)+"(F)");
        m_headerlayout = (ConstraintLayout) findViewById(R.id.header_knife_replacement_step3);
        String headerTitle = getString(R.string.menu_1);
        createHeader(m_headerlayout, headerTitle, this);
        switchEnableReturnBtn(m_headerlayout,false);

        // A new sensor reading starts the same check as step 1, this time for the cover being
        // closed.
        m_printer.GetSensorStatus();

        m_phase = PHASE_WAIT_COVER_CLOSE;
    }

    @Override
    protected void onReceiveResponse(int argInt1, int argInt2, int argInt3) {
        // The sensor reply alone changes no screen. It requests the UI state and arms the check
        // for that reply.
        if(argInt1 == InkjetPrinterUIState.UIMESSAGE_SENSOR_STATE)
        {
            m_printer.GetUIState();
            m_bErrorCheck = true;
        }
        else if(argInt1 == InkjetPrinterUIState.UIMESSAGE_UI_STATE){

            // The phase advances only on the UI state that follows a sensor reply, and never while
            // the printer reports an error.
            if(m_bErrorCheck && m_printer.State() != InkjetPrinterUIState.UISTATE_ERROR){

                // For example, phase 1 with the cover open goes to step 2. Phase 3 with the cover
                // closed ends the activity. Any other combination leaves the screen unchanged.
                if(m_printer.IsOpenFrontCover() == true && m_phase == PHASE_WAIT_COVER_OPEN){
                    setScreenStep2();
                }
                else if(m_printer.IsOpenFrontCover() == false && m_phase == PHASE_WAIT_COVER_CLOSE){
                    CleanupView.cleanupView(findViewById(R.id.header_knife_replacement_step3));
                    CleanupView.cleanupView(findViewById(R.id.scroll));
                    finish();
                }
            }

            // While replacing, Next is enabled only when the detailed state is
            // UISEQUENCE_MAINTENANCE_WAIT. The null check skips the update if the current layout
            // has no Next button.
            if(m_phase == PHASE_KNIFE_REPLACE){
                ConstraintLayout nextbutton = findViewById(R.id.layout_nextbtn);
                if(nextbutton != null){
                    Button next = nextbutton.findViewById(R.id.button);
                    SwitchBtnEnable(next, m_printer.ManualCleaningDetailState() == InkjetPrinterUIState.UISEQUENCE_MAINTENANCE_WAIT);
                }
            }

            // Cleared on every UI-state reply, so only the next sensor reply can arm another cover
            // check.
            m_bErrorCheck = false;
        }
        super.onReceiveResponse(argInt1, argInt2, argInt3);
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();
        boolean bEnable = false;
        // Start is enabled only when the printer is READY or UNSETUP and the request operating
        // right is held.
        if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY || currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP)
        {
            bEnable = true;
        }
        bEnable = bEnable&&isRequestOperatingRight();
        ConstraintLayout startButton = findViewById(R.id.layout_startbtn);
        // The start button exists only in the main layout, so this is skipped on the step screens.
        if(startButton != null){
            Button start = startButton.findViewById(R.id.button);
            SwitchBtnEnable(start, bEnable);
        }

        // After the sequence starts, the printer returning to READY or UNSETUP ends the activity,
        // whatever the phase.
        if(m_bProcessing){
            if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY || currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP){
                m_bProcessing = false;

                CleanupView.cleanupView(findViewById(R.id.header_knife_replacement_step2));
                CleanupView.cleanupView(findViewById(R.id.scroll));
                finish();
            }
        }
        // Standby during phases 1–3 ends the activity. Phases -1 and 0 are not affected, so the
        // start screen stays open.
        if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY){
            if(m_phase == PHASE_KNIFE_REPLACE || m_phase == PHASE_WAIT_COVER_OPEN || m_phase == PHASE_WAIT_COVER_CLOSE){
                finish();
            }
        }

    }
}
