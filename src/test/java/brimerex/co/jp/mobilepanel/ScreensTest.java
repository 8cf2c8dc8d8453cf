/*
 * Walks the menu of a connected printer and checks that every row opens its screen. Groups 0 and 4
 * open a single screen from the group row; the others are checked row by row against a table of
 * activity names. Rows the model hides are skipped. After each screen is opened, going back must
 * return to the menu before the next row is tapped.
 */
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
        tapGroup(4);
        assertEquals(PresetActivity.class, host.current().getClass());
        host.back();
        // Indexed by menu group and then row; groups 0 and 4 are empty because they are checked
        // above by tapping the group row itself. Each name has "Activity" appended before it is
        // compared.
        String[][] screens = {{}, {"HeaterTemp", "HeaterTemp", "HeadHeight", "FeedCalibration", "BidirAdjustSimple",
                "BidirAdjustDetailed", "CutterAdjust", "CutCorrect", "PrintCutAdjust", "CropCutAdjust", "DryingFeed"},
                {"Cleaning", "ManualCleaning"},
                {"WiperReplacement", "KnifeReplacement", "CutterReplacement", "DrainBottle", "InkCirculation",
                        "SuperCleaning", "TrayCleaning", "DrainTray", "DamperCleaning"}, {},
                {"TestPrintPosition", "ScanWidth", "Preheat", "ScanInterval", "EdgeDetection", "SheetSetting", "VacuumFan",
                        "StickingPrevention", "PeriodicCleaning", "EmptyMode", "SheetRemain", "PreFeed", "OverCut",
                        "CutPriority", "LED", "SleepInterval", "CropSensorCalibration", "AutoPinch", "Reset"}};
        for (int group = 1; group <= 5; group++) {
            for (int row = 0; row < screens[group].length; row++) {
                if (hidden(group, row)) continue;   // a row the model hides is not there to tap
                tapRow(group, row);
                assertEquals(group + "/" + row, screens[group][row] + "Activity", host.current().getClass().getSimpleName());
                host.back();
                // Gives the back navigation time to finish before the menu is checked and the next
                // row tapped.
                host.run(300);
                assertEquals(group + "/" + row, MenuActivity.class, host.current().getClass());
            }
        }
    }

    private boolean hidden(int group, int row) {
        ExpandableListView menu = current(MenuActivity.class).findViewById(R.id.expandableListMenu);
        // Builds the row's view from the adapter and treats `GONE` as hidden, because a view that
        // is merely invisible can still be tapped.
        return menu.getExpandableListAdapter().getChildView(group, row, false, null, menu).getVisibility() == View.GONE;
    }
}
