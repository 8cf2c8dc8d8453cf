/*
 * Shows and saves the printer's drying feed switch and drying time (0 to 60 minutes), plus a
 * second switch and time for print-cut models. onStart fills the widgets from the printer's cached
 * values through refreshParam and asks the printer for fresh ones, and the matching GOT_PARAM
 * replies in onReceiveResponse run refreshParam again. Save sends the switch states and the picked
 * minutes. In batch mode a leftward swipe, or a successful drying-time set reply, opens
 * PresetActivity. m_bNextViewFlag allows only one launch until onResume clears it.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCut;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrintCutUIState;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinter;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterCommand;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class DryingFeedActivity extends HeaderActivity implements DialogPickerListener
{
    /**
     * The picker list holds one label per minute from SETTING_MIN to SETTING_MAX, so index and
     * minutes map as index = (minutes - SETTING_MIN) / SETTING_DELTA.
     */
    public static final int SETTING_MIN = 0;
    public static final int SETTING_MAX = 60;
    public static final int SETTING_DELTA = 1;

    ConstraintLayout m_headerlayout;

    Switch m_dryfeedSW;
    Button m_pickerBtn;
    /**
     * Index into m_settingValue for the main drying time, set by refreshParam and doPositiveClick
     * and read by saveSetting.
     */
    int m_selectID;
    /**
     * Tag handed to the picker dialog and compared in doPositiveClick to tell which picker
     * answered.
     */
    String m_settingName;
    ArrayList<String> m_settingValue;
    private InkjetPrinter m_printer;

    /**
     * The print-cut widgets and tag below are only assigned when IsPrintCutModel is true, and are
     * null otherwise.
     */
    Switch m_dryfeedPCSW;
    Button m_pickerBtnPC;
    int m_selectID_PC = 0;
    String m_settingPCName;
    private InkjetPrintCut m_printcut;

    /**
     * Taken from the "BATCH" intent extra; it turns on the dot indicator, swipe navigation and the
     * chained move to PresetActivity.
     */
    private boolean m_bBatch;

    /**
     * Set once PresetActivity has been started, so neither a fling nor a set reply launches it
     * twice, and the pickers stay closed meanwhile; onResume clears it.
     */
    private boolean m_bNextViewFlag= false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drying_feed);
        m_printer = currentPrinter();
        // Same object as m_printer, viewed as InkjetPrintCut; the cast is done for every model, so
        // currentPrinter must return an InkjetPrintCut for this screen to open.
        m_printcut = (InkjetPrintCut)currentPrinter();

        Intent intent = getIntent();
        m_bBatch= intent.getBooleanExtra("BATCH",false);

        // Header
        m_headerlayout = findViewById(R.id.header_drying_time);
        // Batch mode and direct entry use different header titles.
        String header_title = getString(m_bBatch ? R.string.menu_3 : R.string.menu_0);
        createHeader(m_headerlayout, header_title, this);

        // The gesture detector is only created here, and dispatchTouchEvent only feeds it when
        // m_bBatch is true, so it is never used when null.
        if(m_bBatch)
        {
            ConstraintLayout dotLayout = (ConstraintLayout) findViewById(R.id.layout_dot);
            visibleDotIndicator(dotLayout, findViewById(R.id.view_dot_line));

            m_gestureDectector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                                       float velocityX, float velocityY) {
                    // Ignore flings that are not mainly horizontal
                    if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX()) / 2) {
                        // Example: a drag of 200 px across and 120 px down is rejected, because
                        // 120 is more than 200 / 2 = 100.
                        return false;
                    }

                    // Right-to-left swipe opens the next page, left-to-right closes this one
                    if (e1.getX() - e2.getX() > SWIPE_X_MIN_DISTANCE) {
                        // A fling can arrive again before the new screen covers this one, so the
                        // flag stops a second PresetActivity.
                        if(!m_bNextViewFlag)
                        {
                            Intent intent = new Intent(DryingFeedActivity.this, PresetActivity.class);
                            intent.putExtra("BATCH", true);
                            startActivity(intent);
                            m_bNextViewFlag = true;
                        }
                    } else if (e2.getX() - e1.getX() > SWIPE_X_MIN_DISTANCE) {
                        finish();
                    }
                    // The return value is not used, because dispatchTouchEvent ignores what the
                    // detector returns.
                    return false;
                }
            });
        }

        m_dryfeedSW = (Switch) findViewById(R.id.switch_dryFeed);
        m_settingName = "DryingTime";
        m_settingValue = new ArrayList<String>();
        // Builds 61 labels, "0 min" to "60 min", so a label's index equals its minutes.
        for (int i = SETTING_MIN; i <= SETTING_MAX; i++)
        {
            m_settingValue.add(i + " min");
        }
        m_pickerBtn = (Button) findViewById(R.id.btn_drying_time_picker);
        m_pickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the next screen is being opened, a picker tap is ignored.
                if(m_bNextViewFlag)
                    return;

                PickerDialog newFragment = PickerDialog.newInstance(m_pickerBtn, m_settingValue, SETTING_DELTA, m_settingName,false);
                showDialog(newFragment);
            }
        });

        if (m_printer.IsPrintCutModel())
        {
            m_dryfeedPCSW = (Switch) findViewById(R.id.switch_dryFeed_PC);
            m_settingPCName = "DryingTimePC";
            m_pickerBtnPC = (Button) findViewById(R.id.btn_drying_time_picker_PC);
            m_pickerBtnPC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_bNextViewFlag)
                        return;

                    // Both pickers share the minutes list; only the tag differs, and
                    // doPositiveClick routes the answer by that tag.
                    PickerDialog newFragment = PickerDialog.newInstance(m_pickerBtnPC, m_settingValue, SETTING_DELTA, m_settingPCName,false);
                    showDialog(newFragment);
                }
            });
        }


        // save button
        ConstraintLayout save_con=(ConstraintLayout)findViewById(R.id.btn_save);
        Button btn=(Button)save_con.findViewById(R.id.button);
        btn.setText(R.string.save);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSetting();
            }
        });

        {
            // Explain field
            ConstraintLayout layout=(ConstraintLayout)findViewById(R.id.layout_explain);
            String title = getString(R.string.explain);
             // The explain text differs between print-cut and plain models.
             String text = getString(m_printer.IsPrintCutModel() ? R.string.dryfeed_ex_pc : R.string.dryfeed_ex_p);
            ExpandableTextView expandableTextView = new ExpandableTextView(layout, title, text);
            expandableTextView.createExpandableTextView();
        }

        {
            // Caution field
            ConstraintLayout layout=(ConstraintLayout)findViewById(R.id.layout_caution);
            String title = getString(R.string.precautions);
            String text = getString(R.string.dryfeed_7);
            ExpandableTextView expandableTextView = new ExpandableTextView(layout, title, text);
            expandableTextView.createExpandableTextView();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Cached values are shown at once, then the Get calls ask for fresh values whose replies
        // reach onReceiveResponse and refresh the widgets again.
        refreshParam();
        m_printer.GetDryingFeed();
        m_printer.GetDryingTime();

        if(m_printer.IsPrintCutModel())
        {
            m_printcut.GetPrintCutDryingFeed();
            m_printcut.GetPrintCutDryingTime();
        }else
        {
            // Plain models hide every print-cut row, leaving only the main switch and picker.
            findViewById(R.id.item_title_feed_PC).setVisibility(View.GONE);
            findViewById(R.id.item_title_time_PC).setVisibility(View.GONE);
            findViewById(R.id.btn_drying_time_picker_PC).setVisibility(View.GONE);
            findViewById(R.id.switch_dryFeed_PC).setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        enableShortcutBtn(m_headerlayout);
        // Coming back from PresetActivity re-arms swipe and set-reply navigation and the pickers.
        m_bNextViewFlag= false;
    }
    // For swipe
    private GestureDetector m_gestureDectector;
    private static final int SWIPE_X_MIN_DISTANCE = 120;
    @Override
    protected void onDestroy()
    {
        m_gestureDectector= null;
        super.onDestroy();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees each touch first, and the event is then dispatched normally so buttons
        // and switches still respond.
        if(m_bBatch)
            m_gestureDectector.onTouchEvent(event);

        return super.dispatchTouchEvent(event);
    }
    // @end for swipe

    public void showDialog(PickerDialog newFragment) {
        // The listener must be set before show so that doPositiveClick receives the choice.
        newFragment.setDialogListener(this);
        newFragment.show(getFragmentManager(), "PickerDialog");
    }

    @Override
    public void doPositiveClick(String param, int index)
    {
        // The comparison is by reference, so it matches only when the dialog hands back the same
        // String object it was given; any other tag falls to the print-cut branch.
        if(param == m_settingName) {
            m_selectID = index;
            m_pickerBtn.setText(m_settingValue.get(m_selectID));
        }else
        {
            if(m_printer.IsPrintCutModel())
            {
                m_selectID_PC = index;
                m_pickerBtnPC.setText(m_settingValue.get(m_selectID_PC));
            }
        }
    }

    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo)
    {
        // In batch mode only, a confirmed drying-time write moves on to PresetActivity;
        // saveSetting sends the time after the feed switch.
        if (msgID == InkjetPrinterUIState.UIMESSAGE_COMMAND_SET_OK &&
                changeKind == InkjetPrinterCommand.CMD_DRYING_TIME &&
                getIntent().getBooleanExtra("BATCH",false))
        {
            if(!m_bNextViewFlag)
            {
                Intent intent = new Intent(DryingFeedActivity.this, PresetActivity.class);
                intent.putExtra("BATCH", true);
                startActivity(intent);
                m_bNextViewFlag = true;
            }
        }

        if (msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM)
        {
            // Replies for either drying value reload all widgets from the printer's cached values
            // and are not passed to the parent.
            if (changeKind == InkjetPrinterUIState.MESSAGE_ARG_PARAM_DRYING_FEED || changeKind == InkjetPrinterUIState.MESSAGE_ARG_PARAM_DRYING_TIME)
            {
                refreshParam();
                return;
            }

            switch (changeKind)
            {
                // Print-cut drying replies are handled the same way; any other message goes to the
                // parent handler.
                case InkjetPrintCutUIState.MESSAGE_ARG_PRINT_CUT_DRYING_FEED:
                case InkjetPrintCutUIState.MESSAGE_ARG_PRINT_CUT_DRYING_TIME:
                    refreshParam();
                    return;
            }
        }
        super.onReceiveResponse(msgID, changeKind, optionalInfo);
    }

    private void saveSetting() {
        // Feed is sent before time, so in batch mode the time reply comes after both writes have
        // been sent.
        m_printer.SetDryingFeed(m_dryfeedSW.isChecked());
        int time = 0;
        // Minutes = index * SETTING_DELTA; for example, index 15 gives 15 minutes.
        time += m_selectID * SETTING_DELTA;
        m_printer.SetDryingTime(time);

        if(m_printer.IsPrintCutModel())
        {
            m_printcut.SetPrintCutDryingFeed(m_dryfeedPCSW.isChecked());
            time = 0;
            time += m_selectID_PC * SETTING_DELTA;
            // The print-cut pair is written only for print-cut models, whose widgets exist.
            m_printcut.SetPrintCutDryingTime(time);
        }
    }

    private void refreshParam()
    {
        // Example: a stored time of 30 gives (30 - 0) / 1 = index 30, shown as "30 min"; a value
        // outside 0 to 60 makes get throw IndexOutOfBoundsException.
        m_selectID =(m_printer.DryingTime() - SETTING_MIN) / SETTING_DELTA;
        m_pickerBtn.setText(m_settingValue.get(m_selectID));
        m_dryfeedSW.setChecked(m_printer.DryingFeed());

        if(m_printer.IsPrintCutModel())
        {
            // Same mapping for the print-cut time, using the shared 61-entry list.
            m_selectID_PC =(m_printcut.PrintCutDryingTime() - SETTING_MIN) / SETTING_DELTA;
            m_pickerBtnPC.setText(m_settingValue.get(m_selectID_PC));
            m_dryfeedPCSW.setChecked(m_printcut.PrintCutDryingFeed());
        }
    }


    @Override
    protected void onChangeUIState()
    {
        super.onChangeUIState();
        // Printer states in which the setting may be saved
        boolean enable_operations = currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY ||
                currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP;

        // Even in an allowed state, saving also needs isSetOperatingRight to be true.
        enable_operations = enable_operations && isSetOperatingRight();

        ConstraintLayout save = (ConstraintLayout) findViewById(R.id.btn_save);
        Button save_btn = (Button) save.findViewById(R.id.button);
        // Save is the only control gated here; the switches and pickers stay usable.
        SwitchBtnEnable(save_btn, enable_operations);
   }

    @Override
    protected void returnAction()
    {
        // In batch mode, returning goes to MenuActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears
        // any activities above an existing MenuActivity, before the parent's own return handling
        // runs.
        if(m_bBatch)
        {
            Intent intent= new Intent(this, MenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.returnAction();
    }
}
