/*
 * Turns printer events into Android system notifications for the current printer. Notify
 * dispatches on the message ID and, for state messages, on the printer's State and StateDetail;
 * many states only set or clear static flags, so that a later state reports once that a job,
 * cleaning or maintenance has ended. Ink-empty and head-height notices are likewise posted once
 * until their flags are reset. DoNotify builds the notification for the running API level and,
 * from API 24, groups it by the tens digit of its ID under a summary.
 */
package brimerex.co.jp.mobilepanel.PrinterClasses;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import brimerex.co.jp.mobilepanel.R;

/**
 * プリンタの状態変化をシステム通知で知らせる
 */
public class PrinterNotification {
    //接続状態プログレスダイアログ用
    private static final int CONNECT_SUMMARY = 0;
    /**
     * Notification IDs are grouped by tens: 0–9 connection, 10–19 warnings, 30–39 cartridges,
     * 90–99 general; DoNotify derives the summary ID from the tens, so a new ID must stay inside
     * its group's range.
     */
    private static final int CONNECT_NG = 1;
    //warning用
    private static final int WARNING_SUMMARY = 10;
    private static final int WARNING_MANUALCL = 11;
    private static final int WARNING_WIPER = 12;
    private static final int WARNING_TIME_FOR_TRAY_CLEANING = 13;
    private static final int WARNING_HEAD_PROTECTION = 14;
    private static final int WARNING_CLEANING_CARTRIDGE = 15;
    private static final int WARNING_OPTION_DRYER = 16;
    private static final int WARNING_POWER_TO_CLEAN = 17;
    private static final int WARNING_DRAIN = 18;
    //cartridge用
    private static final int CARTRIDGET_SUMMARY = 30;	// cartridget summary
    /**
     * Slot i, counting from 0, posts with CARTRIDGE_EMPTY1 + i, so these eight values must stay
     * consecutive.
     */
    private static final int CARTRIDGE_EMPTY1 = 31;	// ink empty in slot 1
    private static final int CARTRIDGE_EMPTY2 = 32;	// ink empty in slot 2
    private static final int CARTRIDGE_EMPTY3 = 33;	// ink empty in slot 3
    private static final int CARTRIDGE_EMPTY4 = 34;	// ink empty in slot 4
    private static final int CARTRIDGE_EMPTY5 = 35;	// ink empty in slot 5
    private static final int CARTRIDGE_EMPTY6 = 36;	// ink empty in slot 6
    private static final int CARTRIDGE_EMPTY7 = 37;	// ink empty in slot 7
    private static final int CARTRIDGE_EMPTY8 = 38;	// ink empty in slot 8
    //general用
    private static final int GENERAL_SUMMARY = 90;
    /**
     * Every UI-state and fatal-error message shares this ID, so each new one replaces the previous
     * one in the tray.
     */
    private static final int GENERAL = 91;

    /**
     * Kind of job remembered when UISTATE_PROCESSING_JOB arrives, held until a later UISTATE_READY
     * reports it or a cancel or reset clears it.
     */
    private enum BusyStatus{
        NONE,
        PRINT,
        TESTCUT,
        TESTPRINT
    }
    /**
     * Static, so the remembered job kind is shared by whichever printer is current and survives
     * between calls.
     */
    public static BusyStatus c_busyStatus = BusyStatus.NONE;

