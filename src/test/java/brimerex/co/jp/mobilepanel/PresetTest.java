/*
 * Checks the preset screen reached from menu group 4 against a simulated printer that records
 * every frame it receives and holds values by code. Each test connects, opens the screen, seeds
 * preset entries with `printer.put`, then drives the picker, rename dialog and load/save buttons.
 * After each step, `settle` drains the app's command queue and waits past the screen's one-second
 * check before any text is read. The helpers at the end build preset entries byte by byte and wrap
 * the picker and dialog taps. Readiness and refusal tests switch the printer state or make a code
 * refuse, then check the buttons, the toasts and which screen remains.
 */
package brimerex.co.jp.mobilepanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import brimerex.co.jp.mobilepanel.PrinterClasses.PrinterCollection;

/** Section F: presets (MenuActivity group 4, PresetActivity). */
public class PresetTest extends AppTest {

    @Test
    public void choosePresetShowsItsValuesBesideTheCurrentOnes() {
        // `holdPreset2` must run before `pick(1)` so the picked slot's values are already stored
        // when the screen asks for them.
        open("VG2-640/A1000001");
        holdPreset2();
        // Picker slots are 0-based, so slot 1 is the preset shown as NAME2.
        pick(1);
        // The preset column is filled only after the expandable text is opened and the screen's
        // check has run again.
        host.tap(R.id.btn_expandabletext);
        settle();
        assertEquals("NAME2", text(R.id.txt_preset_picker));
        assertEquals("NAME2", text(R.id.txt_preSet));
        // The current column still shows the printer's own values while the preset column shows
        // the slot's, e.g. cut force 50gf beside the slot's 80gf.
        assertEquals("50gf", text(R.id.txt_currCutForce));
        assertEquals("80gf", text(R.id.txt_preCutForce));
        assertEquals("0min", text(R.id.txt_currDryTimePC));
        assertEquals("9min", text(R.id.txt_preDryTimePC));
        assertEquals("SCAN : 2.35mm", text(R.id.txt_prePriCutScanCalib));
        assertEquals("FEED : 1.23mm", text(R.id.txt_prePriCutFeedCalib));
        assertEquals("2.5sec", text(R.id.txt_preScanInterval));
        assertEquals("Off", text(R.id.txt_currScanInterval));
    }

    @Test
    public void renamedPresetGoesToThePrinterAndComesBackWhole() {
        open("VG2-640/A1000001");
        pick(1);
        // Remembers how many frames came before the rename, so the sublist below holds only the
        // rename's packets.
        int sent = printer.received.size();
        rename("my long preset name");
        // The typed name is upper-cased and cut to 15 characters: "my long preset name" becomes
        // "MY LONG PRESET ".
        assertEquals("MY LONG PRESET ", text(R.id.txt_preset_picker));
        List<byte[]> packets = new ArrayList<>(printer.received.subList(sent, printer.received.size()));
        // The 15-character name leaves in two packets, with the name bytes starting at offset 10
        // of each.
        assertEquals(2, packets.size());
        // The first packet carries 10 name characters; the second carries the last 5 and a
        // terminating zero, so it reads "ESET \0".
        assertEquals("MY LONG PR", new String(packets.get(0), 10, 10));
        assertEquals("ESET \0", new String(packets.get(1), 10, 6));

        // Leaving and reopening the screen makes it read the name back from the printer, so this
        // shows that both packets were put back together.
        host.back();
        tapGroup(4);
        settle();
        pick(1);
        assertEquals("MY LONG PRESET ", text(R.id.txt_preset_picker));
        assertEquals("MY LONG PRESET ", text(R.id.txt_preSet));
    }

