/*
 * Numeric codes for an inkjet printer's UI state, sequence, detail and message values, held as int
 * constants with no logic of their own. A state word keeps a counted state number under
 * UISTATE_MASK and flag bits above it. A sequence is read from the low byte, and a maintenance
 * sequence splits into a high byte and a low detail byte. Message type codes name each kind of
 * message, and the labelled groups below give that kind's argument values: some are counted and
 * compared with ==, others are single bits tested with &. The same number often appears in several
 * groups, so a value has a meaning only together with the message type, state or sequence it
 * belongs to.
 */
package brimerex.co.jp.mobilepanel.PrinterClasses;

/**
 * Holds only public static final int codes and no instance state, so every member is read as
 * InkjetPrinterUIState.NAME; nothing here checks that a value belongs to the group its name
 * suggests.
 */
public class InkjetPrinterUIState {
    /**
     * A UI state word keeps its state number in the low 12 bits and the flag bits above them. For
     * example READY | MENU is 0x4003, and 0x4003 & UISTATE_MASK gives 3, which equals
     * UISTATE_READY.
     */
    public final static int UISTATE_MASK            = 0x00000fff;
    /**
     * The state numbers 0 through 0xa are counted, not single bits, so a masked state is matched
     * with ==. Testing READY (3) with & would also hit STANDBY (1) and UNSETUP (2), since both
     * share a bit with 3.
     */
    public final static int UISTATE_UNKNOWN         = 0x00000000;
    public final static int UISTATE_STANDBY         = 0x00000001;
    public final static int UISTATE_UNSETUP         = 0x00000002;
    public final static int UISTATE_READY           = 0x00000003;
    public final static int UISTATE_PROCESSING_JOB  = 0x00000004;
    public final static int UISTATE_PAUSE_JOB       = 0x00000005;
    public final static int UISTATE_CANCELING_JOB   = 0x00000006;
    public final static int UISTATE_PROCESSING      = 0x00000007;
    public final static int UISTATE_ERROR           = 0x00000008;
    public final static int UISTATE_FATAL_ERROR     = 0x00000009;
    public final static int UISTATE_SLEEP           = 0x0000000a;

    /**
     * BLOCKING, MENU and SERVICE_MODE are single bits at 0x2000, 0x4000 and 0x8000, all outside
     * UISTATE_MASK. They can therefore sit beside any state number and are tested with & on the
     * unmasked word; bit 0x1000 is not used by any name here.
     */
    public final static int UISTATE_BLOCKING        = 0x00002000;
    public final static int UISTATE_MENU            = 0x00004000;
    public final static int UISTATE_SERVICE_MODE    = 0x00008000;


    //UI sequence definition
    public final static int UISEQUENCE_MASK         = 0x000000ff;
    /**
     * Sequence values 0 to 8 and 14 all fit in the low byte kept by UISEQUENCE_MASK, so value &
     * 0xff yields the sequence number unchanged.
     */
    public final static int UISEQUENCE_NONE         = 0;
    public final static int UISEQUENCE_ENTERING     = 1;
    public final static int UISEQUENCE_EXITING      = 2;
    public final static int UISEQUENCE_IDLE         = 3;
    public final static int UISEQUENCE_PROCESSING   = 4;
    public final static int UISEQUENCE_ERROR        = 5;

    public final static int UISEQUENCE_WAIT_HEAD_LOW    = 6;
    public final static int UISEQUENCE_WAIT_HEAD_MIDDLE = 7;
    public final static int UISEQUENCE_WAIT_HEAD_HIGH   = 8;
    /**
     * MANUAL_CLEANING and CLEANING reuse 2 and 1, the same numbers as EXITING and ENTERING, so a
     * comparison against one of these names also matches the other.
     */
    public final static int UISEQUENCE_MANUAL_CLEANING  = 2;
    public final static int UISEQUENCE_CLEANING         = 1;

    public final static int UISEQUENCE_HEADHEIGHT_SELECTION             = 14;

