/*
 * Turns printer operations into big-endian frames stored through the inherited commandArray
 * setter, and reads replies back out of the frame that commandArray() returns. Builders lay out
 * arguments with makeArgArray and connectCommand, and then go through Get, Set or Req, which OR
 * the kind mark into the header and call Priority(30). Readers start from Header(), which yields 0
 * for a missing or short frame, and then take BYTE, WORD, DWORD or text arguments at offsets
 * counted from the end of the 4-byte header. The readers do not check bounds themselves. For the
 * codes it lists, a frame that passes IsCorrectRecieveCommand is long enough for them.
 */
package brimerex.co.jp.mobilepanel.PrinterClasses;

import java.nio.charset.Charset;

/**
 * Builds the commands sent to an inkjet printer and reads the frames it sends back.
 *
 * A frame is a 4-byte header followed by its arguments, every value big-endian. The low 16 bits of
 * the header are the command code. The high bits mark its kind: 0x10000000 reads a setting
 * (Get), 0x08000000 writes one (Set) and 0x80000000 asks for an action (Req). The printer answers
 * a Get with the same header and the value; it answers a Set or Req with the header plus ACK_MARK,
 * or refuses it with the header plus NACK_MARK and a WORD reason. Frames that it sends on its own
 * (state changes, warnings, ...) carry the code with no mark.
 *
 * Codes: 0x001-0x010 notices; 0x100-0x11B printer information; 0x300-0x31D requests; 0x400
 * factory default; 0x401-0x418 settings; 0x2400-0x2403 sheet settings. Subclasses add their own.
 */
public class InkjetPrinterCommand extends UICommand {

	/**
	 * The marks are separate high bits OR-ed onto the 16-bit code, so one header holds both the
	 * code and the kind. REQ_MARK is the sign bit and is negative as an int, so every test below
	 * compares the masked header with zero instead of testing for a positive value.
	 */
	public static final int GET_MARK = 0x10000000;
	public static final int SET_MARK = 0x08000000;
	public static final int REQ_MARK = 0x80000000;
	public static final int ACK_MARK = 0x40000000;
	public static final int NACK_MARK = 0x20000000;

	// Printer information
	public static final int CMD_PRODUCT_NAME = 0x100;
	public static final int CMD_FIRMWARE_VERSION = 0x101;
	public static final int CMD_SERIAL_NUMBER = 0x102;
	public static final int CMD_DEVICE_DPI = 0x103;
	public static final int CMD_PRINT_HEADS = 0x104;
	public static final int CMD_INSTALLED_INK = 0x105;
	public static final int CMD_CARTRIDGE_SLOTS = 0x106;
	public static final int CMD_CARTRIDGE_INFO = 0x107;
	public static final int CMD_EXPECTED_INK = 0x108;
	public static final int CMD_MAINTENANCE_GROUP = 0x109;
	public static final int CMD_HEATER_TEMP = 0x10A;
	public static final int CMD_HEAD_HEIGHT = 0x10B;
	public static final int CMD_UI_STATE = 0x10D;
	public static final int CMD_WARNING = 0x10E;
	public static final int CMD_EXTERNAL_DEVICE = 0x10F;
	public static final int CMD_HEATER_STATUS = 0x111;
	public static final int CMD_SENSOR_STATUS = 0x112;
	public static final int CMD_PROGRESS = 0x113;
	public static final int CMD_WORK_AREA = 0x114;
	public static final int CMD_INK_SLOT_ORDER = 0x115;
	public static final int CMD_CURRENT_PRESET = 0x116;
	public static final int CMD_FATAL_ERROR = 0x117;
	public static final int CMD_DRAIN_BOTTLE = 0x118;
	public static final int CMD_SELECTABLE_INK = 0x119;
	public static final int CMD_TOOL_POSITION = 0x11A;
	public static final int CMD_COMMAND_INTERVAL = 0x11B;

	// Notice asking for a Response
	public static final int CMD_RESPONSE = 0x009;

