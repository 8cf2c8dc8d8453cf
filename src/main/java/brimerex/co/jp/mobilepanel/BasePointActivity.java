/*
 * Lets the user jog the printer's tool with four arrow buttons and save the position as the base
 * point. A tap on an arrow sends one move, while a long press starts a background thread that
 * keeps sending moves until m_bRepeat is cleared. onStart asks the printer to enter cursor mode,
 * and onStop leaves it if the printer is still in the move-cursor detail state. The state, detail
 * and sequence callbacks recompute which buttons are enabled, and they show or dismiss a progress
 * dialog. They also close the screen on certain transitions, using m_bMoveCursorFlag to remember
 * that cursor mode was reached.
 */
package brimerex.co.jp.mobilepanel;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterCommand;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.PrinterCollection;

public class BasePointActivity extends HeaderActivity{

    ConstraintLayout m_headerlayout;

    /**
     * Direction codes passed to ReqMoveCursor. The repeat thread reads m_direction on every pass,
     * so it moves in whichever direction was set last.
     */
    static final int DIRECTION_UP = 90;
    static final int DIRECTION_LEFT = 0;
    static final int DIRECTION_RIGHT = 180;
    static final int DIRECTION_DOWN = 270;
    /**
     * Delay in milliseconds between animation frames, given to Handler.postDelayed.
     */
    static final int ANIMETION_DELAY_TIME = 2000;
    private ImageView m_animationImage;
    Handler m_timerHandler;
    Runnable m_timerRunnable;

    ProgressDialog m_processingDialog;


    Thread m_thread;
    /**
     * Cleared when a finger lifts off an arrow or the scroll view or its gesture is cancelled, by
     * the stop response in onReceiveResponse, or in onDestroy. The repeat thread sees the change
     * on its next loop check.
     */
    volatile boolean m_bRepeat = false;

    //方向（DIRECTION_～）
    int m_direction = 0;

    /**
     * Filled from ToolPosition() elements 0 and 1 when a tool-position parameter reply arrives.
     */
    int m_scan = 0;
    int m_feed = 0;

