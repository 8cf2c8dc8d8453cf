/*
 * Wraps a shared radio-group layout that shows two, three or four labelled choices and maps its
 * radio button ids to zero-based indexes. The constructor chosen sets m_numOfLines. That count
 * limits what getCheckedButton reports and what setCheckButton and setText accept.
 * setOnChangeListener forwards changes through a weak reference, so the wrapper does not keep the
 * listener alive.
 */
package brimerex.co.jp.mobilepanel;

import android.support.constraint.ConstraintLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class FlexibleRadioButton {
    /**
     * Weakly held; if the listener has been collected, changes are dropped without notice.
     */
    private WeakReference<FlexibleRadioChangeCallback> m_callback = null;
    private RadioGroup m_radioGroup;
    /**
     * Count of buttons in use, set to 2, 3 or 4 by the constructors and used as the upper bound
     * for indexes.
     */
    private int m_numOfLines = 2;

    FlexibleRadioButton( ConstraintLayout layout, String str1, String str2 ) {
        m_numOfLines = 2;
        m_radioGroup = layout.findViewById( R.id.radio_group );
        TextView text = layout.findViewById(R.id.txt_radio1st );
        text.setText( str1 );
        text = layout.findViewById(R.id.txt_radio2nd );
        text.setText( str2 );
    }

    FlexibleRadioButton( ConstraintLayout layout, String str1, String str2, String str3 ) {
        m_numOfLines = 3;
        m_radioGroup = layout.findViewById( R.id.radio_group );
        TextView text = layout.findViewById(R.id.txt_radio1st );
        text.setText( str1 );
        text = layout.findViewById(R.id.txt_radio2nd );
        text.setText( str2 );
        text = layout.findViewById(R.id.txt_radio3rd );
        text.setText( str3 );
    }

    FlexibleRadioButton( ConstraintLayout layout, String str1, String str2, String str3, String str4 ) {
        m_numOfLines = 4;
        m_radioGroup = layout.findViewById( R.id.radio_group );
        TextView text = layout.findViewById(R.id.txt_radio1st );
        text.setText( str1 );
        text = layout.findViewById(R.id.txt_radio2nd );
        text.setText( str2 );
        text = layout.findViewById(R.id.txt_radio3rd );
        text.setText( str3 );
        text = layout.findViewById(R.id.txt_radio4th );
        text.setText( str4 );
    }

    /**
     * チェックされているボタン番号参照
     * @return 選択ボタンを返す（未設定時は-1）
     */
    public int getCheckedButton() {
        // Stays -1 when nothing is checked or the checked id is not one of the four buttons.
        int check = -1;
        switch ( m_radioGroup.getCheckedRadioButtonId() ) {
            case R.id.radiobtn_1st: check = 0; break;
            case R.id.radiobtn_2nd: check = 1; break;
            case R.id.radiobtn_3rd: {
                // A checked third button on a two-choice setup reports -1.
                if( m_numOfLines < 3 ){ return -1; }
                check = 2;
                break;
            }
            case R.id.radiobtn_4th: {
                if( m_numOfLines < 4 ){ return -1; }
                check = 3;
                break;
            }
            default: return -1;
        }
        return check;
    }

    /**
     * ボタン番号からチェック設定
     * @param num 選択するボタン指定
     */
    public void setCheckButton( int num ) {
        // Indexes at or past the count are ignored, e.g. 2 on a two-choice setup since 2 < 3; a
        // negative index passes this test but matches no case, so nothing is checked.
        if( m_numOfLines < ( num + 1 ) ){
            return;
        }
        switch ( num ) {
            case 0: m_radioGroup.check(R.id.radiobtn_1st); break;
            case 1: m_radioGroup.check(R.id.radiobtn_2nd); break;
            case 2: m_radioGroup.check(R.id.radiobtn_3rd); break;
            case 3: m_radioGroup.check(R.id.radiobtn_4th); break;
        }
    }

    /**
     * ボタンの値を設定
     * @param layout 外部レイアウト
     * @param id ボタン番号
     * @param str 文字列
     */
    public void setText( ConstraintLayout layout, int id, String str ) {
        // Same bound as setCheckButton; labels are looked up in the layout passed here, not one
        // stored by the constructor.
        if( m_numOfLines < ( id + 1 ) ){
            return;
        }
        TextView text;
        switch ( id ) {
            case 0: {
                text = layout.findViewById(R.id.txt_radio1st );
                text.setText( str );
                break;
            }
            case 1: {
                text = layout.findViewById(R.id.txt_radio2nd );
                text.setText( str );
                break;
            }
            case 2: {
                text = layout.findViewById(R.id.txt_radio3rd );
                text.setText( str );
                break;
            }
            case 3: {
                text = layout.findViewById(R.id.txt_radio4th );
                text.setText( str );
                break;
            }
        }
    }

    /**
     * チェック変更通知リスナ設定
     * @param callback 通知先
     */
    public void setOnChangeListener( FlexibleRadioChangeCallback callback ) {
        m_callback = new WeakReference<FlexibleRadioChangeCallback>( callback );
        m_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId ) {
                // Unlike getCheckedButton, this mapping does not check m_numOfLines, so indexes 2
                // and 3 are reported whichever constructor was used.
                int id = -1;
                switch ( checkedId ) {
                    case R.id.radiobtn_1st: id = 0; break;
                    case R.id.radiobtn_2nd: id = 1; break;
                    case R.id.radiobtn_3rd: id = 2; break;
                    case R.id.radiobtn_4th: id = 3; break;
                    // Any other id, including -1 when the group is cleared, sends no notification.
                    default: return;
                }
                if ( m_callback != null && m_callback.get() != null ) {
                    m_callback.get().onChangeRadioCheck( id );
                }
            }
        } );
    }
}
