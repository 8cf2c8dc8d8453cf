/*
 * Shows a shortcut panel of printer actions whose buttons are enabled or disabled from the
 * printer's UI state and, on later updates, from whether this client holds the operating right.
 * onCreate wires every button, builds the confirmation dialogs once through setDialogParam, and
 * makes a first pass that only disables buttons based on the state. onChangeUIState and
 * onChangeUISequence redo the enabling when the printer reports changes. Most buttons only open a
 * dialog, guarded by m_bDialogViewFlag; the printer request is sent from doPositiveClick, which
 * then closes the panel. A right swipe, the close button or the background also closes it, and
 * entering sleep hands over to the sleep panel.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCut;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class ShortCutActivity extends RolandMobilePanelActivity implements DialogAlertListener {
    /**
     * Minimum rightward travel in pixels, from first to last touch point, for a fling to close the
     * panel.
     */
    private static final int SWIPE_X_MIN_DISTANCE = 250;
    /**
     * Flings whose vertical travel exceeds this many pixels are ignored, so only mostly horizontal
     * swipes count.
     */
    private static final int SWIPE_Y_MAX_OFF_PATH = 2000;
    /**
     * Receives every touch event through dispatchTouchEvent; set to null in onDestroy.
     */
    private GestureDetector m_gestureDectector;

    /**
     * Confirmation dialogs, all built in setDialogParam before any click listener is attached;
     * each dialog's name is the key that doPositiveClick switches on.
     */
    CustomAlertDialog m_testprintDialog = null;
    CustomAlertDialog m_pauseDialog = null;
    CustomAlertDialog m_setupDialog = null;
    CustomAlertDialog m_unsetupDialog = null;
    CustomAlertDialog m_cleaningDialog = null;
    CustomAlertDialog m_testcutDialog = null;
    CustomAlertDialog m_sheetcutDialog = null;
    CustomAlertDialog m_powerDialog = null;
    CustomAlertDialog m_resumeDialog = null;
    CustomAlertDialog m_cancelDialog = null;
    /**
     * Set to true while a dialog or the printer-info screen is being opened, so a second tap
     * cannot stack another one; doPositiveClick, doNegativeClick and doBackKeyClick clear it.
     */
    boolean m_bDialogViewFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcut);

		//Menu表示指定取得
		boolean menuFlag = getIntent().getBooleanExtra("Menu", false);

		// フリックイベントの検知準備
		m_gestureDectector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
                // A swipe from x 100 to x 400 (300 px right) with 50 px of vertical drift closes
                // the panel; one moving only 200 px right does not.
                if( Math.abs( e1.getY() - e2.getY() ) > SWIPE_Y_MAX_OFF_PATH ) {
					return false;
				}

                // Finish
                if( e2.getX() - e1.getX() > SWIPE_X_MIN_DISTANCE ) {
                    finish();
                }

                // Returning false leaves the gesture unconsumed; dispatchTouchEvent ignores this
                // result and passes the event on to the views anyway.
                return false;
            }
        });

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
			// The printer-info button only gets a listener when the intent asks for the menu
			// variant; the flag stops a double tap from starting two activities.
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

		// ダイアログにメッセージを設定する
		setDialogParam();

		// State snapshot used for the first pass below. These checks only disable, so any button
		// that is not matched keeps the layout's default state. For example, in
		// UISTATE_PROCESSING_JOB every action button except pause, power and possibly resume is
		// disabled here.
		int stateMain = currentPrinter().State();

		// ベースポイントボタン
		final ImageButton btnBasepoint = (ImageButton) findViewById(R.id.btn_basepoint);
		final TextView txtBasepoint = (TextView) findViewById(R.id.txt_basepoint);
		// Base point is allowed only while the printer is unset or ready.
		if ((stateMain != InkjetPrinterUIState.UISTATE_UNSETUP) && (stateMain != InkjetPrinterUIState.UISTATE_READY)) {
			SwitchBtnEnable(btnBasepoint, txtBasepoint, false);
		}
		btnBasepoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the base point screen and closes this panel; unlike the dialog buttons,
				// this listener does not check m_bDialogViewFlag.
				Intent intent = new Intent(getApplication(), BasePointActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// テストプリントボタン
		final ImageButton btnTestprint = (ImageButton) findViewById(R.id.btn_testprint);
		final TextView txtTestprint = (TextView) findViewById(R.id.txt_testprint);
		if (stateMain != InkjetPrinterUIState.UISTATE_READY) {
			SwitchBtnEnable(btnTestprint, txtTestprint, false);
		}
		btnTestprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_bDialogViewFlag == false) {
					m_bDialogViewFlag = true;
					m_testprintDialog.show(getFragmentManager(), "testprint");
				}
			}
		});

		// 一時停止ボタン
		final ImageButton btnPause = (ImageButton) findViewById(R.id.btn_pause);
		final TextView txtPause = (TextView) findViewById(R.id.txt_pause);
		// Pause is offered only while a job is being processed.
		if (stateMain != InkjetPrinterUIState.UISTATE_PROCESSING_JOB) {
			SwitchBtnEnable(btnPause, txtPause, false);
		}
		btnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_bDialogViewFlag == false) {
					m_bDialogViewFlag = true;
					m_pauseDialog.show(getFragmentManager(), "pause");
				}

			}
		});

		// 再開ボタン
		final ImageButton btnresume = (ImageButton) findViewById(R.id.btn_resume);
		final TextView txtresume = (TextView) findViewById(R.id.txt_resume);
		// Resume depends on the sequence state rather than the main state: it is disabled unless
		// the printer sequence is idle.
		if (currentPrinter().SequenceState() != InkjetPrinterUIState.UISEQUENCE_IDLE) {
			SwitchBtnEnable(btnresume, txtresume, false);
		}
		btnresume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_bDialogViewFlag == false) {
					m_bDialogViewFlag = true;
					m_resumeDialog.show(getFragmentManager(), "resume");
				}

			}
		});

		// セットアップ/アンセットボタン
		final ImageButton btnSetup = (ImageButton) findViewById(R.id.btn_setup);
		final TextView txtSetup = (TextView) findViewById(R.id.txt_setup);
		// This is only the starting label; changeBtnName at the end of onCreate changes it to the
		// unsetup label when IsSetup is true.
		txtSetup.setText(R.string.shrtcut_4);
		if ((stateMain != InkjetPrinterUIState.UISTATE_UNSETUP) && (stateMain != InkjetPrinterUIState.UISTATE_READY)) {
			SwitchBtnEnable(btnSetup, txtSetup, false);
		}
		btnSetup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_bDialogViewFlag == false) {
					m_bDialogViewFlag = true;
					// The state is read again at click time instead of using stateMain, so the
					// dialog matches the printer as it is now: setup when unset, unsetup
					// otherwise.
					if (currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP) {
						m_setupDialog.show(getFragmentManager(), "setup");
					} else {
						m_unsetupDialog.show(getFragmentManager(), "unsetup");
					}
				}
			}
		});

        // クリーニングボタン
		final ImageButton btnCleaning = (ImageButton) findViewById(R.id.btn_cleaning);
		final TextView txtCleaning = (TextView) findViewById(R.id.txt_cleaning);
 		if ((stateMain != InkjetPrinterUIState.UISTATE_UNSETUP) && (stateMain != InkjetPrinterUIState.UISTATE_READY)) {
			SwitchBtnEnable(btnCleaning, txtCleaning, false);
		}
		btnCleaning.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_bDialogViewFlag == false) {
					m_bDialogViewFlag = true;
					m_cleaningDialog.show(getFragmentManager(), "cleaning");
				}
			}
		});

		// テストカットボタン
		final ImageButton btnTestcut = (ImageButton) findViewById(R.id.btn_testcut);
		final ImageView btnNull = (ImageView)findViewById(R.id.btn_null);
		final TextView txtTestcut = (TextView) findViewById(R.id.txt_testcut);
		// Print-cut models show the test-cut button and hide the placeholder image in its slot;
		// other models show the placeholder and hide the test-cut button and its label.
		if (currentPrinter().IsPrintCutModel() == true) {
			btnNull.setVisibility(View.INVISIBLE);
		} else {
			btnTestcut.setVisibility(View.INVISIBLE);
			txtTestcut.setVisibility(View.INVISIBLE);
		}
		if (stateMain != InkjetPrinterUIState.UISTATE_READY) {
			SwitchBtnEnable(btnTestcut, txtTestcut, false);
		}
		btnTestcut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_bDialogViewFlag == false) {
					m_bDialogViewFlag = true;
					m_testcutDialog.show(getFragmentManager(), "testcut");
				}
			}
		});

		// シートカットボタン
		final ImageButton btnSheetCut = (ImageButton) findViewById(R.id.btn_sheetcut);
		final TextView txtSheetCut = (TextView) findViewById(R.id.txt_sheetcut);
		if (stateMain != InkjetPrinterUIState.UISTATE_READY) {
			SwitchBtnEnable(btnSheetCut, txtSheetCut, false);
		}
		btnSheetCut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_bDialogViewFlag == false) {
					m_bDialogViewFlag = true;
					m_sheetcutDialog.show(getFragmentManager(), "sheetcut");
				}
			}
		});

		// 電源ボタン
		final ImageButton btnPower = (ImageButton) findViewById(R.id.btn_power);
		final TextView txtPower = (TextView) findViewById(R.id.txt_power);
		// Power stays usable in every state except unknown, standby included.
		if (stateMain == InkjetPrinterUIState.UISTATE_UNKNOWN) {
			SwitchBtnEnable(btnPower, txtPower, false);
		}
		btnPower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In standby the power-on request is sent directly with no confirmation and the
				// panel closes; in any other state the confirmation dialog is shown and
				// doPositiveClick sends ReqSubPowerOff.
				if (currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY) {
					currentPrinter().ReqSubPowerOn(0);
					finish();
				} else {
					if (m_bDialogViewFlag == false) {
						m_bDialogViewFlag = true;
						m_powerDialog.show(getFragmentManager(), "power");
					}
				}
			}
		});

		// 背景
		findViewById(R.id.view_shortcut_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// ボタン表示
		changeBtnName();
	}

	/**
	 * Before this panel returns to the foreground, checks whether the super waste dialog is due
	 * and, if so, starts SuperCleaningWasteActivity. The cast requires the current printer to be a
	 * C2032Printer.
	 */
	@Override
	protected void onRestart() {
		//スーパーWブラシクリーニングチェックを含む
		if (((C2032Printer)currentPrinter()).SuperWasteDialog() == true)
		{
			Intent intent = new Intent(this, SuperCleaningWasteActivity.class);
			startActivity(intent);
		}
		super.onRestart();
	}

    @Override
    protected void onDestroy() {
        m_gestureDectector = null;
        super.onDestroy();
    }

    // to detect flick event
    @Override
    public boolean dispatchTouchEvent( MotionEvent ev ) {
        // Each touch goes to the gesture detector first and then to normal dispatch, so a swipe is
        // seen even when it starts over a button, and buttons still get their taps.
        m_gestureDectector.onTouchEvent( ev );
        return super.dispatchTouchEvent( ev );
    }
	
	/**
	 * Relabels the setup and power buttons from current printer data; it is called at the end of
	 * onCreate and on each UI state change.
	 */
	private void changeBtnName() {
		final TextView txtSetup = (TextView) findViewById(R.id.txt_setup);
		final TextView txtPower = (TextView) findViewById(R.id.txt_power);

		// ボタン名を置換する
		if (IsSetup()) {
			// With a work area present the button offers unsetup; otherwise it offers setup.
			txtSetup.setText(R.string.shrtcut_6);
		} else {
			txtSetup.setText(R.string.shrtcut_4);
		}
		// Standby gets the power-on label and other states the power-off label, matching the
		// branch in the power button's listener.
		if (currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY) {
			txtPower.setText(R.string.shrtcut_14);
		} else {
			txtPower.setText(R.string.shrtcut_16);
		}
	}

	/** セットアップの有無
	 * @return	true:セットアップあり false:セットアップなし
	 */
	private boolean IsSetup() {
		// Setup is inferred from the first work-area value: any nonzero value counts as set up, 0
		// as not set up.
		return (currentPrinter().WorkArea_mm()[0] != 0);
	}

	/**
	 * Runs on each printer UI state change. Unlike onCreate, it both enables and disables, and the
	 * actions it allows also need the operating right (work). The switch leaves the resume and
	 * power buttons' enabled state alone; onChangeUISequence handles resume.
	 */
	@Override
	protected void onChangeUIState() {
		final ImageButton btnBasepoint = (ImageButton) findViewById(R.id.btn_basepoint);
		final ImageButton btnTestprint = (ImageButton) findViewById(R.id.btn_testprint);
		final ImageButton btnPause = (ImageButton) findViewById(R.id.btn_pause);
		final ImageButton btnresume = (ImageButton) findViewById(R.id.btn_resume);
		final ImageButton btnSetup = (ImageButton) findViewById(R.id.btn_setup);
		final ImageButton btnCleaning = (ImageButton) findViewById(R.id.btn_cleaning);
		final ImageButton btnTestcut = (ImageButton) findViewById(R.id.btn_testcut);
		final ImageButton btnSheetCut = (ImageButton) findViewById(R.id.btn_sheetcut);
		final TextView txtBasepoint = (TextView) findViewById(R.id.txt_basepoint);
		final TextView txtTestprint = (TextView) findViewById(R.id.txt_testprint);
		final TextView txtPause = (TextView) findViewById(R.id.txt_pause);
		final TextView txtresume = (TextView) findViewById(R.id.txt_resume);
		final TextView txtSetup = (TextView) findViewById(R.id.txt_setup);
		final TextView txtCleaning = (TextView) findViewById(R.id.txt_cleaning);
		final TextView txtTestcut = (TextView) findViewById(R.id.txt_testcut);
		final TextView txtSheetCut = (TextView) findViewById(R.id.txt_sheetcut);

		int stateMain = currentPrinter().State();
		// Whether this client holds the right to operate the printer; without it, even a state
		// that allows an action leaves that button disabled.
		boolean work = isRequestOperatingRight();

		// ボタン名を置換する
		changeBtnName();

		switch (stateMain) {
		case InkjetPrinterUIState.UISTATE_UNSETUP:
			// ベースポイント
			SwitchBtnEnable(btnBasepoint, txtBasepoint, false);
			// テストプリント
			SwitchBtnEnable(btnTestprint, txtTestprint, false);
			// 一時停止
			SwitchBtnEnable(btnPause, txtPause, false);
			// セットアップ
			SwitchBtnEnable(btnSetup, txtSetup, work);
			// クリーニング
			SwitchBtnEnable(btnCleaning, txtCleaning, work);
			// テストカット
			SwitchBtnEnable(btnTestcut, txtTestcut, false);
			// シートカット
			SwitchBtnEnable(btnSheetCut, txtSheetCut, false);
			break;

		case InkjetPrinterUIState.UISTATE_READY:
            // ベースポイント
            SwitchBtnEnable(btnBasepoint, txtBasepoint, work);
            // テストプリント
            SwitchBtnEnable(btnTestprint, txtTestprint, work);
            // 一時停止
            SwitchBtnEnable(btnPause, txtPause, false);
            // セットアップ
            SwitchBtnEnable(btnSetup, txtSetup,work);
            // クリーニング
            SwitchBtnEnable(btnCleaning, txtCleaning, work);
            // テストカット
            SwitchBtnEnable(btnTestcut, txtTestcut, work);
            // シートカット
            SwitchBtnEnable(btnSheetCut, txtSheetCut, work);
			break;

		case InkjetPrinterUIState.UISTATE_PROCESSING_JOB:
			// ベースポイント
			SwitchBtnEnable(btnBasepoint, txtBasepoint, false);
			// テストプリント
			SwitchBtnEnable(btnTestprint, txtTestprint, false);
			// 一時停止
			SwitchBtnEnable(btnPause, txtPause, true);
			// セットアップ
			SwitchBtnEnable(btnSetup, txtSetup, false);
			// クリーニング
			SwitchBtnEnable(btnCleaning, txtCleaning, false);
			// テストカット
			SwitchBtnEnable(btnTestcut, txtTestcut, false);
			// シートカット
			SwitchBtnEnable(btnSheetCut, txtSheetCut, false);
			break;

		// While paused, cleaning is allowed only with the operating right and an idle sequence;
		// every other action button is disabled, and the resume button is swapped in below.
		case InkjetPrinterUIState.UISTATE_PAUSE_JOB:
			// 一時停止
			SwitchBtnEnable(btnPause, txtPause, false);
			// クリーニング
			SwitchBtnEnable(btnCleaning, txtCleaning, work && (currentPrinter().SequenceState() == InkjetPrinterUIState.UISEQUENCE_IDLE));
			// セットアップ
			SwitchBtnEnable(btnSetup, txtSetup,false);
			// テストカット
			SwitchBtnEnable(btnTestcut, txtTestcut, false);
			// シートカット
			SwitchBtnEnable(btnSheetCut, txtSheetCut, false);
			// ベースポイント
			SwitchBtnEnable(btnBasepoint, txtBasepoint, false);
			// テストプリント
			SwitchBtnEnable(btnTestprint, txtTestprint, false);
			break;

		// Sleep replaces this panel with the sleep panel, whose onChangeUIState brings this one
		// back once the printer leaves sleep. The new intent carries no Menu extra.
		case InkjetPrinterUIState.UISTATE_SLEEP:
			// スリープ中はスリープ用メニューへ切り替える
			Intent intentMenu = new Intent(this, ShortCutSleepActivity.class);
			startActivity(intentMenu);
			finish();
			break;

		// Any other state, such as unknown or standby, disables all seven action buttons handled
		// in the switch.
		default:
			// ベースポイント
			SwitchBtnEnable(btnBasepoint, txtBasepoint, false);
			// テストプリント
			SwitchBtnEnable(btnTestprint, txtTestprint, false);
			// 一時停止
			SwitchBtnEnable(btnPause, txtPause, false);
			// セットアップ
			SwitchBtnEnable(btnSetup, txtSetup, false);
			// クリーニング
			SwitchBtnEnable(btnCleaning, txtCleaning, false);
			// テストカット
			SwitchBtnEnable(btnTestcut, txtTestcut, false);
			// シートカット
			SwitchBtnEnable(btnSheetCut, txtSheetCut, false);
			break;
		}

		// ボタンの表示を切り替える
		if (stateMain != InkjetPrinterUIState.UISTATE_PAUSE_JOB) {
			btnPause.setVisibility( View.VISIBLE );
			txtPause.setVisibility( View.VISIBLE );
			btnresume.setVisibility(View.INVISIBLE);
			txtresume.setVisibility(View.INVISIBLE);
		} else {
			btnPause.setVisibility( View.INVISIBLE );
			txtPause.setVisibility( View.INVISIBLE );
			btnresume.setVisibility(View.VISIBLE);
			txtresume.setVisibility(View.VISIBLE);
		}

        // The base class runs last, after this panel's buttons have been updated.
        super.onChangeUIState();
    }

	@Override
	protected void onChangeUISequence() {
		int stateMain = currentPrinter().State();

		if (stateMain == InkjetPrinterUIState.UISTATE_PAUSE_JOB) {
			final ImageButton btnresume = (ImageButton) findViewById(R.id.btn_resume);
			final TextView txtresume = (TextView) findViewById(R.id.txt_resume);
			final ImageButton btnCleaning = (ImageButton) findViewById(R.id.btn_cleaning);
			final TextView txtCleaning = (TextView) findViewById(R.id.txt_cleaning);

			boolean work = isRequestOperatingRight();
			// 一時停止から解除したかどうかでモードを切り替える。
			if (work && (currentPrinter().SequenceState() == InkjetPrinterUIState.UISEQUENCE_IDLE)) {
				// 再開
				SwitchBtnEnable(btnresume, txtresume, true);
				// クリーニングボタン
				SwitchBtnEnable(btnCleaning, txtCleaning, true);
			} else {
				// 再開
				SwitchBtnEnable(btnresume, txtresume, false);
				// クリーニングボタン
				SwitchBtnEnable(btnCleaning, txtCleaning, false);
			}
		}

		// During maintenance processing, when the sequence state equals the value checked below,
		// the super waste check from onRestart is repeated, with the same C2032Printer cast.
		if (currentPrinter().State() == InkjetPrinterUIState.UISTATE_PROCESSING) {
			if (currentPrinter().StateDetail() == InkjetPrinterUIState.UIDETAIL_MAINTENANCE) {
				if (currentPrinter().SequenceState() == 769) {
					if (((C2032Printer)currentPrinter()).SuperWasteDialog() == true)
					{
						Intent intent = new Intent(this, SuperCleaningWasteActivity.class);
						startActivity(intent);
					}
				}
			}
		}

		super.onChangeUISequence();
	}

	/**
	 * Builds all ten confirmation dialogs, with this activity as their listener. Each name must
	 * match a case in doPositiveClick; an unmatched name falls through to the base class, and the
	 * panel stays open.
	 */
	private void setDialogParam() {
		m_testprintDialog = CustomAlertDialog.newInstance("testprint", 2, null, getString(R.string.shrtcut_9));
		m_testprintDialog.setDialogListener(this);
		m_pauseDialog = CustomAlertDialog.newInstance("pause", 2, null, getString(R.string.shrtcut_3));
		m_pauseDialog.setDialogListener(this);
		m_setupDialog = CustomAlertDialog.newInstance("setup", 2, null, getString(R.string.shrtcut_5));
		m_setupDialog.setDialogListener(this);
		m_unsetupDialog = CustomAlertDialog.newInstance("unsetup", 2, null, getString(R.string.shrtcut_7));
		m_unsetupDialog.setDialogListener(this);
		m_cleaningDialog = CustomAlertDialog.newInstance("cleaning", 2, null, getString(R.string.cleaning_8));
		m_cleaningDialog.setDialogListener(this);
		m_testcutDialog = CustomAlertDialog.newInstance("testcut", 2, null, getString(R.string.shrtcut_11));
		m_testcutDialog.setDialogListener(this);
		m_sheetcutDialog = CustomAlertDialog.newInstance("sheetcut", 2, null, getString(R.string.shrtcut_13));
		m_sheetcutDialog.setDialogListener(this);
		m_powerDialog = CustomAlertDialog.newInstance("power", 2, null, getString(R.string.shrtcut_17));
		m_powerDialog.setDialogListener(this);
		m_resumeDialog = CustomAlertDialog.newInstance("resume", 2, null, getString(R.string.shrtcut_19));
		m_resumeDialog.setDialogListener(this);
		m_cancelDialog = CustomAlertDialog.newInstance("cancel", 2, null, getString(R.string.shrtcut_20));
		m_cancelDialog.setDialogListener(this);
	}

	// OKボタン（Interface実装）
	@Override
	public void doPositiveClick(String whichDialog) {
		// Each known name sends one printer request, then clears the flag and closes the panel.
		// For example, confirming "pause" calls ReqPauseJob and finishes.
		switch (whichDialog) {
			case "pause":
				currentPrinter().ReqPauseJob();
				break;
			case "testprint":
				currentPrinter().ReqNozzleCheckPrint();
				break;
			case "setup":
				// The sheet type is taken from the printer, so setup uses its current setting.
				currentPrinter().ReqSetupSheet(currentPrinter().SetupSheetType());
				break;
			case "unsetup":
				currentPrinter().ReqUnsetupSheet();
				break;
			case "cleaning":
				currentPrinter().ReqDefaultCleaningHead();
				break;
			// The cast requires a print-cut printer; onCreate shows the test-cut button only on
			// print-cut models.
			case "testcut":
				((InkjetPrintCut)currentPrinter()).ReqTestCut();
				break;
			case "sheetcut":
				currentPrinter().ReqSheetCut();
				break;
			case "power":
				currentPrinter().ReqSubPowerOff();
				break;
			case "resume":
				currentPrinter().ReqResumeJob();
				break;
			case "cancel":
				currentPrinter().ReqCancelJob();
				break;
			default:
				// Unknown names go to the base class and return early, so the flag stays set and
				// the panel stays open.
				super.doPositiveClick(whichDialog);
				return;
		}

		m_bDialogViewFlag = false;
		finish();
	}

	@Override
	public void doNegativeClick(String whichDialog) {
		// Declining resume opens the cancel-job confirmation, whose OK sends ReqCancelJob.
		if (whichDialog.equals("resume") == true) {
			m_cancelDialog.show(getFragmentManager(), "cancel");
		}
		// Cleared for every name, including right after the cancel dialog is opened.
		m_bDialogViewFlag = false;
	}

	// Backkeyボタン（Interface実装）
	@Override
	public void doBackKeyClick(String whichDialog) {
		// Back on the cancel dialog reopens the resume dialog, while back on the resume dialog
		// only closes it; a job is cancelled only by confirming the cancel dialog.
		switch(whichDialog) {
			case "cancel":
				m_resumeDialog.show(getFragmentManager(), "resume");
				break;
			case "resume":
				break;
			default:
				super.doBackKeyClick(whichDialog);
				break;
		}

		m_bDialogViewFlag = false;
	}
}
