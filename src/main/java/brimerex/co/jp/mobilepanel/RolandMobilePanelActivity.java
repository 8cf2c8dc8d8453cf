/*
 * Drives a base printer-control screen that other screens extend. While the screen is resumed it
 * registers a Handler with the application's PrinterCollection, and each message is routed through
 * onReceiveResponse to status-bar text, toasts, dialogs and overridable hooks. Connection messages
 * are always handled, while every other message is handled only when it comes from the currently
 * selected printer. Screens that call MenuOperatingMode request the printer's menu on start or on
 * state change and exit it on stop. Static fields hold the progress timer, its runnable, the wait
 * dialog and the head-height dialog flags, so this state is shared across every screen built on
 * this class.
 */
package brimerex.co.jp.mobilepanel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.C2032PrinterUiState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCutUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinter;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterCommand;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.PrinterCollection;

public class RolandMobilePanelActivity extends Activity implements DialogAlertListener {

// parameter definition
    private Handler     mUIHandler = null;
    /**
     * Set only by MenuOperatingMode; when true, the screen must hold the printer's menu before
     * operating, which onStart, onStop, onChangeUIState and the operating-right checks all depend
     * on.
     */
    private boolean     m_bNeedMenuOperating = false;
    /**
     * True after this screen has called ReqEnterMenu and until onStop calls ReqExitMenu, so the
     * menu is requested at most once per start/stop cycle.
     */
    private boolean     m_bGettingRight = false;
    
// private variable
    private static final String[        ] COVER_NAME = {"F", "L", "R"};
    /**
     * Static, so a wait dialog opened by one screen can still be dismissed by a connect message or
     * disconnect arriving on another.
     */
    private static        ProgressDialog m_progressDialog;
    /**
     * Non-null only while progress updates are running; the runnable checks it so that a post
     * already queued when the timer was cancelled does nothing.
     */
    private static        Timer          c_timer = null;
    /**
     * Created once by the first screen to reach onCreate and reused afterwards; it calls
     * currentPrinter and getString on that first instance.
     */
    private static        Runnable       c_runnable = null;
    /**
     * True while a paused job waits for the head to be moved; a later switch to the idle sequence
     * with this flag set is what opens the resume dialog.
     */
    private static        boolean        c_bHeadHeightError = false;
    /**
     * True while the head-height resume dialog is showing; it stops the dialog from being shown
     * twice and tells other paths that it must be dismissed.
     */
    private static        boolean        c_bDialogViewFlag = false;
    /**
     * Built once and shared, so the dialog's shown state survives a switch to another screen of
     * this kind.
     */
    private static        CustomAlertDialog c_headHeightErrorDialog = null;

// Activity Override
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
// set portrait mode
        try {
            // Some activity configurations make this call throw, and the exception is swallowed so
            // that creation continues in whatever orientation the system allows.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch(IllegalStateException e) {  }

// create UI handler
        mUIHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                PrinterCollection printers = (PrinterCollection)getApplication();
                if(msg.what == InkjetPrinterUIState.UIMESSAGE_CONNECT_INFO) {
                    onReceiveResponse(msg.what, msg.arg1, msg.arg2);
                } else if(printers.CurrentIndex() == msg.sendingUid){
                    onReceiveResponse(msg.what, msg.arg1, msg.arg2);
                }
            }
        };
        
// create progress timer runnable object
        if(c_runnable == null) {
            // Posted every 500 ms by startProgressTimer to show the remaining time of a
            // maintenance operation. Progress() yields {done, total}; both are divided by 1000
            // with integer division and the difference is formatted as minutes and seconds. For
            // example, total 90000 and done 15000 give 90 - 15 = 75, shown as " (01:15)".
            c_runnable = new Runnable() {
                @Override
                public void run() {
                    if(c_timer == null)
                        return;
                    
                    if(currentPrinter().IsCleaningState()) {
                        int iProgress[] = currentPrinter().Progress();
                        // When done equals total there is nothing left to count down, so the
                        // previous text stays.
                        if(iProgress[0] != iProgress[1]) {
                            iProgress[1] /= 1000;       // total
                            iProgress[0] /= 1000;       // progress
                            int iSec = (iProgress[1] - iProgress[0]);
                            String allayMessage = String.format(" (%02d:%02d)", iSec / 60, iSec % 60);
                            StatusHolder.setText(getString(R.string.statusbar_13) + allayMessage);
                        }
                    } else if (currentPrinter().IsManualCleaningState()){
                        StatusHolder.setText(getString(R.string.statusbar_30));
                    } else {
                        String allayMessage = "";
                        int iProgress[] = currentPrinter().Progress();
                        // Besides the equal case, a total of exactly 1 also suppresses the time
                        // suffix, leaving only the plain maintenance text.
                        if((iProgress[0] != iProgress[1]) && (iProgress[1] != 1)) {
                            iProgress[1] /= 1000;       // total
                            iProgress[0] /= 1000;       // progress
                            int iSec = (iProgress[1] - iProgress[0]);
                            allayMessage = String.format(" (%02d:%02d)", iSec / 60, iSec % 60);
                        }
                        StatusHolder.setText(getString(R.string.statusbar_14) + allayMessage);
                    }
                }
            };
        };
        
