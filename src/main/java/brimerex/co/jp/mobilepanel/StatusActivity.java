/*
 * Shows the printer's status screen: up to eight ink slots with remaining-ink bars, the
 * drain-bottle fill, the remaining media, and the print and dryer heater temperatures and states.
 * onStart sends requests to the current printer. onReceiveResponse and onChangeUICartrigeState
 * route each reply to a refresh method, which reads the printer object's cached arrays and updates
 * the views. onResume redraws the ink, drain and media views from the same cache. A single shared
 * AlphaAnimation makes the caution icons and heating heater images blink. refreshHeaterStatus sets
 * the heater off flags that refreshHeaterTemp reads, so status is applied before temperature
 * images are chosen.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinterUIState;

public class StatusActivity extends HeaderActivity {

    /**
     * A bar drawn inside an ink slot. Its height is m_remain percent of the usable height, and it
     * is filled with the ink colour, or drawn as a black outline for a spot colour.
     */
    private static class InkRemainView extends View {
        private final int MARGINE        = 10;
        private final int MARGINE_BOTTOM = 0;

        private Paint m_paint;
        private Rect  m_rect;
        private int   m_color;
        private int   m_remain;
        private boolean m_bSpotColor;

        public InkRemainView(Context context) {
            super(context);
            m_paint         = new Paint();
            m_rect          = new Rect();
            m_color         = 0;
            m_remain        = 0;
            m_bSpotColor    = false;
        }

        /**
         * The setter and getter share one name, and the setter triggers a redraw. Values are
         * treated as percentages, and onDraw does not clamp them.
         */
        public void remain(int rm)      { m_remain = rm;    invalidate(); }
        public int  remain()            { return m_remain;  }

        public void color(int red, int green, int blue) {
            // Pure white marks a spot colour, which is drawn as a 2-pixel black outline instead of
            // a fill.
            if ( red == 255 && green == 255 && blue == 255 ) {
                m_bSpotColor = true;
                red = 0;
                green = 0;
                blue = 0;
            } else {
                m_bSpotColor = false;
            }

            m_color = Color.argb(255, red, green, blue);
            invalidate();
        }

        /**
         * Takes the low 24 bits as RGB, e.g. 0xFF00AEEF gives 0, 174 and 239. The alpha byte is
         * dropped, and color(int, int, int) forces alpha to 255.
         */
        public void color(long color)   {
            int red     = (int)((color >> 16) & 0xFF);
            int green   = (int)((color >>  8) & 0xFF);
            int blue    = (int)((color >>  0) & 0xFF);
            color(red, green, blue);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            m_paint.setColor(m_color);
            // With a 110-pixel canvas and m_remain 40: remainB = 100 and remainH = 40, so the
            // rectangle spans 70 to 110 on the bottom edge. At 100 percent the top is 10; at 0 the
            // rectangle has no height.
            int remainB = canvas.getHeight() - MARGINE + MARGINE_BOTTOM;
            int remainH = remainB * m_remain / 100;
            m_rect.set(MARGINE, remainB - remainH + MARGINE, canvas.getWidth() - MARGINE, canvas.getHeight() + MARGINE_BOTTOM);

            if ( m_bSpotColor ) {
                m_paint.setStyle(Paint.Style.STROKE);
                m_paint.setStrokeWidth(2f);
            } else {
                m_paint.setStyle(Paint.Style.FILL);
            }

            canvas.drawRect(m_rect, m_paint);
        }
    }

    private ConstraintLayout m_headerlayout;
    /**
     * Bar height as a percentage of the cartridge slot height.
     */
    private final int INK_BAR_LENGTH = 85;
    /**
     * Child order inside each slot FrameLayout after onCreate inserts the bar: slot image, then
     * bar, then caution image. Index 2 must then be the caution ImageView.
     */
    private final int INK_CHILD_INDEX_SLOT_IMG   = 0;
    private final int INK_CHILD_INDEX_REMAIN_BAR = 1;
    private final int INK_CHILD_INDEX_CATION_IMG = 2;

    /**
     * One bar per slot; index i matches the same index in slotLayoutID, slotlabelID and
     * inkNameTextViewID.
     */
    private InkRemainView   [] m_inkremain = null;
    private final int []slotLayoutID;
    private final int []slotlabelID;
    private final int []inkNameTextViewID;
    {
        // Each array holds eight view IDs in slot order, and their lengths must match m_inkremain,
        // which the loops index by slot.
        int[]array = {R.id.frameLayoutSlot1, R.id.frameLayoutSlot2, R.id.frameLayoutSlot3, R.id.frameLayoutSlot4,
                R.id.frameLayoutSlot5, R.id.frameLayoutSlot6, R.id.frameLayoutSlot7, R.id.frameLayoutSlot8
        };
        slotLayoutID = array;

        int[]array1 = {R.id.textViewSlot1, R.id.textViewSlot2, R.id.textViewSlot3, R.id.textViewSlot4,
                R.id.textViewSlot5, R.id.textViewSlot6, R.id.textViewSlot7, R.id.textViewSlot8
        };
        slotlabelID = array1;

        int[]array2 = {R.id.textViewInkName1, R.id.textViewInkName2, R.id.textViewInkName3, R.id.textViewInkName4,
                R.id.textViewInkName5, R.id.textViewInkName6, R.id.textViewInkName7, R.id.textViewInkName8
        };
        inkNameTextViewID = array2;
    }

    private AlphaAnimation m_anime = null;

    //ヒーター温度・温度表示用のテキスト
    private TextView m_printHeaterTemp = null;
    private TextView m_dryerHeaterTemp = null;
    //ヒーター状態表示用のイメージ
    private ImageView m_printHeaterImage = null;
    private ImageView m_dryerHeaterImage = null;
    //ヒーターのOFFフラグ
    private boolean m_bPrintHeaterOffFlag = false;
    /**
     * Set by refreshHeaterStatus when a heater reports UIHEATER_OFF. refreshHeaterTemp reads it
     * and skips the temperature image for that heater, so the off image stays.
     */
    private boolean m_bDryerHeaterOffFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        m_headerlayout = findViewById(R.id.header_status);
        String title = getString(R.string.status_0);
        createHeader(m_headerlayout, title, this);

        // The animation fades from opaque to clear in one second and back, repeating forever, so
        // one blink cycle lasts two seconds.
        m_anime = new AlphaAnimation(1.0f, 0.0f);
        m_anime.setDuration(1000);
        m_anime.setRepeatCount(Animation.INFINITE);
        m_anime.setRepeatMode(Animation.REVERSE);

        ImageView imageView = (ImageView)findViewById(R.id.image_media_caution);
        // The caution icons blink from the start; the refresh methods later hide them or stop the
        // animation.
        imageView.startAnimation(m_anime);

        imageView = (ImageView)findViewById(R.id.image_drain_cation);
        imageView.startAnimation(m_anime);

        m_inkremain = new InkRemainView[] {
            new InkRemainView(getApplicationContext()),
            new InkRemainView(getApplicationContext()),
            new InkRemainView(getApplicationContext()),
            new InkRemainView(getApplicationContext()),
            new InkRemainView(getApplicationContext()),
            new InkRemainView(getApplicationContext()),
            new InkRemainView(getApplicationContext()),
            new InkRemainView(getApplicationContext())
        };

        // インク残量の BarView を追加
        float cartrigeHeight    = getResources().getDimension(R.dimen.cartridge_slot_height) * INK_BAR_LENGTH / 100;
        // Rounds 85 percent of the slot height to whole pixels, e.g. 200 px gives 170. The same
        // LayoutParams object is reused for all eight bars.
        int   length            = (int)(cartrigeHeight + 0.5);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, length);

        for ( int i = 0; i < m_inkremain.length; i ++ ) {
            FrameLayout layout = (FrameLayout)findViewById(slotLayoutID[i]);
            // Inserting at index 1 puts the bar after the slot image, so it draws over it, and
            // shifts the caution image to index 2.
            layout.addView(m_inkremain[i], INK_CHILD_INDEX_REMAIN_BAR, layoutParams);
            ImageView cation = (ImageView)layout.getChildAt(INK_CHILD_INDEX_CATION_IMG);
            cation.startAnimation(m_anime);
        }

        //ヒーター変更時にテキスト変更できるようにするためIDから取ってくる
        m_printHeaterTemp = (TextView) findViewById(R.id.text_HeaterTemp_print);
        m_dryerHeaterTemp = (TextView) findViewById(R.id.text_HeaterTemp_dryer);
        m_printHeaterImage = (ImageView)findViewById(R.id.img_heater_temp_print);
        m_dryerHeaterImage = (ImageView)findViewById(R.id.img_dryer_temp_print);
    }


    @Override
    protected void onResume() {
        super.onResume();

        enableShortcutBtn(m_headerlayout);

        // Redraws from values already cached on the printer object; the replies to onStart's
        // requests update them again.
        for ( int i = 0; i < m_inkremain.length; i ++ ) {
            refreshInkRemain(i);
            refreshInkColor(i);
        }
        refreshDrain();
        refreshMediaRemain();
    }


    @Override
    protected void onStart()
    {
        super.onStart();

        currentPrinter().GetInkCartridgeSlots();
        currentPrinter().GetWorkArea();
        currentPrinter().GetDrainBottleInfo();
        // Heater indices 1 and 2 are the print and dryer heaters, matching temps[1] and temps[2]
        // in refreshHeaterTemp.
        currentPrinter().GetHeaterTemp(1);
        currentPrinter().GetHeaterTemp(2);
        currentPrinter().GetHeaterStatus(1);
        currentPrinter().GetHeaterStatus(2);
        // Shows the cached heater status and temperature at once, before any replies arrive.
        refreshHeaterStatus();
    }


    @Override
    protected void onReceiveResponse(int category, int code, int param) {
        switch (category) {
            case InkjetPrinterUIState.UIMESSAGE_GOT_PARAM:
                // Once the slot count is known, every bar is refreshed. Cartridge info and
                // expected ink are requested only for slots below CartridgeSlots().
                if ( code == InkjetPrinterUIState.MESSAGE_ARG_PARAM_CARTRIDGE_SLOTS ) {
                    for (int i = 0; i < m_inkremain.length; i++) {
                        refreshInkRemain(i);
                        if (i < currentPrinter().CartridgeSlots()) {
                            currentPrinter().GetInkCartridgeInfo(i);
                            currentPrinter().GetExpectedInk(i);
                        }
                    }
                }
                break;

            case InkjetPrinterUIState.UIMESSAGE_HEATER_STATE:
                refreshHeaterStatus();
                break;

            case InkjetPrinterUIState.UIMESSAGE_HEATER_TEMP:
                refreshHeaterTemp();
                break;

            case InkjetPrinterUIState.UIMESSAGE_WORK_AREA:
                // Work-area messages carry bit flags in code, and media is redrawn only when the
                // length bit is set.
                if ( (code & InkjetPrinterUIState.MESSAGE_ARG_WORKAREA_LENGTH) != 0 ) {
                    refreshMediaRemain();
                }
                break;

            case InkjetPrinterUIState.UIMESSAGE_DRAIN_BOTTLE:
                refreshDrain();
                break;
        }
        // Every message also reaches the base class after the local refresh.
        super.onReceiveResponse(category, code, param);
    }


    @Override
    protected void onChangeUICartrigeState(int category, final int item) {
        // Expected-ink messages change only the slot's colour and name; any other category
        // refreshes the slot's remaining amount.
        if (category == InkjetPrinterUIState.MESSAGE_OPTINFO_EXPECTED_INK_CARTRIDGE) {
            refreshInkColor(item);
        }
        else  {
            refreshInkRemain(item);
        }
        super.onChangeUICartrigeState(category, item);
    }


    private void refreshInkRemain(int i) {
        int remian[] = currentPrinter().InkRemain();
        int status[] = currentPrinter().InkStatus();
        // An empty or removed cartridge shows an empty bar, whatever InkRemain reports.
        if ( status[i] == InkjetPrinterUIState.UIIINK_STATUS_CARTRIDGE_EMPTY
                || status[i] == InkjetPrinterUIState.UIIINK_STATUS_CARTRIDGE_REMOVED    ) {
            m_inkremain[i].remain(0);

        } else {
            m_inkremain[i].remain(remian[i]);
        }

        FrameLayout layout = (FrameLayout)findViewById(slotLayoutID[i]);
        ImageView   cation = (ImageView)layout.getChildAt(INK_CHILD_INDEX_CATION_IMG);
        // The caution icon shows at 10 percent or less: 8 makes it visible, 11 hides it.
        cation.setVisibility(m_inkremain[i].remain() <= 10 ? View.VISIBLE : View.INVISIBLE);

        // The icon blinks only for a usual cartridge. For empty or removed cartridges it stays lit
        // without blinking.
        if ( m_inkremain[i].remain() <= 10 && status[i] == InkjetPrinterUIState.UIIINK_STATUS_CARTRIDGE_USUAL ) {
            cation.startAnimation(m_anime);
        } else {
            cation.clearAnimation();
        }

        // A wrong cartridge always shows the caution icon. It is steady, because the branch above
        // clears the animation for any status other than usual.
        if ( status[i] == InkjetPrinterUIState.UIIINK_STATUS_CARTRIDGE_WRONG    ) {
            cation.setVisibility(View.VISIBLE);
        }
    }


    private void refreshInkColor(int i) {
        int   count = currentPrinter().CartridgeSlots();
        int []color = currentPrinter().ExpectedInk();


        // With four slots or fewer, each slot is widened to the large width.
        boolean bInkCountSmall = count <= 4;

        TextView label = (TextView)findViewById(slotlabelID[i]);
        // Slots at or above the printer's count are hidden along with their labels, e.g. a count
        // of 6 hides slots 6 and 7.
        label.setVisibility(i < count ? View.VISIBLE : View.GONE);

        FrameLayout layout   = (FrameLayout)findViewById(slotLayoutID[i]);
        layout.setVisibility(i < count ? View.VISIBLE : View.GONE);

        TextView textinkName = (TextView)findViewById(inkNameTextViewID[i]);

        if ( bInkCountSmall ) {
            layout.getLayoutParams().width = (int)getResources().getDimension(R.dimen.cartridge_slot_width_large);
        }

        // Hidden slots stop here and keep their previous colour and name.
        if ( count <= i )   return;

        ImageView   image = (ImageView)layout.getChildAt(INK_CHILD_INDEX_SLOT_IMG);

        // Only the colour bits of the expected-ink ID choose the bar colour and the ink name.
        int inkType = color[i] & InkjetPrinterUIState.UIINKID_COLOR_MASK;
        int colorID, ink_stringID;
        String inkStr;
        // Each case sets the bar colour from a colour resource and sets the short ink name, then
        // returns. A type that no case matches falls through to the second switch.
        switch (inkType) {
            case InkjetPrinterUIState.UIINKID_COLOR_BLACK:
                colorID = R.color.BLACK;
                ink_stringID = R.string.BK;
                inkStr = getString(ink_stringID);
                m_inkremain[i].color(getColor(colorID));
                textinkName.setText(inkStr);
                return;

            case InkjetPrinterUIState.UIINKID_COLOR_CYAN:
                colorID = R.color.CYAN;
                ink_stringID = R.string.CY;
                inkStr = getString(ink_stringID);
                m_inkremain[i].color(getColor(colorID));
                textinkName.setText(inkStr);
                return;

            case InkjetPrinterUIState.UIINKID_COLOR_MAGENTA:
                colorID = R.color.MAGENTA;
                ink_stringID = R.string.MG;
                inkStr = getString(ink_stringID);
                m_inkremain[i].color(getColor(colorID));
                textinkName.setText(inkStr);
                return;

            case InkjetPrinterUIState.UIINKID_COLOR_YELLOW:
                colorID = R.color.YELLOW;
                ink_stringID = R.string.YE;
                inkStr = getString(ink_stringID);
                m_inkremain[i].color(getColor(colorID));
                textinkName.setText(inkStr);
                return;

            case InkjetPrinterUIState.UIINKID_COLOR_ORANGE:
                colorID = R.color.ORANGE;
                ink_stringID = R.string.OR;
                inkStr = getString(ink_stringID);
                m_inkremain[i].color(getColor(colorID));
                textinkName.setText(inkStr);
                return;

            case InkjetPrinterUIState.UIINKID_COLOR_GREEN:
                colorID = R.color.GREEN;
                ink_stringID = R.string.GR;
                inkStr = getString(ink_stringID);
                m_inkremain[i].color(getColor(colorID));
                textinkName.setText(inkStr);
                return;

            case InkjetPrinterUIState.UIINKID_COLOR_WHITE:
                colorID = R.color.WHITE;
                ink_stringID = R.string.WH;
                inkStr = getString(ink_stringID);
                m_inkremain[i].color(getColor(colorID));
                textinkName.setText(inkStr);
                return;
        }

        // Light inks get their own colours; any other type gets light grey and an empty name.
        switch (inkType) {
            case InkjetPrinterUIState.UIINKID_COLOR_LIGHTBLACK:
                colorID = R.color.DARK_GRAY;
                ink_stringID = R.string.LK;
                inkStr = getString(ink_stringID);
                m_inkremain[i].color(getColor(colorID));
                textinkName.setText(inkStr);
                return;

            case InkjetPrinterUIState.UIINKID_COLOR_LIGHTCYAN:
                colorID = R.color.LIGHT_CYAN;
                ink_stringID = R.string.LC;
                inkStr = getString(ink_stringID);
                m_inkremain[i].color(getColor(colorID));
                textinkName.setText(inkStr);
                return;

            case InkjetPrinterUIState.UIINKID_COLOR_LIGHTMAGENTA:
                colorID = R.color.LIGHT_MAGENTA;
                ink_stringID = R.string.LM;
                inkStr = getString(ink_stringID);
                m_inkremain[i].color(getColor(colorID));
                textinkName.setText(inkStr);
                return;

            default:
                colorID = R.color.LIGHT_GRAY;
                inkStr = "";
                m_inkremain[i].color(getColor(colorID));
                textinkName.setText(inkStr);
                return;
        }
    }


    private void refreshHeaterTemp() {
        int temps[] = currentPrinter().HeaterTemp();
        boolean bCelsius = IsCelsiusUnit();

        //作業器温度の変換
        int printTemp = bCelsius ? temps[1] : currentPrinter().convCtoF(temps[1]);
        //乾燥器温度の変換
        int dryerTemp = bCelsius ? temps[2] : currentPrinter().convCtoF(temps[2]);

        // The text shows the converted figure, but the images below are chosen from the raw temps
        // values, so their bands do not depend on the display unit.
        m_printHeaterTemp.setText(String.valueOf(printTemp) + (bCelsius ? "℃" : "℉"));
        m_dryerHeaterTemp.setText(String.valueOf(dryerTemp) + (bCelsius ? "℃" : "℉"));

        // OFFまたはN/A以外のヒーターイメージの変更
        if(!m_bPrintHeaterOffFlag) m_printHeaterImage.setImageResource(updateHeaterImageId(temps[1]));
        if(!m_bDryerHeaterOffFlag) m_dryerHeaterImage.setImageResource(updateHeaterImageId(temps[2]));
    }

    /**
     * Maps a temperature to one of five images: below 35, 35–39, 40–44, 45–49, and 50 or above;
     * e.g. 42 gives img_heater_3. The last test always holds when it is reached, so 0 is never
     * returned.
     */
    private int updateHeaterImageId(int temp){
        int id = 0;

        // ２５℃～、３５～４０℃未満、４０～４５℃未満、４５～５０℃未満、５０℃～の５段階表示
        if(temp < 35){
            id = R.drawable.img_heater_1;
        }
        else if((35 <= temp) && (temp < 40)){
            id = R.drawable.img_heater_2;
        }
        else if((40 <= temp) && (temp < 45)){
            id = R.drawable.img_heater_3;
        }
        else if((45 <= temp) && (temp < 50)){
            id = R.drawable.img_heater_4;
        }
        else if((50 <= temp)){
            id = R.drawable.img_heater_5;
        }

        return id;
    }

    private void refreshHeaterStatus(){
        // ヒーター状態の取得
        int[] status = currentPrinter().HeaterStatus();

        // OFF shows the off image, stops blinking and sets the flag; PROCESSING starts blinking;
        // STABLE stops it. Any other state leaves the image, animation and flag as they were.
        switch (status[1]){
            case InkjetPrinterUIState.UIHEATER_OFF:
                m_printHeaterImage.clearAnimation();
                m_printHeaterImage.setImageResource(R.drawable.img_heater_off);
                m_bPrintHeaterOffFlag = true;
                break;
            case InkjetPrinterUIState.UIHEATER_PROCESSING:
                m_printHeaterImage.startAnimation(m_anime);
                m_bPrintHeaterOffFlag = false;
                break;
            case InkjetPrinterUIState.UIHEATER_STABLE:
                // 点滅は解除
                m_printHeaterImage.clearAnimation();
                m_bPrintHeaterOffFlag = false;
                break;
            default:
        }

        switch (status[2]){
            case InkjetPrinterUIState.UIHEATER_OFF:
                m_dryerHeaterImage.clearAnimation();
                m_dryerHeaterImage.setImageResource(R.drawable.img_heater_off);
                m_bDryerHeaterOffFlag = true;
                break;
            case InkjetPrinterUIState.UIHEATER_PROCESSING:
                m_dryerHeaterImage.startAnimation(m_anime);
                m_bDryerHeaterOffFlag = false;
                break;
            case InkjetPrinterUIState.UIHEATER_STABLE:
                // 点滅は解除
                m_dryerHeaterImage.clearAnimation();
                m_bDryerHeaterOffFlag = false;
                break;
            default:
        }

        // 現在の温度を更新
        refreshHeaterTemp();
    }


    private void refreshDrain() {
        int   volume   = currentPrinter().DrainBottleVolume();
        int   capacity = currentPrinter().DrainBottleCapacity();
        // Capacity must be nonzero, or the integer division throws ArithmeticException. Example:
        // volume 1500 of capacity 2000 gives 75, which selects img_bottle_4 and hides the caution.
        int   percent  = volume * 100 / capacity;

        int imageID;

        if (percent < 20) {
            imageID = R.drawable.img_bottle_1;
        } else if (percent < 40) {
            imageID = R.drawable.img_bottle_2;
        } else if (percent < 60) {
            imageID = R.drawable.img_bottle_3;
        } else if (percent < 80) {
            imageID = R.drawable.img_bottle_4;
        } else {
            imageID = R.drawable.img_bottle_5;
        }

        ImageView imageView = (ImageView)findViewById(R.id.image_drain_bottle);
        imageView.setImageResource(imageID);

        imageView = (ImageView)findViewById(R.id.image_drain_cation);
        // The caution appears from 80 percent. It blinks from 80 to 99 and stays steady at 100 or
        // above.
        imageView.setVisibility(percent < 80 ? View.INVISIBLE : View.VISIBLE);
        if ( 80 <= percent && percent < 100 ) {
            imageView.setAnimation(m_anime);
        } else {
            imageView.clearAnimation();
        }

        TextView amountView = (TextView)findViewById(R.id.text_drain_amount);
        amountView.setText(percent + "%");
    }


    private void refreshMediaRemain() {
        // Caution stays true unless the media length reaches the lowest threshold.
        boolean caution = true;
        boolean hasMedia= true;
        int       imageID;
        int       meter;
        double    feet;
        double    remain[];

        TextView mediaRemain = (TextView)findViewById(R.id.text_media_remain);

        if ( !IsmmUnit() ) {
            remain   = currentPrinter().WorkArea_inch();
            // remain[1] is in inches, rounded to whole feet: 100 inches gives 8.33, so 8 ft, which
            // selects img_media_3 and clears the caution.
            feet     = Math.round(remain[1] / 12);

            // A length of zero means no media: the placeholder text, the first image and a steady
            // caution icon.
            hasMedia = remain[1] != 0;
            if ( !hasMedia ) {
                mediaRemain.setText("---" + "ft");
            } else {
                mediaRemain.setText((int)feet + "ft");
            }

            // Under 3 ft with media present shows the first image and a blinking caution.
            if ( hasMedia && feet >= 3 ) {
                if (feet < 7) {
                    imageID = R.drawable.img_media_2;
                } else if (feet < 10) {
                    imageID = R.drawable.img_media_3;
                } else if (feet < 13) {
                    imageID = R.drawable.img_media_4;
                } else {
                    imageID = R.drawable.img_media_5;
                }
                caution = false;
            } else {
                imageID = R.drawable.img_media_1;
            }
        } else {
            int remainMM[]= currentPrinter().WorkArea_mm();
            // meter counts tenths of a metre: 2550 mm gives 25, shown as "2.5m", and since it
            // falls in the range 20–29 it selects img_media_3.
            meter    = remainMM[1]/100;
            hasMedia = remainMM[1]!=0;

            // String.format uses the default locale, so the decimal mark may be a comma.
            String  meterText = String.format("%.1f", meter * 0.1);
            if ( hasMedia ) {
                mediaRemain.setText(meterText + "m");
            } else {
                // The placeholder copies that mark, giving "--.-m" or "--,-m".
                String format = "--" + (meterText.contains(".") ? "." : ",") + "-m";
                mediaRemain.setText(format);
            }

            // Thresholds of 10, 20, 30 and 40 tenths mean 1, 2, 3 and 4 m.
            if ( hasMedia && meter >= 10 ) {
                if ( meter < 20 )      { imageID = R.drawable.img_media_2; }
                else if ( meter < 30 ) { imageID = R.drawable.img_media_3; }
                else if ( meter < 40 ) { imageID = R.drawable.img_media_4; }
                else                   { imageID = R.drawable.img_media_5; }

                caution= false;
            } else {
                imageID = R.drawable.img_media_1;
            }
        }

        ImageView imageView = (ImageView)findViewById(R.id.image_media_remain);
        imageView.setImageResource(imageID);
        imageView = (ImageView)findViewById(R.id.image_media_caution);
        // The caution blinks when media is low but present, and stays steady when there is no
        // media.
        if ( caution ) {
            imageView.setVisibility(View.VISIBLE);
            if ( hasMedia ) imageView.startAnimation(m_anime);
            else            imageView.clearAnimation();
        } else {
            imageView.setVisibility(View.INVISIBLE);
            imageView.clearAnimation();
        }
    }
}
