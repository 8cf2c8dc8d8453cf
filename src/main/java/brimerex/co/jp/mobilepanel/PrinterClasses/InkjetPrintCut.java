/*
 * Keeps a local copy of the cutting settings of an inkjet print-and-cut device, both the live
 * values and eight numbered preset slots, and builds the requests that read or change them. The
 * public Get and Set methods each build an InkjetPrintCutCommand for Address() and hand it to the
 * inherited AddCommand; none of them write the cached fields. Raw replies enter through
 * onCommandReceived. onRecvCommandInterpret or onPresetSetting then decode the parameters, store
 * them in the m_ fields or the Preset array, and return a UIMessage from makeGotParamMessage
 * naming what changed. The plain accessors read those cached values, so they show constructor or
 * Preset defaults until a matching reply has been processed.
 */
package brimerex.co.jp.mobilepanel.PrinterClasses;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Command codes and preset sub-codes not handled here fall back to the InkjetPrinter versions, so
 * the base class settings stay handled alongside the cut settings.
 */
public class InkjetPrintCut extends InkjetPrinter {
	private boolean m_bEdgeDetection;
	/**
	 * Two-element arrays: index 0 holds the x argument and index 1 the y argument of the matching
	 * reply handler.
	 */
	private int[] m_printCutAdjust;
	private int[] m_cropCutAdjust;
	/**
	 * Index 0 holds the scan calibration and index 1 the feed calibration, each stored as the
	 * received value minus the zero reference sent with it.
	 */
	private int[] m_cutCalibration;
	private boolean m_bPrefeed;
	/**
	 * Backs PrioritizeCutCommand and is set from CMD_PRIORITIZE_CUT_COMMAND replies.
	 */
	private boolean m_bPrintCutCommand;
	private boolean m_bAutoEnvMatch;
	private int m_cutForce;
	private int m_cutterOffset;
	private int m_cutSpeed;
	private int m_upSpeed;
	private boolean m_bPrintCutDryingFeed;
	private int m_printCutDryingTime;
	private boolean m_bOverCut;
	/**
	 * One preset slot's copy of the cut settings, filled by the onPreset...Setting handlers;
	 * cutSpeed starts at 1 while the other numbers start at 0, and each instance creates its own
	 * arrays, so slots never share adjust or calibration storage.
	 */
	class Preset
	{
		boolean edgeDetection = false;
		int cutForce = 0;
		int cutSpeed = 1;
		int cutterOffset = 0;
		int upSpeed = 0;
		int[] printCutAdjust = {0,0};
		int[] cropCutAdjust = {0,0};;
		int[] cutCalibration = {0,0};
		boolean printCutDryingFeed = false;
		int printCutDryingTime = 0;
	}
	/**
	 * Sized to eight by the constructor; its length is the bound checked by IsExistPresetID and
	 * onPresetSetting, so valid slot ids are 0 to 7.
	 */
	private InkjetPrintCut.Preset[] m_PresetSettings;
	
	public InkjetPrintCut(String strName, String strAddress, String strModel, PriorityBlockingQueue commands) 
	{
		super(strName,strAddress, strModel, commands);
		// Start-up values hold until the device reports its own; for example CutForce() returns 50
		// and CutSpeed() 300 before any CMD_CUT_FORCE or CMD_CUT_SPEED reply is processed.
		m_bEdgeDetection = false;
		m_printCutAdjust = new int[]{0,0};
		m_cropCutAdjust = new int[]{0,0};
		m_cutCalibration = new int[]{0,0};
		m_bPrefeed = false;
		m_bPrintCutCommand = false;
		m_bAutoEnvMatch = false;
		m_cutForce = 50;
		m_cutterOffset = 250;
		m_cutSpeed = 300;
		m_upSpeed = 300;
		m_bPrintCutDryingFeed = false;
		m_printCutDryingTime = 0;
		m_bOverCut = false;

		// A separate Preset per slot, so a write to one index never shows in another.
		m_PresetSettings = new Preset[]{
				new Preset(),new Preset(),new Preset(),new Preset(),
				new Preset(),new Preset(),new Preset(),new Preset(),
		};
	}