	// Requests
	public static final int CMD_ENTER_MENU = 0x300;
	public static final int CMD_EXIT_MENU = 0x301;
	public static final int CMD_TEST_PATTERN = 0x302;
	public static final int CMD_MAINTENANCE_SEQUENCE = 0x303;
	public static final int CMD_SETUP_SHEET = 0x304;
	public static final int CMD_UNSETUP_SHEET = 0x305;
	public static final int CMD_PAUSE_JOB = 0x306;
	public static final int CMD_RESUME_JOB = 0x307;
	public static final int CMD_CANCEL_JOB = 0x308;
	public static final int CMD_SHEET_CUT = 0x309;
	public static final int CMD_SUB_POWER_ON = 0x30A;
	public static final int CMD_SUB_POWER_OFF = 0x30B;
	public static final int CMD_START_SELECT_HEAD_HEIGHT = 0x30C;
	public static final int CMD_END_SELECT_HEAD_HEIGHT = 0x30D;
	public static final int CMD_RESET_SLEEP_TIMER = 0x30E;
	public static final int CMD_LOAD_PRESET = 0x30F;
	public static final int CMD_SAVE_PRESET = 0x310;
	public static final int CMD_SELECT_INK = 0x311;
	public static final int CMD_START_CURSOR = 0x312;
	public static final int CMD_END_CURSOR = 0x313;
	public static final int CMD_BASE_POINT = 0x314;
	public static final int CMD_MOVE_CURSOR = 0x315;
	public static final int CMD_RESUME_SEQUENCE = 0x316;
	public static final int CMD_CANCEL_SEQUENCE = 0x317;
	public static final int CMD_ENTER_ERROR = 0x318;
	public static final int CMD_SKIP_ERROR = 0x319;
	public static final int CMD_YES = 0x31A;
	public static final int CMD_NO = 0x31B;
	public static final int CMD_START_CURSOR_SHEET_POS = 0x31C;
	public static final int CMD_END_CURSOR_SHEET_POS = 0x31D;
	public static final int CMD_FACTORY_DEFAULT = 0x400;

	// Settings
	public static final int CMD_BIDIR = 0x401;
	public static final int CMD_BIDIR_DETAIL = 0x402;
	public static final int CMD_FEED_CALIBRATION = 0x403;
	public static final int CMD_SCAN_INTERVAL = 0x405;
	public static final int CMD_SHEET_VACUUM = 0x406;
	public static final int CMD_SCAN_MOTION = 0x407;
	public static final int CMD_SHEET_RELEASE = 0x408;
	public static final int CMD_SLEEP_INTERVAL = 0x40A;
	public static final int CMD_DRYING_FEED = 0x40B;
	public static final int CMD_PREHEATING = 0x40C;
	public static final int CMD_OPTION_HEATER = 0x40D;
	public static final int CMD_BLOWER_FAN = 0x40E;
	public static final int CMD_DRYING_TIME = 0x40F;
	public static final int CMD_DATA_PORT = 0x410;
	public static final int CMD_SHEET_LENGTH = 0x412;
	public static final int CMD_HEATER_SETTING = 0x413;
	public static final int CMD_SETUP_SHEET_TYPE = 0x414;
	public static final int CMD_PERIODIC_CLEANING = 0x415;
	public static final int CMD_PRESET_SETTING = 0x416;
	public static final int CMD_HEATER_POWER = 0x417;
	public static final int CMD_PAUSE_BY_INK_EMPTY = 0x418;
	public static final int CMD_OPAQUE_SHEET = 0x2400;
	public static final int CMD_SHEET_POSITION = 0x2401;
	public static final int CMD_SHEET_WIDTH = 0x2402;
	public static final int CMD_SHEET_SIDE_SPACE = 0x2403;

	/**
	 * Both constructors pass their argument to UICommand unchanged. The readers below work on
	 * whatever commandArray() returns afterwards.
	 */
	public InkjetPrinterCommand(String address) {
		super(address);
	}

	public InkjetPrinterCommand(byte[] cmdarray) {
		super(cmdarray);
	}

	//----- frame building

	protected byte[] makeCommandArray(int command) {
		// The header is always four bytes: CMD_DEVICE_DPI | GET_MARK, 0x10000103, becomes 10 00 01
		// 03.
		return makeArgArray(command, 4);
	}

