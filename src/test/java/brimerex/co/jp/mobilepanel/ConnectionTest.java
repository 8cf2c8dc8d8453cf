package brimerex.co.jp.mobilepanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInPrinter;

/** A. Start, printers, connection: the printer list, system info, renaming, addresses, preferences. */
@Config(qualifiers = "w400dp-h1200dp")
public class ConnectionTest extends AppTest {
    private static final String VG2 = "VG2-640/A1000001";

    private ListView rows() {
        return host.current().findViewById(R.id.listview);
    }

    private List<String> listed() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows().getChildCount(); i++) {
            out.add(((android.widget.TextView) rows().getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        return out;
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String nickname(String address) {
        return host.app.getSharedPreferences("NickName", Context.MODE_PRIVATE).getString(address, null);
    }

    /** From the printer list, the row's info button: system info with its request chain done. */
    private SystemInfoActivity systemInfo() {
        list(VG2);
        rows().getChildAt(0).findViewById(R.id.btn_info).performClick();
        host.run(3000);
        return current(SystemInfoActivity.class);
    }

    private String row(int position) {
        SystemInfoitem item = (SystemInfoitem) rows().getAdapter().getItem(position);
        return item.getTitle() + ": " + item.getString();
    }

    private Dialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) host.current().getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return fragment.getDialog();
    }

    /** Types a name into the open nickname dialog and taps OK. */
    private void enterName(String name) {
        AlertDialog d = (AlertDialog) dialog("nickname");
        ((EditText) shadowOf(d).getView()).setText(name);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(100);
    }

    /** Turns the four wheels of the open address picker to a, b, c, d and taps Done. */
    private void pickAddress(int... octets) {
        Dialog d = dialog("PickerDialog");
        int[] wheels = {R.id.fourline_picker1, R.id.fourline_picker2, R.id.fourline_picker3, R.id.fourline_picker4};
        for (int i = 0; i < 4; i++) ((NumberPicker) d.findViewById(wheels[i])).setValue(octets[i]);
        d.findViewById(R.id.btn_comp).performClick();
        host.run(500);
    }

    // Jobs 1, 2: the splash, the location check, BleService, the 5 s scan, nicknames, rescan.
    @Test
    public void startScansAndListsSupportedPrintersByNickname() {
        host.app.getSharedPreferences("NickName", Context.MODE_PRIVATE).edit().putString(ADDRESS, "SHOP A").commit();
        printer = StandInPrinter.install(VG2, ADDRESS);
        StandInPrinter.install("XY-100/Z1", "00:11:22:33:44:66");
        host.start();
        host.run(900);
        SplashActivity splash = current(SplashActivity.class);
        host.run(300);
        current(PrinterListActivity.class);
        assertTrue(splash.isDestroyed());
        assertNotNull(shadowOf(host.current()).getLastRequestedPermission());
        host.run(3000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(), listed());
        host.run(2000);
        assertNotNull(CommunicationMonitor.getInstance().currentService());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("SHOP A"), listed());
        assertFalse(host.screenText().contains(host.app.getString(R.string.panel_enable_ble)));

        StandInPrinter.install("SG-300/C1000003", "00:11:22:33:44:77");
        host.tap(R.id.btn_update);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.run(5500);
        assertEquals(List.of("SHOP A", "SG-300/C1000003"), listed());
        assertTrue(host.screenText().contains(host.app.getString(R.string.panel_enable_ble)));
    }

    // Job 2: with Bluetooth off the app asks to turn it on (the user agrees), then scans.
    @Test
    public void bluetoothOffAsksToEnableItThenScans() {
        printer = StandInPrinter.install(VG2, ADDRESS);
        android.bluetooth.BluetoothAdapter adapter = ((BluetoothManager) host.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(false);
        host.start();
        host.run(7000);
        current(PrinterListActivity.class);
        assertTrue(adapter.isEnabled());
        assertEquals(List.of(VG2), listed());
    }

    // Job 3: tapping the row connects; Initialize's queries drain and 1/4 opens the panel.
    @Test
    public void connectOpensThePanelOnceInitializeDrains() {
        connect(VG2);
        assertTrue(host.screenText().contains("Ready to print [30.0 \"]"));
        List<Integer> asked = new ArrayList<>();
        for (byte[] f : printer.received) asked.add(((f[2] & 0xff) << 8) | (f[3] & 0xff));
        assertTrue(asked.containsAll(List.of(0x100, 0x103, 0x104, 0x105, 0x106, 0x109, 0x10D, 0x10E)));
        assertTrue(CommunicationMonitor.getInstance().isCmdQueueEmpty());
    }

    // Job 3, harmless mistake: a printer that does not answer the connection.
    @Test
    public void printerThatDoesNotAnswerGivesCommErrorAndAnEmptyList() {
        list(VG2);
        printer.silent(true);
        rows().getChildAt(0).findViewById(R.id.txt_title).performClick();
        host.run(500);
        current(PrinterListActivity.class);
        assertEquals(host.app.getString(R.string.comm_4), toast());
        assertEquals(0, rows().getChildCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // Job 3, harmless mistake: the printer stops answering while the panel is open.
    @Test
    public void printerThatStopsAnsweringGivesCommErrorAndTheList() {
        connect(VG2);
        printer.silent(true);
        host.tap(R.id.btn_printer);   // printer info asks for the addresses
        for (int i = 0; i < 30 && !(host.current() instanceof PrinterListActivity); i++) {
            host.run(500);   // the app waits 200 ticks of its 10 ms timer
        }
        current(PrinterListActivity.class);
        assertEquals(host.app.getString(R.string.comm_4), toast());
        assertFalse(CommunicationMonitor.getInstance().isConnected());
    }

    // Job 3, harmless mistake: the printer is switched off while the panel is open; the app's
    // attempt to link again fails.
    @Test
    public void printerSwitchedOffGivesCommErrorAndTheList() {
        connect(VG2);
        printer.silent(true);
        printer.dropLink();
        host.run(1000);
        current(PrinterListActivity.class);
        assertEquals(host.app.getString(R.string.comm_4), toast());
        assertFalse(CommunicationMonitor.getInstance().isConnected());
    }

    // Job 3: a link that is busy for a while (Android refuses the app's writes) holds Initialize's
    // queries back; they go once it frees, and the panel opens.
    @Test
    public void busyLinkHoldsTheQueriesUntilItFrees() {
        list(VG2);
        printer.busy(true);
        rows().getChildAt(0).findViewById(R.id.txt_title).performClick();
        host.run(3000);
        current(PrinterListActivity.class);
        assertTrue(printer.received.isEmpty());
        printer.busy(false);
        host.run(2000);
        current(MenuActivity.class);
    }

    // Job 3: an old model whose ink set the panel does not support is not opened; the list rescans.
    @Test
    public void oldModelWithUnsupportedInkIsRefused() {
        list("VG-640/V1000002");
        printer.put(0x105, new byte[]{0, 2});
        rows().getChildAt(0).findViewById(R.id.img_thumbnail).performClick();
        host.run(2000);
        current(PrinterListActivity.class);
        assertEquals(host.app.getString(R.string.ntfy_22), toast());
        assertFalse(CommunicationMonitor.getInstance().isConnected());
        host.run(5500);
        assertEquals(List.of("VG-640/V1000002"), listed());
    }

    // Job 4: system info of a listed printer, by its request chain.
    @Test
    public void systemInfoShowsWhatThePrinterHolds() {
        list(VG2);
        printer.put(0x410, new byte[]{0, 0, (byte) 192, (byte) 168, 1, 20});
        printer.put(0x410, new byte[]{0, 2, (byte) 255, (byte) 255, (byte) 255, 0});
        printer.put(0x410, new byte[]{0, 3, (byte) 192, (byte) 168, 1, 1});
        printer.put(0x410, new byte[]{0, 1, 0, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E});
        printer.put(0x101, "2.10\0".getBytes());
        rows().getChildAt(0).findViewById(R.id.btn_info).performClick();
        host.run(3000);
        current(SystemInfoActivity.class);
        assertEquals(List.of("Product name: VG2-640", "Serial number: A1000001", "Ink type: Ink set R2: 4 colours (CMYK)",
                "Firmware version: 2.10", "IP address: 192.168.1.20", "Subnet mask: 255.255.255.0",
                "Default gateway: 192.168.1.1", "MAC address: 00.1A.2B.3C.4D.5E"),
                List.of(row(0), row(1), row(2), row(3), row(4), row(5), row(6), row(7)));
        assertTrue(host.screenText().contains("192.168.1.20"));

        host.tap(R.id.btn_printer);
        host.run(1100);
        current(PrinterListActivity.class);
        assertFalse(CommunicationMonitor.getInstance().isConnected());
    }

    // Job 5: rename from system info; an empty name keeps the old; the name stays with the address.
    @Test
    public void renameFromSystemInfoIsKeptPerAddress() {
        systemInfo();
        host.tap(R.id.btn_write);
        enterName("SHOP A");
        assertTrue(host.screenText().startsWith("SHOP A\n"));
        host.tap(R.id.btn_write);
        enterName("");
        assertTrue(host.screenText().startsWith("SHOP A\n"));
        assertEquals("SHOP A", nickname(ADDRESS));

        host.tap(R.id.btn_printer);
        host.run(1100);
        host.tap(R.id.btn_update);
        host.run(5500);
        assertEquals(List.of("SHOP A"), listed());
    }

    // Jobs 5, 6: rename, and change the subnet mask (SetDataPort 2), from the panel's printer info.
    @Test
    public void renameAndSubnetFromPrinterInfo() {
        connect(VG2);
        printer.put(0x410, new byte[]{0, 2, (byte) 255, (byte) 255, 0, 0});
        host.tap(R.id.btn_printer);
        host.run(500);
        current(PrinterInfoActivity.class);
        host.tap(R.id.btn_expandable);
        assertTrue(host.screenText().contains("255.255.0.0"));
        host.tap(R.id.btn_subnet_picker);
        pickAddress(255, 255, 255, 0);
        assertArrayEquals(new byte[]{0, 2, (byte) 255, (byte) 255, (byte) 255, 0}, printer.value(0x410, 2));
        assertTrue(host.screenText().contains("255.255.255.0"));

        host.tap(R.id.btn_write);
        enterName("PRESS 2");
        assertTrue(host.screenText().contains("PRESS 2"));
        assertEquals("PRESS 2", nickname(ADDRESS));
    }

    // Job 6: IP address and gateway through the four-wheel picker (SetDataPort 0 and 3);
    // a busy printer greys the edit buttons.
    @Test
    public void changeAddressesWithTheFourWheelPicker() {
        systemInfo();
        rows().getChildAt(4).findViewById(R.id.btn_write).performClick();
        host.run(100);
        pickAddress(192, 168, 1, 30);
        assertArrayEquals(new byte[]{0, 0, (byte) 192, (byte) 168, 1, 30}, printer.value(0x410, 0));
        assertEquals("IP address: 192.168.1.30", row(4));
        assertEquals(host.app.getString(R.string.save), toast());

        rows().getChildAt(6).findViewById(R.id.btn_write).performClick();
        host.run(100);
        pickAddress(10, 0, 0, 254);
        assertArrayEquals(new byte[]{0, 3, 10, 0, 0, (byte) 254}, printer.value(0x410, 3));
        assertEquals("Default gateway: 10.0.0.254", row(6));

        printer.state(5, 1, 0);
        host.run(100);
        assertFalse(rows().getChildAt(5).findViewById(R.id.btn_write).isEnabled());
    }

    // Job 7: the preferences screen sets mm and °C for every screen, and shows the version.
    @Test
    public void preferencesSetUnitsAndShowTheVersion() {
        list(VG2);
        host.tap(R.id.btn_appinfo);
        current(PreferenceActivity.class);
        assertTrue(host.screenText().contains("Mobile Panel\nVersion 1.5.2"));
        View length = host.current().findViewById(R.id.radio2btn_length);
        View temp = host.current().findViewById(R.id.radio2btn_temperature);
        assertTrue(((RadioButton) length.findViewById(R.id.radiobtn_2nd)).isChecked());
        assertTrue(((RadioButton) temp.findViewById(R.id.radiobtn_2nd)).isChecked());
        length.findViewById(R.id.radiobtn_1st).performClick();
        temp.findViewById(R.id.radiobtn_1st).performClick();
        host.tap(R.id.btn_return);
        current(PrinterListActivity.class);

        rows().getChildAt(0).findViewById(R.id.txt_title).performClick();
        host.run(2000);
        current(MenuActivity.class);
        assertTrue(host.screenText().contains("Ready to print [762 mm]"));
        tapGroup(0);
        assertTrue(host.screenText(), host.screenText().contains("℃"));
    }
}
