package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInPrinter;

/**
 * Starts the app as Android would, from its launcher activity, with the stand-in printer in range,
 * lets it run (start.seconds, 8 by default), then prints what the screen shows and saves a PNG of it
 * (start.png, target/start.png by default). Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        StandInPrinter.install(System.getProperty("printer", "VG2-640/A1000001"), "00:11:22:33:44:55");
        AppHost host = new AppHost();
        host.start();
        host.run(Long.getLong("start.seconds", 8) * 1000);
        System.out.println("== " + host.current().getClass().getSimpleName() + " ==");
        System.out.print(host.screenText());
        String png = System.getProperty("start.png", "target/start.png");
        host.screenshot(png);
        System.out.println("== saved " + png + " ==");
    }
}
