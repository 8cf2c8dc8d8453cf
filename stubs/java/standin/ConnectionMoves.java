package standin;

/** STAND-IN printer: how it moves for the connection jobs' requests (see StandInPrinter.onRequest). */
class ConnectionMoves {
    static void add(StandInPrinter p) {
    }
}
