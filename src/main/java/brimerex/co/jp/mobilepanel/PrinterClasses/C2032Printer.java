/*
 * Models one printer of this series. It keeps the series' extra settings (network addresses,
 * bluetooth, bed light, nozzle-check direction, crop-sensor values, preset names and six extra
 * warnings) and exchanges them with the device through C2032PrinterCommand objects. The Get, Set
 * and Req methods build commands and hand them to AddCommand, which places them in the inherited
 * command queue. Incoming bytes enter at onCommandReceived and are handed to the inherited
 * ProcessReceivedCommand. The hooks overridden here store what they parse and return a UIMessage,
 * or null when the data is rejected. Initialize sets m_bInitializing, and the next
 * onEmptySendCommand clears it after a one-time firmware and ink check for VG and SG models.
 */
package brimerex.co.jp.mobilepanel.PrinterClasses;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.PriorityBlockingQueue;

public class C2032Printer extends InkjetPrintCut {

    // ＩＰ設定関係等
    class DataPort {
        /**
         * Four octets each for address, mask and gateway and six for the MAC. onDataPortSetting
         * overwrites one of these arrays only when the received data has exactly its length.
         */
        public int[] ipAddress = {0, 0, 0, 0};
        public int[] subnetMask = {0, 0, 0, 0};
        public int[] gateWay = {0, 0, 0, 0};
        public int[] macAddress = {0, 0, 0, 0, 0, 0};
    }
    /**
     * A single instance whose arrays IPV4Address and its siblings return by reference, so callers
     * see later updates and share the stored arrays.
     */
    DataPort m_ipV4 = new DataPort();
    // bluetooth設定
    int m_bluetooth = 0;
    // プリントベッドライト
    int m_printLight = 0;
    // ノズルチェックパターン印字方向
    int m_nzlChkPrintDir = 0;

    // プリセット名の送受信用
    class PresetName {
        /**
         * A preset name arrives in at most two packets. name[k] holds the bytes of packet k, one
         * char a byte, until all packets are in, and remain counts the packets still expected.
         */
        String[] name = {"", ""};
        int remain = 0;
    }
    /**
     * Eight reassembly slots indexed by preset id, so onPresetSetting works with ids 0 to 7.
     */
    private PresetName[] m_PresetName = {new PresetName(), new PresetName(), new PresetName(), new PresetName(),
                                        new PresetName(), new PresetName(), new PresetName(), new PresetName()};

    // 警告の自動表示
    /*                               [0]プリントヘッドの温度異常の警告
                                       [1]洗浄中液量少し
                                       [2]洗浄中液量多い
                                       [3]洗浄液未検出
                                       [4]洗浄液残量検出不能
                                       [5]ヘッドクリーニング失敗 */
    private boolean[] m_bWarningInfo = {false, false, false, false, false, false};
    // トレー洗浄液タンクの警告
    boolean m_bWarningTrayCL = false;

    // 初期化中かどうかを識別
    boolean m_bInitializing = false;

    // スペ用：空、洗浄液、廃液が一杯メッセージ表示
    boolean m_bShowDlg_SpClWaste = false;

    // クロップセンサの発光強度
    private int m_cropSensorLightRate = 999;

    // クロップセンサのエラーコード
    private int m_calibrationErrorType = 0;

    // クロップセンサのチェック結果
    private boolean m_bCalibrationCheckResult = true;

    // クロップセンサの自動ピンチ
    private boolean m_bAutoPinchEnable = true;

    public C2032Printer(String name, String address, String model, PriorityBlockingQueue queue) {
        super(name, address, model, queue);
    }

    /**
     * Only the VF2-640 reports false; every other model name, unknown ones included, counts as
     * print-and-cut.
     */
    public boolean IsPrintCutModel() {
        if( IsVF2()==true )
            return false;
        return true;
    }

    /**
     * These model checks use exact, case-sensitive string equality on modelName(), so any other
     * spelling gives false.
     */
    public boolean IsVG2() {
        if (modelName().equals("VG2-640") || modelName().equals("VG2-540")) {
            return true;
        }
        return false;
    }

    public boolean IsSG2(){
        if( modelName().equals("SG2-640") || modelName().equals("SG2-540") || modelName().equals("SG2-300") )
            return true;
        return false;
    }

    public boolean IsVF2(){
        if( modelName().equals("VF2-640") )
            return true;
        return false;
    }

