package brimerex.co.jp.mobilepanel.PrinterClasses;

import java.util.Comparator;

// UICommandを優先度順に並び替えるためのクラス
public class CommandPriComparator implements Comparator<UICommand>
{
    /**
     * Sorts ascending, so a smaller Priority() comes first, and among equal priorities the command
     * made first; comparing rather than subtracting keeps extreme values from overflowing.
     */
    @Override
    public int compare(UICommand lc, UICommand rc) {
        int rlValue = lc.Priority();
        int rrValue = rc.Priority();

        // lcの優先度の値のほうが大きければ１
        if(rlValue > rrValue)
        {
            return 1;
        }
        // rcの優先度の値のほうが大きければ-１
        else if(rlValue < rrValue)
        {
            return -1;
        }
        // Equal priorities: the command made first goes first
        else
        {
            return Long.compare(lc.Order(), rc.Order());
        }
    }
}