    /**
     * The maintenance sequence word is split into two bytes. The high byte (0xff00) holds WAIT,
     * ERROR or DRAIN, and the low byte (0xff) holds a detail number. For example 0x300 | 0xa is
     * 0x30a, and the two masks give back 0x300 and 0xa.
     */
    public final static int UISEQUENCE_MAINTENANCE_DETAIL_MASK          = 0x0000ff00;
    public final static int UISEQUENCE_MAINTENANCE_MASK                 = 0x000000ff;
    /**
     * PROCESSING is 0, so it is the case where the detail-mask byte holds nothing at all.
     */
    public final static int UISEQUENCE_MAINTENANCE_PROCESSING           = 0;
    public final static int UISEQUENCE_MAINTENANCE_WAIT                 = 0x100;            // uisequence detail
    public final static int UISEQUENCE_MAINTENANCE_ERROR                = 0x200;            // uisequence detail
    public final static int UISEQUENCE_MAINTENANCE_DRAIN                = 0x300;            // uisequence detail

    //UI state details definition
    public final static int UIDETAIL_NONE = 0;  //no details

    /**
     * Detail numbers restart in each group: 1 is POWER_ON, UNKNOWN_FATAL_ERROR,
     * INK_CARTRIDGE_ERROR, PAUSE_BY_USER and PRINT_JOB alike. A detail value alone therefore does
     * not pick out one name and has to be read beside the state or sequence it came with.
     */
    public final static int UIDETAIL_POWER_ON               = 1;
    public final static int UIDETAIL_POWER_OFF              = 2;

    public final static int UIDETAIL_UNKNOWN_FATAL_ERROR    = 1;
    public final static int UIDETAIL_SERVICE_CALL           = 2;
    public final static int UIDETAIL_INK_CARTRIDGE_ERROR    = 1;           //The ink cartridge error during a job is paused. (Cannot select An error that the manual cleaning)
    public final static int UIDETAIL_PAUSE_MOVING_ERROR     = 2;
    public final static int UIDETAIL_SHEET_END_ERROR        = 3;
    public final static int UIDETAIL_PINCH_LEVER_ERROR      = 4;
    public final static int UIDETAIL_SHEET_NOT_LOAD_ERROR   = 6;
    public final static int UIDETAIL_UNKNOWN_PRINT_HEAD_ERROR = 7;

    /**
     * The pause and cancel reasons here and further down are each a distinct single bit, from 0x1
     * (PAUSE_BY_USER) up to 0x8000 (PAUSE_BY_OVERSIZED_JOB_ERROR), so several can share one 16-bit
     * value. For example 0x1080 holds both PAUSE_BY_EMPTY_INK (0x80) and PAUSE_BY_NO_INK_CARTRIDGE
     * (0x1000), and each is found with &.
     */
    public final static int UIDETAIL_PAUSE_BY_USER          = 1;
    public final static int UIDETAIL_PAUSE_BY_USER_CANCEL   = 2;
    public final static int UIDETAIL_PAUSE_BY_SHEET_CUT     = 8;

    public final static int UIDETAIL_PAUSE_BY_NO_INK_CARTRIDGE  = 0x1000;           //Job interruption due to no cartridge (ink-out interruption)
    public final static int UIDETAIL_PAUSE_BY_WRONG_INK_CARTRIDGE   = 0x2000;           //Interruption of the job due to invalid insertion of the ink cartridge
    public final static int UIDETAIL_PAUSE_BY_HEAD_HEIGHT_ERROR = 0x4000;           //Paused due to the head height error during the paper feeding job.
    public final static int UIDETAIL_PAUSE_BY_OVERSIZED_JOB_ERROR = 0x8000;

    /**
     * These reuse numbers from the error list above: HEAD_DRYUP_ERROR equals PINCH_LEVER_ERROR
     * (4), MOTOR_ERROR equals SHEET_END_ERROR (3) and MISMATCH_DIP_SWITCH equals
     * SHEET_NOT_LOAD_ERROR (6).
     */
    public final static int UIDETAIL_HEAD_DRYUP_ERROR       = 4;
    public final static int UIDETAIL_MOTOR_ERROR            = 3;
    public final static int UIDETAIL_MISMATCH_DIP_SWITCH    = 6;

