package brimerex.co.jp.mobilepanel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
    public void setUpHost() {
        host = new AppHost();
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

    protected <T extends Activity> T current(Class<T> cls) {
        assertEquals(cls, host.current().getClass());
        return cls.cast(host.current());
    }
}
