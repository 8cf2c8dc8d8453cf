/*
 * Text-entry dialog for a preset name. It sets the field to text input with the caps-characters
 * flag, and rejects any inserted text that holds a character other than an ASCII letter, digit,
 * hyphen or space.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;

public class PresetNameEditText extends CustomEditTextDialog{

    public static PresetNameEditText newInstance(String tag, String title) {
        Bundle args = new Bundle();
        PresetNameEditText fragment = new PresetNameEditText();
        args.putString("name", tag);
        args.putString("title",title);
        fragment.setArguments(args);
        // Not cancelable, so the back key or a tap outside the dialog does not dismiss it.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public EditText setInputLimit(EditText editName){
        //半角英数のみ
        editName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS); //大文字入力
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each insertion is checked as a whole: typing "a" passes, but pasting "AB_1"
                // returns "" and inserts nothing. Lowercase passes despite the caps flag, which
                // only affects the keyboard.
                if (source.toString().matches("^[a-zA-Z0-9- ]+$")) {//半角英数スペース、ハイフンのみ対応
                    return source;
                } else {
                    return "";
                }
            }
        };
        editName.setFilters(filters);
        return editName;
    }
}
