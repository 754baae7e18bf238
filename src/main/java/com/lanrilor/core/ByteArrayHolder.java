/*
 * Wraps a byte array and returns the same reference it was given.
 */
package com.lanrilor.core;

public class ByteArrayHolder {
    private byte[] bytes;

    public ByteArrayHolder(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
