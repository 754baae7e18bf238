/*
 * Defines five fixed constants naming proxy setup kinds, with no fields or methods.
 */
package com.lanrilor.gateway.enums;

public enum ProxySetupType {
    NONE,
    BASIC_USERNAME_PASSWORD,
    TUNNEL,
    PACV2,
    MAG
}