    /**
     * Job and sheet details run from 1 to 4, and the error details continue with 5, 7, 8, 9, 11,
     * 12 and 14. SHEET_SETUP_ERROR and TEMERATURE_ERROR both carry 5.
     */
    public final static int UIDETAIL_PRINT_JOB              = 1;            //Printing Job
    public final static int UIDETAIL_TEST_PRINT_JOB         = 2;            //Test print Job
    public final static int UIDETAIL_SETUP_SHEET            = 3;            //Sheet setup
    public final static int UIDETAIL_UNSETUP_SHEET          = 4;            //Sheet removal
    public final static int UIDETAIL_TEMERATURE_ERROR       = 5;            //Temperature error
    public final static int UIDETAIL_POWER_KEY_ERROR        = 9;            //Power key error
    public final static int UIDETAIL_REMOVE_SHEET_ERROR     = 7;            //Setup error or remove residual sheet
    public final static int UIDETAIL_SHEET_SETUP_ERROR      = 5;
    public final static int UIDETAIL_TAKEUP_UNIT_SETUP_ERROR    = 8;            //Takeup unit setup error
    public final static int UIDETAIL_WIPER_MOTOR_PROTECTION_ERROR = 11;
    public final static int UIDETAIL_PUMP_MOTOR_PROTECTION_ERROR = 12;
    public final static int UIDETAIL_CHOKE_CLEANING_ERROR = 14;

    public final static int UIDETAIL_PAUSE_BY_CLEANING_HEAD = 4;            //The head cleaning is interrupted
    public final static int UIDETAIL_CANCEL_BY_SHEET_END = 32;            //The job ends due to running out of the sheet.

    /**
     * The CANCEL_BY reasons take bits 16, 32, 64, 256 and 0x200, interleaved with the pause bits
     * 1, 2, 4, 8, 128 and 0x400 to 0x8000, so no two pause or cancel reasons share a bit.
     */
    public final static int UIDETAIL_CANCEL_BY_PINCH_LEVER_UP = 16;            //The job ends due to pinch lever up
    public final static int UIDETAIL_CANCEL_BY_COMMAND_ERROR = 64;            //The job ends due to some error occurs in the protocol.
    public final static int UIDETAIL_CANCEL_BY_POWER_OFF = 256;           //The job ends due to power off
    public final static int UIDETAIL_CANCEL_BY_TEMPERATURE_ERROR = 0x200;          //The job ends due to temperature error

    // Pause job by Ink Option
    public final static int UIDETAIL_PAUSE_BY_EMPTY_INK     = 128;           //Job interruption due to the ink out
    public final static int UIDETAIL_PAUSE_BY_DRYING_INK    = 0x800;          //Job interruption due to Drying-Information

    //Pause job by Heater Option
    public final static int UIDETAIL_PAUSE_BY_WAITING_HEATER = 0x400;          //Job interruption due to waiting the heater

    // UISEQUENCE_MAINTENANCE_ERROR uisequence detail definition
    public static final int UIDETAIL_WAIT_OPEN_MAINTENANCE_COVER    = 0x100;
    /**
     * The wait details run from 0x100 to 0x10f, all with 0x01 in the high byte, so
     * UISEQUENCE_MAINTENANCE_MASK leaves 0x00 to 0x0f. The first, 0x100, equals
     * UISEQUENCE_MAINTENANCE_WAIT, and the two _R cover names are listed with 0x106 before 0x105.
     */
    public static final int UIDETAIL_WAIT_OPEN_FRONT_COVER          = 0x101;
    public static final int UIDETAIL_WAIT_FINISH                    = 0x102;
    public static final int UIDETAIL_WAIT_FINISH_ASAP               = 0x103; //Maintenance will finish when current cleaning cycle ends
    public static final int UIDETAIL_WAIT_CLOSE_MAINTENANCE_COVER   = 0x104;
    public static final int UIDETAIL_WAIT_CLOSE_MAINTENANCE_COVER_R = 0x106;
    public static final int UIDETAIL_WAIT_OPEN_MAINTENANCE_COVER_R  = 0x105;
    public static final int UIDETAIL_WAIT_REMOVE_CUT_RAIL           = 0x107;
    public static final int UIDETAIL_WAIT_REPLACE_CUT_RAIL          = 0x108;
    public static final int UIDETAIL_WAIT_CLOSE_FRONT_COVER         = 0x109;
    public static final int UIDETAIL_INSTALL_DRAIN_BOTTLE           = 0x10a;
    public static final int UIDETAIL_FORCE_EMPTY_DRAIN              = 0x10b;
    public final static int UIDETAIL_EMPTY_DRAIN                    = 0x10c;
    public final static int UIDETAIL_WAIT_CLEAR_DRAIN_COUNTER       = 0x10d;//! Reset the drain countdown
    public final static int UIDETAIL_WAIT_NEW_INK_CARTRIDGE         = 0x10e;
    public final static int UIDETAIL_WAIT_SELECT_INK_MODE           = 0x10f;