    public boolean IsVG() {
        if (modelName().equals("VG-640") || modelName().equals("VG-540")) {
            return true;
        }
        return false;
    }

    public boolean IsSG(){
        if( modelName().equals("SG-540") || modelName().equals("SG-300") )
            return true;
        return false;
    }

    // プリントベッドライト
    public int PrintBedLight() {
        return m_printLight;
    }

    // ノズルチェックパターン印刷方向
    public int NozzleCheckPrintDirection() {
        return m_nzlChkPrintDir;
    }

    // bluetooth
    public int BlueTooth() {
        return m_bluetooth;
    }

    // IPAddress
    public int[] IPV4Address() {
        return m_ipV4.ipAddress;
    }

    // subnetmask
    public int[] IPV4SubnetMask() {
        return m_ipV4.subnetMask;
    }

    // GateWay
    public int[] IPV4GateWay() {
        return m_ipV4.gateWay;
    }

    // MAC Address
    public int[]IPV4MacAddress() {
        return m_ipV4.macAddress;
    }

    // クロップセンサの発光強度
    public int CropSensorLightRate() {
        return m_cropSensorLightRate;
    }

    // クロップセンサのエラーコード
    public int CropSensorCalibrationErrorType() {
        return m_calibrationErrorType;
    }

    // クロップセンサのチェック結果
    public boolean CropSensorCalibrationCheckResult() {
        return m_bCalibrationCheckResult;
    }

    // クロップセンサの自動ピンチ
    public boolean AutoPinchEnable() {
        return m_bAutoPinchEnable;
    }

    // フロントカバーの状態を返却
    public boolean IsOpenFrontCover() {
        return IsExtSens(C2032PrinterUiState.MESSAGE_ARG_EXTSENS_COVER_F);
    }

    // 保守カバー（右）の状態返却
    public boolean IsOpenRightMainteCover() {
        return IsExtSens(C2032PrinterUiState.MESSAGE_ARG_EXTSENS_COVER_R);
    }

    // 保守カバー（左）の状態返却
    public boolean IsOpenLeftMainteCover() {
        return IsExtSens(C2032PrinterUiState.MESSAGE_ARG_EXTSENS_COVER_L);
    }

    // 廃液バルブの状態返却
    public boolean IsOpenWasteValve() {
        return IsExtSens(C2032PrinterUiState.MESSAGE_ARG_EXTSENS_VALVE_WASTE);
    }

    // 初期化
    protected void Initialize() {
        // The installed-ink query is queued before the inherited start-up commands and at priority
        // 10, where the other commands built here use 30. onEmptySendCommand later reads
        // InstalledInk() for its ink check.
        GetInstalledInk_HighestPrio();
        super.Initialize();

        // 以下2032オリジナルコマンド
        m_bInitializing = true;
        // Only VG and SG models fetch the firmware version, and onEmptySendCommand checks that
        // version only for these models.
        if (IsVG() || IsSG() ) {
            GetFirmwareVersion__HighestPrio();
        }
        // Every model except VG2 also queries the command interval.
        if (IsVG2() == false) {
            GetCommandInterval();
        }
    }

    /**
     * Maps received heater ids 0 and 1 to 1 and 2; anything else gives -1.
     * convertSendPresetHeaterID is the inverse, e.g. 2 → 1 on send and 1 → 2 on receipt.
     */
    protected int convertRecvPresetHeaterID(int id) {
        switch (id) {
            case 0:
            case 1:
                return (id + 1);
            default:
                return -1;
        }
    }

    protected int convertSendPresetHeaterID(int id) {
        switch (id) {
            case 1:
            case 2:
                return (id - 1);
            default:
                return -1;
        }
    }

    public String classModel() {
        return ("CG2032");
    }

    /**
     * Codes 4 to 9 are answered from m_bWarningInfo, e.g. code 7 reads index 3; every other code
     * goes to the inherited check.
     */
    public boolean IsWarning(int warningID) {
        // 独自の警告コード(4～9)なら配列から返す
        if( 4 <=warningID && warningID <= 9 )
             return (m_bWarningInfo[warningID-4]);
        // そのほかの警告はスーパーに従う
        return (super.IsWarning(warningID));
    }
    /**
     * Adds the number of set series flags to the inherited count, so two of the six flags set
     * raise the total by two.
     */
    public int WarningCount() {
        int i, iCount = 0;
        for (i = 0; i < m_bWarningInfo.length; i++) {
            if (m_bWarningInfo[i] == true) {
                iCount++;
            }
        }
        // また、スーパークラスも全体に影響
        return (super.WarningCount() + iCount);
    }

