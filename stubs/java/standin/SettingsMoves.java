package standin;

import static standin.StandInPrinter.bytes;
import static standin.StandInPrinter.dword;
import static standin.StandInPrinter.join;
import static standin.StandInPrinter.word;

import java.util.function.Consumer;

/**
 * STAND-IN printer: how it moves for the settings jobs' requests (see StandInPrinter.onRequest).
 * Cursor modes (base point, sheet origin, crop sensor) put it in state 7 / detail 9: it moves the
 * head to the cursor (sequence 1, then 3), moves the head one millimetre per step, and leaves the
 * mode (sequence 2, then the state it was in). The sheet loaded carries a crop mark MARK_MM right of
 * the head's home; the crop sensor finds it when the head is within a millimetre of it.
 */
class SettingsMoves {
    static final int CURSOR = 9, MARK_MM = 3, MARK_CONTRAST = 80;

    static void add(StandInPrinter p) {
        int dpi = dword(p.held(0x103), 0);
        int mm = dpi * 10 / 254;
        int[] before = new int[3];
        Consumer<byte[]> enter = a -> {
            byte[] s = p.held(0x10D);
            before[0] = word(s, 0);
            before[1] = word(s, 2);
            before[2] = dword(s, 4);
            p.state(7, CURSOR, 1);
            p.handler.postDelayed(() -> p.state(7, CURSOR, 3), 1000);
        };
        Consumer<byte[]> leave = a -> {
            p.state(7, CURSOR, 2);
            p.handler.postDelayed(() -> p.state(before[0], before[1], before[2]), 500);
        };
        p.onRequest(0x312, enter);
        p.onRequest(0x31C, enter);
        p.onRequest(0x8300, enter);
        p.onRequest(0x313, leave);
        p.onRequest(0x31D, leave);
        p.onRequest(0x8301, leave);

        // A step of the head: direction in degrees (0 left, 90 up, 180 right, 270 down).
        p.onRequest(0x315, a -> {
            int feed = dword(p.held(0x11A), 0), scan = dword(p.held(0x11A), 4);
            switch (word(a, 0)) {
                case 0: scan -= mm; break;
                case 180: scan += mm; break;
                case 90: feed -= mm; break;
                case 270: feed += mm; break;
            }
            p.put(0x11A, join(bytes(feed, 4), bytes(scan, 4)));
        });

        // Base point at the head: the work area then starts there, and the cursor mode ends.
        int width = dword(p.held(0x114), 0);
        p.onRequest(0x314, a -> {
            int scan = a.length >= 8 ? dword(a, 4) : dword(p.held(0x11A), 4);
            p.put(0x114, join(bytes(width - scan, 4), bytes(dword(p.held(0x114), 4), 4), bytes(0x1000, 4)));
            p.send(join(bytes(8, 4), p.held(0x114)));
            leave.accept(a);
        });

        // Sheet origin with no value: the head's scan position.
        p.onRequest(StandInPrinter.SET | 0x2401, a -> {
            if (a.length == 0) p.put(0x2401, bytes(dword(p.held(0x11A), 4), 4));
        });

        // Test print of the remaining sheet length (pattern 5): prints for two seconds and uses
        // 100 mm of the sheet. Other patterns move as registered before.
        Consumer<byte[]> otherPattern = p.moves.get(0x302);
        p.onRequest(0x302, a -> {
            if (word(a, 0) != 5) {
                if (otherPattern != null) otherPattern.accept(a);
                return;
            }
            byte[] s = p.held(0x10D);
            p.state(4, 2, 3);
            p.handler.postDelayed(() -> {
                p.put(0x412, bytes(Math.max(0, dword(p.held(0x412), 0) - 100 * mm), 4));
                p.state(word(s, 0), word(s, 2), dword(s, 4));
            }, 2000);
        });

        // Crop sensor calibration and check: the sensor reads the mark if the head is on it.
        p.onRequest(0x8302, a -> cropRun(p, () -> {
            boolean found = onMark(p, mm);
            p.put(0x8100, bytes(found ? 0 : 1, 1));
            if (found) p.put(0x8400, bytes(100 - MARK_CONTRAST, 4));
        }));
        p.onRequest(0x8303, a -> cropRun(p, () -> p.put(0x8101, bytes(onMark(p, mm) ? 0 : 1, 1))));
    }

    static boolean onMark(StandInPrinter p, int mm) {
        int feed = dword(p.held(0x11A), 0), scan = dword(p.held(0x11A), 4);
        return Math.abs(scan - MARK_MM * mm) <= mm && Math.abs(feed) <= mm;
    }

    /** The sensor runs over the mark for two seconds (sequence 4), then holds its result. */
    static void cropRun(StandInPrinter p, Runnable result) {
        p.state(7, CURSOR, 4);
        p.handler.postDelayed(() -> {
            result.run();
            p.state(7, CURSOR, 3);
        }, 2000);
    }
}
