/*
 * Builds a view of four NumberPicker wheels that all display the same list of strings. Each
 * wheel's value is an index into that list. initPicker configures all four the same way, and
 * setListID and getListID write and read the four indexes in picker order 1 to 4.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class FourLinePicker {
    NumberPicker m_picker1;
    NumberPicker m_picker2;
    NumberPicker m_picker3;
    NumberPicker m_picker4;
    View m_view;

    FourLinePicker( Context context, ArrayList<String> List, boolean isWrap ) {

        LayoutInflater inflater = LayoutInflater.from( context );
        m_view = inflater.inflate( R.layout.part_fourline_picker, null );

        m_picker1 = m_view.findViewById( R.id.fourline_picker1 );
        m_picker2 = m_view.findViewById( R.id.fourline_picker2 );
        m_picker3 = m_view.findViewById( R.id.fourline_picker3 );
        m_picker4 = m_view.findViewById( R.id.fourline_picker4 );

        int size = List.size();
        // The strings become each wheel's displayed labels, while the wheel values stay plain
        // indexes 0..size-1.
        String[] array = List.toArray( new String[ size ] );

        initPicker( m_picker1, size, array, isWrap );
        initPicker( m_picker2, size, array, isWrap );
        initPicker( m_picker3, size, array, isWrap );
        initPicker( m_picker4, size, array, isWrap );
    }

    public void setListID( int id1, int id2, int id3, int id4 ) {
        // initPicker always sets the minimum to 0, so these subtractions leave the indexes
        // unchanged.
        id1 -= m_picker1.getMinValue();
        id2 -= m_picker2.getMinValue();
        id3 -= m_picker3.getMinValue();
        id4 -= m_picker4.getMinValue();
        m_picker1.setValue( id1 );
        m_picker2.setValue( id2 );
        m_picker3.setValue( id3 );
        m_picker4.setValue( id4 );
    }

    public int[] getListID() {
        int[] ret = new int[ 4 ];
        ret[ 0 ] = m_picker1.getValue();
        ret[ 1 ] = m_picker2.getValue();
        ret[ 2 ] = m_picker3.getValue();
        ret[ 3 ] = m_picker4.getValue();

        return ret;
    }

    public View getView() {
        return m_view;
    }

    private void initPicker( NumberPicker picker, int size, String[] array, boolean isWrap ) {
        picker.setMinValue( 0 );
        picker.setMaxValue( size - 1 );
        // setDisplayedValues shows the strings in place of the numbers; the array holds exactly
        // max - min + 1 entries because size is the list length.
        picker.setDisplayedValues( array );
        picker.setWrapSelectorWheel( isWrap );
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by scrolling rather than typing.
        picker.setDescendantFocusability( NumberPicker.FOCUS_BLOCK_DESCENDANTS );
    }
}
