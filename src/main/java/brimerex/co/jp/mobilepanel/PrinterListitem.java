/*
 * Holds one printer list row: a model name that decides whether the printer is supported and which
 * picture it gets, and a display name used as the title. The model name is matched exactly against
 * a fixed set of strings. A missing display name is replaced by a placeholder, so getTitle never
 * returns null for items built with the two-argument constructor.
 */
package brimerex.co.jp.mobilepanel;

/*----------------------------------------------------------

    運用画面 プリンタ一覧

    ----------------------------------------------------------*/

public class PrinterListitem {

    // 変数
    private String m_name;
    private String m_modelname;

    /**
     * Leaves both fields null; IsPrinter and getMachineImage need a non-null model name.
     */
    public PrinterListitem() {
        m_name = null;
        m_modelname = null;
    }

    public PrinterListitem(String modelName, String name) {
        m_modelname = modelName;
        m_name = name;

        // A null display name becomes a placeholder title, while a null model name is kept as is.
        if (m_name == null)
        {
            m_name = "VG ??? / ???";
        }
    }

    public boolean IsPrinter() {

        // Exact, case-sensitive match against ten model strings; the list screen drops any item
        // for which this is false.
        return m_modelname.equals("VG2-640") ||
        m_modelname.equals("VG2-540") ||
        m_modelname.equals("SG2-640") ||
        m_modelname.equals("SG2-540") ||
        m_modelname.equals("SG2-300") ||
        m_modelname.equals("VF2-640") ||
        m_modelname.equals("VG-640") ||
        m_modelname.equals("VG-540") ||
        m_modelname.equals("SG-540") ||
        m_modelname.equals("SG-300");
    }

    // プリンターモデル名と対応するモデル名画像
    public int getMachineImage() {
        // Switching on a null string throws; VG-640 and VG-540 share one image, and any unlisted
        // model falls back to the caution image.
        switch (m_modelname)
        {
            case "VG2-640":
                return R.drawable.img_system_info_vg2_640;

            case "VG2-540":
                return R.drawable.img_system_info_vg2_540;

            case "SG2-640":
                return R.drawable.img_system_info_sg2_640;

            case "SG2-540":
                return R.drawable.img_system_info_sg2_540;

            case "SG2-300":
                return R.drawable.img_system_info_sg2_300;

            case "VF2-640":
                return R.drawable.img_system_info_vf2;

            case "VG-640":
            case "VG-540":
                return R.drawable.img_system_info_vg;

            case "SG-540":
                return R.drawable.img_printer_list_sg540;

            case "SG-300":
                return R.drawable.img_printer_list_sg300;

            default:
                return R.drawable.img_caution_s;
        }
    }

    // タイトルの取得
    public String getTitle() {
        return m_name;
    }
}