	/**
	 * The accessors below return the last value cached from a reply, or the constructor default;
	 * they never query the device.
	 */
	public boolean EdgeDetection()
	{
		return m_bEdgeDetection;
	}
	/**
	 * Returns the cached array itself rather than a copy, so a caller that writes into it changes
	 * what later calls see.
	 */
	public int[] PrintCutAdjust()
	{
		return m_printCutAdjust;
	}
	public int[] CropCutAdjust()
	{
		return m_cropCutAdjust;
	}
	public int[] CutCalibration()
	{
		return m_cutCalibration;
	}
	public boolean PreFeed()
	{
		return m_bPrefeed;
	}
	public boolean PrioritizeCutCommand()
	{
		return m_bPrintCutCommand;
	}
	public boolean AutoEnvironmentMatch()
	{
		return m_bAutoEnvMatch;
	}
	public int CutForce()
	{
		return m_cutForce;
	}
	public int CutterOffset()
	{
		return m_cutterOffset;
	}
	public int CutSpeed()
	{
		return m_cutSpeed;
	}
	public int CutUpSpeed()
	{
		return m_upSpeed;
	}
	public boolean PrintCutDryingFeed()
	{
		return m_bPrintCutDryingFeed;
	}
	public int PrintCutDryingTime()
	{
		return m_printCutDryingTime;
	}
	public boolean OverCut()
	{
		return m_bOverCut;
	}

