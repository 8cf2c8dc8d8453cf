/*
 * Shows the superdrain2 drain popup each time the activity starts, then clears the printer's super
 * waste dialog flag. Confirming the popup resumes the sequence only while the printer is
 * processing a maintenance sequence in sequence state 769, and finishes the activity either way.
 * If a sequence change puts the printer in the cleaning step, onChangeUISequence closes the popup,
 * clears the flag and finishes without waiting for the user.
 */
package brimerex.co.jp.mobilepanel;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

//
// 【　ポップアップクラス　】
// ・ドレンポップアップを表示する
//

public class SuperCleaningWasteActivity extends RolandMobilePanelActivity {

	CustomAlertDialog m_dialog;

	@Override
	protected void onStart() {
		super.onStart();

		// ドレンアクションを使うためC2032Printerにキャスト
		C2032Printer pt = (C2032Printer)currentPrinter();

		// 作成後即座に表示する
		// The popup of an earlier start is closed first, so only the newest one shows.
		if (m_dialog != null) {
			m_dialog.dismiss();
		}
		String logDrain = this.getString(R.string.ntfy_1);
		m_dialog = CustomAlertDialog.newInstance("superdrain2", 1, null, logDrain);
		m_dialog.setDialogListener(this);
		m_dialog.show(getFragmentManager(), "superdrain2");

		// 表示フラグを初期化
		pt.SuperWasteDialog(false);
	}

	@Override
	public void doPositiveClick(String tag) {
		// Only the superdrain2 tag is handled; any other tag is ignored and the activity stays
		// open.
		switch (tag) {
		case "superdrain2": // このポップアップを閉じたら再開
			// 該当の状態で継続できる場合のみ再開する
			if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_PROCESSING &&
			   currentPrinter().StateDetail() == InkjetPrinterUIState.UIDETAIL_MAINTENANCE &&
			   currentPrinter().SequenceState() == 769 ) {
				currentPrinter().ReqResumeSequence();
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onChangeUISequence() {
		// 該当の状態でシーケンス状態が変わった場合はポップアップを閉じる
		if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_PROCESSING &&
				currentPrinter().StateDetail() == InkjetPrinterUIState.UIDETAIL_MAINTENANCE &&
				currentPrinter().SequenceState() == InkjetPrinterUIState.UISEQUENCE_CLEANING ) {
			m_dialog.dismiss();
			((C2032Printer)currentPrinter()).SuperWasteDialog(false);
			finish();
		}
	}
}
