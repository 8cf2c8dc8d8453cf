package brimerex.co.jp.mobilepanel;

import java.util.EventListener;

/**
 * Extends EventListener only as a marker and adds just the OK callback.
 */
public interface TwoLinePickerListener extends EventListener {
    /**
     * 「OK」ボタンを押下されたときのサービスメソッドです
     * @param tag ダイアログの種類識別タグ
     * @param values ピッカーの値リスト
     */
    public void doPositiveClick(String tag, int[] values);
}