// create dialog object
        if(c_headHeightErrorDialog == null) {
            c_headHeightErrorDialog = CustomAlertDialog.newInstance(
                    "headHeightError",
                    1,
                    null,
                    "出力します");
        }
        // Reapplied on every onCreate, even when the shared dialog already exists, so that button
        // callbacks reach the newest screen and the back key cannot close it.
        c_headHeightErrorDialog.setDialogListener(this);
        c_headHeightErrorDialog.setBackKeyEnable(false);
	}
	
	@Override
	protected void onRestart() {
        PrinterCollection printers = (PrinterCollection)getApplication();
        // A connection error raised while the screen was stopped only gets handled here, when the
        // screen returns.
        if(printers.isConnectError()) {
            disconnect();       // connect error occurre while application is pausing
        }
            
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
        // Requests the menu only when the printer is not blocking; otherwise m_bGettingRight stays
        // false and onChangeUIState retries on the next state message.
        if(m_bNeedMenuOperating == true) {
            if(currentPrinter().IsBlocking()==false) {
                currentPrinter().ReqEnterMenu();
                m_bGettingRight = true;
            }
        }
	}
	
	@Override
	protected void onStop() {
        // Exits the menu only if this screen actually entered it, so a screen that never obtained
        // the menu sends no exit request.
        if((m_bNeedMenuOperating == true) && (m_bGettingRight==true)) {
            currentPrinter().ReqExitMenu();
            m_bGettingRight = false;
        }
		super.onStop();
	}

	@Override
	protected void onResume() {
        super.onResume();

// set UI handler
        PrinterCollection printers = (PrinterCollection)getApplication();
        // Registering before onChangeUIState means any reply to a menu request made there is
        // already delivered to this screen.
        printers.SetUIHandler(mUIHandler);
        
        onChangeUIState();
	}
	
	@Override
	protected void onPause() {
        PrinterCollection printers = (PrinterCollection)getApplication();
        // Clearing the handler stops messages from reaching a paused screen; the next screen's
        // onResume registers its own handler.
        printers.SetUIHandler(null);
        
        super.onPause();
	}
	
    /**
     * Returns the selected printer. If the selected index is out of range, it disconnects, shows a
     * toast and returns the collection's dummy printer, so callers that chain calls on the result
     * keep working without checking for null.
     */
    protected InkjetPrinter currentPrinter() {
        PrinterCollection printers = (PrinterCollection)getApplication();
        try {
            return printers.CurrentPrinter();
        } catch(IndexOutOfBoundsException e) {
            disconnect();
            Toast.makeText(getApplication(), getString(R.string.comm_4), Toast.LENGTH_SHORT).show();
            return printers.getDummyPrinter();      // for avoid null pointer exception
        }
    }
    
    /**
     * The base behaviour closes the screen; subclasses can override it to handle a refused or
     * invalid command differently.
     */
    protected void processCommandError() {
        this.finish();
    }
    
    /**
     * Central dispatcher for printer messages: what selects the kind of event, while arg1 and arg2
     * carry its details, whose meaning depends on the kind as each case below shows.
     */
    protected void onReceiveResponse(int what, int arg1, int arg2) {
        switch(what) {
            case InkjetPrinterUIState.UIMESSAGE_CONNECT_INFO:
                switch(arg1) {
                    // A failed connection and a receive error both end with disconnect, which
                    // returns to the printer list.
                    case InkjetPrinterUIState.MESSAGE_ARG_CONNECT_NG:
                        Toast.makeText(this, getString(R.string.comm_4), Toast.LENGTH_SHORT).show();
                        disconnect();
                        break;
                    case InkjetPrinterUIState.MESSAGE_ARG_CONNECT_OK:
                        if(m_progressDialog!=null) {
                            m_progressDialog.dismiss();
                            m_progressDialog = null;
                        }
                        break;
                    case InkjetPrinterUIState.MESSAGE_ARG_DISCONNECT:
                        Toast.makeText(this, getString(R.string.comm_3), Toast.LENGTH_SHORT).show();
                        break;
                    case InkjetPrinterUIState.MESSAGE_ARG_RECEIVE_ERROR:
                        Toast.makeText(this, getString(R.string.comm_4), Toast.LENGTH_SHORT).show();
                        disconnect();
                        break;
                }
                break;
            
            case InkjetPrinterUIState.UIMESSAGE_UI_STATE:
                // arg1 is a bit set here, so one message can trigger any combination of the three
                // hooks, and they always run in the order state, detail, sequence.
                if((arg1&InkjetPrinterUIState.MESSAGE_ARG_UI_STATE) == InkjetPrinterUIState.MESSAGE_ARG_UI_STATE) {
                    onChangeUIState();
                }
                if((arg1&InkjetPrinterUIState.MESSAGE_ARG_UI_DETAIL) == InkjetPrinterUIState.MESSAGE_ARG_UI_DETAIL) {
                    onChangeUIDetailState();
                }
                if((arg1&InkjetPrinterUIState.MESSAGE_ARG_UI_SEQUENCE) == InkjetPrinterUIState.MESSAGE_ARG_UI_SEQUENCE) {
                    onChangeUISequence();
                }
                break;
            
            case InkjetPrinterUIState.UIMESSAGE_CARTRIDGE_STATE:
                // arg1 is a bitmask of changed slots and arg2 the function passed to the hook. For
                // example, arg1 = 0b101 calls the hook for slots 0 and 2. The ink summary is then
                // refreshed once, whichever slots changed.
                for(int i=0; i<currentPrinter().CartridgeSlots(); i++) {
                    if(((1<<i) & arg1) != 0) {
                        onChangeUICartrigeState(arg2, i);
                    }
                }
                printInkStatus();
                break;
            
            case InkjetPrinterUIState.UIMESSAGE_SENSOR_STATE:
                updateSensorState();
                break;
            
            case InkjetPrinterUIState.UIMESSAGE_COMMAND_REFUSED:
                String errMsg = null;
                // arg2 holds the refusal reason and arg1 the refused command, which selects the
                // test-pattern wording and is appended to the raw-text messages.
                switch(arg2) {
                case InkjetPrinterUIState.MESSAGE_OPT_COM_ERR_NOT_ALLOW:
                    errMsg = getString(R.string.not_execute);
                    // A refused command also ends the screen through processCommandError, after
                    // which the toast is still shown on the application context.
                    processCommandError();
                    break;
                case InkjetPrinterUIState.MESSAGE_OPT_COM_ERR_INVALID_ARG:
                    errMsg = "[コマンド引数が不正です][" + arg1 + "]";
                    break;
                case InkjetPrinterUIState.MESSAGE_OPT_COM_ERR_PINCH_LEAVER:
                    if(arg1 == InkjetPrinterCommand.CMD_TEST_PATTERN) {
                        errMsg = getString(R.string.statusbar_5) + getString(R.string.statusbar_7);
                    } else {
                        errMsg = getString(R.string.statusbar_5);
                    }
                    break;
                case InkjetPrinterUIState.MESSAGE_OPT_COM_ERR_SHEET_NOT_READY:
                    if(arg1 == InkjetPrinterCommand.CMD_TEST_PATTERN) {
                        errMsg = getString(R.string.statusbar_5) + getString(R.string.statusbar_6);
                    } else {
                        errMsg = getString(R.string.statusbar_3);
                    }
                    break;
                case InkjetPrinterUIState.MESSAGE_OPT_COM_ERR_UNKNOWN_COMMAND:
                    errMsg = "[不明なコマンドです][" + arg1 + "]";
                    break;
                default:
                    errMsg = "[原因不明でコマンドが拒否されました]";
                    break;
                }
                if(errMsg != null) {
                    // The application context is used so that the toast still appears after
                    // processCommandError has finished this screen.
                    Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
                }
                break;
            
            case InkjetPrinterUIState.UIMESSAGE_COMMAND_ARG_ERR:
                Toast.makeText(getApplicationContext(), getString(R.string.comm_4), Toast.LENGTH_LONG).show();
                processCommandError();
                break;
            
            case InkjetPrinterUIState.UIMESSAGE_COMMAND_REQ_OK:
                String notifyMessage = null;
                // Only the two commands listed here produce a confirmation toast; any other
                // accepted command is acknowledged silently.
                switch(arg1) {
                    case InkjetPrinterCommand.CMD_FACTORY_DEFAULT:
                        notifyMessage = getString(R.string.execute);
                        break;
                    case InkjetPrinterCommand.CMD_BASE_POINT:
                        notifyMessage = getString(R.string.set);
                        break;
                }
                if(notifyMessage != null) {
                    Toast.makeText(getApplicationContext(), notifyMessage, Toast.LENGTH_LONG).show();
                }
                break;
            
            case InkjetPrinterUIState.UIMESSAGE_COMMAND_SET_OK:
                onReceiveSetOKCommand(arg1);
                break;
            
            case InkjetPrinterUIState.UIMESSAGE_FATAL_ERROR:
                updateFatalErrorState();
                break;
        }
    }
    