	/**
	 * Writes the low bytes of value, most significant first, and drops any higher bits:
	 * makeArgArray(0x1234, 2) gives 12 34, and makeArgArray(0x1FF, 1) gives FF. Callers here pass
	 * 1, 2 or 4 bytes. A negative value gives its two's-complement bytes, so -1 in two bytes is FF
	 * FF.
	 */
	protected byte[] makeArgArray(int value, int bytes) {
		final byte[] ret = new byte[bytes];
		for (int i = 0; i < bytes; i++) {
			ret[i] = (byte) (value >> (8 * (bytes - 1 - i)));
		}
		return ret;
	}

	/**
	 * Returns a new array holding first's bytes and then second's. Neither input is changed, so
	 * builders can nest calls to lay out arguments in order.
	 */
	protected byte[] connectCommand(byte[] first, byte[] second) {
		final byte[] ret = new byte[first.length + second.length];
		System.arraycopy(first, 0, ret, 0, first.length);
		System.arraycopy(second, 0, ret, first.length, second.length);
		return ret;
	}

	/**
	 * Every frame builder ends by storing the bytes through commandArray(byte[]) and calling
	 * Priority(30). Get, Set and Req differ only in the mark they OR into the header.
	 */
	private void Get(int command) {
		commandArray(makeCommandArray(command | GET_MARK));
		Priority(30);
	}

	/**
	 * The WORD argument follows the header, so GetInkCartridgeInfo(3) builds 10 00 01 07 00 03.
	 */
	private void Get(int command, int wordArg) {
		commandArray(connectCommand(makeCommandArray(command | GET_MARK), makeArgArray(wordArg, 2)));
		Priority(30);
	}

	private void Set(int command, byte[] args) {
		commandArray(connectCommand(makeCommandArray(command | SET_MARK), args));
		Priority(30);
	}

	private void Req(int command, byte[] args) {
		commandArray(connectCommand(makeCommandArray(command | REQ_MARK), args));
		Priority(30);
	}

	//----- reply reading

	private int Header() {
		// A null frame, or one shorter than a header, yields 0. CommandValue then returns 0 and
		// every IsCommand test returns false instead of throwing.
		final byte[] array = commandArray();
		if (array == null || array.length < 4) {
			return 0;
		}
		return DWORDAt(0);
	}

	private int DWORDAt(int index) {
		final byte[] array = commandArray();
		// Each byte is masked to 0-255 before shifting, so Java's sign extension of bytes cannot
		// fill the higher bytes with ones; 00 00 01 2C reads as 300. There is no bounds check, so
		// index + 3 must lie inside the frame.
		return ((array[index] & 0xff) << 24) | ((array[index + 1] & 0xff) << 16)
				| ((array[index + 2] & 0xff) << 8) | (array[index + 3] & 0xff);
	}

	public int CommandValue() {
		// Strips every mark: an ACK to SetBidirAdjust has the header 0x48000401 and gives 0x401.
		return Header() & 0xffff;
	}

	public boolean IsCommandAck() {
		return (Header() & ACK_MARK) != 0;
	}

	public boolean IsCommandNack() {
		return (Header() & NACK_MARK) != 0;
	}

	public boolean IsCommandSet() {
		return (Header() & SET_MARK) != 0;
	}

	public boolean IsCommandReq() {
		return (Header() & REQ_MARK) != 0;
	}

	public boolean IsCorrectRecieveCommand() {
		// The length test must come first. IsCorrectRecvArgLength reads commandArray().length and,
		// for fatal errors, a WORD argument, and && stops before either one on a null or short
		// frame.
		return commandArray() != null && commandArray().length >= 4 && IsCorrectRecvArgLength();
	}

