/*
 * Builds a view with two number pickers that show the same list of strings and report the chosen
 * positions as indices. The constructor inflates the layout, hides its two vertical divider views,
 * and sets both pickers to the range 0 to size − 1 with the list as their displayed text.
 * setListID and getListID then set and read the two indices, and getView returns the root view for
 * the caller to place.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class TwoLinePicker {

    NumberPicker m_picker1;
    NumberPicker m_picker2;
    View m_view;

    TwoLinePicker(Context _context, ArrayList<String> values, boolean wrap) {
        LayoutInflater inflater = LayoutInflater.from(_context);
        // Inflated without a parent, so the view has no layout params until the caller adds it
        // somewhere.
        m_view = inflater.inflate(R.layout.part_twoline_picker, null);

        m_picker1 = m_view.findViewById(R.id.twoline_picker1);
        m_picker2 = m_view.findViewById(R.id.twoline_picker2);

        m_view.findViewById(R.id.view_vertical).setVisibility(View.INVISIBLE);
        m_view.findViewById(R.id.view_vertical2).setVisibility(View.INVISIBLE);

        int count = values.size();
        final String[] strings = values.toArray(new String[count]);

        initPicker(m_picker1, count, strings, wrap);
        initPicker(m_picker2, count, strings, wrap);
    }

    public void setListID(int listID1, int listID2) {
        // The minimum is 0, so each index given becomes the picker value as is. For example,
        // setListID(2, 5) selects the third and sixth strings.
        m_picker1.setValue(listID1 - m_picker1.getMinValue());
        m_picker2.setValue(listID2 - m_picker2.getMinValue());
    }

    public int[] getListID() {
        return new int[]{m_picker1.getValue(), m_picker2.getValue()};
    }

    public View getView() {
        return m_view;
    }

    private void initPicker(NumberPicker picker , int count , String[] values , boolean wrap){
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(wrap);
        // Blocks focus on the picker's inner text field, so values are chosen by scrolling rather
        // than typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

}
