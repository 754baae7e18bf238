/*
 * Returns the hex-encoded SHA-1 digest of a string or byte array.
 */
package com.lanrilor.gateway.clients.utils;

import java.io.UnsupportedEncodingException;

import common.HashUtils;
import common.HexUtils;

public final class Sha1Util {

    public static String sha1Hex(String data) {
        try {
            return sha1Hex(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the bytes in the platform default charset.
            return sha1Hex(data.getBytes());
        }
    }

    public static String sha1Hex(byte[] bytes) {
        byte[] value = HashUtils.sha1(bytes);
        return new String(HexUtils.encodeHex(value));
    }
}
