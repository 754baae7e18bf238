package com.lanrilor.net.securechannel;

/**
 * This enum represents the security levels as defined in the secure channel.
 */
public enum SecurityLevel
{
    /**
     * These numbers must stay in step with fromValue and toValue.
     */
    UNKNOWN(0), NONE(1), SIGN_AND_ENCRYPT(2);

    public int value;

    SecurityLevel(int value)
    {
        this.value = value;
    }

    /**
     * Maps the integer security level to the enum
     * @param level security level
     * @return SecurityLevel enum
     */
    public static SecurityLevel fromValue(int level)
    {
        // Any number other than 1 or 2, including 0, maps to UNKNOWN.
        switch (level)
        {
            case 1:
                return NONE;

            case 2:
                return SIGN_AND_ENCRYPT;

            default:
                return UNKNOWN;
        }
    }

    /**
     * Maps the string security level to the enum
     * @param level string representation
     * @return SecurityLevel enum
     */
    public static SecurityLevel fromString(String level)
    {
        // level must not be null. Names match case-insensitively, so "none" gives NONE, and
        // "signEncrypt" is a second spelling of SIGN_AND_ENCRYPT.
        if (level.equalsIgnoreCase(NONE.toString()))
        {
            return NONE;
        }
        else if (level.equalsIgnoreCase(SIGN_AND_ENCRYPT.toString()) ||
                 "signEncrypt".equalsIgnoreCase(level))
        {
            return SIGN_AND_ENCRYPT;
        }

        return UNKNOWN;
    }

    /**
     * Maps the SecurityLevel enum to integer
     * @param level Security Level
     * @return integer representation of the enum
     */
    public static int toValue(SecurityLevel level)
    {
        // A null level falls through to 0.
        if (level == NONE)
        {
            return 1;
        }
        else if (level == SIGN_AND_ENCRYPT)
        {
            return 2;
        }
        else
        {
            return 0;
        }
    }
}