    @Test
    public void loadChangesTheCurrentValuesAndSaveChangesThePreset() {
        open("VG2-640/A1000001");
        holdPreset2();
        pick(1);
        host.tap(R.id.btn_expandabletext);
        settle();
        host.tap(R.id.btn_preset_import);
        settle();
        // After the load, the printer holds the loaded slot, 1, under code 0x116.
        assertArrayEquals(new byte[]{0, 1}, printer.value(0x116));
        // Each current row must now read the same as its preset row, since the load copied the
        // slot into the current settings.
        for (int[] row : ROWS) {
            assertEquals(text(row[1]), text(row[0]));
        }
        assertEquals("80gf", text(R.id.txt_currCutForce));

        // Changing the printer's current cut force to 90 shows that saving copies the live value
        // rather than what the screen last displayed.
        printer.put(0x1408, new byte[]{0, 90});   // the cut force is changed at the printer
        pick(2);
        host.tap(R.id.btn_preset_export);
        settle();
        // Reads slot 2, setting 0x101, in the same layout `preset` builds: slot word 0,2, setting
        // word 1,1, value 0,90.
        assertArrayEquals(new byte[]{0, 2, 1, 1, 0, 90}, printer.value(0x416, 2, 0x101));
        assertEquals("90gf", text(R.id.txt_preCutForce));
        assertEquals("NAME3", text(R.id.txt_preSet));
    }

    /** Left and come back to while it loads, the screen's spinner still closes; a rename dialog that
     *  Android re-created with the screen cancels. */
    @Test
    public void spinnerAndRenameSurviveLeavingTheScreen() {
        // Only `connect` is used here rather than `open`, so the screen is left before its first
        // load has settled.
        connect("VG2-640/A1000001");
        tapGroup(4);
        host.leaveAndReturn();
        settle();
        // No dialog shown so far, including the loading spinner, may still be showing after the
        // return.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
        pick(1);
        host.tap(R.id.btn_change_name);
        // Recreating the activity makes Android rebuild the "name" dialog fragment, so the lookup
        // below finds the rebuilt one.
        host.recreate();
        DialogFragment fragment = (DialogFragment) host.current().getFragmentManager().findFragmentByTag("name");
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // The dialog counts as closed both when the fragment has dropped it and when it is merely
        // hidden.
        assertFalse(fragment.getDialog() != null && fragment.getDialog().isShowing());
        current(PresetActivity.class);
    }

    /** A printer without a cutter shows the sheet settings of the preset instead of the cut ones. */
    @Test
    public void printerWithoutCutterComparesSheetSettings() {
        open("VF2-640/A1000001");
        // Writes two settings into slot 1 for a model without a cutter; only the sheet rows of the
        // list are then compared.
        printer.put(0x416, preset(1, 513, 20000, 4));
        printer.put(0x416, preset(1, 515, 472, 4));
        printer.put(0x2403, new byte[]{0, 0, 4, (byte) 0x9d});
        pick(1);
        host.tap(R.id.btn_expandabletext);
        settle();
        android.view.View list = host.current().findViewById(R.id.layout_preset_list_Ponly);
        // The sheet-only list must be the one shown, rather than the cut rows the cutter models
        // use.
        assertTrue(list.isShown());
        assertEquals("0.0in", ((TextView) list.findViewById(R.id.txt_currSheetPos)).getText().toString());
        assertEquals("16.6in", ((TextView) list.findViewById(R.id.txt_preSheetPos)).getText().toString());
        assertEquals("16/16in", ((TextView) list.findViewById(R.id.txt_currSideSpace)).getText().toString());
        assertEquals("6/16in", ((TextView) list.findViewById(R.id.txt_preSideSpace)).getText().toString());
    }

    /** Load, save and rename wait for a printer that is ready; a refusal is told and can close the screen. */
    @Test
    public void presetActionsNeedAReadyPrinter() {
        open("VG2-640/A1000001");
        // In this printer state the load and save buttons turn off and the rename dialog never
        // opens; `run(100)` lets the screen see the new state.
        printer.state(4, 0, 3);
        host.run(100);
        pick(1);
        assertFalse(host.current().findViewById(R.id.btn_preset_import).isEnabled());
        assertFalse(host.current().findViewById(R.id.btn_preset_export).isEnabled());
        host.tap(R.id.btn_change_name);
        assertNull(host.current().getFragmentManager().findFragmentByTag("name"));

        printer.state(3, 0, 3);
        host.run(100);
        assertTrue(host.current().findViewById(R.id.btn_preset_import).isEnabled());
        assertTrue(host.current().findViewById(R.id.btn_preset_export).isEnabled());

        rename("AB_C");        // refused characters leave the field empty: the old name stays
        assertEquals("NAME2", text(R.id.txt_preset_picker));

        // A refusal with reason 4 is told as "Paused" and the preset screen stays open.
        printer.refuse(0x30F, 4);
        host.tap(R.id.btn_preset_import);
        settle();
        assertEquals("Paused", ShadowToast.getTextOfLatestToast());
        current(PresetActivity.class);

        // A refusal with reason 1 is told with the general message and sends the user back to the
        // menu.
        printer.refuse(0x310, 1);
        host.tap(R.id.btn_preset_export);
        settle();
        assertEquals("This cannot be done now.", ShadowToast.getTextOfLatestToast());
        current(MenuActivity.class);
    }

