/*
 * Receives a dialog's tag and, on confirm, the chosen list index for each picker column.
 */
package brimerex.co.jp.mobilepanel;

import java.util.EventListener;

public interface FourLinePickerListener extends EventListener {
    public void doPositiveClick( String tag, int[] List2ID );
}
