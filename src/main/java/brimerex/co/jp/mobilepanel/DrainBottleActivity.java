/*
 * Runs the drain-bottle maintenance flow in three screens: a start screen with a confirmation
 * dialog, a step screen showing the bottle, and a final OK screen. Confirming the dialog sends the
 * drain request and swaps in the step 1 layout, and the OK button on step 2 asks the printer to
 * resume and closes the activity. m_phase records which screen is shown. onChangeUIState and
 * returnAction read it to decide whether to close the screen or cancel the printer sequence. Each
 * screen switch replaces the whole content view, so the header is rebuilt and m_headerlayout is
 * reassigned every time.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class DrainBottleActivity extends HeaderActivity implements DialogAlertListener{

    /**
     * Phase values are ordered, because returnAction treats anything above PHASE_WAIT_START as a
     * sequence already sent to the printer.
     */
    static final int PHASE_WAIT_START = 0;
    static final int PHASE_EMPTY_BOTTLE = 1;
    static final int PHASE_RESET_COUNTER = 2;
    
    /**
     * Milliseconds each bottle frame stays on screen in step 1.
     */
    static final int ANIMETION_DELAY_TIME = 1000;

    ConstraintLayout m_headerlayout;
    CustomAlertDialog m_dialog;

    int m_phase;
    /**
     * Set while the confirmation dialog is up so repeated taps on start do not show it twice;
     * either dialog button clears it.
     */
    boolean m_bDialogViewFlag = false;
    /**
     * Set once the drain request is sent; while true, onChangeUIState closes the activity when the
     * printer reports ready or unsetup.
     */
    boolean m_bProcessing = false;

    /**
     * Non-null only while the step 1 animation loop is running.
     */
    private Handler m_animeHandler;
    private Runnable m_animeRunnable;

    //-----ライフサイクルメソッド----
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drain_bottle_main);

        m_headerlayout = (ConstraintLayout)findViewById(R.id.header_drain_bottle_main);
        String tite = getString(R.string.menu_1);
        createHeader( m_headerlayout, tite, this);

        ConstraintLayout btnLayout = (ConstraintLayout)findViewById(R.id.layout_startbtn);

        String path1 = null;
        int kind = 2;
        String tag = "DrainBottle";
        String message = getString(R.string.drain_5);
        // The dialog is built once and reused on every start tap; its tag "DrainBottle" is what
        // doPositiveClick matches on.
        m_dialog = CustomAlertDialog.newInstance( tag, kind, path1, message );
        m_dialog.setDialogListener(this);

        Button startbtn = (Button)btnLayout.findViewById(R.id.button);
        startbtn.setText(R.string.start);
        startbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( m_bDialogViewFlag == false ){
                    m_bDialogViewFlag = true;
                    m_dialog.show(getFragmentManager(),"DrainBottle");
                }
            }
        });
        ConstraintLayout ll = (ConstraintLayout)findViewById(R.id.layout_explain);
        new ExpandableTextView(ll, getString(R.string.explain),getString(R.string.drain_1) ).createExpandableTextView();

        ll = (ConstraintLayout)findViewById(R.id.layout_caution);
        new ExpandableTextView(ll,getString(R.string.precautions),getString(R.string.drain_ca_0)).createExpandableTextView();

        m_phase = PHASE_WAIT_START;
    }

    @Override
    protected void onDestroy() {
        // The step 1 loop is still posting when the screen closes before its next button.
        if( m_animeHandler != null ) {
            m_animeHandler.removeCallbacks(m_animeRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);
    }

    @Override
    public void doPositiveClick(String tag) {
        if( tag.equals("DrainBottle") ) {
            // The drain request goes out before the screen changes, and m_bProcessing is set only
            // after step 1 is built.
            currentPrinter().ReqMainteDrainBottle();

            setScreenStep1();

            m_bDialogViewFlag = false;
            m_bProcessing = true;
        }
        // super receives every tag, including ones this class does not handle.
        super.doPositiveClick(tag);
    }

    @Override
    public void doNegativeClick(String tag) {
        m_bDialogViewFlag = false;
    }

    public void setScreenStep1(){

        // Views of the outgoing layout are cleaned up before setContentView drops them.
        CleanupView.cleanupView( findViewById(R.id.header_drain_bottle_main) );
        CleanupView.cleanupView( findViewById(R.id.scroll) );
        setContentView(R.layout.activity_drain_bottle_step1);

        // The step layout has its own header id, so onResume's enableShortcutBtn works on this new
        // header from here on.
        m_headerlayout = (ConstraintLayout)findViewById(R.id.header_drain_bottle_step1);
        String tite = getString(R.string.menu_1);
        createHeader(m_headerlayout, tite, this);

        final ImageView bottleImage = (ImageView)findViewById(R.id.view);
        C2032Printer printer = (C2032Printer)currentPrinter();
        // Only printers reporting IsVG or IsSG get the animated bottle; any other model shows one
        // still image and leaves the handler null.
        if( printer.IsVG() || printer.IsSG()){
            m_animeHandler = new Handler();
            m_animeRunnable = new Runnable() {
                int count = 0;
                @Override
                public void run() {
                    // count cycles 0, 1, 2, 0, so each of the three frames shows for 1000 ms and
                    // the cycle repeats every 3 seconds.
                    switch( count ) {
                        case 0:
                            bottleImage.setImageResource(R.drawable.animation_maintenancedrainbottlelayer_1_0);
                            count++;
                            break;
                        case 1:
                            bottleImage.setImageResource(R.drawable.animation_maintenancedrainbottlelayer_1_1);
                            count++;
                            break;
                        case 2:
                            bottleImage.setImageResource(R.drawable.animation_maintenancedrainbottlelayer_1_2);
                            count = 0;
                            break;
                    }
                    // The runnable reposts itself, so the loop ends only through removeCallbacks.
                    m_animeHandler.postDelayed( this, ANIMETION_DELAY_TIME );
                }
            };
            m_animeHandler.post(m_animeRunnable);
        } else {
            bottleImage.setImageDrawable(getDrawable(R.drawable.img_drainbottle));
        }

        ConstraintLayout btnLayout = (ConstraintLayout)findViewById(R.id.layout_nextbtn);
        Button nextbtn = (Button)btnLayout.findViewById(R.id.button);
        nextbtn.setText(R.string.next);
        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the fields after stopping lets onDestroy skip its removeCallbacks.
                if( m_animeHandler != null ) {
                    m_animeHandler.removeCallbacks(m_animeRunnable);
                    m_animeHandler = null;
                    m_animeRunnable = null;
                }
                setScreenStep2();
            }
        });

        ConstraintLayout ll = (ConstraintLayout)findViewById(R.id.layout_caution);
        new ExpandableTextView(ll,getString(R.string.precautions),getString(R.string.drain_ca_1)).createExpandableTextView();

        m_phase = PHASE_EMPTY_BOTTLE;
    }

    public void setScreenStep2(){

        CleanupView.cleanupView( findViewById(R.id.header_drain_bottle_step1) );
        CleanupView.cleanupView( findViewById(R.id.scroll) );
        setContentView(R.layout.activity_drain_bottle_step2);

        m_headerlayout = (ConstraintLayout)findViewById(R.id.header_drain_bottle_step2);
        String tite = getString(R.string.menu_1);
        createHeader(m_headerlayout, tite, this);

        ConstraintLayout btnLayout = (ConstraintLayout)findViewById(R.id.layout_okbtn);

        Button okbtn = (Button)btnLayout.findViewById(R.id.button);
        okbtn.setText(R.string.ok);
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resume request is sent before the activity closes.
                currentPrinter().ReqResumeSequence();

                finish();
            }
        });

        m_phase = PHASE_RESET_COUNTER;
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();

        // printer states 2 and 3 allow starting the drain sequence
        boolean bState = false;
        int state = currentPrinter().State();
        if( state == InkjetPrinterUIState.UISTATE_READY || state == InkjetPrinterUIState.UISTATE_UNSETUP ){
            bState = true;
        }
        if( bState && !isRequestOperatingRight() )bState = false;

        // findViewById may return null once a step layout has replaced the main one, so the start
        // button is only updated when it is found.
        ConstraintLayout btnLayout = (ConstraintLayout)findViewById(R.id.layout_startbtn);
        if( btnLayout != null ) {
            Button btn = (Button) btnLayout.findViewById(R.id.button);
            SwitchBtnEnable( btn, bState );
        }

        // After the drain request, a return to ready or unsetup ends the flow and closes the
        // screen.
        if( m_bProcessing ){
            if( state == InkjetPrinterUIState.UISTATE_READY || state == InkjetPrinterUIState.UISTATE_UNSETUP ){
                m_bProcessing = false;

                finish();
            }
        }

        // Standby while step 1 or step 2 is shown also closes the screen.
        if( state == InkjetPrinterUIState.UISTATE_STANDBY ){
            if( m_phase == PHASE_EMPTY_BOTTLE || m_phase == PHASE_RESET_COUNTER ){
                finish();
            }
        }
    }

    @Override
    protected void returnAction()
    {
        // A cancel is sent only once the drain request has gone out, that is, after the
        // confirmation dialog was accepted.
        if( m_phase > PHASE_WAIT_START ){
            currentPrinter().ReqCancelSequence();
        }
        super.returnAction();
    }
}