	/**
	 * Each reply must hold the arguments its reader takes. Codes not listed are not checked.
	 */
	public boolean IsCorrectRecvArgLength() {
		// Lengths count the 4-byte header. Each notice code from 1 to 16 shares a case, and so a
		// length rule, with an information code. The switch looks only at the low 16 bits, so a
		// frame with a listed code must meet the same length whatever marks it carries.
		final int length = commandArray().length;
		switch (CommandValue()) {
			case 1: case CMD_UI_STATE:
				return length == 12;
			case 6: case CMD_SENSOR_STATUS:
			case 7: case CMD_PROGRESS:
			case CMD_DEVICE_DPI: case CMD_CARTRIDGE_INFO: case CMD_TOOL_POSITION: case CMD_FEED_CALIBRATION:
				return length == 12;
			case 8: case CMD_WORK_AREA:
				return length == 16;
			case 10: case CMD_INSTALLED_INK:
			case CMD_CURRENT_PRESET: case CMD_COMMAND_INTERVAL: case CMD_SETUP_SHEET_TYPE:
				return length == 6;
			case 16: case CMD_FATAL_ERROR:
				// Bytes 6-7 give how many bytes follow the first 8: with 00 05 there, the frame
				// needs at least 13 bytes. The length >= 8 test runs first, so WORDParam(2) never
				// reads past a short frame.
				return length >= 8 && length >= 8 + WORDParam(2)[1];
			case CMD_PRINT_HEADS: case CMD_CARTRIDGE_SLOTS: case CMD_MAINTENANCE_GROUP: case CMD_HEAD_HEIGHT:
			case CMD_BIDIR: case CMD_SHEET_VACUUM: case CMD_SCAN_MOTION: case CMD_SHEET_RELEASE:
			case CMD_DRYING_FEED: case CMD_PREHEATING: case CMD_OPTION_HEATER: case CMD_BLOWER_FAN:
			case CMD_HEATER_POWER: case CMD_PAUSE_BY_INK_EMPTY: case CMD_OPAQUE_SHEET:
				// Five bytes means the header plus exactly one argument byte.
				return length == 5;
			case CMD_EXPECTED_INK: case CMD_HEATER_TEMP: case CMD_HEATER_SETTING: case CMD_PERIODIC_CLEANING:
			case CMD_SCAN_INTERVAL: case CMD_SLEEP_INTERVAL: case CMD_DRYING_TIME: case CMD_SHEET_LENGTH:
			case CMD_SHEET_POSITION: case CMD_SHEET_WIDTH: case CMD_SHEET_SIDE_SPACE:
				return length == 8;
			case CMD_DRAIN_BOTTLE:
				return length == 10;
			case CMD_BIDIR_DETAIL: case CMD_DATA_PORT:
				// Only the leading 2-byte argument is required, and any bytes after it are
				// accepted.
				return length >= 6;
			case CMD_PRESET_SETTING:
				return length >= 8;
			default:
				// Unlisted codes pass this check without any test of their length.
				return true;
		}
	}

	/**
	 * n signed bytes from offset bytes after the header.
	 */
	public int[] BYTEParam(int n) {
		return BYTEParam(n, 0);
	}

	/**
	 * Values come from Java's signed bytes, so FF reads as -1. Pass each one through
	 * ConvertUnsignedByteValue to get 0-255.
	 */
	public int[] BYTEParam(int n, int offset) {
		final int[] ret = new int[n];
		for (int i = 0; i < n; i++) {
			ret[i] = commandArray()[4 + offset + i];
		}
		return ret;
	}

	/**
	 * n unsigned 16-bit values from offset bytes after the header.
	 */
	public int[] WORDParam(int n) {
		return WORDParam(n, 0);
	}

	public int[] WORDParam(int n, int offset) {
		final int[] ret = new int[n];
		for (int i = 0; i < n; i++) {
			// The offset counts from the first byte after the header, and each value takes two
			// bytes: WORDParam(2, 2) reads frame bytes 6-7 and 8-9.
			ret[i] = ConvertWordValue(commandArray()[4 + offset + i * 2], commandArray()[5 + offset + i * 2]);
		}
		return ret;
	}

	/**
	 * n 32-bit values from offset bytes after the header.
	 */
	public int[] DWORDParam(int n) {
		return DWORDParam(n, 0);
	}

	public int[] DWORDParam(int n, int offset) {
		final int[] ret = new int[n];
		for (int i = 0; i < n; i++) {
			// Results are signed ints, so FF FF FF FE reads as -2.
			ret[i] = DWORDAt(4 + offset + i * 4);
		}
		return ret;
	}

