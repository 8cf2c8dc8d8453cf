package standin;

/** STAND-IN printer: how it moves for the media jobs' requests (see StandInPrinter.onRequest). */
class MediaMoves {
    static void add(StandInPrinter p) {
    }
}