    /**
     * Set once the detail state reaches move-cursor. After that, onChangeUIState closes the screen
     * as soon as the state is neither processing nor error. It is cleared in onStop and before
     * each such finish.
     */
    boolean m_bMoveCursorFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_basepoint);

        m_headerlayout = ((ConstraintLayout) findViewById(R.id.header_basepoint));
        switchEnableReturnBtn(m_headerlayout, false);

        String strTitle = getString(R.string.shrtcut_0);
        createHeader(m_headerlayout, strTitle, this);

        m_animationImage = ((ImageView) findViewById(R.id.view_animation));
        m_timerHandler = new Handler();
        // Each run shows one frame and reposts itself, so the animation keeps going until
        // onDestroy removes it. On print-cut models, count alternates 0→1→0, showing frames 0 and
        // 1. On other models it cycles 0→1→2→0, showing frame 0, then feed, then scan.
        m_timerRunnable = new Runnable() {

            int count = 0;

            @Override
            public void run() {

                switch( count ) {
                case 0:
                    m_animationImage.setImageResource(R.drawable.animation_basepointlayer_0);
                    ++count;
                    break;
                case 1:
                    if( currentPrinter().IsPrintCutModel() ) {
                        m_animationImage.setImageResource(R.drawable.animation_basepointlayer_1);
                        count = 0;
                        break;
                    }
                    m_animationImage.setImageResource( R.drawable.animation_basepointlayer_feed);
                    ++count;
                    break;
                case 2:
                    m_animationImage.setImageResource(R.drawable.animation_basepointlayer_scan);
                    count = 0;
                    break;
                }
                m_timerHandler.postDelayed(this, ANIMETION_DELAY_TIME);
            }
        };
        // post runs the first frame at once; later frames follow every 2000 ms.
        m_timerHandler.post(m_timerRunnable);


        m_processingDialog = new ProgressDialog(this);
        m_processingDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER);
        // Because it cannot be cancelled, the dialog closes only through onChangeUIState or
        // onDestroy.
        m_processingDialog.setCancelable(false);
        m_processingDialog.setTitle(getString(R.string.statusbar_19));

        ScrollView scrollView = (ScrollView)findViewById(R.id.scroll);
        // Returning false leaves scrolling to the ScrollView. A finger lift or cancel seen here
        // also clears m_bRepeat.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onTouchEvent( view, motionEvent );
                return false;
            }
        });

        ConstraintLayout layoutSaveBtn = (ConstraintLayout)findViewById(R.id.layout_savebtn);
        Button SaveBtn = (Button)layoutSaveBtn.findViewById(R.id.button);
        SaveBtn.setText(R.string.save);
        SaveBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                //ベースポイントを保存する。
                currentPrinter().ReqBasePoint();
            }
        });

        //１つのボタンにイベントを2つ
        Button btn_up = (Button)findViewById(R.id.btn_up);
        // A tap sends a single move in the up direction.
        btn_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_direction = DIRECTION_UP;
                moveCursorOnce();
            }
        });
        // Returning true consumes the long press, so no extra single move from onClick follows it.
        btn_up.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                m_direction = DIRECTION_UP;
                startCursorRepeat();
                return true;
            }   });
        // Returns false so tap and long-press detection still run; this listener only stops a
        // running repeat on finger lift or cancel.
        btn_up.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onTouchEvent( view, motionEvent );
                return false;
            }   });

        // The left, right and down buttons use the same three listeners as up and differ only in
        // the direction they store.
        Button btn_left = (Button)findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_direction = DIRECTION_LEFT;
                moveCursorOnce();
            }
        });
        btn_left.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                m_direction = DIRECTION_LEFT;
                startCursorRepeat();
                return true;
            }   });
        btn_left.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onTouchEvent( view, motionEvent );
                return false;
            }   });

        Button btn_right = (Button)findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_direction = DIRECTION_RIGHT;
                moveCursorOnce();
            }
        });
        btn_right.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                m_direction = DIRECTION_RIGHT;
                startCursorRepeat();
                return true;
            }   });
        btn_right.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onTouchEvent( view, motionEvent );
                return false;
            }   });

        Button btn_down = (Button)findViewById(R.id.btn_down);
        btn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_direction = DIRECTION_DOWN;
                moveCursorOnce();
            }
        });
        btn_down.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                m_direction = DIRECTION_DOWN;
                startCursorRepeat();
                return true;
            }
        });
        btn_down.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onTouchEvent( view, motionEvent );
                return false;
            }});

        //説明文レイアウトの作成
        ConstraintLayout layoutExplain = (ConstraintLayout) findViewById(R.id.layout_explain);
        String strExplain       = getString(R.string.explain);
        // The explanation text depends on whether the printer is a print-cut model.
        int basepointId = (currentPrinter().IsPrintCutModel())? R.string.basepoint_0:R.string.basepoint_p_ex;
        String strExplainText   =  getString(basepointId);

        ExpandableTextView expandableTextView = new ExpandableTextView( layoutExplain, strExplain, strExplainText);
        expandableTextView.createExpandableTextView();

        //注意事項
        ConstraintLayout layoutCaution = (ConstraintLayout) findViewById(R.id.layout_caution);
        String strCaution       = getString(R.string.precautions);
        String strCautionText   = getString(R.string.basepoint_1);

        ExpandableTextView expandableTextView2 = new ExpandableTextView( layoutCaution, strCaution, strCautionText);
        expandableTextView2.createExpandableTextView();
    }

    @Override
    protected void onDestroy() {
        // Callbacks are removed before the handler is set to null; otherwise a pending frame would
        // call postDelayed on null.
        m_timerHandler.removeCallbacks(m_timerRunnable);
        m_timerHandler = null;
        m_timerRunnable = null;
        m_animationImage.setImageDrawable(null);
        // Ends the repeat thread's loop, which then makes one last GetToolPosition call.
        m_bRepeat = false;
        m_processingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If the printer refuses this request, onReceiveResponse gets UIMESSAGE_COMMAND_REFUSED
        // with CMD_START_CURSOR.
        currentPrinter().ReqStartCursor();
    }

    @Override
    protected void onStop() {
        super.onStop();

        PrinterCollection app = (PrinterCollection)getApplication();
        // When disconnected, no end-cursor request is sent and m_bMoveCursorFlag is left
        // unchanged.
        if( app.isConnected() == false ) return;

        //カーソル移動中ならカーソルモードを終了する
        if( currentPrinter().StateDetail() == InkjetPrinterUIState.UIDETAIL_MOVE_CURSOR ) {
            currentPrinter().ReqEndCursor();
        }
        m_bMoveCursorFlag = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);
    }

    @Override
    protected void onReceiveResponse(int what, int arg1, int arg2) {

        // A refused start-cursor request stops any repeat and returns early, so the base class
        // never receives this message.
        if( what == InkjetPrinterUIState.UIMESSAGE_COMMAND_REFUSED && arg1 == InkjetPrinterCommand.CMD_START_CURSOR)
        {
            //連続移動を停止する
            m_bRepeat = false;
            return;
        }
        // The tool-position reply updates the stored scan and feed values and is still passed on
        // to the base class.
        if( what == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM && arg1 == InkjetPrinterUIState.MESSAGE_ARG_PARAM_TOOL_POSITION ) {
            int[] position = currentPrinter().ToolPosition();
            m_scan = position[0];
            m_feed = position[1];
        }
        super.onReceiveResponse(what, arg1, arg2);
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();
        refreshButtonEnable();
        // In the error state, detail code 2 shows the progress dialog and any other detail closes
        // the screen. The error branch comes first, so an error never takes the flag-driven finish
        // below.
        if( currentPrinter().State() == InkjetPrinterUIState.UISTATE_ERROR )
        {
            int detail = currentPrinter().StateDetail();
            if( detail == 2 )
            {
                m_processingDialog.setTitle(getString(R.string.statusbar_19));
                m_processingDialog.show();
            }
            else finish();
        }
        else if( currentPrinter().State() != InkjetPrinterUIState.UISTATE_PROCESSING &&
                        m_bMoveCursorFlag)
        {
            m_bMoveCursorFlag = false;
            finish();
        }
        else m_processingDialog.dismiss();

    }

    @Override
    protected void onChangeUIDetailState()
    {
        super.onChangeUIDetailState();
        refreshButtonEnable();

        if( currentPrinter().StateDetail() == InkjetPrinterUIState.UIDETAIL_MOVE_CURSOR)
        {
            m_bMoveCursorFlag = true;
        }

        // Detail code 5 also closes the screen, even if move-cursor was never reached.
        if( currentPrinter().StateDetail() == 5)
        {
            m_bMoveCursorFlag = false;
            finish();
        }
    }

    @Override
    protected void onChangeUISequence()
    {
        super.onChangeUISequence();
        refreshButtonEnable();

        // Requesting the position whenever the sequence returns to idle keeps m_scan and m_feed
        // current after each move finishes.
        if( currentPrinter().SequenceState() == InkjetPrinterUIState.UISEQUENCE_IDLE )
            currentPrinter().GetToolPosition();
    }

    private void onTouchEvent(View view, MotionEvent motionEvent)
    {
        if( motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL ){
            m_bRepeat = false;
        }
    }

    private void moveCursorOnce()
    {
        // A single move passes false; the repeat loop passes true.
        currentPrinter().ReqMoveCursor( m_direction, false);
        currentPrinter().GetToolPosition();
    }

    /**
     * The flag is set before the thread starts, so the loop runs at least once unless a finger
     * lift arrives first.
     */
    private void startCursorRepeat()
    {
        m_bRepeat = true;
        m_thread = new Thread(repeatMove);
        m_thread.start();
    }

    /**
     * The loop runs on a background thread, sending one move and then sleeping CommandInterval()
     * milliseconds. For example, an interval of 100 gives about ten moves per second. An
     * InterruptedException is swallowed, so only clearing m_bRepeat ends the loop.
     */
    private Runnable repeatMove = new Runnable() {
        @Override
        public void run() {
            while( m_bRepeat ) {
                try {
                    currentPrinter().ReqMoveCursor(m_direction, true);
                    Thread.sleep(currentPrinter().CommandInterval());
                }catch( InterruptedException e ){
                }
            }
            currentPrinter().GetToolPosition();
        }
    };

    /**
     * The arrows and Save are enabled only when the detail state is move-cursor, the sequence is
     * idle and isSetOperatingRight holds. The header's return button ignores the operating-right
     * check.
     */
    private void refreshButtonEnable()
    {
        Button btn_up = (Button)findViewById(R.id.btn_up);
        ImageView img_up = (ImageView)findViewById(R.id.img_arrow_up);

        Button btn_left = (Button)findViewById(R.id.btn_left);
        ImageView img_left = (ImageView)findViewById(R.id.img_arrow_left);

        Button btn_down = (Button)findViewById(R.id.btn_down);
        ImageView img_down = (ImageView)findViewById(R.id.img_arrow_down);

        Button btn_right = (Button)findViewById(R.id.btn_right);
        ImageView img_right = (ImageView)findViewById(R.id.img_arrow_right);

        //warning:Layoutがインフレートされていない部分に導入しないでください
        ConstraintLayout layoutSaveBtn = (ConstraintLayout)findViewById(R.id.layout_savebtn);
        Button SaveBtn = (Button)layoutSaveBtn.findViewById(R.id.button);

        //カーソル移動中かつシーケンスがビジーの時だけ操作可能
        boolean enable = false;
        switch( currentPrinter().StateDetail() )
        {
        case InkjetPrinterUIState.UIDETAIL_MOVE_CURSOR:
            if( currentPrinter().SequenceState() == InkjetPrinterUIState.UISEQUENCE_IDLE ) {
                enable = true;
            }
            break;
        }

        // The return button is disabled only while the state is processing and moving is not
        // possible. For example, in processing with move-cursor detail but a non-idle sequence, it
        // is disabled.
        boolean bFinishEnable = enable || currentPrinter().State() != InkjetPrinterUIState.UISTATE_PROCESSING;
        switchEnableReturnBtn(m_headerlayout, bFinishEnable);

        enable = enable && isSetOperatingRight();
        SwitchBtnEnable( btn_up, img_up, enable);
        SwitchBtnEnable( btn_left, img_left, enable);
        SwitchBtnEnable( btn_down, img_down, enable);
        SwitchBtnEnable( btn_right, img_right, enable);
        SwitchBtnEnable( SaveBtn, enable);
    }
}
