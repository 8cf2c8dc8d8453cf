/*
 * Callback reporting which item of a tagged choice dialog was picked.
 */
package brimerex.co.jp.mobilepanel;

import java.util.EventListener;

public interface DialogChoiceListener extends EventListener {
    void doChoiceClick(String tag, int which);
}
