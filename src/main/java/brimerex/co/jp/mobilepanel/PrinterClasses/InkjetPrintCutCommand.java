/*
 * Builds and checks the byte commands for the inkjet printer's print-and-cut settings, on top of
 * InkjetPrinterCommand. Each Req, Get or Set method replaces the instance's command array. It
 * forms the code by adding REQ_MARK, GET_MARK or SET_MARK to one CMD_ constant, appends any
 * argument bytes through connectCommand, and sets priority 30. IsCorrectRecvArgLength checks a
 * received array's total length against a fixed size for each code from 0x1400 to 0x140E, and
 * hands every other code to the parent. The constants, the setters' argument widths and that
 * length table must change together.
 */
package brimerex.co.jp.mobilepanel.PrinterClasses;

public class InkjetPrintCutCommand extends InkjetPrinterCommand {

	// Commands without parameters
	public static final int CMD_TEST_CUT =							0x1200;

	// Commands with parameters
	public static final int CMD_EDGE_DETECTION =					0x1400;
	/**
	 * The codes with parameters run in sequence from 0x1400 to 0x140E, and the MESSAGE_ARG_ codes
	 * in InkjetPrintCutUIState use the same values, so a new command needs an entry in both places
	 * and in IsCorrectRecvArgLength.
	 */
	public static final int CMD_PRINT_CUT_ADJUST =					0x1401;
	public static final int CMD_CROP_CUT_ADJUST =					0x1402;
	public static final int CMD_CUT_FEED_CALIBRATION =				0x1403;
	public static final int CMD_CUT_SCAN_CALIBRATION =				0x1404;
	public static final int CMD_PREFEED =							0x1405;
	public static final int CMD_PRIORITIZE_CUT_COMMAND =			0x1406;
	public static final int CMD_AUTO_ENV_MATCH =					0x1407;
	public static final int CMD_CUT_FORCE =							0x1408;
	public static final int CMD_CUTTER_OFFSET =						0x1409;
	public static final int CMD_CUT_SPEED =							0x140A;
	public static final int CMD_CUT_UP_SPEED =						0x140B;
	public static final int CMD_PRINT_CUT_DRYING_FEED =				0x140C;
	public static final int CMD_PRINT_CUT_DRYING_TIME =				0x140D;
	public static final int CMD_OVERCUT =							0x140E;


	// Test pattern input parameters
	public static final int ARG_TEST_PATTERN_TEST_CUT =                     0x1000;
	/**
	 * Test pattern selectors use 0x1000 to 0x1006, a range apart from the 0x12xx and 0x14xx
	 * command codes.
	 */
	public static final int ARG_TEST_PATTERN_CHECK_CROP_CUT =               0x1001;
	public static final int ARG_TEST_PATTERN_CHECK_PRINT_CUT =              0x1002;
	public static final int ARG_TEST_PATTERN_ADJUST_CROP_CUT =              0x1003;
	public static final int ARG_TEST_PATTERN_ADJUST_PRINT_CUT =             0x1004;
	public static final int ARG_TEST_PATTERN_CHECK_CROP_PRINTONLY =         0x1005;
	public static final int ARG_TEST_PATTERN_CHECK_CROP_CUTONLY =           0x1006;

	/**
	 * The presets run from 0x100 to 0x10A in an order that differs from the CMD_ order (cut force
	 * is 0x101 here but 0x1408 as a command), so a preset value cannot be worked out from a
	 * command code by an offset.
	 */
	public static final int ARG_PRESET_EDGE_DETECTION =						0x100;
	public static final int ARG_PRESET_CUT_FORCE =							0x101;
	public static final int ARG_PRESET_CUT_SPEED =							0x102;
	public static final int ARG_PRESET_CUTTER_OFFSET =						0x103;
	public static final int ARG_PRESET_CUT_UP_SPEED =						0x104;
	public static final int ARG_PRESET_PRINT_CUT_ADJUST =					0x105;
	public static final int ARG_PRESET_CROP_CUT_ADJUST =					0x106;
	public static final int ARG_PRESET_CUT_FEED_CALIBRATION =				0x107;
	public static final int ARG_PRESET_CUT_SCAN_CALIBRATION =				0x108;
	public static final int ARG_PRESET_PRINT_CUT_DRYING_FEED =				0x109;
	public static final int ARG_PRESET_PRINT_CUT_DRYING_TIME =				0x10A;

