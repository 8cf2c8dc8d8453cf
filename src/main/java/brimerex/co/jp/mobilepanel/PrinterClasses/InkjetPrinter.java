/*
 * Keeps a client-side copy of one inkjet printer's state and turns caller actions into commands
 * for it. Each outgoing request is a new InkjetPrinterCommand addressed to m_address and added to
 * the shared priority queue given to the constructor. Replies enter through onCommandReceived,
 * which screens NACK, ACK and malformed frames before onRecvCommandInterpret switches on the
 * command value. Each case passes the decoded parameters to an on... handler that updates fields
 * and returns a UIMessage saying what changed, or null. Getters read those fields and convert raw
 * dot counts to mm or inches with the stored DPI, so DPI and head count are among the first things
 * Initialize asks for on connect.
 */
package brimerex.co.jp.mobilepanel.PrinterClasses;

import java.util.HashMap;
import java.util.concurrent.PriorityBlockingQueue;


/**
 * Subclasses can change behaviour by overriding the protected handlers, the heater-ID conversion
 * hooks and the capability methods near the end, since none of them is final.
 */
public class InkjetPrinter
/*
	クラス概要 : インクジェットプリンタの状態を保持し、コマンドを送信する
	
	基本機能 : インクジェットプリンタに関連する情報を持つ。またそれを扱う。
*/
{
	//-------------------------------------------- クラス
	
	class Ink{
		/**
		 * Holds the raw values from ink-state, cartridge-info and expected-ink replies. capacity
		 * starts at 1 so that InkRemain can divide before the first report arrives.
		 */
		int status = 0;
		int expect = 0;
		int remain = 0;
		int capacity = 1;
		
		public Ink(){
		}
	}
	
	class Heater{
		/**
		 * temp and targetTemp are stored as received; the dispatcher has already sign-converted
		 * temp. The index into m_heater is the lowest set bit of the printer's heater ID.
		 */
		int status = 0;
		int temp = 0;
		int targetTemp = 0;
		
		public Heater(){
		}
	}
	
	class DrainBottle{
		/**
		 * Until onDrainBottleInfo overwrites all three fields, the bottle reads as status 0 and
		 * volume 0 out of 500.
		 */
		int status = 0;
		int capacity = 500;
		int volume = 0;
		
		public DrainBottle(){
		}
	}

	class Preset{
		/**
		 * One slot of preset memory, filled one field at a time from CMD_PRESET_SETTING replies.
		 * The sheet fields keep raw dots, like their live counterparts.
		 */
		String name;
		int bidir;
		/**
		 * Each row stays null until onPrintHeads sizes it to the head count, or until a preset
		 * bidir-detail reply allocates a row of the reply's own length.
		 */
		int[][] bidir_detail = new int[4][];
		/**
		 * Indexed by heater number 0 to 2. onPresetHeaterSetting rejects any other index.
		 */
		int[] targetTemp = new int[3];
		int feedCalib;
		int scanInterval;
		int sheetVacuum;
		int scanMotion;
		boolean sheetRelease;
		boolean dryingFeed;
		int preHeatType;
		int dryingTime;
		
		boolean opaqueSheet;
		int sheetPosition;
		int sheetWidth;
		int sheetSideSpace;
		
		
		public Preset(){
			// Starts empty rather than null, so PresetName returns a String for every valid slot.
			name = "";
		}
		
		public void SetName(String str){
			name = str;
		}
		
	}
	
	//-------------------------------------------- フィールド
	// 送信コマンド保存キュー
	private PriorityBlockingQueue m_que = null;
	
	// 機器のアドレス
	private String m_address = "";
	
	// 機器表示用ニックネーム。変更できる。
	private String m_nickName = "";
	// 機器表示用モデル名称。変更できない。
	private String m_modelName = "";
	
	// 初期化処理中か否かを示す。
	private boolean m_bInitilizeing = false;
	
	// 現在の状態
	private int m_State = InkjetPrinterUIState.UISTATE_UNKNOWN;
	// 状態の詳細
	private int m_StateDetail = InkjetPrinterUIState.UIDETAIL_NONE;
	// 状態のシーケンス
	private int m_StateSequence = InkjetPrinterUIState.UISEQUENCE_IDLE;
	
	// 進行度(%表記)
	private int m_Progress = 0;
	
	// 進行度現在値
	private int m_currentProgress = 0;
	// 進行度最大値
	private int m_maxProgress = 1;
	
	// 作業領域 生データをそのまま保持する
	// 表記時にDPIを用いて算出する
	private int[] m_WorkArea = {0, 0};
	/**
	 * Set by onChangeWorkArea from bit 12 and above of the work-area reply's third value.
	 */
	private boolean m_bBasePoint = false;
	
	// 現在セットされているインク種別
	private int m_installedInk = 0x00;
	
	/**
	 * Eight slots, indexed directly by the cartridge ID in replies. Handlers drop IDs of 8 or more
	 * and return null for them.
	 */
	private Ink[] m_ink = {
			new Ink(), new Ink(), new Ink(), new Ink(),
			new Ink(), new Ink(), new Ink(), new Ink()
	};
	
	/**
	 * Three slots, reached through convertRecvHeaterID. Heater IDs whose lowest set bit is 3 or
	 * higher are dropped.
	 */
	private Heater[] m_heater = {
			new Heater(), new Heater(), new Heater()
	};
	
	
	/**
	 * One flag per warning number 0 to 3. onChangeWarning rebuilds all four flags from each
	 * report, so a number missing from a report clears its flag.
	 */
	private boolean[] m_bWarningInfo = {false, false, false, false};
	
	/**
	 * A single bottle, overwritten as a whole by each drain-bottle reply.
	 */
	private DrainBottle m_drain = new DrainBottle();
	
	
	/**
	 * Bit masks from the sensor-status reply. onChangeSensorState XORs each new value against the
	 * stored one to find the changed bits.
	 */
	private int m_sensor = 0;
	private int m_extsensor = 0;

//	ヘッド高さ
	private int m_headHeight = 0x00;

//	製品名
	private String m_ProductName = "";
//	製品ファームウェア・ソフトウェアバージョン
	private String m_FirmwareVersion = "";
//	製品製造番号
	private String m_SerialNumber = "";
//	取り付けたヘッド数
	private int m_printHeads = 0;
	
//	デバイスDPI情報 --取得後x,y交換して保持する
	private int[] m_DeviceDPI = {1800, 1800};
	
	// インクカートリッジスロット数
	private int m_cartridgeSlots = 0;
	// 現在取得中のメンテナンスグループ種別
	private int m_gettingMainteGroupType = 0;
	// 取得したメンテナンスグループ数（種別ごと）
	private HashMap<Integer, Integer> m_mainteGroups = new HashMap<Integer, Integer>();
	
//	外部機器情報
	private boolean[] m_bExternalDeviceInfo = {false, false};
	
//	双方向印刷 調整値
	private int m_bidir = 0;
//	双方向印刷 詳細調整値 --ヘッド数分確保する
	private int[][] m_bidirDetail = new int[4][];
	
//	シートフィード キャリブレーション
	private int m_feedCalib = 0;
//	スキャン間隔
	private int m_scanInterval = 0;
//	シートバキューム
	private int m_sheetVacuum = 0xff;
//	スキャンモーション種類
	private int m_scanMotionType = 0x02;
//	シートリリース
	private boolean m_bSheetRelease = false;
//	スリープ時間
	private int m_sleepInterval = 30;
//	Drying Feed
	private boolean m_bDryingFeed = false;
//	Pre Heating
	private int m_preHeatingType = 0;
//	Option Heater
	private boolean m_bOptionDryer = false;
//	Blower Fan
	private boolean m_bBlowerFan = false;
//	Drying Time
	private int m_dryingTime = 0;
	
//	インターフェースポート
	private int[] m_dataPort = null;
//	インターフェースポート種類
	private int m_dataPortType = 0;

	//	シート残量
	private int m_SheetLength = 0;
	
//	給紙の終了後の処理
	private int m_setupSheetType = 0;
	
//	コマンド間隔[msec]
	private int m_commandInterval = 100;

//	定期クリーニング設定
	private int[] m_PeriodicCLTerm = {0, 10};
	
//	ヒーター電源状態
	private boolean m_bHeaterPowerOn = true;
//	インク切れ時に一時停止するか
	private boolean m_pauseByInkEmpty = false;
	
//	カレントプリセット情報
	private int m_CurrentSetting = -1;
//	プリセットの情報
	private Preset[] m_PresetSettings = {
			new Preset(), new Preset(), new Preset(), new Preset(),
			new Preset(), new Preset(), new Preset(), new Preset()
	};
	
//	ヘッド位置
	private int[] m_toolPosition = {0, 0};
	
	//	シート処理系
	private boolean m_bSheetOpaque = true;
	/**
	 * Sheet position, width and side space are raw dots. The _mm and _inch getters divide by
	 * m_DeviceDPI[0] and check it for zero first.
	 */
	private int m_sheetPosition = 0;
	private int m_sheetWidth = 0;
	private int m_sheetSideSpace = 0;
	/**
	 * Filled only by a fatal-error report of category 2, detail 2.
	 */
	private int m_serviceCallNumber = 0;
	/**
	 * Both filled only by a fatal-error report of category 5, detail 4. The temperature is
	 * sign-converted from two bytes.
	 */
	private int m_headTemp = 0;
	private boolean m_bHeadTempHigh = false;
	
	//-------------------------------------------- コンストラクタ

	public InkjetPrinter(String modelName, String nickName, String address, PriorityBlockingQueue sendQue)
	/*
		関数概要：コンストラクタ
		入力　　：機器情報
		戻値　　：なし
	*/
	{
		// The queue is kept by reference, so every command this printer enqueues lands in the
		// caller's queue.
		m_modelName = modelName;
		m_nickName = nickName;
		m_address = address;
		m_que = sendQue;
	}
	
	public InkjetPrinter(PriorityBlockingQueue sendQue)
	/*
		関数概要：コンストラクタ
		入力　　：送信コマンドキュー
		戻値　　：なし
	*/
	{
		// Only the queue is set. Address, nickname and model name keep their field initialisers.
		m_que = sendQue;
	}
	
	// コマンドを送信キューに登録する
	protected void AddCommand(InkjetPrinterCommand input){
		// Only enqueues. Nothing here waits for the send or for a reply.
		m_que.add(input);
	}

	//-------------------------------------------- プロパティ
	
	// アドレスを取得する
	public String Address()
	{
		return m_address;
	}
	
	// ニックネームを取得する
	public String NickName()
	{
		return m_nickName;
	}
	// モデル名を取得する
	public String modelName()
	{
		return m_modelName;
	}
	
	// ニックネームを変更する
	public void NickName(String str)
	{
		m_nickName = str;
	}

	
	//	温度単位変換
	public static int convCtoF(int c){
		// Converts with integer maths, then clears the lowest bit so the result is always even.
		// Example: 25 C gives 450/10+32 = 77, and 77 >> 1 << 1 = 76 F.
		return ( (c * 18 / 10 + 32) >> 1) << 1 ;
	}
	
	public static int convFtoC(int f){
		// The division adds 17 before dividing by 18, which rounds a non-negative difference up.
		// Example: 76 F gives (44*10+17)/18 = 457/18 = 25 C, so 25 C survives a round trip through
		// convCtoF.
		final int deg = f << 1 >> 1;
		return ((deg - 32) * 10 + 17) / 18;
	}
	
	// 機器の状態を取得する
	public int State()
	{
		// m_State also carries the menu and blocking flag bits. State() masks them off, while
		// IsInMenu and IsBlocking test them.
		return m_State & InkjetPrinterUIState.UISTATE_MASK;
	}
	
	// メニュー表示中か否かを取得する
	public boolean IsInMenu()
	{
		return (m_State & InkjetPrinterUIState.UISTATE_MENU) != 0;
	}
	
	// 機器のブロッキング状態を取得する
	public boolean IsBlocking()
	{
		return (m_State & InkjetPrinterUIState.UISTATE_BLOCKING) != 0;
	}
	
	// 機器の状態の詳細を取得する
	public int StateDetail()
	{
		return m_StateDetail;
	}
	
	//	現在のシーケンス状態を取得する
	public int SequenceState()
	{
		return m_StateSequence;
	}

	// 手動クリーニング(メンテナンス)中か否かを取得する
	public boolean IsManualCleaningState(){
		// True only when all three hold at once: the state is processing, the detail is
		// maintenance, and the maintenance part of the sequence, isolated by the mask, equals the
		// manual-cleaning code.
		return (State() == InkjetPrinterUIState.UISTATE_PROCESSING) && (StateDetail() == InkjetPrinterUIState.UIDETAIL_MAINTENANCE) &&
				((SequenceState() & InkjetPrinterUIState.UISEQUENCE_MAINTENANCE_MASK) == InkjetPrinterUIState.UISEQUENCE_MANUAL_CLEANING);
	}

	// クリーニング中か否かを取得する
	public boolean IsCleaningState(){
		// Same test as IsManualCleaningState, but it compares the masked sequence with the
		// ordinary cleaning code.
		return (State() == InkjetPrinterUIState.UISTATE_PROCESSING) && (StateDetail() == InkjetPrinterUIState.UIDETAIL_MAINTENANCE) &&
				((SequenceState() & InkjetPrinterUIState.UISEQUENCE_MAINTENANCE_MASK) == InkjetPrinterUIState.UISEQUENCE_CLEANING);
	}
	
	// 手動クリーニング(メンテナンス)の状態詳細を取得する
	public int ManualCleaningDetailState(){
		// Returns only the detail bits of the sequence. The value is meaningful only while
		// IsManualCleaningState holds.
		return SequenceState() & InkjetPrinterUIState.UISEQUENCE_MAINTENANCE_DETAIL_MASK;
	}
	
	// 進行度を取得する(%表記)
	public int Progress_percent()
	{
		return m_Progress;
	}
	
	// 進行度を取得する
	public int[] Progress(){
		// Builds a new array on every call, so callers can change it without touching the stored
		// values.
		return new int[]{m_currentProgress, m_maxProgress};
	}
	
	public int[] WorkArea_mm()
	/*
		関数概要：
		・作業領域をmm単位で取得する
		入力　　：なし
		戻値　　：作業領域情報配列
	*/
	{
		// Converts raw dots to millimetres: dots * 25.4 / dpi, written as *254 / (dpi*10) and
		// floored. Example: 18000 dots at 1800 dpi gives 254 mm. A zero DPI gives 0 instead of
		// dividing.
		final int[] retArray = new int[2];
		
		for(int i = 0; i < retArray.length; i++){
			if(m_DeviceDPI[i] == 0){
				retArray[i] = 0;
			}else{
				retArray[i] = (int)(Math.floor((m_WorkArea[i] * 254.0) / (m_DeviceDPI[i] * 10)));
			}
		}
		
		return retArray;
	}

	public double[] WorkArea_inch()
	/*
		関数概要：
		・作業領域をinch単位で取得する
		入力　　：なし
		戻値　　：作業領域情報配列
	*/
	{
		final double[] retArray = new double[2];
		
		for(int i = 0; i < retArray.length; i++){
			if(m_DeviceDPI[i] == 0){
				retArray[i] = 0.0;
			}else{
				// Rounds to one decimal place by scaling by 10, rounding, and dividing by 10.0.
				// Example: 2700 dots at 1800 dpi gives round(15.0)/10.0 = 1.5 inch.
				retArray[i] = (int)(Math.round(m_WorkArea[i] * 10.0 / m_DeviceDPI[i])) / 10.0;	// 小数第2位で四捨五入
			}
		}
		
		return retArray;
	}

	// 原点が設定されているか否かを取得する
	public boolean IsSetBasePoint()
	{
		return m_bBasePoint;
	}
	
	// 機器に設置されているインクの種別を取得する
	public int InstalledInk(){
		return m_installedInk;
	}
	
	// インクの残量を取得する
	public int[] InkRemain(){
		// Returns a percentage for all eight slots. A slot reporting capacity 0 reads as 0.
		final int[] retArray = new int[8];
		
		for(int i = 0; i < retArray.length; i++){
			if(m_ink[i].capacity == 0){
				retArray[i] = 0;
			}else{
				// Integer division truncates. Example: remain 333, capacity 1000 gives 33300/1000
				// = 33.
				retArray[i] = m_ink[i].remain * 100 / m_ink[i].capacity;
			}
		}
		
		return retArray;
	}
	
	// インク期待残量を取得する
	public int[] ExpectedInk(){
		final int[] retArray = new int[8];
		
		for(int i = 0; i < retArray.length; i++)
			retArray[i] = m_ink[i].expect;
		
		return retArray;
	}

	//	インクの状態を取得する
	public int[] InkStatus(){
		final int[] retArray = new int[8];
		
		for(int i = 0; i < retArray.length; i++)
			retArray[i] = m_ink[i].status;
		
		return retArray;
	}

	//	ドレインボトルの状態を取得する
	public int DrainBottleStatus(){
		return m_drain.status;
	}
	
	//	ドレインボトルの最大量を取得する
	public int DrainBottleCapacity(){
		return m_drain.capacity;
	}
	
	//	ドレインボトルの現在量を取得する
	public int DrainBottleVolume(){
		return m_drain.volume;
	}
	
	// ヒーターの温度を取得する
	public int[] HeaterTemp(){
		final int[] retArray = new int[3];
		
		for(int i = 0; i < retArray.length; i++)
			retArray[i] = m_heater[i].temp;
		
		return retArray;
	}

	// ヒーターの設定温度を取得する
	public int[] HeaterTargetTemp(){
		final int[] retArray = new int[3];
		
		for(int i = 0; i < retArray.length; i++)
			retArray[i] = m_heater[i].targetTemp;
		
		return retArray;
	}

	//	ヒーターの状態を取得する
	public int[] HeaterStatus(){
		final int[] retArray = new int[3];
		
		for(int i = 0; i < retArray.length; i++)
			retArray[i] = m_heater[i].status;
		
		return retArray;
	}

	//	警告を取得する
	public boolean IsWarning(int index){
		
		// An out-of-range index answers false rather than throwing.
		if(index < 0 || m_bWarningInfo.length <= index)
			return false;
		
		return m_bWarningInfo[index];
	}
	
	// 警告数を取得する
	public int WarningCount(){
		
		int cnt = 0;
		
		// Counts the warning flags currently set. The result ranges from 0 to 4.
		for(int i = 0; i < m_bWarningInfo.length; i++)
			if(m_bWarningInfo[i])
				cnt++;
		
		return cnt;
	}
	
	//	センサ状態を取得する
	public boolean IsSens(int mask){
		return (m_sensor & mask) != 0;
	}
	
	//	外部センサ状態を取得する
	public boolean IsExtSens(int mask){
		return (m_extsensor & mask) != 0;
	}


	// 製品名を取得する
	public String ProductName(){
		return m_ProductName;
	}

	// 製品ファームウェア・ソフトウェアバージョンを取得する
	public String FirmwareVersion(){
		return m_FirmwareVersion;
	}

	// 製品製造番号を取得する
	public String SerialNumber(){
		return m_SerialNumber;
	}
	
	//	ヘッド数を返す
	public int PrintHeads(){
		return m_printHeads;
	}

	//	コマンド間隔[msec]情報を返す
	public int CommandInterval(){
		return m_commandInterval;
	}

	// カートリッジスロット数を返す
	public int CartridgeSlots(){
		return m_cartridgeSlots;
	}
	
	//	メンテナンスグループ数を返す
	public int MainteGroups(int type){
		// A type that was never reported answers 0.
		final Integer ret = m_mainteGroups.get(type);
		
		if(ret == null)
			return 0;
		else
			return ret;
	}
	//	メンテナンスグループ数を返す
	public int MainteGroups(){
		// Type 1 is the same default that GetMaintenanceGroup() and Initialize request.
		return MainteGroups(1);
	}
	
	// 外部機器接続情報を取得する
	public boolean ExternalDevice(int index){
		// An out-of-range index answers false, mirroring IsWarning.
		if(index < 0 || m_bExternalDeviceInfo.length <= index)
			return false;
		
		return m_bExternalDeviceInfo[index];
	}

	//	ヘッド高さを返す
	public int HeadHeight(){
		return m_headHeight;
	}

	//	双方向印刷の調整値を返す
	public int Bidir(){
		return m_bidir;
	}
	
	//	詳細な双方向印刷のデータを返す
	public int[] BiDirDetail(int index){
		// Returns the stored row itself, not a copy. The row is null until onPrintHeads or a
		// bidir-detail reply creates it, and null is also returned for an index outside 0 to 3.
		if(index < 0 || m_bidirDetail.length <= index)
			return null;
		return m_bidirDetail[index];
	}
	
//	フィードキャリブレーション値
	public int FeedCalibration(){
		return m_feedCalib;
	}
	
//	スキャン間隔
	public int ScanInterval(){
		return m_scanInterval;
	}
	
//	シートバキュームの値
	public int SheetVacuum(){
		return m_sheetVacuum;
	}

	//	スキャンモーションの種類を返す
	public int ScanMotionType(){
		return m_scanMotionType;
	}
	
	// シートリリース設定を取得する
	public boolean SheetRelease(){
		return m_bSheetRelease;
	}
	
//	スリープ時間
	public int SleepTime(){
		return m_sleepInterval;
	}
	
	public boolean DryingFeed(){
		return m_bDryingFeed;
	}
	
//	プリヒーティングの種類
	public int PreheatingType(){
		return m_preHeatingType;
	}
	
//	オプションヒーターの情報
	public boolean OptionDryer(){
		return m_bOptionDryer;
	}
	
//	ブロワーファンの情報
	public boolean BlowerFan(){
		return m_bBlowerFan;
	}
	
//	乾燥時間
	public int DryingTime(){
		return m_dryingTime;
	}
	
//	データポート種類
	public int DataPortType(){
		return m_dataPortType;
	}
	
//	データポート情報
	public int[] DataPort(){
		return m_dataPort;
	}
	
	//	シート残量
	public int SheetRemain_mm(){
		// Widens to long before multiplying by 254, because a sheet length above about 8.4 million
		// dots would overflow int. Example: 10,000,000 dots at 1800 dpi gives 2,540,000,000/18000
		// = 141111 mm.
		return (int)((long)m_SheetLength * 254 / (m_DeviceDPI[1] * 10));
	}
	public double SheetRemain_inch(){
		// The integer division truncates to tenths before the double division. Example: 2700 dots
		// at 1800 dpi gives 27000/1800 = 15, which becomes 1.5 inch.
		return (double)(m_SheetLength * 10 / m_DeviceDPI[1]) / 10.0;
	}
	public int SheetRemain_feet(){
		// Divides by 12 as integers first, then by DPI as doubles, and rounds. Example: 216000
		// dots at 1800 dpi gives 18000/1800 = 10 feet.
		return (int)Math.round((double)(m_SheetLength / 12) / (double)m_DeviceDPI[1]);
	}
	
//	給紙の終了後の処理
	public int SetupSheetType(){
		return m_setupSheetType;
	}

	//	定期クリーニング情報を返す
	public int[] PeriodicCleaningTerm(){
		// Returns the stored array itself. Element 0 is the category and element 1 is the value,
		// as set by onPeriodicCleaningTerm.
		return m_PeriodicCLTerm;
	}
	
	public boolean IsHeaterPowerOn(){
		return m_bHeaterPowerOn;
	}
	
	//	インク切れ時の挙動を取得する
	public boolean IsPauseByInkEmpty(){
		return m_pauseByInkEmpty;
	}
	
	//	カレントプリセットを取得する
	public int CurrentPreset(){
		
		// Answers -1 when no valid preset has been reported, since onCurrentPresetSetting stores
		// -1 for an out-of-range number.
		if(m_CurrentSetting < 0 || m_PresetSettings.length < m_CurrentSetting)
			return -1;
		
		return m_CurrentSetting;
	}
	
	//	指定プリセットが妥当か否かを取得する
	private boolean IsExistPresetID(int presetID){
		// Shared range check for the preset getters. Valid IDs are 0 to 7, matching the eight
		// Preset slots.
		if(0 <= presetID && presetID < m_PresetSettings.length){
			//	妥当な範囲内である
			return true;
		}
		//	範囲外の値が指定されたのでfalse
		return false;
	}
	
	//	プリセット名を取得する
	public String PresetName(int presetID){
		// Invalid IDs give neutral defaults instead of throwing. Strings come back empty, numbers
		// 0, booleans false and arrays null.
		if(IsExistPresetID(presetID) == false){
			return "";
		}else{
			return m_PresetSettings[presetID].name;
		}
	}
	
//	プリセットの双方向印刷
	public int PresetBidir(int presetID){
		if(IsExistPresetID(presetID) == false){
			return 0;
		}else{
			return m_PresetSettings[presetID].bidir;
		}
	}
	
	//	詳細な双方向印刷のデータを返す
	public int[] PresetBidirDetail(int presetID, int id){
		
		if(IsExistPresetID(presetID) == false){
			return null;
		}
		
		// Both the preset ID and the head row index are checked. The row itself can still be null
		// if head count has not arrived.
		if(id < 0 || m_PresetSettings[presetID].bidir_detail.length <= id){
			return null;
		}
		
		return m_PresetSettings[presetID].bidir_detail[id];
	}

	//	各ヒーターの設定温度を返す
	public int[] PresetHeaterTargetTemp(int presetID){
		
		if(IsExistPresetID(presetID) == false){
			return null;
		}
		
		// Returns the preset's live targetTemp array, so changes made by the caller alter the
		// stored preset.
		return m_PresetSettings[presetID].targetTemp;
	}
	
	//	キャリブレーション値を返す
	public int PresetFeedCalibration(int presetID){
		if(IsExistPresetID(presetID) == false){
			return 0;
		}else{
			return m_PresetSettings[presetID].feedCalib;
		}
	}

	//	スキャン間隔を返す
	public int PresetScanInterval(int presetID){
		if(IsExistPresetID(presetID) == false){
			return 0;
		}else{
			return m_PresetSettings[presetID].scanInterval;
		}
	}
	
	//	シートバキューム値を返す
	public int PresetSheetVacuum(int presetID){
		if(IsExistPresetID(presetID) == false){
			return 0;
		}else{
			return m_PresetSettings[presetID].sheetVacuum;
		}
	}
	
	//	スキャンモーションを返す
	public int PresetScanMotion(int presetID){
		if(IsExistPresetID(presetID) == false){
			return 0;
		}else{
			return m_PresetSettings[presetID].scanMotion;
		}
	}
	
	//	シートリリースか否かを返す
	public boolean PresetSheetRelease(int presetID){
		if(IsExistPresetID(presetID) == false){
			return false;
		}else{
			return m_PresetSettings[presetID].sheetRelease;
		}
	}
	
	//	乾燥フィードを返す
	public boolean PresetDryingFeed(int presetID){
		if(IsExistPresetID(presetID) == false){
			return false;
		}else{
			return m_PresetSettings[presetID].dryingFeed;
		}
	}
	
	//	プリヒーティング方法を返す
	public int PresetPreHeatType(int presetID){
		if(IsExistPresetID(presetID) == false){
			return 0;
		}else{
			return m_PresetSettings[presetID].preHeatType;
		}
	}
	
	//	乾燥時間を返す
	public int PresetDryingTime(int presetID){
		if(IsExistPresetID(presetID) == false){
			return 0;
		}else{
			return m_PresetSettings[presetID].dryingTime;
		}
	}
	
	//	ヘッド位置を返す
	public int[] ToolPosition(){
		// Returns the stored array. Element 0 holds the second DWORD of the tool-position reply
		// and element 1 holds the first, because the dispatcher swaps them.
		return m_toolPosition;
	}
	
	//	サービスコール番号を取得する
	public int ServiceCallNumber(){
		return m_serviceCallNumber;
	}
	
	//	ヘッド温度を取得する
	public int HeadTemperture(){
		return m_headTemp;
	}
	
	//	ヘッド温度が高いか否かを取得する
	public boolean IsHeadTempHigh(){
		return m_bHeadTempHigh;
	}

	//	シートが不透明か否かを取得する
	public boolean IsOpaqueSheet(){
		return m_bSheetOpaque;
	}
	
	//	シート位置情報を取得する
	public int SheetPosition_mm(){
		// Rounds to the nearest millimetre with the same dots-to-mm factor as WorkArea_mm.
		// Example: 9000 dots at 1800 dpi gives 127 mm.
		return (m_DeviceDPI[0] != 0) ? (int)Math.round(m_sheetPosition * 254.0 / (m_DeviceDPI[0] * 10)) : 0;
	}
	//	シート幅情報を取得する
	public int SheetWidth_mm(){
		return (m_DeviceDPI[0] != 0) ? (int)Math.round(m_sheetWidth * 254.0 / (m_DeviceDPI[0] * 10)) : 0;
	}
	//	シート空き領域情報を取得する
	public int SheetSideSpace_mm(){
		return (m_DeviceDPI[0] != 0) ? (int)Math.round(m_sheetSideSpace * 254.0 / (m_DeviceDPI[0] * 10)) : 0;
	}
	//	シート位置情報を取得する
	public double SheetPosition_inch(){
		// The inch variants floor to one decimal place rather than rounding. Example: 2699 dots at
		// 1800 dpi gives floor(14.99) = 14, which becomes 1.4 inch.
		return (m_DeviceDPI[0] != 0) ? (int)Math.floor(m_sheetPosition * 10.0 / m_DeviceDPI[0]) / 10.0 : 0;
	}
	//	シート幅情報を取得する
	public double SheetWidth_inch(){
		return (m_DeviceDPI[0] != 0) ? (int)Math.floor(m_sheetWidth * 10.0 / m_DeviceDPI[0]) / 10.0 : 0;
	}
	//	シート空き領域情報を取得する
	public int SheetSideSpace_1by16inch(){
		// Goes through the already rounded mm value, so the result carries two roundings. Example:
		// 25 mm gives round(15.75) = 16 sixteenths.
		return (int)Math.round(SheetSideSpace_mm() * 160.0 / 254.0);
	}
	
	//	シートが不透明か否かを取得する
	public boolean PresetOpaqueSheet(int presetID){
		if(IsExistPresetID(presetID) == false){
			return false;
		}else{
			return m_PresetSettings[presetID].opaqueSheet;
		}
	}
	
	//	シート位置情報を取得する
	public int PresetSheetPosition_mm(int presetID){
		// Uses the same conversions as the live sheet getters, but reads the preset's stored raw
		// value.
		return (m_DeviceDPI[0] != 0) ? (int)Math.round(m_PresetSettings[presetID].sheetPosition * 254.0 / (m_DeviceDPI[0] * 10)) : 0;
	}
	//	シート幅情報を取得する
	public int PresetSheetWidth_mm(int presetID){
		return (m_DeviceDPI[0] != 0) ? (int)Math.round(m_PresetSettings[presetID].sheetWidth * 254.0 / (m_DeviceDPI[0] * 10)) : 0;
	}
	//	シート空き領域情報を取得する
	public int PresetSheetSideSpace_mm(int presetID){
		return (m_DeviceDPI[0] != 0) ? (int)Math.round(m_PresetSettings[presetID].sheetSideSpace * 254.0 / (m_DeviceDPI[0] * 10)) : 0;
	}
	//	シート位置情報を取得する
	public double PresetSheetPosition_inch(int presetID){
		return (m_DeviceDPI[0] != 0) ? (int)Math.floor(m_PresetSettings[presetID].sheetPosition * 10.0 / m_DeviceDPI[0]) / 10.0 : 0;
	}
	//	シート幅情報を取得する
	public double PresetSheetWidth_inch(int presetID){
		return (m_DeviceDPI[0] != 0) ? (int)Math.floor(m_PresetSettings[presetID].sheetWidth * 10.0 / m_DeviceDPI[0]) / 10.0 : 0;
	}
	//	シート空き領域情報を取得する
	public int PresetSheetSideSpace_1by16inch(int presetID){
		// Built on PresetSheetSideSpace_mm, so it rounds twice, just like
		// SheetSideSpace_1by16inch.
		return (int)Math.round(PresetSheetSideSpace_mm(presetID) * 160.0 / 254.0);
	}
	
	//---------------------------------------------------  プロパティ終了
	
	//-------------------------------------------------   コマンド応答処理
	public UIMessage onCommandReceived(byte[] data){
		// Entry point for raw bytes from the connection. The result may be null when the reply
		// changes nothing worth reporting.
		return ProcessReceivedCommand(new InkjetPrinterCommand(data));
	}
	protected UIMessage ProcessReceivedCommand(InkjetPrinterCommand cmd){

		// The order of these checks matters: NACK and ACK frames are answered before the length
		// check, so a short acknowledgement is never reported as an argument error.
		if(cmd.IsCommandNack()){
			final UIMessage uiMessage = new UIMessage();
			uiMessage.msgID = InkjetPrinterUIState.UIMESSAGE_COMMAND_REFUSED;
			uiMessage.changeKind = cmd.CommandValue();
			// A NACK longer than the four head bytes carries a reason word, which is passed on as
			// optionalInfo. A bare NACK reports 0.
			if(cmd.commandArray().length > 4)
				uiMessage.optionalInfo = cmd.WORDParam(1)[0];
			else
				uiMessage.optionalInfo = 0;
			
			return uiMessage;
		
		}else if(cmd.IsCommandAck() && (cmd.IsCommandSet() || cmd.IsCommandReq())){	//	セット・リクエストに対するAck
			final UIMessage uiMessage = new UIMessage();
			// Only ACKs to set or request commands are reported. Any other ACK falls through to
			// the length check and the interpreter.
			uiMessage.msgID = cmd.IsCommandSet() ? InkjetPrinterUIState.UIMESSAGE_COMMAND_SET_OK : InkjetPrinterUIState.UIMESSAGE_COMMAND_REQ_OK;
			uiMessage.changeKind = cmd.CommandValue();
			
			return uiMessage;

		}else if( cmd.IsCorrectRecieveCommand() == false ){
			//	受信コマンド長異常
			final UIMessage uiMessage = new UIMessage();
			uiMessage.msgID = InkjetPrinterUIState.UIMESSAGE_COMMAND_ARG_ERR;
			uiMessage.changeKind = cmd.CommandValue();
			return uiMessage;
			
		}
		
		// Only frames that pass all three checks update state.
		return onRecvCommandInterpret(cmd);
		
		
	}
	
	// レスポンスコマンドを受け取った場合、コマンドを解釈してプロパティを変更する
	protected UIMessage onRecvCommandInterpret(InkjetPrinterCommand cmd)
	{
		// commandSize counts the whole frame. Variable-length cases subtract the four head bytes
		// to get the size of the parameter area.
		final int commandSize = cmd.commandArray().length;
		final int command = cmd.CommandValue();

		UIMessage uiMessage = null;
		
		switch(command){
		//	UI状態
		case 1:
		// Both the literal value and the named constant lead to the same handler. The three values
		// read go in as state, detail and sequence.
		case InkjetPrinterCommand.CMD_UI_STATE:
			{
				final int[] retParams = cmd.Param(2, 1, true);
				uiMessage = onChangeUIState(retParams[0], retParams[1], retParams[2]);
			}
			break;

		//	警告
		case 2:
		case InkjetPrinterCommand.CMD_WARNING:
			{
				// Each parameter byte is a warning number, so the count of bytes after the head is
				// also the count of warnings reported.
				final int groupSize = commandSize - 4;
				final int[] data = cmd.BYTEParam(groupSize);
				
				uiMessage = onChangeWarning(groupSize, data);
			}
			break;

		//	外部機器
		case 3:
		case InkjetPrinterCommand.CMD_EXTERNAL_DEVICE:
			{
				// Same layout as the warning report: one byte per connected external device
				// number.
				final int groupSize = commandSize - 4;
				final int[] data = cmd.BYTEParam(groupSize);
				
				uiMessage = onChangeExternalDevice(groupSize, data);
			}
			break;

		//	インク状態
		case 4:
			{
				// Each ink record is 8 bytes, read as four WORDs: id, state, remain and capacity.
				// Example: a 20-byte frame holds (20-4)/8 = 2 records, so 8 WORDs are read.
				final int setNum = (commandSize - 4) / 8;
				final int[] data = cmd.WORDParam(setNum * 4);
				
				for(int i = 0; i < setNum; i++){
					
					final int id = data[i * 4 + 0];
					final int command_info = data[i * 4 + 1];
					final int remain = data[i * 4 + 2];
					final int capacity = data[i * 4 + 3];
					
					final UIMessage inkMsg = onChangeInkState(id, command_info, remain, capacity);
					if(inkMsg != null){
						// The first accepted record supplies the message, and later records OR
						// their slot bit into changeKind. If every ID is out of range, the message
						// stays null.
						if(uiMessage == null)
							uiMessage = inkMsg;
						else
							uiMessage.changeKind |= inkMsg.changeKind;
					}
				}
			}
			
			break;

		//	ヒーター状態
		case 5:
		case InkjetPrinterCommand.CMD_HEATER_STATUS:
			{
				// Each heater record is 6 bytes, read as three WORDs. The last WORD is converted
				// to a signed temperature so that readings below zero stay negative.
				final int setNum = (commandSize - 4) / 6;
				final int[] data = cmd.WORDParam(setNum * 3);
				
				for(int i = 0; i < setNum; i++){
					
					final int cmd_id = data[i * 3 + 0];
					final int state_info = data[i * 3 + 1];
					final int temp = InkjetPrinterCommand.ConvertSignedWordValue(data[i * 3 + 2]);

					final UIMessage heaterMsg = onChangeHeaterState(cmd_id, state_info, temp);
					
					if(heaterMsg != null){
						// Merges the change bits of all records. A state change from any record
						// upgrades the combined message from HEATER_TEMP to HEATER_STATE, never
						// the reverse.
						if(uiMessage == null){
							uiMessage = heaterMsg;
						}else{
							uiMessage.changeKind |= heaterMsg.changeKind;
							//	状態変化の通知を温度変化の通知より優先する
							if(heaterMsg.msgID == InkjetPrinterUIState.UIMESSAGE_HEATER_STATE && uiMessage.msgID == InkjetPrinterUIState.UIMESSAGE_HEATER_TEMP)
								uiMessage.msgID = InkjetPrinterUIState.UIMESSAGE_HEATER_STATE;
						}
					}
				}
			}
			
			break;

		//	センサ状態
		case 6:
		case InkjetPrinterCommand.CMD_SENSOR_STATUS:
			{
				// Two DWORDs: the main sensor bits, then the external sensor bits.
				final int[] data = cmd.DWORDParam(2);
				uiMessage = onChangeSensorState(data[0], data[1]);
			}
			break;

		//	進行度
		case 7:
		case InkjetPrinterCommand.CMD_PROGRESS:
			{
				final int[] data = cmd.DWORDParam(2);
				uiMessage = onChangeProgress(data[0], data[1]);
			}
			break;

		//	作業領域
		case 8:
		case InkjetPrinterCommand.CMD_WORK_AREA:
			{
				// Width, length, and a third value whose upper bits flag the base point, as
				// decoded in onChangeWorkArea.
				final int[] data = cmd.DWORDParam(3);
				uiMessage = onChangeWorkArea(data[0], data[1], data[2]);
			}
			break;

		//	応答を返す
		case InkjetPrinterCommand.CMD_RESPONSE:
			{
				// The printer's response request is answered by queueing a reply. Nothing is
				// reported to the UI, so uiMessage stays null here.
				final InkjetPrinterCommand newCmd = new InkjetPrinterCommand(m_address);
				newCmd.Response();
				AddCommand(newCmd);
			}
			break;

		//	装着インク種別
		case 10:
		case InkjetPrinterCommand.CMD_INSTALLED_INK:
			uiMessage = onChangeInstalledInk(cmd.WORDParam(1)[0]);
			break;

		//	致命的エラー
		case 16:
		case InkjetPrinterCommand.CMD_FATAL_ERROR:
			{
				// The second WORD is the detail category. It is also passed as the count argument
				// when reading the detail bytes.
				final int[] errCatArray = cmd.WORDParam(2);
				final int errCat = errCatArray[0];
				final int errDetailCat = errCatArray[1];
				
				uiMessage = onChangeOccureFatalError(errCat, errDetailCat, cmd.BYTEParam(errDetailCat, 4));
			}
			
			break;
			
		//////////////////// 情報提供コマンド  /////////////////
		case InkjetPrinterCommand.CMD_PRODUCT_NAME:
			// Both names are answered with a GOT_PARAM message whose changeKind tells the caller
			// which field arrived.
			uiMessage = onProductName(cmd.StringParam());
			break;

			
		case InkjetPrinterCommand.CMD_FIRMWARE_VERSION:
			uiMessage = onFirmwareVersion(cmd.StringParam());
			break;

			
		case InkjetPrinterCommand.CMD_SERIAL_NUMBER:
			uiMessage = onProductSerialNumber(cmd.StringParam());
			break;

			
		case InkjetPrinterCommand.CMD_DEVICE_DPI:
			{
				final int[] data = cmd.DWORDParam(2);
				// The two DWORDs are passed in reverse order, so the second value becomes
				// m_DeviceDPI[0]. This matches the field note that x and y are swapped after
				// receipt.
				uiMessage = onDeviceDPI(data[1], data[0]);
			}
			break;

			
		case InkjetPrinterCommand.CMD_PRINT_HEADS:
			// Changing the head count resets every bidirectional detail row, both live and in
			// presets.
			uiMessage = onPrintHeads(cmd.BYTEParam(1)[0]);
			break;

			
		case InkjetPrinterCommand.CMD_CARTRIDGE_SLOTS:
			uiMessage = onInkCartridgeSlots(cmd.BYTEParam(1)[0]);
			break;

			
		case InkjetPrinterCommand.CMD_CARTRIDGE_INFO:
			{
				int[] data = cmd.WORDParam(4);
				// Same four-WORD layout and handler as one record of an ink-state report.
				uiMessage = onChangeInkState(data[0], data[1], data[2], data[3]);
			}
			
			break;

			
		case InkjetPrinterCommand.CMD_EXPECTED_INK:
			{
				int[] data = cmd.WORDParam(2);
				uiMessage = onExpectedInk(data[0], data[1]);
			}
			
			break;

			
		case InkjetPrinterCommand.CMD_MAINTENANCE_GROUP:
			uiMessage = onMaintenanceGroup(cmd.BYTEParam(1)[0]);
			break;

			
		case InkjetPrinterCommand.CMD_HEATER_TEMP:
			{
				int[] data = cmd.WORDParam(2);
				// The single-heater temperature reply is sign-converted the same way as the
				// records of a heater-status report.
				uiMessage = onHeaterTemp(data[0], InkjetPrinterCommand.ConvertSignedWordValue(data[1]));
			}
			
			break;

			
		case InkjetPrinterCommand.CMD_HEAD_HEIGHT:
			uiMessage = onHeadHeight(cmd.BYTEParam(1)[0]);
			break;

			
		case InkjetPrinterCommand.CMD_CURRENT_PRESET:
			uiMessage = onCurrentPresetSetting(cmd.WORDParam(1)[0]);
			
			break;
			
		case InkjetPrinterCommand.CMD_DRAIN_BOTTLE:
			{
				int[] data = cmd.WORDParam(3);
				uiMessage = onDrainBottleInfo(data[0], data[1], data[2]);
			}
			
			break;
		
		case InkjetPrinterCommand.CMD_TOOL_POSITION:
			{
				final int[] data = cmd.DWORDParam(2);
				// The DWORDs are swapped before storing, the same pattern as the DPI reply.
				uiMessage = onToolPosition(data[1], data[0]);
			}
			break;
			
		case InkjetPrinterCommand.CMD_COMMAND_INTERVAL:
			uiMessage = onCommandInterval(cmd.WORDParam(1)[0]);
			break;

		//	双方向印刷
		case InkjetPrinterCommand.CMD_BIDIR:
			uiMessage = onBiDirAdjusttSetting(cmd.BYTEParam(1)[0]);
			break;

		//	双方向印刷 詳細調整
		case InkjetPrinterCommand.CMD_BIDIR_DETAIL:
			// The first WORD is the head index. The remaining commandSize - 6 bytes, after the
			// four head bytes and that WORD, are one value per channel.
			uiMessage = onBiDirDetailAdjusttSetting(cmd.WORDParam(1)[0], cmd.BYTEParam(commandSize - 6, 2));
			break;

		//	フィードキャリブレーション
		case InkjetPrinterCommand.CMD_FEED_CALIBRATION:
			{
				final int[] data = cmd.DWORDParam(2);
				// The stored calibration is the first value minus the second. SetFeedCalibration
				// sends its offset plus 10000, followed by 10000.
				uiMessage = onFeedCalibrationSetting(data[0], data[1]);
			}
			break;
			
		//	スキャン間隔
		case InkjetPrinterCommand.CMD_SCAN_INTERVAL:
			uiMessage = onScanIntervalSetting(cmd.DWORDParam(1)[0]);
			break;
			
		//	シートバキューム値情報
		case InkjetPrinterCommand.CMD_SHEET_VACUUM:
			uiMessage = onSheetVacuum(cmd.BYTEParam(1)[0]);
			break;
			
			//	スキャンモーション種類
		case InkjetPrinterCommand.CMD_SCAN_MOTION:
			uiMessage = onScanMotionTypeSetting(cmd.BYTEParam(1)[0]);
			break;
			
			//	シートリリース
		case InkjetPrinterCommand.CMD_SHEET_RELEASE:
			// A one-byte flag counts as true only when it equals 1 exactly. Every other byte value
			// reads as false, and the same holds for the other boolean settings below.
			uiMessage = onSheetReleaseSetting(cmd.BYTEParam(1)[0] == 1);
			break;
			
			//	スリープ時間
		case InkjetPrinterCommand.CMD_SLEEP_INTERVAL:
			uiMessage = onSleepInterval(cmd.DWORDParam(1)[0]);
			break;
			
			//	Drying Feed
		case InkjetPrinterCommand.CMD_DRYING_FEED:
			uiMessage = onDryingFeed(cmd.BYTEParam(1)[0] == 1);
			break;
			
			//	プリヒーティング方法
		case InkjetPrinterCommand.CMD_PREHEATING:
			uiMessage = onPreheatingTypeSetting(cmd.BYTEParam(1)[0]);
			break;
			
			//	オプションヒーター
		case InkjetPrinterCommand.CMD_OPTION_HEATER:
			uiMessage = onOptionHeaterSetting(cmd.BYTEParam(1)[0] == 1);
			break;
			
			//	ブロワーファン
		case InkjetPrinterCommand.CMD_BLOWER_FAN:
			uiMessage = onBlowerFanSetting(cmd.BYTEParam(1)[0] == 1);
			break;
			
			//	乾燥時間
		case InkjetPrinterCommand.CMD_DRYING_TIME:
			uiMessage = onDryingTimeSetting(cmd.DWORDParam(1)[0]);
			break;
			
			//	データポート
		case InkjetPrinterCommand.CMD_DATA_PORT:
			// Same layout as the bidir-detail reply: a type WORD followed by the remaining bytes
			// as pin values.
			uiMessage = onDataPortSetting(cmd.WORDParam(1)[0], cmd.BYTEParam(commandSize - 6, 2));
			break;
			
			//	シート残量
		case InkjetPrinterCommand.CMD_SHEET_LENGTH:
				uiMessage = onSheetLengthSetting(cmd.DWORDParam(1)[0]);
			break;
			
			//	ヒーター設定温度
		case InkjetPrinterCommand.CMD_HEATER_SETTING:
			{
				final int[] WordValues = cmd.WORDParam(2);
				// The first WORD is a heater ID in bit form and the second is the target
				// temperature.
				uiMessage = onHeaterSetting(WordValues[0], WordValues[1]);
			}
			break;
			
			//	セットアップシート種類
		case InkjetPrinterCommand.CMD_SETUP_SHEET_TYPE:
			uiMessage = onSetupSheetType(cmd.WORDParam(1)[0]);
			break;
			
			//	定期クリーニング
		case InkjetPrinterCommand.CMD_PERIODIC_CLEANING:
			{
				final int[] WordValues = cmd.WORDParam(2);
				uiMessage = onPeriodicCleaningTerm(WordValues[0], WordValues[1]);
			}
			break;
			
			//	プリセット設定
		case InkjetPrinterCommand.CMD_PRESET_SETTING:
			{
				final int[] WordValues = cmd.WORDParam(2);
				// Passes the whole command on, because the value's type and size depend on the
				// setting number.
				uiMessage = onPresetSetting(WordValues[0], WordValues[1], cmd);
			}
			break;
			
		case InkjetPrinterCommand.CMD_HEATER_POWER:
			uiMessage = onHeaterPower(cmd.BYTEParam(1)[0] == 1);
			break;
			
		case InkjetPrinterCommand.CMD_PAUSE_BY_INK_EMPTY:
			uiMessage = onPauseByInkEmpty(cmd.BYTEParam(1)[0] == 1);
			break;
			
		case InkjetPrinterCommand.CMD_OPAQUE_SHEET:
			uiMessage = onOpaqueSheet(cmd.BYTEParam(1)[0] == 1);
			break;

		case InkjetPrinterCommand.CMD_SHEET_POSITION:
			uiMessage = onSheetPosition(cmd.DWORDParam(1)[0]);
			break;

		case InkjetPrinterCommand.CMD_SHEET_WIDTH:
			uiMessage = onSheetWidth(cmd.DWORDParam(1)[0]);
			break;
			
		case InkjetPrinterCommand.CMD_SHEET_SIDE_SPACE:
			uiMessage = onSheetSideSpace(cmd.DWORDParam(1)[0]);
			break;
			
		// Commands not listed leave all state unchanged and return null.
		default:
			break;
		}
		return uiMessage;
	}

	
	//------------------------------------------- プロパティ更新関数
	
	protected UIMessage onChangeUIState(int newState, int newStateDetail, int newSeqState){

		// fire starts with the state bit and keeps it only when the raw state, including the flag
		// bits, actually changed.
		int fire = InkjetPrinterUIState.MESSAGE_ARG_UI_STATE;

		if (m_State != newState) {
			m_State = newState;
			// A new state resets progress to 0 of 1, so a stale percentage from the previous state
			// is never shown.
			m_Progress = 0;
			m_currentProgress = 0;
			m_maxProgress = 1;
		}else{
			fire = 0;
		}
		
		if(m_StateDetail != newStateDetail){
			m_StateDetail = newStateDetail;
			fire |= InkjetPrinterUIState.MESSAGE_ARG_UI_DETAIL;
		}
		
		if(m_StateSequence != newSeqState){
			m_StateSequence = newSeqState;
			fire |= InkjetPrinterUIState.MESSAGE_ARG_UI_SEQUENCE;
		}
		
		// A message is returned even when nothing changed, with changeKind 0.
		final UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_UI_STATE;
		msg.changeKind = fire;
		
		//	状態1になったら作業領域をクリアする
		if (newState == InkjetPrinterUIState.UISTATE_STANDBY) {
			m_WorkArea[0] = 0;
			m_WorkArea[1] = 0;
		}
		
		return msg;
	}
	
	protected UIMessage onChangeExternalDevice(int groupSize, int[] data){
		int fire = 0;
		
		// Rebuilt from scratch on every report. Device numbers not listed become false.
		final boolean[] flags = new boolean[2];
		flags[0] = false;
		flags[1] = false;

		for (int i = 0; i < groupSize; i++) {
			// Only numbers 0 and 1 fit the flag array. Larger numbers are skipped.
			if (1 < data[i])
				continue;	//	範囲外の番号は無視する
			flags[data[i]] = true;
		}
		for (int i = 0; i < m_bExternalDeviceInfo.length; i++) {
			if (flags[i] != m_bExternalDeviceInfo[i]) {
				m_bExternalDeviceInfo[i] = flags[i];
				// Bit i of changeKind marks device i as changed. Example: stored {true,false} and
				// a report listing only 1 gives flags {false,true} and changeKind 0b11.
				fire |= 1 << i;
			}
		}
		
		final UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_EXTERNAL_DEVICE;
		msg.changeKind = fire;
		
		return msg;

	}
	
	protected UIMessage onChangeWarning(int groupSize, int[] data){
	    int fire = 0;
	    final boolean[] flags = new boolean[4];
	    flags[0] = false;
	    flags[1] = false;
	    flags[2] = false;
	    flags[3] = false;
		
		for(int i = 0; i < groupSize; i++){
			// Warning numbers above 3 are skipped because the flag array holds only four entries.
			if(3 < data[i])
				continue;	//	範囲外の番号は無視する
			flags[data[i]] = true;
		}
		
		for(int i = 0; i < m_bWarningInfo.length; i++){
			if (flags[i] != m_bWarningInfo[i]) {
				m_bWarningInfo[i] = flags[i];
				// Bit i marks a changed warning, both set and cleared. Example: stored flags 0 and
				// 2 set, report {2,3} gives changeKind 0b1001.
				fire |= 1 << i;
			}
		}
		
		UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_WARNING;
		msg.changeKind = fire;
		
		return msg;
	}
	
	/**
	 * Shared builder for parameter replies. The changeKind bit names the field, and callers may
	 * add optionalInfo afterwards.
	 */
	protected static UIMessage makeGotParamMessage(int changes){
		final UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_GOT_PARAM;
		msg.changeKind = changes;
		return msg;
	}
	
	protected UIMessage onProductName(String str){
		m_ProductName = str;
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRODUCT_NAME);
	}
	
	protected UIMessage onFirmwareVersion(String str){
		m_FirmwareVersion = str;
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_FIRMWARE_VERSION);
	}
	
	protected UIMessage onProductSerialNumber(String str){
		m_SerialNumber = str;
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_SERIAL_NUMBER);
	}

	protected UIMessage onDeviceDPI(int dpiX, int dpiY){
		// Later mm and inch conversions use the new values. The raw dot counts already stored are
		// not rescaled.
		m_DeviceDPI[0] = dpiX;
		m_DeviceDPI[1] = dpiY;
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_DEVICE_DPI);
	}
	

	protected UIMessage onPrintHeads(int heads){
		
		m_printHeads = heads;
		
		// Allocates fresh rows of length heads for all four live slots, discarding any earlier
		// detail values.
		for(int i = 0; i < m_bidirDetail.length; i++){
			m_bidirDetail[i] = new int[heads];
		}
		
		// Does the same for all eight presets, so preset detail replies must arrive after this one
		// to be kept.
		for(Preset p : m_PresetSettings){
			for(int i = 0; i < p.bidir_detail.length; i++){
				p.bidir_detail[i] = new int[heads];
			}
		}
		
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRINT_HEADS);
	}
	
	
	protected UIMessage onMaintenanceGroup(int groups){
        // Filed under the type of the most recent GetMaintenanceGroup call. If requests for two
        // types are outstanding at once, both replies land under the later type.
        final int key = m_gettingMainteGroupType;
        m_mainteGroups.put(new Integer(key), new Integer(groups));
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_MAINTE_GROUP);
	}
	
	protected UIMessage onInkCartridgeSlots(int slots){
		m_cartridgeSlots = slots;
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_CARTRIDGE_SLOTS);
	}

	protected UIMessage onChangeInkState(int id, int state, int remain, int capacity){

		// IDs of 8 or more are ignored and produce no message. expect is left untouched because it
		// comes from a separate reply.
		if(m_ink.length <= id)
			return null;

		m_ink[id].status = state;
		m_ink[id].remain = remain;
		m_ink[id].capacity = capacity;
		
		final UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_CARTRIDGE_STATE;
		// One bit per slot. Example: id 3 gives changeKind 8. The dispatcher ORs these bits when a
		// report holds several records.
		msg.changeKind = 1 << id;
		msg.optionalInfo = InkjetPrinterUIState.MESSAGE_OPTINFO_INK_CARTRIDGE_INFO;
		
		return msg;
	}

	protected UIMessage onChangeHeaterState(int id, int state, int temp){
		
		// The received ID is a bit mask. Its lowest set bit picks the slot, and an ID with no bit
		// set maps to -1 and is rejected.
		final int heaterIndex = convertRecvHeaterID(id);
		if(heaterIndex < 0 || m_heater.length <= heaterIndex)
			return null;
		
		final UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_HEATER_STATE;
		msg.changeKind = 0;
		
		// A temperature change alone sets TEMP. A status change, checked afterwards, overrides it
		// with STATE. If neither changed, the message is STATE with changeKind 0.
		if (m_heater[heaterIndex].temp != temp) {
			m_heater[heaterIndex].temp = temp;
			msg.msgID = InkjetPrinterUIState.UIMESSAGE_HEATER_TEMP;
			msg.changeKind = 1 << heaterIndex;
		}
		
		if (m_heater[heaterIndex].status != state) {
			m_heater[heaterIndex].status = state;
			msg.msgID = InkjetPrinterUIState.UIMESSAGE_HEATER_STATE;
			msg.changeKind = 1 << heaterIndex;
		}
		
		return msg;
	}

	protected UIMessage onChangeSensorState(int sensor, int extSensor){
		
		final UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_SENSOR_STATE;
		// XOR leaves set exactly the bits that differ from the previous report. External sensor
		// changes travel in optionalInfo.
		msg.changeKind = m_sensor ^ sensor;
		msg.optionalInfo = m_extsensor ^ extSensor;
		
		m_sensor = sensor;
		m_extsensor = extSensor;
		
		//	bit6/bit7 が変化したらヘッド高さを再取得する
		if((msg.changeKind & (InkjetPrinterUIState.MESSAGE_ARG_SENS_HEAD_HEIGHT0 | InkjetPrinterUIState.MESSAGE_ARG_SENS_HEAD_HEIGHT1)) != 0){
			final InkjetPrinterCommand cmd = new InkjetPrinterCommand(m_address);
			cmd.GetHeadHeight();
			AddCommand(cmd);
		}
		
		return msg;
	}

	protected UIMessage onChangeProgress(int currentVal, int maxVal){
		
		m_currentProgress = currentVal;
		m_maxProgress = maxVal;
		// Computed in double, so a maxVal of 0 does not throw. Example: 3 of 8 gives round(37.5) =
		// 38.
		m_Progress = (int)(Math.round(currentVal * 100.0 / maxVal));
		
		final UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_PROGRESS;
		msg.optionalInfo = m_Progress;

		return msg;
	}

	protected UIMessage onChangeWorkArea(int x, int y, int basePofinfo){

		int changeKind = 0;
		
		if (m_WorkArea[0] != x) {
			m_WorkArea[0] = x;
			changeKind |= InkjetPrinterUIState.MESSAGE_ARG_WORKAREA_WIDTH;
		}
		if (m_WorkArea[1] != y) {
			m_WorkArea[1] = y;
			changeKind |= InkjetPrinterUIState.MESSAGE_ARG_WORKAREA_LENGTH;
		}
		
		// Shifts away the low 12 bits and compares what remains with 1. Example: 0x1000 and 0x1FFF
		// count as set, while 0x3000 gives 3 and does not.
		final boolean bSetBasePoint = (basePofinfo >> 12) == 1;
		
		if (m_bBasePoint != bSetBasePoint) {
			m_bBasePoint = bSetBasePoint;
			changeKind |= InkjetPrinterUIState.MESSAGE_ARG_WORKAREA_BASE;
		}
		
		
		final UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_WORK_AREA;
		msg.changeKind = changeKind;

		return msg;
	}

	protected UIMessage onChangeInstalledInk(int type_bit){
		
		// Stored as received. The message carries no changeKind because the value is replaced
		// whole.
		m_installedInk = type_bit;
		
		final UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_ISTALLED_INK;
		
		return msg;
		
	}

	protected UIMessage onChangeOccureFatalError(int category, int DetailCategory, int[] param){
		
		final UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_FATAL_ERROR;
		// The category goes out in changeKind for every report. Only the two category and detail
		// pairs below update fields.
		msg.changeKind = category;
		
		switch(category){
		case 2:
			//	サービスコール
			if(DetailCategory == 2){
				// For category 2 with detail 2, the first two detail bytes are combined into one
				// WORD, which becomes the service-call number.
				m_serviceCallNumber = InkjetPrinterCommand.ConvertWordValue(param[0], param[1]);
				msg.optionalInfo = m_serviceCallNumber;
			}
			break;
			
		case 5:
			//	ヘッド温度
			if(DetailCategory == 4){
				// For category 5 with detail 4, the first WORD is a flag where 1 means the head is
				// hot. Bytes 2 and 3 give the signed head temperature.
				msg.optionalInfo = InkjetPrinterCommand.ConvertWordValue(param[0], param[1]);
				m_bHeadTempHigh = (msg.optionalInfo == 1) ? true : false;
				
				m_headTemp = InkjetPrinterCommand.ConvertSignedWordValue(
									InkjetPrinterCommand.ConvertWordValue(param[2], param[3]));
			}
			
			break;
			
		default:
			break;
		}
		
		return msg;
	}

	protected UIMessage onExpectedInk(int id, int expectiedInk){
		// Uses the same slot range as onChangeInkState. optionalInfo tells this message apart from
		// a cartridge-info update.
		if(m_ink.length <= id)
			return null;
		
		m_ink[id].expect = expectiedInk;
		
		final UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_CARTRIDGE_STATE;
		msg.changeKind = 1 << id;
		msg.optionalInfo = InkjetPrinterUIState.MESSAGE_OPTINFO_EXPECTED_INK_CARTRIDGE;
		
		return msg;
	}


	
	protected UIMessage onHeaterTemp(int id, int temp){
		final int heaterIndex = convertRecvHeaterID(id);
		if(heaterIndex < 0 || m_heater.length <= heaterIndex)
			return null;
		
		// Unlike onChangeHeaterState, this always stores the value and always reports the slot
		// bit, even if the temperature is unchanged.
		m_heater[heaterIndex].temp = temp;
		
		final UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_HEATER_TEMP;
		msg.changeKind = 1 << heaterIndex;
		
		return msg;
	}

	protected UIMessage onHeadHeight(int height){
		
		m_headHeight = height;

		final UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_SENSOR_HEADHEIGHT;
		
		return msg;
	}

	
	protected UIMessage onCurrentPresetSetting(int presenNo){
		
		// Numbers outside 0 to 7 store -1, which CurrentPreset reports as no current preset.
		if (0 <= presenNo && presenNo < m_PresetSettings.length){
			//	正常範囲内である
			m_CurrentSetting = presenNo;
		}else{
			m_CurrentSetting = -1;
		}

		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_CURRENT_PRESET);
	}
	
	protected UIMessage onDrainBottleInfo(int status, int volume, int capacity){
		
		m_drain.status = status;
		m_drain.volume = volume;
		m_drain.capacity = capacity;
		
		final UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_DRAIN_BOTTLE;
		
		return msg;
	}
	
	protected UIMessage onBiDirAdjusttSetting(int bidir){
		
		m_bidir = bidir;
		
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_BIDIR);
	}
	
	protected UIMessage onBiDirDetailAdjusttSetting(int cmd_id, int[] values){
		
		// The row is allocated here only when onPrintHeads has not yet sized it. Otherwise the
		// existing row receives channels values from index 0.
		final int channels = values.length;
		
		if(m_bidirDetail[cmd_id] == null)
			m_bidirDetail[cmd_id] = new int[channels];
		
		for(int i = 0; i < channels; i++){
			m_bidirDetail[cmd_id][i] = values[i];
		}
		
		final UIMessage msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_BIDIR_DETAIL);
		// optionalInfo carries the head index, so listeners know which row of BiDirDetail to
		// re-read.
		msg.optionalInfo = cmd_id;
		
		return msg;
	}
	
	protected UIMessage onFeedCalibrationSetting(int currentVal, int maxVal){
		
		// Holds the signed offset. Example: values 9995 and 10000 give -5, the value
		// SetFeedCalibration(-5) sent.
		m_feedCalib = currentVal - maxVal;
		
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_FEED_CALIBRATION);
	}

	protected UIMessage onScanIntervalSetting(int interval){
		
		m_scanInterval = interval;
		
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_SCAN_INTERVAL);
	}

	//	シートバキューム値情報
	protected UIMessage onSheetVacuum(int id){
		
		m_sheetVacuum = id;
		
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_VACUUM);
	}
	
	//	スキャンモーション種類
	protected UIMessage onScanMotionTypeSetting(int id){
		
		UIMessage msg = null;
		
		// Only types 0 to 2 are accepted. Others leave the field unchanged and return null, so no
		// GOT_PARAM message is raised.
		switch (id) {
		case 0:
		case 1:
		case 2:
			m_scanMotionType = id;
			msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_SCANMOTION_TYPE);
			break;
		default:
			break;
		}
		
		return msg;
	}

	//	シートリリース
	protected UIMessage onSheetReleaseSetting(boolean b){
		
		m_bSheetRelease = b;
		
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_RELEASE);
	}

	
	//	スリープ時間
	protected UIMessage onSleepInterval(int interval){
		
		m_sleepInterval = interval;
		
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_SLEEP_INTERVAL);
	}

	
	//	Drying Feed
	protected UIMessage onDryingFeed(boolean b){
		
		m_bDryingFeed = b;
		
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_DRYING_FEED);
	}
	
	protected UIMessage onPreheatingTypeSetting(int type){
		
		UIMessage msg = null;
		
		// Same 0 to 2 filter as the scan motion type. An unknown type returns null.
		switch (type) {
		case 0:
		case 1:
		case 2:
			m_preHeatingType = type;
			msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PREHEATING_TYPE);
			break;
		default:
			break;
		}
		
		return msg;
	}

	//	オプションヒーター
	protected UIMessage onOptionHeaterSetting(boolean b){
		
		m_bOptionDryer = b;
		
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_OPTION_HEATER);
	}
	
	//	ブロワーファン
	protected UIMessage onBlowerFanSetting(boolean b){
		
		m_bBlowerFan = b;
		
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_BLOWER_FAN);
	}

	
	//	乾燥時間
	protected UIMessage onDryingTimeSetting(int time){
		
		m_dryingTime = time;
		
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_DRYING_TIME);
	}
	
	//	データポート
	protected UIMessage onDataPortSetting(int type, int[] pinInfo){
		
		// Keeps the array received from the command, and DataPort() hands that same array out.
		m_dataPort = pinInfo;
		m_dataPortType = type;
		
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_DATA_PORT);
	}
	//	シート残量
	protected UIMessage onSheetLengthSetting(int length){
		
		m_SheetLength = length;
		
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_LENGTH);
	}
	
	//	ヒーター設定温度
	protected UIMessage onHeaterSetting(int heatID, int targetTemp){
		
		UIMessage msg = null;
		final int heaterID = convertRecvHeaterID(heatID);
		
		// The bit-form ID is converted first. Bits that map outside 0 to 2 are dropped, and
		// optionalInfo carries the slot index.
		if(heaterID >= 0 && m_heater.length > heaterID){
			m_heater[heaterID].targetTemp = targetTemp;
			
			msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_HEATER_SETTING);
			msg.optionalInfo = heaterID;
		}
		

		return msg;
	}

	
	//	セットアップシート種類
	protected UIMessage onSetupSheetType(int type){
		UIMessage msg = null;
		
		// Only types 0 and 1 are accepted.
		switch(type){
		case 0:
		case 1:
			m_setupSheetType = type;
			msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_SETUP_SHEET_TYPE);
			break;
		default:
			break;
		}
		

		return msg;
	}
	
	//	コマンド間隔情報
	protected UIMessage onCommandInterval(int interval){
		
		m_commandInterval = interval;
		
		// The parameter code is written as a literal here, unlike the named constants used by the
		// other handlers.
		return makeGotParamMessage(283);
	}
	
	//	定期クリーニング情報
	protected UIMessage onPeriodicCleaningTerm(int cat, int value){
		
		UIMessage msg = null;
		
		// Only categories 0 to 3 are stored. Category and value are replaced together, so the pair
		// stays consistent.
		switch(cat){
		case 0:
		case 1:
		case 2:
		case 3:
			m_PeriodicCLTerm[0] = cat;
			m_PeriodicCLTerm[1] = value;
			msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PERIODIC_CLEANING);
			break;
		default:
			break;
		}

		return msg;
		
	}
	
