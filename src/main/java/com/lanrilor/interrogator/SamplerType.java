/*
 * Gives each sampler kind a fixed short code, stored in a public final field when each constant is
 * built.
 */
package com.lanrilor.interrogator;

public enum SamplerType
{

    GPS((short)10),
    WIFISTATE((short)13),
    WIFICONFIGLIST((short)14),
    ACCOUNTS((short)15),
    CONTACTS((short)16),
    MOBILEDATAUSAGE((short)17),
    POWER((short)20),
    MEMORY((short)21),
    SYSTEM((short)25),
    CELL_SIGNAL_QUALITY((short)32),
    CELL_TOWER_INFORMATION((short)33),
    CELL_INFORMATION((short)34),
    NETWORK_ADAPTER((short)40),
    NETWORK_WLAN((short)41),
    CALL_LOGS((short)50),
    /**
     * The constants are not listed in code order: CALL_LOGS_V2 (102) sits between 50 and 55, so
     * ordinal() and compareTo follow declaration order, not the codes.
     */
    CALL_LOGS_V2((short)102),
    SMS_LOGS((short)55),
    SMS_LOGS_V2((short)103),
    BLUETOOTHBASIC((short)60),
    BLUETOOTHPEERLIST((short)61),
    BLUETOOTHSTATE((short)62),
    CERTIFICATE_LIST((short)70),
    APPLICATION_LIST((short)75),
    MANAGED_APP_LIST((short)76),
    PROFILE_LIST((short)80),
    JOB_LIST((short)119),
    JOB_PRODUCT_LIST((short)120),
    ATTRIBUTE_LIST((short)122),
    DATA_COLLECTION_LIST((short)123),
    SECURITY((short)90),
    BROWSER_HISTORY((short)91),
    NETWORK_WLANV2((short)101),
    TELECOM((short)110),
    APPLICATION_LIST_V2((short)106),
    SYSTEM_V5((short)111),
    DEVICECAPABILITY((short)114),
    PASSWORDPOLICY_PRE_API11((short)115),
    PASSWORDPOLICY((short)116),
    ANALYTICS((short)112),
    /**
     * This constant has the same code, 123, as DATA_COLLECTION_LIST, so looking up a constant by
     * its code can match two entries.
     */
    CELL_INFORMATIONV2((short)123),
    CONTAINER((short)117),
    APPLICATION_LIST_V4((short) 124),
    SYSTEM_V6((short)127);

    public final short code;

    private SamplerType(short code)
    {
        this.code = code;
    }
}