	private boolean IsExistPresetID(int iPreset)
	{
		// True only for 0 <= iPreset < 8; for example -1 and 8 both return false.
		if( (iPreset < 0)||(m_PresetSettings.length <= iPreset) )
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	/**
	 * Preset getters share one rule: an id outside the range yields a neutral value (false, 0, or
	 * null for arrays) instead of throwing, so a caller cannot tell a stored 0 from a bad id.
	 */
	public boolean PresetEdigeDetection(int iPreset)
	{
		if( !IsExistPresetID(iPreset) ){return false;}
		else{return m_PresetSettings[iPreset].edgeDetection;}
	}
	public int PresetCutForce(int iPreset)
	{
		if( !IsExistPresetID(iPreset) ){return 0;}
		else{return m_PresetSettings[iPreset].cutForce;}
	}
	public int PresetCutSpeed(int iPreset)
	{
		if( !IsExistPresetID(iPreset) ){return 0;}
		else{return m_PresetSettings[iPreset].cutSpeed;}
	}
	public int PresetCutterOffset(int iPreset)
	{
		if( !IsExistPresetID(iPreset) ){return 0;}
		else{return m_PresetSettings[iPreset].cutterOffset;}
	}
	public int PresetCutUpSpeed(int iPreset)
	{
		if( !IsExistPresetID(iPreset) ){return 0;}
		else{return m_PresetSettings[iPreset].upSpeed;}
	}
	/**
	 * Null on a bad id, so callers must check before indexing; on success the slot's own array is
	 * returned, not a copy.
	 */
	public int[] PresetPrintCutAdjust(int iPreset)
	{
		if( !IsExistPresetID(iPreset) ){return null;}
		else{return m_PresetSettings[iPreset].printCutAdjust;}
	}
	public int[] PresetCropCutAdjust(int iPreset)
	{
		if( !IsExistPresetID(iPreset) ){return null;}
		else{return m_PresetSettings[iPreset].cropCutAdjust;}
	}
	public int[] PresetCutCalibration(int iPreset)
	{
		if( !IsExistPresetID(iPreset) ){return null;}
		else{return m_PresetSettings[iPreset].cutCalibration;}
	}
	public boolean PresetPrintCutDryingFeed(int iPreset)
	{
		if( !IsExistPresetID(iPreset) ){return false;}
		else{return m_PresetSettings[iPreset].printCutDryingFeed;}
	}
	public int PresetPrintCutDryingTime(int iPreset)
	{
		if( !IsExistPresetID(iPreset) ){return 0;}
		else{return m_PresetSettings[iPreset].printCutDryingTime;}
	}

	/**
	 * Wraps the raw reply bytes in an InkjetPrintCutCommand so the cut command codes can be
	 * recognised, then passes it to the inherited ProcessReceivedCommand, whose message is
	 * returned unchanged.
	 */
	public UIMessage onCommandReceived(byte[] pRecvStream) 
	{
		//Interpret command
		InkjetPrinterCommand command = new InkjetPrintCutCommand(pRecvStream);
		return ProcessReceivedCommand(command);
	}
		
	//Process received command
	protected UIMessage onRecvCommandInterpret(InkjetPrinterCommand command)
	{
		// Dispatches on the reply's command code; each branch decodes a fixed parameter shape (one
		// BYTE, one WORD, one DWORD or two DWORDs) and passes it to a handler that updates the
		// cache.
		switch(command.CommandValue())
		{
		case InkjetPrintCutCommand.CMD_EDGE_DETECTION: //GET EDGE DETECTION
			// A flag byte counts as enabled only when it equals 1; 0 and any other byte value give
			// false.
			return onEdgeDetectionSetting(command.BYTEParam(1)[0] == 1 ? true : false);
		case InkjetPrintCutCommand.CMD_PRINT_CUT_ADJUST: //GET PRINT CUT ADJUST
			{
				// The two DWORDs arrive y first: values[0] goes to the y argument and values[1] to
				// x. For DWORDs {7, -3}, x becomes -3 and y 7, the same order
				// SetPresetPrintCutAdjust sends as {y,x}.
				int[] values = command.DWORDParam(2);
				return onPrintCutAdjustSetting(values[1], values[0]);
			}
		case InkjetPrintCutCommand.CMD_CROP_CUT_ADJUST: //GET CROP CUT ADJUST
			{
				int[] values = command.DWORDParam(2);
				return onCropCutAdjustSetting(values[1], values[0]);
			}
		case InkjetPrintCutCommand.CMD_CUT_FEED_CALIBRATION: //GET CUT FEED CALIBRATION
			{
				// Calibration replies carry a value and then a zero reference, and the handler
				// keeps their difference; for example {9975, 10000} stores -25.
				int[] values = command.DWORDParam(2);
				return onCutFeedCalibrationSetting(values[0], values[1]);
			}
		case InkjetPrintCutCommand.CMD_CUT_SCAN_CALIBRATION: //GET CUT SCAN CALIBRATION
			{
				int[] values = command.DWORDParam(2);
				return onCutScanCalibrationSetting(values[0], values[1]);
			}
		case InkjetPrintCutCommand.CMD_PREFEED: //GET PREFEED
			return onPrefeedSetting(command.BYTEParam(1)[0] == 1 ? true : false);
		case InkjetPrintCutCommand.CMD_PRIORITIZE_CUT_COMMAND: //GET PRIORITIZE CUT COMMAND
			return onPrioritizeCutCommandSetting(command.BYTEParam(1)[0] == 1 ? true : false);
		case InkjetPrintCutCommand.CMD_AUTO_ENV_MATCH: //GET AUTO ENVIRONMENT MATCH
			return onAutoEnvironmentMatchSetting(command.BYTEParam(1)[0] == 1 ? true : false);
		case InkjetPrintCutCommand.CMD_CUT_FORCE: //GET CUT FORCE
			// The WORD is passed on as an int without any range check, so the cache holds whatever
			// the device sent.
			return onCutForceSetting(command.WORDParam(1)[0]);
		case InkjetPrintCutCommand.CMD_CUTTER_OFFSET: //GET CUTTER OFFSET
			return onCutterOffsetSetting(command.WORDParam(1)[0]);
		case InkjetPrintCutCommand.CMD_CUT_SPEED: //GET CUT SPEED
			return onCutSpeedSetting(command.WORDParam(1)[0]);
		case InkjetPrintCutCommand.CMD_CUT_UP_SPEED: //GET CUT UP SPEED
			return onCutUpSpeedSetting(command.WORDParam(1)[0]);
		case InkjetPrintCutCommand.CMD_PRINT_CUT_DRYING_FEED: //GET PRINT CUT DRYING FEED
			return onPrintCutDryingFeed(command.BYTEParam(1)[0] == 1 ? true : false);
		case InkjetPrintCutCommand.CMD_PRINT_CUT_DRYING_TIME: //GET PRINT CUT DRYING TIME
			// Drying time is read as a DWORD, unlike the WORD-sized cut force, offset and speeds.
			return onPrintCutDryingTimeSetting(command.DWORDParam(1)[0]);
		case InkjetPrintCutCommand.CMD_OVERCUT: //GET OVER CUT
			return onOverCutSetting(command.BYTEParam(1)[0] == 1 ? true : false);
		default: //Unknown command
			// Codes this class does not know go to InkjetPrinter, and its result is returned as
			// is.
			return super.onRecvCommandInterpret(command);
		}
	}
	
	protected UIMessage onEdgeDetectionSetting(boolean bEnable)
	{
		m_bEdgeDetection = bEnable;
		return makeGotParamMessage(InkjetPrintCutUIState.MESSAGE_ARG_EDGE_DETECTION);
	}
	protected UIMessage onPrintCutAdjustSetting(int x, int y)
	{
		// Overwrites the elements in place, so an array obtained earlier from PrintCutAdjust()
		// also sees the new values.
		m_printCutAdjust[0] = x;
		m_printCutAdjust[1] = y;
		return makeGotParamMessage(InkjetPrintCutUIState.MESSAGE_ARG_PRINT_CUT_ADJUST);		
	}
	protected UIMessage onCropCutAdjustSetting(int x, int y)
	{
		m_cropCutAdjust[0] = x;
		m_cropCutAdjust[1] = y;
		return makeGotParamMessage(InkjetPrintCutUIState.MESSAGE_ARG_CROP_CUT_ADJUST);		
	}
	/**
	 * Writes index 1 (feed) of m_cutCalibration; the scan handler below writes index 0, so the two
	 * replies fill one shared array independently.
	 */
	protected UIMessage onCutFeedCalibrationSetting(int value, int zero)
	{
		m_cutCalibration[1] = value -  zero;
		return makeGotParamMessage(InkjetPrintCutUIState.MESSAGE_ARG_CUT_FEED_CALIBRATION);		
	}
	protected UIMessage onCutScanCalibrationSetting(int value, int zero)
	{
		m_cutCalibration[0] = value -  zero;
		return makeGotParamMessage(InkjetPrintCutUIState.MESSAGE_ARG_CUT_SCAN_CALIBRATION);		
	}
	protected UIMessage onPrefeedSetting(boolean bEnable)
	{
		m_bPrefeed = bEnable;
		return makeGotParamMessage(InkjetPrintCutUIState.MESSAGE_ARG_PREFEED);		
	}
	protected UIMessage onPrioritizeCutCommandSetting(boolean bEnable)
	{
		m_bPrintCutCommand = bEnable;
		return makeGotParamMessage(InkjetPrintCutUIState.MESSAGE_ARG_PRIORITIZE_CUT_COMMAND);		
	}
	protected UIMessage onAutoEnvironmentMatchSetting(boolean bEnable)
	{
		m_bAutoEnvMatch = bEnable;
		return makeGotParamMessage(InkjetPrintCutUIState.MESSAGE_ARG_AUTO_ENV_MATCH);		
	}
	protected UIMessage onCutForceSetting(int value)
	{
		m_cutForce = value;
		return makeGotParamMessage(InkjetPrintCutUIState.MESSAGE_ARG_CUT_FORCE);		
	}
	protected UIMessage onCutterOffsetSetting(int value)
	{
		m_cutterOffset = value;
		return makeGotParamMessage(InkjetPrintCutUIState.MESSAGE_ARG_CUTTER_OFFSET);		
	}
	protected UIMessage onCutSpeedSetting(int value)
	{
		m_cutSpeed = value;
		return makeGotParamMessage(InkjetPrintCutUIState.MESSAGE_ARG_CUT_SPEED);		
	}
	protected UIMessage onCutUpSpeedSetting(int value)
	{
		m_upSpeed = value;
		return makeGotParamMessage(InkjetPrintCutUIState.MESSAGE_ARG_CUT_UP_SPEED);		
	}
	protected UIMessage onPrintCutDryingFeed(boolean bEnable)
	{
		m_bPrintCutDryingFeed = bEnable;
		return makeGotParamMessage(InkjetPrintCutUIState.MESSAGE_ARG_PRINT_CUT_DRYING_FEED);		
	}
	protected UIMessage onPrintCutDryingTimeSetting(int value)
	{
		m_printCutDryingTime = value;
		return makeGotParamMessage(InkjetPrintCutUIState.MESSAGE_ARG_PRINT_CUT_DRYING_TIME);		
	}
	protected UIMessage onOverCutSetting(boolean bEnable)
	{
		m_bOverCut = bEnable;
		return makeGotParamMessage(InkjetPrintCutUIState.MESSAGE_ARG_OVERCUT);		
	}

	/**
	 * Handles a preset reply already split into a slot id and a sub-code. Out-of-range ids return
	 * null without touching any slot, which is what lets the onPreset...Setting handlers index
	 * m_PresetSettings without their own checks. Parameters are read with a second argument of 4
	 * in each case, unlike the live-setting replies.
	 */
	protected UIMessage onPresetSetting(int iPreset, int cmdValue, InkjetPrinterCommand command)
	{
		if( (0 <= iPreset)&&(m_PresetSettings.length > iPreset) )
		{
			switch( cmdValue )
			{
			case InkjetPrintCutCommand.ARG_PRESET_EDGE_DETECTION: //GET PRESET / EDGE DETECTION
				return onPresetEdigeDetectionSetting(iPreset, command.BYTEParam(1,4)[0] == 1 ? true : false);
			case InkjetPrintCutCommand.ARG_PRESET_CUT_FORCE: //GET PRESET / CUT FORCE
				return onPresetCutForceSetting(iPreset, command.WORDParam(1,4)[0]);
			case InkjetPrintCutCommand.ARG_PRESET_CUT_SPEED: //GET PRESET / CUT SPEED
				return onPresetCutSpeedSetting(iPreset, command.WORDParam(1,4)[0]);
			case InkjetPrintCutCommand.ARG_PRESET_CUTTER_OFFSET: //GET PRESET / CUTTER OFFSET
				return onPresetCutterOffsetSetting(iPreset, command.WORDParam(1,4)[0]);
			case InkjetPrintCutCommand.ARG_PRESET_CUT_UP_SPEED: //GET PRESET / CUT UP SPEED
				return onPresetCutUpSpeedSetting(iPreset, command.WORDParam(1,4)[0]);
			case InkjetPrintCutCommand.ARG_PRESET_PRINT_CUT_ADJUST: //GET PRESET / PRINT CUT ADJUST
				{
					int[] values = command.DWORDParam(2,4);
					// Same y-then-x order as the live print cut adjust reply.
					return onPresetPrintCutAdjustSetting(iPreset, values[1], values[0]);
				}
			case InkjetPrintCutCommand.ARG_PRESET_CROP_CUT_ADJUST: //GET PRESET / CROP CUT ADJUST
				{
					int[] values = command.DWORDParam(2,4);
					return onPresetCropCutAdjustSetting(iPreset, values[1], values[0]);
				}
			case InkjetPrintCutCommand.ARG_PRESET_CUT_FEED_CALIBRATION: //GET PRESET / CUT CALIBRATION FEED
				{
					int[] values = command.DWORDParam(2,4);
					// Value minus zero reference, as for the live values; {10030, 10000} stores 30
					// in the slot's cutCalibration[1].
					return onPresetCutFeedCalibrationSetting(iPreset, values[0], values[1]);
				}
			case InkjetPrintCutCommand.ARG_PRESET_CUT_SCAN_CALIBRATION: //GET PRESET / CUT CALIBRATION SCAN
				{
					int[] values = command.DWORDParam(2,4);
					return onPresetCutScanCalibrationSetting(iPreset, values[0], values[1]);
				}
			case InkjetPrintCutCommand.ARG_PRESET_PRINT_CUT_DRYING_FEED: //GET PRESET / PRINT CUT DRYING FEED
				return onPresetPrintCutDryingFeed(iPreset, command.BYTEParam(1,4)[0] == 1 ? true : false);
			case InkjetPrintCutCommand.ARG_PRESET_PRINT_CUT_DRYING_TIME: //GET PRESET / PRINT CUT DRYING TIME
				return onPresetPrintCutDryingTimeSetting(iPreset, command.DWORDParam(1,4)[0]);
			default:
				// Sub-codes not defined for cut presets go to the base class handler.
				return super.onPresetSetting(iPreset, cmdValue, command);
			}
		}
		else return null;
	}
	/**
	 * Preset handlers report with the generic base preset argument and put the specific setting in
	 * optionalInfo, so a listener must read both to know which field changed. They do not check
	 * iPreset, so calling them directly with an id outside 0 to 7 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected UIMessage onPresetEdigeDetectionSetting(int iPreset, boolean bEnable)
	{
		m_PresetSettings[iPreset].edgeDetection = bEnable;
		UIMessage um = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		um.optionalInfo = InkjetPrintCutUIState.MESSAGE_ARG_EDGE_DETECTION;
		return um;		
	}
	protected UIMessage onPresetCutForceSetting(int iPreset, int value)
	{
		m_PresetSettings[iPreset].cutForce = value;
		UIMessage um = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		um.optionalInfo = InkjetPrintCutUIState.MESSAGE_ARG_CUT_FORCE;
		return um;		
	}
	protected UIMessage onPresetCutSpeedSetting(int iPreset, int value)
	{
		m_PresetSettings[iPreset].cutSpeed = value;
		UIMessage um = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		um.optionalInfo = InkjetPrintCutUIState.MESSAGE_ARG_CUT_SPEED;
		return um;		
	}
	protected UIMessage onPresetCutterOffsetSetting(int iPreset, int value)
	{
		m_PresetSettings[iPreset].cutterOffset = value;
		UIMessage um = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		um.optionalInfo = InkjetPrintCutUIState.MESSAGE_ARG_CUTTER_OFFSET;
		return um;		
	}
	protected UIMessage onPresetCutUpSpeedSetting(int iPreset, int value)
	{
		m_PresetSettings[iPreset].upSpeed = value;
		UIMessage um = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		um.optionalInfo = InkjetPrintCutUIState.MESSAGE_ARG_CUT_UP_SPEED;
		return um;		
	}
	protected UIMessage onPresetPrintCutAdjustSetting(int iPreset, int x, int y)
	{
		m_PresetSettings[iPreset].printCutAdjust[0] = x;
		m_PresetSettings[iPreset].printCutAdjust[1] = y;
		UIMessage um = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		um.optionalInfo = InkjetPrintCutUIState.MESSAGE_ARG_PRINT_CUT_ADJUST;
		return um;		
	}
	protected UIMessage onPresetCropCutAdjustSetting(int iPreset, int x, int y)
	{
		m_PresetSettings[iPreset].cropCutAdjust[0] = x;
		m_PresetSettings[iPreset].cropCutAdjust[1] = y;
		UIMessage um = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		um.optionalInfo = InkjetPrintCutUIState.MESSAGE_ARG_CROP_CUT_ADJUST;
		return um;		
	}
	/**
	 * Like onCutFeedCalibrationSetting, stores value minus zero in index 1 of the slot's own
	 * array, leaving index 0 (scan) untouched.
	 */
	protected UIMessage onPresetCutFeedCalibrationSetting(int iPreset, int value, int zero)
	{
		m_PresetSettings[iPreset].cutCalibration[1] = value -  zero;
		UIMessage um = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		um.optionalInfo = InkjetPrintCutUIState.MESSAGE_ARG_CUT_FEED_CALIBRATION;
		return um;		
	}
	protected UIMessage onPresetCutScanCalibrationSetting(int iPreset, int value, int zero)
	{
		m_PresetSettings[iPreset].cutCalibration[0] = value -  zero;
		UIMessage um = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		um.optionalInfo = InkjetPrintCutUIState.MESSAGE_ARG_CUT_SCAN_CALIBRATION;
		return um;		
	}
	protected UIMessage onPresetPrintCutDryingFeed(int iPreset, boolean bDryingFeed)
	{
		m_PresetSettings[iPreset].printCutDryingFeed = bDryingFeed;
		UIMessage um = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		um.optionalInfo = InkjetPrintCutUIState.MESSAGE_ARG_PRINT_CUT_DRYING_FEED;
		return um;
	}
	protected UIMessage onPresetPrintCutDryingTimeSetting(int iPreset, int value)
	{
		m_PresetSettings[iPreset].printCutDryingTime = value;
		UIMessage um = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		um.optionalInfo = InkjetPrintCutUIState.MESSAGE_ARG_PRINT_CUT_DRYING_TIME;
		return um;
	}
	
	////////////////////////////////////////////////////////////////////////////
	//COMMANDS FOR INKJET PRINTCUT PRINTER
	public void ReqTestCut()
	{
		// Only queues the request; no test-cut reply is handled in this class, so nothing in the
		// cache changes.
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.ReqTestCut();
		AddCommand(command);
	}
	public void GetEdgeDetection()
	{
		// Each Get method queues a read request; the cached field changes only when the matching
		// reply is decoded by onRecvCommandInterpret.
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.GetEdgeDetection();
		AddCommand(command);
	}
	public void GetPrintCutAdjust()
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.GetPrintCutAdjust();
		AddCommand(command);
	}
	public void GetCropCutAdjust()
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.GetCropCutAdjust();
		AddCommand(command);
	}
	public void GetCutFeedCalibration()
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.GetCutFeedCalibration();
		AddCommand(command);
	}
	public void GetCutScanCalibration()
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.GetCutScanCalibration();
		AddCommand(command);
	}
	public void GetPrefeed()
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.GetPrefeed();
		AddCommand(command);
	}
	public void GetPrioritizeCutCommand()
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.GetPrioritizeCutCommand();
		AddCommand(command);
	}
	public void GetAutoEnvironmentMatch()
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.GetAutoEnvironmentMatch();
		AddCommand(command);
	}
	public void GetCutForce()
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.GetCutForce();
		AddCommand(command);
	}
	public void GetCutterOffset()
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.GetCutterOffset();
		AddCommand(command);
	}
	public void GetCutSpeed()
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.GetCutSpeed();
		AddCommand(command);
	}
	public void GetCutUpSpeed()
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.GetCutUpSpeed();
		AddCommand(command);
	}
	public void GetPrintCutDryingFeed()
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.GetPrintCutDryingFeed();
		AddCommand(command);
	}
	public void GetPrintCutDryingTime()
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.GetPrintCutDryingTime();
		AddCommand(command);
	}
	public void GetOverCut()
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.GetOverCut();
		AddCommand(command);
	}
	/**
	 * Preset reads go through the inherited GetPresetSetting with the cut sub-code; the reply for
	 * that sub-code is decoded in onPresetSetting.
	 */
	public void GetPresetEdgeDetection(int iPreset)
	{
		GetPresetSetting(iPreset,InkjetPrintCutCommand.ARG_PRESET_EDGE_DETECTION);
	}
	public void GetPresetCutForce(int iPreset)
	{
		GetPresetSetting(iPreset,InkjetPrintCutCommand.ARG_PRESET_CUT_FORCE);
	}
	public void GetPresetCutSpeed(int iPreset)
	{
		GetPresetSetting(iPreset,InkjetPrintCutCommand.ARG_PRESET_CUT_SPEED);
	}
	public void GetPresetCutterOffset(int iPreset)
	{
		GetPresetSetting(iPreset,InkjetPrintCutCommand.ARG_PRESET_CUTTER_OFFSET);
	}
	public void GetPresetCutUpSpeed(int iPreset)
	{
		GetPresetSetting(iPreset,InkjetPrintCutCommand.ARG_PRESET_CUT_UP_SPEED);
	}
	public void GetPresetPrintCutAdjust(int iPreset)
	{
		GetPresetSetting(iPreset,InkjetPrintCutCommand.ARG_PRESET_PRINT_CUT_ADJUST);
	}
	public void GetPresetCropCutAdjust(int iPreset)
	{
		GetPresetSetting(iPreset,InkjetPrintCutCommand.ARG_PRESET_CROP_CUT_ADJUST);
	}
	public void GetPresetCutFeedCalibration(int iPreset)
	{
		GetPresetSetting(iPreset,InkjetPrintCutCommand.ARG_PRESET_CUT_FEED_CALIBRATION);
	}
	public void GetPresetCutScanCalibration(int iPreset)
	{
		GetPresetSetting(iPreset,InkjetPrintCutCommand.ARG_PRESET_CUT_SCAN_CALIBRATION);
	}
	public void GetPresetPrintCutDryingFeed(int iPreset)
	{
		GetPresetSetting(iPreset,InkjetPrintCutCommand.ARG_PRESET_PRINT_CUT_DRYING_FEED);
	}
	public void GetPresetPrintCutDryingTime(int iPreset)
	{
		GetPresetSetting(iPreset,InkjetPrintCutCommand.ARG_PRESET_PRINT_CUT_DRYING_TIME);
	}

	public void SetEdgeDetection(boolean bEnable)
	{
		// Set methods only queue the change; the cache is not written here, so accessors keep the
		// old value until a reply for the setting is processed.
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.SetEdgeDetection(bEnable);
		AddCommand(command);		
	}
	public void SetPrintCutAdjust(int x, int y)
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.SetPrintCutAdjust(x, y);
		AddCommand(command);		
	}
	public void SetCropCutAdjust(int x, int y)
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.SetCropCutAdjust(x, y);
		AddCommand(command);		
	}
	/**
	 * Adds 10000 and sends 10000 as the zero reference; for example -25 goes out as 9975 and
	 * 10000, and a reply with that pair decodes back to -25.
	 */
	public void SetCutFeedCalibration(int value)
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.SetCutFeedCalibration(value + 10000, 10000);
		AddCommand(command);		
	}
	public void SetCutScanCalibration(int value)
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.SetCutScanCalibration(value + 10000, 10000);
		AddCommand(command);		
	}
	public void SetPrefeed(boolean bEnable)
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.SetPrefeed(bEnable);
		AddCommand(command);		
	}
	public void SetPrioritizeCutCommand(boolean bEnable)
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.SetPrioritizeCutCommand(bEnable);
		AddCommand(command);		
	}
	public void SetAutoEnvironmentMatch(boolean bEnable)
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.SetAutoEnvironmentMatch(bEnable);
		AddCommand(command);		
	}
	public void SetCutForce(int value)
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.SetCutForce(value);
		AddCommand(command);		
	}
	public void SetCutterOffset(int value)
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.SetCutterOffset(value);
		AddCommand(command);		
	}
	public void SetCutSpeed(int value)
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.SetCutSpeed(value);
		AddCommand(command);		
	}
	public void SetCutUpSpeed(int value)
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.SetCutUpSpeed(value);
		AddCommand(command);		
	}
	public void SetPrintCutDryingFeed(boolean bEnable)
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.SetPrintCutDryingFeed(bEnable);
		AddCommand(command);		
	}
	public void SetPrintCutDryingTime(int value)
	{
	
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.SetPrintCutDryingTime(value);
		AddCommand(command);		
	}
	public void SetOverCut(boolean bEnable)
	{
		InkjetPrintCutCommand command = new InkjetPrintCutCommand(Address());
		command.SetOverCut(bEnable);
		AddCommand(command);		
	}

	public void SetPresetEdgeDetection(int iPreset,boolean bEnable)
	{
		// The last SetPresetSetting argument 1, 2 or 4 lines up with the BYTEParam, WORDParam or
		// DWORDParam read used for the same sub-code in onPresetSetting; keep the two in step when
		// adding a setting.
		int[] param = {bEnable ? 1 : 0};
		SetPresetSetting(iPreset, InkjetPrintCutCommand.ARG_PRESET_EDGE_DETECTION , param, 1);
	}
	public void SetPresetCutForce(int iPreset, int value)
	{
		int[] param = {value};
		SetPresetSetting(iPreset, InkjetPrintCutCommand.ARG_PRESET_CUT_FORCE , param, 2);
	}
	public void SetPresetCutSpeed(int iPreset, int value)
	{
		int[] param = {value};
		SetPresetSetting(iPreset, InkjetPrintCutCommand.ARG_PRESET_CUT_SPEED , param, 2);
	}
	public void SetPresetCutterOffset(int iPreset, int value)
	{
		int[] param = {value};
		SetPresetSetting(iPreset, InkjetPrintCutCommand.ARG_PRESET_CUTTER_OFFSET , param, 2);
	}
	public void SetPresetCutUpSpeed(int iPreset, int value)
	{
		int[] param = {value};
		SetPresetSetting(iPreset, InkjetPrintCutCommand.ARG_PRESET_CUT_UP_SPEED , param, 2);
	}
	public void SetPresetPrintCutAdjust(int iPreset, int x, int y)
	{
		// Sent y first, matching how onPresetSetting reads values[0] as y and values[1] as x.
		int[] param = {y,x};
		SetPresetSetting(iPreset, InkjetPrintCutCommand.ARG_PRESET_PRINT_CUT_ADJUST , param, 4);
	}
	public void SetPresetCropCutAdjust(int iPreset, int x, int y)
	{
		int[] param = {y,x};
		SetPresetSetting(iPreset, InkjetPrintCutCommand.ARG_PRESET_CROP_CUT_ADJUST , param, 4);
	}
	public void SetPresetCutFeedCalibration(int iPreset, int value)
	{
		// Same 10000 offset as SetCutFeedCalibration; value 30 becomes {10030, 10000}.
		int[] param = {value + 10000,10000};
		SetPresetSetting(iPreset, InkjetPrintCutCommand.ARG_PRESET_CUT_FEED_CALIBRATION , param, 4);
	}
	public void SetPresetCutScanCalibration(int iPreset, int value)
	{
		int[] param = {value + 10000,10000};
		SetPresetSetting(iPreset, InkjetPrintCutCommand.ARG_PRESET_CUT_SCAN_CALIBRATION , param, 4);
	}
	public void SetPresetPrintCutDryingFeed(int iPreset, boolean bDryingFeed)
	{
		int[] param = {bDryingFeed ? 1 : 0};
		SetPresetSetting(iPreset, InkjetPrintCutCommand.ARG_PRESET_PRINT_CUT_DRYING_FEED , param, 1);
	}
	public void SetPresetPrintCutDryingTime(int iPreset, int value)
	{
		// Drying time uses 4, matching the DWORD read of its reply.
		int[] param = {value};
		SetPresetSetting(iPreset, InkjetPrintCutCommand.ARG_PRESET_PRINT_CUT_DRYING_TIME , param, 4);
	}
	
	//return true when object is inkjet print-cut printer
	public boolean IsPrintCutModel()
	{
		// Always true for this class and any subclass that does not override it.
		return true;
	}

	//return model description of this class : classModel()
	public String classModel(){return "INKJETPRINTCUT";}
	
}
