package brimerex.co.jp.mobilepanel;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Releases a view tree that is about to be thrown away (before setContentView swaps the layout,
 * or when the screen finishes), so its drawables and listeners no longer hold the activity.
 */
public class CleanupView {

    private CleanupView() {
    }

    /**
     * 指定Viewとその子孫のDrawable・リスナを解放する
     * @param view 解放するViewのルート。nullの場合は何もしない（現在のレイアウトに無いIDを渡してもよい）
     */
    public static void cleanupView(View view) {
        if (view == null) {
            return;
        }

        // 画像の解放
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable image = imageView.getDrawable();
            if (image != null) {
                image.setCallback(null);
            }
            imageView.setImageDrawable(null);
        }

        // 背景の解放
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
            view.setBackground(null);
        }

        // リスナの解放. Only views that have a click listener are touched, so views that never had
        // one (AdapterView refuses setOnClickListener) stay as they are.
        if (view.hasOnClickListeners()) {
            view.setOnClickListener(null);
        }
        view.setOnTouchListener(null);

        // 子Viewも同様に解放
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                cleanupView(group.getChildAt(i));
            }
        }
    }
}
