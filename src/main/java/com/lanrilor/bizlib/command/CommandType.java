/*
 * Maps each command kind to the integer code that identifies it, and fromCode turns a received
 * code back into a constant. The codes are unique, are not declared in numeric order, and leave
 * gaps. Every constant except UNKNOWN has a matching case in fromCode, and UNKNOWN is reached
 * through the default, so fromCode(c.code) returns c for every constant. Any code without a case
 * resolves to UNKNOWN.
 */
package com.lanrilor.bizlib.command;

/**
 * Type of Command sent to the device to perform a certain action
 * on the device such as lock, clear passcode etc.
 */
public enum CommandType {

    /**
     * Codes need not be consecutive; values between listed codes, such as 5, 6 and 8, have no
     * constant.
     */
    CLEAR_PASSCODE(1),
    WIPE_ALL(2),
    DEVICE_INFORMATION(3),
    LOCK(4),
    INSTALL_PROFILE(7),
    REMOVE_PROFILE(10),
    BREAK_MDM(15),
    SEND_SYSTEM_LOG(16),
    UPDATE_APPLICATION(18),
    REMOTE_VIEW(19),
    UPDATE_AGENT_APPLICATION(20),
    INSTALL_APPLICATION(21),
    UNINSTALL_APPLICATION(24),
    SEND_MESSAGE_TO_DEVICE(28),
    PROVISION_PACKAGE(29),
    WIPE_EXTERNAL_STORAGE(30),
    WIPE_INTERNAL_STORAGE(31),
    START_REMOTECONTROL(34),
    START_ACM(35),
    FIND_DEVICE(36),
    WIPE_APP_DATA(39),
    CHANGE_PASSCODE(40),
    REBOOT(42),
    UPDATE_SYSTEM_APPLICATION(45),
    CLEAR_APP_PASSCODE(47),
    SHARED_DEVICE_AUTO_CHECKIN(48),
    APPLICATION_CONFIGURATION(49),
    JOB(60),
    ENTERPRISE_RESET(64),
    /**
     * Declared out of numeric order; fromCode matches by value, so where a constant sits in this
     * list has no effect on lookup.
     */
    SCL_COMMAND_INSTALL_CONTENT(26),
    SCL_COMMAND_REMOVE_CONTENT(27),
    LOCK_SSO(57),
    CLEAR_SSO_PASSCODE(58),
    /**
     * The largest code in the enum; fromCode has an explicit case for it.
     */
    BREAK_MDM_SETTINGS(9000),
    /**
     * Code 0 has no case in fromCode and is reached through default, which also catches every
     * unlisted code.
     */
    UNKNOWN(0),
    INSTALL_OFFLINE_POLICY(67),
    REMOVE_OFFLINE_POLICY(68),
    START_REMOTE_MANAGEMENT(85),
    START_THIRD_PARTY_REMOTE_MANAGEMENT(128),
    REGISTER_THIRD_PARTY_REMOTE_MANAGEMENT(129),
    CLEAR_OR_CHANGE_CONTAINER_PASSWORD(89),
    SET_JOB_LOG_OVERRIDE(93),
    UPDATE_OG(94),
    APP_VPN_MAPPING(98),
    WIPE_BYPASS_PROTECTION(99),
    EFOTA_OS_UPDATE(126),
    ENTER_ADMIN_MODE(131),
    EXIT_ADMIN_MODE(132),
    EXIT_LANRILOR_LAUNCHER(133),
    HUB_GB_DETECTION(142),
    DA_TO_PO_MIGRATION(148),
    CANCEL_DA_TO_PO_MIGRATION(149),
    PER_APP_VPN_ASSOCIATIONS(150),
    PROVISION_ESIM(181),
    REMOVE_ESIM(182);

    /**
     * Fixed per constant at declaration; fromCode is its inverse.
     */
    public final int code;

    CommandType(int code) {
        this.code = code;
    }

    /**
     * Lookup is a hand-written switch, not a scan of values(), so a new constant needs its own
     * case here or its code will come back as UNKNOWN.
     */
    public static CommandType fromCode(int code) {
        // Case order differs from declaration order (31 comes before 30, for example), which has
        // no effect because each case matches one exact value.
        switch (code) {
            case 1:
                return CLEAR_PASSCODE;
            case 2:
                return WIPE_ALL;
            case 3:
                return DEVICE_INFORMATION;
            case 4:
                return LOCK;
            case 15:
                return BREAK_MDM;
            case 16:
                return SEND_SYSTEM_LOG;
            case 18:
                return UPDATE_APPLICATION;
            case 19:
                return REMOTE_VIEW;
            case 20:
                return UPDATE_AGENT_APPLICATION;
            case 21:
                return INSTALL_APPLICATION;
            case 24:
                return UNINSTALL_APPLICATION;
            case 7:
                return INSTALL_PROFILE;
            case 10:
                return REMOVE_PROFILE;
            case 34:
                return START_REMOTECONTROL;
            case 35:
                return START_ACM;
            case 36:
                return FIND_DEVICE;
            case 39:
                return WIPE_APP_DATA;
            case 40:
                return CHANGE_PASSCODE;
            case 42:
                return REBOOT;
            case 45:
                return UPDATE_SYSTEM_APPLICATION;
            case 47:
                return CLEAR_APP_PASSCODE;
            case 48:
                return SHARED_DEVICE_AUTO_CHECKIN;
            case 49:
                return APPLICATION_CONFIGURATION;
            case 60:
                return JOB;
            case 64:
                return ENTERPRISE_RESET;
            case 28:
                return SEND_MESSAGE_TO_DEVICE;
            case 29:
                return PROVISION_PACKAGE;
            case 31:
                return WIPE_INTERNAL_STORAGE;
            case 30:
                return WIPE_EXTERNAL_STORAGE;
            case 26:
                return SCL_COMMAND_INSTALL_CONTENT;
            case 27:
                return SCL_COMMAND_REMOVE_CONTENT;
            case 57:
                return LOCK_SSO;
            case 58:
                return CLEAR_SSO_PASSCODE;
            case 9000:
                return BREAK_MDM_SETTINGS;
            case 67:
                return INSTALL_OFFLINE_POLICY;
            case 68:
                return REMOVE_OFFLINE_POLICY;
            case 85:
                return START_REMOTE_MANAGEMENT;
            case 128:
                return START_THIRD_PARTY_REMOTE_MANAGEMENT;
            case 129:
                return REGISTER_THIRD_PARTY_REMOTE_MANAGEMENT;
            case 89:
                return CLEAR_OR_CHANGE_CONTAINER_PASSWORD;
            case 93:
                return SET_JOB_LOG_OVERRIDE;
            case 94:
                return UPDATE_OG;
            case 98:
                return APP_VPN_MAPPING;
            case 99:
                return WIPE_BYPASS_PROTECTION;
            case 126:
                return EFOTA_OS_UPDATE;
            case 131:
                return ENTER_ADMIN_MODE;
            case 132:
                return EXIT_ADMIN_MODE;
            case 133:
                return EXIT_LANRILOR_LAUNCHER;
            case 142:
                return HUB_GB_DETECTION;
            case 148:
                return DA_TO_PO_MIGRATION;
            case 149:
                return CANCEL_DA_TO_PO_MIGRATION;
            case 150:
                return PER_APP_VPN_ASSOCIATIONS;
            case 181:
                return PROVISION_ESIM;
            case 182:
                return REMOVE_ESIM;
            // Example: fromCode(5) and fromCode(-1) both return UNKNOWN, so this method never
            // returns null.
            default:
                return UNKNOWN;
        }
    }
}
