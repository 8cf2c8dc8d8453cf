/*
 * Wraps a NumberPicker, inflated from a layout, so it shows a list of strings and reports the
 * chosen row as a zero-based index. Callers place the view from getView and move or read the
 * selection with setListID and getListID.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OneLinePicker {
    NumberPicker m_picker;
    View m_view;
    OneLinePicker(Context context, ArrayList<String> list, boolean wrapSelectorWheel){
        m_view =  LayoutInflater.from(context).inflate(R.layout.part_oneline_picker,null);
        m_picker = (NumberPicker)m_view.findViewById(R.id.OneLinePicker);
        String[] arr=new String[list.size()];
        list.toArray(arr);
        m_picker.setMinValue(0);
        // Values run from 0 to size-1, each showing arr at that index; an empty list would give a
        // max of -1, which NumberPicker does not accept.
        m_picker.setMaxValue(arr.length-1);
        m_picker.setDisplayedValues(arr);
        m_picker.setWrapSelectorWheel(wrapSelectorWheel);
        // Blocks focus for the picker's inner text field, so the value can only be scrolled, not
        // typed.
        m_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setListID(int i){
        // The minimum is always 0 here, so the index is used as the value unchanged.
        m_picker.setValue(i - m_picker.getMinValue());
    }

    public int getListID(){
        return m_picker.getValue();
    }

    public View getView(){
        return m_view;
    }
}
