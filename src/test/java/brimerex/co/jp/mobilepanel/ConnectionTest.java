package brimerex.co.jp.mobilepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Section A: start, printers, connection. */
public class ConnectionTest extends AppTest {
    @Test
    public void connectOpensThePanel() {
        connect("VG2-640/A1000001");
        assertTrue(host.screenText(), host.screenText().length() > 0);
        System.out.println(host.screenText());
    }
}
