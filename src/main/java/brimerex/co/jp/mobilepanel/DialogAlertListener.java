/*
 * Callback for alert dialogs: positive, negative and back-key presses, each passed the dialog's
 * tag.
 */
package brimerex.co.jp.mobilepanel;

import java.util.EventListener;

public interface DialogAlertListener extends EventListener {
    // イベント発生時に実行するメソッド
    void doPositiveClick(String tag);
    void doNegativeClick(String tag);

    void doBackKeyClick(String tag);
}
