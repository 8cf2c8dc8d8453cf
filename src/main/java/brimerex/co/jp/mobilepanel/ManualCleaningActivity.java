/*
 * Runs a manual cleaning flow for an inkjet printer across two layouts. A start screen's button
 * opens a confirmation dialog, and its OK requests the maintenance sequence and swaps in a step
 * screen. On the step screen, horizontal flings move through 13 pages, each loading a typed array
 * of drawables that a self-reposting Handler runnable cycles when the array has more than one
 * frame. The step screen's OK opens an end dialog whose positive answer requests the resume
 * sequence and finishes the activity. m_phase, m_bDialogViewFlag and m_bProcessing are shared by
 * the click handlers, the dialog callbacks and the printer state callbacks, and those callbacks
 * can also finish the activity.
 */
package brimerex.co.jp.mobilepanel;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

/**
 * Receives both dialogs' answers through DialogAlertListener and tells them apart by the dialog
 * name each was created with.
 */
public class ManualCleaningActivity extends HeaderActivity implements DialogAlertListener {
    private static final String DIALOG_NAME_START = "ManualCleaning_Start";
    private static final String DIALOG_NAME_END = "ManualCleaning_End";

    /**
     * The phase stays at the start value until the Start button shows the dialog, and reaches the
     * manual cleaning phase only at the end of setManualScreen.
     */
    static final int PHASE_WAIT_START = -1;
    static final int PHASE_START_DIALOG = 0;
    static final int PHASE_MANUAL_CLEANING = 1;

    /**
     * Horizontal pixel distance between a fling's down and up events; for example, moving from
     * x=400 to x=250 is 150, which is over 120 and so turns the page forward.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Pages are indexed 0 to 12 in code and shown to the user as 1 to 13.
     */
    static final int NUM_OF_PAGE = 13;
    static final int PAGE_NUM_START = 0;
    static final int PAGE_NUM_END = (NUM_OF_PAGE - 1);

    /**
     * Milliseconds between animation frames; the last frame is instead held for 2000 ms before the
     * loop restarts.
     */
    static final int ANIMETION_DELAY_TIME = 1000;

    TextView m_stepTittle;
    TextView m_stepNum;
    /**
     * One dot per page, filled only in setManualScreen; setPageDotEnable touches every entry, so
     * all 13 must be found in the step layout.
     */
    ImageView m_pageDot[] = new ImageView[NUM_OF_PAGE];

    int m_phase;
    /**
     * Set when the start dialog is shown and cleared by either dialog answer, so repeated taps
     * cannot show the dialog twice.
     */
    boolean m_bDialogViewFlag = false;
    private GestureDetector m_gestureDectector;
    private TypedArray m_imagesResourcesArray = null;
    ImageView m_animeView;
    CustomAlertDialog m_dialog;

    /**
     * True from the start dialog's OK until the end dialog's OK or until the printer returns to
     * ready or unsetup.
     */
    boolean m_bProcessing = false;

    ConstraintLayout m_headerlayout;

