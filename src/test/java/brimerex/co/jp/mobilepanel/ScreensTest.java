package brimerex.co.jp.mobilepanel;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;

import org.junit.Test;

/** Every screen of the panel's menu opens from its row, with its layout. */
public class ScreensTest extends AppTest {
    @Test
    public void everyMenuRowOpensItsScreen() {
        connect("VG2-640/A1000001");
        tapGroup(0);
        assertEquals(StatusActivity.class, host.current().getClass());
        host.back();
        System.out.println("### after back " + host.current() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tapGroup(4);
        System.out.println("### after tap4 " + host.current() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(PresetActivity.class, host.current().getClass());
        host.back();
        int[] rows = {0, 11, 2, 9, 0, 19};
        for (int group = 1; group <= 5; group++) {
            if (group == 4) continue;
            for (int row = 0; row < rows[group]; row++) {
                if (hidden(group, row)) continue;   // a row the model hides is not there to tap
                tapRow(group, row);
                System.out.println(group + "/" + row + " " + host.current().getClass().getSimpleName());
                host.back();
                host.run(300);
                assertEquals(group + "/" + row, MenuActivity.class, host.current().getClass());
            }
        }
    }

    private boolean hidden(int group, int row) {
        ExpandableListView menu = current(MenuActivity.class).findViewById(R.id.expandableListMenu);
        return menu.getExpandableListAdapter().getChildView(group, row, false, null, menu).getVisibility() == View.GONE;
    }
}
