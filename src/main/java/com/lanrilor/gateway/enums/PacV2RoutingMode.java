/*
 * Routing modes for PAC v2, each tagged with its stored integer; fromInt maps 1 and 2 back and
 * sends every other value to UNKNOWN.
 */
package com.lanrilor.gateway.enums;

public enum PacV2RoutingMode {
    UNKNOWN(0),
    FALLBACK_FROM_APP_TUNNEL(1),
    ROUTE_ALL_VIA_PACV2(2);

    private int value;

    PacV2RoutingMode(int value) {
        this.value = value;
    }

    public static PacV2RoutingMode fromInt(int value) {
        switch (value) {
            case 1:
                return FALLBACK_FROM_APP_TUNNEL;
            case 2:
                return ROUTE_ALL_VIA_PACV2;
            default:
                return UNKNOWN;
        }
    }
}
