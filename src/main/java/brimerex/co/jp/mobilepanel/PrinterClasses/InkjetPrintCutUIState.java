/*
 * Holds the integer codes that identify print-and-cut panel replies and UI details, extending
 * InkjetPrinterUIState. Each MESSAGE_ARG_ value equals the CMD_ code of the same name in
 * InkjetPrintCutCommand, so a reply's command code can be compared with them directly.
 */
package brimerex.co.jp.mobilepanel.PrinterClasses;

public class InkjetPrintCutUIState extends InkjetPrinterUIState {


    //----- return codes of panel info
    public static final int MESSAGE_ARG_EDGE_DETECTION = 0x1400;
    public static final int MESSAGE_ARG_PRINT_CUT_ADJUST = 0x1401;
    public static final int MESSAGE_ARG_CROP_CUT_ADJUST = 0x1402;
    public static final int MESSAGE_ARG_CUT_FEED_CALIBRATION = 0x1403;
    public static final int MESSAGE_ARG_CUT_SCAN_CALIBRATION = 0x1404;
    public static final int MESSAGE_ARG_PREFEED = 0x1405;
    public static final int MESSAGE_ARG_PRIORITIZE_CUT_COMMAND = 0x1406;
    public static final int MESSAGE_ARG_AUTO_ENV_MATCH = 0x1407;
    public static final int MESSAGE_ARG_CUT_FORCE = 0x1408;
    public static final int MESSAGE_ARG_CUTTER_OFFSET = 0x1409;
    public static final int MESSAGE_ARG_CUT_SPEED = 0x140A;
    public static final int MESSAGE_ARG_CUT_UP_SPEED = 0x140B;
    public static final int MESSAGE_ARG_PRINT_CUT_DRYING_FEED = 0x140C;
    public static final int MESSAGE_ARG_PRINT_CUT_DRYING_TIME = 0x140D;
    public static final int MESSAGE_ARG_OVERCUT = 0x140E;

    //----- UI detail codes
    public static final int UIDETAIL_CUT_JOB = 0x101;
    /**
     * The job detail codes use 0x101 and 0x102, a range apart from the error detail code 0x1001
     * below, so a job detail and an error detail never share a value.
     */
    public static final int UIDETAIL_TEST_CUT_JOB = 0x102;

    //----- UI error detail codes
    public static final int UIDETAIL_CROPMARK_ERROR = 0x1001;
}
