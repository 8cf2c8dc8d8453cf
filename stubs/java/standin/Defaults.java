package standin;

import static standin.StandInPrinter.bytes;
import static standin.StandInPrinter.join;
import static standin.StandInPrinter.word;

import java.util.Arrays;

/**
 * STAND-IN printer's starting values (plain values, of the length the app reads for each code) and
 * the moves every printer makes: the menu right, factory default, and loading and saving presets.
 */
class Defaults {
    /** Preset setting numbers and the current setting each one stands for, value bytes alike. */
    static final int[][] PRESET_TO_CURRENT = {
            {1, 0x401}, {66, 0x403}, {71, 0x405}, {72, 0x406}, {73, 0x407}, {74, 0x408}, {75, 0x40B},
            {76, 0x40C}, {77, 0x40F}, {512, 0x2400}, {513, 0x2401}, {514, 0x2402}, {515, 0x2403},
            {0x100, 0x1400}, {0x101, 0x1408}, {0x102, 0x140A}, {0x103, 0x1409}, {0x104, 0x140B},
            {0x105, 0x1401}, {0x106, 0x1402}, {0x107, 0x1403}, {0x108, 0x1404}, {0x109, 0x140C}, {0x10A, 0x140D}};
    static final int HEADS = 2;

    static void fill(StandInPrinter p) {
        String[] name = p.name.split("/");
        p.put(0x100, join(name[0].getBytes(), new byte[1]));
        p.put(0x101, "1.00\0".getBytes());
        p.put(0x102, join((name.length > 1 ? name[1] : "").getBytes(), new byte[1]));
        p.put(0x103, join(bytes(1200, 4), bytes(1200, 4)));
        p.put(0x104, bytes(HEADS, 1));
        p.put(0x105, bytes(9, 2));
        p.put(0x106, bytes(4, 1));
        p.put(0x109, bytes(2, 1));
        p.put(0x10B, bytes(0, 1));
        p.put(0x10D, join(bytes(3, 2), bytes(0, 2), bytes(3, 4)));
        p.put(0x10E, new byte[0]);
        p.put(0x10F, new byte[0]);
        p.put(0x112, new byte[8]);
        p.put(0x113, join(bytes(0, 4), bytes(1, 4)));
        p.put(0x114, join(bytes(36000, 4), bytes(0, 4), bytes(0, 4)));
        p.put(0x116, bytes(0, 2));
        p.put(0x117, new byte[4]);
        p.put(0x118, join(bytes(0, 2), bytes(100, 2), bytes(500, 2)));
        p.put(0x11A, new byte[8]);
        p.put(0x11B, bytes(100, 2));
        for (int code : new int[]{0x401, 0x406, 0x408, 0x40B, 0x40C, 0x40D, 0x40E, 0x411, 0x418,
                0x1400, 0x1405, 0x1406, 0x1407, 0x140C, 0x140E, 0x8000, 0x8001, 0x8100, 0x8101}) {
            p.put(code, new byte[1]);
        }
        for (int code : new int[]{0x405, 0x40F, 0x412, 0x2401, 0x2402, 0x2403, 0x140D, 0x8400}) {
            p.put(code, new byte[4]);
        }
        for (int code : new int[]{0x403, 0x1403, 0x1404}) {
            p.put(code, join(bytes(10000, 4), bytes(10000, 4)));
        }
        // A transparent sheet's width (60 in) and side space (10 mm), at the printer's 1200 dpi.
        p.put(0x2402, bytes(72000, 4));
        p.put(0x2403, bytes(472, 4));
        p.put(0x1401, new byte[8]);
        p.put(0x1402, new byte[8]);
        p.put(0x407, bytes(2, 1));
        p.put(0x40A, bytes(30, 4));
        p.put(0x414, bytes(0, 2));
        p.put(0x415, join(bytes(0, 2), bytes(10, 2)));
        p.put(0x417, bytes(1, 1));
        p.put(0x2400, bytes(1, 1));
        p.put(0x1408, bytes(50, 2));
        p.put(0x1409, bytes(250, 2));
        p.put(0x140A, bytes(30, 2));
        p.put(0x140B, bytes(30, 2));
        p.put(0x8401, bytes(1, 1));

        p.onRequest(0x300, a -> p.state(p.state() | 0x4000, word(p.held(0x10D), 2), StandInPrinter.dword(p.held(0x10D), 4)));
        p.onRequest(0x301, a -> p.state(p.state() & ~0x4000, word(p.held(0x10D), 2), StandInPrinter.dword(p.held(0x10D), 4)));
        p.onRequest(0x400, a -> {
            byte[] state = p.held(0x10D);
            p.values.clear();
            fill(p);
            p.put(0x10D, state);
        });
        p.onRequest(0x30F, a -> {
            int preset = word(a, 0);
            for (int s = 0; s < 516; s++) {
                int current = current(s);
                if (current != 0) {
                    byte[] held = preset(p, preset, s);
                    p.set(current, s >= 34 && s < 66 ? join(bytes(1 << (s - 33), 2), held)
                            : s >= 2 && s < 34 ? join(bytes(s - 2, 2), held) : held);
                }
            }
            p.put(0x116, bytes(preset, 2));
        });
        p.onRequest(0x310, a -> {
            int preset = word(a, 0);
            for (int s = 0; s < 516; s++) {
                int current = current(s);
                if (current != 0) {
                    byte[] key = s >= 34 && s < 66 ? bytes(1 << (s - 33), 2) : s >= 2 && s < 34 ? bytes(s - 2, 2) : new byte[0];
                    byte[] held = p.get(current, key).get(0);
                    p.set(StandInPrinter.PRESET, join(bytes(preset, 2), bytes(s, 2), Arrays.copyOfRange(held, key.length, held.length)));
                }
            }
        });
    }

    /** The current setting a preset setting number stands for, or 0. */
    static int current(int setting) {
        if (setting >= 2 && setting < 2 + 4) return 0x402;
        if (setting >= 34 && setting < 36) return 0x413;
        for (int[] pair : PRESET_TO_CURRENT) {
            if (pair[0] == setting) return pair[1];
        }
        return 0;
    }

    static byte[] preset(StandInPrinter p, int preset, int setting) {
        byte[] held = p.get(StandInPrinter.PRESET, join(bytes(preset, 2), bytes(setting, 2))).get(0);
        return Arrays.copyOfRange(held, 4, held.length);
    }

    /** The value of a keyed code that nothing has set yet: the key, then plain values. */
    static byte[] keyed(StandInPrinter p, int code, byte[] args) {
        byte[] key = Arrays.copyOf(args, StandInPrinter.keySize(code));
        switch (code) {
            case 0x107: return join(key, bytes(0, 2), bytes(800, 2), bytes(1000, 2));
            case 0x108: return join(key, bytes(800, 2));
            case 0x10A: return join(key, bytes(25, 2));
            case 0x111: return join(key, bytes(0, 2), Arrays.copyOfRange(p.get(0x10A, key).get(0), 2, 4));   // the temperature 0x10A reports
            case 0x402: return join(key, new byte[HEADS]);
            case 0x410: return join(key, new byte[word(key, 0) == 1 ? 6 : 4]);
            case 0x413: return join(key, bytes(40, 2));
            case StandInPrinter.PRESET: {
                int s = word(key, 2);
                int current = current(s);
                if (s >= 2 && s < 34) return join(key, new byte[HEADS]);
                if (s >= 34 && s < 66) return join(key, bytes(40, 2));
                if (current == 0) return key;
                byte[] value = p.held(current);
                return join(key, value != null ? value : new byte[0]);
            }
            default: return key;
        }
    }
}
