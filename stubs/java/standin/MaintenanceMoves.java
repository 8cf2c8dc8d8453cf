package standin;

import static standin.StandInPrinter.bytes;
import static standin.StandInPrinter.dword;
import static standin.StandInPrinter.join;
import static standin.StandInPrinter.word;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * STAND-IN printer: how it moves for the maintenance jobs' requests (see StandInPrinter.onRequest).
 *
 * A maintenance request (0x303: WORD category, WORD detail) puts the printer in state 7, detail 5
 * (a sequence runs). The sequence number's low byte names the kind (1 cleaning, 2 manual cleaning,
 * 0 other maintenance), its high byte what the printer waits for: 0x100 the person's work (the
 * printer watches its cover and valve sensors), 0x300 an emptied drain bottle or tray. Resume
 * (0x316) goes on from a wait, cancel (0x317) ends the sequence; at its end the printer goes back
 * to the state it started from. Timed work reports its progress in ms (0x113).
 */
class MaintenanceMoves {
    static final int MAINTENANCE = 0x303, RESUME = 0x316, CANCEL = 0x317;
    static final int OTHER = 0, CLEANING = 1, MANUAL = 2;
    static final int WORKING = 0, WAITING = 0x100, DRAIN = 0x300;
    static final int FRONT = 0x01, RIGHT = 0x02, VALVE = 0x20;
    static final int STEP = 500, MOVE = 1000;

    final StandInPrinter p;
    /** The state the running sequence started from, null when none runs. */
    byte[] before;
    /** What resuming does in the current wait. */
    Runnable resume;
    /** Counts sequences, so the delayed steps of an ended one do nothing. */
    int run;

    MaintenanceMoves(StandInPrinter p) {
        this.p = p;
    }

    static void add(StandInPrinter p) {
        MaintenanceMoves m = new MaintenanceMoves(p);
        p.onRequest(MAINTENANCE, a -> m.start(word(a, 0), word(a, 2)));
        // A wait this sequence did not start (set by another section's move) is left to that move.
        Consumer<byte[]> other = p.moves.get(RESUME);
        p.onRequest(RESUME, a -> {
            Runnable r = m.resume;
            m.resume = null;
            if (r != null) r.run();
            else if (other != null) other.accept(a);
        });
        p.onRequest(CANCEL, a -> m.end(m.run));
    }

    void start(int category, int detail) {
        if (before == null) before = p.held(0x10D);
        int id = ++run;
        switch (category) {
            case 0:                                   // manual cleaning: heads out, the person cleans
                guided(id, MANUAL, () -> true);
                break;
            case 1: case 2: case 3:                   // cleaning, longer for a stronger one and both groups
                timed(id, CLEANING, MOVE * category + (detail == 3 ? MOVE : 0));
                break;
            case 4:                                   // super cleaning: the drain bottle first
                wait(id, DRAIN | CLEANING, () -> timed(id, CLEANING, 3 * MOVE));
                break;
            case 256:                                 // ink circulation
            case 0x8000:                              // damper cleaning
                timed(id, OTHER, 2 * MOVE);
                break;
            case 512:                                 // wiper, behind the right cover
                guided(id, OTHER, () -> closed(RIGHT));
                break;
            case 513:                                 // knife / cutter, behind the front cover
                guided(id, OTHER, () -> closed(FRONT));
                break;
            case 768:                                 // drain bottle: emptied, its counter reset
                guided(id, OTHER, () -> {
                    byte[] bottle = p.held(0x118);
                    p.put(0x118, join(bytes(0, 2), bytes(0, 2), Arrays.copyOfRange(bottle, 4, 6)));
                    return true;
                });
                break;
            case 0x8001:                              // tray cleaning
            case 0x8002:                              // tray drain
                wait(id, DRAIN, () -> tray(id, category == 0x8001 ? 2 * MOVE : MOVE, category == 0x8002));
                break;
            default:
                end(id);
        }
    }

    /** Heads move out, the person works; on resume the printer waits until done() holds, then ends. */
    void guided(int id, int kind, BooleanSupplier done) {
        sequence(kind | WORKING);
        later(id, MOVE, () -> wait(id, kind | WAITING, () -> until(id, done, () -> {
            sequence(kind | WORKING);
            later(id, MOVE, () -> end(id));
        })));
    }

    /** Tray: the person opens the right cover and the waste valve and closes the cover; the tray is
     * washed (or drained), then rinsed in a cleaning step; then the person closes the valve and the
     * cover again. A drained printer then restarts: state 7, detail 2, then its link drops and it
     * takes the app's next connection in standby. */
    void tray(int id, int ms, boolean drain) {
        sequence(OTHER | WAITING);
        until(id, () -> open(VALVE) && closed(RIGHT), () -> {
            sequence(OTHER | WORKING);
            later(id, ms / 2, () -> sequence(CLEANING | WORKING));
            later(id, ms, () -> {
                sequence(OTHER | WAITING);
                until(id, () -> closed(VALVE) && closed(RIGHT), () -> {
                    sequence(OTHER | WORKING);
                    later(id, MOVE, () -> {
                        end(id);
                        if (drain) {
                            p.state(7, 2, 3);
                            p.handler.postDelayed(() -> {
                                p.put(0x10D, join(bytes(1, 2), bytes(0, 2), bytes(3, 4)));
                                p.dropLink();
                            }, MOVE);
                        }
                    });
                });
            });
        });
    }

    /** Works for ms, reporting its progress, then ends. */
    void timed(int id, int kind, int ms) {
        sequence(kind | WORKING);
        for (int t = 0; t <= ms; t += STEP) {
            int done = t;
            later(id, t, () -> p.progress(done, ms));
        }
        later(id, ms + STEP, () -> end(id));
    }

    void wait(int id, int sequence, Runnable then) {
        if (id != run) return;
        sequence(sequence);
        resume = then;
    }

    void until(int id, BooleanSupplier condition, Runnable then) {
        if (id != run) return;
        if (condition.getAsBoolean()) then.run();
        else later(id, 200, () -> until(id, condition, then));
    }

    void later(int id, int ms, Runnable step) {
        p.handler.postDelayed(() -> {
            if (id == run) step.run();
        }, ms);
    }

    void sequence(int sequence) {
        p.state(7 | (p.state() & 0x4000), 5, sequence);
    }

    void end(int id) {
        if (id != run || before == null) return;
        run++;
        resume = null;
        byte[] state = before;
        before = null;
        p.state((word(state, 0) & ~0x4000) | (p.state() & 0x4000), word(state, 2), dword(state, 4));
    }

    boolean open(int sensor) {
        return (dword(p.held(0x112), 4) & sensor) != 0;
    }

    boolean closed(int sensor) {
        return !open(sensor);
    }
}