//	ヒーター電源
	protected UIMessage onHeaterPower(boolean b){

		m_bHeaterPowerOn = b;
		
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_HEATER_POWER);
	}
	
//	インク切れ時に一時停止するか
	protected UIMessage onPauseByInkEmpty(boolean b){
		
		m_pauseByInkEmpty = b;
		
		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PAUSE_BY_INK_EMPTY);
	}
	
//	プリセットメモリの設定
	protected UIMessage onPresetSetting(int presetID, int settingID, InkjetPrinterCommand cmd){
		
		UIMessage msg = null;

		// The preset number is range-checked once here, which is why the per-field handlers index
		// m_PresetSettings directly.
		if(0 <= presetID && m_PresetSettings.length > presetID){
			int headID = 0;
			
			//	2〜33 は双方向詳細調整、34〜65 はヒーター設定（番号にヘッド／ヒーター番号を含む）
			if(2 <= settingID && settingID < 34){
				headID = settingID - 2;
				settingID = 2;
			}else if(34 <= settingID && settingID < 66){
				headID = settingID - 34;
				settingID = 34;
			}
			
			switch(settingID){
			case 0:
				
				// All value reads pass 4 as an extra argument, matching the two WORDs of preset
				// and setting number read before the value.
				msg = onPresetNameSetting(presetID, cmd.StringParam(4));
				
				break;
				
			case 1:
				
				msg = onPresetBiDirSetting(presetID, cmd.BYTEParam(1, 4)[0]);
				
				break;
				
			case 2:
				
				// The byte count is the frame length minus 8: four head bytes plus the two ID
				// WORDs.
				msg = onPresetBiDirAdjustDetailSetting(presetID, headID, cmd.BYTEParam(cmd.commandArray().length - 8, 4));
				
				break;
				
			case 34:
				
				msg = onPresetHeaterSetting(presetID, headID, cmd.WORDParam(1, 4)[0]);
				
				break;
				
			case 66:
				{int[] data = cmd.DWORDParam(2, 4);
				msg = onPresetCalibrationSetting(presetID, data[0], data[1]);
				}
				break;
				
			case 71:
				
				msg = onPresetScanIntervalSetting(presetID, cmd.DWORDParam(1, 4)[0]);
				
				break;
				
			case 72:
				
				msg = onPresetSheetVacuumSetting(presetID, cmd.BYTEParam(1, 4)[0]);
				
				break;
				
			case 73:
				
				msg = onPresetScanMotionTypeSetting(presetID, cmd.BYTEParam(1, 4)[0]);
				
				break;
				
			case 74:
				
				msg = onPresetSheetReleaseSetting(presetID, cmd.BYTEParam(1, 4)[0] == 1);
				
				break;
				
			case 75:
				
				msg = onPresetDryingFeed(presetID, cmd.BYTEParam(1, 4)[0] == 1);
				
				break;
				
			case 76:
				
				msg = onPresetPreHeatingTypeSetting(presetID, cmd.BYTEParam(1, 4)[0]);
				
				break;
				
			case 77:
				
				msg = onPresetDryingTimeSetting(presetID, cmd.DWORDParam(1, 4)[0]);
				
				break;
				
			case 512:
				
				msg = onPresetOpaqueSheetSetting(presetID, cmd.BYTEParam(1, 4)[0] == 1);
				
				break;
				
			case 513:
				
				msg = onPresetSheetPositionSetting(presetID, cmd.DWORDParam(1, 4)[0]);
				
				break;
				
			case 514:
				
				msg = onPresetSheetWidthSetting(presetID, cmd.DWORDParam(1, 4)[0]);
				
				break;
				
			case 515:
				
				msg = onPresetSheetSideSpaceSetting(presetID, cmd.DWORDParam(1, 4)[0]);
				
				break;
				
				// Setting numbers without a case, such as 67 to 70, return null and change
				// nothing.
				default:
						break;
			}
		}
		
		return msg;
	}
	protected UIMessage onPresetNameSetting(int id, String str){
		// Every preset handler reports the preset-setting code in changeKind and the field's own
		// parameter code in optionalInfo.
		m_PresetSettings[id].name = str;
		
		UIMessage msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_NAME;
		
		return msg;
	}

	protected UIMessage onPresetBiDirSetting(int id, int bidir){
		
		m_PresetSettings[id].bidir = bidir;
		
		UIMessage msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_BIDIR;
		
		return msg;
		
	}
	protected UIMessage onPresetBiDirAdjustDetailSetting(int id, int headID, int[] data){
		
		final int channels = data.length;
		
		// The head index must lie within 0 to 3. A null row is created at the data's length, while
		// an existing row is filled in place.
		if(0 <= headID && m_PresetSettings[id].bidir_detail.length > headID){
			if(m_PresetSettings[id].bidir_detail[headID] == null)
				m_PresetSettings[id].bidir_detail[headID] = new int[channels];
			
			for(int i = 0; i < data.length; i++){
				m_PresetSettings[id].bidir_detail[headID][i] = data[i];
			}
			
			UIMessage msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
			msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_BIDIR_DETAIL;
			
			return msg;
		}

		return null;	
	}
	
	protected UIMessage onPresetHeaterSetting(int presetID, int heatID, int data){
		
		// The hook returns the number unchanged here. A subclass can remap it to match
		// convertSendPresetHeaterID.
		int headID = convertRecvPresetHeaterID(heatID);
		
		if(0 <= headID && m_PresetSettings[presetID].targetTemp.length > headID){
			
			m_PresetSettings[presetID].targetTemp[headID] = data;

			UIMessage msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
			msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_HEATER_SETTING;
			
			return msg;
		}
		
		return null;
	}
	protected UIMessage onPresetCalibrationSetting(int id, int cal, int maxCal){
		
		// Uses the same offset scheme as the live calibration: the stored value is the first
		// number minus the second.
		m_PresetSettings[id].feedCalib = cal - maxCal;
		
		UIMessage msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_FEED_CALIBRATION;
		
		return msg;
	}
	protected UIMessage onPresetScanIntervalSetting(int id, int interval){
		
		m_PresetSettings[id].scanInterval = interval;
		
		UIMessage msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_SCAN_INTERVAL;

		return msg;
	}
	
	protected UIMessage onPresetSheetVacuumSetting(int id, int id_vacuum){
		
		m_PresetSettings[id].sheetVacuum = id_vacuum;
		
		UIMessage msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_VACUUM;

		return msg;
	}
	
	
	protected UIMessage onPresetScanMotionTypeSetting(int id, int type){

		UIMessage msg = null;
		
		// Applies the same 0 to 2 filter as the live scan motion type.
		switch (type){
		case 0:
		case 1:
		case 2:
			m_PresetSettings[id].scanMotion = type;
			
			msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
			msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_SCANMOTION_TYPE;
			
			break;
		default:
			break;
		}

		return msg;
	}
	protected UIMessage onPresetSheetReleaseSetting(int id, boolean b){
		
		m_PresetSettings[id].sheetRelease = b;
		
		UIMessage msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_RELEASE;
		
		return msg;
	}
	protected UIMessage onPresetDryingFeed(int id, boolean b){
		
		m_PresetSettings[id].dryingFeed = b;
		
		UIMessage msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_DRYING_FEED;
		
		return msg;
	}
	protected UIMessage onPresetPreHeatingTypeSetting(int id, int data){

		UIMessage msg = null;
		
		// Applies the same 0 to 2 filter as the live preheating type.
		switch (data){
		case 0:
		case 1:
		case 2:
			m_PresetSettings[id].preHeatType = data;

			msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
			msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_PREHEATING_TYPE;
			break;
		default:
			break;
		}

		return msg;
	}
	protected UIMessage onPresetDryingTimeSetting(int id, int data){
		
		m_PresetSettings[id].dryingTime = data;
		
		UIMessage msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_DRYING_TIME;
		
		return msg;
	}
	
	protected UIMessage onToolPosition(int x, int y){
		
		// Arrives already swapped by the dispatcher.
		m_toolPosition[0] = x;
		m_toolPosition[1] = y;

		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_TOOL_POSITION);
	}
	
	protected UIMessage onOpaqueSheet(boolean opaque){
		
		m_bSheetOpaque = opaque;

		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_OPAQUE);
	}
	
	protected UIMessage onSheetPosition(int position){
		
		m_sheetPosition = position;

		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_POSITION);
	}
	
	protected UIMessage onSheetWidth(int width){
		
		m_sheetWidth = width;

		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_WIDTH);
	}
	
	protected UIMessage onSheetSideSpace(int space){

		m_sheetSideSpace = space;

		return makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_SIDE_SPACE);
	}

	
	protected UIMessage onPresetOpaqueSheetSetting(int presetID, boolean b){
		
		m_PresetSettings[presetID].opaqueSheet = b;
		
		UIMessage msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_OPAQUE;
		
		return msg;
	}
	
	protected UIMessage onPresetSheetPositionSetting(int presetID, int position){
		
		m_PresetSettings[presetID].sheetPosition = position;
		
		UIMessage msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_POSITION;
		
		return msg;
	}
	
	protected UIMessage onPresetSheetWidthSetting(int presetID, int width){
		
		m_PresetSettings[presetID].sheetWidth = width;
		
		UIMessage msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_WIDTH;
		
		return msg;
	}
	
	protected UIMessage onPresetSheetSideSpaceSetting(int presetID, int space){
		
		m_PresetSettings[presetID].sheetSideSpace = space;
		
		UIMessage msg = makeGotParamMessage(InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING);
		msg.optionalInfo = InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_SIDE_SPACE;
		
		return msg;
	}
	
	//-------------------------------------------- コマンド送信
	
	private InkjetPrinterCommand CreateNewSendCommand(){
		// Every outgoing command carries this printer's address, so a shared queue can serve
		// several printers.
		return new InkjetPrinterCommand(m_address);
	}
	
	//	情報提供コマンド
	public void GetProductName(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		// The sender methods below all follow the same three steps: create a command, have it
		// encode one request, enqueue it. Replies arrive later through onCommandReceived.
		cmd.GetProductName();
		
		AddCommand(cmd);
	}
	
	public void GetFirmWareVersion(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetFirmwareVersion();
		
		AddCommand(cmd);
	}
	
	public void GetProductSerialNumber(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetProductSerialNumber();
		
		AddCommand(cmd);
	}
	
	public void GetDeviceDPI(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetDeviceDPI();
		
		AddCommand(cmd);
	}
	
	public void GetPrintHeads(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetPrintHeads();
		
		AddCommand(cmd);
	}
	
	public void GetInstalledInk(){

		InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetInstalledInk();
		
		AddCommand(cmd);
	}
	
	public void GetInkCartridgeSlots(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetInkCartridgeSlots();
		
		AddCommand(cmd);
	}
	
	public void GetInkCartridgeInfo(int id){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		// The reply is decoded by the CMD_CARTRIDGE_INFO case into onChangeInkState.
		cmd.GetInkCartridgeInfo(id);
		
		AddCommand(cmd);
	}
	
	public void GetExpectedInk(int id){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetExpectedInk(id);
		
		AddCommand(cmd);
	}
	
	public void GetMaintenanceGroup(int dataType){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetMaintenanceGroup(dataType);
		
		// The type is recorded after enqueueing. onMaintenanceGroup files the next
		// maintenance-group reply under this type.
		AddCommand(cmd);
		
		//	応答時にこの種別で保存する
		m_gettingMainteGroupType = dataType;

	}
	
	public void GetMaintenanceGroup(){
		GetMaintenanceGroup(1);
	}
	
	public void GetHeaterTemp(int id){

		// The heater number is turned into a one-bit mask. Example: heater 2 is sent as 4, and
		// convertRecvHeaterID(4) gives 2 on the reply.
		final int providedID = convertSendHeaterID(id);
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetHeaterTemp(providedID);
		
		AddCommand(cmd);
	}
	
	public void GetHeadHeight(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetHeadHeight();
		
		AddCommand(cmd);
	}

	public void GetSelectableInkList(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetSelectableInkList();
		
		AddCommand(cmd);
	}

	public void GetUIState(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetUIState();
		
		AddCommand(cmd);
	}
	
	public void GetWarning(){
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetWarning();
		
		AddCommand(cmd);
	}
	
	public void GetExternalDevice(){
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetExternalDevice();
		
		AddCommand(cmd);
	}
	
	public void GetLanguage(){
	}

	public void GetHeaterStatus(int id){

		final int providedID = convertSendHeaterID(id);
		
		InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		// Uses the same bit-mask conversion as GetHeaterTemp.
		cmd.GetHeaterStatus(providedID);
		
		AddCommand(cmd);
	}

	public void GetSensorStatus(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetSensorStatus();
		AddCommand(cmd);
	}
	
	public void GetProgress(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetProgress();
		
		AddCommand(cmd);
	}

	public void GetWorkArea(){
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetWorkArea();
		
		AddCommand(cmd);
	}

	public void GetInkSlotOrder(int kind){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetInkSlotOrder(kind);
		
		AddCommand(cmd);
	}

	public void GetCurrentPreset(){
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetCurrentPreset();
		
		AddCommand(cmd);
	}
	
	public void GetFatalError(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetFatalError();
		
		AddCommand(cmd);
	}

	public void GetBidirAdjust(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetBidirAdjust();
		
		AddCommand(cmd);
	}
	
	//	各ヘッドごとの調整値取得
	public void GetBidirDetail(int index){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetBidirDetail(index);
		
		AddCommand(cmd);
	}
	
	public void GetFeedCalibration(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetFeedCalibration();
		
		AddCommand(cmd);
	}
	
	public void GetScanInterval(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetScanInterval();
		
		AddCommand(cmd);
	}
	
	public void GetSheetVacuum(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetSheetVacuum();
		
		AddCommand(cmd);
	}
	
	public void GetScanMotionType(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetScanMotionType();
		
		AddCommand(cmd);
		
	}
	
	public void GetSheetRelease(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetSheetRelease();
		
		AddCommand(cmd);
	}
	
	public void GetSleepInterval(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetSleepInterval();
		
		AddCommand(cmd);
	}
	
	public void GetDryingFeed(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetDryingFeed();
		
		AddCommand(cmd);
	}

	public void GetPreHeatingType(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetPreHeatingType();
		
		AddCommand(cmd);
	}
	
	public void GetOptionHeater(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetOptionHeater();
		
		AddCommand(cmd);
	}
	
	public void GetBlowerFan(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetBlowerFan();
		
		AddCommand(cmd);
	}
	
	public void GetDryingTime(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetDryingTime();
		
		AddCommand(cmd);
	}
	
	public void GetDataPort(int dataPortType){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetDataPort(dataPortType);
		
		AddCommand(cmd);
	}
	
	public void GetSheetLength(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetSheetLength();
		
		AddCommand(cmd);
	}
	
	public void GetHeaterSetting(int id){

		final int providedID = convertSendHeaterID(id);
		
		InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetHeaterSetting(providedID);
		
		AddCommand(cmd);
	}
	
	public void GetSetupSheetType(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetSetupSheetType();
		
		AddCommand(cmd);
	}
	
	public void GetPeriodicCleaningTerm(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetPeriodicCleaningTerm();
		
		AddCommand(cmd);
	}
	
	public void GetHeaterPower(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetHeaterPower();
		
		AddCommand(cmd);
	}

	public void GetPauseByInkEmpty(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetPauseByInkEmpty();
		
		AddCommand(cmd);
	}
	
	public void GetPresetName(int presetNumber){
		GetPresetSetting(presetNumber, 0);
	}
	public void GetPresetBiDirAdjust(int presetNumber){
		GetPresetSetting(presetNumber, 1);
	}
	public void GetPresetBiDirDetail(int presetNumber, int id){
		// Setting numbers 2 to 33 address the detail row of head id. onPresetSetting folds them
		// back with settingID - 2.
		GetPresetSetting(presetNumber, 2 + id);
	}
	
	public void GetPresetHeaterSetting(int presetNumber, int id){
		int providedID = convertSendPresetHeaterID(id);
		// Setting numbers 34 to 65 address heater id after the preset heater hook.
		GetPresetSetting(presetNumber, 34 + providedID);
	}
	
	public void GetPresetFeedCalibration(int presetNumber){
		GetPresetSetting(presetNumber, 66);
	}
	
	public void GetPresetScanInterval(int presetNumber){
		GetPresetSetting(presetNumber, 71);
	}
	
	public void GetPresetSheetVacuum(int presetNumber){
		GetPresetSetting(presetNumber, 72);
	}
	
	public void GetPresetScanMotionType(int presetNumber){
		GetPresetSetting(presetNumber, 73);
	}
	
	public void GetPresetSheetRelease(int presetNumber){
		GetPresetSetting(presetNumber, 74);
	}
	
	public void GetPresetDryingFeed(int presetNumber){
		GetPresetSetting(presetNumber, 75);
	}
	
	public void GetPresetPreHeatingType(int presetNumber){
		GetPresetSetting(presetNumber, 76);
	}
	
	public void GetPresetDryingTime(int presetNumber){
		GetPresetSetting(presetNumber, 77);
	}

	/**
	 * Every GetPreset... helper reaches the printer through this method. The setting number
	 * chooses the case in onPresetSetting.
	 */
	protected void GetPresetSetting(int presetNumber, int commandNumber){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetPresetSetting(presetNumber, commandNumber);
		
		AddCommand(cmd);
		
	}

	public void GetDrainBottleInfo(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetDrainBottleInfo();
		
		AddCommand(cmd);
	}
	
	public void GetToolPosition(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetToolPosition();
		
		AddCommand(cmd);
	}

	public void GetCommandInterval(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetCommandInterval();
		
		AddCommand(cmd);
	}

	//	以降、設定コマンド
	public void SetBidirAdjust(int bidirID){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetBidirAdjust(bidirID);
		
		AddCommand(cmd);
	}
	public void SetBidirAdjustDetail(int cmd_id, byte[] heads){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetBidirAdjustDetail(cmd_id, heads);
		
		AddCommand(cmd);
	}
	public void SetFeedCalibration(int setProgress){
		//	基準値からのオフセットとして送る
		final int cModelBaseCal = 10000;
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		// Sends the value as an offset from a base of 10000, followed by the base itself. Example:
		// -5 goes out as 9995 and 10000.
		cmd.SetFeedCalibration(setProgress + cModelBaseCal, cModelBaseCal);
		
		AddCommand(cmd);
	}
	
	public void SetScanInterval(int interval){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetScanInterval(interval);
		
		AddCommand(cmd);
	}
	
	public void SetSheetVacuum(int vacuumId){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetSheetVacuum(vacuumId);
		
		AddCommand(cmd);
	}
	
	public void SetScanMotionType(int scanId){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetScanMotionType(scanId);
		
		AddCommand(cmd);
	}
	
	public void SetSheetRelease(boolean enable){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetSheetRelease(enable);
		
		AddCommand(cmd);
	}
	
	public void SetSleepInterval(int interval){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetSleepInterval(interval);
		
		AddCommand(cmd);
	}

	public void SetDryingFeed(boolean enable){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetDryingFeed(enable);
		
		AddCommand(cmd);
	}
	
	public void SetPreHeatingType(int heaterType){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetPreHeatingType(heaterType);
		
		AddCommand(cmd);
	}

	public void SetOptionHeater(boolean enable){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetOptionHeater(enable);
		
		AddCommand(cmd);
	}

	public void SetBlowerFan(boolean enable){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetBlowerFan(enable);
		
		AddCommand(cmd);
	}
	
	public void SetDryingTime(int time){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetDryingTime(time);
		
		AddCommand(cmd);
	}
	
	public void SetDataPort(int type, byte[] ports){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetDataPort(type, ports);
		
		AddCommand(cmd);
	}

	protected void SetSheetLength(int length){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetSheetLength(length);
		
		AddCommand(cmd);
	}
	public void SetSheetLength_mm(double mm){
		// Converts mm to dots with m_DeviceDPI[1]. Example: 254 mm at 1800 dpi gives 254/254*18000
		// = 18000 dots. The cast truncates.
		SetSheetLength((int)(mm / 254.0 * (m_DeviceDPI[1] * 10)));
	}
	public void SetSheetLength_inch(double inch){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		// Inches times DPI, truncated. Example: 1.5 inch at 1800 dpi gives 2700 dots.
		cmd.SetSheetLength( (int)(inch * (double)m_DeviceDPI[1]) );
		
		AddCommand(cmd);
	}
	public void SetSheetLength_feet(double feet){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		// Feet become dots through 12 inches per foot. Example: 10 feet at 1800 dpi gives 216000
		// dots, the inverse of SheetRemain_feet.
		cmd.SetSheetLength( (int)(feet * 12.0 * (double)m_DeviceDPI[1]) );
		
		AddCommand(cmd);
	}
	
	public void SetHeaterSetting(int id, int temp){
		
		// The heater number is converted to a bit mask, as in GetHeaterTemp.
		final int providedID = convertSendHeaterID(id);
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetHeaterSetting(providedID, temp);
		
		AddCommand(cmd);
	}
	
	public void SetPeriodicCleaningTerm(int term, int detailTerm){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetPeriodicCleaningTerm(term, detailTerm);
		
		AddCommand(cmd);
	}

	public void SetHeaterPower(boolean enable){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetHeaterPower(enable);
		
		AddCommand(cmd);
	}
	

	public void SetPauseByInkEmpty(boolean enable){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetPauseByInkEmpty(enable);
		
		AddCommand(cmd);
	}
	
	public void SetPresetName(int presetNumber, String name){
		
		//	終端に0を付けて送る
		byte[] sendingData = new byte[name.getBytes().length + 1];
		
		int i = 0;
		
		for(i = 0; i < name.getBytes().length; i++){
			
			sendingData[i] = name.getBytes()[i];
		}
		// Appends a trailing zero byte after the bytes of name.getBytes(). Example: a two-byte
		// name is sent as three bytes.
		sendingData[i] = 0x00;
			
			SetPresetSetting(presetNumber, 0, sendingData);
	}
	
	public void SetPresetBiDirAdjust(int presetNumber, int id){
		// The last argument is the byte size of each value. Bidir, vacuum, motion, flags and
		// preheat use 1 byte, heater temperature uses 2, and calibration, interval, time and sheet
		// values use 4.
		SetPresetSetting(presetNumber, 1, new int[]{id}, 1);
	}
	
	public void SetPresetBiDirDetail(int presetNumber, int id, int[] values){
		SetPresetSetting(presetNumber, 2 + id, values, 1);
	}
	
	public void SetPresetHeaterSetting(int presetNumber, int id, int temp){
			
		final int providedID = convertSendPresetHeaterID(id);
		
		SetPresetSetting(presetNumber, 34 + providedID, new int[]{temp}, 2);
	}
	
	
	public void SetPresetFeedCalibration(int presetNumber, int progress){
		// Uses the same 10000 offset as SetFeedCalibration, so onPresetCalibrationSetting recovers
		// the original value.
		progress += 10000;
		SetPresetSetting(presetNumber, 66, new int[]{progress, 10000}, 4);
	}
	
	public void SetPresetScanInterval(int presetNumber, int interval){
		SetPresetSetting(presetNumber, 71, new int[]{interval}, 4);
	}
	
	public void SetPresetSheetVacuum(int presetNumber, int id){
		SetPresetSetting(presetNumber, 72, new int[]{id}, 1);
	}
	
	public void SetPresetScanMotionType(int presetNumber, int id){
		SetPresetSetting(presetNumber, 73, new int[]{id}, 1);
	}
	
	public void SetPresetSheetRelease(int presetNumber, boolean enable){
		SetPresetSetting(presetNumber, 74, new int[]{enable ? 1 : 0}, 1);
	}
	
	public void SetPresetDryingFeed(int presetNumber, boolean enable){
		SetPresetSetting(presetNumber, 75, new int[]{enable ? 1 : 0}, 1);
	}
	
	public void SetPresetPreHeatingType(int presetNumber, int type){
		SetPresetSetting(presetNumber, 76, new int[]{type}, 1);
	}
	
	public void SetPresetDryingTime(int presetNumber, int time){
		SetPresetSetting(presetNumber, 77, new int[]{time}, 4);
	}
	
	protected void SetPresetSetting(int presetNumber, int commandNumber, int[] values, int subParamSize){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetPresetSetting(presetNumber, commandNumber, values, subParamSize);
		
		AddCommand(cmd);
		
	}
	
	protected void SetPresetSetting(int presetNumber, int commandNumber, byte[] values){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetPresetSetting(presetNumber, commandNumber, values);
		
		AddCommand(cmd);
		
	}

	public void ReqNozzleCheckPrint(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqNozzleCheckPrint();
		
		AddCommand(cmd);
	}

	public void ReqDefaultCleaningHead(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqDefaultCleaningHead();
		
		AddCommand(cmd);
	}

	public void ReqSheetCut(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqSheetCut();
		
		AddCommand(cmd);
	}

	
	//	サブ電源ON
	public void ReqSubPowerOn(int power){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqSubPowerOn(power);
		
		AddCommand(cmd);
	}
	
	//	サブ電源OFF
	public void ReqSubPowerOff(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqSubPowerOff();
		
		AddCommand(cmd);
	}
	
	public void ReqSetupSheet(int type){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqSetupSheet(type);
		
		AddCommand(cmd);
	}

	public void ReqUnsetupSheet(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqUnsetupSheet();
		
		AddCommand(cmd);
	}

	
	public void ReqMaintenanceSequence(int cat, int detailCat){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqMaintenanceSequence(cat, detailCat);
		
		AddCommand(cmd);
	}

	//	Circulation Ink
	public void ReqCirculationInk(){
	    // Each of these helpers sends a fixed maintenance category with detail 0 through
	    // ReqMaintenanceSequence.
	    ReqMaintenanceSequence(256, 0);
	}
	
	public void ReqMainteDrainBottle(){
		ReqMaintenanceSequence(768, 0);
	}

	//	Replace Wiper
	public void ReqReplaceWiper(){
		ReqMaintenanceSequence(512, 0);
	}
	
	//	Replace Knife
	public void ReqReplaceKnife(){
		ReqMaintenanceSequence(513, 0);
	}
	
	public void ReqTestPattern(int kind){
				
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		// The second argument to ReqTestPattern is always 0 here.
		cmd.ReqTestPattern(kind, 0);
		
		AddCommand(cmd);
	}
	
	public void ReqStartSelectHeadHeight(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqStartSelectHeadHeight();
		
		AddCommand(cmd);
	}
	
	public void ReqEndSelectHeadHeight(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqEndSelectHeadHeight();
		
		AddCommand(cmd);
	}

	
	public void ReqPauseJob(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqPauseJob();
		
		AddCommand(cmd);
	}
	
	public void ReqResumeJob(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqResumeJob();
		
		AddCommand(cmd);
		
	}
	
	public void ReqCancelJob(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqCancelJob();
		
		AddCommand(cmd);
	}
	
