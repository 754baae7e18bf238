/*
 * An enum with no constants that serves as a container for three nested enums: OEM ids with a
 * numeric code and a special flag, install outcome codes, and credential store states.
 */
package com.lanrilor.core;

import android.os.Build;

public enum LanriLorEnum
{
    /**
     * The lone semicolon ends an empty constant list so that the nested types can follow.
     */
    ;

    public enum OemId
    {
        NotDefined (-1),
        SAFE (0),
        Motorola (1, true),
        /**
         * This flag depends on the running OS: it is true only below API level P.
         */
        LG (2, Build.VERSION.SDK_INT < Build.VERSION_CODES.P),
        HTC (3),
        Lenovo (4),
        Panasonic (5),
        /**
         * The codes are not contiguous; no entry uses 6.
         */
        MotorolaMXMC40 (7, true),
        KNOX (8),
        MotorolaMXET1 (9, true),
        Intel (10),
        Amazon (11, true),
        Nook (12),
        Bluebird (13),
        Sony (14, true),
        Concierge (15),
        Asus (16),
        Gigabyte (17),
        Rugged (18),
        Aoc (19),
        Unitech (20),
        KNOXELM (21, true),
        SAFEELM (22, true),
        OEM (23),
        KYOCERA (24),
        Huawei (25, true),
        Honeywell (26, true),
        MSI (27),
        GOOGLEGLASS (28);

        public final int code;
        /**
         * Defaults to false; only the two-argument constructor sets it.
         */
        public boolean special = false;

        OemId(int digit)
        {
            this.code = digit;
        }

        OemId(int digit, boolean special)
        {
            this.code = digit;
            this.special = special;
        }
    }

    public enum InstallStatus
    {
        installFail(0),
        credPasswordFail(1),
        installSuccess(2),
        NotDefined(3),
        MarketAppMissing(4),
        PassWordMissing(5);

        /**
         * The codes run from 0 to 5 in declaration order, so each code equals its ordinal.
         */
        public final int code;

        InstallStatus(int digit)
        {
            this.code = digit;
        }
    }

    public enum CredStoreState
    {
        UNLOCKED,  //Credstore has been unlocked
        LOCKED,  // credstore is in a locked state and user needs to unlock.
        UNINITIALIZED,  // credstore is uninitialized.
        UNLOCK_STARTED,  // credstore unlock starts.

    }
}
