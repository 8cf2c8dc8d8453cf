/*
 * Starts a super cleaning maintenance run on the printer after two confirmations. The start button
 * opens the SuperCleaning dialog. A positive answer there sends ReqMaintenanceSequence with the
 * chosen head group and then opens the requestdrain dialog. In that dialog, a positive answer
 * resumes the sequence and a negative answer cancels it; both also clear the printer's super waste
 * dialog flag. The head group radio is hidden when the printer has at most one maintenance group,
 * which leaves the default selection in effect.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class SuperCleaningActivity extends HeaderActivity implements DialogAlertListener{

	ConstraintLayout m_headerlayout;
	CustomAlertDialog m_dialog;
	CustomAlertDialog m_drainDialog;
	/**
	 * Index 0 is group A, 1 is group B and 2 is both, matching the label order in onCreate;
	 * doPositiveClick sends the index plus one.
	 */
	private FlexibleRadioButton m_selectHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_super_cleaning);

		// 共通ヘッダ作成
		m_headerlayout = (ConstraintLayout)this.findViewById(R.id.header_super_cleaning);
		String MenuTitle = this.getString(R.string.menu_1);
		createHeader(m_headerlayout, MenuTitle, this);

		// ヘッド選択（初期値は両方）
		ConstraintLayout selectheadlayout = (ConstraintLayout) this.findViewById(R.id.radio3btn_select_head);
		String selectGroupA = getString(R.string.groupA);
		String selectGroupB = getString(R.string.groupB);
		String selectGroupBoth = getString(R.string.groupBoth);
		m_selectHead = new FlexibleRadioButton(selectheadlayout, selectGroupA, selectGroupB, selectGroupBoth);
		// The default is index 2 (both). When the radio is hidden below, this default is still
		// what gets sent, as 3.
		m_selectHead.setCheckButton(2);
		// メンテナンスグループが1つ以下の場合は表示を隠す
		if (currentPrinter().MainteGroups() <= 1) {
			selectheadlayout.setVisibility(View.GONE);
			View subTitle = this.findViewById(R.id.text_sub_title);
			subTitle.setVisibility(View.GONE);
		}

		// ポップアップ作成
		String logQuestion = this.getString(R.string.super_cleaning_6);
		// The tag given here must match the tag passed to show() and the strings tested in
		// doPositiveClick and doNegativeClick, since those handlers branch on it.
		m_dialog = CustomAlertDialog.newInstance("SuperCleaning", 2, null, logQuestion);
		m_dialog.setDialogListener(this);

		String logDrain = this.getString(R.string.ntfy_1);
		// This dialog is built once here and reused each time the first dialog is confirmed.
		m_drainDialog = CustomAlertDialog.newInstance("requestdrain", 2, null, logDrain);
		m_drainDialog.setDialogListener(this);

		// スタートボタンの作成
		ConstraintLayout startbtn = (ConstraintLayout) findViewById(R.id.layout_startbtn);
		Button start_button = (Button) startbtn.findViewById(R.id.button);
		start_button.setText(R.string.start);
		start_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_dialog.show(getFragmentManager(), "SuperCleaning");
			}
		});

		// 説明文の作成
		ConstraintLayout explayout = (ConstraintLayout) findViewById(R.id.layout_explain);
		String str_explain = this.getString(R.string.explain);
		String strExp = this.getString(R.string.super_cleaning_ex);
		ExpandableTextView Explain = new ExpandableTextView(explayout, str_explain, strExp);
		Explain.createExpandableTextView();

		// 注意文の作成
		ConstraintLayout caulayout = (ConstraintLayout) findViewById(R.id.layout_caution);
		String str_caution = this.getString(R.string.precautions);
		String strCau = this.getString(R.string.super_cleaning_1);
		ExpandableTextView Caution = new ExpandableTextView(caulayout, str_caution, strCau);
		Caution.createExpandableTextView();


	}

	@Override
	protected void onResume() {
		super.onResume();
		enableShortcutBtn(m_headerlayout);
	}

	@Override
	protected void onChangeUIState() {
		super.onChangeUIState();
		// Start is allowed only in READY or UNSETUP, and then only with request operating right.
		boolean stateOk = currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY ||
						  currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP;
		stateOk = stateOk && isRequestOperatingRight();

		// スタートボタンの有効/無効切り替え
		ConstraintLayout startbtn = (ConstraintLayout) findViewById(R.id.layout_startbtn);
		Button start_button = (Button) startbtn.findViewById(R.id.button);
		SwitchBtnEnable(start_button, stateOk);
	}

	@Override
	public void doPositiveClick(String tag) {
		// Example: with group B checked, getCheckedButton() returns 1, so the request sends 2 as
		// its second argument. Any tag other than SuperCleaning is treated as the drain dialog,
		// the only other dialog this activity shows.
		if(tag.equals("SuperCleaning")) {
			// サポートへ送信
			currentPrinter().ReqMaintenanceSequence(4, m_selectHead.getCheckedButton() + 1);
			//次にドレンダイアログ表示
			m_drainDialog.show(getFragmentManager(), "requestdrain");

		}else {
			// ドレン後の場合継続
			currentPrinter().ReqResumeSequence();
			((C2032Printer)currentPrinter()).SuperWasteDialog(false);
		}
		super.doPositiveClick(tag);
	}

	@Override
	public void doNegativeClick(String tag) {
		// Declining the first dialog does nothing, so no sequence is started. Declining the drain
		// dialog cancels the sequence the first dialog started. The cast assumes the current
		// printer is a C2032Printer; any other type throws ClassCastException.
		if(!tag.equals("SuperCleaning")) {
			// ドレンを実施しない場合シーケンス中止
			currentPrinter().ReqCancelSequence();
			((C2032Printer)currentPrinter()).SuperWasteDialog(false);

		}
	}
}