    // UISTATE_ERROR uisequence detail definition
    public final static int UIDETAIL_UNSUPPORTED_FIRMWARE_ERROR     = 13; //! Firmware is out of date and not supported

    // UISEQUENCE_MAINTENANCE_DRAIN uisequence detail definition
    public static final int UIDETAIL_SUB_POWER_ON_MAINTENANCE   = 0xc;
    /**
     * Drain details are low-byte numbers from 0x5 to 0x18 that fit under
     * UISEQUENCE_MAINTENANCE_MASK. SUB_POWER_ON_MAINTENANCE and TIME_FOR_MAINTENANCE are both 0xc,
     * and PUMP_UP and MOVE_CURSOR further down are both 0x9, so neither pair can be told apart by
     * value.
     */
    public static final int UIDETAIL_TIME_FOR_MAINTENANCE       = 0xc;
    public static final int UIDETAIL_REQUEST_EMPTY_DRAIN_BOTTLE = 0xb;
    public static final int UIDETAIL_WASH_HEAD                  = 0xa;
    public static final int UIDETAIL_REFILL_INK                 = 0x8;
    public static final int UIDETAIL_FILL_INK                   = 0x7;
    public static final int UIDETAIL_PREPRINT_MAINTENANCE       = 0xd;
    public static final int UIDETAIL_MAINTENANCE                = 0x5;
    public static final int UIDETAIL_SHEET_CUT                  = 0x6;

    public static final int UIDETAIL_SELF_MAINTENANCE           = 0xf;
    public static final int UIDETAIL_CIRCULATE_INK              = 0x11;
    public static final int UIDETAIL_PUMP_UP                    = 0x9;
    public static final int UIDETAIL_DAMPER_MAINTENANCE         = 0x14;

    public static final int UIDETAIL_MANUAL_MAINTENANCE = 0x15;
    public static final int UIDETAIL_TUBE_SEQUENCE = 0x16;
    public static final int UIDETAIL_ADJUST_AXIS_LIMIT = 0x17;
    public static final int UIDETAIL_ADJUST_FLUSHING_POSITION = 0x10;
    public static final int UIDETAIL_MOVE_CURSOR = 0x9;
    public static final int UIDETAIL_CUT_AGING = 0x18;
    public static final int UIDETAIL_WAKE_UP = 0x13;
    public static final int UIDETAIL_SLEEPING = 0x12;

    /**
     * These error details share numbers with the state details above: OVERSIZED_JOB_ERROR and
     * INK_TUBE_PROTECTION_ERROR are both 10, while 8 and 9 repeat TAKEUP_UNIT_SETUP_ERROR and
     * POWER_KEY_ERROR.
     */
    public static final int UIDETAIL_OVERSIZED_JOB_ERROR = 10;
    public static final int UIDETAIL_SERVICE_MODE_PROTECTED_ERROR = 8;
    public static final int UIDETAIL_HEATING_TIMEOUT_ERROR = 9;
    public static final int UIDETAIL_INK_TUBE_PROTECTION_ERROR = 10;

    public static final int UIDETAIL_SELECT_HEAD_HEIGHT = 11;

    // UIMESSAGE_HEATER_STATE argument
    public static final int UIHEATER_OFF                        = 0;
    /**
     * Heater states are counted 0 to 2 and compared with ==, unlike the heater-temperature
     * selectors further down, which are bits.
     */
    public static final int UIHEATER_PROCESSING                 = 1;
    public static final int UIHEATER_STABLE                     = 2;

