package standin;

import static standin.StandInPrinter.bytes;
import static standin.StandInPrinter.dword;
import static standin.StandInPrinter.join;
import static standin.StandInPrinter.word;

/** STAND-IN printer: how it moves for the panel jobs' requests (see StandInPrinter.onRequest). */
class PanelMoves {
    static final int TEST_PATTERN = 0x302, MAINTENANCE = 0x303, SETUP = 0x304, UNSETUP = 0x305, PAUSE = 0x306,
            RESUME = 0x307, CANCEL = 0x308, POWER_ON = 0x30A, POWER_OFF = 0x30B, WAKE_UP = 0x30E, RESUME_SEQUENCE = 0x316;
    static final int WORK_AREA = 0x114;
    /** Media loaded by a setup: 600 mm wide, 20 m long at 1200 dpi, base point not set. */
    static final byte[] MEDIA = join(bytes(28347, 4), bytes(944882, 4), bytes(0, 4));

    static void add(StandInPrinter p) {
        int[] job = {1};   // the detail of the print job a pause holds
        // Test print (kind 0) or test cut (kind 0x1000): busy with it, then ready again.
        p.onRequest(TEST_PATTERN, a -> {
            int kind = word(a, 0);
            if (kind != 0 && kind != 0x1000) return;
            p.state(4, kind == 0 ? 2 : 258, 3);
            p.handler.postDelayed(() -> p.state(3, 0, 3), 2000);
        });
        // Head cleaning, as the shortcut asks for it: cleaning with its progress, then back.
        p.onRequest(MAINTENANCE, a -> {
            if (word(a, 0) != 1) return;
            int back = p.state();
            p.state(7, 5, 1);
            p.progress(0, 3000);
            p.handler.postDelayed(() -> p.progress(1500, 3000), 1500);
            p.handler.postDelayed(() -> p.state(back, 0, 3), 3000);
        });
        // Sheet set up: the media is measured and the printer is ready; released: it waits for media.
        p.onRequest(SETUP, a -> p.handler.postDelayed(() -> {
            workArea(p, MEDIA);
            p.state(3, 0, 3);
        }, 1000));
        p.onRequest(UNSETUP, a -> p.handler.postDelayed(() -> {
            workArea(p, new byte[12]);
            p.state(2, 0, 3);
        }, 1000));
        // Pause a printing job, then resume it (resuming, then printing again) or cancel it.
        p.onRequest(PAUSE, a -> {
            if (p.state() != 4) return;
            job[0] = word(p.held(0x10D), 2);
            p.state(5, 16384, 3);
        });
        p.onRequest(RESUME, a -> {
            if (p.state() != 5) return;
            p.state(6, 0, 3);
            p.handler.postDelayed(() -> p.state(4, job[0], 3), 500);
        });
        p.onRequest(CANCEL, a -> {
            if (p.state() == 5) p.state(3, 0, 3);
        });
        // Sub power: off goes to standby (the media is forgotten), on starts up and comes back.
        p.onRequest(POWER_OFF, a -> {
            p.put(WORK_AREA, new byte[12]);
            p.state(1, 0, 3);
        });
        p.onRequest(POWER_ON, a -> {
            if (p.state() != 1) return;
            p.state(5, 3, 3);
            p.handler.postDelayed(() -> p.state(ready(p), 0, 3), 1000);
        });
        // Waking up from sleep.
        p.onRequest(WAKE_UP, a -> {
            if (p.state() == 10) p.state(ready(p), 0, 3);
        });
        // A sequence waiting for the user (super cleaning's drain step 0x301) goes on, then ends.
        p.onRequest(RESUME_SEQUENCE, a -> {
            if (p.state() != 7 || dword(p.held(0x10D), 4) != 0x301) return;
            p.state(7, 5, 1);
            p.handler.postDelayed(() -> p.state(ready(p), 0, 3), 1500);
        });
    }

    /** Ready to print with media loaded, else waiting for media. */
    static int ready(StandInPrinter p) {
        return dword(p.held(WORK_AREA), 0) != 0 ? 3 : 2;
    }

    static void workArea(StandInPrinter p, byte[] area) {
        p.put(WORK_AREA, area);
        p.send(join(bytes(8, 4), area));
    }
}
