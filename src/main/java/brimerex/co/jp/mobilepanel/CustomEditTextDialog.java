/*
 * Builds a modal single-line text entry dialog whose field is pre-filled with the text given
 * through setPresentText. OK reports the key and the typed text, or the pre-fill text when the
 * field is left empty. Cancel and the back key both report doNegativeClick. onCreateDialog passes
 * a fresh EditText through setInputLimit, which returns it unchanged here, so an override can
 * adjust the field before it is placed. The pre-fill text lives only in a field, so it must be set
 * before showing and is lost if the system re-creates the fragment.
 */
package brimerex.co.jp.mobilepanel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * レイアウトカスタマイズしたDialogFragment
 */
public class CustomEditTextDialog extends DialogFragment {
    //リスナー
    private WeakReference<DialogTextEditListener> m_listener = new WeakReference<>(null);
    /**
     * Null until setPresentText is called, and then also the value reported when OK is pressed on
     * an empty field.
     */
    private String m_presentText = null;

    /**
     * DialogFragmentの作成
     */
    public static CustomEditTextDialog newInstance(String key, String title){
        Bundle arg = new Bundle();
        CustomEditTextDialog fragment = new CustomEditTextDialog();
        //引数をセット
        arg.putString("name", key);
        arg.putString("title", title);
        fragment.setArguments(arg);
        //ダイアログの外側を押しても閉じない
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){

        // レイアウト
        final EditText limitedText = setInputLimit(new EditText(getActivity()));
        limitedText.setText(m_presentText);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //タイトル等をセット
        builder.setTitle(getArguments().getString("title"));
        builder.setView(limitedText);
        // OKボタン
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String newText = limitedText.getText().toString();
                if(m_listener.get() != null){
                    // テキストフィールドが空なら入力前のテキストを取得
                    if(newText.length() == 0) {
                        m_listener.get().doPositiveClick(getArguments().getString("name"), m_presentText);
                    }else {
                        m_listener.get().doPositiveClick(getArguments().getString("name"), newText);
                    }
                }
            }
        });
        // CANCELボタン
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(m_listener.get() != null){
                    m_listener.get().doNegativeClick(getArguments().getString("name"));
                }
            }
        });

        // バックキーON
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (m_listener.get() == null) {
                        dismiss();
                    } else {
                        m_listener.get().doNegativeClick(getArguments().getString("name"));
                        dismiss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });


        return builder.create();
    }

    /**
     * Only affects a dialog built after this call.
     */
    public void setPresentText(String text){
        m_presentText = text;
    }

    /**
     * リスナーをセットする
     */
    public void setDialogListener(DialogTextEditListener listener){
        m_listener = new WeakReference<>(listener);
    }

    /**
     * Returns the same EditText untouched; onCreateDialog uses whatever this returns as the
     * dialog's view.
     */
    public EditText setInputLimit(EditText editText){
        return editText;
    }

}
