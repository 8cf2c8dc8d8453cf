package brimerex.co.jp.mobilepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Section D: cleaning and maintenance (MenuActivity groups 2 and 3), run as a user runs them. */
public class MaintenanceTest extends AppTest {
    /**
     * Sensor bits passed to `printer.sensors` through `person`; they are OR-ed for combined steps,
     * as `RIGHT | VALVE` = 0x22 in the tray jobs.
     */
    static final int FRONT = 0x01, RIGHT = 0x02, VALVE = 0x20;
    /**
     * Assigned by `open` and both `connect` overloads; `status()` and `shown()` read it, so a test
     * must connect before calling them.
     */
    MenuActivity menu;

    @Test
    public void headCleaningWithModeAndGroup() {
        open("VG2-640/A1000001", 2, 0);
        host.tap(R.id.btn_cleaning_picker);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.OneLinePicker)).setValue(2);
        picker.findViewById(R.id.btn_comp).performClick();
        host.tap(R.id.radiobtn_1st);
        assertEquals("Powerful", ((Button) host.current().findViewById(R.id.btn_cleaning_picker)).getText().toString());
        start();
        yes();
        // `sent` matches only frames of exactly 4 + 2 × 2 = 8 bytes here: the code's header
        // followed by the words 3 and 1.
        assertSent(0x303, 3, 1);
        host.run(1000);
        // `remaining` sleeps 600 ms of real time first, so the countdown may already have moved;
        // the pattern therefore accepts 1 to 3 seconds left.
        assertTrue(status(), remaining().matches("Cleaning \\(00:0[1-3]\\)"));
        assertFalse(button(R.id.layout_startbtn).isEnabled());
        host.run(3500);
        // State 3 is the one in which `startNeedsAnIdlePrinterOutsideItsMenu` finds start enabled;
        // the job is expected to return the printer to it.
        assertEquals(3, printer.state());
        assertTrue(status().startsWith("Ready to print"));
        assertTrue(button(R.id.layout_startbtn).isEnabled());
    }

    @Test
    public void guidedManualCleaning() {
        open("VG2-640/A1000001", 2, 1);
        start();
        yes();
        assertSent(0x303, 0, 0);
        // The completion button stays disabled until the printer reports the manual cleaning
        // (after about 1200 ms); only then can the steps be finished.
        assertTrue(host.screenText().contains("Step 1\n1/13"));
        assertFalse(button(R.id.layout_compbtn).isEnabled());
        host.run(1200);
        assertEquals("Manual cleaning in progress", status());
        assertTrue(button(R.id.layout_compbtn).isEnabled());
        // A leftward swipe from x=400 to x=100 advances the guide one step (1/13 to 2/13).
        swipe(400, 100);
        assertTrue(host.screenText().contains("Step 2\n2/13"));
        click(R.id.layout_compbtn);
        yes();
        assertSent(0x316);
        current(MenuActivity.class);
        host.run(1500);
        assertEquals(3, printer.state());
    }

    @Test
    public void guidedWiperReplacement() {
        open("VG2-640/A1000001", 3, 0);
        start();
        yes();
        assertSent(0x303, 512, 0);
        assertTrue(host.screenText().contains("Open the cover (R)"));
        host.run(1200);
        assertEquals("Maintenance running", status());
        person(RIGHT);
        assertTrue(button(R.id.layout_nextbtn).isEnabled());
        click(R.id.layout_nextbtn);
        assertSent(0x316);
        // After 0x316 the wiper screen stays current until the person closes everything with
        // `person(0)`, which returns to the menu.
        current(WiperReplacementActivity.class);
        person(0);
        current(MenuActivity.class);
        host.run(1500);
        assertEquals(3, printer.state());
    }

    @Test
    public void guidedKnifeReplacement() {
        open("VG2-640/A1000001", 3, 1);
        start();
        yes();
        // Knife and cutter replacement send the same request (513); only the cutter job ends in
        // `CutterAdjustActivity`.
        assertSent(0x303, 513, 0);
        assertTrue(host.screenText().contains("Open the cover (F)"));
        host.run(1200);
        person(FRONT);
        click(R.id.layout_nextbtn);
        assertSent(0x316);
        assertTrue(host.screenText().contains("Close the cover (F)"));
        person(0);
        current(MenuActivity.class);
        host.run(1500);
        assertEquals(3, printer.state());
    }

    @Test
    public void guidedCutterReplacementOpensCutterAdjust() {
        open("VG2-640/A1000001", 3, 2);
        start();
        yes();
        assertSent(0x303, 513, 0);
        host.run(1200);
        person(FRONT);
        click(R.id.layout_nextbtn);
        assertSent(0x316);
        person(0);
        click(R.id.layout_okbtn);
        current(CutterAdjustActivity.class);
        host.run(1500);
        assertEquals(3, printer.state());
    }

    @Test
    public void drainBottleEmptiedAndCounterReset() {
        open("VG2-640/A1000001", 3, 3);
        // Word at byte offset 2 of the 0x118 value: 100 before the job, and 0 once the bottle has
        // been emptied and the counter reset.
        assertEquals(100, StandInWords.word(printer.value(0x118), 2));
        start();
        yes();
        assertSent(0x303, 768, 0);
        host.run(1200);
        click(R.id.layout_nextbtn);
        click(R.id.layout_okbtn);
        assertSent(0x316);
        current(MenuActivity.class);
        host.run(1500);
        assertEquals(0, StandInWords.word(printer.value(0x118), 2));
        assertEquals(3, printer.state());
    }

    @Test
    public void inkCirculationForItsInks() {
        // Ink set 4 makes row (3,4) visible and ink set 0x0d makes row (3,8) visible;
        // `rowsHiddenPerModelAndInk` shows both hidden without them.
        connect("VG2-640/A1000001", 4);
        assertTrue(shown(3, 4));
        tapRow(3, 4);
        start();
        yes();
        assertSent(0x303, 256, 0);
        host.run(500);
        assertTrue(status(), remaining().matches("Maintenance running \\(00:0[12]\\)"));
        assertFalse(button(R.id.layout_startbtn).isEnabled());
        host.run(2500);
        assertTrue(status().startsWith("Ready to print"));
        assertTrue(button(R.id.layout_startbtn).isEnabled());
    }

    @Test
    public void damperCleaningForItsInks() {
        connect("VG2-640/A1000001", 0x0d);
        assertTrue(shown(3, 8));
        tapRow(3, 8);
        start();
        yes();
        assertSent(0x303, 0x8000, 0);
        host.run(500);
        assertTrue(status(), remaining().matches("Maintenance running \\(00:0[12]\\)"));
        host.run(2500);
        assertTrue(status().startsWith("Ready to print"));
    }

    @Test
    public void superCleaningWithDrainPrompt() {
        open("VG2-640/A1000001", 3, 5);
        start();
        yes();
        assertSent(0x303, 4, 3);
        // Reads the 4-byte value at offset 4 of the printer's 0x10D answer after the super
        // cleaning request, before the drain prompt is answered.
        assertEquals(769, StandInWords.dword(printer.value(0x10D), 4));
        assertEquals("The drain bottle is full. Empty it.", message());
        yes();
        assertSent(0x316);
        host.run(500);
        assertTrue(status(), remaining().matches("Cleaning \\(00:0[1-3]\\)"));
        host.run(3500);
        assertEquals(3, printer.state());
        host.back();
        current(MenuActivity.class);
    }

    @Test
    public void trayCleaning() {
        // Row 6 sends category 0x8001 and waits 2000 ms of washing; `trayDrain` uses row 7, 0x8002
        // and 1000 ms.
        trayJob(6, 0x8001, 2000);
    }

    @Test
    public void trayDrain() {
        trayJob(7, 0x8002, 1000);
    }

    //----- rules the jobs rest on

    @Test
    public void rowsHiddenPerModelAndInk() {
        menu = connect("VF2-640/A1000001");
        assertTrue(shown(3, 0));
        assertFalse(shown(3, 2));   // cutter: print-and-cut models only
        assertFalse(shown(3, 4));   // ink circulation and damper cleaning: some inks only
        assertFalse(shown(3, 8));
    }

    @Test
    public void startNeedsAnIdlePrinterOutsideItsMenu() {
        open("VG2-640/A1000001", 2, 0);
        // Neither state 4 nor 0x4003 allows start; only state 3 with the arguments 0 and 3 enables
        // the button.
        printer.state(4, 1, 0);
        settle();
        assertFalse(button(R.id.layout_startbtn).isEnabled());
        printer.state(0x4003, 0, 3);
        settle();
        assertFalse(button(R.id.layout_startbtn).isEnabled());
        printer.state(3, 0, 3);
        settle();
        assertTrue(button(R.id.layout_startbtn).isEnabled());
    }

    @Test
    public void declinedOrAbandonedSequencesAreCancelled() {
        open("VG-640/A1000001", 3, 3);
        start();
        yes();
        host.run(1200);
        // Holds the step's image view so its drawable can be compared once the screen is closed.
        android.widget.ImageView bottle = host.current().findViewById(R.id.view);   // step 1's animation
        host.back();
        settle();
        assertSent(0x317);
        current(MenuActivity.class);
        assertEquals(3, printer.state());
        android.graphics.drawable.Drawable left = bottle.getDrawable();
        host.run(2200);
        // An unchanged drawable after 2200 ms shows the animation no longer advances.
        assertSame("the closed screen's animation stopped", left, bottle.getDrawable());
        // Cleared so the next `assertSent(0x317)` can only match the cancel sent by the second,
        // declined sequence.
        printer.received.clear();
        tapRow(3, 5);
        start();
        yes();
        // Declining the drain prompt of row 5 must cancel the started sequence with 0x317 as well.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertSent(0x317);
        assertEquals(3, printer.state());
        host.back();
        current(MenuActivity.class);
    }

    @Test
    public void cutterReplacementEndedAtThePrinterDuringStep1() {
        open("VG2-640/A1000001", 3, 2);
        start();
        yes();
        // The printer's own panel ends the job, so the app sees 0x317 without the user cancelling.
        printer.panel(0x317);
        settle();
        assertEquals(3, printer.state());
        click(R.id.layout_okbtn);
        current(CutterAdjustActivity.class);
    }

    @Test
    public void drainPromptOnTheMenuForSuperCleaningStartedAtThePrinter() {
        menu = connect("VG2-640/A1000001");
        // The printer starts super cleaning itself; the app must bring up the drain prompt while
        // the menu is showing.
        printer.panel(0x303, 4, 3);
        settle();
        current(SuperCleaningWasteActivity.class);
        assertEquals("The drain bottle is full. Empty it.", message());
        yes();
        assertSent(0x316);
        current(MenuActivity.class);
        assertTrue(status(), remaining().matches("Cleaning \\(00:0[1-3]\\)"));
    }

    //----- shared steps

    private void trayJob(int row, int category, int washing) {
        open("VG-640/A1000001", 3, row);
        start();
        yes();
        assertSent(0x303, category, 0);
        assertEquals("The drain bottle is full. Empty it.", message());
        yes();
        assertSent(0x316);
        assertTrue(host.screenText().contains("1/6\nOpen the cover (R)"));
        person(RIGHT);
        assertTrue(host.screenText().contains("2/6"));
        person(RIGHT | VALVE);
        assertTrue(host.screenText().contains("3/6\nClose the cover (R)"));
        person(VALVE);
        host.run(300);
        // A dialog shows while the tray is washing; after `washing` ms and a `settle`, every shown
        // dialog has to be closed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.run(washing);
        settle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown.isShowing());
        assertTrue(host.screenText().contains("4/6"));
        person(RIGHT | VALVE);
        assertTrue(host.screenText().contains("5/6"));
        person(RIGHT);
        assertTrue(host.screenText().contains("6/6"));
        person(0);
        host.run(2500);
        current(MenuActivity.class);
        // Only a drain (0x8002) leaves the printer in state 1; the other tray job returns to state
        // 3.
        assertEquals("a drained printer restarts in standby", category == 0x8002 ? 1 : 3, printer.state());
        if (category == 0x8002) {   // the app connects to the restarted printer again
            // The app connects again to the restarted printer; once its dialog is gone, the same
            // row opens the drain tray screen again.
            host.run(2000);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            tapRow(3, row);
            current(DrainTrayActivity.class);
        }
    }

    /** Connects to a printer with this ink set installed. */
    private void connect(String name, int ink) {
        list(name);
        // Set before the tap because the connection's Initialize queries include 0x105, whose
        // second byte carries the ink set.
        printer.put(0x105, new byte[]{0, (byte) ink});
        ((android.widget.ListView) host.current().findViewById(R.id.listview)).getChildAt(0)
                .findViewById(R.id.txt_title).performClick();
        host.run(2000);
        menu = current(MenuActivity.class);
    }

    private void open(String name, int group, int row) {
        menu = connect(name);
        tapRow(group, row);
    }

    private Button button(int layout) {
        // Each button layout wraps an inner view with id `button`, which is the one that is
        // enabled or clicked.
        return host.current().findViewById(layout).findViewById(R.id.button);
    }

    private void click(int layout) {
        button(layout).performClick();
        settle();
    }

    private void start() {
        click(R.id.layout_startbtn);
    }

    private void yes() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private void answer(int which) {
        // Answers only the most recently created alert dialog; an earlier one left open is not
        // touched.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        settle();
    }

    /** A person at the printer opens or closes its covers and waste valve. */
    private void person(int external) {
        printer.sensors(0, external);
        settle();
    }

    /** Lets the app's sender (a real-time timer thread) write what the app queued. */
    private void settle() {
        // Ten rounds of a 10 ms real sleep plus 10 ms of scheduler time, about 100 ms of each
        // clock in total.
        for (int i = 0; i < 10; i++) {
            sleep(10);
            host.run(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean shown(int group, int row) {
        ExpandableListView list = menu.findViewById(R.id.expandableListMenu);
        // Builds a fresh child view from the adapter rather than reading the list's rows, so it
        // works for groups that are not expanded.
        return list.getExpandableListAdapter().getChildView(group, row, false, null, list).getVisibility() == View.VISIBLE;
    }

    private String message() {
        // Null when no alert dialog has been shown yet; otherwise the message of the latest one,
        // even if it is already dismissed.
        return ShadowAlertDialog.getShownDialogs().isEmpty() ? null
                : org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private String status() {
        return ((TextView) menu.findViewById(R.id.txt_status)).getText().toString();
    }

    /** The status line once the app's progress timer (a real-time thread) has ticked. */
    private String remaining() {
        // The real sleep lets the timer thread tick; `host.run` then runs the text update it
        // posted to the main looper.
        sleep(600);
        host.run(10);
        return status();
    }

    private void swipe(float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up at y=500, 20 ms apart, delivered straight to the activity's
        // `onTouchEvent`.
        host.current().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 500, 0));
        host.current().onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 500, 0));
        host.current().onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 500, 0));
        settle();
    }

    /** A request with this code and these WORD arguments reached the printer. */
    private void assertSent(int code, int... words) {
        StringBuilder frames = new StringBuilder();
        // The failure message lists each received frame as its first four bytes in hex, plus its
        // first argument word when there is one.
        for (byte[] f : printer.received) frames.append(String.format(" %08x", StandInWords.dword(f, 0))).append(f.length > 4 ? ":" + StandInWords.word(f, 4) : "");
        assertTrue(host.current().getClass().getSimpleName() + frames, sent(code, words));
    }

    private boolean sent(int code, int... words) {
        for (byte[] f : printer.received) {
            // The header must equal 0x80000000 | code, and the length must fit the word count; for
            // example `assertSent(0x316)` matches only a 4-byte frame 80 00 03 16.
            if (StandInWords.dword(f, 0) != (0x80000000 | code) || f.length != 4 + 2 * words.length) continue;
            boolean same = true;
            for (int i = 0; i < words.length; i++) same &= StandInWords.word(f, 4 + 2 * i) == words[i];
            if (same) return true;
        }
        return false;
    }

    static class StandInWords {
        static int word(byte[] b, int i) {
            // Big-endian: bytes 0x01 0x00 give 256.
            return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
        }

        static int dword(byte[] b, int i) {
            // Header values with bit 31 set come out as negative ints; `sent` compares them with
            // the same int form, `0x80000000 | code`, so they still match.
            return (word(b, i) << 16) | word(b, i + 2);
        }
    }
}
