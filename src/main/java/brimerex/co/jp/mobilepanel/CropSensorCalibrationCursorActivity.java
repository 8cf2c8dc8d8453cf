/*
 * Drives the printer's crop sensor cursor mode so the operator can position the sensor, then runs
 * a calibration or a check and shows its result. onStart asks the printer to start cursor mode in
 * the mode given by the calibMode extra. Arrow buttons send a single move on click, and a long
 * press starts a thread that keeps sending moves until release. When the cursor sequence returns
 * to idle after a step, getResult requests the outcome and onReceiveResponse gathers the replies
 * into a result dialog that finishes the screen. m_bCursorProcessing and m_bCoverError mark idle
 * transitions that must not fetch a result.
 */
package brimerex.co.jp.mobilepanel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.C2032PrinterCommand;
import brimerex.co.jp.mobilepanel.PrinterClasses.C2032PrinterUiState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterCommand;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class CropSensorCalibrationCursorActivity extends HeaderActivity implements DialogAlertListener {
    /**
     * Direction codes passed to ReqMoveCursor.
     */
    static final int DIRECTION_LEFT         = 0;
    static final int DIRECTION_RIGHT	    = 180;
    static final int DIRECTION_UP	        = 90;
    static final int DIRECTION_DOWN	        = 270;

    Thread m_thread;
    /**
     * Written on the UI thread and read by the repeat thread, hence volatile; clearing it ends the
     * loop in repeatMove.
     */
    volatile boolean m_bRepeat = false;
    /**
     * The repeat thread reads this on each pass, so a later direction press changes where a
     * running repeat moves.
     */
    int m_direction = DIRECTION_LEFT;
    /**
     * Shared wait dialog. It is shown in onStart and when a step starts, retitled on a cover
     * error, and dismissed on a result or a return to idle.
     */
    ProgressDialog m_processingDialog;
    CustomAlertDialog m_calibrationStartDialog = null;
    CustomAlertDialog m_checkStartDialog = null;
    CustomAlertDialog m_resultDialog = null;

    private int m_calibMode;
    private C2032Printer m_printer;
    /**
     * Set while a cover-open error is shown, so the next return to idle dismisses the dialog
     * instead of fetching a result.
     */
    private boolean m_bCoverError = false;
    /**
     * True from onStart until the first return to idle, while cursor mode is starting. During that
     * time calibration replies are not treated as results and state changes do not close the
     * screen.
     */
    private boolean m_bCursorProcessing = false;
    /**
     * Both flags start false, and getResult clears them again. Each is set by its reply to
     * getResult's requests; the calibration result dialog opens once both are set, and clears them.
     */
    private boolean m_bReceiveCalibResultCmd = false;
    private boolean m_bReceivedLightRateCmd = false;

    ConstraintLayout m_headerlayout;    //ショートカットボタン

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropsensor_calibration_cursor);

        //----- 処理モード取得
        Intent intent = getIntent();
        // A missing extra yields 0, which is SENSOR_CALIBRATION.
        m_calibMode = intent.getIntExtra("calibMode", 0);   // デフォルト(0)は乱れ補正モード

        // header
        m_headerlayout = findViewById(R.id.header_cropsensor_calibration_cursor);
        String title = getString(R.string.menu_2);
        createHeader(m_headerlayout, title, this);

        // ダイアログ設定
        m_calibrationStartDialog = CustomAlertDialog.newInstance("cropsensor_calibration", 2, null, getString(R.string.crop_autocorrect_15));
        m_calibrationStartDialog.setDialogListener(this);
        m_checkStartDialog = CustomAlertDialog.newInstance("cropsensor_check", 2, null, getString(R.string.crop_autocorrect_16));
        m_checkStartDialog.setDialogListener(this);

        // 待機ダイアログ設定
        m_processingDialog = new ProgressDialog(this);
        m_processingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // ダイアログのデザイン(くるくる)
        m_processingDialog.setCancelable(false) ;                          // 進捗ダイアログをキャンセルできるかどうか
        m_processingDialog.setTitle(getString(R.string.wait));

        // カーソルイメージ設定
        ImageView view = findViewById(R.id.view);
        Drawable drawable = getDrawable(R.drawable.img_cropsensor);
        view.setImageDrawable(drawable);
        // カーソル動作
        ScrollView scroll = findViewById(R.id.scroll);

        // スクロールビューのタッチリスナー設定
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Lifting a finger anywhere on the scroll view also stops a repeat; returning
                // false keeps normal scrolling.
                onTouchEvent(view, event);
                return false;
            }
        });

        // 保存ボタン設定
        String text;
        // Any mode other than SENSOR_CALIBRATION is treated as a check, both for this label and
        // for the confirmation dialog.
        if (m_calibMode == CropSensorCalibrationActivity.SENSOR_CALIBRATION){
            text = getString(R.string.crop_autocorrect_5);
        }else{
            text = getString(R.string.crop_autocorrect_12);
        }

        ConstraintLayout layout = findViewById(R.id.layout_savebtn);
        Button button = layout.findViewById(R.id.button);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start request is sent only after the user confirms, in doPositiveClick.
                if (m_calibMode == CropSensorCalibrationActivity.SENSOR_CALIBRATION) {
                    m_calibrationStartDialog.show(getFragmentManager(), "cropsensor_calibration");
                }else{
                    m_checkStartDialog.show(getFragmentManager(), "cropsensor_check");
                }
            }

        });

        Button btn;

        // 上ボタン設定
        btn = findViewById(R.id.btn_up);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_direction = DIRECTION_UP;
                // A tap sends one move with the repeat flag false.
                moveCursorOnce();
            }
        });
        // ボタン長押し
        btn.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                m_direction = DIRECTION_UP;
                // A long press starts continuous moves; the touch listener below stops them on
                // release.
                startCursorRepeat();
                return true;
            }
        });
        // ボタンを押されたかどうかチェック
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(v, event);
                // Returning false keeps the click and long-click listeners firing. This listener
                // only stops a repeat on ACTION_UP or ACTION_CANCEL.
                return false;
            }
        });

        // 左ボタン設定
        btn = findViewById(R.id.btn_left);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_direction = DIRECTION_LEFT;
                moveCursorOnce();
            }
        });
        // ボタン長押し
        btn.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                m_direction = DIRECTION_LEFT;
                startCursorRepeat();
                return true;
            }
        });
        // ボタンを押されたかどうかチェック
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(v, event);
                return false;
            }
        });

        // 右ボタン設定
        btn = findViewById(R.id.btn_right);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_direction = DIRECTION_RIGHT;
                moveCursorOnce();
            }
        });
        // ボタン長押し
        btn.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                m_direction = DIRECTION_RIGHT;
                startCursorRepeat();
                return true;
            }
        });
        // ボタンを押されたかどうかチェック
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(v, event);
                return false;
            }
        });

        // 下ボタン設定
        btn = findViewById(R.id.btn_down);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_direction = DIRECTION_DOWN;
                moveCursorOnce();
            }
        });
        // ボタン長押し
        btn.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                m_direction = DIRECTION_DOWN;
                startCursorRepeat();
                return true;
            }
        });
        // ボタンを押されたかどうかチェック
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(v, event);
                return false;
            }
        });

        m_printer = (C2032Printer)currentPrinter();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onStart() {

        // ダイアログ表示
        m_processingDialog.show();

        // The wait dialog shown above stays up until the cursor sequence first returns to idle,
        // where onChangeUISequence dismisses it.
        m_printer.ReqStartCropSensorCursor((m_calibMode == CropSensorCalibrationActivity.SENSOR_CALIBRATION)? C2032PrinterCommand.ARG_CROPSENSCUR_CALIBRATION_MODE:C2032PrinterCommand.ARG_CROPSENSCUR_CHECK_MODE);     // 0 or 1
        // Keeps onChangeUIState from finishing the screen, and onReceiveResponse from treating
        // replies as results, until cursor mode first reaches idle.
        m_bCursorProcessing = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // カーソル動作を終了させる
        if (m_printer.State() == InkjetPrinterUIState.UISTATE_PROCESSING)
            m_printer.ReqEndCropSensorCursor();
        // Clearing m_bRepeat stops any running repeat thread; the cursor end request above is sent
        // only while the printer is processing.
        m_bRepeat = false;
        m_bCursorProcessing = false;
        m_bCoverError = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        /*--- ショートカットボタンの有効化 ---*/
        enableShortcutBtn(m_headerlayout);
    }

    /**
     *  応答を受け取ったときの処理
     */
    @Override
    protected void onReceiveResponse(int iGroup, int iCommand, int iValue) {

        // A refused cursor command stops the repeat loop, and this response is not passed to the
        // base class.
        if (iGroup == InkjetPrinterUIState.UIMESSAGE_COMMAND_REFUSED && iCommand == InkjetPrinterCommand.CMD_START_CURSOR) {
            // コマンド通信で押しっぱなしも判断する
            m_bRepeat = false;
            return;
        }else if (iGroup == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM){
            if (m_calibMode == CropSensorCalibrationActivity.SENSOR_CALIBRATION){
                // Replies that arrive while cursor mode is starting go only to the base class.
                if (m_bCursorProcessing) {
                    super.onReceiveResponse(iGroup, iCommand, iValue);
                    return;
                }
                // The two replies may come in either order; each sets its own flag and the dialog
                // opens only when both are in.
                switch (iCommand) {
                    case C2032PrinterUiState.MESSAGE_ARG_CROPSENSOR_CALIB_RESULT:
                        m_bReceiveCalibResultCmd = true;
                        break;
                    case C2032PrinterUiState.MESSAGE_ARG_CROPSENSOR_LIGHT_RATE:
                        m_bReceivedLightRateCmd = true;
                        break;
                    default:
                        break;
                }
                // 2つの応答を受け取り次第でダイアログを操作する
                if (m_bReceiveCalibResultCmd && m_bReceivedLightRateCmd){
                    m_bReceiveCalibResultCmd = false;
                    m_bReceivedLightRateCmd = false;
                    m_processingDialog.dismiss();
                    // makeResultString reads the error type and rate that the printer object now
                    // holds.
                    String message = makeResultString();
                    m_resultDialog  = CustomAlertDialog.newInstance("cropsensor_calibration_result", 1, getString(R.string.crop_autocorrect_6), message);
                    m_resultDialog.setDialogListener(this);
                    m_resultDialog.show(getFragmentManager(), "cropsensor_calibration_result");
                }
            }else if (m_calibMode == CropSensorCalibrationActivity.SENSOR_CHECK) {
                switch (iCommand) {
                    case C2032PrinterUiState.MESSAGE_ARG_CROPSENSOR_CHECK_RESULT:
                        // ダイアログ非表示
                        m_processingDialog.dismiss();
                        // The check result is a true/false value that selects one of two messages.
                        String message = m_printer.CropSensorCalibrationCheckResult() ? getString(R.string.crop_autocorrect_7) : getString(R.string.crop_autocorrect_8);
                        m_resultDialog  = CustomAlertDialog.newInstance("cropsensor_check_result", 1, getString(R.string.crop_autocorrect_13), message);
                        m_resultDialog.setDialogListener(this);
                        m_resultDialog.show(getFragmentManager(), "cropsensor_check_result");
                        break;
                    default:
                        break;
                }
            }
        }
        // Other responses, and the result replies handled above, reach the base class here.
        super.onReceiveResponse(iGroup, iCommand, iValue);
    }

    /**
     * Builds the calibration result text. Error type 0 gives the success text plus the signed
     * rate: 5 gives " +5%", -12 gives " -12%" and 0 gives " ±0%". Types 1 to 3 give their own
     * messages, and any other type gives an empty string.
     */
    private String makeResultString(){
        String message = "";
        int errorType = m_printer.CropSensorCalibrationErrorType();
        switch (errorType){
            case 0:
                int lightRate = m_printer.CropSensorLightRate();
                if (lightRate == 0){
                    message = getString(R.string.crop_autocorrect_7) + " ±" + lightRate +"%";
                }else if (lightRate > 0){
                    message = getString(R.string.crop_autocorrect_7) + " +" + lightRate + "%";
                }else {
                    message = getString(R.string.crop_autocorrect_7) + " " + lightRate + "%";
                }
                break;
            case 1:
                message = getString(R.string.crop_autocorrect_9);
                break;
            case 2:
                message = getString(R.string.crop_autocorrect_10);
                break;
            case 3:
                message = getString(R.string.crop_autocorrect_11);
                break;
        }
        return message;
    }

    /**
     *  ステータスが変化した時の処理
     */
    @Override
    protected void onChangeUIState() {
        super.onChangeUIState();

        // Outside the start-up phase, the printer being in ready, unsetup or standby closes the
        // screen.
        if (!m_bCursorProcessing) {
            if (m_printer.State() == InkjetPrinterUIState.UISTATE_READY || m_printer.State() == InkjetPrinterUIState.UISTATE_UNSETUP || m_printer.State() == InkjetPrinterUIState.UISTATE_STANDBY) {
                finish();
            }
        }
    }

    /*--- 詳細ステータスが変化した時の処理 ---*/
    @Override
    protected void onChangeUIDetailState() {
        super.onChangeUIDetailState();
        if (m_printer.State() == InkjetPrinterUIState.UISTATE_ERROR) {
            // Detail 2 keeps the screen open behind the retitled wait dialog and sets the cover
            // flag; any other error closes the screen.
            if (m_printer.StateDetail() == 2) {  // カバーオープンの警告の場合
                m_bCoverError = true;
                m_processingDialog.setTitle(getString(R.string.statusbar_19));
                m_processingDialog.show();
            } else {        // カバーオープン以外の警告の場合ひとまず画面を終了させる
                finish();
            }
        }else if (m_printer.State() == InkjetPrinterUIState.UISTATE_PROCESSING){
            // タイトルを更新する
            m_processingDialog.setTitle(getString(R.string.wait));
        }
    }

    @Override
    protected void onChangeUISequence() {
        super.onChangeUISequence();

        // Only sequence changes during cursor mode are handled, meaning the processing state with
        // MOVE_CURSOR detail.
        if (m_printer.State() == InkjetPrinterUIState.UISTATE_PROCESSING){
            if (m_printer.StateDetail() == InkjetPrinterUIState.UIDETAIL_MOVE_CURSOR){
                // A return to idle ends a step. After cursor start or a cover error it only clears
                // the flags and dismisses the wait dialog. Otherwise a calibration or check has
                // finished and its result is requested. In every case the controls are re-enabled.
                if (m_printer.SequenceState() == InkjetPrinterUIState.UISEQUENCE_IDLE) {
                    if (!m_bCursorProcessing && !m_bCoverError) {
                        getResult();
                    }else {
                        // カーソル処理から戻った場合はイベント処理を行わない
                        m_bCursorProcessing = false;
                        m_bCoverError = false;
                        m_processingDialog.dismiss();
                    }
                    enableButton(true);
                } else if(m_printer.SequenceState() == InkjetPrinterUIState.UISEQUENCE_PROCESSING) {
                    // A new step is running, so an earlier cover error no longer applies, and the
                    // controls stay locked until idle.
                    m_bCoverError =  false;
                    enableButton(false);
                }
            }
        }
    }

    /**
     * Requests the outcome for the current mode; onReceiveResponse handles the replies and closes
     * the wait dialog once the result is complete.
     */
    private void getResult(){
        if (m_calibMode == CropSensorCalibrationActivity.SENSOR_CALIBRATION){
            m_printer.GetCropSensorCalibrationErrorType();
            m_printer.GetCropSensorLightRate();
            m_bReceiveCalibResultCmd = false;
            m_bReceivedLightRateCmd = false;
        }else if (m_calibMode == CropSensorCalibrationActivity.SENSOR_CHECK){
            // In check mode onReceiveResponse acts only on MESSAGE_ARG_CROPSENSOR_CHECK_RESULT.
            m_printer.GetFindCropmarkResult();
        }
    }

    /**
     * ダイアログのボタンを押下したときの処理
     * @param TAG
     */
    @Override
    public void doPositiveClick(String TAG) {

        // Tags match the names given to the dialogs: start dialogs send their request, and result
        // dialogs close the screen.
        switch(TAG){
            case "cropsensor_calibration":      // 乱れ補正開始ダイアログ
                // ダイアログ表示
                m_processingDialog.setTitle(getString(R.string.wait));
                m_processingDialog.show();
                m_printer.ReqStartCropSensorCalibration();
                break;
            case "cropsensor_calibration_result":    // 乱れ補正結果表示ダイアログ
                // RESULT_OK makes CropSensorCalibrationActivity reread and show the new light
                // rate.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case "cropsensor_check":                 // 乱れ検出開始ダイアログ
                // ダイアログ表示
                m_processingDialog.setTitle(getString(R.string.wait));
                m_processingDialog.show();
                m_printer.ReqStartCheckCropSensor();
                break;
            case "cropsensor_check_result":     // 乱れ検出結果ダイアログ
                // The check ends without a result, so the calling screen keeps its value.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * ボタンのタッチリスナーイベント
     *
     * @param v         対象View
     * @param event     イベント
     */
    private void onTouchEvent(View v, MotionEvent event){
        // Only release or cancel matters here; presses are handled by the click and long-click
        // listeners.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
            m_bRepeat = false;
        }
    }

    private void moveCursorOnce() {
        // The false flag marks a single move; repeatMove passes true.
        m_printer.ReqMoveCursor(m_direction, false);
    }

    /**
     * カーソルボタン長押しで連続的にコマンドを流す
     */
    private void startCursorRepeat(){
        // Each long press starts a new thread. It runs until m_bRepeat is cleared by ACTION_UP or
        // ACTION_CANCEL, by the group 14 / 786 response, or by onStop.
        m_bRepeat = true;
        m_thread	= new Thread(repeatMove);
        // m_thread keeps only the latest thread; each thread stops on its own once m_bRepeat is
        // false.
        m_thread.start();
    }

    /**
     * カーソルボタンの押しっぱなし時に連続的にコマンドを送信するスレッド
     */
    private Runnable repeatMove = new Runnable() {
        @Override
        public void run() {
            // Each pass sends one move and waits the printer's command interval. An interrupt only
            // cuts the wait short, after which the flag is checked again.
            while (m_bRepeat) {
                try {
                    m_printer.ReqMoveCursor(m_direction, true);
                    Thread.sleep(currentPrinter().CommandInterval());
                } catch (InterruptedException e) {
                }
            }
        }
    };

    /**
     * ボタンの有効 / 無効を一括で行う
     */
    private void enableButton(boolean aEnable){
        // Locks or unlocks together the four arrows with their images, the save button and the
        // header's return button, so none can be pressed while a step runs.
        Button btn;
        ImageView arrow;

        btn = findViewById(R.id.btn_up);
        arrow = findViewById(R.id.img_arrow_up);
        SwitchBtnEnable(btn, arrow, aEnable);

        btn = findViewById(R.id.btn_left);
        arrow = findViewById(R.id.img_arrow_left);
        SwitchBtnEnable(btn, arrow, aEnable);

        btn = findViewById(R.id.btn_down);
        arrow = findViewById(R.id.img_arrow_down);
        SwitchBtnEnable(btn, arrow, aEnable);

        btn = findViewById(R.id.btn_right);
        arrow = findViewById(R.id.img_arrow_right);
        SwitchBtnEnable(btn, arrow, aEnable);

        ConstraintLayout layout = findViewById(R.id.layout_savebtn);
        btn = layout.findViewById(R.id.button);
        SwitchBtnEnable(btn, aEnable);

        switchEnableReturnBtn(m_headerlayout, aEnable);
    }
}
