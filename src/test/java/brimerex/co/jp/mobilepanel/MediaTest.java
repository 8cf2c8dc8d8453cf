/*
 * Drives each page of the media settings group through the app's own screens against the simulated
 * printer inherited from AppTest, then checks what the screens show and the bytes the printer
 * stored or received. Each test seeds printer values with printer.put, opens a menu row, turns
 * pickers, and taps Save or a test pattern. It then reads printer.value or counts frames in
 * printer.received. The private steps at the end share one rhythm: every tap is followed by settle
 * or host.run, so the paced link has sent its queue before anything is asserted. Values are packed
 * big-endian by dwords and words, the same layout that count reads back.
 */
package brimerex.co.jp.mobilepanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Section C: the media settings (MenuActivity group 1), run as a user runs them. */
public class MediaTest extends AppTest {
    /**
     * Model and serial passed to connect; the print-and-cut tests use it so that the cutter pages
     * and cut settings are present.
     */
    private static final String PRINT_CUT = "VG2-640/A1000001";

    @Test
    public void heaterTemperatures() {
        celsius(true);
        connect(PRINT_CUT);
        // Seeds the print heater: the first WORD (2) selects the heater and the second is the
        // temperature in °C. The dryer (selector 4) is not seeded here and shows 40℃.
        printer.put(0x413, new byte[]{0, 2, 0, 35});
        row(1);
        assertEquals("35\u2103", text(R.id.btn_heater_picker));
        assertEquals("40\u2103", text(R.id.btn_dryer_picker));
        assertTrue(((Switch) view(R.id.switch_heater_power)).isChecked());

        host.tap(R.id.btn_heater_picker);
        pick(16);                                  // 45℃
        host.tap(R.id.btn_dryer_picker);
        pick(0);                                   // OFF
        tapButton(R.id.layout_savebtn);
        // value(0x413, 2) and value(0x413, 4) pick the stored entry by its first WORD, so each
        // heater is checked on its own; OFF is stored as 0.
        assertArrayEquals(new byte[]{0, 2, 0, 45}, printer.value(0x413, 2));
        assertArrayEquals(new byte[]{0, 4, 0, 0}, printer.value(0x413, 4));
        // 0x417 holds the heater power switch as one byte, 1 while the switch is on.
        assertArrayEquals(new byte[]{1}, printer.value(0x417));
        assertEquals("Save", ShadowToast.getTextOfLatestToast());

        host.back();
        // Reopening the row must show the saved values, not the ones seeded at the start.
        row(1);
        assertEquals("45\u2103", text(R.id.btn_heater_picker));
        assertEquals("OFF", text(R.id.btn_dryer_picker));
    }

    /** In °F the screen converts both ways; with the heaters switched off only the power goes out. */
    @Test
    public void heaterInFahrenheitAndSwitchedOff() {
        celsius(false);
        connect(PRINT_CUT);
        printer.put(0x413, new byte[]{0, 2, 0, 35});
        row(1);
        assertEquals("94\u2109", text(R.id.btn_heater_picker));
        host.tap(R.id.btn_heater_picker);
        pick(10);                                  // 104℉
        // 104℉ converts back to 40℃ ((104 − 32) × 5 / 9 = 40), which is the value written at
        // selector 2.
        tapButton(R.id.layout_savebtn);
        assertArrayEquals(new byte[]{0, 2, 0, 40}, printer.value(0x413, 2));

        // Counts the 0x08000413 frames before switching off, so the later check proves the second
        // Save wrote no heater temperature.
        int heaterSets = count(0x08000413);
        ((Switch) view(R.id.switch_heater_power)).setChecked(false);
        assertFalse(view(R.id.btn_heater_picker).isEnabled());
        tapButton(R.id.layout_savebtn);
        assertArrayEquals(new byte[]{0}, printer.value(0x417));
        assertEquals(heaterSets, count(0x08000413));
    }

