/*
 * Exercises the main panel against the simulated printer from AppTest. Tests move the printer to a
 * state with printer.state, warnings, ink or sensors, let simulated time pass, then read the
 * status line, menu rows, status screen, dialogs, toasts and notifications. Questions are answered
 * through the latest dialog. The request that a tap causes is found by counting received frames
 * whose first byte has its high bit set, and its code is decoded from bytes 2 and 3. Most helpers
 * end in host.run, so queries and replies have crossed the paced link before anything is read.
 */
package brimerex.co.jp.mobilepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Section B: the panel (status line, menu, status, printer info, shortcuts, notices). */
public class PanelTest extends AppTest {
    private static final String READY = "Ready to print [30.0 \"]";   // 36000 dots at 1200 dpi, inches (US)
    /**
     * Frames of the five ink slots on the status screen; cautions reads the first four, and the
     * fifth is hidden when the printer reports four inks.
     */
    private static final int[] SLOTS = {R.id.frameLayoutSlot1, R.id.frameLayoutSlot2, R.id.frameLayoutSlot3,
            R.id.frameLayoutSlot4, R.id.frameLayoutSlot5};

    @Test
    public void statusLineTellsWhatThePrinterDoes() {
        connect("VG2-640/A1000001");
        assertEquals(READY, status());
        // Each state and detail pair selects its own status text; after returns that text once 100
        // ms have passed.
        assertEquals("Printing", after(4, 1, 3));
        assertEquals("Test cutting", after(4, 258, 3));
        assertEquals("Standby", after(1, 0, 3));
        assertEquals("The media has run out.", after(8, 3, 3));
        assertEquals("Motor error.", after(9, 3, 3));
        assertEquals("Sleep mode", after(10, 0, 3));
        after(7, 5, 1);
        printer.progress(5000, 65000);
        // The cleaning countdown updates on its own timer, so this polls up to 50 × 100 ms for the
        // time to appear.
        for (int i = 0; i < 50 && !status().contains("("); i++) host.run(100);   // a timer of its own
        assertEquals("Cleaning (01:00)", status());
        printer.state(8, 2, 3);
        printer.sensors(0, 0x05);
        host.run(100);
        // With state 8/2 the message lists the covers taken from the second sensor word.
        assertEquals("Close the cover  ( F, L )", status());
        // Ink: the first slot with a status picks the message, every slot with it is listed.
        after(3, 0, 3);
        // printer.ink takes a 0-based slot: slots 1 and 3 share status 3 and are shown 1-based as
        // Slot 2,4. Slot 2, with status 1, is left out because slot 1 picked the message.
        printer.ink(1, 3, 500, 1000);
        printer.ink(2, 1, 0, 1000);
        printer.ink(3, 3, 500, 1000);
        host.run(100);
        assertEquals("[Slot 2,4] Check the cartridge.", status());
    }

    @Test
    public void menuHidesTheRowsTheModelLacksAndBackDisconnects() {
        connect("VF2-640/A1000001");
        // VF2 prints without cutting: the cutter rows go; ink set 9 has no circulation.
        assertEquals("1:++++++----+ 3:++-+-+++- 5:++++-++++-+---++--+", rows());
        host.back();
        // The negative answer keeps the link; only the positive answer disconnects and returns to
        // the printer list.
        dialog(AlertDialog.BUTTON_NEGATIVE, "Disconnect from the printer?");
        assertTrue(CommunicationMonitor.getInstance().isConnected());
        host.back();
        dialog(AlertDialog.BUTTON_POSITIVE, "Disconnect from the printer?");
        current(PrinterListActivity.class);
        assertFalse(CommunicationMonitor.getInstance().isConnected());
    }

