/*
 * Inflates the activity_stub layout and adds no behavior beyond the platform Activity.
 */
package brimerex.co.jp.mobilepanel;

import android.app.Activity;
import android.os.Bundle;

/** 
 * 画面遷移確認用Activityクラス
 */
public class StubActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stub);
	}



}