	/**
	 * words WORDs and dwords DWORDs after the header, the WORDs first when wordsFirst is set.
	 */
	public int[] Param(int words, int dwords, boolean wordsFirst) {
		// The result keeps the order the values have in the frame. With words 1, dwords 2 and
		// wordsFirst false, the DWORDs come from offsets 0 and 4, the WORD comes from offset 8,
		// and the result is [d0, d1, w0]. With wordsFirst true, the WORD comes from offset 0, the
		// DWORDs from offsets 2 and 6, and the result is [w0, d0, d1].
		final int[] ret = new int[words + dwords];
		final int[] w = WORDParam(words, wordsFirst ? 0 : dwords * 4);
		final int[] d = DWORDParam(dwords, wordsFirst ? words * 2 : 0);
		System.arraycopy(wordsFirst ? w : d, 0, ret, 0, wordsFirst ? words : dwords);
		System.arraycopy(wordsFirst ? d : w, 0, ret, wordsFirst ? words : dwords, wordsFirst ? dwords : words);
		return ret;
	}

	/**
	 * The text from offset bytes after the header up to a zero byte or the end of the frame.
	 */
	public String StringParam() {
		return StringParam(0);
	}

	public String StringParam(int offset) {
		// Decodes with the platform's default charset, so any non-ASCII text depends on the
		// device's setting.
		return StringParam(offset, Charset.defaultCharset());
	}

	public String StringParam(int offset, Charset charset) {
		final byte[] array = commandArray();
		int end = 4 + offset;
		// Stops at the first zero byte or at the end of the frame, so text without a terminator
		// still ends at the frame's end. The zero byte is never part of the result.
		while (end < array.length && array[end] != 0) {
			end++;
		}
		return new String(array, 4 + offset, end - 4 - offset, charset);
	}

	public static int ConvertWordValue(int high, int low) {
		// Masking lets callers pass sign-extended bytes: ConvertWordValue(0x12, 0x34) is 0x1234,
		// and ConvertWordValue(-1, -2) is 0xFFFE.
		return ((high & 0xff) << 8) | (low & 0xff);
	}

	public static int ConvertSignedWordValue(int word) {
		// Reads the low 16 bits as two's complement: 0xFFFE becomes -2, while 0x7FFF stays 32767.
		return (short) word;
	}

	public static int ConvertUnsignedByteValue(int value) {
		// Undoes BYTEParam's sign, so -1 becomes 255.
		return value & 0xff;
	}

	//----- answer to the printer's notice 9

	public void Response() {
		// The answer is a bare header, 0x40000009, sent as 40 00 00 09. Unlike the builders below,
		// this one also calls isExpectResponse(false).
		commandArray(makeCommandArray(CMD_RESPONSE | ACK_MARK));
		isExpectResponse(false);
		Priority(30);
	}

	//----- Get