//	スリープタイマーリセット
	public void ReqResetSleepTimer(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqResetSleepTimer();
		
		AddCommand(cmd);
	}
	
//	プリセット読み込み
	public void ReqLoadPreset(int presetID){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqLoadPreset(presetID);
		
		AddCommand(cmd);
		
		// Also queues a current-preset request, so m_CurrentSetting is refreshed from the reply
		// after a load.
		GetCurrentPreset();
		
	}
	
//	プリセット保存
	public void ReqSavePreset(int presetID){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqSavePreset(presetID);
		
		AddCommand(cmd);
	}

//	インク選択
	public void ReqSelectInk(int type){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqSelectInk(type);
		
		AddCommand(cmd);
	}
	
//	ファクトリーリセット
	public void ReqFactoryDefault(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqFactoryDefault();
		
		AddCommand(cmd);
	}
	
//	メニューに入る
	public void ReqEnterMenu(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqEnterMenu();
		
		AddCommand(cmd);
	}
	
//	メニューを抜ける
	public void ReqExitMenu(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqExitMenu();
		
		AddCommand(cmd);
	}
	
	public void ReqStartCursor(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqStartCursor();
		
		AddCommand(cmd);
	}
	
	public void ReqEndCursor(){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqEndCursor();
		
		AddCommand(cmd);
		
	}
	
