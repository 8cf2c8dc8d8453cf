/*
 * Shared base for the printer settings screens: a subclass sets its layout, then calls
 * createHeader to fill in the title and wire the return and shortcut buttons, and may then call
 * enableShortcutBtn, switchEnableReturnBtn or visibleDotIndicator. m_bEnableReturn and m_bViewFlag
 * are shared by the click handlers, the back key and onResume, which turns the return button back
 * on and allows the shortcut again. Printer state changes update the state message before the
 * superclass handles them.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

/**
 * アクティビティのヘッダーを表示するクラス。
 * ヘッダーはどのプリンタ設定のアクティビティでも共通の情報のみを表示する。
 */
public class HeaderActivity extends RolandMobilePanelActivity {

    /** 戻るボタンの有効無効の状態 */
    boolean m_bEnableReturn = true;

    /**
     * Header root saved by createHeader. onResume uses it, so createHeader must run before the
     * first onResume, as the subclasses here do in onCreate.
     */
    ConstraintLayout m_layout;
    /** 二重ビュー回避用 */
    boolean m_bViewFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        // Cleared on each resume so the shortcut, which sets this flag when it opens a screen,
        // works again after the user comes back here.
        m_bViewFlag = false;
        // Turns the return button back on after the shortcut switched it off, unless a subclass
        // turned return off through switchEnableReturnBtn.
        if(m_bEnableReturn) {
            switchEnableReturnBtn(m_layout, true);
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // スーパークリーニングの案内に遷移
        if(((C2032Printer)currentPrinter()).SuperWasteDialog()) {
            // Checked on each restart, so the super cleaning guide opens on top whenever
            // SuperWasteDialog reports true. The cast expects the current printer to be a
            // C2032Printer.
            startActivity(new Intent(this, SuperCleaningWasteActivity.class));
        }
    }

    /**
     * ヘッダーを作成する
     * @param layout 表示するViewのルート
     * @param title ヘッダに表示する文言
     */
    protected void createHeader(final ConstraintLayout layout, String title, final Context context) {

        TextView titleView = layout.findViewById(R.id.txt_title);
        titleView.setText(title);

        // Kept for onResume, which turns the return button back on through this layout.
        m_layout = layout;
        // 戻るボタン押下時
        final ImageButton returnBtn = layout.findViewById(R.id.btn_return);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnAction();
            }
        });

        // ショートカットボタン押下時
        final ImageButton shortcutBtn = layout.findViewById(R.id.btn_shortcut);
        shortcutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap before onResume clears m_bViewFlag is ignored, so only one shortcut
                // screen is started.
                if(m_bViewFlag) {
                    return;
                }
                // Only the button is switched off. m_bEnableReturn keeps its value, so onResume
                // turns the button back on and the back key keeps working.
                SwitchBtnEnable(returnBtn, false);
                m_bViewFlag = true;

                // スリープ時は接続完了画面
                if(currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP) {
                    Intent intent = new Intent(context, ShortCutSleepActivity.class);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(context, ShortCutActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Each newly built header starts with return allowed, even if an earlier call turned it
        // off.
        m_bEnableReturn = true;
    }

    /**
     * ショートカットボタンを活性化
     * @param layout ヘッダのルートレイアウト
     */
    protected void enableShortcutBtn(ConstraintLayout layout) {
        ImageButton imageButton = layout.findViewById(R.id.btn_shortcut);
        imageButton.setImageResource(R.drawable.select_shortcut);
    }

    /**
     * 戻るボタンの活性無効を切り替える
     * @param layout 有効または無効にするボタンを含むレイアウト
     * @param isEnable trueの場合有効
     */
    protected void switchEnableReturnBtn(ConstraintLayout layout, boolean isEnable) {
        ImageButton imageButton = layout.findViewById(R.id.btn_return);
        // Keeps the flag in step with the button, so both onKeyUp and onResume follow this choice.
        SwitchBtnEnable(imageButton, isEnable);
        m_bEnableReturn = isEnable;
    }

    /**
     * ドットインジケータのレイアウトを表示する
     * @param layout インジケータを含むレイアウト
     * @param v 表示するView
     */
    protected void visibleDotIndicator(ConstraintLayout layout, View v) {
        v.setVisibility(View.VISIBLE);
        layout.findViewById(R.id.layout_dot).setVisibility(View.VISIBLE);

        // プリントカットモデルでない場合はドット5～8を表示しない
        if(!currentPrinter().IsPrintCutModel()) {
            layout.findViewById(R.id.image_dot5).setVisibility(View.GONE);
            layout.findViewById(R.id.image_dot6).setVisibility(View.GONE);
            layout.findViewById(R.id.image_dot7).setVisibility(View.GONE);
            layout.findViewById(R.id.image_dot8).setVisibility(View.GONE);
        }
    }

    /**
     * 戻るボタン押下時の処理
     */
    protected void returnAction() {
        // By default this closes the screen. Both the header button and the back key come here, so
        // a subclass override changes both.
        finish();
    }

    @Override
    protected void onChangeUIState() {

        // The message is updated before the superclass sees the change.
        updateStateMessage();
        super.onChangeUIState();
    }

    @Override
    protected void onChangeUIDetailState() {

        updateStateMessage();
        super.onChangeUIDetailState();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 端末の戻るボタンを検知させるためOverrideする。

        // 処理中などは戻るボタンが押下できないため処理なし
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(m_bEnableReturn) {
                returnAction();
            }
            // The back key is always consumed, even when return is off, so the system never
            // finishes the activity on its own.
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
}