	public void GetProductName() { Get(CMD_PRODUCT_NAME); }
	/**
	 * Reads without an argument send the header alone; GetFirmwareVersion, for example, is 10 00
	 * 01 01.
	 */
	public void GetFirmwareVersion() { Get(CMD_FIRMWARE_VERSION); }
	public void GetProductSerialNumber() { Get(CMD_SERIAL_NUMBER); }
	public void GetDeviceDPI() { Get(CMD_DEVICE_DPI); }
	public void GetPrintHeads() { Get(CMD_PRINT_HEADS); }
	public void GetInstalledInk() { Get(CMD_INSTALLED_INK); }
	public void GetInkCartridgeSlots() { Get(CMD_CARTRIDGE_SLOTS); }
	public void GetInkCartridgeInfo(int id) { Get(CMD_CARTRIDGE_INFO, id); }
	public void GetExpectedInk(int id) { Get(CMD_EXPECTED_INK, id); }
	public void GetMaintenanceGroup(int dataType) { Get(CMD_MAINTENANCE_GROUP, dataType); }
	public void GetHeaterTemp(int id) { Get(CMD_HEATER_TEMP, id); }
	public void GetHeadHeight() { Get(CMD_HEAD_HEIGHT); }
	public void GetSelectableInkList() { Get(CMD_SELECTABLE_INK); }
	public void GetUIState() { Get(CMD_UI_STATE); }
	public void GetWarning() { Get(CMD_WARNING); }
	public void GetExternalDevice() { Get(CMD_EXTERNAL_DEVICE); }
	public void GetHeaterStatus(int id) { Get(CMD_HEATER_STATUS, id); }
	public void GetSensorStatus() { Get(CMD_SENSOR_STATUS); }
	public void GetProgress() { Get(CMD_PROGRESS); }
	public void GetWorkArea() { Get(CMD_WORK_AREA); }
	public void GetInkSlotOrder(int kind) { Get(CMD_INK_SLOT_ORDER, kind); }
	public void GetCurrentPreset() { Get(CMD_CURRENT_PRESET); }
	public void GetFatalError() { Get(CMD_FATAL_ERROR); }
	public void GetDrainBottleInfo() { Get(CMD_DRAIN_BOTTLE); }
	public void GetToolPosition() { Get(CMD_TOOL_POSITION); }
	public void GetCommandInterval() { Get(CMD_COMMAND_INTERVAL); }
	public void GetBidirAdjust() { Get(CMD_BIDIR); }
	public void GetBidirDetail(int index) { Get(CMD_BIDIR_DETAIL, index); }
	public void GetFeedCalibration() { Get(CMD_FEED_CALIBRATION); }
	public void GetScanInterval() { Get(CMD_SCAN_INTERVAL); }
	public void GetSheetVacuum() { Get(CMD_SHEET_VACUUM); }
	public void GetScanMotionType() { Get(CMD_SCAN_MOTION); }
	public void GetSheetRelease() { Get(CMD_SHEET_RELEASE); }
	public void GetSleepInterval() { Get(CMD_SLEEP_INTERVAL); }
	public void GetDryingFeed() { Get(CMD_DRYING_FEED); }
	public void GetPreHeatingType() { Get(CMD_PREHEATING); }
	public void GetOptionHeater() { Get(CMD_OPTION_HEATER); }
	public void GetBlowerFan() { Get(CMD_BLOWER_FAN); }
	public void GetDryingTime() { Get(CMD_DRYING_TIME); }
	public void GetDataPort(int dataPortType) { Get(CMD_DATA_PORT, dataPortType); }
	public void GetSheetLength() { Get(CMD_SHEET_LENGTH); }
	public void GetHeaterSetting(int id) { Get(CMD_HEATER_SETTING, id); }
	public void GetSetupSheetType() { Get(CMD_SETUP_SHEET_TYPE); }
	public void GetPeriodicCleaningTerm() { Get(CMD_PERIODIC_CLEANING); }
	public void GetHeaterPower() { Get(CMD_HEATER_POWER); }
	public void GetPauseByInkEmpty() { Get(CMD_PAUSE_BY_INK_EMPTY); }
	public void GetOpaqueSheet() { Get(CMD_OPAQUE_SHEET); }
	public void GetSheetPosition() { Get(CMD_SHEET_POSITION); }
	public void GetSheetWidth() { Get(CMD_SHEET_WIDTH); }
	public void GetSheetSideSpace() { Get(CMD_SHEET_SIDE_SPACE); }

	/**
	 * The frame is the header plus two WORDs, 8 bytes in all: GetPresetSetting(1, 0x401) gives 10
	 * 00 04 16 00 01 04 01.
	 */
	public void GetPresetSetting(int presetNumber, int commandNumber) {
		commandArray(connectCommand(makeCommandArray(CMD_PRESET_SETTING | GET_MARK),
				connectCommand(makeArgArray(presetNumber, 2), makeArgArray(commandNumber, 2))));
		Priority(30);
	}

	//----- Set

