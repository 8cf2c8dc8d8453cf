/*
 * Screen for the periodic cleaning setting. A four-choice radio picks the mode, and a picker
 * dialog picks an interval from 10 to 990 in steps of 10, each label ending in the MIN string.
 * refreshParam copies the printer's cached term (mode, interval) into the radio, m_selectValue and
 * the picker button. It runs on start and when a periodic-cleaning parameter message arrives. The
 * picker and its title show only for the two interval modes. Save sends the mode number and
 * m_selectValue, and the save button follows the same printer-state and operating-right rule as
 * other settings screens.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class PeriodicCleaningActivity extends HeaderActivity implements
		DialogPickerListener ,FlexibleRadioChangeCallback{
	/**
	 * Holds the interval value itself, not a list index; doPositiveClick and refreshParam keep it
	 * in step with the picker button text.
	 */
	int m_selectValue = 0; // 定期クリーニングの間隔時間
	private final int SETTING_MAX = 990; // 定期クリーニングの間隔時間の最大値
	private final int SETTING_MIN = 10; // 定期クリーニングの間隔時間の最小値
	private final int SETTING_DELTA = 10; // 定期クリーニングの間隔時間の間隔値
	/**
	 * Radio ids are button indices in constructor order; they equal the mode numbers 0 to 3 that
	 * refreshParam reads and saveSetting sends.
	 */
	private final int RADIO_ID_NONE = 0;
	private final int RADIO_ID_PER_PAGE = 1;
	private final int RADIO_ID_INTERVAL_PAGE = 2;
	private final int RADIO_ID_INTERVAL_TIME = 3;
	private FlexibleRadioButton m_radioButton;

	ConstraintLayout m_headerlayout;
	Button m_pickerBtn; // 間隔時間を選択するBtn
	String m_settingName;
	ArrayList<String> m_settingValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_periodic_cleaning);

		// ##############################
		// header
		// ##############################
		m_headerlayout = findViewById(R.id.header_periodic_cleaning);
		String menuTitle = getString(R.string.menu_2);
		createHeader(m_headerlayout, menuTitle, this);

		// ##############################
		// Radio4Button
		// ##############################
		ConstraintLayout r4btn_layout = findViewById(R.id.radio4btn);
		m_radioButton = new FlexibleRadioButton(r4btn_layout,
				getString(R.string.print_cleaning_1),
				getString(R.string.print_cleaning_2),
				getString(R.string.print_cleaning_3),
				getString(R.string.print_cleaning_4));
		m_radioButton.setOnChangeListener(this);

		// ##############################
		// Picker
		// ##############################
		//set picker
		m_settingName = "PeriodicCleaning";

		//set list
		m_settingValue = new ArrayList<String>();
		// Builds 99 entries, for 10, 20, … 990; the entry at index i stands for (i+1)*10.
		for(int i=SETTING_MIN;i<=SETTING_MAX;i+=SETTING_DELTA){
			String target = i + getString(R.string.MIN);
			m_settingValue.add(target);
		}

		//set button
		m_pickerBtn = (Button) findViewById(R.id.btn_periodic_cleaing_picker);
		m_pickerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerDialog pickerDialog = PickerDialog.newInstance(m_pickerBtn,
						m_settingValue,
						1,
						m_settingName,
						false);
				showDialog((pickerDialog));
			}
		});

		// ##############################
		// Save Button
		// ##############################
		ConstraintLayout layout_savebtn = findViewById(R.id.btn_save);
		Button saveButton = layout_savebtn.findViewById(R.id.button);
		saveButton.setText(R.string.save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSetting();
			}
		});

		// ##############################
		// ExpandableTextView
		// ##############################
		ConstraintLayout layout_explain = (ConstraintLayout) findViewById(R.id.layout_explain);
		String explain = getString(R.string.explain);
		String print_cleaning_ex = getString(R.string.print_cleaning_ex);
		new ExpandableTextView(layout_explain, explain, print_cleaning_ex).createExpandableTextView();

		// ##############################
		// ExpandableTextView
		// ##############################
		ConstraintLayout layout_caution = (ConstraintLayout) findViewById(R.id.layout_caution);
		String cautions = getString(R.string.precautions);
		String print_cleaning_12 = getString(R.string.print_cleaning_12);
		new ExpandableTextView(layout_caution, cautions, print_cleaning_12).createExpandableTextView();
	}

	@Override
	protected void onStart() {
		// After the base start, the cached term is shown first, then fresh values are requested;
		// the reply comes back through onReceiveResponse into refreshParam.
		super.onStart();

		//更新
		refreshParam();

		//パラメータ取得
		currentPrinter().GetPeriodicCleaningTerm();
	}

	@Override
	protected void onResume(){
		super.onResume();
		enableShortcutBtn(m_headerlayout);
	}

	public void showDialog(PickerDialog pickerDialog){
		// The listener is set on each show, so the chosen index reaches this activity's
		// doPositiveClick.
		pickerDialog.setDialogListener(this);
		pickerDialog.show(getFragmentManager(), "PickerDialog");
	}

	@Override
	public void doPositiveClick(String tag, int index) {
		// Inverts the list built in onCreate: index 0 gives 10, index 4 gives 50, index 98 gives
		// 990. The tag is not checked, since there is one picker.
		m_selectValue = index * SETTING_DELTA + SETTING_DELTA;
		m_pickerBtn.setText(m_settingValue.get(index));
	}

	@Override
	public void onChangeRadioCheck(int checkedId){
		int visibility = View.GONE;
		// Any id outside the four known ones falls to default and shows the picker, just like the
		// interval modes.
		switch(checkedId) {
			case RADIO_ID_NONE:
			case RADIO_ID_PER_PAGE:
				visibility = View.GONE;
				break;
			case RADIO_ID_INTERVAL_PAGE:
			case RADIO_ID_INTERVAL_TIME:
			default:
				visibility = View.VISIBLE;
				break;
		}
		findViewById(R.id.interval_time_title).setVisibility(visibility);
		findViewById(R.id.btn_periodic_cleaing_picker).setVisibility(visibility);
	}


	@Override
	protected void onReceiveResponse(int category, int type, int event){
		// periodic cleaning setting change is handled here only
		if(category == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM && type == InkjetPrinterUIState.MESSAGE_ARG_PARAM_PERIODIC_CLEANING){
			// Returns without calling super, so the base class never sees this message; all other
			// messages go on to it.
			refreshParam();
			return;
		}
		super.onReceiveResponse(category, type, event);
	}

	private void saveSetting(){
		int settingType = 0;
		// Maps radio ids to the same numbers refreshParam reads back; an unknown id is sent as 0.
		// The interval is sent with every mode, even when the picker is hidden.
		switch(m_radioButton.getCheckedButton()){
			case RADIO_ID_PER_PAGE:
				settingType = 1;
				break;
			case RADIO_ID_INTERVAL_PAGE:
				settingType = 2;
				break;
			case RADIO_ID_INTERVAL_TIME:
				settingType = 3;
				break;
			case RADIO_ID_NONE:
			default:
				settingType = 0;
				break;
		}
		currentPrinter().SetPeriodicCleaningTerm(settingType, m_selectValue);
	}

	private void refreshParam(){
		int[] pValue = currentPrinter().PeriodicCleaningTerm();
		// The array needs at least two elements: mode first, interval second. An unknown mode
		// leaves the radio as it was.
		switch(pValue[0]){
			case 0:
				m_radioButton.setCheckButton(RADIO_ID_NONE);
				break;
			case 1:
				m_radioButton.setCheckButton(RADIO_ID_PER_PAGE);
				break;
			case 2:
				m_radioButton.setCheckButton(RADIO_ID_INTERVAL_PAGE);
				break;
			case 3:
				m_radioButton.setCheckButton(RADIO_ID_INTERVAL_TIME);
				break;
			default:
				break;
		}
		m_selectValue = pValue[1];
		// Inverse of doPositiveClick: 50 gives (50-10)/10 = 4, the "50" entry. The value must lie
		// in 10 to 990 for the index to fall inside the list; a value such as 55 rounds down to
		// index 4.
		int index = (m_selectValue - SETTING_DELTA)/ SETTING_DELTA;
		m_pickerBtn.setText(m_settingValue.get(index));

		// Applies picker visibility for the mode just set directly, without depending on the radio
		// change callback.
		onChangeRadioCheck(m_radioButton.getCheckedButton());
	}

	@Override
    protected void onChangeUIState(){
        super.onChangeUIState();
		// Saving is allowed only in the ready, unsetup, standby or sleep state and only with
		// operating rights.
		boolean enable = ((currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY)||
				(currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP)||
				(currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY)||
				(currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP))&&isSetOperatingRight();
		ConstraintLayout buttonsLayout = findViewById(R.id.btn_save);
		Button saveBtn = buttonsLayout.findViewById(R.id.button);
		SwitchBtnEnable(saveBtn, enable);
    }
}
