/*
 * Keeps one static status TextView so any code can set its text; setText does nothing until
 * setTextView supplies a view.
 */
package brimerex.co.jp.mobilepanel;

import android.widget.TextView;

public class StatusHolder {
    private static TextView c_statusView = null;

    public static void setTextView( TextView view ) {
        c_statusView = view;
    }

    public static void setText(String text) {
        if ( c_statusView == null ) return;
        c_statusView.setText(text);
    }
}
