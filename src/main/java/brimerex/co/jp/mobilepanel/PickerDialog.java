/*
 * Shows a dialog anchored to the bottom of the screen that holds one, two or four scrolling drums,
 * and reports the chosen positions to a registered listener. One of three newInstance factories
 * packs the option lists, the drum count under "line" and the starting positions into the
 * arguments Bundle. onCreateDialog reads them back, builds the matching picker, places its view in
 * the layout's picker slot and wires the complete button. On click, the picker's positions go to
 * the listener whose type matches the drum count, and the dialog closes. Each factory writes only
 * the keys that one onCreateDialog branch reads, so a factory must be paired with the right line
 * value.
 */
package brimerex.co.jp.mobilepanel;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class PickerDialog extends DialogFragment {

    /**
     * Only the picker for the requested drum count is created in onCreateDialog; the other three
     * fields stay null for the dialog's life.
     */
    OneLinePicker m_onePicker;
    TwoLinePicker m_twoPicker;
    DecimalTwoLinePicker m_decTwoPicker;

    FourLinePicker m_fourPicker;
    /**
     * Listeners are held weakly so the dialog does not keep the caller alive. If a listener has
     * been collected, or was never set (a dialog the system re-created), the pick is dropped but
     * the dialog still closes.
     */
    private WeakReference<DialogPickerListener> listener = new WeakReference<>(null);
    private WeakReference<TwoLinePickerListener> twoListener = new WeakReference<>(null);
    private WeakReference<FourLinePickerListener> fourListener = new WeakReference<>(null);

    public static PickerDialog newInstance(Button btn, ArrayList valueList, int line, String name, boolean bRing) {
        PickerDialog dialog = new PickerDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("valueList", valueList);
        args.putInt("line", line);
        args.putInt("current", valueList.indexOf(btn.getText()));
        args.putString("name", name);
        args.putBoolean("bRing", bRing);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Decimal two-drum factory for the line-2 branch whose name does not start with "bidir". The
     * button text is split into a whole part and a fraction part, and each part is looked up in
     * its own list.
     */
    public static PickerDialog newInstance(Button btn, ArrayList valueListL, ArrayList valueListR, int line, String name, double totalMax, double totalMin,boolean bRing) {
        PickerDialog dialog = new PickerDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("valueListL", valueListL);
        args.putStringArrayList("valueListR", valueListR);
        args.putInt("line", line);

        // The separator is "." when the text holds one and "," otherwise, so "12.5mm" splits into
        // "12" and "5mm", and "1,5 inch" splits into "1" and "5 inch".
        String delim = ".";
        if(!btn.getText().toString().contains(".")){
            delim = ",";
        }
        // Pattern.quote makes the separator literal; unquoted, "." would be a regex matching any
        // character.
        String[] valueArrString = btn.getText().toString().split(Pattern.quote(delim), 0);
        args.putInt("currentL", valueListL.indexOf(valueArrString[0]));
        // Everything except digits, '.' and '-' is stripped from the right part before the lookup,
        // so both "5mm" and "5 inch" become "5".
        args.putInt("currentR", valueListR.indexOf(valueArrString[1].replaceAll("[^\\d.-]", "")));

        args.putString("name",name);
        args.putDouble("totalMax",totalMax);
        args.putDouble("totalMin",totalMin);
        args.putBoolean("bRing",bRing);

        dialog.setArguments(args);
        return dialog;
    }

    public static PickerDialog newInstance(String btn, ArrayList valueList, int line, String name, String delim, boolean bRing) {
        PickerDialog dialog = new PickerDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("valueList", valueList);
        args.putInt("line", line);
        String[] valueArrString  = btn.split(Pattern.quote(delim), 0);
        args.putInt("current1", valueList.indexOf(valueArrString[0]));
        args.putInt("current2", valueList.indexOf(valueArrString[1]));
        if(line == 4){
            args.putInt("current3", valueList.indexOf(valueArrString[2]));
            args.putInt("current4", valueList.indexOf(valueArrString[3]));
        }
        args.putString("name",name);
        args.putBoolean("bRing",bRing);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        // line selects the switch below. A value other than 1, 2 or 4 builds no picker and leaves
        // the complete button without a click listener.
        int line = args.getInt("line");
        final int current;
        boolean bRing;

        current = args.getInt("current");
        bRing = args.getBoolean("bRing");


        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_picker);
        Button btn = (Button)dialog.findViewById(R.id.btn_comp);
        // Removing the state-list animator drops the button's default elevation animation on
        // press.
        btn.setStateListAnimator(null);

        ConstraintLayout bkLayout = (ConstraintLayout) dialog.findViewById(R.id.ConstraintLayout);
        View pickerLayout = dialog.findViewById(R.id.view_picker);
        // The created picker view reuses these placeholder constraint params, so it takes the same
        // slot in bkLayout as view_picker.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pickerLayout.getLayoutParams();

        switch (line) {
            case 2:
                // A name starting with "bidir" selects the picker fed from the shared valueList
                // with current1 and current2. Any other name takes the decimal branch, which needs
                // the keys written by the L/R factory.
                if(args.getString("name").startsWith("bidir")) {
                    //新型二段ピッカー
                    m_twoPicker = new TwoLinePicker(getActivity(), args.getStringArrayList("valueList"),bRing);
                    int currentL = args.getInt("current1");
                    int currentR = args.getInt("current2");
                    m_twoPicker.setListID(currentL, currentR);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //ダイアログをクリックした時
                            if (m_twoPicker.getView() != null) {
                                int[] listID = m_twoPicker.getListID();
                                m_twoPicker.setListID(listID[0], listID[1]);
                                // Both two-drum branches report through twoListener; without a
                                // TwoLinePickerListener registered the pick is dropped.
                                if (twoListener.get() != null) {
                                    twoListener.get().doPositiveClick(args.getString("name"), listID);
                                }
                                dismiss();
                            }
                        }
                    });
                    View CreatedLayout = m_twoPicker.getView();
                    CreatedLayout.setLayoutParams(params);
                    bkLayout.addView(CreatedLayout);
                    // Both line-2 branches end in break, so control never falls through into case
                    // 1.
                    break;

                }else{
                    //単方向向け ＝　プリントカスタム用     小数点型の二段スクロールドラムに対応
                    ArrayList<String> valueListL = args.getStringArrayList("valueListL");
                    ArrayList<String> valueListR = args.getStringArrayList("valueListR");
                    double totalMax = args.getDouble("totalMax");
                    double totalMin = args.getDouble("totalMin");
                    m_decTwoPicker = new DecimalTwoLinePicker(getActivity(), valueListL, valueListR,totalMax,totalMin,bRing);
                    int currentL = args.getInt("currentL");
                    int currentR = args.getInt("currentR");
                    m_decTwoPicker.setListID(currentL, currentR);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //ダイアログをクリックした時
                            if (m_decTwoPicker.getView() != null) {
                                int[] listID = m_decTwoPicker.getListID();

                                //現在値の更新
                                m_decTwoPicker.setListID(listID[0], listID[1]);

                                if (twoListener.get() != null) {
                                    twoListener.get().doPositiveClick(args.getString("name"), listID);
                                }
                                dismiss();
                            }
                        }
                    });
                    View CreatedLayout = m_decTwoPicker.getView();
                    CreatedLayout.setLayoutParams(params);
                    bkLayout.addView(CreatedLayout);
                    break;
                }
            case 1:
                //１段のスクロールドラムタイプのダイアログを表示
                m_onePicker = new OneLinePicker(getActivity(), args.getStringArrayList("valueList"),bRing);
                m_onePicker.setListID(current);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //ダイアログをクリックした時
                        if (m_onePicker.getView() != null) {
                            // Here listID is a single int, unlike the int[] returned by the
                            // multi-drum pickers, and that int is what DialogPickerListener
                            // receives.
                            int listID = m_onePicker.getListID();

                            m_onePicker.setListID(listID);

                            // listener holds nothing until setDialogListener(DialogPickerListener)
                            // is called.
                            if (listener.get() != null) {
                                listener.get().doPositiveClick(args.getString("name"), listID);
                            }
                            dismiss();
                        }
                    }
                });
                View CreatedLayout = m_onePicker.getView();
                CreatedLayout.setLayoutParams(params);
                bkLayout.addView(CreatedLayout);
                break;
            case 4:
                //４段のスクロールドラムタイプのダイアログを表示
                m_fourPicker = new FourLinePicker(getActivity(), args.getStringArrayList("valueList"),bRing);
                //４つの現在値の取得、設定
                int current1 = args.getInt("current1");
                int current2 = args.getInt("current2");
                int current3 = args.getInt("current3");
                int current4 = args.getInt("current4");
                // All four starting positions index the same valueList.
                m_fourPicker.setListID(current1, current2,current3,current4);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //ダイアログをクリックした時
                        if (m_fourPicker.getView() != null) {
                            int[] listID = m_fourPicker.getListID();

                            //現在値の更新
                            m_fourPicker.setListID(listID[0], listID[1],listID[2],listID[3]);

                            // fourListener holds nothing until
                            // setDialogListener(FourLinePickerListener) is called.
                            if (fourListener.get() != null) {
                                fourListener.get().doPositiveClick(args.getString("name"), listID);
                            }
                            dismiss();
                        }
                    }
                });
                //サイズ設定
                View CreatedLayout2  = m_fourPicker.getView();
                CreatedLayout2.setLayoutParams(params);
                bkLayout.addView(CreatedLayout2);
                break;

        }


        //横幅を画面サイズに合わせる
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        // Setting the window width to the display width in pixels and gravity to BOTTOM makes the
        // dialog span the screen along its lower edge. The changes take effect only once they are
        // written back with setAttributes.
        dialogParams.width = getResources().getDisplayMetrics().widthPixels;
        dialogParams.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(dialogParams);

        return dialog;
    }

    /**
     * The three overloads are chosen by the argument's static type, and each replaces only its own
     * weak reference. Because onClick reads the reference at click time, a listener set after the
     * dialog is shown still receives the pick.
     */
    public void setDialogListener(DialogPickerListener l){
        listener = new WeakReference<>(l);
    }

    public void setDialogListener(TwoLinePickerListener l){
        twoListener = new WeakReference<>(l);
    }

    public void setDialogListener(FourLinePickerListener l){
        fourListener = new WeakReference<>(l);
    }
}
