/*
 * Shows and edits the two detailed bidirectional adjustment items for each print head, up to four,
 * and sends them to the printer. onStart asks the printer for both items. When the matching
 * response reaches onReceiveResponse, refreshParam copies the printer's values into the per-head
 * text views and picker indices. The picker dialogs then overwrite those indices, and saveSetting
 * converts them back to signed bytes. The screen also offers a test pattern behind a confirmation
 * dialog, and up/down media feed buttons where a long press starts a background thread that
 * repeats the move until the finger lifts. In batch mode, swipes and the save button chain on to
 * the next adjustment screen.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinter;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

/**
 * Implements both picker listener interfaces because showDialog registers this activity under one
 * or the other depending on the head count.
 */
public class BidirAdjustDetailedActivity extends HeaderActivity implements TwoLinePickerListener, FourLinePickerListener, DialogAlertListener
{
	/**
	 * Confirmation dialog for the test pattern. m_bDialogViewFlag stays true while it is open so
	 * repeated taps on the test button don't show it twice, and either answer clears it.
	 */
	CustomAlertDialog m_detailBidirDialog = null;
	boolean m_bDialogViewFlag = false;

	/**
	 * Picker index of the zero value. The list built in onCreate runs from SETTING_MIN to
	 * SETTING_MAX in steps of SETTING_DELTA, which gives 81 entries, so index i stands for (-200 +
	 * 5i) tenths of a dot and index 40 gives 0.0dot.
	 */
	public static final int SETTING_INIT_ID = 40;

	public static final int SETTING_MIN = -200;

	public static final int SETTING_MAX = 200;

	public static final int SETTING_DELTA = 5; // Setting value step

	/**
	 * Per-head picker indices for item 1 and item 2, not printer values: printer value = index -
	 * SETTING_INIT_ID. They stay 0 until refreshParam or a picker result fills them, so saving
	 * earlier would send -40 for each head.
	 */
	int[] m_selectIdNo1 = new int[4];
	int[] m_selectIdNo2 = new int[4];
	int m_headNum = 0;
	/**
	 * Value text views per head for each item; slots 2 and 3 are hidden on two-head printers.
	 */
	TextView[] m_txtN1 = new TextView[4];
	TextView[] m_txtN2 = new TextView[4];
    Button m_pickerBtnNo1;
    Button m_pickerBtnNo2;
    ArrayList<String> m_settingValue;
    ConstraintLayout m_headerlayout;
	private boolean m_bBatch;
	private boolean m_bNextViewFlag;

	/**
	 * Written from the UI thread and read by the repeat thread, hence volatile; clearing it ends
	 * the repeatMove loop after its current sleep.
	 */
	volatile boolean m_bRepeat = false;
	/**
	 * Direction codes passed unchanged to ReqMoveCursor by the feed buttons.
	 */
	static final int DIRECTION_UP = 90;
	static final int DIRECTION_DOWN = 270;
	/**
	 * Minimum horizontal travel in pixels for a swipe to count as a page change in batch mode.
	 */
	private static final int SWIPE_X_MIN_DISTANCE = 120;
	int m_direction = 0;
	Thread m_thread;

