/*
 * Builds a modal alert dialog from the title, message, key and button count that newInstance
 * stores in the fragment's arguments. A count of 2 gives Yes and No buttons, and any other count
 * gives a single OK button. Each callback passes the stored key back, so one listener can tell
 * several dialogs apart. The listener and the back-key flag are plain fields read only when the
 * dialog is built, so both must be set before the dialog is shown. They are not kept in the
 * arguments, so a dialog the system re-creates has no listener and has the back key on again.
 */
package brimerex.co.jp.mobilepanel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;

/**
 * レイアウトカスタマイズしたDialogFragment
 */
public class CustomAlertDialog extends DialogFragment {
    //リスナー
    private WeakReference<DialogAlertListener> m_listener = new WeakReference<>(null);
    /**
     * Read only in onCreateDialog, so setBackKeyEnable has an effect only if it is called before
     * the dialog is built.
     */
    private boolean m_bBackKey = true;

    /**
     * DialogFragmentの作成
     */
    public static CustomAlertDialog newInstance(String key, int num, String title, String message){
        // Values go into the arguments Bundle because the fragment keeps it when it is re-created,
        // whereas the instance fields are reset.
        Bundle arg = new Bundle();
        CustomAlertDialog fragment = new CustomAlertDialog();
        //引数をセット
        arg.putString("name", key);
        arg.putInt("num", num);
        arg.putString("title", title);
        arg.putString("message", message);
        fragment.setArguments(arg);
        //ダイアログの外側を押しても閉じない
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //タイトル等をセット
        final int num = getArguments().getInt("num");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getArguments().getString("title"));
        builder.setMessage(getArguments().getString("message"));
        // The label is Yes when there is a No button and OK otherwise; AlertDialog closes itself
        // after any of its buttons is clicked.
        builder.setPositiveButton(getString(num==2 ? R.string.yes : R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The listener is held weakly, so it may have been collected, or never set on a
                // dialog the system re-created. The click then only closes the dialog.
                if(m_listener.get() != null){
                    m_listener.get().doPositiveClick(getArguments().getString("name"));
                }
            }
        });
        if(num==2) {
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (m_listener.get() != null) {
                        m_listener.get().doNegativeClick(getArguments().getString("name"));
                    }
                }
            });
        }
        // バックキーON
        if(m_bBackKey) {
            // With setCancelable(false) the back key no longer closes the dialog by default, so
            // this listener does it. On key release it reports doBackKeyClick with the key and
            // then dismisses, and returning true consumes the event.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (m_listener.get() == null) {
                            dismiss();
                        } else {
                            m_listener.get().doBackKeyClick(getArguments().getString("name"));
                            dismiss();
                        }
                        return true;
                    } else {
                        // Key presses and all other keys fall through to the dialog's default
                        // handling, so the callback fires once per back press, on release.
                        return false;
                    }
                }
            });
        }

        return builder.create();
    }

    /**
     * リスナーをセットする
     */
    public void setDialogListener(DialogAlertListener listener){
        // The listener is held weakly, so the caller must keep its own strong reference or clicks
        // will silently skip the callback.
        m_listener = new WeakReference<>(listener);
    }

    public void setBackKeyEnable(boolean bFlag){
        m_bBackKey = bFlag;
    }

}
