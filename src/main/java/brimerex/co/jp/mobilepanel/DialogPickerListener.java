/*
 * Callback for a tagged picker dialog's OK, carrying the chosen integer value.
 */
package brimerex.co.jp.mobilepanel;

import java.util.EventListener;

public interface DialogPickerListener extends EventListener {
    void doPositiveClick(String tag,int value);
}
