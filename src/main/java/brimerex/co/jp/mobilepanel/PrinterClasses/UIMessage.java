/*
 * Holds one printer event; PrinterCollection copies msgID, changeKind and optionalInfo into a
 * Handler message's what, arg1 and arg2.
 */
package brimerex.co.jp.mobilepanel.PrinterClasses;

/**
 * Handler用メッセージクラス
 */

public class UIMessage {
    public int msgID;
    public int changeKind;
    public int optionalInfo;

    public UIMessage(){
        msgID = 0;
        changeKind = 0;
        optionalInfo = 0;
    }
}
