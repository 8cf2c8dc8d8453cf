/*
 * Offers a damper cleaning screen: the Start button opens a confirmation dialog, and its OK issues
 * ReqDamperCleaning on the current printer. The layout is set once in onCreate, and
 * onChangeUIState enables Start only when the printer is in UISTATE_READY or UISTATE_UNSETUP and
 * isRequestOperatingRight() holds. m_bDialogViewFlag keeps the dialog from being shown twice until
 * one of its buttons is pressed.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class DamperCleaningActivity extends HeaderActivity implements DialogAlertListener {

    /**
     * Built once in onCreate with tag "SuperCleaning", which the show call and doPositiveClick use
     * as well.
     */
    CustomAlertDialog m_dialog;
    ConstraintLayout m_headerlayout;
    /**
     * True while the dialog is showing; cleared by either dialog button so Start can open it
     * again.
     */
    boolean m_bDialogViewFlag = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 自身（DamperCleaningActivityの）setContentViewメソッドに下記のレイアウトのIDを渡す。
        this.setContentView(R.layout.activity_damper_cleaning);
        //　ヘッダー
        m_headerlayout = findViewById(R.id.header_damper_cleaning);
        String mainmenu = getString(R.string.menu_1);
        this.createHeader(m_headerlayout,mainmenu,this);

        // スタートボタン
        ConstraintLayout startlayout = (ConstraintLayout) this.findViewById(R.id.layout_startbtn);
        m_dialog = CustomAlertDialog.newInstance("SuperCleaning", 2, null, this.getString(R.string.damper_cleaning_1));
        m_dialog.setDialogListener(this);
        Button  btn = (Button)startlayout.findViewById(R.id.button);
        btn.setText(R.string.start);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v){
                if( m_bDialogViewFlag == false ) {
                    m_bDialogViewFlag = true;
                    m_dialog.show(getFragmentManager(), "SuperCleaning");
                }
            }
        });

        // 説明
        ConstraintLayout controlLayout = (ConstraintLayout)this.findViewById(R.id.layout_explain);
        String title = getString(R.string.explain);
        String mesg = getString(R.string.damper_cleaning_ex);
        ExpandableTextView expandableTextView = new ExpandableTextView(controlLayout,title,mesg);
        expandableTextView.createExpandableTextView();

        // 注意
        controlLayout = (ConstraintLayout)this.findViewById(R.id.layout_caution);
        title = getString(R.string.precautions);
        mesg = getString(R.string.damper_cleaning_4);
        expandableTextView = new ExpandableTextView(controlLayout,title,mesg);
        expandableTextView.createExpandableTextView();
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onResume() {
        super.onResume();
        // m_headerlayout is set once in onCreate, so shortcuts are enabled on that header on each
        // resume.
        this.enableShortcutBtn(m_headerlayout);
    }

    // OKダイアログの結果
    @Override
    public void doPositiveClick(String tag) {
        // Only the "SuperCleaning" tag triggers cleaning; the cast is made on each OK and throws
        // ClassCastException if currentPrinter() is not a C2032Printer.
        if( tag.equals("SuperCleaning") ) {
            m_bDialogViewFlag = false;
            ((C2032Printer)currentPrinter()).ReqDamperCleaning();
        }
        // HeaderActivity also receives every tag.
        super.doPositiveClick(tag);
    }

    // Cancelダイアログの結果
    @Override
    public void doNegativeClick(String tag) { m_bDialogViewFlag = false;
        return;
    }
    @Override protected void onChangeUIState(){
        super.onChangeUIState();

        //■■「準備完了」「プリントデータ受信中」以外では操作不可
        boolean enable = currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY || currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP;
        //■■その中でも、リモート／ローカルコントロール権が移行されていなければ操作不可
        enable = enable && this.isRequestOperatingRight();

        //■■スタートボタン
        ConstraintLayout startlayout = (ConstraintLayout)this.findViewById(R.id.layout_startbtn);
        // This activity sets its content view only in onCreate, so the start button lookup refers
        // to that one layout.
        Button  btn = (Button)startlayout.findViewById(R.id.button);
        this.SwitchBtnEnable(btn, enable);
    }

}
