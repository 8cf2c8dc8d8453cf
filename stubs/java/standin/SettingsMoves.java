package standin;

/** STAND-IN printer: how it moves for the settings jobs' requests (see StandInPrinter.onRequest). */
class SettingsMoves {
    static void add(StandInPrinter p) {
    }
}
