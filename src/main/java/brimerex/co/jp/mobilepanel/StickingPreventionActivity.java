/*
 * Lets the user switch the printer's sheet release setting on or off with a two-choice radio
 * button and send the choice with a save button. onStart first draws the value the printer object
 * already holds, then asks the printer for a fresh one. When the matching UIMESSAGE_GOT_PARAM
 * reply arrives, onReceiveResponse redraws the radio button from the updated value.
 * onChangeUIState enables save only in four printer states, and only with set operating right.
 * RADIO_ID_ENABLE and RADIO_ID_DISABLE tie the radio index to the boolean setting.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class StickingPreventionActivity extends HeaderActivity {

	ConstraintLayout m_headerlayout;
	FlexibleRadioButton m_radioButton;
	/**
	 * These indexes follow the label order given to FlexibleRadioButton in onCreate, enable first
	 * and disable second. saveSetting and setRadioButton both rely on that order.
	 */
	final int RADIO_ID_ENABLE = 0;
	final int RADIO_ID_DISABLE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticking_prevention);

		// 共通ヘッダ作成
		m_headerlayout = (ConstraintLayout)this.findViewById(R.id.header_sticking);
		String MenuTitle = this.getString(R.string.menu_2);
		createHeader(m_headerlayout, MenuTitle, this);

		// ラジオボタン作成
		ConstraintLayout radiolayout = (ConstraintLayout)this.findViewById(R.id.radio2btn);
		String strRadio0 = this.getString(R.string.enable);
		String strRadio1 = this.getString(R.string.disable);
		m_radioButton = new FlexibleRadioButton(radiolayout, strRadio0, strRadio1);

		// 保存ボタン作成
		ConstraintLayout savelayout = (ConstraintLayout) this.findViewById(R.id.btn_save);
		Button savebutton = (Button) savelayout.findViewById(R.id.button);
		savebutton.setText(R.string.save);
		savebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSetting();
			}
		});

		// 説明文の作成
		ConstraintLayout explayout = (ConstraintLayout) findViewById(R.id.layout_explain);
		String str_explain = this.getString(R.string.explain);
		String strExp = this.getString(R.string.sheet_release_1);
		ExpandableTextView Explain = new ExpandableTextView(explayout, str_explain, strExp);
		Explain.createExpandableTextView();

		// 注意文の作成
		ConstraintLayout caulayout = (ConstraintLayout) findViewById(R.id.layout_caution);
		String str_caution = this.getString(R.string.precautions);
		String strCau = this.getString(R.string.sheet_release_2);
		ExpandableTextView Caution = new ExpandableTextView(caulayout, str_caution, strCau);
		Caution.createExpandableTextView();
	}

	/**
	 * This runs on every start, so the screen shows the cached value at once. It is redrawn if a
	 * sheet release reply later reaches onReceiveResponse.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 現在の設定値でGUIを更新する
		setRadioButton(currentPrinter().SheetRelease());

		// 設定値取得コマンドを実施する
		currentPrinter().GetSheetRelease();
	}

	@Override
	protected void onResume() {
		super.onResume();
		enableShortcutBtn(m_headerlayout);
	}

	/**
	 * Sends true only when index 0 is checked; any other index, including disable, sends false.
	 */
	private void saveSetting() {
		// ラジオボタンの選択をサポートへ送信
		currentPrinter().SetSheetRelease(m_radioButton.getCheckedButton() == RADIO_ID_ENABLE);
	}

	private void setRadioButton(boolean enable) {
		// Example: true maps to index 0 (enable) and false maps to index 1 (disable).
		int id = enable ? RADIO_ID_ENABLE : RADIO_ID_DISABLE;
		m_radioButton.setCheckButton(id);
	}

	@Override
	protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo) {
		// Only the sheet release parameter reply is handled here; every other message, including
		// GOT_PARAM replies of other kinds, goes to the base class.
		if(msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM &&
				changeKind == InkjetPrinterUIState.MESSAGE_ARG_PARAM_SHEET_RELEASE) {
			// 取得後GUIを更新
			setRadioButton(currentPrinter().SheetRelease());
		} else {
			super.onReceiveResponse(msgID, changeKind, optionalInfo);
		}
	}
	@Override
	protected void onChangeUIState() {
		super.onChangeUIState();
		// Save is allowed in READY, UNSETUP, STANDBY or SLEEP; for example, a PROCESSING printer
		// keeps the button disabled.
		boolean stateOk = currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY ||
						  currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP ||
						  currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY ||
						  currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP
						  ;
		// Even in an allowed state, save stays disabled without set operating right.
		stateOk = stateOk && isSetOperatingRight();

		ConstraintLayout savelayout = (ConstraintLayout) this.findViewById(R.id.btn_save);
		Button savebutton = (Button) savelayout.findViewById(R.id.button);
		SwitchBtnEnable(savebutton, stateOk);
	}

}
