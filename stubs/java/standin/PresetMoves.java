package standin;

/** STAND-IN printer: how it moves for the preset jobs' requests (see StandInPrinter.onRequest). */
class PresetMoves {
    static void add(StandInPrinter p) {
    }
}
