/*
 * Displays the printer's current head height as read-only radio buttons while the printer runs its
 * head-height selection step, and lets the user end that step with OK. onStart chooses a
 * three-button or two-button layout by printer model (VG or SG get two), maps HeadHeight() to a
 * button in refreshHeight, and calls GetSensorStatus and GetHeadHeight; each head-height sensor
 * message refreshes the check again. OK and the header return button are enabled only when the
 * detail state is head-height selection, the sequence is idle, the height is known and
 * m_bInitializing has been cleared by onChangeUISequence. The screen closes itself once, after
 * initialization, the state leaves processing, or whenever it reaches standby; with the BATCH
 * extra, OK also opens FeedCalibrationActivity once.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class SelectHeadHeightActivity extends HeaderActivity{

    ConstraintLayout m_headerlayout;

    FlexibleRadioButton m_headHeightBtn;

    /**
     * Indexes follow label order: headheight_5, headheight_7, headheight_6 with three buttons;
     * with two buttons index 1 is headheight_6, which refreshHeight uses for low.
     */
    final int RADIO_HEAD_HIGH   = 0;
    final int RADIO_HEAD_MIDDLE = 1;
    final int RADIO_HEAD_LOW    = 2;
    /**
     * Check shown before the first height is read, and kept if the height is unknown.
     */
    final int RADIO_HEAD_INIT   = 0;

    /**
     * Set when HeadHeight() is none of the three known values; keeps OK and return disabled.
     */
    boolean m_heightError   = false;
    /**
     * True until a head-height-selection or idle sequence is seen; it blocks OK and suppresses the
     * left-processing finish check in onChangeUIState.
     */
    boolean m_bInitializing = true;
    /**
     * Set just before finish() so that messages arriving while the screen closes are ignored.
     */
    boolean m_bFinishFlag   = false;

    boolean m_bMiddleExist = true;

    /**
     * Ensures the next batch screen is started at most once even if OK is tapped repeatedly.
     */
    private boolean m_bNextViewFlag = false;

    @Override
    protected void onCreate(Bundle state){
        super.onCreate(state);
        setContentView(R.layout.activity_select_head_height);

        // final because the OK click listener captures it.
        final boolean bBatch = getIntent().getBooleanExtra("BATCH", false);

        // Header settings
        m_headerlayout = (ConstraintLayout)findViewById(R.id.header_select_head_height);
        String title   = getString(bBatch?R.string.menu_3:R.string.menu_0);
        createHeader(m_headerlayout, title, this);
        // ドットインディケータの表示
        if(bBatch){
            visibleDotIndicator((ConstraintLayout)findViewById(R.id.layout_dot), findViewById(R.id.view_dot_line));
        }

        // END button
        ConstraintLayout endBtnLayout = (ConstraintLayout)findViewById(R.id.layout_ok);
        Button okButton = (Button)endBtnLayout.findViewById(R.id.button);
        okButton.setText(R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end request goes out on every tap; only the navigation to the next screen is
                // guarded.
                currentPrinter().ReqEndSelectHeadHeight();
                if(bBatch && !m_bNextViewFlag){
                    Intent intent = new Intent(SelectHeadHeightActivity.this, FeedCalibrationActivity.class);
                    intent.putExtra("BATCH", true);
                    startActivity(intent);
                    m_bNextViewFlag = true;
                }
            }
        });

        // 文字列表示
        TextView textView;
        textView = (TextView)findViewById(R.id.txt_head_height_title);
        textView.setText(R.string.headheight_0);
        textView = (TextView)findViewById(R.id.txt_height);
        textView.setText(R.string.headheight_4);
    }



    @Override
    protected void onResume(){
        super.onResume();
        enableShortcutBtn(m_headerlayout);
        // onResume runs after onStart has set m_bInitializing to true, so this re-checks the
        // current sequence and can clear the flag without waiting for a change callback.
        onChangeUISequence();
    }


    @Override
    protected void onStart(){
        super.onStart();

        // The cast requires currentPrinter() to be a C2032Printer; any other type throws
        // ClassCastException here.
        C2032Printer printer = (C2032Printer)currentPrinter();
        if(printer.IsVG() || printer.IsSG()){
            m_bMiddleExist = false;
        }

        ConstraintLayout btnLayout;
        if(m_bMiddleExist) {
            // 3段ヘッドの場合
            btnLayout = (ConstraintLayout) findViewById(R.id.layout_3radio_head_height);
            m_headHeightBtn = new FlexibleRadioButton(
                    btnLayout,
                    getString(R.string.headheight_5),
                    getString(R.string.headheight_7),
                    getString(R.string.headheight_6)
            );
            // 2段用レイアウトを表示しない
            findViewById(R.id.layout_2radio_head_height).setVisibility(View.GONE);
        }
        else {
            //2段ヘッドの場合
            btnLayout = (ConstraintLayout) findViewById(R.id.layout_2radio_head_height);
            m_headHeightBtn = new FlexibleRadioButton(
                    btnLayout,
                    getString(R.string.headheight_5),
                    getString(R.string.headheight_6)
            );
            // 3段用レイアウトを表示しない
            findViewById(R.id.layout_3radio_head_height).setVisibility(View.GONE);
        }

        ((RadioButton)btnLayout.findViewById(R.id.radiobtn_1st)).setClickable(false);
        ((RadioButton)btnLayout.findViewById(R.id.radiobtn_2nd)).setClickable(false);
        // The third button exists only in the three-button layout; all buttons are made
        // non-clickable so the check only reflects the printer.
        if(m_bMiddleExist) {
            ((RadioButton) btnLayout.findViewById(R.id.radiobtn_3rd)).setClickable(false);
        }

        // Reset before reading; if refreshHeight hits an unknown height it returns early and this
        // check stays.
        m_headHeightBtn.setCheckButton(RADIO_HEAD_INIT);

        refreshHeight();

        currentPrinter().GetSensorStatus();
        currentPrinter().GetHeadHeight();

        // Set last, after the requests, so the screen waits for a matching sequence state before
        // OK can be used.
        m_bInitializing = true;
    }


    @Override
    protected void onChangeUIState(){
        // Buttons are refreshed before the finish checks so the latest state is applied even if
        // the screen stays.
        refreshButtonStatus();
        // After initialization any state other than processing closes the screen; standby below
        // closes it even during initialization.
        if(!m_bInitializing && currentPrinter().State() != InkjetPrinterUIState.UISTATE_PROCESSING){
            m_bFinishFlag = true;
            finish();
            return;
        }
        if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY){
            m_bFinishFlag = true;
            finish();
            return;
        }
        super.onChangeUIState();
    }


    @Override
    protected void onChangeUIDetailState(){
        refreshButtonStatus();
        super.onChangeUIDetailState();
    }

    @Override
    protected void onChangeUISequence(){
        if(currentPrinter().SequenceState() == InkjetPrinterUIState.UISEQUENCE_HEADHEIGHT_SELECTION ||
                currentPrinter().SequenceState() == InkjetPrinterUIState.UISEQUENCE_IDLE    ){
            m_bInitializing = false;
        }
        refreshButtonStatus();
        super.onChangeUISequence();
    }


    @Override
    protected void onReceiveResponse(int responseCode, int sub, int data){
        // Once finishing, no response updates the screen and none is passed to the base class.
        if(m_bFinishFlag){
            return;
        }
        if(responseCode == InkjetPrinterUIState.UIMESSAGE_SENSOR_HEADHEIGHT){
            // ヘッド高さの更新
            refreshHeight();
            refreshButtonStatus();
            return;
        }
        super.onReceiveResponse(responseCode, sub, data);
    }


    @Override
    protected void returnAction(){
        // Backing out also ends the head-height selection step before the base return action runs.
        currentPrinter().ReqEndSelectHeadHeight();
        super.returnAction();
    }


    private void refreshHeight(){
        // Trace: high gives 0, middle gives 1, low gives 2 with three buttons but 1 with two,
        // because the second of two buttons means low.
        int index = RADIO_HEAD_MIDDLE;
        switch(currentPrinter().HeadHeight()){
            case InkjetPrinterUIState.UIHEADHEIGHT_LOW:
                index = RADIO_HEAD_LOW;
                // 2段ヘッドでは2番目のボタンが低
                if(!m_bMiddleExist) {
                    index = RADIO_HEAD_MIDDLE;
                }
                break;
            case InkjetPrinterUIState.UIHEADHEIGHT_MIDDLE:
                index = RADIO_HEAD_MIDDLE;
                break;
            case InkjetPrinterUIState.UIHEADHEIGHT_HIGH:
                index = RADIO_HEAD_HIGH;
                break;
            default:
                // Unknown heights keep the previous check and disable OK until a known value
                // arrives.
                m_heightError = true;
                return;
        }

        m_heightError = false;

        m_headHeightBtn.setCheckButton(index);
    }

    private void refreshButtonStatus(){
        // OK requires the head-height-selection detail state together with an idle sequence.
        boolean bEnable = currentPrinter().StateDetail()    == InkjetPrinterUIState.UIDETAIL_SELECT_HEAD_HEIGHT &&
                currentPrinter().SequenceState() == InkjetPrinterUIState.UISEQUENCE_IDLE;
        bEnable = bEnable && !m_heightError && !m_bInitializing;

        ConstraintLayout layout = (ConstraintLayout)findViewById(R.id.layout_ok);
        Button okButton = (Button)layout.findViewById(R.id.button);
        SwitchBtnEnable(okButton, bEnable);

        // The header return button follows the same rule as OK.
        switchEnableReturnBtn(m_headerlayout, bEnable);
    }
}