	private GestureDetector m_gestureDectector;
	private InkjetPrinter m_printer;
	static final int HEAD_NUM_MAX = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		m_bNextViewFlag = false;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bidir_adjust_detailed);

		Intent intent = getIntent();
        // BATCH marks the screen as one step of a chained sequence. It picks the header title,
        // shows the dot indicator, enables swipes and decides whether saving moves on.
        m_bBatch = intent.getBooleanExtra("BATCH", false);

        m_headerlayout = (ConstraintLayout) findViewById(R.id.header_bidir_adjust_detailed);
        int kind = R.string.menu_0;
		if (m_bBatch)
		{
			kind = R.string.menu_3;
		}
        String title = getString(kind);
        createHeader(m_headerlayout, title, this);

        if (m_bBatch)
        {
			ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.layout_dot);
			View view = findViewById(R.id.view_dot_line);
			visibleDotIndicator(layout, view);
			// Only created in batch mode; dispatchTouchEvent checks the same flag before feeding
			// it.
			m_gestureDectector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()
			{
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
				{
					// Rejects flings whose vertical travel exceeds half the horizontal travel, so
					// vertical scrolling doesn't change pages; e.g. 100 px across and 60 px down
					// is ignored.
					if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX()) / 2.0f)
					{
						return false;
					}

					// A right-to-left swipe of more than 120 px moves forward. m_bNextViewFlag
					// blocks a second launch until onResume clears it when the user comes back.
					if (e1.getX() - e2.getX() > SWIPE_X_MIN_DISTANCE)
					{
						if (!m_bNextViewFlag)
						{
							// カットモデルかどうかで、次のメニューに遷移する画面のクラスの切り替え.
							Class<?> nextActivity = DryingFeedActivity.class;
							if (currentPrinter().IsPrintCutModel())
							{
								nextActivity = CutterAdjustActivity.class;
							}

							Intent intent = new Intent(BidirAdjustDetailedActivity.this, nextActivity);
							intent.putExtra("BATCH", true);
							startActivity(intent);
							m_bNextViewFlag = true;
						}
					}
					else
					{
						// A left-to-right swipe of the same length closes this screen.
						if (e2.getX() - e1.getX() > SWIPE_X_MIN_DISTANCE)
						{
							finish();
						}
					}

					// dispatchTouchEvent ignores the detector's result, so the touch still reaches
					// the views either way.
					return false;
				}
			});
		}

		// The tag given here and to show is the one doPositiveClick checks before requesting the
		// test pattern.
		m_detailBidirDialog = CustomAlertDialog.newInstance("detailbidir", 2, null, getString(R.string.shrtcut_9));
		m_detailBidirDialog.setDialogListener(this);

		m_printer = currentPrinter();
		m_headNum = m_printer.PrintHeads(); // ヘッド本数
		// The text view and index arrays hold four entries, so a larger head count is capped to
		// four.
		if (HEAD_NUM_MAX < m_headNum)
		{ // ヘッド数

		    m_headNum = HEAD_NUM_MAX;
		}

		m_txtN1[0] = (TextView) findViewById(R.id.item_title_bidir_detailed1_h1_value);
		m_txtN1[1] = (TextView) findViewById(R.id.item_title_bidir_detailed1_h2_value);
		m_txtN1[2] = (TextView) findViewById(R.id.item_title_bidir_detailed1_h3_value);
		m_txtN1[3] = (TextView) findViewById(R.id.item_title_bidir_detailed1_h4_value);
		m_txtN2[0] = (TextView) findViewById(R.id.item_title_bidir_detailed2_h1_value);
		m_txtN2[1] = (TextView) findViewById(R.id.item_title_bidir_detailed2_h2_value);
		m_txtN2[2] = (TextView) findViewById(R.id.item_title_bidir_detailed2_h3_value);
		m_txtN2[3] = (TextView) findViewById(R.id.item_title_bidir_detailed2_h4_value);

        // 2Headモデルの場合、ヘッド3と4の表示を非表示に
		if (m_headNum == 2)
		{
            findViewById(R.id.item_title_bidir_detailed1_h3).setVisibility(View.GONE);
            findViewById(R.id.item_title_bidir_detailed1_h4).setVisibility(View.GONE);
            findViewById(R.id.item_title_bidir_detailed2_h3).setVisibility(View.GONE);
            findViewById(R.id.item_title_bidir_detailed2_h4).setVisibility(View.GONE);
            m_txtN1[2].setVisibility(View.GONE);
            m_txtN1[3].setVisibility(View.GONE);
            m_txtN2[2].setVisibility(View.GONE);
            m_txtN2[3].setVisibility(View.GONE);
		}

		// テストカットボタン
		ConstraintLayout cl = (ConstraintLayout)findViewById(R.id.btn_bidir_detailed_testcut);
		Button btn = cl.findViewById(R.id.button);
		btn.setText(R.string.shrtcut_8);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!m_bDialogViewFlag) {
					m_bDialogViewFlag = true;
					m_detailBidirDialog.show(getFragmentManager(), "detailbidir");
				}
			}
		});

		ScrollView sv = (ScrollView) findViewById(R.id.scroll);
		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false, so the scroll view still scrolls. This only watches for ACTION_UP
				// or ACTION_CANCEL to stop a repeating feed.
				return onTouchEvent(v,event);
			}
		});

		// 送り戻しボタン
		Button btnBidirMediaFeedUp = (Button)findViewById(R.id.btn_bidir_mediafeed_up);
		btnBidirMediaFeedUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A single tap sends one move followed by a position query.
				m_direction = DIRECTION_UP;
				moveCursorOnce();
			}
		});
		btnBidirMediaFeedUp.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				m_direction = DIRECTION_UP;
				// The long press starts the repeat loop. Its thread runs until ACTION_UP or
				// ACTION_CANCEL reaches onTouchEvent and clears m_bRepeat.
				startCursorRepeat();
				// Returning true consumes the long press so the click listener doesn't also send a
				// single move when the finger lifts.
				return true;
			}
		});
		btnBidirMediaFeedUp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the click and long-click listeners still run; it only stops the
				// repeat on release.
				return onTouchEvent(v,event);
			}
		});
		Button btnBidirMediaFeedDown = (Button)findViewById(R.id.btn_bidir_mediafeed_down);
		btnBidirMediaFeedDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_direction = DIRECTION_DOWN;
				moveCursorOnce();
			}
		});
		btnBidirMediaFeedDown.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				m_direction = DIRECTION_DOWN;
				startCursorRepeat();
				return true;
			}
		});
		btnBidirMediaFeedDown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onTouchEvent(v,event);
			}
		});

        // 設定値
        m_settingValue = new ArrayList<>();
        // Builds the picker entries from tenths of a dot, e.g. -200 gives "-20.0dot", 0 gives
        // "0.0dot" and 200 gives "20.0dot". The position in this list is what the picker hands
        // back.
        for (int iValue = SETTING_MIN; iValue <= SETTING_MAX; iValue += SETTING_DELTA)
        {
            String text = String.format("%.1f", (double)iValue * 0.1);
            m_settingValue.add(text + "dot");
        }

        // 項目1
        m_pickerBtnNo1 = findViewById(R.id.btn_picker_bidir_detailed1);
        m_pickerBtnNo1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
				// Ignored once a next screen has been started in batch mode, until onResume clears
				// the flag.
				if (m_bNextViewFlag)
				{
					return;
				}

                PickerDialog pd = null;
                // Current values are passed to the picker joined by ":", the separator also given
                // to newInstance; only four-head printers add heads 3 and 4.
                String txtNowValue = (String)m_txtN1[0].getText() + ":" + (String)m_txtN1[1].getText();
				if (m_headNum == 4)
				{
					txtNowValue += ":" + (String)m_txtN1[2].getText() + ":" + (String)m_txtN1[3].getText();
				}
                pd = PickerDialog.newInstance(txtNowValue, m_settingValue, m_headNum, "bidirNo1", ":", false);
                showDialog(pd);
            }
        });

		// 項目2
        m_pickerBtnNo2 = findViewById(R.id.btn_picker_bidir_detailed2);
        m_pickerBtnNo2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
				if (m_bNextViewFlag)
				{
					return;
				}

				PickerDialog pd = null;
                String txtNowValue = (String)m_txtN2[0].getText() + ":" + (String)m_txtN2[1].getText();
                if (m_headNum == 4)
                {
                    txtNowValue += ":" + (String)m_txtN2[2].getText() + ":" + (String)m_txtN2[3].getText();
                }
                pd = PickerDialog.newInstance(txtNowValue, m_settingValue, m_headNum, "bidirNo2", ":", false);
                showDialog(pd);
            }
        });

		cl = (ConstraintLayout)findViewById(R.id.btn_save);
		btn = cl.findViewById(R.id.button);
		btn.setText(R.string.save);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving always happens first; in batch mode the save then advances to the next
				// step, at most once until onResume.
				saveSetting();

				if(m_bBatch && !m_bNextViewFlag)
				{
					Class<?> nextActivity = DryingFeedActivity.class;
					// カットモデルかどうか
					if(currentPrinter().IsPrintCutModel())
					{
						nextActivity = CutterAdjustActivity.class;
					}
					Intent intent = new Intent(BidirAdjustDetailedActivity.this, nextActivity);
					intent.putExtra("BATCH", true);
					startActivity(intent);
					m_bNextViewFlag = true;
				}
			}
		});

		// 解説
        ConstraintLayout llt = (ConstraintLayout) findViewById(R.id.layout_explain);
        // Collapsible explanation and corrective-action texts.
        new ExpandableTextView(llt, getString(R.string.explain), getString(R.string.bidir_ex)).createExpandableTextView();

		// 対処法
		llt = (ConstraintLayout)findViewById(R.id.layout_decide);
        new ExpandableTextView(llt, getString(R.string.howto_correct), getString(R.string.bidir_4)).createExpandableTextView();
	}

    @Override
    protected void onStart()
    {
        super.onStart();

        // プリンターの設定値を取得
        m_printer.GetBidirDetail(0);	// バイディレクションＳＰ（項目―１）
        m_printer.GetBidirDetail(1);	// バイディレクションＳＰ（項目―２）
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		enableShortcutBtn(m_headerlayout);

		// Re-allows page changes after returning from a screen this one launched.
		m_bNextViewFlag = false;
	}

	@Override
	protected void onDestroy()
	{
		// Stops any running repeat thread; the thread exits after its current sleep.
		m_bRepeat = false;
		m_gestureDectector = null;
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if(m_bBatch)
		{
			// The detector sees every touch before the views do, so swipes work anywhere on the
			// screen, including over buttons and the scroll view.
			m_gestureDectector.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

	public void showDialog(PickerDialog dialog)
    {
        // Registers this activity under the listener interface matching the head count: two heads
        // use the two-line picker callback, and any other count uses the four-line one.
        if (m_headNum == 2)
        {
            dialog.setDialogListener((TwoLinePickerListener)this);
        }
        else
        {
            dialog.setDialogListener((FourLinePickerListener)this);
        }
        dialog.show(getFragmentManager(), "PickerDialog");
    }

    @Override
    protected void onReceiveResponse(int msgID, int changeKind, int optionalInfo)
    {
        // Only this response/changeKind pair refreshes the displayed values. Every response is still
        // passed to the base class afterwards unless it matched here.
        if (msgID == InkjetPrinterUIState.UIMESSAGE_GOT_PARAM)
        {
            if (changeKind == InkjetPrinterUIState.MESSAGE_ARG_PARAM_BIDIR_DETAIL)
            {
                refreshParam();
                return;
            }
        }

        super.onReceiveResponse(msgID, changeKind, optionalInfo);
    }

	private void saveSetting()
    {
		// The printer value per head is index - SETTING_INIT_ID, e.g. index 44 gives 4, which is
		// 2.0 dots; values from the 81-entry list span -40..40 and fit a byte. The same array is
		// refilled for item 2 after the item 1 call.
		byte data[] = new byte[m_headNum];

		// 項目１
		for (int iHead=0; iHead<m_headNum; iHead++)
		{
		    data[iHead] = (byte)(m_selectIdNo1[iHead] - SETTING_INIT_ID);
		}
        m_printer.SetBidirAdjustDetail(0, data);	// バイディレクションＳＰ（項目１）

        // 項目２
        for (int iHead=0; iHead<m_headNum; iHead++)
        {
            data[iHead] = (byte)(m_selectIdNo2[iHead] - SETTING_INIT_ID);
        }
        m_printer.SetBidirAdjustDetail(1, data);	// バイディレクションＳＰ（項目２）
    }

	private void refreshParam()
    {

        // Reads the values held by the printer object after the GetBidirDetail requests. Each unit
        // is half a dot, so 3 shows as "1.5dot" and maps to picker index 43.
        int[] iBiDirSPNo1 = m_printer.BiDirDetail(0);
        int[] iBiDirSPNo2 = m_printer.BiDirDetail(1);

        for (int iHead=0; iHead<m_headNum; iHead++)
        {
            m_txtN1[iHead].setText(String.format("%.1fdot", iBiDirSPNo1[iHead] / 2.0f));
            m_selectIdNo1[iHead] = iBiDirSPNo1[iHead] + SETTING_INIT_ID;

            m_txtN2[iHead].setText(String.format("%.1fdot", iBiDirSPNo2[iHead] / 2.0f));
            m_selectIdNo2[iHead] = iBiDirSPNo2[iHead] + SETTING_INIT_ID;
        }

    }

	@Override
	protected void onChangeUIState()
	{
		super.onChangeUIState();
		refreshButtonEnable();
	}

	/**
	 * Called on every UI state change. Save needs one of four idle states plus the setting right;
	 * the test pattern needs READY plus the request right; feeding needs READY or UNSETUP plus the
	 * request right.
	 */
	private void refreshButtonEnable()
	{
		// 保存ボタン
		boolean isStateOper = false;
		if(	currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY ||
			currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP ||
			currentPrinter().State() == InkjetPrinterUIState.UISTATE_STANDBY ||
			currentPrinter().State() == InkjetPrinterUIState.UISTATE_SLEEP)
		{
			isStateOper = true;
		}
		isStateOper = isStateOper && isSetOperatingRight();
		ConstraintLayout cl;
		cl = (ConstraintLayout)findViewById(R.id.btn_save);
		Button btnSave = cl.findViewById(R.id.button);
		SwitchBtnEnable(btnSave, isStateOper);

		// テストカットボタン
		isStateOper = false;
		if(	currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY)
		{
			isStateOper = true;
		}
		isStateOper = isStateOper && isRequestOperatingRight();
		cl = (ConstraintLayout)findViewById(R.id.btn_bidir_detailed_testcut);
		Button btnTestCut;
		btnTestCut = cl.findViewById(R.id.button);
		SwitchBtnEnable(btnTestCut, isStateOper);

		// 送り戻しボタン
		isStateOper = false;
		if(	currentPrinter().State() == InkjetPrinterUIState.UISTATE_READY ||
			currentPrinter().State() == InkjetPrinterUIState.UISTATE_UNSETUP)
		{
			isStateOper = true;
		}
		isStateOper = isStateOper && isRequestOperatingRight();
		Button btnFeedDown = (Button)findViewById(R.id.btn_bidir_mediafeed_down);
		ImageView imgFeedDown = (ImageView)findViewById(R.id.img_bidir_mediafeed_down);
		SwitchBtnEnable(btnFeedDown, imgFeedDown, isStateOper);

		Button btnFeedUp = (Button)findViewById(R.id.btn_bidir_mediafeed_up);
		ImageView imgFeedUp = (ImageView)findViewById(R.id.img_bidir_mediafeed_up);
		SwitchBtnEnable(btnFeedUp, imgFeedUp, isStateOper);
	}
	
	@Override
	public void doPositiveClick(String tag)
	{
		// Only the test-pattern dialog is handled here; every tag is also passed to the base
		// class.
		if(tag.equals("detailbidir")) {
			m_bDialogViewFlag = false;
			m_printer.ReqTestPattern(2);
		}

		super.doPositiveClick(tag);
	}
	
	@Override
	public void doNegativeClick(String tag)
	{
		// Any cancel clears the guard, whatever the tag.
		m_bDialogViewFlag = false;
	}
	
	@Override
	public void doPositiveClick(String tag, int[] position)
	{
        // position holds a picker index per head, and both the stored index and the shown text
        // come from it; e.g. 36 gives -4, shown as "-2.0dot". Unknown tags are ignored.
        switch (tag)
        {
            case "bidirNo1":
                for (int iHead=0; iHead<m_headNum; iHead++)
                {
                    m_selectIdNo1[iHead] = position[iHead];
                    int value = position[iHead] - SETTING_INIT_ID;
                    m_txtN1[iHead].setText(String.format("%.1fdot", value / 2.0f));
                }
                break;

            case "bidirNo2":
                for (int iHead=0; iHead<m_headNum; iHead++)
                {
                    m_selectIdNo2[iHead] = position[iHead];
                    int value = position[iHead] - SETTING_INIT_ID;
                    m_txtN2[iHead].setText(String.format("%.1fdot", value / 2.0f));
                }
                break;
        }
    }
	
	private boolean onTouchEvent(View v,MotionEvent event)
	{
		// Release or cancel ends a long-press repeat; returning false leaves the event to the
		// view.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			m_bRepeat = false;
		}

		return false;
	}

	private void moveCursorOnce()
	{
		currentPrinter().ReqMoveCursor(m_direction, false);
		// プリンターから現在のツール位置を取得する
		currentPrinter().GetToolPosition();
	}

	private void startCursorRepeat()
	{
		// The flag is set before the thread starts so the loop's first check sees true and doesn't
		// exit at once.
		m_bRepeat = true;
		m_thread = new Thread(repeatMove);
		m_thread.start();
	}

	/**
	 * Sends repeating moves spaced by the printer's CommandInterval until m_bRepeat is cleared. An
	 * interrupt only cuts the sleep short, and the flag is checked again. The position is queried
	 * once after the loop ends.
	 */
	private Runnable repeatMove = new Runnable(){
		public void run() {
			while(m_bRepeat) {
				try {
					currentPrinter().ReqMoveCursor(m_direction, true);
					Thread.sleep(currentPrinter().CommandInterval());
				} catch (InterruptedException e) {
				}
			}
			// プリンターから現在のツール位置を取得する
			currentPrinter().GetToolPosition();
		}
	};

	@Override
	protected void returnAction()
	{
		// BATCH表示の場合、ホーム画面へ遷移してから戻る
		if (m_bBatch)
		{
			// In batch mode the menu activity is started with CLEAR_TOP, which removes any
			// activities above an existing instance of it, before the base return action runs.
			Intent intent = new Intent(this, MenuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		super.returnAction();
	}
}
