package brimerex.co.jp.mobilepanel.PrinterClasses;

import java.util.Comparator;

// UICommandを優先度順に並び替えるためのクラス
public class CommandPriComparator implements Comparator<UICommand>
{
    /**
     * Sorts ascending, so a smaller Priority() comes first; comparing rather than subtracting
     * keeps extreme values from overflowing.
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
        // 優先度が同じなら０
        else
        {
            return 0;
        }
    }
}