    @Test
    public void statusScreenShowsInkHeatersDrainAndMedia() {
        connect("VG2-640/A1000001");
        int[] inks = {1, 2, 3, 129};
        for (int i = 0; i < 4; i++) {
            // For each slot the first WORD of the 0x108 and 0x107 replies is the slot index; only
            // slot 3 gets 1 in the second WORD of 0x107.
            printer.put(0x108, new byte[]{0, (byte) i, 0, (byte) inks[i]});
            printer.put(0x107, new byte[]{0, (byte) i, 0, (byte) (i == 3 ? 1 : 0), 0, (byte) (40 + 20 * i), 0, 100});
        }
        printer.put(0x10A, new byte[]{0, 2, 0, 40});                  // print heater 40 °C
        printer.put(0x10A, new byte[]{0, 4, 0, 30});                  // dryer 30 °C, and off
        printer.put(0x111, new byte[]{0, 4, 0, 0, 0, 30});
        // 1 × 256 + 194 = 450 and 1 × 256 + 244 = 500, so the drain bottle reads 90%.
        printer.put(0x118, new byte[]{0, 0, 1, (byte) 194, 1, (byte) 244});   // 450 of 500
        printer.put(0x114, new byte[]{0, 0, (byte) 0x8c, (byte) 0xa0, 0, 0, (byte) 0xe1, 0, 0, 0, 0, 0});   // 48 inches left
        tapGroup(0);
        host.run(1500);   // its queries are answered
        // 40 × 9 / 5 + 32 = 104 and 30 gives 86; the app title is dropped from the screen text
        // before comparing.
        assertEquals("Status|Ink|1|BK|2|CY|3|MG|4|LK|Print heater|104℉|Dryer|86℉|Drain bottle|90%|Remaining media|4ft|",
                host.screenText().replace("\n", "|").replace("Mobile Panel|", ""));
        // The visibilities are concatenated: 4 is View.INVISIBLE and 0 is View.VISIBLE, so only
        // the fourth slot shows its caution.
        assertEquals("caution on the empty slot only", "4440", cautions());
        assertEquals(View.GONE, host.current().findViewById(SLOTS[4]).getVisibility());
        // Slot index 1 running low makes its caution visible too: 4040.
        printer.ink(1, 0, 8, 100);   // slot 2 runs low
        host.run(100);
        assertEquals("4040", cautions());
    }

    @Test
    public void printerInfoListsWarningsAndJumpsToTheirFix() {
        connect("VG2-640/A1000001");
        // Three warnings give a count of 3, and clearing one updates the count without reopening
        // the screen.
        printer.warnings(0, 2, 8);
        host.run(100);
        host.tap(R.id.btn_printer);
        host.run(300);
        assertEquals("3", text(R.id.text_count));
        printer.warnings(0, 8);
        host.run(100);
        assertEquals("2", text(R.id.text_count));
        assertEquals("Turn the printer's power on to start cleaning.|The drain bottle is full. Empty it.", warnings());
        // Each warning row has a jump button; the second row's opens the drain bottle page.
        tapWarning(1);
        current(DrainBottleActivity.class);
        host.back();
        host.run(300);
        // Power to clean: only a printer in standby is switched on.
        printer.state(1, 0, 3);
        host.tap(R.id.btn_printer);
        host.run(300);
        int before = requests();
        tapWarning(0);
        assertEquals(0x30A, awaitRequest(before));
        current(MenuActivity.class);
        assertEquals("Initializing", status());
        host.run(1100);
        assertEquals(READY, status());
        host.tap(R.id.btn_printer);
        host.run(300);
        ((TextView) host.current().findViewById(R.id.layout_finish_btn).findViewById(R.id.button)).performClick();
        host.run(300);
        dialog(AlertDialog.BUTTON_POSITIVE, "Disconnect from the printer?");
        current(PrinterListActivity.class);
        assertFalse(CommunicationMonitor.getInstance().isConnected());
    }

    @Test
    public void shortcutsRunTheJobs() {
        connect("VG2-640/A1000001");
        shortcut(R.id.btn_testprint, "Run a test print?");
        assertEquals("Test printing", status());
        host.run(2100);
        assertEquals(READY, status());
        // State 4/1 arrives without the app asking, and the test print shortcut is disabled while
        // it lasts.
        printer.state(4, 1, 3);   // a job from the computer
        host.run(100);
        assertFalse(openShortcuts().findViewById(R.id.btn_testprint).isEnabled());
        host.back();
        assertEquals(0x306, shortcut(R.id.btn_pause, "Pause the print job?"));
        // Without an argument, printer.state() returns the simulated state, 5 after the pause.
        assertEquals(5, printer.state());
        shortcut(R.id.btn_resume, "Resume the print job?");
        assertEquals("Resuming", status());
        host.run(600);
        assertEquals("Printing", status());
        shortcut(R.id.btn_pause, "Pause the print job?");
        openShortcuts();
        host.tap(R.id.btn_resume);
        host.run(100);
        // Declining the resume question is followed by a question about cancelling; yes to it
        // sends 0x308, and the printer is ready again.
        dialog(AlertDialog.BUTTON_NEGATIVE, "Resume the print job?");
        assertEquals(0x308, yes("Cancel the print job?"));
        assertEquals(READY, status());
        shortcut(R.id.btn_cleaning, "Start cleaning?");
        assertEquals("Cleaning", status());
        host.run(3100);
        assertEquals(READY, status());
        shortcut(R.id.btn_testcut, "Run a test cut?");
        assertEquals("Test cutting", status());
        host.run(2100);
        assertEquals(READY, status());
    }

