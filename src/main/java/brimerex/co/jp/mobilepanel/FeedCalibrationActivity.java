/*
 * Shows the printer's feed calibration as a percentage with two decimals and lets the user change,
 * save and test-print it. onStart requests the value and refreshParam puts it on the picker
 * button. The button opens a two-column picker, and its choice is written back as the button's
 * text. The save button parses that text into hundredths and sends it to the printer. With the
 * BATCH extra, the screen shows a dot indicator; a left swipe or a save opens
 * BidirAdjustSimpleActivity and a right swipe finishes. m_bNextViewFlag blocks a second launch
 * until onResume clears it.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class FeedCalibrationActivity extends HeaderActivity implements TwoLinePickerListener, DialogAlertListener {

    ConstraintLayout m_headerlayout;

    /**
     * Minimum horizontal travel, in pixels, for a fling to count as a page swipe.
     */
    private final static int SWIPE_X_MIN_DISTANCE = 120;
    /**
     * Created only in batch mode; dispatchTouchEvent uses it under the same condition, so it stays
     * null otherwise.
     */
    private GestureDetector m_gestureDectector;

    /**
     * Left column (whole percent): "-5".."-1", "-0", "0".."5", 12 entries; "-0" lets the picker
     * express values between -1 and 0 such as -0.50.
     */
    ArrayList<String> m_feedCalibValueL;
    /**
     * Right column (hundredths): "00" to "95" in steps of 5, 20 entries.
     */
    ArrayList<String> m_feedCalibValueR;
    String m_feedCalibName;

    public final static int    CALIB_LMIN   = -5;
    public final static int    CALIB_LMAX   = 5;
    public final static int    CALIB_RMIN   = 0;
    public final static int    CALIB_RMAX   = 95;
    /**
     * Bounds handed to PickerDialog together with the two columns.
     */
    public final static double CALIB_LIMIT_MIN = -5.00;
    public final static double CALIB_LIMIT_MAX = 5.00;

    private boolean m_bBatch;
    Button m_feedCalibBtn;
    /**
     * Confirmation dialog for the test print; m_bDialogViewFlag keeps it from being shown twice
     * until a positive or negative click clears the flag.
     */
    CustomAlertDialog m_feedCalibDialog = null;
    boolean m_bDialogViewFlag = false;
    /**
     * Decimal separator used when rebuilding the label from the picker; refreshParam switches it
     * to "," when the locale-formatted value has no ".", so picker labels match refreshed ones.
     */
    private String m_point = ".";

    private boolean m_bNextViewFlag = false;  // 遷移先Activity表示中（重複防止用）

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_feed_calibration );


        Intent intent = getIntent();
        m_bBatch = intent.getBooleanExtra( "BATCH", false );

        // ヘッダー作成
        m_headerlayout = findViewById( R.id.header_feed_calibration );
        String title = getString( m_bBatch ? R.string.menu_3 : R.string.menu_0 );
        createHeader( m_headerlayout, title, this );

        // ドットインジケータ作成（一括メニューから遷移時のみ）
        if ( m_bBatch ) {
            ConstraintLayout layoutDot = findViewById( R.id.layout_dot );
            final View viewDotLine = findViewById( R.id.view_dot_line );
            visibleDotIndicator( layoutDot, viewDotLine );

            // スライド処理
            m_gestureDectector = new GestureDetector( this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
                    // Rejects flings whose vertical travel exceeds half the horizontal, e.g. dx
                    // 200 with dy 120 is ignored because 120 > 100.
                    if ( Math.abs( e1.getY() - e2.getY() ) > Math.abs( e1.getX() - e2.getX() ) / 2 ) return false;

                    // Start x minus end x above 120 is a leftward swipe and moves forward; the
                    // flag stops repeats until onResume.
                    if ( e1.getX() - e2.getX() > SWIPE_X_MIN_DISTANCE && !m_bNextViewFlag ) {
                        // 次の画面へ
                        Intent intent = new Intent( FeedCalibrationActivity.this, BidirAdjustSimpleActivity.class );
                        intent.putExtra( "BATCH", true );
                        startActivity( intent );
                        m_bNextViewFlag = true;


                    } else if ( e2.getX() - e1.getX() > SWIPE_X_MIN_DISTANCE ) {
                        // 戻る
                        finish();
                    }
                    // Returns false, and dispatchTouchEvent passes the event on to super
                    // regardless.
                    return false;
                }
            } );
        }

        ConstraintLayout layout_btn_calibration_testprint = findViewById( R.id.btn_calibration_testprint );

        // The "testcut" tag is what doPositiveClick(String) checks before requesting the test
        // pattern.
        m_feedCalibDialog = CustomAlertDialog.newInstance( "testcut", 2, null,
                getString( R.string.shrtcut_9 ) );

        m_feedCalibDialog.setDialogListener( this );

        // テスト印刷ボタンイベント
        Button testBtn = layout_btn_calibration_testprint.findViewById( R.id.button );
        testBtn.setOnClickListener( new View.OnClickListener() {    // テスト印刷
            @Override public void onClick( View v ) {
                if( !m_bDialogViewFlag ) {
                    m_bDialogViewFlag = true;
                    m_feedCalibDialog.show( getFragmentManager(), "feedcalib" );
                }
            }
        } );

        m_feedCalibName = "calibration";
        m_feedCalibValueL = new ArrayList<String>();
        m_feedCalibValueR = new ArrayList<String>();
        // The i == 0 branch inserts "-0" just before "0", so index 5 is "-0" and index 6 is "0".
        for ( int i = CALIB_LMIN ; i <= CALIB_LMAX ; i++ ) {
            if ( i == 0 ) {
                m_feedCalibValueL.add( "-0" );
            }
            m_feedCalibValueL.add( String.valueOf( i ) );
        }

        // "%02d" pads 0 and 5 to "00" and "05" so they read as hundredths after the separator.
        for ( int i = CALIB_RMIN ; i <= CALIB_RMAX ; i += 5 ) {
            String val = String.format( "%02d", i );
            m_feedCalibValueR.add( val );
        }

        m_feedCalibBtn = findViewById( R.id.btn_feed_calibration );
        m_feedCalibBtn.setOnClickListener( new View.OnClickListener() {	// 変更
            @Override     public void onClick( View v ) {

                if( m_bNextViewFlag ){  // 遷移先Activity表示中
                    return;
                }

                // The m_feedCalibName tag identifies this picker's result in
                // doPositiveClick(String, int[]).
                PickerDialog dialog = PickerDialog.newInstance( m_feedCalibBtn,
                        m_feedCalibValueL,  m_feedCalibValueR,
                        2, m_feedCalibName, CALIB_LIMIT_MAX, CALIB_LIMIT_MIN, false );
                showDialog( dialog );
            }
        } );


        ConstraintLayout layout_btn_calibration_save = findViewById( R.id.btn_calibration_save );
        Button saveBtn = layout_btn_calibration_save.findViewById( R.id.button );
        saveBtn.setText( R.string.save );
        saveBtn.setOnClickListener( new View.OnClickListener() {    // 更新
            @Override
            public void onClick( View v ) {
                // saveSetting parses the button text, so it saves whatever label was last shown,
                // either a picker choice or a refreshed value.
                saveSetting();
                if ( m_bBatch && !m_bNextViewFlag ) {
                    // 次の画面へ
                    Intent intentGoNext = new Intent( FeedCalibrationActivity.this, BidirAdjustSimpleActivity.class );
                    intentGoNext.putExtra( "BATCH", true );
                    startActivity( intentGoNext );
                    m_bNextViewFlag = true;
                }

            }
        } );

        // 説明欄
        ConstraintLayout expLayout = findViewById( R.id.layout_calibrate_explain );
        String labelExplain = getString( R.string.explain );
        String expExplain = getString( R.string.feedcalib_ex );
        ExpandableTextView exView = new ExpandableTextView( expLayout, labelExplain, expExplain );
        exView.createExpandableTextView();

        // 補正方法の説明欄
        ConstraintLayout corrLayout = findViewById( R.id.layout_calibrate_value );
        String labelCorrect = getString( R.string.howto_correct );
        String expCorrect = getString( R.string.feedcalib_3 );
        ExpandableTextView corrView = new ExpandableTextView( corrLayout, labelCorrect, expCorrect );
        corrView.createExpandableTextView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests the value; the refreshParam right after shows what currentPrinter holds now,
        // and onReceiveResponse refreshes again when the feed-calibration parameter message
        // arrives.
        currentPrinter().GetFeedCalibration();
        refreshParam(); // 画面更新
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn( m_headerlayout );
        // Clears the launch guard when the user comes back from the next screen.
        m_bNextViewFlag = false;
    }

    @Override
	protected void onDestroy() {
    	m_gestureDectector = null;
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent event ) {
        if ( m_bBatch ) {
            // The detector exists only in batch mode; the event still goes to super so ordinary
            // views receive it.
            m_gestureDectector.onTouchEvent( event );
        }
        return super.dispatchTouchEvent( event );
    }

    public void showDialog( PickerDialog dialog ) {
        dialog.setDialogListener( this );
        dialog.show( getFragmentManager(), "PickerDialog" );
    }

    @Override
    public void doPositiveClick( String strTag, int[] List2ID ) {
        if( strTag != null && strTag.equals( m_feedCalibName ) ) {
            // List2ID[0] indexes the left list and List2ID[1] the right, e.g. indexes 4 and 10
            // give "-1" + "." + "50" + "%" = "-1.50%".
            String label = m_feedCalibValueL.get( List2ID[ 0 ] );
            label += m_point;
            label += m_feedCalibValueR.get( List2ID[ 1 ] );
            label += "%";
            m_feedCalibBtn.setText( label );
        }
    }

    // AlertDialogコントロール
    @Override
    public void doPositiveClick(String tag) {
        // Only the "testcut" tag clears the flag and requests test pattern 3; a negative click
        // clears the flag for any tag.
        if (tag.equals("testcut")) {
            m_bDialogViewFlag = false;
            currentPrinter().ReqTestPattern( 3 );
        }
        super.doPositiveClick(tag);
    }
    @Override
    public void doNegativeClick(String tag) {
        m_bDialogViewFlag = false;
    }

    @Override
    protected void onReceiveResponse( int msgID, int changeKind, int optionalInfo ) {
        if ( msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM ) {
        	if( changeKind == InkjetPrinterUIState.MESSAGE_ARG_PARAM_FEED_CALIBRATION ) {
        		refreshParam(); // パラメータ更新
        	}
        }
        super.onReceiveResponse(msgID, changeKind, optionalInfo);
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();

        ConstraintLayout layout_btn_calibration_testprint = findViewById( R.id.btn_calibration_testprint );
        Button testBtn = layout_btn_calibration_testprint.findViewById( R.id.button );
        testBtn.setText( R.string.shrtcut_8 );
        // Test print needs READY, while saving also allows UNSETUP, STANDBY and SLEEP; both also
        // require the operating-right check.
        boolean enableTest = ( currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY );
        SwitchBtnEnable( testBtn, enableTest && isRequestOperatingRight() );

        boolean enableUpdate
                = ( currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY )
                || ( currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP )
                || ( currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY )
                || ( currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP );
        ConstraintLayout layout_btn_calibration_save = findViewById( R.id.btn_calibration_save );
        Button saveBtn = layout_btn_calibration_save.findViewById( R.id.button );
        SwitchBtnEnable( saveBtn, enableUpdate && isSetOperatingRight() );
    }

    /** パラメータ更新 **/
    private void refreshParam() {
        // フィードキャリブレーション
        int value = currentPrinter().FeedCalibration();
        // The printer value is in hundredths of a percent, e.g. -150 gives "-1.50". String.format
        // uses the default locale, which may produce "-1,50", and the contains check picks up that
        // case.
        String calibrationFormat = String.format("%.2f", ((double)value * 0.01));
        if ( calibrationFormat.contains( "." ) ) {
            m_point = ".";
        } else {
            m_point = ",";
        }
        m_feedCalibBtn.setText( calibrationFormat + "%" );
    }


    /** PickerDialog設定値反映 **/
    private void saveSetting() {
        double value = 0.0;
        String text = m_feedCalibBtn.getText().toString();
        String replacedText = "";
        // Turns a comma into a point, then strips everything except digits, '.' and '-', e.g.
        // "-1,50%" becomes "-1.50", then -150.0 after scaling.
        replacedText = text.replace( ",", "." );
        replacedText = replacedText.replaceAll( "[^0-9.-]","" );
        value = Double.parseDouble( replacedText );
        value *= 100.00;
        // Math.round instead of a cast keeps a product that binary floating point leaves slightly
        // below a whole number from losing one hundredth.
        currentPrinter().SetFeedCalibration( (int) Math.round( value ) );
    }

    @Override
    protected void returnAction() {
        // In batch mode, returning goes back to MenuActivity with FLAG_ACTIVITY_CLEAR_TOP, which
        // drops activities above it in the task if it is already there.
        if (m_bBatch) {
            Intent intent = new Intent( this, MenuActivity.class );
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            startActivity( intent );
        }
        super.returnAction();
    }
}
