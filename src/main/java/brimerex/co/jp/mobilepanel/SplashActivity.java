/*
 * Shows the splash layout, then after one second opens PrinterListActivity and finishes itself so
 * it leaves the back stack.
 */
package brimerex.co.jp.mobilepanel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {

    Handler m_handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            Intent intent = new Intent(getApplication(), PrinterListActivity.class);
            // With CLEAR_TOP, if PrinterListActivity is already in the task, the activities above
            // it are cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            }
        }, 1000);   //スプラッシュ画面遷移を1秒後に実行
    }
}
