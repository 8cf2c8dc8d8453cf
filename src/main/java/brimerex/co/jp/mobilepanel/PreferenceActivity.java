/*
 * Lets the user choose the length unit (mm or inch) and the temperature unit (°C or °F), and shows
 * the app name and version. onStart checks the radio buttons that match IsmmUnit and
 * IsCelsiusUnit. The return button stores both choices as booleans under "length" and "temp" in
 * the private "pref" SharedPreferences, then finishes. Nothing is stored until the return button
 * is tapped.
 */
package brimerex.co.jp.mobilepanel;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class PreferenceActivity extends RolandMobilePanelActivity {

    private static final String version = "1.5.2"; //if needed change this version

    private FlexibleRadioButton m_length;
    private FlexibleRadioButton m_temperature;

    /**
     * The indices follow the label order passed to FlexibleRadioButton: the left choice (mm or °C)
     * is 0 and the right choice (inch or °F) is 1.
     */
    private static final int LENGTH_UNIT_MM = 0;
    private static final int LENGTH_UNIT_INCH = 1;
    private static final int TEMP_UNIT_C = 0;
    private static final int TEMP_UNIT_F = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        //RadioTwoButton inflate
        ConstraintLayout Length = (ConstraintLayout)findViewById(R.id.radio2btn_length);
        String mm  = "mm";
        String inch = "inch";
        m_length = new FlexibleRadioButton(Length,mm ,inch);

        ConstraintLayout Temperature = (ConstraintLayout)findViewById(R.id.radio2btn_temperature);
        String Ltitle  = "\u00B0C"; //℃
        String Rtitle = "\u00B0F";  //℉
        m_temperature = new FlexibleRadioButton(Temperature,Ltitle, Rtitle);

        //アプリ名とバージョン文字列から、バージョン情報を作成
        String versionInfo = getString(R.string.VER_APP_NAME)
                + "\n"
                + getString(R.string.version)
                + " "
                +version;
        TextView versionTxt = (TextView)findViewById(R.id.text_versioninfo);
        versionTxt.setText(versionInfo);

        ImageButton returnBtn = (ImageButton)findViewById(R.id.btn_return);
        returnBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                setRadioValue();
                finish();
            }});

    }

    @Override
    protected void onStart() {
        super.onStart();
        boolean length  = IsmmUnit();
        boolean celsius = IsCelsiusUnit();
        m_length.setCheckButton(length ? LENGTH_UNIT_MM : LENGTH_UNIT_INCH );
        m_temperature.setCheckButton(celsius ? TEMP_UNIT_C : TEMP_UNIT_F);
    }


    private void setRadioValue() {
        // true stands for mm or Celsius; any other checked index stores false.
        mmUnit(m_length.getCheckedButton() == LENGTH_UNIT_MM ? true : false);
        celsiusUnit(m_temperature.getCheckedButton() == TEMP_UNIT_C ? true :false);
    }

    private void mmUnit(boolean value){
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("length",value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read made after finish already sees the new value.
        editor.apply();
    }

    //セ氏のみをbooleanで保存
    private void celsiusUnit(boolean value){
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("temp",value);
        editor.apply();
    }
}
