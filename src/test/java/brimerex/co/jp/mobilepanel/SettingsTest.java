/*
 * Runs each job of menu group 5 and the shortcut base point through the real screens against the
 * simulated printer. A test seeds a value by code, opens the row, checks that the screen shows it,
 * changes it with radios, pickers or arrow steps, saves it, and checks the printer's stored bytes
 * and the toast. `radioSetting` packages this for radio screens and returns to the menu, so
 * several can run in one test. Waits of simulated time after each tap let the printer reply and
 * the screens react before the next assertion.
 */
package brimerex.co.jp.mobilepanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings jobs (menu group 5), run from the panel's menu against the stand-in printer. */
public class SettingsTest extends AppTest {
    private static final int SETTINGS = 5;
    /**
     * Radio indexes used by `checked` and `choose` follow this order, 0 for the first button.
     */
    private static final int[] RADIOS = {R.id.radiobtn_1st, R.id.radiobtn_2nd, R.id.radiobtn_3rd, R.id.radiobtn_4th};

    /** Opens a settings row and returns its screen. */
    private <T extends Activity> T open(int row, Class<T> cls) {
        tapRow(SETTINGS, row);
        host.run(300);
        return current(cls);
    }

    /** Which radio of the group in this layout is checked (0-based, -1 for none). */
    private int checked(int layout) {
        RadioGroup group = host.current().findViewById(layout).findViewById(R.id.radio_group);
        for (int i = 0; i < RADIOS.length; i++) if (group.getCheckedRadioButtonId() == RADIOS[i]) return i;
        return -1;
    }

    private void choose(int layout, int index) {
        host.current().findViewById(layout).findViewById(RADIOS[index]).performClick();
    }

    /** Taps the button of a button layout, as a user can only when it is enabled. */
    private void press(int layout) {
        View button = host.current().findViewById(layout).findViewById(R.id.button);
        // Fails rather than clicking a disabled button, because `performClick` would still fire on
        // one.
        assertTrue("button enabled", button.isEnabled());
        button.performClick();
        host.run(300);
    }

    /** Opens the picker of this button, turns its wheel to index and taps the done button. */
    private void pick(int button, int index) {
        View picker = host.current().findViewById(button);
        picker.performClick();
        host.run(100);
        Dialog dialog = ((DialogFragment) host.current().getFragmentManager().findFragmentByTag("PickerDialog")).getDialog();
        ((NumberPicker) dialog.findViewById(R.id.OneLinePicker)).setValue(index);
        dialog.findViewById(R.id.btn_comp).performClick();
        host.run(100);
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String string(int id) {
        return host.app.getString(id);
    }

    private static byte[] b(int... bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) out[i] = (byte) bytes[i];
        return out;
    }

    /** Answers the dialog on screen with its positive button (Yes / OK). */
    private void yes() {
        // Acts on the most recent alert dialog, so it must come right after the action that opened
        // one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(300);
    }