    // UIMESSAGE_SENSOR_STATE argument definition
    // s1: detail bits
    public final static int MESSAGE_ARG_SENS_PINCH_LEVER_UP     = 0x01;
    /**
     * Sensor flags take one bit each of the low byte, so one byte reports all eight sensors. For
     * example 0x03 means pinch lever up and cover open together, and HEAD_HEIGHT0 and HEAD_HEIGHT1
     * are two separate bits read as a pair.
     */
    public final static int MESSAGE_ARG_SENS_OPEN_COVER         = 0x02;
    public final static int MESSAGE_ARG_SENS_REAR_PAPER         = 0x04;
    public final static int MESSAGE_ARG_SENS_FRONT_PAPER        = 0x08;
    public final static int MESSAGE_ARG_SENS_PAPER_SIDE         = 0x10;
    public final static int MESSAGE_ARG_SENS_ORIGIN             = 0x20;
    public final static int MESSAGE_ARG_SENS_HEAD_HEIGHT0       = 0x40;
    public final static int MESSAGE_ARG_SENS_HEAD_HEIGHT1       = 0x80;

    // UIMESSAGE_HEATER_TEMP argument definition
    public static final int MESSAGE_ARG_HEATER_PRE              = 1;
    /**
     * Heater selectors 1, 2 and 4 are bits, so a value such as 0x3 covers PRE and PRINT at once.
     */
    public static final int MESSAGE_ARG_HEATER_PRINT            = 2;
    public static final int MESSAGE_ARG_HEATER_DRYER            = 4;

    // UIMESSAGE_WORK_AREA argument definition
    public static final int MESSAGE_ARG_WORKAREA_WIDTH          = 1;
    /**
     * Work-area selectors 1, 2 and 4 are likewise bits that can be ORed, so WIDTH | LENGTH gives
     * 3.
     */
    public static final int MESSAGE_ARG_WORKAREA_LENGTH         = 2;
    public static final int MESSAGE_ARG_WORKAREA_BASE           = 4;

    // UIMESSAGE_WARNING argument definition
    public static final int MESSAGE_ARG_WARNING_DRAIN           = 0x00000001;
    /**
     * Each warning bit is 1 shifted by the matching UIWARNING kind below: DRAIN 0x1 pairs with
     * INK_DRAIN 0, MANUALCL 0x2 with 1, WIPER 0x4 with 2 and HEAD_PROTECTION 0x8 with 3. So 1 <<
     * kind gives the bit, and kind 2 gives 0x4.
     */
    public static final int MESSAGE_ARG_WARNING_MANUALCL        = 0x00000002;
    public static final int MESSAGE_ARG_WARNING_WIPER           = 0x00000004;
    public static final int MESSAGE_ARG_WARNING_HEAD_PROTECTION = 0x00000008;

    // Warning kinds
    public static final int UIWARNING_INK_DRAIN                 = 0;
    /**
     * Warning kinds are indexes 0 to 3, not bits, so they are compared with == rather than &.
     */
    public static final int UIWARNING_TIME_FOR_MANUAL_CL        = 1;
    public static final int UIWARNING_TIME_FOR_REPLACE_WIPER    = 2;
    public static final int UIWARNING_HEAD_PROTECTION           = 3;


    // UIMESSAGE_CONNECT_INFO argument definition
    public static final int MESSAGE_ARG_CONNECT_NG              = 0;
    /**
     * Connection results are counted 0 to 8 and matched with ==; CONNECT_NG is 0, so a zeroed
     * argument reads as CONNECT_NG.
     */
    public static final int MESSAGE_ARG_CONNECT_OK              = 1;
    public static final int MESSAGE_ARG_CONNECT_SEARCH_END      = 2;
    public static final int MESSAGE_ARG_CONNECT_SEARCH_NG       = 3;
    public static final int MESSAGE_ARG_CONNECT_INIT_DONE       = 4;
    public static final int MESSAGE_ARG_DISCONNECT              = 5;
    public static final int MESSAGE_ARG_RECEIVE_ERROR           = 6;
    public static final int MESSAGE_ARG_CONNECT_VERSION_NG      = 7;
    public static final int MESSAGE_ARG_CONNECT_INKTYPE_NG      = 8;

