/*
 * Mutable title and value pair for one row of the system info list; the no-argument constructor
 * leaves both fields null.
 */
package brimerex.co.jp.mobilepanel;

public class SystemInfoitem {
    private String m_title = null;
    private String m_string = null;

    // コンストラクタ
    public SystemInfoitem() {
    }
    public SystemInfoitem(String title, String string) {
        m_title = title;
        m_string = string;
    }

    //アクセサ
    public String getString(){return m_string;}
    public String getTitle(){return m_title;}

    //変異子
    public void setString(String string){ m_string = string; }
    public void setTitle(String title){ m_title = title; }

}