    @Test
    public void headHeightSelection() {
        connect(PRINT_CUT);
        row(2);
        assertEquals("Low", text(R.id.txt_current_height));
        // Starting the height change sends one 0x8000030C request and opens the selection screen,
        // where OK stays disabled until 2000 ms of simulated time have passed.
        tapButton(R.id.layout_start_ctrl);
        assertEquals(1, count(0x8000030C));
        current(SelectHeadHeightActivity.class);
        assertFalse(button(R.id.layout_ok).isEnabled());
        host.run(2000);                            // the head goes up, the printer waits for the lever
        assertTrue(button(R.id.layout_ok).isEnabled());

        lever(2);                                  // a person sets the lever high
        // With the lever at height 2, the first radio button of the three-position group is
        // checked, which HeadHeightActivity later shows as High.
        assertTrue(((RadioButton) view(R.id.layout_3radio_head_height).findViewById(R.id.radiobtn_1st)).isChecked());
        tapButton(R.id.layout_ok);
        // OK sends one 0x8000030D request; 1500 ms later the head height page is back in front.
        assertEquals(1, count(0x8000030D));
        host.run(1500);
        current(HeadHeightActivity.class);
        assertEquals("High", text(R.id.txt_current_height));
    }

    /** VG models have two head positions; the selection can be left only once the printer waits for the lever. */
    @Test
    public void headHeightOnTwoPositionModel() {
        connect("VG-640/A1000003");
        lever(2);
        row(2);
        assertEquals("High", text(R.id.txt_current_height));
        tapButton(R.id.layout_start_ctrl);
        // On this model the three-position group is hidden and the two-position group is used
        // instead.
        assertFalse(view(R.id.layout_3radio_head_height).isShown());
        assertTrue(((RadioButton) view(R.id.layout_2radio_head_height).findViewById(R.id.radiobtn_1st)).isChecked());
        host.back();                               // the head is still moving: back does nothing
        current(SelectHeadHeightActivity.class);
        // The refused back press sent no 0x8000030D request either.
        assertEquals(0, count(0x8000030D));

        host.run(2000);
        // Moving the lever to 0 checks the second radio button (Low); back is then accepted and
        // sends the 0x8000030D request exactly once.
        lever(0);
        assertTrue(((RadioButton) view(R.id.layout_2radio_head_height).findViewById(R.id.radiobtn_2nd)).isChecked());
        host.back();
        settle();
        assertEquals(1, count(0x8000030D));
        host.run(1500);
        current(HeadHeightActivity.class);
        assertEquals("Low", text(R.id.txt_current_height));
    }

    @Test
    public void feedCalibration() {
        connect(PRINT_CUT);
        // Feed calibration is stored as a ratio of two DWORDs: 10123 / 10000 = 1.0123, shown as
        // 1.23%.
        printer.put(0x403, dwords(10123, 10000));
        row(3);
        assertEquals("1.23%", text(R.id.btn_feed_calibration));
        host.tap(R.id.btn_feed_calibration);
        pick(5, 9);                                // "-0" . "45"
        assertEquals("-0.45%", text(R.id.btn_feed_calibration));
        tapButton(R.id.btn_calibration_save);
        // −0.45% is saved as 10000 − 45 = 9955 over the same 10000 denominator.
        assertArrayEquals(dwords(9955, 10000), printer.value(0x403));
        assertEquals("Save", ShadowToast.getTextOfLatestToast());

        // Kind 3 is the first WORD of the 0x80000302 test-pattern request this page sends.
        testPrint(R.id.btn_calibration_testprint, 3);
    }

