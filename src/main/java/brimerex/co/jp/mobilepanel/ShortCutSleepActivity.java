/*
 * Shows the shortcut panel used while the printer sleeps, offering a wake-up action behind a
 * confirmation dialog. onCreate wires the close, optional printer-info, wake-up and background
 * controls and builds the dialog; a right swipe also closes the panel. When the printer reports
 * any state other than sleep, onChangeUIState switches back to ShortCutActivity, which in turn
 * opens this panel when the printer enters sleep.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class ShortCutSleepActivity extends RolandMobilePanelActivity implements DialogAlertListener {
    /**
     * Minimum rightward travel in pixels for a fling to close the panel; at 120 it is lower than
     * the main panel's 250, so a shorter swipe is enough here.
     */
    private static final int SWIPE_X_MIN_DISTANCE = 120;
    private static final int SWIPE_Y_MAX_OFF_PATH = 2000;
    private GestureDetector m_gestureDectector;

    CustomAlertDialog m_wakeupDialog=null;
    boolean m_bDialogViewFlag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcut_sleep);

        //Menu表示指定取得
        boolean menuFlag = getIntent().getBooleanExtra("Menu", false);

		// フリックイベントの検知準備
		m_gestureDectector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
                // A swipe that moves 150 px right with little vertical drift closes this panel.
                if( Math.abs( e1.getY() - e2.getY() ) > SWIPE_Y_MAX_OFF_PATH ) {
                    return false;
                }

                // Finish
                if( e2.getX() - e1.getX() > SWIPE_X_MIN_DISTANCE ) {
                    finish();
                }

                return false;
            }
        } );

        ImageButton btn;
        // 閉じるボタン
        btn = (ImageButton)findViewById(R.id.btn_close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Menu指定時は、プリンタ情報ボタン表示
        if (menuFlag) {
            btn = (ImageButton) findViewById(R.id.btn_printer_info);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_bDialogViewFlag == false) {
                        m_bDialogViewFlag = true;
                        Intent intent = new Intent(getApplication(), PrinterInfoActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }

		setDialogParam();

		//スリープ解除ボタン
		ImageButton btnWakeUp = (ImageButton)findViewById(R.id.btn_wakeup);
		btnWakeUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the wake-up confirmation directly; unlike the printer-info button, this
				// listener does not check m_bDialogViewFlag.
				m_wakeupDialog.show(getFragmentManager(),"wakeup");
			}
		});

		// 背景
		findViewById(R.id.view_shortcut_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// ダイアログの文字設定
	private void  setDialogParam() {
		// The "wakeup" name is the value doPositiveClick checks.
		m_wakeupDialog = CustomAlertDialog.newInstance("wakeup",2,null,getString(R.string.shrtcut_22));
		m_wakeupDialog.setDialogListener(this);
	}

    @Override
    protected void onDestroy() {
        m_gestureDectector = null;
        super.onDestroy();
    }

    // to detect flick event
    @Override
    public boolean dispatchTouchEvent( MotionEvent ev ) {
        // Touches reach the gesture detector first and then normal dispatch, so swipes and button
        // taps both work.
        m_gestureDectector.onTouchEvent( ev );
        return super.dispatchTouchEvent( ev );
    }
	
	@Override
	protected void onChangeUIState() {
		//スリープ以外のときはショートカット通常メニューに戻る
		if (currentPrinter().State() != InkjetPrinterUIState.UISTATE_SLEEP) {
			Intent intentShortcut = new Intent(this, ShortCutActivity.class);
			startActivity(intentShortcut);
			finish();
		}
		
        super.onChangeUIState();
	}

	@Override
	public void doPositiveClick(String whichDialog) {
		// Confirming wake-up resets the printer's sleep timer and closes the panel;
		// super.doPositiveClick still runs afterwards for every name, wake-up included.
		if (whichDialog.equals("wakeup")) {
			currentPrinter().ReqResetSleepTimer();
			finish();
		}
		super.doPositiveClick(whichDialog);
	}
}