    public boolean IsAbleToCirculation() {
        // Circulation is offered only for these three installed-ink types.
        if (InstalledInk()==C2032PrinterUiState.INSTALLED_INK_TR2_LKWH || InstalledInk()==C2032PrinterUiState.INSTALLED_INK_TR_LKWH || InstalledInk()==C2032PrinterUiState.INSTALLED_INK_TR2_LKORGRW)
            return true;
        return false;
    }

    public boolean IsAbleToEmptyMode() {
        // SG models always allow empty mode. VG models allow it unless INSTALLED_INK_TR2_4C or
        // INSTALLED_INK_TR_4C is installed. All other models refuse it.
        if( IsSG() == true )
            return true;
        if( IsVG() == true )
            if (InstalledInk()==C2032PrinterUiState.INSTALLED_INK_TR2_4C || InstalledInk()==C2032PrinterUiState.INSTALLED_INK_TR_4C)
                return false;
            else
                return true;
        return false;
    }

    public UIMessage onCommandReceived(byte[] receivedCommand) {
        // Wraps the raw bytes in the series command class, so the inherited processing works with
        // its argument-length table and constants.
        return (ProcessReceivedCommand(new C2032PrinterCommand(receivedCommand)));
    }

    protected UIMessage onRecvCommandInterpret(InkjetPrinterCommand cmd) {

        UIMessage ret = null;

        // Handles only the series' own replies, each reading its value from parameter 1; every
        // other code is passed to the inherited interpreter.
        switch (cmd.CommandValue()) {
            case C2032PrinterCommand.CMD_PRINT_BED_LIGHT:
                ret = onPrintBedLightSetting(cmd.BYTEParam(1)[0]);
                break;
            case C2032PrinterCommand.CMD_NOZZLE_CHECK_PRINT_DIRECTION:
                ret = onNozzleCheckPrintDirectionSetting(cmd.BYTEParam(1)[0]);
                break;
            case C2032PrinterCommand.CMD_BLUETOOTH:
                ret = onBluetoothSetting(cmd.BYTEParam(1)[0]);
                break;
            case C2032PrinterCommand.CMD_CROPSENSOR_LIGHT_RATE:
                ret = onCropSensorLightRate(cmd.DWORDParam(1)[0]);
                break;
            case C2032PrinterCommand.CMD_CROPSENSOR_CHECK_RESULT:
                // Only ARG_CROPSENSOR_CHECK_RESULT_SUCCESS (0x00) counts as success; any other
                // byte is stored as a failure.
                ret = onCropSensorCalibrationCheckResult((cmd.BYTEParam(1)[0] == C2032PrinterCommand.ARG_CROPSENSOR_CHECK_RESULT_SUCCESS) ? true : false);
                break;
            case C2032PrinterCommand.CMD_CROPSENSOR_CALIB_RESULT:
                ret = onCropSensorCalibrationErrorType(cmd.BYTEParam(1)[0]);
                break;
            case C2032PrinterCommand.CMD_AUTO_PINCH_ENABLE:
                // Exactly 0x01 enables auto pinch; any other byte is stored as disabled.
                ret = onAutoPinchEnable((cmd.BYTEParam(1)[0] == 0x01) ? true : false);
                break;
            default:
                ret = super.onRecvCommandInterpret(cmd);
                break;
        }
        return (ret);
    }

