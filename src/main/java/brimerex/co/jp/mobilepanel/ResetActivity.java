/*
 * Screen that factory-resets the current printer. The reset button opens a confirmation dialog.
 * Only an OK on the dialog tagged "reset" sends ReqFactoryDefault to the printer. A flag stops the
 * dialog from being shown again while it is already open. Each UI state change re-evaluates the
 * button: it is enabled only when the printer is ready or not set up and this client holds the
 * operating right. A collapsible explanation text sits below the button.
 */
package brimerex.co.jp.mobilepanel;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class ResetActivity extends HeaderActivity implements DialogAlertListener
{
    /**
     * Created once in onCreate and shown again on each button press.
     */
    CustomAlertDialog m_dialog;
    ConstraintLayout m_headerlayout ;
    /**
     * True from the moment the dialog is shown until the user answers it, so repeated taps cannot
     * open it twice.
     */
    boolean m_bDialogViewFlag = false;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.activity_reset);

        m_headerlayout = (ConstraintLayout)findViewById(R.id.header_reset);


        String strTitle = getString(R.string.menu_2);
        createHeader(m_headerlayout , strTitle, this);

        // 領域表示
        ConstraintLayout view;
        view= (ConstraintLayout)findViewById(R.id.layout_resetbtn);

        // The tag "reset" is what doPositiveClick checks before sending the reset.
        m_dialog = CustomAlertDialog.newInstance("reset", 2, null, getString(R.string.reset_2));
        //コールバックを登録
        m_dialog.setDialogListener(this);

        Button btnReset = (Button)view.findViewById(R.id.button);
        btnReset.setText(R.string.reset_0);


        // Set button event listener
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Alertdialog操作中は処理しない
                if(!m_bDialogViewFlag) {

                    // Set before showing, so a second tap arriving while the dialog opens is
                    // ignored.
                    m_bDialogViewFlag = true;
                    //アラートダイアログ表示
                    m_dialog.show(getFragmentManager(), "reset");

                }
            }
        });

        // 領域表示
        view = (ConstraintLayout) findViewById(R.id.layout_explain);

        String strExpandTitle = getString(R.string.explain);
        String strExpandDiscription = getString(R.string.reset_1);

        ExpandableTextView expandTextView = new ExpandableTextView(view, strExpandTitle, strExpandDiscription );

        expandTextView.createExpandableTextView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The header shortcut buttons are re-enabled each time the screen comes to the front.
        enableShortcutBtn(m_headerlayout);

    }


    /**********************
     *
     * ・overrideメソッド
     **********************/


    // ダイアログでOK押下時
    @Override
    public void doPositiveClick(String tag) {

        // Only the "reset" tag clears the flag and sends the factory-default request; the base
        // class still gets every tag.
        if(tag.equals("reset")) {
            //アラートダイアログ操作完了フラグ
            m_bDialogViewFlag = false;

            // 初期化
            currentPrinter().ReqFactoryDefault();
        }

        super.doPositiveClick(tag);
    }

    @Override
    public void doNegativeClick(String tag) {

        //アラートダイアログ操作完了フラグ
        m_bDialogViewFlag = false;

    }

    @Override
    protected void onChangeUIState() {
        // 領域表示
        ConstraintLayout view = (ConstraintLayout) findViewById(R.id.layout_resetbtn);
        Button btnReset = (Button)view.findViewById(R.id.button);

        // The button is re-evaluated on every UI state change, so it follows the printer state and
        // the operating right.
        switch (currentPrinter().State()) {
            case InkjetPrinterUIState.UISTATE_READY:
            case InkjetPrinterUIState.UISTATE_UNSETUP:
                // In READY or UNSETUP the button follows isRequestOperatingRight(); every other
                // state disables it.
                SwitchBtnEnable(btnReset, isRequestOperatingRight());
                break;

            default:
                SwitchBtnEnable(btnReset, false);
                break;
        }
        super.onChangeUIState();
    }


}
