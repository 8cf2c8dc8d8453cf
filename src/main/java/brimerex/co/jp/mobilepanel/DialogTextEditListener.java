/*
 * Callback for a tagged text-edit dialog: OK with the entered string, or cancel.
 */
package brimerex.co.jp.mobilepanel;

import java.util.EventListener;

public interface DialogTextEditListener extends EventListener {
    void doPositiveClick(String tag,String str);
    void doNegativeClick(String tag);
}