    // UIMESSAGE_EXTERNAL_DEVICE argument
    public static final int UIEXT_DEVICE_TU                     = 0;
    /**
     * External devices appear twice. UIEXT_DEVICE values are indexes 0 and 1, while the
     * MESSAGE_ARG_EXTDEVICE values 1 and 2 equal 1 << index, so OPT_DRYER (1) maps to bit 2.
     */
    public static final int UIEXT_DEVICE_OPT_DRYER              = 1;

    public static final int MESSAGE_ARG_EXTDEVICE_TU            = 1;
    public static final int MESSAGE_ARG_EXTDEVICE_DRYER         = 2;

    // UIMESSAGE_SENSOR_HEADHEIGHT argument
    public static final int UIHEADHEIGHT_LOW                    = 0;
    /**
     * Head heights are counted 0 to 2 and compared with ==; the two HEAD_HEIGHT sensor bits above
     * are a separate encoding.
     */
    public static final int UIHEADHEIGHT_MIDDLE                 = 1;
    public static final int UIHEADHEIGHT_HIGH                   = 2;

    //UIMESSAGE_CARTRIDGE_STATE argument
    public static final int MESSAGE_OPTINFO_EXPECTED_INK_CARTRIDGE      = 0x108;
    public static final int MESSAGE_OPTINFO_INK_CARTRIDGE_INFO          = 0x1007;

    //UIMESSAGE_COMMAND_REFUSED argument
    public static final int MESSAGE_OPT_COM_ERR_NONE                    = 0;
    /**
     * Refusal reasons are counted 0 to 5 and compared with ==, with ERR_NONE at 0.
     */
    public static final int MESSAGE_OPT_COM_ERR_NOT_ALLOW               = 1;
    public static final int MESSAGE_OPT_COM_ERR_INVALID_ARG             = 2;
    public static final int MESSAGE_OPT_COM_ERR_PINCH_LEAVER            = 3;
    public static final int MESSAGE_OPT_COM_ERR_SHEET_NOT_READY         = 4;
    public static final int MESSAGE_OPT_COM_ERR_UNKNOWN_COMMAND         = 5;

    // UIMESSAGE_UI_STATE argument(under 0xff: mask)
    public static final int MESSAGE_ARG_UI_STATE                = 1;
    /**
     * Below 0x100 these arguments are bits, so STATE | SEQUENCE = 5 selects state and sequence
     * together. The parameter ids from 0x1000 onward are whole numbers compared with ==, since
     * 0x1001 would overlap 0x1000 under &.
     */
    public static final int MESSAGE_ARG_UI_DETAIL               = 2;
    public static final int MESSAGE_ARG_UI_SEQUENCE             = 4;

    public final static int MESSAGE_ARG_PARAM_PRODUCT_NAME      = 0x1000;
    public final static int MESSAGE_ARG_PARAM_FIRMWARE_VERSION  = 0x1001;
    public final static int MESSAGE_ARG_PARAM_SERIAL_NUMBER     = 0x1002;

    public final static int MESSAGE_ARG_PARAM_DEVICE_DPI        = 0x1003;
    public final static int MESSAGE_ARG_PARAM_PRINT_HEADS       = 0x1004;
    public final static int MESSAGE_ARG_PARAM_CARTRIDGE_SLOTS   = 0x1006;
    public final static int MESSAGE_ARG_PARAM_MAINTE_GROUP      = 0x1009;

    public final static int MESSAGE_ARG_PARAM_SELECTABLE_INK    = 0x100d;
    public final static int MESSAGE_ARG_PARAM_SLOT_ORDER        = 0x1015;

    public final static int MESSAGE_ARG_PARAM_PRESET_NAME       = 0x0;

    // UIMESSAGE_ISTALLED_INK argument
    public final static int UIIINK_INSTALLED_UNKNOWN            = 0xffff;
    /**
     * UNKNOWN is 0xffff, the all-ones 16-bit value, kept apart from NONE at 0.
     */
    public static final int UIIINK_INSTALLED_NONE               = 0x0;