// activity override for connection handler 
    protected void onReceiveSetOKCommand(int arg1) {
        Toast.makeText(getApplicationContext(), getString(R.string.save), Toast.LENGTH_LONG).show();
    }

    /**
     * Empty hooks; subclasses override them to redraw cartridge or detail views.
     */
    protected void onChangeUICartrigeState(int function, int cartrige) {
    }
    
    protected void onChangeUIDetailState() {
    }
    
// activity for menu operating control
    protected void MenuOperatingMode() {
        // Must be called before onStart or onResume for the menu handling to take effect on the
        // first start.
        m_bNeedMenuOperating = true;
    }
    
    /**
     * Disabling tints both the icon and its label with the grey filter colour, and enabling
     * restores a neutral filter and white text.
     */
    protected void SwitchBtnEnable(ImageButton btn, TextView txtBtn, boolean bBtnStatus) {
        if(bBtnStatus) {
            btn.setEnabled(true);
            btn.setColorFilter(getColor(R.color.BUTTON_NONE_FILTER));
            txtBtn.setTextColor(getColor(R.color.WHITE));
        } else {
            btn.setEnabled(false);
            btn.setColorFilter(getColor(R.color.BUTTON_DISABLE_FILTER_GRAY));
            txtBtn.setTextColor(getColor(R.color.BUTTON_DISABLE_FILTER_GRAY));
        }
    }
    
    /**
     * Enabled state is shown by swapping between the selectable and the disabled background
     * drawables.
     */
    protected void SwitchBtnEnable(Button btn, boolean bBtnStatus) {
        if(bBtnStatus) {
            btn.setEnabled(true);
            btn.setBackground(getDrawable(R.drawable.select_button));
        } else {
            btn.setEnabled(false);
            btn.setBackground(getDrawable(R.drawable.shape_disable_btn));
        }
    }
    
    protected void SwitchBtnEnable(Button btn, ImageView img, boolean bBtnStatus) {
        if(bBtnStatus) {
            btn.setEnabled(true);
            btn.setBackground(getDrawable(R.drawable.select_button));
        } else {
            btn.setEnabled(false);
            btn.setBackground(getDrawable(R.drawable.shape_disable_btn));
        }
    }

    /**
     * Unlike the overload with a label, the disabled tint here uses the white filter colour.
     */
    protected void SwitchBtnEnable(ImageButton btn, boolean bBtnStatus) {
        if(bBtnStatus) {
            btn.setEnabled(true);
            btn.setColorFilter(getColor(R.color.BUTTON_NONE_FILTER));;
        } else {
            btn.setEnabled(false);
            btn.setColorFilter(getColor(R.color.BUTTON_DISABLE_FILTER_WHITE));
        }
    }

    /**
     * Screens in menu-operating mode may change settings only while the printer holds the menu and
     * is not blocking; any other screen is always allowed.
     */
    protected boolean isSetOperatingRight() {
        if(m_bNeedMenuOperating == true) {
            if((currentPrinter().IsBlocking()==false) && (currentPrinter().IsInMenu()==true)) {
                return true;
            }
            return false;
        }
        return true;
    }
    
    /**
     * Same rule as isSetOperatingRight, except that a screen not in menu-operating mode is refused
     * while the printer is in a menu, so that it does not act while the menu is held.
     */
    protected boolean isRequestOperatingRight() {
        if(m_bNeedMenuOperating == true) {
            if((currentPrinter().IsBlocking()==false) && (currentPrinter().IsInMenu()==true)) {
                return true;
            }
            return false;
        }
        if(currentPrinter().IsInMenu() == true) {
            return false;
        }
        return true;
    }

    private void startProgressTimer() {
        // Stopping first ensures that at most one timer posts the runnable.
        stopProgressTimer();
        // A daemon timer, so it never keeps the process alive; its first run is after 500 ms and
        // then every 500 ms, and each run hands the update to the UI handler.
        c_timer = new Timer(true);

        c_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mUIHandler.post(c_runnable);
            }
        }, 500, 500);
    }
    
    private void stopProgressTimer() {
        if(c_timer != null) {
            c_timer.cancel();
            c_timer = null;
            // Removes a post that is already queued, so no stale countdown is written after the
            // status changes.
            mUIHandler.removeCallbacks(c_runnable);
        }
    }
    
    /**
     * Scans the slots in order and reports the first problem found: empty, wrong or removed. From
     * that slot onward, every slot with the same status is listed, 1-based and comma-separated.
     * For example, statuses {ok, empty, ok, empty} give "[<label>2,4]" followed by the empty-ink
     * notice. Only that first kind is reported. When no slot has a problem, the general state
     * message is shown instead.
     */
    protected void printInkStatus() {
        String errorMsg;
        boolean bPrint = true;
        errorMsg = String.format("[%s", getString(R.string.statusbar_22));
        for(int i=0; i<currentPrinter().CartridgeSlots(); i++) {
            int status[] = currentPrinter().InkStatus();
            if(status[i] == InkjetPrinterUIState.UIIINK_STATUS_CARTRIDGE_EMPTY) {
                int iCount=0;
                // This inner loop shares i with the outer loop and runs to the last slot; the
                // break that follows ends the outer scan as well.
                for(; i<currentPrinter().CartridgeSlots(); i++) {
                    if(status[i] == InkjetPrinterUIState.UIIINK_STATUS_CARTRIDGE_EMPTY) {
                        if(iCount==0) {
                            errorMsg += String.format("%d", i+1);
                        } else {
                            errorMsg += String.format(",%d", i+1);
                        }
                        iCount++;
                    }
                }
                errorMsg += "]";
                // An ink problem replaces any running countdown in the status bar.
                stopProgressTimer();
                StatusHolder.setText(errorMsg + getString(R.string.ntfy_9));
                bPrint = false;
                break;
            } else if(status[i] == InkjetPrinterUIState.UIIINK_STATUS_CARTRIDGE_WRONG) {
                int iCount=0;
                for(; i<currentPrinter().CartridgeSlots(); i++) {
                    if(status[i] == InkjetPrinterUIState.UIIINK_STATUS_CARTRIDGE_WRONG) {
                        if(iCount==0) {
                            errorMsg += String.format("%d", i+1);
                        } else {
                            errorMsg += String.format(",%d", i+1);
                        }
                        iCount++;
                    }
                }
                errorMsg += "]";
                stopProgressTimer();
                StatusHolder.setText(errorMsg + getString(R.string.statusbar_21));
                bPrint = false;
                break;
            } else if(status[i] == InkjetPrinterUIState.UIIINK_STATUS_CARTRIDGE_REMOVED) {
                int iCount=0;
                for(; i<currentPrinter().CartridgeSlots(); i++) {
                    if(status[i] == InkjetPrinterUIState.UIIINK_STATUS_CARTRIDGE_REMOVED) {
                        if(iCount==0) {
                            errorMsg += String.format("%d", i+1);
                        } else {
                            errorMsg += String.format(",%d", i+1);
                        }
                        iCount++;
                    }
                }
                errorMsg += "]";
                stopProgressTimer();
                StatusHolder.setText(errorMsg + getString(R.string.ntfy_10));
                bPrint = false;
                break;
            }
        }
        if(bPrint==false) {
        } else {
            updateStateMessage();
        }
    }
    
    private void updateFatalErrorState() {
        // Detail codes pick the message; a code that is not listed falls back to the generic fatal
        // error text.
        int iCode = currentPrinter().StateDetail();
        switch(iCode) {
            case 10:
            case 11:
            case 12:
                StatusHolder.setText(getString(R.string.ntfy_7));
                break;

            case  InkjetPrinterUIState.UIDETAIL_SERVICE_CALL:
                StatusHolder.setText(getString(R.string.ntfy_8));
                break;

            case  InkjetPrinterUIState.UIDETAIL_MOTOR_ERROR:
                StatusHolder.setText(getString(R.string.ntfy_3));
                break;

            case  InkjetPrinterUIState.UIDETAIL_HEAD_DRYUP_ERROR:
                StatusHolder.setText(getString(R.string.ntfy_6));
                break;

            case  InkjetPrinterUIState.UIDETAIL_TEMERATURE_ERROR:
                int iHeadTemp = currentPrinter().HeadTemperture();
                // The printer's flag chooses between the high and low temperature texts, and both
                // append the head temperature value from HeadTemperture.
                if(currentPrinter().IsHeadTempHigh()) {     
                    StatusHolder.setText(String.format("%s[%d ℃]", getString(R.string.ntfy_5), iHeadTemp));
                } else {
                    StatusHolder.setText(String.format("%s[%d ℃]", getString(R.string.ntfy_4), iHeadTemp));
                }
                break;

            default:
                StatusHolder.setText(getString(R.string.FATAL_ERROR));
                break;
        }
    }
    
    protected void updateSensorState() {
        // Only an error state produces a sensor message, so sensor messages received in other
        // states leave the status bar unchanged.
        if(currentPrinter().State() != InkjetPrinterUIState.UISTATE_ERROR) return;

        String errorMsg;
        int detail = currentPrinter().StateDetail();
        switch(detail) {
        case 2: 
            errorMsg = getString(R.string.statusbar_19) + " ( ";
            boolean bOpen[] = new boolean[3];
            // This case casts the current printer to C2032Printer, so it applies only while that
            // printer type is selected.
            bOpen[0] = ((C2032Printer)currentPrinter()).IsOpenFrontCover();
            bOpen[1] = ((C2032Printer)currentPrinter()).IsOpenLeftMainteCover();
            bOpen[2] = ((C2032Printer)currentPrinter()).IsOpenRightMainteCover();
            int iCount = 0;
            // Lists each open cover by letter. For example, with the front and right covers open
            // the text becomes "<label> ( F, R )".
            for(int i=0; i<bOpen.length; i++) {
                if(bOpen[i]) {
                    if(iCount > 0)
                        errorMsg += ", ";
                    errorMsg += COVER_NAME[i];
                    iCount++;
                }
            }
            errorMsg += " )";
            StatusHolder.setText(errorMsg);
            break;
        case C2032PrinterUiState.UIDETAIL_SLOT_COVER_ERROR:  
            StatusHolder.setText(getString(R.string.statusbar_18));
            break;
        }
    }
    
    /**
     * Maps the printer's state and detail to status-bar text. Every path stops the progress timer
     * at the end, except the maintenance case, which starts it and returns, and an unrecognised
     * head-height sequence, which returns early.
     */
    protected void updateStateMessage() {
        switch(currentPrinter().State()) {
        case InkjetPrinterUIState.UISTATE_STANDBY:                                   
            StatusHolder.setText(getString(R.string.statusbar_1));
            break;
        case InkjetPrinterUIState.UISTATE_UNSETUP:                              
            if(currentPrinter().IsInMenu() == true) {
                StatusHolder.setText(getString(R.string.statusbar_25));
                break;
            }
            StatusHolder.setText(getString(R.string.statusbar_3));
            break;
        case InkjetPrinterUIState.UISTATE_READY:                               
            if(currentPrinter().IsInMenu() == true) {
                StatusHolder.setText(getString(R.string.statusbar_25));
                break;
            }
            String allayMessage;
            // The width is taken from the first work-area value, shown in inches with one decimal
            // or in whole millimetres depending on the saved unit; for example, 54.0 inches is
            // shown as [54.0 "].
            if(IsmmUnit()==false) {
                allayMessage = String.format("[%.1f \"]", currentPrinter().WorkArea_inch()[0]);
            } else {
                allayMessage = String.format("[%d mm]", currentPrinter().WorkArea_mm()[0]);
            }
            StatusHolder.setText(getString(R.string.statusbar_9) + allayMessage);
            break;
        case InkjetPrinterUIState.UISTATE_PROCESSING_JOB:                                 
            int iCode = currentPrinter().StateDetail();
            switch(iCode) {
            case InkjetPrinterUIState.UIDETAIL_TEST_PRINT_JOB:
                StatusHolder.setText(getString(R.string.statusbar_11));
                break;
            case InkjetPrintCutUIState.UIDETAIL_TEST_CUT_JOB:            
                StatusHolder.setText(getString(R.string.statusbar_23));
                break;
            case InkjetPrinterUIState.UIDETAIL_PRINT_JOB:              
            default:
                StatusHolder.setText(getString(R.string.statusbar_12));
                break;
                
            }
            break;
        case InkjetPrinterUIState.UISTATE_PAUSE_JOB:
            iCode = currentPrinter().StateDetail();
            switch(iCode) {
            case 3:
                StatusHolder.setText(getString(R.string.statusbar_4));
                break;
            case InkjetPrinterUIState.UIDETAIL_PAUSE_BY_WAITING_HEATER:
                StatusHolder.setText(getString(R.string.statusbar_17));
                break;
            // No text is set for these two cases, so the ink message written by printInkStatus
            // stays on screen.
            case InkjetPrinterUIState.UIDETAIL_PAUSE_BY_EMPTY_INK:
            case InkjetPrinterUIState.UIDETAIL_PAUSE_BY_WRONG_INK_CARTRIDGE:
                break;
            case InkjetPrinterUIState.UIDETAIL_PAUSE_BY_OVERSIZED_JOB_ERROR:
                StatusHolder.setText(getString(R.string.ntfy_18));
                break;
            case InkjetPrinterUIState.UIDETAIL_PAUSE_BY_HEAD_HEIGHT_ERROR:
                // Sets the head-height flag while the printer waits for a head position. The idle
                // case clears it here without opening the dialog; only onChangeUISequence opens
                // it.
                int iSeqState = currentPrinter().SequenceState();
                if(iSeqState == InkjetPrinterUIState.UISEQUENCE_WAIT_HEAD_LOW) {
                    StatusHolder.setText(getString(R.string.ntfy_12));
                    c_bHeadHeightError = true;
                } else if(iSeqState == InkjetPrinterUIState.UISEQUENCE_WAIT_HEAD_MIDDLE) {
                    StatusHolder.setText(getString(R.string.ntfy_13));
                    c_bHeadHeightError = true;
                } else if(iSeqState == InkjetPrinterUIState.UISEQUENCE_WAIT_HEAD_HIGH) {
                    StatusHolder.setText(getString(R.string.ntfy_11));
                    c_bHeadHeightError = true;
                } else if(iSeqState == InkjetPrinterUIState.UISEQUENCE_IDLE) {
                    StatusHolder.setText(getString(R.string.statusbar_16));
                    c_bHeadHeightError = false;
                } else {
                    StatusHolder.setText(getString(R.string.statusbar_16));
                    return;
                }
                break;
            default:
                StatusHolder.setText(getString(R.string.statusbar_16));
                break;
            }
            break;
        case InkjetPrinterUIState.UISTATE_CANCELING_JOB:
            // A job being cancelled no longer needs the resume dialog, so it is closed and its
            // flags are reset.
            if(c_bDialogViewFlag) {
                c_headHeightErrorDialog.dismiss();
                c_bHeadHeightError = false;
                c_bDialogViewFlag = false;
            }
            StatusHolder.setText(getString(R.string.statusbar_15));
            break;
        case InkjetPrinterUIState.UISTATE_PROCESSING:
            iCode = currentPrinter().StateDetail();
            switch(iCode) {
            case 1:
                StatusHolder.setText(getString(R.string.statusbar_2));
                break;
            case 2:   
                // The progress dialog is static and reused. It is closed by a what 1 / arg1 1
                // message, or by disconnect.
                if(m_progressDialog==null) {
                    m_progressDialog = new ProgressDialog(this);
                    m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    m_progressDialog.setCancelable(false);
                }
                if(m_progressDialog.isShowing()==false) {
                    m_progressDialog.setTitle(R.string.wait);
                    m_progressDialog.show();
                }
                if(c_bDialogViewFlag) {
                    c_headHeightErrorDialog.dismiss();
                    c_bHeadHeightError = false;
                    c_bDialogViewFlag = false;
                }
                StatusHolder.setText(getString(R.string.statusbar_0));
                break;
            case 3:
                StatusHolder.setText(getString(R.string.statusbar_4));
                break;
            case InkjetPrinterUIState.UIDETAIL_MAINTENANCE:
                if(currentPrinter().IsCleaningState()) {
                    StatusHolder.setText(getString(R.string.statusbar_13));
                } else if(currentPrinter().IsManualCleaningState()) {
                    StatusHolder.setText(getString(R.string.statusbar_30));
                } else {
                    StatusHolder.setText(getString(R.string.statusbar_14));
                }
                // The timer then replaces this text every 500 ms with the countdown; returning
                // here skips the stopProgressTimer call at the end.
                startProgressTimer();
                return;
            default:
                StatusHolder.setText(getString(R.string.statusbar_24));
                break;
            }
            break;
        case InkjetPrinterUIState.UISTATE_ERROR:
            switch(currentPrinter().StateDetail()) {
            case InkjetPrinterUIState.UIDETAIL_INK_CARTRIDGE_ERROR:
                // No text is set here; printInkStatus writes the cartridge message when the
                // cartridge state message arrives.
                break;
            case 2:
            case C2032PrinterUiState.UIDETAIL_SLOT_COVER_ERROR:
                updateSensorState();
                break;
            case InkjetPrinterUIState.UIDETAIL_SHEET_END_ERROR:
                StatusHolder.setText(getString(R.string.ntfy_0));
                break;
            case 11:
                StatusHolder.setText(getString(R.string.ntfy_1));
                break;
            case 12:
            case C2032PrinterUiState.UIDETAIL_CL_CARTRIDGE_ERROR:
                StatusHolder.setText(getString(R.string.statusbar_25));
                break;
            case InkjetPrintCutUIState.UIDETAIL_CROPMARK_ERROR:
                StatusHolder.setText(getString(R.string.ntfy_2));
                break;
            case C2032PrinterUiState.UIDETAIL_WASTE_VALVE_ERROR:
                StatusHolder.setText(getString(R.string.statusbar_31));
                break;
            default:
                StatusHolder.setText(getString(R.string.ERROR));
                break;
            }
            break;
        case InkjetPrinterUIState.UISTATE_FATAL_ERROR:                               
            updateFatalErrorState();
            break;
        case InkjetPrinterUIState.UISTATE_SLEEP:                                  
            StatusHolder.setText(getString(R.string.statusbar_10));
            break;
        }
        stopProgressTimer();
    }
    
    /**
     * Acts only for screens in menu-operating mode, and is called on resume and on every UI-state
     * message.
     */
    protected void onChangeUIState() {
        if(m_bNeedMenuOperating == false) {
            return;
        }
        
        // The menu is requested only when the printer is neither blocking nor already in a menu.
        // If it is already in a menu, nothing is done and the next state change tries again. Once
        // m_bGettingRight is set, no further request is made until onStop exits the menu.
        if(m_bGettingRight==false) {        // not get authority
            if(currentPrinter().IsBlocking()) {
                return;
            } else if(currentPrinter().IsInMenu()==false) {
                currentPrinter().ReqEnterMenu();
                m_bGettingRight = true;
            } else {
                // someone try to menu operating
            }
        }
    }
    
    /**
     * While a job is paused for head height, each sequence change updates the text. When the
     * sequence returns to idle after a head-height wait, bSW becomes 1 and the shared resume
     * dialog is shown once. Any other recognised sequence leaves bSW at 0 and closes a dialog that
     * is showing.
     */
    protected void onChangeUISequence() {
        if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_PAUSE_JOB) {
            if(currentPrinter().StateDetail() != InkjetPrinterUIState.UIDETAIL_PAUSE_BY_HEAD_HEIGHT_ERROR) return;
            int iSeqState = currentPrinter().SequenceState();
            int bSW = 0;
            if(iSeqState == InkjetPrinterUIState.UISEQUENCE_WAIT_HEAD_LOW) {
                StatusHolder.setText(getString(R.string.ntfy_12));
                c_bHeadHeightError = true;
            } else if(iSeqState == InkjetPrinterUIState.UISEQUENCE_WAIT_HEAD_MIDDLE) {
                StatusHolder.setText(getString(R.string.ntfy_13));
                c_bHeadHeightError = true;
            } else if(iSeqState == InkjetPrinterUIState.UISEQUENCE_WAIT_HEAD_HIGH) {
                StatusHolder.setText(getString(R.string.ntfy_11));
                c_bHeadHeightError = true;
            } else if(iSeqState == InkjetPrinterUIState.UISEQUENCE_IDLE) {
                if(c_bHeadHeightError == true) {
                    bSW=1;
                    // The view flag is cleared just before the check below, so the dialog is shown
                    // even if the flag was left set.
                    c_bDialogViewFlag = false;
                    c_bHeadHeightError = false;
                }
                StatusHolder.setText(getString(R.string.statusbar_16));
            } else {
                StatusHolder.setText(getString(R.string.statusbar_16));
                return;
            }
            // the resume dialog appears once the head height error has cleared
            if((bSW != 0) && (c_bDialogViewFlag==false)) {
                c_headHeightErrorDialog.show(getFragmentManager(), "headHeightError");
                c_bDialogViewFlag = true;
            } else if((bSW == 0) && c_bDialogViewFlag) {
                c_headHeightErrorDialog.dismiss();
                c_bDialogViewFlag = false;
            }
        }
    }
    
