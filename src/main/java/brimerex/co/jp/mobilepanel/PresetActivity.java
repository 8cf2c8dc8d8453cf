/*
 * Shows the printer's current settings beside those stored in one of eight preset slots, and lets
 * the user pick a slot, rename it, load it into the printer or save the current settings into it.
 * Each action queues Get/Set/Req calls on the printer object, and the answers come back through
 * onReceiveResponse. That method fills the "curr" text views itself and hands preset answers to
 * PresetReceiveResponce, which fills the "pre" views. Spinners stay up until the application's
 * command queue is empty, checked once a second. m_presetNum holds the selected slot, is -1 until
 * one is known, and gates renaming, while load and save are enabled only once a slot is chosen and
 * the printer state is UNSETUP or READY.
 */
package brimerex.co.jp.mobilepanel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCut;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCutUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinter;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.PrinterCollection;

/**
 * Implements both dialog listener interfaces, so the slot picker and the name editor report back
 * through the two doPositiveClick overloads, told apart by argument type.
 */
public class PresetActivity extends HeaderActivity implements DialogPickerListener, DialogTextEditListener {
	/**
	 * Number of preset slots; slot indexes run 0 to 7, and the label list, the name requests and
	 * the name refresh all loop to this bound.
	 */
	public static final int PRESET_MAX = 8;
	/**
	 * Minimum rightward travel, in pixels, of a fling that closes the screen in batch mode.
	 */
	private static final int SWIPE_X_MIN_DISTANCE = 120;

	/**
	 * Read once from the "BATCH" intent extra; it picks the header title, which of the import and
	 * no-save buttons shows, whether swipe-to-close is active, and whether a finished save returns
	 * to MenuActivity.
	 */
	private boolean m_bBatch;
	/**
	 * The application object, used only to ask whether the printer command queue has drained.
	 */
	PrinterCollection m_printerCollection;
	/**
	 * Both this and m_printcut are taken from currentPrinter() in onCreate; m_printcut is the view
	 * used for the cut-specific getters.
	 */
	InkjetPrinter m_printer =null;
	InkjetPrintCut m_printcut =null;
	private ProgressDialog m_progress;
	TextView m_presetText;
	Button m_nosaveBtn;
	Button m_presetBtn;
	Button m_exportBtn;
	Button m_importBtn;
	/**
	 * Runs the queue polls; onCreate creates it, and showProgressDialog replaces it with a new
	 * Handler on each call.
	 */
	Handler m_handler = null;
	/**
	 * Separate handler for the save poll, created only when a save starts, so onDestroy checks it
	 * for null.
	 */
	Handler m_savehandler = null;
	/**
	 * Selected preset slot, 0 to 7, or -1 while none is known; set from the printer's
	 * current-preset answer or from the picker.
	 */
	private int m_presetNum;
	ConstraintLayout m_presetlist;
	/**
	 * False until the preset list has been expanded once since the last onStart; the first
	 * expansion fetches the values, and later ones only show the list.
	 */
	boolean m_bGotCurrentParam =false;
	/**
	 * Function name given to the picker, matched in doPositiveClick to recognise its answer.
	 */
	String m_presetName;
	/**
	 * One display label per slot, indexed by slot number; onStart fills it with defaults, and
	 * printer names and renames replace entries.
	 */
	ArrayList<String> m_presetValue;
	private ConstraintLayout m_headerlayout;
	private GestureDetector m_gestureDectector;