    /**
     * Set when a maintenance step starts, as cleaning or other maintenance, and cleared when its
     * end is reported or a fatal error arrives.
     */
    private static boolean c_bCleaning;
    private static boolean c_bMaintenance;
    /**
     * One flag per cartridge slot marking an empty notice as already posted; the eight entries
     * limit CartridgeSlots() to 8.
     */
    private static boolean[] c_bNotifyInkEmpty = {false, false, false, false, false, false, false, false};
    /**
     * True once a head-height prompt was shown, so no further prompt appears until the idle
     * sequence, a cancel or StateDetail 2 clears it.
     */
    private static boolean c_bHeadHeightError;
    /**
     * Returns without posting when the message, application or printer is null, which is the case
     * while PrinterCollection has no current printer.
     */
    public static void Notify(Application app,UIMessage uiMessage,InkjetPrinter currentPrinter){
        if((uiMessage == null) || (app == null) || (currentPrinter == null)){
            return;
        }
        String ntfName = currentPrinter.NickName();

        switch(uiMessage.msgID){
            case InkjetPrinterUIState.UIMESSAGE_CONNECT_INFO:
                // general
                if(uiMessage.changeKind == InkjetPrinterUIState.MESSAGE_ARG_CONNECT_NG){
                    DoNotify(app, ntfName, app.getString(R.string.comm_4), CONNECT_NG);
                }
                break;
            case InkjetPrinterUIState.UIMESSAGE_UI_STATE:
                // status update
                String listMesg = "";
                // Each state branch either sets listMesg and breaks to the GENERAL notification
                // after this switch, or returns without posting.
                switch(currentPrinter.State()){
                    case InkjetPrinterUIState.UISTATE_STANDBY:
                        // idle
                        c_bCleaning = false;
                        if(c_bMaintenance) {
                            listMesg = app.getString(R.string.ntfy_23);
                            c_bMaintenance = false;
                        }else{
                            return;
                        }
                        break;
                    case InkjetPrinterUIState.UISTATE_UNSETUP:
                        // paused
                        if(c_bCleaning) {
                            listMesg = app.getString(R.string.statusbar_29);
                            c_bCleaning = false;
                        }else if(c_bMaintenance) {
                            listMesg = app.getString(R.string.ntfy_23);
                            c_bMaintenance = false;
                        }else{
                            return;
                        }
                        break;
                    case InkjetPrinterUIState.UISTATE_READY:
                        // busy
                        if(c_busyStatus != BusyStatus.NONE){
                            if(c_busyStatus == BusyStatus.PRINT) {
                                listMesg = app.getString(R.string.statusbar_26);
                            }else if(c_busyStatus == BusyStatus.TESTPRINT) {
                                listMesg = app.getString(R.string.statusbar_27);
                            }else if(c_busyStatus == BusyStatus.TESTCUT) {
                                listMesg = app.getString(R.string.statusbar_28);
                            }else{
                                listMesg = app.getString(R.string.statusbar_26);
                            }
                            c_busyStatus = BusyStatus.NONE;
                        }else if(c_bCleaning) {
                            listMesg = app.getString(R.string.statusbar_29);
                            c_bCleaning = false;
                        }else if(c_bMaintenance) {
                            listMesg = app.getString(R.string.ntfy_23);
                            c_bMaintenance = false;
                        }else{
                            return;
                        }
                        break;
                    case InkjetPrinterUIState.UISTATE_PROCESSING_JOB:
                        // busy ended: 終了した処理の種類を覚えておく
                        switch(currentPrinter.StateDetail()){
                            case InkjetPrinterUIState.UIDETAIL_PRINT_JOB:
                                c_busyStatus = BusyStatus.PRINT;
                                break;
                            case InkjetPrinterUIState.UIDETAIL_TEST_PRINT_JOB:
                                c_busyStatus = BusyStatus.TESTPRINT;
                                break;
                            case InkjetPrintCutUIState.UIDETAIL_TEST_CUT_JOB:
                                c_busyStatus = BusyStatus.TESTCUT;
                                break;
                            default:
                                c_busyStatus = BusyStatus.PRINT;
                                break;
                        }
                        return;
                    case InkjetPrinterUIState.UISTATE_PAUSE_JOB:
                        // bootup
                        int bootupDetail = currentPrinter.StateDetail();
                        // The oversized-job message is posted each time this state arrives; the
                        // head-height prompt text is chosen by the sequence state.
                        if(bootupDetail == InkjetPrinterUIState.UIDETAIL_PAUSE_BY_OVERSIZED_JOB_ERROR) {
                            listMesg = app.getString(R.string.ntfy_18);
                        }else if(bootupDetail == InkjetPrinterUIState.UIDETAIL_PAUSE_BY_HEAD_HEIGHT_ERROR){
                            int s = currentPrinter.SequenceState();
                            if(s == InkjetPrinterUIState.UISEQUENCE_WAIT_HEAD_LOW){
                                listMesg = app.getString(R.string.ntfy_12);
                            }else if(s == InkjetPrinterUIState.UISEQUENCE_WAIT_HEAD_MIDDLE){
                                listMesg = app.getString(R.string.ntfy_13);
                            }else if(s == InkjetPrinterUIState.UISEQUENCE_WAIT_HEAD_HIGH){
                                listMesg = app.getString(R.string.ntfy_11);
                            }else if(s == InkjetPrinterUIState.UISEQUENCE_IDLE){
                                c_bHeadHeightError = false;
                                return;
                            }else{
                                return;
                            }
                            // Only the first head-height prompt since the last reset is posted,
                            // e.g. a LOW prompt followed by a MIDDLE sequence shows only the LOW
                            // one.
                            if(c_bHeadHeightError) {
                                //一度しか表示しない
                                return;
                            }
                            c_bHeadHeightError = true;
                        }else{
                            return;
                        }
                        break;
                    case InkjetPrinterUIState.UISTATE_CANCELING_JOB:
                        // pause ended
                        c_busyStatus = BusyStatus.NONE;
                        c_bHeadHeightError = false;
                        return;
                    case InkjetPrinterUIState.UISTATE_PROCESSING:
                        // maintenance
                        switch(currentPrinter.StateDetail()){
                            case InkjetPrinterUIState.UIDETAIL_MAINTENANCE:
                                // Which flag is set decides whether the later end message uses the
                                // cleaning text or the maintenance text.
                                if(currentPrinter.IsCleaningState()){
                                    c_bCleaning = true;
                                }else{
                                    c_bMaintenance = true;
                                }
                                // Only sequence state 769 posts here, and the cast requires the
                                // current printer to be a C2032Printer, the only kind
                                // PrinterCollection registers.
                                if(currentPrinter.SequenceState() == 769){
                                    listMesg = app.getString(R.string.ntfy_1);
                                    ((C2032Printer)currentPrinter).SuperWasteDialog(true);
                                }else{
                                    return;
                                }
                                break;
                            // StateDetail 2 resets the busy and head-height flags, as
                            // UISTATE_CANCELING_JOB does.
                            case 2:
                                c_busyStatus = BusyStatus.NONE;
                                c_bHeadHeightError = false;
                                return;
                            default:
                                return;
                        }
                        break;
                    case InkjetPrinterUIState.UISTATE_FATAL_ERROR:
                        // fatal error
                        listMesg = updateFatalErrorState(app, currentPrinter);
                        // Clearing these keeps a pending cleaning or maintenance end from being
                        // reported after the fatal error.
                        c_bCleaning = false;
                        c_bMaintenance = false;
                        break;
                    case InkjetPrinterUIState.UISTATE_ERROR:
                        // end request
                        switch(currentPrinter.StateDetail()){
                            case InkjetPrinterUIState.UIDETAIL_INK_CARTRIDGE_ERROR:
                                // Ink errors post per-slot cartridge notifications instead of the
                                // general one.
                                notifyInkEmpty(ntfName, app, currentPrinter);
                                return;
                            case InkjetPrinterUIState.UIDETAIL_SHEET_END_ERROR:
                                listMesg = app.getString(R.string.ntfy_0);
                                break;
                            case 12:
                                // StateDetail 12 only calls GetWarning and posts nothing from
                                // here.
                                currentPrinter.GetWarning();
                                return;
                            case InkjetPrintCutUIState.UIDETAIL_CROPMARK_ERROR:
                                listMesg = app.getString(R.string.ntfy_2);
                                break;
                            default:
                                return;
                        }
                        break;
                    default:
                        return;
                }
                DoNotify(app,ntfName,listMesg,GENERAL);
                break;
            case InkjetPrinterUIState.UIMESSAGE_WARNING:
                // warning: 変化したフラグのうち現在発生中のwarningを通知
                if(uiMessage.changeKind == 0){
                    return;
                }
                if(((uiMessage.changeKind & InkjetPrinterUIState.MESSAGE_ARG_WARNING_MANUALCL) != 0) && ((C2032Printer)currentPrinter).IsWarning(InkjetPrinterUIState.UIWARNING_TIME_FOR_MANUAL_CL)){
                    DoNotify(app,ntfName,app.getString(R.string.ntfy_14), WARNING_MANUALCL);
                }
                if(((uiMessage.changeKind & InkjetPrinterUIState.MESSAGE_ARG_WARNING_DRAIN) != 0) &&(((C2032Printer)currentPrinter).IsWarning(InkjetPrinterUIState.UIWARNING_INK_DRAIN))){
                    DoNotify(app,ntfName,app.getString(R.string.ntfy_1), WARNING_DRAIN);
                }
                if(((uiMessage.changeKind & InkjetPrinterUIState.MESSAGE_ARG_WARNING_WIPER) != 0) && ((C2032Printer)currentPrinter).IsWarning(InkjetPrinterUIState.UIWARNING_TIME_FOR_REPLACE_WIPER)){
                    DoNotify(app,ntfName,app.getString(R.string.ntfy_15), WARNING_WIPER);
                }
                if(((uiMessage.changeKind & 0x10) != 0) && ((C2032Printer)currentPrinter).IsWarning(C2032PrinterUiState.ARG_WARNING_TIME_FOR_TRAY_CLEANING)){
                    DoNotify(app,ntfName,app.getString(R.string.ntfy_16), WARNING_TIME_FOR_TRAY_CLEANING);
                }
                if(((uiMessage.changeKind & 0x20) != 0) && ((C2032Printer)currentPrinter).IsWarning(C2032PrinterUiState.ARG_WARNING_CLEANING_CARTRIDGE)){
                    DoNotify(app,ntfName,app.getString(R.string.ntfy_20), WARNING_CLEANING_CARTRIDGE);
                }
                if(((uiMessage.changeKind & 0x80) != 0) && ((C2032Printer)currentPrinter).IsWarning(C2032PrinterUiState.ARG_WARNING_OPTION_DRYER)){
                    DoNotify(app,ntfName,app.getString(R.string.ntfy_19), WARNING_OPTION_DRYER);
                }
                if(((uiMessage.changeKind & InkjetPrinterUIState.MESSAGE_ARG_WARNING_HEAD_PROTECTION) != 0) && ((C2032Printer)currentPrinter).IsWarning(InkjetPrinterUIState.UIWARNING_HEAD_PROTECTION)){
                    DoNotify(app,ntfName,app.getString(R.string.ntfy_17), WARNING_HEAD_PROTECTION);
                }
                // Reuses the manual-cleaning text but with its own ID, so both notices can show at
                // once.
                if(((uiMessage.changeKind & 0x100) != 0) && ((C2032Printer)currentPrinter).IsWarning(C2032PrinterUiState.ARG_WARNING_POWER_TO_CLEAN)){
                    DoNotify(app,ntfName,app.getString(R.string.ntfy_14), WARNING_POWER_TO_CLEAN);
                }
                break;
            case InkjetPrinterUIState.UIMESSAGE_CARTRIDGE_STATE:
                // ink
                notifyInkEmpty(ntfName, app, currentPrinter);
                break;
            case InkjetPrinterUIState.UIMESSAGE_FATAL_ERROR:
                // fatal error
                String fatalMesg = updateFatalErrorState(app, currentPrinter);
                c_bCleaning = false;
                c_bMaintenance = false;
                DoNotify(app,ntfName,fatalMesg,GENERAL);
                break;
            default:
                break;
        }
    }
    /**
     * A removed cartridge re-arms its slot so the next empty posts again, while an empty slot
     * posts only once. Example: slot index 2 empty with its flag false posts "[<cartridge
     * label>3]" followed by the empty text under ID 33, then sets the flag. InkStatus() must hold
     * at least CartridgeSlots() entries.
     */
    private static void notifyInkEmpty(String ntfName, Application app, InkjetPrinter currentPrinter) {
        for(int i = 0; i < currentPrinter.CartridgeSlots(); i++){
            int[] slots = currentPrinter.InkStatus();
            if(slots[i] == InkjetPrinterUIState.UIIINK_STATUS_CARTRIDGE_REMOVED) {
                c_bNotifyInkEmpty[i] = false;
            } else if(!c_bNotifyInkEmpty[i] && (slots[i] == InkjetPrinterUIState.UIIINK_STATUS_CARTRIDGE_EMPTY)){
                String message = String.format("[%s%d]", app.getString(R.string.statusbar_22), (i+1));
                DoNotify(app,ntfName, message + app.getString(R.string.ntfy_9), CARTRIDGE_EMPTY1 + i);
                c_bNotifyInkEmpty[i] = true;
            }
        }
    }

