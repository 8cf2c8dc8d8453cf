/*
 * Expandable-list adapter for the main menu: group rows come from a list of MenuListItem (title
 * and icon), child rows from a parallel list of string lists, and the printer passed in decides
 * which child rows are hidden. getGroupView and getChildView inflate a fresh layout on every call
 * and ignore the recycled view argument. Group positions 0 and 4 use the plain row layout and the
 * rest use the arrow layout. A hidden child still counts in getChildrenCount but is returned as a
 * GONE view, so positions, and the click indices that depend on them, do not shift.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import brimerex.co.jp.mobilepanel.PrinterClasses.C2032Printer;
import brimerex.co.jp.mobilepanel.PrinterClasses.InkjetPrinter;

/**
 * Menuリスト用のアダプタ
 */
public class MenuExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<MenuListItem> groups;
    private List<List<String>> children;
    private InkjetPrinter m_printer;

    public MenuExpandableListAdapter( Context context, List<MenuListItem> groups, List<List<String>> children ,InkjetPrinter printer) {

        this.context = context;
        this.groups = groups;
        this.children = children;
        m_printer = printer;
    }

    public View getGenericView(int groupPosition) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if(groupPosition == 0 || groupPosition == 4){
            view = inflater.inflate(R.layout.menulist_item, null);
        }
        else{
            view = inflater.inflate(R.layout.menulist_arrowitem, null);
        }
        return view;
    }

    /**
     * The layout depends only on the position argument: 0 gets the first-item layout, anything
     * else the normal child layout.
     */
    public View getChildGenericView(int groupPosition) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if(groupPosition == 0){
            view = inflater.inflate(R.layout.menulistchild_1stitem, null);
        }
        else{
            view = inflater.inflate(R.layout.menulistchild_item, null);
        }
        return view;
    }

    /**
     * Inflates a placeholder row set to GONE, so it takes no space on screen while still holding
     * its child position.
     */
    public View getChildGoneView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.menulistchild_goneitem, null);
        view.setVisibility(View.GONE);
        return view;
    }

    // 指定したグループID、子供の順位にある子供を返す
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    //子供のID
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    //　指定したグループID、子供の順位で表示するViewを返す
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {

        View specificCellView = getChildGenericView(childPosition);
        // Hidden rows return the GONE placeholder; only visible rows get their title from the
        // child string.
        if (isGoneItem(groupPosition,childPosition)) {
           return getChildGoneView();
        }
        String selectedChild = getChild(groupPosition, childPosition).toString();
        TextView childtitle = (TextView) specificCellView.findViewById(R.id.txt_childtitle);
        childtitle.setText(selectedChild);


        // 子供のViewを返す
        return specificCellView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    // 指定したグループIDに関するデータを返す
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    // 親Viewのデータ数を返す
    @Override
    public int getGroupCount() {
        // The group count is taken from the children list, so groups must have at least as many
        // entries; otherwise getGroupView throws for the extra positions.
        return children.size();
    }

    //　親のID
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // 親のためにデータを表示するViewを返す
    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {

        View specificCellView = getGenericView(groupPosition);
        TextView menuTitle = ( TextView ) specificCellView.findViewById( R.id.txt_menutitle );
        MenuListItem menuListItem = groups.get(groupPosition);
        menuTitle.setText(menuListItem.getName());

        ImageView menuImg = ( ImageView ) specificCellView.findViewById( R.id.img_menu );
        menuImg.setImageResource(menuListItem.getResourceId());

        return specificCellView;
    }

    // 親や子供のIDが変更されないことを返す
    @Override
    public boolean hasStableIds() {
        // IDs are plain positions (getGroupId, getChildId), which stay stable because the adapter
        // never changes its lists after construction.
        return true;
    }

    //　子供がタップで反応するかどうかを返す
    @Override
    public boolean isChildSelectable(int i, int i2) {
        return true;
    }

    /**
     * Returns true for child rows the given printer does not support, so a row is hidden when its
     * capability check fails. For example, group 1 rows 6 to 9 need IsPrintCutModel(), so on a
     * printer where that is false all four return true. Any position not listed here stays
     * visible.
     */
    private boolean isGoneItem(int groupPosition , int childPosition) {
        if(groupPosition == 1) {
            if ((childPosition == 6) || (childPosition == 7) || (childPosition == 8)|| (childPosition == 9)){
                return ! m_printer.IsPrintCutModel();
            }
        }
        if(groupPosition == 3) {
            if ((childPosition == 2)){
                return ! m_printer.IsPrintCutModel();
            }

            if ((childPosition == 4)|| (childPosition == 8)) {
                return  ! m_printer.IsAbleToCirculation();
            }
        }
        if(groupPosition == 5) {
            if ((childPosition == 4)){
                return ! m_printer.IsPrintCutModel();
            }
            if ((childPosition == 5)){
                // Group 5 row 5 is the reverse case: it is hidden on print-cut models and shown
                // only when IsPrintCutModel() is false.
                return m_printer.IsPrintCutModel();
            }
            if (childPosition == 9) {
                return ! m_printer.IsAbleToEmptyMode();
            }
            if (((childPosition == 11)||(childPosition == 12)||(childPosition == 13))){
                return ! m_printer.IsPrintCutModel();
            }
            if (childPosition == 14) {
                // Hidden on SG models; only a CG2032 printer is cast to ask.
                return m_printer.classModel().equals("CG2032") && ((C2032Printer) m_printer).IsSG();
            }
            // Rows 16 and 17 are shown only on a print-cut printer of the one classModel checked
            // here that is neither IsVG() nor IsSG(); every other combination hides them.
            if (((childPosition == 16)||(childPosition == 17))){
                if (!m_printer.IsPrintCutModel()) {
                    return true;
                }
                else if (m_printer.classModel().equals("CG2032")) {
                    C2032Printer printer = (C2032Printer) m_printer;
                    return ((printer.IsVG()) || (printer.IsSG()));
                }
                else {
                    return true;
                }
            }
        }

        return false;
    }
}