	public void SetBidirAdjust(int bidirID) { Set(CMD_BIDIR, makeArgArray(bidirID, 1)); }
	/**
	 * The head bytes follow the WORD id exactly as given, with no count in front of them.
	 */
	public void SetBidirAdjustDetail(int cmd_id, byte[] heads) { Set(CMD_BIDIR_DETAIL, connectCommand(makeArgArray(cmd_id, 2), heads)); }
	/**
	 * Two DWORDs follow the header, making a 12-byte frame.
	 */
	public void SetFeedCalibration(int value, int zero) { Set(CMD_FEED_CALIBRATION, connectCommand(makeArgArray(value, 4), makeArgArray(zero, 4))); }
	public void SetScanInterval(int interval) { Set(CMD_SCAN_INTERVAL, makeArgArray(interval, 4)); }
	public void SetSheetVacuum(int vacuumId) { Set(CMD_SHEET_VACUUM, makeArgArray(vacuumId, 1)); }
	public void SetScanMotionType(int scanId) { Set(CMD_SCAN_MOTION, makeArgArray(scanId, 1)); }
	/**
	 * Booleans go out as a single byte, 1 for true and 0 for false.
	 */
	public void SetSheetRelease(boolean enable) { Set(CMD_SHEET_RELEASE, makeArgArray(enable ? 1 : 0, 1)); }
	public void SetSleepInterval(int interval) { Set(CMD_SLEEP_INTERVAL, makeArgArray(interval, 4)); }
	public void SetDryingFeed(boolean enable) { Set(CMD_DRYING_FEED, makeArgArray(enable ? 1 : 0, 1)); }
	public void SetPreHeatingType(int heaterType) { Set(CMD_PREHEATING, makeArgArray(heaterType, 1)); }
	public void SetOptionHeater(boolean enable) { Set(CMD_OPTION_HEATER, makeArgArray(enable ? 1 : 0, 1)); }
	public void SetBlowerFan(boolean enable) { Set(CMD_BLOWER_FAN, makeArgArray(enable ? 1 : 0, 1)); }
	public void SetDryingTime(int time) { Set(CMD_DRYING_TIME, makeArgArray(time, 4)); }
	public void SetDataPort(int type, byte[] ports) { Set(CMD_DATA_PORT, connectCommand(makeArgArray(type, 2), ports)); }
	public void SetSheetLength(int length) { Set(CMD_SHEET_LENGTH, makeArgArray(length, 4)); }
	public void SetHeaterSetting(int id, int temp) { Set(CMD_HEATER_SETTING, connectCommand(makeArgArray(id, 2), makeArgArray(temp, 2))); }
	public void SetPeriodicCleaningTerm(int term, int detailTerm) { Set(CMD_PERIODIC_CLEANING, connectCommand(makeArgArray(term, 2), makeArgArray(detailTerm, 2))); }
	public void SetHeaterPower(boolean enable) { Set(CMD_HEATER_POWER, makeArgArray(enable ? 1 : 0, 1)); }
	public void SetPauseByInkEmpty(boolean enable) { Set(CMD_PAUSE_BY_INK_EMPTY, makeArgArray(enable ? 1 : 0, 1)); }
	public void SetOpaqueSheet(boolean opaque) { Set(CMD_OPAQUE_SHEET, makeArgArray(opaque ? 1 : 0, 1)); }
	/** With no argument the printer takes the head's current position. */
	public void SetSheetPosition() { Set(CMD_SHEET_POSITION, new byte[0]); }
	/**
	 * The positional overload adds a DWORD, so this frame has 8 bytes instead of the bare 4-byte
	 * header.
	 */
	public void SetSheetPosition(int position) { Set(CMD_SHEET_POSITION, makeArgArray(position, 4)); }
	public void SetSheetWidth(int width) { Set(CMD_SHEET_WIDTH, makeArgArray(width, 4)); }
	public void SetSheetSideSpace(int space) { Set(CMD_SHEET_SIDE_SPACE, makeArgArray(space, 4)); }

	/**
	 * Each value goes out in subParamSize bytes after the WORD preset and WORD setting numbers.
	 */
	public void SetPresetSetting(int presetNumber, int commandNumber, int[] values, int subParamSize) {
		// Each value is cut to its low subParamSize bytes: values {1, 300} with size 2 give 00 01
		// 01 2C. An empty array leaves only the preset and setting WORDs.
		byte[] args = new byte[0];
		for (int value : values) {
			args = connectCommand(args, makeArgArray(value, subParamSize));
		}
		SetPresetSetting(presetNumber, commandNumber, args);
	}

	public void SetPresetSetting(int presetNumber, int commandNumber, byte[] values) {
		// The arguments run preset WORD, then setting WORD, then the value bytes unchanged.
		Set(CMD_PRESET_SETTING, connectCommand(
				connectCommand(makeArgArray(presetNumber, 2), makeArgArray(commandNumber, 2)), values));
	}

	//----- Req