	@Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preset);

		// The Application subclass is the PrinterCollection that owns the command queue polled by
		// the spinners.
		m_printerCollection = (PrinterCollection)this.getApplication();
		// -1 until the printer reports its current preset, so rename is ignored and load/save stay
		// disabled until a slot is known.
		m_presetNum = -1;
		m_printer = currentPrinter();
		m_printcut = (InkjetPrintCut)currentPrinter();

		Intent intent = getIntent();
		m_bBatch = intent.getBooleanExtra("BATCH",false);

		// Print-and-cut models use the list layout with cutting rows, other models the print-only
		// one; the unused one is hidden, and every later view lookup goes through m_presetlist, so
		// it hits the visible layout.
		if(m_printer.IsPrintCutModel()){
			findViewById(R.id.layout_preset_list_Ponly).setVisibility(View.GONE);
			m_presetlist = (ConstraintLayout)findViewById(R.id.layout_preset_list);
		}
		else{
			findViewById(R.id.layout_preset_list).setVisibility(View.GONE);
			m_presetlist = (ConstraintLayout)findViewById(R.id.layout_preset_list_Ponly);
		}

		m_headerlayout = (ConstraintLayout)findViewById(R.id.header_preset);
		// Batch mode shows the menu_3 title, the normal mode shows preset_0.
		String title = (m_bBatch) ? getString(R.string.menu_3) : getString(R.string.preset_0);
		createHeader(m_headerlayout,title,this);

		if(m_bBatch){
			visibleDotIndicator((ConstraintLayout)findViewById(R.id.layout_dot), findViewById(R.id.view_dot_line));
			// Swipe-to-close is active only in batch mode; dispatchTouchEvent feeds every touch to
			// this detector.
			m_gestureDectector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// A fling counts as horizontal only if its vertical travel is at most half its
					// horizontal travel: dx 200 with dy 90 passes (90 ≤ 100), dx 200 with dy 110
					// is ignored.
					if( Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX()) /2){
						return false;
					}
					// Only a left-to-right move longer than 120 px closes the activity, for
					// example dx 150; a leftward fling of any length does nothing.
					if(e2.getX() - e1.getX() > SWIPE_X_MIN_DISTANCE) {
						finish();
					}
					return false;
				}
			});
		}

		m_presetName = "preset";
		m_presetValue = new ArrayList<>();

		m_presetText = (TextView)findViewById(R.id.txt_preset_picker);
		m_presetBtn = (Button)findViewById(R.id.btn_preset_picker);
		m_presetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the slot picker on the current labels; the picked index comes back through
				// doPositiveClick(String,int) tagged with m_presetName.
				PickerDialog preset = PickerDialog.newInstance(m_presetBtn,m_presetValue,1,m_presetName,false);
				showDialog(preset);
			}
		});

		//PresetName parameter
		final PresetNameEditText namedialog = PresetNameEditText.newInstance("presetname",getString(R.string.preset_3));
		namedialog.setDialogListener(this);
		Button namebtn = (Button)findViewById(R.id.btn_change_name);
		namebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Renaming needs a selected slot, because the dialog is seeded with that slot's
				// label and the result is stored at that index.
				if(m_presetNum == -1){
					return;
				}
				// Renaming is allowed only while the printer is UNSETUP or READY, and m_bViewFlag
				// blocks a second show while the dialog is open; both dialog callbacks clear the
				// flag.
				if(m_printer.State() == InkjetPrinterUIState.UISTATE_UNSETUP || m_printer.State() == InkjetPrinterUIState.UISTATE_READY){
					if(!m_bViewFlag){
						m_bViewFlag = true;
						namedialog.setPresentText(m_presetValue.get(m_presetNum));
						namedialog.show(getFragmentManager(), "name");
					}
				}
			}
		});

		m_importBtn = (Button)findViewById(R.id.btn_preset_import);
		m_importBtn.setText(R.string.preset_7);
		m_importBtn.setTextSize(14);
		m_importBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Loads the selected preset into the printer, then re-reads every current value so
				// the "current" column shows what was loaded. The spinner does not reveal the list
				// when it closes.
				m_printer.ReqLoadPreset(m_presetNum);
				getCurrentPrinterValue();
				showProgressDialog(false);
			}
		});

		m_nosaveBtn = (Button)findViewById(R.id.btn_preset_nosave);
		m_nosaveBtn.setText(R.string.preset_5);
		m_nosaveBtn.setTextSize(14);
		m_nosaveBtn.setBackground(getDrawable(R.drawable.select_button));
		m_nosaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaves without saving by returning to the existing MenuActivity; CLEAR_TOP
				// removes the screens stacked above it.
				Intent intent = new Intent(PresetActivity.this,MenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		m_exportBtn = (Button)findViewById(R.id.btn_preset_export);
		m_exportBtn.setText(R.string.preset_6);
		m_exportBtn.setTextSize(14);
		m_exportBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saves the current printer settings into the selected slot, then re-reads that
				// slot so the preset column shows the saved values. In batch mode the save spinner
				// goes on to MenuActivity once the queue empties.
				m_printer.ReqSavePreset(m_presetNum);
				getPresetParam(m_presetNum);
				showSaveProgressDialog(m_bBatch);
			}
		});

		// Load and save start disabled; they are enabled by the onStart poll, by a picker
		// selection or by onChangeUIState, in each case only for a known slot and a ready printer.
		SwitchBtnEnable(m_exportBtn,false);
		SwitchBtnEnable(m_importBtn,false);

		TextView currenttitle =(TextView)m_presetlist.findViewById(R.id.txt_currSet);
		currenttitle.setText(getString(R.string.preset_4));

		// expandable list
		final TextView explainTitle =(TextView)findViewById(R.id.text_expandabletext_title);
		final ImageButton expandableBtn =(ImageButton)findViewById(R.id.btn_expandabletext);
		expandableBtn.setImageResource(R.drawable.select_expandable);
		explainTitle.setText(getString(R.string.preset_0));
		// The comparison list starts collapsed, and no parameter requests are sent until the user
		// first expands it.
		m_presetlist.setVisibility(View.GONE);
		expandableBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_presetlist.getVisibility() == View.VISIBLE){
					expandableBtn.setImageResource(R.drawable.select_plus);
					m_presetlist.setVisibility(View.GONE);
				}
				else if(m_presetlist.getVisibility() == View.GONE){
					expandableBtn.setImageResource(R.drawable.select_minus);
					// The first expansion queues the requests and reveals the list only when the
					// spinner sees the queue empty (showProgressDialog(true)). Later expansions
					// show the list at once, because its views still hold the fetched text.
					if(!m_bGotCurrentParam){
						m_bGotCurrentParam =true;
						// The preset column is requested only for a known slot, since its answers
						// are read back for m_presetNum.
						if(m_presetNum != -1){
							getPresetParam(m_presetNum);
						}
						getCurrentPrinterValue();
						showProgressDialog(true);
					}
					else{
						m_presetlist.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		//explain
		ConstraintLayout layout = (ConstraintLayout)findViewById(R.id.layout_explain);
		String subTitle = getString(R.string.explain);
		String text = getString(R.string.preset_1);
		ExpandableTextView explain = new ExpandableTextView(layout,subTitle,text);
		explain.createExpandableTextView();

		// Must exist before onStart posts its poll.
		m_handler = new Handler();
    }

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared on every start, so returning to this screen makes the next expansion fetch fresh
		// values.
		m_bGotCurrentParam = false;

		//hide the values of heads 3 and 4 on two-head printers
		if(currentPrinter().PrintHeads() == 2){
			m_presetlist.findViewById(R.id.txt_currBidir_1_3).setVisibility(View.GONE);
			m_presetlist.findViewById(R.id.txt_currBidir_1_4).setVisibility(View.GONE);
			m_presetlist.findViewById(R.id.txt_currBidir_2_3).setVisibility(View.GONE);
			m_presetlist.findViewById(R.id.txt_currBidir_2_4).setVisibility(View.GONE);
			m_presetlist.findViewById(R.id.txt_preBidir_1_3).setVisibility(View.GONE);
			m_presetlist.findViewById(R.id.txt_preBidir_1_4).setVisibility(View.GONE);
			m_presetlist.findViewById(R.id.txt_preBidir_2_3).setVisibility(View.GONE);
			m_presetlist.findViewById(R.id.txt_preBidir_2_4).setVisibility(View.GONE);
		}

		// Batch mode offers leaving without saving but not loading; normal mode offers loading but
		// not leaving without saving.
		if(m_bBatch){
			m_importBtn.setVisibility(View.GONE);
		}
		else{
			m_nosaveBtn.setVisibility(View.GONE);
		}

		final ArrayList<String> valueList = m_presetValue;
		m_presetText.setText(getString(R.string.preset_2));
		m_presetText.setTextColor(getColor(R.color.LIGHT_BLACK));
		valueList.clear();
		// Default labels are the NAME string plus the 1-based slot number, so slot index 2 gets
		// NAME followed by 3; names reported by the printer replace them later.
		for(int i =0;i < PRESET_MAX; i++){
			valueList.add(getString(R.string.NAME)+String.valueOf(i+1));
		}

		// Polls once a second until the queue is empty. By then the current-preset index and the
		// slot names requested below have arrived, so the selected slot's name, its label and the
		// button states can be shown.
		m_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(m_printerCollection.isCmdQueueEmpty())
				{
					if(m_presetNum != -1){
						String presetText = m_printer.PresetName(m_presetNum);
						// A slot with an empty name on the printer falls back to its default
						// label, for example NAME plus 1 for slot 0.
						if("".equals(presetText)){
							presetText = getString(R.string.NAME) + String.valueOf(m_presetNum+1);
						}
						m_presetText.setText(presetText);
						TextView name =(TextView)m_presetlist.findViewById(R.id.txt_preSet);
						name.setText(valueList.get(m_presetNum));

						// As in doPositiveClick and onChangeUIState, load and save are enabled
						// only in the UNSETUP or READY state.
						switch(m_printer.State()){
							case InkjetPrinterUIState.UISTATE_UNSETUP:
							case InkjetPrinterUIState.UISTATE_READY:
								SwitchBtnEnable(m_exportBtn,true);
								SwitchBtnEnable(m_importBtn,true);
								break;
							default:
								break;
						}

					}
					// Closes the spinner shown at the end of onStart, whether or not a slot was
					// reported.
					m_progress.dismiss();
				}
				else{
					// Queue not drained yet; the same runnable is posted again one second later.
					m_handler.postDelayed(this,1000);
				}
			}
		},1000);

		// These requests are queued after the poll is posted, but the poll cannot run before
		// onStart returns on this thread, so its first queue check already sees them.
		currentPrinter().GetCurrentPreset();//GET CURRENT PRESET INDEX
		getPresetParamName();

		// A spinner still up from an earlier start is closed, so the polls dismiss the only one.
		if(m_progress != null){
			m_progress.dismiss();
		}
		m_progress = new ProgressDialog(this);
		m_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_progress.setTitle(getString(R.string.wait));
		m_progress.setCancelable(false);
		m_progress.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		enableShortcutBtn(m_headerlayout);
	}

	public void showDialog(PickerDialog dialog){
		dialog.setDialogListener(this);
		dialog.show(getFragmentManager(),"PickerDialog");
	}

	@Override
	protected void onDestroy() {
		// Drops the pending queue polls so none touches views or starts activities after
		// destruction; the save handler exists only if a save was started.
		m_handler.removeCallbacksAndMessages(null);
		if(m_savehandler != null){
			m_savehandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// In batch mode every touch also goes to the swipe detector; its result is ignored, so
		// normal dispatch to the views still happens.
		if(m_bBatch){
			m_gestureDectector.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void doPositiveClick(String functionName, int code) {
		if(functionName != null){
			// Only the slot picker's answer is handled; other function names are ignored.
			if(functionName.equals(m_presetName)){
				// code is the picked row index, used directly as the slot number and as an index
				// into the eight labels.
				m_presetNum = code;
				m_presetText.setText(m_printer.PresetName(m_presetNum));
				// Requests the new slot's stored values; the spinner stays up until they have been
				// answered and does not expand the list.
				getPresetParam(m_presetNum);

				TextView name =(TextView)m_presetlist.findViewById(R.id.txt_preSet);
				name.setText(m_presetValue.get(m_presetNum));
				// The header text ends up as the local label, which already holds the printer's
				// name once the PRESET_NAME answer has arrived.
				m_presetText.setText(m_presetValue.get(m_presetNum));
				switch(m_printer.State()){
					case InkjetPrinterUIState.UISTATE_UNSETUP:
					case InkjetPrinterUIState.UISTATE_READY:
						SwitchBtnEnable(m_exportBtn,true);
						SwitchBtnEnable(m_importBtn,true);
						break;
					default:
						break;
				}
				showProgressDialog(false);
			}
		}
	}

	@Override
	public void doPositiveClick(String functionName, String newName) {
		// The name is cut to 15 characters and upper-cased, so "my favourite preset" (19
		// characters) is stored as "MY FAVOURITE PR".
		if(15 < newName.length()){
			newName = newName.substring(0,15);
		}
		newName = newName.toUpperCase();

		// Sends the name to the printer and updates the local label at once, so the picker, the
		// list row and the header show it without a new name request.
		m_printer.SetPresetName(m_presetNum,newName);
		m_presetValue.set(m_presetNum, newName);
		TextView set =(TextView)m_presetlist.findViewById(R.id.txt_preSet);
		set.setText(m_presetValue.get(m_presetNum));
		m_presetText.setText(m_presetValue.get(m_presetNum));
		// Allows the name dialog to be opened again.
		m_bViewFlag = false;
	}

    @Override
    public void doNegativeClick(String functionName) {
		// A cancelled rename leaves the name unchanged and only clears the guard so the dialog can
		// open again.
		m_bViewFlag = false;
    }

    /**
     * Shows the shared spinner and polls the command queue every second on a new Handler. When the
     * queue is empty it closes the spinner and, if asked, reveals the comparison list.
     */
    private void showProgressDialog(final boolean bVisiblePreset){
		m_progress.show();
		m_handler = new Handler();
		m_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(m_printerCollection.isCmdQueueEmpty())
				{
					m_progress.dismiss();
					if(bVisiblePreset){
						m_presetlist.setVisibility(View.VISIBLE);
					}
				}
				else{
					m_handler.postDelayed(this,1000);
				}
			}
		},1000);
	}

	/**
	 * Same polling as showProgressDialog but on its own handler; once the save queue has drained,
	 * batch mode jumps back to MenuActivity with CLEAR_TOP and finishes this screen.
	 */
	private void showSaveProgressDialog(final boolean bBatch){
		m_progress.show();
		m_savehandler = new Handler();
		m_savehandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(m_printerCollection.isCmdQueueEmpty())
				{
					m_progress.dismiss();
					if(bBatch){
						Intent intent = new Intent(PresetActivity.this,MenuActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}
				else{
					m_savehandler.postDelayed(this,1000);
				}
			}
		},1000);
	}

	/**
	 * Requests the stored name of every slot 0 to 7; the answers arrive as preset-setting messages
	 * of type PRESET_NAME and refresh m_presetValue.
	 */
	private void getPresetParamName(){
		for(int i =0;i< PRESET_MAX;i++){
			currentPrinter().GetPresetName(i);
		}
	}

	/**
	 * Queues a read of every current setting. Each answer arrives in onReceiveResponse under
	 * UIMESSAGE_GOT_PARAM and fills the matching "curr" view. The model check matches the visible
	 * layout: cutting values for print-and-cut models, sheet setup values for the others.
	 */
	private void getCurrentPrinterValue(){
		//GET CURRENT PARAMETER
		m_printer.GetHeaterSetting(1);//HEATER
		m_printer.GetHeaterSetting(2);

		m_printer.GetFeedCalibration();
		m_printer.GetBidirAdjust();	//BIDIRECTION ADJUST
		// Two detail sets are requested; each answer carries its set number in result, which picks
		// the row the handler fills.
		m_printer.GetBidirDetail(0);//BIDIRECTION ADJUST DETAIL
		m_printer.GetBidirDetail(1);

		m_printer.GetScanInterval();//SCAN INTERVAL
		m_printer.GetSheetVacuum();//SHEET VACUUM
		m_printer.GetScanMotionType();//MOTION FULL-WIDTH_ADVANCED
		m_printer.GetSheetRelease();//MOTION SHEET RELEASE
		m_printer.GetDryingFeed();//DRYING FEED
		m_printer.GetDryingTime();//DRYING TIME

		if(m_printer.IsPrintCutModel()){
			m_printcut.GetCutForce();//CUT FORCE
			m_printcut.GetCutSpeed();//CUT SPEED
			m_printcut.GetCutUpSpeed();//CUT UP SPEED
			m_printcut.GetCutterOffset();//CUT OFFSET
			m_printcut.GetCutFeedCalibration();//CUT FEED
			m_printcut.GetCutScanCalibration();//CUT SCAN
			m_printcut.GetPrintCutAdjust();
			m_printcut.GetCropCutAdjust();
			m_printcut.GetEdgeDetection();
			m_printcut.GetPrintCutDryingFeed();
			m_printcut.GetPrintCutDryingTime();
		}
		else{
			m_printer.GetOpaqueSheet();//OPAQUE SHEET
			m_printer.GetSheetPosition();//SHEET POSITION
			m_printer.GetSheetWidth();//SHEET WIDTH
			m_printer.GetSheetSideSpace();//SIDE SPACE
		}
	}

	/**
	 * Queues a read of every value stored in the given slot. The answers arrive as
	 * MESSAGE_ARG_PARAM_PRESET_SETTING with the parameter id in result, and PresetReceiveResponce
	 * shows them for m_presetNum. The model split mirrors getCurrentPrinterValue.
	 */
	private void getPresetParam(int presetnum){
		InkjetPrinter printer = currentPrinter();

		printer.GetPresetHeaterSetting(presetnum,1);//HEATER
		printer.GetPresetHeaterSetting(presetnum,2);

		printer.GetPresetBiDirAdjust(presetnum);
		printer.GetPresetBiDirDetail(presetnum,0);
		printer.GetPresetBiDirDetail(presetnum,1);
		printer.GetPresetFeedCalibration(presetnum);

		printer.GetPresetScanInterval(presetnum);
		printer.GetPresetDryingFeed(presetnum);
		printer.GetPresetDryingTime(presetnum);
		printer.GetPresetSheetVacuum(presetnum);
		printer.GetPresetScanMotionType(presetnum);
		printer.GetPresetSheetRelease(presetnum);

		if(m_printer.IsPrintCutModel()){
			InkjetPrintCut printcut = (InkjetPrintCut)currentPrinter();

			printcut.GetPresetCutForce(presetnum);
			printcut.GetPresetCutSpeed(presetnum);
			printcut.GetPresetCutterOffset(presetnum);
			printcut.GetPresetCutUpSpeed(presetnum);
			printcut.GetPresetPrintCutAdjust(presetnum);
			printcut.GetPresetCropCutAdjust(presetnum);

			printcut.GetPresetCutFeedCalibration(presetnum);
			printcut.GetPresetCutScanCalibration(presetnum);

			printcut.GetPresetEdgeDetection(presetnum);
			printcut.GetPresetPrintCutDryingFeed(presetnum);
			printcut.GetPresetPrintCutDryingTime(presetnum);
		}
		else{
			printer.GetPresetOpaqueSheet(presetnum);
			printer.GetPresetSheetPosition(presetnum);
			printer.GetPresetSheetWidth(presetnum);
			printer.GetPresetSheetSideSpace(presetnum);
		}
	}

	@Override
	protected void onReceiveResponse(int featureGroupId, int featureId,int result){
		// Read once per message, so both heater rows use the same unit setting.
		boolean bCelsius = IsCelsiusUnit();
		switch(featureGroupId){
			// Only parameter answers are handled here; each handled answer, and every other
			// message group, is also passed to the base class.
			case InkjetPrinterUIState.UIMESSAGE_GOT_PARAM:
				switch(featureId){
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_HEATER_SETTING:	//HEATER
					{
						int[] heater = m_printer.HeaterTargetTemp();
						TextView printHeater = (TextView)m_presetlist.findViewById(R.id.txt_currPrintHeater);
						// Index 1 of the heater array is shown as print heater and index 2 as
						// dryer; 0 shows "off", and other values are in Celsius, converted with
						// convCtoF when the unit setting is Fahrenheit.
						if(heater[1] == 0){
							printHeater.setText(getString(R.string.off));
						}
						else{
							if(bCelsius){
								printHeater.setText(String.valueOf(heater[1]) + "℃");
							}
							else{
								printHeater.setText(String.valueOf(m_printer.convCtoF(heater[1])) + "°F");
							}

						}
						TextView dryer = (TextView)m_presetlist.findViewById(R.id.txt_currDryer);
						if(heater[2] == 0){
							dryer.setText(getString(R.string.off));
						}
						else{
							if(bCelsius){
								dryer.setText(String.valueOf(heater[2]) + "℃");
							}
							else{
								dryer.setText(String.valueOf(m_printer.convCtoF(heater[2])) + "°F");
							}

						}
					}
					break;
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_BIDIR:	//BI-DIRECTION
						TextView simpleBidir = (TextView)m_presetlist.findViewById(R.id.txt_currSimpleBidir);
						// The raw value counts half steps, so 7 is shown as "3.5" and -3 as
						// "-1.5".
						double dsimpleBidir = m_printer.Bidir()*0.5;
						simpleBidir.setText(String.format("%.1f",dsimpleBidir));
						break;
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_BIDIR_DETAIL:	//BIDIRECTION ADJUST DETAIL
						// result says which detail set this answer carries, 0 or 1, matching the
						// two GetBidirDetail calls.
						if(result ==0){
							int[] data = m_printer.BiDirDetail(0);
							TextView bidirBK_1 = (TextView)m_presetlist.findViewById(R.id.txt_currBidir_1_1);
							// Each head value is also in half steps: data[0] = 5 gives "H1 : 2.5".
							bidirBK_1.setText("H1 : " + String.format("%.1f",data[0]*0.5));TextView bidirColor_1 = (TextView)m_presetlist.findViewById(R.id.txt_currBidir_1_2);
							bidirColor_1.setText("H2 : " + String.format("%.1f",data[1]*0.5));
							// H3 and H4 are written only on four-head printers; on two-head
							// printers onStart has hidden those rows.
							if(currentPrinter().PrintHeads()==4){
								TextView bidirColor_1_3 = (TextView)m_presetlist.findViewById(R.id.txt_currBidir_1_3);
								bidirColor_1_3.setText("H3 : " + String.format("%.1f",data[2]*0.5));
								TextView bidirColor_1_4 = (TextView)m_presetlist.findViewById(R.id.txt_currBidir_1_4);
								bidirColor_1_4.setText("H4 : " + String.format("%.1f",data[3]*0.5));
							}
						}
						else if(result == 1){
							int[] data = m_printer.BiDirDetail(1);
							TextView bidirBK_2 = (TextView)m_presetlist.findViewById(R.id.txt_currBidir_2_1);
							bidirBK_2.setText("H1 : " + String.format("%.1f",data[0]*0.5));
							TextView bidirColor_2 = (TextView)m_presetlist.findViewById(R.id.txt_currBidir_2_2);
							bidirColor_2.setText("H2 : " + String.format("%.1f",data[1]*0.5));
							if(currentPrinter().PrintHeads()==4){
								TextView bidirColor_2_3 = (TextView)m_presetlist.findViewById(R.id.txt_currBidir_2_3);
								bidirColor_2_3.setText("H3 : " + String.format("%.1f",data[2]*0.5));
								TextView bidirColor_2_4 = (TextView)m_presetlist.findViewById(R.id.txt_currBidir_2_4);
								bidirColor_2_4.setText("H4 : " + String.format("%.1f",data[3]*0.5));
							}
						}
						break;
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_FEED_CALIBRATION:	//FEED CALIBRATION
						TextView feedCalib = (TextView)m_presetlist.findViewById(R.id.txt_currFeedCalib);
						// Stored in hundredths of a percent: 125 is shown as "1.25%", -50 as
						// "-0.50%".
						double dfeedCalib = m_printer.FeedCalibration() * 0.01;
						String sfeedCalib =String.format("%.2f", dfeedCalib);
						feedCalib.setText(sfeedCalib + "%");
						break;
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SCAN_INTERVAL:	//SCAN INTERVAL
					{
						TextView scanInterval = (TextView)m_presetlist.findViewById(R.id.txt_currScanInterval);
						// 0 means off; other values are milliseconds shown in seconds with one
						// decimal, so 2500 becomes "2.5" plus the SEC suffix.
						if(m_printer.ScanInterval() == 0){
							scanInterval.setText(getString(R.string.off));
						}
						else{
							double dscanInterval = m_printer.ScanInterval() * 0.001;
							String reapeatText = String.format("%.1f", dscanInterval) + getString(R.string.SEC);
							scanInterval.setText(reapeatText);
						}
					}
					break;
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_VACUUM:	//VACUUM POWER
					{
						TextView control = (TextView)m_presetlist.findViewById(R.id.txt_currVacuumPower);
						// A negative vacuum value means automatic control; otherwise the value is
						// shown as a percentage.
						if(m_printcut.SheetVacuum() < 0){
							control.setText(getString(R.string.auto));
						}
						else{
							control.setText(String.valueOf(m_printcut.SheetVacuum()) + "%");
						}
					}
					break;
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SCANMOTION_TYPE:	//FULL WIDTH
					{
						TextView control = (TextView)m_presetlist.findViewById(R.id.txt_currFullWidth);
						int exp_value = m_printer.ScanMotionType();
						// 0 shows off, 1 shows scanwidth_2, and any other value shows scanwidth_1.
						if(exp_value == 0){
							control.setText(getString(R.string.off));
						}
						else if(exp_value == 1){
							control.setText(getString(R.string.scanwidth_2));
						}
						else{
							control.setText(getString(R.string.scanwidth_1));
						}
					}
					break;
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_RELEASE://SHEET RELEASE
					{
						TextView control = (TextView)m_presetlist.findViewById(R.id.txt_currSheetRelease);
						if(m_printer.SheetRelease()){
							control.setText(R.string.enable);
						}
						else{
							control.setText(R.string.disable);
						}
					}
					break;
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_DRYING_TIME:	//DRYING TIME
					{
						TextView dryingTime = (TextView)m_presetlist.findViewById(R.id.txt_currDryTime);
						dryingTime.setText(String.valueOf(m_printer.DryingTime()) + getString(R.string.MIN));
					}
					break;
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_DRYING_FEED:	//DRYING FEED
					{
						TextView dryingFeed = (TextView)m_presetlist.findViewById(R.id.txt_currDryAfter);
						if(m_printer.DryingFeed()){
							dryingFeed.setText(getString(R.string.enable));
						}
						else{
							dryingFeed.setText(getString(R.string.disable));
						}
					}
					break;
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_CURRENT_PRESET:	//CURRENT PRESET INDEX
					{
						// Only the index is stored here; the onStart poll shows its name and
						// enables the buttons once the queue has drained.
						m_presetNum=currentPrinter().CurrentPreset();
					}
						break;
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_SETTING://PRESET
						// Answers about preset slots share one feature id and carry the actual
						// parameter id in result.
						PresetReceiveResponce(result);
						break;
					case InkjetPrintCutUIState.MESSAGE_ARG_EDGE_DETECTION:	//EDGE DETECTION
					{
						TextView settext =(TextView)m_presetlist.findViewById(R.id.txt_currEdgeDetection);
						if(m_printcut.EdgeDetection()){
							settext.setText(getString(R.string.enable));
						}
						else{
							settext.setText(getString(R.string.disable));
						}
					}
					break;
					case InkjetPrintCutUIState.MESSAGE_ARG_PRINT_CUT_ADJUST:	//PRINT & CUT ADJUST
						TextView setprint =(TextView)m_presetlist.findViewById(R.id.txt_currPricutScanCalib);
						// Index 0 is the scan offset and index 1 the feed offset, both in
						// thousandths of a millimetre: 1250 is shown as "SCAN : 1.25mm".
						double dprintScan = m_printcut.PrintCutAdjust()[0] * 0.001;
						String sprintScan = String.format("%.2f",dprintScan);
						setprint.setText("SCAN : " +sprintScan +"mm");

						setprint =(TextView)m_presetlist.findViewById(R.id.txt_currPricutFeedCalib);
						double dprintFeed = m_printcut.PrintCutAdjust()[1] * 0.001;
						String sprintFeed = String.format("%.2f", dprintFeed);
						setprint.setText("FEED : " + sprintFeed+"mm");
						break;
					case InkjetPrintCutUIState.MESSAGE_ARG_CROP_CUT_ADJUST:	//CROP CUT ADJUST
						TextView setcrop =(TextView)m_presetlist.findViewById(R.id.txt_currCropScanCalib);
						double dcropScan = m_printcut.CropCutAdjust()[0] * 0.001;
						String scropScan = String.format("%.2f", dcropScan);
						setcrop.setText("SCAN : " + scropScan+"mm");

						setcrop =(TextView)m_presetlist.findViewById(R.id.txt_currCropFeedCalib);
						double dcropFeed = m_printcut.CropCutAdjust()[1] * 0.001;
						String scropFeed = String.format("%.2f", dcropFeed);
						setcrop.setText("FEED : " + scropFeed+"mm");
						break;
					//EXTENSION FOR CUTTING
					case InkjetPrintCutUIState.MESSAGE_ARG_CUT_FORCE:	//CUT FORCE
					{
						TextView cutforce =(TextView)m_presetlist.findViewById(R.id.txt_currCutForce);
						cutforce.setText(String.valueOf(m_printcut.CutForce()) + "gf");
					}
					break;
					case InkjetPrintCutUIState.MESSAGE_ARG_CUTTER_OFFSET:	//CUT OFFSET
					{
						TextView cutoffset =(TextView)m_presetlist.findViewById(R.id.txt_currCutOffset);
						// Thousandths of a millimetre with three decimals, so 250 is shown as
						// "0.250mm".
						double dcutOffset = m_printcut.CutterOffset()*0.001;
						String cutOffset = String.format("%.3f", dcutOffset);
						cutoffset.setText(cutOffset+"mm");
					}
					break;
					case InkjetPrintCutUIState.MESSAGE_ARG_CUT_SPEED:	//CUT SPEED
					{
						TextView cutspeed =(TextView)m_presetlist.findViewById(R.id.txt_currCutSpeed);
						// Tenths of the shown unit, cut down to a whole number by the int cast:
						// 255 becomes 25.5 and is shown as "25cm/sec".
						double dcutSpeed = m_printcut.CutSpeed()*0.1;
						String cutSpeed = String.valueOf((int)dcutSpeed);
						cutspeed.setText(cutSpeed+"cm/sec");
					}
					break;
					case InkjetPrintCutUIState.MESSAGE_ARG_CUT_UP_SPEED:	//CUT UP SPEED
					{
						TextView cutupspeed =(TextView)m_presetlist.findViewById(R.id.txt_currUpSpeed);
						double dcutupSpeed = m_printcut.CutUpSpeed()*0.1;
						String cutupSpeed = String.valueOf((int)dcutupSpeed);
						cutupspeed.setText(cutupSpeed+"cm/sec");
					}
					break;
					case InkjetPrintCutUIState.MESSAGE_ARG_CUT_FEED_CALIBRATION:	//CUT FEED LENGTH
					{
						TextView cutfeed =(TextView)m_presetlist.findViewById(R.id.txt_currFeedLenCorrect);
						// In the cut calibration pair, index 1 is feed and index 0 is scan, in
						// hundredths of a percent: 75 is shown as "FEED : 0.75%".
						double dfeed = m_printcut.CutCalibration()[1] * 0.01;
						String sfeed = String.format("%.2f", dfeed);
						cutfeed.setText("FEED : " +sfeed + "%");
					}
					break;
					case InkjetPrintCutUIState.MESSAGE_ARG_CUT_SCAN_CALIBRATION:	//CUT SCAN LENGTH
					{
						TextView cutscan =(TextView)m_presetlist.findViewById(R.id.txt_currScanLenCorrect);
						double dscan = m_printcut.CutCalibration()[0] * 0.01;
						String sscan = String.format("%.2f", dscan);
						cutscan.setText("SCAN : " + sscan + "%");
					}
					break;
					case InkjetPrintCutUIState.MESSAGE_ARG_PRINT_CUT_DRYING_TIME:	//DRYING TIME (PRINT & CUT)
					{
						TextView dryingTimePC = (TextView)m_presetlist.findViewById(R.id.txt_currDryTimePC);
						dryingTimePC.setText(String.valueOf(m_printcut.PrintCutDryingTime()) + getString(R.string.MIN));
					}
						break;
					case InkjetPrintCutUIState.MESSAGE_ARG_PRINT_CUT_DRYING_FEED:	//DRYING FEED (PRINT & CUT)
					{
						TextView dryAfterPC = (TextView)m_presetlist.findViewById(R.id.txt_currDryAfterPC);
						if(m_printcut.PrintCutDryingFeed()){
							dryAfterPC.setText(getString(R.string.enable));
						}
						else{
							dryAfterPC.setText(getString(R.string.disable));
						}
					}
					break;
					//SHEET SETUP
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_OPAQUE:	//SHEET TYPE
					{
						TextView typeText =(TextView) m_presetlist.findViewById(R.id.txt_currSheetType);
						if(m_printer.IsOpaqueSheet()){
							typeText.setText(R.string.sheet_setting_5);
						}
						else{
							typeText.setText(R.string.sheet_setting_6);
						}
					}
					break;
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_POSITION:	//SHEET POSITION
					{
						TextView posText =(TextView) m_presetlist.findViewById(R.id.txt_currSheetPos);
						// The unit setting chooses between the printer's millimetre and inch
						// getters; no conversion is done here.
						if(IsmmUnit()){
							posText.setText(String.valueOf(m_printer.SheetPosition_mm()) + "mm");
						}
						else{
							posText.setText(String.valueOf(m_printer.SheetPosition_inch()) + "in");
						}
					}
					break;
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_WIDTH:	//SHEET WIDTH
					{
						TextView widthText =(TextView) m_presetlist.findViewById(R.id.txt_currSheetWidth);
						if(IsmmUnit()){
							widthText.setText(String.valueOf(m_printer.SheetWidth_mm()) + "mm");
						}
						else{
							widthText.setText(String.valueOf(m_printer.SheetWidth_inch()) + "in");
						}
					}
					break;
					case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_SIDE_SPACE:	//SIDE SPACE
					{
						TextView spaceText =(TextView) m_presetlist.findViewById(R.id.txt_currSideSpace);
						// Only 5, 10 and 25 mm have labels, with fixed inch strings for the inch
						// setting; any other value leaves the view's text unchanged.
						int space = m_printer.SheetSideSpace_mm();
						switch(space){
							case 5:
								if(IsmmUnit()){
									spaceText.setText("5mm");
								}
								else{
									spaceText.setText("3/16in");
								}
								break;
							case 10:
								if(IsmmUnit()){
									spaceText.setText("10mm");
								}
								else{
									spaceText.setText("6/16in");
								}
								break;
							case 25:
								if(IsmmUnit()){
									spaceText.setText("25mm");
								}
								else{
									spaceText.setText("16/16in");
								}
								break;
							default:	break;
						}
					}
					break;
				}
				// Every parameter answer, handled or not, is also passed to the base class.
				super.onReceiveResponse(featureGroupId,featureId,result);
				break;
			default:
				super.onReceiveResponse(featureGroupId,featureId,result);
				break;
		}
	}

	/**
	 * The argument is the parameter id taken from result in onReceiveResponse. Every branch reads
	 * the stored values for m_presetNum, so the slot must have been set before the answers arrive.
	 */
	private void PresetReceiveResponce(int featureId){
		boolean bCelsiusUnit = IsCelsiusUnit();
		switch(featureId){
			case InkjetPrinterUIState.MESSAGE_ARG_PARAM_PRESET_NAME:	//PRESET NAME
			{
				// Only non-empty printer names replace the default labels, so an unnamed slot
				// keeps its NAME label.
				for(int i=0;i< PRESET_MAX;i++){
					if(! m_printer.PresetName(i).isEmpty()){
						m_presetValue.set(i,m_printer.PresetName(i));
					}
				}
			}
			break;
			case InkjetPrinterUIState.MESSAGE_ARG_PARAM_HEATER_SETTING:	//HEATER
				TextView printHeater = (TextView)m_presetlist.findViewById(R.id.txt_prePrintHeater);
				TextView dryer = (TextView)m_presetlist.findViewById(R.id.txt_preDryer);
				// Same index layout as the current heater reading: index 1 is print heater, index
				// 2 dryer, and 0 shows off.
				int temp_print = m_printer.PresetHeaterTargetTemp(m_presetNum)[1];
				int temp_dryer = m_printer.PresetHeaterTargetTemp(m_presetNum)[2];
				if(temp_print == 0){
					printHeater.setText(getString(R.string.off));
				}
				else{
					if(bCelsiusUnit){
						printHeater.setText(String.valueOf(temp_print) + "℃");
					}
					else{
						printHeater.setText(String.valueOf(m_printer.convCtoF(temp_print)) + "°F");
					}
				}
				if(temp_dryer == 0){
					dryer.setText(getString(R.string.off));
				}
				else{
					if(bCelsiusUnit){
						dryer.setText(String.valueOf(temp_dryer) + "℃");
					}
					else{
						dryer.setText(String.valueOf(m_printer.convCtoF(temp_dryer)) + "°F");
					}
				}
				break;
			case InkjetPrinterUIState.MESSAGE_ARG_PARAM_BIDIR:	//BI-DIRECTION
				TextView simpleBidir = (TextView)m_presetlist.findViewById(R.id.txt_preSimpleBidir);
				double dsimpleBidir = m_printer.PresetBidir(m_presetNum)*0.5;
				simpleBidir.setText(String.format("%.1f",dsimpleBidir));
				break;
			case InkjetPrinterUIState.MESSAGE_ARG_PARAM_BIDIR_DETAIL:	//BIDIRECTION ADJUST DETAIL
				// A single preset answer fills both detail sets, unlike the current values, which
				// arrive as one answer per set.
				int[] data = m_printer.PresetBidirDetail(m_presetNum,0);
				TextView bidirBK_1 = (TextView)m_presetlist.findViewById(R.id.txt_preBidir_1_1);
				bidirBK_1.setText("H1 : " + String.format("%.1f",data[0]*0.5));
				TextView bidirColor_1 = (TextView)m_presetlist.findViewById(R.id.txt_preBidir_1_2);
				bidirColor_1.setText("H2 : " + String.format("%.1f",data[1]*0.5));
				// As for the current values, H3 and H4 are written only for four-head printers.
				if(currentPrinter().PrintHeads()==4){
					TextView bidirColor_1_3 = (TextView)m_presetlist.findViewById(R.id.txt_preBidir_1_3);
					bidirColor_1_3.setText("H3 : " + String.format("%.1f",data[2]*0.5));
					TextView bidirColor_1_4 = (TextView)m_presetlist.findViewById(R.id.txt_preBidir_1_4);
					bidirColor_1_4.setText("H4 : " + String.format("%.1f",data[3]*0.5));
				}
				
				data = m_printer.PresetBidirDetail(m_presetNum,1);
				TextView bidirBK_2 = (TextView)m_presetlist.findViewById(R.id.txt_preBidir_2_1);
				bidirBK_2.setText("H1 : " + String.format("%.1f",data[0]*0.5));
				TextView bidirColor_2 = (TextView)m_presetlist.findViewById(R.id.txt_preBidir_2_2);
				bidirColor_2.setText("H2 : " + String.format("%.1f",data[1]*0.5));
				if(currentPrinter().PrintHeads()==4){
					TextView bidirColor_2_3 = (TextView)m_presetlist.findViewById(R.id.txt_preBidir_2_3);
					bidirColor_2_3.setText("H3 : " + String.format("%.1f",data[2]*0.5));
					TextView bidirColor_2_4 = (TextView)m_presetlist.findViewById(R.id.txt_preBidir_2_4);
					bidirColor_2_4.setText("H4 : " + String.format("%.1f",data[3]*0.5));
				}
				break;
			case InkjetPrinterUIState.MESSAGE_ARG_PARAM_FEED_CALIBRATION:	//FEED CALIBRATION
				TextView feedCalib = (TextView)m_presetlist.findViewById(R.id.txt_preFeedCalib);
				// Hundredths of a percent, as in the current column: 125 is shown as "1.25%".
				double dfeedCalib = m_printer.PresetFeedCalibration(m_presetNum) * 0.01;
				String sfeedCalib =String.format("%.2f", dfeedCalib);
				feedCalib.setText(sfeedCalib + "%");
				break;
			case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SCAN_INTERVAL:	//SCAN INTERVAL
			{
				TextView scanInterval = (TextView)m_presetlist.findViewById(R.id.txt_preScanInterval);
				int exp_value = m_printer.PresetScanInterval(m_presetNum);
				// 0 shows off; otherwise milliseconds are shown in seconds, so 1500 becomes "1.5"
				// plus SEC.
				if(exp_value == 0){
					scanInterval.setText(getString(R.string.off));
				}
				else{
					double dscanInterval = exp_value * 0.001;
					String reapeatText = String.format("%.1f", dscanInterval) + getString(R.string.SEC);
					scanInterval.setText(reapeatText);
				}
			}
			break;
			case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_VACUUM:	//VACUUM POWER
			{
				TextView control = (TextView)m_presetlist.findViewById(R.id.txt_preVacuumPower);
				int exp_value = m_printcut.PresetSheetVacuum(m_presetNum);
				// A negative stored vacuum means automatic; otherwise it is shown as a percentage.
				if(exp_value < 0){
					control.setText(getString(R.string.auto));
				}
				else{
					control.setText(String.valueOf(exp_value) + "%");
				}
			}
			break;
			case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SCANMOTION_TYPE:	//FULL WIDTH
			{
				TextView control = (TextView)m_presetlist.findViewById(R.id.txt_preFullWidth);
				int exp_value = m_printer.PresetScanMotion(m_presetNum);
				// Same mapping as the current column: 0 shows off, 1 shows scanwidth_2, anything
				// else scanwidth_1.
				if(exp_value == 0){
					control.setText(getString(R.string.off));
				}
				else if(exp_value == 1){
					control.setText(getString(R.string.scanwidth_2));
				}
				else{
					control.setText(getString(R.string.scanwidth_1));
				}
			}
			break;
			case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_RELEASE:	//SHEET RELEASE
			{
				TextView control = (TextView)m_presetlist.findViewById(R.id.txt_preSheetRelease);
				if(m_printer.PresetSheetRelease(m_presetNum)){
					control.setText(R.string.enable);
				}
				else{
					control.setText(R.string.disable);
				}
			}
			break;
			case InkjetPrinterUIState.MESSAGE_ARG_PARAM_DRYING_TIME:	//DRYING TIME
			{
				TextView dryingTime = (TextView)m_presetlist.findViewById(R.id.txt_preDryTime);
				dryingTime.setText(String.valueOf(m_printer.PresetDryingTime(m_presetNum)) + getString(R.string.MIN));
			}
			break;
			case InkjetPrinterUIState.MESSAGE_ARG_PARAM_DRYING_FEED:	//DRYING FEED
			{
				TextView dryingFeed = (TextView)m_presetlist.findViewById(R.id.txt_preDryAfter);
				if(m_printer.PresetDryingFeed(m_presetNum)){
					dryingFeed.setText(getString(R.string.enable));
				}
				else{
					dryingFeed.setText(getString(R.string.disable));
				}
			}
			break;

			//EXTENSION FOR CUTTING
			case InkjetPrintCutUIState.MESSAGE_ARG_CUT_FORCE:	//CUT FORCE
			{
				TextView cutforce =(TextView)m_presetlist.findViewById(R.id.txt_preCutForce);
				int iforce = m_printcut.PresetCutForce(m_presetNum);
				cutforce.setText(String.valueOf(iforce) + "gf");
			}
			break;
			case InkjetPrintCutUIState.MESSAGE_ARG_CUTTER_OFFSET:	//CUT OFFSET
			{
				TextView cutoffset =(TextView)m_presetlist.findViewById(R.id.txt_preCutOffset);
				double doffset = m_printcut.PresetCutterOffset(m_presetNum)*0.001;
				String offset = String.format("%.3f", doffset);
				cutoffset.setText(offset+"mm");
			}
			break;
			case InkjetPrintCutUIState.MESSAGE_ARG_CUT_SPEED:	//CUT SPEED
			{
				TextView cutspeed =(TextView)m_presetlist.findViewById(R.id.txt_preCutSpeed);
				// Tenths truncated to whole units by the int cast: 199 gives 19.9 and is shown as
				// "19cm/sec".
				double dspeed = m_printcut.PresetCutSpeed(m_presetNum)*0.1;
				String speed = String.valueOf((int)dspeed);
				cutspeed.setText(speed+"cm/sec");
			}
			break;
			case InkjetPrintCutUIState.MESSAGE_ARG_CUT_UP_SPEED:	//CUT UP SPEED
			{
				TextView cutupspeed =(TextView)m_presetlist.findViewById(R.id.txt_preUpSpeed);
				double dUpSpeed = m_printcut.PresetCutUpSpeed(m_presetNum)*0.1;
				String sUpSpeed = String.valueOf((int)dUpSpeed);
				cutupspeed.setText(sUpSpeed+"cm/sec");
			}
			break;

			case InkjetPrintCutUIState.MESSAGE_ARG_CUT_FEED_CALIBRATION:	//CUT FEED LENGTH
			{
				TextView cutfeed =(TextView)m_presetlist.findViewById(R.id.txt_preFeedLenCorrect);
				// Index 1 is the feed correction and index 0 the scan correction, in hundredths of
				// a percent.
				double dfeed = m_printcut.PresetCutCalibration(m_presetNum)[1] * 0.01;
				String sfeed = String.format("%.2f", dfeed);
				cutfeed.setText("FEED : " + sfeed + "%");
			}
			break;
			case InkjetPrintCutUIState.MESSAGE_ARG_CUT_SCAN_CALIBRATION:	//CUT SCAN LENGTH
			{
				TextView cutscan =(TextView)m_presetlist.findViewById(R.id.txt_preScanLenCorrect);
				double dscan = m_printcut.PresetCutCalibration(m_presetNum)[0] * 0.01;
				String sscan = String.format("%.2f", dscan);
				cutscan.setText("SCAN : " + sscan + "%");
			}
			break;

			case InkjetPrintCutUIState.MESSAGE_ARG_PRINT_CUT_ADJUST:	//PRINT & CUT ADJUST
			{
				TextView setprint =(TextView)m_presetlist.findViewById(R.id.txt_prePriCutScanCalib);
				// Thousandths of a millimetre, two decimals, index 0 scan and index 1 feed, as in
				// the current column.
				double dprintScan = m_printcut.PresetPrintCutAdjust(m_presetNum)[0] * 0.001;
				String sprintScan = String.format("%.2f",dprintScan);
				setprint.setText("SCAN : " +sprintScan +"mm");

				setprint =(TextView)m_presetlist.findViewById(R.id.txt_prePriCutFeedCalib);
				double dprintFeed = m_printcut.PresetPrintCutAdjust(m_presetNum)[1] * 0.001;
				String sprintFeed = String.format("%.2f", dprintFeed);
				setprint.setText("FEED : " + sprintFeed+"mm");
			}
			break;
			case InkjetPrintCutUIState.MESSAGE_ARG_CROP_CUT_ADJUST:	//CROP CUT ADJUST
			{
				TextView setcrop =(TextView)m_presetlist.findViewById(R.id.txt_preCropScanCalib);
				double dcropScan = m_printcut.PresetCropCutAdjust(m_presetNum)[0] * 0.001;
				String scropScan = String.format("%.2f", dcropScan);
				setcrop.setText("SCAN : " + scropScan+"mm");

				setcrop =(TextView)m_presetlist.findViewById(R.id.txt_preCropFeedCalib);
				double dcropFeed = m_printcut.PresetCropCutAdjust(m_presetNum)[1] * 0.001;
				String scropFeed = String.format("%.2f", dcropFeed);
				setcrop.setText("FEED : " + scropFeed+"mm");
			}
			break;
			case InkjetPrintCutUIState.MESSAGE_ARG_EDGE_DETECTION:	//EDGE DETECTION
			{
				TextView settext =(TextView)m_presetlist.findViewById(R.id.txt_preEdgeDetection);
				if(m_printcut.PresetEdigeDetection(m_presetNum)){
					settext.setText(getString(R.string.enable));
				}
				else{
					settext.setText(getString(R.string.disable));
				}
			}
			break;
			case InkjetPrintCutUIState.MESSAGE_ARG_PRINT_CUT_DRYING_FEED:	//DRYING FEED (PRINT & CUT)
			{
				TextView dryAfterPC = (TextView)m_presetlist.findViewById(R.id.txt_preDryAfterPC);
				if(m_printcut.PresetPrintCutDryingFeed(m_presetNum)){
					dryAfterPC.setText(getString(R.string.enable));
				}
				else{
					dryAfterPC.setText(getString(R.string.disable));
				}
			}
			break;
			case InkjetPrintCutUIState.MESSAGE_ARG_PRINT_CUT_DRYING_TIME:	//DRYING TIME (PRINT & CUT)
			{
				TextView dryingTimePC = (TextView)m_presetlist.findViewById(R.id.txt_preDryTimePC);
				dryingTimePC.setText(String.valueOf(m_printcut.PresetPrintCutDryingTime(m_presetNum)) + getString(R.string.MIN));
			}
			break;

			case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_OPAQUE:	//SHEET TYPE
			{
				TextView typeText =(TextView) m_presetlist.findViewById(R.id.txt_preSheetType);
				if(m_printer.PresetOpaqueSheet(m_presetNum)){
					typeText.setText(R.string.sheet_setting_5);
				}
				else{
					typeText.setText(R.string.sheet_setting_6);
				}
			}
			break;
			case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_POSITION:	//SHEET POSITION
			{
				TextView posText =(TextView) m_presetlist.findViewById(R.id.txt_preSheetPos);
				if(IsmmUnit()){
					posText.setText(String.valueOf(m_printer.PresetSheetPosition_mm(m_presetNum)) + "mm");
				}
				else{
					posText.setText(String.valueOf(m_printer.PresetSheetPosition_inch(m_presetNum)) + "in");
				}
			}
			break;
			case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_WIDTH:	//SHEET WIDTH
			{
				TextView widthText =(TextView) m_presetlist.findViewById(R.id.txt_preSheetWidth);
				if(IsmmUnit()){
					widthText.setText(String.valueOf(m_printer.PresetSheetWidth_mm(m_presetNum)) + "mm");
				}
				else{
					widthText.setText(String.valueOf(m_printer.PresetSheetWidth_inch(m_presetNum)) + "in");
				}
			}
			break;
			case InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_SIDE_SPACE:	//SIDE SPACE
			{
				TextView spaceText =(TextView) m_presetlist.findViewById(R.id.txt_preSideSpace);
				// As in the current column, only 5, 10 and 25 mm produce text; other values leave
				// the previous text in place.
				int space = m_printer.PresetSheetSideSpace_mm(m_presetNum);
				switch(space){
					case 5:
						if(IsmmUnit()){
							spaceText.setText("5mm");
						}
						else{
							spaceText.setText("3/16in");
						}
						break;
					case 10:
						if(IsmmUnit()){
							spaceText.setText("10mm");
						}
						else{
							spaceText.setText("6/16in");
						}
						break;
					case 25:
						if(IsmmUnit()){
							spaceText.setText("25mm");
						}
						else{
							spaceText.setText("16/16in");
						}
						break;
					default:	break;
				}
			}
			break;

		}
	}

	/**
	 * Called when the printer's UI state changes; load and save are enabled in UNSETUP or READY
	 * only for a known slot, and are disabled in every other state.
	 */
	@Override
	protected void onChangeUIState() {
		super.onChangeUIState();
		switch(m_printer.State()){
			case InkjetPrinterUIState.UISTATE_UNSETUP:
			case InkjetPrinterUIState.UISTATE_READY:
				if(m_presetNum != -1){
					SwitchBtnEnable(m_importBtn,true);
					SwitchBtnEnable(m_exportBtn,true);
				}
				break;
			default:
				SwitchBtnEnable(m_importBtn,false);
				SwitchBtnEnable(m_exportBtn,false);
				break;
		}
	}

	@Override
	protected void returnAction() {
		// In batch mode, leaving also brings the existing MenuActivity to the front with CLEAR_TOP
		// before the base class does its own return handling.
		if(m_bBatch){
			Intent intent = new Intent(PresetActivity.this,MenuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.returnAction();
	}
}