	/**
	 * The setup types reuse 0x100 to 0x102, the same numbers as ARG_PRESET_EDGE_DETECTION through
	 * ARG_PRESET_CUT_SPEED, so only the context they are passed in tells the two sets apart.
	 */
	public static final int ARG_SETUP_TYPE_TU2 = 0x100;
	public static final int ARG_SETUP_TYPE_EDGE = 0x101;
	public static final int ARG_SETUP_TYPE_PIECE = 0x102;


	/**
	 * Both constructors pass their input straight to InkjetPrinterCommand, and this class adds no
	 * fields of its own.
	 */
	public InkjetPrintCutCommand(String str) {
		super(str);
	}

	public InkjetPrintCutCommand(byte[] cmdarray) {
		super(cmdarray);
	}


	@Override
	public boolean IsCorrectRecvArgLength() {
		// ret starts false and each case sets it to true only on an exact length match, so a
		// longer or a shorter array is rejected.
		boolean ret = false;
		byte[] commandArray = commandArray();

		int commandValue = CommandValue();

		// Each expected total follows the width that the matching setter passes to makeArgArray.
		// Width 1 gives 5, width 2 gives 6, width 4 gives 8, and two width-4 values give 12. For
		// example, SetCutForce uses width 2 and CMD_CUT_FORCE expects 6.
		switch (commandValue) {
			case CMD_EDGE_DETECTION: // 0x1400
				if (commandArray.length == 5) {
					ret = true;
				}
				break;
			case CMD_PRINT_CUT_ADJUST: // 0x1401
			case CMD_CROP_CUT_ADJUST: // 0x1402
			case CMD_CUT_FEED_CALIBRATION: // 0x1403
			case CMD_CUT_SCAN_CALIBRATION: // 0x1404
				if (commandArray.length == 12) {
					ret = true;
				}
				break;
			case CMD_PREFEED: // 0x1405
				if (commandArray.length == 5) {
					ret = true;
				}
				break;
			case CMD_PRIORITIZE_CUT_COMMAND: // 0x1406
				if (commandArray.length == 5) {
					ret = true;
				}
				break;
			case CMD_AUTO_ENV_MATCH: // 0x1407
				if (commandArray.length == 5) {
					ret = true;
				}
				break;
			case CMD_CUT_FORCE: // 0x1408
				if (commandArray.length == 6) {
					ret = true;
				}
				break;
			case CMD_CUTTER_OFFSET: // 0x1409
			case CMD_CUT_SPEED: // 0x140A
			case CMD_CUT_UP_SPEED: // 0x140B
				if (commandArray.length == 6) {
					ret = true;
				}
				break;
			case CMD_PRINT_CUT_DRYING_FEED: // 0x140C
				if (commandArray.length == 5) {
					ret = true;
				}
				break;
			case CMD_PRINT_CUT_DRYING_TIME: // 0x140D
				if (commandArray.length == 8) {
					ret = true;
				}
				break;
			case CMD_OVERCUT: // 0x140E
				if (commandArray.length == 5) {
					ret = true;
				}
				break;
			// CMD_TEST_CUT (0x1200) and all codes outside this class's range land here, so their
			// length rule comes from the parent class.
			default:
				ret = super.IsCorrectRecvArgLength();
				break;
		}

		return ret;
	}

	//----- Commands without parameters
	public void ReqTestCut() {
		// Only this method uses REQ_MARK. The Get methods below append no argument bytes and
		// differ only in which CMD_ code they send.
		commandArray(makeCommandArray(CMD_TEST_CUT + REQ_MARK));
		Priority(30);
	}

