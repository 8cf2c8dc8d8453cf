/*
 * Ink circulation screen: the start button opens a confirmation dialog, and confirming it sends
 * the circulation request to the printer. The single dialog built in onCreate is reused, and
 * m_bDialogViewFlag blocks a second show until either answer clears it. onChangeUIState turns the
 * start button on only when the printer state and the operating right allow it.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

/**
 * インク循環画面のクラス。
 */
public class InkCirculationActivity extends HeaderActivity implements DialogAlertListener {

    /** アラートを表示するメッセージID */
    private static final int DIALOG_MESSAGE_ID = 2;
    /**
     * Created once and shown again on each start press. Its tag "InkCirculation" is what
     * doPositiveClick checks.
     */
    CustomAlertDialog m_dialog;
    ConstraintLayout m_headerlayout;

    /** 二重ボタン処理抑制用フラグ */
    boolean m_bDialogViewFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ink_circulation);

        m_headerlayout = findViewById(R.id.header_special_ink_circulation);

        // タイトル名、アラートレイアウトを設定してヘッダーを設定する
        String itemName = getString(R.string.menu_1);
        createHeader(m_headerlayout, itemName, this);

        // 開始確認ダイアログ
        m_dialog = CustomAlertDialog.newInstance("InkCirculation", DIALOG_MESSAGE_ID, null, getString(R.string.inkcircle_2));
        m_dialog.setDialogListener(this);

        // ボタンの作成
        ConstraintLayout layout = findViewById(R.id.layout_startbtn);
        Button startBtn = layout.findViewById(R.id.button);
        startBtn.setText(R.string.start);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before show, so a quick second tap cannot open the dialog twice.
                if(!m_bDialogViewFlag) {
                    m_bDialogViewFlag = true;
                    m_dialog.show(getFragmentManager(), "InkCirculation");
                }
            }
        });

        // 注意事項
        ConstraintLayout ca_layout = findViewById(R.id.layout_caution);
        String ca_title = getString(R.string.precautions);
        String ca_value = getString(R.string.inkcircle_1);
        ExpandableTextView ca_text = new ExpandableTextView(ca_layout, ca_title, ca_value);
        ca_text.createExpandableTextView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        enableShortcutBtn(m_headerlayout);
    }

    @Override
    public void doPositiveClick(String tag) {

        // Only the circulation dialog's answer sends the request and frees the start button. Every
        // answer is then passed to the superclass.
        if(tag.equals("InkCirculation")) {
            // インク循環開始コマンド送信
            currentPrinter().ReqCirculationInk();
            m_bDialogViewFlag = false;
        }
        super.doPositiveClick(tag);
    }

    @Override
    public void doNegativeClick(String tag) {
        // Cancel only frees the start button, so the dialog can be shown again.
        m_bDialogViewFlag = false;
    }

    @Override
    protected void onChangeUIState() {

        super.onChangeUIState();

        // 現在の状態を取得(Idle, Printing, pause,他クリーニング中など)
        int state = currentPrinter().State();
        // Start is allowed only in the ready or unsetup state, and only with the right from
        // isRequestOperatingRight.
        boolean bEnable = (state == InkjetPrinterUIState.UISTATE_READY
                || state == InkjetPrinterUIState.UISTATE_UNSETUP);

        bEnable = bEnable && isRequestOperatingRight();

        // ボタンの活性・非活性を制御
        ConstraintLayout button_layout = findViewById(R.id.layout_startbtn);
        Button btn = button_layout.findViewById(R.id.button);
        SwitchBtnEnable(btn, bEnable);
    }
}
