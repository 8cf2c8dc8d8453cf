/*
 * Receives the zero-based index of the radio button that was just checked.
 */
package brimerex.co.jp.mobilepanel;

public interface FlexibleRadioChangeCallback {
    public void onChangeRadioCheck( int check );
}
