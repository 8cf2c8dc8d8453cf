/*
 * Builds and length-checks the byte commands for this series on top of InkjetPrintCutCommand. Each
 * builder stores its bytes through commandArray and sets priority 30. The bytes are a command code
 * marked with GET_MARK, SET_MARK or REQ_MARK, joined for settings and some requests to a
 * fixed-width argument from makeArgArray. IsCorrectRecvArgLength gives the expected total length
 * of each series reply and defers other codes to the base class. C2032Printer reads the replies
 * themselves in onRecvCommandInterpret and its other hooks.
 */
package brimerex.co.jp.mobilepanel.PrinterClasses;

// 2032シリーズ用のコマンドを作成
public class C2032PrinterCommand extends InkjetPrintCutCommand {
	
	//　以下オリジナル
	
	// コマンド定義
	public static final int CMD_PRINT_BED_LIGHT 			= 0x8000;
	public static final int CMD_NOZZLE_CHECK_PRINT_DIRECTION= 0x8001;
	
    public static final int CMD_BLUETOOTH  		            = 0x0411;
	
	// 【 CGシリーズ用】　クロップセンサーカーソル設定でのモード
	public static final int ARG_CROPSENSCUR_CALIBRATION_MODE		= 0x00;
	public static final int ARG_CROPSENSCUR_CHECK_MODE				= 0x01;

	public static final int CMD_CROPSENSOR_CURSOR_START	 	= 0x8300;
	public static final int CMD_CROPSENSOR_CURSOR_END	 	= 0x8301;
	public static final int CMD_CROPSENSOR_CALIB		 	= 0x8302;
	public static final int CMD_CROPSENSOR_CHECK		 	= 0x8303;
	
	// 【 CG2-xxxxSRと　VG2-xxxx用】　クロップセンサーの結果
	public static final int ARG_CROPSENSOR_CHECK_RESULT_SUCCESS		= 0x00;
	public static final int ARG_CROPSENSOR_CHECK_RESULT_FAILED		= 0x01;

	public static final int CMD_CROPSENSOR_CALIB_RESULT	 	= 0x8100;
	public static final int CMD_CROPSENSOR_CHECK_RESULT	 	= 0x8101;

	public static final int CMD_CROPSENSOR_LIGHT_RATE	 	= 0x8400;
	public static final int CMD_AUTO_PINCH_ENABLE		 	= 0x8401;
	
	// 【 CG2-xxxxSRと　VG2-xxxx用】　プリントベッドライトの状態
	public static final int ARG_PRINT_BED_LIGHT_AUTO			= 0x00;
	public static final int ARG_PRINT_BED_LIGHT_ON				= 0x01;
	public static final int ARG_PRINT_BED_LIGHT_OFF				= 0x02;
	
	// 【 CG2-xxxxSRと　VG2-xxxx用】　ノズルチェックパターンの印刷方向
	public static final int ARG_NOZZLE_CHECK_PRINT_DIRECTION_SCAN	= 0x00;
	public static final int ARG_NOZZLE_CHECK_PRINT_DIRECTION_FEED	= 0x01;

	// 【 CG2-xxxxSRと　VG2-xxxx用】　ダンパー洗浄
	public static final int ARG_DAMPER_CLEANING						= 0x8000;
    // 【 CGシリーズのみ】　トレー洗浄・ドレン
    public static final int ARG_TRAY_CLEANING                       = 0x8001;
    public static final int ARG_TRAY_DRAIN                          = 0x8002;

	public C2032PrinterCommand(String address) {
		super(address);
    }
	/**
	 * C2032Printer.onCommandReceived uses this constructor to wrap received bytes for parsing.
	 */
	public C2032PrinterCommand(byte[] commandArray) {
		super(commandArray);
    }
	
	public boolean IsCorrectRecvArgLength() {
		byte[] array = commandArray();
		boolean bRet = true;
		switch (CommandValue()) {
			case CMD_DATA_PORT: // データポート
			    // Data-port replies come in two sizes two bytes apart, matching the four-octet
			    // arrays and the six-octet MAC that onDataPortSetting accepts.
			    if (array.length != 10 && array.length != 12) bRet = false;
			    break;
			case CMD_PRESET_SETTING:
			    // Preset replies shorter than 8 bytes are rejected, as are those shorter than 10
			    // when WORDParam(2)[1] is 0.
			    if (8 <= array.length) {
                    if(WORDParam(2)[1] == 0 && 10 > array.length )
                        bRet = false;
			    } else {
				    bRet = false;
			    }
			    break;
			case CMD_PRINT_BED_LIGHT:
			    // Every one-byte reply (bed light, nozzle direction, crop calibration and check
			    // results, auto pinch, bluetooth) must be exactly 5 bytes.
			    if (array.length != 5) bRet = false;
			    break;
			case CMD_NOZZLE_CHECK_PRINT_DIRECTION:
		    	if (array.length != 5) bRet = false;
			    break;
			case CMD_CROPSENSOR_LIGHT_RATE:
		    	// C2032Printer reads the light rate with DWORDParam, so this reply must be 8
		    	// bytes, three more than the one-byte replies.
		    	if (array.length != 8) bRet = false;
			    break;
			case CMD_CROPSENSOR_CALIB_RESULT:
		    	if (array.length != 5) bRet = false;
			    break;
            case CMD_CROPSENSOR_CHECK_RESULT:
                if (array.length != 5) bRet = false;
                break;
			case CMD_AUTO_PINCH_ENABLE:
			    if (array.length != 5) bRet = false;
			    break;
            case CMD_BLUETOOTH:
                if( array.length != 5 ) bRet = false;
                break;
			default:
				// Any code not listed here uses the base class's length rules.
				bRet = super.IsCorrectRecvArgLength();
			    break;
		}
		return(bRet);
	}
	
