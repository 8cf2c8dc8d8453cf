package standin;

import static standin.StandInPrinter.word;

import java.util.function.Consumer;

/** STAND-IN printer: how it moves for the media jobs' requests (see StandInPrinter.onRequest). */
class MediaMoves {
    /** Test patterns of the media screens: bidir 1 and 2, feed calibration 3, the print-cut / crop-cut patterns (a test cut is PanelMoves'). */
    static boolean mediaPattern(int kind) {
        return (kind >= 1 && kind <= 3) || (kind > 0x1000 && kind <= 0x1006);
    }

    static void add(StandInPrinter p) {
        // A test pattern: the printer prints (or cuts) it as a test job, then is ready again.
        // Patterns of other screens keep the move registered before this one.
        Consumer<byte[]> other = p.moves.get(0x302);
        p.onRequest(0x302, a -> {
            if (!mediaPattern(word(a, 0))) {
                if (other != null) other.accept(a);
                return;
            }
            p.handler.post(() -> p.state(4, 2, 4));
            p.handler.postDelayed(() -> p.state(3, 0, 3), 2000);
        });
        // Head-height selection: the head moves up so the lever can be set, then the printer waits
        // for the lever (a person moves it: the head-height sensor bits and value 0x10B change).
        p.onRequest(0x30C, a -> {
            p.handler.post(() -> p.state(7, 11, 14));
            p.handler.postDelayed(() -> p.state(7, 11, 3), 1500);
        });
        // End of the selection: the head comes down at the height set, and the printer is ready.
        p.onRequest(0x30D, a -> p.handler.postDelayed(() -> p.state(3, 0, 3), 1000));
    }
}