    @Test
    public void shortcutsHandleMediaAndPower() {
        connect("VG2-640/A1000001");
        assertEquals("Unset Sheet", text(openShortcuts(), R.id.txt_setup));
        host.back();
        shortcut(R.id.btn_setup, "Release the sheet?");
        host.run(1100);
        assertEquals("Paused", status());
        assertEquals("Set Up Sheet", text(openShortcuts(), R.id.txt_setup));
        host.back();
        shortcut(R.id.btn_setup, "Set up the sheet?");
        host.run(1100);
        assertEquals("Ready to print [23.6 \"]", status());
        assertEquals(0x309, shortcut(R.id.btn_sheetcut, "Cut the sheet?"));
        shortcut(R.id.btn_power, "Turn off the printer's power?");
        assertEquals("Standby", status());
        assertEquals("Power On", text(openShortcuts(), R.id.txt_power));
        int before = requests();
        // Power On sends 0x30A straight away, with no dialog.
        host.tap(R.id.btn_power);   // on at once, without asking
        assertEquals(0x30A, awaitRequest(before));
        assertEquals("Initializing", status());
        host.run(1100);
        assertEquals("Paused", status());
        assertFalse("no media, no base point", openShortcuts().findViewById(R.id.btn_basepoint).isEnabled());
        host.back();
        shortcut(R.id.btn_setup, "Set up the sheet?");
        host.run(1100);
        assertTrue(openShortcuts().findViewById(R.id.btn_basepoint).isEnabled());
        host.tap(R.id.btn_basepoint);
        host.run(300);
        current(BasePointActivity.class);
    }

    @Test
    public void sleepingPrinterWakesFromItsShortcut() {
        connect("VG2-640/A1000001");
        openShortcuts();
        printer.state(10, 0, 3);   // falls asleep while the shortcuts are open
        host.run(300);
        // The open shortcuts page gives way to the sleep page without a tap.
        current(ShortCutSleepActivity.class);
        host.tap(R.id.btn_wakeup);
        host.run(100);
        assertEquals(0x30E, yes("Wake the printer up from sleep?"));
        assertEquals(READY, status());
    }

    @Test
    public void commandFeedbackToasts() {
        connect("VG2-640/A1000001");
        // refuse makes the printer reject request 0x302 with the given reason: reasons 3 and 4 get
        // their own text, and reason 1 gets the general one.
        printer.refuse(0x302, 3);
        shortcut(R.id.btn_testprint, "Run a test print?");
        assertEquals("The printer refused the command: no media is loaded.", ShadowToast.getTextOfLatestToast());
        printer.refuse(0x302, 4);
        shortcut(R.id.btn_testprint, "Run a test print?");
        assertEquals("The printer refused the command: the printer is paused.", ShadowToast.getTextOfLatestToast());
        printer.refuse(0x302, 1);
        shortcut(R.id.btn_testprint, "Run a test print?");
        assertEquals("This cannot be done now.", ShadowToast.getTextOfLatestToast());
        tapRow(5, 6);   // vacuum fan: a Set
        ((TextView) host.current().findViewById(R.id.btn_save).findViewById(R.id.button)).performClick();
        host.run(100);
        assertEquals("Save", ShadowToast.getTextOfLatestToast());
        host.back();
        host.run(300);
        tapRow(5, 18);   // factory reset: a Req the printer Acks
        // The reset button sits in an included layout, and its question is answered with no
        // message check.
        host.current().findViewById(R.id.layout_resetbtn).findViewById(R.id.button).performClick();
        host.run(100);
        yes(null);
        assertEquals("Executed.", ShadowToast.getTextOfLatestToast());
        host.back();
        host.run(300);
        // A reply too short for its code closes the screen that asked.
        printer.put(0x10A, new byte[]{0, 2, 0});
        tapGroup(0);
        host.run(1000);
        current(MenuActivity.class);
        assertEquals("Communication with the printer failed.", ShadowToast.getTextOfLatestToast());
    }