    @Test
    public void bidirectionalAdjustment() {
        connect(PRINT_CUT);
        // One signed byte in half-dot steps: −3 × 0.5 = −1.5dot.
        printer.put(0x401, new byte[]{-3});
        row(4);
        assertEquals("-1.5dot", text(R.id.btn_bidir_simple_picker));
        host.tap(R.id.btn_bidir_simple_picker);
        pick(44);                                  // 2.0dot
        tapButton(R.id.btn_save);
        // 2.0dot is stored as 2.0 / 0.5 = 4. Index 44 is 2.0dot and index 36 is −2.0dot, half a
        // dot per index.
        assertArrayEquals(new byte[]{4}, printer.value(0x401));
        assertEquals("Save", ShadowToast.getTextOfLatestToast());
        testPrint(R.id.btn_bidir_simple_testprint, 1);

        host.back();
        // Detailed values come as four bytes per item: the item number as a WORD, then head 1 and
        // head 2 in half-dot steps. So {0, 0, 2, −1} is item 0 at 1.0dot and −0.5dot.
        printer.put(0x402, new byte[]{0, 0, 2, -1});
        row(5);
        assertEquals("1.0dot", text(R.id.item_title_bidir_detailed1_h1_value));
        assertEquals("-0.5dot", text(R.id.item_title_bidir_detailed1_h2_value));
        host.tap(R.id.btn_picker_bidir_detailed2);
        pick(44, 36);                              // item 2: head 1 2.0dot, head 2 -2.0dot
        assertEquals("-2.0dot", text(R.id.item_title_bidir_detailed2_h2_value));
        tapButton(R.id.btn_save);
        // Item 0 keeps its seeded values; item 1 is written as 2.0dot → 4 and −2.0dot → −4
        // half-dots.
        assertArrayEquals(new byte[]{0, 0, 2, -1}, printer.value(0x402, 0));
        assertArrayEquals(new byte[]{0, 1, 4, -4}, printer.value(0x402, 1));
        testPrint(R.id.btn_bidir_detailed_testcut, 2);
        host.tap(R.id.btn_bidir_mediafeed_down);
        settle();
        // One tap on the feed-down button sends exactly one 0x80000315 request.
        assertEquals(1, count(0x80000315));

        // A long press feeds until the gesture ends, also when it is cancelled.
        Button feed = view(R.id.btn_bidir_mediafeed_down);
        // performLongClick starts a repeated feed; after 500 ms a synthetic ACTION_CANCEL ends the
        // gesture.
        feed.performLongClick();
        host.run(500);
        long t = android.os.SystemClock.uptimeMillis();
        feed.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_CANCEL, 0, 0, 0));
        settle();
        int feeds = count(0x80000315);
        // More than two feeds prove that the repeat ran; the unchanged count after another 1000 ms
        // proves that the cancel stopped it.
        assertTrue(feeds > 2);
        host.run(1000);
        assertEquals(feeds, count(0x80000315));
    }

    /** Pickers that Android re-created with their screen (a configuration change) close on Done. */
    @Test
    public void recreatedPickersClose() {
        connect(PRINT_CUT);
        row(5);
        host.tap(R.id.btn_picker_bidir_detailed2);
        // Recreating the activity while the picker is open re-creates the dialog fragment under
        // the same "PickerDialog" tag, which pick then finds and completes.
        host.recreate();
        pick(44, 36);
        // Done must remove the fragment, not just hide its dialog.
        assertNull(host.current().getFragmentManager().findFragmentByTag("PickerDialog"));
        host.back();
        row(1);
        host.tap(R.id.btn_heater_picker);
        host.recreate();
        pick(16);
        assertNull(host.current().getFragmentManager().findFragmentByTag("PickerDialog"));
    }

    @Test
    public void cutterAdjustment() {
        connect(PRINT_CUT);
        // Each cutter value is a single WORD: 0x140A and 0x140B hold speeds in tenths of cm/sec
        // (50 → 5cm/sec), and 0x1409 holds thousandths of a mm (500 → 0.500mm).
        printer.put(0x1408, words(100));
        printer.put(0x140A, words(50));
        printer.put(0x1409, words(500));
        printer.put(0x140B, words(100));
        row(6);
        assertEquals("100gf", text(R.id.btn_cutter_adjust_picker1));
        assertEquals("5cm/sec", text(R.id.btn_cutter_adjust_picker2));
        assertEquals("0.500mm", text(R.id.btn_cutter_adjust_picker3));
        assertEquals("10cm/sec", text(R.id.btn_cutter_adjust_picker4));
        host.tap(R.id.btn_cutter_adjust_picker1);
        pick(34);                                  // 200gf
        host.tap(R.id.btn_cutter_adjust_picker3);
        pick(4);                                   // 0.100mm
        tapButton(R.id.btn_save);
        // Save writes all four codes, the two unchanged ones included.
        assertArrayEquals(words(200), printer.value(0x1408));
        assertArrayEquals(words(100), printer.value(0x1409));
        assertArrayEquals(words(50), printer.value(0x140A));
        assertArrayEquals(words(100), printer.value(0x140B));
        assertEquals("Save", ShadowToast.getTextOfLatestToast());

        host.tap(R.id.btn_cutter_adjust_picker2);
        pick(19);                                  // 20cm/sec, then the test cut (it saves first)
        // The test cut saves first, so 20cm/sec reaches 0x140A as 200 without tapping Save.
        testPrint(R.id.btn_cutter_adjust_testcut, 0x1000);
        assertArrayEquals(words(200), printer.value(0x140A));
        // Headers of every frame received, in arrival order.
        java.util.List<Integer> sent = new java.util.ArrayList<>();
        for (byte[] f : printer.received) sent.add(java.nio.ByteBuffer.wrap(f).getInt());
        // For each of the four codes 0x1408 to 0x140B, the last frame with header 0x08000000 |
        // code must come before the last 0x80000302 test-pattern request.
        for (int set = 0x08001408; set <= 0x0800140B; set++) {
            assertTrue("the cut uses the settings saved before it", sent.lastIndexOf(set) < sent.lastIndexOf(0x80000302));
        }
    }

    @Test
    public void cutCorrection() {
        connect(PRINT_CUT);
        // 10150 / 10000 shows as 1.50% and 9900 / 10000 as −1.00%.
        printer.put(0x1403, dwords(10150, 10000));
        printer.put(0x1404, dwords(9900, 10000));
        row(7);
        assertEquals("1.50%", text(R.id.btn_cut_correct_picker_feed));
        assertEquals("-1.00%", text(R.id.btn_cut_correct_picker_scan));
        host.tap(R.id.btn_cut_correct_picker_feed);
        pick(2, 50);                               // "-0" . "50"
        tapButton(R.id.btn_save);
        // −0.50% becomes 9950, and the scan ratio is rewritten unchanged.
        assertArrayEquals(dwords(9950, 10000), printer.value(0x1403));
        assertArrayEquals(dwords(9900, 10000), printer.value(0x1404));
        assertEquals("Save", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printCutAdjustment() {
        connect(PRINT_CUT);
        // Two signed DWORDs in thousandths of a mm: 1250 → 1.25mm and −500 → −0.50mm.
        printer.put(0x1401, dwords(1250, -500));   // feed, scan
        row(8);
        assertEquals("1.25mm", text(R.id.btn_printcut_adjust_picker_feed));
        assertEquals("-0.50mm", text(R.id.btn_printcut_adjust_picker_scan));
        host.tap(R.id.btn_printcut_adjust_picker_scan);
        pick(4, 5);                                // 1.05mm
        tapButton(R.id.btn_save);
        assertArrayEquals(dwords(1250, 1050), printer.value(0x1401));
        assertEquals("Save", ShadowToast.getTextOfLatestToast());
        // Two test patterns, kinds 0x1004 and 0x1002; each must be sent once and finish within
        // 2000 ms.
        testPrint(R.id.btn_printcut_adjust_testprint, 0x1004);
        testPrint(R.id.btn_printcut_adjust_testprint2, 0x1002);
    }

    @Test
    public void cropCutAdjustment() {
        connect(PRINT_CUT);
        printer.put(0x1402, dwords(-250, 750));    // feed, scan
        row(9);
        assertEquals("-0.25mm", text(R.id.btn_cropcut_adjust_picker_feed));
        assertEquals("0.75mm", text(R.id.btn_cropcut_adjust_picker_scan));
        host.tap(R.id.btn_cropcut_adjust_picker_feed);
        pick(5, 0);                                // 2.00mm
        tapButton(R.id.btn_save);
        // 2.00mm is stored as 2000, and scan keeps 750.
        assertArrayEquals(dwords(2000, 750), printer.value(0x1402));
        assertEquals("Save", ShadowToast.getTextOfLatestToast());
        testPrint(R.id.btn_cropcut_adjust_testprint, 0x1003);
        testPrint(R.id.btn_cropcut_adjust_testprint2, 0x1001);

        host.tap(R.id.switch_lamimode);            // laminate mode: print and cut run apart
        assertFalse(view(R.id.btn_cropcut_adjust_testprint2).isShown());
        // With laminate mode on, the combined pattern button is hidden and separate print-only and
        // cut-only kinds, 0x1005 and 0x1006, are sent instead.
        testPrint(R.id.btn_cropcut_adjust_testprintonly, 0x1005);
        testPrint(R.id.btn_cropcut_adjust_testcutonly, 0x1006);
    }

    @Test
    public void dryingFeed() {
        connect(PRINT_CUT);
        printer.put(0x40B, new byte[]{1});
        // The drying-feed flag 0x40B is one byte; the drying time is one DWORD in minutes.
        printer.put(0x40F, dwords(10));
        row(10);
        assertTrue(((Switch) view(R.id.switch_dryFeed)).isChecked());
        assertEquals("10 min", text(R.id.btn_drying_time_picker));
        assertFalse(((Switch) view(R.id.switch_dryFeed_PC)).isChecked());
        assertEquals("0 min", text(R.id.btn_drying_time_picker_PC));
        // Turning on the second switch and picking index 5 gives 5 min, saved at 0x140C (flag 1)
        // and 0x140D (DWORD 5), while the first pair keeps its values.
        host.tap(R.id.switch_dryFeed_PC);
        host.tap(R.id.btn_drying_time_picker_PC);
        pick(5);
        tapButton(R.id.btn_save);
        assertArrayEquals(new byte[]{1}, printer.value(0x40B));
        assertArrayEquals(dwords(10), printer.value(0x40F));
        assertArrayEquals(new byte[]{1}, printer.value(0x140C));
        assertArrayEquals(dwords(5), printer.value(0x140D));
        assertEquals("Save", ShadowToast.getTextOfLatestToast());
    }

    /** Media setup, all steps, on a print-and-cut model: each Save stores the page and opens the next. */
    @Test
    public void batchOnPrintCutModel() {
        celsius(true);
        connect(PRINT_CUT);
        // Row 0 starts the batch, and every page then carries the batch title.
        row(0);
        assertEquals("Media Setup (All Steps)", text(R.id.txt_title));
        host.tap(R.id.btn_heater_picker);
        pick(6);                                   // 35℃
        tapButton(R.id.layout_savebtn);
        current(HeadHeightActivity.class);
        // The head-height step runs the same start, wait and OK sequence as headHeightSelection,
        // without moving the lever.
        tapButton(R.id.layout_start_ctrl);
        host.run(2000);
        tapButton(R.id.layout_ok);
        current(FeedCalibrationActivity.class);
        host.tap(R.id.btn_feed_calibration);
        // Indexes 7 and 10 give 1.50%, which the end of the test reads back as 10150 / 10000.
        pick(7, 10);                               // 1.50%
        tapButton(R.id.btn_calibration_save);
        // The remaining six pages must appear in this order, each one opened by the previous
        // page's Save.
        for (Class<?> page : new Class<?>[]{BidirAdjustSimpleActivity.class, BidirAdjustDetailedActivity.class,
                CutterAdjustActivity.class, CutCorrectActivity.class, PrintCutAdjustActivity.class,
                CropCutAdjustActivity.class}) {
            assertEquals(page, host.current().getClass());
            assertEquals("Media Setup (All Steps)", text(R.id.txt_title));
            tapButton(R.id.btn_save);
        }
        current(DryingFeedActivity.class);
        tapButton(R.id.btn_save);
        current(PresetActivity.class);
        // Exactly one head-height finish request went out over the whole batch.
        assertEquals(1, count(0x8000030D));
        assertArrayEquals(new byte[]{0, 2, 0, 35}, printer.value(0x413, 2));
        assertArrayEquals(dwords(10150, 10000), printer.value(0x403));
        // Pages saved without changes still send a frame with header 0x08000000 | code for each of
        // their codes.
        for (int code : new int[]{0x401, 0x402, 0x1408, 0x1403, 0x1401, 0x1402, 0x40F, 0x140D}) {
            assertTrue(Integer.toHexString(code), count(0x08000000 | code) > 0);
        }
        host.back();
        current(MenuActivity.class);
    }

    /** The same on VF2-640, which prints only: the cut pages and the cut settings are left out. */
    @Test
    public void batchOnPrintOnlyModel() {
        connect("VF2-640/A1000002");
        row(0);
        // No pickers are turned here; each step is accepted with the values it loaded.
        tapButton(R.id.layout_savebtn);
        tapButton(R.id.layout_start_ctrl);
        host.run(2000);
        tapButton(R.id.layout_ok);
        tapButton(R.id.btn_calibration_save);
        tapButton(R.id.btn_save);
        current(BidirAdjustDetailedActivity.class);
        // The simple bidirectional page has led to the detailed page, where image_dot5 is hidden
        // on this model.
        assertFalse(view(R.id.image_dot5).isShown());
        tapButton(R.id.btn_save);
        current(DryingFeedActivity.class);
        assertFalse(view(R.id.switch_dryFeed_PC).isShown());
        tapButton(R.id.btn_save);
        current(PresetActivity.class);
        // None of the cut codes, nor the second drying pair, were written on this model.
        for (int code : new int[]{0x1408, 0x1403, 0x1401, 0x1402, 0x140C, 0x140D}) {
            assertEquals(Integer.toHexString(code), 0, count(0x08000000 | code));
        }
    }

    //----- steps

    /** Taps a row of the panel's media settings group. */
    private void row(int row) {
        // Group 1 of the menu; tapRow comes from AppTest.
        tapRow(1, row);
        settle();
    }

    /** Lets the app send what it has queued and read the printer's answers (the link is paced in real time). */
    private void settle() {
        // Polls the app's command queue: waiting stops when the queue is empty or after 5000 ms of
        // simulated time, at most 250 steps of 20 ms.
        java.util.Queue<?> queue = CommunicationMonitor.getInstance().GetCommandQue();
        host.run(50);
        for (int ms = 0; ms < 5000 && !queue.isEmpty(); ms += 20) host.run(20);
        // The 50 ms before and after the loop give the link time before the first check and after
        // the queue empties.
        host.run(50);
    }

    private void celsius(boolean celsius) {
        // Key "temp" in the "pref" file; commit writes synchronously, so the next screen opened
        // sees the unit.
        host.app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putBoolean("temp", celsius).commit();
    }

    /**
     * Generic, so callers get a Switch, Button or RadioButton without a cast; returns null if the
     * current screen lacks the id.
     */
    private <T extends android.view.View> T view(int id) {
        return host.current().findViewById(id);
    }

    private String text(int id) {
        return ((android.widget.TextView) view(id)).getText().toString();
    }

    private Button button(int layout) {
        // The ids passed in name an included layout, and the clickable view inside it has id
        // R.id.button.
        return view(layout).findViewById(R.id.button);
    }

    private void tapButton(int layout) {
        button(layout).performClick();
        settle();
    }

    /** Turns the one-line picker that is open to this entry and taps its button. */
    private void pick(int index) {
        // The open dialog is found by its fragment tag, so pick must follow a picker tap or a
        // recreate; with none open, dialog is null and the next line throws.
        PickerDialog dialog = (PickerDialog) host.current().getFragmentManager().findFragmentByTag("PickerDialog");
        // The wheel value is set directly, and btn_comp then completes the dialog with it.
        dialog.m_onePicker.m_picker.setValue(index);
        dialog.getDialog().findViewById(R.id.btn_comp).performClick();
        host.run(50);
    }

    /** Turns the two-wheel picker that is open to these entries and taps its button. */
    private void pick(int left, int right) {
        PickerDialog dialog = (PickerDialog) host.current().getFragmentManager().findFragmentByTag("PickerDialog");
        // Decimal pickers use the left and right wheels of m_decTwoPicker; other two-wheel pickers
        // use m_twoPicker.
        if (dialog.m_decTwoPicker != null) {
            dialog.m_decTwoPicker.m_pickerL.setValue(left);
            dialog.m_decTwoPicker.m_pickerR.setValue(right);
        } else {
            dialog.m_twoPicker.m_picker1.setValue(left);
            dialog.m_twoPicker.m_picker2.setValue(right);
        }
        dialog.getDialog().findViewById(R.id.btn_comp).performClick();
        host.run(50);
    }

    /** Runs a test pattern from its button: Yes to the question, the printer is asked, prints, and is ready again. */
    private void testPrint(int layout, int kind) {
        // Counts only the 0x80000302 requests whose first WORD is this kind, so patterns of other
        // kinds leave the count alone.
        int before = count(0x80000302, kind);
        tapButton(layout);
        yes();
        assertEquals(before + 1, count(0x80000302, kind));
        // Right after the request the button is disabled; 2000 ms later the simulated printer has
        // finished and it must be enabled again.
        assertFalse(button(layout).isEnabled());   // printing
        host.run(2000);
        assertTrue(button(layout).isEnabled());
    }

    /** Answers Yes to the dialog shown. */
    private void yes() {
        // Uses the latest AlertDialog Robolectric tracked, so it must run while the question is
        // the newest dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** A person at the printer moves the head-height lever: the sensor bits change with it. */
    private void lever(int height) {
        // Both the 0x10B value and the sensor word follow the lever: height 2 puts 2 << 6 = 0x80
        // in the first sensor word.
        printer.put(0x10B, new byte[]{(byte) height});
        printer.sensors(height << 6, 0);
        settle();
    }

    /** How many frames with this header (and first WORD argument, if given) reached the printer. */
    private int count(int header, int... arg) {
        int n = 0;
        for (byte[] f : printer.received) {
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(f);
            // The first four bytes are the header, read big-endian. With an argument, frames
            // shorter than six bytes never match, and the next WORD is compared unsigned.
            if (b.getInt() == header && (arg.length == 0 || (f.length >= 6 && (b.getShort() & 0xffff) == arg[0]))) n++;
        }
        return n;
    }

    private static byte[] dwords(int... values) {
        // Big-endian, four bytes per value: dwords(10123, 10000) is 8 bytes.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(values.length * 4);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    private static byte[] words(int... values) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(values.length * 2);
        // Each value is cut to its low 16 bits and written as two big-endian bytes: words(500) is
        // {1, −12}, since 500 = 0x01F4.
        for (int v : values) b.putShort((short) v);
        return b.array();
    }
}