	public void GetEdgeDetection() {
		commandArray(makeCommandArray(CMD_EDGE_DETECTION + GET_MARK));
		Priority(30);
	}

	public void GetPrintCutAdjust() {
		commandArray(makeCommandArray(CMD_PRINT_CUT_ADJUST + GET_MARK));
		Priority(30);
	}

	public void GetCropCutAdjust() {
		commandArray(makeCommandArray(CMD_CROP_CUT_ADJUST + GET_MARK));
		Priority(30);
	}

	public void GetCutFeedCalibration() {
		commandArray(makeCommandArray(CMD_CUT_FEED_CALIBRATION + GET_MARK));
		Priority(30);
	}

	public void GetCutScanCalibration() {
		commandArray(makeCommandArray(CMD_CUT_SCAN_CALIBRATION + GET_MARK));
		Priority(30);
	}

	public void GetPrefeed() {
		commandArray(makeCommandArray(CMD_PREFEED + GET_MARK));
		Priority(30);
	}

	public void GetPrioritizeCutCommand() {
		commandArray(makeCommandArray(CMD_PRIORITIZE_CUT_COMMAND + GET_MARK));
		Priority(30);
	}

	public void GetAutoEnvironmentMatch() {
		commandArray(makeCommandArray(CMD_AUTO_ENV_MATCH + GET_MARK));
		Priority(30);
	}

	public void GetCutForce() {
		commandArray(makeCommandArray(CMD_CUT_FORCE + GET_MARK));
		Priority(30);
	}

	public void GetCutterOffset() {
		commandArray(makeCommandArray(CMD_CUTTER_OFFSET + GET_MARK));
		Priority(30);
	}

	public void GetCutSpeed() {
		commandArray(makeCommandArray(CMD_CUT_SPEED + GET_MARK));
		Priority(30);
	}

	public void GetCutUpSpeed() {
		commandArray(makeCommandArray(CMD_CUT_UP_SPEED + GET_MARK));
		Priority(30);
	}

	public void GetPrintCutDryingFeed() {
		commandArray(makeCommandArray(CMD_PRINT_CUT_DRYING_FEED + GET_MARK));
		Priority(30);
	}

	public void GetPrintCutDryingTime() {
		commandArray(makeCommandArray(CMD_PRINT_CUT_DRYING_TIME + GET_MARK));
		Priority(30);
	}

	public void GetOverCut() {
		commandArray(makeCommandArray(CMD_OVERCUT + GET_MARK));
		Priority(30);
	}



	public void SetEdgeDetection(boolean value) { // 0x1400
		// A boolean is sent as one width-1 argument, 1 for true and 0 for false. SetPrefeed,
		// SetPrioritizeCutCommand, SetAutoEnvironmentMatch, SetPrintCutDryingFeed and SetOverCut
		// build their bytes the same way.
		byte[] commands = connectCommand(
				makeCommandArray(CMD_EDGE_DETECTION + SET_MARK), makeArgArray((value) ? 1 : 0, 1));
		commandArray(commands);
		Priority(30);
	}

	public void SetPrintCutAdjust(int ArgX, int ArgY) { // 0x1401
		// the second argument is sent before the first
		byte[] commands = connectCommand(
				makeCommandArray(CMD_PRINT_CUT_ADJUST + SET_MARK), connectCommand(makeArgArray(ArgY, 4), makeArgArray(ArgX, 4)));
		commandArray(commands);
		Priority(30);
	}

	public void SetCropCutAdjust(int ArgX, int ArgY) { // 0x1402
		// the second argument is sent before the first
		byte[] commands = connectCommand(
				makeCommandArray(CMD_CROP_CUT_ADJUST + SET_MARK), connectCommand(makeArgArray(ArgY, 4), makeArgArray(ArgX, 4)));
		commandArray(commands);
		Priority(30);
	}