    // Ink cartridge status
    public static final int UIIINK_STATUS_CARTRIDGE_USUAL       = 0x0;
    /**
     * Cartridge statuses are counted 0 to 3 and compared with ==.
     */
    public static final int UIIINK_STATUS_CARTRIDGE_EMPTY       = 0x1;
    public static final int UIIINK_STATUS_CARTRIDGE_REMOVED     = 0x2;
    public static final int UIIINK_STATUS_CARTRIDGE_WRONG       = 0x3;

    // Ink id: color in the low byte, material in the high byte
    public static final int UIINKID_COLOR_MASK                  = 0xff;
    /**
     * For example ink id 0x0302 gives 0x0302 & COLOR_MASK = 0x02 (CYAN) and 0x0302 & MATERIAL_MASK
     * = 0x0300, whose high byte is the material.
     */
    public static final int UIINKID_MATERIAL_MASK               = 0xff00;
    public static final int UIINKID_COLOR_UNKNOWN               = 0x00;
    public static final int UIINKID_COLOR_BLACK                 = 0x01;
    public static final int UIINKID_COLOR_CYAN                  = 0x02;
    public static final int UIINKID_COLOR_MAGENTA               = 0x03;
    public static final int UIINKID_COLOR_YELLOW                = 0x04;
    public static final int UIINKID_COLOR_ORANGE                = 0x05;
    public static final int UIINKID_COLOR_GREEN                 = 0x06;
    public static final int UIINKID_COLOR_WHITE                 = 0x07;
    public static final int UIINKID_COLOR_GLOSS                 = 0x08;
    public static final int UIINKID_COLOR_SHILVER               = 0x09;
    public static final int UIINKID_COLOR_CLEANING              = 0x0a;
    public static final int UIINKID_COLOR_VIOLET                = 0x0b;
    public static final int UIINKID_COLOR_CLEARCOAT             = 0x0c;
    /**
     * Light variants set bit 0x80 on a base color: LIGHTBLACK 0x81 is 0x80 | BLACK, LIGHTCYAN 0x82
     * is 0x80 | CYAN and LIGHTMAGENTA 0x83 is 0x80 | MAGENTA. So color & 0x7f gives the base
     * color, but NONE 0xff also has bit 0x80 set.
     */
    public static final int UIINKID_COLOR_LIGHTCOLOR            = 0x80;
    public static final int UIINKID_COLOR_LIGHTBLACK            = 0x81;
    public static final int UIINKID_COLOR_LIGHTCYAN             = 0x82;
    public static final int UIINKID_COLOR_LIGHTMAGENTA          = 0x83;
    public static final int UIINKID_COLOR_NONE                  = 0xff;

    //UIMESSAGE_DRAIN_BOTTLE ARG
    public static final int UIDRAIN_STATUS_BOTTLE_USUAL      = 0x00;
    /**
     * Bottle statuses are counted 0 to 2 and compared with ==, with USUAL at 0.
     */
    public static final int UIDRAIN_STATUS_BOTTLE_NEAR_FULL  = 0x01;
    public static final int UIDRAIN_STATUS_BOTTLE_REMOVED    = 0x02;

    // UIMESSAGE_GOT_PARAM argument
    public static final int MESSAGE_ARG_PARAM_TOOL_POSITION     = 0x11a;
    /**
     * Parameter ids fall in bands: 0x11a to 0x11b here, 0x401 to 0x418 next, 0x2400 to 0x2403 for
     * sheet values, plus the 0x10xx ids above. SHEET_LENGTH sits at 0x412 in the 0x4xx band, and
     * CURRENT_PRESET at 0x1016 in the 0x10xx band.
     */
    public static final int MESSAGE_ARG_PARAM_CURSOR_INTERVAL   = 0x11b;

    public static final int MESSAGE_ARG_PARAM_SCANMOTION_TYPE   = 0x407;
    public static final int MESSAGE_ARG_PARAM_SHEET_VACUUM      = 0x406;
    public static final int MESSAGE_ARG_PARAM_SCAN_INTERVAL     = 0x405;

    public static final int MESSAGE_ARG_PARAM_SHEET_RELEASE     = 0x408;

    public static final int MESSAGE_ARG_PARAM_FEED_CALIBRATION  = 0x403;
    public static final int MESSAGE_ARG_PARAM_BIDIR_DETAIL      = 0x402;
    public static final int MESSAGE_ARG_PARAM_BIDIR             = 0x401;
    public static final int MESSAGE_ARG_PARAM_PREHEATING_TYPE   = 0x40c;

