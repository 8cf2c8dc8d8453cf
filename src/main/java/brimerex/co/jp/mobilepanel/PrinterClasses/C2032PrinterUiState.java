/*
 * Holds only integer constants that a UI state subclass of InkjetPrintCutUIState adds: message
 * argument codes, external-sensor flags, crop-mark sensor codes, error and warning codes,
 * calibration results, bed light modes and installed ink types. Values repeat across groups (0,
 * 0x8001), so a number has meaning only together with the group it is read against.
 */
package brimerex.co.jp.mobilepanel.PrinterClasses;

public class C2032PrinterUiState extends InkjetPrintCutUIState {

    // Message argument
    public static final int MESSAGE_ARG_IPV4_ADDRESS = 0;
    public static final int MESSAGE_ARG_IPV4_MACADDRESS = 1;
    public static final int MESSAGE_ARG_IPV4_SUBNETMASK = 2;
    public static final int MESSAGE_ARG_IPV4_GATEWAY = 3;

    public static final int MESSAGE_ARG_BLUETOOTH = 0x411;

    public static final int MESSAGE_ARG_PRINT_BED_LIGHT = 0x8000;
    public static final int MESSAGE_ARG_NOZZLE_CHECK_PRINTDIR = 0x8001;
    public static final int MESSAGE_ARG_AUTO_PINCH_ENABLE = 0x8401;

    // External sensor
    public static final int MESSAGE_ARG_EXTSENS_COVER_F = 0x0001;
    public static final int MESSAGE_ARG_EXTSENS_COVER_R = 0x0002;
    public static final int MESSAGE_ARG_EXTSENS_COVER_L = 0x0004;
    public static final int MESSAGE_ARG_EXTSENS_COVER_SLOT_R = 0x0008;
    public static final int MESSAGE_ARG_EXTSENS_COVER_SLOT_L = 0x0010;
    public static final int MESSAGE_ARG_EXTSENS_VALVE_WASTE = 0x0020;

    // CropMarkSensor
    public static final int MESSAGE_ARG_CROPSENSOR_CALIB_RESULT = 0x8100;
    public static final int MESSAGE_ARG_CROPSENSOR_CHECK_RESULT = 0x8101;
    public static final int MESSAGE_ARG_CROPSENSOR_CURSOR_START = 0x8300;
    public static final int MESSAGE_ARG_CROPSENSOR_CURSOR_END = 0x8301;
    public static final int MESSAGE_ARG_CROPSENSOR_CALIB = 0x8302;
    public static final int MESSAGE_ARG_CROPSENSOR_CHECK = 0x8303;
    public static final int MESSAGE_ARG_CROPSENSOR_LIGHT_RATE = 0x8400;

    public static final int UIDETAIL_SLOT_COVER_ERROR = 0x8001;
    public static final int UIDETAIL_CL_CARTRIDGE_ERROR = 0x8002;
    public static final int UIDETAIL_WASTE_VALVE_ERROR = 0x8003;

    /**
     * Warning arguments span 0x0004 to 0x0009 and are not declared in numeric order.
     */
    public static final int ARG_WARNING_CLEANING_CARTRIDGE = 0x0005;
    public static final int ARG_WARNING_TIME_FOR_TRAY_CLEANING = 0x0004;
    public static final int ARG_WARNING_SLOT_COVER_OPEN = 0X0006;
    public static final int ARG_WARNING_OPTION_DRYER = 0x0007;
    public static final int ARG_WARNING_POWER_TO_CLEAN = 0x0008;
    public static final int ARG_WARNING_CLOSE_WASTE_VALVE = 0x0009;

    /**
     * Of these calibration results, only 0 means success; 1 to 3 each name a kind of failure.
     */
    public static final int CROPSENSOR_CALIB_ERROR_NONE = 0;	///<Calibration completed
    public static final int CROPSENSOR_CALIB_ERROR_DARK = 1;        ///<Low brightness error
    public static final int CROPSENSOR_CALIB_ERROR_BRIGHT = 2;	///<High brightness error
    public static final int CROPSENSOR_CALIB_ERROR_UNEXPECTED = 3;	///<Unexpected error during calibration

    public static final int UIBED_LIGHT_AUTO = 0;
    public static final int UIBED_LIGHT_ON = 1;
    public static final int UIBED_LIGHT_OFF = 2;

    // Installed Ink Type
    public static final int INSTALLED_INK_UNKNOWN = 0;
    public static final int INSTALLED_INK_TR_4C = 2;
    public static final int INSTALLED_INK_TR_7C = 3;
    public static final int INSTALLED_INK_TR_LKWH = 4;
    public static final int INSTALLED_INK_TE_4C = 5;
    public static final int INSTALLED_INK_TM_4C = 6;
    public static final int INSTALLED_INK_TR2_4C = 9;
    public static final int INSTALLED_INK_TR2_7C = 10;
    public static final int INSTALLED_INK_TR2_LKWH = 11;
    public static final int INSTALLED_INK_TR2_LKOR = 12;
    public static final int INSTALLED_INK_TR2_LKORGRW = 13;
    public static final int INSTALLED_INK_TR2_LKORGR= 14;
    public static final int INSTALLED_INK_TE2_4C = 16;
    public static final int INSTALLED_INK_TE2_LKOR = 17;

}
