package brimerex.co.jp.mobilepanel;

/**
 * Name and icon of one group row in the menu list. Both are fixed when the item is built.
 */
public class MenuListItem {
    private String m_name;
    private int m_resourceId;

    // コンストラクタ
    public MenuListItem(String name, int resourceId) {
        m_name = name;
        m_resourceId = resourceId;
    }

    //アクセサ
    public String getName(){ return m_name; }
    public int getResourceId(){ return m_resourceId; }
}