	// このコマンド（bluetooth設定値変更）を作成
	public void SetBlueTooth(int iValue) {
		// makeArgArray(iValue, 1) sends a one-byte argument with no range check; C2032Printer
		// keeps only 0 to 2 when the value is read back.
		commandArray(connectCommand(makeCommandArray(CMD_BLUETOOTH | SET_MARK), makeArgArray(iValue, 1)));
		Priority(30);
	}

	// このコマンド（プリントベッドライト変更）を作成
	public void SetPrintBedLight(int iValue) {
		commandArray(connectCommand(makeCommandArray(CMD_PRINT_BED_LIGHT | SET_MARK), makeArgArray(iValue, 1)));
		Priority(30);
	}
	// このコマンド（ノズルチェック印刷方向変更）を作成
	public void SetNozzleCheckPrintDirection(int iValue) {
		commandArray(connectCommand(makeCommandArray(CMD_NOZZLE_CHECK_PRINT_DIRECTION | SET_MARK), makeArgArray(iValue, 1)));
		Priority(30);
	}
    // bluetooth設定取得コマンド作成
    public void GetBlueTooth() {
        // Get commands carry only the marked command code, with no argument.
        commandArray(makeCommandArray(CMD_BLUETOOTH | GET_MARK));
        Priority(30);
    }
	// プリントベッドライト状態取得
	public void GetPrintBedLight() {
		commandArray(makeCommandArray(CMD_PRINT_BED_LIGHT | GET_MARK));
		Priority(30);
	}
	// ノズルチェックパターン印刷方向の状態取得
	public void GetNozzleCheckPrintDirection() {
		commandArray(makeCommandArray(CMD_NOZZLE_CHECK_PRINT_DIRECTION | GET_MARK));
		Priority(30);
	}

	// クロップセンサのカーソル表示の開始
	public void ReqStartCropSensorCursor(int iMode) {
		// The mode is sent as one byte, ARG_CROPSENSCUR_CALIBRATION_MODE or
		// ARG_CROPSENSCUR_CHECK_MODE.
		commandArray(connectCommand(makeCommandArray(CMD_CROPSENSOR_CURSOR_START | REQ_MARK),
			makeArgArray(iMode, 1)));
		Priority(30);
	}

	// クロップセンサのカーソル表示の終了
	public void ReqEndCropSensorCursor() {
		commandArray(makeCommandArray(CMD_CROPSENSOR_CURSOR_END | REQ_MARK));
		Priority(30);
	}

    // クロップセンサのカーソル補正(カーソルの移動完了)
	public void ReqStartCropSensorCalibration() {
		commandArray(makeCommandArray(CMD_CROPSENSOR_CALIB | REQ_MARK));
		Priority(30);
	}

    // クロップセンサーチェックの開始
    public void ReqStartCheckCropSensor() {
        commandArray(makeCommandArray(CMD_CROPSENSOR_CHECK | REQ_MARK));
        Priority(30);
    }

	
	// クロップセンサーの発光量取得
	public void GetCropSensorLightRate() {
		commandArray(makeCommandArray(CMD_CROPSENSOR_LIGHT_RATE | GET_MARK));
		Priority(30);
	}
    // クロップセンサーのカーソル補正の結果
	public void GetCropSensorCalibrationErrorType() {
		commandArray(makeCommandArray(CMD_CROPSENSOR_CALIB_RESULT | GET_MARK));
		Priority(30);
	}

    // クロップセンサーのチェック結果
    public void GetFindCropmarkResult() {
        commandArray(makeCommandArray(CMD_CROPSENSOR_CHECK_RESULT | GET_MARK));
        Priority(30);
    }

	// クロップセンサーの自動ピンチの取得
	public void GetAutoPinchEnable() {
		commandArray(makeCommandArray(CMD_AUTO_PINCH_ENABLE | GET_MARK));
		Priority(30);
	}
	// クロップセンサーの発光量アップ
	public void SetCropSensorLightRate(int iOffset) {
		// The offset goes out as a four-byte argument, the same width as the value in the 8-byte
		// light-rate reply.
		commandArray(connectCommand(makeCommandArray(CMD_CROPSENSOR_LIGHT_RATE | SET_MARK),
			makeArgArray(iOffset, 4)));
		Priority(30);
	}
	// クロップセンサーの自動ピンチ設定変更
	public void SetAutoPinch(boolean bAutoPinch) {
		// true is sent as 1 and false as 0, the same encoding onRecvCommandInterpret reads back.
		commandArray(connectCommand(makeCommandArray(CMD_AUTO_PINCH_ENABLE | SET_MARK),
			makeArgArray((bAutoPinch)? 1 : 0, 1)));
		Priority(30);
	}

}
