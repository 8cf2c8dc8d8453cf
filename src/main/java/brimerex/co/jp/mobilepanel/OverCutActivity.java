/*
 * Screen that shows and changes the printer's overcut setting through a two-choice radio. On start
 * it requests the current value and shows the cached flag. When the printer reports the overcut
 * parameter, onReceiveResponse updates the radio again. Save sends the radio choice back.
 * onChangeUIState enables the save button only in the ready, unsetup, standby or sleep state, and
 * only when isSetOperatingRight is true.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCut;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCutUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class OverCutActivity extends HeaderActivity{

	private ConstraintLayout m_headerlayout;
	private FlexibleRadioButton m_overcut;
	/**
	 * Radio indices in the order the labels are passed to FlexibleRadioButton: enable text first
	 * (0), disable text second (1).
	 */
	private final static int ENABLE = 0;
	private final static int DISABLE = 1;
	/**
	 * Set in onCreate by casting currentPrinter, so the current printer must be an InkjetPrintCut;
	 * onStart and the save handler depend on it.
	 */
	private InkjetPrintCut m_printer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overcut);

		// ##############################
		// Header
		// ##############################
		m_headerlayout = findViewById(R.id.header_overcut);
		String menustring = getString(R.string.menu_2);
		createHeader(m_headerlayout, menustring, this);

		// ##############################
		// Radio2Btn
		// ##############################
		ConstraintLayout radio2btn_overcut = findViewById(R.id.radio2btn_overcut);
		String enable = getString(R.string.enable);
		String disable = getString(R.string.disable);
		m_overcut = new FlexibleRadioButton(radio2btn_overcut, enable, disable);

		// ##############################
		// SaveBtn
		// ##############################
		ConstraintLayout layout_savebtn = findViewById(R.id.layout_savebtn);
		Button saveButton = layout_savebtn.findViewById(R.id.button);
		saveButton.setText(R.string.save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRadioValue();
			}
		});

		// ##############################
		// ExpandableTextView
		// ##############################
		ConstraintLayout layout_caution = (ConstraintLayout) findViewById(R.id.layout_caution);
		String explain = getString(R.string.explain);
		String overcut_ex = getString(R.string.overcut_ex);
		new ExpandableTextView(layout_caution, explain, overcut_ex).createExpandableTextView();

		// ##############################
		// Default Create Settings
		// ##############################
		m_printer = (InkjetPrintCut)currentPrinter();
	}

	@Override
	protected void onResume(){
		super.onResume();
		enableShortcutBtn(m_headerlayout);
	}

	protected void onStart() {
		super.onStart();
		//get overcut setting
		m_printer.GetOverCut();
		// Shows whatever OverCut holds at this point; the GOT_PARAM handler repeats the same
		// mapping when an overcut parameter message arrives.
		m_overcut.setCheckButton(m_printer.OverCut() ? ENABLE:DISABLE);
	}

	private void sendRadioValue(){
		// Any checked index other than ENABLE, including the disable button, is sent as false.
		boolean overcutState = (m_overcut.getCheckedButton() == ENABLE) ? true:false;
		m_printer.SetOverCut(overcutState);
	}

	@Override
	protected void onReceiveResponse(int category, int type, int event){
		// setting change notification for the overcut setting
		switch(category){
			case InkjetPrinterUIState.UIMESSAGE_GOT_PARAM:
				switch(type){
					case InkjetPrintCutUIState.MESSAGE_ARG_OVERCUT:
						m_overcut.setCheckButton(m_printer.OverCut() ? ENABLE:DISABLE);
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		// Runs for every message, including the handled overcut one, so the base header handling
		// is never skipped.
		super.onReceiveResponse(category, type, event);
	}

	@Override
    protected void onChangeUIState(){
        super.onChangeUIState();
		// Saving is allowed only while the printer is in one of these four states and the user
		// holds operating rights; otherwise the button is switched off.
		boolean enable = ((currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY)||
				(currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP)||
				(currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY)||
				(currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP))&&isSetOperatingRight();
		ConstraintLayout buttonsLayout = findViewById(R.id.layout_savebtn);
		Button saveBtn = buttonsLayout.findViewById(R.id.button);
		SwitchBtnEnable(saveBtn, enable);
    }
}
