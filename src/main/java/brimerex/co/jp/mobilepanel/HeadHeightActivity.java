/*
 * Shows the printer's current head height and starts the head-height selection flow. onStart
 * requests the height, and onResume and each UIMESSAGE_SENSOR_HEADHEIGHT message redraw the label.
 * The start button sends the start request and opens SelectHeadHeightActivity. With the BATCH
 * extra, a left swipe moves on to FeedCalibrationActivity, a right swipe finishes, and BATCH is
 * passed on to the next screen. m_bNextViewFlag blocks a second launch until onResume clears it.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class HeadHeightActivity extends HeaderActivity {

    ConstraintLayout m_headerlayout;

    private final static int SWIPE_X_MIN_DISTANCE = 120;
    private GestureDetector m_gestureDectector;

    private boolean m_bBatch;
    private boolean m_bNextViewFlag = false;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_head_height );

        Intent intent = getIntent();
        m_bBatch = intent.getBooleanExtra( "BATCH", false );

        // ヘッダー作成
        m_headerlayout = findViewById( R.id.header_head_height );
        String title = getString( m_bBatch ? R.string.menu_3 : R.string.menu_0 );
        createHeader( m_headerlayout, title, this );

        // ドットインジケータ作成（一括メニューからの表示時のみ）
        if ( m_bBatch ) {
            ConstraintLayout layoutDot = findViewById( R.id.layout_dot );
            final View viewDotLine = findViewById( R.id.view_dot_line );
            visibleDotIndicator( layoutDot, viewDotLine );

            // スライド処理
            m_gestureDectector = new GestureDetector( this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
                    // Ignores flings whose vertical travel is more than half the horizontal
                    // travel, so only mostly sideways swipes navigate.
                    if ( Math.abs( e1.getY() - e2.getY() ) > Math.abs( e1.getX() - e2.getX() ) / 2 ) return false;

                    // A leftward swipe of over 120 pixels goes forward, once, until onResume
                    // resets the flag.
                    if ( e1.getX() - e2.getX() > SWIPE_X_MIN_DISTANCE && !m_bNextViewFlag ) {
                        // 次の画面（フィードキャリブレーション）へ
                        Intent intent = new Intent( HeadHeightActivity.this, FeedCalibrationActivity.class );
                        intent.putExtra( "BATCH", true );
                        startActivity( intent );
                        m_bNextViewFlag = true;


                    } else if ( e2.getX() - e1.getX() > SWIPE_X_MIN_DISTANCE ) {
                        // 戻る
                        finish();
                    }
                    return false;
                }
            } );
        }

        // 開始ボタン
        ConstraintLayout layout_start_ctrl = findViewById( R.id.layout_start_ctrl );
        Button startBtn = layout_start_ctrl.findViewById( R.id.button );
        startBtn.setText( R.string.start );
        startBtn.setOnClickListener( new View.OnClickListener() {
            @Override public void onClick( View v ) {

                if( !m_bNextViewFlag ){  // 遷移先Activity未表示
                    // The start request is sent only together with the launch, inside the same
                    // guard, so a double tap sends it once.
                    currentPrinter().ReqStartSelectHeadHeight();
                    Intent intent = new Intent( HeadHeightActivity.this, SelectHeadHeightActivity.class );
                    // BATCH is forwarded only when this screen itself came from the batch flow.
                    if ( m_bBatch ) {
                        intent.putExtra( "BATCH", true );
                    }
                    startActivity( intent );
                    m_bNextViewFlag = true;
                }

            }
        } );

        // タイトル
        TextView titleView = findViewById(R.id.txt_head_height_title);
        titleView.setText(R.string.headheight_0);

        // 注意マーク
        TextView caution = findViewById(R.id.txt_head_height_caution);
        caution.setText(R.string.caution_title);

        // 注意文
        TextView about = findViewById(R.id.txt_head_height_about);
        about.setText(R.string.caution_text);

        // 説明欄
        ConstraintLayout expLayout = findViewById(R.id.layout_explain);
        String labelExplain = getString(R.string.explain);
        String expExplain = getString( R.string.headheight_ex );
        ExpandableTextView exView = new ExpandableTextView(expLayout, labelExplain, expExplain);
        exView.createExpandableTextView();

        // 注意事項の説明欄
        ConstraintLayout corrLayout = findViewById( R.id.layout_caution );
        String labelCorrect = getString( R.string.precautions );
        String expCorrect = getString( R.string.headheight_3 );
        ExpandableTextView corrView = new ExpandableTextView( corrLayout, labelCorrect, expCorrect );
        corrView.createExpandableTextView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only requests the height; the label is drawn in onResume and redrawn when the sensor
        // message arrives.
        currentPrinter().GetHeadHeight();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn( m_headerlayout );
        setCurrentHeadHeight();
        // Cleared on return so the start button and swipes work again.
        m_bNextViewFlag = false;

    }

    @Override
    protected void onDestroy() {
    	m_gestureDectector = null;
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent event ) {
        Intent intent = getIntent();
        // Reads BATCH from the launching intent on every event, the same value that decided in
        // onCreate whether the detector was created.
        final boolean bBatch = intent.getBooleanExtra( "BATCH", false );
        if ( bBatch ) {
            m_gestureDectector.onTouchEvent( event );
        }
        return super.dispatchTouchEvent( event );
    }

    /** 現在ヘッド高設定 **/
    private void setCurrentHeadHeight() {
        TextView head_height = findViewById( R.id.txt_current_height );
        // Any value other than LOW, MIDDLE or HIGH shows the ERROR string.
        int type = currentPrinter().HeadHeight();
        switch ( type ) {
            case InkjetPrinterUIState.UIHEADHEIGHT_LOW: {
                head_height.setText( R.string.headheight_6 );
                break;
            }
            case InkjetPrinterUIState.UIHEADHEIGHT_MIDDLE: {
                head_height.setText( R.string.headheight_7 );
                break;
            }
            case InkjetPrinterUIState.UIHEADHEIGHT_HIGH: {
                head_height.setText( R.string.headheight_5 );
                break;
            }
            default: {
                head_height.setText( R.string.ERROR );
                break;
            }
        }
     }

    @Override
    protected void onReceiveResponse( int msgID, int changeKind, int optionalInfo ) {
        if ( msgID == InkjetPrinterUIState.UIMESSAGE_SENSOR_HEADHEIGHT ) {
            setCurrentHeadHeight();
        }
        super.onReceiveResponse( msgID, changeKind, optionalInfo );
    }

    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();

        ConstraintLayout layout_start = findViewById( R.id.layout_start_ctrl );
        Button start = layout_start.findViewById( R.id.button );
        // Start is allowed in READY or UNSETUP, and only when the request operating right is also
        // held.
        boolean enableStart = ( currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY )
                || ( currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP );
        SwitchBtnEnable( start, enableStart && isRequestOperatingRight() );
    }

    @Override
    protected void returnAction() {
        // In batch mode, returning goes back to MenuActivity with FLAG_ACTIVITY_CLEAR_TOP before
        // the base return handling runs.
        if ( m_bBatch ) {
            Intent intent = new Intent( this, MenuActivity.class );
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            startActivity( intent );
        }
        super.returnAction();
    }
}