    public static final int MESSAGE_ARG_PARAM_SLEEP_INTERVAL    = 0x40a;
    public static final int MESSAGE_ARG_PARAM_DRYING_FEED       = 0x40b;

    public static final int MESSAGE_ARG_PARAM_OPTION_HEATER     = 0x40d;
    public static final int MESSAGE_ARG_PARAM_BLOWER_FAN        = 0x40e;
    public static final int MESSAGE_ARG_PARAM_DATA_PORT         = 0x410;
    public static final int MESSAGE_ARG_PARAM_DRYING_TIME       = 0x40f;
    public static final int MESSAGE_ARG_PARAM_HEATER_SETTING    = 0x413;
    public static final int MESSAGE_ARG_PARAM_SETUP_SHEET_TYPE  = 0x414;

    public static final int MESSAGE_ARG_PARAM_PERIODIC_CLEANING = 0x415;
    public static final int MESSAGE_ARG_PARAM_CURRENT_PRESET    = 0x1016;
    public static final int MESSAGE_ARG_PARAM_PRESET_SETTING    = 0x416;
    public static final int MESSAGE_ARG_PARAM_HEATER_POWER      = 0x417;
    public static final int MESSAGE_ARG_PARAM_PAUSE_BY_INK_EMPTY= 0x418;

    public final static int MESSAGE_ARG_PARAM_SHEET_OPAQUE      = 0x2400;
    public final static int MESSAGE_ARG_PARAM_SHEET_POSITION    = 0x2401;
    public static final int MESSAGE_ARG_PARAM_SHEET_WIDTH       = 0x2402;
    public static final int MESSAGE_ARG_PARAM_SHEET_SIDE_SPACE  = 0x2403;
    public static final int MESSAGE_ARG_PARAM_SHEET_LENGTH      = 0x412;

    // UI message types
    public static final int UIMESSAGE_COMMAND_ARG_ERR           = 0x0f;
    /**
     * Message types 0x00 to 0x13 and 0x63 are all distinct, so the type alone identifies a message
     * kind, and each kind's argument names are the group labelled with it above. COMMAND_ARG_ERR
     * is 0x0f, between COMMAND_REFUSED 0x0e and GOT_PARAM 0x10.
     */
    public static final int UIMESSAGE_UI_STATE                  = 0x02;
    public static final int UIMESSAGE_CONNECT_INFO              = 0x01;
    public static final int UIMESSAGE_NONE                      = 0x00;

    public static final int UIMESSAGE_WARNING                   = 0x03;
    public static final int UIMESSAGE_EXTERNAL_DEVICE           = 0x04;
    public static final int UIMESSAGE_CARTRIDGE_STATE           = 0x05;
    public static final int UIMESSAGE_HEATER_STATE              = 0x06;
    public static final int UIMESSAGE_HEATER_TEMP               = 0x07;
    public static final int UIMESSAGE_SENSOR_STATE              = 0x08;
    public static final int UIMESSAGE_SENSOR_HEADHEIGHT         = 0x09;
    public static final int UIMESSAGE_PROGRESS                  = 0x0a;
    public static final int UIMESSAGE_WORK_AREA                 = 0x0b;
    public static final int UIMESSAGE_ISTALLED_INK              = 0x0c;
    public static final int UIMESSAGE_FATAL_ERROR               = 0x0d;
    public static final int UIMESSAGE_COMMAND_REFUSED           = 0x0e;
    public static final int UIMESSAGE_GOT_PARAM                 = 0x10;
    public static final int UIMESSAGE_DRAIN_BOTTLE              = 0x11;
    public static final int UIMESSAGE_COMMAND_SET_OK            = 0x12;
    public static final int UIMESSAGE_COMMAND_REQ_OK            = 0x13;
    /**
     * DEBUG_CMD at 0x63 stands apart from the contiguous 0x00 to 0x13 types, so a range check over
     * 0x00 to 0x13 alone does not include it.
     */
    public static final int UIMESSAGE_DEBUG_CMD                 = 0x63;

}
