/*
 * Lets the user jog the printer's cursor left or right to set a sheet position, then save it.
 * onStart requests cursor mode and onStop ends it if the detail state is still move-cursor. A tap
 * sends one move; a long press starts a background thread that keeps sending moves every
 * CommandInterval until m_bRepeat is cleared by finger up or cancel, a refused start-cursor
 * command, or onDestroy. The state callbacks enable the controls only in move-cursor detail with
 * an idle sequence, show a spinner or close the screen by state, and use m_bMoveCursorFlag so that
 * leaving processing after cursor mode was entered closes the screen.
 */
package brimerex.co.jp.mobilepanel;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterCommand;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class SheetPositionActivity extends HeaderActivity {

    /**
     * Direction values are passed to ReqMoveCursor unchanged.
     */
    final static int DIRECTION_LEFT = 0;
    final static int DIRECTION_RIGHT = 180;

    private ConstraintLayout m_headerlayout;
    /**
     * volatile because the UI thread clears it while the repeat thread reads it in its loop;
     * without it the loop might not see the stop.
     */
    volatile boolean m_bRepeat = false;
    int m_direction = DIRECTION_LEFT;

    /**
     * Set once the move-cursor detail state is seen; then leaving processing closes the screen
     * instead of only dismissing the dialog.
     */
    boolean m_bMoveCursorFlag = false;

    Thread m_thread;

    ProgressDialog m_processingDialog;



    @Override
    protected void onCreate(Bundle state){
        super.onCreate(state);
        setContentView(R.layout.activity_sheet_position);

        m_headerlayout = (ConstraintLayout)findViewById(R.id.header_sheet_position);
        switchEnableReturnBtn(m_headerlayout, false);
        String title = getString(R.string.menu_0);
        createHeader(m_headerlayout, title, this);

        // メディア設定のアイコンアニメーション
        ImageView imageView = (ImageView)findViewById(R.id.view_setting);
        Drawable drawable = getDrawable(R.drawable.animation_clearmedia_setup);
        imageView.setImageDrawable(drawable);

        // 指を離したら連続移動を止める
        ScrollView scrollView = (ScrollView)findViewById(R.id.scroll);
        // Returning false lets the scroll view keep handling the touch; only ACTION_UP and
        // ACTION_CANCEL matter here.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(v, event);
                return false;
            }
        });

        // 左ボタン
        Button leftBtn = (Button)findViewById(R.id.btn_left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_direction = DIRECTION_LEFT;
                moveCursorOnce();
            }
        });
        leftBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                m_direction = DIRECTION_LEFT;
                // Returning true consumes the long click, so the click listener does not also send
                // a single move on release.
                startCursorRepeat();
                return true;
            }
        });
        leftBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false keeps the touch unconsumed, so the button's click and long-click
                // listeners still fire; this only watches for release.
                onTouchEvent(v, event);
                return false;
            }
        });
        // 右ボタン
        Button rightBtn = (Button)findViewById(R.id.btn_right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_direction = DIRECTION_RIGHT;
                moveCursorOnce();
            }
        });
        rightBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                m_direction = DIRECTION_RIGHT;
                startCursorRepeat();
                return true;
            }
        });
        rightBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(v, event);
                return false;
            }
        });


        // プログレスダイアログ
        m_processingDialog = new ProgressDialog(this);
        m_processingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so it stays up until onChangeUIState or onDestroy dismisses it.
        m_processingDialog.setCancelable(false);
        m_processingDialog.setTitle(getString(R.string.statusbar_19));


        // 保存ボタン
        ConstraintLayout saveLayout = (ConstraintLayout)findViewById(R.id.layout_savebtn);
        Button saveButton = (Button)saveLayout.findViewById(R.id.button);
        saveButton.setText(getString(R.string.save));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() leads to onStop, which ends cursor mode if the detail state is still
                // move-cursor.
                currentPrinter().SetSheetPosition();
                finish();
            }
        });

        //　説明
        ExpandableTextView expandableTextView;

        ConstraintLayout expLayout = (ConstraintLayout)findViewById(R.id.layout_explain);

        String expTitle = getString(R.string.explain);
        String expDescript = getString(R.string.sheet_position_0);
        expandableTextView = new ExpandableTextView(expLayout, expTitle, expDescript);
        expandableTextView.createExpandableTextView();
        //　注意事項
        ConstraintLayout caution = (ConstraintLayout)findViewById(R.id.layout_caution);
        String caution_head = getString(R.string.precautions);
        String caution_body = getString(R.string.sheet_position_1);
        expandableTextView = new ExpandableTextView(caution, caution_head, caution_body);
        expandableTextView.createExpandableTextView();
    }


    @Override
    protected void onStart(){
        super.onStart();
        currentPrinter().ReqStartCursorSheetPos();
    }


    @Override
    protected void onStop(){
        super.onStop();
        if(currentPrinter().StateDetail() == InkjetPrinterUIState.UIDETAIL_MOVE_CURSOR){
            // Only ends cursor mode if the printer is still in it, so the end request is not sent
            // in other states.
            currentPrinter().ReqEndCursorSheetPos();
        }
        m_bMoveCursorFlag = false;
    }


    @Override
    protected void onDestroy(){
        m_bRepeat = false;
        // Stops the repeat thread and closes the spinner so it does not outlive the activity.
        m_processingDialog.dismiss();
        super.onDestroy();
    }


    @Override
    protected void onReceiveResponse(int response, int subReponse, int data){
        if(response == InkjetPrinterUIState.UIMESSAGE_COMMAND_REFUSED){
            // A refused start-cursor command stops the repeat loop; other refusals go to the base
            // class.
            if(subReponse == InkjetPrinterCommand.CMD_START_CURSOR){
                m_bRepeat = false;
                return;
            }
        }
        super.onReceiveResponse(response, subReponse, data);
    }


    @Override
    protected void onChangeUIState(){
        super.onChangeUIState();
        refreshButtonEnable();
        // In error state one detail value keeps the screen open behind the spinner; any other
        // error detail closes the screen.
        if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_ERROR){
            if(currentPrinter().StateDetail() == 2) {
                m_processingDialog.setTitle(getString(R.string.statusbar_19));
                m_processingDialog.show();
            }
            else{
                finish();
            }
        }
        else if(currentPrinter().State() != InkjetPrinterUIState.UISTATE_PROCESSING && m_bMoveCursorFlag) {
            m_bMoveCursorFlag = false;
            finish();
        }
        else{
            // Any other state hides the spinner; dismiss is harmless if it is not showing.
            m_processingDialog.dismiss();
        }
    }


    @Override
    protected void onChangeUIDetailState(){
        super.onChangeUIDetailState();
        refreshButtonEnable();

        if(currentPrinter().StateDetail() == InkjetPrinterUIState.UIDETAIL_MOVE_CURSOR){
            m_bMoveCursorFlag = true;
        }
        else if(currentPrinter().StateDetail() == 5){
            m_bMoveCursorFlag = false;
            finish();
        }
    }


    @Override
    protected void onChangeUISequence(){
        super.onChangeUISequence();
        refreshButtonEnable();

        if(currentPrinter().SequenceState() == InkjetPrinterUIState.UISEQUENCE_IDLE) {
            // Each return to an idle sequence requests the tool position again.
            currentPrinter().GetToolPosition();
        }
    }


    private void onTouchEvent(View v, MotionEvent event){
        // ACTION_UP and ACTION_CANCEL share one branch; other actions leave the repeat running.
        switch(event.getAction()){
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                m_bRepeat = false;
        }
    }


    private void moveCursorOnce(){
        currentPrinter().ReqMoveCursor(m_direction, false);
    }


    private void startCursorRepeat(){
        m_bRepeat = true;
        // Each long press starts a new thread; all of them share m_bRepeat and m_direction.
        m_thread = new Thread(repeatMove);
        m_thread.start();
    }


    private Runnable repeatMove = new Runnable() {
        @Override
        public void run() {
            // The flag is checked once per pass, so after release the loop stops within one
            // CommandInterval without sending another move.
            while(m_bRepeat) {
                try {
                    currentPrinter().ReqMoveCursor(m_direction, true);
                    // An interrupt only cuts the sleep short; the loop keeps running while
                    // m_bRepeat is true.
                    Thread.sleep(currentPrinter().CommandInterval());
                }
                catch(InterruptedException e){
                }
            }
        }
    };


    private void refreshButtonEnable(){
        Button leftBtn = (Button)findViewById(R.id.btn_left);
        ImageView leftImg = (ImageView)findViewById(R.id.img_arrow_left);
        Button rightBtn = (Button)findViewById(R.id.btn_right);
        ImageView rightImg = (ImageView)findViewById(R.id.img_arrow_right);

        ConstraintLayout saveBtnLayout = (ConstraintLayout)findViewById(R.id.layout_savebtn);
        Button saveBtn = (Button)saveBtnLayout.findViewById(R.id.button);

        // Arrow and save buttons need the move-cursor detail state together with an idle sequence.
        boolean bEnable = currentPrinter().StateDetail() == InkjetPrinterUIState.UIDETAIL_MOVE_CURSOR &&
                     currentPrinter().SequenceState() == InkjetPrinterUIState.UISEQUENCE_IDLE;
        // The return button is enabled in cursor mode or whenever the state is not processing,
        // before the operating-right check applies.
        switchEnableReturnBtn(m_headerlayout, bEnable || currentPrinter().State() != InkjetPrinterUIState.UISTATE_PROCESSING);

        // The operating right limits only the arrow and save buttons, not the return button.
        bEnable = bEnable && isSetOperatingRight();

        SwitchBtnEnable(leftBtn, leftImg, bEnable);
        SwitchBtnEnable(rightBtn, rightImg, bEnable);
        SwitchBtnEnable(saveBtn, bEnable);
    }
}