    /** A restarting printer (7/2) shows the wait dialog; if it stays off the list comes back, and on
     *  the next connection a restart shows the dialog again. */
    @Test
    public void restartWaitDialogShowsOnEachConnection() {
        connect("VG2-640/A1000001");
        after(7, 2, 3);
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // silent and dropLink stop the printer answering and break the link; once the list screen
        // is back, the wait dialog is closed.
        printer.silent(true);
        printer.dropLink();
        host.run(1000);
        current(PrinterListActivity.class);
        assertFalse(first.isShowing());

        printer.silent(false);
        // 5500 ms lets the list scan find the printer again before its first entry is tapped.
        host.run(5500);   // the list scans again
        ((ListView) host.current().findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.txt_title).performClick();
        host.run(2000);
        after(7, 2, 3);
        android.app.Dialog wait = ShadowDialog.getLatestDialog();
        // The second restart shows a new dialog object, and the status line shows statusbar_0.
        assertTrue(wait != first && wait.isShowing());
        assertEquals(host.app.getString(R.string.statusbar_0), status());
    }

    @Test
    public void headHeightErrorAsksToResumeOnceCleared() {
        connect("VG2-640/A1000001");
        printer.state(4, 1, 3);
        after(5, 16384, 3);   // a plain pause asks nothing
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // Whatever dialog is latest, it must not be a showing AlertDialog.
        assertFalse(shown instanceof AlertDialog && shown.isShowing());
        after(4, 1, 3);
        // Sequence 6 shows the head-height text. After sequence 7 and a return to sequence 3, the
        // app asks to resume, and yes sends 0x307.
        assertEquals("The head height is too low for this media.", after(5, 16384, 6));
        after(5, 16384, 7);
        printer.state(5, 16384, 3);   // the head is put right at the printer
        host.run(300);
        assertEquals(0x307, yes(null));
        assertEquals("Resuming", status());
        host.run(600);
        assertEquals("Printing", status());
    }

    @Test
    public void notificationsTellWhatHappened() {
        connect("VG2-640/A1000001");
        after(4, 1, 3);
        after(3, 0, 3);
        // Each later post under notification id 91 replaces its text, so every check reads only
        // the latest result.
        assertEquals("Printing finished.", note(91));
        after(7, 5, 1);
        after(3, 0, 3);
        assertEquals("Cleaning finished.", note(91));
        after(7, 5, 3);
        after(1, 0, 3);
        assertEquals("Maintenance finished.", note(91));
        after(9, 4, 3);
        assertEquals("Heater error.", note(91));
        // Warnings 2, 4 and 8 and an empty slot 0 each post under their own id: 12, 13, 17 and 31.
        printer.warnings(2, 4, 8);
        printer.ink(0, 1, 0, 1000);
        host.run(100);
        assertEquals("Time to replace the wiper.", note(12));
        assertEquals("Time to clean the tray.", note(13));
        assertEquals("The heads need cleaning.", note(17));
        assertEquals("[Slot 1] Ink is empty.", note(31));
        // switchOff drops the printer; within 1000 ms id 1 reports the failure and the list screen
        // is back.
        printer.switchOff();
        host.run(1000);
        assertEquals("Communication with the printer failed.", note(1));
        current(PrinterListActivity.class);
    }

    @Test
    public void superCleaningWasteGuideOpensWhenThePrinterAsks() {
        connect("VG2-640/A1000001");
        after(7, 5, 1);
        tapGroup(0);   // away from the menu: the guide waits for the return
        after(7, 5, 0x301);
        current(StatusActivity.class);
        host.back();
        host.run(300);
        // Returning to the menu opens the guide that was held back; it posts its message under id
        // 91, and yes sends 0x316.
        current(SuperCleaningWasteActivity.class);
        assertEquals("The drain bottle is full. Empty it.", note(91));
        assertEquals(0x316, yes("The drain bottle is full. Empty it."));
        assertEquals("Cleaning", status());
        host.run(1600);
        assertEquals(READY, status());
        assertEquals("Cleaning finished.", note(91));
    }

