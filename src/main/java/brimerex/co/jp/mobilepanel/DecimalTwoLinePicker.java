/*
 * Builds a two-wheel picker for a decimal value: the left NumberPicker holds the part before the
 * point and the right one the part after it, each shown from a caller-supplied string list.
 * Whenever either wheel changes, the two displayed strings are joined with a dot, stripped to
 * digits, dots and minus signs, and parsed; if the result falls outside [min, max] the right wheel
 * is reset to index 0. Callers set and read positions as list indices through setListID and
 * getListID and place getView() in their own layout.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class DecimalTwoLinePicker {

    NumberPicker m_pickerL;
    NumberPicker m_pickerR;
    View m_view;

    /**
     * Inclusive bounds checked on every wheel change; both start at 0 until the constructor sets
     * them.
     */
    double m_totalMax = 0.f;
    double m_totalMin = 0.f;

    DecimalTwoLinePicker(Context context, ArrayList listL, ArrayList listR,double max,double min,boolean wrap) {
        // Inflated without a parent, so the caller attaches getView() itself.
        m_view = LayoutInflater.from(context).inflate(R.layout.part_twoline_picker, null);
        m_pickerL = (NumberPicker)m_view.findViewById(R.id.twoline_picker1);
        m_pickerR = (NumberPicker)m_view.findViewById(R.id.twoline_picker2);
        m_totalMax = max;
        m_totalMin = min;

        // 表示するデータの一覧を入れる配列を作成
        String[] valueL = (String[])listL.toArray(new String[listL.size()]);
        String[] valueR = (String[])listR.toArray(new String[listR.size()]);
        initPicker(m_pickerL,listL.size(),valueL,wrap);
        initPicker(m_pickerR,listR.size(),valueR,wrap);

        m_pickerL.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
                // 1つ目ピッカー表示値をもとに選択項目を制限
                String str = valueL[m_pickerL.getValue()] + "." + valueR[m_pickerR.getValue()];
                str = str.replaceAll("[^0-9.-]", "");       // 記号などを削除

                // If stripping leaves no number, parseDouble throws NumberFormatException.
                double val = Double.parseDouble(str);
                if( val < m_totalMin || m_totalMax < val){
                    m_pickerR.setValue(0);
                }
            }
        });

        // Same check as the left wheel, so moving the right wheel past a bound snaps it back to
        // index 0.
        m_pickerR.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
                // 2つ目ピッカー表示値をもとに選択項目を制限
                String str = valueL[m_pickerL.getValue()] + "." + valueR[m_pickerR.getValue()];
                str = str.replaceAll("[^0-9.-]", "");       // 記号などを削除

                double val = Double.parseDouble(str);
                if( val < m_totalMin || m_totalMax < val){
                    m_pickerR.setValue(0);
                }
            }
        });
    }

    private void initPicker(NumberPicker valueP,int size,String[] listStr,boolean wrap){
        // 表示対象数を設定
        valueP.setMinValue(0);
        // Values run 0 to size-1, so a wheel's value is an index into its displayed strings.
        valueP.setMaxValue(size-1);
        // 表示するデータの一覧を設定
        valueP.setDisplayedValues(listStr);
        // 表示値をループにする場合
        valueP.setWrapSelectorWheel(wrap);
        // ソフトウェアキーボードの表示を抑制
        valueP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS) ;
    }

    public void setListID(int indexL,int indexR){
        // getMinValue() is 0 after initPicker, so indexL and indexR are used as list indices
        // directly.
        m_pickerL.setValue(indexL - m_pickerL.getMinValue());
        m_pickerR.setValue(indexR - m_pickerR.getMinValue());
    }
    /**
     * Returns list indices {left, right}, not the parsed number.
     */
    public int[] getListID(){
        return new int[]{ m_pickerL.getValue(),m_pickerR.getValue() };
    }

    public View getView(){ return m_view; }
}
