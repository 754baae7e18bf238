/*
 * Groups the enrollment enumerations as nested enums inside an enum that has no constants, so the
 * outer type can never be instantiated and serves only as a namespace. Each nested enum gives its
 * constructor a fixed integer code for every constant. Only EnrollmentMode, EnrollmentRequestType
 * and EnrollmentTarget expose that code as a public field. Where codes and declaration order
 * differ, the code, not ordinal(), is the value to rely on.
 */
package com.lanrilor.agent.enrollment;

public enum EnrollmentEnums {
    /**
     * The lone semicolon ends an empty constant list, which Java requires before the nested enum
     * declarations can follow.
     */
    ;

    public enum AccountManagementType {
        NONE(0),
        GOOGLE_ACCOUNT(1),
        ANDROID_WORK_ACCOUNT(2);

        private final int value;

        AccountManagementType(int i) {
            this.value = i;
        }
    }

    public enum EnrollmentMode {
        Unknown(0),
        Web(1),
        Native(2);

        /**
         * Public and final, so callers read the code directly; here it equals the ordinal for all
         * three constants.
         */
        public final int value;

        EnrollmentMode(int i) {
            this.value = i;
        }
    }

    /**
     * Codes run 0 to 32 without gaps, then skip 33 and 34, so ordinal() and value stop matching
     * near the end.
     */
    public enum EnrollmentRequestType {
        Unknown(0),
        ValidateGroupIdentifier(1),
        ValidateGroupIdentifierSelector(2),
        DoSamlAuthentication(3),
        ValidateLoginCredentials(4),
        ValidateOnBehalfOfUsername(5),
        ConfirmOnBehalfOfUsername(6),
        CreateNewEnrollmentUser(7),
        ValidateAuthenticationToken(8),
        ValidateDeviceDetails(9),
        ValidateEulaAcceptance(10),
        CheckIfDirectoryUserExists(11),
        CheckEnrollmentStatus(12),
        CreateMdmInstallUrl(13),
        CreateAgentInstallUrl(14),
        GetUnmanagedProfileList(15),
        GetUnmanagedProfilePayload(16),
        GetPostEnrollmentUrl(17),
        RedirectToMdmInstallUrl(18),
        RedirectToAgentInstallUrl(19),
        EnrollmentBlocked(20),
        DisplayWelcomeMessage(21),
        DisplayMdmInstallationMessage(22),
        ValidateStagingModeSelector(23),
        ValidateDeviceRestrictions(24),
        CreateDeviceAuthenticationToken(25),
        RegisterApplication(26),
        EnrollmentComplete(27),
        ValidateDeviceIdentifier(28),
        RetrieveSessionId(29),
        GetPostSamlEnrollmentStep(30),
        ValidatePhoneNumber(31),
        GetAndroidWorkUserPassword(32),
        /**
         * From here on ordinal and code differ: ValidateUserName has ordinal 33 but value 35, and
         * ValidateAmapiUserToken has ordinal 34 but value 36.
         */
        ValidateUserName(35),
        ValidateAmapiUserToken(36);

        public final int value;

        EnrollmentRequestType(int i) {
            this.value = i;
        }
    }

    public enum EnrollmentUserSecurityType {
        Uninitialized(0),
        Directory(1),
        Basic(2),
        AuthenticationProxy(3),
        TokenOnly(4),
        SAML(5);

        private final int value;

        EnrollmentUserSecurityType(int i) {
            this.value = i;
        }
    }

    public enum DeviceUserMode {
        Single(0),
        Multi(1);

        private final int value;

        DeviceUserMode(int i) {
            this.value = i;
        }
    }

    public enum EnrollmentStatus {
        Unknown(0),
        Success(1),
        Fail(2);

        private final int value;

        EnrollmentStatus(int i) {
            this.value = i;
        }
    }

    /**
     * Codes are the powers of two 1, 2 and 4, so each constant occupies a distinct bit and none
     * has code 0; MultiUser has ordinal 2 but value 4.
     */
    public enum EnrollmentStagingMode {
        SingleKnownUser(1),
        SingleUnknownUser(2),
        MultiUser(4);

        private final int value;

        EnrollmentStagingMode(int i) {
            this.value = i;
        }
    }

    public enum EnrollmentGroupIdSource {
        User(0),
        AutoDiscovery(1);

        private final int value;

        EnrollmentGroupIdSource(int i) {
            this.value = i;
        }
    }

    public enum EnrollmentType {
        NORMAL(0),
        COPE(1),
        KNOX_PLAY_FOR_WORK(2);

        private final int value;

        EnrollmentType(int i) {
            this.value = i;
        }
    }

    public enum EnrollmentProtocolType {
        MDM(0),
        BYOD(1);

        private final int value;

        EnrollmentProtocolType(int i) {
            this.value = i;
        }
    }

    public enum EnrollmentUserMessageType {
        Email(0),
        SMS(1),
        QrCode(2),
        /**
         * None is declared last with code -1, so its ordinal is 3 while its code is below every
         * other constant's.
         */
        None(-1);

        private final int value;

        EnrollmentUserMessageType(int i) {
            this.value = i;
        }
    }

    public enum EnrollmentTarget {
        Unknown(0),
        LanriLor(1),
        Avenger(2),
        AndroidWork(3),
        AMAPI(4);

        public final int value;

        EnrollmentTarget(int i) {
            this.value = i;
        }
    }
}