// dialog overriding
    @Override
    public void doPositiveClick(String tag) {
        switch(tag) {
        case "headHeightError":
            // Confirming the dialog resumes the paused job on the selected printer and marks the
            // dialog as closed.
            currentPrinter().ReqResumeJob();
            c_bDialogViewFlag = false;
            break;
        }
    }
    
    @Override
    public void doNegativeClick(String tag) {
        
    }

    @Override
    public void doBackKeyClick(String tag) {
        // The back key is routed to the negative action, which does nothing, so the dialog can
        // only end through its positive button.
        doNegativeClick(tag);
    }
    
// setting unit
    protected boolean IsmmUnit() {
        final String PREF_NAME = "pref";
        // Stored in the private "pref" file. When "length" has not been saved, millimetres are
        // used unless the default locale's country is US.
        SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE); 
        return pref.getBoolean("length", (!Locale.getDefault().getCountry().equals("US")) ? true : false);
    }
    
    protected boolean IsCelsiusUnit() {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        // When "temp" has not been saved, Celsius is used unless the locale country is US, GB or
        // JM.
        return pref.getBoolean("temp", !((Locale.getDefault().getCountry().equals("US")) || (Locale.getDefault().getCountry().equals("GB")) || (Locale.getDefault().getCountry().equals("JM"))));
    }
    
// disconnect
    protected void disconnect( ) {
        PrinterCollection printers = (PrinterCollection)getApplication();
        
        // The timer is stopped before disconnecting so that no countdown post runs against a
        // printer that has gone.
        stopProgressTimer();
        printers.disconnect();
        // The list closes the screen that shows the wait dialog: it is cleared so the next state
        // 7/2 builds a fresh one on the screen current then.
        if(m_progressDialog!=null) {
            m_progressDialog.dismiss();
            m_progressDialog = null;
        }
        // Head-height state is shared, so it is reset here, so a later connection starts without a
        // pending resume dialog.
        c_bHeadHeightError = false;
        c_bDialogViewFlag = false;

        Intent intent = new Intent(getApplication(), PrinterListActivity.class);
        // CLEAR_TOP closes the screens stacked above an existing printer list, so going back does
        // not return to a disconnected screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