    private String dialogMessage() {
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Taps an arrow of a cursor screen, enabled once the head is at the cursor. */
    private void step(int arrow, int times) {
        for (int i = 0; i < times; i++) {
            View button = host.current().findViewById(arrow);
            // The arrows are disabled while the head moves, so each tap waits 100 ms before the
            // next one is checked.
            assertTrue("arrow enabled", button.isEnabled());
            button.performClick();
            host.run(100);
        }
    }

    private static byte[] dword(int value) {
        // Four bytes high first; `dword(-15)` gives the two's-complement bytes of -15.
        return b(value >> 24, value >> 16, value >> 8, value);
    }

    private String status(MenuActivity menu) {
        return ((TextView) menu.findViewById(R.id.txt_status)).getText().toString();
    }

    /** Lengths in millimetres, as the preferences screen sets them. */
    private void millimetres() {
        // Written before `connect` so the screens read lengths in millimetres from their first
        // start.
        host.app.getSharedPreferences("pref", 0).edit().putBoolean("length", true).commit();
    }

    /** A radio setting: shown as held, changed and saved, held by the printer. */
    private void radioSetting(int row, Class<? extends Activity> cls, int layout, int save, int code,
                              int held, int shown, int chosen, int stored) {
        // `held` is the stored byte, and `shown` is the radio it must check. The mapping need not
        // be direct: for the nozzle check direction, held 1 shows radio 0, and choosing radio 1
        // stores 0.
        printer.put(code, b(held));
        open(row, cls);
        assertEquals(shown, checked(layout));
        choose(layout, chosen);
        press(save);
        assertArrayEquals(b(stored), printer.value(code));
        assertEquals(string(R.string.save), toast());
        // Returns to the menu so another `radioSetting` can open its row next.
        host.back();
        host.run(300);
        current(MenuActivity.class);
    }

    @Test
    public void nozzleCheckDirection() {
        connect("VG2-640/A1000001");
        radioSetting(0, TestPrintPositionActivity.class, R.id.radio2btn_position, R.id.layout_savebtn, 0x8001, 1, 0, 1, 0);
    }

    @Test
    public void scanWidthPreheatScanInterval() {
        connect("VG2-640/A1000001");
        radioSetting(1, ScanWidthActivity.class, R.id.radio3btn, R.id.btn_save, 0x407, 1, 2, 1, 2);
        radioSetting(2, PreheatActivity.class, R.id.radio3btn, R.id.btn_save, 0x40C, 2, 2, 0, 1);
        // A stored value of 500 shows "0.5sec"; picking index 12 stores 1200 (0,0,4,0xB0).
        printer.put(0x405, b(0, 0, 1, 0xF4));
        open(3, ScanIntervalActivity.class);
        assertEquals("0.5sec", text(R.id.btn_scan_interval_picker));
        pick(R.id.btn_scan_interval_picker, 12);
        press(R.id.btn_save);
        assertArrayEquals(b(0, 0, 4, 0xB0), printer.value(0x405));
        assertEquals(string(R.string.save), toast());
    }

    @Test
    public void edgePrefeedOvercutCutPriority() {
        connect("VG2-640/A1000001");
        radioSetting(4, EdgeDetectionActivity.class, R.id.radio2btn, R.id.btn_save, 0x1400, 1, 0, 1, 0);
        radioSetting(11, PreFeedActivity.class, R.id.radio2btn_prefeed, R.id.layout_savebtn, 0x1405, 0, 1, 0, 1);
        radioSetting(12, OverCutActivity.class, R.id.radio2btn_overcut, R.id.layout_savebtn, 0x140E, 1, 0, 1, 0);
        radioSetting(13, CutPriorityActivity.class, R.id.radio2btn_priority, R.id.layout_savebtn, 0x1406, 1, 0, 1, 0);
    }

    @Test
    public void vacuumFanStickingPrevention() {
        connect("VG2-640/A1000001");
        printer.put(0x406, b(60));
        open(6, VacuumFanActivity.class);
        assertEquals("60%", text(R.id.btn_vacuum_fan_picker));
        // Picking index 0 on the fan wheel stores 255, not 0.
        pick(R.id.btn_vacuum_fan_picker, 0);
        press(R.id.btn_save);
        assertArrayEquals(b(255), printer.value(0x406));
        assertEquals(string(R.string.save), toast());
        host.back();
        host.run(300);
        radioSetting(7, StickingPreventionActivity.class, R.id.radio2btn, R.id.btn_save, 0x408, 1, 0, 1, 0);
    }

    @Test
    public void periodicCleaningEmptyMode() {
        connect("SG-540/A1000001");
        // The first word picks radio 3 and the second sets 50 min; choosing radio 2 and index 9
        // stores 0,2 and 0,100.
        printer.put(0x415, b(0, 3, 0, 50));
        open(8, PeriodicCleaningActivity.class);
        assertEquals(3, checked(R.id.radio4btn));
        assertEquals("50" + string(R.string.MIN), text(R.id.btn_periodic_cleaing_picker));
        choose(R.id.radio4btn, 2);
        pick(R.id.btn_periodic_cleaing_picker, 9);
        press(R.id.btn_save);
        assertArrayEquals(b(0, 2, 0, 100), printer.value(0x415));
        assertEquals(string(R.string.save), toast());
        host.back();
        host.run(300);
        radioSetting(9, EmptyModeActivity.class, R.id.radio2btn, R.id.btn_save, 0x418, 1, 0, 1, 0);
    }

    @Test
    public void ledSleepInterval() {
        connect("VG2-640/A1000001");
        radioSetting(14, LEDActivity.class, R.id.radio3btn_led, R.id.layout_savebtn, 0x8000, 2, 1, 0, 1);
        printer.put(0x40A, b(0, 0, 0, 60));
        open(15, SleepIntervalActivity.class);
        assertEquals("60 min", text(R.id.btn_sleep_interval_picker));
        // Index 7 stores 120, two hours, from the 60 min shown.
        pick(R.id.btn_sleep_interval_picker, 7);
        press(R.id.btn_save);
        assertArrayEquals(b(0, 0, 0, 120), printer.value(0x40A));
        assertEquals(string(R.string.save), toast());
    }

    @Test
    public void autoPinch() {
        connect("VG2-640/A1000001");
        radioSetting(17, AutoPinchActivity.class, R.id.radio2btn, R.id.btn_save, 0x8401, 0, 1, 0, 1);
    }

    @Test
    public void basePointFromShortcuts() {
        MenuActivity menu = connect("VG2-640/A1000001");
        host.tap(R.id.btn_shortcut);
        host.run(300);
        View basePoint = current(ShortCutActivity.class).findViewById(R.id.btn_basepoint);
        assertTrue(basePoint.isEnabled());
        basePoint.performClick();
        // The base point screen opens only after the head has moved, hence the longer wait.
        host.run(1500);
        current(BasePointActivity.class);
        step(R.id.btn_right, 2);
        step(R.id.btn_down, 1);
        // Each arrow tap moves the head 47 units: one step down gives the first word 47, and two
        // steps right give the second 94.
        assertArrayEquals(b(0, 0, 0, 47, 0, 0, 0, 94), printer.value(0x11A));
        press(R.id.layout_savebtn);
        assertEquals(string(R.string.set), toast());
        host.run(1000);
        current(MenuActivity.class);
        assertArrayEquals(b(0, 0, 0x8C, 0x42, 0, 0, 0, 0, 0, 0, 0x10, 0), printer.value(0x114));
        assertEquals(string(R.string.statusbar_9) + "[29.9 \"]", status(menu));
    }

    @Test
    public void sheetSettingsAndOrigin() {
        millimetres();
        connect("VF2-640/A1000001");
        // A stored 0 checks the second position radio here.
        printer.put(0x2400, b(0));
        open(5, SheetSettingActivity.class);
        assertEquals(1, checked(R.id.radio2btn_position));
        assertEquals("1524mm", text(R.id.btn_sheet_width_picker));
        assertEquals(1, checked(R.id.radio3btn_side_space));
        // Picking sheet width index 0 and the third side space stores 12236 and 1181 under their
        // codes.
        pick(R.id.btn_sheet_width_picker, 0);
        choose(R.id.radio3btn_side_space, 2);
        press(R.id.btn_save);
        assertArrayEquals(b(0), printer.value(0x2400));
        assertArrayEquals(dword(12236), printer.value(0x2402));
        assertArrayEquals(dword(1181), printer.value(0x2403));
        assertEquals(string(R.string.save), toast());

        press(R.id.btn_sheet_pos);
        host.run(1500);
        current(SheetPositionActivity.class);
        step(R.id.btn_right, 2);
        press(R.id.layout_savebtn);
        host.run(1000);
        current(SheetSettingActivity.class);
        // Two steps right store 94, shown as "2mm" in millimetre mode.
        assertArrayEquals(dword(94), printer.value(0x2401));
        assertEquals("2mm", text(R.id.txt_current_sheetpos));
        assertEquals(string(R.string.save), toast());
    }

    @Test
    public void sheetRemainAndTestPrint() {
        MenuActivity menu = connect("VG2-640/A1000001");
        // Lengths are kept at 1200 per inch, so 10 × 12 × 1200 = 144000 shows "10ft".
        printer.put(0x412, dword(10 * 12 * 1200));
        open(10, SheetRemainActivity.class);
        assertEquals("10ft", text(R.id.btn_sheet_remain_picker));
        pick(R.id.btn_sheet_remain_picker, 25);
        press(R.id.btn_save);
        assertArrayEquals(dword(25 * 12 * 1200), printer.value(0x412));
        assertEquals(string(R.string.save), toast());

        press(R.id.btn_testprint);
        yes();
        // The last frame the printer received after the confirmation is the test-print request.
        assertArrayEquals(b(0x80, 0, 3, 2, 0, 5, 0, 0), printer.received.get(printer.received.size() - 1));
        assertEquals(string(R.string.statusbar_11), status(menu));
        host.run(2000);
        // After the print finishes, the remaining length has dropped by 4700, and the test-print
        // button is enabled again.
        assertArrayEquals(dword(25 * 12 * 1200 - 4700), printer.value(0x412));
        assertTrue(host.current().findViewById(R.id.btn_testprint).findViewById(R.id.button).isEnabled());
    }

    @Test
    public void cropSensorLightRateCalibrationCheck() {
        connect("VG2-640/A1000001");
        printer.put(0x8400, dword(999));
        open(16, CropSensorCalibrationActivity.class);
        // A stored 999 shows the first autocorrect text, not a percentage.
        assertEquals(string(R.string.crop_autocorrect_1), text(R.id.btn_cropsensor_calibration_picker));
        // Wheel index 130 stores 30.
        pick(R.id.btn_cropsensor_calibration_picker, 130);
        press(R.id.btn_save);
        assertArrayEquals(dword(30), printer.value(0x8400));
        assertEquals(string(R.string.save), toast());
        press(R.id.btn_reset);
        yes();
        // Reset puts back 999 and the picker text that goes with it.
        assertArrayEquals(dword(999), printer.value(0x8400));
        assertEquals(string(R.string.crop_autocorrect_1), text(R.id.btn_cropsensor_calibration_picker));

        press(R.id.btn_start_calibrate);
        host.run(1500);
        current(CropSensorCalibrationCursorActivity.class);
        // Three steps right put the sensor on the mark, so calibration reports +20% and stores 20.
        step(R.id.btn_right, 3);
        press(R.id.layout_savebtn);
        yes();
        host.run(2500);
        assertEquals(string(R.string.crop_autocorrect_7) + " +20%", dialogMessage());
        yes();
        current(CropSensorCalibrationActivity.class);
        assertEquals("+20 %", text(R.id.btn_cropsensor_calibration_picker));
        assertArrayEquals(dword(20), printer.value(0x8400));

        host.run(1000);
        press(R.id.btn_check);
        host.run(1500);
        current(CropSensorCalibrationCursorActivity.class);
        press(R.id.layout_savebtn);
        yes();
        host.run(2500);
        // The check run after the calibration ends with the plain message and no percentage.
        assertEquals(string(R.string.crop_autocorrect_7), dialogMessage());
        yes();
        current(CropSensorCalibrationActivity.class);
    }

    @Test
    public void factoryReset() {
        connect("VG2-640/A1000001");
        printer.put(0x40A, dword(60));
        open(18, ResetActivity.class);
        press(R.id.layout_resetbtn);
        yes();
        assertEquals(string(R.string.execute), toast());
        // The reset stores 30 where 60 was held.
        assertArrayEquals(dword(30), printer.value(0x40A));
    }

    /** Off the crop mark, calibration reports no mark and keeps the rate; the check fails. */
    @Test
    public void cropSensorOffTheMark() {
        connect("SG2-640/A1000001");
        // A negative rate is stored as its four two's-complement bytes and shown as "-15 %".
        printer.put(0x8400, dword(-15));
        open(16, CropSensorCalibrationActivity.class);
        assertEquals("-15 %", text(R.id.btn_cropsensor_calibration_picker));
        for (int button : new int[]{R.id.btn_start_calibrate, R.id.btn_check}) {
            press(button);
            host.run(1500);
            current(CropSensorCalibrationCursorActivity.class);
            // One step left moves off the mark; the same steps run for both buttons.
            step(R.id.btn_left, 1);
            press(R.id.layout_savebtn);
            yes();
            host.run(2500);
            // Off the mark, the check reports autocorrect_8 and calibration reports autocorrect_9.
            assertEquals(string(button == R.id.btn_check ? R.string.crop_autocorrect_8 : R.string.crop_autocorrect_9), dialogMessage());
            yes();
            current(CropSensorCalibrationActivity.class);
            host.run(1000);
        }
        assertEquals("-15 %", text(R.id.btn_cropsensor_calibration_picker));
        // Neither run changed the stored rate.
        assertArrayEquals(dword(-15), printer.value(0x8400));
    }
}