    // データ関係の受信
    protected UIMessage onDataPortSetting(int index, int[] data) {
        int i, j;
        int[] ip = null;
        // index picks the target array. An unknown index returns null without touching any stored
        // value.
        switch (index) {
            case C2032PrinterUiState.MESSAGE_ARG_IPV4_ADDRESS: // IPアドレス
                ip = m_ipV4.ipAddress;
                j = 0;
                break;
            case C2032PrinterUiState.MESSAGE_ARG_IPV4_MACADDRESS: // MACアドレス
                ip = m_ipV4.macAddress;
                j = 1;
                break;
            case C2032PrinterUiState.MESSAGE_ARG_IPV4_SUBNETMASK: // サブネットマスク
                ip = m_ipV4.subnetMask;
                j = 2;
                break;
            case C2032PrinterUiState.MESSAGE_ARG_IPV4_GATEWAY: // ゲートウェイ
                ip = m_ipV4.gateWay;
                j = 3;
                break;
            default:
                return(null);
        }
        // A length mismatch, e.g. four values for the six-entry MAC, drops the whole message, so
        // no array is half-written.
        if (data.length != ip.length) return (null);
        for (i = 0, j = 0; i < data.length; i++, j++) {
            ip[j] = InkjetPrinterCommand.ConvertUnsignedByteValue(data[i]);
        }
        // IP関係の変化を通知
        UIMessage msg = super.makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_DATA_PORT);
        // optionalInfo carries the index, telling the receiver which of the four arrays changed.
        msg.optionalInfo = index;
        return (msg);
    }

    // bluetooth受信
    private UIMessage onBluetoothSetting(int setting) {
        // Values outside 0 to 2 give null and keep the stored setting. The bed light uses the same
        // rule, while the nozzle-check direction accepts only 0 or 1.
        if (0 > setting || 2 < setting) return (null);
        m_bluetooth = setting;
        return (super.makeGotParamMessage(C2032PrinterCommand.CMD_BLUETOOTH));
    }
    // プリントベッドライト受信
    private UIMessage onPrintBedLightSetting(int setting) {
        if (0 > setting || 2 < setting) return (null);
        m_printLight = setting;
        return (super.makeGotParamMessage(C2032PrinterCommand.CMD_PRINT_BED_LIGHT));
    }
    // ノズルチェックパターン印刷方向受信
    private UIMessage onNozzleCheckPrintDirectionSetting(int setting) {
        if (0 > setting || 1 < setting) return (null);
        m_nzlChkPrintDir = setting;
        return (super.makeGotParamMessage(C2032PrinterCommand.CMD_NOZZLE_CHECK_PRINT_DIRECTION));
    }

    protected UIMessage onChangeWarning(int iSize, int[] warningNumber) {
        // スーパークラスから流用
        UIMessage msg = super.onChangeWarning(iSize, warningNumber);
        // 警告番号4～9を配列の[0]～[5]に対応させる
        boolean[] b = {false, false, false, false, false, false};
        int i;
        // 情報の収集
        for (i=0; i<iSize; i++) {
            // Codes 4 to 9 set b[code-4]. Other codes are left to the inherited handler, and a
            // duplicate code just sets the same flag again.
            if( 3 < warningNumber[i] && 9 >= warningNumber[i] )
                b[warningNumber[i] - 4] = true;
        }
        // 情報の更新
        for (i=0; i<m_bWarningInfo.length; i++) {
            if (b[i] != m_bWarningInfo[i]) {
                m_bWarningInfo[i] = b[i];
                // Only flags that flipped are reported. If code 6 appears, b[2] is set, and if
                // m_bWarningInfo[2] was false, bit 1<<6 (0x40) is added. A code that drops out of
                // the list is cleared and reported the same way.
                msg.changeKind |= 1 << (i + 4);
            }
        }
        return (msg);
    }
    // スルコマンドの受信
    protected UIMessage onEmptySendCommand() {
        // The flag is cleared before any check, so later calls go straight to the inherited
        // handler.
        if (m_bInitializing == true) {
            m_bInitializing = false;
            if (IsVG()) {
                // An empty version string is reported as MESSAGE_ARG_CONNECT_VERSION_NG, and the
                // inherited handler is skipped for this call.
                if (FirmwareVersion().equals("")) {
                    UIMessage msg = new UIMessage();
                    msg.msgID = InkjetPrinterUIState.UIMESSAGE_CONNECT_INFO;
                    msg.changeKind = InkjetPrinterUIState.MESSAGE_ARG_CONNECT_VERSION_NG;
                    return (msg);
                } else {
                    // For VG models these ink types, unknown included, are reported as ink-type
                    // NG; any other ink falls through to the inherited handler.
                    switch (InstalledInk()) {
                        case C2032PrinterUiState.INSTALLED_INK_UNKNOWN:
                        case C2032PrinterUiState.INSTALLED_INK_TR_4C:
                        case C2032PrinterUiState.INSTALLED_INK_TR_7C:
                        case C2032PrinterUiState.INSTALLED_INK_TR_LKWH:
                        case C2032PrinterUiState.INSTALLED_INK_TE_4C:
                        case C2032PrinterUiState.INSTALLED_INK_TM_4C:
                            UIMessage msg = new UIMessage();
                            msg.msgID = InkjetPrinterUIState.UIMESSAGE_CONNECT_INFO;
                            msg.changeKind = InkjetPrinterUIState.MESSAGE_ARG_CONNECT_INKTYPE_NG;
                            return (msg);
                    }
                }

            }
            else if( IsSG() ){
                if (FirmwareVersion().equals("")) {
                    UIMessage msg = new UIMessage();
                    msg.msgID = InkjetPrinterUIState.UIMESSAGE_CONNECT_INFO;
                    msg.changeKind = InkjetPrinterUIState.MESSAGE_ARG_CONNECT_VERSION_NG;
                    return (msg);
                } else {
                    // SG models reject a shorter list than VG, so TR_7C and TR_LKWH pass here.
                    switch (InstalledInk()) {
                        case C2032PrinterUiState.INSTALLED_INK_UNKNOWN:
                        case C2032PrinterUiState.INSTALLED_INK_TR_4C:
                        case C2032PrinterUiState.INSTALLED_INK_TE_4C:
                        case C2032PrinterUiState.INSTALLED_INK_TM_4C:
                            UIMessage msg = new UIMessage();
                            msg.msgID = InkjetPrinterUIState.UIMESSAGE_CONNECT_INFO;
                            msg.changeKind = InkjetPrinterUIState.MESSAGE_ARG_CONNECT_INKTYPE_NG;
                            return (msg);
                    }
                }
            }

        }
        return (super.onEmptySendCommand());
    }

    protected UIMessage onPresetSetting(int presetid, int iMode, InkjetPrinterCommand cmd) {
        UIMessage msg = null;

        // presetid が負のときは直接返す
        if (0 > presetid) return (null);
        // 0なら、俺がなんとかしよう
        if (0 == iMode) {
            // param[0] is this packet's index and param[1] the index of the last packet, as
            // SetPresetName writes them in bytes 0 and 1 of its data.
            int[] param = cmd.BYTEParam(2, 4);
            // 2回以上呼ばれることを想定した処理
            // 前後関係で個数が違っていたら、そもそも設定自体が異常なので、放棄
            if (2 <= param[1]) {
                m_PresetName[presetid].name[0] = "";
                m_PresetName[presetid].name[1] = "";
                m_PresetName[presetid].remain = 0;
                return (null);
            }
            // remain is set only by the first packet of a name; later packets of the same name
            // just count it down.
            if (0 >= m_PresetName[presetid].remain) {
                m_PresetName[presetid].remain = param[1] + 1;
            }
            // Reading with ISO-8859-1 lets the later getBytes(ISO_8859_1) restore exactly the
            // received bytes.
            m_PresetName[presetid].name[param[0]] = cmd.StringParam(6, StandardCharsets.ISO_8859_1);
            m_PresetName[presetid].remain--;
            // For example, a two-packet name sets remain to 2, the first packet leaves 1 and the
            // second 0. At that point the bytes of both halves are joined, decoded and passed on.
            if (0 >= m_PresetName[presetid].remain) {
                // The joined bytes are decoded with the platform default charset, the same one
                // SetPresetName encodes with, so a character split across packets comes back
                // whole.
                msg = onPresetNameSetting(presetid, new String((m_PresetName[presetid].name[0] + m_PresetName[presetid].name[1]).getBytes(StandardCharsets.ISO_8859_1)));
                m_PresetName[presetid].name[0] = "";
                m_PresetName[presetid].name[1] = "";
            }
        } else {
            // Every other mode is handled by the inherited preset code.
            msg = super.onPresetSetting(presetid, iMode, cmd);
        }
        return (msg);
    }
	
	
	
	// 【 CG2-xxxxSRと　VG2-xxxx用】　クロップセンサの発光強度変更受信
	protected UIMessage onCropSensorLightRate(int lightRate) {
		// Stored without a range check, like the calibration error type, check result and
		// auto-pinch flag below.
		m_cropSensorLightRate = lightRate;
		return (makeGotParamMessage(C2032PrinterCommand.CMD_CROPSENSOR_LIGHT_RATE));
	}
	// 【 CG2-xxxxSRと　VG2-xxxx用】　クロップセンサのエラーコードを受信
	protected UIMessage onCropSensorCalibrationErrorType(int errorCode) {
		m_calibrationErrorType = errorCode;
		return (makeGotParamMessage(C2032PrinterCommand.CMD_CROPSENSOR_CALIB_RESULT));
	}
    // 【 CG2-xxxxSRと　VG2-xxxx用】　クロップセンサのチェック結果を受信
    protected UIMessage onCropSensorCalibrationCheckResult(boolean bSucess) {
        m_bCalibrationCheckResult = bSucess;
        return (makeGotParamMessage(C2032PrinterCommand.CMD_CROPSENSOR_CHECK_RESULT));
    }
	// 【 CG2-xxxxSRと　VG2-xxxx用】　クロップセンサの自動ピンチ
	protected UIMessage onAutoPinchEnable(boolean bEnable) {
		m_bAutoPinchEnable = bEnable;
		return (makeGotParamMessage(C2032PrinterCommand.CMD_AUTO_PINCH_ENABLE));
	}
    
    // 以下独自のコマンドを追加
    // 最優先、インクの取得・セット
    private void GetInstalledInk_HighestPrio() {
        C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
        cmd.GetInstalledInk();
        cmd.Priority(10);
        AddCommand(cmd);
    }

    // 最優先、ファームバージョンの取得
    private void GetFirmwareVersion__HighestPrio() {
        // Priority is set after the command is built, so it replaces whatever priority the builder
        // gave it.
        C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
        cmd.GetFirmwareVersion();
        cmd.Priority(10);
        AddCommand(cmd);
    }
	
	// 【 CG2-xxxxSRと　VG2-xxxx用】　プリントベッドライト状態値取得
	public void GetPrintBedLight() {
		// Each getter only queues a request. The reply later arrives through
		// onRecvCommandInterpret, e.g. CMD_PRINT_BED_LIGHT → onPrintBedLightSetting → m_printLight
		// → PrintBedLight().
		C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
		cmd.GetPrintBedLight();
		AddCommand(cmd);
	}
	// 【 CG2-xxxxSRと　VG2-xxxx用】　ノズルチェックパターン印刷方向の取得
	public void GetNozzleCheckPrintDirection() {
		C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
		cmd.GetNozzleCheckPrintDirection();
		AddCommand(cmd);
	}
    // bluetooth設定値取得
    public void GetBlueTooth() {
        C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
        cmd.GetBlueTooth();
        AddCommand(cmd);

    }
	
	// 【 CG2-xxxxSRと　VG2-xxxx用】　クロップセンサの発光強度値取得
	public void GetCropSensorLightRate() {
		C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
		cmd.GetCropSensorLightRate();
		AddCommand(cmd);
	}
	// 【 CG2-xxxxSRと　VG2-xxxx用】　クロップセンサのエラーコードの取得
	public void GetCropSensorCalibrationErrorType() {
		C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
		cmd.GetCropSensorCalibrationErrorType();
		AddCommand(cmd);
	}
    // 【 CG2-xxxxSRと　VG2-xxxx用】　クロップセンサのチェック結果
    public void GetFindCropmarkResult() {
        C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
        cmd.GetFindCropmarkResult();
        AddCommand(cmd);
    }
	// 【 CG2-xxxxSRと　VG2-xxxx用】　クロップセンサの自動ピンチの取得
	public void GetAutoPinchEnable() {
		C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
		cmd.GetAutoPinchEnable();
		AddCommand(cmd);
	}
	
	
	
	
	// プリントベッドライトの設定
	public void SetPrintBedLight(int iValue) {
		// Setters queue the new value without touching the local field; the field changes only
		// when a matching reply is interpreted.
		C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
		cmd.SetPrintBedLight(iValue);
		AddCommand(cmd);
	}
	// ノズルチェックパターン印刷方向の設定
	public void SetNozzleCheckPrintDirection(int iValue) {
		C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
		cmd.SetNozzleCheckPrintDirection(iValue);
		AddCommand(cmd);
	}
    // bluetooth設定
    public void SetBlueTooth(int iValue) {
        C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
        cmd.SetBlueTooth(iValue);
        AddCommand(cmd);
    }

    // プリセット名の設定
    public void SetPresetName(int presetid, String sName) {
        // Counts bytes in the platform default charset plus one for the terminating zero, e.g. a
        // 12-byte name gives iLen 13.
        int iLen = sName.getBytes().length+1; // 終端
        int i, j, iPkts;
        byte[] value = new byte[12];
        // パケット数
        iPkts = (iLen+9)/10;
        // Trace for a 12-byte name (iLen 13, 2 packets): packet 0 uses the 12-byte array and
        // copies bytes 0-9, leaving iLen 3. Packet 1 gets a 5-byte array, copies bytes 10 and 11,
        // and writes the zero terminator at value[4].
        for (i=0; i<iPkts; i++){
            // もし、最終パケットなら
            if(10 > iLen){
                // 配列再定義
                value = new byte[iLen+2];
            }
            // パケット順番
            value[0] = (byte)i;
            // トータルパケット数
            value[1] = (byte)(iPkts-1);

            // データを代入
            for (j=0; j<10; j++) {
                // 最終パケットなら
                if(2 > iLen){
                    // 終端文字代入
                    value[j+2] = 0;
                    // A 9-byte name (iLen 10) fits one full 12-byte packet, and its terminator
                    // lands in value[11].
                    break;
                }else{
                    // getBytes() uses the platform default charset, so a multi-byte character can
                    // be split across two packets. The receiver joins the halves' bytes before
                    // decoding them.
                    value[j+2] = sName.getBytes()[j+i*10];
                    // iLen counts the bytes still to send, terminator included, so it also decides
                    // when the last packet shrinks.
                    iLen--;
                }
            }
            // Mode 0 is the preset-name mode that onPresetSetting reassembles; each packet goes
            // out as its own preset setting.
            SetPresetSetting(presetid, 0, value);
        }
    }

	// クロップセンサ―の発行量アップ
	public void SetCropSensorLightRate(int iOffset) {
		C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
		cmd.SetCropSensorLightRate(iOffset);
		AddCommand(cmd);
	}
    // クロップセンサーの自動ピンチ設定変更
	public void SetAutoPinch(boolean bAutoPinch) {
		C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
		cmd.SetAutoPinch(bAutoPinch);
		AddCommand(cmd);
	}
	

    // ここからテストパターンの送信
    public void ReqNozzleCheckPrint() {
        ReqTestPattern(0);
    }

    public void ReqDefaultCleaningHead() {
        ReqMaintenanceSequence(1, 0xFFFF);
    }

    public void ReqTestCut() {
        ReqTestPattern(InkjetPrintCutCommand.ARG_TEST_PATTERN_TEST_CUT);
    }

    // 以下2032のオリジナルテストパターン
    public void ReqCleanTray() {
        // The tray and damper routines run as maintenance sequences with the series' own ids and a
        // second argument of 0.
        ReqMaintenanceSequence(C2032PrinterCommand.ARG_TRAY_CLEANING, 0);
    }

    public void ReqDrainTray() {
        ReqMaintenanceSequence(C2032PrinterCommand.ARG_TRAY_DRAIN, 0);
    }

    public void ReqDamperCleaning() {
        ReqMaintenanceSequence(C2032PrinterCommand.ARG_DAMPER_CLEANING, 0);
    }

    public void ReqStartCropSensorCursor(int iMode) {
        // iMode is sent as one byte; C2032PrinterCommand defines ARG_CROPSENSCUR_CALIBRATION_MODE
        // (0) and ARG_CROPSENSCUR_CHECK_MODE (1) for it.
        C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
        cmd.ReqStartCropSensorCursor(iMode);
        AddCommand(cmd);
    }

	public void ReqEndCropSensorCursor() {
        C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
        cmd.ReqEndCropSensorCursor();
        AddCommand(cmd);
	}

    public void ReqStartCropSensorCalibration() {
        C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
        cmd.ReqStartCropSensorCalibration();
        AddCommand(cmd);
    }

    // スルー用・・要求人のカットセンサーのチェック
    public void ReqStartCheckCropSensor() {
        C2032PrinterCommand cmd = new C2032PrinterCommand(Address());
        cmd.ReqStartCheckCropSensor();
        AddCommand(cmd);
    }



    // 各種ダイアログ表示
    public void SuperWasteDialog(boolean bSet) {
        // Only stores the flag for the screens to read back; no command is sent.
        m_bShowDlg_SpClWaste = bSet;
    }
    public boolean SuperWasteDialog() {
        return m_bShowDlg_SpClWaste;
    }

}
