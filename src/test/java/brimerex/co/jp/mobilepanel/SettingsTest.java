package brimerex.co.jp.mobilepanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The settings jobs (menu group 5), run from the panel's menu against the stand-in printer. */
public class SettingsTest extends AppTest {
    private static final int SETTINGS = 5;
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

    /** A radio setting: shown as held, changed and saved, held by the printer. */
    private void radioSetting(int row, Class<? extends Activity> cls, int layout, int save, int code,
                              int held, int shown, int chosen, int stored) {
        printer.put(code, b(held));
        open(row, cls);
        assertEquals(shown, checked(layout));
        choose(layout, chosen);
        press(save);
        assertArrayEquals(b(stored), printer.value(code));
        assertEquals(string(R.string.save), toast());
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
}