    //----- steps

    private String status() {
        // current asserts that the menu is showing, so status fails on any other screen.
        return text(current(MenuActivity.class), R.id.txt_status);
    }

    private String text(int id) {
        return text(host.current(), id);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The printer moves to this state; what the status line then says. */
    private String after(int state, int detail, int sequence) {
        printer.state(state, detail, sequence);
        host.run(100);
        // null when the state change left another screen in front.
        return host.current() instanceof MenuActivity ? status() : null;
    }

    private android.app.Activity openShortcuts() {
        host.tap(R.id.btn_shortcut);
        host.run(300);
        return host.current();
    }

    /** Opens the shortcuts, taps a button the state lets the user tap, says yes: the request sent. */
    private int shortcut(int button, String question) {
        // Fails early if the current state has disabled the button.
        assertTrue("enabled", openShortcuts().findViewById(button).isEnabled());
        host.tap(button);
        host.run(100);
        return yes(question);
    }

    /** Says yes to the question; the code of the request that then reaches the printer. */
    private int yes(String question) {
        int before = requests();
        dialog(AlertDialog.BUTTON_POSITIVE, question);
        return awaitRequest(before);
    }

    private int awaitRequest(int before) {
        // Polls every 50 ms, for up to 2000 ms, until the request count changes, then waits 100 ms
        // more before reading the newest request.
        for (int i = 0; i < 40 && requests() == before; i++) host.run(50);
        host.run(100);
        return code(last());
    }

    private int requests() {
        int n = 0;
        // A frame counts as a request when the high bit of its first byte is set, as in the 0x80…
        // headers.
        for (byte[] frame : printer.received) if ((frame[0] & 0x80) != 0) n++;
        return n;
    }

    private void dialog(int button, String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // A null message skips the text check for questions whose wording isn't asserted.
        if (message != null) assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        host.run(300);
    }

    private byte[] last() {
        // Searches from the newest frame; null when no request was ever received.
        for (int i = printer.received.size() - 1; i >= 0; i--) {
            if ((printer.received.get(i)[0] & 0x80) != 0) return printer.received.get(i);
        }
        return null;
    }

    private static int code(byte[] frame) {
        // Bytes 2 and 3 as an unsigned big-endian WORD: header 0x8000030A gives 0x30A.
        return ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
    }

    /** Each menu group's rows, "+" shown and "-" hidden, as the menu's adapter builds them. */
    private String rows() {
        ExpandableListView menu = current(MenuActivity.class).findViewById(R.id.expandableListMenu);
        StringBuilder out = new StringBuilder();
        for (int group : new int[]{1, 3, 5}) {
            out.append(out.length() > 0 ? " " : "").append(group).append(':');
            // With no convertView, getChildView builds a fresh row, so every row is checked
            // without the group being expanded.
            for (int row = 0; row < menu.getExpandableListAdapter().getChildrenCount(group); row++) {
                View view = menu.getExpandableListAdapter().getChildView(group, row, false, null, menu);
                out.append(view.getVisibility() == View.GONE ? '-' : '+');
            }
        }
        return out.toString();
    }

    /** Visibility of the caution mark of the first four ink slots. */
    private String cautions() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Child 2 of each slot frame is the caution mark.
            out.append(((FrameLayout) host.current().findViewById(SLOTS[i])).getChildAt(2).getVisibility());
        }
        return out.toString();
    }

    private String warnings() {
        ListView list = host.current().findViewById(R.id.listview);
        String[] out = new String[list.getCount()];
        // Rows are read from the list's laid-out children, indexed from the first one shown.
        for (int i = 0; i < out.length; i++) out[i] = text(list.getChildAt(i), R.id.txt_notification);
        return String.join("|", out);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void tapWarning(int position) {
        ListView list = host.current().findViewById(R.id.listview);
        list.getChildAt(position).findViewById(R.id.btn_jump).performClick();
        host.run(300);
    }

    private String note(int id) {
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(manager).getNotification(id);
        // Read through Robolectric's shadow by id; null when nothing was posted under that id.
        return note == null ? null : String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
