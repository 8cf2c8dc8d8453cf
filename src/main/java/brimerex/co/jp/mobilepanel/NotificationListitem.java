/*
 * Maps a numeric warning id to the thumbnail drawable, display string and jump-button flag for one
 * notification row. The id is set once by the constructor, and each getter switches on it against
 * the constant table. Ids outside the table fall back to the caution image, the fatal-error string
 * and no jump button.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Context;

public class NotificationListitem {
    // Strings
    private String m_text=null;
    /**
     * The default of 0 equals NOTIFICATION_NUM_DRAIN, so an item made with the no-argument
     * constructor acts as a drain notification.
     */
    private int m_warningId = 0;

    // WarningId
    final int NOTIFICATION_NUM_DRAIN                = 0;
    /**
     * These are final with constant initializers, so they count as constant expressions and can
     * serve as case labels below.
     */
    final int NOTIFICATION_NUM_MANUAL_CLEANING      = 1;
    final int NOTIFICATION_NUM_WIPER                = 2;
    final int NOTIFICATION_NUM_HEAD                 = 3;
    final int NOTIFICATION_NUM_TRAY                 = 4;
    final int NOTIFICATION_NUM_CLEANING_CARTRIDGE   = 5;
    final int NOTIFICATION_NUM_SLOT_COVER           = 6;
    final int NOTIFICATION_NUM_OPT_DRYER            = 7;
    final int NOTIFICATION_NUM_POWER_TO_CLEAN       = 8;
    final int NOTIFICATION_NUM_CLOSE_WASTE_VALVE    = 9;

    public NotificationListitem(){
    }

    public NotificationListitem(int warningId){
        m_warningId = warningId;
    }

    /**
     * Only the drain, manual cleaning, wiper, tray and power-to-clean ids get their own images.
     * The other table ids and unknown ids share the caution image; for example, id 3 returns
     * img_caution_s.
     */
    public int getThumbnail(){
        switch(m_warningId){
            case NOTIFICATION_NUM_DRAIN:
                return R.drawable.img_maintenance;
            case NOTIFICATION_NUM_MANUAL_CLEANING:
                return R.drawable.img_cleaning1;
            case NOTIFICATION_NUM_WIPER:
                return R.drawable.img_maintenance;
            case NOTIFICATION_NUM_TRAY:
                return R.drawable.img_maintenance;
            case NOTIFICATION_NUM_POWER_TO_CLEAN:
                return R.drawable.img_cleaning1;
            default:
                return R.drawable.img_caution_s;
        }
    }

    /**
     * Each call resolves the string again through the given context and overwrites m_text with it.
     */
    public String getText(Context context){
        switch(m_warningId){
            case NOTIFICATION_NUM_DRAIN:
                m_text = context.getString(R.string.ntfy_1);
                break;
            case NOTIFICATION_NUM_MANUAL_CLEANING:
                m_text = context.getString(R.string.ntfy_14);
                break;
            case NOTIFICATION_NUM_WIPER:
                m_text = context.getString(R.string.ntfy_15);
                break;
            case NOTIFICATION_NUM_HEAD:
                m_text = context.getString(R.string.ntfy_17);
                break;
            case NOTIFICATION_NUM_TRAY:
                m_text = context.getString(R.string.ntfy_16);
                break;
            case NOTIFICATION_NUM_CLEANING_CARTRIDGE:
                m_text = context.getString(R.string.ntfy_20);
                break;
            case NOTIFICATION_NUM_SLOT_COVER:
                m_text = context.getString(R.string.statusbar_18);
                break;
            case NOTIFICATION_NUM_OPT_DRYER:
                m_text = context.getString(R.string.ntfy_19);
                break;
            case NOTIFICATION_NUM_POWER_TO_CLEAN:
                m_text = context.getString(R.string.printerinfo_3);
                break;
            case NOTIFICATION_NUM_CLOSE_WASTE_VALVE:
                m_text = context.getString(R.string.statusbar_31);
                break;
            default:
                m_text = context.getString(R.string.FATAL_ERROR);
                break;
        }
        return m_text;
    }

    /**
     * These five ids are the same set that has dedicated thumbnails; every other id hides the
     * button.
     */
    public boolean isJumpBtnEnable(){
        switch(m_warningId) {
            case NOTIFICATION_NUM_MANUAL_CLEANING:
            case NOTIFICATION_NUM_DRAIN:
            case NOTIFICATION_NUM_WIPER:
            case NOTIFICATION_NUM_TRAY:
            case NOTIFICATION_NUM_POWER_TO_CLEAN:
                return true;
            default:
                return false;
        }
    }
}
