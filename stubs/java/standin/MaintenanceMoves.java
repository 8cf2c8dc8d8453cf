package standin;

/** STAND-IN printer: how it moves for the maintenance jobs' requests (see StandInPrinter.onRequest). */
class MaintenanceMoves {
    static void add(StandInPrinter p) {
    }
}
