/*
 * Shows a titled list dialog whose rows come from the string array that newInstance stores with a
 * key and a title. Tapping a row reports the key and the row's zero-based position to the
 * listener, if it is still reachable. Unlike the alert dialog it stays cancelable, so back or an
 * outside touch closes it with no callback.
 */
package brimerex.co.jp.mobilepanel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 選択肢があるDialogFragment
 */

public class CustomChoiceDialog extends DialogFragment {
    //リスナー
    private WeakReference<DialogChoiceListener> m_listener = new WeakReference<>(null);

    /**
     * The order of items fixes the index later passed to doChoiceClick, for example the first item
     * is 0.
     */
    public static CustomChoiceDialog newInstance(String key, String title, String[] items){

        Bundle arg = new Bundle();
        CustomChoiceDialog fragment = new CustomChoiceDialog();
        //引数をセット
        arg.putString("name", key);
        arg.putString("title", title);
        arg.putStringArray("items", items);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //タイトル等をセット
        builder.setTitle(getArguments().getString("title"));
        // setItems closes the dialog after a row is tapped, and which is that row's position in
        // the items array.
        builder.setItems(getArguments().getStringArray("items"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(m_listener.get() != null){
                    m_listener.get().doChoiceClick(getArguments().getString("name"), which);
                }
            }
        });

        return builder.create();
    }

    /**
     * リスナーをセットする
     */
    public void setDialogListener(DialogChoiceListener listener){
        // Held weakly, so the caller must keep its own reference for the choice to be delivered.
        m_listener = new WeakReference<>(listener);
    }

}