	public void ReqNozzleCheckPrint() { ReqTestPattern(0, 0); }
	/**
	 * Category 1 with detail 0xFFFF gives the frame 80 00 03 03 00 01 FF FF.
	 */
	public void ReqDefaultCleaningHead() { ReqMaintenanceSequence(1, 0xFFFF); }
	/**
	 * ReqNozzleCheckPrint is this call with kind 0 and arg 0, which gives the frame 80 00 03 02 00
	 * 00 00 00.
	 */
	public void ReqTestPattern(int kind, int arg) { Req(CMD_TEST_PATTERN, connectCommand(makeArgArray(kind, 2), makeArgArray(arg, 2))); }
	public void ReqMaintenanceSequence(int cat, int detailCat) { Req(CMD_MAINTENANCE_SEQUENCE, connectCommand(makeArgArray(cat, 2), makeArgArray(detailCat, 2))); }
	public void ReqSetupSheet(int type) { Req(CMD_SETUP_SHEET, makeArgArray(type, 2)); }
	/**
	 * Requests without an argument send only the 4-byte header with REQ_MARK set.
	 */
	public void ReqUnsetupSheet() { Req(CMD_UNSETUP_SHEET, new byte[0]); }
	public void ReqPauseJob() { Req(CMD_PAUSE_JOB, new byte[0]); }
	public void ReqResumeJob() { Req(CMD_RESUME_JOB, new byte[0]); }
	public void ReqCancelJob() { Req(CMD_CANCEL_JOB, new byte[0]); }
	public void ReqSheetCut() { Req(CMD_SHEET_CUT, new byte[0]); }
	public void ReqSubPowerOn(int power) { Req(CMD_SUB_POWER_ON, makeArgArray(power, 1)); }
	public void ReqSubPowerOff() { Req(CMD_SUB_POWER_OFF, new byte[0]); }
	public void ReqStartSelectHeadHeight() { Req(CMD_START_SELECT_HEAD_HEIGHT, new byte[0]); }
	public void ReqEndSelectHeadHeight() { Req(CMD_END_SELECT_HEAD_HEIGHT, new byte[0]); }
	public void ReqResetSleepTimer() { Req(CMD_RESET_SLEEP_TIMER, new byte[0]); }
	public void ReqLoadPreset(int presetID) { Req(CMD_LOAD_PRESET, makeArgArray(presetID, 2)); }
	public void ReqSavePreset(int presetID) { Req(CMD_SAVE_PRESET, makeArgArray(presetID, 2)); }
	public void ReqSelectInk(int type) { Req(CMD_SELECT_INK, makeArgArray(type, 2)); }
	public void ReqFactoryDefault() { Req(CMD_FACTORY_DEFAULT, new byte[0]); }
	public void ReqEnterMenu() { Req(CMD_ENTER_MENU, new byte[0]); }
	public void ReqExitMenu() { Req(CMD_EXIT_MENU, new byte[0]); }
	public void ReqStartCursor() { Req(CMD_START_CURSOR, new byte[0]); }
	public void ReqEndCursor() { Req(CMD_END_CURSOR, new byte[0]); }
	/**
	 * A WORD move code is followed by one byte, 1 for forward, making a 7-byte frame.
	 */
	public void ReqMoveCursor(int move_command, boolean forward) { Req(CMD_MOVE_CURSOR, connectCommand(makeArgArray(move_command, 2), makeArgArray(forward ? 1 : 0, 1))); }
	/**
	 * Two DWORDs follow the header, making a 12-byte frame. The overload without arguments sends
	 * the header alone.
	 */
	public void ReqBasePoint(int first, int second) { Req(CMD_BASE_POINT, connectCommand(makeArgArray(first, 4), makeArgArray(second, 4))); }
	/** With no argument the printer takes the head's current position. */
	public void ReqBasePoint() { Req(CMD_BASE_POINT, new byte[0]); }
	public void ReqResumeSequence() { Req(CMD_RESUME_SEQUENCE, new byte[0]); }
	public void ReqCancelSequence() { Req(CMD_CANCEL_SEQUENCE, new byte[0]); }
	public void ReqEnterError(int cmd_id) { Req(CMD_ENTER_ERROR, makeArgArray(cmd_id, 2)); }
	public void ReqSkipError() { Req(CMD_SKIP_ERROR, new byte[0]); }
	public void ReqYes() { Req(CMD_YES, new byte[0]); }
	public void ReqNo() { Req(CMD_NO, new byte[0]); }
	public void ReqStartCursorSheetPos() { Req(CMD_START_CURSOR_SHEET_POS, new byte[0]); }
	public void ReqEndCursorSheetPos() { Req(CMD_END_CURSOR_SHEET_POS, new byte[0]); }
}