    /**
     * Both stay null while no animation runs, which is what stopOnAnimation checks.
     */
    Handler m_timerHandler;
    Runnable m_timerRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_cleaning);

        // Header
        m_headerlayout = findViewById(R.id.header_manual_cleaning);
        String text = getString(R.string.menu_1);
        createHeader(m_headerlayout, text, this);

        // Tab
        ConstraintLayout btnitem = findViewById(R.id.layout_startbtn);
        // Only the Start button shows this dialog; setManualScreen later replaces it with the end
        // dialog.
        m_dialog = CustomAlertDialog.newInstance(DIALOG_NAME_START, 2, null, getString(R.string.cleaning_8));
        m_dialog.setDialogListener(this);
        Button button = btnitem.findViewById(R.id.button);
        button.setText(R.string.start);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!m_bDialogViewFlag) {
                    m_bDialogViewFlag = true;
                    m_dialog.show(getFragmentManager(), DIALOG_NAME_START);
                    m_phase = PHASE_START_DIALOG;
                }
            }
        });

        // Note
        ConstraintLayout description = findViewById(R.id.layout_detail_description);
        String title = getString(R.string.precautions);
        ConstraintLayout cutline1 = findViewById(R.id.layout_manual_cleaning_explanation);
        ExpandableMultiLineTextView exset= new ExpandableMultiLineTextView(description , title, cutline1);
        exset.createExpandableTextView();

        // Phase
        m_phase = PHASE_WAIT_START;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy(){
        // stopOnAnimation must run here because the runnable keeps reposting itself and would
        // otherwise keep touching the views after destruction.
        m_dialog = null;
        m_gestureDectector = null;
        stopOnAnimation();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);

        // Syncs the completion button with the printer's current sequence; where the current
        // layout has no such button, the null check in onChangeUISequence skips it.
        onChangeUISequence();
    }

    ///////////////////////////////////////////
    @Override
    public void doPositiveClick(String name){
        if(name.equals(DIALOG_NAME_START)){
            m_bDialogViewFlag = false;
            // The flag is set before the request, so a later state callback that sees ready or
            // unsetup treats the sequence as finished.
            m_bProcessing = true;
            currentPrinter().ReqMaintenanceSequence(0, 0);
            setManualScreen();
        } else if(name.equals(DIALOG_NAME_END)){
            m_bDialogViewFlag = false;
            m_bProcessing = false;
            currentPrinter().ReqResumeSequence();
            // Clears the step layout's header, drops the detector so no further flings are
            // handled, and stops the timer before finishing.
            CleanupView.cleanupView(findViewById(R.id.header_manual_cleaning_step));
            m_gestureDectector = null;
            stopOnAnimation();
            finish();
        }
        // The base class is notified for either dialog name, after this class's own handling.
        super.doPositiveClick(name);
    }

    @Override
    public void doNegativeClick(String name){
        // Only the flag is reset, so cancelling the start dialog leaves the phase at
        // PHASE_START_DIALOG and the Start button usable again.
        m_bDialogViewFlag = false;
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();

        // Start is enabled only when the printer is ready or unsetup and isRequestOperatingRight
        // also returns true.
        boolean bEnable = (currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY || currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP);
        bEnable = bEnable && isRequestOperatingRight();

        ConstraintLayout btnitem = findViewById(R.id.layout_startbtn);
        if(btnitem != null) {
            Button button = btnitem.findViewById(R.id.button);
            SwitchBtnEnable(button, bEnable);
        }

        // Finishes the activity when the printer drops to standby while the step screen is
        // showing.
        if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY && m_phase == PHASE_MANUAL_CLEANING){
            finish();
        }

        if(m_bProcessing) {
            // While processing, a return to ready or unsetup finishes the activity without waiting
            // for the end dialog.
            if (currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY || currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP) {
               m_bProcessing = false;
               finish();
            }
        }
    }

    @Override
    protected void onChangeUISequence() {
        super.onChangeUISequence();

        ConstraintLayout btnitem = findViewById(R.id.layout_compbtn);
        if(btnitem != null) {
            Button button = btnitem.findViewById(R.id.button);
            // Completion stays disabled unless the printer is in manual cleaning and its detail
            // state is the maintenance wait sequence.
            SwitchBtnEnable(button, (currentPrinter().IsManualCleaningState() && currentPrinter().ManualCleaningDetailState() == InkjetPrinterUIState.UISEQUENCE_MAINTENANCE_WAIT));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The detector exists only after setManualScreen, so touches are handled only in that
        // phase, and not once the end dialog's OK has dropped it.
        if (m_phase == PHASE_MANUAL_CLEANING && m_gestureDectector != null) {
            return m_gestureDectector.onTouchEvent(event);
        }
        return false;
    }

    private void setManualScreen(){
        // root viewをclear
        CleanupView.cleanupView(findViewById(R.id.header_manual_cleaning));
        CleanupView.cleanupView(findViewById(R.id.scroll));

        // The OK listener below reads m_dialog only when clicked, so it shows the end dialog
        // assigned a few lines further down.
        m_dialog = null;
        // 次のレイアウトへ
        setContentView(R.layout.activity_manual_cleaning_step);

        m_headerlayout = findViewById(R.id.header_manual_cleaning_step);
        createHeader(m_headerlayout, getString(R.string.menu_1), this);
        // The return button is disabled on the step screen, so leaving it goes through the end
        // dialog or a printer state change.
        switchEnableReturnBtn(m_headerlayout, false);

        ConstraintLayout btnitem2 = findViewById(R.id.layout_compbtn);
        Button button = btnitem2.findViewById(R.id.button);
        button.setText(R.string.ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.show(getFragmentManager(), DIALOG_NAME_END);
            }
        });

        m_dialog = CustomAlertDialog.newInstance(DIALOG_NAME_END, 2, null, getString(R.string.man_cleaning_5));
        m_dialog.setDialogListener(this);

        m_gestureDectector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // The page index lives inside this listener, so each new detector starts again at page
            // 0.
            int crrentPageNum = PAGE_NUM_START;
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                // A leftward fling (start x larger than end x) advances and a rightward one goes
                // back; at page 12 a leftward fling, or at page 0 a rightward one, changes
                // nothing.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && crrentPageNum < PAGE_NUM_END ) {
                    crrentPageNum++;
                    setAnimation(crrentPageNum);
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && crrentPageNum > PAGE_NUM_START ) {
                    crrentPageNum--;
                    setAnimation(crrentPageNum);
                }

                // Returns false whether or not the page changed.
                return false;
            }
        });

        m_pageDot[0] = (ImageView)findViewById(R.id.image_dot0);
        m_pageDot[1] = (ImageView)findViewById(R.id.image_dot1);
        m_pageDot[2] = (ImageView)findViewById(R.id.image_dot2);
        m_pageDot[3] = (ImageView)findViewById(R.id.image_dot3);
        m_pageDot[4] = (ImageView)findViewById(R.id.image_dot4);
        m_pageDot[5] = (ImageView)findViewById(R.id.image_dot5);
        m_pageDot[6] = (ImageView)findViewById(R.id.image_dot6);
        m_pageDot[7] = (ImageView)findViewById(R.id.image_dot7);
        m_pageDot[8] = (ImageView)findViewById(R.id.image_dot8);
        m_pageDot[9] = (ImageView)findViewById(R.id.image_dot9);
        m_pageDot[10] = (ImageView)findViewById(R.id.image_dot10);
        m_pageDot[11] = (ImageView)findViewById(R.id.image_dot11);
        m_pageDot[12] = (ImageView)findViewById(R.id.image_dot12);

        m_animeView = (ImageView)findViewById(R.id.view_animation);
        m_stepTittle = (TextView)findViewById(R.id.text_sub_title);
        m_stepNum = (TextView)findViewById(R.id.text_step_num);

        // Set Start page.
        setAnimation(PAGE_NUM_START);

        m_phase = PHASE_MANUAL_CLEANING;
    }

    private void setAnimation(int pageNum){
        // Pages 2, 7, 9 and 10 choose between two arrays by IsPrintCutModel; any other number
        // outside 0 to 12 returns at once and leaves the screen unchanged.
        switch (pageNum) {
            case 0:
                m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step1);
                break;
            case 1:
                m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step2);
                break;
            case 2:
                if(currentPrinter().IsPrintCutModel()) {
                    m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step3);
                } else {
                    m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step3_p);
                }
                break;
            case 3:
                m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step4);
                break;
            case 4:
                m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step5);
                break;
            case 5:
                m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step6);
                break;
            case 6:
                m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step7);
                break;
            case 7:
                if(currentPrinter().IsPrintCutModel()) {
                    m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step8);
                } else {
                    m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step8_p);
                }
                break;
            case 8:
                m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step9);
                break;
            case 9:
                if(currentPrinter().IsPrintCutModel()) {
                    m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step10);
                } else {
                    m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step10_p);
                }
                break;
            case 10:
                if(currentPrinter().IsPrintCutModel()) {
                    m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step11);
                } else {
                    m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step11_p);
                }
                break;
            case 11:
                m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step12);
                break;
            case 12:
                m_imagesResourcesArray = getResources().obtainTypedArray(R.array.manual_cleaning_drawable_array_step13);
                break;
            default:
                return;
        }

        // For pageNum 4 the title shows the STEP string followed by 5, and the counter shows 5/13.
        m_stepTittle.setText(getString(R.string.STEP) + String.valueOf(pageNum + 1));
        m_stepNum.setText(String.valueOf(pageNum + 1) + "/" + String.valueOf((NUM_OF_PAGE)));

        // startアニメーションを表示する。
        m_animeView.setImageDrawable(m_imagesResourcesArray.getDrawable(0));
        // A multi-frame array starts the timer, while a single frame stops any timer left from the
        // previous page, so a still image is not overwritten.
        if(m_imagesResourcesArray.length() > 1){
            startOnAnimation();
        } else {
            stopOnAnimation();
        }

        // Runs last, after the image and text, so only the dot for the shown page is enabled.
        setPageDotEnable(pageNum);
    };

    /**アニメーション開始*/
    private void startOnAnimation(){
        // Stopping first ensures only one reposting runnable chain is alive at a time.
        stopOnAnimation();
        m_timerHandler = new Handler();
        m_timerRunnable = new Runnable() {
            // With a three-frame array, the runs show frames 0, 1 and 2 at 1000 ms apart, then
            // count resets to 0 and the next run comes after 2000 ms; the first post shows frame 0
            // again right after setAnimation set it.
            int count = 0;
            int animationDelayTime = 0;
            @Override
            public void run() {
                m_animeView.setImageDrawable(m_imagesResourcesArray.getDrawable(count));
                if(count < m_imagesResourcesArray.length() - 1){
                    ++count;
                    animationDelayTime = ANIMETION_DELAY_TIME;
                } else {
                    count = 0;
                    animationDelayTime = 2000;
                }
                // Each run reposts itself, so only removeCallbacks in stopOnAnimation ends the
                // loop.
                m_timerHandler.postDelayed(this, animationDelayTime);
            }
        };
        m_timerHandler.post(m_timerRunnable);
    }

    /**アニメーション停止*/
    private void stopOnAnimation(){
        // Does nothing when no timer exists, so onDestroy and the first single-frame page can call
        // it freely.
        if(m_timerHandler != null) {
            m_timerHandler.removeCallbacks(m_timerRunnable);
            m_timerHandler = null;
            m_timerRunnable = null;
        }
    }

    private void setPageDotEnable(int pageNum){
        // Enables only the dot whose index equals pageNum and disables the other twelve.
        for(int page = 0; page < NUM_OF_PAGE; ++page){
            if(page == pageNum){
                m_pageDot[page].setEnabled(true);
            } else {
                m_pageDot[page].setEnabled(false);
            }
        }
    }



}