    //----- steps

    /** Current and preset views of the rows holdPreset2 sets, one value width each. */
    private static final int[][] ROWS = {
            {R.id.txt_currCutForce, R.id.txt_preCutForce},
            {R.id.txt_currDryTimePC, R.id.txt_preDryTimePC},
            {R.id.txt_currPricutScanCalib, R.id.txt_prePriCutScanCalib},
            {R.id.txt_currPricutFeedCalib, R.id.txt_prePriCutFeedCalib},
            {R.id.txt_currScanInterval, R.id.txt_preScanInterval},
            {R.id.txt_currDryAfterPC, R.id.txt_preDryAfterPC},
            {R.id.txt_currDryer, R.id.txt_preDryer},
    };

    /** The printer holds preset 2 (slot 1) with values other than its current ones. */
    private void holdPreset2() {
        // For example, `preset(1, 0x101, 80, 2)` gives {0,1,1,1,0,80}, which the screen shows as
        // "80gf".
        printer.put(0x416, preset(1, 0x101, 80, 2));
        printer.put(0x416, preset(1, 0x10A, 9, 4));
        // Written out in full rather than through `preset`; it is the entry behind the SCAN and
        // FEED calibration rows.
        printer.put(0x416, new byte[]{0, 1, 1, 5, 0, 0, 4, (byte) 0xd2, 0, 0, 9, 0x29});
        // The four-byte value 2500 goes out as 0,0,9,196, and the screen shows it as "2.5sec".
        printer.put(0x416, preset(1, 71, 2500, 4));
        printer.put(0x416, preset(1, 0x109, 1, 1));
        printer.put(0x416, preset(1, 35, 50, 2));
    }

    /**
     * Returns the preset screen after connecting, opening menu group 4 and letting the first load
     * finish.
     */
    private PresetActivity open(String model) {
        connect(model);
        tapGroup(4);
        settle();
        return current(PresetActivity.class);
    }

    /** Lets the printer answer everything queued, and the screen's one-second check see it. */
    private void settle() {
        PrinterCollection app = (PrinterCollection) host.app;
        // Waits at most 50 steps of 100 ms (5 s of simulated time) for the queue to empty; it does
        // not fail if the queue is still full after that.
        for (int i = 0; i < 50 && !app.isCmdQueueEmpty(); i++) {
            host.run(100);
        }
        // A wait of 1100 ms is just longer than the screen's one-second check, so the replies that
        // have arrived are shown on screen.
        host.run(1100);
    }

    /** Picks a slot (0..7) in the preset picker, as the user turns the drum and taps done. */
    private void pick(int slot) {
        host.tap(R.id.btn_preset_picker);
        PickerDialog dialog = (PickerDialog) host.current().getFragmentManager().findFragmentByTag("PickerDialog");
        ((NumberPicker) dialog.getDialog().findViewById(R.id.OneLinePicker)).setValue(slot);
        dialog.getDialog().findViewById(R.id.btn_comp).performClick();
        settle();
    }

    /** Types a name in the rename dialog and taps OK. */
    private void rename(String typed) {
        host.tap(R.id.btn_change_name);
        DialogFragment fragment = (DialogFragment) host.current().getFragmentManager().findFragmentByTag("name");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ((EditText) Shadows.shadowOf(dialog).getView()).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /** A preset setting as the printer holds it: WORD slot, WORD setting number, the value. */
    private static byte[] preset(int slot, int setting, int value, int size) {
        // The first four bytes are the slot and setting words, high byte first; the value follows
        // in `size` bytes.
        byte[] b = new byte[4 + size];
        b[1] = (byte) slot;
        b[2] = (byte) (setting >> 8);
        b[3] = (byte) setting;
        // The value is written high byte first: value 50 with size 2 gives 0,50, and 2500 with
        // size 4 gives 0,0,9,196.
        for (int i = 0; i < size; i++) b[4 + i] = (byte) (value >> (8 * (size - 1 - i)));
        return b;
    }
}
