package brimerex.co.jp.mobilepanel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import standin.StandInPrinter;

/** The app started as its users start it, with a stand-in printer in range. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String ADDRESS = "00:11:22:33:44:55";
    protected AppHost host;
    protected StandInPrinter printer;

    @Before
    public void setUpHost() throws Exception {
        freshProcess();
        host = new AppHost();
    }

    /**
     * Robolectric keeps the app's classes, and so their static fields, from one test to the next;
     * each test starts as a new process would, with them as the app's code first sets them.
     */
    private static void freshProcess() throws Exception {
        CommunicationService service = CommunicationMonitor.getInstance().currentService();
        if (service != null) {
            ((java.util.Timer) field(BleService.class, "mTimer").get(service)).cancel();   // its thread ends with the process
        }
        CommunicationMonitor.getInstance().disconnect();
        CommunicationMonitor.getInstance().setService(null);
        set(CommunicationMonitor.class, "c_handler", null);
        set(BleService.class, "m_currentAddress", null);
        java.lang.reflect.Constructor<BleDriver> driver = BleDriver.class.getDeclaredConstructor();
        driver.setAccessible(true);
        set(BleDriver.class, "instance", driver.newInstance());
        set(BleDriver.class, "DEVICE_CHARACTERISTIC_UUIDS", new java.util.ArrayList<String>());
        java.util.Timer timer = (java.util.Timer) get(RolandMobilePanelActivity.class, "c_timer");
        if (timer != null) timer.cancel();
        for (String field : new String[]{"m_progressDialog", "c_timer", "c_runnable", "c_headHeightErrorDialog"}) {
            set(RolandMobilePanelActivity.class, field, null);
        }
        for (String field : new String[]{"c_bHeadHeightError", "c_bDialogViewFlag"}) {
            set(RolandMobilePanelActivity.class, field, false);
        }
        set(MenuActivity.class, "m_bViewFlag", false);
        set(MenuActivity.class, "m_bDialogViewFlag", false);
        set(SystemInfoActivity.class, "m_bTxtDialogViewFlag", false);
        StatusHolder.setTextView(null);
        Class<?> notification = brimerex.co.jp.mobilepanel.PrinterClasses.PrinterNotification.class;
        for (String field : new String[]{"c_bCleaning", "c_bMaintenance", "c_bHeadHeightError"}) {
            set(notification, field, false);
        }
        set(notification, "c_bNotifyInkEmpty", new boolean[8]);
        java.lang.reflect.Field busy = notification.getDeclaredField("c_busyStatus");
        set(notification, "c_busyStatus", busy.getType().getEnumConstants()[0]);
    }

    private static java.lang.reflect.Field field(Class<?> cls, String name) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(Class<?> cls, String name) throws Exception {
        return field(cls, name).get(null);
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        field(cls, name).set(null, value);
    }

    /** Starts the app with a printer of this name in range and waits for the printer list. */
    protected PrinterListActivity list(String printerName) {
        printer = StandInPrinter.install(printerName, ADDRESS);
        host.start();
        host.run(7000);
        return current(PrinterListActivity.class);
    }

    /** Then taps the printer's row, and waits for the panel to open. */
    protected MenuActivity connect(String printerName) {
        ListView list = list(printerName).findViewById(R.id.listview);
        list.getChildAt(0).findViewById(R.id.txt_title).performClick();
        host.run(2000);
        return current(MenuActivity.class);
    }

    /** Taps a group row of the panel's menu (Status, Preset, or a group that opens its rows). */
    protected void tapGroup(int group) {
        ExpandableListView menu = current(MenuActivity.class).findViewById(R.id.expandableListMenu);
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        menu.performItemClick(menu.getChildAt(flat - menu.getFirstVisiblePosition()), flat, group);
        host.run(300);
    }

    /** Opens a group of the panel's menu and taps one of its rows. */
    protected void tapRow(int group, int row) {
        ExpandableListView menu = current(MenuActivity.class).findViewById(R.id.expandableListMenu);
        menu.expandGroup(group);
        host.run(50);
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, row));
        menu.performItemClick(menu.getChildAt(flat - menu.getFirstVisiblePosition()), flat, row);
        host.run(300);
    }

    protected <T extends Activity> T current(Class<T> cls) {
        assertEquals(cls, host.current().getClass());
        return cls.cast(host.current());
    }
}
