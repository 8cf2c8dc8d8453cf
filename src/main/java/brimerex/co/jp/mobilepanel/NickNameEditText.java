/*
 * Nickname entry dialog: newInstance stores the tag and title in the arguments and makes the
 * dialog non-cancelable, and setInputLimit sets a capitals text keyboard plus a filter.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;

public class NickNameEditText extends CustomEditTextDialog {

	public static NickNameEditText newInstance(String tag, String title) {
		Bundle args = new Bundle();
		NickNameEditText fragment = new NickNameEditText();
		args.putString("name", tag);
		args.putString("title", title);
		fragment.setArguments(args);
		fragment.setCancelable(false);
		return fragment;
	}

	@Override
	public EditText setInputLimit(EditText editText) {
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		editText.setFilters(new InputFilter[] {
	    		//使用可能な文字の制限
	    		new InputFilter(){
	    			@Override
	    			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	           			// An insertion is kept only if it has at least one character and no line
	           			// terminator, because "." excludes those by default: "AB" passes, while a
	           			// pasted "A\nB" is dropped whole.
	           			if(source.toString().matches(".+")){
	           				return source;  
	           			}else{
	           				return "";
	           			}
	    			}
	    		}
	    });
	    return editText;
	}
}