    /**
     * Maps StateDetail to the message text; any detail not listed gives the literal "FATAL ERROR".
     */
    private static String updateFatalErrorState(Application app, InkjetPrinter currentPrinter) {
        String listMesg;
        switch(currentPrinter.StateDetail()){
            case 3:
                listMesg = app.getString(R.string.ntfy_3);
                break;
            case 4:
                listMesg = app.getString(R.string.ntfy_6);
                break;
            case 5:
                // Appends the head temperature, e.g. 45 gives "<text>[45 ℃]", with the high or low
                // text chosen by IsHeadTempHigh.
                int iHT = currentPrinter.HeadTemperture();
                if(currentPrinter.IsHeadTempHigh()) {
                    listMesg = String.format("%s[%d ℃]", app.getString(R.string.ntfy_5), iHT);
                }else{
                    listMesg = String.format("%s[%d ℃]", app.getString(R.string.ntfy_4), iHT);
                }
                break;
            case 10:
            case 11:
            case 12:
                listMesg = app.getString(R.string.ntfy_7);
                break;
            case 2:
                listMesg = app.getString(R.string.ntfy_8);
                break;
            default:
                listMesg = "FATAL ERROR";
                break;
        }
        return listMesg;
    }

    private static void DoNotify(Application app,String ntfName, String messsage, int notifyID){

        //notifyIDの10の位からサマリーのIDを求める
        String summaryName = "";
        // Integer division drops the units digit: 33 gives 30 (cartridge summary, group
        // "group30"), 14 gives 10 (warning), and 91 gives 90 and 1 gives 0, both with an empty
        // summary text.
        int summaryID = (notifyID / 10) * 10;
        switch (summaryID) {
            case CONNECT_SUMMARY:
                break;
            case WARNING_SUMMARY:
                summaryName = app.getString(R.string.printerinfo_1);
                break;
            case CARTRIDGET_SUMMARY:
                summaryName = app.getString(R.string.statusbar_22);
                break;
            case GENERAL_SUMMARY:
                break;
            default:
                break;
        }

        //グループ化用の変数
        String groupID = "group" + summaryID;

        //メッセージ自体の表示
        if(Build.VERSION.SDK_INT < 24) {
            // Below API 24 the notification is posted alone, with no group or summary.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(app.getApplicationContext());
            builder.setSmallIcon(R.drawable.btn_printer);
            builder.setContentTitle(ntfName);
            builder.setContentText(messsage);
            builder.setTicker(app.getString(R.string.APP_NAME));
            builder.setDefaults(Notification.DEFAULT_ALL);

            NotificationManager Notifi = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notifi.notify(notifyID, builder.build());
            return;
        }else if(Build.VERSION.SDK_INT < 26) {

            // API 24 and 25 put the item in groupID and post a summary under summaryID; that ID is
            // the same for the whole group, so the summary is updated rather than duplicated.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(app.getApplicationContext());
            builder.setSmallIcon(R.drawable.btn_printer);
            builder.setContentTitle(ntfName);
            builder.setContentText(messsage);
            builder.setTicker(app.getString(R.string.LAUNCHER_NAME));
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setGroup(groupID);

            //グループのサマリー通知
            NotificationCompat.Builder builder1 = new NotificationCompat.Builder(app.getApplicationContext());
            builder1.setSmallIcon(R.drawable.btn_printer_a_3x);
            builder1.setStyle(new NotificationCompat.BigTextStyle().setSummaryText(summaryName));
            builder1.setGroup(groupID);
            builder1.setGroupSummary(true);

            NotificationManager Notifi = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notifi.notify(summaryID, builder1.build());
            Notifi.notify(notifyID, builder.build());
            return;
        }else{
            // From API 26 a notification must name a channel, so the "default" channel is created
            // before posting; creating it again on later calls keeps an existing channel's
            // importance.
            String channelIdName = "default";
            NotificationChannel channel = new NotificationChannel(channelIdName, "defaultChannel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("message");
            channel.enableVibration(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setShowBadge(true);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(app.getApplicationContext(), channelIdName);
            builder.setSmallIcon(R.drawable.btn_printer);
            builder.setContentTitle(ntfName);
            builder.setContentText(messsage);
            builder.setTicker(app.getString(R.string.LAUNCHER_NAME));
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setGroup(groupID);

            //グループのサマリー通知
            NotificationCompat.Builder builder1 = new NotificationCompat.Builder(app.getApplicationContext(), channelIdName);
            builder1.setSmallIcon(R.drawable.btn_printer_a_3x);
            builder1.setStyle(new NotificationCompat.BigTextStyle().setSummaryText(summaryName));
            builder1.setGroup(groupID);
            builder1.setGroupSummary(true);

            NotificationManager Notifi = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notifi.createNotificationChannel(channel);
            Notifi.notify(summaryID, builder1.build());
            Notifi.notify(notifyID, builder.build());
        }
    }
}