//	カーソル移動
	public void ReqMoveCursor(int move_command, boolean forward){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqMoveCursor(move_command, forward);
		
		AddCommand(cmd);
	}
	
	public void ReqBasePoint(int x, int y){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		// Passes y before x to the command, matching the swapped order used when DPI and tool
		// position arrive.
		cmd.ReqBasePoint(y, x);
		
		AddCommand(cmd);
	}

	public void ReqBasePoint(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();            
		
		cmd.ReqBasePoint();
		
		AddCommand(cmd);
	}
	
	public void ReqResumeSequence(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqResumeSequence();
		
		AddCommand(cmd);
	}
	
	public void ReqCancelSequence(){
	
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqCancelSequence();
		
		AddCommand(cmd);
	}
	
	public void ReqEnterError(int cmd_id){

		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqEnterError(cmd_id);
		
		AddCommand(cmd);
	}
	
	public void ReqSkipError(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqSkipError();
		
		AddCommand(cmd);
	}
	
	public void ReqYes(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqYes();
		
		AddCommand(cmd);
	}
	
	public void ReqNo(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqNo();
		
		AddCommand(cmd);
	}
	
	public void ReqStartCursorSheetPos(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqStartCursorSheetPos();
		
		AddCommand(cmd);
	}
	
	public void ReqEndCursorSheetPos(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.ReqEndCursorSheetPos();
		
		AddCommand(cmd);
	}
	
	public void SetOpaqueSheet(boolean bOpaqueSheet){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.SetOpaqueSheet(bOpaqueSheet);
		
		AddCommand(cmd);
	}

	public void SetSheetPosition(){
	 
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		            
		cmd.SetSheetPosition();
		
		AddCommand(cmd);
	}

	public void SetSheetPosition_mm(int position){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		// Rounds mm to dots using m_DeviceDPI[1]. Example: 127 mm at 1800 dpi gives
		// round(127*18000/254) = 9000.
		cmd.SetSheetPosition((int)Math.round(position * ((double)m_DeviceDPI[1] * 10) / 254.0));
		
		AddCommand(cmd);
	}

	public void SetSheetPosition_inch(int position){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		// Whole inches times m_DeviceDPI[1]. Example: 2 inches at 1800 dpi gives 3600 dots.
		cmd.SetSheetPosition(position * m_DeviceDPI[1]);
		
		AddCommand(cmd);
	}
	
	public void SetSheetPosition(int position){
	    final InkjetPrinterCommand cmd = CreateNewSendCommand();            
	    cmd.SetSheetPosition(position);
	    AddCommand(cmd);
	}
	
	public void SetSheetWidth_mm(int width){
	    final InkjetPrinterCommand cmd = CreateNewSendCommand();            
	    cmd.SetSheetWidth((int)Math.round(width * ((double)m_DeviceDPI[1] * 10) / 254.0));
	    AddCommand(cmd);
	}
	
	public void SetSheetWidth_inch(double width){
	    final InkjetPrinterCommand cmd = CreateNewSendCommand();            
	    cmd.SetSheetWidth((int)(width * (double)m_DeviceDPI[1]));
	    AddCommand(cmd);
	}
	
	public void SetSheetSideSpace_mm(int space){
	    final InkjetPrinterCommand cmd = CreateNewSendCommand();            
	    cmd.SetSheetSideSpace((int)Math.round(space * ((double)m_DeviceDPI[1] * 10) / 254.0));
	    AddCommand(cmd);
	}
	
	public void SetSheetSideSpace_1by16inch(int space){
		// Converts sixteenths of an inch to whole mm before converting mm to dots, so the value is
		// rounded twice. Example: 16 sixteenths gives round(25.4) = 25 mm.
		SetSheetSideSpace_mm((int)Math.round(space * 254.0 / 160.0));
	}
	
	public void SetPresetOpaqueSheet(int presetID, boolean opaque){
		
		SetPresetSetting(presetID, 512, new int[]{opaque ? 1 : 0}, 1);
	}
	
	public void SetPresetSheetPosition_mm(int presetID, int position){
		// The mm variants for presets use m_DeviceDPI[1], while the inch variants below multiply
		// by m_DeviceDPI[0].
		SetPresetSheetPosition(presetID, (int)Math.round(position * ((double)m_DeviceDPI[1] * 10) / 254.0));
	}
	
	public void SetPresetSheetPosition_inch(int presetID, int position){
		SetPresetSheetPosition(presetID, position * m_DeviceDPI[0]);
	}
	
	public void SetPresetSheetPosition(int presetID, int position){
		// Setting numbers 512 to 515 carry the four sheet values, each as a 4-byte value, matching
		// the cases in onPresetSetting.
		SetPresetSetting(presetID, 513, new int[]{position}, 4);
	}

	public void SetPresetSheeWidth_mm(int presetID, int width){
		SetPresetSheeWidth(presetID, (int)Math.round(width * ((double)m_DeviceDPI[1] * 10) / 254.0));
	}
	
	public void SetPresetSheeWidth_inch(int presetID, int width){
		SetPresetSheeWidth(presetID, width * m_DeviceDPI[0]);
	}
	
	public void SetPresetSheeWidth(int presetID, int width){
		SetPresetSetting(presetID, 514, new int[]{width}, 4);
	}
	
	public void SetPresetSheetSideSpace_mm(int presetID, int space){
		SetPresetSheetSideSpace(presetID, (int)Math.round(space * ((double)m_DeviceDPI[1] * 10) / 254.0));
	}
	
	public void SetPresetSheetSideSpace_1by16inch(int presetID, int space){
		SetPresetSheetSideSpace_mm(presetID, (int)Math.round(space * 254.0 / 160.0));
	}
	
	public void SetPresetSheetSideSpace(int presetID, int space){
		SetPresetSetting(presetID, 515, new int[]{space}, 4);
	}
	

	public void GetOpaqueSheet(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetOpaqueSheet();
		
		AddCommand(cmd);
	}

	public void GetSheetPosition(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetSheetPosition();
		
		AddCommand(cmd);
	}
	
	public void GetSheetWidth(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetSheetWidth();
		
		AddCommand(cmd);
	}
	
	public void GetSheetSideSpace(){
		
		final InkjetPrinterCommand cmd = CreateNewSendCommand();
		
		cmd.GetSheetSideSpace();
		
		AddCommand(cmd);
	}

	public void GetPresetOpaqueSheet(int presetID){
		GetPresetSetting(presetID, 512);
	}
	
	public void GetPresetSheetPosition(int presetID){
		GetPresetSetting(presetID, 513);
	}
	
	public void GetPresetSheetWidth(int presetID){
		GetPresetSetting(presetID, 514);
	}
	
	public void GetPresetSheetSideSpace(int presetID){
		GetPresetSetting(presetID, 515);
	}
	
	
	protected UIMessage onConnect(){
		// Queues the initial requests before reporting the connection, so the initializing flag is
		// already set when the first replies come back.
		Initialize();
		
		final UIMessage msg = new UIMessage();
		msg.msgID = InkjetPrinterUIState.UIMESSAGE_CONNECT_INFO;
		msg.changeKind = InkjetPrinterUIState.MESSAGE_ARG_CONNECT_OK;
		
		return msg;
	}
	
	protected UIMessage onEmptySendCommand(){
		
		//	初期化中に送信キューが空になったら初期化完了を通知する
		if(m_bInitilizeing){
			final UIMessage uiMessage = new UIMessage();
			uiMessage.msgID = InkjetPrinterUIState.UIMESSAGE_CONNECT_INFO;
			uiMessage.changeKind = InkjetPrinterUIState.MESSAGE_ARG_CONNECT_INIT_DONE;
			m_bInitilizeing = false;
			
			return uiMessage;
		}
		
		return null;
	}

	protected UIMessage onDisconnectCommand(){
		final UIMessage uiMessage = new UIMessage();
		uiMessage.msgID = InkjetPrinterUIState.UIMESSAGE_CONNECT_INFO;
		uiMessage.changeKind = InkjetPrinterUIState.MESSAGE_ARG_DISCONNECT;
		
		return uiMessage;
	}
	
	protected void Initialize(){
    	//	接続時に最低限必要な情報を要求する
		
		m_bInitilizeing = true;

		//---------------------------------------
		
		GetProductName();

		// DPI and head count are requested right after the product name, because size conversions
		// and bidir detail rows depend on them.
		GetDeviceDPI();
		
		GetPrintHeads();
		
		// Requests maintenance type 1, which the no-argument MainteGroups() reads back.
		GetMaintenanceGroup();
		
		GetInstalledInk();
		
		GetInkCartridgeSlots();
		
		//---------------------------------------
		
		GetUIState();
		
		GetWarning();
		
	}
	
	public boolean IsAbleToCirculation(){
		// Fixed capability answers for this base model. A subclass overrides them to describe
		// other models.
		return true;
	}
	
	public boolean IsPrintCutModel(){
		return false;
	}
	
	public boolean IsAbleToEmptyMode(){
		return true;
	}
	
	public void GetLengthUnit(){}
	public void SetLengthUnit(){}
	public void GetTemperatureUnit(){}
	public void SetTemperatureUnit(){}
	public void SetLanguage(){}
	
	public String classModel()
	/*
		関数概要：クラス種別の取得
		入力　　：なし
		戻値　　："INKJETPRINTER"
	*/
	{
		// A fixed tag for this class.
		return "INKJETPRINTER";
	}
	
	//-------------------------------------------- 変換ユーティリティ

	//	ビット位置のヒーターIDを番号に変換する
	protected int convertRecvHeaterID(int id){
		int newID = -1;
		// Returns the position of the lowest set bit among the low 16 bits, or -1 if none is set.
		// Example: 0b0110 gives 1.
		for(int i = 0; i < 16; i++){
			if(((1 << i) & id) != 0){
				newID = i;
				break;
			}
		}
		return newID;
	}

	protected int convertRecvPresetHeaterID(int id){
		// Identity here. It is the counterpart hook for convertSendPresetHeaterID.
		return id;
	}
	
	protected int convertSendHeaterID(int id){
		// Turns heater number n into a single-bit mask. Example: 0 gives 1 and 2 gives 4.
		return 1 << id;
	}
	
	protected int convertSendPresetHeaterID(int id){
		// Identity. It is added to 34 to form the preset heater setting number.
		return id;
	}


}
