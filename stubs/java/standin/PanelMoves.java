package standin;

/** STAND-IN printer: how it moves for the panel jobs' requests (see StandInPrinter.onRequest). */
class PanelMoves {
    static void add(StandInPrinter p) {
    }
}