	public void SetCutFeedCalibration(int ArgX, int ArgY) { // 0x1403
		// Unlike the two adjust setters above, the calibration setters send X first and then Y,
		// each at width 4, which is the pair that IsCorrectRecvArgLength sizes at 12.
		byte[] commands = connectCommand(
				makeCommandArray(CMD_CUT_FEED_CALIBRATION + SET_MARK), connectCommand(makeArgArray(ArgX, 4), makeArgArray(ArgY, 4)));
		commandArray(commands);
		Priority(30);
	}

	public void SetCutScanCalibration(int ArgX, int ArgY) { // 0x1404
		byte[] commands = connectCommand(
				makeCommandArray(CMD_CUT_SCAN_CALIBRATION + SET_MARK), connectCommand(makeArgArray(ArgX, 4), makeArgArray(ArgY, 4)));
		commandArray(commands);
		Priority(30);
	}

	public void SetPrefeed(boolean value) { // 0x1405
		byte[] commands = connectCommand(
				makeCommandArray(CMD_PREFEED + SET_MARK), makeArgArray((value) ? 1 : 0, 1));
		commandArray(commands);
		Priority(30);
	}

	public void SetPrioritizeCutCommand(boolean value) { // 0x1406
		byte[] commands = connectCommand(
				makeCommandArray(CMD_PRIORITIZE_CUT_COMMAND + SET_MARK), makeArgArray((value) ? 1 : 0, 1));
		commandArray(commands);
		Priority(30);
	}

	public void SetAutoEnvironmentMatch(boolean value) { // 0x1407
		byte[] commands = connectCommand(
				makeCommandArray(CMD_AUTO_ENV_MATCH + SET_MARK), makeArgArray((value) ? 1 : 0, 1));
		commandArray(commands);
		Priority(30);
	}

	public void SetCutForce(int ArgX) { // 0x1408
		// ArgX is not range-checked before it goes to makeArgArray at width 2. The cutter offset,
		// cut speed and up-speed setters below use the same width, which matches their expected
		// received length of 6.
		byte[] commands = connectCommand(
				makeCommandArray(CMD_CUT_FORCE + SET_MARK), makeArgArray(ArgX, 2));
		commandArray(commands);
		Priority(30);
	}

	public void SetCutterOffset(int ArgX) { // 0x1409
		byte[] commands = connectCommand(
				makeCommandArray(CMD_CUTTER_OFFSET + SET_MARK), makeArgArray(ArgX, 2));
		commandArray(commands);
		Priority(30);
	}

	public void SetCutSpeed(int ArgX) { // 0x140A
		byte[] commands = connectCommand(
				makeCommandArray(CMD_CUT_SPEED + SET_MARK), makeArgArray(ArgX, 2));
		commandArray(commands);
		Priority(30);
	}

	public void SetCutUpSpeed(int ArgX) { // 0x140B
		byte[] commands = connectCommand(
				makeCommandArray(CMD_CUT_UP_SPEED + SET_MARK), makeArgArray(ArgX, 2));
		commandArray(commands);
		Priority(30);
	}

	public void SetPrintCutDryingFeed(boolean value) { // 0x140C
		byte[] commands = connectCommand(
				makeCommandArray(CMD_PRINT_CUT_DRYING_FEED + SET_MARK), makeArgArray((value) ? 1 : 0, 1));
		commandArray(commands);
		Priority(30);
	}

	public void SetPrintCutDryingTime(int ArgX) { // 0x140D
		// This is the only single-value setter that uses width 4, which matches the expected
		// received length of 8 for 0x140D.
		byte[] commands = connectCommand(
				makeCommandArray(CMD_PRINT_CUT_DRYING_TIME + SET_MARK), makeArgArray(ArgX, 4));
		commandArray(commands);
		Priority(30);
	}

	public void SetOverCut(boolean value) { // 0x140E
		byte[] commands = connectCommand(
				makeCommandArray(CMD_OVERCUT + SET_MARK), makeArgArray((value) ? 1 : 0, 1));
		commandArray(commands);
		Priority(30);
	}
}
